/*
 * Caches server resources fetched over REST: GET bodies are saved as temp files under a cache
 * folder, revalidated with If-Modified-Since and If-None-Match, parsed into JAXB or Gson objects
 * and kept in memory per path. One shared instance, created lazily by getInstance, holds the
 * path-to-entry map and a per-path dont-access window that lets recent results be reused without
 * any request. getResource runs through primGetResourceObject, which decides under the entry's
 * lock whether to reuse the in-memory value, reread the cached file or ask the server, and then
 * resolves nested links recursively. POST, PUT, DELETE and HEAD go straight to the server without
 * caching; they share login for the locale header, resolveResourceURL for the base address and
 * handleRestError to turn a server error document into a RAMServiceException. Replaced cache files
 * are batched and deleted on a background thread when the delete-temp property is on.
 */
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
import java.net.HttpURLConnection;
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
 * The instance state, resourcesMap and dontAccessUntil, is shared by every caller of getInstance,
 * so each access to either map is wrapped in a synchronized block on that map.
 */
public class RESTCacheManager implements IRESTCacheManager {

	/**
	 * Monitor for trashSet; adding a file and swapping in a new set happen together under it, so
	 * no file is added to a set already handed to a deleting thread.
	 */
	private static final String TRASH_SET_LOCK = "TRASH_SET_LOCK";

	/**
	 * Cache state for one server path: where its body is stored on disk, the validators and expiry
	 * read from the last response, the parsed value and the Content-Type that picks the parser.
	 * primGetResourceObject holds the entry's own lock while it reads or refreshes it, so two
	 * threads fetching the same path run one after the other.
	 */
	private static class RESTEntry
	{
		public String localPath = null;
		public String eTag = null;
		/**
		 * lastModified and expires are epoch milliseconds; -1 means no value was received.
		 */
		public long lastModified = -1;
		public long expires = -1;
		/**
		 * readHeaders replaces this from each response and always sets it to true.
		 */
		public boolean alwaysCheckServerForModification = true;
		public boolean neverStore = false;
		public Object value;
		public String contentType = null;

