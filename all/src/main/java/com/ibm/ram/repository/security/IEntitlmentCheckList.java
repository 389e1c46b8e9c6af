package com.ibm.ram.repository.security;

import com.ibm.ram.repository.sdo.Entitlement;

/**
 * The entitlements a user has in one community.
 */
interface IEntitlmentCheckList {

	/**
	 * @return true if the entitlement is granted
	 */
	boolean isEntitled(Entitlement entitlement);
}
