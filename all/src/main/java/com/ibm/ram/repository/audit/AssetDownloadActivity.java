/*
 * Supplies the display text for an asset download event: a localized short description cached per
 * locale, and an always empty title.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Represents an asset download activity
 */
public class AssetDownloadActivity extends AbstractAssetActivity {
	private Locale lastDescriptionLocale;

    public AssetDownloadActivity(IRepositoryAccess.MetricsQueryResult result) {
        super(result);
    }

	@Override
	public String getDescription(Locale locale, TimeZone tz) {
		// The cached description is reused only while the requested locale equals the one it was
		// built for; the time zone argument plays no part in the result.
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			description = CoreMessages.getString("event.download.shortDescription", locale);
		}
		return description;
	}
    
	@Override
	public String getTitle(Locale locale, TimeZone timeZone) {
		return ""; //$NON-NLS-1$
	}
}
