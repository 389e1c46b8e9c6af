/*
 * Duplicates an asset on the server from a single nested Asset element. add stores the first Asset
 * child and wires it to this task and, if one exists, the session. execute has the session create
 * a copy of the child's RAMAsset and repoints the child's model at that copy before committing it.
 * The copy is then validated, and only if no validation messages come back is it queued and put.
 * Finally the copy's GUID is written to the configured project property.
 */
package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetValidation;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.ant.types.Asset;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * This ANT task duplicates an asset by making a new copy of it on the server.
 */
public class DuplicateTask extends RAMTask {
    /**
     * Only the first Asset child added is kept; execute reads it.
     */
    private Asset asset;
    /**
     * Name of the project property that receives the duplicate's GUID; when null, no property is
     * set.
     */
    private String guid;
    
    public DuplicateTask() {
        super();
    }

    /**
     * This is the asset element that will be used in this command.
     * 
     * @param a  The asset task
     */
    public void add(Asset a) {
        if (asset != null) {
            LoggingUtil.warnOnlyOneChildAllowed(this, a);
        } else {
            // If no session exists yet when the child is added, the asset gets no session here.
            if (this.getSession() != null) {
                a.setSession(this.getSession());
            }
            a.setTask(this);
            this.asset = a;
        }
    }
     
    /**
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        try {
            super.execute();
            // must have a child asset
            if (asset == null) {
                LoggingUtil.errorAtLeastOneChild(this, new Asset());
            }

            LoggingUtil.verbose(this, MessageFormat.format(
                    ClientMessages.getString("Ant.DuplicateTask.DuplicatingAsset"), asset.getName() + " [" + asset.getVersion() + "]")); //$NON-NLS-1$ //$NON-NLS-2$

            RAMAsset sampleAsset = asset.getAsset();
            
            RAMAsset dupeAsset = this.getSession().createAsset(sampleAsset ,new RAMStatusMonitor());

            // Update the model with the newly created duplicate asset.
            asset.setAsset(dupeAsset);
            // The model now points at the duplicate, so commitModel applies the element's values
            // to the copy.
            asset.commitModel();
            
            RAMAssetValidation[] vals = dupeAsset.validate();
            // Any validation message stops the task before publishing. For example, two messages
            // give a header line followed by each message on its own line.
            if (vals != null && vals.length > 0) {
                StringBuffer sb = new StringBuffer("\n"); //$NON-NLS-1$
                sb.append(ClientMessages.getString("Ant.ValidationErrorsExist")); //$NON-NLS-1$
                sb.append("\n"); //$NON-NLS-1$
                for (int i = 0; i < vals.length; i++) {
                    sb.append(vals[i].getMessage());
                    sb.append("\n"); //$NON-NLS-1$
                }
                LoggingUtil.error(this, sb.toString());
                return;
            }
            // Publish the duplicate asset
            this.getSession().queueAssetForPut(dupeAsset);
            this.getSession().put(dupeAsset, new NullProgressMonitor());
            
            // This is reached only after put returns, because an exception from put jumps to the
            // catch.
            if(this.getGuidProperty() != null){
                this.getProject().setProperty(this.getGuidProperty(), dupeAsset.getIdentification().getGUID());
            }

        } catch (Exception e) {
        	// Every exception, including those from super.execute(), is reported through
        	// LoggingUtil.
        	LoggingUtil.error(this, e);
        }
    }

    public String getGuidProperty() {
        return guid;
    }

    public void setGuidProperty(String value){
        this.guid = value;
    }
    
    public List getChildren() {
        List children = new ArrayList();
        // The list always has one element, which is null when no asset was added.
        children.add(asset);
        return children;
    }    

}
