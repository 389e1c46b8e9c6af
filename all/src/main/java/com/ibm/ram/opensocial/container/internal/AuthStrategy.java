package com.ibm.ram.opensocial.container.internal;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.log4j.Logger;

/**
 * How a request that a gadget makes through the container is authenticated at its target.
 */
abstract class AuthStrategy {

	static final Logger LOGGER = Logger.getLogger(AuthStrategy.class);

	/** Sends the request as it is. */
	static final AuthStrategy UNAUTHENTICATED = new AuthStrategy() {
		@Override
		public boolean authorize(HttpRequest request) {
			return true;
		}

		@Override
		public boolean checkAuthSuccessful(HttpResponse response) {
			return true;
		}

		@Override
		public boolean recordFailedAuth(Map<String, Object> json) {
			return false;
		}
	};

	/**
	 * The strategy the gadget asked for in the "authz" parameter: "oauth" or none.
	 */
	static AuthStrategy getAuthStrategy(HttpServletRequest request) {
		if ("oauth".equalsIgnoreCase(request.getParameter("authz"))) { //$NON-NLS-1$ //$NON-NLS-2$
			return new OAuth(request);
		}
		return UNAUTHENTICATED;
	}

	/**
	 * Adds the credentials to the request.
	 * 
	 * @return false when the request cannot be sent
	 */
	public abstract boolean authorize(HttpRequest request);

	/**
	 * @return whether the target accepted the credentials
	 */
	public abstract boolean checkAuthSuccessful(HttpResponse response);

	/**
	 * Puts what the gadget needs to know about a failed authentication into its answer.
	 * 
	 * @return whether the authentication failed
	 */
	public abstract boolean recordFailedAuth(Map<String, Object> json);
}
