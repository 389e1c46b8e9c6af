package com.ibm.ram.defaultprofile.impl;

import com.ibm.ram.defaultprofile.Activity;
import com.ibm.ram.defaultprofile.ActivityParameter;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.VariabilityPointBinding;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Activity</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.ActivityImpl#getTask <em>Task</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.ActivityImpl#getRole <em>Role</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.ActivityImpl#getTaskType <em>Task Type</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.ActivityImpl#getActivity <em>Activity</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.ActivityImpl#getVariabilityPointBinding <em>Variability Point Binding</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.ActivityImpl#getDescription <em>Description</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.ActivityImpl#getArtifact <em>Artifact</em>}</li>
 *   <li>{@link com.ibm.ram.defaultprofile.impl.ActivityImpl#getActivityParameter <em>Activity Parameter</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ActivityImpl extends EObjectImpl implements Activity {
	/**
	 * The default value of the '{@link #getTask() <em>Task</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTask()
	 * @generated
	 * @ordered
	 */
	protected static final String TASK_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTask() <em>Task</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTask()
	 * @generated
	 * @ordered
	 */
	protected String task = TASK_EDEFAULT;

	/**
	 * The default value of the '{@link #getRole() <em>Role</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRole()
	 * @generated
	 * @ordered
	 */
	protected static final String ROLE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getRole() <em>Role</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getRole()
	 * @generated
	 * @ordered
	 */
	protected String role = ROLE_EDEFAULT;

	/**
	 * The default value of the '{@link #getTaskType() <em>Task Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTaskType()
	 * @generated
	 * @ordered
	 */
	protected static final String TASK_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTaskType() <em>Task Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTaskType()
	 * @generated
	 * @ordered
	 */
	protected String taskType = TASK_TYPE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getActivity() <em>Activity</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getActivity()
	 * @generated
	 * @ordered
	 */
	protected EList activity = null;

	/**
	 * The cached value of the '{@link #getVariabilityPointBinding() <em>Variability Point Binding</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getVariabilityPointBinding()
	 * @generated
	 * @ordered
	 */
	protected EList variabilityPointBinding = null;

	/**
	 * The cached value of the '{@link #getDescription() <em>Description</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDescription()
	 * @generated
	 * @ordered
	 */
	protected Description description = null;

	/**
	 * The cached value of the '{@link #getArtifact() <em>Artifact</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getArtifact()
	 * @generated
	 * @ordered
	 */
	protected Artifact artifact = null;

	/**
	 * The cached value of the '{@link #getActivityParameter() <em>Activity Parameter</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getActivityParameter()
	 * @generated
	 * @ordered
	 */
	protected EList activityParameter = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ActivityImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return DefaultprofilePackage.Literals.ACTIVITY;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getTask() {
		return task;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setTask(String newTask) {
		String oldTask = task;
		task = newTask;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.ACTIVITY__TASK, oldTask, task));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getActivityParameter() {
		if (activityParameter == null) {
			activityParameter = new EObjectContainmentEList(ActivityParameter.class, this, DefaultprofilePackage.ACTIVITY__ACTIVITY_PARAMETER);
		}
		return activityParameter;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DefaultprofilePackage.ACTIVITY__ACTIVITY:
				return ((InternalEList)getActivity()).basicRemove(otherEnd, msgs);
			case DefaultprofilePackage.ACTIVITY__VARIABILITY_POINT_BINDING:
				return ((InternalEList)getVariabilityPointBinding()).basicRemove(otherEnd, msgs);
			case DefaultprofilePackage.ACTIVITY__DESCRIPTION:
				return basicSetDescription(null, msgs);
			case DefaultprofilePackage.ACTIVITY__ACTIVITY_PARAMETER:
				return ((InternalEList)getActivityParameter()).basicRemove(otherEnd, msgs);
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
			case DefaultprofilePackage.ACTIVITY__TASK:
				return getTask();
			case DefaultprofilePackage.ACTIVITY__ROLE:
				return getRole();
			case DefaultprofilePackage.ACTIVITY__TASK_TYPE:
				return getTaskType();
			case DefaultprofilePackage.ACTIVITY__ACTIVITY:
				return getActivity();
			case DefaultprofilePackage.ACTIVITY__VARIABILITY_POINT_BINDING:
				return getVariabilityPointBinding();
			case DefaultprofilePackage.ACTIVITY__DESCRIPTION:
				return getDescription();
			case DefaultprofilePackage.ACTIVITY__ARTIFACT:
				if (resolve) return getArtifact();
				return basicGetArtifact();
			case DefaultprofilePackage.ACTIVITY__ACTIVITY_PARAMETER:
				return getActivityParameter();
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
			case DefaultprofilePackage.ACTIVITY__TASK:
				setTask((String)newValue);
				return;
			case DefaultprofilePackage.ACTIVITY__ROLE:
				setRole((String)newValue);
				return;
			case DefaultprofilePackage.ACTIVITY__TASK_TYPE:
				setTaskType((String)newValue);
				return;
			case DefaultprofilePackage.ACTIVITY__ACTIVITY:
				getActivity().clear();
				getActivity().addAll((Collection)newValue);
				return;
			case DefaultprofilePackage.ACTIVITY__VARIABILITY_POINT_BINDING:
				getVariabilityPointBinding().clear();
				getVariabilityPointBinding().addAll((Collection)newValue);
				return;
			case DefaultprofilePackage.ACTIVITY__DESCRIPTION:
				setDescription((Description)newValue);
				return;
			case DefaultprofilePackage.ACTIVITY__ARTIFACT:
				setArtifact((Artifact)newValue);
				return;
			case DefaultprofilePackage.ACTIVITY__ACTIVITY_PARAMETER:
				getActivityParameter().clear();
				getActivityParameter().addAll((Collection)newValue);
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
			case DefaultprofilePackage.ACTIVITY__TASK:
				setTask(TASK_EDEFAULT);
				return;
			case DefaultprofilePackage.ACTIVITY__ROLE:
				setRole(ROLE_EDEFAULT);
				return;
			case DefaultprofilePackage.ACTIVITY__TASK_TYPE:
				setTaskType(TASK_TYPE_EDEFAULT);
				return;
			case DefaultprofilePackage.ACTIVITY__ACTIVITY:
				getActivity().clear();
				return;
			case DefaultprofilePackage.ACTIVITY__VARIABILITY_POINT_BINDING:
				getVariabilityPointBinding().clear();
				return;
			case DefaultprofilePackage.ACTIVITY__DESCRIPTION:
				setDescription(null);
				return;
			case DefaultprofilePackage.ACTIVITY__ARTIFACT:
				setArtifact((Artifact)null);
				return;
			case DefaultprofilePackage.ACTIVITY__ACTIVITY_PARAMETER:
				getActivityParameter().clear();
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
			case DefaultprofilePackage.ACTIVITY__TASK:
				return TASK_EDEFAULT == null ? task != null : !TASK_EDEFAULT.equals(task);
			case DefaultprofilePackage.ACTIVITY__ROLE:
				return ROLE_EDEFAULT == null ? role != null : !ROLE_EDEFAULT.equals(role);
			case DefaultprofilePackage.ACTIVITY__TASK_TYPE:
				return TASK_TYPE_EDEFAULT == null ? taskType != null : !TASK_TYPE_EDEFAULT.equals(taskType);
			case DefaultprofilePackage.ACTIVITY__ACTIVITY:
				return activity != null && !activity.isEmpty();
			case DefaultprofilePackage.ACTIVITY__VARIABILITY_POINT_BINDING:
				return variabilityPointBinding != null && !variabilityPointBinding.isEmpty();
			case DefaultprofilePackage.ACTIVITY__DESCRIPTION:
				return description != null;
			case DefaultprofilePackage.ACTIVITY__ARTIFACT:
				return artifact != null;
			case DefaultprofilePackage.ACTIVITY__ACTIVITY_PARAMETER:
				return activityParameter != null && !activityParameter.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getRole() {
		return role;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setRole(String newRole) {
		String oldRole = role;
		role = newRole;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.ACTIVITY__ROLE, oldRole, role));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getTaskType() {
		return taskType;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setTaskType(String newTaskType) {
		String oldTaskType = taskType;
		taskType = newTaskType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.ACTIVITY__TASK_TYPE, oldTaskType, taskType));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getActivity() {
		if (activity == null) {
			activity = new EObjectContainmentEList(Activity.class, this, DefaultprofilePackage.ACTIVITY__ACTIVITY);
		}
		return activity;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getVariabilityPointBinding() {
		if (variabilityPointBinding == null) {
			variabilityPointBinding = new EObjectContainmentEList(VariabilityPointBinding.class, this, DefaultprofilePackage.ACTIVITY__VARIABILITY_POINT_BINDING);
		}
		return variabilityPointBinding;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Description getDescription() {
		return description;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetDescription(Description newDescription, NotificationChain msgs) {
		Description oldDescription = description;
		description = newDescription;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.ACTIVITY__DESCRIPTION, oldDescription, newDescription);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setDescription(Description newDescription) {
		if (newDescription != description) {
			NotificationChain msgs = null;
			if (description != null)
				msgs = ((InternalEObject)description).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DefaultprofilePackage.ACTIVITY__DESCRIPTION, null, msgs);
			if (newDescription != null)
				msgs = ((InternalEObject)newDescription).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - DefaultprofilePackage.ACTIVITY__DESCRIPTION, null, msgs);
			msgs = basicSetDescription(newDescription, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.ACTIVITY__DESCRIPTION, newDescription, newDescription));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Artifact getArtifact() {
		if (artifact != null && artifact.eIsProxy()) {
			InternalEObject oldArtifact = (InternalEObject)artifact;
			artifact = (Artifact)eResolveProxy(oldArtifact);
			if (artifact != oldArtifact) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, DefaultprofilePackage.ACTIVITY__ARTIFACT, oldArtifact, artifact));
			}
		}
		return artifact;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Artifact basicGetArtifact() {
		return artifact;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setArtifact(Artifact newArtifact) {
		Artifact oldArtifact = artifact;
		artifact = newArtifact;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DefaultprofilePackage.ACTIVITY__ARTIFACT, oldArtifact, artifact));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (task: ");
		result.append(task);
		result.append(", role: ");
		result.append(role);
		result.append(", taskType: ");
		result.append(taskType);
		result.append(')');
		return result.toString();
	}

} //ActivityImpl
