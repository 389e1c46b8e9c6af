/*
 * Describes an artifact browse activity whose artifact name is the result's string payload, copied
 * in the constructor.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.TimeZone;

public class AssetArtifactBrowseActivity extends AbstractAssetActivity {

	private String artifact;
	private Locale lastDescriptionLocale;
	
	public AssetArtifactBrowseActivity(IRepositoryAccess.MetricsQueryResult metricsQueryResult) {
		super(metricsQueryResult);
		artifact = metricsQueryResult.getStringData();
	}

	/**
	 * Formats the artifact into the locale's message and caches it with that locale. The time zone
	 * is not used, and the title below is always null.
	 */
	public String getDescription(Locale locale, TimeZone tz) {
		if (this.description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale))
		{
			lastDescriptionLocale = locale;
			this.description = MessageFormat.format(CoreMessages.getString("activity.650.result.description", locale),
					artifact);
		}
		
		
		return this.description;
	}

	public String getTitle(Locale locale, TimeZone tz) {
		return null;
	}
	
	
	public String getArtifactName() {
		return artifact;
	}
}
