package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.client.RAMAction;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetValidation;
import com.ibm.ram.client.RAMComment;
import com.ibm.ram.client.RAMStateHistory;
import com.ibm.ram.client.RAMVote;
import com.ibm.ram.client.RCAssetNotFoundException;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.ant.types.Asset;
import com.ibm.ram.internal.client.ant.types.Comment;
import com.ibm.ram.internal.client.ant.types.Search;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * The ANT task to update, approve, reject, and/or comment on assets.
 */
public class ModifyTask extends RAMTask {
    
    private String guid;
    private Asset asset;
    private Search search;
    private String action;
    private String actionId;
    private String vote;
    private Comment comment;
    private Boolean lockAsset;
    private String lockComment;
    /**
     * Defaults to true: an asset not found on the server is created instead of failing.
     */
    private boolean createNew = true;
    
    /**
     * Controls whether the modify task should create a new asset (true) if
     * the target asset cannot be found on the server or fail with 
     * RCAssetNotFoundException (false).  Default is true.
     * 
     * @param createNew 
     */
    public void setCreateNew(boolean createNew) {
        this.createNew = createNew;
    }
    
    /**
     * This is the asset element that will be used in this command.
     * 
     * @param a  The asset task
     */
    public void add(Asset a) {
        if (this.asset != null) {
            LoggingUtil.warnOnlyOneChildAllowed(this, a);
        } else {
            
            if (this.getSession() != null) {
                a.setSession(this.getSession());
            }
            
            a.setTask(this);
            this.asset = a;
        }
    }
    
    /**
     * This represents the comment element that can be used.  Should only be
     * used with the modify task.
     * 
     * @param c  The comment task
     */
    public void add(Comment c) {
        // Only the first comment is kept. Unlike asset and search, no session or task is set on
        // it.
        if (this.comment != null) {
            LoggingUtil.warnOnlyOneChildAllowed(this, c);
        } else {
           this.comment = c;
        }
    }

    /**
     * This is the search element that will be used in this command.  Only the
     * first asset returned in search is used.
     * 
     * @param s  The search task
     */
    public void add(Search s) {
        if (this.search != null) {
            LoggingUtil.warnOnlyOneChildAllowed(this, s);
        } else {
            if (this.getSession() != null) {
                s.setSession(this.getSession());
            }
            
            s.setTask(this);
            this.search = s;
        }
    }
    
    /**
     * @return whether or not to lock the asset
     */
    public boolean isLock() {
        // lockAsset has three states: null means no change, TRUE means lock and FALSE means
        // unlock.
        return lockAsset != null ? lockAsset.booleanValue() : false;
    }
    
    /**
     * Lock the asset.  Setting it to false clears the lock request.
     * 
     * @param lock
     */
    public void setLock(boolean lock) {
        // If unlock was already requested, any setLock call only warns and the unlock stays.
        // Otherwise true requests a lock and false clears the request.
        if (lockAsset != null && lockAsset.booleanValue() == false) {
            LoggingUtil.warn(this, "Cannot set both lock and unlock asset."); //$NON-NLS-1$
        } else {
            if (lock) {
                lockAsset = true;
            } else {
                lockAsset = null;
            }
        }
    }
    
    /**
     * @return whether or not to unlock the asset
     */
    public boolean isUnlock() {
        return lockAsset != null ? !lockAsset.booleanValue() : false;
    }
    
    /**
     * Unlock the asset.  Setting it to false clears the unlock request.
     * 
     * @param unlock
     */
    public void setUnlock(boolean unlock) {
        // Mirrors setLock. If lock was already requested, any setUnlock call only warns and the
        // lock stays.
        if (lockAsset != null && lockAsset.booleanValue() == true) {
            LoggingUtil.warn(this, "Cannot set both lock and unlock asset."); //$NON-NLS-1$
        } else {
            if (unlock) {
                lockAsset = false;
            } else {
                lockAsset = null;
            }
        }
    }

    /**
     * @return the comment to use if the asset is locked or unlocked.
     */
    public String getLockChangeComment() {
        return lockComment;
    }
    
    /**
     * @param comment to use when the asset is locking or unlocking.
     */
    public void setLockChangeComment(String comment) {
        this.lockComment = comment;
    }
    
