package com.ibm.ram.repository.ws.core;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.internal.common.data.LibrarySO;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.ImportExportManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.RepositoryDatabase;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;

/**
 * The web service on the database created from the shipped schema.
 */
public class RAM1ImplTest {

	@BeforeClass
	public static void startDatabase() throws Exception {
		RepositoryDatabase.start();
		if (Cache.getCache(RepositorySessionHandler.WEB_WARID) == null) {
			NotificationManager.getManager().initializeForContext(RepositorySessionHandler.WEB_WARID);
			Cache.setCache(RepositorySessionHandler.WEB_WARID, new Cache());
		}
		RepositorySessionHandler session = RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID);
		// the administrator's process user, as a request the container logged in
		session.setCurrentUser(SecurityManager.getManager().getUser("ram.repositoryprocess")); //$NON-NLS-1$
		session.startForThread();
		// a request's session, whose temporary folder the library is built in
		session.startSessionRequest("RAM1ImplTest"); //$NON-NLS-1$
	}

	@Test
	public void aLibraryIsReturnedForItsIdAndVersion() throws Exception {
		IUser user = SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		// the server's address, as the administrator's configuration page sets it
		ConfigurationManager.getInstance().setProperty(user, "ram.serverPath", "http://localhost/ram/"); //$NON-NLS-1$ //$NON-NLS-2$
		// a library made as the library page makes one
		ImportExportManager.ExportInput input = new ImportExportManager.ExportInput();
		input.snapshot(true, user);
		input.setName("Types library"); //$NON-NLS-1$
		input.setShortDescription("No types yet"); //$NON-NLS-1$
		input.setExternalId(UniqueIDGenerator.getUniqueID());
		input.setVersion("1.0"); //$NON-NLS-1$
		IAsset library = new ImportExportManager(user).createLibrary(input);

		LibrarySO[] libraries = new RAM1Impl(user, null).getLibraries(new String[] { library.getId() }, new String[] { library.getVersion() });
		assertEquals(library.getId(), libraries[0].getGUID());
		assertEquals("Types library", libraries[0].getName()); //$NON-NLS-1$
	}
}
