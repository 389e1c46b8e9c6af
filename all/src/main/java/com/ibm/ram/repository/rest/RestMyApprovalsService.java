/*
 * Serves a signed-in user's pending approvals by merging a local asset search with results fetched
 * from Jazz friend servers. doGet first gathers approver references from each Jazz friend's
 * approvers feed and adds the user's local approvers. It then searches local assets that name the
 * user as reviewer, and finally posts the combined approver list to each Jazz friend's approvals
 * feed. Both remote calls go through getPageContent, which logs in at the friend's authorization
 * URL on a new HTTP client and unmarshals the XML reply with JAXB. The collected ApprovalQuery
 * list becomes the response value only for JSON requests.
 */
package com.ibm.ram.repository.rest;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.search.query.QueryUtilities;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.ssl.RAM1AccessUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.Logger;
import org.melmezo.asset.internal.ApprovalQuery;
import org.melmezo.asset.internal.ApprovalQueryResult;
import org.melmezo.asset.internal.ApprovalQueryResultRef;
import org.melmezo.asset.internal.ApproverQuery;
import org.melmezo.asset.internal.ResourceRef;

public class RestMyApprovalsService extends AbstractRestService {
	private static final Logger LOGGER = Logger.getLogger(RestMyApprovalsService.class);
	
	/**
	 * Socket read timeout in milliseconds, passed to every getPageContent call, so a silent friend
	 * server can block a read for up to 60 seconds at a time.
	 */
	public static final int DEFAULT_TIMEOUT = 60000;

	public RestMyApprovalsService(RestContext context, Request request) {
		super(context, request);
	}