		/**
		 * Restores the constructor defaults; used after a 404 so the next request has no file,
		 * validators or value and must download again.
		 */
		public void clear()
		{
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

	/**
	 * Cache files waiting for deletion; deleteTmpFiles hands the set to a background thread once
	 * it holds MAX_TRASH_SET_SIZE (50) files and starts a new set.
	 */
	private static Set trashSet = new HashSet();
	private static int MAX_TRASH_SET_SIZE = 50;
	/**
	 * Public and static so it can be set before the first getInstance; a preset folder is used as
	 * given and is only created, if missing, when a download needs it.
	 */
	public static File cacheFolder = null;

	private RESTCacheManager()
	{
		super();
	}

	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built instance to
	 * threads that skip the lock.
	 */
	private static volatile RESTCacheManager INSTANCE = null;

	private static final Logger LOGGER = Logger.getLogger(RESTCacheManager.class);
	/**
	 * Read once when the class loads; changing the logger level later does not change which debug
	 * messages are built.
	 */
	private static boolean canDebug = LOGGER.isDebugEnabled();

	/**
	 * Quiet window after a successful load: for 6,000 ms the parsed value is reused without asking
	 * the server.
	 */
	private static long VERY_SHORT_TIMEOUT = 6 * 1000;

	/**
	 * Quiet window after an I/O failure: for 60,000 ms the path is not requested and whatever the
	 * entry holds is used instead.
	 */
	private static long SHORT_LOGIN_TIMEOUT = 60 * 1000;
	
	/**
	 * Stripped server path to the epoch millisecond until which primGetResourceObject skips the
	 * server for it.
	 */
	private HashMap<String, Long> dontAccessUntil = new HashMap<String,Long>();

	/**
	 * Creates the instance once under the class lock, first choosing the cache folder from the
	 * configured property or a fixed folder name inside java.io.tmpdir. It also reads the
	 * delete-temp flag and subscribes so later property changes update it.
	 */
	public static RESTCacheManager getInstance()
	{
		if (INSTANCE == null)
		{
			synchronized (RESTCacheManager.class)
			{
				// Another thread may have created the instance between the unlocked check and
				// taking the lock.
				if (INSTANCE != null)
				{
					return INSTANCE;
				}
				if (cacheFolder == null)
				{
					String property = RAMClientProperties.getProperty(RAMClientProperties.REST_CACHE_FOLDER_PROPERTY_KEY);
					if (property == null)
					{
						// default
						String tmpLocation = System.getProperty("java.io.tmpdir");
						// Adds the separator only when tmpdir lacks a trailing one, so the folder
						// name is joined with exactly one.
						if (!tmpLocation.endsWith(System.getProperty("file.separator")))
						{
							tmpLocation = tmpLocation + System.getProperty("file.separator");
						}
						tmpLocation = tmpLocation + "local_ram_rest_cache_store";
						cacheFolder = new File(tmpLocation);
					} else {
						cacheFolder = new File(property);
					}
					
					if (!cacheFolder.exists())
					{
						// mkdir creates only the last folder in the path.
						cacheFolder.mkdir();
					}
				}
				
				// Boolean.valueOf gives false for a missing property or any text other than true,
				// ignoring case.
				deleteTemp = Boolean.valueOf(RAMClientProperties.getProperty(RAMClientProperties.REST_CACHE_TEMP_DELET_KEY)).booleanValue();
				RAMClientProperties.subscribe(new Observer() {

					public void update(Observable o, Object arg) {
	
						// Runs on each change of the delete-temp property, taking arg as the new
						// text and reading it the same way.
						deleteTemp = Boolean.valueOf((String) arg);
					}
				}, new String[] {RAMClientProperties.REST_CACHE_TEMP_DELET_KEY});
		
				INSTANCE = new RESTCacheManager();
			}
		}

		return INSTANCE;
	}

	// HTTP Client can be created by this method.
	public void login(final AbstractRESTClient restClient, HttpRequestBase method) throws RAMServiceException
	{
		CloseableHttpClient httpClient = ((RAMClient)restClient.getRAMClient()).getHTTPClient();
		// Adds an Accept-Language header with the JVM default locale, such as en_US; every request
		// method in this class calls this before executing its request.
		method.addHeader("Accept-Language", Locale.getDefault().toString());
	}

	/**
	 * Same as the four-argument form without link resolution; any unchecked exception becomes a
	 * RAMServiceException with status 500.
	 */
	public <T> Response<T> getResource(AbstractRESTClient client, Request request, Class<T> resourceClass) throws RAMServiceException {
		try {
			return getResource(client, request, resourceClass, false);
		}
		catch (RAMServiceException e) {
			throw e;
		}
		catch (Exception e) {
			throw new RAMServiceException(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Fetches through primGetResourceObject with a fresh memo map, then attaches the entry's
	 * lastModified as it stands after the fetch, or -1 when no entry exists.
	 */
	public <T> Response<T> getResource(AbstractRESTClient client, Request request, Class<T> resourceClass, boolean resolveAllLinks) throws RAMServiceException {
		try {
			String serverResourcePath = request.getRequestURI().toString();
			Map<String, Object> serverPathToResourceMap = new HashMap<String, Object>();
			Response<T> response = primGetResourceObject(client, request, resolveAllLinks, serverPathToResourceMap);
			long lastModified = -1;
			// Strips the format suffix in the same order primGetResourceObject uses for its keys,
			// so /assets/12.json becomes /assets/12 and the lookup finds the same entry.
			for (String suffix : new String[] {".xml", ".json", ".xhtml"}) {
				if (serverResourcePath.endsWith(suffix)) {
					serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(suffix));
				}
			}
			synchronized (resourcesMap) {
				if (resourcesMap.containsKey(serverResourcePath)) {
					RESTEntry entry = resourcesMap.get(serverResourcePath);
					lastModified = entry.lastModified;
				}
			}
			response.setLastModified(lastModified);
			return response;
		}
		catch (RAMServiceException e) {
			throw e;
		}
		catch (Exception e) {
			throw new RAMServiceException(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Streams a resource body straight from the server, bypassing resourcesMap and the temp-file
	 * cache. The returned stream is the live response body and the caller owns it.
	 */
	public InputStream getResourceContent(AbstractRESTClient client, Request request) throws RAMServiceException {
		String serverResourcePath = null;
		try {
			serverResourcePath = request.getRequestURI().toString();
		}
		catch (URISyntaxException e1) {
			throw new RAMServiceException(HttpURLConnection.HTTP_INTERNAL_ERROR, e1.getLocalizedMessage(), e1);
		}
		String fullResourcePath = resolveResourceURL(client, serverResourcePath);
		HttpGet resourceGET = RAMClient.createGet(fullResourcePath);
		try {
			login(client, resourceGET);
			HttpClient httpClient = ((RAMClient)client.getRAMClient()).getHTTPClient();
			HttpResponse resp = httpClient.execute(resourceGET, ((RAMClient)client.getRAMClient()).getHttpContext());
			int executeMethod = resp.getStatusLine().getStatusCode();
			if (executeMethod != HttpURLConnection.HTTP_OK) {
				// Drains the body before throwing so the connection is released.
				EntityUtils.consumeQuietly(resp.getEntity());
				throw new RAMServiceException(executeMethod, "Unable to retreive resource content from server: " + resp.getStatusLine().getReasonPhrase());
			}
			return resp.getEntity().getContent();
		}
		catch (IOException e) {
			// This exact message is mapped to code 10008; any other I/O failure becomes 10002.
			if ("The repository connection is currently logged out".equals(e.getMessage())) {
				throw new RAMServiceException(10008, e.getMessage(), e);
			}
			LOGGER.warn("Unable to retreive resource from server", e);
			throw new RAMServiceException(10002, "Unable to retreive resource from server", e);
		}
	}

	/**
	 * Core lookup for one path. serverPathToResourceMap memoizes values loaded during one
	 * top-level call, so a resource linked from several parents, or a link pointing back, is
	 * reused. Returns the parsed value, or null after a 404 or a parse failure that is only
	 * logged.
	 */
	protected Response primGetResourceObject(final AbstractRESTClient client, Request request, final boolean resolveAllLinks, Map<String, Object> serverPathToResourceMap) throws RAMServiceException {
		String serverResourcePath = null;
		try {
			serverResourcePath = request.getRequestURI().toString();
		}
		catch (URISyntaxException e1) {
			throw new RAMServiceException(HttpURLConnection.HTTP_INTERNAL_ERROR, e1.getLocalizedMessage(), e1);
		}
		// Only a request Cache-Control of exactly no-store matters here; it forces a download and
		// skips the dont-access window.
		final RESTEntry requestEntry = readRequestHeaders(request);
		boolean fullDownload = false;

		// The three checks run in this order and each strips once, giving one cache key for the
		// XML, JSON and XHTML forms of a path.
		if (serverResourcePath != null && serverResourcePath.endsWith(".xml")) {
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".xml"));
		}
		if (serverResourcePath != null && serverResourcePath.endsWith(".json")) {
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".json"));
		}
		if (serverResourcePath != null && serverResourcePath.endsWith(".xhtml")) {
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".xhtml"));
		}

		final Response response = new Response(null);
		
		final long methodStartTime = System.currentTimeMillis();
		
		final Thread thread = Thread.currentThread();
		final long id = thread.getId();
		
		if (canDebug) {
			LOGGER.debug("[" + id + "] getResource(): "+serverResourcePath);
		}

		// Already loaded in this call tree: answer 200 from the memo without locking the entry or
		// contacting the server.
		if (serverPathToResourceMap.containsKey(serverResourcePath)) {
			response.setValue(serverPathToResourceMap.get(serverResourcePath));
			response.setStatus(HttpURLConnection.HTTP_OK);
			return response;
		}

		String serverResourcePathKey = null;
		RESTEntry restEntry = null;

		// Creating and inserting the entry under the map lock makes concurrent callers for one
		// path share a single RESTEntry.
		synchronized (resourcesMap)
		{
			if (resourcesMap.containsKey(serverResourcePath)) {
				restEntry = resourcesMap.get(serverResourcePath);
				// Finds the stored key equal to the path; serverResourcePathKey appears only in
				// debug output.
				for (Iterator iterator = resourcesMap.keySet().iterator(); iterator.hasNext();) {
					String key = (String) iterator.next();
					if (serverResourcePath.equals(key)) {
						serverResourcePathKey = key;
						break;
					}
				}
			} else {
				restEntry = new RESTEntry();
				serverResourcePathKey = serverResourcePath;
				resourcesMap.put(serverResourcePath, restEntry);
			}
		}

		boolean refreshInformation = false;
		Object resourceValue = null;
		InputStream resourceStream = null;
		final Map<Link,Object> linksToParentMap = new HashMap<Link,Object>();
		long loadStart = 0;

		// The decision, download and parse for this path all run while holding the entry, so a
		// second caller for the same path waits and then sees the refreshed entry and its
		// dont-access window.
		synchronized (restEntry)
		{
			// A no-store request ignores both the in-memory value and the dont-access window and
			// goes to the server.
			if (requestEntry.neverStore)
			{
				fullDownload = true;
				refreshInformation = true;
			}
			else
			{
				if (canDebug) {
					LOGGER.debug("["+id+"] getResource(): (wait) key: "+serverResourcePathKey);
				}
				if (canDebug) {
					LOGGER.debug("["+id+"] getResource(): (use) key: "+serverResourcePathKey);
				}

				resourceValue = restEntry.value;

				// A cached value is kept only alongside a readable cache file; if the file is
				// gone, the value is dropped and a full download follows.
				if (restEntry.localPath != null && new File(restEntry.localPath).canRead())
				{
					// Because readHeaders sets this flag on every response, a readable file always
					// leads into revalidation here.
					if (restEntry.alwaysCheckServerForModification) {
						if (canDebug) {
							LOGGER.debug("["+id+"] getResource(): Always check server for modification");
						}
						refreshInformation = true;
					}
					// This is the server's no-store from the last response, unlike the request
					// flag checked above.
					if (restEntry.neverStore) {
						if (canDebug) {
							LOGGER.debug("["+id+"] getResource(): Never cache. Always get full contents");
						}
						fullDownload = true;
						refreshInformation = true;
						restEntry.value = null;
						resourceValue = null;
					}
					else if (restEntry.expires > -1)
					{
						// Example: max-age=60 received at 5,000 ms gives expires 65,000; a call at
						// 70,000 takes this branch and discards both the value and the file.
						if (System.currentTimeMillis() > restEntry.expires) {
							if (canDebug) {
								LOGGER.debug("["+id+"] getResource(): Cache EXPIRED");
							}
							fullDownload = true;
							refreshInformation = true;
							resourceValue = null;
							restEntry.value = null;
							// deleteTmpFiles also sets localPath to null, so the next GET carries
							// no validators and a 200 body is stored in a new file.
							deleteTmpFiles(id, restEntry);
						}
						else {
							if (canDebug) {
								LOGGER.debug("["+id+"] getResource(): Cache NOT EXPIRED");
							}
						}
					}
				}
				else {
					if (canDebug) {
						LOGGER.debug("["+id+"] getResource(): No local file");
					}
					fullDownload = true;
					refreshInformation = true;
					resourceValue = null;
					restEntry.value = null;
				}

				if (fullDownload || refreshInformation)
				{
					// while the resource is inside its dont-access window, the cached value is used without asking the server
					Long dontAccessUntilValue;
					synchronized (dontAccessUntil) {
						dontAccessUntilValue = dontAccessUntil.get(serverResourcePath);
					}
					if (dontAccessUntilValue != null) {
						long currentTime = System.currentTimeMillis();
						long dontAccessUntilTime = dontAccessUntilValue.longValue();
						if (canDebug) {
							LOGGER.debug("["+id+"] getResource(): DONTACCESS: current="+currentTime+", dontAccessUntil="+dontAccessUntilTime+", ["+serverResourcePath+"]");
						}
						// Window over: treat as a cache miss, removing the window and the file so
						// the GET below is unconditional.
						if (currentTime > dontAccessUntilTime) {
							if (canDebug) {
								LOGGER.debug("["+id+"] getResource(): DONT ACCESS: EXPIRED");
							}
							synchronized (dontAccessUntil) {
								dontAccessUntil.remove(serverResourcePath);
							}
							restEntry.value = null;
							resourceValue = null;
							deleteTmpFiles(id, restEntry);
							fullDownload = true;
						}
						else {
							if (canDebug) {
								LOGGER.debug("["+id+"] getResource(): DONT ACCESS: Using value");
							}
							// The value may be null if a branch above cleared it; then the code
							// below reads the recorded cache file, if any, without contacting the
							// server.
							resourceValue = restEntry.value;
							refreshInformation = false;
							fullDownload = false;
						}
					}
					else {
						// No window recorded: force a server request even if a value was cached.
						resourceValue = null;
					}
				}
			}

			// When a usable value was found above, the server, file and parser are all skipped and
			// resourceStream stays null, so no memo entry or new window is recorded.
			if (resourceValue == null)
			{
				if (canDebug) {
					LOGGER.debug("["+id+"] getResource(): No value determined for "+serverResourcePath+", refresh="+refreshInformation+", full download="+fullDownload);
				}
				String fullResourcePath = resolveResourceURL(client, serverResourcePath);
				HttpGet resourceGET = null;
				CloseableHttpResponse getResponse = null;
				resourceGET = RAMClient.createGet(fullResourcePath);

				try {
					if (refreshInformation || fullDownload) {
						// do login
						login(client, resourceGET);

						long downloadStartTime = System.currentTimeMillis();
						CloseableHttpClient httpClient = ((RAMClient)client.getRAMClient()).getHTTPClient();
						// Validators are sent only when a cached file exists to fall back on for a
						// 304. This holds for a no-store request too, so it can also get a 304 and
						// reparse the file.
						long lastModified = restEntry.localPath != null ? restEntry.lastModified : -1;
						String eTag = restEntry.localPath != null ? restEntry.eTag : null;
						String modifiedSince = null;
						if (lastModified > -1)
						{
							// DateUtils writes the RFC 1123 date form that HTTP headers use.
							modifiedSince = DateUtils.formatDate(new Date(lastModified));
							resourceGET.addHeader("If-Modified-Since", modifiedSince);
						}
						if (eTag != null)
						{
							resourceGET.addHeader("If-None-Match", eTag);
						}
						// Request parameters go into the query through URIBuilder; the request's
						// own headers are added after the conditional ones.
						if (!request.getParameterMap().isEmpty()) {
							NameValuePair nvps[] = new NameValuePair[request.getParameterMap().size()];
							int i = 0;
							for (Map.Entry<String, String> entry : request.getParameterMap().entrySet()) {
								nvps[i++] = new BasicNameValuePair(entry.getKey(), entry.getValue());
							}
							resourceGET.setURI(new URIBuilder(resourceGET.getURI()).setParameters(nvps).build());
						}
						for (Map.Entry<String, String> entry : request.getHeadersMap().entrySet()) {
							resourceGET.addHeader(entry.getKey(), entry.getValue());
						}
						if (canDebug) {
							LOGGER.debug("["+id+"] getResource(): GET with If-Modified-Since=" + modifiedSince + ", eTAG="+eTag);
						}
						getResponse = httpClient.execute(resourceGET, ((RAMClient)client.getRAMClient()).getHttpContext());

						// Every caching field of the entry is replaced from this response,
						// including 304 and 404 responses; a missing ETag or Last-Modified resets
						// the stored one.
						readHeaders(restEntry, getResponse);
						Header contentTypeHeader = getResponse.getFirstHeader("Content-Type");
						if (contentTypeHeader != null) {
							restEntry.contentType = contentTypeHeader.getValue();
						}
						// Example: stored Last-Modified 1,000 and a response with 2,000 gives
						// true, so a 200 body is saved; equal values give false and the existing
						// file is reread. With nothing stored (-1) it is always true.
						boolean modifiedSinceLast = lastModified < 0 ? true : (lastModified != restEntry.lastModified);
						fullDownload = fullDownload || modifiedSinceLast;
						response.setValue(serverPathToResourceMap.get(serverResourcePath));
						response.setStatus(getResponse.getStatusLine().getStatusCode());

						// 304: the stored file is still current and is parsed again.
						if (getResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
						{
							// load from cached file
							if (canDebug) {
								LOGGER.debug("["+id+"] getResource(): NOT MODIFIED. Using cache at: " + restEntry.localPath);
							}
							resourceStream = new FileInputStream(
								new File(restEntry.localPath)
							);
						}
						else if (getResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)
						{
							// When neither a forced download nor a changed Last-Modified applies,
							// the 200 body is left unread and the existing file is used.
							if (fullDownload)
							{
								// derive the temp file name from the resource URL
								String name = "cache";
								String extension = null;
								int restPathIndex = -1;
								int restPathLength = 0;
								// Example: .../internal/assets/12 gives the prefix assets, while a
								// segment with no slash after it keeps the prefix cache. A URL
								// with neither marker, or nothing after it, uses its last segment
								// instead.
								restPathIndex = fullResourcePath.indexOf("/internal/");
								if (restPathIndex > -1)
								{
									restPathLength = "/internal/".length();
								}
								else
								{
									restPathIndex = fullResourcePath.indexOf("/oslc/");
									if (restPathIndex > -1)
									{
										restPathLength = "/oslc/".length();
									}
								}
								if (restPathIndex > -1 && fullResourcePath.length() > (restPathIndex + restPathLength))
								{
									String sub = fullResourcePath.substring(restPathIndex + restPathLength);
									sub = StringUtils.stripSlashPrefix(sub);
									int index1 = sub.indexOf("/");
									if (index1 > 0)
									{
										name = sub.substring(0, index1);
									}
								}
								else {								
									// Example: .../files/report.pdf?v=2 gives the prefix report
									// and the suffix pdf; a segment with no dot keeps the prefix
									// cache and no suffix.
									String fileName = fullResourcePath.substring(fullResourcePath.lastIndexOf("/") + 1);
									
									int lastIndex = fileName.lastIndexOf('?');
									if (lastIndex > -1) {
										fileName = fileName.substring(0, lastIndex);
									}
									
									int index = fileName.lastIndexOf('.');
									if (index > -1)
									{
										name = fileName.substring(0, index);
										extension = fileName.substring(index + 1);
									}
								}
								// deal with too short file prefixes
								if (name == null || name.length() < 3)
								{
									// File.createTempFile rejects prefixes under three characters,
									// so ab becomes CACHEab and an empty prefix becomes CACHE.
									name = "CACHE"+(name == null ? "" : name);
								}

								// download and cache
								if (!cacheFolder.exists()) {
									cacheFolder.mkdir();
								}

								// The suffix is used as given, without a dot, so names look like
								// report, random digits, then pdf; a null suffix makes Java add
								// .tmp.
								File cacheFile = File.createTempFile(
									name,
									extension,
									cacheFolder
								);
								// deleteOnExit covers files that deleteTmpFiles never queued or
								// could not remove.
								cacheFile.deleteOnExit();

								InputStream is = getResponse.getEntity().getContent();

								FileOutputStream fos = new FileOutputStream(cacheFile);
								UtilitiesCommon.copyStreams(is, fos, null, true, true);
								if (canDebug) {
									LOGGER.debug("["+id+"] getResource(): DOWNLOADED in "+(System.currentTimeMillis() - downloadStartTime)+"ms from:" + serverResourcePath);
								}
								restEntry.localPath = cacheFile.getAbsolutePath();
							}
							// In the 200 case the body is always parsed from the file on disk,
							// whether it was just written or reused.
							resourceStream = new FileInputStream(
								new File(restEntry.localPath)
							);
						}
						else if (getResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
							/* read the error from the stream and throw it */
							InputStream download = getResponse.getEntity().getContent();
							// An error body is parsed into an exception with the server's status
							// and trace; with no body the code falls through and a null value is
							// returned with status 500.
							if (download != null) {
								RAMServiceException rse = handleRestError(download);
								throw rse;
							}
						}
						else if (getResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
							if (canDebug) {
								LOGGER.debug("["+id+"] getResource(): NOT FOUND");
							}
							resourceStream = null;
							// The response keeps status 404 and a null value.
							restEntry.clear();
						}
						else
						{
							if (canDebug) {
								LOGGER.debug("Error getting resource : "+fullResourcePath+" - "+getResponse.getStatusLine().getStatusCode()+" - "+RAMClientUtilities.getResponseBodyAsString(getResponse));
							}
							// Other statuses throw: the server's error document when there is a
							// body, otherwise the status code and reason phrase.
							InputStream download = getResponse.getEntity().getContent();
							if (download != null) {
								RAMServiceException rse = handleRestError(download);
								throw rse;
							}
							else {
								throw new RAMServiceException(getResponse.getStatusLine().getStatusCode(), getResponse.getStatusLine().getReasonPhrase());
							}
						}
					}
					// check local cache and load
					else
					{
						// Reached from the dont-access window when the entry holds no value: the
						// recorded cache file is parsed, or null is returned if none is recorded.
						if (canDebug) {
							LOGGER.debug("["+id+"] getResource(): Reading from cache: " + restEntry.localPath);
						}
						if (restEntry.localPath != null) {
							resourceStream = new FileInputStream(
								new File(restEntry.localPath)
							);
						}
					}
				}
				catch (FileNotFoundException e)
				{
					// FileNotFoundException is an IOException, so this catch must stay before the
					// IOException one; it opens no dont-access window.
					throw new RAMServiceException(10006, "Unable to locate cached resource", e);
				}
				catch (JAXBException e) {
					throw new RAMServiceException(10002, "Unable to retreive resource from server", e);
				}
				catch (IOException e)
				{
					// Any other I/O failure blocks the path for SHORT_LOGIN_TIMEOUT; failing at
					// 10,000 ms, calls until 70,000 ms skip the server and use what the entry
					// holds.
					synchronized (dontAccessUntil) {
						dontAccessUntil.put(serverResourcePath, new Long(System.currentTimeMillis() + SHORT_LOGIN_TIMEOUT));
					}
					if ("The repository connection is currently logged out".equals(e.getMessage())) {
						throw new RAMServiceException(10008, e.getMessage(), e);
					}
					throw new RAMServiceException(10002, "Unable to retreive resource from server", e);
				}
				catch (URISyntaxException e) {
					throw new RAMServiceException(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getLocalizedMessage(), e);
				}
				finally
				{
					// Releases the connection on every outcome, including thrown exceptions; all
					// success paths have already copied the body or chosen a file on disk.
					resourceGET.releaseConnection();
				}
				if (resourceStream != null) {
					loadStart = System.currentTimeMillis();
					try
					{
						// The last Content-Type received for this path picks the parser: anything
						// containing "json" goes to Gson, everything else, or none, to JAXB.
						if(restEntry.contentType != null && restEntry.contentType.contains("json"))
						{
							BufferedReader br = null;
							br = new BufferedReader(new InputStreamReader(resourceStream,"UTF-8"));
							// A path containing oslc/ or prefixes=true uses the Gson instance with
							// the default namespace prefix mapper for the request context's OSLC
							// version.
							String prefixes = request.getParameterMap().get("prefixes");
							Type type = request.getRespondingType();
							if (type != null) {
								try {
									if (request.getRequestURI().getPath().contains("oslc/") || "true".equals(prefixes))
									{
										resourceValue = JsonUtil.getGsonWithDefaultNamespacePrefixMapper(request.getContext().getOslcVersion()).fromJson(br,type);
									}
									else {
										resourceValue = JsonUtil.getGson().fromJson(br,type);
									}
								} catch (JsonParseException e) {
									// A parse failure is printed and raised; nothing is recorded
									// for this resource.
									e.printStackTrace();
									throw new RAMServiceException(10006, "Unable to deserialize resource", e);
								} catch (URISyntaxException e) {
									// A URI error here is only printed; resourceValue stays null,
									// and since resourceStream is set, the null is still memoized
									// and the 6,000 ms window still opens.
									e.printStackTrace();
								}

							}
							else {
								// Without a responding type the JSON is read as an array of
								// strings.
								resourceValue = (Object) JsonUtil.getGson().fromJson(br, String[].class);
							}
						}
						else {
							Unmarshaller m = JAXButil.getXMLunMarshaller();
							// Link fetching is deferred past the parse, so child downloads are not
							// nested inside this entry's lock.
							m.setListener(new Unmarshaller.Listener()
							{
								public void afterUnmarshal(Object target, Object parent)
								{
									if (resolveAllLinks && target instanceof Link)
									{
										// links are collected here and resolved once unmarshalling is complete
										linksToParentMap.put((Link)target, parent);
									}
								}
								public void beforeUnmarshal(Object target, Object parent)
								{
								}
							});
							// The stream is expected to hold a JAXBElement root; its value is what
							// gets cached and returned.
							JAXBElement f = (JAXBElement)m.unmarshal(resourceStream);
							resourceValue = f.getValue();
						}
						restEntry.value = resourceValue;
					}
					catch (UnsupportedEncodingException e) {
						LOGGER.warn("Unable to deserialize resource at path: " + serverResourcePath + " the resource should be of format json" ,e);
					}
					catch (JAXBException e) {
						LOGGER.warn("Unable to deserialize resource at path: " + serverResourcePath ,e);
					}
					finally
					{
						// resourceStream is closed but not set to null; below it only signals that
						// a body was loaded.
						if (resourceStream != null)
						{
							try {
								resourceStream.close();
							}
							catch (IOException e) {
								LOGGER.warn("Resource stream: " + resourceStream.toString() + " can not be closed",e);
							}
						}
					}
				}
			}
		}

		// Runs after the entry lock is released.
		if (resourceStream != null) {
			// Memoizing before the link loop means a link back to this path is answered from the
			// map instead of recursing again.
			serverPathToResourceMap.put(serverResourcePath, resourceValue);
			
			if (!linksToParentMap.isEmpty())
			{
				// resolve the child links collected while unmarshalling
				Set<Link> keySet = linksToParentMap.keySet();
				// Each link with an href and no value is loaded by a recursive call sharing the
				// memo map, so links inside children resolve as well and paths already loaded in
				// this call tree are reused.
				for (Link link:keySet)
				{
					String href = link.getHref();
					if (link.getValue() == null && href != null)
					{
						if (canDebug) {
							LOGGER.debug("["+id+"] getResource(): ["+serverResourcePath+"] >> CHILD ["+href+"]");
						}

						link.setValue(primGetResourceObject(
							client,
							new Request(href),
							resolveAllLinks,
							serverPathToResourceMap
						).getValue());
					}
				}
			}

			// Example: a load finishing at 10,000 ms blocks server requests for this path until
			// 16,000 ms; calls in between get the in-memory value.
			long dontUntil = System.currentTimeMillis() + VERY_SHORT_TIMEOUT;
			synchronized (dontAccessUntil) {
				dontAccessUntil.put(serverResourcePath, Long.valueOf(dontUntil));
			}
			if (canDebug) {
				LOGGER.debug("["+id+"] getResource(): loaded in "+(System.currentTimeMillis() - loadStart)+" ms. DONT ACCESS till "+(dontUntil)+". ["+serverResourcePath+"]");
			}
			// Records the final value, which is null after a logged parse failure.
			restEntry.value = resourceValue;
		}

		if (canDebug) {
			LOGGER.debug("["+id+"] getResource(): Returning value in "+ (System.currentTimeMillis() - methodStartTime) +"ms for "+serverResourcePath);
		}
		// The status stays as set from the HTTP response; when the server was not contacted it is
		// never set.
		response.setValue(resourceValue);
		return response;
	}

	/**
	 * Cache key, the server path without .xml, .json or .xhtml, to its entry; entries are added
	 * but never removed in this class, and a 404 only clears one.
	 */
	private final Map<String, RESTEntry> resourcesMap = new HashMap<String, RESTEntry>();
	/**
	 * Read by deleteTmpFiles and written by the property observer on another thread, hence
	 * volatile.
	 */
	private static volatile boolean deleteTemp = false;

	/**
	 * Queues the entry's file for deletion when deleteTemp is on, and in every case forgets the
	 * path so the next GET is unconditional and writes a new file.
	 */
	private void deleteTmpFiles(long id, RESTEntry restEntry) {
		if (deleteTemp && restEntry.localPath != null) {
			final File file = new File(restEntry.localPath);
			synchronized (TRASH_SET_LOCK) {
				trashSet.add(file);
				// At 50 queued files the full set is swapped for an empty one under the lock and
				// deleted on a new thread, so the caller, which holds an entry lock, does not wait
				// on the disk.
				if (trashSet.size() >= MAX_TRASH_SET_SIZE) {
					final Set oldTrash = trashSet;
					trashSet = new HashSet();
					new Thread(new Runnable() {
						public void run() {
							File file = null;
							int count = 0;
							Iterator itr = oldTrash.iterator();
							if (LOGGER.isDebugEnabled())
								LOGGER.debug("deleting temp files for REST Cache start at: " + new Date().toString());
							while (itr.hasNext()) {
								try {
									file = (File) itr.next();
									// A failed delete is only logged; deleteOnExit, registered
									// when the file was created, covers it when the JVM exits.
									if (file.delete()) {
										count++;
										if (LOGGER.isDebugEnabled())
											LOGGER.debug("[" + id + "] deleteTmpFiles(). tmp file: " + file.getName() + " is deleted.");
									} else {
										if (LOGGER.isDebugEnabled())
											LOGGER.debug("[" + id + "] deleteTmpFiles(). tmp file: " + file.getName() + " can not be deleted. temp file will be deleted by File.deleteOnExit.");
									}
								} catch (Exception e) {
									LOGGER.warn("Exception thrown while deleting temp file: " + file.getAbsolutePath(), e);
								}
							}

							if (LOGGER.isDebugEnabled())
								LOGGER.debug("deleting temp files for REST Cache ends at: " + new Date().toString() + ". " + count + " files deleted.");
						}
					}).start();
				}
			}
		}
		restEntry.localPath = null;
	}

	/**
	 * Strips only a .xml suffix, then removes the path's dont-access window. The entry, its value
	 * and its file stay, so the next getResource revalidates with the server and may reuse the
	 * file on a 304.
	 */
	public void clearCache(String serverResourcePath) {
		if (serverResourcePath != null && serverResourcePath.endsWith(".xml")) {
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".xml"));
		}
		
