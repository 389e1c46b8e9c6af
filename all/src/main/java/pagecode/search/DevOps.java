/*
 * Backs a JSF search page that limits asset search to the DevOps view. The constructor copies
 * request parameters and RAM context values into fields. initializeSelections turns the encoded
 * node string, plus any added or removed facet, into a SearchNode that always holds an
 * fView=DevOps selection. search then runs a QueryBuilder built from that node through
 * AssetManager. Most getters cache lazily and build the node first, so it is fixed once per bean.
 * saveResults keeps the node, sort and flags on the view root so a postback can rerun the same
 * query through restoreResults. Column visibility lives in a colon-separated preference string.
 */
package pagecode.search;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.fsearch.search.Intersector;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.CSVExporter;
import com.ibm.ram.common.util.LRUMap;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.devops.DevOpsManager;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.CustomAttributeQuery;
import com.ibm.ram.repository.search.query.CustomAttributeQueryUtilities;
import com.ibm.ram.repository.search.query.QueryAttribute;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.search.spell.SpellCheckerEngine;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.internal.services.UserPreferencesService;
import com.ibm.ram.repository.web.jsf.components.UIFacetCounts2;
import com.ibm.ram.repository.web.task.BulkOperationTask;
import com.ibm.ram.repository.web.task.ITask;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIData;
import javax.faces.model.SelectItem;
import javax.faces.model.SelectItemGroup;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.lucene.search.BooleanQuery;

import pagecode.PageCodeBase;
import pagecode.assetDetail.CustomAttributeEntry;
import pagecode.myAssets.SearchAssetUIWrapper;
import pagecode.myAssets.WebUISearchResults;

/**
 * The lazily cached values derived from the node (crumb, full and facet node strings, feed URL,
 * facet lists, sort headers, flyout flags) are filled on first read and never reset. Code that
 * changes the node after those getters have run leaves them holding the earlier state.
 */
public class DevOps extends PageCodeBase {

    private static final Logger            logger                             = Logger.getLogger(DevOps.class);

    /**
     * This key and the next five name view-root attributes. saveResults writes them and
     * restoreResults reads them back, so a postback can rerun the search that rendered the page.
     */
    private static final String            SEARCH_NODE_KEY                    = "searchNode";

    private static final String            SEARCH_SORT_KEY                    = "searchSort";

    private static final String            SEARCH_SORT_DIRECTION_KEY          = "searchSortDirection";

    private static final String            SEARCH_ARTIFACTS_KEY               = "searchArtifacts";

    private static final String            SEARCH_SHADOW_ASSETS_KEY           = "searchShadowAssets";

    private static final String            SEARCH_FORUMS_KEY                  = "searchForums";

    /**
     * Feed path segments that getFeedUrl appends after the configured web-service path. Anonymous
     * users get the first and signed-in users the second.
     */
    public static final String             ANON_FEED_URL                      = "/feed/search/";

    public static final String             SECURE_FEED_URL                    = "/feed/secure/search/";

    /**
     * Request parameter names read by the constructor. Each flag becomes true only when its value
     * is exactly the string true; any other value, such as TRUE, sets it to false.
     */
    public static final String             SEARCH_ARTIFACT_PARAM              = "sart";
    
    public static final String             SEARCH_SHADOW_PARAM                = "sshdw";
    
    public static final String             SEARCH_FORUM_PARAM                 = "forum";
    
    public static final String             GROUP_VERSIONS_PARAM               = "groupVersions";

    /**
     * Upper bound on the main result count at which search tries a spelling or escaping
     * suggestion. With 5, a query returning 5 assets still gets one, but a query returning 6 does
     * not.
     */
    public static final int                MAX_RESULTS_NEEDED_FOR_SUGGESTION  = 5;

    /**
     * Session key holding Boolean true while a submit request waits because the submit handler is
     * busy. doSubmitAssetAction sets it, and the force and cancel actions clear it.
     */
    private static final String            SEARCH_SUBMIT_EDITOR_BUSY          = "search_submit_editor_busy";
    
    /**
     * Wrapper around an encoded node string. A txt parameter starting with this prefix is treated
     * as a node rather than as text, and getCrumbNode and getSearchNodeString wrap the full node
     * in it.
     */
    public final static String             RAMSEARCH_PREFIX                   = "ramSearch:(";

    public final static String             RAMSEARCH_SUFFIX                   = ")";

    /**
     * Starts at PRE_7511 and is replaced in the constructor by the configured value. Enum.valueOf
     * throws if the property is missing or is not a constant name.
     */
    private Intersector.FacetCounterVersion facetCounterVersion               = Intersector.FacetCounterVersion.PRE_7511;
    /**
     * Null until the first search. getResults uses null to decide whether to search, and a normal
     * return from search never leaves it null.
     */
    private SearchResults                  results;

    /**
     * Zero-based page index. search offsets the query by page times rowsPerPage.
     */
    private int                            page;

    /**
     * Raw sort field from the s context value. getSort supplies a default when it is null or
     * empty.
     */
    private String                         sort;

    /**
     * Direction from the d context value. getSortDirection derives and stores a default when it is
     * null.
     */
    private String                         sortDirection;

    /**
     * Built by initializeSelections or restored from the view root. getNode substitutes an empty
     * node when it stays null.
     */
    private SearchNode                     node;

    /**
     * Breadcrumb string wrapping the full node in the ramSearch prefix and suffix, built once by
     * getCrumbNode.
     */
    private String                         crumbNode;

    /**
     * Text query typed by the user or composed by buildAdvancedSearchQuery. setTxtSearch trims it
     * before storing.
     */
    private String                         txtSearch;

    /**
     * Facet to add, taken from the a request parameter in name,value form. initializeSelections
     * merges it into the facet list next to any entry of the same normalized form.
     */
    private String                         addSearch;

    /**
     * Entry to remove, taken from the r request parameter: either name,value for a facet or
     * txt,query for a text query. The InvalidQueryException path in search also sets it.
     */
    private String                         removeSearch;

    /**
     * Header models for each sortable result column. Each getter creates its model lazily from the
     * sort in effect at creation time.
     */
    private ColumnSort                     nameSort;

    private ColumnSort                     versionSort;

    private ColumnSort                     serverSort;

    private ColumnSort                     typeSort;

    private ColumnSort                     stateSort;

    private ColumnSort                     groupSort;

    private ColumnSort                     ratingSort;

    private ColumnSort                     lastModifiedSort;

    private ColumnSort                     relevanceSort;

    private ColumnSort                     submitDateSort;

    private ColumnSort                     submitterSort;
    
    private ColumnSort                     shortDescriptionSort;
    
    private ColumnSort                     descriptionSort;
    
    private ColumnSort                     approveDateSort;

    private ColumnSort                     archiveDateSort;

    private ColumnSort                     asIsDateSort;

    private ColumnSort                     draftDateSort;

    private ColumnSort                     evalReviewDateSort;

    private ColumnSort                     planReviewDateSort;

    private ColumnSort                     retireDateSort;

    private ColumnSort                     reviewDateSort;

    private ColumnSort                     attribute1Sort;

    private ColumnSort                     attribute2Sort;

    private ColumnSort                     attribute3Sort;

    private ColumnSort                     attribute4Sort;

    private ColumnSort                     attribute5Sort;

    /**
     * Facet display-name mappings from AssetManager. They are passed into the SearchNode and
     * consulted by DevOpsSearchEntry for the type facet.
     */
    private FacetMappings                  mappings;

    /**
     * Cached feed link built by getFeedUrl.
     */
    private String                         feedUrl;

    /**
     * Encoded search node taken from a prefixed txt parameter or from the n context value.
     * initializeSelections parses it, and isRAMSearch tests it.
     */
    private String                         nodeString;

    /**
     * Advanced-search inputs. buildAdvancedSearchQuery turns each non-empty one into a clause of
     * the text query.
     */
    private String                         idSearch;

    private String                         nameSearch;

    private String                         versionSearch;
    
    private String                         shortDescriptionSearch;
    
    private String                         descriptionSearch;

    private String                         ownerSearch;

    private String                         artifactSearch;

    private String                         andSearch;

    private String                         exactSearch;

    private String                         orSearch;

    private String                         notSearch;

    private String                         ratingSearch;

    /**
     * Values of the aid and aver parameters. A non-null artifactId makes getResults restore saved
     * results instead of searching, even on a GET.
     */
    private String                         artifactId;

    private String                         artifactVersion;

    /**
     * When true, initializeSelections rebuilds the text query from the advanced-search fields.
     */
    private boolean                        advancedSearch                     = false;

    private boolean                        searchArtifacts                    = false;

    private String                         subscriptionName;

    private SubscriptionFrequency          subscriptionFrequency;

    private List                           subscriptionFrequencies;

    /**
     * Modified-date range. When buildAdvancedSearchQuery forms the range, a missing end defaults
     * to now and a missing start to the epoch.
     */
    private Date                           fromDate;

    private Date                           toDate;

    /**
     * Submission-date range, with the same open-end defaults as the modified-date range.
     */
    private Date                           fromDateSubmitted;

    private Date                           toDateSubmitted;

    private String                         modifierSearch;

    private String                         attributeNameSearch;

    private String                         attributeValueSearch;

    /**
     * Formats range bounds as yyyyMMdd in the page locale for the lastModified and submitted
     * clauses.
     */
    private SimpleDateFormat               lastModifiedFormat;

    /**
     * Bound results table. saveResults rewinds it to the first row, and getAttribute reads the row
     * being rendered from it.
     */
    private UIData                         searchResults;

    /**
     * Default page size of 25 rows, used for the query offset, the pager text and the results
     * wrapper.
     */
    private int                            rowsPerPage                        = 25;
    
    /**
     * Guards initializeSelections so the node is parsed at most once per bean.
     */
    private boolean                        selectionsInitialized              = false;

    /**
     * Cached column-visibility flags. Null means the flag has not yet been read from columnPref.
     */
    private Boolean                        showColumnName;

    private Boolean                        showVersionColumn;
    
    private Boolean                        showStateColumn;

    private Boolean                        showTypeColumn;

    private Boolean                        showTeamspaceColumn;

    private Boolean                        showRatingColumn;

    private Boolean                        showDateModifiedColumn;

    private Boolean                        showSubmitDateColumn;

    private Boolean                        showSubmitterColumn;

    private Boolean                        showShortDescriptionColumn;

    private Boolean                        showDescriptionColumn;

    private Boolean                        showApproveDateColumn;

    private Boolean                        showArchiveDateColumn;

    private Boolean                        showAsIsDateColumn;

    private Boolean                        showDraftDateColumn;

    private Boolean                        showEvalReviewDateColumn;

    private Boolean                        showPlanReviewDateColumn;

    private Boolean                        showRetireDateColumn;

    private Boolean                        showReviewDateColumn;

    /**
     * In-memory copy of the stored column preference, a string of :id,flag entries where flag is 1
     * for shown and 0 for hidden. The show-column setters edit it and persistSearchResultColumns
     * saves it. It is read during field initialization, before the constructor body runs.
     */
    private String                         columnPref                       = PreferenceManager.getDevopsSearchResultColumns(getRAMUser());
    
    /**
     * Set once selections are built or restored. getNode, isRenderResults and search check it
     * before calling initializeSelections.
     */
    private boolean                        initialized                        = false;

    /**
     * True when any text-type request parameter was given. A txt entry inside the node string is
     * then ignored, so the request parameter wins.
     */
    private boolean                        textSearch                         = false;

    private boolean                        searchShadowAssets;

    private boolean                        searchForums;

    /**
     * URL-encoded caches of the full node and of the facet-only node, each computed once.
     */
    private String                         fullNode                          = null;
    private String                         facetNode                          = null;

    /**
     * Lazily computed answer to whether nodeString is a RAM search query.
     */
    private Boolean                        ramSearch                          = null;

    /**
     * Suggested replacement query, set only when it finds more assets than the query that ran.
     */
    private String                         correctedQuery                     = null;

    private String                         visualBrowseURL                    = null;
    
    /**
     * Cached facet model for the filter panel, built by getFacetResults.
     */
    private UIFacetCounts2.FacetResults    facetResults;
    
    /**
     * Cached answer of isRenderCategoryFacetFilterFlyout; null until first asked.
     */
    private Boolean                        renderCategoryFacetFilterFlyout    = null;

    /**
     * Cached answer of isIndexingErrorQuery; null until first asked.
     */
    private Boolean                        errorQuery                         = null;
    
    /**
     * Cached comma-separated row class list built by getSearchResultsRowClasses.
     */
    private String                         searchResultsRowClasses;

    /**
     * Search-view preference cached as a Boolean. It stays null until read from the user's
     * preferences or set by setSearchView.
     */
    private Boolean searchType;
    
    /**
     * Last busy-dialog state copied from the session by isSubmitEditorBusyDialogVisible.
     */
    private boolean submitEditorBusyDialogVisible = false;
    
    /**
     * Cached asset view link built by getAssetViewURL.
     */
    private String                         assetViewURL             = null;

    private DevOpsManager devOpsManager;
    
    /**
     * Lazy caches of the node's current facet entries and of their split into plain, OR and NOT
     * groups.
     */
    private List<SearchNode.SearchEntry> currentFacets;
    
    private List<SearchNode.SearchEntry> currentAndFacets;
    
    private List<SearchNode.SearchEntry> currentOrFacets;
    
    private List<SearchNode.SearchEntry> currentNotFacets;
    
    /**
     * Must match the whole first text query: assetError, optional spaces, a colon, then anything.
     * The Id pattern covers assetErrorId, which the first pattern cannot match because Id comes
     * before the colon.
     */
    public static final Pattern INDEXING_ERROR_TYPE_SEARCH_PATTERN = Pattern.compile("assetError\\s*:(.*)");
    
    public static final Pattern INDEXING_ERROR_ID_SEARCH_PATTERN = Pattern.compile("assetErrorId\\s*:(.*)");

    /**
     * Per-bean cache of date formats keyed by Locale.toString, filled by parseFromToDate.
     */
    private Map<String, DateFormat> fromToTranslatedFormatMap = new HashMap<String, DateFormat>();
    
    /**
     * Column chooser options, built once by getAvailableSearchColumns.
     */
    private List<SelectItem> availableSearchColumns = null;

