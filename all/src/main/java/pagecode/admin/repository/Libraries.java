/*
 * Backs the repository administration page that lists model libraries and imports new ones, either
 * from an uploaded archive or from sample archives bundled in the web application. The listing is
 * built lazily from LibraryManager into SchemaSetWrapper and SchemaSetVersionWrapper objects,
 * filtered by the selected view. Imports pass through doImport, which reads the file to import
 * from session scope, so every import path first stores a File under KEY_UPLOADED_IMPORT_FILE. A
 * session flag carries the upload across a second request when a non-asset archive still needs a
 * library name and version. A successful import or a new-library request redirects to the
 * modifyLibrary page.
 */
package pagecode.admin.repository;

import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.faces.fileupload.util.ContentElement;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.ImportExportManager;
import com.ibm.ram.repository.core.ImportModelException;
import com.ibm.ram.repository.core.LibraryManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
 * Request-level page bean; its fields hold per-request form values, while anything that must
 * survive between requests (uploaded file, ask flag, pending message) lives in session scope.
 */
public class Libraries extends RepositoryAdministrationPageCodeBase {
	
	/**
	 * Each GUID and version pair pins one built-in library; the is...ImportNeeded checks look up
	 * exactly that pair, so a different loaded version of the same library still counts as
	 * missing.
	 */
	public static final String DEFAULT_LIBRARY_GUID = "{B48ED541-1966-C8B4-F3BF-FC528FE17893}"; //$NON-NLS-1$
	public static final String DEFAULT_LIBRARY_VERSION = "7.5.1.2"; //$NON-NLS-1$
	public static final String OSGi_LIBRARY_GUID = "0BDDD1CA-1114-CA72-73A2-0A7EB0897A21"; //$NON-NLS-1$
	public static final String OSGi_LIBRARY_VERSION = "7.5.1"; //$NON-NLS-1$
	public static final String IWD_LIBRARY_GUID = "C092E01D-4372-7F14-AA3A-98DE6127D6A3"; //$NON-NLS-1$
	public static final String IWD_LIBRARY_VERSION = "7.5.1.1"; //$NON-NLS-1$
	public static final String RPM_LIBRARY_GUID = "0A486D8A-A91A-D4C9-3C72-2F24D4922ABC"; //$NON-NLS-1$
	public static final String RPM_LIBRARY_VERSION = "7.5.1.1"; //$NON-NLS-1$
	public static final String MAVEN_LIBRARY_GUID = "C8979795-CC58-88CF-8B42-0CA8FD8041BC"; //$NON-NLS-1$
	public static final String MAVEN_LIBRARY_VERSION = "7.5.1.2"; //$NON-NLS-1$
	public static final String DEVOP_LIBRARY_GUID = "D66B4197-2306-913C-82DB-4DB2D2A25D09"; //$NON-NLS-1$
	public static final String DEVOP_LIBRARY_VERSION = "7.5.2"; //$NON-NLS-1$
	
	/**
	 * Wrapper for a library and its versions.
	 */
	public static class SchemaSetWrapper {
		private String name;
		private String id;
		private boolean loaded;
		/**
		 * Holds SchemaSetVersionWrapper entries; isLoaded casts every element to that type, so
		 * other element types fail there with a ClassCastException.
		 */
		private List versions = new ArrayList();
		private String image;
		private String imageHoverText = WebMessages.getString("navigation_admin_repos_library"); //$NON-NLS-1$
		public SchemaSetWrapper(){}
		public SchemaSetWrapper(String name, String id, List versions){			
			this.setName(name);
			this.setId(id);
			this.setVersions(versions);
		}
    	public String getName() {
    		return name;
    	}
    	public void setName(String name) {
    		this.name = name;
    	}
    	public String getId() {
    		return id;
    	}
    	public void setId(String id) {
    		this.id = id;
    	}
    	public List getVersions(){
    		return versions;
    	}
    	public void setVersions(List versions){
    		this.versions = versions;
    	}
    	public String getImage(){
    		// Recomputes the image on each call from isLoaded, so any value given to setImage is
    		// replaced on the next read.
    		if(isLoaded()) image = RAMImageRegistry.getImagePath(42);
    		else image = RAMImageRegistry.getImagePath(43);
    		return image;
    	}
    	public void setImage(String image){
    		this.image = image;
    	}
    	public String getImageHoverText(){
    		return imageHoverText;
    	}
    	public void setImageHoverText(String imageHoverText){
    		this.imageHoverText = imageHoverText;
    	}
    	public boolean isLoaded(){
    		// Derived on each call rather than read from the field: true when at least one version
    		// is loaded, stopping at the first one; an empty or null version list gives false, and
    		// any value from setLoaded is overwritten here.
    		loaded = false;
    		List versions = getVersions();
    		if(versions != null && versions.size() > 0){
    			for(int vc=0; vc<versions.size() && !loaded; vc++){
    				loaded = loaded || ((SchemaSetVersionWrapper)versions.get(vc)).isLoaded();
    			}
    		}
    		return loaded;
     	}
    	public void setLoaded(boolean loaded){
    		this.loaded = loaded;
    	}
	}
	
