/*
 * Turns a stored review-evaluation record into feed, email and SMS text for an asset. The record's
 * long string data is XML that is decoded lazily, on first use, into review info, and every text
 * method reads it through getReviewInfo and branches on whether the review was accepted.
 * Description and title are cached per locale and rebuilt when a different locale is asked for.
 * The email subject and body are built on the first call that finds review info and then returned
 * as built.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.ramdefault.MailUtilities;
import com.ibm.ram.repository.review.ramdefault.RAMDefaultReviewProcess;

import java.io.IOException;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Represents an asset review evaluation activity
 */
public class AssetEvaluateReviewActivity extends AbstractAssetActivity {
    
    /**
     * Decoded review; stays null when there is no long string data or reading it fails, and the
     * text methods then skip their review-based output.
     */
    private RAMDefaultReviewProcess.ReviewInfo reviewInfo;
	private boolean initialized;
	private Locale lastDescriptionLocale;
	private Locale lastTitleLocale;
	private String title;
	
	public AssetEvaluateReviewActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}
	
	/**
	 * Reads and decodes the review XML at most once per instance; getReviewInfo calls this before
	 * every use of reviewInfo.
	 */
	private void initIfNeeded() {
		if (!initialized) {
			// The flag is set before the read, so a failed or empty read is not retried on later
			// calls and reviewInfo simply stays null.
			initialized = true;
			Reader rdr = null;
			// Collision and missing-metric errors are swallowed here, which leaves reviewInfo null
			// rather than failing the caller.
			try {
				rdr = getLongStringData();
				if (rdr != null) {
					// decodeXML turns the stored XML into a key/value map, which the ReviewInfo
					// constructor then reads.
					Map<String, Object> map = Utilities.decodeXML(rdr);
					reviewInfo = new RAMDefaultReviewProcess.ReviewInfo(map);
				}
			}
			catch (IRepositoryAccess.CollisionDetectedException e) {
			} catch (IRepositoryAccess.MetricNotFoundException e) {
			} finally {
				// The reader is closed whether or not decoding succeeded; an IOException from
				// close is ignored.
				if (rdr != null) {
					try {
						rdr.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
    
    protected RAMDefaultReviewProcess.ReviewInfo getReviewInfo() {
    	initIfNeeded();
        return reviewInfo;
    }
    
	@Override
	public String getDescription(Locale locale, TimeZone tz) {
		// Rebuilt when nothing is cached or the locale changed; with no review info, description
		// keeps whatever value it already had.
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
            if (getReviewInfo() != null) {
                StringBuilder sb = new StringBuilder();
                // Four message keys cover accepted or rejected, each with or without a comment; a
                // null or empty comment picks the plain variant. For example, an accepted review
                // with comment "ok" uses approvedWithComment filled with name, version and "ok".
                if (getReviewInfo().isAccepted()) {
                    if (!UtilitiesCommon.isEmptyString(getReviewInfo().getComment())) {
                        sb.append(MessageFormat.format(CoreMessages.getString("event.review.evaluate.approvedWithComment", locale), getAssetName(), getAssetVersion(), getReviewInfo() //$NON-NLS-1$
                                .getComment()));
                    } else {
                        sb.append(MessageFormat.format(CoreMessages.getString("event.review.evaluate.approved", locale), getAssetName(), getAssetVersion())); //$NON-NLS-1$
                    }
                } else {
                    if (!UtilitiesCommon.isEmptyString(getReviewInfo().getComment())) {
                        sb.append(MessageFormat.format(CoreMessages.getString("event.review.evaluate.rejectedWithComment", locale), getAssetName(), getAssetVersion(), getReviewInfo() //$NON-NLS-1$
                                .getComment()));
                    } else {
                        sb.append(MessageFormat.format(CoreMessages.getString("event.review.evaluate.rejected", locale), getAssetName(), getAssetVersion())); //$NON-NLS-1$
                    }
                }
                description = sb.toString();
            }
		}
		return description;
	}

	@Override
	public String getTitle(Locale locale, TimeZone tz) {
		if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
			// Name and version are first joined by the common_asset_version pattern, and that
			// string then fills the review title pattern.
			String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("common_asset_version", locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
			title = MessageFormat.format(CoreMessages.getString("event.review.evaluate.title", locale), assetNameAndVersion); //$NON-NLS-1$
		}
		return title;
	}

	@Override
	public StoredMessage getEmailBody () {
		// Created once and only when review info exists; later calls return the same
		// StoredMessage.
		if (emailBody==null && getReviewInfo() != null){
			emailBody = new StoredMessage(CoreMessages.class);
			// The acting user's name translation is passed with the user's defined name to
			// getMessageVariable to build the name argument.
			AbstractMessages.Translate t = user.getNameTranslate();
			StoredMessage.Message m = emailBody.addMessage("task.body", new Object[0]); //$NON-NLS-1$
			
		    if (getReviewInfo() != null) {
                if (getReviewInfo().isAccepted()) {
					// Arguments are the asset details link, the reviewer name variable and the
					// comment, with a null comment replaced by an empty string.
					m.addValue(emailBody.new Message("email_body_asset_approved", new Object[]{ //$NON-NLS-1$
							MailUtilities.createAssetDetailsLink(getAssetGuid(), getAssetVersion(), getAssetName()),
							AbstractMessages.Translate.getMessageVariable(emailBody, user.getDefinedName(), t),
                            getReviewInfo().getComment() != null ? getReviewInfo().getComment() : ""})); //$NON-NLS-1$
                } else {
					m.addValue(emailBody.new Message("email_body_asset_rejected", new Object[]{ //$NON-NLS-1$
							MailUtilities.createAssetDetailsLink(getAssetGuid(), getAssetVersion(), getAssetName()),
							AbstractMessages.Translate.getMessageVariable(emailBody, user.getDefinedName(), t),
                            getReviewInfo().getComment() != null ? getReviewInfo().getComment() : ""})); //$NON-NLS-1$
                }
            }
            // A second message holds the link to the review view, labelled by
            // email_body_view_review.
            m = emailBody.addMessage("task.complete.link", new Object[0]); //$NON-NLS-1$
            m.addValue(MailUtilities.createAssetReviewLink(getAssetGuid(), getAssetVersion(), emailBody.new Message(
                    "email_body_view_review", new Object[0]))); //$NON-NLS-1$ 
		}
		return emailBody;
	}

	@Override
	public StoredMessage getEmailSubject () {
		// Built once and only when review info exists; the message key depends only on whether the
		// review was accepted.
		if (emailSubject==null && getReviewInfo() != null){
			emailSubject = new StoredMessage(CoreMessages.class);
			 if (getReviewInfo().isAccepted()) {
				emailSubject.addMessage("email_subject_asset_approved", new Object[]{getAssetName(), getAssetVersion()}); //$NON-NLS-1$
			}
			else {
				emailSubject.addMessage("email_subject_asset_rejected", new Object[]{getAssetName(), getAssetVersion()}); //$NON-NLS-1$
			}
		}
		return emailSubject;
	}

	@Override
	public boolean shouldSendEmailOnActivity() {
		return true;
	}

	@Override
	public String getSMSMessage (Locale locale) {
		// Without decoded review info there is no SMS text, so null is returned.
		if (getReviewInfo() == null) {
			return null;
		}
		String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("sms_asset_version", locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
        if (getReviewInfo().isAccepted()) {
			return 	MessageFormat.format(CoreMessages.getString("sms_message_asset_approved", locale), assetNameAndVersion); //$NON-NLS-1$
        } else {
			return 	MessageFormat.format(CoreMessages.getString("sms_message_asset_rejected", locale), assetNameAndVersion); //$NON-NLS-1$
        }
	}
}
