package com.ibm.ram.client.batch;

import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.Asset;

/**
 * Abstract class for Managing the fetching of data for import. This class should be subclassed for
 * use in a batch process.
 * 
 */
public abstract class BatchDataSource {

	/**
	 * Null until setTargetSession is called; this class never assigns it itself.
	 */
	private RAMSession fTargetSession;

	public abstract void initialize(String arguments);

	public abstract String save();

	/**
	 * Subclasses return the assets to import, reporting progress through the given monitor.
	 */
	public abstract Asset[] fetchAssets(RAMStatusMonitor monitor);

	/**
	 * Get a data source id. This id defines the type of data source.
	 * 
	 * Example:
	 * 
	 * <pre>
	 * 	public String getTypeId() {
	 * 		return "com.ibm.ram.batch.batchdatasource.filesystem";
	 * }
	 * </pre>
	 * 
	 * @return the id for the data source type.
	 */
	public abstract String getTypeId();

	/**
	 * Get the target session
	 */
	public RAMSession getTargetSession() {
		return fTargetSession;
	}

	/**
	 * Set the target session
	 */
	public void setTargetSession(RAMSession targetSession) {
		fTargetSession = targetSession;
	}
}
