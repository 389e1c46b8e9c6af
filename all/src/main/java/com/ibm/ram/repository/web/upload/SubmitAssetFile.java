package com.ibm.ram.repository.web.upload;

import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.faces.fileupload.util.ContentElement;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.util.ArtifactCacheUtil;
import com.ibm.ram.common.util.ArtifactConstraintValidationError;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.defaultprofile.ReferenceKind;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IArtifactUpdatable;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.RAMArtifactUpdatable;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.storage.BaseFileSystemPersistenceAdapter;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

import org.apache.commons.httpclient.util.URIUtil;
import org.apache.log4j.Logger;

import pagecode.includes.Artifacts;

public class SubmitAssetFile extends SubmitAssetPageBase {

	/**
	 * Log output is filed under SubmitAssetHandler's category.
	 */
	private Logger logger = Logger.getLogger(SubmitAssetHandler.class);
	private String uploadedFilename;
	private String uploadedFileSizeString;
	protected HtmlFileupload assetZipUpload;

	/**
	 * Map of new file upload fields used when adding artifact files, keyed by index
	 */
	protected LinkedHashMap<Integer, HtmlFileupload> fileUploadMap = new LinkedHashMap<Integer, HtmlFileupload>();

	/**
	 * Map of unzip flags for the new file upload fields, keyed by index
	 */
	protected HashMap<Integer, Boolean> fileUnzipMap = createMap();

