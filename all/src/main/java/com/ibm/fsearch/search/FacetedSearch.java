/*
 * Runs faceted searches over an on-disk Lucene index and computes per-facet item counts for the
 * matches. A caller's text queries, facet selections and extra QueryList constraints are combined
 * by buildDenormalizedQuery into one BooleanQuery. getMatchingDocsWithFilter runs that query,
 * wrapped in a CustomScoreQuery over the configured scoring fields, and pages the Hits into a
 * result list. getFacetCountsWithText marks the matching documents in a BitSet, Intersector turns
 * that set into counts, and orderFacets arranges the counts for display. Searches without a
 * filtered searcher go through the synchronized openIndex, which opens a read-only reader lazily,
 * reopens it on a timer or when forced, and keeps the previous reader and searcher open for one
 * more generation.
 */
package com.ibm.fsearch.search;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.AbstractIndexConfig;
import com.ibm.fsearch.config.FacetData;
import com.ibm.fsearch.config.IndexConfig;
import com.ibm.fsearch.index.DocList;
import com.ibm.fsearch.index.DocListImpl;
import com.ibm.fsearch.util.FacetComparators;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.fsearch.assets.IndexConfigImpl;
import com.ibm.ram.repository.fsearch.util.FullWidthFilter;
import com.ibm.ram.repository.fsearch.util.RAMAnalyzer;
import com.ibm.ram.repository.fsearch.util.RAMMultiFieldQueryParser;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.function.CustomScoreQuery;
import org.apache.lucene.search.function.FieldScoreQuery;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Each instance serves one IndexType and owns its own reader and searcher pair. Instances share
 * only the static fuzzy-search flag and Lucene's global clause limit, which the constructor sets.
 */
public class FacetedSearch {

    /**
     * Passed through to ResultList so paged results know which kind of index they came from; the
     * search logic here does not branch on it.
     */
    public static enum IndexType {
        ASSET,
        ARTIFACT,
        METRIC,
        FORUM
    }

    /**
     * Read once at class initialization. The configured value is in seconds and is converted to
     * milliseconds, so a setting of 30 gives 30000. openIndex compares the time since
     * lastIndexOpen against this value.
     */
    public static final int INDEX_OPEN_INTERVAL = ((Integer) ConfigurationManager.getInstance().getNumberProperty("com.ibm.ram.index.reader.open.interval")).intValue() * 1000;

    /**
     * Counts retries, not total tries. The searchWithClosedIndexProtection methods start at
     * attempts 0 and rethrow only when a failure happens with attempts already at 3, so a query
     * runs at most four times.
     */
    public static final int RETRY_ATTEMPTS_ON_SEARCH_ERROR = 3;

    /**
     * Used both by the multi-field text parser and for parsing fRelatedAssets facets. It defaults
     * to a RAMAnalyzer built from the facet data, and setAnalyzer can replace it only with a
     * non-null value.
     */
    private Analyzer analyzer = null;

    private IndexType indexType;

    private Logger logger = Logger.getLogger(FacetedSearch.class);

    /**
     * Holds the reader and searcher generation displaced by the latest reopen or directory change.
     * It stays open so Hits and result lists that still point at it keep working, and it is closed
     * only when the next generation displaces the current one.
     */
    private IndexSearcher oldIndexSearcher;
	private IndexSearcher indexSearcher;
    /**
     * The current reader. It is null until the first openIndex call, and again after
     * setSearchReferenceData moves to a different directory, which makes the next openIndex open
     * from scratch.
     */
    private IndexReader indexReader;
    private IndexReader oldIndexReader;
    private FacetData facetData;
    private Map<String, List> facetMap;
    private IndexConfig indexConfig;
    private File indexDir;

    private static Boolean fuzzySearchEnabled = null;

    /**
     * Last time in milliseconds that we opened the index
     */
    private long lastIndexOpen = -1;
    
    /**
     * This variable us used for very next search after index update.
     * We need to force check if the index needs to be reopened so that the search returns latest data.
     * After one forced check, in reset it to false, normal checks can be performed.
     */
    private boolean forceIndexReopenCheck = false;
    
    /**
     * Built lazily, once, by getFieldScoreQueries under FIELD_SCORE_QUERIES_LOCK. It is volatile
     * so that the unlocked null check sees a fully built array.
     */
    private volatile FieldScoreQuery[] fieldScoreQueries = null;
    private final Object FIELD_SCORE_QUERIES_LOCK = new Object();

    /**
     * Pairs a searcher with a Lucene Filter so a caller-supplied restriction applies to every
     * search. Searches through it bypass openIndex and the retry logic, so they run against
     * whatever searcher it was built with.
     */
    public static class FilteredIndexSearcher {

        private IndexSearcher searcher;
        private Filter filter;

        public FilteredIndexSearcher(IndexSearcher searcher, Filter filter) {

            this.searcher = searcher;
            this.filter = filter;

        }

        public Hits search(Query query) throws IOException {

            return searcher.search(query, filter);

        }

        public Hits search(Query query, Sort sort) throws IOException {

            return searcher.search(query, filter, sort);

        }

    }
    
    /**
     * Holds what is needed to rerun a search later: the base query without the field-score
     * wrapper, the sort, and the optional filtered searcher. getMatchingDocs(QueryData) and
     * getFacetCountsWithText read it back.
     */
    public static class QueryData {

        private Query query;
        private Sort sort;
        private FilteredIndexSearcher filteredIndexSearcher;
        
        public QueryData(Query query, Sort sort, FilteredIndexSearcher filteredIndexSearcher) {
            this.query = query;
            this.sort = sort;
            this.filteredIndexSearcher = filteredIndexSearcher;

        }

        public Query getQuery() {
            return query;
        }
        
        public Sort getSort() {
            return sort;
        }

        public FilteredIndexSearcher getFilteredIndexSearcher() {
            return filteredIndexSearcher;
        }

    }

    /**
     * Hits paired with the reader they should be resolved against, as returned by
     * getMatchingDocs(QueryData).
     */
    public static class InternalResults {

        private IndexReader reader;
        private Hits hits;

        public InternalResults(IndexReader reader, Hits hits) {

            this.reader = reader;
            this.hits = hits;

        }

		public IndexReader getReader() {
            return reader;
        }

        public Hits getHits() {
            return hits;

        }

    }

    /**
     * The clause limit is a static Lucene setting, so constructing any instance raises it to 20000
     * for every BooleanQuery in the JVM. This lets queries with many facet or constraint clauses
     * exceed Lucene's default limit of 1024.
     */
    private FacetedSearch(File indexDir, FacetData facetData, IndexConfig indexConfig, IndexType indexType) {

        this.indexType = indexType;
        this.indexDir = indexDir;
        this.facetData = facetData;
        this.indexConfig = indexConfig;
        BooleanQuery.setMaxClauseCount(20000);

        if (analyzer == null) {
            analyzer = new RAMAnalyzer(facetData);
        }

    }

    public FacetedSearch(FacetedSearchReferenceData searchReference, IndexType indexType) {

        this(searchReference.getIndexDir(), searchReference.getFacetData(), searchReference.getIndexConfig(), indexType);

    }

    public void setAnalyzer(Analyzer newAnalyzer) {

        if (newAnalyzer != null) {
            analyzer = newAnalyzer;
        }

    }

