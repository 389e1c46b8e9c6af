/*
 * Serves communities over REST: with an identifier after "communities" in the path it returns that
 * community, and without one it searches communities and returns a list or an Atom feed. parseId
 * sets fId, fetchCommunity turns fId into a Community bean, and storeCommunities shapes search
 * results by serialization format. HTML requests never get data; they receive a redirect to a UI
 * page, chosen for a single community by whether the user holds the ADMIN entitlement on it.
 * Subclasses reuse parseId and the fId and fCommunity fields.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.client.util.StringUtils;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

public class RestCommunitesService extends AbstractRestService
{
	protected static Logger LOGGER = Logger.getLogger(RestCommunitesService.class);
	  /**
	   * Returned by getSupportedMediaTypes as the media types this service accepts for
	   * negotiation.
	   */
	  public static final String[] SUPPORTED_MEDIA_TYPES = new String[] { "text/html", "application/json", "application/xml", "text/xml", "application/rdf+xml" };
	/**
	 * Community identifier taken from the URL; fetchCommunity parses it as an int, so a
	 * non-numeric value fails there.
	 */
	protected String fId;
	protected Community fCommunity;

	
	public RestCommunitesService(RestContext restContext, Request request)
	{
		super(restContext, request);
	}
	
	@Override
	public Response doGet() throws RAMRestException
	{

		try
		{
			Response response = new Response(getContext());
			parseId(response);
			// A non-null fId means a single community was addressed; otherwise the request is a
			// search.
			if(fId != null){		
				
				fetchCommunity(response);
				
				if(fCommunity == null){
					throw new ResourceNotFoundException("Community " + fId + " not found");
				}
				
				//Check if html response
				if(RestContext.SerializationFormat.HTML.equals(response.getSerializationFormat())){
					// Looks up the current user through the security manager to decide which page
					// the redirect targets.
					boolean isAdmin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(this.getContext().getUser().getIdentifier()).isEntitled(fCommunity, Entitlement.ADMIN_LITERAL);
					
					StringBuilder urlBuilder = new StringBuilder();
					if(isAdmin){
						urlBuilder.append("/admin/group/users.faces?gid="); //administrator is being redirected to community admin panel
					}else{
						urlBuilder.append("/community/overview.faces?gid=");
					}
					urlBuilder.append(fId);
					response.setValue(urlBuilder.toString());
					response.setSerializationFormat(RestContext.SerializationFormat.REDIRECT);
					return response;
				}
				if(response.getSerializationFormat() == RestContext.SerializationFormat.JSON){
					response.setValue(fCommunity);
					return response;
				}else if(response.getSerializationFormat() == RestContext.SerializationFormat.RDF){		
					response.setValue(fCommunity);
					RestUtils.handleRDFResponse(response, getRequest());
				}else{
					// XML and any remaining formats get the community wrapped in its JAXB element.
					response.setValue(new ObjectFactory().createCommunity(fCommunity));
					return response;
				}
			}else{

				if(!(RestContext.SerializationFormat.HTML.equals(response.getSerializationFormat()))){
										
					String countRequestedString = getParameterValue("count");
					String offsetRequestedString = getParameterValue("offset");
					// -1 is kept when a parameter is absent or not an integer, because parse
					// failures are swallowed; for example "count=abc" leaves countRequested at -1.
					int offsetRequested = -1;
					int countRequested = -1;
					if(!StringUtils.isBlank(countRequestedString)){
						try{
							countRequested = Integer.parseInt(countRequestedString);
						}catch(Exception e){
							
						}
					}
					if(!StringUtils.isBlank(offsetRequestedString)){
						try{
							offsetRequested = Integer.parseInt(offsetRequestedString);
						}catch(Exception e){
							
						}
					}
				
					//first lets look for any query that has been specified
					String queryParam = getQueryParam();
					List<String> textQueries = new ArrayList<String>();
					if (!UtilitiesCommon.isEmptyString(queryParam)) {
						// An empty or missing query adds no text query, and the search is then
						// told that no text query applies.
						textQueries.add(queryParam);
					}

					
					IUser iUser = RestUtils.getIUser(getContext().getUser());
					CommunityAssetManager communityAssetManager = CommunityAssetManager.getInstance();
					// Sorts by the default asset sort ascending, passing the offset and count as
					// parsed, including -1 for unset values.
					SearchResults searchResults = communityAssetManager.searchCommunities(iUser, textQueries, Collections.EMPTY_LIST, AssetManager.DEFAULT_SORT, "asc", offsetRequested, countRequested, !UtilitiesCommon.isEmptyString(queryParam), false);
					List<AbstractSearchAsset> resultList = searchResults.getAssetList();
					Community[] comArray = new Community[resultList.size()];
					for (int i = 0; i < resultList.size(); i++) {
						AbstractSearchAsset result = resultList.get(i);
						// Converts each search hit into a Community bean with links built from the
						// base URI.
						Community community = RestUtils.getCommunity(result, getContext().getBaseURI().toString());
						comArray[i] = community;
					}
				
					storeCommunities(response, comArray, offsetRequested);
				
				}else{
					//If its HTML, the only representation thats needed is for the UI.  So any request that uses
					//HTML will automatically get redirected to the community browsing UI Page.
					StringBuilder urlBuilder = new StringBuilder();
					urlBuilder.append("/communities/index.faces");
					if(!UtilitiesCommon.isEmptyString(getQueryParam())){
						urlBuilder.append("?txt=");
						// The query text is appended to the redirect URL exactly as received.
						urlBuilder.append(getQueryParam());
					}
					
					response.setValue(urlBuilder.toString());
					response.setSerializationFormat(RestContext.SerializationFormat.REDIRECT);
				}
			}
			return response;
		}catch(RAMEntitlementException e){
			throw e;
		}catch(RAMRestException e){
			throw e;
		}catch(IRepositoryAccess.ResourceGroupNotFoundException e){
			throw new ResourceNotFoundException(e.getMessage());
		}catch(Exception e){
			// All other failures, including NumberFormatException from a non-numeric fId, become
			// RAMRestException with the original message.
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}
	
	
	/**
	 * XML and ATOM both produce an Atom feed and switch the response to ATOM; any other format
	 * gets the bare Community array.
	 */
	private void storeCommunities(Response response, Community[] communities, int offsetRequested)
			throws JAXBException, IOException, UnsupportedEncodingException {
		if(response.getSerializationFormat() == RestContext.SerializationFormat.XML || response.getSerializationFormat() == RestContext.SerializationFormat.ATOM){
			response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
			EntryType[] aEntries = new EntryType[communities.length];
			String baseURI = getContext().getBaseURI().toString();
			int entryIndex = -1;
			for(Community community: communities) {
				entryIndex++;
				aEntries[entryIndex] = JAXButil.createAtomEntry(community, baseURI);
			}
			XMLGregorianCalendar feedUpdated = null;
			// feedUpdated was just set to null, so the feed's updated time is always the current
			// time.
			if(feedUpdated == null)
			{
				feedUpdated = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());
			}
			
			String requestURI = null;
			try {
				requestURI = getRequest().getRequestURI().toString();
			} catch(URISyntaxException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
			
			Map<QName, String> attributes = new HashMap<QName, String>();
			if(communities!=null){
				// The count attribute records how many communities this page holds, not the total
				// number of matches.
				attributes.put(new QName("count"), String.valueOf(communities.length));
			}
			
			// The offset attribute is written only for a non-negative offset, so the -1 default
			// leaves it out.
			if(offsetRequested>-1){
				attributes.put(new QName("offset"), String.valueOf(offsetRequested));
			}
			
			FeedType ft = JAXButil.createAtomFeed(aEntries, "Communities", requestURI, baseURI, feedUpdated, Collections.EMPTY_LIST, attributes);
			JAXBElement<FeedType> feed = new com.ibm.ram.internal.jaxb.atom.ObjectFactory().createFeed(ft);
			response.setValue(feed);
			
		}else{
			response.setValue(communities);
		}
	}

	protected String getCommunityId()
	{
		return fId;
	}
	
	protected void setCommunityId(String identifier)
	{
		fId= identifier;
	}
	
	protected Community getCommunity()
	{
		return fCommunity;
	}

	protected void setCommunity(Community category)
	{
		fCommunity = category;
	}

	protected void fetchCommunity(Response response) throws IRepositoryAccess.ResourceGroupNotFoundException{
		CommunityAssetManager cam = CommunityAssetManager.getInstance();
		IUser user = RestUtils.getIUser(getContext().getUser());
		// Throws ResourceGroupNotFoundException when the repository has no community with this id,
		// which doGet maps to not found.
		ResourceGroup community = cam.getCommunity(user, Integer.parseInt(fId));
		fCommunity = RestUtils.getCommunity(community, getContext().getBaseURI().toString());		
	}
	
	
	protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException, RAMRestException
	{
		//Lets take off the base URI portion of the request to get the identifiers.
		URI relativeURI = getRelatveURI(getContext().getBaseURI(),getRequest().getRequestURI());
		// A local tokenizer is used here, so this parsing leaves no tokenizer state on the
		// service.
		StringTokenizer fTokenizer = new StringTokenizer(relativeURI.toString(), "/");
		
		//Find the community portion of the request.
		while(fTokenizer.hasMoreTokens()){
			String token = parseLeafURLPart(response, fTokenizer.nextToken());
			if("communities".equalsIgnoreCase(token)){
				break;
			}
		}
		
		//Found the community part, look for any token that might follow which is the
		//community ID.
		if(fTokenizer.hasMoreTokens()){
			String token = fTokenizer.nextToken();
			fId = parseLeafURLPart(response, token);
		}
		
	}
	
	@Override
	public String[] getSupportedMediaTypes()
	{
	    return RestCommunitesService.SUPPORTED_MEDIA_TYPES;
	}
	
}
