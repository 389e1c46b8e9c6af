package com.ibm.ram.repository.web.ws.core.v72;

/**
 * The web service bean of com.ibm.ram.common.data.Subscription.
 */
public class Subscription extends com.ibm.ram.common.data.Subscription {
}
