package com.ibm.ram.repository.core;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUserInformation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Static helpers that build relative links, HTML anchors and artifact URLs by appending to a
 * caller's builder.
 */
public class CoreUtilities {
	//Paths for the various types of deep links.
	public static final String ASSET_DETAIL_FACES ="assetDetail/generalDetails.faces"; //$NON-NLS-1$
	public static final String OSLC_ASSETS ="oslc/assets"; //$NON-NLS-1$
	public static final String COLLABORATION_FACES ="assetDetail/review.faces"; //$NON-NLS-1$
	public static final String DISCUSSION_FORUM_FACES = "assetDetail/discussionForum.faces"; //$NON-NLS-1$
	public static final String DISCUSSION_TOPIC_FACES = "assetDetail/discussionTopic.faces"; //$NON-NLS-1$
	public static final String USER_PROFILE_FACES = "secure/userDetail.faces"; //$NON-NLS-1$
	public static final String USERGROUP_FACES = "admin/group/userGroupDetail.faces"; //$NON-NLS-1$
	public static final String COMMUNITY_FACES = "community/overview.faces"; //$NON-NLS-1$
	
	public static boolean CAN_MODIFY_SYSTEM_STUFF = false;

	public static final String downloadURI = "/artifact/"; //$NON-NLS-1$
	public static final String uploadStagingURI = "upload"; //$NON-NLS-1$
	public static final String downloadPreviewURI = "/preview/"; //$NON-NLS-1$
	public static final String attachmentPath = "attachment"; //$NON-NLS-1$
	public static final String submissionURI ="submission"; //$NON-NLS-1$
	public static final String suggestName = "suggested"; //$NON-NLS-1$
	public static final String downloadDBID="dbid"; //$NON-NLS-1$
	/**
	 * private constructor
	 */
	private CoreUtilities(){
		//Do nothing
	}
	
	public static void createAssetDetailsLink(IAssetInformation asset, StringBuilder link){
		createAssetDetailsLink(asset.getId(), asset.getVersion(), asset.isSubmissionAsset(), link);
	}
	
	public static StringBuilder createAssetDetailsLink(String guid, String version, boolean submissionAsset, StringBuilder link){
		// Adds one '/' unless the builder already ends with one: "" becomes "/" and "/ram" becomes
		// "/ram/". Callers pass an empty builder and use substring(1) to get a relative path.
		if (link.length() == 0 || link.charAt(link.length()  - 1) != '/')
			link.append('/');
		// Submission assets use the faces page with query parameters; other assets use the path
		// form oslc/assets/<guid>/<version>. The version is appended only when a guid is given.
		if (submissionAsset) {
			link.append(ASSET_DETAIL_FACES);
			appendAssetQueryParms(guid, version, submissionAsset, true, link);
		} else {
			link.append(OSLC_ASSETS);
			if (guid != null) {
				link.append('/');
				link.append(RAMURLEncoder.encode(guid));
				if (version != null) { 
					link.append('/');
					link.append(RAMURLEncoder.encode(version));
				}
			}
		}
		return link;
	}
	
	public static void createCollaborationDetailsLink(String guid, String version, boolean submissionAsset, StringBuilder link) {
		if (link.length() == 0 || link.charAt(link.length()  - 1) != '/')
			link.append('/');
		link.append(COLLABORATION_FACES);
		appendAssetQueryParms(guid, version, submissionAsset, true, link);
	}

	public static void createDiscussionTopicLink(IAssetInformation asset, int topicId, StringBuilder link){
		if (link.length() == 0 || link.charAt(link.length()  - 1) != '/')
			link.append('/');
		link.append(DISCUSSION_TOPIC_FACES);
		appendAssetQueryParms(asset.getId(), asset.getVersion(), asset.isSubmissionAsset(), true, link);
		UtilitiesCommon.appendQueryParm("tid", topicId, false, link); //$NON-NLS-1$
	}

	public static void createDiscussionForumLink(IAssetInformation asset, int forumId, StringBuilder link){
		if (link.length() == 0 || link.charAt(link.length()  - 1) != '/')
			link.append('/');
		link.append(DISCUSSION_FORUM_FACES);
		appendAssetQueryParms(asset.getId(), asset.getVersion(), asset.isSubmissionAsset(), true, link);
		UtilitiesCommon.appendQueryParm("fid", forumId, false, link); //$NON-NLS-1$
	}

	public static StringBuilder createUserProfileLink(String uid, StringBuilder link){
		if (link.length() == 0 || link.charAt(link.length()  - 1) != '/')
			link.append('/');
		link.append(USER_PROFILE_FACES);
		Utilities.appendQueryParm("uid", uid, true, link); //$NON-NLS-1$
		return link;
	}