		synchronized (dontAccessUntil) {
			dontAccessUntil.remove(serverResourcePath);
		}
	}

	private void readHeaders(RESTEntry restEntry, HttpResponse resp) {
		String eTag = null;
		long lastModified = -1;
		long maxAge = -1;
		long expires = -1;
		boolean alwaysCheckServerForModification = true;
		boolean neverStore = false;
		
		Header cacheControlHeader = resp.getFirstHeader("Cache-Control");
		if(cacheControlHeader != null)
		{
			HeaderElement[] elements = cacheControlHeader.getElements();
			if(elements != null)
			{
				for (int hc = 0; hc < elements.length; hc++)
				{
					if (elements[hc].getName().equals("no-cache"))
					{
						alwaysCheckServerForModification = true;
					}
					if (elements[hc].getName().equals("no-store"))
					{
						neverStore = true;
					}
					if (elements[hc].getName().equals("max-age"))
					{
						// A non-numeric or missing max-age value makes parseLong throw
						// NumberFormatException out of this method.
						maxAge = Long.parseLong(elements[hc].getValue());
					}
				}
			}
		}
		Header lastModifiedHeader = resp.getFirstHeader("Last-Modified");
		if(lastModifiedHeader != null)
		{
			lastModified = DateUtils.parseDate(lastModifiedHeader.getValue()).getTime();
		}
		Header eTagHeader = resp.getFirstHeader("ETag");
		if(eTagHeader != null)
		{
			eTag = eTagHeader.getValue();
		}
		
		// expires becomes now plus the max-age seconds: max-age=600 at 1,000,000 ms gives 1,600,000.
		// Without max-age it stays -1.
		long maxAgeTime = (maxAge > -1 ? System.currentTimeMillis() + maxAge * 1000 : -1);
		
		expires = Math.max(maxAgeTime, expires);
		
		restEntry.alwaysCheckServerForModification = alwaysCheckServerForModification;
		restEntry.eTag = eTag;
		restEntry.expires = expires;
		restEntry.lastModified = lastModified;
		restEntry.neverStore = neverStore;

	}

