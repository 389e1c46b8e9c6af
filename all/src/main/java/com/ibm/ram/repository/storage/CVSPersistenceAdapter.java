/*
 * Gives assets whose location URI uses the cvs scheme a persistence adapter that stores and
 * returns nothing. canInstanceHandle is the only method with logic. Each delete, move, cleanup and
 * migration is empty, and every other method with a result returns null, whether that result is a
 * stream, file, name, URI, descriptor or stamp. Callers that dispatch a cvs URI here therefore get
 * null back and must cope with it, and this class writes or removes no file for such an asset.
 */
package com.ibm.ram.repository.storage;

import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.core.IStorageAccess;
import com.ibm.ram.repository.core.sdo.MergeRASController;
import com.ibm.ram.repository.core.sdo.PersistAssetController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * The CVS persistence adapter is used with CVS assets to hold the manifest file.
 * This class solely acts as a placeholder of sorts.
 * 
 */
public class CVSPersistenceAdapter extends PersistenceAdapter {
	@Override
	public boolean canInstanceHandle(URI uri) {
		return "cvs".equals(uri.getScheme());
	}

	/**
	 * Deleting is a no-op, so asset, attachment and user files behind a cvs URI stay where they
	 * are.
	 */
	@Override
	public void deleteAsset(URI uri) throws IOException {
	}

	@Override
	public void deleteAttachmentFile(URI uri) throws IOException {
	}

	@Override
	public void deleteUserFile(URI uri) throws IOException {
	}

	/**
	 * Downloads return null instead of a stream, and the request status is left untouched.
	 */
	@Override
	public InputStreamInformation download(URI uri, RequestStatus rqStatus) throws IOException {
		return null;
	}

	@Override
	public InputStreamInformation downloadArtifact(URI assetUri,
			String relativePath, String artifactName, boolean includeArtifactSize)
			throws IOException {
		return null;
	}

	@Override
	public InputStreamInformation downloadAsset(URI uri,
			MergeRASController mergeController) throws IOException {
		return null;
	}

	/**
	 * No local copy exists, so both file lookups return null and never throw the declared
	 * exceptions.
	 */
	@Override
	public File getAssetContents(URI assetURI) throws IOException, FileNotFoundException {
		return null;
	}

	@Override
	public File getFile(URI fileURI) throws IOException, FileNotFoundException {
		return null;
	}

	@Override
	public String getFileName(URI uri) {
		return null;
	}

	/**
	 * Both persistAsset variants return null, so no new asset URI or descriptor comes back, and
	 * the stream passed in is neither read nor closed here.
	 */
	public URI persistAsset(int assetDBId, Asset manifest, URI oldAssetURI,
			InputStream inputStream, boolean delta, IAccessContext cntx)
			throws IOException {
		return null;
	}

	@Override
	public URI persistUserFile(URI assetURI, InputStream userFileStream,
			String fileName, IAccessContext context) throws IOException {
		return null;
	}

	@Override
	public URI persistAttachmentFile(long attachmentId, URI oldAttachmentId,
			InputStream attachmentStream) throws IOException {
		return null;
	}

	public URI migrateAttachmentFile7100v20080226(long id,
			URI oldAttachmentFile, BaseFileSystemPersistenceAdapter.CheckoutController coctrl)
			throws IOException {
		return null;
	}

	/**
	 * Since no descriptor is ever produced here, backing out does nothing and committing yields no
	 * URI.
	 */
	@Override
	public void backoutAsset(PersistAssetDescriptor persistAssetDescriptor) {		
	}

	@Override
	public URI commitAsset(PersistAssetDescriptor persistAssetDescriptor) {
		return null;
	}

	@Override
	public PersistAssetDescriptor persistAsset(int assetDBId,
			Asset manifest, URI oldAssetURI, PersistAssetController persistController,
			InputStream inputStream, boolean delta,
			IAccessContext context) throws IOException {
		return null;
	}

	@Override
	public URI migrateAttachmentFile7100v20080226(long id,
			URI oldAttachmentFile) throws IOException {
		return null;
	}

	@Override
	public void cleanup(URI tempURI, String label) {
	}

	@Override
	public void migrateArtifacts72e20395(URI uri,
			PersistAssetController persistController)
			throws FileNotFoundException, IOException {
	}

	/**
	 * Draft asset areas are not kept here: creation and lookup return null and never raise
	 * NotFoundException, and deletion does nothing.
	 */
	@Override
	public PersistDraftAssetDescriptor createDraftAssetArea(User userid) {
		
		return null;
	}

	@Override
	public void deleteDraftAssetArea(String uniqueIdentifier,
			User userIdMakingRequest) {

		
	}

	@Override
	public  PersistDraftAssetDescriptor getDraftAssetArea(
			String uniqueIdentifier, User userIdMakingRequest)
			throws PersistDraftAssetDescriptor.NotFoundException {

		return null;
	}

	/**
	 * No stamp control data is kept, so reading or syncing a stamp returns null whatever the force
	 * flag is.
	 */
	@Override
	public IStorageAccess.StampControlData getStamp() throws IOException {
		return null;
	}

	@Override
	public IStorageAccess.StampControlData syncStamp(IStorageAccess.StampControlData current, boolean force) throws IOException {
		return null;
	}

	@Override
	public InputStreamInformation downloadAssetAttachment(URI assetURI,
			URI attachmentURI, RequestStatus rqStatus) throws IOException {
		return null;
	}

	@Override
	public void moveAttachments(URI fromAssetURI, PersistAssetDescriptor toPAD) {
	}

	@Override
	public void deleteAssetAttachment(URI assetURI, URI attachmentURI) throws IOException {		
	}

	/**
	 * URI conversions return null rather than the input URI.
	 */
	@Override
	public URI convertURI(URI uri, PersistAssetDescriptor pad)
			throws IOException {
		return null;
	}

	@Override
	public URI makeRelative(URI uri)
			throws IOException {
		return null;
	}

	@Override
	public URI makeAbsolute(URI uri, URI contextURI)
			throws IOException {
		return null;
	}


	@Override
	public String getAssetAttachmentFileName(URI assetURI, URI attachmentURI)
			throws IOException {
		return null;
	}

	@Override
	public File getAssetAttachmentFile(URI assetURI, URI attachmentURI)
			throws IOException, FileNotFoundException {
		return null;
	}

	@Override
	public PersistDraftAssetDescriptor createDraftAssetArea(User userid,
			String versionOfAsset) throws IOException {
		return null;
	}

	@Override
	public PersistDraftAssetDescriptor getDraftAssetArea(
			User userIdMakingRequest, String draftIdentifier)
			throws PersistDraftAssetDescriptor.NotFoundException, IOException {
		return null;
	}


}
