/*
 * Serves GET requests whose path continues after a "binding" segment by fetching an XML document
 * from a registered OAuth friend server and returning it raw or bound to a Java interface. The
 * path names the binding interface and, optionally, a getter; the interface is resolved by
 * reflection from the server type and the requested OSLC core version, and the getter's result is
 * returned as JSON. A numeric segment with nothing after it returns the list of friend-server
 * connections instead. When the remote server refuses the stored credentials, the same endpoint
 * starts the OAuth authorization; when the browser comes back carrying an authorized request
 * token, it completes it. A forumId parameter narrows providers, creation dialogs and connections
 * to the forum's stored configuration.
 */
package com.ibm.ram.repository.internal.xml.binding;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.ManifestBuilder.CustomAttributeUpdate;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.util.AcceptHeader;
import com.ibm.ram.internal.common.util.MediaType;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestContext.SerializationFormat;
import com.ibm.ram.problems.ForumImpl;
import com.ibm.ram.problems.JazzConfig;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.problems.ResourceLink;
import com.ibm.ram.problems.ResourceLinkList;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetManager.ValidationException;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.OAuthFriendServerInfo;
import com.ibm.ram.repository.core.IRepositoryAccess.OAuthNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.internal.jazz.JazzConnection;
import com.ibm.ram.repository.internal.jazz.OAuthHelper;
import com.ibm.ram.repository.internal.jazz.OAuthUtil;
import com.ibm.ram.repository.internal.xml.binding.cm.ServiceDescriptor;
import com.ibm.ram.repository.internal.xml.binding.oslc.ServiceProviderCatalog;
import com.ibm.ram.repository.internal.xml.binding.oslc.ServiceProviderSubcatalog;
import com.ibm.ram.repository.internal.xml.binding.oslc20.Dialog;
import com.ibm.ram.repository.internal.xml.binding.oslc20.ServiceProvider;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.team.jfs.app.http.JfsHttpException;
import com.ibm.team.jfs.app.http.util.HttpConstants.HttpMethod;
import com.ibm.team.jfs.app.oauth.OAuthAccessToken;
import com.ibm.team.jfs.app.oauth.OAuthBadRequestException;
import com.ibm.team.jfs.app.oauth.OAuthInvalidOrExpiredTokenException;
import com.ibm.team.jfs.app.oauth.OAuthRequestException;
import com.ibm.team.jfs.app.oauth.OAuthRequestToken;
import com.ibm.team.jfs.app.oauth.OAuthUnauthorizedException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpRequest;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.log4j.Logger;

public class XmlBindingService extends AbstractRestService {
	
	private static Logger logger = Logger.getLogger(XmlBindingService.class);
	private static final long serialVersionUID = 1L;
	
	/**
	 * Read from the request in lower case, because the headers map is queried that way, and
	 * written back unchanged to the response whenever the helper holds a version.
	 */
	public static final String OSLC_CORE_VERSION_HEADER = "OSLC-Core-Version"; //$NON-NLS-1$
	
	/**
	 * One friend server as listed by getConnections and serialized to JSON; the list is sorted by
	 * name before it is returned.
	 */
	public class Connection {
		
		private String name;
		private String url;
		private String rootServicesUrl;
		
		public Connection( String name, String url, String rootServicesUrl ) {

			this.name = name;
			this.url  = url;
			this.rootServicesUrl = rootServicesUrl;
		}
		
		public String getName() {
			
			return name;
		}
		
		public String getUrl() {
			
			return url;
		}
		
		public String getRootServicesUrl() {
			
			return rootServicesUrl;
		}
	}

	/**
	 * JSON body for ajax callers: the status travels inside the body so the page can act on it
	 * even when the HTTP status itself is 200.
	 */
	public static class URLResponse {
		
		private int status;
		private String url;
		
		public URLResponse( String url, int status ) {
			
			this.url = url;
			this.status = status;
		}
		
		public int getStatus() {
			
			return status;
		}

		public String getUrl() {
			
			return url;
		}
	}
	
	/**
	 * authorizeUser fills this with the authorization URL, status 302 and type "oauth" while the
	 * HTTP status stays 200, leaving the redirect to the calling script.
	 */
	public static class AuthResponse extends URLResponse {
		
		private String type;
		
		public AuthResponse( String url, int status, String type ) {
		
			super( url, status );
			this.type = type;
		}
		
		public String getType() {
		
			return type;
		}
	}

	public XmlBindingService(RestContext context, Request request) {

		super(context, request);
	}

