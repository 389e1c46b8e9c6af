/*
 * Turns one stored asset-update activity record into readable output: a localized description and
 * title, an SMS text, and an HTML details panel for the activity feed with hidden revert links.
 * The record's number data is a bit mask that getChangeSet turns into a set of change kinds. Its
 * long string or string data is decoded lazily by getChanges into an AssetUpdateWrapper that holds
 * the old and new values for each section. The description and title are cached per locale, the
 * feed HTML is cached once it has content, and related-asset links are looked up by search and
 * cached per viewing user.
 */
package com.ibm.ram.repository.audit;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.data.SearchNode;
import com.ibm.ram.internal.common.util.ActivityTypes;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.common.util.SerializationHelper;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.AccessPermissionsChanged;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.AssetTypeChanged;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.AttributeChanged;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.CategoryChange;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.CommunityChanged;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.GeneralInfoChanged;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.LockChanged;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.OwnershipChanged;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged.Relationship;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.SolutionChanged;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.VersionChanged;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetRelationshipManager.AssetRelationTypesLookup;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.IUserUpdate;
import com.ibm.ram.repository.util.EncodingUtilities;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The activity that occurs when an asset is updated.
 * @ibm-api
 */
public class AssetUpdateActivity extends AbstractAssetActivity {

	/**
	 * Decoded change details, filled on the first call to getChanges through initIfNeeded. The
	 * finally block there puts an empty wrapper in place when decoding yields nothing, so readers
	 * can call its getters without a null check on the wrapper itself.
	 */
	private AssetUpdateWrapper assetUpdateChanges;
	/**
	 * Set to true before decoding begins. A decode that fails part way is therefore not retried;
	 * later calls get whatever wrapper was left, or the empty fallback.
	 */
	private boolean initialized;
	/**
	 * The path of the change arrow image
	 * @ibm-api
	 */
	public static final String CHANGE_ARROW = "/theme/images/icons/obj16/arrow.gif";
	/**
	 * Locale the cached description was built for. Only the locale is compared, so a second call
	 * with the same locale but another time zone returns the cached text with dates formatted in
	 * the first zone.
	 */
	private Locale lastDescriptionLocale;
	/**
	 * Locale the cached title was built for; getTitle rebuilds the title when the caller passes a
	 * different locale.
	 */
	private Locale lastTitleLocale;
	private String title;
	/**
	 * Rendered link HTML keyed by asset external ID plus version (or version range text), valid
	 * only for userCacheIsFor.
	 */
	private Map<AssetIdentification, String> cacheAI;
	/**
	 * Maps a known asset database id to the AssetIdentification key under which cacheAI holds its
	 * link, so a second relationship with the same id skips both the search and the key lookup.
	 */
	private Map<Integer, AssetIdentification> cacheDBID;
	/**
	 * User for whom both link caches were filled. Searches run as that user, so getLinkToAsset
	 * clears both maps when a different user asks.
	 */
	private IUser userCacheIsFor;
	
	
	// Undo type constants
	/**
	 * The undo type for the name being changed.
	 * @ibm-api
	 */
	public static final String NAME_CHANGED_UNDO_TYPE = "name_changed"; //$NON-NLS-1$
	/**
	 * The undo type for the short description being changed.
	 * @ibm-api
	 */
	public static final String SHORT_DESCRIPTION_CHANGED_UNDO_TYPE = "shortDescription_changed"; //$NON-NLS-1$
	/**
	 * The undo type for the version being changed.
	 * @ibm-api
	 */
	public static final String VERSION_CHANGED_UNDO_TYPE = "version_changed"; //$NON-NLS-1$
	/**
	 * The undo type for the owners being changed.
	 * @ibm-api
	 */
	public static final String OWNERS_CHANGED_UNDO_TYPE = "owners_changed"; //$NON-NLS-1$
	/**
	 * The undo type for a related asset being removed.
	 * @ibm-api
	 */
	public static final String RELATED_ASSET_REMOVED_UNDO_TYPE = "relatedAsset_removed"; //$NON-NLS-1$
	/**
	 * The undo type for a related asset being added.
	 * @ibm-api
	 */
	public static final String RELATED_ASSET_ADDED_UNDO_TYPE = "relatedAsset_added"; //$NON-NLS-1$
	/**
	 * The undo type for the description being changed.
	 * @ibm-api
	 */
	public static final String DESCRIPTION_CHANGED_UNDO_TYPE = "description_changed"; //$NON-NLS-1$
	/**
	 * The undo type for the community being changed.
	 * @ibm-api
	 */
	public static final String COMMUNITY_CHANGED_UNDO_TYPE = "community_changed"; //$NON-NLS-1$
	/**
	 * The undo type for the asset type being changed.
	 * @ibm-api
	 */
	public static final String ASSET_TYPE_CHANGED_UNDO_TYPE = "assetType_changed"; //$NON-NLS-1$
	/**
	 * The undo type for an artifact being added.
	 * @ibm-api
	 */
	public static final String ARTIFACT_ADDED_UNDO_TYPE = "artifact_added"; //$NON-NLS-1$
	/**
	 * The undo type for an artifact being removed.
	 * @ibm-api
	 */
	public static final String ARTIFACT_REMOVED_UNDO_TYPE = "artifact_removed"; //$NON-NLS-1$
	/**
	 * The undo type for an artifact being updated.
	 * @ibm-api
	 */
	public static final String ARTIFACT_CHANGED_UNDO_TYPE = "artifact_changed"; //$NON-NLS-1$
	/**
	 * The undo type for a category being added.
	 * @ibm-api
	 */
	public static final String CATEGORY_ADDED_UNDO_TYPE = "category_added"; //$NON-NLS-1$
	/**
	 * The undo type for a category being removed.
	 * @ibm-api
	 */
	public static final String CATEGORY_REMOVED_UNDO_TYPE = "category_removed"; //$NON-NLS-1$
	/**
	 * The undo type for a property being added/updated/removed.
	 * @ibm-api
	 */
	public static final String ATTRIBUTE_CHANGED_UNDO_TYPE = "attribute_changed"; //$NON-NLS-1$
	/**
	 * The undo type for the locked state being changed.
	 * @ibm-api
	 */
	public static final String LOCKED_CHANGED_UNDO_TYPE = "locked_changed"; //$NON-NLS-1$
	
	/**
	 * 
	 * @param result The metrics query result.
	 * @ibm-api
	 */
	public AssetUpdateActivity(IRepositoryAccess.MetricsQueryResult result) {
		// The superclass keeps the metrics query result, which supplies the number data (change
		// bit mask), string data and long string data decoded here.
		super(result);
	}

	/**
	 * Decodes the stored payload once. Long string data is tried in order as a serialized stored
	 * message (a bare update comment), as encoded XML of a full wrapper, as raw ownership text,
	 * and as raw permission text. The last two are chosen by the change bits, because older
	 * payloads carry only that text. Without long data, the short string becomes the update
	 * comment. Without either, the result is an empty wrapper.
	 */
	private void initIfNeeded() {
		if (!initialized) {
			// Flag is raised first so that an exception below still marks the work as done.
			initialized = true;
			Reader rdr = null;
			try {
				rdr = getLongStringData();
				if (rdr != null) {
					// The probes below read ahead and push characters back, so the buffer is sized
					// to the larger of the two pushback sizes the probing helpers declare.
					PushbackReader pbr = new PushbackReader(rdr, Math.max(StoredMessage.PUSHBACK_SIZE, SerializationHelper.PUSHBACK_SIZE));
					// Read up front because the last two branches pick the format by change kind
					// when the text is neither a stored message nor XML.
					Set<ActivityTypes.AssetChangeType> changeMap = getChangeSet();
					// The stored-message probe runs before the XML probe. Whichever matches first
					// decides the format, and the pushback keeps the reader at its start for the
					// decoder.
					if (StoredMessage.isStoredMessage(pbr)) {
						assetUpdateChanges = new AssetUpdateWrapper();
						assetUpdateChanges.setUpdateComment(StoredMessage.createFromSerializedReader(pbr));
					} else if (SerializationHelper.isValidXMLToDecode(pbr)) {
						assetUpdateChanges = new AssetUpdateWrapper(Utilities.decodeXML(pbr));
					} else if (changeMap.contains(ActivityTypes.AssetChangeType.ownershipChanged)) {
						assetUpdateChanges = new AssetUpdateWrapper();
						// Only the new owner ids are known in this format; the old owners are left
						// null, and the whole remaining text is taken as the space-separated id
						// list.
						assetUpdateChanges.setOwnershipChanged(new AssetUpdateWrapper.OwnershipChanged(null, IRepositoryAccess.FACTORY.getInstance().readLongStringData(pbr)));
					} else if (changeMap.contains(ActivityTypes.AssetChangeType.accessPermissionsChanged)) {
						assetUpdateChanges = new AssetUpdateWrapper();
						// The remaining text is kept as is; getPermissions parses it later into
						// user and user-group rows.
						assetUpdateChanges.setAccessPermissionsChanged(new AssetUpdateWrapper.AccessPermissionsChanged(IRepositoryAccess.FACTORY.getInstance().readLongStringData(pbr)));
					}
				} else if (!UtilitiesCommon.isEmptyString(getStringData())) {
					assetUpdateChanges = new AssetUpdateWrapper();
					assetUpdateChanges.setUpdateComment((StoredMessage.isStoredMessage(getStringData())) ? StoredMessage.createFromSerializedStoredMessage(getStringData()) : new StoredMessage().addMessageString(getStringData()).getStoredMessage());
				} else {
					// No payload at all; an empty wrapper lets getDescription and getMyFeedDetails
					// run their null checks on sections instead of on the wrapper.
					assetUpdateChanges = new AssetUpdateWrapper();
				}
			} catch (IOException e) {
				
			} catch (IRepositoryAccess.CollisionDetectedException e) {
			
			} catch (IRepositoryAccess.MetricNotFoundException e) {
			
			} finally {
				// The reader is closed whether or not decoding succeeded; a failure to close is
				// ignored, so it cannot hide the decoded result.
				if (rdr != null) {
					try {
						rdr.close();
					} catch (IOException e) {
					
					}
				}
				// Covers every path that left the field unset: a caught exception, or long data
				// that matched none of the four formats, for example a payload whose change bits
				// name neither ownership nor permissions.
				if (assetUpdateChanges == null) {
					assetUpdateChanges = new AssetUpdateWrapper();
				}
			}			
		}
	}
	
