package com.ibm.ram.repository.ssl;

/**
 * Secure protocol socket factory that falls back to the next available SSL context when a
 * handshake fails.
 */
public class HttpclientSecureProtocolSocketFactory extends com.ibm.ram.repository.internal.lc.client.HttpclientSecureProtocolSocketFactory {
}
