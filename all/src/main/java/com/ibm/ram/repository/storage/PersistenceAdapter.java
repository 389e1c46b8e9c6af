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
 * Base type for each storage back end; every operation is abstract, so a concrete adapter must
 * implement all of them and holds whatever storage state it needs. The only shared member is
 * ASSET_TRANSIENT_FOLDERS, which applies to every subclass. The asset write path runs in order:
 * persistAsset returns a PersistAssetDescriptor, and that same descriptor is then handed to
 * commitAsset to make the asset visible or to backoutAsset to abandon it. The two
 * getDraftAssetArea overloads differ only in parameter order, (String, User) against (User,
 * String). They are separate abstract methods, so a subclass must implement both, and the argument
 * order picks which one runs. canInstanceHandle reports whether an implementation can load from a
 * given URI.
 */
public abstract class PersistenceAdapter {
	
	/**
	 * This abstract class declares the interface for persisting assets from the various APIs. All knowledge of the assets
	 * storage should be encapsulated in implementations of this class. This may mean that the implementation 
	 * needs to understand various resource types and how they can be persisted/retrieved over the various APIs.
	 * <p/>
	 * There should be code that is able to determine the correct implementation of this class for the storage being used
	 * such as a way of resolving the correct PersistenceAdapter at run time.
	 * <p/>
	 * IMPORTANT NOTE: To get rid of some confusing naming, please carefully note the difference between asset and 
	 * artifact used in this interface.
	 * <ul>
	 * <li>The term 'asset' always means a whole asset, which is made up of an contents serialization (RAS)
	 * along with the contents of this asset.</li>
	 * <li>The term 'artifact' means an entry in an asset. When this is used in persistAsset and related methods, then only the 
	 * RAS resource is being handed in or out, and not the contents of the artifact.</li>
	 * </ul> 
	 * So:
	 * <ul>
	 * <li>persistAsset and related methods persist/delete/etc an asset</li>
	 * <li>downloadAsset downloads an assets, whereas downloadArtifact will only download the serialization of an artifact</li>
	 * </ul>
	 * A confusing example would be the {@link #migrateArtifacts72e20395(URI, PersistAssetController)} method. Here the naming refers to 'artifacts', because
	 * the method will only read in the serialization of the artifact (ras) file, but will not load the contents (so not the full asset) into
	 * memory.
	 *
	 */

	/**
	 * An array of String where each String is the path of a folder relative to the asset data location.
	 * These folders and everything below them will be ignored by persistence.
	 * 
	 * If your persistence storage supports the concept of a folder then it would be a good idea to implement this.
	 */
	public static final String[] ASSET_TRANSIENT_FOLDERS = new String[] {
			".com.ibm.ram.data/.thumbnails",
			".com.ibm.ram.data/.transient" };

	/**
	 * Protected, so only subclasses and classes in this package can invoke it. As the class is
	 * abstract, it runs only as part of building a concrete adapter. There are no fields to set up
	 * here.
	 */
	protected PersistenceAdapter() {
		// Explicit call to the Object constructor; leaving it out would compile to the same call.
		super();
	}

