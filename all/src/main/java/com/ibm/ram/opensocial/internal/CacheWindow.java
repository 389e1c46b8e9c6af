package com.ibm.ram.opensocial.internal;

import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.utils.DateUtils;

/**
 * When a cached result was last modified, its entity tag, and until when it is fresh.
 */
public class CacheWindow {

	/** last modification in milliseconds, 0 if unknown */
	long lastModified;

	/** entity tag, or null */
	String etag;

	/** time in milliseconds until which the result is fresh */
	long expires;

	/** whether the source answered that the copy held is current */
	boolean notModified;

	/**
	 * @param freshFor seconds the result stays fresh from now
	 */
	public CacheWindow(long lastModified, String etag, int freshFor) {
		this.lastModified = lastModified;
		this.etag = etag;
		this.expires = System.currentTimeMillis() + freshFor * 1000L;
	}

	/**
	 * Reads the window from the headers of a response: Last-Modified, ETag and Cache-Control
	 * max-age or Expires; without these the result is fresh for freshFor seconds.
	 */
	public static CacheWindow forResponse(HttpResponse response, int freshFor) {
		long lastModified = 0;
		Header header = response.getFirstHeader("Last-Modified"); //$NON-NLS-1$
		if (header != null) {
			Date date = DateUtils.parseDate(header.getValue());
			if (date != null) {
				lastModified = date.getTime();
			}
		}
		header = response.getFirstHeader("ETag"); //$NON-NLS-1$
		String etag = header == null ? null : header.getValue();
		CacheWindow window = new CacheWindow(lastModified, etag, freshFor);
		window.notModified = response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_MODIFIED;

		header = response.getFirstHeader("Cache-Control"); //$NON-NLS-1$
		boolean maxAge = false;
		if (header != null) {
			for (String directive : header.getValue().split(",")) { //$NON-NLS-1$
				directive = directive.trim().toLowerCase();
				if (directive.equals("no-cache") || directive.equals("no-store")) { //$NON-NLS-1$ //$NON-NLS-2$
					window.expires = System.currentTimeMillis();
					maxAge = true;
					break;
				} else if (directive.startsWith("max-age=")) { //$NON-NLS-1$
					try {
						window.expires = System.currentTimeMillis() + Long.parseLong(directive.substring(8).trim()) * 1000L;
						maxAge = true;
					} catch (NumberFormatException e) {
						// keep the default
					}
				}
			}
		}
		header = response.getFirstHeader("Expires"); //$NON-NLS-1$
		if (!maxAge && header != null) {
			Date date = DateUtils.parseDate(header.getValue());
			if (date != null) {
				window.expires = date.getTime();
			}
		}
		return window;
	}

	public boolean isFresh() {
		return System.currentTimeMillis() < expires;
	}

	/**
	 * Extends this window to the freshness the source gave when it confirmed the copy.
	 */
	public void renew(CacheWindow confirmed) {
		expires = confirmed.expires;
		if (confirmed.etag != null) {
			etag = confirmed.etag;
		}
		if (confirmed.lastModified > lastModified) {
			lastModified = confirmed.lastModified;
		}
	}
}
