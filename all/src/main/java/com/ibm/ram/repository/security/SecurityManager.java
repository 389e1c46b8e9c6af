/*
 * Central service for users, roles, communities, user groups and license use, reached through a
 * singleton that is created on first use. A login turns a uid into a user object and caches it; if
 * custom user information is found, the user is registered, and a registered user's assigned
 * license features are allocated through LicenseManager. Logout releases those licenses again.
 * Role, community and user group edits are written through IRepositoryAccess and then call
 * clearCache. clearCache raises a change count held in a shared cache entry and drops the cached
 * console group, so the local node and other cache participants reload security data. Static
 * LicensePolicy instances decide which license features a consumer or publisher needs, and can
 * promote a license the user already holds.
 */
package com.ibm.ram.repository.security;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.Cache.ICacheEntry;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.ClosableCollectionIterator;
import com.ibm.ram.common.util.ClosableFilterIterator;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.common.util.EmptyIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.common.util.WeakValueConcurrentHashMap;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.common.util.ParallelWriterReader.StringWriterRunnable;
import com.ibm.ram.internal.common.util.ParallelWriterReader.WriterRunnable;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.RuleOperator;
import com.ibm.ram.internal.jaxb.RuleType;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.license.LicenseKey;
import com.ibm.ram.license.LicenseKey.FeatureExpiredException;
import com.ibm.ram.license.LicenseKey.FeatureNotFoundException;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.license.LicenseManager.Allocated;
import com.ibm.ram.license.LicenseManager.Feature;
import com.ibm.ram.license.LicenseManager.LicenseManagerException;
import com.ibm.ram.license.LicenseManager.NoMoreLicenses;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.SimpleConfiguration.ConfigurationInvalidationAdapter;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.RoleNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserGroupNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserNotFoundException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.AddToRootSwitch;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.AbstractRoleTest;
import com.ibm.ram.repository.sdo.AssetRelationshipTest;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroup_Role;
import com.ibm.ram.repository.sdo.UserGroup_User;
import com.ibm.ram.repository.util.DataUtilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.RandomAccess;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.EcoreUtil.Copier;

/**
 * Singleton holding the user cache, the cached console group and a local change counter, all
 * shared by every caller. Creating it registers the security cache map, so the repository session
 * handler's cache must already exist when getManager is first called.
 */
public class SecurityManager {
	/**
	 * Fixed database ids. Community 0 is the console group and community 1 holds repository
	 * resources. Role 0 is the console group's admin role, and createGroup copies role 9 into each
	 * new community as that community's admin role.
	 */
	public final static int ID_CONSOLE_GROUP = 0;
	public final static int ID_REPOSITORY_RESOURCES_GROUP = 1;
	public final static int CONSOLE_GROUP_ADMIN_ROLE_ID = 0;
	public final static int CONSOLE_GROUP_COMMUNITY_ADMIN_TEMPLATE_ROLE_ID = 9;
	/**
	 * Internal database ids of the built-in users. getUserInfo(int) maps ids 0, 1 and 2 to the
	 * shared anonymous, registered and process admin user objects.
	 */
	public final static int ANYUSER_ID = 0;
	public final static int REGISTEREDUSER_ID = 1;
	public final static int OVERRIDEUSER_ID = -2;
	/**
	 * Reserved uids. getUser and getUserInfo(String) dispatch on these before they consult the
	 * user cache or the database.
	 */
	public final static String OVERRIDE_USER_ID = "ram.overrideuser";
	public final static String MASTERADMIN_USER_ID = "admin";
	public final static String REPOSITORYPROCESS_USER_ID = "ram.repositoryprocess";
    public final static int REPOSITORYPROCESSUSER_ID = 2;
    public final static String RTP_ADMIN_USER_ID = "ram.rtp.admin";
    
	public final static int SUBMITTED_STATE_ID = 1;
	public final static int APPROVED_STATE_ID = 5;
	
	/**
	 * This check only applies while CoreUtilities.CAN_MODIFY_SYSTEM_STUFF is false. In that case
	 * ids 0 to 99 count as system communities, so id 99 is protected and id 100 is not. When the
	 * flag is true, nothing is treated as a system community.
	 */
	public static boolean isSystemCommunity(ResourceGroup community) {
		if(!CoreUtilities.CAN_MODIFY_SYSTEM_STUFF) {
			if (community.getId() >= 0 && community.getId() < 100)
				return true;
		}
		return false;
	}
	
	/**
	 * A role that is not regular counts as a system role unless the global flag allows system
	 * edits. deleteGroupRole skips such roles without any error.
	 */
	private static boolean isSystemRole(RepositoryRole role) {
		if(!CoreUtilities.CAN_MODIFY_SYSTEM_STUFF)
			return !role.isRegular();
		return false;
	}
	
	/**
	 * Turns a closable stream of user query rows into user information objects one at a time, by
	 * wrapping each row's User in a UserInformationWithUser.
	 */
	static public class UserInfoClosableIterator extends
			ClosableFilterIterator<IUserInformation, IRepositoryAccess.UserQueryResult> {

		public UserInfoClosableIterator(ClosableIterator<? extends IRepositoryAccess.UserQueryResult> users) {
			// The raw cast lets the wildcard-typed source be handed to the superclass constructor,
			// which takes the exact element type.
			super((ClosableIterator) users);
		}

		@Override
		protected IUserInformation next(IRepositoryAccess.UserQueryResult next) {
			return new UserInformationWithUser(next.getUser());
		}
	}
	
	/**
	 * Registered users only. getUser indexes each one under both its uid and its login id, and
	 * removeUserFromCache takes entries out again.
	 */
	private WeakValueConcurrentHashMap<String, AbstractUser> userCache = new WeakValueConcurrentHashMap<String, AbstractUser>();
	
	/**
	 * Returns true only for the console group (0) and the repository resources group (1). Every
	 * other id returns false.
	 */
	public static boolean isRepositoryCommunity(int communityId) {
		switch(communityId) {
		case ID_CONSOLE_GROUP:
		case ID_REPOSITORY_RESOURCES_GROUP:
			return true;
		}
		return false;
	}
	
	/**
	 * Private so that only the holder class can build the single instance. Building it sets up the
	 * shared security map and its change counter listener.
	 */
	private SecurityManager() {
		initCache();
	}

	/**
	 * Called on startup
	 */
	private Cache.CacheMap<Integer> initCache() {
		// Looks up the shared security map and creates and publishes it if it is missing. It then
		// makes sure the change counter entry exists and carries a listener. It returns the map so
		// that clearCache can use it right away.
		Cache cache = RepositorySessionHandler.getRepositorySessionHandler()
				.getCache();
		Cache.CacheMap<Integer> secMap = cache
				.getCachedMap(SECURITY_CACHEMAP);
		if (secMap == null) {
			secMap = cache.createMap();
			try {
				cache.setCachedMap(SECURITY_CACHEMAP, secMap, true);
			} catch (Cache.CachedMapAlreadyExistsException e) {
				// Another participant published the map between the lookup and the set. Its map is
				// returned as it is, and no counter or listener is added on this path.
				LOGGER.warn("Shouldn't occur", e);
				return cache
						.getCachedMap(SECURITY_CACHEMAP);
			}
		}
		// The shared counter is seeded with the local count. The listener ignores touches made by
		// this node and sends touches from elsewhere to markChanged, which raises the local count
		// and drops the console group.
		try {
			secMap.add(SECURITY_CHANGE_COUNT, changeCount.get(),
					Collections
							.singletonList(new Cache.InvalidatedRunnableAdapter<Integer>() {

								@Override
								public void touched(
										Cache.ICacheEntry<Integer> cacheEntry,
										boolean local) {
									// If local, this is just feedback, so
									// ignore.
									if (!local) {
										markChanged(cacheEntry, local);
									}
								}

							}));
		} catch (Cache.KeyAlreadyExistsException e) {
			// If the counter already exists, only the listener is attached, so this node still
			// reacts to changes made by other participants.
			LOGGER.warn("Shouldn't occur", e);
			secMap.getCacheEntry(SECURITY_CHANGE_COUNT).addInvalidateListener(
					new Cache.InvalidatedRunnableAdapter<Integer>() {

						@Override
						public void touched(
								Cache.ICacheEntry<Integer> cacheEntry,
								boolean local) {
							// If local, this is just feedback, so ignore.
							if (!local) {
								markChanged(cacheEntry, local);
							}
						}

					});
		}
		return secMap;
	}

	/**
	 * Local count of security changes, read through getChangeCount. It only ever goes up, and
	 * markChanged is the only place that increments it.
	 */
	private AtomicInteger changeCount = new AtomicInteger();

	final int getChangeCount() {
		return changeCount.get();
	}
	
	/**
	 * Returns without doing anything if the cache, the map or a live counter entry is missing. A
	 * listener passed in at such a time is therefore never attached and never called.
	 */
	public void addCacheInvalidationListener(Cache.IInvalidatedRunnable<Integer> notifier) {
		Cache cache = RepositorySessionHandler.getRepositorySessionHandler().getCache();
		if (cache == null) {
			return;
		}
		Cache.CacheMap<Integer> secMap = cache.getCachedMap(SECURITY_CACHEMAP);
		if (secMap == null) {
			return;
		}
		Cache.ICacheEntry<Integer> cacheEntry = secMap.getCacheEntry(SECURITY_CHANGE_COUNT);
		if (cacheEntry == null || cacheEntry.isDead()){
			return;
		}
		cacheEntry.addInvalidateListener(notifier);
	}
	
	/**
	 * Has the same guards as the add method. If the entry is missing or dead, nothing is removed.
	 */
	public void removeCacheInvalidationListener(Cache.IInvalidatedRunnable<Integer> notifier) {
		Cache cache = RepositorySessionHandler.getRepositorySessionHandler().getCache();
		if (cache == null) {
			return;
		}
		Cache.CacheMap<Integer> secMap = cache.getCachedMap(SECURITY_CACHEMAP);
		if (secMap == null) {
			return;
		}
		Cache.ICacheEntry<Integer> cacheEntry = secMap.getCacheEntry(SECURITY_CHANGE_COUNT);
		if (cacheEntry == null || cacheEntry.isDead()){
			return;
		}
		cacheEntry.removeInvalidateListener(notifier);
	}
	
	protected static Logger LOGGER = Logger.getLogger(SecurityManager.class);
	/**
	 * Dedicated logger for user management messages. userLog writes each message here at info
	 * level and to the class logger at debug level.
	 */
	private static final Logger USER_LOGGER = Logger.getLogger("com.ibm.ram.userMgmt.security");
	public static Logger CACHE_LOGGER = Logger.getLogger(SecurityManager.class.getName() + ".cache");
	
	/**
	 * Callers check this before building message strings, so the concatenation is skipped when
	 * neither logger would write the message.
	 */
	private static boolean isUserLog() {
		return LOGGER.isDebugEnabled() || USER_LOGGER.isInfoEnabled(); 
	}
	
	static private void userLog(String msg) {
		LOGGER.debug(msg);
		USER_LOGGER.info(msg);
	}
	
	private static final String SECURITY_CACHEMAP = "com.ibm.ram.security";
	private static final String SECURITY_CHANGE_COUNT = "changeCount";
	
	/**
	 * Bumps the local count, publishes it to the shared entry when the change is local, and drops
	 * the cached console group.
	 */
	final private void markChanged(Cache.ICacheEntry<Integer> cacheEntry, boolean local) {
		// A local change writes the new count into the shared entry, which other participants see
		// as a touch. A remote change only advances the local count, because the shared value was
		// already set elsewhere.
		if (local)
			cacheEntry.setValue(changeCount.incrementAndGet());
		else
			changeCount.incrementAndGet();
		if(CACHE_LOGGER.isDebugEnabled()) {
			if(local) 
				CACHE_LOGGER.debug("Security cache cleared locally to change count " + changeCount.get());
			else
				CACHE_LOGGER.debug("Security cache cleared remotely to change count " + changeCount.get());
		}
		// Force the console group to be reloaded.
		consoleGroup = null;
	}

