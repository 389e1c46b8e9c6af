/*
 * Builds the error messages for a configuration error page and decides which links and prompts
 * that page shows. getErrorMessages reads the repository configuration status once and caches the
 * result. On that first call it also records whether the user is a console administrator and
 * whether storage persistence is out of sync, so the isShow and isForce methods call it before
 * reading those flags. doRetry and doSyncPersist each act and then choose the next page from the
 * cached configuration status.
 */
package pagecode.error;

import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.ConfigurationManager.ConfigurationSection;
import com.ibm.ram.repository.configuration.ConfigurationManager.ConfigurationStatus;
import com.ibm.ram.repository.configuration.ConfigurationManager.ConfigurationStatusResult;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.SecurityManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.application.FacesMessage;

import pagecode.PageCodeBase;

public class ErrorConfiguration extends PageCodeBase {

	/**
	 * Stays null until the first getErrorMessages call and is then kept for the life of this bean,
	 * even when the list is empty.
	 */
	private List<FacesMessage> errorMessages;
	/**
	 * Like syncPersistNeeded, this is set only as a side effect of getErrorMessages and reads
	 * false before that call.
	 */
	private boolean admin;
	private boolean syncPersistNeeded;

	/**
	 * @return Returns the errorMessages.
	 */
	public List<FacesMessage> getErrorMessages() {
		if (errorMessages == null) {

			ConfigurationStatusResult status = ConfigurationManager.getInstance().getRAMConfigurationStatus();
			// True when one of the status messages is keyed by storagePersistOutOfSync.
			syncPersistNeeded = status.getMsgs().containsKey(ConfigurationSection.storagePersistOutOfSync);

			// The assignment stores the entitlement check in admin and tests it in the same step,
			// so admin is set on every branch.
			if (admin = getRAMUser().isEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL)) {
				errorMessages = new ArrayList<FacesMessage>();

				// Administrators see the license initialisation error first, then every
				// configuration status message.
				if (LicenseManager.getManager().getInitError() != null) {
					String[] msgs = AbstractMessages.formatStoredMessage(LicenseManager.getManager().getInitError());
					for (String msg : msgs) {
						errorMessages.add(new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg));
					}
				}
				// One formatter with medium date style and full time style is shared by all stored
				// messages in the loop.
				DateFormat df = RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.FULL);
				for (StoredMessage smsg : status.getMsgs().values()) {
					String[] msgs = AbstractMessages.formatStoredMessage(smsg, getLocale(), df);

					for (String msg : msgs) {
						errorMessages.add(new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg));
					}
				}
			} else if (!isRetryLicense()) {
				// Non-administrators get no messages unless the license error is retryable, and
				// then they see only that license error.
				errorMessages = Collections.emptyList();
			} else {
				errorMessages = new ArrayList<FacesMessage>();
				if (LicenseManager.getManager().getInitError() != null) {
					String[] msgs = AbstractMessages.formatStoredMessage(LicenseManager.getManager().getInitError());
					for (String msg : msgs) {
						errorMessages.add(new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg));
					}
				}
			}
		}
		return errorMessages;
	}

	/**
	 * @return the retryLicense
	 */
	public boolean isRetryLicense() {
		return LicenseManager.getManager().isInitErrorRetryable();
	}

	/**
	 * @return if true, prompt admin for sync persist.
	 */
	public boolean isForcePersistSync() {
		getErrorMessages();//ensure loaded
		return admin && syncPersistNeeded;
	}

	/**
	 * After a retry is tried, determine where to send the user.
	 * @return the navaid or outcome.
	 */
	private String triedNowGetReturn() {
		ConfigurationManager cm = ConfigurationManager.getInstance();
		// Only the cached status is consulted here, so this result depends on what the preceding
		// action left in that cache.
		return (cm.getRAMConfigurationStatusCached() == ConfigurationStatus.correct) ? "home" : "errorConfig";//$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return navaid or outcome
	 */
	public String doRetry() {
		// The license manager is refreshed with the forced flag and the configuration is marked
		// changed before the outcome check reads the status.
		SecurityManager.refreshLicenseManagerIfNecessary(true);
		ConfigurationManager.getInstance().markConfigurationChanged();
		return triedNowGetReturn();
	}

	/**
	 * @return navaid or outcome
	 */
	public String doSyncPersist() {
		ConfigurationManager.getInstance().syncPersist(getRAMUser());
		return triedNowGetReturn();
	}

	/**
	 * @return true if we show log in link
	 */
	public boolean isShowLogin() {
		getErrorMessages();//ensure loaded
		return getRAMUser().isAnonymous() && syncPersistNeeded;
	}

	/**
	 * @return true if configuration application console link is shown
	 */
	public boolean isShowConfigLink() {
		// Example: a signed-in administrator with no pending sync gets showLogin false and admin
		// true, so the link is shown.
		return !(isShowLogin() || syncPersistNeeded) &&
			(admin || getRAMUser().isAnonymous());
	}
	
	public boolean isShowContactAdmin() {
		// Tracing the two flags shows this is true exactly when the user is neither an
		// administrator nor anonymous.
		return !(isShowLogin() || isShowConfigLink() || admin );
	}

}
