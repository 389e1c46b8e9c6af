/*
 * Backing bean for the page shown after an asset is published, built from the request parameters
 * name, v, guid, config and bsrUri. The constructor turns config and bsrUri into a registry link
 * and queues a success message that carries it. The current asset's related assets are read once
 * into RelatedAssetEntry rows and ordered by the column and direction that UISortHeader reports.
 * Every row shares one lazily created problem tracking service when it checks whether it may be
 * published, and doPublishAsset hands the current asset to PublishUtility.
 */
package pagecode.publish;

import com.ibm.faces.component.UISortHeader;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemsAdminServiceImpl;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.publish.PublishAssetHandler;
import com.ibm.ram.repository.web.publish.PublishUtility;
import com.ibm.ram.repository.wsrr.RAMWSRRUtil;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;
import pagecode.myAssets.SearchAssetUIWrapper;

/**
 * For success of publishing page
 */
public class Success extends PageCodeBase
{	
	/** Log4j logger */
	private Logger logger = Logger.getLogger(Success.class);

	/** URL parameter to get the name of the asset */
	private String name;
	/** URL parameter to get the version of the asset */
	private String version;
	/** URL parameter to get the GUID of the asset */
	private String guid;

	/** The information about the entries in the relationship table */
    private RelatedAssetEntry[] relatedAssetEntries = null;
    /**
     * Created on first use by getProblemTrackingAdminService and then shared by every
     * RelatedAssetEntry of this bean.
     */
    private ProblemTrackingAdminService fProblemTrackingAdminService;
    
    public static final String NAME_PARAM = "name";
    public static final String CONFIG_PARAM = "config";
    public static final String BSRURI_PARAM = "bsrUri";
    
    /**
     * sortIDs and sortHeader are parallel arrays: index i of one matches index i of the other,
     * which getHeaderSorted relies on. The first entry is the default sort column.
     */
    private static String[] sortIDs = { "sortName", "sortVersion", "sortState", "sortCommunity", "sortType"};
	private static String[] sortHeader = {WebMessages.getString("column_name"), WebMessages.getString("column_version"),
										WebMessages.getString("column_state"), WebMessages.getString("column_teamspace"),
										WebMessages.getString("column_type")};

    private String bsrUri;
    
    private String config;
    
	/**
	 * Constructor - initializes the local variables
	 */
	public Success() {
		// The version is read from the parameter "v", not "version".
		name = (String) getRequestParam().get("name");
		version = (String) getRequestParam().get("v");
		guid = (String) getRequestParam().get("guid");
		config = (String) getRequestParam().get("config");
		bsrUri = (String) getRequestParam().get("bsrUri");
		
		// Must run after the fields above are set, because building the link reads config, bsrUri
		// and name.
		String href = getWSRRLinkString();
		String message = MessageFormat.format(WebMessages.getString("message_asset_publish_successful"), href);
		getFacesContext().addMessage(null, new FacesMessage(message));
	}
	
	private String getWSRRLinkString() {
		String url = null;
		try{
			// A missing or non-numeric config throws NumberFormatException, which is logged, and
			// the method returns null. A ProblemException from getWSRRConfiguration is not caught
			// here, so it leaves the constructor.
			int i = Integer.parseInt(config);
			WSRRAdminTeamConfig  adminConfig = getWSRRConfiguration(i);
			// A link is built only for a configuration that has a URL; otherwise the method falls
			// through and returns null.
			if (adminConfig != null && adminConfig.getURL() != null) {
				return RAMWSRRUtil.getLinkToWSRR(adminConfig, getName(), bsrUri);
			}
		}catch(NumberFormatException ex){
			logger.error(ex.getMessage(), ex);
		}
		
		return url;
	}
	
	/**
	 * Get the publish success message
	 * @return the publish success message
	 */
	public String getDisplayMessage() {
		return MessageFormat.format(WebMessages.getString("success_publish"),name);
	}

	/**
	 * @return the name of the asset
	 */
	public String getName() { return name; }

	/**
	 * @return the version of the asset
	 */
	public String getVersion() { return version; }
	
	/**
	 * @return the GUID of the asset
	 */
	public String getGuid() { return guid; }
	
	public String getLinkName(){
		return MessageFormat.format(WebMessages.getString("common_asset_version"), getName(), getVersion());
	}
	
