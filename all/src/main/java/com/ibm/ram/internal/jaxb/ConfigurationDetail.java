/*
 * Binds one configuration detail as a nested configurationDetail XML type: a key, label,
 * description, type, password flag, options, current values and default values. The three list
 * getters create their lists on the first call and return them live, so callers fill them in place
 * and never see null.
 */
package com.ibm.ram.internal.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "configurationDetail")
public class ConfigurationDetail {

	@XmlElement
	protected String key;

	@XmlElement
	protected String label;

	@XmlElement
	protected String description;

	@XmlElement
	protected ConfigurationDetailType type;

	/**
	 * This field is primitive, so password is always written and is false unless set.
	 */
	@XmlElement
	protected boolean password;

	@XmlElement
	protected List<Option> options;

	/**
	 * Each entry becomes its own values element, and an empty or null list writes none. The same
	 * holds for defaultValues.
	 */
	@XmlElement
	protected List<String> values;

	@XmlElement
	protected List<String> defaultValues;

	public String getKey() {
		return key;
	}

	public void setKey(String value) {
		this.key = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public ConfigurationDetailType getType() {
		return type;
	}

	public void setType(ConfigurationDetailType value) {
		this.type = value;
	}

	public boolean isPassword() {
		return password;
	}

	public void setPassword(boolean value) {
		this.password = value;
	}

	public List<Option> getOptions() {
		if (options == null) {
			options = new ArrayList<Option>();
		}
		return this.options;
	}

	public List<String> getValues() {
		if (values == null) {
			values = new ArrayList<String>();
		}
		return this.values;
	}

	public List<String> getDefaultValues() {
		if (defaultValues == null) {
			defaultValues = new ArrayList<String>();
		}
		return this.defaultValues;
	}
}
