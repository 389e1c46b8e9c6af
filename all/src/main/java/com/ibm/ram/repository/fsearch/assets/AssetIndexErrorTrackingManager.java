/*
 * Provides one lazily created tracker for asset indexing errors. It hands
 * IndexErrorTrackingManager the assetIndexErrorAssets.properties file name, a map from error codes
 * to message keys, and this class's logger, and inherits its tracking behaviour from that class.
 */
package com.ibm.ram.repository.fsearch.assets;

import com.ibm.ram.repository.fsearch.IndexErrorTrackingManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * Manages the files used to track errors during the Asset full indexing operation.
 */
public class AssetIndexErrorTrackingManager extends IndexErrorTrackingManager { 

    /**
     * Codes 1 to 7, each mapped to a message key in ERROR_MESSAGE_MAP below.
     */
    public static final int ERROR_UNKNOWN = 0x0001;
    public static final int ERROR_CUSTOM_ATTRIBUTE = 0x0002;
    public static final int ERROR_TYPE = 0x0003;
    public static final int ERROR_REVIEWER = 0x0004;
    public static final int ERROR_RELATIONSHIP = 0x0005;
    public static final int ERROR_TRANSLATION = 0x0006;
    public static final int ERROR_SIZE = 0x0007;
    
    /**
     * Filled by the instance initializer of an anonymous HashMap subclass. final fixes only the
     * reference, so the map's contents can still be changed.
     */
    public final static Map<Integer, String> ERROR_MESSAGE_MAP = new HashMap<Integer, String>() {
 		private static final long serialVersionUID = 1L;
 		
 		{
 			put(ERROR_UNKNOWN,"indexing_error_unknown");
 			put(ERROR_CUSTOM_ATTRIBUTE,"indexing_error_custom_attributes");
 			put(ERROR_TYPE,"indexing_error_type");
 			put(ERROR_REVIEWER,"indexing_error_reviewer");
 			put(ERROR_RELATIONSHIP,"indexing_error_relationship");
 			put(ERROR_TRANSLATION,"indexing_error_translation");
 			put(ERROR_SIZE,"indexing_error_size");
 		}
    };
    
    /**
     * The logger for this class.
     */
    private final static Logger logger = Logger.getLogger(AssetIndexErrorTrackingManager.class);
	

	
	/**
	 * Get the single instance of the
	 * {@link com.ibm.ram.repository.fsearch.assets.AssetIndexErrorTrackingManager AssetIndexErrorTrackingManager}
	 * class.
	 * 
	 * @return The instance of the class.
	 */
	public static AssetIndexErrorTrackingManager getInstance() {
		// Double-checked locking: the volatile _instance lets the unlocked first check see a fully
		// built object, and the second check under INSTANCE_LOCK stops two threads from both
		// constructing one.
		if (_instance == null) {
			synchronized (INSTANCE_LOCK) {
				if (_instance == null) {
					_instance = new AssetIndexErrorTrackingManager();
				}
			}
		}
		return _instance;
	}
	
	/**
	 * Private constructor to prevent instantiation.
	 */
	private AssetIndexErrorTrackingManager() {
		super(ASSET_ERROR_TRACKING_PROPERTIES_FILE_NAME, ERROR_MESSAGE_MAP, logger);
	}

	private static volatile AssetIndexErrorTrackingManager _instance = null;

	public static final String ASSET_ERROR_TRACKING_PROPERTIES_FILE_NAME = "assetIndexErrorAssets.properties";
	

	/**
	 * Declared after getInstance(), but class initialization completes before getInstance() can
	 * run, so the lock is not null when used.
	 */
	private static Object INSTANCE_LOCK = new Object();
}
