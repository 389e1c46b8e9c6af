package com.ibm.ram.license;

import com.ibm.ram.internal.common.util.SessionHandler;

import java.text.Collator;
import java.util.Comparator;

/**
 * A class used to sort the userid values.
 *
 */
class UserSnapshotComparator implements Comparator<LicenseManager.ServerSnapshot.UserSnapshot> 
{
	private Collator collator;

	/**
	 * Create a comparator for the users of the given snapshot, collating in the session locale.
	 */
	UserSnapshotComparator(LicenseManager.ServerSnapshot serverSnapshot)
	{
		this.serverSnapshot = serverSnapshot;
		collator = Collator.getInstance(SessionHandler.getSessionHandler().getLocale());
	}
	
	final LicenseManager.ServerSnapshot serverSnapshot;

	/**
	 * Orders by userid with a Collator for the session locale taken at construction.
	 * serverSnapshot plays no part in the order.
	 */
	public int compare(LicenseManager.ServerSnapshot.UserSnapshot o1, LicenseManager.ServerSnapshot.UserSnapshot o2) 
	{
		return collator.compare(o1.getUserid(), o2.getUserid());
	}
}
