package com.ibm.ram.repository.tasks;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ToDo;
import com.ibm.ram.repository.sdo.ToDo_TargetUser;
import com.ibm.ram.repository.sdo.ToDo_TargetUserGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Base class for all Tasks in the system. 
 */

public abstract class TODOObject {
	
	/**
	 * TODO action class to represent what actions are available to the user for a given task.
	 *
	 */
	public static final class TODOAction {
		
		/**
		 * Type for a url.
		 */
		public static final String ACTION_TYPE_URL = "ACTION_TYPE_URL";//$NON-NLS-1$
	
		/**
		 * Type for a delegate dialog.
		 */
		public static final String ACTION_TYPE_DELEGATE_DIALOG = "ACTION_TYPE_DELEGATE_DIALOG";//$NON-NLS-1$

		/**
		 * Type for a grant user dialog.
		 */
		public static final String ACTION_TYPE_GRANT_USER_ACCESS_DIALOG = "ACTION_TYPE_GRANT_USER_ACCESS_DIALOG";//$NON-NLS-1$
		
		private String type;
		private String label;
		private String link;
		private String dialogMessage;
		
		/**
		 * Default constructor.
		 */
		public TODOAction(){
	
		}
		
		/**
		 * Create an action with the given label and type.
		 * 
		 * @param type the type of the action.
		 * @param label the name of the action.
		 * @param link the link for the action.
		 * @param dialogMessage the message to display in a dialog if this action causes a dialog to appear.
		 * only applicable if this action's type is ACTION_TYPE_DELEGATE_DIALOG.
		 */
		public TODOAction(String type, String label, String link, String dialogMessage) {
			this.label = label;
			this.type = type;
			this.link = link;
			this.dialogMessage = dialogMessage;
		}
		
		/**
		 * Set the type of the action.
		 * 
		 * @param type the action type. Allowed values: <ul>
		 * <li><code>ACTION_TYPE_URL</code>
		 * <li><code>ACTION_TYPE_DELEGATE_DIALOG</code>
		 * <li><code>ACTION_TYPE_GRANT_USER_ACCESS_DIALOG</code>
		 * </ul>
		 */
		public void setType(String type){
			this.type = type;
		}
		
		/**
		 * Get the action type
		 * @return the type of the action.
		 * 
		 * @see #setType(String)
		 */
		public String getType(){
			return type;
		}
		
		/**
		 * Set the name of the action, for example, this could be 'Accept Invitation'
		 * 
		 * @param label the label of the action.
		 */
		public void setLabel(String label){
			this.label = label;
		}
		
		/**
		 * Get the label for this action, ie, the text on the button that will fire the action.
		 * @return the action's label.
		 */
		public String getLabel(){
			return label;
		}
		
		/**
		 * Set the literal link, if this action type is <code>ACTION_TYPE_URL</code> then this 
		 * will be the link of the UI element firing the action.
		 * 
		 * @param link if the action is a URL, this will be the link to go to.
		 */
		public void setLink(String link){
			this.link = link;
		}
		
		/**
		 * Retrieve the link.
		 * @return the url to bind to for this action.
		 */
		public String getLink(){
			return link;
		}	
		
		/**
		 * Get the dialog message, which should be displayed to the user if this action is one that 
		 * will cause a dialog to appear (the type would be <code>ACTION_TYPE_DELEGATE_DIALOG</code>)
		 * @return the message to display in a dialog.
		 */
		public String getDialogMessage(){
			return dialogMessage;
		}
		
		/**
		 * Set the dialog message.
		 * @param dialogMessage the message to display in any dialog that may pop up.
		 */
		public void setDialogMessage(String dialogMessage){
			this.dialogMessage = dialogMessage;
		}
	}
	
	private ToDo todoSDO;
	private boolean updated;
	private StoredMessage description;
	private String formattedDescription;
	private StoredMessage updatedDescription;
	private StoredMessage completedComment;
	private String formattedCompletedComment;
	private StoredMessage updatedCompletedComment;
	private Timestamp updatedCompletedDate;
	private boolean changedCompleted;
	private IUserInformation[] targetUsers;
	
