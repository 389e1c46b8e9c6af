package com.ibm.ram.internal.cli.rampackage;

import com.ibm.ram.client.LocalArchiveFolderArtifact;
import com.ibm.ram.client.LocalFileArtifact;
import com.ibm.ram.client.LocalFolderArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetType;
import com.ibm.ram.client.RAMCommunity;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.RAMUser;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.internal.cli.bundles.Messages;
import com.ibm.ram.internal.cli.configuration.BuildEnvironment;
import com.ibm.ram.internal.cli.configuration.Configuration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Represents one package on disk, either a folder holding a descriptor or a zip file, and builds a
 * RAM asset from it.
 */
public class Package {

	private String descriptorName = null;  // Package Descriptor File
	private PackageDescriptor packageDescriptor;
	private String location = null;        // Package Location
	private boolean isZip = false;

	private RAMAsset asset = null;
	
	private static final String DEFAULT_TYPE = "Implementation";
	
	private static final String GROUP_ID_ATTRIBUTE = "Group.Id";

	/**
	 * A representation of a package in a file system.
	 * 
	 * @param location may be a package descriptor file name, or a zip file name
	 * If location is a descriptor file name then the folder containing it holds the package content.
	 * If location is a zip file name the zip is searched for the descriptor and all content is considered to be in the file
	 * 
	 */
	public Package(String location) {
	
		// Only a lowercase ".zip" suffix selects zip mode. For a zip, descriptorName is a
		// temporary copy of the descriptor, or null if none was found or the copy failed.
		if (location.endsWith(".zip")) {
			// zip file
			descriptorName = getDescriptorFromZip(location);
			this.location = location;
			this.isZip = true;
		}
		else {
			// descriptor file; its parent folder is the package location
			descriptorName = location;
			int lastFileSeparator = location.lastIndexOf(java.io.File.separatorChar);
			if (lastFileSeparator > -1) {
				this.location = location.substring(0, lastFileSeparator);
			}
			else {
				this.location = new java.io.File(location).getAbsoluteFile().getParent();
			}
		}

		// Built even when descriptorName is null. Nothing is parsed until readPackageDescriptor,
		// which reports the null name as an error.
		packageDescriptor = new PackageDescriptor(descriptorName);
	}
	
	/**
	 * @return IStatus status of the descriptor processing.
	 * If descriptor was successfully parsed the status will be OK (no errors)
	 * @see DescriptorParser
	 */
	public IStatus readPackageDescriptor() {
		IStatus status;
		// A null name comes from a zip with no descriptor entry or a failed extraction, so parsing
		// is skipped.
		if (packageDescriptor.getPackageDescriptorName() == null) {
			status = new Status(IStatus.ERROR, getClass().getName(), Messages.getString("Package.2")); //$NON-NLS-1$
		}
		else {
			status = packageDescriptor.read();
		}
		
		return status;
	}

	/**
	 * @return file name of this packages descriptor
	 */
	public String getDescriptorName() {
		return descriptorName;
	}

	/**
	 * @return the package descriptor
	 */
	public PackageDescriptor getPackageDescriptor() {
		return packageDescriptor;
	}

	/**
	 * @return RAMCommunity from name or defaultName is returned or the first community user can submit to.
	 * @see RAMSession
	 * @see RAMCommunity
	 */
	public static RAMCommunity getCommunity(RAMSession session, String name, String defaultName) {
		// Lookup order is the named community, then the default name, then the first community the
		// user can submit to. Any exception returns whatever was found so far, possibly null.
		RAMCommunity community = null;
		try {
			community = session.getCommunity(name);
			if (community == null) {
				// try default
				community = session.getCommunity(defaultName);
			}
			if (community == null) {
				RAMCommunity[] validCommunities = session.getCommunitiesUserCanSubmitTo();
				if (validCommunities.length > 0) {
					community = validCommunities[0];
				}
			}
		}
		catch (Exception e) {
		}
		return community;
	}

