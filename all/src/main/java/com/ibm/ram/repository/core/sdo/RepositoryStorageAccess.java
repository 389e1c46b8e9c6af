/*
 * RepositoryStorageAccess routes asset, attachment and migration storage calls to a
 * PersistenceAdapter. Calls that start from a URI pick the adapter with getPersistenceAdapter,
 * keyed on that URI. commitAsset, backoutAsset, moveAttachments and convertURI instead use the
 * adapter recorded in the PersistAssetDescriptor, so they must receive a descriptor produced by
 * persistAsset.
 */
package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.repository.storage.IAccessContext;
import com.ibm.ram.repository.storage.PersistAssetDescriptor;
import com.ibm.ram.repository.storage.PersistenceAdapter;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

class RepositoryStorageAccess extends StorageAccess {

	PersistAssetDescriptor persistAsset(int assetDBId, Asset asset, URI oldAssetURI, PersistAssetController controller, InputStream inputStream, boolean persistMetadataOnly, IAccessContext context)
			throws IOException {
		// The adapter is chosen by the asset's old URI, and the returned descriptor carries it for
		// the later commit or backout.
		return getPersistenceAdapter(oldAssetURI).persistAsset(assetDBId, asset, oldAssetURI, controller, inputStream, persistMetadataOnly, context);	
	}
	
	public URI commitAsset(PersistAssetDescriptor pad) throws IOException {
		return pad.getAdapter().commitAsset(pad);
	}
	
	public void backoutAsset(PersistAssetDescriptor pad) {
		pad.getAdapter().backoutAsset(pad);
	}

	public void cleanUp(URI oldAssetURI, String contentDirectoryBusyType) throws com.ibm.ram.repository.storage.StorageAccess.StorageAccessException {
		getPersistenceAdapter(oldAssetURI).cleanup(oldAssetURI, contentDirectoryBusyType);
	}
	
	URI persistAttachmentFile(long assetId, URI attachmentFileURI, InputStream attachmentInputStream) throws IOException{		
		// Passes a null URI, so the adapter is whichever getPersistenceAdapter returns when no URI
		// is known.
		return getPersistenceAdapter(null).persistAttachmentFile(assetId, attachmentFileURI, attachmentInputStream);
	}

	public void deleteAttachementFile(URI attachmentFileURI) throws IOException{
		getPersistenceAdapter(attachmentFileURI).deleteAttachmentFile(attachmentFileURI);
	}
	
	public void deleteAsset(URI attachmentFileURI) throws IOException{
		getPersistenceAdapter(attachmentFileURI).deleteAsset(attachmentFileURI);
		
	}

	
	public InputStreamInformation downloadAsset(URI attachmentFileURI, MergeRASController controller) throws IOException {
		// A null URI returns null without looking up an adapter.
		if(attachmentFileURI != null)
			return getPersistenceAdapter(attachmentFileURI).downloadAsset(attachmentFileURI, controller);
		else
			return null;
	}
	URI migrateAttachmentFile7100v20080226(long assetId, URI oldAttachmentFileURI) throws IOException{
		// A null URI is returned as is, so the result is null.
		if(oldAttachmentFileURI != null)
			return getPersistenceAdapter(oldAttachmentFileURI).migrateAttachmentFile7100v20080226(assetId, oldAttachmentFileURI);
		else
			return oldAttachmentFileURI;
	}
	
	void migrateArtifacts72e20395(URI oldAssetURI, PersistAssetController persistAssetController) throws FileNotFoundException, IOException{
		getPersistenceAdapter(oldAssetURI).migrateArtifacts72e20395(oldAssetURI, persistAssetController);	
	}
	
	/**
	 * Overriding with the same body makes the method callable from other classes in this package,
	 * since protected access includes the declaring class's package.
	 */
	@Override
	protected PersistenceAdapter getPersistenceAdapter(URI uri) throws StorageAccessException {
		return super.getPersistenceAdapter(uri);
	}

	void moveAttachments(URI currentFullAssetURI, PersistAssetDescriptor pad) throws IOException {
		pad.getAdapter().moveAttachments(currentFullAssetURI, pad);   
	}

	URI convertURI(URI uri, PersistAssetDescriptor pad) throws IOException
	{
		return pad.getAdapter().convertURI(uri, pad);
	}
	
	
	URI makeRelative(URI fullAssetURI) throws IOException{
		return getPersistenceAdapter(fullAssetURI).makeRelative(fullAssetURI); 
	}
	/**
	 * The adapter is chosen by fullUri, not by from.
	 */
	URI makeAbsolute(URI from, URI fullUri) throws IOException{
		return getPersistenceAdapter(fullUri).makeAbsolute(from, fullUri); 
	}
}
