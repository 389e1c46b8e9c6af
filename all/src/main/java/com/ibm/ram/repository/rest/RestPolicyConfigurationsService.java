/*
 * Returns one policy configuration from an asset's state configuration, chosen by the URL segment
 * after "policyConfigurations". It reuses the asset identity (fGUID, fVersion) and the state
 * configuration lookup inherited from RestStateConfigurationsService. doGet parses the id,
 * searches that state configuration's policy list for a matching identifier, and wraps the result
 * as an element for XML replies.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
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

import javax.xml.bind.JAXBElement;

public class RestPolicyConfigurationsService  extends RestStateConfigurationsService {

	/**
	 * Set only by parseId; null means the URL had no segment after the marker.
	 */
	protected String policyConfigId;
	
	public RestPolicyConfigurationsService(RestContext resContext,Request request) {
		super(resContext, request);
		
	}
	
	@Override
	public Response doGet() throws RAMRestException {
		Response response = new Response(getContext());
		try{
			parseId(response);
			// Without a configuration id, the response goes back with no value set.
			if(policyConfigId != null){
				PolicyConfiguration policyConfig = getPolicyConfiguration(response);
				if(policyConfig == null)
					throw new ResourceNotFoundException("Error getting policy configurations for asset " + fGUID + "[" + fVersion + "]");
				if(response.getSerializationFormat() == RestContext.SerializationFormat.XML){
					JAXBElement<PolicyConfiguration> policyElement = new ObjectFactory().createPolicyConfiguration(policyConfig);
					response.setValue(policyElement);
				}
				else response.setValue(policyConfig);
			}
			return response;
		}
		catch (RAMEntitlementException e) {
			throw e;	
		}
		catch (RAMRestException e) {
			throw e;	
		}
		catch (Exception e) {
			throw new RAMRestException("Error getting policy configurations for asset " + fGUID + "[" + fVersion + "]", e);
		}
	}
	
	private PolicyConfiguration getPolicyConfiguration(Response response) throws RAMRestException {
		try {
			// The URL is parsed again only if this method is called before doGet has set the id.
			if(policyConfigId == null) parseId(response);
			if(policyConfigId != null){
				StateConfiguration stateConfig = getStateConfiguration(response);
				// This is a linear scan with a case-sensitive identifier match, and the first
				// match is returned. If nothing matches, the method returns null, which doGet
				// turns into a not-found error.
				for(Iterator i=stateConfig.getPolicyConfigurations().iterator(); i.hasNext(); ){
					PolicyConfiguration policyConfig = (PolicyConfiguration)i.next();
					if(policyConfig.getIdentifier().equals(policyConfigId)){
						return policyConfig;
					}
				}
			}
		}
		catch (RAMRestException re){
			throw re;
		}
		catch (Exception e) {
			throw new RAMRestException("Error getting policy configurations for asset " + fGUID + "[" + fVersion + "]", e);
		}
		
		return null;
	}
	/**
	 * Extracts the policy configuration id from the remainder of the URI
	 * @param response
	 * @throws URISyntaxException 
	 * @throws UnsupportedEncodingException 
	 */
	private void parseId(Response response) throws UnsupportedEncodingException, URISyntaxException{
		// Tokens are skipped through "policyConfigurations", matched in any case, and only the
		// next token is used. For ".../policyConfigurations/p1/extra", the id is "p1".
		URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
		StringTokenizer fTokenizer = new StringTokenizer(relativeURI.toString(), "/");
		String token;
		//	+ Need to go until the policyConfigurations piece first
		while (fTokenizer.hasMoreTokens()) {
			token = parseLeafURLPart(response, fTokenizer.nextToken());
			if(("policyConfigurations").equalsIgnoreCase(token))
				break;
		}
		if(fTokenizer.hasMoreTokens())
			policyConfigId = parseLeafURLPart(response, fTokenizer.nextToken());
	}
}