	/**
	 * The description is deserialized at construction, while the completed comment is only
	 * deserialized when first asked for.
	 */
	TODOObject(ToDo todo){
		todoSDO = todo;
		description = StoredMessage.createFromSerializedStoredMessage(todoSDO.getDescription());
	}
	
	/**
	 * Get the underlying SDO.
	 * @return the sdo object representing this task in a database.
	 */
	protected ToDo getToDoSDO(){
		return todoSDO;
	}
	
	/**
	 * Get the key for the task.
	 * @return The key of the task.
	 */
	public String getTaskKey(){
		return todoSDO.getActionLink();
	}
	
	/**
	 * Get the url part of the link for the action available to the user.
	 * 
	 * @return A link that can be used by the client to show to the user the 
	 * full resolution of the task, or null if none is available.
	 * @see #getActionType()
	 */
	protected abstract String getActionLinkURL();
	
	/**
	 * Get the label part of the link for the action available to the user.
	 * For example: the label could be 'View Page' or 'Forward'
	 * @return the link label.
	 */
	protected abstract String getActionLinkLabel();
	
	/**
	 * Get the action type for this object. 
	 * @return the action type of the request. Allowed values: <ul>
	 * <li><code>ACTION_TYPE_URL</code>
	 * <li><code>ACTION_TYPE_DELEGATE_DIALOG</code>
	 * <li><code>ACTION_TYPE_GRANT_USER_ACCESS_DIALOG</code>
	 * </ul>
	 */
	protected abstract String getActionType();
	
	/**
	 * Get a list of actions for the object. This rendition should include both the label and the URL. 
	 * @param userRequestingActions The user that is requesting the actions
	 * @return a list of all actions the user can perform for this object. The requesting user of
	 * the task gets no actions, so the list will have size 0.
	 */
	public List<TODOAction> getActions(IUser userRequestingActions){
		// The requesting user gets an empty list and everyone else a single action; both lists are
		// immutable, so callers must copy before adding.
		List<TODOAction> toRet = Collections.emptyList();
		if (!userRequestingActions.getUid().equals(getRequestUser().getUid())){
			toRet = Collections.singletonList(new TODOAction(getActionType(), getActionLinkLabel(), getActionLinkURL(), null));
		} 
		return toRet;
	}
	
	/**
	 * Get the title of the TODO object. This is often the title of the task and will be used
	 * to identify the task in the user interface.
	 * @return the title of the TODO object.
	 */
	public abstract  String getTitle();
	
	/**
	 * Reopen this task if it has been closed  
	 */
	public void reopen(){
		// Only a completed task is reopened. Setting changedCompleted with a null date makes
		// isCompleted() report false before update() runs. The stored completed comment is left as
		// is, because update() writes the comment only when the pending one is non-null.
		if (isCompleted()){
			updated = true;
			updatedCompletedDate = null;
			changedCompleted = true;
			updatedCompletedComment = null;
			formattedCompletedComment = null;
		}
	}
	
	/**
	 * Get the type of the task
	 * @return the database key of the task type
	 */
	public int getType(){
		return todoSDO.getType_();
	}
	
	/**
	 * Get the time when this task was created.
	 * @return the timestamp for the creation time.
	 */
	public Timestamp getCreatedTime(){
		return todoSDO.getCreated();
	}
	
	/**
	 * Get the user that requested this task be done.
	 * @return the user that requested this task be completed.
	 */
	public IUserInformation getRequestUser(){
		return SecurityManager.getManager().getUserInfo(todoSDO.getRequestUser());
	}

