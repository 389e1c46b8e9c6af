package com.ibm.ram.repository.iwd;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestAccessor.CustomAttribute;
import com.ibm.ram.internal.common.util.MediaType;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.iwd.IWDConnectionManager.IWDServer;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.ssl.RAM1AccessUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.Logger;

/**
 * Manager class for RAM extension entities in the IWD server.
 */
public class IWDRAMExtensionManager extends IWDResourceManager {

	private static Logger LOGGER = Logger.getLogger(IWDRAMExtensionManager.class);

	/**
	 * URL suffix for the RAM extensions of a script.  Placed after /scripts/{id}
	 */
	public static final String RAM_EXTENSION_RESOURCE_URL = "/RAMExtensions"; //$NON-NLS-1$

	/**
	 * Provides for the initialization-on-demand holder idiom for singleton creation of an
	 * instance of the IWDRAMExtensionManager
	 */
	private static class IWDRAMExtensionManagerInstance {
		/**
		 * The holder class is initialized only on the first getInstance call, and JVM class
		 * initialization guarantees exactly one instance without locking.
		 */
		private static final IWDRAMExtensionManager _instance = new IWDRAMExtensionManager();
	}

	/**
	 * Get the singleton instance of the IWD RAM Extension Manager
	 * @return an IWD RAM Extension Manager
	 */
	public static IWDRAMExtensionManager getInstance() {
		return IWDRAMExtensionManagerInstance._instance;
	}
	
	/**
	 * Constructor is private to enforce singleton pattern
	 */
	private IWDRAMExtensionManager() {
	}
	
	/**
	 * Create a RAM Extension with the specified text on the given Script in IWD
	 * @param text The text string that appears in IWD Web UI
	 * @param link The link URL where a user clicking the text will be redirected to
	 * @param scriptId the id of the script within the IWD server
	 * @param iwdServer The IWD Server you're sending the request to
	 * @throws IWDException
	 */
	public void createRAMExtension(String text, String link, long scriptId, IWDServer iwdServer) throws IWDException {
		try {
			//create the RAM Extension Object
			IWDRAMExtension ramExt = new IWDRAMExtension();
			ramExt.setResourceid(scriptId);
			ramExt.setResourcetype("scripts"); //$NON-NLS-1$
			ramExt.setOwnername("Rational Asset Manager"); //$NON-NLS-1$
			ramExt.setText(text);
			ramExt.setLink(link);
			
			// Runs before the HttpClient is created and the request executed.
			RAM1AccessUtils.updateHTTPClientSSLProperties();
			
			//send post to the iwd server
			HttpClient httpClient = new HttpClient();
			HostConfiguration hostConfig = httpClient.getHostConfiguration();
			// The host configuration carries scheme, host and port. The request below uses only a
			// path, which is resolved against this server.
			hostConfig.setHost(new URI(iwdServer.getUrl(), true));
			Credentials creds = new UsernamePasswordCredentials(iwdServer.getUser(), iwdServer.getPassword());
			// Credentials are bound to this host and port only, so they are offered only to this
			// server.
			AuthScope authScope = new AuthScope(hostConfig.getHost(), hostConfig.getPort());
			HttpState state = httpClient.getState();
			state.setCredentials(authScope, creds);
			StringBuilder urlSb = new StringBuilder();
			urlSb.append("/resources/scripts/"); //$NON-NLS-1$
			urlSb.append(scriptId);
			urlSb.append(RAM_EXTENSION_RESOURCE_URL);
			PostMethod request = new PostMethod(urlSb.toString());
			setStandardHeaders(request, iwdServer, false);
			// Created and updated are both set to the same repository time, so a new extension
			// starts out unmodified.
			long ramCreated = IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime().getTime();
			ramExt.setRamcreated(ramCreated);
			ramExt.setRamupdated(ramCreated);
			// The body is the extension serialized to JSON and encoded as UTF-8.
			RequestEntity requestEntity = new StringRequestEntity(JsonUtil.getGson().toJson(ramExt), 
					MediaType.JSON.toString(), "UTF-8"); //$NON-NLS-1$
			request.setRequestEntity(requestEntity);
			try {
			int responseCode = httpClient.executeMethod(hostConfig, request);

			// Only 201 Created counts as success. Any other code is logged, not thrown, so the
			// caller gets no error.
			if( responseCode != HttpsURLConnection.HTTP_CREATED ) {
				LOGGER.error(new StringBuilder("Unable tp create ram extension at URL ") //$NON-NLS-1$
				.append(urlSb.toString())
				.append(" .  Response code: ") //$NON-NLS-1$
				.append(responseCode).toString());
			}
			} finally {
				request.releaseConnection();
			}
			
		} catch (HttpException e) {
			// Transport failures reach the caller as IWDException.
			throw new IWDException(e);
		} catch (IOException e) {
			throw new IWDException(e);
		}
	}
	
