/*
 * Backs an asset's discussion forum page: it lists the forum's topics with a custom sort, lists
 * the assets and communities that share the forum, and manages the problem tracking setup (a
 * problem repository configuration, its saved queries, or a Jazz connection). Most getters fetch
 * through getForum() once and cache the result in a field, so a value stays fixed until an action
 * sets that field back to null. Action methods read selection flags that the page sets on row
 * objects, rebuild arrays or forum settings, and save them through the problem tracking admin
 * service or ForumManager. The add-asset and add-community dialogs keep their search text, sort
 * and results in view root attributes so that results survive postbacks, and the link actions
 * remove those attributes when they finish.
 */
package pagecode.assetDetail;

import com.ibm.faces.component.UISortHeader;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ForumImpl;
import com.ibm.ram.problems.JazzConfig;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemSDOConstants.ConnectionType;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingQueryConfig;
import com.ibm.ram.problems.admin.ProblemsConfig;
import com.ibm.ram.problems.cq.CQAdminTeamConfig;
import com.ibm.ram.problems.cq.CQUtil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.EntryAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.OAuthFriendServerInfo;
import com.ibm.ram.repository.core.IRepositoryAccess.ProblemTrackingConfigurationNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserNotFoundException;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.RAMAssetEntitlementException;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.sql.Timestamp;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;

import org.apache.log4j.Logger;

/**
 * Bean that controls the forum that is associated with the asset.
 */
public class DiscussionForum extends AssetDetailBase
{
	/**
	 * Used for the debug line when a topic delete is refused, and for warnings when query configs
	 * cannot be fetched or a forum link fails.
	 */
	private Logger logger = Logger.getLogger(DiscussionForum.class);
	/**
	 * Created on first use by getProblemTrackingAdminService and then reused for every fetch and
	 * store in this bean.
	 */
	private ProblemTrackingAdminService fProblemTrackingAdminService = null;
	/**
	 * Built once by getAllProblemTrackingConfigs and kept in ascending config id order; null means
	 * the list has not been fetched yet.
	 */
	private List<ProblemsConfigTableEntry>	fAllProblemConfigs = null;
	/**
	 * The forum's saved queries as table rows; doAddQueriesAction sets it back to null so the next
	 * read fetches it again.
	 */
	private QueryTableEntry[] fAllQueries = null;
	/**
	 * Queries offered by the forum's problem config that are not yet saved on the forum; it is
	 * reset together with fAllQueries.
	 */
	private QueryTableEntry[] fAllQueriesInConfig = null;
	/** The selected ProblemsConfig id. */
	private String				fSelectedProblemsConfigId;
	/**
	 * Cached result of getForum().getProblemsConfig(); a null result is not remembered, so the
	 * lookup repeats on each call while the forum has no config.
	 */
	private ProblemsConfig fProblemConfig = null;

	private int deleteTopicID; // the ID of the topic to be deleted

	/**
	 * Fetched once from the forum and then sorted in place by doSortDiscussion.
	 */
	private Topic[] discussionTopics;
	/**
	 * Filled in the same pass as forumCommunities by populateSharedAssets, so calling either
	 * getter fills both fields.
	 */
	private IAsset[] forumAssets;
	private IAsset[] forumCommunities;

	/**
	 * Jazz friend servers, collected on the first call to getJazzConnections.
	 */
	private List<OAuthFriendServerInfo> jazzConnections;
	/**
	 * Holds either the forum's JazzConfig serialized to JSON or the URL-decoded value the page
	 * posted; once it is set, getJazzConfigAsJson returns it unchanged.
	 */
	private String jazzConfigAsJson;
	private List<JazzConfig.Property<String, String>> jazzConfigProperties;
	
	/**
	 * Row for one problem tracking config in the selection table. The page binds fSelected, and
	 * isAccessible decides whether the current user may pick the config; as an inner class it
	 * calls the enclosing bean's getUser, getRAMUser and isCommunityForumAdmin.
	 */
	public class ProblemsConfigTableEntry
	{
		private ProblemsConfig config = null;
		/**
		 * Loaded from the config on first use by getUsersWithAccess.
		 */
		private int[] fUsersWithAccess;
		/**
		 * Loaded from the config on first use by getUserGroupsWithAccess.
		 */
		private UserGroup[] fUserGroupsWithAccess;
		private boolean fSelected = false;
		private int fAccessible = -1; //0 = false, 1  = true, anything else, unknown

		public ProblemsConfigTableEntry(ProblemsConfig config, boolean selected)
		{
			this.config = config;
			this.fSelected = selected;
		}

		public ProblemsConfig getConfig()
		{
			return config;
		}

		public boolean isSelected()
		{
			return fSelected;
		}

		public void setSelected(boolean selected)
		{
			this.fSelected = selected;
		}

		/**
		 * Reads the id list from the config only while the cached field is null.
		 */
		private int[] getUsersWithAccess()
		{
			if (fUsersWithAccess == null){
				fUsersWithAccess = getConfig().getUsersWithAccessIds();
			}
			return fUsersWithAccess;
		}

		private UserGroup[] getUserGroupsWithAccess()
		{
			if (fUserGroupsWithAccess == null){
				fUserGroupsWithAccess = getConfig().getUserGroupsWithAccess();			
			}
			return fUserGroupsWithAccess;
		}

		/**
		 * Checks to see if the current user has access to the selected problem configuration.
		 * @return true if the member is listed as an appropriate user
		 */
		public boolean isAccessible()
		{
			// The check runs once per row, and its result is kept in fAccessible for later calls.
			if (fAccessible == -1)
			{
				boolean allowed = false;
				// A community forum admin gets access without any list being checked.
				if (!isCommunityForumAdmin())
				{
					// The id list grants access when it holds the anonymous user's id, the
					// registered-user id or the current user's database id; a list holding only
					// the registered-user id therefore passes for every caller.
					int[] users = getUsersWithAccess();				
					//check usersWithAccess first, then the user groups
					User anonymousUser = ((IInternalUser)SecurityManager.getManager().getUser("ram.anyuser")).getDBUser();
					User registeredUser = ((IInternalUser)SecurityManager.getManager().getUser("ram.registereduser")).getDBUser();
					// The loop keeps scanning after a match; the flag only ever moves from false
					// to true.
					for (int i=0; i< users.length; i++){
						if ((users[i] == anonymousUser.getId()) || (users[i] == registeredUser.getId())||(users[i] == ((IInternalUser)getRAMUser()).getDBUser().getId())) {
							allowed = true;					
						}
					}
				}
				else
				{
					allowed = true;
				}
				// Groups are checked only when the id list gave no access; a single group id
				// shared by the user's groups and the config's groups is enough.
				if (!allowed) {
					UserGroup[] userGroups = getUser().getUserGroups();
					UserGroup[] userGroupsWithAccess = getUserGroupsWithAccess();				
					for (int i=0; i< userGroups.length; i++){
						for (int j=0; j< userGroupsWithAccess.length; j++){
							if (userGroupsWithAccess[j].getId() == userGroups[i].getId()){
								allowed = true;
								// Setting both indices to their array lengths ends both loops
								// right after the first match.
								i = userGroups.length;
								j = userGroupsWithAccess.length;							
							}
						}						
					}
				}
				if (allowed) {
					fAccessible = 1;
				} else {
					fAccessible = 0;
				}
			}
			// Only a stored 0 reads as not accessible.
			if (fAccessible == 0){
				return false;
			}
			return true;		
		}

		public String getIcon(){
			//if CQ
			if (this.getConfig().getDefectRepoConfig().getType().equals(ConnectionType.ClearQuest.toString())){
				return "../theme/images/icons/obj16/cq_repository.gif";
			//default
			}else {
				return "../theme/images/icons/obj16/bug_repository.gif";
			}
		}
		
		/**
		 * The raw repository type string serves as the icon's alt text.
		 */
		public String getIconAlt(){
			return this.getConfig().getDefectRepoConfig().getType();
		}
	}

	/**
	 * Row for one query config in the saved-query table or the available-query table; the page
	 * binds selected, and the move, add and delete actions read it.
	 */
	public static class QueryTableEntry
	{
		private ProblemTrackingQueryConfig config = null;
		private boolean selected = false;

		public QueryTableEntry(ProblemTrackingQueryConfig config, boolean selected)
		{
			this.config = config;
			setSelected(selected);
		}

		public ProblemTrackingQueryConfig getConfig()
		{
			return config;
		}
		
		public boolean isSelected()
		{
			return selected;
		}

		public void setSelected(boolean selected)
		{
			this.selected = selected;
		}
		
