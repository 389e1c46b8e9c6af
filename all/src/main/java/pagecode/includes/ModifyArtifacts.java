/*
 * Backs the page where a user edits the artifact tree of an asset being submitted or updated: it
 * adds folders, plain or cached URLs and uploaded files, removes artifacts, and manages the saved
 * credentials used to fetch remote URLs. Each edit goes through the SubmitAssetHandler's
 * submit-asset file, and then the current node's children are refreshed so the tree shows the
 * change. The current path, the open section and the upload section are mirrored into session
 * scope so they survive between requests. Cached URLs are downloaded into a file whose name comes
 * from getRemoteFileName, which picks a name not yet used under the target path in the manifest
 * builder.
 */
package pagecode.includes;

import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.faces.fileupload.util.ContentElement;
import com.ibm.ram.common.util.ArtifactCacheUtil;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.Solution;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.bidi.util.BidiCEUtils;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.util.RemoteFileUtilities;
import com.ibm.ram.repository.util.UserCredentialsUtil;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.upload.FileNode;
import com.ibm.ram.repository.web.upload.FolderNode;
import com.ibm.ram.repository.web.upload.Node;
import com.ibm.ram.repository.web.upload.RootNode;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

import org.apache.commons.httpclient.util.URIUtil;
import org.apache.log4j.Logger;

/**
 * Modify Artifact Page Code
 * 
 * Extends the BrowseArtifacts class as the basic functionality is the same.
 */
public class ModifyArtifacts extends BrowseArtifacts {
	
	/**
	 * Logs under the SubmitAssetHandler category, so debug output from this page appears alongside
	 * that handler's output.
	 */
	private Logger logger = Logger.getLogger(SubmitAssetHandler.class);
	
	/**
	 * Default open section, used when the session holds no section or when the applet was used
	 * last.
	 */
	private static final String SECTION_FILE = "fileSectionContent";
	
	//ram context keys
	private static final String KEY_OPEN_SECTION = "openSection";
	/**
	 * Session key under which setFileUploadSection stores the upload section value.
	 */
	private static final String KEY_FILE_UPLOAD = "fileUpload";
	/**
	 * RAM context key that the remove actions read the encoded artifact name from.
	 */
	private static final String KEY_ARTIFACT_NAME = "artifactName";
	/**
	 * One-shot session key that getCurrentPath consumes; it takes priority over the ordinary
	 * "currentPath" entry.
	 */
	private static final String KEY_APPLET_CURRENT_PATH = "applet_currentPath";
	
	private static final Pattern URL_PROTOCOL_PATTERN = Pattern.compile(".*://.*");
	
	/**
	 * Filled lazily by getSubmitAssetHandler; editAction replaces it and then sets it back to
	 * null. getRemoteFileName reads this field directly rather than through the getter, so it must
	 * already be set when that method runs.
	 */
	private SubmitAssetHandler handler;
	
	/**
	 * Upload component bound through setNewFileArtifact; doAddArtifactFile and getUploadedFilename
	 * read it.
	 */
	private HtmlFileupload fileUpload;
	
	/** The new URL artifact. */
	private String newUrlArtifact;
	
	/** The new URL name. */
	private String newUrlName;
	
	/** The new folder artifact. */
	private String newFolderArtifact;
	
	/** The uploaded filename. */
	private String uploadedFilename;
	
	/**
	 * When true, doAddArtifactUrl records the URL as a cached artifact; resetUrlArtifactValues
	 * clears it.
	 */
	private boolean cacheURL;
	
	/**
	 * Whether the inline form downloads the remote content when caching; the dialog path uses
	 * allowCacheDownloadDialog instead.
	 */
	private boolean allowCacheDownload;
	
	private boolean allowCacheDownloadDialog;
	
	/**
	 * Built on first read by getCredentialsList; setting it to null forces the next read to
	 * rebuild it from the user's saved credentials.
	 */
	private List<SelectItem> credentialsList;
	
	/**
	 * Id of the credential selected in the inline form; "NONE" stands for the blank entry and
	 * "NEW" for the create option.
	 */
	private String credentials;
	
	/**
	 * Inline create-credential fields, consumed by doCreateNewCredential and cleared after a
	 * successful save.
	 */
	private String newCredentialName;
	
	private String newCredentialUsername;
	
	private String newCredentialPassword;
	
	/**
	 * Credential selected in the dialog, used by doAddArtifactCache when downloading.
	 */
	private String credentialsDialog;
	
	/**
	 * Dialog create-credential fields, saved by doAddArtifactCache before it downloads.
	 */
	private String newCredentialNameDialog;

	private String newCredentialUsernameDialog;
	
	private String newCredentialPasswordDialog;
	
	/**
	 * Fields for doEditCredential, which saves them under the currently selected credential id.
	 */
	private String editCredentialName;

	private String editCredentialUsername;
	
	private String editCredentialPassword;
	
	/**
	 * Name and path posted from hidden fields in encoded form; doAddArtifactCache decodes both
	 * before looking up the artifact.
	 */
	private String hiddenCacheArtifactName;
	
	private String hiddenCacheArtifactPath;
	
	/**
	 * Encoded path computed once per bean instance; later path changes are not reflected in it.
	 */
	private String jsEscapedPath;
	
	private String fileUploadSection;
	
	/**
	 * Open section resolved once per bean instance by getCurrentOpenSection.
	 */
	private String currentOpenSection;
	
	/**
	 * Resolves the managed bean on first use and keeps it in the handler field for later calls.
	 */
	public SubmitAssetHandler getSubmitAssetHandler() {
		if (this.handler == null) {
			this.handler = (SubmitAssetHandler)getManagedBean("#{submitAssetHandler}"); //$NON-NLS-1$
		}
		return this.handler;
	}
	
	/**
	 * Always returns null; removal happens in the matching setter.
	 */
	public String getDoRemoveArtifact() {
		return null;
	}
	
