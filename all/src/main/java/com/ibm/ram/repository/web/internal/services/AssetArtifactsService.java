package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.MediaType;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

/**
 * Service used for managing the artifacts of an asset. If the asset is currently being saved, then
 * the {@link SubmitAssetHandler} should be set in session. If no {@link SubmitAssetHandler} is present in
 * session, then an empty list is always returned. If no {@link SubmitAssetHandler} is set in session, but
 * files are uploaded, the operation does nothing.
 *
 */
@InternalService
public class AssetArtifactsService {
	
	public static class Artifact {
		String name;
		String icon;
		String type;
		
		public Artifact (String name, String icon, String type) {
			this.name = name;
			this.icon = icon;
			this.type = type;
		}
		
		public String getName() {
			return name;
		}
		
		public String getIcon() {
			return icon;
		}
		
		public String getType() {
			return type;
		}
		
		public boolean isFolder() {
			return "folder".equals(type);
		}
	}

	private static Logger logger = Logger.getLogger(AssetArtifactsService.class);
	
	
	/**
	 * Get the artifacts at the specified fully-qualified path. If the path is "/", then the children of the 
	 * manifest root are retrieved. If the <code>submit</code> parameter is specified, then the artifacts of the
	 * asset being saved are checked (if found), otherwise the asset with the <code>guid</code> id is used. The
	 * specified parameters should be:
	 * <ul>
	 * <li><code>path</code> - the path to begin searching at (full qualified path name)
	 * <li><code>guid</code> - [optional] if the asset exists, the guid of the asset
	 * <li><code>filter</code> - [optional] the mime-type to filter on 
	 * </ul>
	 * 
	 * @param parameters
	 * 			the parameters with the above specified properties
	 * @return
	 * 			the collection of artifacts at the specified location
	 * @throws AssetNotFoundException 
	 */
	@SuppressWarnings("unchecked")
	@InternalServiceGet
	public List<Artifact> getArtifacts (IUser user, Map parameters) throws IRepositoryAccess.AssetNotFoundException {
		String path = (String)parameters.get("path");
		String name = null;
		if (path.length() == 0)
			path = "/";
		if (!"/".equals(path)) {
			// If not at root level, then get the artifact name and parent path
			int slash = path.lastIndexOf('/');
			name = path.substring(slash+1);
			path = path.substring(0, slash);
			if (path.length() == 0)
				path = "/";
		}
		
		ManifestAccessor accessor = null;
		if (parameters.containsKey("submit")) {
			HttpSession session = (HttpSession) parameters.get("session");
			SubmitAssetHandler handler = (SubmitAssetHandler) session.getAttribute("submitAssetHandler");
			if (handler == null)
				return Collections.emptyList();
			accessor = handler.getManifestBuilder();
		} else {
			String guid = (String)parameters.get("guid");
			String version = (String)parameters.get("v");
			IAsset asset = AssetManager.getInstance().getAsset(user, guid, version, false);
			accessor = asset.getManifestAccessor();
		}
		
		
		MediaType filterByMimeType = null;
		if (parameters.containsKey("filter")) {
			try {
				filterByMimeType = new MediaType((String)parameters.get("filter"));
			} catch (IllegalArgumentException e) {
			}
		}
		
		List<Artifact> result = new ArrayList<Artifact>();
		
		Iterator<com.ibm.ram.defaultprofile.Artifact> children = null;
		if (name == null) {
			// At root level
			if (accessor.getSolution() != null)
				children = accessor.getSolution().getArtifact().iterator();
		} else {
			com.ibm.ram.defaultprofile.Artifact art = accessor.getArtifact(path,name);
			if (!"folder".equals(art.getType()))
				return null;
			children = art.getArtifact().iterator();
		}
		if (children != null) {
			while(children.hasNext()) {
				com.ibm.ram.defaultprofile.Artifact artifact = children.next();
				if (artifact.getName().equals(".com.ibm.ram.data"))
					continue;
				String at = getArtifactType(artifact);
				if (filterByMimeType == null || "folder".equals(at) || filterByMimeType.matches(getMimeType(artifact)))
					result.add(new Artifact(artifact.getName(), getIcon(artifact), at));
			}		
		}
		Collections.sort(result, new Comparator<Artifact>() {
			public int compare(Artifact a1, Artifact a2) {
				if (a1.isFolder() && !a2.isFolder())
					return -1;
				else if (a2.isFolder() && !a1.isFolder())
					return 1;
				return a1.getName().compareToIgnoreCase(a2.getName());
			}		
		});
		return result;
	}

	private String getIcon(com.ibm.ram.defaultprofile.Artifact artifact) {
		if (ManifestAccessor.isFolder(artifact))
			return "/theme/images/icons/obj16/closed.gif";
		String type = artifact.getName();
		int lastDot = type.lastIndexOf('.');
		if (lastDot != -1)
			type = type.substring(lastDot+1);
		return RAMImageRegistry.getFileImagePath(type);
	}

