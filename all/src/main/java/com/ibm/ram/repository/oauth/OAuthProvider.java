/*
 * Runs the service-provider side of OAuth for the repository and keeps all persistence in the
 * IRepositoryAccess instance from its factory. Consumers and friend servers are built by
 * generateConsumer and then stored, approved, fetched and deleted through that store; a pending
 * consumer also gets a to-do for console admins. A request token comes from generateRequestToken,
 * is loaded again by getRequester and marked authorized by markAsAuthorized. generateAccessToken
 * then turns it into an access token and removes the requester. getUid resolves later signed
 * requests to a user id, either through an access token or through a consumer's functional user.
 */
package com.ibm.ram.repository.oauth;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.tasks.TODOManager;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.SecureRandom;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;
import net.oauth.OAuthServiceProvider;
import net.oauth.SimpleOAuthValidator;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;

/**
 * Basic interface into OAuth for the Repository
 */
public class OAuthProvider {
	private static final Logger logger = Logger.getLogger(OAuthProvider.class);

	// unpredictable input for generated tokens and secrets
	private static final SecureRandom random = new SecureRandom();
		
	/**
	 * Holder class: JVM class initialization creates the single instance on the first getInstance
	 * call and runs that initialization only once.
	 */
	private static class OAuthManagerInstance {
		private static final OAuthProvider _instance = new OAuthProvider();
	}
	
	public static OAuthProvider getInstance() {
		return OAuthManagerInstance._instance;
	}
	
	private OAuthProvider() {
	}

	/**
	 * Hyphens are stripped from a generated unique ID so that the key is one unbroken string.
	 */
	private String generateNewConsumerKey() {
		String id = UniqueIDGenerator.getUniqueID();
		id = id.replaceAll("-", "");
		return id;
	}
	
	
	public IRepositoryAccess.OAuthConsumerInfo generateConsumerInfo( String name, String description, String consumerSecret, boolean pending ) {
		return new IRepositoryAccess.OAuthConsumerInfo( 
				generateConsumer(null, name, description, consumerSecret, null ),
				pending );
	}

	public IRepositoryAccess.OAuthFriendServerInfo generateFriendInfo( String consumerKey, String name, String description, String consumerSecret, boolean pending, String friendURL, OAuthServiceProvider urls ) {
		return new IRepositoryAccess.OAuthFriendServerInfo( 
				generateConsumer(consumerKey, name, description, consumerSecret, urls),
				pending, friendURL );
	}
	
	/**
	 * Name and secret must be non-empty. An empty consumerKey is replaced by a generated one:
	 * generateConsumerInfo always passes null here, while friend servers may keep a supplied key.
	 * The consumer is built with a null callback URL, and description is stored only when it is
	 * non-empty.
	 */
	private OAuthConsumer generateConsumer(String consumerKey, String name, String description, String consumerSecret, OAuthServiceProvider urls ) {
		if ( isEmpty(name) || isEmpty(consumerSecret)) {
			throw new IllegalArgumentException( "Name or consumer secret can not be null or empty" );
		}

		if ( UtilitiesCommon.isEmptyString(consumerKey)) {
			consumerKey = generateNewConsumerKey();
		}
		
		OAuthConsumer consumer = new OAuthConsumer(null, consumerKey, consumerSecret, urls);
		consumer.setProperty("name", name);
		
		if ( !UtilitiesCommon.isEmptyString(description) ) {
			consumer.setProperty("description", description);						
		}
		
		return consumer;	
	}
	
	public<CI extends IRepositoryAccess.OAuthConsumerInfoBase> CI storeConsumer(IUser userMakingRequest, CI consumer) throws IRepositoryAccess.EntryAlreadyExistsException {
		// The returned value and the to-do's link use the repository's stored copy, not the
		// argument.
		CI ci = IRepositoryAccess.FACTORY.getInstance().createOAuthConsumer( consumer );

		// Only pending consumers raise an approval to-do for the console admin users. If that
		// to-do already exists, the exception is swallowed so the consumer is still returned.
		if (consumer.pending) {
			try {
				TODOManager.getInstance().createToDo( userMakingRequest,
					 5,
					 "admin/repository/crossServerCommunication.faces?consumerKey=" + ci.getConsumerKey(),
					 new StoredMessage(CoreMessages.class).addMessage( "OAuth.ApproveConsumer.task", new Object[] { ci.getName() }).getStoredMessage(),
					 com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleAdminUsers(),
					 null);
				
			} catch (IRepositoryAccess.EntryAlreadyExistsException e) {
				// already in, no need to flag again...
			}
		}
		
		return ci;
	}

