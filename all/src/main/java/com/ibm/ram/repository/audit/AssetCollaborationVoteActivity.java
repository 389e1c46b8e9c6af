/*
 * Records one user's vote on an asset (approve, reject, withdraw or reset) as an audit activity
 * and renders it as localized description, title, icon, email subject and body, SMS text and an
 * HTML feed panel. The vote choice is read straight from the activity's short string data. The
 * comment and state ID are decoded lazily by initIfNeeded from the long string data, which holds
 * either the XML-encoded map built by createLongStringData or a bare comment string. A blank vote
 * choice means withdraw or reset, told apart by activity type 750 or 755. Most outputs are cached:
 * description and title remember the last locale used, the string email variants use per-locale
 * maps, and the StoredMessage variants and feed HTML are built once. The email methods load the
 * asset through the "ram.repositoryprocess" user and keep it in the asset field for later calls.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.SerializationHelper;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.VoteChoice;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.mail.CustomMailManager;
import com.ibm.ram.repository.mail.MailMessages;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ramdefault.MailUtilities;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.util.EncodingUtilities;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * This activity is used to track when a user votes/resets votes on an asset
 */
public class AssetCollaborationVoteActivity extends AbstractAssetActivity {

    /** Common images */
    public static final String REVIEW_ACCEPTED = "/theme/images/icons/obj16/review-approved.gif"; //$NON-NLS-1$

    /**
     * Icon path that getIcon returns when the vote choice matches VoteChoice.REJECT
     * case-insensitively.
     */
    public static final String REVIEW_REJECTED = "/theme/images/icons/obj16/review-rejected.gif"; //$NON-NLS-1$

    /**
     * Icon path that getIcon returns for any blank vote choice, so withdraw and reset activities
     * share this image.
     */
    public static final String REVIEW_WITHDRAWN = "/theme/images/icons/obj16/withdraw_votes.gif"; //$NON-NLS-1$

    /** The optional comment being added */
    private String comment;

    /** The current state for the asset after this activity */
    private String stateId;

    /** The asset that this activity is logging */
    private IAsset asset;

    /** The key used for the comment part of the XML-DOM structure */
    private static final String COMMENT_KEY = "COMMENT"; //$NON-NLS-1$

    /** The key used for the state id part of the XML-DOM structure */
    private static final String STATE_ID_KEY = "STATE_ID"; //$NON-NLS-1$

    /** Logger */
    private static final Logger logger = Logger.getLogger(AssetCollaborationVoteActivity.class);

    /** True if data decode has been done */
    private boolean initialized = false;

    /** The last Locale that was used to generate the short description */
    private Locale lastDescriptionLocale;

    /** The last Locale that was used to generate the title */
    private Locale lastTitleLocale;

    /** The title of this activity */
    private String title;

    /**
     * Constructor
     * 
     * @param results the MetricsQueryResult to base this activity on
     */
    public AssetCollaborationVoteActivity(IRepositoryAccess.MetricsQueryResult results) {
        // Only the query result is handed to the superclass here; comment and stateId stay null
        // until the first call to getComment or getStateId decodes the long data.
        super(results);
    }

