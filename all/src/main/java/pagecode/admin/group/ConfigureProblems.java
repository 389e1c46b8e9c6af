package pagecode.admin.group;

import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemsConfigFieldDef;
import com.ibm.ram.problems.admin.ProblemsConfigImpl;
import com.ibm.ram.problems.cq.CQAdminServiceFactory;
import com.ibm.ram.problems.cq.CQAdminTeamConfig;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

/**
 * Backing bean of the page that configures a problems (defect tracking) configuration of a
 * community: its name, the record type of its defect-tracker connection that the topics of the
 * forums mapped to it become, and the fields of that type that take a topic's title, description
 * and responses. The configuration being edited ("pcid", or a new one of the connection "dtid") is
 * kept in the session until it is saved or cancelled; Save first has the defect tracker validate a
 * record made so, and saves anyway when pressed again after its warning.
 */
public class ConfigureProblems extends AdminGroupBase {

	/** session key of the configuration being edited; the "pcid" of the configuration follows */
	public static final String WORKING_COPY_PROBLEMS_CONFIG_KEY = "Working Copy Problems Config : "; //$NON-NLS-1$

	/** the "pcid" of a configuration not stored yet */
	public static final String NEW_PROBLEMS_CONFIG_PARAM = "newProblemsConfig"; //$NON-NLS-1$

	private ProblemsConfigImpl fProblemsConfig;

	private List<SelectItem> fEntityNames;

	private List<SelectItem> fFieldNames;

	/** the record type whose fields fFieldNames holds */
	private String fFieldNamesOf;

	@Override
	protected void clearContext() {
		fProblemsConfig = null;
		fEntityNames = null;
		fFieldNames = null;
	}

	@Override
	public String checkRender() {
		if (!isCommunityAdmin() && !isForumAdmin()) {
			facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("errorMessage_entitlement_admin"), null)); //$NON-NLS-1$
			return "entitlementError"; //$NON-NLS-1$
		}
		return null;
	}

	private ProblemTrackingAdminService getService() {
		return ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService();
	}

	private String getSessionKey() {
		String pcid = getRAMContext("pcid"); //$NON-NLS-1$
		return WORKING_COPY_PROBLEMS_CONFIG_KEY + (pcid != null ? pcid : NEW_PROBLEMS_CONFIG_PARAM);
	}

	/**
	 * @return the configuration being edited: the one in the session, else the stored one, else a
	 *         new one of the community and of the connection "dtid"
	 */
	public ProblemsConfigImpl getProblemsConfig() throws CloneNotSupportedException {
		if (fProblemsConfig == null) {
			fProblemsConfig = (ProblemsConfigImpl) getSessionScope().get(getSessionKey());
			if (fProblemsConfig == null) {
				if (getSessionKey().endsWith(NEW_PROBLEMS_CONFIG_PARAM)) {
					fProblemsConfig = new ProblemsConfigImpl();
					fProblemsConfig.setId(-1);
					fProblemsConfig.setTeamId(getSelectedGroup().getId());
					fProblemsConfig.setDefectRepoId(Integer.parseInt(getRAMContext("dtid"))); //$NON-NLS-1$
				} else {
					fProblemsConfig = ((ProblemsConfigImpl) getService().fetchProblemsConfigById(Integer.parseInt(getRAMContext("pcid")))).createWorkingCopy(); //$NON-NLS-1$
				}
				getSessionScope().put(getSessionKey(), fProblemsConfig);
			}
		}
		return fProblemsConfig;
	}

	/** @return the record types with states of the defect-tracker connection */
	public List<SelectItem> getEntityNames() throws Exception {
		if (fEntityNames == null) {
			fEntityNames = new ArrayList<SelectItem>();
			if (getProblemsConfig().getDefectRepoConfig() instanceof CQAdminTeamConfig) {
				for (String name : CQAdminServiceFactory.SOLE_INSTANCE.createCQAdminService().getAllEnityDefNames((CQAdminTeamConfig) getProblemsConfig().getDefectRepoConfig())) {
					fEntityNames.add(new SelectItem(name));
				}
			}
		}
		return fEntityNames;
	}

	/**
	 * @return the fields of the record type, once one is chosen (those the configuration document
	 *         of a bug tracker names, for another connection), and none ("")
	 */
	public List<SelectItem> getFieldNames() throws Exception {
		if (fFieldNames == null || !String.valueOf(getProblemsConfig().getEntityName()).equals(fFieldNamesOf)) {
			fFieldNamesOf = String.valueOf(getProblemsConfig().getEntityName());
			fFieldNames = new ArrayList<SelectItem>();
			fFieldNames.add(new SelectItem("")); //$NON-NLS-1$
			if (getProblemsConfig().getEntityName() != null || !(getProblemsConfig().getDefectRepoConfig() instanceof CQAdminTeamConfig)) {
				for (ProblemsConfigFieldDef field : getService().fetchAllFieldDefs(getProblemsConfig())) {
					fFieldNames.add(new SelectItem(field.getHeaderName()));
				}
			}
		}
		return fFieldNames;
	}

	public String doSave() throws Exception {
		ProblemsConfigImpl config = getProblemsConfig();
		if (!config.isDisplayingWarning() && config.getDefectRepoConfig() instanceof CQAdminTeamConfig) {
			String error;
			try {
				error = CQAdminServiceFactory.SOLE_INSTANCE.createCQAdminService().validateConfig(config);
			} catch (ProblemException e) {
				error = e.getLocalizedMessage();
			}
			if (error != null && error.length() > 0) {
				facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, error, error));
				config.setDisplayingWarning(true);
				return ""; //$NON-NLS-1$
			}
		}
		getService().storeProblemConfigChanges(config);
		getSessionScope().remove(getSessionKey());
		return "BACK_TO_REPOS"; //$NON-NLS-1$
	}

	public String doCancel() {
		getSessionScope().remove(getSessionKey());
		return "BACK_TO_REPOS"; //$NON-NLS-1$
	}
}
