package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.Forum;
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

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Topic</b></em>'. The
 * following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.TopicImpl#getId <em>Id</em>}
 *  </li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.TopicImpl#getSubject
 *  <em>Subject</em>}</li>
 *   <li>
 *  {@link com.ibm.ram.repository.sdo.impl.TopicImpl#getForumId <em>Forum Id</em>}
 *  </li>
 *   <li>
 *  {@link com.ibm.ram.repository.sdo.impl.TopicImpl#getAuthorId <em>Author Id</em>}
 *  </li>
 *   <li>
 *  {@link com.ibm.ram.repository.sdo.impl.TopicImpl#getLastUpdated <em>Last Updated</em>}
 *  </li>
 *   <li>
 *  {@link com.ibm.ram.repository.sdo.impl.TopicImpl#getBody <em>Body</em>}
 *  </li>
 *   <li>
 *  {@link com.ibm.ram.repository.sdo.impl.TopicImpl#getMetadata <em>Metadata</em>}
 *  </li>
 *   <li>
 *  {@link com.ibm.ram.repository.sdo.impl.TopicImpl#getAttachmentId <em>Attachment
 *  Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.TopicImpl#getCollision <em>Collision</em>}
 *  </li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.TopicImpl#getAuthor <em>Author</em>}
 *  </li>
 *   <li>
 *  {@link com.ibm.ram.repository.sdo.impl.TopicImpl#getTopic_attachment <em>Topic attachment</em>}
 *  </li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.TopicImpl#getPosts <em>Posts</em>}
 *  </li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.TopicImpl#getForum <em>Forum</em>}
 *  </li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class TopicImpl extends EDataObjectImpl implements Topic {

    /**
     * @generated NOT
     */
    private static final long serialVersionUID = 1L;

    /**
     * The default value of the '{@link #getId() <em>Id</em>}' attribute
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getId()
     * @generated
     * @ordered
     */
    protected static final int ID_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getId() <em>Id</em>}' attribute
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getId()
     * @generated
     * @ordered
     */
    protected int id = ID_EDEFAULT;

    /**
     * The default value of the '{@link #getSubject() <em>Subject</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getSubject()
     * @generated
     * @ordered
     */
    protected static final String SUBJECT_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getSubject() <em>Subject</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getSubject()
     * @generated
     * @ordered
     */
    protected String subject = SUBJECT_EDEFAULT;

    /**
     * The default value of the '{@link #getForumId() <em>Forum Id</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getForumId()
     * @generated
     * @ordered
     */
    protected static final int FORUM_ID_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getForumId() <em>Forum Id</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getForumId()
     * @generated
     * @ordered
     */
    protected int forumId = FORUM_ID_EDEFAULT;

    /**
     * The default value of the '{@link #getAuthorId() <em>Author Id</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getAuthorId()
     * @generated
     * @ordered
     */
    protected static final int AUTHOR_ID_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getAuthorId() <em>Author Id</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getAuthorId()
     * @generated
     * @ordered
     */
    protected int authorId = AUTHOR_ID_EDEFAULT;

    /**
     * The default value of the '{@link #getLastUpdated() <em>Last Updated</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getLastUpdated()
     * @generated
     * @ordered
     */
    protected static final Timestamp LAST_UPDATED_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getLastUpdated() <em>Last Updated</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getLastUpdated()
     * @generated
     * @ordered
     */
    protected Timestamp lastUpdated = LAST_UPDATED_EDEFAULT;

    /**
     * The default value of the '{@link #getBody() <em>Body</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getBody()
     * @generated
     * @ordered
     */
    protected static final String BODY_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getBody() <em>Body</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getBody()
     * @generated
     * @ordered
     */
    protected String body = BODY_EDEFAULT;

    /**
     * The default value of the '{@link #getMetadata() <em>Metadata</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getMetadata()
     * @generated
     * @ordered
     */
    protected static final String METADATA_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getMetadata() <em>Metadata</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getMetadata()
     * @generated
     * @ordered
     */
    protected String metadata = METADATA_EDEFAULT;

    /**
     * The default value of the '{@link #getAttachmentId() <em>Attachment Id</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getAttachmentId()
     * @generated
     * @ordered
     */
    protected static final long ATTACHMENT_ID_EDEFAULT = -1L;

    /**
     * The cached value of the '{@link #getAttachmentId() <em>Attachment Id</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getAttachmentId()
     * @generated
     * @ordered
     */
    protected long attachmentId = ATTACHMENT_ID_EDEFAULT;

    /**
     * The default value of the '{@link #getCollision() <em>Collision</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getCollision()
     * @generated
     * @ordered
     */
    protected static final int COLLISION_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getCollision() <em>Collision</em>}' attribute
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getCollision()
     * @generated
     * @ordered
     */
    protected int collision = COLLISION_EDEFAULT;

    /**
     * The cached value of the '{@link #getAuthor() <em>Author</em>}' reference
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getAuthor()
     * @generated
     * @ordered
     */
    protected User author;

    /**
     * The cached value of the '{@link #getTopic_attachment() <em>Topic attachment</em>}' containment
     * reference <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getTopic_attachment()
     * @generated
     * @ordered
     */
    protected Attachment topic_attachment;

    /**
     * The cached value of the '{@link #getPosts() <em>Posts</em>}' reference list
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getPosts()
     * @generated
     * @ordered
     */
    protected EList posts;

    /**
     * The cached value of the '{@link #getForum() <em>Forum</em>}' reference
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @see #getForum()
     * @generated
     * @ordered
     */
    protected Forum forum;

    /**
     * This flag indicates if the body field was already lazy loaded.
     */
    private boolean lazyLoadedBody;

    /**
     * This flag indicates if the metadata field was already lazy loaded.
     */
    private boolean lazyLoadedMetadata;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    protected TopicImpl() {
        super();
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    protected EClass eStaticClass() {
        return SDOPackage.Literals.TOPIC;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setId(int newId) {
        int oldId = id;
        id = newId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TOPIC__ID, oldId, id));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public String getSubject() {
        return subject;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setSubject(String newSubject) {
        String oldSubject = subject;
        subject = newSubject;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TOPIC__SUBJECT,
                    oldSubject, subject));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public int getForumId() {
        return forumId;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setForumId(int newForumId) {
        int oldForumId = forumId;
        forumId = newForumId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TOPIC__FORUM_ID,
                    oldForumId, forumId));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public int getAuthorId() {
        return authorId;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setAuthorId(int newAuthorId) {
        int oldAuthorId = authorId;
        authorId = newAuthorId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TOPIC__AUTHOR_ID,
                    oldAuthorId, authorId));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public Timestamp getLastUpdated() {
        return lastUpdated;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setLastUpdated(Timestamp newLastUpdated) {
        Timestamp oldLastUpdated = lastUpdated;
        lastUpdated = newLastUpdated;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TOPIC__LAST_UPDATED,
                    oldLastUpdated, lastUpdated));
    }

    /**
     * <!-- begin-user-doc --> Loads the body through the lazy load resource set adapter on first
     * access. <!-- end-user-doc -->
     * @generated NOT
     */
    @Override
    public String getBody() {
        lazyLoadBody();
        return getBodyGen();
    }

    private void lazyLoadBody() {
        if (!lazyLoadedBody) {
            // look for lazy loader
            LazyLoadFeatureResourceSetAdapter lazyLoadAdapter = LazyLoadFeatureResourceSetAdapter
                    .getLazyAdapter(this);
            if (lazyLoadAdapter != null) {
                boolean isDeliver = eDeliver();
                eSetDeliver(false);
                //load into the cache
                String body = lazyLoadAdapter.getTopicBody(this);
                if (body != null) {
                    setBodyGen(body);
                }
                eSetDeliver(isDeliver);
            }
            lazyLoadedBody = true;
        }
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    public String getBodyGen() {
        return body;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated NOT
     */
    @Override
    public void setBody(String newBody) {
        lazyLoadedBody = true;
        setBodyGen(newBody);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    public void setBodyGen(String newBody) {
        String oldBody = body;
        body = newBody;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TOPIC__BODY, oldBody,
                    body));
    }

    /**
     * <!-- begin-user-doc --> Loads the metadata through the lazy load resource set adapter on
     * first access. <!-- end-user-doc -->
     * @generated NOT
     */
    @Override
    public String getMetadata() {
        lazyLoadMetadata();
        return getMetadataGen();
    }

    private void lazyLoadMetadata() {
        if (!lazyLoadedMetadata) {
            // look for lazy loader
            LazyLoadFeatureResourceSetAdapter lazyLoadAdapter = LazyLoadFeatureResourceSetAdapter
                    .getLazyAdapter(this);
            if (lazyLoadAdapter != null) {
                boolean isDeliver = eDeliver();
                eSetDeliver(false);
                //load into the cache
                String metadata = lazyLoadAdapter.getTopicMetaData(this);
                if (metadata != null) {
                    setMetadataGen(metadata);
                }
                eSetDeliver(isDeliver);
            }
            lazyLoadedMetadata = true;
        }
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    public String getMetadataGen() {
        return metadata;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated NOT
     */
    @Override
    public void setMetadata(String newMetadata) {
        lazyLoadedMetadata = true;
        setMetadataGen(newMetadata);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    public void setMetadataGen(String newMetadata) {
        String oldMetadata = metadata;
        metadata = newMetadata;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TOPIC__METADATA,
                    oldMetadata, metadata));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public long getAttachmentId() {
        return attachmentId;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setAttachmentId(long newAttachmentId) {
        long oldAttachmentId = attachmentId;
        attachmentId = newAttachmentId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                    7, oldAttachmentId, attachmentId));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public int getCollision() {
        return collision;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setCollision(int newCollision) {
        int oldCollision = collision;
        collision = newCollision;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TOPIC__COLLISION,
                    oldCollision, collision));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public User getAuthor() {
        if (author != null && ((EObject) author).eIsProxy()) {
            InternalEObject oldAuthor = (InternalEObject) author;
            author = (User) eResolveProxy(oldAuthor);
            if (author != oldAuthor) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE,
                            9, oldAuthor, author));
            }
        }
        return author;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    public User basicGetAuthor() {
        return author;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    public NotificationChain basicSetAuthor(User newAuthor, NotificationChain msgs) {
        User oldAuthor = author;
        author = newAuthor;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
                    9, oldAuthor, newAuthor);
            if (msgs == null)
                msgs = notification;
            else
                msgs.add(notification);
        }
        return msgs;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setAuthor(User newAuthor) {
        if (newAuthor != author) {
            NotificationChain msgs = null;
            if (author != null)
                msgs = ((InternalEObject) author).eInverseRemove(this, SDOPackage.USER__TOPICS,
                        User.class, msgs);
            if (newAuthor != null)
                msgs = ((InternalEObject) newAuthor).eInverseAdd(this, SDOPackage.USER__TOPICS,
                        User.class, msgs);
            msgs = basicSetAuthor(newAuthor, msgs);
            if (msgs != null)
                msgs.dispatch();
        } else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TOPIC__AUTHOR,
                    newAuthor, newAuthor));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public Attachment getTopic_attachment() {
        if (topic_attachment != null && ((EObject) topic_attachment).eIsProxy()) {
            InternalEObject oldTopic_attachment = (InternalEObject) topic_attachment;
            topic_attachment = (Attachment) eResolveProxy(oldTopic_attachment);
            if (topic_attachment != oldTopic_attachment) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE,
                            10, oldTopic_attachment,
                            topic_attachment));
            }
        }
        return topic_attachment;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    public Attachment basicGetTopic_attachment() {
        return topic_attachment;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    public NotificationChain basicSetTopic_attachment(Attachment newTopic_attachment,
            NotificationChain msgs) {
        Attachment oldTopic_attachment = topic_attachment;
        topic_attachment = newTopic_attachment;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
                    10, oldTopic_attachment, newTopic_attachment);
            if (msgs == null)
                msgs = notification;
            else
                msgs.add(notification);
        }
        return msgs;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setTopic_attachment(Attachment newTopic_attachment) {
        if (newTopic_attachment != topic_attachment) {
            NotificationChain msgs = null;
            if (topic_attachment != null)
                msgs = ((InternalEObject) topic_attachment).eInverseRemove(this,
                        SDOPackage.ATTACHMENT__TOPICS, Attachment.class, msgs);
            if (newTopic_attachment != null)
                msgs = ((InternalEObject) newTopic_attachment).eInverseAdd(this,
                        SDOPackage.ATTACHMENT__TOPICS, Attachment.class, msgs);
            msgs = basicSetTopic_attachment(newTopic_attachment, msgs);
            if (msgs != null)
                msgs.dispatch();
        } else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                    10, newTopic_attachment, newTopic_attachment));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public EList getPosts() {
        if (posts == null) {
            posts = new EObjectWithInverseResolvingEList(Post.class, this, SDOPackage.TOPIC__POSTS,
                    SDOPackage.POST__TOPIC);
        }
        return posts;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public Forum getForum() {
        if (forum != null && ((EObject) forum).eIsProxy()) {
            InternalEObject oldForum = (InternalEObject) forum;
            forum = (Forum) eResolveProxy(oldForum);
            if (forum != oldForum) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE,
                            12, oldForum, forum));
            }
        }
        return forum;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    public Forum basicGetForum() {
        return forum;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    public NotificationChain basicSetForum(Forum newForum, NotificationChain msgs) {
        Forum oldForum = forum;
        forum = newForum;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
                    12, oldForum, newForum);
            if (msgs == null)
                msgs = notification;
            else
                msgs.add(notification);
        }
        return msgs;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setForum(Forum newForum) {
        if (newForum != forum) {
            NotificationChain msgs = null;
            if (forum != null)
                msgs = ((InternalEObject) forum).eInverseRemove(this, SDOPackage.FORUM__TOPICS,
                        Forum.class, msgs);
            if (newForum != null)
                msgs = ((InternalEObject) newForum).eInverseAdd(this, SDOPackage.FORUM__TOPICS,
                        Forum.class, msgs);
            msgs = basicSetForum(newForum, msgs);
            if (msgs != null)
                msgs.dispatch();
        } else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.TOPIC__FORUM,
                    newForum, newForum));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID,
            NotificationChain msgs) {
        switch (featureID) {
        case SDOPackage.TOPIC__AUTHOR:
            if (author != null)
                msgs = ((InternalEObject) author).eInverseRemove(this, SDOPackage.USER__TOPICS,
                        User.class, msgs);
            return basicSetAuthor((User) otherEnd, msgs);
        case SDOPackage.TOPIC__TOPIC_ATTACHMENT:
            if (topic_attachment != null)
                msgs = ((InternalEObject) topic_attachment).eInverseRemove(this,
                        SDOPackage.ATTACHMENT__TOPICS, Attachment.class, msgs);
            return basicSetTopic_attachment((Attachment) otherEnd, msgs);
        case SDOPackage.TOPIC__POSTS:
            return ((InternalEList) getPosts()).basicAdd(otherEnd, msgs);
        case SDOPackage.TOPIC__FORUM:
            if (forum != null)
                msgs = ((InternalEObject) forum).eInverseRemove(this, SDOPackage.FORUM__TOPICS,
                        Forum.class, msgs);
            return basicSetForum((Forum) otherEnd, msgs);
        }
        return super.eInverseAdd(otherEnd, featureID, msgs);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID,
            NotificationChain msgs) {
        switch (featureID) {
        case SDOPackage.TOPIC__AUTHOR:
            return basicSetAuthor(null, msgs);
        case SDOPackage.TOPIC__TOPIC_ATTACHMENT:
            return basicSetTopic_attachment(null, msgs);
        case SDOPackage.TOPIC__POSTS:
            return ((InternalEList) getPosts()).basicRemove(otherEnd, msgs);
        case SDOPackage.TOPIC__FORUM:
            return basicSetForum(null, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case SDOPackage.TOPIC__ID:
            return new Integer(getId());
        case SDOPackage.TOPIC__SUBJECT:
            return getSubject();
        case SDOPackage.TOPIC__FORUM_ID:
            return new Integer(getForumId());
        case SDOPackage.TOPIC__AUTHOR_ID:
            return new Integer(getAuthorId());
        case SDOPackage.TOPIC__LAST_UPDATED:
            return getLastUpdated();
        case SDOPackage.TOPIC__BODY:
            return getBody();
        case SDOPackage.TOPIC__METADATA:
            return getMetadata();
        case SDOPackage.TOPIC__ATTACHMENT_ID:
            return new Long(getAttachmentId());
        case SDOPackage.TOPIC__COLLISION:
            return new Integer(getCollision());
        case SDOPackage.TOPIC__AUTHOR:
            if (resolve)
                return getAuthor();
            return basicGetAuthor();
        case SDOPackage.TOPIC__TOPIC_ATTACHMENT:
            if (resolve)
                return getTopic_attachment();
            return basicGetTopic_attachment();
        case SDOPackage.TOPIC__POSTS:
            return getPosts();
        case SDOPackage.TOPIC__FORUM:
            if (resolve)
                return getForum();
            return basicGetForum();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case SDOPackage.TOPIC__ID:
            setId(((Integer) newValue).intValue());
            return;
        case SDOPackage.TOPIC__SUBJECT:
            setSubject((String) newValue);
            return;
        case SDOPackage.TOPIC__FORUM_ID:
            setForumId(((Integer) newValue).intValue());
            return;
        case SDOPackage.TOPIC__AUTHOR_ID:
            setAuthorId(((Integer) newValue).intValue());
            return;
        case SDOPackage.TOPIC__LAST_UPDATED:
            setLastUpdated((Timestamp) newValue);
            return;
        case SDOPackage.TOPIC__BODY:
            setBody((String) newValue);
            return;
        case SDOPackage.TOPIC__METADATA:
            setMetadata((String) newValue);
            return;
        case SDOPackage.TOPIC__ATTACHMENT_ID:
            setAttachmentId(((Long) newValue).longValue());
            return;
        case SDOPackage.TOPIC__COLLISION:
            setCollision(((Integer) newValue).intValue());
            return;
        case SDOPackage.TOPIC__AUTHOR:
            setAuthor((User) newValue);
            return;
        case SDOPackage.TOPIC__TOPIC_ATTACHMENT:
            setTopic_attachment((Attachment) newValue);
            return;
        case SDOPackage.TOPIC__POSTS:
            getPosts().clear();
            getPosts().addAll((Collection) newValue);
            return;
        case SDOPackage.TOPIC__FORUM:
            setForum((Forum) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case SDOPackage.TOPIC__ID:
            setId(ID_EDEFAULT);
            return;
        case SDOPackage.TOPIC__SUBJECT:
            setSubject(SUBJECT_EDEFAULT);
            return;
        case SDOPackage.TOPIC__FORUM_ID:
            setForumId(FORUM_ID_EDEFAULT);
            return;
        case SDOPackage.TOPIC__AUTHOR_ID:
            setAuthorId(AUTHOR_ID_EDEFAULT);
            return;
        case SDOPackage.TOPIC__LAST_UPDATED:
            setLastUpdated(LAST_UPDATED_EDEFAULT);
            return;
        case SDOPackage.TOPIC__BODY:
            setBody(BODY_EDEFAULT);
            return;
        case SDOPackage.TOPIC__METADATA:
            setMetadata(METADATA_EDEFAULT);
            return;
        case SDOPackage.TOPIC__ATTACHMENT_ID:
            setAttachmentId(ATTACHMENT_ID_EDEFAULT);
            return;
        case SDOPackage.TOPIC__COLLISION:
            setCollision(COLLISION_EDEFAULT);
            return;
        case SDOPackage.TOPIC__AUTHOR:
            setAuthor((User) null);
            return;
        case SDOPackage.TOPIC__TOPIC_ATTACHMENT:
            setTopic_attachment((Attachment) null);
            return;
        case SDOPackage.TOPIC__POSTS:
            getPosts().clear();
            return;
        case SDOPackage.TOPIC__FORUM:
            setForum((Forum) null);
            return;
        }
        super.eUnset(featureID);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case SDOPackage.TOPIC__ID:
            return id != ID_EDEFAULT;
        case SDOPackage.TOPIC__SUBJECT:
            return SUBJECT_EDEFAULT == null ? subject != null : !SUBJECT_EDEFAULT.equals(subject);
        case SDOPackage.TOPIC__FORUM_ID:
            return forumId != FORUM_ID_EDEFAULT;
        case SDOPackage.TOPIC__AUTHOR_ID:
            return authorId != AUTHOR_ID_EDEFAULT;
        case SDOPackage.TOPIC__LAST_UPDATED:
            return LAST_UPDATED_EDEFAULT == null ? lastUpdated != null : !LAST_UPDATED_EDEFAULT
                    .equals(lastUpdated);
        case SDOPackage.TOPIC__BODY:
            return BODY_EDEFAULT == null ? body != null : !BODY_EDEFAULT.equals(body);
        case SDOPackage.TOPIC__METADATA:
            return METADATA_EDEFAULT == null ? metadata != null : !METADATA_EDEFAULT
                    .equals(metadata);
        case SDOPackage.TOPIC__ATTACHMENT_ID:
            return attachmentId != ATTACHMENT_ID_EDEFAULT;
        case SDOPackage.TOPIC__COLLISION:
            return collision != COLLISION_EDEFAULT;
        case SDOPackage.TOPIC__AUTHOR:
            return author != null;
        case SDOPackage.TOPIC__TOPIC_ATTACHMENT:
            return topic_attachment != null;
        case SDOPackage.TOPIC__POSTS:
            return posts != null && !posts.isEmpty();
        case SDOPackage.TOPIC__FORUM:
            return forum != null;
        }
        return super.eIsSet(featureID);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public String toString() {
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (id: ");
        result.append(id);
        result.append(", subject: ");
        result.append(subject);
        result.append(", forumId: ");
        result.append(forumId);
        result.append(", authorId: ");
        result.append(authorId);
        result.append(", lastUpdated: ");
        result.append(lastUpdated);
        result.append(", body: ");
        result.append(body);
        result.append(", metadata: ");
        result.append(metadata);
        result.append(", attachmentId: ");
        result.append(attachmentId);
        result.append(", collision: ");
        result.append(collision);
        result.append(')');
        return result.toString();
    }

} // TopicImpl
