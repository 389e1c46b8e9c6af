package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.emf.SubscriptionType;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.sdo.User;

import java.sql.Timestamp;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Subscription</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.SubscriptionImpl#getUserID <em>User ID</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.SubscriptionImpl#getCreated <em>Created</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.SubscriptionImpl#getSubscriptionTypeId <em>Subscription Type Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.SubscriptionImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.SubscriptionImpl#getLastRun <em>Last Run</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.SubscriptionImpl#getParameters <em>Parameters</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.SubscriptionImpl#getFrequencyId <em>Frequency Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.SubscriptionImpl#getFreqDefaultsFlag <em>Freq Defaults Flag</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.SubscriptionImpl#getDbid <em>Dbid</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.SubscriptionImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.SubscriptionImpl#getUser <em>User</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class SubscriptionImpl extends EDataObjectImpl implements Subscription {

	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getUserID() <em>User ID</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserID()
	 * @generated
	 * @ordered
	 */
	protected static final int USER_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getUserID() <em>User ID</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserID()
	 * @generated
	 * @ordered
	 */
	protected int userID = USER_ID_EDEFAULT;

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
	 * The default value of the '{@link #getSubscriptionTypeId() <em>Subscription Type Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSubscriptionTypeId()
	 * @generated
	 * @ordered
	 */
	protected static final int SUBSCRIPTION_TYPE_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getSubscriptionTypeId() <em>Subscription Type Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSubscriptionTypeId()
	 * @generated
	 * @ordered
	 */
	protected int subscriptionTypeId = SUBSCRIPTION_TYPE_ID_EDEFAULT;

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
	 * The default value of the '{@link #getLastRun() <em>Last Run</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastRun()
	 * @generated
	 * @ordered
	 */
	protected static final Timestamp LAST_RUN_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLastRun() <em>Last Run</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastRun()
	 * @generated
	 * @ordered
	 */
	protected Timestamp lastRun = LAST_RUN_EDEFAULT;

	/**
	 * The default value of the '{@link #getParameters() <em>Parameters</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getParameters()
	 * @generated
	 * @ordered
	 */
	protected static final String PARAMETERS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getParameters() <em>Parameters</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getParameters()
	 * @generated
	 * @ordered
	 */
	protected String parameters = PARAMETERS_EDEFAULT;

	/**
	 * The default value of the '{@link #getFrequencyId() <em>Frequency Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFrequencyId()
	 * @generated
	 * @ordered
	 */
	protected static final int FREQUENCY_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getFrequencyId() <em>Frequency Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFrequencyId()
	 * @generated
	 * @ordered
	 */
	protected int frequencyId = FREQUENCY_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getFreqDefaultsFlag() <em>Freq Defaults Flag</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFreqDefaultsFlag()
	 * @generated
	 * @ordered
	 */
	protected static final String FREQ_DEFAULTS_FLAG_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFreqDefaultsFlag() <em>Freq Defaults Flag</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFreqDefaultsFlag()
	 * @generated
	 * @ordered
	 */
	protected String freqDefaultsFlag = FREQ_DEFAULTS_FLAG_EDEFAULT;

	/**
	 * The default value of the '{@link #getDbid() <em>Dbid</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDbid()
	 * @generated
	 * @ordered
	 */
	protected static final Long DBID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDbid() <em>Dbid</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDbid()
	 * @generated
	 * @ordered
	 */
	protected Long dbid = DBID_EDEFAULT;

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
	 * The cached value of the '{@link #getUser() <em>User</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUser()
	 * @generated
	 * @ordered
	 */
	protected User user;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected SubscriptionImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.SUBSCRIPTION;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getUserID() {
		return userID;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setUserID(int newUserID) {
		int oldUserID = userID;
		userID = newUserID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.SUBSCRIPTION__USER_ID, oldUserID, userID));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Timestamp getCreated() {
		return created;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setCreated(Timestamp newCreated) {
		Timestamp oldCreated = created;
		created = newCreated;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.SUBSCRIPTION__CREATED, oldCreated, created));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getSubscriptionTypeId() {
		return subscriptionTypeId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setSubscriptionTypeId(int newSubscriptionTypeId) {
		int oldSubscriptionTypeId = subscriptionTypeId;
		subscriptionTypeId = newSubscriptionTypeId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.SUBSCRIPTION__SUBSCRIPTION_TYPE_ID, oldSubscriptionTypeId, subscriptionTypeId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getName() {
		return name;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.SUBSCRIPTION__NAME, oldName, name));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Timestamp getLastRun() {
		return lastRun;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setLastRun(Timestamp newLastRun) {
		Timestamp oldLastRun = lastRun;
		lastRun = newLastRun;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.SUBSCRIPTION__LAST_RUN, oldLastRun, lastRun));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getParameters() {
		return parameters;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setParameters(String newParameters) {
		String oldParameters = parameters;
		parameters = newParameters;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.SUBSCRIPTION__PARAMETERS, oldParameters, parameters));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getFrequencyId() {
		return frequencyId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setFrequencyId(int newFrequencyId) {
		int oldFrequencyId = frequencyId;
		frequencyId = newFrequencyId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.SUBSCRIPTION__FREQUENCY_ID, oldFrequencyId, frequencyId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getFreqDefaultsFlag() {
		return freqDefaultsFlag;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setFreqDefaultsFlag(String newFreqDefaultsFlag) {
		String oldFreqDefaultsFlag = freqDefaultsFlag;
		freqDefaultsFlag = newFreqDefaultsFlag;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.SUBSCRIPTION__FREQ_DEFAULTS_FLAG, oldFreqDefaultsFlag, freqDefaultsFlag));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Long getDbid() {
		return dbid;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setDbid(Long newDbid) {
		Long oldDbid = dbid;
		dbid = newDbid;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.SUBSCRIPTION__DBID, oldDbid, dbid));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getId() {
		return id;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setId(int newId) {
		int oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.SUBSCRIPTION__ID, oldId, id));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public User getUser() {
		if (user != null && ((EObject)user).eIsProxy()) {
			InternalEObject oldUser = (InternalEObject)user;
			user = (User)eResolveProxy(oldUser);
			if (user != oldUser) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.SUBSCRIPTION__USER, oldUser, user));
			}
		}
		return user;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public User basicGetUser() {
		return user;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetUser(User newUser, NotificationChain msgs) {
		User oldUser = user;
		user = newUser;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.SUBSCRIPTION__USER, oldUser, newUser);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setUser(User newUser) {
		if (newUser != user) {
			NotificationChain msgs = null;
			if (user != null)
				msgs = ((InternalEObject)user).eInverseRemove(this, SDOPackage.USER__SUBSCRIPTION, User.class, msgs);
			if (newUser != null)
				msgs = ((InternalEObject)newUser).eInverseAdd(this, SDOPackage.USER__SUBSCRIPTION, User.class, msgs);
			msgs = basicSetUser(newUser, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.SUBSCRIPTION__USER, newUser, newUser));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public SubscriptionType getSubscriptionType() {
		return SubscriptionType.get(getSubscriptionTypeId());
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setSubscriptionType(SubscriptionType subscriptionType) {
		setSubscriptionTypeId(subscriptionType.getValue());
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public SubscriptionFrequency getFrequency() {
		return isDefaultsFrequency() ? SubscriptionFrequency.DEFAULT_LITERAL : SubscriptionFrequency.get(getFrequencyId());
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public SubscriptionFrequency getActualFrequency() {
		return SubscriptionFrequency.get(getFrequencyId());
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setFrequency(SubscriptionFrequency frequency) {
		if (frequency == SubscriptionFrequency.DEFAULT_LITERAL) {
			setDefaultsFrequency(true);
		} else {
			setDefaultsFrequency(false);
			setFrequencyId(frequency.getValue());
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public boolean isDefaultsFrequency() {
		if (getFreqDefaultsFlag() == null) {
			return true;
		}
		return false;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public void setDefaultsFrequency(boolean defaultsFrequency) {
		setFreqDefaultsFlag(defaultsFrequency ? null : "n");
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.SUBSCRIPTION__USER: // user
				if (user != null)
					msgs = ((InternalEObject)user).eInverseRemove(this, SDOPackage.USER__SUBSCRIPTION, User.class, msgs);
				return basicSetUser((User)otherEnd, msgs);
		}
      return super.eInverseAdd(otherEnd, featureID, msgs);
   }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.SUBSCRIPTION__USER: // user
				return basicSetUser(null, msgs);
		}
      return super.eInverseRemove(otherEnd, featureID, msgs);
   }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.SUBSCRIPTION__USER_ID: // userID
				return new Integer(getUserID());
			case SDOPackage.SUBSCRIPTION__CREATED: // created
				return getCreated();
			case SDOPackage.SUBSCRIPTION__SUBSCRIPTION_TYPE_ID: // subscriptionTypeId
				return new Integer(getSubscriptionTypeId());
			case SDOPackage.SUBSCRIPTION__NAME: // name
				return getName();
			case SDOPackage.SUBSCRIPTION__LAST_RUN: // lastRun
				return getLastRun();
			case SDOPackage.SUBSCRIPTION__PARAMETERS: // parameters
				return getParameters();
			case SDOPackage.SUBSCRIPTION__FREQUENCY_ID: // frequencyId
				return new Integer(getFrequencyId());
			case SDOPackage.SUBSCRIPTION__FREQ_DEFAULTS_FLAG: // freqDefaultsFlag
				return getFreqDefaultsFlag();
			case SDOPackage.SUBSCRIPTION__DBID: // dbid
				return getDbid();
			case SDOPackage.SUBSCRIPTION__ID: // id
				return new Integer(getId());
			case SDOPackage.SUBSCRIPTION__USER: // user
				if (resolve) return getUser();
				return basicGetUser();
		}
      return super.eGet(featureID, resolve, coreType);
   }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.SUBSCRIPTION__USER_ID: // userID
				setUserID(((Integer)newValue).intValue());
				return;
			case SDOPackage.SUBSCRIPTION__CREATED: // created
				setCreated((Timestamp)newValue);
				return;
			case SDOPackage.SUBSCRIPTION__SUBSCRIPTION_TYPE_ID: // subscriptionTypeId
				setSubscriptionTypeId(((Integer)newValue).intValue());
				return;
			case SDOPackage.SUBSCRIPTION__NAME: // name
				setName((String)newValue);
				return;
			case SDOPackage.SUBSCRIPTION__LAST_RUN: // lastRun
				setLastRun((Timestamp)newValue);
				return;
			case SDOPackage.SUBSCRIPTION__PARAMETERS: // parameters
				setParameters((String)newValue);
				return;
			case SDOPackage.SUBSCRIPTION__FREQUENCY_ID: // frequencyId
				setFrequencyId(((Integer)newValue).intValue());
				return;
			case SDOPackage.SUBSCRIPTION__FREQ_DEFAULTS_FLAG: // freqDefaultsFlag
				setFreqDefaultsFlag((String)newValue);
				return;
			case SDOPackage.SUBSCRIPTION__DBID: // dbid
				setDbid((Long)newValue);
				return;
			case SDOPackage.SUBSCRIPTION__ID: // id
				setId(((Integer)newValue).intValue());
				return;
			case SDOPackage.SUBSCRIPTION__USER: // user
				setUser((User)newValue);
				return;
		}
      super.eSet(featureID, newValue);
   }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.SUBSCRIPTION__USER_ID: // userID
				setUserID(USER_ID_EDEFAULT);
				return;
			case SDOPackage.SUBSCRIPTION__CREATED: // created
				setCreated(CREATED_EDEFAULT);
				return;
			case SDOPackage.SUBSCRIPTION__SUBSCRIPTION_TYPE_ID: // subscriptionTypeId
				setSubscriptionTypeId(SUBSCRIPTION_TYPE_ID_EDEFAULT);
				return;
			case SDOPackage.SUBSCRIPTION__NAME: // name
				setName(NAME_EDEFAULT);
				return;
			case SDOPackage.SUBSCRIPTION__LAST_RUN: // lastRun
				setLastRun(LAST_RUN_EDEFAULT);
				return;
			case SDOPackage.SUBSCRIPTION__PARAMETERS: // parameters
				setParameters(PARAMETERS_EDEFAULT);
				return;
			case SDOPackage.SUBSCRIPTION__FREQUENCY_ID: // frequencyId
				setFrequencyId(FREQUENCY_ID_EDEFAULT);
				return;
			case SDOPackage.SUBSCRIPTION__FREQ_DEFAULTS_FLAG: // freqDefaultsFlag
				setFreqDefaultsFlag(FREQ_DEFAULTS_FLAG_EDEFAULT);
				return;
			case SDOPackage.SUBSCRIPTION__DBID: // dbid
				setDbid(DBID_EDEFAULT);
				return;
			case SDOPackage.SUBSCRIPTION__ID: // id
				setId(ID_EDEFAULT);
				return;
			case SDOPackage.SUBSCRIPTION__USER: // user
				setUser((User)null);
				return;
		}
      super.eUnset(featureID);
   }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.SUBSCRIPTION__USER_ID: // userID
				return userID != USER_ID_EDEFAULT;
			case SDOPackage.SUBSCRIPTION__CREATED: // created
				return CREATED_EDEFAULT == null ? created != null : !CREATED_EDEFAULT.equals(created);
			case SDOPackage.SUBSCRIPTION__SUBSCRIPTION_TYPE_ID: // subscriptionTypeId
				return subscriptionTypeId != SUBSCRIPTION_TYPE_ID_EDEFAULT;
			case SDOPackage.SUBSCRIPTION__NAME: // name
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case SDOPackage.SUBSCRIPTION__LAST_RUN: // lastRun
				return LAST_RUN_EDEFAULT == null ? lastRun != null : !LAST_RUN_EDEFAULT.equals(lastRun);
			case SDOPackage.SUBSCRIPTION__PARAMETERS: // parameters
				return PARAMETERS_EDEFAULT == null ? parameters != null : !PARAMETERS_EDEFAULT.equals(parameters);
			case SDOPackage.SUBSCRIPTION__FREQUENCY_ID: // frequencyId
				return frequencyId != FREQUENCY_ID_EDEFAULT;
			case SDOPackage.SUBSCRIPTION__FREQ_DEFAULTS_FLAG: // freqDefaultsFlag
				return FREQ_DEFAULTS_FLAG_EDEFAULT == null ? freqDefaultsFlag != null : !FREQ_DEFAULTS_FLAG_EDEFAULT.equals(freqDefaultsFlag);
			case SDOPackage.SUBSCRIPTION__DBID: // dbid
				return DBID_EDEFAULT == null ? dbid != null : !DBID_EDEFAULT.equals(dbid);
			case SDOPackage.SUBSCRIPTION__ID: // id
				return id != ID_EDEFAULT;
			case SDOPackage.SUBSCRIPTION__USER: // user
				return user != null;
		}
      return super.eIsSet(featureID);
   }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (userID: ");
		result.append(userID);
		result.append(", created: ");
		result.append(created);
		result.append(", subscriptionTypeId: ");
		result.append(subscriptionTypeId);
		result.append(", name: ");
		result.append(name);
		result.append(", lastRun: ");
		result.append(lastRun);
		result.append(", parameters: ");
		result.append(parameters);
		result.append(", frequencyId: ");
		result.append(frequencyId);
		result.append(", freqDefaultsFlag: ");
		result.append(freqDefaultsFlag);
		result.append(", dbid: ");
		result.append(dbid);
		result.append(", id: ");
		result.append(id);
		result.append(')');
		return result.toString();
	}

} //SubscriptionImpl
