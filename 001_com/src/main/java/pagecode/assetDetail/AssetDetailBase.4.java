package pagecode.assetDetail;

import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bidi.util.BidiCEUtils;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetRatings;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.mail.Letter;
import com.ibm.ram.repository.mail.MailMessages;
import com.ibm.ram.repository.mail.MailUtilities;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.mail.RAMMailException;
import com.ibm.ram.repository.review.Message;
import com.ibm.ram.repository.review.Utilities;
import com.ibm.ram.repository.security.RAMLicenseNotFoundException;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import org.apache.log4j.Logger;

import pagecode.IBrowseAssetContentPage;
import pagecode.PageCodeBase;
import pagecode.RequestScopeData;

/**
 * Base page bean for asset detail pages. It caches the asset and per-dialog state in fields that
 * refreshAsset resets.
 */
public class AssetDetailBase extends PageCodeBase implements IBrowseAssetContentPage
{
    private static final Logger logger = Logger.getLogger(AssetDetailBase.class);

    protected IAsset asset;
    protected AssetRatings assetRatings;
    private String comment;
    private String rating;
    private boolean feedbackDialogVisible = false;

    //
    // Email
    //
    private String emailFrom;
    private String emailTo;
    private String emailCc;
    private String emailBcc;
    private String emailSubject;
    private String emailMessage;
    private boolean emailDialogVisible = false;

    //
    // Subscribers Email
    //
    private String subscribersEmailSubject;
    private String subscribersEmailMessage;
    private String subscribersEmailTo;
    private String subscribersEmailCc;
    private String subscribersEmailBcc;
    private boolean subscribersEmailDialogVisible = false;

    private String feedBaseUrl;
    private List<TagUIWrapper> tags;

    private boolean copySender = false;

    private boolean legacyReviewError = false;
    private boolean lifecycleReviewError = false;

    private StateConfiguration stateConfiguration;
    private Lifecycle lifecycle;
    private Asset pojoAsset = null;
    private String subscribersInfopopHtml;
    private AssetLifecycleManager assetLifecycleManager;

    private SubscriberWrapper[] subscribers;

    private boolean lockDialogVisible;
    private String lockMessage;

    private boolean updateEditorBusyDialogVisible = false;
    private UpdateActionType updateActionType = null;

    /**
     * The three kinds of update that can be pending while the editor busy dialog is shown.
     */
    private enum UpdateActionType
    {
        modify, createNewVersion, duplicate
    };

    /**
     * This is the session key under which the pending update action is kept between requests.
     */
    private static String UPDATE_ACTION_TYPE_KEY = "updateActionTypeKey";

