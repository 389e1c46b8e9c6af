/*
 * Controls user download access through a black list, a white list, a "no list", per-user download
 * counts and email notices to configured recipients. A single lazily created instance builds a
 * shared cache map on construction, seeding black list and white list entries from repository
 * queries plus a threshold entry. The list getters read those cache entries and reload from the
 * repository when an entry is invalidated; black and white list changes write to the repository
 * first and then refresh the matching entry. checkRegularUser compares a no-list user's download
 * count with configured warn and block thresholds, and the two notification methods build a body
 * that sendEmail delivers. clearDownloadCount rolls each user's colon-separated daily download
 * history forward and writes all rows back in one batch.
 */
package com.ibm.ram.repository.core;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.mail.Letter;
import com.ibm.ram.repository.mail.MailMessages;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.mail.RAMMailException;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.security.UserSearchUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

public class UserAccessManager {
	/**
	 * Result of checkRegularUser, telling the caller which notice, if any, fits the user's current
	 * download count.
	 */
	public enum UserAction {
		SEND_BLOCK_NOTIFICATION, SEND_WARN_NOTIFICATION, SEND_WARN_NOTIFICATION_NO_WARN_EMAIL, NO_ACTION_NEEDED
	}

	private static Logger LOGGER = Logger.getLogger(UserAccessManager.class);

	/**
	 * Overwritten by each getBlackListDB or getWhiteListDB call; the map returned there is the
	 * same object held here.
	 */
	private Map blackList = null;
	private Map whiteList = null;
	/**
	 * Filled by clearDownloadCount and then passed to the repository for the batch update.
	 */
	private List<IRepositoryAccess.DownloadDetailQueryResult> downloadDetails = null;

	/**
	 * Name of the shared cache map that holds the blacklist, whitelist and threshold entries.
	 */
	private static final String ACCESS_CACHEMAP = "com.ibm.ram.userAccess"; //$NON-NLS-1$
	public static final String RAM_ACCESS_TEMP_COUNT_KEY = "ram_access_temp_dwncount_key"; //$NON-NLS-1$

	private static final String BLACK_LIST = "blacklist"; //$NON-NLS-1$
	private static final String WHITE_LIST = "whitelist"; //$NON-NLS-1$
	private static final String THRESHOLD = "threshold"; //$NON-NLS-1$
	private static final long downloadThreshold = 1000;

	/**
	 * Static entries set in initCache; getBlackList, getWhiteList and the cache setters use them
	 * without a null check.
	 */
	private static Cache.ICacheEntry<Map> blacklistEntry;
	private static Cache.ICacheEntry<Map> whitelistEntry;
	private static Cache.ICacheEntry<Long> threshold;

	private UserAccessManager() {

		initCache();

	}

	/**
	 * Holder class: the JVM runs its initializer on the first getManager call, so exactly one
	 * instance is built, together with its cache setup.
	 */
	private static class UserAccessManagerHolder {
		static final UserAccessManager _instance = new UserAccessManager();
	}

	public static UserAccessManager getManager() {
		return UserAccessManagerHolder._instance;
	}

	/**
	 * Reuses the named cache map if one is registered, otherwise creates and registers it. If
	 * registration reports the map already exists, the existing map is returned and no entries are
	 * added here. If any add reports an existing key, the entries after it are not set in this
	 * call.
	 */
	private Cache.CacheMap<?> initCache() {
		Cache cache = RepositorySessionHandler.getRepositorySessionHandler().getCache();
		Cache.CacheMap accessCache = cache.getCachedMap(ACCESS_CACHEMAP);

		if (accessCache == null) {
			accessCache = cache.createMap();
			try {
				cache.setCachedMap(ACCESS_CACHEMAP, accessCache, true);
			} catch (Cache.CachedMapAlreadyExistsException e) {
				LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
				return cache.getCachedMap(ACCESS_CACHEMAP);
			}
		}
		try {
			blacklistEntry = accessCache.add(BLACK_LIST, null, null);
			blacklistEntry.setValueAndTest(getBlackListDB(), null, false);

			whitelistEntry = accessCache.add(WHITE_LIST, null, null);
			whitelistEntry.setValueAndTest(getWhiteListDB(), null, false);

			threshold = accessCache.add(THRESHOLD, null, null);
			threshold.setValueAndTest(new Long(downloadThreshold), null, false);
		} catch (Cache.KeyAlreadyExistsException e) {
			LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
		}

		return accessCache;
	}

