package pagecode;

import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.search.cache.CachedSearchAssetInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.io.IOException;
import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Backing Java bean for the home page
 */
public class Home extends PageCodeBase {

	private static final Logger logger = Logger.getLogger(Home.class);
	/**
	 * Session key for the busy flag. Only Boolean true is ever stored under it.
	 */
	private static final Object HOME_SUBMIT_EDITOR_BUSY = "home_submit_editor_busy";
	private CachedSearchAssetInformation[] popularAssets;
	private CachedSearchAssetInformation[] recentUpdates;
	private SearchResults myAssets;
	private ResourceGroup group;
	private String abdLink;
	private boolean submitEditorBusyDialogVisible = false;

	/**
	 * Start submitting an asset, or show the busy dialog if the submit editor is in use
	 */
	public void doSubmitAssetAction() {
		SubmitAssetHandler handler = (SubmitAssetHandler)getManagedBean("#{submitAssetHandler}");
		// With no handler bean, nothing happens and no redirect is made.
		if (handler != null) {
			if (handler.isAvailable()){
				doSubmitActionForce();		
			} else {
				// The flag survives the redirect in session scope, so the reloaded page shows the
				// busy dialog through isSubmitEditorBusyDialogVisible.
				getSessionScope().put(HOME_SUBMIT_EDITOR_BUSY, true);
				redirectToPage(getReferrerPath());
			}
		}
	}

	/**
	 * Navigate to the submit asset page.
	 */
	public void doSubmitActionForce(){
		try{
			String contextPath = getFacesContext().getExternalContext().getRequestContextPath();

			SubmitAssetHandler handler = (SubmitAssetHandler)getManagedBean("#{submitAssetHandler}");

			// Clears the busy flag so the dialog does not reappear after the user forces the
			// submit.
			if (getSessionScope().get(HOME_SUBMIT_EDITOR_BUSY) != null){
				getSessionScope().remove(HOME_SUBMIT_EDITOR_BUSY);
			}

			handler.reset();
			// The referrer is set after reset() so that the reset cannot discard it.
			handler.setReferrer(getReferrerPath());
			StringBuilder url = new StringBuilder(contextPath);
			url.append("/submit/index.faces");
			getFacesContext().getExternalContext().redirect(url.toString());
		}catch (IOException e) {
			// A failed redirect is only logged, and the user stays on the current page.
			logger.error("Redirection failed getting to submit/index.faces");
		}		
	}

	/**
	 * Dismiss the busy dialog and return to the referring page
	 */
	public void doCancelSubmitEditorBusyAction(){
		if (getSessionScope().get(HOME_SUBMIT_EDITOR_BUSY) != null){
			getSessionScope().remove(HOME_SUBMIT_EDITOR_BUSY);
		}

		redirectToPage(getReferrerPath());
	}

	/**
	 * Is the submit editor busy dialog visible or not
	 * @return if the submit editor busy dialog visible or not
	 */
	public boolean isSubmitEditorBusyDialogVisible() {
		Object visible = getSessionScope().get(HOME_SUBMIT_EDITOR_BUSY);
		if (visible != null){
			// The field keeps the last value seen. Once it is true, it stays true for this bean
			// even after the session flag is removed.
			submitEditorBusyDialogVisible = (Boolean) visible;
		} 
		return submitEditorBusyDialogVisible;
	}

	/**
	 * Get the popular assets
	 * @return The popular assets
	 */
	public CachedSearchAssetInformation[] getPopularAssets() {
		// If the index lookup throws, the field stays null. The next call retries, and callers may
		// receive null.
		if (this.popularAssets == null) {
			try {
				AssetManager assetManager = AssetManager.getInstance();
				this.popularAssets = assetManager.getTopTenAssetsSortedByPopularity(getRAMUser());
			} catch (RuntimeException e) {
				logger.info("Unable to retrieve popular assets from the asset index.  If this is a new installation or the local folder has been changed it may be several minutes before the index is created.", e);
			}
		}
		return this.popularAssets;
	}

	/**
	 * @return the top 10 recently updated assets 
	 */
	public CachedSearchAssetInformation[] getRecentUpdates() {
		if (this.recentUpdates == null) {
			try {
				AssetManager assetManager = AssetManager.getInstance();
				this.recentUpdates = assetManager.getTopTenAssetsSortedByLastModifiedDate(getRAMUser());
			} catch (RuntimeException e){
				logger.info("Unable to retrieve most recent updates from the asset index.  If this is a new installation or the local folder has been changed it may be several minutes before the index is created.", e);
			}
		}
		return this.recentUpdates;
	}

	/**
	 * Is the current user an admin?
	 * @return True is the current user is an admin
	 */
	public boolean isAdmin() {
		IUser user = getRAMUser();
		if (user == null) {
			return false;
		}
		return user.isEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(),
		Entitlement.ADMIN_LITERAL);
	}

	/**
	 * Is the current user a community admin?
	 * @return is the current user community admin
	 */
	public boolean isCommunityAdmin() {
		// A community ID of -1 means no qualifying admin group was found.
		if (getCommunityID() != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * the community ID
	 * @return the community id
	 */
	public int getCommunityID() {
		
		// The first admin group with a non-zero id is cached in group. If none qualifies, the
		// lookup is repeated on every call.
		if (group == null) {
			ResourceGroup[] groups = getRAMUser().getAdminGroups();
			if (groups != null) {
				for (int i = 0; i < groups.length; i++) {
					if (groups[i].getId() != 0) {
						group = groups[i];
						break;
					}
				}
			}
		}
		if (group != null) {
			return group.getId();
		} else {
			return -1;
		}
	}

	/**
	 * @return abd URL link
	 */
	public String getAbdLink() {

		if (abdLink == null) {
			ConfigurationManager configurationManager = ConfigurationManager
					.getInstance();
			abdLink = configurationManager.getProperty("abdPath");
		}
		return abdLink;
	}

	/**
	 * @return recently updated asset information
	 */
	public SearchResults getMyAssets() {
		if (myAssets == null) {
			try {
				AssetManager assetManager = AssetManager.getInstance();
				myAssets = assetManager.getRecentlyUpdatedOwnedAssets(getRAMUser(), getRAMUser(), -1);
			} catch (RuntimeException e) {
				logger.info("Unable to retrieve my assets from the asset index.  If this is a new installation or the local folder has been changed it may be several minutes before the index is created.", e);
			}
		}
		return myAssets;
	}
	
	/**
	 * @return the my assets viewlet title
	 */
	public String getMyAssetsViewletTitle() {
		getMyAssets();
		// A failed or missing asset lookup is shown as a count of 0.
		Integer totalMatches = (myAssets == null) ? Integer.valueOf(0) : 
														Integer.valueOf(myAssets.getResult().getTotalMatches());
		StringBuilder link = new StringBuilder(getServerRequestPath());
		link.append("/search/index.faces");
		Utilities.appendQueryParm("owner", getRAMUser().getUid(), true, link);
		// The pattern receives the search link as {0}, the section title as {1} and the match
		// count as {2}.
		return MessageFormat.format(WebMessages.getString("text_linked_viewlet_title_count"),
				new Object[] { link, 
			       WebMessages.getString("section_my_assets"),
			       totalMatches});
	}	
 				
}
