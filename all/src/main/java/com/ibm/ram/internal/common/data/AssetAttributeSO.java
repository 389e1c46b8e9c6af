package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.AssetAttribute;

/**
 * An asset attribute as the web service returns it, with the configuration of the attribute (the
 * serialized form read by {@link com.ibm.ram.internal.common.util.SerializationHelper}).
 */
public class AssetAttributeSO extends AssetAttribute {

	private static final long serialVersionUID = 1L;

	/** The serialized configuration of the attribute, or null. */
	private String configuration;

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}
}
