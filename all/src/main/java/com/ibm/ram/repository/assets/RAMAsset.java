package com.ibm.ram.repository.assets;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Solution;
import com.ibm.ram.internal.common.data.SearchOwnerInformationSO;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.UserInformationWithUser;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Represents an asset in the repository.
 */
public class RAMAsset implements IAsset, IInternalAsset {
	/**
	 * Both caches are soft references, so the GC may clear them under memory pressure and the
	 * getters below then reload from the repository.
	 */
	private static final Logger logger = Logger.getLogger(RAMAsset.class);
	private SoftReference<ManifestAccessor> manifestAccessor;
	private SoftReference<IArtifact[]> artifacts;
	private Asset_sdo assetSDO;
	private AssetIdentification submissionAssetIdentification;
	private AssetIdentification mainAssetIdentification;
	private AssetIdentification thisIdentification;
	private int assetDBId = -1;
	private IUserInformation[] owners;
	private String id;
	private String version;

	private boolean downloadable;
	private String[] stateWorkflowIds;
	private String resourceURI;
	private SearchOwnerInformationSO[] searchOwners;

	/**
	 * @return The internal version of the manifest accessor. Do not use this
	 *         unless you understand the consequences.
	 */
	private ManifestAccessor getInternalAccessor() {
		return manifestAccessor != null ? manifestAccessor.get() : null;
	}

	/**
	 * @return The internal version of the artifacts. Do not use this unless you
	 *         understand the consequences.
	 */
	private IArtifact[] getInternalArtifacts() {
		return artifacts != null ? artifacts.get() : null;
	}

	/**
	 * Used when {@link IAssetManager} or {@link IAsset} determine that asset
	 * sub-elements should not be available.
	 */
	void setNotDownloadable() {
		// Only acts on the first switch from downloadable, so repeated calls cost nothing.
		if(isDownloadable()) {
			this.downloadable = false;
			// rebuild asset if content was originally added
			if(getInternalAccessor() != null)
				resetAsset();
		}
	}

	public boolean isDownloadable() {
		return downloadable;
	}

	/**
	 * Constructs a RAMAsset object.
	 * 
	 * @param assetSDO
	 *            The Asset SDO object
	 */
	public RAMAsset(Asset_sdo assetSDO) {
		this(assetSDO, true);
	}

	/**
	 * Constructs a RAMAsset object.
	 * 
	 * @param assetSDO
	 *            The Asset SDO object.
	 * @param downloadable
	 *            Indicates if this asset can be downloaded.
	 */
	public RAMAsset(Asset_sdo assetSDO, boolean downloadable) {
		setAssetSDO(assetSDO);
		this.downloadable = downloadable;
	}

	/**
	 * Reset the internal populated asset objects. Force load of asset content
	 * again.
	 */
	public void resetAsset() {
		// assetDBId is kept, so the lazy getters reload the same asset by it. Downloadable, the
		// workflow ids, resource URI and search owners are not cleared here.
		this.assetSDO = null;
		id = null;
		version = null;
		this.manifestAccessor = null;
		this.artifacts = null;
		this.owners = null;
		this.submissionAssetIdentification = null;
		this.mainAssetIdentification = null;
		this.thisIdentification = null;
	}

	/**
	 * Gets the manifest accessor
	 */
	public ManifestAccessor getManifestAccessor() {
		// check to see if manifest reference is set
		if (getInternalAccessor() == null) {
			Exception cause = null;
			// Two attempts in all. A collision or a missing asset resets the cached SDO so the
			// second attempt reloads it. If both fail, the last cause is thrown.
			int collisionCount = 2;
			while (collisionCount-- > 0) {
				try {
					// get the manifest from the database
					ManifestAccessor ma = IRepositoryAccess.FACTORY
							.getInstance().getManifestAccessorFromAsset(
									primGetAssetSDO());
					SoftReference<ManifestAccessor> sma = new SoftReference<ManifestAccessor>(
							ma);
					// The URL references are stripped before the accessor is published, so other
					// callers never see them.
					if (!isDownloadable()) {
						processForDownloadable(ma);
					}
					// The field is published under the instance lock.
					synchronized (this) {
						this.manifestAccessor = sma;
					}
					return ma;
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					// reset asset so that it is reloaded
					resetAsset();
					cause = e;
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					// reset asset so that it is reloaded
					resetAsset();
					cause = e;
				}
			}
			throw new RAMRuntimeException(cause, true);
		} else {
			return getInternalAccessor();
		}
	}

