/*
 * Answers asset search requests: doGet delegates to doSearch, which first reads the request path
 * after its "search" segment. A "database" path returns, to repository admins only, the version
 * strings of one asset as JSON. Any other path builds a QueryBuilder from the query text, parsed
 * as a facet expression when it starts with "ramSearch:(" and used as plain text otherwise. The
 * search results, facets and tags are converted into a SearchResult, and updateContext sets the
 * cache validators before any relationships are resolved. The result is then wrapped in an Atom
 * feed for WML, XHTML and XML output, or set directly for any other format.
 */
package com.ibm.ram.repository.rest;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.SearchFilter;
import com.ibm.ram.internal.jaxb.SearchFilterItem;
import com.ibm.ram.internal.jaxb.SearchResult;
import com.ibm.ram.internal.jaxb.SearchResultEntry;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.ObjectFactory;
import com.ibm.ram.internal.jaxb.atom.TextType;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.NotModifiedException;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

/**
 * A service used to process of find/search calls.
 *
 */
public class RestAssetSearchService extends AbstractRestService {
	
	protected static Logger LOGGER = Logger.getLogger(RestAssetSearchService.class);
		
	/**
	 * @param context - the context of the request
	 * @param request - the original request instance.
	 */
	public RestAssetSearchService(RestContext context, Request request) {
		super(context, request);
	}

	/**
	 * @see com.ibm.ram.internal.rest.AbstractRestService#doGet()
	 */
	public Response doGet() throws RAMRestException {
		
		// Entitlement and REST exceptions pass through unchanged, and any other failure is wrapped
		// with its localized message as the text.
		try {
			return doSearch();
			
		} catch (RAMEntitlementException e) {
			throw e; 
		} catch (RAMRestException e) {
			throw e; 
		} catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Derives cache validators from the entries' last-modified dates. The ETag comes from an
	 * order-sensitive hash of each date's full timestamp in milliseconds, and entries with no date
	 * add nothing. An empty list still gets an ETag, built from 0.
	 */
	private void updateContext(Response response, List<SearchResultEntry> entries) throws URISyntaxException{
		long counter = 0;
		Long latest = null;
		for(int i = 0; i < entries.size(); i++){
			XMLGregorianCalendar c = entries.get(i).getAsset().getLastModified();
			if (c != null) {
				long time = c.toGregorianCalendar().getTimeInMillis();
				// Example: dates of 1000 ms and then 2000 ms give 31*0+1000 = 1000, then
				// 31*1000+2000 = 33000. The reverse order gives 31*2000+1000 = 63000, so
				// reordering the results changes the ETag. Large sums wrap around silently as long
				// arithmetic.
				counter = 31 * counter + time;
				// Keeps the latest date, ignoring null dates.
				if(latest == null || latest.longValue() < time){
					latest = Long.valueOf(time);
				}
			}
		}
		response.setEtag(getEtag(counter));		
		if(latest != null){
			response.setLastModified(latest.longValue());
		}	
	}
	
	/**
	 * Returns the version of every asset the repository reports for guid, in the order they are
	 * returned, or an empty array when there are none. The admin check runs first and turns a
	 * missing entitlement into a 401. Any failure while reading the repository is rethrown with a
	 * fixed message.
	 */
	private String[] searchDB4Versions(String guid) throws RAMRestException{		
		IUser iUser = RestUtils.getIUser(getContext().getUser());
		try {
			iUser.assertEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(),Entitlement.ADMIN_LITERAL);
		} catch (RAMEntitlementException e) {
			String msg = new StringBuilder("UserID: ").append(iUser.getLoginid())
				.append("is not Repository Admin, only repository admin can perform database asset versions search.").toString();
			LOGGER.warn(msg,e);
			throw new RAMRestException(HttpServletResponse.SC_UNAUTHORIZED,msg,e);			
		}
		
		IRepositoryAccess repositoryAcces = IRepositoryAccess.FACTORY.getInstance();
		RAMDataRoot dataroot = null;
		ArrayList<String> versions = new ArrayList<String>();
		try {
			dataroot = repositoryAcces.getAssetVersions(guid);
			if(dataroot.getAssets().isEmpty()==false){
				List<Asset_sdo> assets = dataroot.getAssets();
				for(Asset_sdo asset:assets){
					versions.add(asset.getVersion());					
				}				
			}			
		} catch (Exception e) {
			throw new RAMRestException("Error happens during database processing for asset versions.",e);
		} 
		
		return versions.toArray(new String[0]);
	}
	
	
	
