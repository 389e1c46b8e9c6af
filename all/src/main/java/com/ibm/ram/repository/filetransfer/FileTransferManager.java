package com.ibm.ram.repository.filetransfer;

import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.repository.lifecycle.DraftAssetStorageAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.storage.PersistDraftAssetDescriptor;
import com.ibm.ram.repository.storage.PersistDraftAssetDescriptor.NotFoundException;
import com.ibm.ram.repository.web.security.RAMServletFilter;
import com.ibm.ram.repository.web.upload.SubmitAssetFile;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ParseException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class FileTransferManager {

	/**
	 * The name of the file in the staging area that holds the persisted upload list.
	 */
	private static final String PENDING_FILES_PROPERTIES = "__pending__files_.properties";
	/**
	 * The session attribute holding "start" or "end" for the add-all operation.
	 */
	public static final String ADD_ALL_FILES_AS_ARTIFACTS_STATUS_ATTRIBUTE = "com.ibm.ram.addAllFilesAsArtifacts.status";
	private static FileTransferManager INSTANCE;

	public static String CONTENT_RANGE = ".*bytes\\s+(\\d+)-(\\d+)/((\\d+)|\\*)\\s*";
	private static final Logger LOGGER = Logger.getLogger(FileTransferManager.class);

	private static class UploadEntry {
		private long lastAccessed;
		private List<TransferFile> uploads;

		public UploadEntry(List<TransferFile> uploads) {
			this.uploads = uploads;
			this.lastAccessed = System.currentTimeMillis();
		}

		public long getLastAccessed() {
			return lastAccessed;
		}

		public List<TransferFile> getUploads() {
			// Reading the list counts as a use and resets the one-hour idle clock; getLastAccessed
			// does not.
			lastAccessed = System.currentTimeMillis();
			return uploads;
		}
	}
	// all access to this list should be protected with synchronize methods
	private Map<String, UploadEntry> uploadList = new LinkedHashMap<String, UploadEntry>(16, 0.75f, true);
	
	public static synchronized FileTransferManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new FileTransferManager();
		}
		return INSTANCE;
	}

	public String getRemoteUserId(String remoteUser) {
		return remoteUser;
	}

	/**
	 * This method is used to get all TransferFiles already uploaded (it could be persisted or even the working directory could be non-existant.
	 * @param remoteUserId
	 * @return
	 */
	private synchronized List<TransferFile> getUploads(String remoteUserId) {
		try {
			if (uploadList.containsKey(remoteUserId)) {
				// The map get moves this entry to the end of the access order, and getUploads
				// refreshes its timestamp, so the map order and the timestamps stay in step for
				// pruning.
				return uploadList.get(remoteUserId).getUploads();
			}
			List<TransferFile> newUploads = new ArrayList<TransferFile>(1);
			// The empty list is cached before the properties file is read, so a missing file still
			// leaves a cached entry. The loader then fills this same list in place, so the cached
			// entry and the returned list are one object.
			uploadList.put(remoteUserId, new UploadEntry(newUploads));
			try {
				PersistDraftAssetDescriptor uploadPad = getUserWorkingDirectoryIfExists(remoteUserId);
				File usersUploadDir = uploadPad.getDraftAssetAreaFolder();
				File usersUploadFile = new File(usersUploadDir, PENDING_FILES_PROPERTIES);
				if (!usersUploadFile.exists() || !usersUploadFile.canRead()) {
					return newUploads;
				}
				Properties props = new Properties();
				Reader rdr = null;
				try {
					rdr = new InputStreamReader(new FileInputStream(usersUploadFile), Charset.forName("UTF-8"));  
					props.load(rdr);
				} finally {
					if (rdr != null) {
						rdr.close();
					}
				}
				TransferFile.loadTransferFile(props, newUploads);
				return newUploads;
			} catch (IOException e) {
				// The list could not be read, so it is not cached and nothing is saved over the file.
				uploadList.remove(remoteUserId);
				LOGGER.error("error", e);
				throw new IllegalStateException(e);
			} catch (NotFoundException e) {
				return newUploads;
			}
		} finally {
			// Pruning runs after every lookup. The entry just read or created has a fresh
			// timestamp, so it is never dropped here.
			pruneUploads();
		}
	}

	/**
	 * Prune the uploadList using a least recently used policy.
	 */
	// only called inside synchronized blocks
	private synchronized void pruneUploads() {
		// The cutoff is one hour: 1000 * 60 * 60 = 3,600,000 ms before now.
		long olderThan = System.currentTimeMillis() - 1000 * 60 * 60; // 1 hour
		Iterator<UploadEntry> itr = uploadList.values().iterator();
		while (itr.hasNext()) {
			UploadEntry ue = itr.next();
			// Entries are kept in access order, so the least recently used come first; the first
			// entry touched within the last hour ends the scan, because every entry after it was
			// touched later still.
			if (olderThan <= ue.getLastAccessed()) {
				break; // we are done pruning
			}
			itr.remove();
		}
	}

	/**
	 * Remove all entries for the current remote user.
	 * @return true if there was an entry to remove; false if the user was not in the map.
	 */
	private synchronized boolean removeUploadsList(String remoteUserId) {
		try {
			return uploadList.remove(remoteUserId) != null;
		} finally {
			pruneUploads();
		}
	}

	/**
	 * if the TransferFile passed in uploads is already uploaded, returns it, otherwise it creates a new TransferFile and returns it.
	 * @param remoteUserId
	 * @param name
	 * @param size
	 * @param guid
	 * @param version
	 * @param clientPath
	 * @param serverPath
	 * @param isExpandable
	 * @return
	 */
	public synchronized TransferFile addUpload(String remoteUserId, String name, String size, String guid, String version, String clientPath, String serverPath, String isExpandable) {
		List<TransferFile> uploads = getUploads(remoteUserId);
		for (TransferFile transferFile : uploads) {
			// Identity is name, server path, size, guid and version; client path and expandable
			// are ignored. Size is compared as text against the stored long, so "100" matches 100
			// but "0100" does not.
			if (name.equals(transferFile.getName()) && serverPath.equals(transferFile.getServerPath()) && size.equals(Long.toString(transferFile.getSize()))
					&& guid.equals(transferFile.getGuid()) && version.equals(transferFile.getVersion())) {
				return transferFile;
			}
		}
		TransferFile transferFile = new TransferFile();
		transferFile.setName(name);
		transferFile.setGuid(guid);
		transferFile.setVersion(version);
		transferFile.setClientPath(clientPath);
		transferFile.setServerPath(serverPath);
		// A non-numeric size throws NumberFormatException here, after the search and before
		// anything is added, so the list is left unchanged.
		transferFile.setSize(Long.parseLong(size));
		transferFile.setExpandable(Boolean.valueOf(isExpandable));
		transferFile.initalizeByteRanges(); // initialize the byte ranges
		uploads.add(transferFile);
		save(remoteUserId);
		return transferFile;
	}

	/**
	 * delete all the files from the working directory and elements from the uploads list depending upon the remoteUserId
	 * @param remoteUserId upload list user
	 * @return true if the uploads list or the working directory was removed
	 */
	public synchronized boolean removeUploadedFiles(String remoteUserId, HttpSession session) {
		// The cached list is dropped before the staging area is deleted, and the session status is
		// cleared in every case.
		boolean isModified = removeUploadsList(remoteUserId);
		// The non-short-circuit |= makes the directory deletion run even when the cached list was
		// removed.
		isModified |= deleteWorkingDirectory(remoteUserId);
		session.removeAttribute(ADD_ALL_FILES_AS_ARTIFACTS_STATUS_ATTRIBUTE);  
		return isModified;
	}

	/**
	 * Deletes depth first. Anything that cannot be deleted now, including a folder left non-empty,
	 * is scheduled for deletion when the JVM exits.
	 */
	public static void deleteDirectory(File folder) {
		if (folder.exists()) {
			File[] files = folder.listFiles();
			for (int j = 0; j < files.length; j++) {
				if (files[j].isDirectory()) {
					deleteDirectory(files[j]);
				} else {
					if (!files[j].delete()) {
						files[j].deleteOnExit();
					}
				}
			}
		}
		if (!folder.delete()) {
			folder.deleteOnExit();
		}
	}

	/**
	 * removes the TransferFile from the uploads list and also from the working directory.
	 * @param remoteUserId
	 * @param name
	 * @param guid
	 * @param version
	 * @param clientPath
	 * @param serverPath
	 * @param saveNow - Useful to prevent saving for every individual remove.
	 * @return true if the TransferFile was removed, false if no TransferFile was removed
	 */
	public synchronized boolean removeUpload(String remoteUserId, String name, String guid, String version, String clientPath, String serverPath,
			boolean saveNow) {
		boolean isModified = false;
		List<TransferFile> uploads = getUploads(remoteUserId);
		if (!uploads.isEmpty()) {
			try {
				PersistDraftAssetDescriptor uploadPad = getUserWorkingDirectoryIfExists(remoteUserId);
				File workingDir = uploadPad.getDraftAssetAreaFolder();
				Iterator<TransferFile> iterator = uploads.iterator();
				while (iterator.hasNext()) {
					TransferFile transferFile = iterator.next();
					// Unlike addUpload, size and client path play no part in this match. Only the
					// first matching entry is removed.
					if (name.equals(transferFile.getName()) && serverPath.equals(transferFile.getServerPath()) && guid.equals(transferFile.getGuid())
							&& version.equals(transferFile.getVersion())) {
						File file = transferFile.getFile(workingDir);
						if (file.exists()) {
							file.delete();
						}
						iterator.remove();
						isModified = true;
						break;
					}
				}
				if (isModified) {
					// With saveNow false the area is only marked changed and the pending file is
					// not rewritten, so the caller must call save afterwards.
					if (saveNow) {
						save(remoteUserId);
					} else {
						uploadPad.filesChanged();
					}
				}
			} catch (IOException e) {
				LOGGER.error("error", e);
				return false;
			} catch (NotFoundException e) {
				// no pending files, nothing to do.
				return false;
			}		}
		return isModified;
	}
	
	/**
	 * removes a List(TransferFiles) from the uploads list and also from the working directory depending upon remoteUserId, returns true if an element was removed from
	 * the User's uploads list, returns false if none of the elements from that list were removed.
	 * @param remoteUserId
	 * @param toBeRemovedTransferFiles
	 * @param saveNow - Useful to prevent saving for every individual remove.
	 * @return
	 */
	public synchronized boolean removeUploads(String remoteUserId, List<TransferFile> toBeRemovedTransferFiles, boolean saveNow) {
		boolean isModified = false;
		List<TransferFile> uploads = getUploads(remoteUserId);
		if (!uploads.isEmpty()) {
			try {
				PersistDraftAssetDescriptor uploadPad = getUserWorkingDirectoryIfExists(remoteUserId);
				File workingDir = uploadPad.getDraftAssetAreaFolder();
				List<File> toBeDeletedFiles = new ArrayList<File>();
				Iterator<TransferFile> iterator = uploads.iterator();
				while (iterator.hasNext()) {
					TransferFile transferFile = iterator.next();
					// Each requested entry is removed from the caller's list once it is matched.
					// This means one request removes at most one upload, and the caller's list is
					// changed.
					Iterator<TransferFile> iterator2 = toBeRemovedTransferFiles.iterator();
					while (iterator2.hasNext()) {
						TransferFile toBeRemovedTransferFile = iterator2.next();
						if (toBeRemovedTransferFile.getName().equals(transferFile.getName()) && toBeRemovedTransferFile.getServerPath().equals(transferFile.getServerPath())
								&& toBeRemovedTransferFile.getGuid().equals(transferFile.getGuid()) && toBeRemovedTransferFile.getVersion().equals(transferFile.getVersion())) {
							File file = transferFile.getFile(workingDir);
							toBeDeletedFiles.add(file);
							iterator.remove();
							iterator2.remove();
							isModified = true;
							break;
						}
					}
					// Once every requested entry is matched, the remaining uploads need not be
					// scanned.
					if (toBeRemovedTransferFiles.isEmpty()) {
						break;
					}
				}
				if (isModified) {
					if (saveNow) {
						save(remoteUserId);
					} else {
						uploadPad.filesChanged();
					}
				}
				// Files are deleted only after the list has been saved or marked changed, and any
				// delete failure is ignored.
				if(!toBeDeletedFiles.isEmpty()) {
					// remove these files from the working directory
					for (File file : toBeDeletedFiles) {
						if (file.exists()) {
							file.delete();
						}
					}
					uploadPad.filesChanged();
					return isModified;
				}
			} catch (IOException e) {
				LOGGER.error("error", e);
				return false;
			} catch (NotFoundException e) {
				// no pending files, nothing to do.
				return false;
			}
		}
		return isModified;
	}

	/**
	 * Writes the entire upload list to the staging area.
	 * @param remoteUserId 
	 */
	private synchronized void save(String remoteUserId) {
		try {
			PersistDraftAssetDescriptor uploadPad = getUserWorkingDirectory(remoteUserId);
			File usersUploadDir = uploadPad.getDraftAssetAreaFolder();
			File usersUploadFile = new File(usersUploadDir, PENDING_FILES_PROPERTIES);
			PrintWriter writer = null;
			try {
				// Opening the writer truncates the pending file. The whole list is then rewritten,
				// and getUploads reads the result back with Properties.load, so writeResponse
				// output must stay in properties syntax.
				writer = new PrintWriter(usersUploadFile, "UTF-8");
				writeResponse(remoteUserId, writer);
			} finally {
				// The area is marked changed even when writing fails.
				uploadPad.filesChanged();
				if (writer != null) {
					writer.close();
				}
			}
		} catch (FileNotFoundException e) {
			LOGGER.error("error", e);
		} catch (IOException e) {
			LOGGER.error("error", e);
		}
	}

	/**
	 * Get the users working directory; creating it if necessary.
	 * @param remoteUserId
	 * @return the working directory
	 * @throws IOException
	 */
	private PersistDraftAssetDescriptor getUserWorkingDirectory(String remoteUserId) throws IOException {
		try {
			return getUserWorkingDirectoryIfExists(remoteUserId);
		} catch (NotFoundException e) {
			User user = new User();
			user.setIdentifier(remoteUserId);
			// The area name "filetransfer" must match the name used for lookup and deletion.
			return new DraftAssetStorageAccess().createDraftAssetArea(user, "filetransfer");
		}	
	}

	/**
	 * Get the users working directory if it exists.
	 * @param remoteUserId
	 * @return the working directory
	 * @throws IOException
	 * @throws NotFoundException 
	 */
	private PersistDraftAssetDescriptor getUserWorkingDirectoryIfExists(String remoteUserId) throws IOException, NotFoundException {
		User user = new User();
		user.setIdentifier(remoteUserId);
		PersistDraftAssetDescriptor pad = new DraftAssetStorageAccess().getDraftAssetArea(user, "filetransfer");
		// Every lookup marks the area as changed, including read-only ones.
		pad.filesChanged();
		return pad;
	}

	/**
	 * Delete the users working directory.
	 * @param remoteUserId
	 * @return true for success
	 */
	private boolean deleteWorkingDirectory(String remoteUserId) {
		User user = new User();
		user.setIdentifier(remoteUserId);
		try {
			DraftAssetStorageAccess dsa = new DraftAssetStorageAccess();
			PersistDraftAssetDescriptor pad = dsa.getDraftAssetArea(user,"filetransfer");
			dsa.deleteDraftAssetArea(pad.getDraftAssetIdentifier(), user);
			return true;
		} catch (NotFoundException e) {
			return false; // no files to delete
		} catch (IOException e) {
			LOGGER.warn("Error deleting user upload staging area", e);
			return false;
		}

	}

	/**
	 * this is the main query method used to get the contents of the properties file.
	 * @param remoteUserId 
	 */
	synchronized void writeResponse(String remoteUserId, PrintWriter writer) {
		List<TransferFile> uploadsList = getUploads(remoteUserId);
		// Reached from save while the lock is already held; the lock is reentrant.
		writeResponse(writer, uploadsList);
	}

	void writeResponse(PrintWriter writer, List<TransferFile> uploadsList) {
		try {
			int size = 0;
			if (uploadsList != null) {
				size = uploadsList.size();
			}
			// The count comes first, followed by one block per file numbered from 0. A null list
			// writes totalFiles=0 and no entries.
			writer.write("totalFiles=" + Integer.toString(size));
			writer.write("\r\n");
			if (uploadsList != null) {
				int  index = 0;
				for (TransferFile transferFile : uploadsList) {
					transferFile.writeResponse(writer, index);
					index++;
				}
				writer.flush();
			}
		} catch (IOException e) {
			LOGGER.error("error", e);
		}
	}

	public static void main(String[] args) {
		String CONTENT_DISPOSITION_SIZE_ATTACHMENT = ".*attachment;.*size=(\\d+).*";
		String CONTENT_DISPOSITION_FILENAME_ATTACHMENT = ".*attachment;.*filename=\\\"(.+)\\\".*";
		Pattern pattern = Pattern.compile(CONTENT_DISPOSITION_SIZE_ATTACHMENT);
		Matcher matcher = pattern.matcher("attachment; size=2838751; filename=\"Test 04122011_1.zip\"");
		if (matcher.matches()) {
			String size = matcher.group(1);
			System.out.println(size);
		}

		pattern = Pattern.compile(CONTENT_DISPOSITION_FILENAME_ATTACHMENT);
		matcher = pattern.matcher("attachment; size=2838751; filename=\"Test 04122011_1.zip\"");
		if (matcher.matches()) {
			String filename = matcher.group(1);
			System.out.println(filename);
		}

		Pattern GUID_VERSION_Pattern = Pattern.compile("\\S+artifact/([^&]+)/([^&]+)");
		String assetUrl = "https://repository.example/tools/cm/iram/assetDetail/artifact/{6A933282-1841-671B-5296-4CDB19A29417}/1";
		matcher = GUID_VERSION_Pattern.matcher(assetUrl);
		if (matcher.matches()) {
			String guid = matcher.group(1);
			String version = matcher.group(2);
			System.out.println(guid);
			System.out.println(version);
		}

		// The leading ".*" lets leading whitespace match, so this prints 0 and 999.
		Pattern rangePattern = Pattern.compile(CONTENT_RANGE);
		Matcher rangeMatcher = rangePattern.matcher("  bytes   0-999/*    ");
		if (rangeMatcher.matches()) {
			String lowerRange = rangeMatcher.group(1);
			String highRange = rangeMatcher.group(2);
			System.out.println(lowerRange);
			System.out.println(highRange);
		}

		try {
			ContentDisposition cd = new ContentDisposition("attachment; filename=checkimage.jpg  ; size=1000001; guid=1234567890102023; version=1.0; clientPath=\"C:/ram/files/trioSept17.txt\"; serverPath=\"/opt/srv/efg/trioSept17.txt\"");
			System.out.println(cd.getDisposition());
		} catch (ParseException e) {
			LOGGER.error("error", e);
		}
	}


	/**
	 * save the file
	 * @param remoteUserId 
	 * @param transferFile
	 * @param startByte
	 * @param endByte
	 * @param totalSize
	 * @param request
	 * @return
	 * @throws IOException 
	 */
	public int saveFile(String remoteUserId, TransferFile transferFile, long startByte, long endByte, long totalSize, HttpServletRequest request) throws IOException {
		InputStream inputStream =  request.getInputStream();
		int returnCode = -1;
		// The staging area is created if missing before any bytes are written.
		PersistDraftAssetDescriptor uploadPad = getUserWorkingDirectory(remoteUserId);
		File workingDir = uploadPad.getDraftAssetAreaFolder();
		try {
			RAMServletFilter.startLongRunningOperation(request.getSession());
			returnCode = transferFile.saveFile(startByte, endByte, totalSize, inputStream, workingDir);
			// A 322 result from TransferFile is passed back unchanged. Any other result becomes
			// 200 once the whole file has arrived.
			if (returnCode != 322) {
				if (transferFile.isFileComplete()) {
					returnCode = HttpServletResponse.SC_OK;
				}
			}
			// The list is saved only if the transfer did not throw. The finally block always ends
			// the long-running operation and marks the area changed.
			save(remoteUserId);
		} finally {
			try {
				RAMServletFilter.endLongRunningOperation(request.getSession());
			} catch (Exception e) {
				LOGGER.error("error", e);
			}
			uploadPad.filesChanged();
		}
		return returnCode;
	}

	/**
	 * save zip file 
	 * @param remoteUserId 
	 * @param transferFile
	 * @param request
	 * @return
	 * @throws IOException 
	 */
	public int saveZipFile(String remoteUserId, TransferFile transferFile, HttpServletRequest request) throws IOException {
		InputStream inputStream = request.getInputStream();
		int returnCode = -1;
		PersistDraftAssetDescriptor uploadPad = getUserWorkingDirectory(remoteUserId);
		File workingDir = uploadPad.getDraftAssetAreaFolder();
		try {
			RAMServletFilter.startLongRunningOperation(request.getSession());
			returnCode = transferFile.saveZipFile(inputStream, workingDir);
			if (returnCode != 322) {
				// A collection counts as done only when all its entries are complete; a single
				// file counts as done when its own bytes are complete.
				if (transferFile.isCollection()) {
					if (transferFile.isCollectionComplete()) {
						returnCode = HttpServletResponse.SC_OK;
					}
				} else {
					if (transferFile.isFileComplete()) {
						returnCode = HttpServletResponse.SC_OK;
					}
				}
			}
			save(remoteUserId);
		} finally {
			try {
				RAMServletFilter.endLongRunningOperation(request.getSession());
			} catch (Exception e) {
				LOGGER.error("error", e);
			}
			uploadPad.filesChanged();
		}
		return returnCode;
	}

	/**
	 * Copy the file to a single file/collection using Submit asset.
	 * @param transferFile
	 * @param submitAssetHandler
	 * @param context
	 * @param user
	 * @return true if the asset was updated
	 */
	private boolean updateSubmitAssetHandler(TransferFile transferFile, SubmitAssetHandler submitAssetHandler, ServletContext context,  IUser user) {
		boolean ret = false;
		if (submitAssetHandler != null) {
			// Check file and see if we have other threads that are working on the same file, that is if there is
			// an UI action that kicks off while this FTP file is being formed.
			synchronized (transferFile) {
				try {
					PersistDraftAssetDescriptor uploadPad = getUserWorkingDirectoryIfExists(user.getUid());
					File workingDir = uploadPad.getDraftAssetAreaFolder();
					if (updateSingleFile(transferFile, submitAssetHandler, transferFile.getFile(workingDir), context, user)) {
						ret = true;
					}
				} catch (IOException e) {
					LOGGER.error("error", e);
				} catch (NotFoundException e) {
					// user doesn't have a staging area.
				}
			}
		}
		return ret;
	}

	/**
	 * Update a single file/collection of the asset being submitted.
	 * @param transferFile
	 * @param submitAssetHandler
	 * @param artifactFile
	 * @param context
	 * @param user
	 * @return true if the asset was updated
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private boolean updateSingleFile(TransferFile transferFile, SubmitAssetHandler submitAssetHandler, File artifactFile, ServletContext context, 
			IUser user) throws IOException, FileNotFoundException {
		/**
		 * If not expandable set the last modified of the file correctly.
		 */
		if (!transferFile.isExpandable()) {
			artifactFile.setLastModified(transferFile.getLastModified());
		}
		String currentPath;
		if (transferFile.getServerPath() != null && transferFile.getServerPath().length() > 0) {
			currentPath = transferFile.getServerPath();
		} else {
			currentPath = "";
		}
		SubmitAssetFile  subFile = submitAssetHandler.getSubmitAssetFile();
		// A null or empty server path gives "/"; "docs/a" gives "/docs/a".
		subFile.setCurrentPath("/" + currentPath);
		if (transferFile.isExpandable()) {
			// zip file/collection since the File being passed in is really a directory - that is why the actual
			// file is already expanded.
			subFile.doUpload(artifactFile, null, false, true, context, user);
		} else {
			// single file
			// server path would have the file name, whereas artifactFile would be the staged file name
			subFile.doUpload(artifactFile, transferFile.getName(), false, false, context, user);
		} 
		subFile.setUsedAppletLast(true);
		subFile.clearArtifactAttributes();
		// The submission id recorded here is what addAllFilesAsArtifacts checks to avoid adding
		// the same file twice to one submission.
		transferFile.setAssetUpdated(true);  // set a flag to indicate that the TransferFile was used to update the asset
		transferFile.setAddedToSubmissionId(submitAssetHandler.getSubmitId()); // remember the submission it was added to
		return true;
	}

	private SubmitAssetHandler getSubmitAssetHandler(HttpSession session) {
		return (SubmitAssetHandler) session.getAttribute("submitAssetHandler");
	}

	
	/**
	 * Get the status of the add all files as artifacts operation stored in the session.
	 * @param remoteUserId
	 * @param request
	 * @return the status, or "none" if there is no status
	 */
	public String getAddAllFilesAsArtifactsStatus(String remoteUserId, HttpServletRequest request) {
		HttpSession session = request.getSession();
		String ret = (String) session.getAttribute("com.ibm.ram.addAllFilesAsArtifacts.status");
		if (ret == null) {
			ret = "none";
		}
		return ret;
	}

	public void clearAddAllFilesAsArtifactsStatus(String remoteUserId, HttpServletRequest request) {
		HttpSession session = request.getSession();
		String ret = (String) session.getAttribute("com.ibm.ram.addAllFilesAsArtifacts.status");
		// The attribute is removed only when it is present.
		if (ret != null) {
			session.removeAttribute("com.ibm.ram.addAllFilesAsArtifacts.status");
		}
	}
	
	/**
	 * Add all completely uploaded files as artifacts of the asset being submitted.
	 * @param user
	 * @param request
	 * @return true if any file was added
	 */
	public boolean addAllFilesAsArtifacts(IUser user, HttpServletRequest request) {
		boolean isModified = false;
		HttpSession session= request.getSession();
		SubmitAssetHandler submitAssetHandler = getSubmitAssetHandler(session);
		try {
			RAMServletFilter.startLongRunningOperation(session);
			// A missing staging area throws NotFoundException here, so no status is set and the
			// method returns false.
			getUserWorkingDirectoryIfExists(user.getUid());
			// The status attribute guards the whole operation. Once it is "start" or "end", later
			// calls do nothing until addUploads or removeUploadedFiles clears it.
			if(session.getAttribute(ADD_ALL_FILES_AS_ARTIFACTS_STATUS_ATTRIBUTE) == null) {  
			session.setAttribute(ADD_ALL_FILES_AS_ARTIFACTS_STATUS_ATTRIBUTE, "start");
			if (submitAssetHandler != null) {
				List<TransferFile> uploads = getUploads(user.getUid());
				// Save the current directory to restore it later.
				String originalCurrentPath = submitAssetHandler.getSubmitAssetFile().getCurrentPath();
				synchronized (this) {
				for (TransferFile transferFile : uploads) {
					// Only fully uploaded files that have not already been added to this
					// submission are copied.
					if (transferFile.isFileComplete() && !submitAssetHandler.getSubmitId().equals(transferFile.getAddedToSubmissionId())) {
						if (updateSubmitAssetHandler(transferFile, submitAssetHandler, session.getServletContext(), user)) {
							isModified = true;
						}
					}
				}
				}
				try {
					// Restore the current directory.
					if (originalCurrentPath == null) {
						// A null path is restored as the root "/".
						originalCurrentPath = "/";
					}
					submitAssetHandler.getSubmitAssetFile().setCurrentPath(originalCurrentPath);
					session.setAttribute("applet_currentPath", originalCurrentPath);
					if (isModified) {
						// Saving persists the asset-updated flag and the submission id recorded on
						// each file.
						save(user.getUid());
					}
				} catch (Exception e) {
					LOGGER.error("error", e);
				}
			}
			// "end" is set even when there is no submit handler in the session.
			session.setAttribute(ADD_ALL_FILES_AS_ARTIFACTS_STATUS_ATTRIBUTE, "end");
			}
		} catch (NotFoundException e) {
			// the user has no pending files
		} catch (IOException e) {
			LOGGER.error("error", e);
		} finally {
			try {
				RAMServletFilter.endLongRunningOperation(session);
			} catch (Exception e) {
				LOGGER.error("error", e);
			}
		}	
		return isModified;
	}

	/**
	 * add transfer files 
	 * @param remoteUserId 
	 * @param request
	 * @return
	 * @throws IOException
	 */
	public synchronized List<TransferFile> addUploads(String remoteUserId, HttpServletRequest request) throws IOException {
		InputStream inputStream = request.getInputStream();
		List<TransferFile> transferFiles = TransferFile.getTransferFiles(inputStream);
		if (transferFiles != null) {
			// since we are adding new files we should clear the add all file as artifacts status
			clearAddAllFilesAsArtifactsStatus(remoteUserId, request);
			// Server paths get the current submit path before being cached and saved, so saved
			// paths already carry the prefix.
			appendSubmitAssetHandlerCurrentPath(transferFiles, request);
			List<TransferFile> uploads = getUploads(remoteUserId);
			uploads.addAll(transferFiles);
			save(remoteUserId);
		}
		return transferFiles;
	}

	
	private void appendSubmitAssetHandlerCurrentPath(List<TransferFile> uploads, HttpServletRequest request) {
		HttpSession session = request.getSession();
		SubmitAssetHandler submitAssetHandler = getSubmitAssetHandler(session);
		if (submitAssetHandler != null) {
			String originalCurrentPath = submitAssetHandler.getSubmitAssetFile().getCurrentPath();
			originalCurrentPath = originalCurrentPath != null ? originalCurrentPath : "";
			StringBuilder buffer = new StringBuilder(originalCurrentPath);
			// One leading and one trailing slash are stripped from the current path. For example,
			// "/a/b/" becomes "a/b", and "/" becomes empty.
			if (originalCurrentPath.startsWith("/")) {
				buffer.replace(0, 1, "");
			}
			if ((buffer.length() > 0) && originalCurrentPath.endsWith("/")) {
				buffer.setLength(buffer.length() - 1);
			}
			int originalLength = buffer.length();
			for (TransferFile transferFile : uploads) {
				// For a collection, the prefix is applied to each entry's server path, not to the
				// collection itself.
				if (transferFile.isCollection()) {
					List<TransferFile> collectionEntries = transferFile.getCollectionEntries();
					for (TransferFile entryTransferFile : collectionEntries) {
						// The buffer is reset to the bare prefix for each entry so that prefixes
						// do not pile up. With prefix "a/b", entry "c.txt" becomes "a/b/c.txt",
						// and an empty entry path becomes "a/b".
						buffer.setLength(originalLength);
						String transferFileServerPath = entryTransferFile.getServerPath();
						if (transferFileServerPath != null && transferFileServerPath.length() > 0) {
							if (buffer.length() > 0) {
								buffer.append('/');
							}
							buffer.append(transferFileServerPath);
						}
						entryTransferFile.setServerPath(buffer.toString());
					}
				} else {
					buffer.setLength(originalLength);
					TransferFile entryTransferFile = transferFile;
					String transferFileServerPath = entryTransferFile.getServerPath();
					if (transferFileServerPath != null && transferFileServerPath.length() > 0) {
						if (buffer.length() > 0) {
							buffer.append('/');
						}
						buffer.append(transferFileServerPath);
					}
					entryTransferFile.setServerPath(buffer.toString());
				}
			}
		}
	}

	/**
	 * remove transfer files
	 * @param remoteUser 
	 * @param request
	 * @throws IOException
	 */
	public synchronized void removeUploads(String remoteUser, HttpServletRequest request) throws IOException {
		InputStream inputStream = request.getInputStream();
		try {
			List<TransferFile> transferFiles = TransferFile.getTransferFiles(inputStream);
			boolean isModified = false;
			if (transferFiles != null) {
				// The per-entry save is skipped, and the list is saved once below.
				if (removeUploads(remoteUser, transferFiles, false)) {
					isModified = true;
				}
				if (isModified) {
					save(remoteUser);
				}
			}

		} finally {
			try {
				// Close errors are ignored so they cannot hide an earlier exception.
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}
}
