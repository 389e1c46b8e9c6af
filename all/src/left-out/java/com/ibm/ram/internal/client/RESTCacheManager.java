package com.ibm.ram.internal.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ibm.ram.client.RAMClientProperties;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.client.util.StringUtils;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 *
 * A temporary Cache Manager for REST caching.
 *
 */
public class RESTCacheManager implements IRESTCacheManager {
	
	/**
	 * This is the monitor for trashSet. The set object is swapped out when it fills, so a fixed
	 * object is locked instead of the set itself.
	 */
	private static final String TRASH_SET_LOCK = "TRASH_SET_LOCK";

	/**
	 * This holds the cache state for one normalized resource path. A value of -1 in lastModified
	 * or expires means none is known. localPath names the cached body file and value holds the
	 * parsed object. Fields are read and written while holding the entry's own lock.
	 */
	private static class RESTEntry {
		public String localPath = null;

		public String eTag = null;
		public long lastModified = -1;
		public long expires = -1;
		public boolean alwaysCheckServerForModification = true;
		public boolean neverStore = false;
		public Object value;
		public String contentType = null;
		
		/**
		 * This restores the constructor defaults, so the next request downloads in full.
		 */
		public void clear() {
			localPath = null;
			eTag = null;
			lastModified = -1;
			expires = -1;
			alwaysCheckServerForModification = true;
			neverStore = false;
			value = null;
			contentType = null;
		}
	}
	
	//if trashSet reaches this size, a new thread will start to delete all the files in it.
	private static Set trashSet = new HashSet();
	/**
	 * When trashSet reaches this many files, they are deleted on a new thread.
	 */
	private static int MAX_TRASH_SET_SIZE = 50;

	/**
	 * This is public and checked for null in getInstance, so a value set before the first
	 * getInstance call takes precedence over the property and the default.
	 */
	public static File cacheFolder = null;

	private static volatile RESTCacheManager INSTANCE = null;

	private static final Logger LOGGER = Logger.getLogger(RESTCacheManager.class);
	private static boolean canDebug = LOGGER.isDebugEnabled();

	/**
	 * The time after a successful load during which the server is not queried again for the resource
	 */
	private static long VERY_SHORT_TIMEOUT = 6000;

	/**
	 * The time after a connection failure before the server is queried again for the resource
	 */
	private static long SHORT_LOGIN_TIMEOUT = 60000;
	
	/**
	 * This maps a resource path to an epoch time in milliseconds before which the server is not
	 * queried. Entries are added after a successful load (now + VERY_SHORT_TIMEOUT, 6000 ms) and
	 * after an IOException (now + SHORT_LOGIN_TIMEOUT, 60000 ms).
	 */
	private HashMap<String, Long> dontAccessUntil = new HashMap<String, Long>();

	/**
	 * There is one entry per normalized path. Entries are never removed here; 404 only clears
	 * their contents.
	 */
	private Map<String,RESTEntry> resourcesMap = new HashMap<String, RESTEntry>();
	/**
	 * This is volatile because the property observer writes it from whichever thread publishes the
	 * change.
	 */
	private static volatile boolean deleteTemp = false;

	/**
	 * Obtain the singleton instance.
	 *
	 * @return
	 */
	public static RESTCacheManager getInstance() {
		if (INSTANCE == null) {
			synchronized (RESTCacheManager.class) {
				if (INSTANCE != null)
					return INSTANCE;
				// cacheFolder is resolved only when it has not been set already. The property
				// value is used if present, otherwise java.io.tmpdir plus a separator plus
				// local_ram_rest_cache_store. For example, "/tmp" and "/tmp/" both give
				// "/tmp/local_ram_rest_cache_store".
				if (cacheFolder == null) {
					String property = RAMClientProperties.getProperty(RAMClientProperties.REST_CACHE_FOLDER_PROPERTY_KEY);
					if (property == null) {
						//default value
						String tmpLocation = System.getProperty("java.io.tmpdir");
						if (!tmpLocation.endsWith(System.getProperty("file.separator")))
							tmpLocation += System.getProperty("file.separator");

						tmpLocation += "local_ram_rest_cache_store";
						cacheFolder = new File(tmpLocation);
					}else {
						cacheFolder = new File(property);
					}
					// mkdir creates only the last directory level.
					if (!cacheFolder.exists())
						cacheFolder.mkdir();
				}
				// deleteTemp is read once here and then kept current by the subscription.
				// Boolean.valueOf returns true only for "true" in any case, and false for null.
				deleteTemp = Boolean.valueOf(RAMClientProperties.getProperty(RAMClientProperties.REST_CACHE_TEMP_DELET_KEY));
				RAMClientProperties.subscribe(new Observer() {
					
					@Override
					public void update(Observable o, Object arg) {
						deleteTemp = Boolean.valueOf((String)arg);
						
					}
				}, new String[]{RAMClientProperties.REST_CACHE_TEMP_DELET_KEY});
				// INSTANCE is assigned only after cacheFolder and deleteTemp have been set up.
				INSTANCE = new RESTCacheManager();
			}

		}
		return INSTANCE;
	}
	
	private RESTCacheManager() {
		
	}

	/**
	 * Prepare the request with the common headers.
	 *
	 * @param restClient
	 * @param method
	 * @throws RAMServiceException
	 */
	public void login(final AbstractRESTClient restClient,
			final HttpRequestBase method) throws RAMServiceException {
		RAMClient ramClient = ((RAMClient)restClient.getRAMClient());
		// The client returned here is not used.
		ramClient.getHTTPClient();
		// Locale.toString gives the underscore form, for example "en_US".
		method.addHeader("Accept-Language", Locale.getDefault().toString());
	}
	
