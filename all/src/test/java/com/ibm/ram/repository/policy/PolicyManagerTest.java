package com.ibm.ram.repository.policy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.devops.policy.Governor;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.RepositoryDatabase;

public class PolicyManagerTest {

	/**
	 * A repository created from the shipped schema offers the governors of the server's own
	 * policies and of the DevOps policies, whose classes their extension points' configurations
	 * name.
	 */
	@Test
	public void aNewRepositoryOffersTheServersOwnPolicies() throws Exception {
		RepositoryDatabase.start();
		NotificationManager.getManager().initializeForContext(RepositorySessionHandler.WEB_WARID);
		Cache.setCache(RepositorySessionHandler.WEB_WARID, new Cache());
		RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID).startForThread();

		PolicyGovernor[] governors = PolicyManager.SOLE_INSTANCE.createExternalPolicyGovernors();
		assertEquals(2, governors.length);
		assertEquals(RAMPolicyGovernor.class, governors[0].getClass());
		assertEquals(Governor.class, governors[1].getClass());
	}

	/**
	 * A policy key whose policy ID holds a colon still gives the governor class and the whole
	 * policy ID back.
	 */
	@Test
	public void aPolicyIdWithAColonKeepsItsGovernorClass() {
		String key = PolicyUtil.constructPolicyKey(3, RAMPolicyGovernor.class.getName(), "P:1"); //$NON-NLS-1$
		assertEquals(RAMPolicyGovernor.class.getName(), PolicyUtil.getPolicyGovernorClassName(key));
		assertEquals("P:1", PolicyUtil.getPolicyID(key)); //$NON-NLS-1$
	}
}
