/*
 * Backs a publish-wizard page where the user picks WSRR documents to relate to the asset being
 * published. Suggestions come from walking the asset's related assets as an admin user and turning
 * each usable one into a WSRR document built from its custom attributes. Picked documents collect
 * in one list that search-add, suggestion-add and remove actions change, keyed by document id.
 * Search results live in the JSF view root attributes so they survive between requests, and the
 * sorted suggestion view is a cache that is set back to null whenever the picked list changes.
 */
package com.ibm.ram.repository.web.publish;

import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.wsrr.WSRRDocumentResultEntry;
import com.ibm.ram.repository.web.wsrr.WSRRDocumentSearchUtilities;
import com.ibm.ram.repository.wsrr.RAMWSRRUtil;
import com.ibm.ram.repository.wsrr.TestWebServiceConnection;
import com.ibm.ram.repository.wsrr.condition.WSRRDocument;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.log4j.Logger;

@SuppressWarnings({"restriction", "unchecked"}) 
public class PublishAssetRelationship extends PublishAssetPageBase {
	
	// Supplies the asset being published, the target WSRR server, hidden-URL navigation, request
	// parameters and the page-changed flag.
	private PublishAssetHandler handler;
	
	// Relationship type that getPublishedAsset follows from a related asset to the asset it was
	// published as.
	public static final String PUBLISH_AS_TYPE_NAME = "Publish as";
	
	// Turned on by the next and back actions and never turned off in this class, so errors show
	// once the user has left the page in either direction.
	private boolean displayErrors;
    private static Logger logger = Logger.getLogger(PublishAssetRelationship.class);
    private Locale locale;

    // Raw list of WSRRDocument objects the user has picked; created lazily by its getter, and
    // every add, remove and duplicate check compares entries by getId.
    private List wsrrRelatedDocuments;
    
    /*
     * Used for WSRR document search
     */
    private String searchText;

    /*
     * Holds WSRR document search results
     */
    private WSRRDocumentResultEntry[] wsrrRelatedResultEntries;
    // While false, the next getSuggestedRelationships call rebuilds the suggestions even if a list
    // already exists; rehydrateAll sets it back to false.
    private boolean discovered;
    private List<SuggestedRelatedAssetTableEntry> suggestRelationships;
    // Suggestions minus the ones already picked, sorted; null means stale and rebuilt on next
    // read.
    private List<SuggestedRelatedAssetTableEntry> filteredSuggestedRelationships;

    // Key under which search results are kept in the view root attributes between requests.
    public static final String WSRR_DOCUMENT_RESULT_KEY = "wsrrDocumentResults";
    
	// Pairs a suggested WSRR document with the id and version of the repository asset it was built
	// from; getId and getName read through to the document, so one must be set before they are
	// called.
	public static class SuggestedRelatedAssetTableEntry 
	{
		private WSRRDocument wsrrDocument;
		private String assetId, assetVersion;
		
		public WSRRDocument getWsrrDocument() {
			return wsrrDocument;
		}

		public void setWsrrDocument(WSRRDocument wsrrDocument) {
			this.wsrrDocument = wsrrDocument;
		}

		public String getAssetId() {
			return assetId;
		}

		public void setAssetId(String assetId) {
			this.assetId = assetId;
		}

		public String getAssetVersion() {
			return assetVersion;
		}

		public void setAssetVersion(String assetVersion) {
			this.assetVersion = assetVersion;
		}
		
		public String getId()
		{
			return wsrrDocument.getId();
		}
		
		public String getName()
		{
			return wsrrDocument.getName();
		}
		
		public SuggestedRelatedAssetTableEntry(WSRRDocument wsrrDocument, String assetId, String assetVersion)
		{
			this.wsrrDocument = wsrrDocument;
			this.assetId = assetId;
			this.assetVersion = assetVersion;
		}

	}
	
	public PublishAssetRelationship(PublishAssetHandler handler) {
		this.handler = handler;
	}

