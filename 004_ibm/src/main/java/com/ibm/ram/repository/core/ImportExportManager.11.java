package com.ibm.ram.repository.core;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.extension.ExtensionManager;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.util.DataUtilities;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.xml.sax.SAXException;

/**
 * This class is intended to be used with assets that require export/import functionality.
 */
public class ImportExportManager  {

    /**
     * Pairs the manifest builder produced by an export with the library entries to record for it.
     * createLibrary overwrites the array's elements in place, so the array must not be shared with
     * another export.
     */
    private static class ExportData {
        public ManifestBuilder builder;
        public IRepositoryAccess.LibraryEntry[]  libEntriesNeeded;
        
        public ExportData(ManifestBuilder builder, IRepositoryAccess.LibraryEntry[] libEntriesNeeded) {
            super();
            this.builder = builder;
            this.libEntriesNeeded = libEntriesNeeded;
        }
    }

    /**
     * This class is used to define the input for created the new version of a library.
     * @see ImportExportManager#createNewVersion(IAsset)
     */
    static public class NewVersionExportInput extends ExportInput {
        /**
         * Final, so the library a new version is derived from is fixed when the input is created.
         */
        final private IAsset fromLibrary;

        /**
         * Create the NewVersionExportInput object.
         * 
         * @param fromLibrary from which library is the versions being updated from
         */
        public NewVersionExportInput(final IAsset fromLibrary) {
            this.fromLibrary = fromLibrary;
        }

        /**
         * @return the library which this object refers too
         */
        public IAsset getFromLibrary() {
            return this.fromLibrary;
        }
    }
    
    /**
     * Outer key is the id and version of each manifest passed to fixRelationship. The inner key is
     * relationship type, related asset id and related asset version. Later builders read what
     * earlier ones recorded here, so results depend on the order builders are processed.
     */
    private Map<AssetIdentification, Map<BaseExportInput.RelatedAssetKey, RelatedAsset>> fAssetIdToRelatedAssetMap = new HashMap<AssetIdentification, Map<BaseExportInput.RelatedAssetKey, RelatedAsset>>();

    protected static Logger LOGGER = Logger.getLogger(ImportExportManager.class);

    private static final State LOADED_STATE;
    