	public String getPublishTitleName(){
		return MessageFormat.format(WebMessages.getString("page_title_publish_asset"), getName(), getVersion());
	}

	/**
	 * @return the number of related assets
	 */
	public long getNumberOfRelatedAssets() { return getRelatedAssetsEntries().length; }
	

	/**
	 * Method to return the displayable attributes of the related assets
	 * @return the displayable attributes of the related assets
	 */
	public RelatedAssetEntry[] getRelatedAssetsEntries() {
		// Built once per bean and cached. Later calls return the same array, whose order changes
		// only through doSort.
		if(relatedAssetEntries == null) {
	    	IAsset asset = getRAMAsset();
	    	
	    	List<RelatedAsset> relatedAssets = asset.getManifestAccessor().getRelatedAssets();
	    	relatedAssetEntries = new RelatedAssetEntry[relatedAssets.size()];
	    	
	    	for(int i = 0;i < relatedAssets.size();i++) {
	    		relatedAssetEntries[i] = new RelatedAssetEntry(relatedAssets.get(i));
	    	}
	    	// Sorts the fresh array by the current header and direction before it is first
	    	// returned.
	    	doSort();
		}

		return relatedAssetEntries;
	}

	//get images for sorted headers
	public String getSortBiImage() 	{
		 return RAMImageRegistry.getAbsoluteImagePath(11);
	}
	
	public String getSortBiUpImage() {
		return RAMImageRegistry.getAbsoluteImagePath(9);
	}
		
	public String getSortBiDownImage() {
		return RAMImageRegistry.getAbsoluteImagePath(10);
	}
	
	/**
	 * Get the current status of the sort order for the name column
	 */
	public String getNameDefaultSortOrder() {
		// Also returns "sortbiup" when no header has been chosen, because getSortID then defaults
		// to the name column.
		if(sortIDs[0].equals(getSortID()))
			return "sortbiup";
		else
			return "sortbi";
	}
	
	private String getSortID(){
		// A null id means no header has been clicked, so the name column is used.
		String ID  = UISortHeader.getSortHeaderId();
		if(ID == null)
			ID = sortIDs[0];
		return ID;
	}
	
	/**
	 * Does the sorting based on input catogory and direction of sorting
	 */
	public void doSort(){
		
		// Does nothing before the entries are loaded; getRelatedAssetsEntries calls doSort again
		// once they exist.
		if(relatedAssetEntries == null)
			return;
		
		final String sortID = getSortID();
		String sortType = getSortType();
		// A locale-aware Collator orders names such as accented ones by the user's language rules
		// rather than by raw character codes.
		final Collator c = Collator.getInstance(getLocale());
		final String sType = sortType;
		
		// "sortbi" means no sort is active, so the current order is kept.
		if(sortType.equals("sortbi"))
			return;
		
		// Sorts the cached array in place. For example, with sortVersion and "sortbiup", rows with
		// versions "2.0" and "1.0" become "1.0", "2.0".
		Arrays.sort(relatedAssetEntries, new Comparator<RelatedAssetEntry>() {
			private String getVal(RelatedAssetEntry a){
				// Maps the sort id to the matching row value. An unrecognised id yields null for
				// every row.
				if(sortID.equals(sortIDs[0]))
					return a.getName();
				else if(sortID.equals(sortIDs[1]))
					return a.getAssetVersion();
				else if(sortID.equals(sortIDs[2]))
					return a.getAssetStateDisplayName();
				else if(sortID.equals(sortIDs[3]))
					return a.getGroupStr();
				else if(sortID.equals(sortIDs[4]))
					return a.getTypeStr();
				else return null;
			}
			
			public int compare(RelatedAssetEntry o1, RelatedAssetEntry o2) {
				String val1 = getVal(o1);
				String val2 = getVal(o2);

				// Any type other than "sortbiup" sorts descending by swapping the arguments.
				if(sType.equals("sortbiup"))
					return c.compare(val1, val2);
				else
					return c.compare(val2, val1);
			}
		});
	}
	
	/**
	 * Get the current status of the sort order.
	 */	
	private String getSortType() {
		// A null order defaults to ascending, so the first view lists rows by name A to Z.
		String type = UISortHeader.getCurrentSortOrder();
		if(type == null)
			type = "sortbiup";
		return type;
	}
	
