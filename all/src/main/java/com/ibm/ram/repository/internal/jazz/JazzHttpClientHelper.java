/*
 * Sends one HTTP request to a Jazz server, signing it with OAuth when a JazzConnection with a
 * consumer and an access token is present, and rewrites HTML responses. The public execute builds
 * a new client for the request's scheme and port. It then runs the private execute, which adds the
 * Authorization header and retries with the server's acceptable timestamp when the timestamp is
 * refused. After that, checkResponse inspects HTML bodies. A body with a login form raises
 * OAuthTokenRequestFailedException; one with root-relative src or href links becomes an empty 301
 * back to the same URI; other HTML gets a base tag for the request URL.
 */
package com.ibm.ram.repository.internal.jazz;

import com.ibm.ram.internal.common.util.MediaType;
import com.ibm.ram.repository.ssl.RAMSSLSocketFactory;
import com.ibm.team.jfs.app.oauth.OAuthRequestException;
import com.ibm.team.jfs.app.oauth.OAuthTokenRequestFailedException;
import com.ibm.team.jfs.app.oauth.OAuthUnauthorizedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.log4j.Logger;

/**
 * 
 * This class is specific to JazzServer.
 * It provides a way to get a JazzServer OAuth aware http client.
 */
public class JazzHttpClientHelper {

	private static Logger logger = Logger.getLogger(JazzHttpClientHelper.class);
	
	/**
	 * Read timeout set on each request: 30 * 1000 ms = 30 s.
	 */
	private static final Integer DEFAULT_SOCKET_TIMEOUT = new Integer(30 * 1000); // 30 seconds
	private static final String HEAD_START_TAG = "<head>";
	private static final String BASE_START_TAG = "<base";
	/**
	 * MessageFormat pattern; {0} is the request URL with its query removed.
	 */
	private static final String BASE = "<base href=\"{0}\">";
	/**
	 * Matches a src or href value that starts with a slash, such as href="/web/x"; absolute links
	 * and plain relative links do not match.
	 */
	private static final Pattern SRC_HREF_PATTERN = Pattern.compile("(src|href)=\"/");
	
	
	/**
	 * Null with the no-argument constructor; then requests go unsigned and no auth challenge check
	 * is made.
	 */
	private JazzConnection connection  = null;
	
	public JazzHttpClientHelper() {
	}

	public JazzHttpClientHelper(JazzConnection connection) {
		this.connection = connection;
	}
	
    public HttpResponse execute(HttpRequestBase request) throws OAuthRequestException {
    	HttpClient httpClient = createHttpClient(request.getURI());
    	// true asks for OAuth signing; null means there is no server timestamp to use yet.
    	HttpResponse response = execute(httpClient, request, null, true);
        // Runs before the header checks; it may throw on a login page and may replace the response
        // entity and status.
        checkResponse(request, response);
        
        if (this.connection != null) {
        	Header[] authMsgHeader = response.getHeaders("X-com-ibm-team-repository-web-auth-msg");
        	Header[] wwwAuthHeader = response.getHeaders("WWW-Authenticate");
        	
        	
            // A challenge is either the Jazz auth-msg header with the value authrequired or a
            // WWW-Authenticate header starting with OAuth; only the first value of each header is
            // checked.
            if ((authMsgHeader.length > 0 && "authrequired".equals(authMsgHeader[0].getValue())) ||
            	(wwwAuthHeader.length > 0 && wwwAuthHeader[0].getValue().startsWith("OAuth"))) {
        		// Only a connection with a consumer but no access token fails here; with a token,
        		// the challenge response is returned to the caller.
        		if (connection.getOAuthConsumer() != null && connection.getAccessToken() == null) {
        			throw new OAuthUnauthorizedException(response.getStatusLine().getStatusCode());
        		}
        	}
        	else {
				// Without a challenge header, a plain 401 status gets the same treatment.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
					if (connection.getOAuthConsumer() != null && connection.getAccessToken() == null) {
						throw new OAuthUnauthorizedException(response.getStatusLine().getStatusCode());
					}
				}
        	}
        }
    	