	/**
	 * Builds a throwaway entry holding only the request's cache wish. The match is exact: no-store
	 * sets neverStore, while no-store, no-cache or NO-STORE do not.
	 */
	@SuppressWarnings("unchecked")
	private RESTEntry readRequestHeaders(Request request)
	{
		String cacheControlHeader = request.getHeadersMap().get("Cache-Control");

		RESTEntry ret = new RESTEntry();
		ret.neverStore = false;
		if(cacheControlHeader != null)
		{
			if (cacheControlHeader.equals("no-store"))
			{
				ret.neverStore = true;
			}
		}

		return ret;
	}

	/**
	 * Marshals the element to XML, POSTs it and, on 200 or 201, unmarshals the body and casts it
	 * to resourceClass. Nothing here reads or changes the cache. A 500 without a body returns a
	 * response with status 500 and no value.
	 */
	public <T> Response<T> postResource(AbstractRESTClient client, String resourcePath, JAXBElement postElement, Class<T> resourceClass) throws RAMServiceException {
		Response<T> response = new Response(null);
		CloseableHttpResponse resp = null;
		Marshaller m;
		try {
			m = JAXButil.getXMLMarshaller("http://jazz.net/xmlns/ecalm/ram/internal/v7.2");
			// Marshalling into a byte array first means a marshalling error is thrown before any
			// request is sent.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			m.marshal(postElement, baos);
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			InputStreamEntity isre = new InputStreamEntity(bais);

			HttpPost resourcePost = new HttpPost(resolveResourceURL(client, resourcePath));
			login(client, resourcePost);
			resourcePost.setEntity(isre);
			resp = ((RAMClient)client.getRAMClient()).getHTTPClient().execute(resourcePost, ((RAMClient)client.getRAMClient()).getHttpContext());
			int postResponse = resp.getStatusLine().getStatusCode();
			response.setStatus(postResponse);
			if (postResponse == HttpURLConnection.HTTP_CREATED || postResponse == HttpURLConnection.HTTP_OK) {
				InputStream download = resp.getEntity().getContent();
				if (download != null) {
					Unmarshaller um = JAXButil.getXMLunMarshaller();
					JAXBElement f = (JAXBElement) um.unmarshal(download);
					// Class.cast throws ClassCastException when the body's root value is of
					// another type; it is not caught here.
					T resource = resourceClass.cast(f.getValue());
					response.setValue(resource);
				}
			}
			else if (postResponse == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				/* read the error from the stream and throw it */
				InputStream download = resp.getEntity().getContent();
				if (download != null) {
					RAMServiceException rse = handleRestError(download);
					throw rse;
				}
			}
			else {
				if (canDebug) {
					LOGGER.debug("Error POSTing resource : " + resolveResourceURL(client, resourcePath) + " - " + postResponse + " - " + EntityUtils.toString(resp.getEntity()));
				}	
				throw new RAMServiceException(postResponse, resp.getStatusLine().getReasonPhrase());
			}
		}
		catch (IOException e) {
			if ("The repository connection is currently logged out".equals(e.getMessage())) {
				throw new RAMServiceException(10008, e.getMessage(), e);
			}
			LOGGER.warn("Unable to retreive resource from server", e);
			throw new RAMServiceException(10002, "Unable to retreive resource from server", e);
		}
		catch (JAXBException e) {
			LOGGER.warn("Unable to deserialize resource", e);
			throw new RAMServiceException(10006, "Unable to deserialize resource", e);
		}
		finally {
			try {
				// Closing in finally covers the success path and every throw.
				if (resp != null) resp.close();
			} catch (IOException e) {
				LOGGER.warn("Exception during HttpResponse close.", e);
			}
		}

		return response;
	}

