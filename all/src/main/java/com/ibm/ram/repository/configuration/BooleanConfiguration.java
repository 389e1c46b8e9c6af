/*
 * A Boolean configuration property stored as text; the key-only constructor defaults to false, and
 * DB caching is off unless the three-argument constructor asks for it.
 */
package com.ibm.ram.repository.configuration;

import com.ibm.ram.common.util.UtilitiesCommon;

@SuppressWarnings({"serial", "deprecation"})
public class BooleanConfiguration extends SimpleConfiguration<Boolean> { 
	public BooleanConfiguration(String key, Boolean defaultValue, boolean cacheDB) {
		super(key, defaultValue, cacheDB);
	}
	
	public BooleanConfiguration(String key, Boolean defaultValue) {
		this(key, defaultValue, false);
	}
	
	public BooleanConfiguration(String key) {
		this(key, false);
	}
	
	@Override
	protected Boolean convertFromString(String svalue) {
		// Empty text maps to null; any other text is true only if it equals "true" ignoring case,
		// so "yes" or "1" reads as false.
		return !UtilitiesCommon.isEmptyString(svalue) ? Boolean.valueOf(svalue): null;
	}
	
	@Override
	protected String convertToString(Boolean value) {
		return value != null ? value.toString() : null;
	}
	
	public boolean booleanValue() { return bValue(super.getProperty()); }
	
	// A null property, such as an unset one with a null default, reads as false.
	private boolean bValue(Boolean v) {
		if (v == null) return false;
		
		return v.booleanValue();
	}
}
