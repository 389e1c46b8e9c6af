/*
 * A serializable bean for one custom attribute of an asset: name, URI, description, a type string,
 * its values and the values it may take, plus two flags. Nothing here checks values against
 * validValues or against the single-setting flag; the bean only carries them.
 */
package com.ibm.ram.common.data;

import com.ibm.ram.common.util.AttributeConstants;

import java.io.Serializable;

/**
 * A custom attribute of an asset with its values; restricted attributes take only the valid values.
 */
public class AssetAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each TYPE_ constant equals the matching AttributeConstants string. Compare getType() to them
	 * with equals, since the type field holds whatever string was set.
	 */
	public static final String TYPE_TEXT = AttributeConstants.TEXT;
	public static final String TYPE_DATE = AttributeConstants.DATE;
	public static final String TYPE_BOOLEAN = AttributeConstants.BOOLEAN;
	public static final String TYPE_LINK = AttributeConstants.LINK;
	public static final String TYPE_NUMBER = AttributeConstants.NUMBER;
	public static final String TYPE_USER = AttributeConstants.USER;
	public static final String TYPE_XML = AttributeConstants.XML;
	public static final String TYPE_RESOURCE = AttributeConstants.RESOURCE;

	private String name;
	private String URI;
	private String description;
	private String type;
	/**
	 * Arrays are stored as given, so later changes to a passed array show through the getters.
	 * Null and empty arrays are both kept as they are.
	 */
	private String[] values;
	private String[] validValues;
	/**
	 * Both flags start false and are set independently; neither setter changes values or
	 * validValues.
	 */
	private boolean restrictedSetting;
	private boolean singleSetting;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getURI() {
		return URI;
	}

	public void setURI(String URI) {
		this.URI = URI;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	public String[] getValidValues() {
		return validValues;
	}

	public void setValidValues(String[] validValues) {
		this.validValues = validValues;
	}

	public boolean isRestrictedSetting() {
		return restrictedSetting;
	}

	public void setRestrictedSetting(boolean restrictedSetting) {
		this.restrictedSetting = restrictedSetting;
	}

	public boolean isSingleSetting() {
		return singleSetting;
	}

	public void setSingleSetting(boolean singleSetting) {
		this.singleSetting = singleSetting;
	}

}
