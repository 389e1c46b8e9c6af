/*
 * Backs a group administration page that lists the selected group's repository connections in
 * three tables: general defect-tracking connections (every type except WSRR and CCMDB), WSRR
 * connections and CCMDB connections. Each table is built on first access from the problem-tracking
 * admin service and then kept on the bean. Action methods delete one connection (chosen by the
 * "dtid" request parameter) or all of them, redirect to editor pages, or test a connection and, on
 * success, queue a singleton synchronization job. The constructor makes sure two shared cache maps
 * exist, and deleting WSRR or CCMDB connections sets a recycle flag in those maps.
 */
package pagecode.admin.group;

import com.ibm.faces.component.UIRequest;
import com.ibm.ram.cache.Cache;
import com.ibm.ram.ccmdb.CCMDBTeamConfig;
import com.ibm.ram.ccmdb.CCMDBUtil;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.CustomReviewProcess;
import com.ibm.ram.extension.CustomReviewProcessAccessor;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.wsrr.ALEConfigurationAssetManager;
import com.ibm.ram.repository.wsrr.RAMWSRRUtil;
import com.ibm.ram.repository.wsrr.TestWebServiceConnection;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import java.io.FileNotFoundException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

/**
 * Uses facesContext, getSelectedGroup, getSessionScope, getRepositoryAdmin and redirectToPage from
 * AdminGroupBase; the inner row classes are non-static so their actions can reach these and the
 * private test methods below.
 */
public class Connections extends AdminGroupBase {
    
	/**
	 * Shared by the bean and its inner row classes.
	 */
	private static Logger logger = Logger.getLogger(Connections.class);
	
	/**
	 * 
	 * Utility class for use by the UI with WSRR connections
	 *
	 */
	public class WSRRRepoTableEntry {
		/**
		 * For rows that use doSynchronizeWSSRTORAM this must be a WSRRAdminTeamConfig, because
		 * that method casts it.
		 */
		private ProblemTrackingRepoConfig config = null;
		/**
		 * Every getter in this bean builds rows with this set to false.
		 */
		private boolean selected = false;
		
		public WSRRRepoTableEntry(ProblemTrackingRepoConfig config, boolean selected) {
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
		
		public String getIcon() {
			return "../../theme/images/icons/obj16/webservice_repo.gif";
		}
		
		public String getEditURL() {
		    return "editWSRRRepo.faces";
		}
		
		/**
		 * Tests the connection before queueing anything. When the test fails, testWSRRConnection
		 * has already posted its own error message, so nothing more is added here. Any exception,
		 * including a failed cast of the config, is logged and reported as a generic error.
		 * Returns null in every case, so JSF stays on the current page.
		 */
		public String doSynchronizeWSSRTORAM(){
			
			FacesMessage fmsg = new FacesMessage();
			
			try {
				WSRRAdminTeamConfig wsrrConfig = (WSRRAdminTeamConfig)getConfig();
			    String result = testWSRRConnection(wsrrConfig);
			    
			    // The test method returns this marker only on success and null otherwise, so a
			    // null result skips the queueing.
			    if("TEST_CONNECTION_SUCCESS".equals(result)){			    	
			    	addToSynchronizeWSSRQueue();
					fmsg.setSummary(WebMessages.getString("admin_repository_tools_wsrr_success")); //$NON-NLS-1$
					fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
					facesContext.addMessage(null, fmsg);
			    }
				   
				
			} catch (Exception ex) {
				logger.error("Error attempting to synchronize", ex); //$NON-NLS-1$
				fmsg.setSummary(WebMessages.getString("Tools.22")); //$NON-NLS-1$
				fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, fmsg);
				return null;

			}
			
			return null;
		}
		
