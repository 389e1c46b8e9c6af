package com.ibm.ram.repository.web.ws.core.v72;

/**
 * The web service bean of com.ibm.ram.internal.common.data.RoleSO.
 */
public class RoleSO extends com.ibm.ram.internal.common.data.RoleSO {
}
