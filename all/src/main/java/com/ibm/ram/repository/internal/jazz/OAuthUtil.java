/*
 * Keeps each user's Jazz OAuth tokens in the user's preferences and builds JazzConnection objects
 * for friend servers. PreferenceManager.getOAuthTokens returns a map from a key to an entry map.
 * The key is normally a friend server's host URL, with its connection name as the second key
 * looked up. The entry holds token, secret and server url, plus token expired once the token is
 * found invalid. Changes are written with setOAuthTokens followed by SecurityManager.modifyUser.
 * isTokenExpired probes the server with the stored token, setAccessToken stores or clears it, and
 * the getConnection overloads find a Jazz friend server by URL or by name.
 */
package com.ibm.ram.repository.internal.jazz;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.internal.xml.binding.XmlBindingHelper;
import com.ibm.ram.repository.internal.xml.binding.jfs.RootServices;
import com.ibm.ram.repository.internal.xml.binding.oslc.ServiceProviderCatalog;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.team.jfs.app.oauth.OAuthAccessToken;
import com.ibm.team.jfs.app.oauth.OAuthInvalidOrExpiredTokenException;
import com.ibm.team.jfs.app.oauth.OAuthRequestException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpStatus;
import org.apache.log4j.Logger;

/**
 * Utilities for storing and looking up Jazz OAuth tokens and connections.
 */
public class OAuthUtil {
	private static final org.apache.log4j.Logger logger = Logger.getLogger(OAuthUtil.class);
	
	public static final  String TOKEN = "token"; //$NON-NLS-1$
	public static final  String SECRET = "secret"; //$NON-NLS-1$
	public static final  String SERVER_URL = "server url"; //$NON-NLS-1$
	/**
	 * Marker key; isTokenExpired only tests whether the key is present, never its value.
	 */
	public static final  String TOKEN_EXPIRED = "token expired"; //$NON-NLS-1$
	public static final  String USERNAME = "username"; //$NON-NLS-1$
	public static final  String PASSWORD = "password"; //$NON-NLS-1$

	/**
	 * Returns true when no token is stored, when it is marked expired, or when a probe gets 401 or
	 * OAuthInvalidOrExpiredTokenException. Reflection errors are logged and count as not expired.
	 */
	public static boolean isTokenExpired(JazzConnection connection, IUser user) throws OAuthRequestException {
		Map pref = PreferenceManager.getOAuthTokens(user);
		Map tokenMap = (Map)pref.get(connection.getHostURL());
		// An entry found under the connection name is moved to the host URL key and saved, so
		// later lookups find it by URL.
		if (tokenMap == null) {
			tokenMap = (Map)pref.remove(connection.getName());
			if (tokenMap != null) {
				pref.put(connection.getHostURL(), tokenMap);
				PreferenceManager.setOAuthTokens(user, pref);
				try {
					com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(user);
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					logger.error("Error saving OAuth tokens in user preferences", e); //$NON-NLS-1$
				} catch (UserSynchronizeWarningException e) {
					logger.error("Error saving OAuth tokens in user preferences", e); //$NON-NLS-1$
				}
			}
		}
		

  		if (tokenMap != null) {
  			if (tokenMap.containsKey(TOKEN_EXPIRED) == false) {
  				// Probes the server with this connection: first the root services document, then
  				// the service provider catalog for this server type.
  				XmlBindingHelper helper = new XmlBindingHelper(connection);
  				RootServices rootServices = null;
  				rootServices = helper.createBinding(RootServices.class, connection.getRootServicesURL());
  				if (helper.getStatus().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
  					return true;
  				}

  				String serverType = connection.getServerType();
  				// Builds the getter name from the server type; for example, "qm" gives
  				// getQmServiceProvidersUrl, one of the getters JazzConnection.init checks.
  				StringBuilder sb = new StringBuilder("get"); //$NON-NLS-1$
  				sb.append(Character.toUpperCase(serverType.charAt(0)));
  				sb.append(serverType.substring(1));
  				sb.append("ServiceProvidersUrl");  //$NON-NLS-1$

  				String methodName = sb.toString();

  				try {
  					Method method = RootServices.class.getMethod(methodName);
  					String url = (String)method.invoke(rootServices);

  					// Only the status matters; the parsed catalog is discarded.
  					helper.createBinding(ServiceProviderCatalog.class, url);
  					if (helper.getStatus().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
  						return true;
  					}

  					return false;
  				} catch (OAuthInvalidOrExpiredTokenException e) {
  					// The access token is invalid, so mark it expired and return true
  					tokenMap.put(TOKEN_EXPIRED, Boolean.TRUE.toString());
  					// Saving the marker lets later calls return true without contacting the
  					// server.
  					PreferenceManager.setOAuthTokens(user, pref);
  					try {
  						com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(user);
  					} catch (IRepositoryAccess.CollisionDetectedException e1) {
  						logger.error("Error modifying OAuth token", e1); //$NON-NLS-1$
  					} catch (UserSynchronizeWarningException e1) {
  						logger.error("Error modifying OAuth token", e1); //$NON-NLS-1$
  					}
  					return true;
  				} catch (SecurityException e) {
  					logger.error("Error executing method: RootServices." + methodName + "()", e); //$NON-NLS-1$ //$NON-NLS-2$
  					return false;
  				} catch (NoSuchMethodException e) {
  					logger.error("Method does not exist: RootServices." + methodName + "()", e); //$NON-NLS-1$ //$NON-NLS-2$
  					return false;
  				} catch (IllegalArgumentException e) {
  					logger.error("Error executing method: RootServices." + methodName + "()", e); //$NON-NLS-1$ //$NON-NLS-2$
  					return false;
  				} catch (IllegalAccessException e) {
  					logger.error("Error executing method: RootServices." + methodName + "()", e); //$NON-NLS-1$ //$NON-NLS-2$
  					return false;
  				} catch (InvocationTargetException e) {
  					logger.error("Error executing method: RootServices." + methodName + "()", e); //$NON-NLS-1$ //$NON-NLS-2$
  					return false;
  				}
  			} else {
  				return true;
  			}
  		} else {
  			return true;
  		}
	}

