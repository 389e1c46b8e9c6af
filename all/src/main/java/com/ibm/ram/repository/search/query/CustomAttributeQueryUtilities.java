package com.ibm.ram.repository.search.query;

import java.util.Arrays;
import java.util.List;

/**
 * Helpers that encode custom attributes into Lucene field names and values, and decode those
 * values again.
 */
public class CustomAttributeQueryUtilities extends QueryUtilities {
	/**
	 * Indexing (search false) and querying (search true) both build pair fields with this
	 * separator, so the two stay aligned.
	 */
	public static final String CUSTOM_ATTRIBUTE_PAIR_QUERY_DILIMITER = "\u0926\u0926";
	public static final String CUSTOM_ATTRIBUTE_FIELD_NAME_PREFIX = "com.ibm.ram.custom.attribute";
	/**
	 * String.split treats this separator as a regular expression, so its dots match any character
	 * when values are decoded.
	 */
	public static final String CUSTOM_ATTRIBUTE_FIELD_VALUE_DELIM = CUSTOM_ATTRIBUTE_FIELD_NAME_PREFIX + ".value";


	/**
	 * Builds a Lucene query Document value for custom attributes.  As custom attributes are a combination of name and value, the name and
	 * value are appended by a specified delimiter which allows Lucene to search by name, value or both.
	 * 
	 * @param name the name of the custom attribute
	 * @param value the value of the custom attribute
	 * @param search whether or not the attribute should be processed for a search
	 * @return query Document value for the custom attribute
	 */
	public static String buildCustomAttributePairField(String name, String value, boolean search) {
		// For indexing both parts are required. For searching, a missing or empty part becomes
		// "*": name null and value "x" give "*", the separator, then escaped "x".
		if (!search && (name == null || value == null)) return null;
		
		StringBuffer sb = new StringBuffer((name == null || name.length() == 0) ? "*" : escape(name, search));
		
		sb.append(CUSTOM_ATTRIBUTE_PAIR_QUERY_DILIMITER);
		
		sb.append((value == null || value.length() == 0) ? "*" : escape(value, search));
		
		return sb.toString();
	}
	
	/**
	 * Build up the lucene field name for a custom attribute
	 * @param customAttributeFieldName
	 * 			name of the custom attribute
	 * @return String representing the lucene field name of the custom attribute (the prefix followed directly by the name)
	 */
	public static String buildCustomAttributeFieldName(String customAttributeFieldName) {
		StringBuilder builder = new StringBuilder();
		builder.append(CUSTOM_ATTRIBUTE_FIELD_NAME_PREFIX);
		// No separator is inserted: "Color" gives "com.ibm.ram.custom.attributeColor".
		builder.append(customAttributeFieldName);
		return builder.toString();
	}
	
	/**
	 * Build up the lucene field value for a custom attribute
	 * @param type
	 * 			type of the custom attribute
	 * @param values
	 * 			list of one or more values in the custom attribute
	 * @return String representing the custom attribute values, each followed by the value delimiter, and then the type
	 */
	public static String buildCustomAttributeFieldValue(String type, List<String> values) {
		// Each value is followed by the delimiter and the type comes last. Values [a, b] with type
		// t give a<delim>b<delim>t. An empty list gives just the type.
		StringBuilder builder = new StringBuilder();
		for (String value : values) {
			builder.append(value);
			builder.append(CUSTOM_ATTRIBUTE_FIELD_VALUE_DELIM);
		}
		builder.append(type);
		return builder.toString();
	}
	
	/**
	 * Get the custom attribute type from the lucene field value
	 * @param customAttributeFieldValue
	 * 			lucene field value
	 * @return custom attribute type (the last segment of the field value)
	 */
	public static String getCustomAttributeFieldType(String customAttributeFieldValue) {
		String retVal = null;
		if (customAttributeFieldValue != null && customAttributeFieldValue.length() > 0) {
			String[] values = customAttributeFieldValue.split(CustomAttributeQueryUtilities.CUSTOM_ATTRIBUTE_FIELD_VALUE_DELIM);
			// The last segment is the type; input without any delimiter returns itself.
			retVal = values[values.length - 1];
		}
		
		return retVal;		
	}
	
	/**
	 * Get the custom attribute values from the lucene field value
	 * @param customAttributeFieldValue
	 * 			generic custom attribute value 
	 * @return array (or empty array) of custom attribute values
	 */
	public static String[] getCustomAttributeFieldValues(String customAttributeFieldValue) {
		// Null or empty input returns null, not an empty array. Otherwise all segments but the
		// last are returned.
		String[] retVal = null;
		if (customAttributeFieldValue != null && customAttributeFieldValue.length() > 0) {
			String[] values = customAttributeFieldValue.split(CustomAttributeQueryUtilities.CUSTOM_ATTRIBUTE_FIELD_VALUE_DELIM);
			if (values != null && values.length > 0) {
				retVal = Arrays.copyOfRange(values, 0, values.length - 1);
			}
			else {
				// Input made only of delimiters splits into zero segments.
				retVal = new String[0];
			}
		}
		
		return retVal;		
	}


}