	// Rebuilds when no list exists or discovery has been reset. Each related asset is loaded as
	// the admin user; if it has a published asset that one is used, otherwise the related asset
	// itself if it points at the WSRR host. Example: A relates to B, B has no BsrURI but a
	// "Publish as" relation to C whose Link holds the server host, so C's document with C's id and
	// version is suggested. A related asset that cannot be found is logged and skipped. With no
	// asset or no admin user the list stays empty.
	public List getSuggestedRelationships()
	{
		logger.debug("Discovering relationship ...");
	
		if(suggestRelationships == null || shouldDiscoverRelationship()){
			suggestRelationships = new ArrayList();

			// Marked before the loop, so an empty or partial result is still kept until
			// rehydrateAll resets the flag.
			setDiscovered(true);
			IAsset asset = handler.getAsset();
			IUser user = getAdminUser();
			if(asset != null && user!=null){	
				List relatedAssets = asset.getManifestAccessor().getRelatedAssets();
				for(int k=0; k< relatedAssets.size(); k++){
					RelatedAsset relAsset = (RelatedAsset)relatedAssets.get(k);
					try{
						IAsset relatedAsset = AssetManager.getInstance().getAsset(user, relAsset.getAssetId(), relAsset.getAssetVersion(), false);
						//first, see if there is a 'publish as' asset
						IAsset publishAsset = getPublishedAsset(relatedAsset, user);
						if(publishAsset!=null){
							WSRRDocument document = createWSRRDocument(publishAsset);
							// A document without a BsrURI value has no id and cannot be matched
							// later, so it is not suggested.
							if(document.getId()!=null){
								suggestRelationships.add(new SuggestedRelatedAssetTableEntry(document, publishAsset.getId(), publishAsset.getVersion()));
							}
						}
						//otherwise, see if this itself is a publish as asset
						else if(isShadowAsset(relatedAsset)){
							WSRRDocument document = createWSRRDocument(relatedAsset);
							if(document.getId()!=null){
								suggestRelationships.add(new SuggestedRelatedAssetTableEntry(document, relatedAsset.getId(), relatedAsset.getVersion()));
							}
						}
					} catch(IRepositoryAccess.AssetNotFoundException e){
						logger.error(e.getMessage(), e);
					} 
				}	
			}		
		}
		return suggestRelationships;
	}
	
	// Name, version and type come straight from the asset; id comes from an unrestricted, set
	// BsrURI attribute and namespace from a Namespace one. The loop does not stop early, so if
	// several such attributes are set the last one in map order wins, and id or namespace stays
	// null when none is set.
	private WSRRDocument createWSRRDocument(IAsset asset)
	{
		WSRRDocument document = new WSRRDocument();
		ManifestBuilder bldr = asset.getManifestBuilder(0);
		Map customAttributesMap = bldr.initializeCustomAttributes(true, Collections.EMPTY_LIST, false);
		document.setName(asset.getName());
		document.setVersion(asset.getVersion());
		document.setType(asset.getTypeStr());
		if (!customAttributesMap.isEmpty()) {
			Iterator iter = customAttributesMap.values().iterator();
			while (iter.hasNext()) {
				ManifestBuilder.CustomAttributeUpdate ca = (ManifestBuilder.CustomAttributeUpdate)iter.next();				
				if (ca.isAttributeSet()) {
					if (!ca.isRestrictedValues() && "BsrURI".equals(ca.getName())) {
						document.setId(ca.getUnrestrictedAttributeValue());
					} else if (!ca.isRestrictedValues() && "Namespace".equals(ca.getName())) {
						document.setNamespace(ca.getUnrestrictedAttributeValue());
					}
				}
			}
		}
		return document;
	}
	
    // True only when the first unrestricted Link attribute is set and its value contains the host
    // of the destination server URL. Example: server host h and Link value "…/h/…" gives true,
    // while an unset Link or one without h gives false. Restricted Link attributes are passed
    // over, and a malformed server URL is logged and treated as false.
    private boolean isShadowAsset(IAsset asset)
    {
        WSRRAdminTeamConfig config = handler.getPublishAssetDestination().getWsrrServer();
        ManifestBuilder bldr = asset.getManifestBuilder(0);
        Map customAttributesMap = bldr.initializeCustomAttributes(true, Collections.EMPTY_LIST, false);
        if (!customAttributesMap.isEmpty()) {
			Iterator iter = customAttributesMap.values().iterator();
			while (iter.hasNext()) {
				ManifestBuilder.CustomAttributeUpdate ca = (ManifestBuilder.CustomAttributeUpdate) iter.next();
				// Only the first unrestricted Link attribute decides
				if (!ca.isRestrictedValues()
						&& "Link".equals(ca.getName())) {
					if (ca.isAttributeSet()) {
						String linkValue = ca.getUnrestrictedAttributeValue();
						try {
							URL url = new URL(config.getURL());
							if (linkValue != null && linkValue.indexOf(url.getHost()) != -1) {
								return true;
							}
						} catch (MalformedURLException e) {
							logger.error(e.getMessage(), e);
						}
					}
					// An unset or non-matching first Link ends the search; later Link attributes
					// are never looked at.
					return false;
				}
			}
		}
        return false;
    }