	/**
	 * One row per library version in the listing; loaded, delete and modified are fixed at
	 * construction from the LibraryManager data, and modified only changes the displayed text and
	 * hover text.
	 */
	public static class SchemaSetVersionWrapper {
		private String version;
		private boolean loaded;
		private boolean delete;
		private boolean modified;
		
		
		public SchemaSetVersionWrapper(){} 
		public SchemaSetVersionWrapper(String version, boolean loaded, boolean delete, boolean modified){
			this.setVersion(version);
			this.setLoaded(loaded);
			this.setDelete(delete);
			this.modified = modified;
		}
    	public String getVersion() {
    		return version;
    	}
    	/**
    	 * A modified version is shown through a localized pattern with the version filled into its
    	 * {0} slot; an unmodified one shows the bare version string.
    	 */
    	public String getVersionText() {
    		if (!isModified())
    			return version;
    		else 
    			return MessageFormat.format(WebMessages.getString("admin_libraries_modified_version"), getVersion()); //$NON-NLS-1$
    	}
    	/**
    	 * Returns an empty string rather than null for unmodified versions, so the page can bind
    	 * it directly as a title.
    	 */
    	public String getVersionHoverText() {
    		if (!isModified())
    			return ""; //$NON-NLS-1$
    		else 
    			return WebMessages.getString("admin_libraries_modified_version_hovertext"); //$NON-NLS-1$
    	}
    	public void setVersion(String version) {
    		this.version = version;
    	}   
    	public boolean isLoaded(){
    		return loaded;
    	}
    	public boolean isModified() {
    		return modified;
    	}
    	public void setLoaded(boolean loaded){
    		this.loaded = loaded;
    	}
    	public String getImage(){
    		if(isLoaded()) return RAMImageRegistry.getImagePath(44);
    		else return RAMImageRegistry.getImagePath(45);
    	}
    	public String getImageHoverText(){
    		if(isLoaded()) return RAMImageRegistry.getImageHoverText(44);
    		else return RAMImageRegistry.getImageHoverText(45);
    	}
    	public boolean isDelete(){
    		return delete;
    	}
    	public void setDelete(boolean delete){
    		this.delete = delete;
    	}
	}
	public static class UILibrary {
		/**
		 * Built once when the class is initialised; {0} receives the URL-encoded external id and
		 * {1} the URL-encoded version, and the link always opens the library in view mode.
		 */
		private static final String URL = RestUtils.getServerBaseURL()+"admin/repository/modifyLibrary.faces?lid={0}&v={1}&action=view";
		private String displayName;
		private String link;