	/**
	 * Persists an asset to a the persistent storage. 
	 * <p/>
	 * submissionType is one of the submit path/method types and indicates the format in which the asset has arrived.
	 * <p/>
	 * This method is often coded as:
	 * <ul>
	 * <li>load in the input stream into memory</li>
	 * <li>persist the serialisation of the asset model using the {@link PersistAssetController} to transform into the 
	 * right format. For example the format could be SDO or DB2.</li>
	 * <li>perist the artifact(s) in the input strem as programmed and keyed appropriately</li>
	 * <li>complete persistence of the asset, with storage specific methods and manner.</li>
	 * </ul> 
	 * 
	 * If you need an identifier of the asset after persistence has completed it is important
	 * to get this and return it immediately. 
	 * <p/>
	 * Note: you should not perform any validation. The controller should do itself before
	 * calling server.
	 * 
	 * @param submissionType indicates the input stream format
	 * @param asset is the representation of the Asset we require to persist
	 * @param source the URI from which the asset was accessed
	 * @param controller is the generic persistence controller
	 * @param assetData is the stream of data for the aadata.jar
	 * @param failOnExist if true, then the method should throw an exception if the asset already exists at the source location
	 * @param accessContext the current access context
	 * @return a descriptor of the persisted asset
	 * @throws IOException if an I/O exception occurs persisting the asset
	 */
	public abstract PersistAssetDescriptor persistAsset(
			int submissionType, 
			Asset asset, 
			URI source,
			PersistAssetController controller, 
			InputStream assetData, 
			boolean failOnExist, 
			IAccessContext accessContext) 
	throws IOException;

	
	/**
	 * After the asset has been validated by the controller, but before the transaction has been committed,
	 * this method will be called to actually persist the asset.
	 * <p/>
	 * This is split out from {@link #persistAsset(int, Asset, URI, PersistAssetController, InputStream, boolean, IAccessContext)} as 
	 * some persisting of contents (i.e. artifacts) can only happen after the validation in the controller.
	 * <p/>
	 * The persistence adapter should return a {@link URI} which the newly persisted asset can be 
	 * accessed by later calls.
	 * @param assetDescriptor the descriptor returned by persistAsset
	 * @return the URI of the persisted asset
	 * @throws IOException if the asset cannot be committed
	 */
	public abstract URI commitAsset(PersistAssetDescriptor assetDescriptor) throws IOException;
	
	
	/**
	 * Requests the persistence adapter to do any cleanup for an asset that has been persisted but
	 * should not be visible.
	 * <p/>
	 * If it is possible to erase the asset then this is preferable to cleanup() assuming it does not
	 * have to perform a massive amount of work.
	 *  
	 * @param assetDescriptor
	 */
	public abstract void backoutAsset(PersistAssetDescriptor assetDescriptor);
	
	
	/**
	 * Cleans up any resources used in persisting an asset at the given URI.
	 * @param assetURI
	 * @param reason
	 */
	public abstract void cleanup(URI assetURI, String reason);
	
	/**
	 * Persists a serialized user object, thumbnail, or other file that is associated with
	 * an asset.
	 * @param source
	 * @param assetData
	 * @param fileID
	 * @param accessContext the current access context
	 * @return A URI that can be used to reference the saved object
	 * @throws IOException
	 */
	public abstract URI persistUserFile(URI source, 
			InputStream assetData, 
			String fileID, 
			IAccessContext accessContext) 
	throws IOException;
	
	
	/**
	 * Persists an asset contained serialized user object such as a thumbnail, or generic attachment.
	 * An asset attachment can be persisted without the asset it is attached to being present. The 
	 * caller is not expected set this URI on the {@link Asset} object - a more generic way of uniquely
	 * identifying the attachment is required.
	 * <p/>
	 * Note: the transaction will be opened and closed by the user of this method.
	 * @param assetKey
	 * @param relativePath
	 * @param contents
	 * @return A URI that can be used to reference the saved object.
	 * @throws IOException
	 */
	public abstract URI persistAttachmentFile(long assetKey, 
			URI relativePath, 
			InputStream contents) 
	throws IOException;
	