    /**
     * Facet data and index config are replaced on every call. The reader and searcher are retired
     * only when the index directory differs: the previous old pair is closed, the current pair
     * becomes the old pair so outstanding results keep working, and the current fields are nulled
     * so openIndex opens the new directory. The analyzer and the cached field-score queries are
     * kept.
     */
    public void setSearchReferenceData(FacetedSearchReferenceData searchReference) {
        
        if (!indexDir.equals(searchReference.getIndexDir())) {
            indexDir = searchReference.getIndexDir();
            
            if (indexReader != null) {
                try {
                    if (oldIndexReader != null) {
                        oldIndexReader.close();
                    }
                    
                    oldIndexReader = indexReader;
                }
                catch (IOException e) {
                    logger.warn("Error closing IndexReader on index change", e);
                }
            }
            
            // Nulled even when closing the old reader failed, so the next openIndex still opens
            // the new directory.
            indexReader = null;
            
            if (indexSearcher != null) {
                try {
                    if (oldIndexSearcher != null) {
                        oldIndexSearcher.close();
                    }
                    
                    oldIndexSearcher = indexSearcher;
                }
                catch (IOException e) {
                    logger.warn("Error closing IndexSearcher on index change", e);
                }
            }
            
            indexSearcher = null;
        }
        
        facetData = searchReference.getFacetData();
        indexConfig = searchReference.getIndexConfig();
    }

    /**
     * Builds a fresh multi-field parser on each call. A fuzzy prefix length of 3 means a fuzzy
     * term only matches terms that share its first three characters. Leading wildcards such as
     * '*able' are accepted.
     */
    private QueryParser getQueryParser(String[] fields, Analyzer analyzer) {

        QueryParser parser = null;

        parser = new RAMMultiFieldQueryParser(fields, analyzer);

        parser.setFuzzyPrefixLength(3);

        parser.setAllowLeadingWildcard(true);

        return parser;

    }

    /**
     * Runs the paged document search. Facet counting also runs when maxFacetMatches is positive or
     * versions are grouped. With at least one OR selection it runs two document searches: one with
     * forceLastFacetAnd true, whose query includes the OR selections and supplies the page, and
     * one with it false, whose query leaves the OR selections out and is used for the facet
     * counts. Without OR selections, one search serves both purposes.
     */
    public SearchResult search(List<String> textQueries, List<FacetSelection> facetSelections, Sort sort, int offset, int maxResults, List<FacetSelection> allSelections,
                               QueryList additionalSearchConstraints, FilteredIndexSearcher filter, int maxFacetMatches, boolean groupVersions, Locale locale,
                               boolean synchronizedSearch, Intersector.FacetCounterVersion facetCounterVersion, Set<String> customAttributeFieldsToLoad) throws IOException, InvalidQueryException {

		DocListResult docResult = null;
        FacetCountResult facetResult = null;
        // Example: the selections [type=A as AND, tag=x as OR] set orFacetsPresent and take the
        // two-search branch, while [type=A] alone takes the single-search branch.
        boolean facetsPresent = facetSelections != null && facetSelections.size() > 0;
        boolean orFacetsPresent = false;
        if (facetsPresent) {
        	for (FacetSelection facetSelection : facetSelections) {
        		if (facetSelection.isOrQuery()) {
        			orFacetsPresent = true;
        			break;
        		}
        	}
        }
        FacetCountResult groupedVersionData = null;
        if (facetSelections != null && facetSelections.size() > 0 && orFacetsPresent) {
        	// This is the case when we need to query with facets AND or facets OR and it contains at least one OR facet
        	// One query will be run with all the AND facets as search constraints and another with all AND facets & OR facets as search constraints
        	// Now we need to get paged results for the search results including all the facets selected
        	boolean forceLastFacetAnd = true;
        	docResult = getMatchingDocsWithFilter(textQueries, facetSelections, sort, offset, maxResults, additionalSearchConstraints, filter, false, locale, synchronizedSearch, forceLastFacetAnd, customAttributeFieldsToLoad);
        	// We need to get the total count for the results with individual facets so separate query is run to get the result counts
        	forceLastFacetAnd = false;
        	DocListResult docResultFacets = getMatchingDocsWithFilter(textQueries, facetSelections, sort, offset, maxResults, additionalSearchConstraints, filter, false, locale, synchronizedSearch, forceLastFacetAnd, customAttributeFieldsToLoad);
        	if (maxFacetMatches > 0 || groupVersions) {
        		// 1000 is passed as displayedMatches, the cap on distinct GUIDs collected for
        		// grouping. It only matters when groupVersions is true.
        		FacetCountResult facetCounts = getFacetCountsWithText(textQueries, facetSelections, allSelections, additionalSearchConstraints, docResultFacets, maxFacetMatches, groupVersions, 1000, facetCounterVersion);
        		facetResult = orderFacets(facetCounts, allSelections);
        		// Counted against docResult, which includes the OR selections, so the grouped
        		// versions follow the documents on the page. Unlike facetResult, this result is
        		// not passed through orderFacets.
        		groupedVersionData = getFacetCountsWithText(textQueries, facetSelections, allSelections, additionalSearchConstraints, docResult, maxFacetMatches, groupVersions, 1000, facetCounterVersion);
            }
        }
        else {
            //This is the case when there is no OR facet or there are no facets selected. 
        	boolean forceLastFacetAnd = false;
	        docResult = getMatchingDocsWithFilter(textQueries, facetSelections, sort, offset, maxResults, additionalSearchConstraints, filter, false, locale, synchronizedSearch, forceLastFacetAnd, customAttributeFieldsToLoad);
	        if (maxFacetMatches > 0 || groupVersions) {
	        	FacetCountResult facetCounts = getFacetCountsWithText(textQueries, facetSelections, allSelections, additionalSearchConstraints, docResult, maxFacetMatches, groupVersions, 1000, facetCounterVersion);
	        	facetResult = orderFacets(facetCounts,allSelections);
	        }
        }
        // facetResult stays null when neither facet counts nor grouping were requested.
        // groupedVersionData is null outside the OR branch.
        return new SearchResultImpl(facetResult, docResult, groupVersions, locale, groupedVersionData);
    }

    
    /**
     * Counts facets without paging any documents. The query is built from scratch because no
     * docResult is passed, OR selections are left out because forceLastFacetAnd is false, and
     * version grouping is off.
     */
    public FacetCountResult searchForFacetCountsOnly(List textQueries, List facetSelections, List allSelections, QueryList additionalSearchConstraints, int maxFacetMatches, Intersector.FacetCounterVersion facetCounterVersion) throws IOException, InvalidQueryException {

        FacetCountResult facetCounts = getFacetCountsWithText(textQueries, facetSelections, allSelections, additionalSearchConstraints, maxFacetMatches, facetCounterVersion);
        FacetCountResult facetResult = orderFacets(facetCounts, allSelections);

        return facetResult;

    }

        
    /**
     * order facets in the requested order and sort facet items for display
     * while also placing facet and corresponding peer-facet next to each other
     * 
     * @param fcr the FacetCountResult with facets (and peer-facets!) in random order
     * @param facetSelections the FacetSelections in the order they appeared on search page
     * @return FacetCountResult with facets (and peer-facets!) in requested order
     */
    private FacetCountResult orderFacets (FacetCountResult fcr, List facetSelections) {

        FacetCountResultImpl ordered = new FacetCountResultImpl();
        // Facets are emitted in the order the names from allSelections give. A facet in fcr is
        // dropped unless it is reached from that list directly or as a peer.
        List desOrder = facetData.getFacetNames(facetSelections);
        Map facets = fcr.getFacetNames();
        Iterator it = desOrder.iterator();
        
        while (it.hasNext()) {
            String latest = (String) it.next();
            //Facet Or peers could have been already processed if it was next to a facet
            //one may have to search twice for them
            Facet facet = (Facet) facets.get(latest);
            // The peer facet is added right after its facet so the two end up next to each other
            // in the ordered result.
            Facet peerFacet = (Facet) facets.get(FacetSelection.getPeerFacetName(latest));

            if (facet != null) {
                ordered.addFacet(facet);
                facet.setItems(orderFacetItems(facet));
            }

            if (peerFacet != null) {
                ordered.addFacet(peerFacet);
                peerFacet.setItems(orderFacetItems(peerFacet));
            }

        }

        // The bit set and grouped-version data are carried over unchanged, so the ordered result
        // still records which documents matched.
        if (fcr.getBitSet() != null) {
            ordered.setBitSet(fcr.getBitSet());
        }

        if (fcr.getUniqueGuidBitSet() != null && fcr.getGroupedVersionsMap() != null) {
            ordered.setGroupedVersionData(fcr.getUniqueGuidBitSet(), fcr.getGroupedVersionsMap());
        }
        
        return ordered;

    }