    /**
     * Fills in a default relationship description for each related asset that has none. Related
     * assets that already carry relationship info are only recorded, never changed. Every related
     * asset is recorded under this manifest, whether or not it was changed.
     */
    private void fixRelationship(ManifestBuilder bldr){
        List<RelatedAsset> relatedAssets = bldr.getRelatedAssets();
        if (relatedAssets != null){
            RelatedAsset relatedAsset;
            Iterator<RelatedAsset> it = relatedAssets.iterator();
            RelationshipInfo info;
            AssetIdentification relAssetId;
            String descriptionStr;
            Description description;
            AssetIdentification id;
            Map<BaseExportInput.RelatedAssetKey, RelatedAsset> map;
            AssetRelationType relationType;
            BaseExportInput.RelatedAssetKey key;
            RelatedAsset ra;
            AssetRelationshipManager.AssetRelationTypesLookup relLookup = AssetRelationshipManager.getInstance().getLookupTables();
    		RelationshipInfo reverseRelationshipInfo;
			boolean source;
            while (it.hasNext()){
                relatedAsset = it.next();
                // Null means the related asset has no parseable relationship info yet, so this
                // builder decides it.
                info = RelationshipRangeUtility.getInfo(relatedAsset);
                
                if (info == null) {
                	relAssetId = new AssetIdentification(relatedAsset.getAssetId(),relatedAsset.getAssetVersion());
                    // The related asset was already processed as a manifest, so its recorded
                    // relationships can be checked for the matching other end.
                    if (fAssetIdToRelatedAssetMap.containsKey(relAssetId)){
                    	//get RelationType
                    	relationType = relLookup.getFromName(relatedAsset.getRelationshipType());
                    	
                    	//check if the other end of the Relation already exists, if so, we
                    	//will need to set the descriptor of this asset
                    	if (relationType != null) {
                    		descriptionStr = null;
                    		map = fAssetIdToRelatedAssetMap.get(relAssetId);
                    		// we check here if this asset already has the other side of the relationship
                			key = new BaseExportInput.RelatedAssetKey(
                    				relationType.getOtherEnd().getName(),
                    				bldr.getManifest().getId(),
                    				bldr.getManifest().getVersion());
                			// The lookup key is the other end's name plus this manifest's id and
                			// version. It matches only if the related asset recorded this asset
                			// under the opposite relationship type. With no match, no description
                			// is set here at all.
                			if (map.containsKey(key)) {
                				ra = map.get(key);
                				reverseRelationshipInfo = RelationshipRangeUtility.getInfo(ra);
                				if (reverseRelationshipInfo != null) {
                					// A reverse range on the other side gives this side
                					// false/false flags. A plain range gives true/true. Otherwise
                					// this side's source flag is the inverse of the other side's,
                					// so the two ends never both claim to be source.
                					if (reverseRelationshipInfo.isReverseRange()) {
                						descriptionStr = RelationshipRangeUtility.convertToString(new RelationshipInfo(
                								1,
                								0,
                								0,
                								null,
                								false,
                								false));
                					} else {
                						// Check the other object description to see if it is ranged relationship.
                						// If it is a range relationship then set our related asset to be a range relationship
                						// otherwise make our related asset a reverse asset.
                						if (RelationshipRangeUtility.isRangeRelationship(ra)) {
                							descriptionStr = RelationshipRangeUtility.convertToString(new RelationshipInfo(
                									1,
                									0,
                									0,
                									null,
                									true,
                									true));
                						} else {
                							descriptionStr = RelationshipRangeUtility.convertToString(new RelationshipInfo(
                								1,
                								0,
                								0,
                								null,
                								!reverseRelationshipInfo.isSource(),
                								false));
                						}
                					}
                					description = DefaultprofileFactory.eINSTANCE.createDescription();
                					description.setValue(descriptionStr);
                					relatedAsset.setDescription(description);
                				} else {
	                				// The other side exists but has no info, so the direction
	                				// falls back to the preferred end: a preferred end is not the
	                				// source.
	                				source = relationType == null?true:!relationType.isPreferredEnd();
	                				descriptionStr = RelationshipRangeUtility.convertToString(new RelationshipInfo(1,0,0,null,source, false));
	                				description = DefaultprofileFactory.eINSTANCE.createDescription();
	                				description.setValue(descriptionStr);
	                				relatedAsset.setDescription(description);
                				}
                			}
                    	}
                    } else {
                    	//get RelationType
                		relationType = relLookup.getFromName(relatedAsset.getRelationshipType());
                		// The related asset has not been seen yet. An unknown relationship type
                		// counts as source; otherwise a preferred end is not source.
                		source = relationType == null?true:!relationType.isPreferredEnd();
                		descriptionStr = RelationshipRangeUtility.convertToString(new RelationshipInfo(1,0,0,null,source, false));
                		description = DefaultprofileFactory.eINSTANCE.createDescription();
                		description.setValue(descriptionStr);
                		relatedAsset.setDescription(description);
                    }
                }

                //get id
                id=new AssetIdentification(bldr.getManifest().getId(),bldr.getManifest().getVersion());
                
                //get the Related asset map or create one if it doesn't exist
                map = fAssetIdToRelatedAssetMap.get(id);
                // Created lazily, so a manifest with no related assets gets no entry.
                if (map == null){
                    map = new HashMap<BaseExportInput.RelatedAssetKey, RelatedAsset>();
                    fAssetIdToRelatedAssetMap.put(id, map);
                }
                
                //put related asset in the related asset map
                map.put(new BaseExportInput.RelatedAssetKey(relatedAsset.getRelationshipType(), relatedAsset.getAssetId(), relatedAsset.getAssetVersion()),relatedAsset);
            }
        }
    }
    