	private IRepositoryAccess getRepositoryAccess() {
		return IRepositoryAccess.FACTORY.getInstance();
	}

	/**
	 * Loads every download detail row, retrying once: on the first failure the iterator is closed
	 * and reopened, and on a second failure the method logs and returns with nothing written.
	 */
	public void clearDownloadCount(int days) {
		ClosableIterator<IRepositoryAccess.DownloadDetailQueryResult> detailIterator = null;
		boolean continueGetUser = true;
		boolean retryAfterError = true;

		try {
			detailIterator = getRepositoryAccess().getDownloadDetailIterator();

			while (continueGetUser) {

				try {
					downloadDetails = new ArrayList<IRepositoryAccess.DownloadDetailQueryResult>();

					while (detailIterator.hasNext()) {
						downloadDetails.add(detailIterator.next());
					}
					continueGetUser = false;
				} catch (Throwable t) {
					try {
						if (detailIterator != null) {
							detailIterator.close();
						}
					} catch (Throwable th) {
						LOGGER.error("Error closing download detail iterator!", th); //$NON-NLS-1$
					}
					if (retryAfterError) {
						retryAfterError = false;
						detailIterator = getRepositoryAccess().getDownloadDetailIterator();
					} else {
						LOGGER.error("Error getting user download details", t); //$NON-NLS-1$
						return;
					}
				}
			}

		} finally {
			try {
				if (detailIterator != null) {
					detailIterator.close();
				}
			} catch (Throwable th) {
				LOGGER.error("Error closing user query iterator! ", th); //$NON-NLS-1$
			}
		}

		// Each detail is colon-separated daily counts, oldest first. With days=3 and "2:5:1:", the
		// total drops by 2 and the detail becomes "5:1:0:". With "4:2:5:1:" the first two counts
		// (4 and 2) are subtracted and it becomes "5:1:0:". A history shorter than days only gains
		// "0:".
		for (int i = 0; i < downloadDetails.size(); i++) {
			IRepositoryAccess.DownloadDetailQueryResult result = downloadDetails.get(i);
			String detail = result.detail;
			Long totalDownloads = result.downloadCount;

			// Rows with no downloads or no history keep their values but are still included in the
			// batch update.
			if (totalDownloads == 0 || detail == null)

				continue;

			else {
				String[] period = detail.split(":");
				StringBuilder builder = null;

				if (period.length == days) {
					Long oneDayDownloads = new Long(period[0]);
					totalDownloads = totalDownloads - oneDayDownloads;
					// Removes the oldest count and its colon from the front.
					detail = detail.replaceFirst("[0-9]++\\:", "");
					builder = new StringBuilder(detail);
					builder.append("0:");
					detail = builder.toString();
				} else if (period.length >= days) {
					// Subtracts the oldest length-days+1 counts, so days-1 counts remain before
					// the new zero day is appended.
					for (int k = 0; k < period.length - days + 1; k++) {
						Long count = new Long(period[k]);
						totalDownloads = totalDownloads - count;
					}
					builder = new StringBuilder();
					for (int j = period.length - days + 1; j < period.length; j++) {
						builder.append(period[j]);
						builder.append(":");
					}
					builder.append("0:");
				} else {
					builder = new StringBuilder(detail);
					builder.append("0:");
					detail = builder.toString();
				}

				detail = builder.toString();
				result.detail = detail;
				result.downloadCount = totalDownloads;
			}
		}

		// Writes every row, changed or not, in a single repository call.
		getRepositoryAccess().batchChangeDownloadDetail(downloadDetails);

	}

	public void updateSingleDownloadDetail(int uid) {
		getRepositoryAccess().changeDownloadDetail(uid);

	}

