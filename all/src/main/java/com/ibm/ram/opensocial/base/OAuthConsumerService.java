package com.ibm.ram.opensocial.base;

import com.ibm.ram.opensocial.impl.internal.JazzOAuthConsumerService;

import javax.servlet.http.HttpServletRequest;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;

/**
 * Keeps the OAuth access that gadgets obtained from other servers, per secure token.
 */
public abstract class OAuthConsumerService {

	private static OAuthConsumerService instance;

	public static synchronized OAuthConsumerService instance() {
		if (instance == null) {
			instance = new JazzOAuthConsumerService();
		}
		return instance;
	}

	/**
	 * @return the URL the provider sends the user back to after authorizing
	 */
	public abstract String callbackURL(HttpServletRequest request);

	/**
	 * @return the stored access of this token to this consumer, or null
	 */
	public abstract OAuthAccessor getAccess(SecureToken token, OAuthConsumer consumer);

	public abstract void removeAccess(SecureToken token, OAuthConsumer consumer);

	public abstract void storeAccess(SecureToken token, OAuthAccessor accessor);
}
