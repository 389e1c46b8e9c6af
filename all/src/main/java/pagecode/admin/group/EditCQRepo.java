/*
 * Backs an admin page that creates or edits a CQ repository configuration for the current group.
 * checkRender first checks the install through the admin service and then checks that the user is
 * a community or forum admin. The config is picked by "dtid" ("newRepo" for a new one), copied
 * into a working copy, and wrapped in a CQConnection that is cached in a field and in the session.
 * doCreateConnectionAction validates the config, shows warnings once, and on the next submit saves
 * anyway. It copies the connection's selections into the config, stores it with a concurrency
 * check and clears the session entries; doCancelConnection discards the connection instead.
 */
package pagecode.admin.group;

import com.ibm.ram.problems.ProblemConstants;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.admin.ProblemsAdminServiceImpl;
import com.ibm.ram.problems.cq.CQAdminService;
import com.ibm.ram.problems.cq.CQAdminServiceFactory;
import com.ibm.ram.problems.cq.CQAdminTeamConfig;
import com.ibm.ram.problems.cq.CQInstallException;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.text.MessageFormat;

import javax.faces.application.FacesMessage;
import javax.faces.validator.ValidatorException;

public class EditCQRepo extends AdminGroupBase implements ProblemConstants {
	private CQAdminTeamConfig fAdminTeamConfig;
	private String fSelectedConfigName;
	String newConfigName;
	String selectedTeamspaceId;
	/**
	 * Wraps the working copy of the config and holds the page's selections; also kept in the
	 * session under getSessionKey().
	 */
	private CQConnection cqConnection;
	private CQAdminService fAdminService;
	/**
	 * Session keys are this prefix, then the group id, then "/", then the dtid. For example,
	 * "none12/newRepo".
	 */
	public static final String WORKING_COPY_ADMIN_CONFIG_KEY = "none"; //$NON-NLS-1$
	private static String NEW_REPO_PARAM = "newRepo";

	public EditCQRepo() {
		super();
	}

