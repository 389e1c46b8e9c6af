package com.ibm.ram.repository.ccmdb;

import com.ibm.ram.ccmdb.CCMDBTeamConfig;
import com.ibm.ram.ccmdb.CCMDBUtil;
import com.ibm.ram.ccmdb.ws.RAMOMP_OMPType;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.admin.ProblemsAdminServiceImpl;

import org.apache.log4j.Logger;

/**
 * Manage RAM to Defect CCMDB integration.
 */
public class RAMCCMDBIntegrationManager {
	private final static Logger logger = Logger
	.getLogger(RAMCCMDBIntegrationManager.class);
	/**
	 * The lock is static, so synchronization and OMP creation run one at a time across all
	 * instances of this class.
	 */
	private static Object LOCK = new Object();

	public static final String CCMDB_SYNCHRONIZE_CACHE_KEY = "com.ibm.ccmdb.synchronize";

	public static final String CCMDB_CONFIG_ID = "com.ibm.ccmdb.sync.configid";

	public RAMCCMDBIntegrationManager() {

	}
	
	/**
	 * A failure to load the configuration, test the connection or synchronize escapes as
	 * ProblemException, so the caller can tell whether synchronization succeeded.
	 */
	public void process(int id) {
		synchronized (LOCK) {
			CCMDBTeamConfig config = getConfiguration(id);

			String username = config.getLogin();
			String password = config.getPassword();

			logger.info("Got request to synchronize RAM with CCMDB server - "
					+ config.getURL());
			String ccmdbTargetEndPoint = config.getURL();

			// Synchronization is skipped when no URL is configured
			if (ccmdbTargetEndPoint != null
					&& ccmdbTargetEndPoint.length() != 0) {
				try {
					CCMDBUtil.testConnection(ccmdbTargetEndPoint, username, password);
					
					CCMDBWriter writer = new CCMDBWriter();
					writer.setConfiguration(config);
					
					writer.synchronize();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					throw new ProblemException("Failed to synchronize with CCMDB server "
							+ ccmdbTargetEndPoint, e);
				}
			}

			logger.info("Finished synchronization between WSRR and RAM");
		}
	}

	/**
	 * The cast is inside the try, so a configuration of another type is also reported as
	 * ProblemException.
	 */
	private CCMDBTeamConfig getConfiguration(int id) {
		CCMDBTeamConfig ret = null;
		try {
			ret = (CCMDBTeamConfig) ProblemsAdminServiceImpl
					.loadDefectRepoConfig(id);
		} catch (Throwable e) {
			throw new ProblemException("Failed to load config " + id, e);
		}

		return ret;
	}

	/**
	 * Creates an OMP in CCMDB.
	 * @param wmmsUrl
	 * @param username
	 * @param password
	 * @param omp
	 * @return whether the OMP was created
	 * @throws Exception 
	 */
	public boolean createOMP(String wmmsUrl, String username, String password,
			RAMOMP_OMPType omp) throws Exception {
		synchronized (LOCK) {

			logger.info("Got request to create omp - " + omp.getNAME());
			if (wmmsUrl != null && wmmsUrl.length() != 0) {
				try {
					CCMDBServiceProxy ccmdbService = CCMDBManager.getInstance()
							.getCCMDBServiceProxy(wmmsUrl,
																	username,
																	password);
					if (ccmdbService != null) {
						return ccmdbService.createOMP(omp);
					}

				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					// The exception is rethrown after logging, as in process().
					throw e;
				}
			}

			logger.info("Finished creating omp");
		}
		
		// Returned when the URL is empty or no proxy was obtained.
		return false;		
	}
}