		/**
		 * Chooses the icon from the config's type string: "Chart" and "Report" each get their own
		 * icon, and every other type gets the run-query icon.
		 */
		public String getIcon(){
			String ret = "../theme/images/icons/obj16/runQuery.gif";
			if (this.getConfig().getType().equals("Chart")){
				ret = "../theme/images/icons/obj16/runChart.gif";
			}else if (this.getConfig().getType().equals("Report")){
				ret = "../theme/images/icons/obj16/runReport.gif";
			}
			return ret;
		}
	}
	
	/**
	 * Nothing is stored here; other members read the forum through getForum().
	 */
	public void setForum(Forum forum)
	{
		// the value passed in is ignored
	}

	/**
	 * Returns only the assets that are not communities, sorted by name; see populateSharedAssets.
	 */
	public IAsset[] getForumAssets() throws AssetNotFoundException
	{
		if(forumAssets == null) {
			populateSharedAssets();
		}
		return forumAssets;
	}
	
	/**
	 * Sets the forum assets.
	 * <p>
	 * Note, this does nothing. The asset list is determined when getForumAssets
	 * is invoked.
	 */
	public void setForumAssets() {
	
		// This method does nothing.
	
	}
	
	/**
	 * Gets the number of assets associated with the forum.
	 * 
	 * @throws AssetNotFoundException 
	 */
	public int getForumAssetCount() throws AssetNotFoundException {
		// Calling getForumAssets fills the array on first use, so the count is correct even before
		// the list is rendered.
		return getForumAssets().length;
	}
	
	/**
	 * Gets the communities associated with the forum.
	 * @throws AssetNotFoundException 
	 */
	public IAsset[] getForumCommunities() throws AssetNotFoundException {
		// Returns only the community assets, sorted by name; the same pass also fills forumAssets.
		if(forumCommunities == null) {
			populateSharedAssets();
		}
		return forumCommunities;
	}
	
	/**
	 * Sets the forum communities.
	 * <p>
	 * Note, this does nothing. The community list is determined when getForumCommunities
	 * is invoked.
	 */
	public void setForumCommunities() {
	
		// This method does nothing.
	
	}

	/**
	 * Gets the number of communities associated with the forum.
	 * @throws AssetNotFoundException 
	 */
	public int getForumCommunityCount() throws AssetNotFoundException {
		return getForumCommunities().length;
	}

	/**
	 * Splits every asset linked to the forum into communities (management style COMMUNITY) and
	 * other assets, then sorts each array by name without regard to case, so "beta", "Alpha"
	 * becomes "Alpha", "beta". Both fields are set in one pass, so after it runs neither getter
	 * calls it again.
	 */
	private void populateSharedAssets() throws AssetNotFoundException 
	{
		IAsset[] allAssets = getForum().getAssets();
		List<IAsset> communities = new ArrayList<IAsset>();
		List<IAsset> assets = new ArrayList<IAsset>() ;
		
		for(IAsset curAsset: allAssets) {
			if (ManagementStyle.COMMUNITY_LITERAL.equals(curAsset.getManagementStyle())) {
				communities.add(curAsset);
			} else {
				assets.add(curAsset);
			}
		}
		this.forumCommunities = communities.toArray(new IAsset[communities.size()]);
		this.forumAssets = assets.toArray(new IAsset[assets.size()]);
		// Raw Comparator type; the same comparator sorts both arrays.
		Comparator c = new Comparator<IAsset>()
		{
			public int compare(IAsset asset1, IAsset asset2)
			{
				return asset1.getName().compareToIgnoreCase(asset2.getName());
			}
		};
		Arrays.sort(forumCommunities, c);
		Arrays.sort(forumAssets, c);
		
	}

	/**
	 * Gets the discussion topics in this forum. The topics are sorted based on
	 * the last update date in descending manner. If the user chooses to sort the
	 * list of discussion topics based on a different criteria, the list will be
	 * sorted again.
	 * 
	 * @return discussion topics in the forum
	 */
	public Topic[] getDiscussionTopics()
	{
		if (discussionTopics == null)
		{
			// Topics arrive in forum order and are sorted only when the active sort header is one
			// of the four known ids; for any other header id the forum order stands.
			discussionTopics = getForum().getTopics();
			String sortID = getSortID();
			if (sortID.equals(sortIDs[0]) || sortID.equals(sortIDs[1]) || sortID.equals(sortIDs[2])
					|| sortID.equals(sortIDs[3]))
			{
				// doSortDiscussion sorts the discussionTopics field in place, so it must run after
				// the field has been assigned.
				doSortDiscussion();
			}
		}
		return discussionTopics;
	}

	/**
	 * Gets the number of discussion topics in the forum.
	 * 
	 * @return number of discussion topics in the forum
	 */
	public int getDiscussionTopicCount()
	{
		// Goes through getDiscussionTopics, so the fetch and the sort happen here if they have not
		// happened yet.
		return getDiscussionTopics().length;
	}
	
	/**
	 * Sets the discussion topics.
	 * <p>
	 * Note, this does nothing. The discussion list is determined when getDiscussionTopics
	 * is invoked.
	 * @param discussionTopics ignored
	 */
	public void setDiscussionTopics(List discussionTopics)
	{

	}
	
	/**
	 * With no problem config, or with tracking turned off, the plain topic wording is used;
	 * otherwise the config's entity name is passed as the one MessageFormat argument of the
	 * generic pattern.
	 */
	public String getTopicListHeader(){
		if(getProblemConfig() == null || !getForum().isTrackingEnabled()){
			return WebMessages.getString("common_object_list_topic");
		}
		return MessageFormat.format(WebMessages.getString("common_object_list"), 
				new Object[]{
						getProblemConfig().getEntityName()
				});
	}
	
	/**
	 * Same choice as getTopicListHeader: topic wording unless a problem config exists and tracking
	 * is enabled.
	 */
	public String getDeleteDialogTitle(){
		if(getProblemConfig() == null || !getForum().isTrackingEnabled()){
			return WebMessages.getString("common_delete_object_topic");
		}
		return MessageFormat.format(WebMessages.getString("common_delete_object"), 
				new Object[]{
						getProblemConfig().getEntityName()
				});
	}
	
	/**
	 * Same rule as getTopicListHeader, applied to the label of the new-item button.
	 */
	public String getNewButtonLabel(){
		if(getProblemConfig() == null || !getForum().isTrackingEnabled()){
			return WebMessages.getString("common_button_new_object_topic");
		}
		return MessageFormat.format(WebMessages.getString("common_button_new_object"), 
				new Object[]{
						getProblemConfig().getEntityName()
				});
	}
	
	/**
	 * Same rule as getTopicListHeader, applied to the header of the new-item form.
	 */
	public String getNewTopicHeader(){
		if(getProblemConfig() == null || !getForum().isTrackingEnabled()){
			return WebMessages.getString("common_new_object_topic");
		}
		return MessageFormat.format(WebMessages.getString("common_new_object"), 
				new Object[]{
						getProblemConfig().getEntityName()
				});

	}
	
	/**
	 * Returns the topic column title, or the problem config's entity name when a config exists and
	 * tracking is enabled.
	 */
	protected String getEntityName(){
		if(getProblemConfig() == null || !getForum().isTrackingEnabled()){
			return WebMessages.getString("column_topic");
		}
		return getProblemConfig().getEntityName();
	}
	
