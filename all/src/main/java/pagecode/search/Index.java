/*
 * Backs the asset search page: it turns request parameters and a serialized search node into facet
 * selections and text queries, runs the search through AssetManager, and exposes the results,
 * column sort headers, facet flyouts and column choices to the page. The constructor reads the
 * request, initializeSelections parses everything into one SearchNode, and search() chooses
 * between a full result search, a facet-count-only search and the splash page counts. Results are
 * cached in the bean, and their inputs are saved in the JSF view root so that a postback can
 * rebuild them through restoreResults. The same results feed the CSV and zip exports, search
 * subscriptions and bulk operation tasks. Column visibility lives in a compact preference string
 * that the column getters and setters share.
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
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.devops.DevOpsManager;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.data.SearchOwnerInformationSO;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipOutputStream;
import com.ibm.ram.problems.ResourceLink;
import com.ibm.ram.problems.ResourceLinkList;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.assets.SearchRelationshipInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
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

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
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
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.lucene.search.BooleanQuery;

import pagecode.PageCodeBase;
import pagecode.assetDetail.CustomAttributeEntry;
import pagecode.myAssets.SearchAssetUIWrapper;
import pagecode.myAssets.WebUISearchResults;

public class Index extends PageCodeBase {
    private static final Logger logger = Logger.getLogger(Index.class);
    /**
     * View-root attribute keys under which saveResults stores the search inputs and restoreResults
     * reads them back; the two methods must keep using the same keys, or a postback loses its
     * node, sort and scope flags.
     */
    private static final String SEARCH_NODE_KEY = "searchNode";
    private static final String SEARCH_SORT_KEY = "searchSort";
    private static final String SEARCH_SORT_DIRECTION_KEY = "searchSortDirection";
    private static final String SEARCH_ARTIFACTS_KEY = "searchArtifacts";
    private static final String SEARCH_SHADOW_ASSETS_KEY = "searchShadowAssets";
    private static final String SEARCH_FORUMS_KEY = "searchForums";
    public static final String ANON_FEED_URL = "/feed/search/";
    public static final String SECURE_FEED_URL = "/feed/secure/search/";
    /**
     * Request parameter names. The three scope flags are compared with the literal string true, so
     * any other value, including TRUE or 1, turns the option off rather than leaving it unchanged.
     */
    public static final String SEARCH_ARTIFACT_PARAM = "sart";
    public static final String SEARCH_SHADOW_PARAM = "sshdw";
    public static final String SEARCH_FORUM_PARAM = "forum";
    public static final String GROUP_VERSIONS_PARAM = "groupVersions";
    /**
     * search() asks the spell checker only when the text query returns this many assets or fewer:
     * 5 hits still triggers a suggestion check, 6 hits does not.
     */
    public static final int MAX_RESULTS_NEEDED_FOR_SUGGESTION = 5;
    /**
     * Session key for the flag that shows the busy dialog; doSubmitAssetAction sets it, and
     * doSubmitActionForce and doCancelSubmitEditorBusyAction remove it.
     */
    private static final String SEARCH_SUBMIT_EDITOR_BUSY = "search_submit_editor_busy";
    /**
     * Wrapper around a serialized search node, giving ramSearch:( node ). getCrumbNode and
     * getSearchNodeString add it, the constructor tests for it, and initializeSelections peels it
     * off, including nested copies.
     */
    public static final String RAMSEARCH_PREFIX = "ramSearch:(";
    public static final String RAMSEARCH_SUFFIX = ")";

    /**
     * Facet counting algorithm handed to every query builder this bean creates; the constructor
     * replaces this default with the configured value.
     */
    private Intersector.FacetCounterVersion facetCounterVersion = Intersector.FacetCounterVersion.PRE_7511;
    /**
     * Results cached for this request. Null means getResults must search again; setPage and
     * getResults(true) set it back to null to force exactly that.
     */
    private SearchResults results;
    /**
     * Zero-based result page. search() multiplies it by rowsPerPage to get the offset, so page 2
     * with 25 rows starts at result 50.
     */
    private int page;
    private String sort;
    private String sortDirection;
    /**
     * Search state, built by initializeSelections or restored from the view root; read it through
     * getNode, which substitutes an empty node rather than return null.
     */
    private SearchNode node;
    private String crumbNode;
    private String txtSearch;
    /**
     * Facet parameters in name,value form to insert into or drop from the node on this request. A
     * removeSearch whose name part is txt removes a text query instead of a facet.
     */
    private String addSearch;
    private String removeSearch;
    
    /**
     * Column header sort helpers, each created lazily by its getter from the sort and direction
     * that are current at that moment.
     */
    private ColumnSort nameSort;
    private ColumnSort versionSort;
    private ColumnSort serverSort;
    private ColumnSort typeSort;
    private ColumnSort stateSort;
    private ColumnSort groupSort;
    private ColumnSort ratingSort;
    private ColumnSort lastModifiedSort;
    private ColumnSort relevanceSort;
    private ColumnSort submitDateSort;
    private ColumnSort submitterSort;
    private ColumnSort shortDescriptionSort;
    private ColumnSort descriptionSort;
    private ColumnSort approveDateSort;
    private ColumnSort archiveDateSort;
    private ColumnSort asIsDateSort;
    private ColumnSort draftDateSort;
    private ColumnSort evalReviewDateSort;
    private ColumnSort planReviewDateSort;
    private ColumnSort retireDateSort;
    private ColumnSort reviewDateSort;
    private ColumnSort attribute1Sort;
    private ColumnSort attribute2Sort;
    private ColumnSort attribute3Sort;
    private ColumnSort attribute4Sort;
    private ColumnSort attribute5Sort;

    /**
     * Display names for facets and their items, loaded once per bean and passed into every
     * SearchNode that initializeSelections builds.
     */
    private FacetMappings mappings;
    private String feedUrl;
    /**
     * Serialized node: the txt parameter when it carries the ramSearch wrapper, otherwise the n
     * context value; initializeSelections parses it, and isRAMSearch inspects it.
     */
    private String nodeString;

    private String idSearch;
    private String nameSearch;
    private String versionSearch;
    private String shortDescriptionSearch;
    private String descriptionSearch;
    private String ownerSearch;
    private String artifactSearch;
    // Advanced search parameters
    private String andSearch;
    private String exactSearch;
    private String orSearch;
    private String notSearch;
    private String ratingSearch;
    private String artifactId;
    private String artifactVersion;

    /**
     * Set by the advanced action methods. Together with a non-null owner search it decides whether
     * initializeSelections rebuilds the text query from the separate advanced fields.
     */
    private boolean advancedSearch = false;
    private boolean searchArtifacts = false;
    private String subscriptionName;

    private SubscriptionFrequency subscriptionFrequency;
    private List<SelectItem> subscriptionFrequencies;

    private Date fromDate;
    private Date toDate;
    private Date fromDateSubmitted;
    private Date toDateSubmitted;

    private String modifierSearch;
    private String attributeNameSearch;
    private String attributeValueSearch;

    /**
     * Formats the bounds of date range queries with the user locale; buildAdvancedSearchQuery
     * passes every output through fixSpanishLocaleDateFormat.
     */
    private SimpleDateFormat lastModifiedFormat;

    /**
     * Bound data table component; saveResults rewinds it to its first row, and getAttribute(int)
     * reads the asset of its current row.
     */
    private UIData searchResults;

    private int rowsPerPage = 25;
    /**
     * Guards initializeSelections so the node is parsed at most once per bean. The separate
     * initialized flag can be set by restoreResults without any parsing.
     */
    private boolean selectionsInitialized = false;

    /**
     * Tri-state caches of column visibility: null means not read yet, so each getter fills its
     * field from columnPref on first use.
     */
    private Boolean showColumnName;
    private Boolean showVersionColumn;
    private Boolean showStateColumn;
    private Boolean showTypeColumn;
    private Boolean showTeamspaceColumn;
    private Boolean showRatingColumn;
    private Boolean showDateModifiedColumn;
    private Boolean showSubmitDateColumn;
    private Boolean showSubmitterColumn;
    private Boolean showShortDescriptionColumn;
    private Boolean showDescriptionColumn;
    private Boolean showApproveDateColumn;
    private Boolean showArchiveDateColumn;
    private Boolean showAsIsDateColumn;
    private Boolean showDraftDateColumn;
    private Boolean showEvalReviewDateColumn;
    private Boolean showPlanReviewDateColumn;
    private Boolean showRetireDateColumn;
    private Boolean showReviewDateColumn;

    /**
     * Visibility preference with entries such as :2,1, meaning column id 2 is shown (1) or hidden
     * (0). It is read once at construction, changed only in place by setColumnPref, and saved only
     * by persistSearchResultColumns.
     */
    private String columnPref = PreferenceManager.getSearchResultColumns(getRAMUser());
    private boolean initialized = false;
    /**
     * True when any request parameter supplied query text. initializeSelections then ignores txt
     * entries stored in the node and appends the request text instead, so the request wins.
     */
    private boolean textSearch = false;

    private boolean searchShadowAssets;
    private boolean searchForums;
    /**
     * Lazily computed values; null means they have not been computed for this bean yet.
     */
    private String fullNode = null;
    private String facetNode = null;
    private Boolean ramSearch = null;
    private String correctedQuery = null;
    private String visualBrowseURL = null;

    private UIFacetCounts2.FacetResults facetResults;
    private Boolean renderCategoryFacetFilterFlyout = null;
    private Boolean errorQuery = null;
    private String searchResultsRowClasses;
    private Boolean groupVersions;
    private boolean submitEditorBusyDialogVisible = false;
    private Boolean searchType;
    private String devopsViewURL = null;

    /**
     * True only while writeDataReport runs; it makes search() load every non-reserved custom
     * attribute instead of just the attributes shown as columns.
     */
    private Boolean isDataReportSearch = false;

    /**
     * Cached views of the node's current facets: all of them, and the and, or and not subsets,
     * each filled once per bean.
     */
    private List<SearchNode.SearchEntry> currentFacets;
    private List<SearchNode.SearchEntry> currentAndFacets;
    private List<SearchNode.SearchEntry> currentOrFacets;
    private List<SearchNode.SearchEntry> currentNotFacets;

    /**
     * Indicates that the search is on indexing error type
     */
    public static final Pattern INDEXING_ERROR_TYPE_SEARCH_PATTERN = Pattern.compile("assetError\\s*:(.*)");
    /**
     * Indicates that the search is on indexing error id
     */
    public static final Pattern INDEXING_ERROR_ID_SEARCH_PATTERN = Pattern.compile("assetErrorId\\s*:(.*)");

    /**
     * Date formats keyed by locale string, so parseFromToDate builds each locale's format at most
     * once per bean.
     */
    private Map<String, DateFormat> fromToTranslatedFormatMap = new HashMap<String, DateFormat>();

    private List<SelectItem> availableSearchColumns = null;
    /**
     * Custom attribute columns the user has chosen to show, in preference order;
     * getAttributeColumns fills this list once.
     */
    List<UserPreferencesService.SearchColumn> attributeColumns;

    private DevOpsManager devOpsManager;
    
    /**
     * Constructor
     */
    public Index() {
        // The configured property must name a FacetCounterVersion constant; Enum.valueOf throws
        // otherwise, and the bean cannot be constructed.
        facetCounterVersion = Intersector.FacetCounterVersion.valueOf(ConfigurationManager.getInstance().getProperty("com.ibm.ram.search.facet.count.version"));
        this.lastModifiedFormat = new SimpleDateFormat("yyyyMMdd", getLocale());

        // txt plays two roles: a value wrapped in ramSearch:( ) is a serialized node, while
        // anything else is plain query text, handled further down.
        String txt = (String) getRequestParam().get("txt");
        if (txt != null && txt.startsWith(RAMSEARCH_PREFIX)) {
            nodeString = com.ibm.ram.internal.common.data.SearchNode.removePrefixAndSuffix(txt);
        } else if (getRAMContext("n") != null) {
            nodeString = getRAMContext("n");
        }

        // a and r carry one facet parameter each, which initializeSelections inserts into or
        // removes from the parsed node.
        if (getRequestParam().get("a") != null) {
            addSearch = (String) getRequestParam().get("a");
        }
        if (getRequestParam().get("r") != null) {
            removeSearch = (String) getRequestParam().get("r");
        }
        // Sort field and direction come from the RAM context rather than the plain request
        // parameters.
        if (getRAMContext("s") != null) {
            this.setSort(getRAMContext("s"));
        }
        if (getRAMContext("d") != null) {
            this.setSortDirection(getRAMContext("d"));
        }

        // Only unwrapped txt counts as query text; marking textSearch makes initializeSelections
        // use this value in place of any txt entry stored in the node.
        if (txt != null && !txt.startsWith(RAMSEARCH_PREFIX)) {
            setTxtSearch(txt);
            textSearch = true;
        }

        // Every advanced field below is stored and marks textSearch, except art and the three
        // scope flags. Note that initializeSelections turns these fields into a query only when
        // advancedSearch is set or an owner search is present.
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
            this.setIdSearch((String) getRequestParam().get("id"));
            textSearch = true;
        }
        if (getRequestParam().get("name") != null) {
            this.setNameSearch((String) getRequestParam().get("name"));
            textSearch = true;
        }
        if (getRequestParam().get("ver") != null) {
            this.setVersionSearch((String) getRequestParam().get("ver"));
            textSearch = true;
        }
        if (getRequestParam().get("shortDesc") != null) {
            this.setShortDescriptionSearch((String) getRequestParam().get("shortDesc"));
            textSearch = true;
        }
        if (getRequestParam().get("desc") != null) {
            this.setDescriptionSearch((String) getRequestParam().get("desc"));
            textSearch = true;
        }
        if (getRequestParam().get("owner") != null) {
            this.setOwnerSearch((String) getRequestParam().get("owner"));
            textSearch = true;
        }
        if (getRequestParam().get("art") != null) {
            this.setArtifactSearch((String) getRequestParam().get("art"));
        }
        if (getRequestParam().get(SEARCH_ARTIFACT_PARAM) != null) {
            this.setSearchArtifacts(getRequestParam().get(SEARCH_ARTIFACT_PARAM).equals("true"));
        }
        if (getRequestParam().get("mod") != null) {
            this.setModifierSearch((String) getRequestParam().get("mod"));
            textSearch = true;
        }
        if (getRequestParam().get("attrName") != null) {
            this.setAttributeNameSearch((String) getRequestParam().get("attrName"));
            textSearch = true;
        }
        if (getRequestParam().get("attrValue") != null) {
            this.setAttributeValueSearch((String) getRequestParam().get("attrValue"));
            textSearch = true;
        }
        // An empty groupVersions value is ignored; any other value other than true turns grouping
        // off, and setGroupVersions also saves the choice in the user preferences.
        String groupVersions = (String)getRequestParam().get(GROUP_VERSIONS_PARAM);
        if (groupVersions != null && groupVersions.length() > 0) {
            setGroupVersions(groupVersions);
        }
        // A page value that is not an integer falls back to the first page; setPage also drops
        // cached results when the page changes.
        if (getRequestParam().get("page") != null) {
            try {
                setPage(Integer.parseInt((String) getRequestParam().get("page")));
            }
            catch (NumberFormatException e) {
                setPage(0);
            }
        }
        if (getRequestParam().get(SEARCH_SHADOW_PARAM) != null) {
            this.setSearchShadowAssets(getRequestParam().get(SEARCH_SHADOW_PARAM).equals("true"));
        }
        if (getRequestParam().get(SEARCH_FORUM_PARAM) != null) {
            this.setSearchForums(getRequestParam().get(SEARCH_FORUM_PARAM).equals("true"));
        }
        
        // One try block covers both from and to, so an unparsable from date also leaves to unset;
        // the submitted pair below behaves the same way.
        try {
            if (getRequestParam().get("from") != null) {
                this.setFromDate(parseFromToDate((String) getRequestParam().get("from")));
                textSearch = true;
            }
            if (getRequestParam().get("to") != null) {
                this.setToDate(parseFromToDate((String) getRequestParam().get("to")));
                textSearch = true;
            }
        } catch (ParseException e) {
            logger.warn("Invalid submitted date passed in via parameters", e);
        }
        try {
            if (getRequestParam().get("submittedFrom") != null) {
                this.setFromDateSubmitted(parseFromToDate((String) getRequestParam().get("submittedFrom")));
                textSearch = true;
            }
            if (getRequestParam().get("submittedTo") != null) {
                this.setToDateSubmitted(parseFromToDate((String) getRequestParam().get("submittedTo")));
                textSearch = true;
            }
        } catch (ParseException e) {
            logger.warn("Invalid submitted date passed in via parameters", e);
        }
        // aid and aver are kept as given. A non-null aid makes getResults restore from the view
        // root rather than run a fresh search on a GET.
        artifactId = (String) getRequestParam().get("aid");
        artifactVersion = (String) getRequestParam().get("aver");
        mappings = AssetManager.getInstance().getFacetMappingsSet().getMappings();
        
        // always set to false on page load
        setSearchView("false");
    }

    /**
     * Search on the site-search textbox, in normal mode
     * @return null (to refresh the page with the search results)
     */
    public String basicSearch() {
        // advancedSearch is read only by initializeSelections, so clearing it changes the query
        // only when selections have not been built yet.
        advancedSearch = false;
        return search();
    }

    /**
     * Go to advanced search
     * @return null
     */
    public String advancedSearch() {
        // Only switches to advanced mode and stays on the page; no search is run.
        advancedSearch = true;
        return null;
    }

    /**
     * Search from the global search box, in normal mode
     * @return the navigation outcome
     */
    public String globalSearch() {
        // Unlike basicSearch, runs no search here; it returns the navigation outcome search.
        advancedSearch = false;
        return "search";
    }

    /**
     * Search from the global search box, in advanced mode
     * @return the navigation outcome
     */
    public String globalAdvancedSearch() {
        advancedSearch = true;
        return "search";
    }

    /**
     * Search for the full text query in the text box
     * @return null
     */
    public String search() {
        return search(false);
    }

    /**
     * Chooses one of three searches: full results when isRenderResults holds, facet counts only
     * when some selection or scope flag remains, and the splash page counts otherwise. When
     * forceUngroupedVersions is true, grouping is left unset on the builder, as the exports
     * require. The method always ends by saving the inputs and returning null, so JSF re-renders
     * the same page.
     */
    private String search(boolean forceUngroupedVersions) {
        // Selections must exist before isRenderResults and the getters below read the node.
        if (!initialized) {
            initializeSelections();
        }

        try {
            // Only search for and retrieve results if there are facet selections or non-facet (text) queries
            if (isRenderResults()) {
                // The builder is bound to the current user, which the search is run for.
                QueryBuilder searchQueryBuilder = new QueryBuilder(getRAMUser());

                // Add an advanced query (searches contents of the searchable fields)
                searchQueryBuilder.addQuery(new BasicQuery(getTxtSearch()));

                // Set the facet selections
                searchQueryBuilder.setFacetSelections(getFacetSelections());

                // Set other search properties
                searchQueryBuilder.setSort(RAMURLDecoder.decode(getSort()));
                searchQueryBuilder.setSortDirection(getSortDirection());
                searchQueryBuilder.setSearchArtifacts(isSearchArtifacts());
                searchQueryBuilder.setRecordSearch(true);
                searchQueryBuilder.setSearchShadowAssets(isSearchShadowAssets());
                searchQueryBuilder.setSearchForums(isSearchForums());
                // Offsets are computed from the page, for example page 2 at 25 rows gives offset
                // 50, and facet matches are counted alongside the results.
                if (!forceUngroupedVersions) {
                    searchQueryBuilder.setGroupVersions(isGroupVersions());
                }
                // Set the offset
                searchQueryBuilder.setOffSet(getPage() * getRowsPerPage());

                searchQueryBuilder.setCalculateFacetMatches(true);
                searchQueryBuilder.setLocale(getLocale());
                searchQueryBuilder.setFacetCounterVersion(facetCounterVersion);

                // Load only the custom attributes that are needed
                // Data reports need all non-reserved custom attributes
                Set<String> customAttributeCols = null;
                // Data reports load every non-reserved attribute; otherwise only the attributes
                // shown as columns are loaded, to keep the search lighter.
                Attribute[] attributes = AssetTypeManager.getInstance().getAttributes();
                if (isDataReportSearch) {
                    if (customAttributeCols == null) {
                        customAttributeCols = new HashSet<String>(); 
                    }
                    for (Attribute attr : attributes) {                        
                        String uri = attr.getUriString();
                        // URIs containing #com.ram mark reserved attributes, which are never
                        // loaded into reports.
                        if (!uri.contains("#com.ram")) {
                            customAttributeCols.add(uri);
                        }
                    }

                // If search results screens, get only the attribute columns for custom attributes that is displayed
                } else {
                    // Only columns with a non-empty id are requested. If none qualify, the set
                    // stays null and the builder keeps its default.
                    for (UserPreferencesService.SearchColumn column : getAttributeColumns()) {
                        if (column.getId() != null && column.getId().length() > 0) {
                            if (customAttributeCols == null) {
                                customAttributeCols = new HashSet<String>(); 
                            }                            
                            customAttributeCols.add(column.getId());
                        }
                    }
                }

                if (customAttributeCols != null) {
                    searchQueryBuilder.setCustomAttributeFieldsToLoad(customAttributeCols);
                }

                // Wraps the raw results so the page can page them by rowsPerPage.
                results = new WebUISearchResults(AssetManager.getInstance().searchAssets(searchQueryBuilder), rowsPerPage);
                if (getTxtSearch() != null) {
                    // A suggestion is looked for only for few hits; text with special characters
                    // is not spell checked and gets an escaped retry instead.
                    if (results.getAssetList().size() <= MAX_RESULTS_NEEDED_FOR_SUGGESTION) {
                        if(!SearchUtil.hasSpecialCharacter(getTxtSearch())){
                            String correctedQuery = SpellCheckerEngine.getInstance().getSuggestion(getTxtSearch());
                            if (correctedQuery != null && correctedQuery.length() > 0 && !correctedQuery.equalsIgnoreCase(getTxtSearch())) {
                                // The check query reuses the facet selections and scope flags but
                                // not the sort, grouping or offset, since only its asset count is
                                // compared.
                                QueryBuilder qb = new QueryBuilder(getRAMUser());
                                qb.setFacetSelections(getFacetSelections());
                                qb.setSearchArtifacts(isSearchArtifacts());
                                qb.setSearchShadowAssets(isSearchShadowAssets());
                                qb.setSearchForums(isSearchForums());
                                qb.addQuery(new BasicQuery(correctedQuery));
                                SearchResults correctedResults = AssetManager.getInstance().searchAssets(qb);
                                // The suggestion is offered only when it finds more assets than
                                // the original: 2 hits against 7 sets correctedQuery, 7 against 2
                                // does not.
                                if (correctedResults.getAssetList().size() > results.getAssetList().size()) {
                                    this.correctedQuery = correctedQuery;
                                }
                            }
                        } else if(SearchUtil.hasSpecialCharacterWithEscapeCheck(getTxtSearch())) {
                            // Lucene characters in the text are escaped and the query is rerun;
                            // the escaped form becomes the suggestion only when it finds more
                            // assets.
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
            }
            // If there are no selections, just determine the number of results available for each facet selection
            else if (!getTextQueries().isEmpty()
                  || !getFacetSelections().isEmpty()
                  || !getAllSelections().isEmpty()
                  || isSearchArtifacts()
                  || isSearchShadowAssets()
                  || isSearchForums()) {
                // No results are rendered, but facet counts are still computed for the remaining
                // text queries, selections and scope flags so the sidebar can show them.
                QueryBuilder qb = new QueryBuilder(getRAMUser());
                for(String query : getTextQueries()) {
                    qb.addQuery(new BasicQuery(query));
                }
                qb.setFacetSelections(getFacetSelections());
                qb.setSearchArtifacts(isSearchArtifacts());
                qb.setSearchShadowAssets(isSearchShadowAssets());
                qb.setSearchForums(isSearchForums());
                qb.setSearchForFacetCountsOnly(true);
                qb.setFacetCounterVersion(facetCounterVersion);
                results = AssetManager.getInstance().searchAssets(qb);
            }
            else {
                // No selections at all, just show number of assets by facet selection
                results = AssetManager.getInstance().searchSplashPageResults(getRAMUser(), facetCounterVersion);
            }
        } catch(AssetManager.IndexerBusy busy) {
            // While the indexer is busy, the page shows empty results instead of an error.
            results = new WebUISearchResults(SearchResults.EMPTY_RESULTS);
        }
        catch (RAMRuntimeException e) {
            // Too many boolean clauses means the query grew past the Lucene clause limit; the user
            // gets the message and empty results. Any other runtime failure is only logged and
            // leaves results as they were, and the null check below turns a null into empty
            // results.
            if (e.getCause() instanceof BooleanQuery.TooManyClauses) {
                results = new WebUISearchResults(SearchResults.EMPTY_RESULTS);
                FacesMessage msg = new FacesMessage();
                msg.setSummary(e.getLocalizedMessage());
                msg.setSeverity(FacesMessage.SEVERITY_ERROR);
                facesContext.addMessage(null, msg);
            }
            else {
                logger.debug("Error while searching asset index.  The index may be building", e);
            }
        }
        catch (InvalidQueryException e) {
            // Invalid query error
            FacesMessage msg = new FacesMessage();
            // A null invalid facet selection means the free text was at fault; the two message
            // keys tell those cases apart.
            if (e.getInvalidFacetSelection() == null) {
                msg.setSummary(WebMessages.getString("search_bean_47"));
            }
            else {
                msg.setSummary(WebMessages.getString("search_bean_48"));
            }

            msg.setSeverity(FacesMessage.SEVERITY_ERROR);
            msg.setDetail(e.getLocalizedMessage());
            facesContext.addMessage(null, msg);

            // Last free text query is probably the problem.  Remove it if an Invalid query.  If the invalid
            // facet was not a text query then clear all selections.
            if (e.getInvalidFacetSelection() == null && getTextQueries().size() > 0) {
                // Drops the last entry from the list getTextQueries returns and records it as
                // txt,query in removeSearch, the same form initializeSelections uses to remove
                // text.
                String lastQuery = getTextQueries().remove(getTextQueries().size() - 1);
                removeSearch = "txt," + lastQuery;
            }
            else {
                // Otherwise every pending change and the node itself are discarded, so getNode
                // falls back to an empty node.
                addSearch = null;
                removeSearch = null;
                node = null;
                nodeString = null;
            }

            // Initialize with the new node
            initializeSelections();

            // Retry the query to generate results
            try {
                // The retry mirrors the first two branches but takes its text from getTextQueries
                // instead of the txt field.
                QueryBuilder qb = new QueryBuilder(getRAMUser());
                for(String query : getTextQueries()) {
                    qb.addQuery(new BasicQuery(query));
                }
                qb.setFacetSelections(getFacetSelections());
                qb.setSearchArtifacts(isSearchArtifacts());
                qb.setSearchShadowAssets(isSearchShadowAssets());
                qb.setSearchForums(isSearchForums());

                qb.setSortDirection(getSortDirection());
                qb.setLocale(getLocale());
                qb.setOffSet(getPage() * getRowsPerPage());

                if (isRenderResults()) {
                    qb.setRecordSearch(true);
                    qb.setSort(getSort());
                    qb.setGroupVersions(isGroupVersions());
                    qb.setCalculateFacetMatches(true);
                    results = new WebUISearchResults(AssetManager.getInstance().searchAssets(qb), rowsPerPage);
                }
                else {
                    qb.setSearchForFacetCountsOnly(true);
                    results = AssetManager.getInstance().searchAssets(qb);
                }
            }
            catch(RAMRuntimeException rre) {
                // In the retry only too-many-clauses is absorbed; any other runtime failure
                // propagates to the caller.
                if (rre.getCause() instanceof BooleanQuery.TooManyClauses) {
                    results = new WebUISearchResults(SearchResults.EMPTY_RESULTS);
                }
                else {
                    throw rre;
                }
            }
            catch (InvalidQueryException e1) {
                // The retried query is still invalid, show no results
                results = new WebUISearchResults(SearchResults.EMPTY_RESULTS);
            }
        }
        // Guarantees getResults never hands the page null, even when an error was only logged.
        if (results == null) {
            logger.warn("There are no results, the index may be building");
            this.results = new WebUISearchResults(SearchResults.EMPTY_RESULTS);
        }
        // Saved even for empty results, so that a later postback restores the same node and sort.
        saveResults();
        return null;
    }
    
    /**
     * Export the search results, attributes information, category information or relationship information and output as a zip file.
     * 
     * @return null
     */
    public String doExportToZip() {
            // Streams a zip of three CSV reports straight to the response and marks the response
            // complete, so JSF renders no page after it.
            HttpServletResponse response = (HttpServletResponse) this.facesContext.getExternalContext().getResponse();
            response.setHeader("Content-Disposition", "attachment; filename=\"data_export.zip\"");
            response.setContentType("application/zip");
            response.setHeader("Cache-Control", "no-cache");
            response.setHeader("Pragma", "no-cache");

            response.addDateHeader("Expires", 0);
            ServletOutputStream sos = null;
            // Entry names come from localized messages, and writeDataReport picks the report by
            // comparing with the same names, so both places must build them identically.
            String[] fileNames = { WebMessages.getString("attribute_table") + ".csv",
                                      WebMessages.getString("category_table") + ".csv",
                                      WebMessages.getString("relationship_table") + ".csv" };
            byte[] buffer = new byte[1024];
            try {
                sos = response.getOutputStream();
                ZipOutputStream zout = new ZipOutputStream(sos);

                for (int i = 0; i < fileNames.length; i++) {
                    // writeDataReport sets isDataReportSearch, and it is cleared right after so
                    // that later searches load only the shown columns. A null stream, from an
                    // unknown name or failed encoding, leaves that entry out of the zip.
                    InputStream in = writeDataReport(fileNames[i]);
                    isDataReportSearch = false;
                    if (in != null) {
                        ZipEntry zipEntry = new ZipEntry(fileNames[i]);
                        zout.putNextEntry(zipEntry);
                        int len = 0;
                        while ((len = in.read(buffer)) != -1) {
                            zout.write(buffer, 0, len);
                        }
                        zout.closeEntry();
                    }
                }
                // finish writes the end of the zip archive. On failure the finally block still
                // closes the servlet stream and completes the response, so the client can receive
                // a truncated file.
                zout.finish();
                zout.close();
            } catch (IOException e) {
                // This caught if there is an IO exception when writing to the
                // stream
                logger.error("IO Error when generating data report. ", e);
            } catch (Exception e) {
                // This caught if there is another error generating the report
                logger.error("Report is not generated because of an error. ", e);
            } finally {
                if (sos != null) {
                    try {
                        sos.close();
                    } catch (IOException e) {
                        logger.error("Error closing output stream ", e);
                    }
                }
                getFacesContext().responseComplete();
            }
            return null;
    }
    
    /**
     * Based on the file name, call different method to write different data report
     * 
     * @param reportName the name of report
     * @return a stream of characters written
     */
    public InputStream writeDataReport(String reportName) {
        // The flag must be set before a report calls getResults(true), because search() reads it;
        // it only matters when that call actually runs a search.
        isDataReportSearch = true;
        if (reportName.equals(WebMessages.getString("attribute_table") + ".csv")) {
            return writeAttributeReport();
        } else if (reportName.equals(WebMessages.getString("category_table") + ".csv")) {
            return writeCategoryReport();
        } else if (reportName.equals(WebMessages.getString("relationship_table") + ".csv")) {
            return writeRelationshipReport();
        } else
            return null;

    }
    
    /**
     * Write attribute information for each asset
     * 
     * @return a stream of characters written
     */
    public InputStream writeAttributeReport() {
        // Builds an in-memory CSV with one row per search result: fixed asset columns, then one
        // column per non-reserved, non-xml attribute, then owners.
        StringBuilder report = new StringBuilder();
        InputStream in = null;
        List<String> cols = new ArrayList<String>();

        cols.add(WebMessages.getString("column_name"));
        cols.add(WebMessages.getString("column_version"));
        cols.add(WebMessages.getString("column_guid"));
        cols.add(WebMessages.getString("column_state"));
        cols.add(WebMessages.getString("column_type"));
        cols.add(WebMessages.getString("column_community"));
        cols.add(WebMessages.getString("column_short_description"));
        cols.add(WebMessages.getString("column_submitted"));
        cols.add(WebMessages.getString("column_submitter"));
        cols.add(WebMessages.getString("column_rating"));
        cols.add(WebMessages.getString("column_modified"));
        
        Attribute[] attributes = AssetTypeManager.getInstance().getAttributes();

        // Header filter; the row loop below must skip exactly the same attributes, or the cells
        // shift under the wrong headings.
        for (Attribute attr : attributes) {
            String uri = attr.getUriString();
            // don't display RAM reserved attributes or xml type (legacy)
            if (!uri.contains("#com.ram") && !attr.getAttributeTypeId().equals("xml")) {
                cols.add(attr.getName());
            }
        }

        cols.add(WebMessages.getString("column_owners"));

        // Each row below is formatted by a fresh CSVExporter built the same way, so the header and
        // the rows format their cells alike.
        CSVExporter exporter = new CSVExporter(cols.toArray(new String[0]));
        // Do not treat the second column as a number
        exporter.setColumnNotNumber(1, true);
        // Write Column headings
        report.append(exporter.getFileContents());

        // Reruns the search ungrouped when version grouping is on, so every version gets its own
        // row.
        getResults(true);

        DateFormat dateTimeInstance = RAMDateFormat.getDateTimeInstance();
        // Cache of resolved user and group names shared across all rows, so an id repeated in many
        // assets is looked up once.
        LRUMap map = new LRUMap(1000, 16);
        IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
        try {
            // Write one line of asset information per line
            for (AbstractSearchAsset asset : results.getAssetList()) {
                // Each row first checks that the asset still exists in the database; assets only
                // present in the index are logged and skipped.
                if (asset != null) {
                    try {
                        // Skip assets that are no longer in the database
                        getAssetById(new Integer(asset.getDbId()).toString(), repos);
                    } catch (IRepositoryAccess.AssetNotFoundException e) {
                        logger.info("Asset " + asset.getName() + " [" + asset.getVersion() + "] " + " was found in the "
                                + "index, but it was not found in the database.  This indicates the asset "
                                + "has been deleted");
                        continue;
                    }

                    // A failure inside one row only drops that row, and the report continues with
                    // the next asset.
                    try {
                        cols.clear();
                        cols.add(asset.getName());
                        cols.add(asset.getVersion());
                        cols.add(asset.getId());
                        cols.add(asset.getStateStr());
                        cols.add(asset.getTypeStr());
                        cols.add(asset.getGroupStr());
                        cols.add(asset.getShortDescription());

                        Date lastSubmitDate = asset.getLastSubmitDate();
                        if (lastSubmitDate != null) {
                            cols.add(dateTimeInstance.format(lastSubmitDate));
                        } else {
                            cols.add("");
                        }
                        cols.add(asset.getSubmitterName());
                        cols.add(String.valueOf(asset.getAvgRating()));

                        Date lastModified = asset.getLastModified();
                        if (lastModified != null) {
                            cols.add(dateTimeInstance.format(lastModified));
                        } else {
                            cols.add("");
                        }
                        // Write attribute information per line
                        for (Attribute attr : attributes) {
                            String uri = attr.getUriString();
                            // don't display RAM reserved attributes or xml type (legacy)
                            if (!uri.contains("#com.ram") && !attr.getAttributeTypeId().equals(AttributeConstants.XML)) {
                                // Reserved and xml attributes are skipped here exactly as in the
                                // header, keeping the columns aligned.
                                String attributeValue = getAttributeValue(getAttribute(asset, uri), map, " ");
                                // Resource values are JSON link lists; their labels are joined
                                // with a trailing space, so links labelled A and B give A B
                                // followed by a space.
                                if (attr.getAttributeTypeId().equals(AttributeConstants.RESOURCE)
                                        && !attributeValue.equals("")) {
                                    ResourceLinkList linksList = JsonUtil.getGson().fromJson(attributeValue,
                                            ResourceLinkList.class);
                                    List<ResourceLink> links = linksList.getLinks();
                                    StringBuilder linkValue = new StringBuilder();
                                    for (int linkIndex = 0; linkIndex < links.size(); linkIndex++) {
                                        linkValue.append(links.get(linkIndex).getLabel());
                                        linkValue.append(" ");
                                    }
                                    cols.add(linkValue.toString());
                                } else {
                                    cols.add(getAttributeValue(getAttribute(asset, uri), map, " "));
                                }
                            }
                        }
                        // Owners become one cell of [Name: n, Email: e] groups, each followed by a
                        // space; null owner entries are skipped.
                        SearchOwnerInformationSO[] owners = asset.getSearchOwnerInformation();
                        StringBuilder ownerString = new StringBuilder();
                        if (owners != null) {
                            for (SearchOwnerInformationSO owner : owners) {
                                if (owner != null) {
                                    ownerString.append("[Name: ");
                                    ownerString.append(owner.getName());
                                    ownerString.append(", Email: ");
                                    ownerString.append(owner.getEmail());
                                    ownerString.append("] ");
                                }
                            }
                        }
                        cols.add(ownerString.toString());

                        exporter = new CSVExporter(cols.toArray(new String[0]));
                        // Do not treat the second column as a number
                        exporter.setColumnNotNumber(1, true);
                        report.append(exporter.getFileContents());
                    } catch (Exception e) {
                        logger.warn("This asset is not added in report because of unexpected error. ", e);
                    }
                }
            }
        } catch (IRepositoryAccess.RepositoryException e) {
            // Failures outside a single row stop the loop, but the rows written so far are still
            // returned.
            logger.error("The report is incomplete because of an RepositoryException. ", e);
        } catch (InterruptedException e) {
            logger.error("The report is incomplete because of an InterruptedException", e);
        } catch (Exception e) {
            logger.error("The report is incomplete because of unexpected error. ", e);
        }
        try {
            in = new ByteArrayInputStream(report.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            logger.error(e.getMessage());
        }
        // Null only if the UTF-8 conversion failed.
        return in;
    }
    
    /**
     * Write category information for each asset
     * 
     * @return a stream of characters written
     */
    public InputStream writeCategoryReport() {
        // Builds an in-memory CSV with name, version and GUID followed by one column per
        // classification schema, listing each asset's categories in that schema.
        StringBuilder report = new StringBuilder();
        InputStream in = null;
        List<String> cols = new ArrayList<String>();
        // Column headings
        cols.add(WebMessages.getString("column_name"));
        cols.add(WebMessages.getString("column_version"));
        cols.add(WebMessages.getString("column_guid"));

        IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
        ClassificationSchemaManager csManager = ClassificationSchemaManager.getInstance(repos);
        // Header and rows both walk this same list, so the cells line up with the schema names.
        List<ClassificationSchema_sdo> allCSSDOs = csManager.getAllClassificationSchemas();
        try {
            for (int i = 0; i < allCSSDOs.size(); i++) {
                // A schema that cannot be loaded ends the header early; the failure is only
                // logged.
                ClassificationSchema schema = csManager.getSchema(allCSSDOs.get(i));
                cols.add(schema.getName());
            }
        } catch (FileNotFoundException e) {
            logger.error(e.getMessage());
        } catch (IRepositoryAccess.CollisionDetectedException e) {
            logger.error(e.getLocalizedMessage(), e);
        }
        CSVExporter exporter = new CSVExporter(cols.toArray(new String[0]));
        // Do not treat the second column as a number
        exporter.setColumnNotNumber(1, true);
        // Write Column headings
        report.append(exporter.getFileContents());

        getResults(true);

        RAMAsset RAMasset = null;
        try {
            for (AbstractSearchAsset asset : results.getAssetList()) {
                if (asset != null) {
                    try {
                        // Unlike the other reports, the database copy is kept, because categories
                        // are read from its manifest.
                        RAMasset = new RAMAsset(getAssetById(new Integer(asset.getDbId()).toString(), repos));
                    } catch (IRepositoryAccess.AssetNotFoundException e) {
                        logger.info("Asset " + asset.getName() + " [" + asset.getVersion() + "] " + " was found in the "
                                + "index, but it was not found in the database.  This indicates the asset "
                                + "has been deleted");
                        continue;
                    }
                    try {
                        cols.clear();
                        cols.add(asset.getName());
                        cols.add(asset.getVersion());
                        cols.add(asset.getId());

                        ManifestAccessor manifestAccessor = RAMasset.getManifestAccessor();
                        Asset manifest = manifestAccessor.getManifest();
                        // Write category information per line
                        for (int i = 0; i < allCSSDOs.size(); i++) {
                            ClassificationSchema schema = csManager.getSchema(allCSSDOs.get(i));
                            // An asset without a classification gets an empty cell for every
                            // schema.
                            if (manifest.getClassification() != null) {
                                // Concatenate all categories from parents to
                                // child
                                StringBuilder classifMetadata = new StringBuilder();
                                for (Iterator iter = manifest.getClassification().getDescriptorGroup().iterator(); iter
                                        .hasNext();) {
                                    DescriptorGroup descriptorGroup = (DescriptorGroup) iter.next();
                                    // Only groups named after this schema count; standard
                                    // descriptor groups are skipped even when the names match.
                                    if (descriptorGroup.getName() != null
                                            && !ManifestAccessor.isStandardDescriptorGroup(descriptorGroup.getName())
                                            && descriptorGroup.getName().equals(schema.getName())) {
                                        List<NodeDescriptor> nodeDescriptors = descriptorGroup.getNodeDescriptor();
                                        for (NodeDescriptor nodeDescriptor : nodeDescriptors) {
                                            List<String> categoryNames = new ArrayList<String>();
                                            // Proxies are categories that no longer resolve; they
                                            // are logged and left out.
                                            if (nodeDescriptor.eIsProxy()) {
                                                if (logger.isInfoEnabled()) {
                                                    logger.info("Category [" + nodeDescriptor + "] cannot be resolved. "
                                                            + "A category may have been removed from the schema after "
                                                            + "the asset categorized.");
                                                }
                                                continue;
                                            }
                                            // Names are collected leaf first by following
                                            // getGeneral and then written root first: a leaf Java
                                            // under Languages gives [Languages, Java].
                                            categoryNames.add(nodeDescriptor.getName());
                                            while (nodeDescriptor.getGeneral() != null) {
                                                nodeDescriptor = nodeDescriptor.getGeneral();
                                                categoryNames.add(nodeDescriptor.getName());
                                            }
                                            classifMetadata.append("[");
                                            for (int j = categoryNames.size() - 1; j >= 0; j--) {
                                                if (j > 0) {
                                                    classifMetadata.append(categoryNames.get(j) + ", ");
                                                } else {
                                                    classifMetadata.append(categoryNames.get(j));
                                                }
                                            }
                                            classifMetadata.append("] ");
                                        }
                                        cols.add(classifMetadata.toString());
                                    }
                                }
                                // No category found in this schema
                                if (classifMetadata.toString().equals("")) {
                                    // An empty cell when nothing was gathered for this schema
                                    // keeps the later columns aligned.
                                    cols.add("");
                                }
                            } else {
                                // No category at all
                                cols.add("");
                            }
                        }

                        exporter = new CSVExporter(cols.toArray(new String[0]));
                        // Do not treat the second column as a number
                        exporter.setColumnNotNumber(1, true);
                        report.append(exporter.getFileContents());
                    } catch (Exception e) {
                        // RAMasset here is the asset of the current iteration, since it was
                        // assigned just before this try.
                        logger.warn("This asset " + RAMasset.getId() + " [" + RAMasset.getVersion() + " ]"
                                + " is not added in report because of unexpected error. ", e);
                    }
                }
            }
        } catch (IRepositoryAccess.RepositoryException e) {
            logger.error("The report is incomplete because of an RepositoryException. ", e);
        } catch (InterruptedException e) {
            logger.error("The report is incomplete because of an InterruptedException", e);
        } catch (Exception e) {
            logger.error("The report is incomplete because of unexpected error. ", e);
        }

        // Convert to InputStream
        try {
            in = new ByteArrayInputStream(report.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            logger.error("", e);
        }
        return in;
    }
    
    
    /**
     * Write relationship information for each asset
     * 
     * @return a stream of characters written
     */
    public InputStream writeRelationshipReport() {
        // Builds an in-memory CSV with name, version and GUID followed by one column per
        // relationship type, listing each asset's related assets of that type.
        StringBuilder report = new StringBuilder();
        InputStream in = null;
        List<String> cols = new ArrayList<String>();
        AssetRelationshipManager relManager = AssetRelationshipManager.getInstance();
        List<AssetRelationType> relations = relManager.getAssetRelationshipTypes();

        cols.add(WebMessages.getString("column_name"));
        cols.add(WebMessages.getString("column_version"));
        cols.add(WebMessages.getString("column_guid"));
        // Headings use each type's display name, which the row loop also uses to match
        // relationships.
        for (AssetRelationType rel : relations) {
            cols.add(rel.getDisplayName());
        }
        CSVExporter exporter = new CSVExporter(cols.toArray(new String[0]));
        // Do not treat the second column as a number
        exporter.setColumnNotNumber(1, true);
        // Write Column headings
        report.append(exporter.getFileContents());
        getResults(true);
        IRepositoryAccess repos = null;
        repos = IRepositoryAccess.FACTORY.getInstance();
        try {
            int times = 0;
            // write relationship information of one asset per line
            for (AbstractSearchAsset asset : results.getAssetList()) {
                times++;
                if (times == 99) {
                    System.out.print(times);
                }
                // As in the attribute report, assets missing from the database are skipped.
                if (asset != null) {
                    try {
                        // Skip assets that are no longer in the database
                        getAssetById(new Integer(asset.getDbId()).toString(), repos);
                    } catch (IRepositoryAccess.AssetNotFoundException e) {
                        logger.info("Asset " + asset.getName() + " [" + asset.getVersion() + "] " + " was found in the "
                                + "index, but it was not found in the database.  This indicates the asset "
                                + "has been deleted");
                        continue;
                    }

                    try {
                        cols.clear();
                        cols.add(asset.getName());
                        cols.add(asset.getVersion());
                        cols.add(asset.getId());
                        SearchRelationshipInformation[] relatedAssets = asset.getRelatedAssetsInformation();
                        for (AssetRelationType rel : relations) {
                            StringBuilder related = new StringBuilder();
                            if (relatedAssets != null) {
                                // A relationship goes into a column only when its display type
                                // equals that column's display name exactly.
                                for (SearchRelationshipInformation searchRel : relatedAssets) {
                                    if (searchRel != null) {
                                        if (rel.getDisplayName().equals(searchRel.getDisplayRelationshipType())) {
                                            related.append("[Related Asset Name: ");
                                            related.append(searchRel.getRelatedAssetName());
                                            related.append(", Related Asset GUID: ");
                                            related.append(searchRel.getRelatedAssetId());
                                            related.append(", Related Asset Version: "
                                                    + searchRel.getRelatedAssetVersion() + "] ");
                                        }
                                    }
                                }
                            }
                            // Types without matches still get an empty cell, keeping the columns
                            // aligned.
                            if (related.toString().equals("")) {
                                cols.add("");
                            } else {
                                cols.add(related.toString());
                            }
                        }
                        exporter = new CSVExporter(cols.toArray(new String[0]));
                        // Do not treat the second column as a number
                        exporter.setColumnNotNumber(1, true);
                        report.append(exporter.getFileContents());
                    } catch (Exception e) {
                        logger.warn("This asset is not added in report because of unexpected error. ", e);
                    }
                }
            }
        } catch (IRepositoryAccess.RepositoryException e) {
            logger.error("The report is incomplete because of an RepositoryException. ", e);
        } catch (InterruptedException e) {
            logger.error("The report is incomplete because of an InterruptedException", e);
        } catch (Exception e) {
            logger.error("The report is incomplete because of unexpected error. ", e);
        }
        // Convert to InputStream
        try {
            in = new ByteArrayInputStream(report.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            logger.error("", e);
        }
        return in;
    }
    
    /**
     * Loads an asset by its database id, given as a decimal string; Integer.parseInt throws for
     * anything else. A RepositoryException caused by a lock is retried once after five seconds,
     * and any other cause or a second failure propagates. The first asset under the returned data
     * root is the result.
     */
    private Asset_sdo getAssetById(String docId, IRepositoryAccess repos) throws IRepositoryAccess.RepositoryException,
    IRepositoryAccess.AssetNotFoundException, InterruptedException {
        RAMDataRoot assetRoot;
        int assetdbid = Integer.parseInt(docId);
        try {
            assetRoot = repos.getAssetForId(assetdbid);
        } catch (IRepositoryAccess.RepositoryException e) {
            // Retry once if the asset is locked
            if (e.getCause() != null && e.getCause() instanceof IRepositoryAccess.AssetLockedException) {
                Thread.sleep(5000);
                assetRoot = repos.getAssetForId(assetdbid);
            } else {
                throw e;
            }
        }

        return (Asset_sdo) assetRoot.getAssets().get(0);
    }
    
    /**
     * Outputs the search results to CSV format
     * @return null
     */
    public String doExportToCSV() {
        // Sends the search results as a UTF-8 CSV download through the response writer.
        HttpServletResponse response = (HttpServletResponse) this.facesContext.getExternalContext().getResponse();
        response.setContentType("text/csv;charset=utf-8");
        response.setHeader("Content-Disposition", "attachment; filename=\"search_result.csv\""); 

        try {
            PrintWriter sos = response.getWriter();
            writeResultsExporter(sos);
            sos.flush();
        }
        catch(IOException e) {
            logger.error("", e);
            return null;
        }
        finally {
            // Completes the response even after an IO error, so JSF never renders the page over
            // the download.
            getFacesContext().responseComplete();
        }
        
        return null;
    }

    /**
     * Writes the visible result columns for each asset: name, version, GUID and owners always,
     * server only for shadow searches, then the columns the user enabled and the chosen custom
     * attribute columns.
     */
    private void writeResultsExporter(PrintWriter sos) throws IOException {
        List<String> cols = new ArrayList<String>();
        
        cols.add(WebMessages.getString("column_name")); 
        cols.add(WebMessages.getString("column_version")); 
        cols.add(WebMessages.getString("column_guid")); 
        cols.add(WebMessages.getString("column_owners")); 
        // The row code below adds cells under the same conditions and in the same order as these
        // headings; changing one without the other shifts every following cell.
        if (this.isSearchShadowAssets()) { 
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

        // create the headings line
        CSVExporter exporter = CSVExporter.create(sos,null,cols);
        // Do not treat the second column as a number
        exporter.setColumnNotNumber(1, true);
        
        // Forces ungrouped results, so every version is exported.
        getResults(true);
        
        DateFormat dateTimeInstance = RAMDateFormat.getDateTimeInstance();
        LRUMap map = new LRUMap(1000, 16);
        // Rows come straight from the indexed results, without the database check the zip reports
        // perform.
        for (AbstractSearchAsset asset : results.getAssetList()) {
            cols.clear();
            cols.add(asset.getName());
            cols.add(asset.getVersion());
            cols.add(asset.getId());
            SearchOwnerInformationSO[] owners = asset.getSearchOwnerInformation();
            StringBuilder ownerString = new StringBuilder(""); 
            if(owners != null){
                for(SearchOwnerInformationSO owner: owners){
                    if (owner != null) {
                        ownerString.append("[Name: "); 
                        ownerString.append(owner.getName());
                        ownerString.append(", Email: "); 
                        ownerString.append(owner.getEmail());
                        ownerString.append("] "); 
                    }                   
                }
            }
            cols.add(ownerString.toString());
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
                Date lastSubmitDate = asset.getLastSubmitDate();
                if (lastSubmitDate != null) {
                    cols.add(dateTimeInstance.format(lastSubmitDate));
                } else {
                    cols.add("");
                }
            }
            if (isShowSubmitterColumn()) {
                cols.add(asset.getSubmitterName());
            }
            if (isShowRatingColumn()) {
                cols.add(String.valueOf(asset.getAvgRating()));
            }
            if (isShowDateModifiedColumn()) {
                Date lastModified = asset.getLastModified();
                if (lastModified != null) {
                    cols.add(dateTimeInstance.format(lastModified));
                } else {
                    cols.add("");
                }
            }
            
            for (UserPreferencesService.SearchColumn sc : getAttributeColumns()) {
                // Attribute cells share one name cache across all rows.
                cols.add(getAttributeValue(getAttribute(asset, sc.getId()), map, " "));
            }

            exporter.formatRecord(sos,cols);
        }
        // Trailing empty line
        sos.println();
    }

    /**
     * Turns a custom attribute entry into display text; no values gives an empty string. The type
     * decides the format: first value only for booleans, dates and numbers; user and group ids
     * resolved to names; all values joined with valueSeparator for everything else.
     */
    private String getAttributeValue(CustomAttributeEntry ce, Map<String, String> userInfos, String valueSeparator) {
        String[] values = ce.getAttributeValue();
        if (values != null && values.length > 0) {
            try {
                // valueOf throws NullPointerException for a null type and IllegalArgumentException
                // for an unknown one; both are caught below and fall back to joining the raw
                // values.
                AttributeConstants.Type type = AttributeConstants.Type.valueOf(ce.getType());

                switch (type) {
                    case bool:
                        // Only the first value is used; Boolean.valueOf gives true only for true
                        // in any letter case, so yes or 1 become false.
                        return Boolean.valueOf(values[0]).toString();
                    case date:
                        // An unparsable date gives an empty cell rather than the raw text.
                        Date date = AttributeConstants.getDate(values[0]);
                        return date != null ? RAMDateFormat.getDateInstance().format(date) : "";
                    case number:
                        return values[0];
                    case user:
                        // Resolve user and user group ids to names, caching the lookups
                        for (int i = 0; i < values.length; i++) {
                            // Ids already in the cache are replaced straight away, avoiding a
                            // lookup.
                            String uid = values[i];
                            if (userInfos.containsKey(uid)) {
                                values[i] = userInfos.get(uid);
                            } else {
                                // Group references end in ~ug: 42~ug is looked up as group 42 and
                                // shown by the group name, or as 42 when the id is not numeric or
                                // the group is not found.
                                if (uid.endsWith("~ug")) {
                                    String ugid = uid.substring(0, uid.length() - "~ug".length());
                                    IUserGroupInformation userGroup = null;
                                    try {
                                        userGroup = com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(Integer.parseInt(ugid));
                                    } catch (NumberFormatException e) {
                                        // Do nothing
                                    } catch (IRepositoryAccess.UserGroupNotFoundException e) {
                                        // Do nothing
                                    }
                                    if (userGroup != null) {
                                        values[i] = userGroup.getName();
                                    } else {
                                        values[i] = ugid;
                                    }
                                } else {
                                    // A user id that cannot be resolved stays as the raw id.
                                    IUserInformation user = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(uid);
                                    if (user != null) {
                                        values[i] = user.getName();
                                    }
                                }
                                // The resolved text is cached under the original id. values is
                                // changed in place, so the entry's array afterwards holds names.
                                userInfos.put(uid, values[i]);
                            }
                        }
                        return AbstractMessages.formSingleString(valueSeparator, values);
                    default:
                        return AbstractMessages.formSingleString(valueSeparator, values);
                }
            } catch (NullPointerException e) {
                return AbstractMessages.formSingleString(valueSeparator, values);
            } catch (IllegalArgumentException e) { // Attribute type that is not known
                return AbstractMessages.formSingleString(valueSeparator, values);
            }
        }
        return ""; // No value
    }

    /**
     * @return all selections (and and not facets, or facet groups)
     */
    public List<FacetSelection> getAllSelections() {
        // Includes the and and not facets, unlike getFacetSelections.
        return getNode().getAllSelections();
    }

    /**
     * Persist the user's stored preferences for rendering of search results columns
     * and reload the search page
     */
    public void persistSearchResultColumns() {
        // Saves columnPref for a non-anonymous user and redirects to the search page with the same
        // node, sort, direction and artifact flag, so the page re-renders with the new columns.
        // Anonymous users get an entitlement exception.
        IUser user = getRAMUser();
        if (!getRAMUser().isAnonymous()) {
            PreferenceManager.setSearchResultColumns(user, columnPref);
            try {
                com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(user);
            } catch (IRepositoryAccess.CollisionDetectedException e) {
                logger.info("Unable to set 'search result columns' user preference", e);
            } catch (UserSynchronizeWarningException e) {
                logger.info("Unable to set 'search result columns' user preference", e);
            }
            // Clears the cached user so the next request rereads the modified preferences.
            clearRAMUser();
            final String n = getRAMContext("n");
            final String s = getRAMContext("s");
            final String d = getRAMContext("d");
            final String sart = getRAMContext("sart");
            StringBuilder url = new StringBuilder("/search/index.faces");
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
     * Returns the index of the flag character for a column id, or -1. With columnPref :0,1:2,0 and
     * id 2, the search string :2, is found at 4, giving index 7, which holds 0. The trailing comma
     * keeps id 1 from matching an entry such as :17,1.
     */
    private int getColumnPrefIndex(String id) {
        String s = ":" + id + ",";
        int i = columnPref.indexOf(s);
        if (i == -1)
            return -1;
        i += s.length();
        return i;
    }

    /**
     * Overwrites the single flag character after the entry; unknown ids are ignored, so the string
     * length never changes.
     */
    private void setColumnPref(String id, boolean shown) {
        int i = getColumnPrefIndex(id);
        if (i < 0)
            return;
        String pref = shown ? "1" : "0";
        columnPref = columnPref.substring(0, i) + pref + columnPref.substring(i + 1);
    }

    /**
     * An id absent from the preference string counts as hidden.
     */
    private Boolean getColumnPref(String id) {
        int i = getColumnPrefIndex(id);
        if (i < 0)
            return false;
        if (columnPref.charAt(i) == '1')
            return true;
        return false;
    }
    
    /**
     * Each isShow getter reads its flag from columnPref once and caches it; each setter updates
     * both the string and the cache, so persistSearchResultColumns saves what the checkboxes set.
     */
    public boolean isShowNameColumn() {
        if (this.showColumnName == null) {
            this.showColumnName = getColumnPref("0");
        }
        return showColumnName.booleanValue();
    }

    public void setShowNameColumn(boolean value) {
        setColumnPref("0", value);
        this.showColumnName = value;
    }

    public boolean isShowVersionColumn() {
        if (this.showVersionColumn == null) {
            this.showVersionColumn = getColumnPref("1");
        }
        return showVersionColumn.booleanValue();
    }

    public void setShowVersionColumn(boolean value) {
        setColumnPref("1", value);
        this.showVersionColumn = value;
    }

    public boolean isShowStateColumn() {
        if (this.showStateColumn == null) {
            this.showStateColumn = getColumnPref("2");
        }
        return showStateColumn.booleanValue();
    }

    public void setShowStateColumn(boolean value) {
        setColumnPref("2", value);
        this.showStateColumn = value;
    }

    public boolean isShowTypeColumn() {
        if (this.showTypeColumn == null) {
            this.showTypeColumn = getColumnPref("3");
        }
        return showTypeColumn.booleanValue();
    }

    public void setShowTypeColumn(boolean value) {
        setColumnPref("3", value);
        this.showTypeColumn = value;
    }

    public boolean isShowTeamspaceColumn() {
        if (this.showTeamspaceColumn == null) {
            this.showTeamspaceColumn = getColumnPref("4");
        }
        return showTeamspaceColumn.booleanValue();
    }

    public void setShowTeamspaceColumn(boolean value) {
        setColumnPref("4", value);
        this.showTeamspaceColumn = value;
    }

    public boolean isShowRatingColumn() {
        if (this.showRatingColumn == null) {
            this.showRatingColumn = getColumnPref("5");
        }
        return showRatingColumn.booleanValue();
    }

    public void setShowRatingColumn(boolean value) {
        setColumnPref("5", value);
        this.showRatingColumn = value;
    }

    public boolean isShowDateModifiedColumn() {
        if (this.showDateModifiedColumn == null) {
            this.showDateModifiedColumn = getColumnPref("6");
        }
        return showDateModifiedColumn.booleanValue();
    }

    public void setShowDateModifiedColumn(boolean value) {
        setColumnPref("6", value);
        this.showDateModifiedColumn = value;
    }

    public boolean isShowSubmitDateColumn() {
        if (this.showSubmitDateColumn == null) {
            this.showSubmitDateColumn = getColumnPref("7");
        }
        return this.showSubmitDateColumn.booleanValue();
    }

    public void setShowSubmitDateColumn(boolean value) {
        setColumnPref("7", value);
        this.showSubmitDateColumn = value;
    }

    /**
     * The short and full description columns use ids 17 and 18, after the legacy date columns 9 to
     * 16.
     */
    public boolean isShowShortDescriptionColumn() {
        if (this.showShortDescriptionColumn == null) {
            this.showShortDescriptionColumn = getColumnPref("17");
        }
        return this.showShortDescriptionColumn.booleanValue();
    }

    public void setShowShortDescriptionColumn(boolean value) {
        setColumnPref("17", value);
        this.showShortDescriptionColumn = value;
    }

    public boolean isShowDescriptionColumn() {
        if (this.showDescriptionColumn == null) {
            this.showDescriptionColumn = getColumnPref("18");
        }
        return this.showDescriptionColumn.booleanValue();
    }

    public void setShowDescriptionColumn(boolean value) {
        setColumnPref("18", value);
        this.showDescriptionColumn = value;
    }

    public boolean isShowSubmitterColumn() {
        if (this.showSubmitterColumn == null) {
            this.showSubmitterColumn = getColumnPref("8");
        }
        return this.showSubmitterColumn.booleanValue();
    }

    public void setShowSubmitterColumn(boolean value) {
        setColumnPref("8", value);
        this.showSubmitterColumn = value;
    }

    public boolean isShowApproveDateColumn() {
        if (this.showApproveDateColumn == null) {
            this.showApproveDateColumn = getColumnPref("9");
        }
        return this.showApproveDateColumn.booleanValue();
    }

    public void setShowApproveDateColumn(boolean value) {
        setColumnPref("9", value);
        this.showApproveDateColumn = value;
    }

    public boolean isShowArchiveDateColumn() {
        if (this.showArchiveDateColumn == null) {
            this.showArchiveDateColumn = getColumnPref("10");
        }
        return showArchiveDateColumn.booleanValue();
    }

    public void setShowArchiveDateColumn(boolean value) {
        setColumnPref("10", value);
        this.showArchiveDateColumn = value;
    }

    public boolean isShowAsIsDateColumn() {
        if (this.showAsIsDateColumn == null) {
            this.showAsIsDateColumn = getColumnPref("11");
        }
        return showAsIsDateColumn.booleanValue();
    }

    public void setShowAsIsDateColumn(boolean value) {
        setColumnPref("11", value);
        this.showAsIsDateColumn = value;
    }

    public boolean isShowDraftDateColumn() {
        if (this.showDraftDateColumn == null) {
            this.showDraftDateColumn = getColumnPref("12");
        }
        return showDraftDateColumn.booleanValue();
    }

    public void setShowDraftDateColumn(boolean value) {
        setColumnPref("12", value);
        this.showDraftDateColumn = value;
    }

    public boolean isShowEvalReviewDateColumn() {
        if (this.showEvalReviewDateColumn == null) {
            this.showEvalReviewDateColumn = getColumnPref("13");
        }
        return showEvalReviewDateColumn.booleanValue();
    }

    public void setShowEvalReviewDateColumn(boolean value) {
        setColumnPref("13", value);
        this.showEvalReviewDateColumn = value;
    }

    public boolean isShowPlanReviewDateColumn() {
        if (this.showPlanReviewDateColumn == null) {
            this.showPlanReviewDateColumn = getColumnPref("14");
        }
        return showPlanReviewDateColumn.booleanValue();
    }

    public void setShowPlanReviewDateColumn(boolean value) {
        setColumnPref("14", value);
        this.showPlanReviewDateColumn = value;
    }

    public boolean isShowRetireDateColumn() {
        if (this.showRetireDateColumn == null) {
            this.showRetireDateColumn = getColumnPref("15");
        }
        return showRetireDateColumn.booleanValue();
    }

    public void setShowRetireDateColumn(boolean value) {
        setColumnPref("15", value);
        this.showRetireDateColumn = value;
    }

    public boolean isShowReviewDateColumn() {
        if (this.showReviewDateColumn == null) {
            this.showReviewDateColumn = getColumnPref("16");
        }
        return this.showReviewDateColumn.booleanValue();
    }

    public void setShowReviewDateColumn(boolean value) {
        setColumnPref("16", value);
        this.showReviewDateColumn = value;
    }
    
    /**
     * The facet selections of the node, primary selections first and then peers, as
     * initializeSelections ordered them.
     */
    public List<FacetSelection> getFacetSelections() {
        return getNode().getFacetSelections();
    }

    /**
     * @return the display names of the facets and their items, for the page's facet selections
     */
    public FacetMappings getMappings() {
        return mappings;
    }

    /**
     * Stores the inputs that produced the results in the view root, so a postback can rebuild the
     * same search through restoreResults.
     */
    private void saveResults() {
        if (results != null) {
            getFacesContext().getViewRoot().getAttributes().put(SEARCH_NODE_KEY, getNode());
            getFacesContext().getViewRoot().getAttributes().put(SEARCH_SORT_KEY, getSort());
            getFacesContext().getViewRoot().getAttributes().put(SEARCH_SORT_DIRECTION_KEY, getSortDirection());
            getFacesContext().getViewRoot().getAttributes().put(SEARCH_ARTIFACTS_KEY, isSearchArtifacts());
            getFacesContext().getViewRoot().getAttributes().put(SEARCH_SHADOW_ASSETS_KEY, isSearchShadowAssets());
            getFacesContext().getViewRoot().getAttributes().put(SEARCH_FORUMS_KEY, isSearchForums());
            // Sends the data table back to its first row, so it matches results whose offset
            // already comes from the page.
            if (searchResults != null) {
                searchResults.setFirst(0);
            }
            // When the session already holds tasks, the node is also stored in the session under
            // RESULTS_KEY.
            if (getSessionScope().containsKey("TASK_KEY")) {
                getSessionScope().put("RESULTS_KEY", getNode());
            }
        }
    }

    /**
     * Rebuilds the search from the inputs saved in the view root and runs it again; without a
     * saved node, the selections come from the request as usual.
     */
    private void restoreResults(boolean forceUngroupedVersions) {
        this.node = (SearchNode) getFacesContext().getViewRoot().getAttributes().get(SEARCH_NODE_KEY);
        this.sort = (String) getFacesContext().getViewRoot().getAttributes().get(SEARCH_SORT_KEY);
        this.sortDirection = (String) getFacesContext().getViewRoot().getAttributes().get(SEARCH_SORT_DIRECTION_KEY);
        Boolean searchArtifactsBool = (Boolean) getFacesContext().getViewRoot().getAttributes().get(
                SEARCH_ARTIFACTS_KEY);
        Boolean searchShadowAssetsBool = (Boolean) getFacesContext().getViewRoot().getAttributes().get(
                SEARCH_SHADOW_ASSETS_KEY);
        Boolean searchForumBool = (Boolean) getFacesContext().getViewRoot().getAttributes().get(
                SEARCH_FORUMS_KEY);

        // A restored node marks the bean initialized so initializeSelections is not triggered from
        // the getters, and its first text query refills the text box.
        if (node != null) {
            this.initialized = true;
            if (searchArtifactsBool != null) {
                this.searchArtifacts = searchArtifactsBool.booleanValue();
            }
            if (node.getTextQueries().size() > 0) {
                setTxtSearch(node.getTextQueries().get(0));
            }
            if (searchShadowAssetsBool != null) {
                this.searchShadowAssets = searchShadowAssetsBool.booleanValue();
            }
            if (searchForumBool != null) {
                this.searchForums = searchForumBool.booleanValue();
            }
        }
        search(forceUngroupedVersions);
    }

    /**
     * Splash tags are shown only when no results are rendered; the sidebar tags below use the
     * opposite classes.
     */
    public String getSplashTagsClass() {
        if (!isRenderResults()) {
            return "moreTagsShow";
        } else {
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
     * Results are rendered only when the node has current facets or text queries; without both,
     * the splash view is shown.
     */
    public boolean isRenderResults() {
        if(!initialized){
            initializeSelections();
        }
        if ((getCurrentFacets().isEmpty() && getTextQueries().isEmpty())) {
            return false;
        }
        
        return true;
    }

    public SearchResults getResults() {
        return getResults(false);
    }

    /**
     * Linear scan of the console administrators for the current user id; an empty list means
     * false.
     */
    public boolean isRepositoryAdmin() {
        String uid = this.getRAMUser().getUid();
        IUserInformation[] admins = com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleAdminUsers();
        if (admins.length != 0) {
            for (int i = 0; i < admins.length; i++) {
                if (uid.equals(admins[i].getUid())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the cached results, searching only when none are cached. With forceUngroupedVersions
     * and grouping on, the cache is dropped so the search reruns ungrouped.
     */
    private SearchResults getResults(boolean forceUngroupedVersions) {
        if (isGroupVersions() && forceUngroupedVersions) {
            this.results = null;
        }
        if (results == null) {
            // A GET without an artifact id rebuilds the search from the URL; a postback or an
            // artifact request restores the inputs saved in the view root instead.
            if ( ((HttpServletRequest) this.getFacesContext().getExternalContext().getRequest()).getMethod().equals("GET") &&
                    artifactId == null) {
                search(forceUngroupedVersions);
            } else {
                restoreResults(forceUngroupedVersions);
            }
        }
        return results;
    }

    /**
     * Plain results are wrapped so paging by rowsPerPage works the same for every source.
     */
    public void setResults(SearchResults results) {
        if (results instanceof WebUISearchResults) {
            this.results = results;
        } else {
            this.results = new WebUISearchResults(results, rowsPerPage);
        }
    }  

    /**
     * The default sort is score when text is present and doc otherwise. A stored value is decoded
     * once and re-encoded, so doubly encoded input comes back with one level of encoding, and the
     * field keeps the decoded form.
     */
    public String getSort() {
        if (sort == null || sort.length() == 0) {
            if (this.getTextQueries() != null && this.getTextQueries().size() > 0) {
                return "score";
            } else {
                return "doc";
            }
        } else {
            // Return the sort with a single level of URL encoding
            sort = RAMURLDecoder.decode(sort);
            return RAMURLEncoder.encode(sort);
        }
    }

    /**
     * Maps the internal sort keys score and _lastModified_ to readable labels; any other key is
     * shown as it is.
     */
    public String getSortLabel() {
        if (this.getSort().equals("score")) {
            return "relevance";
        } else if (this.getSort().equals("_lastModified_")) {
            return "last modified";
        } else {
            return this.getSort();
        }
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
    
    public void setDevopsViewURL(String url) {
        // empty stub for backing bean consistency
    }
    
    /**
     * Built once from the server base URL.
     */
    public String getDevopsViewURL() {
        if (devopsViewURL == null) {
            devopsViewURL = RestUtils.getServerBaseURL() + "search/devops.faces";
        }
        
        return devopsViewURL;
    }

    public List<String> getTextQueries() {
        return getNode().getTextQueries();
    }

    /**
     * Parses nodeString and the request changes into the node, once per bean. Stored facets are
     * split into text, scope flags and facet parameters; the advanced fields may replace the text,
     * addSearch is inserted next to its facet, removeSearch is dropped, and the parameters become
     * selections with primary before peer.
     */
    private void initializeSelections() {
        if (!selectionsInitialized) {
            List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
            List<String> textQueries = new ArrayList<String>();
            List<FacetSelection> allSelections = new ArrayList<FacetSelection>();

            List<FacetSelection> primarySelections = new ArrayList<FacetSelection>();
            String upgradedPeerParam = null;
            List<FacetSelection> peerFacetSelections = new ArrayList<FacetSelection>();
            List<String> textParameters = new ArrayList<String>();
            List<String> facetParameters = new ArrayList<String>();
            this.initialized = true;
            // Works on a local copy, so nodeString keeps the value isRAMSearch inspects.
            String localNodeString = nodeString;
            if (localNodeString != null && localNodeString.length() > 0) {
                localNodeString = com.ibm.ram.internal.common.data.SearchNode.removePrefixAndSuffix(localNodeString);
                // A leading 1 marks the $-separated format; anything else is the legacy
                // |-separated one.
                if (localNodeString.startsWith("1")) {
                    // The node string may still be URL encoded
                    try {
                        localNodeString = RAMURLDecoder.decode(localNodeString); 
                    } catch (IllegalArgumentException e) {
                        // value not encoded. this is ok
                    }
                    // Unwrap any nested ramSearch:( ... ) wrappers
                    while (localNodeString.contains(RAMSEARCH_PREFIX)) {
                        // Keeps what lies between the first prefix and the last suffix, repeating
                        // until no wrapper is left.
                        localNodeString = localNodeString.substring(localNodeString.indexOf(RAMSEARCH_PREFIX) + RAMSEARCH_PREFIX.length(),
                                localNodeString.lastIndexOf(RAMSEARCH_SUFFIX));
                    }
                    localNodeString = localNodeString.substring("1".length());
                    // After the leading 1 is stripped, 1txt,java$fType,Component splits into
                    // txt,java and fType,Component.
                    String[] facets = localNodeString.split("\\$");
                    for (String facet : facets) {
                        // Stored text is used only when the request supplied none. art, frm and
                        // sdw entries set scope flags only for ramSearch nodes; otherwise they
                        // stay facet parameters.
                        if (facet.startsWith("txt,")) {
                            if (!this.textSearch) {
                                textParameters.add(facet);
                                setTxtSearch(facet.substring("txt,".length()));
                            }
                        } else if (facet.startsWith("art") && isRAMSearch()) {
                            searchArtifacts = true;
                        } else if (facet.startsWith("frm") && isRAMSearch()) {
                            searchForums = true;
                        } else if (facet.startsWith("sdw") && isRAMSearch()) {
                            searchShadowAssets = true;
                        } else {
                            facetParameters.add(facet);
                        }
                    }
                } else {
                    // Legacy node format separated by |
                    String[] facets = localNodeString.split("\\|");
                    // The legacy format knows only the art flag; frm and sdw entries stay facet
                    // parameters.
                    for (String facet : facets) {
                        if (facet.startsWith("txt,")) {
                            if (!this.textSearch) {
                                textParameters.add(facet);
                                setTxtSearch(facet.substring("txt,".length()));
                            }
                        } else if (facet.startsWith("art")) {
                            searchArtifacts = true;
                        } else {
                            facetParameters.add(facet);
                        }
                    }
                }
            }
            // buildAdvancedSearchQuery overwrites txtSearch with the combined advanced query.
            if (advancedSearch || this.getOwnerSearch() != null) {
                buildAdvancedSearchQuery();
            }

            // text query comes after and / or facets
            if (this.textSearch && getTxtSearch() != null && getTxtSearch().length() > 0) {
                // Request text is added last, after any stored text.
                textParameters.add("txt," + getTxtSearch());
            }

            // The facet names of the new parameter and of the existing ones are compared without a
            // leading ~, so a parameter and its peer form count as the same facet.
            if (addSearch != null && addSearch.length() > 0) {
                int location = -1;
                String tempAddSearch = addSearch;
                if (tempAddSearch != null) {
                    tempAddSearch = FacetConverter.getFacetName(tempAddSearch);
                    if (tempAddSearch.startsWith("~")) {
                        tempAddSearch = tempAddSearch.substring(1);
                    }
                }
                // Insert at the first parameter of the same facet
                for (int i = 0; i < facetParameters.size(); i++) {
                    String param = facetParameters.get(i);
                    if (param == null) {
                        continue;
                    }
                    param = FacetConverter.getFacetName(param);
                    if (param.startsWith("~")) {
                        param = param.substring(1);
                    }
                    if (param.equals(tempAddSearch)) {
                        location = i;
                        break;
                    }
                }
                // Inserting before the first parameter of the same facet keeps a facet's values
                // together; without a match the new parameter goes at the end.
                if (location != -1) {
                    facetParameters.add(location, addSearch);
                } else {
                    facetParameters.add(addSearch);
                }
            }

            if (removeSearch != null && removeSearch.length() > 0) {
                // Splits only at the first comma, so a value may itself contain commas.
                String[] tokens = removeSearch.split(",", 2);

                // remove facet, which may exist in one or both of the selection lists
                if (!tokens[0].equals("txt")) {
                    String primaryFacetRemoved = null;
                    List<String> removedParams = new ArrayList<String>();
                    for (Iterator<String> iter = facetParameters.iterator(); iter.hasNext();) {
                        String param = iter.next();
                        String[] paramTokens = param.split(",", 2);
                        if (paramTokens.length < 2 || tokens.length < 2) {
                            continue;
                        }
                        // Exact name and value matches are collected, and the name is remembered
                        // as the primary facet that was removed.
                        if (paramTokens[0].equals(tokens[0]) && paramTokens[1].equals(tokens[1])) {
                            removedParams.add(param);
                            primaryFacetRemoved = paramTokens[0];
                        } else if (paramTokens[0].equals(FacetSelection.getPeerFacetName(tokens[0]))) {
                            if (paramTokens[1].equals(tokens[1])) {
                                // peer facet with same parameter - remove it
                                iter.remove();
                                break;
                            } else if (primaryFacetRemoved != null) {
                                // primary with multiple parameters, upgrade the last peer parameter for
                                // the primary facet
                                if (removedParams.size() > 1) {
                                    // When the primary facet still has a peer with another value,
                                    // only the last matched primary parameter stays marked for
                                    // removal, and the first such peer is recorded so it can be
                                    // promoted to primary.
                                    String lastParam = removedParams.get(removedParams.size() - 1);
                                    removedParams.clear();
                                    removedParams.add(lastParam);
                                }
                                if (upgradedPeerParam == null) {
                                    upgradedPeerParam = param;
                                }
                            }
                        }
                    }
                    // removeAll drops every string equal to a marked parameter.
                    facetParameters.removeAll(removedParams);
                } else {
                    // Text removal expects the full txt,query form, as search() builds it after an
                    // invalid query.
                    textParameters.remove(removeSearch);
                }
            }
            // Parameters without a comma are ignored.
            for (String param : facetParameters) {
                String[] tokens = param.split(",", 2);
                if (tokens.length >= 2) {
                    FacetSelection selection = new FacetSelection(tokens[0], tokens[1]);
                    // if a facet is marked peer but the other facet selection with the parent name
                    // did the upgrade on the last parameter, change the peer to false so the
                    // display is correct
                    if (selection.isPeer() && (upgradedPeerParam == null || !upgradedPeerParam.equals(param))) {
                        // A peer stays a peer unless it is the parameter promoted above, which is
                        // turned into a primary selection.
                        peerFacetSelections.add(selection);
                    } else {
                        selection.setPeer(false);
                        primarySelections.add(selection);
                    }
                    allSelections.add(selection);
                }
            }
            // primary selections must come before peer selections
            facetSelections.addAll(primarySelections);
            // Primary selections must precede peers in the node; allSelections keeps the original
            // parameter order.
            facetSelections.addAll(peerFacetSelections);

            for (String param : textParameters) {
                String[] tokens = param.split(",", 2);
                // Every text parameter starts with txt, so the part after the first comma is the
                // query itself.
                textQueries.add(tokens[1]);
            }
            // The node snapshots the scope flags set above.
            setNode(new SearchNode(textQueries, facetSelections, allSelections, mappings, isSearchArtifacts(), isSearchForums(), isSearchShadowAssets()));
            selectionsInitialized = true;
        }
    }

    /**
     * Combines the advanced fields into one Lucene-style text query and stores it as txtSearch.
     * For example, and=a, or=b c and none=d give a (b-c-or-form) -d, where SearchUtil builds the
     * or form, and field searches follow as field:(text).
     */
    private void buildAdvancedSearchQuery() {
        StringBuilder advancedSearch = new StringBuilder();
        if (this.getAndSearch() != null && this.getAndSearch().length() > 0) {
            advancedSearch.append(this.getAndSearch());
            advancedSearch.append(" ");
        }
        if (this.getOrSearch() != null && this.getOrSearch().length() > 0) {
            // Several or terms, detected by a space after the first character, are grouped in
            // parentheses; a single term is added as it is.
            if (this.getOrSearch().indexOf(" ") > 0) {
                advancedSearch.append("(");
                advancedSearch.append(SearchUtil.getOrSearch(this.getOrSearch()));
                advancedSearch.append(") ");
            } else {
                advancedSearch.append(this.getOrSearch());
            }
            advancedSearch.append(" ");
        }
        if (this.getExactSearch() != null && this.getExactSearch().length() > 0) {
            advancedSearch.append("\""); //$NON-NLS-1$
            advancedSearch.append(this.getExactSearch());
            advancedSearch.append("\""); //$NON-NLS-1$
            advancedSearch.append(" ");
        }
        if (this.getNotSearch() != null && this.getNotSearch().length() > 0) {
            // combine multiple "not" parameters into one clause
            advancedSearch.append("-");
            // The not terms are trimmed and each gets its own minus sign: x  y becomes -x -y.
            advancedSearch.append(this.getNotSearch().trim().replaceAll("\\s+", " -")); 
            advancedSearch.append(" ");
        }
        // Only the id search is escaped; the other field texts keep their Lucene syntax.
        if (this.getIdSearch() != null && this.getIdSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "id", this.getIdSearch(), true);
        }
        if (this.getNameSearch() != null && this.getNameSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "name", this.getNameSearch(), false);
        }
        if (this.getVersionSearch() != null && this.getVersionSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "version", this.getVersionSearch(), false);
        }
        if (this.getShortDescriptionSearch() != null && this.getShortDescriptionSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "shortDescription", this.getShortDescriptionSearch(),
                    false);
        }
        if (this.getDescriptionSearch() != null && this.getDescriptionSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "description", this.getDescriptionSearch(), false);
        }
        if (this.getOwnerSearch() != null && this.getOwnerSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "owner", this.getOwnerSearch(), false);
        }
        if (this.getArtifactSearch() != null && this.getArtifactSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "artifact", this.getArtifactSearch(), false);
        }
     // Last Modified parameter: lastModified from and lastModified to can be used stand alone
        if (this.getFromDate() != null || this.getToDate() != null) {
            Date fromDate = this.getFromDate();
            Date toDate = this.getToDate();
            // A missing upper bound becomes now and a missing lower bound becomes Date(0), so
            // either end may be given alone.
            if (toDate == null) {
                toDate = new Date();
            }
            if (fromDate == null) {
                fromDate = new Date(0);
            }
            // Produces lastModified:([from TO to] ) with both bounds in the yyyyMMdd pattern.
            final StringBuilder dateSearch = new StringBuilder();
            dateSearch.append("[");
            dateSearch.append(fixSpanishLocaleDateFormat(this.lastModifiedFormat.format(fromDate)));
            dateSearch.append(" TO ");
            dateSearch.append(fixSpanishLocaleDateFormat(this.lastModifiedFormat.format(toDate)));
            dateSearch.append("] ");
            buildFieldSearch(advancedSearch, "lastModified", dateSearch.toString(), false);
        }

        // Submitted parameter: submitted from and submitted to can be used stand alone
        if (this.getFromDateSubmitted() != null || this.getToDateSubmitted() != null) {
            Date fromDateSubmitted = this.getFromDateSubmitted();
            Date toDateSubmitted = this.getToDateSubmitted();
            if (toDateSubmitted == null) {
                toDateSubmitted = new Date();
            }
            if (fromDateSubmitted == null) {
                fromDateSubmitted = new Date(0);
            }

            final StringBuilder dateSearch = new StringBuilder();
            dateSearch.append("[");
            dateSearch.append(fixSpanishLocaleDateFormat(this.lastModifiedFormat.format(fromDateSubmitted)));
            dateSearch.append(" TO ");
            dateSearch.append(fixSpanishLocaleDateFormat(this.lastModifiedFormat.format(toDateSubmitted)));
            dateSearch.append("] ");
            buildFieldSearch(advancedSearch, "submitted", dateSearch.toString(), false);
        }
        // A rating of 5 matches 5.00 exactly; 3 becomes rating:([3.00 TO 5.00]) , a range up to
        // the top rating.
        if (this.getRatingSearch() != null && this.getRatingSearch().length() > 0) {
            if (this.getRatingSearch().equals("5")) {
                buildFieldSearch(advancedSearch, "rating", "5.00", false);
            } else {
                final StringBuilder rateSearch = new StringBuilder();
                rateSearch.append("[");
                rateSearch.append(this.getRatingSearch());
                rateSearch.append(".00 TO 5.00]");
                buildFieldSearch(advancedSearch, "rating", rateSearch.toString(), false);
            }
        }
        if (this.getModifierSearch() != null && this.getModifierSearch().length() > 0) {
            buildFieldSearch(advancedSearch, "lastModifiedBy", this.getModifierSearch(), false);
        }
        // Either an attribute name or a value alone is enough; CustomAttributeQuery escapes the
        // text itself.
        if ((this.getAttributeNameSearch() != null && this.getAttributeNameSearch().length() > 0)
                || (this.getAttributeValueSearch() != null && this.getAttributeValueSearch().length() > 0)) {
            // The custom attribute query takes care of escaping Lucene characters
            QueryAttribute attribute = new QueryAttribute(this.getAttributeNameSearch(), this.getAttributeValueSearch());
            CustomAttributeQuery attributeQuery = new CustomAttributeQuery(new QueryAttribute[] {attribute}, true);
            advancedSearch.append(attributeQuery.getOriginalQuery());
        }

        // setTxtSearch trims the trailing space the pieces leave behind.
        this.setTxtSearch(advancedSearch.toString());
    }

    /**
     * Appends field:(text) followed by a space; whitespace-only text adds nothing. With escape,
     * each reserved Lucene character or pair is prefixed with a backslash, so a:b becomes
     * id:(a\:b) .
     */
    private void buildFieldSearch(StringBuilder advancedSearch, String field, String searchTxt, boolean escape) {
        // User entered text can contain Lucene query characters / syntax
        if (searchTxt.trim().length() > 0) {
            advancedSearch.append(field);
            advancedSearch.append(":(");
            if (escape) {
                // Escape all reserved Lucene characters
                advancedSearch.append(searchTxt.replaceAll("(\\+|\\-|\\&\\&|\\|\\||\\!|\\(|\\)|\\{|\\}|\\[|\\]|\\^|\\\"|\\~|\\*|\\?|\\:|\\\\)","\\\\$1" ));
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
     * Trims its argument, so it must never be given null.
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
     * Builds the selections on first use; without a node it substitutes an empty one with no
     * mappings, so callers never see null.
     */
    public SearchNode getNode() {
        if (!initialized) {
            initializeSelections();
        }

        if (node == null) {
            node = new SearchNode(Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST, null, isSearchArtifacts(), isSearchForums(), isSearchShadowAssets());
        }
        return node;
    }

    /**
     * Built once from the full node, giving ramSearch:( node ).
     */
    public String getCrumbNode() {
        if (crumbNode == null) {
            this.initializeSelections();
            StringBuilder sb = new StringBuilder(Index.RAMSEARCH_PREFIX);
            sb.append(this.getFullNode());
            sb.append(Index.RAMSEARCH_SUFFIX);
            crumbNode = sb.toString();
        }
        return crumbNode;
    }

    public void setNode(SearchNode node) {
        this.node = node;
    }

    /**
     * Built once, URL-encoded with slashes restored, so the node can sit in a link.
     */
    public String getFullNode() {
        if (fullNode == null) {
            fullNode = RAMURLEncoder.encode(getNode().toString(true));
            // Undo the encoding of / to %2F placed by RAMURLEncoder
            fullNode = fullNode.replace("%2F", "/");
        }

        return fullNode;
    }

    public void setFullNode(String fullNode) {
        // empty stub for backing bean consistency
    }
     
    /**
     * Encodes the node form that toString(false) produces, falling back to the plain text if UTF-8
     * were not supported.
     */
    public String getFacetNode() {
        if (facetNode == null) {

            try {
                facetNode = RAMURLEncoder.encode(getNode().toString(false), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Fall back to the unencoded node
                facetNode = getNode().toString(false);
            }
        }
        return facetNode;
    }

    public void setFacetNode(String facetNode) {
        // empty stub for backing bean consistency
    }

    /**
     * Cached once; the last entry is flagged so the page can render it differently.
     */
    public List<SearchNode.SearchEntry> getCurrentFacets() {
        if (currentFacets == null) {
            currentFacets = getNode().getCurrentFacets();
            if (currentFacets.size() > 0) {
                currentFacets.get(currentFacets.size()-1).setLast(true);
            }
        }
        return currentFacets;
    }

    /**
     * And facets are entries that are neither or nor not queries.
     */
    public List<SearchNode.SearchEntry> getCurrentAndFacets() {
        if (currentAndFacets == null) {
            currentAndFacets = new ArrayList<SearchNode.SearchEntry>();
            for(SearchNode.SearchEntry entry : getCurrentFacets()) {
                if (!entry.isOrQuery() && !entry.isNotQuery()) {
                    currentAndFacets.add(entry);
                }
            }
        }
        return currentAndFacets;
    }

    public List<SearchNode.SearchEntry> getCurrentOrFacets() {
        if (currentOrFacets == null) {
            currentOrFacets = new ArrayList<SearchNode.SearchEntry>();
            for(SearchNode.SearchEntry entry : getCurrentFacets()) {
                if (entry.isOrQuery()) {
                    currentOrFacets.add(entry);
                }
            }
        }
        return currentOrFacets;
    }

    public List<SearchNode.SearchEntry> getCurrentNotFacets() {
        if (currentNotFacets == null) {
            currentNotFacets = new ArrayList<SearchNode.SearchEntry>();
            for(SearchNode.SearchEntry entry : getCurrentFacets()) {
                if (entry.isNotQuery()) {
                    currentNotFacets.add(entry);
                }
            }
        }
        return currentNotFacets;
    }

    /**
     * Null when no facet is selected.
     */
    public SearchNode.SearchEntry getCurrentLastFacet() {
        if (getCurrentFacets().size() > 0 ) {
            return getCurrentFacets().get(getCurrentFacets().size()-1);
        }
        return null;
    }

    /**
     * Defaults to the direction AssetManager gives for the current sort, then stays fixed for the
     * bean.
     */
    public String getSortDirection() {
        if (sortDirection == null) {
            sortDirection = AssetManager.getDefaultSortDirection(getSort());
        }
        return sortDirection;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

    /**
     * Each sort getter builds its helper on first use, from the current sort at that moment.
     */
    public ColumnSort getGroupSort() { 
        if (groupSort == null) {
            groupSort = new ColumnSort(AssetManager.SORT_GROUP, this);
        }
        return groupSort;
    }
    
    public ColumnSort getRatingSort() { 
        if (ratingSort == null) {
            ratingSort = new ColumnSort("_rating_", this);
        }
        return ratingSort;
    }
    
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
        if (this.serverSort == null) {
            this.serverSort = new ColumnSort(AssetManager.SORT_SERVER, this);
        }

        return this.serverSort;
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

        return this.submitDateSort;
    }

    public ColumnSort getSubmitterSort() {
        if (submitterSort == null) {
            submitterSort = new ColumnSort("_submitter_", this);
        }

        return this.submitterSort;
    }

    public ColumnSort getShortDescriptionSort() {
        if (shortDescriptionSort == null) {
            shortDescriptionSort = new ColumnSort("_shortDescription_", this);
        }
        return this.shortDescriptionSort;
    }

    public ColumnSort getDescriptionSort() {
        if (descriptionSort == null) {
            descriptionSort = new ColumnSort("_description_", this);
        }
        return this.descriptionSort;
    }

    public ColumnSort getApproveDateSort() {
        if (approveDateSort == null) {
            approveDateSort = new ColumnSort("_stateApproveDateTime_", this);
        }

        return this.approveDateSort;
    }

    public ColumnSort getArchiveDateSort() {
        if (archiveDateSort == null) {
            archiveDateSort = new ColumnSort("_stateArchiveDateTime_", this);
        }

        return this.archiveDateSort;
    }

    public ColumnSort getAsIsDateSort() {
        if (asIsDateSort == null) {
            asIsDateSort = new ColumnSort("_stateAsIsDateTime_", this);
        }

        return this.asIsDateSort;
    }

    public ColumnSort getDraftDateSort() {
        if (draftDateSort == null) {
            draftDateSort = new ColumnSort("_stateDraftDateTime_", this);
        }

        return this.draftDateSort;
    }

    public ColumnSort getEvaluateReviewDateSort() {
        if (evalReviewDateSort == null) {
            evalReviewDateSort = new ColumnSort("_stateEvalReviewDateTime_", this);
        }

        return this.evalReviewDateSort;
    }

    public ColumnSort getPlanReviewDateSort() {
        if (planReviewDateSort == null) {
            planReviewDateSort = new ColumnSort("_statePlanReviewDateTime_", this);
        }

        return this.planReviewDateSort;
    }

    public ColumnSort getRetireDateSort() {
        if (retireDateSort == null) {
            retireDateSort = new ColumnSort("_stateRetireDateTime_", this);
        }

        return this.retireDateSort;
    }

    public ColumnSort getReviewDateSort() {
        if (reviewDateSort == null) {
            reviewDateSort = new ColumnSort("_stateReviewDateTime_", this);
        }

        return this.reviewDateSort;
    }
    
    public ColumnSort getAttribute1Sort() {
        if (attribute1Sort == null) {
            // Custom attribute columns sort on the sortable form of their field name; get(0)
            // throws when no attribute column is configured, and the later getters need two to
            // five columns likewise.
            attribute1Sort = new ColumnSort(SearchUtil.getSortableField(CustomAttributeQueryUtilities.buildCustomAttributeFieldName(getAttributeColumns().get(0).getId())), this);
        }

        return this.attribute1Sort;
    }

    public ColumnSort getAttribute2Sort() {
        if (attribute2Sort == null) {
            attribute2Sort = new ColumnSort(SearchUtil.getSortableField(CustomAttributeQueryUtilities.buildCustomAttributeFieldName(getAttributeColumns().get(1).getId())), this);
        }

        return this.attribute2Sort;
    }

    public ColumnSort getAttribute3Sort() {
        if (attribute3Sort == null) {
            attribute3Sort = new ColumnSort(SearchUtil.getSortableField(CustomAttributeQueryUtilities.buildCustomAttributeFieldName(getAttributeColumns().get(2).getId())), this);
        }

        return this.attribute3Sort;
    }
    
    public ColumnSort getAttribute4Sort() {
        if (attribute4Sort == null) {
            attribute4Sort = new ColumnSort(SearchUtil.getSortableField(CustomAttributeQueryUtilities.buildCustomAttributeFieldName(getAttributeColumns().get(3).getId())), this);
        }

        return this.attribute4Sort;
    }

    public ColumnSort getAttribute5Sort() {
        if (attribute5Sort == null) {
            attribute5Sort = new ColumnSort(SearchUtil.getSortableField(CustomAttributeQueryUtilities.buildCustomAttributeFieldName(getAttributeColumns().get(4).getId())), this);
        }

        return this.attribute5Sort;
    }
    
    /**
     * The feed path depends on whether the user is anonymous; the node is URL-encoded into the
     * path, and the result is cached.
     */
    public String getFeedUrl() {
        if (feedUrl == null) {
            StringBuilder urlBuffer = new StringBuilder();
            urlBuffer.append(ConfigurationManager.getInstance().getProperty("com.ibm.ram.ws.path"));
            if (this.getRAMUser().isAnonymous()) {
                urlBuffer.append(Index.ANON_FEED_URL);
            } else {
                urlBuffer.append(Index.SECURE_FEED_URL);
            }
            urlBuffer.append(RAMURLEncoder.encode(getNode().toString()));
            feedUrl = urlBuffer.toString();
        }
        return feedUrl;
    }

    public String getArtifactSearch() {
        return this.artifactSearch;
    }

    public void setArtifactSearch(String artifactSearch) {
        this.artifactSearch = artifactSearch;
    }

    public String getShortDescriptionSearch() {
        return shortDescriptionSearch;
    }

    public void setShortDescriptionSearch(String shortDescSearch) {
        this.shortDescriptionSearch = shortDescSearch;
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
     * Never returns null; an unset name reads as empty.
     */
    public String getSubscriptionName() {
        if (subscriptionName == null) {
            subscriptionName = ""; 
        }
        return this.subscriptionName;
    }

    public void setSubscriptionName(String subscriptionName) {
        this.subscriptionName = subscriptionName;
    }

    /**
     * Only signed-in users may subscribe.
     */
    public boolean isSubscribeAllowed() {
        if (this.getRAMUser().isAnonymous()) {
            return false;
        }
        return true;
    }

    /**
     * Dummy method for JSF bean property
     * 
     * @param b ignored
     */
    public void setSubscribeAllowed(boolean b) {
        // EMPTY
    }

    /**
     * Subscribes the user to the current text queries, selections and scope flags at the chosen
     * frequency; a duplicate only shows an informational message, and the page stays.
     */
    public String doSubscribeAction() {
        try {
            SubscriptionManager.getInstance().addSearchSubscription(this.getRAMUser(),
                    this.getSubscriptionName(), this.getTextQueries(), this.getFacetSelections(), this
                            .getAllSelections(), isSearchArtifacts(), isSearchForums(), isSearchShadowAssets(), getSubscriptionFrequency());
        } catch (IRepositoryAccess.EntryAlreadyExistsException e) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
                    WebMessages.getString("search_duplicate_subscribe"), null);
            this.getFacesContext().addMessage(null, msg);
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
        return this.searchResults;
    }

    public void setSearchResults(UIData searchResults) {
        this.searchResults = searchResults;
    }

    public boolean isSearchArtifacts() {
        return this.searchArtifacts;
    }

    public void setSearchArtifacts(boolean searchArtifacts) {
        this.searchArtifacts = searchArtifacts;
    }

    public String getArtifactId() {
        return this.artifactId;
    }

    public String getArtifactVersion() {
        return this.artifactVersion;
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
     * @return the subscription frequency choices
     */
    public List<SelectItem> getSubscriptionFrequencies() {
        if (subscriptionFrequencies == null) {
            subscriptionFrequencies = com.ibm.ram.repository.web.jsf.Utilities.getSubscriptionFrequencies(getRAMUser(), true, false);
        }
        return subscriptionFrequencies;
    }

    /**
     * Falls back to the default frequency when the user has not chosen one.
     */
    public SubscriptionFrequency getSubscriptionFrequency() {
        if (this.subscriptionFrequency == null) {
            subscriptionFrequency = SubscriptionFrequency.DEFAULT_LITERAL;
        }
        return this.subscriptionFrequency;
    }

    public void setSubscriptionFrequency(SubscriptionFrequency subscriptionFrequency) {
        this.subscriptionFrequency = subscriptionFrequency;
    }

    /**
     * This determines whether the search request should include shadow assets
     * or not. If the search request should include shadow assets it will 
     * render them, if not, it won't.
     *
     * @return boolean
     */
    public boolean isSearchShadowAssets() {
        return searchShadowAssets;
    }

    public void setSearchShadowAssets(boolean searchShadowAssets) {
        this.searchShadowAssets = searchShadowAssets;
    }

    /**
     * This determines whether the search request should include forums
     * or not. If the search request should include forums, it will render them, if not, it won't.
     *
     * @return boolean
     */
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
        return WebMessages.getString("searchAssetTitle");
    }

    public int getPage() {
        return page;
    }

    /**
     * A page posted with the form drops the results read before it, so they are searched again at it.
     */
    public void setPage(int i) {
        // Changing the page drops the cached results, so the next getResults searches at the new
        // offset.
        if (i != page) {
            results = null;
        }
        page = i;
    }
    
    /**
     * Shows a one-based range: offset 50 with 25 rows and 60 matches gives 51 to 60. Needs results
     * to be loaded.
     */
    public String getPagerMessage() {
        int from = results.getOffset() + 1;  // users display from 1 not zero based
        int to = results.getOffset() + getRowsPerPage() < results.getTotalMatches() ?
                results.getOffset() + getRowsPerPage() :
                    results.getTotalMatches();
        return MessageFormat.format(
                 WebMessages.getString("text_html_search_results_range"), from, to, results.getTotalMatches());  //$NON-NLS-1$
    }

    /**
     * Returns the property searchNodeString
     * 
     * @return the wrapped search node string
     */
    public String getSearchNodeString() {
        // Same wrapping as getCrumbNode, without caching.
        StringBuilder sb = new StringBuilder(Index.RAMSEARCH_PREFIX);
        sb.append(this.getFullNode());
        sb.append(Index.RAMSEARCH_SUFFIX);
        return sb.toString();
    }

    public void setSearchNodeString(String searchNodeString) {
    // empty stub for backing bean consistency
    }

    /**
     * @return the URL of the visual browse window
     */
    public String getVisualBrowseURL() {
        // Built once from the server request path and opened as a separate window.
        if (visualBrowseURL == null) {
            String contextPath = getServerRequestPath();
            StringBuilder sb = new StringBuilder(contextPath);
            sb.append("/secure/visualBrowse.faces");
            sb.append("?window=true");
            visualBrowseURL = sb.toString();
        }
        
        return visualBrowseURL;
    }

    /**
     * Asks the common SearchNode once whether nodeString is a ramSearch query and caches the
     * answer.
     */
    private boolean isRAMSearch() {
        if (ramSearch == null) {
            ramSearch = com.ibm.ram.internal.common.data.SearchNode.isRAMSearchQuery(nodeString);
        }
        return ramSearch;
    }

    public String getCorrectedQuery() {
        return correctedQuery;
    }

    /**
     * Do the submit action by checking if the submit editor is available or not.
     *
     */
    public void doSubmitAssetAction() {
        // Goes straight to submit when the editor is available; otherwise it sets the busy flag in
        // the session and returns to the referrer, where the dialog appears.
        SubmitAssetHandler handler = (SubmitAssetHandler) this.getManagedBean("#{submitAssetHandler}");
        if (handler != null) {
            if (handler.isAvailable()) {
                doSubmitActionForce();
            }
            else {
                // Give the visual indicator to let the user know data is not available.
                getSessionScope().put(SEARCH_SUBMIT_EDITOR_BUSY, true);
                redirectToPage(getReferrerPath());
            }
        }
    }

    /**
     * Reset the submit editor and go to the submit page.
     */
    public void doSubmitActionForce() {
        // Clears the busy flag, resets the submit handler and redirects to the submit page,
        // remembering the referrer so the user can come back.
        String contextPath = this.getFacesContext().getExternalContext().getRequestContextPath();
        SubmitAssetHandler handler = (SubmitAssetHandler) this.getManagedBean("#{submitAssetHandler}");
        try {
            if (this.getSessionScope().get(SEARCH_SUBMIT_EDITOR_BUSY) != null) {
                this.getSessionScope().remove(SEARCH_SUBMIT_EDITOR_BUSY);
            }
            handler.reset();
            handler.setReferrer(getReferrerPath());
            StringBuilder url = new StringBuilder(contextPath);
            url.append("/submit/index.faces");
            this.getFacesContext().getExternalContext().redirect(url.toString());
        }
        catch (IOException e) {
            logger.error("Redirection failed getting to submit/index.faces");
        }        
    }

    /**
     * Cancel the display of the busy dialog for editor availability.
     */
    public void doCancelSubmitEditorBusyAction() {
        // Clears the busy flag and returns to the referrer.
        if (this.getSessionScope().get(SEARCH_SUBMIT_EDITOR_BUSY) != null) {
            this.getSessionScope().remove(SEARCH_SUBMIT_EDITOR_BUSY);
        }
        redirectToPage(getReferrerPath());
    }
    
    /**
     * Get the submit editor busy boolean
     */
    public boolean isSubmitEditorBusyDialogVisible() {
        // The session flag wins when present; otherwise the last value read is kept.
        if (this.getSessionScope().get(SEARCH_SUBMIT_EDITOR_BUSY) != null) {
            submitEditorBusyDialogVisible = (Boolean) this.getSessionScope().get(SEARCH_SUBMIT_EDITOR_BUSY);
        }
        return submitEditorBusyDialogVisible;
    }

    /**
     * Do Start Bulk Operations Task
     * Adds the current results to an existing bulk operation task or starts a new one.
     */
    public void doStartBulkOperationsTask() {
        // Adds the ungrouped results to the first bulk operation task in the session, or appends a
        // new task to a copy of the task array and stores it, then opens the bulk operation page.
        ITask[] tasks = (ITask[]) getSessionScope().get("TASK_KEY");
        if (tasks == null) {
            tasks = new ITask[0];
        }
        boolean exists = false;
        int i;
        for (i = 0; i < tasks.length; i++) {
            if (tasks[i] instanceof BulkOperationTask) {
                exists = true;
                break;
            }
        }
        if (exists) {
            ((BulkOperationTask)tasks[i]).addAssets(getRAMUser(), getResults(true));
        }
        else {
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
      * Replaces the first character 0 of a formatted date with the first digit of the current
      * year; other strings are returned unchanged.
      */
     private String fixSpanishLocaleDateFormat(String date) {
        // Replace a leading zero with the first digit of the current year
        if (date.startsWith("0")) { //$NON-NLS-1$
            date = date.replaceFirst("0", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(0, 1)); //$NON-NLS-1$
        }
        return date;
    }

    /**
     * Built once from the facets of the current results together with the current facets and the
     * node.
     */
    public UIFacetCounts2.FacetResults getFacetResults() {
        if (facetResults == null) {
            facetResults = new UIFacetCounts2.FacetResults(getResults().getFacets(), this.getCurrentFacets(), this.getNode());
        }
        return facetResults;
    }

    public boolean isRenderCategoryFacetFilterFlyout() {
        if (renderCategoryFacetFilterFlyout == null) {
            // Shown when either Classification facet has items, or failing that when any facet
            // other than type, state, rating and group is present.
            renderCategoryFacetFilterFlyout = (getResults().getFacet("Classification") != null && getResults().getFacet("Classification").getItems().size() > 0) ||
                (getResults().getFacet("~Classification") != null && getResults().getFacet("~Classification").getItems().size() > 0); 
    
            // See if there are any returned classifications even though the facets were probably not requested
            if (!renderCategoryFacetFilterFlyout) {
                for(Facet facet : getResults().getFacets()) {
                    String name = facet.getFacetName();
                    
                    if (! "fType".equals(name) &&
                        ! "fState".equals(name) &&
                        ! "fRate".equals(name) &&
                        ! "fGroup".equals(name))
                    {
                        renderCategoryFacetFilterFlyout = true;
                        break;
                    }
                }
            }
        }
        return renderCategoryFacetFilterFlyout;
    }
    
    public boolean isRenderTypeFacetFilterFlyout() {
        // Each flyout is shown only when its facet came back with at least one item.
        if (getResults().getFacet("fType") != null && getResults().getFacet("fType").getItems().size() > 0) {
            return true;
        }
        return false;
    }

    public boolean isRenderStateFacetFilterFlyout() {
        if (getResults().getFacet("fState") != null && getResults().getFacet("fState").getItems().size() > 0) {
            return true;
        }
        return false;
    }

    public boolean isRenderCommunityFacetFilterFlyout() {
        if (getResults().getFacet("fGroup") != null && getResults().getFacet("fGroup").getItems().size() > 0) {
            return true;
        }
        return false;
    }
    
    public boolean isRenderRelationshipTypeFacetFilterFlyout() {
        // Relationship type counts in either its plain or its ~ form.
        if ((getResults().getFacet("fRelationshipType") != null && getResults().getFacet("fRelationshipType").getItems().size() > 0) ||
            (getResults().getFacet("~fRelationshipType") != null && getResults().getFacet("~fRelationshipType").getItems().size() > 0)) {
            return true;
        }
        return false;
    }
    
    public boolean isRenderFacetFilter() {
        // Uses the facet results built above.
        if (this.getFacetResults().getFacets() != null && this.getFacetResults().getFacets().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Setter for JSF binding
     * 
     * @param facetResults the facet results
     */
    public void setFacetResults(UIFacetCounts2.FacetResults facetResults) {
        this.facetResults = facetResults;
    }

    public boolean isIndexingErrorQuery() {
        if (errorQuery == null) {
            // Only the first text query is checked. assetErrorId:5 is matched by the id pattern
            // only, because the type pattern needs whitespace or a colon right after assetError.
            errorQuery = !getTextQueries().isEmpty() && 
                            getTextQueries().get(0).length() > 0 &&
                             (Index.INDEXING_ERROR_TYPE_SEARCH_PATTERN.matcher(getTextQueries().get(0)).matches() ||
                                Index.INDEXING_ERROR_ID_SEARCH_PATTERN.matcher(getTextQueries().get(0)).matches());
        }
        return errorQuery;
    }

    public boolean isGroupVersions() {
        // Read from the user preferences on first use.
        if (groupVersions == null) {
            groupVersions = PreferenceManager.isSearchResultsGroupVersions(getRAMUser());
        }
        
        return groupVersions;
    }
    
    /**
     * Any value other than true turns grouping off; the choice is saved for the user, and save
     * conflicts are only logged.
     */
    public void setGroupVersions(String groupVersionsNewSetting) {
        if ("true".equals(groupVersionsNewSetting)) {
            groupVersions = true;
        }
        else {
            groupVersions = false;
        }

        PreferenceManager.setSearchResultsGroupVersions(getRAMUser(), groupVersions);
        try {
            com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(getRAMUser());
         } catch (IRepositoryAccess.CollisionDetectedException e) {
             logger.info("Unable to set 'group versions in search results' user preference", e);
         } catch (UserSynchronizeWarningException e) {
             logger.info("Unable to set 'group versions in search results' user preference", e);
         }
    }
    
    /**
     * With grouping, it builds one class entry per asset, adding hideRow before undisplayed
     * versions: two assets with the second hidden give evenRow,hideRow evenRow,. Without grouping,
     * the table alternates odd and even rows.
     */
    public String getSearchResultsRowClasses() {
        if (searchResultsRowClasses == null) {
            // When grouping of assets by version is turned on, rows that are not displayed are hidden
            if (isGroupVersions()) {
                List<AbstractSearchAsset> assets = ((WebUISearchResults)getResults()).getGroupedVersionAssetsList();
                StringBuilder classes = new StringBuilder();
                for(AbstractSearchAsset asset : assets) {
                    if (asset instanceof SearchAssetUIWrapper) {
                        if (!((SearchAssetUIWrapper)asset).isDisplay()) {
                            classes.append("hideRow ");  //$NON-NLS-1$
                        } 
                    } 
                    classes.append("evenRow,");  //$NON-NLS-1$
                }
                searchResultsRowClasses = classes.toString();
            }
            else {
                searchResultsRowClasses = "oddRow, evenRow"; //$NON-NLS-1$
            }
        }

        return searchResultsRowClasses;
    }
    
    /**
     * Tries each request locale's date format in turn, caching the formats, and keeps the first
     * successful parse; English is the last resort, and its ParseException propagates.
     */
    private Date parseFromToDate(String dateString) throws ParseException {
        Date date = null;
        
        // try session request locales first
        SessionHandler handler = SessionHandler.getSessionHandler();
        List<Locale> locales = handler.getRequestLocales();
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
                    // ignore
                }
            }
        }
        
        if (date == null) {
            // if still not parsed, then just use English as last resort
            date = RAMDateFormat.getDateInstance(Locale.ENGLISH).parse(dateString);
        }
        
        return date;
    }
    
    /**
     * Whether the legacy review columns are shown.
     * @return  isshow
     */
    public boolean isShowLegacyColumns() {
        // Legacy review columns are offered only when this configuration property is true.
        return ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.legacy.review");
    }

    /** Return a SelectItem list containing the available column choices for the Search Results view.
     */
    public List<SelectItem> getAvailableSearchColumns() {
        // Built once: a blank choice, the standard columns, a custom attribute group without
        // reserved attributes, and the legacy review columns when enabled.
        if (availableSearchColumns == null) {
            availableSearchColumns = new ArrayList<SelectItem>();
            
            availableSearchColumns.add(new SelectItem("", ""));  //$NON-NLS-1$ //$NON-NLS-2$
            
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
            Attribute[] attributes = AssetTypeManager.getInstance().getAttributes();
            for (Attribute attr : attributes) {
                String uri = attr.getUriString();
                // don't display RAM reserved attributes
                if (!uri.contains("#com.ram")) {
                    attrItems.add(new SelectItem(uri, UserPreferencesService.getColumnName(uri)));
                }
            }

            // Attribute choices are sorted by label with the repository's case-insensitive
            // collator.
            Collections.sort(attrItems, new Comparator<SelectItem>() {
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
    
    /** Returns a reference to the list of attribute columns. Each entry consists of a name and a key.
     *  The returned list is used to provide the column names and to drive the cell values.
     */
    public List<UserPreferencesService.SearchColumn> getAttributeColumns() {
        // Reads the stored preference rather than columnPref, keeping shown entries with
        // non-numeric ids: :0,1:attrA,1:attrB,0 yields only attrA, and only if it has a column
        // name. lastIndexOf lets an id contain commas.
        if( attributeColumns == null ) {
            final String pref = PreferenceManager.getSearchResultColumns(getRAMUser());
            attributeColumns = new ArrayList<UserPreferencesService.SearchColumn>();
            for (String col : pref.split(":")) { 
                final int commaIndex = col.lastIndexOf( ',' );
                if (commaIndex > -1) {
                    final String value = col.substring( commaIndex+1 );
                    if ( "1".equals(value) ) { 
                        final String id = col.substring( 0, commaIndex );
                        if(isAttributeColumn(id)) {
                            // Skip attributes that have no column name
                            final String name = UserPreferencesService.getColumnName(id);
                            if (name != null) {
                                attributeColumns.add( new UserPreferencesService.SearchColumn(name,id) );
                            }
                        }
                    }
                }
            }
        }
        return attributeColumns;
    }
    
    /**
     * Counts only the shown custom attribute columns.
     */
    public int getAttributeColumnCount() {
        return this.getAttributeColumns().size();
    }
    
    public String getAttribute1Name() {
        return getAttributeName( 0 );
    }
    
    public CustomAttributeEntry getAttribute1() {
        return getAttribute( 0 );
    }
    
    public String getAttribute2Name() {
        return getAttributeName( 1 );
    }
    
    public CustomAttributeEntry getAttribute2() {
        return getAttribute( 1 );
    }
    
    public String getAttribute3Name() {
        return getAttributeName( 2 );
    }
    
    public CustomAttributeEntry getAttribute3() {
        return getAttribute( 2 );
    }

    public String getAttribute4Name() {
        return getAttributeName( 3 );
    }
    
    public CustomAttributeEntry getAttribute4() {
        return getAttribute( 3 );
    }
    
    public String getAttribute5Name() {
        return getAttributeName( 4 );
    }
    
    public CustomAttributeEntry getAttribute5() {
        return getAttribute( 4 );
    }
    
    /**
     * Null when there are no attribute columns; an index past the end throws.
     */
    private String getAttributeName( int index ) {
        return (getAttributeColumns().isEmpty()) ? null : getAttributeColumns().get( index ).getName();
    }
    
    /**
     * Returns the attribute value for the data table's current row, or null outside row iteration,
     * where the row index is negative.
     */
    private CustomAttributeEntry getAttribute( int index ) {
        if (!getAttributeColumns().isEmpty()) {
            final String attrId = getAttributeColumns().get( index ).getId();
            if( getSearchResults().getRowIndex() >= 0 ) {
                final SearchAssetUIWrapper searchAsset = ((List<SearchAssetUIWrapper>) getSearchResults().getValue() ).get( getSearchResults().getRowIndex() );
                return getAttribute(searchAsset, attrId);
            }
        }
        return null;
    }
    
    /**
     * Wraps the asset's values and type under an empty label.
     */
    private CustomAttributeEntry getAttribute(AbstractSearchAsset searchAsset, String attrId) {
        return new CustomAttributeEntry( "", searchAsset.getCustomAttributeValues(attrId), searchAsset.getCustomAttributeType(attrId)); 
    }
    
    /**
     * Numeric ids are the built-in columns; anything else is a custom attribute URI.
     */
    private boolean isAttributeColumn( String id ) {
        try {
            Integer.parseInt(id);
            return false;
        } catch( NumberFormatException e ) {
           return true;
        }
    }

    /**
     * Fills the success message with the link to the user's summary page.
     */
    public String getSaveSearchMessage() {
        return MessageFormat.format(WebMessages.getString("SaveSearch_Success"),
                getServerRequestPath() + "/myAssets/summary.faces");
    }

    /**
     * State of one column header sort link: whether the column is the active sort, which icon to
     * show, and which direction a click should request.
     */
    public static class ColumnSort {
        private boolean active;
        private String sortField;
        private String sortImage;
        private String sortDirection;
        private Index page;
        
        /**
         * Constructor that will initialize the sort icons and directions according whether it is currently
         * the active sort or not
         * 
         * @param sortField -- The field the column is referencing when doing a sort
         * @param page -- The search page holding the current sort
         */
        public ColumnSort(String sortField,  Index page) {
            // The column is active when its field equals the page's decoded sort.
            this.active = sortField.equals(RAMURLDecoder.decode(page.getSort()));
            this.page = page;
            this.sortField = sortField;
            initialize();
        }

        /**
         * An active column offers the opposite of the current direction; an inactive one offers
         * the default direction for its field.
         */
        private void initialize() {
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
                sortDirection = AssetManager.getDefaultSortDirection(sortField);
            }
            
            // The field is stored URL-encoded, ready for the sort link.
            sortField = RAMURLEncoder.encode(sortField);
        }

        /**
         * @return Returns the sortField.
         */
        public String getSortField() {
            return sortField;
        }

        /**
         * @return Returns the sortImage.
         */
        public String getSortImage() {
            return sortImage;
        }

        /**
         * @return Returns the sortDirection.
         */
        public String getSortDirection() {
            return sortDirection;
        }

        /**
         * @param active The active to set.
         */
        public void setActive(boolean active) {
            // Recomputes the icon and direction for the new state.
            this.active = active;
            initialize();
        }
    }

    /**
     * Read from the user preferences on first use.
     */
    public boolean isSearchView() {
        if (this.searchType == null) {
            this.searchType = PreferenceManager.isSearchView(getRAMUser());
        }
        
        return this.searchType;
    }
    
    public void setSearchView(String newSetting) {
        if ("true".equals(newSetting)) {
            this.searchType = true;
        }
        else {
            this.searchType = false;
        }

        // Only registered users have the view choice saved; save conflicts are logged and the
        // request goes on.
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
    
    public boolean getDevOpsLoaded() {
        return getDevOpsManager().isDevOpsLibraryLoaded();
    }
    /**
     * Created once per bean on first use.
     */
    private DevOpsManager getDevOpsManager() {
        if (devOpsManager == null) {
            devOpsManager = new DevOpsManager();
        }
        return devOpsManager;
    }
    
}