	/**
	 * Get the list of users this task is directed at, including the members of
	 * the target user groups.
	 * 
	 * @return the users the task is directed at.
	 */
	public IUserInformation[] getAllTargetUsers(){
		
		// Computed once per object and then cached, so membership changes after the first call are
		// not seen by this instance.
		if (targetUsers == null){
			SecurityManager sm = SecurityManager.getManager();
			// Capacity is only a sizing hint that guesses about three members per group; the set
			// grows past it if needed.
			Set<IUserInformation> users = new HashSet<IUserInformation>(todoSDO.getTargetUsers().size() + todoSDO.getTargetUserGroups().size() * 3);
			for (Iterator iter = todoSDO.getTargetUsers().iterator(); iter.hasNext();){
				ToDo_TargetUser tuser = (ToDo_TargetUser)iter.next();
				try{
					// A user named directly and also through a group is kept once, because the set
					// drops entries equal to ones already added.
					users.add(sm.getUserInfo(tuser.getUserId()));
				} catch (IRepositoryAccess.UserNotFoundException e){
					// User must have been deleted, just ignore
				}
			}
			for (Iterator iter = todoSDO.getTargetUserGroups().iterator(); iter.hasNext();){
				ToDo_TargetUserGroup tug = (ToDo_TargetUserGroup)iter.next();
				ClosableIterator<IUserInformation> uitr = null;
				try {
					uitr = sm.getUsersAssignedToUserGroup(tug.getUsergroupId());
					while (uitr.hasNext()){
						users.add(uitr.next());
					}
				} catch (IRepositoryAccess.UserGroupNotFoundException e){
					// Usergroup must have been deleted, just ignore
				} finally {
					// Closed in finally so the iterator is released even when a group lookup fails
					// partway through.
					if (uitr != null){
						uitr.close();
					}
				}
			}
			// Order of the array is not defined because it comes from a HashSet.
			targetUsers = users.toArray(new IUserInformation[users.size()]);
		}
		return targetUsers;
	}
	
	/**
	 * Get a full text rendition of the task's description.
	 * @return the task's rendered description.
	 */
	public String getFormattedDescription(){
		// Cached until setDescription() clears it.
		if (formattedDescription == null){
			formattedDescription = formatStoredMessage(getDescription());
		}
		return formattedDescription;
	}
	
	/**
	 * Get an HTML rendition of the task's description.
	 * 
	 * @return an HTML rendition of the task's description. 
	 */
	public String getHtmlEncodedFormattedDescription(){
		return getFormattedDescription();
	}
	
	/**
	 * Get this task's description. 
	 * @return this tasks description as a StoredMessage, if this message is being displayed
	 * in a web tier it should be 'rendered' again before being displayed.
	 */
	public StoredMessage getDescription(){
		// A pending description set through setDescription() wins over the stored one until
		// update() clears it.
		return updatedDescription == null ? description : updatedDescription;
	}
	
	/**
	 * Get a rendible representation of the description + the comment when the task 
	 * is completed, if the task is not completed this will just render the 
	 * description.
	 * @return the full description of the task, including all reasons for 
	 * completion if the task is completed.
	 */
	public StoredMessage getFullDescription(){
		if (!isCompleted()){
			return getDescription();
		}
		// For a completed task the result is a new message: the description's messages first, then
		// the completed comment's.
		StoredMessage returnM = new StoredMessage(CoreMessages.class);
		StoredMessage cm = getCompletedComment();

		for (StoredMessage.Message msg : getDescription().getMessages()){
			returnM.addMessage(msg);	
		}
		
		for (StoredMessage.Message msg : cm.getMessages()){
			returnM.addMessage(msg);	
		}
		return returnM;
	}
	
	/**
	 * Get a text rendition of this object's full description. 
	 * See also {@link #getFullDescription()}
	 * @return the full description of the task, including all reasons for completion
	 * if the task is completed. If the task is not completed this will just render the 
	 * description.
	 */
	public String getFormattedFullDescription(){
		return formatStoredMessage(getFullDescription());
	}
	
	/**
	 * Set a description on the task
	 * @param description the description to save. 
	 */
	public void setDescription(StoredMessage description){
		this.updated = true;
		this.updatedDescription = description;
		formattedDescription = null;
	}
	
