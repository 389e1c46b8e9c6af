package com.ibm.ram.repository.core;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeGrouping;
import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipOutputStream;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.SDOPackage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

public class ImportExportManager {
    /** Import model exception */
    private ImportModelException fImportModelException;

    /** Logger */
    protected static Logger LOGGER = Logger.getLogger(ImportExportManager.class);

	/**
	 * Sentinel compared by identity in migrateRoles72; only a role for which migrateRole72 returns
	 * this exact object is removed from the repository.
	 */
	private static final RepositoryRole DELETE_ROLE;

    /**
     * Maps each custom attribute to its index in the model contents. Attributes with a defined
     * attribute URI are left out.
     */
    private Map<Attribute, Integer> createGlobalAttributesMap(List<EObject> contents) {
        Map<Attribute, Integer> result = new HashMap<Attribute, Integer>(contents.size());
        for (int i = 0, n=contents.size(); i < n; i++) {
            EObject c = contents.get(i);
            if (c instanceof Attribute) {
                Attribute a = (Attribute) c;
                if (!Utilities.isDefinedAttributeURI(a.getUriString())) {
                    result.put(a,  i);
                }
            }
        }
        return result;
    }

    private void migrateModelXMI(InputStream is, OutputStream modelOut, Map<Asset_sdo, String> artifactDetailsMap, ManifestBuilder manifest) throws ImportModelException {
        Map<ClassificationSchema_sdo, String> schemasMap = new HashMap<ClassificationSchema_sdo, String>();
        XMLResource resource = (XMLResource) loadModel(is, artifactDetailsMap, schemasMap, manifest.getManifestResourceSet());

        // check if they are loaded
        List<EObject> contents = resource.getContents();
        if (contents.size() == 0) {
            throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalid.data_CRRAM4028E")); //$NON-NLS-1$
        }
        RAMDataRoot root = (RAMDataRoot) EcoreUtil.getObjectByType(contents, SDOPackage.eINSTANCE.getRAMDataRoot());
        if (root == null) {
            throw new ImportModelException(CoreMessages.getString("ImportExportManager.badzip")); //$NON-NLS-1$
        }
        ClassificationSchema globalAttributes = null;
        // Any top-level object other than a classification schema or the data root rejects the
        // whole import. If several schemas are named GlobalAttributes, the last one wins.
        for (EObject obj : contents) {
            if (obj instanceof ClassificationSchema) {
                if ("GlobalAttributes".equals(((ClassificationSchema) obj).getName())) { //$NON-NLS-1$
                    globalAttributes = (ClassificationSchema) obj;
                }
            } else if (!(obj instanceof RAMDataRoot)) {
                throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalid.data_CRRAM4028E"), new IllegalArgumentException(obj.toString())); //$NON-NLS-1$
            }
        }
        // Global attributes must be migrated before the schema is removed, because the migration
        // reads the schema's descriptors and their resource.
        migrateGlobalAttributes(globalAttributes, contents);
        contents.remove(globalAttributes);
        
        // Requires the manifest to already hold an update for the server path attribute.
        ManifestBuilder.CustomAttributeUpdate sp = manifest.getCustomAttributeUpdates().get(getServerPathCustomAttribute());
        // Only the first configuration entry is checked. A server path found in the model takes
        // precedence, and the server's own setting is used only when none was set.
        if (!root.getConfigurations().isEmpty()) {
            Configuration config = root.getConfigurations().get(0);
            if (config.getKey().equals("ram.serverPath")) { //$NON-NLS-1$
              sp.setUnrestrictedAttributeValue(config.getValue());
            }
        }
        if (!sp.isAttributeSet()) {
           sp.setUnrestrictedAttributeValue(ConfigurationManager.getInstance().getProperty("ram.serverPath")); //$NON-NLS-1$
        }

        migrateAssetTypes(root.getAssetTypes(), manifest.getManifestResourceSet());
        
        // I/O failures here are collected on the import exception rather than thrown, so roles are
        // still migrated and the model is still saved.
        try {
            migrateClassificationSchemaSDOs(root.getClassificationSchemas(), schemasMap, resource);
        } catch (IOException e) {
            getImportModelException().addException(e, CoreMessages.getString("ImportExportManager.migrateError_CRRAM4016E")); //$NON-NLS-1$                    
        }
        
        // migrate repository roles
        migrateRoles72(root);
        
        // Saving comes last so that every in-place change above is written to the output.
        try {
        	resource.save(modelOut, Collections.EMPTY_MAP);
        } catch (IOException e) {
        	getImportModelException().addException(e, CoreMessages.getString("ImportExportManager.migrateError_CRRAM4016E")); //$NON-NLS-1$           	
        }
    }
    
