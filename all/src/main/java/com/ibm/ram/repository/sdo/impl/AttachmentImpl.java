package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.Post;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.Topic;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Attachment</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AttachmentImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AttachmentImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AttachmentImpl#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AttachmentImpl#getPosts <em>Posts</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AttachmentImpl#getFileURI <em>File URI</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.AttachmentImpl#getTopics <em>Topics</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class AttachmentImpl extends EDataObjectImpl implements Attachment {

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
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
    protected static final String NAME_EDEFAULT = null;

    /**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
    protected String name = NAME_EDEFAULT;

    /**
	 * The default value of the '{@link #getDescription() <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDescription()
	 * @generated
	 * @ordered
	 */
    protected static final String DESCRIPTION_EDEFAULT = null;

    /**
	 * The cached value of the '{@link #getDescription() <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDescription()
	 * @generated
	 * @ordered
	 */
    protected String description = DESCRIPTION_EDEFAULT;

    /**
	 * The cached value of the '{@link #getPosts() <em>Posts</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPosts()
	 * @generated
	 * @ordered
	 */
    protected EList posts;

    /**
	 * The default value of the '{@link #getFileURI() <em>File URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFileURI()
	 * @generated
	 * @ordered
	 */
    protected static final String FILE_URI_EDEFAULT = null;

    /**
	 * The cached value of the '{@link #getFileURI() <em>File URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFileURI()
	 * @generated
	 * @ordered
	 */
    protected String fileURI = FILE_URI_EDEFAULT;

    /**
	 * The cached value of the '{@link #getTopics() <em>Topics</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTopics()
	 * @generated
	 * @ordered
	 */
    protected EList topics;

    protected AttachmentImpl() {
		super();
	}

    protected EClass eStaticClass() {
		return SDOPackage.Literals.ATTACHMENT;
	}

    public long getId() {
		return id;
	}

    public void setId(long newId) {
		long oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ATTACHMENT__ID, oldId, id));
	}

    public String getName() {
		return name;
	}

    public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ATTACHMENT__NAME, oldName, name));
	}

    public String getDescription() {
		return description;
	}

    public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ATTACHMENT__DESCRIPTION, oldDescription, description));
	}

    public EList getPosts() {
		if (posts == null) {
			posts = new EObjectWithInverseResolvingEList(Post.class, this, SDOPackage.ATTACHMENT__POSTS, SDOPackage.POST__POST_ATTACHMENT);
		}
		return posts;
	}

    public Post getPost() {
        List posts = getPosts();
        if (posts.size() != 1)
            return null;
        return (Post) posts.get(0);
    }

    public void setPost(Post post) {

        List topics = getTopics();
        if (!topics.isEmpty()) {
            // enforce a 1 way relationship; if setting the post should
            // drop the topic assignment
            topics.clear();
        }

        List posts = getPosts();
        if (posts.isEmpty()) {
            posts.add(post);
        } else if (posts.size() == 1) {
            posts.set(0, post);
        } else {
            // more than one post; replace them all with the given one
            posts.clear();
            posts.add(post);
        }
    }

    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.ATTACHMENT__POSTS:
				return ((InternalEList)getPosts()).basicAdd(otherEnd, msgs);
			case SDOPackage.ATTACHMENT__TOPICS:
				return ((InternalEList)getTopics()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.ATTACHMENT__POSTS:
				return ((InternalEList)getPosts()).basicRemove(otherEnd, msgs);
			case SDOPackage.ATTACHMENT__TOPICS:
				return ((InternalEList)getTopics()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

    public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.ATTACHMENT__ID:
				return new Long(getId());
			case SDOPackage.ATTACHMENT__NAME:
				return getName();
			case SDOPackage.ATTACHMENT__DESCRIPTION:
				return getDescription();
			case SDOPackage.ATTACHMENT__POSTS:
				return getPosts();
			case SDOPackage.ATTACHMENT__FILE_URI:
				return getFileURI();
			case SDOPackage.ATTACHMENT__TOPICS:
				return getTopics();
		}
		return super.eGet(featureID, resolve, coreType);
	}

    public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.ATTACHMENT__ID:
				setId(((Long)newValue).longValue());
				return;
			case SDOPackage.ATTACHMENT__NAME:
				setName((String)newValue);
				return;
			case SDOPackage.ATTACHMENT__DESCRIPTION:
				setDescription((String)newValue);
				return;
			case SDOPackage.ATTACHMENT__POSTS:
				getPosts().clear();
				getPosts().addAll((Collection)newValue);
				return;
			case SDOPackage.ATTACHMENT__FILE_URI:
				setFileURI((String)newValue);
				return;
			case SDOPackage.ATTACHMENT__TOPICS:
				getTopics().clear();
				getTopics().addAll((Collection)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

    public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.ATTACHMENT__ID:
				setId(ID_EDEFAULT);
				return;
			case SDOPackage.ATTACHMENT__NAME:
				setName(NAME_EDEFAULT);
				return;
			case SDOPackage.ATTACHMENT__DESCRIPTION:
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case SDOPackage.ATTACHMENT__POSTS:
				getPosts().clear();
				return;
			case SDOPackage.ATTACHMENT__FILE_URI:
				setFileURI(FILE_URI_EDEFAULT);
				return;
			case SDOPackage.ATTACHMENT__TOPICS:
				getTopics().clear();
				return;
		}
		super.eUnset(featureID);
	}

    public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.ATTACHMENT__ID:
				return id != ID_EDEFAULT;
			case SDOPackage.ATTACHMENT__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case SDOPackage.ATTACHMENT__DESCRIPTION:
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case SDOPackage.ATTACHMENT__POSTS:
				return posts != null && !posts.isEmpty();
			case SDOPackage.ATTACHMENT__FILE_URI:
				return FILE_URI_EDEFAULT == null ? fileURI != null : !FILE_URI_EDEFAULT.equals(fileURI);
			case SDOPackage.ATTACHMENT__TOPICS:
				return topics != null && !topics.isEmpty();
		}
		return super.eIsSet(featureID);
	}

    public String getFileURI() {
		return fileURI;
	}

    public void setFileURI(String newFileURI) {
		String oldFileURI = fileURI;
		fileURI = newFileURI;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.ATTACHMENT__FILE_URI, oldFileURI, fileURI));
	}

    public EList getTopics() {
		if (topics == null) {
			topics = new EObjectWithInverseResolvingEList(Topic.class, this, SDOPackage.ATTACHMENT__TOPICS, SDOPackage.TOPIC__TOPIC_ATTACHMENT);
		}
		return topics;
	}

    public Topic getTopic() {
        List topics = getTopics();
        if (topics.size() != 1)
            return null;
        return (Topic) topics.get(0);
    }

    public void setTopic(Topic topic) {

        List posts = getPosts();
        if (!posts.isEmpty()) {
            // enforce a 1 way relationship; if setting the topic should
            // drop the post assignment
            posts.clear();
        }

        List topics = getTopics();
        if (topics.isEmpty()) {
            topics.add(topic);
        } else if (topics.size() == 1) {
            topics.set(0, topic);
        } else {
            // more than one topic; replace them all with the given one
            topics.clear();
            topics.add(topic);
        }
    }

    public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", name: ");
		result.append(name);
		result.append(", description: ");
		result.append(description);
		result.append(", fileURI: ");
		result.append(fileURI);
		result.append(')');
		return result.toString();
	}

    private InputStream fileInputStream;

    public InputStream getFileInputStream() {
        return fileInputStream;
    }

    public void setFileInputStream(InputStream is) {
        this.fileInputStream = is;
    }
} //AttachmentImpl
