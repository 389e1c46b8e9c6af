// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): a stream of a URL that is opened on the first read.
package org.eclipse.wst.wsdl.validation.internal.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LazyURLInputStream extends InputStream {

	private final String url;
	private InputStream in;

	public LazyURLInputStream(String url) {
		this.url = url;
	}

	private InputStream stream() throws IOException {
		if (in == null) {
			in = new URL(url).openStream();
		}
		return in;
	}

	public int read() throws IOException {
		return stream().read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return stream().read(b, off, len);
	}

	public void close() throws IOException {
		if (in != null) {
			in.close();
		}
	}
}