	@Override
	public Response doGet() throws RAMRestException {
		Response response = new Response(getContext());
		
		IUser user = RestUtils.getIUser(getContext().getUser());
		// Anonymous users get the bare Response with no value set.
		if (!user.isAnonymous()) {
			try {
				// Collects remote approvers first and then local ones; its contents later become
				// the POST body sent to every friend's approvals feed.
				ApproverQuery approverQuery = new ApproverQuery();

				// The iterator is closed in the finally block, which is why a second one is
				// fetched before the approvals loop.
				ClosableIterator<IRepositoryAccess.OAuthFriendServerInfo> friends = OAuthProvider.getInstance().getFriends(true);
				try {
					// loop through the friend list
					for (IRepositoryAccess.OAuthFriendServerInfo friendServer : friends) {
						// if its a jazz server then try to retrieve its approvers
						if (friendServer.getServerType() == IRepositoryAccess.OAuthFriendServerInfo.FriendServerType.jazzServer) {
							// The catch sits inside the loop, so a malformed authorization URL
							// only skips that one friend.
							try {
								// For friend URL F and uid U this yields
								// F/oslc/approvers.xml?uid=U.
								StringBuilder urlBuilder = new StringBuilder();
								// generate the approvers url which is...
								// friend url + "/oslc/approvers.xml?uid=" + {uid}
								urlBuilder.append(friendServer.getFriendURL());
								urlBuilder.append("/oslc/");
								urlBuilder.append("approvers").append(".xml");
								urlBuilder.append("?");
								urlBuilder.append("uid");
								urlBuilder.append("=");
								urlBuilder.append(user.getUid());
								

								// Untrusted servers leave authUrl null, and getPageContent returns
								// null without sending any request when authUrl is null, so only
								// trusted Jazz servers are actually queried.
								URL authUrl = null;
								String username = null;
								String password = null;
								if (friendServer.isJazzTrusted()) {
									// this is a trusted jazz server
									authUrl = new URL(friendServer.getJazzTrustedAuthorizationURL());
									username = friendServer.getJazzTrustedUser();
									password = friendServer.getJazzTrustedPassword();
								}
								
								// get the approvers page and unmarshal it
								JAXBElement<ApproverQuery> jaxbElement = getPageContent(authUrl, urlBuilder.toString(), username, password, null, DEFAULT_TIMEOUT);

								// Null when the server was untrusted, the login or fetch failed,
								// or the reply could not be unmarshalled; such servers add
								// nothing.
								if (jaxbElement != null) {
									// the approver query resource for the search resource
									ApproverQuery friendApproverQueryResponse = jaxbElement.getValue();

									// prefix the approver resources with the base url
									String base = friendApproverQueryResponse.getBase() != null ? friendApproverQueryResponse.getBase() : "";

									for (ResourceRef resourceRef : friendApproverQueryResponse.getApprover()) {
										// The reference is rewritten in place before the duplicate
										// check, so matching is done on the prefixed value.
										resourceRef.setResource(base + resourceRef.getResource());
										// Skips references already gathered from an earlier
										// friend, as far as ResourceRef's equals treats them as
										// equal.
										if (!approverQuery.getApprover().contains(resourceRef)) {
											approverQuery.getApprover().add(resourceRef);
										}
									}
								}
							}
							catch (MalformedURLException e) {
								LOGGER.error("Error retrieving remote approvers", e);
							}
						}
					}
				}
				finally {
					friends.close();
				}

				List<ApprovalQuery> approvalQueries = new ArrayList<ApprovalQuery>();
				ApproverQuery localApproverQuery = RestApproversService.getApproverQuery(user.getUid());
				// add the local approvers to the ones sent to the friend servers
				for (ResourceRef resourceRef : localApproverQuery.getApprover()) {
					// Local approvers are appended without the contains check used for remote
					// ones.
					approverQuery.getApprover().add(resourceRef);
				}

				// Matches assets whose reviewer field equals the user's uid.
				String query = QueryUtilities.createLuceneFieldQuery("reviewer", user.getUid());
				QueryBuilder queryBuilder = new QueryBuilder(user);
				BasicQuery basicQuery = new BasicQuery(query);
				queryBuilder.addQuery(basicQuery);

				// find all assets which have this uid defined as
				// a reviewer - in any state
				SearchResults searchResults = null;
				// An InvalidQueryException from the search is wrapped in RAMRestException at the
				// catch below.
				searchResults = AssetManager.getInstance().searchAssets(queryBuilder);

				AbstractSearchAsset[] assets = searchResults.getAssets();
				ApprovalQuery localApprovalQuery = new ApprovalQuery();
				for (AbstractSearchAsset asset : assets) {
					StringBuilder assetUrlBuilder = new StringBuilder();
					// The base URI is expected to end with a slash, since "oslc" is appended
					// directly; asset A at version 1.0 gives base + oslc/assets/A/1.0.
					assetUrlBuilder.append(getContext().getBaseURI().toString());

					assetUrlBuilder.append("oslc");
					assetUrlBuilder.append("/");
					assetUrlBuilder.append("assets");
					assetUrlBuilder.append("/");
					assetUrlBuilder.append(asset.getId());
					assetUrlBuilder.append("/");
					assetUrlBuilder.append(asset.getVersion());

					ApprovalQueryResultRef ref = new ApprovalQueryResultRef();
					ref.setAbout(assetUrlBuilder.toString());

					// For asset "Build" at version 1.0 the title is "Build [1.0]".
					StringBuilder titleBuilder = new StringBuilder();
					titleBuilder.append(asset.getName());
					titleBuilder.append(" [");
					titleBuilder.append(asset.getVersion());
					titleBuilder.append("]");

					ApprovalQueryResult result = new ApprovalQueryResult();
					result.setTitle(titleBuilder.toString());

					ResourceRef iconRef = new ResourceRef();
					// the state icon is given as a fully qualified path
					String stateIconURL = JAXBLinksUtil.getStateIconURL(asset.getWorkflowId(), asset.getJazzStateId());
					// Drops the leading slash so the path joins the base URI without doubling it,
					// e.g. "/img/s.gif" becomes "img/s.gif"; the length check leaves a lone "/"
					// unchanged.
					if (stateIconURL != null && stateIconURL.length() > 1 && stateIconURL.startsWith("/")) {
						stateIconURL = stateIconURL.substring(1);
					}
					iconRef.setResource(getContext().getBaseURI().toString() + stateIconURL);
					result.setIcon(iconRef);

					ref.setValue(result);
					localApprovalQuery.getApproval().add(ref);
				}
				
				// An empty local result is left out of approvalQueries entirely instead of being
				// sent as an empty entry.
				if (localApprovalQuery.getApproval().size() > 0) {
					// Sorts by title ignoring case, so "alpha [1]" comes before "Beta [1]".
					Collections.sort(localApprovalQuery.getApproval(), new Comparator() {
						public int compare(Object o1, Object o2) {
							return ((ApprovalQueryResultRef) o1).getValue().getTitle().compareToIgnoreCase(((ApprovalQueryResultRef) o2).getValue().getTitle());
						}
					});

					// The whole base URI is lowercased, then cut just before
					// "internal/myapprovals" if present, so ".../ram/internal/myApprovals" becomes
					// ".../ram/".
					String baseURL = getContext().getBaseURI().toString().toLowerCase();

					if (baseURL.indexOf("internal/myApprovals".toLowerCase()) != -1) {
						baseURL = baseURL.substring(0, baseURL.indexOf("internal/myApprovals".toLowerCase()));
					}
					localApprovalQuery.setBase(baseURL);
					localApprovalQuery.setTitle(ConfigurationManager.getInstance().getProperty("com.ibm.ram.repository.title"));
					approvalQueries.add(localApprovalQuery);
				}
				
				// A fresh iterator is needed because the first one was closed above.
				friends = OAuthProvider.getInstance().getFriends(true);
				try {
					// loop through the friend list
					for (IRepositoryAccess.OAuthFriendServerInfo friendServer : friends) {
						// if its a jazz server then try to retrieve its approvals
						if (friendServer.getServerType() == IRepositoryAccess.OAuthFriendServerInfo.FriendServerType.jazzServer) {
							try {
								// With references R1 and R2 the body is "approvers=" + enc(R1) +
								// "," + enc(R2) + ","; the trailing comma is kept, and with no
								// approvers the body is just "approvers=".
								StringBuilder dataBuilder = new StringBuilder();
								dataBuilder.append("approvers");
								dataBuilder.append("=");
								for (ResourceRef resourceRef : approverQuery.getApprover()) {
									dataBuilder.append(RAMURLEncoder.encode(resourceRef.getResource()));
									dataBuilder.append(",");
								}
								String data = dataBuilder.toString();

								// The path is appended to the friend URL with no slash inserted
								// between them.
								String approvalUrl = new StringBuilder().append(friendServer.getFriendURL()).append("oslc/approvals.xml").toString();

								URL authUrl = null;
								String username = null;
								String password = null;
								if (friendServer.isJazzTrusted()) {
									// this is a trusted jazz server
									authUrl = new URL(friendServer.getJazzTrustedAuthorizationURL());
									username = friendServer.getJazzTrustedUser();
									password = friendServer.getJazzTrustedPassword();
								}

								// Non-null data makes getPageContent send a form-encoded POST
								// instead of a GET.
								JAXBElement<ApprovalQuery> jaxbElement = getPageContent(authUrl, approvalUrl, username, password, data, DEFAULT_TIMEOUT);
								if (jaxbElement != null) {
									ApprovalQuery friendServerApprovalQueryResponse = jaxbElement.getValue();
									// Uses the reply's own base when present, otherwise the friend
									// URL, as the prefix for each approval's about link.
									String friendServerApprovalBaseURL = friendServerApprovalQueryResponse != null && friendServerApprovalQueryResponse.getBase() != null ? friendServerApprovalQueryResponse.getBase() : friendServer.getFriendURL();

									// Friend replies with no approvals are dropped.
									if (friendServerApprovalQueryResponse != null && friendServerApprovalQueryResponse.getApproval().size() > 0) {
										List<ApprovalQueryResultRef> resourceRefList = friendServerApprovalQueryResponse.getApproval();
										for (ApprovalQueryResultRef resourceRef : resourceRefList) {
											// Rewrites each about link in place to an absolute one
											// before the reply is added to the list.
											resourceRef.setAbout(friendServerApprovalBaseURL + resourceRef.getAbout());
										}
										approvalQueries.add(friendServerApprovalQueryResponse);
									}
								}
							}
							catch (MalformedURLException e) {
								LOGGER.error("Error retrieving remote approvals", e);
							}
						}
					}
				}
				finally {
					friends.close();
				}

				// For other formats all the remote and local work is still done, but the response
				// carries no value.
				if (RestContext.SerializationFormat.JSON.equals(response.getSerializationFormat())) {
					response.setValue(approvalQueries);
				}
			}
			catch (InvalidQueryException e) {
				// The only checked exception wrapped here; network and JAXB failures are already
				// absorbed by getPageContent.
				throw new RAMRestException(e);
			}

		}
		return response;
	}	
	
	
	/**
	 * Returns the unmarshalled root element from approvalUrl after authenticating at authUrl, or
	 * null when authUrl is null, on any IOException, or on a JAXB error. Null postData means GET,
	 * anything else is POSTed. A new HttpClient is created on each call, so no session or cookie
	 * state carries over between calls.
	 */
	private JAXBElement getPageContent(URL authUrl, String approvalUrl, String username, String password, String postData, int timeout) {
		JAXBElement jaxbElement = null;
		InputStream inputStream = null;

		if (authUrl != null) {

			RAM1AccessUtils.updateHTTPClientSSLProperties();

			HttpClient httpclient = new HttpClient();
			// The timeout has to be set again on the replacement client built for form login.
			httpclient.getHttpConnectionManager().getParams().setSoTimeout(timeout);

			GetMethod authURLGet = new GetMethod(authUrl.toExternalForm());
			// Redirects are not followed so that a 301 or 302 from the authorization URL reaches
			// the status checks below.
			authURLGet.setFollowRedirects(false);

			List<String> authPrefs = new ArrayList<String>();
			authPrefs.add("Basic");
			// Basic is preferred and sent preemptively, with the credentials registered for any
			// host, port, realm and scheme.
			httpclient.getParams().setParameter("http.auth.scheme-priority", authPrefs);

			Credentials defaultcreds = new UsernamePasswordCredentials(username, password);
			httpclient.getState().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM, AuthScope.ANY_SCHEME), defaultcreds);
			httpclient.getParams().setAuthenticationPreemptive(true);
			authURLGet.setDoAuthentication(true);

