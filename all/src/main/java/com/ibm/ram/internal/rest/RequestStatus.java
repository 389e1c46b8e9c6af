package com.ibm.ram.internal.rest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The conditional headers of a request (If-Modified-Since, If-None-Match, If-Unmodified-Since,
 * If-Match) and what their evaluation against a resource found. Data access asks it whether to
 * return or update content; the caller then raises the recorded status with
 * {@link #throwStatus(String)}.
 */
public interface RequestStatus {

	/**
	 * The outcome of the last evaluation.
	 */
	public enum ContentStatus {
		/** content is returned or updated */
		content,
		/** the client's copy is current (304) */
		contentNotModified,
		/** a precondition of the request does not hold (412) */
		preconditionFailed,
		/** the update is based on an outdated copy (409) */
		conflict
	}

	public enum HTTPMethod {
		GET, HEAD, POST, PUT, DELETE, OPTIONS, TRACE
	}

	/**
	 * A status without conditions: content is always returned and updated.
	 */
	public static final RequestStatus ALWAYS_RETURN_STATUS = new BasicRequestStatus() {
		@Override
		public HTTPMethod getMethod() {
			return HTTPMethod.GET;
		}
	};

	/**
	 * Evaluates the read conditions (If-None-Match, If-Modified-Since, and If-Match,
	 * If-Unmodified-Since) against the resource's last modification and entity tag.
	 * 
	 * @return true if the content is to be returned
	 */
	public boolean shouldReturnContent(Date lastModified, String etag);

	/**
	 * Evaluates the update conditions (If-Match, If-Unmodified-Since) against the resource's last
	 * modification and entity tag.
	 * 
	 * @return true if the content may be updated
	 */
	public boolean shouldUpdateContent(Date lastModified, String etag);

	/**
	 * @return true if only the information about the content (size, time, tag) is wanted, not the
	 *         content itself: for HEAD requests and unmodified content
	 */
	public boolean isInfoOnly();

	public boolean isHead();

	public HTTPMethod getMethod();

	public ContentStatus getContentStatus();

	public void setContentStatus(ContentStatus status);

	/**
	 * Raises the recorded status as the matching exception; does nothing when content is to be
	 * returned.
	 * 
	 * @param resourceName names the resource in the message
	 */
	public void throwStatus(String resourceName) throws RAMRestException;

	/**
	 * Evaluates the conditions the subclass supplies. Times are compared in whole seconds, as
	 * HTTP dates carry no milliseconds; a time of -1 and a null tag list mean no such header.
	 */
	public static abstract class BasicRequestStatus implements RequestStatus {

		private ContentStatus contentStatus = ContentStatus.content;

		protected long getIfModifiedSince() {
			return -1;
		}

		protected String[] getIfNoneMatch() {
			return null;
		}

		protected long getIfUnmodifiedSince() {
			return -1;
		}

		protected String[] getIfMatch() {
			return null;
		}

		public abstract HTTPMethod getMethod();

		public boolean isHead() {
			return getMethod() == HTTPMethod.HEAD;
		}

		public boolean isInfoOnly() {
			return isHead() || contentStatus == ContentStatus.contentNotModified;
		}

		public ContentStatus getContentStatus() {
			return contentStatus;
		}

		public void setContentStatus(ContentStatus status) {
			this.contentStatus = status;
		}

		public boolean shouldReturnContent(Date lastModified, String etag) {
			contentStatus = ContentStatus.content;
			if (!preconditionsHold(lastModified, etag)) {
				contentStatus = ContentStatus.preconditionFailed;
				return false;
			}
			String[] noneMatch = getIfNoneMatch();
			if (noneMatch != null) {
				// If-None-Match decides alone when present
				if (matches(noneMatch, etag)) {
					contentStatus = ContentStatus.contentNotModified;
					return false;
				}
				return true;
			}
			long since = getIfModifiedSince();
			if (since >= 0 && lastModified != null && seconds(lastModified.getTime()) <= seconds(since)) {
				contentStatus = ContentStatus.contentNotModified;
				return false;
			}
			return true;
		}

		public boolean shouldUpdateContent(Date lastModified, String etag) {
			contentStatus = ContentStatus.content;
			if (!preconditionsHold(lastModified, etag)) {
				contentStatus = ContentStatus.preconditionFailed;
				return false;
			}
			return true;
		}

		public void throwStatus(String resourceName) throws RAMRestException {
			switch (contentStatus) {
				case contentNotModified:
					throw new NotModifiedException(resourceName);
				case preconditionFailed:
					throw new PreconditionFailedException(resourceName);
				case conflict:
					throw new ResourceCollisionException(null, null, resourceName);
				default:
					break;
			}
		}

		private boolean preconditionsHold(Date lastModified, String etag) {
			String[] match = getIfMatch();
			if (match != null && !matches(match, etag)) {
				return false;
			}
			long unmodifiedSince = getIfUnmodifiedSince();
			if (unmodifiedSince >= 0 && lastModified != null && seconds(lastModified.getTime()) > seconds(unmodifiedSince)) {
				return false;
			}
			return true;
		}

		private static boolean matches(String[] tags, String etag) {
			for (String tag : tags) {
				if ("*".equals(tag) || (etag != null && etag.equals(tag))) { //$NON-NLS-1$
					return true;
				}
			}
			return false;
		}

		private static long seconds(long millis) {
			return millis / 1000;
		}

		/**
		 * Splits an If-Match or If-None-Match value into its entity tags, without quotes and weak
		 * prefixes: <code>W/"a", "b"</code> gives a and b.
		 */
		protected static String[] parseIfETAG(String header) {
			List<String> tags = new ArrayList<String>();
			for (String part : header.split(",")) { //$NON-NLS-1$
				String tag = part.trim();
				if (tag.startsWith("W/")) { //$NON-NLS-1$
					tag = tag.substring(2);
				}
				if (tag.length() >= 2 && tag.startsWith("\"") && tag.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
					tag = tag.substring(1, tag.length() - 1);
				}
				if (tag.length() > 0) {
					tags.add(tag);
				}
			}
			return tags.toArray(new String[tags.size()]);
		}
	}
}
