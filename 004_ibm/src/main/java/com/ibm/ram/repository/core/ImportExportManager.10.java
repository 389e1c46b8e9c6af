package com.ibm.ram.repository.core;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.io.zip.ZipInputStream;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.util.DataUtilities;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.xml.sax.SAXException;

public class ImportExportManager {
	private Map<String, String> fAttributeURIMap = new HashMap<String, String>();

	private Map<String, String> fClassifSchemaURIMap = new HashMap<String, String>();

	private Map<String, String> fAssetTypeURIMap = new HashMap<String, String>();

	/**
	 * Maps exported resource group ids to ids on this server. It is seeded so that group 1 keeps
	 * id 1.
	 */
	private Map<Integer, Integer> fResouceGroupIdMap = new HashMap<Integer, Integer>(
			Collections.singletonMap(Integer.valueOf(1), Integer.valueOf(1)));

	private Map<String, String> fRelationshipTypeMap = new HashMap<String, String>();

	protected static Logger LOGGER = Logger
			.getLogger(ImportExportManager.class);

	/**
	 * Keys are "guid::version" for assets added or updated in this run, for example "A::1.0".
	 */
	private Set<String> assetsDone = new HashSet<String>();

	protected void importAsset(ImportInput.AssetImport assetImport,
			ZipFile zip, RAMDataRoot root,
			Map<Asset_sdo, String> artifactdetMap) {

		// Entries already marked notModified are skipped. Submit and update record a library entry
		// here, except for community assets, so those are always processed again.
		if (assetImport.getLibraryEntry() != null
				&& assetImport.getLibraryEntry().getModifiedType() == IRepositoryAccess.LibraryEntryModify.notModified) {
			return;
		}

		// The asset is found by its offset within the data root's asset list.
		Asset_sdo asset = (Asset_sdo) root.getAssets().get(
				assetImport.getRAMModelXMIOffset());
		boolean communityAsset = (asset.getManagementStyle() == ManagementStyle.COMMUNITY_LITERAL);
		IRepositoryAccess repo = getRAMAccess();

		ConfigurationManager config = ConfigurationManager.getInstance();
		String newServerPath = config.getProperty("ram.serverPath");

		// The entry names depend on the asset id. For example, id 42 gives "asset_42.ras" and
		// "asset_artifacts_42.xmi".
		String assetFileName = "asset_" + asset.getId() + ".ras"; //$NON-NLS-1$ //$NON-NLS-2$
		String artifactDetailsFileName = "asset_artifacts_" + asset.getId() //$NON-NLS-1$
				+ ".xmi"; //$NON-NLS-1$
		ZipEntry entry = zip.getEntry(assetFileName);
		ZipEntry artDetailsEntry = zip.getEntry(artifactDetailsFileName);

		try {
			if (null != entry) {
				Asset manifest = null;
				ArtifactDetails details = null;
				boolean hasArtifacts = false;
				InputStream rasIn = zip.getInputStream(entry);
				ZipInputStream rasZipIn = new ZipInputStream(rasIn);
			    try {
			    	ZipEntry manifestZipEntry;
			    	// Entries are read in order up to manifest.rmd. Any entry seen before it means
			    	// the archive carries artifacts. After the loop, the stream is positioned at
			    	// the manifest data for the load below.
			    	while (((manifestZipEntry = rasZipIn.getNextEntry()) != null)
						&& (!manifestZipEntry.getName().equals("manifest.rmd"))) { //$NON-NLS-1$
						hasArtifacts = true; // saw file so archive has some entries
					}
				    if (manifestZipEntry != null) {
				    	ResourceSet rset = repo.getResourceSet();
					Resource manifestRes = rset
							.createResource(URI.createURI("manifest.rmd")); //$NON-NLS-1$
					manifestRes.load(rasZipIn,
							Collections.EMPTY_MAP);
					manifest = (Asset) EcoreUtil.getObjectByType(manifestRes
							.getContents(), DefaultprofilePackage.eINSTANCE
							.getAsset());

					// If extended asset details exist, they will be in a
					// separate file or as a separate resource
					if (artDetailsEntry != null
							|| artifactdetMap.containsKey(asset)) {

						XMLResource detailsRes = (XMLResource) rset
								.createResource(URI.createURI("details.xmi"));
					// A separate artifacts entry in the zip takes precedence over details held as
					// a string in artifactdetMap.
					if (artDetailsEntry != null) {
						InputStream artIn = zip.getInputStream(artDetailsEntry);
						try {
							detailsRes.load(artIn, Collections.EMPTY_MAP);
						} finally {
							try {
								artIn.close();
							} catch (IOException e) {
							}
						}
					} else {
						// Details embedded in the manifest as a resource string
						detailsRes.load(Utilities.createEMFInputSource(
								detailsRes, new StringReader(artifactdetMap
										.get(asset))), Collections.EMPTY_MAP);
					}

					details = (ArtifactDetails) EcoreUtil.getObjectByType(
							detailsRes.getContents(),
							EMFPackage.eINSTANCE.getArtifactDetails());
					}

					// Examine attributes of type object and change the servers
					// if they point to this server
					Map map = EcoreUtil.ProxyCrossReferencer.find(manifest);

					for (Iterator iter = map.keySet().iterator(); iter
							.hasNext();) {
						InternalEObject proxy = (InternalEObject) iter.next();

						String uriString = EcoreUtil.getURI(proxy).toString();
						// Only proxies under the exporting server's path are rewritten. For the
						// local part after that prefix, asset type mappings are tried first, then
						// attribute mappings, then classification schema mappings. Schema mappings
						// match the part before '#' and keep the fragment: "x/y#f", with "x/y"
						// mapped to "z", becomes "z#f". Whatever is chosen is appended to
						// ram.serverPath.
						if (uriString.startsWith(assetImport.getImportInput()
									.getOldServerPath())) {
							int splitPoint = assetImport.getImportInput().getOldServerPath().length();
							String localURI = uriString.substring(splitPoint);
							String newURI;
							String newAssetType = fAssetTypeURIMap.get(localURI);
								if (newAssetType != null) {
									newURI = newAssetType;
								} else {
									String newAttribute = fAttributeURIMap.get(localURI);
									if (newAttribute != null) {
										newURI = newAttribute;
									} else {
										int fragndx = localURI.indexOf('#');
										String pathPart = fragndx != -1 ? localURI.substring(0, fragndx) : localURI;
										String newClassif = fClassifSchemaURIMap.get(pathPart);
										if (newClassif != null && !newClassif.equals(pathPart)) {
											newURI = newClassif+(fragndx != -1 ? localURI.substring(fragndx) : ""); //$NON-NLS-1$
										} else {
											newURI = localURI;
										}
									}
								}
								// Perform server id swap
							if (!proxy.eIsProxy()) {
								LOGGER.warn("Got a non-proxy for some reason during import. " + EcoreUtil.getID(proxy));
							} else {
								proxy.eSetProxyURI(URI.createURI(newServerPath+newURI));
							}
							}
					}

					// Now walk relationships of this asset. Fixup the
					// relationship type if necessary
					for (Iterator<RelatedAsset> iter = manifest
							.getRelatedAsset().iterator(); iter.hasNext();) {
						RelatedAsset rel = iter.next();

						// The mapping is applied before the spelling check, so a mapped value of
						// "dependented" is still turned into "dependency".
						String newRel = fRelationshipTypeMap.get(rel
								.getRelationshipType());
						if (newRel != null) {

							rel.setRelationshipType(newRel);
						}
						// Old misspelling
						if ("dependented" //$NON-NLS-1$
								.equals(rel.getRelationshipType())) {
							rel.setRelationshipType("dependency"); //$NON-NLS-1$
						}
					}

					// When manifest.rmd was the first entry, the archive is opened again from the
					// start, because the first stream has been read past. Only a later
					// non-manifest entry proves there are artifacts. The reopened stream is the
					// one the finally block closes.
					if (!hasArtifacts) {
						try {
							rasZipIn.close();
						} catch (IOException e) {
						}
						rasIn = zip.getInputStream(entry);
					    rasZipIn = new ZipInputStream(rasIn);
					    ZipEntry zi = null;
					    while ((!hasArtifacts) && ((zi = rasZipIn.getNextEntry()) != null)) {
					    	hasArtifacts = !zi.getName().equals("manifest.rmd"); //$NON-NLS-1$
					    }
					}
				    }

				} finally {
					if (null != rasZipIn) {
						try {
							rasZipIn.close();
						} catch (IOException e) {
						}
					}
				}

				// A null manifest means the .ras file had no manifest.rmd entry. That is reported
				// by the else branch below.
				if (manifest != null) {
					// Manifest loaded correctly

					// Get the actual resource group ID for this load from the
					// resource group ID map
					Integer groupid = fResouceGroupIdMap.get(asset.getResourceGroupId());
					// If the asset exists and is not to be replaced, update the
					// existing asset. Otherwise check for id and name collisions
					// when adding it as a new instance
					IAsset iasset = null;
					AssetManager assetMgr = AssetManager.getInstance();

					String useGuid = manifest.getId();
					boolean addIt = true;
					// A non-community asset is reused only if it already exists and the replace
					// flag is 0. Otherwise the collision checks below decide.
					if (!communityAsset) {
						if (assetImport.isExists() && assetImport.getReplaceFlag() == 0) {
							try {
								iasset = assetMgr.getAsset(getUser(), asset.getExternalId(), asset.getVersion(), false);
								addIt = false;
							} catch (IRepositoryAccess.AssetNotFoundException e) {
								// not found - add the asset
								addIt = true;
							}
						}
					} else {
						// A community asset is looked up by its resource group rather than by
						// guid, and the manifest takes the id of the asset that is found.
						try {
							iasset = CommunityAssetManager.getInstance()
								.getCommunityAsset(getUser(), groupid.intValue());
							manifest.setId(iasset.getId());
							addIt = false;
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							addIt = true;
						}
					}

					// A new asset's guid is chosen so that no guid::version pair is added twice in
					// one import run. For example, with manifest id "A" at version "1.0": if
					// "A::1.0" is already in assetsDone, "A-duplicate1" is tried next. If that
					// exists in a different group, "A-duplicate2" is tried. The first guid that is
					// not found becomes the asset id. If a guid is found in this same group and
					// not yet done, the loop stops with that asset in iasset, and it is updated
					// instead of added.
					if (addIt) {
						// the following makes sure that we never accidentally
						// add duplicate assets during this import again
						// we change the id of the new asset
						// or name if nesc case of many duplicate names
						String guidBase = manifest.getId() + "-duplicate";

						String useVersion = manifest.getVersion();
						boolean needsGuid;
						int guidcnt = 0;
						try {
							while (true) {
								needsGuid = assetsDone.contains(useGuid + "::"
										+ useVersion);
								if (!needsGuid) {
									iasset = assetMgr.getAsset(getUser(),
											useGuid, useVersion, false);
									if (iasset.getGroup().getId() != groupid
											.intValue()) {
										needsGuid = true;
									}
								}
								if (needsGuid)
									useGuid = guidBase + ++guidcnt;
								else
									break;
							}
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							iasset = null;
							needsGuid = true;
						}
						if (needsGuid) {
							manifest.setId(useGuid);

							// Now do name collision detect code
							int nameCnt = 0;

							StringBuilder search = new StringBuilder();
							search.append("_communityId_:("); // search with
							// community
							// id, not proxy
							// id
							search.append(groupid);
							search.append(") name:("); //$NON-NLS-1$
							// Lucene special characters in the name are escaped so they match
							// literally instead of changing the query.
							search.append(SearchUtil
									.escapeLuceneCharacters(manifest
											.getName()));
							int endNameBase = search.length();
							search.append(')');

							QueryBuilder qb = new QueryBuilder(getUser());
							// Assets that are not user-searchable are included, so they still
							// count as name collisions.
							qb.setUserSearchableAssetOnly(false);
							qb.addQuery(new BasicQuery(search.toString()));
							try {
								if (assetMgr.searchAssets(qb).getAssetCount() > 0) {
									search.setLength(endNameBase);
									search.append(" \\("); //$NON-NLS-1$
									nameCnt++;
									search.append(nameCnt);
									search.append("\\))"); //$NON-NLS-1$
								} else {
									if (nameCnt > 0) {
										search.setLength(0);
										search.append(manifest.getName());
										search.append(" ("); //$NON-NLS-1$
										search.append(nameCnt);
										search.append(")"); //$NON-NLS-1$
										manifest.setName(search.toString());
									}
								}
							} catch (InvalidQueryException e) {
								LOGGER.error(CoreMessages
										.getString("ImportExportManager.73"),
										e);
							}
						}
					}
					// end manifest collision detect
					ResourceGroup group = (ResourceGroup) repo
							.getResourceGroup((groupid).intValue(), false)
							.getResourceGroups().get(0);
					ManifestBuilder bldr = new ManifestBuilder(manifest,
							details, DataUtilities.copy(group));
					if (LOGGER.isInfoEnabled())
						LOGGER.info("Importing asset \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion() + //$NON-NLS-1$
					" into resource group " + group.getName()); //$NON-NLS-1$
					// The archive is copied into a delta only if it holds details or artifacts.
					// Otherwise no delta zip is created.
					if ((details != null) || hasArtifacts) {
						rasIn = zip.getInputStream(entry);
					} else {
						rasIn = null;
					}
					DeltaAssetFileBuilder deltaBuilder = null;
					try {
						deltaBuilder = new DeltaAssetFileBuilder(
								RepositorySessionHandler
										.getRepositorySessionHandler()
										.getSessionTempFolder(),
								iasset != null);
						if (null != rasIn) {
							File deltaZipFile = deltaBuilder.createZipFile(""); //$NON-NLS-1$
							FileOutputStream fos = new FileOutputStream(deltaZipFile);
							// Copies the whole .ras archive into the temporary delta zip.
							UtilitiesCommon.copyStreams(rasIn, fos,
									new byte[100000], false, true);
							deltaBuilder.addZipFileToDelta(deltaZipFile, true);
						}
				if (iasset == null) {
					// Asset does not exist. Create new asset
					try {
						int reviewOption;
						if (asset.getStateId() == 7) {
							reviewOption = -3;
						} else {
							reviewOption = -2;
						}

						fixRelationship(bldr);

						// Submission runs as the "ram.repositoryprocess" user, and the importing
						// user is passed in the user array.
						iasset = assetMgr
								.submitAsset(
										com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
												"ram.repositoryprocess"), //$NON-NLS-1$
										bldr,
										asset.getManagementStyle(),
										deltaBuilder,
										reviewOption,
										
										new IUserInformation[] { getUser() });

						// Update the library entry information so we can
						// continue after a crash
						if (iasset.getManagementStyle() != ManagementStyle.COMMUNITY_LITERAL) {
							assetImport
									.setLibraryEntry(new IRepositoryAccess.LibraryIntegerEntry(
											assetImport.getImportInput().getLibraryId(),
											IRepositoryAccess.LibraryEntryType.asset,
											((IInternalAsset) iasset)
													.getDbId(), assetImport.getRAMModelXMIOffset(),
											null));
						}
						createExtensionPoint(iasset);
						// Uses the builder's id, which may be a -duplicate guid, so later assets
						// in this run with the same id and version are steered to a new guid.
						assetsDone.add(bldr.getId() + "::" + bldr.getVersion());
						return;
					} catch (IRepositoryAccess.RepositoryException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (AssetManager.ValidationException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (TransformerConfigurationException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (TransformerException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (ParserConfigurationException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (SAXException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					}
				} else {
					// Update asset to this new version
					try {
						StoredMessage sm = new StoredMessage(CoreMessages.class);
						sm.addMessage("event.update.import.comment", new Object[] //$NON-NLS-1$
						{ assetImport.getImportInput().getName(), assetImport.getImportInput().getVersion() });
						// The existing asset's id, version and revision count replace the
						// manifest's values, so the update targets that asset.
						bldr.setId(iasset.getId());
						bldr.setVersion(iasset.getVersion());
						bldr.setRevisionCount(iasset.getRevisionCount());

						int reviewOption;
						if (asset.getStateId() == 7) {
							reviewOption = -3;
						} else {
							reviewOption = -2;
						}

						fixRelationship(bldr);

						// Locked assets are unlocked first, with a stored message naming the
						// import.
						if (iasset.getManagementStyle() == ManagementStyle.LOCKED_LITERAL) {
							assetMgr.changeAssetLock(getUser(), iasset,
										new StoredMessage(CoreMessages.class).addMessage(
											"ImportExportManager.updateAssetUnlock", new Object[] //$NON-NLS-1$
											{ assetImport.getImportInput().getName(),
													assetImport.getImportInput().getVersion() }).getStoredMessage(), false);
						}

						iasset = assetMgr.updateAsset(getUser(), iasset, bldr,
								false, deltaBuilder, sm, reviewOption, null);
						// Update the library entry information so we can
						// continue after a crash
						if (iasset.getManagementStyle() != ManagementStyle.COMMUNITY_LITERAL) {
							assetImport
									.setLibraryEntry(new IRepositoryAccess.LibraryIntegerEntry(
											assetImport.getImportInput().getLibraryId(),
											IRepositoryAccess.LibraryEntryType.asset,
											((IInternalAsset) iasset)
													.getDbId(), assetImport.getRAMModelXMIOffset(),
											null));
						}
						createExtensionPoint(iasset);
						assetsDone.add(bldr.getId() + "::" + bldr.getVersion());
						return;
					} catch (IRepositoryAccess.RepositoryException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (IRepositoryAccess.AssetNotFoundException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (AssetManager.ValidationException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (IRepositoryAccess.AssetLockedException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (TransformerConfigurationException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (TransformerException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (ParserConfigurationException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (SAXException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (RuntimeException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
					}
				}
					} finally {
						// rasIn may be the stream reopened for the delta copy. Both it and the
						// delta builder are released on every exit from the try, including the
						// returns above.
						if (rasIn != null) {
							try {
								rasIn.close();
							} catch (IOException e) {
							}
						}
						if (deltaBuilder != null) deltaBuilder.close();
					}
			} else {
				String msg = MessageFormat
						.format(
								CoreMessages
										.getString("ImportExportManager.noManifestFileInAsset_CRRAM4012E"), //$NON-NLS-1$
								assetFileName);
				LOGGER.error(msg);
				getImportModelException().addException(
						new RuntimeException(msg), CoreMessages
								.getString("ImportExportManager.importAsset")); //$NON-NLS-1$
			}
			} else {
				String msg = MessageFormat.format(CoreMessages
						.getString("ImportExportManager.noassetfile_CRRAM4011E"), //$NON-NLS-1$
						assetFileName);
				LOGGER.error(msg);
					getImportModelException().addException(
							new RuntimeException(msg),
							CoreMessages.getString(
									"ImportExportManager.importAsset")); //$NON-NLS-1$
				}
		} catch (IOException e) { // Can be thrown by ZipFile.getInputStream()
			String emsg = MessageFormat.format(CoreMessages
					.getString("ImportExportManager.errorloadingasset_CRRAM4013E"), //$NON-NLS-1$
					assetFileName);
			LOGGER.error(emsg, e);
			getImportModelException().addException(new RuntimeException(emsg, e),
						CoreMessages
								.getString("ImportExportManager.importAsset")); //$NON-NLS-1$
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			String emsg = MessageFormat.format(CoreMessages
					.getString("ImportExportManager.errorloadingasset_CRRAM4013E"), //$NON-NLS-1$
					assetFileName);
			LOGGER.error(emsg, e);
			getImportModelException().addException(new RuntimeException(emsg, e),
						CoreMessages
								.getString("ImportExportManager.importAsset")); //$NON-NLS-1$
		}
	}

}
