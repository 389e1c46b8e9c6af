package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.emf.XMLElementIndexingEntry;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>XML Element Indexing Entry</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.impl.XMLElementIndexingEntryImpl#getElement <em>Element</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.XMLElementIndexingEntryImpl#isAllAttributes <em>All Attributes</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.XMLElementIndexingEntryImpl#getAttributes <em>Attributes</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class XMLElementIndexingEntryImpl extends EObjectImpl implements XMLElementIndexingEntry {
	/**
	 * The default value of the '{@link #getElement() <em>Element</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getElement()
	 * @generated
	 * @ordered
	 */
	protected static final String ELEMENT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getElement() <em>Element</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getElement()
	 * @generated
	 * @ordered
	 */
	protected String element = ELEMENT_EDEFAULT;

	/**
	 * The default value of the '{@link #isAllAttributes() <em>All Attributes</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isAllAttributes()
	 * @generated
	 * @ordered
	 */
	protected static final boolean ALL_ATTRIBUTES_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isAllAttributes() <em>All Attributes</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isAllAttributes()
	 * @generated
	 * @ordered
	 */
	protected boolean allAttributes = ALL_ATTRIBUTES_EDEFAULT;

	/**
	 * The cached value of the '{@link #getAttributes() <em>Attributes</em>}' attribute list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAttributes()
	 * @generated
	 * @ordered
	 */
	protected EList attributes;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected XMLElementIndexingEntryImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return EMFPackage.Literals.XML_ELEMENT_INDEXING_ENTRY;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getElement() {
		return element;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setElement(String newElement) {
		String oldElement = element;
		element = newElement;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ELEMENT, oldElement, element));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isAllAttributes() {
		return allAttributes;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setAllAttributes(boolean newAllAttributes) {
		boolean oldAllAttributes = allAttributes;
		allAttributes = newAllAttributes;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ALL_ATTRIBUTES, oldAllAttributes, allAttributes));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getAttributes() {
		if (attributes == null) {
			attributes = new EDataTypeUniqueEList(String.class, this, EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ATTRIBUTES);
		}
		return attributes;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ELEMENT:
				return getElement();
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ALL_ATTRIBUTES:
				return isAllAttributes() ? Boolean.TRUE : Boolean.FALSE;
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ATTRIBUTES:
				return getAttributes();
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
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ELEMENT:
				setElement((String)newValue);
				return;
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ALL_ATTRIBUTES:
				setAllAttributes(((Boolean)newValue).booleanValue());
				return;
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ATTRIBUTES:
				getAttributes().clear();
				getAttributes().addAll((Collection)newValue);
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
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ELEMENT:
				setElement(ELEMENT_EDEFAULT);
				return;
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ALL_ATTRIBUTES:
				setAllAttributes(ALL_ATTRIBUTES_EDEFAULT);
				return;
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ATTRIBUTES:
				getAttributes().clear();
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
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ELEMENT:
				return ELEMENT_EDEFAULT == null ? element != null : !ELEMENT_EDEFAULT.equals(element);
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ALL_ATTRIBUTES:
				return allAttributes != ALL_ATTRIBUTES_EDEFAULT;
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY__ATTRIBUTES:
				return attributes != null && !attributes.isEmpty();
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
		result.append(" (element: "); //$NON-NLS-1$
		result.append(element);
		result.append(", allAttributes: "); //$NON-NLS-1$
		result.append(allAttributes);
		result.append(", attributes: "); //$NON-NLS-1$
		result.append(attributes);
		result.append(')');
		return result.toString();
	}

} //XMLElementIndexingEntryImpl
