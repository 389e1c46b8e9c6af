package com.ibm.ram.repository.core;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.io.zip.ZipOutputStream;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.BaseFileSystemPersistenceAdapter;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.util.DataUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * Class to handle (1) import of a library asset from a model previously exported
 * from the library or (2) export of a library asset to a model that can be 
 * later imported into the library.
 */
public class ImportExportManager 
{
	private String libraryName;
	private String libraryVersion;

	/**
	 * Provides the version that should be used for the imported library.
	 * 
	 * @param libraryVersion new library version
	 */
	public void setLibraryVersion(String libraryVersion)
	{
		this.libraryVersion = libraryVersion;
	}
	
	/**
	 * Provides the name that should be used for the imported library.
	 * 
	 * @param libraryName new library name
	 */
	public void setLibraryName(String libraryName)
	{
		this.libraryName = libraryName;
	}

	
	/**
	 * Returns the name of the library to import.
	 * 
	 * @return the library name
	 */
	public String getLibraryName()
	{
		// Falls back to the default name when none was set.
		return (libraryName == null) ? getDefaultName() : libraryName;
	}
	
	/**
	 * Returns the version of the library to import.
	 * 
	 * @return the library version
	 */
	public String getLibraryVersion()
	{
		// Falls back to "1.0" when no version was set.
		return (libraryVersion == null) ? "1.0" : libraryVersion;
	}

	/**
	 * This is the import input used when another asset with the same external id is already in
	 * state 9. The existing asset's database id is cached for conflict checks.
	 */
	public static class NewVersionImportInput extends ImportInput
	{
		private IAsset existingLoadedVersion;
		private int existingDBID;
		protected NewVersionImportInput(IAsset library, IAsset existing) throws FileNotFoundException, IOException
		{
			super(library);
			this.existingLoadedVersion = existing;
			existingDBID = ((IInternalAsset)existing).getDbId();
		}
		
		protected IAsset getExistingVersion()
		{
			return existingLoadedVersion;
		}
	
		@Override
		protected boolean addTheConflect(IRepositoryAccess.LibraryAsset libEntry)
		{
			// Entries that belong to the existing version are never reported as conflicts. All
			// other entries go through the normal check.
			if (libEntry.getLibAssetId() != existingDBID)
				return super.addTheConflect(libEntry);
			return false;
		}
	}
	

	
	/**
	 * @see {@link #storeLibraryAsset(File, StoreOption)}
	 */
	public enum StoreOption
	{
		/** store default asset version */
		optionStoreDefault,
		/** store default asset version if not already stored, else use existing asset version */
		optionStoreUseExisting
	}
	
