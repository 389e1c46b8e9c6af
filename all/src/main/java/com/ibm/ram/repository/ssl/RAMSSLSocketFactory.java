package com.ibm.ram.repository.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The socket factory of the HTTPS connections to other servers. The certificates of the servers
 * are checked by the JVM's default trust managers, as in the SSL contexts of {@link RAM1AccessUtils},
 * and their host names by the browser compatible host name verifier.
 */
@SuppressWarnings("deprecation")
public class RAMSSLSocketFactory extends SSLSocketFactory {

	public RAMSSLSocketFactory() {
		super(createContext(), SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	}

	private static SSLContext createContext() {
		try {
			SSLContext context = SSLContext.getInstance("TLS"); //$NON-NLS-1$
			context.init(new KeyManager[0], (TrustManager[]) null, new SecureRandom());
			return context;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (KeyManagementException e) {
			throw new IllegalStateException(e);
		}
	}
}
