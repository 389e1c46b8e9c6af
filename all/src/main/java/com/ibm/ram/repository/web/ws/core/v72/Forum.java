package com.ibm.ram.repository.web.ws.core.v72;

/**
 * The web service bean of com.ibm.ram.common.data.Forum.
 */
public class Forum extends com.ibm.ram.common.data.Forum {
}
