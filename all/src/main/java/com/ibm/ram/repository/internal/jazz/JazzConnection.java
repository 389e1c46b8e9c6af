/*
 * Holds the settings for one Jazz friend server and one user, and lazily builds the OAuth
 * provider, consumer and access token that requests to that server need. The constructor copies
 * the friend server's URL, name, root services URL and server type. When the root services URL or
 * the type is missing, it contacts the server at once through init; otherwise it puts that contact
 * off. The OAuth getters call initIfNecessary, so the first of them may fetch the root services
 * document and can throw IllegalStateException. init also fills the access token from the user's
 * stored preferences.
 */
package com.ibm.ram.repository.internal.jazz;

import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.internal.xml.binding.XmlBindingHelper;
import com.ibm.ram.repository.internal.xml.binding.jfs.RootServices;
import com.ibm.ram.repository.security.IUser;
import com.ibm.team.jfs.app.oauth.OAuthAccessToken;
import com.ibm.team.jfs.app.oauth.OAuthConsumerProperties;
import com.ibm.team.jfs.app.oauth.OAuthProviderProperties;
import com.ibm.team.jfs.app.oauth.OAuthRequestException;

import java.text.MessageFormat;

/**
 * This class provides a connection to Jazz.
 */
public class JazzConnection {
	
	/*
	 * Jazz OAuth starting points
	 */
	private transient OAuthProviderProperties provider = null;
	private transient OAuthConsumerProperties consumer = null;
	private transient OAuthAccessToken accessToken = null;	
	
	/**
	 * Parsed root services document; it is null until init succeeds, and initIfNecessary uses that
	 * null to decide whether to contact the server.
	 */
	private transient RootServices rootServices = null;
	
	/**
	 * Kept so that a deferred init can still read the consumer key and secret.
	 */
	private transient IRepositoryAccess.OAuthFriendServerInfo friendServer = null;
	/**
	 * Only the user id is kept; initIfNecessary looks the user up again through the security
	 * manager.
	 */
	private transient String userid;
	private String host;
	private String name;
	private String serverType;
	private String rootservicesURL;
	/**
	 * Null unless the friend server supplies it; init then detects it from the root services
	 * document.
	 */
	private transient IRepositoryAccess.OAuthFriendServerInfo.JazzServerType eJazzServerType;
	private int communityId;
	
	public JazzConnection(IRepositoryAccess.OAuthFriendServerInfo friendServer, IUser user) {
		this.friendServer = friendServer;
		this.host = friendServer.getFriendURL();
		this.name = friendServer.getName();
		this.rootservicesURL = friendServer.getJazzRootServicesURL();
		this.eJazzServerType = friendServer.getJazzServerType();
		this.userid = user.getUid();

		
		// Without a stored root services URL or server type, the server must be contacted now to
		// learn them; otherwise only serverType is derived, and OAuth setup waits for first use.
		if (rootservicesURL == null || eJazzServerType == null) {
			if (rootservicesURL == null) {
				// a friend server stored without it has its root services under its URL
				rootservicesURL = (host.endsWith("/") ? host : host + '/') + "rootservices"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			init(user,friendServer.getConsumerKey(),friendServer.getConsumerSecret());
		}
		else {
			this.serverType = eJazzServerType.name();
		}
		
		// We will init provider, consumer and token if we need to later.
	}

	
	/**
	 * A successful init leaves rootServices non-null, so later calls do nothing. A failed init
	 * throws and leaves it null, so the next getter call tries again.
	 */
	private void initIfNecessary() {
		if (rootServices == null) {
			init(com.ibm.ram.repository.security.SecurityManager.getManager().getUser(userid),friendServer.getConsumerKey(),friendServer.getConsumerSecret());
		}
	}
	
	/**
	 *  This is the init that actually contacs Jazz
	 */
	private void init(IUser user, String consumerKey, String consumerSecret) {
		XmlBindingHelper helper = new XmlBindingHelper();
		try {
			// A request error is swallowed here, so both it and a null binding lead to the same
			// IllegalStateException, which carries the helper's status reason phrase.
			rootServices = helper.createBinding(RootServices.class, getRootServicesURL());
		} catch (OAuthRequestException e) {
			// rootServices stays null and is reported below
		}
		if (rootServices == null) {
			throw new IllegalStateException(MessageFormat.format(CoreMessages.getString("JazzConnection.ConnectionError"), host, helper.getStatus().getReasonPhrase())); //$NON-NLS-1$
		}
		
		// Types are checked in the order cm, qm, rm, am, and the first one with a service
		// providers URL wins; for example, a document with both qm and rm URLs is treated as qm.
		if (eJazzServerType == null) {
			if (rootServices.getCmServiceProvidersUrl() != null) {
				eJazzServerType = IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.cm;
			}
			else if (rootServices.getQmServiceProvidersUrl() != null) {
				eJazzServerType = IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.qm;
			}
			else if (rootServices.getRmServiceProvidersUrl() != null) {
				eJazzServerType = IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.rm;
			}
			else if (rootServices.getAmServiceProvidersUrl() != null) {
				eJazzServerType = IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.am;
			}
			else {
				throw new IllegalStateException(MessageFormat.format(CoreMessages.getString("JazzConnection.ServerNotSupported"), host)); //$NON-NLS-1$
			}
		}
		serverType = eJazzServerType.name();
	
		provider = new OAuthProviderProperties(rootServices.getOAuthRequestTokenUrl(),
				rootServices.getOAuthUserAuthorizationUrl(),
				rootServices.getOAuthAccessTokenUrl());
		
		consumer = new OAuthConsumerProperties(consumerKey, consumerSecret);
	
		/*
		 * Load access token
		 */
		
			String token = OAuthUtil.getAccessTokenByFriendURL(user, host);
			// Token and secret are each looked up by host URL first and by connection name second,
			// independently of each other.
			if (token == null){
				token = OAuthUtil.getAccessTokenByConnectionName(user, name);
			}
			String secret = OAuthUtil.getTokenSecretByFriendURL(user,host);;
			if (secret == null){
				secret = OAuthUtil.getTokenSecretByConnectionName(user,name);
			}
	
			// Only a complete token and secret pair becomes an access token; otherwise accessToken
			// keeps its current value, which is null on the first init.
			if (token != null && secret != null) {
				accessToken = new OAuthAccessToken(token,secret);
			}
		
	}
	
	public String getName() {
		return name;
	}
	
	public int getCommunityId() {
		return communityId;
	}
	
	public String getRootServicesURL() {
		return rootservicesURL;
	}
	
	public String getServerType() {
		return serverType;
	}
		
	public OAuthConsumerProperties getOAuthConsumer() {
		initIfNecessary();
		return consumer;
	}
	
	public OAuthProviderProperties getOAuthProvider() {
		initIfNecessary();
		return provider;
	}
		/**
		 * May return null when the user has no stored token; JazzHttpClientHelper turns an auth
		 * challenge in that state into OAuthUnauthorizedException.
		 */
		public OAuthAccessToken getAccessToken() {
			initIfNecessary();
		return accessToken;
	}	
	/**
	 * Does not run init, so a first getter call made later may still run init and replace this
	 * token with a stored pair, if one exists.
	 */
	public void setAccessToken(OAuthAccessToken accessToken) {
		this.accessToken = accessToken;
	}
	
	public String getHostURL() {
		return this.host;
	}


}