	/**
	 * @return RAMAssetType for the name type
	 */
	private RAMAssetType getAssetType(RAMSession session, String name) {
		// Returns null when no type matches or the lookup throws.
		RAMAssetType type = null;
		if (name == null) {
			name = DEFAULT_TYPE;
		}
	
		try {
			type = session.getAssetType(name);
			if (type == null) {
				// fall back to a case-insensitive match
				RAMAssetType[] allTypes = session.getAllAssetTypes();
				for (RAMAssetType aType : allTypes) {
					if (aType.getName().equalsIgnoreCase(name)) {
						type = aType;
						break;
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return type;
	}
	
	/**
	 * @return RAMAsset that was created from package descriptor.  
	 * If a matching asset already exists in RAM, that asset will be returned.  Otherwise a new asset is created.
	 *  
	 */
	public RAMAsset getAsset() {
		return asset;
	}
	
	/**
	 * @return String package descriptor id
	 */
	public String getId() {
		return packageDescriptor.getId();
	}
	
	/**
	 * @return String package descriptor version
	 */
	public String getVersion() {
		return packageDescriptor.getVersion();
	}
	
	/**
	 * @return dependencies of this package
	 */
	public List<Dependency> getDependencies() {
		return packageDescriptor.getDependencies();
	}
	
	public boolean hasDependencies() {
		List<Dependency> dependencies = getDependencies();
		boolean hasDependencies = true;
		if (dependencies == null  || dependencies.isEmpty() == true) {
			hasDependencies = false;
		}
		
		return hasDependencies;
	}
	
	/**
	 * @return List<Person>  this packages owners, possibly null. (user ids) 
	 */
	public List getOwners() {
		return packageDescriptor.getOwners();
	}
	
	/**
	 * Create a RAMAsset from this package.
	 * 
	 * @param session 
	 * @param config 
	 * @return MultiStatus of the operation.  Severity is IStatus.ERROR if errors occur, otherwise IStatus.OK
	 */
	public Status create(RAMSession session, Configuration config) {
		return create(session, config, false);
	}

	/**
	 * Create a RAMAsset from this package.
	 * 
	 * @param session 
	 * @param config 
	 * @param overwrite if an asset exists in repository for package, allow overwrite.
	 * @return MultiStatus of the operation.  Severity is IStatus.ERROR if errors occur, otherwise IStatus.OK
	 */
	public Status create(RAMSession session, Configuration config, boolean overwrite) {
		// Statuses gathered here become the MultiStatus children. error alone decides the overall
		// severity.
		List<IStatus> allStatus = new ArrayList();
		boolean error = false;

		// Cleared first so getAsset never returns an asset from an earlier call.
		asset = null;
		// With a null session nothing is done, and an OK status with no children is returned.
		if (session != null) {
			try {

				// create the asset (or load existing)
				boolean newAsset = false;
				// Overwrite skips the lookup, so a new asset is always created. A lookup that
				// throws is treated as not found.
				if (overwrite == false) {
					// Build asset Id
					AssetIdentification assetId = new AssetIdentification(packageDescriptor.getId(), packageDescriptor.getVersion());

					try {
						asset = session.getAsset(assetId);
					}
					catch (Exception e) {
					}
				}
				
				if (asset == null) {
					asset = session.createAsset(packageDescriptor.getId(), packageDescriptor.getVersion());
					newAsset = true;
				}

				// set name and description
				if (newAsset == true) {
					asset.setName(packageDescriptor.getId());
				}
				
				String shortDescription = packageDescriptor.getDescription();
				// The id stands in only for new assets. Existing assets keep their description
				// unless the descriptor supplies one.
				if (shortDescription == null && newAsset) {
					// Use id as short description if one is not supplied
					shortDescription = packageDescriptor.getId();
				}
				
				if (shortDescription != null) {
					asset.setShortDescription(shortDescription);
				}
				
				// Set community
				asset.setCommunity(getCommunity(session, packageDescriptor.getCommunity(), config.getCommunity()));

				// set the type
				String assetTypeName = packageDescriptor.getType();
				RAMAssetType assetType = getAssetType(session, assetTypeName);
				if (assetType != null) {
					asset.setAssetType(assetType);
				}
				else {
					// bad type - gather errors
					if (assetTypeName != null) {
						allStatus.add(new Status(IStatus.ERROR, this.getClass().getName(), Messages.getString("Package.5")));
					}
					else {
						// use default
						String message = MessageFormat.format(Messages.getString("Package.6"), DEFAULT_TYPE);
						allStatus.add(new Status(IStatus.ERROR, this.getClass().getName(), message));
					}
					error = true;
				}
				
				// add the asset attributes
				@SuppressWarnings("unchecked")
				HashMap<String, String[]> assetAttributes = BuildEnvironment.getInstance().getAssetAttributes();
				// Only attributes the asset already defines are set; other keys from the build
				// environment are ignored.
				for (Map.Entry<String, String[]> entry : assetAttributes.entrySet()) {
					AssetAttribute attribute = asset.getAssetAttribute(entry.getKey());
					if (attribute != null) {
						attribute.setValues(entry.getValue());
					}
				}
				
				// Check if the group id attribute exists first.
				// If the attribute does not exist create it and an initial value;
				String groupId = packageDescriptor.getGroupId();
				// Runs after the build-environment attributes, so the descriptor's group id wins
				// over any value set there.
				if (groupId != null) {
					AssetAttribute attribute = asset.getAssetAttribute(GROUP_ID_ATTRIBUTE);
					if (attribute == null) {
						AssetAttribute newAttr = new AssetAttribute();
						newAttr.setName(GROUP_ID_ATTRIBUTE);
						newAttr.setValues(new String[]{groupId});
						asset.setAssetAttributes(new AssetAttribute[]{newAttr});
					}
					else {
						attribute.setValues(new String[]{groupId});
					}
				}
				
				// set the owners
				List<UserInformation> ownerInfo = new ArrayList<UserInformation>();
				List<Person> owners = getOwners();
				if (owners != null) {
					if (owners.size() > 0) {
						// Email is preferred over name as the user id. Persons with neither are
						// skipped silently.
						for (Person aPerson : owners) {
							// use email or if null use name
							String userid = aPerson.getEmail();
							if (userid == null) {
								userid = aPerson.getName();
							}
							
							if (userid != null) {
								RAMUser aUser = session.getUser(userid);
								if (aUser.isRegistered() == true) {
									UserInformation anOwner = new UserInformation();
									anOwner.setUid(aUser.getUid());
									ownerInfo.add(anOwner);
								}
								else {
									// Reported with OK severity, so an unregistered owner never
									// makes create fail.
									String message = MessageFormat.format(Messages.getString("Package.4"), userid, getId());
									allStatus.add(new Status(IStatus.OK, this.getClass().getName(), message));
								}
							}
						}
					}
				}
				// Falls back to the logged-in user when no registered owner was found, including
				// when owners is null or empty.
				if (ownerInfo.size() == 0) {
					// if viable users are not found in the package descriptor/asset, default owner is logged in user
					ownerInfo.add(session.getUser());
				}
			 
				// A failure to set owners is ignored, and the remaining steps still run.
				try {
					asset.setOwners(ownerInfo.toArray(new UserInformation[ownerInfo.size()]));
				} catch (Exception e) {
				}
				
				// Add artifacts
				RAMFolderArtifact root = (RAMFolderArtifact) asset.getArtifactsRoot();
				java.io.File fLocation = new java.io.File(location);
				// A zip is attached whole as one archive artifact. A folder contributes each
				// top-level entry, including the descriptor file itself.
				if (isZip == true) {
					// zip file
					LocalArchiveFolderArtifact fileArtifact = new LocalArchiveFolderArtifact(fLocation);
					fileArtifact.setName(fLocation.getName());
					root.addArtifact(fileArtifact);
					
				}
				else {
					// folder
					String[] nodes = fLocation.list();
					
					for (String node : nodes) {
						java.io.File f = new java.io.File(fLocation, node);
						if (f.isFile()) {
							LocalFileArtifact fileArtifact = new LocalFileArtifact(f);
							fileArtifact.setName(f.getName());
							root.addArtifact(fileArtifact);
						}
						else if (f.isDirectory()) {
							LocalFolderArtifact folderArtifact = new LocalFolderArtifact(f);
							root.addArtifact(folderArtifact);
						}
					}
				}
				
			}
			catch (Exception e) {
				// Any exception skips the remaining steps. Statuses gathered before it are kept.
				String message = MessageFormat.format(Messages.getString("Package.1"), getId()); //$NON-NLS-1$
				if (e.getLocalizedMessage() != null) {
					message += "\n" + e.getLocalizedMessage();  //$NON-NLS-1$
				}
				
				error = true;
				allStatus.add(new Status(IStatus.ERROR, this.getClass().getName(), message)); 
			}
		}
		
		// Severity is ERROR only when error was set. Children with OK severity do not raise it.
		return new MultiStatus(this.getClass().getName(), 
				(error ? IStatus.ERROR : IStatus.OK), allStatus.toArray(new Status[allStatus.size()]), null, null);
	}
	

	/**
	 * Read the descriptor from the zip and create a temporary descriptor file.
	 * @param zipFileName
	 * @return name of the temporary file containing the descriptor data.
	 */
	private String getDescriptorFromZip(String zipFileName) {
		// Returns null if the zip has no descriptor entry or any step fails.
		String descriptorName = null;

		try
		{
			// get a handle to the zip file
			ZipFile zf = new ZipFile(zipFileName);
			try {

			ZipEntry ze = getDescriptorFromZip(zf);
			if (ze == null) {
				return null;
			}

			// create temp descriptor file
			File descriptor = File.createTempFile("package", ze.getName()); //$NON-NLS-1$

			// create a writer to write the descriptor file
			FileWriter fw = new FileWriter(descriptor.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw); 

			try {
			// create reader to read from the entry and write
			@SuppressWarnings("resource")
			BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));

			String line;
			// Copied line by line in the default charset, so line separators become the platform's
			// own.
			while ((line = br.readLine()) != null) {
				bw.write(line);
				bw.newLine();
			}

			bw.flush();
			br.close();
			}
			finally {
				bw.close();
			}
			
			// The temp name ends with the entry name, for example "package.json".
			descriptorName = descriptor.getCanonicalPath();
			}
			finally {
				zf.close();
			}

		}
		catch (Exception e) {
		}
		
		return descriptorName;
	}
	
	/**
	 * Search order is package.json, then pom.xml, then the first top-level entry ending in ".pom"
	 * in zip order. Returns null if none match.
	 */
	public static ZipEntry getDescriptorFromZip(ZipFile zf)
	{
		ZipEntry ze = null;

		// find PackageDescriptor.PACKAGE_JSON or PackageDescriptor.POM_XML
		ze = zf.getEntry(PackageDescriptor.PACKAGE_JSON);
		if (ze == null) {
			ze = zf.getEntry(PackageDescriptor.POM_XML);
		}

		
		// if not found traverse and check for pom (.pom) file
		if (ze == null) {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry anEntry = entries.nextElement();
				String name = anEntry.getName();
				// descriptor should be toplevel (Not nested in other folders)
				if (name.endsWith(PackageDescriptor.POM_EXT)) {
					// Both separator styles are rejected so that only root-level entries qualify.
					if ((name.indexOf("/") == -1)  	//$NON-NLS-1$
							&& (name.indexOf("\\") == -1)) { //$NON-NLS-1$
						ze = anEntry;
						break;
					}
				}
			}
		}

		return ze;
	}
	
	public String toString() {
		return descriptorName;
	}
}
