package com.ibm.ram.applet.visualbrowse.model;

import com.ibm.ram.applet.visualbrowse.util.FilterUtilities;
import com.ibm.ram.common.data.SearchFilterItem;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.SearchAssetInformationSO;
import com.ibm.ram.internal.common.util.SearchUtil;

import javax.swing.tree.TreePath;

/**
 * A filter of the search: a facet item (type, community, state, tag, category ...) or a text query
 * (the assets of a user, the assets related to an asset), with the text it is shown with.
 */
public class FilterSelection {

	private static final String OWNER_FIELD = "owner"; //$NON-NLS-1$

	private final String displayName;

	private final FacetSelectionSO facetSelection;

	private final String textQuery;

	private FilterSelection(String displayName, FacetSelectionSO facetSelection, String textQuery) {
		this.displayName = displayName;
		this.facetSelection = facetSelection;
		this.textQuery = textQuery;
	}

	/**
	 * @return the filter of an item of a facet
	 */
	public static FilterSelection getTypeFilter(SearchFilterItem facet) {
		return new FilterSelection(facet.getDisplayName(), new FacetSelectionSO(facet.getFilterName(), facet.getItemName()), ""); //$NON-NLS-1$
	}

	/**
	 * @param item
	 *            the category facet and its item
	 * @param treePath
	 *            the path of the category in the category tree
	 * @return the filter of a category
	 */
	public static FilterSelection getCategoryFilter(SearchFilterItem item, TreePath treePath) {
		return new FilterSelection(item.getDisplayName(), new FacetSelectionSO(item.getFilterName(), item.getItemName()), ""); //$NON-NLS-1$
	}

	/**
	 * @return the filter of the assets a user owns
	 */
	public static FilterSelection getUserFilter(UserInformation user) {
		return new FilterSelection(user.getName(), null, SearchUtil.getExactFieldQuery(OWNER_FIELD, user.getUid()));
	}

	/**
	 * @param newAssetIndexKeyCompatible
	 *            whether the server indexes assets under the key of newer servers
	 * @return the filter of the assets an asset is related to
	 */
	public static FilterSelection getAssetFilter(SearchAssetInformationSO info, boolean newAssetIndexKeyCompatible) {
		return new FilterSelection(info.getName(), null, FilterUtilities.getAssetFilterTextQuery(info, newAssetIndexKeyCompatible));
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the facet item, <code>null</code> for a text query
	 */
	public FacetSelectionSO getFacetSelection() {
		return facetSelection;
	}

	/**
	 * @return the text query, empty for a facet item
	 */
	public String getTextQuery() {
		return textQuery;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FilterSelection)) {
			return false;
		}
		FilterSelection other = (FilterSelection) obj;
		return textQuery.equals(other.textQuery)
				&& (facetSelection == null ? other.facetSelection == null : facetSelection.equals(other.facetSelection));
	}

	@Override
	public int hashCode() {
		return textQuery.hashCode() * 31 + (facetSelection == null ? 0 : facetSelection.hashCode());
	}

	@Override
	public String toString() {
		return displayName;
	}
}
