/*
 * Copies the per-message "com.ibm.ram.asuser" property into the Axis HTTP request headers, then
 * sends through the standard HTTPSender.
 */
package com.ibm.ram.internal.client;

import com.ibm.ram.internal.client.util.StringUtils;

import java.util.Hashtable;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPSender;
import org.apache.log4j.Logger;

public class RAMHTTPSender extends HTTPSender {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(RAMHTTPSender.class);
	/**
	 * Read once when the class loads.
	 */
	private static final boolean isDebug = logger.isDebugEnabled();

	@Override
	public void invoke(MessageContext msgContext) throws AxisFault {
		if (isDebug) {
			logger.debug(new StringBuilder("#####RAMHTTPSender: ").append(msgContext.getSOAPActionURI()).toString());
		}
		String value = (String) msgContext.getProperty(
				"com.ibm.ram.asuser");
		Hashtable headers = (Hashtable) msgContext
				.getProperty("HTTP-Request-Headers");
		// A header table is created only when there is a non-blank value to add; with no table and
		// no value, nothing changes.
		if (headers == null && !StringUtils.isBlank(value)) {
			headers = new Hashtable();
			msgContext.setProperty("HTTP-Request-Headers", headers);
		}
		if (headers != null) {
			if (!StringUtils.isBlank(value)) {
				headers
						.put(
								"com.ibm.ram.asuser",
								value);
			} else {
				// A blank value removes any header left over in a reused table.
				headers.remove("com.ibm.ram.asuser");
			}
		}
		super.invoke(msgContext);
	}
}
