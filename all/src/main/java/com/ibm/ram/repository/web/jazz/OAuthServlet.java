/*
 * Relays browser requests to a Jazz friend server using OAuth, and also turns forum topics into
 * work items. doOAuth takes the session user and a JazzConnection for the friend server that owns
 * the "resource" URL. If the connection has no access token, it either redirects the user to
 * authorize or exchanges the request token that came back for an access token. It then replays the
 * request and copies the reply back to the caller. A POST that names a topic or forum instead goes
 * to createWorkItem, which builds OSLC CM change-request XML from the forum's JazzConfig and the
 * static propertyMap templates, then posts it to the project area factory.
 */
package com.ibm.ram.repository.web.jazz;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.problems.ForumImpl;
import com.ibm.ram.problems.JazzConfig;
import com.ibm.ram.problems.JazzConfig.Property;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.internal.jazz.JazzConnection;
import com.ibm.ram.repository.internal.jazz.JazzHttpClientHelper;
import com.ibm.ram.repository.internal.jazz.OAuthHelper;
import com.ibm.ram.repository.internal.jazz.OAuthTimestampRefusedException;
import com.ibm.ram.repository.internal.jazz.OAuthUtil;
import com.ibm.ram.repository.internal.jazz.ResourceLinkUtil;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.security.Login;
import com.ibm.team.http.client.IHttpClientService;
import com.ibm.team.http.client.impl.HttpClientService;
import com.ibm.team.jfs.app.http.JfsHttpException;
import com.ibm.team.jfs.app.oauth.OAuthAccessToken;
import com.ibm.team.jfs.app.oauth.OAuthConsumerProperties;
import com.ibm.team.jfs.app.oauth.OAuthProviderProperties;
import com.ibm.team.jfs.app.oauth.OAuthRequestException;
import com.ibm.team.jfs.app.oauth.OAuthRequestToken;
import com.ibm.team.jfs.app.oauth.OAuthTokenRequestFailedException;
import com.ibm.team.jfs.app.servlet.util.HttpTransformUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Servlet instances serve concurrent requests, so all per-request data lives in locals; the only
 * shared state is the logger and the template map filled once at class load.
 */
public class OAuthServlet extends HttpServlet {

	private static Logger logger =  Logger.getLogger(OAuthServlet.class);

    private static final long serialVersionUID = 1L;
    
    private static final String OSLC_CM_NS = "http://open-services.net/xmlns/cm/1.0/"; // OSLC CM namespace
    private static final String MESSAGE = "message"; // message element for errors
    
    private static final String RESOURCE_PARAM = "resource"; // query parameter for url to proxy
    private static final String USER_ID_PARAM = "userId"; // query parameter for userId
    private static final String TOPIC_ID_PARAM = "topicId"; // query parameter for topic id
    private static final String FORUM_ID_PARAM = "forumId"; // query parameter for forum id
    private static final String ASSET_GUID_PARAM = "assetGuid"; // query parameter for asset guid
    private static final String ASSET_VERSION_PARAM = "assetVersion"; // query parameter for asset version
    private static final String WORK_ITEM_SUMMARY_PARAM = "summary"; // query parameter for work item summary
    private static final String WORK_ITEM_DESCRIPTION_PARAM = "description"; // query parameter for work item description
    
