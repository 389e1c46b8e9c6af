package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.SDOPackage;

import java.sql.Timestamp;
import java.util.Collection;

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
 * An implementation of the model object '<em><b>Classification Schema Sdo</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchema_sdoImpl#getURI <em>URI</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchema_sdoImpl#getFragment <em>Fragment</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchema_sdoImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchema_sdoImpl#getLastModified <em>Last Modified</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchema_sdoImpl#getCollisionCount <em>Collision Count</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchema_sdoImpl#getSharedId <em>Shared Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchema_sdoImpl#getSharing <em>Sharing</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationSchema_sdoImpl#getCommunities <em>Communities</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ClassificationSchema_sdoImpl extends EDataObjectImpl implements ClassificationSchema_sdo 
{
	private static final long serialVersionUID = 1L;
	/**
	 * The default value of the '{@link #getURI() <em>URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getURI()
	 * @generated
	 * @ordered
	 */
	protected static final String URI_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getURI() <em>URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getURI()
	 * @generated
	 * @ordered
	 */
	protected String uri = URI_EDEFAULT;

	/**
	 * The default value of the '{@link #getFragment() <em>Fragment</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFragment()
	 * @generated
	 * @ordered
	 */
	protected static final String FRAGMENT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFragment() <em>Fragment</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFragment()
	 * @generated
	 * @ordered
	 */
	protected String fragment = FRAGMENT_EDEFAULT;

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
	 * The default value of the '{@link #getLastModified() <em>Last Modified</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastModified()
	 * @generated
	 * @ordered
	 */
	protected static final Timestamp LAST_MODIFIED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLastModified() <em>Last Modified</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastModified()
	 * @generated
	 * @ordered
	 */
	protected Timestamp lastModified = LAST_MODIFIED_EDEFAULT;

	/**
	 * The default value of the '{@link #getCollisionCount() <em>Collision Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCollisionCount()
	 * @generated
	 * @ordered
	 */
	protected static final int COLLISION_COUNT_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getCollisionCount() <em>Collision Count</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCollisionCount()
	 * @generated
	 * @ordered
	 */
	protected int collisionCount = COLLISION_COUNT_EDEFAULT;

	/**
	 * The default value of the '{@link #getSharedId() <em>Shared Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSharedId()
	 * @generated
	 * @ordered
	 */
	protected static final int SHARED_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getSharedId() <em>Shared Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSharedId()
	 * @generated
	 * @ordered
	 */
	protected int sharedId = SHARED_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getSharing() <em>Sharing</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSharing()
	 * @generated
	 * @ordered
	 */
	protected static final ClassificationSchemaShare SHARING_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCommunities() <em>Communities</em>}' feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCommunities()
	 * @generated
	 * @ordered
	 */
	protected EList communities;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ClassificationSchema_sdoImpl()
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
		return SDOPackage.Literals.CLASSIFICATION_SCHEMA_SDO;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getURI()
	{
		return uri;
	}

	/**
	 * The backing reference to the schema URI, used to avoid copying it on each
	 * invocation of getSchemaURI.
	 */
	private String schemaURI = null;

	/**
	 * The backing reference to the associated classification schema, if it was
	 * resolvable, null otherwise.
	 */
	private ClassificationSchema schema;

	/**
	 * For internal use only. Returns the full URI of this classification
	 * schema, including the URI fragment (if any).
	 */
	public String getSchemaURI()
	{
		if(schemaURI == null)
		{
			schemaURI = getFragment() == null ? String.valueOf(getURI()) : new StringBuilder(String.valueOf(getURI())).append("#").append(getFragment()).toString(); //$NON-NLS-1$
		}
		
		return schemaURI;
	}
	
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setURI(String newURI)
	{
		// Reset the cache entry.
		schemaURI = null;
		
		// Delegate to the generated method.
		setURIGen(newURI);
	}

	public void setURIGen(String newURI)
	{
		String oldURI = uri;
		uri = newURI;
		if(eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_SDO__URI, oldURI, uri));
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getFragment()
	{
		return fragment;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setFragment(String newFragment)
	{
		// Reset the cache entry.
		schemaURI = null;
		
		// Delegate to the generated method.
		setFragmentGen(newFragment);
	}

	public void setFragmentGen(String newFragment)
	{
		String oldFragment = fragment;
		fragment = newFragment;
		if(eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_SDO__FRAGMENT, oldFragment, fragment));
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setName(String newName)
	{
		String oldName = name;
		name = newName;
		if(eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_SDO__NAME, oldName, name));
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Timestamp getLastModified()
	{
		return lastModified;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setLastModified(Timestamp newLastModified)
	{
		Timestamp oldLastModified = lastModified;
		lastModified = newLastModified;
		if(eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_SDO__LAST_MODIFIED, oldLastModified, lastModified));
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getCollisionCount()
	{
		return collisionCount;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setCollisionCount(int newCollisionCount)
	{
		int oldCollisionCount = collisionCount;
		collisionCount = newCollisionCount;
		if(eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_SDO__COLLISION_COUNT, oldCollisionCount, collisionCount));
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getSharedId()
	{
		return sharedId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public void setSharedId(int newSharedId)
	{
		int oldSharedId = sharedId;
		sharedId = newSharedId;
		if(eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_SCHEMA_SDO__SHARED_ID, oldSharedId, sharedId));
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOOT
	 */
	public ClassificationSchemaShare getSharing()
	{
		return ClassificationSchemaShare.get(getSharedId());
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOOT GEN
	 */
	public void setSharing(ClassificationSchemaShare newSharing)
	{
		setSharedId(newSharing == null ? SHARED_ID_EDEFAULT : newSharing.getValue());
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getCommunities()
	{
		if(communities == null)
		{
			communities = new EObjectWithInverseResolvingEList(ClassificationSchemaCommunity.class, this, SDOPackage.CLASSIFICATION_SCHEMA_SDO__COMMUNITIES,
					SDOPackage.CLASSIFICATION_SCHEMA_COMMUNITY__SCHEMA_SDO);
		}
		return communities;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs)
	{
		switch(featureID)
		{
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__COMMUNITIES:
			return ((InternalEList) getCommunities()).basicAdd(otherEnd, msgs);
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
		switch(featureID)
		{
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__COMMUNITIES:
			return ((InternalEList) getCommunities()).basicRemove(otherEnd, msgs);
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
		switch(featureID)
		{
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__URI:
			return getURI();
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__FRAGMENT:
			return getFragment();
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__NAME:
			return getName();
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__LAST_MODIFIED:
			return getLastModified();
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__COLLISION_COUNT:
			return new Integer(getCollisionCount());
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__SHARED_ID:
			return new Integer(getSharedId());
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__SHARING:
			return getSharing();
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__COMMUNITIES:
			return getCommunities();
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
		switch(featureID)
		{
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__URI:
			setURI((String) newValue);
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__FRAGMENT:
			setFragment((String) newValue);
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__NAME:
			setName((String) newValue);
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__LAST_MODIFIED:
			setLastModified((Timestamp) newValue);
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__COLLISION_COUNT:
			setCollisionCount(((Integer) newValue).intValue());
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__SHARED_ID:
			setSharedId(((Integer) newValue).intValue());
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__SHARING:
			setSharing((ClassificationSchemaShare) newValue);
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__COMMUNITIES:
			getCommunities().clear();
			getCommunities().addAll((Collection) newValue);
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
		switch(featureID)
		{
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__URI:
			setURI(URI_EDEFAULT);
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__FRAGMENT:
			setFragment(FRAGMENT_EDEFAULT);
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__NAME:
			setName(NAME_EDEFAULT);
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__LAST_MODIFIED:
			setLastModified(LAST_MODIFIED_EDEFAULT);
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__COLLISION_COUNT:
			setCollisionCount(COLLISION_COUNT_EDEFAULT);
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__SHARED_ID:
			setSharedId(SHARED_ID_EDEFAULT);
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__SHARING:
			setSharing(SHARING_EDEFAULT);
			return;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__COMMUNITIES:
			getCommunities().clear();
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
		switch(featureID)
		{
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__URI:
			return URI_EDEFAULT == null ? uri != null : !URI_EDEFAULT.equals(uri);
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__FRAGMENT:
			return FRAGMENT_EDEFAULT == null ? fragment != null : !FRAGMENT_EDEFAULT.equals(fragment);
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__NAME:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__LAST_MODIFIED:
			return LAST_MODIFIED_EDEFAULT == null ? lastModified != null : !LAST_MODIFIED_EDEFAULT.equals(lastModified);
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__COLLISION_COUNT:
			return collisionCount != COLLISION_COUNT_EDEFAULT;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__SHARED_ID:
			return sharedId != SHARED_ID_EDEFAULT;
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__SHARING:
			return SHARING_EDEFAULT == null ? getSharing() != null : !SHARING_EDEFAULT.equals(getSharing());
		case SDOPackage.CLASSIFICATION_SCHEMA_SDO__COMMUNITIES:
			return communities != null && !communities.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * For internal use only. Returns the associated classification schema,
	 * or null if it was not resolvable.
	 */
	public ClassificationSchema getSchema()
	{
		return schema;
	}

	/**
	 * For internal use only. Sets the reference to the associated classification
	 * schema.
	 * 
	 * @param schema The schema to set.
	 */
	public void setSchema(ClassificationSchema schema)
	{
		if(schema != this.schema)
		{
			this.schema = schema;
			// Refresh the sharing state pointer.
			setSharedId(getSharedId());
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String toString()
	{
		if(eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (URI: ");
		result.append(uri);
		result.append(", fragment: ");
		result.append(fragment);
		result.append(", name: ");
		result.append(name);
		result.append(", lastModified: ");
		result.append(lastModified);
		result.append(", collisionCount: ");
		result.append(collisionCount);
		result.append(", sharedId: ");
		result.append(sharedId);
		result.append(')');
		return result.toString();
	}
}