    /**
     * Lists with zero or one item are returned as they are. fState items are deduplicated through
     * a HashSet, which relies on FacetItem's equals and hashCode and loses the original order.
     * fRate is sorted with the rating comparator and every other facet by name. For facets other
     * than fState, the sort runs on the facet's own list, so that list is reordered in place.
     */
    private List<FacetItem> orderFacetItems(Facet facet) {

        List<FacetItem> orderedFacetItems = null;

        if (facet.getItems().size() <= 1) {

            return facet.getItems();

        }

        if ("fState".equals(facet.getFacetName())) {

            //remove duplicate entries
            Set<FacetItem> facetSet = new HashSet<FacetItem>(facet.getItems());
            orderedFacetItems = new ArrayList<FacetItem>(facetSet);

        } else {

            orderedFacetItems = facet.getItems();

        }

        if ("fRate".equals(facet.getFacetName())) {

            Collections.sort(orderedFacetItems, FacetComparators.FACET_ITEM_RATING_COMPARATOR);

        } else {

            Collections.sort(orderedFacetItems, FacetComparators.FACET_ITEM_NAME_COMPARATOR);

        }

        return orderedFacetItems;

    }

	/**
	 * Converts Intersector's map of facet name to item counts into Facet objects, giving each item
	 * a path, child schemas and a description from facetData. Classification falls back to the raw
	 * item when no path is known. ~Classification looks its path up under Classification and may
	 * get null. The listed built-in facets get neither a path nor schemas.
	 */
	protected FacetCountResult getFacetCountResult(Map<String, Map<String, Integer>> resultMap) {

        FacetCountResultImpl fcr = new FacetCountResultImpl();
        String item;
        String facetName;
        Integer count;
        Map<String, Integer> itemCounts;
        List items;
        FacetItem facetItem;
        String facetPath;
        List<String> schemas;

        Set<Map.Entry<String, Map<String, Integer>>> resultMapEntrySet = resultMap.entrySet();
        
        for (Map.Entry<String, Map<String, Integer>> resultMapEntry : resultMapEntrySet) {
            
            facetName = resultMapEntry.getKey();
            itemCounts = resultMapEntry.getValue();
            items = new ArrayList(itemCounts.size());
            
            Set<Map.Entry<String, Integer>> facetCountEntrySet = itemCounts.entrySet();

            for (Map.Entry<String, Integer> facetCountEntry : facetCountEntrySet) {
                
                item = facetCountEntry.getKey();
                count = facetCountEntry.getValue();
                facetPath = null;
                schemas = null;
                
                if (facetName != null && facetName.length() > 0) {

                    if ("Classification".equals(facetName)) {
                        
                        facetPath = facetData.getItemPath(facetName, item);
                        if (facetPath == null) {
                            facetPath = item;
                        }

                    } else if ("~Classification".equals(facetName)) {
                        
                        facetPath = facetData.getItemPath("Classification", item);
                    
                    } else if ("fState".equals(facetName) || "~fState".equals(facetName) ||
                               "fType".equals(facetName)  || "~fType".equals(facetName) ||
                               "fGroup".equals(facetName) || "~fGroup".equals(facetName) ||
                               "fTag".equals(facetName)   || "~fTag".equals(facetName) ||
                               "fRate".equals(facetName) ||
                               "fRelationshipType".equals(facetName)||
                               "~fRelationshipType".equals(facetName)) {
                        //no path or schemas for these facets
                    } else {

                        // For other facets named with a leading tilde, the path is resolved under
                        // the name without the tilde, and schemas are keyed by that name followed
                        // directly by the path. The length check keeps a bare '~' out of this
                        // branch.
                        if (facetName.length() > 1 && facetName.startsWith("~")) {

                            facetPath = facetData.getItemPath(facetName.substring(1), item);
                            schemas = (List) facetData.getSchemaChildrenMap().get(facetName.substring(1) + facetPath);

                        } else
                        {
                            // Schemas are looked up by the item first. When nothing is stored
                            // under the item, they are looked up by the facet name concatenated
                            // with the path.
                            facetPath = facetData.getItemPath(facetName, item);
                            schemas = (List) facetData.getSchemaChildrenMap().get(item);

                            if (schemas == null) {

                                schemas = (List) facetData.getSchemaChildrenMap().get(facetName + facetPath);

                            }

                        }

                    }

                }

                // Facets with a null or empty name reach this point with no path and no schemas.
                facetItem = new FacetItem(facetName, item, facetPath, schemas, count.intValue());

                facetItem.setItemDesc(facetData.getFacetDescription(facetName, item));

                items.add(facetItem);

            }

            fcr.addFacet(new Facet(facetName, items));

        }

        return fcr;

    }

    /**
     * Short form used by searchForFacetCountsOnly. With no docResult the query is rebuilt,
     * grouping is off and displayedMatches is -1.
     */
    protected FacetCountResult getFacetCountsWithText(List textQueries, List facetSelections, List allSelections, QueryList additionalSearchConstraints, int maxFacetMatches, Intersector.FacetCounterVersion facetCounterVersion) throws IOException, InvalidQueryException {
        return getFacetCountsWithText(textQueries, facetSelections, allSelections, additionalSearchConstraints, null, maxFacetMatches, false, -1, facetCounterVersion);
    }