	private String getArtifactType(com.ibm.ram.defaultprofile.Artifact artifact) {
		if (ManifestAccessor.isFolder(artifact))
			return "folder";
		else if (ManifestAccessor.isURLArtifact(artifact))
			return "url";
		else if (ManifestAccessor.isFileArtifact(artifact))
			return "file";
		else
			return null;
	}

	private MediaType getMimeType(com.ibm.ram.defaultprofile.Artifact artifact) {
		try {
			return new MediaType(artifact.getType());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Upload 1 or more artifacts into the container. Files should be contained in the list under
	 * the key "uploadedFiles".
	 * 
	 * @param parameters
	 * 		the parameters containing the following options:
	 * 		<ul>
	 * 		<li>uploadedFiles - the list of FileItems
	 * 		<li>session - the HttpSession to get the SubmitAssetHandler from
	 * 		<li>path - optional parameter which specified the relative path the upload is occurring to
	 * 		<li>ie - optional parameter set if having to return the response in a TEXTAREA instead of raw JSON
	 * 		</ul>
	 * @return
	 * 		an empty JSON string
	 */
	@SuppressWarnings("unchecked")
	@InternalServiceGet(defaultResponseType=InternalServiceGet.RESPONSE_TYPE.STRING)
	public String uploadArtifacts (IUser user, Map parameters) {
		List<FileItem> items = (List<FileItem>) parameters.get("uploadedFiles");
		if (items != null) {
			HttpSession session = (HttpSession) parameters.get("session");
			SubmitAssetHandler handler = (SubmitAssetHandler) session.getAttribute("submitAssetHandler");
			if (handler != null) {
				String path = parameters.containsKey("path") ? (String) parameters.get("path") : "";
				
				// Temporarily set the current path so that we can pass just the file name into addArtifactFile
				String originalPath = handler.getSubmitAssetFile().getCurrentPath();
				handler.getSubmitAssetFile().setCurrentPath(path);
				
				try {
					for (FileItem item : items) {
						addArtifact(item, path, handler);
					}
				} finally {
					handler.getSubmitAssetFile().setCurrentPath(originalPath);
				}
			}
		}
		if (parameters.containsKey("ie"))
			return "<textarea>{}</textarea>";
		else
			return "{}";
	}

	/**
	 * Delete 1 or more artifacts from the container. Artifacts are specified via the "postData" property. 
	 * Files should be newline separated.
	 * 
	 * @param parameters
	 * 		the parameters containing the following options:
	 * 		<ul>
	 * 		<li>postData - the postData of the request containing the list of files to delete (newline separated). 
	 * 		<li>session - the HttpSession to get the SubmitAssetHandler from
	 * 		</ul>
	 * @return
	 * 		an empty JSON string
	 */
	@InternalServiceGet
	public String deleteArtifacts (IUser user, Map parameters) {
		String postData = (String) parameters.get("postData");
		if (postData != null) {
			String[] artifacts = postData.split("\n");
			if (artifacts.length > 0) {
				HttpSession session = (HttpSession) parameters.get("session");
				SubmitAssetHandler handler = (SubmitAssetHandler) session.getAttribute("submitAssetHandler");
				if (handler != null) {
					for (String path : artifacts)
						deleteArtifact(path, handler);
				}
			}
		}
		return "{}";
	}

	/**
	 * Delete the specified artifact.
	 * 
	 * @param path
	 * 		the full path to the artifact name
	 * @param handler
	 * 		the submit asset handler of assets being saved
	 */
	private void deleteArtifact (String path, SubmitAssetHandler handler) {
		int i = path.lastIndexOf('/');
		if (i != -1) {
			String name = path.substring(i+1);
			path = path.substring(0,i);
			if (path.length() == 0)
				path = "/";
			handler.getSubmitAssetFile().removeArtifact(name, path);
		}
	}

	/**
	 * Add a new artifact to the specified path.
	 * 
	 * @param item
	 * 		the file item containing the file data
	 * @param path
	 * 		the path to save the artifact to
	 * @param handler
	 * 		the submit asset handler of assets being saved
	 */
	private void addArtifact(FileItem item, String path, SubmitAssetHandler handler) {
		String fileName = FilenameUtils.getName(item.getName());
		try {
			File file = handler.getDeltaAssetBuilder().createArtifactFile(path, fileName);
			UtilitiesCommon.copyStreams(item.getInputStream(), new FileOutputStream(file), null, true, true);

			handler.getSubmitAssetFile().addArtifactFile(file, fileName, false);
			handler.getManifestBuilder().getArtifact(path + '/' + fileName).setType(item.getContentType());
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new RuntimeException(e.getLocalizedMessage(), e);
		}
	}
}