	/**
	 * Get a resource from the server.
	 *
	 * @param <T>
	 * @param client
	 * @param request
	 * @param resourceClass
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> Response<T> getResource(AbstractRESTClient client, Request request, Class<T> resourceClass)
	throws RAMServiceException {
		// This variant does not resolve links. Errors other than RAMServiceException are reported
		// as status 500.
		try {	
			return getResource(client, request, resourceClass, false);
		} catch(RAMServiceException rse) {
			throw rse;
		} catch(Exception e) {
			// Some other runtime error occurred
			throw new RAMServiceException(500, e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Get a resource from the server.
	 *
	 * @param <T>
	 * @param client
	 * @param request
	 * @param resourceClass
	 * @param resolveAllLinks
	 * @return
	 * @throws RAMServiceException
	 */
	@SuppressWarnings("unchecked")
	public <T> Response<T> getResource(AbstractRESTClient client, Request request, Class<T> resourceClass, boolean resolveAllLinks)
	throws RAMServiceException {
		try {	
			// Get the resource path being requested
			String serverResourcePath = request.getRequestURI().toString();
			
			// Map of Objects obtained from the server, keyed by resource path.
			Map<String,Object> serverPathToResourceMap = new HashMap<String, Object>();
		
			// Obtain the root resource and, if resolveAllLinks is set, the resources of its links
			Response response = primGetResourceObject(client, request, resolveAllLinks, serverPathToResourceMap);
			
			// Set the most recent Last-Modified value that we received from the server for the resource path requested
			long lastModified = -1;
			// The path is normalized as in primGetResourceObject before the lookup.
			for (String suffix : new String[] {".xml", ".json", ".xhtml"}) {
				if (serverResourcePath.endsWith(suffix))
					serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(suffix));
			}
			// The lookup uses the normalized path. lastModified stays -1 when no entry
			// has that key.
			synchronized (resourcesMap) {
				if (resourcesMap.containsKey(serverResourcePath)) {
					RESTEntry entry = resourcesMap.get(serverResourcePath);					
					lastModified = entry.lastModified;				
				}
			}
			response.setLastModified(lastModified);
			return response;
		} catch(RAMServiceException rse) {
				throw rse;
		} catch(Exception e) {
			// Some other runtime error occurred
			throw new RAMServiceException(500, e.getLocalizedMessage(), e);
		}
	}	
	
	/**
	 * Get the content of a resource from the server.
	 *
	 * @param client
	 * @param request
	 * @return
	 */
	public InputStream getResourceContent(AbstractRESTClient client, Request request) throws RAMServiceException {

		// Get the resource path being requested
		String serverResourcePath = null;
		try {
			serverResourcePath = request.getRequestURI().toString();
		} catch (URISyntaxException e1) {
			throw new RAMServiceException(500, e1.getLocalizedMessage(), e1);
		}
		
		// Resolve the full resource path
		String fullResourcePath = resolveResourceURL(client, serverResourcePath);
		
		// Get the resource 
		HttpGet resourceGET = RAMClient.createGet(fullResourcePath);										

		try {				
			// Add the common request headers
			login(client, resourceGET);
			
			// Perform the GET to obtain the resource
			HttpClient httpClient = ((RAMClient)client.getRAMClient()).getHTTPClient();
			HttpResponse resp = httpClient.execute(resourceGET, ((RAMClient)client.getRAMClient()).getHttpContext());
			
			// Check the result
			int statusCode = resp.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				// Resource retreived successfully
				return resp.getEntity().getContent();
			}
			
			// There must have been some error. The body is discarded so the connection is released.
			EntityUtils.consumeQuietly(resp.getEntity());
			throw new RAMServiceException(statusCode, "Unable to retreive resource content from server: " + resp.getStatusLine().getReasonPhrase());
				
		} catch (IOException e) {
			if ("The repository connection is currently logged out".equals(e.getMessage()))
				throw new RAMServiceException(10008, e.getMessage(), e);

			LOGGER.warn("Unable to retreive resource from server", e);
			throw new RAMServiceException(10002,
							"Unable to retreive resource from server", e);
		}
	}		

	
	/**
	 * Get a resource from the server, using the local cache where possible.
	 *
	 * @param client
	 * @param request
	 * @param resolveAllLinks
	 * @param serverPathToResourceMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected Response primGetResourceObject(AbstractRESTClient client, Request request, boolean resolveAllLinks, Map<String,Object> serverPathToResourceMap)
			throws RAMServiceException {
		
		// Get the resource path being requested
		String serverResourcePath = null;
		try {
			serverResourcePath = request.getRequestURI().toString();
		} catch (URISyntaxException e1) {
			throw new RAMServiceException(500, e1.getLocalizedMessage(), e1);
		}
		
		// Create a REST entry that is populated with the request headers
		RESTEntry requestEntry = readRequestHeaders(request);
		
		// Trim any .xml, .json or .xhtml suffix from the path
		if (serverResourcePath != null && serverResourcePath.endsWith(".xml"))
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".xml"));
		// The suffixes are stripped in order .xml, .json, .xhtml, so "/r/a.xml", "/r/a.json" and
		// "/r/a" all share one cache entry. "/r/a.json.xml" also becomes "/r/a".
		if (serverResourcePath != null && serverResourcePath.endsWith(".json"))
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".json"));
		if (serverResourcePath != null && serverResourcePath.endsWith(".xhtml"))
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".xhtml"));
		
		Response response = new Response(null);
		
		long methodStartTime = System.currentTimeMillis();
		Thread thread = Thread.currentThread();
		long id = thread.getId();
		if (canDebug)
			LOGGER.debug("[" + id + "] getResource(): " + serverResourcePath);

		// If we have already obtained the resource, then it will be present in the map and we can just return the resource object.
		if (serverPathToResourceMap.containsKey(serverResourcePath)) {
			// serverPathToResourceMap lives for one top-level getResource call. Returning early
			// here keeps a resource from being fetched twice in that call and stops recursion when
			// resources link to each other.
			response.setValue(serverPathToResourceMap.get(serverResourcePath));
			response.setStatus(200);
			return response;
		}
		
		// The URL to GET the resource
		String fullResourcePath = null;
		
		// Resource
		Object resourceValue = null;
		
		// Resource content input stream
		InputStream resourceStream = null;

		// Linked resources
		Map<Link,Object> linksToParentMap = new HashMap<Link,Object>();

		// Start time of the loading
		long loadStart = 0;

		String serverResourcePathKey = null;

		// Synchronize the processing of this resource path
		RESTEntry restEntry = null;
		// The lock on resourcesMap is held only to find or create the entry. All network and file
		// work happens under the per-entry lock further down. As a result, different paths load in
		// parallel, while requests for the same path run one after another.
		synchronized (resourcesMap) {
			
			// Get the RESTEntry if we have encountered it already, otherwise add a new RESTEntry.
			if (resourcesMap.containsKey(serverResourcePath)) {
				restEntry = resourcesMap.get(serverResourcePath);
				// Use the key instance that is already stored in the map
				for (String path : resourcesMap.keySet()) {							
					if (serverResourcePath.equals(path)) {
						serverResourcePathKey = path;
						break;
					}
				}
			} else {
				// A new RESTEntry will be stored in the restEntry variable and locked on subsequently
				restEntry = new RESTEntry();	
				// Set the path key to be the server resource path
				serverResourcePathKey = serverResourcePath;
				// Set the restEntry in the map using the serverResourcePathKey object as the key
				resourcesMap.put(serverResourcePath, restEntry);
			}			
		}	
				
		// Flag to indicate whether a complete download should be performed
		boolean fullDownload = false;
		
		// Flag to indicate whether header refreshing should be performed
		boolean refreshInformation = false;
		
		// Synchronize on this resource entry
		synchronized (restEntry) {
						
			// If the request asks not to store the resource, always download it and refresh the information from the server
			if (requestEntry.neverStore == true) {				
				// A request Cache-Control of no-store skips the cached value, the expiry check and
				// the dontAccessUntil window, so a GET is always made. restEntry.value itself is
				// left as it is here.
				fullDownload = true;
				refreshInformation = true;
			} else {

				// The entry is now ready for use, just wait for the value
				if (canDebug)
					LOGGER.debug("[" + id + "] getResource(): (wait) key: " + serverResourcePathKey);

				// Set the resource object from the RESTEntry
				if (canDebug)
					LOGGER.debug("[" + id + "] getResource(): " + "(use) key: " + serverResourcePathKey );
				resourceValue = restEntry.value;

				// Check to make sure we have a local file, because if we don't, we're going to need to get it from the server
				if (restEntry.localPath != null && new File(restEntry.localPath).canRead()) {
					if (restEntry.alwaysCheckServerForModification) {
						if (canDebug)
							LOGGER.debug("[" + id + "] getResource(): " + "Always check server for modification" );
						refreshInformation = true;	
					}
					
					// neverStore here comes from the last server response (Cache-Control
					// no-store), not from the request.
					if (restEntry.neverStore) {
						if (canDebug)
							LOGGER.debug("[" + id + "] getResource(): " + "Never cache. Always get full contents" );
						fullDownload = true;
						refreshInformation = true;
						resourceValue = null;
						restEntry.value = null;
					}
					// Check whether the cache settings have expired
					else if (restEntry.expires > -1) {
						// expires is an absolute epoch time in milliseconds.
						if (System.currentTimeMillis() > restEntry.expires) {						
							if (canDebug)
								LOGGER.debug("[" + id + "] getResource(): Cache EXPIRED");
							
							fullDownload = true;
							refreshInformation = true;
							resourceValue = null;
							restEntry.value = null;
							// deleteTmpFiles sets localPath to null, so after expiry the content
							// must come from a full 200 response.
							deleteTmpFiles(id, restEntry);
						}
						else
							if (canDebug)
								LOGGER.debug("[" + id + "] getResource(): Cache NOT EXPIRED");
	
					}
				} else {
					if (canDebug)
						LOGGER.debug("[" + id + "] getResource(): No local file");
					fullDownload = true;
					refreshInformation = true;
					resourceValue = null;
					restEntry.value = null;
				}
				
				// A GET is needed at this point, unless the resource path is in the dontAccessUntil map, which
				// limits the queries to the server until its timeout expires.
				if (fullDownload || refreshInformation) {

					// If the resource path is in the map, then the server either failed recently or the resource was
					// obtained from the server successfully within the last VERY_SHORT_TIMEOUT milliseconds.
					Long dontAccessUntilValue;
					synchronized (dontAccessUntil) {
						dontAccessUntilValue = dontAccessUntil.get(serverResourcePath);
					}
					if (dontAccessUntilValue != null) {
						long currentTime = System.currentTimeMillis();
						long dontAccessUntilTime = dontAccessUntilValue;
						
						if (canDebug)
							LOGGER.debug("[" + id + "] getResource(): DONTACCESS: current=" + currentTime + ", dontAccessUntil=" + dontAccessUntilTime + ", [" + serverResourcePath + "]");
						
						// If the timeout value has expired, then attempt the GET
						if (currentTime > dontAccessUntilTime) {					
							if (canDebug)
								LOGGER.debug("[" + id + "] getResource(): DONT ACCESS: EXPIRED");

							// Once the window has expired, the cached value and file are discarded
							// so the GET below performs a full download.
							synchronized (dontAccessUntil) {
								dontAccessUntil.remove(serverResourcePath);
							}
							restEntry.value = null;
							// Both the entry and the local value are cleared so that no stale
							// object is returned after the download.
							resourceValue = null;
							deleteTmpFiles(id, restEntry);

							// Ensure that a full download is performed at this point.
							fullDownload = true;
						} else {
							if (canDebug)
								LOGGER.debug("[" + id + "] getResource(): DONT ACCESS: Using value");
							// If still within the timeout period, just use the resource value currently stored for the resource
							resourceValue = restEntry.value;
							// Cancel refresh and reset download since we are using the cache
							refreshInformation = false;
							// With both flags false, a null restEntry.value here leads below to
							// reading localPath without contacting the server. When localPath is
							// also null, the result value is null.
							fullDownload = false;
						}
					} else {
						// Always start with a null resourceValue
						resourceValue = null;					
					}
				}
			}
			
			// If we still don't have a resource, then it will have to be obtained from the server
			if (resourceValue == null) {
				if (canDebug)
					LOGGER.debug("[" + id + "] getResource(): No value determined for " + serverResourcePath + ", refresh=" + refreshInformation + ", full download=" + fullDownload);
				
				// Resolve the full resource path
				fullResourcePath = resolveResourceURL(client, serverResourcePath);
				
				// Get the resource 
				HttpGet resourceGET = RAMClient.createGet(fullResourcePath);										

				// HTTP response
				CloseableHttpResponse getResponse = null;
				try {				
					// Perform a full download of the resource if necessary 
					if (refreshInformation || fullDownload) {
						
						// Add the common request headers
						login(client, resourceGET);
						
						// Start the clock
						long downloadStartTime = System.currentTimeMillis();
						
						// Perform the GET to obtain the resource and possibly a full download
						CloseableHttpClient httpClient = ((RAMClient)client.getRAMClient()).getHTTPClient();
						
						// The If-Modified-Since header, if set, is used to by the server to determine if it should serve up a new verion of the resource.
						String modifiedSince = null;
						// This is a conditional GET. DateUtils formats the date in RFC 1123 form,
						// so 0 gives "Thu, 01 Jan 1970 00:00:00 GMT". The ETag goes in
						// If-None-Match.
						long lastModified = restEntry.localPath != null ? restEntry.lastModified : -1;
						if (lastModified > -1) {						
							modifiedSince = DateUtils.formatDate(new Date(lastModified));
							resourceGET.addHeader("If-Modified-Since", modifiedSince);
						}
						
						// The eTag field, if set, is used to by the server to determine if it should serve up a new verion of the resource.
						String eTag = restEntry.localPath != null ? restEntry.eTag : null;
						if (eTag != null) {
							resourceGET.addHeader("If-None-Match", eTag);						
						}
						
						
						if(!request.getParameterMap().isEmpty()) {
							NameValuePair[] nvps = new NameValuePair[request.getParameterMap().size() ];
							int i = 0;
							for(Map.Entry<String, String> entry: request.getParameterMap()
									.entrySet())  {
								nvps[i++] = new BasicNameValuePair(entry.getKey(), entry.getValue());
							}
							URIBuilder builder = new URIBuilder(resourceGET.getURI());
							builder.setParameters(nvps);
							resourceGET.setURI(builder.build());
						}
						
						
						// Caller headers are added after the conditional headers. addHeader
						// appends, so a caller header with the same name is sent in addition to
						// ours, not in place of it.
						for(Map.Entry<String, String> entry: request.getHeadersMap()
								.entrySet())  {
							resourceGET.addHeader(entry.getKey(), entry.getValue());
						}
						
						if (canDebug)
							LOGGER.debug("[" + id + "] getResource(): GET with If-Modified-Since=" + modifiedSince + ", eTAG=" + eTag);
						
						// Do the download
						getResponse = httpClient.execute(resourceGET, ((RAMClient)client.getRAMClient()).getHttpContext());
						
						// Read any header information returned by the server
						readHeaders(restEntry, getResponse);
						Header contentTypeHeader = getResponse.getFirstHeader("Content-Type");
						if (contentTypeHeader != null)
							restEntry.contentType = contentTypeHeader.getValue();
						
						// Download the full content if the resource was modified since the last request
						boolean modifiedSinceLast = (lastModified < 0) ? true : (lastModified != restEntry.lastModified);
						// The resource counts as modified when there was no earlier Last-Modified,
						// or when the server's value differs from the stored one. readHeaders
						// stores -1 when the header is absent, so an earlier 1000 followed by a
						// response with no header also counts as modified.
						fullDownload = fullDownload || modifiedSinceLast;						
						
						response.setValue(serverPathToResourceMap.get(serverResourcePath));
						response.setStatus( getResponse.getStatusLine().getStatusCode());						
						
						// Get the http response
						if (getResponse.getStatusLine().getStatusCode() == 304) {							
							if (canDebug)
								LOGGER.debug("[" + id + "] getResource(): NOT MODIFIED. Using cache at: " + restEntry.localPath);
							
							// Open a file stream from the local path stored in the restEntry
							resourceStream = new FileInputStream(new File(restEntry.localPath));

						} else if (getResponse.getStatusLine().getStatusCode() == 200) {
														
							// On a 200 with fullDownload false (the same Last-Modified and no
							// forced download), the existing local file is reused and the body is
							// not copied.
							if (fullDownload) {
								// Create a temp file for the content
								String name = "cache";
								String extension = null;
								
								int restPathIndex = -1;
								int restPathLength = 0;
								// The temp file prefix is the path segment after /internal/ or
								// /oslc/, up to the next slash. For example,
								// ".../internal/assets/123" gives "assets". With no later slash
								// the name stays "cache". Other URLs use the last segment without
								// its query, split at the last dot: "report.zip?x=1" gives name
								// "report" and extension "zip". A null extension gives ".tmp".
								restPathIndex = fullResourcePath.indexOf("/internal/");
								if (restPathIndex > -1)
									restPathLength = "/internal/".length();
								else {
									restPathIndex = fullResourcePath.indexOf("/oslc/");
									if (restPathIndex > -1)
										restPathLength = "/oslc/".length();
								}
								if (restPathIndex > -1 && fullResourcePath.length() > (restPathIndex + restPathLength)) {
									String sub = fullResourcePath.substring(restPathIndex + restPathLength);
									sub = StringUtils.stripSlashPrefix(sub);
									int index1 = sub.indexOf("/");
									if (index1 > 0)
										name = sub.substring(0, index1);
									
								} else {
									String fileName = fullResourcePath.substring(fullResourcePath.lastIndexOf("/") + 1);
									int lastIndex = fileName.lastIndexOf('?');
									if (lastIndex > -1)
										fileName = fileName.substring(0, lastIndex);
								
									int index = fileName.lastIndexOf('.'); 
									if (index > -1) {
										name = fileName.substring(0, index);
										extension = fileName.substring(index + 1);
									} 
								}
								
								// File.createTempFile needs a prefix of at least three characters.
								// Shorter names get "CACHE" in front, so "v1" becomes "CACHEv1".
								if (name == null || name.length() < 3)
									name = "CACHE" + (name == null ? "" : name);
								
								// Create the temporary file for storing the resource locally
								if (!cacheFolder.exists())
									cacheFolder.mkdir();
								File cacheFile = File.createTempFile(name, extension, cacheFolder);
								// Each cache file is removed at JVM exit even if the trash set is
								// never flushed.
								cacheFile.deleteOnExit();

								// Copy the HTTP content into the temporary file
								InputStream is = getResponse.getEntity().getContent();
								FileOutputStream fos = new FileOutputStream(cacheFile);
								UtilitiesCommon.copyStreams(is, fos, null, true,true);

								// Announce the timer
								if (canDebug)
									LOGGER.debug("[" + id + "] getResource(): DOWNLOADED in " + (System.currentTimeMillis() - downloadStartTime) + "ms from:" + serverResourcePath);
								
								// The previous file is not deleted here; deleteTmpFiles is what
								// discards it.
								restEntry.localPath = cacheFile.getAbsolutePath();
							}
							
							// Open a file stream from the local path stored in the restEntry
							resourceStream = new FileInputStream(new File(restEntry.localPath));
							
						} else if (getResponse.getStatusLine().getStatusCode() == 500) {
							// There must have been some error.
							
							InputStream download = getResponse.getEntity().getContent();
							if (download != null) {
								// Read the REST error information
								RAMServiceException rse = handleRestError(download);
								throw rse;
							}
							
						
						} else if (getResponse.getStatusLine().getStatusCode() == 404) {
							// Resource not found
							if (canDebug)
								LOGGER.debug("[" + id + "] getResource(): NOT FOUND");
							
							// On a 404 the entry is reset, so the next request treats the path as
							// never fetched. The response carries status 404 and a null value.
							resourceStream = null;
							 
							// Clean up any stored entry information
							restEntry.clear();
						}
						else {
							if (canDebug)
								LOGGER.debug("Error getting resource : " + fullResourcePath + " - " + getResponse.getStatusLine().getStatusCode() + " - " + RAMClientUtilities.getResponseBodyAsString(getResponse));
							
							
							// There must have been some error.
							
							InputStream download = getResponse.getEntity().getContent();
							if (download != null) {
								// Read the REST error information
								RAMServiceException rse = handleRestError(download);
								throw rse;
							}
					
							throw new RAMServiceException(getResponse.getStatusLine()
									.getStatusCode(), getResponse.getStatusLine()
									.getReasonPhrase());
						}

					} else {
						
						// This is reached only when a value was not required from the server, that
						// is, inside the dontAccessUntil window.
						if (canDebug)
							LOGGER.debug("[" + id + "] getResource(): Reading from cache: " + restEntry.localPath);
						
						// Open a file stream from the local path stored in the restEntry
						if (restEntry.localPath != null)
							resourceStream = new FileInputStream(new File(restEntry.localPath));							
						
					}
				} catch (FileNotFoundException e) {
					// Opening localPath failed, for example because the cached file is gone.
					throw new RAMServiceException(10006, "Unable to locate cached resource", e);
				} catch (JAXBException e) {
					throw new RAMServiceException(10002,
							"Unable to retreive resource from server", e);
				} catch (IOException e) {
					// A timeout condition is created by modifying the dontAccessUntil map.
					synchronized (dontAccessUntil) {
						dontAccessUntil.put(serverResourcePath, System.currentTimeMillis() + SHORT_LOGIN_TIMEOUT);
					}
					// Only this exact message text maps to code 10008. Any other IOException
					// becomes 10002 and blocks the path for 60 seconds.
					if ("The repository connection is currently logged out".equals(e.getMessage()))
						throw new RAMServiceException(10008, e.getMessage(), e);

					throw new RAMServiceException(10002,
							"Unable to retreive resource from server", e);
				} catch (URISyntaxException e) {
					throw new RAMServiceException(500, e.getLocalizedMessage(), e);
				} finally {
					// Release the connection to make resources available
					resourceGET.releaseConnection();					
				}

				
				// Parse the content and collect the links if we have a stream
				if (resourceStream != null) {		

					// Converting the json or XML response to java object
					// Measure the time of the loading
					loadStart = System.currentTimeMillis();
					
					// Parsing reads from the local cache file, not the connection, so releasing
					// the connection above does not cut the stream short. The Content-Type is
					// the latest one the server sent for this entry.
					try	{
						String contentType = restEntry.contentType;
						if (contentType != null && contentType.contains("json")){
							BufferedReader br = null;
							br = new BufferedReader(new InputStreamReader(resourceStream, "UTF-8"));							 
							
							String prefixes= request.getParameterMap()
									.get("prefixes");
							
							Type type = request.getRespondingType();
							if (type != null) {
								try {
									// OSLC paths, or the request parameter prefixes=true, use the
									// Gson instance that handles namespace prefixes for the
									// context's OSLC version.
									if(request.getRequestURI().getPath().contains("oslc/") || "true".equals(prefixes)) {
								
										resourceValue = JsonUtil.getGsonWithDefaultNamespacePrefixMapper(request.getContext().getOslcVersion()).fromJson(br, type);
									
									}
									else
										resourceValue = JsonUtil.getGson().fromJson(br, type);
																			
								} catch (JsonParseException e) {
									// If parsing fails, an error is raised and nothing is
									// recorded for this resource.
									e.printStackTrace();
									throw new RAMServiceException(10006, "Unable to deserialize resource", e);
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
							}
							else
								resourceValue = JsonUtil.getGson().fromJson(br, String[].class);
							
							
						}
						else{
							// Unmarshal the file stream into a JAXB element
							Unmarshaller unmarshaller = JAXButil.getXMLunMarshaller();
							// Track all Link resources found along with their parent objects. 
							unmarshaller.setListener(new Unmarshaller.Listener(){
								@Override
								public void afterUnmarshal(Object target, Object parent) {
									// Links are collected only when resolveAllLinks is set. Each
									// Link is mapped to its parent object.
									if(resolveAllLinks && target instanceof Link) {
										linksToParentMap.put((Link)target, parent);					
									}
								}
								@Override
								public void beforeUnmarshal(Object target, Object parent) {						
								}
							});
							// Obtain the resource value from the JAXB element
							JAXBElement element = (JAXBElement) unmarshaller.unmarshal(resourceStream);
							resourceValue = element.getValue();
						}
						
						// Cache the resource in the restEntry object
						restEntry.value = resourceValue;
					}catch(UnsupportedEncodingException ex){
						// Every Java platform supports UTF-8, so this is not expected in practice.
						LOGGER.warn("Unable to deserialize resource at path: " + serverResourcePath + " the resource should be of format json", ex);
					} catch (JAXBException e) {
						// Log a warning that we were unable to parse the data
						LOGGER.warn("Unable to deserialize resource at path: " + serverResourcePath, e);
					} finally {
						try {
							resourceStream.close();
						} catch (IOException e) {
							LOGGER.warn("Resource stream: " + resourceStream.toString() + " can not be closed", e);
						}		
					}
					
				}
			}						
		}

		// Resolve the links and remember the loaded resource
		if (resourceStream != null) {
			// Cache the resource
			serverPathToResourceMap.put(serverResourcePath, resourceValue);				

			// Links are resolved after the entry lock is released, so fetching a child never holds
			// the parent's lock. The parent is already in serverPathToResourceMap, so a child that
			// links back to it gets the stored object instead of starting another request.
			if (!linksToParentMap.isEmpty()) {
				Set<Link> keySet = linksToParentMap.keySet();
				for (Link link : keySet) {
					String href = link.getHref();
					// Only links that have an href but no value yet are fetched. The href goes
					// through resolveResourceURL like any other request path.
					if (link.getValue() == null && href != null) {
						if (canDebug)
							LOGGER.debug("[" + id + "] getResource(): [" + serverResourcePath + "] >> CHILD [" + href +  "]");
						// Attempt to lookup the resource using a recursive GET. Use the same resolveAllLinks property
						// as the parent call and pass in the same serverPathToResourceMap in case these have been already
						// looked up in complex cases where objects refer to themselves.
						link.setValue(primGetResourceObject(client, new Request(href), resolveAllLinks, serverPathToResourceMap).getValue());
					}
				}
			}

			// Since we have connected successfully to the server, put the URL in the no connection array for VERY_SHORT_TIMEOUT
			long dontUntil = System.currentTimeMillis() + VERY_SHORT_TIMEOUT;
			synchronized (dontAccessUntil) {
				dontAccessUntil.put(serverResourcePath, dontUntil);
			}
			if (canDebug)
				LOGGER.debug("[" + id + "] getResource(): " + "loaded in " + (System.currentTimeMillis() - loadStart) + " ms. DONT ACCESS till " + dontUntil +". [" + serverResourcePath + "]");

			// Cache the resource in the restEntry object
			restEntry.value = resourceValue;
		}
	
		// Return the resource
		if (canDebug)
			LOGGER.debug("[" + id + "] getResource(): Returning value in " + (System.currentTimeMillis()-methodStartTime) + "ms for " + serverResourcePath);
		
		// Set the resource object in the response.
		response.setValue(resourceValue);

		// Return the response
		return response;
	}
	
	/**
	 * When deleteTemp is off, the file stays on disk until the JVM exits (deleteOnExit). localPath
	 * is set to null either way. When deleteTemp is on, deletion happens in batches of
	 * MAX_TRASH_SET_SIZE files on a background thread.
	 */
	private void deleteTmpFiles(long id, final RESTEntry restEntry){
		
		if(deleteTemp){
			if(restEntry.localPath != null){
				File tmpFile = new File(restEntry.localPath);
				
				
				synchronized (TRASH_SET_LOCK) {
					trashSet.add(tmpFile);
					if(trashSet.size() >= MAX_TRASH_SET_SIZE){
						// The full set is handed to a new thread, and later additions go into a
						// fresh set. The thread then iterates its own set without holding
						// TRASH_SET_LOCK.
						final Set oldTrash = trashSet;
						trashSet = new HashSet();
						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								File tmpFile = null;
								int count = 0;
								Iterator itr = oldTrash.iterator();
								
								if(LOGGER.isDebugEnabled())
									LOGGER.debug("deleting temp files for REST Cache start at: " + new Date().toString());
								
							    while(itr.hasNext()){
							    	try{
										tmpFile = (File)itr.next();
										
										// A file that cannot be deleted is left for
										// File.deleteOnExit.
										boolean success = tmpFile.delete();
										if (!success){
											if(LOGGER.isDebugEnabled())
												LOGGER.debug("[" + id + "] deleteTmpFiles(). tmp file: " + tmpFile.getName() +" can not be deleted. temp file will be deleted by File.deleteOnExit.");
										}else{
											++count;
											if(LOGGER.isDebugEnabled())
												LOGGER.debug("[" + id + "] deleteTmpFiles(). tmp file: " + tmpFile.getName() +" is deleted.");
										}
									}catch (Exception e){
										LOGGER.warn("Exception thrown while deleting temp file: " + tmpFile.getAbsolutePath(), e);
									}
							    }
							    
							    if(LOGGER.isDebugEnabled())
									LOGGER.debug("deleting temp files for REST Cache ends at: " + new Date().toString() + ". " + count + " files deleted.");
							}
						}).start();
					}
				}
				
			}
		}
		restEntry.localPath = null;
	}
	/**
	 * Removes the access timeout for the resource path, so that the next request
	 * for it goes to the server.
	 *
	 * @param serverResourcePath
	 */
	public void clearCache(String serverResourcePath) {
		// Trim any .xml suffix from the path
		if(serverResourcePath != null && serverResourcePath.endsWith(".xml"))
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".xml"));
		
		// Only the .xml suffix is trimmed here. The RESTEntry is kept, so the next request
		// re-validates with If-Modified-Since and If-None-Match.
		synchronized (dontAccessUntil) {
			dontAccessUntil.remove(serverResourcePath);
		}
	}

	/**
	 * Read header information that resides in the Last-Modified, Cache-Control (no-cache, no-store, max-age) and ETag fields.
	 * 
	 * @param restEntry
	 * @param resp
	 */
	private void readHeaders(RESTEntry restEntry, HttpResponse resp) {
		
		String eTag = null;
		long lastModified = -1;
		long maxAge = -1;
		long expires = -1;
		boolean alwaysCheckServerForModification = true;
		boolean neverStore = false;
		
		Header cacheControlHeader = resp.getFirstHeader("Cache-Control");
		if (cacheControlHeader != null) {
			HeaderElement [] elements = cacheControlHeader.getElements();
			if (elements != null) {
				// No-cache means always check the server for modification
				for (int hc = 0; hc < elements.length; hc++) {
					if (elements[hc].getName().equals("no-cache"))
						alwaysCheckServerForModification = true;
					if (elements[hc].getName().equals("no-store"))
						neverStore = true;
					// Long.parseLong throws NumberFormatException for a non-numeric max-age.
					// getResource turns that into a RAMServiceException with status 500.
					if (elements[hc].getName().equals("max-age"))
						maxAge = Long.parseLong(elements[hc].getValue());
				}
			}
				
		}
		
		// The Last-Modified field
		Header lastModifiedHeader = resp.getFirstHeader("Last-Modified");
		if (lastModifiedHeader != null)
			lastModified = DateUtils.parseDate(lastModifiedHeader.getValue()).getTime();
		
		// This eTag field
		Header eTagHeader = resp.getFirstHeader("ETag");
		if (eTagHeader != null)
			eTag = eTagHeader.getValue();
		
		// Max age
		long maxAgeTime = maxAge > -1 ? System.currentTimeMillis() + maxAge * 1000 : -1;
		
		// Use the later expiry time
		expires = Math.max(maxAgeTime, expires);
		
		// Always set these values
		restEntry.alwaysCheckServerForModification = alwaysCheckServerForModification;
		// Every field is overwritten. A response without an ETag or Last-Modified therefore clears
		// the stored value, and the next request is sent without that condition.
		restEntry.eTag = eTag;
		restEntry.expires = expires;
		restEntry.lastModified = lastModified;
		restEntry.neverStore = neverStore;
	}
	
	/**
	 * Reads the Cache-Control request header.  Checks for the no-store directive.
	 * @param request
	 */
	private RESTEntry readRequestHeaders(Request request) {
		String cacheControlHeader = request.getHeadersMap().get(
				"Cache-Control");
		RESTEntry ret = new RESTEntry();
		ret.neverStore = false;
		
		if (cacheControlHeader != null) {
			// Only the exact value "no-store" matches. "no-store, no-cache" leaves neverStore
			// false.
			if (cacheControlHeader.equals("no-store")) {
				ret.neverStore = true;
			}
		}
		return ret;
	}
	
	/**
	 * Posts a resource on the server.
	 *
	 * @param <T>
	 * @param client
	 * @param resourcePath
	 * @param postElement
	 * @param resourceClass
	 * @return
	 */
	public <T> Response<T> postResource(
			final AbstractRESTClient client, final String resourcePath, 
			final JAXBElement postElement, 
			final Class<T> resourceClass) throws RAMServiceException {
		
		// Resource value
		T resource = null;
		Response<T> response = new Response( null);

		CloseableHttpResponse resp = null;
		try {
			// Marshal the JAXB element into an input stream entity
			Marshaller marshaller = JAXButil
					.getXMLMarshaller("http://jazz.net/xmlns/ecalm/ram/internal/v7.2");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			marshaller.marshal(postElement, baos);
			ByteArrayInputStream bais = new ByteArrayInputStream(baos
					.toByteArray());

			// The body is marshalled into memory first. InputStreamEntity has no declared length
			// here, so HttpClient sends it chunked.
			InputStreamEntity isre = new InputStreamEntity(bais);

			// Resolve the resource path
			HttpPost resourcePost = new HttpPost(resolveResourceURL(client, resourcePath));

			// Add the common request headers
			login(client, resourcePost);

			// Execute the POST
			resourcePost.setEntity(isre);
			resp = ((RAMClient)client.getRAMClient()).getHTTPClient().execute(resourcePost,((RAMClient)client.getRAMClient()).getHttpContext());			
			
			// Get the status code
			int postResponse = resp.getStatusLine().getStatusCode();
			response.setStatus(postResponse);
			// On 200 or 201 the body is unmarshalled and cast to resourceClass. A different
			// element type raises ClassCastException.
			if (postResponse == 201 || postResponse == 200) {
				InputStream download = resp.getEntity().getContent();
				if (download != null) {
					// Unmarshal the result
					Unmarshaller um = JAXButil.getXMLunMarshaller();
					JAXBElement f = (JAXBElement) um.unmarshal(download);
					// Cast to result type
					resource = resourceClass.cast(f.getValue());
					
					response.setValue(resource);
				}
			} else { 
				
				// There must have been some error.
				if (postResponse != 500) {
					if (canDebug)
						LOGGER.debug("Error POSTing resource : " + resolveResourceURL(client, resourcePath) + " - " + postResponse + " - " + EntityUtils.toString(resp.getEntity()));
					
					// Errors other than 500 carry only the status and reason phrase. A 500 body is
					// parsed as an Error document.
					throw new RAMServiceException(postResponse, resp.getStatusLine().getReasonPhrase());
				}
				
				// A 500 response with no body returns normally, with status 500 and a null value.
				InputStream download = resp.getEntity().getContent();
				if (download != null) {
					// Read the REST error information
					RAMServiceException rse = handleRestError(download);
					throw rse;
				}
			}

		} catch (IOException e) {
			if ("The repository connection is currently logged out".equals(e.getMessage()))
				throw new RAMServiceException(10008, e.getMessage(), e);

			LOGGER.warn("Unable to retreive resource from server", e);
			throw new RAMServiceException(10002,
					"Unable to retreive resource from server", e);
		} catch (JAXBException e) {
			LOGGER.warn("Unable to deserialize resource", e);
			throw new RAMServiceException(10006,
					"Unable to deserialize resource", e);
		} finally {
			try {
				// resp stays null when the request failed before execute returned.
				if (resp != null)
					resp.close();
			} catch (IOException e) {
				LOGGER.warn("Exception during HttpResponse close.", e);
			}
		}
		
		return response;
	}

	/**
	 * Parse error information present in a JAXB response and create a RAMServiceException out of it
	 * 
	 * @param errorStream
	 * @throws JAXBException
	 */
	private static RAMServiceException handleRestError( final InputStream errorStream) throws JAXBException {
		// The server's trace is rebuilt as this exception's stack trace, so logs show the
		// server-side frames.
		Unmarshaller um = JAXButil.getXMLunMarshaller();		
		JAXBElement f = (JAXBElement) um.unmarshal(errorStream);
		com.ibm.ram.internal.jaxb.Error error = com.ibm.ram.internal.jaxb.Error.class.cast(f.getValue());			
		RAMServiceException rse = new RAMServiceException(error.getStatusCode(), error.getMessage());
		// Set the stack trace
		StackTraceElement [] ste = new StackTraceElement[error.getTrace().size()];
		for (int i = 0; i < ste.length; i++) {
			com.ibm.ram.internal.jaxb.Error.ErrorTraceElement ete = (com.ibm.ram.internal.jaxb.Error.ErrorTraceElement)
								error.getTrace().get(i);
			ste[i] = new StackTraceElement(ete.getClassName(), ete.getMethodName(), ete.getFileName(), ete.getLineNumber());
		}
		// Set the array of stack trace element objects on the RAMServiceException
		rse.setStackTrace(ste);
		// Return the RAMServiceException
		return rse;
	}
	
	/**
	 * @param client 
	 * @param resourceRelativePath
	 * @return
	 */
	private String resolveResourceURL(final AbstractRESTClient client, String resourceRelativePath) throws RAMServiceException {
		// Anonymous clients on 7.5.1 or later use the web services path; older servers use the web
		// server path. Authenticated clients add /RAMSecure on 7.5.1 or later and use the plain
		// web services path otherwise.
		if(client.getRAMClient().isAnonymous) {
			// Resolve the resource against the web services path for 7.5.1 and later servers, otherwise against the web server path
			if (AbstractRAMClient.ServerVersion.VERSION_751.compareTo(client.getRAMClient().getServerVersion()) <= 0) {
				return JAXBLinksUtil.createURL(((RAMClient) client.getRAMClient()).getWebServicesPath(),
						resourceRelativePath, true);
			} else {
				return JAXBLinksUtil.createURL(((RAMClient) client.getRAMClient()).getWebServerPath(),
						resourceRelativePath, true);				
			}
		} else {
			// Authenticated requests go through /RAMSecure on 7.5.1 and later servers
			if (AbstractRAMClient.ServerVersion.VERSION_751.compareTo(client.getRAMClient().getServerVersion()) <= 0) {
				return JAXBLinksUtil.createURL(((RAMClient) client.getRAMClient()).getWebServicesPath() + "/RAMSecure",
						resourceRelativePath, true);
			} else {
				return JAXBLinksUtil.createURL(((RAMClient) client.getRAMClient()).getWebServicesPath(),
						resourceRelativePath, true);				
			}				
		}
	}
	
	/**
	 * Deletes a resource on the server.
	 *
	 * @param <T>
	 * @param client
	 * @param resourcePath
	 * @param resourceClass
	 * @return
	 */
	public <T> T deleteResource(final AbstractRESTClient client, String resourcePath, Class<T> resourceClass) throws RAMServiceException {
		// Resource value
		T resource = null;

		CloseableHttpResponse resp = null;
		try {
			// Resolve the resource path
			HttpDelete resourceDelete = new HttpDelete(resolveResourceURL(client, resourcePath));
			
			// Add the common request headers
			login(client, resourceDelete);
						
			// Perform the DELETE
			resp = ((RAMClient)client.getRAMClient()).getHTTPClient().execute(resourceDelete,((RAMClient)client.getRAMClient()).getHttpContext());
			
			 //Get the status code
			int postResponse = resp.getStatusLine().getStatusCode();

			// Get the http response
			if (postResponse == 200) {
				// Clear the cached value
				this.clearCache(resourcePath);
			} else {						
				
				// There must have been some error.
				if (postResponse != 500) {
					LOGGER.warn("Error Deleteing resource : " + resolveResourceURL(client, resourcePath) + " - " + postResponse + " - " + EntityUtils.toString(resp.getEntity()));
					
					throw new RAMServiceException(postResponse, resp.getStatusLine().getReasonPhrase());
				}
				
				InputStream download = resp.getEntity().getContent();
				if (download != null) {
					// Read the REST error information
					RAMServiceException rse = handleRestError(download);
					throw rse;
				}
			}

		} catch (IOException e) {
			if ("The repository connection is currently logged out".equals(e.getMessage()))
				throw new RAMServiceException(10008, e.getMessage(), e);

			LOGGER.warn("Unable to retreive resource from server", e);
			throw new RAMServiceException(10002,
					"Unable to retreive resource from server", e);
		} catch (JAXBException e) {
			LOGGER.warn("Unable to deserialize resource", e);
			throw new RAMServiceException(10006,
					"Unable to deserialize resource", e);
		} finally {
			try {
				if (resp != null)
					resp.close();
			} catch (IOException e) {
				LOGGER.warn("Exception during HttpResponse close.", e);
			}
		}
		
		return resource;
	}
	
	/**
	 * Perform a HEAD request for a resource on the server.
	 *
	 * @param <T>
	 * @param client
	 * @param request
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> Response<T> headResource(AbstractRESTClient client, Request request)
	throws RAMServiceException {
		try {	
			
			// Obtain the resource
			Response response = primHeadResourceObject(client, request);
			
			// HEAD never reports a Last-Modified time.
			long lastModified = -1;
			response.setLastModified(lastModified);
			return response;
			
		} catch(RAMServiceException rse) {
			throw rse;
		} catch(Exception e) {
			// Some other runtime error occurred
			throw new RAMServiceException(500, e.getLocalizedMessage(), e);
		}
	}		

	/**
	 * Perform a HEAD request for a resource on the server.
	 *
	 * @param client
	 * @param request
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected Response primHeadResourceObject(AbstractRESTClient client,
			Request request) throws RAMServiceException {
		
		// Get the relative path
		String serverResourcePath = null;
		try {
			serverResourcePath = request.getRequestURI().toString();
		} catch (URISyntaxException e1) {
			throw new RAMServiceException(500, e1.getLocalizedMessage(), e1);
		}
		
		// Trim any .xml, .json or .xhtml suffix from the path
		if (serverResourcePath != null && serverResourcePath.endsWith(".xml"))
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".xml"));
		if (serverResourcePath != null && serverResourcePath.endsWith(".json"))
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".json"));
		if (serverResourcePath != null && serverResourcePath.endsWith(".xhtml"))
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".xhtml"));

		Response resp = new Response(null);

		long id = Thread.currentThread().getId();
		if (canDebug)
			LOGGER.debug("[" + id + "] getResource(): No value determined for " + serverResourcePath);

		// The URL of the resource
		String fullResourcePath = resolveResourceURL(client, serverResourcePath);

		HttpHead resourceHead = RAMClient.createHead(fullResourcePath);										
			
		// Response
		CloseableHttpResponse httpResp = null;
		
		try {
			// Add the common request headers
			login(client, resourceHead);
			
			CloseableHttpClient httpClient = ((RAMClient)client.getRAMClient()).getHTTPClient();
			
			for(Map.Entry<String, String> entry: request.getHeadersMap()
					.entrySet())  {
				resourceHead.addHeader(entry.getKey(), entry.getValue());
			}
			
			if (canDebug)
				LOGGER.debug("[" + id + "] getResource(): Head");
			// Perform the HEAD
			httpResp = httpClient.execute(resourceHead, ((RAMClient)client.getRAMClient()).getHttpContext());
			int getStatus = httpResp.getStatusLine().getStatusCode();
			resp.setStatus(getStatus);
			// 304, 200 and 404 all return just the status. Only a 500 with a body, or any other
			// status, throws.
			if (getStatus == 304) {
				// Resource not modified
				if (canDebug)
					LOGGER.debug("[" + id + "] headResource(): NOT MODIFIED.");

				return resp;
			}
			else if (getStatus == 200) {
					return resp;
			}
			else if (getStatus == 500) {
				// There must have been some error.
				InputStream download = httpResp.getEntity().getContent();
				if (download != null) {
					// Read the REST error information
					RAMServiceException rse = handleRestError(download);
					throw rse;
				}
				
				return resp;
			}
			else if (getStatus == 404) {
				// Resource not found
				if (canDebug)
					LOGGER.debug("[" + id + "] headResource(): NOT FOUND");

				return resp;
			}
			
			if (canDebug)
				LOGGER.debug("Error getting resource : " + fullResourcePath + " - " + httpResp.getStatusLine().getStatusCode() + " - " + EntityUtils.toString(httpResp.getEntity()));
			
			// There must have been some error.
			
			InputStream download = httpResp.getEntity().getContent();
			if (download != null) {
				// Read the REST error information
				RAMServiceException rse = handleRestError(download);
				throw rse;
			}
			
			// The body is used as the message when the error body cannot be read.
			throw new RAMServiceException(httpResp.getStatusLine().getStatusCode(),
					EntityUtils.toString(httpResp.getEntity()));
		} 
		catch (FileNotFoundException e) {
			throw new RAMServiceException(10006, "Unable to locate cached resource", e);
		} catch (JAXBException e) {
			throw new RAMServiceException(10002,
					"Unable to retreive resource from server", e);
		} catch (IOException e) {
			// A timeout condition is created by modifying the dontAccessUntil map.
			synchronized (dontAccessUntil) {
				dontAccessUntil.put(serverResourcePath, System.currentTimeMillis() + SHORT_LOGIN_TIMEOUT);
			}
			if ("The repository connection is currently logged out".equals(e.getMessage()))
				throw new RAMServiceException(10008, e.getMessage(), e);

			throw new RAMServiceException(10002,
					"Unable to retreive resource from server", e);
		} finally {
			try {
				if (httpResp != null)
					httpResp.close();
			} catch (IOException e) {
				LOGGER.warn("Exception during HttpResponse close", e);
			}
			// Release the connection to make resources available
			resourceHead.releaseConnection();					
		}
	}
	
	/**
	 * Puts a resource on the server.
	 *
	 * @param <T>
	 * @param client
	 * @param resourcePath
	 * @param putElement
	 * @param resourceClass
	 * @return
	 */
	public <T> T putResource(
			final AbstractRESTClient client, final String resourcePath, 
			final JAXBElement putElement, 
			 Class<T> resourceClass) throws RAMServiceException {
		// Resource value
		T resource = null;

		CloseableHttpResponse resp = null;
		try {
			// Marshal the JAXB element into an input stream entity
			Marshaller marshaller = JAXButil
					.getXMLMarshaller("http://jazz.net/xmlns/ecalm/ram/internal/v7.2");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			marshaller.marshal(putElement, baos);
			ByteArrayInputStream bais = new ByteArrayInputStream(baos
					.toByteArray());

			InputStreamEntity isre = new InputStreamEntity(bais);

			// Resolve the resource path
			HttpPut resourcePost = RAMClient.createPut(resolveResourceURL(client, resourcePath));

			// Add the common request headers
			login(client, resourcePost);

			// Execute the PUT
			resourcePost.setEntity(isre);
			resp = ((RAMClient)client.getRAMClient()).getHTTPClient().execute(resourcePost,((RAMClient)client.getRAMClient()).getHttpContext());			
			int postResponse = resp.getStatusLine().getStatusCode();
			// The body is read only when resourceClass is not null. The two-argument overload
			// passes null.
			if (postResponse == 200) {
				if (resourceClass != null) {
					InputStream download = resp.getEntity().getContent();
					if (download != null) {
						// Unmarshal the result
						Unmarshaller um = JAXButil.getXMLunMarshaller();
						JAXBElement f = (JAXBElement) um.unmarshal(download);
						// Cast to result type
						resource = resourceClass.cast(f.getValue());
					}
				}
			} else { 
				
				// There must have been some error.
				if (postResponse != 500) {
					LOGGER.warn("Error POSTing resource : " + resolveResourceURL(client, resourcePath) + " - " + postResponse + " - " + EntityUtils.toString(resp.getEntity()));
					
					throw new RAMServiceException(postResponse, resp.getStatusLine().getReasonPhrase());
				}
				
				InputStream download = resp.getEntity().getContent();
				if (download != null) {
					// Read the REST error information
					RAMServiceException rse = handleRestError(download);
					throw rse;
				}
			}

		} catch (IOException e) {
			if ("The repository connection is currently logged out".equals(e.getMessage()))
				throw new RAMServiceException(10008, e.getMessage(), e);

			LOGGER.warn("Unable to retreive resource from server", e);
			throw new RAMServiceException(10002,
					"Unable to retreive resource from server", e);
		} catch (JAXBException e) {
			LOGGER.warn("Unable to deserialize resource", e);
			throw new RAMServiceException(10006,
					"Unable to deserialize resource", e);
		} finally {
			try {
				if (resp != null)
					resp.close();
			} catch (IOException e) {
				LOGGER.warn("Exception during HttpResponse close.", e);
			}
		}
		
		return resource;
	}

	/**
	 * Puts a resource on the server.
	 *
	 * @param client
	 * @param resourcePath
	 * @param putElement
	 * @throws RAMServiceException 
	 */
	public void putResource(
			final AbstractRESTClient client, final String resourcePath, 
			final JAXBElement putElement 
			)  throws RAMServiceException {
		// For most cases, we're not expecting a return value
		putResource(client, resourcePath, putElement,
				null);
	}
	
	public <T> T putResource(final AbstractRESTClient client, String url,
			final JsonObject putObject, Class<T> resourceClass)
			throws RAMServiceException {
		// Resource value
		T resource = null;

		CloseableHttpResponse resp = null;
		try {

			// Marshal the JSON object into an input stream entity
			String jsonText = putObject.toString();

			// The body is encoded as UTF-8.
			ByteArrayInputStream bais = new ByteArrayInputStream(jsonText.getBytes("UTF-8"));
			InputStreamEntity isre = new InputStreamEntity(bais);

			// Resolve the resource path
			HttpPut resourcePut = RAMClient.createPut(resolveResourceURL(client, url));

			// Add the common request headers
			login(client, resourcePut);

			// Execute the PUT
			resourcePut.setEntity(isre);
			resp = ((RAMClient)client.getRAMClient()).getHTTPClient().execute(resourcePut,((RAMClient)client.getRAMClient()).getHttpContext());			
			int putResponse = resp.getStatusLine().getStatusCode();
			if (putResponse == 200) {
				InputStream download = resp.getEntity().getContent();
				resource = readJSON(download, resourceClass);
			} else { 
				
				// There must have been some error.
				if (putResponse != 500) {
					LOGGER.warn("Error POSTing resource : " + resolveResourceURL(client, url) + " - " + putResponse + " - " + EntityUtils.toString(resp.getEntity()));
					
					throw new RAMServiceException(putResponse, resp.getStatusLine().getReasonPhrase());
				}
				
				InputStream download = resp.getEntity().getContent();
				if (download != null) {
					// Read the REST error information
					RAMServiceException rse = handleRestError(download);
					throw rse;
				}
			}

		} catch (RAMServiceException e) {
			throw e;
		} catch (Exception e) {
			if ("The repository connection is currently logged out".equals(e.getMessage()))
				throw new RAMServiceException(10008, e.getMessage(), e);

			LOGGER.warn("Unable to retreive resource from server", e);
			throw new RAMServiceException(10002,
					"Unable to retreive resource from server", e);
		} finally {
			try {
				if (resp != null)
					resp.close();
			} catch (IOException e) {
				LOGGER.warn("Exception during HttpResponse close.", e);
			}
		}
		return resource;
	}
	
	private <T> T readJSON(InputStream download, Class<T> resourceClass) throws IOException, IllegalAccessException, InstantiationException {
		T resource = null;
		// Read the JSON object from the input stream	
		if (download != null) {
			StringBuffer buf = new StringBuffer();
			try {
				int ch;
				// The body is decoded as UTF-8.
				InputStreamReader reader = new InputStreamReader(download, "UTF-8");
				while ((ch = reader.read()) > -1)
					buf.append((char)ch);
			} finally {
				try {
					download.close();
				}catch (IOException e) {
					
				}
			}
			resource =  (T)JsonUtil.getGson().fromJson(buf.toString(), resourceClass);
		}

		return resource;

	}

}
