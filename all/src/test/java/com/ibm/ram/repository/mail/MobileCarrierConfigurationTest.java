package com.ibm.ram.repository.mail;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.RepositoryDatabase;

/**
 * The carriers a user chooses from for text messages, on the database created from the shipped
 * schema, found by the form the user's preference holds.
 */
public class MobileCarrierConfigurationTest {

	@BeforeClass
	public static void startDatabase() throws Exception {
		RepositoryDatabase.start();
		if (Cache.getCache(RepositorySessionHandler.WEB_WARID) == null) {
			com.ibm.ram.cache.NotificationManager.getManager().initializeForContext(RepositorySessionHandler.WEB_WARID);
			Cache.setCache(RepositorySessionHandler.WEB_WARID, new Cache());
		}
		RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID).startForThread();
	}

	@Test
	public void aCarrierIsFoundByTheStringOfItsValue() {
		MobileCarrierConfiguration configuration = new MobileCarrierConfiguration();
		assertEquals(MobileCarrier.VERIZON, configuration.getMobileCarrierByString(String.valueOf(MobileCarrier.VERIZON)).getValue());
	}
}