    /**
     * Reads the search state from the request. When the DevOps library is not loaded, the
     * constructor only redirects to the standard search page and leaves the query fields unset.
     * Otherwise it copies every recognised parameter into fields, and most text-type parameters
     * also set textSearch. It ends by loading the facet mappings and recording the search-view
     * preference as true.
     */
    public DevOps() {
            facetCounterVersion = Intersector.FacetCounterVersion.valueOf(ConfigurationManager.getInstance()
                    .getProperty("com.ibm.ram.search.facet.count.version"));
            // yyyyMMdd in the page locale. buildAdvancedSearchQuery formats date range bounds with
            // it.
            lastModifiedFormat = new SimpleDateFormat("yyyyMMdd", getLocale());
            
            if (getDevOpsManager().isDevOpsLibraryLoaded()) {
                // A txt value starting with the ramSearch prefix carries a whole encoded node, so
                // it takes precedence over the n context value. Any other txt is plain text and is
                // handled further down.
                String txt = (String) getRequestParam().get("txt");
                if (txt != null && txt.startsWith(RAMSEARCH_PREFIX)) {
                    nodeString = com.ibm.ram.internal.common.data.SearchNode.removePrefixAndSuffix(txt);
                } else if (getRAMContext("n") != null) {
                    nodeString = getRAMContext("n");
                }

                // The a and r parameters each hold one facet to add or remove.
                // initializeSelections applies them to the node later.
                if (getRequestParam().get("a") != null) {
                    addSearch = (String) getRequestParam().get("a");
                }
                if (getRequestParam().get("r") != null) {
                    removeSearch = (String) getRequestParam().get("r");
                }
                // The s and d context values give the sort field and direction. The field may be
                // URL-encoded; search decodes it before use.
                if (getRAMContext("s") != null) {
                    setSort(getRAMContext("s"));
                }
                if (getRAMContext("d") != null) {
                    setSortDirection(getRAMContext("d"));
                }
                // Only a txt value that is not a node becomes the text query and marks the search
                // as text-driven.
                if (txt != null && !txt.startsWith(RAMSEARCH_PREFIX)) {
                    setTxtSearch(txt);
                    textSearch = true;
                }
                if (getRequestParam().get("all") != null) {
                    setAndSearch((String) getRequestParam().get("all"));
                    textSearch = true;
                }
                if (getRequestParam().get("exact") != null) {
                    setExactSearch((String) getRequestParam().get("exact"));
                    textSearch = true;
                }
                if (getRequestParam().get("or") != null) {
                    setOrSearch((String) getRequestParam().get("or"));
                    textSearch = true;
                }
                if (getRequestParam().get("none") != null) {
                    setNotSearch((String) getRequestParam().get("none"));
                    textSearch = true;
                }
                if (getRequestParam().get("id") != null) {
                    setIdSearch((String) getRequestParam().get("id"));
                    textSearch = true;
                }
                if (getRequestParam().get("name") != null) {
                    setNameSearch((String) getRequestParam().get("name"));
                    textSearch = true;
                }
                if (getRequestParam().get("ver") != null) {
                    setVersionSearch((String) getRequestParam().get("ver"));
                    textSearch = true;
                }
                if (getRequestParam().get("shortDesc") != null) {
                    setShortDescriptionSearch((String) getRequestParam().get("shortDesc"));
                    textSearch = true;
                }
                if (getRequestParam().get("desc") != null) {
                    setDescriptionSearch((String) getRequestParam().get("desc"));
                    textSearch = true;
                }
                if (getRequestParam().get("owner") != null) {
                    setOwnerSearch((String) getRequestParam().get("owner"));
                    textSearch = true;
                }
                // The art parameter fills the artifact field but, unlike the other fields, does
                // not set textSearch.
                if (getRequestParam().get("art") != null) {
                    setArtifactSearch((String) getRequestParam().get("art"));
                }
                if (getRequestParam().get(SEARCH_ARTIFACT_PARAM) != null) {
                    setSearchArtifacts(getRequestParam().get(SEARCH_ARTIFACT_PARAM).equals("true"));
                }
                if (getRequestParam().get("mod") != null) {
                    setModifierSearch((String) getRequestParam().get("mod"));
                    textSearch = true;
                }
                if (getRequestParam().get("attrName") != null) {
                    setAttributeNameSearch((String) getRequestParam().get("attrName"));
                    textSearch = true;
                }
                if (getRequestParam().get("attrValue") != null) {
                    setAttributeValueSearch((String) getRequestParam().get("attrValue"));
                    textSearch = true;
                }
                
                String groupVersions = (String) getRequestParam().get(GROUP_VERSIONS_PARAM);
                if (groupVersions != null && groupVersions.length() > 0) {
                    setGroupVersions(groupVersions);
                }

                // A non-numeric page value falls back to the first page.
                if (getRequestParam().get("page") != null) {
                    try {
                        setPage(Integer.parseInt((String) getRequestParam().get("page")));
                    } catch (NumberFormatException e) {
                        setPage(0);
                    }
                }
                if (getRequestParam().get(SEARCH_SHADOW_PARAM) != null) {
                    setSearchShadowAssets(getRequestParam().get(SEARCH_SHADOW_PARAM).equals("true"));
                }
                if (getRequestParam().get(SEARCH_FORUM_PARAM) != null) {
                    setSearchForums(getRequestParam().get(SEARCH_FORUM_PARAM).equals("true"));
                }
                // Both bounds share one try block, so a from value that fails to parse also skips
                // the to value. The failure is only logged.
                try {
                    if (getRequestParam().get("from") != null) {
                        setFromDate(parseFromToDate((String) getRequestParam().get("from")));
                        textSearch = true;
                    }
                    if (getRequestParam().get("to") != null) {
                        setToDate(parseFromToDate((String) getRequestParam().get("to")));
                        textSearch = true;
                    }
                } catch (ParseException e) {
                    logger.warn("Invalid submitted date passed in via parameters", e);
                }

                // The submitted range behaves the same way: a bad submittedFrom skips submittedTo,
                // and the error is logged.
                try {
                    if (getRequestParam().get("submittedFrom") != null) {
                        setFromDateSubmitted(parseFromToDate((String) getRequestParam().get("submittedFrom")));
                        textSearch = true;
                    }
                    if (getRequestParam().get("submittedTo") != null) {
                        setToDateSubmitted(parseFromToDate((String) getRequestParam().get("submittedTo")));
                        textSearch = true;
                    }
                } catch (ParseException e) {
                    logger.warn("Invalid submitted date passed in via parameters", e);
                }

                // aid and aver are read even when absent, which leaves them null. getResults
                // treats a non-null aid as a reason to restore rather than search.
                artifactId = (String) getRequestParam().get("aid");
                artifactVersion = (String) getRequestParam().get("aver");
           

            // Mappings are loaded only on the DevOps path. SearchNode and DevOpsSearchEntry
            // receive them from this field.
            mappings = AssetManager.getInstance().getFacetMappingsSet().getMappings();
            // Every construction on this path records the search-view preference as true, and
            // setSearchView saves it for registered users.
            setSearchView("true");
        } else {
            // Without the DevOps library the page forwards to the standard search.
            redirectToPage("/search/index.faces");
        }
    }

    /**
     * Clears the advanced flag and runs search at once. It returns null, so JSF redisplays the
     * current page.
     */
    public String basicSearch() {
        advancedSearch = false;
        return search();
    }

    /**
     * Only switches to advanced mode. No search runs, and the null outcome keeps the current page.
     */
    public String advancedSearch() {
        advancedSearch = true;
        return null;
    }

    /**
     * Both global actions set the mode and return the search outcome for navigation. No query runs
     * here.
     */
    public String globalSearch() {
        advancedSearch = false;
        return "search";
    }

    public String globalAdvancedSearch() {
        advancedSearch = true;
        return "search";
    }
        
    /**
     * Runs the search with version grouping as the page displays it.
     */
    public String search() {
        return search(false);
    }
    
    /**
     * Chooses one of three queries. It runs a full paged search when the node has facets or text,
     * a facet-count-only search when only flags or selections are set, and the splash-page results
     * otherwise. forceUngroupedVersions only skips setGroupVersions on the main builder.
     * Recoverable failures end in empty results, sometimes with a faces message, rather than an
     * exception. The outcome goes through saveResults, and the method returns null.
     */
    private String search(boolean forceUngroupedVersions) {
        if(!initialized){
            initializeSelections();
        }
        try {
            if (isRenderResults()) {
                // The main builder records the search, computes facet matches, and uses the page
                // locale and the configured facet counter.
                QueryBuilder searchQueryBuilder = new QueryBuilder(getRAMUser());

                // A null text query is searched as an empty BasicQuery, leaving the facet
                // selections to narrow the results.
                String query = getTxtSearch();
                if (query == null) {
                    query = "";
                }

                searchQueryBuilder.addQuery(new BasicQuery(query));
                searchQueryBuilder.setFacetSelections(getFacetSelections());
                // The sort value can arrive URL-encoded from the s context value, so it is decoded
                // here.
                searchQueryBuilder.setSort(RAMURLDecoder.decode(getSort()));
                searchQueryBuilder.setSortDirection(getSortDirection());
                searchQueryBuilder.setSearchArtifacts(isSearchArtifacts());
                searchQueryBuilder.setRecordSearch(true);
                searchQueryBuilder.setSearchShadowAssets(isSearchShadowAssets());
                searchQueryBuilder.setSearchForums(isSearchForums());
                // When forceUngroupedVersions is set, the builder keeps its own default for
                // version grouping.
                if (!forceUngroupedVersions) {
                    searchQueryBuilder.setGroupVersions(isGroupVersions());
                }
                // Offset in rows. For example, page 2 with 25 rows per page starts at row 50.
                searchQueryBuilder.setOffSet(getPage() * getRowsPerPage());
                searchQueryBuilder.setCalculateFacetMatches(true);
                searchQueryBuilder.setLocale(getLocale());
                searchQueryBuilder.setFacetCounterVersion(facetCounterVersion);
                
                // Collects the ids of the displayed custom-attribute columns so the index loads
                // those fields with each hit. The set stays null, and the builder is left
                // untouched, when no column has an id.
                Set<String> customAttributeCols = null;
                for (UserPreferencesService.SearchColumn column : getAttributeColumns()) {
                    // skip columns without an id
                    if (column.getId() != null && column.getId().length() > 0) {
                        if (customAttributeCols == null) {
                            customAttributeCols = new HashSet<String>();
                        }
                        customAttributeCols.add(column.getId());
                    }
                }
                if (customAttributeCols != null) {
                    searchQueryBuilder.setCustomAttributeFieldsToLoad(customAttributeCols);
                }
                // Wrapped in WebUISearchResults with the page size, which is the type
                // getSearchResultsRowClasses casts to.
                results = new WebUISearchResults(AssetManager.getInstance().searchAssets(searchQueryBuilder), rowsPerPage);

                // Suggestions are tried only for a typed query with at most five hits. Plain
                // queries ask the spell checker, and queries with special characters are retried
                // with those characters escaped. The alternative is searched with the same facets
                // and flags but no paging or sort. It is offered only when it finds strictly more
                // assets, for example 2 hits against the original 0.
                if (getTxtSearch() != null && results.getAssetList().size() <= MAX_RESULTS_NEEDED_FOR_SUGGESTION) {
                    if (!SearchUtil.hasSpecialCharacter(getTxtSearch())) {
                        String correctedQuery = SpellCheckerEngine.getInstance().getSuggestion(getTxtSearch());
                        // A suggestion that differs from the query only in case is ignored.
                        if (correctedQuery != null && correctedQuery.length() > 0
                                && !correctedQuery.equalsIgnoreCase(getTxtSearch())) {
                            // The check query carries only the facet selections and flags, enough
                            // to compare hit counts.
                            QueryBuilder qb = new QueryBuilder(getRAMUser());

                            qb.setFacetSelections(getFacetSelections());
                            qb.setSearchArtifacts(isSearchArtifacts());
                            qb.setSearchShadowAssets(isSearchShadowAssets());
                            qb.setSearchForums(isSearchForums());
                            qb.addQuery(new BasicQuery(correctedQuery));

                            SearchResults correctedResults = AssetManager.getInstance().searchAssets(qb);
                            // A tie keeps the original query and offers no suggestion.
                            if (correctedResults.getAssetList().size() > results.getAssetList().size()) {
                                this.correctedQuery = correctedQuery;
                            }
                        }
                    } else { // Check for Lucene search with unescaped escapable characters
                        if (SearchUtil.hasSpecialCharacterWithEscapeCheck(getTxtSearch())) {
                            // The escaped string becomes the offered suggestion; the query that
                            // actually ran stays unescaped.
                            String escapedQuery = SearchUtil.escapeLuceneCharacters(getTxtSearch()); 
                            QueryBuilder escapedLuceneQuery = new QueryBuilder(getRAMUser());
                            escapedLuceneQuery.addQuery(new BasicQuery(escapedQuery));
                            escapedLuceneQuery.setFacetSelections(getFacetSelections());
                            escapedLuceneQuery.setSearchArtifacts(isSearchArtifacts());
                            escapedLuceneQuery.setSearchShadowAssets(isSearchShadowAssets());
                            escapedLuceneQuery.setSearchForums(isSearchForums());
                            
                            SearchResults correctedResults = AssetManager.getInstance().searchAssets(escapedLuceneQuery);
                            if (correctedResults.getAssetList().size() > results.getAssetList().size()) {
                                this.correctedQuery = escapedQuery;
                            }                            
                        }
                    }
                }

            } else if (!getTextQueries().isEmpty() || !getFacetSelections().isEmpty() || !getAllSelections().isEmpty()
                    || isSearchArtifacts() || isSearchShadowAssets() || isSearchForums()) {
                // With no facet entries or text, the page shows counts only. Text queries,
                // selections and flags still feed the builder, but setSearchForFacetCountsOnly
                // asks for facet counts without a result page.
                QueryBuilder qb = new QueryBuilder(getRAMUser());

                for (String query : getTextQueries()) {
                    qb.addQuery(new BasicQuery(query));
                }
                qb.setFacetSelections(getFacetSelections());
                qb.setSearchArtifacts(isSearchArtifacts());
                qb.setSearchShadowAssets(isSearchShadowAssets());
                qb.setSearchForums(isSearchForums());
                qb.setSearchForFacetCountsOnly(true);
                qb.setFacetCounterVersion(facetCounterVersion);
                results = AssetManager.getInstance().searchAssets(qb);
            } else {
                // With nothing selected at all, the splash page gets AssetManager's default
                // results for the user and facet counter.
                results = AssetManager.getInstance().searchSplashPageResults(getRAMUser(),facetCounterVersion);
            }
        } catch (AssetManager.IndexerBusy busy) {
            // show No results message
            results = new WebUISearchResults(SearchResults.EMPTY_RESULTS);
        } catch (RAMRuntimeException e) {
            // The exception's localized message becomes an error-level faces message that is not
            // bound to any component.
            if (e.getCause() instanceof BooleanQuery.TooManyClauses) {
                // results are empty show "wildcard expanded too many terms message"
                results = new WebUISearchResults(SearchResults.EMPTY_RESULTS);
                FacesMessage msg = new FacesMessage();
                msg.setSummary(e.getLocalizedMessage());
                msg.setSeverity(FacesMessage.SEVERITY_ERROR);
                facesContext.addMessage(null, msg);
            } else {
                // results are null show No results message
                // a null result triggers the no results message.
                logger.debug("Error while searching asset index.  The index may be building", e);
            }
        } catch (InvalidQueryException e) {
            // The summary key depends on whether a facet selection or the text caused the failure.
            // The exception's own message goes in the detail.
            FacesMessage msg = new FacesMessage();
            if (e.getInvalidFacetSelection() == null) {
                msg.setSummary(WebMessages
                        .getString("search_bean_47"));
            } else {
                msg.setSummary(WebMessages
                        .getString("search_bean_48"));
            }
            msg.setSeverity(FacesMessage.SEVERITY_ERROR);
            msg.setDetail(e.getLocalizedMessage());
            facesContext.addMessage(null, msg);
            // remove last text query if not removing invalid facet selection
            if (e.getInvalidFacetSelection() == null && getTextQueries().size() > 0) {
                // Removes the query from the node's own list, then records it as txt,query in
                // removeSearch, the form that initializeSelections matches in textParameters.
                String lastQuery = getTextQueries().remove(getTextQueries().size() - 1);
                removeSearch = new StringBuilder("txt,").append(lastQuery).toString();
            } else {
                // An invalid facet clears every pending change and the node itself, so the retry
                // runs against the empty node that getNode supplies.
                addSearch = null;
                removeSearch = null;
                node = null;
                nodeString = null;
            }
            initializeSelections();
            // execute search without text query or invalid facet
            try {
                // Retries once with the reduced criteria, taking text queries, selections and
                // flags from the node as it now stands.
                QueryBuilder qb = new QueryBuilder(getRAMUser());
                for (String query : getTextQueries()) {
                    qb.addQuery(new BasicQuery(query));
                }
                qb.setFacetSelections(getFacetSelections());
                qb.setSearchArtifacts(isSearchArtifacts());
                qb.setSearchShadowAssets(isSearchShadowAssets());
                qb.setSearchForums(isSearchForums());
                qb.setSortDirection(getSortDirection());
                qb.setLocale(getLocale());
                qb.setOffSet(getPage() * getRowsPerPage());
                // The retry chooses the paged or count-only form by the same isRenderResults test
                // as the first attempt.
                if (isRenderResults()) {
                    qb.setRecordSearch(true);
                    qb.setSort(getSort());
                    qb.setGroupVersions(isGroupVersions());
                    qb.setCalculateFacetMatches(true);
                    results = new WebUISearchResults(AssetManager.getInstance().searchAssets(qb), rowsPerPage);
                } else {
                    qb.setSearchForFacetCountsOnly(true);
                    results = AssetManager.getInstance().searchAssets(qb);
                }
            } catch (RAMRuntimeException rre) {
                if (rre.getCause() instanceof BooleanQuery.TooManyClauses) {
                    // too many clauses: show empty results
                    results = new WebUISearchResults(SearchResults.EMPTY_RESULTS);
                } else {
                    // Unlike in the first attempt, runtime failures other than too many clauses
                    // propagate out of the retry.
                    throw rre;
                }
            } catch (InvalidQueryException e1) {
                // A second invalid query gives up and shows empty results.
                results = new WebUISearchResults(SearchResults.EMPTY_RESULTS);
            }
        }
        // Covers index errors that left results unset, so callers never see null after a normal
        // return.
        if (results == null) {
            logger.warn("There are no results, the index may be building");
            results = new WebUISearchResults(SearchResults.EMPTY_RESULTS);
        }
        // Stores the node, sort and flags for later postbacks.
        saveResults();
        return null;
    }
    
