package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.emf.UserStatus;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.Forum;
import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.sdo.Post;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.sdo.ToDo;
import com.ibm.ram.repository.sdo.Topic;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup_User;
import com.ibm.ram.repository.sdo.UserRelationship;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>User</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getUserid <em>Userid</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getEmail <em>Email</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getPhone <em>Phone</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getGroupUserRoles <em>Group User Roles</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getUserRelationships_User <em>User Relationships User</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getSubscription <em>Subscription</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getEmailFormatId <em>Email Format Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getSubscriptionFrequencyId <em>Subscription Frequency Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getTodo_User <em>Todo User</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getUserStatusId <em>User Status Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getUserStatus <em>User Status</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getLoginid <em>Loginid</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getUsergroupUsers <em>Usergroup Users</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getForums <em>Forums</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getTopics <em>Topics</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.UserImpl#getPosts <em>Posts</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class UserImpl extends EDataObjectImpl implements User {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getId() <em>Id</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected static final int ID_EDEFAULT = -1;

	/**
	 * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected int id = ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getUserid() <em>Userid</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getUserid()
	 * @generated
	 * @ordered
	 */
	protected static final String USERID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getUserid() <em>Userid</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getUserid()
	 * @generated
	 * @ordered
	 */
	protected String userid = USERID_EDEFAULT;

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getEmail() <em>Email</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getEmail()
	 * @generated
	 * @ordered
	 */
	protected static final String EMAIL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getEmail() <em>Email</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getEmail()
	 * @generated
	 * @ordered
	 */
	protected String email = EMAIL_EDEFAULT;

	/**
	 * The default value of the '{@link #getPhone() <em>Phone</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getPhone()
	 * @generated
	 * @ordered
	 */
	protected static final String PHONE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPhone() <em>Phone</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getPhone()
	 * @generated
	 * @ordered
	 */
	protected String phone = PHONE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getGroupUserRoles() <em>Group User Roles</em>}' reference list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getGroupUserRoles()
	 * @generated
	 * @ordered
	 */
	protected EList groupUserRoles;

	/**
	 * The cached value of the '{@link #getUserRelationships_User() <em>User Relationships User</em>}' reference list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getUserRelationships_User()
	 * @generated
	 * @ordered
	 */
	protected EList userRelationships_User;

	/**
	 * The cached value of the '{@link #getUsergroupUsers() <em>Usergroup Users</em>}' reference list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getUsergroupUsers()
	 * @generated
	 * @ordered
	 */
	protected EList usergroupUsers;

	/**
	 * The cached value of the '{@link #getForums() <em>Forums</em>}' reference list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getForums()
	 * @generated
	 * @ordered
	 */
	protected EList forums;

	/**
	 * The cached value of the '{@link #getTopics() <em>Topics</em>}' reference list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getTopics()
	 * @generated
	 * @ordered
	 */
	protected EList topics;

	/**
	 * The cached value of the '{@link #getPosts() <em>Posts</em>}' reference list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getPosts()
	 * @generated
	 * @ordered
	 */
	protected EList posts;

	/**
	 * The cached value of the '{@link #getSubscription() <em>Subscription</em>}' reference list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getSubscription()
	 * @generated
	 * @ordered
	 */
	protected EList subscription;

	/**
	 * The default value of the '{@link #getEmailFormatId() <em>Email Format Id</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getEmailFormatId()
	 * @generated
	 * @ordered
	 */
	protected static final int EMAIL_FORMAT_ID_EDEFAULT = 1;

	/**
	 * The cached value of the '{@link #getEmailFormatId() <em>Email Format Id</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getEmailFormatId()
	 * @generated
	 * @ordered
	 */
	protected int emailFormatId = EMAIL_FORMAT_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getSubscriptionFrequencyId() <em>Subscription Frequency Id</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getSubscriptionFrequencyId()
	 * @generated
	 * @ordered
	 */
	protected static final int SUBSCRIPTION_FREQUENCY_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getSubscriptionFrequencyId() <em>Subscription Frequency Id</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getSubscriptionFrequencyId()
	 * @generated
	 * @ordered
	 */
	protected int subscriptionFrequencyId = SUBSCRIPTION_FREQUENCY_ID_EDEFAULT;

	/**
	 * The cached value of the '{@link #getTodo_User() <em>Todo User</em>}' reference list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getTodo_User()
	 * @generated
	 * @ordered
	 */
	protected EList todo_User;

	/**
	 * The default value of the '{@link #getUserStatusId() <em>User Status Id</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getUserStatusId()
	 * @generated
	 * @ordered
	 */
	protected static final short USER_STATUS_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getUserStatusId() <em>User Status Id</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getUserStatusId()
	 * @generated
	 * @ordered
	 */
	protected short userStatusId = USER_STATUS_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getUserStatus() <em>User Status</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getUserStatus()
	 * @generated
	 * @ordered
	 */
	protected static final UserStatus USER_STATUS_EDEFAULT = null;

	/**
	 * The default value of the '{@link #getLoginid() <em>Loginid</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getLoginid()
	 * @generated
	 * @ordered
	 */
	protected static final String LOGINID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLoginid() <em>Loginid</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see #getLoginid()
	 * @generated
	 * @ordered
	 */
	protected String loginid = LOGINID_EDEFAULT;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	protected UserImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.USER;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public int getId() {
		return id;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setId(int newId) {
		int oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER__ID, oldId, id));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setUserid(String newUserid) {
		String oldUserid = userid;
		userid = newUserid;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER__USERID, oldUserid, userid));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public String getName() {
		return name;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER__NAME, oldName, name));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Sets the e-mail address; an empty string is stored as null.
	 */
	public void setEmail(String newEMail) {
		setEmailGen(newEMail != null && newEMail.length() <= 0 ? null : newEMail);
	}
	
	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setEmailGen(String newEmail) {
		String oldEmail = email;
		email = newEmail;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER__EMAIL, oldEmail, email));
	}
	
	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * Sets the phone number; an empty string is stored as null.
	 */
	public void setPhone(String newPhone) {
		setPhoneGen(newPhone != null && newPhone.length() <= 0 ? null : newPhone);
	}
	
	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setPhoneGen(String newPhone) {
		String oldPhone = phone;
		phone = newPhone;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER__PHONE, oldPhone, phone));
	}
	
	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public EList getGroupUserRoles() {
		if (groupUserRoles == null) {
			groupUserRoles = new EObjectWithInverseResolvingEList(GroupUserRole.class, this, SDOPackage.USER__GROUP_USER_ROLES, SDOPackage.GROUP_USER_ROLE__USER_GROUP_USER_ROLE);
		}
		return groupUserRoles;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public EList getUserRelationships_User() {
		if (userRelationships_User == null) {
			userRelationships_User = new EObjectWithInverseResolvingEList(UserRelationship.class, this, SDOPackage.USER__USER_RELATIONSHIPS_USER, SDOPackage.USER_RELATIONSHIP__USER);
		}
		return userRelationships_User;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public EList getSubscription() {
		if (subscription == null) {
			subscription = new EObjectWithInverseResolvingEList(Subscription.class, this, SDOPackage.USER__SUBSCRIPTION, SDOPackage.SUBSCRIPTION__USER);
		}
		return subscription;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public int getEmailFormatId() {
		return emailFormatId;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setEmailFormatId(int newEmailFormatId) {
		int oldEmailFormatId = emailFormatId;
		emailFormatId = newEmailFormatId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER__EMAIL_FORMAT_ID, oldEmailFormatId, emailFormatId));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public int getSubscriptionFrequencyId() {
		return subscriptionFrequencyId;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setSubscriptionFrequencyId(int newSubscriptionFrequencyId) {
		int oldSubscriptionFrequencyId = subscriptionFrequencyId;
		subscriptionFrequencyId = newSubscriptionFrequencyId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER__SUBSCRIPTION_FREQUENCY_ID, oldSubscriptionFrequencyId, subscriptionFrequencyId));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public EList getTodo_User() {
		if (todo_User == null) {
			todo_User = new EObjectWithInverseResolvingEList(ToDo.class, this, SDOPackage.USER__TODO_USER, SDOPackage.TO_DO__REQUEST_USER);
		}
		return todo_User;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public short getUserStatusId() {
		return userStatusId;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setUserStatusId(short newUserStatusId) {
		short oldUserStatusId = userStatusId;
		userStatusId = newUserStatusId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER__USER_STATUS_ID, oldUserStatusId, userStatusId));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public UserStatus getUserStatus() {
		return UserStatus.get(getUserStatusId());
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setUserStatus(UserStatus newUserStatus) {
		setUserStatusId((short)newUserStatus.getValue());
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public String getLoginid() {
		return loginid;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setLoginid(String newLoginid) {
		String oldLoginid = loginid;
		loginid = newLoginid;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.USER__LOGINID, oldLoginid, loginid));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public EList getUsergroupUsers() {
		if (usergroupUsers == null) {
			usergroupUsers = new EObjectWithInverseResolvingEList(UserGroup_User.class, this, SDOPackage.USER__USERGROUP_USERS, SDOPackage.USER_GROUP_USER__USER);
		}
		return usergroupUsers;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public EList getForums() {
		if (forums == null) {
			forums = new EObjectWithInverseResolvingEList(Forum.class, this, SDOPackage.USER__FORUMS, SDOPackage.FORUM__OWNER);
		}
		return forums;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public EList getTopics() {
		if (topics == null) {
			topics = new EObjectWithInverseResolvingEList(Topic.class, this, SDOPackage.USER__TOPICS, SDOPackage.TOPIC__AUTHOR);
		}
		return topics;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public EList getPosts() {
		if (posts == null) {
			posts = new EObjectWithInverseResolvingEList(Post.class, this, SDOPackage.USER__POSTS, SDOPackage.POST__AUTHOR);
		}
		return posts;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public EmailFormat getEmailFormat() {
		return EmailFormat.get(getEmailFormatId());
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setEmailFormat(EmailFormat emailFormat) {
		setEmailFormatId(emailFormat.getValue());
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public SubscriptionFrequency getSubscriptionFrequency() {
		return SubscriptionFrequency.get(getSubscriptionFrequencyId());
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setSubscriptionFrequency(SubscriptionFrequency subscriptionFrequency) {
		setSubscriptionFrequencyId(subscriptionFrequency.getValue());
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.USER__GROUP_USER_ROLES:
				return ((InternalEList)getGroupUserRoles()).basicAdd(otherEnd, msgs);
			case SDOPackage.USER__USER_RELATIONSHIPS_USER:
				return ((InternalEList)getUserRelationships_User()).basicAdd(otherEnd, msgs);
			case SDOPackage.USER__USERGROUP_USERS:
				return ((InternalEList)getUsergroupUsers()).basicAdd(otherEnd, msgs);
			case SDOPackage.USER__FORUMS:
				return ((InternalEList)getForums()).basicAdd(otherEnd, msgs);
			case SDOPackage.USER__TOPICS:
				return ((InternalEList)getTopics()).basicAdd(otherEnd, msgs);
			case SDOPackage.USER__POSTS:
				return ((InternalEList)getPosts()).basicAdd(otherEnd, msgs);
			case SDOPackage.USER__SUBSCRIPTION:
				return ((InternalEList)getSubscription()).basicAdd(otherEnd, msgs);
			case SDOPackage.USER__TODO_USER:
				return ((InternalEList)getTodo_User()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.USER__GROUP_USER_ROLES:
				return ((InternalEList)getGroupUserRoles()).basicRemove(otherEnd, msgs);
			case SDOPackage.USER__USER_RELATIONSHIPS_USER:
				return ((InternalEList)getUserRelationships_User()).basicRemove(otherEnd, msgs);
			case SDOPackage.USER__USERGROUP_USERS:
				return ((InternalEList)getUsergroupUsers()).basicRemove(otherEnd, msgs);
			case SDOPackage.USER__FORUMS:
				return ((InternalEList)getForums()).basicRemove(otherEnd, msgs);
			case SDOPackage.USER__TOPICS:
				return ((InternalEList)getTopics()).basicRemove(otherEnd, msgs);
			case SDOPackage.USER__POSTS:
				return ((InternalEList)getPosts()).basicRemove(otherEnd, msgs);
			case SDOPackage.USER__SUBSCRIPTION:
				return ((InternalEList)getSubscription()).basicRemove(otherEnd, msgs);
			case SDOPackage.USER__TODO_USER:
				return ((InternalEList)getTodo_User()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.USER__ID:
				return new Integer(getId());
			case SDOPackage.USER__USERID:
				return getUserid();
			case SDOPackage.USER__NAME:
				return getName();
			case SDOPackage.USER__EMAIL:
				return getEmail();
			case SDOPackage.USER__PHONE:
				return getPhone();
			case SDOPackage.USER__GROUP_USER_ROLES:
				return getGroupUserRoles();
			case SDOPackage.USER__USER_RELATIONSHIPS_USER:
				return getUserRelationships_User();
			case SDOPackage.USER__USERGROUP_USERS:
				return getUsergroupUsers();
			case SDOPackage.USER__FORUMS:
				return getForums();
			case SDOPackage.USER__TOPICS:
				return getTopics();
			case SDOPackage.USER__POSTS:
				return getPosts();
			case SDOPackage.USER__SUBSCRIPTION:
				return getSubscription();
			case SDOPackage.USER__EMAIL_FORMAT_ID:
				return new Integer(getEmailFormatId());
			case SDOPackage.USER__SUBSCRIPTION_FREQUENCY_ID:
				return new Integer(getSubscriptionFrequencyId());
			case SDOPackage.USER__TODO_USER:
				return getTodo_User();
			case SDOPackage.USER__USER_STATUS_ID:
				return new Short(getUserStatusId());
			case SDOPackage.USER__USER_STATUS:
				return getUserStatus();
			case SDOPackage.USER__LOGINID:
				return getLoginid();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.USER__ID:
				setId(((Integer)newValue).intValue());
				return;
			case SDOPackage.USER__USERID:
				setUserid((String)newValue);
				return;
			case SDOPackage.USER__NAME:
				setName((String)newValue);
				return;
			case SDOPackage.USER__EMAIL:
				setEmail((String)newValue);
				return;
			case SDOPackage.USER__PHONE:
				setPhone((String)newValue);
				return;
			case SDOPackage.USER__GROUP_USER_ROLES:
				getGroupUserRoles().clear();
				getGroupUserRoles().addAll((Collection)newValue);
				return;
			case SDOPackage.USER__USER_RELATIONSHIPS_USER:
				getUserRelationships_User().clear();
				getUserRelationships_User().addAll((Collection)newValue);
				return;
			case SDOPackage.USER__USERGROUP_USERS:
				getUsergroupUsers().clear();
				getUsergroupUsers().addAll((Collection)newValue);
				return;
			case SDOPackage.USER__FORUMS:
				getForums().clear();
				getForums().addAll((Collection)newValue);
				return;
			case SDOPackage.USER__TOPICS:
				getTopics().clear();
				getTopics().addAll((Collection)newValue);
				return;
			case SDOPackage.USER__POSTS:
				getPosts().clear();
				getPosts().addAll((Collection)newValue);
				return;
			case SDOPackage.USER__SUBSCRIPTION:
				getSubscription().clear();
				getSubscription().addAll((Collection)newValue);
				return;
			case SDOPackage.USER__EMAIL_FORMAT_ID:
				setEmailFormatId(((Integer)newValue).intValue());
				return;
			case SDOPackage.USER__SUBSCRIPTION_FREQUENCY_ID:
				setSubscriptionFrequencyId(((Integer)newValue).intValue());
				return;
			case SDOPackage.USER__TODO_USER:
				getTodo_User().clear();
				getTodo_User().addAll((Collection)newValue);
				return;
			case SDOPackage.USER__USER_STATUS_ID:
				setUserStatusId(((Short)newValue).shortValue());
				return;
			case SDOPackage.USER__USER_STATUS:
				setUserStatus((UserStatus)newValue);
				return;
			case SDOPackage.USER__LOGINID:
				setLoginid((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.USER__ID:
				setId(ID_EDEFAULT);
				return;
			case SDOPackage.USER__USERID:
				setUserid(USERID_EDEFAULT);
				return;
			case SDOPackage.USER__NAME:
				setName(NAME_EDEFAULT);
				return;
			case SDOPackage.USER__EMAIL:
				setEmail(EMAIL_EDEFAULT);
				return;
			case SDOPackage.USER__PHONE:
				setPhone(PHONE_EDEFAULT);
				return;
			case SDOPackage.USER__GROUP_USER_ROLES:
				getGroupUserRoles().clear();
				return;
			case SDOPackage.USER__USER_RELATIONSHIPS_USER:
				getUserRelationships_User().clear();
				return;
			case SDOPackage.USER__USERGROUP_USERS:
				getUsergroupUsers().clear();
				return;
			case SDOPackage.USER__FORUMS:
				getForums().clear();
				return;
			case SDOPackage.USER__TOPICS:
				getTopics().clear();
				return;
			case SDOPackage.USER__POSTS:
				getPosts().clear();
				return;
			case SDOPackage.USER__SUBSCRIPTION:
				getSubscription().clear();
				return;
			case SDOPackage.USER__EMAIL_FORMAT_ID:
				setEmailFormatId(EMAIL_FORMAT_ID_EDEFAULT);
				return;
			case SDOPackage.USER__SUBSCRIPTION_FREQUENCY_ID:
				setSubscriptionFrequencyId(SUBSCRIPTION_FREQUENCY_ID_EDEFAULT);
				return;
			case SDOPackage.USER__TODO_USER:
				getTodo_User().clear();
				return;
			case SDOPackage.USER__USER_STATUS_ID:
				setUserStatusId(USER_STATUS_ID_EDEFAULT);
				return;
			case SDOPackage.USER__USER_STATUS:
				setUserStatusId(USER_STATUS_ID_EDEFAULT);
				return;
			case SDOPackage.USER__LOGINID:
				setLoginid(LOGINID_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.USER__ID:
				return id != ID_EDEFAULT;
			case SDOPackage.USER__USERID:
				return USERID_EDEFAULT == null ? userid != null : !USERID_EDEFAULT.equals(userid);
			case SDOPackage.USER__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case SDOPackage.USER__EMAIL:
				return EMAIL_EDEFAULT == null ? email != null : !EMAIL_EDEFAULT.equals(email);
			case SDOPackage.USER__PHONE:
				return PHONE_EDEFAULT == null ? phone != null : !PHONE_EDEFAULT.equals(phone);
			case SDOPackage.USER__GROUP_USER_ROLES:
				return groupUserRoles != null && !groupUserRoles.isEmpty();
			case SDOPackage.USER__USER_RELATIONSHIPS_USER:
				return userRelationships_User != null && !userRelationships_User.isEmpty();
			case SDOPackage.USER__USERGROUP_USERS:
				return usergroupUsers != null && !usergroupUsers.isEmpty();
			case SDOPackage.USER__FORUMS:
				return forums != null && !forums.isEmpty();
			case SDOPackage.USER__TOPICS:
				return topics != null && !topics.isEmpty();
			case SDOPackage.USER__POSTS:
				return posts != null && !posts.isEmpty();
			case SDOPackage.USER__SUBSCRIPTION:
				return subscription != null && !subscription.isEmpty();
			case SDOPackage.USER__EMAIL_FORMAT_ID:
				return emailFormatId != EMAIL_FORMAT_ID_EDEFAULT;
			case SDOPackage.USER__SUBSCRIPTION_FREQUENCY_ID:
				return subscriptionFrequencyId != SUBSCRIPTION_FREQUENCY_ID_EDEFAULT;
			case SDOPackage.USER__TODO_USER:
				return todo_User != null && !todo_User.isEmpty();
			case SDOPackage.USER__USER_STATUS_ID:
				return userStatusId != USER_STATUS_ID_EDEFAULT;
			case SDOPackage.USER__USER_STATUS:
				return USER_STATUS_EDEFAULT == null ? getUserStatus() != null : !USER_STATUS_EDEFAULT.equals(getUserStatus());
			case SDOPackage.USER__LOGINID:
				return LOGINID_EDEFAULT == null ? loginid != null : !LOGINID_EDEFAULT.equals(loginid);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", userid: ");
		result.append(userid);
		result.append(", name: ");
		result.append(name);
		result.append(", email: ");
		result.append(email);
		result.append(", phone: ");
		result.append(phone);
		result.append(", emailFormatId: ");
		result.append(emailFormatId);
		result.append(", subscriptionFrequencyId: ");
		result.append(subscriptionFrequencyId);
		result.append(", userStatusId: ");
		result.append(userStatusId);
		result.append(", loginid: ");
		result.append(loginid);
		result.append(')');
		return result.toString();
	}

} // UserImpl
