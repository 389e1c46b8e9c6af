/*
 * Backs a JSF preferences page for one repository user. getUser resolves the profile once: another
 * user's when an administrator supplies a uid in the RAM context, otherwise the signed-in user's.
 * Most getters and setters pass straight through to PreferenceManager. Saving goes through
 * modifyUser, or through register on first setup, which merges custom registry data, persists via
 * SecurityManager, refreshes the session login when needed and records an access entry. License
 * check boxes load their state lazily from repository access, and select lists and configuration
 * flags are cached in fields for the life of the bean instance.
 */
package pagecode.includes;

import com.ibm.ram.common.emf.UserStatus;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.license.LicenseKey.FeatureNotFoundException;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.license.LicenseManager.Feature;
import com.ibm.ram.license.LicenseManager.LicenseManagerException;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.EnrollType;
import com.ibm.ram.repository.core.IRepositoryAccess.LicenseAssignment;
import com.ibm.ram.repository.core.UserAccessManager;
import com.ibm.ram.repository.mail.MobileCarrier;
import com.ibm.ram.repository.mail.MobileCarrierConfiguration;
import com.ibm.ram.repository.mail.NotificationManager;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.CustomUserInformationFactory;
import com.ibm.ram.repository.security.CustomUserInformationManager;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.jsf.Utilities;
import com.ibm.ram.repository.web.security.Login;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import pagecode.PageCodeBase;

public class Preferences extends PageCodeBase {

	/**
	 * EL expression naming this managed bean, for code that looks the bean up by expression.
	 */
	public static final String PC_PREFERENCES = "#{pc_Preferences}"; //$NON-NLS-1$

	/**
	 * Profile being edited, set lazily by getUser; the license setters read this field directly
	 * and cast it to IInternalUser for its database id.
	 */
	private IUser user;
	
	/**
	 * The three assigned flags start from the stored assignments loaded by getLicenseAssignments
	 * and then hold the last value given to their setters, which call the repository only when the
	 * value changes.
	 */
	private boolean eeConsumerLicenseAssigned = false;

	private boolean eePublisherLicenseAssigned = false;
	
	private boolean seAuthorizedLicenseAssigned = false;

	/**
	 * Not a count: it stays null until getUserAuthorizedCounts has computed the three allowed
	 * flags, then marks that work as done.
	 */
	private String userAuthorizedCounts;

	/**
	 * Null until getLicenseAssignments loads it; the is-assigned getters use that null to decide
	 * whether to load.
	 */
	private Map<Feature, LicenseAssignment> assignments;

	/**
	 * The allowed flags become true when a free license of the feature remains or the user already
	 * holds one, and stay false if the license lookups throw.
	 */
	private boolean eeConsumerLicenseAllowed = false;

	private boolean eePublisherLicenseAllowed = false;
	
	private boolean seAuthorizedLicenseAllowed = false;

	/**
	 * Boxed so that null can mean the configuration property has not been read yet.
	 */
	private Boolean renderShowDownloadArtifactWarningMessage;
	
	private List<SelectItem> mobileCarriers;
	
	private List<SelectItem> emailFormats;

	public void modifyUser() throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
		IUser user = getUser();
		
		// With a custom user registry, registry values overwrite the user's fields before the
		// save, so the stored record matches the registry.
		if (isCustomUserInfo()){
			// Update the user object from the custom user registry information
			CustomUserInformationFactory.CustomUserInformation info = CustomUserInformationManager.getUserInfoByUID(user.getUid());
			CustomUserInformationManager.updateUser(user, info);
		}

		SecurityManager.getManager().modifyUser(user);

