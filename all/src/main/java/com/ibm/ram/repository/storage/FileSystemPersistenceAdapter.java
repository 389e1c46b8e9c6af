/*
 * Stores assets as files under a com.ibm.ram.persist folder on local disk and identifies them by
 * URIs relative to that folder. createURI and getFileForURI convert between the two forms.
 * canInstanceHandle decides by path prefix which URIs belong here. A single shared checkout
 * controller creates folders on demand and deletes files or folder trees.
 */
package com.ibm.ram.repository.storage;

import com.ibm.ram.common.util.RAMURLDecoder;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;

/**
 * Handles the persistence of assets in the file system of local disk
 * 
 */
public class FileSystemPersistenceAdapter extends BaseFileSystemPersistenceAdapter {
	

	private static class FileSystemCheckoutController extends BaseFileSystemPersistenceAdapter.CheckoutController {
		@Override
		protected void doCheckin() {
		}
		@Override
		public void checkout(File f) {
		}
		/**
		 * A missing directory is created along with its parents, while a missing file has its
		 * parent folder created instead, through the recursive call. An existing entry of the
		 * wrong kind, such as a plain file where a folder is wanted, raises IOException.
		 */
		@Override
		public void checkout(File f, boolean createDir) throws IOException {
			if(!f.exists()) {
				if(createDir) {
					// A false result from mkdirs is accepted when the folder exists afterwards.
					if(!f.mkdirs() && !f.exists()) {
						throw (new IOException("Folder could not be created. Name=\"" + f.getAbsolutePath() + "\""));
					}
				} else {
					checkout(f.getParentFile(),true);
				}
			} else if ( createDir != f.isDirectory() ) {
				throw (new IOException("File is not appropriate type. It is a directory(" + f.isDirectory() + ") but it should be the other."));
			}
		}		
		@Override
		protected void delete(File f) {
			if(f.isDirectory()) {
				StorageAccess.deldir(f, true);
			} else {
				f.delete();
			}
		}		
		@Override
		public void dispose() {
		}
		@Override
		public void releaseCheckout() {
		}
	}

	/**
	 * One stateless controller is shared by every instance of this adapter.
	 */
	private static CheckoutController checkoutController = new FileSystemCheckoutController();

	protected CheckoutController createCheckoutController() {
		return checkoutController;
	}

	protected File initializeRAMPersistenceFolder(File ramPersistFolder)
			throws StorageAccess.FolderNotAccessibleException {
		File ramfolder = new File(ramPersistFolder, "com.ibm.ram.persist");
		if (!ramfolder.exists()) {
			ramfolder.mkdirs();
			// Fails only when the folder is still missing after mkdirs.
			if (!ramfolder.exists()) {
				throw new StorageAccess.FolderNotAccessibleException(StorageAccess.createCompoundStorageMessage("com.ibm.ram.persist.folder", "storage_persist_appconfig", "storage_persist_notaccessible", ramfolder));
			}
		}

		return ramfolder;
	}
	
	@Override
	public boolean canInstanceHandle(URI uri) {
		String rawPath = uri.getRawPath();
		// A relative bucket-2/a.ras matches and an absolute file:/bucket-2/a.ras does not, while a
		// raw path starting with draftAssetPersistence matches whether or not the URI is absolute.
		if( ((!uri.isAbsolute()) && (rawPath.startsWith("bucket-") || rawPath.startsWith("RAM-Asset-ID-"))) || rawPath.startsWith("draftAssetPersistence")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getFileName(URI uri) {
		String name = null;
		try {
			if (canInstanceHandle(uri)) {
				File filename = new File(uri.getPath());
				name = RAMURLDecoder.decode(filename.getName(), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			name = null;
		}
		return name;
	}

	@Override
	protected URI createURI(File file) throws IOException {
		// With the folder at /data/com.ibm.ram.persist/, the file
		// /data/com.ibm.ram.persist/bucket-1/a.ras yields bucket-1/a.ras. A file outside the
		// folder comes back as its absolute file URI, which getFileForURI rejects.
		return getCachedRamPersistenceFolder().toURI().relativize(
				file.toURI());
	}

	@Override
	protected File getFileForURI(URI uri) throws IOException {
		if (uri.isAbsolute())
			throw new IOException(
					"Absolute URI's not valid for FileSystem persistence.");
		return new File(getCachedRamPersistenceFolder(), uri.getPath());
	}
	
	@Override
	protected String[] list(File dir, FilenameFilter fileNameFilter) {
		// File.list returns null when dir is not a directory or cannot be read.
		return dir.list(fileNameFilter);
	}
}
