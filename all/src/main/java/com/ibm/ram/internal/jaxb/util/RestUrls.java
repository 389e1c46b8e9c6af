package com.ibm.ram.internal.jaxb.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The first path segments of the REST services and the request headers they read.
 */
public class RestUrls {

	/**
	 * Set to "true" on a request for the pending (not yet approved) copy of an asset.
	 */
	public static final String HEADER_IS_PENDING = "is-pending"; //$NON-NLS-1$

	/**
	 * Set to "true" on a request that only asks whether an asset exists.
	 */
	public static final String HEADER_IF_ASSET_EXIST = "if-asset-exist"; //$NON-NLS-1$

	private static final Set<String> PREFIXES = new HashSet<String>(Arrays.asList("internal", "oslc", "rootservices", "scr", "accessToken", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			JAXBLinksUtil.getTRSURL(), JAXBLinksUtil.getAccessControlURL(), JAXBLinksUtil.getAccessContextListURL()));

	private RestUrls() {
	}

	/**
	 * @return true if the path segment starts the path of a REST service, e.g. "internal"
	 */
	public static boolean isRestPrefix(String segment) {
		return segment != null && PREFIXES.contains(segment);
	}
}
