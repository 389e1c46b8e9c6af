/*
 * Serves the RAM client API from inside the repository server, so requests go straight to
 * AssetManager, the security manager and an in-process RAM1Impl rather than over HTTP.
 * getArtifactURL builds download URLs from the web server path plus the static prefixes.
 * download(URL) parses that same layout back into asset GUID, version, optional path and artifact
 * name, then asks AssetManager for the stream. The user, RAM1 service, server version, constants,
 * web server path, REST client and resource set are each looked up on first use and kept in
 * fields, so one instance stays bound to the user given at construction. Connection,
 * authentication and timeout methods return fixed values.
 */
package com.ibm.ram.internal.server.client;

import com.ibm.ram.client.RAMClientContext;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.access.ws.Constants;
import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.common.util.WriteServerDataCallback;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.ws.core.BaseAssetAccess;
import com.ibm.ram.repository.ws.core.RAM1Impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * RAM client that delegates to the local server to fulfill requests.
 */
public class RAMRepositoryClient extends AbstractRAMClient {

	private static final Logger logger = Logger.getLogger(RAMRepositoryClient.class); 

	/**
	 * Set once by the constructor; every user lookup in this class is made with this ID.
	 */
	private String userId;
	/**
	 * The cache fields below stay null until their getter first fills them; a getter that fails
	 * leaves its field null, so the next call tries again.
	 */
	private String webServerPath;
	private RAM1 ram;
	private Constants webServiceConstants;
	private ServerVersion serverVersion;
	private String serverVersionString;
	private RESTRepositoryClient restClient;
	private ResourceSet fResourceSet;
	private IRepositoryAccess repositoryAccess;
	private IUser user;
	

	/**
	 * These prefixes are shared by getArtifactURL, which writes them into URLs, and download(URL),
	 * which searches for them, so a change to one affects both building and parsing.
	 */
	public static String downloadURI = "/artifact/";
	public static String uploadStagingURI = "upload";
	public static String downloadPreviewURI = "/preview/";
	public static String downloadAttachmentURI = "/attachment/";
	public static String submissionURI = "submission";
	public static int downloadImagePreviewWidth = 342;
	public static int downloadImagePreviewHeight = 342;

	public static final String COOKIE_ENCODING = "UTF-8";
	
	/**
	 * Dedicated Constructor for a RAMRepositoryClient
	 * 
	 * @param userId - the active user
	 */
	public RAMRepositoryClient(String userId) {
		this.userId = userId;
	}

	/**
	 * Nothing is opened per connection because every call runs in-process, so each disconnect
	 * variant reports false and never runs the callback passed to it.
	 */
	public boolean areClientsDisconnected() {
		return false;
	}

	public boolean disconnect(boolean disconnectHttpClient, Runnable callback) {
		return false;
	}

	public boolean disconnect(Runnable callback) {
		return false;
	}

	public boolean disconnect() {
		return false;
	}

	/**
	 * Reports success without using serverURL, since calls already run as userId.
	 */
	public boolean doFormAuthentication(String serverURL) {
		return true;
	}