	/**
	 * Turns the server's XML error document into an exception carrying its status code and
	 * message, with the server-side trace in place of the local stack trace. It returns the
	 * exception; callers throw it.
	 */
	private static RAMServiceException handleRestError(InputStream errorStream) throws JAXBException
	{
		/* read the error from the stream and throw it */
		Unmarshaller um = JAXButil.getXMLunMarshaller();
		JAXBElement f = (JAXBElement)um.unmarshal(errorStream);
		com.ibm.ram.internal.jaxb.Error error = com.ibm.ram.internal.jaxb.Error.class.cast(f.getValue());
		RAMServiceException rse = new RAMServiceException(error.getStatusCode(), error.getMessage());
		StackTraceElement ste[] = new StackTraceElement[error.getTrace().size()];
		for (int i=0; i<ste.length; i++)
		{
			com.ibm.ram.internal.jaxb.Error.ErrorTraceElement ete = error.getTrace().get(i);
			ste[i] = new StackTraceElement(ete.getClassName(), ete.getMethodName(), ete.getFileName(), ete.getLineNumber());
		}
		rse.setStackTrace(ste);
		return rse;
	}

	/**
	 * Chooses the base address: anonymous clients use the web-services path on server version
	 * 7.5.1 or later and the web-server path before it; logged-in clients use the web-services
	 * path, with an extra path segment appended from 7.5.1 on.
	 */
	private String resolveResourceURL(AbstractRESTClient client, String resourceRelativePath) throws RAMServiceException {
		if (client.getRAMClient().isAnonymous) {
			//anonymous client
			if(AbstractRAMClient.ServerVersion.VERSION_751.compareTo(client.getRAMClient().getServerVersion()) <= 0) {
				//RAM server version 7.5.1 and after
				return JAXBLinksUtil.createURL(((RAMClient)client.getRAMClient()).getWebServicesPath(), resourceRelativePath, true);
			} 
			return JAXBLinksUtil.createURL(((RAMClient)client.getRAMClient()).getWebServerPath(), resourceRelativePath, true);
		}
		//enter loggedin client
		if(AbstractRAMClient.ServerVersion.VERSION_751.compareTo(client.getRAMClient().getServerVersion()) <= 0) {
			//RAM server version 7.5.1 and after
			return JAXBLinksUtil.createURL(((RAMClient)client.getRAMClient()).getWebServicesPath() + "/RAMSecure", resourceRelativePath, true);
		} 
		return JAXBLinksUtil.createURL(((RAMClient)client.getRAMClient()).getWebServicesPath(), resourceRelativePath, true);
	}