        return response;
    }
	
    private void checkResponse(HttpRequestBase request, HttpResponse response) throws OAuthTokenRequestFailedException {
    	// HTML content containing a j_username field is treated as the Jazz user login page.
    	HttpEntity entity = response.getEntity();
    	// Only entities whose content type matches HTML are read. Their body is consumed and, on
    	// success, replaced with a new in-memory entity.
    	if (entity != null && entity.getContentType() != null && MediaType.HTML.matches(entity.getContentType().getValue())) {
    		try {
			    InputStream in = entity.getContent();
			    Header encoding = entity.getContentEncoding();
			    // The gzip stream is unwrapped and the header removed, because the replacement
			    // entity is plain text.
			    if (encoding != null && encoding.getValue().equals("gzip")) { //$NON-NLS-1$
			    	in = new GZIPInputStream(in);
			    	response.removeHeaders("Content-Encoding"); //$NON-NLS-1$
			    }
				
		    	// Read as ISO-8859-1, which maps each byte to one char, and written back with the
		    	// same charset, so the bytes survive apart from line endings becoming \n.
		    	String html = convertInputStreamToString(in);
		    	if (isLoginPage(html)) {
		    		throw new OAuthTokenRequestFailedException(HttpStatus.SC_BAD_REQUEST);
		    	}
		    	
		    	// This check wins over base insertion: a page with even one root-relative link is
		    	// never rewritten, only redirected.
		    	if (isRelativeUrlPresent(html)) {
		    		response.setStatusCode(HttpStatus.SC_MOVED_PERMANENTLY);
		    		response.setHeader("Location", request.getURI().toString()); //$NON-NLS-1$
		    		html = ""; //$NON-NLS-1$
		    	} else {
		    		html = insertBaseUrl(html, request.getURI().toString());
		    	}
		    	
		    	// The char count equals the byte count under ISO-8859-1. Transfer-Encoding is
		    	// dropped because the new entity has a known length.
		    	response.setHeader("Content-Length", Integer.toString(html.length())); //$NON-NLS-1$
		    	response.removeHeaders("Transfer-Encoding"); //$NON-NLS-1$
		    	StringEntity se = new StringEntity(html, "ISO-8859-1"); //$NON-NLS-1$
		    	se.setContentType(MediaType.HTML.getValue());
		    	response.setEntity(se);
			} catch (IllegalStateException e) {
				// Here the error is only logged, and the response keeps whatever state it had
				// reached.
				logger.error("Error checking response for JavaScript", e); //$NON-NLS-1$
			} catch (IOException e) {
				logger.error("Error checking response for JavaScript", e); //$NON-NLS-1$
				// An I/O failure turns the response into a 500 with the exception message and no
				// entity.
				response.setStatusLine(new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_INTERNAL_SERVER_ERROR, e.getLocalizedMessage()));
				response.setEntity(null);
			}
    	}
    }
    
    /**
     * A plain substring test: any HTML containing j_username, even in script or text, counts as a
     * login page.
     */
    private boolean isLoginPage(String html) {
    	if (html.indexOf("j_username") > -1) { //$NON-NLS-1$
    		return true;
    	} else {
    		return false;
    	}
    }
    
    private boolean isRelativeUrlPresent(String html) {
    	Matcher m = SRC_HREF_PATTERN.matcher(html);
    	return m.find();
    }
    
    private String insertBaseUrl(String html, String url) {
    	int queryIndex = url.indexOf('?');
    	if (queryIndex != -1) {
    		url = url.substring(0, queryIndex);
    	}
    	
    	int headIndex = html.indexOf(HEAD_START_TAG);
    	if (headIndex != -1) {
    		headIndex = headIndex + HEAD_START_TAG.length();
    		// Removes the first <base tag found after <head>, up to its closing >, so the new tag
    		// is the only base.
    		int baseIndex = html.indexOf(BASE_START_TAG, headIndex);
    		if (baseIndex != -1) {
    			int baseEnd = html.indexOf(">", baseIndex);
    			html = html.substring(0, baseIndex) + html.substring(baseEnd + 1);
    		}
    		
    		String base = MessageFormat.format(BASE, url);
    		html = html.substring(0, headIndex) + base + html.substring(headIndex);
    	}
    	return html;
    }
    
	private String convertInputStreamToString(InputStream in) throws IOException {
		StringBuilder sb  = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1")); //$NON-NLS-1$
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Every line gets a trailing \n, so \r\n endings become \n, and a non-empty result
			// always ends in \n.
			sb.append(line + "\n"); //$NON-NLS-1$
		}
		return sb.toString();
	}

    /**
     * Transport and URI errors are not thrown; each becomes a synthetic 500 response carrying the
     * exception message.
     */
    private HttpResponse execute(HttpClient httpClient, HttpRequestBase request, String acceptableTimestamp, boolean asServiceProvider) throws OAuthRequestException {
    	HttpResponse response = null;
        try {
        	if (asServiceProvider && connection != null && connection.getOAuthConsumer() != null &&
    				connection.getAccessToken() != null) {
                // Signing needs both a consumer and a token; a request without them is sent
                // unsigned.
                OAuthHelper.addAuthorizationHeader(request, connection.getOAuthConsumer(), connection.getAccessToken(), acceptableTimestamp);
        	}
            // Set on each call, the timestamp retry included, so every attempt uses the 30 s read
            // timeout.
            request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);
            response = httpClient.execute(request);
            // Raises OAuth errors reported in the response; a refused timestamp is handled just
            // below.
            OAuthHelper.checkResponseForOAuthErrors(response);

        } catch (OAuthTimestampRefusedException e) {
            logger.warn("The time on the remote server is out of sync with the time on the RAM server.", e); //$NON-NLS-1$
            acceptableTimestamp = OAuthHelper.getAcceptableTimestamp(response);
            // With no acceptable timestamp in the refused response, that response is returned as
            // it is.
            if (acceptableTimestamp != null) {
                response = execute(httpClient, request, acceptableTimestamp, true);
            }
        } catch (ClientProtocolException e) {
        	response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_INTERNAL_SERVER_ERROR, e.getLocalizedMessage()));
            logger.error("Error executing request for " + request.getURI().toString(), e); //$NON-NLS-1$
        } catch (IOException e) {
        	response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_INTERNAL_SERVER_ERROR, e.getLocalizedMessage()));

            logger.error("Error executing request for " + request.getURI().toString(), e); //$NON-NLS-1$
        } catch (URISyntaxException e) {
        	response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_INTERNAL_SERVER_ERROR, e.getLocalizedMessage()));
            logger.error("Error executing request for " + request.getURI().toString(), e); //$NON-NLS-1$
		}
        return response;
    }

    /**
     * Registers only the request URI's own scheme, on port 80 or 443 when the URI gives none. A
     * URI with any other scheme gets an empty registry. Each call builds a new connection manager
     * and a new client.
     */
    private HttpClient createHttpClient(URI uri) {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		if ("http".equals(uri.getScheme())) { //$NON-NLS-1$
			schemeRegistry.register(new Scheme(uri.getScheme(), PlainSocketFactory.getSocketFactory(), uri.getPort() == -1 ? 80 : uri.getPort()));
		} else if ("https".equals(uri.getScheme())) { //$NON-NLS-1$
			schemeRegistry.register(new Scheme(uri.getScheme(), new RAMSSLSocketFactory(), uri.getPort() == -1 ? 443 : uri.getPort()));
		}

		HttpParams httpParams = new BasicHttpParams();

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		DefaultHttpClient httpClient = new DefaultHttpClient(ccm, httpParams);
		// The manager goes with this client, so a connection is closed once its response is read
		// or closed rather than kept alive in a pool that no later call reuses.
		httpClient.setReuseStrategy(new NoConnectionReuseStrategy());
		return httpClient;
	}

	
}
