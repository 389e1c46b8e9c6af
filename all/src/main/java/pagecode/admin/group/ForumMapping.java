/*
 * Page code for a group admin page that shows the group's problem-tracking repository connections,
 * the problem configurations under them, the queries in those configurations and the group's
 * users. Each table is built on the first call to its getter, from the selected group and a
 * problem-tracking admin service that is also created on first use, and is then kept in a field.
 * The getters chain: repositories feed the configurations, the configurations feed the queries,
 * and the select-item lists are built from the repository and configuration tables. Actions delete
 * through the service or send the browser to an editor page. checkRender turns away anyone who is
 * neither a community nor a forum admin.
 */
package pagecode.admin.group;

import com.ibm.faces.component.UIRequest;
import com.ibm.faces.component.html.HtmlInputRowSelect;
import com.ibm.faces.component.html.HtmlOutputSelecticons;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingQueryConfig;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.problems.admin.ProblemsConfig;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class ForumMapping extends AdminGroupBase {
	private Logger logger = Logger.getLogger(ForumMapping.class);
	
	/**
	 * Table row pairing a repository connection with a checkbox flag; the icon and the editor page
	 * are picked from the connection's type string.
	 */
	public static class DefectRepoTableEntry {
		private ProblemTrackingRepoConfig config = null;
		private boolean selected = false;

		public DefectRepoTableEntry(ProblemTrackingRepoConfig config,
				boolean selected) {
			this.config = config;
			setSelected(selected);
		}

		public ProblemTrackingRepoConfig getConfig() {
			return config;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		/**
		 * Only the ClearQuest type gets its own icon; every other type gets the generic repository
		 * icon.
		 */
		public String getIcon() {
			if (config.getType().equals(
					ProblemSDOConstants.ConnectionType.ClearQuest.toString()))
				return "../../theme/images/icons/obj16/cq_repository.gif";
			return "../../theme/images/icons/obj16/bug_repository.gif";
		}

		/**
		 * ClearQuest opens the ClearQuest editor and CUSTOM_REVIEW opens the custom review editor;
		 * any other type falls through to the Bugzilla editor.
		 */
		public String getEditURL() {
			if (config.getType().equals(
					ProblemSDOConstants.ConnectionType.ClearQuest.toString()))
				return "editCQRepo.faces";
			if (config.getType().equals(
					ProblemSDOConstants.ConnectionType.CUSTOM_REVIEW.toString()))
				return "editCustomReviewRepo.faces";
			return "editBugzillaRepo.faces";
		}
	}

	/**
	 * Table row pairing a problems configuration with a checkbox flag.
	 */
	public static class ProblemsConfigTableEntry {

		private ProblemsConfig config = null;
		private boolean selected = false;

		public ProblemsConfigTableEntry(ProblemsConfig config, boolean selected) {
			this.config = config;
			setSelected(selected);
		}

		public ProblemsConfig getConfig() {
			return config;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

	}

	/**
	 * Table row pairing a query configuration with a checkbox flag.
	 */
	public static class QueryTableEntry {
		private ProblemTrackingQueryConfig config = null;
		private boolean selected = false;

		public QueryTableEntry(ProblemTrackingQueryConfig config,
				boolean selected) {
			this.config = config;
			setSelected(selected);
		}

		public ProblemTrackingQueryConfig getConfig() {
			return config;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		/**
		 * Comparing the constant to the type keeps a null type from throwing; a null or any other
		 * type gets the plain query icon, and only "Chart" and "Report" get their own icons.
		 */
		public String getIcon() {
			String ret = "../../theme/images/icons/obj16/query.gif";
			if ("Chart".equals(this.getConfig().getType())) {
				ret = "../../theme/images/icons/obj16/chart.gif";
			} else if ("Report".equals(this.getConfig().getType())) {
				ret = "../../theme/images/icons/obj16/report.gif";
			}
			return ret;
		}
	}

	/**
	 * Cached tables, left null until the matching getter builds them.
	 */
	private DefectRepoTableEntry[] fDefectRepoConfigs;
	private ProblemsConfigTableEntry[] fProblemsConfigs;
	private QueryTableEntry[] fAllQueries;
	private UserTableEntry[] fAllUsers;
	private ProblemTrackingAdminService fProblemTrackingAdminService;
	/**
	 * Select-item lists with the id as a string for the value and the name as the label, built
	 * from the cached tables.
	 */
	private List fReposSelectItems;
	private List fProblemsConfigsSelecctItems;
	protected HtmlOutputSelecticons  selecticons1;
	protected HtmlInputRowSelect  reviewProcessCheckbox;
	@Override
	protected void clearContext() {
	}

	/**
	 * Adds an entitlement error message and returns the "entitlementError" outcome unless the user
	 * is a community or forum admin; otherwise it returns null.
	 */
	@Override
	public String checkRender() {
		if (!isCommunityAdmin() && !isForumAdmin()) {
			facesContext.addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages
							.getString("errorMessage_entitlement_admin"), null));
			return "entitlementError";
		}
		return null;
	}

	/**
	 * The service is created by the factory's single instance on the first call and reused for the
	 * rest of this bean's life.
	 */
	private ProblemTrackingAdminService getDefectTrackingAdminService() {
		if (fProblemTrackingAdminService == null)
			fProblemTrackingAdminService = ProblemTrackingAdminServiceFactory.soleInstance
					.createDefectTackingAdminService();
		return fProblemTrackingAdminService;
	}

	public String getSelectedConfigId() {
		return fSelectedConfigId;
	}

	public void setSelectedConfigId(String selectedConfigId)
			throws IRepositoryAccess.UserNotFoundException {
		this.fSelectedConfigId = selectedConfigId;
	}

	public String getSelectedRepoId() {
		return fSelectedRepoId;
	}

	public void setSelectedRepoId(String selectedRepoId) {
		this.fSelectedRepoId = selectedRepoId;
	}

	private String fSelectedConfigId;
	private String fSelectedRepoId;

	/**
	 * A negative group id returns a new empty array without caching it, so the check runs again on
	 * every call. Otherwise WSRR, CCMDB and custom review connections are dropped; for example raw
	 * types ClearQuest, WSRR and Bugzilla give two rows. All rows start unselected.
	 */
	public DefectRepoTableEntry[] getDefectRepoConfigs() {
		if (fDefectRepoConfigs == null) {
			int groupId = getSelectedGroup().getId();
			if (groupId < 0) {
				return new DefectRepoTableEntry[0];
			}

			ProblemTrackingRepoConfig[] rawConfigs = getDefectTrackingAdminService()
					.fetchAllProblemTrackingRepoConfigs(getSelectedGroup());

			List list = new ArrayList();
			for (int i = 0; i < rawConfigs.length; i++) {
				// WSRR, CCMDB and custom review connections are not listed here
				if (rawConfigs[i].getType().equals(
						ProblemSDOConstants.ConnectionType.WSRR.toString()))
					continue;
				if (rawConfigs[i].getType().equals(
						ProblemSDOConstants.ConnectionType.CCMDB.toString()))
					continue;
				if (rawConfigs[i].getType().equals(
						ProblemSDOConstants.ConnectionType.CUSTOM_REVIEW
								.toString()))
					continue;
				list.add(new DefectRepoTableEntry(rawConfigs[i], false));
			}
			fDefectRepoConfigs = ((DefectRepoTableEntry[]) list
					.toArray(new DefectRepoTableEntry[list.size()]));
		}
		return fDefectRepoConfigs;

	}

	/**
	 * Appending "" turns the numeric id into the item value. The list is stored even when it is
	 * empty, so a group that later becomes valid is not re-read here.
	 */
	public List getProblemsConfigsSelecctItems() throws ProblemException,
			IRepositoryAccess.ResourceGroupNotFoundException {
		if (fProblemsConfigsSelecctItems == null) {
			ProblemsConfigTableEntry[] configs = getProblemsConfigs();
			fProblemsConfigsSelecctItems = new ArrayList();
			for (int i = 0; i < configs.length; i++) {
				fProblemsConfigsSelecctItems.add(new SelectItem(configs[i]
						.getConfig().getId()
						+ "", configs[i].getConfig().getName()));
			}
		}
		return fProblemsConfigsSelecctItems;
	}

	public List getRepoSelectItems() throws FileNotFoundException,
			IOException, ClassNotFoundException {
		if (fReposSelectItems == null) {
			DefectRepoTableEntry[] configs = getDefectRepoConfigs();
			fReposSelectItems = new ArrayList();
			for (int i = 0; i < configs.length; i++) {
				fReposSelectItems.add(new SelectItem(configs[i].getConfig()
						.getId()
						+ "", configs[i].getConfig().getName()));
			}
		}
		return fReposSelectItems;
	}

	/**
	 * Gathers the configurations of every listed repository, in repository order, and then sorts
	 * them into ascending id order. A negative group id returns an empty array that is not cached.
	 */
	public ProblemsConfigTableEntry[] getProblemsConfigs() throws ProblemException,
			IRepositoryAccess.ResourceGroupNotFoundException {
		if (fProblemsConfigs == null) {
			int groupId = getSelectedGroup().getId();
			if (groupId < 0) {
				return new ProblemsConfigTableEntry[0];
			}

			DefectRepoTableEntry[] repos = getDefectRepoConfigs();
			List allConfigs = new ArrayList();
			for (int i = 0; i < repos.length; i++) {
				ProblemsConfig[] configs = repos[i].getConfig()
						.getProblemsConfigs();
				for (int j = 0; j < configs.length; j++) {
					allConfigs.add(configs[j]);
				}
			}

			// insertion sort by config id
			fProblemsConfigs = new ProblemsConfigTableEntry[allConfigs
					.size()];
			for (int i = 0; i < fProblemsConfigs.length; i++) {
				ProblemsConfigTableEntry newEntry = new ProblemsConfigTableEntry(
						(ProblemsConfig) allConfigs.get(i), false);
				for (int j = i - 1; j >= -1; --j) {
					if (j == -1)
						fProblemsConfigs[0] = newEntry;
					else if (fProblemsConfigs[j].getConfig().getId() < newEntry
							.getConfig().getId()) {
						fProblemsConfigs[j + 1] = newEntry;
						j = -1;// insert
					} else
						fProblemsConfigs[j + 1] = fProblemsConfigs[j];
				}
			}

		}

		return fProblemsConfigs;

	}

	public int getDefectReposCount() throws FileNotFoundException, IOException,
			ClassNotFoundException {
		return getDefectRepoConfigs().length;
	}

	public int getProblemsConfigsCount()
			throws ProblemException, IRepositoryAccess.ResourceGroupNotFoundException {
		return getProblemsConfigs().length;
	}

	/**
	 * Removes any session working copy for a new configuration, so the editor starts empty. It
	 * then redirects with the group id, pcid set to newProblemsConfig and the selected repository
	 * as dtid, and returns null because the redirect replaces navigation.
	 */
	public String doAddProblemsConfigAction() {
		getSessionScope().remove(
				ConfigureProblems.WORKING_COPY_PROBLEMS_CONFIG_KEY
						+ ConfigureProblems.NEW_PROBLEMS_CONFIG_PARAM);
		StringBuilder URL = new StringBuilder("/admin/group/configureProblems.faces");
		UtilitiesCommon.appendQueryParm("gid", getSelectedGroup().getId(), true, URL);
		Utilities.appendQueryParm("pcid", "newProblemsConfig", false, URL);
		Utilities.appendQueryParm("dtid", getSelectedRepoId(), false, URL);
		redirectToPage(URL);
		return null;
	}

	/**
	 * Deletes every configuration in the table, whatever its selected flag is.
	 */
	public String doDeleteProblemsConfigs() throws ProblemException,
			IRepositoryAccess.ResourceGroupNotFoundException {
		ProblemsConfigTableEntry[] configs = getProblemsConfigs();
		for (int i = 0; i < configs.length; i++) {
			getDefectTrackingAdminService().deleteProblemsConfig(configs[i].getConfig());
		}
		return "";
	}

	/**
	 * Matches the request parameter pcid against each id, compared as strings, and deletes the
	 * matching configurations.
	 */
	public String doDeleteProblemsConfig() throws ProblemException,
			IRepositoryAccess.ResourceGroupNotFoundException {
		ProblemsConfigTableEntry[] configs = getProblemsConfigs();
		String id = (String) UIRequest.getParameter("pcid");
		for (int i = 0; i < configs.length; i++) {
			if (id.equals(configs[i].getConfig().getId() + ""))
				getDefectTrackingAdminService().deleteProblemsConfig(configs[i].getConfig());
		}
		return "";
	}

	/**
	 * Drops any unsaved new-query working copy from the session, passes the selected configuration
	 * id as pcid in request scope and returns the EDIT_QUERY_CONFIG outcome.
	 */
	public String doCreateNewQuery() {
		getSessionScope().remove(
				EditProblemsQuery.WORKING_COPY_QUERY_CONFIG_KEY + EditProblemsQuery.NEW_QUERY_PARAM);
		getRequestScope().put("pcid", getSelectedConfigId());
		return "EDIT_QUERY_CONFIG";
	}

	/**
	 * Clears the queries by storing an empty query array for every configuration in the table.
	 */
	public String doDeleteQueryConfigs() throws ProblemException,
			IRepositoryAccess.ResourceGroupNotFoundException {
		ProblemsConfigTableEntry[] configs = getProblemsConfigs();
		for (int i = 0; i < configs.length; i++) {
			getDefectTrackingAdminService().storeProblemTrackingQueryConfigs(configs[i].getConfig(),
							new ProblemTrackingQueryConfig[0]);
		}
		return "";
	}

	/**
	 * Deletes each query whose id, compared as a string, equals the request parameter qid.
	 */
	public String doDeleteQueryConfig() throws IRepositoryAccess.ResourceGroupNotFoundException {
		QueryTableEntry[] configs = getAllQueries();
		String id = (String) UIRequest.getParameter("qid");
		for (int i = 0; i < configs.length; i++) {
			if (id.equals(configs[i].getConfig().getId() + ""))
				getDefectTrackingAdminService().deleteProblemTrackingQueryConfig(
						configs[i].getConfig());
		}
		return "";
	}

	public int getQueryCount() throws ProblemException,
			IRepositoryAccess.ResourceGroupNotFoundException {
		return getAllQueries().length;
	}

	/**
	 * Queries are listed configuration by configuration, so they follow the configurations'
	 * ascending id order. A ProblemException is logged and caches an empty array, so the fetch is
	 * not tried again by this bean.
	 */
	public QueryTableEntry[] getAllQueries()
			throws IRepositoryAccess.ResourceGroupNotFoundException {
		if (fAllQueries == null) {
			try {
				ProblemsConfigTableEntry[] configs = getProblemsConfigs();
				List allQueries = new ArrayList();
				for (int i = 0; i < configs.length; i++) {
					ProblemTrackingQueryConfig[] queries = configs[i]
							.getConfig().getProblemTrackingQueryConfigs();
					for (int j = 0; j < queries.length; j++)
						allQueries.add(queries[j]);
				}
				fAllQueries = new QueryTableEntry[allQueries
						.size()];
				for (int i = 0; i < fAllQueries.length; i++) {
					fAllQueries[i] = new QueryTableEntry(
							(ProblemTrackingQueryConfig) allQueries.get(i),
							false);
				}
			} catch (ProblemException e) {
				fAllQueries = new QueryTableEntry[0];
				logger.warn("Error fetching query configuration: ", e);
			}
		}
		return fAllQueries;
	}

	/**
	 * Inner, non-static class, because it uses the page's locale and request parameters. The
	 * translated display name is worked out once, in the constructor.
	 */
	public class UserTableEntry {
		private User fUser = null;
		private String userName;
		boolean fSelected = false;

		
		public UserTableEntry(User config, boolean selected) {
			this.fUser = config;
			this.fSelected = selected;
			this.userName = SDOUtility.getTranslatedUserName(config, getLocale()); 
		}

		public User getUser(){
			return this.fUser;
		}

		public String getName(){
			return this.userName;
		}
		
		public boolean isSelected() {
			return fSelected;
		}

		/**
		 * Selection changes are ignored while the request carries the initUserSelection parameter,
		 * so the flag set at construction stands.
		 */
		public void setSelected(boolean selected) {
			if (!getRequestParam().containsKey("initUserSelection")){
				this.fSelected = selected;
			}
			
		}
		
		/**
		 * The ram.anyuser and ram.registereduser ids get registry image 1; every other user gets
		 * image 0.
		 */
		public String getIcon(){
			String ret = RAMImageRegistry.getImagePath(0);
			if (this.getUser().getUserid().equals("ram.anyuser")
					|| this.getUser().getUserid().equals("ram.registereduser")) {
				ret = RAMImageRegistry.getImagePath(1);
			}
			return ret;
		}
	}
		
	public int getUserCount() throws IRepositoryAccess.UserNotFoundException {
		return getAllUsers().length;
	}

	/**
	 * Looks up the group's users, wraps them as unselected rows and sorts them by translated name
	 * using a collator for the page locale. The sorted array is cached.
	 */
	public UserTableEntry[] getAllUsers() throws IRepositoryAccess.UserNotFoundException{
		if (fAllUsers == null) {
			User[] users = ProblemsUtil.lookupUsers(getSelectedGroup());
			fAllUsers = new UserTableEntry[users.length];
			for (int i = 0; i < users.length; i++) {
				fAllUsers[i] = new UserTableEntry(
						users[i], false);
			}
			
			//alphabetize the users
			Arrays.sort(fAllUsers, new Comparator() {

				// Built once in the comparator's instance initializer, so a single collator is
				// shared by every comparison in this sort.
				private Collator collator;
				{
					//collator for the page's locale
					collator = Collator.getInstance(getLocale());			
				}
				@Override
				public int compare(Object o1, Object o2) {
					UserTableEntry u1 = (UserTableEntry) o1;
					UserTableEntry u2 = (UserTableEntry) o2;
					
					return collator.compare(u1.getName(), u2.getName());
				}
			});
		}
		return fAllUsers;
	}

}
