package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.Post;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.Topic;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.util.LazyLoadFeatureResourceSetAdapter;

import java.sql.Timestamp;
import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class PostImpl extends EDataObjectImpl implements Post
{
	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getId() <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected static final long ID_EDEFAULT = 0L;

	/**
	 * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected long id = ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getBody() <em>Body</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getBody()
	 * @generated
	 * @ordered
	 */
	protected static final String BODY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBody() <em>Body</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getBody()
	 * @generated
	 * @ordered
	 */
	protected String body = BODY_EDEFAULT;

	/**
	 * The default value of the '{@link #getReplyToId() <em>Reply To Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getReplyToId()
	 * @generated
	 * @ordered
	 */
	protected static final long REPLY_TO_ID_EDEFAULT = -1L;

	/**
	 * The cached value of the '{@link #getReplyToId() <em>Reply To Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getReplyToId()
	 * @generated
	 * @ordered
	 */
	protected long replyToId = REPLY_TO_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getAuthorId() <em>Author Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAuthorId()
	 * @generated
	 * @ordered
	 */
	protected static final int AUTHOR_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getAuthorId() <em>Author Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAuthorId()
	 * @generated
	 * @ordered
	 */
	protected int authorId = AUTHOR_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getCreated() <em>Created</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCreated()
	 * @generated
	 * @ordered
	 */
	protected static final Timestamp CREATED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCreated() <em>Created</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCreated()
	 * @generated
	 * @ordered
	 */
	protected Timestamp created = CREATED_EDEFAULT;

	/**
	 * The default value of the '{@link #getLastUpdated() <em>Last Updated</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastUpdated()
	 * @generated
	 * @ordered
	 */
	protected static final Timestamp LAST_UPDATED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLastUpdated() <em>Last Updated</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastUpdated()
	 * @generated
	 * @ordered
	 */
	protected Timestamp lastUpdated = LAST_UPDATED_EDEFAULT;

	/**
	 * The default value of the '{@link #getTopicId() <em>Topic Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTopicId()
	 * @generated
	 * @ordered
	 */
	protected static final int TOPIC_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getTopicId() <em>Topic Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTopicId()
	 * @generated
	 * @ordered
	 */
	protected int topicId = TOPIC_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getMetadata() <em>Metadata</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMetadata()
	 * @generated
	 * @ordered
	 */
	protected static final String METADATA_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMetadata() <em>Metadata</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMetadata()
	 * @generated
	 * @ordered
	 */
	protected String metadata = METADATA_EDEFAULT;

	/**
	 * The default value of the '{@link #getAttachmentId() <em>Attachment Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAttachmentId()
	 * @generated
	 * @ordered
	 */
	protected static final long ATTACHMENT_ID_EDEFAULT = -1L;

	/**
	 * The cached value of the '{@link #getAttachmentId() <em>Attachment Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAttachmentId()
	 * @generated
	 * @ordered
	 */
	protected long attachmentId = ATTACHMENT_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getCollision() <em>Collision</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCollision()
	 * @generated
	 * @ordered
	 */
	protected static final int COLLISION_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getCollision() <em>Collision</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCollision()
	 * @generated
	 * @ordered
	 */
	protected int collision = COLLISION_EDEFAULT;

	/**
	 * The cached value of the '{@link #getTopic() <em>Topic</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTopic()
	 * @generated
	 * @ordered
	 */
	protected Topic topic;

	/**
	 * The cached value of the '{@link #getAuthor() <em>Author</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAuthor()
	 * @generated
	 * @ordered
	 */
	protected User author;

	/**
	 * The cached value of the '{@link #getReplyToPost() <em>Reply To Post</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getReplyToPost()
	 * @generated
	 * @ordered
	 */
	protected Post replyToPost;

	/**
	 * The cached value of the '{@link #getReplies() <em>Replies</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getReplies()
	 * @generated
	 * @ordered
	 */
	protected EList replies;

	/**
	 * The cached value of the '{@link #getPost_attachment() <em>Post attachment</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPost_attachment()
	 * @generated
	 * @ordered
	 */
	protected Attachment post_attachment;

	/**
	 * The flag representing whether the body lazy data is loaded
	 */
	private boolean lazyLoadedBody = false;
	

	/**
	 * The flag representing whether the metadata lazy data is loaded
	 */
	private boolean lazyLoadedMetadata = false;
	
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected PostImpl()
	{
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass()
	{
		return SDOPackage.Literals.POST;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public long getId()
	{
		return id;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setId(long newId)
	{
		long oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.POST__ID, oldId, id));
	}

	/**
	 * Returns the body, loading it lazily on first access.
	 */
	public String getBody()
	{		
		lazyLoadBody();
		return getBodyGen();
	}

	private void lazyLoadBody()
	{
		if (!lazyLoadedBody){
			LazyLoadFeatureResourceSetAdapter lazyAdapter = LazyLoadFeatureResourceSetAdapter.getLazyAdapter(this);
			if (lazyAdapter!=null){
				boolean wasDeliver = eDeliver();
				eSetDeliver(false);
				String body = lazyAdapter.getPostBody(this);
				if (body != null){
					setBodyGen(body);
				}
				eSetDeliver(wasDeliver);
			}
			lazyLoadedBody = true;
		}
	}
	
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getBodyGen()
	{
		return body;
	}

	/**
	 * Sets the body and marks it as loaded so it is not lazily overwritten.
	 */
	public void setBody(String newBody)
	{
		lazyLoadedBody = true;
		setBodyGen(newBody);
	}
	
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setBodyGen(String newBody)
	{
		String oldBody = body;
		body = newBody;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.POST__BODY, oldBody, body));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public long getReplyToId()
	{
		return replyToId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setReplyToId(long newReplyToId)
	{
		long oldReplyToId = replyToId;
		replyToId = newReplyToId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.POST__REPLY_TO_ID,
					oldReplyToId, replyToId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getAuthorId()
	{
		return authorId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setAuthorId(int newAuthorId)
	{
		int oldAuthorId = authorId;
		authorId = newAuthorId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.POST__AUTHOR_ID,
					oldAuthorId, authorId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Timestamp getCreated()
	{
		return created;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setCreated(Timestamp newCreated)
	{
		Timestamp oldCreated = created;
		created = newCreated;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.POST__CREATED,
					oldCreated, created));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Timestamp getLastUpdated()
	{
		return lastUpdated;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setLastUpdated(Timestamp newLastUpdated)
	{
		Timestamp oldLastUpdated = lastUpdated;
		lastUpdated = newLastUpdated;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					5, oldLastUpdated, lastUpdated));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getTopicId()
	{
		return topicId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setTopicId(int newTopicId)
	{
		int oldTopicId = topicId;
		topicId = newTopicId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.POST__TOPIC_ID,
					oldTopicId, topicId));
	}

	/**
	 * Returns the metadata, loading it lazily on first access.
	 */
	public String getMetadata()
	{
		lazyLoadMetadata();
		return getMetadataGen();
	}
	
	private void lazyLoadMetadata()
	{
		if (!lazyLoadedMetadata){
			LazyLoadFeatureResourceSetAdapter lazyAdapter = LazyLoadFeatureResourceSetAdapter.getLazyAdapter(this);
			if (lazyAdapter!=null){
				boolean wasDeliver = eDeliver();
				eSetDeliver(false);
				String metadata = lazyAdapter.getPostMetaData(this);
				if (metadata != null){
					setMetadataGen(metadata);
				}
				eSetDeliver(wasDeliver);
			}
			lazyLoadedMetadata = true;
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getMetadataGen()
	{
		return metadata;
	}

	/**
	 * Sets the metadata and marks it as loaded so it is not lazily overwritten.
	 */
	public void setMetadata(String newMetadata)
	{
		lazyLoadedMetadata = true;
		setMetadataGen(newMetadata);
	}
	
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setMetadataGen(String newMetadata)
	{
		String oldMetadata = metadata;
		metadata = newMetadata;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.POST__METADATA,
					oldMetadata, metadata));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public long getAttachmentId()
	{
		return attachmentId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setAttachmentId(long newAttachmentId)
	{
		long oldAttachmentId = attachmentId;
		attachmentId = newAttachmentId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.POST__ATTACHMENT_ID,
					oldAttachmentId, attachmentId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getCollision()
	{
		return collision;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setCollision(int newCollision)
	{
		int oldCollision = collision;
		collision = newCollision;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.POST__COLLISION,
					oldCollision, collision));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Topic getTopic()
	{
		if (topic != null && ((EObject) topic).eIsProxy())
		{
			InternalEObject oldTopic = (InternalEObject) topic;
			topic = (Topic) eResolveProxy(oldTopic);
			if (topic != oldTopic)
			{
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.POST__TOPIC, oldTopic, topic));
			}
		}
		return topic;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Topic basicGetTopic()
	{
		return topic;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetTopic(Topic newTopic, NotificationChain msgs)
	{
		Topic oldTopic = topic;
		topic = newTopic;
		if (eNotificationRequired())
		{
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.POST__TOPIC, oldTopic, newTopic);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setTopic(Topic newTopic)
	{
		if (newTopic != topic)
		{
			NotificationChain msgs = null;
			if (topic != null)
				msgs = ((InternalEObject) topic).eInverseRemove(this, SDOPackage.TOPIC__POSTS, Topic.class, msgs);
			if (newTopic != null)
				msgs = ((InternalEObject) newTopic).eInverseAdd(this, SDOPackage.TOPIC__POSTS, Topic.class, msgs);
			msgs = basicSetTopic(newTopic, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.POST__TOPIC, newTopic, newTopic));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public User getAuthor()
	{
		if (author != null && ((EObject) author).eIsProxy())
		{
			InternalEObject oldAuthor = (InternalEObject) author;
			author = (User) eResolveProxy(oldAuthor);
			if (author != oldAuthor)
			{
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.POST__AUTHOR, oldAuthor, author));
			}
		}
		return author;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public User basicGetAuthor()
	{
		return author;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetAuthor(User newAuthor, NotificationChain msgs)
	{
		User oldAuthor = author;
		author = newAuthor;
		if (eNotificationRequired())
		{
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.POST__AUTHOR, oldAuthor, newAuthor);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setAuthor(User newAuthor)
	{
		if (newAuthor != author)
		{
			NotificationChain msgs = null;
			if (author != null)
				msgs = ((InternalEObject) author).eInverseRemove(this, SDOPackage.USER__POSTS, User.class, msgs);
			if (newAuthor != null)
				msgs = ((InternalEObject) newAuthor).eInverseAdd(this, SDOPackage.USER__POSTS, User.class, msgs);
			msgs = basicSetAuthor(newAuthor, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.POST__AUTHOR, newAuthor, newAuthor));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Post getReplyToPost()
	{
		if (replyToPost != null && ((EObject) replyToPost).eIsProxy())
		{
			InternalEObject oldReplyToPost = (InternalEObject) replyToPost;
			replyToPost = (Post) eResolveProxy(oldReplyToPost);
			if (replyToPost != oldReplyToPost)
			{
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.POST__REPLY_TO_POST, oldReplyToPost, replyToPost));
			}
		}
		return replyToPost;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Post basicGetReplyToPost()
	{
		return replyToPost;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetReplyToPost(Post newReplyToPost, NotificationChain msgs)
	{
		Post oldReplyToPost = replyToPost;
		replyToPost = newReplyToPost;
		if (eNotificationRequired())
		{
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.POST__REPLY_TO_POST, oldReplyToPost, newReplyToPost);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setReplyToPost(Post newReplyToPost)
	{
		if (newReplyToPost != replyToPost)
		{
			NotificationChain msgs = null;
			if (replyToPost != null)
				msgs = ((InternalEObject) replyToPost).eInverseRemove(this, SDOPackage.POST__REPLIES, Post.class, msgs);
			if (newReplyToPost != null)
				msgs = ((InternalEObject) newReplyToPost).eInverseAdd(this, SDOPackage.POST__REPLIES, Post.class, msgs);
			msgs = basicSetReplyToPost(newReplyToPost, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.POST__REPLY_TO_POST, newReplyToPost, newReplyToPost));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getReplies()
	{
		if (replies == null)
		{
			replies = new EObjectWithInverseResolvingEList(Post.class, this, SDOPackage.POST__REPLIES, SDOPackage.POST__REPLY_TO_POST);
		}
		return replies;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Attachment getPost_attachment()
	{
		if (post_attachment != null && ((EObject) post_attachment).eIsProxy())
		{
			InternalEObject oldPost_attachment = (InternalEObject) post_attachment;
			post_attachment = (Attachment) eResolveProxy(oldPost_attachment);
			if (post_attachment != oldPost_attachment)
			{
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.POST__POST_ATTACHMENT, oldPost_attachment, post_attachment));
			}
		}
		return post_attachment;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Attachment basicGetPost_attachment()
	{
		return post_attachment;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetPost_attachment(Attachment newPost_attachment, NotificationChain msgs)
	{
		Attachment oldPost_attachment = post_attachment;
		post_attachment = newPost_attachment;
		if (eNotificationRequired())
		{
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.POST__POST_ATTACHMENT, oldPost_attachment, newPost_attachment);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPost_attachment(Attachment newPost_attachment)
	{
		if (newPost_attachment != post_attachment)
		{
			NotificationChain msgs = null;
			if (post_attachment != null)
				msgs = ((InternalEObject) post_attachment).eInverseRemove(this, SDOPackage.ATTACHMENT__POSTS, Attachment.class, msgs);
			if (newPost_attachment != null)
				msgs = ((InternalEObject) newPost_attachment).eInverseAdd(this, SDOPackage.ATTACHMENT__POSTS, Attachment.class, msgs);
			msgs = basicSetPost_attachment(newPost_attachment, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.POST__POST_ATTACHMENT, newPost_attachment, newPost_attachment));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs)
	{
		switch (featureID)
		{
			case SDOPackage.POST__TOPIC:
				if (topic != null)
					msgs = ((InternalEObject)topic).eInverseRemove(this, SDOPackage.TOPIC__POSTS, Topic.class, msgs);
				return basicSetTopic((Topic)otherEnd, msgs);
			case SDOPackage.POST__AUTHOR:
				if (author != null)
					msgs = ((InternalEObject)author).eInverseRemove(this, SDOPackage.USER__POSTS, User.class, msgs);
				return basicSetAuthor((User)otherEnd, msgs);
			case SDOPackage.POST__REPLY_TO_POST:
				if (replyToPost != null)
					msgs = ((InternalEObject)replyToPost).eInverseRemove(this, SDOPackage.POST__REPLIES, Post.class, msgs);
				return basicSetReplyToPost((Post)otherEnd, msgs);
			case SDOPackage.POST__REPLIES:
				return ((InternalEList)getReplies()).basicAdd(otherEnd, msgs);
			case SDOPackage.POST__POST_ATTACHMENT:
				if (post_attachment != null)
					msgs = ((InternalEObject)post_attachment).eInverseRemove(this, SDOPackage.ATTACHMENT__POSTS, Attachment.class, msgs);
				return basicSetPost_attachment((Attachment)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
	{
		switch (featureID)
		{
			case SDOPackage.POST__TOPIC:
				return basicSetTopic(null, msgs);
			case SDOPackage.POST__AUTHOR:
				return basicSetAuthor(null, msgs);
			case SDOPackage.POST__REPLY_TO_POST:
				return basicSetReplyToPost(null, msgs);
			case SDOPackage.POST__REPLIES:
				return ((InternalEList)getReplies()).basicRemove(otherEnd, msgs);
			case SDOPackage.POST__POST_ATTACHMENT:
				return basicSetPost_attachment(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType)
	{
		switch (featureID)
		{
			case SDOPackage.POST__ID:
				return new Long(getId());
			case SDOPackage.POST__BODY:
				return getBody();
			case SDOPackage.POST__REPLY_TO_ID:
				return new Long(getReplyToId());
			case SDOPackage.POST__AUTHOR_ID:
				return new Integer(getAuthorId());
			case SDOPackage.POST__CREATED:
				return getCreated();
			case SDOPackage.POST__LAST_UPDATED:
				return getLastUpdated();
			case SDOPackage.POST__TOPIC_ID:
				return new Integer(getTopicId());
			case SDOPackage.POST__METADATA:
				return getMetadata();
			case SDOPackage.POST__ATTACHMENT_ID:
				return new Long(getAttachmentId());
			case SDOPackage.POST__COLLISION:
				return new Integer(getCollision());
			case SDOPackage.POST__TOPIC:
				if (resolve) return getTopic();
				return basicGetTopic();
			case SDOPackage.POST__AUTHOR:
				if (resolve) return getAuthor();
				return basicGetAuthor();
			case SDOPackage.POST__REPLY_TO_POST:
				if (resolve) return getReplyToPost();
				return basicGetReplyToPost();
			case SDOPackage.POST__REPLIES:
				return getReplies();
			case SDOPackage.POST__POST_ATTACHMENT:
				if (resolve) return getPost_attachment();
				return basicGetPost_attachment();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eSet(int featureID, Object newValue)
	{
		switch (featureID)
		{
			case SDOPackage.POST__ID:
				setId(((Long)newValue).longValue());
				return;
			case SDOPackage.POST__BODY:
				setBody((String)newValue);
				return;
			case SDOPackage.POST__REPLY_TO_ID:
				setReplyToId(((Long)newValue).longValue());
				return;
			case SDOPackage.POST__AUTHOR_ID:
				setAuthorId(((Integer)newValue).intValue());
				return;
			case SDOPackage.POST__CREATED:
				setCreated((Timestamp)newValue);
				return;
			case SDOPackage.POST__LAST_UPDATED:
				setLastUpdated((Timestamp)newValue);
				return;
			case SDOPackage.POST__TOPIC_ID:
				setTopicId(((Integer)newValue).intValue());
				return;
			case SDOPackage.POST__METADATA:
				setMetadata((String)newValue);
				return;
			case SDOPackage.POST__ATTACHMENT_ID:
				setAttachmentId(((Long)newValue).longValue());
				return;
			case SDOPackage.POST__COLLISION:
				setCollision(((Integer)newValue).intValue());
				return;
			case SDOPackage.POST__TOPIC:
				setTopic((Topic)newValue);
				return;
			case SDOPackage.POST__AUTHOR:
				setAuthor((User)newValue);
				return;
			case SDOPackage.POST__REPLY_TO_POST:
				setReplyToPost((Post)newValue);
				return;
			case SDOPackage.POST__REPLIES:
				getReplies().clear();
				getReplies().addAll((Collection)newValue);
				return;
			case SDOPackage.POST__POST_ATTACHMENT:
				setPost_attachment((Attachment)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eUnset(int featureID)
	{
		switch (featureID)
		{
			case SDOPackage.POST__ID:
				setId(ID_EDEFAULT);
				return;
			case SDOPackage.POST__BODY:
				setBody(BODY_EDEFAULT);
				return;
			case SDOPackage.POST__REPLY_TO_ID:
				setReplyToId(REPLY_TO_ID_EDEFAULT);
				return;
			case SDOPackage.POST__AUTHOR_ID:
				setAuthorId(AUTHOR_ID_EDEFAULT);
				return;
			case SDOPackage.POST__CREATED:
				setCreated(CREATED_EDEFAULT);
				return;
			case SDOPackage.POST__LAST_UPDATED:
				setLastUpdated(LAST_UPDATED_EDEFAULT);
				return;
			case SDOPackage.POST__TOPIC_ID:
				setTopicId(TOPIC_ID_EDEFAULT);
				return;
			case SDOPackage.POST__METADATA:
				setMetadata(METADATA_EDEFAULT);
				return;
			case SDOPackage.POST__ATTACHMENT_ID:
				setAttachmentId(ATTACHMENT_ID_EDEFAULT);
				return;
			case SDOPackage.POST__COLLISION:
				setCollision(COLLISION_EDEFAULT);
				return;
			case SDOPackage.POST__TOPIC:
				setTopic((Topic)null);
				return;
			case SDOPackage.POST__AUTHOR:
				setAuthor((User)null);
				return;
			case SDOPackage.POST__REPLY_TO_POST:
				setReplyToPost((Post)null);
				return;
			case SDOPackage.POST__REPLIES:
				getReplies().clear();
				return;
			case SDOPackage.POST__POST_ATTACHMENT:
				setPost_attachment((Attachment)null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean eIsSet(int featureID)
	{
		switch (featureID)
		{
			case SDOPackage.POST__ID:
				return id != ID_EDEFAULT;
			case SDOPackage.POST__BODY:
				return BODY_EDEFAULT == null ? body != null : !BODY_EDEFAULT.equals(body);
			case SDOPackage.POST__REPLY_TO_ID:
				return replyToId != REPLY_TO_ID_EDEFAULT;
			case SDOPackage.POST__AUTHOR_ID:
				return authorId != AUTHOR_ID_EDEFAULT;
			case SDOPackage.POST__CREATED:
				return CREATED_EDEFAULT == null ? created != null : !CREATED_EDEFAULT.equals(created);
			case SDOPackage.POST__LAST_UPDATED:
				return LAST_UPDATED_EDEFAULT == null ? lastUpdated != null : !LAST_UPDATED_EDEFAULT.equals(lastUpdated);
			case SDOPackage.POST__TOPIC_ID:
				return topicId != TOPIC_ID_EDEFAULT;
			case SDOPackage.POST__METADATA:
				return METADATA_EDEFAULT == null ? metadata != null : !METADATA_EDEFAULT.equals(metadata);
			case SDOPackage.POST__ATTACHMENT_ID:
				return attachmentId != ATTACHMENT_ID_EDEFAULT;
			case SDOPackage.POST__COLLISION:
				return collision != COLLISION_EDEFAULT;
			case SDOPackage.POST__TOPIC:
				return topic != null;
			case SDOPackage.POST__AUTHOR:
				return author != null;
			case SDOPackage.POST__REPLY_TO_POST:
				return replyToPost != null;
			case SDOPackage.POST__REPLIES:
				return replies != null && !replies.isEmpty();
			case SDOPackage.POST__POST_ATTACHMENT:
				return post_attachment != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String toString()
	{
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", body: ");
		result.append(body);
		result.append(", replyToId: ");
		result.append(replyToId);
		result.append(", authorId: ");
		result.append(authorId);
		result.append(", created: ");
		result.append(created);
		result.append(", lastUpdated: ");
		result.append(lastUpdated);
		result.append(", topicId: ");
		result.append(topicId);
		result.append(", metadata: ");
		result.append(metadata);
		result.append(", attachmentId: ");
		result.append(attachmentId);
		result.append(", collision: ");
		result.append(collision);
		result.append(')');
		return result.toString();
	}

} // PostImpl