			try {
				// Basic authentication
				httpclient.executeMethod(authURLGet);
				int authResponseCode = authURLGet.getStatusCode();
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Initial response code from URI: " + authURLGet.getURI() + " is: " + authResponseCode);
				}
				// A permanent redirect is treated as an invalid URL; the IOException is logged
				// below and the method returns null.
				if (authResponseCode == org.apache.commons.httpclient.HttpStatus.SC_MOVED_PERMANENTLY) {
					throw new IOException(CoreMessages.getString("connection_invalid_url"));
				}
				else if (authResponseCode == org.apache.commons.httpclient.HttpStatus.SC_MOVED_TEMPORARILY) {
					if (username != null && password != null) {
						// this may be form based auth... lets try that
						LOGGER.debug("Received temporary redirect, will try form authentication with provided information...");
						// Replaces the Basic-auth client; this client's cookie state carries the
						// login session into the final page fetch.
						httpclient = new HttpClient();
						httpclient.getHttpConnectionManager().getParams().setSoTimeout(timeout);
						// reinitialize the cookie policy to the compatibility
						// setting
						httpclient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);

						// use the basic auth url get
						// get the login redirect
						LOGGER.debug("Initial get for: " + authUrl.toExternalForm());
						// Requests the authorization URL again on the new client to get the
						// Location of the login page and any initial cookies.
						GetMethod cookieGet = new GetMethod(authUrl.toExternalForm());
						cookieGet.setFollowRedirects(false);
						httpclient.executeMethod(cookieGet);

						// make sure you have a valid 'Location' response
						// header on the redirect
						if (cookieGet.getResponseHeader("Location") == null) {
							cookieGet.releaseConnection();
							throw new IOException("Temporary redirect (302) without 'Location' response header.");
						}
						// get the redirect location
						String loginURI = cookieGet.getResponseHeader("Location").getValue();
						// Release current connection to the connection pool
						// once you are done
						cookieGet.releaseConnection();

						// redirect to the login page
						LOGGER.debug("Get the login page: " + loginURI);
						// Fetched only for its URI and cookies; its body is not read.
						GetMethod formAuthGet = new GetMethod(loginURI);
						formAuthGet.setFollowRedirects(false);
						httpclient.executeMethod(formAuthGet);
						// Release current connection to the connection pool
						// once you are done
						formAuthGet.releaseConnection();

						// make the login post URL
						loginURI = new StringBuilder().append(formAuthGet.getURI().getScheme()).append("://").append(formAuthGet.getURI().getAuthority()).append(formAuthGet.getURI().getCurrentHierPath())
								.append("/j_security_check").toString();
						LOGGER.debug("Post to the login form: " + loginURI);
						PostMethod formAuthPost = new PostMethod(loginURI);

						formAuthPost.addRequestHeader("Referer", formAuthGet.getURI().toString());
						NameValuePair[] formAuthPostData = new NameValuePair[] { new NameValuePair("j_username", username), new NameValuePair("j_password", password) };
						formAuthPost.setRequestBody(formAuthPostData);
						httpclient.executeMethod(formAuthPost);
						// make sure you have a valid 'Location' response header
						// on the redirect
						if (formAuthPost.getResponseHeader("Location") == null) {
							formAuthPost.releaseConnection();
							throw new IOException("Temporary redirect (302) without 'Location' response header.");
						}
						// Release current connection to the connection pool
						// once you are done
						formAuthPost.releaseConnection();
					}
				}

				// do the original page get
				GetMethod approvalGet = null;
				PostMethod approvalPost = null;
				try {

					// Null postData selects a GET; otherwise the data is posted form-encoded.
					if (postData == null) {
						approvalGet = new GetMethod(approvalUrl);
						httpclient.executeMethod(approvalGet);
						// The stream must be unmarshalled before the finally block releases the
						// connection, because releasing it ends access to the body.
						inputStream = approvalGet.getResponseBodyAsStream();
					}
					else {
						approvalPost = new PostMethod(approvalUrl);
						approvalPost.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
						RequestEntity requestEntity = new StringRequestEntity(postData);
						approvalPost.setRequestEntity(requestEntity);
						httpclient.executeMethod(approvalPost);
						inputStream = approvalPost.getResponseBodyAsStream();
					}

					if (inputStream != null) {
						try {
							Unmarshaller unmarshaller = JAXButil.getXMLunMarshaller();
							jaxbElement = (JAXBElement) unmarshaller.unmarshal(inputStream);
						}
						catch (JAXBException e) {
							jaxbElement = null;
							LOGGER.error("Error unmarshaling page data", e);
						}
					}

				}
				finally {
					// the connections must be released
					if (approvalGet != null) {
						approvalGet.releaseConnection();
					}
					if (approvalPost != null) {
						approvalPost.releaseConnection();
					}
				}

			}
			catch (IOException e) {
				LOGGER.error("Error reading input stream", e);
			}
			finally {
				// Releases the first authorization GET on every path, including the 301 and
				// IOException cases.
				if (authURLGet != null) {
					authURLGet.releaseConnection();
				}
			}
		}
		return jaxbElement;
	}	

}
