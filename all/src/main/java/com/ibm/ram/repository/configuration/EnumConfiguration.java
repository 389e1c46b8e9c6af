/*
 * An enum-typed configuration property stored as the constant's name. Reads parse the stored text
 * back through Enum.valueOf for the class given at construction, falling back to the default for
 * unknown names. Writes are type-checked against that class before the superclass stores them.
 */
package com.ibm.ram.repository.configuration;

import com.ibm.ram.common.util.UtilitiesCommon;

@SuppressWarnings({"serial", "deprecation"})
public class EnumConfiguration<E extends Enum<E>> extends SimpleConfiguration<E> {	
	private final Class<E> enumType;
	
	public EnumConfiguration(String key, Class<E> type) {
		super(key);
		enumType = type;
	}

	@Override
	protected String convertToString(E value) {
		return value != null ? value.toString() : null;
	}

	@Override
	protected E convertFromString(String svalue) {
		// An unknown name, such as one for a removed constant, makes valueOf throw
		// IllegalArgumentException, so the read yields getDefault() instead of failing.
		try {
			return toEnum(svalue, enumType);
		} catch (IllegalArgumentException e) {
			return getDefault();
		}
	}
	
	// Empty or null text gives null rather than an exception; any other text must match a constant
	// name exactly, including case.
	protected static <E extends Enum<E>> E toEnum(String svalue, Class<E> enumType) {
		if (UtilitiesCommon.isEmptyString(svalue)) return null;
		return Enum.valueOf(enumType, svalue);
	}
	
	
	public EnumConfiguration(String key, E defaultValue, Class<E> type) {
		super(key, defaultValue);
		enumType = type;
	}

	public EnumConfiguration(String key, E defaultValue, boolean cacheDB, Class<E> type) {
		super(key, defaultValue, cacheDB);
		enumType = type;
	}

	public EnumConfiguration(String key, E defaultValue, boolean cacheDB, boolean resetIfDefaultValue, Class<E> type) {
		super(key, defaultValue, cacheDB, resetIfDefaultValue);
		enumType = type;
	}

	public EnumConfiguration(String key, E defaultValue, ConfigurationInvalidationAdapter notification, Class<E> type) {
		super(key, defaultValue, notification);
		enumType = type;
	}

	public EnumConfiguration(String key, E defaultValue, boolean resetIfDefaultValue, ConfigurationInvalidationAdapter notification, Class<E> type) {
		super(key, defaultValue, resetIfDefaultValue, notification);
		enumType = type;
	}

	public E enumValue() { return getProperty(); }
	
	@Override
	protected Object setPropertyDB(E value) throws RAMConfigurationException, PropertyNotSetException {
		typeCheck(value);
		return super.setPropertyDB(value);
	}
	
	// Rejects a value whose class is neither the configured enum type nor a direct subclass of it;
	// the superclass check admits constants with their own bodies, whose class is an anonymous
	// subclass of the enum. Null passes.
	void typeCheck(E e) {
		if (e != null) {
			Class eClass = e.getClass();
			if ((eClass != enumType) && (eClass.getSuperclass() != enumType)) {
				throw new ClassCastException(eClass + " != " + enumType);
			}
		}
	}
}
