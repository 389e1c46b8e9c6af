/*
 * Resolves one or more requested assets in the repository and collects them, and optionally their
 * dependencies or package assets, into a map keyed by GUID. It then unzips each asset's contents
 * into a local directory, and can record the requested assets as dependencies of a snapshot asset.
 * validate must run first: it parses the arguments and sets the package id, version or list
 * descriptor name, the recursion flag, the query, the snapshot id and version, the configuration
 * and fLocation, all of which execute reads. execute works in stages (resolve, collect, download,
 * put snapshot), and each stage runs only while the shared MultiStatus is still OK.
 */
package com.ibm.ram.internal.cli.command;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetType;
import com.ibm.ram.client.RAMCategorySchema;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.RCAssetNotFoundException;
import com.ibm.ram.client.status.RAMStatus;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.internal.cli.bundles.Messages;
import com.ibm.ram.internal.cli.commandline.CommandLine;
import com.ibm.ram.internal.cli.commandline.Option;
import com.ibm.ram.internal.cli.commandline.ParseException;
import com.ibm.ram.internal.cli.configuration.BuildEnvironment;
import com.ibm.ram.internal.cli.rampackage.Dependency;
import com.ibm.ram.internal.cli.rampackage.DescriptorParser;
import com.ibm.ram.internal.cli.rampackage.PackageListDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

public class GetCommand extends Command {
	
	public static final String	NAME	= "get";

	/**
	 * With -n, dependency relationships are not walked recursively; only the named assets and, for
	 * Component or Environment types, their directly related package assets are collected.
	 */
	public static final String	OPTION_NOT_RECURSIVE	= "-n";
	public static final String	OPTION_DIRECTORY	= "-d";
	/**
	 * Takes a value of the form id:version; validate splits it at the first colon and passes the
	 * version through DescriptorParser.resolveVersion.
	 */
	public static final String	OPTION_SNAPSHOT	= "-s";
	/**
	 * The value goes to BuildEnvironment as the snapshot ID and is not stored in this command.
	 */
	public static final String  OPTION_ID = "-id";
	public static final String  OPTION_LIST = "-l";

	/**
	 * getArtifacts never writes an archive entry named exactly this, nor any entry whose name
	 * starts with the internal directory prefix.
	 */
	private static final String	ASSET_MANIFEST	= "manifest.rmd";
	private static final String	ASSET_INTERNAL_DIR	= ".com.ibm.ram.data";
	/**
	 * Type names read from assets are compared with equalsIgnoreCase, but getAssetType receives
	 * ENVIRONMENT_TYPE exactly as written.
	 */
	private static final String ENVIRONMENT_TYPE = "Environment";
	private static final String COMPONENT_TYPE = "Component";
	/**
	 * A related asset counts as a package when it has at least one categorization under this
	 * schema's category.
	 */
	private static final String PACKAGE_SCHEMA = "Continuous Delivery";
	private static final String PACKAGE_CATEGORY = "Package Type";
	
	/**
	 * Set by validate to the -d value or the current directory; getArtifacts unpacks every asset
	 * into this single directory.
	 */
	protected File				fLocation;
	protected boolean			recursive	= true;

	private String snapshotId = null;
	private String snapshotVersion = null;

	
	/**
	 * Keyed by GUID only, so if two versions of the same GUID are reached, only the first one
	 * stored is downloaded; getDownloadedAssets exposes this map.
	 */
	protected Map<String,RAMAsset> assets = new HashMap<String,RAMAsset>();

	/**
	 * The -l value; validate accepts exactly one of a positional package id or this descriptor
	 * name.
	 */
	private String listDescriptorName;

	/**
	 * A collection of all the dependency relationships
	 */
	protected static List<String> dependentTypes;
	static {
		List<String> ln = new ArrayList<String>();
		ln.add("dependency");
		// List.contains is case-sensitive, so only relationships whose type name is exactly
		// "dependency" are followed.
		dependentTypes = Collections.unmodifiableList(ln);
	}

	
	/**
	 * Constructor
	 */
	public GetCommand(String[] theArgs) {
		super(theArgs);
	}

