/*
 * Answers in plain text, "true" or "false", whether the current user may read the details of the
 * asset named in the request path. The path must begin with acc/assets. It then holds either a
 * lone numeric database id, or a guid followed by a version. The asset is looked up through
 * AssetManager for that user, and canReadDetails gives the final answer; any check that fails
 * along the way leaves the answer false. A missing asset becomes a ResourceNotFoundException, and
 * any other exception is wrapped in a RAMRestException.
 */
package com.ibm.ram.repository.rest.trs;

import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMAssetEntitlementException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/***
 * Implements the access control service
 * 
 * No entitlement needed for headers/get requests
 *
 */
public class ResourceAccessControlService extends AbstractRestService {

	// Logging facility variable
	private static final Logger logger = Logger.getLogger(ResourceAccessControlService.class);
	private static final boolean DEBUG = logger.isDebugEnabled(); 
		
	public ResourceAccessControlService(RestContext context, Request request) {
		super(context, request);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.internal.rest.AbstractRestService#doGet()
	 */
	@Override
	public Response doGet() throws RAMRestException  {
		
		Response response = null;
		
		/***
		 * Request URI is
		 * http://HOST:PORT/RAMReps/rest/acc/assets/<...>
		 */
		boolean allow;
		try{

			// A response is built only when the context's format is TEXT.
			if(getContext().getSerializationFormat() == RestContext.SerializationFormat.TEXT){
				response = new Response(getContext());
				
				// The default is to deny; allow becomes true only if every check below passes.
				allow = false;
				URI relativeURI = getRelativeURI();
				
				String relativePath = relativeURI.toString();
				
				//examine relative URI
				StringTokenizer tokenizer = new StringTokenizer(relativePath,"/");
				// Short-circuiting means each nextToken runs only after hasMoreTokens; for
				// example, "acc/assets/42" yields guid "42" with no version.
				if(tokenizer.hasMoreTokens()&&(tokenizer.nextToken()).equals("acc")&&tokenizer.hasMoreTokens()&&(tokenizer.nextToken()).equals("assets")){
						
					
						
					int dbid = -1;
					//handle uuid / versionUUID
					String guid = null;
					String version = null;
						
					// The third token is a guid or a db id and the fourth is a version; any
					// further tokens are ignored.
					guid = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : null;
						
					version = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : null;
						
					//if there is a version the last token will be interpreted as a guid, not db id
					if(version == null){
							
						try {
							// A null or non-numeric guid throws, and "-5" parses to -5; both leave
							// dbid at or below -1, so access is denied.
							dbid = Integer.parseInt(guid);
						}catch (Exception e) {
							// not a number; access is denied below
						}
					}
						
					if (dbid > -1 || (guid != null && version != null)) {
						IUser user = RestUtils.getIUser(getContext().getUser());
						if (user != null) {
							IAssetInformation ai = null;
							try{
								if (dbid > -1) {
									ai = AssetManager.getInstance().getAssetInformation(user, dbid);
								} else {
									ai = AssetManager.getInstance().getAssetInformation(user, guid, version, false);
								}
							}catch(RAMAssetEntitlementException e){
								ai = null;
							}
							
							if (ai != null) {
									
								allow = AssetManager.getInstance().canReadDetails(user, ai);
							}
						}
					
					}
				}
				
				if(DEBUG){
					logger.debug(relativePath + " : " + allow);
				}
				
				response.setSerializationFormat(RestContext.SerializationFormat.TEXT);
				response.setValue(Boolean.toString(allow));
				response.setContentType("text/plain;charset=UTF-8");
				
			}
				return response;
			
		} catch (IRepositoryAccess.AssetNotFoundException anfe) {
			throw new ResourceNotFoundException(anfe);
		} catch (Exception e) {

			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.ram.internal.rest.AbstractRestService#getSupportedMediaTypes()
	 */
	@Override
	public String[] getSupportedMediaTypes() {
		String[] supers = super.getSupportedMediaTypes();
		// The inherited types are copied into an ArrayList because the list from Arrays.asList
		// cannot grow.
		List<String> newTypesList = new ArrayList<String>(Arrays.asList(supers));
		newTypesList.add("text/plain");
		return newTypesList.toArray(new String[newTypesList.size()]);
	}
}