	private Response doSearch() throws RAMRestException {
		Response response = new Response(getContext());
				
		String baseURI = this.getContext().getBaseURI().toString();
		URI relativeURI = null;
		StringTokenizer tokenizer = null;
		try {
			// If the URI cannot be parsed, the error is only logged and tokenizer stays null. The
			// database branch is then skipped, and a normal search runs.
			relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(new StringBuilder("Request URI in internal asset search service: ").append(relativeURI).toString());
			}
			tokenizer = new StringTokenizer(relativeURI.toString(),"/");
			String token;
			// Consumes tokens up to and including "search". If no such segment exists, the
			// tokenizer ends empty and the database branch is skipped. Example:
			// "internal/search/database/x/abc" leaves "database", "x" and "abc" to be read.
			while (tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();
				if ("search".equals(token)) break;
			}
		} catch (URISyntaxException e) {
			LOGGER.error("error in parsing reuest URI", e);
		}		
		if(tokenizer != null && tokenizer.hasMoreTokens()){
			// The token after "search" is consumed even when it is not "database", but nothing
			// later reads the tokenizer.
			if("database".equals(tokenizer.nextToken())){
				// the segment following "database" is skipped
				if(tokenizer.hasMoreTokens()){
					tokenizer.nextToken();
				}
				if(tokenizer.hasMoreTokens()){
					String guid = tokenizer.nextToken();
					response.setValue(searchDB4Versions(guid));
					response.setSerializationFormat(RestContext.SerializationFormat.JSON);
					return response;
				} else{
					// This is not a RAMRestException, so doGet wraps it into one.
					throw new IllegalArgumentException("Query request does not contain GUID, Request with URI /internal/search/database/{guid}");	
				}				
			}
		}
		