	/**
	 * Render a task description in a short form without HTML, truncated to 72 characters.
	 * 
	 * @return the short form of the description.
	 */
	public String getShortDescription(){
		String sd = Utilities.stripHTML(getFormattedFullDescription());
		if (sd.length() > 72){
			// Longer text is cut to 68 chars plus "..." (71 in all), or one char fewer when
			// stepping back over a pair. For example, a 100-char text becomes 68 + 3 = 71 chars.
			// Because length is over 72, charAt(67) is always in range.
			int lastchar = 68;
			// don't cut a surrogate pair in half
			while (Character.isHighSurrogate(sd.charAt(lastchar - 1))){
				lastchar--;
			}
			StringBuilder sb = new StringBuilder(72);
			sb.append(sd, 0, lastchar);
			sb.append("...");//$NON-NLS-1$
			return sb.toString();
		}
		return sd;
	}
	
	/**
	 * Determine if the task is completed or not.
	 * @return true, if the task has been completed.
	 */
	public boolean isCompleted(){
		// Until setCompleted() or reopen() marks a change, the stored completion date decides.
		// After that, the pending date decides, so a reopen reads as not completed.
		return !changedCompleted ? todoSDO.getCompleted() != null : updatedCompletedDate != null;
	}	

	/**
	 * Get the completed date for the task.
	 * @return the date when the task was completed. 
	 */
	public Timestamp getCompletedDate(){
		// The pending date takes precedence when one is set; otherwise the stored date is
		// returned.
		return updatedCompletedDate == null ? todoSDO.getCompleted() : updatedCompletedDate;
	}

	/**
	 * Get an HTML encoded comment explaining why the task has been closed
	 * @return the completed description.
	 */
	public String getFormattedCompletedComment(){
		if (formattedCompletedComment == null){
			formattedCompletedComment = formatStoredMessage(getCompletedComment());
		}
		return formattedCompletedComment;
	}
	
	/**
	 * Get an HTML encoded comment explaining why the task has been closed
	 * @return the completed description.
	 */
	public String getHtmlEncodedFormattedCompletedComment(){
		return getFormattedCompletedComment();
	}

	
	private String formatStoredMessage(StoredMessage sm){
		return AbstractMessages.formSingleString(AbstractMessages.formatStoredMessage(sm));
	}

	/**
	 * Get the StoredMessage version of this task's completed reason
	 * @return the completed reason message. 
	 */
	public StoredMessage getCompletedComment() {
		// A pending comment from setCompleted() takes precedence. Otherwise the stored comment is
		// deserialized once and reused.
		if (updatedCompletedComment == null){
			if (completedComment == null){
				completedComment = StoredMessage.createFromSerializedStoredMessage(todoSDO.getCompletedComment());
			}
			return completedComment;
		}
		return updatedCompletedComment;
	}

	/**
	 * The completion time comes from the repository clock rather than the local one. Without a
	 * user comment the message names the completer; with one, it holds the completer's rendering
	 * link and the comment.
	 */
	void setCompleted(IUser completer, StoredMessage userComment){
		updated = true;
		updatedCompletedDate = IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime();
		changedCompleted = true;
		
		StoredMessage sm = new StoredMessage(CoreMessages.class);
		StoredMessage.Message userRenderLink = CoreUtilities.getUserRenderingLinkHTMLAsMessage(completer, sm);
		if (userComment == null){	
			StoredMessage.Message m = sm.addMessage("task.updates");//$NON-NLS-1$
			m.addValue(sm.new Message("task.updates.completed", completer));//$NON-NLS-1$
		} else {
			StoredMessage.Message m = sm.addMessage("task.updates.comments");//$NON-NLS-1$
			m.addValue(sm.new Message("task.updates.completed", userRenderLink));//$NON-NLS-1$
			m.addValue(sm.new Message("task.updates.comments.label", userComment));//$NON-NLS-1$
		}
		updatedCompletedComment = sm;
		formattedCompletedComment = null;
	}
	
