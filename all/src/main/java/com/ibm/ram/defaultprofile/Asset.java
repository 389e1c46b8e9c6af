package com.ibm.ram.defaultprofile;

import java.util.Date;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Asset</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.Asset#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Asset#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Asset#getDate <em>Date</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Asset#getState <em>State</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Asset#getVersion <em>Version</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Asset#getAccessRights <em>Access Rights</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Asset#getShortDescription <em>Short Description</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Asset#getClassification <em>Classification</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Asset#getSolution <em>Solution</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Asset#getUsage <em>Usage</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Asset#getRelatedAsset <em>Related Asset</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Asset#getProfile <em>Profile</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Asset#getDescription <em>Description</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset()
 * @model
 * @generated
 */
public interface Asset extends EObject {
	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Asset#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset_Id()
	 * @model required="true"
	 * @generated
	 */
	String getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Asset#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(String value);

	/**
	 * Returns the value of the '<em><b>Date</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Date</em>' attribute.
	 * @see #setDate(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset_Date()
	 * @model
	 * @generated
	 */
	String getDate();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Asset#getDate <em>Date</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Date</em>' attribute.
	 * @see #getDate()
	 * @generated
	 */
	void setDate(String value);

	/**
	 * Returns the value of the '<em><b>State</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>State</em>' attribute.
	 * @see #setState(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset_State()
	 * @model
	 * @generated
	 */
	String getState();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Asset#getState <em>State</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>State</em>' attribute.
	 * @see #getState()
	 * @generated
	 */
	void setState(String value);

	/**
	 * Returns the value of the '<em><b>Version</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Version</em>' attribute.
	 * @see #setVersion(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset_Version()
	 * @model
	 * @generated
	 */
	String getVersion();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Asset#getVersion <em>Version</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Version</em>' attribute.
	 * @see #getVersion()
	 * @generated
	 */
	void setVersion(String value);

	/**
	 * Returns the value of the '<em><b>Access Rights</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Access Rights</em>' attribute.
	 * @see #setAccessRights(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset_AccessRights()
	 * @model
	 * @generated
	 */
	String getAccessRights();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Asset#getAccessRights <em>Access Rights</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Access Rights</em>' attribute.
	 * @see #getAccessRights()
	 * @generated
	 */
	void setAccessRights(String value);

	/**
	 * Returns the value of the '<em><b>Short Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Short Description</em>' attribute.
	 * @see #setShortDescription(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset_ShortDescription()
	 * @model
	 * @generated
	 */
	String getShortDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Asset#getShortDescription <em>Short Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Short Description</em>' attribute.
	 * @see #getShortDescription()
	 * @generated
	 */
	void setShortDescription(String value);

	/**
	 * Returns the value of the '<em><b>Classification</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Classification</em>' containment reference.
	 * @see #setClassification(Classification)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset_Classification()
	 * @model type="com.ibm.ram.defaultprofile.Classification" containment="true"
	 * @generated
	 */
	Classification getClassification();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Asset#getClassification <em>Classification</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Classification</em>' containment reference.
	 * @see #getClassification()
	 * @generated
	 */
	void setClassification(Classification value);

	/**
	 * Returns the value of the '<em><b>Solution</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Solution</em>' containment reference.
	 * @see #setSolution(Solution)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset_Solution()
	 * @model type="com.ibm.ram.defaultprofile.Solution" containment="true" required="true"
	 * @generated
	 */
	Solution getSolution();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Asset#getSolution <em>Solution</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Solution</em>' containment reference.
	 * @see #getSolution()
	 * @generated
	 */
	void setSolution(Solution value);

	/**
	 * Returns the value of the '<em><b>Usage</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Usage</em>' containment reference.
	 * @see #setUsage(Usage)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset_Usage()
	 * @model type="com.ibm.ram.defaultprofile.Usage" containment="true"
	 * @generated
	 */
	Usage getUsage();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Asset#getUsage <em>Usage</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Usage</em>' containment reference.
	 * @see #getUsage()
	 * @generated
	 */
	void setUsage(Usage value);

	/**
	 * Returns the value of the '<em><b>Related Asset</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.RelatedAsset}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Related Asset</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset_RelatedAsset()
	 * @model type="com.ibm.ram.defaultprofile.RelatedAsset" containment="true"
	 * @generated
	 */
	EList getRelatedAsset();

	/**
	 * Returns the value of the '<em><b>Profile</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Profile</em>' containment reference.
	 * @see #setProfile(Profile)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset_Profile()
	 * @model type="com.ibm.ram.defaultprofile.Profile" containment="true" required="true"
	 * @generated
	 */
	Profile getProfile();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Asset#getProfile <em>Profile</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Profile</em>' containment reference.
	 * @see #getProfile()
	 * @generated
	 */
	void setProfile(Profile value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' containment reference.
	 * @see #setDescription(Description)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getAsset_Description()
	 * @model type="com.ibm.ram.defaultprofile.Description" containment="true"
	 * @generated
	 */
	Description getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Asset#getDescription <em>Description</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' containment reference.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(Description value);

	/**
	 * <!-- begin-user-doc -->
	 * Sets the date of the asset, written in the ISO form of {@link #getDataAsDate()}.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	void setDate(Date date);

	/**
	 * <!-- begin-user-doc -->
	 * The date of the asset as a date, or null if it has none or it is not in the ISO form yyyy-MM-ddTHH:mm:ss.SSSZ.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	Date getDataAsDate();

} // Asset
