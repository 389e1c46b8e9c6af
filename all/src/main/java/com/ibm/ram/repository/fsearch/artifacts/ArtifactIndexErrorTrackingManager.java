package com.ibm.ram.repository.fsearch.artifacts;

import com.ibm.ram.repository.fsearch.IndexErrorTrackingManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Manage the artifactIndexErrorAssets.properties file which tracks assets that failed to index their artifacts
 */
public class ArtifactIndexErrorTrackingManager extends IndexErrorTrackingManager {
	
	public static final int ERROR_UNKNOWN = 1;
	
	/**
	 * Maps each error code to a message key for the base class. It is an anonymous HashMap
	 * subclass filled in an instance initializer, which is why it declares a serialVersionUID.
	 */
	public static final Map<Integer, String> ERROR_MESSAGE_MAP = new HashMap<Integer, String>() {
		
		private static final long serialVersionUID = 1L;
		{
			put(ERROR_UNKNOWN , "indexing_error_unknown");
		}
	};
	
	private static final Logger logger = Logger.getLogger(ArtifactIndexErrorTrackingManager.class);
	
	/**
	 * Volatile, so a thread that sees a non-null value from the unlocked check also sees the fully
	 * built instance.
	 */
	private static volatile ArtifactIndexErrorTrackingManager _instance = null;
	
	/**
	 * Index error tracking file name 
	 */
	public final static String ARTIFACT_ERROR_TRACKING_PROPERTIES_FILE_NAME = "artifactIndexErrorAssets.properties"; //$NON-NLS-1$
	
	private static Object INSTANCE_LOCK = new Object(); // singleton creation lock

	/**
	 * Get the single instance of ArtifactIndexErrorTrackingManager
	 * @return instance
	 */
	public static ArtifactIndexErrorTrackingManager getInstance() {
		
		// Double-checked locking. The lock is taken only while no instance exists, and the check
		// is repeated inside the lock so only one instance is ever created.
		if( _instance == null ) {
			
			synchronized( INSTANCE_LOCK ) {
				
				if( _instance == null ) {
					_instance = new ArtifactIndexErrorTrackingManager();
				}
				
			}
		}
		
		return _instance;
		
	}
	
	/**
	 * ArtifactIndexErrorTrackingManager constructor
	 */
	private ArtifactIndexErrorTrackingManager() { 
		
		// The base class owns the properties file. It gets the file name, the code-to-message map
		// and this class's logger.
		super( ARTIFACT_ERROR_TRACKING_PROPERTIES_FILE_NAME, ERROR_MESSAGE_MAP, logger );
		
	}

}
