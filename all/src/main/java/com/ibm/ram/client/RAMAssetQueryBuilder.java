/*
 * Builds asset search queries for a RAM session in two forms: a search-node string for the RAM web
 * service, and OSLC query parameters (search terms, where clause and sort). Free-text and named
 * fields build up in two parallel lists and are joined into text by getQueryText. Facet filters go
 * through addSearchFilter(String, String), which records a RAMSearchFilterItem for the search node
 * and also appends an OSLC where clause to a shared buffer. Derived strings are cached in fields
 * and cleared by invalidateQuery when query fields are added or cleared. The constructor writes
 * the session's field names into public static fields and rebuilds the static lookup maps from
 * them, so these statics hold the values of the most recently constructed builder.
 */
package com.ibm.ram.client;

import com.ibm.ram.client.status.AssetQueryParser;
import com.ibm.ram.common.data.AssetRating;
import com.ibm.ram.common.data.AssetTag;
import com.ibm.ram.common.data.AssetType;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.common.data.SearchFilterItem;
import com.ibm.ram.common.data.SearchResult;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.exception.InvalidQueryException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.access.ws.Constants;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.SearchNode;
import com.ibm.ram.internal.common.util.FacetConverter;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class RAMAssetQueryBuilder extends RAMQueryBuilder implements AssetQueryParser<String> {
	
	/**
	 * Declaration order matters: constants before WHERE_TERMS_SEPERATOR count as where-clause
	 * terms, and those between the two separators count as sort terms. Inserting or moving a
	 * constant changes how isQueryTerms and isOrderByTerms classify it.
	 */
	enum QueryField {
		QUERY_FIELD_GUID,
		QUERY_FIELD_DATE,
		QUERY_FIELD_DBID,
		QUERY_FIELD_DESCRIPTION,
		QUERY_FIELD_NAME,
		QUERY_FIELD_OWNER,
		QUERY_FIELD_RATING,
		QUERY_FIELD_STATE,
		QUERY_FIELD_VERSION,
		QUERY_ATTRIBUTE_NAME,
		QUERY_ATTRIBUTE_VALUE,
		QUERY_FIELD_ATTRIBUTE,
		CATEGORY_SCHEMA_FACET_NAME,
		ASSET_TYPE_FACET_NAME,
		STATE_FACET_NAME,
		RELATIONSHIP_TYPE_FACET_NAME,
		COMMUNITY_FACET_NAME,
		TAG_FACET_NAME,
		RATING_FACET_NAME,
		WHERE_TERMS_SEPERATOR,
		SORT_BY_FIELD_COMMUNITY_NAME,
		SORT_BY_FIELD_LAST_MODIFIED,
		SORT_BY_FIELD_NAME,
		SORT_BY_FIELD_GUID,
		SORT_BY_FIELD_RATING,
		SORT_BY_FIELD_RELEVANCE,
		SORT_BY_FIELD_STATE,
		SORT_BY_FIELD_VERSION,
		ORDERBY_TERMS_SEPERATOR;
	}
	
	private static Logger LOGGER = Logger.getLogger(RAMAssetQueryBuilder.class.getName());
	
	/**
	 * Paired with fFieldValues by index: entry i of each list forms one term, so the two lists
	 * must always be added to and cleared together.
	 */
	private List fFieldNames = new ArrayList();

	private List fFieldValues = new ArrayList();
	
	/**
	 * Cache of server-supplied filters keyed by filter name; it is filled lazily by
	 * getAllSearchFilters or getSearchFilter and emptied by clearSearchFilters.
	 */
	private Map fSearchFacetsByName = new HashMap();
	
	/**
	 * Selected filter items in the order they were added, with duplicates skipped by
	 * addSearchFilter(SearchFilterItem).
	 */
	private List fSelectedFilterItems = new ArrayList();
	
	/**
	 * Cached derived strings; null means the value must be rebuilt, and invalidateQuery resets all
	 * four.
	 */
	private String fSearchString;
	private String fQueryText;
	private String fSearchTerms;
	private String fWhereTerms;
	/**
	 * Accumulates OSLC where clauses joined by " and "; it stays null until the first recognized
	 * filter arrives and is reset only by clearSearchFilters.
	 */
	private StringBuffer fWhereTermsBuffer = null; 
	
// query fields, set from the session constants, and their OSLC properties
	
	public static String QUERY_FIELD_GUID; 
	public static final String OSLC_FIELD_GUID = "ras:guid";
	public static String QUERY_FIELD_DATE; 
	public static final String OSLC_FIELD_DATE = "dc:modified";
	public static String QUERY_FIELD_DBID;
	public static final String OSLC_FIELD_DBID = "dcterms:identifier";
	public static String QUERY_FIELD_DESCRIPTION;
	public static final String OSLC_FIELD_DESCRIPTION = "dc:description";
	public static String QUERY_FIELD_NAME;
	public static final String OSLC_FIELD_NAME = "dc:title";
	public static String QUERY_FIELD_OWNER;
	public static final String OSLC_FIELD_OWNER = "dc:contributor";
	public static String QUERY_FIELD_RATING;
	public static final String OSLC_FIELD_RATING = "NOT_SUPPORTED_PROPERTY";
	public static String QUERY_FIELD_STATE;
	public static final String OSLC_FIELD_STATE = "oslc_asset:state";
	public static String QUERY_FIELD_VERSION;
	public static final String OSLC_FIELD_VERSION = "ras:version";
	public static String QUERY_ATTRIBUTE_NAME; 
	public static String QUERY_ATTRIBUTE_VALUE;
	public static String QUERY_FIELD_ATTRIBUTE; 
	public static final String OSLC_FIELD_ATTRIBUTE = "ram_asset_custom_properties:";
	public static final String OSLC_FIELD_RELATIONSHIP = "oslc_asset:relationshipType";
	public static final String OSLC_FIELD_TAG = "oslc_asset:tag";
	public static String SORT_BY_FIELD_COMMUNITY_NAME;
	public static final String OSLC_FIELD_COMMUNITY = "ram_asset:community";
	public static final String OSLC_FIELD_ASSET_TYPE = "dc:type";
	public static final String OSLC_FIELD_SHORT_DESCRIPTION = "dc:subject";
	public static final String OSLC_FIELD_CATEGORY = "oslc_asset:categorization";
	public static String SORT_BY_FIELD_LAST_MODIFIED;
	public static String SORT_BY_FIELD_NAME;
	public static String SORT_BY_FIELD_GUID;
	public static String SORT_BY_FIELD_RATING;
	public static String SORT_BY_FIELD_RELEVANCE;
	public static String SORT_BY_FIELD_STATE;
	public static String SORT_BY_FIELD_VERSION;
	
	/**
	 * Keys are the session-supplied field names plus fixed facet names such as "fType"; both maps
	 * are replaced wholesale each time the initializer runs.
	 */
	private static Map<String, QueryField> QUERY_FIELDS_M ;
	private static Map<String, String> RAM2OSLC_M; 
	
	/**
	 * Must run after the static field names are assigned, because those values become the map
	 * keys. A name missing from a map makes the lookup return null, which callers treat as "not an
	 * OSLC term".
	 */
	static void _initialize_RAM2OSLC_QUERY_FIELDS() {
		Map<String, QueryField> qf_map  = new HashMap<String, QueryField>();
		qf_map.put(QUERY_FIELD_ATTRIBUTE, QueryField.QUERY_FIELD_ATTRIBUTE );
		qf_map.put(QUERY_FIELD_GUID.toString(), QueryField.QUERY_FIELD_GUID );
		qf_map.put(QUERY_FIELD_DATE.toString(), QueryField.QUERY_FIELD_DATE);
		qf_map.put(QUERY_FIELD_DBID.toString(), QueryField.QUERY_FIELD_DBID );
		qf_map.put(QUERY_FIELD_DESCRIPTION.toString(), QueryField.QUERY_FIELD_DESCRIPTION );
		qf_map.put(QUERY_FIELD_NAME.toString(), QueryField.QUERY_FIELD_OWNER );
		qf_map.put(QUERY_FIELD_RATING.toString(), QueryField.QUERY_FIELD_RATING );
		qf_map.put(QUERY_FIELD_STATE.toString(), QueryField.QUERY_FIELD_STATE );
		qf_map.put(QUERY_FIELD_VERSION.toString(), QueryField.QUERY_FIELD_VERSION );
		
		qf_map.put("fType", QueryField.ASSET_TYPE_FACET_NAME );
		qf_map.put("Classification", QueryField.CATEGORY_SCHEMA_FACET_NAME );
		qf_map.put("fGroup", QueryField.COMMUNITY_FACET_NAME );
		qf_map.put("fRelationshipType", QueryField.RELATIONSHIP_TYPE_FACET_NAME );
		qf_map.put("fRate", QueryField.RATING_FACET_NAME );
		qf_map.put("fTag", QueryField.TAG_FACET_NAME );
		qf_map.put("fState", QueryField.STATE_FACET_NAME );
		
		// Wrapped as unmodifiable so the shared maps cannot be changed through the lookup helpers.
		QUERY_FIELDS_M = Collections.unmodifiableMap( qf_map );
		
		Map<String,String> ram2oslc = new HashMap<String, String>(); 
		ram2oslc.put( QUERY_FIELD_ATTRIBUTE, OSLC_FIELD_ATTRIBUTE );
		ram2oslc.put(QUERY_FIELD_GUID.toString(), OSLC_FIELD_GUID);
		ram2oslc.put(QUERY_FIELD_DATE.toString(), OSLC_FIELD_DATE);
		ram2oslc.put(QUERY_FIELD_DBID.toString(), OSLC_FIELD_DBID);
		ram2oslc.put(QUERY_FIELD_DESCRIPTION.toString(), OSLC_FIELD_DESCRIPTION);
		ram2oslc.put(QUERY_FIELD_NAME.toString(), OSLC_FIELD_NAME);
		ram2oslc.put(QUERY_FIELD_RATING.toString(), OSLC_FIELD_RATING);
		ram2oslc.put(QUERY_FIELD_STATE.toString(), OSLC_FIELD_STATE);
		ram2oslc.put(QUERY_FIELD_VERSION.toString(), OSLC_FIELD_VERSION);
		ram2oslc.put("fType", OSLC_FIELD_ASSET_TYPE);
		ram2oslc.put("Classification", OSLC_FIELD_CATEGORY);
		ram2oslc.put("fGroup", OSLC_FIELD_COMMUNITY);
		ram2oslc.put("fRelationshipType", OSLC_FIELD_RELATIONSHIP);
		ram2oslc.put("fRate", OSLC_FIELD_RATING);
		ram2oslc.put("fTag", OSLC_FIELD_TAG);
		ram2oslc.put("fState", OSLC_FIELD_STATE);
		ram2oslc.put(SORT_BY_FIELD_COMMUNITY_NAME, OSLC_FIELD_COMMUNITY );
		ram2oslc.put(SORT_BY_FIELD_LAST_MODIFIED, OSLC_FIELD_DATE);
		ram2oslc.put(SORT_BY_FIELD_NAME, OSLC_FIELD_NAME);
		ram2oslc.put(SORT_BY_FIELD_GUID, OSLC_FIELD_GUID);
		ram2oslc.put(SORT_BY_FIELD_RATING, OSLC_FIELD_RATING);
		ram2oslc.put(SORT_BY_FIELD_STATE, OSLC_FIELD_STATE);
		ram2oslc.put(SORT_BY_FIELD_VERSION, OSLC_FIELD_VERSION);
		RAM2OSLC_M = Collections.unmodifiableMap( ram2oslc );
	}
	
	/**
	 * True for field and facet constants, which sit before the where separator in the enum.
	 */
	protected boolean isQueryTerms(QueryField qf) {
		if (qf.ordinal() < QueryField.WHERE_TERMS_SEPERATOR.ordinal()) 
			return true; 
		return false;
	}
	
	/**
	 * True only for constants strictly between the two separators, i.e. the SORT_BY_FIELD_*
	 * entries.
	 */
	private boolean isOrderByTerms(QueryField qf) {
		if ( qf.ordinal() < QueryField.ORDERBY_TERMS_SEPERATOR.ordinal() && 
			qf.ordinal() > QueryField.WHERE_TERMS_SEPERATOR.ordinal()) 
			return true;
		return false;
	}
	
	/**
	 * Returns null for any name that is not in QUERY_FIELDS_M.
	 */
	private QueryField getQueryFieldEnum(String value) {
		return QUERY_FIELDS_M.get(value);
	}
	private String getOSLCQueryField(String ramKey) {
		return RAM2OSLC_M.get(ramKey);
	}
	
	/**
	 * Reads the constants from the session and overwrites the shared public statics, so every
	 * builder changes them for all instances. The maps are rebuilt last because their keys are
	 * these freshly assigned values.
	 */
	RAMAssetQueryBuilder(RAMSession session, Constants constants) {
		super(session);
		
		Constants constants1 = getSession().getConstants();
		
		QUERY_FIELD_GUID = constants1.getQUERY_GUID();
		QUERY_FIELD_DATE = constants1.getQUERY_DATE();
		QUERY_FIELD_DBID = constants1.getQUERY_DBID();
		QUERY_FIELD_DESCRIPTION = constants1.getQUERY_DESCRIPTION();
		QUERY_FIELD_NAME = constants1.getQUERY_NAME();
		QUERY_FIELD_OWNER = constants1.getQUERY_OWNER();
		QUERY_FIELD_RATING = constants1.getQUERY_RATING();
		QUERY_FIELD_STATE = constants1.getQUERY_STATE();
		QUERY_FIELD_VERSION = constants1.getQUERY_VERSION();
		QUERY_ATTRIBUTE_NAME = constants1.getQUERY_ATTRIBUTE_NAME();
		QUERY_ATTRIBUTE_VALUE = constants1.getQUERY_ATTRIBUTE_VALUE();
		QUERY_FIELD_ATTRIBUTE = "attribute";
		
		SORT_BY_FIELD_COMMUNITY_NAME = constants1.getSORT_GROUP();
		SORT_BY_FIELD_LAST_MODIFIED = constants1.getSORT_LAST_MODIFIED();
		SORT_BY_FIELD_NAME = constants1.getSORT_NAME();
		SORT_BY_FIELD_GUID = constants1.getSORT_ID();
		SORT_BY_FIELD_RATING = constants1.getSORT_RATING();
		SORT_BY_FIELD_RELEVANCE = constants1.getSORT_RELEVANCE();
		SORT_BY_FIELD_STATE = constants1.getSORT_STATE();
		SORT_BY_FIELD_VERSION = constants1.getSORT_VERSION();
		
		_initialize_RAM2OSLC_QUERY_FIELDS();
	}

	/**
	 * <p>Create a new query builder associated with the given session.</p>
	 *  
	 * @param session
	 */
	public RAMAssetQueryBuilder(RAMSession session) {
		// Delegates to the package-level constructor with the session's own constants.
		this( session, session.getConstants() );
	}

	/**
	 * <p>Adds a search term to the query being built by this builder.</p>
	 *  
	 * @param queryText
	 */
	public void addQueryTextField(String queryText) {
		// Invalidating first makes the next getQueryString, getSearchTerms or getWhereTerms
		// rebuild from the updated lists.
		invalidateQuery();
		
		fFieldNames.add(QUERY_FIELD_TEXT);
		fFieldValues.add(queryText);
	}
	
	/**
	 * <p>Adds a named search term to the query being built by this builder.</p>
	 *  
	 * @param queryField
	 * @param value
	 */
	public void addQueryField( String queryField, String value ) { 
		invalidateQuery(); 
		fFieldNames.add( queryField );
		fFieldValues.add( value );
	}
	
	/**
	 * <p>Clears all free text field terms from this query.</p>
	 */
	public void clearQueryFields() {
		fFieldNames.clear();
		fFieldValues.clear();
		invalidateQuery();
	}
	
	/**
	 * <p>Clears all search filters from this query.</p>
	 */
	public void clearSearchFilters() {
		// Emptying the filter cache means the next getAllSearchFilters or getSearchFilter call
		// fetches the filters from the server again.
		fSearchFacetsByName.clear();
		fSelectedFilterItems.clear();
		// Dropping the buffer also removes every OSLC where clause built by
		// parseQueryCriteria4OSLCv1.
		fWhereTermsBuffer = null;
		invalidateQuery();
	}
	
	/**
	 * <p>Not supported by this builder; always returns null.</p>
	 * 
	 * @return String
	 */
	public String getRESTSearchTerms() { return null; }
	/**
	 * Combines the quoted text terms and the where clause. For example, text "foo" with the filter
	 * fState=Approved gives oslc_asset:state="Approved" and oslc_asset:searchTerms="foo", while
	 * text alone gives query=oslc_asset:searchTerms="foo".
	 */
	protected String getSearchTerms() {
		String paras = ""; 
		String searchTerms = null; 
		
		/* get search text */
		if (fSearchTerms == null) {
			// Called for its side effect: getQueryText fills fSearchTerms, but only when at least
			// one plain text field exists.
			getQueryText(); /* initialize the fSearchTerms */
		}
		if (fSearchTerms!=null && !fSearchTerms.isEmpty()) {
			searchTerms = new StringBuilder().append("oslc_asset:searchTerms").append("=").append(fSearchTerms).toString();
		}
		
		/* get where terms */
		String whereTerms = getWhereTerms();
		
		if (whereTerms!=null && !whereTerms.isEmpty() ) {
			if (searchTerms!=null && !searchTerms.isEmpty()) {
				paras = new StringBuilder().append(paras).append(whereTerms).append(" and ")
						.append(searchTerms).toString();
			}
		} else { /* where terms are empty */
			if (searchTerms!=null && !searchTerms.isEmpty()) {
				paras = new StringBuilder().append(paras).append("query=").append(searchTerms).toString();
			}
		}
		return paras;
	}
	
	/** <p>Returns the OSLC where terms built from the selected filters, or null if there are none.</p>
	 * 
	 */
	protected String getWhereTerms() {
		// Copies the buffer into the cache lazily; an empty result is reported as null so that
		// callers test only for null.
		if ( fWhereTerms == null ) {
			if ( fWhereTermsBuffer != null ) {
				fWhereTerms = fWhereTermsBuffer.toString(); 
			}
		}
		if (fWhereTerms!=null && !fWhereTerms.isEmpty())
			return fWhereTerms;
		else 
			return null;	
	}
	
	/**
	 * Rebuilt on every call from the current sort field and direction. For example, ascending by
	 * SORT_BY_FIELD_NAME gives "/sort=+dc:title".
	 */
	protected String getSortTerms() {
		String ramOrderBy = this.getSortByField(); 
		// A null or empty sort field skips the lookup. SORT_BY_FIELD_RELEVANCE is never put into
		// RAM2OSLC_M, so unless its value equals another key it produces null sort terms.
		String oslcOrderBy = (ramOrderBy==null || ramOrderBy.isEmpty()) ? null : getOSLCQueryField(ramOrderBy);
		if (oslcOrderBy==null)
			return null;
		else
		    return new StringBuilder("/sort=").append( (isSortAscending()?"+":"-") ).append(oslcOrderBy).toString();
	}
	
	/**
	 * private method to parse name-value terms in to OSLC query terms.  
	 * @param fieldK  name of the search filter
	 * @param fieldV  value of the search filter
	 */
	private void parseQueryCriteria4OSLCv1(String fieldK, String fieldV) {
		// Only names found in QUERY_FIELDS_M and placed before the where separator produce a
		// clause; anything else is just logged.
		QueryField field_enum = getQueryFieldEnum(fieldK); 
		if ( field_enum != null && isQueryTerms(field_enum) ) {
			String oslcProp = getOSLCQueryField(fieldK);
			String oslcSearchCriteria = new StringBuilder().
							append(oslcProp).
							append("=").
							append("\"").append(fieldV).append("\"").
							toString(); 
			// The first clause starts the buffer, and later ones are prefixed with " and ". For
			// example, fState then fType gives oslc_asset:state="Approved" and dc:type="Pattern".
			if (fWhereTermsBuffer!=null) {
				fWhereTermsBuffer.append(" and ");
			} else { 
				fWhereTermsBuffer = new StringBuffer(); 
			}
			fWhereTermsBuffer.append(oslcSearchCriteria);
		} else {
			// Unrecognized filter names still become facet selections through addSearchFilter;
			// they are only left out of the OSLC where clause.
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info(new StringBuilder().append("Search criteria: ").append(fieldK).append(": ").append(fieldV).append(
						"does not parsed as query terms for oslcv1 query.").
						toString());
			}
		}
		return; 
	}
	
	private String getQueryText() {
		if (fQueryText == null) {
			if (fFieldNames != null && fFieldValues != null) {
				// Build text query
				StringBuffer buffer = new StringBuffer();
				StringBuffer searchTermsBuffer = new StringBuffer();
				// Parentheses are added only when there are several terms, so a single term stays
				// bare.
				boolean moreThanOneField = fFieldNames.size() > 1;
				
				// With match-any the terms are joined by " || ", otherwise by " && ". For example,
				// text "foo" and name field "bar" with match-all give (foo) && (name:(bar)).
				for (int i = 0; i < fFieldNames.size(); ++i) {
					if (i > 0) {
						if ( isMatchAnyQueryField() ) {
							buffer.append(" || ");
						} else {
							buffer.append(" && ");
						}
					}
					String fieldName = (String) fFieldNames.get(i);
					String fieldValue = (String) fFieldValues.get( i );
					String newField = createQueryField(fieldName, fieldValue);
					
					// Plain text values are also collected, quoted and comma-separated, for the
					// OSLC search terms; for example, texts a and b give "a","b".
					if (QUERY_FIELD_TEXT.equals(fieldName)) {
						if (searchTermsBuffer.length() > 0) {
							searchTermsBuffer.append(",");
						}
						searchTermsBuffer.append(new StringBuilder().append('"').append(fieldValue).append('"').toString());
					} 
					if (moreThanOneField) {
						buffer.append("(");
					}
					buffer.append(newField);
					if (moreThanOneField) {
						buffer.append(")");
					}
				}
				
				// Without any plain text field, fSearchTerms is left unchanged.
				if (searchTermsBuffer.length() > 0) {
					fSearchTerms = searchTermsBuffer.toString();
				}
				
				return buffer.toString();
			} else {
				fSearchTerms = "";
				return "";
			}
		} else {
			return fQueryText;
		}
	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.client.RAMQueryBuilder#getQueryString()
	 */
	@Override
	public String getQueryString() {
		// Rebuilt only after invalidateQuery has cleared the cached string.
		if (fSearchString == null) {
			if (fFieldNames != null && fFieldValues != null) {
				// Build the search nodes list it will only ever contain one node but keeps the SearchNode
				// objects simple
				List textSearches = new ArrayList();
				List searchFilters = new ArrayList();
				
				String queryText = getQueryText();
				
				textSearches.add(queryText);

				// Build the search filters
				SearchFilterItem[] filters = this.getSelectedFilters();
				
				
				// Every selected item must be a RAMSearchFilterItem, because the cast is needed to
				// read its filter name.
				for (int i = 0; i < filters.length; ++i) {
					FacetSelectionSO facet = new FacetSelectionSO(
							((RAMSearchFilterItem) filters[i]).getFilterName(), filters[i].getItemName());
					searchFilters.add(facet);
				}
				
				// The node holds one text entry, the joined query text, and the same facet
				// selection list is passed for both filter arguments.
				SearchNode node = new SearchNode(textSearches, searchFilters, searchFilters, false, false, false);
				fSearchString = node.toString();
			} else {
				fSearchString = "";
			}
		}
		
		return fSearchString;
	}

	public SearchFilterItem[] getSelectedFilters() {
		// Returns a fresh array of the selected items in insertion order.
		return (SearchFilterItem[]) fSelectedFilterItems.toArray(new SearchFilterItem[fSearchFacetsByName.size()]);
	}

	/**
	 * Plain text values pass through unchanged; any other field is written as name:(value), for
	 * example version:(1.0).
	 */
	private String createQueryField(Object fieldName, Object feildValue) {
		StringBuffer newField = new StringBuffer();
		
		if (RAMQueryBuilder.QUERY_FIELD_TEXT.equals(fieldName)) {
			newField.append(feildValue);
		} 
		else {
			newField.append(fieldName);
			newField.append(":(");
			newField.append(feildValue);
			newField.append(")");
		}
		
		return newField.toString();
	}
	
	public String createQueryFieldText(String queryField, String value) {
		return createQueryField(queryField, value);
	}
	
	/**
	 * The first call fetches the filters from the server and caches them by name. Later calls
	 * return the cached filters in the map's iteration order rather than the server's order.
	 */
	public RAMSearchFilter[] getAllSearchFilters() throws RAMRuntimeException {
		if (fSearchFacetsByName.isEmpty()) {
			try {
				SearchFilter[] facets = fetchSearchFiltersFromTheServer();
				
				fSearchFacetsByName = new HashMap();
				
				RAMSearchFilter[] ret = new RAMSearchFilter[facets.length];
					
				for (int i = 0; i < facets.length; ++i) {
					ret[i] = new RAMSearchFilter( facets[i] );
					fSearchFacetsByName.put(ret[i].getName(), ret[i]);
				}
				
				return ret;
			} catch (Exception e) {
				// Any failure during the fetch, checked or not, is rethrown as a
				// RAMRuntimeException with the same message.
				throw new RAMRuntimeException(e.getLocalizedMessage(), e);
			}
		} else {
			// Use the cached set of filters
			Collection values = fSearchFacetsByName.values();
			RAMSearchFilter[] ret = new RAMSearchFilter[values.size()];
			
			ret = (RAMSearchFilter[]) values.toArray(ret);
			
			return ret;
		}	
	}

	private SearchFilter[] fetchSearchFiltersFromTheServer() throws RemoteException, InvalidQueryException, 
			RAMException, RAMServiceException {
		// Runs an empty search, with no query, zero counts and the session locale's language, only
		// to read the facet list from its result.
		SearchResult results = getSession().getRAMClient().getRAM1Webservice().search(null, null, false, null, 0, 0, 0, false, getSession().getLocale().getLanguage());
		
		return results.getFacets();
	}
	
	/**
	 * <p>Returns a search filter by its name.  This method returns null if there
	 * is no such filter.</p>
	 * 
	 * @param filterName
	 */
	public RAMSearchFilter getSearchFilter(String filterName) throws RAMRuntimeException {
		// May contact the server when the cache is empty; returns null when no cached filter has
		// that name.
		if (fSearchFacetsByName.isEmpty()) {
			try {
				SearchFilter[] facets = fetchSearchFiltersFromTheServer();
				
				fSearchFacetsByName = new HashMap();

				for (int i = 0; i < facets.length; ++i) {
					RAMSearchFilter filter = new RAMSearchFilter(facets[i]);
					fSearchFacetsByName.put(filter.getName(), filter);
				}
			} catch (Exception e) {
				throw new RAMRuntimeException(e.getLocalizedMessage(), e);
			}
		}
		
		return (RAMSearchFilter) fSearchFacetsByName.get(filterName);
	}
	
	
	protected void addSearchFilter(SearchFilterItem searchFilterItem) {

		// Duplicates are judged by the item's equals, so adding the same filter twice keeps a
		// single entry.
		if (!fSelectedFilterItems.contains(searchFilterItem))
			fSelectedFilterItems.add(searchFilterItem);
		
	}
	
	/**
	 * <p>Adds the named filter to this query.</p>
	 * 
	 * @param filterName
	 * @param filterItem
	 */
	public void addSearchFilter(String filterName, String filterItem) {

		// The converted value goes into the facet selection, while the where clause below is built
		// from the unconverted filterItem.
		String value;
		
		// Classifications and filters outside FACET_TITLE_KEY_MAP use the category value conversion
		if ("Classification".equals(filterName)
				|| !FacetConverter.FACET_TITLE_KEY_MAP.keySet().contains(filterName))
			value = FacetConverter.convertCategoryFacetValue(filterItem);
		else
			value = FacetConverter.convertFacetValue(filterItem);

		parseQueryCriteria4OSLCv1(filterName, filterItem);
		
		// Filter additions do not call invalidateQuery, so a getQueryString result that is already
		// cached does not show this item.
		addSearchFilter(new RAMSearchFilterItem(filterName, value));
	}
	
	
	
	/**
	 * Adds the named category to this query.
	 * The same category cannot be added twice.
	 * 
	 * @param categorySchema the category to be added
	 */
	public void addSearchFilter(CategorySchema categorySchema) {
		
		addSearchFilter("Classification", categorySchema.getName());
		
	}
	
	
	/**
	 * <p>Adds the category with the version from the categorization represented by the path input parameter
	 * to this query.</p>
	 * 
	 * @param category the category to be added as facet selection
	 * @param categorization the path of the category facet selection
	 */
	public void addSearchFilter(Category category, String categorization) {
		
		// The facet name comes from the category name; the category's schema is then added as a
		// Classification filter first.
		String categoryFacetName = FacetConverter.convertFacetName(category.getName());
		
		// The category must be a RAMCategory so that its schema can be read.
		addSearchFilter(((RAMCategory)category).getSchema());
		
		// Servers not compatible with VERSION_7511 take the categorization path split into
		// segments, with each segment added as its own filter; newer servers take the subcategory
		// id.
		if ( !getSession().getRAMClient().isServerVersionCompatible( AbstractRAMClient.ServerVersion.VERSION_7511 ) ) {
			
			if (categorization.contains("\\/")) {
				// An escaped slash is swapped for a marker so that the tokenizer does not split on
				// it; it is restored after tokenizing. For example, A/B\/C gives the two segments
				// A and B/C.
				categorization = categorization.replaceAll("\\\\/", "*RAM INTERNAL FORWARD SLASH MARKER*"); //$NON-NLS-1$ $NON-NLS-2$
			}
			
			StringTokenizer pathToker = new StringTokenizer(categorization, "/"); //$NON-NLS-1$
			
			while (pathToker.hasMoreTokens()) {
				
				String singleCategorization = pathToker.nextToken();
				// An escaped backslash inside a segment is reduced to one backslash.
				if (singleCategorization.contains("\\\\")) {
					singleCategorization = singleCategorization.replace("\\\\", "\\"); //$NON-NLS-1$ $NON-NLS-2$
				}
				if (singleCategorization.contains("*RAM INTERNAL FORWARD SLASH MARKER*")) { //$NON-NLS-1$ 
					singleCategorization = singleCategorization.replace("*RAM INTERNAL FORWARD SLASH MARKER*", "/"); //$NON-NLS-1$ $NON-NLS-2$
				}
						
				addSearchFilter(categoryFacetName, singleCategorization);
				
			}
			
		} else {
			
			// The categorization must name a subcategory of this category, because its id becomes
			// the filter value.
			SubCategory subcategory = category.getSubCategory(categorization);
			addSearchFilter(categoryFacetName, subcategory.getId());
			
		}
		
	}
	
	/**
	 * <p>Adds the named state to this query.</p>
	 * 
	 * @param state
	 */
	public void addSearchFilter(State state) {
		
		addSearchFilter("fState", state.getName());
		
	}
	
	/**
	 * <p>Adds the named asset type to this query.</p>
	 * 
	 * @param assetType
	 */
	public void addSearchFilter(AssetType assetType) {
		
		addSearchFilter("fType", assetType.getName());
		
	}
	
	/**
	 * <p>Adds the named community to this query.</p>
	 * 
	 * @param community
	 */
	public void addSearchFilter(CommunityInformation community) {
		
		addSearchFilter("fGroup", community.getName());
		
	}
	
	/**
	 * <p>Adds the named tag to this query.</p>
	 * 
	 * @param tag
	 */
	public void addSearchFilter(AssetTag tag) {
		
		addSearchFilter("fTag", tag.getTag());
		
	}
	
	/**
	 * <p>Adds the named rating to this query.</p>
	 * 
	 * @param rating
	 */
	public void addSearchFilter(AssetRating rating) {
		
		addSearchFilter("fRate", String.valueOf(rating.getRating()));
		
	}

	/**
	 * <p>Adds the named subcategory to this query.</p>
	 * 
	 * @param subcategory
	 */
	public void addSearchFilter(SubCategory subcategory) {
		
		// The subcategory must be a RAMSubCategory; it is added through its parent category using
		// its own categorization path.
		addSearchFilter(((RAMSubCategory)subcategory).getCategory(), subcategory.getCategorization());
		
	}

	@Override
	protected void invalidateQuery() {
        // fWhereTermsBuffer is kept, so where terms survive changes to the query fields and are
        // copied again by the next getWhereTerms.
        fSearchString = null;
        fQueryText     = null;
        fSearchTerms   = null;
        fWhereTerms    = null;
     }

	@Override
	public String toString() {
		return getQueryString();
	}
	
	
	/* -----------------------------------------------------------------------
	 *  for AssetQueryParser, and OSLC asset discovery implementation
	 * -----------------------------------------------------------------------
	 */
	public Map<String, String> toAssetQuery()
	{
		// Always throws, so callers must use toAssetQueryString or getQueryProperties instead.
		throw new RAMRuntimeException("#{RAMAssetQueryBuilder#toAssetQuery()} is NOT implemeted.");
	}

	public String toAssetQueryString() {
		// the server reads a search node wrapped as ramSearch:( ... ), URL-encoded within
		return "ramSearch:(" + com.ibm.ram.common.util.RAMURLEncoder.encode(getQueryString()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Map<String, Object> getQueryProperties() {
		Map map = new HashMap();
		// Paging and search mode come from the base builder's settings, stored under the three
		// keys the asset query reads.
		map.put("ramSearchMode", getSearchModes());
		map.put("pageSize", getMaxResults());
		map.put("startIndex", getResultsStartIndex());
		return map;
	}
	

}
