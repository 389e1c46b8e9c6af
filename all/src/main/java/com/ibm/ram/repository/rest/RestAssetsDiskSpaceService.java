/*
 * Totals the stored folder size of every asset matched by a search and groups those totals by
 * community, type or state, returning one JSON entry per group. doGet runs the query from the
 * "query" parameter and walks the result list once, building a FacetCounts per group string in a
 * map. getSortedHashtableByValue then orders the groups by descending size. Each group is copied
 * into an AssetDiskSpace that also carries the overall total and a search link back to that group.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.jaxb.AssetDiskSpace;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestContext.SerializationFormat;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class RestAssetsDiskSpaceService extends AbstractRestAssetsService
{
    protected static Logger LOGGER = Logger.getLogger( RestAttributesService.class );

    /**
     * Allowed values of the "groupby" parameter; valueOf matches these constant names
     * case-sensitively.
     */
    private enum queryCondition {community,
        type,
        state;

        /**
         * Strips every space before the lookup, so " state " maps to state. An unknown name makes
         * valueOf throw IllegalArgumentException, and a null name throws NullPointerException;
         * doGet wraps either in a RAMRestException.
         */
        public static queryCondition getCondition(String s){
            return queryCondition.valueOf(s.replace(" ", ""));
        }
    }

    public RestAssetsDiskSpaceService(RestContext context, Request req)
    {
        super(context, req);
    }

    public Response doGet() throws RAMRestException
    {
        try
        {
            Response response = new Response(getContext());
            IUser user = RestUtils.getIUser(getContext().getUser());

            String groupby = getParameterValue("groupby");

            // Maps each group string to its running size, asset count and largest single folder.
            Map<String, FacetCounts> utilityMap = new HashMap<String, FacetCounts>();
            // Sums every matched asset, including those whose group string is null, so it can
            // exceed the sum of all series values.
            long totalDiskSpace = 0;
            // Facet name written into each result link; the chosen switch branch sets it.
            String facet = "";
            long folderSize = 0;

            String query = getParameterValue("query");

            // An empty or missing query becomes the wildcard "*", so the search is never run with
            // no query text.
            if (UtilitiesCommon.isEmptyString(query))
            {
                // No query specified
                query = "*";
            }

            QueryBuilder qb = new QueryBuilder(user);
            qb.addQuery(new BasicQuery(query));

            // The search runs through a QueryBuilder built for the requesting user.
            List<AbstractSearchAsset> asList = AssetManager.getInstance().searchAssets(qb).getAssetList();

            // The three branches differ only in which group string they read and which facet name
            // they set.
            switch (queryCondition.getCondition(groupby))
            {
                case community:
                    for (int i = 0; i < asList.size(); i++)
                    {
                        AbstractSearchAsset abstractAsset = asList.get(i);
                        folderSize = abstractAsset.getPersistFolderSize();
                        totalDiskSpace += folderSize;

                        // An asset with no group string still counts toward totalDiskSpace but
                        // gets no bucket.
                        if (abstractAsset.getGroupStr() != null)
                        {
                            // The first asset of a group creates its FacetCounts and later ones
                            // add to it; sizes 5 then 8 in one group give facetSize 13, count 2,
                            // max 8.
                            if (utilityMap.containsKey(abstractAsset.getGroupStr()))
                            {
                                utilityMap.get(abstractAsset.getGroupStr()).increment(folderSize);
                            }
                            else
                            {
                                utilityMap.put(abstractAsset.getGroupStr(), new FacetCounts(folderSize));
                            }
                        }
                    }
                    facet = "fGroup";
                    break;
                case type:
                    for (int i = 0; i < asList.size(); i++)
                    {
                        AbstractSearchAsset abstractAsset = asList.get(i);
                        folderSize = abstractAsset.getPersistFolderSize();
                        totalDiskSpace += folderSize;

                        if (abstractAsset.getTypeStr() != null)
                        {
                            if (utilityMap.containsKey(abstractAsset.getTypeStr()))
                            {
                                utilityMap.get(abstractAsset.getTypeStr()).increment(folderSize);
                            }
                            else
                            {
                                utilityMap.put(abstractAsset.getTypeStr(), new FacetCounts(folderSize));
                            }
                        }
                    }
                    facet = "fType";
                    break;
                case state:
                    for (int i = 0; i < asList.size(); i++)
                    {
                        AbstractSearchAsset abstractAsset = asList.get(i);
                        folderSize = abstractAsset.getPersistFolderSize();
                        totalDiskSpace += folderSize;

                        if (abstractAsset.getStateStr() != null)
                        {
                            if (utilityMap.containsKey(abstractAsset.getStateStr()))
                            {
                                utilityMap.get(abstractAsset.getStateStr()).increment(folderSize);
                            }
                            else
                            {
                                utilityMap.put(abstractAsset.getStateStr(), new FacetCounts(folderSize));
                            }
                        }
                    }
                    facet = "fState";
                    break;
            }

            // sort the facets by their disk space in descending order.
            @SuppressWarnings("unchecked")
            Map.Entry<String, FacetCounts> msa[] = getSortedHashtableByValue(utilityMap);

            // build up the AssetDiskSpace objec to return
            AssetDiskSpace add[] = new AssetDiskSpace[msa.length];
            // Each entry repeats the same overall total next to its own series value; for example,
            // series 13 with total 52 is a quarter of the space.
            for (int i = 0; i < add.length; i++)
            {
                add[i] = new AssetDiskSpace();
                add[i].setTotal(totalDiskSpace );
                FacetCounts diskSize = msa[i].getValue();
                add[i].setSeries(diskSize.facetSize);
                add[i].setCount(diskSize.count);
                add[i].setMaxSize(diskSize.max);
                add[i].setText(msa[i].getKey());
                StringBuilder link = new StringBuilder();
                // Builds a relative search link. Its "a" parameter is the facet name and the
                // converted group value joined by an encoded comma (%2C), and its "n" parameter
                // carries the URL-encoded original query.
                link.append("search/index.faces?").append("a=");
                link.append(facet).append("%2C").append(FacetConverter.convertFacetValue(msa[i].getKey()));
                link.append("&n=1txt%2C").append(RAMURLEncoder.encode(query));
                add[i].setLink(link.toString());
            }

            // The sizes were already copied into the AssetDiskSpace array as plain numbers, so
            // clearing the map does not change the result.
            utilityMap.clear();

            response.setValue(add);
            // disable requested serialization format and force JSON
            response.setSerializationFormat(SerializationFormat.JSON);
            return response;
        }
        catch (Exception e)
        {
            throw new RAMRestException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Returns the map entries as an array ordered by facetSize, largest first; the map itself is
     * left unchanged.
     */
    private Map.Entry<String, FacetCounts>[] getSortedHashtableByValue(Map<String, FacetCounts> h)
    {
        Set<Map.Entry<String, FacetCounts>> set = h.entrySet();
        @SuppressWarnings("unchecked")
        Map.Entry<String, FacetCounts>[] entries = set.toArray(new Map.Entry[set.size()]);

        Arrays.sort(entries, new Comparator<Map.Entry<String, FacetCounts>>()
        {
            public int compare(Map.Entry<String, FacetCounts> e1, Map.Entry<String, FacetCounts> e2)
            {
                // Comparing e2 against e1 gives descending order, so sizes 10, 30, 20 sort to 30,
                // 20, 10. Equal sizes return 0, and Arrays.sort on objects is stable, so ties keep
                // the map's iteration order, which HashMap does not define.
                return e2.getValue().facetSize < e1.getValue().facetSize ? -1 : (e2.getValue().facetSize == e1.getValue().facetSize ? 0 : 1);
            }
        });

        return entries;
    }

    /**
     * Running totals for one group: combined folder size, number of assets and largest single
     * folder size.
     */
    private static class FacetCounts
    {
        long facetSize;
        long count;
        long max;

        /**
         * Starts a group from its first asset, so count begins at 1 and max equals that asset's
         * size.
         */
        FacetCounts(long diskSpace)
        {
            max = diskSpace;
            facetSize = diskSpace;
            count = 1;
        }

        /**
         * Adds one more asset to the group: the size and count always grow, while max only rises.
         */
        void increment(long diskSpace)
        {
            facetSize += diskSpace;
            count++;
            max = Math.max(max, diskSpace);
        }
    }
}
