package pagecode.assetDetail;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bidi.util.BidiCEUtils;
import com.ibm.ram.internal.jaxb.Instruction;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.mail.Letter;
import com.ibm.ram.repository.mail.MailMessages;
import com.ibm.ram.repository.mail.MailUtilities;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.mail.RAMMailException;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import pagecode.IBrowseAssetContentPage;
import pagecode.PageCodeBase;
import pagecode.RequestScopeData;
import pagecode.includes.ModifyArtifacts;

public class AssetDetailBase extends PageCodeBase implements IBrowseAssetContentPage {

	protected IAsset asset;
	
	private Lifecycle lifecycle;

	
private List<Instruction> stateInstructions;
private String stateInstructionsString;


	private AssetLifecycleManager assetLifecycleManager;
	
  /**
   * helper function to return a cached reference to the AssetLifecycleManager.
   *
   * @return AssetLifecycleManager reference
   */
  protected AssetLifecycleManager getAssetLifecycleManager() {
      // The manager is created lazily and primed with this page's asset, so later lifecycle checks
      // reuse the same asset pair.
      if (assetLifecycleManager == null) {
          assetLifecycleManager = new AssetLifecycleManager();
          assetLifecycleManager.cacheIAsset(getPojoAsset(), this.getAsset());
      }
      return assetLifecycleManager;
  }

	
	/**
	 * A helper function to obtain a User object given the user's id.
	 * Many screens reference multiple users.
	 * Creation of REST JAXB User objects, even given the User's JAXB api and cached images, is relatively slow.
	 * Users will not change during a given request.  Thus creating a cache map to
	 *  hold a requestScoped temporary cache of User objects.
	 * 
	 * @param userId
	 * @return User
	 */
	private User getUser(String userId) {
		// Users are cached per request by id. Ids with no user information get a placeholder User,
		// which is also cached, so the lookup is not repeated.
		User user = (User) RequestScopeData.getUserCacheMap().get(userId);
		if (user == null) {
			// The current user is built from the session's own user object instead of a security
			// lookup.
			if (userId.equals(getRAMUser().getUid())) {
				user = RestUtils.getUser(getRAMUser(), RestUtils.getServerBaseURL());
			} else {
				IUserInformation iUserInformation = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(userId);
				if (iUserInformation != null){
					user  = RestUtils.getUser(iUserInformation, RestUtils.getServerBaseURL());
				}else{
					user  = new User();
					user.setIdentifier(userId);
					user.setName(userId);
					user.setRegistered(false);
					user.setImageURL(PreferenceManager.getDefaultUserImage());
				}
			}
			RequestScopeData.getUserCacheMap().put(userId, user);
		}
		
		return user;
	}
	
	private UserGroup getUserGroup(String userGroupId) throws IRepositoryAccess.UserGroupNotFoundException {
		UserGroup userGroup = (UserGroup) RequestScopeData.getUserGroupCacheMap().get(userGroupId);
		if (userGroup == null) {
			// Integer.parseInt throws NumberFormatException for a non-numeric id. The cache key
			// stays the string form.
			userGroup  = RestUtils.getUserGroup(com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(Integer.parseInt(userGroupId)), RestUtils.getServerBaseURL());
			RequestScopeData.getUserGroupCacheMap().put(userGroupId, userGroup);
		}
		
		return userGroup;
	}
	
	

	
	@Override
	public ManifestAccessor getManifestAccessor() {
		// The manifest accessor is cached in request scope, so the asset's manifest is read once
		// per request.
		ManifestAccessor mAccessor = RequestScopeData.getManifestAccessor();
		if (mAccessor == null) {
			mAccessor = getAsset().getManifestAccessor();
			RequestScopeData.setManifestAccessor (mAccessor);
		}
		return mAccessor;
	}
	

	public String getSubscribersTitle() {
		return MessageFormat.format(WebMessages.getString("label_subscribers"), getNumberOfSubscribers());
	}

	public int getNumberOfSubscribers() {
		// The count covers only distinct subscribers who can still read the asset details.
		return getSubscribers().length;
	}

	/**
	 * This is a fixed display limit of 15 subscribers.
	 */
	public int getMaxSubscribersToShow() {
		return 15;
	}	
	
	/**
	 * The list of subscribers in the SubscriberWrapper instances.
	 * The SubscriberWrapper instances include extra property,
	 *  which helps style the subscribers in the subscribers dialog.
	 */
	private SubscriberWrapper[] subscribers;
		
