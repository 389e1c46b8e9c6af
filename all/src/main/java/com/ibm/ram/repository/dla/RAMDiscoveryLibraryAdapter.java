package com.ibm.ram.repository.dla;

import com.ibm.dl.production.IDMLManagedElement;
import com.ibm.ram.repository.assets.IAssetInformation;

import java.io.File;

/**
 * Writes the discovery library book of a set of assets: a refresh book that holds the repository,
 * each asset as a software image and each asset stored on the repository.
 */
public class RAMDiscoveryLibraryAdapter implements RAMConstants {

	private static RAMDLALogger log = new RAMDLALogger(RAMDiscoveryLibraryAdapter.class);

	private static final String CLASS_NAME = RAMDiscoveryLibraryAdapter.class.getName();

	/**
	 * A book written: the temporary file that holds it and the name the book goes by.
	 */
	public static class FileInfo {
		private File file;
		private String fileName;

		public FileInfo(File file, String fileName) {
			this.file = file;
			this.fileName = fileName;
		}

		public File getFile() {
			return file;
		}

		public String getFileName() {
			return fileName;
		}
	}

	/**
	 * @param assets the assets the book holds
	 * @return the book written; its file is for the caller to delete
	 * @throws RAMDiscoveryLibraryException when the book can't be written; no file is left then
	 */
	public FileInfo generateDLAOutput(IAssetInformation[] assets) throws RAMDiscoveryLibraryException {
		log.entry(CLASS_NAME, "generateDLAOutput(assets)", assets); //$NON-NLS-1$
		String hostName = DLAUtilities.getHostName();
		String portNum = DLAUtilities.getPortNumber();
		RAMCache newCache = new RAMCache();
		newCache.setStringValue(HOST_NAME_KEY, hostName);
		newCache.setStringValue(PORT_NUM_KEY, portNum);
		RAMIdmlBook book = new RAMIdmlBook(REFRESH, newCache, new RAMCache(), portNum, hostName);
		try {
			IDMLManagedElement repository = book.addRepository();
			for (int i = 0; i < assets.length; i++) {
				IDMLManagedElement image = book.addAsset(assets[i]);
				book.addRelationship(STORED_ON, image, repository);
			}
			book.writeCreatedElements();
			book.closeBook();
		} catch (RAMDiscoveryLibraryException e) {
			book.deleteFileIfExists();
			throw e;
		}
		FileInfo fileInfo = new FileInfo(book.getFile(), book.getFileName());
		log.exit(CLASS_NAME, "generateDLAOutput(assets)", fileInfo.getFileName()); //$NON-NLS-1$
		return fileInfo;
	}
}