	public<CI extends IRepositoryAccess.OAuthConsumerInfoBase> CI updateConsumer(CI consumerInfo) throws IRepositoryAccess.CollisionDetectedException {
		return IRepositoryAccess.FACTORY.getInstance().updateOAuthConsumer(consumerInfo);
	}
	
	public void approveConsumer(IUser user, String consumerKey) throws IRepositoryAccess.OAuthNotFoundException {
		// Admin entitlement on the console group is checked before the repository approves the
		// consumer.
		user.assertEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		
		IRepositoryAccess.FACTORY.getInstance().approveOAuthConsumer(consumerKey);
	}
	
	public IRepositoryAccess.OAuthConsumerInfo getConsumer(String consumerKey) throws IRepositoryAccess.OAuthNotFoundException {
		return IRepositoryAccess.FACTORY.getInstance().getOAuthConsumer(consumerKey);
	}
	
	public IRepositoryAccess.OAuthFriendServerInfo getFriend(String friendKey) throws IRepositoryAccess.OAuthNotFoundException {
		return IRepositoryAccess.FACTORY.getInstance().getOAuthFriend( friendKey );
	}
	
	public IRepositoryAccess.OAuthFriendServerInfo getFriendByURL(String url) throws IRepositoryAccess.OAuthNotFoundException {
		return IRepositoryAccess.FACTORY.getInstance().getOAuthFriendByURL( url );		
	}
	
	/**
	 * Repository outcomes become OAuth problem codes: an unknown key gives consumer_key_unknown,
	 * and a consumer still pending approval gives consumer_key_rejected. Only approved consumers
	 * are returned.
	 */
	public IRepositoryAccess.OAuthConsumerInfo getConsumer(OAuthMessage requestMessage) throws IOException, OAuthProblemException {
		IRepositoryAccess.OAuthConsumerInfo consumerInfo;
		try {
			consumerInfo = getConsumer( requestMessage.getConsumerKey() );
		} catch (IRepositoryAccess.OAuthNotFoundException e) {
			throw new OAuthProblemException("consumer_key_unknown"); //$NON-NLS-1$
		}
		if ( consumerInfo.pending ) {
			throw new OAuthProblemException("consumer_key_rejected"); //$NON-NLS-1$			
		}
		return consumerInfo;
	}
	
	public ClosableIterator<IRepositoryAccess.OAuthConsumerInfo> getConsumers(boolean approved) {
		return IRepositoryAccess.FACTORY.getInstance().getOAuthConsumers( approved );
	}

	public ClosableIterator<IRepositoryAccess.OAuthFriendServerInfo> getFriends(boolean approved) {
		return IRepositoryAccess.FACTORY.getInstance().getOAuthFriends( approved );
	}
	
	public void deleteConsumer(String consumerKey) {
		IRepositoryAccess.FACTORY.getInstance().deleteOAuthConsumer(consumerKey);
	}
	
	public void validateMessage(OAuthMessage requestMessage, OAuthAccessor accessor) throws OAuthException, IOException, URISyntaxException {
		// A new SimpleOAuthValidator is used for each call; it checks the message's version,
		// timestamp and signature against the accessor and throws on failure.
		SimpleOAuthValidator validator = new SimpleOAuthValidator();
		validator.validateMessage(requestMessage, accessor);		
	}

	public OAuthAccessor generateRequestToken(OAuthAccessor requester) throws OAuthProblemException {		
		
		// generate new token from the consumer name, the current time and random data

		String consumerKey = (String) requester.consumer.getProperty("name"); //$NON-NLS-1$

		// Token and secret are each the 32-character MD5 hex digest of the name, a nanosecond
		// clock reading and a random long; the secret also mixes in the token.
		String tokenData = consumerKey + System.nanoTime() + random.nextLong();
		String token = DigestUtils.md5Hex(tokenData);

		String secretData = consumerKey + System.nanoTime() + token + random.nextLong();
		String secret = DigestUtils.md5Hex(secretData);
		
		// The accessor is put into request-token state, with any access token cleared, before it
		// is persisted.
		requester.requestToken = token;
		requester.tokenSecret = secret;
		requester.accessToken = null;
		
		try {
			IRepositoryAccess.FACTORY.getInstance().createOAuthRequester(requester);
			return requester;
		} catch (IRepositoryAccess.EntryAlreadyExistsException e) {
			// should not happen unless the token already exists
			throw new OAuthProblemException("token_used"); //$NON-NLS-1$
		}
	}
		