	/**
	 * @return a list of subscribers represented as SubscriberWrapper instances
	 */
	/** 
	 * Perf Tweak:  Added list of users who cannot read this asset.
	 * Will be used as a distinct(ish) list.
	 */
	public SubscriberWrapper[] getSubscribers() {
		if (subscribers == null) {
			Map<Integer, SubscriberWrapper> subs = new HashMap<>();
			Set<Integer> cantReadAsset = new HashSet<>();
			SubscriptionManager sMan = SubscriptionManager.getInstance();
			List<Subscription> subscriptions = sMan.getSubscriptions(getRAMUser(), getAsset());

			Integer id;
			AssetManager am = AssetManager.getInstance();
			com.ibm.ram.repository.security.SecurityManager sm = com.ibm.ram.repository.security.SecurityManager.getManager();
			for (Subscription subscription : subscriptions) {
				com.ibm.ram.repository.sdo.User user = subscription.getUser();
				id = user.getId();
				// A user may hold several subscriptions, so each id is checked once. Ids denied
				// read access are kept in cantReadAsset so the permission check is not repeated
				// for their other subscriptions.
				if (!subs.containsKey(id) && !cantReadAsset.contains(id)){ //Perf Tweak:  May be duplicate subscriptions, only need to find user once.   Also may be a list of users in cantReadAsset. 
					//Check to see if the user still has permissions to view Assets
					if ( am.canReadDetails(sm.getUser(user.getUserid()),getAsset())){
						User restUser  = getUser(user.getUserid());
						subs.put(id, new SubscriberWrapper(restUser));
					}else{
						cantReadAsset.add(id);
					}
				}
			}
			
			// HashMap values come out in no defined order, so the array must be sorted before it
			// is returned or marked.
			subscribers = subs.values().toArray(new SubscriberWrapper[subs.size()]);
			
			//Sort the subscribers by name, using Name comparator
			Arrays.sort(subscribers, new Comparator<SubscriberWrapper>() {
				// The collator is fetched once per comparator, not once per comparison, and
				// ignores case, so "alice" and "Alice" compare equal.
				private Collator ignoreCaseCollator = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();

				@Override
				public int compare(SubscriberWrapper o1, SubscriberWrapper o2) {
					int comparison = ignoreCaseCollator.compare(o1.getName(), o2.getName()); 
					return comparison;
				}
			});
			
			//mark the last (alphabetically) SubscriberWrapper instance.
			//The lastElement property helps setting appropriate css style on that item
			if (subscribers.length > 0) {
				// This must run after the sort, so the flag lands on the alphabetically last name.
				// An empty array gets no mark.
				subscribers[subscribers.length-1].setLastElement(true);
			}
		}

		return subscribers;
	}

	private String subscribersInfopopHtml;

	public String getSubscribersInfopopHtml() {
		// The hover HTML is built once per bean instance from the sorted subscribers, one row per
		// subscriber, with the email only when present.
		if (subscribersInfopopHtml == null) {
			SubscriberWrapper[] users = getSubscribers(); 
			StringBuilder sb = new StringBuilder();
			sb.append("<table>");
			for (SubscriberWrapper user : users) {
				sb.append("<tr>");
				sb.append("<td>");
				
				sb.append("<img width=\"15\" height=\"15\" src=\"");
				sb.append(JAXBLinksUtil.createURL(getServerRequestPath(), user.getImageURL(),true));
				sb.append("\"/>");
				
				sb.append("</td>");
				
				sb.append("<td>");				
				sb.append(user.getName());
				if (user.getEmail() != null) {
					sb.append(" (");
					sb.append(user.getEmail());
					sb.append(")");
				}
				sb.append("</td>");
				sb.append("</tr>");
			}
			sb.append("</table>");
			subscribersInfopopHtml = sb.toString();
		}
		return subscribersInfopopHtml;
	}
	
	/**
	 * @return true if the subscribers list is not empty, otherwise returns false
	 */
	public boolean getShowSubscribersHover() {
		if (getSubscribers().length > 0) {
			return true;
		}
		return false;
	}

