/*
 * Represents an asset-use activity whose description comes from the activity manager by type ID
 * and locale; it supplies no title.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.repository.core.IRepositoryAccess;

import java.util.Locale;
import java.util.TimeZone;

public class AssetUsed extends AbstractAssetActivity {

	public AssetUsed(IRepositoryAccess.MetricsQueryResult result) {
		super(result);

	}

	public String getDescription(Locale locale, TimeZone tz) {
		return ActivityManager.getInstance().getActivityDescription(getActivityTypeId(), locale);
	}

	public String getTitle(Locale locale, TimeZone timeZone) {
		return null;
	}
}