	/**
	 * Get the RAM Extension for the Script that was deployed by the specific IWD 
	 * Server defined in the iwdServer parameter.  This is accomplished by looking
	 * at the metadata on the provided asset for any IWD script keys that have the
	 * iwdServerKey defined as the prefix for its value then calling the IWD 
	 * Server to get the RAM extension for that IWD Script.
	 * 
	 * @param assetId the ID of the asset you want to find the RAM extensions for
	 * @param iwdServer The IWD Server the asset was deployed to
	 * @param user The user performing this request
	 * @return An IWD RAM Extension object or null if none was found
	 * @throws IWDException 
	 */
	@SuppressWarnings("unchecked")
	public IWDRAMExtension getDeployedRAMExtensionForAsset(AssetIdentification assetId, IWDServer iwdServer, IUser user) 
		throws IWDException {
		
		// A null server or asset ID returns null without loading the asset or calling IWD.
		if(iwdServer == null || assetId == null) {
			return null;
		}
		
		IWDRAMExtension ret = null;

		try {
			// access the asset's custom attributes
			IAsset asset = AssetManager.getInstance().getAsset(user, assetId);
			ManifestAccessor manifestAccessor = asset.getManifestAccessor(); 
			// Custom attributes must be initialized before either lookup below.
			manifestAccessor.initializeCustomAttributes(true, Collections.EMPTY_LIST);
			
			// The self-defined attribute is tried first. Otherwise the first custom attribute with
			// this exact name is used.
			CustomAttribute iwdAttribute = manifestAccessor.getSelfDefinedCustomAttribute("IBM Workload Deployer script identifiers"); //$NON-NLS-1$
			
			if(iwdAttribute == null) {
				// not a self-defined attribute, search all custom attributes by name
				for(CustomAttribute attribute : manifestAccessor.getCustomAttributes().values()) {
					if("IBM Workload Deployer script identifiers".equals(attribute.getName())) { //$NON-NLS-1$
						iwdAttribute = attribute;
						break;
					}
				}
			}
			if(iwdAttribute != null) {
				//look through the attributes for a script_id matching the designated server
				String scriptId = null;
				List<String> iwdAttrValues = iwdAttribute.getUnrestrictedAttributeValues();
				for(String value : iwdAttrValues) {
					// Each value is prefixed with a server key, so one asset can hold script IDs
					// for several servers. The first value with a matching prefix wins.
					if(value.startsWith(iwdServer.getKey())) {
						scriptId = IWDScriptAssetManager.getScriptIdFromAttributeValue(value);
						break;
					}
				}
				// If no value matches this server, null is returned and no request is made.
				if(scriptId != null) {
					//we have the script ID.  query IWD for the RAM extension for the script
					RAM1AccessUtils.updateHTTPClientSSLProperties();
					HttpClient httpClient = new HttpClient();
					HostConfiguration hostConfig = httpClient.getHostConfiguration();
					hostConfig.setHost(new URI(iwdServer.getUrl(), true));
					Credentials creds = new UsernamePasswordCredentials(iwdServer.getUser(), iwdServer.getPassword());
					AuthScope authScope = new AuthScope(hostConfig.getHost(), hostConfig.getPort());
					HttpState state = httpClient.getState();
					state.setCredentials(authScope, creds);
					StringBuilder urlSb = new StringBuilder();
					urlSb.append("/resources/scripts/"); //$NON-NLS-1$
					urlSb.append(scriptId);
					urlSb.append(RAM_EXTENSION_RESOURCE_URL);
					GetMethod request = new GetMethod(urlSb.toString());
					setStandardHeaders(request, iwdServer, false);
					try {
					int responseCode = httpClient.executeMethod(hostConfig, request);

					// Only 200 OK is parsed. Any other code returns null.
					if( responseCode == HttpsURLConnection.HTTP_OK ) {
						String responseString = request.getResponseBodyAsString();
						// Only a JSON array is parsed. Any other or empty body returns null.
						if (responseString != null && responseString.startsWith("[")) { //$NON-NLS-1$
							IWDRAMExtension[] ramExts = JsonUtil.getGson().fromJson(responseString, IWDRAMExtension[].class);
							//may be multiple RAM extensions, return the last one
							if(ramExts != null && ramExts.length > 0) {
								// With several extensions the last is returned, e.g. of three,
								// index 2.
								ret = ramExts[ramExts.length-1];
							}
						}
						
					}
					} finally {
						request.releaseConnection();
					}
				}
			}
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new IWDException(e);
		} catch (URIException e) {
			throw new IWDException(e);
		} catch(NullPointerException npe) {
			throw new IWDException(npe);
		} catch (HttpException e) {
			throw new IWDException(e);
		} catch (IOException e) {
			throw new IWDException(e);
		}
		
		return ret;
	}
}
