/*
 * Checks whether deleting this asset version would leave another asset's range relationship with
 * no version to point at. test() finds the versions just older and just newer than this one among
 * the asset's versions. It then walks this asset's reverse range relationships and loads each
 * related asset once through a per-call cache. For each, it looks up the matching forward
 * relationship and asks whether a neighbouring version still falls inside its range. Each
 * unsatisfied range adds a severity-2 detail and makes the overall return code 2 instead of 0.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.common.data.RelationshipRange;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.security.IUser;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class RelationshipConstraintPolicy extends AssetPolicy {

	/**
	 * Identifier returned by getID.
	 */
	private static final String RAM_RELATIONSHIP_CONSTRAINT_POLICY = "RAM_RELATIONSHIP_CONSTRAINT_POLICY";

	private PolicyGovernor governor;

	public RelationshipConstraintPolicy(PolicyGovernor governor) {
		super();
		this.governor = governor;
	}

	@Override
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		// The policy has no configurable parameters, so an empty array is returned.
		return new ConfigurationDetails[0];
	}

	@Override
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_RelationshipConstraintPolicy", locale);
	}

	@Override
	public String getID() {
		return RAM_RELATIONSHIP_CONSTRAINT_POLICY;
	}

	@Override
	public String getName(Locale locale) {
		return CoreMessages.getString("name_RelationshipConstraintPolicy", locale);
	}

	@Override
	public PolicyGovernor getPolicyGovernor() {
		return governor;
	}

	@Override
	public Result test() {
		Result retVal = new Result(this);
		// get my asset ID, version
		ManifestAccessor ma = getManifestAccessor();

		String guid = ma.getId();
		String version = ma.getVersion();

		IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();

		// Versions are fetched with the permissions of this repository process user, not the
		// caller's.
		IUser u = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
				"ram.repositoryprocess");
		AssetManager am = AssetManager.getInstance();
		AbstractSearchAsset[] versions = am.getAssetVersions(guid, u);
		// figure out my place in the chain of versions
		// versions is sorted newest to oldest

		boolean error = false;
		// lower becomes the next older version and higher the next newer one; each stays null when
		// this version is at that end of the list or is never matched.
		AbstractSearchAsset lower = null, higher = null;
		if (versions != null){
			for (int x = 0; x < versions.length; x++) {
				String wfID = versions[x].getWorkflowId();
				// In the legacy workflow a version is matched only when approved; in any other
				// workflow it is always matched. The neighbours taken below are not filtered this
				// way.
				if (!JAXBLinksUtil.LEGACY_WORKFLOW_ID.equals(wfID)
						|| versions[x].getStateId() == com.ibm.ram.defaultprofile.util.Utilities.ASSET_STATE_APPROVED) {
					int i = Utilities.compareVersions(version, versions[x]
							.getVersion());
					if (i == 0) {
						// Example: versions [3.0, 2.0, 1.0] with version 2.0 matches at x=1,
						// giving higher 3.0 and lower 1.0; version 3.0 matches at x=0, giving only
						// lower 2.0; a single-version list leaves both null.
						if (x > 0 && x < versions.length - 1) {
							lower = versions[x + 1];
							higher = versions[x - 1];
						} else if (x > 0) {
							higher = versions[x - 1];
						} else if (x < versions.length - 1) {
							lower = versions[x + 1];
						}
						break;
					}
				}
			}
		}
		AssetRelationshipManager ac = AssetRelationshipManager.getInstance();
		AssetRelationshipManager.AssetRelationTypesLookup arTypes = ac
				.getLookupTables();
		// loop over relations looking for range relationships (in order to
		// check for dangling ranges)
		Map m = new HashMap();
		for (Iterator i = ma.getRelatedAssets().iterator(); i.hasNext();) {
			RelatedAsset r = (RelatedAsset) i.next();
			// Only reverse range relationships count: each one marks another asset that holds a
			// range relationship pointing at this asset.
			if (RelationshipRangeUtility.isReverseRangeRelationship(r)) {
				IAsset otherAsset = getAssetFromMap(r.getAssetId(), r
						.getAssetVersion(), m, repos);
				// A related asset that cannot be found in the repository is skipped without
				// reporting anything.
				if (otherAsset == null)
					continue;
				// The relationship type as seen from the other asset's end; its name is needed to
				// find the forward relationship on that asset.
				AssetRelationType art = getOtherEnd(r, arTypes);
				if (art == null)
					continue;
				// Looks in the other asset's manifest for its relationship to exactly this guid
				// and version under that type name.
				RelatedAsset relatedAsset = otherAsset.getManifestBuilder(0)
						.getRelatedAsset(guid, version, art.getName());
				if (relatedAsset != null
						&& RelationshipRangeUtility
								.isRangeRelationship(relatedAsset)) {
					RelationshipRange rr = RelationshipRangeUtility
							.getRange(relatedAsset);
					// the range must still be satisfied by a neighbouring version
					if (rr.isHighestVersionRangeRelationship()) {
						if (lower != null
								&& RelationshipRangeUtility.isVersionInRange(rr,
										lower.getVersion()))
							continue;

						error = true;
						String message = "{0} [{1}] has a range relationship to this asset. Please remove the range relationship before deleting the asset.";
						message = MessageFormat.format(message, otherAsset
								.getName(), otherAsset.getVersion());
						// Adds one detail per failing relationship and keeps looping, so every
						// failing relationship is listed rather than just the first.
						retVal.addDetail(new ResultDetail(
								2,
								message));
					} else if (rr.isAllVersionsRangeRelationship()) {
						// For an all-versions range, either neighbour lying inside the range is
						// enough to pass.
						boolean lowerInRR = false;
						if (lower != null)
							lowerInRR = RelationshipRangeUtility.isVersionInRange(
									rr, lower.getVersion());
						boolean higherInRR = false;
						if (higher != null)
							higherInRR = RelationshipRangeUtility.isVersionInRange(
									rr, higher.getVersion());
						if (lowerInRR || higherInRR)
							continue;

						error = true;
						String message = "{0} [{1}] has a range relationship to this asset. Please remove the range relationship before deleting the asset.";
						message = MessageFormat.format(message, otherAsset
								.getName(), otherAsset.getVersion());
						retVal.addDetail(new ResultDetail(
								2,
								message));
					}
				}
			}
		}
		// The return code is 0 when no relationship failed and 2 otherwise, matching the severity
		// of the details.
		if (!error) {
			retVal.setReturnCode(0);
			String message = "Asset complies with the Relationship Constraint policy";
			message = MessageFormat.format(message, guid, version);
			retVal.setMessage(message);
		} else {
			retVal.setReturnCode(2);
			String message = "Asset fails to comply with the Relationship Constraint policy";
			retVal.setMessage(message);
		}
		return retVal;
	}

	/**
	 * Resolves the relationship's type name through the lookup table and returns the opposite end
	 * of that type, or null when the name is unknown.
	 */
	private AssetRelationType getOtherEnd(RelatedAsset r,
			AssetRelationshipManager.AssetRelationTypesLookup arTypes) {
		AssetRelationType art = arTypes.getFromName(r.getRelationshipType());
		if (art != null)
			return art.getOtherEnd();
		return null;
	}

	/**
	 * Fetches the data root for the external id and version and wraps its first Asset_sdo;
	 * AssetNotFoundException propagates to the caller.
	 */
	private IAsset getAsset(String id, String version, IRepositoryAccess repos)
			throws IRepositoryAccess.AssetNotFoundException {
		RAMDataRoot asset = repos.getAssetForExternalId(id, version);
		Asset_sdo a = (Asset_sdo) asset.getAssets().get(0);
		return new RAMAsset(a);
	}

	/**
	 * On a cache miss the asset is loaded and stored. A not-found asset is returned as null and is
	 * not stored, so a later call with the same key tries the repository again.
	 */
	private IAsset getAssetFromMap(String id, String version, Map m,
			IRepositoryAccess repos) {
		AssetKey ak = new AssetKey(id, version);
		IAsset ia = (IAsset) m.get(ak);
		if (ia == null) {
			try {
				ia = getAsset(ak.guid, ak.version, repos);
				m.put(ak, ia);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
			}
		}
		return ia;
	}

	/**
	 * Cache key whose equality and hash depend only on guid and version; both must be non-null for
	 * hashCode and equals to work.
	 */
	private static class AssetKey {

		private final String guid, version;

		public AssetKey(String guid, String version) {
			this.guid = guid;
			this.version = version;
		}

		public int hashCode() {
			return guid.hashCode() * 31 + version.hashCode();
		}

		public boolean equals(Object obj) {
			// super.equals is identity, so the same instance matches at once before the field
			// comparison.
			if (super.equals(obj))
				return true;
			AssetKey ak = (AssetKey) obj;
			if (guid.equals(ak.guid) && version.equals(ak.version))
				return true;
			return false;
		}

	}

}
