/*
 * Builds the data for a page that downloads an asset and the related assets it depends on or
 * aggregates. The current asset is resolved once, taken from request scope or loaded and then
 * stored there, and the other getters read it through that cache. checkRender checks download
 * permission and posts one info message per bean. getRelatedAssets keeps only dependency or
 * aggregation relations whose target is locally managed and visible to the user, and wraps each in
 * a table row with a localized relationship name and its own download URL.
 */
package pagecode.assetDetail;

import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.web.DownloadUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.servlet.http.HttpServletRequest;

import pagecode.PageCodeBase;
import pagecode.RequestScopeData;

/**
 * Provides input to the download asset process.
 */
public class DownloadRelated extends PageCodeBase {

	// instance fields
	private List<RelatedAssetTableEntry> relatedAssets;
	private IAsset asset;
	private String downloadURL;
	private AssetRelationshipManager.AssetRelationTypesLookup relLookup;

	// wrapper class to facilitate localized 'relationshipType' Strings
	// in the table.
	public static class RelatedAssetTableEntry {
		private RelatedAsset ra;
		private String assetId;
		private String assetVersion;
		private String assetName;
		private String relationship;
		private String downloadURL;

		public RelatedAssetTableEntry(RelatedAsset ra, String relationship,
				String downloadURL) {
			this.ra = ra;
			this.assetId = ra.getAssetId();
			this.assetVersion = ra.getAssetVersion();
			this.assetName = ra.getName();
			this.relationship = relationship;
			this.downloadURL = downloadURL;
		}

		public RelatedAsset getAsset() {
			return ra;
		}

		public String getRelationship() {
			return relationship;
		}

		public String getAssetId() {
			return assetId;
		}

		public String getAssetVersion() {
			return assetVersion;
		}

		public String getAssetName() {
			return assetName;
		}

		public String getDownloadURL() {
			return downloadURL;
		}
	}

	/**
	 * Keeps checkRender from adding the same info message again when it runs more than once on
	 * this bean.
	 */
	boolean processedCheckRenderMsgs = false;

	@Override
	public String checkRender() {
		String s = super.checkRender();
		IAsset asset = getAsset();
		if (asset != null) {
			// The permission check runs on every call, even after the message has been posted.
			AssetManager.getInstance().assertDownload(getRAMUser(), asset);
			// output msg about download depending on if there are artifacts
			// available on this page.
			if (!processedCheckRenderMsgs) {
				processedCheckRenderMsgs = true;
				// An asset with zero artifacts gets the "no content" message instead of the
				// downloading message.
				if (asset.getArtifacts().length > 0) {
					getFacesContext().addMessage(
							"downloadForm:downloadRelatedMessages",
							new FacesMessage(FacesMessage.SEVERITY_INFO,
									WebMessages
											.getString("message_downloading_asset"),
									null));
				} else {
					getFacesContext()
							.addMessage(
									"downloadForm:downloadRelatedMessages",
									new FacesMessage(
											FacesMessage.SEVERITY_INFO,
											WebMessages
													.getString("message_downloading_asset_no_content"),
											null));
				}
			}
		}
		return s;
	}

	private AssetRelationshipManager.AssetRelationTypesLookup getRelationshipLookup() {
		if (relLookup == null)
			relLookup = AssetRelationshipManager.getInstance()
					.getLookupTables();
		return relLookup;
	}

	public List<RelatedAssetTableEntry> getRelatedAssets() {
		// Built once per bean. This stays null when no asset can be resolved, so callers must
		// handle null as well as an empty list.
		if (relatedAssets == null && getAsset() != null) {
			// only pack up the related assets that are downloadable - so exclude
			// those that are not of type 'dependency' or 'aggregation'.
			relatedAssets = new ArrayList<RelatedAssetTableEntry>();
			// Reads the asset field directly, which relies on the getAsset() call just above
			// having filled it.
			if (!asset.getManifestAccessor().getRelatedAssets().isEmpty()) {
				for (RelatedAsset ra : asset.getManifestAccessor().getRelatedAssets()) {
					if (ra.getRelationshipType().equals(
							"dependency")
							|| ra.getRelationshipType().equals(
									"aggregation")) {
						if (isAssetAccessable(ra))
							relatedAssets.add(new RelatedAssetTableEntry(ra,
									getRelationshipLookup()
											.getDisplayNameFromName(
													ra.getRelationshipType()),
									DownloadUtilities.getAssetURL(ra
											.getAssetId(),
											ra.getAssetVersion(), false)));
					}
				}
			}
		}
		return relatedAssets;
	}

	// only allow the related asset if it is locally managed.
	private boolean isAssetAccessable(RelatedAsset relatedAsset) {

		try {
			// First searches as the current user. A hit decides the result from its management
			// style alone.
			AbstractSearchAsset searchAsset = GeneralDetails.searchAsset(
					getRAMUser(), relatedAsset.getAssetId(),
					relatedAsset.getAssetVersion());

			if (searchAsset != null) {
				return !AssetUtil.isRemote(searchAsset.getManagementStyle());
			}

			// When the user's search misses but the admin search finds the asset, the user cannot
			// see it, so it is refused.
			searchAsset = GeneralDetails.searchAsset(getRepositoryAdmin(),
					relatedAsset.getAssetId(), relatedAsset.getAssetVersion());

			if (searchAsset != null)
				return false;

			// Found by neither search, so the code falls back to a direct lookup as the user.
			// Entitlement or not-found errors from it count as not accessible.
			IAssetInformation assetInfo = AssetManager.getInstance()
					.getAssetInformation(getRAMUser(),
							relatedAsset.getAssetId(),
							relatedAsset.getAssetVersion(), false);
			return !AssetUtil.isRemote(assetInfo.getManagementStyle());
		} catch (RAMEntitlementException e) {
			return false;
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			return false;
		}

	}

	public IAsset getAsset() {
		if (asset == null) {
			if (RequestScopeData.getAsset() != null) {
				// Reuses an asset already stored for this request, so beans in the same request
				// share one instance.
				asset = RequestScopeData.getAsset();
			} else {
				// if on this page directly the asset will not be set.
				asset = this.getRAMAsset();
				// Publishes the loaded asset so later beans in this request find it in request
				// scope.
				RequestScopeData.setAsset(asset);
			}
		}
		return asset;
	}

	public String getDownloadURL() {
		if (downloadURL == null) {
			// Called only so that the asset field is populated before it is dereferenced below.
			getAsset();
			this.downloadURL = DownloadUtilities.getAssetURL(asset.getId(),
					asset.getVersion(), asset.isSubmissionAsset());
		}
		return downloadURL;
	}
	
	public boolean isContainsArtifacts() {
		if (getAsset().getArtifacts().length > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isDownloadOptionAvailable() {
		return true;
	}

	public boolean isDownloadClientSelected() {
		HttpServletRequest request = (HttpServletRequest)this.
			getFacesContext().getExternalContext().getRequest();
		
		// Any value of the parameter counts, including an empty string; only its absence gives
		// false.
		if (request.getParameter("downloadClient") != null) {
			return true;
		}
		
		return false;
	}
}