	/**
	 * Sends a DELETE and, on 200, clears the path's dont-access window through clearCache so the
	 * next read revalidates. The result is null on every path; success means returning without an
	 * exception, and a 500 without a body also returns normally.
	 */
	public <T> T deleteResource(AbstractRESTClient client, String resourcePath, Class<T> resourceClass) throws RAMServiceException {
		T resource = null;
		CloseableHttpResponse resp = null;
		try {
			HttpDelete resourceDelete = new HttpDelete(resolveResourceURL(client, resourcePath));

			login(client, resourceDelete);
			resp = ((RAMClient)client.getRAMClient()).getHTTPClient().execute(resourceDelete, ((RAMClient)client.getRAMClient()).getHttpContext());
			int postResponse = resp.getStatusLine().getStatusCode();
			if (postResponse == HttpURLConnection.HTTP_OK) {
				clearCache(resourcePath);
			}
			else if (postResponse == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				/* read the error from the stream and throw it */
				InputStream download = resp.getEntity().getContent();
				if (download != null) {
					RAMServiceException rse = handleRestError(download);
					throw rse;
				}
			}
			else {
				LOGGER.warn("Error Deleteing resource : " + resolveResourceURL(client, resourcePath) + " - " + postResponse + " - " + EntityUtils.toString(resp.getEntity()));
				throw new RAMServiceException(postResponse, resp.getStatusLine().getReasonPhrase());
			}
		}
		catch (IOException e) {
			if ("The repository connection is currently logged out".equals(e.getMessage())) {
				throw new RAMServiceException(10008, e.getMessage(), e);
			}
			LOGGER.warn("Unable to retreive resource from server", e);
			throw new RAMServiceException(10002, "Unable to retreive resource from server", e);
		}
		catch (JAXBException e) {
			LOGGER.warn("Unable to deserialize resource", e);
			throw new RAMServiceException(10006, "Unable to deserialize resource", e);
		}
		finally {
			try {
				if (resp != null) resp.close();
			} catch (IOException e) {
				LOGGER.warn("Exception during HttpResponse close.", e);
			}
		}

		return resource;
	}

