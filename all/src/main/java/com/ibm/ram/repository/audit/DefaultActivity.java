package com.ibm.ram.repository.audit;

import com.ibm.ram.repository.core.IRepositoryAccess;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Default activity object for unknown activity type IDs
 */
public class DefaultActivity extends AbstractActivity {
	
	/**
	 * Create a new default activity
	 * @param result the internal metrics result object with raw data from the database
	 */
	public DefaultActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);		
	}	

	/**
	 * Unknown activity types have no description or title; both return null for any locale.
	 */
	public String getDescription(Locale locale, TimeZone tz) {
		return null;
	}

	public String getTitle(Locale locale, TimeZone tz) {
		return null;
	}
	
}