		/**
		 * adds to the SYNC queue if the value is not already on the WSRR queue
		 */
		private void addToSynchronizeWSSRQueue()
		{
			// Looks up the singleton job for the WSRR synchronize topic with a zero-second JobTime
			// and creates an empty job only when none comes back, so an existing job is reused
			// instead of a second one being added.
			JobQueueManager manager = JobQueueManager.getManager();
			IRepositoryAccess.Job job = manager.getSingletonJob("com.ibm.wsrr.synchronize", new IRepositoryAccess.JobTime (0, IRepositoryAccess.JobTimeUnit.seconds));
	        if(job == null)
	        	job = manager.createEmptyJob("com.ibm.wsrr.synchronize");
	
	        // The connection id is passed as its decimal string (id 42 gives "42"). When an
	        // existing job was returned, its short data is replaced by this id.
	        String shortData = Integer.toString(getConfig().getId());
	        job.setShortData(shortData);
	        job.queueSingletonJob();
		}
	}
	
	/**
	 * 
	 * Utility class for use by the UI with CCMDB connections
	 * 
	 * Subclass supporting differing navigation for CCMDB vs WSRR in the configuration
	 *	            
	 */
	public class CCMDBRepoTableEntry extends WSRRRepoTableEntry {
		
		/**
		 * Inherits the row state and doSynchronizeWSSRTORAM, but overrides the icon and edit page
		 * and adds CCMDB-specific actions.
		 */
		public CCMDBRepoTableEntry(ProblemTrackingRepoConfig config, boolean selected) {
			super(config, selected);
		}
		
		public String getIcon() {
			// CCMDB rows show no icon image.
			return "";
		}

		public String getEditURL() {
		    return "editCCMDBRepo.faces";
		}
		
		/**
		 * Follows the same test-then-queue pattern as the WSRR action. Only a
		 * "TEST_CONNECTION_SUCCESS" result from testCCMDBConnection leads to queueing and an info
		 * message. Exceptions, including a config that is not a CCMDBTeamConfig, are logged and
		 * reported with the generic error.
		 */
		public String doSynchronizeCCMDBTORAM(){
			
			FacesMessage fmsg = new FacesMessage();
			
			try {
				
				CCMDBTeamConfig ccmdbConfig = (CCMDBTeamConfig)getConfig();
			    String result = testCCMDBConnection(ccmdbConfig);
			    
			    if("TEST_CONNECTION_SUCCESS".equals(result)){			    	
			    	addToSynchronizeCCMDBQueue();
					fmsg.setSummary(WebMessages.getString("admin_repository_tools_ccmdb_success")); //$NON-NLS-1$
					fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
					facesContext.addMessage(null, fmsg);
			    }
				   
				
			} catch (Exception ex) {
				logger.error("Error attempting to synchronize", ex); //$NON-NLS-1$
				fmsg.setSummary(WebMessages.getString("Tools.22")); //$NON-NLS-1$
				fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, fmsg);
				return null;

			}
			
			return null;
		}
		
		/**
		 * Only sets a success message here. The finally block adds fmsg to the context on both the
		 * normal path and the catch path, so exactly one message is posted either way.
		 */
		public String doDLAOutput() {
			FacesMessage fmsg = new FacesMessage();
			
			try {
				fmsg.setSummary(WebMessages.getString("admin_repository_tools_ccmdb_dla_success")); //$NON-NLS-1$
				fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
				
		    } catch (Exception ex) {
				logger.error("Error attempting to generate dla output", ex); //$NON-NLS-1$
				fmsg.setSummary(WebMessages.getString("Tools.22")); //$NON-NLS-1$
				fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
				return null;

			} finally {
				facesContext.addMessage(null, fmsg);
			}
			
			return null;
			
		}
		