	public OAuthAccessor getRequester(OAuthMessage requestMessage) throws OAuthProblemException, IOException {
		String requesterToken = requestMessage.getToken();
		try {
			// Cleanup runs before the lookup, so a requester past the cutoff is not found and is
			// reported as token_expired, just like an unknown token.
			IRepositoryAccess irepo = IRepositoryAccess.FACTORY.getInstance();
			// remove requesters older than one hour
			irepo.cleanupOAuthRequester( 1, IRepositoryAccess.JobTimeUnit.hours );			
		
			return irepo.getOAuthRequester(requesterToken);
		} catch (IRepositoryAccess.OAuthNotFoundException e) {
			throw new OAuthProblemException("token_expired"); //$NON-NLS-1$
		}		
	}
	
	
	public OAuthAccessor generateAccessToken(OAuthAccessor requester, int authorizedUserDBID) {
		// The token is read before the call, so the deletion in finally uses the request token the
		// requester had on entry.
		String requestToken = requester.requestToken;
		try {
			return IRepositoryAccess.FACTORY.getInstance().createOAuthAccessor( requester, authorizedUserDBID );
		} finally {
			// The requester is deleted whether the accessor is created or creation throws, so a
			// request token cannot be exchanged twice.
			IRepositoryAccess.FACTORY.getInstance().deleteOAuthRequester(requestToken);						
		}
	}
	
	public void markAsAuthorized(OAuthAccessor requester) throws OAuthProblemException {
		try {
			// A requester that is already gone maps to token_expired, and one already processed
			// maps to token_used.
			IRepositoryAccess.FACTORY.getInstance().processOAuthRequester( requester );
		} catch (IRepositoryAccess.OAuthNotFoundException e) {
			throw new OAuthProblemException("token_expired"); //$NON-NLS-1$			
		} catch (IRepositoryAccess.OAuthRequesterProcessedException e) {
			throw new OAuthProblemException("token_used"); //$NON-NLS-1$			
		}
	}
	
	public void deleteRequester(String requestToken) {
		IRepositoryAccess.FACTORY.getInstance().deleteOAuthRequester( requestToken );
	}

	public String getUid( OAuthMessage requestMessage) {
		try {
			
			// A non-empty token is taken as an access token. Its stored accessor validates the
			// message, the token is marked used, and the authorized user's userid is returned.
			String accessorToken = requestMessage.getToken();
		
			if ( !UtilitiesCommon.isEmptyString(accessorToken) ) {
				// accessor
				IRepositoryAccess.OAuthAccessorInfo accInfo = IRepositoryAccess.FACTORY.getInstance().getOAuthAccessorInfo( accessorToken );
				validateMessage( requestMessage, accInfo.accessor );
	
				// This is reached only after validateMessage returns without throwing, so a failed
				// signature never marks the token used.
				IRepositoryAccess.FACTORY.getInstance().markOAuthAccessorUsed(accessorToken);
	
				return accInfo.authorizedForUserUserid;
	
			} else if ( "".equals(accessorToken) ) { //$NON-NLS-1$
				// consumer ("two-legged" - non user based)
								
				IRepositoryAccess.OAuthConsumerInfo consumerInfo = IRepositoryAccess.FACTORY.getInstance().getOAuthConsumer( requestMessage.getConsumerKey() );
				// The token is exactly empty here: a two-legged consumer request that resolves to
				// the consumer's functional user, if it has one. A token that counts as empty but
				// is not exactly "" falls to the final branch and yields null.
				Integer udbid = consumerInfo.getFunctionalUserID();
				if ( udbid == null) {
					return null;
				} else {
					// verify
					try {
						OAuthAccessor accessor = new OAuthAccessor(consumerInfo.consumer);
						validateMessage(requestMessage, accessor);
						return com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(udbid.intValue()).getUid();
					} catch (IRepositoryAccess.UserNotFoundException e) {
						// When the functional user no longer exists, the property is cleared and
						// the consumer saved, so later requests return null at the udbid check
						// without a user lookup.
						consumerInfo.resetProperty("functionalUID"); //$NON-NLS-1$
						IRepositoryAccess.FACTORY.getInstance().updateOAuthConsumer(consumerInfo);
						return null;						
					}				
				}			
			} else {
				// no accessor token
				return null;
			}				
		} catch (IRepositoryAccess.OAuthNotFoundException e) {
			// Unknown tokens or consumers are logged at debug level and any other Exception at
			// info level; both paths return null, so getUid never throws an Exception to its
			// caller.
			logger.debug(e.getLocalizedMessage());
			return null;			
		} catch (Exception e) {
			logger.info("Error handling oauth request", e); //$NON-NLS-1$
			return null;			
		}
	}

	/**
	 * Shared empty check used by generateConsumer for the required name and secret.
	 */
	private boolean isEmpty(String s) {
		return UtilitiesCommon.isEmptyString(s);
	}

	
}
