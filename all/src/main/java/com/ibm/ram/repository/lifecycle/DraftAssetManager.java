/*
 * Manages draft assets kept in per-draft storage areas: it creates them, reads and rewrites their
 * asset XML and artifact files, and submits them as real repository assets. Each write opens a
 * PersistDraftAssetDescriptor through DraftAssetStorageAccess and writes through it. closePDAD
 * then commits the change on success or backs it out on failure. The asset is stored as JAXB XML,
 * artifact content sits under artifacts/, and per-artifact detail XML sits under artifactDetails/.
 * Submission loads the draft, builds a delta of its files, reconciles the artifact links, resolves
 * owners, creates or updates through AssetManager, and then deletes the draft area.
 */
package com.ibm.ram.repository.lifecycle;

import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ArtifactConstraintValidationError;
import com.ibm.ram.common.util.CategorizationConstraintValidationError;
import com.ibm.ram.common.util.CustomAttributeValidationError;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.FieldValidationError;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RelationshipConstraintValidationError;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.common.util.ValidationManager;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Artifact;
import com.ibm.ram.internal.jaxb.ArtifactType;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.ResourceCollisionException;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestDispatcher;
import com.ibm.ram.internal.rest.RestService;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetManager.ValidationException;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.rest.RepositoryRestDispatcher;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.storage.PersistDraftAssetDescriptor;
import com.ibm.ram.repository.storage.PersistDraftAssetDescriptor.ConflictException;
import com.ibm.ram.repository.storage.PersistDraftAssetDescriptor.NotFoundException;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

/**
 * Instances keep only the base URI and a lazily built dispatcher; each public call opens its own
 * storage access, so no draft state is held between calls.
 */
public class DraftAssetManager {
	
	/**
	 * Folder and file name of the serialized asset inside a draft area; loadAsset and persistAsset
	 * both use this pair, so changing either moves where drafts are read and written.
	 */
	private static final String ASSET_FILE_PATH = "";
	private static final String ASSET_FILE = "asset.xml";
	private static Logger logger = Logger.getLogger(DraftAssetManager.class);
	/**
	 * Set as the base of assets returned from submission and of assets and artifact details after
	 * persisting, and handed to AssetLifecycleManager.
	 */
	private String fBaseURI;
	/**
	 * Built on the first getRestDispatcher call and reused afterwards.
	 */
	private RestDispatcher fRestDispatcher;
	
	public DraftAssetManager(String baseURL) {
		fBaseURI = baseURL;
	}
	
	public DraftAssetManager() {
		// Takes the server base URL from RestUtils.
		this(RestUtils.getServerBaseURL());
	}
	
