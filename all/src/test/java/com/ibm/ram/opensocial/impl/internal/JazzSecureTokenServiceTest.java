/*
 * Round-trips a SecureToken through the string that SecureTokenService hands out, and checks that
 * an edited string is refused.
 */
package com.ibm.ram.opensocial.impl.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.ram.opensocial.base.SecureToken;
import com.ibm.ram.opensocial.base.SecureTokenService;

import org.junit.Test;

/**
 * Secure tokens travel to the browser signed; a token comes back only with its signature intact.
 */
public class JazzSecureTokenServiceTest {

	@Test
	public void aSignedTokenComesBackWhole() {
		SecureTokenService service = SecureTokenService.instance();
		SecureToken token = new SecureToken("jane doe", "null", "7:1");
		String string = service.stringForToken(token);
		assertEquals(token, service.tokenForString(string));
	}

	@Test
	public void aChangedTokenIsRefused() {
		SecureTokenService service = SecureTokenService.instance();
		String string = service.stringForToken(new SecureToken("jane", "null", "7"));
		// This assertion only passes if the name appears verbatim in the string. Replacing it
		// leaves the signature unmatched, so tokenForString returns null.
		assertNull(service.tokenForString(string.replaceFirst("jane", "john")));
	}
}
