/*
 * Returns the category schemas of a single community, reusing the inherited parseId to read the
 * community id from the path after "communities". The schemas are fetched for the current user and
 * rendered by RestCategoriesSchemaService.returnCategorySchemas in the response's format.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.CategorySchema;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.net.URISyntaxException;
import java.util.List;

public class RestCommunityCategorySchemasService extends RestCommunitesService {
	

	public RestCommunityCategorySchemasService(RestContext context, Request request) {
		super(context, request);
	}
	
	@Override
		public Response doGet() throws RAMRestException {
			try{	
				Response response = new Response(getContext());
				parseId(response);
				
				// A path without an id after "communities" has no community to query, so it is
				// rejected.
				if(fId==null){
					throw new RAMRestException("No communiy was provided");
				}
				
				// fId must be numeric; otherwise parseInt throws and the generic handler wraps the
				// error.
				List<CategorySchema> pojoSchemaList = RestUtils.getCategorySchemasForCommunity( Integer.parseInt(fId), getContext().getUser(), getContext().getBaseURI().toString());
				String requestURI = null;
				try {
					requestURI = getRequest().getRequestURI().toString();
				} catch(URISyntaxException e) {
					// An unparseable request URI is logged, and the schemas are rendered with a
					// null request URI.
					logger.error(e.getLocalizedMessage(), e);
				}
				RestCategoriesSchemaService.returnCategorySchemas(pojoSchemaList, response, this.getContext(), requestURI);
				return response;
			}catch(RAMEntitlementException e){
				throw e;
			}catch(IRepositoryAccess.ResourceGroupNotFoundException e){
				// A community id that resolves to no resource group is reported as not found,
				// naming the id.
				throw new ResourceNotFoundException("Community not found : " + fId, e); 
			}catch(RAMRestException e){
				throw e;
			}catch(Exception e){
				throw new RAMRestException(e.getLocalizedMessage(), e);
			}
		}
}