	/**
	 * Positions 0 through 9 start as FALSE, so unzip is off by default for up to ten upload
	 * fields.
	 */
	private static HashMap<Integer, Boolean> createMap() {
		HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < 10; i++) {
			map.put(i, Boolean.FALSE);
		}
		return map;
	}

	/**
	 * Each unit is a message pattern that takes the formatted number as its one argument.
	 */
	private String[] units = { WebMessages.getString("file_size_b"),
			WebMessages.getString("file_size_kb"),
			WebMessages.getString("file_size_mb"),
			WebMessages.getString("file_size_gb") };

	private SubmitAssetHandler handler;
	private Map viewAttributes;
	private WebClientXmlParser xmlParser;
	private Boolean usedAppletLast;

	/**
	 * Create a new SubmitAssetFile for use by {@link SubmitAssetHandler}
	 * 
	 * @param handler
	 *            the {@link SubmitAssetHandler} used to navigate the page.
	 */
	public SubmitAssetFile(SubmitAssetHandler handler) {
		this.handler = handler;
	}

	/**
	 * The size of the file uploaded for the artifact
	 * 
	 * @return the size of the file uploaded for the artifact
	 */
	public String getUploadedFilesSizeString() {
		// The result is cached until an upload clears it. With no artifacts it stays null.
		if (uploadedFileSizeString == null) {
			IArtifactUpdatable[] artifacts = handler.getSubmitAssetFile()
					.getArtifacts();
			if (artifacts.length > 0) {
				double fileSize = 0.0;
				for (int i = 0; i < artifacts.length; i++) {
					fileSize += artifacts[i].getSize();
				}

				// A total of zero flags a possibly missing file. A negative total gives the fixed
				// error text.
				if (fileSize >= 0.0) {
					if (fileSize == 0.0){
						setPossibleNonExistentFile(true);
					}
					
					int unitCount = 0;
					// The threshold is 1000 but each step divides by 1024, and scaling stops at
					// the last unit. For example, 1000 bytes stays "1000.0" in bytes, 1536 bytes
					// becomes 1.5 KB, and 1001 bytes becomes about 1.0 KB.
					while (unitCount < units.length - 1 && fileSize > 1000.0) {
						fileSize /= 1024.0;
						unitCount++;
					}
		
					DecimalFormat formatter = new DecimalFormat("0.0");
					uploadedFileSizeString = MessageFormat.format(
							units[unitCount], formatter.format(fileSize));
				} else {
					uploadedFileSizeString = "Error calculating file size";
				}
			}
		}
		return uploadedFileSizeString;
	}
	
	private boolean possibleNonExistentFile;

	public void setPossibleNonExistentFile(boolean possibleNonExistentFile) {
		this.possibleNonExistentFile = possibleNonExistentFile;
	}
	
	public void doResetPossibleNonExistentFile(){
		possibleNonExistentFile = false;
	}
	
	public boolean isPossibleNonExistentFile() {
		return possibleNonExistentFile;
	}
	
	public File getUploadedFile(){
		return handler.getUploadedFile();
	}

	/**
	 * Action executed when the the next button is pressed on the page.
	 * 
	 * @return the returned string determines the navigation to the next page in
	 *         the wizard.
	 */
	public String doNextAction() {
		processPageChanges();

		// if there was a hidden variable to go to
		String wizardPage = handler.getHiddenURL();
		// A pending target that does not mention "AssetFile" is followed. One that does mention it
		// returns "", which keeps this page. With no target the result is "next". The target is
		// cleared on every path so it does not apply to a later click.
		if (wizardPage != null && wizardPage.length() > 0
				&& wizardPage.indexOf("AssetFile") == -1) {
			handler.setHiddenURL(null);
			return handler.goToPage(wizardPage);
		} else {
			handler.setHiddenURL(null);
			if (wizardPage != null && wizardPage.length() > 0
					&& wizardPage.indexOf("AssetFile") != -1) {
				return "";
			} else {
				return "next";
			}
		}
	}
	
	/**
	 * Processes any pending upload and turns on the display of errors.
	 */
	private void processPageChanges(){
		doUpload();
		displayErrors = true;
	}

	/**
	 * Take any action necessary and switch to the confirm asset page
	 * 
	 * @return the navigation string to switch to the asset confirm action
	 */
	public String goToAssetConfirmPage() {
		// The target is cleared first so that doNextAction only processes the page. Its navigation
		// result is discarded.
		handler.setHiddenURL(null);

		// executes any appropriate nextAction before permitting page change
		doNextAction();

		return handler.goToAssetConfirmPage();
	}

	/**
	 * Any messages that that may have be added as a result of checking the
	 * constraints of the artifact.
	 * 
	 * @return List of FacesMessages that define that error or -empty- if there
	 *         are none.
	 */
	public List getArtifactConstraintsErrors() {
		
		ArtifactConstraintValidationError[] artifactErrors = handler
				.getValidationManager().validateArtifactConstraints();
		List errors = new ArrayList(artifactErrors.length);
		for (int i = 0; i < artifactErrors.length; i++) {
			FacesMessage message = new FacesMessage(artifactErrors[i]
					.getErrorMessage());
			// Severity is ERROR only after the page has been processed by next, back or finish.
			// Before that the same messages are INFO.
			if (displayErrors){
				message.setSeverity(FacesMessage.SEVERITY_ERROR);
			} else {
				message.setSeverity(FacesMessage.SEVERITY_INFO);
			}
			errors.add(message);
		}
		
		return errors;
	}
	
	/**
	 * Sets whether the applet was used to upload the file last
	 * @param usedAppletLast
	 * 			true is the applet was used last
	 */
	public void setUsedAppletLast(boolean usedAppletLast){
		this.usedAppletLast = usedAppletLast;
	}
	
	/**
	 * Whether the applet was last used.  Will return true
	 * by default
	 * @return whether the applet was last used.
	 */
	public boolean getUsedAppletLast(){
		// Returns true when no value was ever set.
		if (usedAppletLast != null){
			return usedAppletLast.booleanValue();
		} else {
			return Boolean.TRUE;
		}
	}

	private static final String[] expandedFileExtensions = { ".zip", ".ras",
			".war", ".ear", ".jar" };

	/**
	 * Obtain the ZipFile associated with the uploaded file if file is a zip
	 * file (ie. ends with any of the extensions defined in expandedFileExtensions)
	 * @param file
	 * @return the ZipFile associated with the file.  If file is not a zip file, null
	 * is returned.
	 */
	public ZipFile getZipFile(File file) {
		// The match is case-insensitive. Any other extension gives null without opening the file.
		for (int i = 0; i < expandedFileExtensions.length; i++) {
			String filename = file.getName().toLowerCase();
			if (filename.endsWith(expandedFileExtensions[i])) {
				return BaseFileSystemPersistenceAdapter.getZipFile(file);
			}
		}
		return null;
	}

	/**
	 * The parser is created once. The context and user are used only on that first call, and later
	 * arguments are ignored.
	 */
	public WebClientXmlParser getXmlParser(ServletContext context, IUser user) {
		if (xmlParser == null) {
			if (context == null) {
				FacesContext fc = handler.getFacesContext();
				if (fc != null) {
					context = (ServletContext) fc.getExternalContext()
							.getContext();
				}
			}

			if (user == null) {
				user = handler.getUser();
			}
			xmlParser = new WebClientXmlParser(context, user);
		}
		return xmlParser;
	}

	/**
	 * Process the uploaded file and either add it as a single file, or walk
	 * through any zip file adding the contained files as artifacts.
	 * 
	 * @param uploadFile
	 *            the file to be uploaded.
	 * @param uploadedFileName
	 *            the name to use for the artifact, or null for the file's name.
	 */
	public void doUpload(File uploadFile, String uploadedFileName) {
		ServletContext context = null;
		FacesContext fc = handler.getFacesContext();
		if (fc != null) {
			context = (ServletContext) fc.getExternalContext().getContext();
		}
		doUpload(uploadFile, uploadedFileName, context, handler.getUser());
	}

	public void doUpload(File uploadFile, String uploadedFileName,
			boolean expandZipFile) {
		ServletContext context = null;
		FacesContext fc = handler.getFacesContext();
		if (fc != null) {
			context = (ServletContext) fc.getExternalContext().getContext();
		}
		doUpload(uploadFile, uploadedFileName, true, expandZipFile, context,
				handler.getUser());
	}

	public void doUpload(File uploadFile, String uploadedFileName,
			ServletContext context, IUser user) {
		doUpload(uploadFile, uploadedFileName, true, true, context, user);
	}

	public void doUpload(File uploadFile, String uploadedFileName,
			boolean underDelta, boolean expandZipFiles, ServletContext context,
			IUser user) {
		handler.setUploadedFile(uploadFile);
		handler.setReviewOptions(null);
		handler.setLifecycle(null);
		// While this flag is set, nothing past the attribute reset runs, and the cached size
		// string is left as it was.
		possibleNonExistentFile = !uploadFile.exists();
		
		/* If content upload field associated with non-existent file, 
		 *   don't complete the rest of this - option will be to re-request
		 *   file to be entered.
		 */
		if (FacesContext.getCurrentInstance() != null) {
			// The reset runs only inside a Faces request.
			Artifacts.resetArtifactAttributes();
		}
		if (!isPossibleNonExistentFile()){
			if (uploadFile != null) {
				String path = getCurrentPath();
				ManifestBuilder bldr = handler.getManifestBuilder();
				bldr.manageDetails();
	
				ZipFile zipFile = null;
				if (expandZipFiles) {
					zipFile = getZipFile(uploadFile);
				}
				if (zipFile != null) {
	
					// basePath is the current path with one leading and one trailing slash
					// removed. For example, "/docs/" gives "docs", "docs" stays "docs", and "/"
					// gives s=1 and e=0, so it becomes "". Under delta the zip is added without a
					// base path.
					String basePath;
					if (!underDelta) {
						if (path.length() == 0) {
							basePath = path;
						} else {
							int s = (path.charAt(0) == '/') ? 1 : 0;
							int e = (path.charAt(path.length() - 1) == '/') ? path
									.length() - 1 : path.length();
							if (s > e) {
								basePath = "";
							} else if (s == 0 && e == path.length()) {
								basePath = path;
							} else {
								basePath = path.substring(s, e);
							}
						}
					} else {
						basePath = "";
					}
					try {

						Enumeration entries = zipFile.entries();
						while (entries.hasMoreElements()) {
							ZipEntry entry = (ZipEntry) entries
									.nextElement();
							if (!entry.isDirectory()) {
								// The existing artifact's label is read before the artifact is
								// removed, so the re-added entry keeps it. The builder adds a
								// fresh artifact rather than updating the old one.
								Artifact existing = bldr.getArtifact(entry, path);
								String existingLabel = bldr.getLabel(existing);
								if (existing != null) {
									bldr.removeArtifact(existing);
								}
	
								Artifact newArtifact = bldr.addArtifact(entry, path);
								if (newArtifact != null) {
									bldr.setLabel(existingLabel, newArtifact);
									updateMimeType(newArtifact, context);
									getXmlParser(context, user).parse(zipFile,
											entry, path);
	
									ArtifactDetail ad = bldr.getArtifactAdapter()
											.getArtifactDetail(newArtifact);
									if (ad != null) {
										// A re-uploaded path is taken out of the pending removals,
										// so a file removed earlier and then uploaded again is
										// kept.
										artifactsToRemove.remove(getArtifactFullPath(
												ad.getPath(), newArtifact));
									}
								}
							}
						}
					} finally {
						// The zip is closed even if parsing an entry throws. A close failure is
						// ignored.
						try {
							zipFile.close();
						} catch (IOException e) {
						} // ignore
					}
					if (underDelta) {
						handler.getDeltaAssetBuilder().addZipFileToDelta(
								uploadFile, false);
					} else {
						handler.getDeltaAssetBuilder().addZipFileToDelta(
								uploadFile, null, basePath);
					}
				} else {
					// A null name falls back to the file's own name.
					if (uploadedFileName == null) {
						uploadedFileName = uploadFile.getName();
					}
	
					Artifact artifact = bldr.getArtifact(path, uploadedFileName);
					String label = bldr.getLabel(artifact);
					if (artifact != null) {
						bldr.removeArtifact(artifact);
					}
	
					Artifact newArtifact = bldr.addArtifact(uploadFile, path,
							uploadedFileName);
					bldr.setLabel(label, newArtifact);
					updateMimeType(newArtifact, context);
					
					artifactsToRemove.remove(getArtifactFullPath(path,
							newArtifact));
	
					getXmlParser(context, user).parse(uploadFile, path);
	
					if (underDelta) {
						handler.getDeltaAssetBuilder().addFileToDelta(uploadFile);
					} else {
						// computePathInSolution("/") starts with '/', which substring(1) drops to
						// give a relative path.
						handler.getDeltaAssetBuilder().addFileToDelta(
								uploadFile,
								newArtifact.computePathInSolution("/")
										.substring(1));
					}
				}
			}
			// Clearing the size string makes the getter recompute it from the new artifacts.
			uploadedFileSizeString = null;
		} // end of possibleNonExistentFile
	}

	/**
	 * A MIME type is set only when the artifact has none and a servlet context is available. The
	 * lookup uses the lowercased name, and an unknown type leaves the artifact unchanged.
	 */
	private void updateMimeType(Artifact artifact, ServletContext context) {
		if (artifact != null
				&& UtilitiesCommon.isEmptyString(artifact.getType())
				&& context != null) {
			String name = artifact.getName();
			if (name != null && name.trim().length() > 0) {
				String type = context.getMimeType(name.toLowerCase());
				if (type != null) {
					artifact.setType(type);
				}
			}
		}
	}
	
	private Set<String> artifactsToRemove = new HashSet<String>();
	private String currentPath;

	public void updateArtifact(String name, String path, String link,
			String cacheCheckBox, String cacheDwnCheckBox, File remoteFile,
			String credentials) throws MalformedURLException {
		// Make sure the URL is encoded
		String urlString = link;
		try {
			// The link is encoded only when decoding leaves it unchanged, which means it holds no
			// escapes yet. Already-encoded links pass through as they are. A decode or encode
			// failure is only logged, and the raw link goes on to new URL, which may throw
			// MalformedURLException.
			if (UtilitiesCommon.objectsEqual(urlString, URIUtil.decode(
					urlString, "UTF-8"))) {
				try {
					String fragment = null;
					int fragmentIndex;
					// The fragment is split off before encoding and put back afterwards, so its
					// '#' is not escaped into the path.
					if ((fragmentIndex = urlString.indexOf("#")) != -1) {
						fragment = urlString.substring(fragmentIndex + 1);
						urlString = urlString.substring(0, fragmentIndex);
					}
					urlString = URIUtil
							.encodePathQuery(
									urlString,
									"UTF-8");
					if (fragment != null) {
						urlString += "#" + fragment;
					}
				} catch (Exception e) {
					logger
							.debug("Error encoding the url: "
									+ urlString);
				}
			}
		} catch (Exception e) {
			logger
					.debug("Error decoding the url: "
							+ urlString);
		}
		URL url = new URL(urlString);
		ManifestBuilder bldr = handler.getManifestBuilder();
		bldr.manageDetails();
		Artifact artifact = bldr.getArtifact(path, name);
		if (artifact != null) {

			// build the description field based on the operation
			// ON=cache
			Description desc = null;
			// "ON" is matched ignoring case. Any cache left from a previous URL is removed before
			// the new cache file or description is written.
			if (cacheCheckBox.equalsIgnoreCase("ON")) {
				artifact.setType("url_cache");
				
				// if cache existed, remove it first
				this.removeCacheArtifact(name, path);
				
				// update cache artifact file for new url
				if (cacheDwnCheckBox.equalsIgnoreCase("ON")) {
					addArtifactUrlCacheFile(name, path, remoteFile, url.toString());
					
					// mark the contents as not searchable
					FacesContext.getCurrentInstance().getViewRoot()
							.getAttributes().put(
									"searchableContents",
									"false");
					desc = ArtifactCacheUtil.createCachedArtifactDescription(
							handler.getUser().getUid(), credentials,
							remoteFile, true);
				} else {
					// mark the contents as not searchable
					FacesContext.getCurrentInstance().getViewRoot()
							.getAttributes().put(
									"searchableContents",
									"false");
					desc = ArtifactCacheUtil.createCachedArtifactDescription(
							handler.getUser().getUid(), credentials, null,
							false);
				}
				// update the description field with new values
				artifact.setDescription(desc);
			} else {
				artifact.setType("url");
			}

			// The reference holds the encoded URL string. The finish action runs only when the
			// artifact was found.
			Reference ref = DefaultprofileFactory.eINSTANCE.createReference();
			ref.setValue(urlString);
			ReferenceKind refKind = DefaultprofileFactory.eINSTANCE
					.createReferenceKind();
			refKind.setName("url");
			ref.setReferenceKind(refKind);
			artifact.setReference(ref);
			handler.doSubmitAsIsFinishAction();
		}
	}

	/**
	 * Removes the artifact with the specified name from the specified path in
	 * the current handler.
	 * 
	 * @param name
	 * @param path
	 */
	public void removeArtifact(String name, String path) {
		ManifestBuilder bldr = handler.getManifestBuilder();
		Artifact artifact = bldr.getArtifact(path, name);
		if (artifact != null) {
			removeArtifact(artifact, path);
		}
	}

	/**
	 * Removes the provided artifact based on the parms. If the artifact
	 * is a folder then the child artifacts will be removed.
	 * 
	 * @param artifact
	 * @param path
	 */
	public void removeArtifact(Artifact artifact, String path) {
		ManifestBuilder bldr = handler.getManifestBuilder();
		if (artifact != null) {

			// try to remove the cache artifact first if existed
			if (ManifestAccessor
					.isURLCacheArtifact(artifact)) {
				removeCacheArtifact(artifact.getName(), path);
			}

			ServletContext context = null;
			FacesContext fc = handler.getFacesContext();
			if (fc != null) {
				context = (ServletContext) fc.getExternalContext().getContext();
			}

			// Order matters: the parser entry, the manifest entry, the removal record, and then
			// revalidation, so the constraint check sees the manifest without this artifact.
			getXmlParser(context, handler.getUser()).remove(artifact, path);
			bldr.removeArtifact(artifact);
			addToArtifactsRemoveCollection(artifact, path);

			handler.getValidationManager().validateArtifactConstraints();
		}
	}

	/**
	 * Remove the cache artifact with the specified name from the specified path
	 * in the TOC manifest(asset.xml).
	 * 
	 * @param name
	 * @param path
	 */
	public void removeCacheArtifact(String name, String path) {

		// The cache file's name is kept under the CACHE_FILE key of the source artifact's
		// serialized description. It is looked up in the same path. The source goes back to a
		// plain "url" only if that cache artifact is found and removed.
		ManifestBuilder bldr = handler.getManifestBuilder();
		Artifact artifact = bldr.getArtifact(path, name);
		if (artifact != null) {

			Map<String, String> urlDescMap = ArtifactCacheUtil
					.deserialize(artifact.getDescription());
			if (urlDescMap
					.containsKey("CACHE_FILE")) {
				String cacheFileName = urlDescMap
						.get("CACHE_FILE");
				Artifact cacheArtifact = bldr.getArtifact(path, cacheFileName);

				if (cacheArtifact != null) {
					// remove the physical specified artifact
					this.removeArtifact(cacheArtifact, path);

					// reset type and description for source artifact
					artifact.setType("url");
					artifact.setDescription(null);
				}
			}
		}
	}

	/**
	 * Folders are walked recursively with their own full path as the parent path, but only the
	 * files under them are recorded. URL and URL-cache artifacts are never recorded.
	 */
	protected void addToArtifactsRemoveCollection(Artifact artifact, String path) {
		if (ManifestAccessor.isFolder(artifact)) {

			path = getArtifactFullPath(path, artifact);

			List<Artifact> children = artifact.getArtifact();
			for (Artifact childArtifact : children) {
				addToArtifactsRemoveCollection(childArtifact, path);
			}
			// don't keep track of deleted folders
			return;
		}

		// url and cache artifacts should never be in artifactsToRemove collection
		if (!ManifestAccessor
				.isURLArtifact(artifact)
				&& !ManifestAccessor
						.isURLCacheArtifact(artifact)) {
			
			artifactsToRemove.add(getArtifactFullPath(path, artifact));
		
		}
	}

	/**
	 * Returns the artifact's path without a leading slash. For example, "/" or "" with x gives
	 * "x", "/a/b" with x gives "a/b/x", and "a" with x gives "a/x". Entries in artifactsToRemove
	 * use this form.
	 */
	protected String getArtifactFullPath(String path, Artifact artifact) {
		if ("/".equals(path) || UtilitiesCommon.isEmptyString(path)) {
			return artifact.getName();
		} else {
			return (path.charAt(0) == '/') ? path.substring(1) + '/'
					+ artifact.getName() : path + '/' + artifact.getName();
		}
	}

	/**
	 * Dynamically add the file specified as an associated artifact of the
	 * current asset
	 * 
	 * @param file
	 *            the file to be added as an associated artifact
	 */
	public void addArtifactFile(File file) {
		uploadedFilename = file.getName();
		doUpload(file, uploadedFilename);
	}

	public void addArtifactFile(File file, String uploadedFileName,
			boolean expandZipFiles) {
		// The stored name comes from the file itself, while the artifact gets the name passed in.
		uploadedFilename = file.getName();
		doUpload(file, uploadedFileName, expandZipFiles);
	}

	// Methods to add link/folder
	public void addArtifactUrl(String name, String value, String path) {
		ManifestBuilder bldr = handler.getManifestBuilder();
		Artifact folder = getArtifactFolder(path);
		bldr.addArtifactUrl(folder, name, value);
	}

	public void addArtifactUrlCache(String name, String value, String path,
			String description) {
		ManifestBuilder bldr = handler.getManifestBuilder();
		Artifact folder = getArtifactFolder(path);
		bldr.addArtifactUrlCache(folder, name, value, description);
	}

	public void addArtifactUrlCacheFile(String name, String path, File file,
			String url) {

		// Setting uploadedFilename makes getUploadedFilename return this file's name for the
		// lookups below.
		uploadedFilename = file.getName();
		handler.setUploadedFile(file);
		ManifestBuilder bldr = handler.getManifestBuilder();
		bldr.manageDetails();
		// Delete previous version of this artifact since the manifest builder
		// builds a new manifest artifact rather than attempting to update the
		// existing
		Artifact artifact = bldr.getArtifact(path, getUploadedFilename());
		if (artifact != null) {
			bldr.removeArtifact(artifact);
		}
		Artifact folder = getArtifactFolder(path);

		Artifact newArtifact = bldr.addArtifact(folder,
				getUploadedFilename(), ArtifactCacheUtil
						.createArtifactCacheDescription(name, url).getValue(),
				file.length(),
				new Timestamp(file.lastModified()));

		// A new cache file is taken out of pending removals and sent to the delta without a
		// solution path.
		artifactsToRemove.remove(getArtifactFullPath(path, newArtifact));
		handler.getDeltaAssetBuilder().addFileToDelta(file);
	}

	public void addArtifactFolder(String name, String path) {
		ManifestBuilder bldr = handler.getManifestBuilder();

		Artifact folder = getArtifactFolder(path);
		bldr.addArtifactFolder(folder, name);
	}

	private Artifact getArtifactFolder(String path) {
		ManifestBuilder bldr = handler.getManifestBuilder();
		Artifact folder = null;

		// find artifact folder for path
		// if the path is null, then this artifact is being added to the root
		// folder i.e. path==/
		if (path != null && !path.equals("/")) {
			// For example, "/a/b" looks up folder "b" under "/a", and "/a" looks up "a" under "/".
			// A path with no slash, null, or "/" returns null, which means the root.
			int i = path.lastIndexOf('/');

			// if i==-1 then this artifact is being added to the root folder
			// i.e. path==/
			if (i != -1) {
				String topFolder = path.substring(i + 1);
				String subFolders = path.substring(0, i);

				if ("".equals(subFolders)) {
					subFolders = "/";
				}

				folder = bldr.getArtifact(subFolders, topFolder);
			}
		}
		return folder;
	}

	public Set<String> getArtifactsToRemove() {
		return artifactsToRemove;
	}

	/**
	 * Processes the uploaded asset file and, if valid, adds it to the handler
	 * as the uploaded file.
	 * 
	 * If the asset file is valid then null is returned. Otherwise a string
	 * starting with java.io.IOException and containing the exception message
	 * is returned.
	 * 
	 * @return - String - null is okay, else contains Exception message
	 */
	public String doUpload() {
		// Returns null on success, or "java.io.IOException:" plus the message on an IO failure.
		// The contents are marked not searchable even when no file was uploaded.
		ContentElement fileElement = null;
		String result = null;

		try {

			uploadedFileSizeString = null;
			HtmlFileupload tempFileUpload = getAssetZipUpload();

			if (tempFileUpload != null) {
				fileElement = (ContentElement) tempFileUpload.getLocalValue();

				if (fileElement != null) {
					uploadedFilename = null; // clear file name
					handler.setUploadedFile(uploadFile(fileElement));
					handler.setReviewOptions(null);
					handler.setLifecycle(null);
				}
			}
			FacesContext
					.getCurrentInstance()
					.getViewRoot()
					.getAttributes()
					.put(
							"searchableContents",
							"false");
		} catch (IOException e) {
			logger.error("IO Exception handling asset", e);

			result = "java.io.IOException:" + e.getMessage();
		}

		return result;
	}

	/**
	 * This action determines where the navigation goes back to when the back
	 * button is pressed on the page.
	 * 
	 * @return the navigation string which determines which page to go back to
	 *         in the wizard
	 */
	public String doBackAction() {
		processPageChanges();
		
		// noop, go back
		return "back";
	}

	/**
	 * Set any attributes associated with the Artifacts page to their default
	 * values
	 */
	public void clearArtifactAttributes() {
		if (viewAttributes != null) {
			viewAttributes.put("searchableContents", "false");
			viewAttributes.remove("artifacts");
			viewAttributes.remove("param1");
			viewAttributes.remove("param2");
		}
	}

	/**
	 * Uploads the file specified by the element and builds the artifacts
	 * for it.
	 * 
	 * @param element
	 *            The file element that holds the information about the item
	 *            uploaded
	 * @return -File- the uploaded file, or null if it does not exist
	 * @throws IOException
	 *             when the temp file for storing the uploaded file can not be
	 *             created or can not be written too
	 */
	private File uploadFile(ContentElement element) throws IOException {
		// The content value is treated as a path to a temp file. If no file exists there, the raw
		// bytes are written to a new file from the delta builder. The uploaded name decides
		// whether that file is created as a zip or as an artifact file.
		possibleNonExistentFile = false;
		File uploadedTmpFile = null;
		Artifacts.resetArtifactAttributes(); // clear any previous uploads
		// loaded contents of uploaded file into a temp file
		try {

			String path = element.getContentValueAsString();
			uploadedTmpFile = new File(path);
			if (!uploadedTmpFile.exists()) {

				byte[] zipContent = element.getContentValue();
				String uploadedName = Utilities.normalizeFilename(getAssetZipUpload().getFilename());
				uploadedTmpFile = (uploadedName != null && uploadedName.endsWith(".zip")) ? handler
						.getDeltaAssetBuilder().createZipFile(getCurrentPath()) : handler
						.getDeltaAssetBuilder().createArtifactFile(
								getCurrentPath(), uploadedName);

				FileOutputStream fos = new FileOutputStream(uploadedTmpFile);
				try {
					fos.write(zipContent);
				} finally {
					try {
						fos.close();
					} catch (IOException e) {
						logger.debug("Error on close of copy upload file", e);
					}
				}
			}

			if (isPossibleNonExistentFile()){
				uploadedTmpFile = null;
			} else if (uploadedTmpFile != null && uploadedTmpFile.exists()) {
				// Only a file that exists is processed into artifacts.
				doUpload(uploadedTmpFile, null);
			} 
		} catch (FileNotFoundException e) {
			logger.error("Unable to create temporary upload file for writing", e);
			throw e;
		}
		return uploadedTmpFile;

	}

	public void copyAssetContentsToTempDir(IAsset asset,
			boolean setZipFirstInDeltaBuilder) {
		try {
			InputStream is = AssetManager.getInstance().downloadAsset(
					handler.getUser(), asset,
					RequestStatus.ALWAYS_RETURN_STATUS, false).getIs();
			DeltaAssetFileBuilder deltaBuilder = handler
					.getDeltaAssetBuilder();
			// The download is kept only if it opens as a zip with more than one entry. Setting
			// uploadedFile to null hands the file to the handler and stops the finally block from
			// deleting it. Otherwise the file is deleted.
			File uploadedFile = deltaBuilder.createZipFile("");
			UtilitiesCommon.copyStreams(is, new FileOutputStream(uploadedFile),
					null, true, true);
			ZipFile zipFile = BaseFileSystemPersistenceAdapter
					.getZipFile(uploadedFile);
			try {
				if (zipFile != null && zipFile.size() > 1) {
					handler.setUploadedFile(uploadedFile);
					deltaBuilder.addZipFileToDelta(uploadedFile,
							setZipFirstInDeltaBuilder);
					uploadedFile = null;
				}
			} finally {
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (IOException e) {
					} // ignore
				}
				if (uploadedFile != null) {
					uploadedFile.delete();
				}
			}
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			// Lookup and IO failures reach the caller as RAMmessageException with the original
			// localized message.
			throw new RAMmessageException(e.getLocalizedMessage());
		} catch (java.io.IOException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		}
	}

	/**
	 * getter/setter methods for the file upload fields.
	 */
	public LinkedHashMap<Integer, HtmlFileupload> getNewFileArtifactList() {
		return fileUploadMap;
	}

	public void setNewFileArtifactList(
			LinkedHashMap<Integer, HtmlFileupload> uploadList) {
		this.fileUploadMap = uploadList;
	}

	public HashMap<Integer, Boolean> getNewFileUnzipMap() {
		return fileUnzipMap;
	}

	/**
	 * Called when adding an artifact to an existing asset through add action
	 * link.
	 * 
	 * @return - String - empty string
	 */
	public String doAddArtifactFile() {

		// The index counts positions in the iteration order of the upload fields, not their map
		// keys. It advances for null fields too, so each field stays paired with the unzip flag at
		// the same position.
		int index = 0; // used to index both fileUploadMap (Integer key for
						// HtmlFileupload) and fileUnzipMap at same time

		Iterator iterator = getNewFileArtifactList().values().iterator();
		while (iterator.hasNext()) {
			ContentElement fileElement = null;

			HtmlFileupload tempFileUpload = (HtmlFileupload) iterator.next();

			if (tempFileUpload != null) {

				fileElement = (ContentElement) tempFileUpload.getLocalValue();

				if (fileElement != null) {

					uploadedFilename = null; // clear file name
					boolean unzip = getNewFileUnzipMap().get(index)
							.booleanValue(); // obtain if this file should be
												// unzipped

					File file = getUploadedFile(fileElement, tempFileUpload,
							unzip);
					// A zero-length result is reported as an invalid file name.
					if (file == null || file.length() == 0L) {
						// Invalid file name in parm
						throw new RAMmessageException(WebMessages
								.getString("error_invalid_file_name"));
					}

					String thisUploadedFileName = Utilities
							.normalizeFilename(tempFileUpload.getFilename());
					addArtifactFile(file, thisUploadedFileName, unzip);
					handler.setReviewOptions(null);
					handler.setLifecycle(null);

				}
			}

			++index; // increase index
		}

		FacesContext
				.getCurrentInstance()
				.getViewRoot()
				.getAttributes()
				.put(
						"searchableContents",
						"false");
		// setup return
		String result = "";

		// return the result
		return result;
	}

	/**
	 * This method clear the two variables used to hold file and file info when
	 * adding a file the asset
	 */
	public void clearNewFileListAndMap() {
		getNewFileArtifactList().clear();
		getNewFileUnzipMap().clear();
	}

	/**
	 * Takes the uploaded temp file and copies it to a new file in the new
	 * folder.
	 * 
	 * @param element
	 *            The file element that holds the information about the item
	 *            uploaded
	 * @return -File- the file copied into the tree structure, otherwise null
	 */
	private File getUploadedFile(ContentElement element,
			HtmlFileupload htmlFileUpload, boolean unzip) {
		String path = element.getContentValueAsString();
		File uploadedTmpFile = new File(path);
		String thisUploadedFileName = null;
		File file = null;

		// The upload is expanded only when unzip was requested and the extension matches a zip
		// type. Otherwise the copy is named after the normalized client filename.
		if (unzip && isZipFile(uploadedTmpFile)) {
			file = handler.getDeltaAssetBuilder().createZipFile(
					getCurrentPath());
		} else {
			if (htmlFileUpload != null) {
				thisUploadedFileName = Utilities
						.normalizeFilename(htmlFileUpload.getFilename());
			}
			file = handler.getDeltaAssetBuilder().createArtifactFile(
					getCurrentPath(), thisUploadedFileName);
		}

		// The temp file is deleted whether or not the copy succeeds. Null means the temp file was
		// missing or the copy failed.
		if (uploadedTmpFile.exists()) {
			// lets create new copy

			try {
				FileInputStream fis = new FileInputStream(uploadedTmpFile);
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
				} catch (IOException e) {
					try {
						fis.close();
					} catch (IOException ce) {
					} // ignore
					throw e;
				}
				UtilitiesCommon.copyStreams(fis, fos, null, true, true);
				return file;
			} catch (IOException e) {
				logger.debug("Error copying temp file", e);
			} finally {
				uploadedTmpFile.delete(); // done with temp file, remove it
			}
		}

		return null; // temp file missing or copy failed
	}

	/**
	 * Method to determine if the file is a zip file
	 * 
	 * @param file
	 * @return -boolean-
	 */
	private boolean isZipFile(File file) {
		ZipFile zipFile = getZipFile(file);
		if (zipFile != null) {
			try {
				zipFile.close();
			} catch (IOException e) {
			} // ignore
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getter for filename
	 */
	public String getUploadedFilename() {
		// get(0) looks up the key 0, not the first position, so the fallback name comes from the
		// field stored under key 0.
		if (uploadedFilename == null && getNewFileArtifactList() != null
				&& getNewFileArtifactList().size() > 0) {
			uploadedFilename = Utilities
					.normalizeFilename(getNewFileArtifactList()
							.get(0).getFilename()); // set up first item in
														// list
		}
		return uploadedFilename;
	}

	public HtmlFileupload getAssetZipUpload() {
		return assetZipUpload;
	}

	public String getCurrentPath() {
		// Never returns null. An unset path reads as "", the root.
		if (currentPath == null) {
			currentPath = "";
		}
		return currentPath;
	}

	public void setCurrentPath(String path) {
		this.currentPath = path;
	}

	public void setAssetZipUpload(HtmlFileupload fileUpload) {
		this.assetZipUpload = fileUpload;
	}

	/**
	 * The page is complete exactly when there are no artifact constraint errors.
	 */
	public boolean isCompleted() {
		return getArtifactConstraintsErrors().isEmpty();
	}

	@Override
	public boolean isEnabled() {
		return handler.isUpdateMode() || handler.isSubmitLikeAnotherMode()
				|| handler.getSubmitAssetInfo().isEnabled();
	}

	public boolean isSubmitMode() {
		return !handler.isUpdateMode() && !handler.isSubmitLikeAnotherMode();
	}

	public IArtifactUpdatable[] getArtifacts() {
		// The attribute map is re-fetched whenever the view root changes. With no artifact
		// details, the page attributes are reset and an empty array is returned.
		if (viewAttributes == null
				|| handler.getFacesContext().getViewRoot().getAttributes() != viewAttributes) {
			viewAttributes = handler.getFacesContext().getViewRoot()
					.getAttributes();
		}
		ManifestBuilder bldr = handler.getManifestBuilder();

		if (bldr.getArtifactDetails() != null) {
			List details = bldr.getArtifactDetails().getArtifactDetails();

			IArtifactUpdatable[] artifacts = new IArtifactUpdatable[details
					.size()];

			for (int i = 0; i < artifacts.length; i++) {
				artifacts[i] = new RAMArtifactUpdatable(null,
						(ArtifactDetail) details.get(i), bldr);
			}

			return artifacts;
		}

		resetArtifactAttributes();
		return new IArtifactUpdatable[0];
	}

	public String getArtifactParam1() {
		// An existing asset with no new upload is identified by id. A new upload is identified as
		// "upload". Otherwise the result is "".
		if (handler.isUpdateMode() || handler.isSubmitLikeAnotherMode()) {
			if (handler.getUploadedFile() == null) {
				return handler.getAssetForUpdate().getId();
			}
		}
		
		if (handler.getUploadedFile() != null){
			return "upload";
		}

		return "";
	}

	public String getArtifactParam2() {
		// Pairs with getArtifactParam1: the asset version, the uploaded file's name, or "".
		if (handler.isUpdateMode() || handler.isSubmitLikeAnotherMode()) {
			if (handler.getUploadedFile() == null) {
				return handler.getAssetForUpdate().getVersion();
			}
		}

		if (handler.getUploadedFile() != null){
			return handler.getUploadedFile().getName();
		}

		return "";
	}

	public String getSearchableContents() {
		// Contents are searchable only when an existing asset is shown with no new upload.
		if (handler.isUpdateMode() || handler.isSubmitLikeAnotherMode()) {
			if (handler.getUploadedFile() == null) {
				return "true";
			}
		}
		return "false";
	}

	private boolean displayErrors;

	public boolean isDisplayErrors() {
		return displayErrors;
	}

	public void setDisplayErrors(boolean displayErrors) {
		this.displayErrors = displayErrors;
	}
	
	/**
	 * This action controls the behaviors of the finish button on the last
	 * submit asset page.
	 * 
	 * @return String indicating a action should be taken or not
	 */
	public String doFinishAction(){
		processPageChanges();
		return handler.doFinishAction();
	}
	
	/**
	 * Removes any view attributes associated with the artifacts on
	 * the file upload and additional content page
	 */
	protected void resetArtifactAttributes(){
		// Unlike clearArtifactAttributes, this removes searchableContents instead of setting it to
		// "false", and it also clears the filter and search state.
		if (viewAttributes != null) {
			viewAttributes.remove("artifacts");
			viewAttributes.remove("param1");
			viewAttributes.remove("param2");
			viewAttributes.remove("searchableContents");
			
			viewAttributes.remove("filteredArtifacts");
			viewAttributes.remove("currentArtifacts");
			viewAttributes.remove("currentFilter");
			viewAttributes.remove("currentContentSearch");
		}
	}
	
	/**
	 * Clears any modified artifacts for this page.
	 */
	protected void clearModifiedArtifacts() {
		getArtifactsToRemove().clear();
	}
	
	
}
