/*
 * Signs outgoing HTTP requests with OAuth credentials for the friend server that matches the
 * request URL, and records why signing failed so the caller can show an approval link or error
 * text. The secure token from the st parameter is the key under which access tokens are stored for
 * each consumer. authorize finds the consumer and reuses stored access, or completes a returned
 * authorization callback by exchanging the request token for an access token; when neither is
 * possible it builds an approval URL. checkAuthSuccessful drops stored access after an OAuth error
 * response, and recordFailedAuth reports the outcome into a JSON map. The fields success, error
 * and authUrl carry state between these calls.
 */
package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.opensocial.base.OAuthConsumerService;
import com.ibm.ram.opensocial.base.SecureToken;
import com.ibm.ram.opensocial.base.SecureTokenService;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.internal.jazz.OAuthHelper;
import com.ibm.ram.repository.internal.xml.binding.XmlBindingHelper;
import com.ibm.ram.repository.internal.xml.binding.jfs.RootServices;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.team.jfs.app.http.util.UriUtil;
import com.ibm.team.jfs.app.oauth.OAuthAccessToken;
import com.ibm.team.jfs.app.oauth.OAuthConsumerProperties;
import com.ibm.team.jfs.app.oauth.OAuthProviderProperties;
import com.ibm.team.jfs.app.oauth.OAuthRequestException;
import com.ibm.team.jfs.app.oauth.OAuthRequestToken;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthServiceProvider;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

