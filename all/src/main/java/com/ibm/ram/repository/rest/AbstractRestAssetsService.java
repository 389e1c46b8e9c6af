/*
 * Serves REST requests for repository assets: it turns a request path or query into either a
 * single asset lookup or a paged search, and fills the shared fields that subclasses then render.
 * The parsing methods (parseId, parseAssetID) must run before fetchAssets, because they set fGUID,
 * fVersion, fPending and fQueryParam, and fetchAssets picks the single-asset or search path from
 * those fields. A query string is handled in one of three ways: as a ramSearch expression, as an
 * OSLC simple query translated into the repository's query syntax and facet selections, or as raw
 * text. Other helpers read an uploaded zip's manifest into a ManifestBuilder, stream an asset
 * download, read an Asset from the request body, and turn a comment parameter into a
 * StoredMessage.
 */
package com.ibm.ram.repository.rest;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.AbstractIndexConfig;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.SearchNode;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.jaxb.util.RestUrls;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.lifecycle.DraftAssetManager;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.util.DataUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipException;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.melmezo.asset.internal.query.SimpleQueryParser;
import org.melmezo.asset.internal.query.ast.Node;
import org.melmezo.asset.internal.query.ast.OperatorKind;
import org.melmezo.asset.internal.query.ast.Query;
import org.melmezo.asset.internal.query.ast.Term;

/**
 * Base class for asset REST services. Its protected fields hold per-request state filled step by
 * step by the parse and fetch methods, so one instance serves one request and the order of calls
 * matters.
 */
@SuppressWarnings({"unchecked", "restriction"})

public abstract class AbstractRestAssetsService extends AbstractRestService {

    protected static final Logger logger = Logger.getLogger(AbstractRestAssetsService.class);

    //are we looking for a specific guid, version pair
    protected boolean fSpecific;

    // When set and a specific GUID and version are known, fetchAssets builds a compact Asset from
    // the index or from asset information, not from the full asset.
    protected boolean fLoadInformationOnly;

    // Enables translation of non-ramSearch query strings as OSLC simple queries; when false such
    // strings go to the search unchanged.
    protected boolean fSupportOSLCAssetSearch;

    // Set by parseId or parseAssetID from the path segments after "assets"; fetchAssets takes the
    // single-asset path only when both are non-null.
    protected String fGUID, fVersion;

    // Taken from the pending header in parseId and passed into the AssetIdentification used to
    // load a single asset.
    protected boolean fPending = false;

    // Holds the result of the last search run by fetchAssets; it is left untouched on the
    // single-asset path.
    protected SearchResults fSearchResults;

    // Every asset produced by fetchAssets is appended here; the shown code never clears it, so two
    // fetches on one instance accumulate entries.
    protected List<Asset> fAssets = new ArrayList<Asset>();
    
    // Set only on the single-asset path of fetchAssets; getAssetDownload uses it as the key into
    // the lifecycle manager's IAsset cache.
    protected Asset fAsset;

    // After parseId or parseAssetID, stays positioned just past the last consumed token, so any
    // later path segments can still be read from it.
    protected StringTokenizer fTokenizer;

    protected IAsset fIAsset;

    protected IAssetInformation fIAssetInformation;

    protected IUser fIUser;

    public AbstractRestAssetsService(RestContext context, Request request) {
        super(context, request);
    }

    // Derives the ETag from the sum of all entries' last-modified millis and Last-Modified from
    // the largest one. Example: two assets modified at 1000 and 3000 give counter 4000 (passed to
    // getEtag) and Last-Modified 3000. Null entries and entries without a timestamp are skipped;
    // if none has one, lastModifiedTime stays 0 and no header is set.
    public void updateContext(Response response, List<Asset> entries) throws URISyntaxException {
        long counter = 0;
        long lastModifiedTime = 0;

        for(Asset asset : entries) {
            // Null entries are tolerated and skipped.
            if(asset == null) continue;
            if(asset.getLastModified() != null) {
                long assetLastModifiedTime = asset.getLastModified().toGregorianCalendar().getTimeInMillis();
                counter += assetLastModifiedTime;
                if(assetLastModifiedTime > lastModifiedTime)
                    lastModifiedTime = assetLastModifiedTime;
            }
        }
        // A zero result means no entry had a usable timestamp, so caching headers would carry no
        // meaning and are left out.
        if(lastModifiedTime > 0) {
            response.setEtag(getEtag(counter));
            response.setLastModified(lastModifiedTime);

            // Set the Expires header so that the list of assets is not cached
            response.getHeaders().put("Expires", String.valueOf(0));
        }

        
    }

    // Same as the three-argument form, with no lifecycle manager, so a fetched IAsset is not
    // cached.
    protected void fetchAssets(Response response, AssetPropOptions loadOptions) throws RAMEntitlementException, RAMRestException {
        fetchAssets(response, loadOptions, null);
    }
    