	/**
	 * Deletes a user file from persistent storage.
	 * @param artifactURI URI identifying which object to delete
	 * @throws IOException
	 */
	public abstract void deleteUserFile(URI artifactURI) throws IOException;
	
	
	/**
	 * Deletes an attachment for an asset from persistent storage. The asset does not have to 
	 * be present in the storage before deletion.
	 * @param attachmentURI URL identifying which object to delete.
	 * @throws IOException
	 */
	public abstract void deleteAttachmentFile(URI attachmentURI) throws IOException;
	
		
	/**
	 * Deletes an asset attachment.
	 * @param assetURI the URI of the asset
	 * @param attachmentURI the URI of an attachment
	 * @throws IOException
	 */
	public abstract void deleteAssetAttachment(
			URI assetURI,
			URI attachmentURI) 
	throws IOException;
	
	
	/**
	 * Deletes an asset from persistent storage. All metadata, artifacts and anything related to
	 * the asset is deleted.
	 * 
	 * @param assetURI identifies the asset to delete
	 * @throws IOException
	 */
	public abstract void deleteAsset(URI assetURI) throws IOException;

	
	/**
	 * Downloads a serialized user object such as a thumbnail from persistent storage using 
	 * a {@link URI}.
	 * @param artifactURI {@link URI} identifying which object to load
	 * @param status in case of an error a status code can be set on this object
	 * @return	a stream of data for the object
	 * @throws IOException if anything goes wrong with the download
	 */
	public abstract InputStreamInformation download(URI artifactURI, RequestStatus status) throws IOException;
	
	
	/**
	 * Downloads an artifact by converting the assetURI and artifact path to a real artifact URI.
	 * <p/>
	 * @param assetUri The asset to download a single artifact from
	 * @param artifactPath The path of the artifact within the asset
	 * @param representation The representation within the asset/artifact download.
	 * @param useVirtualUri Virtual URI will download the artifact in it's most true form, whereas real URI
	 *        will properly transform the artifact if needed.
	 * @return A stream of data to read the downloaded artifact from.
	 * @throws IOException if anything goes wrong with the download.
	 */
	public abstract InputStreamInformation downloadArtifact(URI assetUri, String artifactPath, String representation, boolean useVirtualUri) throws IOException;


	/**
	 * Downloads an asset from persistent storage.
	 * The {@link InputStream} retrieved from this method must be closed by the caller.
	 * 
	 * @param assetURI identifies the asset to load
	 * @param controller controller which will control the download of the asset
	 * @return a stream of data for the object
	 * @throws IOException if anything goes wrong with the download
	 */
	public abstract InputStreamInformation downloadAsset(URI assetURI, MergeRASController controller) throws IOException;
	
	
	/**
	 * Downloads a serialized user object such as a thumbnail from persistent storage using
	 * {@link URI}s.
	 * @param assetURI the URI of the asset
	 * @param attachmentURI the URI of the attachment
	 * @param status in case of an error, an appropriate status may be set on this object
	 * @return a stream of data for the object
	 * @throws IOException
	 */
	public abstract InputStreamInformation downloadAssetAttachment(
			URI assetURI,
			URI attachmentURI,
			RequestStatus status) throws IOException;
	
	 
	/**
	 * Indicates whether or not an implementation can load from a particular URI.
	 * @param resourceURI the resource to check
	 * @return true if the implementation can load the resource at the given URI
	 */
	public abstract boolean canInstanceHandle(URI resourceURI);
	
	
	/**
	 * Gets a file object pointing to the serialized user object such as a thumbnail or attachment at 
	 * the given URI. The URI is used to find the serialized user object in the persistent storage.
	 * @param fileURI A URI used to find the object in persistent storage
	 * @return a {@link File} that can be opened or streamed from for the object at the given URI
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public abstract File getFile(URI fileURI) 
	throws IOException, FileNotFoundException;

	
	/**
	 * Retrieves a file object pointing to an asset attachment with a given asset and attachment URI.
	 * @param assetURI the URI of the asset
	 * @param attachmentURI the URI of an attachment
	 * @return a {@link File} that can be opened or streamed form for the object at the given URI
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public abstract File getAssetAttachmentFile(
			URI assetURI,
			URI attachmentURI) 
	throws IOException, FileNotFoundException;
	

	/**
	 * Retrieves a file object pointing to the asset contents defined by the asset URI argument. 
	 * @param assetURI the URI of the asset
	 * @return a {@link File} that can be opened or streamed form for the object at the given URI
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public abstract File getAssetContents(URI assetURI) throws IOException, FileNotFoundException;
			

	/**
	 * Retrieves the filename of the resource corresponding to the given {@link URI}, without extracting the file.
	 * @param resourceURI
	 * @return the file name of the specified resource
	 * @throws IOException
	 */
	public abstract String getFileName(URI resourceURI) throws IOException;
	
	
	/**
	 * Retrieves the filename of the resource described by an asset attachment URI
	 * @param assetURI the URI of the asset
	 * @param attachmentURI the URI of the attachment
	 * @return the name of the resource
	 * @throws IOException
	 */
	public abstract String getAssetAttachmentFileName(
			URI assetURI,
			URI attachmentURI) 
	throws IOException;
	
	
	/**
	 * Called for conversion of one attachment during a migration to version 7.1.0.0 of an
	 * asset repository.
	 * <p/>
	 * The goal of this method is to move any persisted attachments to their "permanent" location
	 * in the storage. If no particular relocation of an attachment is required by this persistence
	 * adapter, then the incoming URI should be returned.
	 * @param assetKey the key of the asset whose attachments are being converted
	 * @param attachmentURI the URI of the attachment to convert
	 * @throws IOException
	 * @return {@link URI} the new URI of the attachment
	 */
	public abstract URI migrateAttachmentFile7100v20080226(long assetKey, URI attachmentURI) 
	throws IOException;

	
	/**
	 * Called for each artifact in an asset for artifacts that are in a repositories prior to release 7.2.
	 * This method is responsible for the upgrade of that single artifact (not the any content related to it). 
	 * 
	 * @param rasURI is the URI of an RAS resources that is to be migrated. This can be a relative URI.
	 * @param rasController the controller that is to manage the migration of the RAS resource.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public abstract void migrateArtifacts72e20395(URI rasURI, PersistAssetController rasController)
	throws FileNotFoundException, IOException;	
	
	/**
	 * Overload of createDraftAssetArea without a title; the titled overload below carries the
	 * documented contract. Whichever overload creates the draft, the draftKey in the returned
	 * descriptor is the one getDraftAssetArea and deleteDraftAssetArea require.
	 */
	public abstract PersistDraftAssetDescriptor createDraftAssetArea(User user) 
	throws IOException;
	
