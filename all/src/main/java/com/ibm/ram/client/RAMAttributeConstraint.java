package com.ibm.ram.client;

import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.defaultprofile.util.Utilities;

/**
 * A constraint of an asset type on one of its attributes: whether a value is required.
 */
public class RAMAttributeConstraint {

	private final RAMAssetType fAssetType;

	private final AttributeConstraint fConstraint;

	/**
	 * A new constraint of the asset type on the attribute.
	 */
	RAMAttributeConstraint(RAMAssetType assetType, RAMAssetAttribute attribute, boolean required) {
		fAssetType = assetType;
		fConstraint = EMFFactory.eINSTANCE.createAttributeConstraint();
		// the attribute's URI as the server's configuration holds it, local to the server
		fConstraint.setAttributeName(Utilities.getClassificationSchemaURIString(attribute.getURI(), assetType.getSession().getResourceSet()));
		fConstraint.setRequired(required);
	}

	/**
	 * The constraint as the configuration of the asset type holds it.
	 */
	RAMAttributeConstraint(RAMAssetType assetType, AttributeConstraint constraint) {
		fAssetType = assetType;
		fConstraint = constraint;
	}

	public RAMAssetType getAssetType() {
		return fAssetType;
	}

	public String getAttributeName() {
		return fConstraint.getAttributeName();
	}

	public boolean isRequired() {
		return fConstraint.isRequired();
	}

	AttributeConstraint getInternalAttributeConstraint() {
		return fConstraint;
	}
}
