package com.ibm.ram.repository.fsearch;

import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Tracks errors when certain asset types cannot be indexed
 */
public abstract class IndexErrorTrackingManager { 
	/**
	 * 24 hours in milliseconds.
	 */
	public static final long ERROR_TRACKING_INTERVAL = 86400000L;
	/**
	 * Static, so the interval is shared by every subclass instance. Starting at -1 makes the first
	 * check return true.
	 */
	private static long errorTrackLastRuntime = -1;
	private Properties errorTrackingProperties = null; 
	private String errorTrackingPropertiesFileName;
	private Logger logger;
	private Map<Integer, String> errorMessageMap;
	private static String ASSET_NOT_DELETED = "NOT_DELETED";//$NON-NLS-1$
	/**
	 * This Properties object contains the error tracking properties read from
	 * the index error tracking file.
	 */
	private Properties errorPropertiesFromFile = null;
 
	public IndexErrorTrackingManager(String errorTrackingPropertiesFileName, Map<Integer, String> errorMessageMap, Logger logger) {
		this.errorTrackingPropertiesFileName = errorTrackingPropertiesFileName;
		this.errorMessageMap = errorMessageMap;
		this.logger = logger; 
	}
	
 
	/**
	 * @param assetDatabaseId
	 *            The index error tracking files track assets by their database
	 *            ID
	 */
	public void addAsset(String assetDatabaseId) {
		try {
			int id = Integer.parseInt(assetDatabaseId);
			addAsset(id);
		} catch (NumberFormatException nfe) {
			logger
					.error(new StringBuilder(
							"Unable to add asset with database ID ").append(assetDatabaseId) //$NON-NLS-1$
							.append(
									" to the index error tracking file because the database ID is not a number").toString()); //$NON-NLS-1$
		} catch (Throwable t) {
			logger.error("Unexpected error adding asset to index error tracking file", t); //$NON-NLS-1$
		}
	}

	/**
	 * @param assetDatabaseId
	 *            The index error tracking files track assets by their database
	 *            ID
	 */
	public synchronized void addAsset(int assetDatabaseId) {
		try {
			if (errorTrackingProperties == null) {
				errorTrackingProperties = new Properties();
			}
			// Entries are capped at 1000. At the cap, even an id already present is not refreshed.
			// A repeated id below the cap overwrites its earlier value.
			if (errorTrackingProperties.size() < 1000) {
				// The value is a timestamp. This replaces any NOT_DELETED marker for the same id,
				// so isAssetToDelete then returns false.
				errorTrackingProperties.setProperty(String
						.valueOf(assetDatabaseId), Long.toString(System
						.currentTimeMillis()));
			} else {
				logger
						.error("Index error tracking file contains 1000 assets.  An index rebuild is reccomended.  Additional assets will not be added."); //$NON-NLS-1$
			}
		} catch (Throwable t) {
			logger.error("Unexpected error adding asset to index error tracking file", t); //$NON-NLS-1$
		}
	} 

	/**
	 * Records in the error tracking file that an asset should be deleted.
	 * 
	 * @param assetDatabaseId
	 *            The asset's database ID rowId
	 */
	public synchronized void addAssetToDelete(String assetDatabaseId) {
		try {
			if (errorTrackingProperties == null) {
				errorTrackingProperties = new Properties();
			}
			if (errorTrackingProperties.size() < 1000) {
				// The marker value, rather than the key, is what isAssetToDelete tests.
				errorTrackingProperties.setProperty(assetDatabaseId, ASSET_NOT_DELETED);
			} else {
				logger
						.error("Index error tracking file contains 1000 assets.  An index rebuild is reccomended.  Additional assets will not be added."); //$NON-NLS-1$
			}
		} catch (Throwable t) {
			logger.error("Unexpected error adding asset to index error tracking file", t); //$NON-NLS-1$
		}
	}
	public synchronized void store() {
		FileOutputStream os = null;
		try {
			File propertiesFile = new File(StorageAccess.getIndexFolder(),
					errorTrackingPropertiesFileName);
			// The old file is removed first. When nothing was recorded, no file remains
			// afterwards.
			propertiesFile.delete();
			if (errorTrackingProperties != null) {
				os = new FileOutputStream(propertiesFile);
				errorTrackingProperties.store(os, null);
			}
		} catch (IOException e) {
			logger.error("Error storing asset index error tracking file", e); //$NON-NLS-1$
		} finally {
			// Pending entries are discarded even if writing failed, so the next additions start an
			// empty set.
			errorTrackingProperties = null;
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					logger.error("Error closing asset index error tracking output stream", e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * @return Returns an enumeration of all asset database IDs that cause an
	 *         error during the indexing operation.
	 */
	public Enumeration<String> getAssetIdEnumeration() {
		Enumeration assetIdEnumeration = null;
		InputStream inStream = null;
		File propertiesFile = null;
		try {
			propertiesFile = new File(StorageAccess.getIndexFolder(),
					errorTrackingPropertiesFileName);
			// Null is returned when the file is absent or unreadable. An unreadable file is
			// deleted so it is not read again.
			if (propertiesFile.exists()) {
				inStream = new FileInputStream(propertiesFile);
				// isAssetToDelete reads this field, so it only sees entries after this method has
				// loaded the file.
				errorPropertiesFromFile = new Properties();
				errorPropertiesFromFile.load(inStream);
				assetIdEnumeration = errorPropertiesFromFile.propertyNames();
			}
		} catch (IOException e) {
			logger.error("Error reading asset index error tracking file", e); //$NON-NLS-1$
			// An error occurred reading the properties file.  Delete it
			if (propertiesFile != null) {
				propertiesFile.delete();
			}
			assetIdEnumeration = null;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					logger.error("Error closing asset index error tracking file input stream", e); //$NON-NLS-1$
				}
			}
		}
		return assetIdEnumeration;
	}
	/** 
	 * @param assetDatabaseId Asset Database ID
	 * 
	 * @return Returns true if the asset has been flagged as one that should be deleted.
	 */
	public boolean isAssetToDelete(String assetDatabaseId) {
		
		if (errorPropertiesFromFile != null) {
			String value = errorPropertiesFromFile.getProperty(assetDatabaseId);
			return ASSET_NOT_DELETED.equals(value);
		}
		else {
			return false;
		}
	}
	/**
	 * @return Returns true if the Index Error Tracking File is ready to be
	 *         parsed.
	 */
	 public boolean shouldIndexErrorTrackingFileAssets() {
		
		boolean retVal = false;
		// True at most once per interval. Calling it consumes the slot by resetting the timestamp.
		if (System.currentTimeMillis() - errorTrackLastRuntime > ERROR_TRACKING_INTERVAL) {
			retVal = true;
			errorTrackLastRuntime = System.currentTimeMillis();
		}
		return retVal;
	}

	/**
	 * Returns the message for the given "error type" of an indexing error,
	 * indicating why a particular file could not be indexed.
	 * 
	 * @param errorType
	 *            The error type definition
	 * @return String - the message to display
	 */
	public String getErrorMessage(int errorType) {
		// Map values are message keys, not text. A missing or empty key falls back to the
		// unknown-error message.
		String message = errorMessageMap.get(errorType);
		if (message != null && message.length() > 0) {
			message = CoreMessages.getString(message);
		} else {
			message = CoreMessages 
					.getString("indexing_error_unknown"); //$NON-NLS-1$
		}
		return message;
	}

}