	/**
	 * Builds a map keyed by the decimal user id string. Retries once after closing the failed
	 * iterator; after a second failure it returns whatever the map held when that attempt failed.
	 * An exception from the first iterator request is not caught here.
	 */
	public Map getBlackListDB() {
		ClosableIterator<IRepositoryAccess.UserAccessQueryResult> userIterator = null;
		boolean continueGetUser = true;
		boolean retryAfterError = true;

		try {
			userIterator = getRepositoryAccess().getBlackListUserIterator();

			while (continueGetUser) {

				try {
					blackList = new ConcurrentHashMap();

					while (userIterator.hasNext()) {
						IRepositoryAccess.UserAccessQueryResult userAccess = userIterator.next();
						blackList.put(new Integer(userAccess.userId).toString(), userAccess);

					}
					continueGetUser = false;
				} catch (Throwable t) {
					try {
						if (userIterator != null) {
							userIterator.close();
						}
					} catch (Throwable th) {
						LOGGER.error("Error closing user query iterator!", th); //$NON-NLS-1$
					}
					if (retryAfterError) {
						retryAfterError = false;
						userIterator = getRepositoryAccess().getBlackListUserIterator();
					} else {
						LOGGER.error("Error getting users on the black list", t); //$NON-NLS-1$
						continueGetUser = false;
					}
				}
			}

		} finally {
			try {
				if (userIterator != null) {
					userIterator.close();
				}
			} catch (Throwable th) {
				LOGGER.error("Error closing user query iterator! ", th); //$NON-NLS-1$
			}
		}
		return blackList;
	}

	/**
	 * Same load and single retry as getBlackListDB, for white list users.
	 */
	public Map getWhiteListDB() {

		ClosableIterator<IRepositoryAccess.UserAccessQueryResult> userIterator = null;
		boolean continueGetUser = true;
		boolean retryAfterError = true;

		try {
			userIterator = getRepositoryAccess().getWhiteListUserIterator();

			while (continueGetUser) {

				try {
					whiteList = new ConcurrentHashMap();

					while (userIterator.hasNext()) {
						IRepositoryAccess.UserAccessQueryResult userAccess = userIterator.next();
						whiteList.put(new Integer(userAccess.userId).toString(), userAccess);

					}
					continueGetUser = false;
				} catch (Throwable t) {
					try {
						if (userIterator != null) {
							userIterator.close();
						}
					} catch (Throwable th) {
						LOGGER.error("Error closing user query iterator!", th); //$NON-NLS-1$
					}
					if (retryAfterError) {
						retryAfterError = false;
						userIterator = getRepositoryAccess().getWhiteListUserIterator();
					} else {
						LOGGER.error("Error getting users on the black list", t); //$NON-NLS-1$
						continueGetUser = false;
					}
				}
			}

		} finally {
			try {
				if (userIterator != null) {
					userIterator.close();
				}
			} catch (Throwable th) {
				LOGGER.error("Error closing user query iterator! ", th); //$NON-NLS-1$
			}

		}
		return whiteList;
	}

	/**
	 * Returns the cached map; on invalidation it reloads from the repository and stores the fresh
	 * map back in the cache entry under the instance lock.
	 */
	public Map getBlackList() {
		synchronized (this) {
			try {
				return blacklistEntry.getValue();
			} catch (Cache.CacheEntryInvalidated e) {
				Map configValue = getBlackListDB();
				setBlackListCacheValueAndNodify(configValue);
				return configValue;
			}
		}
	}

