package com.ibm.ram.repository.internal.jazz;

import com.ibm.team.jfs.app.http.JfsHttpException;
import com.ibm.team.jfs.app.http.util.CookieUtil;
import com.ibm.team.jfs.app.http.util.HttpParseUtil;
import com.ibm.team.jfs.app.oauth.OAuthAccessToken;
import com.ibm.team.jfs.app.oauth.OAuthBadRequestException;
import com.ibm.team.jfs.app.oauth.OAuthConsumerProperties;
import com.ibm.team.jfs.app.oauth.OAuthInvalidConsumerKeyException;
import com.ibm.team.jfs.app.oauth.OAuthInvalidOrExpiredTokenException;
import com.ibm.team.jfs.app.oauth.OAuthInvalidSignatureException;
import com.ibm.team.jfs.app.oauth.OAuthProviderProperties;
import com.ibm.team.jfs.app.oauth.OAuthRequestException;
import com.ibm.team.jfs.app.oauth.OAuthRequestToken;
import com.ibm.team.jfs.app.oauth.OAuthTokenRequestFailedException;
import com.ibm.team.jfs.app.oauth.OAuthUnauthorizedException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicHeaderValueParser;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * This class is a helper for managing OAuth1 flows.
 * <p>
 * Typical flow for this API:
 * <ul>
 * <li>Use {@link #getNewRequestTokenFromProvider} to retrieve an unauthorized {@link OAuthRequestToken} from the
 * provider</li>
 * <li>Use {@link #buildAuthorizationRedirectURL} to generate the URL to navigate to in order to get the user to
 * authorize the request token.</li>
 * <li>To retrieve the new authorized {@link OAuthRequestToken}, use {@link #getAuthorizedRequestTokenFromRequest}. The
 * return value should not be <code>null</code> if the a valid {@link HttpRequest} is passed.</li>
 * <li>Use {@link #exchangeRequestTokenForAccessToken} to get a new {@link OAuthAccessToken} from a valid
 * {@link OAuthRequestToken}.</li>
 * <li>Use {@link #addAuthorizationHeader} to add the authorization header to a {@link HttpRequest}.</li>
 * </ul>
 * <p>
 * For example, to get a new {@link OAuthAccessToken}:
 * 
 * <pre>
 * OAuthRequestToken newRequestToken = OAuthHelper.getNewRequestTokenFromProvider(provider, consumerProperties);
 * String callback = OAuthHelper.buildAuthorizationRedirectURL(provider, application_Redirect_URL,
 * newRequestToken);
 * httpServletResponse.sendRedirect(callback);
 * ...
 * OAuthRequestToken authorizedRequestToken = OAuthHelper.getAuthorizedRequestTokenFromRequest(incomingRequest);
 * OAuthAccessToken newToken = OAuthHelper.exchangeRequestTokenForAccessToken(provider, consumerProperties,
 * authorizedRequestToken);
 * </pre>
 * 
 * </p>
 * <p>
 * With a valid access token, to sign a request: 
 * 
 * <pre>
 * OAuthHelper.addAuthorizationHeader(httpGet, consumerProps, newAccessToken, timestamp);
 * HttpResponse httpResponse = new JazzHttpClientHelper().execute(httpGet);
 * </pre>
 * 
 * @see #getAcceptableTimestamp(HttpResponse) for timestamp details
 * 
 */
public class OAuthHelper {

	/* Logger */
	private static Logger logger = Logger.getLogger(OAuthHelper.class);

	/* OAuth cookie, parameter and header names */
	public static final String ACCESS_TOKEN_COOKIE_NAME = "jfs-oauth-access-token";
	public static final String ACCESS_TOKEN_SECRET_COOKIE_NAME = "jfs-oauth-access_token-secret";
	public static final String AUTHORIZED_REQUEST_TOKEN_PARAM_NAME = "oauth_token";
	public static final String REQUEST_TOKEN_SECRET_PARAM_NAME = "request_token_secret";
	public static final String X_OAUTH_AUTHORIZATION_URL = "X-jazz-web-oauth-url";
	private static final String DEFAULT_SIGNATURE_METHOD = null;
	private static final String EMPTY = "";

	/**
	 * Does the OAuth access tokens exist in the request object?
	 * <p>
	 * Note: We only check for their existence, we do not verify the access tokens.
	 * </p>
	 * 
	 * @return true if they exist
	 */
	public static boolean hasAccessToken(HttpRequest request, String customTokenCookieName, String customTokenSecretCookieName) {
		return (getAccessTokenFromRequest(request, customTokenCookieName, customTokenSecretCookieName) != null);
	}

	/**
	 * Does the OAuth authoized request tokens exist in the request object?
	 * <p>
	 * Note: We only check for the existence of the authorized request token, we do not verify the token.
	 * </p>
	 * 
	 * @return true if authorized request token exists
	 * @throws URISyntaxException
	 */
	public static boolean hasAuthorizedRequestToken(HttpRequest request) throws URISyntaxException {
		return (getAuthorizedRequestTokenFromRequest(request) != null);
	}

	/**
	 * Attempts to read an access token from a <code>HttpRequest</code>. The token can be located in either a cookie or
	 * in the Authorization header. If the token is found then an <code>OAuthAccessToken</code> is returned. If there is
	 * no access token found then <code>null</code> is returned.
	 * 
	 * @param request
	 *            The <code>HttpRequest</code> containing the access token.
	 * @param customTokenCookieName
	 *            If non-null, then it is the name of the cookie to look for an access token.
	 * @param customTokenSecretCookieName
	 *            If non-null, then it is the name of the cookie to look for an access token's secret.
	 * 
	 * @return A <code>OAuthAccessToken</code> object if one was found, or <code>null</code> if one was not found.
	 */
	public static OAuthAccessToken getAccessTokenFromRequest(HttpRequest request, String customTokenCookieName, String customTokenSecretCookieName) {
		OAuthHelper.validateRequest(request);
		String token = EMPTY;
		String tokenSecret = EMPTY;

		// Try to get the access token from a cookie.
		String cookieName = customTokenCookieName != null && customTokenCookieName.length() > 0 ? customTokenCookieName : ACCESS_TOKEN_COOKIE_NAME;
		token = OAuthHelper.getCookie(request, cookieName);

		cookieName = customTokenSecretCookieName != null && customTokenSecretCookieName.length() > 0 ? customTokenSecretCookieName : ACCESS_TOKEN_SECRET_COOKIE_NAME;
		tokenSecret = OAuthHelper.getCookie(request, cookieName);

		// If the token and tokenSecret are found (not null and not empty) then
		// return an OAuthAccessToken.
		if (token != null && token.length() > 0 && tokenSecret != null && tokenSecret.length() > 0) {
			return new OAuthAccessToken(token, tokenSecret);
		}

		// We didn't find an OAuth token in the cookies so check the
		// Authorization headers.
		Header[] authHeaders = request.getHeaders("Authorization");
		// Every Authorization header is scanned and keys match case-insensitively. A later
		// occurrence overwrites an earlier one, and a request without the header leaves the cookie
		// values as they were.
		for (Header authHeader : authHeaders) {
			// Parse the contents of the header to get the oauth parameters
			for (OAuth.Parameter par : OAuthMessage.decodeAuthorization(authHeader.getValue())) {
				String key = par.getKey();
				if ("oauth_token".equalsIgnoreCase(key)) {
					token = par.getValue();
				} else if ("oauth_token_secret".equalsIgnoreCase(key)) {
					tokenSecret = par.getValue();
				}
			}
		}

		if (token != null && token.length() > 0 && tokenSecret != null && tokenSecret.length() > 0) {
			return new OAuthAccessToken(token, tokenSecret);
		}

		return null;
	}

	/**
	 * Extracts the OAuth authorized request token and secret from the HTTP request.
	 * <p>
	 * This method should be called when the provider redirects the user back to the consumer
	 * application, after the user has interacted with the provider to authorize a request token.
	 * 
	 * @param request
	 *            The <code>HttpRequest</code> sent to the servlet.
	 * @return the authorized request token from the provider or null of the token or secret cannot be found.
	 * @throws URISyntaxException
	 */
	public static OAuthRequestToken getAuthorizedRequestTokenFromRequest(HttpRequest request) throws URISyntaxException {
		OAuthHelper.validateRequest(request);
		String token = EMPTY;
		String secret = EMPTY;
		// Throws URISyntaxException if the request line's URI cannot be parsed.
		URI uri = new URI(request.getRequestLine().getUri());

		for (OAuth.Parameter param : OAuth.decodeForm(uri.getRawQuery())) {
			// Parameter names here match case-sensitively, unlike the Authorization header parsing
			// above.
			if (param.getKey().equals(AUTHORIZED_REQUEST_TOKEN_PARAM_NAME)) {
				token = param.getValue();
			} else if (param.getKey().equals(REQUEST_TOKEN_SECRET_PARAM_NAME)) {
				secret = param.getValue();
				if (secret!=null && secret.indexOf(" ")!=-1) { // a '+' in the secret is decoded as a space, so restore it
					secret = secret.replaceAll(" ", "+");
				}
			}
		}

		// Null is returned unless both the token and the secret are present and non-empty.
		if (token != null && token.length() > 0 && secret != null && secret.length() > 0) {
			return new OAuthRequestToken(token, secret);
		}

		return null;
	}

	/**
	 * Gets a request token from a provider. This typically occurs before the user authorizes a request token for an
	 * application.
	 * 
	 * @param provider
	 *            A <code>OAuthProviderProperties</code> describing the provider.
	 * @param consumer
	 *            The OAuth consumer's properties.
	 * 
	 * @return The new request token.
	 * @throws OAuthTokenRequestFailedException
	 *             An error occurred while making the request.
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public static OAuthRequestToken getNewRequestTokenFromProvider(OAuthProviderProperties provider, OAuthConsumerProperties consumer) throws IOException, URISyntaxException, JfsHttpException {
		validateProvider(provider);
		validateConsumer(consumer);
		// With no token, secret or timestamp, this request is signed with consumer credentials
		// alone.
		OAuthRequestToken newRequestToken = OAuthHelper.getToken(new HttpPost(provider.requestTokenURL), consumer, null, null, null);
		logger.debug("Successfully received a new request token from:" + provider.requestTokenURL);
		return newRequestToken;
	}

	/**
	 * Builds the provider url which a user of the application would navigate to in order to login and authorize the
	 * given request token. The purpose of the <code>applicationURL</code> parameter is for the provider to redirect
	 * the user back to the application once the provider authorizes the request token.
	 * 
	 * @param provider
	 *            A <code>OAuthProviderProperties</code> describing the provider.
	 * @param applicationURL
	 *            The URL of the application's servlet that will receive the provider's redirect once the user has
	 *            authorized the given request token.
	 * @param requestToken
	 *            The request token that the user is to authorize.
	 * @return The URL for the user to navigate to so that they can authorize the request token.
	 * @throws IOException
	 */
	public static String buildAuthorizationRedirectURL(OAuthProviderProperties provider, String applicationURL, OAuthRequestToken requestToken) throws IOException {
		validateProvider(provider);
		validateRequestToken(requestToken);
		// The URL must be non-empty because the query separator below is chosen from its contents.
		if (applicationURL == null || applicationURL.length() == 0) {
			throw new IllegalArgumentException("applicationURL must not be null or empty");
		}

		StringBuilder callbackurl = new StringBuilder(applicationURL);
		callbackurl.append(applicationURL.indexOf("?") < 0 ? '?' : '&');
		List<OAuth.Parameter> parameters = OAuth.newList(new String[] { REQUEST_TOKEN_SECRET_PARAM_NAME, requestToken.secret });
		String formEncodedString = OAuth.formEncode(parameters);
		callbackurl.append(formEncodedString);

		// The whole callback URL, including its own query, is form-encoded again as the value of
		// oauth_callback. The request token goes alongside it as oauth_token on the provider's
		// authorization URL.
		parameters = OAuth.newList(new String[] { OAuth.OAUTH_CALLBACK, callbackurl.toString(), AUTHORIZED_REQUEST_TOKEN_PARAM_NAME, requestToken.token });
		return OAuth.addParameters(provider.userAuthorizationURL, parameters);
	}

	/**
	 * Gets an OAuth access token using an authorized request token.
	 * 
	 * @param provider
	 *            A <code>OAuthProviderProperties</code> describing the provider.
	 * @param consumer
	 *            The OAuth consumer's properties.
	 * @param requestToken
	 *            An authorized request token.
	 * @return The new access token.
	 * @throws OAuthTokenRequestFailedException
	 *             An error occurred while making the request.
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public static OAuthAccessToken exchangeRequestTokenForAccessToken(OAuthProviderProperties provider, OAuthConsumerProperties consumer, OAuthRequestToken requestToken) throws IOException, URISyntaxException, JfsHttpException {
		validateProvider(provider);
		validateConsumer(consumer);
		validateRequestToken(requestToken);
		// The timestamp probe runs first, making one extra request to the request token URL before
		// the access token request. The request token and its secret sign the exchange.
		OAuthRequestToken token = OAuthHelper.getToken(new HttpPost(provider.accessTokenURL), consumer, requestToken.token, requestToken.secret, getValidTimestamp(provider, consumer));
		logger.debug("Successfully exchanged request token for access token from:" + provider.accessTokenURL);
		// The token endpoint's form response is parsed by the same code as a request token
		// response and is only rewrapped here.
		return new OAuthAccessToken(token.token, token.secret);
	}

	/**
	 * Stores the <code>OAuthAccessToken</code> in a <code>HttpResponse</code> as cookies.
	 * 
	 * @param response
	 *            The <code>HttpResponse</code> to add the cookies to.
	 * @param accessToken
	 *            The <code>OAuthAccessToken</code> to store as cookies.
	 * @param customTokenCookieName
	 *            If non-null, then it is the name of the cookie to store the access token in.
	 * @param customTokenSecretCoookieName
	 *            If non-null, then it is the name of the cookie to store the access token's secret.
	 */
	public static void setAccessTokenAsCookies(HttpResponse response, OAuthAccessToken accessToken, String customTokenCookieName, String customTokenSecretCoookieName) {
		// This overload writes bare name=value cookies with no path; the overloads taking
		// cookiePath go through CookieUtil instead.
		validateResponse(response);
		validateAccessToken(accessToken);
		String tokenCookie = customTokenCookieName != null && customTokenCookieName.length() > 0 ? customTokenCookieName : ACCESS_TOKEN_COOKIE_NAME;
		setCookie(response, tokenCookie, accessToken.token);

		String tokenSecretCookie = customTokenSecretCoookieName != null && customTokenSecretCoookieName.length() > 0 ? customTokenSecretCoookieName : ACCESS_TOKEN_SECRET_COOKIE_NAME;
		setCookie(response, tokenSecretCookie, accessToken.secret);
	}

	/**
	 * Sets the authorization header of the <code>HttpRequest</code>.
	 * 
	 * @param request
	 *            The <code>HttpRequest</code> to add the header to.
	 * @param consumerProp
	 *            The OAuth consumer's properties.
	 * @param accessToken
	 *            An OAuth access token
	 * @param timestamp
	 * 			A string representation of a timestamp in seconds since epoch, or null
	 * 
	 * @throws IOException
	 * @throws URISyntaxException
	 * 
	 * @see #getAcceptableTimestamp(HttpResponse)
	 */
	public static void addAuthorizationHeader(HttpRequest request, OAuthConsumerProperties consumerProp, OAuthAccessToken accessToken, String timestamp) throws IOException, URISyntaxException {
		validateRequest(request);
		// Existing Authorization headers are removed first, so signing the same request again
		// leaves exactly one header.
		request.removeHeaders("Authorization");
		String uriString = request.getRequestLine().getUri();
		String method = request.getRequestLine().getMethod();

		// The access token and its secret sign the request. The timestamp may be null, in which
		// case no oauth_timestamp is added here.
		String header = getAuthorizationHeaderInternal(request, uriString, method, consumerProp, null, accessToken.token, accessToken.secret, timestamp);
		request.addHeader("Authorization", header);
	}

	/**
	 * Gets the OAuth Workflow v1.0 Authorization Header.
	 * 
	 * @param uri
	 *            The uri string within the HTTP request.
	 * @param method
	 *            The HTTP method of the request (GET, POST, PUT, DELETE, etc).
	 * @param consumerProp
	 *            The OAuth consumer's properties.
	 * @param accessToken
	 *            An OAuth access token
	 * 
	 * @return The OAuth Workflow v1.0 Authorization Header string.
	 * @throws IOException
	 * @throws URISyntaxException
	 * 
	 * @see #getAcceptableTimestamp(HttpResponse)
	 */
	public static String getAuthorizationHeader(String uri, String method, OAuthConsumerProperties consumerProp, OAuthAccessToken accessToken) throws IOException, URISyntaxException {
		validateConsumer(consumerProp);
		validateAccessToken(accessToken);
		// No request object is passed, so a form-encoded POST body is not part of this signature.
		return getAuthorizationHeaderInternal(null, uri, method, consumerProp, null, accessToken.token, accessToken.secret, null);
	}

	/**
	 * Gets the OAuth Workflow v1.0 Authorization Header.
	 * 
	 * @param request
	 *            The <code>HttpRequest</code> whose form-encoded POST body is included in the signature.
	 * @param uri
	 *            The uri string within the HTTP request.
	 * @param method
	 *            The HTTP method of the request (GET, POST, PUT, DELETE, etc).
	 * @param consumerProp
	 *            The OAuth consumer's properties.
	 * @param accessToken
	 *            An OAuth access token
	 * 
	 * @return The OAuth Workflow v1.0 Authorization Header string.
	 * @throws IOException
	 * @throws URISyntaxException
	 * 
	 * @see #getAcceptableTimestamp(HttpResponse)
	 */
	public static String getAuthorizationHeader(HttpRequest request, String uri, String method, OAuthConsumerProperties consumerProp, OAuthAccessToken accessToken) throws IOException, URISyntaxException {
		validateConsumer(consumerProp);
		validateAccessToken(accessToken);
		return getAuthorizationHeaderInternal(request, uri, method, consumerProp, null, accessToken.token, accessToken.secret, null);
	}

	/**
	 * Stores the <code>OAuthAccessToken</code> in a <code>HttpResponse</code> as cookies.
	 * 
	 * @param response
	 *            The <code>HttpResponse</code> to add the cookies to.
	 * @param accessToken
	 *            The <code>OAuthAccessToken</code> to store as cookies.
	 * @param customTokenCookieName
	 *            If non-null, then it is the name of the cookie to store the access token in.
	 * @param customTokenSecretCookieName
	 *            If non-null, then it is the name of the cookie to store the access token's secret.
	 * @param cookiePath
	 *            If non-null, then it is the base path of the application, used to set the cookie path
	 */
	public static void setAccessTokenAsCookies(HttpResponse response, OAuthAccessToken accessToken, String customTokenCookieName, String customTokenSecretCookieName, String cookiePath) {
		validateResponse(response);
		validateAccessToken(accessToken);
		String tokenCookie = customTokenCookieName != null && customTokenCookieName.length() > 0 ? customTokenCookieName : ACCESS_TOKEN_COOKIE_NAME;
		CookieUtil.setCookieHeader(response, tokenCookie, accessToken.token, cookiePath, null);

		String tokenSecretCookie = customTokenSecretCookieName != null && customTokenSecretCookieName.length() > 0 ? customTokenSecretCookieName : ACCESS_TOKEN_SECRET_COOKIE_NAME;
		CookieUtil.setCookieHeader(response, tokenSecretCookie, accessToken.secret, cookiePath, null);
	}

	/**
	 * Stores the <code>OAuthAccessToken</code> in a <code>HttpServletResponse</code> as cookies.
	 * 
	 * @param response
	 *            The <code>HttpServletResponse</code> to add the cookies to.
	 * @param accessToken
	 *            The <code>OAuthAccessToken</code> to store as cookies.
	 * @param customTokenCookieName
	 *            If non-null, then it is the name of the cookie to store the access token in.
	 * @param customTokenSecretCookieName
	 *            If non-null, then it is the name of the cookie to store the access token's secret.
	 * @param cookiePath
	 *            If non-null, then it is the base path of the application, used to set the cookie path
	 */
	public static void setAccessTokenAsCookies(HttpServletResponse response, OAuthAccessToken accessToken, String customTokenCookieName, String customTokenSecretCookieName, String cookiePath) {
		validateResponse(response);
		validateAccessToken(accessToken);
		String tokenCookie = customTokenCookieName != null && customTokenCookieName.length() > 0 ? customTokenCookieName : ACCESS_TOKEN_COOKIE_NAME;
		CookieUtil.setCookieHeader(response, tokenCookie, accessToken.token, cookiePath, null);

		String tokenSecretCookie = customTokenSecretCookieName != null && customTokenSecretCookieName.length() > 0 ? customTokenSecretCookieName : ACCESS_TOKEN_SECRET_COOKIE_NAME;
		CookieUtil.setCookieHeader(response, tokenSecretCookie, accessToken.secret, cookiePath, null);
	}
	
	/**
	 * <p>
	 * Checks the response of an OAuth call for an oauth_problem and throws the matching
	 * <code>OAuthRequestException</code>.
	 * </p>
	 * 
	 * @param response
	 *            The response received from an OAuth request.
	 * @throws OAuthInvalidConsumerKeyException
	 * @throws OAuthInvalidSignatureException
	 * @throws OAuthInvalidOrExpiredTokenException
	 * @throws OAuthUnauthorizedException
	 * @throws OAuthTimestampRefusedException
	 * @throws OAuthBadRequestException
	 */
	public static void checkResponseForOAuthErrors(HttpResponse response) throws OAuthRequestException {
		validateResponse(response);
		int statusCode = response.getStatusLine().getStatusCode();
		String oauthProblem = getOAuthProblemString(response);
		String exceptionMessage = buildExceptionMessage(response);
		
		// Only 401 and 400 are mapped. Any other status, and any 400 whose oauth_problem is not
		// listed below, returns without throwing.
		if (statusCode == HttpServletResponse.SC_UNAUTHORIZED) {
			if (oauthProblem.equalsIgnoreCase("invalid_consumer_key") || 
				oauthProblem.equalsIgnoreCase("consumer_key_refused") || 
				oauthProblem.equalsIgnoreCase("consumer_key_rejected") || 
				oauthProblem.equalsIgnoreCase("consumer_key_unknown")) {
				throw new OAuthInvalidConsumerKeyException();
			} else if (oauthProblem.equalsIgnoreCase("signature_invalid")) {
				throw new OAuthInvalidSignatureException();
			} else if (oauthProblem.equalsIgnoreCase("invalid_expired_token") ||
						oauthProblem.equalsIgnoreCase("token_expired") || 
						oauthProblem.equalsIgnoreCase("token_rejected") || 
						oauthProblem.equalsIgnoreCase("token_revoked")  ||
						(oauthProblem.equalsIgnoreCase("") && response.getStatusLine().getReasonPhrase().toLowerCase().startsWith("invalid token"))) {
				throw new OAuthInvalidOrExpiredTokenException();
			} else if (oauthProblem.equalsIgnoreCase("invalid_used_nonce") || 
						oauthProblem.equalsIgnoreCase("token_not_authorized")) {
				throw new OAuthUnauthorizedException(statusCode, exceptionMessage);
			} else {
				// Default 401 OAuth request exception
				throw new OAuthUnauthorizedException(statusCode);
			}
		} else if (statusCode == HttpServletResponse.SC_BAD_REQUEST) {
			if (oauthProblem.equalsIgnoreCase("timestamp_refused")) {
				throw new OAuthTimestampRefusedException(statusCode, exceptionMessage);
			} else if (oauthProblem.equalsIgnoreCase("version_rejected") || 
						oauthProblem.equalsIgnoreCase("parameter_absent") ||
						oauthProblem.equalsIgnoreCase("parameter_rejected") || 
						oauthProblem.equalsIgnoreCase("signature_method_rejected")) {
				throw new OAuthBadRequestException(statusCode, exceptionMessage);
			}
		}
	}

	/**
	 * Check if the response is unauthorized from an OAuth call. Only a 401 response carrying an oauth_problem
	 * results in an exception.
	 * 
	 * @param response
	 *            The response received from an OAuth request.
	 * @throws OAuthInvalidConsumerKeyException
	 * @throws OAuthInvalidSignatureException
	 * @throws OAuthInvalidOrExpiredTokenException
	 * @throws OAuthTokenRequestFailedException
	 */
	public static void checkUnauthorizedResponse(HttpResponse response) throws OAuthInvalidConsumerKeyException, OAuthInvalidSignatureException, OAuthInvalidOrExpiredTokenException, OAuthTokenRequestFailedException {
		validateResponse(response);
		int statusCode = response.getStatusLine().getStatusCode();
		// Check if it's unauthorized response from an OAuth call.
		if (statusCode != HttpServletResponse.SC_UNAUTHORIZED) {
			return;
		}

		String oauthProblem = getOAuthProblemString(response);
		String message = buildExceptionMessage(response);
		// A 401 without an oauth_problem returns quietly. In that respect this differs from
		// checkResponseForOAuthErrors, which always throws on 401.
		if (oauthProblem.length() != 0) {
			// Check the OAuth Problem for specific exceptions to throw.
			if (oauthProblem.equalsIgnoreCase("invalid_consumer_key") || oauthProblem.equalsIgnoreCase("consumer_key_refused") || oauthProblem.equalsIgnoreCase("consumer_key_rejected") || oauthProblem.equalsIgnoreCase("consumer_key_unknown")) {
				throw new OAuthInvalidConsumerKeyException();
			} else if (oauthProblem.equalsIgnoreCase("signature_invalid")) {
				throw new OAuthInvalidSignatureException();
			} else if (oauthProblem.equalsIgnoreCase("invalid_expired_token") || oauthProblem.equalsIgnoreCase("token_expired") || oauthProblem.equalsIgnoreCase("token_rejected") || oauthProblem.equalsIgnoreCase("token_revoked")) {
				throw new OAuthInvalidOrExpiredTokenException();
			} else {
				// Any other oauth_problem on a 401 is reported as a failed token request, carrying
				// the status and headers.
				throw new OAuthTokenRequestFailedException(response.getStatusLine().getStatusCode(), message);
			}
		}
	}

	/**
	 * Determines the renewed, acceptable timestamp from the {@link HttpResponse}
	 * returned from a token endpoint transaction, such as accessing 
	 * the request token or access token endpoints.
	 * <p>
	 * A 400 (bad request) response with an oauth_problem of "timestamp_refused" in the
	 * "WWW-Authenticate" header and an oauth_acceptable_timestamps element of the form
	 * "start-end" is expected. The end of the range is used.
	 * </p>
	 * @param response
	 * @return String representation of the timestamp in seconds since epoch or <code>null</code> if not available
	 */
	public static String getAcceptableTimestamp(HttpResponse response) {
		if (response == null) return null;

		int statusCode = response.getStatusLine().getStatusCode();
		// Only a 400 can carry a refused timestamp. Any other status, including 401, returns null
		// without reading headers.
		if (statusCode != HttpServletResponse.SC_BAD_REQUEST) {
			return null;
		}
		String oauthProblem = getOAuthProblemString(response);
		if ("timestamp_refused".equalsIgnoreCase(oauthProblem)) {
			for (Header header: response.getHeaders("WWW-Authenticate")) {
				for (HeaderElement elt: header.getElements()) {
					if ("oauth_acceptable_timestamps".equals(elt.getName())) {
						String value = elt.getValue();
						// The value has the form "start-end" in milliseconds, and the end is
						// converted to seconds. For example, "1000-5000" yields "5". A value
						// without a dash is skipped, and the search moves on to later elements.
						int dash = value.indexOf('-');
						if (dash>-1) {
							// the range is in milliseconds, the returned timestamp in seconds
							return Long.toString(Long.parseLong(value.substring(dash+1))/1000);
						}
					}
				}
			}
		}
		return null;
	}

	/*
	* Sends an unauthenticated probe to the request token endpoint. If the server refuses the
	* timestamp, the acceptable timestamp it reports is returned; otherwise null.
	*/
	private static String getValidTimestamp(OAuthProviderProperties provider, OAuthConsumerProperties consumerProp) {
		// Unauthenticated probe: a GET to the request token URL signed with consumer credentials
		// only, with no token and no timestamp. Its sole purpose is to learn a timestamp the
		// server will accept.
		HttpGet httpRequest = new HttpGet(provider.requestTokenURL);
		URI uri = httpRequest.getURI();
		try {
			String auth = getAuthorizationHeaderInternal(httpRequest, uri.toString(), httpRequest.getMethod(), consumerProp, null, null, null, null);
			httpRequest.setHeader("Authorization", auth);

			JazzHttpClientHelper client = new JazzHttpClientHelper();
			HttpResponse response = client.execute(httpRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			// Only a 400 is inspected. Any other OAuth error thrown by checkResponseForOAuthErrors
			// falls to the outer catch and yields null.
			if (statusCode==HttpServletResponse.SC_BAD_REQUEST) {
				try {
					checkResponseForOAuthErrors(response);
				} catch (OAuthTimestampRefusedException e) {
					return getAcceptableTimestamp(response);
				}
			}
			// A null result lets exchangeRequestTokenForAccessToken sign without an explicit
			// oauth_timestamp, so the exchange still goes ahead.
			return null;
		} catch (Exception e) {
			// don't want to fail on this one, 
			return null;
		}
	}

	/**
	 * A helper method for getting OAuth Workflow v1.0 request tokens.
	 * 
	 * @param request
	 *            The <code>HttpRequestBase</code> to use in issuing the request.
	 * @param consumerProp
	 *            The OAuth consumer's properties.
	 * @param authorizedRequestToken
	 *            An authorized request token. Pass in null if the token does not need to be authorized.
	 * @param tokenSecret
	 *            The token secret associated with the authorized request token. Pass in null if there is no secret or
	 *            if the token does not need to be authorized.
	 * @param timestamp
	 * 			A string representation of a timestamp in seconds since epoch, or null
	 * 
	 * @return A new <code>OAuthRequestToken</code>.
	 * @throws OAuthTokenRequestFailedException
	 *             An error occurred while making the request.
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	private static OAuthRequestToken getToken(HttpRequestBase request, OAuthConsumerProperties consumerProp, String authorizedRequestToken, String tokenSecret, String timestamp) throws JfsHttpException, IOException, URISyntaxException {
		URI uri = request.getURI();

		// Add the Authorization header then execute the request.
		String auth = getAuthorizationHeaderInternal(request, uri.toString(), request.getMethod(), consumerProp, authorizedRequestToken, null, tokenSecret, timestamp);
		request.setHeader("Authorization", auth);

		// Execute request
		JazzHttpClientHelper client = new JazzHttpClientHelper();
		HttpResponse response = client.execute(request);

		int statusCode = response.getStatusLine().getStatusCode();
		// The body is read before the status check, so it is consumed on both success and failure.
		// Any failure message carries only the status line and headers.
		String entityToString = EntityUtils.toString(response.getEntity());

		// Anything but 200 fails, including other 2xx codes.
		if (statusCode != HttpServletResponse.SC_OK) {
			throw new OAuthTokenRequestFailedException(statusCode, buildExceptionMessage(response));
		}

		// Parse the result to obtain the new request token
		List<OAuth.Parameter> params = OAuth.decodeForm(entityToString);
		String resultToken = EMPTY;
		String resultTokenSecret = EMPTY;
		for (OAuth.Parameter param : params) {
			if (param.getKey().equals("oauth_token")) {
				resultToken = param.getValue();
			} else if (param.getKey().equals("oauth_token_secret")) {
				resultTokenSecret = param.getValue();
			}
		}

		// Missing oauth_token or oauth_token_secret in the response yields empty strings here, not
		// null or an exception.
		return new OAuthRequestToken(resultToken, resultTokenSecret);
	}

	/**
	 * Builds the OAuth 1.0 Authorization header value for the given method and URI, signed with
	 * the consumer key and secret plus whichever token and secret are supplied. httpRequest may be
	 * null; it is consulted only for a form-encoded POST body, which may be replaced by a buffered
	 * copy.
	 */
	private static String getAuthorizationHeaderInternal(HttpRequest httpRequest, String uri, String method, OAuthConsumerProperties consumerProps, String authorizedRequestToken, String accessToken, String tokenSecret, String timestamp) throws IOException, URISyntaxException {
		validateConsumer(consumerProps);

		try {
			List<OAuth.Parameter> params = new ArrayList<OAuth.Parameter>();
			// When an access token is given, the request token is not added, so oauth_token comes
			// only from acc.accessToken. Token requests pass the request token here with a null
			// access token.
			if (accessToken == null && authorizedRequestToken != null) {
				params.add(new OAuth.Parameter(OAuth.OAUTH_TOKEN, authorizedRequestToken));
			}

			// While DEFAULT_SIGNATURE_METHOD is null, no oauth_signature_method parameter is added
			// here.
			if (DEFAULT_SIGNATURE_METHOD != null){
				params.add(new OAuth.Parameter("oauth_signature_method", DEFAULT_SIGNATURE_METHOD));
			}
			
			// A null timestamp adds no oauth_timestamp parameter here. A server-supplied value
			// from getAcceptableTimestamp is passed in this way.
			if (timestamp!=null) {
				params.add(new OAuth.Parameter("oauth_timestamp", timestamp));
			}

			/*
			 * For POST requests, get the parameters for the form-encoded payload. This is required by the oauth spec
			 * indicating that such payloads are part of the signature and therefore should be utilized.
			 */
			if (method.equals(HttpPost.METHOD_NAME) && httpRequest != null && httpRequest instanceof org.apache.http.HttpEntityEnclosingRequest) {

				// Check the http content type for this request
				Header[] contentTypeHeaders = HttpParseUtil.getContentType(httpRequest);
				for (Header h : contentTypeHeaders) {
					String contenType = h.getValue().toLowerCase();

					if (OAuth.isFormEncoded(contenType)) {
						HttpEntityEnclosingRequest entReq = (HttpEntityEnclosingRequest) httpRequest;
						HttpEntity origEntity = entReq.getEntity();
						if (origEntity != null) {
							// Reading a streamed entity consumes it. The body is therefore
							// buffered, read once for signing and set back on the request, so it
							// can still be sent when the request executes.
							BufferedHttpEntity returnEntity = new BufferedHttpEntity(origEntity);
							String form_encoded = EntityUtils.toString(returnEntity);
							params.addAll(OAuth.decodeForm(form_encoded));
							entReq.setEntity(returnEntity);
						}
						// Only the first form-encoded Content-Type header is used; the body is
						// never read twice.
						break;
					}
				}
			}
			OAuthConsumer oc = new OAuthConsumer(null, consumerProps.consumerKey, consumerProps.consumerSecret, null);
			OAuthAccessor acc = new OAuthAccessor(oc);
			acc.requestToken = authorizedRequestToken;
			acc.accessToken = accessToken;
			acc.tokenSecret = tokenSecret;

			OAuthMessage oReq = acc.newRequestMessage(method, uri, params);
			// A null realm means the header carries no realm parameter.
			return oReq.getAuthorizationHeader(null);
		} catch (OAuthException e) {
			// Failures from the OAuth library reach callers as IOException, matching the declared
			// throws clause.
			throw new IOException("Exception building OAuth Authorization Header." + e.getMessage());
		}
	}

	/**
	 * Gets the specified cookie from the request and returns it. Otherwise returns an empty string.
	 * 
	 * @param request
	 * @param name
	 * @return the value of the cookie or an empty string if the cookie was not found.
	 */
	private static String getCookie(HttpRequest request, String name) {
		validateRequest(request);

		// A null or empty name never matches and gives the same result as a missing cookie.
		if (name == null || name.equals(EMPTY)) {
			return EMPTY;
		}

		for (Header cookieHeader : request.getHeaders("Cookie")) {
			// Every Cookie header is searched and the first pair whose name matches exactly wins.
			// A cookie without a value yields null, which callers treat as absent.
			NameValuePair[] valuePairs = BasicHeaderValueParser.parseParameters(cookieHeader.getValue(), null);
			for (NameValuePair pair : valuePairs) {
				if (pair.getName().equals(name)) {
					// Found the cookie so return it.
					return pair.getValue();
				}
			}
		}

		return EMPTY;
	}

	/**
	 * Sets a cookie in the response with the specified name and value.
	 * 
	 * @param name
	 * @param value
	 */
	private static void setCookie(HttpResponse response, String name, String value) {
		// Nothing is added when the response or name is missing. A null value is written as an
		// empty one.
		if (response == null || name == null || name.length() <= 0)
			return;

		StringBuilder cookie = new StringBuilder();
		cookie.append(name);
		cookie.append("=");
		cookie.append(value != null ? value : "");
		// Only name=value is sent, so the browser applies its default path and scope.
		response.addHeader("set-cookie", cookie.toString());
	}

	/**
	 * Only null is rejected here; empty token strings pass.
	 */
	private static void validateRequestToken(OAuthRequestToken requestToken) {
		if (requestToken == null) {
			throw new IllegalArgumentException("OAuthRequestToken must not be null");
		}
		if (requestToken.token == null) {
			throw new IllegalArgumentException("OAuthRequestToken.token must not be null");
		}
		if (requestToken.secret == null) {
			throw new IllegalArgumentException("OAuthRequestToken.secret must not be null");
		}
	}

	private static void validateAccessToken(OAuthAccessToken accessToken) {
		if (accessToken == null)
			throw new IllegalArgumentException("OAuthAccessToken token must not be null");
		if (accessToken.token == null)
			throw new IllegalArgumentException("OAuthAccessToken.token must not be null");
		if (accessToken.secret == null)
			throw new IllegalArgumentException("OAuthAccessToken.secret must not be null");
	}

	/**
	 * All three URLs are required even by methods that use only one of them.
	 */
	private static void validateProvider(OAuthProviderProperties provider) {
		if (provider == null) {
			throw new IllegalArgumentException("OAuthProviderProperties must not be null");
		}
		if (provider.requestTokenURL == null || provider.requestTokenURL.equals(EMPTY)) {
			throw new IllegalArgumentException("OAuthProviderProperties.requestTokenURL must not be null or empty");
		}
		if (provider.accessTokenURL == null || provider.accessTokenURL.equals(EMPTY)) {
			throw new IllegalArgumentException("OAuthProviderProperties.accessTokenURL must not be null or empty");
		}
		if (provider.userAuthorizationURL == null || provider.userAuthorizationURL.equals(EMPTY)) {
			throw new IllegalArgumentException("OAuthProviderProperties.userAuthorizationURL must not be null or empty");
		}
	}

	/**
	 * Key and secret may be empty; only null is rejected.
	 */
	private static void validateConsumer(OAuthConsumerProperties consumerProp) {
		if (consumerProp == null) {
			throw new IllegalArgumentException("OAuthConsumerProperties must not be null");
		}
		if (consumerProp.consumerKey == null) {
			throw new IllegalArgumentException("OAuthConsumerProperties.consumerKey must not be null");
		}
		if (consumerProp.consumerSecret == null) {
			throw new IllegalArgumentException("OAuthConsumerProperties.consumerSecret must not be null");
		}
	}

	private static void validateRequest(HttpRequest request) {
		if (request == null) {
			throw new IllegalArgumentException("HttpRequest must not be null");
		}
	}

	private static void validateResponse(HttpResponse response) {
		if (response == null) {
			throw new IllegalArgumentException("HttpResponse must not be null");
		}
	}

	private static void validateResponse(HttpServletResponse response) {
		if (response == null) {
			throw new IllegalArgumentException("HttpServletResponse must not be null");
		}
	}
	
	/**
	 * Used to retrieve the oauth_problem from a response header, "WWW-Authenticate".
	 * 
	 * @return the first oauth_problem found, otherwise an empty string
	 */
	private static String getOAuthProblemString(HttpResponse response) {
		Header[] authHeaders = response.getHeaders("WWW-Authenticate");
		for (Header header : authHeaders) {
			for (HeaderElement elm : header.getElements()) {
				if (elm.getName().equals("oauth_problem")) {
					return elm.getValue();
				}
			}
		}
		return EMPTY;
	}

	/**
	 * The message starts with a newline, then the status line, then one "Name:value" line per
	 * response header.
	 */
	private static String buildExceptionMessage(HttpResponse response) {
		StringBuilder exceptionMessage = new StringBuilder("");
		exceptionMessage.append("\n");
		exceptionMessage.append(response.getStatusLine().toString());
		exceptionMessage.append("\n");
		exceptionMessage.append(prettyPrintResponseHeaders(response));
		return exceptionMessage.toString();
	}

	private static String prettyPrintResponseHeaders(HttpResponse response) {
		StringBuilder sb = new StringBuilder("");
		if (response != null) {
			for (Header h : response.getAllHeaders()) {
				sb.append(h.getName()).append(":").append(h.getValue()).append("\n");
			}
		}

		return sb.toString();
	}

	static class TokenRequestFailedException extends JfsHttpException {
		/** Serial */
		private static final long serialVersionUID = 1L;

		public TokenRequestFailedException(int code) {
			super(code);
		}

		public TokenRequestFailedException(int code, String message) {
			super(code, message);
		}
	}
}
