/*
 * Maps an incoming REST request path to a new service object that will handle it. The path is
 * split on "/", and each segment is passed through normalizeToken, which strips a format suffix
 * and records the matching serialization format on the shared RestContext. The first segment that
 * RestUrls accepts as a REST prefix picks a family: root services, service contribution, access
 * token, OSLC (with a version worked out from the request headers), tracked resource set, access
 * control or access context list. The segments after it then walk a fixed tree of names down to
 * one concrete service, built with the same context and request. A path that matches nothing, or
 * any exception, yields null.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.client.util.StringUtils;
import com.ibm.ram.internal.common.util.AcceptHeader;
import com.ibm.ram.internal.common.util.MediaType;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.RestUrls;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.OSLCVersion;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestDispatcher;
import com.ibm.ram.internal.rest.RestService;
import com.ibm.ram.repository.rest.oslc.v2.RestOSLCShapesService;
import com.ibm.ram.repository.rest.oslc.v2.RestOSLCSimpleQueryService;
import com.ibm.ram.repository.rest.trs.AccessContextListService;
import com.ibm.ram.repository.rest.trs.ResourceAccessControlService;
import com.ibm.ram.repository.rest.trs.TrackedResourceSetBaseService;
import com.ibm.ram.repository.rest.trs.TrackedResourceSetChangeLogService;
import com.ibm.ram.repository.rest.trs.TrackedResourceSetService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * extends RestDispatcher, overrides the method getRestService().
 */
public class RepositoryRestDispatcher extends RestDispatcher {

    /* Internal logger */
    protected static Logger LOGGER = Logger.getLogger( RepositoryRestDispatcher.class );
    
	/**
	 * Builds a default context: the base URI comes from RestUtils.getServerBaseURL, the locale is
	 * the JVM default and the starting format is XML. If that URL cannot be parsed, the error is
	 * logged and the context is still installed, only without a base URI.
	 */
	public RepositoryRestDispatcher() {
		super();
		RestContext context = new RestContext();
		try {
			context.setBaseURI(new URI( RestUtils.getServerBaseURL() ));
		} catch (URISyntaxException e) {
		    LOGGER.error(e.getLocalizedMessage(), e); 
		}
		context.setLocale(Locale.getDefault());
		context.setSerializationFormat(RestContext.SerializationFormat.XML);
		setContext(context);
	}

    /**
     * The caller's context is handed straight to RestDispatcher. The base URI, locale and format
     * defaults of the no-argument constructor are not applied here.
     */
    public RepositoryRestDispatcher(RestContext context) {
		super(context);
	}