	/**
	 * A HEAD result never carries a last-modified time; -1 is set unconditionally.
	 */
	public <T> Response<T> headResource(AbstractRESTClient client, Request request) throws RAMServiceException {
		try {
			Response<T> response = primHeadResourceObject(client, request);
			long lastModified = -1;
			response.setLastModified(lastModified);
			return response;
		}
		catch (RAMServiceException e) {
			throw e;
		}
		catch (Exception e) {
			throw new RAMServiceException(HttpURLConnection.HTTP_INTERNAL_ERROR, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Sends a HEAD with the request's headers, not its parameters, and reports the status. It
	 * neither reads nor updates resourcesMap.
	 */
	protected Response primHeadResourceObject(final AbstractRESTClient client, Request request) throws RAMServiceException {
		String serverResourcePath = null;
		try {
			serverResourcePath = request.getRequestURI().toString();
		}
		catch (URISyntaxException e1) {
			throw new RAMServiceException(HttpURLConnection.HTTP_INTERNAL_ERROR, e1.getLocalizedMessage(), e1);
		}

		// Stripped the same way as in primGetResourceObject so the key matches that method's
		// dont-access entries.
		if (serverResourcePath != null && serverResourcePath.endsWith(".xml")) {
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".xml"));
		}
		if (serverResourcePath != null && serverResourcePath.endsWith(".json")) {
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".json"));
		}
		if (serverResourcePath != null && serverResourcePath.endsWith(".xhtml")) {
			serverResourcePath = serverResourcePath.substring(0, serverResourcePath.lastIndexOf(".xhtml"));
		}

		final Response resp = new Response(null);

		final long id = Thread.currentThread().getId();

