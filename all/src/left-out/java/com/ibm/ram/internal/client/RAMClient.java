/*
 * Connects a client to a repository server over HTTP and through a web-service stub. A static map
 * shares one Connections entry among every client built with the same location, user name,
 * password and on-behalf-of ID. The entry holds one pooled HttpClient, the stub, the repository
 * information and two lists of registered clients. initialize() must run before most calls: under
 * the map's lock it creates or reuses the entry, reads repository information, primes the server
 * paths, builds the stub, caches version and identifier, and checks compatibility. disconnect()
 * unregisters the client and releases server licenses when the last client leaves or when forced.
 * Requests made while the entry is logged out fail with one fixed message, which callers turn into
 * code 10008.
 */
package com.ibm.ram.internal.client;

import com.ibm.ram.client.RAMClientContext;
import com.ibm.ram.client.RAMClientProperties;
import com.ibm.ram.client.RAMCredentials;
import com.ibm.ram.client.RAMNTCredentials;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.access.ws.Constants;
import com.ibm.ram.internal.access.ws.IRAMService;
import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.access.ws.RAMv72;
import com.ibm.ram.internal.access.ws.Utilitiesv71;
import com.ibm.ram.internal.client.util.Messages;
import com.ibm.ram.internal.client.util.StringUtils;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.common.util.WriteServerDataCallback;
import com.ibm.ram.internal.jaxb.Repository;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.repository.web.ws.core.v72.RAM1ServiceLocator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.config.MessageConstraints;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.DnsResolver;
import org.apache.http.conn.HttpConnectionFactory;
import org.apache.http.conn.ManagedHttpClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.DefaultHttpResponseParser;
import org.apache.http.impl.conn.ManagedHttpClientConnectionFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultDnsResolver;
import org.apache.http.impl.io.DefaultHttpRequestWriterFactory;
import org.apache.http.impl.io.DefaultHttpResponseParserFactory;
import org.apache.http.io.HttpMessageParser;
import org.apache.http.io.HttpMessageParserFactory;
import org.apache.http.io.HttpMessageWriterFactory;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.LineParser;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class RAMClient extends AbstractRAMClient {
	/**
	 * One map for all instances, created on first use by getConnections(). Every method that reads
	 * or changes it locks the map object itself, which also serializes initialize() across all
	 * clients.
	 */
	private static AtomicReference<Map<ConnectionInfo,Connections>> connections=new AtomicReference<Map<ConnectionInfo,Connections>>();
	private static Logger logger = Logger.getLogger(RAMClient.class.getName());
	/**
	 * Default level for the version failures that initialize() logs. Each instance copies it into
	 * ERROR_LOG_LEVEL when constructed.
	 */
	public static Level ERROR_LOG_LEVEL_DEFAULT = Level.WARN;
	public  Level ERROR_LOG_LEVEL = ERROR_LOG_LEVEL_DEFAULT;  // could be over ridden by others
	/**
	 * Read only while createHTTPClient() sets up the shared pool the first time. It is used for
	 * both the total limit and the per-route limit, so changing it later does not resize the
	 * existing pool.
	 */
	public static int HTTPCLIENT_MAX_CONNECTIONS = 100;
	/**
	 * Null until initialize() finishes. The getters treat null as "not initialized yet" and call
	 * initialize() before reading the repository paths.
	 */
	private Connections connectionHolder = null;
	/**
	 * Becomes true only after both the HTTP step and the web-service step have finished, so later
	 * initialize() calls return at once without touching the shared map.
	 */
	private boolean initialized = false;
	
	private URL ramLocation=null;
	protected String userName=null;
	protected String password=null;
	private String onBehalfOfUserID=null;
	protected RAMCredentials creds=null;
	/**
	 * Milliseconds (60 s) applied to the Axis stub as its call timeout when the stub is built, or
	 * later through setWebServicesTimeout().
	 */
	private int webServicesTimeout = 60*1000;
	/**
	 * -1 means unset. Only setUploadDownloadTimeout() changes it, and that method accepts positive
	 * values only.
	 */
	private int uploadDownloadTimeout = -1;
	/**
	 * Inserted between a server path and the resource, for example "W" + "/RAMSecure" +
	 * "/RAMAssetAccess.jsp", whenever the client is not anonymous.
	 */
	public static final String RAMSECURE_PATH="/RAMSecure";
	private static final String REST_REPOSITORY = "/internal/repository";
	/**
	 * Appended to the web-services path to reach the SOAP endpoint, after RAMSECURE_PATH when the
	 * client is authenticated.
	 */
	private static String RAM_WS_SERVLET = "/services/RAM1";
	
	/**
	 * Anonymous client: the delegated constructor already turns the nulls into "" and sets
	 * isAnonymous, and the flag is set again here.
	 */
	protected RAMClient(URL ramLocation){
		this(ramLocation, null, null, null);
		this.isAnonymous = true;
	}
	/**
	 * Blank user name or password is stored as "", so two clients with blank values build equal
	 * ConnectionInfo keys and share one entry. The client is anonymous only when both are blank;
	 * for example, user "u" with a blank password is authenticated with password "".
	 */
	public RAMClient(URL ramLocation, String userName, String password, String onBehalfOfUserID) {
		ramLocation = removeTrailingSlash(ramLocation);
		this.ramLocation = ramLocation;
		this.onBehalfOfUserID = onBehalfOfUserID;
		this.userName =  StringUtils.isBlank(userName)?"":userName;
		this.password = StringUtils.isBlank(password)?"":password;
		isAnonymous = StringUtils.isBlank(userName)&&StringUtils.isBlank(password);
	}
	
	/**
	 * With NT credentials the stored user name becomes userID + "\" + domain, for example "u\d".
	 * That combined form is part of the connection key and is sent to the stub, while
	 * createCredential() builds the HTTP credentials from the separate parts. Null creds makes the
	 * client anonymous with empty name and password.
	 */
	public RAMClient(URL ramLocation, RAMCredentials creds, String onBehalfOfUserID){
		ramLocation = removeTrailingSlash(ramLocation);
		this.ramLocation = ramLocation;
		this.onBehalfOfUserID = onBehalfOfUserID;
		this.password="";
		isAnonymous = creds == null;
		if (!isAnonymous){
		    this.creds = creds;
		    this.userName = this.creds.getuserID();
		    if (this.creds instanceof RAMNTCredentials) {
		    this. userName = this.userName+"\\"+((RAMNTCredentials)this.creds).getDomain();
		    }
		    this.password = this.creds.getPassword();
		}else{
		    this.userName = "";
		    this.password = "";
		}
	}
	
	/**
	 * GETs serverLocation + "/internal/repository" and unmarshals the XML body with JAXB,
	 * expecting a Repository root. Errors become RAMServiceException codes: non-200 uses the HTTP
	 * status with the stripped body or reason phrase; refused connection gives 10001; the
	 * logged-out message gives 10008; other I/O gives 10002; and a parse failure or a different
	 * root gives 10006.
	 */
	private static Repository getRepositoryInformation(HttpClient usingClient, HttpClientContext hc_context, String serverLocation, String loginId, String password, boolean anonymous) throws RAMServiceException {
		Repository repository = null;
		
		HttpGet urlGet = createGet(serverLocation+REST_REPOSITORY);
		
		HttpResponse resp;
		try {
			resp = usingClient.execute(urlGet, hc_context);
			if (resp.getStatusLine().getStatusCode() != 200) {
				// The server's text, or the reason phrase if the body is blank, becomes the
				// exception message. initialize() inspects the status code, for example 401, to
				// choose its fallback.
				throw new RAMServiceException(resp.getStatusLine().getStatusCode(), getResponseText(resp.getEntity().getContent(), resp.getStatusLine().getReasonPhrase()));
			}
			
			String response = StringUtils.getStreamAsString(resp.getEntity().getContent());
			
			Unmarshaller unmarshaller = JAXButil.getXMLunMarshaller();
			JAXBElement<?> element = (JAXBElement<?>) unmarshaller.unmarshal(new StringReader(response));
			Object value = element.getValue();
			
			if (value instanceof Repository)
				repository = (Repository)value;
			else 
				throw new RAMServiceException(10006, "Unable to identify server due to incorrect response");
			
			
		} catch (ConnectException e) {
			throw new RAMServiceException(10001, e.getMessage(), e);
		} catch (IOException e) {
			String message = e.getMessage();
			if(message==null){
				message = "Error in transport medium trying to communicate with server";
			}
			// Exact text of the IOException thrown by the request interceptor in
			// createHTTPClient() when the entry is flagged logged out.
			if (message.equals("The repository connection is currently logged out")){
				throw new RAMServiceException(10008,message);
			}
			throw new RAMServiceException(10002, message, e);
		} catch (JAXBException e) {
			throw new RAMServiceException(10006, "Unable to understand server response", e);
		} finally {
			// Returns the pooled connection on every path, including the exception paths, so a
			// failure does not hold one of the shared pool's slots.
			urlGet.releaseConnection();
		}
		
		return repository;
	}
	
	/**
	 * Fetches a URL only for its side effect on the session held by the shared client and context,
	 * and discards the body. Its error mapping matches getRepositoryInformation(): status code,
	 * 10001, 10008 or 10002.
	 */
	private static void validateURL(HttpClient usingClient, HttpClientContext hc_context, String url, String loginId, String password, boolean anonymous) throws RAMServiceException {
		
		HttpGet urlGet = createGet(url);
		HttpResponse resp;
		try {
			resp = usingClient.execute(urlGet, hc_context);
			
			if (resp.getStatusLine().getStatusCode() != 200) {
				throw new RAMServiceException(resp.getStatusLine().getStatusCode(), getResponseText(resp.getEntity().getContent(), resp.getStatusLine().getReasonPhrase()));
			}
		} catch (ConnectException e) {
			throw new RAMServiceException(10001, e.getMessage(), e);
		} catch (IOException e) {
			String message = e.getMessage();
			if(message==null){
				message = "Error in transport medium trying to communicate with server";
			}
			if (message.equals("The repository connection is currently logged out")){
				throw new RAMServiceException(10008,message);
			}
			throw new RAMServiceException(10002, message, e);
		} finally {
			urlGet.releaseConnection();
		}
	}
	
	/**
	 * Returns the url in its authenticated form (if the client is authenticated) according to the url protection settings on the server
	 * @param url
	 * @param serverPaths the server paths that are protected from anonymous access
	 * @return
	 */
	public static String getAuthenticatedURL(String url, String[] serverPaths) {
		if( url==null || serverPaths==null ){
			return url;
		}
		for (String serverPath : serverPaths) {
			if(serverPath==null){
				continue;
			}
			serverPath = StringUtils.stripSlashSuffix(serverPath);
			serverPath = serverPath + "/";
			if(url.startsWith(serverPath)){
				int index = serverPath.length();
				if(index<url.length()){
					// Cuts just before the trailing slash of the matched prefix, so the secure
					// segment lands between the server path and the rest of the url.
					url = url.substring(0, serverPath.length()-1) + RAMSECURE_PATH + url.substring(serverPath.length()-1);
					return url;
				}
			}
		}
		return url;
	}
	
	public void initialize() throws RAMServiceException { 
		
		// The fast path runs without the lock; a client that is already set up never looks at the
		// shared map again.
		if (initialized)
			return;
		
		Map<ConnectionInfo,Connections> connmap = getConnections();
		synchronized (connmap) {

			boolean httpClientInitialized = false;
			boolean wsClientInitialized = false;
			// Get (and/or establish) an HTTP client for connection pooling
			ConnectionInfo connectionInfo=new ConnectionInfo(ramLocation, userName, password, onBehalfOfUserID);
			// The lookup builds a fresh key from this client's four values, so it depends on
			// ConnectionInfo comparing by value; disconnect() and isConnectionLoggedOut() rely on
			// the same thing.
			Connections connectionHolder=connmap.get(connectionInfo);
			
			// Set when the entry is new or has no repository information yet. A client that joins
			// an entry another client already primed skips the version check.
			boolean needsCompatibilityCheck = false;
			
			if (connectionHolder==null) {
				
				needsCompatibilityCheck = true;
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): No connection defined - created <<" + this.toString() + ">>");
				}
				connectionHolder=new Connections();
				connmap.put(connectionInfo,connectionHolder);
			}
			
			// An entry can exist without an HTTP client, for example one that
			// setConnectionLogoutStatus() created only to hold the logged-out flag.
			if (connectionHolder.getHttpClient() == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): No HTTP-client defined - creating... <<" + this.toString() + ">>");
				}
				HttpClient newHttpClient = createHTTPClient();
				connectionHolder.setHttpClient(newHttpClient);
			}

			
			// SSL settings for the web-service transport are refreshed only while no stub exists
			// for this entry, so they are in place before the first stub is built.
			if (connectionHolder.getWebService()==null){
				RAMClientUtilities.updateWebServicesSSLProperties();
			}
			

			// Holds a stub built during the anonymous 401 fallback so the same instance becomes
			// the entry's stub further down instead of building a second one.
			RAM1 tmpCreatedWS = null;
			
			// Repository information is missing the first time an entry is used, and again after
			// an earlier attempt failed during priming. In that case the whole discovery and
			// priming sequence reruns.
			if (connectionHolder.getRepositoryInformation() == null) {
				
				needsCompatibilityCheck = true;
				HttpClient httpClient=connectionHolder.getHttpClient();
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): First HTTP-client being created.. going to prime their sessions <<" + this.toString() + ">>");
				}

				Repository webRI = null;
				try {
					webRI = getRepositoryInformation(httpClient, getHttpContext(), ramLocation.toString(), this.userName, this.password, isAnonymous);
				} catch (RAMServiceException e) {  			 
					// Only an anonymous client gets the fallback: the stub, built on the user's
					// URL, reports the real server path and the repository request is retried
					// there. A 401 for an authenticated client, or any other status, is rethrown
					// unchanged.
					if (401 == e.getStatusCode() && isAnonymous )
					{
						if (logger.isDebugEnabled()) {
							logger.debug("initialize(): Hit a 401 asking for /internal/repository... finding webPath <<" + this.toString() + ">>");
						}
						String serverPath=null;
						// Try to get webPath from webservice
						try {
							tmpCreatedWS = connectionHolder.getWebService();
							if (tmpCreatedWS==null) {
								// The user's location is treated as the web-services path, and the
								// logged-out flag is passed as false because this stub exists only
								// to ask for the server path.
								tmpCreatedWS = createRAMv72Client(ramLocation.toString(), false, httpClient);
							}
							serverPath = tmpCreatedWS.getServerPath();
							serverPath = StringUtils.stripSlashSuffix(serverPath);
							if (logger.isDebugEnabled()) {
								logger.debug("initialize(): Found webPath to be: " + serverPath + " <<" + this.toString() + ">>");
							}
						} catch (MalformedURLException e1) {
							logger.warn("Unable to create WebService client", e1);
						} catch (ServiceException e1) {
							logger.warn("Unable to create WebService client", e1);
						} catch (RemoteException e1) {
							logger.warn("Unable to determine Web WAR path", e1);
						} catch (RAMException e1) {
							logger.warn("Unable to determine Web WAR path", e1);
						}
						
						// Any of the four failures above is only logged, leaving serverPath null,
						// and then reported as an invalid URL with code 10005.
						if (serverPath==null) {
							throw new RAMServiceException(10005, Messages.getString("ERROR_RAMRepositoryClient_Invalid_URL"));
						}
						else {
							webRI = getRepositoryInformation(httpClient, getHttpContext(), serverPath, this.userName, this.password, isAnonymous);
						}
					}
					else {
						throw e;
					}
				} 
				
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): Primed session at: " + ramLocation + " <<" + this.toString() + ">>");
				}
				
				if (webRI==null) {
					throw new RAMServiceException(10005, "Unable to identify server due to invalid response");
				}
				
				//debugging support for HTTPClient base request url to overriding the webservices and war url files
                String userInputServerPath = StringUtils.stripSlashSuffix(ramLocation.toString());
                String webWARPath = StringUtils.stripSlashSuffix(webRI.getWebServerPath());
                String webWSWARPath = StringUtils.stripSlashSuffix(webRI.getWebServicesPath());
                // Both sides are compared without trailing slashes. The location the user typed
                // must equal either the web path or the web-services path the server reports;
                // otherwise initialize() fails with 10009 and names both server paths. The one
                // exception is when the client property REQUEST_BASE_PATH_KEY_API is "true".
                if (!StringUtils.equals(userInputServerPath, webWARPath) && !StringUtils.equals(userInputServerPath, webWSWARPath)) {
                    //check if debug mode is ON
                    String overrideBaseUrls = RAMClientProperties.getProperty(RAMClientProperties.REQUEST_BASE_PATH_KEY_API);
                    if("true".equalsIgnoreCase(overrideBaseUrls)) {
                        //get the user input base url path
                        String userBaseUrl = userInputServerPath.substring(0, userInputServerPath.lastIndexOf(ramLocation.getPath()));
                        // Example: a location of B + "/ram" has path "/ram", so the base is B; a
                        // reported path of S + "/ram" keeps its last segment "/ram", giving B +
                        // "/ram". The rewritten paths replace the reported ones in the cached
                        // information.
                        webWARPath = userBaseUrl+webWARPath.substring(webWARPath.lastIndexOf("/")); //attach the servername from original
                        webWSWARPath = userBaseUrl+webWSWARPath.substring(webWSWARPath.lastIndexOf("/")); //attach the servername from original;
                        if (logger.isDebugEnabled()) {
                            logger.debug("Client base request url debugging is ON in API, base url for RAM war & webservice will be replaced by the base url passed in by user");
                            logger.debug("War URL changed FROM: "+webRI.getWebServerPath() +"TO: "+webWARPath);
                            logger.debug("Webservices URL changed FROM: "+webRI.getWebServicesPath() +"TO: "+webWSWARPath);
                        }
                        webRI.setWebServerPath(webWARPath);
                        webRI.setWebServicesPath(webWSWARPath);
                    }
                    else {
                        throw new RAMServiceException(10009, webWARPath+"\r\n"+webWSWARPath+"\r\n"+Messages.getString("ERROR_RAMClient_Use_Server_Configuration_URLs"));
                    }
                }
				
				// Prime the other war sessions
				
				validateURL(httpClient, getHttpContext(), StringUtils.stripSlashSuffix(webRI.getWebServerPath())+"/", this.userName, this.password, isAnonymous);
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): 1-Primed web-war session at: " + webRI.getWebServerPath() + " <<" + this.toString() + ">>");
				}
				// Each of the two server paths is requested twice in a row with a trailing slash,
				// through the shared client and a new context each time. Any non-200 or transport
				// failure throws before the information is cached.
				validateURL(httpClient, getHttpContext(), StringUtils.stripSlashSuffix(webRI.getWebServerPath())+"/", this.userName, this.password, isAnonymous);
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): 2-Primed web-war session at: " + webRI.getWebServerPath() + " <<" + this.toString() + ">>");
				}
				validateURL(httpClient, getHttpContext(), StringUtils.stripSlashSuffix(webRI.getWebServicesPath())+"/", this.userName, this.password, isAnonymous);
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): 3-Primed ws-war session at: " + webRI.getWebServicesPath() + " <<" + this.toString() + ">>");
				}
				validateURL(httpClient, getHttpContext(), StringUtils.stripSlashSuffix(webRI.getWebServicesPath())+"/", this.userName, this.password, isAnonymous);
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): 4-Primed ws-war session at: " + webRI.getWebServicesPath() + " <<" + this.toString() + ">>");
				}
				
				// Cached only after all four requests succeed. After a failure the entry keeps its
				// HTTP client but has no information, so the next initialize() repeats discovery.
				connectionHolder.setRepositoryInformation(webRI);
				
				// Register the sibling war path so it can re-use this information and avoid the relogin.
				URL brotherURL = null;
				try {
					// If the user's location equals one of the two server paths, the other path is
					// registered under the same credentials and pointed at this same entry. A
					// client created later for the sibling URL then reuses this client and
					// session. A malformed sibling URL is ignored, and nothing is registered.
					if (webWSWARPath != null && ramLocation.toString().equals(webWARPath)) {
						brotherURL = new URL(webWSWARPath);
					} else if (webWARPath != null && ramLocation.toString().equals(webWSWARPath)) {
						brotherURL = new URL(webWARPath);
					}
				} catch (Exception e) {
					
				}
				
				if (brotherURL != null) {
					ConnectionInfo brotherConnectionInfo = new ConnectionInfo(brotherURL, this.userName, this.password, this.onBehalfOfUserID);
					Connections brotherConnectionHolder = connmap.get(brotherConnectionInfo);
					// An entry that already exists for the sibling is never replaced.
					if (brotherConnectionHolder == null) {
						connmap.put(brotherConnectionInfo,connectionHolder);
					}
				}
				
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): Finished creating a new HTTP-client <<" + this.toString() + ">>");
				}
				
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): Reusing existing HTTP-client <<" + this.toString() + ">>");
				}
			}
			
			httpClientInitialized = true;
			// Each client instance is added at most once. The size of this list, together with the
			// web-services list, decides when disconnect() really releases the server session.
			if (!connectionHolder.isClientInHttpClientCreateList(this)) {
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): A HTTP client being provided, but is not in the list. Adding this client to create list.");
				}
				connectionHolder.addHttpClientCreate(this);
			}
			
			boolean newWSClient = false;
			RAM1 webService=connectionHolder.getWebService();
			if (webService == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): No WS-instance defined - creating one... <<" + this.toString() + ">>");
				}
				try {
					// Reuses the stub from the 401 fallback; otherwise a new stub is built on the
					// cached web-services path with the entry's logged-out flag.
					if (tmpCreatedWS!=null) {
						webService = tmpCreatedWS;
					}
					else {
						webService = createRAMv72Client(connectionHolder);
					}
					if (logger.isDebugEnabled()) {
						logger.debug("initialize(): No WS-instance defined - created <<" + this.toString() + ">>");
					}
					newWSClient = true;
					connectionHolder.setWebService(webService);
				} catch (MalformedURLException e) {
					throw new RAMServiceException(10005, Messages.getString("ERROR_RAMRepositoryClient_Invalid_URL"), e);
				} catch (ServiceException e) {
					throw new RAMServiceException(10002, Messages.getString("ERROR_RAMRepositoryClient_Invalid_URL"), e);
				}
			}
			
			// The version and identifier are asked for when a stub was just created, or when
			// either value is still missing. Values already cached are never overwritten.
			if (newWSClient || (connectionHolder.getRepositoryInformation()!= null && 
					(connectionHolder.getRepositoryInformation().getServicesVersion() == null ||
					connectionHolder.getRepositoryInformation().getIdentifier() == null))) {
				// Prime the session and cache the version and identifier against this server.
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): Priming the WS-instance sessions... <<" + this.toString() + ">>");
				}
				
				try {
					String servicesVersion=webService.getVersion();
					String identifier=webService.getUniqueID();
					if(connectionHolder.getRepositoryInformation().getServicesVersion()==null){
						connectionHolder.getRepositoryInformation().setServicesVersion(servicesVersion);
					}
					if(connectionHolder.getRepositoryInformation().getIdentifier()==null){
						connectionHolder.getRepositoryInformation().setIdentifier(identifier);
					}
				}catch(NumberFormatException nfe){
					logger.log(ERROR_LOG_LEVEL, "Not able to parse server version", nfe);
					throw new RAMServiceException(10004, Messages.getString("RAM1AccessHTTPClient_Compatibility_UnableToDetermine"), nfe);
				}catch (RAMException e) {
					// A server error while licensing is available gives code 10003 with the
					// server's message; otherwise code 10004 with the no-license message.
					if (e.isLicenseAvailable()){
						throw new RAMServiceException(10003, e.getMessage(), e);
					}else{
						throw new RAMServiceException(10004, Messages.getString("RAM1AccessHTTPClient_Validate_NoLicense"), e);
					}
				} catch (RemoteException re) {
					logger.log(ERROR_LOG_LEVEL, "Not able to create connection to Asset Management Server", re);
					throw new RAMServiceException(10002, MessageFormat.format(Messages.getString("RAM1AccessHTTPClient_Error_NoServices"), re.getMessage()), re);
				}	
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("initialize(): Reusing existing WS-instance <<" + this.toString() + ">>");
				}
			}
			wsClientInitialized = true;
			if (!connectionHolder.isClientInWebServicesClientCreateList(this)) {
				if (logger.isDebugEnabled()){
					logger.debug("initialize(): A WS-Client client being provided, but is not in the list. Adding this client to create list.");
				}
				connectionHolder.addWebServicesClientCreate(this);
			}
			
			// Checked only on first setup of the entry, after the stub has filled in the services
			// version. A null version fails here with code 10000.
			if (needsCompatibilityCheck)
				assertCompatibility(connectionHolder.getRepositoryInformation().getServicesVersion());
			
			this.connectionHolder = connectionHolder;
			// Both flags are true by this point, so later calls return early. The fields are set
			// only when the whole sequence succeeds, and any exception leaves the client
			// uninitialized.
			this.initialized = httpClientInitialized && wsClientInitialized;
		}
		
	}
	
	/**
	 * Tries the known client versions from newest to oldest and returns at the first one
	 * isClientCompatible() accepts. If none of the first five match, the oldest one decides:
	 * accepted means return quietly; otherwise the mismatch is logged at WARN with display
	 * versions and code 10000 is thrown with that check's message.
	 */
	private void assertCompatibility(String serverVersionString) throws RAMServiceException {
		if (serverVersionString==null){
			throw new RAMServiceException(10000, "Unable to determine server compatibility as it provides no version");
		}
		
		String client7524Compatible = isClientCompatible( RICH_CLIENT_VERSION_7524, serverVersionString);
		if (client7524Compatible==null){
			return;
		}
		
		String client7521Compatible = isClientCompatible( RICH_CLIENT_VERSION_7521, serverVersionString);
		if (client7521Compatible==null){
			return;
		}
		
		String client752Compatible = isClientCompatible( RICH_CLIENT_VERSION_752, serverVersionString);
		if (client752Compatible==null){
			return;
		}
		
		String client751Compatible = isClientCompatible( RICH_CLIENT_VERSION_7511, serverVersionString);
		if (client751Compatible==null){
			return;
		}
		
		String client75Compatible = isClientCompatible( RICH_CLIENT_VERSION_7502, serverVersionString);
		if (client75Compatible==null){
			return;
		}
		
		String client72Compatible = isClientCompatible( RICH_CLIENT_VERSION_7202, serverVersionString);
		
		if (client72Compatible!=null) {
			String serverString = getServerDisplayVersion(serverVersionString);
			String clientString = getServerDisplayVersion(RICH_CLIENT_VERSION_CURRENT);
			logger.log(Level.WARN, MessageFormat.format(Messages.getString("VERSION_ERROR_MESSAGE"), serverString, clientString));
			throw new RAMServiceException(10000, client72Compatible);
		}
	}
	
	
	/**
	 * Removes one trailing slash from the path, so a path ending in "//" keeps one slash. A null
	 * URL, an empty path, or a rebuild that fails (which is logged) leaves the URL as it was.
	 */
	private URL removeTrailingSlash(URL ramLocation) {
		try {
			if ( ramLocation!=null && ramLocation.getPath()!=null && ramLocation.getPath().endsWith("/")) {
				String newURL = ramLocation.toString();
				newURL = newURL.substring(0, newURL.length()-1);
				ramLocation = new URL(newURL);
			}
		} catch (MalformedURLException e) {
			logger.warn("Unable to remove trainling slash", e);
		}
		return ramLocation;
	}


	/**
	 * Cleanup the current client.
	 * @param force - whether force the release of licenses
	 * @param disconnectCallback - if not null, run once both HTTP and WS clients are disconnected
	 * @return
	 */
	public boolean disconnect(boolean force, Runnable disconnectCallback){
		Map<ConnectionInfo,Connections> connmap = getConnections();
		synchronized (connmap) {
	
			if (connectionHolder==null){
				ConnectionInfo connectionInfo=new ConnectionInfo(ramLocation, userName, password, onBehalfOfUserID);
				connectionHolder = connmap.get(connectionInfo);
			}
			if (connectionHolder!=null){
				boolean disconnectedHTTP = disconnectHTTP(connectionHolder, force);
				boolean disconnectedWS = disconnectWebServices(connectionHolder, force);
				try {
					if (disconnectCallback != null && disconnectedHTTP && disconnectedWS)
						disconnectCallback.run();
				} catch (Throwable e) {
					logger.warn("Problem in disconnect callback", e);
				}
				return disconnectedHTTP && disconnectedWS;
			}else{
				return true;
			}
		}
	}
	
	public boolean disconnect(Runnable disconnectCallback) {
		return disconnect(false, disconnectCallback);
	}
	public boolean disconnect(){
		return disconnect(false, null);
	}
	
	
	/**
	 * Reads the whole stream and strips HTML markup. A null or unreadable stream, or a blank body,
	 * falls back to the given text, typically the HTTP reason phrase.
	 */
	private static String getResponseText(InputStream serverResponse, String responseText) {
		
		String response = null;
		if (serverResponse != null) {
			try {
				response = StringUtils.getStreamAsString(serverResponse);
			} catch (IOException e) {
				if (logger.isDebugEnabled())
					logger.debug(e.getMessage(),e);
			}
		}
		if (StringUtils.isBlank(response)) {
			response = responseText;
		} else {
			response = Utilities.stripHTML(response);
		}
		
		return response;
	}
	
	/**
	 * Sent as the header "clientLogout: true" on the license-release request to the web-services
	 * path.
	 */
	private static final Map<String, String> RELEASE_HEADER = 
    	Collections.singletonMap("clientLogout", "true");

	/**
	 * The server is contacted only when forced, or when this client is the only one registered.
	 * Two GETs go out without following redirects and with a two-minute socket timeout: the
	 * release URL on the web-services path, then logout.jsp on the web path. A 200 or 302 counts
	 * as done; anything else, and every failure, is only logged. Returns whether the HTTP client
	 * list is now empty.
	 */
	protected boolean disconnectHTTP(Connections serverConnections, boolean force){
	
		if (logger.isDebugEnabled()) {
			logger.debug("disconnectHTTP("+force+"):" + (serverConnections == null ? "NO connection" : "Attemping to remove this from connections")+" <<" + this.toString() + ">>");
		}
		
		if (serverConnections == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("disconnectHTTP("+force+"): There are no client instances created " +" <<" + this.toString() + ">>");
			}
				
		} else {
			if (force || serverConnections.isClientInHttpClientCreateList(this)) {
				if (force || serverConnections.getHttpClientCreateListSize()==1){
					// Perform first call on application
					URL webSvcsReleaseLicensesURL = null;
					try {
						// Returns null when the entry has no repository information, and then the
						// first call is skipped.
						webSvcsReleaseLicensesURL = getReleaseLicensesURL(serverConnections);
					} catch (MalformedURLException e1) {
						logger.debug("Unable to release WebServices WAR HTTP licenses", e1);
					}
					if(webSvcsReleaseLicensesURL!=null){
						if (logger.isDebugEnabled()) {
							logger.debug("disconnectHTTP("+force+"): Attempting to disconnect HTTP client:" + webSvcsReleaseLicensesURL +" <<" + this.toString() + ">>");
						}
						try {
							Response response = getURL(webSvcsReleaseLicensesURL, false, 2*60*1000, RELEASE_HEADER);
							if ( response.code==302 || response.code==200 ) {
								// Got redirected as we expected
								if (logger.isDebugEnabled()) {
									logger.debug("disconnectHTTP("+force+"): Disconnected WS-WAR: ["+"[" + webSvcsReleaseLicensesURL + "] <<" + this.toString() + ">>");
								}
							}else{
								logger.warn("Unable to release WebServices WAR HTTP licenses: "+getResponseText(response.is, response.message));
							}
							// Closing runs the wrapper stream from getURL(), which returns the
							// connection to the pool.
							response.is.close();
						} catch (RAMServiceException e) {
							if (logger.isDebugEnabled()) {
								logger.debug("disconnectHTTP("+force+"): Unable to disconnect WS-WAR: ["+"[" + webSvcsReleaseLicensesURL + "] <<" + this.toString() + ">>", e);
							}
							logger.warn("disconnectHTTP("+force+"): Unable to disconnect WS-WAR: ["+"[" + webSvcsReleaseLicensesURL + "] <<" + this.toString() + ">>:"+e.getMessage());
						} catch (IOException e) {
							if (logger.isDebugEnabled()) {
								logger.debug("disconnectHTTP("+force+"): Unable to disconnect WS-WAR: ["+"[" + webSvcsReleaseLicensesURL + "] <<" + this.toString() + ">>", e);
							}
							logger.warn("disconnectHTTP("+force+"): Unable to disconnect WS-WAR: ["+"[" + webSvcsReleaseLicensesURL + "] <<" + this.toString() + ">>:"+e.getMessage());
						}			
					}
					
					// Perform last(2nd) call on application
					Repository ri = serverConnections.getRepositoryInformation();
					if (ri != null) {
						String webServerPath = ri.getWebServerPath();
						if (webServerPath != null) {
							// Example: "W/ram" and "W/ram/" both become
							// "W/ram/logout.jsp?clientLogout=true".
							String webReleaseURL = webServerPath + (webServerPath.endsWith("/")?"logout.jsp?clientLogout=true":"/logout.jsp?clientLogout=true");
							URL webReleaseLicensesURL = null;
							try {
								webReleaseLicensesURL = new URL(webReleaseURL);
							} catch (MalformedURLException e1) {
								logger.debug("Unable to release Web WAR HTTP licenses", e1);
							}
							if (webReleaseLicensesURL != null) {
								if (logger.isDebugEnabled()) {
									logger.debug("disconnectHTTP("+force+"): Attempting to disconnect HTTP client:" + webReleaseLicensesURL +" <<" + this.toString() + ">>");
								}
								try {
									Response response = getURL(webReleaseLicensesURL, false, 2*60*1000);
									if ( response.code==302 || response.code==200 ) {
										// Got redirected as we expected
										if (logger.isDebugEnabled()) {
											logger.debug("disconnectHTTP("+force+"): Disconnected Web-WAR: [["+webReleaseLicensesURL+"] <<" + this.toString() + ">>");
										}
									}else{
										logger.warn("Unable to release Web WAR HTTP licenses: "+getResponseText(response.is, response.message));
									}
									response.is.close();
								} catch (RAMServiceException e) {
									if (logger.isDebugEnabled()) {
										logger.debug("disconnectHTTP("+force+"): Unable to disconnect Web-WAR: [["+ webReleaseLicensesURL + "] <<" + this.toString() + ">>", e);
									}
									logger.warn("disconnectHTTP("+force+"): Unable to disconnect Web-WAR: [["+webReleaseLicensesURL+"] <<" + this.toString() + ">>: "+e.getMessage());
								} catch (IOException e) {
									if (logger.isDebugEnabled()) {
										logger.debug("disconnectHTTP("+force+"): Unable to disconnect Web-WAR: [["+ webReleaseLicensesURL + "] <<" + this.toString() + ">>", e);
									}
									logger.warn("disconnectHTTP("+force+"): Unable to disconnect Web-WAR: [["+webReleaseLicensesURL+"] <<" + this.toString() + ">>: "+e.getMessage());
								}
							}
						}
					}

					
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("disconnectHTTP("+force+"): Ignoring disconnect as the create-count is not back to 1" +" <<" + this.toString() + ">>");
					}
				}
				// This client is removed from the list even when it was not the last one, so the
				// next client to disconnect can reach a size of 1. A forced disconnect also
				// empties the list for every other client.
				serverConnections.removeHttpClientCreate(this);
				// If we forcing the cleanup, then wipe out the counters.
				if (force) {
					serverConnections.clearHttpClientCreates();
				}
			} else {
				// No... ignore
				if (logger.isDebugEnabled()) {
					logger.debug("disconnectHTTP("+force+"): There is no HTTP client in list " +" <<" + this.toString() + ">>");
				}
			}
		}
		return serverConnections == null ? true : serverConnections.getHttpClientCreateListSize() < 1; 
	}
	
	/**
	 * Same counting rules as disconnectHTTP(): licenses are released through the stub only when
	 * forced or when this client is the last registered one. RemoteException and RAM errors are
	 * logged at debug level and never stop the unregistering. Returns whether the web-services
	 * list is now empty.
	 */
	protected boolean disconnectWebServices(Connections serverConnections, boolean force){
	
		if (logger.isDebugEnabled()) {
			logger.debug("disconnectWebServices("+force+"):" + (serverConnections == null ? "NO connection" : "Attemping to remove this from connections")+" <<" + this.toString() + ">>");
		}
		
		if (serverConnections != null && (force || serverConnections.isClientInWebServicesClientCreateList(this))) {
			if (force || serverConnections.getWebServicesClientCreateListSize()==1){

				if (logger.isDebugEnabled()) {
					logger.debug("disconnectWebServices("+force+"): Attempting to disconnect WS client..." +" <<" + this.toString() + ">>");
				}
				
				try {
					RAM1 ram1Webservice = getRAM1Webservice(serverConnections);
					
					if(ram1Webservice !=null){
						ram1Webservice.releaseLicenses();
					}
					if (logger.isDebugEnabled()) {
						logger.debug("disconnectWebServices("+force+"): Disconnected Webservices" +" <<" + this.toString() + ">>");
					}
				} catch (RemoteException e) {
					logger.debug("Unable to release WebServices licenses", e);
				} catch (RAMServiceException e) {
					logger.debug("Unable to release WebServices licenses", e);
				} catch (RAMException e) {
					logger.debug("Unable to release WebServices licenses", e);
				}
				
			}else{
				if (logger.isDebugEnabled()) {
					logger.debug("disconnectWebServices("+force+"): Ignoring disconnect as the create-count is not back to 1" +" <<" + this.toString() + ">>");
				}
			}
			serverConnections.removeWebServicesClientCreate(this);
			// If we forcing the cleanup, then wipe out the counters.
			if (force) {
				serverConnections.clearWebServiceClientCreates();
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("disconnectWebServices("+force+"): No WS disconnect as either WS-create-count is less than 1 or there is no WS client" +" <<" + this.toString() + ">>");
			}
		}
		return serverConnections == null ? true : serverConnections.getWebServicesClientCreateListSize() < 1; 
	}
	
	/**
	 * An initialize() failure is logged, not thrown, and the result is null. Once connectionHolder
	 * is set its repository information exists, because initialize() assigns the holder only after
	 * caching that information.
	 */
	public String getWebServicesPath() {

		if (connectionHolder == null) {
			try {
				initialize();
			} catch (RAMServiceException e) {
				logger.log(Level.WARN, e.getMessage(), e);
			}
		}
		if (connectionHolder != null)
			return connectionHolder.getRepositoryInformation().getWebServicesPath();
		
		return null;
	}
	
	public String getRepositoryID() {

		if (connectionHolder == null) {
			try {
				initialize();
			} catch (RAMServiceException e) {
				logger.log(Level.WARN, e.getMessage(), e);
			}
		}
		if (connectionHolder != null)
			return connectionHolder.getRepositoryInformation().getIdentifier();
		
		return null;
	}
	
	public String getUserName(){
		return userName;
	}
			
	/**
	 * Cached in webServiceConstants after the first successful call, so only the first call goes
	 * to the server.
	 */
	public Constants getWebServiceConstants() throws RAMException, RemoteException, MalformedURLException, RAMServiceException {
		if (webServiceConstants==null){
			webServiceConstants=getRAM1Webservice().getConstants();
		}
		return webServiceConstants;
	}

	/**
	 * Unlike the path getters, this lets initialize() failures propagate. It locks the shared map
	 * so initialization cannot interleave with another client's.
	 */
	public RAM1 getRAM1Webservice() throws RAMServiceException {
		Map<ConnectionInfo,Connections> connmap = getConnections();
		synchronized (connmap) {
			if (connectionHolder==null){
				initialize();
			}
			if (connectionHolder!=null){
				return getRAM1Webservice(connectionHolder);
			}
		}
		return null;
	}
	
	private RAM1 getRAM1Webservice(Connections connection) throws RAMServiceException {
		return connection.getWebService();
	}

	/**
	 * If two threads race, compareAndSet keeps the first map and the other thread's map is
	 * dropped; both then return the same stored instance.
	 */
	public static Map<ConnectionInfo,Connections> getConnections(){
		if(connections.get()==null){
			Map<ConnectionInfo,Connections> conmap=new HashMap<ConnectionInfo,Connections>();
			connections.compareAndSet(null, conmap);
		}
		return connections.get();
	}
	
	/**
	 * return the server version as a {@link ServerVersion}
	 * 
	 * @return {@link ServerVersion}, or null if the version cannot be mapped to a valid version
	 * @throws RAMServiceException
	 */
	@Override
	public ServerVersion getServerVersion() throws RAMServiceException {
		String serverVersionString=getServerVersionString();
		if (serverVersionString != null) {
			return (ServerVersion) serviceToServerReleaseVersion.get(serverVersionString);
		}
		else {
			return null;
		}
	}
	
	public static String getServerDisplayVersion(String servicesVersion) {
		String display = null;
		if (servicesVersion != null) {
			display = serviceToProductVersionMap.containsKey(servicesVersion) ? (String) serviceToProductVersionMap.get(servicesVersion) :
				"[" + servicesVersion + "]";
		}
		return display;
	}
	
	/**
	 * Unlike getWebServicesPath(), this lets an initialize() failure propagate.
	 */
	public String getServerVersionString() throws RAMServiceException {
		
		initialize();

		if (connectionHolder!=null){
			return connectionHolder.getRepositoryInformation().getServicesVersion();
		}
		
		return null;
	}

	private RAM1 createRAMv72Client(Connections connectionHolder) throws MalformedURLException, ServiceException, RAMServiceException {
		// Builds the stub on the cached web-services path, with the entry's current logged-out
		// flag and its shared HTTP client.
		return createRAMv72Client(connectionHolder.getRepositoryInformation().getWebServicesPath(), connectionHolder.isLoggedOut(), connectionHolder.getHttpClient());
	}
	
	/**
	 * Authenticated clients call wsPath + "/RAMSecure/services/RAM1"; anonymous ones call wsPath +
	 * "/services/RAM1". The stub receives the credentials, timeout, session and shared HttpClient,
	 * plus the logged-out flag and on-behalf-of ID when it is an Axis stub. It is returned wrapped
	 * in RAMv72.
	 */
	private RAM1 createRAMv72Client(String wsPath, boolean loggedOut, HttpClient hc_client) throws MalformedURLException, ServiceException, RAMServiceException {
		RAM1ServiceLocator locator = new RAM1ServiceLocator();
		URL wsURL = null;
		
		if (!isAnonymous)
			wsURL = new URL(wsPath+RAMSECURE_PATH+RAM_WS_SERVLET);
		else
			wsURL = new URL(wsPath+RAM_WS_SERVLET);
		
		
		com.ibm.ram.repository.web.ws.core.v72.RAM1 ramv72 = locator.getRAM1(wsURL);
		
		if ( ramv72 instanceof Stub)
			updateWebServiceProperties((Stub)ramv72, this.userName, this.password,getWebServicesTimeout(), hc_client);
		
		if ( ramv72 instanceof org.apache.axis.client.Stub ) {
			org.apache.axis.client.Stub stub = (org.apache.axis.client.Stub)ramv72;
			stub._setProperty("com.ibm.ram.rich.client.isLoggedOut", loggedOut);
			if (!StringUtils.isBlank(getOnBehalfOfUserID()))
				stub._setProperty("com.ibm.ram.asuser", getOnBehalfOfUserID());
		}
		
		return new RAMv72( ramv72 );
	}
	
	/**
	 * With no body this is a GET, otherwise a POST carrying the string as a StringEntity. Every
	 * map's entries are added as headers. Unlike the other calls, it runs on the instance's own
	 * hc_context rather than a new one from getHttpContext(). Transport failures become
	 * RAMRuntimeException, so the logged-out message is not turned into 10008 here.
	 */
	public InputStream request(URL url, String request, Map<String,String>... requestHeaders) throws RAMServiceException, UnsupportedEncodingException {
		
		
		org.apache.http.client.methods.HttpRequestBase method = null;
		if (request==null){
			method = createGet(url.toString());
		}else{
			method = createPost(url.toString());
			HttpEntity requestEntity = new StringEntity(request);
			((HttpPost)method).setEntity(requestEntity);
		}
		
		for (Map<String, String> requestHeader : requestHeaders) {
			for (String name : requestHeader.keySet()) {
				method.addHeader(name, requestHeader.get(name));
			}
		}
		
		HttpClient httpClient = this.getHTTPClient();
 			
		HttpResponse resp = null;
		try {
			resp = httpClient.execute(method, hc_context);
		} catch (ClientProtocolException e) {
			throw new RAMRuntimeException(e);
		} catch (IOException e) {
			throw new RAMRuntimeException(e);
		}
		
		InputStream returnStream = null;


		try {
			Header header = resp.getFirstHeader("Content-Encoding");
			// A gzip Content-Encoding is unpacked here. The caller must close the returned stream,
			// which also ends the underlying entity stream.
			if(header!=null && header.getValue().contains("gzip")){
				returnStream = new GZIPInputStream(resp.getEntity().getContent());				
			}else{
				returnStream = resp.getEntity().getContent();
			}
		} catch (IllegalStateException e) {
			throw new RAMRuntimeException(e);
		} catch (IOException e) {
			throw new RAMRuntimeException(e);
		}
		
		return returnStream;
	}	
	public Response getURL(URL url, boolean followRedirects, int timeout) throws IOException, RAMServiceException {
		return getURL(url, followRedirects, timeout, null);
	}
	
	/**
	 * Shared by every HttpClient this class builds, through setRetryHandler in createHTTPClient().
	 */
	static HttpRequestRetryHandler DEFAULT_RETRY_HANDLER = DefaultHttpRequestRetryHandler.INSTANCE;
	/**
	 * Runs a GET with a socket timeout in milliseconds (0 means no limit in HttpClient) and
	 * optional redirects and headers. The status is not checked: code, reason, headers, cookies
	 * and body stream are all returned to the caller, who must close the stream. The logged-out
	 * IOException becomes code 10008; other I/O errors propagate unchanged.
	 */
	public Response getURL(URL url, boolean followRedirects, int timeout, Map<String,String> headers) throws IOException, RAMServiceException {
		HttpClient client = getHTTPClient();
		Response result = null;
		HttpGet getAssetMethod = createGet(url.toExternalForm());
		HttpResponse resp = null;

		try {
			// defaultRequestConfig is static and filled in by the first createHTTPClient(), which
			// the getHTTPClient() call above guarantees has run.
			RequestConfig requestConfig = RequestConfig.copy(defaultRequestConfig).setSocketTimeout(timeout).setRedirectsEnabled(followRedirects).build();
			int urlDownloadTimeout = RAMClientUtilities.getURLDownloadTimeout(url.toString());
			// A per-URL timeout from RAMClientUtilities, when it is not -1, replaces the caller's
			// timeout.
			if(urlDownloadTimeout > -1){
				requestConfig = RequestConfig.copy(requestConfig).setSocketTimeout(urlDownloadTimeout).build();
			}
			HttpClientContext context = getHttpContext();
			context.setRequestConfig(requestConfig);
			
			if(headers != null && !headers.isEmpty()){
				Set<String> keys = headers.keySet();
				for (String key : keys) {
					getAssetMethod.addHeader(key, headers.get(key));
				}
			}
			result = new Response();
			resp = client.execute(getAssetMethod, context);
			
			result.code = resp.getStatusLine().getStatusCode();
			result.message = resp.getStatusLine().getReasonPhrase();
			
			final InputStream internalStream = resp.getEntity().getContent();
			// Release the connection once the caller closes the stream
			InputStream releaseInputStream = internalStream == null ? null : new FilterInputStream(internalStream) {
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						getAssetMethod.releaseConnection();
					}
				}};
			result.is = releaseInputStream;
			
			result.headers = getHeaders(resp);
			// Collects cookies from both the sent request and the response into one list.
			result.cookies = getCookies(getAssetMethod, resp);
			
		} catch (IOException e) {
			String message = e.getMessage();
			if(message==null){
				message = "Error in transport medium trying to communicate with server";
			}
			if (message.equals("The repository connection is currently logged out")){
				throw new RAMServiceException(10008,message, e);
			}
			throw e;
		}
		
		return result;
	}


	/**
	 * Splits on ";" without trimming, so "a=1; b=2" adds "a=1" and " b=2". Parts already in the
	 * list, compared exactly, are skipped.
	 */
	private static void populateSplitCookies(String cookie, List<String> list){
		if(cookie!=null){
			String[] split = cookie.split(";");
			if(split!=null){
				for (int i = 0; i < split.length; i++) {
					if(!list.contains(split[i]))
						list.add(split[i]);
				}
			}
		}
	}
	
	/**
	 * Reads Cookie and Set-Cookie headers, case-insensitively, from the request first and then the
	 * response, with duplicates removed. Returns null, not an empty list, when none are found or
	 * the request is null.
	 */
	private static List<String> getCookies(HttpRequestBase request, HttpResponse resp){
		List<String> cookies = new ArrayList<String>();
		if (request!=null){
			Header[] headers = request.getAllHeaders();
			if(headers!=null){
				for (int h = 0; h < headers.length; h++) {
					if ("set-cookie".equalsIgnoreCase(headers[h].getName())) {
						populateSplitCookies(headers[h].getValue(), cookies);
					} else if ("cookie".equalsIgnoreCase(headers[h].getName())) {
						populateSplitCookies(headers[h].getValue(), cookies);
					}
				}
			}
			headers = resp.getAllHeaders();
			if(headers!=null){
				for (int h = 0; h < headers.length; h++) {
					if ("set-cookie".equalsIgnoreCase(headers[h].getName())) {
						populateSplitCookies(headers[h].getValue(), cookies);
					} else if ("cookie".equalsIgnoreCase(headers[h].getName())) {
						populateSplitCookies(headers[h].getValue(), cookies);
					}
				}
			}
		}
		return cookies.isEmpty() ? null : cookies;
	}
	
	/**
	 * When several headers share a name, the last one wins in the map.
	 */
	private static HashMap<String, String> getHeaders(HttpResponse resp){
		HashMap<String, String> headers = new HashMap<String, String>();
		
		Header[] responseHeaders = resp.getAllHeaders();
		if(responseHeaders!=null){
			for (int h = 0; h < responseHeaders.length; h++) {
				headers.put(responseHeaders[h].getName(), responseHeaders[h].getValue());
			}
		}else{
			return headers;
		}
		return headers;
	}

	@Override
	public InputStream getInputStream(URL url) throws IOException, RAMServiceException {
		InputStream is=null;
	
		// Follows redirects with timeout 0, which means no socket limit unless a per-URL timeout
		// applies. On any status other than 200 the stream is closed, which releases the
		// connection, and null is returned. On 200 the caller owns the open stream.
		Response response = getURL(url, true, 0);
	
		if(200 == response.code) {
			is = response.is;
		} else {
			if (response.is != null) {
				response.is.close();
			}
			is = null;
		}
		
		return is;
	}
	
	public DownloadRequest download(String uri) throws RAMServiceException {
		// Uses a new context from this client for the download.
		return download(uri, getHttpContext());
	}
	
	/**
	 * HTTP and transport failures never throw here. They are stored and returned through
	 * getException(), and the stream is then null. A non-200 body is read into the message, for
	 * example "404\r\n" followed by the body. A missing or non-numeric Content-Length gives -1.
	 * The caller must always call releaseConnection().
	 */
	protected DownloadRequest download(String uri, HttpClientContext hc_context) throws RAMServiceException {

		HttpClient client = getHTTPClient();
		
		final long size;
		final InputStream is;
		final RAMServiceException rame;
		
		long tempSize = -1;
		InputStream tempIS = null;
		RAMServiceException tempe = null;
		
		final HttpGet getAssetMethod=createGet(uri);
		try {
			HttpResponse resp = client.execute(getAssetMethod, hc_context);
			int statusCode = resp.getStatusLine().getStatusCode();
			org.apache.http.Header responseHeader = resp.getFirstHeader("Content-Length");
			if (responseHeader!=null) {
				try {
					tempSize = Long.parseLong(responseHeader.getValue());
				}
				catch (NumberFormatException e) {
					tempSize = -1;
				}
			}
			if(200 == statusCode){
				tempIS = resp.getEntity().getContent();
			} else {
				tempIS = null;
				tempe = new RAMServiceException(statusCode, statusCode+"\r\n" + EntityUtils.toString(resp.getEntity()));
			}
		} catch (IOException e) {
			String message = e.getMessage();
			if(message==null){
				message = "Error in transport medium trying to communicate with server";
			}
			if (message.equals("The repository connection is currently logged out")){
				tempe = new RAMServiceException(10008,message,e);
			}else{
				tempe = new RAMServiceException(10002,message,e);
			}
		}
		
		rame = tempe;
		is = tempIS;
		size = tempSize;
		
		return new DownloadRequest() {
			@Override
			public long getContentLength() {
				return size;
			}
			@Override
			public InputStream getInputStream() throws IOException {
				return is;
			}
			@Override
			public void releaseConnection() {
				getAssetMethod.releaseConnection();
			}
			@Override
			public RAMServiceException getException() {
				return rame;
			}
		};	
	}

	/**
	 * Returns the entry's shared client, so all instances with the same key send through one pool
	 * and one session. Initialization errors propagate.
	 */
	public CloseableHttpClient getHTTPClient() throws RAMServiceException {
		
		Map<ConnectionInfo,Connections> connmap = getConnections();
		synchronized (connmap) {
			if (connectionHolder == null)
				initialize();
			
			if (connectionHolder != null) {
				return connectionHolder.getHttpClient();
			}
		}
		return null;
	}
	
	@Override
	public RESTClient getRestClient() throws RAMServiceException {
		// Initializes first so the REST client is built on a client whose entry and paths are
		// already cached.
		initialize();
		return new RESTClient(this);
	}

	public int getWebServicesTimeout() {
		return webServicesTimeout;
	}
	
	/**
	 * Stored for stubs built later. If a stub already exists as an IRAMService over an Axis stub,
	 * its timeout changes at once, and because the stub belongs to the entry, this affects every
	 * client sharing it.
	 */
	public void setWebServicesTimeout(int webServicesTimeout) {
		this.webServicesTimeout = webServicesTimeout;
		if (connectionHolder!=null){
			RAM1 webService = connectionHolder.getWebService();
			if (webService instanceof IRAMService) {
				IRAMService ramSvc = (IRAMService)webService;
				if (ramSvc.getStub() instanceof org.apache.axis.client.Stub) {
					org.apache.axis.client.Stub stub = (org.apache.axis.client.Stub)ramSvc.getStub();
					stub.setTimeout(getWebServicesTimeout());					
				}
			}
		}
	}
	
	private void updateWebServiceProperties(Stub ramWebService, String userName, String password, int timeout, HttpClient hc_client) throws RAMServiceException {
		
		if ( ramWebService!=null ){
			Stub testStub = ramWebService;
			
			// Credentials go on the stub only for a non-empty user name; an anonymous client sends
			// none. The password may be "".
			if(userName!=null && userName.length()>0){
				testStub._setProperty("javax.xml.rpc.security.auth.username", userName);
				testStub._setProperty("javax.xml.rpc.security.auth.password", password);
			}
			
			if( testStub instanceof org.apache.axis.client.Stub ){
				org.apache.axis.client.Stub axisStub = (org.apache.axis.client.Stub)testStub;
				axisStub.setTimeout(timeout);
				axisStub.setMaintainSession(true);	
			}
			
			// Hands the shared HttpClient and a context to the web-service transport through the
			// RAMCommonsHTTPSender keys, so SOAP calls share the HTTP session and cookies primed
			// in initialize().
			testStub._setProperty(RAMCommonsHTTPSender.RAM_HTTP_CLIENT_KEY, hc_client);
			testStub._setProperty(RAMCommonsHTTPSender.RAM_HTTP_CLIENT_CONTEXT_KEY, getHttpClientContext());
			testStub._setProperty("com.ibm.wsspi.webservices.Constants.HTTP_REDIRECT_ENABLED", Boolean.TRUE);
		}
	}
	
	/**
	 * Does nothing when the map was never created, or the location or user name is null. Removes
	 * only the exact key; clients that already hold the entry keep using it, and a sibling key
	 * registered by initialize() stays in the map.
	 */
	public static void removeCachedConnection(URL ramLocation, String userName, String password, String onBehalfOfUserID) {
		if (connections.get()==null)
			return;
		if (ramLocation==null)
			return;
		if (userName==null)
			return;					
		ConnectionInfo connectionInfo=new ConnectionInfo(ramLocation, userName, password, onBehalfOfUserID);
		Map<ConnectionInfo,Connections>  conmap = getConnections();
		synchronized (conmap) {
			conmap.remove(connectionInfo);
		}
	}
	
	/**
	 * Get the current value of the logged out flag
	 * 
	 * @return <code>true</code> if logged out, <code>false</code> if not logged out
	 */
	public boolean isConnectionLoggedOut(){
		if ( this.connectionHolder!=null ){
			return this.connectionHolder.isLoggedOut();
		}
		
		Map<ConnectionInfo,Connections> connmap = connections.get();
		if (connmap!=null) {
			synchronized (connmap) {
				ConnectionInfo connectionInfo=new ConnectionInfo(ramLocation, userName, password, onBehalfOfUserID);
				Connections connectionHolder = connmap.get(connectionInfo);
				if (connectionHolder==null){
					return true;
				}
				return connectionHolder.isLoggedOut();
			}
		}
		return true;
	}

	/**
	 * The key is built with a null on-behalf-of ID, so only entries for clients created without
	 * one are affected. A missing entry is created just to hold the flag, and initialize() later
	 * fills it in. An existing Axis stub gets the new flag as well.
	 */
	public static void setConnectionLogoutStatus(URL ramLocation, String userName, String password, boolean isLoggedOut) {
		
		ConnectionInfo connectionInfo = new ConnectionInfo(ramLocation, userName, password, null);
		Map<ConnectionInfo,Connections> connmap = getConnections();
		synchronized (connmap) {
			Connections connectionHolder = connmap.get(connectionInfo);
			if (connectionHolder == null){
				connectionHolder = new Connections();
				connectionHolder.setLoggedOut(isLoggedOut);
				connmap.put(connectionInfo, connectionHolder);
			}else{
				connectionHolder.setLoggedOut(isLoggedOut);;
			}
			
			//Update WebService stub
			RAM1 webService = connectionHolder.getWebService();
			if (webService != null && webService instanceof IRAMService ) {
				IRAMService ramSvc = (IRAMService)webService;
				if (ramSvc.getStub() instanceof org.apache.axis.client.Stub) {
					org.apache.axis.client.Stub stub = (org.apache.axis.client.Stub)ramSvc.getStub();
					stub._setProperty("com.ibm.ram.rich.client.isLoggedOut", isLoggedOut);
				}
			}
		}
	}

	private static String isClientCompatible(String clientVersion, String serverVersion)
	{
		boolean isCompatible = false;
		String message = null;
		
		if ((clientVersion == null) || (serverVersion == null))
		{
			return Messages.getString("RAM1AccessHTTPClient_Compatibility_UnableToDetermine");
		}
		
		String[] serverVersionNumbers = serverVersion.split("\\.");
		String[] clientVersionNumbers = clientVersion.split("\\.");
		
		if ((serverVersionNumbers == null) || (serverVersionNumbers.length != 4))
		{
			return Messages.getString("RAM1AccessHTTPClient_Compatibility_UnableToDetermine");
		}
		else  if ((clientVersionNumbers == null) || (clientVersionNumbers.length != 4))
		{
			return Messages.getString("RAM1AccessHTTPClient_Compatibility_UnableToDetermine");
		}
		else
		{
			try
			{
				int serverMajor = Integer.parseInt(serverVersionNumbers[0]);
				int serverMinor = Integer.parseInt(serverVersionNumbers[1]);
				int serverService = Integer.parseInt(serverVersionNumbers[2]);

				int clientMajor = Integer.parseInt(clientVersionNumbers[0]);
				int clientMinor = Integer.parseInt(clientVersionNumbers[1]);
				int clientService = Integer.parseInt(clientVersionNumbers[2]);
				if ((serverMajor == clientMajor) && (serverMinor == clientMinor) && (clientService >= serverService))
				{
					isCompatible = true;
					message = null;
				}
				else
				{
					isCompatible = false;
					boolean isClientDownLevel = false;
					if (clientMajor < serverMajor)
					{
						isClientDownLevel = true;
					}
					else if (clientMajor > serverMajor)
					{
						isClientDownLevel = false;
					}
					else if (clientMinor < serverMinor)
					{
						isClientDownLevel = true;
					}
					else if (clientMinor > serverMinor)
					{
						isClientDownLevel = false;
					}
					else
					{
						// service release needs to be updated
						isClientDownLevel = false;
					}
					message = isClientDownLevel ? 
							(Messages.getString("RAM1AccessHTTPClient_Compatibility_Client_Downlevel")) : 
					(Messages.getString("RAM1AccessHTTPClient_Compatibility_Client_Uplevel"));
				}
			}
			catch (NumberFormatException e)
			{
				logger.log(Level.WARN, (Messages.getString("RAM1AccessHTTPClient_Compatibility_UnableToDetermine")), e);
				isCompatible = false;
				message = (Messages.getString("RAM1AccessHTTPClient_Compatibility_UnableToDetermine"));
			}
		}
		if (!isCompatible && (message == null))
		{
			message = Messages.getString("RAM1AccessHTTPClient_Compatibility_UnableToDetermine");
		}
		if (isCompatible)
		{
			message = null;
		}
		return message;
	}

	/**
	 * Whether requests need to go through the secure (authenticated) path.
	 * @return <code>true</code> unless the client is anonymous
	 */
	protected boolean isAuthenticationRequired(){
		// Decides whether URLs built by this client get the "/RAMSecure" segment.
		return !isAnonymous;
	}
	/**
	 * Get the download URL for the given asset from the repository it is currently associated with. The URL may be tested, or connected to later, depending on the need of the client system.
	 * It will be of the format:
	 * <code>
	 * <RepositoryURL>/RAMAssetAccess.jsp?assetid=xxx&version=xxx&pending=xxx
	 * </code>
	 * 
	 * <br/><br/>See also {@link #downloadAsset(URL, boolean)}
	 * @param guid the unique guid of the asset
	 * @param version the specific version of the asset in question
	 * @param pendingAsset whether the asset is a pending submission
	 * @return the URL where this asset can be downloaded from
	 * @throws MalformedURLException 
	 * @throws RAMServiceException 
	 * 
	 * @see #downloadAsset(URL, boolean)
	 */
	public URL getAssetDownloadURL(String guid, String version, boolean pendingAsset) throws MalformedURLException, RAMServiceException{
		// Initializes first because the path comes from the cached repository information. Example
		// for an authenticated client with web-services path W:
		// "W/RAMSecure/RAMAssetAccess.jsp?assetid=<enc>&version=<enc>&pending=false", with both
		// IDs encoded by RAMURLEncoder.
		initialize();
		String downloadPath = connectionHolder.getRepositoryInformation().getWebServicesPath();
		if(isAuthenticationRequired()){
			downloadPath = downloadPath+RAMSECURE_PATH;
		}

		String assetIdEnc = RAMURLEncoder.encode(guid);
		String assetVersionEnc = RAMURLEncoder.encode(version);
		
		String args = "assetid=" + assetIdEnc+ "&version=" + assetVersionEnc + "&pending="+pendingAsset;
		
		URL downloadURL = new URL(downloadPath+"/RAMAssetAccess.jsp?"+args);

		return downloadURL;
	}
	
	/**
	 * Gives null when the entry has no repository information. Otherwise, for an authenticated
	 * client with web-services path W, it gives "W/RAMSecure/RAMAssetAccess.jsp?releaseLicenses".
	 */
	private URL getReleaseLicensesURL(Connections connection) throws MalformedURLException {
		Repository ri = connection.getRepositoryInformation();
		if (ri == null)
			return null;
		
		String releaseLicenses = ri.getWebServicesPath();
		if(isAuthenticationRequired()){
			releaseLicenses = releaseLicenses+RAMSECURE_PATH;
		}
		URL releaseLicensesURL = new URL(releaseLicenses+"/RAMAssetAccess.jsp?releaseLicenses");

		return releaseLicensesURL;
	}
	
	/**
	 * Get the URL from which an artifact of an asset can be downloaded.
	 * 
	 * @param artifactPath the relative path and filename of the artifact
	 * @param assetId
	 * @param assetVersion
	 * @param pendingAsset whether the asset is a pending submission
	 * @return the artifact download URL
	 * @throws MalformedURLException 
	 * @throws RAMServiceException 
	 */
	public URL getArtifactDownloadURL(String artifactPath, String assetId, String assetVersion, boolean pendingAsset) throws MalformedURLException, RAMServiceException {
		// Example for an authenticated client with web-services path W and a pending asset:
		// "W/RAMSecure/artifact/submission/<id>/<version>/<path>". A non-pending asset leaves out
		// "/submission". The ID and version are encoded with RAMURLEncoder; the path goes through
		// JAXButil.urlEncodePathSegments.
		initialize();
		String downloadPath = connectionHolder.getRepositoryInformation().getWebServicesPath();
		if(isAuthenticationRequired()){
			downloadPath = downloadPath+RAMSECURE_PATH;
		}

		String assetIdEnc = RAMURLEncoder.encode(assetId);
		String assetVersionEnc = RAMURLEncoder.encode(assetVersion);
		String artifactPathEnc = JAXButil.urlEncodePathSegments(artifactPath);
		
		URL downloadURL = new URL(downloadPath+"/"+ "artifact" + (pendingAsset ? "/submission/" : "/") + assetIdEnc+ "/" +assetVersionEnc+ "/"+artifactPathEnc);

		return downloadURL;		
	}
	
	/**
	 * Download the asset at the given URL. {@link #getAssetDownloadURL(String, String, boolean)} can be used to create this URL. 
	 * The response {@link DownloadRequest} needs to be released (i.e. {@link DownloadRequest#releaseConnection()}) as soon as it is finished with, 
	 * as it provides access to a stream which needs closing. 
	 * @param downloadURL
	 * @param requireZipContent if true, a response that is not zip content raises an exception
	 * @return the download request. Needs to be released. 
	 * @throws RAMServiceException 
	 * 
	 * @see #getAssetDownloadURL(String, String, boolean)
	 */
	public DownloadRequest downloadAsset(URL downloadURL, final boolean requireZipContent) throws RAMServiceException{
		// Unlike download(), this throws on failure. A non-200 status gives that status with the
		// stripped body. A non-zip response when zip is required gives the same status with the
		// body. Transport errors give code 10002, or 10008 for the logged-out message. Reading the
		// body for these messages consumes the entity. On success the caller must call
		// releaseConnection().
		HttpClient client = getHTTPClient();
		final HttpGet getAssetMethod=createGet(downloadURL.toExternalForm());	
		try {
			final HttpResponse resp = client.execute(getAssetMethod, getHttpContext());
			
			final int statusCode = resp.getStatusLine().getStatusCode();
			
			if(200 != statusCode){
				String message = MessageFormat.format(Messages.getString("RAM1AccessHTTPClient_Downloading_Error_Reason"), String.valueOf(statusCode), Utilities.stripHTML(EntityUtils.toString(resp.getEntity())));
				logger.warn("HTTP Error trying to download: "+message);
				throw new RAMServiceException(statusCode, message);
			}
			
			if(requireZipContent && ! isZipContentType(resp)){
				String message = MessageFormat.format(Messages.getString("RAM1AccessHTTPClient_Downloading_Error"), EntityUtils.toString(resp.getEntity()));
				throw new RAMServiceException(statusCode, message);
			}
			
			return new DownloadRequest() {
				
				@Override
				public InputStream getInputStream() throws IOException {
					return resp.getEntity().getContent();
				}

				@Override
				public void releaseConnection() {
					getAssetMethod.releaseConnection();
				}

				@Override
				public long getContentLength() {
					Header lengthHeader = resp.getFirstHeader("Content-Length");
					if (lengthHeader == null) {
						return -1;
					}
					// A non-numeric Content-Length header makes Long.valueOf throw
					// NumberFormatException to the caller.
					return Long.valueOf(lengthHeader.getValue());
				}
				
				@Override
				public RAMServiceException getException() {
					return null;
				}
			};
			
		} catch (IOException e) {
			String message = e.getMessage();
			if(message==null){
				message = "Error in transport medium trying to communicate with server";
			}
			if (message.equals("The repository connection is currently logged out")){
				throw new RAMServiceException(10008,message, e);
			}
			throw new RAMServiceException(10002,message,e);
		}
	}

	/**
	 * Set once the shared pool, socket factories and default request config exist.
	 * createHTTPClient() is called only from initialize(), under the lock on the single connection
	 * map, so the one-time setup is not run twice at the same time.
	 */
	protected volatile static boolean hc_config=false;
	protected static PoolingHttpClientConnectionManager httpConnMgr=null;
	protected static Registry<ConnectionSocketFactory> socketFactoryRegistry=null;
	protected static HttpConnectionFactory<HttpRoute, ManagedHttpClientConnection> connFactory=null;
	protected static DnsResolver defaultDnsResolver=null;
	protected static RequestConfig defaultRequestConfig=null;
	/**
	 * Base context for this instance. getHttpContext() returns a new RAMHttpClientContext built
	 * from it on every call, and settings placed on one returned context, as getURL() does with
	 * its request config, apply to that object.
	 */
	protected HttpClientContext hc_context = new RAMHttpClientContext();
	
	protected HttpClientContext getHttpContext(){
		return new RAMHttpClientContext(hc_context);
	}
	
	public RAMClientContext getHttpClientContext(){
		// Relies on RAMHttpClientContext also being a RAMClientContext.
		return (RAMClientContext) getHttpContext();
	}
	
	/**
	 * Null creds fall back to the userName and password fields, which may both be "". NT creds
	 * become NTCredentials built from the bare user ID plus workstation and domain, not from the
	 * combined "user\domain" form stored in userName.
	 */
	protected Credentials createCredential(RAMCredentials cred){
		if (cred == null){
			return new UsernamePasswordCredentials(this.userName, this.password);
		}
		if(cred instanceof RAMNTCredentials){
			return new NTCredentials(cred.getuserID(), cred.getPassword(), ((RAMNTCredentials)cred).getWorkstation(), ((RAMNTCredentials)cred).getDomain());
		}
		return new UsernamePasswordCredentials(cred.getuserID(), cred.getPassword());
	}
	
	protected HttpClient createHTTPClient(){
		// The pool, socket factories, parser and default request config are built only on the
		// first call and shared by every client afterwards. Later calls build only a new
		// credentials provider and interceptor on top of the shared pool.
		if(!hc_config){
			List contextOrder = RAMClientUtilities.getSSLContexts();
			SSLContext sslContext = RAMClientUtilities.getNextAvailableContext(null, null, contextOrder);
			
			socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
	            .register("http", PlainConnectionSocketFactory.INSTANCE)
	            .register("https", new SSLConnectionSocketFactory(sslContext))
	            .build();
			
			HttpMessageWriterFactory<HttpRequest> requestWriterFactory = new DefaultHttpRequestWriterFactory();
			
			// Tolerate malformed response headers instead of failing the request
			HttpMessageParserFactory<HttpResponse> responseParserFactory = new DefaultHttpResponseParserFactory() {
	
				@Override
				public HttpMessageParser<HttpResponse> create(SessionInputBuffer buffer, MessageConstraints constraints) {
					LineParser lineParser = new BasicLineParser() {
	
						@Override
						public Header parseHeader(final CharArrayBuffer buffer) {
							try {
								return super.parseHeader(buffer);
							} catch (ParseException ex) {
								// A header line that cannot be parsed becomes a header whose name
								// is the whole line and whose value is null, instead of failing
								// the response.
								return new BasicHeader(buffer.toString(), null);
							}
						}
	
					};
					return new DefaultHttpResponseParser(buffer, lineParser, DefaultHttpResponseFactory.INSTANCE, constraints) {
	
						@Override
						protected boolean reject(final CharArrayBuffer line, int count) {
							// Never rejecting means any number of garbage lines before the status
							// line are skipped rather than ending the response with an error.
							return false;
						}
					};
				}
			};

			connFactory = new ManagedHttpClientConnectionFactory(
				    requestWriterFactory, responseParserFactory);
			
			defaultDnsResolver = new SystemDefaultDnsResolver();
			
			httpConnMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry, connFactory, defaultDnsResolver);
			
			// Raise the pool limits above the HttpClient defaults
			httpConnMgr.setDefaultMaxPerRoute(HTTPCLIENT_MAX_CONNECTIONS);
			// The same value for total and per-route limits lets one server use the whole pool, by
			// default 100 connections.
			httpConnMgr.setMaxTotal(HTTPCLIENT_MAX_CONNECTIONS);			
	        
						if(defaultRequestConfig==null){
					// Sets a 2-minute connect timeout and no socket timeout, so reads wait
					// indefinitely unless getURL() or a per-URL timeout sets one. Redirects,
					// including circular ones, are followed. The target is offered Basic, then
					// NTLM, then Digest authentication.
					defaultRequestConfig = RequestConfig.custom()
							.setCookieSpec("compatibility")
							.setExpectContinueEnabled(true)
							.setRedirectsEnabled(true)
							.setTargetPreferredAuthSchemes(Arrays.asList("Basic", "NTLM", "Digest"))
							.setProxyPreferredAuthSchemes(Arrays.asList("Basic"))
							.setAuthenticationEnabled(true)
							.setCircularRedirectsAllowed(true)
							.setConnectTimeout(2*60*1000)
							.build();
				}
		}
		hc_config=true;
		
		CredentialsProvider defaultCredsProvider = new BasicCredentialsProvider();
		// These credentials go only to the repository's host and port, for any realm. With null
		// creds, the userName and password fields are used, which may both be "".
		defaultCredsProvider.setCredentials(new AuthScope(ramLocation.getHost(), ramLocation.getPort() != -1 ? ramLocation.getPort() : ramLocation.getDefaultPort()), createCredential(this.creds));
		
		CloseableHttpClient httpclient = HttpClients.custom()
				.setConnectionManager(httpConnMgr)
				.setDefaultCredentialsProvider(defaultCredsProvider)
				.setDefaultRequestConfig(RequestConfig.copy(defaultRequestConfig).build())
	    		.setRetryHandler(DEFAULT_RETRY_HANDLER)
				.addInterceptorFirst(new HttpRequestInterceptor() {
							
					@Override
					public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
						if (logger.isDebugEnabled()) {
							logger.debug("#####HTTPClient: " + request.getRequestLine().getMethod() + ">>>>"+request.getRequestLine().getUri());
						}
						if(isConnectionLoggedOut()){
							// Failing with this fixed message lets callers recognise the
							// logged-out state and report code 10008.
							throw new IOException("The repository connection is currently logged out");
						}
						if(!StringUtils.isBlank(getOnBehalfOfUserID())){
							request.addHeader("com.ibm.ram.asuser", getOnBehalfOfUserID());
						}
					}
				})
				.build();
		return httpclient;
	}
	
	/**
	 * Compares only the media type, case-insensitively. For example, "application/zip; name=x"
	 * becomes "application/zip" and matches. A missing content-type header gives false.
	 */
	private boolean isZipContentType(HttpResponse resp){
		Header contentTypeHeader = resp.getFirstHeader("content-type");
		if(contentTypeHeader!=null){
			String contentType = contentTypeHeader.getValue().trim();
			// Ignore any parameters following the media type
			int semicolonIndex = contentType.indexOf(';');
			if(semicolonIndex > -1 && semicolonIndex < contentType.length()){
				contentType = contentType.substring(0, semicolonIndex);
			}
			if(contentType.equalsIgnoreCase("application/zip")){
				return true;
			}
		}
		return false;
	}
	
	String getPassword() {
		return password;
	}
	
	public String getOnBehalfOfUserID() {
		return onBehalfOfUserID;
	}
	
	static HttpGet createGet(final String url){
		final HttpGet get = new HttpGet(url);
		return get;
	}
	
	/**
	 * Adds only cookies not already in the list; if either list is null, nothing happens.
	 */
	private static void mergeCookies(List<String> allCookies, List<String> newCookies){
		if( allCookies !=null && newCookies !=null ){
			for (String newCookie : newCookies) {
				if(!allCookies.contains(newCookie))
					allCookies.add(newCookie);
			}
		}
	}
	