	/**
	 * Unlike the other link builders, no '/' is added here, so the buffer must already end where
	 * the path should start.
	 */
	public static void createUsergroupLink(int usergroupId, int communityId, StringBuilder linkBuff) {
		linkBuff.append(USERGROUP_FACES);
        UtilitiesCommon.appendQueryParm("gid", communityId, true, linkBuff); //$NON-NLS-1$
        UtilitiesCommon.appendQueryParm("ugid", usergroupId, false, linkBuff); //$NON-NLS-1$
	}

	
    /**
     * {0} server path, {1} relative profile link, {2} URL-encoded user id, {3} link text, which must already
     * be HTML-escaped. {0} is used twice, so both URLs share the server path.
     */
    private static final String USER_RENDERING_FORMAT = "<a dojoType=\"jazz.ui.ResourceLink\" presentationUri=\"{0}{1}\" lazyFetch href=\"{0}oslc/users/{2}\">{3}</a>";
    private static StringBuilder formatUserRenderingLinkHTML(String userid, String linkText, StringBuilder sb) {
    	// {0}{1} are joined directly, which is why the leading '/' of the profile link is dropped.
    	String link = MessageFormat.format(
    			USER_RENDERING_FORMAT,
    			ConfigurationManager.getInstance().getProperty("ram.serverPath"), //$NON-NLS-1$
    			createUserProfileLink(userid, new StringBuilder()).substring(1), //Convert to a relative path
    			RAMURLEncoder.encode(userid),
    			linkText);
    			
    	sb.append(link);
		return sb;
    }
    
	public static StringBuilder getUserRenderingLinkHTML(IUserInformation user, StringBuilder sb) {
		if (user != null) {
			return getUserRenderingLinkHTML(user.getUid(), user.getName(), sb);
		} else {
			// A null user still produces an anchor, with an empty id and empty text.
			return getUserRenderingLinkHTML("", "", sb); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	public static StringBuilder getUserRenderingLinkHTML(User user, StringBuilder sb) {
		return getUserRenderingLinkHTML(user.getIdentifier(), user.getName(), sb);
	}
	
	public static StringBuilder getUserRenderingLinkHTML(String userid, String displayText, StringBuilder sb) {
		// Only the display text is HTML-escaped here; the user id is URL-encoded by the format.
		return formatUserRenderingLinkHTML(userid, StringEscapeUtils.escapeHtml(displayText), sb);
	}
	
	public static StoredMessage.Message getUserRenderingLinkHTMLAsMessage(IUserInformation user, StoredMessage sm) {
		AbstractMessages.Translate t = user.getNameTranslate();
		// The name is escaped before it is wrapped as a translatable variable, so the escaping
		// applies to whichever form ends up shown.
		return getUserRenderingLinkHTMLAsMessage(user.getUid(), AbstractMessages.Translate.getMessageVariable(sm, StringEscapeUtils.escapeHtml(user.getDefinedName()),t), sm);
	}
	
	public static StoredMessage.Message getUserRenderingLinkHTMLAsMessage(String userid, Object linkText, StoredMessage sm) {
		// The order of these values must match the {0}..{3} placeholders of USER_RENDERING_FORMAT.
		List<Object> values = new ArrayList<Object>();
    	values.add(ConfigurationManager.getInstance().getProperty("ram.serverPath")); //$NON-NLS-1$
    	values.add(createUserProfileLink(userid, new StringBuilder()).substring(1));
    	values.add(RAMURLEncoder.encode(userid));
    	values.add(linkText);
		return sm.new Message("doesn't exist key", values, null, USER_RENDERING_FORMAT);//$NON-NLS-1$
		
	}
	
    /**
     * {0} server path, {1} relative details link, {2} URL-encoded guid, {3} URL-encoded version,
     * {4} link text that is already escaped.
     */
    private static final String ASSET_RENDERING_FORMAT = "<a dojoType=\"jazz.ui.ResourceLink\" presentationUri=\"{0}{1}\" lazyFetch=\"\" href=\"{0}oslc/assets/{2}/{3}\">{4}</a>";//$NON-NLS-1$
    
	public static StringBuilder getAssetRenderingLinkHTML(AssetIdentification asset, String linkText, StringBuilder sb) {
		return formatAssetRenderingLinkHTML(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), StringEscapeUtils.escapeHtml(linkText), sb);
	}

	public static StringBuilder getAssetRenderingLinkHTML(AssetIdentification asset, String assetName, boolean canSeeName, Locale locale, StringBuilder sb) {
		// When the name may not be shown, the guid is shown in its place; both values are escaped.
		String text = MessageFormat.format(
				CoreMessages.getString("common_asset_version", locale), //$NON-NLS-1$
				canSeeName ? StringEscapeUtils.escapeHtml(assetName) : StringEscapeUtils.escapeHtml(asset.getGUID()), StringEscapeUtils.escapeHtml(asset.getVersion()));
		return formatAssetRenderingLinkHTML(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), text, sb);
	}

