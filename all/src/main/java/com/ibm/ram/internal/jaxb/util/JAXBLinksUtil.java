package com.ibm.ram.internal.jaxb.util;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Artifact;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.AssetAttribute;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.internal.jaxb.AssetType;
import com.ibm.ram.internal.jaxb.Category;
import com.ibm.ram.internal.jaxb.CategorySchema;
import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Policy;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.PolicyGovernor;
import com.ibm.ram.internal.jaxb.Repository;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Workflow;

import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.melmezo.asset.internal.ResourceRef;

/**
 * Builds the links between the REST resources and reads the identifiers back out of them. All
 * hrefs are relative to the server's base URL (which ends with "/"): "internal/..." for the
 * internal services, "oslc/..." for the OSLC ones. Each path segment holds one URL encoded
 * identifier, so the services decode what they read from the segment after the collection
 * name:
 * <ul>
 * <li>internal/assets/{guid}/{version}, with /artifactDetails/{path}, /stateHistories/{id},
 * /stateHistories/{id}/comments/{id}, /availableActions, /subscriptions, /assetRating</li>
 * <li>internal/lifecycles/{guid}/{version}, with /stateConfigurations/{id}/policyConfigurations/{id}</li>
 * <li>internal/communities/{id}, with /lifecycles/{id}; internal/masterLifecycles/{id}</li>
 * <li>internal/workflows/{workflow}, internal/states/{workflow}/{state},
 * internal/actions/{workflow}/{action}</li>
 * <li>internal/drafts/assets/{draft}, with /artifactDetails/{path} and /artifacts/{path}</li>
 * <li>oslc/assets/{guid}/{version}, with /artifacts/{path} and /artifactContents/{path}</li>
 * </ul>
 */
public class JAXBLinksUtil {

	/**
	 * The identifier of the workflow of assets that follow no lifecycle.
	 */
	public static final String LEGACY_WORKFLOW_ID = "com.ibm.ram.legacy"; //$NON-NLS-1$

	public static final String INTERNAL_PATH = "internal/"; //$NON-NLS-1$

	public static final String OSLC_PATH = "oslc/"; //$NON-NLS-1$

	/**
	 * The path of the user resources, to which the user id is appended.
	 */
	public static final String USERS_PATH = OSLC_PATH + "users/"; //$NON-NLS-1$

	private static final String ASSETS = "assets"; //$NON-NLS-1$
	private static final String ARTIFACT_DETAILS = "artifactDetails"; //$NON-NLS-1$
	private static final String ARTIFACTS = "artifacts"; //$NON-NLS-1$
	private static final String ARTIFACT_CONTENTS = "artifactContents"; //$NON-NLS-1$
	private static final String LIFECYCLES = "lifecycles"; //$NON-NLS-1$
	private static final String MASTER_LIFECYCLES = "masterLifecycles"; //$NON-NLS-1$
	private static final String COMMUNITIES = "communities"; //$NON-NLS-1$
	private static final String STATE_HISTORIES = "stateHistories"; //$NON-NLS-1$
	private static final String COMMENTS = "comments"; //$NON-NLS-1$
	private static final String WORKFLOWS = "workflows"; //$NON-NLS-1$
	private static final String STATES = "states"; //$NON-NLS-1$
	private static final String ACTIONS = "actions"; //$NON-NLS-1$
	private static final String DRAFTS = "drafts"; //$NON-NLS-1$
	private static final String TRS = "trs"; //$NON-NLS-1$

	private JAXBLinksUtil() {
	}

	// ---------------------------------------------------------------- encoding

