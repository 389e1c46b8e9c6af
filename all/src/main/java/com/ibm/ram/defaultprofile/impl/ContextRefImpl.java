package com.ibm.ram.defaultprofile.impl;

import com.ibm.ram.defaultprofile.Activity;
import com.ibm.ram.defaultprofile.Context;
import com.ibm.ram.defaultprofile.ContextRef;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;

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
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Context Ref</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented: <lu>
 * <li>{@link com.ibm.ram.defaultprofile.impl.ContextRefImpl#getActivity <em>Activity</em>}</li>
 * <li>{@link com.ibm.ram.defaultprofile.impl.ContextRefImpl#getContext <em>Context</em>}</li>
 * </lu>
 * </p>
 * 
 * @generated
 */
public class ContextRefImpl extends EObjectImpl implements ContextRef {
	/**
	 * The cached value of the '{@link #getActivity() <em>Activity</em>}'
	 * containment reference list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getActivity()
	 * @generated
	 * @ordered
	 */
	protected EList activity = null;

	/**
	 * The cached value of the '{@link #getContext() <em>Context</em>}'
	 * reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getContext()
	 * @generated
	 * @ordered
	 */
	protected Context context = null;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofileFactoryImpl#createContextRef()
	 * @generated
	 */
	protected ContextRefImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DefaultprofilePackage.Literals.CONTEXT_REF;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.ContextRef#getActivity()
	 * @generated
	 */
	public EList getActivity() {
		if (activity == null) {
			activity = new EObjectContainmentEList(Activity.class, this,
					DefaultprofilePackage.CONTEXT_REF__ACTIVITY);
		}
		return activity;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.ContextRef#getContext()
	 * @generated
	 */
	public Context getContext() {
		if (context != null && context.eIsProxy()) {
			InternalEObject oldContext = (InternalEObject) context;
			context = (Context) eResolveProxy(oldContext);
			if (context != oldContext) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE,
							DefaultprofilePackage.CONTEXT_REF__CONTEXT,
							oldContext, context));
			}
		}
		return context;
	}

	public Context basicGetContext() {
		return context;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.ContextRef#setContext(com.ibm.ram.defaultprofile.Context)
	 * @generated
	 */
	public void setContext(Context newContext) {
		Context oldContext = context;
		context = newContext;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					DefaultprofilePackage.CONTEXT_REF__CONTEXT, oldContext,
					context));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
		case DefaultprofilePackage.CONTEXT_REF__ACTIVITY:
			return ((InternalEList)getActivity()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case DefaultprofilePackage.CONTEXT_REF__ACTIVITY:
			return getActivity();
		case DefaultprofilePackage.CONTEXT_REF__CONTEXT:
			if (resolve)
				return getContext();
			return basicGetContext();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case DefaultprofilePackage.CONTEXT_REF__ACTIVITY:
			getActivity().clear();
			getActivity().addAll((Collection) newValue);
			return;
		case DefaultprofilePackage.CONTEXT_REF__CONTEXT:
			setContext((Context) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
		case DefaultprofilePackage.CONTEXT_REF__ACTIVITY:
			getActivity().clear();
			return;
		case DefaultprofilePackage.CONTEXT_REF__CONTEXT:
			setContext((Context) null);
			return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case DefaultprofilePackage.CONTEXT_REF__ACTIVITY:
			return activity != null && !activity.isEmpty();
		case DefaultprofilePackage.CONTEXT_REF__CONTEXT:
			return context != null;
		}
		return super.eIsSet(featureID);
	}

} //ContextRefImpl
