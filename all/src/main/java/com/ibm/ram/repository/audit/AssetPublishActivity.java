package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity for when a user publishes to another server.
 * <p>
 * Property Data: n/a
 * <p>
 * String Data: the name of the server that was published to
 * <p>
 * Long String Data: n/a
 * <p>
 *
 */
public class AssetPublishActivity extends AbstractAssetActivity {
	
	private Locale lastDescriptionLocale;
	
	private Locale lastTitleLocale;
	
	private String title;

	public AssetPublishActivity(final IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}

	/**
	 * @see com.ibm.ram.repository.audit.IAssetActivity#getDescription(java.util.Locale, java.util.TimeZone)
	 */
	@Override
	public String getDescription(Locale locale, TimeZone tz) {
		// The locale is passed to the message lookup and also decides when the cached
		// text is rebuilt.
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
		
			description = MessageFormat.format(CoreMessages.getString("event.publish.success", locale), new Object[]{getServer()}); //$NON-NLS-1$
		}
		return description;
	}

	/**
	 * @return the name of the server that it was published to
	 */
	public String getServer(){
		return getStringData();
	}

	/**
	 * @see com.ibm.ram.repository.audit.IAssetActivity#getTitle(java.util.Locale, java.util.TimeZone)
	 */
	@Override
	public String getTitle(Locale locale, TimeZone tz) {
		if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
		
			String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("common_asset_version", locale), //$NON-NLS-1$
					new Object[]{getAssetName(), getAssetVersion()});
			// The asset name and version are formatted first and then placed into the localized
			// title.
			title = MessageFormat.format(CoreMessages.getString("event.publish.title", locale), assetNameAndVersion);//$NON-NLS-1$ 
		}
		return title;
	}
}
