/*
 * Serves the upload client's file-transfer calls over HTTP and picks the action from the suffix of
 * the request path info. Each request first gets plain-text, non-cached headers. It then finds the
 * caller through the session Login and is refused with 403 unless AssetManager reports that the
 * user can submit. GET handles the pending-file listing and the add-all-files-as-artifacts status
 * and action; POST registers, deletes and receives file contents. The state lives in the
 * FileTransferManager singleton, keyed by the id it derives from the user's uid, and most actions
 * answer with that id's current pending files.
 */
package com.ibm.ram.repository.filetransfer;

import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.security.Login;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ParseException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class FileTransferServlet extends HttpServlet {
	private static final Logger LOGGER = Logger.getLogger(FileTransferServlet.class);	
	private static final long serialVersionUID = 4972192529129774636L;

	/**
	 * When true, both handlers skip the session lookup and the permission check and use the
	 * container's remote user, or "admin", as the caller.
	 */
	private boolean isDebug = false; // mark as true for debugging purposes, this uses default values for user/remoteHost

	/**
	 * Requires a Login already stored in the session under "loginUser"; the user is obtained from
	 * its refreshUser, called with false, on every request.
	 */
	protected IUser getUser(HttpServletRequest req) {
		HttpSession session = req.getSession();
		Login login = (Login) session.getAttribute("loginUser");
		return login.refreshUser(req, false);
	}

	/**
	 * A missing or unmatched path info yields an empty 200 response that carries only the headers
	 * set above; any exception from the manager is logged and becomes a 500 with a fixed message.
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		setResponseHeaders(resp);
		String remoteUser = null;
		String remoteHost = req.getRemoteHost();
		IUser user = null;		
		
		if (isDebug) {
			remoteUser = req.getRemoteUser();
			if (remoteUser == null) {
				remoteUser = "admin";
			}
			if (remoteHost == null) {
				remoteHost = "127.0.0.1";
			}
		} else {
			user = getUser(req);
			remoteUser = user.getUid();
		}
		
		// The check applies only outside debug mode, where user has been set; a false result ends
		// the request with 403 and a localized message.
		if(!isDebug && !AssetManager.getInstance().canSubmit(user)){
			resp.sendError(HttpServletResponse.SC_FORBIDDEN, WebMessages.getString("errorMessage_submit_asset_no_team_space"));
		}
		else{
			try {
				// Path info is compared by suffix, so both "/x/pendingFiles" and "/pendingFiles"
				// match.
				if (req.getPathInfo() != null && req.getPathInfo().endsWith("/pendingFiles")) {
					FileTransferManager manager = FileTransferManager.getInstance();
					PrintWriter writer = resp.getWriter();
					manager.writeResponse(manager.getRemoteUserId(remoteUser), writer);
					writer.close();
				}
				else if (req.getPathInfo() != null && req.getPathInfo().endsWith("/getAddAllFilesAsArtifactsStatus")) {
					FileTransferManager manager = FileTransferManager.getInstance();
					PrintWriter writer = resp.getWriter();
					// The status text is followed by CRLF, so the body is a single terminated
					// line.
					writer.write(manager.getAddAllFilesAsArtifactsStatus(manager.getRemoteUserId(remoteUser), req));
					writer.write("\r\n");
					writer.close();
				}
				else if (req.getPathInfo() != null && req.getPathInfo().endsWith("/addAllFilesAsArtifacts")) {
					FileTransferManager manager = FileTransferManager.getInstance();
					PrintWriter writer = resp.getWriter();
					// Files are turned into artifacts first, so the pending list written
					// afterwards shows the state once that call has returned.
					manager.addAllFilesAsArtifacts(user, req);
					manager.writeResponse(manager.getRemoteUserId(remoteUser), writer);
					writer.close();
				}
			} catch (Exception e) {
				LOGGER.error("error", e);
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error on request");
			}
		}
	}
	
	/**
	 * The second Cache-Control setHeader replaces the first, so only "no-store" is sent. The
	 * encoding is set before any writer is obtained because the servlet API ignores it afterwards.
	 */
	private void setResponseHeaders(HttpServletResponse resp) throws IOException{
		// set response headers:
		  // Prevent caching:
		  resp.setCharacterEncoding("UTF-8");
		  resp.setContentType("text/plain;charset=UTF-8");
		  resp.setHeader("Expires", "0");
		  resp.setHeader("Cache-Control", "no-cache");
		  resp.setHeader("Cache-Control", "no-store");
		  resp.setHeader("Pragma", "no-cache");
	}

	/**
	 * Uses the same identification and permission gate as doGet; only the uploadFile, addFiles and
	 * deleteFiles branches catch exceptions, so failures in addFile and deleteFile propagate to
	 * the servlet container.
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		setResponseHeaders(resp);
		String remoteUser = null;
		String remoteHost = req.getRemoteHost();
		IUser user = null;
		
		if (isDebug) {
			remoteUser = req.getRemoteUser();
			if (remoteUser == null) {
				remoteUser = "admin";
			}
			if (remoteHost == null) {
				remoteHost = "127.0.0.1";
			}
		} else {
			user = getUser(req);
			remoteUser = user.getUid();
		}
		
		if(!isDebug && !AssetManager.getInstance().canSubmit(user)){
			resp.sendError(HttpServletResponse.SC_FORBIDDEN, WebMessages.getString("errorMessage_submit_asset_no_team_space"));
		}
		else{
			// add file:
			if (req.getPathInfo() != null && req.getPathInfo().endsWith("/addFile")) {
				// Each parameter goes through RAMURLDecoder and reaches the manager as a string,
				// including size and isExpandable.
				String filename = RAMURLDecoder.decode(req.getParameter("filename"));
				String size = RAMURLDecoder.decode(req.getParameter("size"));
	        	String guid = RAMURLDecoder.decode(req.getParameter("guid"));
	        	String version = RAMURLDecoder.decode(req.getParameter("version"));
	        	String clientPath = RAMURLDecoder.decode(req.getParameter("clientPath"));
	        	String serverPath = RAMURLDecoder.decode(req.getParameter("serverPath"));
	        	String isExpandable = RAMURLDecoder.decode(req.getParameter("isExpandable"));
				
				FileTransferManager manager = FileTransferManager.getInstance();
				// addUpload registers the file for this user and returns its entry, and only that
				// entry is echoed back, as a one-element list.
				TransferFile uploadedFile = manager.addUpload(manager.getRemoteUserId(remoteUser), filename, size, guid, version, clientPath, serverPath, isExpandable);
					
				PrintWriter writer = resp.getWriter();
				manager.writeResponse(writer, Collections.singletonList(uploadedFile));
				writer.close();
			}
			// delete file:
			else if (req.getPathInfo() != null && req.getPathInfo().endsWith("/deleteFile")) {
				String filename = RAMURLDecoder.decode(req.getParameter("filename"));
		    	String guid = RAMURLDecoder.decode(req.getParameter("guid"));
		    	String version = RAMURLDecoder.decode(req.getParameter("version"));
		    	String clientPath = RAMURLDecoder.decode(req.getParameter("clientPath"));
		    	String serverPath = RAMURLDecoder.decode(req.getParameter("serverPath"));
				
				FileTransferManager manager = FileTransferManager.getInstance();
				// The file is identified to the manager by name, guid, version and both paths; the
				// response then lists what is still pending for the user.
				manager.removeUpload(manager.getRemoteUserId(remoteUser), filename, guid, version, clientPath, serverPath, true);
								
				PrintWriter writer = resp.getWriter();
				manager.writeResponse(manager.getRemoteUserId(remoteUser), writer);
				writer.close();
				
			}
			// save file:
			else if (req.getPathInfo() != null && req.getPathInfo().endsWith("/uploadFile")) {
				// Here the metadata travels as parameters of the Content-Disposition header,
				// leaving the body for the file bytes; a header that fails to parse gives 400.
				ContentDisposition cd = null;
		        try 
		        {
		          cd = new ContentDisposition(req.getHeader("Content-Disposition"));
		          
		          String filename = RAMURLDecoder.decode(cd.getParameter("filename"));
		          String size = RAMURLDecoder.decode(cd.getParameter("size"));
		          String guid = RAMURLDecoder.decode(cd.getParameter("guid"));
		          String version = RAMURLDecoder.decode(cd.getParameter("version"));
		          String clientPath = RAMURLDecoder.decode(cd.getParameter("clientPath"));
		          String serverPath = RAMURLDecoder.decode(cd.getParameter("serverPath"));
		          String isExpandable = RAMURLDecoder.decode(cd.getParameter("isExpandable"));
		          
		          FileTransferManager manager = FileTransferManager.getInstance();
		          // The file is registered before any bytes are stored, and its isCollection flag
		          // then chooses between zip handling and range handling.
		          TransferFile uploadedFile = manager.addUpload(manager.getRemoteUserId(remoteUser), filename, size, guid, version, clientPath, serverPath, isExpandable);
		          
		          // Holds a storage failure from either branch, so that one error response can be
		          // built below.
		          Exception ex = null;
		          // a collection arrives as a zip
		          if (uploadedFile.isCollection()) {   
			          try {
			        	  // save the sent zip on the server
			        	  manager.saveZipFile(manager.getRemoteUserId(remoteUser), uploadedFile, req);	          
			          } 
			          catch (Exception e) {
			        	// errors are kept here and passed on to the client below
			        	LOGGER.error("error", e);
			        	ex = e;
			          }
		          }
		          else {
		        	  // the "Content-Range" header is parsed to determine where in the final file this part is written
		        	  String range = req.getHeader("Content-Range");
		        	  // Groups 1 to 3 of this pattern are handed to saveFile as begin, end and
		        	  // total.
		        	  Pattern p = Pattern.compile(FileTransferManager.CONTENT_RANGE);
		        	  Matcher m = p.matcher(range);
		    		  // A header that doesn't match stores nothing and leaves ex null, so the
		    		  // client still gets the file entry back.
		    		  if (m.matches()) {
		    			  String indBegin 	= m.group(1);
		    			  String indEnd 	= m.group(2);
		    			  String indTotal 	= m.group(3);
			        	  try {
			        		  // "*" means the total length is unknown
			     		 	  long total = indTotal.equals("*") ? -1 : Long.parseLong(indTotal); 
				        	  manager.saveFile(manager.getRemoteUserId(remoteUser), 
				        			  uploadedFile, 
				        					   Long.parseLong(indBegin), 
							         		   Long.parseLong(indEnd), 
							         		   total, 
				    			  req
				    			  );
			        	  } 
				          catch (Exception e) {
				        	// errors are kept here and passed on to the client below
				        	LOGGER.error("error", e);
				        	ex = e;
				          }
		        	  }
		          }
		          
		          // After sendError the response is committed, so the writer is used only when no
		          // error was sent.
		          boolean canResponseBeSent = false;
		          if (ex == null){
		        	  canResponseBeSent = true;
		          } else {
		        	  // For an IOException with message "disk full" the status text is
		        	  // "Exception:java.io.IOException Message:disk full".
		        	  String errorMessage = new StringBuilder("Exception:").append(ex.getClass().getName()).append(" Message:").append(ex.getMessage()).toString();
		        	  resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage );	
		          }
		          
		          // send the response back to the client:
		          if (canResponseBeSent){
		            PrintWriter writer = resp.getWriter();
		            manager.writeResponse(writer, Collections.singletonList(uploadedFile));
		            writer.close();
		           
		          }
		        } 
		        catch (ParseException e) 
		        {
		          LOGGER.error("error", e);
		          resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Error on request");
		        }
				
		
			}
			// add files:
			else if (req.getPathInfo() != null && req.getPathInfo().endsWith("/addFiles")) {
				FileTransferManager manager = FileTransferManager.getInstance();
				try {
					// addUploads reads the file list from the request itself, and every entry it
					// returns is echoed back.
					List<TransferFile> uploadedFiles = manager.addUploads(manager.getRemoteUserId(remoteUser), req);
					
					PrintWriter writer = resp.getWriter();
					manager.writeResponse(writer, uploadedFiles);
					writer.close();
				}
				catch (Exception e) {
					LOGGER.error("error", e);
					resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error on request");
				}
			}
			// delete files:
			else if (req.getPathInfo() != null && req.getPathInfo().endsWith("/deleteFiles")){
				FileTransferManager manager = FileTransferManager.getInstance();
				try {
					// Removal happens before the pending list is written, so the response shows
					// what remains.
					manager.removeUploads(manager.getRemoteUserId(remoteUser), req);
					
					PrintWriter writer = resp.getWriter();
					manager.writeResponse(manager.getRemoteUserId(remoteUser), writer);
					writer.close();
				} catch (Exception e) {
					LOGGER.error("error", e);
					resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error on request");
				}
			}
		}
	}
}
