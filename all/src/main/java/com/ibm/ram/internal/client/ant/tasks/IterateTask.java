package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.ant.RAMPropertyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.CallTarget;

/**
 * This ANT task iterates over a collection held in a property. It executes an
 * ant target for each item in the collection and passes in the item as a
 * reference to the target.
 */
public class IterateTask extends Task {

    /**
     * The property is read each time iterator() is called, not when this object is built, so it
     * reflects the property's value at execution.
     */
    class _Collection implements Iterable {
        String property;
        
        public _Collection(String property) {
            super();
            this.property = property;
        }

        public Iterator iterator() {
            // The value comes from RAMPropertyUtil, so it can be a Collection or an array rather
            // than only a string.
            Object collection = RAMPropertyUtil.getPropertyValue(getProject(), property);
            
            if (collection instanceof Collection) {
                return ((Collection)collection).iterator();
            }

            if (collection instanceof Object[]) {
                return Arrays.asList((Object[])collection).iterator();
            }
            
            // A missing or null value gives an empty iteration, and the target is never called.
            if (collection == null) {
                return new ArrayList().iterator();
            }

            // Any other value is rejected, for example a plain string from ${} expansion.
            throw new BuildException("The value you specified for collection (\"" + property //$NON-NLS-1$
                    + "\") is not valid. Be sure you're not using ${} syntax."); //$NON-NLS-1$
        }
    };
    
    String target;
    String param;
    /**
     * inheritAll defaults to false, so properties reach the called target only when this is set.
     */
    boolean inheritAll = false;
    String collection;
    
    /**
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        try {
            super.execute();
            
            // All three attributes are required. If any is missing, the exception is passed to
            // LoggingUtil.error like any other failure.
            if (target == null)
                throw new BuildException("target must be specified"); //$NON-NLS-1$
            
            if (param == null)
                throw new BuildException("param must be specified"); //$NON-NLS-1$
            
            if (collection == null)
                throw new BuildException("collection must be specified"); //$NON-NLS-1$
            
            _Collection list = new _Collection(collection);
            
            for (Iterator i = list.iterator(); i.hasNext();) {
                executeTarget(i.next());
            }
        } 
        catch (Exception e) {
            LoggingUtil.error(this, e);
        }
    }
    
    private void executeTarget(Object value) {
        // A fresh antcall is created for each item, so every item gets its own call of the target.
        CallTarget calltask = (CallTarget)getProject().
                                   createTask("antcall");  //$NON-NLS-1$

        calltask.setOwningTarget(getOwningTarget());
        // init runs after the owning target is set and before target and inherit settings are
        // applied.
        calltask.init();
        calltask.setTarget(target);
        calltask.setInheritAll(inheritAll);
        calltask.setInheritRefs(true);
        // This is the project the antcall was created in. The item is added there under the param
        // name, and inheritRefs=true passes it to the called target. Each item replaces the
        // previous one under the same name.
        Project newProject = calltask.getProject();
        newProject.addReference(param, value);
        
        calltask.execute();
    }


    public String getCollection() {
        return collection;
    }


    public boolean getInheritAll() {
        return inheritAll;
    }


    public String getParam() {
        return param;
    }


    public String getTarget() {
        return target;
    }
    
    /**
     * Set the name of the property holding the collection.
     *
     * @param name the property name
     */
    public void setCollection(String name) {
        this.collection = name;
    }
    
    /**
     * Set the inherit All.
     *
     * @param inherit "true" or "false" for inheritAll
     */
    public void setInheritAll(boolean inherit) {
        this.inheritAll = inherit;
    }
    
    /**
     * Set the param.
     *
     * @param param 
     */
    public void setParam(String param) {
        this.param = param;
    }
    
    /**
     * Set the target.
     *
     * @param target  
     */
    public void setTarget(String target) {
        this.target = target;
    }    
}