	/** the email TO address */
	private String subscribersEmailTo;
	/** the email CC address */
	private String subscribersEmailCc;
	/** the email BCC address */
	private String subscribersEmailBcc;
	/** the email subject */
	private String subscribersEmailSubject;
	/** the email message */
	private String subscribersEmailMessage;
	/** flag whether to show the subscribers email dialog */
	private boolean subscribersEmailDialogVisible = false;

	/**
	 * @return the subscribers email to address
	 */
	public String getSubscribersEmailTo() {
		// Null means not yet computed. The result is "" when there are no subscribers. The current
		// user and subscribers without an email are left out, and addresses are joined with ", ".
		if (subscribersEmailTo == null) {
			SubscriberWrapper[] users = getSubscribers(); 
			subscribersEmailTo = "";
			if (users.length != 0) {
				StringBuilder sb = new StringBuilder();
				for (SubscriberWrapper user : users) {
					if (!user.getUid().equals(getUser().getUid()) && !UtilitiesCommon.isEmptyString(user.getEmail())) { 
						if (sb.length() > 0) {
							sb.append(", ");
						}
						sb.append(user.getEmail());
					}
				}
				subscribersEmailTo = sb.toString();
			}

		}
		return subscribersEmailTo;
	}

	/**
	 * Set the subscribers email TO
	 * 
	 * @param to
	 *            the email recipients
	 */
	public void setSubscribersEmailTo(String to) {
		// Recipient fields pass through stripSpecialCharacters. Subject and message are stored as
		// given.
		this.subscribersEmailTo = BidiCEUtils.stripSpecialCharacters(to);
	}

	/**
	 * @return the subscribers email CC address
	 */
	public String getSubscribersEmailCc() {
		return subscribersEmailCc;
	}

	/**
	 * Set the subscribers email CC
	 * 
	 * @param cc
	 *            the email CC recipients
	 */
	public void setSubscribersEmailCc(String cc) {
		this.subscribersEmailCc = BidiCEUtils.stripSpecialCharacters(cc);
	}

	/**
	 * @return the subscribers email BCC address
	 */
	public String getSubscribersEmailBcc() {
		return subscribersEmailBcc;
	}

	/**
	 * Set the subscribers email BCC
	 * 
	 * @param bcc
	 *            the email BCC recipients
	 */
	public void setSubscribersEmailBcc(String bcc) {
		this.subscribersEmailBcc = BidiCEUtils.stripSpecialCharacters(bcc);
	}

	/**
	 * @return the subscribers email subject
	 */
	public String getSubscribersEmailSubject() {
		if (subscribersEmailSubject == null){
			// The subject template is chosen by the asset's group id, then placeholders are
			// resolved against the asset and the current user.
			StringBuilder sb = new StringBuilder(MessageFormat.format(MailMessages.getString("email_asset_subject", getAsset().getGroup().getId()),
					getAsset().getName()));
			MailUtilities.resolveParameterizedMessage(this.getAsset(), this.getRAMUser(), sb);
			subscribersEmailSubject = sb.toString();
		}
		return subscribersEmailSubject;
	}

	/**
	 * Sets the subscribers email subject
	 */
	public void setSubscribersEmailSubject(String subject) {
		subscribersEmailSubject = subject;
	}

	/**
	 * @return the subscribers email message
	 */
	public String getSubscribersEmailMessage() {
		if (subscribersEmailMessage == null) {
			subscribersEmailMessage = "";
		}
		return subscribersEmailMessage;
	}

	/**
	 * Sets the subscribers email message
	 * 
	 * @param subscribersEmailMessage
	 *            the message
	 */
	public void setSubscribersEmailMessage(String subscribersEmailMessage) {
		this.subscribersEmailMessage = subscribersEmailMessage;
	}

	/**
	 * @return whether to show the subscribers email dialog
	 */
	public boolean getSubscribersEmailDialogVisible() {
		return subscribersEmailDialogVisible;
	}

	/**
	 * Sets whether to show the subscribers dialog
	 * 
	 * @param showSubscribersDialog
	 */
	public void setSubscribersEmailDialogVisible(boolean showSubscribersDialog) {
		this.subscribersEmailDialogVisible = showSubscribersDialog;
	}

	/** reset the form */
	private void resetSubscribersEmailForm() {
		subscribersEmailTo = null;
		subscribersEmailCc = null;
		subscribersEmailBcc = null;
		subscribersEmailSubject = null;
		subscribersEmailMessage = null;
		// Clearing the fields back to null makes the getters rebuild their defaults on the next
		// open. This runs only after a successful send.
		copySender = false;
		subscribersEmailDialogVisible = false;
	}