	/**
	 * Null or empty input does nothing. The marker value removes every child of the node at the
	 * current path; any other value is decoded and removed by name from the current path.
	 */
	public void setDoRemoveArtifact(String artifactName) {
		if (artifactName == null || artifactName.length() <= 0) {
			return;
		}
		
		String path = getCurrentPath();
		if ("_com.ibm.ram.deleteAll_".equals(artifactName)) { //$NON-NLS-1$ 
			//Request from the delete all button
			Node currentNode = getRootNode().getChildNode(path);
			List<Artifact> artifacts = null;
			if (currentNode.isRoot()) {
				Solution solution = ((RootNode)currentNode).getManifestAccessor().getSolution();
				if (solution != null) {
					artifacts = solution.getArtifact();
				}
			} else {
				Artifact artifact = currentNode.getArtifact();
				artifacts = artifact.getArtifact();
			}
			if (artifacts != null) {
				// Loops over a copy so that removals made through the submit-asset file do not
				// disturb iteration over the live child list.
				List<Artifact> children = new ArrayList<Artifact>(artifacts.size());
				children.addAll(artifacts);
				for (int i = 0; i < children.size(); i++) {
					Artifact child = children.get(i);
					getSubmitAssetHandler().getSubmitAssetFile().removeArtifact(child, path);
				}
			}
		} else {
			//Decode the artifact name
			artifactName = RAMURLDecoder.decode(artifactName);
			getSubmitAssetHandler().getSubmitAssetFile().removeArtifact(artifactName, path);
		}
		getCurrentNode().refreshChildren();
	}
	/**
	 * Resolves the path only while the field is unset. The applet key wins and is always consumed.
	 * Otherwise the stored "currentPath" is restored only outside the render phase. setCurrentPath
	 * writes "currentPath" back into the session, so removing it afterwards leaves the session
	 * without that entry in the second branch, while in the applet branch it stays.
	 */
	public String getCurrentPath() {
		if (this.currentPath == null) {
			if (getSessionScope().containsKey(KEY_APPLET_CURRENT_PATH)) {
				setCurrentPath((String)getSessionScope().get(KEY_APPLET_CURRENT_PATH));
				getSessionScope().remove(KEY_APPLET_CURRENT_PATH);
				return super.getCurrentPath();
			} 
			
			//Only restore the stored path outside the render phase
			if (!isRenderPhase() && getSessionScope().containsKey("currentPath")) {
				setCurrentPath((String)getSessionScope().get("currentPath"));
				getSessionScope().remove("currentPath");
			}
		}
		return super.getCurrentPath();
	}
	
	/**
	 * Encodes the path for use in script, turning any "+" in the encoded text into "%20". Because
	 * the result is cached in jsEscapedPath, only the first call of a bean instance computes it.
	 */
	public String getJavascriptEscapedCurrentPath() {
		if (this.jsEscapedPath == null) {
			this.jsEscapedPath = getCurrentPath();
			this.jsEscapedPath = RAMURLEncoder.encode(this.jsEscapedPath);
			this.jsEscapedPath = this.jsEscapedPath.replace("+", "%20");
			return this.jsEscapedPath;
		} else {
			return this.jsEscapedPath;
		}
	}
	 
	/**
	 * Do the action for removing the artifact named in the RAM context.
	 * 
	 * @return String for page redirect
	 */
	public String doRemoveAction() {
		
		String name = getRAMContext(KEY_ARTIFACT_NAME);
		
		//Decode the artifact name
		name = RAMURLDecoder.decode(name);
		
		String path = getRAMContext("currentPath");
		getSubmitAssetHandler().getSubmitAssetFile().removeArtifact(name, path);
		
		getCurrentNode().refreshChildren();
		return "";
	}
	
	
	/**
	 * Same flow as doRemoveAction, but removes the cached copy through removeCacheArtifact.
	 */
	public String doRemoveCacheAction() {
		
		String name = getRAMContext(KEY_ARTIFACT_NAME);
		
		//Decode the artifact name
		name = RAMURLDecoder.decode(name);
		
		String path = getRAMContext("currentPath");
		getSubmitAssetHandler().getSubmitAssetFile().removeCacheArtifact(name, path);
		
		getCurrentNode().refreshChildren();
		return "";
	}
	