    /**
     * Writes one zip entry per asset, named "asset_artifacts_<id>.xmi" and encoded in UTF-8. The
     * finally block closes the entry and registers it in the manifest even when the write fails.
     */
    private void migratePre711ToSeparateFiles(ManifestBuilder bldr, ZipOutputStream newLibraryAsset, Map<Asset_sdo, String> artifactDetailsMap) throws IOException {
    	for (Map.Entry<Asset_sdo, String> detailEntry : artifactDetailsMap.entrySet()) {
    		ZipEntry artZip = new ZipEntry("asset_artifacts_"+detailEntry.getKey().getId()+".xmi"); //$NON-NLS-1$ //$NON-NLS-2$
    		newLibraryAsset.putNextEntry(artZip);
    		try {
    			newLibraryAsset.write(detailEntry.getValue().getBytes("UTF-8")); //$NON-NLS-1$
    		} finally {
    			newLibraryAsset.closeEntry();
    			bldr.addArtifactFile(null, artZip.getName(), null);
    		}
    	}    	
    }

    private void migrateRoles72(RAMDataRoot root) { 
    	Iterator<RepositoryRole> rolesItr = root.getRepositoryRoles().iterator();
    	while (rolesItr.hasNext()) {
    		RepositoryRole role = rolesItr.next();
    		if (migrateRole72(role) == DELETE_ROLE) {
    			// Removing through the iterator keeps the traversal valid; removing from the list
    			// directly while looping would break the iteration.
    			rolesItr.remove();
    			role.delete();
    		}
    	}
    }
    
