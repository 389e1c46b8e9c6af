/*
 * Holds one to-do record as an EMF data object: two int attributes, three strings, created and
 * completed Timestamps, two many-valued references and one single-valued reference to a User.
 * Plain setters store the value and then notify listeners when any are attached. The target user
 * and target user group lists are created lazily and keep each entry's to-do feature in step on
 * their own. The request user link is kept two-sided by setRequestUser, eInverseAdd and
 * eInverseRemove, with basicSetRequestUser as the single point where the field changes. The
 * reflective eGet, eSet, eUnset and eIsSet dispatch on SDOPackage feature IDs and delegate unknown
 * IDs to the superclass.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.ToDo;
import com.ibm.ram.repository.sdo.ToDo_TargetUser;
import com.ibm.ram.repository.sdo.ToDo_TargetUserGroup;
import com.ibm.ram.repository.sdo.User;

import java.sql.Timestamp;
import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class ToDoImpl extends EDataObjectImpl implements ToDo {

	private static final long serialVersionUID = -4222457801913621330L;

	/**
	 * The default value of the '{@link #getRequestingUserId() <em>Requesting User Id</em>}' attribute.
	 * @see #getRequestingUserId()
	 */
	protected static final int REQUESTING_USER_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getRequestingUserId() <em>Requesting User Id</em>}' attribute.
	 * @see #getRequestingUserId()
	 */
	protected int requestingUserId = REQUESTING_USER_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getType_() <em>Type</em>}' attribute.
	 * @see #getType_()
	 */
	protected static final int TYPE_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getType_() <em>Type</em>}' attribute.
	 * @see #getType_()
	 */
	protected int type = TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getActionLink() <em>Action Link</em>}' attribute.
	 * @see #getActionLink()
	 */
	protected static final String ACTION_LINK_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getActionLink() <em>Action Link</em>}' attribute.
	 * @see #getActionLink()
	 */
	protected String actionLink = ACTION_LINK_EDEFAULT;

	/**
	 * The default value of the '{@link #getDescription() <em>Description</em>}' attribute.
	 * @see #getDescription()
	 */
	protected static final String DESCRIPTION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDescription() <em>Description</em>}' attribute.
	 * @see #getDescription()
	 */
	protected String description = DESCRIPTION_EDEFAULT;

	/**
	 * The default value of the '{@link #getCreated() <em>Created</em>}' attribute.
	 * @see #getCreated()
	 */
	protected static final Timestamp CREATED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCreated() <em>Created</em>}' attribute.
	 * @see #getCreated()
	 */
	protected Timestamp created = CREATED_EDEFAULT;

	/**
	 * The default value of the '{@link #getCompleted() <em>Completed</em>}' attribute.
	 * @see #getCompleted()
	 */
	protected static final Timestamp COMPLETED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCompleted() <em>Completed</em>}' attribute.
	 * @see #getCompleted()
	 */
	protected Timestamp completed = COMPLETED_EDEFAULT;

	/**
	 * The default value of the '{@link #getCompletedComment() <em>Completed Comment</em>}' attribute.
	 * @see #getCompletedComment()
	 */
	protected static final String COMPLETED_COMMENT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCompletedComment() <em>Completed Comment</em>}' attribute.
	 * @see #getCompletedComment()
	 */
	protected String completedComment = COMPLETED_COMMENT_EDEFAULT;

	/**
	 * The cached value of the '{@link #getTargetUsers() <em>Target Users</em>}' reference list.
	 * @see #getTargetUsers()
	 */
	protected EList targetUsers;

	/**
	 * The cached value of the '{@link #getTargetUserGroups() <em>Target User Groups</em>}' reference list.
	 * @see #getTargetUserGroups()
	 */
	protected EList targetUserGroups;

	/**
	 * The cached value of the '{@link #getRequestUser() <em>Request User</em>}' reference.
	 * @see #getRequestUser()
	 */
	protected User requestUser;

	/**
	 * Both lists stay null until first read; every other field starts at its *_EDEFAULT value.
	 */
	protected ToDoImpl() {
		super();
	}

	/**
	 * Binds this class to the TO_DO metaclass, whose feature IDs the reflective switches use.
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.TO_DO;
	}

	public int getRequestingUserId() {
		return requestingUserId;
	}

	/**
	 * Assigns before checking for listeners, so the value always changes; the notification carries
	 * the prior and the new value. The other attribute setters work the same way.
	 */
	public void setRequestingUserId(int newRequestingUserId) {
		int oldRequestingUserId = requestingUserId;
		requestingUserId = newRequestingUserId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO__REQUESTING_USER_ID, oldRequestingUserId, requestingUserId));
	}

	/**
	 * eGet reads the type feature through this getter, and eSet writes it through setType.
	 */
	public int getType_() {
		return type;
	}

	public void setType(int newType) {
		int oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO__TYPE, oldType, type));
	}

	public String getActionLink() {
		return actionLink;
	}

	public void setActionLink(String newActionLink) {
		String oldActionLink = actionLink;
		actionLink = newActionLink;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO__ACTION_LINK, oldActionLink, actionLink));
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO__DESCRIPTION, oldDescription, description));
	}

	public Timestamp getCreated() {
		return created;
	}

	public void setCreated(Timestamp newCreated) {
		Timestamp oldCreated = created;
		created = newCreated;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO__CREATED, oldCreated, created));
	}

	public Timestamp getCompleted() {
		return completed;
	}

	public void setCompleted(Timestamp newCompleted) {
		Timestamp oldCompleted = completed;
		completed = newCompleted;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO__COMPLETED, oldCompleted, completed));
	}

	public String getCompletedComment() {
		return completedComment;
	}

	public void setCompletedComment(String newCompletedComment) {
		String oldCompletedComment = completedComment;
		completedComment = newCompletedComment;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO__COMPLETED_COMMENT, oldCompletedComment, completedComment));
	}

	public EList getTargetUsers() {
		if (targetUsers == null) {
			targetUsers = new EObjectWithInverseResolvingEList(ToDo_TargetUser.class, this, SDOPackage.TO_DO__TARGET_USERS, SDOPackage.TO_DO_TARGET_USER__TODO);
		}
		return targetUsers;
	}

	public EList getTargetUserGroups() {
		if (targetUserGroups == null) {
			targetUserGroups = new EObjectWithInverseResolvingEList(ToDo_TargetUserGroup.class, this, SDOPackage.TO_DO__TARGET_USER_GROUPS, SDOPackage.TO_DO_TARGET_USER_GROUP__TO_DO);
		}
		return targetUserGroups;
	}

	public User getRequestUser() {
		// Resolves a proxy on first read and caches the result. A RESOLVE notification goes out
		// only when eResolveProxy produced a different object, which does not happen when
		// resolution fails and the proxy comes back unchanged.
		if (requestUser != null && ((EObject)requestUser).eIsProxy()) {
			InternalEObject oldRequestUser = (InternalEObject)requestUser;
			requestUser = (User)eResolveProxy(oldRequestUser);
			if (requestUser != oldRequestUser) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.TO_DO__REQUEST_USER, oldRequestUser, requestUser));
			}
		}
		return requestUser;
	}

	/**
	 * Raw field, possibly an unresolved proxy; used by eGet when resolve is false.
	 */
	public User basicGetRequestUser() {
		return requestUser;
	}

	/**
	 * Touches only this side and adds its notification to msgs, or starts a new chain when msgs is
	 * null. Callers update the User side and dispatch the chain themselves.
	 */
	public NotificationChain basicSetRequestUser(User newRequestUser, NotificationChain msgs) {
		User oldRequestUser = requestUser;
		requestUser = newRequestUser;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO__REQUEST_USER, oldRequestUser, newRequestUser);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * The old user drops this to-do from USER__TODO_USER, the new user adds it, and then the field
	 * changes; one dispatch at the end delivers every notification. Example: switching from user
	 * U1 to U2 runs U1.eInverseRemove, U2.eInverseAdd, then basicSetRequestUser(U2). Setting the
	 * same user again only emits a SET whose old and new values are equal.
	 */
	public void setRequestUser(User newRequestUser) {
		if (newRequestUser != requestUser) {
			NotificationChain msgs = null;
			if (requestUser != null)
				msgs = ((InternalEObject)requestUser).eInverseRemove(this, SDOPackage.USER__TODO_USER, User.class, msgs);
			if (newRequestUser != null)
				msgs = ((InternalEObject)newRequestUser).eInverseAdd(this, SDOPackage.USER__TODO_USER, User.class, msgs);
			msgs = basicSetRequestUser(newRequestUser, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TO_DO__REQUEST_USER, newRequestUser, newRequestUser));
	}

	/**
	 * Entry point when the other end links itself to this to-do. For the two lists, basicAdd
	 * inserts the entry without calling back into it, since that end is already handling the link.
	 * For the request user, any previous user is detached first, so its USER__TODO_USER feature no
	 * longer holds this to-do.
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.TO_DO__TARGET_USERS:
				return ((InternalEList)getTargetUsers()).basicAdd(otherEnd, msgs);
			case SDOPackage.TO_DO__TARGET_USER_GROUPS:
				return ((InternalEList)getTargetUserGroups()).basicAdd(otherEnd, msgs);
			case SDOPackage.TO_DO__REQUEST_USER:
				if (requestUser != null)
					msgs = ((InternalEObject)requestUser).eInverseRemove(this, SDOPackage.USER__TODO_USER, User.class, msgs);
				return basicSetRequestUser((User)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	/**
	 * Mirror of eInverseAdd: basicRemove takes the entry out of the list without a callback, and
	 * the request user field is simply cleared.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.TO_DO__TARGET_USERS:
				return ((InternalEList)getTargetUsers()).basicRemove(otherEnd, msgs);
			case SDOPackage.TO_DO__TARGET_USER_GROUPS:
				return ((InternalEList)getTargetUserGroups()).basicRemove(otherEnd, msgs);
			case SDOPackage.TO_DO__REQUEST_USER:
				return basicSetRequestUser(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * The lists are returned live, so changes made by the caller change this object. For the
	 * request user, resolve selects getRequestUser or the raw field. coreType is not consulted.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.TO_DO__REQUESTING_USER_ID:
				return new Integer(getRequestingUserId());
			case SDOPackage.TO_DO__TYPE:
				return new Integer(getType_());
			case SDOPackage.TO_DO__ACTION_LINK:
				return getActionLink();
			case SDOPackage.TO_DO__DESCRIPTION:
				return getDescription();
			case SDOPackage.TO_DO__CREATED:
				return getCreated();
			case SDOPackage.TO_DO__COMPLETED:
				return getCompleted();
			case SDOPackage.TO_DO__COMPLETED_COMMENT:
				return getCompletedComment();
			case SDOPackage.TO_DO__TARGET_USERS:
				return getTargetUsers();
			case SDOPackage.TO_DO__TARGET_USER_GROUPS:
				return getTargetUserGroups();
			case SDOPackage.TO_DO__REQUEST_USER:
				if (resolve) return getRequestUser();
				return basicGetRequestUser();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Int features need a non-null Integer, and the list features need a Collection. A list's
	 * content is replaced as a whole: clear runs the inverse removal for each old entry, then
	 * addAll links each new one. Example: [a, b] set to [b, c] unlinks a and b, then links b and
	 * c.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.TO_DO__REQUESTING_USER_ID:
				setRequestingUserId(((Integer)newValue).intValue());
				return;
			case SDOPackage.TO_DO__TYPE:
				setType(((Integer)newValue).intValue());
				return;
			case SDOPackage.TO_DO__ACTION_LINK:
				setActionLink((String)newValue);
				return;
			case SDOPackage.TO_DO__DESCRIPTION:
				setDescription((String)newValue);
				return;
			case SDOPackage.TO_DO__CREATED:
				setCreated((Timestamp)newValue);
				return;
			case SDOPackage.TO_DO__COMPLETED:
				setCompleted((Timestamp)newValue);
				return;
			case SDOPackage.TO_DO__COMPLETED_COMMENT:
				setCompletedComment((String)newValue);
				return;
			case SDOPackage.TO_DO__TARGET_USERS:
				getTargetUsers().clear();
				getTargetUsers().addAll((Collection)newValue);
				return;
			case SDOPackage.TO_DO__TARGET_USER_GROUPS:
				getTargetUserGroups().clear();
				getTargetUserGroups().addAll((Collection)newValue);
				return;
			case SDOPackage.TO_DO__REQUEST_USER:
				setRequestUser((User)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Lists are emptied rather than set back to null, so each entry is unlinked through the
	 * inverse handling. Other features return to their defaults through the setters, which notify
	 * listeners.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.TO_DO__REQUESTING_USER_ID:
				setRequestingUserId(REQUESTING_USER_ID_EDEFAULT);
				return;
			case SDOPackage.TO_DO__TYPE:
				setType(TYPE_EDEFAULT);
				return;
			case SDOPackage.TO_DO__ACTION_LINK:
				setActionLink(ACTION_LINK_EDEFAULT);
				return;
			case SDOPackage.TO_DO__DESCRIPTION:
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case SDOPackage.TO_DO__CREATED:
				setCreated(CREATED_EDEFAULT);
				return;
			case SDOPackage.TO_DO__COMPLETED:
				setCompleted(COMPLETED_EDEFAULT);
				return;
			case SDOPackage.TO_DO__COMPLETED_COMMENT:
				setCompletedComment(COMPLETED_COMMENT_EDEFAULT);
				return;
			case SDOPackage.TO_DO__TARGET_USERS:
				getTargetUsers().clear();
				return;
			case SDOPackage.TO_DO__TARGET_USER_GROUPS:
				getTargetUserGroups().clear();
				return;
			case SDOPackage.TO_DO__REQUEST_USER:
				setRequestUser((User)null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * An empty list counts as unset, the same as one never created, so just calling getTargetUsers
	 * does not make the feature set. Int features default to 0, so type 3 reports true and type 0
	 * reports false, even if 0 was set explicitly. The request user check does not resolve a
	 * proxy.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.TO_DO__REQUESTING_USER_ID:
				return requestingUserId != REQUESTING_USER_ID_EDEFAULT;
			case SDOPackage.TO_DO__TYPE:
				return type != TYPE_EDEFAULT;
			case SDOPackage.TO_DO__ACTION_LINK:
				return ACTION_LINK_EDEFAULT == null ? actionLink != null : !ACTION_LINK_EDEFAULT.equals(actionLink);
			case SDOPackage.TO_DO__DESCRIPTION:
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case SDOPackage.TO_DO__CREATED:
				return CREATED_EDEFAULT == null ? created != null : !CREATED_EDEFAULT.equals(created);
			case SDOPackage.TO_DO__COMPLETED:
				return COMPLETED_EDEFAULT == null ? completed != null : !COMPLETED_EDEFAULT.equals(completed);
			case SDOPackage.TO_DO__COMPLETED_COMMENT:
				return COMPLETED_COMMENT_EDEFAULT == null ? completedComment != null : !COMPLETED_COMMENT_EDEFAULT.equals(completedComment);
			case SDOPackage.TO_DO__TARGET_USERS:
				return targetUsers != null && !targetUsers.isEmpty();
			case SDOPackage.TO_DO__TARGET_USER_GROUPS:
				return targetUserGroups != null && !targetUserGroups.isEmpty();
			case SDOPackage.TO_DO__REQUEST_USER:
				return requestUser != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the superclass text. Otherwise the seven attributes are appended in
	 * declaration order, and the two lists and the request user are left out.
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (requestingUserId: ");
		result.append(requestingUserId);
		result.append(", type: ");
		result.append(type);
		result.append(", actionLink: ");
		result.append(actionLink);
		result.append(", description: ");
		result.append(description);
		result.append(", created: ");
		result.append(created);
		result.append(", completed: ");
		result.append(completed);
		result.append(", completedComment: ");
		result.append(completedComment);
		result.append(')');
		return result.toString();
	}

} //ToDoImpl
