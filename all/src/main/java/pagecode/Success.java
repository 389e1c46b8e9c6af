package pagecode;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bidi.util.BidiCEUtils;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.IAssetActivity;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.mail.Letter;
import com.ibm.ram.repository.mail.MailMessages;
import com.ibm.ram.repository.mail.MailUtilities;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.mail.RAMMailException;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.jsf.Utilities;

import java.text.MessageFormat;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Success page
 */
public class Success extends PageCodeBase {
	private String transactionType;
	private Forum[] forums;
	private Subscription subscription;
	private String subName;
	private SubscriptionFrequency subFrequency;
	private String frequencyName;
	private List subscriptionFrequencies;
	private Boolean currentSubscribed;
	private String emailFrom;
	private String emailTo;
	private String emailSubject;
	private String emailMessage;
	private boolean copySender ;
	private int pending = -1;
	private int errors = -1;
	private int warnings = -1;
	private int compliant = -1;
	private int totalPolicies = -1;
	private String overallComplianceMessage = "";
	
	public static final String TYPE_SUBMIT = "submit";
	public static final String TYPE_UPDATE = "update";
	public static final String TYPE_PUBLISHED = "publish";
	public static final String NAME_PARAM = "name";
	public static final String TYPE_PARAM = "type";
	public IAsset asset;
	
	//determine if user has entitlement rights to asset
	private boolean userEntitled = true;
	private Boolean policiesCompliant;
	private IAsset otherAsset;
	private boolean otherAssetRetrieved;

	public Success() {
		super();
		copySender = false;
		IAsset messageAsset;
		//if user doesn't have entitlement to the asset to which the message applies, than show an insufficient rights error message
		try {
			messageAsset = getAsset();
		} catch (RAMEntitlementException e) {
			userEntitled = false;
			String guid = getRAMContext("guid");
			String version = getRAMContext("v");
			boolean submission = Boolean.valueOf(getRAMContext("submission"));
			//now get the asset to be used in formulating the message
			try {
				messageAsset = AssetManager.getInstance().getAsset(getRepositoryAdmin(), guid, version, submission);
			} catch (IRepositoryAccess.AssetNotFoundException anfe) {
				throw new RAMmessageException(anfe.getLocalizedMessage());
			}			
		}		
		initSuccessMessage(messageAsset);
	}
	
