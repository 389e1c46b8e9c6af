package com.ibm.ram.repository.tasks;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.mail.Letter;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.mail.RAMMailException;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.ToDo;
import com.ibm.ram.repository.sdo.ToDo_TargetUser;
import com.ibm.ram.repository.sdo.ToDo_TargetUserGroup;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IInternalUserUpdate;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;

/**
 * The TODOManager is the main class to use when creating and interacting with ToDo items.
 */
public class TODOManager {

    private static final Logger LOGGER = Logger.getLogger(TODOManager.class);

    /**
     * Unknown to do type .
     */
    public static final int TODO_OBJECT_TYPE_DEFAULT = 0;

    /**
     * The todo type that represents a permission request.
     */
    public static final int TODO_OBJECT_TYPE_PERMISSION_REQUEST = 1;
    /**
     * The todo type that represents a topic mapping error.
     */
    public static final int TODO_OBJECT_TYPE_PROBLEM_ERROR = 2;
    /**
     * The todo type that represents a review error.
     */
    public static final int TODO_OBJECT_TYPE_EXTERNAL_REVIEW_ERROR = 3;
    /**
     * The todo type that represents a permission asset request.
     */
    public static final int TODO_OBJECT_TYPE_PERMISSION_ASSET_REQUEST = 4;
    /**
     * The todo type that represents a server connection.
     */
    public static final int TODO_OBJECT_TYPE_CONNECT_SERVER = 5;
    /**
     * The todo type that represents assigned asset review permission
     */
    public static final int TODO_OBJECT_TYPE_PERMISSION_ASSET_REQUEST_DELEGATED = 6;

    private static final TODOManager INSTANCE = new TODOManager();

    /**
     * This contructor is never used. Use getInstance() instead.
     */
    private TODOManager() {
    }

    /**
     * @return the singleton TODOManager 
     */
    public static TODOManager getInstance() {
        return INSTANCE;
    }

    /**
     * 
     * @param user The user of interest. Only return tasks for this person.
     * @return all ToDo items associated with this user in this repository 
     */
    public TODOObject[] getMyToDos(IUser user) {
        RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance().getToDoTargetedToUserAndUserGroups(((IInternalUser) user).getDBUser(),
                user.getUserGroups());
        return createTask(root.getToDos());

    }

    /**
     * 
     * @param user The user of interest. Only return tasks that originated with this person.
     * @return all ToDo items associated with this user in this repository 
     */
    public TODOObject[] getMyOriginatedToDos(IUser user) {
        RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance().getToDoRequestedByUser(((IInternalUser) user).getDBUser());
        return createTask(root.getToDos());
    }

    /**
     * 
     * @param todo
     * @return a TODOTask object for this todo
     */
    private TODOObject createTask(ToDo todo) {
        // Types 1 and 4 both map to PermissionRequest. Type 0 and any value not listed here fall
        // back to DefaultTask, so an unknown stored type never throws.
        switch (todo.getType_()) {
            case TODO_OBJECT_TYPE_PERMISSION_REQUEST:
                return new PermissionRequest(todo);
            case TODO_OBJECT_TYPE_PERMISSION_ASSET_REQUEST:
                return new PermissionRequest(todo);
            case TODO_OBJECT_TYPE_PROBLEM_ERROR:
                return new TopicErrorTask(todo);
            case TODO_OBJECT_TYPE_EXTERNAL_REVIEW_ERROR:
                return new ReviewErrorTask(todo);
            case TODO_OBJECT_TYPE_CONNECT_SERVER:
                return new ConnectionTask(todo);
            case TODO_OBJECT_TYPE_PERMISSION_ASSET_REQUEST_DELEGATED:
                return new DelegatedAssetPermissionRequest(todo);
            default:
                return new DefaultTask(todo);
        }

    }

    /**
     * convert from a list to an array of TODO objects
     * 
     * @param todoList
     * @return the task objects for the list entries
     */
    private TODOObject[] createTask(List<ToDo> todoList) {
        // The result keeps the list order. An empty list gives an empty array, never null.
        TODOObject[] todos = new TODOObject[todoList.size()];
        int i = 0;
        for (ToDo todo : todoList) {
            todos[i++] = createTask(todo);
        }
        return todos;
    }