	/**
	 * Imports a plain asset library and stores it in the asset repository. The stored
	 * library asset is placed in {@link #UNLOADED_STATE}.
	 * 
	 * @param importFile asset library package
	 * @param option how to handle an already stored asset version
	 * @throws ImportModelException raised if there is a problem importing the library
	 * @return the library asset
	 */
	public IAsset storeLibraryAsset(File importFile, StoreOption option) 
	   throws ImportModelException, IRepositoryAccess.AssetAlreadyExistsException
	{
		ZipFile zipFile = BaseFileSystemPersistenceAdapter.getZipFile(importFile);
		ResourceSet rset = getRAMAccess().getResourceSet();
		Asset manifest;
		ManifestBuilder bldr = null;
		// replaced by a temporary zip when migration is needed; that zip is deleted afterwards
		File assetZip = importFile;
		DeltaAssetFileBuilder deltaBuilder = null;
		IAsset asset;
		try
		{
			// A null zip means the import file is a bare model file. It is wrapped into a
			// temporary zip as rammodel.xmi under a freshly built library manifest stamped 7.5.1.
			if (zipFile == null)
			{
				// only model file, no zip
				InputStream is = null;
				assetZip = StorageAccess.createTempFile("importRAS", ".zip", true);
				ZipOutputStream assetZipOS = new ZipOutputStream(new FileOutputStream(assetZip));
				Map<Asset_sdo, String> artifactDetailsMap = new HashMap<Asset_sdo, String>();
				try
				{
					is = new FileInputStream(importFile);
					ZipEntry modelZE = new ZipEntry("rammodel.xmi");
					assetZipOS.putNextEntry(modelZE);
					// first process the actual asset XML model file
					manifest = ManifestBuilder.createEmptyManifest();
					Resource mres = rset.createResource(URI.createURI("ram:/manifest.rmd"));
					mres.getContents().add(manifest);
					bldr = new ManifestBuilder(manifest, null, null);
					bldr.setName(getLibraryName());
					bldr.setVersion(getLibraryVersion());
					bldr.setShortDescription(getDefaultShortDescription());
					bldr.setDate(new Date());
					bldr.initializeCustomAttributes(true, getLibraryInitAttributes(), false);
					// stamp the asset as a library, and also set the current storage format (7.5.1)
					bldr.setAssetTypeLocalized("classif/assetTypesSchema.xmi#comibmramlibrary");
					bldr.addCustomAttribute(getDataVersionCustomAttribute(), "7.5.1");
					bldr.manageDetails();
					// The model is written into the open rammodel.xmi entry. The entry is closed
					// only after migration and is recorded as an artifact after closing.
					migrateModelXMI(is, assetZipOS, artifactDetailsMap, bldr);
					assetZipOS.closeEntry();
					bldr.addArtifact(modelZE);
				}
				catch (FileNotFoundException e)
				{
					throw new ImportModelException(e.getLocalizedMessage(), e);
				}
				finally
				{
					// close model stream
					if (is != null)
					{
						try
						{
							is.close();
						}
						catch (IOException e)
						{
							// ignore
						}
					}
					try
					{
						// This runs in the finally block before the zip stream is closed, so it
						// can still write entries into the temporary zip. It also runs when model
						// migration threw. It shares artifactDetailsMap with migrateModelXMI.
						migratePre711ToSeparateFiles(bldr, assetZipOS, artifactDetailsMap);
					}
					finally
					{
						if (assetZipOS != null)
							assetZipOS.close();
					}
				}
			}
			else
			{
				ZipEntry manifestZipEntry = zipFile.getEntry("manifest.rmd");
				String sig;
				String oldPrefix = null;
				// Without a manifest, the format version is the first line of the "signature"
				// entry. When that entry is also missing, the format is taken as "7.0".
				if (manifestZipEntry == null)
				{
					ZipEntry signature = zipFile.getEntry("signature");
					if (signature == null)
						sig = "7.0"; // no manifest and no signature: 7.0 format
					else
					{
						InputStream sigin = null;
						try
						{
							sigin = zipFile.getInputStream(signature);
							BufferedReader sigrdr = new BufferedReader(new InputStreamReader(sigin));
							sig = sigrdr.readLine();
						}
						catch (IOException e)
						{
							// problem getting input stream for signature file in import file.
							throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"), e.getLocalizedMessage()), e);
						}
						finally
						{
							if (sigin != null)
								try
								{
									sigin.close();
								}
								catch (IOException e)
								{
									// ignore
								}
						}
					}
				}
				else
				{
					InputStream is = null;
					try
					{
						is = zipFile.getInputStream(manifestZipEntry);
						XMIResource manRes = (XMIResource)rset.createResource(URI.createURI("ram:/asset.rmd"));
						manRes.load(is, Collections.emptyMap());
						manifest = (Asset) EcoreUtil.getObjectByType(manRes.getContents(), DefaultprofilePackage.eINSTANCE.getAsset());
						if (manifest == null)
							throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalidManifest_CRRAM4001E"));
						
						// The returned prefix is kept to derive a missing server path once the
						// version is known to be 7.1.1 or later.
						oldPrefix = ManifestAccessor.localizeManifest(manifest);
						bldr = new ManifestBuilder(manifest, null, null);
						// This is checked before classifications and attributes are touched, so a
						// matching stored version is returned unchanged. AssetNotFoundException
						// falls through to a normal store. The zip is still closed by the outer
						// finally.
						if (option == StoreOption.optionStoreUseExisting)
						{
							try
							{
								IAsset existing = AssetManager.getInstance().getAsset(getUser(), bldr.getId(), bldr.getVersion(), false);
								if (existing.getVersion().equals(bldr.getVersion()))
									return existing;
							}
							catch (IRepositoryAccess.AssetNotFoundException e)
							{
								// ignored
							}
						}
						bldr.initializeClassifications(true, Collections.emptyList(), false);
	
						bldr.initializeCustomAttributes(true, getLibraryInitAttributes(), false);
						ManifestAccessor.CustomAttribute dv = (ManifestAccessor.CustomAttribute) bldr.getCustomAttributes().get(getDataVersionCustomAttribute());
						
						// The data version attribute decides which format branch runs below, so a
						// manifest without it cannot be imported.
						if (!dv.isAttributeSet())
							throw new ImportModelException(CoreMessages.getString("ImportExportManager.noVersionAttribute_CRRAM4002E"));
						sig = dv.getUnrestrictedAttributeValue();
						bldr.manageDetails();
					}
					finally
					{
						if (is != null)
						{
							try
							{
								is.close();
							}
							catch (IOException e)
							{
								// ignore
							}
						}
					}
				}
				
				// Supported formats are split three ways. Newer than 7.5.1 is rejected, 7.1.1
				// through 7.5.1 is submitted as the given zip with a completed manifest, and
				// anything older is rewritten into a new zip.
				if (compareVersion(sig, "7.5.1") > 0)
				{
					// The import file is a future version that the current server cannot process.
					throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.versionToLarge_CRRAM4021E"), sig, "7.5.1"));
				}
	
				if (compareVersion(sig, "7.1.1") >= 0)
				{
					if (manifestZipEntry == null)
						throw new ImportModelException(CoreMessages.getString("ImportExportManager.noManifestFile_CRRAM4003E"));
					try
					{
						String type = bldr.getAssetTypeLocalized();
						if (! "classif/assetTypesSchema.xmi#comibmramlibrary".equals(type))
							throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalidType_CRRAM4004E"));
						
						ManifestBuilder.CustomAttributeUpdate sp = (ManifestBuilder.CustomAttributeUpdate) bldr.getCustomAttributes().get(getServerPathCustomAttribute());
						if (!sp.isAttributeSet() && !UtilitiesCommon.isEmptyString(oldPrefix))
							sp.setUnrestrictedAttributeValue(oldPrefix.substring(0,oldPrefix.length()-"classif/".length()));
						// go through entries looking for extra details
						Enumeration entries = zipFile.entries();
						while (entries.hasMoreElements())
						{
							ZipEntry ze = (ZipEntry)entries.nextElement();
							// The manifest describes the artifacts and is never listed as one
							// itself.
							if ("manifest.rmd".equals(ze.getName()))
								continue;
							// Entries already named in the manifest only get their details filled
							// in. Other entries are appended as new artifacts.
							Artifact art = bldr.getArtifact(ze);
							if (art != null)
							{
								bldr.addArtifactDetail(art, ze);
							}
							else
								// not listed in the manifest yet, so add it
								bldr.addArtifact(ze);
						}
					}
					finally
					{
						zipFile.close();
					}
				}
				else
				{
					// pre 7.1.1 files
					ZipEntry model = zipFile.getEntry("rammodel.xmi");
					if (model == null)
						throw new ImportModelException(CoreMessages.getString("ImportExportManager.noModelFile_CRRAM4005E"));
					// need to fully migrate to 7.5.1 at this point
					assetZip = StorageAccess.createTempFile("importRAS", ".zip", true);
					ZipOutputStream assetZipOS = new ZipOutputStream(new FileOutputStream(assetZip));
					InputStream is = null;
					Map<Asset_sdo, String> artifactDetailsMap = new HashMap<Asset_sdo, String>();
					try
					{
						is = zipFile.getInputStream(model);
						ZipEntry modelZE = ZipEntry.createZipEntry(model);
						assetZipOS.putNextEntry(modelZE);
						// first process the actual asset XML model file
						manifest = ManifestBuilder.createEmptyManifest();
						Resource mres = rset.createResource(URI.createURI("ram:/manifest.rmd"));
						mres.getContents().add(manifest);
						bldr = new ManifestBuilder(manifest, null, null);
						bldr.initializeCustomAttributes(true, getLibraryInitAttributes(), false);
						bldr.setName(getLibraryName());
						bldr.setVersion(getLibraryVersion());
						bldr.setShortDescription(getDefaultShortDescription());
						bldr.setDate(new Date());
						bldr.setAssetTypeLocalized("classif/assetTypesSchema.xmi#comibmramlibrary");
						bldr.addCustomAttribute(getDataVersionCustomAttribute(), "7.5.1");
						bldr.manageDetails();
						migrateModelXMI(is, assetZipOS, artifactDetailsMap, bldr);
						assetZipOS.closeEntry();
						bldr.addArtifact(modelZE);
						
						// copy the remaining entries into the new zip and add them as artifacts
						Enumeration entries = zipFile.entries();
						// One buffer is reused for every copied entry.
						byte[] buffer = new byte[100000];
						while (entries.hasMoreElements())
						{
							ZipEntry ze = (ZipEntry) entries.nextElement();
							// The model was already written in migrated form, and the signature
							// only marked the old format. The 7.5.1 data version attribute
							// replaces it.
							if ("rammodel.xmi".equals(ze.getName()) || "signature".equals(ze.getName()))
								continue;
							ZipEntry nextZE = ZipEntry.createZipEntry(ze);
							assetZipOS.putNextEntry(nextZE);
							UtilitiesCommon.copyStreams(zipFile.getInputStream(ze), assetZipOS, buffer, true, false);
							assetZipOS.closeEntry();
							bldr.addArtifact(nextZE);
						}
					}
					catch (FileNotFoundException e)
					{
						throw new ImportModelException(e.getLocalizedMessage(), e);
					}
					finally
					{
						if (is != null)
						{
							try
							{
								is.close();
							}
							catch (IOException e)
							{
								// ignore
							}
						}
						try
						{
							migratePre711ToSeparateFiles(bldr, assetZipOS, artifactDetailsMap);
						}
						finally
						{
							if (assetZipOS != null)
								assetZipOS.close();
						}
						// note at this point rammodel.xmi is always in the new library zip
						zipFile.close();
						// Nulling the reference keeps the outer finally from closing this zip a
						// second time.
						zipFile = null;
					}
				}
			}
			
			// assetZip is either the caller's zip or the temporary zip. It must still exist here,
			// since it is deleted only in the outer finally.
			deltaBuilder = new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), false);
			deltaBuilder.addZipFileToDelta(assetZip, null, "");
			bldr.setCommunity(DataUtilities.copy(com.ibm.ram.repository.security.SecurityManager.getManager().getRepositoryResourceGroup()));
			// The asset is submitted as the repository process user, with the calling user passed
			// in the user information array. It is then forced into UNLOADED_STATE whatever state
			// submission gave it.
			IAsset lib = AssetManager.getInstance().submitAsset(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), bldr, ManagementStyle.STANDARD_LITERAL, 
							deltaBuilder, 274, new IUserInformation[] {getUser()});
			AssetManager.getInstance().forceStateChange(getUser(), lib, UNLOADED_STATE);
			return lib;
		}
		catch (IOException e)
		{
			throw new ImportModelException(e.getLocalizedMessage(), e);
		}
		catch (IRepositoryAccess.RepositoryException e)
		{
			throw new ImportModelException(e.getLocalizedMessage(), e);
		}
		catch (IRepositoryAccess.AssetAlreadyExistsException e)
		{
			// This is the only path that reaches the final return. With optionStoreUseExisting a
			// clash returns the asset already stored under the same id and version. Any other
			// option rethrows.
			if (option != StoreOption.optionStoreUseExisting)
				throw e;
			try
			{
				asset = AssetManager.getInstance().getAsset(getUser(), bldr.getId(), bldr.getVersion(), false);
			}
			catch (IRepositoryAccess.AssetNotFoundException e1)
			{
				throw new ImportModelException(e.getLocalizedMessage(), e);
			}
		}
		catch (AssetManager.ValidationException e)
		{
			throw new ImportModelException(e.getLocalizedMessage(), e);
		}
		catch (IRepositoryAccess.AssetNotFoundException e)
		{
			throw new ImportModelException(e.getLocalizedMessage(), e);
		}
		catch (IRepositoryAccess.CollisionDetectedException e)
		{
			throw new ImportModelException(e.getLocalizedMessage(), e);
		}
		catch (IRepositoryAccess.AssetLockedException e)
		{
			throw new ImportModelException(e.getLocalizedMessage(), e);
		}
		finally
		{
			if (zipFile != null)
			{
				try
				{
					zipFile.close();
				}
				catch (IOException e)
				{
					// ignore
				}
			}
			// This is an identity check, so the caller's own file is never deleted. Only a
			// temporary zip created for a bare model file or a pre-7.1.1 package is removed, and
			// only after submitAsset has read it.
			if (assetZip != null && assetZip != importFile)
				assetZip.delete();
			if (deltaBuilder != null)
				deltaBuilder.close();
		}
		return asset;
	}
	
	/**
	 * The default state for the imported library.
	 */
	public static final State UNLOADED_STATE;
	
	/**
	 * Returns an import input. The ImportInput provides insight into the consequences of 
	 * performing the requested import operation The import operation can consequently be 
	 * modified. When the import is performed the ImportInput must be provided to the
	 * import method.
	 * 
	 * @param library the asset that has been stored by a call to {@link #storeLibraryAsset(File, StoreOption)}
	 * @return input in prepartion for importing
	 * @throws ImportModelException raised if there is a problem preparing to import the asset
	 */
	public ImportInput getImportInput(IAsset library) throws ImportModelException
	{ 
		ZipFile zipFile = null;
		ImportInput input = null;
		
		try
		{
			IAsset existingLibrary = null;
			LibEntries lis = null;
			// A library already in state 9 supplies its current library entries. An empty list
			// leaves lis null. Otherwise the first other asset with the same id in state 9 becomes
			// the existing version.
			if (library.getStateId() == 9)
			{
				List<IRepositoryAccess.LibraryEntry> entries = getRAMAccess().getLibraryEntries(((IInternalAsset)library).getDbId());
				if (!entries.isEmpty())
					lis = new LibEntries(entries);
			}
			else
			{
				ClosableIterator<IRepositoryAccess.AssetQueryResult> sameIDLibs = getRAMAccess().getAssetsForExternalIdIterator(library.getId());
				// look for an already loaded library with the same id
				try
				{
					while (sameIDLibs.hasNext())
					{
						IRepositoryAccess.AssetQueryResult qr = sameIDLibs.next();
						if (qr.stateId == 9)
						{
							existingLibrary = AssetManager.getInstance().getAsset(getUser(), qr.assetId);
							break;
						}
					}
				} catch (IRepositoryAccess.AssetNotFoundException e)
				{
					// treated as no existing library
				}
				finally
				{
					// The iterator is closed on break, on normal end and on exception.
					sameIDLibs.close();
				}
			}
			input = (existingLibrary == null) ? new ImportInput(library) : new NewVersionImportInput(library, existingLibrary);
			try
			{
				zipFile = BaseFileSystemPersistenceAdapter.getZipFile(input.getImportFile(getUser()));
			}
			catch (IRepositoryAccess.AssetNotFoundException e)
			{
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.libraryAssetNotFound_CRRAM4006E"), e);
			}
			// A stored library must be a zip, because storeLibraryAsset always submits one.
			if (zipFile == null)
			{
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.libraryZipNotFound_CRRAM4007E"));
			}
			ManifestAccessor accessor = library.getManifestAccessor();
			accessor.initializeClassifications(true, Collections.emptyList());
			accessor.initializeCustomAttributes(true, getLibraryInitAttributes());
			ManifestAccessor.CustomAttribute va = (ManifestAccessor.CustomAttribute) accessor.getCustomAttributes().get(getDataVersionCustomAttribute());
			if (!va.isAttributeSet())
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.noVersionAttribute_CRRAM4002E"));
			
			String sig = va.getUnrestrictedAttributeValue();
			if (compareVersion(sig, "7.5.1") > 0)
			{
				// The import file is a future version that the current server cannot process.
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.versionToLarge_CRRAM4021E"), sig, "7.5.1"));
			}
			
			// Older formats are rewritten to 7.5.1 when stored, so a stored library reporting less
			// than 7.1.1 is rejected.
			if (compareVersion(sig, "7.1.1") < 0)
			{
				// version older than 7.1.1 is not valid for a stored library
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.invalidVersionAttribute_CRRAM4008E"), sig));
			}
			String type = accessor.getAssetTypeLocalized();
			if (! "classif/assetTypesSchema.xmi#comibmramlibrary".equals(type))
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalidType_CRRAM4004E"));
			
			ManifestAccessor.CustomAttribute sp = (ManifestAccessor.CustomAttribute) accessor.getCustomAttributes().get(getServerPathCustomAttribute());
			if (!sp.isAttributeSet())
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.noVersionAttribute_CRRAM4002E"));
			input.setOldServerPath(sp.getUnrestrictedAttributeValue());
			input.setImportVersion(sig);
			input.setName(accessor.getName());
			input.setDescription(accessor.getDescription());			
			input.setExternalId(accessor.getId());
			input.setVersion(accessor.getVersion());
			input.setShortDescription(accessor.getShortDescription());
			if (!accessor.getRelatedAssets().isEmpty())
				input.setRequiredLibraries(accessor.getRelatedAssets());
			// input stream for rammodel.xmi stream file in import file.
			ZipEntry model = zipFile.getEntry("rammodel.xmi");
			if (model == null)
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.noModelFile_CRRAM4005E"));
			InputStream is = null;
			try
			{
				is = zipFile.getInputStream(model);
				buildImportInput(is, input, lis);
			}
			catch (IOException e)
			{
				// unable to get input stream for rammodel.xmi in import file.
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"), e.getLocalizedMessage()), e);
			}
			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						// ignore
					}
				}
			}
			
			return input;
		}
		catch (FileNotFoundException e)
		{
			// IOException while getting model stream from import file.
			throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.fileNotFoundException_CRRAM4009E"), e.getLocalizedMessage()), e);
		}
		catch (IOException e)
		{
			// IOException while getting model stream from import file.
			throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"), e.getLocalizedMessage()), e);
		}
		finally
		{
			if (zipFile != null)
			{
				try
				{
					zipFile.close();
				}
				catch (IOException e)
				{
					// ignore exception closing the zip for the library
				}
			}
			if (input != null)
				input.release();
		}
	}


}
