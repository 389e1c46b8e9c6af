package com.ibm.ram.repository.web.ws.core.v72;

/**
 * The web service bean of com.ibm.ram.common.data.State.
 */
public class State extends com.ibm.ram.common.data.State {
}