	/**
	 * @return the segment URL encoded, blanks as %20
	 */
	static String encode(String segment) {
		return segment == null ? "" : URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @return each "/" separated segment of path URL encoded
	 */
	static String encodePath(String path) {
		StringBuilder sb = new StringBuilder();
		if (path != null) {
			String[] segments = path.split("/", -1); //$NON-NLS-1$
			for (int i = 0; i < segments.length; i++) {
				if (i > 0) {
					sb.append('/');
				}
				sb.append(encode(segments[i]));
			}
		}
		return sb.toString();
	}

	static String decode(String segment) {
		return segment == null ? null : URLDecoder.decode(segment, StandardCharsets.UTF_8);
	}

	/**
	 * @return the href without its query and fragment, split in its non-empty segments
	 */
	private static List<String> segments(String href) {
		List<String> ret = new ArrayList<String>();
		if (href != null) {
			int end = href.length();
			int q = href.indexOf('?');
			if (q >= 0) {
				end = q;
			}
			int f = href.indexOf('#');
			if (f >= 0 && f < end) {
				end = f;
			}
			for (String s : href.substring(0, end).split("/")) { //$NON-NLS-1$
				if (s.length() > 0) {
					ret.add(s);
				}
			}
		}
		return ret;
	}

	/**
	 * @return the decoded segment that lies offset segments after the last segment named
	 *         collection, without a format suffix; null if there is none
	 */
	private static String segmentAfter(String href, String collection, int offset) {
		List<String> segments = segments(href);
		int index = segments.lastIndexOf(collection);
		if (index < 0 || index + offset >= segments.size()) {
			return null;
		}
		return decode(removeExtension(segments.get(index + offset)));
	}

	/**
	 * @return the decoded segments after the last segment named collection, joined by "/"; null
	 *         if there is no such segment
	 */
	private static String pathAfter(String href, String collection) {
		List<String> segments = segments(href);
		int index = segments.lastIndexOf(collection);
		if (index < 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = index + 1; i < segments.size(); i++) {
			if (sb.length() > 0) {
				sb.append('/');
			}
			sb.append(decode(segments.get(i)));
		}
		return sb.toString();
	}

	/**
	 * @return the decoded last segment of the href, without a format suffix
	 */
	private static String lastSegment(String href) {
		List<String> segments = segments(href);
		return segments.isEmpty() ? null : decode(removeExtension(segments.get(segments.size() - 1)));
	}

	/**
	 * The format suffixes a REST URL may end with.
	 */
	private static final String[] EXTENSIONS = { ".json", ".xml", ".xhtml", ".html", ".htm", ".atom", ".rdf", ".wml", ".jcr", ".perm", ".zip", ".ras" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

	/**
	 * @return the href without a format suffix such as ".xml" or ".json"
	 */
	public static String removeExtension(String href) {
		if (href == null) {
			return null;
		}
		String lower = href.toLowerCase();
		for (String extension : EXTENSIONS) {
			if (lower.endsWith(extension)) {
				return href.substring(0, href.length() - extension.length());
			}
		}
		return href;
	}

	/**
	 * Joins a server path and a resource path with one "/". A path that is already absolute (has
	 * a scheme) is returned as is.
	 * 
	 * @param escapeBlanks whether blanks in the result are written as %20
	 */
	public static String createURL(String serverPath, String path, boolean escapeBlanks) {
		String ret;
		if (path == null) {
			ret = serverPath;
		} else if (path.indexOf("://") > 0 || serverPath == null) { //$NON-NLS-1$
			ret = path;
		} else {
			StringBuilder sb = new StringBuilder(serverPath);
			boolean slash = serverPath.endsWith("/"); //$NON-NLS-1$
			if (path.startsWith("/")) { //$NON-NLS-1$
				if (slash) {
					sb.setLength(sb.length() - 1);
				}
			} else if (!slash) {
				sb.append('/');
			}
			ret = sb.append(path).toString();
		}
		return escapeBlanks && ret != null ? ret.replace(" ", "%20") : ret; //$NON-NLS-1$ //$NON-NLS-2$
	}

	// ---------------------------------------------------------------- links and references

	/**
	 * @return a link to href
	 */
	public static <T> Link<T> getLink(String href) {
		Link<T> link = new Link<T>();
		link.setHref(href);
		return link;
	}

	/**
	 * @return a link to href titled title
	 */
	public static <T> Link<T> getLink(String title, String href) {
		Link<T> link = getLink(href);
		link.setTitle(title);
		return link;
	}

	/**
	 * @return a link to href titled title, holding value
	 */
	public static <T> Link<T> getLink(String title, String href, T value) {
		Link<T> link = getLink(title, href);
		link.setValue(value);
		return link;
	}

	/**
	 * @return a titled link without href that holds a comment to post
	 */
	public static Link<Comment> getLink(String title, Comment comment) {
		return getLink(title, comment.getHref(), comment);
	}

	/**
	 * @return a reference to the resource at href, with title as text
	 */
	public static ResourceRef getResourceRef(String href, String title) {
		ResourceRef ref = new ResourceRef(href);
		ref.setValue(title);
		return ref;
	}

	/**
	 * @return a reference to the resource of the link
	 */
	public static ResourceRef getResourceRef(Link<?> link) {
		return getResourceRef(link.getHref(), link.getTitle() == null ? null : link.getTitle().toString());
	}

	// ---------------------------------------------------------------- repository

	public static Link<Repository> getRepositoryLink() {
		return getLink("Repository", INTERNAL_PATH + "repository"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// ---------------------------------------------------------------- assets

	private static String getAssetPath(String prefix, String guid, String version) {
		return new StringBuilder(prefix).append(ASSETS).append('/').append(encode(guid)).append('/').append(encode(version)).toString();
	}

	public static Link<Asset> getLink(Asset asset) {
		Link<Asset> link = getLink(getAssetPath(INTERNAL_PATH, asset.getId().getGUID(), asset.getId().getVersion()));
		link.setTitle(asset.getTitle());
		link.setValue(asset);
		return link;
	}

	public static String getAssetHref(AssetID id) {
		return getAssetPath(INTERNAL_PATH, id.getGUID(), id.getVersion());
	}

	public static Link<Asset> getAssetLink(AssetIdentification id) {
		return getLink(getAssetPath(INTERNAL_PATH, id.getGUID(), id.getVersion()));
	}

	/**
	 * @return the href of the OSLC resource of the asset
	 */
	public static String getOSLCAssetURL(AssetID id) {
		return getAssetPath(OSLC_PATH, id.getGUID(), id.getVersion());
	}

	public static Link<Asset> getOSLCAssetLink(AssetIdentification id) {
		return getLink(getAssetPath(OSLC_PATH, id.getGUID(), id.getVersion()));
	}

	/**
	 * @return the link from which the asset is downloaded as a zip file
	 */
	public static Link<InputStreamInformation> getAssetDownloadLink(Asset asset) {
		return getLink(getAssetPath(INTERNAL_PATH, asset.getId().getGUID(), asset.getId().getVersion()) + ".zip"); //$NON-NLS-1$
	}

	/**
	 * @return the web page of the asset's general details, relative to the server
	 */
	public static String getAssetGeneralDetailsURL(AssetID id) {
		return new StringBuilder("assetDetail/generalDetails.faces?guid=").append(encode(id.getGUID())).append("&v=").append(encode(id.getVersion())).toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String getAssetSubscriptionsHref(AssetID id) {
		return getAssetPath(INTERNAL_PATH, id.getGUID(), id.getVersion()) + "/subscriptions"; //$NON-NLS-1$
	}

	public static Link<Object> getAssetRatingLink(AssetIdentification id) {
		return getLink(getAssetPath(INTERNAL_PATH, id.getGUID(), id.getVersion()) + "/assetRating"); //$NON-NLS-1$
	}

	public static Link<List<Action>> getAvailableActionsLink(AssetIdentification id) {
		return getLink(getAssetPath(INTERNAL_PATH, id.getGUID(), id.getVersion()) + "/availableActions"); //$NON-NLS-1$
	}

	/**
	 * @return the query of the versions the database holds of the asset's GUID
	 */
	public static Link<String[]> getAssetVersionsQuery(String user, AssetIdentification id) {
		return getLink(new StringBuilder(INTERNAL_PATH).append("search/database/").append(encode(user)).append('/').append(encode(id.getGUID())).toString()); //$NON-NLS-1$
	}

	/**
	 * @return the OSLC simple query, with the given where clause if not null
	 */
	public static Link<Object> getSimpleQueryLink(String where) {
		StringBuilder sb = new StringBuilder(OSLC_PATH).append("simpleQuery"); //$NON-NLS-1$
		if (where != null) {
			sb.append("?oslc.where=").append(encode(where)); //$NON-NLS-1$
		}
		return getLink(sb.toString());
	}

	public static String getOSLCAssetShapeURL() {
		return OSLC_PATH + "shapes/asset"; //$NON-NLS-1$
	}

	// ---------------------------------------------------------------- artifacts

	private static String getArtifactPath(Artifact artifact) {
		StringBuilder sb = new StringBuilder();
		if (artifact.getPath() != null && artifact.getPath().length() > 0) {
			sb.append(artifact.getPath());
			if (!artifact.getPath().endsWith("/")) { //$NON-NLS-1$
				sb.append('/');
			}
		}
		if (artifact.getName() != null) {
			sb.append(artifact.getName());
		}
		return sb.toString();
	}

	public static Link<Artifact> getArtifactDetailLink(Link<Asset> assetRef, Artifact artifact) {
		Link<Artifact> link = getLink(assetRef.getHref() + '/' + ARTIFACT_DETAILS + '/' + encodePath(getArtifactPath(artifact)));
		link.setTitle(artifact.getName());
		link.setValue(artifact);
		return link;
	}

	/**
	 * @param artifactPath the path and name of the artifact in the asset
	 */
	public static Link<Artifact> getArtifactDetailLink(Asset asset, String artifactPath) {
		return getLink(getAssetPath(INTERNAL_PATH, asset.getId().getGUID(), asset.getId().getVersion()) + '/' + ARTIFACT_DETAILS + '/' + encodePath(artifactPath));
	}

	public static String getOSLCArtifactURL(AssetID id, Artifact artifact) {
		return getAssetPath(OSLC_PATH, id.getGUID(), id.getVersion()) + '/' + ARTIFACTS + '/' + encodePath(getArtifactPath(artifact));
	}

	/**
	 * @return the OSLC href of an artifact at the top of the asset, named by its title
	 */
	public static String getOSLCArtifactURL(AssetID id, org.melmezo.asset.internal.Artifact artifact) {
		return getAssetPath(OSLC_PATH, id.getGUID(), id.getVersion()) + '/' + ARTIFACTS + '/' + encode(artifact.getTitle());
	}

	public static String getOSLCArtifactContentURL(AssetID id, String artifactPath) {
		return getAssetPath(OSLC_PATH, id.getGUID(), id.getVersion()) + '/' + ARTIFACT_CONTENTS + '/' + encodePath(artifactPath);
	}

	/**
	 * @return the internal artifact detail href for an OSLC artifact href
	 */
	public static String getInternalArtifactURL(String oslcArtifactHref) {
		List<String> segments = segments(oslcArtifactHref);
		int index = segments.indexOf(ASSETS);
		StringBuilder sb = new StringBuilder(INTERNAL_PATH);
		for (int i = index; i >= 0 && i < segments.size(); i++) {
			String s = segments.get(i);
			if (i > index) {
				sb.append('/');
			}
			sb.append(ARTIFACTS.equals(s) || ARTIFACT_CONTENTS.equals(s) ? ARTIFACT_DETAILS : s);
		}
		return sb.toString();
	}

	/**
	 * @return the path and name of the artifact an artifact href names, e.g. "doc/a.txt"
	 */
	public static String getArtifactIdentifier(String href) {
		String[] collections = { ARTIFACT_DETAILS, ARTIFACTS, ARTIFACT_CONTENTS };
		List<String> segments = segments(href);
		for (String collection : collections) {
			if (segments.contains(collection)) {
				return pathAfter(href, collection);
			}
		}
		return lastSegment(href);
	}

	public static String getArtifactIdentifier(Link<Artifact> link) {
		return getArtifactIdentifier(link.getHref());
	}

	/**
	 * @return the folder path of the artifact an artifact href names, "" at the top
	 */
	public static String getArtifactPath(String href) {
		String id = getArtifactIdentifier(href);
		int index = id == null ? -1 : id.lastIndexOf('/');
		return index < 0 ? "" : id.substring(0, index); //$NON-NLS-1$
	}

	/**
	 * @return the name of the artifact an artifact href names
	 */
	public static String getArtifactName(String href) {
		String id = getArtifactIdentifier(href);
		return id == null ? null : id.substring(id.lastIndexOf('/') + 1);
	}

	/**
	 * @return the OSLC href of an artifact for its internal artifact detail href; an OSLC href is
	 *         returned as is
	 */
	public static String getOSLCv2ArtifactPathFromV1Path(String href) {
		List<String> segments = segments(href);
		int index = segments.indexOf(ASSETS);
		if (index < 0 || !segments.contains(ARTIFACT_DETAILS)) {
			return href;
		}
		StringBuilder sb = new StringBuilder(OSLC_PATH);
		for (int i = index; i < segments.size(); i++) {
			if (i > index) {
				sb.append('/');
			}
			sb.append(ARTIFACT_DETAILS.equals(segments.get(i)) ? ARTIFACTS : segments.get(i));
		}
		return sb.toString();
	}

	/**
	 * @return the href of the content of the artifact at an OSLC artifact href
	 */
	public static String getOSLCArtifactContentPath(String oslcArtifactHref) {
		String marker = '/' + ARTIFACTS + '/';
		int index = oslcArtifactHref.lastIndexOf(marker);
		if (index < 0) {
			return oslcArtifactHref;
		}
		return oslcArtifactHref.substring(0, index) + '/' + ARTIFACT_CONTENTS + '/' + oslcArtifactHref.substring(index + marker.length());
	}

	/**
	 * @return the identification of the asset an internal or OSLC asset href names, or null
	 */
	public static AssetID getAssetID(String href) {
		String guid = segmentAfter(href, ASSETS, 1);
		String version = segmentAfter(href, ASSETS, 2);
		if (guid == null || version == null) {
			return null;
		}
		AssetID id = new AssetID();
		id.setGUID(guid);
		id.setVersion(version);
		return id;
	}

	/**
	 * @return the href of a relationship type by its name
	 */
	public static String getRelationshipTypeAbout(String name) {
		return INTERNAL_PATH + "relationshipTypes/" + encode(name); //$NON-NLS-1$
	}

	public static String getRelationshipTypeName(String href) {
		return segmentAfter(href, "relationshipTypes", 1); //$NON-NLS-1$
	}

	// ---------------------------------------------------------------- drafts

	public static Link<Object> getDraftAssetsLink() {
		return getLink(INTERNAL_PATH + DRAFTS + '/' + ASSETS);
	}

	public static Link<Asset> getDraftAssetLink(String draftId) {
		return getLink(INTERNAL_PATH + DRAFTS + '/' + ASSETS + '/' + encode(draftId));
	}

	public static Link<Asset> getDraftAssetLink(Asset asset, String draftId) {
		Link<Asset> link = getDraftAssetLink(draftId);
		link.setTitle(asset.getTitle());
		link.setValue(asset);
		return link;
	}

	/**
	 * @return the identifier of the draft area a draft href names
	 */
	public static String getDraftAssetIdentifier(String href) {
		List<String> segments = segments(href);
		int index = segments.indexOf(ASSETS);
		return index < 0 || index + 1 >= segments.size() ? null : decode(removeExtension(segments.get(index + 1)));
	}

	public static String getDraftAssetIdentifier(Link<Asset> link) {
		return getDraftAssetIdentifier(link.getHref());
	}

	public static Link<Artifact> getDraftArtifactDetailLink(Link<Asset> draftRef, Artifact artifact) {
		Link<Artifact> link = getLink(draftRef.getHref() + '/' + ARTIFACT_DETAILS + '/' + encodePath(getArtifactPath(artifact)));
		link.setTitle(artifact.getName());
		link.setValue(artifact);
		return link;
	}

	public static Link<InputStreamInformation> getDraftArtifactDownloadLink(Link<Asset> draftRef, Artifact artifact) {
		return getLink(draftRef.getHref() + '/' + ARTIFACTS + '/' + encodePath(getArtifactPath(artifact)));
	}

	public static String getDraftArtifactURL(String draftId, String artifactPath) {
		return INTERNAL_PATH + DRAFTS + '/' + ASSETS + '/' + encode(draftId) + '/' + ARTIFACTS + '/' + encodePath(artifactPath);
	}

	/**
	 * @return the draft id, the artifact folder path ("" at the top) and the artifact name that a
	 *         draft artifact href names, or null if it names none
	 */
	private static String[] getDraftArtifactIdentifiers(String href) {
		String draftId = getDraftAssetIdentifier(href);
		List<String> segments = segments(href);
		String artifact = segments.contains(ARTIFACTS) ? pathAfter(href, ARTIFACTS) : pathAfter(href, ARTIFACT_DETAILS);
		if (draftId == null || artifact == null || artifact.length() == 0) {
			return null;
		}
		int index = artifact.lastIndexOf('/');
		return new String[] { draftId, index < 0 ? "" : artifact.substring(0, index), artifact.substring(index + 1) }; //$NON-NLS-1$
	}

	public static String[] getDraftArtifactIdentifiersFromInputStream(Link<? extends InputStream> link) {
		return getDraftArtifactIdentifiers(link.getHref());
	}

	public static String[] getDraftArtifactIdentifiersFromInputInfo(Link<InputStreamInformation> link) {
		return getDraftArtifactIdentifiers(link.getHref());
	}

	// ---------------------------------------------------------------- lifecycles

	/**
	 * @return the collection to which an asset is posted to find the lifecycle it matches
	 */
	public static Link<Lifecycle> getAssetLifecycles() {
		return getLink(INTERNAL_PATH + LIFECYCLES);
	}

	public static Link<Lifecycle> getLifecyleLink(AssetIdentification id) {
		return getLink(INTERNAL_PATH + LIFECYCLES + '/' + encode(id.getGUID()) + '/' + encode(id.getVersion()));
	}

	public static Link<Lifecycle> getLifecyleLink(Link<Asset> assetRef) {
		List<String> segments = segments(assetRef.getHref());
		int index = segments.lastIndexOf(ASSETS);
		StringBuilder sb = new StringBuilder(INTERNAL_PATH).append(LIFECYCLES);
		for (int i = index + 1; index >= 0 && i < segments.size() && i <= index + 2; i++) {
			sb.append('/').append(segments.get(i));
		}
		return getLink(sb.toString());
	}

	public static Link<List<Lifecycle>> getMasterLifecycles() {
		return getLink(INTERNAL_PATH + MASTER_LIFECYCLES);
	}

	public static Link<Lifecycle> getMasterLifecycleLink(Lifecycle lifecycle) {
		return getLink(lifecycle.getName(), INTERNAL_PATH + MASTER_LIFECYCLES + '/' + encode(lifecycle.getIdentifier()), lifecycle);
	}

	public static String getMasterLifecycleIdentifer(String href) {
		return lastSegment(href);
	}

	/**
	 * @return the href of a lifecycle of a community
	 */
	public static String getLifecycleAbout(int communityId, String lifecycleId) {
		return getCommunityAbout(communityId) + '/' + LIFECYCLES + '/' + encode(lifecycleId);
	}

	public static Link<List<Lifecycle>> getLifecylesLink(Link<Community> communityRef) {
		return getLink(communityRef.getHref() + '/' + LIFECYCLES);
	}

	public static Link<Lifecycle> getLifecycleLink(Link<Community> communityRef, String lifecycleId) {
		return getLink(communityRef.getHref() + '/' + LIFECYCLES + '/' + encode(lifecycleId));
	}

	public static Link<Lifecycle> getLink(Link<Community> communityRef, Lifecycle lifecycle) {
		Link<Lifecycle> link = getLifecycleLink(communityRef, lifecycle.getIdentifier());
		link.setTitle(lifecycle.getName());
		link.setValue(lifecycle);
		return link;
	}

	/**
	 * @return the link of a community lifecycle in its community
	 */
	public static Link<Lifecycle> getCommunityLifecycleLink(Lifecycle lifecycle) {
		return getLink(lifecycle.getCommunity(), lifecycle);
	}

	/**
	 * @return the identifier of the lifecycle a lifecycle href names: its last segment
	 */
	public static String getLifecycleIdentifier(String href) {
		return lastSegment(href);
	}

	public static String getLifecycleIdentifier(Link<Lifecycle> link) {
		return getLifecycleIdentifier(link.getHref());
	}

	public static Link<StateConfiguration> getStateConfigurationLink(Link<Lifecycle> lifecycleRef, StateConfiguration config) {
		return getLink(null, lifecycleRef.getHref() + "/stateConfigurations/" + encode(config.getIdentifier()), config); //$NON-NLS-1$
	}

	public static Link<PolicyConfiguration> getPolicyConfigurationLink(Link<StateConfiguration> configRef, PolicyConfiguration policyConfig) {
		return getLink(policyConfig.getName(), configRef.getHref() + "/policyConfigurations/" + encode(policyConfig.getIdentifier()), policyConfig); //$NON-NLS-1$
	}

	// ---------------------------------------------------------------- state histories, comments

	public static Link<List<StateHistory>> getStateHistoriesLink(Link<Asset> assetRef) {
		return getLink(assetRef.getHref() + '/' + STATE_HISTORIES);
	}

	public static Link<StateHistory> getStateHistoryLink(Link<Asset> assetRef, String id) {
		return getLink(assetRef.getHref() + '/' + STATE_HISTORIES + '/' + encode(id));
	}

	public static Link<StateHistory> getLink(StateHistory history) {
		return getLink(null, history.getHref(), history);
	}

	public static Link<List<Comment>> getCommentsLink(Link<StateHistory> historyRef) {
		return getLink(historyRef.getHref() + '/' + COMMENTS);
	}

	public static Link<Comment> getLink(Link<StateHistory> historyRef, Comment comment) {
		return getLink(null, historyRef.getHref() + '/' + COMMENTS + '/' + encode(comment.getIdentifier()), comment);
	}

	public static String getCommentIdentifier(String href) {
		return segmentAfter(href, COMMENTS, 1);
	}

	// ---------------------------------------------------------------- workflows, states, actions

	public static Link<List<Workflow>> getWorkflowsLink() {
		return getLink(INTERNAL_PATH + WORKFLOWS);
	}

	public static Link<Workflow> getLink(Workflow workflow) {
		String href = workflow.getHref() != null ? workflow.getHref() : INTERNAL_PATH + WORKFLOWS + '/' + encode(workflow.getIdentifier());
		return getLink(workflow.getName(), href, workflow);
	}

	public static Link<State> getLink(State state) {
		String href = state.getHref() != null ? state.getHref() : INTERNAL_PATH + STATES + '/' + workflowSegment(state.getWorkflow()) + encodePath(state.getIdentifier());
		return getLink(state.getName(), href, state);
	}

	public static Link<Action> getLink(Action action) {
		String href = action.getHref() != null ? action.getHref() : INTERNAL_PATH + ACTIONS + '/' + workflowSegment(action.getWorkflow()) + encodePath(action.getIdentifier());
		return getLink(action.getName(), href, action);
	}

	/**
	 * @return the identifier of the workflow a state or action belongs to and a slash, as their
	 *         hrefs name it; nothing when the workflow is not known
	 */
	private static String workflowSegment(Link<Workflow> workflow) {
		String id = workflow == null ? null : workflow.isValueSet() ? workflow.getValue().getIdentifier() : getWorkflowIdentifier(workflow);
		return id == null ? "" : encode(id) + '/'; //$NON-NLS-1$
	}

	/**
	 * @return the workflow a workflow, state or action href names; for another href, such as a
	 *         master lifecycle's, the resource it names: its last segment
	 */
	public static String getWorkflowIdentifier(String href) {
		List<String> segments = segments(href);
		for (int i = segments.size() - 1; i >= 0; i--) {
			String s = segments.get(i);
			if (WORKFLOWS.equals(s) || STATES.equals(s) || ACTIONS.equals(s)) {
				return i + 1 < segments.size() ? decode(removeExtension(segments.get(i + 1))) : null;
			}
		}
		return lastSegment(href);
	}

	public static String getWorkflowIdentifier(Link<Workflow> link) {
		return getWorkflowIdentifier(link.getHref());
	}

	/**
	 * @return the state a state href names: its last segment
	 */
	public static String getStateIdentifier(String href) {
		return lastSegment(href);
	}

	public static String getStateIdentifier(Link<State> link) {
		return getStateIdentifier(link.getHref());
	}

	/**
	 * @return the action an action href names: its last segment
	 */
	public static String getActionIdentifier(String href) {
		return lastSegment(href);
	}

	public static String getActionIdentifier(Link<Action> link) {
		return link == null ? null : getActionIdentifier(link.getHref());
	}

	/**
	 * @return the state as the database identifies it: "workflow/state"
	 */
	public static String getDatabaseStateWorkflowId(Link<State> link) {
		return Utilities.formStateWorkflowId(getWorkflowIdentifier(link.getHref()), getStateIdentifier(link.getHref()));
	}

	/**
	 * @return the database identification of a state of the legacy workflow
	 */
	public static String getLegacyDatabaseStateWorkflowId(String stateName) {
		return Utilities.formStateWorkflowId(LEGACY_WORKFLOW_ID, stateName);
	}

	/**
	 * @param stateWorkflowId the state as the database identifies it, "workflow/state"
	 */
	public static String getStateIconURL(String stateWorkflowId) {
		return INTERNAL_PATH + "icons/states/" + encodePath(stateWorkflowId); //$NON-NLS-1$
	}

	public static String getStateIconURL(String workflowId, String stateId) {
		return INTERNAL_PATH + "icons/states/" + encode(workflowId == null ? LEGACY_WORKFLOW_ID : workflowId) + '/' + encode(stateId); //$NON-NLS-1$
	}

	// ---------------------------------------------------------------- communities

	public static String getCommunityAbout(int communityId) {
		return INTERNAL_PATH + COMMUNITIES + '/' + communityId;
	}

	public static Link<Community> getLink(Community community) {
		String href = community.getHref() != null ? community.getHref()
				: community.getDbid() != null ? getCommunityAbout(community.getDbid().intValue()) : INTERNAL_PATH + COMMUNITIES + '/' + encode(community.getIdentifier());
		return getLink(community.getName(), href, community);
	}

	public static Link<Community> getLink(CommunityInformation community) {
		return getLink(community.getName(), getCommunityAbout(community.getId()));
	}

	public static String getCommunityIdentifier(Link<Community> link) {
		return segmentAfter(link.getHref(), COMMUNITIES, 1);
	}

	// ---------------------------------------------------------------- types, attributes, categories

	/**
	 * @return the href of an asset type by its URI
	 */
	public static String getAssetTypeAbout(String typeURI) {
		return INTERNAL_PATH + "types/" + encode(typeURI); //$NON-NLS-1$
	}

	public static String getAssetTypeIdentifier(String href) {
		return segmentAfter(href, "types", 1); //$NON-NLS-1$
	}

	public static Link<AssetType> getLink(AssetType type) {
		String href = type.getHref() != null ? type.getHref() : getAssetTypeAbout(type.getIdentifier());
		return getLink(type.getName(), href, type);
	}

	/**
	 * @return the href of an asset type in a community
	 */
	public static String getCommunityAssetTypeAbout(String typeURI, int communityId) {
		return getAssetTypeAbout(typeURI) + '/' + COMMUNITIES + '/' + communityId;
	}

	public static ResourceRef getCommunityAssetTypeRef(AssetType type, String communityName, int communityId) {
		return getResourceRef(getCommunityAssetTypeAbout(type.getIdentifier(), communityId), communityName);
	}

	public static Link<AssetAttribute> getLink(AssetAttribute attribute) {
		String href = attribute.getHref() != null ? attribute.getHref() : INTERNAL_PATH + "attributes/" + encode(attribute.getIdentifier()); //$NON-NLS-1$
		return getLink(attribute.getName(), href, attribute);
	}

	public static String getAttributeIdentifier(String href) {
		String id = segmentAfter(href, "attributes", 1); //$NON-NLS-1$
		return id != null ? id : href;
	}

	public static Link<Category> getLink(Category category) {
		String href = category.getHref() != null ? category.getHref() : INTERNAL_PATH + "categories/" + encode(category.getIdentifier()); //$NON-NLS-1$
		return getLink(category.getName(), href, category);
	}

	public static String getCategoryIdentifier(String href) {
		return segmentAfter(href, "categories", 1); //$NON-NLS-1$
	}

	public static Link<CategorySchema> getLink(CategorySchema schema) {
		String href = schema.getHref() != null ? schema.getHref() : INTERNAL_PATH + "categorySchemas/" + encode(schema.getIdentifier()); //$NON-NLS-1$
		return getLink(schema.getName(), href, schema);
	}

	public static String getCategorySchemaIdentifier(String href) {
		return segmentAfter(href, "categorySchemas", 1); //$NON-NLS-1$
	}

	// ---------------------------------------------------------------- users

	public static String getUserResourceURL(String uid) {
		return USERS_PATH + encode(uid);
	}

	public static Link<User> getLink(User user) {
		String href = user.getHref() != null ? user.getHref() : INTERNAL_PATH + "users/" + encode(user.getIdentifier()); //$NON-NLS-1$
		Link<User> link = getLink(user.getName(), href, user);
		link.setImage(user.getImageURL());
		return link;
	}

	public static String getUserIdentifier(String href) {
		return segmentAfter(href, "users", 1); //$NON-NLS-1$
	}

	public static Link<UserGroup> getUserGroupLink(Integer id) {
		return getLink(INTERNAL_PATH + "userGroups/" + id); //$NON-NLS-1$
	}

	public static Link<UserGroup> getLink(UserGroup group) {
		String href = group.getHref() != null ? group.getHref()
				: group.getDbid() != null ? INTERNAL_PATH + "userGroups/" + group.getDbid() : INTERNAL_PATH + "userGroups/" + encode(group.getIdentifier()); //$NON-NLS-1$ //$NON-NLS-2$
		return getLink(group.getName(), href, group);
	}

	public static String getUserGroupIdentifier(String href) {
		return segmentAfter(href, "userGroups", 1); //$NON-NLS-1$
	}

	// ---------------------------------------------------------------- policies

	public static Link<PolicyGovernor> getLink(PolicyGovernor governor) {
		String href = governor.getHref() != null ? governor.getHref() : INTERNAL_PATH + "governors/" + encode(governor.getIdentifier()); //$NON-NLS-1$
		return getLink(governor.getName(), href, governor);
	}

	public static Link<Policy> getLink(Policy policy) {
		String href = policy.getHref() != null ? policy.getHref() : INTERNAL_PATH + "policies/" + encode(policy.getIdentifier()); //$NON-NLS-1$
		return getLink(policy.getName(), href, policy);
	}

	public static String getPolicyIdentifier(String href) {
		return lastSegment(href);
	}

	// ---------------------------------------------------------------- tracked resource set

	public static String getTRSURL() {
		return TRS;
	}

	/**
	 * @param fromAssetDBId the database id the page starts at, or -1 for the first page
	 */
	public static String getTRSBaseURL(int fromAssetDBId) {
		return fromAssetDBId < 0 ? TRS + "/base" : TRS + "/base/" + fromAssetDBId; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String getTRSChangelogURL(long timestamp) {
		return TRS + "/changelog/" + timestamp; //$NON-NLS-1$
	}

	public static String getAccessControlURL() {
		return "acc"; //$NON-NLS-1$
	}

	public static String getAccessContextListURL() {
		return "acclist"; //$NON-NLS-1$
	}
}