	/**
	 * 
	 * @return true if there is at least one problem tracking repository config available
	 */
	public boolean isConfigAvailable()
	{
		// Uses the cached row list from getAllProblemTrackingConfigs, so this check does not fetch
		// again after the first call.
		List entries = getAllProblemTrackingConfigs();
		boolean ret = false;
		for (int i = 0; i < entries.size(); i++){
			ProblemsConfigTableEntry entry = (ProblemsConfigTableEntry)entries.get(i);
			// An error thrown by one row's access check is printed, and that row counts as not
			// accessible; the scan moves on to the next row.
			try
			{
				if (entry.isAccessible()){
					ret = true;
					// Setting i to the size ends the loop at the first accessible row.
					i = entries.size();
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	
	public List<OAuthFriendServerInfo> getJazzConnections()
	{
		if (jazzConnections == null) {
			jazzConnections = new ArrayList<OAuthFriendServerInfo>();
			// Only friend servers whose type is jazzServer are kept; the finally block closes the
			// iterator even when the loop throws.
			ClosableIterator<OAuthFriendServerInfo> iterator = OAuthProvider.getInstance().getFriends(true);
			try {
				for (OAuthFriendServerInfo info : iterator) {
					if (info.getServerType() == OAuthFriendServerInfo.FriendServerType.jazzServer){
						jazzConnections.add(info);
					}
				}
			} finally {
				iterator.close();
			}
		}
		return jazzConnections;
	}
	
	public String getJazzConfigAsJson()
	{
		if (this.jazzConfigAsJson == null) {
			// The community id and the user's uid are set on the config object returned by the
			// forum before the shared Gson serializes it.
			JazzConfig config = ((ForumImpl)getForum()).getJazzConfig();
			config.setCommunityId(getForumAsset().getCommunityId());
			config.setUserId(getRAMUser().getUid());
			this.jazzConfigAsJson = JsonUtil.getGson().toJson(config, JazzConfig.class);
		}
		return this.jazzConfigAsJson;
	}
	
	/**
	 * Builds three fixed rows (connection, project area and type, each with a label, name and
	 * URL), then appends every extra property of the config in the map's key-set order; the list
	 * is built once and then reused.
	 */
	public List<JazzConfig.Property<String,String>> getJazzConfigProperties()
	{
		if(this.jazzConfigProperties==null) {
			JazzConfig config = ((ForumImpl)getForum()).getJazzConfig();
			this.jazzConfigProperties = new ArrayList<JazzConfig.Property<String,String>>();
			JazzConfig.Property<String,String> connection = new JazzConfig.Property<String,String>();
			connection.setLabel("Connection:");
			connection.setName(config.getConnection().getName());
			connection.setValue(config.getConnection().getUrl());
			jazzConfigProperties.add(connection);
			JazzConfig.Property<String,String> projectArea = new JazzConfig.Property<String,String>();
			projectArea.setLabel("Project Area:");
			projectArea.setName(config.getProjectArea().getName());
			projectArea.setValue(config.getProjectArea().getUrl());
			jazzConfigProperties.add(projectArea);
			JazzConfig.Property<String,String> type = new JazzConfig.Property<String,String>();
			type.setLabel("Type:");
			type.setName(config.getType().getName());
			type.setValue(config.getType().getUrl());
			jazzConfigProperties.add(type);
			
			Map<String,JazzConfig.Property<String,String>> props = ((ForumImpl)getForum()).getJazzConfig().getProperties();
			for (String key : props.keySet()) {
				JazzConfig.Property<String,String> prop = props.get(key);
				jazzConfigProperties.add(prop);
			}
				
		}
		return jazzConfigProperties;
	}
	
	public void setJazzConfigAsJson(String json)
	{
		// The posted value is URL-decoded before it is cached, so getJazzConfigAsJson and
		// doUpdateConfigAction both see decoded JSON.
		this.jazzConfigAsJson = RAMURLDecoder.decode(json);
	}
	
	public boolean isJazzConfigured()
	{	
		JazzConfig config = ((ForumImpl)getForum()).getJazzConfig();
		// A Jazz setup counts as configured only when its connection has a non-null name.
		if (config.getConnection().getName()!=null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks whether a problem config is selected.
	 * @return true if the config is selected.
	 */
	public boolean isProblemsConfigSelected()
	{

		// "NONE" is what getSelectedProblemsConfigId yields when the forum has no problem config;
		// any other value, including the "-1" that doUpdateConfigAction sets, counts as selected.
		return !"NONE".equals(getSelectedProblemsConfigId());		
	}
	
	/**
	 * Moves each selected query one slot toward the start. Scanning from the end, each unselected
	 * row at index makes the rows index+1..topPointer shift down into index..topPointer-1 while
	 * the unselected row drops to topPointer. Example [A, B*, C]: C stays at 2, then B moves to 0
	 * and A to 1, giving [B, A, C].
	 */
	public String doMoveQueryConfigsUp() 
	{
		QueryTableEntry[] configs = getAllQueries();
		ProblemTrackingQueryConfig[] queries = new ProblemTrackingQueryConfig[configs.length];
		int topPointer = configs.length - 1;
		int index = configs.length - 1;
		boolean changeMade = false;
		while (index >= 0)
		{
			if (!configs[index].isSelected())
			{
				ProblemTrackingQueryConfig unselected = configs[index].getConfig();
				for (int j = index; j < topPointer; j++)
				{
					queries[j] = configs[j+1].getConfig();
				}
				queries[topPointer] = unselected;
				if (index != topPointer){
					changeMade = true;
				}
				topPointer = index - 1;
			}
			index--;
		}
		// Nothing is stored when no row moved, for example when every selected row is already at
		// the top.
		if (changeMade)
		{
			// Selected rows in front of the first unselected row (indices 0..topPointer) were
			// never copied by the loop, so they are copied here at their old positions; [A*, B,
			// C*] becomes [A, C, B], with A placed by this loop.
			if (topPointer != index){
				for (int j = 0; j <= topPointer; j++)
				{
					queries[j] = configs[j].getConfig();
				}
			}			
			// The new order is set on the forum and stored through the admin service.
			ForumImpl forumImpl = (ForumImpl) this.getForum();
			forumImpl.setProblemTrackingQueryConfigs(queries);
			getProblemTrackingAdminService().storeProblemTrackingQueryConfigs(forumImpl);
		}
		return "";
	}
	
	/**
	 * Mirror of doMoveQueryConfigsUp: it scans from the start, and each unselected row moves to
	 * topPointer while the selected rows between shift one slot toward the end. Example [A, B*,
	 * C]: A stays at 0, then C moves to 1 and B to 2, giving [A, C, B].
	 */
	public String doMoveQueryConfigsDown() {
		QueryTableEntry[] configs = getAllQueries();
		ProblemTrackingQueryConfig[] queries = new ProblemTrackingQueryConfig[configs.length];
		int topPointer = 0;
		int index = 0;
		boolean changeMade = false;
		while (index < configs.length)
		{
			if (!configs[index].isSelected())
			{
				ProblemTrackingQueryConfig unselected = configs[index].getConfig();
				for (int j = index; j > topPointer; j--)
				{
					queries[j] = configs[j-1].getConfig();
				}
				queries[topPointer] = unselected;
				if (index != topPointer){
					changeMade = true;
				}
				topPointer = index + 1;
			}
			index++;
		}
		if (changeMade)
		{
			// Selected rows after the last unselected one keep their places through this loop,
			// which runs from the end down to topPointer.
			if (topPointer != index){
				for (int j = queries.length-1; j >= topPointer; j--)
				{
					queries[j] = configs[j].getConfig();
				}
			}			
			ForumImpl forumImpl = (ForumImpl) this.getForum();
			forumImpl.setProblemTrackingQueryConfigs(queries);
			getProblemTrackingAdminService().storeProblemTrackingQueryConfigs(forumImpl);
		}
		return "";
	}

	/**
	 * Returns the additional settings for problem management for this asset.
	 * 
	 * @return the additional settings for problem management for this asset.
	 * @throws ProblemException -
	 *            the problem tracking configuration of the forum was not found
	 */
	public ProblemsConfig getProblemConfig() throws ProblemException
	{
		// The forum is asked again on each call until it returns a non-null config.
		if (fProblemConfig == null)
		{
			try{
				fProblemConfig = getForum().getProblemsConfig();
			}catch (ProblemTrackingConfigurationNotFoundException e){
				// The repository's not-found exception is rethrown wrapped in a ProblemException.
				throw new ProblemException(e);
			}
		}
		return fProblemConfig;
	}

	
	public String getProblemsRepoURL()
	{
		String URL = "";
		ProblemsConfig config = getProblemConfig();
		// Only a ClearQuest admin team config yields a base URL; any other config type, or no
		// config, gives an empty string.
		if (config != null && config.getDefectRepoConfig() instanceof CQAdminTeamConfig){			
			URL = CQUtil.createBaseRepoURL((CQAdminTeamConfig)config.getDefectRepoConfig());
		}
		return URL;		
	}

	/**
	 * Gets an instantiated problem tracking admin service.
	 * @return an instantiated problem tracking admin service.
	 */
	protected ProblemTrackingAdminService getProblemTrackingAdminService()
	{
		// Created from the factory's sole instance on first use and kept for later calls.
		if (fProblemTrackingAdminService == null){
			//Create a new instance of problem tracking admin service.  
			fProblemTrackingAdminService = 
				ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService();
		}
		return fProblemTrackingAdminService;
	}
	
	public int getQueryCount() throws ProblemException
	{
		// The count of saved queries, taken from the cached table.
		return getAllQueries().length;
	}

	/**
	 * Gets the selected ProblemsConfig id.
	 * @return the selected ProblemsConfig id.
	 */
	public String getSelectedProblemsConfigId()
	{
		// Worked out once from the forum's config: "NONE" when there is no config, otherwise the
		// id as text, so id 12 gives "12". The page can replace it later through the setter.
		if (fSelectedProblemsConfigId == null){
			if (getProblemConfig() == null){
				fSelectedProblemsConfigId = "NONE";
			}else{
				fSelectedProblemsConfigId = "" + getProblemConfig().getId();
			}
		}	
		return fSelectedProblemsConfigId;
	}

	public void setSelectedProblemsConfigId(String selectedProblemsConfigId)
	{
		fSelectedProblemsConfigId = selectedProblemsConfigId;
	}
	
	/**
	 * Appends every selected available query after the saved ones and keeps the saved order, so
	 * saved [Q1, Q2] plus selected [Q5] stores [Q1, Q2, Q5]. With nothing selected, nothing is
	 * stored.
	 */
	public String doAddQueriesAction()
	{
		QueryTableEntry[] configs = getAllQueriesInConfig();
		List newQueries = new ArrayList();
		for(int i = 0; i < configs.length; i++){
			if (configs[i].isSelected()){
				newQueries.add(configs[i].getConfig());
			}
		}
		if (newQueries.size() > 0){
			QueryTableEntry[] oldQueries =  getAllQueries();
			ProblemTrackingQueryConfig[] newQueriesArray = 
				(ProblemTrackingQueryConfig[]) newQueries.toArray(new ProblemTrackingQueryConfig[newQueries.size()]);
			ProblemTrackingQueryConfig[] newAssetQueries = 
				new ProblemTrackingQueryConfig[oldQueries.length + newQueriesArray.length];
			int i = 0;
			for (i = 0; i < oldQueries.length; i++){
				newAssetQueries[i] = oldQueries[i].getConfig();
			}
			// After the loop, i equals oldQueries.length, so the new queries land right after the
			// old ones.
			System.arraycopy(newQueriesArray, 0, newAssetQueries, i, newQueriesArray.length);
			ForumImpl forumImpl = (ForumImpl) this.getForum();
			forumImpl.setProblemTrackingQueryConfigs(newAssetQueries);			
			getProblemTrackingAdminService().storeProblemTrackingQueryConfigs(forumImpl);
			// Both caches are cleared so the next render fetches the saved list again and works
			// out again which queries are still available.
			fAllQueries = null;
			fAllQueriesInConfig = null;
		}
		return "";
	}
	
	/**
	 * Keeps the unselected saved queries in their order and stores the result only when at least
	 * one row was selected, so [Q1, Q2*, Q3] stores [Q1, Q3].
	 */
	public String doDeleteQueryConfig(){		
		QueryTableEntry[] configs = getAllQueries();
		List queries = new ArrayList();
		boolean deleteOccured = false; 
		for(int i = 0; i < configs.length; i++){
			if (!configs[i].isSelected()){
				queries.add(configs[i].getConfig());
			}else{
				deleteOccured = true;
			}
		}		
		if (deleteOccured){
			ForumImpl forumImpl = (ForumImpl) this.getForum();
			forumImpl.setProblemTrackingQueryConfigs( 
					(ProblemTrackingQueryConfig[]) queries.toArray(new ProblemTrackingQueryConfig[queries.size()]));
			getProblemTrackingAdminService().storeProblemTrackingQueryConfigs(forumImpl);			
		}
		return "";
	}

	/**
	 * Returns the ID of the topic to be deleted
	 * 
	 * @return the ID of the topic to be deleted
	 */
	public int getDeleteTopicID()
	{
		return deleteTopicID;
	}

	/**
	 * Sets the ID of the topic to be deleted
	 * 
	 * @param deleteTopicID
	 *            the ID of the topic to be deleted
	 */
	public void setDeleteTopicID(int deleteTopicID)
	{
		this.deleteTopicID = deleteTopicID;
	}

	/**
	 * Deletes the topic. If the user does not have permission to delete the
	 * topic, an error message will be displayed.
	 */
	public void doDeleteTopic()
	{
		// The topic is looked up by the ID the page set through setDeleteTopicID, before the
		// delete is attempted.
		Topic topic = ForumManager.getInstance().getTopic(getUser(), getDeleteTopicID(), false);
		try
		{
			ForumManager.getInstance().deleteTopic(getUser(), topic, getForumAsset());
		}
		catch (RAMEntitlementException e)
		{
			// the user does not have permission to delete the topic
			String error = WebMessages.getString("error_delete_topic_permission"); //$NON-NLS-1$
			// The same localized text serves as both summary and detail, attached to no particular
			// component.
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error);
			facesContext.addMessage(null, msg);

			if (logger.isDebugEnabled())
			{
				logger.debug("User does not have permission to delete topic with id: " + getRAMContext("post")); //$NON-NLS-1$
			}
		}
		catch (Exception e)
		{
			// add error message
			logger.debug("Exception while deleting forum", e);
			// Any other failure is shown with the exception's localized message as both summary
			// and detail, after a debug log entry.
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), e
					.getLocalizedMessage());
			facesContext.addMessage(null, msg);
		}

	}
	
	/**
	 * Flips the tracking flag based on the forum's current value and clears the last updated date
	 * before ForumManager.updateForum saves the forum.
	 */
	public String doUpdateConfig() throws ProblemException, CollisionDetectedException{
		ForumImpl forumImpl = (ForumImpl)getForum();
		forumImpl.setTrackingEnabled(!getForum().isTrackingEnabled());
		forumImpl.setLastUpdatedDate(null);
		ForumManager.getInstance().updateForum(getUser(), forumImpl, getForumAsset());
		return "";
	}

	/**
	 * Takes the first selected config row, or "-1" when no row is selected. A non-negative id
	 * attaches that config and turns tracking on; otherwise the Jazz JSON from getJazzConfigAsJson
	 * is parsed into a JazzConfig, which is set when the parse gives a non-null value. Either way
	 * the forum is then saved.
	 */
	public String doUpdateConfigAction() throws ProblemException, CollisionDetectedException{
		List<ProblemsConfigTableEntry> entries = getAllProblemTrackingConfigs();
		setSelectedProblemsConfigId("-1");
		for (int i = 0; i < entries.size(); i++){			
			ProblemsConfigTableEntry entry = entries.get(i);
			if (entry.isSelected()){
				setSelectedProblemsConfigId("" + entry.getConfig().getId());
				// Setting i to the size ends the loop at the first selected row.
				i = entries.size();
			}
		}
		// By this point the id is "-1" or a config's numeric id, so parseInt always gets a number.
		int id = Integer.parseInt(getSelectedProblemsConfigId());
		ForumImpl forumImpl = (ForumImpl)getForum();
		if (id >= 0) {
			ProblemsConfig selectedConfig = getProblemTrackingAdminService().fetchProblemsConfigById(id);
			forumImpl.setProblemsConfig(selectedConfig);
			forumImpl.setTrackingEnabled(true);
			forumImpl.setLastUpdatedDate(null);
		} else {
			JazzConfig config = JsonUtil.getGson().fromJson(getJazzConfigAsJson(), JazzConfig.class);
			if (config!=null) {
				forumImpl.setJazzConfig(config);
			}
		}
		ForumManager.getInstance().updateForum(getUser(), forumImpl, getForumAsset());
		return "";
	}
	
	/**
	 * Returns one info message when no accessible problem config exists and no Jazz server
	 * connection is found; otherwise the list is empty.
	 */
	public List getAllProblemTrackingConfigErrors()
	{
		List errors = new ArrayList();
		if (!isConfigAvailable() && this.getJazzConnections().isEmpty()){
			FacesMessage message = new FacesMessage(
					WebMessages.getString("text_view_problem_tracking_no_repo_available")); //$NON-NLS-1$
			message.setSeverity(FacesMessage.SEVERITY_INFO);
			errors.add(message);
		}
		return errors;
	}
	
	/**
	 * Fetches the configs for the forum asset's group and inserts each row so that ids stay in
	 * ascending order; a row is marked selected when its id as text equals
	 * getSelectedProblemsConfigId.
	 */
	public List<ProblemsConfigTableEntry> getAllProblemTrackingConfigs() throws ProblemException
	{		
		if (fAllProblemConfigs == null){
			fAllProblemConfigs = new ArrayList<ProblemsConfigTableEntry>();
			ProblemsConfig[] configs = new ProblemsConfig[0];				
			configs =getProblemTrackingAdminService().fetchAllProblemsConfigs(getForumAsset().getGroup());

			for (int i = 0; i < configs.length; i++){
				ProblemsConfigTableEntry newEntry = new ProblemsConfigTableEntry(configs[i],
						getSelectedProblemsConfigId() != null &&
						getSelectedProblemsConfigId().equals("" + configs[i].getId()));
				// Backward insertion: ids arriving as 5, 2, 7 give [5], then 2 goes to index 0
				// once j reaches -1, then 7 goes after 5, which yields [2, 5, 7]. An equal id is
				// not less than the new one, so the new row is placed before the existing equal
				// one.
				for (int j = i-1; j >= -1; j--){
					if (j == -1){
						fAllProblemConfigs.add(0, newEntry);
					}else{
						ProblemsConfigTableEntry curEntry = fAllProblemConfigs.get(j);
						if (curEntry.getConfig().getId() < newEntry.getConfig().getId()){
							fAllProblemConfigs.add(j+1,newEntry);
							// Setting j to -1 ends the loop after the insert, because the next j--
							// makes it -2.
							j = -1;
						}
					}
				}
			}
		}
		return fAllProblemConfigs;
	}
	
	public QueryTableEntry[] getAllQueries()
	{		
		if (fAllQueries == null){
			try
			{
				// Every saved query starts unselected; a ProblemException leaves an empty table
				// and writes a warning to the log.
				ProblemTrackingQueryConfig[] configs = getForum().getProblemTrackingQueryConfigs();
				fAllQueries = new QueryTableEntry[configs.length];
				for (int i=0; i < configs.length; i++){
					fAllQueries[i] = new QueryTableEntry(configs[i], false);
				}
			}
			catch (ProblemException e)
			{
				fAllQueries = new QueryTableEntry[0];
				logger.warn("Error fetching query configuration: ", e);
			}
		}
		return fAllQueries;
	}
	
	/**
	 * Offers only the queries of the problem config whose id is not already among the saved
	 * queries, so config ids 1, 2, 3 with saved id 2 give rows for 1 and 3. With no problem config
	 * the table is empty.
	 */
	public QueryTableEntry[] getAllQueriesInConfig()
	{
		if (fAllQueriesInConfig == null)
		{
			if (getProblemConfig() == null)
			{
				fAllQueriesInConfig = new QueryTableEntry[0];
			} else
			{
				try
				{
					ProblemTrackingQueryConfig[] configs = getProblemConfig().getProblemTrackingQueryConfigs();
					List allQueriesInConfig = new ArrayList();
					QueryTableEntry[] savedQueries = getAllQueries();
					for (int i = 0; i < configs.length; i++)
					{
						boolean add = true;
						for (int j = 0; j < savedQueries.length; j++){
							if (savedQueries[j].getConfig().getId() == configs[i].getId()){
								add = false;
								// Setting j to the length ends the inner loop at the first
								// matching saved id.
								j = savedQueries.length;
							}
						}
						if (add) {
							allQueriesInConfig.add(new QueryTableEntry(configs[i], false));
						}
					}
					fAllQueriesInConfig = (QueryTableEntry[]) allQueriesInConfig
							.toArray(new QueryTableEntry[allQueriesInConfig.size()]);
				}
				catch (ProblemException e)
				{
					fAllQueriesInConfig = new QueryTableEntry[0];
					logger.warn("Error fetching query configuration: ", e);
				}
			}
		}
		return fAllQueriesInConfig;
	}

	/**
	 * Sort header ids, index-aligned with sortHeader; index 3 (last update) is the default when no
	 * header is active.
	 */
	private static String[] sortIDs = { "sortTopic", "sortCreatedBy", "sortPosts", "sortLastUpdate"
	};

	/**
	 * Column titles read from WebMessages once, when the class is initialized; getHeaderSorted
	 * picks from them by the index of the active id.
	 */
	private static String[] sortHeader =
	{ WebMessages.getString("column_topic"), WebMessages.getString("column_created_by"),
			WebMessages.getString("column_posts"), WebMessages.getString("column_last_post") };

	/**
	 * The sort id and direction that were last applied to the topics.
	 */
	private String lastDiscussionSortID = null;
	/**
	 * Together with lastDiscussionSortID, lets doSortDiscussion skip a sort that would repeat the
	 * last one.
	 */
	private String lastDiscussionSortType = null;

	/**
	 * Keys under which the add-asset dialog stores its results, search text, sort and direction as
	 * view root attributes.
	 */
	public final static String RESULTS_KEY = "forum_asset_results";
	public final static String SEARCH_KEY = "forum_asset_lastSearch";
	public final static String SORT_KEY = "forum_asset_lastSort";
	public final static String SORT_DIR_KEY = "forum_asset_lastSortDir";
	/**
	 * The results for the current search.
	 */
	private List<ForumAssetResult> searchResults;
	/**
	 * Bound to the add-asset dialog and also filled from the posted request parameters in
	 * getSearchResults.
	 */
	private String searchText;
	private String sortText;
	private String sortDir;

	/**
	 * Key for the community dialog's results in the view root attributes.
	 */
	public final static String COMMUNITY_RESULTS_KEY = "forum_community_results";
	/**
	 * COMMUNITY_SEARCH_KEY, COMMUNITY_SORT_KEY and COMMUNITY_SORT_DIR_KEY have their own string
	 * values, separate from SEARCH_KEY, SORT_KEY and SORT_DIR_KEY. Each dialog therefore reads,
	 * writes and removes its own view attributes.
	 */
	public final static String COMMUNITY_SEARCH_KEY = "forum_community_lastSearch";
	public final static String COMMUNITY_SORT_KEY = "forum_community_lastSort";
	public final static String COMMUNITY_SORT_DIR_KEY = "forum_community_lastSortDir";
	/**
	 * The results for the current search.
	 */
	private List<ForumAssetResult> communitySearchResults;
	/**
	 * Bound to the add-community dialog and also filled from the posted request parameters in
	 * getCommunitySearchResults.
	 */
	private String communitySearchText;
	private String communitySortText;
	private String communitySortDir;

	/**
	 * Falls back to "sortbidown" when the sort header component reports no current order.
	 */
	private String getSortType()
	{
		String type = UISortHeader.getCurrentSortOrder();
		if (type == null)
		{
			type = "sortbidown"; // sort by last update, descending
		}
		return type;
	}

	/**
	 * Falls back to the last-update id when no sort header is active, so topics sort by last
	 * update by default.
	 */
	private String getSortID()
	{
		String ID = UISortHeader.getSortHeaderId();
		if (ID == null)
		{
			ID = sortIDs[3]; // sort by last update
		}
		return ID;
	}

	/**
	 * Gets the current column that is sorted in the list
	 */
	public String getHeaderSorted()
	{
		// Maps the active header id to its column title by position; an id that is not in sortIDs
		// gives null.
		String id = getSortID();
		for (int i = 0; i < sortIDs.length; i++)
		{
			if (id.equals(sortIDs[i]))
			{
				return sortHeader[i];
			}
		}
		return null;
	}

	/**
	 * Sorts the topics based on the sortID. The default is by last update date,
	 * descending. Note that we do not use JSF's std sort function; we have a
	 * custom one.
	 */
	public void doSortDiscussion()
	{
		String sortID = getSortID();
		// The same column in the same direction is not sorted again.
		if (sortID.equals(lastDiscussionSortID) && getSortType().equals(lastDiscussionSortType))
		{
			return;
		}

		// Held in a final local so that the comparator can capture it.
		final String sortType = getSortType();

		// The collator for the page's locale orders the title and user name strings.
		final Collator c = Collator.getInstance(getLocale());

		String sType = sortType;
		// Only types other than "sortbi" reach the sort; "sortbiup" sorts ascending, and any other
		// type sorts descending.
		if (!sortType.equals("sortbi"))
		{ // "sortbi" keeps the natural order
			Arrays.sort(discussionTopics, new Comparator()
			{
				private Object getVal(Topic fb)
				{
					Object val1;
					if (sortID.equals(sortIDs[0])) // topic title
					{
						if (fb.getTitle() == null)
						{
							val1 = ""; //$NON-NLS-1$
						}
						else
						{
							val1 = fb.getTitle();
						}
					}
					else if (sortID.equals(sortIDs[1])) // created by/user name
					{
						try
						{
							val1 = fb.getUser().getName();
						}
						catch (UserNotFoundException e)
						{
							// When the user lookup fails, the submitter id as text stands in, so
							// the row still gets a string key.
							val1 = fb.getSubmitterId() + ""; //$NON-NLS-1$
						}
					}
					else if (sortID.equals(sortIDs[2])) // number of posts
					{
						// Boxed so that compare can handle it as an Integer.
						val1 = new Integer(fb.getNumPosts());
					}
					else
					// default is last updated date
					{
						// Any header id other than the first three falls here, including the
						// default last-update id.
						val1 = fb.getLastUpdatedDate();
					}
					return val1;
				}

				// Picks the comparison from val1's runtime type and casts val2 to the same type;
				// Timestamp is tested before Date because Timestamp is a subclass of Date.
				// Descending order swaps the operands rather than negating the result.
				public int compare(Object o1, Object o2)
				{
					Topic fb1 = (Topic) o1;
					Topic fb2 = (Topic) o2;

					Object val1 = getVal(fb1);
					Object val2 = getVal(fb2);
					if (sType.equals("sortbiup"))
					{ // ascending order
						if (val1 instanceof String)
						{
							return c.compare(val1, val2);
						}
						else if (val1 instanceof Timestamp)
						{
							return (((Timestamp) val1).compareTo((Timestamp) val2));
						}
						else if (val1 instanceof Date)
						{
							return (((Date) val1).compareTo((Date) val2));
						}
						else
						{
							return ((Integer) val1).compareTo((Integer) val2);
						}
					}
					else
					{ // descending order
						if (val1 instanceof String)
						{
							return c.compare(val2, val1);
						}
						else if (val1 instanceof Timestamp)
						{
							return (((Timestamp) val2).compareTo((Timestamp) val1));
						}
						else if (val1 instanceof Date)
						{
							return (((Date) val2).compareTo((Date) val1));
						}
						else
						{
							return ((Integer) val2).compareTo((Integer) val1);
						}
					}
				}
			});
		}
		// The id and type are recorded even for "sortbi", so a repeat request with the same header
		// and order returns early.
		this.lastDiscussionSortID = sortID;
		this.lastDiscussionSortType = sortType;
	}

	/**
	 * The last-update column starts out descending; every other column starts out unsorted.
	 */
	public String getDateDefaultSortOrder()
	{
		if (sortIDs[3].equals(getSortID()))
		{ // lastUpdate
			return "sortbidown";
		}
		else
		{
			return "sortbi";
		}
	}

	/***************************************************************************
	 * * The 3 methods to get the three sort images.
	 **************************************************************************/

	public String getSortBiImage()
	{
		// Registry index 11 is the same one the asset dialogs use for a column that is not the
		// active sort.
		return RAMImageRegistry.getAbsoluteImagePath(11);
	}

	public String getSortBiUpImage()
	{
		// Registry index 9 is the same one the asset dialogs show for the active column when it is
		// not sorted descending.
		return RAMImageRegistry.getAbsoluteImagePath(9);
	}

	public String getSortBiDownImage()
	{
		// Registry index 10 is the same one the asset dialogs show for a column sorted descending.
		return RAMImageRegistry.getAbsoluteImagePath(10);
	}

	public String checkRender()
	{
		// Blocks rendering with an entitlement error when the page has no forum asset or when its
		// management style does not allow forums; otherwise the base class decides.
		if (this.getForumAsset() == null || !AssetUtil.allowsForums(this.getForumAsset().getManagementStyle()))
		{
			facesContext
					.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages
							.getString("errorMessage_entitlement_forum_for_readonly_asset"), null));
			// The "entitlementError" outcome sends navigation away from the forum page.
			return "entitlementError";
		}
		return super.checkRender();
	}

	/**
	 * Returns a navigation outcome only; the target topic is carried by the page, not by this
	 * bean.
	 */
	public String doDiscussionTopic()
	{
		return "discussionTopic";
	}

	public String doUserDetail()
	{
		return "userDetail";
	}

	public String doCreateTopic()
	{
		return "createTopic";
	}

	public String getSearchText()
	{
		return searchText;
	}

	public void setSearchText(String searchText)
	{
		this.searchText = searchText;
	}

	/**
	 * Sort keys that the add-asset dialog posts back as sortText; getNoSort's "NO_SORT" makes
	 * search() leave out sorting.
	 */
	public String getNameSort()
	{
		return AssetManager.SORT_NAME;
	}

	public String getVersionSort()
	{
		return AssetManager.SORT_VERSION;
	}

	public String getTypeSort()
	{
		return AssetManager.SORT_TYPE;
	}

	public String getNoSort()
	{
		return "NO_SORT";
	}

	public String getSortText()
	{
		return sortText;
	}

	public void setSortText(String sortText)
	{
		this.sortText = sortText;
	}

	public String getNameSortDir()
	{
		// Returns "desc" only when the name column is sorted ascending, and "asc" otherwise;
		// sortText set to the name key with sortDir "asc" gives "desc".
		if (getNameSort().equals(getSortText()) && "asc".equals(getSortDir()))
		{ //$NON-NLS-1$
			return "desc"; //$NON-NLS-1$
		}
		else
		{
			return "asc"; //$NON-NLS-1$
		}
	}

	/**
	 * Same rule as getNameSortDir, applied to the version column.
	 */
	public String getVersionSortDir()
	{
		if (getVersionSort().equals(getSortText()) && "asc".equals(getSortDir()))
		{ //$NON-NLS-1$
			return "desc"; //$NON-NLS-1$
		}
		else
		{
			return "asc"; //$NON-NLS-1$
		}
	}

	/**
	 * Same rule as getNameSortDir, applied to the type column.
	 */
	public String getTypeSortDir()
	{
		if (getTypeSort().equals(getSortText()) && "asc".equals(getSortDir()))
		{ //$NON-NLS-1$
			return "desc"; //$NON-NLS-1$
		}
		else
		{
			return "asc"; //$NON-NLS-1$
		}
	}

	public String getSortDir()
	{
		return sortDir;
	}

	public void setSortDir(String sortDir)
	{
		this.sortDir = sortDir;
	}

	public String getNameSortImage()
	{
		// Picks index 10 when this column is sorted descending, index 9 when it is sorted any
		// other way, and index 11 when another column, or none, is sorted.
		if (getNameSort().equals(getSortText()))
		{
			if ("desc".equals(getSortDir()))
			{ //$NON-NLS-1$
				return RAMImageRegistry.getImagePath(10);
			}
			else
			{
				return RAMImageRegistry.getImagePath(9);
			}
		}
		else
		{
			return RAMImageRegistry.getImagePath(11);
		}
	}

	public String getVersionSortImage()
	{
		// Same image choice as getNameSortImage, for the version column.
		if (getVersionSort().equals(getSortText()))
		{
			if ("desc".equals(getSortDir()))
			{ //$NON-NLS-1$
				return RAMImageRegistry.getImagePath(10);
			}
			else
			{
				return RAMImageRegistry.getImagePath(9);
			}
		}
		else
		{
			return RAMImageRegistry.getImagePath(11);
		}
	}

	public String getTypeSortImage()
	{
		// Same image choice as getNameSortImage, for the type column.
		if (getTypeSort().equals(getSortText()))
		{
			if ("desc".equals(getSortDir()))
			{ //$NON-NLS-1$
				return RAMImageRegistry.getImagePath(10);
			}
			else
			{
				return RAMImageRegistry.getImagePath(9);
			}
		}
		else
		{
			return RAMImageRegistry.getImagePath(11);
		}
	}

	/**
	 * Checks that the user may link this forum at all, then links it to each selected search
	 * result. Failures are grouped into permission, duplicate and collision lists; each list
	 * becomes one error message whose entries are formatted with the common_asset_version pattern
	 * and separated by commas, while other exceptions each add their own message.
	 */
	public String doAddForumLink()
	{
		final ForumManager fm = ForumManager.getInstance();
		if (!fm.canLinkForum(getUser(), getForumAsset(), null, getForum()))
		{
			final String permissionException = WebMessages.getString("error_share_forum_permission"); //$NON-NLS-1$
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, permissionException, permissionException);
			facesContext.addMessage(null, msg);
			// Returning null keeps the current view, and the dialog's view attributes stay in
			// place.
			return null;
		}
		else
		{
			getSearchResults(); // just in case there are selected items

			if (searchResults != null)
			{
				final StringBuilder permissionExceptions = new StringBuilder();
				final StringBuilder duplicateExceptions = new StringBuilder();
				final StringBuilder collisionExceptions = new StringBuilder();

				for (ForumAssetResult result : searchResults)
				{
					if (result.isSelected())
					{
						try
						{
							final IAsset iasset = AssetManager.getInstance().getAsset(getUser(),
									result.getAssetInformation());
							// The check is repeated for each asset; a refused asset is added to
							// the permission list instead of being linked.
							if (!fm.canLinkForum(getUser(), getForumAsset(), iasset, getForum()))
							{
								if (permissionExceptions.length() > 0)
								{
									permissionExceptions.append(", "); //$NON-NLS-1$
								}
								permissionExceptions.append(MessageFormat.format(WebMessages
										.getString("common_asset_version"), //$NON-NLS-1$
										new Object[]
										{ result.getName(), result.getVersion() }));
							}
							else
							{
								fm.linkForum(getUser(), getForum(), getForumAsset(), iasset);
							}
						}
						catch (RAMAssetEntitlementException e)
						{
							if (permissionExceptions.length() > 0)
							{
								permissionExceptions.append(", "); //$NON-NLS-1$
							}
							// When the entitlement does not allow the name to be shown, the asset
							// id is listed instead.
							permissionExceptions.append(MessageFormat.format(WebMessages
									.getString("common_asset_version"), //$NON-NLS-1$
									new Object[]
									{ e.isCanSeeName() ? result.getName() : result.getId(), result.getVersion() }));
						}
						catch (EntryAlreadyExistsException e)
						{
							logger.warn("Error linking forum: ", e);
							if (duplicateExceptions.length() > 0)
							{
								duplicateExceptions.append(", "); //$NON-NLS-1$
							}
							duplicateExceptions.append(MessageFormat.format(WebMessages
									.getString("common_asset_version"), //$NON-NLS-1$
									new Object[]
									{ result.getName(), result.getVersion() }));
						}
						catch (CollisionDetectedException e)
						{
							logger.warn("Error linking forum: ", e);
							if (collisionExceptions.length() > 0)
							{
								collisionExceptions.append(", "); //$NON-NLS-1$
							}
							collisionExceptions.append(MessageFormat.format(WebMessages
									.getString("common_asset_version"), //$NON-NLS-1$
									new Object[]
									{ result.getName(), result.getVersion() }));
						}
						catch (Exception e)
						{
							// An unexpected failure adds its own message right away, and the loop
							// continues with the next result.
							logger.warn("Error linking forum", e);
							FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), e
									.getLocalizedMessage());
							facesContext.addMessage(null, msg);
						}
					}
				}
				// Each message starts with its localized lead text and is followed by the
				// comma-separated entries, as in lead text plus "A 1.0, B 2.0".
				if (permissionExceptions.length() > 0)
				{
					String permissionException = WebMessages.getString("error_share_forum_asset_permission") //$NON-NLS-1$
							+ permissionExceptions.toString();
					FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, permissionException,
							permissionException);
					facesContext.addMessage(null, msg);
				}
				if (duplicateExceptions.length() > 0)
				{
					final String duplicateException = WebMessages.getString("error_share_forum_duplicate") //$NON-NLS-1$
							+ duplicateExceptions.toString();
					final FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, duplicateException,
							duplicateException);
					facesContext.addMessage(null, msg);
				}
				if (collisionExceptions.length() > 0)
				{
					final String collisionException = WebMessages.getString("error_share_forum_asset_collision") //$NON-NLS-1$
							+ collisionExceptions.toString();
					final FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, collisionException,
							collisionException);
					facesContext.addMessage(null, msg);
				}
			}
		}
		// The dialog's saved search state is removed so that the next opening starts a new search.
		getFacesContext().getViewRoot().getAttributes().remove(SEARCH_KEY);
		getFacesContext().getViewRoot().getAttributes().remove(SORT_KEY);
		getFacesContext().getViewRoot().getAttributes().remove(SORT_DIR_KEY);
		getFacesContext().getViewRoot().getAttributes().remove(RESULTS_KEY);
		return "";
	}

	/**
	 * Restores results from the view root when the field is empty, then searches again when there
	 * are no results or when the posted text, sort or direction differs from the value stored with
	 * the last results. A new search starts only when the form posted searchText; posted sort
	 * values alone just update the fields.
	 */
	public List<ForumAssetResult> getSearchResults()
	{
		if (searchResults == null)
		{
			restoreResults();
		}

		// The search text comes from the bound field, while sort and direction are read straight
		// from the request parameters.
		final String tempSearch = getSearchText();
		final String tempSort = (String) getRequestParam().get("addAssetDialogForm:sortText");
		final String tempSortDir = (String) getRequestParam().get("addAssetDialogForm:sortDir");
		if (searchResults == null
				|| (tempSearch != null && !tempSearch.equals(getFacesContext().getViewRoot().getAttributes().get(
						SEARCH_KEY)))
				|| (tempSort != null && !tempSort
						.equals(getFacesContext().getViewRoot().getAttributes().get(SORT_KEY)))
				|| (tempSortDir != null && !tempSortDir.equals(getFacesContext().getViewRoot().getAttributes().get(
						SORT_DIR_KEY))))
		{
			if (getRequestParam().get("addAssetDialogForm:sortText") != null)
			{
				setSortText((String) getRequestParam().get("addAssetDialogForm:sortText"));
			}
			if (getRequestParam().get("addAssetDialogForm:sortDir") != null)
			{
				setSortDir((String) getRequestParam().get("addAssetDialogForm:sortDir"));
			}
			if (getRequestParam().get("addAssetDialogForm:searchText") != null)
			{
				setSearchText((String) getRequestParam().get("addAssetDialogForm:searchText"));

				search();
			}
		}
		return searchResults;
	}

	/**
	 * Runs a query on the search text that also covers shadow assets, sorted by sortText and
	 * sortDir unless sortText is "NO_SORT", wraps each hit in a ForumAssetResult and saves the
	 * results to the view root. An invalid query adds an error message and leaves searchResults as
	 * it was.
	 */
	public String search()
	{
		SearchResults assetResults;
		try
		{

			List textQueries = new ArrayList();
			if (getSearchText() != null && getSearchText().trim().length() > 0)
			{
				textQueries.add(searchText);
			}
			QueryBuilder qb = new QueryBuilder(getUser());
			qb.setSearchShadowAssets(true);
			qb.addQuery(new BasicQuery(getSearchText()));
			// sortText must be set by now, for example from the posted sortText parameter, because
			// equals is called on it.
			if (!getSortText().equals(getNoSort()))
			{
				qb.setSortDirection(getSortDir());
				qb.setSort(getSortText());
			}

			assetResults = AssetManager.getInstance().searchAssets(qb);
			searchResults = new ArrayList<ForumAssetResult>();
			for (IAssetInformation asset : assetResults.getAssets())
			{
				searchResults.add(new ForumAssetResult(asset));
			}
			saveResults();
		}
		catch (InvalidQueryException e)
		{
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("submit_wiz_associate_bean_31"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			getFacesContext().addMessage(null, msg);
			assetResults = SearchResults.EMPTY_RESULTS;
		}
		// The null outcome keeps the current view.
		return null;
	}

	/**
	 * Stores text, sort, direction and results under their keys so that getSearchResults can
	 * detect a change on the next request.
	 */
	private void saveResults()
	{
		if (searchResults != null)
		{
			getFacesContext().getViewRoot().getAttributes().put(SEARCH_KEY, searchText);
			getFacesContext().getViewRoot().getAttributes().put(SORT_KEY, sortText);
			getFacesContext().getViewRoot().getAttributes().put(SORT_DIR_KEY, sortDir);
			getFacesContext().getViewRoot().getAttributes().put(RESULTS_KEY, searchResults);
		}
	}

	private void restoreResults()
	{
		// Unchecked cast of the stored attribute; the result is null when nothing has been saved
		// yet.
		searchResults = (List<ForumAssetResult>) getFacesContext().getViewRoot().getAttributes().get(RESULTS_KEY);
	}

	public String getCommunitySearchText()
	{
		return communitySearchText;
	}

	public void setCommunitySearchText(String communitySearchText)
	{
		this.communitySearchText = communitySearchText;
	}

	public String getCommunitySortText()
	{
		return communitySortText;
	}

	public void setCommunitySortText(String communitySortText)
	{
		this.communitySortText = communitySortText;
	}

	public String getCommunitySortDir()
	{
		return communitySortDir;
	}

	public void setCommunitySortDir(String communitySortDir)
	{
		this.communitySortDir = communitySortDir;
	}

	/**
	 * Same toggle rule as getNameSortDir, but based on the community dialog's sort fields.
	 */
	public String getCommunityNameSortDir()
	{
		if (getNameSort().equals(getCommunitySortText()) && "asc".equals(getCommunitySortDir()))
		{ //$NON-NLS-1$
			return "desc"; //$NON-NLS-1$
		}
		else
		{
			return "asc"; //$NON-NLS-1$
		}
	}

	public String getCommunityNameSortImage()
	{
		// Same image choice as getNameSortImage, based on the community dialog's sort fields.
		if (getNameSort().equals(getCommunitySortText()))
		{
			if ("desc".equals(getCommunitySortDir()))
			{ //$NON-NLS-1$
				return RAMImageRegistry.getImagePath(10);
			}
			else
			{
				return RAMImageRegistry.getImagePath(9);
			}
		}
		else
		{
			return RAMImageRegistry.getImagePath(11);
		}
	}

	/**
	 * Works like doAddForumLink for the community dialog: the same checks and grouping, but
	 * entries list community names only, the messages use community-specific keys, and the
	 * community view attributes are cleared at the end.
	 */
	public String doAddCommunityForumLink()
	{
		final ForumManager fm = ForumManager.getInstance();
		if (!fm.canLinkForum(getUser(), getForumAsset(), null, getForum()))
		{
			final String permissionException = WebMessages.getString("error_share_community_forum_private"); //$NON-NLS-1$
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, permissionException, permissionException);
			facesContext.addMessage(null, msg);
			return null;
		}
		else
		{
			getCommunitySearchResults(); // just in case there are selected
											// items

			if (communitySearchResults != null)
			{
				final StringBuilder permissionExceptions = new StringBuilder();
				final StringBuilder duplicateExceptions = new StringBuilder();
				final StringBuilder collisionExceptions = new StringBuilder();

				// Only rows the user selected in the community dialog are linked.
				for (ForumAssetResult result : communitySearchResults)
				{
					if (result.isSelected())
					{
						try
						{
							final IAsset iasset = AssetManager.getInstance().getAsset(getUser(),
									result.getAssetInformation());
							if (!fm.canLinkForum(getUser(), getForumAsset(), iasset, getForum()))
							{
								if (permissionExceptions.length() > 0)
								{
									permissionExceptions.append(", "); //$NON-NLS-1$
								}
								permissionExceptions.append(result.getName());
							}
							else
							{
								fm.linkForum(getUser(), getForum(), getForumAsset(), iasset);
							}
						}
						catch (RAMAssetEntitlementException e)
						{
							if (permissionExceptions.length() > 0)
							{
								permissionExceptions.append(", "); //$NON-NLS-1$
							}
							permissionExceptions.append(result.getName());
						}
						catch (EntryAlreadyExistsException e)
						{
							logger.warn("Error linking forum: ", e);
							if (duplicateExceptions.length() > 0)
							{
								duplicateExceptions.append(", "); //$NON-NLS-1$
							}
							duplicateExceptions.append(result.getName());
						}
						catch (CollisionDetectedException e)
						{
							logger.warn("Error linking forum: ", e);
							if (collisionExceptions.length() > 0)
							{
								collisionExceptions.append(", "); //$NON-NLS-1$
							}
							collisionExceptions.append(result.getName());
						}
						catch (Exception e)
						{
							logger.warn("Error linking forum", e);
							FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), e
									.getLocalizedMessage());
							facesContext.addMessage(null, msg);
						}
					}
				}
				if (permissionExceptions.length() > 0)
				{
					String permissionException = WebMessages.getString("error_share_community_forum_permission") //$NON-NLS-1$
							+ permissionExceptions.toString();
					FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, permissionException,
							permissionException);
					facesContext.addMessage(null, msg);
				}
				if (duplicateExceptions.length() > 0)
				{
					final String duplicateException = WebMessages.getString("error_share_community_forum_duplicate") //$NON-NLS-1$
							+ duplicateExceptions.toString();
					final FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, duplicateException,
							duplicateException);
					facesContext.addMessage(null, msg);
				}
				if (collisionExceptions.length() > 0)
				{
					final String collisionException = WebMessages.getString("error_share_community_forum_collision") //$NON-NLS-1$
							+ collisionExceptions.toString();
					final FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, collisionException,
							collisionException);
					facesContext.addMessage(null, msg);
				}
			}
		}
		// Removes the community dialog's own keys, leaving the asset dialog's saved state
		// untouched.
		getFacesContext().getViewRoot().getAttributes().remove(COMMUNITY_SEARCH_KEY);
		getFacesContext().getViewRoot().getAttributes().remove(COMMUNITY_SORT_KEY);
		getFacesContext().getViewRoot().getAttributes().remove(COMMUNITY_SORT_DIR_KEY);
		getFacesContext().getViewRoot().getAttributes().remove(COMMUNITY_RESULTS_KEY);
		return "";
	}

	/**
	 * Mirrors getSearchResults for communities, reading the addCommunityDialogForm parameters and
	 * the COMMUNITY_ view keys; a new search starts only when communitySearchText was posted.
	 */
	public List<ForumAssetResult> getCommunitySearchResults()
	{
		if (communitySearchResults == null)
		{
			restoreCommunityResults();
		}

		final String tempSearch = getCommunitySearchText();
		final String tempSort = (String) getRequestParam().get("addCommunityDialogForm:communitySortText");
		final String tempSortDir = (String) getRequestParam().get("addCommunityDialogForm:communitySortDir");
		if (communitySearchResults == null
				|| (tempSearch != null && !tempSearch.equals(getFacesContext().getViewRoot().getAttributes().get(
						COMMUNITY_SEARCH_KEY)))
				|| (tempSort != null && !tempSort.equals(getFacesContext().getViewRoot().getAttributes().get(
						COMMUNITY_SORT_KEY)))
				|| (tempSortDir != null && !tempSortDir.equals(getFacesContext().getViewRoot().getAttributes().get(
						COMMUNITY_SORT_DIR_KEY))))
		{
			if (getRequestParam().get("addCommunityDialogForm:communitySortText") != null)
			{
				setCommunitySortText((String) getRequestParam().get("addCommunityDialogForm:communitySortText"));
			}
			if (getRequestParam().get("addCommunityDialogForm:communitySortDir") != null)
			{
				setCommunitySortDir((String) getRequestParam().get("addCommunityDialogForm:communitySortDir"));
			}
			if (getRequestParam().get("addCommunityDialogForm:communitySearchText") != null)
			{
				setCommunitySearchText((String) getRequestParam().get("addCommunityDialogForm:communitySearchText"));

				communitySearch();
			}
		}
		return communitySearchResults;
	}

	/**
	 * Searches communities matching the text (an empty text list when the text is blank), sorted
	 * by communitySortText and communitySortDir, or by name ascending when "NO_SORT" is chosen,
	 * then wraps each hit and saves the results. An invalid query adds an error message and leaves
	 * the previous results.
	 */
	public String communitySearch()
	{
		SearchResults communityResults;
		try
		{

			List textQueries = new ArrayList();
			if (getCommunitySearchText() != null && getCommunitySearchText().trim().length() > 0)
			{
				textQueries.add(communitySearchText);
			}
			// communitySortText must be set by now, because equals is called on it.
			if (!getCommunitySortText().equals(getNoSort()))
			{
				communityResults = CommunityAssetManager.getInstance().searchCommunities(getUser(), textQueries,
						Collections.EMPTY_LIST, getCommunitySortText(), getCommunitySortDir(), 0, -1, false, false);
			}
			else
			{
				communityResults = CommunityAssetManager.getInstance().searchCommunities(getUser(), textQueries,
						Collections.EMPTY_LIST, AssetManager.SORT_NAME, "asc", 0, -1, false, false);
			}
			communitySearchResults = new ArrayList<ForumAssetResult>();
			for (IAssetInformation asset : communityResults.getAssets())
			{
				communitySearchResults.add(new ForumAssetResult(asset));
			}
			saveCommunityResults();
		}
		catch (InvalidQueryException e)
		{
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("submit_wiz_associate_bean_31"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			getFacesContext().addMessage(null, msg);
			communityResults = SearchResults.EMPTY_RESULTS;
		}
		return null;
	}

	/**
	 * Stores the community dialog's text, sort, direction and results under the COMMUNITY_ keys
	 * for the change check on the next request.
	 */
	private void saveCommunityResults()
	{
		if (communitySearchResults != null)
		{
			getFacesContext().getViewRoot().getAttributes().put(COMMUNITY_SEARCH_KEY, communitySearchText);
			getFacesContext().getViewRoot().getAttributes().put(COMMUNITY_SORT_KEY, communitySortText);
			getFacesContext().getViewRoot().getAttributes().put(COMMUNITY_SORT_DIR_KEY, communitySortDir);
			getFacesContext().getViewRoot().getAttributes().put(COMMUNITY_RESULTS_KEY, communitySearchResults);
		}
	}

	private void restoreCommunityResults()
	{
		// Unchecked cast; the result is null when no community search has been saved in this view.
		communitySearchResults = (List<ForumAssetResult>) getFacesContext().getViewRoot().getAttributes().get(
				COMMUNITY_RESULTS_KEY);
	}

	/**
	 * Row of the asset and community search tables: it wraps an IAssetInformation and the
	 * selection flag that the dialog sets and the link actions read.
	 */
	public static class ForumAssetResult
	{
		private IAssetInformation asset;
		private boolean selected;

		public ForumAssetResult(IAssetInformation asset)
		{
			this.asset = asset;
		}

		public String getId()
		{
			return asset.getId();
		}

		public String getName()
		{
			return asset.getName();
		}

		public String getVersion()
		{
			return asset.getVersion();
		}

		public String getTypeStr()
		{
			return asset.getTypeStr();
		}

		public String getGroupStr()
		{
			return asset.getGroupStr();
		}

		public IAssetInformation getAssetInformation()
		{
			return asset;
		}

		public boolean isSelected()
		{
			return selected;
		}

		public void setSelected(boolean selected)
		{
			this.selected = selected;
		}
	}
}
