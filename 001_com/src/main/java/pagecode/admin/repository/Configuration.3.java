package pagecode.admin.repository;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.license.LicenseKey;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.fsearch.ScoringUtilities;
import com.ibm.ram.repository.internal.preview.user.ExternalProfilesManager;
import com.ibm.ram.repository.internal.preview.user.LCUserFactory;
import com.ibm.ram.repository.mail.MobileCarrier;
import com.ibm.ram.repository.mail.MobileCarrierConfiguration;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.CustomUserInformationManager;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

/**
 * Admin page bean that saves every repository setting in one action. Most settings are written in
 * their own try block, so one failing setting does not stop the ones after it. Each failure clears
 * the successful flag and queues an error for the page.
 */
public class Configuration extends PageCodeBase {
	
	private static Logger logger = Logger.getLogger(Configuration.class);
	
	private List<MobileCarrier> mobileCarriers;
	private MobileCarrierConfiguration mobileCarrierConfig;
	private String newPhoneCarrierName;
	private String newPhoneCarrierEmailExtension;
	/**
	 * Carrier rows posted by the page, as "id,name,extension" entries joined by ':'. Cleared after
	 * each save of the carrier list.
	 */
	private String addedPhoneCarriers;
	private String selectedPersistType;
	
	private String licenseServerInfo;
	private String licenseType;
	private String licenseKey;
	private List<FacesMessage> licenseErrorMessages;

	
	private Boolean rtcConnectionSuccessful;
	private String rtcConnectionMessage;

	/**
	 * Restore-trial state. When the checkbox is set, the stored trial key replaces the entered
	 * license info for one save, and all three fields are cleared once that save gets through the
	 * license block.
	 */
	private String restoreTrial;
	private String restoreTrialKey;
	private boolean restoreTrialChecked;
	

