package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.util.EncodingUtilities;

import java.util.Map;

/**
 * Service used to clean XSS. Gives access to <code>EncodingUtilities.forceCleanXSS(String)</code>
 * through an internal service.
 * 
 */
@InternalService
public class CleanXSSService {
	
	/**
	 * Strip XSS from the specified URL-encoded input string and return as an encoded string.
	 * 
	 * @param parameters
	 *            the parameters containing the string to clean XSS on under "s"
	 * @return the cleaned XSS string to be used for HTML display
	 */
	@InternalServiceGet
	public String cleanXSS (IUser user, Map parameters) {
		String s = (String) parameters.get("s");
		return s == null ? null : RAMURLEncoder.encode(EncodingUtilities.forceCleanXSS(RAMURLDecoder.decode(s)));
	}
}