		public UILibrary(){}
		/**
		 * The display name formats the asset name and version through a shared message pattern;
		 * both link parameters are encoded so ids or versions with reserved URL characters survive
		 * the query string.
		 */
		public UILibrary(IRepositoryAccess.LibraryAsset asset){
			setDisplayName(MessageFormat.format(WebMessages.getString("common_asset_version"),asset.getName(),asset.getVersion()));
			setLink(MessageFormat.format(URL, RAMURLEncoder.encode(asset.getExternalId()),RAMURLEncoder.encode(asset.getVersion())));
		}
		public String getDisplayName() {
			return displayName;
		}
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}
		public String getLink() {
			return link;
		}
		public void setLink(String link) {
			this.link = link;
		}
		
	}
	/**
	 * Returns the component in the root hierarchy that has the specified id. 
	 * @param id
	 * @return the component in the root hierarchy that has the specified id or null otherwise.
	 */
	
	public static UIComponent findComponentInRoot(String id) {
		   UIComponent ret = null;
		   FacesContext context = FacesContext.getCurrentInstance();
		   // Without a current FacesContext, such as outside a JSF request, no view root exists
		   // and null is returned.
		   if (context != null) {
			   logger.debug("context is not null");
			   UIComponent root = context.getViewRoot();
			   ret = findComponent(root, id);
		   }
		   return ret;
	}

	/**
	 * Returns the component having <code>id</code> as its identifier.
	 */
	public static UIComponent findComponent(UIComponent base, String id) {
			  // Depth-first search in pre-order over facets and children; the first component
			  // whose id matches is returned, and null when none does. The id must not be null,
			  // because id.equals is called directly.
			  if (id.equals(base.getId()))
			      return base;
			  UIComponent kid = null;
			  UIComponent result = null;
			  Iterator kids = base.getFacetsAndChildren();
			  while (kids.hasNext() && (result == null)) {
			      kid = (UIComponent)kids.next();
			      if (id.equals(kid.getId())) {
			          result = kid;
			          break;
			      }
			      result = findComponent(kid, id);
			      if (result != null) {
			          break;
			      }
			   }
			   return result;			
	}

	/** 
	 * Schema set logger.
	 */
	private static Logger logger = Logger.getLogger(Libraries.class);
	
	/**
	 * Value of the view selection that shows every version of every library; VIEW_ENABLED shows
	 * only loaded versions. getSelectedView defaults to VIEW_ALL.
	 */
	private static final String VIEW_ALL = "OLD";
	private static final String VIEW_ENABLED = "NEW";
	
	public static final String KEY_SHOW_ALL_LIBRARIES = "com.ibm.ram.web.libraries.showall"; //$NON-NLS-1$
	public static final String KEY_UPLOADED_IMPORT_FILE = "com.ibm.ram.web.libraries.import.file"; //$NON-NLS-1$
	/**
	 * The name/version ask flag is read back in isAskImportLibraryNameVersion under the same
	 * literal text as this key.
	 */
	public static final String KEY_ASK_LIB_NAMEVERSION = "com.ibm.ram.web.libraries.ask.nameversion"; //$NON-NLS-1$
	/**
	 * Session entry holding a message for the next construction of this bean, written as a
	 * severity name, a separator token and the text, as parsed in displayMessageIfSet.
	 */
	public static final String KEY_MESSAGE_SEVERITY_TEXT = "com.ibm.ram.web.libraries.message"; //$NON-NLS-1$

	/**
	 * Created when the bean is built, bound to the current user; every library lookup and listing
	 * on the page goes through it.
	 */
	private LibraryManager manager = new LibraryManager(getRAMUser());
	
	/**
	 * Cached listing; null until the first getSchemaSetList call on this bean instance, which
	 * fills it through loadSchemaSets.
	 */
	private List schemaSetList = null;
	private boolean deleteDialogVisible = false;
	private String schemaSetDescription = null;
	/**
	 * Null means not yet derived from the selected view; isShowAllLibraries fills it on first use.
	 */
	private Boolean showAllLibraries = null;
	protected HtmlFileupload importLibraryFile; 		 
	private String importLibraryName;
	private String importLibraryVersion;
	
	private List viewSelections;
    private String selectedView;
	/**
	 * Import attribute and members
	 */
	private static final String IMPORT_UPLOAD = "IMPORT_UPLOAD";
	private static final String IMPORT_BUILT_IN = "IMPORT_BUILT_IN";
	
	/**
	 * Defaults to an upload; doImportLibrary takes the built-in path only when the form sets
	 * IMPORT_BUILT_IN.
	 */
	private String importType = IMPORT_UPLOAD;
	private String importBuiltInLib;
	/**
	 * These codes are the option values offered by getBuiltInLibraries, the values doImportLibrary
	 * dispatches on, and the keys of the script map from getBuiltInLibraryDescriptionJS.
	 */
	private static final String OSGi = "OSGi";
	private static final String SOA = "SOA";
	private static final String IWD = "IWD";
	private static final String RPM = "RPM";
	private static final String MVN = "MVN";
	private static final String DVOP = "DVOP";
	
	public Libraries() {
		// Runs at construction so a message left in session by an earlier request is queued on the
		// first request that builds this page bean.
		displayMessageIfSet();
	}
	
	public boolean isShowAllLibraries() {
		if (showAllLibraries == null)
			showAllLibraries = VIEW_ALL.equals(getSelectedView()) ? true : false;
		return showAllLibraries;
	}

	public boolean isDeleteDialogVisible() {
		return deleteDialogVisible;
	}

	public void setDeleteDialogVisible(boolean deleteDialogVisible) {
		this.deleteDialogVisible = deleteDialogVisible;
	}
	
	public String getSchemaSetsHelpPage(){
		return null;
    }

	public List getSchemaSetList(){   	
    	// Built once per bean instance; later calls return the same list, even after
    	// setSchemaSetList or a toggle of the view.
    	if(schemaSetList == null)    		
    		schemaSetList = loadSchemaSets();    	
    	return schemaSetList;
    }
    /**
     * do the hit to get schema data.
     */
    private List loadSchemaSets(){
    	
    	
    	/** 
		 * Get the known libraries
		 */
    	String[] IDs = manager.getUniqueLibraryIDs();

    	// For each library id, the versions shown are all versions in the all view or only loaded
    	// ones otherwise; the library name comes from the first version that passes this filter.
    	List schemaSetList=new ArrayList();
    	if(IDs != null){
    		for(int idc=0; idc<IDs.length; idc++){    			
    			String ssetName=null;
    			LibraryManager.LibraryInformation[] versions = manager.getVersions(IDs[idc]);
    			if(versions != null){
    				List versionsList=new ArrayList();
    				for(int vc=0; vc<versions.length; vc++){
    					// In the enabled view a library with no loaded version gets no name here
    					// and so is left out of the list entirely.
    					if (isShowAllLibraries() || versions[vc].isLoaded()) {
	    					if(ssetName == null) ssetName = versions[vc].getName();
	    					// Every version row is created with delete set to true.
	    					SchemaSetVersionWrapper vWrapper = new SchemaSetVersionWrapper(versions[vc].getVersion(),versions[vc].isLoaded(),true, versions[vc].isModified());
	    					versionsList.add(vWrapper);
    					}
    				}
    				// Only add libraries that have a name.
    				if(ssetName != null) schemaSetList.add(new SchemaSetWrapper(ssetName,IDs[idc],versionsList));
    			}
    		}
    	}
    	// sort by name
    	Collections.sort(schemaSetList, new Comparator<SchemaSetWrapper>(){
    		public int compare(SchemaSetWrapper o1, SchemaSetWrapper o2) {
    			if (o1 == null || o2 == null)
    				return (o1 == null ? -1 : 1);
    			
    			// Names are compared ignoring case, so "abc" and "ABC" keep their relative order
    			// from the id list after the stable sort.
    			return o1.getName().compareToIgnoreCase(o2.getName());
    		}	
    	});
    	return schemaSetList;
    }
    
	private void displayMessageIfSet() {
		if (getSessionScope().containsKey(KEY_MESSAGE_SEVERITY_TEXT)) {
			String severityMessage = (String)getSessionScope().get(KEY_MESSAGE_SEVERITY_TEXT);
			
			// Determine the severity and if it exists, remove it from the message.
			FacesMessage.Severity s = FacesMessage.SEVERITY_INFO;
			// Parses text of the form "ERROR 2 Disk full": the word before the first space names
			// the severity, looked up in FacesMessage.VALUES_MAP, and the text after the second
			// space becomes the message, giving ERROR and "Disk full". Text with no space is shown
			// whole at INFO.
			int spIndex = severityMessage.indexOf(' ');
			if (spIndex > -1) {
				// Look up the severity named before the first space.
				s = (FacesMessage.Severity)FacesMessage.VALUES_MAP.get(severityMessage.substring(0, spIndex));
				
				// Did the severity put any whitespace between it and the message?
				int index = severityMessage.indexOf(' ', spIndex+1);
				// With only one space the text after it is used; with two or more, everything up
				// to the second space is dropped, whatever token sits between them.
				spIndex = index > -1 ? index : spIndex;				
				severityMessage = severityMessage.substring(spIndex+1);				
			}
			facesContext.addMessage(null, new FacesMessage(s, severityMessage, null));        	
        	// Removed after queuing so the message appears only once, on the first page build
        	// after it was stored.
        	getSessionScope().remove(KEY_MESSAGE_SEVERITY_TEXT);        	
		}
	}
	
	public void setSchemaSetList(List schemaSetList){
    	this.schemaSetList = schemaSetList;
    }
 
    public String doDeleteLibrary(){
    	return "createLibrary";
    }
    
    public boolean isCreateAllowed() {
        return true;
    }
    
    public int getCommunityId() {
    	ResourceGroup community = getRAMGroup();
    	// -1 stands for no current group.
    	if(community == null) return -1;
    	return community.getId();
    }

    public String doCreateNewLibrary(){
    	// Clears session state from an earlier edit before opening the modify page in create mode;
    	// lid and v of -1 mark that there is no existing library yet.
    	getSessionScope().remove("modifyLibrary"); //$NON-NLS-1$
    	StringBuilder URL = new StringBuilder("/admin/repository/modifyLibrary.faces"); //$NON-NLS-1$
    	Utilities.appendQueryParm("lid", "-1", true, URL); //$NON-NLS-1$ //$NON-NLS-2$
    	Utilities.appendQueryParm("v", "-1", false, URL); //$NON-NLS-1$	 //$NON-NLS-2$
    	Utilities.appendQueryParm("action", "create", false, URL);	 //$NON-NLS-1$ //$NON-NLS-2$
    	redirectToPage(URL);
		// Null keeps JSF from navigating, since the redirect already sends the browser on.
		return null;
    }
    public String getSchemaSetDescription() {
		return schemaSetDescription;
	}

	public void setSchemaSetDescription(String schemaSetDescription) {
		this.schemaSetDescription = schemaSetDescription;
	}
	
	public String doUploadLibrary()  {		
		File uploadedFile = null;
		try {
			// First pass: the file comes from the upload component. When the ask flag is already
			// set, this is the second pass, after the user has entered a name and version, and the
			// file saved in session by the first pass is reused.
			if (!isAskImportLibraryNameVersion()) {
				ContentElement fileElement = (ContentElement) getImportLibraryFile().getLocalValue();
				if (fileElement != null) {
					uploadedFile = uploadFile(fileElement);
					setUploadedFile(uploadedFile);
					// The first pass shows no name/version errors; if the archive is not an asset
					// file and the fields are blank, doImport only sets the ask flag so the page
					// can prompt for them.
					return doImport(false);
				}
			}
			else {
				// Must have the import file from session state - or we should have never got here..
				uploadedFile = getUploadedFile(); 
				return doImport(true);
			}
    } catch (IOException e) {
      logger.error("Error occurred attempting to import a repository model.", e); //$NON-NLS-1$
      String msg = e.getLocalizedMessage();
      msg = msg == null ? WebMessages.getString("Tools.29") : msg; //$NON-NLS-1$
      facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null));
		} finally {
			// The file is kept while doImport has asked for a name and version, because the next
			// request reads it from session; once the ask flag is clear, as after a successful
			// import, it is deleted.
			if (uploadedFile != null && !isAskImportLibraryNameVersion())
				uploadedFile.delete();
		}
		return null;
	}
	
	public File getUploadedFile() {
		return (File)getSessionScope().get(KEY_UPLOADED_IMPORT_FILE);
	}
	
	public void setUploadedFile(File file) {
		if (file == null)
			getSessionScope().remove(KEY_UPLOADED_IMPORT_FILE);
		else
			getSessionScope().put(KEY_UPLOADED_IMPORT_FILE, file);
	}
	
	/**
	 * Returns null on every path; a successful import leaves the page by redirect instead of by
	 * navigation outcome.
	 */
	private String doImport(boolean showMessage) {
		String returnVal = null;
		try {
			File uploadedFile = getUploadedFile();
			if (uploadedFile != null) {
				
				boolean isAssetFile = isAssetFile(uploadedFile);				
				
				// Determine name/version
				boolean nameOK = isAssetFile ? true : (importLibraryName != null && importLibraryName.trim().length() > 0);
				boolean versionOK = isAssetFile ? true : (importLibraryVersion != null && importLibraryVersion.trim().length() > 0);
				
				if (nameOK && versionOK) {
					// Clearing the flag before storing lets doUploadLibrary delete the temporary
					// file afterwards.
					setAskImportLibraryNameVersion(false);
					ImportExportManager ieMgr = new ImportExportManager(getRAMUser());
					if (!isAssetFile) {
						ieMgr.setLibraryName(importLibraryName);
						ieMgr.setLibraryVersion(importLibraryVersion);
					}					
					// The new library's id and version come from the stored asset, so the redirect
					// opens the library actually created rather than the typed values.
					IAsset newLibrary = ieMgr.storeLibraryAsset(uploadedFile, ImportExportManager.StoreOption.optionStoreDefault);
					
					StringBuilder URL = new StringBuilder("/admin/repository/modifyLibrary.faces"); //$NON-NLS-1$
					Utilities.appendQueryParm("lid", newLibrary.getId(), true, URL); //$NON-NLS-1$
					Utilities.appendQueryParm("v", newLibrary.getVersion(), false, URL);					 //$NON-NLS-1$
					Utilities.appendQueryParm("action", "import", false, URL);							 //$NON-NLS-1$ //$NON-NLS-2$
					redirectToPage(URL);
				} else {
					String msg = null;
					if (showMessage) {
						if (!nameOK) {
							msg = WebMessages.getString("errorMessage_import_libraries_empty_name"); //$NON-NLS-1$
							// Messages are attached to the import dialog's client id so they show
							// inside the name/version prompt rather than at page level.
							facesContext.addMessage("librariesFragment:topForm:importOldLibraryDialog", new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null));
						}
						if (!versionOK) {
							msg = WebMessages.getString("errorMessage_import_libraries_empty_version"); //$NON-NLS-1$
							facesContext.addMessage("librariesFragment:topForm:importOldLibraryDialog", new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null));
						}
					}
					// Reached on the first pass as well, without messages, so the page switches to
					// prompting for the missing values.
					setAskImportLibraryNameVersion(true);					
				}
			}
		} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
			String msg = e.getLocalizedMessage();
			// Falls back to a generic localized message when the exception carries none; this
			// exception is shown but not logged, unlike ImportModelException below.
			msg = msg == null ? WebMessages.getString("Tools.29") : msg; //$NON-NLS-1$
			facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null));
		} catch (ImportModelException e) {
			logger.error("Error occurred attempting to import a repository model.", e); //$NON-NLS-1$
			String msg = e.getLocalizedMessage();
			msg = msg == null ? WebMessages.getString("Tools.29") : msg; //$NON-NLS-1$
			facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null));
		}
		return returnVal;
	}
	
	public String getBuiltInLibraryDescriptionJS() {
		// Map of library name,id to string
	 	StringBuilder buffer = new StringBuilder();
	 	// Emits a script defining libraryMap, keyed by the same codes used as built-in option
	 	// values, each mapped to its localized description placed inside single quotes.
	 	buffer.append("\n<script type=\"text/javascript\">"); //$NON-NLS-1$
	 	buffer.append("\n\tvar libraryMap = {"); //$NON-NLS-1$
	 	buffer.append("\n\t\t'OSGi':'"); //$NON-NLS-1$
	 	buffer.append(WebMessages.getString("desc_importBuiltInLibrary_osgi")); //$NON-NLS-1$
	 	buffer.append("',"); //$NON-NLS-1$
	 	buffer.append("\n\t\t'SOA':'"); //$NON-NLS-1$
	 	buffer.append(WebMessages.getString("desc_importBuiltInLibrary_soa")); //$NON-NLS-1$
	 	buffer.append("',"); //$NON-NLS-1$
	 	buffer.append("\n\t\t'IWD':'"); //$NON-NLS-1$
	 	buffer.append(WebMessages.getString("desc_importBuiltInLibrary_iwd")); //$NON-NLS-1$
	 	buffer.append("',"); //$NON-NLS-1$
	 	buffer.append("\n\t\t'MVN':'"); //$NON-NLS-1$
	 	buffer.append(WebMessages.getString("desc_importBuiltInLibrary_maven")); //$NON-NLS-1$
	 	buffer.append("',"); //$NON-NLS-1$
	 	buffer.append("\n\t\t'DVOP':'"); //$NON-NLS-1$
	 	buffer.append(WebMessages.getString("desc_importBuiltInLibrary_dvop")); //$NON-NLS-1$
	 	buffer.append("'};"); //$NON-NLS-1$
	 	buffer.append("\n</script>\n"); //$NON-NLS-1$
		return buffer.toString();
	}

	private boolean isAssetFile(File uploadedFile) {
		boolean isAssetFile = false;
			if (uploadedFile != null) {
				try {
					ZipFile zip = new ZipFile(uploadedFile);
					try {
						// An archive counts as an asset file only when it has a manifest.rmd entry
						// at its root.
						isAssetFile =  (zip.getEntry("manifest.rmd") != null);  //$NON-NLS-1$
					} finally {
						zip.close();
					}
				} catch (NullPointerException e) {
					// Any failure to open or read the archive, including a file that is not a zip,
					// is logged at debug level and yields false, so such a file is handled as
					// needing a name and version.
					logger.debug(e.getMessage(), e);
				} catch (FileNotFoundException e) {
					logger.debug(e.getMessage(), e);
				} catch (ZipException e) {
					logger.debug(e.getMessage(), e);
				} catch (IOException e) {
					logger.debug(e.getMessage(), e);
				}
			}
		return isAssetFile;
		
	}
	
	/**
	 * Save the contents to a temp file, unless the upload already gives the path of an existing file.
	 * @param element
	 * @return the uploaded file
	 * @throws IOException 
	 */
	private File uploadFile(ContentElement element) throws IOException{
		File uploadedTmpFile = null;
		try {
			String path = element.getContentValueAsString();
			uploadedTmpFile = new File(path);
			// The upload component may already hold the content as a file on disk whose path is
			// the string value; that file is used as is, and otherwise the raw bytes are written
			// to a new temporary file.
			if (!uploadedTmpFile.exists()) {
				path = null;
				byte[] zipContent = element.getContentValue();
				uploadedTmpFile = StorageAccess.createTempFile("upload", null, true); //$NON-NLS-1$
				FileOutputStream fos = new FileOutputStream(uploadedTmpFile);
				try {
					fos.write(zipContent);
				} finally  {
					// Flush and close run even if the write fails, so the stream is not left open;
					// the partly written file stays on disk.
					fos.flush();
					fos.close();
				}
			}
	    } catch(FileNotFoundException e){
	      logger.error(WebMessages.getString("admin_repository_configuration_bean_97"), e); //$NON-NLS-1$
	      throw e;
	    } 
		return uploadedTmpFile;
	}	
	
	/**
	 * @param importSchemaSet The importSchemaSet to set.
	 */
	public void setImportLibraryFile(HtmlFileupload importSchemaSet) {
		this.importLibraryFile = importSchemaSet;
	}
	
	/**
	 * @return Returns the importSchemaSet.
	 */
	public HtmlFileupload getImportLibraryFile() {
		if (importLibraryFile == null) {
			// When no binding has set the component, it is located by id in the current view tree,
			// which returns null if nothing matches.
			importLibraryFile = (HtmlFileupload)findComponentInRoot("importLibraryFileUpload"); 
		}
		
		return importLibraryFile;
	}
	
	public String doUpdateSchemaSetVersion(){
		return "createLibrary";
	}
	public void doToggleShowAllLibraries(){
    	setShowAllLibraries(!isShowAllLibraries());
    }
	
	private void setShowAllLibraries(boolean showAllLibraries) {
		this.showAllLibraries = showAllLibraries;
		// The choice is also put in session under KEY_SHOW_ALL_LIBRARIES; within this class only
		// the field is read back.
		getSessionScope().put(KEY_SHOW_ALL_LIBRARIES, showAllLibraries);
	}
	
	public boolean isAskImportLibraryNameVersion() {
		// Absent from session means false, so a new session starts without prompting for name and
		// version.
		Boolean ask = (Boolean)getSessionScope().get("com.ibm.ram.web.libraries.ask.nameversion");
		if (ask != null)
			return ask.booleanValue();
		return false;
	}
	
	public void setAskImportLibraryNameVersion(boolean askImportLibraryNameVersion) {
		getSessionScope().put(KEY_ASK_LIB_NAMEVERSION, askImportLibraryNameVersion);
	}

	public String getImportLibraryName() {
		return importLibraryName;
	}

	public void setImportLibraryName(String importLibraryName) {
		this.importLibraryName = importLibraryName;
	}

	public String getImportLibraryVersion() {
		return importLibraryVersion;
	}

	public void setImportLibraryVersion(String importLibraryVersion) {
		this.importLibraryVersion = importLibraryVersion;
	}
	
	/** 
	 * Discards the uploaded import file and stops asking for the name and 
	 * version of the library file being imported.
	 */
	public void doCancelImportLibrary() {
		File file = getUploadedFile();
		if (file != null && file.exists())
			file.delete();		
		setUploadedFile(null);		
		setAskImportLibraryNameVersion(false);
	}
	
	/**
	 * Checks if the library sample model needs to be imported
	 * 
	 * @return true if at least OSGi or RAMBasic libraries are not all loaded
	 */
	public boolean isSampleLibraryImportNeeded() {
		// Each lookup returns null when that exact GUID and version is not in the repository; the
		// result is true when either of the two is missing.
		boolean soaLibraryLoadNeeded = manager.getLibrary(DEFAULT_LIBRARY_GUID, DEFAULT_LIBRARY_VERSION) == null; 
		boolean osgiLibraryLoadedNeeded = manager.getLibrary(OSGi_LIBRARY_GUID, OSGi_LIBRARY_VERSION) == null; 
		if (!soaLibraryLoadNeeded && !osgiLibraryLoadedNeeded)
			return false;
		return true;
	}
	
	/**
	 * Checks if the built-in library sample model needs to be imported
	 * 
	 * @return true if at least OSGi or RAMBasic libraries are not all loaded
	 */
	public boolean isBuiltInLibraryImportAvailable() {
		// Uses the same two checks as isSampleLibraryImportNeeded; the other built-in libraries
		// play no part here.
		if (!isSoaLibraryImportNeeded() && !isOsgiLibraryImportNeeded())
			return false;
		return true;
	}
	
	
	public boolean isSoaLibraryImportNeeded() {
		if (manager.getLibrary(DEFAULT_LIBRARY_GUID, DEFAULT_LIBRARY_VERSION) == null)
			return true;
		return false;
	}
	
	public boolean isOsgiLibraryImportNeeded() {
		if (manager.getLibrary(OSGi_LIBRARY_GUID, OSGi_LIBRARY_VERSION) == null)
			return true;
		return false;
	}
	
	public boolean isIwdLibraryImportNeeded() {
		if (manager.getLibrary(IWD_LIBRARY_GUID, IWD_LIBRARY_VERSION) == null)
			return true;
		return false;
	}
	
	public boolean isRPMLibraryImportNeeded() {
		if (manager.getLibrary(RPM_LIBRARY_GUID, RPM_LIBRARY_VERSION) == null)
			return true;
		return false;
	}
	
	public boolean isMAVENLibraryImportNeeded() {
		if (manager.getLibrary(MAVEN_LIBRARY_GUID, MAVEN_LIBRARY_VERSION) == null)
			return true;
		return false;
	}
	
	public boolean isDVOPLibraryImportNeeded() {
		if (manager.getLibrary(DEVOP_LIBRARY_GUID, DEVOP_LIBRARY_VERSION) == null)
			return true;
		return false;
	}
	
	public String getImportType() {
		return importType;
	}
	
	public void setImportType(String type) {
		this.importType = type;
	}
	
	public SelectItem[] getBuiltInLibraries() {
		List<SelectItem> items = new ArrayList<SelectItem>();		
		// A blank first option makes no library preselected; choosing it leads doImportLibrary to
		// match no code and do nothing.
		items.add(new SelectItem("", ""));
		// A library is offered only when its pinned version is missing, and the label is formatted
		// with that version; each check queries the manager again.
		if (isIwdLibraryImportNeeded())
			items.add(new SelectItem(IWD, MessageFormat.format(WebMessages.getString("lbael_importBuiltInLibrary_iwd"), IWD_LIBRARY_VERSION)));
		if (isOsgiLibraryImportNeeded())
			items.add(new SelectItem(OSGi, MessageFormat.format(WebMessages.getString("label_importBuiltInLibrary_osgi"), OSGi_LIBRARY_VERSION)));
		if (isSoaLibraryImportNeeded())
			items.add(new SelectItem(SOA, MessageFormat.format(WebMessages.getString("label_importBuiltInLibrary_soa"), DEFAULT_LIBRARY_VERSION)));
		if (isRPMLibraryImportNeeded())
			items.add(new SelectItem(RPM, MessageFormat.format(WebMessages.getString("label_importBuiltInLibrary_rpm"), RPM_LIBRARY_VERSION)));
		if (isMAVENLibraryImportNeeded())
			items.add(new SelectItem(MVN, MessageFormat.format(WebMessages.getString("label_importBuiltInLibrary_maven"), MAVEN_LIBRARY_VERSION)));
		if (isDVOPLibraryImportNeeded())
			items.add(new SelectItem(DVOP, MessageFormat.format(WebMessages.getString("label_importBuiltInLibrary_dvop"), DEVOP_LIBRARY_VERSION)));
		sortItems(items);
		return items.toArray(new SelectItem[items.size()]);
	}
	
	public String getImportBuiltInLibrary() {
		return importBuiltInLib;
	}
	
	public void setImportBuiltInLibrary(String lib) {
		this.importBuiltInLib = lib;
	}
	
	public String doImportLibrary() {
		// Any import type other than IMPORT_BUILT_IN, including null, is treated as an upload.
		if (IMPORT_BUILT_IN.equals((getImportType()))) {
			if (SOA.equals(getImportBuiltInLibrary()))
				doImportSOALibrary();
			else if (OSGi.equals(getImportBuiltInLibrary()))
				doImportOSGiLibrary();
			else if (IWD.equals(getImportBuiltInLibrary()))
				doImportIwdLibrary();
			else if (RPM.equals(getImportBuiltInLibrary()))
				doImportRPMLibrary();
			else if (MVN.equals(getImportBuiltInLibrary()))
				doImportMavenLibrary();
			else if (DVOP.equals(getImportBuiltInLibrary()))
				doImportDevOpsLibrary();		
		}
		else 
			doUploadLibrary();
		return null;
	}
	
	public String doImportIwdLibrary() {
		ServletContext sc  = (ServletContext)facesContext.getExternalContext().getContext();
		// The bundled archive is resolved to a real path inside the deployed web application;
		// doImport reads its input only from session, so the file is placed there first.
		File libraryFile = new File(sc.getRealPath("/sampleModels/IBM_Workload_Deployer.zip"));
		setUploadedFile(libraryFile);
		try {
			// Messages are off because bundled archives are expected to be asset files that need
			// no name or version; the finally block clears the session entry so the next upload
			// pass does not pick up this bundled file, which is never deleted.
			doImport(false);
		} finally {
			setUploadedFile(null);
		}
		return null;
	}

	public String doImportOSGiLibrary() {
		ServletContext sc  = (ServletContext)facesContext.getExternalContext().getContext();
		// Same sequence as doImportIwdLibrary, pointed at the bundled OSGi archive.
		File libraryFile = new File(sc.getRealPath("/sampleModels/OSGi_Model_Library.zip"));
		setUploadedFile(libraryFile);
		try {
			doImport(false);
		} finally {
			setUploadedFile(null);
		}
		return null;
	}
	
	public String doImportSOALibrary() {
		ServletContext sc  = (ServletContext)facesContext.getExternalContext().getContext();
		// Same sequence as doImportIwdLibrary, pointed at the bundled archive for the default
		// library.
		File libraryFile = new File(sc.getRealPath("/sampleModels/soa_models.zip"));
		setUploadedFile(libraryFile);
		try {
			doImport(false);
		} finally {
			setUploadedFile(null);
		}
		return null;
	}
	
	public String doImportRPMLibrary() {
		ServletContext sc  = (ServletContext)facesContext.getExternalContext().getContext();
		// Same sequence as doImportIwdLibrary, pointed at the bundled RPM archive.
		File libraryFile = new File(sc.getRealPath("/sampleModels/RPM_Model_Library.zip"));
		setUploadedFile(libraryFile);
		try {
			doImport(false);
		} finally {
			setUploadedFile(null);
		}
		return null;
	}
	
	public String doImportMavenLibrary() {
		ServletContext sc  = (ServletContext)facesContext.getExternalContext().getContext();
		// Same sequence as doImportIwdLibrary, pointed at the bundled Maven archive.
		File libraryFile = new File(sc.getRealPath("/sampleModels/Maven_sample_library.zip"));
		setUploadedFile(libraryFile);
		try {
			doImport(false);
		} finally {
			setUploadedFile(null);
		}
		return null;
	}
	
	public String doImportDevOpsLibrary() {
		ServletContext sc  = (ServletContext)facesContext.getExternalContext().getContext();
		// Same sequence as doImportIwdLibrary, pointed at the bundled DevOps archive.
		File libraryFile = new File(sc.getRealPath("/sampleModels/DevOps_Model_Library.zip"));
		setUploadedFile(libraryFile);
		try {
			doImport(false);
		} finally {
			setUploadedFile(null);
		}
		return null;
	}
	
	public List getViewSelections() {
		// Built on first use and kept for this bean instance; the option values are the same
		// constants getSelectedView and isShowAllLibraries compare against.
		if (viewSelections == null) {
			viewSelections = new ArrayList();
			viewSelections.add(new SelectItem(VIEW_ALL, WebMessages.getString("option_view_all_libraries"))); //$NON-NLS-1$
			viewSelections.add(new SelectItem(VIEW_ENABLED, WebMessages.getString("option_view_enabled_libraries"))); //$NON-NLS-1$
		}
		return viewSelections;
	}

	public void setViewSelections(List viewSelections) {
		this.viewSelections = viewSelections;
	}
	
	public String getSelectedView() {
		if(selectedView == null) {
			// Only the value VIEW_ENABLED in context parameter "d" selects the enabled view; any
			// other value, or none, falls back to VIEW_ALL.
			String postParam = getRAMContext("d"); //$NON-NLS-1$
			if (VIEW_ENABLED.equals(postParam))
				selectedView = VIEW_ENABLED;
			else 
			    selectedView = VIEW_ALL;	
		}
		return selectedView;
	}

	public void setSelectedView(String selectedView) {
		this.selectedView = selectedView;
	}

}