	private IRepositoryAccess getRepositoryAccess() {
		return IRepositoryAccess.FACTORY.getInstance();
	}

	/**
	 * Holder idiom: the JVM creates the instance on the first getManager call, and class
	 * initialization makes that creation thread-safe without explicit locking.
	 */
	static private class SecurityManagerHolder {
		static final SecurityManager _instance = new SecurityManager();
	}

	/**
	 * Volatile so that the null written by markChanged and the group loaded by getConsoleGroup are
	 * seen by all threads without taking a lock.
	 */
	private volatile ResourceGroup consoleGroup;

	public static SecurityManager getManager() {
		return SecurityManagerHolder._instance;
	}
	
	/**
	 * Shared built-in users, each built once on demand with double-checked locking. The fields are
	 * volatile so that no thread sees a user that is only partly published.
	 */
	private volatile AbstractUser repository_ANYUSER, repository_REGISTEREDUSER, repository_PROCESS_ADMIN;
	
	/**
	 * Falls back to the shared anonymous user if RegisteredUser.init throws
	 * RAMEntitlementException for this uid. That fallback is unregistered, so getUser returns it
	 * without caching it.
	 */
	private AbstractUser createUser(String uid) {
		AbstractUser user;
		try {
			user = new RegisteredUser(uid).init();
		} catch (RAMEntitlementException e) {
			if(LOGGER.isDebugEnabled())
				LOGGER.debug("Create user exception. Fall back to anonymous user. uid=" + e.getUid(), e);
			user = getRepositoryAnyUser();
		}
		return user;
	}

	AbstractUser getRepositoryAnyUser() {
		if(repository_ANYUSER == null) {
			synchronized (this) {
				if(repository_ANYUSER == null) {
					repository_ANYUSER = new AnonymousUser().init();
				}
			}
		}
		return repository_ANYUSER;
	}
	
	AbstractUser getRepositoryRegisteredUser() {
		if(repository_REGISTEREDUSER == null) {
			synchronized (this) {
				if(repository_REGISTEREDUSER == null) {
					repository_REGISTEREDUSER = new RegisteredUser("ram.registereduser").init();
				}
			}
		}
		return repository_REGISTEREDUSER;
	}
	
	/**
	 * Same lazy pattern, keyed on the fixed uid ram.repositoryprocess, which is also the value of
	 * REPOSITORYPROCESS_USER_ID.
	 */
	IUser getRepositoryProcessAdminUser() {
		if(repository_PROCESS_ADMIN == null) {
			synchronized (this) {
				if(repository_PROCESS_ADMIN == null) {
					repository_PROCESS_ADMIN = new RegisteredUser("ram.repositoryprocess").init();
				}
			}
		}
		return repository_PROCESS_ADMIN;
	}
	
	/**
	 * If the cache no longer holds the security map, it is rebuilt first. Then a local change is
	 * counted. The write methods in this class call this after they apply changes, so that cached
	 * entitlements are recomputed.
	 */
	void clearCache() {
		Cache.CacheMap<Integer> secMap = (RepositorySessionHandler.getRepositorySessionHandler()
				.getCache().getCachedMap(SECURITY_CACHEMAP));
		if(secMap == null) {
			secMap = initCache();
		}
		markChanged(secMap.getCacheEntry(SECURITY_CHANGE_COUNT), true);
	}
	
	public void clearSecurityCache(IUser user) {
		// Only users with PERMISSION_ADMIN on the console group may force a reload. assertEntitled
		// throws before anything is cleared.
		user.assertEntitled(getConsoleGroup(),  Entitlement.PERMISSION_ADMIN_LITERAL);
		clearCache();
	}
	
	public IUser loginUserAndRegister(String loginId) {
		return login(loginId, true);
	}
	
	public IUser loginUser(String loggedInId) {
		return login(loggedInId, false);
	}
	
	/**
	 * Anonymous session uids are built as the anonymous uid, then this per-JVM random base, a dash
	 * and a counter. For example, uid ram.anyuser, base -45 and the third login give
	 * ram.anyuser-45-3. The ram.anyuser prefix lets getUser's startsWith test recognise such a
	 * uid.
	 */
	private static int ANON_UNIQUEID_BASE = new Random().nextInt();
	private static AtomicInteger ANON_UNIQUEID = new AtomicInteger();

	private IUser login(String loggedInId, boolean register) {
		// Resolves built-in uids, cached users, or a newly built user for any other uid. That new
		// user may be unregistered and may not be in the database yet.
		IUser user = getUser(loggedInId);
		if(isUserLog()) {
			// Logins by the repository process user are left out of the user log.
			if (!REPOSITORYPROCESS_USER_ID.equals(loggedInId)) {
				userLog("Login request for login id: " + loggedInId + (register ? ", force registration." : ""));
			}
		}
		// Only a real user that is not yet registered can be filled in here. Custom user
		// information is looked up by uid first and then by remote user id. If reinit then reports
		// the user as registered, the database row is written even when register was false.
		if(!user.isRepositoryUser() && !user.isRegistered()) {
			if (CustomUserInformationManager.isValidCustomUserInformation()) {
				// look the user up by uid first
				CustomUserInformationFactory.CustomUserInformation info = CustomUserInformationManager.getUserInfoByUID(loggedInId);
				if (info == null) {
					// then by remote user id
					info = CustomUserInformationManager.getUserInfoByRemoteUserID(loggedInId);
				}
				if(info != null) {
					CustomUserInformationManager.updateUser(user, info);
					((AbstractUser)user).reinit(false);
					if(user.isRegistered()) {
						//If the user object is registered currently, update the database. 
						register = true;
					}
				}
			}
			// A login id clash is logged and the user is reloaded with database values. clearCache
			// follows in every case, including a caught collision, so other participants see the
			// new user.
			if(register) {
				try {
					user.update();
				} catch (CollisionDetectedException e) {
					LOGGER.warn("Shouldn't occur. User did not yet exist", e);
				} catch(UserSynchronizeWarningException e){
					LOGGER.warn("Couldn't update existing user due to login id conflict. Refreshing user to current database values." , e);
					user.reinit();
				}
				clearCache();
			}
		}
		else if (user.isAnonymous()) {
			// Each anonymous login gets its own LoggedInAnonymous wrapper with a unique uid. This
			// lets the license manager count each session, and release it, separately.
			user = new LoggedInAnonymous(user, user.getUid() + ANON_UNIQUEID_BASE + '-' + ANON_UNIQUEID.incrementAndGet());
		}
		LicenseManager lm = LicenseManager.getManager();
		// Built-in users and the process admin take no license. Of these, only an anonymous
		// session is registered with the license manager, under its unique session uid.
		if(user.isRepositoryUser() || ((InternalUser)user).isProcessAdmin()) {
			if(user instanceof LoggedInAnonymous) {
				lm.registerUser(user.getUid());
				if(isUserLog())
					userLog("Logged in as anonymous user: " + user.getUid());
			}
		}
		else if(user.isRegistered() && lm.isInitialized()) {
			// registerUser returns a count for the uid. A result of 1 is the only case that
			// records activity 80, so a second parallel session of the same person records nothing
			// more.
			if(lm.registerUser(user.getUid()) == 1) {
				ActivityManager.getInstance().recordActivity(80, null, null, user, Long.MIN_VALUE, null, null);
				if(isUserLog()) 
					userLog("Recorded login: " + user.getUid());
			}
			if(isUserLog())
				userLog("User logged in: " + user.getUid());

			// The licenses assigned to the user in the database are allocated again for this
			// session, and a fresh allocation is marked in the database. Every license failure is
			// only logged, so the login itself still succeeds.
			int userdbid = ((IInternalUser) user).getDBUserId();
			Collection<Feature> licenses = getRepositoryAccess().getLicenseAssignments(userdbid).keySet();
			for (Feature feature : licenses) {
				try {
					if(lm.allocateLicense(user.getUid(), feature, true) == Allocated.allocated) {
						getRepositoryAccess().markLicenseAllocated(userdbid, feature);
					}
				} catch (NoMoreLicenses e) {
					LOGGER.warn("For user: " + user.getUid() + ":" + e.getMessage());
				} catch (FeatureNotFoundException e) {
					LOGGER.warn("For user: " + user.getUid() + ":" + e.getMessage());
				} catch (FeatureExpiredException e) {
					LOGGER.warn("For user: " + user.getUid() + ":" + e.getMessage());
				} catch (LicenseManagerException e) {
					LOGGER.warn("For user: " + user.getUid() + ":" + e.getMessage());
				}
			}
		}
		return user;
	}

	/**
	 * Mirrors login. A registered person is deregistered from the license manager, and activity 81
	 * is recorded when the returned count is zero or less. Repository users and the process admin
	 * release nothing through that path.
	 */
	public void logoutUser(IUserInformation user) {
		boolean processAdmin;
		// Process admin status is read from the user object when it is internal, and otherwise
		// worked out by comparing the uid with the process user id.
		if(user instanceof IInternalUser) {
			processAdmin = ((InternalUser)user).isProcessAdmin();
		}
		else {
			processAdmin = REPOSITORYPROCESS_USER_ID.equals(user.getUid());
		}
		if(!processAdmin) {
			if(isUserLog()) 
				userLog("Logout request for user: " + user.getUid());
		}
		// Stays true unless the registered-person branch runs. In that case any LoggedInAnonymous
		// is deregistered below without an activity record.
		boolean deregisterUserWithoutMetric = true;
		if(!user.isRepositoryUser() && !processAdmin && user.isRegistered()) {
			deregisterUserWithoutMetric = false;
			LicenseManager lm = LicenseManager.getManager();
			// Only uids the license manager knows are deregistered, so a logout without a matching
			// login records nothing.
			if(lm.isUserRegistered(user.getUid())) {
				if(lm.deregisterUser(user.getUid()) <= 0) {
					ActivityManager.getInstance().recordActivity(81, null, null, user, Long.MIN_VALUE, null, null);
					if(isUserLog())
						userLog("Recorded logout: " + user.getUid());
				}
			}
			if(isUserLog())
				userLog("Logged out: " + user.getUid());
		}
		if(deregisterUserWithoutMetric && user instanceof LoggedInAnonymous) {
			LicenseManager.getManager().deregisterUser(user.getUid());
			if(isUserLog() )
				userLog("Logged out as anonymous: " + user.getUid());
		}
	}

	/**
	 * Resolves the uid the same way getUserInfo(String) does, so anonymous session uids map back
	 * to a LoggedInAnonymous and can be deregistered.
	 */
	public void logoutUser(String userid) {
		logoutUser(getUserInfo(userid));
	}
	
