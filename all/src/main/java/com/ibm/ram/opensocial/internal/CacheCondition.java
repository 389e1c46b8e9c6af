package com.ibm.ram.opensocial.internal;

import org.apache.http.HttpRequest;
import org.apache.http.client.utils.DateUtils;

/**
 * What copy a requester already holds (its validators), and so which results it accepts.
 */
public class CacheCondition {

	/** last modification of the copy held, in milliseconds; 0 if none is held */
	public long lastModified;

	/** entity tag of the copy held, or null */
	public String etag;

	/**
	 * @return whether a cached result in this window may be served without asking its source
	 */
	public boolean acceptsFreshness(CacheWindow window) {
		return window.isFresh();
	}

	/**
	 * @return whether the copy the requester holds is as new as a result in this window, so that
	 *         it may be told to keep it
	 */
	public boolean acceptsConditionally(CacheWindow window) {
		if (etag != null && window.etag != null) {
			return etag.equals(window.etag);
		}
		return lastModified > 0 && window.lastModified > 0 && window.lastModified <= lastModified;
	}

	/**
	 * Asks only for a result newer than the one in this window.
	 */
	public void ifNewerThan(CacheWindow window) {
		lastModified = window.lastModified;
		etag = window.etag;
	}

	/**
	 * Puts the validators on a request to the source.
	 */
	public void applyTo(HttpRequest request) {
		if (lastModified > 0) {
			request.setHeader("If-Modified-Since", DateUtils.formatDate(new java.util.Date(lastModified))); //$NON-NLS-1$
		}
		if (etag != null) {
			request.setHeader("If-None-Match", etag); //$NON-NLS-1$
		}
	}
}
