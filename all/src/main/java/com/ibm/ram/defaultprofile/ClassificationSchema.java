package com.ibm.ram.defaultprofile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Classification Schema</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.ClassificationSchema#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.ClassificationSchema#getDescriptor <em>Descriptor</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.ClassificationSchema#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.ClassificationSchema#getProfile <em>Profile</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getClassificationSchema()
 * @model
 * @generated
 */
public interface ClassificationSchema extends EObject {
	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getClassificationSchema_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.ClassificationSchema#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Descriptor</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.Descriptor}.
	 * The default value is <code>""</code>.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.defaultprofile.Descriptor#getClassificationSchema <em>Classification Schema</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Descriptor</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getClassificationSchema_Descriptor()
	 * @see com.ibm.ram.defaultprofile.Descriptor#getClassificationSchema
	 * @model type="com.ibm.ram.defaultprofile.Descriptor" opposite="classificationSchema" containment="true" default=""
	 * @generated
	 */
	EList<Descriptor> getDescriptor();

	/**
	 * Returns the value of the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' containment reference.
	 * @see #setDescription(Description)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getClassificationSchema_Description()
	 * @model type="com.ibm.ram.defaultprofile.Description" containment="true"
	 * @generated
	 */
	Description getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.ClassificationSchema#getDescription <em>Description</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' containment reference.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(Description value);

	/**
	 * Returns the value of the '<em><b>Profile</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Profile</em>' reference.
	 * @see #setProfile(Profile)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getClassificationSchema_Profile()
	 * @model type="com.ibm.ram.defaultprofile.Profile"
	 * @generated
	 */
	Profile getProfile();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.ClassificationSchema#getProfile <em>Profile</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Profile</em>' reference.
	 * @see #getProfile()
	 * @generated
	 */
	void setProfile(Profile value);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	void addDescriptor(Descriptor descriptor);

} // ClassificationSchema