    // Loads the asset list into fAssets. Without both fGUID and fVersion it builds a QueryBuilder
    // from the query parameter, paging parameters and sort options, then runs a search. Otherwise
    // it loads one asset, either a draft by transaction id, compact information, or the full
    // asset. Entitlement errors pass through unchanged, a missing asset becomes
    // ResourceNotFoundException, and any other failure is logged and wrapped in RAMRestException.
    protected void fetchAssets(Response response, AssetPropOptions loadOptions, AssetLifecycleManager alm) throws RAMEntitlementException, RAMRestException {
        try {

            fIUser = RestUtils.getIUser(getContext().getUser());

            // Both parts are needed to name one asset; a GUID alone still goes through search,
            // using the id query built by parseId.
            if(fGUID == null || fVersion == null) {
                List<String> ramQueries = new ArrayList<String>();
                List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
                List<FacetSelection> allSelections = new ArrayList<FacetSelection>();
                String queryStr = getQueryParam();
                Query simpleQuery = null;
                String sortParm = null;
                String sortDirection = null;
                boolean searchArtifacts = false;

                if(queryStr == null) {
                    // With no query, a default ramSearch expression is used so the request still
                    // runs as a full search rather than failing.
                    queryStr = "ramSearch:(1txt%2C*)";
                }

                // ramSearch expressions are parsed by SearchNode into text queries and facet
                // selections; any text after the last closing parenthesis is read as trailing
                // commands.
                if(queryStr.startsWith("ramSearch:(")) {

                    // Find the end of the search field, we need to see if there is anything following it.
                    int endSearchIndex = queryStr.lastIndexOf(")");

                    // There is more to this query
                    if (endSearchIndex+1 < queryStr.length()) {
                        // Example: "ramSearch:(x)/sort=-title" gives postSearch "/sort=-title";
                        // the value after "=" is "-title", the leading "-" selects "desc", "title"
                        // maps to AssetManager.SORT_NAME, and the query is cut back to
                        // "ramSearch:(x)".
                        String postSearch = queryStr.substring(endSearchIndex+1);

                        // Look for known commands in postSearch. Currently only 'sort=' is supported.
                        if (postSearch.indexOf("/sort=") != -1) {

                            int sortValIndex = postSearch.indexOf("=")+1;
                            String value = postSearch.substring(sortValIndex);

                            if (value.startsWith("-")) {
                                value = value.substring(1);
                                sortDirection = "desc";
                            } else { 
                                sortDirection = "asc";
                            }

                            if(value != null){
                                sortParm = convertOSLCSortPropToRAMProp(value);
                            }
                        }

                        // The trailing command text is dropped so SearchNode only sees the
                        // bracketed search part.
                        queryStr = queryStr.substring(0,endSearchIndex+1);
                    }

                    SearchNode searchNode = new SearchNode(queryStr);
                    ramQueries.addAll(searchNode.getTextQueries());
                    // Facet selections are used to narrow the search; allSelections is filled in
                    // the same way, but the shown code never passes it to the query builder.
                    FacetSelectionSO[] ramQueryFacetSelections = searchNode.getFacetSelections().toArray(new FacetSelectionSO[searchNode.getFacetSelections().size()]);
                    FacetSelectionSO[] ramQueryAllSelections = searchNode.getAllSelections().toArray(new FacetSelectionSO[searchNode.getAllSelections().size()]);

                    if(ramQueryFacetSelections.length > 0 && facetSelections.isEmpty()) {
                        facetSelections = new ArrayList<FacetSelection>();
                    }
                    if(ramQueryAllSelections.length > 0 && allSelections.isEmpty()) {
                        allSelections = new ArrayList<FacetSelection>();
                    }

                    // Selections are copied through DataUtilities before being added, so the lists
                    // handed to the query builder are not the SearchNode's own objects.
                    facetSelections.addAll(Arrays.asList(DataUtilities.copy(ramQueryFacetSelections)));
                    allSelections.addAll(Arrays.asList(DataUtilities.copy(ramQueryAllSelections)));

                }
                else if (fSupportOSLCAssetSearch) {
                    try {
                        // An OSLC simple query is converted by convertOSLCQueryToRAMQuery, which
                        // returns its terms, facet selections and artifact flag through the
                        // QueryBuilder; sort property and order come from the parsed query.
                        simpleQuery = SimpleQueryParser.parse(queryStr);                    
                        if(simpleQuery != null) {
                            QueryBuilder queryBuilder = new QueryBuilder(fIUser);
                            queryBuilder = convertOSLCQueryToRAMQuery(simpleQuery, queryBuilder);
                            // The list is rebuilt so only the converted terms are used as text
                            // queries.
                            ramQueries = new ArrayList<String>();
                            if(queryBuilder.getTerms() != null) {
                                ramQueries.add(queryBuilder.getTerms());
                            }
                            facetSelections = queryBuilder.getFacetSelections();
                            searchArtifacts = queryBuilder.isSearchArtifacts();
                            if(simpleQuery.getSortProperty() != null) {
                                sortParm = convertOSLCSortPropToRAMProp(simpleQuery.getSortProperty());                    	        
                            }
                            if(simpleQuery.getSortOrder() != null) {
                                Query.SortOrder simplSortOrder = simpleQuery.getSortOrder();
                                if(simplSortOrder == Query.SortOrder.ASC) {
                                    sortDirection = "asc";
                                }
                                else {
                                    sortDirection = "desc";               
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any parse or conversion failure, including InvalidQueryException from an
                        // unsupported property, falls back to running fQueryParam as raw text
                        // instead of rejecting the request.
                        if(logger.isDebugEnabled()){
                            logger.debug(new StringBuilder().append("Failed to parse query ").append(queryStr).toString(), e);
                        }
                        ramQueries.add(fQueryParam);
                    }
                } else {
                    // Without OSLC support the query parameter is passed through unchanged.
                    ramQueries.add(fQueryParam);
                }

                // Paging defaults to 100 results from offset 0; a non-numeric value is logged at
                // debug level and the default stays.
                String pageSizeStr = getParameterValue("pageSize");
                int pageSize = 100;

                if(pageSizeStr != null) {
                    try {
                        pageSize = Integer.parseInt(pageSizeStr);
                    } catch (java.lang.NumberFormatException e) {
                        if (logger.isDebugEnabled()) 
                            logger.debug(e.getLocalizedMessage(), e); 

                    }
                }

                String startIndexStr = getParameterValue("startIndex");
                int startIndex = 0;

                if(startIndexStr != null) {
                    try {
                        startIndex = Integer.parseInt(startIndexStr);
                    } catch (java.lang.NumberFormatException e) {
                        if (logger.isDebugEnabled()) 
                            logger.debug(e.getLocalizedMessage(), e); 

                    }
                }

                if(logger.isDebugEnabled()){
                    StringBuilder buffer = new StringBuilder("Execute Query -> ");
                    for(int i = 0; i < ramQueries.size(); i++) {
                        buffer.append(ramQueries.get(i));
                        if(i < ramQueries.size()-1) {
                            buffer.append(" and ");
                        }
                    }
                    logger.debug(buffer);
                }

                // Each text query becomes a separate BasicQuery on one builder; shadow assets and
                // facet match counts are always requested.
                QueryBuilder qb = new QueryBuilder(fIUser);
                for(String query : ramQueries) {
                    qb.addQuery(new BasicQuery(query));
                }
                qb.setFacetSelections(facetSelections);
                qb.setSort(sortParm);
                qb.setSortDirection(sortDirection);
                qb.setOffSet(startIndex);
                qb.setMaxResults(pageSize);
                qb.setSearchArtifacts(searchArtifacts);
                qb.setSearchShadowAssets(true);
                qb.setCalculateFacetMatches(true);

                // The following options are only available if the ramSearch string is in use
                if(queryStr.startsWith("ramSearch:(")) {
                    // ramSearchMode is a bit mask. 1 limits results to readable assets, 2 or 0x10
                    // makes the search synchronized, 4 adds forums, 0x100 limits to updatable
                    // assets and 0x10000 to downloadable ones.
                    // If the parameter is missing, Integer.parseInt(null) throws
                    // NumberFormatException, so the error is logged and the query builder's
                    // defaults stay.
                    try {
                        int mode = Integer.parseInt(getParameterValue("ramSearchMode"));
                        qb.setSynchronizedSearch((mode & 2) != 0 ? true : false);
                        qb.setSearchForums((mode & 4) != 0 ? true : false);
                        qb.setSynchronizedSearch((mode & 2) != 0 || (mode & 0x10) != 0 ? true : false);
                        qb.setSearchOnlyAssetsUpdatableByCurrentUser((mode & 0x100) != 0 ? true : false );
                        qb.setSearchOnlyAssetsDownloadableByCurrentUser((mode & 0x10000) != 0 ? true : false);
                        qb.setSearchOnlyAssetsReadableByCurrentUser((mode & 1) != 0 ? true : false);
                    } catch (NumberFormatException e) {
                        logger.error("Error parsing search mode. Valid value for ramSearch should be able to be converted into integer.");
                    }
                }
                // Runs the search through the AssetManager singleton; results are converted to
                // REST Assets carrying the base URI so their links are absolute.
                fSearchResults = AssetManager.getInstance().searchAssets(qb); 

                List<AbstractSearchAsset> sResult = fSearchResults.getAssetList();

                // getAssetCount is the loop bound, and each index is read from the returned asset
                // list.
                for(int i = 0; i < fSearchResults.getAssetCount(); i++) {
                    Asset asset  = RestUtils.getAsset(sResult.get(i), fIUser, loadOptions, getContext().getBaseURI().toString());
                    if (isResolveRelationships()) {
                        RestUtils.populateRelationships(asset, getContext().getUser());
                    }
                    this.fAssets.add(asset);
                }

            } else {
                Asset asset = null;
                // Both spellings of the transaction id parameter are accepted, the lower-case "d"
                // form being checked first; a transaction id means a draft asset is returned
                // instead of the stored one.
                String trasId =  getParameterValue("transactionId");
                if (trasId == null){
                    trasId = getParameterValue("transactionID");
                }

                if (trasId != null) {
                    Link<Asset> draftAssetRef = JAXBLinksUtil.getDraftAssetLink(trasId);
                    DraftAssetManager dam = new DraftAssetManager(getContext().getBaseURI().toString());
                    asset = dam.getDraftAsset(draftAssetRef, getContext().getUser());
                    // The draft's href is replaced with the link computed for the asset itself.
                    Link<Asset> assetRef = JAXBLinksUtil.getLink(asset);
                    asset.setHref(assetRef.getHref());
                }
                else if(this.fLoadInformationOnly) {
                    // Compact rendering data comes from the index first; only when the index has
                    // nothing is the repository asked for asset information, which is then copied
                    // onto a new Asset.
                    asset = RestUtils.getAssetCompactRenderingInformationFromIndex(fIUser, getContext().getLocale(), fGUID, fVersion,getContext().getBaseURI().toString());
                    if(asset == null){
                        fIAssetInformation = AssetManager.getInstance().getAssetInformation(fIUser, fGUID, fVersion, false);
                        asset = RestUtils.copyInformation(fIAssetInformation, new Asset(), getContext().getBaseURI().toString());
                    }
                } else {
                    AssetIdentification assetId = new AssetIdentification();
                    assetId.setGUID(fGUID);
                    assetId.setVersion(fVersion);
                    assetId.setPendingAsset(fPending);

                    // The full asset is loaded with the pending flag from the request header; the
                    // IAsset is kept in fIAsset for later server-side use.
                    fIAsset = AssetManager.getInstance().getAsset(fIUser, assetId);                    
                    asset  = RestUtils.getAsset(fIAsset, getContext().getUser(), loadOptions, getContext().getBaseURI().toString());
                    // cache the retrieved IAsset for later server-side use.
                    if (alm != null) {
                        alm.cacheIAsset(asset, fIAsset);
                    }
                    if (isResolveRelationships()) {
                        RestUtils.populateRelationships(asset, getContext().getUser());}

                }
                // On every single-asset branch the result is stored both as fAsset and as the only
                // entry added to fAssets.
                fAsset = asset;
                this.fAssets.add(asset);
            }
        } catch (RAMEntitlementException e) {
            throw e;
        }
        catch (IRepositoryAccess.AssetNotFoundException e) {
            throw new ResourceNotFoundException(e);
        } catch (Exception e) {
            logger.error(e);
            throw new RAMRestException(e);
        }
    }

    // Maps an OSLC sort property to a repository sort field, ignoring any namespace prefix and
    // letter case. Example: "dcterms:title" becomes AssetManager.SORT_NAME. Subject, description
    // and any unknown name fall through and return the input unchanged, prefix included, so
    // "x:foo" stays "x:foo".
    private String convertOSLCSortPropToRAMProp(String propertyName) {
        // The default result is captured before the prefix is stripped, so unmapped names keep
        // their original form.
        String ramSortFieldName = propertyName;
        if (propertyName.contains(":")) {
            propertyName = propertyName.substring(propertyName.indexOf(":") + 1);
        }
        if ("title".equalsIgnoreCase(propertyName)) {
            ramSortFieldName = AssetManager.SORT_NAME;
        } else if ("GUID".equalsIgnoreCase(propertyName)) {
            ramSortFieldName = AssetManager.SORT_GUID;
        } else if ("version".equalsIgnoreCase(propertyName)) {
            ramSortFieldName = AssetManager.SORT_VERSION;
        } else if ("type".equalsIgnoreCase(propertyName)) {
            ramSortFieldName = AssetManager.SORT_TYPE;
        } else if ("subject".equalsIgnoreCase(propertyName)) {
            // currently not addressed
        } else if ("state".equalsIgnoreCase(propertyName)) {
            ramSortFieldName = AssetManager.SORT_STATE;
        } else if ("description".equalsIgnoreCase(propertyName)) {
            // currently not addressed
        } else if ("contributor".equalsIgnoreCase(propertyName)) {
            ramSortFieldName = "_submitter_";
        } else if ("community".equalsIgnoreCase(propertyName)) {
            ramSortFieldName = AssetManager.SORT_GROUP;
        } else if ("modified".equalsIgnoreCase(propertyName)) {
            ramSortFieldName = "_lastModified_";
        } else if ("popularity".equalsIgnoreCase(propertyName)) {
            ramSortFieldName = "_popularityScore_";
        }
        return ramSortFieldName;
    }

    // Translates each Term of a parsed OSLC query into a field clause appended to one query
    // string, or into a facet selection. Values are quoted for exact match, or left bare and
    // parenthesized for wildcard or full-text searches, and multiple values are joined with " OR
    // ". Range operators become range syntax, and unknown properties raise InvalidQueryException.
    // The result is stored in the passed builder as one BasicQuery plus the collected facet
    // selections, and the builder is returned.
    private QueryBuilder convertOSLCQueryToRAMQuery(Query simpleQuery, QueryBuilder queryBuilder) throws InvalidQueryException {
        StringBuffer currentQuery = new StringBuffer();
        List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
        boolean queryContainsNotEqualsOperator = false;
        // Only Term nodes add to the query; any other node kind is skipped.
        for (Node node : simpleQuery) {
            if (node instanceof Term) {
                Term term = (Term) node;
                String propertyName = term.getPropertyName();

                // Strip namespace prefixes from the property name
                if (propertyName.contains(":")) {
                    // Remove prefixes in the middle of path "folder.title:search" -> "folder.search" 
                    propertyName = propertyName.replaceAll("\\..*:", "\\.");
                    // Remove path prefix
                    if (propertyName.contains(":")) {
                        propertyName = propertyName.substring(propertyName.indexOf(":") + 1);
                    }
                }

                List<String> values = term.getValues();

                StringBuilder valueBuilder = new StringBuilder();

                for (int i = 0; i < values.size(); i++) {
                    String value = values.get(i);

                    // Values are exact matches by default, which means quoted; searchTerms and any
                    // value containing "*" are matched fuzzily.
                    boolean exact = true;

                    // Determine whether to surround the value with quotes to perform an exact search hit.
                    // If a fuzzy search needs to be performed, do not escape anything inside.
                    if ("searchTerms".equals(propertyName)
                            || value.contains("*")) {
                        exact = false;
                    }

                    // A quote is only added where the value lacks one, so an already quoted value
                    // is not quoted twice.
                    if (exact) {
                        if (!value.startsWith("\"")) {
                            valueBuilder.append("\"");
                        }
                    } else {
                        // strip out quotes if they are there
                        if (value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);  
                        }

                        // If we have multiple values and a fuzzy search then surround
                        // the values collectively with parenthesis and delimit with OR
                        if (values.size() > 1) {
                            valueBuilder.append("(");
                        }
                    }

                    // append the value
                    valueBuilder.append(value);

                    if (exact) {
                        if (!value.endsWith("\"")) {
                            valueBuilder.append("\"");
                        }
                    } else if (values.size() > 1) {
                        valueBuilder.append(")");
                    }

                    // If there is more than one value, we must delimit with OR
                    if (values.size() > 1 && i < values.size() - 1) {
                        valueBuilder.append(" OR ");
                    }
                }

                String value = valueBuilder.toString();

                String ramSearchFieldName = null;
                boolean storedFieldQuery = false;
                boolean facetQuery = false;
                boolean fullTextQuery = false;

                // Facets only understand '='. For any other operator the full text index is used instead.
                boolean nonCompatibleFacetOperator = false;
                // NotEqual writes a "!" before the clause and then falls through on purpose, so it
                // is also marked incompatible with facets like the range operators.
                OperatorKind operator = term.getOperatorKind();
                switch (operator) {
                case NotEqual:
                    queryContainsNotEqualsOperator = true;
                    currentQuery.append("!");
                case LessThan:
                case LessThanOrEqual:
                case GreaterThan:
                case GreaterThanOrEqual:
                    nonCompatibleFacetOperator = true;
                    break;
                default:
                    break;
                }

                // Basic Asset attributes
                if ("title".equalsIgnoreCase(propertyName)) {
                    ramSearchFieldName = "name";
                } else if ("GUID".equalsIgnoreCase(propertyName)) {
                    ramSearchFieldName = "id";
                } else if ("version".equalsIgnoreCase(propertyName)) {
                    ramSearchFieldName = "version";
                }
                else if ("subject".equalsIgnoreCase(propertyName)) {
                    ramSearchFieldName = "_shortDescription_";
                    storedFieldQuery = true;
                } else if ("description".equalsIgnoreCase(propertyName)) {
                    ramSearchFieldName = "description";
                } else if ("contributor".equalsIgnoreCase(propertyName)) {
                    ramSearchFieldName = "owner";
                } else if ("modified".equalsIgnoreCase(propertyName)) {
                    // Dates are matched against the index as epoch milliseconds, so each value has
                    // its quotes stripped and is converted before the clause is built.
                    try {
                        StringBuilder dateValueBuilder = new StringBuilder();
                        for (int i = 0; i < values.size(); i++) {
                            String dateValue = values.get(i);
                            if (dateValue.startsWith("\"") && dateValue.endsWith("\"")) {
                                dateValue = dateValue.substring(1, dateValue.length() - 1);  
                            }
                            dateValueBuilder.append(convertRFC3339DateToLong(dateValue));
                            if (values.size() > 1 && i < values.size() - 1) {
                                dateValueBuilder.append(" OR ");
                            }
                        }
                        value = dateValueBuilder.toString();
                        ramSearchFieldName = "_lastModified_";
                    } catch (ParseException e) {
                        // Any value that the date pattern cannot parse rejects the whole query.
                        throw new InvalidQueryException("Modified date '" + value + "' is not formatted correctly.   The valid format is yyyy-MM-dd'T'H:m:ss.SSSZ.  Example: 2010-02-17T16:53:32.521-05:00");
                    }
                }
                // Artifact data
                else if ("artifact".equalsIgnoreCase(propertyName) || "artifact.title".equalsIgnoreCase(propertyName)) {
                    ramSearchFieldName = "_solutionMetadata_";
                } else if ("artifact.size".equalsIgnoreCase(propertyName)) {
                    // Artifact properties switch the builder to artifact search; this flag is read
                    // back by fetchAssets through isSearchArtifacts.
                    queryBuilder.setSearchArtifacts(true);
                    ramSearchFieldName = "size";
                } else if ("artifact.modified".equalsIgnoreCase(propertyName)) {
                    queryBuilder.setSearchArtifacts(true);
                    try {
                        StringBuilder dateValueBuilder = new StringBuilder();
                        for (int i = 0; i < values.size(); i++) {
                            String dateValue = values.get(i);
                            if (dateValue.startsWith("\"") && dateValue.endsWith("\"")) {
                                dateValue = dateValue.substring(1, dateValue.length() - 1);  
                            }
                            dateValueBuilder.append(convertRFC3339DateToLong(dateValue));
                            if (values.size() > 1 && i < values.size() - 1) {
                                dateValueBuilder.append(" OR ");
                            }
                        }
                        value = dateValueBuilder.toString();
                        ramSearchFieldName = "_lastModified_";
                    } catch (ParseException e) {
                        throw new InvalidQueryException("Modified date '" + value + "' is not formatted correctly.  The valid format is yyyy-MM-dd'T'H:m:ss.SSSZ.  Example: 2010-02-17T16:53:32.521-05:00");
                    }

                } else if ("artifact.content".equalsIgnoreCase(propertyName)) {
                    queryBuilder.setSearchArtifacts(true);
                    ramSearchFieldName = "content";
                } else if ("artifact.mimeType".equalsIgnoreCase(propertyName)) {
                    storedFieldQuery = true;
                    queryBuilder.setSearchArtifacts(true);
                    ramSearchFieldName = "primaryType";
                } else if ("artifact.subject".equalsIgnoreCase(propertyName)) {
                    // The two unsupported properties here are rejected outright instead of being
                    // treated as unknown.
                    throw new InvalidQueryException("artifact.subject is not supported in this release");
                }
                // Relationship Data
                else if ("relation.type".equalsIgnoreCase(propertyName)) {
                    throw new InvalidQueryException("relation.type is not supported in this release");
                } else if ("relation.title".equalsIgnoreCase(propertyName)) {
                    ramSearchFieldName = "relationshipNames_";
                } else if ("relation".equalsIgnoreCase(propertyName)) {
                    // Each value is reduced to "<guid><delimiter><version>" after decoding both
                    // URL parts, joined by the two-character delimiter literal. A value is quoted
                    // when exact, or parenthesized when either part contains "*".
                    StringBuilder relationshipQueryBuilder = new StringBuilder();
                    for (int i = 0; i < values.size(); i++) {
                        // convert from ".../oslc/assets/<guid>/<version>" to "<guid><delimiter><version>"
                        String relValue = values.get(i);

                        // The "/oslc/assets/" marker is found case-insensitively, and the text
                        // after it is kept.
                        relValue = relValue.substring(relValue.toLowerCase().indexOf("/oslc/assets/") + "/oslc/assets/".length());

                        String[] parts = relValue.split("/");
                        // A value that does not split into exactly a GUID and a version is
                        // skipped.
                        if (parts.length == 2) {
                            String guid = RAMURLDecoder.decode(parts[0]);
                            String version = RAMURLDecoder.decode(parts[1]);

                            // get rid of trailing quote
                            if (version.endsWith("\"")) version = version.substring(0, version.length() - 1);

                            StringBuilder builder = new StringBuilder();
                            builder.append(guid);
                            builder.append("\u0926\u0926");
                            builder.append(version);
                            if (guid.contains("*") || version.contains("*")) {
                                relationshipQueryBuilder.append("(");
                            } else {
                                relationshipQueryBuilder.append("\"");
                            }
                            relationshipQueryBuilder.append(builder.toString());
                            if (guid.contains("*") || version.contains("*")) {
                                relationshipQueryBuilder.append(")");
                            } else {
                                relationshipQueryBuilder.append("\"");
                            }

                            if (values.size() > 0 && i < values.size() - 1) {
                                relationshipQueryBuilder.append(" OR ");    
                            }
                        }
                    }
                    ramSearchFieldName = "_relationshipGuids_";
                    value = relationshipQueryBuilder.toString();

                }
                else if ("relation.resource".equalsIgnoreCase(propertyName)) {
                    // Same encoding as relation, but the value is a four-segment path read as
                    // "<prefix>/<segment>/<guid>/<version>"; values with any other segment count
                    // are skipped.
                    StringBuilder relationshipBuilder = new StringBuilder();
                    for (int i = 0; i < values.size(); i++) {
                        // convert from "<prefix>/<segment>/<guid>/<version>" to "<guid><delimiter><version>"
                        String relValue = values.get(i);

                        // strip off any quotes
                        if (relValue.startsWith("\"") && relValue.endsWith("\"")) {
                            relValue = relValue.substring(1, relValue.length() - 1);  
                        }

                        String[] relationshipDate = relValue.split("/");

                        if (relationshipDate.length == 4) {
                            String guid = RAMURLDecoder.decode(relationshipDate[2]);
                            String version = RAMURLDecoder.decode(relationshipDate[3]);
                            ramSearchFieldName = "_relationshipGuids_";

                            StringBuilder builder = new StringBuilder();
                            builder.append(guid);
                            builder.append("\u0926\u0926");
                            builder.append(version);

                            if (guid.contains("*") || version.contains("*")) {
                                relationshipBuilder.append("(");
                            } else {
                                relationshipBuilder.append("\"");
                            }
                            relationshipBuilder.append(builder.toString());
                            if (guid.contains("*") || version.contains("*")) {
                                relationshipBuilder.append(")");
                            } else {
                                relationshipBuilder.append("\"");
                            }

                            if (values.size() > 0 && i < values.size() - 1) {
                                relationshipBuilder.append(" OR ");
                            }
                        }
                    }
                    ramSearchFieldName = "_relationshipGuids_";
                    value = relationshipBuilder.toString();
                }
                // Custom Attribute
                else if ( "attributeValue".equalsIgnoreCase(propertyName) || "attributeValue.value".equalsIgnoreCase(propertyName)) {
                    ramSearchFieldName = "attributeValue";
                } else if ( "attributeValue.attribute".equalsIgnoreCase(propertyName) || "attributeValue.attribute.title".equalsIgnoreCase(propertyName)) {
                    ramSearchFieldName = "attributeName";
                }
                // Category Facet
                else if ("category".equalsIgnoreCase(propertyName)) {
                    // Category maps only to facet selections, so every operator except "=" is
                    // rejected.
                    if (!operator.equals(OperatorKind.Equal)) {
                        throw new InvalidQueryException("category queries using an operator other than '=' are not supported in this release.");
                    }
                    // Remove quotes if they are present.
                    if (value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);  
                    }
                    // Example: "Domain/Sub/Leaf" gives a Classification facet for "Domain" and a
                    // facet named after "Sub" with value "Leaf"; a value with no "/" adds no
                    // selection but still counts as a facet query, so it adds no text clause.
                    String[] categories = value.split("/");
                    if (categories.length > 1) {
                        facetSelections.add(new FacetSelection("Classification", FacetConverter.convertFacetValue(categories[0])));
                    }
                    if (categories.length > 2) {
                        facetSelections.add(new FacetSelection(FacetConverter.convertFacetValue(categories[1]), FacetConverter.convertFacetValue(categories[categories.length - 1])));
                    }
                    facetQuery = true;
                }
                // Asset Type Facet
                else if ("type".equalsIgnoreCase(propertyName)) {
                    // A facet needs one plain value with "="; a range or NotEqual operator,
                    // several values or a wildcard makes the property a full-text field clause
                    // instead.
                    if (nonCompatibleFacetOperator || values.size() > 1 || value.contains("*")) {
                        ramSearchFieldName = "type";
                    } else {
                        // Remove quotes if they are present.
                        if (value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);  
                        }
                        facetSelections.add(new FacetSelection("fType", FacetConverter.convertFacetValue(value)));
                        facetQuery = true;
                    }
                }
                // Community Facet
                else if ("community".equalsIgnoreCase(propertyName)) {
                    if (nonCompatibleFacetOperator || values.size() > 1 || value.contains("*")) {
                        ramSearchFieldName = "community";
                    } else {
                        // Remove quotes if they are present.
                        if (value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);  
                        }
                        facetSelections.add(new FacetSelection("fGroup", FacetConverter.convertFacetValue(value)));
                        facetQuery = true;
                    }
                }
                // State Facet
                else if ("state".equalsIgnoreCase(propertyName)) {
                    if (nonCompatibleFacetOperator || values.size() > 1 || value.contains("*")) {
                        ramSearchFieldName = "state";
                    } else {
                        // Remove quotes if they are present.
                        if (value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);  
                        }
                        facetSelections.add(new FacetSelection("fState", FacetConverter.convertFacetValue(value)));
                        facetQuery = true;
                    }
                }
                // Full Text Search
                else if ("searchTerms".equals(propertyName)) {
                    // Full-text terms are appended as bare values, with no field name and no
                    // trailing space, unlike field clauses.
                    fullTextQuery = true;
                }

                // Facet terms have already been turned into selections and add nothing to the text
                // query.
                if (!facetQuery) {
                    if (!fullTextQuery) {
                        if (ramSearchFieldName == null) {
                            throw new InvalidQueryException("Unknown search property : " + propertyName);
                        }

                        if (storedFieldQuery) {
                            currentQuery.append("\\");
                            currentQuery.append("{");
                        }
                        currentQuery.append(ramSearchFieldName);
                        currentQuery.append(":(");
                    }

                    // Range operators wrap the value with "!" or "~" in the other bound, and curly
                    // braces for strict bounds or square brackets for inclusive ones. Example:
                    // size > 10 gives size:({10 TO ~}) .
                    switch(operator) {
                    case LessThan:
                        currentQuery.append("{! TO ");
                        currentQuery.append(value);
                        currentQuery.append("}");
                        break;
                    case LessThanOrEqual:
                        currentQuery.append("[! TO ");
                        currentQuery.append(value);
                        currentQuery.append("]");
                        break;
                    case GreaterThan:
                        currentQuery.append("{");
                        currentQuery.append(value);
                        currentQuery.append(" TO ~}");
                        break;
                    case GreaterThanOrEqual:
                        currentQuery.append("[");
                        currentQuery.append(value);
                        currentQuery.append(" TO ~]");
                        break;
                    default:
                        currentQuery.append(value);
                        break;
                    }
                    if (!fullTextQuery) {
                        currentQuery.append(") ");
                    }
                }
            }
        }

        // When the query is a single negated term, the constant search clause is appended so the
        // negation is joined with a second clause.
        if (simpleQuery.size() == 1 && queryContainsNotEqualsOperator ) {
            currentQuery.append(" ");
            currentQuery.append(AbstractIndexConfig.CONSTANT_SEARCH);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append("Convert to RAM Query = ").append(currentQuery.toString()).toString());
        }
        // The facet list replaces any selections already set on the builder, while the text query
        // is added to any queries it already holds.
        queryBuilder.setFacetSelections(facetSelections);
        queryBuilder.addQuery(new BasicQuery(currentQuery.toString()));
        return queryBuilder;
    }

    // Every failure to open the upload as a zip, including a null file, is reported to the client
    // as status 400 with the same message.
    private ZipFile getZipFile(File file) throws RAMRestException {
        final int BAD_REQUEST = 400;
        try {
            return new ZipFile(file);
        } catch (ZipException e) {
            throw new RAMRestException(BAD_REQUEST, "Uploaded asset is not a valid zip file", e);
        } catch (NullPointerException e) {
            throw new RAMRestException(BAD_REQUEST, "Uploaded asset is not a valid zip file", e);
        } catch (FileNotFoundException e) {
            throw new RAMRestException(BAD_REQUEST, "Uploaded asset is not a valid zip file", e);
        } catch (IOException e) {
            throw new RAMRestException(BAD_REQUEST, "Uploaded asset is not a valid zip file", e);
        }
    }

    protected IRepositoryAccess getRepositoryAccess() {
        return IRepositoryAccess.FACTORY.getInstance();
    }

    // Gives the manifest a temporary resource URI built from the hash code of the request's
    // context; processPostZip replaces it once the asset id and version are known.
    private URI getManifestURI(Request request) {
        return URI.createURI(new StringBuilder().append("ram://upload/").append(request.getContext().hashCode()).toString());
    }


    // Reads "manifest.rmd" from the uploaded zip into a ManifestBuilder and records details for
    // each zip entry that the builder maps to an artifact. Returns null when the zip has no
    // manifest entry; invalid archives and read errors become status 400. The zip is always closed
    // in the finally block, and a failure while closing is only logged.
    protected ManifestBuilder processPostZip(Request request, File assetFile, ResourceGroup assetGroup) throws RAMEntitlementException, RAMRestException {
        final int BAD_REQUEST = 400;
        ResourceSet rset = getRepositoryAccess().getResourceSet();
        ZipFile zip = null;
        try {
            if (logger.isDebugEnabled())
                logger.debug(new StringBuilder().append("Process Zip File ").append(assetFile).toString());
            zip = getZipFile(assetFile);

            // First attempt to load the manifest off of the zip file and extract that reference for anything further
            if (logger.isDebugEnabled())
                logger.debug("Load manifest from Zip ");

            // get the manifest entry
            if (zip == null)
                throw new RAMRestException(BAD_REQUEST, "Archive and manifest were null");

            ZipEntry manifestZE = zip.getEntry("manifest.rmd");

            // Check that a manifest.rmd entry actually exists in the zip.
            if (manifestZE == null) {
                return null;
            }

            // The manifest is loaded into the repository's shared resource set under the temporary
            // upload URI.
            XMLResource manifestRes = (XMLResource) rset.createResource(getManifestURI(request));
            manifestRes.load(zip.getInputStream(manifestZE), Collections.EMPTY_MAP);

            if (logger.isDebugEnabled())
                logger.debug("Loaded manifest from Zip ");
            if (logger.isDebugEnabled())
                logger.debug("Work with a full archive file");
            // The resource group is copied before being handed to the builder, so the builder does
            // not share the caller's object.
            ManifestBuilder bldr = new ManifestBuilder(manifestRes, null, DataUtilities.copy(assetGroup));

            // An upload without an id gets a generated one, which must exist before the manifest
            // URI below can be built from it.
            if (bldr.getId() == null) {
                bldr.setId(UniqueIDGenerator.getUniqueID());
            }
            manifestRes
                    .setURI(IRepositoryAccess.FACTORY.getInstance().createManifestURI(bldr
                            .getId(), bldr.getVersion()));
            // make sure the localization details match what we expect.
            bldr.manageDetails();

            // Localize the manifest
            ManifestAccessor.localizeManifest(bldr.getManifest());

            if (zip != null) {
                // Entries for which the builder returns no artifact are ignored.
                Enumeration<ZipEntry> enumeration = zip.entries();
                while (enumeration.hasMoreElements()) {
                    ZipEntry entry = enumeration.nextElement();
                    Artifact artifact = bldr.getArtifact(entry);
                    if (artifact != null) {
                        bldr.addArtifactDetail(artifact, entry);
                    }
                }
            }
            return bldr;
        } catch (ZipException e) {
            throw new RAMRestException(BAD_REQUEST, "Uploaded asset is not a valid zip file", e);
        } catch (IOException e) {
            throw new RAMRestException(BAD_REQUEST, "Uploaded asset is not a valid zip file", e);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    logger.debug("Close zip error", e);
                }
            }
        }
    }

    // Streams one asset as a download. It relies on fetchAssets taking the single-asset path,
    // because only that path stores the IAsset in the lifecycle manager's cache, so fGUID and
    // fVersion must already be set, for example by parseId.
    protected void getAssetDownload(Response response) throws RAMEntitlementException, RAMRestException {
        try {
            AssetLifecycleManager alm = new AssetLifecycleManager();
            fetchAssets(response, AssetPropOptions.MINIMUM, alm);
            fIUser = RestUtils.getIUser(getContext().getUser());
            // The asset was fetched above, so take the IAsset from the cache.
            fIAsset = alm.getIAssetFromCache(getContext().getUser(), fAsset);
            // The download always reports request status; the information returned carries the
            // stream that becomes the response value.
            InputStreamInformation isInfo
                    = AssetManager.getInstance().downloadAsset(fIUser, fIAsset, RequestStatus.ALWAYS_RETURN_STATUS, true);

            // The file is named after the asset name:
            //   remove leading and ending spaces, replace all whitespace runs by a single underscore.

            String suggestedFileName = fIAsset.getName().trim();
            // Example: the name "  My  Asset v2 " becomes "My_Asset_v2". An empty name leaves the
            // filename from the download information unchanged.
            suggestedFileName = suggestedFileName.replaceAll("\\s+", "_");


            // set the filename of the download
            if (suggestedFileName != null && suggestedFileName.length() > 0) {
                isInfo.setFilename(suggestedFileName);
            }
            response.setValue(isInfo);
        } catch (RAMEntitlementException e) {
            throw e;
        } catch (Exception e) {
            logger.error(e);
            throw new RAMRestException(e);
        }
    }

    // Parses an RFC 3339 timestamp into epoch milliseconds. SimpleDateFormat's "Z" expects an
    // offset without a colon, so the colon in a trailing "-05:00" style offset is removed first.
    // Example: "2010-02-17T16:53:32.521-05:00" becomes "2010-02-17T16:53:32.521-0500" before
    // parsing.
    private long convertRFC3339DateToLong(String date) throws ParseException {

        if (date != null && date.length() > 0) {

            // Only a colon exactly three characters from the end is treated as an offset
            // separator; any other string is parsed as given.
            if (date.charAt(date.length() - 3) == ':') {
                StringBuilder sb = new StringBuilder();
                sb.append(date.substring(0, date.length() - 3));
                sb.append(date.substring(date.length() - 2));
                date = sb.toString();
            }

            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(date).getTime();

        } else {

            // Null or empty input is reported as a parse error at offset 0, which callers turn
            // into InvalidQueryException.
            throw new ParseException("Date is null or empty", 0);

        }
    }

    // Reads the Asset sent by the client. A streamed body is unmarshalled as XML through JAXB or
    // read as JSON with the request's Gson prefix mapping, depending on the declared format;
    // otherwise the value already attached to the request link is used, directly or unwrapped from
    // a JAXBElement. Returns null when none of these apply.
    protected Asset getAssetFromRequest() throws JAXBException, IOException, IllegalAccessException, InstantiationException {
        Asset ret = null;
        if (getRequest() instanceof InputStreamRequest) {
            InputStreamRequest isr = (InputStreamRequest) getRequest();
            InputStream requestBody = isr.getInputStream();
            if (isr.getSerializationFormat() == RestContext.SerializationFormat.XML) {					
                Unmarshaller unmarshaller = JAXButil.getXMLunMarshaller();
                @SuppressWarnings("rawtypes")
                JAXBElement element = (JAXBElement)unmarshaller.unmarshal(requestBody);
                ret = (Asset)element.getValue();
            }
            else{
                ret = JsonUtil.readJsonObjectFromStream(requestBody, Asset.class, true, RestUtils.getGsonWithPrefixMapper(getRequest()));
            }        		
        }
        else if ( (getRequest().getLink().getValue() instanceof Asset) ) {
            ret = (Asset) getRequest().getLink().getValue();
        }
        else if (getRequest().getLink().getValue() instanceof JAXBElement<?>) {
            ret =  (Asset) ((JAXBElement<?>) getRequest().getLink().getValue()).getValue();
        }		
        return ret;
    }

    // Reads the GUID and optional version from the path segments following "assets". Example:
    // ".../assets/abc/1.0" sets fGUID "abc" and fVersion "1.0". fGUID keeps the unescaped GUID,
    // while the returned identification carries the escaped one. With no "assets" segment the loop
    // consumes every token and null is returned.
    protected AssetIdentification parseAssetID(Response response) throws URISyntaxException {
        java.net.URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
        this.fTokenizer = new StringTokenizer(relativeURI.toString(), "/");

        while(this.fTokenizer.hasMoreTokens()) {
            String token  = this.fTokenizer.nextToken();
            if("assets".equals(token)){
                break;
            }
        }
        if(this.fTokenizer.hasMoreTokens()) {
            String unescapedGUID = parseLeafURLPart(response, this.fTokenizer.nextToken());
            fGUID= unescapedGUID;
            String escapedGuid = SearchUtil.escapeGUIDCharacters(unescapedGUID);
            if(this.fTokenizer.hasMoreElements()) {
                fVersion = parseLeafURLPart(response, this.fTokenizer.nextToken());
            }
            return new AssetIdentification(escapedGuid, fVersion);
        }
        return null;
    }
    
    // Like parseAssetID, but also reads the pending header and builds an id query in fQueryParam,
    // marking the request as specific when a version is present. Example: path
    // ".../assets/abc/1.0" with query "x" gives "id:(abc) version:(1.0) and x". fQueryParam is
    // left unchanged when no GUID segment follows "assets".
    protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException {

        java.net.URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
        // Any value other than "true", ignoring case, including a missing header, leaves the
        // request non-pending.
        this.fPending = "true".equalsIgnoreCase(getRequest().getHeadersMap().get(RestUrls.HEADER_IS_PENDING));
        this.fTokenizer = new StringTokenizer(relativeURI.toString(), "/");

        while(this.fTokenizer.hasMoreTokens()) {
            String token  = this.fTokenizer.nextToken();
            if("assets".equals(token)){
                break;
            }
        }

        StringBuffer query = new StringBuffer();

        if(this.fTokenizer.hasMoreTokens()) {
            query.append("id:(");
            String unescapedGUID = parseLeafURLPart(response, this.fTokenizer.nextToken());
            fGUID= unescapedGUID;
            String escapedGuid = SearchUtil.escapeGUIDCharacters(unescapedGUID);
            query.append(escapedGuid);
            query.append(")");

            if(this.fTokenizer.hasMoreElements()) {
            	
                query.append(" version:(");
                fVersion = parseLeafURLPart(response, this.fTokenizer.nextToken());
                query.append(fVersion);
                query.append(")");
                fSpecific = true;
            }
            // combine the id query with any query given in the request
            fQueryParam = getQueryParam() == null ? query.toString() : new StringBuilder(query.toString()).append(" and ").append(getQueryParam()).toString();
        }
    }

    /**
     * Read the comment query parameter and translate it to a stored message.
     * @return storedMessage or null if not found
     */
    protected StoredMessage getUpdateComment() {

        String comment = RAMURLDecoder.decode(getParameterValue("comment"));
        if (UtilitiesCommon.isEmptyString(comment)){
            return null;
        }
        // Plain text is wrapped into a new stored message; a string that is already a serialized
        // stored message is rebuilt from that form instead.
        if(!StoredMessage.isStoredMessage(comment) ) {
            return new StoredMessage().addMessageString(comment).getStoredMessage();
        }
        return StoredMessage.createFromSerializedStoredMessage(comment);
    }

    // Action ids are compared exactly and with case; null never matches.
    protected boolean isLockAction(String actionID){
        return "lockAsset".equals(actionID);
    }

    protected boolean isUnlockAction(String actionID) {
        return "unlockAsset".equals(actionID);
    }


 }