    /**
     * Outcomes are: a redirect to authorize; the proxied status, headers and body; a 302 to the
     * resource; or a 500 whose body is the root cause's text. A token request failure with no
     * resource parameter leaves the response untouched.
     */
    private void doOAuth(HttpServletRequest request, HttpServletResponse response) {
    	String resource = request.getParameter(RESOURCE_PARAM);
    	try {
    		// Get the user from the session (a userId parameter naming another user is refused)
    		IUser user = getUser(request);
    		
    		// Get the friend server based on the proxy query parameter
    		JazzConnection connection = getConnection(request, response, user);
    		// getConnection returns null only after it has already written a 500 naming the URL.
    		if (connection == null) { // if the connection is null then the error was already sent
    			return;
    		} 
    		// check if the connection already has an access token
    		if (connection.getAccessToken() == null) {
    			// if no access token, check for an authorized request token in the request parameters
    			HttpRequest req = getHttpRequest(request);
    			// authorizeUser passes the provider this servlet's own path and query as the
    			// return URL, so the authorized user comes back here with the same resource
    			// parameter and lands in this branch.
    			if (!OAuthHelper.hasAuthorizedRequestToken(req)) {
    				// if the user is not authorized then redirect
    				authorizeUser(request, response, connection.getOAuthProvider(), connection.getOAuthConsumer());
    				return;
    			}
    			// get the authorized request token from the request and exchange it for an access token
    			OAuthRequestToken requestToken = OAuthHelper.getAuthorizedRequestTokenFromRequest(req);
    			// The new token is stored against the user and connection before the proxy call,
    			// because the JazzHttpClientHelper built from this connection signs the request.
    			OAuthAccessToken token = OAuthHelper.exchangeRequestTokenForAccessToken(connection.getOAuthProvider(), connection.getOAuthConsumer(), requestToken);
    			
    			// set the access token on the user 
    			OAuthUtil.setAccessToken(token, user, connection);
    		}
    		
    		// get the URL for the proxy
    		resource = request.getParameter(RESOURCE_PARAM);
    		    		
    		// proxy the request
    		HttpResponse resp = doHttp(request, response, resource, connection);
    		// doHttp returns null only for an unsupported HTTP method, after sending a 500.
    		if (resp == null) {
    			return;
    		}

    		// process the proxy response
    		InputStream in = null;
    		// On 401 the stored token is cleared and a fresh authorization starts. The friend
    		// server's body is not copied because `in` stays null.
    		if(resp.getStatusLine().getStatusCode() == HttpServletResponse.SC_UNAUTHORIZED) {
    			// if unauthorized then remove the token and redirect to refresh the token
    			OAuthUtil.setAccessToken(null, getUser(request), connection);
    			authorizeUser(request, response, connection.getOAuthProvider(), connection.getOAuthConsumer());
    		} else if( resp.getStatusLine().getStatusCode() != HttpServletResponse.SC_FOUND) {
    			// copy the proxy response's status code, headers, and content
    			response.setStatus(resp.getStatusLine().getStatusCode());
    			Header[] headers = resp.getAllHeaders();
    			// addHeader keeps every header the friend server sent, repeated ones included,
    			// rather than overwriting earlier values.
    			for(Header header:headers) {
    				response.addHeader(header.getName(), header.getValue());
    			}
    			HttpEntity entity = resp.getEntity();
    			if(entity != null) {
    				in = entity.getContent();
    			}
    		} else {
    			// A 302 from the friend server is not passed on; the browser is sent to the
    			// requested resource value instead of the friend server's Location.
    			response.setStatus(HttpServletResponse.SC_FOUND);
    			response.addHeader("Location", resource);
    		}
			// `in` is set only in the copy branch when the reply has an entity, so redirects write
			// no body.
			if(in != null) {
	    		OutputStream out = response.getOutputStream();
	    		UtilitiesCommon.copyStreams(in, out, null, true, true);
    		} 
    	} catch(OAuthTokenRequestFailedException e) {
    		// redirect back to the target url
    		if(resource != null) {
    			// The token exchange failed, so the browser goes back to the target without a
    			// token; the next request starts authorization again.
    			response.setHeader("Location", resource);
    			response.setStatus(HttpServletResponse.SC_FOUND);
    		}
    	} catch (Exception e) {
			// Also catches the SecurityException from getUser and any NullPointerException,
			// turning them into a 500 carrying the root cause.
			errorResponse(response, e); // something went wrong, send an error back
	    	return;
	    }
    }
    
