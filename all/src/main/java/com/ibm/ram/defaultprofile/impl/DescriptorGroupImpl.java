package com.ibm.ram.defaultprofile.impl;

import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.defaultprofile.FreeFormValue;
import com.ibm.ram.defaultprofile.NodeDescriptor;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Descriptor Group</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented: <lu>
 * <li>{@link com.ibm.ram.defaultprofile.impl.DescriptorGroupImpl#getName <em>Name</em>}</li>
 * <li>{@link com.ibm.ram.defaultprofile.impl.DescriptorGroupImpl#getDescription <em>Description</em>}</li>
 * <li>{@link com.ibm.ram.defaultprofile.impl.DescriptorGroupImpl#getContainer <em>Container</em>}</li>
 * <li>{@link com.ibm.ram.defaultprofile.impl.DescriptorGroupImpl#getContains <em>Contains</em>}</li>
 * <li>{@link com.ibm.ram.defaultprofile.impl.DescriptorGroupImpl#getNodeDescriptor <em>Node Descriptor</em>}</li>
 * <li>{@link com.ibm.ram.defaultprofile.impl.DescriptorGroupImpl#getFreeFormValue <em>Free Form Value</em>}</li>
 * <li>{@link com.ibm.ram.defaultprofile.impl.DescriptorGroupImpl#getFreeFormDescriptor <em>Free Form Descriptor</em>}</li>
 * <li>{@link com.ibm.ram.defaultprofile.impl.DescriptorGroupImpl#getArtifact <em>Artifact</em>}</li>
 * <li>{@link com.ibm.ram.defaultprofile.impl.DescriptorGroupImpl#getClassificationSchema <em>Classification Schema</em>}</li>
 * </lu>
 * </p>
 * 
 * @generated
 */
public class DescriptorGroupImpl extends EObjectImpl implements DescriptorGroup {
	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The cached value of the '{@link #getDescription() <em>Description</em>}'
	 * containment reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getDescription()
	 * @generated
	 * @ordered
	 */
	protected Description description = null;

	/**
	 * The cached value of the '{@link #getContains() <em>Contains</em>}'
	 * containment reference list. <!-- begin-user-doc --> <!-- end-user-doc
	 * -->
	 * 
	 * @see #getContains()
	 * @generated
	 * @ordered
	 */
	protected EList contains = null;

	/**
	 * The cached value of the '{@link #getNodeDescriptor() <em>Node
	 * Descriptor</em>}' reference list. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @see #getNodeDescriptor()
	 * @generated
	 * @ordered
	 */
	protected EList nodeDescriptor = null;

	/**
	 * The cached value of the '{@link #getFreeFormValue() <em>Free Form
	 * Value</em>}' containment reference list. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @see #getFreeFormValue()
	 * @generated
	 * @ordered
	 */
	protected EList freeFormValue = null;

	/**
	 * The cached value of the '{@link #getFreeFormDescriptor() <em>Free Form
	 * Descriptor</em>}' containment reference list. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @see #getFreeFormDescriptor()
	 * @generated
	 * @ordered
	 */
	protected EList freeFormDescriptor = null;

	/**
	 * The cached value of the '{@link #getArtifact() <em>Artifact</em>}'
	 * reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getArtifact()
	 * @generated
	 * @ordered
	 */
	protected Artifact artifact = null;

	/**
	 * The cached value of the '{@link #getClassificationSchema()
	 * <em>Classification Schema</em>}' reference list. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 * 
	 * @see #getClassificationSchema()
	 * @generated
	 * @ordered
	 */
	protected EList classificationSchema = null;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.impl.DefaultprofileFactoryImpl#createDescriptorGroup()
	 * @generated
	 */
	protected DescriptorGroupImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DefaultprofilePackage.Literals.DESCRIPTOR_GROUP;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getName()
	 * @generated
	 */
	public String getName() {
		return name;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#setName(java.lang.String)
	 * @generated
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					DefaultprofilePackage.DESCRIPTOR_GROUP__NAME, oldName,
					name));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getDescription()
	 * @generated
	 */
	public Description getDescription() {
		return description;
	}

	public NotificationChain basicSetDescription(Description newDescription,
			NotificationChain msgs) {
		Description oldDescription = description;
		description = newDescription;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET,
					DefaultprofilePackage.DESCRIPTOR_GROUP__DESCRIPTION,
					oldDescription, newDescription);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#setDescription(com.ibm.ram.defaultprofile.Description)
	 * @generated
	 */
	public void setDescription(Description newDescription) {
		if (newDescription != description) {
			NotificationChain msgs = null;
			if (description != null)
				msgs = ((InternalEObject) description).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE
								- DefaultprofilePackage.DESCRIPTOR_GROUP__DESCRIPTION,
						null, msgs);
			if (newDescription != null)
				msgs = ((InternalEObject) newDescription).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE
								- DefaultprofilePackage.DESCRIPTOR_GROUP__DESCRIPTION,
						null, msgs);
			msgs = basicSetDescription(newDescription, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					DefaultprofilePackage.DESCRIPTOR_GROUP__DESCRIPTION,
					newDescription, newDescription));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getClassificationSchema()
	 * @generated
	 */
	public EList getClassificationSchema() {
		if (classificationSchema == null) {
			classificationSchema = new EObjectResolvingEList(
					ClassificationSchema.class, this,
					DefaultprofilePackage.DESCRIPTOR_GROUP__CLASSIFICATION_SCHEMA);
		}
		return classificationSchema;
	}

	public NotificationChain eInverseAdd(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINER:
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return basicSetContainer((DescriptorGroup) otherEnd, msgs);
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINS:
			return ((InternalEList) getContains()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
		case DefaultprofilePackage.DESCRIPTOR_GROUP__DESCRIPTION:
			return basicSetDescription(null, msgs);
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINER:
			return basicSetContainer(null, msgs);
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINS:
			return ((InternalEList) getContains()).basicRemove(otherEnd, msgs);
		case DefaultprofilePackage.DESCRIPTOR_GROUP__FREE_FORM_VALUE:
			return ((InternalEList) getFreeFormValue()).basicRemove(otherEnd,
					msgs);
		case DefaultprofilePackage.DESCRIPTOR_GROUP__FREE_FORM_DESCRIPTOR:
			return ((InternalEList) getFreeFormDescriptor()).basicRemove(
					otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public NotificationChain eBasicRemoveFromContainerFeature(
			NotificationChain msgs) {
		switch (eContainerFeatureID) {
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINER:
			return eInternalContainer().eInverseRemove(this,
					DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINS,
					DescriptorGroup.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case DefaultprofilePackage.DESCRIPTOR_GROUP__NAME:
			return getName();
		case DefaultprofilePackage.DESCRIPTOR_GROUP__DESCRIPTION:
			return getDescription();
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINER:
			return getContainer();
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINS:
			return getContains();
		case DefaultprofilePackage.DESCRIPTOR_GROUP__NODE_DESCRIPTOR:
			return getNodeDescriptor();
		case DefaultprofilePackage.DESCRIPTOR_GROUP__FREE_FORM_VALUE:
			return getFreeFormValue();
		case DefaultprofilePackage.DESCRIPTOR_GROUP__FREE_FORM_DESCRIPTOR:
			return getFreeFormDescriptor();
		case DefaultprofilePackage.DESCRIPTOR_GROUP__ARTIFACT:
			if (resolve)
				return getArtifact();
			return basicGetArtifact();
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CLASSIFICATION_SCHEMA:
			return getClassificationSchema();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case DefaultprofilePackage.DESCRIPTOR_GROUP__NAME:
			setName((String) newValue);
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__DESCRIPTION:
			setDescription((Description) newValue);
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINER:
			setContainer((DescriptorGroup) newValue);
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINS:
			getContains().clear();
			getContains().addAll((Collection) newValue);
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__NODE_DESCRIPTOR:
			getNodeDescriptor().clear();
			getNodeDescriptor().addAll((Collection) newValue);
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__FREE_FORM_VALUE:
			getFreeFormValue().clear();
			getFreeFormValue().addAll((Collection) newValue);
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__FREE_FORM_DESCRIPTOR:
			getFreeFormDescriptor().clear();
			getFreeFormDescriptor().addAll((Collection) newValue);
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__ARTIFACT:
			setArtifact((Artifact) newValue);
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CLASSIFICATION_SCHEMA:
			getClassificationSchema().clear();
			getClassificationSchema().addAll((Collection) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
		case DefaultprofilePackage.DESCRIPTOR_GROUP__NAME:
			setName(NAME_EDEFAULT);
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__DESCRIPTION:
			setDescription((Description) null);
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINER:
			setContainer((DescriptorGroup) null);
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINS:
			getContains().clear();
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__NODE_DESCRIPTOR:
			getNodeDescriptor().clear();
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__FREE_FORM_VALUE:
			getFreeFormValue().clear();
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__FREE_FORM_DESCRIPTOR:
			getFreeFormDescriptor().clear();
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__ARTIFACT:
			setArtifact((Artifact) null);
			return;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CLASSIFICATION_SCHEMA:
			getClassificationSchema().clear();
			return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case DefaultprofilePackage.DESCRIPTOR_GROUP__NAME:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT
					.equals(name);
		case DefaultprofilePackage.DESCRIPTOR_GROUP__DESCRIPTION:
			return description != null;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINER:
			return getContainer() != null;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINS:
			return contains != null && !contains.isEmpty();
		case DefaultprofilePackage.DESCRIPTOR_GROUP__NODE_DESCRIPTOR:
			return nodeDescriptor != null && !nodeDescriptor.isEmpty();
		case DefaultprofilePackage.DESCRIPTOR_GROUP__FREE_FORM_VALUE:
			return freeFormValue != null && !freeFormValue.isEmpty();
		case DefaultprofilePackage.DESCRIPTOR_GROUP__FREE_FORM_DESCRIPTOR:
			return freeFormDescriptor != null && !freeFormDescriptor.isEmpty();
		case DefaultprofilePackage.DESCRIPTOR_GROUP__ARTIFACT:
			return artifact != null;
		case DefaultprofilePackage.DESCRIPTOR_GROUP__CLASSIFICATION_SCHEMA:
			return classificationSchema != null
					&& !classificationSchema.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getContainer()
	 * @generated
	 */
	public DescriptorGroup getContainer() {
		if (eContainerFeatureID != DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINER)
			return null;
		return (DescriptorGroup) eContainer();
	}

	public NotificationChain basicSetContainer(DescriptorGroup newContainer,
			NotificationChain msgs) {
		msgs = eBasicSetContainer(
				(InternalEObject) newContainer,
				DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINER, msgs);
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#setContainer(com.ibm.ram.defaultprofile.DescriptorGroup)
	 * @generated
	 */
	public void setContainer(DescriptorGroup newContainer) {
		if (newContainer != eInternalContainer()
				|| (eContainerFeatureID != DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINER && newContainer != null)) {
			if (EcoreUtil.isAncestor(this, newContainer))
				throw new IllegalArgumentException(
						"Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newContainer != null)
				msgs = ((InternalEObject) newContainer).eInverseAdd(this,
						DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINS,
						DescriptorGroup.class, msgs);
			msgs = basicSetContainer(newContainer, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINER,
					newContainer, newContainer));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getContains()
	 * @generated
	 */
	public EList getContains() {
		if (contains == null) {
			contains = new EObjectContainmentWithInverseEList(
					DescriptorGroup.class,
					this,
					DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINS,
					DefaultprofilePackage.DESCRIPTOR_GROUP__CONTAINER);
		}
		return contains;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getNodeDescriptor()
	 * @generated
	 */
	public EList getNodeDescriptor() {
		if (nodeDescriptor == null) {
			nodeDescriptor = new EObjectResolvingEList(NodeDescriptor.class,
					this,
					DefaultprofilePackage.DESCRIPTOR_GROUP__NODE_DESCRIPTOR);
		}
		return nodeDescriptor;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getFreeFormValue()
	 * @generated
	 */
	public EList getFreeFormValue() {
		if (freeFormValue == null) {
			freeFormValue = new EObjectContainmentEList(FreeFormValue.class,
					this,
					DefaultprofilePackage.DESCRIPTOR_GROUP__FREE_FORM_VALUE);
		}
		return freeFormValue;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getFreeFormDescriptor()
	 * @generated
	 */
	public EList getFreeFormDescriptor() {
		if (freeFormDescriptor == null) {
			freeFormDescriptor = new EObjectContainmentEList(
					FreeFormDescriptor.class,
					this,
					DefaultprofilePackage.DESCRIPTOR_GROUP__FREE_FORM_DESCRIPTOR);
		}
		return freeFormDescriptor;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#getArtifact()
	 * @generated
	 */
	public Artifact getArtifact() {
		if (artifact != null && artifact.eIsProxy()) {
			InternalEObject oldArtifact = (InternalEObject) artifact;
			artifact = (Artifact) eResolveProxy(oldArtifact);
			if (artifact != oldArtifact) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE,
							DefaultprofilePackage.DESCRIPTOR_GROUP__ARTIFACT,
							oldArtifact, artifact));
			}
		}
		return artifact;
	}

	public Artifact basicGetArtifact() {
		return artifact;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup#setArtifact(com.ibm.ram.defaultprofile.Artifact)
	 * @generated
	 */
	public void setArtifact(Artifact newArtifact) {
		Artifact oldArtifact = artifact;
		artifact = newArtifact;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					DefaultprofilePackage.DESCRIPTOR_GROUP__ARTIFACT,
					oldArtifact, artifact));
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}

} // DescriptorGroupImpl