	// Returns the asset itself when its first unrestricted BsrURI attribute holds a non-empty
	// value. Otherwise it follows the first "Publish as" relation that loads and returns that
	// asset only if it points at the WSRR host, else null. Later "Publish as" relations are tried
	// only when an earlier target cannot be found.
	private IAsset getPublishedAsset(IAsset asset, IUser user)
	{
		ManifestBuilder bldr = asset.getManifestBuilder(0);
		Map customAttributesMap = bldr.initializeCustomAttributes(true, Collections.EMPTY_LIST, false);
		if (!customAttributesMap.isEmpty()) {
			Iterator iter = customAttributesMap.values().iterator();
			while (iter.hasNext()) {
				ManifestBuilder.CustomAttributeUpdate ca = (ManifestBuilder.CustomAttributeUpdate) iter.next();
				// Only the first unrestricted BsrURI attribute decides
				if (!ca.isRestrictedValues()
						&& "BsrURI".equals(ca
								.getName())) {
					if (ca.isAttributeSet() && ca.getUnrestrictedAttributeValue().length() > 0) {
						return asset;
					}
					// An unset or empty first BsrURI stops the attribute scan and falls through to
					// the relationship check.
					break;
				}
			}
		}
		
		List relatedAssets = asset.getManifestAccessor().getRelatedAssets();
		for(int k=0; k< relatedAssets.size(); k++){
			RelatedAsset relAsset = (RelatedAsset)relatedAssets.get(k);
			if(PUBLISH_AS_TYPE_NAME.equals(relAsset.getRelationshipType())){
				try{
					IAsset relatedAsset = AssetManager.getInstance().getAsset(user, relAsset.getAssetId(), relAsset.getAssetVersion(), false);
					return isShadowAsset(relatedAsset) ? relatedAsset : null;
					
				} catch(IRepositoryAccess.AssetNotFoundException e){
					logger.error(e.getMessage(), e);
				}
			}
		}
			
		return null;
	}
	
