/*
 * Returns facet counts for a search, as used by a search bar gadget. doGet checks the Accept and
 * Content-Type headers, runs the "query" parameter (default "*") as a facet-count-only search, and
 * reads either the type facet (field=type) or the group facet. Facet items are sorted by
 * descending count and mapped through the facet mappings set into GadgetSearchBean value/count
 * pairs. validateRequestTypes rejects unsupported headers with HTTP 415.
 */
package com.ibm.ram.repository.rest;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.fsearch.search.Intersector;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.AcceptHeader;
import com.ibm.ram.internal.common.util.MediaType;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public class RestBarSearchService extends AbstractRestAssetsService
{
    public static final String[] SUPPORTED_MEDIA_TYPES = new String[]
	{
		"text/html",
		"application/vnd.wap.xhtml+xml",
		"application/json",
		"application/oslc+json",
		"application/zip",
		"application/ras",
		"application/x-jazz-compact-rendering",
		"application/x-ram-permissions",
		"application/xml","text/xml", "application/oslc+xml", "application/rdf+xml"
	};
/**
 * Media types a header must match for validateRequestTypes to accept it; filled by an instance
 * initializer in an anonymous subclass, hence the serialVersionUID.
 */
public static final List<MediaType> ACCEPTABLE_TYPES = new ArrayList<MediaType>()
	{
		private static final long	serialVersionUID	= 1L;

		{
			add(MediaType.XML);add(MediaType.RDF_XML);
			add(MediaType.ATOM);add(MediaType.JSON);
		}
	};

	/**
	 * Constructor
	 */
	public RestBarSearchService(RestContext context, Request request)
	{
		super(context, request);
	}

	/*
	 * @see com.ibm.ram.internal.rest.AbstractRestService#doGet()
	 */
	@Override
	public Response doGet() throws RAMRestException
	{
		try
		{
			Response response = new Response(getContext());
            IUser user = RestUtils.getIUser(getContext().getUser());
            Request request = getRequest();
            // Validate incoming headers
            validateRequestTypes(request.getHeadersMap().get("Accept"), 
                                 request.getHeadersMap().get("Content-Type"));

            // Turns on OSLC asset search handling before parseId reads the path.
            this.fSupportOSLCAssetSearch = true;

			parseId(response);

			AssetPropOptions options = AssetPropOptions.MINIMUM;

			AssetPropOptions options1 = AssetPropOptions.MINIMUM;
			
			String query = getParameterValue("query");
			String field = getParameterValue("field");
			
			// An empty or missing query becomes "*", so counts are computed over all assets the
			// user can see.
			if (UtilitiesCommon.isEmptyString(query))
				query = "*";

			// Facet matches are counted and the search recorded, but only counts are wanted, not
			// the asset hits themselves.
			QueryBuilder qb = new QueryBuilder(user);
			qb.addQuery(new BasicQuery(query));
			qb.setCalculateFacetMatches(true);
			qb.setRecordSearch(true);
			qb.setFacetCounterVersion(Intersector.FacetCounterVersion.PRE_7511);		
			qb.setSearchForFacetCountsOnly(true);

			fSearchResults = AssetManager.getInstance().searchAssets(qb);

			// facet counts by type when requested, otherwise by group
			if ("type".equals(field))
			{
				// Reached only for field=type; any other or missing field value falls to the group
				// facet below.
				Facet facetT = fSearchResults.getFacet("fType");
				
				List<FacetItem> typeItems = facetT.getItems();
				
				Collections.sort(typeItems, new Comparator<FacetItem>(){

					@Override
					public int compare(FacetItem o1, FacetItem o2) {
						// Descending by count: for counts 3 and 7, 7-3=4 is positive, so the item
						// with 7 sorts first.
						return o2.getCount()-o1.getCount();
					}
					
				});
				GadgetSearchBean[] test = new GadgetSearchBean[typeItems.size()];
				for(int i=0;i<typeItems.size();i++){
					IFacetMappingsSet mappingsSet = AssetManager.getInstance().getFacetMappingsSet();
					FacetMappings mappings = mappingsSet.getMappings();
					// Maps the facet item's stored name to the value returned to the client.
					String type = mappings.getMapping("fType", typeItems.get(i).getItemName());
					test[i]=new GadgetSearchBean();
					test[i].setValue(type);
					test[i].setCount(typeItems.get(i).getCount());
					
				}
				response.setValue(test);
			}
			else
			{
				
				// Same steps as the type branch, applied to the group facet.
				Facet facetG = fSearchResults.getFacet("fGroup");
				List<FacetItem> groupItems = facetG.getItems();
				
				Collections.sort(groupItems, new Comparator<FacetItem>(){

					@Override
					public int compare(FacetItem o1, FacetItem o2) {
						return o2.getCount()-o1.getCount();
					}
					
				});
				
				GadgetSearchBean[] test = new GadgetSearchBean[groupItems.size()];
				for(int i=0;i<groupItems.size();i++){
					IFacetMappingsSet mappingsSet = AssetManager.getInstance().getFacetMappingsSet();
					FacetMappings mappings = mappingsSet.getMappings();
					String group = mappings.getMapping("fGroup", groupItems.get(i).getItemName());
					test[i]=new GadgetSearchBean();
					test[i].setValue(group);
					test[i].setCount(groupItems.get(i).getCount());
					
				}
				response.setValue(test);
			}
			
			return response;
		}
		catch (RAMEntitlementException e)
		{
			throw e;
		}
		catch (RAMRestException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Each header must have a best match among ACCEPTABLE_TYPES, otherwise the request fails with
	 * 415 Unsupported Media Type.
	 */
	protected void validateRequestTypes(String content, String accept)
    throws RAMRestException
    {
        boolean contentOk = false;
        boolean acceptOk = false;
        
        // A missing header is treated as "application/rdf+xml" rather than rejected.
        if ( content == null )
        {
            content = "application/rdf+xml";
        }
        
        if ( accept == null )
        {
            accept = "application/rdf+xml";
        }

        contentOk = (new AcceptHeader(content).getBestMatch(ACCEPTABLE_TYPES) != null);
        acceptOk = (new AcceptHeader(accept).getBestMatch(ACCEPTABLE_TYPES) != null);
        
        if ( !(contentOk && acceptOk) )
        {
        	// 415 Unsupported Media Type
        	throw new RAMRestException(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE, "The content type or accept type are not supported");
        }
    }

}
