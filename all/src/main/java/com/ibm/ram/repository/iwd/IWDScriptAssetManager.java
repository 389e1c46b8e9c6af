package com.ibm.ram.repository.iwd;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestAccessor.CustomAttribute;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.ManifestBuilder.CustomAttributeUpdate;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.util.NullOutputStream;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.MediaType;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetManager.ValidationException;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.RepositoryValidationManager;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.iwd.IWDConnectionManager.IWDServer;
import com.ibm.ram.repository.iwd.util.InputStreamInformationPartSource;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.repository.util.DataUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * This IWD manager handles all the operations for dealing with the IWD script asset type and script resources in IWD.
 * It is a singleton.
 * 
 *
 */
public class IWDScriptAssetManager extends IWDResourceManager{
	
	private static Logger LOGGER = Logger.getLogger(IWDScriptAssetManager.class);
	
	/**
	 * the asset type string for a IWD script asset
	 */
	public static final String IWD_SCRIPT_ASSET_TYPE = "classif/assetTypesSchema.xmi#ibm_workload_deployer_script";
	/**
	 * the REST resource URL for scripts
	 */
	public static final String SCRIPT_RESOURCE_URL = "/resources/scripts/";
	/**
	 * the REST resource URL for script keys
	 */
	public static final String SCRIPT_RESOURCE_KEY_URL = "/scriptKeys";
	/**
	 * the REST resource URL for script archive file
	 */
	public static final String SCRIPT_ARCHIVE_URL = "/scriptArchive.zip";
		
	public static final String SCRIPT_WEB_URL = "dashboard/catalog/scripts/#";

	//attribute constants for the asset
	public static final String ATTRIBUTE_COMMAND = "Executable";
	public static final String ATTRIBUTE_COMMAND_ARGS = "Arguments";
	public static final String ATTRIBUTE_DESCRIPTION = "Description";
	public static final String ATTRIBUTE_LOCATION = "Working directory";
	public static final String ATTRIBUTE_LOG = "Logging directory";
	public static final String ATTRIBUTE_TIMEOUT = "Timeout";
	public static final String ATTRIBUTE_KEYS = "Environment";
	public static final String ATTRIBUTE_KEYS_NO_DEFAULT = "(no default value)";
	
	/**
	 * The attribute name for IWD Script asset ids
	 */
	public static final String SCRIPT_ID_ATTRIBUTE_NAME = "IBM Workload Deployer script identifiers";

	//Singleton instance holder
	private static class IWDScriptAssetManagerInstance{
		/**
		 * The holder class is initialized on the first getInstance call, and the JVM's class
		 * initialization makes the creation thread-safe.
		 */
		private static final IWDScriptAssetManager _instance = new IWDScriptAssetManager();
	}
	
	/**
	 * get the singleton instance of this class
	 * @return the IWDScriptAssetManager instance
	 */
	public static IWDScriptAssetManager getInstance(){
		return IWDScriptAssetManagerInstance._instance;
	}
	
	/*
	 * private constructor for singleton
	 */
	private IWDScriptAssetManager() {
	}
	
	/**
	 * Get the IWD script object that is on the connected IWD server for a asset
	 * @param assetId - the asset to get the script for
	 * @param iwdServer the IWD server provider and server instal identifier
	 * @param user the user object for the operation performer
	 * @return the script object on IWD
	 * @throws IWDException any failure communicating with IWD, or a connection to IWD cannot be established
	 */
	public IWDScript getDeployedIWDScriptForAsset(AssetIdentification assetId, IWDServer iwdServer, IUser user) throws IWDException{
		IWDScript script = null;
		// Returns null when either argument is null, when the asset has no id value for this
		// server, or when IWD does not answer 200.
		if ( iwdServer != null && assetId != null){
			
			try {
				//get the asset
				IAsset asset = AssetManager.getInstance().getAsset(user, assetId);
				//get the manifest accessor
				ManifestAccessor manifestAccessor = asset.getManifestAccessor();
				//initialize the custom attributes
				manifestAccessor.initializeCustomAttributes(true, Collections.EMPTY_LIST);
				//get the attribute
				CustomAttribute scriptAttribute = manifestAccessor.getSelfDefinedCustomAttribute(SCRIPT_ID_ATTRIBUTE_NAME);
				// The attribute may also be defined by the asset type rather than self-defined, so
				// all custom attributes are searched by name.
				if (scriptAttribute == null) {
					//not self defined, check all
					Map<String, CustomAttribute> customAttributes = manifestAccessor.getCustomAttributes();
					for (CustomAttribute customAttribute : customAttributes.values()) {
						if (SCRIPT_ID_ATTRIBUTE_NAME.equals(customAttribute.getName())) {
							scriptAttribute = customAttribute;
							break;
						}
					}
				}
				
				if( scriptAttribute != null ){
					//get the script id
					String scriptId = null;
					List<String> scriptAttributeValues = scriptAttribute.getUnrestrictedAttributeValues();
					for (String value : scriptAttributeValues) {
						// Values have the form "serverKey=scriptId". Only the first value for this
						// server is used.
						if( value.startsWith(iwdServer.getKey())){
							scriptId = getScriptIdFromAttributeValue(value);
							break;
						}
					}
					if( scriptId != null ){
						
						//get the client
						HttpClient client = this.getHttpClient(iwdServer);
						StringBuilder urlBuilder = new StringBuilder();
						urlBuilder.append(IWDScriptAssetManager.SCRIPT_RESOURCE_URL);
						urlBuilder.append(scriptId);
						GetMethod method = new GetMethod(urlBuilder.toString());
				
						//add the necessary headers
						setStandardHeaders(method, iwdServer, false);
						
						int responseCode = client.executeMethod(client.getHostConfiguration(), method);
						// Any non-200 code leaves the result null, which callers read as "not
						// deployed".
						if( responseCode == HttpURLConnection.HTTP_OK ){
							String response = method.getResponseBodyAsString();
							script = JsonUtil.getGson().fromJson(response, IWDScript.class);
						}
						
					}
				}
			} catch (AssetNotFoundException e) {
				throw new IWDException(e);
			} catch (URIException e) {
				throw new IWDException(e);
			} catch (NullPointerException e) {
				throw new IWDException(e);
			} catch (HttpException e) {
				throw new IWDException(e);
			} catch (IOException e) {
				throw new IWDException(e);
			}
		}
		return script;
	}
	
