package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.ExtensionPoint;
import com.ibm.ram.repository.sdo.ExtensionPointKind;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.util.LazyLoadFeatureResourceSetAdapter;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Extension Point</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ExtensionPointImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ExtensionPointImpl#getTypeId <em>Type Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ExtensionPointImpl#getType_ <em>Type</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ExtensionPointImpl#getConfiguration <em>Configuration</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ExtensionPointImpl#getCollision <em>Collision</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ExtensionPointImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ExtensionPointImpl#getExtAssetID <em>Ext Asset ID</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ExtensionPointImpl extends EDataObjectImpl implements ExtensionPoint 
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
	protected static final int ID_EDEFAULT = -1;

	/**
	 * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected int id = ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getTypeId() <em>Type Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTypeId()
	 * @generated
	 * @ordered
	 */
	protected static final int TYPE_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getTypeId() <em>Type Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTypeId()
	 * @generated
	 * @ordered
	 */
	protected int typeId = TYPE_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getType_() <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getType_()
	 * @generated
	 * @ordered
	 */
	protected static final ExtensionPointKind TYPE_EDEFAULT = ExtensionPointKind.CUSTOM_REVIEW_LITERAL;

	/**
	 * The default value of the '{@link #getConfiguration() <em>Configuration</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConfiguration()
	 * @generated
	 * @ordered
	 */
	protected static final String CONFIGURATION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getConfiguration() <em>Configuration</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getConfiguration()
	 * @generated
	 * @ordered
	 */
	protected String configuration = CONFIGURATION_EDEFAULT;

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
	 * The default value of the '{@link #getExtAssetID() <em>Ext Asset ID</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getExtAssetID()
	 * @generated
	 * @ordered
	 */
	protected static final Integer EXT_ASSET_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getExtAssetID() <em>Ext Asset ID</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getExtAssetID()
	 * @generated
	 * @ordered
	 */
	protected Integer extAssetID = EXT_ASSET_ID_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ExtensionPointImpl()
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
		return SDOPackage.Literals.EXTENSION_POINT;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setId(int newId)
	{
		int oldId = id;
		id = newId;
		if(eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.EXTENSION_POINT__ID, oldId, id));
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getTypeId()
	{
		return typeId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setTypeId(int newTypeId)
	{
		int oldTypeId = typeId;
		typeId = newTypeId;
		if(eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.EXTENSION_POINT__TYPE_ID, oldTypeId, typeId));
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOOT
	 */
	public ExtensionPointKind getType_()
	{
		return ExtensionPointKind.get(getTypeId());
	}

	/**
	 * <!-- begin-user-doc -->
	 *  Will set the type ID as appropriate.
	 <!-- end-user-doc -->
	 * @generated NOOT
	 */
	public void setType(ExtensionPointKind newType)
	{
		setTypeId(newType.getValue());
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOOT
	 */
	public String getConfiguration()
	{
		lazyLoadConfiguration();
		return this.getConfigurationGen();
	}

	private boolean lazyLoaded; //true once the configuration was lazily loaded or explicitly set
	/**
	 * Loads the configuration through the lazy-load adapter the first time it is needed.
	 */
	private void lazyLoadConfiguration()
	{
		if(!lazyLoaded)
		{
			LazyLoadFeatureResourceSetAdapter lazyAdapter = LazyLoadFeatureResourceSetAdapter.getLazyAdapter(this);
			if(lazyAdapter != null)
			{
				// Load silently, without notifying listeners.
				boolean wasDeliver = eDeliver();
				eSetDeliver(false);
				String config = lazyAdapter.getExtensionPoint_Configuration(this);
				if(config != null)
				{
					setConfigurationGen(config);
				}
				eSetDeliver(wasDeliver);
			}
			lazyLoaded = true; //either we successfully loaded, or there was nothing to load
		}
	}

	public String getConfigurationGen()
	{
		return configuration;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOOT
	 */
	public void setConfiguration(String newConfiguration)
	{
		lazyLoaded = true; //an explicit set counts as loaded, even with null
		setConfigurationGen(newConfiguration);
	}

	public void setConfigurationGen(String newConfiguration)
	{
		String oldConfiguration = configuration;
		configuration = newConfiguration;
		if(eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.EXTENSION_POINT__CONFIGURATION, oldConfiguration, configuration));
		}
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
		if(eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.EXTENSION_POINT__COLLISION, oldCollision, collision));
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
	 * @generated NOOT
	 */
	public void setName(String newName)
	{
		String oldName = name;
		name = newName;
		if(eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.EXTENSION_POINT__NAME, oldName, name));
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Integer getExtAssetID()
	{
		return extAssetID;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOOT
	 */
	public void setExtAssetID(Integer newExtAssetID)
	{
		Integer oldExtAssetID = extAssetID;
		extAssetID = newExtAssetID;
		if(eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.EXTENSION_POINT__EXT_ASSET_ID, oldExtAssetID, extAssetID));
		}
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
		case SDOPackage.EXTENSION_POINT__ID:
			return new Integer(getId());
		case SDOPackage.EXTENSION_POINT__TYPE_ID:
			return new Integer(getTypeId());
		case SDOPackage.EXTENSION_POINT__TYPE:
			return getType_();
		case SDOPackage.EXTENSION_POINT__CONFIGURATION:
			return getConfiguration();
		case SDOPackage.EXTENSION_POINT__COLLISION:
			return new Integer(getCollision());
		case SDOPackage.EXTENSION_POINT__NAME:
			return getName();
		case SDOPackage.EXTENSION_POINT__EXT_ASSET_ID:
			return getExtAssetID();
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
		case SDOPackage.EXTENSION_POINT__ID:
			setId(((Integer) newValue).intValue());
			return;
		case SDOPackage.EXTENSION_POINT__TYPE_ID:
			setTypeId(((Integer) newValue).intValue());
			return;
		case SDOPackage.EXTENSION_POINT__TYPE:
			setType((ExtensionPointKind) newValue);
			return;
		case SDOPackage.EXTENSION_POINT__CONFIGURATION:
			setConfiguration((String) newValue);
			return;
		case SDOPackage.EXTENSION_POINT__COLLISION:
			setCollision(((Integer) newValue).intValue());
			return;
		case SDOPackage.EXTENSION_POINT__NAME:
			setName((String) newValue);
			return;
		case SDOPackage.EXTENSION_POINT__EXT_ASSET_ID:
			setExtAssetID((Integer) newValue);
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
		case SDOPackage.EXTENSION_POINT__ID:
			setId(ID_EDEFAULT);
			return;
		case SDOPackage.EXTENSION_POINT__TYPE_ID:
			setTypeId(TYPE_ID_EDEFAULT);
			return;
		case SDOPackage.EXTENSION_POINT__TYPE:
			setType(TYPE_EDEFAULT);
			return;
		case SDOPackage.EXTENSION_POINT__CONFIGURATION:
			setConfiguration(CONFIGURATION_EDEFAULT);
			return;
		case SDOPackage.EXTENSION_POINT__COLLISION:
			setCollision(COLLISION_EDEFAULT);
			return;
		case SDOPackage.EXTENSION_POINT__NAME:
			setName(NAME_EDEFAULT);
			return;
		case SDOPackage.EXTENSION_POINT__EXT_ASSET_ID:
			setExtAssetID(EXT_ASSET_ID_EDEFAULT);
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
		case SDOPackage.EXTENSION_POINT__ID:
			return id != ID_EDEFAULT;
		case SDOPackage.EXTENSION_POINT__TYPE_ID:
			return typeId != TYPE_ID_EDEFAULT;
		case SDOPackage.EXTENSION_POINT__TYPE:
			return getType_() != TYPE_EDEFAULT;
		case SDOPackage.EXTENSION_POINT__CONFIGURATION:
			return CONFIGURATION_EDEFAULT == null ? configuration != null : !CONFIGURATION_EDEFAULT.equals(configuration);
		case SDOPackage.EXTENSION_POINT__COLLISION:
			return collision != COLLISION_EDEFAULT;
		case SDOPackage.EXTENSION_POINT__NAME:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
		case SDOPackage.EXTENSION_POINT__EXT_ASSET_ID:
			return EXT_ASSET_ID_EDEFAULT == null ? extAssetID != null : !EXT_ASSET_ID_EDEFAULT.equals(extAssetID);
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
		if(eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", typeId: ");
		result.append(typeId);
		result.append(", configuration: ");
		result.append(configuration);
		result.append(", collision: ");
		result.append(collision);
		result.append(", name: ");
		result.append(name);
		result.append(", extAssetID: ");
		result.append(extAssetID);
		result.append(')');
		return result.toString();
	}
}