	/**
	 *  returns the header corresponding to the column on which sorting is done.
	 */
	public String getHeaderSorted(){
		
		String id = getSortID();
		// Finds the header text at the same index as the active sort id. An id not in sortIDs
		// gives null.
		for(int i = 0; i < sortIDs.length; i++){
			if(id.equals(sortIDs[i]))
				return sortHeader[i];
		}
		return null;
	}
	
		
	private ProblemTrackingAdminService getProblemTrackingAdminService() {
		if (fProblemTrackingAdminService == null) {
			fProblemTrackingAdminService = ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService();
		}
		return fProblemTrackingAdminService;
	}
	
	/**
	 * Inner class representing a displayable entry in the related assets list
	 */
	public class RelatedAssetEntry {
		
		private static final String EMPTY_STRING = ""; //$NON-NLS-1$
		
		RelatedAsset relatedAsset = null;
		IAsset asset = null;
		
		/**
		 * Loads the full asset for the related id and version. If it is not found, asset stays
		 * null and the type, state, state icon and team space getters return an empty string.
		 */
		private RelatedAssetEntry(RelatedAsset relatedAsset) {
			this.relatedAsset = relatedAsset;
			try {
				asset = AssetManager.getInstance().getAsset(getRAMUser(), relatedAsset.getAssetId(),relatedAsset.getAssetVersion(), false);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				logger.info("Failed to get the IAsset");//$NON-NLS-1$
			}
		}
		
		public String getPublishStatus(){
			return "Publish";
		}
		
		/**
		 * Stores the value in the view root's attributes, where the rest of the view can read it
		 * under that key.
		 */
		public void setParam(String key, Object value){
			getFacesContext().getViewRoot().getAttributes().put(key, value);
		}
		
		public String getAssetId() {
			return relatedAsset.getAssetId();
		}
		
		public String getAssetVersion() {
			String value = relatedAsset.getAssetVersion();
			// A null version becomes an empty string, so the version column always compares
			// strings.
			return value != null ? value : EMPTY_STRING;
		}
		
		public String getName() {
			return relatedAsset.getName();
		}
		
		public String getTypeStr() {
			return (asset != null) ?  asset.getTypeStr() : EMPTY_STRING;
		}
		
	    public String getAssetStateDisplayName() {
	        String state = (asset != null) ? SearchAssetUIWrapper.getStateDisplayName(asset.getStateStr()) : EMPTY_STRING;
	        return state;
	    }
	     
	    public String getStateIconURL() {
	    	return (asset != null) ? JAXBLinksUtil.getStateIconURL(asset.getWorkflowId(), asset.getJazzStateId()) : EMPTY_STRING;
	    }
		/**
		 * @return the teamspace name
		 */
		public String getGroupStr() {
			return (asset != null) ? asset.getGroupStr() : EMPTY_STRING;
		}
		
		public boolean getPublishAllowed() {
			ServletContext servletContext = (ServletContext) getFacesContext().getExternalContext().getContext();			
			// Delegates the decision to PublishUtility with this row's asset, which may be null,
			// the shared problem tracking service, the current user and the servlet context.
			return PublishUtility.getPublishAllowed(asset, getProblemTrackingAdminService(), getRAMUser(), servletContext);
		}
	}


	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}
	
	public String getBsrUri() {
		return bsrUri;
	}

	public void setBsrUri(String bsrUri) {
		this.bsrUri = bsrUri;
	}

	private WSRRAdminTeamConfig getWSRRConfiguration(int id)
	{  
		try
		{
			// The loaded configuration is cast to WSRRAdminTeamConfig. Any Throwable, including a
			// failed cast, is wrapped in a ProblemException that names the id.
			return (WSRRAdminTeamConfig) ProblemsAdminServiceImpl.loadDefectRepoConfig(id);
			
		}
		catch (Throwable e)
		{
			throw new ProblemException("Failed to load config " + id, e);
		}
		
	}
	
	public void doPublishAsset() {
		try {
			IAsset asset = getRAMAsset();
			// The handler is resolved through its EL expression. Any exception in the publish path
			// is logged and not rethrown, so the page still renders.
			PublishAssetHandler handler = (PublishAssetHandler) getManagedBean("#{publishAssetHandler}");
			PublishUtility.doPublishAsset(asset, getFacesContext(), handler);

		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
	}


	
}