    /**
     * Marks every matching document in a BitSet and asks Intersector for item counts on the facets
     * of allSelections. The query comes from docResult's base query when a docResult is given;
     * otherwise it is rebuilt without OR selections. A ParseException is rethrown as
     * InvalidQueryException.
     */
    protected FacetCountResult getFacetCountsWithText(List<String> textQueries, List<FacetSelection> facetSelections, List<FacetSelection> allSelections, QueryList additionalSearchConstraints, DocListResult docResult, int maxFacetMatches, boolean groupVersions, int displayedMatches, Intersector.FacetCounterVersion facetCounterVersion) throws IOException, InvalidQueryException {

        Map<String, Map<String, Integer>> finalResults;
        BitSet bitSet = new BitSet();
        Query query = null;

        if (docResult == null) {
            try {
            	boolean forceLastFacetAnd = false;
                query = buildDenormalizedQuery(textQueries, facetSelections, additionalSearchConstraints, null, forceLastFacetAnd);
            } catch (ParseException pe) {
                throw new InvalidQueryException(pe.getMessage());
            }
        } else {
            query = docResult.getQueryData().getQuery();
        }
        
        BitSet uniqueGuidBitSet = null;
        Map<String, Set<GroupedVersionCollector.GroupedVersionDoc>> groupedVersionsMap = null;
        
        // Grouping reads docResult's hits, so callers that request it must pass a docResult. The
        // shorter overload passes false and -1 and never enters this branch.
        if (groupVersions && displayedMatches > 0) {
        	// Example: a request for 5000 displayed matches is clamped to 1000 distinct GUIDs.
        	if (displayedMatches > 1000) {
        		displayedMatches = 1000;
        	}
            Hits hits = docResult.getHits();
            groupedVersionsMap = new HashMap<String, Set<GroupedVersionCollector.GroupedVersionDoc>>();
            Field guidField;
            String guid;
            // Walks the hits in rank order and stops once displayedMatches distinct, non-empty
            // GUIDs are recorded or every match has been seen. The map values stay null here; only
            // the keys are handed to GroupedVersionCollector, together with both bit sets.
            for (int i = 0; groupedVersionsMap.size() < displayedMatches && i <  docResult.getTotalMatches(); i++) {
                guidField = hits.doc(i).getField("_guid_");
                if (guidField != null && (guid = guidField.stringValue()) != null && guid.length() > 0 && ! groupedVersionsMap.containsKey(guid)) {
                    groupedVersionsMap.put(guid, null);
                }
            }

            uniqueGuidBitSet = new BitSet();
            GroupedVersionCollector collector = new GroupedVersionCollector(bitSet, uniqueGuidBitSet, groupedVersionsMap);
            // The grouping search runs the field-scored form of the query over the whole index.
            CustomScoreQuery customQuery = new CustomScoreQuery(query, getFieldScoreQueries());
            openIndex().search(customQuery, collector);
        } else {
            // Example: 40 matches set 40 bits straight from the Hits already fetched, with no new
            // search. With 100 or more matches, or with no docResult, a DocHitCollector reruns the
            // query over the index instead.
            if (docResult != null && docResult.getTotalMatches() < 100) {
            
                Hits hits = docResult.getHits();
                for (int i = 0; i < docResult.getTotalMatches(); i++) {
                    bitSet.set(hits.id(i));
                }
            } else {
                DocHitCollector collector = new DocHitCollector(bitSet);
                openIndex().search(query, collector);
            
            }

        }

        // Takes the searcher from openIndex(), so it is set even when the search used a filter.
        finalResults = Intersector.getInstance().getFacetsWithPeers(openIndex(), facetData,
                                                                    facetData.getFacetNames(allSelections), facetSelections,
                                                                    maxFacetMatches, bitSet, facetCounterVersion);

        // The matching-document bit set is always attached. The GUID bit set and version map are
        // attached only when grouping ran.
        FacetCountResult retVal = getFacetCountResult(finalResults);
        retVal.setBitSet(bitSet);
        if (uniqueGuidBitSet != null && groupedVersionsMap != null) {
        	retVal.setGroupedVersionData(uniqueGuidBitSet, groupedVersionsMap);
        }
        return retVal;

    }

    /**
     * Public form of the search with no filtered searcher and no locale, so translated fields are
     * not searched.
     */
    public DocListResult getMatchingDocs(List<String> textQueries, List<FacetSelection> facetSelections, Sort sort, int offset, int maxResults, QueryList additionalSearchConstraints, boolean orTextQueries, boolean synchronizedSearch, boolean forceLastFacetAnd, Set<String> customAttributeFieldsToLoad) throws IOException, InvalidQueryException {
        return getMatchingDocsWithFilter(textQueries, facetSelections, sort, offset, maxResults, additionalSearchConstraints, null, orTextQueries, null, synchronizedSearch, forceLastFacetAnd, customAttributeFieldsToLoad);
    }

    /**
     * Runs the document search in this order: an optional wait until the index catches up with the
     * repository clock, rewriting of the first text query, query building, the search itself, and
     * wrapping of the hits into a ResultList paged by offset and maxResults. The total match count
     * comes from hits.length().
     */
    @SuppressWarnings("unchecked")
    private DocListResult getMatchingDocsWithFilter(List<String> textQueries, List<FacetSelection> facetSelections, Sort sort, int offset, int maxResults, QueryList additionalSearchConstraints, FilteredIndexSearcher filter, boolean orTextQueries, Locale locale, boolean synchronizedSearch, boolean forceLastFacetAnd, Set<String> customAttributeFieldsToLoad) throws IOException, InvalidQueryException {

        // Runs only when the caller asks for it and the configuration allows it. The index's
        // increment version is compared with the repository's current time. If the index is behind
        // and metrics were recorded in between, a notification is broadcast, and the index version
        // is re-read every 500 ms until it reaches the query time.
        if (synchronizedSearch && ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.search.synchronized.search.enabled") ) {

            //wait until the index has caught up with the database before running the query

            Timestamp queryTimeTimestamp = IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime();
            long queryTime = queryTimeTimestamp.getTime();
            
            if (logger.isDebugEnabled()) {
                logger.debug("Synchrnoized search: Time=" + queryTime);
            }
            
            DocList docList = new DocListImpl(indexDir);
            long indexUpdateTime = docList.getIncrementVersion();

            if (logger.isDebugEnabled()) {
                logger.debug("Synchrnoized search: Time=" + queryTime + ".  Last index update time=" + indexUpdateTime);
            }
            
            int retries = 0;
            
            if (queryTime > indexUpdateTime) {
                
                ClosableIterator<IRepositoryAccess.MetricsQueryResult> metricsIter = null;
                
                try {

                    //look for metrics recorded since the last index update
                    metricsIter = IRepositoryAccess.FACTORY.getInstance().getMetricsQueryIterator(new Timestamp(indexUpdateTime), queryTimeTimestamp, true, true, new int[] {675, 690});
                    
                    //if there are any, trigger an index update and wait for it
                    if (metricsIter.hasNext()) {
                        
                        //launch async metrics sycn
                        NotificationManager.getManager().broadcast("com.ibm.ram.immediate.job.notification", 1, null, new String[] {"...localServer..."});
                        
                        // Example: with a maximum time of 10000 ms, the loop gives up with
                        // IndexerUpdatingException once 10 s have passed since queryTime. The
                        // setting is in milliseconds and is divided by 1000 only for the message.
                        do {
                        
                            //sleep for a bit
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException intE) {
                                // The interrupt flag is restored before the search is abandoned,
                                // so callers further up can still see the interruption.
                                Thread.currentThread().interrupt();
                                throw new IndexerUpdatingException("Synchronized search was interrupted before the index synchronized with the database.");
                            }
                            
                            //update the time stamp
                            docList = new DocListImpl(indexDir);
                            indexUpdateTime = docList.getIncrementVersion();
                            
                            if (logger.isDebugEnabled()) {
                                retries = retries + 1;
                                logger.debug("Synchrnoized search: Time=" + queryTime + ".  Last index update time=" + indexUpdateTime + ".  Retries=" + retries);
                            }
                            
                            //check time difference - more then X sec - bail out
                            if ((System.currentTimeMillis() - queryTime) > ConfigurationManager.getInstance().getNumberProperty("com.ibm.ram.search.synchronized.search.max.time").intValue()) {
                                throw new IndexerUpdatingException(new StringBuilder("Unable to perform synchronized search.  It has been more than ").append(ConfigurationManager.getInstance().getNumberProperty("com.ibm.ram.search.synchronized.search.max.time").intValue()/1000).append(" seconds and the index has yet to synchronize with the database.").toString());
                            }
                        
                            //wait if index was not brought fully up to speed
                        } while (queryTime > indexUpdateTime);
                        
                    }
                    
                } finally {
                    
                    // Closed in finally so the metrics cursor is released on success, on timeout
                    // and on interruption alike.
                    if (metricsIter != null) {
                        metricsIter.close();
                    }

                }
                
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Synchrnoized search: Time=" + queryTime + ".  Waited for " + (System.currentTimeMillis() - queryTime) + " milliseconds for the index and database to be in sync");
            }

            //force reinit of the index reader for the next query
            forceIndexReopenCheck = true;
            
        }    
        