	/**
	 * Send an email to all the subscribers with the subject and message that
	 * has been specified, resets the form to null values
	 */
	public void doSubscribersEmailAction() {

		Letter.Recipients toRecipients = new Letter.Recipients();
		toRecipients.setRecipientType(javax.mail.Message.RecipientType.TO);
		Letter.Recipients ccRecipients = new Letter.Recipients();
		ccRecipients.setRecipientType(javax.mail.Message.RecipientType.CC);
		Letter.Recipients bccRecipients = new Letter.Recipients();
		bccRecipients.setRecipientType(javax.mail.Message.RecipientType.BCC);

        // The sender is validated before any recipient is parsed. On failure the dialog stays open
        // and nothing is sent. With copySender checked, the sender's own address is added as a TO
        // recipient.
        if (!UtilitiesCommon
				.isEmptyStringTrimmed(this.getEmailFrom())) {

			try {
				InternetAddress[] emailAddressesFrom = InternetAddress.parse(this.getEmailFrom());
				for(InternetAddress address : emailAddressesFrom){
					address.validate();
					
					if (this.isCopySender()) {
						toRecipients.getCustomAddresses().add(address.getAddress()); //Add the sender as TO recipient when copySender checkbox is checked. 
					}
				}

			} catch (AddressException e1) {
				this
						.setSubscribersEmailDialogVisible(true);

				String emailErrorFrom = WebMessages.getString("errorMessage_specify_email_from_error");
				FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
						emailErrorFrom,
						e1.getMessage());
				// Errors are attached to the dialog's client id so they show inside the
				// still-visible dialog.
				this.facesContext.addMessage(
						"viewFragment1:subscribersEmailDialogForm:subscribersEmailDialog",
						facesMsg);

				return;
			}

		} else {
			this
					.setSubscribersEmailDialogVisible(true);

			String emailErrorFrom = WebMessages.getString("errorMessage_specify_email_from_empty");
			FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					emailErrorFrom,
					emailErrorFrom);
			this.facesContext.addMessage(
					"viewFragment1:subscribersEmailDialogForm:subscribersEmailDialog",
					facesMsg);

