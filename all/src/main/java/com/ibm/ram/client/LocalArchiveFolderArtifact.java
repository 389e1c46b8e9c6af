package com.ibm.ram.client;

import com.ibm.ram.client.status.RAMStatusCodes;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.URLArtifact;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.defaultprofile.Solution;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.io.zip.ZipOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * LocalFolderArtifact backed by a zip archive on the local file system. The
 * archive is unzipped into the session's local storage folder the first time
 * its folder or children are accessed.
 * 
 */
@Deprecated
public class LocalArchiveFolderArtifact extends LocalFolderArtifact {

	private static final Logger logger = Logger
			.getLogger(LocalArchiveFolderArtifact.class.getName());

	/**
	 * 1024 * 1024 = 1,048,576 bytes. This is used only to report copy progress in MB.
	 */
	private static int MEGA_BYTE = 1024 * 1024;

	private LocalFolderArtifact fUnzippedFolder;

	private File fArchiveFile;

	/**
	 * This caches computeFlatArtifactListFromArchive(). It stays null after a read failure, so the
	 * next call retries, and unzip() clears it.
	 */
	private Artifact[] fFlatArtifactList;

	public LocalArchiveFolderArtifact(File archiveFile) {

		super(archiveFile, true);
		this.fArchiveFile = archiveFile;
	}

	private void assertValidArchiveFile(File archiveFile) {
		if (archiveFile.exists() == false || archiveFile.canRead() == false
				|| archiveFile.isFile() == false) {
			throw new RAMRuntimeException(
					"Archive File cannot be read, doesn't exists, or is not a file (it is folder). File="
							+ archiveFile.toString());
		}
	}

	public File getArchiveFile() {
		return this.fArchiveFile;
	}

	/**
	 * 
	 * @see com.ibm.ram.client.LocalFolderArtifact#getFolder()
	 */
	public File getFolder() {
		// The first call to this or any other delegating accessor unzips the archive and may throw
		// RAMRuntimeException.
		return getUnzippedFolder().getFolder();
	}

	/**
	 * Unzip the file into a temp location in the session's local storage
	 * folder. <br>
	 * This method also initializes the fUnzippedFolder field with the root
	 * LocalFolderArtifact which points to the temp location. <br>
	 * This method will not remove the unzipped folder, but instead will mark
	 * such folder for deletion on exit of the program.
	 * 
	 * @throws RAMRuntimeException
	 *             if the archive cannot be found or cannot be opened.
	 */
	private synchronized LocalFolderArtifact getUnzippedFolder()
			throws RAMRuntimeException {

		// The archive is unzipped at most once per instance. The method is synchronized so that
		// concurrent first accesses do not unzip twice.
		if (this.fUnzippedFolder == null) {
			try {

				assertValidArchiveFile(getArchiveFile());

				// This must happen before unzip(), because unzip() clears fArchiveFile and
				// getArchiveFile() would then return null.
				getAsset().getDeltaAssetFileBuilder().addZipFileToDelta(
						getArchiveFile(), null, "");

				this.fUnzippedFolder = unzip(new RAMStatusMonitor());
				this.fUnzippedFolder.setAsset(getAsset());
				this.fUnzippedFolder.setAsRoot(getAsset(), getAsset()
						.getManifestBuilder().getSolution(), true);

				Solution internalSolution = this.fUnzippedFolder
						.getInternalSolution();
				if (internalSolution != null) {
					// remove the manifest element which references this very
					// zip-archive
					for (int i = 0; i < internalSolution.getArtifact().size(); i++) {
						com.ibm.ram.defaultprofile.Artifact rowArtifact = internalSolution
								.getArtifact().get(i);
						if (getName().equals(rowArtifact.getName())) {
							internalSolution.getArtifact().remove(i);
							break;
						}
					}

				}
				this.fUnzippedFolder.processSolutionChildren();
				this.fUnzippedFolder.processNativeChildren();

			} catch (IOException e) {
				throw new RAMRuntimeException(e.getLocalizedMessage(), e);
			}
		}
		return this.fUnzippedFolder;
	}

	/**
	 * 
	 * @see com.ibm.ram.client.LocalFolderArtifact#addArtifact(com.ibm.ram.common.data.Artifact)
	 */
	public void addArtifact(Artifact artifact) throws RAMRuntimeException {
		getUnzippedFolder().addArtifact(artifact);

	}

