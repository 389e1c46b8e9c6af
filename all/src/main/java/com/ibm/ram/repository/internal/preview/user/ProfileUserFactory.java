/*
 * Supplies profile objects for user ids and caches each full profile in a small LRUMap keyed by
 * uid. Anonymous requesters get a wrapper that exposes only the name, built per call over the
 * cached full profile, so the cache never holds a stripped copy. It also builds the link objects
 * that RAMUser uses, whose URLs are resolved against the server path each time they are read.
 */
package com.ibm.ram.repository.internal.preview.user;

import com.ibm.ram.common.util.LRUMap;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.security.IUser;

public class ProfileUserFactory {

	private static ProfileUserFactory factory = null;

	public static ProfileUserFactory getInstance() {
		if (factory == null) {
			factory = new ProfileUserFactory();
		}
		return factory;
	}

	final static String DEFAULT_LINK = "/theme/images/icons/obj16/html.gif";

	/**
	 * The returned link reads the server path on every call, so a changed configuration takes
	 * effect without rebuilding links.
	 */
	static IUserLink createLink(final String bundleKey, final String link,
			final String iconLink) {
		IUserLink assetLink = new IUserLink() {

			public String getLink() {
				String src = getPathToWebWar();
				String localLink = link;
				// Avoids a doubled slash: with server path 'srv/' and link '/a' the result is
				// 'srv/a'. Both strings must be non-empty, since their last and first characters
				// are read.
				if (src.charAt(src.length() - 1) == '/' && link.charAt(0) == '/')
					localLink = localLink.substring(1);
				return src + localLink;
			}

			public String getName() {
				String value = CoreMessages.getString(bundleKey);
				// A message starting with '!' counts as unresolved, and the bundle key itself is
				// returned.
				if (value != null && !value.startsWith("!"))
					return value;
				return bundleKey;
			}

			public String getIconLink() {
				String src = getPathToWebWar();
				String localLink = iconLink;
				// A null icon path falls back to DEFAULT_LINK.
				if(localLink==null)
					localLink = DEFAULT_LINK;
				if (src.charAt(src.length() - 1) == '/'
						&& localLink.startsWith("/")){
					localLink = localLink.substring(1);}
				
				return src + localLink;
			}
		};
		return assetLink;
	}

	private static String getPathToWebWar() {
		return ConfigurationManager.getInstance().getProperty(
				"ram.serverPath");
	}

	/**
	 * Built with a size of 10; clearCache empties it so that profiles are rebuilt from current
	 * user data.
	 */
	private LRUMap<String, IProfileUser> map = new LRUMap<String, IProfileUser>(10);

	private ProfileUserFactory() {
	}

	public IProfileUser getProfileUser(String uid, IUser userMakingRequest) {
		boolean anonymous = userMakingRequest.isAnonymous();
		// A cached uid is returned without refreshing, so changes to the user show only after
		// eviction or clearCache.
		if (map.containsKey(uid)) {
			IProfileUser profile = map.get(uid);
			return anonymous ? new ProfileUserStripped(profile) : profile;
		} else {
			IProfileUser profile = createProfileUser(uid);
			map.put(uid, profile);
			return anonymous ? new ProfileUserStripped(profile) : profile;
		}
	}

	/**
	 * Exposes only the name of the wrapped profile.
	 */
	private static class ProfileUserStripped implements IProfileUser {
		private final IProfileUser wrapped;

		public ProfileUserStripped(IProfileUser wrapped) {
			super();
			this.wrapped = wrapped;
		}

		public String getEmailAddress() {
			return null;
		}

		public String getImageURL() {
			return null;
		}

		public IUserLink[] getLinks() {
			return null;
		}

		public String getLocation() {
			return null;
		}

		public String getName() {
			return wrapped.getName();
		}

		public String getOffice() {
			return null;
		}

		public String getPhoneNumber() {
			return null;
		}

		public String getTitle() {
			return null;
		}
	}

	public IProfileUser createProfileUser(String uid) {
		final RAMUser ram = new RAMUser(uid);

		return new ProfileUser(ram);
	}

	public void clearCache() {
		map.clear();
	}

}