			return;
		}
        
		// At least one of TO, CC or BCC must be non-blank. TO may be recomputed from the
		// subscribers here if it is still null.
		if (UtilitiesCommon
				.isEmptyStringTrimmed(this.getSubscribersEmailTo())
					&& UtilitiesCommon
						.isEmptyStringTrimmed(this.getSubscribersEmailCc())
					&& UtilitiesCommon
						.isEmptyStringTrimmed(this.getSubscribersEmailBcc())) {

			this
					.setSubscribersEmailDialogVisible(true);

			String emailErrorTo = WebMessages.getString("errorMessage_specify_email_to");
			FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					emailErrorTo,
					emailErrorTo);
			this.facesContext.addMessage(
					"viewFragment1:subscribersEmailDialogForm:subscribersEmailDialog",
					facesMsg);

			return;
		}

		// One invalid address in any field aborts the whole send. The partly filled recipient
		// lists are local and are dropped.
		try {
			
				
					InternetAddress[] emailAddressesTo = InternetAddress.parse(this.getSubscribersEmailTo());
					for(InternetAddress address : emailAddressesTo){
					address.validate();
					toRecipients.getCustomAddresses().add(address.getAddress());
				}
				
	
					
				InternetAddress[] emailAddressesCc = InternetAddress.parse(this.getSubscribersEmailCc());
				for(InternetAddress address : emailAddressesCc){
					address.validate();
					ccRecipients.getCustomAddresses().add(address.getAddress());
				}
			
			
			
			InternetAddress[] emailAddressesBcc = InternetAddress.parse(this.getSubscribersEmailBcc());
			for(InternetAddress address : emailAddressesBcc){
				address.validate();
				bccRecipients.getCustomAddresses().add(address.getAddress());
			}
		} catch (AddressException e) {
			this
					.setSubscribersEmailDialogVisible(true);

			FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					e.getMessage(),
					e.getMessage());
			this.facesContext.addMessage(
					"viewFragment1:subscribersEmailDialogForm:subscribersEmailDialog",
					facesMsg);

			return;
		}


		StringBuilder businessLink = new StringBuilder("<a href=\"");
		// startAssetLink and endAssetLink bracket only the URL inside the anchor, so the
		// plain-text body can reuse the bare link later. With the 9-character prefix "<a href=\"",
		// startAssetLink is 9.
		int startAssetLink = businessLink.length();
		businessLink.append(this.getServerContextPath());

		CoreUtilities.createAssetDetailsLink(this.getAsset(), businessLink);
		int endAssetLink = businessLink.length();
		
		businessLink.append("\">");
		String assetName = MessageFormat.format(WebMessages.getString("common_asset_version"),asset.getName(),asset.getVersion());
		businessLink.append(assetName);
		businessLink.append("</a>");

		StringBuilder message = new StringBuilder();

		// The HTML alternative body.
		StringBuilder alternativeHTMLBody = new StringBuilder();
		// getSubscribersEmailMessage turns null into "", so an untouched message field selects the
		// template without a user message.
		if ("".equals(this.getSubscribersEmailMessage()))
        {
			message.append(MessageFormat.format(CoreMessages.getString("email_asset_subscribers_no_message"),
					this.getRAMUser().getName(),
					assetName
					));

			alternativeHTMLBody.append(MessageFormat.format(CoreMessages
					.getString("email_asset_subscribers_no_message"),
					this.getRAMUser().getName(),
					businessLink
					));
        }
		else
		{
			message.append(MessageFormat.format(CoreMessages.getString("email_asset_subscribers_message"),
					this.getRAMUser().getName(),
					assetName,
					this.getSubscribersEmailMessage()

					));

			// The user's message is HTML-escaped only for the HTML body. The plain-text body gets
			// it unescaped.
			alternativeHTMLBody.append(MessageFormat.format(CoreMessages
					.getString("email_asset_subscribers_message"),
					this.getRAMUser().getName(),
					businessLink,
					StringEscapeUtils.escapeHtml(this.getSubscribersEmailMessage())

			));
		}

		// The text alternative body.
		message.append("\n\n");
		// The plain-text body gets the bare URL cut out of the anchor, never the HTML markup or
		// the escaped asset name.
		message.append(businessLink.substring(startAssetLink, endAssetLink));

		try {
		    // Placeholders are resolved in both bodies only after all text is assembled, so they
		    // also cover the user's message.
		    MailUtilities.resolveParameterizedMessage(this.getAsset(), this.getRAMUser(), message);
			MailUtilities.resolveParameterizedMessage(this.getAsset(), this.getRAMUser(), alternativeHTMLBody);
			Letter mailMessage = new Letter(toRecipients,
					this.getSubscribersEmailSubject(),
					message.toString(),
					alternativeHTMLBody.toString(),
					this.getRAMUser().getUid());

			mailMessage.setCcRecipients(ccRecipients);
			mailMessage.setBccRecipients(bccRecipients);
			PostOffice.send(mailMessage);
		} catch (RAMMailException e) {
			this
					.setSubscribersEmailDialogVisible(true);

			FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					e.getMessage(),
					e.getMessage());
			this.facesContext.addMessage(
					"viewFragment1:subscribersEmailDialogForm:subscribersEmailDialog",
					facesMsg);

			return;
		}

		// reset the form
		this.resetSubscribersEmailForm();

	}
	
	
	private boolean copySender = false;

	
	public List<Instruction> getStateInstructions() {
		// The result is cached only once a state configuration exists. While it is null, every
		// call asks again and returns null.
		if (stateInstructions == null && getStateConfiguration() != null) {
			stateInstructions = getStateConfiguration().getInstructions();
		}
	
		return stateInstructions;
	
}
	
	public String getStateInstructionsString() {
		List<Instruction> instructions = getStateInstructions();
		if (instructions != null && !instructions.isEmpty()) {
			StringBuilder instructionsStr = new StringBuilder();
			for (Instruction instr : instructions) {
				instructionsStr.append(instr.getBody());
				instructionsStr.append("<br/>");
			}
			this.stateInstructionsString= instructionsStr.toString();
			
		} else {
			this.stateInstructionsString ="";
		}
		// Each instruction body is followed by "<br/>", and the joined text goes through cleanXSS
		// before display. With no instructions, the result is built from "".
		return EncodingUtilities.cleanXSS(this.stateInstructionsString);
	}
	
	public boolean getHasStateInstructions(){
		// The null and empty checks must come first because isStateInstructionEmpty iterates the
		// list without a null check.
		if(getStateInstructions() == null || 
		   getStateInstructions().isEmpty() || 
		   isStateInstructionEmpty()){
			return false;
		}
		else
			return true;
	}
	
	/**
	 * Returns true only when every instruction is blank, or is just an empty paragraph once all
	 * whitespace is removed. An empty list gives 0 == 0 and so returns true.
	 */
	public boolean isStateInstructionEmpty(){
		int emptyChildren = 0;
		String space = "<p dir=\"ltr\">&nbsp;</p>";
		// Whitespace is stripped from both sides, so "<p dir=\"ltr\">&nbsp;</p>" and
		// "<pdir=\"ltr\">&nbsp;</p>" both match.
		space = space.replaceAll("\\s", "");
		for(Instruction inst : getStateInstructions()){
			if(inst.getBody() == "" || 
			   inst.getBody() == null ||
			   inst.getBody().length() == 0 ||
			   inst.getBody().replaceAll("\\s", "").equals(space))
				emptyChildren++;
		}
		if(emptyChildren == getStateInstructions().size())
			return true;
		else
			return false;
	}

	/**
	 * Set isCollaborator parameter
	 */
	public boolean isCollaborator(){

		// Null means not yet computed for this request. A user is a collaborator when they are a
		// reviewer of the current review or a lifecycle manager of the asset.
		Boolean collaborator = RequestScopeData.isCurrentUserCollaborator();
		
		if (collaborator == null) {
				collaborator = getAssetLifecycleManager().isReviewer(getPojoUser(), this.getCurrentReviewHistory(), false) || getAssetLifecycleManager().isLifecycleManager(getPojoUser(), getPojoAsset());
			RequestScopeData.setCurrentUserCollaborator (collaborator);
		}

		return collaborator;
	}
	
	/**
     * Get the ETag of asset, it will be used as the cookie for review. 
     */
    public String getCollabReviewCookie() {
    	
    	// The cookie is lifecycle etag, asset id, asset version, then "v1". For etag "abc", id 12
    	// and version "1.0" it is "abc121.0v1". It stays "" if the lifecycle or the asset is
    	// missing.
    	StringBuilder eTag = new StringBuilder();
    	
    	if(lifecycle == null)
    		getLifecycle();
    	
    	if(asset == null)
    		getAsset(); 			
    	
    	if((lifecycle!= null) && (asset != null)){
    		eTag.append(lifecycle.getEtag());
        	eTag.append(asset.getId());
        	eTag.append(asset.getVersion());
        	eTag.append("v1");
    	}
        
    	return eTag.toString();
    }
    
	/**
	 * If the user clicks OK, do the actual modify action.
	 * @throws IRepositoryAccess.CollisionDetectedException
	 */
	@SuppressWarnings("unchecked")
	public String doEditAction() throws IRepositoryAccess.CollisionDetectedException{
		String url = null;
		String name = null;
		String cacheCheckBox = null;
		String cacheDwnCheckBox = null;
		
		Map map = this.getRequestParam();
		url = (String)map.get("viewFragment1:artiFactForm:artUrl");
		name = (String)map.get("viewFragment1:artiFactForm:artOldName");
		//if user had checked the checkbox "cacheable", this value will be set "ON"
		cacheCheckBox = (String)map.get("viewFragment1:artiFactForm:artCheckbox");
		cacheDwnCheckBox = (String)map.get("viewFragment1:artiFactForm:artDwnCheckbox");
		// An unchecked checkbox is not submitted at all, so a missing value means "OFF".
		if (cacheCheckBox == null) {
			cacheCheckBox = "OFF";
		}
		if (cacheDwnCheckBox == null) {
			cacheDwnCheckBox = "OFF";
		}

		String tempUrl = url.replace("http://", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if( StringUtils.isBlank(tempUrl) ){	        	
	    	FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("error_art_dialog"), null); //$NON-NLS-1$
	    	this.getFacesContext().addMessage(null, msg);
	    	return "";
	    }
		ModifyArtifacts modifyBean = (ModifyArtifacts)this.getManagedBean("#{pc_ModifyArtifacts}");
		// Without the ModifyArtifacts bean, "" is returned, the same as for a blank URL.
		if(modifyBean!=null)
			return modifyBean.editAction(name, url, cacheCheckBox, cacheDwnCheckBox);		
		return "";
	}
	
	
}
