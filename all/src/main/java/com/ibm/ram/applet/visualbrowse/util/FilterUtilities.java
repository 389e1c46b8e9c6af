package com.ibm.ram.applet.visualbrowse.util;

import com.ibm.ram.applet.visualbrowse.sprite.InOutRelationType;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.common.data.SearchAssetInformationSO;
import com.ibm.ram.internal.common.data.SearchRelationshipInformationSO;
import com.ibm.ram.internal.common.util.SearchUtil;

import java.text.NumberFormat;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The text of filters: counts, and the queries of the assets an asset is related to.
 */
public class FilterUtilities {

	private static final String OR = " OR "; //$NON-NLS-1$

	/**
	 * @return the count as shown beside a facet item, e.g. "1,234"
	 */
	public static String getFilterCountSting(int count) {
		return NumberFormat.getIntegerInstance().format(count);
	}

	/**
	 * @param newAssetIndexKeyCompatible
	 *            whether the server indexes assets under their unique asset id; older servers
	 *            only under their GUID and version
	 * @return the query of one asset version
	 */
	public static String getAssetQuery(AssetIdentification id, boolean newAssetIndexKeyCompatible) {
		if (newAssetIndexKeyCompatible) {
			return SearchUtil.getUniqueAssetQuery(id);
		}
		return new StringBuilder("(").append(SearchUtil.getExactFieldQuery("_guid_", id.getGUID())).append(" AND ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(SearchUtil.getExactFieldQuery("_version_", id.getVersion())).append(')').toString(); //$NON-NLS-1$
	}

	/**
	 * @return the query of the assets the asset is related to, empty if it has no relationships
	 */
	public static String getAssetFilterTextQuery(SearchAssetInformationSO asset, boolean newAssetIndexKeyCompatible) {
		Set<AssetIdentification> related = new LinkedHashSet<AssetIdentification>();
		for (SearchRelationshipInformationSO rel : asset.getRelationshipInformation()) {
			related.add(new AssetIdentification(rel.getRelatedAssetId(), rel.getRelatedAssetVersion()));
		}
		return join(related, newAssetIndexKeyCompatible);
	}

	/**
	 * @param relationSet
	 *            the relationship types to follow, seen from the asset
	 * @param visitedAssets
	 *            the assets the walk reached before, which are on the canvas already
	 * @param currentType
	 *            the direction the asset was reached in, 0 for the start of the walk
	 * @return the query of the assets not reached before that the asset is related to by one of
	 *         the types, empty if there are none
	 */
	public static String getAssetFilterTextQuery(SearchAssetInformationSO asset, boolean newAssetIndexKeyCompatible,
			Set<InOutRelationType> relationSet, Set<AssetIdentification> visitedAssets, int currentType) {
		Set<AssetIdentification> related = new LinkedHashSet<AssetIdentification>();
		for (SearchRelationshipInformationSO rel : asset.getRelationshipInformation()) {
			AssetIdentification id = new AssetIdentification(rel.getRelatedAssetId(), rel.getRelatedAssetVersion());
			if (!visitedAssets.contains(id)
					&& (relationSet.contains(new InOutRelationType(rel.getRelationshipType(), rel.getDisplayRelationshipType(), InOutRelationType.OUTGOING)) || relationSet
							.contains(new InOutRelationType(rel.getReverseRelationshipType(), rel.getDisplayReverseRelationshipType(),
									InOutRelationType.INCOMING)))) {
				related.add(id);
			}
		}
		return join(related, newAssetIndexKeyCompatible);
	}

	private static String join(Set<AssetIdentification> ids, boolean newAssetIndexKeyCompatible) {
		StringBuilder query = new StringBuilder();
		for (AssetIdentification id : ids) {
			if (query.length() > 0) {
				query.append(OR);
			}
			query.append(getAssetQuery(id, newAssetIndexKeyCompatible));
		}
		return query.toString();
	}
}
