/*
 * Browse activity that returns the inherited description field as it stands, ignoring locale and
 * time zone, and always has a null title.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.repository.core.IRepositoryAccess;

import java.util.Locale;
import java.util.TimeZone;

public class AssetBrowseActivity extends AbstractAssetActivity {

	public AssetBrowseActivity(IRepositoryAccess.MetricsQueryResult activityData) {
		super(activityData);
	}

	public String getDescription(Locale locale, TimeZone tz) {
		return description;
	}

	public String getTitle(Locale locale, TimeZone tz) {
		return null;
	}


}
