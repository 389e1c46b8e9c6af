/*
 * Connects a client to an asset repository server over HTTP and through an Axis web-service stub,
 * and runs downloads, uploads, form login and license release over those connections. A static map
 * keyed by ConnectionInfo (location, user name, password, on-behalf-of user) shares one
 * Connections holder per key across client instances. initialize() fills that holder under the
 * map's lock: it creates a pooled HttpClient, reads the server's repository description, checks
 * the web and web-services paths, builds the web-service client and checks the services version.
 * Most other methods call initialize() or getHTTPClient() first and then send requests through the
 * shared client, each with a fresh context built from this instance's hc_context. disconnect()
 * takes this instance out of the holder's client lists, and it releases server licenses only when
 * the last listed client leaves or when forced.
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
import java.net.HttpURLConnection;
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
import org.apache.http.client.methods.CloseableHttpResponse;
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

@SuppressWarnings("deprecation")
public class RAMClient extends AbstractRAMClient {

	/**
	 * Process-wide map from connection key to shared holder. getConnections() creates it lazily.
	 * Every lookup, insert and removal on the map happens inside synchronized(map), and
	 * initialize() holds that lock for its whole run.
	 */
	private static AtomicReference<Map<ConnectionInfo, Connections>> connections = new AtomicReference<Map<ConnectionInfo, Connections>>();

	private static Logger logger = Logger.getLogger(RAMClient.class.getName());

	/**
	 * Used as both the per-route and the total limit when the shared connection pool is first
	 * built in createHTTPClient(). A change made after that first build does not reach the
	 * existing pool.
	 */
	public static int HTTPCLIENT_MAX_CONNECTIONS = 100;

	/**
	 * Null until initialize() finishes, or until disconnect() looks the holder up by key. Once it
	 * is set, the lazy getters skip initialize() and use it directly.
	 */
	private Connections connectionHolder = null;

	/**
	 * When true, initialize() returns at once without consulting the map. This instance therefore
	 * keeps its holder even after removeCachedConnection() drops the key.
	 */
	private boolean initialized = false;

	/**
	 * Stored without a trailing slash. It forms part of the connection key and supplies the host
	 * and port that the credentials are scoped to.
	 */
	URL ramLocation = null;

	protected String userName = null;

	protected String password = null;

	private String onBehalfOfUserID = null;

	protected RAMCredentials creds = null;

	/**
	 * Socket timeout in milliseconds for the Axis stub. It is pushed into stubs when they are
	 * created and into an existing stub by setWebServicesTimeout().
	 */
	private int webServicesTimeout = 60000;

	/**
	 * Inserted into web-services URLs for authenticated (non-anonymous) clients, as in
	 * createRAMv72Client() and the download, upload and release URL builders.
	 */
	public static final String RAMSECURE_PATH = "/RAMSecure";

	private static final String REST_REPOSITORY = "/internal/repository";

	/**
	 * Appended to the web-services path, after RAMSECURE_PATH when authenticated, to form the SOAP
	 * endpoint.
	 */
	private static String RAM_WS_SERVLET = "/services/RAM1";

	/**
	 * Delegating with nulls makes userName and password "" and already sets isAnonymous to true.
	 * The explicit assignment only restates that value.
	 */
	protected RAMClient(URL ramLocation) {
		this(ramLocation, null, null, null);
		isAnonymous = true;
	}

	/**
	 * Blank user names and passwords are stored as "", so every blank variant produces the same
	 * ConnectionInfo key. The client counts as anonymous only when both are blank.
	 */
	public RAMClient(URL ramLocation, String userName, String password,
			String onBehalfOfUserID) {
		ramLocation = removeTrailingSlash(ramLocation);
		this.ramLocation = ramLocation;
		this.onBehalfOfUserID = onBehalfOfUserID;
		this.userName = StringUtils.isBlank(userName) ? "" : userName;
		this.password = StringUtils.isBlank(password) ? "" : password;
		this.isAnonymous = StringUtils.isBlank(userName)
				&& StringUtils.isBlank(password);
	}

	/**
	 * For NT credentials the stored user name becomes "user\domain", so its key differs from a
	 * plain credential with the same user ID. With null credentials the client is anonymous and
	 * both fields are "".
	 */
	public RAMClient(URL ramLocation, RAMCredentials creds,
			String onBehalfOfUserID) {
		ramLocation = removeTrailingSlash(ramLocation);
		this.ramLocation = ramLocation;
		this.onBehalfOfUserID = onBehalfOfUserID;
		this.password = "";
		isAnonymous = creds == null;
		if (!isAnonymous) {
			this.creds = creds;
			this.userName = this.creds.getuserID();
			if (creds instanceof RAMNTCredentials) {
				this.userName = new StringBuilder(String.valueOf(userName)).append("\\").append(
						((RAMNTCredentials) creds).getDomain()).toString();
			}
			this.password = this.creds.getPassword();
		} else {
			this.userName = "";
			this.password = "";
		}
	}

	/**
	 * Reads the repository description from the server's internal
	 * repository resource.
	 */
	private static Repository getRepositoryInformation(HttpClient usingClient,
			HttpClientContext hc_context, String serverLocation,
			String loginId, String password, boolean anonymous)
			throws RAMServiceException {
		Repository repository = null;
		// Sends a GET to serverLocation + "/internal/repository" with the caller's context. On 200
		// the whole body is read as a string and unmarshalled by JAXB. A root element that is not
		// a Repository gives code 10006.
		HttpGet urlGet = createGet(new StringBuilder(String.valueOf(serverLocation)).append(
				REST_REPOSITORY).toString());
		try {
			HttpResponse resp = usingClient.execute(urlGet, hc_context);
			if (resp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String response = StringUtils.getStreamAsString(resp.getEntity()
						.getContent());
				Unmarshaller m = JAXButil.getXMLunMarshaller();
				JAXBElement f = (JAXBElement) m.unmarshal(
						new StringReader(response));
				Object value = f.getValue();
				if (value instanceof Repository) {
					repository = (Repository) value;
				} else {
					throw new RAMServiceException(
							10006,
							"Unable to identify server due to incorrect response");
				}
			} else {
				// The HTTP status becomes the exception's status code. initialize() relies on this
				// to detect a 401 and fall back to asking the web service for the server path.
				throw new RAMServiceException(resp.getStatusLine()
						.getStatusCode(), getResponseText(resp.getEntity()
						.getContent(), resp.getStatusLine().getReasonPhrase()));
			}
		} catch (ConnectException e) {
			throw new RAMServiceException(
					10001, e.getMessage(), e);
		} catch (IOException e) {
			String message = e.getMessage();
			if (message == null) {
				message = "Error in transport medium trying to communicate with server";
			}
			// This text is the message of the IOException that the request interceptor in
			// createHTTPClient() throws for a logged-out connection. It is reported as 10008
			// instead of a generic transport error.
			if (message
					.equals("The repository connection is currently logged out")) {
				throw new RAMServiceException(
						10008, message);
			}
			throw new RAMServiceException(10002,
					message, e);
		} catch (JAXBException e) {
			throw new RAMServiceException(
					10006,
					"Unable to understand server response", e);
		} finally {
			// The connection goes back to the pool whether the body was read, the parse failed or
			// an exception was thrown.
			urlGet.releaseConnection();
		}
		return repository;
	}

	/**
	 * Validate the given URL. For a valid URL should return a status code of
	 * 200 OK response.
	 * 
	 * @throws RAMServiceException
	 */
	private static void validateURL(HttpClient usingClient,
			HttpClientContext hc_context, String url, String loginId,
			String password, boolean anonymous) throws RAMServiceException {
		// Only the status matters: anything but 200 throws, with the body (HTML stripped) or the
		// reason phrase as the message. Transport errors map to 10001, 10008 or 10002 as in
		// getRepositoryInformation().
		HttpGet urlGet = createGet(url);
		try {
			HttpResponse resp = usingClient.execute(urlGet, hc_context);
			if (resp.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
				throw new RAMServiceException(resp.getStatusLine()
						.getStatusCode(), getResponseText(resp.getEntity()
						.getContent(), resp.getStatusLine().getReasonPhrase()));
			}
		} catch (ConnectException e) {
			throw new RAMServiceException(
					10001, e.getMessage(), e);
		} catch (IOException e) {
			String message = e.getMessage();
			if (message == null) {
				message = "Error in transport medium trying to communicate with server";
			}
			if (message
					.equals("The repository connection is currently logged out")) {
				throw new RAMServiceException(
						10008, message);
			}
			throw new RAMServiceException(10002,
					message, e);
		} finally {
			urlGet.releaseConnection();
		}
	}

	/*
	 * http://REPOSITORY_URL/X --> http://REPOSITORY_URL/RAMSecure/X
	 */

	public static String getAuthenticatedURL(String url, String[] serverPaths) {
		if (url == null || serverPaths == null) {
			return url;
		}
		for (String serverPath : serverPaths) {
			if (serverPath != null) {
				serverPath = StringUtils.stripSlashSuffix(serverPath);
				serverPath = new StringBuilder(serverPath).append("/")
						.toString();
				if (url.startsWith(serverPath)) {
					int index = serverPath.length();
					if (index < url.length()) {
						url = new StringBuilder(url.substring(0,
								serverPath.length() - 1)).append(RAMSECURE_PATH)
								.append(url.substring(serverPath.length() - 1))
								.toString();
						break;

					}
				}
			}
		}
		return url;
	}

	@Override
	public void initialize() throws RAMServiceException {
		// This fast path reads the flag without the map lock. Once initialized, the instance never
		// revisits the shared map here.
		if (initialized) {
			return;
		}
		Map<ConnectionInfo, Connections> connmap = getConnections();
		// The rest runs under the shared map's monitor, so concurrent initialize() calls for one
		// key build a single holder, HttpClient and stub.
		synchronized (connmap) {
			boolean httpClientInitialized = false;
			boolean wsClientInitialized = false;
			ConnectionInfo connectionInfo = new ConnectionInfo(ramLocation,
					userName, password, onBehalfOfUserID);
			// The key uses the same four values as disconnect() and isConnectionLoggedOut(), so
			// all three find the same holder.
			Connections connectionHolder = connmap.get(connectionInfo);
			boolean needsCompatibilityCheck = false;
			if (connectionHolder == null) {
				// DISCOVER & SET connection
				needsCompatibilityCheck = true;
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder(
							"initialize(): No connection defined - created <<")
							.append(toString()).append(">>").toString());
				}
				connectionHolder = new Connections();
				connmap.put(connectionInfo, connectionHolder);
			}

			// A holder can exist without an HttpClient, for example one created by
			// setConnectionLogoutStatus(), which inserts an empty Connections.
			if (connectionHolder.getHttpClient() == null) {
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder(
							"initialize(): No HTTP-client defined - creating... <<")
							.append(toString()).append(">>").toString());
				}

				HttpClient newHttpClient = createHTTPClient();
				connectionHolder.setHttpClient(newHttpClient);
			}

			if (connectionHolder.getWebService() == null) {
				// SSL settings for the web-service transport are refreshed before any stub is
				// created for this holder.
				RAMClientUtilities.updateWebServicesSSLProperties();
			}

			// Keeps a stub made during the 401 fallback so the web-service step below reuses it
			// instead of building a second one.
			RAM1 tmpCreatedWS = null;
			// Missing repository information means this holder was never primed, so the full
			// discovery and validation below runs and a compatibility check is due.
			if (connectionHolder.getRepositoryInformation() == null) {
				needsCompatibilityCheck = true;
				HttpClient httpClient = connectionHolder.getHttpClient();
				if (logger.isDebugEnabled()) {
					logger
							.debug(new StringBuilder(
									"initialize(): First HTTP-client being created.. going to prime their sessions <<")
									.append(toString()).append(">>")
									.toString());
				}
				Repository webRI = null;

				try {
					// If the user provided wrong URL/wrong authorization
					webRI = getRepositoryInformation(
							httpClient, getHttpContext(),
							ramLocation.toString(), userName, password,
							isAnonymous);
				} catch (RAMServiceException e) {
					// Only a 401 seen by an anonymous client is recovered. Every other failure,
					// and any 401 for an authenticated client, is rethrown unchanged.
					if (HttpURLConnection.HTTP_UNAUTHORIZED != e
							.getStatusCode() || !isAnonymous) {
						throw e;
					}
					// Hit a 401 on repository as anonymous ==> Try to get the web path
					if (logger.isDebugEnabled()) {
						logger
								.debug(new StringBuilder(
										"initialize(): Hit a 401 asking for /internal/repository... finding webPath <<")
										.append(toString()).append(">>")
										.toString());
					}

					// Try to get the webPath
					String serverPath = null;
					try {
						// tmpCreatedWS will be set to avoid this be initialized
						// again below
						tmpCreatedWS = connectionHolder.getWebService();
						if (tmpCreatedWS == null) {
							tmpCreatedWS = createRAMv72Client(ramLocation
									.toString(), false, httpClient);
						}
						serverPath = tmpCreatedWS.getServerPath();
						serverPath = StringUtils.stripSlashSuffix(serverPath);

						if (logger.isDebugEnabled()) {
							logger.debug(new StringBuilder(
									"initialize(): Found webPath to be: ")
									.append(serverPath).append(" <<").append(
											toString()).append(">>").toString());
						}
					} catch (MalformedURLException e1) {
						logger.warn(
								"Unable to create WebService client", e1); //$NON-NLS-1$
					} catch (ServiceException e1) {
						logger.warn(
								"Unable to create WebService client", e1); //$NON-NLS-1$
					} catch (RemoteException e1) {
						logger.warn(
								"Unable to determine Web WAR path", e1); //$NON-NLS-1$
					} catch (RAMException e1) {
						logger.warn(
								"Unable to determine Web WAR path", e1); //$NON-NLS-1$
					}
					if (serverPath == null) {
						throw new RAMServiceException(
								10005,
								Messages
										.getString("ERROR_RAMRepositoryClient_Invalid_URL")); //$NON-NLS-1$
					}
					// Try to prime the session this time again
					webRI = getRepositoryInformation(
							httpClient, getHttpContext(),
							serverPath, userName, password, isAnonymous);

				}

				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("initialize(): Primed "
							+ "session at: ").append(ramLocation).append(" <<")
							.append(toString()).append(">>").toString());
				}

				if (webRI == null) {
					throw new RAMServiceException(
							10005,
							"Unable to identify server due to invalid response");
				}
				String userInputServerPath = StringUtils
						.stripSlashSuffix(ramLocation.toString());
				String webWARPath = StringUtils.stripSlashSuffix(webRI
						.getWebServerPath());
				String webWSWARPath = StringUtils.stripSlashSuffix(webRI
						.getWebServicesPath());
				// The URL the user gave, without its trailing slash, must equal either the
				// server-reported web path or web-services path. Otherwise the client is pointed
				// at something other than the server's configured URLs.
				if (!StringUtils.equals(userInputServerPath, webWARPath)
						&& !StringUtils
								.equals(userInputServerPath, webWSWARPath)) {

					if ("true".equalsIgnoreCase(RAMClientProperties.getProperty(RAMClientProperties.REQUEST_BASE_PATH_KEY_API))) {
						String userBaseUrl = userInputServerPath.substring(0, userInputServerPath.lastIndexOf(ramLocation.getPath()));
						webWARPath = userBaseUrl + webWARPath.substring(webWARPath.lastIndexOf("/"));
						webWSWARPath = userBaseUrl + webWSWARPath.substring(webWSWARPath.lastIndexOf("/"));
						
						if (logger.isDebugEnabled()) {
							logger
									.debug("Client base request url debugging is ON in API, base url for RAM war & webservice will be replaced by the base url passed in by user");
							logger.debug("War URL changed FROM: " + webRI.getWebServerPath() + "TO: " + webWARPath);
							logger.debug("Webservices URL changed FROM: " + webRI.getWebServicesPath() + "TO: " + webWSWARPath);
						}
						webRI.setWebServerPath(webWARPath);
						webRI.setWebServicesPath(webWSWARPath);

					} else {
						// Without that property, a mismatch fails with 10009, and the message
						// lists both server-configured paths so the user can pick one.
						throw new RAMServiceException(
								10009,
								new StringBuilder(String.valueOf(webWARPath)).append("\r\n")
										.append(webWSWARPath).append("\r\n")
										.append(
												Messages
														.getString("ERROR_RAMClient_Use_Server_Configuration_URLs"))
										.toString());
					}
				}
				// Each reported path, with a slash appended, must answer 200. Any failure throws
				// before setRepositoryInformation() below, so the holder stays unprimed and a
				// later initialize() repeats the whole discovery.
				validateURL(httpClient, getHttpContext(),
						new StringBuilder(String.valueOf(StringUtils.stripSlashSuffix(webRI
								.getWebServerPath()))).append("/").toString(),
						userName, password, isAnonymous);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder(
							"initialize(): 1-Primed web-war session at: ")
							.append(webRI.getWebServerPath()).append(" <<")
							.append(toString()).append(">>").toString());
				}

				validateURL(httpClient, getHttpContext(),
						new StringBuilder(String.valueOf(StringUtils.stripSlashSuffix(webRI
								.getWebServerPath()))).append("/").toString(),
						userName, password, isAnonymous);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder(
							"initialize(): 2-Primed web-war session at: ")
							.append(webRI.getWebServerPath()).append(" <<")
							.append(toString()).append(">>").toString());
				}

				// The web-services path is checked the same way after the web path.
				validateURL(httpClient, getHttpContext(),
						new StringBuilder(String.valueOf(StringUtils.stripSlashSuffix(webRI
								.getWebServicesPath()))).append("/").toString(),
						userName, password, isAnonymous);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder(
							"initialize(): 3-Primed ws-war session at: ")
							.append(webRI.getWebServicesPath()).append(" <<")
							.append(toString()).append(">>").toString());
				}

				validateURL(httpClient, getHttpContext(),
						new StringBuilder(String.valueOf(StringUtils.stripSlashSuffix(webRI
								.getWebServicesPath()))).append("/").toString(),
						userName, password, isAnonymous);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder(
							"initialize(): 4-Primed ws-war session at: ")
							.append(webRI.getWebServicesPath()).append(" <<")
							.append(toString()).append(">>").toString());
				}

				// Stored only after every check has passed. Later initialize() calls for this key
				// take the reuse branch below.
				connectionHolder.setRepositoryInformation(webRI);

				// When the user connected through one of the two paths, the other path is
				// registered under the same credentials and pointed at this holder, so a client
				// created with the sibling URL reuses it. Malformed URLs are ignored, and an
				// existing entry for the sibling key is not replaced.
				URL brotherURL = null;
				try {
					if (webWSWARPath != null
							&& ramLocation.toString().equals(webWARPath)) {
						brotherURL = new URL(webWSWARPath);
					} else if (webWARPath != null
							&& ramLocation.toString().equals(webWSWARPath)) {
						brotherURL = new URL(webWARPath);
					}
				} catch (Exception e) {
					// ignore
				}
				if (brotherURL != null) {
					ConnectionInfo brotherConnectionInfo = new ConnectionInfo(
							brotherURL, userName, password, onBehalfOfUserID);
					Connections aCconnectionHolder = connmap.get(brotherConnectionInfo);
					if (aCconnectionHolder == null) {
						connmap.put(brotherConnectionInfo, connectionHolder);
					}
				}
				if (logger.isDebugEnabled()) {
					logger
							.debug(new StringBuilder(
									"initialize(): Finished creating a new HTTP-client <<")
									.append(toString()).append(">>")
									.toString());
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger
							.debug(new StringBuilder(
									"initialize(): Reusing existing HTTP-client <<")
									.append(toString()).append(">>")
									.toString());
				}
			}
			httpClientInitialized = true;
			// The HTTP create list serves as the reference count for disconnectHTTP(). This
			// instance is added at most once, however often initialize() runs before success.
			if (!connectionHolder.isClientInHttpClientCreateList(this)){
				if (logger.isDebugEnabled()){
					logger.debug("initialize(): A HTTP client being provided, but is not in the list. Adding this client to create list.");
				}
				connectionHolder.addHttpClientCreate(this);
			}

			boolean newWSClient = false;
			RAM1 webService = connectionHolder.getWebService();

			// The stub from the 401 fallback is reused if there is one. Otherwise a new stub is
			// built from the holder's web-services path and logged-out flag.
			if (webService == null) {
				// GET THE CLIENT FOR FIRST TIME
				if (logger.isDebugEnabled()) {
					logger
							.debug(new StringBuilder(
									"initialize(): No WS-instance defined - creating one... <<")
									.append(toString()).append(">>")
									.toString());
				}
				try {
					if (tmpCreatedWS != null) {
						webService = tmpCreatedWS;
					} else {
						webService = createRAMv72Client(connectionHolder);
					}
					if (logger.isDebugEnabled()) {
						logger
								.debug(new StringBuilder(
										"initialize(): No WS-instance defined - created <<")
										.append(toString()).append(">>")
										.toString());
					}
					newWSClient = true;
					connectionHolder.setWebService(webService);
				} catch (MalformedURLException e) {
					throw new RAMServiceException(
							10005,
							Messages
									.getString("ERROR_RAMRepositoryClient_Invalid_URL"),//$NON-NLS-1$
							e);
				} catch (ServiceException e) {
					throw new RAMServiceException(
							10002,
							Messages
									.getString("ERROR_RAMRepositoryClient_Invalid_URL"),//$NON-NLS-1$
							e);
				}
			}

			/*
			 * prime the first webServicesPath
			 */
			if (newWSClient
					|| (connectionHolder.getRepositoryInformation() != null
							&& (connectionHolder.getRepositoryInformation()
									.getServicesVersion() == null || connectionHolder
									.getRepositoryInformation().getIdentifier() == null))) {
				if (logger.isDebugEnabled()) {
					logger
							.debug(new StringBuilder(
									"initialize(): Priming the WS-instance sessions... <<")
									.append(toString()).append(">>")
									.toString());
				}
				try {
					String servicesVersion = webService.getVersion();
					String identifier = webService.getUniqueID();
					if (connectionHolder.getRepositoryInformation()
							.getServicesVersion() == null) {
						connectionHolder.getRepositoryInformation()
								.setServicesVersion(servicesVersion);
					}
					if (connectionHolder.getRepositoryInformation()
							.getIdentifier() == null) {
						connectionHolder.getRepositoryInformation()
								.setIdentifier(identifier);
					}
				} catch (NumberFormatException ieee) {
					logger.log(ERROR_LOG_LEVEL,
							"Not able to parse server version", ieee); //$NON-NLS-1$
					throw new RAMServiceException(
							10004,
							Messages
									.getString("RAM1AccessHTTPClient_Compatibility_UnableToDetermine"), //$NON-NLS-1$
							ieee);
				} catch (RAMException e) {
					// A RAMException is mapped by its license flag: when a license is available
					// the server's own message is passed on as 10003, otherwise a no-license
					// message is given as 10004.
					if (e.isLicenseAvailable()) {
						throw new RAMServiceException(
								10003, e
										.getMessage(), e);
					} else {
						throw new RAMServiceException(
								10004,
								Messages
										.getString("RAM1AccessHTTPClient_Validate_NoLicense"), e); //$NON-NLS-1$
					}
				} catch (RemoteException ieee) {
					logger.log(ERROR_LOG_LEVEL,
							"Not able to create connection to Asset Management Server", ieee); //$NON-NLS-1$
					throw new RAMServiceException(
							10002,
							MessageFormat
									.format(
											Messages
													.getString("RAM1AccessHTTPClient_Error_NoServices"), ieee //$NON-NLS-1$
													.getMessage()), ieee);
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger
							.debug(new StringBuilder(
									"initialize(): Reusing existing WS-instance <<")
									.append(toString()).append(">>")
									.toString());
				}
			}
			wsClientInitialized = true;

			// The web-services create list plays the same reference-count role for
			// disconnectWebServices().
			if (!connectionHolder.isClientInWebServicesClientCreateList(this)){
				if (logger.isDebugEnabled()){
					logger.debug("initialize(): A WS-Client client being provided, but is not in the list. Adding this client to create list.");
				}
				connectionHolder.addWebServicesClientCreate(this);
			}

			// Runs only for a new holder or freshly fetched repository information. A client
			// reusing a primed holder skips the version check.
			if (needsCompatibilityCheck) {
				assertCompatibility(connectionHolder.getRepositoryInformation()
						.getServicesVersion());
			}
			// SET the connectionHolder for this client
			this.connectionHolder = connectionHolder;
			this.initialized = httpClientInitialized && wsClientInitialized;
		}
	}

	private void assertCompatibility(String serverVersionString)
			throws RAMServiceException {
		// Client versions are tried from newest to oldest. The first one the server accepts ends
		// the check with no error. Only when all six reject it is a warning logged and 10000
		// thrown with the message from the last, oldest check. A null server version also gives
		// 10000.
		if (serverVersionString != null) {
			// FIRST CHECK 7.5.2.4
			String client7524Compatible = isClientCompatible(
					RICH_CLIENT_VERSION_7524, serverVersionString);
			if (client7524Compatible != null) {
				String client7521Compatible = isClientCompatible(
						RICH_CLIENT_VERSION_7521, serverVersionString);
				if (client7521Compatible != null) {
					String client752Compatible = isClientCompatible(
							RICH_CLIENT_VERSION_752, serverVersionString);
					if (client752Compatible != null) {
						String client751Compatible = isClientCompatible(
								RICH_CLIENT_VERSION_7511, serverVersionString);
						if (client751Compatible != null) {
							String client75Compatible = isClientCompatible(
									RICH_CLIENT_VERSION_7502,
									serverVersionString);
							if (client75Compatible != null) {
								// THEN CHECK 7.2.0.2
								String client72Compatible = isClientCompatible(
										RICH_CLIENT_VERSION_7202,
										serverVersionString);
								if (client72Compatible != null) {
									String serverString = getServerDisplayVersion(serverVersionString);
									String clientString = getServerDisplayVersion(RICH_CLIENT_VERSION_CURRENT);
									logger
											.log(
													Level.WARN,
													MessageFormat
															.format(
																	Messages
																			.getString("VERSION_ERROR_MESSAGE"), //$NON-NLS-1$
																	serverString,
																	clientString));
									throw new RAMServiceException(
											10000,
											client72Compatible);
								}
							}
						}
					}
				}
			}
		} else {
			throw new RAMServiceException(
					10000,
					"Unable to determine server compatibility as it provides no version");
		}
	}

	private URL removeTrailingSlash(URL ramLocation) {
		try {
			if ((ramLocation != null) && (ramLocation.getPath() != null)
					&& (ramLocation.getPath().endsWith("/"))) {
				String newURL = ramLocation.toString();
				newURL = newURL.substring(0, newURL.length() - 1);
				ramLocation = new URL(newURL);
			}
		} catch (MalformedURLException e) {
			logger.warn("Unable to remove trainling slash", e); //$NON-NLS-1$
		}
		return ramLocation;
	}

	@Override
	public boolean disconnect(boolean force, Runnable disconnectCallback) {
		Map<ConnectionInfo, Connections> connmap = getConnections();
		synchronized (connmap) {
			// An instance that never initialized still finds its holder by key, so it can release
			// a shared connection.
			if (connectionHolder == null) {
				ConnectionInfo connectionInfo = new ConnectionInfo(ramLocation,
						userName, password, onBehalfOfUserID);
				connectionHolder = connmap.get(connectionInfo);
			}
			if (connectionHolder != null) {
				// HTTP is released before web services. The callback runs only when both lists
				// report no remaining clients, and an exception it throws is logged, not
				// propagated.
				boolean disconnectedHTTP = disconnectHTTP(connectionHolder,
						force);
				boolean disconnectedWS = disconnectWebServices(
						connectionHolder, force);

				try {
					if (disconnectCallback != null && disconnectedHTTP
							&& disconnectedWS) {
						disconnectCallback.run();
					}
				} catch (Throwable e) {
					logger.warn("Problem in disconnect callback", e);
				}

				return disconnectedHTTP && disconnectedWS;
			}
		}
		// With no holder for this key there is nothing to release, which counts as disconnected.
		return true;
	}

	@Override
	public boolean disconnect(Runnable disconnectCallback) {
		return disconnect(false, disconnectCallback);
	}

	@Override
	public boolean disconnect() {
		return disconnect(false, null);
	}

	/**
	 * The server body is preferred, with HTML stripped. The reason phrase is used when the stream
	 * is null, unreadable or blank.
	 */
	private static String getResponseText(InputStream serverResponse,
			String responseText) {
		String response = null;
		if (serverResponse != null) {
			try {
				response = StringUtils.getStreamAsString(serverResponse);
			} catch (IOException e) {
				// ignore
				if (logger.isDebugEnabled()) {
					logger.debug(e.getMessage(), e);
				}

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
	 * Sent as a request header on the license-release GET in disconnectHTTP().
	 */
	private static final Map<String, String> RELEASE_HEADER = Collections
			.singletonMap("clientLogout", "true");;

	protected boolean disconnectHTTP(Connections serverConnections,
			boolean force) {
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("disconnectHTTP(").append(force)
					.append("):").append(
							(serverConnections == null) ? "NO connection"
									: "Attemping to remove this from connections") //$NON-NLS-1$
					.append(" <<").append(toString()).append(">>").toString()); //$NON-NLS-1$
		}
		if (serverConnections != null) {
			// Without force, an instance that is not in the HTTP create list does nothing, not
			// even removal. This keeps a repeated disconnect from decrementing the count twice.
			if (!force && !serverConnections.isClientInHttpClientCreateList(this)) {
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("disconnectHTTP(")
							.append(force).append(
									"): There is no HTTP client in list ")
												.append(" <<").append(
												toString()).append(">>")
							.toString());
				}
			} else {
				// Server-side release happens only when forced or when this instance is the last
				// listed client. With several listed instances, only the count drops.
				if (force || serverConnections.getHttpClientCreateListSize() == 1) {
					URL webSvcsReleaseLicensesURL;
					try {
						// The release URL is the web-services path (plus RAMSECURE_PATH when
						// authenticated) + "/RAMAssetAccess.jsp?releaseLicenses". It is null when
						// the holder has no repository information.
						webSvcsReleaseLicensesURL = getReleaseLicensesURL(serverConnections);
					} catch (MalformedURLException e) {
						logger.debug("Unable to release WebServices WAR HTTP licenses", e);
						webSvcsReleaseLicensesURL = null;
					}

					if (webSvcsReleaseLicensesURL != null) {
						if (logger.isDebugEnabled()) {
							logger.debug(new StringBuilder(
									"disconnectHTTP(").append(force).append(
									"): Attempting to disconnect HTTP client:")
									.append(webSvcsReleaseLicensesURL).append(
											" <<").append(toString()).append(
											">>").toString());
						}
						try {
							// Sent without following redirects and with a 120000 ms socket
							// timeout, so a 302 counts as success instead of being followed. If
							// the connection is logged out, the interceptor's IOException is
							// caught below and only logged.
							Response response = getURL(
									webSvcsReleaseLicensesURL, false, 120000, RELEASE_HEADER);
							if ((response.code != HttpURLConnection.HTTP_MOVED_TEMP)
									&& (response.code != HttpURLConnection.HTTP_OK)) {
								logger
										.warn(new StringBuilder(
												"Unable to release WebServices WAR HTTP licenses: ").append(
												getResponseText(response.is,
														response.message)).toString()); //$NON-NLS-1$
							} else {
								if (logger.isDebugEnabled()) {
									logger.debug(new StringBuilder(
											"disconnectHTTP(").append(force)
											.append(
													"): Disconnected WS-WAR: [[")
											.append(webSvcsReleaseLicensesURL)
											.append("] <<").append(toString())
											.append(">>").toString());
								}
							}
							// Closing the wrapped stream from getURL() also releases the pooled
							// connection.
							response.is.close();
						} catch (RAMServiceException e) {
							if (logger.isDebugEnabled()) {
								logger
										.debug(
												new StringBuilder(
														"disconnectHTTP(")
														.append(force)
														.append(
																"): Unable to disconnect WS-WAR: [[")
														.append(
																webSvcsReleaseLicensesURL)
														.append("] <<")
														.append(toString())
														.append(">>").toString(), e);
							}
							logger
									.warn(new StringBuilder("disconnectHTTP(")
											.append(force).append(
													"): Unable to disconnect WS-WAR: [[")
											.append(
													webSvcsReleaseLicensesURL)
											.append("] <<").append(
													toString()).append(">>:")
											.append(e.getMessage()).toString());
						} catch (IOException e) {
							if (logger.isDebugEnabled()) {
								logger
										.debug(
												new StringBuilder(
														"disconnectHTTP(")
														.append(force)
														.append(
																"): Unable to disconnect WS-WAR: [[")
														.append(
																webSvcsReleaseLicensesURL)
														.append("] <<")
														.append(toString())
														.append(">>").toString(), e);
							}
							logger
									.warn(new StringBuilder("disconnectHTTP(")
											.append(force).append(
													"): Unable to disconnect WS-WAR: [[")
											.append(
													webSvcsReleaseLicensesURL)
											.append("] <<").append(
													toString()).append(">>:")
											.append(e.getMessage()).toString());
						}
					}

					// Attempt to release the webWAR's HTTP sessions
					Repository ri = serverConnections.getRepositoryInformation();
					if (ri != null) {
						String webServerPath = ri.getWebServerPath();
						if (webServerPath != null) {
							// Here we are trying to logout
							String webReleaseURL = new StringBuilder(
									webServerPath).append(
									webServerPath.endsWith("/") ? "logout.jsp?clientLogout=true" : "/logout.jsp?clientLogout=true").toString();
							URL webReleaseLicensesURL;
							try {
								webReleaseLicensesURL = new URL(webReleaseURL);
							} catch (MalformedURLException e) {
								logger.debug("Unable to release Web WAR HTTP licenses", e);
								webReleaseLicensesURL = null;
							}
							if (webReleaseLicensesURL != null) {
								if (logger.isDebugEnabled()) {
									logger.debug(new StringBuilder(
											"disconnectHTTP(").append(force)
											.append(
													"): Attempting to disconnect HTTP client:")
											.append(webReleaseLicensesURL)
											.append(" <<").append(toString())
											.append(">>").toString());
								}
								try {
									Response response = getURL(
											webReleaseLicensesURL, false, 120000);
									if ((response.code != HttpURLConnection.HTTP_MOVED_TEMP)
											&& (response.code != HttpURLConnection.HTTP_OK)) {
										logger
												.warn(new StringBuilder(
														"Unable to release Web WAR HTTP licenses: ")
														.append(
																getResponseText(
																		response.is,
																		response.message))
														.toString()); //$NON-NLS-1$
									} else {
										if (logger.isDebugEnabled()) {
											logger
													.debug(new StringBuilder(
															"disconnectHTTP(")
															.append(force)
															.append(
																	"): Disconnected Web-WAR: [[")
															.append(
																	webReleaseLicensesURL)
															.append("] <<")
															.append(toString())
															.append(">>")
															.toString());
										}
									}
									response.is.close();
								} catch (RAMServiceException e) {
									if (logger.isDebugEnabled()) {
										logger
												.debug(
														new StringBuilder(
																"disconnectHTTP(")
																.append(force)
																.append(
																		"): Unable to disconnect Web-WAR: [[")
																.append(
																		webReleaseLicensesURL)
																.append("] <<")
																.append(
																		toString())
																.append(">>").toString(),
														e);
									}
									logger
											.warn(new StringBuilder(
													"disconnectHTTP(").append(
													force).append(
													"): Unable to disconnect Web-WAR: [[")
													.append(
															webReleaseLicensesURL)
													.append("] <<").append(
															toString()).append(
															">>: ").append(
															e.getMessage())
													.toString());
								} catch (IOException e) {
									if (logger.isDebugEnabled()) {
										logger
												.debug(
														new StringBuilder(
																"disconnectHTTP(")
																.append(force)
																.append(
																		"): Unable to disconnect Web-WAR: [[")
																.append(
																		webReleaseLicensesURL)
																.append("] <<")
																.append(
																		toString())
																.append(">>").toString(),
														e);
									}
									logger
											.warn(new StringBuilder(
													"disconnectHTTP(").append(
													force).append(
													"): Unable to disconnect Web-WAR: [[")
													.append(
															webReleaseLicensesURL)
													.append("] <<").append(
															toString()).append(
															">>: ").append(
															e.getMessage())
													.toString());
								}
							}
						}
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger
								.debug(
										new StringBuilder(
												"disconnectHTTP(")
												.append(force)
												.append(
														"): Ignoring disconnect as the create-count is not back to 1")
												.append(" <<").append(
														toString()).append(">>")
												.toString());
					}
				}
				// This instance leaves the list whether or not release requests were sent. Force
				// also empties the list for every other instance sharing the holder.
				serverConnections.removeHttpClientCreate(this);
				if (force) {
					serverConnections.clearHttpClientCreates();
				}
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger
						.debug(
								new StringBuilder(
										"disconnectHTTP(")
										.append(force)
										.append(
												"): There are no client instances created ")
										.append(" <<").append(
												toString()).append(">>")
								.toString());
			}
		}
		// Returns true only when no client remains listed, or when there is no holder at all.
		return serverConnections == null ? true : serverConnections
				.getHttpClientCreateListSize() < 1;
	}

	protected boolean disconnectWebServices(Connections serverConnections,
			boolean force) {

		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("disconnectWebServices(").append(
					force).append("):").append(
					(serverConnections == null) ? "NO connection"
							: "Attemping to remove this from connections")
					.append(" <<").append(toString()).append(">>").toString()); //$NON-NLS-1$
		}
		// The same rule as disconnectHTTP(): without force, only a listed instance takes part. The
		// server call happens only when forced or when this is the last listed instance.
		if (serverConnections != null
				&& (serverConnections.isClientInWebServicesClientCreateList(this) || force)) {

			if (force || serverConnections.getWebServicesClientCreateListSize() == 1) {
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("disconnectWebServices(")
							.append(force).append(
									"): Attempting to disconnect WS client...")
									.append(" <<").append(
									toString()).append(">>").toString());
				}
				try {
					RAM1 ram1Webservice = getRAM1Webservice(serverConnections);
					if (ram1Webservice != null) {
						// Asks the server to release licenses through the holder's stub. Remote,
						// service and RAM failures are logged at debug level and do not stop the
						// removal below.
						ram1Webservice.releaseLicenses();
					}
					if (logger.isDebugEnabled()) {
						logger
								.debug(new StringBuilder(
										"disconnectWebServices(")
										.append(force).append(
												"): Disconnected Webservices")
										.append(" <<").append(toString()).append(
												">>").toString());
					}

				} catch (RemoteException e) {
					logger
							.debug("Unable to release WebServices licenses", e); //$NON-NLS-1$
				} catch (RAMServiceException e) {
					logger
							.debug("Unable to release WebServices licenses", e); //$NON-NLS-1$
				} catch (RAMException e) {
					logger
							.debug("Unable to release WebServices licenses", e); //$NON-NLS-1$
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger
							.debug(
									new StringBuilder(
											"disconnectWebServices(")
											.append(force)
											.append(
													"): Ignoring disconnect as the create-count is not back to 1")
											.append(" <<").append(
													toString()).append(">>")
									.toString());
				}
			}
			// Removal and the forced clear mirror disconnectHTTP(). The return value reports
			// whether the web-services list is now empty.
			serverConnections.removeWebServicesClientCreate(this);
			if (force) {
				serverConnections.clearWebServiceClientCreates();
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger
						.debug(
								new StringBuilder(
										"disconnectWebServices(")
										.append(force)
										.append(
												"): No WS disconnect as either WS-create-count is less than 1 or there is no WS client")
										.append(" <<").append(
												toString()).append(">>")
								.toString());
			}
		}
		return serverConnections == null ? true : serverConnections
				.getWebServicesClientCreateListSize() < 1;
	}

	@Override
	public String getWebServicesPath() {
		// Initializes lazily. A failure is logged as a warning and the method returns null instead
		// of throwing.
		if (connectionHolder == null) {
			try {
				initialize();
			} catch (RAMServiceException e) {
				logger.log(Level.WARN, e.getMessage(), e);
			}
		}
		if (connectionHolder != null) {
			return connectionHolder.getRepositoryInformation()
					.getWebServicesPath();
		}
		return null;
	}

	/**
	 * Same lazy pattern as getWebServicesPath(): returns the server's unique identifier, or null
	 * if initialize() failed.
	 */
	public String getRepositoryID() {
		if (connectionHolder == null) {
			try {
				initialize();
			} catch (RAMServiceException e) {
				logger.log(Level.WARN, e.getMessage(), e);
			}
		}
		if (connectionHolder != null) {
			return connectionHolder.getRepositoryInformation().getIdentifier();
		}
		return null;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	// WebServices interface
	@Override
	public Constants getWebServiceConstants() throws RAMException,
			RemoteException, MalformedURLException, RAMServiceException {

		// Fetched from the service on the first call and returned from the field afterwards.
		if (webServiceConstants == null) {
			webServiceConstants = getRAM1Webservice().getConstants();
		}
		return webServiceConstants;
	}

	@Override
	public RAM1 getRAM1Webservice() throws RAMServiceException {
		Map<ConnectionInfo, Connections> connmap = getConnections();
		// initialize() takes the same monitor again. Java monitors are reentrant, so this nested
		// lock does not block.
		synchronized (connmap) {
			if (connectionHolder == null) {
				initialize();
			}
			if (connectionHolder != null) {
				return getRAM1Webservice(connectionHolder);
			}
		}
		return null;
	}

	private RAM1 getRAM1Webservice(Connections connection)
			throws RAMServiceException {
		return connection.getWebService();
	}

	public static Map<ConnectionInfo, Connections> getConnections() {
		// compareAndSet installs only the first map. When two threads race, the loser's new map is
		// discarded and both return the winner.
		if (connections.get() == null) {
			Map<ConnectionInfo, Connections> conmap = new HashMap<ConnectionInfo, Connections>();

			connections.compareAndSet(null, conmap);// This atomically sets the
													// value to the given
													// updated value if the
													// current value == the
													// expected value.
		}
		return connections.get();
	}

	@Override
	public ServerVersion getServerVersion() throws RAMServiceException {
		String serverVersionString = getServerVersionString();
		// The services version string is mapped to a ServerVersion. A string not in
		// serviceToServerReleaseVersion gives null.
		if (serverVersionString != null) {
			return serviceToServerReleaseVersion
					.get(serverVersionString);
		}
		return null;
	}

	public static String getServerDisplayVersion(String servicesVersion) {
		String display = null;
		if (servicesVersion != null) {
			// Known services versions map to a product display string. An unknown one is shown in
			// brackets, e.g. "x.y" gives "[x.y]". Null input gives null.
			display = serviceToProductVersionMap
					.containsKey(servicesVersion) ? serviceToProductVersionMap
					.get(servicesVersion)
					: new StringBuilder("[").append(servicesVersion).append("]")
							.toString();
		}
		return display;
	}

	@Override
	public String getServerVersionString() throws RAMServiceException {
		// Unlike getWebServicesPath(), an initialize() failure propagates to the caller here.
		initialize();
		if (connectionHolder != null) {
			return connectionHolder.getRepositoryInformation()
					.getServicesVersion();
		}
		return null;
	}

	private RAM1 createRAMv72Client(
			Connections connectionHolder)
			throws MalformedURLException, ServiceException, RAMServiceException {
		// Builds the stub from the holder's web-services path, logged-out flag and shared
		// HttpClient.
		return createRAMv72Client(connectionHolder.getRepositoryInformation()
				.getWebServicesPath(), connectionHolder.isLoggedOut(),
				connectionHolder.getHttpClient());
	}

	private RAM1 createRAMv72Client(String wsPath,
			boolean loggedOut, HttpClient hc_client)
			throws MalformedURLException, ServiceException, RAMServiceException {
		RAM1ServiceLocator locator = new RAM1ServiceLocator();
		URL wsURL;
		if (!isAnonymous) {
			wsURL = new URL(new StringBuilder(String.valueOf(wsPath)).append(RAMSECURE_PATH)
					.append(RAM_WS_SERVLET).toString());
		} else {
			wsURL = new URL(new StringBuilder(String.valueOf(wsPath)).append(RAM_WS_SERVLET)
					.toString());
		}

		com.ibm.ram.repository.web.ws.core.v72.RAM1 ramv72 = locator
				.getRAM1(wsURL);
		// The stub receives the credentials, timeout, shared HttpClient and a context. An Axis
		// stub also gets the logged-out flag and, when set, the on-behalf-of user, and the result
		// is wrapped in RAMv72.
		if (ramv72 instanceof Stub) {
			updateWebServiceProperties((Stub) ramv72, userName, password,
					getWebServicesTimeout(), hc_client);
		}

		if (ramv72 instanceof org.apache.axis.client.Stub) {
			org.apache.axis.client.Stub stub = (org.apache.axis.client.Stub) ramv72;
			stub._setProperty("com.ibm.ram.rich.client.isLoggedOut", loggedOut); //$NON-NLS-1$
			if (!StringUtils.isBlank(getOnBehalfOfUserID())) {
				stub._setProperty("com.ibm.ram.asuser", //$NON-NLS-1$
						getOnBehalfOfUserID());
			}
		}
		return new RAMv72(ramv72);
	}

	@SuppressWarnings("unchecked")
	@Override
	public InputStream request(URL url, String request,
			Map<String, String>... requestHeaders) throws RAMServiceException,
			UnsupportedEncodingException {

		HttpRequestBase method;

		// A null body sends a GET; otherwise the body is sent as a POST with a StringEntity.
		if (request == null) {
			method = createGet(url.toString());
		} else {
			method = createPost(url.toString());
			HttpEntity requestEntity = new StringEntity(request);
			((HttpPost) method).setEntity(requestEntity);
		}

		// Maps are applied in order, and addHeader keeps repeated names, so two maps that both set
		// a header send it twice.
		for (Map<String, String> requestHeader : requestHeaders) {
			for (String name : requestHeader.keySet()) {
				method.addHeader(name, requestHeader.get(name));
			}
		}
		CloseableHttpClient httpClient = getHTTPClient();
		CloseableHttpResponse resp = null;
		try {
			// Uses hc_context directly, not a per-call copy as getURL() does. Transport failures,
			// including the interceptor's logged-out IOException, surface as the unchecked
			// RAMRuntimeException.
			resp = httpClient.execute(method, hc_context);
		} catch (ClientProtocolException e) {

			throw new RAMRuntimeException(e);
		} catch (IOException e) {

			throw new RAMRuntimeException(e);
		}
		try {
			Header header = resp.getFirstHeader("Content-Encoding");
			// A gzip Content-Encoding is decoded here. The connection is not released by this
			// method, so the caller owns the returned stream.
			if (header != null && header.getValue().contains("gzip")) {
				return new GZIPInputStream(resp.getEntity().getContent());
			}
			return resp.getEntity().getContent();
		} catch (IllegalStateException e) {
			throw new RAMRuntimeException(e);
		} catch (IOException e) {
			throw new RAMRuntimeException(e);
		}
	}

	@Override
	public Response getURL(URL url, boolean followRedirects, int timeout)
			throws IOException, RAMServiceException {
		return getURL(url, followRedirects, timeout, null);
	}

	/**
	 * HttpClient's stock retry handler, installed on every client this class builds.
	 */
	static HttpRequestRetryHandler DEFAULT_RETRY_HANDLER = DefaultHttpRequestRetryHandler.INSTANCE;

	public Response getURL(URL url, boolean followRedirects, int timeout,
			Map<String, String> headers) throws IOException, RAMServiceException {
		CloseableHttpClient client = getHTTPClient();
		Response r = null;
		HttpGet getAssetMethod = createGet(url.toExternalForm());
		CloseableHttpResponse resp = null;
		try {
			// The socket timeout is the caller's value; 0 means no socket timeout in HttpClient. A
			// per-URL setting from RAMClientUtilities replaces it when that setting is 0 or more.
			RequestConfig rConfig_context = RequestConfig
					.copy(RAMClient.defaultRequestConfig)
					.setSocketTimeout(timeout).setRedirectsEnabled(followRedirects).build();
			int urlDownloadTimeout = RAMClientUtilities
					.getURLDownloadTimeout(url.toString());
			if (urlDownloadTimeout > -1) {
				rConfig_context = RequestConfig.copy(rConfig_context).setSocketTimeout(urlDownloadTimeout)
						.build();
			}
			// Each call gets its own context copy, so the request config set here does not affect
			// other requests.
			HttpClientContext context = getHttpContext();
			context.setRequestConfig(rConfig_context);

			if (headers != null && !headers.isEmpty()) {
				Set<String> keys = headers.keySet();

				for (String key : keys) {
					getAssetMethod.addHeader(key, headers.get(key));
				}
			}
			r = new Response();
			resp = client.execute(getAssetMethod, context);
			r.code = resp.getStatusLine().getStatusCode();
			r.message = resp.getStatusLine().getReasonPhrase();
			InputStream internalStream = resp.getEntity().getContent();

			// The wrapper releases the pooled connection when the stream is closed, even if the
			// underlying close throws. Callers of getURL() must close r.is to free the connection.
			final HttpRequestBase releaseMethod = getAssetMethod;
			@SuppressWarnings("resource")
			InputStream releaseInputStream = (internalStream == null) ? null
					: new FilterInputStream(internalStream) {
						@Override
						public void close() throws IOException {
							try {
								super.close();
							} finally {
								releaseMethod.releaseConnection();
							}
						}
					};
			r.is = releaseInputStream;
			r.headers = getHeaders(resp);
			r.cookies = getCookies(getAssetMethod, resp);
			return r;
		} catch (IOException e) {
			String message = e.getMessage();
			if (message == null) {
				message = "Error in transport medium trying to communicate with server";
			}
			// The interceptor's logged-out failure becomes 10008. Any other IOException reaches
			// the caller unchanged.
			if (message
					.equals("The repository connection is currently logged out")) {
				throw new RAMServiceException(
						10008, message, e);
			}
			throw e;
		}

	}

	private static void populateSplitCookies(String cookie,
			List<String> list) {
		// Splits a cookie header on ";" and adds each piece not already present. Example: "a=1;
		// Path=/" adds "a=1" and " Path=/" as separate entries, keeping the leading space.
		if (cookie != null) {
			@SuppressWarnings("deprecation")
			String[] split = cookie.split(";");
			if (split != null) {
				for (int sc = 0; sc < split.length; sc++) {
					if (!list.contains(split[sc])) {
						list.add(split[sc]);
					}
				}
			}
		}
	}

	private static List<String> getCookies(HttpRequestBase request,
			HttpResponse resp) {
		List<String> cookies = new ArrayList<String>();
		// Collects Set-Cookie and Cookie values from both the request and the response headers.
		// Returns null, not an empty list, when none are found, and nothing at all when the
		// request is null.
		if (request != null) {
			Header[] headers = request.getAllHeaders();
			if (headers != null) {
				for (int hc = 0; hc < headers.length; hc++) {
					if ("set-cookie"
							.equalsIgnoreCase(headers[hc].getName())) {
						populateSplitCookies(headers[hc].getValue(), cookies);
					} else if ("cookie".equalsIgnoreCase(headers[hc]
							.getName())) {
						populateSplitCookies(headers[hc].getValue(), cookies);
					}

				}
			}
			headers = resp.getAllHeaders();
			if (headers != null) {
				for (int hc = 0; hc < headers.length; hc++) {
					if ("set-cookie"
							.equalsIgnoreCase(headers[hc].getName())) {
						populateSplitCookies(headers[hc].getValue(), cookies);
					} else if ("cookie".equalsIgnoreCase(headers[hc]
							.getName())) {
						populateSplitCookies(headers[hc].getValue(), cookies);
					}

				}
			}
		}
		return cookies.isEmpty() ? null : cookies;
	}

	private static HashMap<String, String> getHeaders(HttpResponse resp) {
		// Response headers are copied into a map, so for a repeated name the last value wins.
		HashMap<String, String> headers = new HashMap<String, String>();
		Header[] responseHeaders = resp.getAllHeaders();
		if (responseHeaders != null) {
			for (int hc = 0; hc < responseHeaders.length; hc++) {
				headers.put(responseHeaders[hc].getName(),
						responseHeaders[hc].getValue());
			}
			return headers;
		}
		return headers;
	}

	@Override
	public InputStream getInputStream(URL url) throws IOException,
			RAMServiceException {
		InputStream is = null;
		// Follows redirects with no socket timeout unless a per-URL timeout applies. On a non-200
		// status the stream is closed, which releases the connection, and null is returned.
		Response response = getURL(url, true, 0);
		if (HttpURLConnection.HTTP_OK == response.code) {
			// here we take the ownership of the response inputStream, so we
			// should not close it
			is = response.is;
		} else {
			if (response.is != null) {
				response.is.close();
			}
			is = null;
		}
		return is;
	}

	@Override
	public DownloadRequest download(String uri) throws RAMServiceException {
		return download(uri, getHttpContext());
	}

	protected DownloadRequest download(String uri,
			HttpClientContext hc_context)
			throws RAMServiceException {
		// HTTP and transport failures never throw here. They are stored in the returned request's
		// getException(), and the stream is null.
		HttpClient client = getHTTPClient();
		long size = -1;
		InputStream is = null;
		RAMServiceException rame = null;

		HttpGet getAssetMethod = createGet(uri);

		try {
			HttpResponse resp = client.execute(getAssetMethod, hc_context);
			int statusCode = resp.getStatusLine().getStatusCode();
			
			// A missing or non-numeric Content-Length gives -1.
			Header responseHeader = resp.getFirstHeader("Content-Length");
			if (responseHeader != null) {
				try {
					String sizeString = responseHeader.getValue();
					size = Long.parseLong(sizeString);
				} catch (NumberFormatException e) {
					size = -1;
				}
			}

			if (HttpURLConnection.HTTP_OK == statusCode) {
				is = resp.getEntity().getContent();
			} else {
				is = null;
				// On a non-200 status the body is consumed into the exception message, prefixed by
				// the status code.
				rame = new RAMServiceException(statusCode, new StringBuilder(
						String.valueOf(statusCode)).append("\r\n").append(
						EntityUtils.toString(resp.getEntity())).toString());
			}
		} catch (IOException e) {
			String message = e.getMessage();
			if (message == null) {
				message = "Error in transport medium trying to communicate with server";
			}
			if (message
					.equals("The repository connection is currently logged out")) {
				rame = new RAMServiceException(
						10008, message, e);
			} else {
				rame = new RAMServiceException(
						10002, message, e);
			}
		}
		final RAMServiceException exception = rame;
		final long fileSize = size;
		final InputStream fis = is;
		// The caller must call releaseConnection() after reading, because the connection stays
		// leased until then.
		return new DownloadRequest() {
			@Override
			public long getContentLength() {
				return fileSize;
			}

			@Override
			public InputStream getInputStream() throws IOException {
				return fis;
			}

			@Override
			public void releaseConnection() {
				getAssetMethod.releaseConnection();
			}

			@Override
			public RAMServiceException getException() {
				return exception;
			}
		};
	}

	public CloseableHttpClient getHTTPClient() throws RAMServiceException {
		Map<ConnectionInfo, Connections> connmap = getConnections();
		synchronized (connmap) {
			// Initializes lazily under the map lock and returns the holder's shared client. An
			// initialize() failure propagates.
			if (connectionHolder == null) {
				initialize();
			}
			if (connectionHolder != null) {
				return connectionHolder.getHttpClient();
			}
		}
		return null;
	}

	@Override
	public RESTClient getRestClient() throws RAMServiceException {
		initialize();
		// Ensures the holder exists before the REST client is built on this instance.
		return new RESTClient(this);
	}

	@Override
	public int getWebServicesTimeout() {
		return webServicesTimeout;
	}

	@Override
	public void setWebServicesTimeout(int webServicesTimeout) {
		// The value is always stored for stubs built later. An existing stub is updated only when
		// it is an IRAMService wrapping an Axis stub.
		this.webServicesTimeout = webServicesTimeout;
		if (connectionHolder != null) {
			RAM1 webService = connectionHolder
					.getWebService();
			if (webService instanceof IRAMService) {
				IRAMService ramSvc = (IRAMService) webService;
				if (ramSvc
						.getStub() instanceof org.apache.axis.client.Stub) {
					org.apache.axis.client.Stub stub = (org.apache.axis.client.Stub) ramSvc
							.getStub();
					stub.setTimeout(getWebServicesTimeout());
				}
			}
		}
	}

	private void updateWebServiceProperties(Stub ramWebService,
			String userName, String password, int timeout, HttpClient hc_client)
			throws RAMServiceException {
		if (ramWebService != null) {
			Stub testStub = ramWebService;
			// Credentials are set only for a non-empty user name, so anonymous stubs send none.
			if ((userName != null) && (userName.length() > 0)) {
				testStub._setProperty("javax.xml.rpc.security.auth.username", userName);
				testStub._setProperty("javax.xml.rpc.security.auth.password", password);
			}
			if (testStub instanceof org.apache.axis.client.Stub) {
				org.apache.axis.client.Stub axisStub = (org.apache.axis.client.Stub) testStub;
				// Session maintenance keeps the server session across calls made with this stub.
				axisStub.setTimeout(timeout);
				axisStub.setMaintainSession(true);
			}

			// The shared HttpClient and a context are handed to the stub under
			// RAMCommonsHTTPSender's keys, so SOAP calls use the same pool.
			testStub._setProperty(RAMCommonsHTTPSender.RAM_HTTP_CLIENT_KEY,
					hc_client);
			testStub
					._setProperty(
							RAMCommonsHTTPSender.RAM_HTTP_CLIENT_CONTEXT_KEY,
							getHttpClientContext());

			testStub
					._setProperty(
							"com.ibm.wsspi.webservices.Constants.HTTP_REDIRECT_ENABLED",
							Boolean.TRUE);
		}
	}

	public static void removeCachedConnection(URL ramLocation, String userName,
			String password, String onBehalfOfUserID) {
		// Does nothing if the map was never created or the location or user is null. The key must
		// match exactly as the constructors built it, for example "" for a blank user. Instances
		// already bound to the holder keep using it.
		if (connections.get() == null) {
			return;
		}
		if (ramLocation == null) {
			return;
		}
		if (userName == null) {
			return;
		}
		ConnectionInfo connectionInfo = new ConnectionInfo(ramLocation,
				userName, password, onBehalfOfUserID);
		Map<ConnectionInfo, Connections> conmap = getConnections();
		synchronized (conmap) {
			conmap.remove(connectionInfo);
		}
	}

	public boolean isConnectionLoggedOut() {
		// A bound holder answers directly. Otherwise the key is looked up, and an unknown key
		// counts as logged out.
		if (this.connectionHolder != null) {
			return this.connectionHolder.isLoggedOut();
		}
		Map<ConnectionInfo, Connections> connmap = connections.get();
		if (connmap != null) {
			synchronized (connmap) {
				ConnectionInfo connectionInfo = new ConnectionInfo(ramLocation,
						userName, password, onBehalfOfUserID);
				Connections connectionHolder = connmap.get(connectionInfo);
				if (connectionHolder == null) {
					return true;
				}
				return connectionHolder.isLoggedOut();
			}
		}
		return true;
	}

	public static void setConnectionLogoutStatus(URL ramLocation,
			String userName, String password, boolean isLoggedOut) {
		// The key always has a null on-behalf-of user, so only holders keyed that way are reached.
		// A missing holder is created empty, and initialize() later fills it.
		ConnectionInfo connectionInfo = new ConnectionInfo(ramLocation,
				userName, password, null);
		Map<ConnectionInfo, Connections> connmap = getConnections();
		synchronized (connmap) {
			Connections connectionHolder = connmap.get(connectionInfo);
			if (connectionHolder == null) {
				connectionHolder = new Connections();
				connectionHolder.setLoggedOut(isLoggedOut);
				connmap.put(connectionInfo, connectionHolder);
			} else {
				connectionHolder.setLoggedOut(isLoggedOut);
			}

			RAM1 webService = connectionHolder.getWebService();
			// The flag is also pushed into an existing Axis stub, so later SOAP calls see the new
			// status.
			if ((webService != null) && (webService instanceof IRAMService)) {
				IRAMService ramSvc = (IRAMService) webService;
				if (ramSvc
						.getStub() instanceof org.apache.axis.client.Stub) {
					org.apache.axis.client.Stub stub = (org.apache.axis.client.Stub) ramSvc
							.getStub();
					stub
							._setProperty(
									"com.ibm.ram.rich.client.isLoggedOut", Boolean.valueOf(isLoggedOut)); //$NON-NLS-1$
				}
			}
		}
	}

	private static String isClientCompatible(String clientVersion,
			String serverVersion) {
		boolean isCompatible = false;
		String message = null;
		if ((clientVersion != null) && (serverVersion != null)) {
			String[] serverVersionNumbers = serverVersion.split("\\.");
			String[] clientVersionNumbers = clientVersion.split("\\.");

			if ((serverVersionNumbers != null)
					&& (serverVersionNumbers.length == 4)
					&& (clientVersionNumbers != null)
					&& (clientVersionNumbers.length == 4)) {
				try {
					int serverMajor = Integer.parseInt(serverVersionNumbers[0]);
					int serverMinor = Integer.parseInt(serverVersionNumbers[1]);
					int serverService = Integer
							.parseInt(serverVersionNumbers[2]);

					int clientMajor = Integer.parseInt(clientVersionNumbers[0]);
					int clientMinor = Integer.parseInt(clientVersionNumbers[1]);
					int clientService = Integer
							.parseInt(clientVersionNumbers[2]);

					if ((serverMajor == clientMajor)
							&& (serverMinor == clientMinor)
							&& (clientService >= serverService)) {
						isCompatible = true;
						message = null;
					} else {
						isCompatible = false;
						boolean isClientDownLevel = false;
						if (clientMajor < serverMajor) {
							isClientDownLevel = true;
						} else if (clientMajor > serverMajor) {
							isClientDownLevel = false;
						} else if (clientMinor < serverMinor) {
							isClientDownLevel = true;
						} else if (clientMinor > serverMinor) {
							isClientDownLevel = false;
						} else {
							isClientDownLevel = false;
						}

						message = isClientDownLevel ? Messages
								.getString("RAM1AccessHTTPClient_Compatibility_Client_Downlevel") : Messages.getString("RAM1AccessHTTPClient_Compatibility_Client_Uplevel"); //$NON-NLS-1$ //$NON-NLS-2$
					}

				} catch (NumberFormatException e) {
					logger.log(Level.WARN, Messages
							.getString("RAM1AccessHTTPClient_Compatibility_UnableToDetermine"), //$NON-NLS-1$
							e);
					isCompatible = false;
					message = Messages
							.getString("RAM1AccessHTTPClient_Compatibility_UnableToDetermine"); //$NON-NLS-1$
				}
			}
		}
		if (!isCompatible && (message == null)) {
			message = Messages
					.getString("RAM1AccessHTTPClient_Compatibility_UnableToDetermine"); //$NON-NLS-1$
		}

		if (isCompatible) {
			message = null;
		}
		return message;
	}

	protected boolean isAuthenticationRequired() {
		// Anonymous clients use unsecured URLs. Authenticated ones get RAMSECURE_PATH inserted.
		return !isAnonymous;
	}

	@Override
	public URL getAssetDownloadURL(String guid, String version,
			boolean pendingAsset) throws MalformedURLException,
			RAMServiceException {
		initialize();
		String downloadPath = connectionHolder.getRepositoryInformation()
				.getWebServicesPath();
		if (isAuthenticationRequired()) {
			downloadPath = new StringBuilder(String.valueOf(downloadPath)).append(RAMSECURE_PATH).toString();
		}

		String assetIdEnc = RAMURLEncoder.encode(guid); // asset id
		String assetVersionEnc = RAMURLEncoder.encode(version); // asset version
		String args = new StringBuilder("assetid=").append(assetIdEnc).append(
				"&version=").append(assetVersionEnc).append("&pending=").append(
				pendingAsset).toString();

		URL downloadURL = new URL(new StringBuilder(String.valueOf(downloadPath)).append(
				"/RAMAssetAccess.jsp?").append(args).toString());

		return downloadURL;
	}

	private URL getReleaseLicensesURL(Connections connection)
			throws MalformedURLException {
		// Returns null when the holder was never primed. disconnectHTTP() then skips the
		// web-services release request.
		Repository ri = connection.getRepositoryInformation();
		if (ri == null) {
			return null;
		}
		String releaseLicenses = ri.getWebServicesPath();
		if (isAuthenticationRequired()) {
			releaseLicenses = new StringBuilder(String.valueOf(releaseLicenses)).append(
					RAMSECURE_PATH).toString();
		}
		URL releaseLicensesURL = new URL(new StringBuilder(String.valueOf(releaseLicenses))
				.append("/RAMAssetAccess.jsp?releaseLicenses").toString());
		return releaseLicensesURL;

	}

	@Override
	public URL getArtifactDownloadURL(String artifactPath, String assetId,
			String assetVersion, boolean pendingAsset)
			throws MalformedURLException, RAMServiceException {
		initialize();
		String downloadPath = connectionHolder.getRepositoryInformation()
				.getWebServicesPath();
		if (isAuthenticationRequired()) {
			downloadPath = new StringBuilder(String.valueOf(downloadPath)).append(RAMSECURE_PATH)
					.toString();
		}

		String assetIdEnc = RAMURLEncoder.encode(assetId); // asset id
		String assetVersionEnc = RAMURLEncoder.encode(assetVersion); // asset
		// version
		String artifactPathEnc = JAXButil
				.urlEncodePathSegments(artifactPath);

		// Example: authenticated and pending gives
		// "<wsPath>/RAMSecure/artifact/submission/<id>/<ver>/<path>"; not pending gives
		// "<wsPath>/RAMSecure/artifact/<id>/<ver>/<path>". The ID and version are URL-encoded
		// whole, and the artifact path segment by segment.
		URL downloadURL = new URL(new StringBuilder(String.valueOf(downloadPath)).append("/")
				.append("artifact").append(pendingAsset ? "/submission/" : "/")
				.append(assetIdEnc).append("/").append(assetVersionEnc).append(
						"/").append(artifactPathEnc).toString());

		return downloadURL;
	}

	@Override
	public DownloadRequest downloadAsset(final URL downloadURL,
			boolean requireZipContent) throws RAMServiceException {
		HttpClient client = getHTTPClient();
		HttpGet getAssetMethod = createGet(downloadURL.toExternalForm());
		try {
			HttpResponse resp = client.execute(getAssetMethod, getHttpContext());
			int statusCode = resp.getStatusLine().getStatusCode();
			// A non-200 status throws with the status code and the HTML-stripped body, and a
			// warning is logged.
			if (HttpURLConnection.HTTP_OK != statusCode) {
				String message = MessageFormat
						.format(
								Messages
										.getString("RAM1AccessHTTPClient_Downloading_Error_Reason"), String.valueOf(statusCode), Utilities.stripHTML(EntityUtils.toString(resp.getEntity())));
				logger.warn(new StringBuilder("HTTP Error trying to download: ").append(message).toString());
				throw new RAMServiceException(statusCode, message);
			}

			// When zip is required, a non-zip content type throws, carrying the 200 status code
			// and the body.
			if (requireZipContent && !isZipContentType(resp)) {
				String message = MessageFormat
						.format(
								Messages
										.getString("RAM1AccessHTTPClient_Downloading_Error"), EntityUtils.toString(resp.getEntity())); //$NON-NLS-1$
				throw new RAMServiceException(statusCode, message);
			}
			// The entity is read when getInputStream() is called. The caller must call
			// releaseConnection() when done.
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
					return lengthHeader == null ? -1 : Long.valueOf(lengthHeader.getValue());
				}

				@Override
				public RAMServiceException getException() {
					return null;
				}
			};
		} catch (IOException e) {
			String message = e.getMessage();
			if (message == null) {
				message = "Error in transport medium trying to communicate with server";
			}
			// Logged-out failures become 10008, and every other transport error becomes 10002.
			if (message
					.equals("The repository connection is currently logged out")) {
				throw new RAMServiceException(
						10008, message, e);
			}
			throw new RAMServiceException(10002,
					message, e);
		}
	}

	/**
	 * These statics are shared by every instance and built on the first createHTTPClient() call.
	 * All HttpClients use one connection pool.
	 */
	protected volatile static boolean hc_config = false;

	protected static PoolingHttpClientConnectionManager httpConnMgr = null;

	protected static Registry<ConnectionSocketFactory> socketFactoryRegistry = null;

	protected static HttpConnectionFactory<HttpRoute, ManagedHttpClientConnection> connFactory = null;

	protected static DnsResolver defaultDnsResolver = null;

	protected static RequestConfig defaultRequestConfig = null;

	// This is the default context where client sessions cookies are stored for each api hit
	protected HttpClientContext hc_context = new RAMHttpClientContext();

	/**
	 * Each call wraps hc_context in a new RAMHttpClientContext, so per-request settings go on the
	 * copy.
	 */
	protected HttpClientContext getHttpContext() {
		return new RAMHttpClientContext(hc_context);
	}

	@Override
	public RAMClientContext getHttpClientContext() {
		// The cast holds because getHttpContext() always returns a RAMHttpClientContext.
		return (RAMClientContext) getHttpContext();
	}

	protected Credentials createCredential(RAMCredentials cred) {
		// Null credentials use the stored user name and password, "" for anonymous clients. NT
		// credentials use the raw user ID with the workstation and domain, not the combined
		// "user\domain" name.
		if (cred == null) {
			return new UsernamePasswordCredentials(userName, password);

		} else if (cred instanceof RAMNTCredentials) {
			return new NTCredentials(cred.getuserID(),
					cred.getPassword(), ((RAMNTCredentials) cred)
							.getWorkstation(), ((RAMNTCredentials) cred)
							.getDomain());

		} else {
			return new UsernamePasswordCredentials(cred.getuserID(), cred
					.getPassword());

		}
	}

	protected HttpClient createHTTPClient() {

		// Only the first call builds the socket registry, parsers, pool and default request
		// config. Later calls reuse them and create only a new client with its own credentials
		// provider. The flag is not locked itself; initialize() calls this under the map's
		// monitor.
		if (hc_config == false) {
			List contextOrder = RAMClientUtilities
					.getSSLContexts();
			SSLContext sslContext = RAMClientUtilities.getNextAvailableContext(
					null, null, contextOrder);

			// Plain HTTP uses the default socket factory. HTTPS uses the SSL context that
			// RAMClientUtilities chooses from its ordered list.
			socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create().register(
					"http", PlainConnectionSocketFactory.INSTANCE).register("https",
					new SSLConnectionSocketFactory(sslContext)).build();

			HttpMessageWriterFactory requestWriterFactory = new DefaultHttpRequestWriterFactory();
			// Lenient parser: malformed headers are kept and no garbage lines are rejected
			HttpMessageParserFactory responseParserFactory = new DefaultHttpResponseParserFactory() {

				public HttpMessageParser<HttpResponse> create(SessionInputBuffer buffer, MessageConstraints constraints)
				{
					LineParser lineParser = new BasicLineParser() {
						@Override
						public Header parseHeader(CharArrayBuffer buffer) {
							try {
								return super.parseHeader(buffer);
							} catch (ParseException ex) {
								// Example: a header line "BadLine" without a colon fails parsing
								// and becomes a header named "BadLine" with a null value, instead
								// of failing the response.
								return new BasicHeader(buffer.toString(), null);
							}
						}
					};
					return new DefaultHttpResponseParser(buffer, lineParser, DefaultHttpResponseFactory.INSTANCE, constraints)
					{
						@Override
						protected boolean reject(CharArrayBuffer line, int count) {
							// Returning false means no line read before the status line is ever
							// rejected, so stray lines ahead of it never abort the response.
							return false;
						}
					};
				}

			};
			connFactory = (HttpConnectionFactory<HttpRoute, ManagedHttpClientConnection>) new ManagedHttpClientConnectionFactory(requestWriterFactory, responseParserFactory);

			defaultDnsResolver = new SystemDefaultDnsResolver();
			httpConnMgr = new PoolingHttpClientConnectionManager(
					socketFactoryRegistry, connFactory,
					defaultDnsResolver);
			httpConnMgr.setDefaultMaxPerRoute(RAMClient.HTTPCLIENT_MAX_CONNECTIONS);
			httpConnMgr.setMaxTotal(RAMClient.HTTPCLIENT_MAX_CONNECTIONS);

			if (defaultRequestConfig == null) {
				// Defaults: compatibility cookies, expect-continue, redirects including circular
				// ones, Basic then NTLM then Digest for targets, Basic for proxies, and a 120000
				// ms connect timeout. Each client and getURL() copies this config.
				defaultRequestConfig = RequestConfig.custom()
						.setCookieSpec("compatibility").setExpectContinueEnabled(true)
						.setRedirectsEnabled(true)
						.setTargetPreferredAuthSchemes(
								Arrays.asList(
										"Basic", "NTLM", "Digest"))
										.setProxyPreferredAuthSchemes(Arrays.asList("Basic"))
										.setAuthenticationEnabled(true).setCircularRedirectsAllowed(true)
										.setConnectTimeout(120000).build();
			}
		}
		hc_config = true;

		CredentialsProvider defaultCredsProvider = new BasicCredentialsProvider();
		// The credentials are offered only to the repository's host and port, not to another host
		// a redirect leads to.
		defaultCredsProvider.setCredentials(new AuthScope(ramLocation.getHost(),
				ramLocation.getPort() != -1 ? ramLocation.getPort() : ramLocation.getDefaultPort()),
				createCredential(creds));

		// Every client shares the static pool and retry handler, but credentials are per client.
		CloseableHttpClient httpclient = HttpClients
				.custom()
				.setConnectionManager(httpConnMgr)
				.setDefaultCredentialsProvider(defaultCredsProvider)
				.setDefaultRequestConfig(
						RequestConfig.copy(defaultRequestConfig).build())
				.setRetryHandler(DEFAULT_RETRY_HANDLER)
				.addInterceptorFirst(new HttpRequestInterceptor() {
					@Override
					public void process(HttpRequest request,
							HttpContext context) throws HttpException,
							IOException {
						if (logger.isDebugEnabled()) {
							logger.debug(new StringBuilder("#####HTTPClient: ")
									.append(request.getRequestLine().getMethod())
									.append(">>>>")
									.append(
											request.getRequestLine().getUri())
									.toString());
						}

						// Runs before every request on this client. A logged-out connection fails
						// with the IOException that callers map to 10008; otherwise the
						// on-behalf-of user is added as a header when set.
						if (isConnectionLoggedOut()) {
							throw new IOException(
									"The repository connection is currently logged out");
						} else if (!StringUtils.isBlank(getOnBehalfOfUserID())) {
							request.addHeader("com.ibm.ram.asuser",
									getOnBehalfOfUserID());
						}
					}
				}).build();
		return httpclient;
	}

	private boolean isZipContentType(HttpResponse resp) {
		Header contentTypeHeader = resp
				.getFirstHeader("content-type");
		if (contentTypeHeader != null) {
			String contentType = contentTypeHeader
					.getValue().trim();
			// Any parameters after ";" are dropped before comparing. Example: "application/zip;
			// charset=x" gives "application/zip", which matches case-insensitively. A missing
			// header means not zip.
			int semicolonIndex = contentType
					.indexOf(';');
			if (semicolonIndex > -1
					&& semicolonIndex < contentType
							.length()) {
				contentType = contentType
						.substring(0,
								semicolonIndex);
			}
			if (contentType
					.equalsIgnoreCase("application/zip")) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	private URL getAssetUploadURL() throws MalformedURLException {
		// Requires a bound holder. uploadAsset() ensures one by calling getServerVersion() first,
		// which runs initialize().
		String uploadPath = connectionHolder.getRepositoryInformation()
				.getWebServicesPath();
		if (isAuthenticationRequired()) {
			uploadPath = new StringBuilder(String.valueOf(uploadPath)).append(RAMSECURE_PATH)
					.toString();
		}
		URL uploadURL = new URL(new StringBuilder(String.valueOf(uploadPath)).append(
				"/RAMAssetAccess.jsp").toString());
		return uploadURL;
	}

	@Override
	public UploadResponse uploadAsset(String serializedAsset, File artifacts,
			int assetGroupID, String stateOption, String userAssetTags,
			boolean isDelta, boolean isUpdate, String updateComment,
			String updateOriginalGUID, String updateOriginalVersion,
			boolean keepOlderAssetVersion, boolean updatePendingAsset,
			boolean overrideValidation, String[] newOwnerIDs,
			int managementStyle, boolean isTagOnly,
			final IUploadProgress uploadProgressMonitor)
			throws RAMServiceException, FileNotFoundException {

		try {
			long lastModified = -1;
			// getServerVersion() initializes the connection, so the holder exists before the
			// upload URL is built.
			ServerVersion version = RAMClient.this.getServerVersion();

			// Servers reporting the 7.1 version get the manifest's default profile namespace
			// rewritten first.
			if (ServerVersion.VERSION_71.equals(version)) {
				serializedAsset = Utilitiesv71
						.getFixedDefaultProfileNamespace(serializedAsset);
			}
			URL uploadURL = getAssetUploadURL();

			Charset utf8 = Charset.forName("UTF-8");

			StringBody serializedManifestPart = new StringBody(serializedAsset, ContentType.APPLICATION_XML);
			StringBody groupIDPart = new StringBody(Integer.toString(assetGroupID), ContentType.TEXT_PLAIN);
			// Every upload carries the manifest as XML and the asset group ID as text, in UTF-8.
			MultipartEntityBuilder builder = MultipartEntityBuilder
					.create().setCharset(utf8)											
					.addPart("serializedAsset", serializedManifestPart).addPart("assetGroup", groupIDPart);
			// A tag-only upload sends just the isTagOnly flag and skips owners, file, state and
			// delta.
			if (!isTagOnly) {

				// CHECK force ownerID
				if ((newOwnerIDs != null) && (newOwnerIDs.length > 0)) {
					// Owner IDs are trimmed and joined with commas. Example: {" a ", "b"} gives
					// "a,b". A null or empty array adds no part.
					StringBuffer newOwnerIDsBuffer = new StringBuffer();
					for (int oidc = 0; oidc < newOwnerIDs.length; oidc++) {
						newOwnerIDsBuffer.append(newOwnerIDs[oidc].trim());
						if (oidc < (newOwnerIDs.length - 1)) {
							newOwnerIDsBuffer.append(",");
						}
					}
					StringBody newOwnerIDPart = new StringBody(newOwnerIDsBuffer.toString(),ContentType.TEXT_PLAIN);
					builder.addPart("assetOwnerIDs", newOwnerIDPart);
				}
				if (artifacts != null) {
					FilePartWithProgress assetFilePart = new FilePartWithProgress(
							artifacts, uploadProgressMonitor);
					builder.addPart("assetFile", assetFilePart);
				}

				if (stateOption != null) {
					StringBody stateOptionPart = new StringBody(stateOption, ContentType.TEXT_PLAIN);
					builder.addPart("stateOption", stateOptionPart);
				}
				if (isDelta) {
					StringBody isDeltaPart = new StringBody("on", ContentType.TEXT_PLAIN);
					builder.addPart("isDelta", isDeltaPart);
				}
			}else { // IS_TAG_ONLY -- don't attach artifact.zip

				StringBody tagOnlyPart = new StringBody("on", ContentType.TEXT_PLAIN);
				builder.addPart("isTagOnly", tagOnlyPart);
			}

			// CHECK UPDATE
			if (isUpdate) {
				StringBody isUpdatePart = new StringBody("on", ContentType.TEXT_PLAIN);
				builder.addPart("isUpdate", isUpdatePart);
				if ((updateComment != null) && (updateComment.length() > 0)) {
					StringBody updateCommentPart = new StringBody(updateComment, ContentType.TEXT_PLAIN);
					builder.addPart("updateComment", updateCommentPart);
				}
				
				StringBody updateOriginalGUIDPart = new StringBody(updateOriginalGUID, ContentType.TEXT_PLAIN);
				builder.addPart("updateOriginalGUID", updateOriginalGUIDPart);
				StringBody updateOriginalVersionPart = new StringBody(updateOriginalVersion, ContentType.TEXT_PLAIN);
				builder.addPart("updateOriginalVersion", updateOriginalVersionPart);
				
				String keepOlderAssetVersionValue = keepOlderAssetVersion ? "on"
						: "off";
				StringBody keepOlderAssetVersionPart = new StringBody(keepOlderAssetVersionValue, ContentType.TEXT_PLAIN);
				builder.addPart("isKeepOldAssetVersion", keepOlderAssetVersionPart);
				String updatePendingAssetValue = updatePendingAsset ? "on"
						: "off";
				StringBody updatePendingAssetPart = new StringBody(updatePendingAssetValue, ContentType.TEXT_PLAIN);
				builder.addPart("updateOriginalSubmission", updatePendingAssetPart);
				if (overrideValidation) {
					StringBody isOverrideValidationPart = new StringBody("on", ContentType.TEXT_PLAIN);
					builder.addPart("isOverrideValidation", isOverrideValidationPart);
				}
			}
			// SET the userAssetTags
			StringBody userAssetTagsPart = new StringBody(userAssetTags, ContentType.TEXT_PLAIN);
			builder.addPart("userAssetTags", userAssetTagsPart);
			HttpEntity reqEntity =  builder.build();

			HttpPost filePost = new HttpPost(uploadURL.toExternalForm());
			// The wrapper forces chunked transfer, so the multipart body is streamed without a
			// length computed up front.
			filePost.setEntity(new HttpEntityWrapper(reqEntity){
				@Override
				public boolean isChunked() {
				    return true;
				}
			});
			
			HttpClient client = getHTTPClient();
			HttpClientContext context = getHttpContext();

			// Grab the upload post from here.
			final HttpPost filePostFinal = filePost;
			// An AtomicBoolean lets the anonymous monitor thread see the flag set by this
			// method.
			final AtomicBoolean uploadFinished = new AtomicBoolean();
			
			// Start a special thread that checks for user cancelling the upload.
			// If a cancel is detected without us being completed, the method in which we are uploading will be
			// aborted.
			Thread monitorCancelCheckThread = new Thread("RAM asset upload user cancel checking thread"){
				@Override
				public void run() {
					// Polls the progress monitor every 2000 ms until the upload finishes. A cancel
					// aborts the POST, which makes the execute below fail.
					while (!uploadFinished.get()) {
						if (uploadProgressMonitor.isCanceled()) {
							if (!filePostFinal.isAborted()){
								filePostFinal.abort();
							}
							return;
						} else {
							try {
								sleep(2000);
							} catch (InterruptedException e) {
								logger.debug("Interrupted checking for user cancelling upload", e);
							}
						}
					}
				}
			};
			monitorCancelCheckThread.start();

			HttpResponse resp;
			int filePostStatus;
			try {
				resp = client.execute(filePost, context);
				filePostStatus = resp.getStatusLine().getStatusCode();
			} finally {
				// tell the monitor thread we are done
				uploadFinished.set(true);
			}

			String responseBodyAsString = EntityUtils.toString(resp.getEntity());
			if (HttpURLConnection.HTTP_OK != filePostStatus) {
				logger
						.warn(new StringBuilder(
								"HTTP Error trying to upload. (").append(filePostStatus).append(": ").append(String.valueOf(filePostStatus)).append("), STATUSTEXT:").append(resp.getStatusLine().getReasonPhrase()).append(", RESPONSE:").append(Utilities.stripHTML(responseBodyAsString)).toString()); //$NON-NLS-1$

				String statusText;
				Header responseErrorHeader = resp
						.getFirstHeader("com.ibm.ram.error");
				// Without the error header, the reason phrase is used, with the first body line
				// after "<status>:" put in front of it. Example: status 500, body "500: Asset
				// invalid\nmore", reason "Error" gives "Asset invalid\nError".
				if (responseErrorHeader == null) {
					statusText = resp.getStatusLine().getReasonPhrase().trim();
					if (resp.getStatusLine().getReasonPhrase().trim()
							.equalsIgnoreCase(statusText)) {
						String messageResponse = responseBodyAsString;
						String errorCodeString = new StringBuilder(String.valueOf(Integer
								.toString(filePostStatus))).append(":").toString();

						int indexOfErrorCode = messageResponse
								.indexOf(errorCodeString);
						if (indexOfErrorCode > -1) {
							messageResponse = messageResponse.substring(
									indexOfErrorCode
											+ errorCodeString.length())
									.trim();
						}
						StringTokenizer tokenizer = new StringTokenizer(
								messageResponse, "\n\r");
						if (tokenizer.hasMoreTokens()) {
							statusText = new StringBuilder(tokenizer.nextToken()).append("\n")
									.append(statusText).toString();
						}
					}
				} else {
					// With the error header, the text after its first colon is used. Example:
					// "E1:Bad manifest" gives "Bad manifest". When the colon is the last
					// character, or at index 0, the whole value is kept.
					String message = responseErrorHeader.getValue();
					int firstSemicolonInex = message.indexOf(':');
					if (firstSemicolonInex > 0) {
						try {
							if (message.length() - 1 > firstSemicolonInex) {
								message = message.substring(firstSemicolonInex + 1);
							}
						} catch (Exception e) {
							// IGNORE
						}
					}
					statusText = message;
				}
				throw new RAMServiceException(filePostStatus, statusText);
			} else {
				// Of several Last-Modified headers, the last one that parses wins. It stays -1 if
				// none parse.
				Header[] lastModifiedHeaders = resp.getHeaders("Last-Modified");
				if (lastModifiedHeaders != null) {
					for (int hc = 0; hc < lastModifiedHeaders.length; hc++) {
						Date date = DateUtils
								.parseDate(lastModifiedHeaders[hc].getValue());
						if (date != null) {
							lastModified = date.getTime();
						}
					}
				}
				String serverResponse = responseBodyAsString;
				// The revision header, when present, overrides the body as the source of the
				// revision count.
				Header revisionHeader = resp
						.getFirstHeader("com.ibm.ram.asset.revision");
				if (revisionHeader != null) {
					serverResponse = revisionHeader.getValue();
				}
				boolean pendingAsset = false;
				Header pendingAssetHeader = resp
						.getFirstHeader("com.ibm.ram.asset.pending");
				if (pendingAssetHeader != null) {
					pendingAsset = Boolean.valueOf(pendingAssetHeader
							.getValue());
				}
				UploadResponse response = new UploadResponse();
				response.newRevisionCount = getServerRevisonCountFromSuccess(serverResponse);
				response.pendingAsset = pendingAsset;
				response.lastModified = lastModified;
				return response;
			}
		} catch (IOException e) {
			String message = e.getMessage();
			if (message == null) {
				message = "Error in transport medium trying to communicate with server";
			}
			throw new RAMServiceException(10002,
					message, e);
		}
	}

	private static int getServerRevisonCountFromSuccess(String serverResponse) {
		// Example: " 12 " gives 12. Non-numeric, negative, empty or null input gives -1.
		int revision = -1;
		String message = serverResponse;
		if ((message != null) && (message.length() > 0)) {
			try {
				int latestServerRevision = Integer.parseInt(message.trim());
				if (latestServerRevision > -1) {
					revision = latestServerRevision;
				}
			} catch (NumberFormatException e) {
				// IGNORE - there is no useful revision
			}
		}
		return revision;
	}

	@Override
	public InputStream getInputStream(URL url,
			final WriteServerDataCallback callback) throws IOException,
			RAMServiceException {
		InputStream is = null;
		HttpClient client = getHTTPClient();
		HttpPost postMethod = new HttpPost(url.toExternalForm());

		try {
			postMethod.setEntity(new BasicHttpEntity() {

				@Override
				public long getContentLength() {
					// The callback supplies the content length and type for the POST body.
					return callback.getContentLength();
				}

				@Override
				public Header getContentType() {
					return new BasicHeader("Content-Type", callback.getContentMimeType()); //$NON-NLS-1$
				}

				@Override
				public boolean isRepeatable() {
					return true;
				}

				public void writeRequest(OutputStream out) throws IOException {
					callback.writeDataToServer(out);
					out.flush();
				}
			});
			HttpResponse resp = client.execute(postMethod, getHttpContext());

			// On 200 the caller owns the response stream and the leased connection. Otherwise the
			// connection is released here and null is returned.
			if (HttpURLConnection.HTTP_OK == resp.getStatusLine()
					.getStatusCode()) {
				is = resp.getEntity().getContent();
			} else {
				postMethod.releaseConnection();
				is = null;
			}

		} catch (IOException e) {
			// Only the interceptor's logged-out failure is converted to 10008. Other IOExceptions
			// propagate unchanged.
			if ("The repository connection is currently logged out".equals(e
					.getMessage())) {
				throw new RAMServiceException(
						10008, e.getMessage(), e);
			}
			throw e;
		}
		return is;
	}

	/**
	 * -1 means no timeout has been set through setUploadDownloadTimeout().
	 */
	private int uploadDownloadTimeout = -1;

	@Override
	public int getUploadDownloadTimeout() {
		return uploadDownloadTimeout;
	}

	@Override
	public void setUploadDownloadTimeout(int uploadDownloadTimeout) {
		// Only positive values are accepted and applied as the socket timeout on a context from
		// getHttpContext(). Zero or negative values throw IllegalArgumentException and leave the
		// stored value unchanged.
		if (uploadDownloadTimeout > 0) {
			this.uploadDownloadTimeout = uploadDownloadTimeout;
			RequestConfig rConfig_context = getHttpContext()
					.getRequestConfig();

			rConfig_context = RequestConfig
					.copy(rConfig_context).setSocketTimeout(uploadDownloadTimeout).build();
			getHttpContext().setRequestConfig(rConfig_context);
		} else {
			throw new IllegalArgumentException(
					"Parameter uploadDownloadTimeout need to "
							+ "be positive. A invalid number does not take effect.");
		}
	}

	String getPassword() {
		return password;
	}

	@Override
	public String getOnBehalfOfUserID() {
		return onBehalfOfUserID;
	}

	private static void mergeCookies(List<String> allCookies,
			List<String> newCookies) {
		// Appends new cookies in order and skips those already present. Nothing happens if either
		// list is null.
		if (allCookies != null && newCookies != null) {
			for (String newCookie : newCookies) {
				if (!allCookies.contains(newCookie)) {
					allCookies.add(newCookie);
				}
			}
		}
	}

	/**
	 * All GET requests in this class are created through this factory, and the other verbs through
	 * the ones below.
	 */
	static HttpGet createGet(String url) {
		return new HttpGet(url);
	}

	static HttpPost createPost(String url) {
		return new HttpPost(url);
	}

	static HttpHead createHead(String url) {
		return new HttpHead(url);
	}

	static HttpPut createPut(String url) {
		@SuppressWarnings("deprecation")
		HttpPut put = new HttpPut(url);
		return put;
	}

	public static Response doFormAuthentication(
			String restrictedResourcePath, String loginID, String password,
			HttpClient httpclient, HttpClientContext context) {
		List<String> allCookiesList = new ArrayList<String>();
		Response done = null;

		// Flow: GET the protected resource. A 200 is taken as the login page, and the credentials
		// are posted as multipart j_username/j_password to the sibling j_security_check. Cookies
		// from every step are merged into the result.
		HttpGet initialURLGet = createGet(restrictedResourcePath);
		RequestConfig rcnf_context = context.getRequestConfig();
		String oriCookieSpecs = rcnf_context.getCookieSpec();
		try {
			RequestConfig.custom().setCookieSpec("compatibility");
			HttpResponse resp = httpclient.execute(initialURLGet, context);
			mergeCookies(allCookiesList, getCookies(initialURLGet, resp));

			int initialResponse = resp.getStatusLine().getStatusCode();
			if (logger.isDebugEnabled()) {
				logger.debug("Initial response code from URI: " + initialURLGet.getURI() + " is: " + initialResponse);
			}

			// A 301 on the first request throws an IOException. It is caught below, logged, and
			// null is returned. Any initial status other than 301 or 200 also returns null.
			if (initialResponse == HttpURLConnection.HTTP_MOVED_PERM) {
				throw new IOException("Invalid location: "
						+ restrictedResourcePath);
			} else if (initialResponse == HttpURLConnection.HTTP_OK) {
				if (logger.isDebugEnabled()) {
					logger.debug("Received OK");
				}
				String response = EntityUtils.toString(resp.getEntity());
				initialURLGet.releaseConnection();

				if (logger.isDebugEnabled()) {
					logger.debug("Login screen visible for: "
							+ restrictedResourcePath);
				}

				String loginPath = restrictedResourcePath
						.lastIndexOf('/') > -1 ? restrictedResourcePath
						.substring(0, restrictedResourcePath.lastIndexOf('/'))
						: restrictedResourcePath;
				loginPath = new StringBuilder(loginPath).append("/j_security_check").toString();

				if (logger.isDebugEnabled()) {
					logger.debug("Post to the login form: " + loginPath);
				}
				HttpPost formAuthPost = new HttpPost(loginPath);
				formAuthPost.addHeader("Referer", restrictedResourcePath);

				StringBody jUser = new StringBody(loginID,ContentType.TEXT_PLAIN);
				StringBody jPwd = new StringBody(password,ContentType.TEXT_PLAIN);

				HttpEntity reqEntity = MultipartEntityBuilder
						.create().addPart("j_username", jUser).addPart(
								"j_password", jPwd).build();

				formAuthPost.setEntity(reqEntity);

				resp = httpclient.execute(formAuthPost, context);
				mergeCookies(allCookiesList, getCookies(formAuthPost, resp));

				// A 200 after login returns the buffered body with headers and cookies.
				if (resp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
					done = new Response();
					done.code = HttpURLConnection.HTTP_OK;
					done.headers = getHeaders(resp);
					done.is = new ByteArrayInputStream(
							EntityUtils.toByteArray(resp.getEntity()));
					done.cookies = allCookiesList;

				} else if (resp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
					String forwardURI = null;
					Header firstHeader = resp.getFirstHeader("Location");
					if (firstHeader == null) {
						formAuthPost.releaseConnection();
						throw new IOException(
								"Temporary redirect (302) without "
										+ "'Location' response header.");
					}
					forwardURI = firstHeader.getValue();
					formAuthPost.releaseConnection();
					if (logger.isDebugEnabled()) {
						logger.debug("Get the redirected page: " + forwardURI);
					}

					HttpGet artifactGet = createGet(forwardURI);
					HttpResponse agetReturn = httpclient.execute(artifactGet, context);

					byte[] forwardedBody = EntityUtils.toByteArray(agetReturn.getEntity());
					response = new String(forwardedBody, Charset.forName("ISO-8859-1"));
					if (logger.isDebugEnabled()) {
						logger.debug("Login screen present at forwarded page? " + (response.indexOf("j_security_check") > -1));
					}

					artifactGet.releaseConnection();
					done = new Response();
					done.code = agetReturn.getStatusLine().getStatusCode();
					done.headers = getHeaders(agetReturn);
					done.is = new ByteArrayInputStream(forwardedBody);

					mergeCookies(allCookiesList, getCookies(artifactGet, agetReturn));
					done.cookies = allCookiesList;
				} else if (resp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
					done = new Response();
					done.code = HttpURLConnection.HTTP_NOT_FOUND;
					done.headers = getHeaders(resp);
					done.is = new ByteArrayInputStream(EntityUtils
							.toByteArray(resp.getEntity()));
					done.cookies = allCookiesList;
				} else {
					throw new IllegalStateException(
							"Unexpected response to FORM authentication: "
									+ resp.getStatusLine().getReasonPhrase());
				}
			}
		} catch (IOException e) {
			logger.warn("Unable to perform FORM login", e);
		} finally {
			// The first request's connection is released on every path, including failures.
			initialURLGet.releaseConnection();
			RequestConfig.custom().setCookieSpec(oriCookieSpecs);
		}
		return done;

	}

	@Override
	public String getWebServerPath() {
		// Same lazy pattern: initialize on first use, log a failure, and return null when there is
		// no holder.
		if (connectionHolder == null) {
			try {
				initialize();
			} catch (RAMServiceException e) {
				logger.log(Level.WARN, e.getMessage(), e);
			}
		}
		if (connectionHolder != null) {
			return connectionHolder.getRepositoryInformation()
					.getWebServerPath();
		}
		return null;
	}

	@Override
	public boolean areClientsDisconnected() {
		// An uninitialized instance keeps both counts at -1 and is reported as disconnected.
		int httpCount = -1;
		int wsCount = -1;
		Map<ConnectionInfo, Connections> connmap = getConnections();
		synchronized (connmap) {
			if (connectionHolder != null) {
				httpCount = connectionHolder.getHttpClientCreateListSize();
				wsCount = connectionHolder.getWebServicesClientCreateListSize();
			}
		}
		boolean disconnected = (httpCount < 1) && (wsCount < 1);
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("areClientsDisconnected():").append(disconnected).append("[HTTP:").append(httpCount).append(", WS:").append(wsCount).append("] <<").append(toString()).append(">>").toString()); //$NON-NLS-1$
		}
		return disconnected;
	}

	@Override
	public String[] copySchemasToLocalOS(String[] schemauris,
			File localStorageFolder) throws IOException, RAMRuntimeException {
		// Schemas go into a "schemas" subfolder. The repository name is built from the web server
		// path with characters unsuitable for file names removed.
		File schemasFolder = new File(localStorageFolder, "schemas");
		if (!schemasFolder.exists()) {
			schemasFolder.mkdir();
		}

		String serverPath = getWebServerPath();// server address
		String repoName = StringUtils.cleanFromUnsuitableFilechars(serverPath);

		return RAMClientUtilities.saveServerCategorySchemaFiles(repoName,
				schemauris, this, schemasFolder, /* monitor */
				new NullProgressMonitor());
	}

	@Override
	public ResourceSet createCachedResourceSet(
			Map serverToLocalEMFURIResourceMap, File localStroageFolder) {
		try {
			String serverPath = getWebServerPath();
			// Each server schema URI is mapped to the local file at the same index in the copied
			// list. Every checked or runtime failure is rethrown as RAMRuntimeException.
			String[] schemauris = getRAM1Webservice()
					.getAllClassificationSchemaURI();
			String[] localURIs = copySchemasToLocalOS(schemauris,
					localStroageFolder);
			for (int i = 0; i < schemauris.length; i++) {
				serverToLocalEMFURIResourceMap.put(
						URI.createURI(schemauris[i]), URI
								.createFileURI(localURIs[i]));
			}
			ResourceSet set = RAMClientUtilities.createResourceSet(serverPath,
					this, serverToLocalEMFURIResourceMap, true);
			return set;
		} catch (RemoteException e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		} catch (RAMServiceException e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		} catch (RAMException e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		} catch (RAMRuntimeException e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	@Override
	public Response downloadArtifact(String path, String assetID,
			String assetVersion, boolean pending) throws IOException,
			RAMServiceException {

		// Follows redirects with no socket timeout unless a per-URL timeout applies. The caller
		// must close the response stream to release the connection.
		URL artifactURL = getArtifactDownloadURL(path, assetID, assetVersion,
				pending);
		return getURL(artifactURL, true, 0);
	}

	@Override
	public InputStream getInputStream(String fOriginalGUID,
			String fOriginalVersion, boolean pendingAsset) throws IOException,
			RAMServiceException {

		// Builds the asset download URL, then returns the stream only on 200, or null otherwise.
		URL assetURL = getAssetDownloadURL(fOriginalGUID, fOriginalVersion,
				pendingAsset);
		return getInputStream(assetURL);
	}

	@Override
	public String getStatusText(int code) {
		// Returns the code itself as text. Example: 404 gives "404".
		return String.valueOf(code);
	}

	@Override
	public void cleanResourceSet(ResourceSet rs) {
		if (rs != null) {
			// Only a ClientCachedRAMUriConverter has its error map cleared. Other converters and a
			// null set are left alone.
			if ((rs.getURIConverter() != null)
					&& (rs.getURIConverter() instanceof ClientCachedRAMUriConverter)) {
				ClientCachedRAMUriConverter ccuc = (ClientCachedRAMUriConverter) rs
						.getURIConverter();
				ccuc.clearUrlErrorMap();
			}
		}
	}
}