	/**
	 * Clears the URL artifact references when the asset is not downloadable.
	 * 
	 * @param accessor
	 *            The manifest accessor to process
	 */
	private void processForDownloadable(ManifestAccessor accessor) {
		// Checked again here because the method may be called from other paths.
		if (!isDownloadable()) {
			Solution solution = accessor.getSolution();
			if (solution != null) {
				processFolderForDownloadable(solution.getArtifact());
			}
		}
	}

	/**
	 * @param artifacts
	 *            The artifacts whose URL references are cleared
	 */
	private void processFolderForDownloadable(List artifacts) {
		Iterator itr = artifacts.iterator();
		while (itr.hasNext()) {
			Artifact artifact = (Artifact) itr.next();
			// Only URL artifacts are touched, and only their reference value is cleared. The
			// artifact entries themselves stay in the list.
			if (ManifestAccessor.isURLArtifact(artifact)) {
				if (artifact.getReference() != null) {
					artifact.getReference().setValue(null);
				}
			}
		}
	}

	/**
	 * Gets the manifest builder
	 * 
	 * @param updateType
	 *            The update type
	 * @return Returns the manifest builder
	 */
	public ManifestBuilder getManifestBuilder(int updateType) {
		// Same two-attempt retry as getManifestAccessor, but only the message of the last failure
		// is kept, not the exception.
		int collisionRetryCount = 2;
		String exceptionMsg = "";
		while (collisionRetryCount-- > 0) {
			try {
				ManifestBuilder bldr = IRepositoryAccess.FACTORY.getInstance()
						.getManifestBuilderFromAsset(this.getAssetSDO(),
								updateType);
				if (!downloadable) {
					processForDownloadable(bldr);
				}
				return bldr;
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				// reset asset so that it is reloaded
				resetAsset();
				exceptionMsg = e.getMessage();
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				// reset asset so that it is reloaded
				resetAsset();
				exceptionMsg = e.getMessage();
			}
		}
		throw new RAMRuntimeException(exceptionMsg);
	}

	/**
	 * @return Returns the asset description
	 */
	public String getDescription() {
		if (getManifestAccessor().getDescription() != null) {
			return getManifestAccessor().getDescription();
		}
		return null;
	}

	/**
	 * @return Returns the asset id.
	 */
	public String getId() {
		// id is filled by setAssetSDO, so loading the SDO after a reset repopulates it.
		if (id == null) {
			getAssetSDO();
		}
		return id;
	}

	/**
	 * @return Returns the name of the asset.
	 */
	public String getName() {
		return getManifestAccessor().getName();
	}

	/**
	 * @return Returns the asset short description.
	 */
	public String getShortDescription() {
		return getManifestAccessor().getShortDescription();
	}

	public State getState() {
		return getAssetSDO().getState();
	}

	/**
	 * @return Returns the version of the asset.
	 */
	public String getVersion() {
		if (version == null) {
			getAssetSDO();
		}
		return version;
	}

	public Asset_sdo getAssetSDO() {
		// Returns null, after logging, when the asset no longer exists. The exception is not
		// passed to the caller.
		if (assetSDO == null) {
			try {
				primGetAssetSDO();
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				logger.error("Asset not found", e);
			}
		}
		return assetSDO;
	}

	private Asset_sdo primGetAssetSDO() throws IRepositoryAccess.AssetNotFoundException {
		if (assetSDO == null) {
			RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance()
					.getAssetForId(assetDBId);
			// The first asset in the returned root is taken as this asset.
			setAssetSDO((Asset_sdo) root.getAssets().get(0));
		}
		return assetSDO;
	}

