/*
 * Two sharing-type codes, global 0 and restricted 1, as static constants; the instance getters
 * return the same values for code that reads them as bean properties.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * Constants the repository services and their clients share.
 */
public class CommonConstants implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int SHARING_TYPE_GLOBAL = 0;
	public static final int SHARING_TYPE_RESTRICTED = 1;

	public int getSHARING_TYPE_GLOBAL() {
		return SHARING_TYPE_GLOBAL;
	}

	public int getSHARING_TYPE_RESTRICTED() {
		return SHARING_TYPE_RESTRICTED;
	}
}