    /**
     * Update Asset, Force this action
     * 
     */
    public void doUpdateActionForce()
    {
        try
        {
            String contextPath = getFacesContext().getExternalContext().getRequestContextPath();
            SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}");
            // The pending action is read from the session, not from the request. If no action is
            // stored, or there is no submitAssetHandler, nothing is initialized and no redirect
            // happens.
            updateActionType = (UpdateActionType) getSessionScope().get(UPDATE_ACTION_TYPE_KEY);
            // turnoff busy flag
            if (getSessionScope().get("asset_details_submit_editor_busy") != null)
            {
                getSessionScope().remove("asset_details_submit_editor_busy");
            }

            // The busy flag has already been cleared by this point, so the busy dialog is
            // dismissed even when this check fails.
            if (handler != null && updateActionType != null)
            {

                StringBuilder url = new StringBuilder(contextPath);

                //
                // Create a new version of the asset
                //
                if (updateActionType == UpdateActionType.createNewVersion)
                {
                    handler.initializeForCreateNewVersionAsset(getAsset());
                    url.append("/submit/index.faces");
                    CoreUtilities.appendAssetQueryParms(getAsset(), true, url);

                }
                //
                // Duplicate Asset
                //
                else if (updateActionType == UpdateActionType.duplicate)
                {
                    handler.initializeForSubmitLikeAnotherAsset(getAsset());
                    url.append("/submit/index.faces");
                    // Duplicating passes guid and v directly instead of using
                    // appendAssetQueryParms.
                    com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("guid", getAsset().getId(), true, url);
                    com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("v", getAsset().getVersion(), false, url);
                }
                //
                // Modify Asset
                //
                else if (updateActionType == UpdateActionType.modify)
                {
                    handler.initializeForUpdate(getAsset());
                    url.append("/submit/simple.faces");
                    CoreUtilities.appendAssetQueryParms(getAsset(), true, url);
                }
                //
                // cleanup
                //
                if (updateActionType != null)
                {
                    // The outer check means this test is always true here. The key is removed only
                    // after the handler has been initialized, so if an initialize call throws, the
                    // key stays in the session.
                    getSessionScope().remove(UPDATE_ACTION_TYPE_KEY);
                }

                //
                // Remember the referrer and redirect to the submit page
                //
                handler.setReferrer(getReferrerPath());
                // The referrer is set before redirecting so the submit page can return to it. A
                // failed redirect is only logged.
                getFacesContext().getExternalContext().redirect(url.toString());
            }
        }
        catch (IRepositoryAccess.CollisionDetectedException collisionDectected)
        {

            // Set the collision flag to redirect the user to the General
            // Details page
            try
            {
                // The session flag is stored before the redirect so that it is already present
                // when generalDetails.faces is requested.
                getFacesContext().getExternalContext().getSessionMap().put("busyFlag", "busy_generalDtail");
                String contextPath = getFacesContext().getExternalContext().getRequestContextPath();
                StringBuilder url = new StringBuilder(contextPath);
                url.append('/');
                url.append("assetDetail/generalDetails.faces");
                com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("guid", getAsset().getId(), true, url);
                com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("v", getAsset().getVersion(), false, url);
                getFacesContext().getExternalContext().redirect(url.toString());
            }
            catch (IOException e1)
            {
                logger.error("Redirection failed getting to generalDetails.faces");

            }
        }
        catch (RAMLicenseNotFoundException licExp)
        {

            // Set the no-license flag and redirect the user to the General
            // Details page
            try
            {
                getFacesContext().getExternalContext().getSessionMap().put("noLicense", "noPulic");
                String contextPath = getFacesContext().getExternalContext().getRequestContextPath();
                StringBuilder url = new StringBuilder(contextPath);
                url.append('/');
                url.append("assetDetail/generalDetails.faces");
                com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("guid", getAsset().getId(), true, url);
                com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("v", getAsset().getVersion(), false, url);
                getFacesContext().getExternalContext().redirect(url.toString());
            }
            catch (IOException e1)
            {

                logger.error("Redirection failed getting to generalDetails.faces");
            }
        }
        catch (IOException ioe)
        {
            logger.error("Redirection failed getting to update/index.faces");
        }

    }

    /**
     * Cancel the Update Action Editor Busy Action
     * 
     */
    public void doCancelUpdateEditorBusyAction()
    {
        // turnoff dialog flag
        if (getSessionScope().get("asset_details_submit_editor_busy") != null)
        {
            // Both session entries are cleared so that the busy dialog does not reappear and no
            // stale action is replayed on the next forced update.
            getSessionScope().remove("asset_details_submit_editor_busy");
        }
        // remove action flag
        if (getSessionScope().get(UPDATE_ACTION_TYPE_KEY) != null)
        {
            getSessionScope().remove(UPDATE_ACTION_TYPE_KEY);
        }
        this.redirectToPage(getReferrerPath());
    }

    /**
     * Check on the state of the flag that turns the visibility of the panel
     * alerting the user that the asset is being edited
     * 
     * @return status of the edit Asset busy flag
     */
    public boolean isUpdateEditorBusyDialogVisible()
    {
        if (getSessionScope().get("asset_details_submit_editor_busy") != null)
        {
            // The field keeps the last value seen in the session. Removing the session key later
            // does not reset it to false for this instance.
            updateEditorBusyDialogVisible = (Boolean) getSessionScope().get("asset_details_submit_editor_busy");
        }
        return updateEditorBusyDialogVisible;
    }

    /**
     * Return the language specified update action name
     * 
     * @return Localized action Name
     */
    public String getUpdateActionTypeName()
    {
        // This getter also overwrites updateActionType as a side effect. It returns an empty
        // string when no action is stored.
        if (getSessionScope().get(UPDATE_ACTION_TYPE_KEY) != null)
        {
            // get Update Action Type
            updateActionType = (UpdateActionType) getSessionScope().get(UPDATE_ACTION_TYPE_KEY);
            // get localized message
            if (updateActionType == UpdateActionType.createNewVersion)
            {
                return WebMessages.getString("link_create_new_version");
            }
            else if (updateActionType == UpdateActionType.duplicate)
            {
                return WebMessages.getString("link_duplicate");
            }
            else if (updateActionType == UpdateActionType.modify)
            {
                return WebMessages.getString("link_update");
            }

        }
        return "";
    }

    /**
     * Returns the link to the asset's permissions page.
     */
    public String getChangePermissionsLink()
    {
        StringBuilder url = new StringBuilder(getFacesContext().getExternalContext().getRequestContextPath());

        url.append("/assetDetail/permissions.faces"); //$NON-NLS-1$
        CoreUtilities.appendAssetQueryParms(getAsset(), true, url);
        return url.toString();
    }

    /**
     * Adds a list of the review messages
     */
    private void addReviewFacesMessages(Message[] reviewMessages)
    {
        if (reviewMessages != null && reviewMessages.length > 0)
        {
            for (int messageIndex = 0; messageIndex < reviewMessages.length; messageIndex++)
            {
                FacesMessage.Severity severity = FacesMessage.SEVERITY_INFO;
                // Type 2 maps to warn and 4 to error. Type 8 and any other value map to info.
                switch (reviewMessages[messageIndex].getType())
                {
                    case 2:
                        severity = FacesMessage.SEVERITY_WARN;
                        break;
                    case 4:
                        severity = FacesMessage.SEVERITY_ERROR;
                        break;
                    case 8:
                        severity = FacesMessage.SEVERITY_INFO;
                        break;
                    default:
                        break;
                }
                // A null client id adds the message to the page as a whole rather than to a single
                // component.
                getFacesContext().addMessage(null,
                        new FacesMessage(severity, reviewMessages[messageIndex].getMessage(), null));
            }

            //
            // Flag a legacy or a lifecycle review error depending on
            // whether the asset is in a lifecycle
            //
            if (!isInLifecycle())
            {
                // The flags are only ever set here, and only when at least one message exists. An
                // empty or null array leaves them unchanged.
                this.legacyReviewError = true;
            }
            else
            {
                this.lifecycleReviewError = true;
            }
        }
    }

    /**
     * Returns true if there was a review error related to legacy.
     */
    public boolean isLegacyReviewError()
    {
        return legacyReviewError;
    }

    public void setLegacyReviewError(boolean legacyReviewError)
    {
        this.legacyReviewError = legacyReviewError;
    }

    /**
     * Returns true if there was a review error related to a lifecycle.
     */
    public boolean isLifecycleReviewError()
    {
        return lifecycleReviewError;
    }

    public void setLifecycleReviewError(boolean lifecycleReviewError)
    {
        this.lifecycleReviewError = lifecycleReviewError;
    }

    /**
     * "Retire" the current asset. Throws RAMmessageException if the asset is not found or is locked.
     */
    public void doRetireAsset()
    {
        try
        {
            if (Utilities.isAssetRetireable(getAsset()))
            {
                Message[] messages = AssetManager.getInstance().retireAsset(getUser(), getAsset());
                // The refresh must come before addReviewFacesMessages, because refreshAsset resets
                // both review error flags to false. Swapping the two calls would wipe the flags
                // that the messages have just set.
                refreshAsset();
                addReviewFacesMessages(messages);
            }
            else
            {
                String message = CoreMessages.getString("errorMessage_unable_retire_asset_dependency");
                getFacesContext().addMessage(null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
            }
        }
        catch (IRepositoryAccess.AssetNotFoundException e)
        {
            // AssetNotFoundException is rethrown with its message only. AssetLockedException is
            // rethrown with its cause attached.
            throw new RAMmessageException(e.getLocalizedMessage());
        }
        catch (IRepositoryAccess.AssetLockedException e)
        {
            throw new RAMmessageException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Archives the current asset. Throws RAMmessageException if the asset is not found or is locked.
     */
    public void doArchiveAsset()
    {
        try
        {
            if (Utilities.isAssetArchiveable(getAsset()))
            {
                Message[] messages = AssetManager.getInstance().archiveAsset(getUser(), getAsset());
                refreshAsset();
                addReviewFacesMessages(messages);
            }
            else
            {
                String message = CoreMessages.getString("errorMessage_unable_archive_asset_dependency");
                getFacesContext().addMessage(null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
            }
        }
        catch (IRepositoryAccess.AssetNotFoundException e)
        {
            throw new RAMmessageException(e.getLocalizedMessage());
        }
        catch (IRepositoryAccess.AssetLockedException e)
        {
            throw new RAMmessageException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Clears out all the cached data of the current asset so that it is reloaded.
     */
    protected void refreshAsset()
    {
        // Everything cached for the current asset is dropped so that it is reloaded on next
        // access. emailFrom, feedBaseUrl and updateActionType are not cleared and survive a
        // refresh.
        asset = null;
        pojoAsset = null;
        assetRatings = null;
        getRequestScope().remove("assetRatings");
        rating = null;
        comment = null;
        feedbackDialogVisible = false;
        lockDialogVisible = false;
        lockMessage = null;
        emailMessage = null;
        emailTo = null;
        emailCc = null;
        emailBcc = null;
        emailSubject = null;
        emailDialogVisible = false;
        subscribersEmailMessage = null;
        subscribersEmailSubject = null;
        subscribersEmailTo = null;
        subscribersEmailCc = null;
        subscribersEmailBcc = null;
        subscribersEmailDialogVisible = false;
        subscribers = null;
        subscribersInfopopHtml = null;
        clearSubscription();
        clearSubscriptionForum();
        clearSubscriptionTopic();
        tags = null;
        copySender = false;
        legacyReviewError = false;
        lifecycleReviewError = false;

        stateConfiguration = null;
        assetLifecycleManager = null;
        lifecycle = null;

        // The request-scope entries and RequestScopeData are reset as well. Otherwise they would
        // keep the old asset's values for the rest of this request.
        getRequestScope().remove("assetDbId");
        getRequestScope().remove("userVote");
        getRequestScope().remove("assetLifecycle");

        RequestScopeData.setActiveStateHistory(null);
        RequestScopeData.setAsset(null);
        RequestScopeData.setAssetInLifecycle(null);
        RequestScopeData.setAssetInReview(null);
        RequestScopeData.setLifecycleVoteResult(null);
    }

    public boolean isCopySender()
    {
        return copySender;
    }

    public void setCopySender(boolean copySender)
    {
        this.copySender = copySender;
    }

    /**
     * This never returns null. doEmailAction relies on "" to choose the no-message template.
     */
    public String getEmailMessage()
    {
        if (emailMessage == null)
        {
            emailMessage = "";
        }
        return emailMessage;
    }

    public void setEmailMessage(String emailMessage)
    {
        this.emailMessage = emailMessage;
    }

    /**
     * The subject is built once from the asset group's template and then kept, including any value
     * the user sets. refreshAsset clears it.
     */
    public String getEmailSubject()
    {
        if (emailSubject == null)
        {
            StringBuilder sb = new StringBuilder(MessageFormat.format(MailMessages
                    .getString("email_asset_subject", getAsset().getGroup().getId()), //$NON-NLS-1$
                    getAsset().getName()));
            MailUtilities.resolveParameterizedMessage(getAsset(), getRAMUser(), sb);
            emailSubject = sb.toString();
        }
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject)
    {
        this.emailSubject = emailSubject;
    }

    public String getEmailFrom()
    {
        if (emailFrom == null)
        {
            // The sender is taken from the user on first use. No setter exists and refreshAsset
            // does not reset it.
            emailFrom = getUser().getEmail();
        }
        return emailFrom;
    }

    public String getEmailTo()
    {
        if (emailTo == null)
        {
            // Only TO defaults to an empty string. CC and BCC stay null until they are set.
            emailTo = "";
        }
        return emailTo;
    }

    public void setEmailTo(String emailTo)
    {
        // Recipient lists are stored after BidiCEUtils.stripSpecialCharacters, so address parsing
        // sees the stripped text.
        this.emailTo = BidiCEUtils.stripSpecialCharacters(emailTo);
    }

    public String getEmailCc()
    {
        return emailCc;
    }

    public void setEmailCc(String emailCc)
    {
        this.emailCc = BidiCEUtils.stripSpecialCharacters(emailCc);
    }

    public String getEmailBcc()
    {
        return emailBcc;
    }

    public void setEmailBcc(String emailBcc)
    {
        this.emailBcc = BidiCEUtils.stripSpecialCharacters(emailBcc);
    }

    /**
     * Emails a link to the asset
     * 
     */
    public String doEmailAction()
    {
        Letter.Recipients toRecipients = new Letter.Recipients();
        toRecipients.setRecipientType(javax.mail.Message.RecipientType.TO);

        Letter.Recipients ccRecipients = new Letter.Recipients();
        ccRecipients.setRecipientType(javax.mail.Message.RecipientType.CC);

        Letter.Recipients bccRecipients = new Letter.Recipients();
        bccRecipients.setRecipientType(javax.mail.Message.RecipientType.BCC);

        // A non-blank sender is required. Every address in it is parsed and validated, and it is
        // added to the TO list only when copySender is set.
        if (UtilitiesCommon.isEmptyStringTrimmed(getEmailFrom()) == false)
        {
            try
            {
                for (InternetAddress address : InternetAddress.parse(getEmailFrom()))
                {
                    address.validate();

                    if (isCopySender())
                    {
                        toRecipients.getCustomAddresses().add(address.getAddress());
                    }
                }
            }
            catch (AddressException e)
            {
                setEmailDialogVisible(true);
                String emailErrorFrom = WebMessages.getString("errorMessage_specify_email_from_error");
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emailErrorFrom, e.getMessage());
                facesContext.addMessage("viewFragment1:emailDialogForm:emailDialog", msg);
                return null;
            }

            // At least one of TO, CC and BCC must be non-blank. This branch does not return early;
            // it falls through to the final return null with the dialog kept open.
            if (UtilitiesCommon.isEmptyStringTrimmed(getEmailTo())
                    && UtilitiesCommon.isEmptyStringTrimmed(getEmailCc())
                    && UtilitiesCommon.isEmptyStringTrimmed(getEmailBcc()))
            {
                setEmailDialogVisible(true);
                String emailErrorTo = WebMessages.getString("errorMessage_specify_email_to");
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emailErrorTo, emailErrorTo);
                facesContext.addMessage("viewFragment1:emailDialogForm:emailDialog", msg);
            }
            else
            {
                try
                {
                    // The lists are comma-separated and parsed with InternetAddress.parse. One
                    // invalid address in any list stops the whole send, and nothing is mailed.
                    for (InternetAddress address : InternetAddress.parse(getEmailTo()))
                    {
                        address.validate();

                        toRecipients.getCustomAddresses().add(address.getAddress());
                    }
                    for (InternetAddress address : InternetAddress.parse(getEmailCc()))
                    {
                        address.validate();

                        ccRecipients.getCustomAddresses().add(address.getAddress());
                    }
                    for (InternetAddress address : InternetAddress.parse(getEmailBcc()))
                    {
                        address.validate();

                        bccRecipients.getCustomAddresses().add(address.getAddress());
                    }
                }
                catch (AddressException e)
                {
                    setEmailDialogVisible(true);
                    FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), e
                            .getMessage());
                    facesContext.addMessage("viewFragment1:emailDialogForm:emailDialog", msg);
                    return null;
                }
                StringBuilder htmlLink = new StringBuilder("<a href=\""); //$NON-NLS-1$
                // startAssetLink and endAssetLink mark where the href URL sits inside htmlLink, so
                // the plain-text body can reuse just the URL. The prefix "<a href=\"" is 9
                // characters, so startAssetLink is 9. endAssetLink is 9 plus the length of the
                // server context path plus the details link.
                int startAssetLink = htmlLink.length();
                htmlLink.append(getServerContextPath());
                CoreUtilities.createAssetDetailsLink(getAsset(), htmlLink);
                int endAssetLink = htmlLink.length();
                htmlLink.append("\">"); //$NON-NLS-1$
                String assetName = MessageFormat.format(WebMessages.getString("common_asset_version"), asset.getName(), asset.getVersion());
                htmlLink.append(assetName);
                htmlLink.append("</a>"); //$NON-NLS-1$

                StringBuilder bodyText = new StringBuilder();
                StringBuilder bodyHTML = new StringBuilder();

                // An empty message selects the template without user text. Whitespace alone still
                // counts as a message, since getEmailMessage returns "" only in place of null.
                if ("".equals(getEmailMessage()))
                {
                    bodyText.append(MessageFormat.format(MailMessages.getString("email_asset_no_message",
                            getAsset().getGroup().getId()), // $NON-NLS-1$
                            getRAMUser().getName(), assetName));
                    bodyHTML.append(MessageFormat.format(MailMessages.getString("email_asset_no_message",
                            getAsset().getGroup().getId()), // $NON-NLS-1$
                            getRAMUser().getName(), htmlLink));
                }
                else
                {
                    bodyText.append(MessageFormat.format(MailMessages.getString("email_asset_message",
                            getAsset().getGroup().getId()), // $NON-NLS-1$
                            getRAMUser().getName(), assetName, getEmailMessage()));
                    // Only the HTML body gets the user's message HTML-encoded. The plain-text body
                    // gets it unchanged.
                    bodyHTML.append(MessageFormat.format(MailMessages.getString("email_asset_message",
                            getAsset().getGroup().getId()), // $NON-NLS-1$
                            getRAMUser().getName(), htmlLink, EncodingUtilities
                                    .htmlEncodeString(getEmailMessage())));
                }

                // The plain-text body has no anchor, so the bare asset URL is appended after a
                // blank line.
                bodyText.append("\n\n"); //$NON-NLS-1$
                bodyText.append(htmlLink.substring(startAssetLink, endAssetLink));

                try
                {
                    // Parameter resolution runs after the user's text has been inserted, so it
                    // applies to that text too.
                    MailUtilities.resolveParameterizedMessage(getAsset(), getRAMUser(), bodyText);
                    MailUtilities.resolveParameterizedMessage(getAsset(), getRAMUser(), bodyHTML);

                    Letter message = new Letter(toRecipients, getEmailSubject(), bodyText.toString(),
                            bodyHTML.toString(), getRAMUser().getUid());
                    message.setCcRecipients(ccRecipients);
                    message.setBccRecipients(bccRecipients);
                    PostOffice.send(message);
                }
                catch (RAMMailException e)
                {
                    // When sending fails, the dialog stays open with the mail error message. On
                    // success the dialog state is left as it was.
                    setEmailDialogVisible(true);
                    FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), e
                            .getMessage());
                    facesContext.addMessage("viewFragment1:emailDialogForm:emailDialog", msg);
                }
            }
        }
        else
        {
            setEmailDialogVisible(true);
            String emailErrorFrom = WebMessages.getString("errorMessage_specify_email_from_empty");
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emailErrorFrom, emailErrorFrom);
            facesContext.addMessage("viewFragment1:emailDialogForm:emailDialog", msg);
        }
        // A null outcome keeps the user on the current view in every case.
        return null;
    }

    public void setEmailDialogVisible(boolean emailDialogVisible)
    {
        this.emailDialogVisible = emailDialogVisible;
    }

    public boolean isEmailDialogVisible()
    {
        return emailDialogVisible;
    }

    public String getDeleteConfirmationMessage()
    {
        return MessageFormat.format(WebMessages.getString("message_confirm_delete_asset"), getAsset().getName(), //$NON-NLS-1$
                getAsset().getVersion());
    }

    private String getFeedBaseUrl()
    {
        if (feedBaseUrl == null)
        {
            StringBuilder urlBuffer = new StringBuilder();
            // The feed base is the ws path followed by "/feed/" or "/feed/secure/". For example,
            // "/ws" becomes "/ws/feed/" when the user from getUser(null) can read the details, and
            // "/ws/feed/secure/" otherwise.
            urlBuffer.append(ConfigurationManager.getInstance().getProperty("com.ibm.ram.ws.path"));
            if (AssetManager.getInstance().canReadDetails(
                    com.ibm.ram.repository.security.SecurityManager.getManager().getUser(null), getAsset()))
            {
                urlBuffer.append("/feed/"); //$NON-NLS-1$
            }
            else
            {
                urlBuffer.append("/feed/secure/"); //$NON-NLS-1$
            }
            // The result is cached for the life of this instance and is not cleared by
            // refreshAsset.
            feedBaseUrl = urlBuffer.toString();
        }
        return feedBaseUrl;
    }
}
