package com.ibm.ram.defaultprofile;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Node Descriptor</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.NodeDescriptor#isExclusive <em>Exclusive</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.NodeDescriptor#getGeneral <em>General</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.NodeDescriptor#getSpecific <em>Specific</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getNodeDescriptor()
 * @model
 * @generated
 */
public interface NodeDescriptor extends Descriptor {
	/**
	 * Returns the value of the '<em><b>Exclusive</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Exclusive</em>' attribute.
	 * @see #setExclusive(boolean)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getNodeDescriptor_Exclusive()
	 * @model
	 * @generated
	 */
	boolean isExclusive();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.NodeDescriptor#isExclusive <em>Exclusive</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Exclusive</em>' attribute.
	 * @see #isExclusive()
	 * @generated
	 */
	void setExclusive(boolean value);

	/**
	 * Returns the value of the '<em><b>General</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.defaultprofile.NodeDescriptor#getSpecific <em>Specific</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>General</em>' container reference.
	 * @see #setGeneral(NodeDescriptor)
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getNodeDescriptor_General()
	 * @see com.ibm.ram.defaultprofile.NodeDescriptor#getSpecific
	 * @model type="com.ibm.ram.defaultprofile.NodeDescriptor" opposite="specific"
	 * @generated
	 */
	NodeDescriptor getGeneral();

	/**
	 * Sets the value of the '{@link com.ibm.ram.defaultprofile.NodeDescriptor#getGeneral <em>General</em>}' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>General</em>' container reference.
	 * @see #getGeneral()
	 * @generated
	 */
	void setGeneral(NodeDescriptor value);

	/**
	 * Returns the value of the '<em><b>Specific</b></em>' containment reference list.
	 * The list contents are of type {@link com.ibm.ram.defaultprofile.NodeDescriptor}.
	 * The default value is <code>""</code>.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.defaultprofile.NodeDescriptor#getGeneral <em>General</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Specific</em>' containment reference list.
	 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage#getNodeDescriptor_Specific()
	 * @see com.ibm.ram.defaultprofile.NodeDescriptor#getGeneral
	 * @model type="com.ibm.ram.defaultprofile.NodeDescriptor" opposite="general" containment="true" default=""
	 * @generated
	 */
	EList<NodeDescriptor> getSpecific();

} // NodeDescriptor