	/**
	 * @see com.ibm.ram.internal.cli.command.Command#execute()
	 */
	@Override
	public IStatus execute() {
		// Errors accumulate here; once the session is obtained, ramSession.release() runs even
		// after a failed stage.
		MultiStatus mStatus = new MultiStatus(getClass().getName(),
				IStatus.OK, "", null);
		List<Dependency> packageList = null;
		// A positional id becomes a single-entry list carrying the -q query; otherwise the
		// descriptor file supplies the packages, and a failed read returns its status immediately.
		if (packageId != null) {
			packageList = new ArrayList<Dependency>();
			packageList.add(new Dependency(packageId, packageVersion, queryString));
		} else {
			PackageListDescriptor listDescriptor = new PackageListDescriptor(listDescriptorName);
			IStatus status = listDescriptor.read();
			if (!status.isOK()) {
				return status;
			}
			packageList = listDescriptor.getPackages();
		}

		IStatus status = getRAMSession();
		if (!status.isOK()) {
			return status;
		}
		
		// create the snapshot if one was requested and when the asset
		// type exists
		boolean snapshotExists = false;
		RAMAsset snapshotAsset = null;

		// Any exception from the lookup counts as "not found", and a new Environment asset is
		// built using the community from the configuration, which validate has already required to
		// be non-null.
		if (snapshotId != null) {
			// check if there is an asset type for environment definitions
			RAMAssetType environmentType = ramSession
					.getAssetType(ENVIRONMENT_TYPE);
			if (environmentType != null) {
				try {
					AssetIdentification assetId = new AssetIdentification(
							snapshotId, snapshotVersion);
					snapshotAsset = ramSession.getAsset(assetId);
					// Decides later whether the update message or the creation message is
					// reported.
					snapshotExists = true;
				} catch (Exception e) {
					// no such asset
				}

				// create a new asset
				if (snapshotAsset == null) {
					snapshotAsset = ramSession.createAsset(snapshotId,
							snapshotVersion);
					snapshotAsset.setAssetType(environmentType);

					snapshotAsset.setName(snapshotId);
					snapshotAsset.setCommunity(com.ibm.ram.internal.cli.rampackage.Package.getCommunity(
							ramSession, config.getCommunity(), ""));
					snapshotAsset.setShortDescription(snapshotId);
				}
			} else {
				// Without the Environment type, mStatus becomes an error and every later stage is
				// skipped.
				String message = MessageFormat
						.format(Messages.getString("GetCommand.11"), //$NON-NLS-1$
								ENVIRONMENT_TYPE);
				mStatus.add(new Status(IStatus.ERROR, getClass().getName(),
						message));
			}

		}

		List<AssetIdentification> assetIdList = null;
		// An empty package list leaves assetIdList null, so nothing is downloaded; the first
		// package SearchCommand cannot identify stops the loop, and later packages are not
		// checked.
		if (mStatus.isOK() && packageList.size() > 0) {
			assetIdList = new ArrayList<AssetIdentification>();
			for (Dependency aPackage : packageList) {
				AssetIdentification assetId = SearchCommand.getAssetIdentification(ramSession, aPackage.getId(), aPackage.getVersion(), aPackage.getQueryString());
				if (assetId != null) {
					assetIdList.add(assetId);
				}
				else {
					String searchVersion = aPackage.getVersion();
					String message;
					// The message includes the version only when one was given.
					if (searchVersion != null && !searchVersion.isEmpty()) {
						message = MessageFormat.format(Messages
								.getString("GetCommand.3"), aPackage.getId(), searchVersion); //$NON-NLS-1$
					}
					else {
						message = MessageFormat.format(Messages
							.getString("GetCommand.9"), aPackage.getId()); //$NON-NLS-1$
					}
					mStatus.add(new Status(IStatus.ERROR, getClass().getName(),
							message));
					break;
				}
			}
		}
		
		if (mStatus.isOK() && assetIdList != null && assetIdList.size() > 0) {
			for (AssetIdentification anAssetId : assetIdList) {
				try {
					RAMAsset asset = ramSession.getAsset(anAssetId);
					// add reference to package
					if (snapshotAsset != null) {
						// Only the requested assets are linked to the snapshot, not the
						// dependencies that visit finds.
						snapshotAsset.addRelatedAsset(asset, ramSession
								.getRelationshipType("Depends on")); //$NON-NLS-1$
					}
					// Recursive mode delegates de-duplication to visit; non-recursive mode stores
					// the asset and then adds one level of related packages by type.
					if (this.recursive) {
						visit(asset);
					} else {
						if (!assets.containsKey(anAssetId.getGUID())) {
							assets.put(anAssetId.getGUID(), asset);
						}
						String assetTypeName = asset.getTypeName();
						if (assetTypeName.equalsIgnoreCase(COMPONENT_TYPE)) {
							addComponentPackages(ramSession, asset);
						}
						else if (assetTypeName.equalsIgnoreCase(ENVIRONMENT_TYPE)) {
							addEnvironmentPackages(ramSession, asset);
						}
							
					}
				} catch (RCAssetNotFoundException nfe) {
					// Any failure stops collection for the remaining assets; generic exceptions
					// report the GUID and version, plus the exception text when there is any.
					mStatus.add(new Status(IStatus.ERROR, getClass().getName(),
						nfe.getLocalizedMessage()));
					break;
				}
				catch (Exception e) {
					String message = MessageFormat.format(Messages
							.getString("GetCommand.4"), anAssetId.getGUID(), anAssetId //$NON-NLS-1$
									.getVersion());
					mStatus.add(new Status(IStatus.ERROR, getClass().getName(),
							message));
					message = e.getLocalizedMessage();
					if (message != null) {
						mStatus.add(new Status(IStatus.ERROR, getClass()
								.getName(), message));
					}
					break;
				}
			}
		}

		// Now get the artifacts
		if (mStatus.isOK() && assets.size() > 0) {
			String baseLocation = fLocation.getAbsolutePath();
			Iterator<Map.Entry<String,RAMAsset>> assetIterator = assets.entrySet().iterator();
			// Stops after the first failed download; HashMap iteration order is unspecified, so
			// which assets were already written at that point is not fixed.
			while (mStatus.isOK() && assetIterator.hasNext()) {
				RAMAsset asset = assetIterator.next().getValue();
				mStatus.add(getArtifacts(asset, baseLocation));
			}
		}

		// save the snapshot asset to the repository
		if (mStatus.isOK() && snapshotAsset != null) {
			try {
				RAMStatus putStatus = ramSession.put(snapshotAsset,
						new NullProgressMonitor());
				// An INFO result from put is treated as success.
				if (putStatus.isOK() || putStatus.matches(IStatus.INFO)) {
					String messageId = "GetCommand.12"; //$NON-NLS-1$
					if (snapshotExists) {
						messageId = "GetCommand.13"; //$NON-NLS-1$
					}
					String message = MessageFormat.format(Messages
							.getString(messageId), snapshotAsset.getName(),
							snapshotAsset.getIdentification().getVersion());
					mStatus.add(new Status(IStatus.OK, getClass().getName(),
							message));
				} else {
					mStatus.add(putStatus);
				}
			} catch (Exception e) {
				// Falls back to toString when the exception has no message.
				String message = e.getLocalizedMessage();
				if (message == null) {
					message = e.toString();
				}
				mStatus.add(new Status(IStatus.ERROR, getClass().getName(),
						message, e));
			}
		}

		ramSession.release();

		return mStatus;
	}

