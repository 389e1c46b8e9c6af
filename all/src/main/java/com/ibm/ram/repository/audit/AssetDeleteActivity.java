/*
 * Records the deletion of an asset as an audit activity. createLongStringData packs the asset
 * name, GUID, version, community id and any deleted forum and topic ids into an encoded map for
 * storage. An instance built from a stored query result decodes that map lazily through
 * initIfNeeded, and every getter for decoded values calls it first, so callers need no set-up
 * order. Description and title are cached and rebuilt only when the requested locale differs from
 * the last one. getMyFeedDetails renders an HTML table once and keeps it.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AssetDeleteActivity extends AbstractActivity implements IAssetActivity {

	private static final String MAP_NAME = "name";
	private static final String MAP_TOPICS = "topics";
	private static final String MAP_FORUMS = "forums";
	private static final String MAP_GUID = "guid";
	private static final String MAP_VERSION = "v";
	private static final String MAP_COMMUNITY = "community";
	
	// Both id lists must be non-null, since isEmpty is called on them. An empty list leaves its
	// key out of the map, and initIfNeeded later reads that back as an empty array. The boxed
	// lists are copied into int arrays, e.g. [3, 7] becomes int[]{3, 7}, to match the int[] casts
	// used when decoding.
	public static ParallelWriterReader.WriterRunnable createLongStringData(String assetName, String guid, String version, int communityID, List<Integer> deletedForumIDs, List<Integer> deletedTopicIDs) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(MAP_NAME, assetName);
		map.put(MAP_GUID, guid);
		map.put(MAP_VERSION, version);
		// The id is stored boxed as an Integer; initIfNeeded casts it back and treats a missing
		// entry as -1.
		map.put(MAP_COMMUNITY, communityID);
		if (!deletedForumIDs.isEmpty()) {
			int[] forums = new int[deletedForumIDs.size()];
			for (int i=0; i<forums.length; i++) {
				forums[i] = deletedForumIDs.get(i);
			}
			map.put(MAP_FORUMS, forums);
		}
		if (!deletedTopicIDs.isEmpty()) {
			int[] topics = new int[deletedTopicIDs.size()];
			for (int i=0; i<topics.length; i++) {
				topics[i] = deletedTopicIDs.get(i);
			}
			map.put(MAP_TOPICS, topics);
		}
		return new Utilities.EncodeWriterRunnable("Create Asset Delete data", map);
	}
	
	private String guid;
	private String version;
	// Fixed at construction from the sign of the asset database id, so it does not depend on
	// decoding.
	private boolean submissionAsset;
	private int communityID;	
	private int[] deletedForumIds;
	private int[] deletedTopicIds;
	
	// HTML built by the first call to getMyFeedDetails and returned unchanged on later calls.
	private String feedDetails;
	
	// Guards initIfNeeded so the long string data is decoded at most once per instance.
	private boolean initialized;
	
	public AssetDeleteActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
		// A negative database id marks a submission asset, e.g. -12 gives true and 12 gives false.
		submissionAsset = getAssetDBID() < 0;
	}
	
	private void initIfNeeded() {
		if (!initialized) {
			// The flag is set before decoding, so a failed decode is not retried. Fields then keep
			// their defaults: null strings, communityID -1 and empty id arrays.
			initialized = true;
			communityID = -1;
			deletedForumIds = EMPTY_IDS;
			deletedTopicIds = EMPTY_IDS;
			try {
				Map<String, Object> map = Utilities.decodeXML(getLongStringData());
				// targetName is inherited from the superclass and gets the stored asset name here.
				targetName = (String)map.get(MAP_NAME);
				guid = (String)map.get(MAP_GUID);
				version = (String)map.get(MAP_VERSION);
				Integer cid = (Integer) map.get(MAP_COMMUNITY);
				communityID = cid != null ? cid.intValue() : -1;
				// A key absent from the map yields null, as when createLongStringData saw an empty
				// list. It is replaced by the shared empty array so these getters never return
				// null.
				deletedForumIds = (int[])map.get(MAP_FORUMS);
				if (deletedForumIds == null) {
					deletedForumIds = EMPTY_IDS;
				}
				deletedTopicIds = (int[])map.get(MAP_TOPICS);
				if (deletedTopicIds == null) {
					deletedTopicIds = EMPTY_IDS;
				}
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				//ignore
			} catch (IRepositoryAccess.MetricNotFoundException e) {
				//ignore
			}
		}
	}
	
	// Shared zero-length array used for missing id lists; having no elements, it has nothing a
	// caller could change.
	private static final int[] EMPTY_IDS = new int[0];
	
	// Locale of the cached description; a call with a different locale rebuilds it.
	private Locale lastDescriptionLocale;
	@Override
	public String getDescription(Locale locale, TimeZone tz) {
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			// Submission and regular assets use different message keys, both formatted with the
			// GUID and version as the first and second arguments.
			if (!isSubmissionAsset()) {
				description = MessageFormat.format(CoreMessages.getString("activity.690.result.description", locale), getAssetGuid(), getAssetVersion()); //$NON-NLS-1$
			} else {
				description = MessageFormat.format(CoreMessages.getString("activity.690.submission.result.description", locale), getAssetGuid(), getAssetVersion());	
			}
		}
		return description;
	}
	
	public int[] getDeletedForumIds() {
		initIfNeeded();
		return deletedForumIds;
	}
	
	public int[] getDeletedTopicIds() {
		initIfNeeded();
		return deletedTopicIds;
	}
	
	private Locale lastTitleLocale;
	private String title;
	
	@Override
	public String getTitle(Locale locale, TimeZone tz) {
		if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
			// Name and version are first combined through one message, and that result becomes the
			// only argument of the delete title message.
			String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("common_asset_version", locale), getAssetName(), getAssetVersion());//$NON-NLS-1$
			title = MessageFormat.format(CoreMessages.getString("event.delete.title", locale), assetNameAndVersion); //$NON-NLS-1$
		}
		return title;
	}

	@Override
	public int getAssetDBID() {
		// The number data is cast to int and read as the asset database id; its sign sets
		// submissionAsset in the constructor.
		return (int) getNumberData();
	}

	@Override
	public String getAssetName() {
		// This decodes first, because targetName is filled only by initIfNeeded.
		initIfNeeded();
		return targetName;
	}

	@Override
	public String getAssetGuid() {
		initIfNeeded();
		return guid;
	}

	@Override
	public String getAssetVersion() {
		initIfNeeded();
		return version;
	}

	@Override
	public boolean isSubmissionAsset() {
		return submissionAsset;
	}
	
	public int getCommunityId() {
		initIfNeeded();
		return communityID;
	}
	
	@Override
	public String getLink() {
		return null;
	}
	
	@Override
	public String getTarget() {
		// Decoding runs first so targetName is set before the inherited getTarget is called.
		initIfNeeded();
		return super.getTarget();
	}
	
	/**
	 * Escapes text for inclusion in HTML markup; null stays null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		// Each of the five special characters is replaced by its entity and every other character
		// is copied as is, e.g. Tom's <tool> becomes Tom&#39;s &lt;tool&gt;.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;"); //$NON-NLS-1$
				break;
			case '<':
				escaped.append("&lt;"); //$NON-NLS-1$
				break;
			case '>':
				escaped.append("&gt;"); //$NON-NLS-1$
				break;
			case '"':
				escaped.append("&quot;"); //$NON-NLS-1$
				break;
			case '\'':
				// The numeric reference is used because HTML 4 defines no &apos; entity.
				escaped.append("&#39;"); //$NON-NLS-1$
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	// The HTML is built once and then returned from the cache whatever the locale, as the label
	// strings are fetched without a locale. Decoded asset values are escaped before insertion.
	public String getMyFeedDetails() {
		if (feedDetails == null) {
			StringBuilder html = new StringBuilder();
			html.append("<div id=\"feedDetails"); //$NON-NLS-1$
			// The activity id makes the div id distinct per activity, e.g. feedDetails57.
			html.append(getActivityId());
			html.append("\" class=\"eventDetailsPanel\">"); //$NON-NLS-1$
			html.append("<table border=\"0\" width=\"100%\">"); //$NON-NLS-1$
			html.append("<tbody>"); //$NON-NLS-1$
			html.append("<tr>"); //$NON-NLS-1$
			html.append("<td>"); //$NON-NLS-1$
			html.append("<table>"); //$NON-NLS-1$
			html.append("<tbody>"); //$NON-NLS-1$
			html.append("<tr>");		 //$NON-NLS-1$
			html.append("<td>"); //$NON-NLS-1$
			html.append("<span class=\"eventDetailsLabel\" style=\"padding-right: 10px;\">");	 //$NON-NLS-1$	
			html.append(CoreMessages.getString("feed_activity_asset_name")); //$NON-NLS-1$
			html.append("</span>"); //$NON-NLS-1$
			html.append("</td>"); //$NON-NLS-1$
			html.append("<td>"); //$NON-NLS-1$
			html.append(escapeHtml(getAssetName()));
			html.append("</td>"); //$NON-NLS-1$
			html.append("</tr>"); //$NON-NLS-1$
			html.append("<tr>");				 //$NON-NLS-1$
			html.append("<td>"); //$NON-NLS-1$
			html.append("<span class=\"eventDetailsLabel\" style=\"padding-right: 10px;\">");	 //$NON-NLS-1$	
			html.append(CoreMessages.getString("feed_activity_asset_delete_version")); //$NON-NLS-1$
			html.append("</span>");	 //$NON-NLS-1$	
			html.append("</td>"); //$NON-NLS-1$
			html.append("<td>"); //$NON-NLS-1$
			html.append(escapeHtml(getAssetVersion()));
			html.append("</td>"); //$NON-NLS-1$
			html.append("</tr>"); //$NON-NLS-1$
			html.append("<tr>");			 //$NON-NLS-1$
			html.append("<td>"); //$NON-NLS-1$
			html.append("<span class=\"eventDetailsLabel\" style=\"padding-right: 10px;\">");	 //$NON-NLS-1$	
			html.append(CoreMessages.getString("feed_activity_asset_delete_unique_id")); //$NON-NLS-1$
			html.append("</span>");	 //$NON-NLS-1$	
			html.append("</td>"); //$NON-NLS-1$
			html.append("<td>"); //$NON-NLS-1$
			html.append(escapeHtml(getAssetGuid()));
			html.append("</td>"); //$NON-NLS-1$
			html.append("</tr>"); //$NON-NLS-1$
			// The community row appears only when a community id was decoded; -1 stands for none
			// or for a failed decode.
			if (getCommunityId() != -1) {
				html.append("<tr>"); //$NON-NLS-1$
				html.append("<td>"); //$NON-NLS-1$
				html.append("<span class=\"eventDetailsLabel\" style=\"padding-right: 10px;\">");	 //$NON-NLS-1$	
				html.append(CoreMessages.getString("feed_activity_community")); //$NON-NLS-1$
				html.append("</span>"); //$NON-NLS-1$
				html.append("</td>"); //$NON-NLS-1$
				html.append("<td>"); //$NON-NLS-1$
				try {
					// The name of the first resource group under the looked-up group is shown. If
					// the group is not found or any step returns null, the raw id, e.g. 42, is
					// shown instead.
					String communityName = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(getCommunityId()).getResourceGroups().get(0).getName();
					html.append(escapeHtml(communityName));
				} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
					html.append(getCommunityId());
				} catch (NullPointerException e) {
					html.append(getCommunityId());
				}
				html.append("</td>"); //$NON-NLS-1$
				html.append("</tr>"); //$NON-NLS-1$
			}
			html.append("</tbody>");  //$NON-NLS-1$
			html.append("</table>"); //$NON-NLS-1$
			html.append("</td>"); //$NON-NLS-1$
			html.append("</tr>"); //$NON-NLS-1$
			html.append("</tbody>"); //$NON-NLS-1$
			html.append("</table>"); //$NON-NLS-1$
			html.append("</div>"); //$NON-NLS-1$
			feedDetails = html.toString();
		}
		return feedDetails;
	}
	
	@Override
	public boolean isAssetActivity() {		
		return true;
	}
	
	
}
