package com.ibm.ram.repository.policy;

import java.util.Date;

/**
 * 
 * Singleton holding the time of a bundle delete.
 */
public class BundleDeleteHelper {

	/**
	 * Shared by all callers. It holds only the most recent delete time and is null until set.
	 */
	public static BundleDeleteHelper INSTANCE = new BundleDeleteHelper();
	
	private BundleDeleteHelper(){}
	
	
	private Date date ;
	
	public synchronized void setDeleteTime(Date date) {
		this.date = date;
	}

	public synchronized Date getDeleteDate() {
		return date;
	}

}
