/*
 * Serves HTTP GET and HEAD downloads of repository content: single artifacts, asset schemas, whole
 * assets, asset attachments, stored attachments by numeric id, image previews, and files staged in
 * an open submission. doGet finds the "/artifact/", "/preview/" or "/attachment/" marker in the
 * request URL and splits the rest into asset GUID, version, artifact path and name, or a dbid or
 * attachment id, then checks that the parts form a valid combination. It then fetches an
 * InputStreamInformation from AssetManager, StorageAccess or the session's SubmitAssetHandler.
 * Before streaming it may write an artifact URL into Office documents, redirect to a
 * download-warning page, shrink an image for preview, or serve one byte range through
 * FixedLengthInputStream. The session's long-running-operation marker is set on entry and cleared
 * in the outer finally, and a range registered with RAMServletFilter is removed in the inner
 * finally.
 */
package com.ibm.ram.repository.web;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Solution;
import com.ibm.ram.internal.common.util.DownloadArtifactUtil;
import com.ibm.ram.internal.common.util.ImageCompressor;
import com.ibm.ram.internal.office.MSOfficeUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.UserAccessManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.ForumAsset;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.security.Login;
import com.ibm.ram.repository.web.security.RAMServletFilter;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.faces.context.FacesContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import pagecode.assetDetail.DownloadArtifactWarning;

/**
 * The servlet has no instance fields, only static constants, so all per-request data lives in
 * local variables or the HTTP session.
 */