	/**
	 * The method decides which rest service (XXXService) to instantiate and return.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public RestService getRestService(Link link, Class respondingClass) 
	{
	    // Wraps the link and responding class in a Request bound to this dispatcher's context and
	    // sends it through the Request overload, so both entry points share one routing path and
	    // may both return null.
	    return getRestService( new Request( getContext(), link, respondingClass ) );
	}
	
	/**
	 * Returns a new service for the first route the path segments match, or null. All checks
	 * consume one tokenizer left to right, so each nested check sees only the segments earlier
	 * checks left behind. Before a service is built, two things are written to the shared context:
	 * the format from any suffix on a normalized segment, and the OSLC version, which is null for
	 * non-OSLC paths.
	 */
	public AbstractRestService getRestService(Request request) 
	{
	    try
	    {
    		URI requestURL = request.getRequestURI();
    		String requestPath = requestURL.getPath();
    		
    		// StringTokenizer treats runs of "/" as one delimiter, so "/a//b/" yields just the
    		// tokens a and b, with no empty segments.
    		StringTokenizer tokenizer = new StringTokenizer( requestPath, "/" );
    		String token; 
    		
    		boolean trackedResourceSetRequest = false;
    		boolean resourceAccessControlRequest = false; 
    		boolean accessContextListRequest = false;
    		
    		// Header names are looked up below in lower case, so this map must hold lower-cased
    		// keys; a mixed-case key would not be found.
    		Map<String, String> headersMap = request.getHeadersMap();
    		// Stays null unless the request is an OSLC request
    		OSLCVersion oslcVersion = null;
    		
    		// look for the pertinent "landmark" tokens in the URL to determine the service
    		while ( tokenizer.hasMoreTokens() ) {
    			// Every segment is normalized before the prefix test, so a format suffix on a
    			// segment that is then skipped still changes the context's serialization format.
    			token = normalizeToken( tokenizer.nextToken() );
    			
    			// Leading segments that are not a REST prefix are passed over until the first one
    			// that is.
    			if ( !RestUrls.isRestPrefix( token ) ) {
    				continue;
    			}
    			
    			// no need for the rest of segments if it has:
    			//  - rootservices segment
    			//  - scr segment
    			
    			if ( "rootservices".equalsIgnoreCase( token ) ) {
    				// This and the scr case return before the OSLC version is written, so the
    				// context keeps whatever version an earlier call stored.
    				return new RestRootServicesService( getContext(), request );
    			}

    			if ( "scr".equalsIgnoreCase( token ) ) {
    				return new ServiceContributionResourceService( getContext(), request );
    			}
    			
				if ( "oslc".equalsIgnoreCase( token ) ) 
				{
				    String oslcVersionRequested = null;
				    // Version 1 stays the result when neither header points to version 2.
				    oslcVersion = OSLCVersion.OSLC_VERSION_1;
				    
				    // Without the OSLC-Core-Version header, fall back to the Accept header; default is 1.0
				    if (headersMap.containsKey("OSLC-Core-Version".toLowerCase())){        		    
        		    	// Any value present other than the version-1 string, including an unknown
        		    	// one, selects version 2.
        		    	oslcVersionRequested = headersMap.get("OSLC-Core-Version".toLowerCase());
        		    	
        		    	if (OSLCVersion.OSLC_VERSION_1.getVersionString().equals(oslcVersionRequested)) {
        		    		oslcVersion = OSLCVersion.OSLC_VERSION_1;
        		    	} else if (OSLCVersion.OSLC_VERSION_2.getVersionString().equals(oslcVersionRequested)) {
        		    		oslcVersion = OSLCVersion.OSLC_VERSION_2;
        		    	} else {
        		    		oslcVersion = OSLCVersion.OSLC_VERSION_2;
        		    	}        				
    				} else {
        		    	// The Accept header is consulted only when no OSLC-Core-Version header is
        		    	// present.
        		    	String acceptHeaderValue = headersMap.get("Accept".toLowerCase());
        		    	
        		    	if (!StringUtils.isBlank(acceptHeaderValue)) {
        		        	AcceptHeader acceptHeader = new AcceptHeader( acceptHeaderValue );
        		    		// The two media types are matched separately, and either one being
        		    		// acceptable is enough to select version 2.
        		    		MediaType bestMatch = acceptHeader.getBestMatch( new MediaType[]{ MediaType.RDF_XML });
        		    		MediaType bestMatchOSLCCompact = acceptHeader.getBestMatch( new MediaType[]{ MediaType.OSLC_COMPACT });

        		    		// If the RDF or OSLC compact media types are accepted, assume OSLC 2.0
        		    		if (bestMatch != null || bestMatchOSLCCompact != null) {
        		    			oslcVersion = OSLCVersion.OSLC_VERSION_2;
        		    		}
        		    	}				    	
				    }
				} else if ( JAXBLinksUtil.getTRSURL().equalsIgnoreCase( token ) ) {
					// The three flags are only recorded here; their services are chosen after the
					// loop, once the OSLC version has been stored.
					trackedResourceSetRequest = true;
				} else if ( JAXBLinksUtil.getAccessControlURL().equalsIgnoreCase( token ) ) {
					resourceAccessControlRequest = true;
				} else if ( JAXBLinksUtil.getAccessContextListURL().equalsIgnoreCase( token ) ) {
					accessContextListRequest = true;
				} else if ( "accessToken".equalsIgnoreCase( token ) ) {
					// Like rootservices, accessToken returns at once and leaves the context's OSLC
					// version untouched.
					return new RestAccessTokenService( getContext(), request );
				}
				
				// The loop stops at the first REST prefix segment, whether or not it matched a
				// known name, so routing below starts from the segment right after it. If no
				// segment is a prefix, the tokenizer is exhausted, no flag is set and the method
				// ends with null.
				break;
    		}
    		
    		// Written on every call that reaches here, so a version left by an earlier OSLC
    		// request is cleared to null. This happens before any service below is built with this
    		// context.
    		getContext().setOslcVersion(oslcVersion);
    		
    		if ( trackedResourceSetRequest ) 
   			{
    			// With no further segment, the tracked resource set itself is served. A following
    			// segment other than base or changelog matches nothing, and the method returns
    			// null.
    			if (tokenizer.hasMoreTokens()) {
    				token = normalizeToken( tokenizer.nextToken() );
    				if ( "base".equalsIgnoreCase( token ) ) {
    					return new TrackedResourceSetBaseService( getContext(), request );
    				}
    				else if ( "changelog".equalsIgnoreCase( token ) ) {
    					return new TrackedResourceSetChangeLogService( getContext(), request );
    				}
    			}	
    			else {
    				return new TrackedResourceSetService( getContext(), request );
    			}
    		}
    		else if ( resourceAccessControlRequest ) {
    			return new ResourceAccessControlService( getContext(), request );
    		}
    		else if ( accessContextListRequest ) {
    			return new AccessContextListService( getContext(), request );
    		}	
    		else 
    		{
    			// The segment after the prefix picks the resource family. The OSLC-only names are
    			// tested first and need a resolved version, so the same name, such as assets,
    			// routes to an OSLC service under an oslc prefix and to a repository service
    			// otherwise.
    			if ( tokenizer.hasMoreTokens() ) 
    			{
    				token = normalizeToken( tokenizer.nextToken() );

    				// OSLC service segments only apply to OSLC requests
    				if ( oslcVersion != null && "assetServices".equalsIgnoreCase( token ) ) 
    				{
    					// A communities segment after assetServices gives the community-specific
    					// descriptor. Any other segment, or none, falls through to the general
    					// descriptor switch below.
    					if ( tokenizer.hasMoreTokens() ) 
    					{
    						// Now check for community specific
    						token = normalizeToken( tokenizer.nextToken() );
    	        			if ( "communities".equalsIgnoreCase( token ) ) 
    	        		    {
    	        				switch(oslcVersion) {
    	        				case OSLC_VERSION_1:
        	    					// Community specific yield OSLC Service Descriptor for this community
    	        					return new RestServiceDescriptorComSpecificService( getContext(), request );         				
    	        				case OSLC_VERSION_2:
        	    					// Community specific yield OSLC Service Descriptor for this community
    	        					return new com.ibm.ram.repository.rest.oslc.v2.RestServiceDescriptorComSpecificService( getContext(), request );         				
    	        				}
    	        		    }
    					}
    					
    					switch(oslcVersion) {
        				case OSLC_VERSION_1:
        					// OSLC <ServiceDescriptor>
        					return new RestServiceDescriptorService( getContext(), request );
        				case OSLC_VERSION_2:
    						// OSLC <ServiceDescriptor>
        					return new com.ibm.ram.repository.rest.oslc.v2.RestServiceDescriptorService( getContext(), request );
    					}
    				} 
    				else if (oslcVersion != null && "servicesCatalog".equalsIgnoreCase(token)) 
    				{
    					switch(oslcVersion) {
        				case OSLC_VERSION_1:
        					// OSLC <ServicesCatalog>
        					return new RestCatalogService( getContext(), request );
        				case OSLC_VERSION_2:
    						// OSLC <ServicesCatalog>
        					return new com.ibm.ram.repository.rest.oslc.v2.RestCatalogService( getContext(), request );    						
    					}
    				} 
    				else if ( oslcVersion != null && "simpleQuery".equalsIgnoreCase( token ) ) 
    				{
    					// OSLC simple query
    					switch(oslcVersion) {
        				case OSLC_VERSION_1:
        					// Under version 1 a simple query is served by the version-1 OSLC
        					// assets service; only version 2 has its own simple query service.
        					return new RestOSLCAssetsService( getContext(), request );         				
        				case OSLC_VERSION_2:
    						return new RestOSLCSimpleQueryService( getContext(), request );         				
    					}
    				}
    				else if ( oslcVersion != null && "assets".equalsIgnoreCase( token ) ) 
    				{
    					// The community-id and asset-uuid segments are consumed raw, without
    					// normalization, so a suffix on them never changes the format. For
    					// example, oslc/assets/c1/a1/artifacts.json with version 2 gives the
    					// version-2 artifacts service and sets JSON.
    					if ( tokenizer.hasMoreTokens() ) 
        				{
    						// ${community-id}
    						tokenizer.nextToken();
            				if ( tokenizer.hasMoreTokens() ) 
            				{	
            					// ${asset-uuid}
            					tokenizer.nextToken();
            					if ( tokenizer.hasMoreTokens() ) 
            					{
            						token = normalizeToken( tokenizer.nextToken() );
            	        			if ( "artifacts".equalsIgnoreCase( token ) ) {
            	        				switch(oslcVersion) {
                        				case OSLC_VERSION_1:
                        					return new RestOSLCArtifactsService( getContext(), request );         				
                        				case OSLC_VERSION_2:
                        					return new com.ibm.ram.repository.rest.oslc.v2.RestOSLCArtifactsService( getContext(), request );         				
                        				}
                        			} 
            	        		    else if ( "artifactContents".equalsIgnoreCase( token ) ) {
            	        		    	switch(oslcVersion) {
                        				case OSLC_VERSION_1:
                        					// OSLC artifact content
                        					return new RestOSLCArtifactContentService( getContext(), request );         				
                        				case OSLC_VERSION_2:
                        					// OSLC artifact content
                        					return new com.ibm.ram.repository.rest.oslc.v2.RestOSLCArtifactContentService( getContext(), request );         				
                        				}
                        			}
            					}
            				}                        				
        				}

    					
    					// Reached for OSLC assets paths with fewer than three further segments, or
    					// with an unknown fourth one; both are served as the assets creation
    					// factory.
    					switch(oslcVersion) {
        				case OSLC_VERSION_1:
        					// OSLC <CreationFactory>
        					return new RestOSLCAssetsService( getContext(), request );
        				case OSLC_VERSION_2:
        					// OSLC <CreationFactory>
        					return new com.ibm.ram.repository.rest.oslc.v2.RestOSLCAssetsService( getContext(), request );
    					}
    				}
    				else if ( oslcVersion != null && "barSearch".equalsIgnoreCase( token )) {
    					
    					// Bar search
    					return new RestBarSearchService( getContext(), request );
    				} 
    				else if ( oslcVersion != null && "communityAssetFactory".equalsIgnoreCase( token ) ) 
    				{
    					// OSLC specific for filtering query by Community
    					switch(oslcVersion) {
        				case OSLC_VERSION_1:
        					return new RestOSLCAssetComSpecificService( getContext(), request );         				
        				case OSLC_VERSION_2:
        					return new com.ibm.ram.repository.rest.oslc.v2.RestOSLCAssetComSpecificService( getContext(), request );         				
        				}
    				}
    				else if( oslcVersion != null && "shapes".equalsIgnoreCase( token ) ){
    					switch(oslcVersion) {
        				case OSLC_VERSION_1:
    						// Version 1 has no shapes service. The break leaves only the switch;
    						// shapes then matches nothing in the following chain, and the method
    						// returns null.
    						break;
        				case OSLC_VERSION_2:
        					return new RestOSLCShapesService( getContext(), request );
        				}
    				}
    				else if ( "actions".equalsIgnoreCase( token ) ) {
    					return new RestActionsService( getContext(), request );
    				} 
    				else if ( "search".equalsIgnoreCase( token ) ) {
    					return new RestAssetSearchService( getContext(), request );
    				} 
    				else if ( "assets".equalsIgnoreCase( token ) ) 
    				{
    					// Non-OSLC asset paths have the form assets/community/asset/sub. For
    					// example, assets/c1/a1/stateHistories/h1/comments selects the comments
    					// service.
    					if ( tokenizer.hasMoreTokens() ) 
    					{
    						// ${community-id}
    						tokenizer.nextToken();
            				if ( tokenizer.hasMoreTokens() ) 
            				{	
            					// ${asset-uuid}
            					tokenizer.nextToken();
            					if ( tokenizer.hasMoreTokens() ) 
            					{
            						token = normalizeToken( tokenizer.nextToken() );
            	        			if ( "artifactDetails".equalsIgnoreCase( token ) 
            	        					|| "artifacts".equalsIgnoreCase( token ) ) 
            	        			{
            	        				return new RestArtifactsService( getContext(), request );
            	        			} 
            	        		    else if ( "stateHistories".equalsIgnoreCase( token ) ) 
            	        		    {
            	        	        	// The history id is skipped without normalization. When
            	        	        	// nothing follows it, token becomes null,
            	        	        	// equalsIgnoreCase(null) is false, and the state histories
            	        	        	// service is chosen.
            	        	        	if ( tokenizer.hasMoreTokens() ) {
            	        	        		// skip the state history id
            	        	        		token = tokenizer.nextToken();	        	        		
            	        	        		
            	        	        		token = ( tokenizer.hasMoreTokens() ? normalizeToken( tokenizer.nextToken() ) : null );

            	        	        		if ( "comments".equalsIgnoreCase( token ) ) 
            	                			{
            	                				return new RestCommentsService( getContext(), request );
            	                			}
            	        	        	}
            	        	        	
            	        			   	return new RestStateHistoriesService( getContext(), request );
            	        		    }
            	        		    else if ( "rule".equalsIgnoreCase( token ) ) {
            	        		    	return new RestUserGroupRuleService( getContext(), request );
            	        		    }
            	        		    else if ( "availableActions".equalsIgnoreCase( token ) ) {
            	        		    	return new RestAvailableActionsService( getContext(), request );
            	        		    } 
            	        		    else if ( "subscriptions".equalsIgnoreCase( token ) ) {
            	        		    	return new RestAssetSubscriptionsService( getContext(), request );
            	        		    } 
            	        		    else if ( "assetRating".equalsIgnoreCase( token ) ) {
            	        		    	return new RestAssetRatingService( getContext(), request );
            	        		    } 
            					}
            				}                        				
    					}
    					// Any assets path not matched above, including a bare assets, falls back
    					// to the general assets service.
    					return new RestAssetsService( getContext(), request );
    				}

    				// A separate if chain starts here. Besides the names below, it is reached by
    				// OSLC shapes under version 1, but shapes matches none of them.
    				if ( "attributes".equalsIgnoreCase( token ) ) {
    					return new RestAttributesService( getContext(), request );
    				} 
    				else if ( "categories".equalsIgnoreCase( token ) ) {
    					return new RestCategoriesService( getContext(), request );
    				} 
    				else if ( "categorySchemas".equalsIgnoreCase( token ) ) {
    					return new RestCategoriesSchemaService( getContext(), request );
    				} 
    				else if ( "communities".equalsIgnoreCase( token ) ) 
    				{
    					// For example, communities/7/types selects the community types service,
    					// while communities/7 or communities/7/other falls back to the communities
    					// service.
    					if ( tokenizer.hasMoreTokens() ) 
    					{
    						// next one should be the ${community-id}
    						tokenizer.nextToken();
        					if ( tokenizer.hasMoreTokens() ) 
        					{	
        						token = normalizeToken( tokenizer.nextToken() );
        						if ( "lifecycles".equalsIgnoreCase( token ) ) 
        						{
        							return new RestCommunityLifecyclesService( getContext(), request );
        						}
        						else if ( "types".equalsIgnoreCase( token ) ) 
        						{
        							return new RestCommunityTypesService( getContext(), request );
        						} 
        						else if ( "categorySchemas".equalsIgnoreCase( token ) ) 
        						{
        							return new RestCommunityCategorySchemasService( getContext(), request );
        						} 
        					}
    					}
    				
    					return new RestCommunitesService( getContext(), request );
    				} 
    				else if ( "drafts".equalsIgnoreCase( token ) ) 
    				{
    					if ( tokenizer.hasMoreTokens() ) 
    					{
    						token = normalizeToken( tokenizer.nextToken() );
    						if ( "assets".equalsIgnoreCase( token ) ) 
    						{
    							if ( tokenizer.hasMoreTokens() ) 
    							{
    								// next one should be the ${community-id}
    								token = normalizeToken( tokenizer.nextToken() );
    	        					if ( tokenizer.hasMoreTokens() ) 
    	        					{	
    	        						// The segment right after the community id is compared
    	        						// directly. For example, drafts/assets/c1/artifacts
    	        						// selects the draft artifacts service.
    	        						token = normalizeToken( tokenizer.nextToken() );
    	        						if ( "artifactDetails".equalsIgnoreCase( token ) 
    	        								|| "artifacts".equalsIgnoreCase( token ) ) 
    	        						{
    	        							return new RestDraftArtifactsService( getContext(), request );
    	        						} else if ("availableActions".equalsIgnoreCase( token ) ) {
    	        						    return new RestDraftAvailableActionsService( getContext(), request );
    	        						}
    	        					}
    							}
    						
    							// Every drafts/assets path ends here at the latest, so only drafts
    							// followed by another name, or by nothing, goes on to the later
    							// checks.
    							return new RestDraftAssetsService( getContext(), request );
    						} 
    					}
    				} 
    				else if ( "icons".equalsIgnoreCase( token ) ) 
    				{
	        			return new RestIconService( getContext(), request );
	        		}
    				else if ( "lifecycles".equalsIgnoreCase( token ) ) 
    				{
    					if ( tokenizer.hasMoreTokens() ) 
    					{
    						// ${community-id}
    						tokenizer.nextToken();
        					if ( tokenizer.hasMoreTokens() ) 
        					{	
        						// ${lifecycle-id}
        						tokenizer.nextToken();
        						if ( tokenizer.hasMoreTokens() ) 
        						{
        							// Unlike most checks, this compare is case-sensitive and the
        							// segment is not normalized. So stateConfigurations must be
        							// spelled exactly and carry no format suffix to match; the
        							// same holds for policyConfigurations below.
        							token = tokenizer.nextToken();
        							if ( "stateConfigurations".equals( token ) ) 
        							{
        			    				if ( tokenizer.hasMoreTokens() ) 
        			    				{
        			    					// state id
        			    					tokenizer.nextToken();
        			    			
        			    					if ( tokenizer.hasMoreTokens() ) 
        			    					{	
        			    						token = tokenizer.nextToken();
            	        						if ( "policyConfigurations".equals( token ) ) 
            	        						{
            	        							return new RestPolicyConfigurationsService( getContext(), request );
            	        						}
            	        					}
        			    				}
        			    			
        			    				// A stateConfigurations path with no state id, or without
        			    				// a following policyConfigurations segment, gets the state
        			    				// configurations service.
        			    				return new RestStateConfigurationsService( getContext(), request );
        							}
        						}
        					}
    					}
        				
        				// Any other lifecycles path, including one that stops after the ids, gets
        				// the asset lifecycles service.
        				return new RestAssetLifecyclesService( getContext(), request );
    				}
    				else if ( "approvals".equalsIgnoreCase( token ) ) 
    				{
	        			return new RestApprovalsService( getContext(), request );
	        		}
    				else if ( "approvers".equalsIgnoreCase( token ) ) 
    				{
	        			return new RestApproversService( getContext(), request );
	        		}
    				else if ( "manifests".equalsIgnoreCase( token ) ) 
    				{
	        			return new RestManifestsService( getContext(), request );
	        		}
    				else if ( "masterLifecycles".equalsIgnoreCase( token ) ) 
    				{
	        			return new RestMasterLifecyclesService( getContext(), request );
	        		}
    				else if ( "myApprovals".equalsIgnoreCase( token ) ) 
    				{
	        			return new RestMyApprovalsService( getContext(), request );
	        		}
    				else if ( "governors".equalsIgnoreCase( token ) || "policies".equalsIgnoreCase( token )) 
    				{
	        			return new RestPoliciesService( getContext(), request );
	        		}

    				// a drafts URL that matched no draft service continues with these checks
    				if ( "userGroups".equalsIgnoreCase( token ) ) 
    				{
	        			return new RestUserGroupsService( getContext(), request );
	        		}
    				else if ( "users".equalsIgnoreCase( token ) ) 
    				{
	        			return new RestUsersService( getContext(), request );
	        		}
    				else if ( "workflows".equalsIgnoreCase( token ) ) 
    				{
	        			return new RestWorkflowsService( getContext(), request );
	        		}
    				else if ( "states".equalsIgnoreCase( token ) ) 
    				{
    					return new RestStatesService( getContext(), request );
    				} 
    				else if ( "subscriptions".equalsIgnoreCase( token ) ) 
    				{
    					return new RestSubscriptionsService( getContext(), request );
    				} 
    				else if ( "types".equalsIgnoreCase( token ) ) 
    				{
				    	// Scans every remaining segment, not just the next one, raw and
				    	// case-sensitively. A communities segment anywhere after types, as in
				    	// types/t1/communities, selects the type communities service.
				    	while ( tokenizer.hasMoreTokens() ) 
    					{
    						token = tokenizer.nextToken();

    						if ( "communities".equals( token ) ) 
        					{
    							return new RestTypeCommunitesService( getContext(), request );
        					}
    					} 
    				
    					return new RestTypesService( getContext(), request );
    				} 
    				else if ( "repository".equalsIgnoreCase( token ) ) {
    					return new RestRepositoryService( getContext(), request );
    				} 
    				else if ( "logs".equalsIgnoreCase( token ) ) 
    				{
	        			return new RestDebugLogService( getContext(), request );
	        		}
    				else if ( "stateStatistics".equalsIgnoreCase( token ) ) 
    				{
	        			return new RestStateDashboardService( getContext(), request );
	        		}
    				else if ( "assetsDiskSpace".equalsIgnoreCase( token ) ) 
    				{
	        			return new RestAssetsDiskSpaceService( getContext(), request );
	        		}
    				else if ( "assetdownload".equalsIgnoreCase( token ) ) 
    				{
	        			return new RestAssetDownloadCountService( getContext(), request );
	        		}
    				else if ( "relationshipTypes".equalsIgnoreCase( token )) 
    				{
	        			return new RestRelationshipService( getContext(), request );
	        		}
                	else if ( "jnlp".equalsIgnoreCase( token ) ) 
					{
                    	return new RestJNLPService( getContext(), request );
					}
    			}
	        }
    	}
        catch( Exception e ) 
        {
            // Any exception thrown while reading the request or building a service is logged and
            // swallowed rather than passed to the caller.
            LOGGER.error(e.getLocalizedMessage(), e); 
        }
		
		// Reached when no route matched or an exception was logged; callers get null in both
		// cases.
		return null;
	}
	
