package com.ibm.ram.repository.core;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.storage.BaseFileSystemPersistenceAdapter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xml.type.AnyType;

public class ImportExportManager {

	private ImportModelException fImportModelException;
	private Map<String,String> fRelationshipTypeMap = new HashMap<String,String>();
	protected static Logger LOGGER = Logger.getLogger(ImportExportManager.class);
	private static final Map LOAD_MAP;
	
	public static class NewVersionImportInput extends ImportInput
	{
		private IAsset existingLoadedVersion;
		private int existingDBID;

		protected NewVersionImportInput(IAsset library, IAsset existingLoadedVersion) throws FileNotFoundException, IOException {
			super(library);
			this.existingLoadedVersion = existingLoadedVersion;
			existingDBID = ((IInternalAsset)existingLoadedVersion).getDbId();
		}

		protected IAsset getExistingVersion() {
			return existingLoadedVersion;
		}
		@Override
		protected boolean addTheConflect(IRepositoryAccess.LibraryAsset libraryAsset) {
			// The library asset of the version being replaced is never reported as a conflict with
			// itself.
			if (libraryAsset.getLibAssetId() != existingDBID) {
				return super.addTheConflect(libraryAsset);
			}
			return false;
		}
	}
	
	public void loadLibrary(ImportInput importInput) throws ImportModelException {
		File importFile = null;
		try {
			importFile = importInput.getImportFile(getUser());
		} catch (FileNotFoundException e1) {
			throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.fileNotFoundException_CRRAM4009E"),e1.getLocalizedMessage()), e1); //$NON-NLS-1$
		} catch (IOException e1) {
			throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"),e1.getLocalizedMessage()), e1); //$NON-NLS-1$
		} catch (IRepositoryAccess.AssetNotFoundException e1) {
			throw new ImportModelException(CoreMessages.getString("ImportExportManager.libraryAssetNotFound_CRRAM4006E"), e1); //$NON-NLS-1$
		}
		
		ZipFile zipFile = BaseFileSystemPersistenceAdapter.getZipFile(importFile);
		try {
			if (zipFile == null) {
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.libraryZipNotFound_CRRAM4007E")); //$NON-NLS-1$
			}
			ZipEntry model = zipFile.getEntry("rammodel.xmi"); //$NON-NLS-1$
			if (model == null) {
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.noModelFile_CRRAM4005E")); //$NON-NLS-1$
			}
			InputStream is = null;
			try {
			is = zipFile.getInputStream(model);
			
			primImportRAMModel(is, importInput, zipFile);
			
			// Closing and nulling here keeps the finally blocks from closing twice. It also
			// releases the archive before the state change.
			is.close();
			is = null;
			zipFile.close();
			zipFile = null;
			if (!importInput.isImportDisconnected()) {
				// The library asset is forced into the first state of the state group returned by
				// getAssetState, but only for a connected import.
				AssetManager.getInstance().forceStateChange(getUser(), importInput.getLibrary(getUser()),
					(State)getRAMAccess().getAssetState(9).getStates().get(0));
			}
			} catch (IOException e) {
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"),e.getLocalizedMessage()), e); //$NON-NLS-1$
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.libraryAssetNotFound_CRRAM4006E"), e); //$NON-NLS-1$
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"),e.getLocalizedMessage()), e); //$NON-NLS-1$
			} catch (IRepositoryAccess.StateNotFoundException e) {
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"),e.getLocalizedMessage()), e); //$NON-NLS-1$
			} catch (IRepositoryAccess.AssetLockedException e) {
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"),e.getLocalizedMessage()), e); //$NON-NLS-1$
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		 } finally {
			 if (zipFile != null) {
				 try {
					 zipFile.close();
				 } catch (IOException e) {
				 }
			 }
			 // The input is released on every path, including failures.
			 importInput.release();
		 }
	}

	private Resource loadModel(InputStream inputStream, 
			Map<Asset_sdo, String> artifactDetailsMap, Map<ClassificationSchema_sdo, String> classifSchemasMap, ResourceSet rset) throws ImportModelException {
		try {
			XMLResource resource = (XMLResource)rset.createResource(org.eclipse.emf.common.util.URI.createURI("ram:/import.xmi")); //$NON-NLS-1$
			resource.load(inputStream, LOAD_MAP);
			// The extension map holds, per object, attributes and elements that the model does not
			// define. These carry role types, artifact details, schema XMI and role entitlements.
			Map unknownSettingsMap = resource.getEObjectToExtensionMap();
			Iterator<Map.Entry> itr = unknownSettingsMap.entrySet().iterator();
			while(itr.hasNext()) {
				Map.Entry entry = itr.next();
				AnyType featureType = (AnyType)entry.getValue();
				FeatureMap unknown = featureType.getAnyAttribute();
				Iterator unknownItr = unknown.iterator();
				while (unknownItr.hasNext()) {
					FeatureMap.Entry fmEntry = (FeatureMap.Entry)unknownItr.next();
					String featureName = fmEntry.getEStructuralFeature().getName();
					if ("roleTypeId".equals(featureName)) { //$NON-NLS-1$
						if (entry.getKey() instanceof RepositoryRole) {
							try {
								((RepositoryRole)entry.getKey()).setRoleType(Integer.valueOf((String)fmEntry.getValue()));
							} catch (NumberFormatException e) {
								LOGGER.warn(new StringBuilder("Invalid roletypeid entry in import model xmi for role id=") //$NON-NLS-1$
									.append(((RepositoryRole)entry.getKey()).getId()).toString(), e);
							}
						}
					} else if (artifactDetailsMap != null && "artifactDetails".equals(featureName)) { //$NON-NLS-1$
						if (entry.getKey() instanceof Asset_sdo) {
							artifactDetailsMap.put((Asset_sdo)entry.getKey(), ((String)fmEntry.getValue()));
						}
					} else if (classifSchemasMap != null && "schemaXMI".equals(featureName)) { //$NON-NLS-1$
						if (entry.getKey() instanceof ClassificationSchema_sdo) {
							classifSchemasMap.put((ClassificationSchema_sdo)entry.getKey(), ((String)fmEntry.getValue()));
						}
					}
				}
				
				unknown = featureType.getAny();
				Iterator unknownItr1 = unknown.iterator();
				while (unknownItr1.hasNext()) {
					FeatureMap.Entry fmEntry = (FeatureMap.Entry)unknownItr1.next();
					if (artifactDetailsMap != null && "artifactDetails".equals(fmEntry.getEStructuralFeature().getName())) { //$NON-NLS-1$
						if (entry.getKey() instanceof Asset_sdo) {
							AnyType anyType = (AnyType)fmEntry.getValue();
							// Element values carry their text as the first mixed entry. Empty text
							// is ignored, so any attribute value already stored for the object is
							// kept.
							Object value = ((FeatureMap.Entry)anyType. getMixed().get(0)).getValue();
							if (value instanceof String && !UtilitiesCommon.isEmptyString((String)value)) {
								artifactDetailsMap.put((Asset_sdo)entry.getKey(), (String)value);
							}
						}
					} else	if (classifSchemasMap != null && "schemaXMI".equals(fmEntry.getEStructuralFeature().getName())) { //$NON-NLS-1$
						if (entry.getKey() instanceof ClassificationSchema_sdo) {
							AnyType anyType = (AnyType)fmEntry.getValue();
							Object value = ((FeatureMap.Entry)anyType. getMixed().get(0)).getValue();
							if (value instanceof String && !UtilitiesCommon.isEmptyString((String)value)) {
								classifSchemasMap.put((ClassificationSchema_sdo)entry.getKey(), (String)value);
							}
						}
					} else if ("reposRoleEntitlements".equals(fmEntry.getEStructuralFeature().getName()) && entry.getKey() instanceof RAMDataRoot) { //$NON-NLS-1$
						Entitlement entitlement = null;
						EObject role = null;
						AnyType anyType = (AnyType)fmEntry.getValue();
						Iterator<FeatureMap.Entry> attrItr = anyType.getAnyAttribute().iterator();
						// Stops scanning once both the entitlement and the role are found. The
						// role is resolved by id within the same resource.
						while ((entitlement == null || role == null) && attrItr.hasNext()) {
							FeatureMap.Entry attrEntry = attrItr.next();
							String featureName = attrEntry.getEStructuralFeature().getName();
							if ("entitleId".equals(featureName)) { //$NON-NLS-1$
								entitlement = Entitlement.get(Integer.parseInt((String)attrEntry.getValue()));
							} else if ("role_entitlement".equals(featureName)) { //$NON-NLS-1$
								role = resource.getEObject((String)attrEntry.getValue());
							}
						}
						if (entitlement != null && role instanceof RepositoryRole) {
							RepositoryRole rrole = (RepositoryRole)role;
							// The entitlements are read, extended, and then set back on the role.
							Set<Entitlement> entitlements = rrole.getEntitlementsForUpdate();
							entitlements.add(entitlement);
							rrole.setEntitlements(entitlements);
						}
					}
				}
			}
			// The extensions have been consumed, so they are dropped from the resource.
			unknownSettingsMap.clear();
			return resource;
		} catch (IOException e) {
			throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"),e.getLocalizedMessage()), e); //$NON-NLS-1$
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				LOGGER.error("exception",e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Synchronized because the exception field and the relationship name map are instance state
	 * shared across imports.
	 */
	protected synchronized void primImportRAMModel(InputStream inputStream, ImportInput input, ZipFile zipFile) throws ImportModelException {
		LOGGER.info("Enter importRAMModel(InputStream inputStream)");			 //$NON-NLS-1$
		Map<Asset_sdo, String> artifactDetailsMap = new HashMap<Asset_sdo, String>();
		Map<ClassificationSchema_sdo, String> schemasMap = new HashMap<ClassificationSchema_sdo, String>();
		Resource resource = loadModel(inputStream, artifactDetailsMap, schemasMap, getRAMAccess().getResourceSet());
		List<EObject> contents = resource.getContents();
		// A model with no contents is rejected as invalid data.
		if (contents.size() == 0) {
			throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalid.data_CRRAM4028E")); //$NON-NLS-1$
		}
		RAMDataRoot root = (RAMDataRoot)EcoreUtil.getObjectByType(contents, SDOPackage.eINSTANCE.getRAMDataRoot());
		// Global attributes are read from all contents, so they are imported even when the model
		// has no root object.
		if (input.getAttributes().length > 0) {
			importGlobalAttributes(contents, input);
		}
		if (root != null) {
			importResourceGroups(root, input);
			importRelationTypes(root, input);
			importClassificationSchemas(root, schemasMap, input);
			importAssetTypes(root, input);
			importReviewProcesses(root, input);
		}
		// Asset import is skipped if the model-level phases left an exception.
		if (fImportModelException != null) {
			throw fImportModelException;
		}
		// Assets are imported only when their archive is available.
		if (zipFile != null && input.getAssets().length != 0) {
			ImportInput.AssetImport assets[] = input.getAssets();
			for (int i = 0; i < assets.length; i++) {
					ImportInput.AssetImport assetImport = assets[i];
					importAsset(assetImport, zipFile, root, artifactDetailsMap);
			}
		}
		if (fImportModelException != null) {
			throw fImportModelException;
		}
		// Old library entries are cleared before this import's entries are recorded.
		getRAMAccess().clearLibraryEntries(input.getLibraryId());
		//This disconnects the asset in existing version
		if (input instanceof NewVersionImportInput) {
			disconnect(((NewVersionImportInput)input).getExistingVersion());
		}

		if (! input.isImportDisconnected()) {
			List<IRepositoryAccess.LibraryEntry> lis = new ArrayList<IRepositoryAccess.LibraryEntry>();
			ImportInput.BaseImport[] baseimp = input.getAttributes();
			for (int i = 0; i < baseimp.length; i++) {
				lis.add(baseimp[i].getLibraryEntry());
			}
			baseimp = input.getTypes();
			for (int i = 0; i < baseimp.length; i++) {
				lis.add(baseimp[i].getLibraryEntry());
			}
			baseimp = input.getClassifications();
			for (int i = 0; i < baseimp.length; i++) {
				lis.add(baseimp[i].getLibraryEntry());
			}
			baseimp = input.getRelations();
			for (int i = 0; i < baseimp.length; i++) {
				lis.add(baseimp[i].getLibraryEntry());
			}
			baseimp = input.getAssets();
			for (int i = 0; i < baseimp.length; i++) {
				// Asset entries may be null; the other kinds are added unconditionally.
				if (baseimp[i].getLibraryEntry() != null) {
					lis.add(baseimp[i].getLibraryEntry());
				}
			}
			// The main library entry is added last, after all per-item entries.
			input.setMainLibraryEntry(new IRepositoryAccess.LibraryIntegerEntry(input.getLibraryId()));
			lis.add(input.getMainLibraryEntry());
			getRAMAccess().addLibraryEntries(lis.toArray(new IRepositoryAccess.LibraryEntry[lis.size()]));
		}
		LOGGER.info("Exit importRAMModel(InputStream inputStream)");			 //$NON-NLS-1$
	}
	
	private void importRelationTypes(RAMDataRoot root, ImportInput input) {
		if (input.getRelations().length == 0) {
			return;
		}
		AssetRelationshipManager rmanager = AssetRelationshipManager.getInstance();
		List rList = root.getAssetRelationTypes();
		AssetRelationType[] rArray = (AssetRelationType[])rList.toArray(new AssetRelationType[rList.size()]);
		Map<String, AssetRelationType> revNameToType = new HashMap<String, AssetRelationType>(rArray.length);
		// Pairs each type with its reverse, whichever comes first. A type that names a reverse is
		// filed under that reverse name. A type without one is filed under its own name and picks
		// up any type already waiting for it. For example, "uses" with reverse "usedBy", then
		// "usedBy", links both ways.
		for (int i = 0; i < rArray.length; i++) {
			AssetRelationType rt = rArray[i];
			if (!UtilitiesCommon.isEmptyString(rt.getReverseName())) {
				AssetRelationType rev = revNameToType.get(rt.getReverseName());
				if (rev != null) {
					rt.setReverse(rev);
				} else {
					revNameToType.put(rt.getReverseName(), rt);
				}
			} else {
				AssetRelationType rev = revNameToType.get(rt.getName());
				if (rev != null) {
					rev.setReverse(rt);
				}
				revNameToType.put(rt.getName(), rt);
			}
		}
		ImportInput.AssetRelationshipImport[] relationsIn = input.getRelations();
		AssetRelationshipManager.AssetRelationTypesLookup actualRelations = null;
		for (int i = 0; i < relationsIn.length; i++) {
			ImportInput.AssetRelationshipImport ri = relationsIn[i];
			// Library entries marked not modified are skipped, so those relation types are left
			// untouched.
			if (ri.getLibraryEntry() != null && ri.getLibraryEntry().getModifiedType() == IRepositoryAccess.LibraryEntryModify.notModified) {
				continue;
			}
			// The offset indexes the relation types in the order the model file lists them, so
			// rArray must keep that order and not be filtered or sorted.
			AssetRelationType rt = rArray[ri.getRAMModelXMIOffset()];
			// Only the preferred end is processed; its reverse is renamed and stored together with
			// it.
			if (rt.isPreferredEnd()) {
				String importName = rt.getName();
				String importRevName = (rt.getReverse() != null) ? rt.getReverse().getName(): null;
				AssetRelationType actualRt = null;
				// The existing type is looked up only when it exists and no replace flag is set.
				// Otherwise actualRt stays null, and the type is always added under a unique name.
				if (ri.isExists() && ri.getReplaceFlag() == 0) {
					if (actualRelations == null) {
						actualRelations = rmanager.getLookupTables();
					}
					actualRt = actualRelations.getFromName(rt.getName());
				}
				boolean addit = true;
				if (actualRt != null) {
					// The existing type is reused only if its reverse has the same name; any other
					// existing type of that name is deleted and replaced.
					if (actualRt.isPreferredEnd() && actualRt.getReverse() != null && actualRt.getReverse().getName().equals(importRevName)) {
						//reverse names match so do restore
						addit = false;
						setUniqueNames(rt, actualRelations, actualRt);
						setUniqueNames(rt.getReverse(), actualRelations, actualRt.getReverse());
						// A true result discards the cached lookup tables so the next step reloads
						// them.
						if (rmanager.updateRelationshipType(rt, getUser())) {
							actualRelations = null;
						}
						ri.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(), IRepositoryAccess.LibraryEntryType.relationship, actualRt.getName(), ri.getRAMModelXMIOffset(), null));
					} else {
						//delete the actual so we can add the new one in the import model
						rmanager.deleteRelationship(getUser(), actualRt);
						actualRelations = null;
					}
				}
				if (addit) {
					if (actualRelations == null) {
						actualRelations = rmanager.getLookupTables();
					}
					setUniqueNames(rt, actualRelations, null);
					setUniqueNames(rt.getReverse(), actualRelations, null);
					rmanager.addRelationType(rt, rt.getReverse(), getUser());
					ri.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(), IRepositoryAccess.LibraryEntryType.relationship, rt.getName(), ri.getRAMModelXMIOffset(), null));
					// The tables no longer include the type just added, so they are reloaded
					// before the next relation.
					actualRelations = null;
				}
				// Maps names from the model to the names actually stored, which may carry a
				// counter suffix after renaming.
				fRelationshipTypeMap.put(importName, rt.getName());
				if (importRevName != null) {
					fRelationshipTypeMap.put(importRevName, rt.getReverse().getName());
				}
			}
		}
	}
	/**
	 * When restoring onto an existing type, only the display name is made unique, and the existing
	 * type's own display name counts as free. The internal name is kept because the match was made
	 * by that name.
	 */
	private void setUniqueNames(AssetRelationType rt,
			AssetRelationshipManager.AssetRelationTypesLookup actualRelations, AssetRelationType existingRT) {
		if (existingRT == null) {
			rt.setName(getUniqueName(rt.getName(), actualRelations.getNamesSet(), null));
			rt.setDisplayName(getUniqueName(rt.getDisplayName(), actualRelations.getDisplayNamesSet(), null));
		} else {
			rt.setDisplayName(getUniqueName(rt.getDisplayName(), actualRelations.getDisplayNamesSet(), existingRT.getDisplayName()));
		}
	}

	/**
	 * Returns importName unchanged if it is free or equals existingName; otherwise it appends a
	 * counter to the original name. For example, with "uses" and "uses (1)" taken, the result is
	 * "uses (2)".
	 */
	private String getUniqueName(String importName, Set<String> existingNames, String existingName) {
		String newName = importName;
		int cnt = 1;
		while (true) {
			if (UtilitiesCommon.objectsEqual(newName, existingName)) {
				break;
			}
			if (existingNames.contains(newName) == false) {
				break;
			}
			newName = new StringBuilder(String.valueOf(importName)).append(" (").append(cnt++).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return newName;
	}
	
}
