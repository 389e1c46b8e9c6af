/*
 * Describes one command-line option and holds the result of parsing it. CommandLine.parse finds an
 * Option by its exact name and marks it set. It stores the argument with setValue, or with
 * repeated addValue calls for a multi-value option. Once all arguments are read, it checks
 * isRequired against isSet.
 */
package com.ibm.ram.internal.cli.commandline;

import java.util.ArrayList;
import java.util.List;

public class Option {
	private String name = null;
	/**
	 * Null unless the option was built with supportsMultipleValues true, since only then does the
	 * constructor create the list; addValue and getValues are meant for multi-value options.
	 */
	private List<String> values = null;
	private String value = null;
	private boolean requiresValue = false;
	private boolean supportsMultipleValues = false;
	private boolean required = false;
	
	/**
	 * Stays false until parsing marks the option as seen; a required option that is never seen
	 * makes parse fail.
	 */
	private boolean set = false;
	
	public Option(String name) {
		this(name, false, false, false);
	}
	public Option(String name, boolean requiresValue) {
		this(name, requiresValue, false, false);
	}
	public Option(String name, boolean requiresValue, boolean supportsMultipleValues) {
		this(name, requiresValue, supportsMultipleValues, false);
	}
	public Option(String name, boolean requiresValue, boolean supportsMultipleValues, boolean required) {
		super();
		this.name = name;
		this.requiresValue = requiresValue;
		this.supportsMultipleValues = supportsMultipleValues;
		this.required = required;
		if (supportsMultipleValues) {
			values = new ArrayList<String>();
		}
	}
	public boolean isRequired() {
		return required;
	}
	public boolean isSet() {
		return set;
	}
	public void set(boolean isSet) {
		this.set = isSet;
	}
	public String getName() {
		return name;
	}
	public boolean requiresValue() {
		return requiresValue;
	}
	public boolean supportsMultipleValues() {
		return supportsMultipleValues;
	}
	public List<String> getValues() {
		return values;
	}
	public void addValue(String aValue) {
		values.add(aValue);
	}
	/**
	 * Sets this value for the option, overriding any previous values
	 * @param aValue
	 */
	public void setValue(String aValue) {
		this.value = aValue;
	}
	/**
	 * Obtains the single value of an option. Options that support multiple
	 * values keep them in {@link #getValues()} instead.
	 * @return
	 */
	public String getValue() {
		return value;
	}
	
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("name: " + this.name + "\n");
		// Options without a value list print "values:  null", while an empty list prints only its
		// header line.
		if (values != null) {
			s.append("values:\n");
			for (String aValue: values) {
				s.append(" " + aValue);
			}
			if (!values.isEmpty()) {
				s.append("\n");
			}
		} else {
			s.append("values:  null\n");
		}
		s.append("requiresValue: " + this.requiresValue + "\n");
		s.append("supportsMultipleValues: " + this.supportsMultipleValues + "\n");
		s.append("required: " + this.required + "\n");
		s.append("set: " + this.set + "\n");
		return s.toString();
	}
}