	/**
	 * Requests the construction of a new empty draft asset area, the area is opaque to the caller.
	 * <p/>
	 * The persistence adapter creating the area is also going to be the adapter providing access to it, unless the folder has been 
	 * moved via backup / restore or similar. In this case the so-called 'draftKey' needs to be enough information to identify and find
	 * the draft folder.
	 * <p/>
	 * The method returns a descriptor of the created / existing draft, what it will actually include may vary between persistence adapters 
	 * but expect at least a temporary URI and and draftKey to remain.
	 *  
	 * @param user The user for whom the draft asset area is being created.
	 * @param title The title for whom the draft entry is being created.
	 * 
	 * @return a {@link PersistDraftAssetDescriptor} representing the created draft entry and any information therein.
	 */
	public abstract PersistDraftAssetDescriptor createDraftAssetArea(User user, 
																	 String title) 
	throws IOException;
	
	
	/**
	 * Requests for a draft asset area that has been created (or already exists), the draftkey passed must be that emitted by the 
	 * createDraftAssetArea.
	 * <p/>
	 * The method returns a descriptor of the draft, what it will actually include may vary between persisence adapters 
	 * but expect at least a temporary URI and and draftKey to remain. If the user does not have access rights to the draft then a {@link PersistDraftAssetDescriptor.NotFoundException} must be thrown.
	 *  
	 * @param draftKey The unique identify of the draft.
	 * @param user The user requesting the draft asset area.
	 * @return a {@link PersistDraftAssetDescriptor} representing this draft entry and any information therein.
	 * @throws PersistDraftAssetDescriptor.NotFoundException if the user attempting to access the draft does not have sufficient rights.
	 */
	public abstract PersistDraftAssetDescriptor getDraftAssetArea(String draftKey,
																  User user) 
	throws PersistDraftAssetDescriptor.NotFoundException, IOException;	
	