	/**
	 * Strips at most one trailing suffix, matched without regard to case in the order json, xml,
	 * wml, xhtml, jcr, perm, and records the matching format on the shared context. For example,
	 * Assets.JSON sets JSON and returns Assets, whose case later equalsIgnoreCase checks still
	 * accept. A token without a known suffix comes back unchanged and leaves the format as it was.
	 * Since getRestService never resets the format, the value from an earlier segment or an
	 * earlier call carries over.
	 */
	private String normalizeToken(String token) {
		if ( token.toLowerCase().endsWith( ".json" ) ) {
			getContext().setSerializationFormat( RestContext.SerializationFormat.JSON );
			token = token.substring( 0, token.length()- ".json".length() );
		}
		else if ( token.toLowerCase().endsWith( ".xml" ) ) {
			getContext().setSerializationFormat( RestContext.SerializationFormat.XML );
			token = token.substring( 0, token.length()-".xml".length() );
		}
		else if ( token.toLowerCase().endsWith( ".wml" ) ) {
			getContext().setSerializationFormat( RestContext.SerializationFormat.WML );
			token = token.substring( 0, token.length()-".wml".length() );
		}
		else if ( token.toLowerCase().endsWith( ".xhtml" ) ) {
			getContext().setSerializationFormat( RestContext.SerializationFormat.XHTML );
			token = token.substring( 0, token.length()-".xhtml".length() );
		}
		else if ( token.toLowerCase().endsWith( ".jcr" ) ) {
			getContext().setSerializationFormat( RestContext.SerializationFormat.COMPACT_RENDERING );
			token = token.substring( 0, token.length()-".jcr".length() );
		} 
		else if ( token.toLowerCase().endsWith( ".perm" ) ) {
			getContext().setSerializationFormat( RestContext.SerializationFormat.PERMISSIONS );
			token = token.substring( 0, token.length()-".perm".length() );
		} 
		return token;
	}

}