	/**
	 * Path after "binding" is read as [number/serverName/]className[/method]; for example
	 * ".../binding/3/srv/oslc.ServiceProviderCatalog/serviceProviders" yields class
	 * "oslc.ServiceProviderCatalog" and getter "getServiceProviders", while ".../binding/3" alone
	 * lists connections.
	 */
	public Response doGet() {

		Response response = new Response( getContext() );
		URI relativeURI = getRelatveURI( getContext().getBaseURI(), getRequestURI() );
		StringTokenizer st = new StringTokenizer( relativeURI.toString(), "/" ); //$NON-NLS-1$
		
		// Kept only for error messages, trimmed to the part that follows "internal/binding".
		String originalPath = getRequestURI().getPath();
		int i = originalPath.indexOf( "internal/binding" ); //$NON-NLS-1$
		
		if ( i > -1 ) {
			originalPath = originalPath.substring( i + "internal/binding".length() ); //$NON-NLS-1$
		}
		// Consumes tokens up to and including "binding"; if that segment never appears every token
		// is used up and the check below answers 400.
		while ( st.hasMoreTokens() ) {
			String token = st.nextToken();
			if ( "binding".equals( token ) ) { //$NON-NLS-1$
				break;
			}
		}

		if ( !st.hasMoreTokens() ) {
			//error - the url is not formatted as expected
			response.setStatus( HttpServletResponse.SC_BAD_REQUEST );
			response.setValue( "\"" + originalPath + "\" is not a valid request" ); //$NON-NLS-1$ //$NON-NLS-2$
			return response;
		}
		
		// Signed-in user; it is replaced by serverUser, when that is set, for the connection and
		// token handling.
		IUser user = SecurityManager.getManager().getUser( getContext().getUser().getIdentifier() );

		IUser serverUser = null;
		String userId = getRequestParameter( "userId" ); //$NON-NLS-1$
		//the userId parameter is taken only when it names the signed-in user
		if ( userId != null && userId.equals( getContext().getUser().getIdentifier() ) ) {
			serverUser = SecurityManager.getManager().getUser( userId );
		}
		
		String className = st.nextToken();
		try {
			// The parsed value is discarded; only whether the token is numeric matters.
			Integer.parseInt( className );
			if ( !st.hasMoreTokens() ) {
				
				//a list of servers is being requested
				return getConnections( response, getRequestParameter( "serverType" ) ); //$NON-NLS-1$
			} else {
				//the server is already known, skip its name and read the class name
				st.nextToken(); //the server name is not retrieved
				// Null when the path stops after the server name, in which case the connection
				// itself is returned as JSON further down.
				className = ( st.hasMoreTokens() ? st.nextToken() : null ); //get the next token
			}
		} catch ( NumberFormatException e ) {
			//the token is the binding class name
		}
		
		// Decoded URL of the remote document; getFriendServer also uses it to pick the friend
		// server.
		String url = getRequestParameter( "url" ); //$NON-NLS-1$
		url = RAMURLDecoder.decode( url );
		// Defaults to true; "oauth=false" builds a helper with no connection attached.
		boolean useOAuth = true;
		
		String useOAuthStr = getRequestParameter( "oauth" ); //$NON-NLS-1$
		if ( useOAuthStr != null ) {
			useOAuth = Boolean.parseBoolean( useOAuthStr );
		}

		// On failure getJazzConnection has already put a 500 and its message into the response.
		JazzConnection connection = getJazzConnection( response, url, ( serverUser != null ? serverUser : user ) );
		if ( connection == null ) {
			return response;
		}
		
		if ( className == null ) {
			
			response.setValue( connection );
			response.setSerializationFormat( SerializationFormat.JSON );
			return response;
		}
		
		String methodStr = null;
		// Any path segments after the getter are ignored; "serviceProviders" becomes
		// "getServiceProviders" while "getTitle" stays as it is.
		if ( st.hasMoreTokens() ) {
			methodStr = st.nextToken();
			if ( !methodStr.startsWith( "get" ) ) { //$NON-NLS-1$
				methodStr = "get" + Character.toUpperCase( methodStr.charAt( 0 ) ) + methodStr.substring( 1 );  //$NON-NLS-1$
			}
		}
		
		XmlBindingHelper helper;
		
		if ( useOAuth) {
			helper = new XmlBindingHelper( connection );
		} else {
			helper = new XmlBindingHelper();
		}
		String serverType = ( connection != null ? connection.getServerType() : null );
		
		try {
			
			// An authorized request token on the request marks a return from the OAuth
			// authorization page, so the token exchange runs before any document is fetched.
			if ( OAuthHelper.hasAuthorizedRequestToken( createHttpRequest() ) ) {
				return handleInvalidOrExpiredToken( connection, ( serverUser != null ? serverUser : user ), url );
			}

			String requestedOslcCoreVersion = getRequest().getHeadersMap().get(OSLC_CORE_VERSION_HEADER.toLowerCase());
			
			if (requestedOslcCoreVersion != null) {
				helper.setOSLCCoreVersion(requestedOslcCoreVersion);
			}
			
			// Null means the class could not be loaded and the response already holds a 500 with
			// the message.
			Class bindingInterface = getBindingInterface( response, className, serverType, requestedOslcCoreVersion );
			if ( bindingInterface == null ) {
				return response;
			}
			
			// Null when no getter was named or none matches, and the whole binding is then
			// returned.
			Method method = getBindingMethod( bindingInterface, methodStr, serverType );
			Object result = null;
			
			// An XML Accept header skips binding and the getter and returns the remote document as
			// a string.
			if ( isAcceptXml() ) {
				result = helper.getXmlAsString( bindingInterface, url );
			} 
			else {
				
				Object binding = null;
				
				try {

					binding = helper.createBinding( bindingInterface, url );	
					// After fetching, the helper may hold an OSLC version other than the requested
					// one; the interface and getter are then resolved again for that version and
					// the document is bound a second time.
					if (requestedOslcCoreVersion != null && ! requestedOslcCoreVersion.equals(helper.getOSLCCoreVersion())) {
						// Reload the class based on the actual version.
						bindingInterface = getBindingInterface( response, className, serverType, helper.getOSLCCoreVersion() );
						if ( bindingInterface == null ) {
							return response;
						}
						method = getBindingMethod( bindingInterface, methodStr, serverType );
						binding = helper.createBinding( bindingInterface, url );	
					}
				} catch ( OAuthUnauthorizedException e ) {
					// The remote server refused the request, so a new OAuth authorization is
					// started instead of returning data.
					return authorizeUser( connection );
				}
				
				if ( binding != null ) {
					
					if ( method==null ) {
						
						result = binding;
					} else {
						// These two getters go through helpers that apply the forum filter and,
						// for catalogs, walk subcatalogs.
						if ( ( bindingInterface == ServiceProviderCatalog.class || 
								bindingInterface == com.ibm.ram.repository.internal.xml.binding.oslc20.ServiceProviderCatalog.class ) && methodStr.equals( "getServiceProviders" ) ) { //$NON-NLS-1$
					
							result = getServiceProviders( binding, method, helper, connection );

						} else if ( ( bindingInterface == ServiceDescriptor.class || 
								bindingInterface == ServiceProvider.class ) && methodStr.equals( "getCreationDialogs" ) ) { //$NON-NLS-1$
							result = getCreationDialogs( binding, method );
							
						} else {
							result = method.invoke( binding );
						}
					}
				}
			}
			
			if ( result != null ) {
				if (helper.getOSLCCoreVersion() != null) {
					response.getHeaders().put(OSLC_CORE_VERSION_HEADER, helper.getOSLCCoreVersion());
				}
				response.setValue( result );
				response.setStatus( HttpServletResponse.SC_OK );

				// A string result is sent as text unless the request is ajax and the string starts
				// with the connection's host URL, compared case-insensitively; it is then wrapped
				// as a JSON URLResponse.
				if ( result instanceof String ) {
					// in an ajax page, a url on the host is returned as a JSON url response
					if ( Boolean.valueOf( getRequestParameter( "ajax" ) ).booleanValue() ) { //$NON-NLS-1$
						String resultString = ( (String)result ).toLowerCase();	
						String hostURL = connection.getHostURL();
						if ( resultString.startsWith( hostURL.toLowerCase() ) ) {
							
							response.setValue(new URLResponse( (String)result, HttpServletResponse.SC_OK ));
							response.setSerializationFormat( SerializationFormat.JSON );
						}
					}
				} else {
					response.setSerializationFormat( SerializationFormat.JSON );										
				}
			} else if ( helper.getStatus().getStatusCode() == HttpServletResponse.SC_OK ) {
				
				//valid status with no data must be 404
				response.setValue( HttpServletResponse.SC_NOT_FOUND );
				response.setStatus( HttpServletResponse.SC_NOT_FOUND );
			} else {
				
				// Otherwise the remote server's own status code and reason phrase are passed on.
				response.setValue( helper.getStatus().getReasonPhrase() );
				response.setStatus( helper.getStatus().getStatusCode() );
			}
			
			return response;
		} catch ( OAuthInvalidOrExpiredTokenException e ) {
			
			// Token rejected while fetching; the handler either completes a pending exchange or
			// starts a new authorization.
			return handleInvalidOrExpiredToken( connection, (serverUser != null ? serverUser : user), url );
		} catch ( IllegalAccessException e ) {
			
			logger.error( new StringBuilder().append( "The class specified by " ).append( originalPath ).append( " can not be accessed" ).toString() , e );	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( new StringBuilder().append( "The class specified by " ).append( originalPath ).append( " can not be accessed" ).toString() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch ( SecurityException e ) {
			
			logger.error( new StringBuilder().append( "The method specified by " ).append( originalPath ).append( " can not invoked due to a security restriction" ).toString() , e ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( new StringBuilder().append( "The method specified by " ).append( originalPath ).append( " can not invoked due to a security restriction" ).toString() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch ( IllegalArgumentException e ) {
			
			logger.error( new StringBuilder().append( "The method specified by " ).append( originalPath ).append( " does not have valid arguments for an internal service" ).toString() , e ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( new StringBuilder().append( "The method specified by " ).append( originalPath ).append( " does not have valid arguments for an internal service" ).toString() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} catch ( InvocationTargetException e ) {
			
			logger.error( e.getLocalizedMessage(), e );
			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( e.getLocalizedMessage() );
		} catch ( Exception e ) {
			
			logger.error( e.getLocalizedMessage(), e );
			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( e.getLocalizedMessage() );
		}
		
		return response;
	}

	/**
	 * With an authorized request token on the request it exchanges it for an access token and
	 * stores it for the user and connection via OAuthUtil; ajax callers get a page that notifies
	 * the opener window and closes itself, others get plain text. Without such a token it defers
	 * to authorizeUser. Every failure is logged and answered with 500 and the exception message.
	 */
	private Response handleInvalidOrExpiredToken( JazzConnection connection, IUser user, String url ) {

		Response response = new Response( getContext() );
		
		try {
			HttpRequest req = createHttpRequest();
			if ( OAuthHelper.hasAuthorizedRequestToken( req ) ) {
				try {
					OAuthRequestToken requestToken = OAuthHelper.getAuthorizedRequestTokenFromRequest( req );
					OAuthAccessToken token = OAuthHelper.exchangeRequestTokenForAccessToken( 
							connection.getOAuthProvider(), connection.getOAuthConsumer(), requestToken );
					OAuthUtil.setAccessToken( token, user, connection );
					
					if ( Boolean.valueOf( getRequestParameter( "ajax" ) ).booleanValue() ) { //$NON-NLS-1$
						// Popup page: calls the opener's oauthLoginComplete when the opener
						// defines it, then closes the window.
						response.setValue( "<html><head><script>function load() {if (window.opener && window.opener.oauthLoginComplete) {window.opener.oauthLoginComplete(window);}window.close();}</script></head><body onload='load()'></body></html>" ); //$NON-NLS-1$
						response.setSerializationFormat( SerializationFormat.XHTML );
						
						String guid = getRequestParameter( "guid" ); //$NON-NLS-1$
						String version = getRequestParameter( "v" ); //$NON-NLS-1$
						String attributeUri = getRequestParameter( "attributeURI" ); //$NON-NLS-1$

						// All three parameters are needed; the asset's stored link to the fetched
						// URL is then stamped with the user's id.
						if ( guid != null && version != null && attributeUri != null ) {
							attributeUri = RAMURLDecoder.decode( attributeUri );
							updateAsset( user, guid, version, attributeUri, url );
						}
					} else {
						
						response.setValue( "Login successful" ); //$NON-NLS-1$
					}
				} catch ( OAuthInvalidOrExpiredTokenException e ) {
					if ( Boolean.valueOf( getRequestParameter( "ajax" ) ).booleanValue() ) { //$NON-NLS-1$
						// Exchange refused: ajax popups tell the opener through oauthLoginCanceled
						// and close, others receive 500.
						response.setValue( "<html><head><script>function load() {if (window.opener && window.opener.oauthLoginCanceled) {window.opener.oauthLoginCanceled(window)};window.close();}</script></head><body onload='load()'></body></html>" ); //$NON-NLS-1$
						response.setSerializationFormat( SerializationFormat.XHTML );
					} else {
						response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
						response.setValue( e.getLocalizedMessage() );
					}
				}
			} else {
			
				response = authorizeUser( connection );
			}
		} catch ( URISyntaxException e ) {
		
			logger.error( e.getLocalizedMessage(), e );
			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( e.getLocalizedMessage() );
		} catch ( IOException e ) {
			
			logger.error( e.getLocalizedMessage(), e );
			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( e.getLocalizedMessage() );
		} catch ( JfsHttpException e ) {
			
			logger.error( e.getLocalizedMessage(), e );
			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( e.getLocalizedMessage() );
		} catch (CollisionDetectedException e) {
			
			logger.error( e.getLocalizedMessage(), e );
			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( e.getLocalizedMessage() );
		} catch( UserSynchronizeWarningException e ) {
			
			logger.error( e.getLocalizedMessage(), e );
			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( e.getLocalizedMessage() );
		}
		
		return response;
	}

	/**
	 * Calls the getter reflectively; if a forum with a Jazz config type name is given, only the
	 * first dialog whose label (oslc20 Dialog) or title (cm Dialog) equals that name is kept, so
	 * the list holds at most one element. Without that config all dialogs are returned. Reflection
	 * errors are logged and yield an empty list, not an error response.
	 */
	private List getCreationDialogs( Object descriptorBinding, Method getCreationDialogsMethod ) {

		List dialogs = new ArrayList();
		String forumIdStr = getRequestParameter( "forumId" );
		JazzConfig config = null;
		if ( forumIdStr != null ) {
			
			// A non-numeric forumId throws NumberFormatException, which doGet's last catch turns
			// into a 500; negative ids skip the forum lookup.
			int forumId = Integer.parseInt( forumIdStr );
			
			if ( forumId > -1 ) {
				try {
					ForumImpl forum = ( ForumImpl )ProblemServiceFactory.soleInstance.createProblemService().fetchForumById( forumId );
					config = forum.getJazzConfig();
					
				} catch (ProblemException e) {
					
					logger.error( "Error getting forum with id " + forumId, e ); //$NON-NLS-1$
				}
			}
		}
		
		try {
			Object obj = getCreationDialogsMethod.invoke( descriptorBinding );
			
			// A getter returning null or something other than a List leaves the result empty.
			if (obj != null && obj instanceof List) {
				List result = (List)obj;
				if (config != null && config.getType().getName() != null) {
					Iterator iterator = result.iterator();
					while ( iterator.hasNext() ) {
						Object d = iterator.next();
						String name = null;
						if (d instanceof Dialog) {
							name = ( (Dialog)d ).getLabel();
						}
						else if (d instanceof com.ibm.ram.repository.internal.xml.binding.cm.Dialog) {
							name = ( (com.ibm.ram.repository.internal.xml.binding.cm.Dialog)d ).getTitle();
						}
						if (config.getType().getName().equals(name)) {
							dialogs.add(d);
							break;
						}
					}
					
				}
				else {
					dialogs.addAll(result);
				}
			}
		} catch (IllegalArgumentException e) {
			
			logger.error( "Error getting creation dialogs", e ); //$NON-NLS-1$
		} catch (IllegalAccessException e) {
			
			logger.error( "Error getting creation dialogs", e ); //$NON-NLS-1$
		} catch (InvocationTargetException e) {
			
			logger.error( "Error getting creation dialogs", e ); //$NON-NLS-1$
		}
		
		return dialogs;
	}
	
	/**
	 * Loads the asset at guid and version, reads the custom attribute keyed by attributeUri as a
	 * JSON ResourceLinkList, sets the user's uid on the first link whose URL equals url exactly,
	 * writes the JSON back and saves the asset. A missing asset, a missing, restricted or unset
	 * attribute ends it quietly; save errors are only logged, so the caller's response never
	 * reflects them.
	 */
	private void updateAsset( IUser user, String guid, String version, String attributeUri, String url ) {

		IAsset asset = null;
		try {
			asset = AssetManager.getInstance().getAsset( user, guid, version, false );
		} catch ( AssetNotFoundException e ) {
			
			logger.warn( e.getLocalizedMessage(), e );
		}
		
		if ( asset != null ) {
			
			// Manifest builder for index 0; custom attributes must be initialized before their
			// updates can be read.
			ManifestBuilder builder = asset.getManifestBuilder( 0 );
			
			builder.initializeCustomAttributes( true, Collections.emptyList(), false );
			
			Map<String, CustomAttributeUpdate> attributes = builder.getCustomAttributeUpdates();
			CustomAttributeUpdate attr = attributes.get( attributeUri );
			
			if ( attr != null && !attr.isRestrictedValues() && attr.isAttributeSet() ) {
				
				String value = attr.getUnrestrictedAttributeValue();
				ResourceLinkList linkList = JsonUtil.getGson().fromJson( value, ResourceLinkList.class );
				List<ResourceLink> links = linkList.getLinks();
				
				for ( ResourceLink link : links ) {
					
					if ( link.getUrl().equals( url ) ) {
						
						link.setUserId( user.getUid() );
						break;
					}
				}
				
				// Written back even when no link matched, in which case the JSON carries the same
				// links.
				attr.setUnrestrictedAttributeValue( JsonUtil.getGson().toJson( linkList, ResourceLinkList.class ) );
				
				try {
					AssetManager.getInstance().updateAsset( user, asset, builder, false, null, null, 274, null );
				} catch (RepositoryException e) {
					
					logger.error( e.getLocalizedMessage(), e );
				} catch (IOException e) {
					
					logger.error( e.getLocalizedMessage(), e );
				} catch (AssetNotFoundException e) {
					
					logger.error( e.getLocalizedMessage(), e );
				} catch (AssetAlreadyExistsException e) {
					
					logger.error( e.getLocalizedMessage(), e );
				} catch (CollisionDetectedException e) {
					
					logger.error( e.getLocalizedMessage(), e );
				} catch (ValidationException e) {
					
					logger.error( e.getLocalizedMessage(), e );
				} catch (AssetLockedException e) {
					
					logger.error( e.getLocalizedMessage(), e );
				}
			}
		}
	}

	private boolean isInvalidToken( JazzConnection connection, IUser user, IUser currentLoginUser ) {

		try {
			return ( connection.getAccessToken() == null ||
					( ( user != null && OAuthUtil.isTokenExpired( connection, user ) ) ||
					( user == null && OAuthUtil.isTokenExpired( connection, currentLoginUser ) ) ) );
		} catch ( OAuthRequestException e ) {
			
			return true;
		}
	}

	/**
	 * Only a friend registered as a Jazz server is accepted; any other type raises
	 * OAuthNotFoundException, which getJazzConnection turns into a 500.
	 */
	private OAuthFriendServerInfo getFriendServer( String url ) throws OAuthNotFoundException {

		OAuthFriendServerInfo friend = OAuthProvider.getInstance().getFriendByURL( url );
		if ( friend.getServerType() == OAuthFriendServerInfo.FriendServerType.jazzServer ) {
			return friend;
		} else {
			throw new OAuthNotFoundException( "No jazz friend server found" ); //$NON-NLS-1$
		}
	}

	
	/**
	 * True only when an Accept header is present, does not list the ANY media type, and has a best
	 * match among XML, Jazz compact and OSLC compact; a missing header or one listing ANY leads to
	 * the JSON path.
	 */
	private boolean isAcceptXml() {
		String acceptValue = getRequest().getHeadersMap().get("accept");
		if ( acceptValue != null ) {
			AcceptHeader accept = new AcceptHeader( acceptValue );
			if ( accept.contains( MediaType.ANY ) ||
					accept.getBestMatch( new MediaType[] { MediaType.XML, MediaType.JAZZ_COMPACT, MediaType.OSLC_COMPACT } ) == null ) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Invokes the getter and, with a forum project-area URL configured, returns at once the single
	 * provider whose URL (oslc20) or services URL (oslc) matches, skipping subcatalogs. Otherwise
	 * it keeps every provider, or none when the filter matched nothing, then binds each subcatalog
	 * URL as a ServiceProviderCatalog and recurses, appending what each level finds. Errors are
	 * logged and the providers gathered so far are returned.
	 */
	private List getServiceProviders( Object catalogBinding, Method getServiceProvidersMethod, XmlBindingHelper helper, JazzConnection connection ) {

		JazzConfig config = null;
		String forumIdStr = getRequestParameter( "forumId" ); //$NON-NLS-1$
		if ( forumIdStr != null ) {
			
			int forumId = Integer.parseInt( forumIdStr );
			
			if ( forumId > -1 ) {
				try {
					ForumImpl forum = ( ForumImpl )ProblemServiceFactory.soleInstance.createProblemService().fetchForumById( forumId );
					config = forum.getJazzConfig();
					
				} catch (ProblemException e) {
					
					logger.error( "Error getting forum with id " + forumId, e ); //$NON-NLS-1$
				}
			}
		}
		List providers = new ArrayList();
		try {
			Object obj = getServiceProvidersMethod.invoke( catalogBinding );
					
			if ( obj != null && obj instanceof List ) {
				List result = (List)obj;
					
				if ( config != null && config.getProjectArea().getUrl() != null ) {
					Iterator iterator = result.iterator();

					while ( iterator.hasNext() ) {
						Object sp = iterator.next();
						String url = null;
						if (sp instanceof com.ibm.ram.repository.internal.xml.binding.oslc20.ServiceProvider) {
							url = ( (com.ibm.ram.repository.internal.xml.binding.oslc20.ServiceProvider)sp ).getUrl();
						}
						else if (sp instanceof com.ibm.ram.repository.internal.xml.binding.oslc.ServiceProvider) {
							url = ( (com.ibm.ram.repository.internal.xml.binding.oslc.ServiceProvider)sp ).getServicesUrl();
						}
						if (config.getProjectArea().getUrl().equals(url)) {
							providers.add(sp);
							return providers;
						}
					}
					
				}
				else {
					providers.addAll(result);					
				}
			}

			// Looked up with the server-type variant first, so "cm" tries getCmSubcatalogs before
			// getSubcatalogs; a null method skips the subcatalog walk.
			Method method = getBindingMethod( ServiceProviderCatalog.class, "getSubcatalogs", connection.getServerType() );
			if ( method != null ) {
				List<ServiceProviderSubcatalog> subcatalogs = (List<ServiceProviderSubcatalog>)method.invoke( catalogBinding );
				for ( ServiceProviderSubcatalog subcatalog : subcatalogs ) {
					method = getBindingMethod( ServiceProviderCatalog.class, "getServiceProviders", connection.getServerType() );
		
					// Each subcatalog is fetched through the same helper, so it shares the
					// connection and OSLC version of the top catalog.
					Object binding = helper.createBinding( ServiceProviderCatalog.class, subcatalog.getUrl() );
					
					if ( binding != null && method != null ) {
						providers.addAll( getServiceProviders( binding, method, helper, connection) );
					}
				}
			}
		} catch (IllegalArgumentException e) {
			
			logger.error( "Error getting subcatalogs", e ); //$NON-NLS-1$
		} catch (IllegalAccessException e) {
			
			logger.error( "Error getting subcatalogs", e ); //$NON-NLS-1$
		} catch (InvocationTargetException e) {
			
			logger.error( "Error getting subcatalogs", e ); //$NON-NLS-1$
		} catch ( OAuthRequestException e ) {
			
			logger.error( "Error getting subcatalogs", e ); //$NON-NLS-1$
		}

		return providers;
	}
	
	/**
	 * Lists Jazz friend servers for the current user; a forum with a configured connection URL
	 * keeps only the friend whose host URL equals it and ignores serverType, otherwise a comma
	 * list such as "cm,qm" keeps friends of those types and null keeps all. The result is sorted
	 * by name and returned as JSON.
	 */
	private Response getConnections( Response response, String serverType ) {

		JazzConfig config = null;
		String forumIdStr = getRequestParameter( "forumId" ); //$NON-NLS-1$
		if ( forumIdStr != null ) {
			
			int forumId = Integer.parseInt( forumIdStr );
			
			if ( forumId > -1 ) {
				try {
					ForumImpl forum = ( ForumImpl )ProblemServiceFactory.soleInstance.createProblemService().fetchForumById( forumId );
					config = forum.getJazzConfig();
					
				} catch (ProblemException e) {
					
					logger.error( "Error getting forum with id " + forumId, e ); //$NON-NLS-1$
				}
			}
		}
		
		List<String> serverTypes = null;
		if ( serverType != null ) {
			serverTypes = new ArrayList<String>();
			StringTokenizer st = new StringTokenizer( serverType, "," ); //$NON-NLS-1$
			while( st.hasMoreTokens() ) {
				serverTypes.add( st.nextToken() );
			}
		}
		
		List<Connection> connections = new ArrayList<Connection>();
		
		IUser user = SecurityManager.getManager().getUser( getContext().getUser().getIdentifier() );
		// Closed in the finally block whatever happens during iteration; an IllegalStateException
		// is logged and the connections found so far are kept.
		ClosableIterator<OAuthFriendServerInfo> friends = 
			OAuthProvider.getInstance().getFriends( true );
		
		try {
			
			for( OAuthFriendServerInfo friend : friends ) {

				if ( friend.getServerType() != OAuthFriendServerInfo.FriendServerType.jazzServer ) {
					continue;
				}
				
				JazzConnection connection = new JazzConnection( friend, user );
				if ( config != null && config.getConnection().getUrl() != null ) {
					if ( connection.getHostURL().equals( config.getConnection().getUrl() ) ) {
						connections.add( new Connection( connection.getName(), connection.getHostURL(), connection.getRootServicesURL() ) );
						
					} else {
						continue;
					}
				} else {
					if ( serverType != null && !serverTypes.contains( connection.getServerType() ) ) {
						continue;
					} 
				
					connections.add( new Connection( connection.getName(), connection.getHostURL(), connection.getRootServicesURL() ) );
				}
			}
		} catch ( IllegalStateException e ) {

			logger.warn( e.getLocalizedMessage(), e );
		} finally {
			
			friends.close();
		}
	
		// Primary strength compares base letters only, so names differing just in case or accents,
		// such as "Alpha" and "alpha", sort as equal in the session locale.
		Collections.sort( connections, new Comparator<Connection>() {
			Collator c = Collator.getInstance( RepositorySessionHandler.getRepositorySessionHandler().getLocale() );
			
			{
				c.setStrength( Collator.PRIMARY );
			}
			
			public int compare( Connection o1, Connection o2 ) {
				
				return c.compare( o1.getName(), o2.getName() );
			}
		});
		
		response.setValue( connections );
		response.setSerializationFormat( SerializationFormat.JSON );
		
		return response;
	}   
	/**
	 * A URISyntaxException is logged and yields null, so callers treat it like an absent
	 * parameter.
	 */
	protected String getRequestParameter( String key ) {
		
		try {
			return super.getRequestParameter( key );
		} catch ( URISyntaxException e ) {
			logger.error( "Error getting request parameter '" + key + "'", e ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
	
	/**
	 * Logs and returns null when the request URI cannot be parsed.
	 */
	private URI getRequestURI() {
		
		try {
			return getRequest().getRequestURI();
		} catch ( URISyntaxException e ) {
			logger.error( "Error getting request URI", e ); //$NON-NLS-1$
		}
		return null;
	}
	
	/**
	 * Rebuilds the incoming request as a GET carrying every header so OAuthHelper can look for an
	 * authorized request token on it.
	 */
	private HttpRequest createHttpRequest() {

		BasicHttpEntityEnclosingRequest request = 
			new BasicHttpEntityEnclosingRequest( HttpMethod.GET.name(), getOriginalUrl() );
		Map<String, String> headers = getRequest().getHeadersMap();
		Iterator<String> iter = headers.keySet().iterator();
		
		while( iter.hasNext() ) {
			
			String headerName = iter.next();
			request.addHeader( headerName, headers.get( headerName ) );
		}

		return request;
	}
	
	/**
	 * Request URI plus a query rebuilt from the parameter map, each name and value encoded and
	 * joined with "&" in map order, e.g. "?url=X&ajax=true"; authorizeUser uses it as the return
	 * address after authorization.
	 */
	private String getOriginalUrl() {

		StringBuilder sb = new StringBuilder( getRequestURI().toString() );
		Map<String, String> params = getRequest().getParameterMap();
		Iterator<String> iter = params.keySet().iterator();

		if ( iter.hasNext() ) {
			sb.append ( "?" ); //$NON-NLS-1$
		}
		
		while( iter.hasNext() ) {
			
			String name = iter.next();
			String key = RAMURLEncoder.encode( name );
			String value = RAMURLEncoder.encode( params.get( name ) );
			
			sb.append( key );
			sb.append( "=" ); //$NON-NLS-1$
			sb.append( value );
			
			if ( iter.hasNext() ) {
				sb.append ( "&" ); //$NON-NLS-1$
			}
		}

		return sb.toString();
	}

	/**
	 * Gets a new request token and builds the authorization URL that leads back to this same
	 * request. Ajax callers receive 200 with an AuthResponse, others a 302 with a Location header;
	 * if no token comes back the response is returned with nothing set, and each caught exception
	 * gives 500.
	 */
	private Response authorizeUser( JazzConnection connection ) {

		Response response = new Response( getContext() );
		
		try {
			OAuthRequestToken newToken = OAuthHelper.getNewRequestTokenFromProvider( connection.getOAuthProvider(), connection.getOAuthConsumer() );
			
			if ( newToken != null ) {
				String authorizationURL = OAuthHelper.buildAuthorizationRedirectURL(
						connection.getOAuthProvider(), getOriginalUrl(), newToken );
				
				if ( Boolean.valueOf( getRequestParameter( "ajax" ) ).booleanValue() ) { //$NON-NLS-1$
					response.setStatus( HttpServletResponse.SC_OK );
					response.setSerializationFormat( SerializationFormat.JSON );
					response.setValue( new AuthResponse( authorizationURL, HttpServletResponse.SC_FOUND, "oauth" ) ); //$NON-NLS-1$

				} else {
					response.setStatus( HttpServletResponse.SC_FOUND );
					response.getHeaders().put( "Location", authorizationURL ); //$NON-NLS-1$
				}
			}
			
			return response;
		} catch ( IOException e ) {

			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( e.getLocalizedMessage() );
			
			return response;
		} catch ( URISyntaxException e ) {

			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( e.getLocalizedMessage() );
			
			return response;
		} catch ( OAuthBadRequestException e ) {

			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( e.getLocalizedMessage() );
			
			return response;
		} catch ( JfsHttpException e ) {

			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( e.getLocalizedMessage() );
			
			return response;
		}
	}
	
	/**
	 * Example: "oslc.ServiceProvider" with server type "cm" and no version becomes
	 * "ServiceDescriptor", then this class's package plus ".cm.ServiceDescriptor";
	 * "oslc.ServiceProviderCatalog" with version "2.0" becomes the package plus
	 * ".oslc20.ServiceProviderCatalog". Names with a dot but no jfs./oslc. prefix are taken as
	 * fully qualified. If the adjusted class is missing, the name before server type and version
	 * are applied is tried; if that also fails, null is returned with a 500 already set.
	 */
	private Class getBindingInterface( Response response, String name, String serverType, String oslcCoreVersion ) {
		
		String className = name;
		
		if (oslcCoreVersion == null) {
			if ( serverType != null && serverType.length() > 0 && className.equals( "oslc.ServiceProvider" ) ) {
				className = "ServiceDescriptor";
			}
		}
		boolean isJfsOrOslc = className.startsWith( "jfs." ) || className.startsWith( "oslc." ) ; //$NON-NLS-1$ //$NON-NLS-2$
		
		if ( className.indexOf( '.' ) == -1 || isJfsOrOslc ) {

			className = new StringBuilder( this.getClass().getPackage().getName() ).append( '.' ).append( className ).toString();
		}

		String originalClassName = className;
		
		// Server type is inserted as a subpackage just before the simple class name; jfs. and
		// oslc. classes never get it.
		if ( !isJfsOrOslc && serverType != null && serverType.length() > 0 ) {
			int i = className.lastIndexOf( '.' );
			StringBuilder sb = new StringBuilder( className );
			sb.insert( i+1, new StringBuilder( serverType ).append( '.' ).toString() );
			
			className = sb.toString();
		}
		
		if (oslcCoreVersion != null) {
			// Dots are removed from the version, so "2.0" turns "oslc." into "oslc20.".
			className = className.replace("oslc.", "oslc" + oslcCoreVersion.replace(".", "") + ".");
		}
		
		Class bindingInterface = null;
		try {
			bindingInterface = Class.forName( className );
		} catch ( ClassNotFoundException e ) {

			try { 
				
				bindingInterface = Class.forName( originalClassName );
			} catch ( ClassNotFoundException e1 ) {
				
				response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
				String message = MessageFormat.format( CoreMessages.getString( "XmlBindingService.InvalidBindingInterface" ), originalClassName ); //$NON-NLS-1$

				response.setValue( message );
				logger.error( message , e );
			}
		}
		
		return bindingInterface;
	}

	/**
	 * Expects a name beginning with "get", since the capitalized server type is inserted after
	 * those three letters: "getServiceProviders" with "cm" tries "getCmServiceProviders" first,
	 * then the plain name. Only public methods with no parameters are found; null is returned when
	 * neither exists or the name is null.
	 */
	private Method getBindingMethod( Class clazz, String methodName, String serverType ) throws SecurityException {
	
		if ( methodName == null ) {
			return null;
		}
		
		String originalMethodName = methodName;
		
		if ( serverType != null && serverType.length() > 0 ) {
			StringBuilder sb = new StringBuilder( methodName );
			sb.insert( 3, new StringBuilder( String.valueOf( Character.toUpperCase( serverType.charAt( 0 ) ) ) ).append( serverType.substring( 1 ) ).toString() );
			
			methodName = sb.toString();
		}
		
		Method method = null;
		try {
			method = clazz.getMethod( methodName );
		} catch (NoSuchMethodException e) {
			try {
				method = clazz.getMethod( originalMethodName );
			} catch (NoSuchMethodException e1) { }
		}
		
		return method;
	}

	/**
	 * Returns null after setting a 500 and the message on the response when no Jazz friend server
	 * matches the URL.
	 */
	private JazzConnection getJazzConnection( Response response, String url, IUser user ) {

		try {
			return new JazzConnection( getFriendServer( url ), user ); 
		} catch (OAuthNotFoundException e) {
			
			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			response.setValue( e.getMessage() );
			logger.error( e.getMessage() );
		}

		return null;
	}
}