	/**
	 * Get a user. The user must be registered, otherwise null is returned. This
	 * method will do one of the following in order:
	 * <ol>
	 * <li>The user already exists in the database. Return that user
	 * information.</li>
	 * <li>The user exists in custom user information (such as LDAP). The user
	 * is registered in the database and also returned.</li>
	 * <li>Null is returned.</li>
	 * </ol>
	 * 
	 * Only console team admins may call this for a different user, since it
	 * registers the user in the system.
	 * 
	 * @param admin
	 *            The calling user
	 * @param id
	 *            The user id to get and register
	 * @return the registered user, or null
	 */
	public IUser getUserAndRegister(IUser admin, String id) throws UserSynchronizeWarningException {
		//Anyone can get their own user but only admins can get other users and force registration
		if (!admin.getUid().equals(id)) {
			admin.assertEntitled(getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		}
		// A user who is already registered is returned as it is, without a lookup in custom user
		// information.
		IUser u = getUser(id);
		if(u.isRegistered()) {
			return u;
		}
		// Uses the same uid-then-remote-id lookup as login. If neither lookup finds anything, null
		// is returned.
		if (CustomUserInformationManager.isValidCustomUserInformation()) {
			CustomUserInformationFactory.CustomUserInformation info = CustomUserInformationManager.getUserInfoByUID(id);
			if (info == null) {
				info = CustomUserInformationManager.getUserInfoByRemoteUserID(id);
			}
			if(info != null) {
				// modifyUser writes the filled-in user. A collision means the row changed
				// concurrently, and null is returned in that case.
				CustomUserInformationManager.updateUser(u, info);
				try {
					getManager().modifyUser(u);
					return u;
				} catch (CollisionDetectedException e) {
					return null;
				}
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @param template
	 * @return null if the user is a repository user or the update collided, otherwise the registered user.
	 * @throws UserSynchronizeWarningException 
	 */
	public IUser registerUser(IUserUpdate template) throws UserSynchronizeWarningException {
		// A registered template is returned directly when it is already an IUser. Otherwise the
		// current object for its uid is fetched.
		if(template.isRegistered()) {
			return template instanceof IUser ? (IUser)template : getManager().getUser(template.getUid());
		}
		if(template.isRepositoryUser()) {
			return null;
		}
		// Custom user information, if any is found, is copied into the template before it is
		// written.
		if (CustomUserInformationManager.isValidCustomUserInformation()) {
			CustomUserInformationFactory.CustomUserInformation info = CustomUserInformationManager.getUserInfoByUID(template.getUid());
			if (info == null) {
				info = CustomUserInformationManager.getUserInfoByRemoteUserID(template.getUid());
			}
			if(info != null) {
				CustomUserInformationManager.updateUser(template, info);
			}
		}
		// After the write, clearCache makes other participants drop stale entitlements. The final
		// getUser then builds the user and caches it, because it is now registered.
		try {
			template.update();
			clearCache();
		} catch (CollisionDetectedException e) {
			return null;
		}
		return getManager().getUser(template.getUid());
	}
	
	public IUser getUser(String uid) {
		// Order matters: the exact ram.anyuser test must come before the prefix test, or the
		// shared user would be wrapped as a session. For example, ram.anyuser returns the shared
		// user, ram.anyuser17-4 returns a new LoggedInAnonymous, and bob goes to the cache.
		if(uid == null || uid.equals("ram.anyuser")) {
			return getRepositoryAnyUser();
		}
		else if(uid.startsWith("ram.anyuser")) {
			return new LoggedInAnonymous(getRepositoryAnyUser(), uid);
		}
		else if(uid.equals("ram.registereduser")) {
			return getRepositoryRegisteredUser();
		}
		else if(uid.equals(REPOSITORYPROCESS_USER_ID)) {
			return getRepositoryProcessAdminUser();
		}
		else if(uid.equals(RTP_ADMIN_USER_ID)) {
			return getRTPAdminUser();
		}
		else {
			AbstractUser u = userCache.get(uid);
			if(u == null) {
				u = createUser(uid);
				// Unregistered users are returned without being cached, so every lookup of an
				// unknown uid builds a fresh object until the user is registered.
				if(!u.isRegistered())
					return u;
				// putIfAbsent under the lock keeps one object per uid when two threads build the
				// same user. Only the winner is also indexed under its login id.
				synchronized (userCache) {
					AbstractUser ou = userCache.putIfAbsent(u.getUid(), u);
					if (ou != null) {
						//Use the user that is already cached
						u = ou;
					}
					else {
						userCache.put(u.getLoginid(), u);
					}
				}
			}
			// Runs for cached and newly built users alike before the user is handed out.
			u.initializeIfNeeded();
			return u;
		}
	}
	
	/**
	 * Remove a user from the cache. This should be called if the user is modified/deleted/renamed
	 * so that the new login id/old login id's are reloaded into the cache.
	 */
	void removeUserFromCache(String uid, AbstractUser user) {
		// A null uid is ignored. Otherwise the entry for that key is removed together with this
		// user object.
		if(uid != null)
			userCache.remove(uid, user);
	}

	private IUser getRTPAdminUser() {
		// Built fresh on every call, unlike the other built-in users, which are held in fields.
		return new RegisteredUser(RTP_ADMIN_USER_ID).init();
	}

	public ResourceGroup getConsoleGroup() {
		// The volatile field is read once into a local. Under the lock it is checked again, so
		// concurrent callers after a markChanged reset cause a single database read.
		ResourceGroup cg = consoleGroup;
		if (cg == null) {
			synchronized (this) {
				if ((cg = consoleGroup) != null) {
					return cg;
				}
				try {
					RAMDataRoot root = getRepositoryAccess().getResourceGroup(SecurityManager.ID_CONSOLE_GROUP, false);
					cg = consoleGroup = root.getResourceGroups().get(0);
					return cg;
				} catch (ResourceGroupNotFoundException e) {
					// A missing console group is treated as a broken repository and is turned into
					// an unchecked IllegalStateException.
					throw new IllegalStateException("Console group not found.");
				}
			}
		}
		return cg;
	}
	public ResourceGroup getRepositoryResourceGroup(){
		// Not cached: every call reads group 1 from the database again.
		ResourceGroup retVal = null;
		try {
			RAMDataRoot root = getRepositoryAccess().getResourceGroup(SecurityManager.ID_REPOSITORY_RESOURCES_GROUP, false);
			retVal = root.getResourceGroups().get(0);
		} catch (ResourceGroupNotFoundException e) {
			throw new IllegalStateException("Console group not found.");
		}
		return retVal;
	}
	
	public void modifyUser(IUserUpdate userUpdate) throws CollisionDetectedException, UserSynchronizeWarningException {
		// Anonymous and built-in users may not be modified. The refusal is an entitlement
		// exception carrying -1 in place of a resource id.
		if (userUpdate.isAnonymous() || userUpdate.isRepositoryUser()) {
			throw new RAMEntitlementException(userUpdate.getUid(), -1, CoreMessages.getString("exp_securitymgr.nomodify"));
		}
		userUpdate.update();
	}

	public RepositoryRole[] getRoles(ResourceGroup group) {
		try {
			// Reads the roles from the database by group id, not from the passed object. An
			// unknown group yields an empty array instead of an error.
			List<RepositoryRole> roles = getRepositoryAccess().getResourceGroup(group.getId(), false).getRepositoryRoles();
			return roles.toArray(new RepositoryRole[roles.size()]);
		} catch (ResourceGroupNotFoundException e) {
			return new RepositoryRole[0];
		}
	}
	
	public boolean checkUser(IUser user, String lstXmlString){
		HashMap<Object, Object> accessListMap = null;
		// An empty string counts as an empty access list, so the result is false. Otherwise the
		// XML is decoded into a map and the uid is looked up as a key; a decoded map with key bob
		// gives true for uid bob.
		if(lstXmlString.isEmpty()) {
			accessListMap = new HashMap<Object, Object>();
		} else {
			accessListMap = (HashMap<Object, Object>) Utilities.decodeXML(lstXmlString);
		}
		
		if(accessListMap.containsKey(user.getUid())){
			return true;
		} else {
			return false;
		}
		
	}
	
	public RepositoryRole getAdminRole(ResourceGroup group) {
		RepositoryRole[] roles = getRoles(group);
		for (int i = 0; i < roles.length; i++) {
			// In the console group only role 0 qualifies. In any other group the first role that
			// is role 0 or is flagged admin is returned. If nothing matches, the result is null.
			if (roles[i].getId() == CONSOLE_GROUP_ADMIN_ROLE_ID
					|| (group.getId() != ID_CONSOLE_GROUP && roles[i].isAdmin())) {
				return roles[i];
			}
		}
		return null;
	}

	public IUserInformation[] getConsoleAdminUsers() {
		return getGroupAdminUsers(getConsoleGroup());
	}
	
	public IUserInformation[] getGroupAdminUsers(ResourceGroup group) {
		try {
			RAMDataRoot resourceGroup = getRepositoryAccess().getResourceGroup(group.getId(), true);

			boolean isConsoleGroup = group.getId() == ID_CONSOLE_GROUP;
			for (RepositoryRole role : resourceGroup.getRepositoryRoles()) {
				// The condition reads: role 0, or an admin role outside the console group. Only
				// the first matching role is used. If it has no members the result is empty, even
				// when a later role would match.
				if (role.getId() == CONSOLE_GROUP_ADMIN_ROLE_ID || !(isConsoleGroup || !role.isAdmin())) {
					if (role.getGroupUserRoles().isEmpty()) {
						return new IUserInformation[0];
					}
					ArrayList<IUserInformation> uis = new ArrayList<IUserInformation>(role.getGroupUserRoles().size());
					for (GroupUserRole gur : role.getGroupUserRoles()) {
						uis.add(getUserInfo(gur.getUser_GroupUserRole()));
					}
					return uis.toArray(new IUserInformation[uis.size()]);
				}
			}
			return new IUserInformation[0];
		} catch (ResourceGroupNotFoundException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	
	public ClosableIterator<IUserInformation> getUsersAssignedToRole(int roleId, boolean inherited) throws RoleNotFoundException {
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		RAMDataRoot root = repositoryAccess.getRole(roleId, true, false);
		RepositoryRole role = root.getRepositoryRoles().get(0);
		// A role with no members gives an empty iterator whether or not inherited access is asked
		// for.
		if (role.getGroupUserRoles().isEmpty()) {
			return EmptyIterator.emptyIterator();
		}
		// A role granted to the anyuser (0) or registered user (1) pseudo-user reaches everyone,
		// so with inherited set, all users are streamed from the database.
		if (inherited) {
			for (GroupUserRole gur : role.getGroupUserRoles()) {
				if (gur.getUserId() == ANYUSER_ID || gur.getUserId() == REGISTEREDUSER_ID) {
					return new UserInfoClosableIterator(repositoryAccess.getUsers());
				}
			}
		}
		// Direct members only. The two pseudo-users are left out because they stand for groups of
		// people, not single accounts.
		List<IUserInformation> result = new ArrayList<IUserInformation>(role.getGroupUserRoles().size());
		for (GroupUserRole gur : role.getGroupUserRoles()) {
			if (gur.getUserId() != ANYUSER_ID && gur.getUserId() != REGISTEREDUSER_ID) {
				result.add(getUserInfo(gur.getUser_GroupUserRole()));
			}
		}
		// Raw cast, because the wrapper's element type is not declared as IUserInformation.
		return (ClosableIterator) ClosableCollectionIterator.wrapper(result.iterator());
	}
	
	public ClosableIterator<IUserInformation> getUsersAssignedToUserGroup(int usergroupId) throws UserGroupNotFoundException {	
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		// Called only to throw UserGroupNotFoundException for an unknown group; its result is not
		// used.
		repositoryAccess.getUserGroup(usergroupId);
		return new UserInfoClosableIterator(repositoryAccess.getUsersForUserGroup(usergroupId, -1));
	}
	
	public ClosableIterator<IUserInformation> getUsersAssignedToRole(RepositoryRole role, boolean inherited) throws RoleNotFoundException {
		return getUsersAssignedToRole(role.getId(), inherited);
	}
	
	public RepositoryRole[] getRoles(String uid) {
		try {
			RAMDataRoot root = getRepositoryAccess().getEntitlementsForUserid(uid);
			List<RepositoryRole> roles = new ArrayList<RepositoryRole>(root.getRepositoryRoles().size());
			// One role per GroupUserRole entry in the user's entitlements, so a role reached
			// through two entries appears twice. An unknown uid gives an empty array.
			for (GroupUserRole gur : root.getGroupUserRoles()) {
				roles.add(gur.getRepositoryRole());
			}
			return roles.toArray(new RepositoryRole[roles.size()]);
		} catch (UserNotFoundException e) {
			return new RepositoryRole[0];
		}
	}
	
	public void deleteGroupRole(IUser user, RepositoryRole[] roles) {
		// Roles are handled one at a time. A failed entitlement check throws partway through, and
		// the roles already deleted stay deleted. System roles are skipped silently.
		for (int i = 0; i < roles.length; i++) {
			user.assertEntitled(roles[i].getResourceGroup(), Entitlement.PERMISSION_ADMIN_LITERAL);
			RepositoryRole role = roles[i];
			if (isSystemRole(role)) {
				continue;//System role.
			}
			// Whether the registered-user pseudo-user held the role is captured before deletion.
			// It is stored first in the activity text, for example true 5 Team, followed by the
			// group id and the group description.
			RepositoryRoleInfo[] roleInfo = getUser("ram.registereduser").getRoleInfo();
			boolean registeredHas = false;
			for (int j = 0; j < roleInfo.length; j++) {
				if(roleInfo[j].getId() == role.getId()) {
					registeredHas = true;
					break;
				}
			}

			getRepositoryAccess().deleteRepositoryRole(role);
			clearCache();
			ActivityManager am = ActivityManager.getInstance();
			am.recordActivity(132, null, null, user, role.getId(), role.getName(), 
				new StringWriterRunnable("Writing role deleted", Boolean.toString(registeredHas) + ' ' + role.getResourceGroup().getId() + ' ' + role.getResourceGroup().getDescription())
			);
		}
	}
	
	/**
	 * Update an access role. <b>If the role being updated is an administration role then the entitlements
	 * passed must only contain the administration entitlements and administrative entitlements may not
	 * appear in a non-administrative role.</b>
	 * @param role - The role to update or add to the repository. The kinds and test will be modified.
	 * @param updateTest - Whether to update the test. This is only legal if this is a new role or the role
	 * is a non-system role.
	 */
	public void updateRole(IUser user, RepositoryRole role, Set<Entitlement> entitlements, boolean updateTest) {
		// The caller needs PERMISSION_ADMIN on the role's group. The passed role object is
		// adjusted in place: kinds, role type, and for a new role its id and group id.
		user.assertEntitled(role.getResourceGroup(),  Entitlement.PERMISSION_ADMIN_LITERAL);
		// Role 0, the console admin role, can never be changed through this method.
		if (role.getId() == CONSOLE_GROUP_ADMIN_ROLE_ID) {
			throw new RAMEntitlementException(user.getUid(), -1, CoreMessages.getString("exp_securitymgr.nomodify_admin_role"));
		}
		// Editing an admin role also needs console ADMIN, and the role must keep ADMIN. Non-admin
		// entitlements passed in are dropped: for example, ADMIN plus a non-admin entitlement N
		// becomes just ADMIN.
		if(role.isAdmin()) {
			user.assertEntitled(getConsoleGroup(), Entitlement.ADMIN_LITERAL);
			if(entitlements != null) {
				if (!entitlements.contains(Entitlement.ADMIN_LITERAL)) {
					throw new RAMEntitlementException(user.getUid(), -1, CoreMessages.getString("exp_securitymgr.nomodify_admin_role"));
				}
				//Strip out non-administrator entitlements
				if(!Entitlement.getAdminEntitlements().containsAll(entitlements)) {
					entitlements = EMFEnumSet.copyOf(entitlements);
					entitlements.retainAll(Entitlement.getAdminEntitlements());
				}
			}
		}
		IRepositoryAccess access = getRepositoryAccess();
		int metricType = 0;
		RAMDataRoot root;
		try {
			root = access.getResourceGroup(role.getResourceGroup().getId(), false);
		} catch (ResourceGroupNotFoundException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		ResourceGroup group = root.getResourceGroups().get(0);
		RepositoryRole dbRole = null;
		boolean fixed = false;
		boolean modified = false;
		// Empty kinds default to STANDARD. Bit 2 of the role type is then cleared when STANDARD is
		// the only kind and set otherwise, each change made only if isAssetRelationship does not
		// already match.
		Set<AssetRelationshipKind> kinds = role.getKinds();
		if(kinds.isEmpty()) {
			kinds = EMFEnumSet.of(AssetRelationshipKind.STANDARD_LITERAL);
			role.setKinds(kinds);
		}
		if(kinds.size() == 1) {
			if(kinds.contains(AssetRelationshipKind.STANDARD_LITERAL)) {
				if(role.isAssetRelationship()) {
					role.setRoleType(role.getRoleType() & ~2);
				}
			}
			else {
				if(!role.isAssetRelationship()) {
					role.setRoleType(role.getRoleType() | 2);
				}
			}
		}
		else {
			if(!role.isAssetRelationship()) {
				role.setRoleType(role.getRoleType() | 2);
			}
		}

		boolean testChanged = false;
		Set<Entitlement> currentEntitlements = null;
		Set<Entitlement> newEntitlements = null;
		// An existing role must be found among the group's stored roles and must keep the same
		// admin flag. Otherwise IllegalArgumentException is thrown.
		if (role.getId() != -1) {
			for (RepositoryRole r : group.getRepositoryRoles()) {
				if (r.getId() == role.getId()) {
					dbRole = r;
					break;
				}
			}
			if (dbRole == null) {
				throw new IllegalArgumentException("Invalid Role: " + role.getId());
			}
			if (dbRole.isAdmin() != role.isAdmin()) {
				throw new IllegalArgumentException("Current role and role to update are not of same admin type: " + role.getId());
			}
			if(entitlements != null) {
				// For admin roles, the stored non-admin entitlements are kept and the admin part
				// is replaced. For example, stored admin A1 and non-admin N1 with new admin A2
				// gives N1 and A2.
				if(dbRole.isAdmin()) {
					Set<Entitlement> mergedEntitlements = dbRole.getEntitlementsForUpdate();
					mergedEntitlements.removeAll(Entitlement.getAdminEntitlements());
					//Never add non admin entitlements
					mergedEntitlements.addAll(entitlements);
					entitlements = mergedEntitlements;
				}
				else {
					//Never add admin entitlements
					Set<Entitlement> addedEntitlements = EMFEnumSet.copyOf(entitlements, Entitlement.class);
					addedEntitlements.removeAll(dbRole.getEntitlements());
					if(!Collections.disjoint(addedEntitlements, Entitlement.getAdminEntitlements())) {
						throw new RAMEntitlementException(user.getUid(), -1, CoreMessages.getString("exp_securitymgr.noadd_admin_to_role"));
					}
				}
			}
			// A role counts as fixed only when both the stored and the passed role say so. Fixed
			// roles keep their test and their entitlements.
			fixed = dbRole.isFixed() && role.isFixed();
			if(!kinds.equals(dbRole.getKinds())) {
				modified = true;
				dbRole.setKinds(kinds);
			}
			if(role.getRoleType() != dbRole.getRoleType()) {
				modified = true;
				dbRole.setRoleType(role.getRoleType());
			}
			if (!fixed && updateTest) {
				AbstractRoleTest roleTest = role.getRoleTest();
				if (!EcoreUtil.equals(dbRole.getRoleTest(), roleTest)) {
					// A non-regular role may only swap its test for one of another class, and an
					// asset relationship role must keep an AssetRelationshipTest. A test of the
					// same class with other content is ignored.
					if(!dbRole.isRegular()) {
						if (dbRole.isAssetRelationship() && !(roleTest instanceof AssetRelationshipTest)) {
							throw new RAMEntitlementException(user.getUid(), -1, CoreMessages.getString("exp_securitymgr.nomodify_user_test"));
						}
						if(roleTest.getClass() != dbRole.getRoleTest().getClass()) {
							modified = true;
							dbRole.setRoleTest(roleTest);
							testChanged = true;
						}
					}
					else {
						modified = true;
						dbRole.setRoleTest(roleTest);
						testChanged = true;
					}
				}
			}
			if (!UtilitiesCommon.objectsEqual(role.getDescription(), dbRole.getDescription())) {
				modified = true;
				dbRole.setDescription(role.getDescription());
			}
			if (!UtilitiesCommon.objectsEqual(role.getName(), dbRole.getName())) {
				modified = true;
				dbRole.setName(role.getName());
			}
			// The stored set is saved for the activity record before the new one replaces it.
			if (!fixed && entitlements != null && !dbRole.getEntitlements().equals(entitlements)) {
				currentEntitlements = dbRole.getEntitlementsForUpdate();
				newEntitlements = entitlements;
				dbRole.setEntitlements(entitlements);
				modified = true;
			}
			// metricType is 131 on the update path and 130 on the new-role path. The value becomes
			// the activity code recorded below.
			metricType = 131;

		} else {
			//Never add new admin entitlements to a role
			if(!role.isAdmin()  && !Collections.disjoint(entitlements, Entitlement.getAdminEntitlements())){
				throw new RAMEntitlementException(user.getUid(),
						-1, CoreMessages.getString("exp_securitymgr.noadd_admin_to_role"));
			}
			modified = true;
			role.setRoleTest(role.getRoleTest());
			role.setEntitlements(entitlements);
			// A copy is saved into both the group and the root, so the caller's object stays
			// outside the persisted tree, and it receives its id afterwards.
			dbRole = EcoreUtil.copy(role);
			group.getRepositoryRoles().add(dbRole);
			root.getRepositoryRoles().add(dbRole);
			metricType = 130;
			newEntitlements = entitlements;
		}
		// Nothing is written or recorded unless some field actually changed.
		if(modified) {
			access.applyResourceGroupChanges(root);
			clearCache();
			// Final copies captured by the anonymous writer, which builds the activity text from
			// them later.
			final boolean tc = testChanged;
			final Set<Entitlement> ce = currentEntitlements;
			final Set<Entitlement> ne = newEntitlements;
			ActivityManager am = ActivityManager.getInstance();
			am.recordActivity(metricType, null, null, user, dbRole.getId(), dbRole.getName(), 
					new WriterRunnable() {

							@Override
							public void run(Writer writer) throws IOException {
								encodeActivityData(tc, ce, ne, writer);
							}

							@Override
							public String getThreadName() {
								return "Writing role update";
							}
					});
			if(role.getId() == -1) {
				//Update the role object with the actual role id and group id if added
				role.setId(dbRole.getId());
				role.setResourceGroupId(dbRole.getResourceGroup().getId());
			}
			// Copies the stored entitlements back into the caller's role, so it reflects what was
			// actually saved after admin merging or stripping.
			if(dbRole != role && !fixed && entitlements != null) {
				//Update the separate object
				//Copy back in case the user passed in entitlements that could not be set
				role.setEntitlements(dbRole.getEntitlements());
			}
		}
	}
	
	private void encodeActivityData(boolean testChanged, Set<Entitlement> currentEntitlements,
			Set<Entitlement> entitlements, Writer writer) {
		// Writes up to three parts joined by '#': testChanged, the old entitlements and the new
		// ones. Each set is written as values each followed by '|', or as a single space when
		// empty. For example, a changed test, old {3} and new {3,4} give testChanged#3|#3|4|.
		PrintWriter pWriter = new PrintWriter(writer);
		boolean wrote = false;
		if(testChanged) {
			pWriter.append("testChanged");
			wrote = true;
		}
		if(currentEntitlements != null) {
			if(wrote) {
				pWriter.print('#');
			}
			wrote = true;
			if(!currentEntitlements.isEmpty()) {
				for (Entitlement roleEntitlement : currentEntitlements) {
					pWriter.print(roleEntitlement.getValue());
					pWriter.print('|');
				}
			}
			else 
				pWriter.print(' ');
		}
		if(entitlements != null) {
			if(wrote) {
				pWriter.print('#');
			}
			wrote = true;
			if(!entitlements.isEmpty()) {
				for (Entitlement entitlement : entitlements) {
					pWriter.print(entitlement.getValue());
					pWriter.print('|');
				}
			}
			else 
				pWriter.print(' ');
		}
	}
	
	public boolean decodeTestChanged(String stringData) {
		// True only when the first '#' part is exactly testChanged. Empty data gives false.
		if(!UtilitiesCommon.isEmptyString(stringData)) {
			String[] es = stringData.split("#");
			if("testChanged".equals(es[0])) {
				return true;
			}
		}
		return false;
	}
	
	public Entitlement[][] decodeEntitlements(String stringData) {
		// Returns the pair [old, new] with testChanged skipped. Two remaining parts are old and
		// new, and a single non-empty part is only the new set. For example, 5|6| gives [null,
		// {5,6}], ' #5|' gives [{}, {5}], and testChanged alone gives [null, null].
		Entitlement[][] entitlements = new Entitlement[2][];
		if(!UtilitiesCommon.isEmptyString(stringData)) {
			String[] es = stringData.split("#");
			int entitleNdx = "testChanged".equals(es[0]) ? 1 : 0;
			if(es.length >= entitleNdx + 2) {
				entitlements[0] = parseEntitlments(es[entitleNdx]);
				entitlements[1] = parseEntitlments(es[entitleNdx + 1]);
			}
			else if(es.length >= entitleNdx + 1 && !UtilitiesCommon.isEmptyString(es[entitleNdx])) {
				entitlements[1] = parseEntitlments(es[entitleNdx]);
			}
		}
		return entitlements;
	}
	
	private Entitlement[] parseEntitlments(String string) {
		if(!UtilitiesCommon.isEmptyStringTrimmed(string)) {
			// The split drops trailing empty strings, so 5|6| yields two parts. A blank string
			// gives an empty array, and a part that is not a number leaves a null slot.
			String[] ents = string.split("\\|");
			Entitlement[] entitlements = new Entitlement[ents.length];
			for (int i = 0; i < ents.length; i++) {
				try {
					int entId = Integer.parseInt(ents[i]);
					entitlements[i] = Entitlement.get(entId);
				}
				catch(NumberFormatException e){}
			}
			return entitlements;
		}
		return new Entitlement[0];
	}

	public RepositoryRole createGroupRole(IUser user, ResourceGroup group) {

		// Builds a role that is not yet saved, in a group tree read fresh from the database, not
		// in the passed group object.
		user.assertEntitled(group, Entitlement.PERMISSION_ADMIN_LITERAL);
		IRepositoryAccess access = getRepositoryAccess();
		RAMDataRoot root;
		try {
			root = access.getResourceGroup(group.getId(), false);
		} catch (ResourceGroupNotFoundException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		ResourceGroup dbGroup = root.getResourceGroups().get(0);
		List<RepositoryRole> dbRoles = dbGroup.getRepositoryRoles();
		// While the localized default name is taken, a '*' is put in front and the scan starts
		// over from the first role. If New Role and *New Role are both taken, the result is **New
		// Role.
		String newRoleName = CoreMessages.getString("form.admin.role.new");
		for (int i = 0; i < dbRoles.size(); i++) {
			if (dbRoles.get(i).getName().equals(newRoleName)) {
				newRoleName = "*" + newRoleName;
				// Set to -1 so that the loop's increment restarts the scan at index 0.
				i = -1;
			}
		}
		RepositoryRole role = SDOFactory.eINSTANCE.createRepositoryRole();
		role.setName(newRoleName);
		role.setDescription(newRoleName);
		// Added only to the in-memory group; nothing is written to the database here.
		dbGroup.getRepositoryRoles().add(role);
		return role;
	}
	
	public List<ResourceGroup> getRepositoryGroups(IUser user) {
		// Listing all communities needs ADMIN on the console group.
		user.assertEntitled(getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		return getRepositoryAccess().getResourceGroups();
	}
	

	private void assertNotSystemCommunity(ResourceGroup community, IUser user) {
		// Throws an entitlement exception, with -1 in place of a resource id, for any community
		// isSystemCommunity flags.
		if(isSystemCommunity(community)) {
			throw new RAMEntitlementException(user.getUid(), -1,  "System communities may not be modified or deleted.");
		}
	}
	
	private void assertNotSystemCommunity(List<ResourceGroup> communities, IUser user) {
		// RandomAccess lists are walked by index, others by iterator. Any system community in the
		// list stops the call before anything is deleted.
		if(communities instanceof RandomAccess) {
			int n = communities.size();
			for (int i = 0; i < n; i++) {
				assertNotSystemCommunity(communities.get(i), user);
			}
		}
		else {
			for (Iterator itr = communities.iterator(); itr.hasNext();) {
				ResourceGroup group = (ResourceGroup) itr.next();
				assertNotSystemCommunity(group, user);
			}
		}
	}
	
	public void deleteGroup(IUser user, List<ResourceGroup> toDelete, ResourceGroup assignAssetsToGroup) {
		assertNotSystemCommunity(toDelete, user);
		user.assertEntitled(getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		// Assets of deleted communities may not be moved into the console group.
		if(assignAssetsToGroup != null && assignAssetsToGroup.getId() == SecurityManager.getManager().getConsoleGroup().getId()) {
			throw new RAMEntitlementException(user.getUid(), -1, CoreMessages.getString("exp_securitymgr.noassets_in_repo_team_space"));
		}
		// Tracks whether at least one delete went through. The finally block then clears the cache
		// even when a later delete throws.
		boolean changeMade = false;
		try {
			for (ResourceGroup group : toDelete) {
				// The activity text holds the deleted name under g and the target community name
				// under tog, encoded as one string.
				Map<String, String> map = new HashMap<String, String>(2);
				map.put("g", group.getName());
				if (assignAssetsToGroup != null) {
					map.put("tog", assignAssetsToGroup.getName());
				}
				getRepositoryAccess().deleteResourceGroup(group, assignAssetsToGroup, ((IInternalUser) user).getDBUser());
				changeMade = true;
				ActivityManager am = ActivityManager.getInstance();
				am.recordActivity(122, null, null, user,
						group.getId(), Utilities.encodeToString(map), null);
			}
		} finally {
			if (changeMade) {
				clearCache();
			}
		}
	}
	
	private void createUserGroupRole(RAMDataRoot root, User u, RepositoryRole r) {
		// Only links the user and role inside the root. They are saved together with the rest of
		// that root.
		GroupUserRole newgur = SDOFactory.eINSTANCE.createGroupUserRole();
		newgur.setUser_GroupUserRole(u);
		newgur.setRepositoryRole(r);
		root.getGroupUserRoles().add(newgur);
	}

	public void modifyGroup(IUser user, ResourceGroup group) throws ResourceGroupNotFoundException, InvalidCommunityParameters {
		// Works on the stored group, taking only its name and description from the passed object.
		// The names and descriptions of system communities are never changed, so for them the call
		// does nothing.
		user.assertEntitled(group, Entitlement.ADMIN_LITERAL);
		IRepositoryAccess repo = getRepositoryAccess();
		RAMDataRoot root = repo.getResourceGroup(group.getId());
		ResourceGroup groupToUpdate = root.getResourceGroups().get(0);
		boolean updated = false;
		boolean nameChange = false;
		boolean systemGroup = isSystemCommunity(groupToUpdate);
		if (!systemGroup) {
			if (!UtilitiesCommon.objectsEqual(groupToUpdate.getName(), group.getName())) {
				// The new name is normalized first, and is validated and saved only if it still
				// differs from the stored name. An empty description is stored as null.
				String name = com.ibm.ram.defaultprofile.util.Utilities.normalizeString(group.getName());
				if (!UtilitiesCommon.objectsEqual(groupToUpdate.getName(), name)) {
					validateCommunityName(name, group.getId());
					groupToUpdate.setName(name);
					updated = true;
					nameChange = true;
				}
			}
			if (!UtilitiesCommon.objectsEqual(groupToUpdate.getDescription(), group.getDescription())) {
				groupToUpdate
						.setDescription(UtilitiesCommon.isEmptyString(group.getDescription()) ? null : group.getDescription());
				updated = true;
			}
		}
		// After saving, the matching community asset is updated, or created if it is missing. Its
		// errors are only logged, so the group change stands. A rename also marks the group's
		// assets dirty.
		if (updated) {
			repo.applyResourceGroupChanges(root);
			try {
				CommunityAssetManager.getInstance().modifyCommunityAsset(user, groupToUpdate);
			} catch (AssetAlreadyExistsException e) {
				LOGGER.warn("", e);
			} catch (DeadlockException e) {
				LOGGER.warn("", e);
			} catch (AssetNotFoundException e) {
				try {
					CommunityAssetManager.getInstance().createNewCommunityAsset(user, groupToUpdate);
				} catch (AssetAlreadyExistsException e2) {
					LOGGER.warn("Shouldn't occur.", e2);
				}
			} catch (CollisionDetectedException e) {
				LOGGER.warn("", e);
			}
			clearCache();
			ActivityManager am = ActivityManager.getInstance();
			am.recordActivity(121, null, null, user, group.getId(), group.getName(), null);
			if (nameChange) {
				repo.markAssetsInResourceGroupDirty(group.getId());
			}
		}
	}
	
	
	/**
	 * Checked error for a community name that is blank, contains special characters or is already
	 * in use.
	 */
	static public class InvalidCommunityParameters extends Exception {
		private static final long serialVersionUID = 6489649480097547396L;

		public InvalidCommunityParameters(String msg) {
			super(msg);
		}
	}
	/**
	 * A new community copies the console group's setup: non-admin roles with their members, role 9
	 * given to the named admins, and the console user groups with their role links and members. It
	 * then gets its own copy of each console lifecycle, the same lifecycle order, and a community
	 * asset.
	 */
	public ResourceGroup createGroup(IUser user, String gName, String gDescription, String[] admins) throws InvalidCommunityParameters {
		user.assertEntitled(getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		gName = com.ibm.ram.defaultprofile.util.Utilities.normalizeString(gName);
		validateCommunityName(gName, -1);
		RAMDataRoot root;
		try {
			root = getRepositoryAccess().getResourceGroup(ID_CONSOLE_GROUP, true);
		} catch (ResourceGroupNotFoundException e) {
			throw new IllegalStateException(CoreMessages.getString("exp_securitymgr.repository_team_space_not_found"));
		}
		List<User> adminUsers;
		// Unknown admin uids are skipped silently. Users that are found are added to the root so
		// the role links can refer to them.
		if (admins != null) {
			adminUsers = new ArrayList<User>(admins.length);
			for (int i = 0; i < admins.length; i++) {
				try {
					adminUsers.add(getRepositoryAccess().addUserToRoot(root, getRepositoryAccess()
							.getUser(admins[i])));
				} catch (UserNotFoundException e) {
				}
			}
		} else {
			adminUsers = Collections.emptyList();
		}
		ResourceGroup consoleGroup = root.getResourceGroups().get(0);
		ResourceGroup newGroup = SDOFactory.eINSTANCE.createResourceGroup();
		root.getResourceGroups().add(newGroup);
		newGroup.setName(gName);
		if (gDescription != null) {
			newGroup.setDescription(gDescription);
		}
		// One Copier is used for both roles and user groups, so copier.get can map an old role to
		// its copy when user group roles are relinked.
		Copier copier = new Copier();
		for (RepositoryRole role : consoleGroup.getRepositoryRoles()) {
			// Skip the console admin role and all admin roles except the community admin template
			if (role.getId() == CONSOLE_GROUP_ADMIN_ROLE_ID
					|| (role.isAdmin() && role.getId() != CONSOLE_GROUP_COMMUNITY_ADMIN_TEMPLATE_ROLE_ID))
				continue;
			RepositoryRole newRole = (RepositoryRole) copier.copy(role);
			
			root.getRepositoryRoles().add(newRole);
			newGroup.getRepositoryRoles().add(newRole);
			// The copied admin role, which can only be the template, gets only the named admins.
			// Other roles keep the console group's members.
			if (newRole.isAdmin()) {
				if (!adminUsers.isEmpty()) {
					for (int i = 0; i < adminUsers.size(); i++) {
						createUserGroupRole(root, adminUsers.get(i), newRole);
					}
				}
			} else {
				//Copy and map users into the new role.
				for (GroupUserRole gur : role.getGroupUserRoles()) {
					User u = gur.getUser_GroupUserRole();
					createUserGroupRole(root, u, newRole);
				}
			}
		}
		// Pairs each console user group with its copy, so the member copy below knows where to add
		// each member.
		Map<UserGroup, UserGroup> oldUG2NewUG = Collections.emptyMap();
		if (!consoleGroup.getUsergroups().isEmpty()) {
			oldUG2NewUG = new HashMap<UserGroup, UserGroup>(consoleGroup.getUsergroups().size());
			for (UserGroup usergroup : consoleGroup.getUsergroups()) {
				UserGroup newugroup = (UserGroup) copier.copy(usergroup);
				oldUG2NewUG.put(usergroup, newugroup);
				newugroup.setResourceGroup(newGroup);
				root.getUsergroups().add(newugroup);
				for(UserGroup_Role ugrole : usergroup.getUsergroupRoles()) {
					// Points the new user group role link at the copied role, not at the console
					// group's role.
					RepositoryRole nrole = (RepositoryRole)copier.get(ugrole.getRepositoryrole());
					UserGroup_Role nugrole = SDOFactory.eINSTANCE.createUserGroup_Role();
					nugrole.setRepositoryrole(nrole);
					nugrole.setUsergroup(newugroup);
					root.getUsergroupRoles().add(nugrole);
				}
			}
		}
		// The community, its roles and its links are saved first, inside one transaction. User
		// group members are then streamed and written in batches of 500, and the transaction
		// commits only if every batch succeeds.
		getRepositoryAccess().startTransaction();
		boolean commit = false;
		List<User> usersToAdd;
		List<UserGroup_User> uguToAdd;
		try {
			//Apply the community before user assignment
			getRepositoryAccess().applyResourceGroupChanges(root);
			usersToAdd = new ArrayList<User>(500);
			uguToAdd = new ArrayList<UserGroup_User>(500);
			//Clear symbol map for end of transaction
			AddToRootSwitch.stopLogging(root, false);
			// The root's user list is emptied, so each batch written by doUpdateUGUsers holds only
			// its own users.
			root.getUsers().clear();
			try {
				for (Map.Entry<UserGroup, UserGroup> ugentry : oldUG2NewUG.entrySet()) {
					UserGroup oldUG = ugentry.getKey();
					UserGroup newUG = ugentry.getValue();
					ClosableIterator<IRepositoryAccess.UserQueryResult> users = getRepositoryAccess().getUsersForUserGroup(
							oldUG.getId(), -1);
					try {
						while (users.hasNext()) {
							IRepositoryAccess.UserQueryResult uguser = users.next();
							UserGroup_User nuguser = SDOFactory.eINSTANCE.createUserGroup_User();
							nuguser.setUser(uguser.getUser());
							usersToAdd.add(nuguser.getUser());
							
							nuguser.setUserGroup(newUG);
							// The control counter is taken from the new user group's collision
							// count, so the link matches the group's current version.
							nuguser.setControlCounter(newUG.getCollisionCount());
							uguToAdd.add(nuguser);
							// Once 500 links are pending, the batch is written and both buffers
							// are emptied by doUpdateUGUsers.
							if (uguToAdd.size() >= 500) {
								doUpdateUGUsers(getRepositoryAccess(), root, usersToAdd, uguToAdd);
							}
						}
					}
					finally {
						users.close();
					}
				}
				commit = true;
			} finally {
				// The last partial batch is written in the finally only when the loop ended
				// normally. commit is false during that write, so a failure there rolls the
				// transaction back.
				if (commit) {
					if (!uguToAdd.isEmpty()) {
						commit = false;
						doUpdateUGUsers(getRepositoryAccess(), root, usersToAdd, uguToAdd);
						commit = true;
					}
				}
			}
		} finally {
			getRepositoryAccess().stopTransaction(commit);
		}
		// The cache is cleared before the lifecycles are copied, so the new community's roles are
		// visible to the permission checks that follow.
		clearCache();
		LifecycleManager lm = new LifecycleManager();
		// com0Ref is a REST link to the console community (id 0) and comRef a link to the new one,
		// both built from the server base URL.
		Link<Community> com0Ref = JAXBLinksUtil.getLink(RestUtils.getCommunity(new CommunityInformation(ID_CONSOLE_GROUP), RestUtils.getServerBaseURL()));
		Link<Community> comRef = JAXBLinksUtil.getLink(RestUtils.getCommunity(DataUtilities.copy(newGroup), RestUtils.getServerBaseURL()));
		com.ibm.ram.internal.jaxb.User repoUser = RestUtils.getUser(user, RestUtils.getServerBaseURL());
		// Get the list in order that is stored off the console
		List<Link<Lifecycle>> lifecycles = getRepositoryAccess().getCommunityLifecycles(com0Ref, null, true);
		List<IRepositoryAccess.LifecycleOrder> consoleOrderedIds = getRepositoryAccess().getLifecycleIdsOrdered(ID_CONSOLE_GROUP);
		List<String> orderIds = new ArrayList<String>(lifecycles.size());
		// Assume the two lists are in lock step with each other.
		for (int i = 0; i < lifecycles.size(); i++) {
			Link<Lifecycle> commLink = lifecycles.get(i);
			Lifecycle commlc = commLink.getValue();
			String commid = commlc.getIdentifier();
			// An identifier ending in .0 has that suffix replaced by the new id, and any other
			// identifier gets the id appended. With group 42, lc.0 becomes lc.42 and lc becomes
			// lc.42.
			if (commid.endsWith(".0")) {
				commid = commid.substring(0, commid.length() - 2) + '.' + newGroup.getId();
			}
			else {
				commid += "." + newGroup.getId();
			}
			commlc.setIdentifier(commid);
			commlc.setCommunity(comRef);
			// The master lifecycle is looked up without a permission check and used only to
			// compare exit conditions.
			String masterId = JAXBLinksUtil.getMasterLifecycleIdentifer(commlc.getMaster().getResource());
			Lifecycle masterLifecycle = lm.getMasterLifecycleWithoutPermissionCheck(masterId);
			//Remove pointless changes for clarity.
			for (StateConfiguration stateConfig : commlc.getStateConfigurations()) {
				StateConfiguration masterStateConfig = LifecycleUtilities.getStateConfiguration(masterLifecycle,
						JAXBLinksUtil.getStateIdentifier(stateConfig.getState()));
				// Only states found in the master are cleaned. Exit conditions without a rule are
				// dropped, and a default manual action rule is cleared when the master has the
				// same default for that action.
				if(masterStateConfig != null)
					for (Iterator<ExitCondition> exitItr = stateConfig.getExitConditions().iterator(); exitItr.hasNext();) {
						ExitCondition exit = exitItr.next();
						if (exit.getRule() == null) {
							//Remove exit conditions without a rule
							exitItr.remove();
							continue;
						}
						if (isDefaultManualActionRule(exit) &&
								isDefaultManualActionRule(LifecycleUtilities.getExitCondition(masterStateConfig, exit.getAction())))
							{
							exit.setRule(null);
						}
					}
			}
			lm.createCommunityLifecycle(commlc, repoUser);
			// Only lifecycles whose console order id is zero or more get a place in the new
			// community's order list. Index i must refer to the same lifecycle in both lists.
			if (consoleOrderedIds.get(i).orderId >= 0) {
				orderIds.add(commlc.getIdentifier());
			}
		}
		getRepositoryAccess().setLifecycleOrder(newGroup.getId(), orderIds);
		try {
			CommunityAssetManager.getInstance().createNewCommunityAsset(user, newGroup);
		} catch (AssetAlreadyExistsException e) {
			LOGGER.warn("There should not of been a community asset already on a create.", e);
		} catch (ResourceGroupNotFoundException e) {
			LOGGER.warn("Community should have been found on a create.", e);
		}
		ActivityManager am = ActivityManager.getInstance();
		am.recordActivity(120, null, null, user, newGroup.getId(), newGroup.getName(), null);
		// The group is reloaded so the caller gets the saved version with its id and roles. If it
		// is not found, null is returned.
		try {
			return getRepositoryAccess().getResourceGroup(newGroup.getId(), true).getResourceGroups().get(0);
		} catch (ResourceGroupNotFoundException e) {
			return null;
		}
	}
	/**
	 * Determine if the exit condition's rule is the default manual action rule for its action.
	 */
	private boolean isDefaultManualActionRule(ExitCondition exit) {
		if(exit != null) {
			Rule exitRule;
			if((exitRule = exit.getRule()) != null) {
				// True for a MANUAL_ACTION rule with the EQUALS operator whose string value equals
				// the exit's own action id; for example, action approve with rule value approve. A
				// null exit or rule gives false.
				if (exitRule.getType() == RuleType.MANUAL_ACTION && exitRule.getOperator() == RuleOperator.EQUALS
						&& JAXBLinksUtil.getActionIdentifier(exit.getAction()).equals(exitRule.getStringValue())) {
					return true;
				}
			}
		}
		return false;
	}

	private void doUpdateUGUsers(IRepositoryAccess repo, RAMDataRoot root, List<User> usersToAdd, List<UserGroup_User> uguToAdd) {
			//Clear the buffer
			root.getUsers().clear();
			// Writes one batch: the root is reset to just these users and links, and
			// AddToRootSwitch logging is on only while the links are added. The root is applied
			// and logging stopped again. Both input lists are emptied for the next batch.
			root.getUsergroupUsers().clear();
			root.getUsers().addAll(usersToAdd);
			usersToAdd.clear();
			AddToRootSwitch.startLogging(root);
			root.getUsergroupUsers().addAll(uguToAdd);
			uguToAdd.clear();
			repo.applyResourceGroupChanges(root);
			//Clear symbol map
			AddToRootSwitch.stopLogging(root, false);
	}

	private void validateCommunityName(String gName, int modifiedCommunityId) throws InvalidCommunityParameters {
		// Blank names and names with search special characters are rejected before the database is
		// asked.
		if (UtilitiesCommon.isEmptyStringTrimmed(gName))
			throw new InvalidCommunityParameters(CoreMessages.getString("exp_securitymgr.repository_team_space_Name_Must_Be_Set"));
		if (SearchUtil.hasSpecialCharacter(gName)) {
			throw new InvalidCommunityParameters(CoreMessages.getString("exp_securitymgr.repository_name_special_chars"));
		}
		try {
			int commId = getRepositoryAccess().getResourceGroup(gName).getResourceGroups().get(0).getId();
			// A name that is found is an error unless it belongs to the community being modified,
			// so renaming to the community's own current name passes. On create, -1 makes any
			// match fail.
			if (!(modifiedCommunityId != -1 && commId == modifiedCommunityId))
				throw new InvalidCommunityParameters(MessageFormat.format(
						CoreMessages.getString("exp_securitymgr.repository_name_already_exists"), gName));

		} catch (ResourceGroupNotFoundException e) {
			// This is ok.
		}
	}
	
	public IUserInformation getUserInfo(com.ibm.ram.internal.jaxb.User jaxbUser){
		// A null JAXB user gives null instead of an empty wrapper.
		if(jaxbUser != null){
			return new UserInformation(jaxbUser);
		}
		return null;
	}
	
	public IUserInformation getUserInfo(String uid) {
		// Uses the same built-in dispatch as getUser, but without caching or registering. Other
		// uids are read from the database, and an unknown uid gives null.
		if(uid == null || uid.equals("ram.anyuser")) {
			return getRepositoryAnyUser();
		}
		else if(uid.startsWith("ram.anyuser")) {
			return new LoggedInAnonymous(getRepositoryAnyUser(),  uid);
		}
		else if(uid.equals("ram.registereduser")) {
			return getRepositoryRegisteredUser();
		}
		else if(uid.equals(REPOSITORYPROCESS_USER_ID)) {
			return getRepositoryProcessAdminUser();
		}
		else if(uid.equals(RTP_ADMIN_USER_ID)) {
			return getRTPAdminUser();
		}
		
		IUserInformation user = null;
		try {
			if (uid != null) {
				User u = getRepositoryAccess().getUser(uid);
				user = new UserInformationWithUser(u);
			}
		} catch (UserNotFoundException e) {
			return null;
		}
		return user;
	}
	
	public IUserUpdate getUserUpdate(String uid) {
		// Wraps the stored user for editing. An unknown uid gives null.
		try {
			return getUserUpdate(getRepositoryAccess().getUser(uid));
		} catch (UserNotFoundException e) {
			return null;
		}
	}
	
	public boolean isRepositoryUserId(String userid) {
		// Any uid starting with ram.anyuser, including session uids such as ram.anyuser17-4,
		// counts, and so does ram.registereduser. The process admin uid does not.
		if(userid.startsWith("ram.anyuser") || "ram.registereduser".equals(userid)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public IUserInformation getUserInfo(User user) {
		// A null user gives null.
		if(user != null) {
			return new UserInformationWithUser(user);
		}
		return null;
	}
	
	public List<Integer> getUserGroupIdsForUser(int userDBID) {
		return getRepositoryAccess().getUserGroupIdsForUser(userDBID);
	}
	
	public IUserUpdate getUserUpdate(User user) {
		return new UserUpdate(user);
	}
	
	public IUserInformation getUserInfo(int internalUserId) throws UserNotFoundException {		
		// Internal ids 0, 1 and 2 map to the shared built-in users. Other ids are read from the
		// database and throw UserNotFoundException if absent.
		if(internalUserId == ANYUSER_ID) {
			return getRepositoryAnyUser();
		}
		else if(internalUserId == REGISTEREDUSER_ID) {
			return getRepositoryRegisteredUser();
		}
		else if(internalUserId == REPOSITORYPROCESSUSER_ID) {
			return getRepositoryProcessAdminUser();
		}
		return getUserInfo(getRepositoryAccess().getUser(internalUserId));
	}
	
	public UserGroupInstance getUserGroup(int userGroupId) throws UserGroupNotFoundException {
		RAMDataRoot root = getRepositoryAccess().getUserGroup(userGroupId);
		return new UserGroupInstance(root);
	}

	public IUserGroupInformation getUserGroupInfo(int userGroupId) throws UserGroupNotFoundException {
		// The group is read by id, and the first user group in the returned root is wrapped.
		RAMDataRoot root = getRepositoryAccess().getUserGroup(userGroupId);
		return new UserGroupInformation(root.getUsergroups().get(0));
	}
	
	public IUserGroupInformation getUserGroupInfo(UserGroup usergroup) {
		return new UserGroupInformation(usergroup);
	}
	
	public UserGroupInstance createUserGroup(IUser user, ResourceGroup resGroup) {
		// The caller needs PERMISSION_ADMIN on the community. The group is built in a fresh empty
		// root, and nothing is written here.
		user.assertEntitled(resGroup, Entitlement.PERMISSION_ADMIN_LITERAL);
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		RAMDataRoot root = repositoryAccess.createEmptyDataRoot();
		// The community is added to the new root, and the object returned for it is the one the
		// user group is tied to.
		resGroup = repositoryAccess.addGroupToRoot(root, resGroup);
		UserGroup ugroup = SDOFactory.eINSTANCE.createUserGroup();
		ugroup.setResourceGroup(resGroup);
		root.getUsergroups().add(ugroup);
		return new UserGroupInstance(root);
	}
	
	public void deleteUserGroup(IUser user, UserGroupInstance usergroup) {
		deleteUserGroup(user, usergroup.getUserGroup());
	}
	
	public void deleteUserGroup(IUser user, UserGroup usergroup) {
		// Checks PERMISSION_ADMIN on the user group's own community. The delete, the cache clear
		// and activity 145 follow in that order.
		user.assertEntitled(usergroup.getResourceGroup(), Entitlement.PERMISSION_ADMIN_LITERAL);
		getRepositoryAccess().deleteUserGroup(usergroup);
		clearCache();
		ActivityManager am = ActivityManager.getInstance();
		am.recordActivity(145, null, null, user, usergroup.getId(), usergroup.getName(), null);
	}
	
	public static void initializeLicenseManager() {
		try {
			ConfigurationManager cmgr = ConfigurationManager.getInstance();
			// The listener is registered on both license keys before they are read, so a change
			// made after this point will flag a refresh.
			cmgr.addConfigurationListener("com.ibm.ram.license.info", licenseConfigListener);
			cmgr.addConfigurationListener("com.ibm.ram.license.type", licenseConfigListener);
			String licenseServer = cmgr.getProperty("com.ibm.ram.license.info");
			LicenseManager.Feature licenseType = cmgr.getEnumProperty("com.ibm.ram.license.type", LicenseManager.Feature.class);
			String repoid = cmgr.getProperty("ram.repositoryId");
			LicenseManager lm = LicenseManager.getManager();
			// Startup details are logged only on the first initialization. License errors are
			// logged and swallowed, so the server keeps starting without a license.
			boolean wasNotInit = !lm.isInitialized();
			lm.initialize(licenseServer, licenseType, repoid);
			if(wasNotInit)
				logServerLicenseInit(licenseServer, licenseType, repoid, lm);
		}
		catch (LicenseManagerException e) {
			LOGGER.error("Can't get a license for this server. License server error.", e);
		} catch (NoMoreLicenses e) {
			LOGGER.error("Can't get a license for this server. No more licenses available. - " + e.getMessage());
		} catch (FeatureNotFoundException e) {
			LOGGER.error("Can't get a license for this server. No license installed. - " + e.getMessage());
		} catch (FeatureExpiredException e) {
			LOGGER.error("Can't get a license for this server. The license has expired. - " + e.getMessage());
		} catch (IllegalArgumentException e) {
			LOGGER.warn("Can't get a license for this server. The license server is not configured correctly.");
		}
	}
	
	/**
	 * Set by licenseConfigListener when either license key changes, and read and cleared by
	 * refreshLicenseManagerIfNecessary. Volatile so the flag is seen across threads.
	 */
	private static volatile boolean REFRESH_LICENSE_MANAGER = false;
	
	private static void logServerLicenseInit(String licenseKey, Feature edition, String repoid, LicenseManager lm) {
		// Enterprise edition with empty license info means that no license server is used.
		if(UtilitiesCommon.objectsEqual(edition, Feature.enterprise) && UtilitiesCommon.isEmptyString(licenseKey)) {
			LOGGER.info("Server has been initialized for repository administrator use only and requires no license server. Manager type is " + lm.getClass().getName());
		}
		else if(!LicenseKey.isLicenseKey(licenseKey)) {
			// License info that is not a license key is reported as a server address, together
			// with the edition's display name.
			LOGGER.info("Server has been initialized to the license server " + licenseKey + " as type "
					+ LicenseManager.FEATURE_IDS.get(edition).get(edition).getFeatureDisplayName() + ". Manager type is " + lm.getClass().getName());
		}
		else {
			try {
				LOGGER.info("Server has been initialized with the license key of " + LicenseKey.licenseServerToString(licenseKey, repoid, "") + ". Manager type is " + lm.getClass().getName());
			} catch (FeatureExpiredException e) {
				LOGGER.error("Shouldn't occur", e);
			} catch (FeatureNotFoundException e) {
				LOGGER.error("Shouldn't occur", e);
			}
		}
	}
	
	public static void refreshLicenseManagerIfNecessary(boolean force) {
		if (REFRESH_LICENSE_MANAGER || force) {
			// The flag is cleared before the refresh, so a config change during the refresh sets
			// it again for the next call.
			REFRESH_LICENSE_MANAGER = false;
			try {
				ConfigurationManager cmgr = ConfigurationManager.getInstance();
				String licenseServer = cmgr.getProperty("com.ibm.ram.license.info");
				LicenseManager.Feature licenseType = cmgr.getEnumProperty("com.ibm.ram.license.type",
						LicenseManager.Feature.class);
				String repoid = cmgr.getProperty("ram.repositoryId");
				LicenseManager olm = LicenseManager.getManager();
				LicenseManager lm;
				// A manager object different from the old one is logged the same way as a first
				// initialization.
				if ((lm = olm.refreshLicenseManager(licenseServer, licenseType, repoid)) != olm) {
					logServerLicenseInit(licenseServer, licenseType, repoid, lm);
				}
			} catch (LicenseManagerException e) {
				LOGGER.error("Can't get a license for this server. License server error.", e);
			} catch (NoMoreLicenses e) {
				LOGGER.error("Can't get a license for this server. No more licenses available. - " + e.getMessage());
			} catch (FeatureNotFoundException e) {
				LOGGER.error("Can't get a license for this server. No license installed. - " + e.getMessage());
			} catch (FeatureExpiredException e) {
				LOGGER.error("Can't get a license for this server. The license has expired. - " + e.getMessage());
			} catch (IllegalArgumentException e) {
				LOGGER.warn("Can't get a license for this server. The license server is not configured correctly.");
			}
		}
	}
	
	/**
	 * Only flags the change. The refresh itself waits for the next call to
	 * refreshLicenseManagerIfNecessary.
	 */
	private static final ConfigurationInvalidationAdapter<String> licenseConfigListener = new ConfigurationInvalidationAdapter<String>() {
		
		@Override
		protected void touched(ICacheEntry<String> cacheEntry, boolean local) {
			REFRESH_LICENSE_MANAGER = true;
		}
	};
	
	/**
	 * Listeners are removed before the manager is shut down, so a later config change does not
	 * flag a refresh of a stopped manager.
	 */
	public static void releaseLicenseManager() {
		ConfigurationManager cmgr = ConfigurationManager.getInstance();
		cmgr.removeConfigurationListener("com.ibm.ram.license.info", licenseConfigListener);
		cmgr.removeConfigurationListener("com.ibm.ram.license.type", licenseConfigListener);
		
		LicenseManager.getManager().shutdown();
	}
	
	/**
	 * Strategy deciding whether a user may continue. allocateLicense throws RAMLicenseException
	 * when no license can be had, and subclasses supply the messages for each server edition.
	 */
	static public abstract class LicensePolicy{
		protected LicensePolicy(){}
		
		abstract public void allocateLicense(IUser user) throws RAMLicenseException;
		
		protected abstract String getNoMoreLicensesMessage(Feature edition);
		
		protected abstract String getNoLicensesInstalled(Feature edition);
		
		protected abstract String getLicensesExpiredMessage(Feature edition);
		
		/**
		 * Maps a license failure to the matching RAM exception with an edition-specific message. A
		 * null or any other exception is reported as no license installed. The method always
		 * throws.
		 */
		protected void throwLicenseException(IUser user, Feature serverEdition, Exception thrown) {
			if(thrown instanceof LicenseManagerException) {
				throw new RAMLicenseLicenseManagerException(user, (LicenseManagerException) thrown);
			}
			else if(thrown instanceof NoMoreLicenses){
				throw new RAMLicenseNoMoreLicensesException(user, getNoMoreLicensesMessage(serverEdition), (NoMoreLicenses) thrown);
			}
			else if(thrown instanceof FeatureNotFoundException){
				throw new RAMLicenseNotFoundException(user, getNoLicensesInstalled(serverEdition), (FeatureNotFoundException)thrown);
			}
			else if(thrown instanceof FeatureExpiredException){
				throw new RAMLicenseExpiredException(user, getLicensesExpiredMessage(serverEdition), (FeatureExpiredException) thrown);
			}
			throw new RAMLicenseNotFoundException(user, getNoLicensesInstalled(serverEdition), null);
		}
	}
	
	/**
	 * Pairs a feature the user may already hold with whether holding it is enough. A held feature
	 * that is not enough is promoted to a needed one.
	 */
	static public class PromotionStyle {
		public final Feature feature;
		private final boolean accept;
		
		public PromotionStyle(Feature feature, boolean accept) {
			this.feature = feature;
			this.accept = accept;
		}

		public boolean isAcceptable() {
			return accept;
		}
	}
	
	/**
	 * Both maps are keyed by server edition: one lists the held features to check, the other the
	 * features to try allocating, in order.
	 */
	static public abstract class PromoteLicensePolicy extends LicensePolicy {
		private final Map<Feature, PromotionStyle[]> promotionStyles;
		private final Map<Feature, Feature[]> featuresToAllocate;
		
		public PromoteLicensePolicy(Map<Feature, PromotionStyle[]> promotionStyles, Map<Feature, Feature[]> featuresToAllocate) {
			super();
			this.promotionStyles = promotionStyles;
			this.featuresToAllocate = featuresToAllocate;
		}
		
		public void allocateLicense(IUser user) throws RAMLicenseException{
			LicenseManager lm = LicenseManager.getManager();
			String uid = user.getUid();
			// The user must already be registered with the license manager, which login does.
			// Otherwise a not-logged-in error is thrown.
			if(!lm.isUserRegistered(uid)) {
				throw new RAMLicenseException(user, MessageFormat.format(CoreMessages.getString("SecurityManager.usernotloggedin"), uid)); 
			}
			Feature promotionFeature = null;
			
			// Any held acceptable feature ends the call. Otherwise the first held feature that is
			// not acceptable becomes the one to promote. Under the enterprise publisher styles, a
			// held eeConsumerToken is promoted to eePublisherFloatingCAL.
			for (PromotionStyle style : promotionStyles.get(lm.getServerEdition())) {
				if (lm.isLicenseAllocated(uid, style.feature)) {
					if (style.isAcceptable())
						return;
					if (promotionFeature == null)
						promotionFeature = style.feature;
				}
			}

			Exception thrown = null;
			// Features are tried in order, and the first success returns. Failures are ranked by
			// higher. An empty list, as for the standard edition, goes straight to
			// throwLicenseException with null, which gives the no-licenses-installed message.
			for (Feature feature : featuresToAllocate.get(lm.getServerEdition())) {
				//Save the most important exception
				try {
					if (promotionFeature == null) {
						lm.allocateLicense(uid, feature, false);
					} else {
						lm.promoteLicense(uid, promotionFeature, feature);
					}
					return;
				} catch (LicenseManagerException e) {
					if (LOGGER.isDebugEnabled())
						LOGGER.debug("License error:", e);
					thrown = higher(thrown, e);
				} catch (NoMoreLicenses e) {
					if (LOGGER.isDebugEnabled())
						LOGGER.debug("License error:", e);
					thrown = higher(thrown, e);
				} catch (FeatureNotFoundException e) {
					if (LOGGER.isDebugEnabled())
						LOGGER.debug("License error:", e);
					thrown = higher(thrown, e);
				} catch (FeatureExpiredException e) {
					if (LOGGER.isDebugEnabled())
						LOGGER.debug("License error:", e);
					thrown = higher(thrown, e);
				}
			}
			throwLicenseException(user, lm.getServerEdition(), thrown);
		}
		
		/**
		 * Ranking from strongest: LicenseManagerException, NoMoreLicenses,
		 * FeatureExpiredException, then the newest one. Keeping NoMoreLicenses when
		 * FeatureNotFound arrives keeps NoMoreLicenses, and FeatureExpired followed by
		 * NoMoreLicenses picks NoMoreLicenses. With nothing kept yet, the new exception is
		 * returned.
		 */
		private Exception higher(Exception thrownsofar, Exception thrown) {
			if (thrown instanceof LicenseManagerException)
				return thrown;
			if (thrownsofar instanceof LicenseManagerException)
				return thrownsofar;
			if (thrownsofar instanceof NoMoreLicenses)
				return thrownsofar;
			if (thrownsofar instanceof FeatureExpiredException)
				return thrown instanceof NoMoreLicenses ? thrown : thrownsofar;
			return thrown;
		}
	};
	
	/**
	 * Lets everyone through. Its message methods return null because throwLicenseException is
	 * never reached.
	 */
	static public final LicensePolicy NO_LICENCE_NEEDED_POLICY = new LicensePolicy(){
		public void allocateLicense(IUser user) throws RAMLicenseException{}

		@Override
		protected String getLicensesExpiredMessage(Feature edition) {
			return null;
		}

		@Override
		protected String getNoLicensesInstalled(Feature edition) {
			return null;
		}

		@Override
		protected String getNoMoreLicensesMessage(Feature edition) {
			return null;
		}
	};
	
	/**
	 * Refuses anonymous and unregistered users with their own messages, and accepts every
	 * registered user without touching the license manager.
	 */
	static final LicensePolicy UNREGISTERED_LICENSE_POLICY = new LicensePolicy() {

		@Override
		public void allocateLicense(IUser user) throws RAMLicenseException {
			if(user.isAnonymous()) {
				throw new RAMLicenseException(user, CoreMessages.getString("SecurityManager.anonNoLicenses")); 
			}
			if(!user.isRegistered()) {
				throw new RAMLicenseException(user, CoreMessages.getString("SecurityManager.unregisteredNoLicenses"));
			}
		}

		@Override
		protected String getLicensesExpiredMessage(Feature edition) {
			return null;
		}

		@Override
		protected String getNoLicensesInstalled(Feature edition) {
			return null;
		}

		@Override
		protected String getNoMoreLicensesMessage(Feature edition) {
			return null;
		}
		
	};
	
	/**
	 * Every consumer style is acceptable, so this policy never promotes. Under enterprise, holding
	 * any of the six listed features lets a consumer in; under standard, only
	 * authorizedPublisherCAL does.
	 */
	static private final Map<Feature, PromotionStyle[]> CONSUMER_STYLES = new EnumMap<Feature, PromotionStyle[]>(Feature.class);
	static private final Map<Feature, Feature[]> CONSUMER_FEATURES;
	static {
		CONSUMER_STYLES.put(Feature.enterprise,  new PromotionStyle[] {new PromotionStyle(Feature.eePublisherFloatingCAL, true), 
				new PromotionStyle(Feature.eeConsumerFloatingCAL, true),
				new PromotionStyle(Feature.authorizedPublisherCAL, true),
				new PromotionStyle(Feature.eeConsumerCAL, true),
				new PromotionStyle(Feature.eePublisherToken, true),
				new PromotionStyle(Feature.eeConsumerToken, true)
			} );
		CONSUMER_STYLES.put(Feature.standard, new PromotionStyle[] {new PromotionStyle(Feature.authorizedPublisherCAL, true)
			} );
		
		// Enterprise tries consumer floating, consumer token, publisher floating and publisher
		// token, in that order. Standard allocates nothing, so a user without an authorized
		// publisher license is refused.
		CONSUMER_FEATURES = new EnumMap<Feature, Feature[]>(Feature.class);
		CONSUMER_FEATURES.put(Feature.enterprise, new Feature[] { Feature.eeConsumerFloatingCAL, Feature.eeConsumerToken, Feature.eePublisherFloatingCAL, Feature.eePublisherToken});
		CONSUMER_FEATURES.put(Feature.standard, new Feature[] { });
	}
	
	/**
	 * Message lookups per edition. Any edition other than standard or enterprise gets an empty
	 * string.
	 */
	static public final LicensePolicy CONSUMER_LICENSE_POLICY = new PromoteLicensePolicy(CONSUMER_STYLES, CONSUMER_FEATURES) {

		@Override
		protected String getLicensesExpiredMessage(Feature edition) {
			switch(edition) {
			case standard:
				return CoreMessages.getString("SecurityManager.allauthorizedexpired");
			case enterprise:
				return CoreMessages.getString("SecurityManager.allexpired");
				//Needed for compiler
			default:
				return "";
			}
		}

		@Override
		protected String getNoLicensesInstalled(Feature edition) {
			switch(edition) {
			case standard:
				return CoreMessages.getString("SecurityManager.noauthorizedinstalled");
			case enterprise:
				return CoreMessages.getString("SecurityManager.noninstalled");
				//Needed for compiler
			default:
				return "";
			}
		}

		@Override
		protected String getNoMoreLicensesMessage(Feature edition) {
			switch(edition) {
			case standard:
				return CoreMessages.getString("SecurityManager.assignauthorized");
			case enterprise:
				return CoreMessages.getString("SecurityManager.allinused");
				//Needed for compiler
			default:
				return "";
			}

		}
	};
		
	/**
	 * Under enterprise, held consumer licenses are not enough and are promoted. A held publisher
	 * floating, authorized publisher or publisher token license is enough.
	 */
	static private final Map<Feature, PromotionStyle[]> PUBLISHER_STYLES = new EnumMap<Feature, PromotionStyle[]>(Feature.class);
	static private final Map<Feature, Feature[]> PUBLISHER_FEATURES;
	static {
		PUBLISHER_STYLES.put(Feature.enterprise,  new PromotionStyle[] {
				new PromotionStyle(Feature.eeConsumerFloatingCAL, false),
				new PromotionStyle(Feature.eeConsumerToken, false),
				new PromotionStyle(Feature.eePublisherFloatingCAL, true), 
				new PromotionStyle(Feature.authorizedPublisherCAL, true),
				new PromotionStyle(Feature.eePublisherToken, true)
			} );
		PUBLISHER_STYLES.put(Feature.standard, new PromotionStyle[] { new PromotionStyle(Feature.authorizedPublisherCAL, true)
			} );
		
		// Enterprise tries publisher floating, then publisher token. Standard allocates nothing,
		// so it relies entirely on an authorized publisher license already being held.
		PUBLISHER_FEATURES = new EnumMap<Feature, Feature[]>(Feature.class);
		PUBLISHER_FEATURES.put(Feature.enterprise, new Feature[] { Feature.eePublisherFloatingCAL, Feature.eePublisherToken });
		PUBLISHER_FEATURES.put(Feature.standard, new Feature[] { });
	}
	
	/**
	 * Publisher variant of the message lookups, again returning an empty string for any other
	 * edition.
	 */
	static public final LicensePolicy PUBLISHER_LICENSE_POLICY = new PromoteLicensePolicy(PUBLISHER_STYLES, PUBLISHER_FEATURES) {

		@Override
		protected String getLicensesExpiredMessage(Feature edition) {
			switch(edition) {
			case standard:
				return CoreMessages.getString("SecurityManager.allauthorizedexpired");
			case enterprise:
				return CoreMessages.getString("SecurityManager.publishexpired");
				//Needed for compiler
			default:
				return "";
			}
		}

		@Override
		protected String getNoLicensesInstalled(Feature edition) {
			switch(edition) {
			case standard:
				return CoreMessages.getString("SecurityManager.noauthorized");
			case enterprise:
				return CoreMessages.getString("SecurityManager.publishexpired");
				//Needed for compiler
			default:
				return "";
			}
		}

		@Override
		protected String getNoMoreLicensesMessage(Feature edition) {
			switch(edition) {
			case standard:
				return CoreMessages.getString("SecurityManager.needauthorized");
			case enterprise:
				return CoreMessages.getString("SecurityManager.publishinuse");
				//Needed for compiler
			default:
				return "";
			}
		}
	};
}
