package pagecode.admin.group;

import com.ibm.ram.defects.cq.CQQueryConfig;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingQueryConfig;
import com.ibm.ram.problems.admin.ProblemTrackingQueryConfigImpl;
import com.ibm.ram.problems.admin.ProblemsAdminServiceImpl;
import com.ibm.ram.problems.cq.CQAdminService;
import com.ibm.ram.problems.cq.CQAdminServiceFactory;
import com.ibm.ram.problems.cq.CQAdminTeamConfig;
import com.ibm.ram.problems.cq.CQUtil;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

/**
 * Backing bean of the page that edits a query of a problems configuration: a query, chart or
 * report of the defect tracker's workspace, by its name, which the asset pages run. The query being
 * edited ("qid", or a new one of the problems configuration "pcid") is kept in the session until it
 * is saved or cancelled.
 */
public class EditProblemsQuery extends AdminGroupBase {

	/** session key of the query being edited; the "qid" of the query follows */
	public static final String WORKING_COPY_QUERY_CONFIG_KEY = "Working Copy Query Config : "; //$NON-NLS-1$

	/** the "qid" of a query not stored yet */
	public static final String NEW_QUERY_PARAM = "newQuery"; //$NON-NLS-1$

	private ProblemTrackingQueryConfigImpl fQueryConfig;

	@Override
	protected void clearContext() {
		fQueryConfig = null;
	}

	@Override
	public String checkRender() {
		if (!isCommunityAdmin() && !isForumAdmin()) {
			facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("errorMessage_entitlement_admin"), null)); //$NON-NLS-1$
			return "entitlementError"; //$NON-NLS-1$
		}
		return null;
	}

	private String getSessionKey() {
		String qid = getRAMContext("qid"); //$NON-NLS-1$
		return WORKING_COPY_QUERY_CONFIG_KEY + (qid != null ? qid : NEW_QUERY_PARAM);
	}

	/**
	 * @return the query being edited: the one in the session, else the stored one, else a new one
	 *         of the problems configuration "pcid"
	 */
	public ProblemTrackingQueryConfigImpl getQueryConfig() throws Exception {
		if (fQueryConfig == null) {
			fQueryConfig = (ProblemTrackingQueryConfigImpl) getSessionScope().get(getSessionKey());
			if (fQueryConfig == null) {
				if (getSessionKey().endsWith(NEW_QUERY_PARAM)) {
					fQueryConfig = new ProblemTrackingQueryConfigImpl();
					fQueryConfig.setId(-1);
					fQueryConfig.setProblemsConfigId(Integer.parseInt(getRAMContext("pcid"))); //$NON-NLS-1$
					fQueryConfig.setTeampaceId(getSelectedGroup().getId());
					fQueryConfig.setCreatorId(((IInternalUser) getRAMUser()).getDBUser().getId());
					fQueryConfig.setType(ProblemTrackingQueryConfig.TYPE_QUERY);
				} else {
					fQueryConfig = ((ProblemTrackingQueryConfigImpl) ProblemsAdminServiceImpl.fecthQueryConfigById(Integer.parseInt(getRAMContext("qid")))).createWorkingCopy(); //$NON-NLS-1$
				}
				getSessionScope().put(getSessionKey(), fQueryConfig);
			}
		}
		return fQueryConfig;
	}

	public List<SelectItem> getTypes() {
		List<SelectItem> types = new ArrayList<SelectItem>();
		types.add(new SelectItem(ProblemTrackingQueryConfig.TYPE_QUERY));
		types.add(new SelectItem(ProblemTrackingQueryConfig.TYPE_CHART));
		types.add(new SelectItem(ProblemTrackingQueryConfig.TYPE_REPORT));
		return types;
	}

	private CQAdminTeamConfig getConnection() throws Exception {
		return (CQAdminTeamConfig) getQueryConfig().getProblemsConfig().getDefectRepoConfig();
	}

	/** @return the queries, charts or reports (as the type is) of the defect tracker's workspace */
	public List<SelectItem> getQueryNames() throws Exception {
		CQAdminService service = CQAdminServiceFactory.SOLE_INSTANCE.createCQAdminService();
		String type = getQueryConfig().getType();
		String[] names = ProblemTrackingQueryConfig.TYPE_CHART.equals(type) ? service.fetchChartList(getConnection())
				: ProblemTrackingQueryConfig.TYPE_REPORT.equals(type) ? service.fetchReportList(getConnection()) : service.fetchQueryList(getConnection());
		List<SelectItem> items = new ArrayList<SelectItem>();
		for (String name : names) {
			items.add(new SelectItem(name));
		}
		return items;
	}

	/** Stores the query with the URL that runs it in the defect tracker's web client. */
	public String doSave() throws Exception {
		ProblemTrackingQueryConfigImpl config = getQueryConfig();
		String id = CQAdminServiceFactory.SOLE_INSTANCE.createCQAdminService().fetchCQQueryId(new CQQueryConfig(config.toString()));
		String type = config.getType();
		config.setURL(ProblemTrackingQueryConfig.TYPE_CHART.equals(type) ? CQUtil.createRunChartURL(getConnection(), id)
				: ProblemTrackingQueryConfig.TYPE_REPORT.equals(type) ? CQUtil.createRunReportURL(getConnection(), id) : CQUtil.createRunQueryURL(getConnection(), id));
		ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService().storeProblemQueryConfigChanges(config);
		getSessionScope().remove(getSessionKey());
		return "BACK_TO_REPOS"; //$NON-NLS-1$
	}

	public String doCancel() {
		getSessionScope().remove(getSessionKey());
		return "BACK_TO_REPOS"; //$NON-NLS-1$
	}
}