	/**
	 * Publishes or updates a script on IWD by converting the script asset to JSON and calling the REST API for
	 * posting a new or updating an existing script.  Artifacts for the asset are also uploaded to the IWD
	 * scriptArchive.zip API for scripts.  During a new publish, the assets custom attribute is updated with an identifier
	 * for IWD, and it's ID on IWD.  It uses this to look for an existing script on the server that matches the asset.  If 
	 * this server or the script no longer exists on the IWD server, a new script will be created.  
	 * @param assetId the asset to publish
	 * @param iwdServer the IWD server provider and server id
	 * @param user the user performer the operation
	 * @return the newly or updated script from IWD
	 * @throws IWDException thrown for any communication or internal failure in IWD, or a connection to IWD cannot be established
	 */
	public IWDScript publishScriptAssetToIWD(AssetIdentification assetId, IWDServer iwdServer, IUser user) throws IWDException{
		IWDScript responseScript = null;
		
		try {
			//get the asset
			IAsset asset = AssetManager.getInstance().getAsset(user, assetId);
			
			boolean updateOfExistingScript = false;
			//get the scriptId attribute	
			ManifestBuilder builder = asset.getManifestBuilder(0);
			//initialize the custom attributes
			builder.initializeCustomAttributes(true, Collections.EMPTY_LIST, false);
			// The builder's own attribute object is needed, not the accessor's, because its values
			// list is edited in place further down and then saved through the builder.
			CustomAttributeUpdate scriptIdAttribute = (CustomAttributeUpdate) builder.getSelfDefinedCustomAttribute(SCRIPT_ID_ATTRIBUTE_NAME);
			if( scriptIdAttribute == null ){
				//not self defined, find attribute
				Map<String, CustomAttribute> customAttributes = builder.getCustomAttributes();
				for (CustomAttribute customAttribute : customAttributes.values()) {
					if( SCRIPT_ID_ATTRIBUTE_NAME.equals(customAttribute.getName()) ){
						scriptIdAttribute = (CustomAttributeUpdate) customAttribute;
						break;
					}
				}
			}
			// -1 means there is no usable id for this server. A value that does not parse as a
			// long is treated the same way, so the script is created rather than updated.
			long scriptId = -1;
			if( scriptIdAttribute != null ){
				//if the asset is supposed to have a script already,
				//get the script attribute for this IWD server where the script lives
				List<String> values = scriptIdAttribute.getUnrestrictedAttributeValues();
				for (String value : values) {
					if( value.startsWith(iwdServer.getKey())){
						String scriptIdString = getScriptIdFromAttributeValue(value);
						try{
							scriptId = Long.parseLong(scriptIdString);
						}
						catch(NumberFormatException e){
							//this is okay, we just want to know if we are going to create or update.
							scriptId = -1;
						}
						break;
					}
				}
				// A recorded id is trusted only if IWD still returns that script. Otherwise
				// updateOfExistingScript stays false and a new script is POSTed.
				if( scriptId != -1 ){
					//there is an id, check to see if that id is defined on the server			
					IWDScript script = getDeployedIWDScriptForAsset(assetId, iwdServer, user);
					//the script still exists
					if( script != null ){
						updateOfExistingScript = true;
					}
				}
			}
			//get the client and set the standard headers for all method types
			HttpClient client = this.getHttpClient(iwdServer);
			HostConfiguration host = client.getHostConfiguration();
			HttpMethod method;
			
			//check if we are creating or updating the script
			if( updateOfExistingScript ){
				StringBuilder updateScriptUrl = new StringBuilder();
				updateScriptUrl.append(IWDScriptAssetManager.SCRIPT_RESOURCE_URL);
				updateScriptUrl.append(scriptId);
				PutMethod putMethod = new PutMethod(updateScriptUrl.toString());
				method = putMethod;
			}
			else{
				PostMethod postMethod = new PostMethod(IWDScriptAssetManager.SCRIPT_RESOURCE_URL);
				method = postMethod;
			}
			
			setStandardHeaders((HttpMethodBase) method, iwdServer, false);	
			
			//construct the JSON object for the script
			IWDScript script = new IWDScript();
			script.setName(asset.getName());
			script.setVersion(asset.getVersion());
			
			List<String> keys = null;
			
			// set all of the attributes.
			
			// get the manifest accessor, it holds all the current attribute values
			asset.getManifestAccessor().initializeCustomAttributes(true, Collections.EMPTY_LIST);
			Map<String, CustomAttribute> customAttributes = asset.getManifestAccessor().getCustomAttributes();
			for (CustomAttribute customAttriute : customAttributes.values()) {
				//check if the attribute is set before getting any values
				if(customAttriute.isAttributeSet()){
					
					//only the unrestricted attribute values are read
					if( IWDScriptAssetManager.ATTRIBUTE_COMMAND.equals(customAttriute.getName())){
						script.setCommand(customAttriute.getUnrestrictedAttributeValue());
					}
					else if( IWDScriptAssetManager.ATTRIBUTE_COMMAND_ARGS.equals(customAttriute.getName())){
						script.setCommandargs(customAttriute.getUnrestrictedAttributeValue());
					}
					else if( IWDScriptAssetManager.ATTRIBUTE_DESCRIPTION.equals(customAttriute.getName())){
						script.setDescription( customAttriute.getUnrestrictedAttributeValue());
					}
					else if( IWDScriptAssetManager.ATTRIBUTE_LOCATION.equals(customAttriute.getName())){
						script.setLocation( customAttriute.getUnrestrictedAttributeValue());
					}
					else if( IWDScriptAssetManager.ATTRIBUTE_LOG.equals(customAttriute.getName())){
						script.setLog(customAttriute.getUnrestrictedAttributeValue());
					}
					else if( IWDScriptAssetManager.ATTRIBUTE_TIMEOUT.equals(customAttriute.getName())){
						try{
							// A non-numeric timeout is logged and left unset, and the publish
							// continues.
							script.setTimeout(Long.parseLong(customAttriute.getUnrestrictedAttributeValue()));
						}
						catch(NumberFormatException exp){
							LOGGER.error("Script timeout is not a number: " + customAttriute.getUnrestrictedAttributeValue(), exp);
						}
					}
					else if( IWDScriptAssetManager.ATTRIBUTE_KEYS.equals(customAttriute.getName())){
						// Each value is expected as "<key>=<value>".
						keys = customAttriute.getUnrestrictedAttributeValues();
								}
				}
			}
			
			//set the request entity as JSON for the post of the script to IWD
			StringRequestEntity requestEntity = null;
			requestEntity = new StringRequestEntity(JsonUtil.getGson().toJson(script), MediaType.JSON.toString(), "UTF-8" );
			((EntityEnclosingMethod)method).setRequestEntity(requestEntity);
			
			//execute the web service call
			int responseCode  = client.executeMethod(host, method);
			// A POST answers 201 and a PUT answers 200. Any other code leaves responseScript null,
			// and keys, the asset attribute, artifacts, the comment and the extension are all
			// skipped.
			if( responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_OK){

				String response = ((EntityEnclosingMethod)method).getResponseBodyAsString();
				responseScript = JsonUtil.getGson().fromJson(response, IWDScript.class);
				
				//set the script keys for the new script
				
				//first get the URL to the resource for this script's keys
				StringBuilder scriptKeysUrlBuilder = new StringBuilder();
				scriptKeysUrlBuilder.append(IWDScriptAssetManager.SCRIPT_RESOURCE_URL);
				scriptKeysUrlBuilder.append(responseScript.getId());
				scriptKeysUrlBuilder.append(IWDScriptAssetManager.SCRIPT_RESOURCE_KEY_URL);
				String scriptKeysUrl = scriptKeysUrlBuilder.toString();
				
				//if this is an update to an existing script, delete all existing keys on the server
				//always delete all previous keys as if one key is deleted from the asset, but another one is not deleted
				//from the server, the asset cannot update it to not exist anymore
				if( scriptId == responseScript.getId()){
					//get keys from server
					
					GetMethod keyGetMethod = new GetMethod(scriptKeysUrl);
					setStandardHeaders(keyGetMethod, iwdServer, false);
					
					int keyResponseCode = client.executeMethod(client.getHostConfiguration(), keyGetMethod);
					ScriptKey[] scriptKeys = null;
					if( keyResponseCode == HttpURLConnection.HTTP_OK){
						
						String keyResponse = keyGetMethod.getResponseBodyAsString();
					    scriptKeys = JsonUtil.getGson().fromJson(keyResponse, ScriptKey[].class);
					    
					    //delete all current keys
					    for (ScriptKey key : scriptKeys) {
					    	
					    	StringBuilder scriptKeyIdUrlBuilder = new StringBuilder();
					    	scriptKeyIdUrlBuilder.append(scriptKeysUrl);
					    	scriptKeyIdUrlBuilder.append("/");
					    	scriptKeyIdUrlBuilder.append(key.getId());
					    	
							DeleteMethod keyDeleteMethod = new DeleteMethod(scriptKeyIdUrlBuilder.toString());
							setStandardHeaders(keyDeleteMethod, iwdServer, false);
							
							int deleteKeyResponseCode = client.executeMethod(client.getHostConfiguration(), keyDeleteMethod);
							// A failed delete is logged and the new keys are still posted.
							if( deleteKeyResponseCode != HttpURLConnection.HTTP_NO_CONTENT ){
								// log the failure, but continue to try and set the keys
								LOGGER.error("Unable to delete script key " + scriptKeyIdUrlBuilder.toString() + ".  Response code: " + deleteKeyResponseCode);
							}
						}
					}
						    
				}
				
				//set current keys to server
				if( keys != null && keys.size() > 0 ){
					//create a key object and add it to the server for this script.
					//place those keys on the server
					for (String key : keys) {
						// the key string should be like this <key>=<value>
						String[] pair = key.split("=");
						if( pair.length == 2){
							ScriptKey scriptKey = new ScriptKey();
							scriptKey.setScriptid(responseScript.getId());
							scriptKey.setScriptkey(pair[0]);
							scriptKey.setScriptvalue(pair[1]);
							// The asset value is sent as both the current and the default value.
							scriptKey.setScriptdefaultvalue(pair[1]);
							
							PostMethod keyMethod = new PostMethod(scriptKeysUrl);
							setStandardHeaders(keyMethod, iwdServer, false);
							
							//set the request entity as JSON for the post of the script key to IWD
							StringRequestEntity keyRequestEntity = null;
							keyRequestEntity = new StringRequestEntity(JsonUtil.getGson().toJson(scriptKey), MediaType.JSON.toString(), "UTF-8" );
							
							keyMethod.setRequestEntity(keyRequestEntity);
							
							int keyResponseCode = client.executeMethod(host, keyMethod);
							// Only 201 counts as success. Failures are logged and publishing
							// continues.
							if( keyResponseCode != HttpURLConnection.HTTP_CREATED ){
								//log the failure, but continue to publish
								LOGGER.error("Unable to set script key name: " + scriptKey.getScriptkey() + " value: " + scriptKey.getScriptvalue() + " Response code: " + keyResponseCode);
							}
						}
					}
				}
						
						
				// This runs for a create, or when the recorded script no longer exists on this
				// server. The asset must then record the id IWD just assigned.
				if( scriptId != responseScript.getId() ){
					//update becasue is a create or because the IWD script no longer exists, that may have been deleted.
					if( scriptIdAttribute != null ){
						List<String> values = scriptIdAttribute.getUnrestrictedAttributeValues();
						//if the attribute was already set, clear the attribute out
						//there will only be one value for this attribute for any IWD server
						if( scriptId != -1 ){
							for (Iterator<String> iter = values.iterator(); iter.hasNext();) {
								String value = iter.next();
								if( value.startsWith(iwdServer.getKey())){
									iter.remove();
								}
							}
						}
						values.add(createScriptIdAttributeValue(iwdServer, responseScript.getId()));
					}
					else{
						// A validation manager is set before the builder gains the new attribute.
						builder.setValidationManager(new RepositoryValidationManager(user));
						updateAssetAttribute(builder, SCRIPT_ID_ATTRIBUTE_NAME, createScriptIdAttributeValue(iwdServer, responseScript.getId()));
					}
					
					AccessContext context = new AccessContext(user);
					//update the asset
					try {
						((RAMSchemaAccess) IRepositoryAccess.FACTORY.getInstance()).updateAsset(asset.getDbId(), builder, null, asset.getManifestAccessor(), false, null, context, false);
						//clear the repository asset, as it has been updated by internal storage managers
						asset.resetAsset();
					} catch (DeadlockException e) {
						throw new IWDException(e);
					} catch (AssetAlreadyExistsException e) {
						throw new IWDException(e);
					} catch (CollisionDetectedException e) {
						throw new IWDException(e);
					} catch (AssetLockedException e) {
						throw new IWDException(e);
					}	
					
				}
				
				// Artifacts are uploaded after the asset has recorded the script id, to the
				// archive resource of the id IWD returned.
				IArtifact[] artifacts = asset.getArtifacts();
				if( artifacts.length > 0 ){
					StringBuilder fileUploadPostUrl = new StringBuilder();
					fileUploadPostUrl.append(IWDScriptAssetManager.SCRIPT_RESOURCE_URL);
					fileUploadPostUrl.append(responseScript.getId());
					fileUploadPostUrl.append(IWDScriptAssetManager.SCRIPT_ARCHIVE_URL);
					//the post method to upload the file to IWD
					PostMethod fileUploadPost = new PostMethod(fileUploadPostUrl.toString());
					//set the headers for the web service call
					setStandardHeaders(fileUploadPost, iwdServer, true, iwdServer.getUrl() + "/dashboard/catalog/scripts/" );
					
					//with more than one artifact, send the asset's backing zip file,
					//otherwise send the single artifact
					InputStreamInformation is = null;
					// With more than one artifact, the asset's backing zip is sent. With a single
					// artifact, that file is sent as is, still under the "archive" part with type
					// application/zip.
					if ( artifacts.length > 1){
						is = IRepositoryAccess.FACTORY.getInstance().downloadAsset(((IInternalAsset) asset).getAssetSDO(), RequestStatus.ALWAYS_RETURN_STATUS);
						// MultipartRequestEntity takes the request length from each part's source
						// length, so the uploaded stream should carry an exact size. The first
						// stream is drained to a null output, then the asset is downloaded again.
						if( !is.isExactSize() ){
							// read the stream through once, then download the asset again
							UtilitiesCommon.copyStreams(is.getIs(), new NullOutputStream(), null, true, true, null);
							is= IRepositoryAccess.FACTORY.getInstance().downloadAsset(((IInternalAsset) asset).getAssetSDO(), RequestStatus.ALWAYS_RETURN_STATUS);
						}
					}
					else{
						is = AssetManager.getInstance().downloadArtifact(user, asset, artifacts[0].getPath(), artifacts[0].getName(), RequestStatus.ALWAYS_RETURN_STATUS, false);
					}
					InputStreamInformationPartSource inputStreamInformationPartSource = new InputStreamInformationPartSource(is);
					Part[] parts = {
							new FilePart("archive", inputStreamInformationPartSource, "application/zip", null)
					};
					RequestEntity multipartRequestEntity = new MultipartRequestEntity(parts, fileUploadPost.getParams());
					fileUploadPost.setRequestEntity(multipartRequestEntity);
					
					responseCode = client.executeMethod(host, fileUploadPost);
					if( responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE ){
						throw new IOException("Unable to upload script archive " + fileUploadPostUrl.toString() + ".  Response code: " + responseCode);
					}
				}
				
				publishLinkComment(iwdServer, responseScript.getId(),asset);
				publishRAMExtension(iwdServer, responseScript.getId(), asset);				
			}
			
		} catch (AssetNotFoundException e) {
			
		} catch (URIException e) {
			throw new IWDException(e);
		} catch (NullPointerException e) {
			throw new IWDException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IWDException(e);
		} catch (HttpException e) {
			throw new IWDException(e);
		} catch (IOException e) {
			throw new IWDException(e);
		} 

		// Returns null when the asset is not found or IWD does not accept the create or update.
		return responseScript;
	}
	
