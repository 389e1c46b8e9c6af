package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.opensocial.internal.OpenSocial;

import java.net.URI;

/**
 * A script of a feature, read from the class path below the feature's folder when first asked for.
 */
public class JavaScript {

	final URI uri;

	final String basePath;

	private String source;

	JavaScript(URI uri, String basePath) {
		this.uri = uri;
		this.basePath = basePath;
	}

	public synchronized String getSource() {
		if (source == null) {
			source = OpenSocial.getScriptContent(uri, basePath).toString();
		}
		return source;
	}

	@Override
	public String toString() {
		return uri.toString();
	}
}