class OAuth
extends AuthStrategy
{
  /**
   * Approval redirect URL, set when the user must authorize access; it is reported as
   * oauthApprovalUrl.
   */
  String authUrl;
  OAuthConsumer consumer;
  String error;
  HttpServletRequest req;
  /**
   * Starts true and is only ever cleared by a failure path; while it stays true, recordFailedAuth
   * reports nothing.
   */
  boolean success = true;
  SecureToken token;

  OAuth( HttpServletRequest request )
  {
    req = request;
    // The token from the st parameter decides whose stored OAuth access is looked up and saved.
    token = SecureTokenService.instance().tokenForString( req.getParameter( "st" ) );
  }

  //
  // AuthStrategy methods
  //
  @Override
  public boolean authorize( HttpRequest request )
  {
    OAuthConsumerService service = OAuthConsumerService.instance();
    consumer = consumerForRequest( request );
    if( consumer == null )
    {
      error = "No consumer info available for the requested service URL.";
      success = false;
      return false;
    }
    // Null means no access token is stored yet for this token and consumer.
    OAuthAccessor accessor = service.getAccess( token, consumer );
    try
    {
      if( accessor == null )
      {
        // After the user approves access, the provider's callback arrives in this parameter,
        // URL-encoded, with oauth_token and request_token_secret in its query string.
        String received = req.getParameter( "OAUTH_RECEIVED_CALLBACK" );
        if( received != null )
        {
          received = RAMURLDecoder.decode( received );
          accessor = new OAuthAccessor( consumer );
          // Only the text after the first question mark is parsed; with no question mark, indexOf
          // returns -1 and the whole string is parsed.
          received = received.substring( received.indexOf( '?' ) + 1 );
          Map<String, String[]> params = UriUtil.parseQueryParameters( received );
          String requestToken = params.get( "oauth_token" )[0];
          String secret = params.get( "request_token_secret" )[0]; // for accessor

          OAuthAccessToken access = OAuthHelper.exchangeRequestTokenForAccessToken( jazzProvider( consumer ), jazzConsumer( consumer ), new OAuthRequestToken( requestToken, secret ) );
          accessor.accessToken = access.token;
          accessor.tokenSecret = access.secret;

          // Storing the new access lets later requests for the same token and consumer skip the
          // exchange.
          service.storeAccess( token, accessor );
        }
      }
      // Still null means there is no stored access and no callback, so the user must be sent to
      // the provider to approve.
      if( accessor == null )
      {
        authUrl = buildAuthUrl( consumer );
        success = false;
        return false;
      }
      // Adds the OAuth Authorization header to the outgoing request object itself, so the caller
      // sends that same object afterwards.
      OAuthHelper.addAuthorizationHeader( request, jazzConsumer( consumer ), jazzAccessToken( accessor ), null );
      return true;
    }
    catch( Exception e )
    {
      e.printStackTrace();
      success = false;
      error = e.getClass().getName();
    }
    return false;
  }

  /**
   * Fetches a fresh request token from the provider and returns the provider's authorization URL,
   * which sends the user back to this container's callback URL.
   */
  String buildAuthUrl( OAuthConsumer consumer )
  throws Exception
  {
    OAuthProviderProperties jazzProvider = jazzProvider( consumer );
    OAuthConsumerProperties jazzConsumer = jazzConsumer( consumer );
    OAuthRequestToken requestToken = OAuthHelper.getNewRequestTokenFromProvider( jazzProvider, jazzConsumer );
    String callbackUrl = OAuthConsumerService.instance().callbackURL( req );

    return OAuthHelper.buildAuthorizationRedirectURL( jazzProvider, callbackUrl, requestToken );
  }

  @Override
  public boolean checkAuthSuccessful( HttpResponse response )
  {
    try
    {
      OAuthHelper.checkResponseForOAuthErrors( response );
      return true;
    }
    catch( OAuthRequestException e )
    {
      success = false;
      error = e.getClass().getName();
      // An OAuth error response means the stored access is no longer usable, so it is removed and
      // a new approval URL is prepared; if building that URL fails, authUrl keeps its previous
      // value.
      OAuthConsumerService.instance().removeAccess( token, consumer );
      try
      {
        authUrl = buildAuthUrl( consumer );
      }
      catch( Exception e1 )
      {}
      return false;
    }
  }

  /**
   * Matches the outgoing request URL to a registered friend server and builds a consumer from its
   * key, secret and OAuth endpoints; returns null when no friend server matches or the endpoints
   * cannot be found.
   */
  OAuthConsumer consumerForRequest( HttpRequest request )
  {
    String requestUrl = request.getRequestLine().getUri();
    IRepositoryAccess.OAuthFriendServerInfo friendServer;
    try
    {
      friendServer = OAuthProvider.getInstance().getFriendByURL( requestUrl );
    }
    catch( IRepositoryAccess.OAuthNotFoundException e )
    {
      LOGGER.warn( "Unable to find friend server for request  URL " + requestUrl );
      return null;
    }

    OAuthServiceProvider oauthServices = friendServer.consumer.serviceProvider;

    // If we have to discover the friend server OAuth URLs do so now
    if( oauthServices == null || UtilitiesCommon.isEmptyString( oauthServices.requestTokenURL ) || UtilitiesCommon.isEmptyString( oauthServices.userAuthorizationURL ) || UtilitiesCommon.isEmptyString( oauthServices.accessTokenURL ) )
    {
      // When any of the three endpoints is missing, all three are read from the friend server's
      // root services document.
      try
      {
        XmlBindingHelper helper = new XmlBindingHelper();
        RootServices rootServices = helper.createBinding( RootServices.class, friendServer.getJazzRootServicesURL() );

        if( rootServices == null )
        {
          LOGGER.error( "Unable to find root services document for friend server" );
        }
        else
        {
          String baseURL = ( rootServices.getXmlBase() != null ) ? rootServices.getXmlBase() : "";
          String oauthRequestUrl = null;
          String oauthAuthUrl = null;
          String oauthAccessUrl = null;

          try
          {
            // First see if the request token URL is fully qualified.
            new URL( rootServices.getOAuthRequestTokenUrl() );
            oauthRequestUrl = rootServices.getOAuthRequestTokenUrl();
          }
          catch( MalformedURLException e )
          {
            // Otherwise assume that it is relative and prepend with the namespace
            oauthRequestUrl = baseURL + rootServices.getOAuthRequestTokenUrl();
          }

          try
          {
            // First see if the authorization URL is fully qualified.
            new URL( rootServices.getOAuthUserAuthorizationUrl() );
            oauthAuthUrl = rootServices.getOAuthUserAuthorizationUrl();
          }
          catch( MalformedURLException e )
          {
            // Otherwise assume that it is relative and prepend with the namespace
            oauthAuthUrl = baseURL + rootServices.getOAuthUserAuthorizationUrl();
          }

          try
          {
            // First see if the access URL is fully qualified.
            new URL( rootServices.getOAuthAccessTokenUrl() );
            oauthAccessUrl = rootServices.getOAuthAccessTokenUrl();
          }
          catch( MalformedURLException e )
          {
            // Otherwise assume that it is relative and prepend with the namespace
            oauthAccessUrl = baseURL + rootServices.getOAuthAccessTokenUrl();
          }

          // The discovered endpoints replace the stored ones only when all three are non-empty;
          // otherwise the earlier value, which may be null, is kept.
          if( !UtilitiesCommon.isEmptyString( oauthRequestUrl ) && !UtilitiesCommon.isEmptyString( oauthAuthUrl ) && !UtilitiesCommon.isEmptyString( oauthAccessUrl ) )
            oauthServices = new OAuthServiceProvider( oauthRequestUrl, oauthAuthUrl, oauthAccessUrl );
        }
      }
      catch( OAuthRequestException e )
      {
        LOGGER.error( "OAuthRequestException exception while determining friend server OAuth URLs", e );
        oauthServices = null;
      }
      catch( IllegalArgumentException e )
      {
        LOGGER.error( "Illegal argument exception while determining friend server OAuth URLs", e );
        oauthServices = null;
      }
    }

    // Null here means there are no usable endpoints, which authorize reports as missing consumer
    // info.
    if( oauthServices == null )
    {
      return null;
    }

    // The callback URL is derived from the current servlet request, so the provider returns the
    // user to this container.
    String callback = OAuthConsumerService.instance().callbackURL( req );
    return new OAuthConsumer( callback, friendServer.getConsumerKey(), friendServer.getConsumerSecret(), oauthServices );
  }

  //
  // OAuth methods
  //
  public String getAuthUrl()
  {
    return authUrl;
  }

  @Override
  public boolean recordFailedAuth( Map<String, Object> json )
  {
    // Returns false and leaves the map alone when no step failed; otherwise it adds whichever of
    // the approval URL and the error text are set.
    if( success )
      return false;
    if( authUrl != null )
      json.put( "oauthApprovalUrl", authUrl );

    if( error != null )
      json.put( "oauthErrorText", error );

    return true;
  }

  //
  // Static methods
  //
  static OAuthAccessToken jazzAccessToken( OAuthAccessor accessor )
  {
    // Copies the accessor's token and secret into the Jazz access-token type that OAuthHelper
    // signs with.
    return new OAuthAccessToken( accessor.accessToken, accessor.tokenSecret );
  }

  static OAuthConsumerProperties jazzConsumer( OAuthConsumer consumer )
  {
    return new OAuthConsumerProperties( consumer.consumerKey, consumer.consumerSecret );
  }

  static OAuthProviderProperties jazzProvider( OAuthConsumer consumer )
  {
    // Needs consumer.serviceProvider to be non-null; every consumer built by consumerForRequest
    // has one.
    return new OAuthProviderProperties( consumer.serviceProvider.requestTokenURL, consumer.serviceProvider.userAuthorizationURL, consumer.serviceProvider.accessTokenURL );
  }
}