	/**
	 * Close the task and set the reason for completion.
	 * @param completer The person who performed the completed action.
	 * @param userComment a description on why the task was completed. 
	 */
	public void setCompleted(IUser completer, String userComment){
		// The free text is HTML-escaped before it is wrapped, so markup characters in it render
		// literally in the formatted comment.
		setCompleted(completer, new StoredMessage().addMessageString(StringEscapeUtils.escapeHtml(userComment)).getStoredMessage());
	}
	
	/**
	 * Update all settable properties of the TODO object to the database.
	 * @param updatedBy the user that performed the update.
	 * @throws RAMEntitlementException the exception is thrown if the user performed the update
	 * without being entitled to. Users can update the task itself if they are the request user,
	 * a task can only be completed by one of its target users. Administrators can perform updates on any tasks.
	 */
	public void update(IUser updatedBy){
		// Does nothing unless some setter or reopen() marked a change.
		if (updated){
			
			// Taken before the pending fields are cleared. It selects both the entitlement rule
			// and the hook, so a reopen counts as an ordinary update by the request user.
			boolean completed = updatedCompletedDate != null;
			
			// restrict updating task to the users of that task
			if (!updatedBy.isEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL)){
				if (completed){
					IUserInformation[] allTargetUsers = getAllTargetUsers();
					boolean foundUser = false;
					for (int i = 0; i < allTargetUsers.length; i++){
						if (updatedBy.getUid().equals(allTargetUsers[i].getUid())){
							foundUser = true;
							break;
						}
					}
					if (!foundUser){
						// If the check fails, nothing is written and the pending changes stay in
						// place.
						throw new RAMEntitlementException(updatedBy.getUid(), -1, CoreMessages.getString("errorMessage.tasks.entitled.complete")); //$NON-NLS-1$			
					}
				} else {
					if (!updatedBy.getUid().equals(getRequestUser().getUid())){
						throw new RAMEntitlementException(updatedBy.getUid(), -1, CoreMessages.getString("errorMessage.tasks.entitled.update")); //$NON-NLS-1$	
					}
				}
			}
			// Only changed values are copied into the SDO, so untouched stored values stay as they
			// were.
			if (changedCompleted){
				todoSDO.setCompleted(updatedCompletedDate);
			}
			if (changedCompleted && updatedCompletedComment != null){
				todoSDO.setCompletedComment(updatedCompletedComment.toString());
			}
			if (updatedDescription != null){
				todoSDO.setDescription(updatedDescription.toString());
			}
			// Reset before the hooks run, so isCompleted() in a hook reads the SDO, which now
			// holds the new value.
			changedCompleted = false;
			
			// call hooks
			if (completed){
				// The hooks run while the pending comment is still set, so they still see it
				// through getCompletedComment().
				TODOManager.getInstance().performCompletion(this, updatedBy);									
			} else {
				TODOManager.getInstance().performUpdate(this, updatedBy);
			}
			
			// Clearing all pending state makes a second update() a no-op until the next change.
			updated = false;
			updatedCompletedComment = null;
			updatedDescription = null;
			updatedCompletedDate = null;
		}
	}
	
	/**
	 * Call the delegation method and delete this task if a different task replaces it.
	 * @param delegatedBy The user requesting the delegatation
	 */
	public final void doDelegate(IUser delegatedBy){
		TODOObject delegate = delegate(delegatedBy);
		// Deletion happens only when a different task came back. Null, or this task itself,
		// deletes nothing, and the default delegate() returns this.
		if (delegate != null && delegate != this){
			TODOManager.getInstance().primDeleteToDo(this);
		} 
	}
	
	/**
	 * Delegate the task to another user.
	 * This method does not delete the TODO being delegated, this is performed by
	 * the caller {@link #doDelegate(IUser)}. 
	 * 
	 * @param delegatedBy The user requesting the delegation
	 * @return the delegated TODO or null if this task cannot be delegated by this user.
	 */
	protected TODOObject delegate(IUser delegatedBy){
		return this;
	}
}