	/**
	 * Updates the connection first, then the preferences. A token replaces the host URL entry with
	 * one that has no expired marker, while null removes both the host URL entry and the
	 * connection name entry.
	 */
	public static void setAccessToken(OAuthAccessToken accessToken, IUser user, JazzConnection connection) throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
		connection.setAccessToken(accessToken);
		Map pref = PreferenceManager.getOAuthTokens(user);
		if (accessToken != null) {
			Map tokenMap = new HashMap();
			tokenMap.put(TOKEN, accessToken.token);
			tokenMap.put(SECRET, accessToken.secret);
			tokenMap.put(SERVER_URL, connection.getHostURL());
			pref.put(connection.getHostURL(), tokenMap);
		} else {
			pref.remove(connection.getHostURL());
			pref.remove(connection.getName());
		}
		PreferenceManager.setOAuthTokens(user, pref);
		// If saving fails, entries whose server url no longer names a friend server are removed,
		// and the save is tried once more; that retry's exceptions reach the caller. If nothing
		// was removed, the error is only logged.
		try {
			com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(user);
		} catch (IRepositoryAccess.RepositoryException e) {
			// Check for tokens whose friend server no longer exists
			Set keysToRemove = new HashSet();
			for (Object key : pref.keySet()) {
				Map tokenMap = (Map)pref.get(key);
				try {
					
					String serverUrl = (String)tokenMap.get(SERVER_URL);
					// Make sure it doesn't throw an OAuthNotFoundException
					OAuthProvider.getInstance().getFriendByURL(serverUrl);
				} catch (IRepositoryAccess.OAuthNotFoundException e1) {
					// Found dud, mark for removal
					keysToRemove.add(key);
				}
				
			}
			if (keysToRemove.isEmpty() == false) {
				for (Object key : keysToRemove) {
					pref.remove(key);
				}
				PreferenceManager.setOAuthTokens(user, pref);
				com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(user);
			} else {
				logger.error("Error saving OAuth tokens in user preferences", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns the token from the entry under the given key, or null when there is no entry.
	 */
	public static String getAccessTokenByConnectionName(IUser user,String name) {
		Map pref = PreferenceManager.getOAuthTokens(user);
		Map tokenMap = (Map)pref.get(name);
		if (tokenMap != null) {
			return (String)tokenMap.get(TOKEN);
		} else {
			return null;
		}
	}
	public static String getTokenSecretByConnectionName(IUser user,String name) {
		Map pref = PreferenceManager.getOAuthTokens(user);
		Map tokenMap = (Map)pref.get(name);
		if (tokenMap != null) {
			return (String)tokenMap.get(SECRET);
		} else {
			return null;
		}
	}
	
	/**
	 * Reads the same map as getAccessTokenByConnectionName; the two differ only in the key callers
	 * pass, here the host URL.
	 */
	public static String getAccessTokenByFriendURL(IUser user,String name) {
		Map pref = PreferenceManager.getOAuthTokens(user);
		Map tokenMap = (Map)pref.get(name);
		if (tokenMap != null) {
			return (String)tokenMap.get(TOKEN);
		} else {
			return null;
		}
	}
	public static String getTokenSecretByFriendURL(IUser user,String name) {
		Map pref = PreferenceManager.getOAuthTokens(user);
		Map tokenMap = (Map)pref.get(name);
		if (tokenMap != null) {
			return (String)tokenMap.get(SECRET);
		} else {
			return null;
		}
	}

	/**
	 * Throws OAuthNotFoundException when no friend has this URL, and returns null for a friend
	 * that is not a Jazz server. Building the connection may contact the server.
	 */
	public static JazzConnection getConnection(String url, String userid) throws IRepositoryAccess.OAuthNotFoundException {
		IRepositoryAccess.OAuthFriendServerInfo friend = OAuthProvider.getInstance().getFriendByURL(url);
		
		if (friend.getServerType() == IRepositoryAccess.OAuthFriendServerInfo.FriendServerType.jazzServer) {
			return new JazzConnection(friend,com.ibm.ram.repository.security.SecurityManager.getManager().getUser(userid));
		}

		return null;
}	
	/**
	 * Returns the first Jazz friend whose name equals the given name, or null. The finally block
	 * closes the iterator even when a match returns early.
	 */
	public static JazzConnection getConnection(String name, IUser user) {
		ClosableIterator<IRepositoryAccess.OAuthFriendServerInfo> iterator = OAuthProvider.getInstance().getFriends(true);
		try {
			for (IRepositoryAccess.OAuthFriendServerInfo friend : iterator) {
				if (friend.getServerType() == IRepositoryAccess.OAuthFriendServerInfo.FriendServerType.jazzServer && UtilitiesCommon.objectsEqual(friend.getName(), name)) {
					return new JazzConnection(friend,user);
				}
			}
		} finally {
			iterator.close();
		}
		return null;	
}

	
	/**
	 * Resolves the user from uid and delegates to the lookup by connection name.
	 */
	public static JazzConnection getConnection(String connectionName, int communityId, String uid) {
		return OAuthUtil.getConnection(connectionName, com.ibm.ram.repository.security.SecurityManager.getManager().getUser(uid));
	}
	
	public static JazzConnection getConnection(String connectionName,
			ResourceGroup community, IUser user) {
		return OAuthUtil.getConnection(connectionName, user);
	}
}