    @Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) {
    	doOAuth(request, response);  
     }
    
    /**
     * Parses topicId. A missing or non-numeric value makes parseInt throw NumberFormatException,
     * which is logged, and -1 is returned. For example "12" gives 12, while "abc" or an absent
     * parameter gives -1.
     */
    private int getTopicId(HttpServletRequest request) {
    	String topicIdStr = request.getParameter(TOPIC_ID_PARAM);
		try {
			return Integer.parseInt(topicIdStr);
		} catch(NumberFormatException e) {
			logger.error("The parameter \"" + TOPIC_ID_PARAM + "\" is not a number: " + topicIdStr, e);
		}
		return -1;
    }
    
    /**
     * Same parsing as getTopicId for forumId: "7" gives 7, while absent or "x" gives -1 after an
     * error log.
     */
    private int getForumId(HttpServletRequest request) {
    	String forumIdStr = request.getParameter(FORUM_ID_PARAM);
		try {
			return Integer.parseInt(forumIdStr);
		} catch(NumberFormatException e) {
			logger.error("The parameter \"" + FORUM_ID_PARAM + "\" is not a number: " + forumIdStr, e);
		}
		return -1;
    }
    
    @Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
    	ForumImpl forum = null;
    	Topic topic = null;
    	int topicId = getTopicId(request);
    	if(topicId > -1) {
    		try {
    			// A ProblemException is only logged, so the forumId fallback below still runs.
    			topic = ProblemServiceFactory.soleInstance.createProblemService().fetchTopicById(topicId);
    			if(topic != null) {
    				forum = (ForumImpl)topic.getForum();
    			}
			} catch (ProblemException e) {
				logger.error("Error getting topic with id " + topicId, e);
			}
    	}
    	// Also reached when the topic exists but has no forum.
    	if(forum == null) {
    		int forumId = getForumId(request);
    		if(forumId > -1) {
    			try {
            		forum = (ForumImpl)ProblemServiceFactory.soleInstance.createProblemService().fetchForumById(forumId);
    			} catch (ProblemException e) {
    				logger.error("Error getting forum with id " + forumId, e);
    			}
    		}
    	}
    	if(forum != null) {
    		JazzConfig config = forum.getJazzConfig();
    		// A forum without a JazzConfig ends the request with an empty default response instead
    		// of proxying.
    		if(config != null) {
    	    	String assetGuid = request.getParameter(ASSET_GUID_PARAM);
    	    	String assetVersion = request.getParameter(ASSET_VERSION_PARAM);
        		String baseUrl = RestUtils.getServerBaseURL();
    			String topicUrl = null;
    			String topicTitle = null;
    			// The topic URL and title are derived only when the request named a topic; a
    			// forum-only request passes nulls.
    			if(topic != null) {
    				topicUrl = ResourceLinkUtil.getTopicUrl(baseUrl, assetGuid, assetVersion, topic.getID());
    				topicTitle = topic.getTitle();
    			}
    			String summary = request.getParameter(WORK_ITEM_SUMMARY_PARAM);
    			String description = request.getParameter(WORK_ITEM_DESCRIPTION_PARAM);
    			// The null timestamp lets the first attempt use the helper's own timestamp;
    			// createWorkItem supplies one only when retrying.
    			JsonObject result  = createWorkItem(config, summary, description, topicTitle, topicUrl, null);
    			// A null result means the failure was only logged, so the client receives an empty
    			// 200.
    			if(result != null) {
    				response.setContentType("application/json");
            		response.getWriter().write(result.toString());
    			}
    		}
    	} else {
    		doOAuth(request, response); // this is a regular proxy request
    	}     
        
    }
    
    @Override
	protected void doPut(HttpServletRequest request, HttpServletResponse response) {
    	doOAuth(request, response);         
    }
    
    /**
     * Posts the change request with the stored access token of the config's user, not the
     * caller's. It returns null on any failure, or JSON such as
     * {"oslc_cm:results":[{"oslc_cm:label":"","rdf:resource":L}],"connectionName":N}, where L is
     * the Location of the new item.
     */
    public static JsonObject createWorkItem(JazzConfig config, String summary, String description, String backLinkLabel, String backLinkUrl, String timestamp) {
		// The connection is looked up by the config's connection name, community id and user id,
		// so the token used belongs to that configured user.
		JazzConnection connection = OAuthUtil.getConnection(config.getConnection().getName(), config.getCommunityId(), config.getUserId());
		try {
			// POST the work item to the project area work item factory
			HttpPost post = new HttpPost(config.getProjectArea().getFactoryUrl());
			post.addHeader("Content-Type", "application/x-oslc-cm-change-request+xml");
			post.addHeader("Accept", "application/x-oslc-cm-change-request+xml");
			// The timestamp goes into the OAuth signature. It is null on the first call and the
			// server-suggested value on a retry.
			OAuthHelper.addAuthorizationHeader(post, connection.getOAuthConsumer(), connection.getAccessToken(), timestamp);
			String xml = getWorkItemXml(config, summary, description);
			post.setEntity(new StringEntity(xml));
			URI uri = post.getURI();
			// A new client service is created for each call, so nothing is pooled across work item
			// creations.
			IHttpClientService httpClientService = new HttpClientService();
			logger.debug("Creating work item \"" + summary + "\" at factory " + config.getProjectArea().getFactoryUrl());
			logger.debug(xml);
			// URI.getPort() is -1 when the factory URL has no explicit port, and HttpHost then
			// uses the scheme's default port.
			HttpResponse response = httpClientService.send(new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()), post);
			try {
				OAuthHelper.checkResponseForOAuthErrors(response);
			} catch(OAuthTimestampRefusedException e) {
				// When the server refuses the timestamp but names an acceptable one, the whole
				// call is repeated with it and that result is returned; without one, the error is
				// logged and the status check below still runs.
				String ts = OAuthHelper.getAcceptableTimestamp(response);
				if(ts != null) {
					return OAuthServlet.createWorkItem(config, summary, description, backLinkLabel, backLinkUrl, ts);
				}
				logger.error(e.getMessage(), e);
			} catch (OAuthRequestException e) {
				// Other OAuth errors are only logged; the status code decides the outcome.
				logger.error(e.getMessage(), e);
			}
			// Any status other than 201 Created is failure. It is only logged at debug level, and
			// the method falls through to return null.
			if(response.getStatusLine().getStatusCode() != HttpServletResponse.SC_CREATED) { // if work item was not successfully created
				Document respDoc = parseResponse(response);
				if(respDoc != null) { // if there is a message then print it
					// Namespace-aware lookup matches the message element only in the OSLC CM
					// namespace, which is why parseResponse enables namespaces.
					NodeList nodes = respDoc.getElementsByTagNameNS(OSLC_CM_NS, MESSAGE);
					if(nodes.getLength() > 0) {
						logger.debug(nodes.item(0).getTextContent());
					}
				} else { // show the status code and reason phrase
					logger.debug(response.getStatusLine().getStatusCode() + ": " + response.getStatusLine().getReasonPhrase());
				}
			} else {
				// get the work item url from the location header
				String workItemUrl = response.getHeaders("Location")[0].getValue();
				// create a json result to return to the problems client 
				JsonObject json = new JsonObject();
				JsonArray results = new JsonArray();
				JsonObject result = new JsonObject();
				result.addProperty("oslc_cm:label", "");
				result.addProperty("rdf:resource", workItemUrl);
				results.add(result);
				json.add("oslc_cm:results", results);
				json.addProperty("connectionName", config.getConnection().getName());
				return json;
			}
		} catch (UnsupportedEncodingException e) {
			// Every caught exception is logged and the method returns null, the same outcome as a
			// non-201 status.
			logger.error(e.getMessage(), e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} catch (URISyntaxException e) {
			logger.error(e.getMessage(), e);
		} catch (HttpException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
    }
    
    /**
     * Builds the ChangeRequest document. The namespace declarations come first, then one element
     * per configured property that has a template, then the type, title and description.
     */
    private static String getWorkItemXml(JazzConfig config, String summary, String description) {
		StringBuilder buffer = new StringBuilder("<oslc_cm:ChangeRequest xmlns:oslc_cm=\"");
		buffer.append(OSLC_CM_NS); // OSLC CM namespace
		buffer.append("\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" ");
		buffer.append("xmlns:rtc_cm=\"http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/\" ");
		buffer.append("xmlns:dc=\"http://purl.org/dc/terms/\">");
		
		// get the field properties configured in the project area settings in the problems client
		Map<String, Property<String, String>> propertiesMap = config.getProperties();
		Set<Entry<String, Property<String, String>>> propertyEntries = propertiesMap.entrySet();
		for (Iterator<Entry<String, Property<String, String>>> i = propertyEntries.iterator(); i.hasNext(); ) {
			Entry<String, Property<String, String>> entry = i.next();
			Property<String, String> prop = entry.getValue();
			// Only properties whose key exactly matches a template key are emitted; other
			// configured properties are dropped without notice.
			String xml = getPropertyMap().get(entry.getKey());
			if(xml != null) {
				// replace $ string with the configured value for the property
				xml = xml.replace("$", prop.getValue());
				buffer.append(xml);
			}
		}
		
		// append the required summary, description, and type elements
		buffer.append("<dc:type rdf:resource=\"");
		// The type element is always written, so the config must have a type.
		buffer.append(config.getType().getUrl());
		buffer.append("\" />");
		buffer.append("<dc:title>");
		// escapeXml returns null for a null summary, and StringBuilder.append then writes the text
		// "null" as the title; description behaves the same way.
		buffer.append(escapeXml(summary));
		buffer.append("</dc:title>");
		buffer.append("<dc:description>");
		buffer.append(escapeXml(description));
		buffer.append("</dc:description>");
		
		buffer.append("</oslc_cm:ChangeRequest>");
		return buffer.toString();
    }
    
    // escapes markup characters of user text placed in element content
    private static String escapeXml(String text) {
    	// Null passes through so callers decide how to render a missing value.
    	if(text == null) {
    		return null;
    	}
    	// "&" is replaced first so the "&" in the entities added for "<" and ">" is not escaped
    	// again. For example "a<b&c" becomes "a&lt;b&amp;c".
    	return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    /**
     * Maps problem-API field names to RTC XML templates with a "$" placeholder. It is written only
     * by the static block and only read afterwards, so concurrent readers do not contend.
     */
    private static Map<String, String> propertyMap = new HashMap<String, String>();
    static {
    	
    	// these defaults map the fields from the problems api to the relevant attribute for rtc
    	propertyMap.put("category", "<rtc_cm:filedAgainst rdf:resource=\"$\" />");
    	propertyMap.put("internalPriority", "<oslc_cm:priority rdf:resource=\"$\" />");
    	propertyMap.put("internalSeverity", "<oslc_cm:severity rdf:resource=\"$\" />");
    	propertyMap.put("owner", "<rtc_cm:ownedBy rdf:resource=\"$\" />");
    	propertyMap.put("target", "<rtc_cm:plannedFor rdf:resource=\"$\" />");
    	propertyMap.put("foundIn", "<rtc_cm:foundIn rdf:resource=\"$\" />");
    }
    
    /**
     * Returns the live map, not a copy, so changes through it would affect every later work item.
     */
    private static Map<String, String> getPropertyMap() {
    	return propertyMap;
    }
    
    /**
     * Returns null when there is no entity or when configuration, reading or parsing fails; each
     * of those failures is logged.
     */
    private static Document parseResponse(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		if(entity != null) {
			try {
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
				builderFactory.setNamespaceAware(true);
				// do not resolve doctypes or external entities from the remote response
				builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				// Entity references are left unexpanded, together with the doctype ban above.
				builderFactory.setExpandEntityReferences(false);
				DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
				return documentBuilder.parse(entity.getContent());
			} catch (IllegalStateException e) {
				logger.error("Error parsing document", e);
			} catch (IOException e) {
				logger.error("Error parsing document", e);
			} catch (ParserConfigurationException e) {
				logger.error("Error parsing document", e);
			} catch (SAXException e) {
				logger.error("Error parsing document", e);
			}
		}
		return null;
    }
    
    /**
     * Requires a Login stored in the session under "loginUser". Without one the cast gives null
     * and refreshUser throws, which doOAuth reports as a 500. For example userId "u2" sent by
     * signed-in user "u1" throws SecurityException, and an empty userId is ignored.
     */
    private IUser getUser(HttpServletRequest request) {
    	IUser user = null;
    	// get the user id from the request parameter
		String userId = request.getParameter(USER_ID_PARAM);
		// get the user from the session; a userId parameter may only name that user
		Login login = (Login) request.getSession().getAttribute("loginUser");
		user = login.refreshUser(request, false);
		if(!UtilitiesCommon.isEmptyString(userId) && !userId.equals(user.getUid())) {
			throw new SecurityException("The parameter \"" + USER_ID_PARAM + "\" does not name the signed-in user: " + userId);
		}
		return user;
    }
    
    /**
     * Converts the servlet request for OAuthHelper, returning null when the conversion throws
     * IOException or HttpException.
     */
    private HttpRequest getHttpRequest(HttpServletRequest servletRequest) {
    	try {
			return HttpTransformUtil.createHttpRequest(this, servletRequest, null, null);
		} catch (IOException e) {
			return null;
		} catch (HttpException e) {
			return null;
		}
    }
    
    /**
     * Walks the cause chain to its innermost throwable. For example a RuntimeException wrapping an
     * IOException produces a body containing only the IOException's toString.
     */
    private void errorResponse(HttpServletResponse response, Exception e) {
    	Throwable t = e;
    	while(t.getCause() != null) {
    		t = t.getCause();
    	}
		logger.error(t.toString(), t);
    	response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		try {
			response.getWriter().write(t.toString());
		} catch (UnsupportedEncodingException e1) {
			logger.error(e1.toString(), e1);
		} catch (IOException e1) {
			logger.error(e1.toString(), e1);
		} 
    }
    
    /**
     * Variant for errors that have no exception: the message is logged and sent as the 500 body.
     */
    private void errorResponse(HttpServletResponse response, String msg) {
    	logger.error(msg);
    	response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		try {
			response.getWriter().write(msg);
		} catch (UnsupportedEncodingException e1) {
			logger.error(e1.toString(), e1);
		} catch (IOException e1) {
			logger.error(e1.toString(), e1);
		} 
    }
    
    /**
     * If the provider returns no request token, nothing is written and the caller's request ends
     * with a default response.
     */
    private void authorizeUser(HttpServletRequest request, HttpServletResponse response, OAuthProviderProperties provider, OAuthConsumerProperties consumer) throws IOException, URISyntaxException, JfsHttpException {
		// get a new request token from the friend server
		OAuthRequestToken newToken = OAuthHelper.getNewRequestTokenFromProvider(provider, consumer);
		if(newToken != null) {
			// build the url to redirect the user to for authorization
			StringBuilder requestUrl = new StringBuilder(RestUtils.getRequestBase(false));
			requestUrl.append(request.getServletPath());
			String pathInfo = request.getPathInfo();
			if(pathInfo != null) {
				requestUrl.append(pathInfo);
			}
			String query = request.getQueryString();
			if(query != null) {
				requestUrl.append('?').append(query);
			}
			String authorizationURL = OAuthHelper.buildAuthorizationRedirectURL(provider, requestUrl.toString(), newToken);
			
			// add the redirect url as a header and send a 302 redirect status
			response.setHeader("Location", authorizationURL);
			response.setStatus(HttpServletResponse.SC_FOUND);
		}
	}
    
    private IRepositoryAccess.OAuthFriendServerInfo getFriendServer(String url) throws IRepositoryAccess.OAuthNotFoundException {
		IRepositoryAccess.OAuthFriendServerInfo friend = OAuthProvider.getInstance().getFriendByURL(url);
		// Only friend servers of type jazzServer are accepted; any other registered type is
		// reported as not found.
		if(friend.getServerType() != IRepositoryAccess.OAuthFriendServerInfo.FriendServerType.jazzServer) {
			throw new IRepositoryAccess.OAuthNotFoundException("No java friend server found");
		}
		return friend;
	}
    
    private JazzConnection getConnection(HttpServletRequest request, HttpServletResponse response, IUser user) {
		String url = request.getParameter(RESOURCE_PARAM);
		try {
			// A new JazzConnection is built for each request from the friend server and user;
			// whether it already carries a token is checked by doOAuth.
			return new JazzConnection(getFriendServer(url), user);
		} catch (IRepositoryAccess.OAuthNotFoundException e) { // if friend server was not found, send an error back
		   	errorResponse(response, "No friend server found for " + url);
	    	return null;
		}
	}
    
    private HttpResponse doHttp(HttpServletRequest request, HttpServletResponse response, String url, JazzConnection connection) throws Exception {
    	// Relative resources are resolved against the friend server. For example "/x" becomes
    	// getHostURL() + "/x", while absolute URLs pass through unchanged.
    	if(url.startsWith("/")) { // if url is relative, prepend the friend server url
    		url = connection.getHostURL() + url;
    	}
    	HttpRequestBase req = getHttpMethod(request, url);
    	if (req == null) {
    		errorResponse(response, "Error getting HTTP method for request");
    		return null;
    	}

    	JazzHttpClientHelper helper = new JazzHttpClientHelper(connection);
    	// The helper is built from the connection, so the outgoing request is executed with that
    	// connection's OAuth credentials.
    	return helper.execute(req);
    }
    
    /**
     * Supports only POST, GET and PUT; any other method yields null. POST and PUT bodies stream
     * straight from the servlet input with the declared length, which is -1 when unknown.
     */
    private HttpRequestBase getHttpMethod(HttpServletRequest request, String url) throws IOException {
		String methodStr = request.getMethod();
		Object o = null;
		if("POST".equals(methodStr)) {
			o = new HttpPost(url);
			((HttpPost)o).setEntity(new InputStreamEntity(request.getInputStream(), request.getContentLength()));
		} else if("GET".equals(methodStr)) {
			o = new HttpGet(url);
		} else if("PUT".equals(methodStr)) {
			o = new HttpPut(url);
			((HttpPut)o).setEntity(new InputStreamEntity(request.getInputStream(), request.getContentLength()));
		}
		if(o != null) {
			Enumeration headers = request.getHeaderNames();
			while(headers.hasMoreElements()) {
				String headerName = (String) headers.nextElement();
				// Host is skipped because the client derives it from the target URL;
				// Content-Length is skipped because the entity supplies its own, and a copied one
				// would clash. Names starting with "$WS" are not forwarded.
				if(!"Host".equalsIgnoreCase(headerName) && !"Content-Length".equalsIgnoreCase(headerName) && !headerName.startsWith("$WS")) {
					String headerValue = request.getHeader(headerName);
					((HttpRequestBase)o).addHeader(headerName, headerValue);
				}
			}
		}
		return (HttpRequestBase)o;
	}
}