/**
 * Form login: GETs the protected resource. On 200 it posts multipart j_username and j_password to
 * the resource's parent path + "/j_security_check", for example "P/app/page" becomes
 * "P/app/j_security_check". The result depends on the post: 200 or 404 is returned buffered; 302
 * is followed once by GET and that page's status is returned. Any other post status throws
 * IllegalStateException. A 301 or other I/O failure is logged and null returned, as is any initial
 * status other than 200.
 */
public static Response doFormAuthentication(String restrictedResourcePath, 
			String loginID, String password,
			HttpClient httpclient, HttpClientContext context) {
		
		List<String> allCookiesList = new ArrayList<String>();
		Response done = null;
		HttpGet initialURLGet = createGet(restrictedResourcePath); 
		
		RequestConfig requestConfig = context.getRequestConfig();
		String oriCookieSpecs = requestConfig.getCookieSpec();
		try {
			RequestConfig.custom().setCookieSpec("compatibility");
			HttpResponse resp = httpclient.execute(initialURLGet, context);
			mergeCookies(allCookiesList, getCookies(initialURLGet, resp));
			int initialResponse = resp.getStatusLine().getStatusCode();
			if (logger.isDebugEnabled()) {
				logger.debug("Initial response code from URI: " + initialURLGet.getURI() + " is: " + initialResponse);
			}
			if (301 == initialResponse) {
				throw new IOException("Invalid location: "+restrictedResourcePath);
			}
			if (200 == initialResponse) {
				if (logger.isDebugEnabled()) {
					logger.debug("Received OK");
				}
				//Workaround for check the default login screen is available or not
				String response= EntityUtils.toString(resp.getEntity());
				initialURLGet.releaseConnection();
				
				logger.debug("Login screen visible for: "+restrictedResourcePath);
				// Build the post
				String loginPath = restrictedResourcePath.lastIndexOf('/') > -1? 
						restrictedResourcePath.substring(0, restrictedResourcePath.lastIndexOf('/')) : 
							restrictedResourcePath;
				loginPath += "/j_security_check";
				if (logger.isDebugEnabled()) {
					logger.debug("Post to the login form: "+loginPath);
				}
				HttpPost formAuthPost = new HttpPost(loginPath);
				formAuthPost.addHeader("Referer", restrictedResourcePath);
		
				StringBody jUser = new StringBody(loginID, ContentType.TEXT_PLAIN);
				StringBody jPwd = new StringBody(password, ContentType.TEXT_PLAIN);
		
				HttpEntity reqEntity = MultipartEntityBuilder.create().addPart("j_username", jUser).addPart("j_password", jPwd).build();
				
				formAuthPost.setEntity(reqEntity);
				
				// Sent as a separate HTTP request...but using the same HttpClient and HttpContext.
				resp = httpclient.execute(formAuthPost, context);
				mergeCookies(allCookiesList, getCookies(formAuthPost, resp));
				if ( 200 == resp.getStatusLine().getStatusCode() ) {
					// We should not be redirected if post (j_security_check) works an retry GET automatically
					// to what ever url that will allow the login.
					
					done = new Response();
					done.code = 200;
					done.headers = getHeaders(resp);
					// Bodies are copied into memory so the connections can be released while the
					// caller still reads the result.
					done.is = new ByteArrayInputStream(EntityUtils.toByteArray(resp.getEntity()));
					done.cookies = allCookiesList;
				} else if ( 302 == resp.getStatusLine().getStatusCode() ) {
						if (resp.getFirstHeader("Location") == null) {
							formAuthPost.releaseConnection();
							throw new IOException("Temporary redirect (302) without 'Location' response header.");
						}
							
						// The redirect is followed by hand with a new GET on the same client and
						// context, so cookies set by the login post are sent along.
						String forwardURI = resp.getFirstHeader("Location").getValue();
						
						formAuthPost.releaseConnection();
													
						// Get the redirected page
						logger.debug("Get the redirected page: "+forwardURI);
						HttpGet artifactGet = RAMClient.createGet(forwardURI);
						
						HttpResponse agetReturn = httpclient.execute(artifactGet,context);
						
						//Workaround for check the default login screen is available or not
						byte[] forwardBody = EntityUtils.toByteArray(agetReturn.getEntity());
						// Decoded as ISO-8859-1 only for the debug check of whether the forwarded
						// page is still a login form; the raw bytes go to the caller.
						response= new String(forwardBody, Charset.forName("ISO-8859-1"));
						
						if (logger.isDebugEnabled()) {
							logger.debug("Login screen present at forwarded page? " + (response.indexOf("j_security_check") > -1));
						}
						
						artifactGet.releaseConnection();
						
						done = new Response();
						done.code = agetReturn.getStatusLine().getStatusCode();
						done.headers = getHeaders(agetReturn);
						done.is = new ByteArrayInputStream(forwardBody);
						mergeCookies(allCookiesList, getCookies(artifactGet, agetReturn));
						done.cookies = allCookiesList;
						
				} else if ( 404 == resp.getStatusLine().getStatusCode() ) {
					// We had some other error, like access denied, or you are not allowed to access this page
					//Set final response here
					done = new Response();
					done.code = 404;
					done.headers = getHeaders(resp);
					done.is = new ByteArrayInputStream(EntityUtils.toByteArray(resp.getEntity()));
					done.cookies = allCookiesList;
				} else {
					throw new IllegalStateException("Unexpected response to FORM authentication: "+resp.getStatusLine().getReasonPhrase());
				}
			}
		} catch (IOException e) {
			logger.warn("Unable to perform FORM login", e);
		} finally {
			initialURLGet.releaseConnection();
			RequestConfig.custom().setCookieSpec(oriCookieSpecs);
		}
		
		return done;
	}
	
	static HttpPost createPost(final String url){
		final HttpPost post = new HttpPost(url);
		return post;
	}
	
    static HttpHead createHead(final String url){
    	final HttpHead get = new HttpHead(url);
		return get;
	}
	
	static HttpPut createPut(final String url){
		final HttpPut put = new HttpPut(url);
		return put;
	}

	private URL getAssetUploadURL() throws MalformedURLException {
		// Needs connectionHolder to be set; uploadAsset() ensures this by calling
		// getServerVersion(), which runs initialize(), before building this URL.
		String uploadPath = connectionHolder.getRepositoryInformation().getWebServicesPath();
		if(isAuthenticationRequired()){
			uploadPath = uploadPath+RAMSECURE_PATH;
		}
		URL uploadURL = new URL(uploadPath+"/RAMAssetAccess.jsp");
		return uploadURL;		
	}
	
	/**
	 * Sends the asset as a UTF-8 multipart POST to RAMAssetAccess.jsp and returns the new revision
	 * count, pending flag and Last-Modified time. Non-200 responses throw with the status and a
	 * message from the server; I/O failures, including a user cancel, give code 10002.
	 */
	public UploadResponse uploadAsset(String serializedAsset, File artifacts, int assetGroupID, String stateOption,
			String userAssetTags, boolean isDelta, boolean isUpdate, String updateComment, String updateOriginalGUID, String updateOriginalVersion, boolean keepOlderAssetVersion, boolean updatePendingAsset, boolean overrideValidation,
			String[] newOwnerIDs, int managementStyle,
			boolean isTagOnly, IUploadProgress uploadProgressMonitor) throws RAMServiceException, FileNotFoundException {


		UploadResponse response;

		try {
			long lastModified = -1;
						
			ServerVersion version = getServerVersion();
			if( ServerVersion.VERSION_71.equals(version)){
				// must update the serialized asset serialization process in 7.1 was not encoding it properly. 
				serializedAsset=Utilitiesv71.getFixedDefaultProfileNamespace(serializedAsset);
			}
			URL uploadURL = getAssetUploadURL();
			Charset utf8 = Charset.forName("UTF-8");

			StringBody serializedManifestPart = new StringBody(serializedAsset, ContentType.APPLICATION_XML);
			StringBody groupIDPart = new StringBody(Integer.toString(assetGroupID), ContentType.TEXT_PLAIN);
			
			MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(utf8)
					.addPart("serializedAsset", serializedManifestPart)
					.addPart("assetGroup", groupIDPart);
			
			// A tag-only upload sends only the isTagOnly flag in place of owners, file, state and
			// delta. The manifest, group, update fields and tags are still sent.
			if(!isTagOnly){
				if(newOwnerIDs!=null && newOwnerIDs.length>0){
					StringBuffer newOwnerIDsBuffer = new StringBuffer();
					// Owner IDs are trimmed and joined with commas, so [" a ", "b"] becomes "a,b".
					for (int ownerIndex = 0; ownerIndex < newOwnerIDs.length; ownerIndex++) {
						newOwnerIDsBuffer.append(newOwnerIDs[ownerIndex].trim());
						if(ownerIndex < (newOwnerIDs.length-1)){
							newOwnerIDsBuffer.append(",");	
						}
					}
				
					StringBody newOwnerIDPart = new StringBody(newOwnerIDsBuffer.toString(), ContentType.TEXT_PLAIN);
					builder.addPart("assetOwnerIDs", newOwnerIDPart);	
				}
				
				if(artifacts!=null){
					// The file part reports progress to the monitor as it is written.
					FilePartWithProgress assetFilePart = new FilePartWithProgress(artifacts, uploadProgressMonitor);
					builder.addPart("assetFile", assetFilePart);
				}
				if (stateOption!=null){
					StringBody stateOptionPart = new StringBody(stateOption, ContentType.TEXT_PLAIN);
					builder.addPart("stateOption", stateOptionPart);
				}
				if(isDelta){
					StringBody isDeltaPart = new StringBody("on", ContentType.TEXT_PLAIN);
					builder.addPart("isDelta", isDeltaPart);
				}
			}else{
				StringBody tagOnlyPart = new StringBody("on", ContentType.TEXT_PLAIN);
				builder.addPart("isTagOnly", tagOnlyPart);
			}
			
			if(isUpdate){
				StringBody isUpdatePart = new StringBody("on", ContentType.TEXT_PLAIN);
				builder.addPart("isUpdate", isUpdatePart);
				
				if(updateComment!=null && updateComment.length()>0){
					StringBody updateCommentPart = new StringBody(updateComment, ContentType.TEXT_PLAIN);
					builder.addPart("updateComment", updateCommentPart);
				}
	
				StringBody updateOriginalGUIDPart = new StringBody(updateOriginalGUID, ContentType.TEXT_PLAIN);
				builder.addPart("updateOriginalGUID", updateOriginalGUIDPart);
				StringBody updateOriginalVersionPart = new StringBody(updateOriginalVersion, ContentType.TEXT_PLAIN);
				builder.addPart("updateOriginalVersion", updateOriginalVersionPart);
				String keepOlderAssetVersionValue = keepOlderAssetVersion ? "on" : "off";
				StringBody keepOlderAssetVersionPart = new StringBody(keepOlderAssetVersionValue, ContentType.TEXT_PLAIN);
				builder.addPart("isKeepOldAssetVersion", keepOlderAssetVersionPart);
				
				String updatePendingAssetValue = updatePendingAsset ? "on" : "off";
				StringBody updatePendingAssetPart = new StringBody(updatePendingAssetValue, ContentType.TEXT_PLAIN);
				builder.addPart("updateOriginalSubmission", updatePendingAssetPart);
				
				if(overrideValidation){
					StringBody isOverrideValidationPart = new StringBody("on", ContentType.TEXT_PLAIN);
					builder.addPart("isOverrideValidation", isOverrideValidationPart);
				}
				
			}
			
			StringBody userAssetTagsPart = new StringBody(userAssetTags, ContentType.TEXT_PLAIN);
			builder.addPart("userAssetTags", userAssetTagsPart);
			
			HttpEntity reqEntity = builder.build();
					
			final HttpPost filePost = new HttpPost(uploadURL.toExternalForm());

			filePost.setEntity(new HttpEntityWrapper(reqEntity){
				// Forcing chunked transfer encoding means the request length does not have to be
				// known before the body is sent.
				@Override
				public boolean isChunked() {
					return true;
				}
			});
  
			HttpClient client = getHTTPClient();
			HttpClientContext context = getHttpContext();
			
			// Abort the upload as soon as the user cancels it
			final AtomicBoolean uploadFinished=new AtomicBoolean();
			// Polls the monitor every 2 seconds and aborts the POST when the user cancels.
			// Aborting makes execute() throw an IOException, which is reported as code 10002. The
			// thread exits within one poll after the upload finishes.
			Thread monitorCancelCheckThread=new Thread("RAM asset upload user cancel checking thread"){
				public void run(){
					while(!uploadFinished.get()){
						if (uploadProgressMonitor.isCanceled()){
							if (!filePost.isAborted()){
								filePost.abort();
							}
							return;
						}
						try {
							sleep(2*1000);
						} catch (InterruptedException e) {
							logger.debug("Interrupted checking for user cancelling upload", e);
						}
					}
				}
			};
			monitorCancelCheckThread.start();
			HttpResponse resp;
			final int filePostStatus;
			try {
				resp = client.execute(filePost, context);
				filePostStatus = resp.getStatusLine().getStatusCode();
			} finally {
				// Set in finally so the polling thread stops even when execute() throws.
				uploadFinished.set(true);
			}
			
			// Reading the body fully before the status check returns the connection to the pool in
			// both branches.
			String responseBodyAsString = EntityUtils.toString(resp.getEntity());
			
			if(200 != filePostStatus){
				logger.warn("HTTP Error trying to upload. ("+filePostStatus+": "+String.valueOf(filePostStatus)+"), STATUSTEXT:"+resp.getStatusLine().getReasonPhrase()+", RESPONSE:"+Utilities.stripHTML(responseBodyAsString));
				String errorResponseMessage = null;
				Header responseErrorHeader = resp.getFirstHeader("com.ibm.ram.error");
				// Without the error header, the reason phrase is used, preceded by the first body
				// line that follows "<status>:". Example: status 500, reason "Internal Server
				// Error", body "...500: Bad asset\nmore" gives "Bad asset\nInternal Server Error".
				if(responseErrorHeader==null){					
					errorResponseMessage = resp.getStatusLine().getReasonPhrase().trim();
					if(resp.getStatusLine().getReasonPhrase().trim().equalsIgnoreCase(errorResponseMessage)){
						//Strip off the junk that came with it
						String messageResponse = responseBodyAsString;
						String errorCodeString = Integer.toString(filePostStatus)+":"; //$NON-NLS-1$
						int indexOfErrorCode = messageResponse.indexOf(errorCodeString);
						if(indexOfErrorCode > -1)
							messageResponse = messageResponse.substring(indexOfErrorCode+errorCodeString.length()).trim();
						
						StringTokenizer tokenizer = new StringTokenizer(messageResponse, "\n\r"); //$NON-NLS-1$
						errorResponseMessage = (tokenizer.hasMoreTokens() ? tokenizer.nextToken()+"\n" : "")+errorResponseMessage;
					}
				}else{
					// The header's text after its first colon is used, for example "CODE:Name
					// missing" becomes "Name missing". A colon at the start or at the very end
					// leaves the whole value.
					String message = responseErrorHeader.getValue();
					int firstSemicolonInex = message.indexOf(':');
					if(firstSemicolonInex>0){
						try{
							if(message.length()-1>firstSemicolonInex)
								message = message.substring(firstSemicolonInex + 1);
						}catch(Exception e){}
					}
					errorResponseMessage = message;
				}
				throw new RAMServiceException(filePostStatus, errorResponseMessage);
			}else{		
				// we successfully uploaded, get the last date
						
				// now we have a valid post status lets look for the newly committed asset's revision count
				
				Header[] lastModifiedHeaders = resp.getHeaders("Last-Modified");
				// When several Last-Modified headers arrive, the last one that parses wins.
				// Unparsable dates are skipped, and with none lastModified stays -1.
				if(lastModifiedHeaders != null){
					for (int h = 0; h < lastModifiedHeaders.length; h++) {
						Date date = DateUtils.parseDate(lastModifiedHeaders[h].getValue());
						if(date!=null)
							lastModified = date.getTime();
					}
				} 
				String serverResponse = responseBodyAsString;
				
				// The revision header, when present, takes precedence over the response body as
				// the source of the revision count.
				Header revisionHeader = resp.getFirstHeader("com.ibm.ram.asset.revision");
				if(revisionHeader!=null){
					serverResponse = revisionHeader.getValue();
				}
				
				boolean pendingAsset = false;
				Header pendingAssetHeader = resp.getFirstHeader("com.ibm.ram.asset.pending");
				if(pendingAssetHeader!=null){
					pendingAsset = Boolean.valueOf(pendingAssetHeader.getValue());
				}
				
				response = new UploadResponse();
				response.newRevisionCount = getServerRevisonCountFromSuccess(serverResponse);
				response.pendingAsset = pendingAsset;
				response.lastModified = lastModified;
			}
		} catch (IOException e) {
			String message = e.getMessage();
			if(message==null){
				message = "Error in transport medium trying to communicate with server";
			}
			throw new RAMServiceException(10002,message,e);
		}
		return(response);
	}
	
	/**
	 * Returns the results
	 * @param serverResponse
	 * @return the revision count. If can't be found it is -1.
	 */
	private static int getServerRevisonCountFromSuccess(
			String serverResponse) {
		int revision = -1;
		//The output would be simply the current count. We need to return this. If ever it is not there or not an int then we should have thrown an error.
		String message = serverResponse;
		if (message!=null && message.length()>0) {
			try {
				int latestServerRevision = Integer.parseInt(message.trim());
				if (latestServerRevision>-1) {
					revision = latestServerRevision;
				}
			}
			catch (NumberFormatException e) {
				// Since we know the server sent it to us error, then we can gracefully recover.
				// If the server did this, lets see what else is wrong. 
			}
		}
		return revision;		
	}

	
	public String getWebServerPath() {
		
		// An initialize() failure is logged, not thrown, and null is returned.
		if (connectionHolder == null) {
			try {
				initialize();
			} catch (RAMServiceException e) {
				logger.log(Level.WARN, e.getMessage(), e);
			}
		}
		if (connectionHolder != null)
			return connectionHolder.getRepositoryInformation().getWebServerPath();
		
		return null;

	}
	
	/**
	 * A client whose entry was never set has counts of -1 and is reported as disconnected. The
	 * counts are read under the map lock, so they are consistent with a disconnect running at the
	 * same time.
	 */
	public boolean areClientsDisconnected(){
		int httpCount = -1;
		int wsCount = -1;
		Map<ConnectionInfo,Connections> connmap = getConnections();
		boolean disconnected;
		synchronized (connmap) {
			if (connectionHolder!=null){
				httpCount = connectionHolder.getHttpClientCreateListSize();
				wsCount = connectionHolder.getWebServicesClientCreateListSize();
			}
			disconnected = httpCount < 1 && wsCount < 1;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("areClientsDisconnected():" + disconnected + "[HTTP:" + httpCount + ", WS:" + wsCount + "] <<" + this.toString() + ">>");
		}
		return disconnected;
	}
	
	/**
	 * POSTs a body that the callback writes straight to the connection, with its length and MIME
	 * type. Marking the entity repeatable lets HttpClient send it again, for example during an
	 * authentication exchange, calling writeDataToServer once more. A 200 returns the open stream,
	 * which the caller must close; any other status releases the connection and returns null.
	 */
	public InputStream getInputStream(URL url, WriteServerDataCallback callback) throws IOException, RAMServiceException {
		InputStream is=null;
		HttpClient client=getHTTPClient();
		HttpPost postMethod = new HttpPost(url.toExternalForm());
		try{
			postMethod.setEntity(new BasicHttpEntity() {
	
				public long getContentLength() {
					return callback.getContentLength();
				}
	
				public Header getContentType() {
					return new BasicHeader("Content-Type", callback.getContentMimeType());
				}
	
				public boolean isRepeatable() {
					return true;
				}
	
				public void writeRequest(final OutputStream out) throws IOException {
					callback.writeDataToServer(out);
					out.flush();
				}
			});
	
			HttpResponse resp = client.execute(postMethod, getHttpContext());
			
			if(200 == resp.getStatusLine().getStatusCode()){   
				is = resp.getEntity().getContent(); 
	        }else{
	        	postMethod.releaseConnection();
	        	is = null;
			}
		}catch(IOException e){
			// Only the logged-out failure is turned into code 10008; other I/O errors reach the
			// caller unchanged.
			if ("The repository connection is currently logged out".equals(e.getMessage())){
				throw new RAMServiceException(10008,e.getMessage(),e);
			}
			throw e;
		}
		return is;
	}

	/**
	 * Get the timeout in milliseconds for the asset download and upload
	 * @return
	 */
	public int getUploadDownloadTimeout() {
		return uploadDownloadTimeout;
	}

	/**
	 * Set the timeout in milliseconds for the asset download and upload.
	 * @param uploadDownloadTimeout should be positive.
	 */
	public void setUploadDownloadTimeout(int uploadDownloadTimeout) {
		// Zero or negative values throw IllegalArgumentException and leave the stored timeout
		// unchanged.
		if(uploadDownloadTimeout > 0){
			this.uploadDownloadTimeout = uploadDownloadTimeout;
			
			RequestConfig requestConfig = getHttpContext().getRequestConfig();
			getHttpContext().setRequestConfig(RequestConfig.copy(requestConfig).setSocketTimeout(uploadDownloadTimeout).build());
		}else{
			throw new IllegalArgumentException("Parameter uploadDownloadTimeout need to be positive. A invalid number does not take effect.");
		}
	}
	
	public String[] copySchemasToLocalOS(String[] schemauris, File localStorageFolder) throws IOException, RAMRuntimeException{
		// A "schemas" folder is created inside the given folder if it is missing, and the schema
		// files are saved there under a name derived from the web server path.
		File schemasFolder=new File(localStorageFolder,"schemas");
		if (!schemasFolder.exists()){
			schemasFolder.mkdir();
		}
		String serverPath=getWebServerPath();
		String repoName=StringUtils.cleanFromUnsuitableFilechars(serverPath);
		return RAMClientUtilities.saveServerCategorySchemaFiles(repoName, schemauris, this, schemasFolder, new NullProgressMonitor());
	}
	
	/**
	 * Copies every classification schema to disk and maps each server URI to the local file at the
	 * same index. This needs saveServerCategorySchemaFiles to return one path per URI, in the same
	 * order. Every failure is rethrown as RAMRuntimeException, including an existing
	 * RAMRuntimeException, which is wrapped again.
	 */
	public ResourceSet createCachedResourceSet(Map serverToLocalEMFURIResourceMap, File localStroageFolder){
		try{
			String serverPath=getWebServerPath();
			String[] schemauris=getRAM1Webservice().getAllClassificationSchemaURI();
			String[] localURIs=copySchemasToLocalOS(schemauris, localStroageFolder);
			for (int i = 0; i < schemauris.length; i++) {
				serverToLocalEMFURIResourceMap.put(URI.createURI(schemauris[i]), URI.createFileURI(localURIs[i]));
			}
			ResourceSet set = RAMClientUtilities.createResourceSet(serverPath, this, serverToLocalEMFURIResourceMap, true);
			return set;
		}catch(RemoteException e){
			throw new RAMRuntimeException(e.getLocalizedMessage(),e);
		}catch(RAMServiceException e){
			throw new RAMRuntimeException(e.getLocalizedMessage(),e);
		}catch(RAMException e){
			throw new RAMRuntimeException(e.getLocalizedMessage(),e);
		}catch(RAMRuntimeException e){
			throw new RAMRuntimeException(e.getLocalizedMessage(),e);
		}catch(IOException e){
			throw new RAMRuntimeException(e.getLocalizedMessage(),e);
		}
	}

	public Response downloadArtifact(String path, String assetID, String assetVersion,
			boolean pending) throws IOException, RAMServiceException {
		URL artifactURL = getArtifactDownloadURL(path, assetID, assetVersion, pending);
		// Follows redirects with no socket limit. The status is not checked, so the caller must
		// inspect the code and close the stream.
		return getURL(artifactURL, true, 0);
	}
	
	public InputStream getInputStream(String fOriginalGUID,
			String fOriginalVersion, boolean pendingAsset) throws IOException, RAMServiceException {
		URL assetURL = getAssetDownloadURL(fOriginalGUID, fOriginalVersion, pendingAsset);
		// Returns null when the asset request does not answer 200.
		return getInputStream(assetURL);
	}
	
	public String getStatusText(int code) {
		// Gives only the decimal code, for example 404 becomes "404", not a reason phrase.
		return String.valueOf(code);
	}

	/**
	 * Acts only when the resource set uses a ClientCachedRAMUriConverter, clearing that
	 * converter's record of failed URLs; other converters and null sets are left alone.
	 */
	public void cleanResourceSet(ResourceSet rs){
		if(rs!=null && rs.getURIConverter()!=null 
				&& rs.getURIConverter() instanceof ClientCachedRAMUriConverter){
			ClientCachedRAMUriConverter converter = 
				(ClientCachedRAMUriConverter) rs.getURIConverter();
			converter.clearUrlErrorMap();
		}
	}
}