    /**
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        try {
            super.execute();

            if (this.getSession() == null) {
                LoggingUtil.error(this, MessageFormat.format(
                        ClientMessages.getString("Ant.MustSpecifyAttribute"), "server", this.getProject().getElementName(this))); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // All of the work below needs an asset child. Without one, nothing is modified and no
            // property is set.
            if (asset != null) {
                // Use the first asset found by the search, if any
                if (search != null && search.getAssets() != null && search.getAssets().length > 0) {
                    asset.setAsset(search.getAssets()[0]);
                }
                
                // No existing asset was found, so a new one is created. It needs a new version,
                // and the GUID is used only when newGuid is given.
                if (asset.getAsset() == null) {
                    String newVersion = asset.getNewVersion();
                    if (newVersion == null) {
                        LoggingUtil.error(asset, MessageFormat.format(
                                ClientMessages.getString("Ant.ReversionTask.MustSetNewVersion"), asset.getName() + " [" + newVersion + "]")); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    
                    String newGuid = asset.getNewGuid();
                    if (newGuid != null) {
                        asset.setAsset(this.getSession().createAsset(newGuid,newVersion));
                    } else {
                        asset.setAsset(this.getSession().createAsset(newVersion));
                    }
                }
                
                // Check get lock info
                if (lockAsset != null) {
                    // The lock or unlock is applied before any action or vote.
                    if (lockAsset.booleanValue()) {
                        asset.getAsset().lockAsset(this.getLockChangeComment());
                    } else {
                        asset.getAsset().unlockAsset(this.getLockChangeComment());
                    }
                }
                
                // Check for actions / voting
                if (action != null || actionId != null) {
                    RAMAction[] actions = asset.getAsset().getAvailableActions();
                    List<RAMAction> foundActions = new ArrayList<RAMAction>();
                    for (RAMAction a : actions) {
                        // Matches by name ignoring case, or by identifier exactly. An unset action
                        // or actionId never matches, since equals and equalsIgnoreCase return
                        // false for null.
                        if (a.getName().equalsIgnoreCase(action) || a.getIdentifier().equals(actionId)) {
                            foundActions.add(a);
                        }
                    }
                    
                    if (foundActions.size() == 1) {
                        RAMAction a = foundActions.get(0);
                        LoggingUtil.verbose(this, MessageFormat.format(
                                ClientMessages.getString("Ant.ModifyTask.TakingAction"), a.getName())); //$NON-NLS-1$
                        asset.getAsset().setAction(a);
                    }
                    // None found, create a failure and do nothing
                    else if (foundActions.size() == 0) {
                        // The error lists what is available (names or identifiers) so the build
                        // file can be corrected.
                        if (action != null) {
                            LoggingUtil.error(this, MessageFormat.format(
                                    ClientMessages.getString("Ant.ModifyTask.NoActionFoundForName"), //$NON-NLS-1$
                                    action, getActionNamesString(Arrays.asList(actions))));
                        } else if (actionId != null) {
                            LoggingUtil.error(this, MessageFormat.format(
                                    ClientMessages.getString("Ant.ModifyTask.NoActionFoundForId"), //$NON-NLS-1$
                                    actionId, getActionIdsString(Arrays.asList(actions))));
                        }
                    }
                    // Multiple found, create a failure and set the first one found.
                    else {
                        // Several matches are reported as an error, but the first match is still
                        // applied.
                        LoggingUtil.error(this, MessageFormat.format(
                                ClientMessages.getString("Ant.ModifyTask.MultipleActionsFoundForName"), //$NON-NLS-1$
                                action, getActionNamesString(foundActions)));
                        asset.getAsset().setAction(foundActions.get(0));
                    }
                }
                
                if (vote != null) {
                    RAMStateHistory state = asset.getAsset().getCurrentStateHistory();
                    RAMVote v = new RAMVote();
                    // Accepts the RAMVote constants or the words "approved" and "rejected",
                    // ignoring case.
                    if (RAMVote.APPROVE.equalsIgnoreCase(vote) || "approved".equalsIgnoreCase(vote)) { //$NON-NLS-1$
                        v.setVoteChoice(RAMVote.APPROVE);
                    } else if (RAMVote.REJECT.equalsIgnoreCase(vote) || "rejected".equalsIgnoreCase(vote)) { //$NON-NLS-1$
                        v.setVoteChoice(RAMVote.REJECT);
                    } else {
                        LoggingUtil.error(this, MessageFormat.format(
                                ClientMessages.getString("Ant.ModifyTask.InvalidVote"), vote)); //$NON-NLS-1$
                    }
                    
                    // With a vote, the comment is attached to the vote. Without one, it is posted
                    // as a separate comment on the current state.
                    if (comment != null) {
                        v.setComment(comment.getValue());
                    }
                    
                    state.castVote(v);
                } else {
                    if (comment != null) {
                        RAMStateHistory state = asset.getAsset().getCurrentStateHistory();
                        RAMComment c = new RAMComment();
                        c.setBody(comment.getValue());
                        state.comment(c);
                    }
                }

                // Before doing the update, if createNew == false, the asset must be on the MC
                // or lets give a meaningful error msg
                if (!createNew) {
                    
                    // createNew=false: the asset must already exist on the server under the
                    // child's GUID and version. A lookup failure is rethrown to the outer catch.
                    LoggingUtil.verbose(this, MessageFormat.format(
                            ClientMessages.getString("Ant.ModifyTask.CreateNew"), //$NON-NLS-1$
                            Boolean.valueOf(createNew)));

                    // fetch the asset with the required identification
                    RAMAsset targetAsset = null;
                    try {
                        targetAsset = this.getSession().getAsset(new AssetIdentification(asset.getGuid(), asset.getVersion()));
                        // refresh the asset object to reflect the latest version from the server
                        targetAsset.refresh();
                    } catch (RCAssetNotFoundException e) {
                        LoggingUtil.info(asset, MessageFormat.format(
                                ClientMessages.getString("Ant.ModifyTask.TargetAssetNotFound"), Boolean.toString(createNew)));
                        // not seen before on the MC. We expect the asset to be on the MC
                        throw e;
                    } catch (RAMRuntimeException e) { 
                        // there is a possibility of the target asset does not exist on the MC yet
                        String localizedMsg = MessageFormat.format(
                                ClientMessages.getString("RAMSession.AssetNotFoundInServer"), //$NON-NLS-1$
                                String.valueOf(targetAsset));
                        // The exception is treated as not-found only if its localized text equals
                        // the not-found message. It is rethrown either way.
                        if(localizedMsg.equalsIgnoreCase(e.getLocalizedMessage())){
                            LoggingUtil.info(asset, MessageFormat.format(
                                    ClientMessages.getString("Ant.ModifyTask.TargetAssetNotFound"), Boolean.toString(createNew)));
                        }
                        // not seen before on the MC. We expect the asset to be on the MC
                        throw e;
                    }
                    
                }

                // Prepare the asset for updating
                asset.commitModel();
                
                // If the asset we injected into was draft, make sure we call update
                if (asset.getAsset().getAction() == RAMAction.UPDATE_DRAFT) {
                    asset.getAsset().setAction(RAMAction.UPDATE);
                }
                
                LoggingUtil.verbose(this, MessageFormat.format(
                        ClientMessages.getString("Ant.ModifyTask.ModifyingAsset"), asset.getAsset().getName() + " [" + asset.getAsset().getIdentification().getVersion() + "]")); //$NON-NLS-1$ //$NON-NLS-2$

                // Any validation message ends the task before put, so the server is untouched and
                // the GUID property is not set.
                RAMAssetValidation[] vals = asset.getAsset().validate();
                if (vals != null && vals.length > 0) {
                    StringBuffer sb = new StringBuffer("\n"); //$NON-NLS-1$
                    sb.append(ClientMessages.getString("Ant.ValidationErrorsExist")); //$NON-NLS-1$
                    sb.append("\n"); //$NON-NLS-1$
                    for (int i = 0; i < vals.length; i++) {
                        sb.append(vals[i].getMessage());
                        sb.append("\n"); //$NON-NLS-1$
                    }
                    
                    // Stop the task if the validation fails
                    LoggingUtil.error(this, sb.toString());
                    
                    return;
                }
                
                // Do the update
                this.getSession().put(asset.getAsset(), new NullProgressMonitor());

                // Unlike DuplicateTask, an empty property name is skipped as well as null.
                if (this.getGuidProperty() != null && this.getGuidProperty().length() > 0) {
                    this.getProject()
                            .setProperty(this.getGuidProperty(), asset.getAsset().getIdentification().getGUID());
                }
            }
        } catch (Exception e) {
            LoggingUtil.error(this, e);
        }
    }

    /*
     * Returns a comma delimited string of names from the provided list of actions.
     */
    private String getActionNamesString(List<RAMAction> actions) {
        // Joins with ", " and then trims the final separator, e.g. [A, B] gives "A, B". A null or
        // empty list gives "".
        StringBuffer buf = new StringBuffer();
        if (actions != null && !actions.isEmpty()) {
            for (RAMAction a : actions) {
                buf.append(a.getName());
                buf.append(", ");
            }
            buf.setLength(buf.length() - 2);
        }
        return buf.toString();
    }

