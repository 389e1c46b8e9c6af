/*
 * Drives an admin page that creates community lifecycles for a team space from the repository's
 * master workflows. Workflows are loaded once from a LifecycleManager and split into SOA and ALE
 * lists by identifier. doConfigure validates the optional WSRR connection, then, for each SOA
 * workflow, derives a default lifecycle for the group's community, applies the matching
 * configuration class and saves it. WSRR connections come from the group's problem-tracking
 * repository configs, cached per bean, and a "dtid" request-context value both switches WSRR on
 * and picks the connection. Errors become JSF error messages and keep the user on the page.
 */
package pagecode.admin.group;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.LifecycleKind;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.policy.PolicyManager;
import com.ibm.ram.repository.policy.RAMPolicyGovernor;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;
import com.ibm.ram.soa.lifecycle.configuration.BusinessCaseConfiguration;
import com.ibm.ram.soa.lifecycle.configuration.BusinessSolutionConfiguration;
import com.ibm.ram.soa.lifecycle.configuration.DoUConfiguration;
import com.ibm.ram.soa.lifecycle.configuration.ImplementationConfiguration;
import com.ibm.ram.soa.lifecycle.configuration.ReleaseConfiguration;
import com.ibm.ram.soa.lifecycle.configuration.SpecificationConfiguration;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class ConfigureLifeCycle extends AdminGroupBase {
	private static Logger logger = Logger
			.getLogger(ConfigureLifeCycle.class);
	
	/**
	 * Value of the blank first entry in the connection drop-down; validate treats it the same as
	 * no selection.
	 */
	private static final String DEFAULT_CONNECTION_ID = "-1"; //$NON-NLS-1$

	private static final String BUSINESSCASE_WORKFLOW = "com.ibm.ram.type.businesscase"; //$NON-NLS-1$
	private static final String DOU_WORKFLOW = "com.ibm.ram.type.dou"; //$NON-NLS-1$
	private static final String IMPLEMENTATION_WORKFLOW = "com.ibm.ram.type.implementation"; //$NON-NLS-1$
	private static final String SPECIFICATION_WORKFLOW = "com.ibm.ram.type.specification"; //$NON-NLS-1$
	private static final String RELEASE_WORKFLOW = "com.ibm.ram.type.release"; //$NON-NLS-1$
	private static final String BUSINESS_SOLUTION_WORKFLOW = "com.ibm.ram.type.businessSolution"; //$NON-NLS-1$

	private List<Workflow> soaWorkFlows;
	private List<Workflow> aleWorkFlows;
	private LifecycleManager lifecycleManager;
	private com.ibm.ram.internal.jaxb.Link<Community> communityRef;
	private String selectedConnection;
	private boolean configureWSRR;
	private boolean errorOccured;

	private ProblemTrackingAdminService fProblemTrackingAdminService;
	private List<SelectItem> fWSRRRepoConfigs;
	private ProblemTrackingRepoConfig[] configs;

	/**
	 * Workflow identifiers that get a community lifecycle from doConfigure; each has its own
	 * branch in createLifeCycle.
	 */
	private static final String[] soaWorkFlowIds = new String[] {
		BUSINESS_SOLUTION_WORKFLOW,
		RELEASE_WORKFLOW,
		SPECIFICATION_WORKFLOW,
		IMPLEMENTATION_WORKFLOW,
		DOU_WORKFLOW,
		BUSINESSCASE_WORKFLOW,
		
	};

	/**
	 * A subset of the SOA ids, so one workflow can appear in both lists.
	 */
	private static final String[] aleWorkFlowIds = new String[] {
		BUSINESS_SOLUTION_WORKFLOW,
		RELEASE_WORKFLOW,
		SPECIFICATION_WORKFLOW,
		DOU_WORKFLOW,
	};
	
	public ConfigureLifeCycle() {
		
	}

	public String getTeamSpaceName() {
		return getTeamSpace().getName();
	}

	public ResourceGroup getTeamSpace() {
		return getRAMGroup();
	}

	/**
	 * The lists are emptied, not nulled, so later getters return the empty lists without calling
	 * initWorkFlows again.
	 */
	@Override
	protected void clearContext() {
		if (soaWorkFlows != null) {
			soaWorkFlows.clear();
		}

		if (aleWorkFlows != null) {
			aleWorkFlows.clear();
		}

	}

	public List<Workflow> getAleLifeCycles() {
		if (aleWorkFlows == null) {
			initWorkFlows();
		}
		return aleWorkFlows;

	}

	/**
	 * Both lists are replaced before the lookup, so a failure leaves them empty or partly filled
	 * and reports the error on the page instead of throwing.
	 */
	private void initWorkFlows() {
		soaWorkFlows = new ArrayList<Workflow>();
		aleWorkFlows = new ArrayList<Workflow>();
		try {
			LifecycleManager lm = new LifecycleManager();
			
			Workflow[] workflows = lm.getWorkflows();
			for (Workflow workflow : workflows) {
				if (isALEWorkFlow(workflow)) {
					aleWorkFlows.add(workflow);
				}
				if (isSOAWorkFlow(workflow)) {
					soaWorkFlows.add(workflow);
				}
			}
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			FacesMessage msg = new FacesMessage();
			String returnVal = t.getMessage();
			msg.setSummary(returnVal);
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
		}
	}

	private boolean isALEWorkFlow(Workflow workflow) {

		for (String id : aleWorkFlowIds) {
			if (id.equals(workflow.getIdentifier())) {
				return true;
			}
		}

		return false;
	}

	public List<Workflow> getSoaLifeCycles() {
		if (soaWorkFlows == null) {
			initWorkFlows();
		}
		return soaWorkFlows;

	}

	private Link<Community> getCommunity() {
		if (communityRef == null) {
			Community community = RestUtils.getCommunity(getSelectedGroup(),
					getServerContextPath());
			this.communityRef = JAXBLinksUtil.getLink(community);
		}
		return communityRef;

	}

	private boolean isSOAWorkFlow(Workflow workflow) {

		for (String id : soaWorkFlowIds) {
			if (id.equals(workflow.getIdentifier())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Each createLifeCycle call catches its own exceptions and only sets errorOccured, so one
	 * failing workflow does not stop the remaining ones.
	 */
	public String doConfigure() {
		this.errorOccured = false;
		try {
			validate();
			List<Workflow> soaWorkFlows = getSoaLifeCycles();
			for (Workflow workflow : soaWorkFlows) {
				createLifeCycle(workflow);
			}

		} catch (Exception ex) {
			this.errorOccured = true;
			logger.error(ex.getMessage(), ex);
			FacesMessage msg = new FacesMessage();
			String returnVal = ex.getMessage();
			msg.setSummary(returnVal);
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
		}
		// Success clears the context and navigates to "adminReview"; any error returns null so JSF
		// redisplays this page with the queued messages.
		if (!errorOccured) {
			return this.doCancel();
		} else {
			return null;
		}
	}

	/**
	 * Example: with WSRR on, a selection of null, "  " or "-1" throws, and doConfigure reports the
	 * message before creating any lifecycle.
	 */
	private void validate() throws RAMConfigurationException {
		if (isConfigureWSRR() && 
				(getSelectedConnection() == null || getSelectedConnection().trim().length() == 0 || DEFAULT_CONNECTION_ID.equals(getSelectedConnection()))) {
			throw new RAMConfigurationException("Websphere Service Registry and repository connection is required for WSRR configuration."); //$NON-NLS-1$
		}
		
	}

	/**
	 * Works on the default lifecycle derived for the group's community, then saves it as a
	 * community lifecycle for the current user.
	 */
	private void createLifeCycle(Workflow workflow) {
		try {
			Lifecycle lifecycle = getLifeCycle(workflow);

			PolicyGovernor governor = getPolicyGovernor();
			assert lifecycle != null;

			WSRRAdminTeamConfig config = null;

			// getConnection returns null when the selected id matches no WSRR config, and that
			// null is passed on to the configuration classes.
			if (isConfigureWSRR()) {
				config = (WSRRAdminTeamConfig) getConnection(getSelectedConnection());
			}

			// The business case and implementation branches always pass WSRR off and no config,
			// whatever the page setting.
			if (BUSINESSCASE_WORKFLOW.equals(workflow.getIdentifier())) {
				lifecycle = BusinessCaseConfiguration.configureLifecycle(
						governor, lifecycle, false, null);
				// Identifiers follow "cc_" + workflow id + ".soa." + group id, e.g.
				// "cc_com.ibm.ram.type.dou.soa.42" for group 42.
				lifecycle.setIdentifier(getIdentifier("cc_" + BUSINESSCASE_WORKFLOW + ".soa")); //$NON-NLS-1$ //$NON-NLS-2$
				
			} else if (BUSINESS_SOLUTION_WORKFLOW.equals(workflow
					.getIdentifier())) {
				lifecycle = BusinessSolutionConfiguration.configureLifecycle(
						governor, lifecycle, isConfigureWSRR(), config);
				lifecycle
						.setIdentifier(getIdentifier("cc_" + BUSINESS_SOLUTION_WORKFLOW + ".soa")); //$NON-NLS-1$ //$NON-NLS-2$
				
			} else if (DOU_WORKFLOW.equals(workflow.getIdentifier())) {
				lifecycle = DoUConfiguration.configureLifecycle(governor,
						lifecycle, isConfigureWSRR(), config);
				lifecycle.setIdentifier(getIdentifier("cc_" + DOU_WORKFLOW + ".soa")); //$NON-NLS-1$ //$NON-NLS-2$
				
			} else if (IMPLEMENTATION_WORKFLOW.equals(workflow.getIdentifier())) {
				lifecycle = ImplementationConfiguration.configureLifecycle(
						governor, lifecycle, false, null);
				lifecycle.setIdentifier(getIdentifier("cc_" + IMPLEMENTATION_WORKFLOW + ".soa")); //$NON-NLS-1$ //$NON-NLS-2$
				
			} else if (RELEASE_WORKFLOW.equals(workflow.getIdentifier())) {
				lifecycle = ReleaseConfiguration.configureLifecycle(governor,
						lifecycle, isConfigureWSRR(), config);
				lifecycle.setIdentifier(getIdentifier("cc_" + RELEASE_WORKFLOW + ".soa")); //$NON-NLS-1$ //$NON-NLS-2$
				
			} else if (SPECIFICATION_WORKFLOW.equals(workflow.getIdentifier())) {
				lifecycle = SpecificationConfiguration.configureLifecycle(
						governor, lifecycle, isConfigureWSRR(), config);
				lifecycle
						.setIdentifier(getIdentifier("cc_" + SPECIFICATION_WORKFLOW + ".soa")); //$NON-NLS-1$ //$NON-NLS-2$
				
			}

			// A blank or whitespace-only name falls back to the master workflow's name.
			if (UtilitiesCommon.isEmptyStringTrimmed(lifecycle.getName())) {
				lifecycle.setName(workflow.getName());
			}

			getLifecycleManager().createCommunityLifecycle(lifecycle,
					getPojoUser());

		} catch (Exception ex) {
			this.errorOccured = true;
			logger.error(ex.getMessage(), ex);
			FacesMessage msg = new FacesMessage();
			String returnVal = ex.getMessage();
			msg.setSummary(returnVal);
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
		}

	}

	/**
	 * Appends "." and the current group's id so identifiers differ per team space.
	 */
	private String getIdentifier(String lifecycleId) {
		ResourceGroup rg = this.getRAMGroup();

		lifecycleId = lifecycleId
				+ "." + rg.getId(); //$NON-NLS-1$

		return lifecycleId;

	}

	/**
	 * Starts from the master asset lifecycle of the workflow and adapts it to the cached community
	 * link.
	 */
	private Lifecycle getLifeCycle(Workflow workflow)
			throws JazzClientException, NotFoundException,
			CloneNotSupportedException {
		LifecycleManager lcManager = getLifecycleManager();
		Lifecycle lifecycle = lcManager.getDefaultMasterLifecycle(workflow,
				LifecycleKind.asset);

		lifecycle = lcManager.defaultLifecycle(getCommunity(), lifecycle);

		return lifecycle;
	}

	private LifecycleManager getLifecycleManager() {
		if (lifecycleManager == null) {
			lifecycleManager = new LifecycleManager();
		}
		return lifecycleManager;
	}

	/**
	 * Compares ids as strings because the selection arrives from the drop-down as text; returns
	 * null when nothing matches.
	 */
	private ProblemTrackingRepoConfig getConnection(String id) {
		ProblemTrackingRepoConfig[] rawConfigs = getConfigServers(ProblemSDOConstants.ConnectionType.WSRR
				.toString());

		for (ProblemTrackingRepoConfig config : rawConfigs) {
			if (String.valueOf(config.getId()).equals(id)) {
				return config;
			}
		}
		return null;
	}

	/**
	 * Returns the first RAMPolicyGovernor among the external governors, or null when none is of
	 * that type.
	 */
	private PolicyGovernor getPolicyGovernor() {
		PolicyManager pMan = PolicyManager.SOLE_INSTANCE;

		PolicyGovernor[] govs = pMan.createExternalPolicyGovernors();

		for (PolicyGovernor governor : govs) {
			if (governor instanceof RAMPolicyGovernor) {
				return governor;
			}
		}
		return null;
	}

	public String doCancel() {
		clearContext();
		return "adminReview"; //$NON-NLS-1$
	}

	/**
	 * A "dtid" value in the request context overrides and overwrites any value set through the
	 * setter.
	 */
	public String getSelectedConnection() {

		String repoId = getRAMContext("dtid"); //$NON-NLS-1$
		if (repoId != null) {
			this.selectedConnection = repoId;
		}

		return selectedConnection;
	}

	public void setSelectedConnection(String selectedConnection) {
		this.selectedConnection = selectedConnection;
	}

	/**
	 * Once "dtid" is seen the flag is set to true and stays true on this bean even if the setter
	 * later received false.
	 */
	public boolean isConfigureWSRR() {

		String repoId = getRAMContext("dtid"); //$NON-NLS-1$
		if (repoId != null) {
			this.configureWSRR = true;
		}

		return configureWSRR;
	}

	public void setConfigureWSRR(boolean configureWSRR) {
		this.configureWSRR = configureWSRR;
	}

	/**
	 * Built once with the blank "-1" entry first, then one item per WSRR config labelled by name
	 * and valued by id.
	 */
	public List<SelectItem> getRepoConfigs() {
		
		if (fWSRRRepoConfigs == null) {
			int groupId = getSelectedGroup().getId();
			// A negative group id returns an empty list without caching, so a later call with a
			// real group still builds the list.
			if (groupId < 0) {
				return Collections.emptyList();
			}
			
			ProblemTrackingRepoConfig[] rawConfigs = getConfigServers(ProblemSDOConstants.ConnectionType.WSRR
					.toString());
			
			fWSRRRepoConfigs = new ArrayList<SelectItem>();
			SelectItem defaultSelection = new SelectItem(DEFAULT_CONNECTION_ID, ""); //$NON-NLS-1$
			fWSRRRepoConfigs.add(defaultSelection);
			
			for (ProblemTrackingRepoConfig config : rawConfigs) {
				SelectItem selectItem = new SelectItem(String.valueOf(config
						.getId()), config.getName());
				fWSRRRepoConfigs.add(selectItem);
			}

		}
		
		return fWSRRRepoConfigs;
	}

	/**
	 * The cache ignores configType after the first call, so the first type requested decides the
	 * contents; both callers pass WSRR.
	 */
	private ProblemTrackingRepoConfig[] getConfigServers(String configType) {
		if (configs == null) {
			ProblemTrackingRepoConfig[] allConfigs = getDefectTrackingAdminService()
					.fetchAllProblemTrackingRepoConfigs(getSelectedGroup());

			// A null or empty fetch is cached as an empty array, so getConnection and
			// getRepoConfigs can iterate without null checks.
			if (allConfigs == null || allConfigs.length == 0) {
				this.configs = new ProblemTrackingRepoConfig[0];
			} else {
				List list = new ArrayList();

				if (allConfigs != null) {
					for (int y = 0; y < allConfigs.length; y++) {
						if (allConfigs[y].getType().equals(configType)) {
							list.add(allConfigs[y]);
						}
					}
				}

				this.configs = (ProblemTrackingRepoConfig[]) list
						.toArray(new ProblemTrackingRepoConfig[list.size()]);
			}
		}
		return this.configs;
	}

	private ProblemTrackingAdminService getDefectTrackingAdminService() {
		if (this.fProblemTrackingAdminService == null) {
			this.fProblemTrackingAdminService = ProblemTrackingAdminServiceFactory.soleInstance
					.createDefectTackingAdminService();
		}
		return this.fProblemTrackingAdminService;
	}

	/**
	 * Sends the browser to the WSRR repository editor for a new repository, with refPage pointing
	 * back here; returning null avoids JSF navigation after the redirect.
	 */
	public String doAddConnection() {
		StringBuilder URL = new StringBuilder(
				"/admin/group/editWSRRRepo.faces"); //$NON-NLS-1$

		UtilitiesCommon.appendQueryParm("gid", getSelectedGroup().getId(), true, URL); //$NON-NLS-1$
		Utilities.appendQueryParm("dtid", "newRepo", //$NON-NLS-1$ //$NON-NLS-2$
				false, URL);
		Utilities.appendQueryParm("refPage", //$NON-NLS-1$
				"configureLifecycle", false, URL); //$NON-NLS-1$

		redirectToPage(URL);
		return null;
	}

}
