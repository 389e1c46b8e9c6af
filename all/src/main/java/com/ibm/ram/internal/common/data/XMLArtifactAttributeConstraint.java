package com.ibm.ram.internal.common.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.NamespaceMapping;

/**
 * How the value of an asset attribute is taken from the XML artifacts of the asset: the file
 * types (extensions) of the artifacts, the namespace prefixes the XPath expression uses and the
 * XPath expression. The constraint is kept in the configuration map of the attribute: file types
 * separated by ';', namespace mappings as <code>prefix=uri</code> separated by ';'.
 */
public class XMLArtifactAttributeConstraint {

	public static final String FILE_TYPES_KEY = "xml file types"; //$NON-NLS-1$
	public static final String NAMESPACE_MAPPINGS_KEY = "xml namespace mappings"; //$NON-NLS-1$
	public static final String XPATH_KEY = "xml xpath"; //$NON-NLS-1$

	private final Map configuration;

	public XMLArtifactAttributeConstraint() {
		this(new HashMap());
	}

	/**
	 * A constraint kept in the configuration map of an attribute; changes are written to the map.
	 */
	public XMLArtifactAttributeConstraint(Map configuration) {
		this.configuration = configuration;
	}

	/**
	 * @return the file types separated by ';', or <code>null</code>
	 */
	public String getFileTypes() {
		return (String) configuration.get(FILE_TYPES_KEY);
	}

	public String[] getFileTypesArray() {
		return split(getFileTypes());
	}

	public void addFileType(String fileType) {
		if (fileType == null || fileType.trim().length() == 0) {
			return;
		}
		List<String> types = new ArrayList<String>();
		for (String t : getFileTypesArray()) {
			types.add(t);
		}
		if (!types.contains(fileType.trim())) {
			types.add(fileType.trim());
		}
		configuration.put(FILE_TYPES_KEY, join(types));
	}

	public void removeFileType(String fileType) {
		List<String> types = new ArrayList<String>();
		for (String t : getFileTypesArray()) {
			if (!t.equals(fileType)) {
				types.add(t);
			}
		}
		configuration.put(FILE_TYPES_KEY, join(types));
	}

	/**
	 * @return the namespace mappings as <code>prefix=uri</code> separated by ';', or
	 *         <code>null</code>
	 */
	public String getNamespaceMappings() {
		return (String) configuration.get(NAMESPACE_MAPPINGS_KEY);
	}

	public NamespaceMapping[] getNamespaceMappingsArray() {
		Map<String, String> mappings = getMappings();
		NamespaceMapping[] ret = new NamespaceMapping[mappings.size()];
		int i = 0;
		for (Map.Entry<String, String> e : mappings.entrySet()) {
			NamespaceMapping m = EMFFactory.eINSTANCE.createNamespaceMapping();
			m.setPrefix(e.getKey());
			m.setURI(e.getValue());
			ret[i++] = m;
		}
		return ret;
	}

	/**
	 * Adds or replaces the mapping of a prefix.
	 */
	public void addNamespaceMapping(String prefix, String uri) {
		if (prefix == null || uri == null) {
			return;
		}
		Map<String, String> mappings = getMappings();
		mappings.put(prefix.trim(), uri.trim());
		putMappings(mappings);
	}

	public void removeNamespaceMapping(String prefix) {
		Map<String, String> mappings = getMappings();
		mappings.remove(prefix);
		putMappings(mappings);
	}

	public String getXPath() {
		return (String) configuration.get(XPATH_KEY);
	}

	public void setXPath(String xpath) {
		configuration.put(XPATH_KEY, xpath);
	}

	private Map<String, String> getMappings() {
		Map<String, String> mappings = new LinkedHashMap<String, String>();
		for (String m : split(getNamespaceMappings())) {
			int eq = m.indexOf('=');
			if (eq > 0) {
				mappings.put(m.substring(0, eq), m.substring(eq + 1));
			}
		}
		return mappings;
	}

	private void putMappings(Map<String, String> mappings) {
		List<String> entries = new ArrayList<String>();
		for (Map.Entry<String, String> e : mappings.entrySet()) {
			entries.add(e.getKey() + '=' + e.getValue());
		}
		configuration.put(NAMESPACE_MAPPINGS_KEY, join(entries));
	}

	private static String[] split(String s) {
		if (s == null || s.trim().length() == 0) {
			return new String[0];
		}
		List<String> ret = new ArrayList<String>();
		for (String part : s.split(";")) { //$NON-NLS-1$
			if (part.trim().length() > 0) {
				ret.add(part.trim());
			}
		}
		return ret.toArray(new String[ret.size()]);
	}

	private static String join(List<String> parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(p);
		}
		return sb.toString();
	}
}
