/*
 * Describes a cancelled asset review and supplies its notification texts. Description and title
 * are cached per locale, the email body and subject are built once as stored messages, and the SMS
 * text is formatted afresh on each call. shouldSendEmailOnActivity returns true here, where the
 * base class returns false.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.ramdefault.MailUtilities;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.TimeZone;

public class AssetCancelReviewActivity extends AbstractAssetActivity {

	private Locale lastDescriptionLocale;
	private Locale lastTitleLocale;
	private String title;
	public AssetCancelReviewActivity(IRepositoryAccess.MetricsQueryResult activityData) {
		super(activityData);
	}

	public String getDescription(Locale locale, TimeZone tz) {
		if (this.description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale))
		{
			lastDescriptionLocale = locale;
			this.description = MessageFormat.format(CoreMessages.getString("event.review.cancel.description", locale),
					getAssetName(), getAssetVersion());
		}
		
		return this.description;
	}

	public String getTitle(Locale locale, TimeZone tz) {
		if (this.title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale))
		{
			lastTitleLocale = locale;
			// Name and version are first combined through their own message, then placed as the
			// single argument of the title message.
			String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("common_asset_version", locale), getAssetName(), getAssetVersion());
			this.title = MessageFormat.format(CoreMessages.getString("event.review.cancel.title", locale), assetNameAndVersion);
		}
		return this.title;
	}
	
	@Override
	public StoredMessage getEmailBody() {
		// Built once and reused, so later changes to the asset fields do not reach the body. The
		// link points at the asset's details, and the name is that of this activity's user, passed
		// as a translatable variable.
		if (emailBody == null) {
			emailBody = new StoredMessage(CoreMessages.class);
			AbstractMessages.Translate t = user.getNameTranslate(); 
			emailBody.addMessage("task.body").addValue(emailBody.new Message("email_body_asset_review_canceled", MailUtilities.createAssetDetailsLink(getAssetGuid(),getAssetVersion(),getAssetName()),AbstractMessages.Translate.getMessageVariable(emailBody,user.getDefinedName(), t)));
		}
		return emailBody;
	}

	public StoredMessage getEmailSubject() {
		if (emailSubject == null) {
			emailSubject = new StoredMessage(CoreMessages.class);
			emailSubject.addMessage("email_subject_asset_review_canceled",getAssetName(),getAssetVersion());
		}
		return emailSubject;
	}
	
	public boolean shouldSendEmailOnActivity(){
		//Send E-mail if this activity occurs
		return true;
	}  

	/**
	 * Built on every call from the acting user's name in the given locale and the asset name and
	 * version joined through sms_asset_version.
	 */
	public String getSMSMessage(Locale locale){
		String userName = getUser().getName(locale);
		String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("sms_asset_version", locale), getAssetName(), getAssetVersion());
		return MessageFormat.format(CoreMessages.getString("sms_message_asset_review_canceled", locale), userName, assetNameAndVersion);
	}
	
}