	/**
	 * checks to see if the asset exists
	 * 
	 * @return true if the asset exists else false
	 */
	public boolean isExisting() {
		// The reset is always done first so the check asks the repository rather than the cache.
		// It also discards any cached content.
		this.resetAsset();
		try {
			if (primGetAssetSDO() != null) {
				return true;
			}
			return false;
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			return false;
		}
	}

	/**
	 * assetsdo must be non-null. All identity fields are copied from it at once so they stay
	 * consistent.
	 */
	private void setAssetSDO(Asset_sdo assetsdo) {
		this.assetSDO = assetsdo;
		this.assetDBId = assetsdo.getId();
		this.id = assetsdo.getExternalId();
		this.version = assetsdo.getVersion();
	}

	/**
	 * @return the lastModified
	 */
	public Date getLastModified() {
		return getAssetSDO().getLastModified();
	}

	@Override
	public String toString() {
		try {
			// The SDO is loaded first so a deleted asset falls through to the DB-id text instead
			// of failing in getName.
			primGetAssetSDO();
			return new StringBuilder().append("id: ").append(getId()).append(
					",name: ").append(getName()).append(",version: ").append(
					getVersion()).toString();
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			return new StringBuilder().append("id: ").append(assetDBId).append(
					" asset no longer exists.").toString();
		}

	}

	public ResourceGroup getGroup() {
		return getAssetSDO().getResourceGroup();
	}

	public AssetType getType() {
		return getAssetSDO().getAssetType();
	}

	public String getTypeStr() {
		return getType() != null ? getType().getName() : ""; //$NON-NLS-1$
	}

	public IUserInformation[] getOwners() {
		if (owners == null) {
			List<UserInformationWithUser> ownersList = new ArrayList<UserInformationWithUser>(
					getAssetSDO().getUserRelationships().size());
			// Relationships with user id -2 are skipped, and only OWNER relationships are kept.
			// The result is cached until resetAsset.
			for (UserRelationship ur : getAssetSDO().getUserRelationships()) {
				if (ur.getUserId() != -2
						&& ur.getRelationship() == AssetRelationshipKind.OWNER_LITERAL)
					ownersList.add(new UserInformationWithUser(ur.getUser()));
			}
			owners = ownersList.toArray(new IUserInformation[ownersList.size()]);
		}
		return owners;
	}

	public int getDbId() {
		return assetDBId;
	}

	public String getGroupStr() {
		return getGroup() != null ? getGroup().getName() : ""; //$NON-NLS-1$
	}

	public int getGroupId() {
		return getGroup() != null ? getGroup().getId() : -1;
	}

	public int getCommunityId() {
		return getGroupId();
	}

	/**
	 * Asset Relevance returns a 100
	 */
	public int getRelevance() {
		return 100;
	}

	public String getStateStr() {
		return getState() != null ? SDOUtility.getStateDisplayName(getState())
				: ""; //$NON-NLS-1$
	}

	public IArtifact[] getArtifacts() {
		// An empty array is returned but not cached when the manifest has no artifact details.
		if (getInternalArtifacts() == null) {
			ManifestAccessor acc = getManifestAccessor();
			ArtifactDetails artifactDetails = acc.getArtifactDetails();
			if (artifactDetails == null) {
				return new IArtifact[0];
			}
			IArtifact[] artifactArray = new IArtifact[artifactDetails
					.getArtifactDetails().size()];
			int idx = 0;
			for (Iterator<ArtifactDetail> iter = artifactDetails
					.getArtifactDetails().iterator(); iter.hasNext();) {
				artifactArray[idx++] = new RAMArtifact(this, iter.next());
			}
			artifacts = new SoftReference<IArtifact[]>(artifactArray);
		}
		return getInternalArtifacts();
	}

