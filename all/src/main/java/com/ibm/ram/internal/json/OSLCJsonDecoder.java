package com.ibm.ram.internal.json;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

import com.ibm.ram.internal.rest.OSLCVersion;

/**
 * Reads OSLC 2 resources (assets, artifacts) from their JSON form, the form
 * {@link JsonUtil#getGsonWithDefaultNamespacePrefixMapper(OSLCVersion)} writes.
 */
public class OSLCJsonDecoder {

	private static final Logger logger = Logger.getLogger(OSLCJsonDecoder.class);

	/**
	 * @param serverBase
	 *            the URL of the server, set as the base of a resource that names none
	 * @return the resource, or <code>null</code> for an empty document
	 */
	public <T> T decode(InputStream in, String serverBase, Class<T> type) {
		T resource = JsonUtil.readJsonObjectFromReader(new InputStreamReader(in, StandardCharsets.UTF_8), type, false,
				JsonUtil.getGsonWithDefaultNamespacePrefixMapper(OSLCVersion.OSLC_VERSION_2));
		if (resource != null && serverBase != null) {
			try {
				Method getBase = type.getMethod("getBase"); //$NON-NLS-1$
				if (getBase.invoke(resource) == null) {
					type.getMethod("setBase", String.class).invoke(resource, serverBase); //$NON-NLS-1$
				}
			} catch (NoSuchMethodException e) {
				// a resource without a base
			} catch (Exception e) {
				logger.warn("Cannot set the base of " + type.getName(), e); //$NON-NLS-1$
			}
		}
		return resource;
	}
}
