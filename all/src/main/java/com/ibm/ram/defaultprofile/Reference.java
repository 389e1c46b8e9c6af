package com.ibm.ram.defaultprofile;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Reference</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.Reference#getValue <em>Value</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Reference#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Reference#getElement <em>Element</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.Reference#getReferenceKind <em>Reference Kind</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getReference()
 * @model
 * @generated
 */
public interface Reference extends EObject {
	/**
	 * Returns the value of the '<em><b>Value</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Value</em>' attribute.
	 * @see #setValue(String)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getReference_Value()
	 * @model required="true"
	 * @generated
	 */
	String getValue();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Reference#getValue <em>Value</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Value</em>' attribute.
	 * @see #getValue()
	 * @generated
	 */
	void setValue(String value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' containment reference.
	 * @see #setDescription(Description)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getReference_Description()
	 * @model type="com.ibm.ram.defaultprofile.Description" containment="true"
	 * @generated
	 */
	Description getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Reference#getDescription <em>Description</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' containment reference.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(Description value);

	/**
	 * Returns the value of the '<em><b>Element</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Element</em>' reference.
	 * @see #setElement(EObject)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getReference_Element()
	 * @model type="org.eclipse.emf.ecore.EObject"
	 * @generated
	 */
	EObject getElement();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Reference#getElement <em>Element</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Element</em>' reference.
	 * @see #getElement()
	 * @generated
	 */
	void setElement(EObject value);

	/**
	 * Returns the value of the '<em><b>Reference Kind</b></em>' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Reference Kind</em>' containment reference.
	 * @see #setReferenceKind(ReferenceKind)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getReference_ReferenceKind()
	 * @model type="com.ibm.ram.defaultprofile.ReferenceKind" containment="true" required="true"
	 * @generated
	 */
	ReferenceKind getReferenceKind();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.Reference#getReferenceKind <em>Reference Kind</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Reference Kind</em>' containment reference.
	 * @see #getReferenceKind()
	 * @generated
	 */
	void setReferenceKind(ReferenceKind value);

} // Reference