	/**
	 * Requests for a draft asset area that has been created (or already exists), the draftkey passed must be that emitted by the 
	 * createDraftAssetArea.
	 * <p/>
	 * The method returns a descriptor of the draft, what it will actually include may vary between persisence adapters 
	 * but expect at least a temporary URI and and draftKey to remain. If the user does not have access rights to the draft then a {@link PersistDraftAssetDescriptor.NotFoundException} must be thrown.
	 *  
	 * @param user The user requesting the draft asset area.
	 * @param draftKey The unique identify of the draft.
	 * @return a {@link PersistDraftAssetDescriptor} representing this draft entry and any information therein.
	 * @throws PersistDraftAssetDescriptor.NotFoundException if the user attempting to access the draft does not have sufficient rights.
	 */
	public abstract PersistDraftAssetDescriptor getDraftAssetArea(User user,
			String draftKey) 
	throws PersistDraftAssetDescriptor.NotFoundException, IOException;	

	
	/**
	 * Deletes a draft asset area, the draftkey passed must be that emitted by the 
	 * createDraftAssetArea.
	 * <p/>
	 *  
	 * @param draftKey The unique identify of the draft.
	 * @param user The user deleting the draft asset area.
	 * @throws IOException if there is an issue removing the draft area.
	 */
	public abstract void deleteDraftAssetArea(String draftKey,
			  							   	  User user) 
	throws IOException;

	
	/**
	 * Returns the storage's stamp as an IStorageAccess.StampControlData. This is the same type
	 * syncStamp takes and returns, so a value read here can be passed straight to syncStamp.
	 */
	public abstract IStorageAccess.StampControlData getStamp() 
	throws IOException;
	
	
	/**
	 * Takes a stamp and an inSync flag and returns a StampControlData, so the stamp after the call
	 * can be a different object from the argument. Code that keeps a stamp should hold on to the
	 * returned value. I/O failures surface as IOException, not as a null result required by this
	 * signature.
	 */
	public abstract IStorageAccess.StampControlData syncStamp(IStorageAccess.StampControlData stamp,
			 											 	  boolean inSync)
	throws IOException;
	
	/**
	 * A persistency adapter can support the concept of an entryurl being different to the 
	 * contentURL. This method allows a persistency adapter to move any attachments from the
	 * entry location to the content location.
	 * 
	 * @param baseURI the URI the attachments are moved from
	 * @param descriptor the created descriptor.
	 * @exception IOException
	 */
	public abstract void moveAttachments(URI baseURI, PersistAssetDescriptor descriptor) 
	throws IOException;
	
	/**
	 * Converts offsetURI using a PersistAssetDescriptor, the same descriptor type that
	 * persistAsset returns and moveAttachments consumes. A URI converted here is therefore tied to
	 * one persisted asset rather than being storage-wide. It may throw IOException, so a
	 * conversion can fail, not just return an unchanged URI.
	 */
	public abstract URI convertURI(URI offsetURI, PersistAssetDescriptor descriptor) 
	throws IOException;
	
	/**
	 * Takes no base URI, so the location a URI is made relative to is fixed by the implementation
	 * rather than supplied by the caller. Relative URIs also appear in migrateArtifacts72e20395,
	 * whose rasURI may be relative.
	 */
	public abstract URI makeRelative(URI offsetURI) throws IOException;
	/**
	 * Unlike makeRelative, the base is given by the caller. A URI made relative by one adapter
	 * therefore only resolves back to the same location if the caller passes a base that matches
	 * what that adapter used. Both methods declare IOException, so resolving a URI may touch
	 * storage and fail.
	 */
	public abstract URI makeAbsolute(URI offsetURI, URI baseURI) throws IOException;
	
}
