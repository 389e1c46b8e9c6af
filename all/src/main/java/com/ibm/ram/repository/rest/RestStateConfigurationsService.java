/*
 * Looks up one state configuration in an asset's lifecycle, using the ID in the path segment after
 * "stateConfigurations". It builds on RestAssetLifecyclesService, reusing its getLifecycle and
 * putting its fGUID and fVersion fields into error messages. doGet parses the ID and then calls
 * getStateConfiguration, which scans the lifecycle for a matching identifier. A missing match
 * raises ResourceNotFoundException, while a path with no ID yields a response with no value set.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Get a state configuration of an asset's lifecycle.
 */
public class RestStateConfigurationsService extends RestAssetLifecyclesService {

	/**
	 * Null until parseId finds a segment after "stateConfigurations"; getStateConfiguration parses
	 * on demand while it is still null.
	 */
	protected String stateConfigId;
	
    public RestStateConfigurationsService(RestContext context, Request request) {
        super(context, request);
    }
    
    @Override
    public Response doGet() throws RAMRestException {

        Response response = new Response(getContext());
        try {
        	
        	parseId(response);
        	// When the path carries no ID, the response is returned without a value.
        	if (stateConfigId != null) {
        	    StateConfiguration  stateConfig = getStateConfiguration(response);
        	    if (stateConfig == null) {
        	        throw new ResourceNotFoundException(new StringBuilder("Error getting state configurations for asset ").append(fGUID).append("[").append(fVersion).append("]").toString());
        	    }
        	    if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
                    response.setValue(new ObjectFactory().createStateConfiguration(stateConfig));
                } else {
                    response.setValue(stateConfig);
                }
        	}
        	
            return response;
        } catch (RAMEntitlementException e) {
        	throw e;
        } catch (RAMRestException e) {
            throw e;
        } catch (Exception e) {
            throw new RAMRestException(new StringBuilder("Error getting state configurations for asset ").append(fGUID).append("[").append(fVersion).append("]").toString(), e);
        }

    }
    
    protected StateConfiguration getStateConfiguration(Response response) throws RAMRestException {
        
    	try {
    		
    		// Parsing here lets getStateConfiguration be called without doGet having run first.
    		if (stateConfigId == null) {
                parseId(response);
            }
    		
    		if (stateConfigId != null) {
                Lifecycle lifecycle = getLifecycle(response);
                // A linear scan that returns the first configuration whose identifier equals the
                // ID exactly, with case counted; it falls through to null when none matches.
                for (Iterator iterator = lifecycle.getStateConfigurations().iterator(); iterator.hasNext();) {
                    StateConfiguration stateConfig = (StateConfiguration) iterator.next();
                    if (stateConfig.getIdentifier().equals(stateConfigId)) {
                        return stateConfig;
                    }
                }
    			
    		}
    		
    		return null;
    		
    	} catch (RAMRestException e) {
            throw e;
        } catch (Exception e) {
            throw new RAMRestException(new StringBuilder("Error getting state configurations for asset ").append(fGUID).append("[").append(fVersion).append("]").toString(), e);
        }

    }
    
    private void parseId(Response response) throws UnsupportedEncodingException, URISyntaxException {
        URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
        StringTokenizer tokenizer = new StringTokenizer(relativeURI.toString(), "/");
        
        // Tokens are consumed up to and including the first one matching "stateConfigurations",
        // ignoring case.
        while (tokenizer.hasMoreTokens()) {
            String token = parseLeafURLPart(response, tokenizer.nextToken());
            if ("stateConfigurations".equalsIgnoreCase(token)) {                
                break;
            }            
        }        
        
        // parse the REST request to get the values for this resource.
        if (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            stateConfigId = parseLeafURLPart(response, token);
        }                            
    }
    
}