    /**
     * Streams the current search as a UTF-8 CSV attachment named search_result.csv.
     * responseComplete in the finally block stops JSF from rendering the page into the same
     * response, even when writing fails. An IOException is logged, and the action still returns
     * null.
     */
    public String doExportToCSV() {
        HttpServletResponse response = (HttpServletResponse) facesContext.getExternalContext().getResponse();
        response.setContentType("text/csv;charset=utf-8");
        response.setHeader("Content-Disposition","attachment; filename=\"search_result.csv\"");
        try {
            PrintWriter sos = response.getWriter();
            writeResultsExporter(sos);
            sos.flush();
        } catch (IOException e) {
            logger.error("", e);
            return null;
        } finally {
            getFacesContext().responseComplete();
        }
        return null;
    }

    /**
     * Writes the header row, then one record per asset. The header and each row are built under
     * the same conditions in the same order; a change to one must be mirrored in the other, or
     * values shift under the wrong headings. Name, version and id are always written, whatever the
     * name and version flags say. The server column follows the shadow-asset flag rather than a
     * column preference.
     */
    private void writeResultsExporter(PrintWriter sos) throws IOException {
        List<String> cols = new ArrayList<String>();
        cols.add(WebMessages.getString("column_name"));
        cols.add(WebMessages.getString("column_version"));
        cols.add(WebMessages.getString("column_guid"));
        if (isSearchShadowAssets()) {
            cols.add(WebMessages.getString("column_server"));
        }
        if (isShowStateColumn()) {
            cols.add(WebMessages.getString("column_state"));
        }
        if (isShowTypeColumn()) {
            cols.add(WebMessages.getString("column_type"));
        }
        if (isShowTeamspaceColumn()) {
            cols.add(WebMessages.getString("column_community"));
        }
        if (isShowShortDescriptionColumn()) {
            cols.add(WebMessages.getString("column_short_description"));
        }
        if (isShowDescriptionColumn()) {
            cols.add(WebMessages.getString("column_description"));
        }
        if (isShowSubmitDateColumn()) {
            cols.add(WebMessages.getString("column_submitted"));
        }
        if (isShowSubmitterColumn()) {
            cols.add(WebMessages.getString("column_submitter"));
        }
        if (isShowRatingColumn()) {
            cols.add(WebMessages.getString("column_rating"));
        }
        if (isShowDateModifiedColumn()) {
            cols.add(WebMessages.getString("column_modified"));
        }

        for (UserPreferencesService.SearchColumn sc : getAttributeColumns()) {
            cols.add(sc.getName());
        }
        // cols is reused: after the header is handed to the exporter, the list is cleared and
        // refilled for each asset.
        CSVExporter exporter = CSVExporter.create(sos, null, cols);
        // Index 1 is the version column. It is marked as not a number so a version string is
        // written as text.
        exporter.setColumnNotNumber(1, true); // version column
        // isGroupVersions returns true, so passing true discards any cached results and refills
        // them with a fresh search that skips setGroupVersions.
        getResults(true);

        DateFormat dateTimeInstance = RAMDateFormat.getDateTimeInstance();
        // Shared across all rows so each user or group id is resolved once. getAttributeValue
        // fills it, and as an LRU map it drops old entries when full.
        LRUMap map = new LRUMap(1000, 16);

        for (AbstractSearchAsset asset : results.getAssetList()) {
            cols.clear();
            cols.add(asset.getName());
            cols.add(asset.getVersion());
            cols.add(asset.getId());
            if (isSearchShadowAssets()) {
                cols.add(asset.getServerName());
            }
            if (isShowStateColumn()) {
                cols.add(asset.getStateStr());
            }
            if (isShowTypeColumn()) {
                cols.add(asset.getTypeStr());
            }
            if (isShowTeamspaceColumn()) {
                cols.add(asset.getGroupStr());
            }
            if (isShowShortDescriptionColumn()) {
                cols.add(asset.getShortDescription());
            }
            if (isShowDescriptionColumn()) {
                cols.add(asset.getDescription());
            }
            if (isShowSubmitDateColumn()) {
                // An empty cell stands in for a missing date so the columns stay aligned.
                Date lastSubmitDate = asset.getLastSubmitDate();
                if (lastSubmitDate != null) {
                    cols.add(dateTimeInstance.format(lastSubmitDate));
                }
                else {
                    cols.add("");
                }
            }
            if (isShowSubmitterColumn()) {
                cols.add(asset.getSubmitterName());
            }
            if (isShowRatingColumn()) {
                // The average rating is written as String.valueOf gives it, with no locale
                // formatting.
                cols.add(String.valueOf(asset.getAvgRating()));
            }
            if (isShowDateModifiedColumn()) {
                Date lastModified = asset.getLastModified();
                if (lastModified != null) {
                    cols.add(dateTimeInstance.format(lastModified));
                }
                else {
                    cols.add("");
                }
            }
            for (UserPreferencesService.SearchColumn sc : getAttributeColumns()) {
                // The map is passed through a raw Map cast to fit the typed parameter.
                cols.add(getAttributeValue(getAttribute(asset, sc.getId()), (Map) map, " "));
            }
            exporter.formatRecord(sos, cols);
        }
        sos.println();
    }

    /**
     * Renders one custom attribute as a single CSV cell. Empty or missing values give an empty
     * string. A bool takes the first value as true or false; a date is reformatted, or left empty
     * if unparseable; a number keeps its first value; user ids become display names joined with
     * the separator. Any other type, or an unknown or missing type, joins the raw values with the
     * separator.
     */
    private String getAttributeValue(CustomAttributeEntry ce, Map<String, String> userInfos, String valueSeparator){
        String[] values = ce.getAttributeValue();
        String s;
        if (values != null && values.length > 0) {
            try {
                // valueOf throws IllegalArgumentException for an unknown type name and
                // NullPointerException for a null one. The catch below turns both into the raw
                // joined values.
                AttributeConstants.Type type = AttributeConstants.Type.valueOf(ce.getType());
                switch (type) {
                case bool:
                    // Boolean.valueOf returns false for anything except a case-insensitive true,
                    // so a value such as yes is written as false.
                    s = Boolean.valueOf(values[0]).toString();
                    break;
                case date:
                    Date date = AttributeConstants.getDate(values[0]);
                    s = date != null ? RAMDateFormat.getDateInstance().format(date) : "";
                    break;
                case number:
                    s = values[0];
                    break;
                case user:
                    // Rewrites the values array in place, replacing each id with a name. Every
                    // lookup is remembered in userInfos, so an id repeated across rows skips the
                    // security manager.
                    for (int i = 0; i < values.length; i++) {
                        String uid = values[i];
                        if (userInfos.containsKey(uid)) {
                            values[i] = userInfos.get(uid);
                        }
                        else {
                            // An id ending in ~ug names a user group. The suffix is stripped and
                            // the rest parsed as an int, so 42~ug looks up group 42. A non-numeric
                            // or unknown group leaves the bare id, 42.
                            if (uid.endsWith("~ug")) {
                                String ugid = uid.substring(0, uid.length() - "~ug".length());
                                IUserGroupInformation userGroup = null;
                                try {
                                    userGroup = com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(Integer.parseInt(ugid));
                                }
                                catch (NumberFormatException e) {}
                                catch (IRepositoryAccess.UserGroupNotFoundException e) {}
                                if (userGroup != null) {
                                    values[i] = userGroup.getName();
                                }
                                else {
                                    values[i] = ugid;
                                }
                            }
                            else {
                                // A plain user id is kept as is when the security manager returns
                                // no user.
                                IUserInformation user = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(uid);
                                if (user != null) {
                                    values[i] = user.getName();
                                }
                            }
                            // The result is cached even when no name was found, so the id itself
                            // is reused next time.
                            userInfos.put(uid, values[i]);
                        }
                    }
                    s = AbstractMessages.formSingleString(valueSeparator, values);
                    break;
                // Text and other types are joined with the separator unchanged.
                default:
                    s = AbstractMessages.formSingleString(valueSeparator, values);
                    break;
                }
            }
            catch(NullPointerException|IllegalArgumentException e){
                // the attribute type is not known on this machine or
                // there is no attribute type, just return the value as is
                return AbstractMessages.formSingleString(valueSeparator, values);
            }
        }
        else {
            return "";
        }
        return s;
    }

    /**
     * All selections, including peers, in the order they appeared in the node string, plus the
     * fView entry when the node was built here.
     */
    public List getAllSelections() {
        return getNode().getAllSelections();
    }

    /**
     * Saves the in-memory column preference for a signed-in user, then reloads the page so the
     * table is rebuilt with the new columns. A write collision or synchronize warning is only
     * logged, and the redirect still happens. The redirect keeps the node, sort, direction and
     * artifact flag from the RAM context. Anonymous users get an entitlement exception instead.
     */
    public void persistSearchResultColumns() {
        IUser user = getRAMUser();
        if (!getRAMUser().isAnonymous()) {
            PreferenceManager.setDevopsSearchResultColumns(user, columnPref);
            try {
                com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(user);
            } catch (IRepositoryAccess.CollisionDetectedException e) {
                logger.info("Unable to set 'search result columns' user preference", e);
            } catch (UserSynchronizeWarningException e) {
                logger.info("Unable to set 'search result columns' user preference", e);
            }
            // Calls clearRAMUser after the save so later reads go through getRAMUser again.
            clearRAMUser();
            String n = getRAMContext("n");
            String s = getRAMContext("s");
            String d = getRAMContext("d");
            String sart = getRAMContext("sart");
            
            StringBuilder url = new StringBuilder("/search/devops.faces");
            Utilities.appendQueryParm("n", n, true, url);
            Utilities.appendQueryParm("s", s, false, url);
            Utilities.appendQueryParm("d", d, false, url);
            Utilities.appendQueryParm("sart", sart, false, url);
            
            redirectToPage(url.toString());
        } else {
            throw new RAMEntitlementException(user.getUid(), 0, "");
        }
    }
    
    /**
     * Finds the position of a column's flag character by searching columnPref for :id, and
     * returning the index just after it. The trailing comma keeps ids apart. For :2,1:17,0, id 1
     * searches for :1, and finds nothing, while id 17 finds :17, at index 4 and returns 8, the
     * position of its 0. Returns -1 when the id is absent.
     */
    private int getColumnPrefIndex(String id){
        String s = new StringBuilder(":").append(id).append(",").toString();
        int i = columnPref.indexOf(s);
        if (i == -1) {
            return -1;
        }
        i += s.length();
        return i;
    }
    
    /**
     * Overwrites the single flag character for id with 1 or 0 and keeps the rest of the string. An
     * id that is not in the string is ignored, so its column cannot be switched on from here.
     */
    private void setColumnPref(String id, boolean value) {
        int i = getColumnPrefIndex(id);
        if (i < 0) {
            return;
        }
        String pref = value ? "1" : "0";
        columnPref = new StringBuilder(columnPref.substring(0, i)).append(pref).append(columnPref.substring(i + 1)).toString();
    }
    