	/**
	 * Returns null when the user is not on the no list. The warn level is a percentage of the
	 * block level, using integer division: warn 80 and block 500 give 400. A count of 500 or more
	 * blocks, exactly 400 sends the warn email, 401 to 499 gives the no-email warn result, and
	 * below 400 needs no action.
	 */
	public UserAction checkRegularUser(int uid) {
		synchronized (this) {
			IRepositoryAccess.UserAccessQueryResult user = getRepositoryAccess().getNoListUser(uid);
			if (user == null)
				return null;
			else {
				Integer warningThreshold = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.access.warn.threshold");
				Integer blockThreshold = (Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.access.block.threshold");
				int warnPercentageValue = (warningThreshold * blockThreshold) / 100;
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("warnPercentageValue for  :" + uid + " is " + warnPercentageValue + " and userdownloadCount is " + user.downloadCount);
				if (user.downloadCount >= blockThreshold) {
					return UserAction.SEND_BLOCK_NOTIFICATION;
				}
				if (user.downloadCount == warnPercentageValue) {
					if (LOGGER.isDebugEnabled())
						LOGGER.debug("about to send warn email to :" + uid);

					return UserAction.SEND_WARN_NOTIFICATION;
				}
				if (user.downloadCount > warnPercentageValue) {
					return UserAction.SEND_WARN_NOTIFICATION_NO_WARN_EMAIL;
				}
				return UserAction.NO_ACTION_NEEDED;

			}
		}
	}

	/**
	 * White list counterpart of getBlackList, with the same reload on invalidation.
	 */
	public Map getWhiteList() {
		synchronized (this) {
			try {
				return whitelistEntry.getValue();
			} catch (Cache.CacheEntryInvalidated e) {
				Map configValue = getWhiteListDB();
				setWhiteListCacheValueAndNodify(configValue);
				return configValue;
			}
		}
	}

	/**
	 * Replaces the shared cache value so later getBlackList calls return this map without a
	 * repository query.
	 */
	private synchronized void setBlackListCacheValueAndNodify(Map value) {
		blacklistEntry.setValue(value);
	}

	private synchronized void setWhiteListCacheValueAndNodify(Map value) {
		whitelistEntry.setValue(value);
	}

	/**
	 * Checks membership against a fresh repository load, not the cache, and does nothing if the
	 * user is already listed. After the repository add, the white list cache is reloaded as well
	 * when the cached white list still holds the user. Always returns null.
	 */
	public synchronized String addToBlackList(int uid) {
		Map users = getBlackListDB();
		IRepositoryAccess.UserAccessQueryResult userAccess = (IRepositoryAccess.UserAccessQueryResult) users.get(new Integer(uid).toString());
		if (userAccess != null && userAccess.userId == uid)
			// User already exists
			return null;

		getRepositoryAccess().addBlackListUser(uid);
		setBlackListCacheValueAndNodify(getBlackListDB());
		if (isOnTheWhiteList(uid)) {
			setWhiteListCacheValueAndNodify(getWhiteListDB());
		}

		return null;
	}

	/**
	 * Takes the user off the white and black lists first, each removal refreshing its cache, then
	 * records the no-list entry. The no list has no cache, so nothing else is refreshed. Always
	 * returns null.
	 */
	public synchronized String addToNoList(int uid) {
		if (isOnTheNoList(uid)) {
			// do nothing
		} else {
			if (isOnTheWhiteList(uid)) {
				removeFromWhiteList(uid);
			}
			if (isOnTheBlackList(uid)) {
				removeFromBlackList(uid);
			}
			getRepositoryAccess().addNoListUser(uid);
		}

		return null;
	}

	/**
	 * White list counterpart of addToBlackList: the black list cache is reloaded when the cached
	 * black list still holds the user.
	 */
	public synchronized String addToWhiteList(int uid) {
		Map users = getWhiteListDB();
		IRepositoryAccess.UserAccessQueryResult userAccess = (IRepositoryAccess.UserAccessQueryResult) users.get(new Integer(uid).toString());
		if (userAccess != null && userAccess.userId == uid)
			// User already exists
			return null;

		getRepositoryAccess().addWhiteListUser(uid);
		setWhiteListCacheValueAndNodify(getWhiteListDB());
		if (isOnTheBlackList(uid)) {
			setBlackListCacheValueAndNodify(getBlackListDB());
		}

		return null;
	}

	public void addEmptyRecord(int uid) {
		getRepositoryAccess().addEmptyRecord(uid);

	}

	/**
	 * Repository removal followed by a full reload of the black list cache entry.
	 */
	public synchronized void removeFromBlackList(int uid) {

		getRepositoryAccess().removeBlackListUser(uid);
		setBlackListCacheValueAndNodify(getBlackListDB());
	}

	/**
	 * No cache holds the no list, so only the repository is changed.
	 */
	public synchronized void removeFromNoList(int uid, boolean isNoList) {
		getRepositoryAccess().removeNoListUser(uid, isNoList);
	}

	public synchronized void removeFromWhiteList(int uid) {
		getRepositoryAccess().removeWhiteListUser(uid);
		setWhiteListCacheValueAndNodify(getWhiteListDB());
	}

	/**
	 * Uses the cached list, which may trigger a repository reload on invalidation, and requires
	 * both the key and the stored user id to match.
	 */
	public boolean isOnTheBlackList(int uid) {
		Map blackUsers = getBlackList();

		IRepositoryAccess.UserAccessQueryResult userAccess = (IRepositoryAccess.UserAccessQueryResult) blackUsers.get(new Integer(uid).toString());
		if (userAccess != null && userAccess.userId == uid)
			// User already exists
			return true;

		return false;
	}

	/**
	 * Queries the repository on each call, since the no list is not cached.
	 */
	public boolean isOnTheNoList(int uid) {
		if (getRepositoryAccess().getNoListUser(uid) != null)

		{
			return true;
		} else {
			return false;
		}
	}

	public boolean isOnTheWhiteList(int uid) {

		Map whiteUsers = getWhiteList();
		IRepositoryAccess.UserAccessQueryResult userAccess = (IRepositoryAccess.UserAccessQueryResult) whiteUsers.get(new Integer(uid).toString());
		if (userAccess != null && userAccess.userId == uid)
			// User already exists
			return true;

		return false;
	}

	/**
	 * Language comes from the locale of the user named "admin", and the layout from that user's
	 * email format. A non-empty configured warn message replaces the standard warn template with a
	 * generic template followed by that text. Plain text gets trailing newlines, and sendEmail
	 * receives the warned user's email address for the subject.
	 */
	public void sendWarnNotification(IUser user) {

		StringBuilder buffer = new StringBuilder("");

		boolean isIRAM = false;
		IUser adminUser = SecurityManager.getManager().getUser("admin");
		Locale locale = PreferenceManager.getLocale(adminUser);

		String warnMsg = (String) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.access.email.warn.msg");
		if (!warnMsg.isEmpty())
			isIRAM = true;

		if (adminUser.getEmailFormat() == EmailFormat.HTML_LITERAL) {
			if (isIRAM) {
				buffer.append(MessageFormat.format(MailMessages.getString("email_user_iram_msg", locale, 1), user.getName(), user.getUid()));
				buffer.append(warnMsg);
			} else {
				buffer.append(MessageFormat.format(MailMessages.getString("email_user_control_warn", locale, 1), user.getName(), user.getUid())); //$NON-NLS-1$
			}
		} else {
			if (isIRAM) {
				buffer.append(MessageFormat.format(MailMessages.getString("email_user_iram_msg", locale, 1), user.getName(), user.getUid()));
				buffer.append(warnMsg);
			} else {
				buffer.append(MessageFormat.format(MailMessages.getString("email_user_control_warn", locale, 1), user.getName(), user.getUid())); //$NON-NLS-1$
			}
			buffer.append("\n");
			buffer.append("\n\n");
		}

		sendEmail(buffer.toString(), locale, adminUser, false, user.getEmail());

	}

	/**
	 * Mirrors sendWarnNotification with the configured block message and the block template, and
	 * marks the email as a block notice for the subject.
	 */
	public void sendBlockNotification(IUser user) {

		StringBuilder buffer = new StringBuilder("");

		boolean isIRAM = false;
		IUser adminUser = SecurityManager.getManager().getUser("admin");
		Locale locale = PreferenceManager.getLocale(adminUser);

		String blkMsg = (String) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.access.email.block.msg");
		if (!blkMsg.isEmpty())
			isIRAM = true;

		if (adminUser.getEmailFormat() == EmailFormat.HTML_LITERAL) {
			if (isIRAM) {
				buffer.append(MessageFormat.format(MailMessages.getString("email_user_iram_msg", locale, 1), user.getName(), user.getUid()));
				buffer.append(blkMsg);
			} else {
				buffer.append(MessageFormat.format(MailMessages.getString("email_user_control_block", locale, 0), user.getName(), user.getUid())); //$NON-NLS-1$
			}
		} else {
			if (isIRAM) {
				buffer.append(MessageFormat.format(MailMessages.getString("email_user_iram_msg", locale, 1), user.getName(), user.getUid()));
				buffer.append(blkMsg);
			} else {
				buffer.append(MessageFormat.format(MailMessages.getString("email_user_control_block", locale, 0), user.getName(), user.getUid())); //$NON-NLS-1$
			}
			buffer.append("\n");
			buffer.append("\n\n");
		}
		sendEmail(buffer.toString(), locale, adminUser, true, user.getEmail());

	}

	/**
	 * Search a user for the email address specified.
	 * 
	 * @param email
	 * @return
	 */
	private UserResultEntry searchUser(final String email) {
		// Candidates without an email match when their name equals the token ignoring case;
		// otherwise the email is compared ignoring case. The first match wins, and null means no
		// match.
		UserResultEntry usr = null;
		ClosableIterator<UserResultEntry> ci = UserSearchUtilities.searchSpecificUsers(email, true);
		try {
			while (ci.hasNext()) {
				UserResultEntry candidate = ci.next();
				if (candidate.getEmail() == null || candidate.getEmail().isEmpty()) {
					if (candidate.getName() != null && !candidate.getName().isEmpty() && candidate.getName().equalsIgnoreCase(email)) {
						usr = candidate;
						break;
					}
				} else if (candidate.getEmail().equalsIgnoreCase(email)) {
					usr = candidate;
					break;
				}
			}
		} finally {
			ci.close();
		}
		return usr;
	}

	/**
	 * Each comma-separated configured recipient becomes a repository user id when searchUser finds
	 * one, otherwise one or more validated literal addresses. An invalid address aborts the whole
	 * send, and mail or address errors are logged only at debug level.
	 */
	public void sendEmail(String emailBody, Locale locale, IUser user, boolean isBlock, String emailAddress) {
		try {
			Letter.Recipients recipients = new Letter.Recipients();

			String emailRecipients = (String) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.access.email.recipients");
			// StringTokenizer skips empty tokens between commas but does not trim spaces around
			// each token.
			StringTokenizer st = new StringTokenizer(emailRecipients, ",");
			while (st.hasMoreTokens()) {
				String emailToken = st.nextToken();
				UserResultEntry usr = searchUser(emailToken);
				if (usr != null) {
					recipients.getUids().add(usr.getUid());
				} else {
					InternetAddress[] addresses = InternetAddress.parse(emailToken);
					for (InternetAddress address : addresses) {
						address.validate();
						recipients.getCustomAddresses().add(address.getAddress());
					}
				}
			}

			Letter letter;

			// The address is appended after MessageFormat runs, so it is not parsed as part of the
			// pattern. {0} in the template becomes the admin user's name.
			String subject = MessageFormat.format(MailMessages.getString(isBlock ? "email_access_control_subject_blk" : "email_access_control_subject_warn", locale, 0), user.getName()) + "-" + emailAddress;
			// HTML mail wraps the body in a div and sends it as the HTML part; otherwise the body
			// is sent as plain text.
			if (user.getEmailFormat() == EmailFormat.HTML_LITERAL) {
				letter = new Letter(recipients, subject, null, "<div>" + emailBody + "</div>");
			} else {
				letter = new Letter(recipients, subject, emailBody, null);
			}
			PostOffice.send(letter);
		} catch (RAMMailException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Error sending user access control email notice : ", e); //$NON-NLS-1$
			}
		} catch (AddressException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Error sending user access control email notice : ", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * sessionMap records, per login id, the asset guids already counted. Nothing happens when the
	 * login id is absent from the map. With {"u1": ["a"]}, guid "b" gives ["a","b"] and bumps the
	 * count for id, while "a" again changes nothing. A present key with a null or empty list is
	 * counted too.
	 */
	public synchronized void updateDownloadCount(Map<String, List> sessionMap, String uid, String assetGuid, boolean isReset, int id) {

		boolean isupdatable = false;
		List guidList = null;

		if (sessionMap.containsKey(uid)) {
			guidList = sessionMap.get(uid);
			if (guidList != null && !guidList.isEmpty()) {
				if (!guidList.contains(assetGuid)) {
					isupdatable = true;
				}
			} else {
				isupdatable = true;
			}
		}

		if (isupdatable) {
			if (guidList == null) {
				guidList = new ArrayList();
			}

			guidList.add(assetGuid);
			sessionMap.put(uid, guidList);
			getRepositoryAccess().updateDownloadCount(id, isReset);
			updateSingleDownloadDetail(id);
		}
	}

	public void resetDownloadCount() {
		getRepositoryAccess().updateDownloadCount(-1, true);
	}

	/**
	 * Runs the given SQL and turns each row into one comma-separated line that starts with the
	 * login id. An empty column list yields all nine fields in a fixed order.
	 */
	public List downloadReportsFile(List<String> tableColumn, StringBuilder sqlQuery) {
		ClosableIterator<IRepositoryAccess.UserAccessReportQueryResult> reportsIterator = null;
		List reportList = new ArrayList();
		try {
			reportsIterator = getRepositoryAccess().generateReports(sqlQuery.toString());

			while (reportsIterator.hasNext()) {
				String colValue = null;
				IRepositoryAccess.UserAccessReportQueryResult result = reportsIterator.next();
				if (tableColumn.isEmpty())
					colValue = String.valueOf(result.loginid) + "," + result.userId + "," + result.black_list_flag + "," + result.white_list_flag + "," + result.downloadCount + "," + result.creationTime + "," + result.lastDownload + "," + result.whiteDeletionTime + "," + result.blackDeletionTime;
				else {
					colValue = String.valueOf(result.loginid) + ",";

					// Fields follow the order of the requested columns; unrecognized column names
					// add nothing.
					for (String cols : tableColumn) {
						if (cols.equalsIgnoreCase("USERID") || cols.equalsIgnoreCase("RAMSCHEMA.USER_CONTROL.USERID"))
							colValue = colValue + result.userId + ",";
						else if (cols.equalsIgnoreCase("BLACKLIST_FLAG")) {
							colValue = colValue + result.black_list_flag + ",";
						} else if (cols.equalsIgnoreCase("WHITELIST_FLAG")) {
							colValue = colValue + result.white_list_flag + ",";
						} else if (cols.equalsIgnoreCase("DOWNLOAD_COUNT")) {
							colValue = colValue + result.downloadCount + ",";
						} else if (cols.equalsIgnoreCase("CREATION_TIME")) {
							colValue = colValue + result.creationTime + ",";
						} else if (cols.equalsIgnoreCase("LAST_DOWNLOAD")) {
							colValue = colValue + result.lastDownload + ",";
						} else if (cols.equalsIgnoreCase("LAST_DELETION_WHITE")) {
							colValue = colValue + result.whiteDeletionTime + ",";
						} else if (cols.equalsIgnoreCase("LAST_DELETION_BLACK")) {
							colValue = colValue + result.blackDeletionTime + ",";
						}
					}
					if (colValue.endsWith(","))
						colValue = colValue.substring(0, colValue.length() - 1);

					// Applied only to the selected-column format: each occurrence of the text
					// null, even inside a longer value, becomes a single space.
					colValue = colValue.replaceAll("null", " ");

				}

				reportList.add(colValue);
			}
			return reportList;
		}

		finally {
			try {
				if (reportsIterator != null) {
					reportsIterator.close();
				}
			} catch (Throwable th) {
				LOGGER.error("Error closing user query iterator! ", th); //$NON-NLS-1$
			}
		}

	}

	/**
	 * A missing login raises UserNotFoundException from the repository, so -1 is never returned.
	 */
	public int getUserByLogin(String uid) throws IRepositoryAccess.UserNotFoundException {
		int id = -1;
		id = getRepositoryAccess().getUserByLogin(uid).getId();
		return id;
	}

	public Map<String, String> getUserIdMap(final String type) {

		return getRepositoryAccess().getUserIdMap(type);
	}

	/**
	 * Returns false when any existing row's login id or email equals loginId, ignoring case; the
	 * scan stops at the first hit.
	 */
	public boolean validateUser(final String loginId, final String userid) {
		ClosableIterator<IRepositoryAccess.UserAccessValidationQueryResult> validIterator = null;
		boolean isNotConflict = true;
		try {
			validIterator = getRepositoryAccess().validateUser();

			while (validIterator.hasNext()) {

				IRepositoryAccess.UserAccessValidationQueryResult result = validIterator.next();

				if (loginId.equalsIgnoreCase(result.loginid) || loginId.equalsIgnoreCase(result.email)) {
					isNotConflict = false;
					break;
				}

			}

			return isNotConflict;
		}

		finally {
			validIterator.close();
			validIterator = null;
		}

	}

	public void resolveConflictId(final String newName, final String newUserId, final int oldDbid) {

		getRepositoryAccess().resolveConflictId(newName, newUserId, oldDbid);

	}

}
