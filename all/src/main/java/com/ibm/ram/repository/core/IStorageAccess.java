/*
 * Declares what a storage back end offers for asset and user files: storing and deleting user
 * files, downloading content as stream information, resolving URIs to local files and file names,
 * and reading or syncing a repository stamp; every method declares IOException.
 */
package com.ibm.ram.repository.core;

import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.storage.IAccessContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.sql.Timestamp;

public interface IStorageAccess {

	/**
	 * Holds a timestamp with a repository ID and name, as returned by getStamp and passed to and
	 * returned by syncStamp; all three fields are final and set only in the constructor, with no
	 * setters.
	 */
	static class StampControlData {
		private final Timestamp stamp;
		private final String repoID;
		private final String repoName;
		public StampControlData(Timestamp stamp, String repoID, String repoName) {
			this.stamp = stamp;
			this.repoID = repoID;
			this.repoName = repoName;
		}
		
		public Timestamp getStamp() {
			return stamp;
		}
		
		public String getRepoID() {
			return repoID;
		}
		
		public String getRepoName() {
			return repoName;
		}
	}
	/**
	 * Returns a URI for the stored input and takes an access context, as deleteUserFile does,
	 * while the asset attachment methods take none.
	 */
	URI persistUserFile(URI assetURI, InputStream input, String filename, IAccessContext accessContext) throws IOException;

	/**
	 * utility for convenient check if store access is currently registered.
	 * 
	 * 
	 * @param uri
	 * @return
	 * @throws IOException
	 *             if communication with store access fails, also for security or communication issues
	 */
	boolean canHandleURI(URI uri) throws IOException;

	void deleteUserFile(URI fileURI, IAccessContext accessContext) throws IOException;

	void deleteAssetAttachment(URI assetURI, URI attachmentURI) throws IOException;

	InputStreamInformation download(URI uri, RequestStatus rqStatus) throws IOException;

	InputStreamInformation downloadArtifact(URI assetURI, String artifactPath, String artifactName,
			boolean infoOnly) throws IOException, FileNotFoundException;

	InputStreamInformation downloadAssetAttachment(URI assetURI, URI attachmentURI, RequestStatus rqStatus) throws IOException, FileNotFoundException;

	File getFile(URI fileURI) throws IOException, FileNotFoundException;
	
	File getAssetAttachmentFile(URI assetURI, URI fileURI) throws IOException, FileNotFoundException;
	
	File getAssetContents(URI assetURI) throws IOException, FileNotFoundException;

	String getFileName(URI artifactURI) throws IOException;
	
	String getAssetAttachmentFileName(URI assetURI, URI fileURI) throws IOException;

	StampControlData getStamp() throws IOException;

	/**
	 * Takes a StampControlData, such as one from getStamp, with a force flag, and returns a
	 * StampControlData.
	 */
	StampControlData syncStamp(StampControlData stampControlData, boolean force)
			throws IOException;

}