	/**
	 * Update the draft asset to be a proper asset.
	 * This is the equivalent to updating an existing asset if a matching one exists.
	 * <p>State history is removed from the asset that is returned.
	 * <p>The scenarios on how this behaves based on the state of the asset:
	 * <ul>
	 * <li>If the asset does NOT exists, it's a straight create using the properties from the draft asset</li>
	 * <li>If the asset DOES exists, then this is an update of that asset using the properties from the draft asset</li>
	 * </ul>
	 * */
	public Asset submitNewAsset(Link<Asset> lasset, AssetPropOptions selectiveProps, User user) throws RAMRestException{
		DraftAssetStorageAccess dasa = new DraftAssetStorageAccess();
		PersistDraftAssetDescriptor pdad = null;
		DeltaAssetFileBuilder delta = null;
		Asset asset = null;
		IAsset existingAsset = null;
		 
		try {
			// The draft area id is parsed from the link href; the same id is used at the end to
			// delete the area.
			String areaId = JAXBLinksUtil.getDraftAssetIdentifier(lasset.getHref());
			try {
				pdad = dasa.getDraftAssetArea(areaId, user);
				// The stored asset XML, not the link's value, is what gets submitted.
				asset = loadAsset(pdad);
			} catch (NotFoundException e) {
				throw new ResourceNotFoundException("Draft asset could not be submitted. Doesn't exist:"+lasset.getHref());
			}
			
			//Get all of the artifacts from the draft asset delta asset file
			try {
				// Builds a delta of the area's files in a temp folder and updates the loaded
				// asset's artifact links to match; the finally block closes it and deletes its
				// merge base.
				delta = getDraftArtifactsZipped(asset, pdad, false);
			} catch (NotFoundException e) {
				throw new ResourceNotFoundException("Couldn't get all of the artifacts.", e);
			}

			IUser iUser = RestUtils.getIUser(user);
			IUserInformation[] owners = null;
			
			// Owner links without a loaded value are fetched through the REST dispatcher. The
			// response may arrive wrapped in a JAXBElement or as a bare User, so both forms are
			// handled. The fetched User is stored back on the link, which changes the asset's
			// owner list in place.
			if (asset.getOwners().size() > 0){
				RestDispatcher rrd = getRestDispatcher(user);
				
				owners = new IUserInformation[asset.getOwners().size()];
				int i = 0;
				for (Link<User> ownerRef : asset.getOwners()){
					
					if (ownerRef.getValue() == null){
						RestService service = rrd.getRestService(ownerRef, User.class);
						Response response = service.doGet();
						Object value = response.getValue();
						if (value instanceof JAXBElement<?>) {
							ownerRef.setValue(((JAXBElement<User>)value).getValue());
						}
						else {
							ownerRef.setValue((User)value);
						}
					}
					// owners keeps the order of asset.getOwners(); when that list is empty, owners
					// stays null.
					owners[i++] = RestUtils.getUserInformation(ownerRef.getValue());
				}
			}

			//Create or update.
			AssetManager am = AssetManager.getInstance();
			//determine if the asset is new or existing
			try {
				// A dbid of 0 or more selects lookup by database id, e.g. dbid 12 calls
				// getAsset(iUser, 12); a null or negative dbid such as -1 falls back to lookup by
				// the asset id.
				if (asset.getDbid() != null && asset.getDbid().intValue() > -1){
					existingAsset = am.getAsset(iUser, asset.getDbid().intValue());
				}
				else {
					existingAsset = am.getAsset(iUser, asset.getId());
				}
			}
			catch (AssetNotFoundException e){
			}
			
			// A not-found lookup above leaves existingAsset null, which selects the create path
			// below instead of the update path.
			IAsset returnedAsset = null;
			ManifestBuilder bldr = RestUtils.getNewManifestBuilder(asset, iUser, existingAsset, delta, selectiveProps);
			// Validation runs before any repository write; on errors each message is logged and
			// the call fails with HTTP 400, leaving the draft area in place.
			Map<String, Object> validatorMap = bldr.getValidationManager().validate();
			if (ValidationManager.isAnyErrors(validatorMap)) {
				logValidationMessages(bldr, validatorMap);
				throw new RAMRestException(HttpServletResponse.SC_BAD_REQUEST, "There were validation errors on the manifest.");
			}
			if (existingAsset == null){
				returnedAsset = AssetManager.getInstance().submitAsset(iUser, bldr, ManagementStyle.STANDARD_LITERAL, delta, ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS, owners);
			}
			else {
				returnedAsset = AssetManager.getInstance().updateAsset(iUser, existingAsset, bldr, delta != null, delta, null, ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS, owners);
			}
			
			// State histories are turned off for the view that is returned.
			AssetPropOptions loadOptions = AssetPropOptions.FULL.setStateHistories(false);
			Asset ret = RestUtils.getAsset(returnedAsset, user, loadOptions, fBaseURI);
			// The draft area is deleted only after the repository write and the conversion
			// succeed; any earlier exception leaves the draft intact.
			dasa.deleteDraftAssetArea(areaId, user);
			return ret;
			
		} catch (URISyntaxException e) {
			throw new RAMRestException("Error on submitting asset "+lasset.getHref(), e);
		} catch (RepositoryException e) {
			throw new RAMRestException("Error on submitting asset "+lasset.getHref(), e);
		} catch (IOException e) {
			throw new RAMRestException("Error on submitting asset "+lasset.getHref(), e);		
		} catch (AssetAlreadyExistsException e) {
			throw new RAMRestException("Asset already exists for "+asset.getHref(), e);
		} catch (ValidationException e) {
			throw new RAMRestException("Asset failed validation for "+asset.getHref()+" msg:"+e.getLocalizedMessage(), e);
		} catch (AssetNotFoundException e) {
			throw new RAMRestException("Existing asset was not found "+asset.getHref(), e);
		} catch (CollisionDetectedException e) {
			// On a collision the current repository copy is loaded, if one was found, so the
			// collision error can carry both versions; a failure to load it is logged at debug
			// level and null is passed instead.
			Asset existingResource = null;
			if (existingAsset != null){
				try {
					existingResource = RestUtils.getAsset(existingAsset, user, selectiveProps, asset.getBase());
				}
				catch (Exception ex){
					if (logger.isDebugEnabled()){
						logger.debug(ex.getLocalizedMessage(), ex);
					}
				}
			}
			throw new ResourceCollisionException(existingResource, asset, e);
		} catch (AssetLockedException e) {
			throw new RAMRestException("Existing asset was locked "+asset.getHref(), e);
		}
		finally {
			// Runs on both success and failure, closing the delta and deleting its merge base
			// directory.
			if (delta != null){
				delta.close();
				StorageAccess.deldir(delta.getMergeBase(), true);
			}
		}

	}

	
	/**
	 * Logs a header naming the manifest, then each message from the five error arrays read from
	 * validatorMap; a key absent from the map yields null and is skipped. Values are cast straight
	 * to arrays, so each key must hold the array type read here.
	 */
	public static void logValidationMessages(ManifestBuilder bldr, Map<String, Object> validatorMap) {
		// A null name or version is replaced with a placeholder so the header still prints.
		String name = (bldr.getName()==null)?"no name":bldr.getName();
		String version = (bldr.getVersion()==null)?"no version":bldr.getVersion();
		logger.error("There were validation errors on the manifest - "+name + "[" + version + "]");
		if (!validatorMap.isEmpty()) {
			FieldValidationError[] fieldValidationErrors = (FieldValidationError[]) validatorMap.get("field_errors");
			ArtifactConstraintValidationError[] artifactErrors = (ArtifactConstraintValidationError[]) validatorMap.get("artifact_constraints_errors");
			CustomAttributeValidationError[] customAttributeErrors = (CustomAttributeValidationError[]) validatorMap.get("custom_attributes_errors");
			RelationshipConstraintValidationError[] relationshipErrors = (RelationshipConstraintValidationError[]) validatorMap.get("relationship_constraints_errors");
			CategorizationConstraintValidationError[] categorizationConstraintErrors = (CategorizationConstraintValidationError[]) validatorMap.get("categorization_errors");
			
			if (fieldValidationErrors != null) {
				for ( int aec = 0; aec < fieldValidationErrors.length; aec++ ) {
					logger.error(fieldValidationErrors[aec].getErrorMessage());
				}
			}
			if (artifactErrors != null) {
				for ( int aec = 0; aec < artifactErrors.length; aec++ ) {
					logger.error(artifactErrors[aec].getErrorMessage());
				}
			}
			if (customAttributeErrors != null) {
				for ( int aec = 0; aec < customAttributeErrors.length; aec++ ) {
					logger.error(customAttributeErrors[aec].getErrorMessage());
				}
			}
			if (relationshipErrors != null) {
				for ( int aec = 0; aec < relationshipErrors.length; aec++ ) {
					logger.error(relationshipErrors[aec].getErrorMessage());
				}
			}
			if (categorizationConstraintErrors != null) {
				for ( int aec = 0; aec < categorizationConstraintErrors.length; aec++ ) {
					logger.error(categorizationConstraintErrors[aec].getErrorMessage());
				}
			}
		}
	}
	/**
	 * Update the draft asset to be a proper repository asset.
	 * This is the equivalent to updating an existing asset if a matching one exists.
	 * <p>State history is removed from the asset that is returned.
	 * <p>The scenarios on how this behaves based on the state of the asset:
	 * <ul>
	 * <li>If the asset does NOT exists, it's a straight create using the properties from the draft asset</li>
	 * <li>If the asset DOES exists, then this is an update of that asset using the properties from the draft asset</li>
	 * </ul>
	 * */	
	public Asset submitNewAsset(Asset asset, AssetPropOptions selectiveProps, User user) throws RAMRestException{
		DraftAssetStorageAccess dasa = new DraftAssetStorageAccess();
		DeltaAssetFileBuilder delta = null;
		IAsset existingAsset = null;
		 
		try {
			String areaId = JAXBLinksUtil.getDraftAssetIdentifier(asset.getHref());
			// A delta is built only when the passed asset lists artifacts; with none, delta stays
			// null and updateAsset gets false for its delta flag. The delta comes from the stored
			// draft, while the manifest below is built from the asset passed in.
			if (!asset.getArtifacts().isEmpty()){
				delta = getDraftArtifactsZipped(asset, user);				
			}

			IUser iUser = RestUtils.getIUser(user);
			IUserInformation[] owners = null;
			
			if (asset.getOwners().size() > 0){
				RestDispatcher rrd = getRestDispatcher(user);
				
				owners = new IUserInformation[asset.getOwners().size()];
				int i = 0;
				for (Link<User> ownerRef : asset.getOwners()){
					
					if (ownerRef.getValue() == null){
						RestService service = rrd.getRestService(ownerRef, User.class);
						Response response = service.doGet();
						Object value = response.getValue();
						if (value instanceof JAXBElement<?>) {
							ownerRef.setValue(((JAXBElement<User>)value).getValue());
						}
						else {
							ownerRef.setValue((User)value);
						}
					}
					owners[i++] = RestUtils.getUserInformation(ownerRef.getValue());
				}
			}

			//Create or update.
			AssetManager am = AssetManager.getInstance();
			//determine if the asset is new or existing
			try {
				if (asset.getDbid() != null && asset.getDbid().intValue() > -1){
					existingAsset = am.getAsset(iUser, asset.getDbid().intValue());
				}
				else {
					existingAsset = am.getAsset(iUser, asset.getId());
				}
			}
			catch (AssetNotFoundException e){
			}
			
			IAsset returnedAsset = null;
			if (existingAsset == null){
				// The manifest builder is created inline in each branch and handed to AssetManager
				// without the separate validate-and-log step of the link-based overload.
				returnedAsset = AssetManager.getInstance().
						submitAsset(iUser, 
									RestUtils.getNewManifestBuilder(asset, iUser, existingAsset, delta, selectiveProps), 
									ManagementStyle.STANDARD_LITERAL, 
									delta, 
									ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS, 
									owners);
			}
			else {
				returnedAsset = AssetManager.getInstance().
								updateAsset(iUser, 
											existingAsset, 
											RestUtils.getNewManifestBuilder(asset, iUser, existingAsset, delta, selectiveProps),
											delta != null, 
											delta, 
											null, 
											ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS, 
											owners);
			}
			AssetPropOptions loadOptions = AssetPropOptions.FULL.setStateHistories(false);
			Asset ret = RestUtils.getAsset(returnedAsset, user, loadOptions, fBaseURI);
			// As in the other overload, the draft area is removed only after a successful submit
			// and conversion.
			dasa.deleteDraftAssetArea(areaId, user);
			return ret;
			
		} catch (URISyntaxException e) {
			throw new RAMRestException("Error on submitting asset "+asset.getHref(), e);
		} catch (RepositoryException e) {
			throw new RAMRestException("Error on submitting asset "+asset.getHref(), e);
		} catch (IOException e) {
			throw new RAMRestException("Error on submitting asset "+asset.getHref(), e);		
		} catch (AssetAlreadyExistsException e) {
			throw new RAMRestException("Asset already exists for "+asset.getHref(), e);
		} catch (ValidationException e) {
			throw new RAMRestException("Asset failed validation for "+asset.getHref()+" msg:"+e.getLocalizedMessage(), e);
		} catch (AssetNotFoundException e) {
			throw new RAMRestException("Existing asset was not found "+asset.getHref(), e);
		} catch (CollisionDetectedException e) {
			Asset existingResource = null;
			if (existingAsset != null){
				try {
					existingResource = RestUtils.getAsset(existingAsset, user, selectiveProps, asset.getBase());
				}
				catch (Exception ex){
					if (logger.isDebugEnabled()){
						logger.debug(ex.getLocalizedMessage(), ex);
					}
				}
			}
			throw new ResourceCollisionException(existingResource, asset, e);
		} catch (AssetLockedException e) {
			throw new RAMRestException("Existing asset was locked "+asset.getHref(), e);
		}
		finally {
			if (delta != null){
				delta.close();
				StorageAccess.deldir(delta.getMergeBase(), true);
			}
		}

	}

	
	/**
	 * Creates a draft asset based on the specified asset
	 * @throws RAMEntitlementException 
	 * */
	public Link<Asset> createDraftAsset(Asset asset, User fetched) throws RAMRestException {
		// The caller must have submit rights; otherwise an entitlement exception for asset
		// creation is thrown before any license or storage is used.
		IUser iu = RestUtils.getIUser(fetched);
		if (!AssetManager.getInstance().canSubmit(iu)){
			throw new RAMEntitlementException(iu, (Community)null, Entitlement.CREATE_ASSET_LITERAL);
		}
		
		// A publisher license is allocated for the session before the draft area is created.
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
		
		DraftAssetStorageAccess dasa = new DraftAssetStorageAccess();
		PersistDraftAssetDescriptor pdad = null;
		// commit becomes true only after persistAsset succeeds; closePDAD then commits, and
		// otherwise it backs out the new area.
		boolean commit = false;
		try {
			pdad = dasa.createDraftAssetArea(fetched);
			
			/*Set Draft Asset ID*/
			if(UtilitiesCommon.isEmptyString(asset.getId().getGUID())) {
				// A GUID is generated only when the incoming one is empty, so a GUID supplied by
				// the caller is kept.
				asset.getId().setGUID(UniqueIDGenerator.getUniqueID());
			}
			
			/* Ensure there is at least one owner set on the draft asset */
			List<Link<User>> ownerRefs = asset.getOwners();
			if(ownerRefs.isEmpty()) {
				// The creating user becomes the sole owner when none are given.
				ownerRefs.add(JAXBLinksUtil.getLink(fetched));
			}
			
			// The link's href carries the new area's identifier, which later calls parse back out
			// to find the area.
			Link<Asset> draftRef = JAXBLinksUtil.getDraftAssetLink(asset, pdad.getDraftAssetIdentifier());
			// With isCreate true, a ConflictException from storage is reported as a collision
			// instead of replacing the file.
			persistAsset(draftRef, pdad, true);
			commit = true;
			return draftRef;
			
		} catch (RuntimeException e) {
			throw new RAMRestException("Failed to create Draft Transaction", e);
		} catch (IOException e) {
			throw new RAMRestException("Shouldn't occur.", e);
		}finally {
			if (pdad != null) {
				// If commit throws inside this finally block, that RAMRestException replaces the
				// return value.
				closePDAD(pdad, commit);
			}
		}
	}
	
	
	
