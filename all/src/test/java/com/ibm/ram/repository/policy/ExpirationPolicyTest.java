/*
 * Checks the expiration policy's days setting: run initializes a policy on a new governor with
 * only that setting and runs its test, and the governor looks the policy up by its ID.
 */
package com.ibm.ram.repository.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ram.policy.Result;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;

public class ExpirationPolicyTest {

	private Result run(String days) {
		ExpirationPolicy policy = new ExpirationPolicy(new RAMPolicyGovernor());
		// A null setting passes a null map rather than a map holding null, so a missing
		// configuration is tried as well.
		policy.initialize(days == null ? null : Collections.singletonMap(ExpirationPolicy.EXPIRATION_DAYS, days));
		return policy.test();
	}

	@Test
	public void aSettingThatIsNoNumberOfDaysFailsBeforeTheAssetIsRead() {
		// Each of these gives return code 2 with a first detail saying the setting is not valid.
		for (String days : new String[] { null, "", "soon", "-1", "1.5" }) {
			Result result = run(days);
			assertEquals(days, 2, result.getReturnCode());
			assertTrue(days, result.getDetails()[0].getMessage().contains("not valid")); //$NON-NLS-1$
		}
	}

	@Test
	public void theGovernorOffersThePolicyWithItsSetting() {
		ExpirationPolicy policy = (ExpirationPolicy) new RAMPolicyGovernor().getPolicy(ExpirationPolicy.ID);
		assertEquals(ExpirationPolicy.EXPIRATION_DAYS, policy.getConfigurationDetails(Locale.ENGLISH)[0].getKey());
		assertEquals("Expiration policy", policy.getName(Locale.ENGLISH)); //$NON-NLS-1$
	}
}