    /**
     * Returns DELETE_ROLE when the role should be removed, the role itself when it was changed,
     * and null when it is left untouched. Test data must match the whole XML string exactly, so
     * any difference in whitespace or attribute order means no migration.
     */
    private RepositoryRole migrateRole72(RepositoryRole role) {
    	// the role was defined in the template and cannot be changed.
    	if (!role.isAssetRelationship() || role.isFixed()) {
    		return null;
    	}
    	
    	String td = role.getTestData();
    	if ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:AssetOwnerTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\"/>".equals(td)) { //$NON-NLS-1$
    		role.setKinds(EMFEnumSet.of(AssetRelationshipKind.OWNER_LITERAL, AssetRelationshipKind.SUBMITTER_LITERAL));
    		role.setTestData(null);
    		// add the review board and permission admin entitlements
    		Set<Entitlement> entitlements = role.getEntitlementsForUpdate();
    		entitlements.add(Entitlement.REVIEW_BOARD_LITERAL);
    		entitlements.add(Entitlement.PERMISSION_ADMIN_LITERAL);
    		role.setEntitlements(entitlements);
    		return role;
    		
    	} else if ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:ReviewerTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\"/>".equals(td)) { //$NON-NLS-1$
    		return DELETE_ROLE;
    		
    	} else if ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:ReviewBoardTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\"/>".equals(td)) { //$NON-NLS-1$
    		role.setKinds(EMFEnumSet.of(AssetRelationshipKind.REVIEW_BOARD_LITERAL));
    		role.setTestData(null);
    		return role;
    		
    	}
    	return null;
	}
    
    /**
     * Fills in missing asset type URIs and rewrites old attribute groupings in each configuration.
     * A configuration is re-serialized only when something changed.
     */
    private void migrateAssetTypes(List<AssetType> assetTypes, ResourceSet resSet) {
        XMLResource atopRes;
        for (int i = 0, n = assetTypes.size(); i < n; i++) {
        	AssetType at = assetTypes.get(i);
        	
            // generate uri if empty
            if (UtilitiesCommon.isEmptyString(at.getURI())) {
                at.setURI(Utilities.formAssetTypeURI(AssetTypeManager.calculateDefaultId(at.getName()), null).toString());
            }
            
            if (at.isSetConfiguration()) {
                String configuration = at.getConfiguration();
                atopRes = null;
                try {
                	// This is a temporary resource. The finally block removes it from the set, so
                	// resources with the same URI do not pile up across iterations.
                	atopRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/at.xmi")); //$NON-NLS-1$
                    atopRes.load(Utilities.createEMFInputSource(atopRes, new StringReader(configuration)), null);
                    boolean madeChange = false;
                    AssetTypeConfiguration atconf;
                    // If the loaded root is not an AssetTypeConfiguration, the loaded objects are
                    // wrapped as constraints of a new one, and that one replaces them in the
                    // resource.
                    if (!atopRes.getContents().isEmpty() && atopRes.getContents().get(0) instanceof AssetTypeConfiguration) {
                        atconf = (AssetTypeConfiguration) atopRes.getContents().get(0);
                    } else {
                        atconf = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
                        madeChange = true;
                        if (atopRes.getContents().isEmpty()) {
                        	atconf.getConstraints().clear();
                        } else {
                            atconf.getConstraints().addAll(atopRes.getContents());
                        }
                        atopRes.getContents().clear();
                        atopRes.getContents().add(atconf);
                    }
                    List<ConstraintGrouping> constraints = atconf.getConstraints();
                    for (ListIterator<ConstraintGrouping> cgItr = constraints.listIterator(); cgItr.hasNext(); ) {
                        ConstraintGrouping cg = cgItr.next();
                        if (cg instanceof AttributeGrouping) {
                        	madeChange = true;
                            // Each old grouping is replaced in place. If migration yields null,
                            // the grouping is dropped. The ListIterator's set and remove keep the
                            // loop valid.
                            Attribute751Grouping grouping = EMFFactory.eINSTANCE.migrateAttributeGrouping((AttributeGrouping) cg);
                            if (grouping != null) {
                                cgItr.set(grouping);
                            } else {
                                cgItr.remove();
                            }
                        }
                    }
            		if (madeChange) {
            			StringWriter clobOut = new StringWriter(10000);
            			atopRes.save(clobOut, null);
            			clobOut.close();
            			at.setConfiguration(clobOut.toString());
            			clobOut = null;            			
            		}
                } catch (IOException e) {
                    // On failure the type's configuration is left unchanged and the remaining
                    // types are still processed.
                    LOGGER.warn("Migration of asset type id=" + at.getName() + " failed. Was skipped.", e); //$NON-NLS-1$ //$NON-NLS-2$
                } finally {
                	if (atopRes != null) {
                		resSet.getResources().remove(atopRes);
                		atopRes = null;
                	}
                }
            }
            
            // Community relationship configurations are migrated the same way, using their own
            // temporary resource.
            for (AssetTypeCommunityRelationship comrel : at.getCommunityRelationships()) {
                if (comrel.isSetConfiguration()) {
                    String configuration = comrel.getConfiguration();
                    atopRes = null;
                    try {
                    	atopRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/atcom.xmi")); //$NON-NLS-1$
                    	atopRes.load(Utilities.createEMFInputSource(atopRes, new StringReader(configuration)), Collections.EMPTY_MAP);
                        boolean madeChange = false;
                        AssetTypeConfiguration atconf;
                        if (!atopRes.getContents().isEmpty() && atopRes.getContents().get(0) instanceof AssetTypeConfiguration) {
                            atconf = (AssetTypeConfiguration) atopRes.getContents().get(0);
                        } else {
                            atconf = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
                            madeChange = true;
                            if (atopRes.getContents().isEmpty()) {
                            	atconf.getConstraints().clear();
                            } else {
                                atconf.getConstraints().addAll(atopRes.getContents());
                            }
                            atopRes.getContents().clear();
                            atopRes.getContents().add(atconf);
                        }
                        List<ConstraintGrouping> constraints = atconf.getConstraints();
                        for (ListIterator<ConstraintGrouping> cgItr = constraints.listIterator(); cgItr.hasNext(); ) {
                            ConstraintGrouping cg = cgItr.next();
                            if (cg instanceof AttributeGrouping) {
                            	madeChange = true;
                                Attribute751Grouping grouping = EMFFactory.eINSTANCE.migrateAttributeGrouping((AttributeGrouping) cg);
                                if (grouping != null) {
                                    cgItr.set(grouping);
                                } else {
                                    cgItr.remove();
                                }
                            }
                        }
                		if (madeChange) {
                			StringWriter clobOut = new StringWriter(10000);
                			atopRes.save(clobOut, null);
                			clobOut.close();
                			comrel.setConfiguration(clobOut.toString());
                			clobOut = null;            			
                		}
                    } catch (IOException e) {
                        LOGGER.warn("Migration of asset type id=" + at.getName() + " failed. Was skipped.", e); //$NON-NLS-1$ //$NON-NLS-2$
                    } finally {
                    	if (atopRes != null) {
                    		resSet.getResources().remove(atopRes);
                    		atopRes = null;
                    	}
                    }
                }
            }
        }
    }

    /**
     * Gives each schema SDO the ID "sdo_N" and its deserialized schema the ID "N", with N counting
     * from 1 in list order. For example, the third schema gets "sdo_3" and "3". A schema object is
     * added only when the map holds a non-empty XMI string for it.
     */
    @SuppressWarnings("unchecked")
    private void migrateClassificationSchemaSDOs(List<ClassificationSchema_sdo> classSchemas, Map<ClassificationSchema_sdo, String> schemasMap, XMLResource resource) throws IOException {
        int ctr = 0;
        for (int i = 0, n = classSchemas.size(); i < n; i++) {
            ClassificationSchema_sdo cs = classSchemas.get(i);

            // generate URI if empty
            if (UtilitiesCommon.isEmptyString(cs.getURI())) {
                // Default URI has the form "classif/<basename>.xmi".
                cs.setURI(new StringBuilder("classif/").append(ClassificationSchemaManager.calculateDefaultBasename(cs, null)).append(".xmi").toString());//$NON-NLS-1$ //$NON-NLS-2$
            }
            ++ctr;
            String schemaID = Integer.toString(ctr);
            resource.setID(cs, new StringBuilder("sdo_").append(schemaID).toString()); //$NON-NLS-1$
            String schemaString = schemasMap.get(cs);
            if (!UtilitiesCommon.isEmptyString(schemaString)) {
                ClassificationSchema schema = deserializeXMI(schemaString);
                resource.getContents().add(schema);
                resource.setID(schema, schemaID);
            }
        }
    }

    /**
     * Build steps run in this order, and each is passed the partly filled input. Errors collected
     * along the way are thrown together only after all steps have run.
     */
    private void buildImportInput(InputStream is, ImportInput input, LibEntries lis) throws ImportModelException {
        // load the model and all of its subobjects
        Resource resource = loadModel(is, null, null, getRAMAccess().getResourceSet());

        // check if they are loaded
        List<EObject> contents = resource.getContents();
        if (contents.size() == 0) {
            throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalid.data_CRRAM4028E")); //$NON-NLS-1$
        }
        RAMDataRoot root = (RAMDataRoot) EcoreUtil.getObjectByType(contents, SDOPackage.eINSTANCE.getRAMDataRoot());
        if (root == null) {
            throw new ImportModelException(CoreMessages.getString("ImportExportManager.badzip")); //$NON-NLS-1$
        }

        Map<Attribute, Integer> globalAttributes = createGlobalAttributesMap(contents);

        // if library structure and contents do not match, we cannot import.
        if (lis != null && lis.attributeLIs.size() != globalAttributes.size()) {
        	throwLibStructureNotMatch();
        }
        
        if (!globalAttributes.isEmpty()) {
        	input.attributes = buildImportGlobalAttributes(globalAttributes, input, lis);
        } else {
        	// An empty array rather than null when the model has no custom attributes.
        	input.attributes = new ImportInput.AttributeImport[0];
        }
        
        input.communities = buildImportResourceGroups(root, input);
        input.relations = buildImportRelationTypes(root, input, lis);
        input.classifications = buildImportClassificationSchemas(root, input, lis);
        input.types = buildImportAssetTypes(root, input, lis);
        input.reviews = buildImportReviewProcesses(root, input);
        input.assets = buildImportAssets(root, input, lis);

        if (fImportModelException != null) {
            throw fImportModelException;
        }
    }

	private void throwLibStructureNotMatch() throws ImportModelException {
		throw new ImportModelException(CoreMessages.getString("ImportExportManager.loadMismatch_CRRAM4014E")); //$NON-NLS-1$
	}
    
    /**
     * Turns each descriptor of the old global attribute schema into an attribute appended to the
     * model contents. Free-form descriptors become unrestricted attributes; all others must be
     * NodeDescriptors and become restricted attributes whose settings come from their specific
     * children. A null or empty schema changes nothing.
     */
    private void migrateGlobalAttributes(ClassificationSchema schema, List<EObject> modelContents) { 
        if (schema == null || schema.getDescriptor().isEmpty()) {
            return;
        }
        
        List<Descriptor> attribSchema = schema.getDescriptor();
        for (int i = 0, attribSize = attribSchema.size(); i < attribSize; i++) {
            Descriptor descriptor = attribSchema.get(i);
            String auri, fragment; 
            fragment = descriptor.eResource().getURIFragment(descriptor);
            // A fragment starting with '/' is a path into the document rather than an explicit ID,
            // so the attribute gets no URI. For example, "/0/@descriptor.2" gives null, while
            // "attr1" is used as the URI.
            if (fragment.charAt(0) == '/') {
                auri = null;
            } else {
                auri = fragment;
            }
            if (!(descriptor instanceof FreeFormDescriptor)) {
                NodeDescriptor node = (NodeDescriptor) descriptor;
                AttributeRestricted attr = EMFFactory.eINSTANCE.createAttributeRestricted(auri, node.getName(), (node.getDescription() != null) ? node.getDescription().getValue() : null, node.isExclusive());
                for (int j = 0, n = node.getSpecific().size(); j < n; j++) {
                    NodeDescriptor setting = node.getSpecific().get(j);
                    fragment = descriptor.eResource().getURIFragment(setting);
                    if (fragment.charAt(0) == '/') {
                        auri = null;
                    } else {
                        auri = fragment;
                    }
                    attr.getSettings().add(EMFFactory.eINSTANCE.createAttributeSetting(auri, setting.getName(), (setting.getDescription() != null) ? setting.getDescription().getValue() : null));
                }
                modelContents.add(attr);
            } else {
                FreeFormDescriptor ff = (FreeFormDescriptor) descriptor;
                modelContents.add(EMFFactory.eINSTANCE.createAttributeUnrestricted(auri, ff.getName(), (ff.getDescription() != null) ? ff.getDescription().getValue() : null));
            }
        }
    }

}