    /**
     * True only when the id is present and its flag is 1; a missing id reads as hidden.
     */
    private Boolean getColumnPref(String id){
        int i = getColumnPrefIndex(id);
        if (i >=0 && columnPref.charAt(i) == '1') {
            return true;
        }
        return false;
    }


    /**
     * Each column getter reads its flag from columnPref once and caches it. Ids 0 to 8, 17 and 18
     * are the main columns; 9 to 16 are the legacy date columns. These match the ids offered by
     * getAvailableSearchColumns.
     */
    public boolean isShowNameColumn() {
        if(showColumnName == null){
            showColumnName = getColumnPref("0");
        }
        return showColumnName.booleanValue();
    }

    /**
     * Each setter changes both the preference string and the cached flag. Nothing is stored until
     * persistSearchResultColumns runs.
     */
    public void setShowNameColumn(boolean showColumn) {
        setColumnPref("0", showColumn);
        this.showColumnName = Boolean.valueOf(showColumn);
    }

    public boolean isShowVersionColumn() {
        if(showVersionColumn == null){
            showVersionColumn = getColumnPref("1");
        }
        return showVersionColumn.booleanValue();
    }
    
    public void setShowVersionColumn(boolean showColumn) {
        setColumnPref("1", showColumn);
        this.showVersionColumn = Boolean.valueOf(showColumn);
    }
    
    public boolean isShowStateColumn() {
        if (showStateColumn == null) {
            showStateColumn = getColumnPref("2");
        }
        return showStateColumn.booleanValue();
    }

    public void setShowStateColumn(boolean showColumn) {
        setColumnPref("2", showColumn);
        this.showStateColumn = Boolean.valueOf(showColumn);
    }
    
    public boolean isShowTypeColumn() {
        if (showTypeColumn == null) {
            showTypeColumn = getColumnPref("3");
        }
        return showTypeColumn.booleanValue();
    }

    public void setShowTypeColumn(boolean showColumn) {
        setColumnPref("3", showColumn);
        this.showTypeColumn = Boolean.valueOf(showColumn);
    }

    public boolean isShowTeamspaceColumn() {
        if (showTeamspaceColumn == null) {
            showTeamspaceColumn = getColumnPref("4");
        }
        return showTeamspaceColumn.booleanValue();
    }

    public void setShowTeamspaceColumn(boolean showColumn) {
        setColumnPref("4", showColumn);
        this.showTeamspaceColumn = Boolean.valueOf(showColumn);
    }

    public boolean isShowRatingColumn() {
        if (showRatingColumn == null) {
            showRatingColumn = getColumnPref("5");
        }
        return showRatingColumn.booleanValue();
    }

    public void setShowRatingColumn(boolean showRatings) {
        setColumnPref("5", showRatings);
        this.showRatingColumn = Boolean.valueOf(showRatings);
    }
    
    public boolean isShowDateModifiedColumn() {
        if (showDateModifiedColumn == null) {
            showDateModifiedColumn = getColumnPref("6");
        }
        return showDateModifiedColumn.booleanValue();
    }

    public void setShowDateModifiedColumn(boolean showColumn) {
        setColumnPref("6", showColumn);
        this.showDateModifiedColumn = Boolean.valueOf(showColumn);
    }

    public boolean isShowSubmitDateColumn() {
        if (showSubmitDateColumn == null) {
            showSubmitDateColumn = getColumnPref("7");
        }
        return showSubmitDateColumn.booleanValue();
    }

    public void setShowSubmitDateColumn(boolean showColumn) {
        setColumnPref("7",showColumn);
        this.showSubmitDateColumn = Boolean.valueOf(showColumn);
    }

    /**
     * Id 8. Its setter sits after the description column methods.
     */
    public boolean isShowSubmitterColumn() {
        if (showSubmitterColumn == null) {
            showSubmitterColumn = getColumnPref("8");
        }
        return showSubmitterColumn.booleanValue();
    }
    
    /**
     * Ids 17 and 18 are listed among the main columns in getAvailableSearchColumns, even though
     * their numbers follow the legacy ids.
     */
    public boolean isShowShortDescriptionColumn() {
        if (showShortDescriptionColumn == null) {
            showShortDescriptionColumn = getColumnPref("17");
        }
        return showShortDescriptionColumn.booleanValue();
    }
    
    public void setShowShortDescriptionColumn(boolean showColumn) {
        setColumnPref("17",showColumn);
        this.showShortDescriptionColumn = Boolean.valueOf(showColumn);
    }

    public boolean isShowDescriptionColumn() {
        if (showDescriptionColumn == null) {
            showDescriptionColumn = getColumnPref("18");
        }
        return showDescriptionColumn.booleanValue();
    }
    
    public void setShowDescriptionColumn(boolean showColumn) {
        setColumnPref("18",showColumn);
        this.showDescriptionColumn = Boolean.valueOf(showColumn);
    }

    public void setShowSubmitterColumn(boolean showColumn) {
        setColumnPref("8",showColumn);
        this.showSubmitterColumn = Boolean.valueOf(showColumn);
    }
    
    /**
     * Ids 9 to 16 are the legacy date columns, which getAvailableSearchColumns offers only when
     * isShowLegacyColumns is true.
     */
    public boolean isShowApproveDateColumn() {
        if (showApproveDateColumn == null) {
            showApproveDateColumn = getColumnPref("9");
        }
        return showApproveDateColumn.booleanValue();
    }

    public void setShowApproveDateColumn(boolean showColumn) {
        setColumnPref("9", showColumn);
        this.showApproveDateColumn = Boolean.valueOf(showColumn);
    }
    
    public boolean isShowArchiveDateColumn() {
        if (showArchiveDateColumn == null) {
            showArchiveDateColumn = getColumnPref("10");
        }
        return showArchiveDateColumn.booleanValue();
    }

    public void setShowArchiveDateColumn(boolean showColumn) {
        setColumnPref("10", showColumn);
        this.showArchiveDateColumn = Boolean.valueOf(showColumn);
    }

    public boolean isShowAsIsDateColumn() {
        if (showAsIsDateColumn == null) {
            showAsIsDateColumn = getColumnPref("11");
        }
        return showAsIsDateColumn.booleanValue();
    }
    
    public void setShowAsIsDateColumn(boolean showColumn) {
        setColumnPref("11", showColumn);
        this.showAsIsDateColumn = Boolean.valueOf(showColumn);
    }
    
    public boolean isShowDraftDateColumn() {
        if (showDraftDateColumn == null) {
            showDraftDateColumn = getColumnPref("12");
        }
        return showDraftDateColumn.booleanValue();
    }
    
    public void setShowDraftDateColumn(boolean showColumn) {
        setColumnPref("12", showColumn);
        this.showDraftDateColumn = Boolean.valueOf(showColumn);
    }
    
    public boolean isShowEvalReviewDateColumn() {
        if (showEvalReviewDateColumn == null) {
            showEvalReviewDateColumn = getColumnPref("13");
        }
        return showEvalReviewDateColumn.booleanValue();
    }

    public void setShowEvalReviewDateColumn(boolean showColumn) {
            setColumnPref("13", showColumn);
        this.showEvalReviewDateColumn = Boolean.valueOf(showColumn);
    }

    public boolean isShowPlanReviewDateColumn() {
        if (showPlanReviewDateColumn == null) {
            showPlanReviewDateColumn = getColumnPref("14");
        }
        return showPlanReviewDateColumn.booleanValue();
    }
    
    public void setShowPlanReviewDateColumn(boolean showColumn) {
        setColumnPref("14", showColumn);
        this.showPlanReviewDateColumn = Boolean.valueOf(showColumn);
    }
    
    public boolean isShowRetireDateColumn() {
        if (showRetireDateColumn == null) {
            showRetireDateColumn = getColumnPref("15");
        }
        return showRetireDateColumn.booleanValue();
    }
    
    public void setShowRetireDateColumn(boolean showColumn) {
        setColumnPref("15", showColumn);
        this.showRetireDateColumn = Boolean.valueOf(showColumn);
    }
    
    public boolean isShowReviewDateColumn() {
        if (showReviewDateColumn == null) {
            showReviewDateColumn = getColumnPref("16");
        }
        return showReviewDateColumn.booleanValue();
    }
    
    public void setShowReviewDateColumn(boolean showColumn) {
        setColumnPref("16", showColumn);
        this.showReviewDateColumn = Boolean.valueOf(showColumn);
    }
    
    /**
     * For a node built here, primary selections come first, then peers, then fView=DevOps if no
     * fView was present.
     */
    public List getFacetSelections() {
        return getNode().getFacetSelections();
    }

    /**
     * @return the display names of the facets and their items, for the page's facet selections
     */
    public FacetMappings getMappings() {
        return mappings;
    }

    
    /**
     * Does nothing when results is null. The stored values let restoreResults rebuild the same
     * query on a postback. The table is rewound to its first row, and with a task open in the
     * session the node is also kept under RESULTS_KEY.
     */
    private void saveResults() {
        if (results != null) {
            // save results
            getFacesContext().getViewRoot().getAttributes().put(SEARCH_NODE_KEY, getNode());
            getFacesContext().getViewRoot().getAttributes().put(SEARCH_SORT_KEY, getSort());
            getFacesContext().getViewRoot().getAttributes().put(SEARCH_SORT_DIRECTION_KEY, getSortDirection());
            getFacesContext().getViewRoot().getAttributes().put(SEARCH_ARTIFACTS_KEY, isSearchArtifacts());
            getFacesContext().getViewRoot().getAttributes().put(SEARCH_SHADOW_ASSETS_KEY, isSearchShadowAssets());
            getFacesContext().getViewRoot().getAttributes().put(SEARCH_FORUMS_KEY, isSearchForums());

            if (searchResults != null) {
                // move search results to first page
                searchResults.setFirst(0);
            }
            // save results for this task search
            if (getSessionScope().containsKey("TASK_KEY")) {
                getSessionScope().put("RESULTS_KEY", getNode());
            }
        }
    }

    /**
     * Restores the node, sort and flags saved by saveResults, then searches. Sort and direction
     * are overwritten even with null, in which case getSort and getSortDirection fall back to
     * their defaults. When a node was saved, initialized is set so search uses it as is, and the
     * first text query refills the text box. Without a saved node, search builds selections from
     * the request.
     */
    private void restoreResults(boolean forceUngroupedVersions) {
        node = (SearchNode) getFacesContext().getViewRoot().getAttributes().get(SEARCH_NODE_KEY);
        sort = (String) getFacesContext().getViewRoot().getAttributes().get(SEARCH_SORT_KEY);
        sortDirection = (String) getFacesContext().getViewRoot().getAttributes().get(SEARCH_SORT_DIRECTION_KEY);

        Boolean searchArtifactsBool = (Boolean) getFacesContext().getViewRoot().getAttributes().get(
                SEARCH_ARTIFACTS_KEY);
        Boolean searchShadowAssetsBool = (Boolean) getFacesContext().getViewRoot().getAttributes().get(
                SEARCH_SHADOW_ASSETS_KEY);
        Boolean searchForumBool = (Boolean) getFacesContext().getViewRoot().getAttributes().get(SEARCH_FORUMS_KEY);

        if (node != null) {
            initialized = true;
            if (searchArtifactsBool != null) {
                searchArtifacts = searchArtifactsBool.booleanValue();
            }
            if (node.getTextQueries().size() > 0) {
                setTxtSearch(node.getTextQueries().get(0));
            }
            if (searchShadowAssetsBool != null) {
                searchShadowAssets = searchShadowAssetsBool.booleanValue();
            }
            if (searchForumBool!= null) {
                searchForums = searchForumBool.booleanValue();
            }            
        }
        search(forceUngroupedVersions);
    }

    /**
     * The two class getters return opposite values for the splash and results layouts, keyed on
     * isRenderResults.
     */
    public String getSplashTagsClass() {
        if (!isRenderResults()){
            return "moreTagsShow";
        
        }else {
            return "moreTagsHidden";
        }
    }
    public String getSideBarTagsClass() {
        if (!isRenderResults()) {
            return "moreTagsHidden";
        } else {
            return "moreTagsShow";
        }
    }

    /**
     * True when the node has a current facet entry or a text query. This decides between the paged
     * search and the count-only or splash branches.
     */
    public boolean isRenderResults() {
        if(!initialized){
            initializeSelections();
        }
        if (getCurrentFacets().isEmpty() && getTextQueries().isEmpty()) {
            return false;
        }
        return true;
    }

    public SearchResults getResults() {
        return getResults(false);
    }

    /**
     * Lazily runs or restores the search. A GET without an aid parameter searches from the
     * request. A POST, or any request with aid, restores the state saved on the view root. Because
     * isGroupVersions returns true, forceUngroupedVersions always discards the cached results
     * first.
     */
    private SearchResults getResults(boolean forceUngroupedVersions) {
        if (isGroupVersions() && forceUngroupedVersions) {
            results = null;
        }
        if (results == null) {
            if (((HttpServletRequest) getFacesContext().getExternalContext().getRequest()).getMethod().equals("GET")
                    && artifactId == null) {
                search(forceUngroupedVersions);
            } else {
                restoreResults(forceUngroupedVersions);
            }

        }

        return results;
    }

    /**
     * Results of any other type are wrapped with the current page size, so the page always sees
     * the wrapper type.
     */
    public void setResults(SearchResults results) {
        if(results instanceof WebUISearchResults){
            this.results = results;
        } else {
            this.results = new WebUISearchResults(results, rowsPerPage);
        }
    }

    /**
     * With no explicit sort, text queries sort by relevance score and facet-only searches by
     * document order. The default is recomputed on each call, not stored.
     */
    public String getSort() {
        if (sort == null || sort.length() == 0) {
            if (getTextQueries() != null && getTextQueries().size() > 0) {
                return "score";
            } else {
                return "doc";
            }
        }
        return sort;
    }
    /**
     * Display label for the current sort. Fields other than score and _lastModified_ are shown as
     * their raw field names.
     */
    public String getSortLabel() {
        if(getSort().equals("score")) {
        	return "relevance";
        }
        if(getSort().equals("_lastModified_")) {
            return "last modified";
        }
        return getSort();
    }
    
    public void setSort(String sort) {
        this.sort = sort;
    }
    
    public void setAssetViewURL(String assetViewURL) {
    }
    
    /**
     * Built from the server base URL once and cached for the bean.
     */
    public String getAssetViewURL() {
        if(assetViewURL == null) {
            assetViewURL =new StringBuilder(String.valueOf(RestUtils.getServerBaseURL())).append("search/index.jsp").toString();          
        }
        return assetViewURL;
    }

    /**
     * Reading the text queries builds the node first if needed.
     */
    public List<String> getTextQueries() {
        return getNode().getTextQueries();
    }
    
