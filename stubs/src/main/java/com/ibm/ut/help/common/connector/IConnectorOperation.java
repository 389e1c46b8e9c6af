/*
 * Stand-in for the help common library's connector operation: an operation a connector runs with
 * its properties and request body, answering with text.
 */
package com.ibm.ut.help.common.connector;

import java.io.InputStream;
import java.util.Properties;

public interface IConnectorOperation {

	String exec(Properties props, InputStream ins);
}