	/**
	 * A URL that fails to parse or resolve is logged and turned into a null result, so callers
	 * must check for null rather than catch.
	 */
	public DownloadRequest download(String url) {
		try {
			return downloadAsset(new URL(url),true);
		} catch (RAMServiceException e) {
			logger.error(e.getMessage(), e);
			
		} catch (MalformedURLException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}

	
	/**
	 * Download an asset or an artifact of an asset using a URL.
	 * 
	 * @param url  url specifying the asset artifact
	 * @return InputStreamInformation the stream information for the artifact.  If no artifact name can be determined from the URL, the asset itself is downloaded.
	 * @throws FileNotFoundException the artifact cannot be found in the asset
	 * @throws IOException the artifact cannot be read from the asset. 
	 * @throws RAMServiceException the URL is not a download, preview or attachment URL
	 * @throws URISyntaxException 
	 */
	private InputStreamInformation download(URL url) throws IRepositoryAccess.AssetNotFoundException, FileNotFoundException, IOException, RAMServiceException, URISyntaxException {
		String requestURL = url.toString();

		boolean attachment = false;
		  int reqBaseLength = downloadURI.length();
		  int reqBase = requestURL.indexOf(downloadURI);
		  if(reqBase < 1){
			  reqBase = requestURL.indexOf(downloadPreviewURI);
			  if(reqBase < 1){
				  reqBase = requestURL.indexOf(downloadAttachmentURI);
				  if(reqBase < 1){
					  // None of the three prefixes is present, so the URL is rejected with service
					  // error 10006.
					  throw new RAMServiceException(10006, "downloadArtifact_invalidURI"); //$NON-NLS-1$
				  }
				  attachment = true;
				  reqBaseLength = downloadAttachmentURI.length();
			  }
			  else{
				  reqBaseLength = downloadPreviewURI.length();
			  }
		  }
		  
		  String assetURI = requestURL.substring(reqBase + reqBaseLength);
		  String assetGuid = null;
		  String assetVersion = null;
		  String artifactName = null;
		  String artifactPath = null;
		  boolean submission = false;

		/* Asset URIs are of the format
		 * 		<GUID>/<version>/<name>
		 *  		upload/<GUID>/<name>
		 *  		submission/<GUID>/<version>/<name>
		 * 
		 * with the optional inclusion of a path like so
		 * 		<GUID>/<version>/<path>/<name>
		 * 		upload/<GUID>/<path>/<name>
		 * 		submission/<GUID>/<version>/<path>/<name>
		 * 
		 * The attachment URI is of the form 
		 * 		attachment/<id>
		 */
		  // not looking for attachment
		  if (!attachment) {
			  // Tokens are read in order: an optional upload or submission marker, the GUID, the
			  // version (set to empty for upload), then the final token as the name with every
			  // earlier one joined into the path; G/1.0/docs/a.txt gives GUID G, version 1.0, path
			  // /docs, name a.txt, and upload/G/a.txt gives an empty version and empty path.
			  StringTokenizer st = new StringTokenizer(assetURI, "/"); //$NON-NLS-1$
			  try{
				  assetGuid = st.nextToken();
				  if(uploadStagingURI.equals(assetGuid)){
					  assetGuid = st.nextToken();
					  assetVersion = ""; //$NON-NLS-1$
				  }
				  else if(submissionURI.equals(assetGuid)){
					  submission = true;
					  assetGuid = st.nextToken();
					  assetVersion = st.nextToken();
				  }
				  else{
					  assetVersion = st.nextToken();
				  }
				  artifactName = st.nextToken();
				  StringBuffer buf = new StringBuffer();
				  // Each pass moves the previous token onto the path, so only the last token
				  // remains as artifactName.
				  while(st.hasMoreElements()){
					  buf.append('/');
					  buf.append(artifactName);
					  artifactName = st.nextToken();
				  }
				  artifactPath = buf.toString();
			  }
			  //keep the data read so far in case there are less tokens than expected.
			  catch(NoSuchElementException e){ 
				  
			  }
			  
			  // Tokens are decoded only after splitting, so encoded separators inside a GUID,
			  // version or name stay part of that token.
			  if(assetGuid != null){
				  assetGuid = RAMURLDecoder.decode(assetGuid);
			  }
			  if(!UtilitiesCommon.isEmptyString(assetVersion)){
				  assetVersion = RAMURLDecoder.decode(assetVersion);
				  // A single space is the placeholder getArtifactURL writes for an empty version,
				  // so it is mapped back to empty here.
				  if(" ".equals(assetVersion)){ //$NON-NLS-1$
					  assetVersion = ""; //$NON-NLS-1$
				  }
			  }
			  if(artifactName != null){
				  artifactName = RAMURLDecoder.decode(artifactName);
			  }
			  if(artifactPath != null){
				  artifactPath = RAMURLDecoder.decode(artifactPath);
			  }
		  } else {
			  // The attachment id must parse as a long: 12 passes, while 12a is rejected with
			  // 10006.
			  try {
				  Long.valueOf(assetURI).longValue(); // <-- This is used to check the attachment is in the correct format
			  } catch(NumberFormatException e) {
				  throw new RAMServiceException(10006, "downloadArtifact_invalidURI"); //$NON-NLS-1$
			}
		  }
		  // A URL that stops after the version, such as G/1.0, leaves artifactName null and
		  // downloads the whole asset; otherwise the named artifact under artifactPath is fetched.
		  // Both paths look up the asset as getUser with the submission flag taken from the URL.
		  InputStreamInformation information = null;
		  if(artifactName == null){
			  IAsset asset = AssetManager.getInstance().getAsset(getUser(), assetGuid, assetVersion, submission);
			  
			  // Always return the status
			  information = AssetManager.getInstance().downloadAsset(getUser(), asset, RequestStatus.ALWAYS_RETURN_STATUS, true);
		  }
		  else{
			  IAsset asset = AssetManager.getInstance().getAsset(getUser(), assetGuid, assetVersion, submission);
			  // Always return the status
			  information = AssetManager
					  .getInstance().downloadArtifact(getUser(), asset, artifactPath,
					  artifactName,  RequestStatus.ALWAYS_RETURN_STATUS, true);
		  }
		  return information; 
	}


	public DownloadRequest downloadAsset(URL url, boolean requireZipContent) throws RAMServiceException {
		try {
			// Any exception from download, such as a missing asset or a bad prefix, is rewrapped
			// below as service error 10006, and a null result passes through as null.
			InputStreamInformation information = download(url);
			if(information == null){
				return null;
			}
			final long fileSize = information.getSize();
			final InputStream fis = information.getIs();

			// The returned request hands out the same stream on every getInputStream call;
			// releaseConnection closes it and records a close failure for getException instead of
			// throwing.
			return new DownloadRequest() {

				RAMServiceException exception = null;
				
				public long getContentLength() {
					return fileSize;
				}

				public InputStream getInputStream() throws IOException {
					return fis;
				}

				public void releaseConnection() {
					try {
						fis.close();
					} catch (IOException e) {
						exception = new RAMServiceException(10006,  e.getLocalizedMessage(), e);
					}
				}
				
				public RAMServiceException getException() {
					return exception;
				}

			};
		} catch (Exception e) { 
			throw new RAMServiceException(10006,  e.getLocalizedMessage(), e);
		} 
	}

	private IUser getUser() {
		// Resolved once through the security manager and reused for every later AssetManager call;
		// if the lookup gives null, it is repeated on the next call.
		if (user==null) {
			 user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(userId);
		}
		return user;
	}

	public URL getArtifactDownloadURL(String artifactPath, String assetId, String assetVersion, boolean isPendingAsset) throws MalformedURLException {
		// This resolves to the six-argument overload with isPendingAsset as the submission flag
		// and isPersisted true, so the URL is a persisted, non-preview artifact URL whose segments
		// come from artifactPath with no separate name.
		String artifactUrl = getArtifactURL(assetId, assetVersion, artifactPath, null, isPendingAsset, true);
		return new URL(artifactUrl);
	}

	public URL getAssetDownloadURL(String assetId, String assetVersion, boolean isPendingAsset) throws MalformedURLException {
		String assetUrl = getAssetURL(assetId, assetVersion, isPendingAsset);
		return new URL(assetUrl);
	}

	public InputStream getInputStream(URL url) throws IOException {
		try {
			// Failures are logged and reported as a null stream rather than as an IOException.
			DownloadRequest downloadRequest = downloadAsset(url, true);
			return downloadRequest == null ? null : downloadRequest.getInputStream();
		} catch (RAMServiceException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
	
	public InputStream getInputStream(URL packageCodePath, WriteServerDataCallback writeCallback) throws IOException {
		// The callback is not used; the stream comes straight from getInputStream(URL).
		return getInputStream(packageCodePath);
	}
	
	public String getOnBehalfOfUserID() {
		return userId;
	}

	@Override
	public RAM1 getRAM1Webservice() throws RAMServiceException {
		// The in-process RAM1 implementation is created once for this client's user; it looks the
		// user up itself rather than through getUser.
		if (ram == null) {
			IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(userId);
			ram = new RAM1Impl(user,null);
		}
		return ram;
	}
	
	@Override
	public RESTRepositoryClient getRestClient() throws RAMServiceException{
		// Created once and bound to this instance.
		if (restClient == null) {
			restClient = new RESTRepositoryClient(this);
		}
		return restClient;
	}

	public ServerVersion getServerVersion() throws RAMServiceException {
		if (serverVersion == null) {
			try {
				// The version string from RAM1 is looked up in serviceToServerReleaseVersion;
				// remote and RAM failures become service error 10003, and if the lookup yields
				// null the next call repeats it.
				serverVersion = serviceToServerReleaseVersion.get(getServerVersionString());
			} catch (RemoteException re) {
				throw new RAMServiceException(10003,  re.getLocalizedMessage(), re);
			} catch (RAMException ramEx) {
				throw new RAMServiceException(10003,  ramEx.getLocalizedMessage(), ramEx);
			}
		}
		return serverVersion;
	}

	public String getServerVersionString() throws RemoteException, RAMServiceException, RAMException {
			
		if (serverVersionString == null) {
			serverVersionString = getRAM1Webservice().getVersion();
		}
		return serverVersionString;
	}

	public String getWebServicesPath() {
		// Read from the configuration on every call; the value is not cached.
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.ws.path"); //$NON-NLS-1$
	}

	public Response getURL(URL url, boolean followRedirects,
			int maxRedirectThreshold) throws IOException {

		// Headers and cookies start empty and nothing here fills them. A found download sets code
		// 200 and the stream, an IOException passes to the caller, any other failure sets code
		// 500, and a null download leaves the code as constructed.
		final Response r = new Response();
		r.headers = new HashMap<String, String>();
		r.cookies = new ArrayList<String>();
	
		try{
			InputStreamInformation information = download(url); 
			if(information != null){
				r.code = HttpURLConnection.HTTP_OK;
				r.is = information.getIs();
			}
		}
		catch(IOException e){
			throw e;
		} catch (Exception e) {
			r.code = HttpURLConnection.HTTP_INTERNAL_ERROR;
		}
		return r;
	}

	/**
	 * Timeouts do not apply in-process: both getters return 0 and both setters ignore their
	 * argument.
	 */
	public int getUploadDownloadTimeout() {
		return 0;
	}

	public String getUserName() {
		return userId;
	}

	public String getWebServerPath() {
		// A failed lookup is logged and leaves the field null, so this can return null and the
		// next call retries.
		if (webServerPath==null) {
			try {
				webServerPath = getRAM1Webservice().getServerPath();
			} catch (RemoteException re) {
				logger.error("Unable to determine web server path", re); //$NON-NLS-1$
			} catch (RAMServiceException rse) {
				logger.error("Unable to determine web server path", rse); //$NON-NLS-1$
			} catch (RAMException ramEx) {
				logger.error("Unable to determine web server path", ramEx); //$NON-NLS-1$
			}
		}
		return webServerPath;
	}

	public Constants getWebServiceConstants() throws RAMException, RemoteException, MalformedURLException, RAMServiceException {
		if (webServiceConstants==null) {
			// Fetched from RAM1 once and reused.
			webServiceConstants = getRAM1Webservice().getConstants();
		}
		return webServiceConstants;
	}

	public int getWebServicesTimeout() {
		return 0;
	}

	public void setUploadDownloadTimeout(int uploadDownloadTimeout) {
	}

	public void setWebServicesTimeout(int webServicesTimeout) {
	}
	
	/**
	 * Utility method that returns the path to download an artifact in the asset.
	 * 
	 * @param assetGuid
	 * @param assetVersion
	 * @param artifactPath
	 * @param relativeName
	 * @param isPersisted true if the asset is persisted
	 * @param isPreview if the path is a preview url
	 * @param isSubmissionAsset true if this is a submission asset
	 * @return the download URL
	 */
	private String getArtifactURL(String assetGuid, String assetVersion, String artifactPath, String relativeName, boolean isPersisted, boolean isPreview, boolean isSubmissionAsset){
	
		String resultHost = getWebServerPath();
		if(resultHost.endsWith("/")){ //$NON-NLS-1$
			resultHost = resultHost.substring(0,resultHost.length()-1);
		}
		
		StringBuffer buf = new StringBuffer(resultHost);
		
		// add preview or artifact
		if(isPreview){
            buf.append(downloadPreviewURI);
        }
        else{
            buf.append(downloadURI);
        }
		
		// Unpersisted assets use upload/<GUID> with no version segment, which download(URL) reads
		// back with an empty version.
		if(!isPersisted){
			buf.append(uploadStagingURI).append('/');
			buf.append(RAMURLEncoder.encode(assetGuid));
		}
		else{
			if(isSubmissionAsset){
				buf.append(submissionURI).append('/');
			}
			buf.append(RAMURLEncoder.encode(assetGuid)).append('/');
			// A null or empty version is written as a single space so the segment is never empty;
			// StringTokenizer in download(URL) would merge the two '/' around an empty segment and
			// misread the name as the version.
			if(assetVersion == null || assetVersion.equals("")){ //$NON-NLS-1$
				assetVersion = " "; //$NON-NLS-1$
			}
			buf.append(RAMURLEncoder.encode(assetVersion));
		}
		
		// The path is added when given, followed by the name when given. Each path segment is encoded
		// separately so the '/' separators survive. For example, path "a/b" with name "c.txt" adds
		// "/a/b/c.txt" before encoding.
		if(artifactPath != null){
			StringTokenizer pathTokens=new StringTokenizer(artifactPath,"/");
			while(pathTokens.hasMoreTokens()){
				buf.append('/').append(RAMURLEncoder.encode(pathTokens.nextToken()));
			}
			if(relativeName != null){
				buf.append('/').append(RAMURLEncoder.encode(relativeName));
			}
		}
		return buf.toString();
	}
	
	/**
	 * Get an asset download URL
	 * @param assetId
	 * @param assetVersion
	 * @param isSubmissionAsset if it is a submission asset
	 * @return url
	 */
	protected String getAssetURL(String assetId, String assetVersion, boolean isSubmissionAsset) {

		// Whole-asset URL: persisted, not a preview, and with no path or name.
		return getArtifactURL( assetId,  assetVersion, null, null, true, false, isSubmissionAsset);
	}
	
	/**
	 * Get an artifact download URL
	 * @param assetId
	 * @param assetVersion
	 * @param artifactPath
	 * @param artifactFileName
	 * @param isSubmissionAsset if it is a submission asset
	 * @param isPersisted true if the asset is persisted
	 * @return url
	 */
	protected String getArtifactURL(String assetId, String assetVersion, String artifactPath, String artifactFileName, boolean isSubmissionAsset, boolean isPersisted) {

		// The boolean order differs from the private overload: here isSubmissionAsset comes before
		// isPersisted, and the two are swapped into place for the call.
		return getArtifactURL( assetId,  assetVersion,  artifactPath,  artifactFileName,isPersisted, false, isSubmissionAsset);
	}

	public Response downloadArtifact(String relativeName, String assetID, String assetVersion, boolean isPendingAsset) throws IOException {

		InputStreamInformation information = null;
		try {

			// Looks up the asset, then splits relativeName at its last '/': docs/a.txt becomes
			// path docs and name a.txt, while a.txt with no slash is passed whole as the path with
			// a null name.
			IAsset asset = AssetManager.getInstance().getAsset(getUser(), assetID, assetVersion, isPendingAsset);
			String name = null;
			int index = relativeName.lastIndexOf("/"); //$NON-NLS-1$
			if (index!=-1) {
				name = relativeName.substring(index+1);
				relativeName = relativeName.substring(0, index);
			} 
			information = AssetManager
					.getInstance().downloadArtifact(getUser(), asset, relativeName, name, RequestStatus.ALWAYS_RETURN_STATUS, true);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			// A missing asset is logged and the method returns null instead of a Response.
			logger.error(e.getMessage(), e);
		}

		if (information != null) {
			Response r = new Response();
			r.is = information.getIs();
			r.code = HttpURLConnection.HTTP_OK;
			// Content-Length is sent only when the stream's size is exact; otherwise the header
			// map is empty, and both maps are immutable.
			if (information.isExactSize()) {
				r.headers = Collections.singletonMap("Content-Length", Long.toString(information.getSize())); //$NON-NLS-1$
			} else {
				r.headers = Collections.emptyMap();
			}
			return r;
		}

		return null;
	}
	
	public InputStream getInputStream(String assetGuid, String assetVersion, boolean pendingAsset) throws IOException {
		AssetIdentification assetID = new AssetIdentification(assetGuid, assetVersion, pendingAsset);
		// Looks the user up by name on each call rather than using the cached getUser value; a
		// missing asset is logged and rethrown as an IOException carrying its message.
		IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(getUserName());
		try {
			IAsset asset = AssetManager.getInstance().getAsset(user, assetID);
			InputStreamInformation inf = AssetManager
					.getInstance().downloadAsset(user, asset, RequestStatus.ALWAYS_RETURN_STATUS, pendingAsset);
			return inf.getIs();
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.error(e.getMessage(), e);
			throw new IOException(e.getLocalizedMessage());
		}
	}	
	
	public void cleanResourceSet(ResourceSet rs) {
		
	}

	/**
	 * Create a protocol agnostic upload response
	 * @param serializedAsset
	 * @param artifactsZIP
	 * @param assetGroupID
	 * @param assetState
	 * @param tags
	 * @param isDelta
	 * @param isUpdate
	 * @param updateComments
	 * @param originalAssetID
	 * @param originalAssetVersion
	 * @param keepOlderAssetVersion
	 * @param updatePendingAsset
	 * @param skipWFValidation
	 * @param assetOwners
	 * @param assetManagementStyle
	 * @param publishTagsOnly
	 * @param uploadProgressMonitor
	 * @return the upload response
	 * @throws RAMServiceException
	 * @throws FileNotFoundException
	 */
	public UploadResponse uploadAsset(String serializedAsset, File artifactsZIP, int assetGroupID,
			String assetState, String tags, boolean isDelta, boolean isUpdate,
			String updateComments, String originalAssetID, String originalAssetVersion,
			boolean keepOlderAssetVersion, boolean updatePendingAsset, boolean skipWFValidation, String[] assetOwners,
			int assetManagementStyle, boolean publishTagsOnly , IUploadProgress uploadProgressMonitor)
			throws RAMServiceException, FileNotFoundException {



		// A new asset access bound to the cached user performs the submit. The stored asset's
		// last-modified time, revision count and submission flag fill the response, and access
		// failures become service error 10002.
		RAMRepositoryAssetAccess access = new RAMRepositoryAssetAccess(getUser()); 
		try {
			IAsset asset = access.submitAsset(serializedAsset, artifactsZIP,
					assetGroupID, assetState, tags, isDelta, isUpdate,
					updateComments, originalAssetID, originalAssetVersion,
					keepOlderAssetVersion, updatePendingAsset,
					skipWFValidation, assetOwners, assetManagementStyle,
					publishTagsOnly);
			
			UploadResponse uploadResponse = new UploadResponse();
			uploadResponse.lastModified = asset.getLastModified().getTime();
			uploadResponse.newRevisionCount = asset.getRevisionCount();
			uploadResponse.pendingAsset = asset.isSubmissionAsset();
			return uploadResponse;
		} catch (BaseAssetAccess.RAMAssetAccessException e) {
			throw new RAMServiceException(10002, e.getLocalizedMessage(), e);
		}
	}

	
	public boolean isAuthenticationRequired() {
		return false;
	}

	public ResourceSet getResourceSet(Map serverResourceSetCache, File localEMFCache) {
		// Both arguments are ignored; the repository's resource set is fetched once, so
		// createCachedResourceSet returns this same instance.
		if (fResourceSet == null) {
			fResourceSet=getRepositoryAccess().getResourceSet();
		}
		return fResourceSet;
	}
	
	private IRepositoryAccess getRepositoryAccess() {
		if (repositoryAccess==null) {
			repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
		}
		return repositoryAccess;
	}

	public String[] copySchemasToLocalOS(String[] schemas,	File localSchemaStorageFolder) throws IOException, RAMRuntimeException {
		// No need to do a copy here
		return new String[0];
	}

	public ResourceSet createCachedResourceSet(Map serverResourceSetCache, File localEMFCache) {
		return getResourceSet(serverResourceSetCache, localEMFCache);
	}

	public InputStream request(URL url, String requestMethod, Map<String, String>... requestHeader) throws IOException, RAMServiceException {
		
		return null;
	}
	
	public String getStatusText(int code) {
		return HttpStatus.getStatusText(code);
	}

	public RAMClientContext getHttpClientContext() {
		return null;
	}

	/**
	 * Nothing to set up here, since every getter creates its state on first use.
	 */
	public void initialize() throws RAMServiceException {
		
	}
}