    /**
     * Lazy initialization method
     */
    private void initIfNeeded() {
        // Check if the attributes have been set already
        if (!initialized) {

            // The flag is set before reading, so a missing stream or a read that throws is never
            // retried; later calls just return whatever was decoded, possibly null.
            initialized = true;
            // Declared outside the try so the finally block can close the reader on every path.
            Reader longData = null;

            try {
                // A null result means no long data was stored, and both comment and stateId stay
                // null.
                longData = getLongStringData();
                if (longData != null) {
                    // pull from the data stream, this can be stored either by
                    // XMLDecoder or simple comment only
                    PushbackReader pbRdr = SerializationHelper.createXMLDecoderReader(longData);
                    // determine if this is XML data stream
                    if (SerializationHelper.isValidXMLToDecode(pbRdr)) {
                        // this is XML stream
                        Map<String, String> map = (Map<String, String>) Utilities.decodeFromReader(pbRdr);
                        // The key is absent when createLongStringData was given a null comment,
                        // and get then yields null.
                        comment = map.get(COMMENT_KEY);
                        stateId = map.get(STATE_ID_KEY);
                    } else {
                        // this is simple string
                        comment = IRepositoryAccess.FACTORY.getInstance().readLongStringData(pbRdr);
                    }
                }

            } catch (IRepositoryAccess.CollisionDetectedException e) {
                // ignore
            } catch (IRepositoryAccess.MetricNotFoundException e) {
                // ignore
            } catch (IOException e) {
                // ignore
            } finally {
                // The reader is closed whether decoding succeeded or failed, and an error while
                // closing is ignored.
                if (longData != null) {
                    try {
                        longData.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.repository.audit.IActivity#getDescription(java.util.Locale, java.util.TimeZone)
     */
    @Override
    public String getDescription(Locale locale, TimeZone tz) {
        // Rebuilds when nothing is cached or the locale differs from the last one used; for
        // example US then FRENCH rebuilds twice, and a second FRENCH call returns the cached text.
        // The tz argument is not read.
        if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
            lastDescriptionLocale = locale;
            // A blank or whitespace-only choice selects the withdraw or reset text by type; any
            // other type id leaves description as it already was.
            if (UtilitiesCommon.isEmptyStringTrimmed(getVoteChoice())) {
                switch (activityTypeId) {
                case 750:
                    description = CoreMessages.getString("event.collaboration.vote.withdraw.shortDescription", locale);//$NON-NLS-1$
                    break;
                case 755:
                    description = CoreMessages.getString("event.collaboration.vote.reset.shortDescription", locale);//$NON-NLS-1$
                    break;
                }
            } else if (getVoteChoice().equalsIgnoreCase(VoteChoice.APPROVE)) {
                if (!UtilitiesCommon.isEmptyString(getComment())) {
                    // The comment text fills argument 0 of the approved-with-comment pattern.
                    description = MessageFormat.format(
                                    CoreMessages.getString("event.collaboration.vote.approvedWithComment.shortDescription", locale), //$NON-NLS-1$
                                    new Object[] { getComment() });
                } else {
                    description = CoreMessages.getString("event.collaboration.vote.approved.shortDescription", locale);//$NON-NLS-1$
                }
            } else if (getVoteChoice().equalsIgnoreCase(VoteChoice.REJECT)) {
                if (!UtilitiesCommon.isEmptyString(getComment())) {
                    description = MessageFormat.format(
                                    CoreMessages.getString("event.collaboration.vote.rejectedWithComment.shortDescription", locale), //$NON-NLS-1$
                                    new Object[] { getComment() });
                } else {
                    description = CoreMessages.getString("event.collaboration.vote.rejected.shortDescription", locale);//$NON-NLS-1$
                }
            }
        }
        // Can be null when no branch above assigned a value.
        return description;
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.repository.audit.IActivity#getTitle(java.util.Locale, java.util.TimeZone)
     */
    @Override
    public String getTitle(Locale locale, TimeZone tz) {
        // Uses the same caching rule as getDescription, but tracks its locale separately in
        // lastTitleLocale so the two caches refresh independently.
        if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
            lastTitleLocale = locale;
            // Asset name and version are merged through the common_asset_version pattern, and the
            // result becomes argument 0 of every title pattern below.
            String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("common_asset_version", locale),
                            new Object[] { getAssetName(), getAssetVersion() });//$NON-NLS-1$
            if (UtilitiesCommon.isEmptyStringTrimmed(getVoteChoice())) {
                // Only types 750 and 755 set a title here; any other type leaves the cached title
                // as it was.
                switch (activityTypeId) {
                case 750:
                    title = MessageFormat.format(
                                    CoreMessages.getString("event.collaboration.vote.withdraw.title", locale), //$NON-NLS-1$
                                    new Object[] {
                                        assetNameAndVersion });
                    break;
                case 755:
                    title = MessageFormat.format(
                                    CoreMessages.getString("event.collaboration.vote.reset.title", locale), //$NON-NLS-1$
                                    new Object[] {
                                        assetNameAndVersion });
                    break;
                }
            } else {
                // Every non-blank choice, approve, reject or any other value, gets the same
                // submitted title.
                title = MessageFormat.format(
                                CoreMessages.getString("event.collaboration.vote.submitted.title", locale), //$NON-NLS-1$
                                new Object[] { assetNameAndVersion });
            }
        }
        return title;
    }

    /**
     * @return the comment that was left with the vote
     */
    public String getComment() {
        // The first call decodes the long data; later calls return the cached field.
        this.initIfNeeded();
        return comment;
    }

    /**
     * @return the choice (approved or rejected)
     */
    public String getVoteChoice() {
        // The choice lives in the short string data rather than in the decoded map, so no lazy
        // decode is needed here.
        return getStringData();
    }

    /**
     * @return the state ID for the asset
     */
    public String getStateId() {
        // Null when the long data was a bare comment or carried no state ID.
        this.initIfNeeded();
        return stateId;
    }

    /**
     * Returns a writer/runnable that is able to encode the data for this activity
     * 
     * @param comment the comment about the vote
     * @param stateId the ID of the state that the asset will be in after the vote (could be same state id)
     * @return the writer runnable to use
     */
    public static ParallelWriterReader.WriterRunnable createLongStringData(String comment, String stateId) {
        // Keys match those read back in initIfNeeded, so both sides must change together.
        Map<String, Object> map = new HashMap<String, Object>();
        // A null comment is left out of the map rather than stored, and the decoder then reads it
        // back as null.
        if (comment != null) {
            map.put(COMMENT_KEY, comment);
        }
        // The state ID is stored even when null.
        map.put(STATE_ID_KEY, stateId);
        // The returned runnable encodes the map so that initIfNeeded later takes its XML decoding
        // branch.
        return new Utilities.EncodeWriterRunnable("Write lifecycle collaborators", map); //$NON-NLS-1$
    }

    /**
     * Maps the vote choice to an image path: blank gives withdrawn, approve gives accepted, reject
     * gives rejected, and any other non-blank value gives an empty string.
     */
    public String getIcon() {

        String icon = ""; //$NON-NLS-1$

        if (UtilitiesCommon.isEmptyStringTrimmed(getVoteChoice())) {
            icon = REVIEW_WITHDRAWN;
        } else if (getVoteChoice().equalsIgnoreCase(VoteChoice.APPROVE)) {
            icon = REVIEW_ACCEPTED;
        } else if (getVoteChoice().equalsIgnoreCase(VoteChoice.REJECT)) {
            icon = REVIEW_REJECTED;
        }

        return icon;
    }

    /**
     * @see com.ibm.ram.repository.audit.AbstractAssetActivity#getEmailBody()
     */
    @Override
    public StoredMessage getEmailBody() {

        // The StoredMessage holds message keys plus arguments rather than finished text, so it is
        // built once and not per locale.
        if (emailBody == null) {
            try {
                // The asset is fetched once through the repository process user and shared with
                // the other email methods through the asset field.
                if (asset == null) {
                    asset = AssetManager.getInstance().getAsset(
                                    com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
                                                    "ram.repositoryprocess"), this.getAssetDBID()); //$NON-NLS-1$
                }

                // When the asset's community has its own mail classloader, null is returned and
                // emailBody stays null, so each later call repeats this check.
                if (CustomMailManager.getInstance().getClassloader(asset.getCommunityId()) != null)
                    return null;

                // Decodes first so that the reset text assigned below is not replaced by a later
                // lazy decode.
                initIfNeeded();

                // For a reset (type 755 with a blank choice) the comment field is overwritten with
                // the reset message, and getComment returns that text from then on.
                if (UtilitiesCommon.isEmptyStringTrimmed(getVoteChoice()) && activityTypeId == 755) {
                    comment = CommonMessages.getString("lifecycle.message.resetVotes"); //$NON-NLS-1$
                }

                // The name translation lets the stored message render the acting user's name as a
                // variable rather than a fixed string.
                AbstractMessages.Translate t = user.getNameTranslate();

                emailBody = new StoredMessage(MailMessages.class);
                // This null-and-trim test is the same rule as isEmptyStringTrimmed used elsewhere,
                // so a whitespace-only choice counts as blank.
                if (this.getVoteChoice() != null && this.getVoteChoice().trim().length() != 0) {
                    // Any non-blank choice that is not approve, including unknown values, falls
                    // through to the rejected template.
                    if (VoteChoice.APPROVE.equalsIgnoreCase(this.getVoteChoice())) {
                        emailBody.addMessage("email_body_lifecycle_collaborator_accepted", //$NON-NLS-1$
                                        new Object[] {
                                                        AbstractMessages.Translate.getMessageVariable(emailBody, user.getDefinedName(), t),
                                                        MailUtilities.createAssetLifecycleLink(asset),
                                                        (getComment() != null) ? getComment() : "" }); //$NON-NLS-1$
                    } else {
                        emailBody.addMessage("email_body_lifecycle_collaborator_rejected", //$NON-NLS-1$
                                        new Object[] {
                                                        AbstractMessages.Translate.getMessageVariable(emailBody, user.getDefinedName(), t),
                                                        MailUtilities.createAssetLifecycleLink(asset),
                                                        (getComment() != null) ? getComment() : "" }); //$NON-NLS-1$    
                    }
                } else {
                    // A blank choice with a type other than 750 or 755 leaves the body with no
                    // messages added.
                    switch (activityTypeId) {
                    case 750:
                        // The withdraw text is passed as the comment argument of the generic
                        // commented template, not as a template of its own.
                        String withdrawVoteComment = CommonMessages.getString("lifecycle.message.withdrawVote"); //$NON-NLS-1$
                        emailBody.addMessage("email_body_lifecycle_collaborator_commented", //$NON-NLS-1$
                                        new Object[] {
                                                        AbstractMessages.Translate.getMessageVariable(emailBody, user.getDefinedName(), t),
                                                        MailUtilities.createAssetLifecycleLink(asset), withdrawVoteComment });
                        break;

                    case 755:
                        String resetVotecomment = CommonMessages.getString("lifecycle.message.resetVotes"); //$NON-NLS-1$
                        emailBody.addMessage("email_body_lifecycle_collaborator_commented", //$NON-NLS-1$
                                        new Object[] {
                                                        AbstractMessages.Translate.getMessageVariable(emailBody, user.getDefinedName(), t),
                                                        MailUtilities.createAssetLifecycleLink(asset), resetVotecomment });
                        break;
                    }
                }

            } catch (IRepositoryAccess.AssetNotFoundException e) {
                // The asset lookup failed, so this is logged at debug level only and null is
                // returned; emailBody was never assigned, so a later call tries again.
                logger.debug(
                                "Cannot retrieve asset with dbid|guid|v of: " + this.getAssetDBID() + "|" + this.getAssetGuid() + "|" + this.getAssetVersion() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                return null;
            }
        }

        return emailBody;
    }

    /**
     * @see com.ibm.ram.repository.audit.AbstractAssetActivity#getEmailBodyString(com.ibm.ram.repository.security.IUser)
     */
    @Override
    public String getEmailBodyString(IUser iUser) {
        // find locale
        Locale locale;
        // A null recipient falls back to the default locale.
        if (iUser == null) {
            locale = getDEFAULT_LOCALE();
        } else {
            locale = PreferenceManager.getLocale(iUser);
        }

        // Cache hit per recipient locale; each locale's body is built and resolved once.
        if (emailBodyLocale.containsKey(locale)) {
            return emailBodyLocale.get(locale);
        }

        StringBuilder body = new StringBuilder();

        try {
            if (asset == null) {
                asset = AssetManager.getInstance().getAsset(
                                com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
                                                "ram.repositoryprocess"), this.getAssetDBID()); //$NON-NLS-1$
            }

            // Get the user who performed this activity
            IUser userForActivity = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(getUser().getUid());

            // The acting user's name is rendered in the recipient's locale.
            String userName = this.user.getName(locale);

            if (UtilitiesCommon.isEmptyStringTrimmed(getVoteChoice())) {
                // A blank choice with a type other than 750 or 755 yields an empty body, which is
                // still cached and returned.
                switch (activityTypeId) {
                case 750:
                    String withdrawVoteComment = CommonMessages.getString("lifecycle.message.withdrawVote"); //$NON-NLS-1$
                    body.append(MessageFormat.format(
                                    MailMessages.getString("email_body_lifecycle_collaborator_commented", locale, asset.getCommunityId()), //$NON-NLS-1$
                                    new Object[] { userName,
                                                  MailUtilities.createAssetLifecycleLink(asset), withdrawVoteComment }));
                    break;

                case 755:
                    // The reset text comes from CommonMessages without a locale, while the
                    // surrounding template uses the recipient's locale.
                    String resetComment = CommonMessages.getString("lifecycle.message.resetVotes"); //$NON-NLS-1$
                    body.append(MessageFormat.format(
                                    MailMessages.getString("email_body_lifecycle_collaborator_commented", locale, asset.getCommunityId()), //$NON-NLS-1$
                                    new Object[] { userName,
                                                  MailUtilities.createAssetLifecycleLink(asset), resetComment }));
                    break;
                }
            } else {

                // Any non-blank choice other than approve uses the rejected template.
                if (VoteChoice.APPROVE.equalsIgnoreCase(this.getVoteChoice())) {
                    body.append(MessageFormat.format(
                                    MailMessages.getString("email_body_lifecycle_collaborator_accepted", locale, asset.getCommunityId()), //$NON-NLS-1$
                                    new Object[] { userName,
                                                  MailUtilities.createAssetLifecycleLink(asset),
                                                  (getComment() != null) ? getComment() : "" })); //$NON-NLS-1$
                } else {
                    body.append(MessageFormat.format(
                                    MailMessages.getString("email_body_lifecycle_collaborator_rejected", locale, asset.getCommunityId()), //$NON-NLS-1$
                                    new Object[] { userName,
                                                  MailUtilities.createAssetLifecycleLink(asset),
                                                  (getComment() != null) ? getComment() : "" })); //$NON-NLS-1$
                }
            }

            // Parameters in the body are resolved in place against the asset and acting user
            // before the text is cached.
            com.ibm.ram.repository.mail.MailUtilities.resolveParameterizedMessage(asset, userForActivity, body);
            emailBodyLocale.put(locale, body.toString());

        } catch (IRepositoryAccess.AssetNotFoundException e) {
            logger.debug(
                            "Cannot retrieve asset with dbid|guid|v of: " + this.getAssetDBID() + "|" + this.getAssetGuid() + "|" + this.getAssetVersion() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            // Nothing is cached on this path, so the next call for this locale retries the lookup.
            return null;
        }

        return body.toString();
    }

    /**
     * @see com.ibm.ram.repository.audit.AbstractAssetActivity#getEmailSubject()
     */
    @Override
    public StoredMessage getEmailSubject() {
        // Built once, like getEmailBody; the custom classloader and missing asset paths return
        // null and leave it unset.
        if (emailSubject == null) {

            try {
                if (asset == null) {
                    asset = AssetManager.getInstance().getAsset(
                                    com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
                                                    "ram.repositoryprocess"), this.getAssetDBID()); //$NON-NLS-1$
                }

                // A community with a custom mail classloader gets no stored subject, and the check
                // repeats on every call.
                if (CustomMailManager.getInstance().getClassloader(asset.getCommunityId()) != null)
                    return null;

                emailSubject = new StoredMessage(MailMessages.class);

                AbstractMessages.Translate t = user.getNameTranslate();

                // No blank check is needed here, because equalsIgnoreCase on the constant is false
                // for a null choice.
                if (VoteChoice.APPROVE.equalsIgnoreCase(this.getVoteChoice())) {

                    emailSubject.addMessage("email_subject_lifecycle_accepted", new Object[] { //$NON-NLS-1$
                                                    AbstractMessages.Translate.getMessageVariable(emailSubject, user.getDefinedName(), t),
                                                    this.getAssetName(), this.getAssetVersion() });

                } else if (VoteChoice.REJECT.equalsIgnoreCase(this.getVoteChoice())) {
                    emailSubject.addMessage("email_subject_lifecycle_rejected", new Object[] { //$NON-NLS-1$
                                                    AbstractMessages.Translate.getMessageVariable(emailSubject, user.getDefinedName(), t),
                                                    this.getAssetName(), this.getAssetVersion() });

                } else {
                    // Blank choices (withdraw and reset) and unmatched values all use the
                    // commented subject.
                    emailSubject.addMessage("email_subject_lifecycle_commented", new Object[] { //$NON-NLS-1$
                                                    AbstractMessages.Translate.getMessageVariable(emailSubject, user.getDefinedName(), t),
                                                    this.getAssetName(), this.getAssetVersion() });
                }

            } catch (IRepositoryAccess.AssetNotFoundException e) {
                logger.debug(
                                "Cannot retrieve asset with dbid|guid|v of: " + this.getAssetDBID() + "|" + this.getAssetGuid() + "|" + this.getAssetVersion() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                return null;
            }
        }

        return emailSubject;
    }

    /**
     * @see com.ibm.ram.repository.audit.AbstractAssetActivity#getEmailSubjectString(com.ibm.ram.repository.security.IUser)
     */
    @Override
    public String getEmailSubjectString(IUser iUser) {
        // find locale
        Locale locale;
        // A null recipient falls back to the default locale, the same rule as getEmailBodyString.
        if (iUser == null) {
            locale = getDEFAULT_LOCALE();
        } else {
            locale = PreferenceManager.getLocale(iUser);
        }

        // Returns the subject already built for this recipient locale.
        if (emailSubjectLocale.containsKey(locale)) {
            return emailSubjectLocale.get(locale);

        }

        StringBuilder subject = new StringBuilder();

        try {
            if (asset == null) {
                asset = AssetManager.getInstance().getAsset(
                                com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
                                                "ram.repositoryprocess"), this.getAssetDBID()); //$NON-NLS-1$
            }

            // Get the user who performed this activity
            IUser userForActivity = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(getUser().getUid());

            // The user name here uses the acting user's preferred locale, while the template below
            // uses the recipient's locale.
            String userName = getUser().getName(PreferenceManager.getLocale(userForActivity));

            // With no blank check, a blank or unknown choice reaches the commented subject in the
            // final branch.
            if (VoteChoice.APPROVE.equalsIgnoreCase(this.getVoteChoice())) {

                subject = new StringBuilder(MessageFormat.format(
                                MailMessages.getString("email_subject_lifecycle_accepted", locale, asset.getCommunityId()), //$NON-NLS-1$
                                userName, this.getAssetName(), this.getAssetVersion()));

            } else if (VoteChoice.REJECT.equalsIgnoreCase(this.getVoteChoice())) {
                subject = new StringBuilder(MessageFormat.format(
                                MailMessages.getString("email_subject_lifecycle_rejected", locale, asset.getCommunityId()), //$NON-NLS-1$
                                userName, this.getAssetName(), this.getAssetVersion()));

            } else {
                subject = new StringBuilder(MessageFormat.format(
                                MailMessages.getString("email_subject_lifecycle_commented", locale, asset.getCommunityId()), //$NON-NLS-1$
                                userName, this.getAssetName(), this.getAssetVersion()));
            }

            // Parameters are resolved in place before the subject is cached.
            com.ibm.ram.repository.mail.MailUtilities.resolveParameterizedMessage(asset, userForActivity, subject);

            // Only a successful build is cached, so a failed lookup is retried on the next call.
            emailSubjectLocale.put(locale, subject.toString());

        } catch (IRepositoryAccess.AssetNotFoundException e) {
            logger.debug(
                            "Cannot retrieve asset with dbid|guid|v of: " + this.getAssetDBID() + "|" + this.getAssetGuid() + "|" + this.getAssetVersion() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            // The missing asset is logged at debug level only and the caller gets null.
            return null;
        }

        return subject.toString();
    }

    /**
     * @see com.ibm.ram.repository.audit.AbstractAssetActivity#shouldSendEmailOnActivity()
     */
    @Override
    public boolean shouldSendEmailOnActivity() {
        // Every vote activity triggers an email, whatever its choice or type.
        return true;
    }

    /**
     * @see com.ibm.ram.repository.audit.AbstractAssetActivity#getSMSMessage(java.util.Locale)
     */
    @Override
    public String getSMSMessage(Locale locale) {
        // Get the name of the user who performed this activity
        String userName = getUser().getName(locale);

        // Name and version are merged with the SMS-specific pattern, which is separate from the
        // one used for titles.
        String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("sms_asset_version", locale), //$NON-NLS-1$
                        new Object[] { getAssetName(), getAssetVersion() });

        if (UtilitiesCommon.isEmptyStringTrimmed(getVoteChoice())) {
            // Among blank choices only type 755 is a reset, which names no user; every other type,
            // 750 included, gets the withdraw text naming the user.
            if (activityTypeId == 755) {
                return MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_reset_votes", locale), //$NON-NLS-1$
                                new Object[] { assetNameAndVersion });
            } else {
                return MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_withdraw_vote", locale), //$NON-NLS-1$
                                new Object[] { userName, assetNameAndVersion });
            }
        } else { // approved or rejected
            if (getVoteChoice().equalsIgnoreCase(VoteChoice.APPROVE)) {

                // The comment only chooses the with-comment template; its text is never passed
                // into the SMS.
                if (getComment() != null && getComment().length() > 0) {
                    return MessageFormat.format(
                                    CoreMessages.getString("sms_message_lifecycle_accepted_with_comment", locale), //$NON-NLS-1$
                                    new Object[] { userName, assetNameAndVersion });
                } else {
                    return MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_accepted", locale), //$NON-NLS-1$
                                    new Object[] { userName, assetNameAndVersion });
                }
            } else {

                // Same presence test as above, written with isEmptyString; any non-blank choice
                // other than approve lands in this rejected branch.
                if (!UtilitiesCommon.isEmptyString(getComment())) {
                    return MessageFormat.format(
                                    CoreMessages.getString("sms_message_lifecycle_rejected_with_comment", locale), //$NON-NLS-1$
                                    new Object[] { userName, assetNameAndVersion });
                } else {
                    return MessageFormat.format(CoreMessages.getString("sms_message_lifecycle_rejected", locale), //$NON-NLS-1$
                                    new Object[] { userName, assetNameAndVersion });
                }
            }
        }
    }

    /**
     * @see com.ibm.ram.repository.audit.IActivity#getMyFeedDetails(com.ibm.ram.repository.security.IUser)
     */
    @Override
    public String getMyFeedDetails(IUser iUser) {
        // The iUser argument is not read; the HTML is built once and reused for every caller.
        if (feedDetails == null) {
            StringBuilder html = new StringBuilder();
            html.append("<div id=\"feedDetails"); //$NON-NLS-1$
            // The activity ID is appended after "feedDetails" to form this panel's element id.
            html.append(getActivityId());
            html.append("\" class=\"eventDetailsPanel\">"); //$NON-NLS-1$

            html.append("<table border=\"0\">"); //$NON-NLS-1$
            html.append("<tbody>"); //$NON-NLS-1$

            // Medium date with short time; the formatted timestamp appears in the last row of the
            // details table.
            DateFormat format = RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            String eventTime = format.format(getTimestamp());
            // user icon
            String serverRequestPath = RestUtils.getServerBaseURL();
            // The user's image link is resolved against the server base URL so the img src is an
            // absolute URL.
            User userForIcon = RestUtils.getUser(getUser(), serverRequestPath);
            String userIconURL = JAXBLinksUtil.createURL(serverRequestPath, userForIcon.getImageURL(), true);

            String iconStyleClass = null;
            String voteResult = null;

            // A type other than these three, or a 740 choice matching neither approve nor reject,
            // leaves both values null, and they are then appended as the text "null".
            switch (activityTypeId) {
            case 755:
                iconStyleClass = "withdrawVote"; //$NON-NLS-1$
                // Reset and withdraw share the withdrawVote style class and differ only in their
                // message text.
                voteResult = CoreMessages.getString("lifecycle.message.resetVotes"); //$NON-NLS-1$
                break;
            case 750:
                iconStyleClass = "withdrawVote"; //$NON-NLS-1$
                voteResult = CoreMessages.getString("lifecycle.message.withdrawVote"); //$NON-NLS-1$
                break;
            case 740:
                // Type 740 is the only case that reads the vote choice; the other two cases ignore
                // it.
                if (getVoteChoice().equalsIgnoreCase(VoteChoice.APPROVE)) {
                    iconStyleClass = "approvedAsset"; //$NON-NLS-1$
                    voteResult = CoreMessages.getString("lifecycle.message.voteApproved"); //$NON-NLS-1$
                } else if (getVoteChoice().equalsIgnoreCase(VoteChoice.REJECT)) {
                    iconStyleClass = "rejectedAsset"; //$NON-NLS-1$
                    voteResult = CoreMessages.getString("lifecycle.message.voteRejected"); //$NON-NLS-1$
                }
                break;
            }

            // picture column of table
            html.append("<tr>"); //$NON-NLS-1$
            // HTML rendering layout issue here. need this fixed width div to force width to always be 64px icon in table
            // cell
            html.append("<td width=\"66px\" valign=\"top\">"); //$NON-NLS-1$
            html.append("<div style=\"overflow: hidden; width: 70px;\">"); //$NON-NLS-1$

            html.append("<img height=\"64\" width=\"64\" alt=\""); //$NON-NLS-1$
            // The user name is HTML-encoded before going into the alt attribute.
            html.append(EncodingUtilities.htmlEncodeString(getUser().getName()));
            html.append("\" src=\""); //$NON-NLS-1$
            html.append(userIconURL);
            html.append("\">"); //$NON-NLS-1$

            // close fixed width div
            html.append("</div>"); //$NON-NLS-1$
            html.append("</td>"); //$NON-NLS-1$

            // activity event details column of table
            html.append("<td valign=\"top\">"); //$NON-NLS-1$

            // start details table
            html.append("<table style=\"width: 100%; table-layout: fixed;\">"); //$NON-NLS-1$
            html.append("<tbody>"); //$NON-NLS-1$

            // heading
            html.append("<tr>"); //$NON-NLS-1$
            html.append("<td style=\"padding-bottom: 10px;\">"); //$NON-NLS-1$
            html.append("<span>"); //$NON-NLS-1$
            CoreUtilities.getUserRenderingLinkHTML(getUser(), html);
            html.append("</span>"); //$NON-NLS-1$
            html.append("</td>"); //$NON-NLS-1$
            html.append("</tr>"); //$NON-NLS-1$

            // event description
            html.append("<tr>"); //$NON-NLS-1$
            html.append("<td style=\"padding-bottom: 8px;\">"); //$NON-NLS-1$

            html.append("<span class=\""); //$NON-NLS-1$
            // The style class comes only from the constants assigned above, so it is appended
            // without encoding.
            html.append(iconStyleClass);
            html.append("\">"); //$NON-NLS-1$
            // Message text is looked up without a locale, unlike the locale-aware outputs above.
            html.append(voteResult);
            html.append("</span>"); //$NON-NLS-1$

            // comments
            if (getComment() != null && getComment().length() > 0) {
                // The pre element keeps the comment's line breaks, and display inline keeps it on
                // the same line as the vote result.
                html.append("<span><pre class=\"collaborationComment\" style=\"display: inline\">"); //$NON-NLS-1$
                // The comment is user-entered text, so it is HTML-encoded before insertion.
                html.append(EncodingUtilities.htmlEncodeString(getComment()));
                html.append("</pre></span>"); //$NON-NLS-1$
            }

            html.append("</td>"); //$NON-NLS-1$
            html.append("</tr>"); //$NON-NLS-1$

            // time
            html.append("<tr>"); //$NON-NLS-1$
            html.append("<td>"); //$NON-NLS-1$
            html.append("<span class=\"deemphasized\">"); //$NON-NLS-1$
            // The timestamp formatted earlier is shown in a de-emphasized style.
            html.append(eventTime);
            html.append("</span>"); //$NON-NLS-1$
            html.append("</td>"); //$NON-NLS-1$
            html.append("</tr>"); //$NON-NLS-1$

            // end details table
            html.append("</tbody>"); //$NON-NLS-1$
            html.append("</table>"); //$NON-NLS-1$

            // end event details column of table
            html.append("</td>"); //$NON-NLS-1$
            html.append("</tr>"); //$NON-NLS-1$

            // end outer table
            html.append("</tbody>"); //$NON-NLS-1$
            html.append("</table>"); //$NON-NLS-1$

            // end details panel
            html.append("</div>"); //$NON-NLS-1$

            // Cached in feedDetails, so every later call returns this same markup.
            feedDetails = html.toString();
        }

        return feedDetails;
    }

}
