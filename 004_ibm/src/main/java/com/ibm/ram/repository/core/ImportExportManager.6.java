package com.ibm.ram.repository.core;

import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;

public class ImportExportManager {

	private IUser fUser;
	/**
	 * Maps imported schema URIs to the URIs of the schemas they became in the repository.
	 */
	private Map<String, String> fClassifSchemaURIMap = new HashMap<String, String>();
	//Maps imported community ids to repository community ids; the id 1 always maps to itself
	private Map<Integer, Integer> fResouceGroupIdMap = new HashMap<Integer, Integer>(Collections.singletonMap(Integer.valueOf(1), Integer.valueOf(1)));
	protected static Logger LOGGER = Logger.getLogger(ImportExportManager.class);
	/**
	 * Cache of repository schemas and dummy name entries filled during this import.
	 */
	private List<ClassificationSchema_sdo> schemas = new ArrayList<ClassificationSchema_sdo>();

	/**
	 * Import the classification schemas selected in the input. A schema that exists in the
	 * repository and is flagged for replacement is updated in place; any other schema is
	 * created under a unique name. The URI map from imported to repository schema URIs is
	 * filled along the way.
	 */
	private void importClassificationSchemas(RAMDataRoot root, Map<ClassificationSchema_sdo, String> readEntries,
			ImportInput input) {
		if (input.getClassifications().length == 0) {
			return;
		}
		XMLResource res = (XMLResource) ((EObject) root).eResource();
		ImportInput.ClassificationSchemaImport[] classInputs = input.getClassifications();
		List<ClassificationSchema_sdo> cfList = root.getClassificationSchemas();
		ClassificationSchema_sdo[] csArray = cfList.toArray(new ClassificationSchema_sdo[cfList.size()]);
		for (int i = 0; i < classInputs.length; i++) {
			ImportInput.ClassificationSchemaImport ci = classInputs[i];
			// Entries already in the library and not modified since are skipped, leaving their
			// schema untouched.
			if (ci.getLibraryEntry() != null
					&& ci.getLibraryEntry().getModifiedType() == IRepositoryAccess.LibraryEntryModify.notModified) {
				continue;
			}
			// The input offset indexes the schema list of the data root, so it must match that
			// list's order.
			ClassificationSchema_sdo nextCfs = csArray[ci.getRAMModelXMIOffset()];
			XMLResource csRes = null;
			try {
				Map<Integer, ClassificationSchemaCommunity> comToRel = null;
				if (!nextCfs.getCommunities().isEmpty()) {
					comToRel = new HashMap<Integer, ClassificationSchemaCommunity>(nextCfs.getCommunities().size());
					//Move the community relationship objects into a map
					//First, ensure the corresponding community objects exist in the repository.
					Iterator<ClassificationSchemaCommunity> comitr = nextCfs.getCommunities().iterator();
					while (comitr.hasNext()) {
						ClassificationSchemaCommunity comrel = comitr.next();
						// Proxy relationships cannot be resolved here, so they are dropped from
						// the imported schema.
						if (comrel.eIsProxy()) {
							comitr.remove();
							continue;
						}
						Integer comKey = comrel.getCommunityId();
						// Only communities already mapped into the repository are kept. Community
						// 1 always maps to itself, so it never gets dropped.
						Integer tempgid = fResouceGroupIdMap.get(comKey);
						if (tempgid != null) {
							ResourceGroup relGroup = SDOFactory.eINSTANCE.createResourceGroup();
							relGroup.setId(tempgid);
							comrel.setCommunity(relGroup);
							comToRel.put(comKey, comrel);
						} else {
							//The category can't be added if the community doesn't exist already
							LOGGER.warn("Couldn't find community " + comKey + " to allow addition of Category community relationship for category " + nextCfs.getName()); //$NON-NLS-1$ //$NON-NLS-2$
							comitr.remove();
						}
					}
				}
				String uri = nextCfs.getURI();
				ClassificationSchema cs = null;
				// Without pre-read content, the schema body sits in the same resource under the
				// SDO object's ID minus its "sdo_" prefix.
				if(!readEntries.containsKey(nextCfs)) {
					String sdoID = res.getID(nextCfs);
					if (UtilitiesCommon.isEmptyString(sdoID) || !sdoID.startsWith("sdo_")) { //$NON-NLS-1$
						throw new FileNotFoundException(nextCfs.getURI());
					}
					cs = (ClassificationSchema)res.getEObject(sdoID.substring("sdo_".length())); //$NON-NLS-1$
					if (cs == null) {
						throw new FileNotFoundException(nextCfs.getURI());
					}
					ResourceSet rset = res.getResourceSet();
					csRes = (XMLResource) rset.createResource(URI.createURI("ram:/deserialize.xmi")); //$NON-NLS-1$
					// IDs are collected before the schema moves into the temporary resource so
					// they can be set again there.
					Map<EObject, String> objectIds = getObjectIds(cs);
					csRes.getContents().add(cs);
					for (Map.Entry<EObject, String> contentEntry : objectIds.entrySet()) {
						EObject next = contentEntry.getKey();
						String id = contentEntry.getValue();
						// Keeps only the text after the second underscore, e.g. "catNode_12_abc"
						// becomes "abc". An ID with no second underscore is kept as is.
						if (id.startsWith("catNode_")) { //$NON-NLS-1$
							int realIDndx = id.indexOf('_', "catNode_".length()); //$NON-NLS-1$
							if(realIDndx != -1) {
								id = id.substring(realIDndx + 1);
							}
						}
						csRes.setID(next, id);
					}
				} else
				{
					cs = deserializeXMI(readEntries.get(nextCfs));
				}
				// Only an existing schema with replace flag 0 is updated in place. Any other case
				// falls through to creating a new schema.
				ClassificationSchema_sdo repCfs = (ci.isExists() && ci.getReplaceFlag() == 0) ?  getSchemaByURI(ci.getExistingURI()) : null;
				boolean addit = true;
				if (repCfs != null) {
					fClassifSchemaURIMap.put(uri, repCfs.getURI());
					repCfs.setFragment(nextCfs.getFragment());
					repCfs.setName(nextCfs.getName());
					repCfs.setSharing(nextCfs.getSharing());
					if (!nextCfs.getCommunities().isEmpty()) {
						Iterator<ClassificationSchemaCommunity> relItr = repCfs.getCommunities().iterator();
						while (relItr.hasNext()) {
							ClassificationSchemaCommunity comrel = relItr.next();
							// Matched entries are removed, so whatever remains in the map
							// afterwards are relationships new to this schema. The map is non-null
							// here because the imported schema still has communities.
							ClassificationSchemaCommunity nextRel = comToRel.remove(Integer.valueOf(comrel.getCommunityId()));
							if (nextRel != null) {
								comrel.setAccess(nextRel.getAccess());
							} else {
								//this community is not in the input, so remove it from the installed category
								relItr.remove();
							}
						}
						//add any remaining new relationships to the list, by just adding the whole list
						if (!comToRel.isEmpty()) {
							repCfs.getCommunities().addAll(comToRel.values());
						}
					} else {
						repCfs.getCommunities().clear();
					}
					//Don't let a previously available, or new, private category become unobtainable to anyone
					if (repCfs.getSharing() == ClassificationSchemaShare.PRIVATE_LITERAL && repCfs.getCommunities().isEmpty()) {
						repCfs.setSharing(ClassificationSchemaShare.RESTRICTED_LITERAL);
					}
					ClassificationSchema_sdo updatedSchema = getClassificationSchemaManager().updateSchema(fUser, repCfs, cs);
					ci.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(), IRepositoryAccess.LibraryEntryType.classification, updatedSchema.getURI(), ci.getRAMModelXMIOffset(), null));
					// The index is valid because getSchemaByURI adds any schema it fetched to the
					// cached list.
					schemas.set(schemas.indexOf(repCfs), updatedSchema);
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Classification schema name " + nextCfs.getName() + " exist in repsitory, replaced."); //$NON-NLS-1$ //$NON-NLS-2$
					}
					addit = false;
				}
				if (addit) {
					// pick a name not used by any existing schema
					int cnt = 1;
					String newName = nextCfs.getName();
					// Tries "Name", then "Name (1)", "Name (2)" and so on. Names are compared
					// case-insensitively.
					while (getSchemaByName(newName) != null) {
						newName = nextCfs.getName() + " (" + (cnt++) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
					}
					nextCfs.setName(newName);
					//Don't let private ones become unobtainable to anyone
					if (nextCfs.getSharing() == ClassificationSchemaShare.PRIVATE_LITERAL && nextCfs.getCommunities().isEmpty()) {
						nextCfs.setSharing(ClassificationSchemaShare.RESTRICTED_LITERAL);
					}
					ClassificationSchema_sdo newSchema = getClassificationSchemaManager().createSchema(fUser, nextCfs, cs, null, false);
					ci.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(), IRepositoryAccess.LibraryEntryType.classification, newSchema.getURI(), ci.getRAMModelXMIOffset(), null));
					addSchemaToListByName(newSchema);
					fClassifSchemaURIMap.put(uri, newSchema.getURI());
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Imported Classification schema " + nextCfs.getName() + " into repository."); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
			catch (ClassificationSchemaManager.ClassificationSchemaAlreadyExists e) {
				// Failures are collected rather than thrown, so the remaining schemas are still
				// imported.
				getImportModelException().addException(e, MessageFormat.format(CoreMessages
						.getString("ImportExportManager.importClassification_CRRAM4027E"), nextCfs.getName())); //$NON-NLS-1$
			}
			catch (IOException e) {
				getImportModelException().addException(e, MessageFormat.format(CoreMessages
						.getString("ImportExportManager.importClassification_CRRAM4027E"), nextCfs.getName())); //$NON-NLS-1$
			}
			catch (IRepositoryAccess.CollisionDetectedException e) {
				getImportModelException().addException(e, MessageFormat.format(CoreMessages
						.getString("ImportExportManager.importClassification_CRRAM4027E"), nextCfs.getName())); //$NON-NLS-1$
			}
			finally {
				// The temporary resource is always taken out of the resource set, even after a
				// failure, so it does not linger for the next schema.
				if (csRes != null) {
					csRes.getResourceSet().getResources().remove(csRes);
					csRes = null;
				}
			}
		}
	}
	
	// Looks the schema up in the cached list first, then in the repository (caching the result)
	private ClassificationSchema_sdo getSchemaByURI(String uri) {
		for (int i = 0; i < schemas.size(); i++) {
			ClassificationSchema_sdo schema = schemas.get(i);
			if (UtilitiesCommon.objectsEqual(uri, schema.getURI())) {
				return schema;
			}
		}
		try {
			// A missing schema yields null and is not cached, so each later lookup asks the
			// repository again.
			ClassificationSchema_sdo schema = getClassificationSchemaManager().getSchemaSDO(uri);
			schemas.add(schema);
			return schema;
		}
		catch (FileNotFoundException e) {
			return null;
		}
	}
	
	// Finds a schema by name (case-insensitive); a cached dummy entry marks a name known to be free
	private ClassificationSchema_sdo getSchemaByName(String name) {
		boolean founddummy = false;
		for (int i = 0; i < schemas.size(); i++) {
			ClassificationSchema_sdo schema = schemas.get(i);
			if (schema.getName().equalsIgnoreCase(name)) {
				// Dummy entries have no schema URI. They record that the name was looked up and
				// found free, which saves another repository query.
				if (schema.getSchemaURI() != null) {
					return schema;
				} else {
					founddummy = true;
				}
			}
		}
		if (!founddummy) {
			try {
				List<ClassificationSchema_sdo> namedSchemas = getClassificationSchemaManager().getSchemaSDOsByName(name);
				schemas.addAll(namedSchemas);
				// Every schema returned is cached, but only the first is handed back.
				return namedSchemas.get(0);
			} catch (FileNotFoundException e) {
				//getting exactly one match failed, so add a dummy schema with the requested name to the list.
				//i.e, the requested name can now be assumed to not exist, so remember that it is not.
				ClassificationSchema_sdo dummy = SDOFactory.eINSTANCE.createClassificationSchema_sdo();
				dummy.setName(name);
				schemas.add(dummy);
				return null;
			}
		} else {
			return null;
		}
	}
	
	// Replaces a dummy entry with the same name, or appends the schema to the cached list
	private void addSchemaToListByName(ClassificationSchema_sdo newSchema) {
		for (int i = 0; i < schemas.size(); i++) {
			ClassificationSchema_sdo schema = schemas.get(i);
			if (UtilitiesCommon.objectsEqual(schema.getName(), newSchema.getName())) {
				// Only a dummy entry (no URI) is replaced. A real schema with the same name stays,
				// and the new one is appended.
				if (schema.getURI() == null) {
					schemas.set(i, newSchema);
					return;
				}
			}
		}
		schemas.add(newSchema);
	}} //ImportExportManager
