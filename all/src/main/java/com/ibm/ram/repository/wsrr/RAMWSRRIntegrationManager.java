package com.ibm.ram.repository.wsrr;

import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.admin.ProblemsAdminServiceImpl;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import org.apache.log4j.Logger;

/**
 * Runs the synchronization between RAM and a WSRR server.
 *
 */
public class RAMWSRRIntegrationManager { 

	
	private static final Logger logger = Logger.getLogger(RAMWSRRIntegrationManager.class);
	
	/**
	 * Static, so both overloads in every instance share one lock, and only one synchronization
	 * runs at a time.
	 */
	private static Object LOCK = new Object();
	
	
    /**
     * Cache key used when triggering a synchronization between RAM and WSRR.
     */
    public static final String WSRR_SYNCHRONIZE_CACHE_KEY = "com.ibm.wsrr.synchronize";

    /**
     * Key for the id of the WSRR configuration.
     */
    public static final String WSRR_CONFIG_ID = "com.ibm.wsrr.sync.configid";
	
	
	public RAMWSRRIntegrationManager() {
		
	}

	
    /**
     * Synchronizes RAM with the WSRR server of the given configuration.
     * @param configId the id of the WSRR configuration
     */
    public void process(int configId) {
    	
		synchronized (LOCK) {
			
	    	//get the config 
			WSRRAdminTeamConfig config;
	    	// If loading fails, this throws ProblemException out of process before anything is
	    	// logged.
	    	config = getWSRRConfiguration(configId);
	    	
	    	try {
				// A missing resource group drops the request after logging, without attempting
				// synchronization.
				logger.info("Got request to synchronize RAM with WSRR server - name : " + config.getName() + ", community = " + config.getTeamspace() + ", url=" + config.getURL());
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				logger.error(e.getMessage(), e);
				return;
			}
	    	
	    	// With no URL, synchronization is skipped, but the finished message is still logged.
	    	if (config.getURL() != null && config.getURL().length() != 0) {
	    		
				try {
					WSRRWriter writer = new WSRRWriter();
					writer.setConfiguration(config);
					writer.synchronize();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
				
	    	}	
	    	
	    	logger.info("Finished synchronization between WSRR and RAM");
		
		}
    	
    }
    
    
    /**
     * Logs a request to create a publish asset for the given bsrUri.
     * @param config the WSRR configuration
     * @param bsrUri
     */
    public void process(WSRRAdminTeamConfig config, String bsrUri) {
    	
		synchronized (LOCK) {
			
	    	logger.info( ("Creating publish asset with bsrUri=" + bsrUri));
	    	
	    	if (config.getURL() != null && config.getURL().length() != 0) {
	    		
	    	}	
	    	
	    	logger.info("Finished synchronization between WSRR and RAM");
		
		}
    	
    }
    
    
	/**
	 * Gets the WSRR configuration with the given id
	 * @param configId the id of the configuration of interest
	 * @return the config
	 * @throws ProblemException if the config could not be loaded
	 */
	private WSRRAdminTeamConfig getWSRRConfiguration(int configId) {
		try {
			return (WSRRAdminTeamConfig) ProblemsAdminServiceImpl
					.loadDefectRepoConfig(configId);
		} catch (Throwable e) {
			throw new ProblemException("Failed to load config " + configId, e);
		} 
	}
	
}
