package pagecode.admin.group;

import com.ibm.ram.problems.admin.AdminTeamConfig;
import com.ibm.ram.problems.admin.ProblemsAdminServiceImpl;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;
import com.ibm.ram.wsrr.WSRRAdminTeamConfigMetadata;

import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import pagecode.UIPassword;

/**
 * Page bean for one service registry connection of the community that "gid" names, as the
 * connections page opens it: "dtid" is the stored connection's id, or "newRepo" for a new one. Save
 * stores the connection and goes back to the connections page.
 */
public class EditWSRRRepo extends AdminGroupBase {

	private static final String NEW_REPO_PARAM = "newRepo"; //$NON-NLS-1$

	private AdminTeamConfig config;

	private UIPassword password;

	private List<SelectItem> connectionTypes;

	protected void clearContext() {
		config = null;
		password = null;
	}

	/**
	 * @return true when the page makes a new connection
	 */
	public boolean isNewRepo() {
		String dtid = getRAMContext("dtid"); //$NON-NLS-1$
		return dtid == null || NEW_REPO_PARAM.equals(dtid);
	}

	/**
	 * @return the connection: the stored one, or a new one of the community owned by the user
	 */
	public AdminTeamConfig getConfig() throws Exception {
		if (config == null) {
			if (isNewRepo()) {
				config = createConfig();
				config.setId(-1);
				config.setTeamId(getSelectedGroup().getId());
				config.setOwnerId(((IInternalUser) getRAMUser()).getDBUser().getId());
			} else {
				config = (AdminTeamConfig) ProblemsAdminServiceImpl.loadDefectRepoConfig(Integer.parseInt(getRAMContext("dtid"))); //$NON-NLS-1$
			}
		}
		return config;
	}

	protected AdminTeamConfig createConfig() {
		return new WSRRAdminTeamConfig(new WSRRAdminTeamConfigMetadata());
	}

	protected String getStoredPassword() throws Exception {
		return ((WSRRAdminTeamConfig) getConfig()).getPassword();
	}

	protected String getURL() throws Exception {
		return ((WSRRAdminTeamConfig) getConfig()).getURL();
	}

	/**
	 * Hands the password the page gave to the connection.
	 */
	protected void storePassword(String value) throws Exception {
		((WSRRAdminTeamConfig) getConfig()).setPassword(value);
	}

	public UIPassword getPassword() throws Exception {
		if (password == null) {
			password = new UIPassword(getStoredPassword());
		}
		return password;
	}

	/**
	 * @return the kinds of connection: publishing to the registry, synchronizing from it, or both
	 */
	public List<SelectItem> getConnectionTypes() {
		if (connectionTypes == null) {
			connectionTypes = new ArrayList<SelectItem>();
			connectionTypes.add(new SelectItem("publish", "Publish")); //$NON-NLS-1$ //$NON-NLS-2$
			connectionTypes.add(new SelectItem("synch", "Synchronize")); //$NON-NLS-1$ //$NON-NLS-2$
			connectionTypes.add(new SelectItem("publish_synch", "Publish and synchronize")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return connectionTypes;
	}

	/**
	 * Stores the connection; a name and a URL are required.
	 */
	public String doUpdateRepo() throws Exception {
		boolean valid = true;
		if (getConfig().getName() == null || getConfig().getName().trim().length() == 0) {
			valid = required("form1:b0_name"); //$NON-NLS-1$
		}
		if (getURL() == null || getURL().trim().length() == 0) {
			valid = required("form1:b0_url"); //$NON-NLS-1$
		}
		if (!valid) {
			return null;
		}
		storePassword(getPassword().getPassword());
		ProblemsAdminServiceImpl.storeDefectRepoConfig(getConfig());
		return "BACK_TO_WSRR_REPO"; //$NON-NLS-1$
	}

	private boolean required(String componentId) {
		getFacesContext().addMessage(componentId, new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("common_required_field"), null)); //$NON-NLS-1$
		return false;
	}

	public String doCancel() {
		return "BACK_TO_WSRR_REPO"; //$NON-NLS-1$
	}
}