    /**
     * Builds the SearchNode once per bean from four sources, in this order: the encoded node
     * string, the advanced-search fields, the plain text parameter, and the single add or remove
     * request. Text entries become text queries. Facet entries become selections split into
     * primary and peer lists, with one peer promoted to primary when its primary is removed.
     * fView=DevOps is appended to both selection lists if absent, so every query built from the
     * node stays within the DevOps view.
     */
    private void initializeSelections(){
        if (!selectionsInitialized) {
            List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
                List<String> textQueries = new ArrayList<String>();
                List<FacetSelection> allSelections = new ArrayList<FacetSelection>();
                List<FacetSelection> primarySelections = new ArrayList<FacetSelection>();
                String upgradedPeerParam = null;
                List<FacetSelection> peerFacetSelections = new ArrayList<FacetSelection>();
            List<String> textParameters = new ArrayList<String>();
            List<String> facetParameters = new ArrayList<String>();
            // The bean is marked initialized up front; selectionsInitialized is set only once the
            // node exists.
            initialized = true;

            // Works on a copy so nodeString keeps its original text for isRAMSearch.
            String localNodeString = nodeString;
            if (localNodeString != null && localNodeString.length() > 0) {
                // add search criteria from node string
                    localNodeString = com.ibm.ram.internal.common.data.SearchNode.removePrefixAndSuffix(localNodeString);

                    // A string starting with 1 uses the newer format: URL-encoded, entries
                    // separated by $, possibly wrapped in further ramSearch layers. Any other
                    // string uses the older form separated by |. In both, txt,query entries are
                    // text and the remaining entries are name,value facets.
                    if (localNodeString.startsWith("1")) {
                        try {
                            localNodeString = RAMURLDecoder.decode(localNodeString);
                        } catch (IllegalArgumentException e) {
                            // skip decode for invalid sequences, just use results from nodeString
                        }
                        
                        // Peels nested wrappers by keeping what lies between the first prefix and
                        // the last closing parenthesis. For example, 1ramSearch:(1txt,a$fType,X)
                        // becomes 1txt,a$fType,X, and the line after the loop drops the leading 1.
                        while (localNodeString.contains(RAMSEARCH_PREFIX)) {
                            localNodeString = localNodeString.substring(localNodeString.indexOf(RAMSEARCH_PREFIX)
                                    + RAMSEARCH_PREFIX.length(), localNodeString.lastIndexOf(RAMSEARCH_SUFFIX));
                        }

                        localNodeString = localNodeString.substring("1".length());
                        String[] facets = localNodeString.split("\\$");
                        for (int i = 0; i < facets.length; i++) {
                            // A txt entry is dropped when textSearch is set, so a text parameter
                            // on the request replaces the query stored in the node.
                            if (facets[i].startsWith("txt,")) {
                                if (!textSearch) {
                                    textParameters.add(facets[i]);
                                    setTxtSearch(facets[i].substring("txt,".length()));
                                }
                            } else if (facets[i].startsWith("art") && isRAMSearch()) { // searchArtifacts
                                // The art, frm and sdw markers turn on their flags only for a RAM
                                // search query; otherwise those entries fall through to the facet
                                // list.
                                searchArtifacts = true;
                            } else if (facets[i].startsWith("frm") && isRAMSearch()) { // forum
                                searchForums = true;
                            } else if (facets[i].startsWith("sdw") && isRAMSearch()) { // shadow assets
                                searchShadowAssets = true;
                            } else {
                                facetParameters.add(facets[i]);
                            }
                        }
                    } else {
                        String[] facets = localNodeString.split("\\|");
                        for (int i = 0; i < facets.length; i++) {
                            if (facets[i].startsWith("txt,")) {
                                if (!textSearch) {
                                    textParameters.add(facets[i]);
                                    setTxtSearch(facets[i].substring("txt,".length()));
                                }
                            } else if (facets[i].startsWith("art")) { // searchArtifacts
                                // The older format only knows the art marker, and applies it
                                // without the RAM-search check.
                                searchArtifacts = true;
                            } else {
                                facetParameters.add(facets[i]);
                            }
                        }
                    }
                }

            if (advancedSearch || getOwnerSearch() != null) {
                // if text not set from query url and "advanced" search is true add details to query
                // or if owner searched via facet view add details to query
                buildAdvancedSearchQuery();
            }
                
                if (textSearch && getTxtSearch() != null && getTxtSearch().length() > 0) {
                    // only set text from query parameter if not already added and non empty
                    textParameters.add(new StringBuilder("txt,").append(getTxtSearch()).toString());
                }
                if (addSearch != null && addSearch.length() > 0) {
                    // insert new selected facet next to a selection of the same facet, otherwise add it to the end
                    int location = -1;
                    // Both sides are normalized the same way, mapped through FacetConverter and
                    // stripped of the ~ peer marker. A peer entry therefore matches a primary
                    // entry written the same way. A match inserts the new entry at that index,
                    // before the existing one.
                    String tempAddSearch = addSearch;
                    if (tempAddSearch != null) {
                        // check mappings
                        tempAddSearch = FacetConverter.getFacetName(tempAddSearch);

                        // remove peer flag
                        if (tempAddSearch.startsWith("~")) {
                            tempAddSearch = tempAddSearch.substring(1);
                        }
                    }
                    for (int i = 0; i < facetParameters.size(); ++i) {
                        String param = facetParameters.get(i);
                        if (param == null) {
                            continue;
                        }
                        // check mappings
                        param = FacetConverter.getFacetName(param);

                        // remove peer flag
                        if (param.startsWith("~")) {
                            param = param.substring(1);
                        }
                        if (param.equals(tempAddSearch)) {
                            location = i;
                            break;
                        }
                    }
                    if (location != -1) {
                        facetParameters.add(location, addSearch);
                    } else {
                        // add new facetSelection to end of list
                        facetParameters.add(addSearch);
                    }
                }
                if (removeSearch != null && removeSearch.length() > 0) {
                   // remove delete facet from lists
                   
                   // split delete facet to facetName and facetValue
                   String[] tokens = removeSearch.split(",", 2);
                   // Facet removal walks facetParameters once. An exact name and value match is
                   // queued for removal and marks its primary as removed. A peer entry with the
                   // same value is removed at once and ends the walk. A peer entry with another
                   // value, met after the primary was removed, is remembered as upgradedPeerParam
                   // and later promoted to primary.
                   if (!tokens[0].equals("txt")) {
                        String primaryFacetRemoved = null;

                        List<String> removedParams = new ArrayList<String>();
                        for (Iterator iter = facetParameters.iterator(); iter.hasNext();) {
                            String param = (String) iter.next();
                           String[] paramTokens = param.split(",", 2);
                           // Entries or removal targets without a comma cannot be matched and are
                           // skipped.
                           if (paramTokens.length < 2 || tokens.length < 2) {
                               continue;
                           }
                           if (paramTokens[0].equals(tokens[0]) && paramTokens[1].equals(tokens[1])) {
                               removedParams.add(param);
                                primaryFacetRemoved = paramTokens[0];
                                continue;
                           } else if (paramTokens[0].equals(FacetSelection.getPeerFacetName(tokens[0]))) {
                                if (paramTokens[1].equals(tokens[1])) {
                                    // remove last peer selection
                                    iter.remove();
                                    break;
                                }
                                if (primaryFacetRemoved != null) { // if primary facet was removed
                                    if (removedParams.size() > 1) {
		                                // peer was selected more than once remove all but last
		                                String lastParam = removedParams.get(removedParams.size() - 1);
		                                removedParams.clear();
		                                removedParams.add(lastParam);
                                    }
		                            // upgrade peer to primary
		                            if (upgradedPeerParam == null) {
		                                upgradedPeerParam = param;
		                            }
                                } 
                            }
                        }
                        // Queued removals take effect only after the walk, so the iterator stays
                        // valid. removeAll drops every entry equal to a queued one.
                        facetParameters.removeAll(removedParams);
                   } else {
                        // remove criteria
                        textParameters.remove(removeSearch);
                    }
                }
                // build organized selection lists from selection maps
                for (int i = 0; i < facetParameters.size(); ++i) {
                    String param = facetParameters.get(i);
                    String[] tokens = param.split(",", 2);
                    // Entries without a comma are dropped here. A peer becomes a peer selection
                    // unless it is the upgraded one, which loses its peer flag and joins the
                    // primaries. allSelections keeps every selection in its original order.
                    if (tokens.length >= 2) {
                        FacetSelection selection = new FacetSelection(tokens[0], tokens[1]);
                        if (selection.isPeer() && (upgradedPeerParam == null || !upgradedPeerParam.equals(param))) {
                            peerFacetSelections.add(selection);
                        } else {
                            selection.setPeer(false);
                            primarySelections.add(selection);
                        }
                        allSelections.add(selection);
                    }
                }
                
                // Primaries precede peers in facetSelections, and getFacetSelections hands this
                // order to every query builder.
                facetSelections.addAll(primarySelections);
                facetSelections.addAll(peerFacetSelections);
                addDevOpsViewFacet(facetSelections);
                addDevOpsViewFacet(allSelections);

                // build list of current text queries
                for (Iterator iter = textParameters.iterator(); iter.hasNext();) {
                    // Each text entry has the form txt,query, so tokens[1] is the query. A query
                    // containing commas stays whole because the split stops at the first comma.
                    String param = (String) iter.next();
                    String[] tokens = param.split(",", 2);
                    textQueries.add(tokens[1]);
                }
                // The node also records the three search flags as they stand after parsing.
                setNode(new SearchNode(textQueries, facetSelections, allSelections, mappings, isSearchArtifacts(), isSearchForums(), isSearchShadowAssets()));
                selectionsInitialized = true;
        }
    }
    
