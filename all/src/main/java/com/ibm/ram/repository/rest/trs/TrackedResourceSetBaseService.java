package com.ibm.ram.repository.rest.trs;

import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.trs.Base;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.melmezo.asset.internal.ResourceRef;
import org.melmezo.asset.internal.v2.OSLCEncoder;

/**
 * Serves the tracked resource set Base. Only console admins may read it.
 */
public class TrackedResourceSetBaseService extends AbstractRestService {
	
	// Logging facility variable
	protected static final Logger logger = Logger.getLogger(TrackedResourceSetBaseService.class);
	protected static final boolean DEBUG = logger.isDebugEnabled(); 


		
	public TrackedResourceSetBaseService(RestContext context, Request request) {
		super(context, request);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.internal.rest.AbstractRestService#doHead()
	 */
	@Override
	public Response doHead() throws RAMRestException {
		// HEAD runs the full GET, including the entitlement check and ETag, then drops the encoded
		// body so that only the headers remain.
		Response response = doGet();
		
		if (response.getValue() instanceof OSLCEncoder)
			response.setValue(null);
		
		return response;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.internal.rest.AbstractRestService#doGet()
	 */
	@Override
	public Response doGet() throws RAMRestException {
		
		/**
		 * HTTP GET	--> 	returns a representation of the Base Resource
		 * HTTP HEAD --> 	can be used to retrieve information about the representation of the Base resource
		 *  
		 */
		
		if (DEBUG) {
			logger.debug("doGet(): GET "+ getRequest().getLink().getHref());
		}
		
		// check security
		IUser user = RestUtils.getIUser(getContext().getUser());
		ResourceGroup consoleGroup = com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup();
		// A non-admin is rejected before any response is built.
		if (! user.isEntitled(consoleGroup, Entitlement.ADMIN_LITERAL)) {
			throw new RAMEntitlementException(user, consoleGroup, Entitlement.ADMIN_LITERAL);
		}
		
		// create the response
		Response response = new Response(getContext());
		
		
		// For formats other than XML or RDF, the response is returned with no value.
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML || response.getSerializationFormat() == RestContext.SerializationFormat.RDF) {
			
			// determine the dbid of the root resource set resource to return
			int dbid = -1;
			try {
				// dbid is -1 when no numeric segment follows base. It is passed to createBase
				// unchanged.
				dbid = getRequestAssetDBId();
			} catch (URISyntaxException e) {
				throw new RAMRestException(e.getMessage(), e);
			}
			
			TrackedResourceSetBuilder trsBuilder = new TrackedResourceSetBuilder(response);
			
			Base base = trsBuilder.createBase(dbid);
			
			if (DEBUG) {
				if (base.getCutOffEvent() != null) {
					logger.debug("doGet(): CUTOFF: " + base.getCutOffEvent().getId() + " >> " + base.getCutOffEvent().getResource().getResource());
				}
				
				if (base.getResources() != null) {
					StringBuffer resourceText = new StringBuffer();
					resourceText.append("("+base.getResources().size() +")\r\n");
					for (ResourceRef ref : base.getResources()) {					
						resourceText.append(" - " + ref.getResource()+"\r\n");
					}			
					logger.debug("doGet(): Resources: "+ resourceText.toString());
				}
				
				logger.debug("doGet(): NextBaseID: " + base.getNextBaseAssetDBID());
			}

			// encode the result and set it in the response
			OSLCEncoder builder  = new OSLCEncoder(getRequest(), true);		
			builder.encode(base);
			response.setValue(builder);
			// The ETag comes from the Base, so HEAD and GET report the same value for the same
			// Base.
			response.setEtag(base.getEtag());
			response.setSerializationFormat(RestContext.SerializationFormat.RDF);
		}
		
		return response;
	}



	/**
     * Returns the database id of the requested asset from the request URI
     *  
     * @return the database id
     */
    private int getRequestAssetDBId() throws URISyntaxException {
    	
    	/*
    	 * The relative request URI contains:
    	 * .../base/<assetid>
    	 */
    	
 	   	URI relativeURI = getRelatveURI(getRequest().getContext().getBaseURI(),getRequest().getRequestURI());
 	   	// For example, a relative path of .../base/17 yields 17.
 	   	StringTokenizer tokenizer = new StringTokenizer(relativeURI.toString(), "/");
 	   	
 	   	//find the asset id;
 	   	//This is the token after "base"
 	   	String token;
    	while(tokenizer.hasMoreTokens()){
    		// decode the string token 
    		token = JAXButil.urlDecode( tokenizer.nextToken() );
    		// Stops at the first base segment. If there is none, the tokenizer is exhausted and
    		// dbid stays -1.
    		if("base".equals(token))
    			break;
    	}
    	int dbid=-1;
    	if(tokenizer.hasMoreTokens()){
    		try{
    			token = JAXButil.urlDecode( tokenizer.nextToken() );
    			dbid = Integer.parseInt(token);
    		}catch(Exception e){
    			// A segment that is not a number is logged at debug level only, and -1 is
    			// returned.
    			logger.debug(e.getMessage(), e);
    		}
    	}
    	
    	return dbid;
    }
	/* (non-Javadoc)
	 * @see com.ibm.ram.internal.rest.AbstractRestService#getSupportedMediaTypes()
	 */
	@Override
	public String[] getSupportedMediaTypes() {
		String[] supers = super.getSupportedMediaTypes();
		List<String> newTypesList = new ArrayList<String>(Arrays.asList(supers));
		// application/rdf+xml is added to the inherited types to match the RDF format set on the
		// response.
		newTypesList.add("application/rdf+xml");
		return newTypesList.toArray(new String[newTypesList.size()]);
	}

}