		/**
		 * adds to the SYNC queue if the value is not already on the CCMDB queue
		 */
		private void addToSynchronizeCCMDBQueue()
		{
			// Same get-or-create singleton logic as the WSRR queue, keyed on the CCMDB synchronize
			// topic.
			JobQueueManager manager = JobQueueManager.getManager();
			final String SYNCHRONIZE_TOPIC = "com.ibm.ccmdb.synchronize"; //$NON-NLS-1$
			IRepositoryAccess.Job job = manager.getSingletonJob(SYNCHRONIZE_TOPIC, new IRepositoryAccess.JobTime (0, IRepositoryAccess.JobTimeUnit.seconds));
	        if(job == null)
	        	job = manager.createEmptyJob(SYNCHRONIZE_TOPIC);
	
	        // The queued job learns which connection to sync from this id string.
	        String shortData = Integer.toString(getConfig().getId());
	        job.setShortData(shortData);
	        job.queueSingletonJob();
		}
	}
		
	/**
	 * Static, so it cannot reach the bean's state; it relies only on the config's type string for
	 * its icon and edit page.
	 */
	public static class DefectRepoTableEntry {
		private ProblemTrackingRepoConfig config = null;
		private boolean selected = false;
		public DefectRepoTableEntry(ProblemTrackingRepoConfig config, boolean selected) {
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
		
		public String getIcon() {
			// ClearQuest connections get their own icon; every other type in this table shares the
			// custom-connection icon.
			if (config.getType().equals(ProblemSDOConstants.ConnectionType.ClearQuest.toString()))
				return "../../theme/images/icons/obj16/cq_repository.gif"; //$NON-NLS-1$
			else
				return "../../theme/images/icons/obj16/custom-connection.gif"; //$NON-NLS-1$
		}

		public String getEditURL() {
		    // Maps the type to an editor page: ClearQuest goes to editCQRepo, CUSTOM_REVIEW goes
		    // to editCustomReviewRepo, and any other type falls through to editBugzillaRepo.
		    if (config.getType().equals(ProblemSDOConstants.ConnectionType.ClearQuest.toString()))
		        return "editCQRepo.faces"; //$NON-NLS-1$
		    else
		        if (config.getType().equals(ProblemSDOConstants.ConnectionType.CUSTOM_REVIEW.toString()))
		            return "editCustomReviewRepo.faces";
		        else
		            return "editBugzillaRepo.faces"; //$NON-NLS-1$
		}

	}
	// navigation rules for creating ClearQuest and custom repository connections
	public final static String CQ_CONNECTION_NAV_RULE = "EDIT_CQ_DEFECT_TRACKING_CONFIG";
	/**
	 * doCreateNewRepo uses this both as the navigation outcome and as the session key under which
	 * the chosen destination is stored.
	 */
	public final static String CUSTOM_CONNECTION_NAV_RULE = "EDIT_CUSTOM_CONNECTION";
	
	/**
	 * Created on first use by getDefectTrackingAdminService and reused for the bean's lifetime.
	 */
	private ProblemTrackingAdminService fProblemTrackingAdminService;
	/**
	 * Holds the destination chosen on the page; doCreateNewRepo reads it and branches on it.
	 */
	private String fNewRepoDestination = ""; //$NON-NLS-1$
	/**
	 * Built once by getConnectionTypes. A partly filled list is kept even when loading fails.
	 */
	private List connectionTypes;
	/**
	 * Null until the first call to its getter. These three arrays are assigned only in their
	 * getters, so a bean instance keeps the rows it built first.
	 */
	private DefectRepoTableEntry[] fDefectRepoConfigs;
	private WSRRRepoTableEntry[] fWSRRRepoConfigs;
	private CCMDBRepoTableEntry[] fCCMDBRepoConfigs;
	
	/**
	 * Creates the WSRR and CCMDB cache maps up front, because markRecycleStale and
	 * markCCMDBRecycleStale call put on getCachedMap without a null check. The returned maps are
	 * not needed here.
	 */
	public Connections() {
		super();
		initCache();	
		initCCMDBCache();
	}
	
	protected void clearContext() {
		
	}

	/**
	 * Unless the user is a community admin or a forum admin, posts an entitlement error and
	 * returns the "entitlementError" outcome. Returning null leaves the page to render normally.
	 */
	public String checkRender(){
		
		if (!isCommunityAdmin()&&!isForumAdmin()){
			facesContext.addMessage(null,new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("errorMessage_entitlement_admin"), null));	//$NON-NLS-1$
			return "entitlementError";
		}
	
		
		return null;
	}
	
	private ProblemTrackingAdminService getDefectTrackingAdminService() {
		if (fProblemTrackingAdminService == null) {
			fProblemTrackingAdminService = ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService();
		}
		return fProblemTrackingAdminService;
	}
	
	/**
	 * A negative group id returns a fresh empty array without caching it, so a later call tries
	 * again. Otherwise the rows are built once and cached.
	 */
	public DefectRepoTableEntry[] getDefectRepoConfigs() {
	    if(fDefectRepoConfigs == null){
			int groupId = getSelectedGroup().getId();
			if (groupId < 0) {
			    return new DefectRepoTableEntry[0];
			}
			
			ProblemTrackingRepoConfig[] rawConfigs = getDefectTrackingAdminService().fetchAllProblemTrackingRepoConfigs(getSelectedGroup());
			
			
			List list = new ArrayList();
			
			// Keeps only types other than WSRR and CCMDB. For example, configs of types
			// ClearQuest, WSRR and CUSTOM_REVIEW give two rows, since WSRR has its own table.
			for (int i = 0; i < rawConfigs.length; ++i) {	
			// will not include WSRR or CCMDB
				if(!rawConfigs[i].getType().equals(ProblemSDOConstants.ConnectionType.WSRR.toString()) && !rawConfigs[i].getType().equals(ProblemSDOConstants.ConnectionType.CCMDB.toString()))
					list.add(new DefectRepoTableEntry(rawConfigs[i], false));
			}
			fDefectRepoConfigs = (DefectRepoTableEntry[])list.toArray(new DefectRepoTableEntry[list.size()]);
	    }		
		return fDefectRepoConfigs;
	}
	
	public int getDefectReposCount(){
		return getDefectRepoConfigs().length;
	}

	public String getNewRepoDestination() {
		return fNewRepoDestination;
	}

	public void setNewRepoDestination(String newRepoDestination) {
		this.fNewRepoDestination = newRepoDestination;
	}

	/**
	 * A destination equal to the ClearQuest rule navigates straight there. Any other value is
	 * stored in session scope under CUSTOM_CONNECTION_NAV_RULE for the custom editor page, and the
	 * custom rule is returned.
	 */
	public String doCreateNewRepo() {
		String navigation = null;
		if ( getNewRepoDestination().equals( CQ_CONNECTION_NAV_RULE ))
			navigation = CQ_CONNECTION_NAV_RULE;
		else {
			getSessionScope().put(CUSTOM_CONNECTION_NAV_RULE, getNewRepoDestination());
			navigation = CUSTOM_CONNECTION_NAV_RULE;
		}
		return navigation;
	}
	
	/**
	 * Deletes every row in the cached table through the admin service and returns an empty
	 * outcome.
	 */
	public String doDeleteProblemTrackingConnections() {
		DefectRepoTableEntry[] repos = getDefectRepoConfigs();
		for (int i = 0; i < repos.length; ++i) {
			getDefectTrackingAdminService().deleteRepo(getSelectedGroup(), repos[i].getConfig());
		}
		return ""; //$NON-NLS-1$
	}
	
	public String doDeleteProblemTrackingConnection() {
		DefectRepoTableEntry[] repos = getDefectRepoConfigs();
		// The request must carry a "dtid" parameter, because equals is called on it directly.
		String id = (String)UIRequest.getParameter("dtid"); //$NON-NLS-1$

		for (int i = 0; i < repos.length; ++i) {
		    // Compares as strings: "7" matches a config with id 7. The loop does not stop at the
		    // first match, so every row with that id is deleted.
		    if(id.equals(""+repos[i].getConfig().getId())) //$NON-NLS-1$
		    {
		    	getDefectTrackingAdminService().deleteRepo(getSelectedGroup(), repos[i].getConfig());
		    }
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Lists the custom review processes that need connection details as choices on the page.
	 */
	public List getConnectionTypes() {
	      if(connectionTypes == null){
	         connectionTypes = new ArrayList();
	         
	         // On any exception the error is logged and the list built so far is kept, because the
	         // field was assigned before the try block.
	         try{
	            //iterate over the custom review processes and find the ones that need connection information
	            CustomReviewProcess[] customReviewProcess = ReviewManager.getInstance().createCustomReviewProcesses();
	            for(int i=0;i<customReviewProcess.length;i++){
	               if(customReviewProcess[i]!=null){
	                  ConfigurationDetails[] configDetails = customReviewProcess[i].getConfigurationDetails();
	                  
	                  if(configDetails!=null){
	                     for(int j=0;j<configDetails.length;j++){
	                        if(configDetails[j].isConnectionInformation()){
	                           // Falls back to the process class name when the process has no
	                           // display name.
	                           String name = (customReviewProcess[i].getName()!=null)?customReviewProcess[i].getName():customReviewProcess[i].getClass().getName();
	                           //set value as extensionID:className to make each value unique
	                           String key = CustomReviewProcessAccessor.getExtensionID(customReviewProcess[i])+":"+customReviewProcess[i].getClass().getName(); //$NON-NLS-1$
	                           connectionTypes.add( new SelectItem(key, name ));
	                           // One connection-information detail is enough, so each process adds
	                           // at most one item.
	                           break;
	                        } 
	                     }                     
	                  }
	               }
	            }
	         }catch(Exception e){
	            logger.error("Error loading custom review process types: ",e); //$NON-NLS-1$
	         }
	      }         
	      return connectionTypes;
	}
	
	/**
	 * @return ProblemTrackingRepoConfig[] the config servers of a particular type (ie. CCMDB, WSRR)
	 */
	private ProblemTrackingRepoConfig[] getConfigServers(String configType) {
		// Fetches every config of the selected group and keeps those whose type string equals
		// configType exactly. A null or empty fetch gives an empty array.
		ProblemTrackingRepoConfig[] rawConfigs = getDefectTrackingAdminService().fetchAllProblemTrackingRepoConfigs(getSelectedGroup());
			
		if( (rawConfigs == null) || (rawConfigs.length == 0 )) {
			return new ProblemTrackingRepoConfig[0];
	    }			
		
		List list = new ArrayList();

		if(rawConfigs != null){//iterate entries and search for the correct type
			for (int y = 0; y < rawConfigs.length; y++) { 
				if (rawConfigs[y].getType().equals(configType)){
					list.add(rawConfigs[y]); 
				}
			}
		}		
		return (ProblemTrackingRepoConfig[])list.toArray(new ProblemTrackingRepoConfig[list.size()]);
	}
	
	/**
	 * Built the same way as the defect table, but with no extra filtering, because
	 * getConfigServers already returns only WSRR configs.
	 */
	public WSRRRepoTableEntry[] getWSRRRepoConfigs() {
		if(fWSRRRepoConfigs == null){
			int groupId = getSelectedGroup().getId();
			if (groupId < 0) {
			   return new WSRRRepoTableEntry[0];
			}
					
			ProblemTrackingRepoConfig[] rawConfigs = getConfigServers(ProblemSDOConstants.ConnectionType.WSRR.toString());
			
			fWSRRRepoConfigs = new WSRRRepoTableEntry[rawConfigs.length];
			
			for (int i = 0; i < rawConfigs.length; ++i) {	
					fWSRRRepoConfigs[i] = new WSRRRepoTableEntry(rawConfigs[i], false);
			}
   		}
		return fWSRRRepoConfigs;
	}
	
	public int getWSRRReposCount(){
		return getWSRRRepoConfigs().length;
	}
	
	/**
	 * Delete all defined WSRR connections
	 */
	public String doDeleteWSRRConnections() {
		// For each connection, deletes the connection record and then its configuration asset. The
		// recycle flag is set once, after the loop.
		WSRRRepoTableEntry[] repos = getWSRRRepoConfigs();
		for (int i = 0; i < repos.length; ++i) {
			getDefectTrackingAdminService().deleteRepo(getSelectedGroup(), repos[i].getConfig());
			
			// Delete the RAM Configuration Asset in WSRR
			deleteConfigurationAsset(repos[i].getConfig());
		}
		
		markRecycleStale();
		return ""; //$NON-NLS-1$
	}

	/**
	 * Delete defined WSRR connection
	 */
	public String doDeleteWSRRConnection() {
		WSRRRepoTableEntry[] repos = getWSRRRepoConfigs();
		// Same "dtid" matching as the defect delete. A WSRR match also removes its configuration
		// asset and sets the recycle flag.
		String id = (String)UIRequest.getParameter("dtid"); //$NON-NLS-1$

		for (int i = 0; i < repos.length; ++i) {
		    if(id.equals(""+repos[i].getConfig().getId())) //$NON-NLS-1$
		    {
		    	getDefectTrackingAdminService().deleteRepo(getSelectedGroup(), repos[i].getConfig());
		    	
		    	// Delete the RAM Configuration Asset in WSRR
				deleteConfigurationAsset(repos[i].getConfig());

		    	markRecycleStale();
		    }
		}
		

		return ""; //$NON-NLS-1$
	}	
	
	/**
	 * Attempt to delete the RAM Configuration asset in WSRR
	 * @param WSRRAdminTeamConfig type config
	 */
	private void deleteConfigurationAsset( ProblemTrackingRepoConfig config ){
		// Catches Throwable, including a failed cast to WSRRAdminTeamConfig, and only logs it, so
		// a failed asset delete never stops the connection deletes around it.
		try{
 	        ALEConfigurationAssetManager.getInstance().deleteConfigurationAsset(getRepositoryAdmin(), getSelectedGroup(), (WSRRAdminTeamConfig)config);
		}catch(Throwable t){
			logger.error(t.getMessage(), t);
		}		
	}
	
	/**
	 * Button action handler
	 */
	public String doAddConnectionAction() {
		// Sends the browser to the WSRR editor with the current group id and "newRepo" as dtid,
		// which the editor uses to start a new connection. Returns null because the redirect
		// decides the next page.
		StringBuilder URL = new StringBuilder("/admin/group/editWSRRRepo.faces"); //$NON-NLS-1$
		UtilitiesCommon.appendQueryParm("gid", getSelectedGroup().getId(), true, URL); //$NON-NLS-1$
		Utilities.appendQueryParm("dtid", "newRepo", false, URL); //$NON-NLS-1$ //$NON-NLS-2$
		redirectToPage(URL);

		return null;
	}

	/**
	 * Flags the WSRR connections for recycling by setting the "wsrr.recycle"
	 * key in the com.ibm.ram.wsrr cache map to true.
	 */
	private void markRecycleStale()
	{
		// Depends on the map that initCache created in the constructor; the literal true is
		// autoboxed into the Boolean map.
		RepositorySessionHandler.getRepositorySessionHandler().getCache().getCachedMap("com.ibm.ram.wsrr").put("wsrr.recycle",true);		 //$NON-NLS-1$ 
	}	
	
	/**
	 * Initialize WSRR Cache
	 */
	private Cache.CacheMap<Boolean> initCache()
	{
		// Get-or-create: when another caller registers the map between the lookup and
		// setCachedMap, the exception is logged as a warning and the registered map is read back,
		// so the caller always gets the shared instance.
		Cache cache = RepositorySessionHandler.getRepositorySessionHandler().getCache();
		Cache.CacheMap<Boolean> map = cache.getCachedMap("com.ibm.ram.wsrr"); //$NON-NLS-1$
		if (map == null)
		{
			 map = cache.createMap();
			 try
			 {
				 cache.setCachedMap("com.ibm.ram.wsrr", map, true); //$NON-NLS-1$
			 }
			 catch (Cache.CachedMapAlreadyExistsException e)
			 {
				 logger.warn("Map already exsits: ", e); //$NON-NLS-1$
				 map = cache.getCachedMap("com.ibm.ram.wsrr"); //$NON-NLS-1$
			 }
		}
		return map;
	}
	
	/**
	 * Same caching and negative-group rule as the WSRR table, filtered to CCMDB configs.
	 */
	public CCMDBRepoTableEntry[] getCCMDBRepoConfigs() {
		if(fCCMDBRepoConfigs == null){
			int groupId = getSelectedGroup().getId();
			if (groupId < 0) {
			   return new CCMDBRepoTableEntry[0];
			}
					
			ProblemTrackingRepoConfig[] rawConfigs = getConfigServers(ProblemSDOConstants.ConnectionType.CCMDB.toString());
			
			fCCMDBRepoConfigs = new CCMDBRepoTableEntry[rawConfigs.length];
			
			for (int i = 0; i < rawConfigs.length; ++i) {	
					fCCMDBRepoConfigs[i] = new CCMDBRepoTableEntry(rawConfigs[i], false);
			}
   		}
		return fCCMDBRepoConfigs;
	}
	
	public int getCCMDBReposCount(){
		return getCCMDBRepoConfigs().length;
	}
	
	/**
	 * Delete all defined CCMDB connections
	 */
	public String doDeleteCCMDBConnections() {
		// Unlike the WSRR delete, no configuration asset is removed. Only the connection records
		// are deleted, then the CCMDB recycle flag is set once.
		CCMDBRepoTableEntry[] repos = getCCMDBRepoConfigs();
		for (int i = 0; i < repos.length; ++i) {
			getDefectTrackingAdminService().deleteRepo(getSelectedGroup(), repos[i].getConfig());
			
		}
		markCCMDBRecycleStale();
		return ""; //$NON-NLS-1$
	}

	/**
	 * Delete defined CCMDB connection
	 */
	public String doDeleteCCMDBConnection() {
		// Expects "dtid" in the request as the other single deletes do; each matching row is
		// deleted and the CCMDB recycle flag is set.
		CCMDBRepoTableEntry[] repos = getCCMDBRepoConfigs();
		String id = (String)UIRequest.getParameter("dtid"); //$NON-NLS-1$

		for (int i = 0; i < repos.length; ++i) {
		    if(id.equals(""+repos[i].getConfig().getId())) //$NON-NLS-1$
		    {
		    	getDefectTrackingAdminService().deleteRepo(getSelectedGroup(), repos[i].getConfig());
		    	markCCMDBRecycleStale();
		    }
		}
		

		return ""; //$NON-NLS-1$
	}	

	/**
	 * Button action handler
	 */
	public String doAddCCMDBConnectionAction() {
		// Same redirect pattern as the WSRR add action, pointing at the CCMDB editor.
		StringBuilder URL = new StringBuilder("/admin/group/editCCMDBRepo.faces"); //$NON-NLS-1$
		UtilitiesCommon.appendQueryParm("gid", getSelectedGroup().getId(), true, URL); //$NON-NLS-1$
		Utilities.appendQueryParm("dtid", "newRepo", false, URL); //$NON-NLS-1$ //$NON-NLS-2$
		redirectToPage(URL);

		return null;
	}
	
	/**
	 * Button action handler to navigate to Jazz Authentication configuration page
	 */
	public String doAddJazzConnectionAction() {
		// Redirects to the repository-level cross-server page with only the group id; no dtid is
		// added.
		StringBuilder URL = new StringBuilder("/admin/repository/crossServerCommunication.faces"); //$NON-NLS-1$
		UtilitiesCommon.appendQueryParm("gid", getSelectedGroup().getId(), true, URL); //$NON-NLS-1$
		
		redirectToPage(URL);

		return null;
	}
	
	/**
	 * Flags the CCMDB connections for recycling by setting the "ccmdb.recycle"
	 * key in the com.ibm.ram.ccmdb cache map to true.
	 */
	private void markCCMDBRecycleStale()
	{
		// Uses the map that initCCMDBCache created in the constructor.
		RepositorySessionHandler.getRepositorySessionHandler().getCache().getCachedMap("com.ibm.ram.ccmdb").put("ccmdb.recycle",true);		 //$NON-NLS-1$ 
	}	
	
	/**
	 * Initialize CCMDB Cache
	 */
	private Cache.CacheMap<Boolean> initCCMDBCache()
	{
		// Mirrors initCache for the CCMDB map, including reading back the map when a concurrent
		// create wins.
		Cache cache = RepositorySessionHandler.getRepositorySessionHandler().getCache();
		Cache.CacheMap<Boolean> map = cache.getCachedMap("com.ibm.ram.ccmdb"); //$NON-NLS-1$
		if (map == null)
		{
			 map = cache.createMap();
			 try
			 {
				 cache.setCachedMap("com.ibm.ram.ccmdb", map, true); //$NON-NLS-1$
			 }
			 catch (Cache.CachedMapAlreadyExistsException e)
			 {
				 logger.warn("Map already exsits: ", e); //$NON-NLS-1$
				 map = cache.getCachedMap("com.ibm.ram.ccmdb"); //$NON-NLS-1$
			 }
		}
		return map;
	}

	/**
	 * Returns "TEST_CONNECTION_SUCCESS" only when CCMDBUtil.testConnection completes without
	 * throwing, and null on every failure. returnVal only builds the error text, which is posted
	 * as an error FacesMessage and logged.
	 */
	private String testCCMDBConnection(CCMDBTeamConfig config) {
		String returnVal = null;
		FacesMessage msg = new FacesMessage();


		String url = config.getURL();
		String username = config.getLogin();
		String password = config.getPassword();
		

		// A URL of only spaces counts as missing because it is trimmed before the length check.
		if ((url != null) && (url.trim().length() != 0)) {

			try {
			
				CCMDBUtil.testConnection(url, username, password);
				return "TEST_CONNECTION_SUCCESS";
			

			} catch (UnknownHostException e) {
				returnVal = WebMessages.getString("admin_repository_configuration_bean_104") + e.getMessage(); //$NON-NLS-1$
				msg.setSummary(returnVal);
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
				logger.error(returnVal, e);

			} catch (FileNotFoundException e) {
				returnVal = WebMessages.getString("admin_repository_configuration_bean_105") + e.getMessage(); //$NON-NLS-1$
				msg.setSummary(returnVal);
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
				logger.error(returnVal, e);

			} catch (Exception e) {
				// The exception's own message is used as the summary; when it is null or empty, a
				// fixed localized message is used instead.
				returnVal = e.getMessage();
				if ((returnVal == null) || (returnVal.length() == 0)) {
					returnVal = WebMessages.getString("admin_repository_configuration_bean_106"); //$NON-NLS-1$
				}
				msg.setSummary(returnVal);
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
				logger.error(returnVal, e);

			}

		} else {
			// A missing URL is reported without trying a connection.
			returnVal = WebMessages.getString("admin_repository_configuration_bean_101"); //$NON-NLS-1$
			msg.setSummary(returnVal);
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			logger.error(returnVal, null);

		}

		return null;
	}
	
	/**
	 * Same contract as testCCMDBConnection, but it first turns the config into a web-services base
	 * URL with RAMWSRRUtil and tests that URL, not the raw config URL. A failure while building
	 * that URL is handled by the same catches.
	 */
	private String testWSRRConnection(WSRRAdminTeamConfig config) {
		String returnVal = null;
		FacesMessage msg = new FacesMessage();


		String url = config.getURL();
		String username = config.getLogin();
		String password = config.getPassword();
		

		if ((url != null) && (url.trim().length() != 0)) {

			try {
				String webServicesUrl = 
					RAMWSRRUtil.getWSRRWebServicesBaseURL(config);
				
				TestWebServiceConnection.testConnection(webServicesUrl, username, password);
				return "TEST_CONNECTION_SUCCESS";
			

			} catch (UnknownHostException e) {
				returnVal = WebMessages.getString("admin_repository_configuration_bean_104") + e.getMessage(); //$NON-NLS-1$
				msg.setSummary(returnVal);
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
				logger.error(returnVal, e);

			} catch (FileNotFoundException e) {
				returnVal = WebMessages.getString("admin_repository_configuration_bean_105") + e.getMessage(); //$NON-NLS-1$
				msg.setSummary(returnVal);
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
				logger.error(returnVal, e);

			} catch (Exception e) {
				returnVal = e.getMessage();
				if ((returnVal == null) || (returnVal.length() == 0)) {
					returnVal = WebMessages.getString("admin_repository_configuration_bean_106"); //$NON-NLS-1$
				}
				msg.setSummary(returnVal);
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
				logger.error(returnVal, e);

			}

		} else {
			returnVal = WebMessages.getString("admin_repository_configuration_bean_101"); //$NON-NLS-1$
			msg.setSummary(returnVal);
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			logger.error(returnVal, null);

		}

		return null;
	}

}
