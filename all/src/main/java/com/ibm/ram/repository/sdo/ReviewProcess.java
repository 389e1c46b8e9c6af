package com.ibm.ram.repository.sdo;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Review Process</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ReviewProcess#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ReviewProcess#getGroupId <em>Group Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ReviewProcess#getOrder <em>Order</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ReviewProcess#getReviewInfoXML <em>Review Info XML</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ReviewProcess#getResourceGroup <em>Resource Group</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getReviewProcess()
 * @model
 * @generated
 */
public interface ReviewProcess extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getReviewProcess_Id()
	 * @model required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ReviewProcess#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(int value);

	/**
	 * Returns the value of the '<em><b>Group Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Group Id</em>' attribute.
	 * @see #setGroupId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getReviewProcess_GroupId()
	 * @model required="true"
	 * @generated
	 */
	int getGroupId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ReviewProcess#getGroupId <em>Group Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Group Id</em>' attribute.
	 * @see #getGroupId()
	 * @generated
	 */
	void setGroupId(int value);

	/**
	 * Returns the value of the '<em><b>Order</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Order</em>' attribute.
	 * @see #setOrder(double)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getReviewProcess_Order()
	 * @model required="true"
	 * @generated
	 */
	double getOrder();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ReviewProcess#getOrder <em>Order</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Order</em>' attribute.
	 * @see #getOrder()
	 * @generated
	 */
	void setOrder(double value);

	/**
	 * Returns the value of the '<em><b>Review Info XML</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Review Info XML</em>' attribute.
	 * @see #setReviewInfoXML(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getReviewProcess_ReviewInfoXML()
	 * @model required="true"
	 * @generated
	 */
	String getReviewInfoXML();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ReviewProcess#getReviewInfoXML <em>Review Info XML</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Review Info XML</em>' attribute.
	 * @see #getReviewInfoXML()
	 * @generated
	 */
	void setReviewInfoXML(String value);

	/**
	 * Returns the value of the '<em><b>Resource Group</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ResourceGroup#getReviewProcesses <em>Review Processes</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Resource Group</em>' reference.
	 * @see #setResourceGroup(ResourceGroup)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getReviewProcess_ResourceGroup()
	 * @see com.ibm.ram.repository.sdo.ResourceGroup#getReviewProcesses
	 * @model type="com.ibm.ram.repository.sdo.ResourceGroup" opposite="reviewProcesses" required="true"
	 * @generated
	 */
	ResourceGroup getResourceGroup();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ReviewProcess#getResourceGroup <em>Resource Group</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Resource Group</em>' reference.
	 * @see #getResourceGroup()
	 * @generated
	 */
	void setResourceGroup(ResourceGroup value);

} // ReviewProcess