	/**
	 * Use of this method should be avoided - use getChangeSet instead.
	 * @return The raw change data in bit set format.
	 * @see #getChangeSet()
	 * @ibm-api
	 */
	public long getChangedMap() {
		// Returns the same number that getChangeSet decodes, without turning it into enum members.
		return getNumberData();
	}
	
	/**
	 * Get the set of changes made for this asset change.
	 * @return The set of changes. If nothing was changed, this may return an empty set.
	 * @ibm-api
	 */
	public Set<ActivityTypes.AssetChangeType> getChangeSet() {
		// UtilitiesCommon.create builds the set of AssetChangeType members whose bits are set in
		// the number data; a zero mask yields no members.
		return UtilitiesCommon.create(ActivityTypes.AssetChangeType.class, getNumberData());
	}

	@Override
	public String getDescription(Locale locale, TimeZone tz) {
		// The description is rebuilt when nothing is cached yet or when the locale differs from
		// the one last used.
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			// Used only to format dates that may appear inside stored comment or permission
			// messages; the caller's time zone is applied to it.
			DateFormat df = RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
			df.setTimeZone(tz);
			// Base sentence; section names and the ownership, permission, lock or comment text are
			// joined onto it below.
			description = CoreMessages.getString("event.update.shortDescription", locale); //$NON-NLS-1$
			// Six slots match the six section checks that follow, so no index can overflow; i
			// counts the filled slots and also picks the message pattern.
			String[] sb = new String[6];
			int i = 0;
			// add primary sections
			Set<ActivityTypes.AssetChangeType> changes = getChangeSet();
			// The constant name generialInfoChanged is used exactly as the enum spells it.
			if (changes.contains(ActivityTypes.AssetChangeType.generialInfoChanged)) {
				sb[i] = CoreMessages.getString("event.update.section.general.info", locale); //$NON-NLS-1$
				i++;
			}
			if (changes.contains(ActivityTypes.AssetChangeType.versionChanged)) {
				sb[i] = CoreMessages.getString("event.update.section.version", locale); //$NON-NLS-1$
				i++;
			}
			if (changes.contains(ActivityTypes.AssetChangeType.classificationChanged)) {
				sb[i] = CoreMessages.getString("event.update.section.categorization", locale); //$NON-NLS-1$
				i++;
			}
			if (changes.contains(ActivityTypes.AssetChangeType.relatedAssetsChanged)) {
				sb[i] = CoreMessages.getString("event.update.section.related.assets", locale); //$NON-NLS-1$
				i++;
			}
			if (changes.contains(ActivityTypes.AssetChangeType.solutionChanged)) {
				sb[i] = CoreMessages.getString("event.update.section.content", locale); //$NON-NLS-1$
				i++;
			}
			if (changes.contains(ActivityTypes.AssetChangeType.communityChanged)) {
				sb[i] = CoreMessages.getString("event.update.section.community", locale); //$NON-NLS-1$
				i++;
			}
			if (i > 0) {
				// The pattern key carries the count. For example, general info and version set
				// gives i = 2 and key "event.update.section.2" with two filled slots; the unused
				// null slots are passed but unreferenced by that pattern.
				String updatedSections = MessageFormat.format(CoreMessages.getString("event.update.section." + i, locale), (Object[])sb); //$NON-NLS-1$
				// "event.update.join" takes the text so far and the next part, so each later
				// addition nests the previous description as its first argument.
				description = MessageFormat.format(CoreMessages.getString("event.update.join", locale), description, updatedSections); //$NON-NLS-1$
			}
			// check ownership and permissions
			if (changes.contains(ActivityTypes.AssetChangeType.ownershipChanged)) {
				String ownershipMessage = null;
				// The change bit may be set while the decoded wrapper lacks the section, for
				// example after a failed decode; then nothing is appended.
				if (getChanges().getOwnershipChanged() != null) {
					// A space-separated list of user ids, turned into display names by
					// getOwnershipMessage.
					ownershipMessage = getChanges().getOwnershipChanged().getNewOwnersUids();
				}
				if (ownershipMessage != null) {
					// The StoredMessage is rendered in the caller's locale and its strings are
					// joined with commas before being joined to the description.
					String message = processStoredMessage(getOwnershipMessage(ownershipMessage), locale, df);
					description = MessageFormat.format(CoreMessages.getString("event.update.join", locale), description, message); //$NON-NLS-1$
				}
			} else if (changes.contains(ActivityTypes.AssetChangeType.accessPermissionsChanged)) {
				String permissionMessage = null;
				if (getChanges().getAccessPermissionsChanged() != null) {
					permissionMessage = getChanges().getAccessPermissionsChanged().getAccessPermissionChange();
				}
				if (permissionMessage != null) {
					// The raw permission text is parsed into per-user and per-group rows; when no
					// rows result, the message has no arguments.
					String message = processStoredMessage(getUserPermissionsMessage(permissionMessage, locale), locale, df);
					description = MessageFormat.format(CoreMessages.getString("event.update.join", locale), description, message); //$NON-NLS-1$
				}
			} else if (changes.contains(ActivityTypes.AssetChangeType.lockedChanged)) {
				// The key follows the new lock state held in the decoded wrapper.
				String message = CoreMessages.getString((getChanges().getLockChanged().isLocked()) ? "event.update.locked" : "event.update.unlocked", locale);
				description = MessageFormat.format(CoreMessages.getString("event.update.join", locale), description, message); //$NON-NLS-1$
				if (getChanges().getUpdateComment() != null) {
					String comments = processStoredMessage(getChanges().getUpdateComment(), locale, df);
					description = MessageFormat.format(CoreMessages.getString("event.update.join", locale), description, comments); //$NON-NLS-1$
				}
			} else {
				// No ownership, permission or lock change: only the update comment, if any, is
				// appended to the section summary.
				String comments = null;
				if (getChanges().getUpdateComment() != null) {
					comments = processStoredMessage(getChanges().getUpdateComment(), locale, df);
				}
				if (comments != null) {
					description = MessageFormat.format(CoreMessages.getString("event.update.join", locale), description, comments); //$NON-NLS-1$
				}
			}
		}
		return description;
	}
	
	/**
	 * Builds a nested message from the new owners' names. One owner fills the single argument. For
	 * more, each "join" message holds one name and the rest; for owners A, B, C the result is
	 * ownership(join(A, join(B, C))), and for A, B it is ownership(join(A, B)). The loop stops one
	 * short of the end so the last name is added as a plain value. The else branch reads
	 * owners[0], so it expects at least one name.
	 */
	private StoredMessage getOwnershipMessage(String ownershipData) {
		String[] owners = getNewOwners(ownershipData);
		StoredMessage sm = new StoredMessage(CoreMessages.class);
		if (owners.length == 1) {
			sm.addMessage("event.update.ownership", new Object[] { owners[0] }); //$NON-NLS-1$
		} else {
			StoredMessage.Message m = sm.addMessage("event.update.ownership"); //$NON-NLS-1$
			StoredMessage.Message join = sm.new Message("event.update.ownership.join", new Object[] { owners[0] }); //$NON-NLS-1$
			m.addValue(join);
			int i = 1;
			// i is declared outside the loop because its final value, owners.length - 1, indexes
			// the last owner after the loop.
			for (; i < owners.length - 1; i++) {
				StoredMessage.Message join2 = sm.new Message("event.update.ownership.join", new Object[] { owners[i] }); //$NON-NLS-1$
				join.addValue(join2);
				join = join2;
			}
			join.addValue(owners[i]);
		}
		return sm;
	}

	/**
	 * Splits on single spaces and resolves each id to a user name through the security manager; an
	 * id with no user record is shown as the id itself. Adjacent spaces give empty entries, which
	 * are looked up like any other id. Null input gives an empty array.
	 */
	private String[] getNewOwners(String ownershipData) {
		if (ownershipData != null) {
			String[] uids = ownershipData.split(" ");
			String[] unames = new String[uids.length];
			for (int i = 0; i < uids.length; i++) {
				IUserUpdate u = com.ibm.ram.repository.security.SecurityManager.getManager().getUserUpdate(uids[i]);
				unames[i] = (u != null) ? u.getName() : uids[i];
			}
			return unames;
		} else {
			return new String[0];
		}
	}

	/**
	 * Renders parsed permission rows as one message. With no rows the message has no arguments.
	 * Each row of name, permission text and id becomes a "permissions.user" message, and several
	 * rows are chained through "permissions.join" in the same way getOwnershipMessage chains
	 * owners, so the last row is the innermost value.
	 */
	private StoredMessage getUserPermissionsMessage(String permissionsChangeData, Locale locale) {
		String[][] changes = coalescePermissions(permissionsChangeData, locale);
		StoredMessage sm = new StoredMessage(CoreMessages.class);
		if (changes == null) {
			sm.addMessage("event.update.permissions"); //$NON-NLS-1$
		} else {
			if (changes.length == 1) {
				sm.addMessage("event.update.permissions", new Object[] { sm.new Message("event.update.permissions.user", changes[0]) }); //$NON-NLS-1$
			} else {
				StoredMessage.Message m = sm.addMessage("event.update.permissions"); //$NON-NLS-1$
				StoredMessage.Message join = sm.new Message("event.update.permissions.join", new Object[] { sm.new Message("event.update.permissions.user", changes[0]) }); //$NON-NLS-1$
				m.addValue(join);
				int i = 1;
				for (; i < changes.length - 1; i++) {
					StoredMessage.Message join2 = sm.new Message("event.update.permissions.join", new Object[] { sm.new Message("event.update.permissions.user", changes[i]) }); //$NON-NLS-1$
					join.addValue(join2);
					join = join2;
				}
				join.addValue(sm.new Message("event.update.permissions.user", changes[i])); //$NON-NLS-1$
			}
		}
		return sm;
	}

	/**
	 * Flattens the user rows and user-group rows into one array, users first. For example, two
	 * users and one group give three rows in that order. It returns null when getPermissions found
	 * nothing or both lists were empty, which getUserPermissionsMessage treats as no detail.
	 */
	private String[][] coalescePermissions(String permissionsData, Locale locale) {
		String[][][] permissions = getPermissions(permissionsData, locale);
		if (permissions != null) {
			int ulength = (permissions[0] != null) ? permissions[0].length : 0;
			int uglength = (permissions[1] != null) ? permissions[1].length : 0;
			if (ulength + uglength == 0) {
				return null;
			} else {
				String[][] coalesce = new String[ulength + uglength][];
				int next = 0;
				if (ulength > 0) {
					for (int i = 0; i < permissions[0].length; i++) {
						coalesce[next++] = permissions[0][i];
					}
				}
				if (uglength > 0) {
					for (int i = 0; i < permissions[1].length; i++) {
						coalesce[next++] = permissions[1][i];
					}
				}
				return coalesce;
			}
		} else {
			return null;
		}
	}
	
	// returns array of arrays of { "username", "permission as string", "real username" } for users first, followed by usergroups
	
	private String[][][] getPermissions(String permissionsData, Locale locale) {
		// The text is a series of newline-separated lines. A line "U" or "UG" opens a user or
		// user-group section, an empty line closes it, and each other line inside a section is one
		// entry. Lines outside a section that are not a header are skipped. Input of two
		// characters or fewer counts as no data.
		if (permissionsData != null && permissionsData.length() > 2) {
			String[] entries = permissionsData.split("\n"); //$NON-NLS-1$
			List<String[]> users = new ArrayList<String[]>(entries.length);
			List<String[]> usergroups = new ArrayList<String[]>(entries.length);
			// null means between sections; true and false mean inside a user or user-group
			// section.
			Boolean doingUsers = null;
			for (int i = 0; i < entries.length; i++) {
				if (doingUsers == null) {
					if ("U".equals(entries[i])) {
						doingUsers = true;
					} else if ("UG".equals(entries[i])) {
						doingUsers = false;
					}
				} else {
					if (entries[i].length() == 0) {
						doingUsers = null;
					} else {
						if (doingUsers) {
							users.add(getUserPermissions(entries, i, locale));
						} else {
							usergroups.add(getUserGroupPermissions(entries, i, locale));
						}
					}
				}
			}
			if (users.isEmpty() && usergroups.isEmpty()) {
				return null;
			} else {
				// Slot 0 holds user rows and slot 1 group rows; a slot is null rather than empty
				// when its list had no entries, so callers test each slot.
				return new String[][][] {
					(!users.isEmpty()) ? users.toArray(new String[users.size()][]) : null,
					(!usergroups.isEmpty()) ? usergroups.toArray(new String[usergroups.size()][]) : null
				};
			}
		} else {
			return null;
		}
	}

	/* Returns string array of { "username", "permission as string", "real username" } as an array */
	private String[] getUserPermissions(String[] uids, int ndx, Locale locale) {
		// The text before the first space is the user id and the rest is the permission value.
		int undx = uids[ndx].indexOf(' ');
		String userid = uids[ndx].substring(0, undx);
		String perm = uids[ndx].substring(undx + 1);
		IUserInformation u = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(userid);
		try {
			// -1 is shown with the "permission removed" text; any other number is looked up as an
			// AssetRelationshipKind whose name selects a localized key. An unknown number or a
			// non-numeric value is shown as "?".
			int permv = Integer.parseInt(perm);
			if (permv == -1) {
				perm = CoreMessages.getString("event.update.permission.removed", locale); //$NON-NLS-1$
			} else {
				AssetRelationshipKind k = AssetRelationshipKind.get(permv);
				perm = (k != null) ? CoreMessages.getString("event.update.permissions.name_" + k.getName(), locale) : "?"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (NumberFormatException e) {
			perm = "?"; //$NON-NLS-1$
		}
		// The display name falls back to the raw id when the user is unknown; the id is kept as
		// the third element so the feed can build a user link.
		return new String[] { ((u != null) ? u.getName(locale) : userid), perm, userid };
	}

	/* Returns user group permissions as string array of { "usergroup name", "permission as string", "real usergroup id" } */
	private String[] getUserGroupPermissions(String[] ugids, int ndx, Locale locale) {
		// Entry layout is group id, space, permission value, space, group name. The stored name
		// after the second space is the fallback label.
		int ugndx = ugids[ndx].indexOf(' ');
		String ugid = ugids[ndx].substring(0, ugndx);
		int ugnamendx = ugids[ndx].indexOf(' ', ugndx + 1);
		String ugName = ugids[ndx].substring(ugnamendx + 1);
		try {
			// A numeric id is resolved to the group's current localized name. A non-numeric id or
			// a group that no longer exists leaves the stored name in place.
			int ugin = Integer.parseInt(ugid);
			IUserGroupInformation ugi = com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(ugin);
			ugName = ugi.getName(locale);
		} catch (NumberFormatException e) {
			// ignore
		} catch (IRepositoryAccess.UserGroupNotFoundException e) {
			// ignore
		}
		// The permission sits between the two spaces and is translated with the same rules as for
		// users.
		String perm = ugids[ndx].substring(ugndx + 1, ugnamendx);
		try {
			int permv = Integer.parseInt(perm);
			if (permv == -1) {
				perm = CoreMessages.getString("event.update.permission.removed", locale); //$NON-NLS-1$
			} else {
				AssetRelationshipKind k = AssetRelationshipKind.get(permv);
				perm = (k != null) ? CoreMessages.getString("event.update.permissions.name_" + k.getName(), locale) : "?"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (NumberFormatException e) {
			perm = "?"; //$NON-NLS-1$
		}
		return new String[] { ugName, perm, ugid };
	}

	/**
	 * Formats each message of the StoredMessage in the locale, with dates through df, and joins
	 * the results into one comma-separated string.
	 */
	private String processStoredMessage(StoredMessage sm, Locale locale, DateFormat df) {
		return CoreMessages.formatAsCommaString(CoreMessages.formatStoredMessage(sm, locale, df));
	}

	@Override
	public String getTitle(Locale locale, TimeZone tz) {
		// Cached like the description: rebuilt only when the locale changes. The asset name and
		// version are combined first, then wrapped in the update title pattern.
		if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
			String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("common_asset_version",locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
			title = MessageFormat.format(CoreMessages.getString("event.update.title", locale), assetNameAndVersion); //$NON-NLS-1$
		}
		return title;
	}

	@Override
	public String getSMSMessage(Locale locale) {
		// Slot 0 is the acting user's name and slot 1 the asset name with version; section names
		// fill slots from 2. Seven possible sections plus two leading slots use at most nine of
		// the ten slots. Unlike getDescription, owners and asset permissions are listed as
		// sections here, and section names come from the one-argument getString rather than the
		// passed locale.
		Object[] sb = new Object[10];
		sb[0] = getUser().getName(locale);
		sb[1] = MessageFormat.format(CoreMessages.getString("sms_asset_version", locale), getAssetName(), getAssetVersion()); //$NON-NLS-1$
		int i = 2;
		Set<ActivityTypes.AssetChangeType> changeMap = getChangeSet();
		if (changeMap.contains(ActivityTypes.AssetChangeType.generialInfoChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.general.info"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(ActivityTypes.AssetChangeType.versionChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.version"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(ActivityTypes.AssetChangeType.ownershipChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.owners"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(ActivityTypes.AssetChangeType.classificationChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.categorization"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(ActivityTypes.AssetChangeType.relatedAssetsChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.related.assets"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(ActivityTypes.AssetChangeType.solutionChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.content"); //$NON-NLS-1$
			i++;
		}
		if (changeMap.contains(ActivityTypes.AssetChangeType.accessPermissionsChanged)) {
			sb[i] = CoreMessages.getString("event.update.section.asset.permissions"); //$NON-NLS-1$
			i++;
		}
		// i is 2 plus the number of sections, so the key carries that count; one changed section
		// gives i = 3 and key "sms_message_update_no_comment_3".
		if (i > 2) {
			return MessageFormat.format(CoreMessages.getString("sms_message_update_no_comment_" + i, locale), sb); //$NON-NLS-1$
		} else {
			// No known section changed; the general pattern receives the same array with only the
			// user and asset slots filled.
			return MessageFormat.format(CoreMessages.getString("sms_message_updated_general", locale), sb);//$NON-NLS-1$
		}
	}
	
	/**
	 * Picks a display pattern by why the relationship changed. Every pattern gets the relation's
	 * display name and a link to the related asset; the version-change pattern also gets the old
	 * version. A reason not matched by any case yields an empty string.
	 */
	private String getDisplayRelatedAssetChange(IUser iUser, Relationship relationship, AssetRelationTypesLookup lookup) {
		switch (relationship.getReason()) {
		case normal:
			// isHighest is a Boolean; null marks an exact-version relationship, while a value
			// marks a range relationship whose pattern says whether it follows the highest version
			// in range or all versions in it.
			if (relationship.isSourceRelation() && relationship.isHighest() != null) {
				if (relationship.isHighest()) {
					return MessageFormat.format(CoreMessages.getString("feed_activity_asset_update_related_assets_change_range_highest"), lookup.getDisplayNameFromName(relationship.getRelationName()), getLinkToAsset(iUser, relationship)); //$NON-NLS-1$
				} else {
					return MessageFormat.format(CoreMessages.getString("feed_activity_asset_update_related_assets_change_range_all"), lookup.getDisplayNameFromName(relationship.getRelationName()), getLinkToAsset(iUser, relationship)); //$NON-NLS-1$
				}							
			} else {
				return MessageFormat.format(CoreMessages.getString("feed_activity_asset_update_related_assets_change"), lookup.getDisplayNameFromName(relationship.getRelationName()), getLinkToAsset(iUser, relationship)); //$NON-NLS-1$
			}
		case deleted:
			return MessageFormat.format(CoreMessages.getString("feed_activity_asset_update_related_assets_deleted"), lookup.getDisplayNameFromName(relationship.getRelationName()), getLinkToAsset(iUser, relationship)); //$NON-NLS-1$
		case retired:
			return MessageFormat.format(CoreMessages.getString("feed_activity_asset_update_related_assets_retired"), lookup.getDisplayNameFromName(relationship.getRelationName()), getLinkToAsset(iUser, relationship)); //$NON-NLS-1$
		case versionChange:
			return MessageFormat.format(CoreMessages.getString("feed_activity_asset_update_related_assets_versionchange"), lookup.getDisplayNameFromName(relationship.getRelationName()), getLinkToAsset(iUser, relationship), relationship.getOldAssetVersion());
		}
		return "";
	}

	/**
	 * Returns link HTML for the related asset, looked up once per asset for the current viewing
	 * user. Exact-version relationships link to the asset page. Range relationships link to a
	 * search page for every version of that asset.
	 */
	private String getLinkToAsset(IUser iUser, Relationship relationship) {
		if (!iUser.equals(userCacheIsFor)) {
			// On the first call both maps are created; on any later change of user they are
			// emptied, because search visibility depends on the user.
			if (userCacheIsFor == null) {
				cacheAI = new HashMap<AssetIdentification, String>();
				cacheDBID = new HashMap<Integer, AssetIdentification>();
			}
			cacheAI.clear();
			cacheDBID.clear();
			userCacheIsFor = iUser;
		}
		Integer dbid = relationship.getAssetDBID();
		// A known database id seen before maps straight to the cached link, even when the external
		// ID or version text differs from the first sighting.
		if (dbid != RelatedAssetsChanged.UNKNOWN_ASSETDBID && cacheDBID.containsKey(dbid)) {
			return cacheAI.get(cacheDBID.get(dbid));
		}
		// The cache key pairs the external ID with the stored version text, which for range
		// relationships is the range expression.
		AssetIdentification assetid = new AssetIdentification(relationship.getAssetExternalID(), relationship.getAssetVersion());
		String link = cacheAI.get(assetid);
		if (link == null) {
			if (relationship.isHighest() == null) {
				// exact version case
				AbstractSearchAsset searchAsset = getAsset(iUser, dbid, relationship.getAssetExternalID(), relationship.getAssetVersion());
				if (searchAsset != null) {
					// The search by database id can return a different version than the
					// relationship recorded. In that case the link points at the found asset but
					// is labeled with the recorded version.
					if (UtilitiesCommon.objectsEqual(searchAsset.getVersion(), relationship.getAssetVersion())) {
						link = CoreUtilities.getAssetRenderingLinkHTML(assetid, searchAsset.getName(), true, DEFAULT_LOCALE, new StringBuilder()).toString();
					} else {
						link = CoreUtilities.getAssetRenderingLinkHTML(searchAsset.getAssetIdentification(), MessageFormat.format(CoreMessages.getString("common_asset_version", DEFAULT_LOCALE), searchAsset.getName(), relationship.getAssetVersion()), new StringBuilder()).toString(); //$NON-NLS-1$
					}
				} else {
					// Asset not visible or not found: a link is still built from the id, with an
					// empty name and the flag passed as false.
					link = CoreUtilities.getAssetRenderingLinkHTML(assetid, "", false, DEFAULT_LOCALE, new StringBuilder()).toString(); //$NON-NLS-1$
				}
			} else {
				// in range case
				AbstractSearchAsset searchAsset = getAsset(iUser, relationship.getAssetExternalID(), null);
				// If the range search finds nothing, link stays null. That null is stored in the
				// cache, and a later cacheAI.get returning null repeats the search.
				if (searchAsset != null) {
					// The label defaults to the external ID. It becomes the name of the first hit,
					// or of the first grouped version, whose version lies in the range.
					String assetName = relationship.getAssetExternalID();
					RelationshipRangeUtility.RangeInfo ri = new RelationshipRangeUtility.RangeInfo(relationship.getAssetVersion());
					if (ri.isInRange(searchAsset.getVersion())) {
						assetName = searchAsset.getName();
					} else if (searchAsset.getGroupedVersions() != null) {
						for (AbstractSearchAsset lower : searchAsset.getGroupedVersions()) {
							if (ri.isInRange(lower.getVersion())) {
								assetName = lower.getName();
								break;
							}
						}
					}
					StringBuilder sb = new StringBuilder("<a href=\""); //$NON-NLS-1$
					sb.append(ConfigurationManager.getInstance().getProperty("ram.serverPath")); //$NON-NLS-1$
					sb.append("/search/index.faces?n="); //$NON-NLS-1$
					// The search query matches the asset's _guid_ with Lucene special characters
					// escaped and excludes submissions, so every version in the range can be
					// listed.
					sb.append(SearchNode.toString(Collections.singletonList("_guid_:(" + SearchUtil.escapeLuceneCharacters(relationship.getAssetExternalID()) + ") " + "_submission_" + ":(false)"), Collections.emptyList(), Collections.emptyList(), false, false, true)); //$NON-NLS-1$
					// Name and range text are HTML-escaped, with the localized left-to-right mark
					// between them so right-to-left locales keep the order.
					sb.append("\">").append(StringEscapeUtils.escapeHtml(assetName)).append(CoreMessages.getString("common_ltr_mark", DEFAULT_LOCALE)).append(StringEscapeUtils.escapeHtml(relationship.getAssetVersion())); //$NON-NLS-1$
					sb.append("</a>"); //$NON-NLS-1$
					link = sb.toString();
				}
			}
			// The link is stored under the id key; the database id mapping is added only when the
			// id is known.
			cacheAI.put(assetid, link);
			if (dbid != RelatedAssetsChanged.UNKNOWN_ASSETDBID) {
				cacheDBID.put(dbid, assetid);
			}
		}
		return link;
	}

	/**
	 * Uses the database id when the relationship recorded one, since that finds the exact asset;
	 * otherwise it uses GUID and version.
	 */
	private AbstractSearchAsset getAsset(IUser user, int assetDBID, String guid, String version) {
		if (assetDBID != RelatedAssetsChanged.UNKNOWN_ASSETDBID) {
			return getAsset(user, assetDBID);
		} else {
			return getAsset(user, guid, version);
		}
	}
	
	/**
	 * Builds a query such as id:(guid) version:(v) _submission_:(false), with values escaped for
	 * Lucene, and runs it as the given user. Shadow assets are included. Without a version,
	 * results are grouped by version so the first hit carries the others. It returns the first
	 * hit, or null when there are no hits or the query is rejected.
	 */
	private AbstractSearchAsset getAsset(IUser user, String guid, String version) {
		try {
			StringBuilder searchTxt = new StringBuilder();
			searchTxt.append("id").append(":(").append(SearchUtil.escapeLuceneCharacters(guid)).append(") "); //$NON-NLS-1$
			if (version != null) {
				searchTxt.append("version").append(":(").append(SearchUtil.escapeLuceneCharacters(version)).append(") "); //$NON-NLS-1$
			}
			searchTxt.append("_submission_").append(":(false)"); //$NON-NLS-1$
			
			QueryBuilder qb = new QueryBuilder(user, null);
			qb.addQuery(new BasicQuery(searchTxt.toString().trim()));
			qb.setSearchShadowAssets(true);
			qb.setLocale(DEFAULT_LOCALE);
			if (version == null) {
				qb.setGroupVersions(true);
			}
			qb.setCalculateFacetMatches(true);
			SearchResults results = AssetManager.getInstance().searchAssets(qb);
			if (results.getAssetCount() > 0) {
				return results.getAssetList().get(0);
			}
		} catch (InvalidQueryException e) {
			
		}
		return null;
	}
	
	/**
	 * Same search keyed on the database id, with no version grouping; it returns the first hit or
	 * null.
	 */
	private AbstractSearchAsset getAsset(IUser user, int assetDBID) {
		try {
			StringBuilder searchTxt = new StringBuilder();
			searchTxt.append("dbid").append(":(").append(assetDBID).append(") "); //$NON-NLS-1$
			searchTxt.append("_submission_").append(":(false)"); //$NON-NLS-1$
			
			QueryBuilder qb = new QueryBuilder(user, null);
			qb.addQuery(new BasicQuery(searchTxt.toString().trim()));
			qb.setSearchShadowAssets(true);
			qb.setLocale(DEFAULT_LOCALE);
			SearchResults results = AssetManager.getInstance().searchAssets(qb);
			if (results.getAssetCount() > 0) {
				return results.getAssetList().get(0);
			}
		} catch (InvalidQueryException e) {
			
		}
		return null;
	}

	@Override
	public String getMyFeedDetails(IUser iUser) {
		if (feedDetails == null) {
			// The session locale is used only for the update comment; most labels come from the
			// one-argument getString.
			Locale locale = SessionHandler.getSessionHandler().getLocale();
			DateFormat df = RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
			String eventTime = df.format(getTimestamp());

			// The arrow image URL is built from the server base URL so the panel renders outside
			// the web UI too.
			String serverRequestPath = RestUtils.getServerBaseURL();
			String arrowURL = JAXBLinksUtil.createURL(serverRequestPath,
					CHANGE_ARROW, true);
			
			boolean hasDetailsToShow = false;
			
			StringBuilder html = new StringBuilder();
			// The activity id in the element id keeps panels for several activities on one page
			// distinct.
			html.append("<div id=\"feedDetails");
			html.append(this.getActivityId());
			html.append("\" class=\"eventDetailsPanel\">");
			
			html.append("<table border=\"0\" width=\"100%\">");
			html.append("<tbody>");
			
			html.append("<tr>");
			html.append("<td>");
			html.append("<span class=\"eventDetailsLabel\" style=\"padding-right: 5px\">");
			html.append(MessageFormat.format(CoreMessages.getString("feed_activity_asset_update_changed_by"), CoreUtilities.getUserRenderingLinkHTML(getUser(), new StringBuilder())));
			html.append("</span>");
			html.append("<span class=\"deemphasized\">");
			html.append(MessageFormat.format(CoreMessages.getString("feed_activity_asset_update_time"), eventTime));
			html.append("</span>");
			html.append("</td>");

			html.append("<tr>");
			html.append("<td valign=\"top\">");
			html.append("<table class=\"assetUpdateEventDetailsTable\" width=\"100%\">");
			html.append("<tbody>");
			
			// The comment row is added only when the comment has at least one message; its
			// formatted text is HTML-encoded.
			if (getChanges().getUpdateComment() !=null && !getChanges().getUpdateComment().getMessages().isEmpty()) {
				String comments = processStoredMessage(getChanges().getUpdateComment(), locale, df);
				if (comments != null) {
					hasDetailsToShow = true;
					html.append("<tr>");
					html.append("<td width=\"15%\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_comments"));
					html.append("</td>");
					html.append("<td>");
					html.append(EncodingUtilities.htmlEncodeString(comments));
					html.append("</td>");
					html.append("</tr>");
				}
			}
			
			// Lock row. It has the same layout as the other single-value rows: a hidden revert
			// link, then old value, arrow, new value.
			if (getChanges().getLockChanged() != null) {
				LockChanged lockChange = getChanges().getLockChanged();
				if (lockChange.isAnyChanges()) {
					hasDetailsToShow = true;
					html.append("<tr>");
					html.append("<td width=\"15%\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_locked"));
					html.append("</td>");
					html.append("<td>");
					
					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>"); //$NON-NLS-1$
					html.append("<tbody>");
					html.append("<tr>");
					
					html.append("<td class=\"undoableEventRow\">");
					html.append("<span style=\"float: right\">");
					
					// The revert link starts hidden and calls the page's undo function with this
					// activity id and the undo type constant; the extra fields some rows add tell
					// undo which item to revert.
					html.append("<a href=\"javascript:\" onclick=\"undo(");
					html.append(getActivityId());
					html.append(", {type: '");
					html.append(LOCKED_CHANGED_UNDO_TYPE);
					html.append("'});\" ");
					html.append("style=\"display: none\" ");
					html.append("class=\"undoEventLink\">");
					html.append(CoreMessages.getString("feed_activity_revert"));
					html.append("</a>");
					
					html.append("</span>");					
					html.append("<span style=\"display: inline-block\">");

					html.append("<span>");
					// Only the new lock state is stored, so the old state shown is its opposite: a
					// locked asset is drawn as unlocked, arrow, locked.
					if (lockChange.isLocked()) {
						html.append(CoreMessages.getString("feed_activity_asset_unlocked")); //$NON-NLS-1$
					} else {
						html.append(CoreMessages.getString("feed_activity_asset_locked")); //$NON-NLS-1$
					}
					html.append("</span>");
					
					html.append("<img class=\"stateChangeImage\" style=\"padding-left: 5px\" src=\"");
					html.append(arrowURL);
					html.append("\">");

					html.append("<span>");
					if (lockChange.isLocked()) {
						html.append(CoreMessages.getString("feed_activity_asset_locked")); //$NON-NLS-1$
					} else {
						html.append(CoreMessages.getString("feed_activity_asset_unlocked")); //$NON-NLS-1$
					}
					html.append("</span>");

					html.append("</span>");
					html.append("</td>");
					html.append("</tr>");
					html.append("</tbody>");
					html.append("</table>");
					
					html.append("</td>");
					html.append("</tr>");
				}
			}
			
			// Name, short description and description each get their own row, gated by their own
			// change test, so one wrapper can yield zero to three rows.
			if (getChanges().getGeneralInfoChanged() != null) {
				GeneralInfoChanged generalInfo = getChanges().getGeneralInfoChanged();
				
				if (generalInfo.isAnyNameChanges()) {
					hasDetailsToShow = true;
					html.append("<tr>");
					html.append("<td width=\"15%\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_name"));
					html.append("</td>");
					html.append("<td>");
					
					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>"); //$NON-NLS-1$
					html.append("<tbody>");
					html.append("<tr>");
					
					html.append("<td class=\"undoableEventRow\">");
					html.append("<span style=\"float: right\">");
					
					html.append("<a href=\"javascript:\" onclick=\"undo(");
					html.append(getActivityId());
					html.append(", {type: '");
					html.append(NAME_CHANGED_UNDO_TYPE);
					html.append("'});\" ");
					html.append("style=\"display: none\" ");
					html.append("class=\"undoEventLink\">");
					html.append(CoreMessages.getString("feed_activity_revert"));
					html.append("</a>");
					
					html.append("</span>");					
					html.append("<span style=\"display: inline-block\">");

					html.append("<span>");
					// A null old or new value shows the "empty description" placeholder instead of
					// a blank.
					if (generalInfo.getOldName() != null) {
						html.append(EncodingUtilities.htmlEncodeString(generalInfo.getOldName()));
					} else {
						html.append(CoreMessages.getString("feed_activity_asset_update_empty_description"));
					}
					html.append("</span>");
					
					html.append("<img class=\"stateChangeImage\" style=\"padding-left: 5px\" src=\"");
					html.append(arrowURL);
					html.append("\">");

					html.append("<span>");
					if (generalInfo.getNewName() != null) {
						html.append(EncodingUtilities.htmlEncodeString(generalInfo.getNewName()));
					} else {
						html.append(CoreMessages.getString("feed_activity_asset_update_empty_description"));
					}
					html.append("</span>");

					html.append("</span>");
					html.append("</td>");
					html.append("</tr>");
					html.append("</tbody>");
					html.append("</table>");
					
					html.append("</td>");
					html.append("</tr>");			
				}
				
				if (generalInfo.isAnyShortDescriptionChanges()) {
					hasDetailsToShow = true;
					html.append("<tr>");
					html.append("<td width=\"15%\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_short_description"));
					html.append("</td>");
					html.append("<td>");
					
					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>"); //$NON-NLS-1$
					html.append("<tbody>");
					html.append("<tr>");
					
					html.append("<td class=\"undoableEventRow\">");
					html.append("<span style=\"float: right\">");
					
					html.append("<a href=\"javascript:\" onclick=\"undo(");
					html.append(getActivityId());
					html.append(", {type: '");
					html.append(SHORT_DESCRIPTION_CHANGED_UNDO_TYPE);
					html.append("'});\" ");
					html.append("style=\"display: none\" ");
					html.append("class=\"undoEventLink\">");
					html.append(CoreMessages.getString("feed_activity_revert"));
					html.append("</a>");
					
					html.append("</span>");					
					html.append("<span style=\"display: inline-block\">");

					// The old short description is HTML-encoded like the name; a null value shows
					// the placeholder.
					if (generalInfo.getOldShortDescription() != null) {
						html.append(EncodingUtilities.htmlEncodeString(generalInfo.getOldShortDescription()));
					} else {
						html.append(CoreMessages.getString("feed_activity_asset_update_empty_description"));
					}

					html.append("</span>");
					
					html.append("<img class=\"stateChangeImage\" style=\"padding-left: 5px\" src=\"");
					html.append(arrowURL);
					html.append("\">");
					
					html.append("<span>");
					if (generalInfo.getNewShortDescription() != null) {
						html.append(EncodingUtilities.htmlEncodeString(generalInfo.getNewShortDescription()));
					} else {
						html.append(CoreMessages.getString("feed_activity_asset_update_empty_description"));
					}
					html.append("</span>");
					
					html.append("</td>");
					html.append("</tr>");
					html.append("</tbody>");
					html.append("</table>");
					
					html.append("</td>");
					html.append("</tr>");			
				}
				
				if (generalInfo.isAnyDescriptionChanges()) {
					hasDetailsToShow = true;
					html.append("<tr>");
					html.append("<td width=\"15%\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_description"));
					html.append("</td>");
					html.append("<td>");

					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>"); //$NON-NLS-1$
					html.append("<tbody>");
					html.append("<tr>");
					
					html.append("<td class=\"undoableEventRow\">");
					html.append("<span style=\"float: right\">");
					
					html.append("<a href=\"javascript:\" onclick=\"undo(");
					html.append(getActivityId());
					html.append(", {type: '");
					html.append(DESCRIPTION_CHANGED_UNDO_TYPE);
					html.append("'});\" ");
					html.append("style=\"display: none\" ");
					html.append("class=\"undoEventLink\">");
					html.append(CoreMessages.getString("feed_activity_revert"));
					html.append("</a>");
					
					html.append("</span>");					
					html.append("<span style=\"display: inline-block\">");

					// Descriptions go through cleanXSS instead of htmlEncodeString, so they keep
					// whatever markup cleanXSS lets through, while names and versions are fully
					// encoded.
					if (generalInfo.getOldDescription() != null) {
						html.append(EncodingUtilities.cleanXSS(generalInfo.getOldDescription()));
					} else {
						html.append(CoreMessages.getString("feed_activity_asset_update_empty_description"));
					}
					
					html.append("</span>");
					
					html.append("<img class=\"stateChangeImage\" style=\"padding-left: 5px\" src=\"");
					html.append(arrowURL);
					html.append("\">");

					html.append("<span>");
					if (generalInfo.getNewDescription() != null) {
						html.append(EncodingUtilities.cleanXSS(generalInfo.getNewDescription()));
					} else {
						html.append(CoreMessages.getString("feed_activity_asset_update_empty_description"));
					}
					html.append("</span>");

					html.append("</td>");
					html.append("</tr>");
					html.append("</tbody>");
					html.append("</table>");

					html.append("</td>");
					html.append("</tr>");			
				}
			}
			
			// Version row, built like the name row: encoded old and new versions with a
			// placeholder for null.
			if (getChanges().getVersionChanged() != null) {
				VersionChanged versionChange = getChanges().getVersionChanged();
				if (versionChange.isAnyChanges()) {
					hasDetailsToShow = true;
					html.append("<tr>");
					html.append("<td width=\"15%\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_version"));
					html.append("</td>");
					html.append("<td>");
					
					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>");
					html.append("<tbody>");
					html.append("<tr>");
					
					html.append("<td class=\"undoableEventRow\">");
					html.append("<span style=\"float: right\">");
					
					html.append("<a href=\"javascript:\" onclick=\"undo(");
					html.append(getActivityId());
					html.append(", {type: '");
					html.append(VERSION_CHANGED_UNDO_TYPE);
					html.append("'});\" ");
					html.append("style=\"display: none\" ");
					html.append("class=\"undoEventLink\">");
					html.append(CoreMessages.getString("feed_activity_revert"));
					html.append("</a>");
					
					html.append("</span>");					
					html.append("<span style=\"display: inline-block\">");

					html.append("<span>");
					if (versionChange.getOldVersion() != null) {
						html.append(EncodingUtilities.htmlEncodeString(versionChange.getOldVersion()));
					} else {
						html.append(CoreMessages.getString("feed_activity_asset_update_empty_description"));
					}
					html.append("</span>");
					
					html.append("<img class=\"stateChangeImage\" style=\"padding-left: 5px\" src=\"");
					html.append(arrowURL);
					html.append("\">");

					html.append("<span>");
					if (versionChange.getNewVersion() != null) {
						html.append(EncodingUtilities.htmlEncodeString(versionChange.getNewVersion()));
					} else {
						html.append(CoreMessages.getString("feed_activity_asset_update_empty_description"));
					}
					html.append("</span>");

					html.append("</span>");
					html.append("</td>");
					html.append("</tr>");
					html.append("</tbody>");
					html.append("</table>");

					html.append("</td>");
					html.append("</tr>");			
				}				
			}
			
			if (getChanges().getCommunityChanged() != null) {
				CommunityChanged communityChange = getChanges().getCommunityChanged();
				if (communityChange.isAnyChanges()) {
					try {
						// Both communities are looked up before any HTML is written. If either is
						// missing, the exception skips the whole row and leaves hasDetailsToShow
						// as it was, so no half-written row remains.
						ResourceGroup oldCommunity = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(communityChange.getOldCommunity(), false).getResourceGroups().get(0);
						ResourceGroup newCommunity = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(communityChange.getNewCommunity(), false).getResourceGroups().get(0);

						html.append("<tr>");
						html.append("<td width=\"15%\">");
						html.append(CoreMessages.getString("feed_activity_asset_update_community"));
						html.append("</td>");
						html.append("<td>");
						
						html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>");
						html.append("<tbody>");
						html.append("<tr>");
						
						html.append("<td class=\"undoableEventRow\">");
						html.append("<span style=\"float: right\">");
						
						html.append("<a href=\"javascript:\" onclick=\"undo(");
						html.append(getActivityId());
						html.append(", {type: '");
						html.append(COMMUNITY_CHANGED_UNDO_TYPE);
						html.append("'});\" ");
						html.append("style=\"display: none\" ");
						html.append("class=\"undoEventLink\">");
						html.append(CoreMessages.getString("feed_activity_revert"));
						html.append("</a>");
						
						html.append("</span>");					
						html.append("<span style=\"display: inline-block\">");

						// A negative community id stands for no community and shows the
						// placeholder instead of a link.
						if (communityChange.getOldCommunity() >= 0) {
							html.append("<a href=\"");
							html.append(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
							CoreUtilities.createCommunityLink(oldCommunity, html);
							html.append("\">");
							html.append(EncodingUtilities.htmlEncodeString(oldCommunity.getName()));
							html.append("</a>");
						} else {
							html.append(CoreMessages.getString("feed_activity_asset_update_empty_description"));
						}
						
						html.append("<img class=\"stateChangeImage\" style=\"padding-left: 5px\" src=\"");
						html.append(arrowURL);
						html.append("\">");

						if (communityChange.getNewCommunity() >= 0) {
							html.append("<a href=\"");
							html.append(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
							CoreUtilities.createCommunityLink(newCommunity, html);
							html.append("\">");
							html.append(EncodingUtilities.htmlEncodeString(newCommunity.getName()));
							html.append("</a>");
						} else {
							html.append(CoreMessages.getString("feed_activity_asset_update_empty_description"));
						}
						
						html.append("</span>");
						html.append("</td>");
						html.append("</tr>");
						html.append("</tbody>");
						html.append("</table>");

						html.append("</td>");
						html.append("</tr>");
						
						hasDetailsToShow = true;
					} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						// skip
					}
				}			
			}
			
			if (getChanges().getAssetTypeChanged() != null) {
				AssetTypeChanged assetTypeChange = getChanges().getAssetTypeChanged();
				if (assetTypeChange.isAnyChanges()) {
					// Asset type names are looked up by their stored ids. Any exception drops the
					// row, and the lookups come before any HTML for this row is appended.
					try {
						AssetType oldAssetType = null;
						AssetType newAssetType = null;
						if (assetTypeChange.getOldAssetType() != null) {
							oldAssetType = AssetTypeManager.getInstance().getAssetType(assetTypeChange.getOldAssetType());
						}
						if (assetTypeChange.getNewAssetType() != null) {
							newAssetType = AssetTypeManager.getInstance().getAssetType(assetTypeChange.getNewAssetType());
						}
						// The row appears only if at least one side resolved; a missing side shows
						// the placeholder.
						if (oldAssetType != null || newAssetType != null) {
							html.append("<tr>");
							html.append("<td width=\"15%\">");
							html.append(CoreMessages.getString("feed_activity_asset_update_asset_type"));
							html.append("</td>");
							html.append("<td>");
							
							html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>");
							html.append("<tbody>");
							html.append("<tr>");
							
							html.append("<td class=\"undoableEventRow\">");
							html.append("<span style=\"float: right\">");
							
							html.append("<a href=\"javascript:\" onclick=\"undo(");
							html.append(getActivityId());
							html.append(", {type: '");
							html.append(ASSET_TYPE_CHANGED_UNDO_TYPE);
							html.append("'});\" ");
							html.append("style=\"display: none\" ");
							html.append("class=\"undoEventLink\">");
							html.append(CoreMessages.getString("feed_activity_revert"));
							html.append("</a>");
							
							html.append("</span>");					
							html.append("<span style=\"display: inline-block\">");

							html.append("<span>");
							if (oldAssetType != null) {
								html.append(EncodingUtilities.htmlEncodeString(oldAssetType.getName()));
							} else {
								html.append(CoreMessages.getString("feed_activity_asset_update_empty_description"));
							}
							html.append("</span>");
							
							html.append("<img class=\"stateChangeImage\" style=\"padding-left: 5px\" src=\"");
							html.append(arrowURL);
							html.append("\">");

							html.append("<span>");
							if (newAssetType != null) {
								html.append(EncodingUtilities.htmlEncodeString(newAssetType.getName()));
							} else {
								html.append(CoreMessages.getString("feed_activity_asset_update_empty_description"));
							}
							html.append("</span>");

							html.append("</span>");
							html.append("</td>");
							html.append("</tr>");
							html.append("</tbody>");
							html.append("</table>");

							html.append("</td>");
							html.append("</tr>");							
							
							hasDetailsToShow = true;
						}
					} catch (Exception e) {
						// skip
					}
				}
			}
			
			// The attributes label row is written whenever the section exists, but
			// hasDetailsToShow is set only when there are actual changes, so a section with no
			// changes leaves an empty labeled row that alone does not cause caching.
			if (getChanges().getAttributeChanged() != null) {
				AttributeChanged attrChanged = getChanges().getAttributeChanged();
				
				html.append("<tr>");
				html.append("<td width=\"15%\">");
				html.append(CoreMessages.getString("feed_activity_asset_update_attributes"));
				html.append("</td>");
				html.append("<td>");
			
				if (attrChanged.isAnyChanges()) {
					hasDetailsToShow = true;
					AttributeChanged.Attr[] changed = attrChanged.getAttributes();
					// Attributes are ordered by name, ignoring case.
					Arrays.sort(changed, new Comparator<AttributeChanged.Attr>() {
	
						@Override
						public int compare(AttributeChanged.Attr a1,
								AttributeChanged.Attr a2) {
							return a1.getName().compareToIgnoreCase(a2.getName());
						}
						
					});
					
					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>");
					html.append("<tbody>");
					for (int i = 0; i < changed.length; i++) {
						html.append("<tr><td style=\"border: none;\">");
						html.append(EncodingUtilities.htmlEncodeString(changed[i].getName()));
						html.append(":");
						html.append("</td></tr>");
	
						html.append("<tr>");
						
						html.append("<td class=\"undoableEventRow\">");
						html.append("<span style=\"float: right\">");
						
						html.append("<a href=\"javascript:\" onclick=\"undo(");
						html.append(getActivityId());
						html.append(", {type: '");
						html.append(ATTRIBUTE_CHANGED_UNDO_TYPE);
						html.append("', attribute: '");
						// The attribute URI identifies which attribute undo should restore.
						html.append(EncodingUtilities.htmlEncodeString(changed[i].getUri()));
						html.append("'});\" ");
						html.append("style=\"display: none\" ");
						html.append("class=\"undoEventLink\">");
						html.append(CoreMessages.getString("feed_activity_revert"));
						html.append("</a>");
						
						html.append("</span>");					
						
						html.append("<span style=\"padding-left: 15px; display: block\">");
	
						// Old and new values come from the attribute record as prepared HTML and
						// are appended without further encoding.
						html.append(changed[i].getOldHTML());
						
						html.append("<img class=\"stateChangeImage\" style=\"padding-left: 5px; vertical-align: top;\" src=\"");
						html.append(arrowURL);
						html.append("\">");
	
						html.append(changed[i].getNewHTML());
						
						html.append("</span>");
						html.append("</td>");
						html.append("</tr>");
					}
					html.append("</tbody></table>");
				}
				html.append("</td>");
				html.append("</tr>");					
			}
			
			// orders strings without regard to case
			class StringComparator implements Comparator<String> {
				@Override
				public int compare(String s1, String s2) {
					return s1.compareToIgnoreCase(s2);
				}
			}
			
			if (getChanges().getSolutionChanged() != null) {
				SolutionChanged solutionChange = getChanges().getSolutionChanged();
								
				// The content section marks the panel as having details even when all three
				// artifact lists are empty.
				hasDetailsToShow = true; // assume there has to be something here to show if we've got into this part of the activity
				html.append("<tr>");
				html.append("<td width=\"15%\">");
				html.append(CoreMessages.getString("feed_activity_asset_update_content"));
				html.append("</td>");
				html.append("<td>");
								
				if (!solutionChange.getAddedArtifacts().isEmpty()) {
					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>");
					html.append("<tbody>");
					html.append("<tr><td style=\"border: none;\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_added"));
					html.append("</td></tr>");
					
					List<String> added = solutionChange.getAddedArtifacts();
					// Added artifact paths are ordered case-insensitively before rendering.
					Collections.sort(added, new StringComparator());
					for (int i = 0; i < added.size(); i++) {
						String add = added.get(i);
						
						html.append("<tr>");
						
						html.append("<td class=\"undoableEventRow\">");
						html.append("<span style=\"float: right\">");
						
						html.append("<a href=\"javascript:\" onclick=\"undo(");
						html.append(getActivityId());
						html.append(", {type: '");
						html.append(ARTIFACT_ADDED_UNDO_TYPE);
						html.append("', artifact: '");
						html.append(EncodingUtilities.htmlEncodeString(add));
						html.append("'});\" ");
						html.append("style=\"display: none\" ");
						html.append("class=\"undoEventLink\">");
						html.append(CoreMessages.getString("feed_activity_revert"));
						html.append("</a>");
						
						html.append("</span>");					
						
						html.append("<span style=\"padding-left: 15px; display: inline-block\">");

						// Added files link to the artifact in the current asset; the path doubles
						// as the display text.
						appendArtifactLink(html, add, add, false);
						
						html.append("</span>");
						html.append("</td>");
						html.append("</tr>");
					}
					html.append("</tbody></table>");
				}			
				
				// Orders map entries by their string keys, the artifact paths, using the
				// case-insensitive comparator.
				class EntryKeyStringComparator implements Comparator<Map.Entry<String,?>> {				
					StringComparator stringCompare;
					
					EntryKeyStringComparator() {
						stringCompare = new StringComparator();
					}
	
					@Override
					public int compare(
							Map.Entry<String, ?> o1,
							Map.Entry<String, ?> o2) {
						return stringCompare.compare(o1.getKey(), o2.getKey());
					}
					
				}
				
				if (!solutionChange.getRemovedArtifacts().isEmpty()) {
					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>");
					html.append("<tbody>");
					html.append("<tr><td style=\"border: none;\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_removed"));
					html.append("</td></tr>");
					
					@SuppressWarnings("unchecked")
					Map.Entry<String, SolutionChanged.Artifact>[] removed = solutionChange.getRemovedArtifacts().entrySet().toArray(new Map.Entry[solutionChange.getRemovedArtifacts().size()]);
					Arrays.sort(removed, new EntryKeyStringComparator());
					for (int i = 0; i < removed.length; i++) {
						Map.Entry<String, SolutionChanged.Artifact> remove = removed[i];
						html.append("<tr><td class=\"undoableEventRow\">");
						
						// A revert link is offered only when an archived copy of the removed file
						// was kept, since undo has nothing to restore otherwise.
						if (remove.getValue().getArchive() != null) {
							html.append("<span style=\"float: right\">");
							
							html.append("<a href=\"javascript:\" onclick=\"undo(");
							html.append(getActivityId());
							html.append(", {type: '");
							html.append(ARTIFACT_REMOVED_UNDO_TYPE);
							html.append("', artifact: '");
							html.append(EncodingUtilities.htmlEncodeString(remove.getKey()));
							html.append("'});\" ");
							html.append("style=\"display: none\" ");
							html.append("class=\"undoEventLink\">");
							html.append(CoreMessages.getString("feed_activity_revert"));
							html.append("</a>");
							
							html.append("</span>");
						}

						html.append("<span style=\"padding-left: 15px; display: inline-block\">");
						// Links to the archived copy; if the artifact cannot supply a download
						// link, only the encoded name is written.
						appendArtifactLink(html, remove.getKey(), remove.getValue());
						html.append("</span></td></tr>");
					}
					html.append("</tbody></table>");
				}
				
				if (!solutionChange.getChangedArtifacts().isEmpty()) {
					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>");
					html.append("<tbody>");
					html.append("<tr><td style=\"border: none;\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_changed"));
					html.append("</td></tr>");

					@SuppressWarnings("unchecked")
					Map.Entry<String, SolutionChanged.Artifact>[] changed = solutionChange.getChangedArtifacts().entrySet().toArray(new Map.Entry[solutionChange.getChangedArtifacts().size()]);
					Arrays.sort(changed, new EntryKeyStringComparator());
					for (int i = 0; i < changed.length; i++) {
						Map.Entry<String, SolutionChanged.Artifact> change = changed[i];
						html.append("<tr><td class=\"undoableEventRow\">");
						
						// Undo is offered when an archived copy exists or when only the label
						// changed, since a label can be restored without a file copy.
						if (change.getValue().getArchive() != null
								|| !UtilitiesCommon.objectsEqual(change.getValue().getOldLabel(), change.getValue().getNewLabel())) {
							html.append("<span style=\"float: right\">");
							
							html.append("<a href=\"javascript:\" onclick=\"undo(");
							html.append(getActivityId());
							html.append(", {type: '");
							html.append(ARTIFACT_CHANGED_UNDO_TYPE);
							html.append("', artifact: '");
							html.append(EncodingUtilities.htmlEncodeString(change.getKey()));
							html.append("'});\" ");
							html.append("style=\"display: none\" ");
							html.append("class=\"undoEventLink\">");
							html.append(CoreMessages.getString("feed_activity_revert"));
							html.append("</a>");
							
							html.append("</span>");
						}
						
						String changeFileDisplay;
						html.append("<span style=\"padding-left: 15px; display: inline-block\">");
						// When the labels differ, both sides show "path (label)" through the
						// feed_activity_file_label pattern, with a null label replaced by a space;
						// otherwise both sides show the bare path.
						boolean displayLabels = !UtilitiesCommon.stringsEqualOrEmpty(change.getValue().getOldLabel(), change.getValue().getNewLabel());
						if (displayLabels) {
							changeFileDisplay = MessageFormat.format(CoreMessages.getString("feed_activity_file_label"), change.getKey(), (change.getValue().getOldLabel() == null) ? " " : change.getValue().getOldLabel()); //$NON-NLS-1$ //$NON-NLS-2$
						} else {
							changeFileDisplay = change.getKey();
						}
						// The old side links to the archived copy of the file.
						appendArtifactLink(html, changeFileDisplay, change.getValue());
						
						html.append("<img class=\"stateChangeImage\" style=\"padding-left: 5px; vertical-align: top;\" src=\"");
						html.append(arrowURL);
						html.append("\">");

						if (displayLabels) {
							changeFileDisplay = MessageFormat.format(CoreMessages.getString("feed_activity_file_label"), change.getKey(), (change.getValue().getNewLabel() == null) ? " " : change.getValue().getNewLabel()); //$NON-NLS-1$ //$NON-NLS-2$
						} else {
							changeFileDisplay = change.getKey();
						}
						
						// Without an archive the new side is plain encoded text; with one it links
						// to the current artifact by its path.
						if (change.getValue().getArchive() == null) {
							html.append(EncodingUtilities.htmlEncodeString(changeFileDisplay));
						} else {
							appendArtifactLink(html, changeFileDisplay, change.getKey(), false);
						}
						html.append("</span></td></tr>");
					}
					html.append("</tbody></table>");
				}
						
				html.append("</td>");
				html.append("</tr>");				
			}
			
			// Categories count as details whenever the section exists. Added and removed lists
			// each get a table only when non-empty, sorted case-insensitively, and each entry
			// carries its own revert link.
			if (getChanges().getCategoryChanged() != null) {
				hasDetailsToShow = true;
				CategoryChange categoryChange = getChanges().getCategoryChanged();
				html.append("<tr>");
				html.append("<td width=\"15%\">");
				html.append(CoreMessages.getString("feed_activity_asset_update_categories"));
				html.append("</td>");
				html.append("<td>");
				
				if (categoryChange.getAddedCategory() != null && categoryChange.getAddedCategory().length > 0) {
					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>");
					html.append("<tbody>");
					html.append("<tr><td style=\"border: none;\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_added"));
					html.append("</td></tr>");

					String[] added = categoryChange.getAddedCategory();
					Arrays.sort(added, new StringComparator());
					for (int i = 0; i < added.length; i++) {
						html.append("<tr>");
						
						html.append("<td class=\"undoableEventRow\">");
						html.append("<span style=\"float: right\">");
						
						html.append("<a href=\"javascript:\" onclick=\"undo(");
						html.append(getActivityId());
						html.append(", {type: '");
						html.append(CATEGORY_ADDED_UNDO_TYPE);
						html.append("', category: '");
						// The category path goes into the undo call so the script knows which
						// category to revert.
						html.append(EncodingUtilities.htmlEncodeString(added[i]));
						html.append("'});\" ");
						html.append("style=\"display: none\" ");
						html.append("class=\"undoEventLink\">");
						html.append(CoreMessages.getString("feed_activity_revert"));
						html.append("</a>");
						
						html.append("</span>");					
						
						html.append("<span style=\"padding-left: 15px; display: inline-block\">");
						html.append(EncodingUtilities.htmlEncodeString(added[i]));
						html.append("</span>");
						
						html.append("</td>");
						html.append("</tr>");
					}
					html.append("</tbody></table>");
				}
				if (categoryChange.getRemovedCategory() != null && categoryChange.getRemovedCategory().length > 0) {
					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>");
					html.append("<tbody>");
					html.append("<tr><td style=\"border: none;\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_removed"));
					html.append("</td></tr>");			

					String[] removed = categoryChange.getRemovedCategory();
					Arrays.sort(removed, new StringComparator());
					for (int i = 0; i < removed.length; i++) {
						html.append("<tr>");
						
						html.append("<td class=\"undoableEventRow\">");
						html.append("<span style=\"float: right\">");
						
						html.append("<a href=\"javascript:\" onclick=\"undo(");
						html.append(getActivityId());
						html.append(", {type: '");
						html.append(CATEGORY_REMOVED_UNDO_TYPE);
						html.append("', category: '");
						// Removed categories pass the same path, with the removed undo type so the
						// category is re-added.
						html.append(EncodingUtilities.htmlEncodeString(removed[i]));
						html.append("'});\" ");
						html.append("style=\"display: none\" ");
						html.append("class=\"undoEventLink\">");
						html.append(CoreMessages.getString("feed_activity_revert"));
						html.append("</a>");
						
						html.append("</span>");					
						
						html.append("<span style=\"padding-left: 15px; display: inline-block\">");	
						html.append(EncodingUtilities.htmlEncodeString(removed[i]));
						html.append("</span></td></tr>");
					}
					html.append("</tbody></table>");
				}
				
				html.append("</td>");
				html.append("</tr>");					
			}
			
			if (getChanges().getAccessPermissionsChanged() != null) {
				AccessPermissionsChanged accessPermissionChange = getChanges().getAccessPermissionsChanged();
				if (accessPermissionChange.isAnyChanges()) {
					hasDetailsToShow = true;
					html.append("<tr>");
					html.append("<td width=\"15%\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_access_permission"));
					html.append("</td>");
					html.append("<td>");
							
					// The raw permission text is parsed as in getDescription, but rows are
					// rendered directly: users as profile links from their ids, groups as encoded
					// names. No revert link is offered for permissions.
					String[][][] permissions = getPermissions(accessPermissionChange.getAccessPermissionChange(), locale);
					if (permissions != null) {
						if (permissions[0] != null) {
							String[][] uids = permissions[0];
							if (uids.length > 0) {				
								for (String[] uid : uids) {
									String username = uid[0];
									String perm = uid[1];
									String userid = uid[2];
									CoreUtilities.getUserRenderingLinkHTML(userid, username, html);
									html.append(" - ");
									// The permission text is either a localized message or "?", so
									// it is appended without encoding.
									html.append(perm);
									html.append("<br>");
								}
							}
						}
						if (permissions[1] != null) {
							String[][] ugids = permissions[1];
							if (ugids.length > 0) {
								for (String[] ug : ugids) {
									html.append(EncodingUtilities.htmlEncodeString(ug[0]));
									html.append(" - ");
									html.append(ug[1]);
									html.append("<br>");
								}
							}
						}
					}
					html.append("</td>");
					html.append("</tr>");
				}
			}
			
			if (getChanges().getOwnershipChanged() != null) {
				OwnershipChanged ownershipChange = getChanges().getOwnershipChanged();
				// The owners row lists old owners, an arrow, then new owners, each as user links
				// one per line. Empty tokens from the space-separated id lists are skipped, and a
				// null list leaves that cell out.
				if (ownershipChange.isAnyChanges()) {
					hasDetailsToShow = true;
					html.append("<tr>");
					html.append("<td width=\"15%\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_owners"));
					html.append("</td>");
					html.append("<td>");
					
					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>");
					html.append("<tbody>");
					html.append("<tr>");
					
					html.append("<td class=\"undoableEventRow\">");
					html.append("<span style=\"float: right\">");
					
					html.append("<a href=\"javascript:\" onclick=\"undo(");
					html.append(getActivityId());
					html.append(", {type: '");
					html.append(OWNERS_CHANGED_UNDO_TYPE);
					html.append("'});\" ");
					html.append("style=\"display: none\" ");
					html.append("class=\"undoEventLink\">");
					html.append(CoreMessages.getString("feed_activity_revert"));
					html.append("</a>");
					
					html.append("</span>");					
					html.append("<span style=\"display: inline-block\">");

					html.append("<table>");
					html.append("<tbody>");
					
					html.append("<tr valign=\"middle\">");
					if (ownershipChange.getOldOwnersUids()!=null) {
						html.append("<td style=\"border: none; vertical-align: middle;\">");
						String[] uids = ownershipChange.getOldOwnersUids().split(" ");
						for (int i = 0; i < uids.length; i++) {
							if (uids[i]!=null && uids[i].length()>0) {
								CoreUtilities.getUserRenderingLinkHTML(com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(uids[i]), html);
								html.append("<br>");
							}	
						}
						html.append("</td>");
					}

					html.append("<td style=\"border: none; vertical-align: middle;\">");
					html.append("<img class=\"stateChangeImage\" style=\"padding-right: 5px;padding-left: 5px\" src=\"");
					html.append(arrowURL);
					html.append("\">");
					html.append("</td>");

					if (ownershipChange.getNewOwnersUids()!=null) {
						html.append("<td style=\"border: none;  vertical-align: middle;\">");
						String[] uids = ownershipChange.getNewOwnersUids().split(" ");
						for (int i = 0; i < uids.length; i++) {
							if (uids[i]!=null && uids[i].length()>0) {
								CoreUtilities.getUserRenderingLinkHTML(com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(uids[i]), html);
								html.append("<br>");
							}
						}
						html.append("</td>");
					}
					html.append("</tr>");
					html.append("</tbody>");
					html.append("</table>");

					html.append("</span>");
					html.append("</td>");
					html.append("</tr>");
					html.append("</tbody>");
					html.append("</table>");
					
					html.append("</td>");
					html.append("</tr>");
				}
			}
			
			if (getChanges().getRelatedAssetsChanged() != null) {
				RelatedAssetsChanged raChange = getChanges().getRelatedAssetsChanged();
				
				// The related assets section marks the panel as having details even when both
				// lists are empty.
				hasDetailsToShow = true; // related asset information is rendered no matter what, so detail table will render if we get in here
				html.append("<tr>");
				html.append("<td width=\"15%\">");
				html.append(CoreMessages.getString("feed_activity_asset_update_related_assets"));
				html.append("</td>");
				html.append("<td>");
				// One lookup table serves both the sorting and the display of relation names.
				AssetRelationshipManager.AssetRelationTypesLookup lookup = AssetRelationshipManager.getInstance().getLookupTables();
				if (!raChange.getRemovedRelationships().isEmpty()) {
					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>");
					html.append("<tbody>");
					html.append("<tr><td style=\"border: none;\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_removed"));
					html.append("</td></tr>");
					Relationship[] removed = raChange.getRemovedRelationships().toArray(new Relationship[raChange.getRemovedRelationships().size()]);
					// Removed relationships are ordered by the relation's display name, ignoring
					// case.
					Arrays.sort(removed, new Comparator<Relationship>() {

						@Override
						public int compare(Relationship r1, Relationship r2) {
							String s1 = lookup.getDisplayNameFromName(r1.getRelationName());
							String s2 = lookup.getDisplayNameFromName(r2.getRelationName());
							return s1.compareToIgnoreCase(s2);
						}
						
					});
					for (int i = 0; i < removed.length; i++) {
						html.append("<tr>");
						
						html.append("<td class=\"undoableEventRow\">");
						html.append("<span style=\"float: right\">");
						
						html.append("<a href=\"javascript:\" onclick=\"undo(");
						html.append(getActivityId());
						html.append(", {type: '");
						html.append(RELATED_ASSET_REMOVED_UNDO_TYPE);
						// GUID, version text and relation name are passed so undo can re-create
						// exactly this relationship.
						html.append("', guid: '");
						html.append(EncodingUtilities.htmlEncodeString(removed[i].getAssetExternalID()));
						html.append("', version: '");
						html.append(EncodingUtilities.htmlEncodeString(removed[i].getAssetVersion()));
						html.append("', rel: '");
						html.append(EncodingUtilities.htmlEncodeString(removed[i].getRelationName()));
						html.append("'});\" ");
						html.append("style=\"display: none\" ");
						html.append("class=\"undoEventLink\">");
						html.append(CoreMessages.getString("feed_activity_revert"));
						html.append("</a>");
						
						html.append("</span>");					
						
						html.append("<span style=\"padding-left: 15px; display: inline-block\">");

						// The link lookup inside runs searches as iUser and caches per user, so
						// repeated assets in one panel cost one search.
						html.append(getDisplayRelatedAssetChange(iUser, removed[i], lookup));
						
						html.append("</span></td></tr>");
					}
					html.append("</tbody></table>");
				}
				if (!raChange.getAddedRelationships().isEmpty()) {
					html.append("<table style=\"width: 100%; margin-bottom: 10px\" cellspacing=0 cellpadding=0>");
					html.append("<tbody>");
					html.append("<tr><td style=\"border: none;\">");
					html.append(CoreMessages.getString("feed_activity_asset_update_added"));
					html.append("</td></tr>");
					Relationship[] added = raChange.getAddedRelationships().toArray(new Relationship[raChange.getAddedRelationships().size()]);
					// Added relationships use the same display-name ordering as removed ones.
					Arrays.sort(added, new Comparator<Relationship>() {

						@Override
						public int compare(Relationship r1, Relationship r2) {
							String s1 = lookup.getDisplayNameFromName(r1.getRelationName());
							String s2 = lookup.getDisplayNameFromName(r2.getRelationName());
							return s1.compareToIgnoreCase(s2);
						}
						
					});					
					for (int i = 0; i < added.length; i++) {
						html.append("<tr>");
						
						html.append("<td class=\"undoableEventRow\">");
						html.append("<span style=\"float: right\">");
						
						html.append("<a href=\"javascript:\" onclick=\"undo(");
						html.append(getActivityId());
						html.append(", {type: '");
						html.append(RELATED_ASSET_ADDED_UNDO_TYPE);
						html.append("', guid: '");
						html.append(EncodingUtilities.htmlEncodeString(added[i].getAssetExternalID()));
						html.append("', version: '");
						html.append(EncodingUtilities.htmlEncodeString(added[i].getAssetVersion()));
						html.append("', rel: '");
						html.append(EncodingUtilities.htmlEncodeString(added[i].getRelationName()));
						html.append("'});\" ");
						html.append("style=\"display: none\" ");
						html.append("class=\"undoEventLink\">");
						html.append(CoreMessages.getString("feed_activity_revert"));
						html.append("</a>");
						
						html.append("</span>");					
						
						html.append("<span style=\"padding-left: 15px; display: inline-block\">");

						html.append(getDisplayRelatedAssetChange(iUser, added[i], lookup));
						
						html.append("</span></td></tr>");					
					}
					html.append("</tbody></table>");
				}
						
				html.append("</td>");
				html.append("</tr>");				
			}
			
			html.append("</tbody>");
			html.append("</table>");
			
			html.append("</td>");
			html.append("</tr>");
			
			html.append("</tbody>");
			html.append("</table>");

			html.append("</div>");
			
			// Panels with no content are not cached, so a later call rebuilds them and again
			// returns null.
			if (hasDetailsToShow) {
				feedDetails = html.toString();
			}
		}

		return feedDetails;
	}
	
	/**
	 * Writes a download link to a file of this asset, or only the encoded name when file is null.
	 * The file path is split at its last slash: "docs/a/readme.txt" gives folder "docs/a" and name
	 * "readme.txt", while "readme.txt" and "/readme.txt" both give an empty folder and name
	 * "readme.txt".
	 */
	private void appendArtifactLink(StringBuilder html, String displayName, String file, boolean isAttachment) {
		if (file == null) {
			html.append(EncodingUtilities.htmlEncodeString(displayName));
			return;
		}
		// link to download artifact
		html.append("<a href=\"");
		html.append(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
		int sndx = file.lastIndexOf('/');
		String path = (sndx>=1) ? file.substring(0, sndx) : "";
		file = file.substring(sndx+1);

		// The URL is built from this activity's asset GUID and version and its submission flag.
		CoreUtilities.createArtifactURL(getAssetGuid(), getAssetVersion(), 0, path, file, null, true, false, isSubmissionAsset(), isAttachment, html);
		html.append("\">");
		html.append(EncodingUtilities.htmlEncodeString(displayName));
		html.append("</a>");
	}
	
	/**
	 * Writes a link to an archived artifact. The builder length is recorded first so that, if the
	 * artifact cannot append a download link, the partly written anchor is cut off and only the
	 * encoded name remains.
	 */
	private void appendArtifactLink(StringBuilder html, String displayName, SolutionChanged.Artifact archivedArtifact) {
		int htmllen = html.length();
		html.append("<a href=\"");
		html.append(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
		if (archivedArtifact.getDownloadLink(html, this)) {
			html.append("\">");
			html.append(EncodingUtilities.htmlEncodeString(displayName));
			html.append("</a>");
		} else {
			html.setLength(htmllen);
			html.append(EncodingUtilities.htmlEncodeString(displayName));
		}
	}
	
	/**
	 * Single entry point for the decoded details: every getter on the wrapper is reached through
	 * here, so the payload is decoded on first use and reused afterwards.
	 */
	public AssetUpdateWrapper getChanges() {
		initIfNeeded();
		return assetUpdateChanges;
	}
}
