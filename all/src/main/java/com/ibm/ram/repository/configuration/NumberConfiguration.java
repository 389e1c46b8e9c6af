/*
 * A numeric configuration property for one of six boxed types: Byte, Double, Float, Integer, Long
 * or Short. Stored text is parsed by the valueOf of the type passed to the constructor, chosen
 * through the TO_TYPE map, and text that cannot be parsed falls back to the default value.
 */
package com.ibm.ram.repository.configuration;

import com.ibm.ram.common.util.UtilitiesCommon;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"deprecation", "unchecked", "serial"})
public class NumberConfiguration<N extends Number> extends SimpleConfiguration<N> {
	private final Class<N> numberType;
	
	public NumberConfiguration(Class<N> type, String key) {
		super(key);
		numberType = type;
	}
	
	public NumberConfiguration(Class<N> type, String key, N defaultValue) {
		super(key, defaultValue);
		numberType = type;
	}
	
	public NumberConfiguration(Class<N> type, String key, N defaultValue, boolean cacheDB) {
		super(key, defaultValue, cacheDB);
		
		numberType = type;
	}

	public NumberConfiguration(Class<N> type, String key, N defaultValue, boolean cacheDB, boolean resetIfDefault) {
		super(key, defaultValue, cacheDB, resetIfDefault);
		
		numberType = type;
	}

	public NumberConfiguration(Class<N> type, String key, N defaultValue, ConfigurationInvalidationAdapter notification) {
		super(key, defaultValue, notification);
		numberType = type;
	}
	
	public NumberConfiguration(Class<N> type, String key, N defaultValue, boolean resetIfDefaultValue, ConfigurationInvalidationAdapter notification) {
		super(key, defaultValue, resetIfDefaultValue, notification);
		numberType = type;
	}
	
	@Override
	protected N convertFromString(String svalue) {
		// Text like "12x", or a value out of range such as "300" for Byte, makes valueOf throw
		// NumberFormatException, and the read yields getDefaultValue() instead.
		try {
			return toNumber(svalue, numberType);
		} catch (NumberFormatException e) {
			return getDefaultValue();
		}
	}
	
	@Override
	protected String convertToString(N value) {
		return value != null ? value.toString() : null;
	}
	
	public N numberValue() { return getProperty(); }
	
	protected static <N extends Number> N toNumber(String value, Class<N> type) throws NumberFormatException {
		// Empty or null text is read as "0", so an empty stored value gives zero, not null or the
		// default; for Integer it yields 0.
		if (UtilitiesCommon.isEmptyString(value)) value = "0";
		
		// type must be one of the six classes in TO_TYPE; for any other Number class the lookup
		// returns null, and switching on null throws NullPointerException.
		switch (TO_TYPE.get(type)) {
			case tbyte:
				return (N) Byte.valueOf(value);

			case tdouble:
				return (N) Double.valueOf(value);

			case tfloat:
				return (N) Float.valueOf(value);

			case tint:
				return (N) Integer.valueOf(value);

			case tlong:
				return (N) Long.valueOf(value);

			case tshort:
				return (N) Short.valueOf(value);
		}
		return null;
	}
	
	private static enum NumType {
		tbyte,
		tdouble,
		tfloat,
		tint,
		tlong,
		tshort,
	}
	// Maps each supported boxed class to a NumType so toNumber can switch on it; filled once by
	// the static block below.
	private static final Map<Class<? extends Number>, NumType> TO_TYPE = new HashMap<Class<? extends Number>, NumType>();
	static {
		TO_TYPE.put(Byte.class, NumType.tbyte);
		TO_TYPE.put(Double.class, NumType.tdouble);
		TO_TYPE.put(Float.class, NumType.tfloat);
		TO_TYPE.put(Integer.class, NumType.tint);
		TO_TYPE.put(Long.class, NumType.tlong);
		TO_TYPE.put(Short.class, NumType.tshort);
	}
}
