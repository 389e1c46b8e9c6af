package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetAttribute;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.internal.client.ant.LoggingUtil;

import java.util.List;

/**
 * An attribute: in an asset its value (the value attribute), in a create task its definition
 * (name and description children, validValues separated by commas, singleSelect).
 */
public class Attribute extends RAMDataType {

	private String name;
	private String value;
	private String validValues;
	private boolean singleSelect;
	private Name newName;
	private Description newDescription;
	private RAMAssetAttribute attribute;
	private RAMAsset asset;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValidValues(String validValues) {
		this.validValues = validValues;
	}

	public void setSingleSelect(boolean singleSelect) {
		this.singleSelect = singleSelect;
	}

	public void add(Name name) {
		if (newName != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, name);
		else
			newName = name;
	}

	public void add(Description description) {
		if (newDescription != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, description);
		else
			newDescription = description;
	}

	public String getName() {
		return name;
	}

	public String getNewName() {
		return newName != null ? newName.getValue() : name;
	}

	public String getNewDescription() {
		return newDescription != null ? newDescription.getValue() : null;
	}

	/**
	 * @return the valid values, null when none are given
	 */
	public String[] getValidValues() {
		if (validValues == null) {
			return null;
		}
		String[] values = validValues.split(","); //$NON-NLS-1$
		for (int i = 0; i < values.length; i++) {
			values[i] = values[i].trim();
		}
		return values;
	}

	public boolean isSingleSelect() {
		return singleSelect;
	}

	public void setAttribute(RAMAssetAttribute attribute) {
		this.attribute = attribute;
	}

	public void setAsset(RAMAsset asset) {
		this.asset = asset;
	}

	/**
	 * Sets the value on the attribute of the asset, which the asset type must define.
	 */
	public void commitModel() {
		AssetAttribute assetAttribute = asset.getAssetAttribute(name);
		if (assetAttribute == null) {
			LoggingUtil.error(this, "The asset has no attribute " + name); //$NON-NLS-1$
			return;
		}
		assetAttribute.setValues(new String[] { value });
	}

	public Object getModel() {
		return attribute;
	}

	public List getChildren() {
		return null;
	}
}
