package com.ibm.ram.problems.cq;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.NetworkDatabase;
import com.ibm.ram.repository.jobs.server.JobServerManager;

public class CQServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The service of the defect-tracker pages starts the defect-tracker server as a child program
	 * (JobServerManager) on the database that Derby's network server serves, and the server answers
	 * the connection test and the install check with the failure of the defect tracker's client
	 * (here its stand-in, whose settings are missing, as when the native libraries are); the
	 * install check then stops it and waits until it takes no more connections, so that the next
	 * request starts a new server rather than reaching the one that exits.
	 */
	@Test
	public void theDefectTrackerServerStartsAndAnswersThatItsNativeLibrariesAreMissing() throws Exception {
		NetworkDatabase database = new NetworkDatabase(folder.getRoot());
		try {
			RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID).startForThread();
			NotificationManager.getManager().initializeForContext(RepositorySessionHandler.WEB_WARID);
			Cache.setCache(RepositorySessionHandler.WEB_WARID, new Cache());
			CQAdminService service = CQAdminServiceFactory.SOLE_INSTANCE.createCQAdminService();

			CQAdminTeamConfig config = new CQAdminTeamConfig();
			config.setURL("http://localhost/cqweb/"); //$NON-NLS-1$
			config.setUserName("admin"); //$NON-NLS-1$
			config.setPassword("admin"); //$NON-NLS-1$
			config.setSchema("Defects"); //$NON-NLS-1$
			config.setDatabase("SAMPL"); //$NON-NLS-1$
			try {
				service.validateDefectRepoConfig(config);
				fail("the connection test passed without the native libraries"); //$NON-NLS-1$
			} catch (CQDLLsNotFoundException e) {
				// the answer of the defect-tracker server
			}
			assertTrue(JobServerManager.getInstance().isServerOn(JobServerManager.CQ_SERVER));
			int port = JobServerManager.SERVER_PORTS[JobServerManager.CQ_SERVER.intValue()];

			try {
				service.validateCQInstall();
				fail("the install check passed without the native libraries"); //$NON-NLS-1$
			} catch (CQDLLsNotFoundException e) {
				// the answer of the defect-tracker server
			}
			assertFalse(JobServerManager.getInstance().isServerOn(JobServerManager.CQ_SERVER));
			try {
				new Socket(InetAddress.getByName(null), port).close();
				fail("the stopped defect-tracker server still takes connections"); //$NON-NLS-1$
			} catch (ConnectException e) {
				// the next request starts a new server
			}
		} finally {
			JobServerManager.getInstance().stopServers();
			database.stop();
		}
	}
}
