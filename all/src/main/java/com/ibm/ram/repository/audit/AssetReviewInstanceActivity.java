/*
 * An asset activity for a review instance of an asset. It only passes the metrics query result to
 * its base class and returns null for both the title and the description, whatever locale or time
 * zone is given.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.repository.core.IRepositoryAccess;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity for a review instance of an asset.
 */
public class AssetReviewInstanceActivity extends AbstractAssetActivity {

	public AssetReviewInstanceActivity(final IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}

	/**
	 * @see com.ibm.ram.repository.audit.IAssetActivity#getDescription(java.util.Locale, java.util.TimeZone)
	 */
	@Override
	public String getDescription(Locale locale, TimeZone tz) {
		return null;
	}

	/**
	 * @see com.ibm.ram.repository.audit.IAssetActivity#getTitle(java.util.Locale, java.util.TimeZone)
	 */
	@Override
	public String getTitle(Locale locale, TimeZone tz) {
		return null;
	}
}
