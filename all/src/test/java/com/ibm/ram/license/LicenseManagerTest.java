package com.ibm.ram.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.ram.license.LicenseManager.LicenseManagerException;
import com.macrovision.flexlm.FlexlmException;

import org.junit.After;
import org.junit.Test;

public class LicenseManagerTest {

	@After
	public void clearManagerClass() {
		if (LicenseManager.managerClass != null) {
			LicenseManager.managerClass.remove();
		}
	}

	/**
	 * With the licence-server client library on the class path (and no licence centre library and
	 * no LM_CLASS property), its manager is the one chosen.
	 */
	@Test
	public void licenceServerManagerIsChosen() {
		assertSame(FlexlmLicenseManager.class, LicenseManager.DEFAULT_CLASS);
	}

	/**
	 * A licence server that cannot be reached refuses the manager: no connection is made, and the
	 * refusal is marked retryable so that a later start tries again.
	 */
	@Test
	public void unreachableLicenceServerRefuses() {
		try {
			LicenseManager.createTestManager("27000@licenses.example");
			fail("a manager was created without a licence server");
		} catch (LicenseManagerException e) {
			assertTrue(e.isRetryable());
			assertTrue(e.getCause() instanceof FlexlmException);
			assertEquals(-15, ((FlexlmException) e.getCause()).getMajor());
		}
	}

	/**
	 * A licence server on this machine that holds no licence of the product: the manager connects,
	 * then finds no licence to count and checks none out.
	 */
	@Test
	public void licenceServerWithoutLicencesRefusesEachRequest() throws Exception {
		LicenseManager lm = LicenseManager.createTestManager("27000@localhost");
		try {
			assertTrue(lm.isInitialized());
			try {
				lm.getAvailableLicenses(LicenseManager.Feature.standard);
				fail("licences counted");
			} catch (LicenseKey.FeatureNotFoundException e) {
				// refused
			}
			try {
				lm.checkout(LicenseManager.Feature.authorizedPublisherCAL, 1, false, "user");
				fail("a licence checked out");
			} catch (LicenseKey.FeatureNotFoundException e) {
				// refused
			}
		} finally {
			LicenseManager.releaseTestManager(lm);
		}
	}

	/** The manager used when no licence library is there never starts and never grants a licence. */
	@Test
	public void emptyManagerRefuses() throws Exception {
		LicenseManager.managerClass = new ThreadLocal<Class<? extends LicenseManager>>();
		LicenseManager.managerClass.set(DoNothingLicenseManager.class);
		try {
			LicenseManager.createTestManager("27000@licenses.example");
			fail("the empty manager started");
		} catch (LicenseManagerException e) {
			assertFalse(e.isRetryable());
			assertNotNull(e.getMessage());
		}
	}

	/** A test manager is only made for a licence server, never for a licence key. */
	@Test(expected = IllegalArgumentException.class)
	public void licenceKeyIsNoServer() throws Exception {
		LicenseManager.createTestManager(":ABCDEF");
	}
}
