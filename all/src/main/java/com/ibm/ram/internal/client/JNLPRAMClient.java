/*
 * Builds and caches an Apache HttpClient for one RAM repository connection and fetches the
 * repository's description from the server. getHTTPClient creates a client on first use through
 * createHTTPClient. On its first pass createHTTPClient builds the socket factory registry,
 * response parser, pooled connection manager and request config into inherited fields; on every
 * pass it wraps them with per-client credentials and a request interceptor. The static
 * getRepositoryInformation sends a GET through whatever client and context it is handed,
 * unmarshals the XML reply into a Repository and maps each failure to a RAMServiceException code.
 */
package com.ibm.ram.internal.client;

import com.ibm.ram.client.RAMCredentials;
import com.ibm.ram.internal.client.util.StringUtils;
import com.ibm.ram.internal.jaxb.Repository;
import com.ibm.ram.internal.jaxb.util.JAXButil;

import java.io.IOException;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.MessageConstraints;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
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

/**
 * The connection setup objects assigned below are fields inherited from RAMClient; only the built
 * client is kept in this class.
 */
public class JNLPRAMClient extends RAMClient {

	/*
	 * Used for logging HTTP traffic. Uses System.out.println.
	 */
	private static boolean isDebug = false;

	/*
	 * The HTTP client.
	 */
	private CloseableHttpClient hc_client = null;

	/**
	 * Appended as-is to the server location, so a location ending in "/" produces a path with
	 * "//internal/repository".
	 */
	private static final String REPOSITORY_INFO = "/internal/repository";
	
	public JNLPRAMClient(URL ramLocation, RAMCredentials creds,
			String onBehalfOfUserID) {
		
		super(ramLocation, creds, onBehalfOfUserID);
	}
	
	@Override
	public CloseableHttpClient getHTTPClient() throws RAMServiceException {
		
		// Created on the first call and reused afterwards; the cast holds because createHTTPClient
		// below always builds a CloseableHttpClient.
		if (this.hc_client == null)
			this.hc_client = (CloseableHttpClient)createHTTPClient();
		
		return this.hc_client;
	}
	
	@Override
	protected HttpClient createHTTPClient() {
		
		// hc_config stays false until the end of the first call, so later calls skip this block
		// and reuse the registry, pool and request config it stored.
		if (hc_config == false){
			/*
			 * This is the first configuration pass. The shared connection setup is
			 * only built one time.
			 */
			
			List<SSLContext> contextOrder = RAMClientUtilities.getSSLContexts();
			
			// The chosen context backs only the https scheme; plain http uses the default plain
			// socket factory.
			SSLContext sslContext = RAMClientUtilities.getNextAvailableContext(null, null, contextOrder);
			
			socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create()
	                .register("http", PlainConnectionSocketFactory.INSTANCE)
	                .register("https", new SSLConnectionSocketFactory(sslContext))
	                .build();
			
			HttpMessageWriterFactory<HttpRequest> requestWriterFactory = new DefaultHttpRequestWriterFactory();
			// Lenient response parsing: malformed headers are kept as-is and garbage lines are never rejected
			HttpMessageParserFactory<HttpResponse> responseParserFactory = new DefaultHttpResponseParserFactory() {

	            @Override
	            public HttpMessageParser<HttpResponse> create(SessionInputBuffer buffer,
	                    MessageConstraints constraints) {
	                LineParser lineParser = new BasicLineParser() {

	                    // A header line that fails to parse becomes a header whose name is the
	                    // whole raw line and whose value is null, so the response is still read
	                    // rather than failing.
	                    @Override
	                    public Header parseHeader(final CharArrayBuffer buffer) {
	                        try {
	                            return super.parseHeader(buffer);
	                        } catch (ParseException ex) {
	                            return new BasicHeader(buffer.toString(), null);
	                        }
	                    }

	                };
	                return new DefaultHttpResponseParser(
	                        buffer, lineParser, DefaultHttpResponseFactory.INSTANCE, constraints) {

	                    // Returning false for every count means the parser keeps skipping lines
	                    // until a valid status line appears or the stream ends, with no upper
	                    // limit.
	                    @Override
	                    protected boolean reject(final CharArrayBuffer line, int count) {
	                        return false;
	                    }

	                };
	            }

	        };
	        
	        connFactory = new ManagedHttpClientConnectionFactory(requestWriterFactory, responseParserFactory);
			
	        defaultDnsResolver = new SystemDefaultDnsResolver();
			
			httpConnMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry, connFactory, defaultDnsResolver);
			// The per-route and total limits are equal, so connections to a single repository host
			// can take the whole pool.
			httpConnMgr.setDefaultMaxPerRoute(RAMClient.HTTPCLIENT_MAX_CONNECTIONS);
			httpConnMgr.setMaxTotal(RAMClient.HTTPCLIENT_MAX_CONNECTIONS);
			
	        // The connect timeout is 120000 ms, which is two minutes. Target authentication tries
	        // Basic, then NTLM, then Digest, while a proxy is offered Basic only. Expect-continue
	        // lets the server refuse a request before its body is sent.
	        defaultRequestConfig = RequestConfig.custom()
	                .setCookieSpec("compatibility")
	                .setExpectContinueEnabled(true)
	                .setRedirectsEnabled(true)
	                .setTargetPreferredAuthSchemes(Arrays.asList("Basic", "NTLM", "Digest"))
	                .setProxyPreferredAuthSchemes(Arrays.asList("Basic"))
	                .setAuthenticationEnabled(true)
	                .setCircularRedirectsAllowed(true)
	                .setConnectTimeout(120000)
	                .build();
		}
		