        // A copy is taken because the first entry may be replaced below, which leaves the caller's
        // list untouched. A null list becomes an empty one.
        List<String> txt = textQueries != null ? new ArrayList<String>(textQueries) : Collections.EMPTY_LIST;

        if (txt.size() > 0) {
            
            //perform search against first constraint
            String searchText = txt.get(0);
            
            // Only the first text query is rewritten; later entries are parsed as given. The OR
            // rewrite runs first and updates searchText, so the fuzzy check and fuzzy rewrite work
            // on the OR form of the text.
            if (searchText != null && searchText.length() > 0) {
                
                //perform OR search
                if (orTextQueries && SearchUtil.doOrSearch(searchText)) {
                    txt.remove(0);
                    searchText = SearchUtil.getOrSearch(searchText);
                    txt.add(0, searchText);
                }
                //perform a fuzzy search, will find similar matches
                // (ie. disabled -> disable, disabling)
                if (isFuzzySearchingEnabled() && SearchUtil.doFuzzySearch(searchText)) {
                    txt.remove(0);
                    txt.add(0, SearchUtil.getFuzzySearch(searchText));
                }
                
            }
            
        }
        
        List<FacetSelection> internalFacetSelection = facetSelections != null ? facetSelections : Collections.EMPTY_LIST;
        
        // A null constraint list becomes an empty QueryList so that buildDenormalizedQuery can
        // call its getters without null checks.
        additionalSearchConstraints = additionalSearchConstraints != null ? additionalSearchConstraints : new QueryList();
       
        Query query = null;
        CustomScoreQuery customQuery = null;
        Hits hits;
        try {
            query = buildDenormalizedQuery(txt, internalFacetSelection, additionalSearchConstraints, locale, forceLastFacetAnd);
            // Relevance is combined with the configured per-document score fields. The plain query
            // is kept separately for QueryData.
            customQuery = new CustomScoreQuery(query, getFieldScoreQueries());
            hits = null;
            
            Query searchQuery = customQuery != null ? customQuery : query;

            // There are four combinations. A filtered searcher runs once with no retry, while the
            // other path goes through openIndex with retries. A null sort leaves the hits in
            // Lucene's relevance order.
            if (sort != null) {

                if (filter != null) {

                    hits = filter.search(searchQuery, sort);

                } else {

                    hits = searchWithClosedIndexProtection(searchQuery, sort, 0);

                }

            } else {

                if (filter != null) {

                    hits = filter.search(searchQuery);

                } else {

                    hits = searchWithClosedIndexProtection(searchQuery, 0);

                }

            }

        } catch (ParseException pe) {
            throw new InvalidQueryException(pe.getMessage());
        }
      
        // Query to be used instead of the CustomQuery in DocLists for finding range of hits. 
        QueryData queryData = new QueryData(query, sort, filter);
        
        // The Hits and the reader are held through soft references, so the garbage collector may
        // clear them when memory runs low.
        ResultList docs = new ResultList(new SoftReference<Hits>(hits), maxResults, offset, new SoftReference<IndexReader>(indexReader), indexType, queryData, locale, customAttributeFieldsToLoad);
        
