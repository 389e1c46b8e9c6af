package com.ibm.ram.repository.sdo;

import java.sql.Timestamp;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Topic</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.Topic#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Topic#getSubject <em>Subject</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Topic#getForumId <em>Forum Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Topic#getAuthorId <em>Author Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Topic#getLastUpdated <em>Last Updated</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Topic#getBody <em>Body</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Topic#getMetadata <em>Metadata</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Topic#getAttachmentId <em>Attachment Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Topic#getCollision <em>Collision</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Topic#getAuthor <em>Author</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Topic#getTopic_attachment <em>Topic attachment</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Topic#getPosts <em>Posts</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Topic#getForum <em>Forum</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic()
 * @model
 * @generated
 */
public interface Topic extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic_Id()
	 * @model required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Topic#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(int value);

	/**
	 * Returns the value of the '<em><b>Subject</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Subject</em>' attribute.
	 * @see #setSubject(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic_Subject()
	 * @model required="true"
	 * @generated
	 */
	String getSubject();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Topic#getSubject <em>Subject</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Subject</em>' attribute.
	 * @see #getSubject()
	 * @generated
	 */
	void setSubject(String value);

	/**
	 * Returns the value of the '<em><b>Forum Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Forum Id</em>' attribute.
	 * @see #setForumId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic_ForumId()
	 * @model required="true"
	 * @generated
	 */
	int getForumId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Topic#getForumId <em>Forum Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Forum Id</em>' attribute.
	 * @see #getForumId()
	 * @generated
	 */
	void setForumId(int value);

	/**
	 * Returns the value of the '<em><b>Author Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Author Id</em>' attribute.
	 * @see #setAuthorId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic_AuthorId()
	 * @model required="true"
	 * @generated
	 */
	int getAuthorId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Topic#getAuthorId <em>Author Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Author Id</em>' attribute.
	 * @see #getAuthorId()
	 * @generated
	 */
	void setAuthorId(int value);

	/**
	 * Returns the value of the '<em><b>Last Updated</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Last Updated</em>' attribute.
	 * @see #setLastUpdated(Timestamp)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic_LastUpdated()
	 * @model required="true"
	 * @generated
	 */
	Timestamp getLastUpdated();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Topic#getLastUpdated <em>Last Updated</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Last Updated</em>' attribute.
	 * @see #getLastUpdated()
	 * @generated
	 */
	void setLastUpdated(Timestamp value);

	/**
	 * Returns the value of the '<em><b>Body</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Body</em>' attribute.
	 * @see #setBody(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic_Body()
	 * @model required="true"
	 * @generated
	 */
	String getBody();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Topic#getBody <em>Body</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Body</em>' attribute.
	 * @see #getBody()
	 * @generated
	 */
	void setBody(String value);

	/**
	 * Returns the value of the '<em><b>Metadata</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Metadata</em>' attribute.
	 * @see #setMetadata(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic_Metadata()
	 * @model required="true"
	 * @generated
	 */
	String getMetadata();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Topic#getMetadata <em>Metadata</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Metadata</em>' attribute.
	 * @see #getMetadata()
	 * @generated
	 */
	void setMetadata(String value);

	/**
	 * Returns the value of the '<em><b>Attachment Id</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Attachment Id</em>' attribute.
	 * @see #setAttachmentId(long)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic_AttachmentId()
	 * @model default="-1" required="true"
	 * @generated
	 */
	long getAttachmentId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Topic#getAttachmentId <em>Attachment Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Attachment Id</em>' attribute.
	 * @see #getAttachmentId()
	 * @generated
	 */
	void setAttachmentId(long value);

	/**
	 * Returns the value of the '<em><b>Collision</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Collision</em>' attribute.
	 * @see #setCollision(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic_Collision()
	 * @model required="true"
	 * @generated
	 */
	int getCollision();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Topic#getCollision <em>Collision</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Collision</em>' attribute.
	 * @see #getCollision()
	 * @generated
	 */
	void setCollision(int value);

	/**
	 * Returns the value of the '<em><b>Author</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.User#getTopics <em>Topics</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Author</em>' reference.
	 * @see #setAuthor(User)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic_Author()
	 * @see com.ibm.ram.repository.sdo.User#getTopics
	 * @model type="com.ibm.ram.repository.sdo.User" opposite="topics" required="true"
	 * @generated
	 */
	User getAuthor();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Topic#getAuthor <em>Author</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Author</em>' reference.
	 * @see #getAuthor()
	 * @generated
	 */
	void setAuthor(User value);

	/**
	 * Returns the value of the '<em><b>Topic attachment</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Attachment#getTopics <em>Topics</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Topic attachment</em>' reference.
	 * @see #setTopic_attachment(Attachment)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic_Topic_attachment()
	 * @see com.ibm.ram.repository.sdo.Attachment#getTopics
	 * @model type="com.ibm.ram.repository.sdo.Attachment" opposite="topics"
	 * @generated
	 */
	Attachment getTopic_attachment();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Topic#getTopic_attachment <em>Topic attachment</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Topic attachment</em>' reference.
	 * @see #getTopic_attachment()
	 * @generated
	 */
	void setTopic_attachment(Attachment value);

	/**
	 * Returns the value of the '<em><b>Posts</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Post}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Post#getTopic <em>Topic</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Posts</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic_Posts()
	 * @see com.ibm.ram.repository.sdo.Post#getTopic
	 * @model type="com.ibm.ram.repository.sdo.Post" opposite="topic"
	 * @generated
	 */
	EList getPosts();

	/**
	 * Returns the value of the '<em><b>Forum</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Forum#getTopics <em>Topics</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Forum</em>' reference.
	 * @see #setForum(Forum)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getTopic_Forum()
	 * @see com.ibm.ram.repository.sdo.Forum#getTopics
	 * @model type="com.ibm.ram.repository.sdo.Forum" opposite="topics" required="true"
	 * @generated
	 */
	Forum getForum();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Topic#getForum <em>Forum</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Forum</em>' reference.
	 * @see #getForum()
	 * @generated
	 */
	void setForum(Forum value);

} // Topic