	/**
	 * Do the action for removing all artifacts in the folder.
	 * @return String for page redirect
	 */
	public String doRemoveAllAction() {
		
		String path = getRAMContext("currentPath");
		Node currentNode = getRootNode().getChildNode(path);
		List<Artifact> artifacts = null;
		if (currentNode.isRoot()) {
			Solution solution = ((RootNode)currentNode).getManifestAccessor().getSolution();
			if (solution != null) {
				artifacts = solution.getArtifact();
			}
		} else {
			Artifact artifact = currentNode.getArtifact();
			artifacts = artifact.getArtifact();
		}
		if (artifacts != null) {
			List<Artifact> children = new ArrayList<Artifact>(artifacts.size());
			children.addAll(artifacts);
			for (int i = 0; i < children.size(); i++) {
				Artifact child = children.get(i);
				getSubmitAssetHandler().getSubmitAssetFile().removeArtifact(child, path);
			}
		}
		getCurrentNode().refreshChildren();
		return "";
	}
	
	
	/**
	 * Do the action for adding a folder.
	 * 
	 * @return an empty outcome string
	 */
	public String doAddArtifactFolder() {
		
		currentNodes = null;
		
		String name = getNewFolderArtifact();
		
		if (name == null || name.length() == 0) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,WebMessages.getString("error_empty_folder_name"), null); //$NON-NLS-1$
			getFacesContext().addMessage(null, msg);
			setNewFolderArtifact(null);
			return "";
		}
		
		// Rejects any of \ / : * ? " < > |, so "a/b" or "x?" produce the invalid character
		// message.
		if (name.matches(".*[\\\\/:*?\"<>|].*")) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(WebMessages.getString("error_invalid_char_in_name"), name), null); //$NON-NLS-1$  
			getFacesContext().addMessage(null, msg);
			setNewFolderArtifact(null);
			return ""; 
		}
		
		//test for duplicates
		List<Node> artifacts = getCurrentNode().getChildren();
		Iterator iter = artifacts.iterator();
		while (iter.hasNext()) {
			Node artifact = (Node)iter.next();
			// Only folders count as duplicates, so a file or URL with the same name does not block
			// a new folder.
			if (artifact.isFolder() && artifact.getName().equals(name)) {
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,WebMessages.getString("error_duplicate_artifact"), null); //$NON-NLS-1$
				getFacesContext().addMessage(null, msg);
				setNewFolderArtifact(null);
				return "";
			}
		}
		String path = getCurrentPath();
		
		try { 
			getSubmitAssetHandler().getSubmitAssetFile().addArtifactFolder(name, path);
		} catch (IllegalArgumentException e) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,WebMessages.getString("error_invalid_folder_name"), null); //$NON-NLS-1$
			getFacesContext().addMessage(null, msg);
			setNewFolderArtifact(null);
			return "";			
		}
		
		getCurrentNode().refreshChildren();
		setNewFolderArtifact(null);
		return "";
		
	}
	
	/**
	 * Do the action for adding an artifact
	 * 
	 * @return an empty outcome string
	 */
	public String doAddArtifactUrl() {
		
		currentNodes = null;
		
		boolean urlSupportsCaching = false;
		
		String urlString = getNewUrlArtifact();
		try {
			// decode the url string and compare with the original string
			if (UtilitiesCommon.objectsEqual(urlString, URIUtil.decode(urlString, "UTF-8")))
			// if equal, the string is not encoded yet so we need to encode it
			{
				try {
					String fragment = null;
					int fragmentIndex;
					if ((fragmentIndex = urlString.indexOf("#")) != -1) {
						fragment = urlString.substring(fragmentIndex + 1);
						urlString = urlString.substring(0, fragmentIndex);
					}

					urlString = URIUtil.encodePathQuery(urlString, "UTF-8");

					if (fragment != null) {
						urlString = urlString + "#" + fragment;
					}

				} catch (Exception e) {
					logger.debug("Error encoding the url: " + urlString);
				}
			}

		} catch (Exception e) {	
			logger.debug("Error decoding the url: " + urlString);
		}
		
		URL url = null;
		try {
			url = new URL(urlString);
			// Only a string that parses on its own as a URL allows caching; the fallback path
			// below leaves the flag false.
			urlSupportsCaching = true;
		} catch (MalformedURLException e) {
			try {
				// A blank or whitespace-only entry goes straight to the malformed-URL error.
				if (UtilitiesCommon.isEmptyStringTrimmed(urlString)) {
					throw new MalformedURLException();
				}
				// Pattern for checking if a protocol is specified as part of the url string
				// Will create a matcher to check if the url string matches a directory with a protocol
				// if not,it's probably a file path, won't be able to cache this.
				Matcher m =  URL_PROTOCOL_PATTERN.matcher(urlString);
		    	if (!m.matches()) {
		    		throw new MalformedURLException();
		    	}
		    	
		    	// The stream handler lets URL accept a protocol the JVM has no handler for, which
		    	// is what made the first parse fail. Its openConnection returns null, so this URL
		    	// is kept for its form and is not opened through that handler.
		    	URL baseUrl = new URL(getServerRequestPath());
		    	url = new URL(baseUrl, urlString, new URLStreamHandler() {
		    		protected URLConnection openConnection(URL u) throws IOException {
		    			return null;
		    		}
		    	});
			} catch (MalformedURLException e1) {
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("error_malformed_url"), null); //$NON-NLS-1$
				getFacesContext().addMessage(null, msg);
				
				resetUrlArtifactValues();
				
				return "";
			}
		}
		
		// With no name given, the stored name is the possibly re-encoded URL string.
		String name = getNewUrlName();
		
		if (UtilitiesCommon.isEmptyString(name)) {
			name = urlString;
		}
		
		//test for duplicates
		List<Node> artifacts = getCurrentNode().getChildren();
		Iterator iter = artifacts.iterator();
		while (iter.hasNext()) {
			Node artifact = (Node)iter.next();
			// Only URL nodes count as duplicates, matched on exact name.
			if (artifact.isUrl() && artifact.getName().equals(name)) {
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,WebMessages.getString("error_duplicate_artifact"), null); //$NON-NLS-1$
				getFacesContext().addMessage(null, msg);
				
				resetUrlArtifactValues();
				
				return "";
			}
		}
		
		// Caching requires the absolute parse; e.g. a string accepted only through the fallback
		// resolution is rejected here. The download is optional, and the description is built even
		// when remoteFile is null. The review options and lifecycle are then cleared on the
		// handler.
		if (isCacheURL()) {
			if (!urlSupportsCaching) {
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,WebMessages.getString("error_caching_unsupported_protocol"), null); //$NON-NLS-1$
				getFacesContext().addMessage(null, msg);
				
				resetUrlArtifactValues();
				
				return "";
			}
			File remoteFile = null;
			if (isAllowCacheDownload()) {
				remoteFile = addCacheArtifact(getCurrentPath(), name, url, getCredentials());
			}
			Description desc = ArtifactCacheUtil.createCachedArtifactDescription(getRAMUser().getUid(), this.getCredentials(), remoteFile, isAllowCacheDownload());
			getSubmitAssetHandler().getSubmitAssetFile().addArtifactUrlCache(name, urlString, getCurrentPath(), desc.getValue());
			this.handler.setReviewOptions(null);
			this.handler.setLifecycle(null);
		} else {
			getSubmitAssetHandler().getSubmitAssetFile().addArtifactUrl(name, urlString, getCurrentPath());
		}
		
		getCurrentNode().refreshChildren();
		
		resetUrlArtifactValues();
		
		return "";
	}
	
	/**
	 * Turns an existing URL artifact into a cached one. The artifact is looked up by decoded path
	 * and name, and a missing artifact or reference returns silently. The dialog credential is
	 * saved first because a successful save selects its new id in credentialsDialog, and the
	 * download just after reads that value.
	 */
	public String doAddArtifactCache() {
		
		String name = getHiddenCacheArtifactName();
		//Decode the artifact name
		name = RAMURLDecoder.decode(name);
	
		String path = getHiddenCacheArtifactPath();
		//Decode the artifact path
		path = RAMURLDecoder.decode(path);
		
		ManifestBuilder bldr = getSubmitAssetHandler().getManifestBuilder();
		Artifact artifact = bldr.getArtifact(path, name);
		if (artifact == null || artifact.getReference() == null || artifact.getReference().getValue() == null) {
			return("");
		}
		try {
			URL url = new URL(artifact.getReference().getValue());
			
			//Save credentials for this user
			createCredential(getNewCredentialNameDialog(), getNewCredentialUsernameDialog(), getNewCredentialPasswordDialog());
				
			//Get the new file.
			File remoteFile = null;
			if (isAllowCacheDownloadDialog()) {
				remoteFile = addCacheArtifact(path, artifact.getName(), url, getCredentialsDialog());
			}
			artifact.setDescription(ArtifactCacheUtil.createCachedArtifactDescription(getRAMUser().getUid(), this.getCredentialsDialog(), remoteFile, isAllowCacheDownloadDialog()));
			// The type is switched to "url_cache" after the description is replaced, even when no
			// file was downloaded.
			artifact.setType("url_cache"); 
				
			getCurrentNode().refreshChildren();
			
		} catch (MalformedURLException e) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					WebMessages.getString("error_caching_unsupported_protocol"), null); //$NON-NLS-1$
			getFacesContext().addMessage(null, msg);

			resetUrlArtifactValues();

			return "";
		}
		
		return "";
	}
	
	/**
	 * Fetches the remote file and registers it under the given path. A null or empty download adds
	 * an error and returns null, and the callers still record a description with that null file.
	 * On success the view's "searchableContents" attribute is set to "false".
	 */
	private File addCacheArtifact(String path, String name, URL url, String credentials) {
		File file = null;
		try {
			file = getRemoteFile(path, name, url, credentials);
			if (file == null || file.length() == 0) {
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,WebMessages.getString("error_invalid_remote_file"), null); //$NON-NLS-1$
				getFacesContext().addMessage(null, msg);
				return null;
			}
		} catch (IllegalArgumentException e) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("error_invalid_url"), null); //$NON-NLS-1$
			getFacesContext().addMessage(null, msg);

			resetUrlArtifactValues();

			return null;
		}
		
		getSubmitAssetHandler().getSubmitAssetFile().addArtifactUrlCacheFile(name, path, file, url.toString());
		FacesContext.getCurrentInstance().getViewRoot().getAttributes().put("searchableContents", "false"); //$NON-NLS-1$
		return file;
	}
	
	private void resetUrlArtifactValues() {
		setNewUrlArtifact(null);
		setNewUrlName(null);
		
		setCacheURL(false);
		setAllowCacheDownload(false);
		setAllowCacheDownloadDialog(false);
	}
	
	
	/**
	 * Updates a URL artifact in the current path.
	 * 
	 * @param name the artifact name
	 * @param url the url
	 * @param cacheCheckBox the cache checkbox value
	 * @param cacheDwnCheckBox the cache download checkbox value
	 * 
	 * @return the string
	 * 
	 * @throws CollisionDetectedException the collision detected exception
	 */
	public String editAction(String name, String url, String cacheCheckBox, String cacheDwnCheckBox) throws IRepositoryAccess.CollisionDetectedException {
		
		//Decode the artifact name
		name = RAMURLDecoder.decode(name);
		
		String path = getCurrentPath();
		try {
			handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}"); //$NON-NLS-1$
			if (handler != null) {
				handler.initializeForUpdate(super.getAsset());
				URL t_url = new URL(url);
				File remoteFile = getRemoteFile(path, name, t_url);
				String credentials = getCredentials();
				handler.getSubmitAssetFile().updateArtifact(name, path, url, cacheCheckBox, cacheDwnCheckBox, remoteFile, credentials);
			}
		} catch (MalformedURLException e) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,WebMessages.getString("error_malformed_url"), null); //$NON-NLS-1$
			getFacesContext().addMessage(null, msg);
			return "";
		}
		handler.initializeForUpdate(super.getAsset());
		getCurrentNode().refreshChildren();
		handler = null;
		return ""; //$NON-NLS-1$ 
	}
	
	/**
	 * Public variant that downloads with the inline form's selected credential; a null URL returns
	 * null without creating a file.
	 */
	public File getRemoteFile(String path, String name, URL remoteArtifact) {

		if (remoteArtifact != null) {
			String fileName = getRemoteFileName(path, name, remoteArtifact);
			
			File file = getSubmitAssetHandler().getDeltaAssetBuilder().createArtifactFile(path, fileName);
			return RemoteFileUtilities.getRemoteFile(file, remoteArtifact, getRAMUser(), getCredentials());
		}
		return null;
	}
	
	/**
	 * Same as the public variant but with the credential passed in, which lets the dialog path use
	 * credentialsDialog.
	 */
	private File getRemoteFile(String path, String name, URL remoteArtifact, String credentials) {

		if (remoteArtifact != null) {
			String fileName = getRemoteFileName(path, name, remoteArtifact);
			
			File file = getSubmitAssetHandler().getDeltaAssetBuilder().createArtifactFile(path, fileName);
			return RemoteFileUtilities.getRemoteFile(file, remoteArtifact, getRAMUser(), credentials);
		}
		return null;
	}
	
	private String getRemoteFileName(String path, String name, URL remoteArtifact) {
		String fileName = name.replaceAll("[?:\\/*\"<>|]", "");
		if (UtilitiesCommon.isEmptyString(fileName)) {
			fileName = remoteArtifact.getFile();
			if (!UtilitiesCommon.isEmptyString(fileName)) {
				/* We do not want to remove the query if it's part of the file
				 * ie. password.php?token=123
				 * Get the query, and if it is not part of the file, substring it out. */
				if (!UtilitiesCommon.isEmptyString(remoteArtifact.getQuery()) && fileName.length() > remoteArtifact.getQuery().length()) {
					fileName = fileName.substring(0, fileName.indexOf(remoteArtifact.getQuery())-1);
					fileName = fileName.substring(fileName.lastIndexOf('/')+1);
				} else {
					fileName = fileName.substring(fileName.lastIndexOf('/')+1);
				}
			}
			if (UtilitiesCommon.isEmptyString(fileName)) {
				fileName = "index.html"; //$NON-NLS-1$
			}
		} else {
			String remoteFileExtension;
			String fileNamePath = remoteArtifact.getFile();
			if (!UtilitiesCommon.isEmptyString(fileNamePath)) {
				/* We do not want to remove the query if it's part of the file
				 * ie. password.php?token=123
				 * Get the query, and if it is not part of the file, substring it out. */
				if (!UtilitiesCommon.isEmptyString(remoteArtifact.getQuery()) && fileNamePath.length() > remoteArtifact.getQuery().length()) {
					fileNamePath = fileNamePath.substring(0, fileNamePath.indexOf(remoteArtifact.getQuery())-1);
					fileNamePath = fileNamePath.substring(fileNamePath.lastIndexOf('/')+1);
				} else {
					fileNamePath = fileNamePath.substring(fileNamePath.lastIndexOf('/')+1);
				}
			}
			if (UtilitiesCommon.isEmptyString(fileNamePath)) {
				fileNamePath = "index.html"; //$NON-NLS-1$
			}
			// The extension comes from the last dot, so "a.tar.gz" gives ".gz"; a segment without
			// a dot gives ".html".
			if (fileNamePath.indexOf('.') > -1) {
				remoteFileExtension = fileNamePath.substring(fileNamePath.lastIndexOf('.'));
			} else {
				remoteFileExtension = ".html"; //$NON-NLS-1$
			}
			fileName = fileName.concat(remoteFileExtension);	
		}
			ManifestBuilder bldr = this.handler.getManifestBuilder();
			// Counts up from 0 until getCacheFileName(fileName, count) names no artifact under the
			// path, then returns that name.
			int count = 0; 
			while(bldr.getArtifact(path, ArtifactCacheUtil.getCacheFileName(fileName, count)) != null) {
				count++;
			}
			return ArtifactCacheUtil.getCacheFileName(fileName, count);
	}
	
	
	/**
	 * Recursively add all child artifacts that are not folders.
	 * 
	 * @param parent the parent
	 * @param map the map
	 * @param path the path
	 */
	private void addChildArtifacts(Artifact parent, Map map, String path) { 
		Iterator iter = parent.getArtifact().iterator();
		List<Artifact> list = new ArrayList<Artifact>();
		while (iter.hasNext()) {
			Artifact child = (Artifact)iter.next();
			if (ManifestAccessor.isFolder(child)) {
				addChildArtifacts(child, map, path + "/" + child.getName());  //$NON-NLS-1$
			} else {
				//add if not a folder
				list.add(child);
			}
		}
		//don't add an entry to map if empty
		if (!list.isEmpty()) {
			map.put(path, list);
		}
		return;
	}
	
	/**
	 * return a hash table containing base paths mapped to the list of artifacts under this base path
	 * don't include artifact in list if it's a folder
	 * 
	 * @return the all artifacts
	 */
	protected Map getAllArtifacts() {
		Map map = new HashMap();
		ManifestAccessor accessor = getRootNode().getManifestAccessor();
		Solution solution = accessor.getSolution();
		if (solution == null) {
			return map;
		}
		Iterator iter = solution.getArtifact().iterator();
		List<Artifact> list = new ArrayList<Artifact>();
		
		while (iter.hasNext()) {
			Artifact artifact = (Artifact)iter.next();
			if (ManifestAccessor.isFolder(artifact)) {
				addChildArtifacts(artifact, map, artifact.getName());
			} else {
				//only if not folder
				list.add(artifact);
			}
		}
		if (!list.isEmpty()) {
			map.put("/", list);  //$NON-NLS-1$
		}
		return map;
	}

	/**
	 * Reads the asset from the submit handler's update state rather than from the superclass.
	 */
	public IAsset getAsset() {
		return getSubmitAssetHandler().getAssetForUpdate();
	}

	protected boolean isBrowse() {
		return false;
	}
	
	/**
	 * In update or submit-like-another mode the superclass filtering is used. Otherwise the
	 * lowercased filter loses its leading '*' and '.' characters, so "*.pdf" becomes "pdf" and
	 * "**" becomes "", which matches every name. Matching is a case-insensitive substring test.
	 * Order follows HashMap iteration and is not fixed.
	 */
	public Node[] getFilteredNodes() {
		
		/**
		 * If using searchable contents, just return the filtered nodes.  
		 * Otherwise, filter the nodes based on the name.
		 */
		if (isSearchable()) {
			return super.getFilteredNodes();
		}
		
		// remove * and .
		String filter = getNameFilter().toLowerCase();
		int index = 0;
		while (index < filter.length()) {
			if (filter.charAt(index) == '*' || filter.charAt(index) == '.') {
				index++;
				continue;
			}
			break;
		}
		if (index < filter.length()) {
			filter = filter.substring(index);
		} else {
			filter = ""; //$NON-NLS-1$
		}
		
		Map map = getAllArtifacts();
		
		List<Node> list = new ArrayList<Node>(map.size());
		Iterator keys = map.keySet().iterator();
		RootNode root = getRootNode();
		while (keys.hasNext()) {
			String key = (String)keys.next();
			List<Artifact> folderArtifacts = (List<Artifact>)map.get(key);
			Iterator artifacts = folderArtifacts.iterator();
			while (artifacts.hasNext()) {
				Artifact artifact = (Artifact)artifacts.next();
				if (artifact.getName().toLowerCase().indexOf(filter) >= 0) {
					Node parent = root.getChildNode(key);
					// Nodes are built only when the map key resolves to a FolderNode; keys that
					// resolve to anything else contribute nothing.
					if (parent != null && parent instanceof FolderNode) {
						Node node = new FileNode(artifact, (FolderNode)parent, ((IInternalUser)getRAMUser()).getDBUserId());
						list.add(node);
					}
				}
			}
		}
		return list.toArray(new Node[list.size()]);
	}
	
	/**
	 * Do the action for adding an uploaded file artifact.
	 * 
	 * @return the string
	 */
	public String doAddArtifactFile() {
		currentNodes = null;
		
		HtmlFileupload tempFileUpload = getNewFileArtifact();
		
		if (tempFileUpload != null) {
			
			ContentElement fileElement = (ContentElement) tempFileUpload.getLocalValue();
				
			if (fileElement == null) {
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,WebMessages.getString("error_empty_file_name"), null); //$NON-NLS-1$
				getFacesContext().addMessage(null, msg);
				return "";												
			}

			uploadedFilename = null;

			File file = getUploadedFile(fileElement);
				
			if (file == null || file.length() == 0) {
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,WebMessages.getString("error_invalid_file_name"), null); //$NON-NLS-1$
				getFacesContext().addMessage(null, msg);
				return "";
			}
			
			getSubmitAssetHandler().getSubmitAssetFile().addArtifactFile(file, file.getName(), false);
			getCurrentNode().refreshChildren();
			this.handler.setReviewOptions(null);
			this.handler.setLifecycle(null);
		}
		
		FacesContext.getCurrentInstance().getViewRoot().getAttributes().put("searchableContents", "false"); //$NON-NLS-1$
		return "";
	}
	
	/**
	 * The content value is the path of the server's temporary upload file, which is copied into a
	 * new artifact file under the current path. The temp file is deleted in the finally block
	 * whether or not the copy works. If it no longer exists the method returns null without
	 * touching it. A failure to open the output closes the input and falls through to the null
	 * return.
	 */
	private File getUploadedFile(ContentElement element) {
		String path = element.getContentValueAsString();
		File uploadedTmpFile = new File(path);
		File file = getSubmitAssetHandler().getDeltaAssetBuilder().createArtifactFile(getCurrentPath(), getUploadedFilename());
		if (uploadedTmpFile.exists()) {
			try {		
				FileInputStream in = new FileInputStream(uploadedTmpFile);
				FileOutputStream out;
				try {
					out = new FileOutputStream(file);
				} catch (IOException e) {
					in.close();
					throw e;
				}
				UtilitiesCommon.copyStreams(in, out, null, true, true);
				return file;
			} catch (IOException e) {
				logger.debug("Error copying temp file", e);
				return null;
			} finally {
				uploadedTmpFile.delete();
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Normalises the component's filename on first use and caches it until doAddArtifactFile
	 * clears it.
	 */
	public String getUploadedFilename() {
		
		if (this.uploadedFilename == null && getNewFileArtifact() != null) {
			this.uploadedFilename = Utilities.normalizeFilename(getNewFileArtifact().getFilename());
		}
		
		return this.uploadedFilename;
	}

	/**
	 * Searchable contents apply only in update mode or submit-like-another mode.
	 */
	protected boolean isSearchable() {
		if (getSubmitAssetHandler().isUpdateMode() || getSubmitAssetHandler().isSubmitLikeAnotherMode()) {
			return true;
		}
		return false;
	}
	
	/**
	 * The superclass setter runs first, so currentPath already holds the new value when it is
	 * copied into the session and into the submit-asset file.
	 */
	public void setCurrentPath(String path) {
		super.setCurrentPath(path);
		getSessionScope().put("currentPath", this.currentPath);
		getSubmitAssetHandler().getSubmitAssetFile().setCurrentPath(this.currentPath);
	}
	
	public HtmlFileupload getNewFileArtifact() {
		return fileUpload;
	}
	
	public void setNewFileArtifact(HtmlFileupload upload) {
		fileUpload = upload;
	}
	
	/**
	 * Gets the new url artifact.
	 * 
	 * @return Returns the newUrlArtifact.
	 */
	public String getNewUrlArtifact() {
		if (this.newUrlArtifact == null) {
			this.newUrlArtifact = "http://"; //$NON-NLS-1$
		}
		return this.newUrlArtifact;
	}
	
	/**
	 * Sets the new url artifact.
	 * 
	 * @param url the url
	 */
	public void setNewUrlArtifact(String url) {
		if (url != null) {
			url = BidiCEUtils.stripSpecialCharacters(url);
			url = url.trim();
			url = url.replace('\\', '/');
		}
		this.newUrlArtifact = url;
	}
	
	/**
	 * Gets the new url name.
	 * 
	 * @return Returns the newUrlName.
	 */
	public String getNewUrlName() {
		return this.newUrlName;
	}
	
	/**
	 * Sets the new url name.
	 * 
	 * @param name the name
	 */
	public void setNewUrlName(String name) {
		// Trims the name and turns backslashes into slashes, matching the URL setter.
		if (name != null) {
			name = name.trim();
			name = name.replace('\\', '/');
		}
		this.newUrlName = name;
	}
	
	public boolean isCacheURL() {
		return cacheURL;
	}
	
	public void setCacheURL(boolean cacheURL) {
		this.cacheURL = cacheURL;
	}
	
	public boolean isAllowCacheDownload() {
		return allowCacheDownload;
	}
	
	public void setAllowCacheDownload(boolean allowCacheDownload) {
		this.allowCacheDownload = allowCacheDownload;
	}
	
	public boolean isAllowCacheDownloadDialog() {
		return allowCacheDownloadDialog;
	}
	
	public void setAllowCacheDownloadDialog(boolean allowCacheDownloadDialog) {
		this.allowCacheDownloadDialog = allowCacheDownloadDialog;
	}
	
	public String getCredentials() {
		return credentials;
	}
	
	public void setCredentials(String credentials) {
		this.credentials = credentials;
	}
	
	public String getCredentialsDialog() {
		return credentialsDialog;
	}
	
	public void setCredentialsDialog(String credentialsDialog) {
		this.credentialsDialog = credentialsDialog;
	}
	
	/**
	 * The first two entries are always "NONE" with a blank label and "NEW" with the create label,
	 * followed by one entry per saved credential of the user, using its id and name.
	 */
	public List getCredentialsList() {
		if (this.credentialsList == null) {
			this.credentialsList = new ArrayList<SelectItem>();
			this.credentialsList.add(new SelectItem("NONE", ""));
			this.credentialsList.add(new SelectItem("NEW", WebMessages.getString("label_credential_new")));
			
			List<UserCredentialsUtil.UserCredential> userCredentials = UserCredentialsUtil.INSTANCE.getCredentials(getRAMUser());
			for (int i = 0; i < userCredentials.size(); i++) {
				this.credentialsList.add(new SelectItem(userCredentials.get(i).getId(), userCredentials.get(i).getCredentialName()));
			}
			
			
		}
		return this.credentialsList;
	}
	
	public String getNewCredentialName() {
		return newCredentialName;
	}
	
	public void setNewCredentialName(String newCredentialName) {
		this.newCredentialName = newCredentialName;
	}
	
	public String getNewCredentialUsername() {
		return newCredentialUsername;
	}
	
	public void setNewCredentialUsername(String newCredentialUsername) {
		this.newCredentialUsername = newCredentialUsername;
	}
	
	public String getNewCredentialPassword() {
		return newCredentialPassword;
	}
	
	public void setNewCredentialPassword(String newCredentialPassword) {
		this.newCredentialPassword = newCredentialPassword;
	}
	
	public String getNewCredentialNameDialog() {
		return newCredentialNameDialog;
	}
	
	public void setNewCredentialNameDialog(String newCredentialNameDialog) {
		this.newCredentialNameDialog = newCredentialNameDialog;
	}
	
	public String getNewCredentialUsernameDialog() {
		return newCredentialUsernameDialog;
	}
	
	public void setNewCredentialUsernameDialog(String newCredentialUsernameDialog) {
		this.newCredentialUsernameDialog = newCredentialUsernameDialog;
	}
	
	public String getNewCredentialPasswordDialog() {
		return newCredentialPasswordDialog;
	}
	
	public void setNewCredentialPasswordDialog(String newCredentialPasswordDialog) {
		this.newCredentialPasswordDialog = newCredentialPasswordDialog;
	}
	
	public String getHiddenCacheArtifactName() {
		return hiddenCacheArtifactName;
	}
	
	public void setHiddenCacheArtifactName(String hiddenCacheArtifactName) {
		this.hiddenCacheArtifactName = hiddenCacheArtifactName;
	}
	
		public String getHiddenCacheArtifactPath() {
		return hiddenCacheArtifactPath;
	}
	
	public void setHiddenCacheArtifactPath(String hiddenCacheArtifactPath) {
		this.hiddenCacheArtifactPath = hiddenCacheArtifactPath;
	}
	
	public String getEditCredentialName() {
		return editCredentialName;
	}
	
	public void setEditCredentialName(String editCredentialName) {
		this.editCredentialName = editCredentialName;
	}
	
	public String getEditCredentialUsername() {
		return editCredentialUsername;
	}
	
	public void setEditCredentialUsername(String editCredentialUsername) {
		this.editCredentialUsername = editCredentialUsername;
	}
	
	public String getEditCredentialPassword() {
		return editCredentialPassword;
	}
	
	public void setEditCredentialPassword(String editCredentialPassword) {
		this.editCredentialPassword = editCredentialPassword;
	}
	
	/**
	 * Always false.
	 */
	public boolean isShowDialog(){
		return false; 
	}
	
	
	public String doCreateNewCredential() {
		return createCredential(getNewCredentialName(), getNewCredentialUsername(), getNewCredentialPassword());
	}
	
	/**
	 * Does nothing unless all three values are non-empty. The new credential's id is the current
	 * time in milliseconds. Save errors add a message. On success the list is rebuilt, both
	 * selectors are set to the new id and all six new-credential fields are cleared; a null result
	 * changes nothing.
	 */
	private String createCredential(String name, String username, String password) {
		
		if (UtilitiesCommon.isEmptyString(name) || UtilitiesCommon.isEmptyString(username) || UtilitiesCommon.isEmptyString(password)) {
			return "";
		}
		
		UserCredentialsUtil.UserCredential userCredential = null;
		try {
			userCredential = UserCredentialsUtil.INSTANCE.saveCredentials(getRAMUser(), Long.toString(System.currentTimeMillis()), name, username, password);
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			logger.debug("Error creating user credentials: ", e);
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,WebMessages.getString("msg_UserPreferences.collision"), null); //$NON-NLS-1$
			getFacesContext().addMessage(null, msg);
			return "";
		} catch (UserSynchronizeWarningException e) {
			logger.debug("Error creating user credentials: ", e);
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,e.getMessage(), null); //$NON-NLS-1$
			getFacesContext().addMessage(null, msg);
			return "";
		}
		
		if (userCredential != null) {
			this.credentialsList = null;
			getCredentialsList();
			setCredentials(userCredential.getId());
			setCredentialsDialog(userCredential.getId());
			
			//null all values for credential dialograms
			setNewCredentialName("");
			setNewCredentialUsername("");
			setNewCredentialPassword("");
			setNewCredentialNameDialog("");
			setNewCredentialUsernameDialog("");
			setNewCredentialPasswordDialog("");
		}
		
		
		return "";
	}
	
	/**
	 * Saves over the selected credential id rather than creating a new one. All four inputs must
	 * be non-empty. A successful save also clears the edit fields.
	 */
	public String doEditCredential() {
		
		String credential = getCredentials();
		String name = getEditCredentialName();
		String username = getEditCredentialUsername();
		String password = getEditCredentialPassword();
		if (UtilitiesCommon.isEmptyString(credential) || UtilitiesCommon.isEmptyString(name) || UtilitiesCommon.isEmptyString(username) || UtilitiesCommon.isEmptyString(password)) {
			return "";
		}
		
		UserCredentialsUtil.UserCredential userCredential = null;
		try {
			userCredential = UserCredentialsUtil.INSTANCE.saveCredentials(getRAMUser(), credential, name, username, password);
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			logger.debug("Error editing user credentials: ", e);
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,WebMessages.getString("msg_UserPreferences.collision"), null); //$NON-NLS-1$
			getFacesContext().addMessage(null, msg);
			return "";
		} catch (UserSynchronizeWarningException e) {
			logger.debug("Error editing user credentials: ", e);
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,e.getMessage(), null); //$NON-NLS-1$
			getFacesContext().addMessage(null, msg);
			return "";
		}
		
		if (userCredential != null) {
			this.credentialsList = null;
			getCredentialsList();
			setCredentials(userCredential.getId());
			setCredentialsDialog(userCredential.getId());
		
			//null out all values for credential dialograms
			setNewCredentialName("");
			setNewCredentialUsername("");
			setNewCredentialPassword("");
			setNewCredentialNameDialog("");
			setNewCredentialUsernameDialog("");
			setNewCredentialPasswordDialog("");
			setEditCredentialName("");
			setEditCredentialUsername("");
			setEditCredentialPassword("");
		}
		
		
		return "";
	}
	
	/**
	 * Removes the selected credential, rebuilds the list and selects "NONE"; an empty selection
	 * does nothing.
	 */
	public String doDeleteCredential() {
		
		String credential = getCredentials();
		if (UtilitiesCommon.isEmptyString(credential)) {
			return "";
		}
		
		try {
			UserCredentialsUtil.INSTANCE.removeCredentials(getRAMUser(), credential);
			this.credentialsList = null;
			getCredentialsList();
			setCredentials("NONE");
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			logger.debug("Error creating user credentials: ", e);
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,WebMessages.getString("msg_UserPreferences.collision"), null); //$NON-NLS-1$
			getFacesContext().addMessage(null, msg);
			return "";
		} catch (UserSynchronizeWarningException e) {
			logger.debug("Error creating user credentials: ", e);
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,e.getMessage(), null);
			getFacesContext().addMessage(null, msg);
			return "";
		}
		
		return "";
	}
	
	/**
	 * Hides the delete control when no credential or the "NONE" entry is selected.
	 */
	public String getDeleteCredentialStyle() {
		if (UtilitiesCommon.isEmptyString(getCredentials()) || "NONE".equals(getCredentials())) {
			return "display: none; position: relative; margin-right:5px;";
		} else {
			return "display: inline; position: relative; margin-right:5px;";
		}
	}
	
	/**
	 * Gets the new folder artifact.
	 * 
	 * @return Returns the newFolderArtifact.
	 */
	public String getNewFolderArtifact() {
		return this.newFolderArtifact;
	}
	
	/**
	 * Sets the new folder artifact.
	 * 
	 * @param name the name
	 */
	public void setNewFolderArtifact(String name) {
		// Trims the name so surrounding spaces do not reach the empty and duplicate checks.
		if (name != null) {
			name = name.trim();
		}
		this.newFolderArtifact = name;
	}

	public String getFileUploadSection() {
		// Falls back to the session copy when the field is unset, so the value survives into a new
		// bean instance.
		if (this.fileUploadSection == null && getSessionScope().containsKey(KEY_FILE_UPLOAD)) {
			this.fileUploadSection = (String) getSessionScope().get(KEY_FILE_UPLOAD);
		}
		return this.fileUploadSection;
	}
	
	public void setFileUploadSection(String value) {
		this.fileUploadSection = value;
		getSessionScope().put(KEY_FILE_UPLOAD, value);
	}
	
	public String getCurrentOpenSection() {
		
		// Resolved once per instance. If the applet was used last and a section is stored, the
		// file section is shown instead and the flag is cleared, so this override happens only
		// once. With nothing stored, the file section is the default.
		if (this.currentOpenSection == null) {
			
			if (getSessionScope().containsKey(KEY_OPEN_SECTION)) {
				if (getSubmitAssetHandler().getSubmitAssetFile().getUsedAppletLast()) {
					this.currentOpenSection = SECTION_FILE;
					getSubmitAssetHandler().getSubmitAssetFile().setUsedAppletLast(false);
				} else {
					this.currentOpenSection = (String) getSessionScope().get(KEY_OPEN_SECTION);
				}
			} else {
				this.currentOpenSection	= SECTION_FILE;
			}			
		}
		
		return this.currentOpenSection;
	}
	
	public void setCurrentOpenSection(String sectionId) {
		
		// A null or empty id keeps the previous section and leaves the session untouched.
		if (sectionId == null || sectionId.length() == 0) {
			//leave it alone
			return;
		}
		this.currentOpenSection = sectionId;
				
		getSessionScope().put(KEY_OPEN_SECTION, this.currentOpenSection);
	}
	
	protected RootNode getRootNode() {
		// Builds the tree root once per instance from the handler, its management style and the
		// user's database id.
		if (this.root == null) {
			SubmitAssetHandler submitAssetHandler = getSubmitAssetHandler();
			this.root = new RootNode("#{submitAssetHandler}",submitAssetHandler, submitAssetHandler.getManagementStyle(), ((IInternalUser)getRAMUser()).getDBUserId()); //$NON-NLS-1$
		}	
		return this.root;
	}
	
}