        return new DocListResultImpl(docs, offset, hits.length(), new SoftReference<Hits>(hits), queryData);

    }

    /**
     * Reruns a stored QueryData, which has no field-score wrapper, with its stored sort and
     * filtered searcher. The hits are paired with the reader of the searcher that openIndex
     * currently returns.
     */
    public InternalResults getMatchingDocs(QueryData queryData) throws IOException {

        Hits hits = null;

        FilteredIndexSearcher filter = queryData.getFilteredIndexSearcher();
        Sort sort = queryData.getSort();
        Query searchQuery = queryData.getQuery();
        
        if (sort != null) {

            if (filter != null) {

                hits = filter.search(searchQuery, sort);

            } else {

                hits = searchWithClosedIndexProtection(searchQuery, sort, 0);

            }

        } else {

            if (filter != null) {

                hits = filter.search(searchQuery);

            } else {

                hits = searchWithClosedIndexProtection(searchQuery, 0);

            }

        }

        return new InternalResults(openIndex().getIndexReader(), hits);

    }

    /**
     * Runs a query through openIndex and retries recursively on AlreadyClosedException or
     * IOException. Each retry calls openIndex again, which may swap in a fresh reader. Trace:
     * failures at attempts 0, 1 and 2 are logged and retried, and a failure at attempts 3 is
     * rethrown, so the query runs at most four times.
     */
    private Hits searchWithClosedIndexProtection(Query query, int attempts) throws IOException, AlreadyClosedException {

        Hits hits = null;

        try {

            hits = openIndex().search(query);

        } catch (AlreadyClosedException e) {

            if (attempts >= RETRY_ATTEMPTS_ON_SEARCH_ERROR) {

                throw e;

            } else {

                logSearchError(e, attempts);

                attempts++;

                hits = searchWithClosedIndexProtection(query, attempts);

            }

        } catch (IOException e) {

            if (attempts >= RETRY_ATTEMPTS_ON_SEARCH_ERROR) {

                throw e;

            } else {

                logSearchError(e, attempts);

                attempts++;

                hits = searchWithClosedIndexProtection(query, attempts);

            }

		}

        return hits;

    }

    /**
     * Sorted variant of the retry logic, with the same limits for AlreadyClosedException and
     * IOException.
     */
    private Hits searchWithClosedIndexProtection(Query query, Sort sort, int attempts) throws IOException, AlreadyClosedException {

        Hits hits = null;

        try {

            hits = openIndex().search(query, sort);

        } catch (AlreadyClosedException e) {

            if (attempts >= RETRY_ATTEMPTS_ON_SEARCH_ERROR) {

                throw e;

            } else {

                logSearchError(e, attempts);

                attempts++;

                hits = searchWithClosedIndexProtection(query, sort, attempts);

            }

        } catch (IOException e) {

            if (attempts >= RETRY_ATTEMPTS_ON_SEARCH_ERROR) {

                throw e;

            } else {

                logSearchError(e, attempts);

                attempts++;

                hits = searchWithClosedIndexProtection(query, sort, attempts);

            }

        } catch (RuntimeException e) {

            logSearchError(e, attempts);

            hits = searchWithClosedIndexProtection(query, attempts);

        }

        return hits;

        }

    /**
     * Logs only at debug level. The exception from the last attempt reaches the caller as a throw
     * instead.
     */
    private void logSearchError(Exception e, int attempts) {

        if (logger.isDebugEnabled()) {

            logger.debug("Error searching, retrying.  This is the " + attempts + " attempt", e);
        }

    }

	/**
	 * Builds the top-level query in stages: a MUST text part, a facet part, OR-exclude widening,
	 * and finally MUST clauses from getAndQueries. OR selections take part only when
	 * forceLastFacetAnd is true. Selections of a single kind become TermQuery clauses, while mixed
	 * kinds are rendered as parser text. Both textQueries and additionalSearchConstraints must be
	 * non-null.
	 */
	private Query buildDenormalizedQuery(List<String> textQueries, List<FacetSelection> facetSelections, QueryList additionalSearchConstraints, Locale locale, boolean forceLastFacetAnd) throws ParseException {

        BooleanQuery query = new BooleanQuery();

        // The text part is one MUST clause. With OR constraints it holds them and the parsed text
        // as SHOULD alternatives, so any one of them is enough. Example: OR constraint q1 with
        // text 'java' gives MUST(q1 OR java).
        if (!textQueries.isEmpty() || !additionalSearchConstraints.getOrQueries().isEmpty()) {
            BooleanQuery textQuery = null;
            if (!additionalSearchConstraints.getOrQueries().isEmpty()) {
                textQuery = new BooleanQuery();
                Iterator<Query> orQueryIter = additionalSearchConstraints.getOrQueries().iterator();
                while (orQueryIter.hasNext()) {
                    Query orQuery = orQueryIter.next();
                    textQuery.add(new BooleanClause(orQuery, BooleanClause.Occur.SHOULD));
                }
                if (!textQueries.isEmpty()) {
                    textQuery.add(new BooleanClause(createTextQuery(textQueries, locale), BooleanClause.Occur.SHOULD));
                }

            } else {
                textQuery = createTextQuery(textQueries, locale);
            }
            query.add(new BooleanClause(textQuery, BooleanClause.Occur.MUST));
        }

        if (facetSelections != null && facetSelections.size() > 0) {

            List<FacetSelection> andFacets = new ArrayList<FacetSelection>();
            List<FacetSelection> orFacets = new ArrayList<FacetSelection>();
            List<FacetSelection> notFacets = new ArrayList<FacetSelection>();
            // When forceLastFacetAnd is false, an OR selection lands in none of the three lists
            // and so stays out of the facet query. A selection that is both OR and NOT is treated
            // as OR.
            for (FacetSelection selection : facetSelections) {
                if (selection.isOrQuery()) {
                	if (forceLastFacetAnd) {
                		orFacets.add(selection);
                	} 
                } else if (selection.isNotQuery()) {
                	notFacets.add(selection);
                }
                else {
                    andFacets.add(selection);
                }
            }

            // Example: two AND selections give onlyAndQueries, while one AND plus one NOT falls to
            // the text-building branch below.
            boolean onlyAndQueries = orFacets.size() == 0 && notFacets.size() == 0;
            boolean onlyOrQueries = andFacets.size() == 0 && notFacets.size() == 0;
            boolean onlyNotQueries = andFacets.size() == 0 && orFacets.size() == 0;
            
            if (onlyAndQueries || onlyOrQueries || onlyNotQueries ) {
	            BooleanQuery multiFacetQuery = null;
	            if (onlyOrQueries) {
		        	multiFacetQuery = new BooleanQuery();
		        }
	            
	            for (FacetSelection selection : facetSelections) {
	            	// In this branch, OR selections are used only when every counted selection is
	            	// OR; otherwise they are skipped.
	            	if (onlyOrQueries || !(selection.isOrQuery())) {
		                // Path rules: ~fTag is renamed to fTag on the caller's FacetSelection
		                // object itself, Classification items starting with 'classif/' get a
		                // leading slash, fRelatedAssets is parsed into an exact-field query, and
		                // any other selection uses facetData's item path, falling back to '/' plus
		                // the item.
		                String path = null;
		                Query facetQuery = null;
		                
		                //see if we need to look for the item value or base path
		            	if ("~fTag".equals(selection.getFacetName())) {
		            		// ~fTags are handled like fTags
		            		selection.setFacetName("fTag");
		            	}
		            	else if (("Classification".equals(selection.getFacetName()) || "~Classification".equals(selection.getFacetName())) && selection.getItem().startsWith("classif/")) {
		            		// Classifications are prefixed with a slash while indexed by alias.
		            		path = new StringBuilder("/").append(selection.getItem()).toString();
		            	}
		            	else if ("fRelatedAssets".equals(selection.getFacetName())) {
		            		path = selection.getItem();
		
		            		// Unlike the other facets, fRelatedAssets goes through a parser using
		            		// the instance analyzer rather than a single raw TermQuery.
		            		QueryParser qp = new QueryParser(Version.LUCENE_29, "fRelatedAssets", analyzer);
		            		facetQuery = qp.parse(SearchUtil.getExactFieldQuery("fRelatedAssets", path));
		            	}
		            	
		                if (path == null) {
		                	path = facetData.getItemPath(selection.getFacetName(), selection.getItem());
		                    
		                    if (path == null) { // for classification
		                        path = new StringBuilder("/").append(selection.getItem()).toString();
		                    }
		                }
		                
		                if (facetQuery == null) {
		                    // Other facets match one exact term in the facet's denormalized field,
		                    // with full-width characters normalized first. Example: the item path
		                    // '/a/b' becomes a TermQuery for '/a/b'.
		                    Term term = new Term(SearchUtil.getDenormalizedField(selection.getFacetName()), FullWidthFilter.toNormalWidth(path, false));
		                    facetQuery = new TermQuery(term);
		                }
		                // All-OR selections are gathered as SHOULD clauses inside one nested
		                // query. In the other single-kind cases, each selection becomes its own
		                // MUST or MUST_NOT clause on the top query.
		                if (onlyOrQueries) {
		    	        	multiFacetQuery.add(new BooleanClause(facetQuery, BooleanClause.Occur.SHOULD));
		    	        }
		    	        else if (selection.isNotQuery()) {
		    	        	query.add(new BooleanClause(facetQuery, BooleanClause.Occur.MUST_NOT));
		    	        } else {
	                        query.add(new BooleanClause(facetQuery, BooleanClause.Occur.MUST));
		    	        }
	            	}
	            }
	            if (onlyNotQueries) {
	            	//Lucene does not allow BooleanQuery with not clauses only
	            	//Need to set up another optional clause so the query is not purely negative
	            	TermQuery tq = new TermQuery(new Term("_constantValue_", "\u0132\u0132\u0132\u0132\u0132"));
	            	query.add(new BooleanClause(tq, BooleanClause.Occur.SHOULD));
	            }
	            // The nested OR group is attached as a single MUST clause, so at least one OR
	            // selection has to match.
	            if (onlyOrQueries && forceLastFacetAnd) {
	            	query.add(multiFacetQuery, BooleanClause.Occur.MUST);
	            }
            }
            else {
                // Mixed kinds are rendered as text. Example: AND a and b, OR c and d, and NOT e
                // give '(A && B) && (C || D) && !(E)', where each letter is that selection's query
                // string. Several NOT selections are joined by spaces inside '!( )', so a document
                // matching any of them is excluded.
                StringBuilder facetQueryBuilder = new StringBuilder();
                if (andFacets.size() > 0) {
                	facetQueryBuilder.append("(");
                	for (int i = 0; i < andFacets.size(); i++ ) {
                		facetQueryBuilder.append(getFacetSelectionQuery(andFacets.get(i)));
                		if (i < andFacets.size() - 1) {
                			facetQueryBuilder.append(" && ");
                		}
                	}
                	facetQueryBuilder.append(")");
                	if (orFacets.size() > 0 || notFacets.size() > 0 ) {
                		facetQueryBuilder.append(" && ");
                	}
                }
                if (orFacets.size() > 0) {
                	facetQueryBuilder.append("(");
                	for (int i = 0; i < orFacets.size(); i++ ) {
                		facetQueryBuilder.append(getFacetSelectionQuery(orFacets.get(i)));
                		if (i < orFacets.size() - 1) {
                			facetQueryBuilder.append(" || ");
                		}
                	}
                	facetQueryBuilder.append(")");
                	if (notFacets.size() > 0 ) {
                		facetQueryBuilder.append(" && ");
                	}
                }
                if (notFacets.size() > 0 ) {
                	facetQueryBuilder.append("!(");
                	for (int i = 0; i < notFacets.size(); i++ ) {
                		facetQueryBuilder.append(getFacetSelectionQuery(notFacets.get(i)));
                		if (i < notFacets.size() - 1) {
                			facetQueryBuilder.append(" ");
                		}
                	}
                	facetQueryBuilder.append(")");
                }
                
                // KeywordAnalyzer keeps each facet path, with its spaces escaped, as a single token,
                // so it can match the untokenized denormalized field the same way the TermQuery
                // path does.
                PerFieldAnalyzerWrapper facetAnalyzer = new PerFieldAnalyzerWrapper(new KeywordAnalyzer());
                // fRelatedAssets values are split on whitespace instead of being kept whole.
                facetAnalyzer.addAnalyzer("fRelatedAssets", new WhitespaceAnalyzer());
                // No default field is given, because every clause in the generated text names its
                // own field.
                QueryParser qp = new QueryParser(Version.LUCENE_29, null, facetAnalyzer);
                query.add(new BooleanClause(qp.parse(facetQueryBuilder.toString()), BooleanClause.Occur.MUST));
            }
        }

        // OR-exclude constraints widen the query: the query built so far and each extra query
        // become SHOULD alternatives under one MUST. Example: base B with extras X and Y gives
        // MUST(B OR X OR Y), so a document matching only X is also returned.
        if (additionalSearchConstraints != null) {

            List<Query> fieldsToAdd = additionalSearchConstraints.getOrExcludeFacetQueries();

            if (fieldsToAdd != null && fieldsToAdd.size() > 0) {
                BooleanQuery orQuery = new BooleanQuery();

                orQuery.add(new BooleanClause(query, BooleanClause.Occur.SHOULD));

                for (Query q : fieldsToAdd) {

                    orQuery.add(new BooleanClause(q, BooleanClause.Occur.SHOULD));

                }

                BooleanQuery result = new BooleanQuery();

                //MUST clause to satisfy user's search criteria
                result.add(new BooleanClause(orQuery, BooleanClause.Occur.MUST));

                query = result;

            }

        }

        // The AND constraints are added as MUST clauses to whatever query now stands, including
        // the wrapper from the previous step, so they restrict the base query and the OR-exclude
        // alternatives alike.
        if (additionalSearchConstraints != null) {

            List fieldsToAdd = additionalSearchConstraints.getAndQueries();

            if (fieldsToAdd != null && fieldsToAdd.size() > 0) {

                for (int i = 0; i < fieldsToAdd.size(); i++) {

                    Query q = (Query) fieldsToAdd.get(i);

                    query.add(new BooleanClause(q, BooleanClause.Occur.MUST));

                }

            }

        }

        logger.debug(query);

        return query;

    }

    /**
     * Renders one selection as parser text, using the same path rules as the single-kind branch of
     * buildDenormalizedQuery, including renaming ~fTag on the selection itself. Spaces in the path
     * are backslash-escaped so the parser keeps the path as one value. Example: the path '/Team A'
     * gives field:(/Team\ A).
     */
    private String getFacetSelectionQuery(FacetSelection selection)  {
    	String path = null;
    	String facetSelectionQuery = null;
    	if ("~fTag".equals(selection.getFacetName())) {
    		// ~fTags are handled like fTags
    		selection.setFacetName("fTag");
    	}
    	else if (("Classification".equals(selection.getFacetName()) || "~Classification".equals(selection.getFacetName())) && selection.getItem().startsWith("classif/")) {
    		// Classifications are prefixed with a slash while indexed by alias.
    		path = new StringBuilder("/").append(selection.getItem()).toString();
    	}
    	else if ("fRelatedAssets".equals(selection.getFacetName())) {
    		path = selection.getItem();

    		// fRelatedAssets uses SearchUtil's exact-field form instead of the field:(path) form.
    		facetSelectionQuery = SearchUtil.getExactFieldQuery("fRelatedAssets", path);
    	}
    	
        if (path == null) {
        	path = facetData.getItemPath(selection.getFacetName(), selection.getItem());
            
            if (path == null) { // for classification
                path = new StringBuilder("/").append(selection.getItem()).toString();
            }
        }
        if (facetSelectionQuery == null) {
	        StringBuilder facetSelectionQueryBuilder = new StringBuilder(); 
	        facetSelectionQueryBuilder.append(SearchUtil.getDenormalizedField(selection.getFacetName()));
	        facetSelectionQueryBuilder.append(":(");
	        facetSelectionQueryBuilder.append(FullWidthFilter.toNormalWidth(path,false).replace(" ", "\\ "));
	        facetSelectionQueryBuilder.append(")");
	        facetSelectionQuery = facetSelectionQueryBuilder.toString();
        }
        
        return facetSelectionQuery;
        
    }
    /** Matches a colon that is not escaped and not followed by '(' **/
	public static final Pattern ESCAPE_COLON_PATTERN = Pattern.compile("(?<!\\\\):(?!\\()");
	/**
	 * Matches curly double quotes, which are replaced by straight quotes so that phrases typed
	 * with them parse as phrases.
	 */
	public static final Pattern CURLY_QUOTES_PATTERN = Pattern.compile("\u201c|\u201d");
    /**
     * Matches a run of one or more asterisks standing alone between whitespace or the ends of the
     * text, such as '*' on its own or the '**' in 'a ** b'. An asterisk attached to a word, as in
     * 'ab*', is not matched.
     */
    public static final Pattern WILDCARD_PATTERN = Pattern.compile("(?<!\\S)\\*\\**(?!\\S)");
	/**
	 * Used with replaceFirst only after a startsWith check, so only a leading OR keyword is
	 * removed.
	 */
	public static final Pattern OR_PATTERN = Pattern.compile("OR");
	public static final Pattern AND_PATTERN = Pattern.compile("AND");
	

    /**
     * Parses each text query against the searchable fields and requires every one of them, each as
     * a MUST clause. The phrase-enabled field set is used when the first query contains a double
     * quote, and the default set otherwise. With a locale, the locale-specific name of each
     * translated field is added. Example: two default fields plus one translated field give three
     * fields to search.
     */
    private BooleanQuery createTextQuery(List<String> textQueries, Locale locale) throws ParseException {

        BooleanQuery query = new BooleanQuery();
        String[] fields;
        String[] defaultSearchableFields;
        
        
        //If the first query contains a phrase, only search on fields that have phrase searching enabled
        if(!textQueries.isEmpty() && textQueries.get(0).contains("\"")){
        	defaultSearchableFields = indexConfig.getDefaultSearchablePhraseQueryFields();
        } else {
        	defaultSearchableFields = indexConfig.getDefaultSearchableFields();
        }
        
        if (locale != null) {
        	
        	//If a translation is requested, search on translated fields AND default fallback fields
            String[] translatedFields = indexConfig.getTranslatedFields();
            fields = new String[defaultSearchableFields.length + translatedFields.length];
            System.arraycopy(defaultSearchableFields, 0, fields, 0, defaultSearchableFields.length);
            for (int i = 0; i < translatedFields.length; i++) {
            	fields[i + defaultSearchableFields.length] = IndexConfigImpl.getTranslatedField(translatedFields[i], locale);
            }
            
        } else {
        	
        	//else search only the default fields
            fields = defaultSearchableFields;
            
        }
        
        for (Iterator i = textQueries.iterator(); i.hasNext();) {
        
            // Each text is cleaned in a fixed order: full width to normal width, colon escaping,
            // curly quotes, standalone wildcards, proximity spacing, then trailing and leading AND
            // or OR. Example for colons: 'title:foo' becomes 'title\:foo', while 'title:(foo)' is
            // kept as a field search.
            String text = (String) i.next();
            
            //Convert to normal width
            text = FullWidthFilter.toNormalWidth(text,	false);
            
            // Escape colons that are not a part of a field search (':(')
    		text = ESCAPE_COLON_PATTERN.matcher(text).replaceAll("\\\\:");
    		
            text = CURLY_QUOTES_PATTERN.matcher(text).replaceAll("\""); // Curly quote should be treated the same as straight quotes
            
            // Replace standalone wildcards with a constant search unless the text contains a phrase
        	if (!text.contains("\"")){
        	// The quote check runs after curly quotes are straightened, so a phrase typed with
        	// curly quotes also keeps its asterisks.
        	text = WILDCARD_PATTERN.matcher(text).replaceAll(AbstractIndexConfig.CONSTANT_SEARCH);  //Use unique constant so query parser doesn't mess up.
        	}
        	
        	//proximity search ~ without a count causes problem
        	if (text.contains("~ ")) {
        		// Example: 'java~  web app' becomes 'java~ web~ app', because every remaining
        		// space between terms gets a tilde.
        		text = this.removeExtraSpace(text);
}

            // Example: 'java OR' becomes 'java ' and a lone 'OR' becomes an empty string. The AND
            // check that follows sees the shortened text.
            if (text.endsWith(" OR") || text.equals("OR")) {
                text = text.substring(0, text.length() - 2);
            }
            if(text.endsWith(" AND") || text.equals("AND")){
            	 text = text.substring(0, text.length() - 3);
            	}            

			// Example: 'OR java' becomes ' java'.
			if (text.startsWith("OR ")) {
				text = OR_PATTERN.matcher(text).replaceFirst("");
			}

			if (text.startsWith("AND ")) {
				text = AND_PATTERN.matcher(text).replaceFirst("");
			}

            // With AND as the default operator, 'java spring' requires both terms rather than
            // either one.
            QueryParser qp = getQueryParser(fields, analyzer);
            //terms are AND-searched by default
            qp.setDefaultOperator(QueryParser.AND_OPERATOR);
            
            Query subQuery = qp.parse(text);
            
            query.add(new BooleanClause(subQuery, BooleanClause.Occur.MUST));

        }

        return query;

    }
    
	/**
	 * All underscores are turned into spaces only when the text contains both an underscore and an
	 * asterisk. Example: 'my_lib*' becomes 'my lib*', while 'my_lib' is returned unchanged.
	 */
	public static String removeUnderscoreInWildcardSearch(String text) {

		if (text.indexOf("_") >= 0 && text.indexOf("*") >= 0) {
			text = text.replaceAll("_", " ");
		}

		return text;
	}   

	/**
	 * Collapses runs of spaces and puts a tilde before every space that remains, so each term
	 * except the last gets a tilde. Example: 'a~  b c' becomes 'a  b c', which splits into the
	 * terms a, b and c and is rejoined as 'a~ b~ c'.
	 */
	public String removeExtraSpace(String originalTxt) {

		// there is an assumption here that the overall length/number of terms is
		// not large.
		String processTxt = originalTxt.replace("~ ", " ");

		String[] splits = processTxt.split(" ");

		StringBuilder middle = new StringBuilder();
		for (int i = 0; i < splits.length; i++) {
			if (splits[i].trim().equals("")) {
				continue;
			}

			middle.append(splits[i]);
			middle.append(" ");

		}

		return middle.toString().trim().replace(" ", "~ ");
	}

    /**
     * Synchronized so only one thread opens or swaps readers at a time. The first call opens the
     * directory read-only and builds a searcher, and a missing directory throws IOException. Later
     * calls check for index changes when forced or when INDEX_OPEN_INTERVAL has passed.
     * IndexReader.reopen returns the same reader when nothing changed, and in that case nothing is
     * swapped.
     */
    public synchronized IndexSearcher openIndex() throws IOException {

        if (indexReader == null) {

            if (!indexDir.exists()) {

               throw new IOException("indexDir: " + indexDir + " doesn't exist");

            }
            
            Directory dir = FSDirectory.getDirectory(indexDir);
            indexReader = IndexReader.open(dir, true);   //read-only -> no write locks on index open

            indexSearcher = new IndexSearcher(indexReader);

        } else if (forceIndexReopenCheck || System.currentTimeMillis() - lastIndexOpen > INDEX_OPEN_INTERVAL) {
          
            // The forced check is cleared before reopening, so it covers exactly one call. The
            // first open does not set lastIndexOpen, so starting from -1 the call after it always
            // checks.
            forceIndexReopenCheck = false;
            IndexReader newReader = indexReader.reopen();
            
            // On a change, the generation two back is closed, searcher before reader. The current
            // pair then becomes the old pair, and the new reader gets a fresh searcher.
            if (newReader != indexReader) {
            
                if (oldIndexSearcher != null) {
                    oldIndexSearcher.close();
                }

                if (oldIndexReader != null) {
                    oldIndexReader.close();
                }
            
                oldIndexReader = indexReader;
                oldIndexSearcher = indexSearcher;
            
                indexReader = newReader;
                indexSearcher = new IndexSearcher(indexReader);
                
            }
            
            lastIndexOpen = System.currentTimeMillis();
            
        }
        
        return indexSearcher;

    }

    /**
     * Counts the current reader's documents; numDocs excludes deleted documents.
     */
    public int getIndexSize() throws IOException {
        return openIndex().getIndexReader().numDocs();
    }

    /**
     * Opens an independent read-only reader on every call. The reader is not tracked here, so the
     * caller has to close it.
     */
    public IndexReader getIndexReaderCopy() throws IOException {

        if (! indexDir.exists()) {
            throw new IOException("indexDir: " + indexDir + " doesn't exist");
        }

        return IndexReader.open(FSDirectory.getDirectory(indexDir), true);

    }


    /**
     * The flag is static, so the first instance to ask reads the configuration and every instance
     * then uses that value.
     */
    public boolean isFuzzySearchingEnabled() {

        // does NOT do reload of config for us
        if (fuzzySearchEnabled == null) {
            fuzzySearchEnabled = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.search.fuzzy");
        }

        return fuzzySearchEnabled;

    }

    public FacetData getFacetData() {

        return facetData;

    }
    
    /**
     * Double-checked lazy build: the unlocked check skips locking once the array exists, and the
     * repeated check under the lock ensures only one array is published. Each configured scoring
     * field becomes a FieldScoreQuery with boost 1. With no scoring fields configured, the array
     * stays null and later calls take the lock again.
     */
    private FieldScoreQuery[] getFieldScoreQueries() {
        
        if (fieldScoreQueries == null) {
            
            synchronized (FIELD_SCORE_QUERIES_LOCK) {
                
                if (fieldScoreQueries == null && indexConfig.getScoringFields() != null) {
                    FieldScoreQuery[] queries = new FieldScoreQuery[indexConfig.getScoringFields().length];
                    
                    for (int i = 0; i < indexConfig.getScoringFields().length; i++) {
                        queries[i] = new FieldScoreQuery(indexConfig.getScoringFields()[i].getName(), indexConfig.getScoringFields()[i].getFieldScoreQueryType());
                        queries[i].setBoost(1);
                    }
                    fieldScoreQueries = queries;
                    
                }
                
            }

        }
        
        return fieldScoreQueries;
        
    }

}