		// Refresh comes after the save so the session copy reloads the saved data; it only happens
		// when the edited user is the signed-in one.
		refreshUser();
		// An administrator with an action path in the RAM context is redirected to it under the
		// web application's context path; an IOException from the redirect is swallowed and the
		// save already made stands.
		if(isAdmin() && !UtilitiesCommon.isEmptyString(getRAMContext("action"))){ //$NON-NLS-1$
			try {
				getFacesContext().getExternalContext().redirect(getFacesContext().getExternalContext().getRequestContextPath() + getRAMContext("action")); //$NON-NLS-1$
			} catch (IOException e) {
			}
		}
		// The access record is keyed by the signed-in user from the login bean, not by the edited
		// user.
		addAccessControlRecord();
	}
	 
	/**
	 * Save of the registration page: the profile counts as set up from now on, so a later sign-in
	 * goes on without it, and the user goes on to the page the sign-in started from.
	 */
	public void register() throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException, IOException {
		// Status is set before modifyUser so it goes out in the same save.
		getUser().setUserStatus(UserStatus.CUSTOMIZED_LITERAL);
		modifyUser();
		// An empty origin sends the user to context path plus "/home.faces"; otherwise to context
		// path plus the origin.
		String origin = Login.getOriginPath();
		getFacesContext().getExternalContext().redirect(getFacesContext().getExternalContext().getRequestContextPath() + (origin.length() > 0 ? origin : "/home.faces")); //$NON-NLS-1$
	}

	public void refreshUser() {
		if(getUser().getUid().equals(getRAMUser().getUid())){
			Login login = (Login) getManagedBean("#{loginUser}"); //$NON-NLS-1$
			// Passing true asks the login bean to reload its copy of the signed-in user.
			login.refreshUser(true);
		}
	}
	 
	public void addAccessControlRecord() {
		Login login = (Login) getManagedBean("#{loginUser}"); //$NON-NLS-1$
		// Assumes the logged-in user object is an IInternalUser, which exposes the database id the
		// access record needs.
		int uid = ((IInternalUser)login.getUser()).getDBUserId();
		UserAccessManager userManager = UserAccessManager.getManager();
		userManager.addEmptyRecord(uid);
	}

	/**
	 * Custom registry info for the edited user; getUserInfo loads it only when custom info is
	 * enabled, so it stays null otherwise and is retried while the lookup returns null.
	 */
	private CustomUserInformationFactory.CustomUserInformation userInfo = null;

	private List<SelectItem> subscriptionFrequencies;


	public String checkRender() {
		// if they are using this code to edit someone else's profile then they must be an admin
		if(!getUser().getUid().equals((getRAMUser()).getUid())){
			// Editing a uid other than the signed-in user's requires the ADMIN entitlement in the
			// console group, and this check runs before the base render check.
			getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		}
		String ret =  super.checkRender();

		// Runs on every render and only adds informational messages, so it warns about SMS setup
		// without stopping the page.
		validateMobileNumber(getMobileNumber(), getMobileCarrier());
		
		return ret;
	}
	
	public List<SelectItem> getEmailFormats() {
		if (this.emailFormats == null) {
			// Built once per bean: one item per EmailFormat value, with the enum as value and its
			// name as label.
			this.emailFormats = new ArrayList<SelectItem>(EmailFormat.VALUES.size());
			
			Iterator<EmailFormat> iter = EmailFormat.VALUES.iterator();
			while (iter.hasNext()) {
				EmailFormat emf = iter.next();
				this.emailFormats.add(new SelectItem(emf, emf.getName()));
			}
			
			// Sorting uses a Collator for getLocale() so labels follow that language's ordering
			// instead of raw character codes.
			Collections.sort(this.emailFormats, new Comparator<SelectItem>() {
				Collator c;

				{
					// The instance initializer creates the Collator once, and every comparison in
					// the sort reuses it.
					c = Collator.getInstance(getLocale());
				}
				
				public int compare(SelectItem o1, SelectItem o2) {
					return c.compare(o1.getLabel(), o2.getLabel());
				}
				
			});
		}
		return this.emailFormats;
	}
	
	private List<SelectItem> emailLocales;
	
	public List<SelectItem> getEmailLocales() {
		if (this.emailLocales == null) {
			this.emailLocales = new ArrayList<SelectItem>(AbstractMessages.SUPPORTED_LOCALES.size());
			
			for (Locale locale : AbstractMessages.SUPPORTED_LOCALES.values()) {
				// Labels are locale display names in the session locale; the sort below uses a
				// collator for getLocale().
				this.emailLocales.add(new SelectItem(locale, locale.getDisplayName(SessionHandler.getSessionHandler().getLocale())));
			}
			Collections.sort(this.emailLocales, new Comparator<SelectItem>() {
				Collator c;

				{
					c = Collator.getInstance(getLocale());
				}
				
				public int compare(SelectItem o1, SelectItem o2) {
					return c.compare(o1.getLabel(), o2.getLabel());
				}
				
			});
		}
		return this.emailLocales;
	}
	
	
	public String getUserImageURL(){
		return PreferenceManager.getUserImageURL(getUser());
	}
	
	public List<SelectItem> getAvailableTimeZones() {
		// Not cached: each call fetches and collator-sorts every time zone ID the JVM knows, and
		// each item uses the ID as both value and label.
		String [] tzs = TimeZone.getAvailableIDs();
		Arrays.sort(tzs, Collator.getInstance(getLocale()));
		List<SelectItem> result = new ArrayList<SelectItem>();
		for (int i = 0; i < tzs.length; i++) {
			result.add(new SelectItem(tzs[i]));
		}
		return result;
	}

	/**
	 * Get the ID of the user's local time zone
	 */
	public String getTimeZone() {
		TimeZone tz = PreferenceManager.getLocalTimeZone(getUser());
		return tz.getID();
	}
	
	public void setTimeZone(String id){
		// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown ID is
		// saved as GMT.
		TimeZone tz = TimeZone.getTimeZone(id);
		PreferenceManager.setLocalTimeZone(getUser(), tz);
	}
	
	public Locale getUserLocale(){
		return PreferenceManager.getLocale(getUser());
	}
	
	public String getUserLocaleName(){
		// Shows the edited user's locale named in the session's language.
		return PreferenceManager.getLocale(getUser()).getDisplayName(SessionHandler.getSessionHandler().getLocale());
	}
	
	/**
	 * The bound locale name is display-only; the locale itself changes through setUserLocale.
	 */
	public void setUserLocaleName(String name){
		// Empty method for setter
	}
	
	public void setUserLocale(Locale locale){
		PreferenceManager.setLocale(getUser(), locale);
	}
	
	public boolean isUserAutoSubscribe(){
		// This setting and the notify-own-changes and download-warning settings below read and
		// write getRAMUser, the signed-in user, rather than getUser.
		return PreferenceManager.isAutoSubscribe(getRAMUser());
	}
	
	public void setUserAutoSubscribe(boolean autoSubscribe){
		PreferenceManager.setAutoSubscribe(getRAMUser(), autoSubscribe);
	}
	
	public boolean isNotifyUserOfOwnChanges(){
		return PreferenceManager.shouldNotifyUserOfOwnChanges(getRAMUser());
	}
	
	public void setNotifyUserOfOwnChanges(boolean notify){
		PreferenceManager.setNotifyUserOfOwnChanges(getRAMUser(), notify);
	}

	public boolean isShowArtifactDownloadWarningDialog() {
		return PreferenceManager.isShowArtifactDownloadWarning(getRAMUser());
	}

	public void setShowArtifactDownloadWarningDialog(boolean showArtifactDownloadWarningDialog) {
		PreferenceManager.setShowArtifactDownloadWarning(getRAMUser(), showArtifactDownloadWarningDialog);
	}
	
	public boolean isRenderShowDownloadArtifactWarningMessage() {
		if (renderShowDownloadArtifactWarningMessage == null) {
			// Read from configuration once per bean; it decides whether the download-warning
			// option is shown.
			renderShowDownloadArtifactWarningMessage = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.security.download.artifact.warning"); //$NON-NLS-1$
		}
		return this.renderShowDownloadArtifactWarningMessage;
	}
	
	public String getTitle(){
		return PreferenceManager.getTitle(getUser());
	}
	
	public void setTitle(String title){
		PreferenceManager.setTitle(getUser(), title);
	}
	
	public String getLocation(){
		return PreferenceManager.getLocation(getUser());
	}
	
	public void setLocation(String location){
		PreferenceManager.setLocation(getUser(), location);
	}

	public void setAssetTypes(List assetTypes) {
		// nothing to do here
	}
	
	public List<SelectItem> getSubscriptionFrequencies(){
		if( subscriptionFrequencies == null ){
			// Computed once per bean for the edited user and cached.
			subscriptionFrequencies = Utilities.getSubscriptionFrequencies( getUser(), false, false );
		}
		return subscriptionFrequencies;
	}
	
	public void setSubscriptionFrequencies( List subscriptionFrequencies ){
		// nothing to do here
	}

	
	public CustomUserInformationFactory.CustomUserInformation getUserInfo() {
		// Cached after the first successful lookup, and never looked up when custom user info is
		// disabled.
		if ((userInfo == null) && isCustomUserInfo()) {
			userInfo = CustomUserInformationManager.getUserInfoByUID(getUser().getUid());
		}

		return userInfo;
	}

	private boolean isCustomUserInfo(){
		return CustomUserInformationManager.isValidCustomUserInformation();
	}
	
	public boolean isEditableDisplayName() {
		// Without a custom registry the display name, phone, email and email locale are all
		// editable; with one, the display name never is, and the other three follow the registry
		// factory's flags.
		return !isCustomUserInfo();
	}
	
	public boolean isEditablePhone(){
		if (isCustomUserInfo()) {
			if( !CustomUserInformationManager.getCustomUserFactory().isPhoneEditable())
				return false;
		} 
			
		return true;
	}
	
	public boolean isEditableEmail(){
		if (isCustomUserInfo()) {
			if( !CustomUserInformationManager.getCustomUserFactory().isEmailEditable() )
			    return false;
		} 
		
		return true;
	}
	
	public boolean isEditableEmailLocale(){
		if (isCustomUserInfo()) {
			if( !CustomUserInformationManager.getCustomUserFactory().isLocaleEditable() )
			    return false;
		} 
		
		return true;
	}
	
	public IUser getUser(){
		if(user == null){
			// Only an administrator with a non-empty "uid" context value gets that user; a
			// non-admin supplying a uid still gets their own profile. The result is cached, so a
			// later context change has no effect on this bean.
			if(isAdmin() && (getRAMContext("uid") != null) && (getRAMContext("uid").length() > 0)){ //$NON-NLS-1$ //$NON-NLS-2$
				user = SecurityManager.getManager().getUser(getRAMContext("uid")); //$NON-NLS-1$
			} else {
				user = getRAMUser();
			}
		}
		return user;
	}
	
	public boolean isAdmin(){
		// Administrator here means holding the ADMIN entitlement in the console group.
		return getRAMUser().isEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
	}

	public boolean isEeConsumerLicenseAssigned() {
		// Loading first makes the flag reflect stored assignments instead of its default false.
		if (assignments == null) {
			getLicenseAssignments();
		}
		return eeConsumerLicenseAssigned;
	}

	public void setEeConsumerLicenseAssigned(boolean eeConsumerLicenseAssigned) {
		// Only a change reaches the repository: false to true assigns eeConsumerCAL and true to
		// false removes it. For example, stored true with a submitted true makes no call.
		if (this.eeConsumerLicenseAssigned != eeConsumerLicenseAssigned) {
			if (this.eeConsumerLicenseAssigned == false
					&& eeConsumerLicenseAssigned == true) {
				// assign new license
				this
						.getReposAccess()
						.assignLicenses(((IInternalUser) user).getDBUserId(),
								new Feature[] { Feature.eeConsumerCAL });

			} else if (this.eeConsumerLicenseAssigned == true
					&& eeConsumerLicenseAssigned == false) {
				// remove license
				this
						.getReposAccess()
						.removeLicenses(((IInternalUser) user).getDBUserId(),
								new Feature[] { Feature.eeConsumerCAL });
			}
			this.eeConsumerLicenseAssigned = eeConsumerLicenseAssigned;
		}
	}

	public boolean isEePublisherLicenseAssigned() {
		if (assignments == null) {
			getLicenseAssignments();
		}
		return eePublisherLicenseAssigned;
	}

	public void setEePublisherLicenseAssigned(
			boolean eePublisherLicenseAssigned) {
		// Same change-only rule, assigning or removing authorizedPublisherCAL.
		if (this.eePublisherLicenseAssigned != eePublisherLicenseAssigned) {
			if (this.eePublisherLicenseAssigned == false
					&& eePublisherLicenseAssigned == true) {
				// assign new license
				this.getReposAccess().assignLicenses(
						((IInternalUser) user).getDBUserId(),
						new Feature[] { Feature.authorizedPublisherCAL });

			} else if (this.eePublisherLicenseAssigned == true
					&& eePublisherLicenseAssigned == false) {
				// remove license
				this.getReposAccess()
						.removeLicenses(
								((IInternalUser) user).getDBUserId(),
								new Feature[] { Feature.authorizedPublisherCAL });
			}
			this.eePublisherLicenseAssigned = eePublisherLicenseAssigned;
		}
	}
	
	public boolean isSeAuthorizedLicenseAssigned() {
		if (assignments == null) {
			getLicenseAssignments();
		}
		return this.seAuthorizedLicenseAssigned;
	}

	public void setSeAuthorizedLicenseAssigned(
			boolean seAuthorizedLicenseAssigned) {
		// This flag maps to the same authorizedPublisherCAL feature as the publisher flag;
		// getLicenseAssignments loads only one of the two as true, depending on the server
		// edition.
		if (this.seAuthorizedLicenseAssigned != seAuthorizedLicenseAssigned) {
			if (this.seAuthorizedLicenseAssigned == false
					&& seAuthorizedLicenseAssigned == true) {
				// assign new license
				this.getReposAccess().assignLicenses(
						((IInternalUser) user).getDBUserId(),
						new Feature[] { Feature.authorizedPublisherCAL });

			} else if (this.seAuthorizedLicenseAssigned == true
					&& seAuthorizedLicenseAssigned == false) {
				// remove license
				this.getReposAccess()
						.removeLicenses(
								((IInternalUser) user).getDBUserId(),
								new Feature[] { Feature.authorizedPublisherCAL });
			}
			this.seAuthorizedLicenseAssigned = seAuthorizedLicenseAssigned;
		}
	}

	public boolean isEnterpriseServer() {
		if (LicenseManager.getManager().getServerEdition() == Feature.enterprise) {
			return true;
		}
		return false;
	}

	public String getEeConsumerLicenseName() {
		// Display name found by server edition first, then by feature, in
		// LicenseManager.FEATURE_IDS.
		return LicenseManager.FEATURE_IDS.get(
				LicenseManager.getManager().getServerEdition()).get(
				Feature.eeConsumerCAL).getFeatureDisplayName();
	}

	public String getAuthorizedLicenseName() {
		return LicenseManager.FEATURE_IDS.get(
				LicenseManager.getManager().getServerEdition()).get(
				Feature.authorizedPublisherCAL).getFeatureDisplayName();
	}

	private IRepositoryAccess getReposAccess() {
		return IRepositoryAccess.FACTORY.getInstance();
	}

	public String getUserAuthorizedCounts() {
		if (userAuthorizedCounts == null) {
			// Assignments are loaded first so the already-assigned part of each rule below is
			// correct.
			getLicenseAssignments();
			if (isEnterpriseServer()) {
				try {
					long assignedLicenses = this.getReposAccess()
							.getAssignedLicenseCounts(Feature.eeConsumerCAL);
					int availableLicenses = LicenseManager.getManager()
							.getAvailableLicenses(Feature.eeConsumerCAL);
					// A feature is allowed when licenses remain or the user already holds one.
					// With 10 available and 10 assigned, a user holding none is not allowed, while
					// a holder is allowed and can keep or drop theirs.
					if (availableLicenses > assignedLicenses
							|| isEeConsumerLicenseAssigned()) {
						eeConsumerLicenseAllowed = true;
					}
				} catch (FeatureNotFoundException e) {
				} catch (LicenseManagerException e) {
				}

				try {
					long assignedLicenses = this.getReposAccess()
							.getAssignedLicenseCounts(
									Feature.authorizedPublisherCAL);
					int availableLicenses = LicenseManager.getManager()
							.getAvailableLicenses(Feature.authorizedPublisherCAL);
					if (availableLicenses > assignedLicenses
							|| isEePublisherLicenseAssigned()) {
						eePublisherLicenseAllowed = true;
					}
				} catch (FeatureNotFoundException e) {
				} catch (LicenseManagerException e) {
				}
			} else {
				// Non-enterprise servers check only the authorizedPublisherCAL feature, feeding
				// the SE authorized flag.
				try {
					long assignedLicenses = this.getReposAccess()
							.getAssignedLicenseCounts(
									Feature.authorizedPublisherCAL);
					int availableLicenses = LicenseManager.getManager()
							.getAvailableLicenses(Feature.authorizedPublisherCAL);
					if (availableLicenses > assignedLicenses
							|| isSeAuthorizedLicenseAssigned()) {
						seAuthorizedLicenseAllowed = true;
					}
				} catch (FeatureNotFoundException e) {
				} catch (LicenseManagerException e) {
				}

			}
			// Set even when the lookups threw, so failures are not retried for this bean and their
			// flags stay false.
			userAuthorizedCounts = "done";
		}
		return userAuthorizedCounts;
	}

	public boolean isEeConsumerLicenseAllowed() {
		// The allowed getters trigger the one-time computation, so the page can read them in any
		// order.
		if (userAuthorizedCounts == null) {
			getUserAuthorizedCounts();
		}
		return eeConsumerLicenseAllowed;
	}

	public boolean isEePublisherLicenseAllowed() {
		if (userAuthorizedCounts == null) {
			getUserAuthorizedCounts();
		}
		return eePublisherLicenseAllowed;
	}

	public boolean isSeAuthorizedLicenseAllowed() {
		if (userAuthorizedCounts == null) {
			getUserAuthorizedCounts();
		}
		return seAuthorizedLicenseAllowed;
	}

	private Map<Feature, LicenseAssignment> getLicenseAssignments() {
		if (assignments == null) {
			// Loaded once, keyed by the edited user's database id. This method only sets flags to
			// true, so it never clears a value already changed by a setter.
			assignments = IRepositoryAccess.FACTORY.getInstance()
					.getLicenseAssignments(
							((IInternalUser) this.getUser()).getDBUserId());
			if (assignments.containsKey(Feature.eeConsumerCAL)) {
				eeConsumerLicenseAssigned = true;
			}
			// One authorizedPublisherCAL entry sets the publisher flag on an enterprise server and
			// the SE authorized flag otherwise.
			if (assignments.containsKey(Feature.authorizedPublisherCAL)
					&& isEnterpriseServer()) {
				eePublisherLicenseAssigned = true;
			}
			if (assignments.containsKey(Feature.authorizedPublisherCAL)
					&& !isEnterpriseServer()) {
				seAuthorizedLicenseAssigned = true;
			}
		}
		return assignments;
	}
	
	/*
	 * Mobile number
	 */
	public String getMobileNumber(){
		return PreferenceManager.getMobileNumber(getUser());
	}
	
	public void setMobileNumber(String mobileNumber){
		PreferenceManager.setMobileNumber(getUser(), mobileNumber);
	}
	
	/*
	 * Mobile carrier
	 */
	public Integer getMobileCarrier(){
		// The carrier is stored as a string. A missing or non-numeric value becomes -1, and a
		// number with no configured carrier also becomes -1. For example, "7" with no carrier 7
		// returns -1.
		String carrier = PreferenceManager.getMobileCarrier(getUser());
		int carrierValue = -1;
		
		if (carrier != null) {
			try{
				carrierValue = Integer.parseInt(carrier);
			} catch (NumberFormatException nfe) {
				// nothing to do here
			}
		}
		MobileCarrierConfiguration mobileCarrierConfig = new MobileCarrierConfiguration();
		MobileCarrier mobileCarrier = mobileCarrierConfig.getMobileCarrierByValue(carrierValue);
		if (mobileCarrier == null) {
			// didn't find a match, fall back to blank/default
			carrierValue = -1;
		}
		return new Integer(carrierValue);
	}
	
	public void setMobileCarrier(Integer mobileCarrier){
		// Null or negative, including the -1 the getter uses for none, clears the stored carrier
		// instead of saving it.
		if ((mobileCarrier != null) && (mobileCarrier >= 0)) {
			PreferenceManager.setMobileCarrier(getUser(), Integer.toString(mobileCarrier));
		} else {
			PreferenceManager.setMobileCarrier(getUser(), null);
		}
	}
	
	public List<SelectItem> getMobileCarriers() {
		if (mobileCarriers == null) {
			// Fetched once per bean and cached.
			mobileCarriers = Utilities.getMobileCarriers();
		}
		return mobileCarriers;
	}
	
	public void validateMobileNumber(String mobileNumber, Integer mobileCarrier) {
		if (mobileNumber == null) {
			return;
		}
		// Strips every non-digit, so "(555) 123-4567" becomes "5551234567" and a number made only
		// of separators counts as empty.
		String onlyNumbers = mobileNumber.replaceAll("\\D",""); //$NON-NLS-1$ //$NON-NLS-2$
		boolean sendSMS = false;

		Map<Integer, Set<EnrollType>> smsNotificationsPrefs = new HashMap<Integer, Set<EnrollType>>();
		// Fills the passed map with the signed-in user's SMS notification activity types; any
		// entry means SMS is wanted.
		ActivityManager.getInstance().getSMSNotificationsActivityTypes(getRAMUser(), smsNotificationsPrefs);
		if ((smsNotificationsPrefs.size() > 0) || 
				NotificationManager.userWantsToBeNotifiedBySMSWhenUsersGetAdded(getRAMUser()) ||
				NotificationManager.userWantsToBeNotifiedBySMSOfRelatedAssetsEvents(getRAMUser())) {
			sendSMS = true;
		}
		
		if (sendSMS) {
			// When SMS is wanted, a number with no digits gets the SMS-not-enabled message.
			// Otherwise a missing or negative carrier gets the carrier-not-selected message. Both
			// are global messages with a null client id.
			if (onlyNumbers.length() == 0) {
				String message = WebMessages.getString("message_sms_not_enabled"); //$NON-NLS-1$
				FacesMessage facesMsg= new FacesMessage (FacesMessage.SEVERITY_INFO, message, message);
				getFacesContext().addMessage(null, facesMsg);
			} else if ((mobileCarrier == null) || (mobileCarrier < 0)) {
				String message = WebMessages.getString("message_mobile_carrier_not_selected"); //$NON-NLS-1$
				FacesMessage facesMsg= new FacesMessage (FacesMessage.SEVERITY_INFO, message, message);
				getFacesContext().addMessage(null, facesMsg);
			}
		}
	}
}
