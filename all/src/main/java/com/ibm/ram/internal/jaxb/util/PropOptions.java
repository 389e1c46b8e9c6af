package com.ibm.ram.internal.jaxb.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The properties of a resource that are loaded, by name. The options are values: changing an
 * option yields a copy, so the shared constants stay as they are.
 */
abstract class PropOptions implements Cloneable {

	private HashSet<String> names;

	protected PropOptions(String... names) {
		this.names = new HashSet<String>(Arrays.asList(names));
	}

	/**
	 * Selects the properties a "properties" parameter names.
	 */
	protected PropOptions(List<SelectivePropertiesParser.Property> properties) {
		this.names = new HashSet<String>();
		for (SelectivePropertiesParser.Property property : properties) {
			names.add(property.getName());
		}
	}

	protected boolean shouldLoad(String name) {
		return names.contains(name);
	}

	/**
	 * @return a copy with the property loaded or not
	 */
	@SuppressWarnings("unchecked")
	protected <T extends PropOptions> T with(String name, boolean load) {
		try {
			T copy = (T) clone();
			((PropOptions) copy).names = (HashSet<String>) names.clone();
			if (load) {
				((PropOptions) copy).names.add(name);
			} else {
				((PropOptions) copy).names.remove(name);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	protected Set<String> getNames() {
		return names;
	}
}
