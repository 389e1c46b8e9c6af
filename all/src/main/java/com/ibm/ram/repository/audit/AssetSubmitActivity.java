/*
 * Represents an asset-submission audit activity and turns its stored metric data into localized
 * text and HTML for feeds. When the metric's number data is set, the submission is a new version,
 * and that number is the prior asset's database ID; getOldVersion uses it to load the old version
 * string lazily. The static serialize method packs asset name, version, owners, community, type
 * and short description into a fixed-index Object array. deserialize reads the activity's long
 * string data back through the same indices, falling back to current asset information or to
 * placeholder text. getMyFeedDetails calls deserialize first and caches the resulting HTML, just
 * as description and title are cached per locale.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.data.SearchOwnerInformationSO;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.util.EncodingUtilities;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.TimeZone;

public class AssetSubmitActivity extends AbstractAssetActivity {

	/**
	 * Cached old version string, filled by the first getOldVersion call that finds number data
	 * set; it stays null for a first submission.
	 */
	private String oldVersion;
	/**
	 * Locales used for the cached description and title; a call with a different locale rebuilds
	 * that text.
	 */
	private Locale lastDescriptionLocale;
	private Locale lastTitleLocale;
	private String title;

	public AssetSubmitActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}

	/**
	 * A submission counts as a new version exactly when the metric's number data is set.
	 */
	public boolean isNewVersion() {
		return isSetNumberData();
	}

	/**
	 * Loads the asset whose database ID is getOldAssetDBID, takes the first asset's version and
	 * caches it in oldVersion. If the lookup deadlocks or the asset is gone, the metric's string
	 * data is used instead, so a deleted predecessor still yields a version label. Returns null
	 * for a first submission.
	 */
	public String getOldVersion() {
		if (isSetNumberData() && oldVersion == null) {
			try {
				RAMDataRoot assetRoot = IRepositoryAccess.FACTORY.getInstance().getAssetForId(
						getOldAssetDBID());
				Asset_sdo newAsset = (Asset_sdo) assetRoot.getAssets().get(0);
				oldVersion = newAsset.getVersion();
			} catch (IRepositoryAccess.DeadlockException e) {
				oldVersion = getStringData();
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				oldVersion = getStringData();
			}
		}
		return oldVersion;
	}

	/**
	 * Integer.MIN_VALUE marks a submission with no predecessor; otherwise the long number data is
	 * narrowed to int.
	 */
	public int getOldAssetDBID() {
		return isNewVersion() ? (int) getNumberData() : Integer.MIN_VALUE;
	}

	/**
	 * Pairs this activity's guid with the old version; the version is null when there is no
	 * predecessor.
	 */
	public AssetIdentification getOldVersionAssetIdentification() {
		return new AssetIdentification(guid, getOldVersion(), false);
	}

	/**
	 * Rebuilt when nothing is cached or the locale differs from the last one; for example, a
	 * French call after an English one re-reads the message. For new versions, the old version
	 * fills the message's first placeholder.
	 */
	public String getDescription(Locale locale, TimeZone tz) {
		if (description == null
				|| !UtilitiesCommon.objectsEqual(locale,
						lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			if (!isNewVersion()) {
				description = CoreMessages.getString(
						"event.submit.shortDescription", locale);
			} else {
				description = MessageFormat.format(
						CoreMessages
								.getString("event.submit.newversion.shortDescription", locale),
						getOldVersion());
			}
		}
		return description;
	}

	/**
	 * Cached like the description; the submit-title message gets the asset name as placeholder 0
	 * and the version as placeholder 1.
	 */
	public String getTitle(Locale locale, TimeZone tz) {
		if (title == null
				|| !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
			title = MessageFormat.format(CoreMessages.getString(
					"event.submit.title", locale), getAssetName(),
					getAssetVersion());
		}
		return title;
	}

	/**
	 * Composes the new-version SMS text from the acting user's localized name, the formatted asset
	 * name and version, and the old version from getOldVersion.
	 */
	public String getSMSMessage(Locale locale) {
		String userName = getUser().getName(locale);
		String assetNameAndVersion = MessageFormat.format(CoreMessages
				.getString("sms_asset_version", locale), getAssetName(),
				getAssetVersion());
		return MessageFormat.format(CoreMessages.getString(
				"sms_message_newversion_submitted", locale), userName,
				assetNameAndVersion, getOldVersion());
	}

	/**
	 * Layout of the array written by serialize and read by deserialize. Slot 0 holds the format
	 * version, followed by name, version, owner IDs, owner names, community ID, community name,
	 * type URI, type name and short description, so SERIALIZE_SIZE is 10. Both methods address
	 * slots only through these constants, so any new field must get the next index and a larger
	 * SERIALIZE_SIZE.
	 */
	private static Integer SERIALIZE_VERSION = 1;

	private static int SERIALIZE_VERSION_NDX = 0;
	private static int NAME_NDX = SERIALIZE_VERSION_NDX + 1;
	private static int VERSION_NDX = NAME_NDX + 1;
	private static int OWNER_NDX = VERSION_NDX + 1;
	private static int OWNER_NAME_NDX = OWNER_NDX + 1;
	private static int COMMUNITY_NDX = OWNER_NAME_NDX + 1;
	private static int COMMUNITY_NAME_NDX = COMMUNITY_NDX + 1;
	private static int TYPE_NDX = COMMUNITY_NAME_NDX + 1;
	private static int TYPE_NAME_NDX = TYPE_NDX + 1;
	private static int SHORT_DESC_NDX = TYPE_NAME_NDX + 1;

	private static int SERIALIZE_SIZE = SHORT_DESC_NDX + 1;

	/**
	 * Guards deserialize so its lookups run at most once per instance; the fields below hold its
	 * results.
	 */
	private boolean deserialized;
	private String assetName;
	private String assetVersion;
	private SearchOwnerInformationSO[] owners;
	/**
	 * Set only when the stored community still exists; otherwise communityName holds the stored
	 * name instead.
	 */
	private ResourceGroup community;
	private String communityName;
	private String typeName;
	private String shortDescription;

	/**
	 * Builds the array for the activity's long string data. Owners are reduced to database user
	 * IDs plus display names: internal user info supplies its ID directly, while any other kind is
	 * looked up again by uid through the SecurityManager. The owner array and the community are
	 * dereferenced, so neither may be null. A null type stores null in both type slots. Example:
	 * two owners produce ID and name arrays of length 2 at slots 3 and 4.
	 */
	public static Object[] serialize(String assetName, String assetVersion,
			IUserInformation[] owners, ResourceGroup community,
			AssetType type, String shortDescription) {
		Object[] ser = new Object[SERIALIZE_SIZE];
		ser[SERIALIZE_VERSION_NDX] = SERIALIZE_VERSION;
		ser[NAME_NDX] = assetName;
		ser[VERSION_NDX] = assetVersion;
		int[] ownerIds = new int[owners.length];
		String[] ownerNames = new String[owners.length];
		for (int i = 0; i < owners.length; i++) {
			IUserInformation owner = owners[i];
			if (owner instanceof IInternalUserInformation) {
				ownerIds[i] = ((IInternalUserInformation) owner)
						.getDBUserId();
			} else {
				IUserInformation iUserinfo = SecurityManager.getManager().getUserInfo(owner.getUid());
				ownerIds[i] = ((IInternalUserInformation)iUserinfo).getDBUserId();
			}
			ownerNames[i] = owner.getName();
		}
		ser[OWNER_NDX] = ownerIds;
		ser[OWNER_NAME_NDX] = ownerNames;
		// deserialize casts this slot back to Integer.
		ser[COMMUNITY_NDX] = community.getId();
		ser[COMMUNITY_NAME_NDX] = community.getName();
		ser[TYPE_NDX] = type != null ? type.getURI() : null;
		ser[TYPE_NAME_NDX] = type != null ? type.getName() : null;
		ser[SHORT_DESC_NDX] = shortDescription;

		return ser;
	}

	/**
	 * Fills the display fields from the stored array, and each lost reference degrades separately.
	 * An owner who can no longer be found keeps only the stored name, a missing community leaves
	 * community null and uses the stored name, and a missing type uses the stored type name. With
	 * no stored array, it reads the current asset by database ID as the repository process user.
	 * If neither path fills the data, or a listed repository exception occurs, the finally block
	 * sets placeholder name, version, community and description.
	 */
	private void deserialize() {
		if (!deserialized) {
			// Set before the work starts, so a failed attempt is not retried and the placeholders
			// remain.
			deserialized = true;
			boolean filledData = false;
			try {
				Object[] data = (Object[]) Utilities
						.decodeFromReader(getLongStringData());
				if (data != null) {
					assetName = (String) data[NAME_NDX];
					assetVersion = (String) data[VERSION_NDX];
					int[] downersIds = (int[]) data[OWNER_NDX];
					String[] downersNames = (String[]) data[OWNER_NAME_NDX];
					owners = new SearchOwnerInformationSO[downersIds.length];
					SecurityManager sm = SecurityManager.getManager();
					for (int i = 0; i < downersIds.length; i++) {
						try {
							IUserInformation userInfo = sm.getUserInfo(downersIds[i]);
							// A found user contributes current name, email and uid, so the feed
							// can render the owner as a link.
							owners[i] = new SearchOwnerInformationSO(userInfo.getName(null), userInfo.getEmail(), userInfo.getUid());
						} catch (IRepositoryAccess.UserNotFoundException e) {
							// Without a uid, getMyFeedDetails prints this owner as encoded plain
							// text instead of a link.
							owners[i] = new SearchOwnerInformationSO(downersNames[i], null, null);
						}
					}
					try {
						community = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(
								((Integer) data[COMMUNITY_NDX]).intValue())
								.getResourceGroups().get(0);
					} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						communityName = (String) data[COMMUNITY_NAME_NDX];
					}
					try {
						String uri = (String) data[TYPE_NDX];
						// A null URI leaves typeName null, which hides the type row in the feed
						// details.
						if (uri != null) {
							typeName = AssetTypeManager.getInstance()
									.getAssetType(uri).getName();
						}
					} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
						typeName = (String) data[TYPE_NAME_NDX];
					}
					shortDescription = (String) data[SHORT_DESC_NDX];
					filledData = true;
					// The finally block still runs on return but skips the placeholders because
					// filledData is true.
					return;
				}
				// Reached only when no stored array exists; an ID of 0 skips the lookup and leaves
				// the placeholders in place.
				int assetDBID = getAssetDBID();
				if (assetDBID != 0) {
					IAssetInformation ai = AssetManager.getInstance()
							.getAssetInformation(
									SecurityManager.getManager().getUser(
											"ram.repositoryprocess"),
									assetDBID);
					assetName = ai.getName();
					assetVersion = ai.getVersion();
					owners = ai.getSearchOwnerInformation();
					communityName = ai.getGroupStr();
					typeName = ai.getTypeStr();
					shortDescription = ai.getShortDescription();
					filledData = true;
				}
			} catch (IRepositoryAccess.CollisionDetectedException e) {
			} catch (IRepositoryAccess.MetricNotFoundException e) {
			} catch (IRepositoryAccess.DeadlockException e) {
			} catch (IRepositoryAccess.AssetNotFoundException e) {
			} finally {
				// typeName and owners are left as they are, so when they are unset the feed simply
				// omits those rows.
				if (!filledData) {
					assetName = "unknown";
					assetVersion = "unknown";
					communityName = "unknown";
					shortDescription = "?";
				}
			}
		}
	}

	/**
	 * Builds the feed HTML once and caches it in feedDetails. The result is a panel div keyed by
	 * the activity ID, holding a two-column table with the asset link and owners on the left and
	 * the community and optional type on the right, followed by the short description. The link
	 * target uses the activity's guid and version, while the link text uses the deserialized name
	 * and version.
	 */
	public String getMyFeedDetails(IUser iUser) {
		if (feedDetails == null) {
			deserialize();
			StringBuilder html = new StringBuilder();
			try {
				String assetWithVersionName = MessageFormat.format(
						CoreMessages.getString("common_asset_version"),
						assetName, assetVersion);
				String assetVersionLink = CoreUtilities
						.getAssetRenderingLinkHTML(new AssetIdentification(getAssetGuid(), getAssetVersion()), assetWithVersionName, new StringBuilder()).toString();

				html.append("<div id=\"feedDetails");
				html.append(getActivityId());
				html.append("\" class=\"eventDetailsPanel\">");
				html.append("<table border=\"0\" width=\"100%\">");
				html.append("<tbody>");

				html.append("<tr>");
				html.append("<td>");

				{ // ASSET DATA

					html.append("<table width=\"100%\" border=\"0\" style=\"border-collapse:collapse\">");

					html.append("<tbody>");
					html.append("<tr>");

					html.append("<td width=\"50%\" style=\"padding-left: 0px;\">"); // WIDTH
																					// separates
																					// fields
					html.append("<table>"); // NAME,OWNER
					html.append("<tbody>");
					html.append("<tr>");

					html.append("<td style=\"padding-left: 0px;\">");
					html.append("<span class=\"eventDetailsLabel\" style=\"padding-right: 10px;\">");
					html.append(CoreMessages
							.getString("feed_activity_asset_name"));
					html.append("</span>");
					html.append("</td>");

					html.append("<td>");
					html.append(assetVersionLink);
					html.append("</td>");

					html.append("</tr>");

					if (owners != null && owners.length > 0) {
						html.append("<tr>");
						html.append("<td valign=\"top\" style=\"padding-left: 0px;\">");
						html.append("<span class=\"eventDetailsLabel\" style=\"padding-right: 10px;\">");
						html.append(CoreMessages
								.getString("feed_activity_owners"));
						html.append("</span>");
						html.append("</td>");

						html.append("<td>");
						// Sorts the owners field itself, case-insensitively by name through the
						// session collator, so the order persists for later use of the array.
						Arrays.sort(owners,
								new Comparator<SearchOwnerInformationSO>() {
									private Collator ignoreCaseCollator = RepositorySessionHandler
											.getRepositorySessionHandler()
											.getIgnoreCaseCollator();

									public int compare(
											SearchOwnerInformationSO o1,
											SearchOwnerInformationSO o2) {
										return ignoreCaseCollator.compare(o1
												.getName(), o2.getName());
									}
								});

						for (int i = 0; i < owners.length; i++) {
							if(!UtilitiesCommon.isEmptyString(owners[i].getId())) {
								CoreUtilities.getUserRenderingLinkHTML(owners[i].getId(), owners[i].getName(), html);
							} else {
								html.append(EncodingUtilities
									.htmlEncodeString(owners[i].getName()));
							}
							// Owners are separated by line breaks, with none after the last one.
							if (i < owners.length - 1) {
								html.append("<br>");
							}
						}
						html.append("</td>");

						html.append("</tr>");
					}

					html.append("</tbody>");
					html.append("</table>");
					html.append("</td>");
					
					html.append("<td valign=\"top\">"); // COMMUNITY, TYPE
					html.append("<table>");
					html.append("<tbody>");
					html.append("<tr>");

					html.append("<td>");
					html.append("<span class=\"eventDetailsLabel\" style=\"padding-right: 10px;\">");
					html.append(CoreMessages
							.getString("feed_activity_community"));
					html.append("</span>");
					html.append("</td>");

					html.append("<td>");
					// A live community is rendered as a link built from the configured server path
					// plus the community path; otherwise only the encoded stored name is shown.
					if (community != null) {
						html.append("<a href=\"");
						html.append(ConfigurationManager.getInstance()
								.getProperty("ram.serverPath"));
						CoreUtilities.createCommunityLink(community, html);
						html.append("\">");
						html.append(EncodingUtilities
								.htmlEncodeString(community.getName()));
						html.append("</a>");
					} else {
						html.append(EncodingUtilities
								.htmlEncodeString(communityName));
					}
					html.append("</td>");

					html.append("</tr>");

					if (typeName != null) {
						html.append("<tr>");

						html.append("<td>");
						html.append("<span class=\"eventDetailsLabel\" style=\"padding-right: 10px;\">");
						html.append(CoreMessages
								.getString("feed_activity_asset_type"));
						html.append("</span>");
						html.append("</td>");

						html.append("<td>");
						html.append(EncodingUtilities
								.htmlEncodeString(typeName));
						html.append("</td>");

						html.append("</tr>");
					}

					html.append("</tbody>");
					html.append("</table>");
					html.append("</td>");

					html.append("</tr>");
					html.append("</tbody>");
					html.append("</table>");
				}
				
				html.append("</td>");
				html.append("</tr>"); // overall data

				html.append("<tr>");
				html.append("<td style=\"padding-top: 10px\">");
				html
						.append("<span class=\"eventDetailsLabel\" style=\"padding-right: 10px;\">");
				html
						.append(CoreMessages
								.getString("feed_activity_short_description"));
				html.append("</span>");
				html.append("</td>");
				html.append("</tr>");

				html.append("<tr>");
				html.append("<td>");
				html.append(EncodingUtilities.htmlEncodeString(shortDescription));
				html.append("</td>");
				html.append("</tr>");
				
				html.append("</tbody>");
				html.append("</table>");

				html.append("</div>");

				feedDetails = html.toString();

			} catch (Throwable e) {
				// On any failure feedDetails stays null, so the next call attempts the build
				// again.
				e.printStackTrace();
			}
		}
		return feedDetails;
	}
}