		if (canDebug) {
			LOGGER.debug("["+id+"] getResource(): No value determined for "+serverResourcePath);
		}
		String fullResourcePath = resolveResourceURL(client, serverResourcePath);
		HttpHead resourceHead  =  RAMClient.createHead(fullResourcePath);
		CloseableHttpResponse httpResp = null;
		try {
			//login
			login(client, resourceHead);
			CloseableHttpClient httpClient = ((RAMClient)client.getRAMClient()).getHTTPClient();
			for (Map.Entry<String, String> entry : request.getHeadersMap().entrySet()) {
				resourceHead.addHeader(entry.getKey(), entry.getValue());
			}
			if (canDebug) {
				LOGGER.debug("[" + id + "] getResource(): Head" );
			}

			httpResp = httpClient.execute(resourceHead, ((RAMClient)client.getRAMClient()).getHttpContext());
			int getStatus = httpResp.getStatusLine().getStatusCode();
			resp.setStatus(getStatus);
			// 304, 200, 404 and a 500 without a body all return the status with no value; other
			// statuses, and a 500 with an error body, throw.
			if (getStatus == HttpURLConnection.HTTP_NOT_MODIFIED) {
				if (canDebug) {
					LOGGER.debug("["+id+"] headResource(): NOT MODIFIED.");
				}
				return resp;
			}
			else if (getStatus == HttpURLConnection.HTTP_OK) {
				return resp;
			}
			else if (getStatus == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				/* read the error from the stream and throw it */
				InputStream download = httpResp.getEntity().getContent();
				if (download != null) {
					RAMServiceException rse = handleRestError(download);
					throw rse;
				}
				return resp;
			}
			else if (getStatus ==  HttpURLConnection.HTTP_NOT_FOUND) {
				if (canDebug) {
					LOGGER.debug("["+id+"] headResource(): NOT FOUND");
				}
				return resp;
			}
			else {
				if (canDebug) {
					LOGGER.debug("Error getting resource : " + fullResourcePath + " - " + httpResp.getStatusLine().getStatusCode() + " - " + EntityUtils.toString(httpResp.getEntity()));
				}
				InputStream download = httpResp.getEntity().getContent();
				if (download != null) {
					RAMServiceException rse = handleRestError(download);
					throw rse;
				}
				else {
					throw new RAMServiceException(httpResp.getStatusLine().getStatusCode(), EntityUtils.toString(httpResp.getEntity()));
				}
			}
		}
		catch (FileNotFoundException e) {
			throw new RAMServiceException(10006, "Unable to locate cached resource", e);
		}
		catch (JAXBException e) {
			throw new RAMServiceException(10002, "Unable to retreive resource from server", e);
		}
		catch (IOException e) {
			// The window uses the same stripped key getResource checks, so after a failed HEAD,
			// GETs of that path within 60,000 ms use cached data without a request.
			synchronized (dontAccessUntil) {
				dontAccessUntil.put(serverResourcePath, new Long(System.currentTimeMillis() + SHORT_LOGIN_TIMEOUT));
			}
			if ("The repository connection is currently logged out".equals(e.getMessage())) {
				throw new RAMServiceException(10008, e.getMessage(), e);
			}
			throw new RAMServiceException(10002, "Unable to retreive resource from server", e);
		}
		finally {
			try {
				if (httpResp != null) httpResp.close();
			} catch (IOException e) {
				LOGGER.warn("Exception during HttpResponse close", e);
			}
			// The response is closed first, then the request's connection is released.
			resourceHead.releaseConnection();
		}
	}

	/**
	 * Marshals the element to XML in memory and PUTs it; on 200 the body can be unmarshalled and
	 * cast to resourceClass. No cache state is touched. Statuses other than 200 and 500 throw
	 * after a warning log.
	 */
	public <T> T putResource(AbstractRESTClient client, String resourcePath, JAXBElement putElement, Class<T> resourceClass) throws RAMServiceException {
		T resource = null;
		CloseableHttpResponse resp = null;
		Marshaller m;
		try {
			m = JAXButil.getXMLMarshaller("http://jazz.net/xmlns/ecalm/ram/internal/v7.2");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			m.marshal(putElement, baos);
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			InputStreamEntity isre = new InputStreamEntity(bais);

			HttpPut resourcePost = RAMClient.createPut(resolveResourceURL(client, resourcePath));
			login(client, resourcePost);
			resourcePost.setEntity(isre);

			resp = ((RAMClient)client.getRAMClient()).getHTTPClient().execute(resourcePost, ((RAMClient)client.getRAMClient()).getHttpContext());
			int postResponse = resp.getStatusLine().getStatusCode();
			if (postResponse == HttpURLConnection.HTTP_OK) {
				// without a result class the response body is not read
				if (resourceClass != null) {
					InputStream download = resp.getEntity().getContent();
					if (download != null) {
						Unmarshaller um = JAXButil.getXMLunMarshaller();
						JAXBElement f = (JAXBElement)um.unmarshal(download);
						// ClassCastException escapes if the body's root value is not a
						// resourceClass.
						resource = resourceClass.cast(f.getValue());
					}
				}
			}
			else if (postResponse == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				/* read the error from the stream and throw it */
				InputStream download = resp.getEntity().getContent();
				if (download != null) {
					RAMServiceException rse = handleRestError(download);
					throw rse;
				}
			}
			else {
				LOGGER.warn("Error POSTing resource : " + resolveResourceURL(client, resourcePath) + " - " + postResponse + " - " + EntityUtils.toString(resp.getEntity()));
				throw new RAMServiceException(postResponse, resp.getStatusLine().getReasonPhrase());
			}
		}
		catch (IOException e) {
			if ("The repository connection is currently logged out".equals(e.getMessage())) {
				throw new RAMServiceException(10008, e.getMessage(), e);
			}
			LOGGER.warn("Unable to retreive resource from server", e);
			throw new RAMServiceException(10002, "Unable to retreive resource from server", e);
		}
		catch (JAXBException e) {
			LOGGER.warn("Unable to deserialize resource", e);
			throw new RAMServiceException(10006, "Unable to deserialize resource", e);
		}
		finally {
			try {
				if (resp != null) resp.close();
			} catch (IOException e) {
				LOGGER.warn("Exception during HttpResponse close.", e);
			}
		}

		return resource;
	}

	/**
	 * Form that sends the element and discards any response body.
	 */
	public void putResource(AbstractRESTClient client, String resourcePath, JAXBElement putElement) throws RAMServiceException {
		putResource(client, resourcePath, putElement, null);
	}

	/**
	 * Sends the JSON object's text as the PUT body and, on 200, reads the reply with Gson into
	 * resourceClass. Unlike the XML form, every exception other than RAMServiceException,
	 * including Gson and reflection errors, is wrapped as 10008 or 10002.
	 */
	public <T> T putResource(AbstractRESTClient client, String resourcePath, JsonObject putObject, Class<T> resourceClass) throws RAMServiceException {
		T resource = null;
		CloseableHttpResponse resp = null;
		try {
			String jsonText = putObject.toString();
			// The body is encoded as UTF-8.
			ByteArrayInputStream bais = new ByteArrayInputStream(jsonText.getBytes("UTF-8"));
			InputStreamEntity isre = new InputStreamEntity(bais);

			HttpPut resourcePut = RAMClient.createPut(resolveResourceURL(client, resourcePath));
			login(client, resourcePut);
			resourcePut.setEntity(isre);

			resp = ((RAMClient)client.getRAMClient()).getHTTPClient().execute(resourcePut, ((RAMClient)client.getRAMClient()).getHttpContext());
			int putResponse = resp.getStatusLine().getStatusCode();
			if (putResponse == HttpURLConnection.HTTP_OK) {
				InputStream download = resp.getEntity().getContent();
				resource = readJSON(download, resourceClass);
			}
			else if (putResponse == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				/* read the error from the stream and throw it */
				InputStream download = resp.getEntity().getContent();
				if (download != null) {
					RAMServiceException rse = handleRestError(download);
					throw rse;
				}
			}
			else {
				LOGGER.warn("Error POSTing resource : " + resolveResourceURL(client, resourcePath) + " - " + putResponse + " - " + EntityUtils.toString(resp.getEntity()));
				throw new RAMServiceException(putResponse, resp.getStatusLine().getReasonPhrase());
			}
		}
		catch (RAMServiceException e) {
			throw e;
		}
		catch (Exception e) {
			if ("The repository connection is currently logged out".equals(e.getMessage())) {
				throw new RAMServiceException(10008, e.getMessage(), e);
			}
			LOGGER.warn("Unable to retreive resource from server", e);
			throw new RAMServiceException(10002, "Unable to retreive resource from server", e);
		}
		finally {
			try {
				if (resp != null) resp.close();
			} catch (IOException e) {
				LOGGER.warn("Exception during HttpResponse close.", e);
			}
		}

		return resource;
	}

	/**
	 * Returns null for a null stream; otherwise the body is decoded as UTF-8 and the
	 * stream is always closed before parsing.
	 */
	private <T> T readJSON(InputStream download, Class<T> resourceClass) throws IOException, IllegalAccessException, InstantiationException {
		T resource = null;
		if (download != null) {
			StringBuffer buf = new StringBuffer();
			int ch;
			try {
				InputStreamReader reader = new InputStreamReader(download, "UTF-8");
				// Reads one char at a time into a buffer so the whole body is in memory before
				// Gson parses it; an empty body reaches Gson as an empty string.
				while ((ch = reader.read()) > -1) {
					buf.append((char)ch);
				}
			}
			finally {
				try {
					download.close();
				}
				catch (IOException e) {}
			}
		
			resource = JsonUtil.getGson().fromJson(buf.toString(), resourceClass);
		}

		return resource;
	}

} //end class
