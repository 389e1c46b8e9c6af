/*
 * Answers GET requests for one asset relationship type, named in the URL segment after
 * "relationshipTypes". The value is looked up first as the type's internal name and then as its
 * display name. The match is copied into a JAXB object with its name, display name, reverse flag
 * and link. The reply is that object for JSON, or an XML element for any other format.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.sdo.AssetRelationType;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class RestRelationshipService extends AbstractRestService {

	/************************************* Static Variables ***************************************************************/
	
	protected static Logger LOGGER = Logger.getLogger(RestRelationshipService.class);

	public static final String [] SUPPORTED_MEDIA_TYPES = { 
	    "text/html", "application/json", 
	    "application/xml", "text/xml", "application/rdf+xml" 
		};
	
	/**
	 * Prefix for the href set on each returned type; for example, a type named "dependsOn" gets
	 * "/internal/relationshipTypes/dependsOn".
	 */
	private static final String RELATIONSHIPTYPES_BASE = "/internal/relationshipTypes/";
	/************************************* Fields *************************************************************************/
	private String relationshipName = null;
	
	/************************************* Constructors *******************************************************************/

	public RestRelationshipService(RestContext resContext,Request request) {
		super(resContext, request);
	}

	/************************************* Overriden Methods **************************************************************/
	
	/**
	 * Returns the relationship type named in the request URI, looked up by name
	 * or by display name.
	 */
	public Response doGet() throws RAMRestException
	{
		Response response = new Response(getContext());
        try {
			// If the URI cannot be parsed, the stack trace is printed and relationshipName stays
			// null, which produces the 400 error below.
			parseName(response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
        if (relationshipName == null){
            throw new RAMRestException(
                    HttpServletResponse.SC_BAD_REQUEST,"relationship type name or display name should be contained in request URL");

        }
        AssetRelationshipManager.AssetRelationTypesLookup table = AssetRelationshipManager.getInstance().getLookupTables();
		// A match on internal name wins; display names are tried only when no internal name
		// matches.
		AssetRelationType relType = table.getFromName(relationshipName);
		if (relType == null){
			relType = table.getFromDisplayName(relationshipName);
		}
		if (relType == null) {
				throw new ResourceNotFoundException("relationship type with name or display name  " + relationshipName + " not found");
		}
		
        // JSON returns the JAXB copy itself. Every other format is switched to XML and returns the
        // copy as its element.
    		com.ibm.ram.internal.jaxb.AssetRelationType aRelType = new com.ibm.ram.internal.jaxb.AssetRelationType();
    		aRelType.setName(relType.getName());
    		aRelType.setDisplayName(relType.getDisplayName());
    		// The reverse flag is true when the stored type has no reverse, and false otherwise.
    		if (relType.getReverse() == null){
    			aRelType.setIsReverse(Boolean.TRUE);
    		} else {
    			aRelType.setIsReverse(Boolean.FALSE);
    		}
    		
    		// The href always uses the internal name, even when the request matched on display
    		// name.
    		String href = RELATIONSHIPTYPES_BASE + relType.getName();
    		aRelType.setHref(href);
        // Any format other than JSON, including HTML, is switched to XML before the element is
        // set.
        if (RestContext.SerializationFormat.JSON.equals(response.getSerializationFormat())){
        	response.setValue(aRelType);
        } else {
            response.setSerializationFormat(RestContext.SerializationFormat.XML);
    		response.setValue(new ObjectFactory().createAssetRelationType(aRelType));

        }

		return response;
	}
	
	/**
	 * Extracts the relationship type name or display name from the request URI.
	 * @param res
	 * @throws URISyntaxException 
	 * @throws UnsupportedEncodingException 
	 * @throws RAMRestException 
	 */
	private void parseName(Response res) throws URISyntaxException, UnsupportedEncodingException, RAMRestException
	{
		// Tokens are skipped through "relationshipTypes", matched in any case, and only the next
		// token is taken as the name; later segments are ignored. If the marker or the token after
		// it is missing, relationshipName stays null.
		URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
		StringTokenizer fTokenizer = new StringTokenizer(relativeURI.toString(), "/");
		String token = null;
		while (fTokenizer.hasMoreTokens()) {
			token = parseLeafURLPart(res, fTokenizer.nextToken());
			if ("relationshipTypes".equalsIgnoreCase(token))
				break;
		}
		if (fTokenizer.hasMoreTokens()) {
			token = fTokenizer.nextToken();
			relationshipName = parseLeafURLPart(res, token);
		}
	}

}
