package com.ibm.ram.repository.web.filters;

import com.ibm.ram.repository.util.EncodingUtilities;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * This request wrapper is used to vet incoming parameters and header information in the request against possible script injection attacks. The servlet request that is to be wrapped should replace the
 * original servlet request available to the application, for example, in a filter.
 */
public class JavascriptSecurityRequestWrapper extends HttpServletRequestWrapper {

	private Map<String, String[]> xssMap = null;

	public JavascriptSecurityRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	/**
	 * Every parameter accessor goes through getParameterMap, so names and values are always the
	 * cleaned ones.
	 */
	public Enumeration getParameterNames() {
		return Collections.enumeration(getParameterMap().keySet());
	}

	@Override
	public String getParameter(String name) {
		String[] val = getParameterMap().get(name);
		if (val != null && val.length > 0) {
			// Returns the first value, or null when the name is absent or has no values.
			return val[0];
		}
		return null;
	}

	public String[] getParameterValues(String name) {
		return getParameterMap().get(name);
	}

	/**
	 * The map is built lazily once per request, and both keys and values are cleaned. Two raw
	 * names that clean to the same string collide, and one overwrites the other.
	 */
	@SuppressWarnings("unchecked")	 //$NON-NLS-1$
	@Override
	public Map<String, String[]> getParameterMap() {
		// build the cleaned parameter map once and reuse it
		if (xssMap == null) {
			xssMap = new HashMap<String, String[]>();
			Set<Map.Entry<String, String[]>> parameters = super.getParameterMap().entrySet();
			for (Map.Entry<String, String[]> entry : parameters) {
				xssMap.put(cleanXSS(entry.getKey()), cleanXSS(entry.getValue()));
			}
			// The map is read-only so callers cannot alter the cached cleaned values.
			xssMap = Collections.unmodifiableMap(xssMap);
		}
		return xssMap;
	}

	@Override
	public String getHeader(String name) {
		return cleanXSS(super.getHeader(name));
	}

	private String[] cleanXSS(String[] values) {
		// A null array stays null. A new array is built so the wrapped request's values are left
		// as they were.
		if (values != null) {
			String[] encodedValues = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				encodedValues[i] = cleanXSS(values[i]);
			}
			values = encodedValues;
		}
		return values;
	}

	private String cleanXSS(String value) {
		return EncodingUtilities.forceCleanXSS(value);
	}
}
