package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.emf.UserStatus;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>User</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getUserid <em>Userid</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getEmail <em>Email</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getPhone <em>Phone</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getGroupUserRoles <em>Group User Roles</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getUserRelationships_User <em>User Relationships User</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getUsergroupUsers <em>Usergroup Users</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getForums <em>Forums</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getTopics <em>Topics</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getPosts <em>Posts</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getSubscription <em>Subscription</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getEmailFormatId <em>Email Format Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getSubscriptionFrequencyId <em>Subscription Frequency Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getTodo_User <em>Todo User</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getUserStatusId <em>User Status Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getUserStatus <em>User Status</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.User#getLoginid <em>Loginid</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser()
 * @model
 * @generated
 */
public interface User extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_Id()
	 * @model default="-1" required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.User#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(int value);

	/**
	 * Returns the value of the '<em><b>Userid</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Userid</em>' attribute.
	 * @see #setUserid(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_Userid()
	 * @model required="true"
	 * @generated
	 */
	String getUserid();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.User#getUserid <em>Userid</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Userid</em>' attribute.
	 * @see #getUserid()
	 * @generated
	 */
	void setUserid(String value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.User#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Email</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Email</em>' attribute.
	 * @see #setEmail(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_Email()
	 * @model required="true"
	 * @generated
	 */
	String getEmail();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.User#getEmail <em>Email</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Email</em>' attribute.
	 * @see #getEmail()
	 * @generated
	 */
	void setEmail(String value);

	/**
	 * Returns the value of the '<em><b>Phone</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Phone</em>' attribute.
	 * @see #setPhone(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_Phone()
	 * @model required="true"
	 * @generated
	 */
	String getPhone();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.User#getPhone <em>Phone</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Phone</em>' attribute.
	 * @see #getPhone()
	 * @generated
	 */
	void setPhone(String value);

	/**
	 * Returns the value of the '<em><b>Group User Roles</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.GroupUserRole}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.GroupUserRole#getUser_GroupUserRole <em>User Group User Role</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Group User Roles</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_GroupUserRoles()
	 * @see com.ibm.ram.repository.sdo.GroupUserRole#getUser_GroupUserRole
	 * @model type="com.ibm.ram.repository.sdo.GroupUserRole" opposite="user_GroupUserRole"
	 * @generated
	 */
	EList<GroupUserRole> getGroupUserRoles();

	/**
	 * Returns the value of the '<em><b>User Relationships User</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.UserRelationship}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.UserRelationship#getUser <em>User</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Relationships User</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_UserRelationships_User()
	 * @see com.ibm.ram.repository.sdo.UserRelationship#getUser
	 * @model type="com.ibm.ram.repository.sdo.UserRelationship" opposite="user"
	 * @generated
	 */
	EList getUserRelationships_User();

	/**
	 * Returns the value of the '<em><b>Usergroup Users</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.UserGroup_User}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.UserGroup_User#getUser <em>User</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usergroup Users</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_UsergroupUsers()
	 * @see com.ibm.ram.repository.sdo.UserGroup_User#getUser
	 * @model type="com.ibm.ram.repository.sdo.UserGroup_User" opposite="user"
	 * @generated
	 */
	EList<UserGroup_User> getUsergroupUsers();

	/**
	 * Returns the value of the '<em><b>Forums</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Forum}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Forum#getOwner <em>Owner</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Forums</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_Forums()
	 * @see com.ibm.ram.repository.sdo.Forum#getOwner
	 * @model type="com.ibm.ram.repository.sdo.Forum" opposite="owner"
	 * @generated
	 */
	EList getForums();

	/**
	 * Returns the value of the '<em><b>Topics</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Topic}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Topic#getAuthor <em>Author</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Topics</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_Topics()
	 * @see com.ibm.ram.repository.sdo.Topic#getAuthor
	 * @model type="com.ibm.ram.repository.sdo.Topic" opposite="author"
	 * @generated
	 */
	EList getTopics();

	/**
	 * Returns the value of the '<em><b>Posts</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Post}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Post#getAuthor <em>Author</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Posts</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_Posts()
	 * @see com.ibm.ram.repository.sdo.Post#getAuthor
	 * @model type="com.ibm.ram.repository.sdo.Post" opposite="author"
	 * @generated
	 */
	EList getPosts();

	/**
	 * Returns the value of the '<em><b>Subscription</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Subscription}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Subscription#getUser <em>User</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Subscription</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_Subscription()
	 * @see com.ibm.ram.repository.sdo.Subscription#getUser
	 * @model type="com.ibm.ram.repository.sdo.Subscription" opposite="user"
	 * @generated
	 */
	EList getSubscription();

	/**
	 * Returns the value of the '<em><b>Email Format Id</b></em>' attribute.
	 * The default value is <code>"1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Email Format Id</em>' attribute.
	 * @see #setEmailFormatId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_EmailFormatId()
	 * @model default="1" required="true"
	 * @generated
	 */
	int getEmailFormatId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.User#getEmailFormatId <em>Email Format Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Email Format Id</em>' attribute.
	 * @see #getEmailFormatId()
	 * @generated
	 */
	void setEmailFormatId(int value);

	/**
	 * Returns the value of the '<em><b>Subscription Frequency Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Subscription Frequency Id</em>' attribute.
	 * @see #setSubscriptionFrequencyId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_SubscriptionFrequencyId()
	 * @model required="true"
	 * @generated
	 */
	int getSubscriptionFrequencyId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.User#getSubscriptionFrequencyId <em>Subscription Frequency Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Subscription Frequency Id</em>' attribute.
	 * @see #getSubscriptionFrequencyId()
	 * @generated
	 */
	void setSubscriptionFrequencyId(int value);

	/**
	 * Returns the value of the '<em><b>Todo User</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ToDo}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ToDo#getRequestUser <em>Request User</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Todo User</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_Todo_User()
	 * @see com.ibm.ram.repository.sdo.ToDo#getRequestUser
	 * @model type="com.ibm.ram.repository.sdo.ToDo" opposite="requestUser"
	 * @generated
	 */
	EList getTodo_User();

	/**
	 * Returns the value of the '<em><b>User Status Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Status Id</em>' attribute.
	 * @see #setUserStatusId(short)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_UserStatusId()
	 * @model required="true"
	 * @generated
	 */
	short getUserStatusId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.User#getUserStatusId <em>User Status Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Status Id</em>' attribute.
	 * @see #getUserStatusId()
	 * @generated
	 */
	void setUserStatusId(short value);

	/**
	 * Returns the value of the '<em><b>User Status</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User Status</em>' attribute.
	 * @see #setUserStatus(UserStatus)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_UserStatus()
	 * @model transient="true" volatile="true" derived="true" required="true"
	 * @generated
	 */
	UserStatus getUserStatus();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.User#getUserStatus <em>User Status</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User Status</em>' attribute.
	 * @see #getUserStatus()
	 * @generated
	 */
	void setUserStatus(UserStatus value);

	/**
	 * Returns the value of the '<em><b>Loginid</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Loginid</em>' attribute.
	 * @see #setLoginid(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getUser_Loginid()
	 * @model required="true"
	 * @generated
	 */
	String getLoginid();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.User#getLoginid <em>Loginid</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Loginid</em>' attribute.
	 * @see #getLoginid()
	 * @generated
	 */
	void setLoginid(String value);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	EmailFormat getEmailFormat();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	void setEmailFormat(EmailFormat emailFormat);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	SubscriptionFrequency getSubscriptionFrequency();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	void setSubscriptionFrequency(SubscriptionFrequency subscriptionFrequency);

} // User