public class DownloadArtifact extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Query parameter that carries the id issued when a request is redirected to the
	 * download-warning page.
	 */
	public static final String					DOWNLOAD_ID_PARAM					= "downloadId";
	/**
	 * Session key holding the last issued warning id; doGet honours an acknowledgement only when
	 * the returned id equals this value.
	 */
	public static final String					DOWNLOAD_ID_SESSION_PARAM			= "com.ibm.ram.artifact.download.id";

	/**
	 * URL marker for plain downloads. Only requests found through it count toward user-access
	 * checks (thumbnails excluded), and a referer containing it turns some lookup failures into
	 * empty responses.
	 */
	public static final String					downloadURI							= "/artifact/";
	/**
	 * An artifact name equal to this value, as in "G/1.0/._schema", returns the asset schema
	 * instead of an artifact.
	 */
	public static final String					downloadSchemaURI					= "._schema";
	/**
	 * First path segment that selects the session's upload staging area; the next segment is the
	 * submission id, and no version follows.
	 */
	public static final String					uploadStagingURI					= "upload";
	/**
	 * URL marker for previews; image content is shrunk before it is sent and activity is not
	 * recorded.
	 */
	public static final String					downloadPreviewURI					= "/preview/";
	/**
	 * First path segment, after "/artifact/" or "/preview/", that selects an asset attachment
	 * addressed by a path rather than by a numeric id.
	 */
	public static final String					attachmentPath						= "attachment";
	/**
	 * URL marker for stored attachments; everything after it must parse as a long attachment id.
	 */
	public static final String					downloadAttachmentURI				= "/attachment/";
	/**
	 * Path segment marking a pending asset; it must be followed by the GUID and then the version.
	 */
	public static final String					submissionURI						= "submission";
	/**
	 * Query parameter with a client-chosen file name; doGet splits it at the last dot into name
	 * and extension for Content-Disposition.
	 */
	public static final String					suggestName							= "suggested";
	/**
	 * Width and height of the box that preview images are scaled to fit, passed to
	 * ImageCompressor.
	 */
	public static final int						downloadImagePreviewWidth			= 342;
	public static final int						downloadImagePreviewHeight			= 342;

	/** file delim (/) */
	private static final String					FILE_DELIM							= "/";
	/**
	 * Passing recordArtifactBrowse=false turns off activity recording for an artifact download.
	 */
	public static final String					RECORD_ARTIFACT_BROWSE_PARAM		= "recordArtifactBrowse";
	public static final String					RECORD_ARTIFACT_BROWSE_VALUE_FALSE	= "false";

	/**
	 * Session attribute set to true when the access checks in doGet block the user before logging
	 * them out.
	 */
	public static final String RAM_ACCESS_DISABLE_KEY = "ram_access_disable_key";

	/**
	 * To recognize the download request for thumbnail
	 */
	public static final String					THUMB_NAILS					= ".thumbnails";

	/**
	 * Most log lines in doGet are debug output that begins with the same thread-derived request
	 * id, so the messages of one download can be matched up.
	 */
	private static final Logger    				LOGGER					= Logger.getLogger(DownloadArtifact.class);

	/**
	 * return true if the type is an image type
	 * @param mimeType
	 * @return
	 */
	public static boolean isImageType(String mimeType) {
		// A substring match anywhere in the type: "image/png" gives true, "text/plain" gives
		// false, and null gives false.
		if (mimeType != null && mimeType.indexOf("image") >= 0) { 
			return true;
		}
		return false;
	}
	
	/**
	 * Return true if the mimetype supports previewing
	 * @param mimeType
	 * @return
	 */
	public static boolean isPreviewableFileType(String mimeType) {
		// Images are the only previewable type, so processPreview changes nothing else.
		return isImageType(mimeType); 
	}

	/**
	 * Get the Content disposition header
	 * @param fileName files forced filename, null if no forced filename
	 * @param extension extension, null if no extension
	 * @param facesContext to get user-agent
	 * @param isInfo content information
	 * @param skippedBytes
	 * @return Content disposition header
	 */
	public static String getPOSTContentDisposition(String fileName, String extension, FacesContext facesContext, InputStreamInformation isInfo, long skippedBytes) {
		// JSF variant for POST-driven downloads: it reads User-Agent from the external context's
		// header map and always asks for attachment disposition.
		String ua = facesContext.getExternalContext().getRequestHeaderMap().get("User-Agent");
		return DownloadArtifactUtil.getContentDisposition(fileName, extension, ua, isInfo, skippedBytes, true);
	}
	/**
	 * Servlet variant; skippedBytes is the start offset of a range response (0 for a full
	 * response), and attachment chooses attachment or inline disposition.
	 */
	public static String getContentDisposition(String fileName, String extension, HttpServletRequest request, InputStreamInformation isInfo, long skippedBytes, Boolean attachment) {
		String ua = request.getHeader("User-Agent");
		return DownloadArtifactUtil.getContentDisposition(fileName, extension, ua, isInfo, skippedBytes, attachment);
	}

	/**
	 * Sends the browser to the login action for this user, relative to the web context; used when
	 * an anonymous user fails an entitlement check.
	 */
	private void doLogin(IUser user, HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.sendRedirect(request.getContextPath() + Login.getLoginAction(user, request));
	}
	
	/**
	 * A redirect is impossible once the response is committed, so the original exception is
	 * rethrown then. Otherwise the exception is stored for the error page and the browser is
	 * redirected. If that redirect itself fails with an IOException, the original exception is
	 * rethrown and the IOException is dropped.
	 */
	private void doError(HttpServletRequest request, HttpServletResponse response, RuntimeException e) throws RuntimeException {
		if(response.isCommitted()){
			throw(e);
		}else{
			pagecode.error.Error.doSetupForErrorPage(request, e);
			try {
				response.sendRedirect(request.getContextPath() + "/error/error.faces");
			} catch (IOException ioe) {
				throw(e);
			}
		}
	}

	/**
	 * Looks the asset up for this user and version, with submission selecting pending assets, and
	 * returns the schema stream; an unknown asset raises AssetNotFoundException, which doGet turns
	 * into an invalid-URI message.
	 */
	private InputStreamInformation getSchemaStreamFromAsset(
			IUser 			user, 
			String 			guid,
			String 			version,
			boolean			submission,
			RequestStatus   rqStatus) throws IRepositoryAccess.AssetNotFoundException, IOException {
		AssetManager am = AssetManager.getInstance();
		IAsset iasset = am.getAsset(user, guid, version, submission);
		return am.downloadAssetSchema(user, iasset, rqStatus);
	}

	/**
	 * Resolves the asset, then the artifact by path and name, and downloads it with the given
	 * recordActivity flag. A name missing from the asset but listed in the manifest's solution as
	 * a folder yields an empty stream of size 0. Any other miss throws FileNotFoundException,
	 * which doGet reports as an invalid URI.
	 */
	private InputStreamInformation getArtifactStreamFromAsset(
			IUser 			user, 
			String 			guid,
			String 			version,
			boolean			submission,
			String 			name,
			String 			path, 
			RequestStatus   rqStatus,
			boolean			recordActivity) throws IOException, IRepositoryAccess.AssetNotFoundException {

		AssetManager assetManager = AssetManager.getInstance();
		IAsset asset = assetManager.getAsset(user, guid, version, submission);
		IArtifact artifact = asset.getArtifact(path, name);
		if (artifact == null) {
			// if folder then return stream with length 0
			// else throw file not found
			Solution solution = asset.getManifestAccessor().getSolution();
			Artifact artifactFromSolution;
			// For example, path "/docs" and name "img" are searched as "/docs/img";
			// findArtifactInSolution strips the leading slash before splitting.
			if (solution != null && (artifactFromSolution = findArtifactInSolution(path + "/" + name, solution.getArtifact())) != null && ManifestAccessor.isFolder(artifactFromSolution) ) {
				return new InputStreamInformation(new ByteArrayInputStream(new byte[0]), 0, true);
			}
			// not a folder or not in solution so bounce back..
			throw new FileNotFoundException();
		}
		return assetManager.downloadArtifact(user, asset, artifact.getPath(), artifact.getName(), rqStatus, recordActivity);
	}

	/**
	 * Walks the solution's artifact tree one path segment at a time. For "docs/img" it finds the
	 * first child named "docs" and recurses into that child's artifacts with "img". It stops at
	 * the first child whose name matches, so a matching child with no sub-artifacts ends the
	 * search with null even if a later sibling has the same name. An unmatched segment also
	 * returns null.
	 */
	private Artifact findArtifactInSolution(String path, List artifacts) {
		Artifact ret = null;
		path = stripFileDelims(path);
		int index = path.indexOf(FILE_DELIM);
		String name = path;
		String remainingPath = null;
		// With no delimiter left, this is the last segment, so a name match is the result itself.
		boolean isMyChild = index == -1;
		if (!isMyChild) {
			name = path.substring(0, index);
			remainingPath = path.substring(index + 1);
		}

		for(int i = 0; i < artifacts.size(); ++i) {
			Artifact child = (Artifact) artifacts.get(i);
			if (name.equals(child.getName())) {
				if (isMyChild) {
					ret = child;
				} else {
					if (child.getArtifact() != null)
					{
					   ret = findArtifactInSolution(remainingPath, child.getArtifact());
					}
				}
				// The search ends at the first name match, whether or not the recursion below it
				// found anything.
				break;
			}
		}
		
		return ret;
	}

	/**
	 * Removes at most one leading and one trailing "/", so "/docs/" becomes "docs" and "//docs"
	 * becomes "/docs".
	 */
	private String stripFileDelims(String path) {
		if (path.startsWith(FILE_DELIM)) {
			path = path.substring(1);
		}
		if (path.endsWith(FILE_DELIM)) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	/**
	 * Serves files from the submission being built in this session. Only an active
	 * SubmitAssetHandler whose submit id equals submissionID is used, and its manifest builder
	 * must know the artifact. A new or replaced file comes from the delta builder; otherwise the
	 * file is read from the asset being updated, if there is one. Every other case throws
	 * RAMmessageException naming the path and the submission id.
	 */
	private InputStreamInformation getArtifactStreamFromUploadStaging(
			IUser 			user, 
			String 			submissionID,
			String			name,
			String 			path,
			RequestStatus   rqStatus,
			HttpSession		session,
			boolean			recordActivity) throws IOException, IRepositoryAccess.AssetNotFoundException, FileNotFoundException {

		ManifestBuilder builder = null;
		Artifact artifact;
		// Artifacts at the root are looked up under "/", so an empty path from the URL parser is
		// mapped to it.
		if (path.equals("")) {
			path = "/";
		}
	
		SubmitAssetHandler submitAssetHandler = (SubmitAssetHandler) 
			session.getAttribute("submitAssetHandler");

		if (submitAssetHandler != null &&
			submitAssetHandler.isActive() &&
			submissionID.equals(submitAssetHandler.getSubmitId())) 
		{
			builder = submitAssetHandler.getManifestBuilder();
			artifact = builder.getArtifact(path, name);
			if (artifact == null) {
				throw new RAMmessageException(MessageFormat.format(WebMessages.getString("downloadArtifact_invalidArtifact"), 
						new StringBuilder(path).append('/').append(name).toString(), builder.getName(), builder.getVersion()));
			}
			InputStreamInformation isInfo = submitAssetHandler.getDeltaAssetBuilder().getArtifactStreamInformation(path, name);
			// Staged content has no stored timestamp or etag; -1 and null make doGet leave out
			// Last-Modified and Etag.
			if (isInfo != null) {
				// if not null then in staging new or replaced
				isInfo.setFilename(name);
				isInfo.setLastmodifed(-1);
				isInfo.setEtag(null);
				// The manifest format is used as the content type only when it is non-empty;
				// otherwise the delta builder's type is kept.
				String pt = builder.getFormat(artifact);
				if ( ! UtilitiesCommon.isEmptyString(pt)) {
					// temporarily set the artifacts format as content type so that preview can work
					isInfo.setContentType(pt);
				}
				return isInfo;
			}
			// try to get from retained asset - if we have one
			IAsset updateAsset = submitAssetHandler.getAssetForUpdate();
			if (updateAsset != null) {
				// not staging so check update asset
				return AssetManager.getInstance().downloadArtifact(user, updateAsset, path, name, rqStatus, recordActivity);
			}
		}
		
		// Reached when there is no handler, it is inactive or belongs to another submission, or it
		// has no asset for update to fall back on.
		throw new RAMmessageException(MessageFormat.format(WebMessages.getString("downloadArtifact_invalidArtifact"), 
				new StringBuilder(path).append('/').append(name).toString(), submissionID, ""));
		
	}

	/**
	 * mimeType is a one-element in/out array. For an image, the stream is replaced by
	 * ImageCompressor output scaled to 342x342 and marked exact-size, the name's extension is
	 * swapped for the compressor's, and the servlet context maps the new name to a MIME type. For
	 * example, "chart.bmp" with a compressor extension of "jpg" is typed as "chart.jpg". Other
	 * types come back unchanged.
	 */
	private InputStreamInformation processPreview(InputStreamInformation isInfo, String[] mimeType, String artifactName) {
		if (isImageType(mimeType[0])) {
			// get suffix of file
			int extIndex = artifactName.lastIndexOf(".");
			String FileExt = "";
			// extIndex > 0 means a name such as ".png" with only a leading dot gives the
			// compressor no extension, while the >= 0 test below still cuts such a name down to
			// "".
			if (extIndex > 0)
				FileExt = artifactName.substring(extIndex + 1);

			ImageCompressor ic = new ImageCompressor(isInfo.getIs(), FileExt, downloadImagePreviewWidth, downloadImagePreviewHeight);
			InputStream imageStream = ic.getImage();
			if ( imageStream == null) {
				// A null image means compression failed; the compressor's error message is raised
				// as a RAMmessageException.
				throw new RAMmessageException(ic.getError().getMessage());
			} else {
				isInfo = new InputStreamInformation(imageStream, ic.getImageByteSize(), true);
				if (extIndex >= 0)
					artifactName = artifactName.substring(0, extIndex);
				artifactName = new StringBuilder(artifactName).append(".").append(ic.getImageFileExtention()).toString();
				mimeType[0] = getServletContext().getMimeType(artifactName);
			}
		}
		return  isInfo;
	}
	
	/**
	 * Builds the OSLC contents URL from the com.ibm.ram.ws.path property. For example, base "ws",
	 * GUID "G", version "1.0", path "/docs" and name "a.docx" give
	 * "ws/oslc/assets/G/1.0/artifactContents/docs/a.docx"; an empty path gives
	 * ".../artifactContents/a.docx".
	 */
	private String getArtifactUrl( String assetGuid, String assetVersion, String artifactPath, String artifactName){
		
		StringBuilder sb = new StringBuilder( ConfigurationManager.getInstance().getProperty("com.ibm.ram.ws.path"));
		if(sb.charAt(sb.length()-1) != '/') sb.append('/');
		sb.append("oslc/assets/");
		sb.append(assetGuid);
		sb.append("/");
		sb.append(assetVersion);
		sb.append("/artifactContents/");
		
		if(artifactPath.length() > 0) sb.append(artifactPath.startsWith("/") ? artifactPath.substring(1) : artifactPath).append('/');
		sb.append(artifactName);
		
		return sb.toString();
		
	}

	/**
	 * Expects a Login object under "loginUser" in the session and asks it to refresh the user for
	 * this request, passing false.
	 */
	protected IUser getUser(HttpServletRequest request) {
		//
		// setup user
		//
		HttpSession session = request.getSession();
		Login login = (Login) session.getAttribute("loginUser");
		return login.refreshUser(request, false);
	}

	@Override
	protected void doHead(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// HEAD runs the full GET handling, so headers are computed the same way for both methods.
		doGet(req, resp);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// request.getSession() creates a session if none exists, which getUser and the
		// long-running-operation tracking both depend on.
		HttpSession session = request.getSession();
		IUser user = getUser(request);
		boolean preView = false;
		boolean attachment = false;
		boolean isDownLoad = false;
		// Default prefix length for "/artifact/"; the preview and attachment branches below
		// replace it with the length of their own marker.
		int reqBaseLength = DownloadArtifact.downloadURI.length();
		RAMServletFilter.startLongRunningOperation(session);

        try {
        	//
    		// invoke the service
    		// - the known cases for top level URI are:
    		// - uploadStaging URI. in which case at next level is submission (with its own sub levels for header, relationships, etc)
    		// - assetGUID/versionURI at next level
    		// if dbid then no assetGUID, but dbid at next level. However, versionID is optional for dbid.
    		//
    		String requestURL = request.getRequestURL().toString();
    		// An index below 1 covers "not found" (-1); the markers are tried in order artifact,
    		// preview, attachment, and an unmatched URL is rejected at WARNING level.
    		int reqBase = requestURL.indexOf(DownloadArtifact.downloadURI);
    		if (reqBase < 1) {
    			reqBase = requestURL.indexOf(DownloadArtifact.downloadPreviewURI);
    			if (reqBase < 1) {
    				reqBase = requestURL.indexOf(DownloadArtifact.downloadAttachmentURI);
    				if (reqBase < 1) {
    					throw new RAMmessageException(MessageFormat.format(WebMessages.getString("downloadArtifact_invalidURI"), requestURL), true, Level.WARNING);
    				}
    				else
    				{
    					attachment = true;
    					reqBaseLength = DownloadArtifact.downloadAttachmentURI.length();
    				}
    				
    			}
    			else
    			{
    				preView = true;
    				reqBaseLength = DownloadArtifact.downloadPreviewURI.length();
    			}
    			
    		}
    		else
    		{
    			// Only "/artifact/" requests count as downloads for access control and download
    			// counts, and any URL containing ".thumbnails" is excluded.
    			isDownLoad = true;
    			if(requestURL.contains(THUMB_NAILS))
    			{
    				isDownLoad = false;
    			}
    		}
    		
    		// Everything after the marker, for example "G/1.0/docs/a.txt" for
    		// ".../artifact/G/1.0/docs/a.txt"; it is also the key for range-request limits and the
    		// warning page's artifactURI.
    		String assetURI = requestURL.substring(reqBase + reqBaseLength);
    		
    		// remove the context, leaving just the assetID, optional versionID/artifact name
    		// have logic in case name omitted
    		String assetGuid = null, assetVersion = null, artifactName = null, artifactPath = null, assetAttachmentPath = null;
    		boolean assetAttachment = false;
    		long attachmentId = -1;
    		int dbid = 0;
    		boolean uploadStaging = false;
    		boolean submission = false;
    		if(!attachment){
    			// Tokens are split on "/" before any decoding, and StringTokenizer skips empty
    			// segments, so "G//1.0" gives the same tokens as "G/1.0".
    			StringTokenizer stok = new StringTokenizer(assetURI, FILE_DELIM);
    			try{
    				String token = stok.nextToken();
    				// Form upload/<submissionId>/<path...>/<name>; the submission id is carried in
    				// assetGuid, and the version is blank.
    				if(DownloadArtifact.uploadStagingURI.equals(token)){
    					uploadStaging = true;
    					assetGuid = stok.nextToken();
    					assetVersion = ""; // version is optional
    				} else if(DownloadArtifact.submissionURI.equals(token)){
    					submission = true;
    					assetGuid = stok.nextToken();
    					assetVersion = token = stok.nextToken();
    				} else if (DownloadArtifact.attachmentPath.equals(token)){
    					assetAttachment = true;
    					token = stok.nextToken();
    					if(DownloadArtifact.submissionURI.equals(token)){
    						submission = true;
    						assetGuid = stok.nextToken();
    						assetVersion = token = stok.nextToken();
    					}
    				}
    				// For example "G/1.0/..." gives GUID "G" and version "1.0", and "dbid/42/..."
    				// gives dbid 42 with a blank version. A non-numeric dbid leaves dbid at 0, and
    				// validation then rejects the null GUID.
    				if(assetGuid == null){ // either dbid or unpublished asset using previous URI format
    					if("dbid".equals(token)){
    						try{
    							dbid = Integer.valueOf(stok.nextToken());
    						}catch(NumberFormatException nfe){
    						}
    						assetGuid = null;
    						assetVersion = ""; // version is optional
    					} else {
    						assetGuid = token;
    						assetVersion = stok.nextToken();
    					}
    				}
    				
    				// Every token except the last is joined into the path, each with a leading
    				// "/". So "docs/sub/a.txt" gives path "/docs/sub" and name "a.txt", and a
    				// single "a.txt" gives path "" and name "a.txt". With no token after the
    				// version, nextToken throws, and name and path both stay null, which selects a
    				// whole-asset download.
    				if(!assetAttachment){
    					artifactName = stok.nextToken();
    					StringBuilder pathBuf = new StringBuilder();
    					while(true){
    						if(stok.hasMoreElements()){
    							pathBuf.append('/');
    							pathBuf.append(artifactName);
    						}else{
    							// then no more - same artifactName is the last file name
    							break;
    						}
    						artifactName = stok.nextToken();
    					}
    					artifactPath = pathBuf.toString();
    				}else{
    					// Attachment paths are joined without a leading slash, so "img/logo.png"
    					// stays "img/logo.png".
    					StringBuilder pathBuf = new StringBuilder();
    					while(stok.hasMoreElements()){
							if(pathBuf.length() > 0){
								pathBuf.append('/');
							}
							pathBuf.append(stok.nextToken());
    					}
    					assetAttachmentPath = pathBuf.toString();
    				}
    			}catch(NoSuchElementException e){
    				// missing parts are caught by the URI validation below
    			}
    			
    			// convert instances where double encoded
    			if(assetGuid != null) assetGuid = RAMURLDecoder.decode(assetGuid);
    			if(!UtilitiesCommon.isEmptyString(assetVersion)) {
    				// a blank version id may be sent as an encoded space; decode it and convert to blank
    				assetVersion = RAMURLDecoder.decode(assetVersion);
    				if(" ".equals(assetVersion)){
    					assetVersion = "";
    				}
    			}
    			if(artifactName != null) artifactName = RAMURLDecoder.decode(artifactName);
    			if(artifactPath != null) artifactPath = RAMURLDecoder.decode(artifactPath);
    			if(assetAttachmentPath != null) assetAttachmentPath = RAMURLDecoder.decode(assetAttachmentPath);
    			
    		}else{
    			try{
    				// A non-numeric id leaves -1, and the GUID is also null on this branch, so
    				// validation rejects the URL.
    				attachmentId = Long.valueOf(assetURI);
    			} catch(NumberFormatException nfe){
    			}
    		}

    		// A dbid is resolved to GUID, version and pending status; an unknown dbid is reported
    		// as an invalid URI at INFO level instead of WARNING.
    		if (dbid != 0) {
				try {
					AssetIdentification ai = IRepositoryAccess.FACTORY.getInstance().getAssetIdentification(dbid);
					assetGuid = ai.getGUID();
					assetVersion = ai.getVersion();
					submission = ai.isPendingAsset();
				} catch (IRepositoryAccess.AssetNotFoundException e) { // getInstance
    				throw new RAMmessageException( MessageFormat.format(WebMessages.getString("downloadArtifact_invalidURI"), requestURL), true, Level.INFO);
				}
			}

    		// Three cases are rejected: no attachment id and a missing GUID or version; an
    		// artifact request where exactly one of name and path is set; and an asset-attachment
    		// request missing GUID, version or attachment path. Both name and path being null is
    		// allowed and means the whole asset.
    		if ((attachmentId == -1) && ((assetGuid == null) || (assetVersion == null))
    				|| ((attachmentId == -1) && !assetAttachment && ((assetGuid != null) && (assetVersion != null))
    					&& (((artifactName != null) && (artifactPath == null)) || ((artifactName == null) && (artifactPath != null))))
    					|| ((attachmentId == -1) && assetAttachment && ((assetGuid  == null) || (assetVersion == null) || (assetAttachmentPath == null)))) {
				throw new RAMmessageException( MessageFormat.format(WebMessages.getString("downloadArtifact_invalidURI"), requestURL), true, Level.WARNING);
			}

    		String suggestedFN = null;// Suggested File Name
    		String suggestedExt = null;// Suggested File Name file Extension
    		// For example "report.final.pdf" gives name "report.final" and extension ".pdf", and
    		// "readme" gives extension "". An empty value is ignored, leaving both null.
    		if (request.getParameter(DownloadArtifact.suggestName ) != null  ) {

    			String suggest = request.getParameter(DownloadArtifact.suggestName);
    			if (suggest.length() != 0) {
    				int ndx = suggest.lastIndexOf('.');
    				if (ndx == -1) {
    					suggestedFN = suggest;
    					suggestedExt = "";
    				} else {
    					suggestedFN = suggest.substring(0, ndx);
    					suggestedExt = suggest.substring(ndx);
    				}
    			}
    		}

    		ServletOutputStream sos = null;
    		boolean rangeResponse = false;
    		// Held in an array so that processPreview can replace the type it was given.
    		String[] mimetype = new String[1];
    		InputStreamInformation isInfo = null;
    		// True for stored attachments, asset attachments and whole-asset downloads; artifacts,
    		// schemas and staged files use false.
    		Boolean asAttachment = false;
    		// Collects errors reported while fetching; throwStatus below raises them before any
    		// header is written.
    		RequestStatus	requestStatus = DownloadUtilities.createRequestStatus(request);
    		// read it
    	    		
    		// Debugging stuff
    		int tid = Thread.currentThread().hashCode();
    		try {
    			if (attachment) {
    				// Downloading an attachment
    				try{
    					// Forum-linked attachments need read-discussion rights on at least one
    					// linked asset. The loop stops at the first readable asset. When it
    					// reaches the last one without finding any, it calls assertReadDiscussion
    					// for that one. With no forum links, nothing is checked.
    					RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance().getAttachment(attachmentId);
    					if(!root.getAttachments().isEmpty()){
    						
    						//If it's a forum artifact, check the access rights
    						List<ForumAsset> forumAssets = root.getForumAssets();
    						for (Iterator<ForumAsset> forumAssetIterator = forumAssets.iterator(); forumAssetIterator.hasNext();) {
    							ForumAsset forumAsset = forumAssetIterator.next();
    							RAMDataRoot assetRoot = IRepositoryAccess.FACTORY.getInstance().getAssetForId(forumAsset.getAssetId());
    							Asset_sdo asset = (Asset_sdo) assetRoot.getAssets().get(0);
    							RAMAsset ramAsset = new RAMAsset(asset);
    							if (!ForumManager.getInstance().canReadDiscussion(user, ramAsset)) {
   									if (!forumAssetIterator.hasNext()) {
   										ForumManager.getInstance().assertReadDiscussion(user, ramAsset);
   									}
    							} else {
    								// User has read discussion on one Asset, that's all we need here
    								break;
    							}
    						}
    						// Only the first attachment in the result is served, and it must have
    						// a file URI, which StorageAccess reads.
    						Attachment attachmentSDO = (Attachment) root.getAttachments().get(0);
    						if(attachmentSDO.getFileURI() != null) {
        						isInfo = new StorageAccess().download(new URI(attachmentSDO.getFileURI()), requestStatus);
        						isInfo.setFilename(attachmentSDO.getName());
        						asAttachment = true;
    						} else {
    							throw new FileNotFoundException(requestURL);
    						}
    					}
    				} catch(IRepositoryAccess.AttachmentNotFoundException ant){
    					throw new FileNotFoundException(requestURL);
    				} catch(URISyntaxException urise){
    					throw new RAMmessageException(MessageFormat.format(WebMessages.getString("downloadArtifact_invalidURI"), requestURL), urise);
    				}
    			} else if (DownloadArtifact.downloadSchemaURI.equals(artifactName)) {
					isInfo = getSchemaStreamFromAsset(user, assetGuid, assetVersion, submission, requestStatus);
				} else {
    				if(!uploadStaging){
    					if(assetAttachment){
    						// Served with attachment disposition from the asset's attachment
    						// store, addressed by the slash-joined path.
    						IAsset asset = AssetManager.getInstance().getAsset(user, assetGuid, assetVersion, submission);
    						// Now get the artifact stream
    						isInfo = AssetManager.getInstance().downloadAttachment(user, asset, assetAttachmentPath, requestStatus);
    						asAttachment = true;
    					} else if (artifactName == null && artifactPath == null) {
    						IAsset asset = AssetManager.getInstance().getAsset(user, assetGuid, assetVersion, submission);
    						// Now get the artifact stream
    						isInfo = AssetManager.getInstance().downloadAsset(user, asset, requestStatus, request.getHeader("Range") == null);
    						asAttachment = true;
    					} else {
    						try {
    							// Activity is recorded only for non-preview, non-range requests
    							// that did not pass recordArtifactBrowse=false.
    							boolean recordActivity = !preView && request.getHeader("Range") == null && !DownloadArtifact.RECORD_ARTIFACT_BROWSE_VALUE_FALSE.equals(request.getParameter(DownloadArtifact.RECORD_ARTIFACT_BROWSE_PARAM));
    							isInfo = getArtifactStreamFromAsset(
    									user,
    									assetGuid,
    									assetVersion,
    									submission,
    									artifactName,
    									artifactPath,
    									requestStatus,
    									recordActivity);
    						} catch (RAMmessageException e) {
    							// When the referer is itself an artifact URL, a lookup error
    							// yields an empty body instead of an error page; any other caller
    							// gets the exception.
    							String referer = request.getHeader("referer");
    							if (UtilitiesCommon.isEmptyString(referer) || referer.indexOf(DownloadArtifact.downloadURI) == -1) {
    								throw e;
    							}

    							// referred from another artifact, so return stream with zero length
    							isInfo = new InputStreamInformation(new ByteArrayInputStream(new byte[0]), 0, true);
    						}
    						if(isInfo != null && isInfo.getIs() != null){
    							// The stored content type wins; otherwise the servlet context
    							// guesses from the file name.
    							mimetype[0] = isInfo.getContentType() != null ? isInfo.getContentType(): getServletContext().getMimeType(isInfo.getFilename());
    							//Directly update the Office file with RAM URL
    							if(MSOfficeUtil.isOpenXMLDocument(isInfo.getFilename(),mimetype[0])) {

    		                		// OpenXML documents are unzipped to a directory and given the
    		                		// custom property com.ibm.ram.artifactUrl set to the OSLC URL.
    		                		// When that changes them, they are re-zipped and rewrapped
    		                		// with the original size, name, date, etag and type.
    		                		String artifactUrl = getArtifactUrl(assetGuid, assetVersion, artifactPath, artifactName);
    		            			File dir = MSOfficeUtil.unzip(isInfo.getIs());
    		            			boolean changed = MSOfficeUtil.setCustomProperty(dir, "com.ibm.ram.artifactUrl", artifactUrl);

    		            			if (changed == true)
    		            			{
        								InputStream is = MSOfficeUtil.zip(dir);
        	        					isInfo = new InputStreamInformation(is, isInfo.getSize(), false, isInfo.getFilename(), isInfo.getLastmodified(), isInfo.getEtag(), isInfo.getContentType());	            				
    		            			}
    		            			else
    		            			{
        								// After unzip has consumed the first stream, the artifact
        								// is fetched again, with recordActivity false so the
        								// second fetch records nothing, and the temporary
        								// directory is deleted.
        								MSOfficeUtil.delete(dir);
    									isInfo = getArtifactStreamFromAsset(
    		    									user,
    		    									assetGuid,
    		    									assetVersion,
    		    									submission,
    		    									artifactName,
    		    									artifactPath,
    		    									requestStatus,
    		    									false);
    		            			}
    							}
    							else
    							if(MSOfficeUtil.isLegacyOfficeDocument(isInfo.getFilename(),mimetype[0])) {

    		                		String artifactUrl = getArtifactUrl(assetGuid, assetVersion, artifactPath, artifactName);
    		            			// Legacy documents are read into a POI file system instead of
    		            			// a directory, so nothing needs deleting on the unchanged
    		            			// path. A re-fetch is still needed because the first stream
    		            			// was read.
    		            			POIFSFileSystem fs = MSOfficeUtil.getLegacyDocument(isInfo.getIs());
    		            			boolean changed = MSOfficeUtil.setCustomProperty(fs, "com.ibm.ram.artifactUrl", artifactUrl);
    		            			if (changed == true)
    		            			{
        								InputStream is = MSOfficeUtil.getInputStream(fs);
        	        					isInfo = new InputStreamInformation(is, isInfo.getSize(), false, isInfo.getFilename(), isInfo.getLastmodified(), isInfo.getEtag(), isInfo.getContentType());	            				
    		            			}
    		            			else
    		            			{
    									isInfo = getArtifactStreamFromAsset(
    		    									user,
    		    									assetGuid,
    		    									assetVersion,
    		    									submission,
    		    									artifactName,
    		    									artifactPath,
    		    									requestStatus,
    		    									false);
    		            			}
    							}
    						}
    						// check to see if need to warn user about downloading artifact
    						if (PreferenceManager.isShowArtifactDownloadWarning(user)
    								&& (mimetype[0] == null || !DownloadArtifactWarning.ARTIFACT_WARNING_MIME_TYPE_EXCLUDE_PATTERN
    										.matcher(mimetype[0]).matches())
    								&& (artifactName == null || !DownloadArtifactWarning.ARTIFACT_WARNING_EXTENSION_EXCLUDE_PATTERN
    										.matcher(artifactName).matches())) {

    							// make sure it is a browser
    							String userAgent = request.getHeader("User-Agent");
    							// Only requests whose User-Agent contains one of the two tokens
    							// "MSIE" or "Mozilla" are redirected; other clients get the file
    							// directly.
    							if (userAgent != null && userAgent.length() > 0 && (userAgent.contains("MSIE") || userAgent.contains("Mozilla"))) {
    								
    								// show the warning unless it has already been acknowledged
    								boolean displayWarning = true;
    								
    								// first check to see if we've returned from warning page (indicate ack on server)
    								String requestDownloadId = (String)request.getSession().getAttribute("com.ibm.ram.artifact.download.id.warning");
    								// The returned id is cleared on every pass, so an
    								// acknowledgement can be used once. It counts only when it
    								// equals the id stored at redirect time, and that id is then
    								// cleared too.
    								request.getSession().setAttribute("com.ibm.ram.artifact.download.id.warning", null);
    								if(requestDownloadId != null && requestDownloadId.length() > 0){
    									// for added protection, only honor if aligns with current session download artifact warning id (to prevent mis-use by ability to provide arbitrary ids)
    									String sessionDownloadId = (String) request.getSession().getAttribute(DOWNLOAD_ID_SESSION_PARAM);
    									if(requestDownloadId.equals(sessionDownloadId)){
    										// looks valid so honor, clear out session and do not display warning
    										request.getSession().setAttribute(DOWNLOAD_ID_SESSION_PARAM, null);
    										displayWarning = false;
    									}
    								}
    								
    								// now if we are to display, set up our redirect destination
    								if(displayWarning){
    									// first set up the URI we are fetching, we'll add it as a query value
    									StringBuilder artifactWarningBuilder = new StringBuilder(request.getContextPath());
    									// The redirect target carries the original assetURI and a
    									// fresh id. Storing the id in the session replaces any
    									// earlier one, so only the latest warning can be
    									// acknowledged.
    									artifactWarningBuilder.append("/assetDetail/downloadArtifactWarning.faces?");
    									artifactWarningBuilder.append("artifactURI");
    									artifactWarningBuilder.append("=");
    									artifactWarningBuilder.append(assetURI);

    									// now create an id and place on the session
    									String downloadId = UniqueIDGenerator.getUniqueID();
    									artifactWarningBuilder.append("&");
    									artifactWarningBuilder.append(DownloadArtifact.DOWNLOAD_ID_PARAM);
    									artifactWarningBuilder.append("=");
    									artifactWarningBuilder.append(downloadId);
    									request.getSession().setAttribute(DOWNLOAD_ID_SESSION_PARAM, downloadId);

    									// ensure we aren't cached
    									response.setHeader("Cache-Control","no-cache");
    									response.setHeader("Pragma","no-cache"); 
    									// The no-cache headers and a zero Expires date keep the
    									// browser from reusing this redirect after the user
    									// acknowledges.
    									response.addDateHeader ("Expires", 0);

    									// now redirect so user can ack warning or cancel
    									response.sendRedirect(artifactWarningBuilder.toString());

										// Returning here skips streaming; the fetched stream is
										// still closed in the finally block because isInfo is not
										// null.
										return;
									}
								}
							}
						}
    				} else {
    					try {
    						// Staged downloads record activity unless this is a preview or a range
    						// request, and they have no recordArtifactBrowse opt-out.
    						isInfo = getArtifactStreamFromUploadStaging(
    								user, 
    								assetGuid,
    								artifactName,
    								artifactPath,
    								requestStatus,
    								session,
    								!preView && request.getHeader("Range") == null);					
    					} catch (RAMmessageException e) {
    						String referer = request.getHeader("referer");
    						if (UtilitiesCommon.isEmptyString(referer) || referer.indexOf(DownloadArtifact.downloadURI) == -1) {
    							throw e;
    						}

    						// referred from another artifact, so return stream with zero length
    						isInfo = new InputStreamInformation(new ByteArrayInputStream(new byte[0]), 0, true);
    					}
    				}
    			}
    			
    			// report any error recorded in the request status
    			requestStatus.throwStatus(requestURL);
    			
    			// Paths that did not set a type yet (stored and asset attachments, whole assets,
    			// schemas, staged files) get one here, from the stream or from the file name.
    			if(mimetype[0] == null) {
    				mimetype[0] = isInfo.getContentType() != null ? isInfo.getContentType(): getServletContext().getMimeType(isInfo.getFilename());
    			}

    			// if it is a preview, then process as required
    			if (preView) {
    				isInfo = processPreview(isInfo, mimetype, artifactName);
    			}

    			//
    			// setup mime response 
    			//
    			if (mimetype[0] != null)
    				response.setContentType(mimetype[0]);

    			if (isInfo.getEtag() != null)
    				response.addHeader("Etag", isInfo.getEtag());
    			// -1 marks an unknown modification time, as set for staged files.
    			if (isInfo.getLastmodified() != -1)
    				response.addDateHeader("Last-Modified", isInfo.getLastmodified());

    			// Ranges are offered only when the size is exact, because byte offsets need a
    			// known total.
    			if (isInfo.isExactSize()) {
    				response.setHeader("Accept-Ranges", "bytes");
    			} else {
    				// cannot process range requests because file size is unknown.
    				response.setHeader("Accept-Ranges", "none");
    			}
    			String range = request.getHeader("Range");
    			FixedLengthInputStream rangeIS = null;

    			// Only one range, "bytes=start-end" or "bytes=start-", is handled. For size 1000,
    			// "bytes=100-" serves 100..999 and "bytes=100-199" serves 100 bytes. A suffix form
    			// such as "bytes=-500" has its dash at index 0 and is rejected, and
    			// "bytes=0-1,5-6" fails to parse and is rejected as well.
    			if (range != null) {
    				if (LOGGER.isDebugEnabled()) {
    					LOGGER.debug(new StringBuilder("Request id:").append(tid).append(" URL: ").append(requestURL).append(" range: ").append(range).toString());
    				}
    				if  (!isInfo.isExactSize()) {
    					if (LOGGER.isDebugEnabled()) {
    						LOGGER.debug(new StringBuilder("Request id:").append(tid).append(" Range request not processed because file size is unknown.").toString());
    					}
    					response.addHeader("Content-range", "bytes */*");
    					response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE, "File size unknown on server, unable to satisfy range request");
    					return;
    				} else {
    					// A stale If-Range drops the range and sends the full entity with status
    					// 200, as the else branch logs.
    					if (ifRangeStillGood(isInfo.getEtag(), isInfo.getLastmodified(), request)) {
    						long byteToStart = -1;
    						long byteToEnd = isInfo.getSize() - 1;
    						if (range.startsWith("bytes=")) {
    							range = range.substring("bytes=".length());
    							int minus = range.indexOf('-');
    							if (minus > 0) {
    								try {
    									byteToStart = Long.parseLong(range.substring(0, minus));
    									String toend = range.substring(minus + 1);
    									if (toend.length() > 0) {
    										byteToEnd = Long.parseLong(toend);
    									}
    								} catch (NumberFormatException e) {
    									byteToStart = -1;
    								}
    							}
    						}
    						if (byteToStart == -1) {
    							if (LOGGER.isDebugEnabled()) {
    								LOGGER.debug(new StringBuilder("Request id:").append(tid).append(" Range request invalid format.").toString());
    							}
    							response.addHeader("Content-range", new StringBuilder("bytes */").append(String.valueOf(isInfo.getSize())).toString());
    							response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE, "Range request is invalid format for this URL");
    							return;
    						} else {
    							// RAMServletFilter limits range requests per session and URI.
    							// rangeResponse is set only after registration succeeds, so the
    							// finally block removes exactly the ranges that were added.
    							if (!RAMServletFilter.addRangeRequest(session, assetURI)) {
    								if (LOGGER.isDebugEnabled()) {
    									LOGGER.debug(new StringBuilder("Request id:").append(tid).append(" Range request limit exceeded.").toString());
    								}
    								response.addHeader("Content-range", new StringBuilder("bytes */").append(String.valueOf(isInfo.getSize())).toString());
    								response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE, new StringBuilder("Range request limit exceeded.  Only ")
    									.append(ConfigurationManager.getInstance().getProperty("com.ibm.ram.range.request.max"))
    									.append(" range request per session per URI is allowed").toString());
    								return;
    							} else {
    								rangeResponse = true;
    								// The start must lie inside the entity, must not exceed the
    								// end, and the end must be below the size. For size 1000,
    								// "100-1000" is rejected.
    								if (byteToStart < 0 || ((byteToStart >= isInfo.getSize()) || byteToStart > byteToEnd || byteToEnd >= isInfo.getSize())) {
    									if (LOGGER.isDebugEnabled()) {
    										LOGGER.debug(new StringBuilder("Request id:").append(tid).append(" Range request outside of range of artifact.").toString());
    									}
    									response.addHeader("Content-range", new StringBuilder("bytes */").append(isInfo.getSize()).toString());
    									response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE, new StringBuilder("Range request of ")
    										.append(byteToStart).append("-").append(byteToEnd).append(" is not valid for ").append(assetURI).toString());
    									return;
    								} else {
    									// do skip
    									long startTime = System.currentTimeMillis();

    									if (isInfo.getIs() != null) {
    										long skippedBytes = byteToStart;
    										int failedToSkip = 0;
    										// skip may move fewer bytes than asked, so it loops.
    										// Three non-positive results in a row end the request
    										// with 500, and any progress resets that count.
    										while (skippedBytes > 0) {
    											long bytes = isInfo.getIs().skip(skippedBytes);
    											if (bytes <= 0) {
    												if (++ failedToSkip == 3) {
    													if (LOGGER.isDebugEnabled()) {
    														LOGGER.debug(new StringBuilder("Request id:").append(tid).append("Error reading range bytes. Skip failed.").toString());
    													}
    													response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error reading bytes for range request");
    													return;
    												}
    											} else {
    												failedToSkip = 0; // reset to 0 since bytes read.  We already know it is not zero
    												skippedBytes -= bytes;
    											}
    										}
    									}
    									if (byteToStart > 0 && LOGGER.isDebugEnabled()) {
    										LOGGER.debug(new StringBuilder("Request id:").append(tid).append(" skip took ").append((System.currentTimeMillis() - startTime) / 1000.0).append(" secs.").toString());
    									}

    									// partial response
    									response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
    								
    									
    									response.setHeader("Content-Disposition", DownloadArtifact.getContentDisposition(suggestedFN, suggestedExt, request, isInfo, byteToStart, asAttachment));
    									// Both ends are inclusive: 100-199 gives 100 bytes, and
    									// Content-range reads "bytes 100-199/1000".
    									long downloadSize = byteToEnd - byteToStart + 1;
    									// Whether Content-length is sent depends on
    									// DownloadArtifactUtil and the two-gigabyte property, so
    									// large ranges may go without it.
    									if(DownloadArtifactUtil.includeContentLengthHeader(isInfo, downloadSize, ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.download.content.length.two.gb"))) {
    										response.addHeader("Content-length", String.valueOf(downloadSize));
    									}
    									response.addHeader("Content-range", new StringBuilder("bytes ").append(byteToStart).append("-").append(byteToEnd).append("/").append(isInfo.getSize()).toString());

    									// A limiting wrapper is needed only when the range stops
    									// before the last byte; an open-ended range streams the
    									// rest of the source directly.
    									if (isInfo.getIs() != null && byteToEnd != isInfo.getSize() - 1) {							
    										rangeIS = new FixedLengthInputStream(isInfo.getIs(), downloadSize);
    									}
    								}
    							}
    						}
    					} else {
    						if (LOGGER.isDebugEnabled()) {
    							LOGGER.debug(new StringBuilder("Request id:").append(tid).append(" Range request reverted to full request because If-Range header existed and didn't match.").toString());
    						}
    					}  
    				}
    			} else {
    				if (LOGGER.isDebugEnabled())
    					LOGGER.debug(new StringBuilder("Request id:").append(tid).append(" URL: ").append(requestURL).toString());
    			}
    			
    			if(isDownLoad){
    				// With access control enabled, whitelisted users skip the checks. A user not
    				// yet on the no list is added to it. A user already on it is checked, and a
    				// block verdict blacklists the user, sends a notice, flags the session, logs
    				// the user out and forwards to logout.jsp without sending the file.
    				if((Boolean)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.access.enable")){
    					UserAccessManager userManager =  UserAccessManager.getManager();
    					int uid = ((IInternalUser )user).getDBUserId();
    					if(!userManager.isOnTheWhiteList(uid)){
    						if(!userManager.isOnTheNoList(uid)){
    							userManager.addToNoList(uid);
    						}
    						else{
    							UserAccessManager.UserAction userAction = userManager.checkRegularUser(uid);
    							if(userAction != null){
    								switch(userAction)
    								{
    								case SEND_BLOCK_NOTIFICATION:
    									userManager.addToBlackList(uid);
    									userManager.sendBlockNotification(user);
    									session.setAttribute(DownloadArtifact.RAM_ACCESS_DISABLE_KEY, true);
    									// Logout user from current session.
    									com.ibm.ram.repository.security.SecurityManager.getManager().logoutUser(((Login) session.getAttribute("loginUser")).getUser());
    									try {
    										request.getRequestDispatcher("/logout.jsp").forward(request, response);
    									} catch (ServletException e) {
    										e.printStackTrace();
    									}
    									return;
    								case SEND_WARN_NOTIFICATION:
    								case SEND_WARN_NOTIFICATION_NO_WARN_EMAIL:
    								case NO_ACTION_NEEDED:
    								default:
    									//Do nothing as yet
    									break;
    								}
    							}
    						}
    					}
    				}
    				// Runs after the block check, and only for counted downloads; the stream has
    				// not been written yet.
    				callDownLoadCount(session, user, assetGuid);
    			}
    			
    			if (!rangeResponse) {
    				// Full responses and responses whose If-Range was stale get headers for the
    				// whole entity, with start offset 0.
    				response.setHeader("Content-Disposition", DownloadArtifact.getContentDisposition(suggestedFN, suggestedExt, request, isInfo, 0, asAttachment));
    				if (DownloadArtifactUtil.includeContentLengthHeader(isInfo, ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.download.content.length.two.gb"))) {
    					response.setHeader("Content-Length", Long.toString(isInfo.getSize()));
    				}
    			}

    			//
    			// if we are here then all ok, so stream
    			//
    			if ( (rangeIS != null) || (isInfo.getIs() != null)) {
    				sos = response.getOutputStream();

    				// Buffer size is the configured maximum capped by the bytes to send: for a
    				// range, the range length; for a known size, that size; otherwise 102400. For
    				// example, maximum 65536 and size 1000 give 1000.
    				int maxBufferSize = ((Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.download.max.buffer")).intValue();
    				int blen;
    				blen = rangeIS != null ? (int)Math.min(maxBufferSize, rangeIS.getMaxBytes()) : 
    					(isInfo.isKnownSize() ? (int)Math.min(maxBufferSize, isInfo.getSize()) : 102400);
    				byte[] buffer = null;
    				// If get out of memory error for buffer size, then cut in half and try again
    				while(blen > 0){
    					try{
    						buffer = new byte[blen];
    						break;
    					}catch(java.lang.OutOfMemoryError oome){
    						buffer = null;
    						System.gc(); // cause a GC to try and make room
    						blen = blen/2; // 1/2 as big
    						LOGGER.warn(new StringBuilder("Ran out of buffer space for download. Reducing to ").append(blen).toString()); // log warning so we know time to tweak the configuration file
    					}
    				}
    				if (LOGGER.isDebugEnabled()) {
    					LOGGER.debug(new StringBuilder("Request id:").append(tid).append(" is using buffer size of ").append(blen).toString());
    				}
    				UtilitiesCommon.copyStreams((rangeIS == null ? isInfo.getIs() : rangeIS), sos, buffer, true, true);
    			}
    			// success, so clear up so not closed in the finally
    			isInfo = null;
    			sos = null;
        	} catch (RAMRestException e) {
    			// A REST failure becomes an HTTP error carrying its status code and message.
    			response.sendError(e.getStatusCode(), e.getMessage());
    		} catch (IRepositoryAccess.AssetNotFoundException e) { // getAsset
    			// RAMmessageException is thrown without being declared here, so it is unchecked;
    			// the outer RuntimeException catch sends it to doError and the error page.
    			throw new RAMmessageException(MessageFormat.format(WebMessages.getString("downloadArtifact_invalidURI"), requestURL), true, Level.INFO);
    		}catch (FileNotFoundException e) { // downloadArtifact
    			throw new RAMmessageException(MessageFormat.format(WebMessages.getString("downloadArtifact_invalidURI"), requestURL), true, Level.INFO);
    		}catch (IOException ioe){
    			// the file may no longer be available, or the download client aborted the download
    		if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(new StringBuilder("Request id:").append(tid).append(" not completed due to exception: ").append(ioe.getClass().getName()).append(" - ").append(ioe.getMessage()).toString());
    		}
			// Rethrowing hands the failure to the container; the debug log records the exception
			// type and message first.
			throw ioe;
    		}
    		finally{
    			// Reached with a non-null isInfo on every early return or exception after the
    			// fetch, so the source stream is closed on those paths.
    			if (isInfo != null) {
    				isInfo.closeIs();
    			}
    			if (sos != null) {
    				try {
    					sos.close();
    				} catch (IOException e) {
    					// do nothing
    				}
    			}
    			// no matter what, rather than check for exception, always remove
    			if (rangeResponse) {
    				RAMServletFilter.removeRangeRequest(session, assetURI);
    			}
    		}
    	}catch(RAMEntitlementException rea) {		
			// Anonymous users are sent to log in; signed-in users see the error page through
			// doError.
			if( user.isAnonymous() ){
				doLogin(user, request, response);
			}else{
				doError( request, response, rea);
			}
        } catch (RuntimeException re){
        	doError( request, response, re);
        } finally {
            try {
                // Ends the marker started at the top of doGet; a failure here is logged so it
                // cannot hide the outcome of the request.
                RAMServletFilter.endLongRunningOperation(session);
            }
            catch (Exception e)
            {
    			LOGGER.error("error", e);
            }
         }

}
	
	/**
	 * Runs only when access control is enabled and the user is not whitelisted. For the two warn
	 * verdicts and the no-action verdict, it updates the download count from the session's
	 * temporary map, but only when that map is non-empty, and the warn-with-email verdict sends
	 * its warning first. A block or unknown verdict does nothing here. Every exception is logged
	 * and swallowed so the download goes ahead.
	 */
	private void callDownLoadCount(HttpSession session, IUser user, String assetGuid) {
		//do call count logic
		if((Boolean)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.access.enable")){
			UserAccessManager userManager =  UserAccessManager.getManager();
			int uid = ((IInternalUser)user).getDBUserId();
			if(!userManager.isOnTheWhiteList(uid)){
				try{
					UserAccessManager.UserAction userAction = userManager.checkRegularUser(uid);
					// The map is read under its session key and is null when absent; the null
					// checks below then skip the count update.
					Map tempMap = (HashMap)session.getAttribute("ram_access_temp_dwncount_key");

					if(userAction != null){
						switch(userAction)
						{
						case SEND_WARN_NOTIFICATION:
							userManager.sendWarnNotification(user);
							if(LOGGER.isDebugEnabled())
								LOGGER.debug(new StringBuilder("finished  sending warn email to :").append(uid).toString());
							if(tempMap!= null && !tempMap.isEmpty()){
								UserAccessManager.getManager().updateDownloadCount(tempMap,user.getUid(), assetGuid, false,uid);
							}
							break;
						case SEND_WARN_NOTIFICATION_NO_WARN_EMAIL:
							if(tempMap!= null && !tempMap.isEmpty()){
								UserAccessManager.getManager().updateDownloadCount(tempMap,user.getUid(), assetGuid, false,uid);
							}
							break;
						case NO_ACTION_NEEDED:
							if(tempMap!= null && !tempMap.isEmpty()){
								UserAccessManager.getManager().updateDownloadCount(tempMap,user.getUid(), assetGuid, false,uid);
							}

							if(LOGGER.isDebugEnabled())
								LOGGER.debug("The user has not reached the block or warn threshold");
							break;
						case SEND_BLOCK_NOTIFICATION:
						default :
							//Do nothing as yet
							break;
						}
					}
				} catch (Exception e) {
					LOGGER.error(new StringBuilder("there was error in sending emails : ").append(e.getMessage()).toString(), e);
				}
			}
		}
	}
	/**
	 * No If-Range header means the range applies. A value starting with a digit is compared to the
	 * etag as exact text. Any other value is read as an HTTP date and compared with lastModified
	 * in whole seconds, since HTTP dates carry no milliseconds; for example 5999 ms and 5000 ms
	 * both become 5. Any mismatch makes doGet send the full entity.
	 */
	private boolean ifRangeStillGood(String etag, long lastModified,
			HttpServletRequest request) {
		String ifrange = request.getHeader("If-Range");
		if (UtilitiesCommon.isEmptyString(ifrange)) {
			return true;
		} else if (Character.isDigit(ifrange.charAt(0))) {
			return ifrange.equals(etag);
		} else {
			long ifrangelm = request.getDateHeader("If-Range");
			{
				ifrangelm /= 1000;
				lastModified /= 1000;
				if (ifrangelm == lastModified) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Caps how many bytes can be read from the wrapped stream, so a range response stops at its
	 * end offset. mark and reset are refused because rewinding would put bytesRead out of step
	 * with the stream.
	 */
	private static class FixedLengthInputStream extends FilterInputStream {

		/**
		 * Number of bytes the caller may read, which equals the range length; doGet also uses it
		 * to size the copy buffer.
		 */
		final long maxbytes;

		/**
		 * Running total of bytes returned so far, updated only through endReached.
		 */
		long bytesRead;

		protected FixedLengthInputStream(InputStream in, long maxbytes) {
			super(in);
			this.maxbytes = maxbytes;
		}

		public long getMaxBytes() {
			return maxbytes;
		}

		@Override
		public synchronized void mark(int readlimit) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean markSupported() {
			return false;
		}

		@Override
		public synchronized void reset() throws IOException {
			throw new UnsupportedOperationException();
		}

		@Override
		public int read() throws IOException {
			// Once the cap is reached, -1 is returned without touching the underlying stream.
			if (bytesRead < maxbytes) {
				int c = super.read();
				if (endReached(1) != -1) {
					return c;
				}
			}
			return -1;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {

			if (bytesRead >= maxbytes) {
				return -1;
			}

			// Clamps the request to what is left: with maxbytes 100, bytesRead 90 and len 4096, at
			// most 10 bytes are read.
			if (bytesRead + len > maxbytes) {
				len = (int) (maxbytes - bytesRead);
			}

			return endReached(super.read(b, off, len));
		}

		/**
		 * Adds a successful read to the total and returns it, or -1 if the total would pass
		 * maxbytes; an end-of-stream -1 from the source passes through unchanged.
		 */
		private int endReached(int read) {
			if (read != -1) {
				bytesRead += read;
				return bytesRead <= maxbytes ? read : -1;
			}
			return -1;
		}

	}
}
