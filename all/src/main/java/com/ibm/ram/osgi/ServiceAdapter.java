/*
 * Converts a Service's interfaces and properties into string arrays, and parses such strings back
 * into ServiceProperty objects. The instance getServiceProperties renders each property as
 * comma-joined key=, value= and valueType= parts. The static parseServiceProperty reads that same
 * form back, and the static map-building overload collects the parsed results by key.
 * servicePropertyAreEqual compares two parsed properties field by field. The instance methods read
 * from the wrapped Service; the static helpers work on strings and properties alone.
 */
package com.ibm.ram.osgi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Service adapter
 * 
 * 
 */
public class ServiceAdapter {

	/**
	 * Markers that open each part of a rendered property; the parser finds the parts by these
	 * prefixes, and SEPARATOR divides one part from the next.
	 */
	private static String KEY = "key="; //$NON-NLS-1$
	private static String VALUE = "value="; //$NON-NLS-1$
	private static String VALUETYPE = "valueType="; //$NON-NLS-1$
	private static String SEPARATOR = ","; //$NON-NLS-1$

	private Service service;

	/**
	 * Create new ServiceAdapter
	 * 
	 * @param service
	 */
	public ServiceAdapter(Service service) {

		this.service = service;
	}

	/**
	 * Get list of interfaces
	 * 
	 * @return list of interfaces
	 */
	public String[] getInterfaces() {

		List<String> list = service.getInterfaces();
		return list.toArray(new String[list.size()]);

	}

	/**
	 * Get list of service properties, formatted as follow:
	 * key=%s,value=%s,valueType=%s
	 * 
	 * @return list of service properties
	 */
	public String[] getServiceProperties() {

		ArrayList<String> serviceProperties = new ArrayList<String>();
		List<ServiceProperty> properties = service.getServiceProperties();

		if (properties != null) {
			for (ServiceProperty serviceProperty : properties) {
				StringBuilder property = new StringBuilder();
				// A property without a key still adds an entry, an empty string, so the result has
				// one element per property; parseServiceProperty returns null for that entry.
				// Example: key a, value 1 and no type give key=a,value=1.
				if (serviceProperty.getKey() != null) {
					property.append(KEY + serviceProperty.getKey());

					if (serviceProperty.getValue() != null) {
						property.append(SEPARATOR + VALUE
								+ serviceProperty.getValue());
					}

					if (serviceProperty.getValueType() != null) {
						property.append(SEPARATOR + VALUETYPE
								+ serviceProperty.getValueType());
					}
				}
				serviceProperties.add(property.toString());
			}
		}
		return serviceProperties.toArray(new String[serviceProperties.size()]);
	}

	/**
	 * Convert string properties list into ServiceProperty map
	 * 
	 * @param serviceProperties
	 * @return Map of service properties keyed by property key
	 */
	public static Map<String, ServiceProperty> getServiceProperties(
			String[] serviceProperties) {

		// Entries that parse to null, because they have no key, are dropped; on duplicate keys the
		// later entry replaces the earlier one.
		Map<String, ServiceProperty> result = new HashMap<String, ServiceProperty>();

		for (String prop : serviceProperties) {
			ServiceProperty serviceProperty = parseServiceProperty(prop);
			if (serviceProperty != null) {
				result.put(serviceProperty.getKey(), serviceProperty);
			}
		}

		return result;

	}

	/**
	 * Convert string properties into a service property using the format:
	 * key=%s,value=%s
	 * 
	 * @param serviceProperty
	 * @return ServiceProperty
	 */
	public static ServiceProperty parseServiceProperty(String serviceProperty) {

		ServiceProperty property = new ServiceProperty();
		// Tokens are split on commas only, so a value that itself holds a comma is cut there and
		// the rest is read as a further token.
		StringTokenizer strings = new StringTokenizer(serviceProperty, SEPARATOR);

		while (strings.hasMoreTokens()) {
			String token = strings.nextToken();
			String key;
			String value;
			String valueType;

			int keyIndex = token.indexOf(KEY);
			int valueIndex = token.indexOf(VALUE);
			int valueTypeIndex = token.indexOf(VALUETYPE);

			if (keyIndex != -1) {
				// The substring always starts at the marker's length from position 0, so the
				// marker is expected at the start of the token, as getServiceProperties writes it.
				key = token.substring((KEY.length()), token.length());
				property.setKey(key);
			}

			if (valueIndex != -1) {
				value = token.substring((VALUE.length()), token.length());
				property.setValue(value);
			}

			if (valueTypeIndex != -1) {
				valueType = token.substring((VALUETYPE.length()), token.length());
				property.setValueType(valueType);
			}
			
		}
		
		// Returning null when no key token was found lets the map-building overload skip the
		// entry.
		if (property.getKey() != null) {
			return property;
		}

		return null;
	}

	/**
	 * Returns <code>true</code> if the specified service properties are
	 * identical to each other; <code>false</code> otherwise.
	 * 
	 * @param serviceProperty1
	 * @param serviceProperty2
	 * 
	 * @return whether the specified service properties are identical
	 */
	public static boolean servicePropertyAreEqual(ServiceProperty serviceProperty1,
			ServiceProperty serviceProperty2) {

		boolean equal = false;

		// If either key is null the result is false.
		if (serviceProperty1.getKey() != null && serviceProperty2.getKey() != null) {
			equal = (serviceProperty1.getKey().equals(serviceProperty2.getKey()));

			if (equal) {
				// For value and then valueType, both null counts as a match, exactly one null as a
				// mismatch, and two non-null strings match only by equals. The type is compared
				// only once key and value have matched.
				equal = (serviceProperty1.getValue() == null && serviceProperty2.getValue() == null);
				if (!equal) {
					equal = ((serviceProperty2.getValue() != null || serviceProperty1.getValue() == null) && (serviceProperty2
							.getValue() == null || serviceProperty1.getValue() != null));
				}

				if (serviceProperty1.getValue() != null && serviceProperty2.getValue() != null) {
					equal = serviceProperty1.getValue().equals(
							serviceProperty2.getValue());
				}
				
				if (equal) {
					equal = (serviceProperty1.getValueType() == null && serviceProperty2.getValueType() == null);
					if (!equal) {
						equal = ((serviceProperty2.getValueType() != null || serviceProperty1.getValueType() == null) && (serviceProperty2
								.getValueType() == null || serviceProperty1.getValueType() != null));
					}
				
					if (serviceProperty1.getValueType() != null && serviceProperty2.getValueType() != null) {
						equal = serviceProperty1.getValueType().equals(
								serviceProperty2.getValueType());
					}
				}
			}
		}

		return equal;
	}

	

}