	// Looks up a fixed system user so discovery can read related assets whatever the current user
	// may see; a null result makes discovery add nothing.
	private IUser getAdminUser()
	{
		return com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
	}

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    public String getHelpText()
    {
        return WebMessages.getString("publish_wiz_relationship_help"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    public String doNextAction()
    {
    	// Clears the hidden URL in both branches so a stale target cannot redirect a later action.
    	// A hidden URL naming another page navigates there; one naming this page returns "" to
    	// stay; none gives "next".
    	processPageChanges();

        String wizardPage = handler.getHiddenURL();  
	        
        if(wizardPage != null && wizardPage.length()>0 && wizardPage.indexOf("AssetRelationship") == -1){
        	handler.setHiddenURL(null);
        	return handler.goToPage(wizardPage);
        }
        else {
        	handler.setHiddenURL(null);
        	return (wizardPage != null && wizardPage.length()>0 && wizardPage.indexOf("AssetRelationship") != -1) ? "" : "next";
        }     
    }
    
    private void processPageChanges(){
    	displayErrors = true;
    }
    
    public boolean isDisplayErrors()
    {
    	return displayErrors;
    }
    
    /**
     * {@inheritDoc}
     */
    public String goToAssetConfirmPage()
    {
    	// The hidden URL is cleared first so doNextAction takes the "next" branch without
    	// navigating; its outcome is dropped and only its error-display side effect matters.
    	handler.setHiddenURL(null);
    	doNextAction();
        return handler.goToAssetConfirmPage();
    }

    /**
     * {@inheritDoc}
     */
    public String doBackAction()
    {
    	processPageChanges();
        return "back";
    }

    public boolean isCompleted()
    {
        return true;
    }

    // Cached from the first request that asks, so later requests with a different locale do not
    // change it.
    protected Locale getLocale()
    {
        if (locale == null)
            locale = FacesContext.getCurrentInstance().getExternalContext().getRequestLocale();
        return locale;
    }

    /**
     * {@inheritDoc}
     */
    public void rehydrateAll()
    {
		// Forces discovery to rerun, drops the picked documents and the suggestion cache, then
		// clears the search results.
		discovered = false;
    	wsrrRelatedDocuments = null;
    	setFilteredSuggestedRelationships(null);
        resetWizard();
    }

    public List getWsrrRelatedDocuments()
    {
        if (wsrrRelatedDocuments == null)
        {
            wsrrRelatedDocuments = new ArrayList();
        }
        return wsrrRelatedDocuments;
    }

    public void setWsrrRelatedAssets(List wsrrRelatedAssets)
    {
    	wsrrRelatedDocuments = wsrrRelatedAssets;
    }

    public String getSearchText()
    {
        return searchText;
    }

    public void setSearchText(String searchText)
    {
        this.searchText = searchText;
    }

    // Blank or missing search text skips the search; "" keeps JSF on the same page.
    public String doSearch()
    {
    	if (getSearchText() != null && !getSearchText().equals("")) //$NON-NLS-1$
            searchDocuments();

        return ""; //$NON-NLS-1$
    }
    
    // Returns true or throws, never false. A blank server URL fails before any network call;
    // otherwise the web services base URL is tested with the stored login, and each failure is
    // rethrown as a plain Exception whose text is a localized prefix plus the cause's message, or
    // the cause's own message when it has one.
    @SuppressWarnings({"unused", "static-access"}) 
    public boolean testConnection() throws Exception {
    	
	    String returnVal = null;
	    
	    String url = handler.getPublishAssetDestination().getWsrrServer().getURL();

        String username = handler.getPublishAssetDestination().getWsrrServer().getLogin();
        
        String password = handler.getPublishAssetDestination().getWsrrServer().getPassword();
	    
	    // Check that all the required parameters are there
	    if ((url == null) || (url.trim().length() == 0)) {
	    	returnVal = WebMessages.getString("admin_repository_configuration_bean_101" ); //$NON-NLS-1$
	    	throw (new Exception(returnVal));
	    }
	    
        try
        {
        	String webServicesUrl = RAMWSRRUtil.getWSRRWebServicesBaseURL(handler.getPublishAssetDestination().getWsrrServer());
        	TestWebServiceConnection.testConnection(webServicesUrl, username, password);
        	
	        // Everything is good, return OK
	        return true;
	    }
	    catch (UnknownHostException e)
	    {
	    	returnVal = WebMessages.getString("admin_repository_configuration_bean_104" ); //$NON-NLS-1$
	    	returnVal += e.getMessage();
	    	throw (new Exception(returnVal));
	    }
	    catch (FileNotFoundException e)
	    {
	    	returnVal = WebMessages.getString("admin_repository_configuration_bean_105" ); //$NON-NLS-1$
	    	returnVal += e.getMessage();
	    	throw (new Exception(returnVal));
	    }
	    catch (Exception e)
	    {
	      	returnVal = e.getMessage();
	      	if ((returnVal == null) || (returnVal.length() == 0)) {
	      		returnVal = WebMessages.getString("admin_repository_configuration_bean_106" ); //$NON-NLS-1$
	      	}
	    	throw (new Exception(returnVal));
	    }
    }
 
    /**
     *  Performs the WSRR Document search. Results are saved in the
     *  wsrrRelatedResultEntries result set.
     */
    private WSRRDocumentResultEntry[] searchDocuments()
    {
        // Create the message
        FacesMessage msg = new FacesMessage();
    
        // Connection test runs first so an unreachable server fails fast with a readable message.
        // On failure the field becomes an empty array and the error is attached to the form's
        // error message component, while the view root entry keeps whatever it held before.
        try
        {
        	testConnection();
        	// Reads the request locale directly rather than the cached getLocale value.
        	wsrrRelatedResultEntries = WSRRDocumentSearchUtilities.search(getSearchText(), FacesContext.getCurrentInstance().getExternalContext().getRequestLocale(), handler);
            // Save the web model results we just got from WSRR so we have them for later tasks         	
            getFacesContext().getViewRoot().getAttributes().put(WSRR_DOCUMENT_RESULT_KEY, wsrrRelatedResultEntries);
        }
        catch(Exception e)
        {
        	logger.error(e.getMessage(), e);
            wsrrRelatedResultEntries = new WSRRDocumentResultEntry[0];
            msg.setSummary(e.getMessage());
            msg.setSeverity(FacesMessage.SEVERITY_ERROR);
            handler.getFacesContext().addMessage("publishAsset:assetPublishForm:errorMessage", msg); //$NON-NLS-1$
        }

        return wsrrRelatedResultEntries;
    }

    public WSRRDocumentResultEntry[] getSearchResults()
    {
    	// The view root entry is the source of truth, so the field is refreshed from it and is
    	// null when nothing has been stored.
    	wsrrRelatedResultEntries = (WSRRDocumentResultEntry[]) getFacesContext().getViewRoot().getAttributes().get(WSRR_DOCUMENT_RESULT_KEY);
    	return wsrrRelatedResultEntries;
    }

    // Fixed at "false", so the selected and unselected image getters always return checkbox
    // images; the setter ignores its value.
    public String getSingleSelect()
    {
        return "false";
    }

    public void setSingleSelect(String singleSelect)
    {
    }

    public String getSelectedImage()
    {
        if (getSingleSelect().equals("true"))
        {
            return getSelectedRadioImage();
        }
        else
        {
            return getCheckedBoxImage();
        }
    }

    public String getUnselectedImage()
    {
        if (getSingleSelect().equals("true"))
        {
            return getUnselectedRadioImage();
        }
        else
        {
            return getUncheckedBoxImage();
        }
    }

    public String getNullImage()
    {
        return RAMImageRegistry.getImagePath(8);
    }

    public String getCheckAllImage()
    {
        return RAMImageRegistry.getImagePath(12);
    }

    public String getCheckNoneImage()
    {
        return RAMImageRegistry.getImagePath(13);
    }

    public String getCheckedBoxImage()
    {
        return RAMImageRegistry.getImagePath(14);
    }

    public String getUncheckedBoxImage()
    {
        return RAMImageRegistry.getImagePath(16);
    }

    public String getSelectedRadioImage()
    {
        return RAMImageRegistry.getImagePath(19);
    }

    public String getUnselectedRadioImage()
    {
        return RAMImageRegistry.getImagePath(21);
    }

    // Clears both the field and the stored view root copy so getSearchResults returns null
    // afterwards.
    public void resetWizard()
    {
    	wsrrRelatedResultEntries = null;
        getFacesContext().getViewRoot().getAttributes().remove(WSRR_DOCUMENT_RESULT_KEY);
    }
    
    // Takes the documents selected in the stored search results and appends each one whose id is
    // not already picked. The check runs against the live list, so two selected documents with the
    // same id add only once. Search results are cleared afterwards, and "" keeps the page.
    public String doAddRelatedDocuments() throws Exception 
    {
    	String ret = ""; //$NON-NLS-1$
    	
    	// Get the selected docs
    	WSRRDocument[] documents = WSRRDocumentSearchUtilities.getTargetWSRRDocuments(getSearchResults());
    	if (documents == null || documents.length == 0) {
    		return ret;	
    	}

        for(int x = 0; x < documents.length; x++) {    
        	
        	// Loop through so we can check to see if some of the selected assets are duplicates of existing assets.    	
        	boolean found = false;
            for(int y = 0; y < getWsrrRelatedDocuments().size(); y++) {
            	WSRRDocument document = (WSRRDocument)getWsrrRelatedDocuments().get(y);
            	if (document.getId().equals(documents[x].getId())) {
            		found = true;
            		break;
            	}	
            } 
            if (!found) {
            	getWsrrRelatedDocuments().add(documents[x]);
            }	    		    		
        }
      
        resetWizard();
    	return ret;
    }
    
    // Removes the first picked document whose id equals the "documentID" request parameter; when
    // the parameter is absent nothing matches. The suggestion cache is cleared so the removed
    // document can show up as a suggestion again.
    public void doRemoveDocument() 
    {
    	// Grab the selected document from the param map
        String id = getFacesContext().getExternalContext().getRequestParameterMap().get("documentID"); //$NON-NLS-1$
        for(int x = 0; x < getWsrrRelatedDocuments().size(); x++) {
        	WSRRDocument document = (WSRRDocument)getWsrrRelatedDocuments().get(x);
        	if (document.getId().equals(id)) {
        		getWsrrRelatedDocuments().remove(document);
        		setFilteredSuggestedRelationships(null);
        		break;
        	}	
        }
        return;
    }
    
    // Ids in the same order as the picked list, rebuilt on every call.
    public List getRelatedDocumentIds()
    {
    	List list = new ArrayList();
    	for(int x = 0; x < getWsrrRelatedDocuments().size(); x++) {
        	list.add(((WSRRDocument)getWsrrRelatedDocuments().get(x)).getId());
        }
    	return list;
    }
  
    
    private boolean shouldDiscoverRelationship(){
    	return !discovered;
    }
    
    protected FacesContext getFacesContext()
    {
        return FacesContext.getCurrentInstance();
    }

	public void setDiscovered(boolean discovered) {
		this.discovered = discovered;
	}
	
	// Always one informational message.
	public List getSuggestedRelationshipMessages() {
		List list = new ArrayList();
		FacesMessage msg = new FacesMessage(WebMessages.getString("publish_wiz_associate_suggestion_msg"));
		msg.setSeverity(FacesMessage.SEVERITY_INFO);
		list.add(msg);
		return list;
	}
	
	// May trigger discovery when suggestions have not been built yet.
	public int getSuggestedRelationshipCount()
	{
		return getSuggestedRelationships().size();
	}

	// Skips suggestions already picked, checked against the live list so duplicate suggestions add
	// once; every add flags page changes and clears the cache. Returning null keeps JSF on the
	// current view.
	public String addAllSuggestedRelationships() 
	{
		Iterator iter =  getSuggestedRelationships().iterator();
		while(iter.hasNext()){
			SuggestedRelatedAssetTableEntry entry = (SuggestedRelatedAssetTableEntry)iter.next();
			if(!isRelated(entry.getWsrrDocument())){
				getWsrrRelatedDocuments().add(entry.getWsrrDocument());
				setFilteredSuggestedRelationships(null);
	        	handler.setPageChanges(true);
			}
		}
		return null;
	}
	
	private boolean isRelated(WSRRDocument document){
		List related = getWsrrRelatedDocuments();
		for(int i=0; i<related.size(); i++){
			WSRRDocument rel = (WSRRDocument) related.get(i);
			if(rel.getId().equals(document.getId())){
				return true;
			}
		}
		return false;
	}

	// Adds the first suggestion whose document id equals the "id" request parameter and is not yet
	// picked; a missing parameter or an already-picked id changes nothing.
	public String addSuggestedRelationship() 
	{
		String id = (String)handler.getRequestParam().get("id");
		if(id!=null){
			Iterator iter =  getSuggestedRelationships().iterator();
			while(iter.hasNext()){
				SuggestedRelatedAssetTableEntry entry = (SuggestedRelatedAssetTableEntry)iter.next();
				if(id.equals(entry.getWsrrDocument().getId()) && !isRelated(entry.getWsrrDocument())){
					getWsrrRelatedDocuments().add(entry.getWsrrDocument());
		        	handler.setPageChanges(true);
					setFilteredSuggestedRelationships(null);
					break;
				}
			}
		}
		return null;
	}

	// Rebuilt only when null. Sorting is by name, then by asset version, both as plain strings.
	// Example: two entries named "Svc" with versions "1.9" and "1.10" sort "1.10" first, since '1'
	// comes before '9'.
	public List getFilteredSuggestedRelationships() 
	{
		if(filteredSuggestedRelationships==null){
			filteredSuggestedRelationships = new ArrayList();
			Iterator<SuggestedRelatedAssetTableEntry> iter =  getSuggestedRelationships().iterator();
			while(iter.hasNext()){
				SuggestedRelatedAssetTableEntry suggestion = iter.next();			
				if(!isRelated(suggestion.getWsrrDocument())){
					filteredSuggestedRelationships.add(suggestion);
				}
			}
			
			// Sort the entries
	        Collections.sort(filteredSuggestedRelationships, new Comparator()  {
	        	@Override
	        	public int compare(Object o1, Object o2) {
	        		SuggestedRelatedAssetTableEntry r1 = (SuggestedRelatedAssetTableEntry)o1;
	        		SuggestedRelatedAssetTableEntry r2 = (SuggestedRelatedAssetTableEntry)o2;
	        		int result = r1.getName().compareTo(r2.getName());
	        		if (result == 0) {
	        			result = r1.getAssetVersion().compareTo(r2.getAssetVersion());
	        		}	        			
	        		return result;
	        	}
	        });

		}
		return filteredSuggestedRelationships;
	}

	// Passing null makes the next read rebuild and re-sort the filtered list.
	public void setFilteredSuggestedRelationships(
			List filteredSuggestedRelationships) {
		this.filteredSuggestedRelationships = filteredSuggestedRelationships;
	}
}