	private static StringBuilder formatAssetRenderingLinkHTML(String assetId, String assetVersion, boolean submission, String linkText, StringBuilder sb) {
    	String link = MessageFormat.format(
    			ASSET_RENDERING_FORMAT,
    			ConfigurationManager.getInstance().getProperty("ram.serverPath"),//$NON-NLS-1$
    			createAssetDetailsLink(assetId, assetVersion, submission, new StringBuilder()).substring(1), //Convert to a relative path
    			RAMURLEncoder.encode(assetId),
    			RAMURLEncoder.encode(assetVersion),
    			linkText);
    	sb.append(link);
		return sb;
	}
   
	public static StringBuilder getAssetRenderingLinkHTML(IAssetInformation asset, boolean canSeeName, Locale locale, StringBuilder sb) {
		String text = MessageFormat.format(
				CoreMessages.getString("common_asset_version", locale), //$NON-NLS-1$
				canSeeName ? StringEscapeUtils.escapeHtml(asset.getName()) : StringEscapeUtils.escapeHtml(asset.getId()), StringEscapeUtils.escapeHtml(asset.getVersion()));
		return formatAssetRenderingLinkHTML(asset.getId(), asset.getVersion(), asset.isSubmissionAsset(), text, sb);
	}
	
	public static StoredMessage.Message getAssetRenderingLinkHTMLAsMessage(IAssetInformation asset, boolean canSeeName, StoredMessage sm) {
		
		StoredMessage.Message nameVersionMessage = sm.new Message(
				CoreMessages.class, 
				"common_asset_version", //$NON-NLS-1$
				null,
				canSeeName ? StringEscapeUtils.escapeHtml(asset.getName()): StringEscapeUtils.escapeHtml(asset.getId()), StringEscapeUtils.escapeHtml(asset.getVersion()));
		return getAssetRenderingLinkHTMLAsMessage(asset.getAssetIdentification(), nameVersionMessage, sm);
	}
	
