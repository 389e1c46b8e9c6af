package com.ibm.ram.repository.sdo;

import java.sql.Timestamp;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Forum</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getOwnerId <em>Owner Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getLastUpdated <em>Last Updated</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getProblemConfigId <em>Problem Config Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getMetadata <em>Metadata</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getProblemConfig <em>Problem Config</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getOwner <em>Owner</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getTopics <em>Topics</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getForumAssets <em>Forum Assets</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getCollision <em>Collision</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getPrivateFlag <em>Private Flag</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#isPrivate <em>Private</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Forum#getProblemTrackingQueries <em>Problem Tracking Queries</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum()
 * @model
 * @generated
 */
public interface Forum extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_Id()
	 * @model required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Forum#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(int value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Forum#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Owner Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Owner Id</em>' attribute.
	 * @see #setOwnerId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_OwnerId()
	 * @model required="true"
	 * @generated
	 */
	int getOwnerId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Forum#getOwnerId <em>Owner Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Owner Id</em>' attribute.
	 * @see #getOwnerId()
	 * @generated
	 */
	void setOwnerId(int value);

	/**
	 * Returns the value of the '<em><b>Last Updated</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Last Updated</em>' attribute.
	 * @see #setLastUpdated(Timestamp)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_LastUpdated()
	 * @model required="true"
	 * @generated
	 */
	Timestamp getLastUpdated();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Forum#getLastUpdated <em>Last Updated</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Last Updated</em>' attribute.
	 * @see #getLastUpdated()
	 * @generated
	 */
	void setLastUpdated(Timestamp value);

	/**
	 * Returns the value of the '<em><b>Problem Config Id</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Problem Config Id</em>' attribute.
	 * @see #setProblemConfigId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_ProblemConfigId()
	 * @model default="-1" required="true"
	 * @generated
	 */
	int getProblemConfigId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Forum#getProblemConfigId <em>Problem Config Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Problem Config Id</em>' attribute.
	 * @see #getProblemConfigId()
	 * @generated
	 */
	void setProblemConfigId(int value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' attribute.
	 * @see #setDescription(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_Description()
	 * @model required="true"
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Forum#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Metadata</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Metadata</em>' attribute.
	 * @see #setMetadata(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_Metadata()
	 * @model required="true"
	 * @generated
	 */
	String getMetadata();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Forum#getMetadata <em>Metadata</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Metadata</em>' attribute.
	 * @see #getMetadata()
	 * @generated
	 */
	void setMetadata(String value);

	/**
	 * Returns the value of the '<em><b>Problem Config</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getForums <em>Forums</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Problem Config</em>' reference.
	 * @see #setProblemConfig(ProblemTrackingConfiguration)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_ProblemConfig()
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingConfiguration#getForums
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingConfiguration" opposite="forums"
	 * @generated
	 */
	ProblemTrackingConfiguration getProblemConfig();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Forum#getProblemConfig <em>Problem Config</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Problem Config</em>' reference.
	 * @see #getProblemConfig()
	 * @generated
	 */
	void setProblemConfig(ProblemTrackingConfiguration value);

	/**
	 * Returns the value of the '<em><b>Owner</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.User#getForums <em>Forums</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Owner</em>' reference.
	 * @see #setOwner(User)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_Owner()
	 * @see com.ibm.ram.repository.sdo.User#getForums
	 * @model type="com.ibm.ram.repository.sdo.User" opposite="forums" required="true"
	 * @generated
	 */
	User getOwner();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Forum#getOwner <em>Owner</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Owner</em>' reference.
	 * @see #getOwner()
	 * @generated
	 */
	void setOwner(User value);

	/**
	 * Returns the value of the '<em><b>Topics</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Topic}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Topic#getForum <em>Forum</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Topics</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_Topics()
	 * @see com.ibm.ram.repository.sdo.Topic#getForum
	 * @model type="com.ibm.ram.repository.sdo.Topic" opposite="forum"
	 * @generated
	 */
	EList getTopics();

	/**
	 * Returns the value of the '<em><b>Forum Assets</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ForumAsset}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ForumAsset#getForum <em>Forum</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Forum Assets</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_ForumAssets()
	 * @see com.ibm.ram.repository.sdo.ForumAsset#getForum
	 * @model type="com.ibm.ram.repository.sdo.ForumAsset" opposite="forum" lower="1"
	 * @generated
	 */
	EList getForumAssets();

	/**
	 * Returns the value of the '<em><b>Collision</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Collision</em>' attribute.
	 * @see #setCollision(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_Collision()
	 * @model required="true"
	 * @generated
	 */
	int getCollision();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Forum#getCollision <em>Collision</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Collision</em>' attribute.
	 * @see #getCollision()
	 * @generated
	 */
	void setCollision(int value);

	/**
	 * Returns the value of the '<em><b>Private Flag</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Private Flag</em>' attribute.
	 * @see #setPrivateFlag(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_PrivateFlag()
	 * @model required="true"
	 * @generated
	 */
	String getPrivateFlag();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Forum#getPrivateFlag <em>Private Flag</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Private Flag</em>' attribute.
	 * @see #getPrivateFlag()
	 * @generated
	 */
	void setPrivateFlag(String value);

	/**
	 * Returns the value of the '<em><b>Private</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Private</em>' attribute.
	 * @see #setPrivate(boolean)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_Private()
	 * @model transient="true" volatile="true" derived="true" required="true"
	 * @generated
	 */
	boolean isPrivate();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Forum#isPrivate <em>Private</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Private</em>' attribute.
	 * @see #isPrivate()
	 * @generated
	 */
	void setPrivate(boolean value);

	/**
	 * Returns the value of the '<em><b>Problem Tracking Queries</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getForum <em>Forum</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Problem Tracking Queries</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getForum_ProblemTrackingQueries()
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getForum
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingQueryForum" opposite="forum"
	 * @generated
	 */
	EList getProblemTrackingQueries();

} // Forum