	/**
	 * Get a script from IWD and import.  This method does a create or update.  It will determine if the script 
	 * has been previously imported into the asset repository.  A create will create a new asset, and create the
	 * IWD script identifier.  If it is an update, it will update the asset with the values from IWD, and remove
	 * any artifacts in the asset.
	 * @param iwdServer the IWD server provider and server id
	 * @param scriptId the script id to import
	 * @return the imported asset
	 * @throws RepositoryException any RAM exception, communication issue etc
	 * @throws IOException any IO issues
	 * @throws AssetAlreadyExistsException thrown if during submit there is another asset with the same GUID ID
	 * @throws ValidationException thrown if there is a validation failure of the manifest during a submit
	 * @throws AssetNotFoundException this is thrown if the asset get fails
	 * @throws CollisionDetectedException this is thrown if a collision with an existing asset is detected
	 * @throws AssetLockedException thrown if the asset was already locked
	 * @throws ResourceGroupNotFoundException thrown if the IWD resource group cannot be found that is used for IWD import
	 */
	public IAsset importScriptFromIWD(IWDServer iwdServer, long scriptId) 
								throws RepositoryException, IOException, 
								AssetAlreadyExistsException, ValidationException, 
								AssetNotFoundException, CollisionDetectedException, 
								AssetLockedException, ResourceGroupNotFoundException {
		
		IAsset asset = null;
			
		if (iwdServer != null) {
			HttpClient client = this.getHttpClient(iwdServer);
			//create get for the script id
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(IWDScriptAssetManager.SCRIPT_RESOURCE_URL);
			urlBuilder.append(scriptId);
			GetMethod method = new GetMethod(urlBuilder.toString());
	
			//add the necessary headers
			setStandardHeaders(method, iwdServer, false);
			
			int responseCode = client.executeMethod(client.getHostConfiguration(), method);

			// Any code other than 200 returns null without touching the repository.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				
				String response = method.getResponseBodyAsString();
				//convert the response into a object
				IWDScript iwdScript = JsonUtil.getGson().fromJson(response, IWDScript.class);

				//get script keys
				StringBuilder keyUrlBuilder = new StringBuilder();
				keyUrlBuilder.append(IWDScriptAssetManager.SCRIPT_RESOURCE_URL);
				keyUrlBuilder.append(scriptId);
				keyUrlBuilder.append(IWDScriptAssetManager.SCRIPT_RESOURCE_KEY_URL);
				
				GetMethod keyGetMethod = new GetMethod(keyUrlBuilder.toString());
				setStandardHeaders(keyGetMethod, iwdServer, false);
				
				// A failed key request leaves scriptKeys null, which clears the Environment
				// attribute below.
				int keyResponseCode = client.executeMethod(client.getHostConfiguration(), keyGetMethod);
				ScriptKey[] scriptKeys = null;
				if( keyResponseCode == HttpURLConnection.HTTP_OK){
					
					String keyResponse = keyGetMethod.getResponseBodyAsString();
				    scriptKeys = JsonUtil.getGson().fromJson(keyResponse, ScriptKey[].class);
				
				}
				
				//create the asset based on the script response from IWD

				IUser repoUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
				IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
				ResourceSet resourceSet = repos.getResourceSet();
				// Imports go into the first child group of the "IBM Workload Deployer" resource
				// group. An empty child list throws an exception.
				ResourceGroup resourceGroup = IRepositoryAccess.FACTORY.getInstance().getResourceGroup("IBM Workload Deployer").getResourceGroups().get(0);
				//check for existing asset
				IAsset assetToUpdate = null;
				QueryBuilder qb = new QueryBuilder(repoUser);
				StringBuilder queryBuilder = new StringBuilder();
				queryBuilder.append("attribute:('");
				queryBuilder.append(IWDScriptAssetManager.SCRIPT_ID_ATTRIBUTE_NAME);
				queryBuilder.append("'='");
				queryBuilder.append(iwdServer.getKey());
				queryBuilder.append("=");
				queryBuilder.append(iwdScript.getId());
				queryBuilder.append("')");
				try {
					qb.addQuery(new BasicQuery(queryBuilder.toString()));
					qb.setSynchronizedSearch(true);
					SearchResults searchResults = AssetManager.getInstance().searchAssets(qb);
					// Only the first matching asset is updated. If it cannot be loaded or the
					// query is invalid, a new asset is created.
					if( searchResults.getAssetCount() > 0 ){
						AbstractSearchAsset searchResultAsset = searchResults.getAssets()[0];	
						try {
							assetToUpdate = AssetManager.getInstance().getAsset(repoUser, searchResultAsset.getAssetIdentification());
						} catch (AssetNotFoundException e2) {
							LOGGER.info("Asset not found", e2);
							assetToUpdate = null;
						}	
					}

				} catch (InvalidQueryException e1) {
					LOGGER.info("Inavlid query looking for IWD script asset",e1);
				}	
				
				
				ManifestBuilder manifestBuilder = null;
				if( assetToUpdate == null ){
					// A new asset gets its own copy of the resource group rather than the shared
					// instance.
					manifestBuilder = new ManifestBuilder(resourceSet, true, DataUtilities.copy(resourceGroup));
				}
				else{
					manifestBuilder = assetToUpdate.getManifestBuilder(0);
					//initialize the custom attributes
					manifestBuilder.initializeCustomAttributes(true, Collections.EMPTY_LIST,true);
					manifestBuilder.manageDetails();
				}
				//set the asset type
				manifestBuilder.setAssetTypeLocalized(IWDScriptAssetManager.IWD_SCRIPT_ASSET_TYPE);	
				//the delta asset file builder is used in the validation manager to add the IWD zip files to be added as asset artifacts
				File tempFolder = new File(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), "tempScriptArchive" + System.currentTimeMillis());
				tempFolder.mkdir();
				DeltaAssetFileBuilder fileBuilder = new DeltaAssetFileBuilder(tempFolder, false);
				// The validation manager uses fileBuilder to attach the downloaded archive files
				// as artifacts of the asset.
				manifestBuilder.setValidationManager(new RepositoryValidationManager(repoUser, asset, fileBuilder));
				
				//the description
				updateAssetAttribute(manifestBuilder, IWDScriptAssetManager.ATTRIBUTE_DESCRIPTION, iwdScript.getDescription());
				//the keys
				if( scriptKeys != null && scriptKeys.length > 0 ){
					// Each key is stored as "name = default", or "name = (no default value)" when
					// the default is null or empty.
					String[] keys = new String[scriptKeys.length];
					for( int i = 0; i < keys.length;i++){
						ScriptKey key = scriptKeys[i];
						StringBuilder valueBuilder = new StringBuilder();
						valueBuilder.append(key.getScriptkey());
						valueBuilder.append(" = ");
						if( key.getScriptdefaultvalue() != null && key.getScriptdefaultvalue().length() > 0 ){
							valueBuilder.append(key.getScriptdefaultvalue());
						}
						else{
							valueBuilder.append(IWDScriptAssetManager.ATTRIBUTE_KEYS_NO_DEFAULT);
						}
						keys[i] = valueBuilder.toString();
					}
					updateAssetAttribute(manifestBuilder, ATTRIBUTE_KEYS, keys);
				}
				else{
					// Clears the Environment attribute when the script has no keys or the key
					// request did not return 200.
					updateAssetAttribute(manifestBuilder, ATTRIBUTE_KEYS, "");
				}
				//the location
				updateAssetAttribute(manifestBuilder, ATTRIBUTE_LOCATION, iwdScript.getLocation());
				//the log
				updateAssetAttribute(manifestBuilder, ATTRIBUTE_LOG, iwdScript.getLog());
				//the command
				updateAssetAttribute(manifestBuilder, ATTRIBUTE_COMMAND, iwdScript.getCommand());
				//the command args
				updateAssetAttribute(manifestBuilder, ATTRIBUTE_COMMAND_ARGS, iwdScript.getCommandargs());
				//the timeout
				updateAssetAttribute(manifestBuilder, ATTRIBUTE_TIMEOUT, String.valueOf(iwdScript.getTimeout()));
				
				//remove all artifacts, in case there is an update, and delete old artifacts. No need to keep
				//any old artifacts that may no longer be on IWD.
				
				if( assetToUpdate != null ){
					//remove old versions of the artifacts from the manifest.
					for (IArtifact artifact : assetToUpdate.getArtifacts()) {
						// Every artifact of the existing asset is removed. The archive downloaded
						// below then supplies the full artifact set.
						Artifact manifestArtifact = manifestBuilder.getArtifact(artifact.getPath(),artifact.getName());
						manifestBuilder.removeArtifact(manifestArtifact);
					}
				}
				
				//import the script archive file(s)
				
				//get the response stream and see if it is a single file download, or a zip
				StringBuilder archiveUrlBuilder = new StringBuilder();
				archiveUrlBuilder.append(IWDScriptAssetManager.SCRIPT_RESOURCE_URL);
				archiveUrlBuilder.append(scriptId);
				archiveUrlBuilder.append(IWDScriptAssetManager.SCRIPT_ARCHIVE_URL);
				
				GetMethod archiveGetMethod = new GetMethod(archiveUrlBuilder.toString());
				setStandardHeaders(archiveGetMethod, iwdServer, false);
				
				int archiveResponseCode = client.executeMethod(client.getHostConfiguration(), archiveGetMethod);
				if( archiveResponseCode == HttpURLConnection.HTTP_OK){
					
					Header fileHeader = archiveGetMethod.getResponseHeader("Content-Disposition");
					String value = fileHeader.getValue();
					//get the file name
					String fileName = value.substring(value.indexOf("=")+1);
					//only the last path segment is used as the local file name
					fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
					if( fileName.length() == 0 || ".".equals(fileName) || "..".equals(fileName) ){
						throw new IOException("Invalid script archive file name: " + value);
					}
					
					InputStream archiveStream = archiveGetMethod.getResponseBodyAsStream();
					// The ".zip" suffix alone decides the handling. A zip is expanded and each
					// entry becomes an artifact. Any other name becomes a single artifact.
					if( fileName.endsWith(".zip")){
					    //this is a ZIP
    					File zipArchiveFile = fileBuilder.createZipFile("");
    					//copy this to a local file	
    					UtilitiesCommon.copyStreams(archiveStream, new FileOutputStream(zipArchiveFile), null, true, true);
    					//add this to the file builder
    					fileBuilder.addZipFileToDelta(zipArchiveFile, null, "");
    					
    					//access the zip file entries in order to add it to the manifest
    					ZipFile zip = new ZipFile(zipArchiveFile);
    					try {
    					Enumeration enumer = zip.entries();
    					while(enumer.hasMoreElements()){
    						ZipEntry entry = (ZipEntry) enumer.nextElement();
    						
    						manifestBuilder.addArtifact(entry);
    
    					}
    					} finally {
    						zip.close();
    					}
					}
					else{
					    //this is a single file	
                        File scriptFile = fileBuilder.createArtifactFile("", fileName);
                        UtilitiesCommon.copyStreams(archiveStream, new FileOutputStream(scriptFile), null, true, true);
                        fileBuilder.addFileToDelta(scriptFile);
                        //add the artifact to the manifest
                        manifestBuilder.addArtifact(null, scriptFile, null);
					}
				}
				manifestBuilder.setName(iwdScript.getName());
				manifestBuilder.setVersion(iwdScript.getVersion());
				// The short description falls back to the script name when IWD has no description.
				manifestBuilder.setShortDescription(
						iwdScript.getDescription() == null || iwdScript.getDescription().length() <= 0
								? iwdScript.getName()
								: iwdScript.getDescription());
				
				
				
				if (assetToUpdate != null) {
					// An update keeps the asset's GUID and replaces its artifacts with those in
					// fileBuilder.
					asset = AssetManager.getInstance().updateAsset( repoUser, assetToUpdate, manifestBuilder, false, 
							fileBuilder, new StoredMessage().addMessageString("IWD Update").getStoredMessage(), 
							ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS, null);

				}
				else {
					// The script id attribute is written only on create. An updated asset was
					// found through that attribute, so it already has it.
					updateAssetAttribute(manifestBuilder, IWDScriptAssetManager.SCRIPT_ID_ATTRIBUTE_NAME, createScriptIdAttributeValue(iwdServer, iwdScript.getId()));
					asset = AssetManager.getInstance().submitAsset(repoUser,
							manifestBuilder,  ManagementStyle.STANDARD_LITERAL,
							fileBuilder, ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS,
							new IUserInformation[] { repoUser });
				}
				
				// The comment and extension use the requested scriptId, posted after the asset has
				// been stored.
				publishLinkComment(iwdServer, scriptId,asset);
				publishRAMExtension(iwdServer, scriptId, asset);
				
			}
			
		}
			
		return asset;
	}

	//update the asset attribute value
	private void updateAssetAttribute(ManifestBuilder manifestBuilder,
			String name, String[] values) {
		// An empty array changes nothing. The first value replaces whatever the attribute held,
		// and the rest are appended. {"A = 1","B = 2"} leaves exactly those two values.
		if( values.length > 0 ){
			//get attribute (search by name so it can work with any version or custom attribute)
			Map<String, CustomAttributeUpdate> definedAttributes = manifestBuilder.getCustomAttributeUpdates();
			
			//get the attribute to look at
			List<String> existingAttributeValues = null;
			for (CustomAttributeUpdate customAttribute : definedAttributes.values()) {
				if( customAttribute.getName().equals(name)){	
					existingAttributeValues = customAttribute.getUnrestrictedAttributeValues();	
					existingAttributeValues.clear();
					existingAttributeValues.add(values[0]);
					break;
				}
			}
			// The attribute is not defined by the asset type, so it is added as self-defined,
			// seeded with the first value. The remaining values are appended to its list below.
			if( existingAttributeValues == null ){
				manifestBuilder.addSelfDefinedCustomAttribute(name, values[0]);
				CustomAttributeUpdate attribute = (CustomAttributeUpdate) manifestBuilder.getSelfDefinedCustomAttribute(name);
				existingAttributeValues = attribute.getUnrestrictedAttributeValues();
			}
			if( values.length > 1 ) {
				for (int i = 1; i < values.length; i++) {
					existingAttributeValues.add(values[i]);
				}
			}
		}
	}
	
	//update the asset attribute value
	private void updateAssetAttribute(ManifestBuilder manifestBuilder, String name, String value){
		//get attribute (search by name so it can work with any version or custom attribute)
		Map<String, CustomAttributeUpdate> definedAttributes = manifestBuilder.getCustomAttributeUpdates();
		manifestBuilder.getCustomAttributes();
		// Attributes defined for the asset type are matched by name first, then a self-defined
		// attribute, and only then is a new self-defined attribute added.
		for (CustomAttributeUpdate customAttribute : definedAttributes.values()) {
			if( customAttribute.getName().equals(name)){
				customAttribute.setUnrestrictedAttributeValue(value);
				return;
			}
		}
		CustomAttributeUpdate selfDefinedCustomAttributeUpdate = (CustomAttributeUpdate) manifestBuilder.getSelfDefinedCustomAttribute(name);
		if (selfDefinedCustomAttributeUpdate != null) {
			selfDefinedCustomAttributeUpdate.setUnrestrictedAttributeValue(value);
		}
		else {
			manifestBuilder.addSelfDefinedCustomAttribute(name, value);
		}

	}
	
	
	
	/**
	 * constructs the value to use for the script identifier attribute
	 * 
	 * @param server the IWD server that this script comes from to deploy
	 * @param scriptId the script id for IWD
	 * @return the value to use in the attribute of a asset
	 */
	private String createScriptIdAttributeValue(IWDConnectionManager.IWDServer server, long scriptId){
		// Produces the "key=id" form that getScriptIdFromAttributeValue parses. Key "k" and id 42
		// give "k=42".
		StringBuilder sb = new StringBuilder();
		sb.append(server.getKey());
		sb.append("=");
		sb.append(scriptId);
		return sb.toString();
	}
	
	/**
	 * Parses the attribute value string to extract the script id, which is the last value in the string.
	 * @param attributeValue the value of the attribute
	 * @return the script id, a empty string if the parameter was malformed
	 */
	public static String getScriptIdFromAttributeValue(String attributeValue){
		// The value must split on "=" into exactly two parts, or "" is returned. "k=42" gives
		// "42". "k" and "a=b=42" both give "". A server key that contains "=" therefore never
		// yields an id.
		String scriptId = "";
		if( attributeValue != null && attributeValue.length() > 0 ){
			String[] values = attributeValue.split("=");
			if( values.length == 2 ){
				scriptId = values[1];
			}
		}
		return scriptId;
	}
	
	private void publishLinkComment(IWDConnectionManager.IWDServer iwdServer,
			long scriptId,IAsset asset) {

		
		AssetIdentification assetId = asset.getAssetIdentification();
		AssetID commonAssetId = new AssetID();
		commonAssetId.setGUID(assetId.getGUID());
		commonAssetId.setVersion(assetId.getVersion());
		
		String url = JAXBLinksUtil.getAssetGeneralDetailsURL(commonAssetId);
		StringBuilder urlBuilder = new StringBuilder();
		String serverPath = ConfigurationManager.getInstance().getProperty(
				"ram.serverPath");
		urlBuilder.append(serverPath);
		// Inserts a "/" between the server path and the asset link when the configured path lacks
		// one.
		if (!serverPath.endsWith("/")) {
			urlBuilder.append("/");
		}
		urlBuilder.append(url);
		
		

		// The comment holds the asset name and its absolute details URL. A failure to post is
		// logged, not thrown.
		String comment = MessageFormat.format(CoreMessages.getString("iwd_update_script_comment"),
				asset.getName(), urlBuilder.toString()); //$NON-NLS-1$
		try {
			IWDCommentManager.getInstance().postScriptComment(comment, scriptId, iwdServer);
		} catch (IWDException e) {
			LOGGER.error("Error posting comment to IWD server",e);
		}	
		
	}
	
	private void publishRAMExtension(IWDConnectionManager.IWDServer iwdServer, long scriptId, IAsset asset) {
		AssetIdentification assetId = asset.getAssetIdentification();
		AssetID commonAssetId = new AssetID();
		commonAssetId.setGUID(assetId.getGUID());
		commonAssetId.setVersion(assetId.getVersion());
		
		String url = JAXBLinksUtil.getAssetGeneralDetailsURL(commonAssetId);
		StringBuilder urlBuilder = new StringBuilder();
		String serverPath = ConfigurationManager.getInstance().getProperty(
				"ram.serverPath");
		urlBuilder.append(serverPath);
		if (!serverPath.endsWith("/")) {
			urlBuilder.append("/");
		}
		urlBuilder.append(url);

		// A failure to create the extension is logged and does not fail the publish or import.
		try {
			IWDRAMExtensionManager.getInstance().createRAMExtension(
					asset.getName(), urlBuilder.toString(), scriptId, iwdServer);
		} catch (IWDException e) {
			LOGGER.error("Error posting comment to IWD server",e);
		}			
	
	}

	
}
