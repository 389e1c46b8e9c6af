/*
 * Signals that a Jazz server refused an OAuth request's timestamp; JazzHttpClientHelper catches it
 * and retries with the server's acceptable time.
 */
package com.ibm.ram.repository.internal.jazz;

import com.ibm.team.jfs.app.oauth.OAuthRequestException;

public class OAuthTimestampRefusedException extends OAuthRequestException {

	private static final long serialVersionUID = 1L;

	public OAuthTimestampRefusedException(int statusCode) {
		super(statusCode, "OAuth timestamp refused"); //$NON-NLS-1$
	}

	public OAuthTimestampRefusedException(int statusCode, String statusMessage) {
		super(statusCode, statusMessage);
	}
}