    /*
     * Returns a comma delimited string of identifiers from the provided list of actions.
     */
    private String getActionIdsString(List<RAMAction> actions) {
        // Same joining as getActionNamesString, using identifiers instead of names.
        StringBuffer buf = new StringBuffer();
        if (actions != null && !actions.isEmpty()) {
            for (RAMAction a : actions) {
                buf.append(a.getIdentifier());
                buf.append(", ");
            }
            buf.setLength(buf.length() - 2);
        }
        return buf.toString();
    }    
    
    /**
     * Contains only the asset and search children that were added. The comment child is never
     * included.
     */
    public List getChildren(){
        List children = new ArrayList();
        if(this.asset != null){
            children.add(this.asset);
        }
        
        if(this.search != null) {
            children.add(this.search);
        }
        
        return children;
    }
    
    public String getGuidProperty() {
        return guid;
    }
    
    /**
     * The name of the property which will hold the value of the guid of
     * the asset that was modified
     * 
     * @param value
     */
    public void setGuidProperty(String value){
        this.guid = value;
    }

    /**
     * The vote to cast
     * 
     * @return the vote
     */
    public String getVote() {
        return vote;
    }

    /**
     * The action to take
     * 
     * @param action
     */
    public void setAction(String action) {
        // action and actionId are mutually exclusive. The new value is stored even when both are
        // given.
        if (actionId != null) {
            LoggingUtil.errorExclusiveAttributes(this, "action, actionId");
        }
        this.action = action;
    }

    /**
     * The action identifier to take
     * 
     * @param actionId
     */
    public void setActionId(String actionId) {
        if (action != null) {
            LoggingUtil.errorExclusiveAttributes(this, "action, actionId");
        }
        this.actionId = actionId;
    }

    /**
     * The vote to cast
     * 
     * @param vote
     */
    public void setVote(String vote) {
        this.vote = vote;
    }

}
