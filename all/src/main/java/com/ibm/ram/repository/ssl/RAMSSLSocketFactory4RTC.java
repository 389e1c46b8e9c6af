package com.ibm.ram.repository.ssl;

/**
 * The socket factory of the HTTPS connections to the team server.
 */
public class RAMSSLSocketFactory4RTC extends RAMSSLSocketFactory {
}