	/**
	 * Ends a storage transaction: it commits when commit is true and backs out otherwise. A failed
	 * commit is rethrown as RAMRestException, while a failed backout is only logged, so it does
	 * not replace the exception already in flight.
	 */
	private void closePDAD(PersistDraftAssetDescriptor pdad, boolean commit) throws RAMRestException {
		if (commit) {
			try {
				pdad.commit();
			} catch (IOException e) {
				throw new RAMRestException("Error committing changes.", e);
			}
		}
		else {
			try {
				pdad.backout();
			} catch (IOException e) {
				logger.error("Error backing out changes", e);
			}
		}
		
	}

	/**
	 * Serializes the link's Asset as UTF-8 JAXB XML into the area's asset file. The third argument
	 * to persistDraftAssetFile is !isCreate, so creates pass false and updates pass true; a
	 * ConflictException becomes a collision.
	 */
	private void persistAsset(Link<Asset> lAsset, PersistDraftAssetDescriptor pdad, boolean isCreate) throws RAMRestException {
		OutputStream assetOut = null;
		Writer writer = null;
		try {
			Asset updated = lAsset.getValue();
			try {
				writer = new OutputStreamWriter(assetOut = pdad.persistDraftAssetFile(ASSET_FILE_PATH, ASSET_FILE, !isCreate), "UTF-8");
			} catch (ConflictException e) {
				throw new ResourceCollisionException(null, null, "Cannot create asset because it already exists. Ref="+lAsset);
			} catch (IOException e) {
				throw new RAMRestException("Error saving asset", e);
			}
			// Marshalled with the internal v7.2 namespace, the same one persistArtifact uses.
			Marshaller m = JAXButil.getXMLMarshaller("http://jazz.net/xmlns/ecalm/ram/internal/v7.2");
			JAXBElement<Asset> lc = new ObjectFactory().createAsset(updated);
			m.marshal(lc, writer);
			// base and href are set after marshalling, so they affect only the in-memory asset
			// returned to callers; removeExtension strips the href's extension.
			updated.setBase(this.fBaseURI);
			updated.setHref(JAXBLinksUtil.removeExtension(lAsset.getHref()));
		} catch (JAXBException e) {
			throw new RAMRestException("Serialization error", e);
		}
		finally {
			// The writer is closed first so its buffered characters are flushed into the storage
			// stream before that stream is closed.
			close(writer);
			close(assetOut);	
		}
	}
	
