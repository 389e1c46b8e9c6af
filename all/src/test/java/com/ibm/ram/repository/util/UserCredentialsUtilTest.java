package com.ibm.ram.repository.util;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.RepositoryDatabase;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;

/**
 * The credentials a user keeps for fetching artifacts from other servers, saved in one of the
 * user's preferences and read back from it, on the database created from the shipped schema.
 */
public class UserCredentialsUtilTest {

	@BeforeClass
	public static void startDatabase() throws Exception {
		RepositoryDatabase.start();
		if (Cache.getCache(RepositorySessionHandler.WEB_WARID) == null) {
			NotificationManager.getManager().initializeForContext(RepositorySessionHandler.WEB_WARID);
			Cache.setCache(RepositorySessionHandler.WEB_WARID, new Cache());
		}
		RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID).startForThread();
	}

	@Test
	public void aNameAndUserNameWithACommaAndAColonAreReadBackAsSaved() throws Exception {
		User registered = SDOFactory.eINSTANCE.createUser();
		registered.setUserid("credentials"); //$NON-NLS-1$
		IUser user = SecurityManager.getManager().registerUser(SecurityManager.getManager().getUserUpdate(registered));
		try {
			UserCredentialsUtil.INSTANCE.saveCredentials(user, "1", "Build, nightly", "DOMAIN:builder", "secret"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			UserCredentialsUtil.UserCredential credential = UserCredentialsUtil.INSTANCE.getCredential(user, "1"); //$NON-NLS-1$
			assertEquals("Build, nightly", credential.getCredentialName()); //$NON-NLS-1$
			assertEquals("DOMAIN:builder", credential.getUserName()); //$NON-NLS-1$
			assertEquals("secret", credential.getPassword()); //$NON-NLS-1$
		} finally {
			UserCredentialsUtil.INSTANCE.clear(user);
		}
	}
}
