package com.ibm.ram.extension;

/**
 * Describes one setting of an extension (a policy or a custom review process): its key, label,
 * description, default value and how it is entered.
 */
public class ConfigurationDetails {

	private String key;
	private String label;
	private String description;
	private String defaultValue;
	private boolean password;
	private boolean connectionInformation;
	private boolean textArea;

	public ConfigurationDetails(String key, String label, String description, boolean password,
			boolean connectionInformation) {
		this(key, label, description, "", password, connectionInformation); //$NON-NLS-1$
	}

	public ConfigurationDetails(String key, String label, String description, String defaultValue,
			boolean password, boolean connectionInformation) {
		this.key = key;
		this.label = label;
		this.description = description;
		this.defaultValue = defaultValue;
		this.password = password;
		this.connectionInformation = connectionInformation;
	}

	/**
	 * A setting entered as text of several lines.
	 */
	public ConfigurationDetails(String key, String label, String description, String defaultValue,
			boolean textArea) {
		this(key, label, description, defaultValue, false, false);
		this.textArea = textArea;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @return the default value; several values are separated by ';'.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	public boolean isPassword() {
		return password;
	}

	/**
	 * @return whether this setting tells how to connect to another server (it is then set once
	 *         for the connection, not for each use).
	 */
	public boolean isConnectionInformation() {
		return connectionInformation;
	}

	public boolean isTextArea() {
		return textArea;
	}
}