    private void createExtensionPoint(IAsset iasset) throws IRepositoryAccess.CollisionDetectedException,
    TransformerConfigurationException, TransformerException, ParserConfigurationException, SAXException, IOException{
        // A null type skips registration instead of failing.
        AssetType assetType = iasset.getType();

        // Is this asset an extension point asset then register it.
        if (assetType != null && 21 == assetType.getId())
            ExtensionManager.getInstance().createExtensionPoint(getUser(), iasset);
    }

    private void deleteExtensionPoint(IAsset iasset ) {
        AssetType assetType = iasset.getType();

        // Is this asset an extension point asset then unregister it.
        if (assetType != null && 21 == assetType.getId())
            ExtensionManager.getInstance().deleteExtensionPoint(getUser(), iasset);
    } 
    
    /**
     * This method will create the input data required for new version of a
     * library based on the library being versioned from. This call assumes that
     * the {@link ImportExportManager#exportLibrary} method will not be called
     * but instead
     * {@link ImportExportManager#createLibrary(BaseExportInput)} will be
     * called.
     * 
     * @param asset the asset from which the new version is being generated from
     * @return an object which should be passed to
     *         {@link ImportExportManager#createLibrary(BaseExportInput)} to
     *         finish up the creation of the new version
     */
    public ExportInput createNewVersion(IAsset asset) {
        // Only state id 9 with type id 22 is accepted, and a null type is rejected before getId is
        // called. Anything else throws IllegalArgumentException without touching the repository.
        if (asset.getStateId() != 9 || asset.getType() == null || asset.getType().getId() != 22) 
            throw new IllegalArgumentException("Library not in correct state or not correct type: State/Type(" +
                        asset.getStateStr() + ',' + asset.getTypeStr() + ')');
        
        NewVersionExportInput  export = new NewVersionExportInput(asset);
        
        // setup the new version export object
        export.setExternalId(asset.getId());
        
        // preload the next version number
        if (com.ibm.ram.internal.common.util.Utilities.isVersionFormat(asset.getVersion())) {
            export.setVersion(com.ibm.ram.internal.common.util.Utilities
                .incrementVersionLevel(asset.getVersion(), Integer.MAX_VALUE));
        } else {
            export.setVersion("1.0"); //$NON-NLS-1$
        }
        export.setName(asset.getName());
        export.setShortDescription(asset.getShortDescription());
        export.setDescription(asset.getDescription());
 
        // The cast requires the asset to be an IInternalAsset; any other implementation throws
        // ClassCastException.
        List<IRepositoryAccess.LibraryEntry> entries = getRAMAccess().getLibraryEntries(((IInternalAsset) asset).getDbId());
        
        // go through the entries and copy information over
        AssetManager am = AssetManager.getInstance();
        AssetTypeManager atm = AssetTypeManager.getInstance();
        IRepositoryAccess repo = getRAMAccess();
        ClassificationSchemaManager csm = ClassificationSchemaManager.getInstance(repo);
        AssetRelationshipManager.AssetRelationTypesLookup     armt = AssetRelationshipManager.getInstance().getLookupTables();
        // Entries whose target no longer exists are silently dropped, so the new version may
        // reference fewer objects than the source library. Entry types not listed in the switch
        // are ignored.
        for (IRepositoryAccess.LibraryEntry entry : entries) {
            switch (entry.getObjType()) {
            case ASSET: {
                IRepositoryAccess.LibraryIntegerEntry lii = (IRepositoryAccess.LibraryIntegerEntry) entry;
                try {
                    export.addAsset(am.getAsset(this.getUser(), lii.getObjId()));
                } catch (IRepositoryAccess.AssetNotFoundException e) {/* don't add the asset */
                }
            }
                break;
            case ASSETTYPE: {
                IRepositoryAccess.LibraryStringEntry lis = (IRepositoryAccess.LibraryStringEntry) entry;
                try {
                    export.addAssetType((atm.getAssetType(lis.getObjId())).getId());
                } catch (IRepositoryAccess.AssetTypeNotFoundException e) {/*
                                                         * don't add the asset type
                                                         */
                }
            }
                break;
            case CATEGORY: {
                IRepositoryAccess.LibraryStringEntry lis = (IRepositoryAccess.LibraryStringEntry) entry;
                try {
                    export.addCategory(csm.getSchemaSDO(lis.getObjId()).getURI());
                } catch (FileNotFoundException e) {/*
                                                     * don't add the category
                                                     * value
                                                     */
                }
            }
                break;
            case GLOB_ATTR:
                IRepositoryAccess.LibraryStringEntry lis = (IRepositoryAccess.LibraryStringEntry) entry;
                try {
                    export.addGlobalAttribute((atm.getAttribute(lis.getObjId())).getUriString());
                } catch (AssetTypeManager.AttributeNotFoundException e) {/*
                                                         * don't add the global
                                                         * attribute
                                                         */
                }
                break;
            case RELTYPE:
                lis = (IRepositoryAccess.LibraryStringEntry) entry;
                // Relationship types unknown to the lookup tables are dropped, like missing
                // objects in the other cases.
                if (armt.getFromName(lis.getObjId()) != null)
                    export.addAssetRelationship(lis.getObjId());
            }
        }
        
        return export;
    }

