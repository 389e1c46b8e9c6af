package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.emf.SubscriptionType;

import java.sql.Timestamp;

import org.eclipse.emf.ecore.sdo.EDataObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Subscription</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.Subscription#getUserID <em>User ID</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Subscription#getCreated <em>Created</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Subscription#getSubscriptionTypeId <em>Subscription Type Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Subscription#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Subscription#getLastRun <em>Last Run</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Subscription#getParameters <em>Parameters</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Subscription#getFrequencyId <em>Frequency Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Subscription#getFreqDefaultsFlag <em>Freq Defaults Flag</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Subscription#getDbid <em>Dbid</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Subscription#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.Subscription#getUser <em>User</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getSubscription()
 * @model
 * @generated
 */
public interface Subscription extends EDataObject {
	/**
	 * Returns the value of the '<em><b>User ID</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User ID</em>' attribute.
	 * @see #setUserID(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getSubscription_UserID()
	 * @model required="true"
	 * @generated
	 */
	int getUserID();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Subscription#getUserID <em>User ID</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User ID</em>' attribute.
	 * @see #getUserID()
	 * @generated
	 */
	void setUserID(int value);

	/**
	 * Returns the value of the '<em><b>Created</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Created</em>' attribute.
	 * @see #setCreated(Timestamp)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getSubscription_Created()
	 * @model required="true"
	 * @generated
	 */
	Timestamp getCreated();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Subscription#getCreated <em>Created</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Created</em>' attribute.
	 * @see #getCreated()
	 * @generated
	 */
	void setCreated(Timestamp value);

	/**
	 * Returns the value of the '<em><b>Subscription Type Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Subscription Type Id</em>' attribute.
	 * @see #setSubscriptionTypeId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getSubscription_SubscriptionTypeId()
	 * @model required="true"
	 * @generated
	 */
	int getSubscriptionTypeId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Subscription#getSubscriptionTypeId <em>Subscription Type Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Subscription Type Id</em>' attribute.
	 * @see #getSubscriptionTypeId()
	 * @generated
	 */
	void setSubscriptionTypeId(int value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getSubscription_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Subscription#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Last Run</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Last Run</em>' attribute.
	 * @see #setLastRun(Timestamp)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getSubscription_LastRun()
	 * @model required="true"
	 * @generated
	 */
	Timestamp getLastRun();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Subscription#getLastRun <em>Last Run</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Last Run</em>' attribute.
	 * @see #getLastRun()
	 * @generated
	 */
	void setLastRun(Timestamp value);

	/**
	 * Returns the value of the '<em><b>Parameters</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Parameters</em>' attribute.
	 * @see #setParameters(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getSubscription_Parameters()
	 * @model required="true"
	 * @generated
	 */
	String getParameters();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Subscription#getParameters <em>Parameters</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Parameters</em>' attribute.
	 * @see #getParameters()
	 * @generated
	 */
	void setParameters(String value);

	/**
	 * Returns the value of the '<em><b>Frequency Id</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Frequency Id</em>' attribute.
	 * @see #setFrequencyId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getSubscription_FrequencyId()
	 * @model required="true"
	 * @generated
	 */
	int getFrequencyId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Subscription#getFrequencyId <em>Frequency Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Frequency Id</em>' attribute.
	 * @see #getFrequencyId()
	 * @generated
	 */
	void setFrequencyId(int value);

	/**
	 * Returns the value of the '<em><b>Freq Defaults Flag</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Freq Defaults Flag</em>' attribute.
	 * @see #setFreqDefaultsFlag(String)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getSubscription_FreqDefaultsFlag()
	 * @model required="true"
	 * @generated
	 */
	String getFreqDefaultsFlag();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Subscription#getFreqDefaultsFlag <em>Freq Defaults Flag</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Freq Defaults Flag</em>' attribute.
	 * @see #getFreqDefaultsFlag()
	 * @generated
	 */
	void setFreqDefaultsFlag(String value);

	/**
	 * Returns the value of the '<em><b>Dbid</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Dbid</em>' attribute.
	 * @see #setDbid(Long)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getSubscription_Dbid()
	 * @model required="true"
	 * @generated
	 */
	Long getDbid();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Subscription#getDbid <em>Dbid</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Dbid</em>' attribute.
	 * @see #getDbid()
	 * @generated
	 */
	void setDbid(Long value);

	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(int)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getSubscription_Id()
	 * @model default="-1" required="true"
	 * @generated
	 */
	int getId();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Subscription#getId <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(int value);

	/**
	 * Returns the value of the '<em><b>User</b></em>' reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.repository.sdo.User#getSubscription <em>Subscription</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>User</em>' reference.
	 * @see #setUser(User)
	 * @see com.ibm.ram.repository.sdo.SDOPackage#getSubscription_User()
	 * @see com.ibm.ram.repository.sdo.User#getSubscription
	 * @model type="com.ibm.ram.repository.sdo.User" opposite="subscription" required="true"
	 * @generated
	 */
	User getUser();

	/**
	 * Sets the value of the '{@link com.ibm.ram.repository.sdo.Subscription#getUser <em>User</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>User</em>' reference.
	 * @see #getUser()
	 * @generated
	 */
	void setUser(User value);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	SubscriptionType getSubscriptionType();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	void setSubscriptionType(SubscriptionType subscriptionType);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	SubscriptionFrequency getFrequency();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	SubscriptionFrequency getActualFrequency();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	void setFrequency(SubscriptionFrequency frequency);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	boolean isDefaultsFrequency();

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	void setDefaultsFrequency(boolean defaultsFrequency);

} // Subscription
