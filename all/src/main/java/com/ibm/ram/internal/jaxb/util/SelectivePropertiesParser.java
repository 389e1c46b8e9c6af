package com.ibm.ram.internal.jaxb.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parses the "properties" parameter of a REST request, which selects the properties of the
 * resources to return: identifiers separated by commas, each optionally followed by the selection
 * of its own properties in braces, e.g. <code>title,artifacts{name,size},atom:content</code>.
 */
public class SelectivePropertiesParser {

	/**
	 * A selected property and the properties selected of it.
	 */
	public static class Property {

		private final String identifier;

		private final List<Property> properties = new ArrayList<Property>();

		public Property(String identifier) {
			this.identifier = identifier;
		}

		/**
		 * @return the identifier as given, with its namespace prefix if any (e.g. "atom:content")
		 */
		public String getIdentifier() {
			return identifier;
		}

		/**
		 * @return the identifier without a namespace prefix
		 */
		public String getName() {
			return identifier.substring(identifier.indexOf(':') + 1);
		}

		public List<Property> getProperties() {
			return properties;
		}
	}

	private final List<Property> properties;

	/**
	 * @param selection the value of the parameter; null selects nothing
	 * @throws IllegalArgumentException if the braces do not match
	 */
	public SelectivePropertiesParser(String selection) {
		if (selection == null || selection.trim().length() == 0) {
			properties = Collections.emptyList();
		} else {
			properties = new ArrayList<Property>();
			int end = parse(selection, 0, properties);
			if (end < selection.length()) {
				throw new IllegalArgumentException("Unbalanced '}' in properties: " + selection); //$NON-NLS-1$
			}
		}
	}

	/**
	 * @return the selected properties in their order
	 */
	public List<Property> getProperties() {
		return properties;
	}

	/**
	 * Parses a list from index start up to its closing brace or the end.
	 * 
	 * @return the index of the closing brace, or the length of the text
	 */
	private static int parse(String text, int start, List<Property> into) {
		StringBuilder name = new StringBuilder();
		Property last = null;
		int i = start;
		for (; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == ',') {
				last = add(name, into, last);
			} else if (c == '{') {
				last = add(name, into, last);
				if (last == null) {
					throw new IllegalArgumentException("'{' without a property in properties: " + text); //$NON-NLS-1$
				}
				i = parse(text, i + 1, last.getProperties());
				if (i >= text.length()) {
					throw new IllegalArgumentException("Missing '}' in properties: " + text); //$NON-NLS-1$
				}
			} else if (c == '}') {
				break;
			} else {
				name.append(c);
			}
		}
		add(name, into, last);
		return i;
	}

	/**
	 * Adds the property named so far, if any, and empties the name.
	 * 
	 * @return the property added, else last
	 */
	private static Property add(StringBuilder name, List<Property> into, Property last) {
		String identifier = name.toString().trim();
		name.setLength(0);
		if (identifier.length() == 0) {
			return last;
		}
		Property property = new Property(identifier);
		into.add(property);
		return property;
	}
}