	public static StoredMessage.Message getAssetRenderingLinkHTMLAsMessage(AssetIdentification asset, Object linkText, StoredMessage sm) {
		// The order of these values must match the {0}..{4} placeholders of
		// ASSET_RENDERING_FORMAT.
		List<Object> values = new ArrayList<Object>();
		values.add(ConfigurationManager.getInstance().getProperty("ram.serverPath"));//$NON-NLS-1$
		values.add(createAssetDetailsLink(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), new StringBuilder()).substring(1));
		values.add(RAMURLEncoder.encode(asset.getGUID()));
		values.add(RAMURLEncoder.encode(asset.getVersion()));
		values.add(linkText);
		return sm.new Message("doesn't exist key", values, null, ASSET_RENDERING_FORMAT);//$NON-NLS-1$
	}
	/**
	 * Appends the asset identification of the given {@link IAssetInformation} as query parameters.
	 * 
	 * @param asset
	 * @param firstParm
	 * @param link
	 */
	public static void appendAssetQueryParms(IAssetInformation asset,
			boolean firstParm, StringBuilder link) {
		appendAssetQueryParms(asset.getId(), asset.getVersion(), asset.isSubmissionAsset(), firstParm, link);
	}

	/**
	 * firstParm applies only to guid; v and submission always follow as later parameters.
	 */
	public static void appendAssetQueryParms(String guid, String version,
			boolean submissionAsset, boolean firstParm, StringBuilder link) {
		Utilities.appendQueryParm("guid", guid, firstParm, link); //$NON-NLS-1$
		Utilities.appendQueryParm("v", version, false, link); //$NON-NLS-1$
		// submission=true is added only for submission assets; otherwise the parameter is left
		// out.
		if (submissionAsset) {
			Utilities.appendQueryParm("submission", "true", false, link); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	/**
	 * Puts the asset identification into the given parameter map.
	 */
	public static void addAssetQueryParmsToParmsMap(
			Map<String, ? super String> parmsMap, String guid, String version,
			boolean submissionAsset) {
		parmsMap.put("guid", guid); //$NON-NLS-1$
		parmsMap.put("v", version); //$NON-NLS-1$
		// The key is left out rather than set to "false" for assets that are not submissions.
		if (submissionAsset) {
			parmsMap.put("submission", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Puts the asset identification of the given {@link IAssetInformation} into the given parameter map.
	 */
	public static void addAssetQueryParmsToParmsMap(Map<String, ? super String> parmsMap, IAssetInformation assetInfo) {
		addAssetQueryParmsToParmsMap(parmsMap, assetInfo.getId(), assetInfo.getVersion(), assetInfo.isSubmissionAsset());
	}

	public static void createCommunityLink(ResourceGroup group, StringBuilder link){
		createCommunityLink(group.getId(), link);
	}
	
	public static void createCommunityLink(int groupID, StringBuilder link){
		if (link.length() == 0 || link.charAt(link.length()  - 1) != '/')
			link.append('/');
		link.append(COMMUNITY_FACES);
		Utilities.appendQueryParm("gid", String.valueOf(groupID), true, link); //$NON-NLS-1$
	}
	
	/**
	 * Calculates the URL or path to download or preview an artifact
	 * 
	 * @param guid
	 * @param version
	 * @param path
	 * @param name
	 * @param isPersisted
	 * @param isPreview
	 * @param isSubmissionAsset
	 * @param isAttachment
	 * @param sb
	 * @return the given builder
	 */
	public static StringBuilder createArtifactURL(String guid, String version, String path, String name, boolean isPersisted, boolean isPreview, boolean isSubmissionAsset, boolean isAttachment, StringBuilder sb) {
		// dbid 0 selects the guid/version path, and no suggested name is added.
		return createArtifactURL(guid, version, 0, path, name, null, isPersisted, isPreview, isSubmissionAsset, isAttachment, sb);
	}
	
	/**
	 * 
	 * Calculates the URL or path to download or preview an artifact. 
	 * <p>
	 * The GUID/version or dbid parameters are used to create the path.  The path and name will be reflected in the final path.
	 * <p>
	 * If the artifact is not persisted, the guid will be used to create the path.  A suggested name can be supplied, which
	 * will be added as a URL query parameter.
	 * 
	 * 
	 * @param guid The artifact identifying guid
	 * @param version The artifact identifying version.  If an empty string is passed a blank version will be used.
	 * @param dbid A numeric artifact id.  If non zero the dbid will be used and the GUID/version ignored
	 * @param path
	 * @param name
	 * @param suggestedName A suggested name, added as a query parameter.
	 * @param isPersisted If true use the GUID/version or dbid to create the 
	 * 		URL.  If false create a staging URL using only the GUID
	 * @param isPreview If true use the preview path instead of the download path
	 * @param isSubmissionAsset If true, a submission path is used
	 * @param isAttachment If true include an attachment/ path for persisted artifacts.
	 * @param sb
	 * @return the given builder
	 */
	public static StringBuilder createArtifactURL(String guid, String version, int dbid, String path, String name, String suggestedName, boolean isPersisted, boolean isPreview, boolean isSubmissionAsset, boolean isAttachment, StringBuilder sb) {
		// Drops one trailing '/' because both base URIs start with '/': "/ram/" + "/artifact/"
		// gives "/ram/artifact/".
		if (sb.length() > 0 && sb.charAt(sb.length()  - 1) == '/')
			sb.setLength(sb.length() - 1);
		if (isPreview) {
			sb.append(downloadPreviewURI);
		} else {
			sb.append(downloadURI);
		}
		// Artifacts that are not persisted always use upload/<guid>; version, dbid, attachment and
		// submission are ignored.
		if (!isPersisted) {
			sb.append(uploadStagingURI);
			sb.append('/');
			sb.append(RAMURLEncoder.encode(guid));
		}else {
			if (isAttachment){
				sb.append(attachmentPath).append('/');
				
			}
			// A dbid of 0 means "no dbid": the guid/version path is used, and only that path gets
			// the submission segment.
			if (dbid == 0){
				if (isSubmissionAsset) {
					sb.append(submissionURI);
					sb.append('/');
				}
				sb.append(RAMURLEncoder.encode(guid)).append('/');
				// A null or empty version becomes a single space, so the path never ends in an
				// empty segment.
				if (version == null || version.equals("")) version = " "; //$NON-NLS-1$ //$NON-NLS-2$
				sb.append(RAMURLEncoder.encode(version));
			}else {
				sb.append(downloadDBID).append('/').append(RAMURLEncoder.encode(String.valueOf(dbid)));				
			}
		}
		// Path and name are added only together; a null name also drops the path. Segments are
		// encoded one by one so '/' stays a separator, and StringTokenizer skips empty segments:
		// "docs//x/" gives /docs/x. With guid "g1", version "1.0", path "docs/x" and name "a.txt",
		// the result is "/artifact/g1/1.0/docs/x/a.txt".
		if (path != null && name != null) {
			StringTokenizer pathTokens = new StringTokenizer(path, "/"); //$NON-NLS-1$
			while (pathTokens.hasMoreTokens()) {
				sb.append('/');
				sb.append(RAMURLEncoder.encode(pathTokens.nextToken()));
			}
			sb.append('/');
			sb.append(RAMURLEncoder.encode(name));
		}
		// A suggested name that is blank after trimming is left out of the query.
		if (!UtilitiesCommon.isEmptyStringTrimmed(suggestedName))
			sb.append('?').append(suggestName).append('=').append(RAMURLEncoder.encode(suggestedName));
		return sb;
	}
}
