// Stand-in for the Base64 encoder of the runtime's com.ibm.misc package (used by the applets for basic authentication headers), over java.util.Base64.
package com.ibm.misc;

import java.util.Base64;

public class BASE64Encoder {

	/**
	 * @return the bytes in Base64 (RFC 4648, with padding, no line breaks)
	 */
	public String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
