package com.ibm.ram.repository.core;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipOutputStream;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.security.IUser;
import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class ImportExportManager {

	protected static Logger LOGGER = Logger
			.getLogger(ImportExportManager.class);

	private String dataVersionCustomAttribute = null;
	private String serverPathCustomAttribute = null;
	private Collection<String> libraryInitAttributes;

	private IUser fUser;

	public static abstract class BaseExportInput {
		private String name;
		private String version;

		protected RAMDataRoot exportRoot;

		public enum KeyType {
			assetKey, assetTypeKey, categoryKey, attributeKey, relationshipKey, relatedAssetKey
		}

		protected abstract static class SchemaKey {
			public abstract KeyType getKeyTypeId();

			@Override
			public abstract int hashCode();

			@Override
			public abstract boolean equals(Object other);

		}

		protected static class AssetsKey extends SchemaKey {

			private final IAssetInformation assetInfo;

			public AssetsKey(IAssetInformation assetInfo) {
				this.assetInfo = assetInfo;
			}

			@Override
			public KeyType getKeyTypeId() {
				return KeyType.assetKey;
			}

			public IAssetInformation getAssetInfo() {
				return assetInfo;
			}

			@Override
			public int hashCode() {
				// Matches equals on id, version and submission flag. Boolean hashes are 1231 for
				// true and 1237 for false, so two keys with the same id and version but different
				// flags get hashes 6 apart. A null id or version throws NullPointerException here
				// and in equals.
				return 31 * assetInfo.getId().hashCode()
						+ assetInfo.getVersion().hashCode()
						+ Boolean.valueOf(assetInfo.isSubmissionAsset())
								.hashCode();
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (!(obj instanceof AssetsKey))
					return false;
				final AssetsKey other = (AssetsKey) obj;
				return assetInfo.getId().equals(other.assetInfo.getId())
						&& assetInfo.getVersion().equals(
								other.assetInfo.getVersion())
						&& assetInfo.isSubmissionAsset() == other.assetInfo
								.isSubmissionAsset();
			}
		}

		protected static class AssetTypeKey extends SchemaKey {

			private final int assetTypeId;

			public AssetTypeKey(int assetTypeID) {
				this.assetTypeId = assetTypeID;
			}

			@Override
			public KeyType getKeyTypeId() {
				return KeyType.assetTypeKey;
			}

			public int getAssetTypeId() {
				return assetTypeId;
			}

			@Override
			public int hashCode() {
				// The type id itself is the hash, matching equals on that id alone.
				return assetTypeId;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (!(obj instanceof AssetTypeKey))
					return false;
				final AssetTypeKey other = (AssetTypeKey) obj;
				if (assetTypeId != other.assetTypeId)
					return false;
				return true;
			}

		}

		protected static class AssetRelationshipKey extends SchemaKey {

			private final String relationName;

			public AssetRelationshipKey(String name) {
				this.relationName = name;
			}

			@Override
			public int hashCode() {
				return relationName.hashCode();
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (!(obj instanceof AssetRelationshipKey))
					return false;
				final AssetRelationshipKey other = (AssetRelationshipKey) obj;
				return relationName.equals(other.getRelationName());
			}

			public String getRelationName() {
				return relationName;
			}

			@Override
			public KeyType getKeyTypeId() {
				return KeyType.relationshipKey;
			}
		}

		protected static class RelatedAssetKey extends SchemaKey {

			private final String relation;
			private final String guid;
			private final String version;

			public RelatedAssetKey(String relation, String guid, String version) {
				this.relation = relation;
				this.guid = guid;
				this.version = version;
			}

			@Override
			public int hashCode() {
				// Example: relation "a", guid "b", version "c" give (97*31+98)*31+99 = 96354. All
				// three fields must be non-null.
				return ((this.relation.hashCode() * 31 + this.guid.hashCode()) * 31 + this.version
						.hashCode());
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (!(obj instanceof RelatedAssetKey))
					return false;
				final RelatedAssetKey other = (RelatedAssetKey) obj;
				if (!(relation.equals(other.relation) && guid
						.equals(other.guid)
						&& version.equals(other.version)))
					return false;
				return true;
			}

			public String getGuid() {
				return this.guid;
			}

			public String getVersion() {
				return this.version;
			}

			public String getRelation() {
				return relation;
			}

			@Override
			public KeyType getKeyTypeId() {
				return KeyType.relatedAssetKey;
			}

		}

	}

	private static class ExportData {
		public IRepositoryAccess.LibraryEntry[] libEntriesNeeded;
		public ManifestBuilder builder;

		public ExportData(ManifestBuilder builder, IRepositoryAccess.LibraryEntry[] libEntries) {
			this.builder = builder;
			this.libEntriesNeeded = libEntries;
		}
	}

	private ExportData exportRAMModel(BaseExportInput input,
			OutputStream outputStream, boolean needExportData)
			throws ExportModelException {
		List<IRepositoryAccess.LibraryEntry> libEntries;
		ManifestBuilder manifestBuilder;
		// A null list tells the model export not to record library entries. The method then
		// returns null instead of ExportData.
		libEntries = needExportData ? new ArrayList<IRepositoryAccess.LibraryEntry>()
				: null;
		try {
			// Initialize
			LOGGER
					.info("Enter exportRAMModel(ExportInput input, OutputStream outputStream)");

			if (libEntries != null) {
				// When export data is wanted, the list always starts with this entry, ahead of any
				// added by the model export.
				libEntries.add(new IRepositoryAccess.LibraryIntegerEntry(-1));
			}

			ZipEntry ze;
			// Prepare resource set
			//
			ResourceSet manifestRSet = getRAMAccess().getResourceSet();

			RAMDataRoot root;
			// Fill manifest model

			manifestBuilder = new ManifestBuilder(manifestRSet, true, null);
			manifestBuilder
					.setAssetTypeLocalized("classif/assetTypesSchema.xmi#comibmramlibrary");
			manifestBuilder.setName(input.getName());
			manifestBuilder.setDescription(input.getDescription());
			manifestBuilder.setShortDescription(input
					.getShortDescription());
			manifestBuilder.setDate(new Date());
			manifestBuilder.setId(input.getExternalId());
			manifestBuilder.setVersion(input.getVersion());

			manifestBuilder.initializeCustomAttributes(false,
					getLibraryInitAttributes(), true);

			manifestBuilder.addCustomAttribute(
					getServerPathCustomAttribute(),
					ConfigurationManager.getInstance().getProperty(
							"ram.serverPath"));
			// The data version is written as the fixed value 7.5.1.
			manifestBuilder.addCustomAttribute(
					getDataVersionCustomAttribute(), "7.5.1");

			// Add model
			//
			ZipOutputStream zos = new ZipOutputStream(outputStream);
			try {
				ze = new ZipEntry("rammodel.xmi");
				zos.putNextEntry(ze);
				// The model goes in as the first entry. With assets included, the returned root
				// supplies the assets for the loop below.
				root = exportRAMModel(input, zos, input.isIncludeAssets(),
						libEntries);
				// Add model to manifest model
				manifestBuilder.addArtifactFile(null, "rammodel.xmi", null);
				IRepositoryAccess ra = getRAMAccess();
				zos.closeEntry();

				if (input.isIncludeAssets()) {
					// One 100000-byte buffer is shared by every asset copy in the loop.
					byte[] buffer = new byte[100000];
					for (Iterator iter = root.getAssets().iterator(); iter
							.hasNext();) {
						InputStream is = null;

						Asset_sdo asset = (Asset_sdo) iter.next();
						try {
							is = ra.downloadAsset(asset,
									RequestStatus.ALWAYS_RETURN_STATUS)
									.getIs();

							// Create zip entry
							ze = new ZipEntry("asset_" + asset.getId()
									+ ".ras");
							zos.putNextEntry(ze);

							// Read/write asset and close zip entry
							UtilitiesCommon.copyStreams(is, zos, buffer,
									true, false);
							zos.closeEntry();

							// Add asset to manifest model
							manifestBuilder.addArtifactFile(null, ze
									.getName(), null);

							is = null;
							// Create artifacts file if exists
							ArtifactDetails details = ra
									.getArtifactDetailsFromAsset(asset);
							if (details != null) {
								// Add artifacts zip entry
								ze = new ZipEntry("asset_artifacts_"
										+ asset.getId() + ".xmi");
								zos.putNextEntry(ze);
								Resource res = details.eResource();
								// The finally closes the entry and lists it in the manifest even
								// if save throws. The IOException then reaches the outer catch and
								// becomes an ExportModelException.
								try {
									// Write artifacts; closing the wrapper
									// must not close the zip stream
									res
											.save(
													new FilterOutputStream(
															zos) {
														// FilterOutputStream's own block write sends one
														// byte at a time; this override passes the whole
														// block through to the zip stream.
														public void write(
																byte[] b,
																int off,
																int len)
																throws java.io.IOException {
															out
																	.write(
																			b,
																			off,
																			len);
														}

														// Does nothing on purpose, so the close inside
														// Resource.save leaves the zip stream open for later
														// entries.
														public void close() {
														}
													},
													Collections.EMPTY_MAP);
								} finally {
									// Close artifacts zip entry
									zos.closeEntry();
									// Add artifacts to manifest model
									manifestBuilder.addArtifactFile(null,
											ze.getName(), null);
								}
							}
						} catch (IRepositoryAccess.DeadlockException e) {
							// A deadlock or a missing asset only skips that asset. The loop goes
							// on, so the archive holds the assets that could be read.
							LOGGER.error("Couldn't export asset "
									+ asset.getId() + '/'
									+ asset.getExternalId() + '/'
									+ asset.getVersion(), e);
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							LOGGER.error("Couldn't export asset "
									+ asset.getId() + '/'
									+ asset.getExternalId() + '/'
									+ asset.getVersion(), e);
						} finally {
							// Closes the download only while is still holds it. It is set to null
							// once the copy to the zip entry has run.
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
								}
							}
						}
					}
				}

				// Add manifest
				//
				ze = new ZipEntry("manifest.rmd");
				// The manifest is written last, after every model, asset and artifact entry has
				// been added to the builder, so it lists all of them.
				zos.putNextEntry(ze);
				try {
					// Save manifest
					manifestBuilder.getManifestResource().save(zos,
							Collections.EMPTY_MAP);
				} catch (IOException e) {
					throw new ExportModelException(
							CoreMessages
									.getString("ImportExportManager.saveManifest_CRRAM4015E"),
							e);
				}
				// Close manifest zip entry
				zos.closeEntry();
			} catch (IOException e) {
				throw new ExportModelException(
						CoreMessages
								.getString("ImportExportManager.ziperror_CRRAM4018E"),
						e);
			} finally {
				try {
					zos.close();
					// Clearing the reference stops the outer finally from closing the stream a
					// second time. It stays set, and is closed there, only if zos.close() throws
					// or an exception comes before the zip stream exists.
					outputStream = null; // avoid double close
				} catch (IOException e) {
				}
				LOGGER.info("Export RAM model ended, including assets.");
			}

		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		LOGGER.info("Exit exportRAMModel(ExportInput input, OutputStream outputStream)");
		return needExportData ? new ExportData(manifestBuilder,
				libEntries
						.toArray(new IRepositoryAccess.LibraryEntry[libEntries
								.size()])) : null;
	}

	/**
	 * Initializes the list of attributes used by this class on the Manifest
	 * object model.
	 * 
	 * @return the data version and server path attribute URIs
	 */
	private Collection<String> getLibraryInitAttributes() {
		// Builds both attribute URIs on first use. The getters below call this, so the fields are
		// set before they are read.
		if (libraryInitAttributes == null) {
			ResourceSet rset = getRAMAccess().getResourceSet();

			dataVersionCustomAttribute = Utilities
					.createClassificationSchemaURIString(
							"classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramformatversion",
							rset);
			serverPathCustomAttribute = Utilities
					.createClassificationSchemaURIString(
							"classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramserverprefix",
							rset);

			// Order is data version first, then server path.
			libraryInitAttributes = Arrays.asList(new String[] {
					dataVersionCustomAttribute, serverPathCustomAttribute });
		}
		return libraryInitAttributes;
	}

	private String getDataVersionCustomAttribute() {
		if (libraryInitAttributes == null) {
			getLibraryInitAttributes();
		}
		return dataVersionCustomAttribute;
	}

	private String getServerPathCustomAttribute() {
		if (libraryInitAttributes == null) {
			getLibraryInitAttributes();
		}
		return serverPathCustomAttribute;
	}

	/**
	 * convenience method to disconnect an active library
	 * 
	 * @param library
	 * @throws ImportModelException
	 */
	public void disconnect(IAsset library) throws ImportModelException {
		// Only a library in state 9 is accepted. Otherwise it throws before any state change.
		if (library.getStateId() != 9)
			throw new IllegalArgumentException("The library is not loaded: "
					+ library.getName());

		try {
			AssetManager.getInstance().forceStateChange(getUser(), library,
					(State) getRAMAccess().getAssetState(10)
							.getStates().get(0));
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			// Repository failures are wrapped with an empty message, and the cause is kept.
			throw new ImportModelException("", e);
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			throw new ImportModelException("", e);
		} catch (IRepositoryAccess.StateNotFoundException e) {
			throw new ImportModelException("", e);
		} catch (IRepositoryAccess.AssetLockedException e) {
			throw new ImportModelException("", e);
		}
	}

	/**
	 * Removes a loaded library and deletes the resources that no other
	 * library still references.
	 * 
	 * @param library
	 * @throws ImportModelException
	 */
	public void unload(IAsset library) throws ImportModelException {

		if (library.getStateId() != 9) {
			throw new IllegalArgumentException("The library is not loaded: "
					+ library.getName());
		}

		try {

			// Entries are read before the state change, so the list reflects the library as
			// loaded.
			List<IRepositoryAccess.LibraryEntry> libraryEntries = getRAMAccess()
					.getLibraryEntries(((IInternalAsset) library).getDbId());

			/*****************************
			 * SET LIBRARY to state removed
			 ****************************/

			AssetManager
					.getInstance()
					.forceStateChange(
							getUser(),
							library,
							(State) getRAMAccess().getAssetState(10).getStates()
									.get(0));

			/****************************
			 * DELETE RESOURCES IN LIBRARY * (Classifications, Relationships,
			 * Metrics, Assets)
			 ***************************/

			List<AssetType> delAssetTypes = new ArrayList<AssetType>();
			List<Attribute> delAttributes = new ArrayList<Attribute>();

			ClassificationSchemaManager csm = ClassificationSchemaManager
					.getInstance(getRAMAccess());

			for (IRepositoryAccess.LibraryEntry le : libraryEntries) {
				// The main entry is skipped. The loop handles only the resources the library
				// brought in.
				if (le.isMainLibraryEntry()) // skip
					continue;

				try {
					switch (le.getObjType()) {
					case relationship: {
						IRepositoryAccess.LibraryStringEntry les = (IRepositoryAccess.LibraryStringEntry) le;
						// A relationship is deleted only when the lookup finds no entry for its
						// name, and only if the name still resolves to a relationship.
						if (getRAMAccess()
								.getLibraryEntry(
										IRepositoryAccess.LibraryEntryType.relationship,
										les.getObjId()).isEmpty()) {

							AssetRelationType drel = AssetRelationshipManager
									.getInstance().getLookupTables()
									.getFromName(les.getObjId());
							if (drel != null) {
								AssetRelationshipManager.getInstance()
										.deleteRelationship(getUser(), drel);
							}
						}

						les = null;
					}
						break;
					case asset: {
						IRepositoryAccess.LibraryIntegerEntry lei = (IRepositoryAccess.LibraryIntegerEntry) le;
						try {
							IAsset da = AssetManager.getInstance().getAsset(
									getUser(), lei.getObjId());

							// test if asset is referenced by another library
							if ((da.getManagementStyle() != ManagementStyle.COMMUNITY_LITERAL)
									&& getRAMAccess()
											.getLibraryEntry(
													IRepositoryAccess.LibraryEntryType.asset,
													lei.getObjId()).isEmpty()) {
								// delete an associated metric extension point
								deleteExtensionPoint(da);
								// must unlock if locked
								if (da.getManagementStyle() == ManagementStyle.LOCKED_LITERAL) {
									AssetManager
											.getInstance()
											.changeAssetLock(
													fUser,
													da,
													new StoredMessage()
															.addMessageString(
																	"Unlock to delete. Msg not translated since after delete the metric is gone anyway")
															.getStoredMessage(),
													false);
								}

								AssetManager.getInstance().deleteAsset(
										getUser(), da);
							}

						} catch (IRepositoryAccess.AssetNotFoundException e) {
						}
						lei = null;
					}
						break;
					case attribute: {
						IRepositoryAccess.LibraryStringEntry les = (IRepositoryAccess.LibraryStringEntry) le;
						// Predefined attribute URIs are never deleted.
						if (!Utilities.isDefinedAttributeURI(les.getObjId())) {
							if (getRAMAccess()
									.getLibraryEntry(
											IRepositoryAccess.LibraryEntryType.attribute,
											les.getObjId()).isEmpty()) {
								try {
									// Attributes and asset types are collected here and deleted in
									// batches after the loop.
									delAttributes.add(AssetTypeManager
											.getInstance().getAttribute(
													les.getObjId()));
								} catch (AssetTypeManager.AttributeNotFoundException e) {
								}
							}
						}
						les = null;
					}
						break;
					case assetType: {
						IRepositoryAccess.LibraryStringEntry les = (IRepositoryAccess.LibraryStringEntry) le;
						if (getRAMAccess()
								.getLibraryEntry(
										IRepositoryAccess.LibraryEntryType.assetType,
										les.getObjId()).isEmpty()) {
							try {
								delAssetTypes.add(AssetTypeManager
										.getInstance().getAssetType(
												les.getObjId()));
							} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
							}
						}
						les = null;
					}
						break;
					case classification: {
						IRepositoryAccess.LibraryStringEntry les = (IRepositoryAccess.LibraryStringEntry) le;
						if (getRAMAccess()
								.getLibraryEntry(
										IRepositoryAccess.LibraryEntryType.classification,
										les.getObjId()).isEmpty()) {
							try {
								// Missing schema files are ignored.
								csm.deleteClassificationSchema(getUser(), csm
										.getSchemaSDO(les.getObjId()));
							} catch (FileNotFoundException e) {
							}
						}
						les = null;
					}
						break;
					}
				} catch (RAMRuntimeException e) {
					// ignore for removal purposes
				}
			}

			/***************************
			 * DELETE ATTRIBUTES AND ASSET TYPES CREATED BY THE IMPORT
			 ***************************/

			if (!delAssetTypes.isEmpty()) {
				try {
					AssetTypeManager.getInstance().deleteAssetTypes(
							delAssetTypes
									.toArray(new AssetType[delAssetTypes
											.size()]), getUser());
				} catch (RuntimeException e) {
					ImportExportManager.LOGGER.warn("", e);
				}
			}

			if (!delAttributes.isEmpty()) {
				try {
					AssetTypeManager.getInstance().deleteAttributes(
							delAttributes
									.toArray(new Attribute[delAttributes.size()]
							), getUser());
				} catch (RuntimeException e) {
					ImportExportManager.LOGGER.warn("", e);
				}
			}

		} catch (IRepositoryAccess.AssetNotFoundException e) {
			// Same empty-message wrapping as disconnect. The library may already be in its new
			// state when a later step throws.
			throw new ImportModelException("", e);
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			throw new ImportModelException("", e);
		} catch (IRepositoryAccess.StateNotFoundException e) {
			throw new ImportModelException("", e);
		} catch (IRepositoryAccess.AssetLockedException e) {
			throw new ImportModelException("", e);
		}
	}

}
