package com.ibm.ram.defaultprofile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Descriptor Group</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.DescriptorGroup#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.DescriptorGroup#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.DescriptorGroup#getContainer <em>Container</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.DescriptorGroup#getContains <em>Contains</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.DescriptorGroup#getNodeDescriptor <em>Node Descriptor</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.DescriptorGroup#getFreeFormValue <em>Free Form Value</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.DescriptorGroup#getFreeFormDescriptor <em>Free Form Descriptor</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.DescriptorGroup#getArtifact <em>Artifact</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.DescriptorGroup#getClassificationSchema <em>Classification Schema</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getDescriptorGroup()
 * @model
 * @generated
 */
public interface DescriptorGroup extends EObject {
	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getDescriptorGroup_Name()
	 * @model
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' containment reference.
	 * @see #setDescription(Description)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getDescriptorGroup_Description()
	 * @model type="com.ibm.ram.defaultprofile.Description" containment="true"
	 * @generated
	 */
	Description getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getDescription <em>Description</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' containment reference.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(Description value);

	/**
	 * Returns the value of the '<em><b>Container</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getContains <em>Contains</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Container</em>' container reference.
	 * @see #setContainer(DescriptorGroup)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getDescriptorGroup_Container()
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getContains
	 * @model type="com.ibm.ram.defaultprofile.DescriptorGroup" opposite="contains"
	 * @generated
	 */
	DescriptorGroup getContainer();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getContainer <em>Container</em>}' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Container</em>' container reference.
	 * @see #getContainer()
	 * @generated
	 */
	void setContainer(DescriptorGroup value);

	/**
	 * Returns the value of the '<em><b>Contains</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.DescriptorGroup}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getContainer <em>Container</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Contains</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getDescriptorGroup_Contains()
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getContainer
	 * @model type="com.ibm.ram.defaultprofile.DescriptorGroup" opposite="container" containment="true"
	 * @generated
	 */
	EList getContains();

	/**
	 * Returns the value of the '<em><b>Node Descriptor</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.NodeDescriptor}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Node Descriptor</em>' reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getDescriptorGroup_NodeDescriptor()
	 * @model type="com.ibm.ram.defaultprofile.NodeDescriptor"
	 * @generated
	 */
	EList getNodeDescriptor();

	/**
	 * Returns the value of the '<em><b>Free Form Value</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.FreeFormValue}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Free Form Value</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getDescriptorGroup_FreeFormValue()
	 * @model type="com.ibm.ram.defaultprofile.FreeFormValue" containment="true"
	 * @generated
	 */
	EList getFreeFormValue();

	/**
	 * Returns the value of the '<em><b>Free Form Descriptor</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.FreeFormDescriptor}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Free Form Descriptor</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getDescriptorGroup_FreeFormDescriptor()
	 * @model type="com.ibm.ram.defaultprofile.FreeFormDescriptor" containment="true"
	 * @generated
	 */
	EList getFreeFormDescriptor();

	/**
	 * Returns the value of the '<em><b>Artifact</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Artifact</em>' reference.
	 * @see #setArtifact(Artifact)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getDescriptorGroup_Artifact()
	 * @model type="com.ibm.ram.defaultprofile.Artifact"
	 * @generated
	 */
	Artifact getArtifact();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.DescriptorGroup#getArtifact <em>Artifact</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Artifact</em>' reference.
	 * @see #getArtifact()
	 * @generated
	 */
	void setArtifact(Artifact value);

	/**
	 * Returns the value of the '<em><b>Classification Schema</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.ClassificationSchema}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Classification Schema</em>' reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getDescriptorGroup_ClassificationSchema()
	 * @model type="com.ibm.ram.defaultprofile.ClassificationSchema"
	 * @generated
	 */
	EList getClassificationSchema();

} // DescriptorGroup
