/*
 * Supplies a community statistics page with the asset count, usage and subscription totals, and
 * lists of up to ten most used, best rated and most viewed assets. Metric figures come from
 * RepositoryMetricsManager for the group returned by getRAMGroup, and the rated list comes from an
 * asset search filtered to the community. The totals and each list are computed once per bean and
 * cached in fields.
 */
package pagecode.community;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.metrics.MetricResults;
import com.ibm.ram.repository.metrics.MetricsQueryBuilder;
import com.ibm.ram.repository.metrics.RepositoryMetricsManager;
import com.ibm.ram.repository.search.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CommunityStatistics extends CommunityProfileBase {

    private static final int MAX_COLLAPSED = 8;

    /**
     * Shared by getUsageCount and getSubscriptionsCount, so whichever is called first loads the
     * totals for both.
     */
    private MetricResults communityTotals;

    private List topTenUsed = null;

    private List topTenRated = null;

    private List topTenViewed = null;

    public int getMaxCollapsed() {
        return MAX_COLLAPSED;
    }

    /**
     * Not cached: each call asks the metrics manager again.
     */
    public int getNumberOfAssets() {
        return RepositoryMetricsManager.getInstance().getNumberOfAssets(
                getRAMUser(), getRAMGroup().getName());
    }

    /**
     * DEFAULT_DATE_RAGE is inherited and sets the date range over which the totals and top lists
     * are counted.
     */
    public long getUsageCount() {
        if (communityTotals == null) {
            communityTotals = RepositoryMetricsManager.getInstance()
                    .getCommunityTotals(getRAMGroup().getId());
        }
        return communityTotals.getTotal(RepositoryMetricsManager.SortCategory.ASSET_USAGE,
                DEFAULT_DATE_RAGE);
    }

    public long getSubscriptionsCount() {
        if (communityTotals == null) {
            communityTotals = RepositoryMetricsManager.getInstance()
                    .getCommunityTotals(getRAMGroup().getId());
        }
        return communityTotals.getTotal(RepositoryMetricsManager.SortCategory.SUBSCRIPTIONS,
                DEFAULT_DATE_RAGE);
    }

    /**
     * Takes the metric results in the order returned and keeps at most ten, stopping at the first
     * asset whose usage total is zero. For usage counts 5, 3, 0, 2 the list holds two entries.
     */
    public List getTopTenUsed() {
        if (topTenUsed == null) {
            // Get top used assets for the default date range
            MetricsQueryBuilder query = new MetricsQueryBuilder();
            query.setSortCategory(RepositoryMetricsManager.SortCategory.ASSET_USAGE);
            query.setSortRange(DEFAULT_DATE_RAGE);
            query.setCommunity(getRAMGroup().getName());

            List allList = RepositoryMetricsManager.getInstance().getMetrics(query).getAssets();
            List topTen = new ArrayList();
            Iterator it = allList.iterator();
            for (int i = 0; it.hasNext() && i < 10; i++) {
                MetricResults.AssetInformation asset = (MetricResults.AssetInformation) it.next();
                if (asset.getAssetUsageCountTotal() == 0) {
                    break;
                }
                topTen.add(asset);
            }
            topTenUsed = topTen;
        }
        return topTenUsed;
    }

    public int getTopTenUsedSize() {
        return getTopTenUsed().size();
    }

    /**
     * Searches in descending _rating_ order within the community's fGroup facet and fRate facet 1,
     * keeping the first ten hits. An invalid query is logged and yields an empty list that is not
     * cached, so the search runs again on the next call.
     */
    public List getTopTenRated() {
        if (topTenRated == null) {
            QueryBuilder query = new QueryBuilder(getRAMUser());
            query.setSortDecending();
            query.setSort("_rating_"); //$NON-NLS-1$
            List facets = new ArrayList();
            facets.add(new FacetSelection("fGroup", FacetConverter.convertFacetValue(getCommunity() //$NON-NLS-1$
                    .getName())));
            facets.add(new FacetSelection("fRate", "1")); //$NON-NLS-1$ //$NON-NLS-2$
            query.setFacetSelections(facets);
            SearchResults results;
            try {
                results = AssetManager.getInstance().searchAssets(query);
            } catch (InvalidQueryException e) {
                logger.warn("Invalid query", e);
                return Collections.emptyList();
            }
            List<AbstractSearchAsset> assets = Arrays.asList(results.getAssets());

            if (assets.size() <= 10) {
                topTenRated = assets;
            } else {
                // subList is a view over the array-backed list, so the cached list has a fixed
                // size.
                topTenRated = assets.subList(0, 10);
            }
        }
        return topTenRated;
    }

    public int getTopTenRatedSize() {
        return getTopTenRated().size();
    }

    /**
     * Uses the same cut-off rule as getTopTenUsed but on browse counts, so the first asset with
     * zero views ends the list.
     */
    public List getTopTenViewed() {
        if (topTenViewed == null) {
            // Get top viewed assets for the default date range
            MetricsQueryBuilder query = new MetricsQueryBuilder();
            query.setSortCategory(RepositoryMetricsManager.SortCategory.ASSET_BROWSE);
            query.setSortRange(DEFAULT_DATE_RAGE);
            query.setCommunity(getRAMGroup().getName());

            List allList = RepositoryMetricsManager.getInstance().getMetrics(query).getAssets();
            List topTen = new ArrayList();
            Iterator it = allList.iterator();
            for (int i = 0; it.hasNext() && i < 10; i++) {
                MetricResults.AssetInformation asset = (MetricResults.AssetInformation) it.next();
                if (asset.getAssetBrowseCount() == 0) {
                    break;
                }
                topTen.add(asset);
            }
            topTenViewed = topTen;
        }
        return topTenViewed;
    }

    public int getTopTenViewedSize() {
        return getTopTenViewed().size();
    }

    /**
     * Encodes the name with convertFacetName, whereas the facet selections here and in the base
     * class encode it with convertFacetValue.
     */
    public String getEncodedCommName() {
        return FacetConverter.convertFacetName(getRAMGroup().getName());
    }

}