	/**
	 * @see com.ibm.ram.client.LocalFolderArtifact#addArtifact(java.lang.String,
	 *      com.ibm.ram.common.data.Artifact)
	 */
	public void addArtifact(String path, Artifact artifactimpl) {
		getUnzippedFolder().addArtifact(path, artifactimpl);

	}

	/**
	 * @see com.ibm.ram.client.LocalFolderArtifact#computeArtifactsAsFlatList(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public Artifact[] computeArtifactsAsFlatList(IProgressMonitor monitor) {
		// The field is tested directly instead of calling getUnzippedFolder(), so that building
		// the flat list does not force the archive to be unzipped.
		if (this.fUnzippedFolder != null) {
			// the zip archive has been unzipped / exploded
			// thus a java.io.File instance is available
			return getUnzippedFolder().computeArtifactsAsFlatList(monitor);
		} else {
			// the fArchiveFile is actually the zip-archive,
			// thus there is no physical directory under the local file system.
			// The contents are available as a InputStream which may be read.
			return computeFlatArtifactListFromArchive();
		}
	}

	/**
	 * create a useful abstraction (from the zip-archive) of all available
	 * contents creating a list of RAMArtifacts which need to be downloaded from
	 * the RAMArtifact (target) location later in order to create a reflective
	 * (delta) asset.
	 * @return flat list of all artifacts within the current archive; <br/>May
	 *         be an empty array, if the archive was empty, or
	 *         <code>null</code> if the archive could not be read
	 */
	private Artifact[] computeFlatArtifactListFromArchive() {
		if (this.fFlatArtifactList == null) {
			ZipFile zFile = null;
			try {
				zFile = new ZipFile(getArchiveFile());
				@SuppressWarnings("unchecked")
				Enumeration enumeration = zFile.entries();
				List flatList = new ArrayList();

				while (enumeration.hasMoreElements()) {
					ZipEntry rowEntry = (ZipEntry) enumeration.nextElement();
					com.ibm.ram.defaultprofile.Artifact manifestArtifact =
						getAsset().getManifestBuilder().addArtifact(rowEntry);
					// Entries for which the manifest builder returns null get no artifact.
					if (manifestArtifact != null) {
						RAMArtifact newArtifact = new RAMArtifact(getAsset(),
								 manifestArtifact.computePathInSolution("/"),
								 manifestArtifact);
						flatList.add(newArtifact);
					}
				}
				this.fFlatArtifactList = (Artifact[]) flatList
						.toArray(new Artifact[flatList.size()]);
			} catch (Throwable t) {
				logger.error(t.getLocalizedMessage(), t);
			} finally {
				if (zFile != null) {
					try {
						zFile.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return fFlatArtifactList;
	}

	/**
	 * 
	 * @see com.ibm.ram.client.LocalFolderArtifact#getChildren()
	 */
	public Artifact[] getChildren() {
		return getUnzippedFolder().getChildren();
	}

	/**
	 * 
	 * @see com.ibm.ram.client.LocalFolderArtifact#hasChildren()
	 */
	public boolean hasChildren() {
		return getUnzippedFolder().hasChildren();
	}

	/**
	 * 
	 * @see com.ibm.ram.client.LocalFolderArtifact#getChild(java.lang.String)
	 */
	public Artifact getChild(String path) {
		return getUnzippedFolder().getChild(path);
	}

	/**
	 * 
	 * @see com.ibm.ram.client.LocalFolderArtifact#removeArtifact(com.ibm.ram.common.data.Artifact)
	 */
	public boolean removeArtifact(Artifact artifactToRemove) {
		return getUnzippedFolder().removeArtifact(artifactToRemove);
	}

	/**
	 * 
	 * @see com.ibm.ram.client.LocalFolderArtifact#removeArtifact(java.lang.String)
	 */
	public boolean removeArtifact(String artifactPath) {
		return getUnzippedFolder().removeArtifact(artifactPath);
	}

	/**
	 * 
	 * @see com.ibm.ram.client.LocalFolderArtifact#setChildren(com.ibm.ram.common.data.Artifact[])
	 */
	public void setChildren(Artifact[] artifacts) {
		getUnzippedFolder().setChildren(artifacts);
	}

	/**
	 * Adds a single folder to an output stream.
	 * 
	 * @param zos
	 * @param artifact
	 * @param ramStatusMonitor
	 *            - contains the details of an error or warning, or simply use
	 *            NOP implementation to avoid status detail creation.
	 * @throws RAMRuntimeException
	 */
	static void addFolderArtifact(ZipOutputStream zos,
			LocalFolderArtifact artifact, RAMStatusMonitor ramStatusMonitor)
			throws RAMRuntimeException {
		Artifact[] artifacts;
		artifacts = artifact.getChildren();
		// Each child is handled separately. A failure is recorded as warning 1011 against the
		// parent folder and the loop continues, and nested folders are handled by recursion.
		// RAMURLArtifact children write no zip entry.
		for (int i = 0; i < artifacts.length; i++) {
			try {
				if (artifacts[i] instanceof LocalFolderArtifact) {
					addFolderArtifact(zos, (LocalFolderArtifact) artifacts[i],
							ramStatusMonitor);
				} else if (artifacts[i] instanceof RAMURLArtifact) {
					// do nothing as manifest will have this and goes into the
					// manifest
					// file,
					// but we don't want to copy it
				} else if (artifacts[i] instanceof LocalFileArtifact) {
					addArtifact(zos, artifacts[i],
							((LocalFileArtifact) artifacts[i]).getContents());
				} else if (artifacts[i] instanceof RAMArtifact) {
					addArtifact(zos, artifacts[i],
							((RAMArtifact) artifacts[i]).downloadContents());
				}
			} catch (Exception e) {
				/* eat it and continue */
				String message = MessageFormat.format(ClientMessages
						.getString("AssetUtil.INVALID_ARTIFACT"),
						artifact.getAsset());
				ramStatusMonitor.appendStatus(artifact,
						IStatus.WARNING, RAMStatusCodes.CREATE_FAILED, message, e);
				logger.warn(message);
			}
		}
	}

	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		// The separator is appended before the prefix test so that a sibling is not treated as
		// inside. For example, with base "/data/x", the target "/data/x2/f" fails because it is
		// tested against "/data/x/". A target equal to the base counts as inside.
		return target.equals(base)
				|| target.startsWith(base.endsWith(File.separator) ? base
						: base + File.separator);
	}

	private static boolean isBlank(String val) {
		if (val == null || val.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Check and replace characters in parameter, when non-java-identifier char
	 * other than '-' occur then replace it with '_' character <br/>
	 * @param origStr - the original string for checking
	 * @return either <br/>the parameter <br> or a new string instance with
	 *         replaced characters
	 */
	private static String cleanFromUnsuitableFilechars(String origStr) {
		// Both null and whitespace-only input yield "".
		if (isBlank(origStr)) {
			return "";
		}
		boolean mod = false;
		char[] chars = origStr.toCharArray();
		char allowed = '-';
		// Every character that is neither '-' nor a Java identifier part becomes '_'. For example,
		// "a.b/c-d" becomes "a_b_c-d". The original instance is returned when nothing changes.
		for (int i = 0; i < chars.length; i++) {
			if (allowed != chars[i]) {
				if (!Character.isJavaIdentifierPart(chars[i])) {
					chars[i] = '_';
					mod = true;
				}
			}
		}

		return mod ? new String(chars) : origStr;
	}

	/**
	 * Utility method to clean up the path and to make it suitable for ZIP
	 * assembly <br/>
	 * Change whatever was passed in to ensure it doesn't start with "/" but
	 * does end with either "/" or is ""
	 * @param thePath
	 * @return the cleaned path
	 */
	private static String cleanPathForZip(String thePath) {
		// clean the path to add so it looks proper in the zip file
		// make sure it does not start with /, and that it ends with / or is ""
		String path = thePath;

		// Only one leading slash is removed. For example, "/a/b" becomes "a/b/", "/" becomes "",
		// "//a" becomes "/a/", and null stays null.
		if (path != null && path.startsWith("/")) {
			path = path.substring("/".length());
		}
		if (path != null && !path.equals("") && !path.endsWith("/")) {
			path = path + "/";
		}
		return path;
	}

	/**
	 * Add a single artifact to the zip file
	 * @param zos - the zip File OutputStream to write to
	 * @param artifact - an instance of artifact, needed for path and name
	 *           information
	 * @param contents - an InputStream with the contents of the artifact
	 * @throws IOException - i.e. in case of unusual stream errors
	 * @throws RAMRuntimeException
	 */
	static void addArtifact(ZipOutputStream zos, Artifact artifact,
			InputStream contents) throws IOException, RAMRuntimeException {
		byte[] buf = new byte[20 * 1024];

		String path = artifact.getPath();

		// clean the path to add so it looks proper in the zip file
		// make sure it does not start with /, and that it ends with / or is ""
		path = cleanPathForZip(path);

		ZipEntry entry = 
			new ZipEntry(path + artifact.getName());

		zos.putNextEntry(entry);
		try {
			int numberOfread;
			// A null contents stream produces an empty entry. The stream and the entry are closed
			// even when writing fails.
			while (contents != null
					&& (numberOfread = contents.read(buf)) > 0) {
				if (numberOfread > 0) {
					zos.write(buf, 0, numberOfread);
				}
			}
		} finally {
			if (contents != null) {
				contents.close();
			}
			zos.closeEntry();
		}
	}

	/**
	 * Will unzip the current artifact.
	 * @return a new instance of the root folder of the unzipped archive
	 * @throws IOException
	 */
	private LocalFolderArtifact unzip(IProgressMonitor monitor)
			throws IOException {
		ZipFile zipFile = null;
		
		File unzipFolder = null;

		if ( !monitor.isCanceled()){
			monitor.beginTask("Unzip archive", 10);
			
			// GUID, version, path and name are joined with '_' and then cleaned. Slashes in the
			// path therefore become '_' and do not create nested folders, and mkdir() below only
			// needs the local storage folder to exist.
			unzipFolder = new File(
					getAsset().getSession().getLocalStorageFolder(),
					cleanFromUnsuitableFilechars(getAsset().getIdentification()
							.getGUID()
							+ "_"
							+ getAsset().getIdentification().getVersion()
							+ "_"
							+ getPath()
							+ "_"
							+ getName()));
			unzipFolder.mkdir();
			unzipFolder.deleteOnExit();
			try {
				zipFile = new ZipFile(getArchiveFile());
				@SuppressWarnings("unchecked")
				Enumeration entries = zipFile.entries();
	
				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) entries.nextElement();
					File entryFile = new File(unzipFolder, entry.getName());
					// Canonical paths resolve ".." and symbolic links, so an entry such as "../x"
					// is rejected. The resulting IOException is wrapped into a RAMRuntimeException
					// by getUnzippedFolder(), and files extracted before it stay on disk.
					if (!isInsideFolder(unzipFolder, entryFile)) {
						throw new IOException(
								"Archive entry is outside of the target folder: "
										+ entry.getName());
					}
					// For a directory entry "a/b/", entryFile is "a/b", so only "a" is created here.
					// "a/b" itself only appears once a file beneath it is extracted.
					entryFile.getParentFile().mkdirs();
					if (!entry.isDirectory()) {
						
						// Do NOT extract the manifest.rmd from the zip.
						if ("manifest.rmd".equalsIgnoreCase(entry.getName()))
	                    {
	                        continue;
	                    }
						
						InputStream zis = zipFile.getInputStream(entry);
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(entryFile);
							byte[] buffer = new byte[8192];
							while (zis.available() > 0) {
								int len = zis.read(buffer);
								if (len > 0) {
									out.write(buffer, 0, len);
								}
							}
						} finally {
							if (out != null) {
								try {
									out.close();
								} catch (IOException ioex) {
									throw ioex;
								}
							}
							zis.close();
						}
					}
				}
			} finally {
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (IOException ioex) {
						throw ioex;
					}
				}
			}
		}

		// The root uses this artifact's current path and an empty name. setPath() keeps it in sync
		// afterwards.
		LocalFolderArtifact ret = new LocalFolderArtifact(unzipFolder, getPath(), "");
		
		// since unzip was called, the zip file is no longer used.
		this.fArchiveFile = null;
		this.fFlatArtifactList = null;
		
		return ret;
	}

	/**
	 * this constructor exists to generate a temp and (later) unzippeble access
	 * to the contents of the source asset. <br/>
	 * It takes the contents of the source asset and packages them into the new
	 * asset, which is passed in as targetAsset. <br/>
	 * @param targetAsset the asset which stores the new zip-archive of contents
	 *            (contents == <code>sourceAsset</code>) <br/>
	 *            and where the new LocalFolderArtifact should be added to.
	 * @param sourceAsset source asset from which the contents should be taken
	 *            from <br/>
	 *            for packaging into the parameter <code>targetAsset</code>.
	 * @param monitor <br/>needed to keep track of download and zip progress
	 *            <br/>cancellation is read and evaluated
	 * @throws RAMRuntimeException whenever a zip file could not be created by
	 *             various reasons. For more details about the cause, you may
	 *             study the message
	 */
	public LocalArchiveFolderArtifact(final RAMAsset targetAsset,
			final Asset sourceAsset, IProgressMonitor monitor)
			throws RAMRuntimeException, IOException {

		// File.createTempFile needs a prefix of at least 3 characters. A blank GUID cleans to "",
		// and the constructor then fails with IllegalArgumentException.
		this(File.createTempFile(cleanFromUnsuitableFilechars(targetAsset
				.getIdentification().getGUID()), ".ras", targetAsset
				.getSession().getLocalStorageFolder()));
		setAsset(targetAsset);
		ZipOutputStream zos = null;
		FileOutputStream fos = null;
		File rasFile = null;

		if (!monitor.isCanceled()) {
			final int TOTAL_WORK = 10;
			int workDone = 0;
			monitor.beginTask(ClientMessages.getString("AssetUtil.16"),
					TOTAL_WORK);
			RAMStatusMonitor ramStatusMonitor = null;
			// A caller's RAMStatusMonitor is reused, so that warnings appended during packaging
			// reach the caller.
			if (!(monitor instanceof RAMStatusMonitor)) {
				ramStatusMonitor = new RAMStatusMonitor(monitor, TOTAL_WORK);
				ramStatusMonitor.beginTask(ClientMessages
						.getString("AssetUtil.16"), TOTAL_WORK);
			} else {
				ramStatusMonitor = (RAMStatusMonitor) monitor;
			}

			String downloadTaskName = MessageFormat.format(ClientMessages
					.getString("AssetUtil.DOWNLOAD_ASSET"), sourceAsset);

			monitor.subTask(downloadTaskName);

			try {
				if (!monitor.isCanceled()) {

					RAMStatusMonitor subMonitor = new RAMStatusMonitor(
							ramStatusMonitor, 10);

					// Lets use the temp archive file to store off the contents...
					rasFile = getArchiveFile();
					rasFile.deleteOnExit();
					fos = new FileOutputStream(rasFile);

					// Lets check if the source asset is a remote asset...
					if (sourceAsset instanceof RAMAsset) {
						InputStream remoteAssetStream = ((RAMAsset) sourceAsset)
								.getContents();
						if (remoteAssetStream == null) {
							fos.close();
							throw new RAMRuntimeException(
									MessageFormat
											.format(
													ClientMessages
															.getString("Ant.Error.DownloadingAsset"),
													sourceAsset));
						}
						try {
							// The work is counted before the copy because subMonitor consumes the
							// parent's 10 units. The final worked(TOTAL_WORK - workDone) then adds
							// 0, even if the copy fails.
							workDone += 10;
							copyStreamsWithProgress(remoteAssetStream, fos,
									null, true, true, downloadTaskName,
									subMonitor);
						} catch (Exception e) {
							logger.error(e.getLocalizedMessage(), e);
							throw new RAMRuntimeException(ClientMessages
									.getString("AssetUtil.23"), e);
						} finally {
							if (remoteAssetStream != null) {
								remoteAssetStream.close();
							}
							if (fos != null) {
								fos.close();
							}
							if (subMonitor != null) {
								subMonitor.done();
							}
						}
					}
					// Lets see if the source asset is really a local archive
					// asset
					// which has not been unzipped ...
					else if (sourceAsset.getArtifactsRoot() instanceof LocalArchiveFolderArtifact
							&& ((LocalArchiveFolderArtifact) sourceAsset
									.getArtifactsRoot()).getArchiveFile() != null) {
						InputStream localArchiveStream = new FileInputStream(
								((LocalArchiveFolderArtifact) sourceAsset
										.getArtifactsRoot()).getArchiveFile());
						try {
							workDone += 10;
							copyStreamsWithProgress(localArchiveStream, fos,
									null, true, true, downloadTaskName,
									subMonitor);
						} catch (Exception e) {
							logger.error(e.getLocalizedMessage(), e);
							throw new RAMRuntimeException(ClientMessages
									.getString("AssetUtil.23"), e);
						} finally {
							localArchiveStream.close();
							fos.close();
							subMonitor.done();
						}

					}
					// Lets create the asset from scratch and save off the
					// contents
					else {
						zos = new ZipOutputStream(fos);

						Artifact[] artifacts;

						artifacts = computeArtifactsAsFlatList(sourceAsset);
						workDone += 3;
						ramStatusMonitor.worked(3);
						String message = MessageFormat.format(ClientMessages
								.getString("AssetUtil.BUILD_MANIEFEST_ASSET"),
								sourceAsset);

						ramStatusMonitor.subTask(message);

						if (!monitor.isCanceled()) {
							try {
								// The empty "manifest.rmd" is written as the first entry. unzip()
								// skips this name, so it never overwrites anything on extraction.
								if (zos != null) {
									zos
											.putNextEntry(new ZipEntry(
													"manifest.rmd"));
									zos.closeEntry();
								}
								if (artifacts.length == 0) {
									workDone += 7;
									monitor.worked(7);
								} else {
									subMonitor = new RAMStatusMonitor(monitor,
											7);
									String addArtifactsMessage = MessageFormat
											.format(
													ClientMessages
															.getString("AssetUtil.PACKAGE_ASSET_ADD_ARTIFACTS"),
													getAsset());
									subMonitor.beginTask(addArtifactsMessage,
											artifacts.length);

									// Cancellation is checked before each artifact. Artifacts
									// already added stay in the archive and in the target root.
									for (int i = 0; !monitor.isCanceled()
											&& i < artifacts.length; i++) {
										Object artifactItem = artifacts[i];

										try {
											// A nameless artifact is skipped with warning code
											// 1011. The "continue" still runs the finally block,
											// so subMonitor advances by one for it.
											if (((Artifact) artifactItem)
													.getName() == null
													|| "".equals(((Artifact) artifactItem)
															.getName())) {
												String invalidArtifactMessage = MessageFormat
														.format(ClientMessages
																.getString("AssetUtil.INVALID_ARTIFACT"),
																sourceAsset);
												ramStatusMonitor.appendStatus(
														artifactItem,
														IStatus.WARNING,
														RAMStatusCodes.CREATE_FAILED,
														invalidArtifactMessage,
														null);
												logger
														.warn(invalidArtifactMessage);
												continue; // there is a problem
												// with this ...
												// cannot add it...
											}

											// Bytes are written only for LocalFolderArtifact and
											// LocalFileArtifact. URLArtifact and other non-RAM
											// folders are replaced by RAM equivalents. Every
											// surviving item is then registered under its path in
											// the target root, which must be a RAMFolderArtifact;
											// otherwise the cast fails and the item is reported as
											// a warning.
											if (zos != null
													&& artifactItem instanceof LocalFolderArtifact) {
												addFolderArtifact(zos,
														(LocalFolderArtifact) artifactItem,
														ramStatusMonitor);
											} else if (artifactItem instanceof URLArtifact) {
												RAMURLArtifact urlArtifact = new RAMURLArtifact(
														((URLArtifact) artifactItem)
																.getURL());
												urlArtifact
														.setName(((Artifact) artifactItem)
																.getName());
												urlArtifact
														.setPath(((Artifact) artifactItem)
																.getPath());
												artifactItem = urlArtifact;
											} else if (zos != null
													&& artifactItem instanceof LocalFileArtifact) {
												addArtifact(zos,
														(Artifact) artifactItem,
														((LocalFileArtifact) artifactItem)
																.getContents());
											} else if (artifactItem instanceof FolderArtifact
													&& !(artifactItem instanceof RAMFolderArtifact)) {
												RAMFolderArtifact ramFolder = new RAMFolderArtifact(
														getAsset(),
														((Artifact) artifactItem)
																.getPath(), null);
												ramFolder
														.setName(((Artifact) artifactItem)
																.getName());
												artifactItem = ramFolder;
											}

											((RAMFolderArtifact) getAsset()
													.getArtifactsRoot())
													.addArtifact(
															(((Artifact) artifactItem))
																	.getPath(),
															(Artifact) artifactItem);
										} catch (Exception e) {
											String invalidArtifactMessage = MessageFormat
													.format(ClientMessages
															.getString("AssetUtil.INVALID_ARTIFACT"),
															sourceAsset);
											ramStatusMonitor.appendStatus(
													artifactItem,
													IStatus.WARNING, RAMStatusCodes.CREATE_FAILED,
													invalidArtifactMessage, e);
											logger
													.warn(invalidArtifactMessage);
										} finally {
											subMonitor.worked(1);
										}
									}
									workDone += 7;
								}
							} finally {
								if (zos != null) {
									zos.finish();
									zos.close();
								}
							}
						}
					}
				}
			} catch (RAMRuntimeException ramRuntimeEx) {
				// A RAMRuntimeException passes through unchanged so its message is kept. Any other
				// Throwable is wrapped.
				throw ramRuntimeEx;
			} catch (Throwable e) {
				throw new RAMRuntimeException(e.getLocalizedMessage(), e);
			} finally {
				if (zos != null) {
					try {
						zos.finish();
						zos.close();
					} catch (IOException e) {
						// Eating this as we are closing anyways
					}
					zos = null;
					fos = null;
				}
				// Whatever work was not yet reported is added here, so the monitor always totals
				// TOTAL_WORK, whether the method returns normally, is cancelled or fails.
				ramStatusMonitor.worked(TOTAL_WORK - workDone);
				ramStatusMonitor.done();
			}
		}
		// add the unzipped (files) of this zip-archive
		// to the target folder.
		((RAMFolderArtifact)targetAsset.getArtifactsRoot()).addArtifact(this);
	}

	private static void copyStreamsWithProgress(InputStream in,
			OutputStream output, byte[] buffer, boolean closeInput,
			boolean closeOutput, String subProgressMessage,
			IProgressMonitor monitor) throws IOException {
		try {
			DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
			format.setMinimumFractionDigits(2);
			double workDone = 0;
			
			monitor.beginTask(ClientMessages.getString("AssetUtil.41"), IProgressMonitor.UNKNOWN);

			if (buffer == null) {
				buffer = new byte[64 * 1024];
			}
			int place = 0;
			int numberOfread = 0;
			// The buffer is filled completely before each write. "place" is the fill level, so
			// writes happen in full-buffer chunks and the remainder is flushed after the loop. On
			// cancellation the bytes read so far are still written and the streams are closed,
			// with no exception.
			while (!monitor.isCanceled() && (numberOfread = in.read(buffer, place, buffer.length-place)) > -1) {
				
				place += numberOfread;

				if (place >= buffer.length) {
					output.write(buffer);
					place = 0;
				}

				workDone += numberOfread;

				// For example, 1,572,864 bytes gives 1.5, which is shown as "1.50" because at
				// least two fraction digits are always printed, using the default locale's
				// separators.
				double megsDone = workDone / MEGA_BYTE;
				String megsDoneString = format.format(megsDone);
				monitor.subTask(subProgressMessage + " (" + megsDoneString
						+ " MB)");
			}
			if (place > 0) {
				output.write(buffer, 0, place);
			}
			
		} finally {
			if (closeInput && in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}

			if (closeOutput && output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
			
			if (monitor != null) {
				monitor.done();
			}
		}
	}

	/**
	 * Will create a flat list of all artifacts of the given asset.
	 * @param asset the asset to search and return all artifacts for
	 * @return the list of Artifacts, empty if the asset has no artifacts root
	 */
	static Artifact[] computeArtifactsAsFlatList(Asset asset) {

		FolderArtifact rootFolder = asset.getArtifactsRoot();
		if (rootFolder == null) {
			return new Artifact[0];
		}

		Artifact[] currentArtifacts = rootFolder.getChildren();

		List artifacts = new ArrayList();

		processArtifactChildren(currentArtifacts, artifacts);
		return (Artifact[]) artifacts.toArray(new Artifact[artifacts.size()]);
	}

	private static void processArtifactChildren(Artifact[] currentArtifacts,
			List artifacts) {
		for (int i = 0; i < currentArtifacts.length; i++) {

			// The walk is depth-first pre-order, so each folder is listed before its contents.
			// Only artifacts whose type is "folder" are descended into, and such artifacts must be
			// FolderArtifact instances.
			artifacts.add(currentArtifacts[i]);

			Artifact artifact = currentArtifacts[i];
			if ("folder".equals(artifact.getType())) {
				FolderArtifact child = (FolderArtifact) artifact;
				if (child.getChildren().length > 0) {
					processArtifactChildren(child.getChildren(), artifacts);
				}
			}
		}
	}
    public void setPath(String path) {
        super.setPath(path);
        
        // The unzipped root was created with the old path, so it is updated as well. Before
        // unzipping, only this artifact's path changes and unzip() picks it up later.
        if (fUnzippedFolder != null) {
            fUnzippedFolder.setPath(path);
        }
    }
}
