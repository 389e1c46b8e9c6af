package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.ant.RAMPropertyHelper;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.Task;

/**
 * Used to change ANT property replacement and locations when "#{}" is encountered.
 * Instead of using ANT properties (like "${}"), users can use "#{}" to grab these
 * values.
 * 
 * <p>
 * Note: This does not change the standard ("${}") ANT property resolution.
 * 
 */
public class RAMPropertyHelperTask extends Task {

    public RAMPropertyHelperTask() {
        super();
    }
    
    /**
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        // Install our property helper/resolution code snippets if we havent
        // already
        try {
            // Checks the running Ant against "1.7." before touching the PropertyHelper chain.
            RAMTask.checkAntVersion("1.7.", this); //$NON-NLS-1$
            
            PropertyHelper helper = PropertyHelper.getPropertyHelper(this.getProject());
            // Walks the chain after the head. Stopping at an existing RAMPropertyHelper keeps
            // repeated runs from adding a second one.
            while (helper.getNext() != null) {
                helper = helper.getNext();
                
                // Get out if we find it
                if (helper instanceof RAMPropertyHelper) { 
                    return;
                }
            }
            
            // The new helper is appended at the tail, and the existing helpers stay in place.
            helper.setNext(new RAMPropertyHelper(this.getProject()));
        } catch (Exception e) {
        	LoggingUtil.error(this, e);
        }
    }

}
