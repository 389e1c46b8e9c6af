/*
 * Receives a zip file in numbered chunks over repeated POST requests, builds it up on disk, and
 * then hands it to the session's submit asset handler. Each request carries an upload id header
 * and a chunk index header. Chunk 0 creates a new file and records the file, id and index in a
 * session array. A later chunk is accepted only when its id matches and its index is exactly one
 * higher. When the chunk flagged final arrives, the file is opened as a zip and passed to
 * doUpload. Failures raised as RAMmessageException or IOException drop the session state, delete
 * the partial file and answer with status 500 and a message.
 */
package com.ibm.ram.repository.web;

import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.security.Login;
import com.ibm.ram.repository.web.security.RAMServletFilter;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class UploadZip extends HttpServlet {

	private static final boolean appletDEBUG = false;

	private final static Logger LOGGER = Logger.getLogger(UploadZip.class);

	public final static String uploadURI = "/uploadZip/";
	/**
	 * Session attribute holding an Object[] of {target File, upload id as Integer, last accepted
	 * chunk index as Integer}, written by getUploadFile and removed by cleanSession.
	 */
	public final static String uploadSessionKey = "UploadZipKey";

	public static final String UPLOAD_ID_HEADER = "Transfer-Upload-ID";
	public static final String UPLOAD_CHUNK_IDX_HEADER = "Transfer-Chunk-ID";
	/**
	 * The chunk is final only when this header equals the exact string "true"; any other value or
	 * an absent header means more chunks follow.
	 */
	public static final String UPLOAD_CHUNK_FINAL_HEADER = "Transfer-Chunk-Final";
	
	private static final long serialVersionUID = 1L;

	/**
	 * Uploads a file into the destination stream
	 * @throws IOException
	 */
	private void uploadFile(InputStream is, OutputStream os) throws IOException {
			UtilitiesCommon.copyStreams(is, os, null, true, true);
	}

	/**
	 * Verifies that the zip file given contains valid zipped entries
	 * @param f A zip file
	 * @throws IOException If reading any of the zip entries fails
	 */
	private void verifyZip(File f) throws IOException {
		ZipFile zip = null;
		try {
			// Opening the archive and listing its entries is the whole check; any IOException
			// propagates to doPost, which reports it as an invalid zip and deletes the file.
			zip = new ZipFile(f);
			zip.entries();
		} finally {
			// Closing in finally releases the file even when entries() fails, so doPost's delete
			// of the file can run afterwards.
			if (zip!=null) {
				zip.close();
			}
		}
	}
	
	private int getHeaderValue(HttpServletRequest request, String key) {
		String val = request.getHeader(key);
		// An absent or empty header yields -1, which never equals a valid first index of 0; a
		// non-numeric value throws NumberFormatException, which none of doPost's catch blocks
		// handle.
		if (val!=null && val.length()>0) {
			return Integer.parseInt(val);
		}
		return -1;
	}
	
	/**
	 * With deleteFile true, the file recorded at index 0 of the session array is deleted; the
	 * attribute is removed either way, so the next chunk must start again at index 0.
	 */
	private void cleanSession(boolean deleteFile, HttpSession session) {
		if (deleteFile) {
			Object[] save = (Object[]) session.getAttribute(uploadSessionKey);
			if (save!=null) {
				File f = (File) save[0];
				f.delete();
			}
		}
		session.removeAttribute(uploadSessionKey);
	}
	/**
	 * Get the file into which to upload the chunk of the zip
	 * @param request
	 * @param currentPath
	 * @return
	 * @throws IOException
	 */
	private File getUploadFile(HttpServletRequest request, String currentPath, SubmitAssetHandler submitAssetHandler) throws IOException {
		HttpSession session = request.getSession();
		// Chunk 0 always starts over and discards any partial upload left in this session, even
		// one with a different id.
		if (getHeaderValue(request, UPLOAD_CHUNK_IDX_HEADER) == 0) {
			// we are uploading the first chunk
			cleanSession(true, session);
			File f = submitAssetHandler.getDeltaAssetBuilder().createZipFile(currentPath);
			if (LOGGER.isInfoEnabled()) LOGGER.info("Starting to upload file: "+f.getAbsolutePath());
			Object[] save = new Object[]{f,
					new Integer(getHeaderValue(request, UPLOAD_ID_HEADER)),
					new Integer(getHeaderValue(request, UPLOAD_CHUNK_IDX_HEADER))};
			session.setAttribute(uploadSessionKey,save);
			return f;
		} else {
			Object[] save = (Object[]) session.getAttribute(uploadSessionKey);
			// Example: if the session holds id 7 and index 2, a request with id 7 and index 3 is
			// accepted and the index becomes 3; index 4, a repeated 2, or id 8 falls through to
			// the error path.
			if (save!=null
					&& ((Integer)save[1]).intValue() == getHeaderValue(request, UPLOAD_ID_HEADER) // we are uploading for the same artifact
					&& ((Integer)save[2]).intValue() + 1 == getHeaderValue(request, UPLOAD_CHUNK_IDX_HEADER)) { // we are uploading the correct sequence
				save[2] = new Integer(getHeaderValue(request, UPLOAD_CHUNK_IDX_HEADER));
				File f = (File) save[0];
				if (LOGGER.isInfoEnabled()) LOGGER.info("Continue uploading Chunk["+save[2]+"]: "+f.getAbsolutePath());
				// If the file vanished from disk, the sequence is treated as broken even though
				// the headers matched.
				if (f.exists()) {
					return f;
				}
			}
			// we are in an invalid state
		}
		// Reached on an id or sequence mismatch, missing session state, or a missing file; the
		// session is cleared and null is returned, which doPost turns into the invalid-zip
		// message.
		LOGGER.error("Error uploading chunk["+getHeaderValue(request, UPLOAD_CHUNK_IDX_HEADER)+"]");
		cleanSession(true, session);
		return null;
	}
	
	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param responds
	 *            the responds send by the server to the client
	 * @throws IOException
	 *             if an error occurred
	 */
    @SuppressWarnings("deprecation")
	protected void doPost(HttpServletRequest request, HttpServletResponse responds)
			throws IOException {
		
		HttpSession session = request.getSession();
		Login login = ((Login) request.getSession().getAttribute("loginUser"));
		SubmitAssetHandler submitAssetHandler = (SubmitAssetHandler) session.getAttribute("submitAssetHandler");

		// Paired with endLongRunningOperation in the outer finally, so the marker is cleared on
		// every exit path, including exceptions.
		RAMServletFilter.startLongRunningOperation(session);
		try {
			
			// Check login and submit asset handler
			if (login == null) {
				LOGGER.error("Login was null for upload zip request.");
				throw new RAMmessageException(WebMessages.getString("uploadzip_no_submit_inprogress"));
			}
			if (submitAssetHandler == null) {
				LOGGER.error("No submit handler in session for upload zip request.");
				throw new RAMmessageException(WebMessages.getString("uploadzip_no_submit_inprogress"));
			}
			if (!submitAssetHandler.isActive()) {
				LOGGER.error("Submit handler in session not active for upload zip request.");
				throw new RAMmessageException(WebMessages.getString("uploadzip_no_submit_inprogress"));
			}
			
			// process request
			IUser user = null;
			user = login.refreshUser(request, false);
			String contentType = request.getContentType();
			// The content type must be exactly "ram/chunk"; a value with parameters such as a
			// charset is rejected.
			if (!"ram/chunk".equals(contentType)) {
				throw new RAMmessageException("Invalid Content Type: " + contentType);
			}
			File uFile = null;
			// Handle Character Encoding issues with the applet
			if (request.getCharacterEncoding() != null && request.getCharacterEncoding().equals("UTF-8")) {
				try {

					String currentPath = null;
					
					currentPath = submitAssetHandler.getSubmitAssetFile().getCurrentPath();
					// A null path falls back to "/" for the new zip; only a real path is
					// remembered in the "applet_currentPath" session attribute.
					if( currentPath== null) 
						currentPath = "/";
					else
						session.setAttribute("applet_currentPath", currentPath);
					
					boolean finalChunk = false;
					boolean firstChunk = false;
					uFile = getUploadFile(request, currentPath, submitAssetHandler);
					if (uFile!=null) {
						// Chunk 0 opens the file with append off, truncating it; every later chunk
						// opens it with append on, so the bytes join in index order.
						firstChunk = getHeaderValue(request, UPLOAD_CHUNK_IDX_HEADER) == 0;
						finalChunk = "true".equals(request.getHeader(UPLOAD_CHUNK_FINAL_HEADER));
						uploadFile(request.getInputStream(), new FileOutputStream(uFile, !firstChunk));
						if (finalChunk) {
							if (LOGGER.isInfoEnabled()) LOGGER.info("Final Chunk uploaded: "+uFile.getAbsolutePath());
							verifyZip(uFile);
							// Session state is removed without deleting the file, because doUpload
							// still needs the completed zip.
							cleanSession(false, session);

							submitAssetHandler.getSubmitAssetFile().doUpload(uFile, null, request.getSession().getServletContext(), user);
							submitAssetHandler.getSubmitAssetFile().setUsedAppletLast(true);
							submitAssetHandler.getSubmitAssetFile().clearArtifactAttributes();
						} 
					} else {
						throw new RAMmessageException(WebMessages.getString("uploadzip_invalid_zip"));
					}
				} catch (IOException e) {
					LOGGER.warn("Error uploading file", e);
					// On a read, write or zip-check failure, both the session file and uFile are
					// deleted so no partial upload stays on disk.
					cleanSession(true, session);
					if (uFile!=null) uFile.delete();
					throw new RAMmessageException(WebMessages.getString("uploadzip_invalid_zip"));
				} catch (RAMEntitlementException e) {
					cleanSession(true, session);
					if (uFile!=null) uFile.delete();
					ResourceGroup community = submitAssetHandler.getSubmitAssetInfo().getGroup();
					// A group with an id other than -1 means the user lacks permission there; a
					// null group or id -1 gets the no-community message.
					if (community != null && community.getId() != -1) {
						throw new RAMmessageException(WebMessages.getString("uploadzip_no_permissions"));
					}
					throw new RAMmessageException(WebMessages.getString("uploadzip_no_community"));
				}
			}
		} catch (RAMmessageException e) {
			// This also runs for the login and handler checks above, so a rejected request still
			// deletes any partial file recorded in the session.
			cleanSession(true, session);
			LOGGER.info(e);
			responds.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		} finally {
			try {
				RAMServletFilter.endLongRunningOperation(session);
			}
			catch(Exception e)
			{
				// A failure while ending the long-running operation is only logged, so it cannot
				// replace the response already set.
				LOGGER.error("error", e);
			}
		}
	}
}
