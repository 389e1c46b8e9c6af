package com.ibm.ram.repository.sdo;

import java.sql.Timestamp;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Post</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getBody <em>Body</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getReplyToId <em>Reply To Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getAuthorId <em>Author Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getCreated <em>Created</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getLastUpdated <em>Last Updated</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getTopicId <em>Topic Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getMetadata <em>Metadata</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getAttachmentId <em>Attachment Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getCollision <em>Collision</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getTopic <em>Topic</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getAuthor <em>Author</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getReplyToPost <em>Reply To Post</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getReplies <em>Replies</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Post#getPost_attachment <em>Post attachment</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost()
 * @model
 * @generated
 */
public interface Post extends EDataObject {
	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(long)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_Id()
	 * @model required="true"
	 * @generated
	 */
	long getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(long value);

	/**
	 * Returns the value of the '<em><b>Body</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Body</em>' attribute.
	 * @see #setBody(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_Body()
	 * @model required="true"
	 * @generated
	 */
	String getBody();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getBody <em>Body</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Body</em>' attribute.
	 * @see #getBody()
	 * @generated
	 */
	void setBody(String value);

	/**
	 * Returns the value of the '<em><b>Reply To Id</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Reply To Id</em>' attribute.
	 * @see #setReplyToId(long)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_ReplyToId()
	 * @model default="-1" required="true"
	 * @generated
	 */
	long getReplyToId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getReplyToId <em>Reply To Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Reply To Id</em>' attribute.
	 * @see #getReplyToId()
	 * @generated
	 */
	void setReplyToId(long value);

	/**
	 * Returns the value of the '<em><b>Author Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Author Id</em>' attribute.
	 * @see #setAuthorId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_AuthorId()
	 * @model required="true"
	 * @generated
	 */
	int getAuthorId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getAuthorId <em>Author Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Author Id</em>' attribute.
	 * @see #getAuthorId()
	 * @generated
	 */
	void setAuthorId(int value);

	/**
	 * Returns the value of the '<em><b>Created</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Created</em>' attribute.
	 * @see #setCreated(Timestamp)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_Created()
	 * @model required="true"
	 * @generated
	 */
	Timestamp getCreated();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getCreated <em>Created</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Created</em>' attribute.
	 * @see #getCreated()
	 * @generated
	 */
	void setCreated(Timestamp value);

	/**
	 * Returns the value of the '<em><b>Last Updated</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Last Updated</em>' attribute.
	 * @see #setLastUpdated(Timestamp)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_LastUpdated()
	 * @model required="true"
	 * @generated
	 */
	Timestamp getLastUpdated();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getLastUpdated <em>Last Updated</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Last Updated</em>' attribute.
	 * @see #getLastUpdated()
	 * @generated
	 */
	void setLastUpdated(Timestamp value);

	/**
	 * Returns the value of the '<em><b>Topic Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Topic Id</em>' attribute.
	 * @see #setTopicId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_TopicId()
	 * @model required="true"
	 * @generated
	 */
	int getTopicId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getTopicId <em>Topic Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Topic Id</em>' attribute.
	 * @see #getTopicId()
	 * @generated
	 */
	void setTopicId(int value);

	/**
	 * Returns the value of the '<em><b>Metadata</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Metadata</em>' attribute.
	 * @see #setMetadata(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_Metadata()
	 * @model required="true"
	 * @generated
	 */
	String getMetadata();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getMetadata <em>Metadata</em>}' attribute.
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
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_AttachmentId()
	 * @model default="-1" required="true"
	 * @generated
	 */
	long getAttachmentId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getAttachmentId <em>Attachment Id</em>}' attribute.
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
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_Collision()
	 * @model required="true"
	 * @generated
	 */
	int getCollision();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getCollision <em>Collision</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Collision</em>' attribute.
	 * @see #getCollision()
	 * @generated
	 */
	void setCollision(int value);

	/**
	 * Returns the value of the '<em><b>Topic</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Topic#getPosts <em>Posts</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Topic</em>' reference.
	 * @see #setTopic(Topic)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_Topic()
	 * @see com.ibm.ram.repository.sdo.Topic#getPosts
	 * @model type="com.ibm.ram.repository.sdo.Topic" opposite="posts" required="true"
	 * @generated
	 */
	Topic getTopic();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getTopic <em>Topic</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Topic</em>' reference.
	 * @see #getTopic()
	 * @generated
	 */
	void setTopic(Topic value);

	/**
	 * Returns the value of the '<em><b>Author</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.User#getPosts <em>Posts</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Author</em>' reference.
	 * @see #setAuthor(User)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_Author()
	 * @see com.ibm.ram.repository.sdo.User#getPosts
	 * @model type="com.ibm.ram.repository.sdo.User" opposite="posts" required="true"
	 * @generated
	 */
	User getAuthor();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getAuthor <em>Author</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Author</em>' reference.
	 * @see #getAuthor()
	 * @generated
	 */
	void setAuthor(User value);

	/**
	 * Returns the value of the '<em><b>Reply To Post</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Post#getReplies <em>Replies</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Reply To Post</em>' reference.
	 * @see #setReplyToPost(Post)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_ReplyToPost()
	 * @see com.ibm.ram.repository.sdo.Post#getReplies
	 * @model type="com.ibm.ram.repository.sdo.Post" opposite="replies"
	 * @generated
	 */
	Post getReplyToPost();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getReplyToPost <em>Reply To Post</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Reply To Post</em>' reference.
	 * @see #getReplyToPost()
	 * @generated
	 */
	void setReplyToPost(Post value);

	/**
	 * Returns the value of the '<em><b>Replies</b></em>' reference list.
	 * The list contents are of type {@link com.ibm.ram.repository.sdo.Post}.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Post#getReplyToPost <em>Reply To Post</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Replies</em>' reference list.
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_Replies()
	 * @see com.ibm.ram.repository.sdo.Post#getReplyToPost
	 * @model type="com.ibm.ram.repository.sdo.Post" opposite="replyToPost"
	 * @generated
	 */
	EList getReplies();

	/**
	 * Returns the value of the '<em><b>Post attachment</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.Attachment#getPosts <em>Posts</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Post attachment</em>' reference.
	 * @see #setPost_attachment(Attachment)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getPost_Post_attachment()
	 * @see com.ibm.ram.repository.sdo.Attachment#getPosts
	 * @model type="com.ibm.ram.repository.sdo.Attachment" opposite="posts"
	 * @generated
	 */
	Attachment getPost_attachment();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Post#getPost_attachment <em>Post attachment</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Post attachment</em>' reference.
	 * @see #getPost_attachment()
	 * @generated
	 */
	void setPost_attachment(Attachment value);

} // Post