		try{

			String query = this.getQueryParam();
			// Assets load with minimum properties unless a "properties" parameter names the ones
			// wanted.
			AssetPropOptions loadOps = AssetPropOptions.MINIMUM;  		  
			String selectiveProperties = getParameterValue("properties");
			if (selectiveProperties != null) {
				loadOps = new AssetPropOptions(selectiveProperties);
			}

			// A missing query is searched as an empty plain-text query.
			if (query == null) query = "";

			IUser iUser = RestUtils.getIUser(getContext().getUser());
			QueryBuilder qb = new QueryBuilder(iUser);
			// Facet match counts are requested so that sr.getFacets() can be turned into filters
			// with counts below.
			qb.setCalculateFacetMatches(true);

			// A facet expression is parsed with the default facet mappings into facet selections,
			// search-scope flags and text queries. Each text query is added as its own BasicQuery.
			if (query != null && query.startsWith("ramSearch:(")) {
		
				IFacetMappingsSet facetMappingsSet = AssetManager.getInstance().getFacetMappingsSet();
				FacetMappings mappings = facetMappingsSet.getMappings();
				SearchNode sn = new SearchNode(query, mappings);
				qb.setFacetSelections(sn.getFacetSelections());
				qb.setSearchArtifacts(sn.isSearchArtifacts());
				qb.setSearchShadowAssets(sn.isSearchShadowAssets());
				qb.setSearchForums(sn.isSearchForums());
				for (String snQuery : sn.getTextQueries()) {
					qb.addQuery(new BasicQuery(snQuery));
				}

			} else {				
				// Plain-text queries always include shadow assets. With a facet expression, the
				// parsed flag decides this instead.
				qb.setSearchShadowAssets(true);
				qb.addQuery(new BasicQuery(query));
			}

			SearchResults sr = AssetManager.getInstance().searchAssets(qb);
			List<AbstractSearchAsset> assets = sr.getAssetList();
			// The title is used only when an Atom feed is built, and it embeds the query text as
			// given.
			String title = iUser.getName()+"\'s Search Result [q="+query+"]"; 

			// calculate faceted search results
			SearchResult result = new SearchResult();
			// Entries keep the order of the search results, each with its relevance converted to
			// BigInteger.
			for(int i = 0; i < assets.size(); i++){
				SearchResultEntry entry = new SearchResultEntry();
				AbstractSearchAsset info = assets.get(i);				
				entry.setRelevance(BigInteger.valueOf(info.getRelevance()));
				entry.setAsset(RestUtils.getAsset(assets.get(i), iUser, loadOps, baseURI));
				result.getAssetEntry().add(entry);
			}
			// Validators are computed before relationships, facets and tags are built. A request
			// that isCachedResponse judges unchanged therefore stops here with
			// NotModifiedException.
			updateContext(response, result.getAssetEntry());
			if(isCachedResponse(getRequest(), response)){
				throw new NotModifiedException("No assets were modified");
			}

			// Relationships are populated on each converted asset only when the request asks for
			// them.
			if (isResolveRelationships()) {			
				for(SearchResultEntry sre : result.getAssetEntry()) {
					Asset a = sre.getAsset();
					RestUtils.populateRelationships(a, getContext().getUser());
				}
			}

			List fList = sr.getFacets();
			
			IFacetMappingsSet facetMappingSet = AssetManager.getInstance().getFacetMappingsSet();
			// Facet and tag display names use the mappings for the session's locale, while the
			// query parsing above used getMappings() without a locale.
			FacetMappings fm = facetMappingSet.getMappings(SessionHandler.getSessionHandler().getLocale().toString());
			
			for(Iterator iterator = fList.iterator(); iterator.hasNext();){
				Facet f = (Facet)iterator.next();
				SearchFilter filter = new SearchFilter();		
				filter.setName(f.getFacetName());
				filter.setDisplayName(fm.getMapping(f.getFacetName(), f.getFacetName()));
				

				for(Iterator iterator2 = f.getItems().iterator(); iterator2.hasNext();){
					FacetItem fi = (FacetItem)iterator2.next();
					SearchFilterItem item = new SearchFilterItem();
					item.setName(fi.getItemName());
					item.setCount(fi.getCount());
					item.setDisplayName(fm.getMapping(f.getFacetName(), item.getName()));
					filter.getItem().add(item);			
				}					
				result.getFacet().add(filter);			
			}

			Facet tags = sr.getTags();
			// Tags are optional, and each tag's display name is looked up under that tag item's
			// own facet name.
			if(tags != null && tags.getItems() != null){			
				for(Iterator iterator = tags.getItems().iterator(); iterator.hasNext();){
					FacetItem t = (FacetItem)iterator.next();
					SearchFilterItem fi = new SearchFilterItem();
					fi.setName(t.getItemName());
					fi.setCount(t.getCount());		
					fi.setDisplayName(fm.getMapping(t.getFacetName(), t.getItemName()));
					result.getTag().add(fi);
				}
			}
			// Count and offset come from the search results, not from the size of the entry list.
			result.setCount(BigInteger.valueOf(sr.getAssetCount()));
			result.setOffset(BigInteger.valueOf(sr.getOffset()));
			if (response.getSerializationFormat() == RestContext.SerializationFormat.WML) {	   			
				FeedType feed = JAXButil.createAtomFeed(result, title,
						new StringBuilder().append(this.getRequest().getRequestURI()).append("?").append("q").append("=").append(query).toString(), Calendar.getInstance(), baseURI,RestContext.SerializationFormat.WML);					
				TextType tt = new TextType();
				tt.getContent().add(query);
				feed.setSubtitle(tt);
				response.setXslStyleSheet("mobile/feed.xsl");
	  			JAXBElement<FeedType> fe;
	  			// A failure creating the feed element is only logged, and the response is then
	  			// returned without a value.
	  			try {
	  				fe = new ObjectFactory().createFeed(feed);
					response.setValue(fe);		  	
				} catch (Throwable e) {
					this.logger.error(e);
				}
			} else if (response.getSerializationFormat() == RestContext.SerializationFormat.XHTML) {				
				FeedType feed = JAXButil.createAtomFeed(result, title,
						new StringBuilder().append(this.getRequest().getRequestURI()).append("?").append("q").append("=").append(query).toString(), Calendar.getInstance(), baseURI,RestContext.SerializationFormat.XHTML);					
				TextType tt = new TextType();
				tt.getContent().add(query);
				feed.setSubtitle(tt);
				response.setXslStyleSheet("mobile/feed.xsl");
	  			JAXBElement<FeedType> fe;
	  			try {
	  				fe = new ObjectFactory().createFeed(feed);
					response.setValue(fe);		  	
				} catch (Throwable e) {
					this.logger.error(e);
				}
			} else if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {  
				// The format is switched before the feed is built, so both the feed and the
				// response use ATOM.
				response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
				FeedType feed = JAXButil.createAtomFeed(result, title,
						new StringBuilder().append(this.getRequest().getRequestURI()).append("?").append("q").append("=").append(query).toString(), Calendar.getInstance(), baseURI,RestContext.SerializationFormat.ATOM);					
	  			JAXBElement<FeedType> fe;
	  			try {
	  				fe = new ObjectFactory().createFeed(feed);
					response.setValue(fe);		  	
				} catch (Throwable e) {
					this.logger.error(e);
				}		
			} else {
				response.setValue(result);
			}
		}catch (RAMRestException e) {
			throw e;
		} catch(RAMEntitlementException e) {
			throw e;
		} catch (Exception e) {
			logger.error(e);
			throw new RAMRestException(e);
		}
  		
		return response;
  		
	}
	
}