	/**
	 * Looks up the appropriate message from the message bundle and adds it as a FacesMessage.
	 * Message differs according to transaction type (submit or update) parameter value.
	 *  Checks if any policies were in error, or had warnings, and 
	 *  uses a different message if there were any.
	 *  If the user doesn't have entitlement to right to view the asset, then uses a message saying that
	 *  although the transaction was successful, the user may not have rights to view it. 
	 * @param messageAsset the IAsset used to create the message.
	 */
	private void initSuccessMessage(IAsset messageAsset) {
		
		if (userEntitled) {
			
			boolean policyError = false;
			boolean policyWarn = false;
			//numPoliciesFail & numPoliciesWarn are initialized only on demand
			policyError =  getNumPoliciesFail()>0;
			policyWarn =   getNumPoliciesWarn()>0;

			if (policyError || policyWarn) {
			    FacesMessage.Severity severity = policyError ? FacesMessage.SEVERITY_ERROR : FacesMessage.SEVERITY_WARN;
				if (TYPE_SUBMIT.equals(getSuccessType())) {
						getFacesContext().addMessage(null, new FacesMessage(severity, MessageFormat.format(
							WebMessages.getString("message_asset_submit_successful_policy"), //$NON-ASAP
							getName()), null));
				} else if (TYPE_UPDATE.equals(getSuccessType())) {
					getFacesContext().addMessage(null, new FacesMessage(severity, MessageFormat.format(
							WebMessages.getString("message_asset_modify_successful_policy"), //$NON-ASAP
							getName()), null));
				}				
			} else {
				//message success, with message that asset is now in a different lifecycle state
				if (TYPE_SUBMIT.equals(getSuccessType())) {
					getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, MessageFormat.format(
							WebMessages.getString(UtilitiesCommon.isEmptyString(getAsset().getStateStr()) ? "success_submit" : "message_asset_submit_successful"), //$NON-ASAP
							getName(), getAsset().getStateStr()), null));
				} else if (TYPE_UPDATE.equals(getSuccessType())){
					getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, MessageFormat.format(
							WebMessages.getString("message_asset_modify_successful"), //$NON-ASAP
							getName()), null));
				}				
			}
		} else {
			if (TYPE_SUBMIT.equals(getSuccessType())) {
				getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(
						WebMessages.getString("message_asset_submit_successful_not_entitled"), //$NON-ASAP
						messageAsset.getName(), messageAsset.getStateStr()), null));
			} else if (TYPE_UPDATE.equals(getSuccessType())){
				getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(
						WebMessages.getString("message_asset_modify_successful_not_entitled"), //$NON-ASAP
						messageAsset.getName(), messageAsset.getStateStr()), null));
				}
		}
	}
	
	
	public IAsset getAsset() {
		if (asset == null && userEntitled) {
			asset = getRAMAsset();
		}
		return asset;
	}

	/*
	 * Determines the main asset of the request scoped Asset.
	 * @return the other asset if this is a submission asset, otherwise this asset; null if there is no asset.
	 */
	public IAsset getMainAsset() {
		if (getAsset() != null) {
			if (getAsset().isSubmissionAsset()) {
				return getOtherAsset();
			}
			return getAsset();
		}
		return null;
	}

	/*
	 * Determines the asset to retrieve forums by.  For the success page, this is determined by 
	 * retrieving the main asset.
	 * @return the asset whose forums will be retrieved in this backing bean
	 */
	public IAsset getForumAsset()
	{
		return getMainAsset();
	}

	/*
	 * Retrieves the other asset.  This is the main asset if this is a submission asset or 
	 * the submission asset if a submission is pending on this asset.  Otherwise, or if it
	 * can't be retrieved, it will be null. 
	 */
	public IAsset getOtherAsset() {
		if (!otherAssetRetrieved) {
			IAsset thisAsset = getAsset();
			if (thisAsset != null) {
				if (thisAsset.isSubmissionPending()) {
					try {
						otherAsset = AssetManager.getInstance().getAsset(getRAMUser(), thisAsset.getSubmissionAssetIndentification());
					} catch (IRepositoryAccess.AssetNotFoundException anfe) {
						//ignore exception - probably just means submission wasn't available
						
					} catch (RAMEntitlementException re) {
						//ignore exception - can't see the asset
					}
				} else if (thisAsset.isSubmissionAsset()) {
					try {
						otherAsset = AssetManager.getInstance().getAsset(getRAMUser(), thisAsset.getMainAssetIdentification());
					} catch (IRepositoryAccess.AssetNotFoundException anfe) {
						//ignore exception - probably just means main asset wasn't available
						
					} catch (RAMEntitlementException re) {
						//ignore exception - can't see the asset
					}
				}
			}
			otherAssetRetrieved = true;
		}
		return otherAsset;
	}

	public String getSuccessType() {
			if (transactionType == null) {
				transactionType = getRAMContext(TYPE_PARAM);
			}
			return transactionType;
	}

	public String getDisplayMessage() {
		String type = null;
		if (TYPE_SUBMIT.equals(transactionType)) {
			type = "success_submit";
		} else if (TYPE_PUBLISHED.equals(transactionType)) {
			type = "success_publish";
		} else { 
			type = "success_update";
		}

		return MessageFormat.format(WebMessages.getString(type), getName());
	}
	
	public String getName() {
		return getAsset().getName();
	}
	
	public String getVersion() {
		return getAsset().getVersion();
	}
	
	public String getGuid() {
		return getAsset().getId();
	}
	
	public boolean isSubmissionAsset() {
		return getAsset().isSubmissionAsset();
	}
	
	public String getLinkName() {
		return MessageFormat.format(WebMessages.getString("common_asset_version"),//$NON-ASAP
		 getName(), getAsset().getVersion());
	}
	
	public Forum[] getForums() {
		if (forums == null) {
			if (ForumManager.getInstance().canDiscuss(getRAMUser(),getForumAsset())){
				forums = ForumManager.getInstance().getAllForums(getForumAsset(), getRAMUser(), true);
			}
			else {
				forums = new Forum[0];
			}
		}
		return forums;
	}
	
	public Subscription getSubscription() {
		if (currentSubscribed == null && subscription == null) {
			try {
				subscription = SubscriptionManager.getInstance().getSubscription(getRAMUser(),getRAMUser(),getMainAsset());
				currentSubscribed = true;
			} catch (IRepositoryAccess.SubscriptionNotFoundException snfe) {
				currentSubscribed = false;
			}
		}
		return subscription;
	}

	public String getSubscriptionName() {
		if (subName == null) {
			if (getSubscription() != null) {
				subName = getSubscription().getName();
			} else {
				 subName = getName();
			}
		}
		return subName;
	}
	
	public void setSubscriptionName(String name) {
		subName = name;
	}

	public String getFrequencyName() {
		if (frequencyName == null) {
			if (getSubscription().getFrequency() == SubscriptionFrequency.DEFAULT_LITERAL) {
				frequencyName = MessageFormat.format(
						WebMessages.getString(SubscriptionFrequency.DEFAULT_LITERAL.getName()), 
						WebMessages.getString(getSubscription().getActualFrequency().getName()));
			} else {
				frequencyName = WebMessages.getString(subscription.getFrequency().getName());
			}
		}
		return frequencyName;
	}
	
	
	public SubscriptionFrequency getSubscriptionFrequency() {
		if (subFrequency == null) {
			if (getSubscription() != null) {
				subFrequency = getSubscription().getFrequency();
			} else {
				subFrequency = SubscriptionFrequency.DEFAULT_LITERAL;
			}
		}
		return subFrequency;
	}
	
	public void setSubscriptionFrequency(SubscriptionFrequency freq) {
		subFrequency = freq;
	}
	
	public List getSubscriptionFrequencies() {
		if (subscriptionFrequencies == null) {
			subscriptionFrequencies = Utilities.getSubscriptionFrequencies(getRAMUser(), true, true);
		}
		return subscriptionFrequencies;
	}
	
	public void doSubscribe() {
		if (!isCurrentlySubscribed()) {
			SubscriptionManager.getInstance().addAssetSubscription(getRAMUser(),getMainAsset(),getSubscriptionName(),getSubscriptionFrequency());
			currentSubscribed = null;
			subscription = null;
			subFrequency = null;
			frequencyName = null;
		}
	}

	public void doUnSubscribe() {
		if (isCurrentlySubscribed()) {
			SubscriptionManager.getInstance().removeSubscription(getRAMUser(),getSubscription());
			currentSubscribed = null;
			subscription = null;
			subFrequency = null;
			frequencyName = null;
		}
	}

	public boolean isCurrentlySubscribed() {
		if (currentSubscribed == null) {
			getSubscription();
		}
		return currentSubscribed;
	}
	
	/**
	 * Returns true if the user has elected to send a copy of the email to themselves.
	 * @return copySender the boolean true/false value of the checkbox on the web UI
	 */
	public boolean isCopySender() {
		return this.copySender;   
	}

	public void setCopySender(boolean copySender) {
		this.copySender = copySender;
	}	
	
	public String getEmailMessage() {
		if (emailMessage == null) emailMessage = "";//$NON-ASAP
		return emailMessage;
	}
	
	public void setEmailMessage(String emailMessage) {
		this.emailMessage = emailMessage;
	}
	
	public String getEmailSubject() {
		//create an initial subject line for the email composition page
		if (emailSubject == null) {
			StringBuilder sb = new StringBuilder(MessageFormat.format(MailMessages.getString("email_asset_subject", getAsset().getGroup().getId()), getAsset().getName()));
			MailUtilities.resolveParameterizedMessage(getAsset(),getRAMUser(),sb);
			emailSubject = sb.toString();
		}
		return emailSubject;
	}
	
	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}
	
	/**
	 * Get the email address of the from user.
	 * @return emailFrom the 'from' email value
	 */
	public String getEmailFrom() {
		if (emailFrom == null) emailFrom = getRAMUser().getEmail();
		return emailFrom;
	}
	
	/**
	 * Ignored, the ram user is always the from user
	 * @param emailFrom
	 */
	public void setEmailFrom(String emailFrom) {
	}
	
	/**
	 * Get the email address of "the 'to' address".  Does NOT return the email address of the ram user. 
	 * @return emailTo the 'to' email address 
	 */	
	public String getEmailTo() {
		if (emailTo == null) emailTo = "";//$NON-ASAP
		return emailTo;
	}
	
	/**
	 * Sets the email address of the 'to' address, with special characters stripped.
	 * @param emailTo the 'to' email address from the email sender page
	 */
	public void setEmailTo(String emailTo) {
		this.emailTo = BidiCEUtils.stripSpecialCharacters(emailTo);
	}
	
	public String doEmailAction() {
		Letter.Recipients recipients = new Letter.Recipients();
		if (!UtilitiesCommon.isEmptyStringTrimmed(getEmailTo())) {
			try {
				for (InternetAddress address: InternetAddress.parse(getEmailTo())) {
					recipients.getCustomAddresses().add(address.getAddress());
				}
				
				if (isCopySender()) {
	                if (!UtilitiesCommon.isEmptyString(getEmailFrom())) {
	                        recipients.getCustomAddresses().add(getEmailFrom());
	                }
	            } 
			} catch (AddressException e) {
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
						e.getMessage(), e.getMessage());
				facesContext.addMessage("emailForm:emailGroup", msg);
				return null;
			}
			StringBuilder htmlLink = new StringBuilder("<a href=\"");//$NON-ASAP
			int startAssetLink = htmlLink.length();
			htmlLink.append(getServerContextPath());
			CoreUtilities.createAssetDetailsLink(getAsset(), htmlLink);
			int endAssetLink = htmlLink.length();
			htmlLink.append("\">");
			String assetName = MessageFormat.format(WebMessages.getString("common_asset_version"),//$NON-ASAP
					asset.getName(), asset.getVersion());
			htmlLink.append(escapeHtml(assetName));
			htmlLink.append("</a>"); 
			StringBuilder bodyText = new StringBuilder();
			StringBuilder bodyHTML = new StringBuilder();
			if ("".equals(getEmailMessage())) //$NON-ASAP
				{
					bodyText.append(MessageFormat.format(MailMessages.getString("email_asset_no_message",
							getAsset().getGroup().getId()), getRAMUser().getName(), assetName));
					bodyHTML.append(MessageFormat.format(MailMessages.getString("email_asset_no_message", 
							getAsset().getGroup().getId()), escapeHtml(getRAMUser().getName()), htmlLink));
				} else 
				{
					bodyText.append(MessageFormat.format(MailMessages.getString("email_asset_message", 
							getAsset().getGroup().getId()), getRAMUser().getName(), assetName, getEmailMessage()));
					bodyHTML.append(MessageFormat.format(MailMessages.getString("email_asset_message",
							getAsset().getGroup().getId()), escapeHtml(getRAMUser().getName()), htmlLink, escapeHtml(getEmailMessage())));
				}
			bodyText.append("\n\n");//$NON-ASAP
			bodyText.append(htmlLink.substring(startAssetLink,endAssetLink));
			try {
				MailUtilities.resolveParameterizedMessage(getAsset(),getRAMUser(),bodyText);
				MailUtilities.resolveParameterizedMessage(getAsset(),getRAMUser(),bodyHTML);
				Letter message = new Letter(recipients,
											getEmailSubject(),
											bodyText.toString(),
											bodyHTML.toString(),
											getRAMUser().getUid());				
				PostOffice.send(message);
				setEmailMessage(null);
				setEmailTo(null);
				setEmailSubject(null);
				setCopySender(false);
				 
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
						WebMessages.getString("message_email_sent"), //$NON-ASAP
						WebMessages.getString("message_email_sent")); //$NON-ASAP
				facesContext.addMessage("emailForm:emailGroup", msg);

			} catch (RAMMailException e) {
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
						e.getMessage(), e.getMessage());
				facesContext.addMessage("emailForm:emailGroup", msg);
			}
		} else {
			String emailErrorTo = WebMessages.getString("errorMessage_specify_email_to"); 
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					emailErrorTo, emailErrorTo);
			facesContext.addMessage("emailForm:emailGroup", msg);
		}
		
		//remain on same page
		return null;
	}

	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break; //$NON-ASAP
				case '>': sb.append("&gt;"); break; //$NON-ASAP
				case '&': sb.append("&amp;"); break; //$NON-ASAP
				case '"': sb.append("&quot;"); break; //$NON-ASAP
				case '\'': sb.append("&#39;"); break; //$NON-ASAP
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String doAssetForums() {
		return "assetForums"; //$NON-ASAP
	}

	public String doDiscussionForum() {
		return "discussionForum"; //$NON-ASAP
	}

	public String doAssetDetails() {
		return "assetDetails"; //$NON-ASAP
	}


	public String doAssetReview() {
		return "assetReview"; //$NON-ASAP
	}
	
	/**
	 * Collects the data from the asset review and stores them as local variables.
	 * If a policy is covered in the current asset review, use these results.
	 * In order to use these results, the policy must have been evaluated
	 * no earlier than the last submission or update.
	 */		
	private void initializePolicyResults() {		
		IAsset asset = getAsset();
		AssetReviews reviews = AssetManager.getInstance().getAssetReviews(getRAMUser(),asset);
		AssetReviews.AssetPolicyComplianceResult[] results = null;
		if (reviews != null && reviews.getReviewInstances() != null && reviews.getReviewInstances().size() > 0) {
			AssetReviews.AssetReviewInstance reviewInstance = null;
			if (reviews.getCurrentReviewInstanceID() == -1) {
				//no current review - use the first one
				reviewInstance = (AssetReviews.AssetReviewInstance)reviews.getReviewInstances().get(0); 
			} else {
				reviewInstance = reviews.getCurrentReviewInstance();
			}
			if (reviewInstance != null) {
				results = reviews.getAssetPolicyComplianceResultMetrics(reviewInstance.getMetricID());
				
				//determine when the asset was last submitted or updated.
				//If review was done before this point, it is out of date, so ignore it
				int[] actions = new int[] {675, 680};
				IAssetActivity[] events = ActivityManager.getInstance().getActivityAudit(getRAMUser(),asset,null,null,actions);
				//compare the first result with the first event
				if (results == null || results.length == 0 || results[0].getTimestamp().getTime() < events[0].getTimestamp().getTime()) {
					results = null;
				}
			}
		}
		
		int status = 0;

		
		pending = 0;
		errors = 0; 
		warnings = 0;
		compliant = 0;
		totalPolicies = 0;
		if (results == null) return;
		
		totalPolicies = results.length;
		
		for (int i=0 ; i < totalPolicies ; i++) {
			int returnCode = results[i].getResult().getReturnCode();
			//keep track of worst error
			if (returnCode > status) {
				status = returnCode;
			}
			//0 and -1 count as compliant, 1 is a warning, 2 an error, 3 pending
			if (returnCode == 0 || returnCode == -1){
				compliant++;
			} else if (returnCode == 1) {
				warnings++;
			} else if (returnCode == 2) {
				errors++;
			} else if (returnCode == 3) {
				pending++;
			} 
		}
		
		if (status == 3) {
			overallComplianceMessage = MessageFormat.format(
					WebMessages.getString("policy_ui_policies_pending"), //$NON-ASAP
					Integer.toString(pending),Integer.toString(totalPolicies));
		} else if (status == 2) {
			overallComplianceMessage = MessageFormat.format(
					WebMessages.getString("policy_ui_policies_errors"), //$NON-ASAP
					Integer.toString(errors),Integer.toString(totalPolicies));
		} else if (status == 1) {
			overallComplianceMessage = MessageFormat.format(
					WebMessages.getString("policy_ui_policies_warnings"), //$NON-ASAP
					Integer.toString(warnings),Integer.toString(totalPolicies));
		} else {
			overallComplianceMessage = MessageFormat.format(
					WebMessages.getString("policy_ui_policies_count"), //$NON-ASAP
					Integer.toString(totalPolicies));
		}
	}
	
	public int getNumPoliciesPass()
	{
		if (compliant == -1) {
			//determine data
			initializePolicyResults();
		}
		return compliant;
	}
	
	public int getNumPoliciesWarn()
	{
		if (warnings == -1) {
			initializePolicyResults();
		}
		return warnings;
	}
	
	public int getNumPoliciesFail()
	{
		if (errors == -1 ) {
			initializePolicyResults();
		}
		return errors;
	}
	
	public int getNumPoliciesPending()
	{
		if (pending == -1) {
			initializePolicyResults();
		}
		return pending;
	}

		
	public int getTotalPolicies() {
		if (totalPolicies == -1) {
			initializePolicyResults();
		}
		return totalPolicies;
	}
	
	public boolean isPoliciesCompliant() {
		if (policiesCompliant == null) {
			policiesCompliant = getNumPoliciesFail() == 0 && getNumPoliciesWarn() == 0;
		}
		return policiesCompliant;
	}

	public String getOverallComplianceMessage() {
		if ("".equals(overallComplianceMessage)) {
			initializePolicyResults();
		}
		return overallComplianceMessage;
	}
}