	/**
	 * Saves the repository configuration.
	 */
	public String doSaveConfiguration() {
		
		// The admin entitlement on the console group is checked before any property is written.
		// Errors go to three places: globalMessages (queued until the end), licenseErrorMessages
		// (shown apart from the rest), or straight into the context, some bound to a form field
		// id.
		getRAMUser().assertEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		
		boolean successful = true;
		List<FacesMessage> globalMessages = new ArrayList<FacesMessage>();		
		// Cleared so license errors from an earlier save are not shown again.
		licenseErrorMessages = null;

		// This must run before the trim and before the change test below, so the trial key is
		// compared and saved like typed input.
		if (isRestoreTrialChecked()) {
			licenseServerInfo = restoreTrialKey;
		}

		if (licenseServerInfo != null) {
			// Trimmed so that surrounding blanks alone never count as a change against the stored
			// license info.
			licenseServerInfo = licenseServerInfo.trim();
		}	

		// --- save the advanced configuration settings
		
		try {
			// These writes share one try block. If one throws, the rest of the block and
			// updateResetJob are skipped, while the writes already made stay saved.
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.enable", getAccessEnabled());
			// Written as "true" on every save, whatever the form holds.
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.migration.finished", "true");
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.block.threshold", getBlockThreshold());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.warn.threshold", getWarningThreshold());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.time.period", getTimePeriod());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.email.recipients", getEmailRecipients());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.email.warn.msg", getEmail_warn_msg());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.email.block.msg", getEmail_block_msg());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.auto.resolve", getAutoResolved());
			updateResetJob();
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_advanced_configuration_bean_0"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_advanced_configuration_bean_0"), e);
		}
		

		
		// --- save the license type and key
		if (licenseType == null) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1002E"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			getLicenseErrorMessages().add(msg);
			successful = false;			
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1002E"));
		} else {
			LicenseManager.Feature edition = (LicenseManager.Feature) ConfigurationManager.getInstance().getEnumProperty("com.ibm.ram.license.type", LicenseManager.Feature.class);
			String currentlicServInfo = ConfigurationManager.getInstance().getProperty("com.ibm.ram.license.info");
			String currentlicType = edition == null ? null : edition.toString();
			// Admin-only is stored as the enterprise type with empty license info. This flag
			// detects that state, so that moving from it to any other type counts as a change even
			// though the stored type already says enterprise.
			boolean isCurrentTypeAdminOnly = UtilitiesCommon.isEmptyString(currentlicServInfo) && UtilitiesCommon.objectsEqual(currentlicType, LicenseManager.Feature.enterprise.toString());
			
			// License work runs only when the type differs, when leaving admin-only, or when the
			// entered info differs from the stored info. Otherwise nothing is written.
			if (!UtilitiesCommon.objectsEqual(getLicenseType(), currentlicType) || 
					(isCurrentTypeAdminOnly && !UtilitiesCommon.objectsEqual(getLicenseType(), LicenseManager.Feature.adminOnly.toString()))  ||
					!UtilitiesCommon.objectsEqual(licenseServerInfo, currentlicServInfo)) {
				// Test manager created only for license server info. It is released in the finally
				// block whether or not the checks succeed.
				LicenseManager lm = null; // throw away manager to test the info entered and the type selected are both valid
				try {
					// Admin-only is saved as enterprise with no license info. The type is written
					// only when it is not already enterprise.
					if (UtilitiesCommon.objectsEqual(licenseType, LicenseManager.Feature.adminOnly.toString())) {	
						// Swap to temp admin only if it isn't already admin only
						if (!UtilitiesCommon.objectsEqual(edition, LicenseManager.Feature.enterprise)) {
							ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.license.type", LicenseManager.Feature.enterprise);
						}
						// Remove the license info
						if (!UtilitiesCommon.isEmptyString(currentlicServInfo)) {
							String license = null;
							// The cast-free null local makes the stored info empty. That empty
							// info is what marks admin-only.
							ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.license.info", license);
							String licenseServerOrKey = LicenseKey.formInternalKey(currentlicServInfo, getRepositoryId(), getBuildVersion());
							// A stored key is kept under the restore-trial property before it is
							// dropped. Server info is not kept.
							if (LicenseKey.isLicenseKey(licenseServerOrKey)) {
								// the last info was a license key: keep it so the trial can be restored
								ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.restore.trial", licenseServerOrKey);
							}
							// licenseServerInfo is set to null so the save step below is skipped
							// for admin-only.
							licenseServerInfo = null;
							licenseKey = null;
							restoreTrial = null;
						}
						
					} else {
						// A non-admin type with no info entered is allowed only when the stored
						// info is already a license key. A blank or server-style stored value
						// raises the license error.
						if (UtilitiesCommon.isEmptyString(licenseServerInfo)) {
							// if no licserverInfo provided no current to revert to, or current isn't a valid key, raise license error
							if (UtilitiesCommon.isEmptyString(currentlicServInfo)) {
								throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_CRRAM1001E_ui"));
							} else {
								String licenseServerOrKey = LicenseKey.formInternalKey(currentlicServInfo, getRepositoryId(), getBuildVersion());
								if (!LicenseKey.isLicenseKey(licenseServerOrKey)) {
									throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_CRRAM1001E_ui"));
								}
							}
						}
					}
					
					// If license server info is provided, test and save it
					if (!UtilitiesCommon.isEmptyString(licenseServerInfo)) {
						String licenseServerOrKey = LicenseKey.formInternalKey(licenseServerInfo, getRepositoryId(), getBuildVersion());
						// A value that is not a key is taken as license server info and checked
						// through a test manager. Failures arrive as the license exceptions caught
						// below, and then nothing after this point is saved.
						if (!LicenseKey.isLicenseKey(licenseServerOrKey)) {
							lm = LicenseManager.createTestManager(licenseServerOrKey);
							licenseKey = null;
						} else {
							// A license key always forces the enterprise type, whatever type was
							// selected.
							setLicenseType(LicenseManager.Feature.enterprise.toString());
							licenseKey = licenseServerOrKey;
						}
						// Only save the key if it differs from the stored license info
						if(!UtilitiesCommon.objectsEqual(licenseServerInfo, ConfigurationManager.getInstance().getProperty("com.ibm.ram.license.info"))) {
							ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.license.info", licenseServerOrKey);						
						}
					} 
					
					// If license server info is set and the type changed, save the selected license type
					if (!UtilitiesCommon.isEmptyString(licenseServerInfo) && !UtilitiesCommon.objectsEqual(getLicenseType(), currentlicType)) {
						ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.license.type", getLicenseTypeEnum());
					}
					
					// Unset key since we have successfully reverted back to the old key

					if (isRestoreTrialChecked()) {
						licenseServerInfo = null;
						restoreTrialChecked = false;
						restoreTrialKey = null;
						restoreTrial = null;
					}

				} catch (RAMConfigurationException e) {
					// Every RAMConfigurationException in the license block shows the same 1001E
					// summary, including failures from setProperty.
					FacesMessage msg = new FacesMessage();
					msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1001E_ui"));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					getLicenseErrorMessages().add(msg);
					successful = false;			
					logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1001E"));						
				} catch (LicenseKey.FeatureNotFoundException e) {
					FacesMessage msg = new FacesMessage();
					msg.setSummary(Utilities.stripMsgId(e.getLocalizedMessage()));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					getLicenseErrorMessages().add(msg);
					successful = false;
					logger.error(e.getLocalizedMessage());
				} catch (LicenseKey.FeatureExpiredException e) {
					FacesMessage msg = new FacesMessage();
					msg.setSummary(Utilities.stripMsgId(e.getLocalizedMessage()));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					getLicenseErrorMessages().add(msg);
					successful = false;
					logger.error(e.getLocalizedMessage());
				} catch (LicenseManager.LicenseManagerException e) {
					FacesMessage msg = new FacesMessage();
					// The cause's message is preferred when there is one, because the wrapper's
					// message is less specific.
					String message = e.getCause() != null ? e.getCause().getLocalizedMessage() : e.getLocalizedMessage();
					msg.setSummary(Utilities.stripMsgId(message));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					getLicenseErrorMessages().add(msg);
					successful = false;
					logger.error(message, e);
				}finally {
					if (lm != null) LicenseManager.releaseTestManager(lm);
				}
			} else if (!getLicenseErrorMessages().isEmpty()){ 
				successful = false;
			}
		}

				
		// --- save the server path configuration
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "ram.serverPath", getCurrentServerPath());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1003E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1003E"), e);
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.local.folder", getRamLocalFolder());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1004E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1004E"), e);
		}
		
		
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.index.folder", getIndexFolder());
			
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1005E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1005E"), e);
		}
		
		// Switching to ClearCase is refused unless ClearCase is already the stored persist type.
		// In that case neither the folder nor the type is written.
		if ("CLEARCASE".equals(selectedPersistType) && !"CLEARCASE".equals(ConfigurationManager.getInstance().getProperty("com.ibm.ram.persist.type"))) { //$NON-NLS-1$
			// you can't change to ClearCase persist type when you're already using another persist type
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1037E_ui"));   //$NON-NLS-1$
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1037E")); //$NON-NLS-1$
		} else {
			// The old folder is read before the new one is written, so it can be put back if the
			// persist type write fails.
			String oldPersistFolder = ConfigurationManager.getInstance().getProperty("com.ibm.ram.persist.folder");
			try {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.persist.folder", getRamPersistFolder());
				
			} catch (RAMConfigurationException e) {
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1006E_ui"));
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				globalMessages.add(msg);
				successful = false;
				logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1006E"), e);
			}
			
			try {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.persist.type", getSelectedPersistType());
			} catch (RAMConfigurationException e) {				
				FacesMessage msg = new FacesMessage();
				// The summary is the exception's own message, not a bundle string.
				msg.setSummary(e.getMessage());
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				globalMessages.add(msg);
				successful = false;
				logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1007E"), e);
				
				// The folder is rolled back so it does not stay paired with a persist type that
				// was never saved.
				try {
					// reset the old persist folder since the persist type failed
					ConfigurationManager.getInstance().setProperty(getRAMUser(), 
							"com.ibm.ram.persist.folder", oldPersistFolder);
				} catch (RAMConfigurationException e1) {
					msg = new FacesMessage();
					msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1008E_ui") + oldPersistFolder); //$NON-NLS-1$
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					globalMessages.add(msg);
					successful = false;
					logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1008E"), e);
				}
			}
		}

		// --- save the web services configuration
		try {
			// The web services path is stored URI-encoded, not as entered.
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.ws.path", EncodingUtilities.encodeURI(getWebServicesPath()));
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1009E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1009E"), e);
		}
				
		// --- save the help configuration
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"docPath", getDocPath());
			
			//put this new value in the application map along with the default cshPath prefix
			FacesContext.getCurrentInstance().getExternalContext().getApplicationMap().put("docPath",getDocPath()); //$NON-NLS-1$
			// The help path is also pushed into the application map so it takes effect without a
			// reload. cshPath is the doc path plus a fixed prefix: "/help" gives
			// "/help/context?id=com.ibm.ram.web.cshelp.".
			FacesContext.getCurrentInstance().getExternalContext().getApplicationMap().put("cshPath", getDocPath() + "/context?id=com.ibm.ram.web.cshelp."); //$NON-NLS-1$ //$NON-NLS-2$
			
			// An empty help path is still saved. It only raises a warning and does not clear
			// successful.
			if (UtilitiesCommon.isEmptyStringTrimmed(getDocPath())) {
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1039W"));
				msg.setSeverity(FacesMessage.SEVERITY_WARN);
				facesContext.addMessage(null, msg);
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1010E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			// This error is bound to the help text box, not queued as a global message.
			facesContext.addMessage("configurationForm:helpTextBox", msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1010E"), e);
		}
		
		// --- save the abd configuration
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(),
					"abdPath", getAbdPath());
			
			// Like the help path, an empty value gives a warning only.
			if (UtilitiesCommon.isEmptyStringTrimmed(getAbdPath())) {
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1040W"));
				msg.setSeverity(FacesMessage.SEVERITY_WARN);
				facesContext.addMessage(null, msg);
			}
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1011E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1011E"), e);
		}

		
		// --- save the mail settings
		try {
			ConfigurationManager.getInstance().setProperty(
					getRAMUser(), "com.ibm.ram.mail.server.smtp", getMailServer());

		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1012E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1012E"), e);
		}
		
		// --- save the RTC configuration

		

		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.rtc.path", getRTCPath());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1013E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage("configurationForm:rtcTextBox", msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1013E"), e);
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.rtc.user", getRTCUser());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1014E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage("configurationForm:rtcUsernameInput", msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1014E"), e);
		}
		
		try {
			// Compare the password entered in this form (inputRTCPassword)
			// with the password already saved (currentPassword)
			String inputRTCPassword = getRTCPassword().getPassword();
			String currentPassword = ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.password");
				
			// The stored RTC password is never shown back. An empty entry means "keep the stored
			// one", and it is an error only when nothing is stored either.
			if (UtilitiesCommon.isEmptyString(currentPassword) && UtilitiesCommon.isEmptyString(inputRTCPassword)) {
				// there is no old password, and the user did not enter a
				// password so it must be entered
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1015E_ui"));
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				globalMessages.add(msg);
				successful = false;
			} else if (!UtilitiesCommon.isEmptyString(inputRTCPassword) && !UtilitiesCommon.objectsEqual(currentPassword, inputRTCPassword)) {
				// the user entered a password, and it is different from the
				// old password, so we should update it
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.rtc.password", inputRTCPassword);
			}
			// else: the user is leaving the same password that was there 
			// before, so we should not update it.
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1016E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage("configurationForm:rtcPasswordInput", msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1016E"), e);
		}
		
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.rtc.timeout", getRTCTimeout());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1029E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1029E"), e);
		}
		
		// Both fields are cleared so no earlier result is left when the connection check runs. The
		// check's outcome is ANDed into successful.
		rtcConnectionSuccessful = null;
		rtcConnectionMessage = null;
		successful &= isRTCConnectionSuccesful();
		
	
		// --- return and administrator mail settings
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.mail.return.email", getEmailReturnAddress());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1025E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1025E"), e);
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.mail.return.name", getEmailReturnName());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1026E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1026E"), e);
		}

		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.mail.admin.email", getAdministratorEmailAddress());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1027E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1027E"), e);
		}

		// --- save the custom user information configuration
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.custom.user.info.class", getRamCustomUserInfoClass());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.custom.admin.id", getRamCustomAdminUserID());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.custom.user.on", isRamCustomUserSet());
			// This call can fail with either exception below. In both cases custom user
			// information is switched off, both in the stored config and on the page.
			CustomUserInformationManager.customUserRegistryInfoChanged();
			
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1028E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			StoredMessage regError = CustomUserInformationManager.getConfigErrorMessage();
			// The registry's stored error, if any, is added after the generic 1028E message.
			if(regError!=null)processStoredMessages(regError, globalMessages);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1028E"), e);
			
			// There was an error setting the Custom User Class. We do not want to 
			// have a bad class, so notify the user and then set it to false
			try {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.custom.user.on", false);
				setRamCustomUserSet(false);
			} catch (RAMConfigurationException e1) {
				logger.error(e1);
			}
		} catch (UserSynchronizeWarningException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			
			// There was an error setting the Custom User Class. We do not want to 
			// have a bad class, so notify the user and then set it to false
			try {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.custom.user.on", false);
				setRamCustomUserSet(false);
			} catch (RAMConfigurationException e1) {
				logger.error(e1);
			}
		}		
		
		// --- save the expertise location configuration
		boolean isLCPathEmpty = false;
		if (UtilitiesCommon.isEmptyString(getLCPath())) {
			isLCPathEmpty = true;
		}
		
		// With no expertise location path, the user and password are blanked and all three are
		// saved without a connection test.
		if (isLCPathEmpty) {
			// set the user and password to empty string if the path is not set
			setLCUser("");
			getLCPassword().setValue("");
			
			try {
		 		ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.lc.path", getLCPath());
		 	} catch (RAMConfigurationException e) {
		 		 FacesMessage msg = new FacesMessage();
				 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1030E_ui")); 
				 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				 msg.setDetail(e.getLocalizedMessage());
				 facesContext.addMessage("configurationForm:lcTextBox", msg);
				 successful = false;
				 logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1030E"), e);
		 	}
		 	
		 	try {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.lc.user", getLCUser());
			} catch (RAMConfigurationException e) {
				 FacesMessage msg = new FacesMessage();
				 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1031E_ui"));
				 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				 globalMessages.add(msg);
				 successful = false;
				 logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1031E"), e);
			}
		 	
		    try {
			 	ConfigurationManager.getInstance().setProperty(getRAMUser(), 
			 			"com.ibm.ram.lc.password", getLCPassword().getPassword());
			} catch (RAMConfigurationException e) {
				 FacesMessage msg = new FacesMessage();
				 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1033E_ui"));
				 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				 globalMessages.add(msg);
				 successful = false;
				 logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1033E"), e);
			}
		    
		} else {
			// Each value is compared with its stored property, so unchanged settings cause no
			// connection test and no write.
			boolean isLCPathChanged = !UtilitiesCommon.objectsEqual(ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.path"), getLCPath());
			boolean isLCUserChanged = !UtilitiesCommon.objectsEqual(ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.user"), getLCUser()); 
			boolean isLCPasswordChanged = !UtilitiesCommon.objectsEqual(ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.password"), getLCPassword().getPassword());
			
			// check if any of the expertise location data has changed
			if (isLCPathChanged || isLCUserChanged || isLCPasswordChanged) {
				// only try to connect if any of the path, user, and password changed
				boolean isLCConfigurationModified = false;
				// take new password or existing password for checking the connection to the expertise location
				String password = isLCPasswordChanged ? getLCPassword().getPassword() : ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.password");
				
				// check if the expertise location path, user name and password are valid
				try {
					// If the test throws, none of the three values is saved and the 1030E error is
					// reported.
					ExternalProfilesManager.getInstance().testExternalProfileURL(getLCPath(), getLCUser(), password); // will throw exception if invalid path or credentials
					// configuration parameters are valid. Now save the expertise location config parameters.
					
					if(isLCPathChanged) {
						try {
					 		ConfigurationManager.getInstance().setProperty(getRAMUser(), 
									"com.ibm.ram.lc.path", getLCPath());
					 		isLCConfigurationModified = true;
					 		
					 	} catch (RAMConfigurationException e) {
					 		 FacesMessage msg = new FacesMessage();
							 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1030E_ui")); 
							 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
							 msg.setDetail(e.getLocalizedMessage());
							 globalMessages.add(msg);
							 successful = false;
							 logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1030E"), e);
					 	}
					}
					
					if(isLCUserChanged) {
						try {
							ConfigurationManager.getInstance().setProperty(getRAMUser(), 
									"com.ibm.ram.lc.user", getLCUser());
							isLCConfigurationModified = true;
						} catch (RAMConfigurationException e) {
							 FacesMessage msg = new FacesMessage();
							 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1031E_ui"));
							 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
							 globalMessages.add(msg);
							 successful = false;
							 logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1031E"), e);
						}
					}
				 	
					if(isLCPasswordChanged) {
					    try {
							// Compare the password entered in this form (inputLCPassword)
							// with the password already saved (currentPassword)
							String inputLCPassword = getLCPassword().getPassword();
							String currentPassword = ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.password");
								
							// Same rule as the RTC password: an empty entry keeps the stored
							// password, unless none is stored.
							if (UtilitiesCommon.isEmptyString(currentPassword) && UtilitiesCommon.isEmptyString(inputLCPassword)) {
								// there is no old password, and the user did not enter a
								// password so it must be entered
								 FacesMessage msg = new FacesMessage();
								 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1032E_ui"));
								 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
								 globalMessages.add(msg);
								 successful = false;
							} else if (!UtilitiesCommon.isEmptyString(inputLCPassword) && !UtilitiesCommon.objectsEqual(currentPassword, inputLCPassword)) {
								// the user entered a password, and it is different from the
								// old password, so we should update it
								ConfigurationManager.getInstance().setProperty(getRAMUser(), 
										"com.ibm.ram.lc.password", inputLCPassword);
								isLCConfigurationModified = true;
							}
							// else: the user is leaving the same password that was there 
							// before, so we should not update it.
						} catch (RAMConfigurationException e) {
							 FacesMessage msg = new FacesMessage();
							 msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1033E_ui"));
							 msg.setSeverity(FacesMessage.SEVERITY_ERROR);
							 globalMessages.add(msg);
							 successful = false;
							 logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1033E"), e);
						}
					}
					
					// notify the LC user factory that the client parameters changed
					if (isLCConfigurationModified) {
						LCUserFactory.getInstance().lcClientParamsModified();
					}
				} catch (RAMConfigurationException e) {
					FacesMessage msg = new FacesMessage();
					msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1030E_ui"));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					msg.setDetail(e.getLocalizedMessage());
					globalMessages.add(msg);
					successful = false;
					logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1030E"), e);
				}
			}
		}
		
		

		// --- Scheduling for the metric index builder
		try {
			// Schedule format: choice "0" gives menu value plus interval; day "d" gives "d" plus
			// time; any other day gives "w", the day, ":" and the time. For example, day 3 and
			// time 14 give "w3:14". The same layout is used by the four schedules below.
			String prop = null;
			if ("0".equals(getMetricIntervalChoice())) {
				prop = getMetricIndexMenu() + getMetricIndexInterval();
			}
			else if ("d".equals(getMetricIntDay())) {
				prop = "d" + getMetricIntTime();
				}
			else {prop = "w" + getMetricIntDay() + ":" + getMetricIntTime();
			}
			
			// Validated before the write, so a malformed value leaves the stored schedule
			// unchanged.
			validateProperty(prop);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.metricindexbuilder.time", prop);
		}
		catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_58"));
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_59"), e);
		}

		
		// --- Scheduling for the asset subscription scenario
		try {
			String prop = null;
			if ("0".equals(getSubscriptionIntervalChoice())) {
				prop = getSubscriptionMenu() + getSubscriptionInterval();
			}
			else if ("d".equals(getSubscriptionIntDay())) {
				prop = "d" + getSubscriptionIntTime();
				}
			else {prop = "w" + getSubscriptionIntDay() + ":" + getSubscriptionIntTime();
			}
			
			validateProperty(prop);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.subscription.time", prop);
		}
		catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_60"));
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_61"), e);
		}

		
		// --- Scheduling for the user info scenario
		try {
			String prop = null;
			if ("0".equals(getUserInfoIntervalChoice())) {
				prop = getUserInfoMenu() + getUserInfoInterval();
			}
			else if ("d".equals(getUserInfoIntDay())) {
				prop = "d" + getUserInfoIntTime();
				}
			else {prop = "w" + getUserInfoIntDay() + ":" + getUserInfoIntTime();
			}
			
			validateProperty(prop);
			// Queued jobs for this key are deleted only when setProperty returns true. Of the five
			// schedules, only this one and the artifact cache refresh do this.
			if(ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.userinfo.time", prop)) {
				JobQueueManager.getManager().deleteJobs("com.ibm.ram.quartz.userinfo.time");
			}
		}
		catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_62"));
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_63"), e);
		}

		// --- Scheduling for the review notification info scenario
		try {
			String prop = null;
			if ("0".equals(getReviewNotificationIntervalChoice())) {
				prop = getReviewNotificationMenu() + getReviewNotificationInterval();
			}
			else if ("d".equals(getReviewNotificationIntDay())) {
				prop = "d" + getReviewNotificationIntTime();
				}
			else {prop = "w" + getReviewNotificationIntDay() + ":" + getReviewNotificationIntTime();
			}
			
			validateProperty(prop);
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.reviewnotification.time", prop);
		}
		catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_64"));
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_65"), e);
		}
		
		// --- Scheduling for the artifact cache refresh
		try {
			String prop = null;
			if ("0".equals(getArtifactCacheRefreshIntervalChoice())) {
				prop = getArtifactCacheRefreshMenu() + getArtifactCacheRefreshInterval();
			}
			else if ("d".equals(getArtifactCacheRefreshIntDay())) {
				prop = "d" + getArtifactCacheRefreshIntTime();
				}
			else {prop = "w" + getArtifactCacheRefreshIntDay() + ":" + getArtifactCacheRefreshIntTime();
			}
			
			validateProperty(prop);
			if(ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.quartz.artifactcacherefresh.time", prop)) {
				JobQueueManager.getManager().deleteJobs("com.ibm.ram.quartz.artifactcacherefresh.time");
			}
		}
		catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_148"));
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_149"), e);
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.sessions.user.max", getMaximumNumberOfSessionsPerUser());
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.repository.web.ws.maven.session.timeout", getMavenSessionTimeout());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_154"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_155"), e);			
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.featuredContent.auto", getEnableAutoFeaturedContent());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_172"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_172"), e);			
		}
		
		try {
			if(getEnablePopularityIndexing()) {				
				
				// Turning popularity on writes the default score only when the stored value is
				// NONE. Any other score already chosen is kept.
				if (ScoringUtilities.ScoringEnum.NONE.equals(ConfigurationManager.getInstance().getEnumProperty("com.ibm.ram.index.score.value.popularity", ScoringUtilities.ScoringEnum.class))) {
					ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.index.score.value.popularity", ConfigurationManager.INDEX_SCORE_VALUE_POPULARITY_DEFAULT);
				}
			}else {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.index.score.value.popularity", ScoringUtilities.ScoringEnum.NONE);
			}
		}catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_173"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_173"), e);			
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.remote.process.init.port", getRemoteProcessInitPort());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1023E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1023E"), e);
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.job.server.heap.size", getJobServerHeapSize());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1024E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1024E"), e);
		}
		
		// Can edit the database configuration if the database configuration is not read only
		if (!ConfigurationManager.getInstance().getConfiguration("com.ibm.ram.db.credentials").isReadOnly()) {
		
			try {
				ConfigurationManager.getInstance().setProperty(getRAMUser(), 
						"com.ibm.ram.db.user", getDbUser());
			} catch (RAMConfigurationException e) {
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1020E_ui"));
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				globalMessages.add(msg);
				successful = false;
				logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1020E"), e);
			}

			try {
				// Compare the password entered in this form (inputDBPassword)
				// with the password already saved (currentPassword)
				String inputDBPassword = getDbPassword().getPassword();
				String currentPassword = ConfigurationManager.getInstance().getProperty("com.ibm.ram.db.password");
				// Same password rule as RTC. Here, though, a blank-only entry also counts as empty
				// and keeps the stored password. Any exception, not only configuration errors, is
				// reported as 1021E.
				if (UtilitiesCommon.isEmptyString(currentPassword) && UtilitiesCommon.isEmptyString(inputDBPassword)) {
					FacesMessage msg = new FacesMessage();
					msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1022E_ui"));
					msg.setSeverity(FacesMessage.SEVERITY_ERROR);
					globalMessages.add(msg);
					successful = false;
				} else if (!UtilitiesCommon.isEmptyStringTrimmed(inputDBPassword)&& !UtilitiesCommon.objectsEqual(currentPassword, inputDBPassword)) {
					ConfigurationManager.getInstance().setProperty(getRAMUser(),
							"com.ibm.ram.db.password", inputDBPassword);
				}
			} catch (Exception e) {
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages
						.getString("admin_repository_configuration_CRRAM1021E_ui"));
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				globalMessages.add(msg);
				successful = false;
				logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1021E"), e);
			}
		}
		
		
		// --- Composite Qualities configuration
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.cq.jre.style", Integer.valueOf(getCQJREStyle()));
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_131"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_131"), e);			
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.cq.jre.node.path.value", getCQJRELocation());
			// The JRE location field is cleared only after a successful write. On failure the
			// entered value stays on the page.
			setCQJRELocation(null);
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_132"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_132"), e);			
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), 
					"com.ibm.ram.cq.jre.jndi.variable.name", getCQJNDIVarName());
		} catch (RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_133"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_bean_133"), e);			
		}
		
		try {
			ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.repository.title", getRepositoryName());
		}catch(RAMConfigurationException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_error_setting_repository_name"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			successful = false;
			logger.error(WebMessages.getString("admin_repository_configuration_error_setting_repository_name"), e);
		}
		

		// --- Mobile Carriers List
		// addedPhoneCarriers holds "id,name,extension" entries separated by ':'
		 
		try {
			// The carrier list is rebuilt from the posted rows each time. Clearing first drops any
			// carrier that is missing from addedPhoneCarriers.
			if (getMobileCarrierConfiguration() != null) {
				// clear any current selections
				getMobileCarrierConfiguration().getMobileCarriers().clear();
				if (addedPhoneCarriers != null && addedPhoneCarriers.length() > 0) {
					String[] carrierInfo = addedPhoneCarriers.split(":");
					for (String carrier : carrierInfo) {
						// Each row must hold all three fields. A row of fewer fields throws
						// ArrayIndexOutOfBoundsException, which no catch here handles. Names and
						// extensions are URL-decoded, so a ':' or ',' inside them must arrive
						// encoded, or the splits cut the row in the wrong place.
						String[] carrierValues = carrier.split(",");
						// An empty id or "-1" marks a new carrier; any other id is parsed as an
						// existing carrier's number. For example, "7,A,a:-1,B,b" updates carrier 7
						// and adds one new carrier.
						if(carrierValues[0] != null &&  carrierValues[0].length() != 0 && !(carrierValues[0].equals("-1"))) {
							// existing carrier
							getMobileCarrierConfiguration().addExistingMobileCarrier(Integer.parseInt(carrierValues[0]), RAMURLDecoder.decode(carrierValues[1]), RAMURLDecoder.decode(carrierValues[2]) );
						} else {
							// new carrier
							getMobileCarrierConfiguration().addNewCarrier(RAMURLDecoder.decode(carrierValues[1]), RAMURLDecoder.decode(carrierValues[2]) );
						}
					}
				}
					
			
				// The cached carrier fields are cleared only after a successful save, so the next
				// render reads them again from the stored configuration.
				getMobileCarrierConfiguration().save(getRAMUser());
				
				// cleanup the intermediate list of phone carriers so that we'll force a refresh of all
				// of the components depending on this data
				addedPhoneCarriers = null;
				mobileCarriers = null;
				mobileCarrierConfig = null;
				newPhoneCarrierName = null;
				newPhoneCarrierEmailExtension = null;
				
			}
		}catch(RAMConfigurationException cEx) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1035E_ui")); 
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1035E"), cEx);
			successful = false;
		}catch(IRepositoryAccess.RepositoryException rEx){
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1036E_ui")); 
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			globalMessages.add(msg);
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1036E"), rEx);
			successful = false;
		}	
		
		// --- Show the information message on successful save and send it to the top
		// as a generic configuration success message for the page
		successful &= !anyCQErrors();
		resetConfigurationResult();
		successful &= !evaluateConfigurationMessages();
		
		if(successful) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("admin_repository_configuration_bean_75"), WebMessages.getString("admin_repository_configuration_bean_75")); 
			// Inserted at index 0 so the success notice appears ahead of any warnings queued after
			// it.
			globalMessages.add(0, msg);
		} 

		
		// process the global messages in the message queue
		for (FacesMessage facesMessage : globalMessages) {
			// A null client id makes these page-level messages, not messages tied to a field.
			facesContext.addMessage(null, facesMessage);
		}
		
		// Called even when some settings failed, because the settings that did save are already
		// stored.
		ConfigurationManager.getInstance().markConfigurationChanged();

		// Returning null keeps the user on the same page, so the messages above are displayed
		// there.
		return null;
	}
}
