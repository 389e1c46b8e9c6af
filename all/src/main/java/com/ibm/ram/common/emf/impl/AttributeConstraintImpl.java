package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.AttributeConfig;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.bundles.CommonMessages;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Attribute Constraint</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.impl.AttributeConstraintImpl#getAttributeName <em>Attribute Name</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.AttributeConstraintImpl#isRequired <em>Required</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.AttributeConstraintImpl#getAuthorizedUpdateUserIds <em>Authorized Update User Ids</em>}</li>
 * </ul>
 * </p>
 */
public class AttributeConstraintImpl extends AttributeConfigImpl implements AttributeConstraint {
	/**
	 * The default value of the '{@link #getAttributeName() <em>Attribute Name</em>}' attribute.
	 * 
	 * @see #getAttributeName()
	 */
	protected static final String ATTRIBUTE_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getAttributeName() <em>Attribute Name</em>}' attribute.
	 * 
	 * @see #getAttributeName()
	 */
	protected String attributeName = ATTRIBUTE_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #isRequired() <em>Required</em>}' attribute.
	 * 
	 * @see #isRequired()
	 */
	protected static final boolean REQUIRED_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isRequired() <em>Required</em>}' attribute.
	 * 
	 * @see #isRequired()
	 */
	protected boolean required = REQUIRED_EDEFAULT;

	/**
	 * The cached value of the '{@link #getAuthorizedUpdateUserIds() <em>Authorized Update User
	 * Ids</em>}' attribute list.
	 * 
	 * @see #getAuthorizedUpdateUserIds()
	 */
	protected EList authorizedUpdateUserIds;

	/**
	 * A cache to store the name.
	 */
	private transient String name;
	
	/**
	 * A cache to store the description.
	 */
	private transient String description;
	
	protected AttributeConstraintImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return EMFPackage.Literals.ATTRIBUTE_CONSTRAINT;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String newAttributeName) {
		String oldAttributeName = attributeName;
		attributeName = newAttributeName;
		if(eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ATTRIBUTE_CONSTRAINT__ATTRIBUTE_NAME, oldAttributeName, attributeName));
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean newRequired) {
		boolean oldRequired = required;
		required = newRequired;
		if(eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, EMFPackage.ATTRIBUTE_CONSTRAINT__REQUIRED, oldRequired, required));
	}

	public EList getAuthorizedUpdateUserIds() {
		if(authorizedUpdateUserIds == null) {
			// The list is unique, so adding a user id that is already present leaves the list
			// unchanged; the same applies to duplicates passed to eSet.
			authorizedUpdateUserIds = new EDataTypeUniqueEList(String.class, this, EMFPackage.ATTRIBUTE_CONSTRAINT__AUTHORIZED_UPDATE_USER_IDS);
		}
		return authorizedUpdateUserIds;
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch(featureID) {
			case EMFPackage.ATTRIBUTE_CONSTRAINT__ATTRIBUTE_NAME:
				return getAttributeName();
			case EMFPackage.ATTRIBUTE_CONSTRAINT__REQUIRED:
				// The value is boxed for the reflective API, which works with Objects.
				return isRequired() ? Boolean.TRUE : Boolean.FALSE;
			case EMFPackage.ATTRIBUTE_CONSTRAINT__AUTHORIZED_UPDATE_USER_IDS:
				return getAuthorizedUpdateUserIds();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch(featureID) {
			case EMFPackage.ATTRIBUTE_CONSTRAINT__ATTRIBUTE_NAME:
				setAttributeName((String)newValue);
				return;
			case EMFPackage.ATTRIBUTE_CONSTRAINT__REQUIRED:
				// newValue must be a non-null Boolean, because unboxing null throws
				// NullPointerException.
				setRequired(((Boolean)newValue).booleanValue());
				return;
			case EMFPackage.ATTRIBUTE_CONSTRAINT__AUTHORIZED_UPDATE_USER_IDS:
				getAuthorizedUpdateUserIds().clear();
				getAuthorizedUpdateUserIds().addAll((Collection)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch(featureID) {
			case EMFPackage.ATTRIBUTE_CONSTRAINT__ATTRIBUTE_NAME:
				setAttributeName(ATTRIBUTE_NAME_EDEFAULT);
				return;
			case EMFPackage.ATTRIBUTE_CONSTRAINT__REQUIRED:
				setRequired(REQUIRED_EDEFAULT);
				return;
			case EMFPackage.ATTRIBUTE_CONSTRAINT__AUTHORIZED_UPDATE_USER_IDS:
				getAuthorizedUpdateUserIds().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch(featureID) {
			case EMFPackage.ATTRIBUTE_CONSTRAINT__ATTRIBUTE_NAME:
				return ATTRIBUTE_NAME_EDEFAULT == null ? attributeName != null : !ATTRIBUTE_NAME_EDEFAULT.equals(attributeName);
			case EMFPackage.ATTRIBUTE_CONSTRAINT__REQUIRED:
				// The default is false, so "set" simply means required is true.
				return required == true;
			case EMFPackage.ATTRIBUTE_CONSTRAINT__AUTHORIZED_UPDATE_USER_IDS:
				return authorizedUpdateUserIds != null && !authorizedUpdateUserIds.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if(eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (attributeName: "); //$NON-NLS-1$
		result.append(attributeName);
		result.append(", required: "); //$NON-NLS-1$
		result.append(required);
		result.append(", authorizedUpdateUserIds: "); //$NON-NLS-1$
		result.append(authorizedUpdateUserIds);
		result.append(')');
		return result.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDescription() {
		// The fallback text is not cached, so a later setDescription or setAttributeInfo still
		// takes effect.
		return (description != null) ? description : CommonMessages.getString("attribute.unknown"); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		// The name is cached on first use. A later setAttributeName does not change the result
		// until setName(null) clears the cache.
		if(name != null) {
			return name;
		}
		// since the name is null, fall back to using the name in the URI
		if(getAttributeName() == null)
			return (name = "?"); //$NON-NLS-1$;
		
		// The name is the text after the first '#'. For example, "ns#Owner" gives "Owner" and
		// "ns#a#b" gives "a#b"; a name with no '#' is used whole.
		int split = getAttributeName().indexOf('#');
		return (name = (split >= 0 ? getAttributeName().substring(split+1) : getAttributeName()));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Guess the type based on the attribute name. If it looks like a defined attribute URI,
	 * it is treated as a RAM attribute, otherwise it's treated as constraint.
	 */
	public AttributeConfig.Type getType() {
		// The type depends on the attribute name alone; a null name is classified by the same
		// test.
		return !Utilities.isDefinedAttributeURI(getAttributeName()) ? AttributeConfig.Type.constraint : AttributeConfig.Type.ram_attribute;
	}

	/**
	 * Sets the attribute info so we know the name and the description. Probably should only call this when
	 * we know getType()==ram_attribute.
	 * 
	 * @param attr attribute to take info from.
	 */
	void setAttributeInfo(Attribute attr) {
		// This overrides the parsed name. If attr returns null, getName() falls back to parsing
		// the attribute name again.
		this.name = attr.getName();
		this.description = attr.getDescription();
	}
	
	/**
	 * Override the name that would result from parsing the Attribute Name.
	 * 
	 * @param name override
	 */
	public void setName(String name) {
		// Passing null clears the override, so the next getName() parses the attribute name.
		this.name = name;
	}
	
	/**
	 * Override the description.
	 * 
	 * @param description description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
} // AttributeConstraintImpl
