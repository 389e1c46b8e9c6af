package com.ibm.ram.repository.web.ws.core;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts every server certificate. The client uses it only for the SSL contexts it falls back to
 * when the user allowed the automatic approval of SSL certificates.
 */
public class AcceptAllCertsTrustManager implements X509TrustManager {

	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
