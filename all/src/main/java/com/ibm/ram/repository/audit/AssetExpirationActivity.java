/*
 * Supplies feed, email and SMS text for an asset expiration event, choosing its output by the
 * activity type id. Type 151 gets a title built from the asset name and version, a description
 * naming the asset, and an email subject and body with a link to the asset details. Type 150 gets
 * a title read from the message keyed by its own id and an empty description. Title and
 * description are cached per locale, and the email messages are built once.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.ramdefault.MailUtilities;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Represents an asset expiration activity
 */
public class AssetExpirationActivity extends AbstractAssetActivity {
	
	private Locale lastTitleLocale;
	private String title;
	private Locale lastDescriptionLocale;
	
	public AssetExpirationActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}

	@Override
	public String getTitle(Locale locale, TimeZone tz) {
		if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
			// Only types 150 and 151 assign a title; type 150 uses the text of its id, "150", as
			// the message key.
			if (activityTypeId==150) {
				title = CoreMessages.getString(String.valueOf(150), locale);
			} else if (activityTypeId==151) {
				String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("common_asset_version", locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
                title = MessageFormat.format(CoreMessages.getString("event.expiration.title", locale), assetNameAndVersion); //$NON-NLS-1$
			}
		}
		return title;
	}

	@Override
	public String getDescription(Locale locale, TimeZone tz) {
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)){
			lastDescriptionLocale = locale;
			// Every type other than 150 gets the description that names the asset.
			if (activityTypeId==150) {
				description = ""; //$NON-NLS-1$
			} else {
				description = MessageFormat.format(CoreMessages.getString("event.expiration.shortDescription", locale), getAssetName()); //$NON-NLS-1$
			}
		}
		return description;
	}
	
    /**
     * @return the timestamp
     */
    public Timestamp getExpirationDate() {
        // The expiration date is the activity's own timestamp.
        return timestamp;
    }

	@Override
	public StoredMessage getEmailBody () {
		// Built only for type 151 and only on the first call; the body links to the asset details
		// page.
		if (emailBody==null && activityTypeId==151){
			emailBody = new StoredMessage(CoreMessages.class);
			StoredMessage.Message m = emailBody.addMessage("task.body", new Object[0]); //$NON-NLS-1$
            m.addValue(emailBody.new Message("email_body_asset_about_to_expire", new Object[]{ //$NON-NLS-1$
            		MailUtilities.createAssetDetailsLink(getAssetGuid(), getAssetVersion(), getAssetName())}));
		}
		return emailBody;
	}

	@Override
	public StoredMessage getEmailSubject () {
		// Same rule as the body: only type 151, built once, filled with asset name and version.
		if (emailSubject==null && activityTypeId==151){
			emailSubject = new StoredMessage(CoreMessages.class);
			emailSubject.addMessage("email_subject_asset_about_to_expire", new Object[]{getAssetName(), getAssetVersion()}); //$NON-NLS-1$
		}
		return emailSubject;
	}

	@Override
	public boolean shouldSendEmailOnActivity() {
		return true;
	}

	@Override
	public String getSMSMessage (Locale locale) {
		// Unlike the email methods, the SMS text is produced for any type id.
		String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("sms_asset_version", locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
		return 	MessageFormat.format(CoreMessages.getString("sms_message_asset_about_to_expire", locale),  //$NON-NLS-1$
				assetNameAndVersion);
	}
}