		/*
		 * Configuration for all connections.
		 */
		hc_config = true;
		
		// Credentials are built per client from this instance's creds and offered only to the
		// repository's host and port, for any realm.
		CredentialsProvider defaultCredsProvider = new BasicCredentialsProvider();
        defaultCredsProvider.setCredentials(new AuthScope(ramLocation.getHost(), ramLocation.getPort() != -1 ? ramLocation.getPort() : ramLocation.getDefaultPort()), createCredential(creds));

		// Every client built here shares the same pooled connection manager; only the credentials
		// and the interceptor are new per client.
		CloseableHttpClient httpclient = HttpClients.custom()
				.setConnectionManager(httpConnMgr)
				.setDefaultCredentialsProvider(defaultCredsProvider)
				.setDefaultRequestConfig(defaultRequestConfig)
				.setRetryHandler(DEFAULT_RETRY_HANDLER)
				.addInterceptorFirst(new HttpRequestInterceptor() {

					@Override
					public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
						if (isDebug)
							System.out.println("#####HTTPClient: " + request.getRequestLine().getMethod() + ">>>>"
									+ request.getRequestLine().getUri());
						
						// The user ID is read when each request is sent, so the header carries the
						// value current at that moment and is left off when that value is blank.
						if(!StringUtils.isBlank(getOnBehalfOfUserID()))
							request.addHeader("com.ibm.ram.asuser", getOnBehalfOfUserID());
					}
				})
				.build();
		
		return httpclient;
	}
	
	/**
	 * Being static, this works with any client and context passed in; the authentication actually
	 * applied comes from those two arguments.
	 */
	public static Repository getRepositoryInformation(HttpClient usingClient, HttpClientContext hc_context,
			String serverLocation, String loginId, String password, boolean anonymous)
			throws RAMServiceException {
		
		Repository repository = null;
		
		HttpGet urlGet = createGet(serverLocation + REPOSITORY_INFO);

		try {
			HttpResponse resp = usingClient.execute(urlGet, hc_context);
			// Only status 200 is accepted; any other status, for example 401 Unauthorized, becomes
			// an exception carrying that code and its reason phrase.
			if (resp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String response = StringUtils.getStreamAsString(resp.getEntity().getContent());
				Unmarshaller m = JAXButil.getXMLunMarshaller();
				@SuppressWarnings("unchecked")
				JAXBElement<Repository> f = (JAXBElement<Repository>) m.unmarshal(new StringReader(response));

				Object value = f.getValue();
				// A well-formed XML reply whose root is not a Repository is reported with the same
				// code as an unreadable reply.
				if (value instanceof Repository) {
					repository = (Repository) value;
				} else {
					throw new RAMServiceException(10006, "Unable to identify server due to incorrect response");
				}
			} else {
				throw new RAMServiceException(resp.getStatusLine().getStatusCode(), resp.getStatusLine()
						.getReasonPhrase());
			}
		} catch (ConnectException e) {
			// This clause comes before the IOException one because ConnectException is a subclass
			// of it; an unreachable server maps to code 10001.
			throw new RAMServiceException(10001, e.getMessage(), e);
		} catch (IOException e) {
			String message = e.getMessage();
			if (message == null)
				message = "Error in transport medium trying to communicate with server";
			// Only this exact message maps to code 10008; every other transport error maps to
			// 10002, with a default message when the exception has none.
			if (message.equals("The repository connection is currently logged out"))
				throw new RAMServiceException(10008, message);
			throw new RAMServiceException(10002, message, e);
		} catch (JAXBException e) {
			throw new RAMServiceException(10006, "Unable to understand server response", e);
		} finally {
			// Running in finally returns the pooled connection on every outcome, which matters
			// because the pool's size is capped.
			urlGet.releaseConnection();
		}
		return repository;
	}

	@Override
	public HttpClientContext getHttpContext() {
		// A new wrapper is made on each call, but each one wraps the same inherited context.
		return new RAMHttpClientContext(hc_context);
	}

}
