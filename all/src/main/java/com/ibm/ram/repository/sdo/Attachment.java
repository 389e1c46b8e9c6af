package com.ibm.ram.repository.sdo;

import java.io.InputStream;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Attachment</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.Attachment#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Attachment#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Attachment#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Attachment#getPosts <em>Posts</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Attachment#getFileURI <em>File URI</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Attachment#getTopics <em>Topics</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getAttachment()
 * @model
 * @generated
 */
public interface Attachment extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(long)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAttachment_Id()
	 * @model required="true"
	 * @generated
	 */
	long getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Attachment#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(long value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAttachment_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Attachment#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' attribute.
	 * @see #setDescription(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAttachment_Description()
	 * @model required="true"
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Attachment#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Posts</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Post}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Post#getPost_attachment <em>Post attachment</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Posts</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAttachment_Posts()
	 * @see com.ibm.ram.repository.sdo.Post#getPost_attachment
	 * @model type="com.ibm.ram.repository.sdo.Post" opposite="post_attachment"
	 * @generated
	 */
	EList getPosts();

	/**
	 * Returns the value of the '<em><b>File URI</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>File URI</em>' attribute.
	 * @see #setFileURI(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAttachment_FileURI()
	 * @model required="true"
	 * @generated
	 */
	String getFileURI();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Attachment#getFileURI <em>File URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>File URI</em>' attribute.
	 * @see #getFileURI()
	 * @generated
	 */
	void setFileURI(String value);

	/**
	 * Returns the value of the '<em><b>Topics</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Topic}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Topic#getTopic_attachment <em>Topic attachment</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Topics</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getAttachment_Topics()
	 * @see com.ibm.ram.repository.sdo.Topic#getTopic_attachment
	 * @model type="com.ibm.ram.repository.sdo.Topic" opposite="topic_attachment"
	 * @generated
	 */
	EList getTopics();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	Topic getTopic();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	void setTopic(Topic topic);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	Post getPost();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	void setPost(Post post);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	InputStream getFileInputStream();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	void setFileInputStream(InputStream is);

} // Attachment