	/**
	 * Depth-first walk that stores the asset before following its dependencies, so cycles end: if
	 * A depends on B and B depends on A, visit(A) stores A, fetches B, and visit(B) finds A
	 * already present. Exceptions from fetching a child are not caught here, so they reach
	 * execute, which records them and stops.
	 */
	private void visit(RAMAsset anAsset) {
		AssetIdentification assetId = anAsset.getIdentification();
		String assetKey = assetId.getGUID();
		
		// don't visit the same asset more than once.
		if (assets.containsKey(assetKey)) {
			return;
		}
		else {
			assets.put(assetKey, anAsset);
		}
		
		Relationship[] relationships = anAsset.getRelationships();
		for (int i = 0; i < relationships.length; i++) {
			String relationshipType = relationships[i]
					.getRelationshipTypeName();
			if (dependentTypes.contains(relationshipType)) {
				AssetIdentification childAssetId = new AssetIdentification(
						relationships[i].getChildAssetGUID(), relationships[i]
								.getChildAssetVersion());
				String childKey = childAssetId.getGUID();
				// Skips fetching a child that is already collected.
				if (!assets.containsKey(childKey)) {
					RAMAsset asset = ramSession.getAsset(childAssetId);
					visit(asset);
				}

			}
		}
	}

	/**
	 * add packages from a component asset
	 * 
	 * @param session
	 * @param anAsset
	 */
	private void addComponentPackages(RAMSession session, RAMAsset anAsset) {
		// the parent asset is a component and therefore the artifact might be a
		// package.
		// check the artifact type
		Category category = null;
		// Returns with nothing added when either the schema or the category is missing; failures
		// fetching a child are ignored so the remaining relationships are still checked.
		RAMCategorySchema schema = session.getCategorySchema(PACKAGE_SCHEMA);
		if (schema != null) {
			category = schema.getCategory(PACKAGE_CATEGORY);
		}

		if (category == null) {
			// nothing to do here
			return;
		}

		Relationship[] relationships = anAsset.getRelationships();
		for (Relationship relationship : relationships) {
			String relationshipType = relationship.getRelationshipTypeName();
			if (dependentTypes.contains(relationshipType)) {
				AssetIdentification childAssetId = new AssetIdentification(
						relationship.getChildAssetGUID(), relationship
								.getChildAssetVersion());
				try {
					RAMAsset relatedAsset = session.getAsset(childAssetId);
					String[] packageTypes = relatedAsset
							.getCategorizations(category);
					if (packageTypes != null && packageTypes.length > 0) {
						// this asset is a package so we can use it
						String childKey = childAssetId.getGUID();
						if (!assets.containsKey(childKey)) {
							assets.put(childKey, relatedAsset);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * add packages based on an environment definition
	 * 
	 * @param session
	 * @param anAsset
	 */
	private void addEnvironmentPackages(RAMSession session, RAMAsset anAsset) {
		// the parent asset is an environment and therefore the related
		// artifacts might be packages
		// check the artifact type
		Category category = null;
		// Unlike addComponentPackages, a missing category does not stop this method; related
		// Component assets are still added.
		RAMCategorySchema schema = session.getCategorySchema(PACKAGE_SCHEMA);
		if (schema != null) {
			category = schema.getCategory(PACKAGE_CATEGORY);
		}

		Relationship[] relationships = anAsset.getRelationships();
		for (Relationship relationship : relationships) {
			String relationshipType = relationship.getRelationshipTypeName();
			if (dependentTypes.contains(relationshipType)) {
				AssetIdentification childAssetId = new AssetIdentification(
						relationship.getChildAssetGUID(), relationship
								.getChildAssetVersion());
				try {
					RAMAsset relatedAsset = session.getAsset(childAssetId);
					// is this asset a package?
					if (category != null) {
						String[] packageTypes = relatedAsset
								.getCategorizations(category);
						if (packageTypes != null && packageTypes.length > 0) {
							// this asset is a package so we can use it
							String childKey = childAssetId.getGUID();
							if (!assets.containsKey(childKey)) {
								assets.put(childKey, relatedAsset);
							}
						}
					}
					// is this asset a component?
					if (relatedAsset.getTypeName().equalsIgnoreCase(
							COMPONENT_TYPE)) {
						// add it
						if (!assets.containsKey(childAssetId.getGUID())) {
							// A related component is stored and its packages are added, but
							// environments nested inside this environment are not followed.
							assets.put(childAssetId.getGUID(), relatedAsset);
						}
						// add the packages of that component
						addComponentPackages(session, relatedAsset);
					}
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Returns the first error found; fields set before that point keep their values.
	 */
	@Override
	public IStatus validate() {
		CommandLine commandLine = new CommandLine(cmdArgs);
		// define valid "get" options
		commandLine.addOption(new Option(OPTION_DIRECTORY, true));
		commandLine.addOption(new Option("-config", true));
		commandLine.addOption(new Option("-q", true));
		commandLine.addOption(new Option(OPTION_NOT_RECURSIVE));
		commandLine.addOption(new Option(OPTION_SNAPSHOT, true));
		commandLine.addOption(new Option(OPTION_ID, true));
		commandLine.addOption(new Option(OPTION_LIST, true));

		try {
			commandLine.parse();
		} catch (ParseException pe) {
			return new Status(IStatus.ERROR, getClass().getName(), pe
					.getMessage());
		}

		List<String> values = commandLine.getValues();
		// Positional values are the id and then the version; a third one is reported by value.
		if (values.size() > 2) {
			String message = MessageFormat.format(Messages
					.getString("CommandLine.5"),values.get(2)); //$NON-NLS-1$
			return new Status(IStatus.ERROR, getClass().getName(), message);
		}
		
		this.packageId = null;
		if (!values.isEmpty()) {
			this.packageId = values.get(0).trim();
		}
		
		this.packageVersion = null;
		if (values.size() > 1) {
			this.packageVersion = values.get(1).trim();
		}
		
		String id = commandLine.getOption(OPTION_ID).getValue();
		if (id != null && !id.isEmpty()) {
			BuildEnvironment.getInstance().setSnapshotID(id);
		}
		
		listDescriptorName = commandLine.getOption(OPTION_LIST).getValue();
		
		// Exactly one of a positional package id or -l is required.
		if (packageId == null && listDescriptorName == null) {
			return new Status(IStatus.ERROR, getClass().getName(), Messages
					.getString("GetCommand.7")); //$NON-NLS-1$
		}
		else if (packageId != null && listDescriptorName != null) {
			return new Status(IStatus.ERROR, getClass().getName(), Messages
					.getString("GetCommand.8")); //$NON-NLS-1$
		}
		
		this.recursive = !commandLine.getOption(OPTION_NOT_RECURSIVE).isSet();
		this.queryString = commandLine.getOption("-q").getValue();
		IStatus status = null;
		// get the snapshot parameter
		String snapshotValue = commandLine.getOption(OPTION_SNAPSHOT)
				.getValue();

		if (snapshotValue != null) {
			// expected form is id:version
			int separator = snapshotValue.indexOf(":");
			if (separator == -1) {
				String message = MessageFormat.format(Messages
						.getString("PublishCommand.7"), OPTION_SNAPSHOT); //$NON-NLS-1$
				status = new Status(IStatus.ERROR, getClass().getName(),
						message);
			} else {
				snapshotId = snapshotValue.substring(0, separator).trim();
				snapshotVersion = snapshotValue.substring(separator + 1)
						.trim();
				if (snapshotId.isEmpty() || snapshotVersion.isEmpty()) {
					String message = MessageFormat.format(Messages
							.getString("PublishCommand.7"), OPTION_SNAPSHOT); //$NON-NLS-1$
					status = new Status(IStatus.ERROR, getClass().getName(),
							message);
				}
				snapshotVersion = DescriptorParser
						.resolveVersion(snapshotVersion);
			}
		}

		if (status != null && !status.isOK()) {
			return status;
		}

		// get configuration
		createConfiguration(commandLine.getOption("-config").getValue());
		// The -config value is handed to createConfiguration, and the resulting configuration must
		// validate before the snapshot and location checks run.
		status = config.validate();
		if (!status.isOK()) {
			return status;
		}

		if (snapshotId != null) {
			// execute takes the community for a new snapshot asset from the configuration, so it
			// is required whenever -s is given.
			if (config.getCommunity() == null) {
				return new Status(IStatus.ERROR, getClass().getName(), Messages
						.getString("GetCommand.10")); //$NON-NLS-1$
			}
		}

		// get output location
		String location = commandLine.getOption(OPTION_DIRECTORY).getValue();
		if (location != null) {
			fLocation = new File(location);
		} else {
			fLocation = new File(".");
		}

		return validateLocation(fLocation);
	}
	
	/**
	 * An existing path must be a writable directory; a missing path is created with mkdirs and
	 * then re-checked; success returns an OK status.
	 */
	private IStatus validateLocation(File aLocation) {
		IStatus status = null;
		if (aLocation.exists()) {
			if (!(aLocation.isDirectory() && aLocation.canWrite())) {
				String message = MessageFormat.format(Messages
						.getString("GetCommand.2"), aLocation //$NON-NLS-1$
						.getAbsolutePath());
				status = new Status(IStatus.ERROR, getClass().getName(),
						message);
			}
		} else {
			boolean locationCreated = aLocation.mkdirs();
			if (!locationCreated || !aLocation.exists() || !aLocation.isDirectory() || !aLocation.canWrite()) {
				String message = MessageFormat.format(Messages
						.getString("GetCommand.2"), aLocation //$NON-NLS-1$
						.getAbsolutePath());
				status = new Status(IStatus.ERROR, getClass().getName(),
						message);
			}
		}
		if (status == null) {
			status = new Status(IStatus.OK, getClass().getName(), null);
		}
		return status;
	}

	/**
	 * Download the artifacts of the given asset
	 */
	protected IStatus getArtifacts(RAMAsset asset, String baseLocation) {
		IStatus status;
		String target = baseLocation;
		File fTarget = new File(target);
		String fileName = null;
		long fileSize = 0;

		// The base directory is re-checked for each asset, so it is recreated if it was removed
		// between downloads.
		status = validateLocation(fTarget);

		if (status.isOK()) {
			ZipInputStream zis = null;
			try {
				zis = new ZipInputStream(asset.getContents());
				// The trailing separator keeps a sibling such as "/out2/x" from matching the root
				// "/out".
				String targetRoot = fTarget.getCanonicalPath() + File.separator;
				ZipEntry ze = zis.getNextEntry();
				while (status.isOK() && (ze != null)) {
					fileName = ze.getName();
					fileSize = ze.getSize();

					if (!fileName.equals(ASSET_MANIFEST)
							&& !fileName.startsWith(ASSET_INTERNAL_DIR)) {
						// Entries whose canonical path leaves the target, for example "../x", are
						// skipped without any error.
						File newFile = new File(target + File.separator
								+ fileName);
						// skip entries that would end up outside the target directory
						if (newFile.getCanonicalPath().startsWith(targetRoot)) {
							// Parent directories are created for directory entries as well, and
							// only file entries are copied.
							new File(newFile.getParent()).mkdirs();
							if (!ze.isDirectory()) {
								FileOutputStream fos = new FileOutputStream(
										newFile);
								try (fos) {
									// Copies in 1024-byte chunks until read returns -1 at the end
									// of the entry.
									final int len = 1024;
									byte[] buffer = new byte[len];
									int read = 0;
									while ((read = zis.read(buffer)) > 0) {
										fos.write(buffer, 0, read);
									}
								} catch (Throwable t) {
									// A partly written file is not left behind.
									newFile.delete();
									// The rethrown exception reaches the IOException or
									// ZipException handler below.
									throw t;
								}
							}
						}
					}
					zis.closeEntry();
					ze = zis.getNextEntry();
				}
				// If close fails with a ZipException, the error names "end downloading" instead of
				// the last entry.
				fileName = "end downloading";
				fileSize = 0;
				zis.close();

			} catch (ZipException ex) {
				// ZipException is caught before IOException because it is a subclass of it; the
				// reported size is the value from ZipEntry.getSize, which is -1 when unknown.
				status = new org.eclipse.core.runtime.MultiStatus(getClass()
						.getName(), org.eclipse.core.runtime.IStatus.ERROR,
						null, ex);
				((MultiStatus) status).add(new org.eclipse.core.runtime.Status(
						IStatus.ERROR, getClass().getName(),
						"Error while getting file: "
								+ fileName + " whose size is: "
								+ fileSize + "\n"
								+ ex.getLocalizedMessage()));
			} catch (IOException ex) {
				// Reports the I/O message together with a message naming the asset.
				status = new org.eclipse.core.runtime.MultiStatus(getClass()
						.getName(), org.eclipse.core.runtime.IStatus.ERROR,
						null, ex);
				((MultiStatus) status).add(new org.eclipse.core.runtime.Status(
						IStatus.ERROR, getClass().getName(), ex
								.getLocalizedMessage()));
				String message = MessageFormat.format(Messages
						.getString("GetCommand.5"), asset.getName()); //$NON-NLS-1$
				((MultiStatus) status).add(new org.eclipse.core.runtime.Status(
						IStatus.ERROR, getClass().getName(), message));
			} finally {
				// Closes the stream again on every path; errors from this close are ignored.
				if (zis != null) {
					try {
						zis.close();
					} catch (IOException closeEx) {
						// already reported or closed
					}
				}
			}
		}

		// On success the status is replaced by a message naming the asset, its version and the
		// target directory.
		if (status.isOK()) {
			String message = MessageFormat.format(Messages
					.getString("GetCommand.6"), asset.getName(), asset //$NON-NLS-1$
					.getIdentification().getVersion()
					, target);
			status = new org.eclipse.core.runtime.Status(IStatus.OK, getClass()
					.getName(), message);
		}

		return status;
	}

	/**
	 * This method returns the map of assets that were downloaded when the rm
	 * get command was called.
	 * 
	 * @return - the map of downloaded assets.
	 */
	public Map getDownloadedAssets() {
		// Returns the live map itself, which execute fills.
		return assets;
	}

	/**
	 * returns a string with the package id, package version and recursive flag
	 */
	@Override
	public String toString() {
		// Used for diagnostics; the values may be null before validate runs.
		return "package id=" + packageId + "\npackage version="
				+ packageVersion + "\nrecursive=" + recursive;
	}

}