    /**
     * Appends fView=DevOps unless the list already has an fView selection of any value. It is
     * called on both lists so the primary list and the full list carry the same view facet.
     */
    private void addDevOpsViewFacet(List<FacetSelection> facetSelections) {
        boolean found = false;
        for (FacetSelection facet: facetSelections) {
            if ("fView".equals(facet.getFacetName())) {
                found = true;
                break;
            }
        }
        if (!found) {
            FacetSelection selection = new FacetSelection("fView", "DevOps");
            facetSelections.add(selection);
        }        
    }
    /**
     * Composes the text query from the advanced fields and stores it with setTxtSearch, replacing
     * any typed text. Each clause ends with a space, and the final string is trimmed; all words
     * foo with none words x y gives foo -x -y. Field clauses take the form field:(value) through
     * buildFieldSearch, and date and rating bounds become inclusive ranges. A custom attribute
     * clause goes last.
     */
    private void buildAdvancedSearchQuery() {
        StringBuilder advancedSearch = new StringBuilder();
        if (getAndSearch() != null && getAndSearch().length() > 0) {
            advancedSearch.append(getAndSearch());
            advancedSearch.append(" ");
        }
        if (getOrSearch() != null && getOrSearch().length() > 0) {
            // An OR input with an inner space is grouped in parentheses through
            // SearchUtil.getOrSearch. A single word, or one whose only space is leading, is
            // appended as is.
            if (getOrSearch().indexOf(" ") > 0) {
                advancedSearch.append("(");
                advancedSearch.append(SearchUtil.getOrSearch(getOrSearch()));
                advancedSearch.append(") ");
            } else {
                advancedSearch.append(getOrSearch());
            }
            advancedSearch.append(" ");
        }
        if (getExactSearch() != null && getExactSearch().length() > 0) {
            advancedSearch.append("\"");
            advancedSearch.append(getExactSearch());
            advancedSearch.append("\"");
            advancedSearch.append(" ");
        }
        if (getNotSearch() != null && getNotSearch().length() > 0) {
            advancedSearch.append("-");
            // Each whitespace run becomes a space plus a minus, so every word is excluded; x   y
            // becomes -x -y.
            advancedSearch.append(getNotSearch().trim().replaceAll("\\s+", " -"));
            advancedSearch.append(" ");
        }
        if (getIdSearch() != null && getIdSearch().length() > 0) {
            // Only the id value is escaped; the other fields keep any query syntax the user typed.
            buildFieldSearch(advancedSearch, "id", getIdSearch(), true);
        }
        if (getNameSearch() != null && getNameSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "name", getNameSearch(), false);
        }
        if (getVersionSearch() != null && getVersionSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "version", getVersionSearch(), false);
        }
        if (getShortDescriptionSearch() != null && getShortDescriptionSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "shortDescription", getShortDescriptionSearch(), false);
        }
        if (getDescriptionSearch() != null && getDescriptionSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "description", getDescriptionSearch(), false);
        }
        if (getOwnerSearch() != null && getOwnerSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "owner", getOwnerSearch(), false);
        }
        if (getArtifactSearch() != null && getArtifactSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "artifact", getArtifactSearch(), false);
        }
        // Open ends are filled in: no to date means now, and no from date means new Date(0), the
        // epoch. Both bounds are formatted as yyyyMMdd in the page locale and passed through
        // fixSpanishLocaleDateFormat. They then become a from TO to range on lastModified.
        if (getFromDate() != null || getToDate() != null) {
            Date fromDate = getFromDate();
            Date toDate = getToDate();
            if (toDate == null) {
                toDate = new Date();
            }
            if (fromDate == null) {
                fromDate = new Date(0);
            }
            StringBuilder dateSearch = new StringBuilder();
            dateSearch.append("[");
            dateSearch.append(fixSpanishLocaleDateFormat(lastModifiedFormat.format(fromDate)));
            dateSearch.append(" TO ");
            dateSearch.append(fixSpanishLocaleDateFormat(lastModifiedFormat.format(toDate)));           
            dateSearch.append("] ");
            buildFieldSearch(advancedSearch, "lastModified", dateSearch.toString(), false);
        }
        // Same range building as above, on the submitted field.
        if (getFromDateSubmitted() != null || getToDateSubmitted() != null) {
            Date fromDateSubmitted = getFromDateSubmitted();
            Date toDateSubmitted = getToDateSubmitted();
            if (toDateSubmitted == null) {
                toDateSubmitted = new Date();
            }
            if (fromDateSubmitted == null) {
                fromDateSubmitted = new Date(0);
            }
            StringBuilder dateSearch = new StringBuilder();
            dateSearch.append("[");
            dateSearch.append(fixSpanishLocaleDateFormat(lastModifiedFormat.format(fromDateSubmitted)));
            dateSearch.append(" TO ");
            dateSearch.append(fixSpanishLocaleDateFormat(lastModifiedFormat.format(toDateSubmitted)));          
            dateSearch.append("] ");
            buildFieldSearch(advancedSearch, "submitted", dateSearch.toString(), false);
        }
        if (getRatingSearch() != null && getRatingSearch().length() > 0) {
            // Rating 5 searches for exactly 5.00. Any other value n becomes a range from n.00 to
            // 5.00; 3 gives rating:([3.00 TO 5.00]).
            if (getRatingSearch().equals("5")) {
                buildFieldSearch(advancedSearch, "rating", "5.00", false);
            } else {
                StringBuilder rateSearch = new StringBuilder();
                rateSearch.append("[");
                rateSearch.append(getRatingSearch());
                rateSearch.append(".00 TO 5.00]");
                buildFieldSearch(advancedSearch, "rating", rateSearch.toString(), false);
            }
        }
        if (getModifierSearch() != null && getModifierSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "lastModifiedBy", getModifierSearch(), false);
        }
        // A name, a value or both produce one attribute clause; the missing half is passed through
        // null or empty. The clause is appended without a trailing space, and setTxtSearch trims
        // the final string anyway.
        if ((getAttributeNameSearch() != null && getAttributeNameSearch().length() > 0)
                || (getAttributeValueSearch() != null && getAttributeValueSearch().length() > 0)) {
            // add search for attributes
            
            QueryAttribute attribute = new QueryAttribute(getAttributeNameSearch(), getAttributeValueSearch());
            CustomAttributeQuery attributeQuery = new CustomAttributeQuery(new QueryAttribute[] { attribute }, true);
            advancedSearch.append(attributeQuery.getOriginalQuery());
        }

        setTxtSearch(advancedSearch.toString());
    }

	/**
	 * Appends field:(text) followed by a space, and skips input that is only whitespace. With
	 * escape set, each Lucene operator character or pair gets a backslash in front: plus, minus,
	 * double ampersand, double bar, exclamation, brackets of each kind, caret, double quote,
	 * tilde, star, question mark, colon and backslash. For example a+b becomes id:(a\+b).
	 */
	private void buildFieldSearch(StringBuilder advancedSearch, String field, String searchTxt, boolean escape) {
		if (searchTxt.trim().length() > 0) {
            advancedSearch.append(field);
		    advancedSearch.append(":(");
            if (escape) {
                advancedSearch.append(searchTxt.replaceAll(
                        "(\\+|\\-|\\&\\&|\\|\\||\\!|\\(|\\)|\\{|\\}|\\[|\\]|\\^|\\\"|\\~|\\*|\\?|\\:|\\\\)",
                        "\\\\$1"));
		    } else {
		        advancedSearch.append(searchTxt);
		    }
		    advancedSearch.append(") ");
		}
	}

    public String getTxtSearch() {
        return txtSearch;
    }

    /**
     * Trims the value, so a null argument throws NullPointerException; every caller checks for
     * null first.
     */
    public void setTxtSearch(String addSearch) {
        this.txtSearch = addSearch.trim();
    }

    public String getAndSearch() {
        return andSearch;
    }

    public void setAndSearch(String andSearch) {
        this.andSearch = andSearch;
    }

    public String getExactSearch() {
        return exactSearch;
    }

    public void setExactSearch(String exactSearch) {
        this.exactSearch = exactSearch;
    }

    public String getNotSearch() {
        return notSearch;
    }

    public void setNotSearch(String notSearch) {
        this.notSearch = notSearch;
    }

    public String getOrSearch() {
        return orSearch;
    }

    public void setOrSearch(String orSearch) {
        this.orSearch = orSearch;
    }

    /**
     * Builds the node on first use. If that produced no node, an empty one with the current flags
     * and no mappings is created and kept.
     */
    public SearchNode getNode() {
        if(!initialized){
            initializeSelections();
        }
        if (node == null) {
            node = new SearchNode(Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST, null, isSearchArtifacts(), isSearchForums(), isSearchShadowAssets());
        }
        return node;
    }

    /**
     * Breadcrumb form of the node, the full node inside the ramSearch prefix and suffix, computed
     * once.
     */
    public String getCrumbNode() {
        if (crumbNode == null) {
            initializeSelections();
            StringBuilder sb = new StringBuilder(RAMSEARCH_PREFIX);
            sb.append(getFullNode());
            sb.append(RAMSEARCH_SUFFIX);

            crumbNode = sb.toString();
        }
        return crumbNode;
    }

    
    public void setNode(SearchNode node) {
        this.node = node;
    }

    /**
     * Encoded once per bean; later changes to the node are not reflected.
     */
    public String getFullNode() {
        if(fullNode == null){
            fullNode = RAMURLEncoder.encode(getNode().toString(true));
            fullNode = fullNode.replace("%2F", "/");// keep slashes unescaped
        }
        return fullNode;
    }
    
    public void setFullNode(String fullNode){
        
    }

    /**
     * Facet-only form of the node, encoded as UTF-8. If the encoder reports the charset
     * unsupported, the raw text is used.
     */
    public String getFacetNode() {
        if (facetNode == null) {
            try {
                facetNode = RAMURLEncoder.encode(getNode().toString(false), "UTF-8");
            } catch(UnsupportedEncodingException e) {
                facetNode = getNode().toString(false);
            }
        }
        return facetNode;
    }
  

    public void setFacetNode() {
    }

    /**
     * Cached list of the node's current facet entries. When the list is not empty, its final entry
     * is flagged with setLast(true).
     */
    public List<SearchNode.SearchEntry> getCurrentFacets() {
        if (currentFacets == null) {
            currentFacets = getNode().getCurrentFacets();
            if (currentFacets.size() > 0) {
                currentFacets.get(currentFacets.size() - 1).setLast(true);
            }
        }

        return currentFacets;
    }
    
    /**
     * Plain AND entries, excluding OR, NOT and the automatic fView entry. Each is wrapped in
     * DevOpsSearchEntry so the type facet takes its DevOps label.
     */
    public List<SearchNode.SearchEntry> getCurrentAndFacets(){
        if (currentAndFacets == null) {
            currentAndFacets = new ArrayList<SearchNode.SearchEntry>();
            for(SearchNode.SearchEntry entry : getCurrentFacets()){
                if(!entry.isOrQuery() && !entry.isNotQuery() 
                        && !"fView".equals(entry.getFacetName())
                        ){
                    currentAndFacets.add(new DevOpsSearchEntry(entry));
                }
            }
        }
        
        return currentAndFacets;
    }
    
    /**
     * OR entries, again without the fView entry, wrapped the same way.
     */
    public List<SearchNode.SearchEntry> getCurrentOrFacets(){
        if (currentOrFacets == null) {
            currentOrFacets = new ArrayList<SearchNode.SearchEntry>();
            for(SearchNode.SearchEntry entry : getCurrentFacets()){
                if(entry.isOrQuery() 
                        && !"fView".equals(entry.getFacetName())
                        ){
                    currentOrFacets.add(new DevOpsSearchEntry(entry));
                }
            }
        }
        
        return currentOrFacets;
    }
    
    /**
     * NOT entries. Unlike the other two groups, this one does not filter out fView.
     */
    public List<SearchNode.SearchEntry> getCurrentNotFacets(){
        if (currentNotFacets == null) {
            currentNotFacets = new ArrayList<SearchNode.SearchEntry>();
            for(SearchNode.SearchEntry entry : getCurrentFacets()){
                if(entry.isNotQuery()){
                    currentNotFacets.add(new DevOpsSearchEntry(entry));
                }
            }
        }
        
        return currentNotFacets;
    }
    
    
    /**
     * The last current facet entry, or null when there is none.
     */
    public SearchNode.SearchEntry getCurrentLastFacet() {
        if (getCurrentFacets().size() > 0) {
            return getCurrentFacets().get(getCurrentFacets().size() - 1);
        } else {
            return null;
        }
    }

    /**
     * The default direction for the current sort comes from AssetManager and is stored. A later
     * change of sort therefore keeps the earlier direction unless one is set explicitly.
     */
    public String getSortDirection() {
        if(sortDirection == null){
            sortDirection = AssetManager.getDefaultSortDirection(getSort());
        }
        return sortDirection;
    }
    
    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }
    
    /**
     * Model for one sortable column header. The header for the active sort shows the current
     * direction's image and links to the opposite direction. An inactive header shows a neutral
     * image and links to the field's default direction. With the page sorted by _rating_
     * ascending, the rating header links to _rating_ descending.
     */
    public static class ColumnSort {

        private boolean active;

        private String  sortField;

        private String  sortImage;
        
        private String  sortDirection;

        private DevOps  page;

        public ColumnSort(String sortField, DevOps page) {

            // Compared with the page's sort before encoding, so the raw field name must match
            // getSort exactly for the header to be active.
            active = sortField.equals(page.getSort());
            this.page = page;
            this.sortField = sortField;
            initialize();
        }
        
        private void initialize(){
            if (active) {
                if (page.getSortDirection().equals("asc")) {
                    sortImage = RAMImageRegistry.getImagePath(9);
                    sortDirection = "desc";
                } else {
                    sortImage = RAMImageRegistry.getImagePath(10);
                    sortDirection = "asc";
                }
            } else {
                sortImage = RAMImageRegistry.getImagePath(11);
                // set the initial sort direction to what makes most sense based on the field
                sortDirection = AssetManager.getDefaultSortDirection(sortField);
            }
            // The field is URL-encoded last so it can be placed in a link parameter.
            sortField = RAMURLEncoder.encode(sortField);
        }
        
        public String getSortField() {
            return sortField;
        }
        
        
        public String getSortImage() {
            return sortImage;
        }

        public String getSortDirection() {
            return sortDirection;
        }

        /**
         * Recomputes the image and direction after the active state changes.
         */
        public void setActive(boolean active){
            this.active = active;
            initialize();
        }

    }

    public ColumnSort getGroupSort() {
        if (groupSort == null) {
            groupSort = new ColumnSort(AssetManager.SORT_GROUP, this);
        }

        return groupSort;
    }

    /**
     * The underscored names here and below are index sort fields passed straight to ColumnSort.
     * They must match what getSort returns for the header to show as active.
     */
    public ColumnSort getRatingSort() {
        if (ratingSort == null) {
            ratingSort = new ColumnSort("_rating_", this);
        }

        return ratingSort;
    }

    /**
     * _lastModified_ is also the field that getSortLabel names last modified.
     */
    public ColumnSort getLastModifiedSort() {
        if (lastModifiedSort == null) {
            lastModifiedSort = new ColumnSort("_lastModified_", this);
        }

        return lastModifiedSort;
    }

    public ColumnSort getNameSort() {
        if (nameSort == null) {
            nameSort = new ColumnSort(AssetManager.SORT_NAME, this);
        }

        return nameSort;
    }

    /**
     * score is what getSort returns by default for text queries, so with no explicit sort the
     * relevance header is the active one.
     */
    public ColumnSort getRelevanceSort() {
        if (relevanceSort == null) {
            relevanceSort = new ColumnSort("score", this);
        }

        return relevanceSort;
    }

    public ColumnSort getStateSort() {
        if (stateSort == null) {
            stateSort = new ColumnSort(AssetManager.SORT_STATE, this);
        }

        return stateSort;
    }

    public ColumnSort getVersionSort() {
        if (versionSort == null) {
            versionSort = new ColumnSort(AssetManager.SORT_VERSION, this);
        }

        return versionSort;
    }

    public ColumnSort getServerSort() {
        if (serverSort == null) {
            serverSort = new ColumnSort(AssetManager.SORT_SERVER, this);
        }

        return serverSort;
    }

    public ColumnSort getTypeSort() {
        if (typeSort == null) {
            typeSort = new ColumnSort(AssetManager.SORT_TYPE, this);
        }

        return typeSort;
    }

    public ColumnSort getSubmitDateSort() {
        if (submitDateSort == null) {
            submitDateSort = new ColumnSort("_submitDateTime_", this);
        }

        return submitDateSort;
    }

    public ColumnSort getSubmitterSort() {
        if (submitterSort == null) {
            submitterSort = new ColumnSort("_submitter_", this);
        }

        return submitterSort;
    }

    public ColumnSort getShortDescriptionSort() {
        if (shortDescriptionSort == null) {
            shortDescriptionSort = new ColumnSort("_shortDescription_", this);
        }
        return shortDescriptionSort;
    }

    public ColumnSort getDescriptionSort() {
        if (descriptionSort == null) {
            descriptionSort = new ColumnSort("_description_", this);
        }
        return descriptionSort;
    }

    public ColumnSort getApproveDateSort() {
        if (approveDateSort == null) {
            approveDateSort = new ColumnSort("_stateApproveDateTime_", this);
        }
        return approveDateSort;
    }

    public ColumnSort getArchiveDateSort() {
        if (archiveDateSort == null) {
            archiveDateSort = new ColumnSort("_stateArchiveDateTime_", this);
        }
        return archiveDateSort;
    }
    
    public ColumnSort getAsIsDateSort() {
        if (asIsDateSort == null) {
            asIsDateSort = new ColumnSort("_stateAsIsDateTime_", this);
        }
        return asIsDateSort;
    }
    
    public ColumnSort getDraftDateSort() {
        if (draftDateSort == null) {
            draftDateSort = new ColumnSort("_stateDraftDateTime_", this);
        }
        return draftDateSort;
    }
    
    public ColumnSort getEvaluateReviewDateSort() {
        if (evalReviewDateSort == null) {
            evalReviewDateSort = new ColumnSort("_stateEvalReviewDateTime_", this);
        }
        return evalReviewDateSort;
    }
    
    public ColumnSort getPlanReviewDateSort() {
        if (planReviewDateSort == null) {
            planReviewDateSort = new ColumnSort("_statePlanReviewDateTime_", this);
        }
        return planReviewDateSort;
    }
    
    public ColumnSort getRetireDateSort() {
        if (retireDateSort == null) {
            retireDateSort = new ColumnSort("_stateRetireDateTime_", this);
        }
        return retireDateSort;
    }
    
    public ColumnSort getReviewDateSort() {
        if (reviewDateSort == null) {
            reviewDateSort = new ColumnSort("_stateReviewDateTime_", this);
        }
        return reviewDateSort;
    }

    /**
     * Header for the first custom-attribute column, built from its sortable index field name. It
     * reads element 0, so it needs at least one attribute column; the second to fifth headers need
     * two to five columns, or get throws.
     */
    public ColumnSort getAttribute1Sort() {
        if (attribute1Sort == null) {
            attribute1Sort = new ColumnSort(SearchUtil.getSortableField(CustomAttributeQueryUtilities.buildCustomAttributeFieldName(getAttributeColumns().get(0).getId())), this);
        }
        return attribute1Sort;
    }

    public ColumnSort getAttribute2Sort() {
        if (attribute2Sort == null) {
            attribute2Sort = new ColumnSort(SearchUtil.getSortableField(CustomAttributeQueryUtilities.buildCustomAttributeFieldName(getAttributeColumns().get(1).getId())), this);
        }
        return attribute2Sort;
    }
    
    public ColumnSort getAttribute3Sort() {
        if (attribute3Sort == null) {
            attribute3Sort = new ColumnSort(SearchUtil.getSortableField(CustomAttributeQueryUtilities.buildCustomAttributeFieldName(getAttributeColumns().get(2).getId())), this);
        }
        return attribute3Sort;
    }
    
    public ColumnSort getAttribute4Sort() {
        if (attribute4Sort == null) {
            attribute4Sort = new ColumnSort(SearchUtil.getSortableField(CustomAttributeQueryUtilities.buildCustomAttributeFieldName(getAttributeColumns().get(3).getId())), this);
        }
        return attribute4Sort;
    }
    
    public ColumnSort getAttribute5Sort() {
        if (attribute5Sort == null) {
            attribute5Sort = new ColumnSort(SearchUtil.getSortableField(CustomAttributeQueryUtilities.buildCustomAttributeFieldName(getAttributeColumns().get(4).getId())), this);
        }
        return attribute5Sort;
    }

    
    /**
     * Joins the configured web-service path, the anonymous or secure feed segment chosen by the
     * current user, and the URL-encoded node text. Built once.
     */
    public String getFeedUrl() {
        if (feedUrl == null) {
            // set atom feed
            StringBuilder urlBuffer = new StringBuilder();
            urlBuffer.append(ConfigurationManager.getInstance().getProperty("com.ibm.ram.ws.path"));
            if (getRAMUser().isAnonymous()) {
                urlBuffer.append(ANON_FEED_URL);
            } else {
                urlBuffer.append(SECURE_FEED_URL);
            }
            urlBuffer.append(RAMURLEncoder.encode(getNode().toString()));
            feedUrl = urlBuffer.toString();
        }
        return feedUrl;
    }

    public String getArtifactSearch() {
        return artifactSearch;
    }

    public void setArtifactSearch(String artifactSearch) {
        this.artifactSearch = artifactSearch;
    }
    
    public String getShortDescriptionSearch() {
        return shortDescriptionSearch;
    }
    
    public void setShortDescriptionSearch(String shortDescriptionSearch) {
        this.shortDescriptionSearch = shortDescriptionSearch;
    }

    public String getDescriptionSearch() {
        return descriptionSearch;
    }
    
    public void setDescriptionSearch(String descriptionSearch) {
        this.descriptionSearch = descriptionSearch;
    }
    
    public String getNameSearch() {
        return nameSearch;
    }

    public void setNameSearch(String nameSearch) {
        this.nameSearch = nameSearch;
    }

    public String getOwnerSearch() {
        return ownerSearch;
    }

    public void setOwnerSearch(String ownerSearch) {
        this.ownerSearch = ownerSearch;
    }

    public String getVersionSearch() {
        return versionSearch;
    }

    public void setVersionSearch(String versionSearch) {
        this.versionSearch = versionSearch;
    }

    /**
     * Never returns null; an unset name is stored as an empty string.
     */
    public String getSubscriptionName() {
        if (subscriptionName == null) {
            subscriptionName = "";
        }
        return subscriptionName;
    }

    public void setSubscriptionName(String subscriptionName) {
        this.subscriptionName = subscriptionName;
    }

    /**
     * Subscriptions are offered to any non-anonymous user.
     */
    public boolean isSubscribeAllowed() {
        if (getRAMUser().isAnonymous()) {
            return false;
        } else {
            return true;
        }
    }

    public void setSubscribeAllowed(boolean b) {

    }

    /**
     * Saves the current text queries, selections and flags as a named search subscription at the
     * chosen frequency. An existing matching entry produces an info message instead of an
     * exception.
     */
    public String doSubscribeAction() {
        try {
            SubscriptionManager.getInstance().addSearchSubscription(getRAMUser(), getSubscriptionName(),
                    getTextQueries(), getFacetSelections(), getAllSelections(), isSearchArtifacts(),
                    isSearchForums(), isSearchShadowAssets(), getSubscriptionFrequency());
        } catch (IRepositoryAccess.EntryAlreadyExistsException e) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages
                    .getString("search_duplicate_subscribe"), null);
            getFacesContext().addMessage(null, msg);
        }
        return null;
    }

    public String getIdSearch() {
        return idSearch;
    }

    public void setIdSearch(String idSearch) {
        this.idSearch = idSearch;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public Date getFromDateSubmitted() {
        return fromDateSubmitted;
    }

    public void setFromDateSubmitted(Date fromDateSubmitted) {
        this.fromDateSubmitted = fromDateSubmitted;
    }

    public Date getToDateSubmitted() {
        return toDateSubmitted;
    }

    public void setToDateSubmitted(Date toDateSubmitted) {
        this.toDateSubmitted = toDateSubmitted;
    }

    public String getRatingSearch() {
        return ratingSearch;
    }

    public void setRatingSearch(String ratingSearch) {
        this.ratingSearch = ratingSearch;
    }

    public UIData getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(UIData searchResults) {
        this.searchResults = searchResults;
    }

    public boolean isSearchArtifacts() {
        return searchArtifacts;
    }

    public void setSearchArtifacts(boolean searchArtifacts) {
        this.searchArtifacts = searchArtifacts;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getArtifactVersion() {
        return artifactVersion;
    }

    @Override
    public int getRowsPerPage() {
        return rowsPerPage;
    }

    @Override
    public void setRowsPerPage(int rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
    }

    public String getModifierSearch() {
        return modifierSearch;
    }

    public void setModifierSearch(String modifierSearch) {
        this.modifierSearch = modifierSearch;
    }

    public String getAttributeNameSearch() {
        return attributeNameSearch;
    }

    public void setAttributeNameSearch(String attributeNameSearch) {
        this.attributeNameSearch = attributeNameSearch;
    }

    public String getAttributeValueSearch() {
        return attributeValueSearch;
    }

    public void setAttributeValueSearch(String attributeValueSearch) {
        this.attributeValueSearch = attributeValueSearch;
    }

    /**
     * Loaded once for the current user.
     */
    public List getSubscriptionFrequencies() {
        if (subscriptionFrequencies == null) {
            subscriptionFrequencies = com.ibm.ram.repository.web.jsf.Utilities.getSubscriptionFrequencies(getRAMUser(), true, false);
        }
        return subscriptionFrequencies;
    }

    /**
     * Falls back to the default frequency literal and stores it.
     */
    public SubscriptionFrequency getSubscriptionFrequency() {
        if (subscriptionFrequency == null) {
            subscriptionFrequency = SubscriptionFrequency.DEFAULT_LITERAL;
        }
        return subscriptionFrequency;
    }

    public void setSubscriptionFrequency(SubscriptionFrequency subscriptionFrequency) {
        this.subscriptionFrequency = subscriptionFrequency;
    }

    public boolean isSearchShadowAssets() {
        return searchShadowAssets;
    }

    public void setSearchShadowAssets(boolean searchShadowAssets) {
        this.searchShadowAssets = searchShadowAssets;
    }
    
    public boolean isSearchForums() {
        return searchForums;
    }

    public void setSearchForums(boolean searchForums) {
        this.searchForums = searchForums;
    }

    public String getDiscussionTopicString() {
        return "discussionTopic";
    }
    
    public String getDiscussionForumString() {
        return "discussionForum";
    }    
    
    public String getTitle() {
        return WebMessages
                .getString("searchAssetTitle");
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
    
    /**
     * Range text for the pager: from is the offset plus one, and to is capped at the total. Offset
     * 25 with 25 rows and 40 matches gives 26 to 40 of 40. results must already be set.
     */
    public String getPagerMessage() {
        int from = results.getOffset() + 1;
        int to = (results.getOffset() + getRowsPerPage() < results.getTotalMatches()) ? results.getOffset()
                + getRowsPerPage() : results.getTotalMatches();
        return MessageFormat.format(WebMessages.getString("text_html_search_results_range"), Integer.valueOf(from),
                Integer.valueOf(to), Integer.valueOf(results.getTotalMatches()));
    }
    
    /**
     * Same text as getCrumbNode, but rebuilt on each call.
     */
    public String getSearchNodeString(){        
        StringBuilder sb = new StringBuilder(RAMSEARCH_PREFIX);
        sb.append(getFullNode());
        sb.append(RAMSEARCH_SUFFIX);
        return sb.toString();
    }
    
    public void setSearchNodeString(String searchNodeString){
        
    }

    /**
     * Link to the visual browse page with window=true, built once from the server request path.
     */
    public String getVisualBrowseURL() {
        if (visualBrowseURL == null) {
            String contextPath = getServerRequestPath();
            StringBuilder sb = new StringBuilder(contextPath);
            sb.append("/secure/visualBrowse.faces");
            sb.append("?window=true");

            visualBrowseURL = sb.toString();

        }
        return visualBrowseURL;
    }

    private boolean isRAMSearch() {
        if(ramSearch == null) {
            ramSearch = com.ibm.ram.internal.common.data.SearchNode.isRAMSearchQuery(nodeString);
        }
        return ramSearch.booleanValue();
    }

    public String getCorrectedQuery() {
        return correctedQuery;
    }

    /**
     * Starts asset submission. If the submit handler is free, the user is redirected to the submit
     * page at once. Otherwise the busy flag goes into the session and the user is sent back to the
     * referrer, where isSubmitEditorBusyDialogVisible picks the flag up. Nothing happens when no
     * handler bean exists.
     */
    public void doSubmitAssetAction() {
        SubmitAssetHandler handler  = (SubmitAssetHandler)getManagedBean("#{submitAssetHandler}");
        if(handler != null){
           if(handler.isAvailable()){
              doSubmitActionForce();  
           } else {        //save for later redirect
              getSessionScope().put(SEARCH_SUBMIT_EDITOR_BUSY, true);
              redirectToPage(getReferrerPath());
           }
        }
    }
    
    /**
     * Clears any pending busy flag, resets the handler and records the referrer, then redirects to
     * the submit page. A failed redirect is only logged.
     */
    public void doSubmitActionForce() {
        String contextPath = getFacesContext().getExternalContext().getRequestContextPath();
        SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}");
        try {
            // remove "save for later redirect"
            if (getSessionScope().get(SEARCH_SUBMIT_EDITOR_BUSY) != null) {
                getSessionScope().remove(SEARCH_SUBMIT_EDITOR_BUSY);
            }
            handler.reset();
            handler.setReferrer(this.getReferrerPath());
            StringBuilder url = new StringBuilder(contextPath);
            url.append("/submit/index.faces");
            getFacesContext().getExternalContext().redirect(url.toString());
        }
        catch (IOException e) {
            logger.error("Redirection failed getting to submit/index.faces");
        }
    }
    
    /**
     * Drops the pending submit and returns to the referrer.
     */
    public void doCancelSubmitEditorBusyAction() {
        // clear action and redirect to referrer path
        if (getSessionScope().get(SEARCH_SUBMIT_EDITOR_BUSY) != null) {
            getSessionScope().remove(SEARCH_SUBMIT_EDITOR_BUSY);
        }
        redirectToPage(getReferrerPath());
    }
    
    /**
     * Copies the session flag into the field when present. After the session entry is cleared, the
     * field keeps its last value for this bean.
     */
    public boolean isSubmitEditorBusyDialogVisible() {
        // check if has been redirected to referring page
        if (this.getSessionScope().get(SEARCH_SUBMIT_EDITOR_BUSY) != null) {
            submitEditorBusyDialogVisible = (Boolean) this.getSessionScope().get(SEARCH_SUBMIT_EDITOR_BUSY);
        }
        return submitEditorBusyDialogVisible;
    }

    /**
     * Adds the current results, searched again without version grouping, to the session's
     * bulk-operation task, then opens the bulk-operation page. If no such task exists, a new one
     * is appended to a copy of the task array that is one slot longer. i keeps the index of the
     * found task after the loop breaks.
     */
    public void doStartBulkOperationsTask() {
        ITask[] tasks = (ITask[]) getSessionScope().get("TASK_KEY");
        if (tasks == null) {
            tasks = new ITask[0];
        }

        boolean exists = false;
        int i;
        for (i = 0; i < tasks.length; ++i) {
            if (tasks[i] instanceof BulkOperationTask) {
                exists = true;
                break;
            }
        }

        if (exists) {
            ((BulkOperationTask) tasks[i]).addAssets(getRAMUser(), getResults(true));
        } else {
            ITask[] newTasks = new ITask[tasks.length + 1];
            System.arraycopy(tasks, 0, newTasks, 0, tasks.length);
            BulkOperationTask bulkOperationTask = new BulkOperationTask();
            bulkOperationTask.addAssets(getRAMUser(), getResults(true));
            newTasks[tasks.length] = bulkOperationTask;
            getSessionScope().put("TASK_KEY", newTasks);
       }

        redirectToPage("/secure/bulkOperation.faces");
    }
    
    /**
     * When the formatted date begins with 0, that first character is replaced with the first digit
     * of the current year. Only that single leading zero is changed.
     */
    private String fixSpanishLocaleDateFormat(String date) {
        // replace a leading zero with the first digit of the current year
        if (date.startsWith("0")){
            date = date.replaceFirst("0", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(0, 1));
        }
        return date;
    } 

    /**
     * Built once from the result facets, the current facet entries and the node; the first call
     * runs the search if needed.
     */
    public UIFacetCounts2.FacetResults getFacetResults() {
        if (facetResults == null) {
            facetResults = new UIFacetCounts2.FacetResults(getResults().getFacets(), getCurrentFacets(), getNode());
        }
        return facetResults;
    }

    /**
     * True when a Classification facet, primary or peer, has items. Failing that, it is true when
     * the results carry any facet other than fType, fState, fRate and fGroup, whether or not that
     * facet has items. Cached after the first call.
     */
    public boolean isRenderCategoryFacetFilterFlyout() {
        if (renderCategoryFacetFilterFlyout == null) {
            renderCategoryFacetFilterFlyout = ((getResults().getFacet("Classification") != null && getResults()
                    .getFacet("Classification").getItems().size() > 0) || (getResults().getFacet("~Classification") != null && getResults()
                    .getFacet("~Classification").getItems().size() > 0));
            if (!renderCategoryFacetFilterFlyout) {
                for (Iterator iterator = getResults().getFacets().iterator(); iterator.hasNext();) {
                    Facet facet = (Facet) iterator.next();
                    String name = facet.getFacetName();
                    if (!"fType".equals(name)
                            && !"fState".equals(name)
                            && !"fRate".equals(name)
                            && !"fGroup".equals(name)) {
                        renderCategoryFacetFilterFlyout = true;
                        break;
                    }
                }
        }
       }
        return renderCategoryFacetFilterFlyout;
    }
    
    /**
     * Each of these flyouts shows only when its facet exists in the results with at least one
     * item. The relationship flyout also accepts the peer facet. These checks are not cached.
     */
    public boolean isRenderTypeFacetFilterFlyout() {
        if (getResults().getFacet("fType") != null
                && getResults().getFacet("fType").getItems().size() > 0) {
            return true;
        }
        return false;
    } 

    public boolean isRenderStateFacetFilterFlyout() {
        if (getResults().getFacet("fState") != null
                && getResults().getFacet("fState").getItems().size() > 0) {
            return true;
        }
        return false;
    }
    
    public boolean isRenderCommunityFacetFilterFlyout() {
        if (getResults().getFacet("fGroup") != null
                && getResults().getFacet("fGroup").getItems().size() > 0) {
            return true;
        }
        return false;
    }
    
    public boolean isRenderRelationshipTypeFacetFilterFlyout() {
        if (   (getResults().getFacet("fRelationshipType") != null
                    && getResults().getFacet("fRelationshipType").getItems().size() > 0)
            || (getResults().getFacet("~fRelationshipType") != null
                    && getResults().getFacet("~fRelationshipType").getItems().size() > 0)
            ) {
            return true;
         }
        return false;
    }
    
    /**
     * True when the facet model has at least one facet.
     */
    public boolean isRenderFacetFilter() {
        if (getFacetResults().getFacets() != null && getFacetResults().getFacets().size() > 0) {
            return true;
        }
        return false;
    }    
    
    public void setFacetResults(UIFacetCounts2.FacetResults facetResults) {
        this.facetResults = facetResults;
    }
    
    /**
     * Checks only the first text query against the two indexing-error patterns. An empty or
     * missing query is not an error query. Cached.
     */
    public boolean isIndexingErrorQuery() {
        if (errorQuery == null) {
            if (!getTextQueries().isEmpty() && getTextQueries().get(0).length() > 0) {
                errorQuery = INDEXING_ERROR_TYPE_SEARCH_PATTERN.matcher(getTextQueries().get(0)).matches()
                        || INDEXING_ERROR_ID_SEARCH_PATTERN.matcher(getTextQueries().get(0)).matches();
            } else {
                errorQuery = false;
            }
        }
        return errorQuery.booleanValue();
    }
   
    /**
     * Fixed at true; getResults relies on this to make forceUngroupedVersions discard cached
     * results.
     */
    public boolean isGroupVersions() {
        return true;
    }
    
    public void setGroupVersions(String groupVersions) {
        
    }
    
    /**
     * One class entry per asset in the grouped list, each ending in a comma: evenRow, or, for
     * wrappers marked not to display, hideRow evenRow. A shown asset followed by a hidden one
     * gives evenRow,hideRow evenRow, and the list is cached. results must be a WebUISearchResults.
     */
    public String getSearchResultsRowClasses() {
        if (searchResultsRowClasses == null) {
            List<AbstractSearchAsset> assets = ((WebUISearchResults) getResults()).getGroupedVersionAssetsList();
            StringBuilder classes = new StringBuilder();
            for (AbstractSearchAsset asset : assets) {
                    if (asset instanceof SearchAssetUIWrapper && !((SearchAssetUIWrapper) asset).isDisplay()) {
                        classes.append("hideRow ");
                    }
                classes.append("evenRow,");
            }
            searchResultsRowClasses = classes.toString();
        }
        return searchResultsRowClasses;
    }
    
    /**
     * Tries each request locale in turn, caching a date format per locale, and returns the first
     * successful parse. If none succeeds, or the session has no locales, the English format is
     * tried last, and its ParseException reaches the caller.
     */
    private Date parseFromToDate(String dateString) throws ParseException {
        Date date = null;
        List<Locale> locales = SessionHandler.getSessionHandler().getRequestLocales();
        if (locales != null) {
            for (Locale locale : locales) {
            	DateFormat df = fromToTranslatedFormatMap.get(locale.toString());
            	if (df == null) {
                    df = RAMDateFormat.getDateInstance(locale);
            		fromToTranslatedFormatMap.put(locale.toString(), df);          		
            	}
                try {
                    date = df.parse(dateString);
                    break;
                } catch (ParseException e) {
                }
            }
        }
        if (date == null) {
            date = RAMDateFormat.getDateInstance(Locale.ENGLISH).parse(dateString);
        }
        return date;
    }
    
    /**
     * Read from configuration on each call.
     */
    public boolean isShowLegacyColumns() {
        return ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.legacy.review");
    }
    
    /**
     * Options for the column chooser, built once per bean. They are an empty choice, the main
     * column ids 0 to 8, 17 and 18, then a group of custom attributes sorted by label with the
     * case-insensitive collator. The legacy ids 9 to 16 follow in their own group when enabled.
     * Attribute URIs containing #com.ram are left out.
     */
    public List<SelectItem> getAvailableSearchColumns() {
        if (availableSearchColumns == null) {
            availableSearchColumns = new ArrayList<SelectItem>();
            
            availableSearchColumns.add(new SelectItem("", ""));
            availableSearchColumns.add(new SelectItem("0", UserPreferencesService.getColumnName("0")));
            availableSearchColumns.add(new SelectItem("1", UserPreferencesService.getColumnName("1")));
            availableSearchColumns.add(new SelectItem("2", UserPreferencesService.getColumnName("2")));
            availableSearchColumns.add(new SelectItem("3", UserPreferencesService.getColumnName("3")));
            availableSearchColumns.add(new SelectItem("4", UserPreferencesService.getColumnName("4")));
            availableSearchColumns.add(new SelectItem("5", UserPreferencesService.getColumnName("5")));
            availableSearchColumns.add(new SelectItem("6", UserPreferencesService.getColumnName("6")));
            availableSearchColumns.add(new SelectItem("7", UserPreferencesService.getColumnName("7")));
            availableSearchColumns.add(new SelectItem("8", UserPreferencesService.getColumnName("8")));
            availableSearchColumns.add(new SelectItem("17", UserPreferencesService.getColumnName("17")));
            availableSearchColumns.add(new SelectItem("18", UserPreferencesService.getColumnName("18")));
            
            SelectItemGroup attrGroup = new SelectItemGroup(WebMessages.getString("section_custom_attributes"));
            List<SelectItem> attrItems = new ArrayList<SelectItem>();
            for (Attribute attr : AssetTypeManager.getInstance().getAttributes()) {
                String uri = attr.getUriString();
                if (!uri.contains("#com.ram")) {
                    attrItems.add(new SelectItem(uri, UserPreferencesService.getColumnName(uri))); 
                }
            }
            Collections.sort(attrItems, new Comparator<SelectItem>() {
                
                // One collator per comparator instance, taken when the comparator is created.
                private Collator collator = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
                
                @Override
                public int compare(SelectItem si1, SelectItem si2) {
                    return collator.compare(si1.getLabel(), si2.getLabel());
                }
            });
            attrGroup.setSelectItems(attrItems.toArray(new SelectItem[attrItems.size()]));
            availableSearchColumns.add(attrGroup);
            
            if (isShowLegacyColumns()) {
                SelectItemGroup legacyGroup = new SelectItemGroup(WebMessages.getString("label_legacy_review"));
                List<SelectItem> legacyItems = new ArrayList<SelectItem>();
                legacyItems.add(new SelectItem("9", UserPreferencesService.getColumnName("9")));
                legacyItems.add(new SelectItem("10", UserPreferencesService.getColumnName("10")));
                legacyItems.add(new SelectItem("11", UserPreferencesService.getColumnName("11")));
                legacyItems.add(new SelectItem("12", UserPreferencesService.getColumnName("12")));
                legacyItems.add(new SelectItem("13", UserPreferencesService.getColumnName("13")));
                legacyItems.add(new SelectItem("14", UserPreferencesService.getColumnName("14")));
                legacyItems.add(new SelectItem("15", UserPreferencesService.getColumnName("15")));
                legacyItems.add(new SelectItem("16", UserPreferencesService.getColumnName("16")));
                legacyGroup.setSelectItems(legacyItems.toArray(new SelectItem[legacyItems.size()]));
                availableSearchColumns.add(legacyGroup);
            }
        }
        
        return availableSearchColumns;
    }
    
    /**
     * Cache for getAttributeColumns, package-private and filled on the first call.
     */
    List<UserPreferencesService.SearchColumn> attributeColumns;
    
    /**
     * Reads the stored preference, not the in-memory columnPref, so unsaved checkbox changes do
     * not alter the attribute columns. Each colon-separated entry is split at its last comma into
     * id and flag. Only entries flagged 1 whose id is not a number and has a known name become
     * columns: myAttr,1 qualifies, while 3,1 and myAttr,0 do not. Order follows the preference
     * string.
     */
    public List<UserPreferencesService.SearchColumn> getAttributeColumns() {
        if (attributeColumns == null) {
            String pref = PreferenceManager.getDevopsSearchResultColumns(getRAMUser());
            attributeColumns = new ArrayList<UserPreferencesService.SearchColumn>();
            for (String col : pref.split(":")) {
                int i = col.lastIndexOf(',');
                if (i > -1) {
                    String value = col.substring(i + 1);
                    if ("1".equals(value)) {
                        String id = col.substring(0, i);
                        if (isAttributeColumn(id)) {
                            String name = UserPreferencesService.getColumnName(id);
                            if (name != null) {
                                attributeColumns.add(new UserPreferencesService.SearchColumn(name, id));
                            }
                        }
                    }
                }
            }
        }
        return attributeColumns;
    }
    
    /**
     * Number of attribute columns, which bounds the valid indexes for the numbered attribute
     * getters.
     */
    public int getAttributeColumnCount() {
        return getAttributeColumns().size();
    }
    
    public String getAttribute1Name() {
        return getAttributeName(0);
    }
    
    public CustomAttributeEntry getAttribute1() {
        return getAttribute(0);
    }
    
    public String getAttribute2Name() {
        return getAttributeName(1);
    }
    
    public CustomAttributeEntry getAttribute2() {
        return getAttribute(1);
    }
    
    public String getAttribute3Name() {
        return getAttributeName(2);
    }
    
    public CustomAttributeEntry getAttribute3() {
        return getAttribute(2);
    }
    
    public String getAttribute4Name() {
        return getAttributeName(3);
    }
    
    public CustomAttributeEntry getAttribute4() {
        return getAttribute(3);
    }
    
    public String getAttribute5Name() {
        return getAttributeName(4);
    }
    
    public CustomAttributeEntry getAttribute5() {
        return getAttribute(4);
    }
    
    /**
     * Returns null only when there are no attribute columns; an index past the end throws.
     */
    private String getAttributeName(int index) {
        return getAttributeColumns().isEmpty() ? null : getAttributeColumns().get(index).getName();
    }
    
    /**
     * Value of the column's attribute for the table row being rendered, with the table's value
     * cast to a list of SearchAssetUIWrapper. Returns null when there are no attribute columns or
     * when the row index is negative, as it is outside row iteration.
     */
    private CustomAttributeEntry getAttribute(int index) {
        if (!getAttributeColumns().isEmpty()) {
            String attrId = getAttributeColumns().get(index).getId();
            if (getSearchResults().getRowIndex() >= 0) {
                SearchAssetUIWrapper searchAsset = ((List<SearchAssetUIWrapper>) getSearchResults().getValue()).get(getSearchResults().getRowIndex());
                return new CustomAttributeEntry("", searchAsset.getCustomAttributeValues(attrId), searchAsset.getCustomAttributeType(attrId));
            }
        }
        return null;
    }
    
    /**
     * Export variant that reads the attribute from a given asset instead of the current table row.
     */
    private CustomAttributeEntry getAttribute(AbstractSearchAsset searchAsset, String attrId) {
        return new CustomAttributeEntry("", searchAsset.getCustomAttributeValues(attrId), searchAsset.getCustomAttributeType(attrId));
    }
    
    /**
     * Built-in columns have numeric ids. Any id that fails Integer.parseInt, such as an attribute
     * URI, counts as an attribute column.
     */
    private boolean isAttributeColumn(String id) {
        try {
            Integer.parseInt(id);
            return false;
        }
        catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Inserts the link to the saved-search summary page into the success message.
     */
    public String getSaveSearchMessage() {
        return MessageFormat.format(WebMessages.getString("SaveSearch_Success"), getServerRequestPath() + "/myAssets/summary.faces");
    }
    
    /**
     * Read once from the user's preferences and cached.
     */
    public boolean isSearchView() {
        if (searchType == null) {
            searchType = PreferenceManager.isSearchView(getRAMUser());
        }
        return searchType.booleanValue();
    }
    
    /**
     * Any value other than the exact string true means false. Registered users have the choice
     * saved; collisions and synchronize warnings are only logged.
     */
    public void setSearchView(String searchType) {
        if ("true".equals(searchType)) {
            this.searchType = true;
        } else {
            this.searchType = false;
        }
        if (getRAMUser() != null && getRAMUser().isRegistered()) {
            PreferenceManager.setSearchView(getRAMUser(), this.searchType);   
            try {
                com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(getRAMUser());
            } catch (IRepositoryAccess.CollisionDetectedException e) {
                logger.info("Unable to set 'default search view' user preference", e);
            } catch (UserSynchronizeWarningException e) {
                logger.info("Unable to set 'default search view' user preference", e);
            }
        }
    }    
    
    /**
     * Created on first use and kept for the bean.
     */
    private DevOpsManager getDevOpsManager() {
        if (devOpsManager == null) {
            devOpsManager = new DevOpsManager();
        }
        return devOpsManager;
    }
    
    /**
     * Copy of a search entry whose type facet label comes from the DevOps mapping. The class is
     * non-static, so it reads the enclosing bean's mappings.
     */
    public class DevOpsSearchEntry extends SearchNode.SearchEntry {
        
        /**
         * Copies the name, mappings, flags and every selection of the source entry.
         */
        public DevOpsSearchEntry(SearchNode.SearchEntry entry) {
            super(entry.getFacetName(), entry.getMappings(), entry.isPeer(), entry.isOrQuery(), entry.isNotQuery());
            for(FacetSelection selection : entry.getFacetSelections()){
                this.addFacetSelection(selection);
            }
        }
        
        /*
         * Make sure the DevOps Assets Page shows DevOps values for the Type facet!
         */
        @Override
        public String getFacetNameMapping(){
            // For fType, looks up fPType in the bean's mappings, or falls back to the raw name
            // when mappings were never loaded. Other facets use the inherited mapping.
            String facetName = null;
            if ("fType".equals(getFacetName())) {
                if(mappings != null) {
                    facetName = mappings.getMapping("fPType", "fPType");
                
                } else {
                    facetName = getFacetName();
                }
                
            } else {
                facetName = super.getFacetNameMapping();
            }     
            
            return facetName;
        }
       
    }
}