    /**
     * This call will create a library based on the input specified. The input
     * can be obtained by calling
     * {@link ImportExportManager#createNewVersion(IAsset)}.
     * 
     * @param input what will the new library be made for
     * @return the new library asset that was created
     * @throws ImportModelException if the source library cannot be disconnected
     * @throws ExportModelException if the library cannot be created
     */
    public IAsset createLibrary(BaseExportInput input) throws ExportModelException, ImportModelException {
        // These start as null so the finally block can tell how far the method got and undo only
        // that.
        File library = null;
        OutputStream fos = null;
        IAsset tempAsset = null;
        DeltaAssetFileBuilder deltaBuilder = null;
        try {
            deltaBuilder = new DeltaAssetFileBuilder(
                    RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), false);
            library = deltaBuilder.createZipFile(""); //$NON-NLS-1$
            fos = new FileOutputStream(library);

            // The same helper backs exportLibrary, which passes false instead of true.
            ExportData ed = exportRAMModel(input, fos, true);
            fos = null; // exportRAMModel will close our output stream for us
            deltaBuilder.addZipFileToDelta(library, true);

            // set the community to the default one
            ed.builder.setCommunity(DataUtilities.copy(com.ibm.ram.repository.security.SecurityManager.getManager()
                    .getRepositoryResourceGroup()));
            // The asset is submitted under the "ram.repositoryprocess" user, with the caller
            // passed separately in the user array.
            tempAsset = AssetManager.getInstance().submitAsset(
                    com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
                            "ram.repositoryprocess"), ed.builder, //$NON-NLS-1$
                    ManagementStyle.STANDARD_LITERAL, deltaBuilder, 274,
                    new IUserInformation[] { this.getUser() }); 
            // Runs before the source library is disconnected. A failure here leaves tempAsset set,
            // so the finally block deletes the new asset and the source stays connected.
            AssetManager.getInstance().forceStateChange(this.getUser(), tempAsset, ImportExportManager.LOADED_STATE);

            // this will require a disconnect of all the source's library entries
            // we do this here after all the assets are created because we want to fail if we had a problem creating the new version
            if (input instanceof ImportExportManager.NewVersionExportInput) {
                ImportExportManager.NewVersionExportInput newVEI = (ImportExportManager.NewVersionExportInput) input;

                this.disconnect(newVEI.getFromLibrary());
            }

