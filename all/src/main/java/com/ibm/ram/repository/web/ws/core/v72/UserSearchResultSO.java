package com.ibm.ram.repository.web.ws.core.v72;

/**
 * The web service bean of com.ibm.ram.internal.common.data.UserSearchResultSO.
 */
public class UserSearchResultSO extends com.ibm.ram.internal.common.data.UserSearchResultSO {
}