	/**
	 * Returns the artifact specified by the path and name
	 * 
	 * @param path
	 *            The path of the artifact
	 * @param name
	 *            The name of the artifact
	 * @return IArtifact Returns the artifact for the path and name
	 */
	public IArtifact getArtifact(String path, String name) {

		IArtifact[] artifactArray = getInternalArtifacts();

		// only if artifacts have not been loaded into memory already
		if (artifactArray == null) {
			ManifestAccessor acc = getManifestAccessor();
			ArtifactDetails artifactDetails = acc.getArtifactDetails();
			if (artifactDetails == null) {
				return null;
			}

			// Normalises the path to a leading slash: "" becomes "/", and "docs" becomes "/docs".
			if (path.length() == 0) {
				path = "/"; //$NON-NLS-1$
			} else if (path.charAt(0) != '/') {
				path = "/".concat(path); //$NON-NLS-1$
			}
			String artifactPath;
			String artifactName;
			List details = artifactDetails.getArtifactDetails();
			// Scans the manifest directly without caching the artifact array. Path and name must
			// both match, with null-tolerant equality.
			for (Iterator itr = details.iterator(); itr.hasNext();) {
				ArtifactDetail detail = (ArtifactDetail) itr.next();
				artifactPath = detail.getPath();
				artifactName = detail.getName();
				if (UtilitiesCommon.objectsEqual(artifactPath, path)
						&& UtilitiesCommon.objectsEqual(artifactName, name)) {
					return new RAMArtifact(this, detail);
				}

			}
		} else {
			// Same path normalisation as above, then a match against the cached wrappers.
			if (artifactArray.length > 0) {
				if (path.length() == 0) {
					path = "/"; //$NON-NLS-1$
				} else if (path.charAt(0) != '/') {
					path = "/".concat(path); //$NON-NLS-1$
				}
				for (int i = 0; i < artifactArray.length; i++) {
					IArtifact detail = artifactArray[i];
					if (UtilitiesCommon
							.objectsEqual(detail.getPath(), path)
							&& UtilitiesCommon.objectsEqual(
									detail.getName(), name)) {
						return detail;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Each call builds new wrappers bound to the given builder. Nothing is cached.
	 */
	public IArtifactUpdatable[] getArtifacts(ManifestBuilder bldr) {
		ArtifactDetails artifactDetails = bldr.getArtifactDetails();
		if (artifactDetails == null) {
			return new IArtifactUpdatable[0];
		}
		IArtifactUpdatable[] result = new IArtifactUpdatable[artifactDetails
				.getArtifactDetails().size()];
		int idx = 0;
		for (Iterator iter = artifactDetails.getArtifactDetails().iterator(); iter
				.hasNext();) {
			result[idx++] = new RAMArtifactUpdatable(this,
					(ArtifactDetail) iter.next(), bldr);
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, which compares only assetDBId. For example, DB id 5 hashes to
		// 155.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * assetDBId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final RAMAsset other = (RAMAsset) obj;
		if (assetDBId == other.assetDBId)
			return true;
		return false;
	}

	public double getAvgRating() {
		IRepositoryAccess.AssetRating rating = IRepositoryAccess.FACTORY
				.getInstance().getAssetRating(getDbId());
		// 0.0 when the repository has no rating for the asset.
		if(rating != null)
			return rating.getRating();
		return 0.0;
	}

	public int getStateId() {
		return getState() != null ? getState().getId() : -1;
	}

	public ManagementStyle getManagementStyle() {
		return getAssetSDO().getManagementStyle();
	}

	public int getRevisionCount() {
		return getAssetSDO().getRevisionCount();
	}

	public void loadAssetInformationFields() {
		// do nothing RAM has a different model
	}

	public boolean isSubmissionPending() {
		if (getAssetSDO().getPending() == AssetPendingStatus.PENDING_LITERAL) {
			return true;
		}
		return false;
	}

	public AssetIdentification getMainAssetIdentification() {
		if (mainAssetIdentification == null) {
			// A non-submission asset is its own main asset. A submission copy finds its main asset
			// by the negated DB id, e.g. 42 becomes -42.
			if (!isSubmissionAsset()) {
				return mainAssetIdentification = getAssetIdentification();
			}
			try {
				return mainAssetIdentification = AssetManager.getInstance()
						.getAssetIdentification(-assetDBId);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				// return dummy identification
				return mainAssetIdentification = new AssetIdentification(
						"deleted", "deleted", false, null); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return mainAssetIdentification;
	}

	public AssetIdentification getSubmissionAssetIndentification() {
		if (submissionAssetIdentification == null) {
			if (isSubmissionAsset()) {
				return submissionAssetIdentification = getAssetIdentification();
			}
			// A pending asset finds its submission copy by the negated DB id.
			if (isSubmissionPending()) {
				try {
					return submissionAssetIdentification = AssetManager
							.getInstance().getAssetIdentification(-assetDBId);
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					// return dummy identification
					return submissionAssetIdentification = new AssetIdentification(
							"deleted", "deleted", false, null); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			// return null, to let client know that there are no submission
			// assets
			return null;
		}
		return submissionAssetIdentification;
	}

	public AssetIdentification getAssetIdentification() {
		if (thisIdentification == null) {
			try {
				primGetAssetSDO();
				return thisIdentification = new AssetIdentification(getId(),
						getVersion(), isSubmissionAsset(), null);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				return thisIdentification = new AssetIdentification("deleted", //$NON-NLS-1$
						"deleted", false, null); //$NON-NLS-1$
			}
		}
		return thisIdentification;
	}

	public boolean isSubmissionAsset() {
		if (getAssetSDO().getPending() == AssetPendingStatus.PENDING_COPY_LITERAL) {
			return true;
		}
		return false;
	}

	/**
	 * @return the jazzStateId
	 */
	public String getJazzStateId() {
		if (stateWorkflowIds == null) {
			getWorkflowId();
		}
		// Index 1 holds the state id and index 0 the workflow id, both filled by getWorkflowId.
		return stateWorkflowIds[1];
	}

	/**
	 * @return the Workflow id
	 */
	public String getWorkflowId() {
		if (stateWorkflowIds == null) {
			// get the state information
			State state = getAssetSDO().getState();
			// A null workflow id is passed on when the asset has no state.
			stateWorkflowIds = LifecycleUtilities
					.getWorkflowAndStateId(state != null ? state.getWorkflowId()
							: null);
		}
		return stateWorkflowIds[0];
	}

	/**
	 * Returns the path portion of the RESTful URI.
	 * 
	 * @return the path portion of the RESTful URI.
	 */
	public String getResourceURI() {
		if (resourceURI == null) {
			// Builds "/oslc/assets/<encoded id>/<encoded version>", with "?submission=true" added
			// for submission copies. The result is cached for the life of the object.
			StringBuilder sb = new StringBuilder();
			sb.append('/'); //$NON-NLS-1$
			sb.append("oslc"); //$NON-NLS-1$
			sb.append('/'); //$NON-NLS-1$
			sb.append("assets"); //$NON-NLS-1$
			sb.append('/'); // $NON-NLS-1$
			sb.append(RAMURLEncoder.encode(getId()));
			sb.append('/'); // $NON-NLS-1$
			sb.append(RAMURLEncoder.encode(getVersion()));
			if (isSubmissionAsset()) {
				sb.append("?submission=true"); //$NON-NLS-1$
			}
			resourceURI = sb.toString();
		}
		return resourceURI;
	}

	/**
	 * Builds the Search Owner information
	 * 
	 * @return SearchOwnerInformation SO containing all owners info for this asset
	 */
	public SearchOwnerInformationSO[] getSearchOwnerInformation() {
		if (searchOwners == null) {
			IUserInformation[] owners2 = getOwners();
			// One entry per owner, in the same order as getOwners(). The array is cached after the
			// first call.
			searchOwners = new SearchOwnerInformationSO[owners2.length];
			IUserInformation ui;
			for (int i = 0; i < owners2.length; i++) {
				ui = owners2[i];
				searchOwners[i] = new SearchOwnerInformationSO(ui.getName(),
						ui.getEmail(), ui.getUid());
			}
		}
		return searchOwners;
	}
}
