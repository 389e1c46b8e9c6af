package com.ibm.ram.repository.sdo;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Problem Tracking Query Forum</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getQueryId <em>Query Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getForumId <em>Forum Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getOrder <em>Order</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getForum <em>Forum</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getQuery <em>Query</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQueryForum()
 * @model
 * @generated
 */
public interface ProblemTrackingQueryForum extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Query Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Query Id</em>' attribute.
	 * @see #setQueryId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQueryForum_QueryId()
	 * @model required="true"
	 * @generated
	 */
	int getQueryId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getQueryId <em>Query Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Query Id</em>' attribute.
	 * @see #getQueryId()
	 * @generated
	 */
	void setQueryId(int value);

	/**
	 * Returns the value of the '<em><b>Forum Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Forum Id</em>' attribute.
	 * @see #setForumId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQueryForum_ForumId()
	 * @model required="true"
	 * @generated
	 */
	int getForumId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getForumId <em>Forum Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Forum Id</em>' attribute.
	 * @see #getForumId()
	 * @generated
	 */
	void setForumId(int value);

	/**
	 * Returns the value of the '<em><b>Order</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Order</em>' attribute.
	 * @see #setOrder(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQueryForum_Order()
	 * @model required="true"
	 * @generated
	 */
	int getOrder();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getOrder <em>Order</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Order</em>' attribute.
	 * @see #getOrder()
	 * @generated
	 */
	void setOrder(int value);

	/**
	 * Returns the value of the '<em><b>Forum</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Forum#getProblemTrackingQueries <em>Problem Tracking Queries</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Forum</em>' reference.
	 * @see #setForum(Forum)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQueryForum_Forum()
	 * @see com.ibm.ram.repository.sdo.Forum#getProblemTrackingQueries
	 * @model type="com.ibm.ram.repository.sdo.Forum" opposite="problemTrackingQueries" required="true"
	 * @generated
	 */
	Forum getForum();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getForum <em>Forum</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Forum</em>' reference.
	 * @see #getForum()
	 * @generated
	 */
	void setForum(Forum value);

	/**
	 * Returns the value of the '<em><b>Query</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.ProblemTrackingQuery#getForumQueries <em>Forum Queries</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Query</em>' reference.
	 * @see #setQuery(ProblemTrackingQuery)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getProblemTrackingQueryForum_Query()
	 * @see com.ibm.ram.repository.sdo.ProblemTrackingQuery#getForumQueries
	 * @model type="com.ibm.ram.repository.sdo.ProblemTrackingQuery" opposite="forumQueries" required="true"
	 * @generated
	 */
	ProblemTrackingQuery getQuery();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.ProblemTrackingQueryForum#getQuery <em>Query</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Query</em>' reference.
	 * @see #getQuery()
	 * @generated
	 */
	void setQuery(ProblemTrackingQuery value);

} // ProblemTrackingQueryForum
