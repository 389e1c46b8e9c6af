package com.ibm.ram.internal.common.util;

import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.ibm.ram.common.util.IMimeTypeResolver;

/**
 * Base of the MIME type resolvers, giving the default MIME types of common file extensions.
 */
public abstract class AbstractMimeTypeResolver implements IMimeTypeResolver {

	private static final Map<String, String> TYPES = new HashMap<String, String>();

	static {
		TYPES.put(".xml", "application/xml"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".xsd", "application/xml"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".wsdl", "application/xml"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".json", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".zip", "application/zip"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".jar", "application/java-archive"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".war", "application/java-archive"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".ear", "application/java-archive"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".ras", "application/zip"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".java", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".properties", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".css", "text/css"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".js", "application/javascript"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".doc", "application/msword"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".xls", "application/vnd.ms-excel"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".ppt", "application/vnd.ms-powerpoint"); //$NON-NLS-1$ //$NON-NLS-2$
		TYPES.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @param extension
	 *            the extension of a file name, with its dot, e.g. ".pdf"
	 * @return the usual MIME type of such files, or <code>null</code> if it is not known
	 */
	protected String getDefaultMimeType(String extension) {
		if (extension == null || extension.length() == 0) {
			return null;
		}
		String ext = extension.toLowerCase(Locale.ENGLISH);
		if (ext.charAt(0) != '.') {
			ext = '.' + ext;
		}
		String type = TYPES.get(ext);
		if (type == null) {
			FileNameMap map = URLConnection.getFileNameMap();
			type = map.getContentTypeFor("file" + ext); //$NON-NLS-1$
		}
		return type;
	}
}