    /**
     * Get the dataroot object that contains this todo
     * @param todo the todo to get contaienr
     * @return the repository data root that contains the dataroot
     */
    private RAMDataRoot getRoot(TODOObject todo) {
        return (RAMDataRoot) ((EObject) todo.getToDoSDO()).eContainer();
    }

    /**
     * persist the change to the database
     * 
     * @param root the data root that holds the change
     */
    private void updateDatabase(RAMDataRoot root) {
        IRepositoryAccess.FACTORY.getInstance().applyToDoChanges(root);
    }

    /**
     * 
     * Send the mail that communicates this change
     * 
     * @param todo the todo in question
     * @param updatedBy who performed the changes
     */
    void performUpdate(TODOObject todo, IUser updatedBy) {
        // The database is written before any mail is built. A mail failure below therefore never
        // undoes the stored change.
        updateDatabase(getRoot(todo));
        StoredMessage subject = getEmailSubject(todo.getType());
        IUserInformation requestUser = todo.getRequestUser();
        IUserInformation[] targetUsers = todo.getAllTargetUsers();

        Letter.Recipients recipients = new Letter.Recipients();
        // Whoever made the update is left out of the recipients; everyone else involved is mailed.
        if (!requestUser.getUid().equals(updatedBy.getUid())) {
            recipients.getUids().add(requestUser.getUid());
        }
        for (IUserInformation targetUser : targetUsers) {
            if (!targetUser.getUid().equals(updatedBy.getUid())) {
                recipients.getUids().add(targetUser.getUid());
            }
        }
        // Only RAMMailException is caught, and it is logged only at debug level. The update is
        // already stored by this point.
        try {
            String baseurl = ConfigurationManager.getInstance().getProperty("ram.serverPath");
            StoredMessage email = todo.getFullDescription();
            email.addMessage("task.email.permission.request.body", new Object[0]).addValue(email.new Message("task.email.permission.request.body.todash", new Object[] { baseurl
                    + "myAssets/summary.faces" }));

            Letter letter = new Letter(recipients, subject, todo.getFullDescription(), requestUser.getUid());

            PostOffice.send(letter);
        } catch (RAMMailException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(e);
            }
        }
    }

    /**
     * Query for the todo associated with this otype, action and requester user.
     * @param requestUser the request user must match is the todo
     * @param todoType the todotype (e.g. TODO_OBJECT_TYPE_PROBLEM_ERROR)
     * @param actionLink the action link must match in this todo.
     * @return the unique todo with the <code>requestuser</code>,<code>todoType</code>.
     *  
     * @throws IRepositoryAccess.ToDoNotFoundException if the todo object could not be found matching the query.
     */
    public TODOObject getToDo(IUserInformation requestUser, int todoType, String actionLink) throws IRepositoryAccess.ToDoNotFoundException {
        RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance().getToDo(((IInternalUser) requestUser).getDBUser(), todoType, actionLink);

        return createTask((ToDo) root.getToDos().get(0));
    }

    /**
     * Creates the ToDo in the database and sends to becessary emails 
     * @param requestUser the request user
     * @param todoType the type of todo to create (e.g. TODO_OBJECT_TYPE_PROBLEM_ERROR)
     * @param taskKey the key to store with the todo type
     * @param description a consolidated description of the todo
     * @param targetUsers any user that should be the target of the todo
     * @param userGroupIds any user group id that should be the target of the todo
     * @return the ToDoTask object created
     */
    public TODOObject createToDo(IUser requestUser, int todoType, String taskKey, StoredMessage description, IUserInformation[] targetUsers, int[] userGroupIds) {
        // A null description throws NullPointerException here, before any of the argument checks
        // run.
        String smDescription = description.toString();
        // Anonymous (repository) users and unregistered users are rejected before anything is
        // written.
        if (requestUser.isRepositoryUser() || !requestUser.isRegistered()) {
            throw new IllegalArgumentException("Unregistered or anonymous users may not make ToDo requests.");

        }
        if (UtilitiesCommon.isEmptyString(taskKey)) {
            throw new IllegalArgumentException("Action link must be a non-empty URL.");
        }

        if (UtilitiesCommon.isEmptyString(smDescription)) {
            throw new IllegalArgumentException("Description must be a non-empty URL.");
        }
        IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
        RAMDataRoot root = repos.createEmptyDataRoot();
        User reqUser = repos.addUserToRoot(root, ((IInternalUser) requestUser).getDBUser());
        ToDo todo = SDOFactory.eINSTANCE.createToDo();
        todo.setRequestUser(reqUser);
        todo.setType(todoType);
        todo.setActionLink(taskKey);
        todo.setDescription(smDescription);
        if (targetUsers != null) {
            for (int i = 0; i < targetUsers.length; i++) {
                IUserInformation user = targetUsers[i];

                ToDo_TargetUser tuser = SDOFactory.eINSTANCE.createToDo_TargetUser();
                // An IInternalUserUpdate already carries its database row. Any other user is
                // looked up by uid, and a uid with no database user is skipped silently, creating
                // no target row.
                if (user instanceof IInternalUserUpdate) {
                    tuser.setUserId(((IInternalUserUpdate) user).getDBUser().getId());
                } else {
                    try {
                        User dbUser = repos.getUser(user.getUid());
                        tuser.setUserId(dbUser.getId());
                    } catch (IRepositoryAccess.UserNotFoundException e) {
                        continue;
                    }
                }

                todo.getTargetUsers().add(tuser);
                root.getToDoTargetUsers().add(tuser);
            }
        }
        if (userGroupIds != null) {
            // Group ids are not checked against the repository, and a repeated id yields one
            // target row per occurrence.
            for (int i = 0; i < userGroupIds.length; i++) {
                int usergroupId = userGroupIds[i];

                ToDo_TargetUserGroup tusergroup = SDOFactory.eINSTANCE.createToDo_TargetUserGroup();
                tusergroup.setUsergroupId(usergroupId);
                todo.getTargetUserGroups().add(tusergroup);
                root.getToDoTargetUserGroups().add(tusergroup);
            }
        }
        // The creation time comes from the repository's clock, not the local JVM clock.
        todo.setCreated(repos.getCurrentRepositoryTime());
        root.getToDos().add(todo);
        TODOObject todoReturn = createTask(todo);

        performUpdate(todoReturn, requestUser);
        ActivityManager.getInstance().recordActivitySDO(710, null, null , todo.getRequestUser(), todo.getType_(), null,
                new ParallelWriterReader.StringWriterRunnable("Submitting todo", todo.getDescription()));
        return todoReturn;
    }

    /**
     *  Change the completed flag in the DB
     *  
     *  Send mail communicating that this todo is complete
     *  
     * @param todo the todo being completed
     * @param completedBy the user that performed the completion
     */
    void performCompletion(TODOObject todo, IUserInformation completedBy) {

        updateDatabase(getRoot(todo));
        StoredMessage subject = getEmailSubject(todo.getType());
        IUserInformation requestUser = todo.getRequestUser();
        IUserInformation[] targetUsers = todo.getAllTargetUsers();

        Letter.Recipients recipients = new Letter.Recipients();
        recipients.getUids().add(requestUser.getUid());

        for (IUserInformation targetUser : targetUsers) {
            if (!targetUser.getUid().equals(completedBy.getUid())) {
                recipients.getUids().add(targetUser.getUid());
            }
        }

        try {
            StoredMessage body = new StoredMessage(CoreMessages.class);
            StoredMessage.Message addTo = body.addMessage("email.body.completed.task", new Object[0]);
            List<StoredMessage.Message> dms = todo.getDescription().getMessages();
            // Every description message except the last is wrapped in a nested "task.join". For
            // example, messages m0, m1, m2 give completed(join(m0, join(m1, m2))). A single
            // message is added directly, and an empty list leaves only the completed text.
            for (int i = 0; i < dms.size(); i++) {
                if (i != dms.size() - 1) {
                    StoredMessage.Message join = body.new Message("task.join", new ArrayList<Object>());
                    addTo.addValue(join);
                    addTo = join;
                }
                addTo.addValue(dms.get(i));
            }
            StoredMessage completedComment = todo.getCompletedComment();
            for (StoredMessage.Message m : completedComment.getMessages()) {
                body.addMessage(m);
            }

            Letter letter = new Letter(recipients, subject, body, completedBy.getUid());

            PostOffice.send(letter);
        } catch (RAMMailException e) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(e);
            }

        }
        // The completer is resolved to a database user only for the activity record. If no such
        // user exists, the activity is still recorded, with a null user.
        User completedByUser = null;
        if (completedBy instanceof IInternalUser) {
            completedByUser = ((IInternalUser) completedBy).getDBUser();
        } else {
            try {
                completedByUser = IRepositoryAccess.FACTORY.getInstance().getUser(completedBy.getUid());
            } catch (IRepositoryAccess.UserNotFoundException e) {
                // user not found; the activity is recorded without it
               LOGGER.debug("Can't find the completed by user", e);
            } 

        }
        ActivityManager.getInstance().recordActivitySDO(720, null, null , completedByUser, todo.getType(), null,
                todo.getFullDescription().getSerializeRunnable());
    }

    /**
     * Perform all checks necessary to delete the ToDo and send email updating users to be communicated.
     * @param todo the todo object to delete.
     * @param deletedBy the user that is requesting the delete
     */
    public void deleteToDo(TODOObject todo, IUser deletedBy) {
        IUserInformation requestUser = null;
        if (!deletedBy.isEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL)) {
            requestUser = todo.getRequestUser();
            if (!requestUser.getUid().equals(deletedBy.getUid())) {
                throw new RAMEntitlementException(deletedBy.getUid(), -1, "The user is not entitled to delete this ToDo.");
                //just the admin or the requester can delete the todo.
            }
        }
        StoredMessage subject = null;
        StoredMessage body = null;
        Letter.Recipients recipients = new Letter.Recipients();

        if (!todo.isCompleted()) {
            subject = getEmailSubject(todo.getType());

            IUserInformation[] targetUsers = todo.getAllTargetUsers();

            if (requestUser == null) {
                requestUser = todo.getRequestUser();
            }
            if (!deletedBy.getUid().equals(requestUser.getUid())) {
                recipients.getUids().add(requestUser.getUid());
            }
            for (IUserInformation targetUser : targetUsers) {
                if (!deletedBy.getUid().equals(targetUser.getUid())) {
                    recipients.getUids().add(targetUser.getUid());
                }
            }

            body = todo.getFullDescription();
            StoredMessage.Message m = body.new Message("task.updates", (Object[]) null);
            m.addValue(body.new Message("task.updates.deleted", new Object[] { AbstractMessages.Translate.getMessageVariable(body, deletedBy.getDefinedName(), deletedBy.getNameTranslate()) }));
            body.addMessage(m);
        }

        primDeleteToDo(todo);
        if (subject != null) {
            try {
                // The letter is sent in the requester's name even when an admin performs the
                // delete.
                Letter letter = new Letter(recipients, subject, body, requestUser.getUid());
                PostOffice.send(letter);
            } catch (RAMMailException e) {

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(e);
                }
            }
        }
    }

    /**
     * Remove this ToDo from the database. 
     * 
     * No notification is sent.
     * @param todo the todo to delete
     */
    void primDeleteToDo(TODOObject todo) {
        // The root is read before delete() because deleting the DataObject detaches it, and
        // getRoot would then have no container to return.
        RAMDataRoot root = getRoot(todo);
        ((DataObject) todo.getToDoSDO()).delete();
        updateDatabase(root);
    }

    /**
     * @param type the type of subject to return
     * @return the pretty subject for this type
     */
    private StoredMessage getEmailSubject(int type) {
        // Types 4, 5, 6, 0 and any unknown value all get the generic subject.
        StoredMessage subject = new StoredMessage(CoreMessages.class);
        switch (type) {
            case TODO_OBJECT_TYPE_PERMISSION_REQUEST:
                subject.addMessage("task.email.subject.permission.request", new Object[0]);
                break;
            case TODO_OBJECT_TYPE_PROBLEM_ERROR:
                subject.addMessage("task.email.subject.forum.mapping.error", new Object[0]);
                break;
            case TODO_OBJECT_TYPE_EXTERNAL_REVIEW_ERROR:
                subject.addMessage("task.email.subject.review.error", new Object[0]);
                break;

            default:
                subject.addMessage("task.email.subject", new Object[0]);
                break;
        }

        return subject;
    }

}
