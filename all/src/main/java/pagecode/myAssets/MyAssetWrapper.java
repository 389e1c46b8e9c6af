/*
 * Captures an asset's display fields and one user's permissions on it at construction time, so a
 * page can render them later without asking the repository again. The constructor loads full asset
 * information only when the argument is not already an IAsset. It then asks AssetManager for
 * update, duplicate and new-version rights, leaving all three false when the asset cannot be
 * found. Setters change only these copied values, never the asset itself.
 */
package pagecode.myAssets;

import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.util.Date;

public class MyAssetWrapper {

	private String workflowId;
	private String stateId;
	private String stateDisplayName;
	/**
	 * Permission flags start false and stay false if the asset lookup fails.
	 */
	private boolean updateAllowed = false;
	private boolean duplicateAllowed = false;
	private boolean newVersionAllowed = false;
	private String stateIconURL;
	private String id;
	private String version;
	private String name;
	private boolean submissionAsset;
	private String groupStr;
	private Date lastModified;
	private int communityId;
	private String resourceURI;

	public MyAssetWrapper(IAssetInformation asset, IUser user) throws RAMEntitlementException{
		try {
			IAssetInformation iAsset;
			// An IAsset is used as is; any other IAssetInformation is reloaded by id, version and
			// submission flag.
			if (asset instanceof IAsset){
				iAsset = asset;
			} else {
				iAsset = AssetManager.getInstance().getAssetInformation(user, asset.getId(), asset.getVersion(), asset.isSubmissionAsset());
			}
			updateAllowed = AssetManager.getInstance().canUpdate(user, iAsset);
			duplicateAllowed = AssetManager.getInstance().canDuplicate(user, iAsset);
			newVersionAllowed = AssetManager.getInstance().canCreateNewVersion(user, iAsset);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			updateAllowed = false;
			duplicateAllowed = false;
			newVersionAllowed = false;
		}
		// These values come from the argument, not from the reloaded iAsset.
		stateDisplayName = SearchAssetUIWrapper.getStateDisplayName(asset.getStateStr());
		workflowId = asset.getWorkflowId();
		stateId = asset.getJazzStateId(); 
		id = asset.getId();
		version = asset.getVersion();
		name = asset.getName();
		submissionAsset = asset.isSubmissionAsset();
		groupStr = asset.getGroupStr();
		lastModified = asset.getLastModified();
		communityId = asset.getCommunityId();
		resourceURI = asset.getResourceURI();
	}	
	
	public String getStateDisplayName(){
		return stateDisplayName;
	}
	
	public boolean isUpdateAllowed(){
		return updateAllowed;
	}

	public boolean isDuplicateAllowed(){
		return duplicateAllowed;
	}	
	
	public boolean isNewVersionAllowed(){
		return newVersionAllowed;
	}
		
	public String getStateIconURL() {
		if (stateIconURL == null){
			// Built from the stored workflow and state ids on first call; if that yields null, it
			// is recomputed on every later call.
			stateIconURL = JAXBLinksUtil.getStateIconURL(workflowId, stateId);
		}
		return stateIconURL;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSubmissionAsset() {
		return submissionAsset;
	}

	public void setSubmissionAsset(boolean submissionAsset) {
		this.submissionAsset = submissionAsset;
	}

	public String getGroupStr() {
		return groupStr;
	}

	public void setGroupStr(String groupStr) {
		this.groupStr = groupStr;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public int getCommunityId() {
		return communityId;
	}

	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}

	public String getResourceURI() {
		return resourceURI;
	}
	
}
