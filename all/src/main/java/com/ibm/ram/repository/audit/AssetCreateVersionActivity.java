package com.ibm.ram.repository.audit;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity for when a user creates a new version of an asset.
 * <p>
 * Property Data: the database id of the new version
 * <p>
 * String Data: the version of the new version
 * <p>
 * Long String Data: n/a
 */
public class AssetCreateVersionActivity extends AbstractAssetActivity {

	private Locale lastDescriptionLocale;

	private Locale lastTitleLocale;

	private String title;

	public AssetCreateVersionActivity(final IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}

	/**
	 * @return the version of the new version
	 */
	public String getNewVersion() {
		return getStringData();
	}

	/**
	 * @return the identification of the new version: the asset's id with the new version
	 */
	public AssetIdentification getNewVersionAssetIdentification() {
		return new AssetIdentification(getAssetGuid(), getNewVersion());
	}

	@Override
	public String getDescription(Locale locale, TimeZone tz) {
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			description = MessageFormat.format(CoreMessages.getString("event.newversion.shortDescription", locale), getNewVersion()); //$NON-NLS-1$
		}
		return description;
	}

	@Override
	public String getTitle(Locale locale, TimeZone tz) {
		if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
			String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("common_asset_version", locale), //$NON-NLS-1$
					new Object[] { getAssetName(), getAssetVersion() });
			title = MessageFormat.format(CoreMessages.getString("event.newversion.title", locale), assetNameAndVersion); //$NON-NLS-1$
		}
		return title;
	}
}
