package com.ibm.ram.repository.web.ws.core.v72;

/**
 * The web service bean of com.ibm.ram.internal.access.ws.Constants.
 */
public class Constants extends com.ibm.ram.internal.access.ws.Constants {
}