            // Each needed entry is rebuilt against the new library's database id. The main library
            // entry keeps only that id, while the others keep their type, object id, offset and
            // modification data.
            int libAssetId = ((IInternalAsset) tempAsset).getDbId();
            for (int i = 0; i < ed.libEntriesNeeded.length; ++i) {
                IRepositoryAccess.LibraryEntry te = ed.libEntriesNeeded[i];

                if (te instanceof IRepositoryAccess.LibraryStringEntry) {
                    IRepositoryAccess.LibraryStringEntry tes = (IRepositoryAccess.LibraryStringEntry) te;
                    ed.libEntriesNeeded[i] = new IRepositoryAccess.LibraryStringEntry(libAssetId, tes.getObjType(),
                            tes.getObjId(), tes.getModelOffset(), tes.getModifiedType(),
                            tes.getModifiedTime());
                } else {
                    IRepositoryAccess.LibraryIntegerEntry tes = (IRepositoryAccess.LibraryIntegerEntry) te;
                    if (!tes.isMainLibraryEntry()) {
                        ed.libEntriesNeeded[i] = new IRepositoryAccess.LibraryIntegerEntry(libAssetId, tes.getObjType(),
                                tes.getObjId(), tes.getModelOffset(), tes.getModifiedType(),
                                tes.getModifiedTime());
                    } else {
                        ed.libEntriesNeeded[i] = new IRepositoryAccess.LibraryIntegerEntry(libAssetId);
                    }
                }
            }
            // tempAsset is still set, so a failure here deletes the new asset. By this point the
            // source library has already been disconnected.
            this.getRAMAccess().addLibraryEntries(ed.libEntriesNeeded);
            IAsset realAsset = tempAsset;
            tempAsset = null; // must set to null so finally block doesn't delete
                              // the asset
            return realAsset;
        } catch (IOException e) {
            // Every listed repository exception is wrapped with the same message key, and the
            // cause is kept for diagnosis.
            throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
        } catch (IRepositoryAccess.RepositoryException e) {
            throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
        } catch (IRepositoryAccess.AssetAlreadyExistsException e) {
            throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
        } catch (AssetManager.ValidationException e) {
            throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
        } catch (IRepositoryAccess.AssetNotFoundException e) {
        	throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
		} catch (IRepositoryAccess.AssetLockedException e) {
			throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
		} finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (library != null)
                library.delete();
            if (tempAsset != null) {
                try {
                    AssetManager.getInstance().deleteAsset(this.getUser(), tempAsset);
                } catch (IRepositoryAccess.AssetNotFoundException e) {
                    // ignore since we are deleting
                } catch (IRepositoryAccess.AssetBusyException e) {
                    // A busy asset is only logged, so the new asset can remain in the repository
                    // after a failed create.
                    LOGGER.warn("Asset busy while trying to delete. Shouldn't of occurred.", e); //$NON-NLS-1$
                }
            }
            if(deltaBuilder!=null){
            	deltaBuilder.close();
            }
        }
    }

    /**
     * Export the current library to the specified output stream.
     * @param input how to export
     * @param outputStream where to
     * @throws ExportModelException on error
     */
    public void exportLibrary(BaseExportInput input, OutputStream outputStream) throws ExportModelException {
        // Unlike createLibrary, nothing is submitted to the repository and no library entries are
        // written.
        exportRAMModel(input, outputStream, false);
    }

    /**
     * Get the object IDs for the container.
     * 
     * @param container the root object whose contents are scanned
     * @return a map of EObject and ID
     */
    private Map<EObject, String> getObjectIds(EObject container) {
        Map<EObject, String> ids = new HashMap<EObject, String>();
        // The container must belong to an XMLResource; otherwise this throws ClassCastException. A
        // container with no resource fails on the first contained object.
        XMLResource res = (XMLResource) container.eResource();

        // The container itself is not included, and proxies are not resolved while walking the
        // tree.
        for (TreeIterator i = EcoreUtil.getAllContents(container, false); i.hasNext();) {
            EObject next = (EObject) i.next();
            String id = res.getID(next);

            // Objects without an id, or with an empty one, are left out, so callers must treat a
            // missing key as "no id".
            if (!UtilitiesCommon.isEmptyString(id)) {
                ids.put(next, id);
            }
        }
        return ids;
    }
}