	/**
	 * These close helpers log and swallow IOException, so an IOException during cleanup in a
	 * finally block does not replace an earlier exception.
	 */
	private void close (Reader rdr) {
		if (rdr != null){
			try {
				rdr.close();
			} catch (IOException e) {
				logger.warn("Error closing reader", e);
			}
		}
	}
	
	private void close (Writer writer) {
		if (writer != null){
			try {
				writer.close();
			} catch (IOException e) {
				logger.warn("Error closing writer", e);
			}
		}
	}
	
	private void close (OutputStream os) {
		if (os != null){
			try {
				os.close();
			} catch (IOException e) {
				logger.warn("Error closing output stream", e);
			}
		}
	}

	/**
	 * Posts the input stream data as the passed in content for the artifactRef. 
	 * If the resource does not exist, it will be created.  
	 * */
	public Artifact postDraftArtifact(Link<Asset> assetRef, Link<? extends InputStream> incomingArtifact, User user) throws RAMRestException {
		// A publisher license is allocated before the draft area is opened.
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
		
		// As used below, ids holds the area id, the artifact folder and the file name in that
		// order; null means the link could not be parsed.
		String[] ids = JAXBLinksUtil.getDraftArtifactIdentifiersFromInputStream(incomingArtifact);
		if (ids == null) {
			throw new ResourceNotFoundException("Invalid artifact content link: "+incomingArtifact);
		}
		DraftAssetStorageAccess dasa = new DraftAssetStorageAccess();
		
		PersistDraftAssetDescriptor pdad = null;
		// failed stays true until the details file is written, so any exception backs out both the
		// content and its details.
		boolean failed = true;
		try {
			pdad = dasa.getDraftAssetArea(ids[0], user);
			
			// Content lives under artifacts/ plus the folder and details under artifactDetails/
			// plus the folder; e.g. folder "docs/" and name "a.txt" give artifacts/docs/ + a.txt
			// and artifactDetails/docs/ + a.txt.xml.
			String path = "artifacts/"+ids[1];
			OutputStream os;
			try {
				// false here means an existing file is not replaced, so posting an artifact that
				// already exists ends in a collision.
				os = pdad.persistDraftAssetFile(path, ids[2], false);
			} catch (ConflictException e) {
				throw new ResourceCollisionException(null, null, "Cannot create draft artifact because it already exists. Ref="+assetRef);
			}
		
			UtilitiesCommon.copyStreams(incomingArtifact.getValue(), os, null, true, true);
			
			// The stored file is read back for its size and last-modified time, so the returned
			// detail reflects what was actually written.
			InputStreamInformation info = pdad.getDraftAssetFile(path, ids[2], true);
			
			Artifact ret = new Artifact();
			ret.setType(ArtifactType.FILE);
			ret.setPath(ids[1]);
			ret.setName(ids[2]);
			ret.setSize(info.getSize());
			ret.setLastModified(JAXButil.getXMLCalendar(new Date(info.getLastmodified())));
			Link<Artifact> artifactDetailsRef = JAXBLinksUtil.getDraftArtifactDetailLink(assetRef, ret);
			// isCreate true makes persistArtifact reset the details etag to "0".
			persistArtifact(artifactDetailsRef, pdad, true);
			failed = false;
			return ret;
		} catch (RuntimeException re) {
			throw new RAMRestException("Error posting artifact "+incomingArtifact, re);
		} catch (NotFoundException e) {
			throw new ResourceNotFoundException(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new RAMRestException("Error writing artifact "+incomingArtifact, e);
		}
		finally {
			if (pdad != null){
				closePDAD(pdad, !failed);
			}
		}
	}
	
	/**
	 * Save the input stream data as the passed in content for the artifactRef. 
	 * If the resource does not exist, it will be created.  If it exists, it 
	 * will be overwritten
	 * */
	public Artifact putDraftArtifact(Link<Asset> assetRef, Link<? extends InputStream> incomingArtifact, User user) throws RAMRestException {
		// Follows the same flow as postDraftArtifact, but the content and details files may be
		// overwritten, and the details update goes through persistArtifact's etag handling.
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
		
		String[] ids = JAXBLinksUtil.getDraftArtifactIdentifiersFromInputStream(incomingArtifact);
		if (ids == null) {
			throw new ResourceNotFoundException("Invalid artifact content link: "+incomingArtifact);
		}
		DraftAssetStorageAccess dasa = new DraftAssetStorageAccess();
		
		PersistDraftAssetDescriptor pdad = null;
		boolean failed = true;
		try {
			pdad = dasa.getDraftAssetArea(ids[0], user);
			
			String path = "artifacts/"+ids[1];
			OutputStream os;
			try {
				// true allows existing content at this path to be replaced.
				os = pdad.persistDraftAssetFile(path, ids[2], true);
			} catch (ConflictException e) {
				throw new ResourceCollisionException(null, null, "Cannot create draft artifact because it already exists. Ref="+assetRef);
			}
		
			UtilitiesCommon.copyStreams(incomingArtifact.getValue(), os, null, true, true);
			
			InputStreamInformation info = pdad.getDraftAssetFile(path, ids[2], true);
			
			Artifact ret = new Artifact();
			ret.setType(ArtifactType.FILE);
			ret.setPath(ids[1]);
			ret.setName(ids[2]);
			ret.setSize(info.getSize());
			ret.setLastModified(JAXButil.getXMLCalendar(new Date(info.getLastmodified())));
			Link<Artifact> artifactDetailsRef = JAXBLinksUtil.getDraftArtifactDetailLink(assetRef, ret);
			// ret carries no etag, so persistArtifact skips the collision check and increments the
			// stored etag, e.g. "3" becomes "4".
			persistArtifact(artifactDetailsRef, pdad, false);
			failed = false;
			return ret;
		} catch (RuntimeException re) {
			throw new RAMRestException("Error posting artifact "+incomingArtifact, re);
		} catch (NotFoundException e) {
			throw new ResourceNotFoundException(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new RAMRestException("Error writing artifact "+incomingArtifact, e);
		}
		finally {
			if (pdad != null){
				closePDAD(pdad, !failed);
			}
		}
	}
	
	/**
	 * Finds the lifecycle that best matches the link's asset, populates it, and returns its
	 * workflow actions; any exception is logged and yields an empty array, which looks the same as
	 * having no actions.
	 */
	public Action[] getAvailableActions(Link<Asset> assetRef, User user) {
		try {
			AssetLifecycleManager alm = new AssetLifecycleManager(fBaseURI);
			Lifecycle lifecycle = alm.getLifecycleBestMatch(assetRef.getValue(), user);
			alm.getLifecycleManager().populateLifecycle(lifecycle, user, true);
			List<Action> actions = lifecycle.getWorkflow().getValue().getActions();
			Action[] ret = actions.toArray(new Action[actions.size()]);
			return ret;
		}
		catch (Exception e){
			logger.error("Failed to find available actions", e);
			return new Action[0];
		}
		
	}
	
	/**
	 * Returns the draft asset as stored in its draft area.
	 * */
	public Asset getAssetWithSynchedArtifacts(String draftHref, User user) throws IOException, RAMRestException {
		// Only reads the asset XML from the area; artifact links are returned as stored, without
		// calling synchArtifacts.
		DraftAssetStorageAccess dasa = new DraftAssetStorageAccess();
		String areaId = JAXBLinksUtil.getDraftAssetIdentifier(draftHref);
		try {
			PersistDraftAssetDescriptor pdad = dasa.getDraftAssetArea(areaId, user);
			return loadAsset(pdad);
		} catch (NotFoundException e) {
			throw new ResourceNotFoundException("Draft asset could not be submitted. Doesn't exist:"+draftHref);
		}
	}
	
	/**
	 * Returns a delta zip asset.  This is used in submission @see {@link RestUtils#getNewManifestBuilder(Asset, IUser, IAsset, com.ibm.ram.common.util.FileOrStreamHolder, AssetPropOptions)}
	 * caller must cleanup the file afterwords via delta.close()
	 * */
	public DeltaAssetFileBuilder getDraftArtifactsZipped(Asset existingAsset, User user) throws IOException, RAMRestException {
		// The area id comes from the given asset's href, but the delta is built from the asset
		// loaded from storage, and that copy's artifact links are the ones reconciled; the given
		// asset is left unchanged. The caller owns the returned delta and must close it and delete
		// its merge base, as submitNewAsset does.
		PersistDraftAssetDescriptor pdad = null;
		Asset asset;
		DraftAssetStorageAccess dasa = new DraftAssetStorageAccess();
		DeltaAssetFileBuilder delta = null;
		
		String areaId = JAXBLinksUtil.getDraftAssetIdentifier(existingAsset.getHref());
		
		try {
			pdad = dasa.getDraftAssetArea(areaId, user);
			asset = loadAsset(pdad);
		} catch (NotFoundException e) {
			throw new ResourceNotFoundException("Draft asset could not be submitted. Doesn't exist:"+existingAsset.getHref());
		}
		
		try {
			delta = getDraftArtifactsZipped(asset, pdad, false);
			return delta;
		} catch (NotFoundException e) {
			throw new ResourceNotFoundException("Couldn't get all of the artifacts.", e);
		}
	}
	
	
	/**
	 * Reconciles the given asset's artifact links with the draft area's files, changing its list
	 * in place; the delta and its temp folder exist only for this call and are removed in the
	 * finally block.
	 */
	public void sychArtifacts(Asset asset, User user) throws IOException, RAMRestException, NotFoundException {
		PersistDraftAssetDescriptor pdad = null;
		DraftAssetStorageAccess dasa = new DraftAssetStorageAccess();
		DeltaAssetFileBuilder delta = null;
		File tempFolder = null;
		
		String areaId = JAXBLinksUtil.getDraftAssetIdentifier(asset.getHref());

		try {
			pdad = dasa.getDraftAssetArea(areaId, user);
			tempFolder = StorageAccess.createTempFolder(pdad.getDraftAssetIdentifier());
			delta = new DeltaAssetFileBuilder(tempFolder, false);
			synchArtifacts(pdad, asset, delta);
		}
		finally {
			if (delta != null){
				delta.close();
			}
			if (tempFolder != null){
				StorageAccess.deldir(tempFolder, true);
			}
		}
	}
	
	/**
	 * The temp folder is named from the area identifier. On success the folder is kept for the
	 * returned delta and the caller must delete it; on any exception failed stays true and the
	 * folder is deleted here.
	 */
	private DeltaAssetFileBuilder getDraftArtifactsZipped(Asset asset, PersistDraftAssetDescriptor pdad, boolean isUpdate) throws IOException, RAMRestException, NotFoundException {
		File tempFolder = null;
		DeltaAssetFileBuilder delta = null;
		boolean failed = true;
		try {
			tempFolder = StorageAccess.createTempFolder(pdad.getDraftAssetIdentifier());
			delta = new DeltaAssetFileBuilder(tempFolder, isUpdate);
			synchArtifacts(pdad, asset, delta);
			failed = false;
			return delta;
		}
		finally {
			if (failed && tempFolder != null){
				StorageAccess.deldir(tempFolder, true);
			}
		}
	}

	private void synchArtifacts(PersistDraftAssetDescriptor pdad, Asset existingAsset, DeltaAssetFileBuilder delta) throws IOException, NotFoundException, RAMRestException, FileNotFoundException {
		// fill populates the delta from the area and returns the artifact paths found locally;
		// these drive the link updates below.
		Set<String> localArtifactResourcePaths = pdad.fill(delta);
		
		/*First, update existing artifacts with the new artifacts on disk*/
		Map<String, Link<Artifact>> existingArtifactMap = new HashMap<String, Link<Artifact>>();
		// Existing links are indexed by title; a later link with the same title replaces an
		// earlier one in the map.
		for (Link<Artifact> artifactLink : existingAsset.getArtifacts()){
			existingArtifactMap.put(artifactLink.getTitle().toString(), artifactLink);
		}
		for (String lap : localArtifactResourcePaths){
			// Splits at the last slash, which stays on the folder: "docs/a.txt" gives path "docs/"
			// and filename "a.txt", while "a.txt" gives path "" and filename "a.txt".
			int ls = lap.lastIndexOf("/");
			String path = ls == -1 ? "" : lap.substring(0, ls+1);
			String filename = ls == -1 ? lap : lap.substring(ls+1);
			// A NotFoundException while loading details stops the reconcile partway, and links
			// already changed stay as they are.
			Artifact artifact = loadArtifactDetail(pdad, path, filename);
			// Paths with no matching title get a new link added; matched paths keep their link,
			// which receives the freshly loaded details.
			if (!existingArtifactMap.containsKey(lap)){
				//Create a new artifact link
				Link<Artifact> artifactRef = JAXBLinksUtil.getArtifactDetailLink(existingAsset, lap);
				artifactRef.setValue(artifact);
				existingAsset.getArtifacts().add(artifactRef);
			}
			else {
				//Replace the existing artifact link
				Link<Artifact> artifactRef = existingArtifactMap.get(lap);
				artifactRef.setValue(artifact);
			}
		}
		
		/*Second, remove any flagged file deletions for the delta file*/
		Set<String> deletedFiles = delta.getDeletedFiles();
		// Lookups use the map built before the loop above, so only links that existed on entry can
		// be removed.
		for (String deletedFile : deletedFiles){
			Link<Artifact> artifact = existingArtifactMap.get(deletedFile);
			if (artifact != null){
				existingAsset.getArtifacts().remove(artifact);
			}
		}
	}

	/**
	 * Updates partial draft asset and saves it on the disk.
	 * **/
	public Asset updateDraftAsset(Link<Asset> assetRef, User user) throws RAMRestException, RAMEntitlementException {
		// Overwrites the stored asset XML with the link's value and returns that same object,
		// whose base and href persistAsset has updated.
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
		
		PersistDraftAssetDescriptor pdad = null;
		boolean failed = true;
		try {
			String id = JAXBLinksUtil.getDraftAssetIdentifier(assetRef);
			if (id == null) {
				throw new ResourceNotFoundException("Invalid asset link: "+assetRef);
			}
			DraftAssetStorageAccess dasa = new DraftAssetStorageAccess();
			pdad = dasa.getDraftAssetArea(id, user);
			persistAsset(assetRef, pdad, false);
			failed = false;
			return assetRef.getValue();
		} catch (RAMEntitlementException re) {
			throw re;
		} catch (RAMRestException e) {
			throw e;
		} catch (RuntimeException re) {
			throw new RAMRestException("Failed to fetch asset "+assetRef.getHref(),re);
		} catch (NotFoundException e) {
			throw new ResourceNotFoundException(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new RAMRestException("Shouldn't occur.", e);
		} finally {
			if (pdad != null) {
				closePDAD(pdad, !failed);
			}
		}
	}
	
	/**
	 * Returns the artifact stream.  Caller must close or risk a resource leak.
	 * */
	public InputStreamInformation getDraftArtifact(Link<InputStreamInformation> artifactRef, User user) throws RAMRestException {
		// Resolves the content file from the link's area id, folder and name; no transaction is
		// opened, since it only reads.
		String[] ids;
		try {
			ids = JAXBLinksUtil.getDraftArtifactIdentifiersFromInputInfo(artifactRef);
			if (ids == null) {
				throw new ResourceNotFoundException("Invalid artfiact link: "+artifactRef);
			}
			DraftAssetStorageAccess dasa = new DraftAssetStorageAccess();
			PersistDraftAssetDescriptor pdad = dasa.getDraftAssetArea(ids[0], user);
			return pdad.getDraftAssetFile("artifacts/"+ids[1], ids[2], false);
		} catch (RuntimeException re) {
			throw new RAMRestException("Failed to fetch draft artifact file "+artifactRef.getHref(),re);
		} catch (NotFoundException e) {
			throw new ResourceNotFoundException(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new RAMRestException("Shouldn't occur.", e);
		}
	}
	public Artifact getDraftArtifactDetail(Link<Artifact> artifactRef, User user) throws RAMRestException {
		String assetId;
		try {
			assetId = JAXBLinksUtil.getDraftAssetIdentifier(artifactRef.getHref());
			String path = null;
			String name = null;
			
			// A loaded value supplies the folder and name, with a blank folder normalized by
			// getPath; otherwise both are parsed from the href.
			if (artifactRef.isValueSet()){
				Artifact artifact = artifactRef.getValue();
				path = getPath(artifact.getPath());
				name = artifact.getName();
			}
			else {
				path = JAXBLinksUtil.getArtifactPath(artifactRef.getHref());
				name = JAXBLinksUtil.getArtifactName(artifactRef.getHref());
			}
			DraftAssetStorageAccess dasa = new DraftAssetStorageAccess();
			PersistDraftAssetDescriptor pdad = dasa.getDraftAssetArea(assetId, user);
			
			return loadArtifactDetail(pdad, path, name);
		} catch (RAMRestException re) {
			throw re;
		} catch (RuntimeException re) {
			throw new RAMRestException("Failed to fetch draft artifact "+artifactRef.getHref(),re);
		} catch (NotFoundException e) {
			throw new ResourceNotFoundException(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new RAMRestException("Shouldn't occur.", e);
		}
	}
	
	
	/**
	 * Maps whatever isEmptyStringTrimmed treats as empty to "", so the result can be concatenated
	 * into storage paths.
	 */
	private String getPath(String path) {
		return UtilitiesCommon.isEmptyStringTrimmed(path) ? "" : path;
	}
	
	private Artifact loadArtifactDetail(PersistDraftAssetDescriptor pdad, String path, String name)
			throws NotFoundException, RAMRestException {
		// The details file is artifactDetails/ plus path, then name plus ".xml"; e.g. path "docs/"
		// and name "a.txt" read artifactDetails/docs/ + a.txt.xml.
		InputStreamInformation details = pdad.getDraftAssetFile(
				"artifactDetails/" + path, name + ".xml", false);
		try {
			return (Artifact) readFromXML(details.getIs());
		} finally {
			// readFromXML already closes the stream; this second close covers failures before that
			// point and only logs on error.
			close(details.getIs());
		}
	}

	/**
	 * Read-only lookup of the asset XML for the area named in the link; a link without a draft id
	 * is reported as not found.
	 */
	public Asset getDraftAsset(Link<Asset> assetRef, User user) throws RAMRestException {
		String id;
		try {
			id = JAXBLinksUtil.getDraftAssetIdentifier(assetRef);
			if (id == null) {
				throw new ResourceNotFoundException("Invalid asset link: "+assetRef);
			}
			DraftAssetStorageAccess dasa = new DraftAssetStorageAccess();
			PersistDraftAssetDescriptor pdad = dasa.getDraftAssetArea(id, user);
			return loadAsset(pdad);
		} catch (RAMRestException re) {
			throw re;
		} catch (RuntimeException re) {
			throw new RAMRestException("Failed to fetch asset "+assetRef.getHref(),re);
		} catch (NotFoundException e) {
			throw new ResourceNotFoundException(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new RAMRestException("Shouldn't occur.", e);
		}

	}
	
	/**
	 * Writes an artifact's detail XML under artifactDetails/. On update it first compares etags
	 * with the stored copy and bumps the stored etag; on create it starts the etag at "0".
	 */
	private void persistArtifact(Link<Artifact> lArtifactDetail, PersistDraftAssetDescriptor pdad, boolean isCreate) throws RAMRestException, IOException {
		Artifact artifact = lArtifactDetail.getValue();
		OutputStream assetOut = null;
		Writer writer = null;
		try {
			Artifact updated = lArtifactDetail.getValue();
			if (!isCreate){
				//check for collisions for an async update (existing object must be alive)
				try {
					Artifact current = loadArtifactDetail(pdad, getPath(artifact.getPath()), artifact.getName());
					// A caller etag that differs from the stored one means the details changed
					// since the caller read them, while a null caller etag skips the check; e.g.
					// stored "3" with sent "2" is a collision, and sent "3" or null proceeds.
					if (updated.getEtag() != null && !UtilitiesCommon.objectsEqual(current.getEtag(), updated.getEtag())){
						throw new ResourceCollisionException(current, updated);
					}
					String etag = current.getEtag();
					if (!UtilitiesCommon.isEmptyString(etag)){
						try {
							// A numeric etag is incremented, so "3" becomes "4"; a non-numeric one
							// restarts at "0", and an empty stored etag is written back unchanged.
							etag = Integer.toString(Integer.parseInt(etag)+1);
						}
						catch (NumberFormatException e){
							etag = "0";
						}
					}
					updated.setEtag(etag);
				}
				catch (ResourceCollisionException e){
					// Collisions are rethrown so the broad handler below does not turn them into
					// an etag reset.
					throw e;
				}
				catch (Exception e){
					if (logger.isDebugEnabled()){
						logger.debug("Failed to find existing asset detial: "+updated, e);
					}
					// Any other failure in this block, including a missing detail file, resets the etag
					// to "0".
					updated.setEtag("0");
				}
			}
			else {
				updated.setEtag("0");//reset to 0 on creates
			}
			
			try {
				// Overwrite is allowed only for updates; on create, an existing details file
				// becomes a collision.
				writer = new OutputStreamWriter(assetOut = pdad.persistDraftAssetFile("artifactDetails/"+getPath(updated.getPath()), updated.getName()+".xml", !isCreate), "UTF-8");
			} catch (ConflictException e) {
				throw new ResourceCollisionException(null, null, "Cannot create draft artifact because it already exists. Ref="+lArtifactDetail);
			}
			Marshaller m = JAXButil.getXMLMarshaller("http://jazz.net/xmlns/ecalm/ram/internal/v7.2");
			JAXBElement<Artifact> lc = new ObjectFactory().createArtifact(updated);
			m.marshal(lc, writer);
			// base and href are set after marshalling, so only the returned object carries them.
			updated.setBase(this.fBaseURI);
			updated.setHref(lArtifactDetail.getHref());		
		} catch (UnsupportedEncodingException e) {
			throw new RAMRestException("Shouldn't occur", e);
		}catch (JAXBException e) {
			throw new RAMRestException("Serialization error", e);
		}
		finally {
			close(writer);
			close(assetOut);	
		}
	}
	

	/**
	 * Reads the asset XML from the area and unmarshals it; the stream is closed both here and in
	 * readFromXML, which the close helpers tolerate.
	 */
	private Asset loadAsset(PersistDraftAssetDescriptor pdad) throws NotFoundException, RAMRestException {
		InputStreamInformation assetIn = pdad.getDraftAssetFile(ASSET_FILE_PATH, ASSET_FILE, false);
		try {
			Asset ret = readFromXML(assetIn.getIs());
			return ret;
		}
		finally {
			close(assetIn.getIs());
		}

	}
	
	private void close(InputStream is) {
		if (is != null){
			try {
				is.close();
			} catch (IOException e) {
				logger.warn("Trouble closing input stream", e);
			}
		}
		
	}

	/**
	 * Decodes UTF-8 JAXB XML and returns the element's value cast to whatever T the caller
	 * expects, so a type mismatch only fails at the caller with a ClassCastException. Both the
	 * reader and the passed stream are closed, so callers must not reuse the stream.
	 */
	private <T> T readFromXML(InputStream is) throws RAMRestException {		
		Reader rdr = null;
		try {
			Unmarshaller m = JAXButil.getXMLunMarshaller();
			rdr = new InputStreamReader(is, "UTF-8");
			@SuppressWarnings("unchecked")
			JAXBElement<T> f = ((JAXBElement<T>)m.unmarshal(rdr));
			return f.getValue();
		} catch (JAXBException e) {
			throw new RAMRestException("Serialization exception", e);
		} catch (UnsupportedEncodingException e) {
			throw new RAMRestException("Shouldn't occur", e);
		}
		finally {
			close(rdr);
			close(is);
		}
	}

	/**
	 * Creates the dispatcher once, from the base URI and the user of the first call, and returns
	 * that same instance afterwards; a user passed on later calls is not applied. A malformed base
	 * URI raises URISyntaxException, which submitNewAsset wraps.
	 */
	public RestDispatcher getRestDispatcher(User user) throws URISyntaxException {
		if (fRestDispatcher == null){
			RestContext context = new RestContext();
	        context.setBaseURI(new URI(fBaseURI));
	        context.setUser(user);
	        fRestDispatcher = new RepositoryRestDispatcher(context);
		}
		return fRestDispatcher;        
	}

}
