/*
 * Connector operation whose exec ignores its properties and input stream and returns null, so
 * callers receive no response text.
 */
package com.ibm.ccl.help.webapp.war.updater;

import com.ibm.ut.help.common.connector.IConnectorOperation;

import java.io.InputStream;
import java.util.Properties;

public class ProxySyncConnector implements IConnectorOperation {

	public ProxySyncConnector() {}
	
	@Override
	public String exec(Properties props, InputStream ins) {
		return null;
	}
}