	/**
	 * Returns null to render the page, "error" when the install check fails, or "entitlementError"
	 * when the user is neither kind of admin; the install is checked first.
	 */
	@Override
	public String checkRender() {
		try {
			getAdminService().validateCQInstall();
		} 
		catch(CQInstallException e){
			FacesMessage message = new FacesMessage(
					FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), e
							.getLocalizedMessage());
			// Only install failures carry detailed help, which is shown as the message detail.
			message.setDetail(e.getDetailedHelp());
			facesContext.addMessage(null, message);
			return "error";
		}
		catch (Throwable e) {
			FacesMessage message = new FacesMessage(
					FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), e
							.getLocalizedMessage());
			facesContext.addMessage(null, message);
			return "error";
		}

		// only community or forum admins may edit the repository
		if (isCommunityAdmin() || isForumAdmin()) {
			// user has access
		} else {
			FacesMessage message = new FacesMessage(
					FacesMessage.SEVERITY_ERROR,
					WebMessages.getString("errorMessage_entitlement_admin"),
					null);
			facesContext.addMessage(null, message);
			return "entitlementError";
		}
		return null;
	}

	public CQConnection getCqConnection() {
		// If building the connection fails, the exception is printed and rethrown, and nothing is
		// stored, so a later call tries again.
		if (cqConnection == null) {
			String key = getSessionKey();
			Object connect = getSessionScope().get(key);
			if (connect != null && connect instanceof CQConnection) {
				cqConnection = (CQConnection) connect;
			} else {
				try {
					CQAdminTeamConfig fAdminTeamConfigWorkingCopy = (CQAdminTeamConfig) getAdminTeamConfig()
							.createWorkingCopy();
					cqConnection = new CQConnection(fAdminTeamConfigWorkingCopy);
				} catch (Exception e) {
					e.printStackTrace();
					throw new IllegalStateException(e.getLocalizedMessage(), e);
				}
			}
			// Also runs when the connection came from the session, which rewrites the same entry.
			getSessionScope().put(key, cqConnection);
		}
		return cqConnection;
	}

	/**
	 * Loaded once per instance; the team id comes from getGroup(), the RAM group.
	 */
	private CQAdminTeamConfig getAdminTeamConfig() throws ProblemException,
			IOException, ClassNotFoundException,
			IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {
		if (fAdminTeamConfig == null)
			fAdminTeamConfig = loadAdminTeamConfig(getSelectedConfigName(),
					getGroup().getId());
		return fAdminTeamConfig;
	}

	private CQAdminTeamConfig loadAdminTeamConfig(String configId, int groupid)
			throws IOException, ClassNotFoundException, ProblemException,
			IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {
		CQAdminTeamConfig ret = null;

		// A new config gets the group as team and, when a user is known, that user's database id
		// as owner; getRAMUser() is cast to IInternalUser.
		if (NEW_REPO_PARAM.equals(configId)) {
			ret = new CQAdminTeamConfig();
			ret.setTeamId(groupid);
			if (getRAMUser() != null) {
				int ownerid = ((IInternalUser) getRAMUser()).getDBUser()
						.getId();
				ret.setOwnerId(ownerid);
			}
		} else {
			// Otherwise the name must be a numeric config id; a non-numeric name throws
			// NumberFormatException.
			int id = Integer.parseInt(configId);
			ret = (CQAdminTeamConfig) ProblemsAdminServiceImpl
					.loadDefectRepoConfig(id);
		}
		return ret;
	}

	public ResourceGroup getGroup() {
		return this.getRAMGroup();
	}

	@Override
	protected void clearContext() {
		// Drops both session entries and the loaded config so the next access rebuilds from stored
		// data.
		getSessionScope().remove(getNewParamSessionKey());
		getSessionScope().remove(getSessionKey());
		fAdminTeamConfig = null;

	}

	// Build a user session key based on the parameters passed into this page.
	private String getSessionKey() {
		int id = getSelectedGroup().getId();
		String dtid = getSelectedConfigName();

		String key = new StringBuilder(WORKING_COPY_ADMIN_CONFIG_KEY).append(
				id).append('/').append(dtid).toString();
		return key;

	}

	// Build a user session key for a new repository configuration
	private String getNewParamSessionKey() {
		int id = getSelectedGroup().getId();
		String dtid = NEW_REPO_PARAM;

		String key = new StringBuilder(WORKING_COPY_ADMIN_CONFIG_KEY).append(
				id).append('/').append(dtid).toString();
		return key;
	}

	public String getSelectedConfigName() {
		if (fSelectedConfigName == null) {
			fSelectedConfigName = getRAMContext("dtid");
			if (fSelectedConfigName == null) {
				fSelectedConfigName = NEW_REPO_PARAM;
			}
		}
		return fSelectedConfigName;
	}

	/**
	 * checkOCC is passed straight to the service; this page always passes true.
	 */
	private CQAdminTeamConfig storeAdminTeamConfig(CQAdminTeamConfig config,
			boolean checkOCC) throws ProblemException, IRepositoryAccess.UserNotFoundException,
			IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {

		CQAdminTeamConfig ret = (CQAdminTeamConfig) ProblemsAdminServiceImpl
				.storeDefectRepoConfig(config, checkOCC);
		return ret;
	}


	public String doCreateConnectionAction() throws Exception {

		// Two-step save: the first failed validation sets the warning flag and returns "" so the
		// page shows again with warnings, and the next submit skips validation and saves.
		if (!getCqConnection().isDisplayingWarning() && !validateConnection()) {
			getCqConnection().setDisplayingWarning(true);
			return ""; //$NON-NLS-1$
		}
		// The connection's selected database, schema and URL, plus the group id, are copied into
		// the working copy before it is stored.
		CQAdminTeamConfig config = getCqConnection().getAdminTeamConfigWorkingCopy();
		config.setDatabase(getCqConnection().getSelectedDatabase());
		config.setSchema(getCqConnection().getSelectedSchema());
		config.setTeamId(getGroup().getId());
		config.setURL(getCqConnection().getSelectedURL());

		if (NEW_REPO_PARAM.equals(getSelectedConfigName())) {
			config.setId(-1);
		}
		storeAdminTeamConfig(config, true);

		getSessionScope().remove(getNewParamSessionKey());
		getSessionScope().remove(getSessionKey());
		return "BACK_TO_WSRR_REPO";
	}

	/**
	 * Removes only the current key, not the "newRepo" key, and resets the cached connection and
	 * config so this instance rebuilds them.
	 */
	public String doCancelConnection() {
		getSessionScope().remove(getSessionKey());
		cqConnection = null;
		fAdminTeamConfig = null;
		return "BACK_TO_WSRR_REPO";
	}

	/**
	 * Runs both checks even if the first fails, so each problem adds its own warning; a null
	 * result from validateWebURL means the URL passed.
	 */
	public boolean validateConnection() throws ValidatorException {
		boolean ret = true;
		CQAdminTeamConfig config = getCqConnection().getAdminTeamConfigWorkingCopy();
		try {
			getAdminService().validateDefectRepoConfig(config);
		} catch (Throwable e) {
			String verboseMessge = MessageFormat.format(WebMessages
					.getString("edit_cq_connection_override_save_config"), e
					.getLocalizedMessage());
			getFacesContext().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							verboseMessge, verboseMessge));
			ret = false;
		}
		String validateURL = getCqConnection().validateWebURL();
		if (validateURL != null) {
			String verboseMessge = MessageFormat.format(WebMessages
					.getString("edit_cq_connection_override_save_config"),
					validateURL);
			getFacesContext().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							verboseMessge, verboseMessge));
			ret = false;
		}
		return ret;
	}


	/**
	 * Created lazily from the factory and reused for the rest of this instance.
	 */
	private CQAdminService getAdminService() {
		if (fAdminService == null) {
			fAdminService = CQAdminServiceFactory.SOLE_INSTANCE
					.createCQAdminService();
		}

		return fAdminService;
	}
	

}
