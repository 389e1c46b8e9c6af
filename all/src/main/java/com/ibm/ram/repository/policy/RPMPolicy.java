/*
 * Governs assets of type "RPM Package". On an ordinary policy run it downloads the asset's first
 * .rpm artifact into a fresh folder under the session's local storage, reads its header, and
 * writes yum filelists, other and primary metadata XML. It then copies header fields onto the
 * asset and attaches the three XML files before saving. On a delete event it queues the package's
 * related assets for deletion, sparing an RPM Capability that more than one relationship still
 * points back to. On a state change it looks the new state up in a configurable "state:action"
 * mapping and applies the mapped action to related RPM Capability assets, committing queued
 * changes with putAssets.
 */
package com.ibm.ram.repository.policy;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.client.LocalFileArtifact;
import com.ibm.ram.client.RAMAction;
import com.ibm.ram.client.RAMArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetType;
import com.ibm.ram.client.RAMCommunity;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.client.RAMRelationshipType;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.data.AssetDeleteEvent;
import com.ibm.ram.internal.common.data.AssetStateChangeEvent;
import com.ibm.ram.internal.server.client.RAMRepositorySession;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.search.query.AdvancedQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.yum.primary.jaxb.Entry;
import com.ibm.ram.yum.util.FileListGenerator;
import com.ibm.ram.yum.util.OtherGenerator;
import com.ibm.ram.yum.util.PrimaryGenerator;
import com.ibm.ram.yum.util.RPMReader;
import com.ibm.ram.yum.util.YumUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * The parsed state mapping and the repository user are loaded on first use and then reused for the
 * life of the instance; a mapping that was missing is looked up again on the next state change.
 */
@SuppressWarnings("restriction")
public class RPMPolicy extends AssetPolicy {

	/**
	 * Matched against the lower-cased artifact name, so "foo.RPM" is found as well as "foo.rpm".
	 */
	private static final String RPM_FILE_EXTENSION = ".rpm";

	/**
	 * The ID of this policy. <br>
	 * <br>
	 * This value is <code>RPM_POLICY</code>
	 */
	public static final String ID = "RPM_POLICY"; //$NON-NLS-1$

	/**
	 * The policy governor
	 */
	private PolicyGovernor governor;

	/**
	 * pg is made anew by createConfigFiles on each run, like the file list and other generators,
	 * and is kept on this instance so that setAttributes can read it afterwards.
	 */
	private PrimaryGenerator pg;

	/**
	 * Filled lazily by getRepositoryUser; stays null until a capability search needs it.
	 */
	private IUser user = null;
	
	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(RPMPolicy.class);

	/**
	 * Key under which the state mapping is both offered as a configuration detail and read back
	 * from getParameters in transitionDependentAssets.
	 */
	private static final String PACKAGE2CAPABILITY = "BUNDLE2PACKAGE"; //$NON-NLS-1$

	/**
	 * Comma-separated package-state:capability-action pairs, which getAssetStateMapping turns into
	 * Submitted to Revert and Approved to Publish. It is only offered as the configuration
	 * default; transitionDependentAssets does not fall back to it when the parameter is absent.
	 */
	private static final String DEFAULT_MAPPING = "Submitted:Revert, Approved:Publish"; //$NON-NLS-1$
	
	/**
	 * Cache of the parsed mapping; null means not parsed yet or no mapping configured.
	 */
	private HashMap<String, String> package2CapabilityStateMap = null;

	/**
	 * Constructor for RPMPolicy.
	 * 
	 * @param governor
	 *            The governor associated with this policy
	 */
	public RPMPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	/**
	 * Get the ID of this policy
	 * 
	 * @return the ID of this policy
	 */
	@Override
	public String getID() {
		return ID;
	}

	@Override
	public PolicyGovernor getPolicyGovernor() {
		return governor;
	}

	/**
	 * Exposes one setting, the package-to-capability state mapping, with a localized label and
	 * description and DEFAULT_MAPPING as its initial value.
	 */
	@Override
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {

		return new ConfigurationDetails[] { new ConfigurationDetails(PACKAGE2CAPABILITY, CoreMessages.getString("package2capabilitytransition", locale), //$NON-NLS-1$
				CoreMessages.getString("package2capabilitytransition_desc", locale), //$NON-NLS-1$
				DEFAULT_MAPPING, false, false) };
	}

	/**
	 * Dispatches on the lifecycle event in the parameters: delete events and state-change events
	 * take their own paths, anything else regenerates the yum metadata from the RPM. Any exception
	 * is logged and turned into return code 2 carrying the exception message, and the reader is
	 * closed whenever it was opened.
	 */
	@Override
	public Result test() {
		Result result = new Result();
		RPMReader rpmReader = null;
		try {
			RAMAsset ramAsset = getPolicyContext().getRAMAsset();
			RAMSession session = getPolicyContext().getRAMSession();
			// Assets of any other type are left untouched and get the fresh, unmodified Result.
			if (!ramAsset.getTypeName().equals("RPM Package")) {
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder(
							"Running RPM Policy on the asset type").append(ramAsset.getTypeName()).toString()); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return result;
			}

			Object obj = getParameters().get("LIFECYCLE_EVENT_KEY");
			// If it's the delete of the main asset
			if (obj instanceof AssetDeleteEvent) {
				handleAssetDelete(result, session,ramAsset);
				// Commits the deletions that handleAssetDelete queued on the session.
				session.putAssets(new RAMStatusMonitor());
				return result;
			}
			else if (obj instanceof AssetStateChangeEvent) {
				return transitionDependentAssets(session, ramAsset, result);
			}

			// Without a .rpm artifact there is nothing to read; the exception lands in the catch
			// below and yields return code 2.
			RAMArtifact artifact = getRPMArtifact();
			if (artifact == null) {
				throw new Exception(CoreMessages.getString("RPM_NOT_FOUND"));
			}

			// A timestamped subfolder keeps each run's download and generated XML apart, e.g.
			// <local storage>/RPMConfigs/<millis>/; the trailing slash lets file names be appended
			// directly.
			String baseDir = new StringBuilder(String.valueOf(session.getLocalStorageLocation()))
					.append("/RPMConfigs/").append(System.currentTimeMillis()).append("/").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			File downloadedFile = downloadFile(baseDir, artifact);
			rpmReader = new RPMReader(downloadedFile);

			// Must run before setAttributes, which reads the Requires entries from the pg created
			// here.
			createConfigFiles(baseDir, rpmReader, artifact, downloadedFile);

			RAMAsset asset = setAttributes(rpmReader);
			addFiles(asset, baseDir);
			// The asset returned by setAttributes may be a new version, so that instance is the
			// one queued and saved.
			session.queueAssetForPut(asset);
			session.putAssets(new RAMStatusMonitor());

		} catch (Exception ex) {
			logger.error(ex.getMessage(),ex);
			result.setMessage(ex.getMessage());
			result.setReturnCode(2);
			return result;
		}finally{
			if(rpmReader!=null){
				rpmReader.close();
			}
		}
		return result;
	}

	/**
	 * Copies RPM header fields onto the policy's asset. When the header version differs from the
	 * asset's, the result of replaceAssetNewVersion is used from then on, so every later field
	 * lands on that asset and it is what the caller must save.
	 */
	private RAMAsset setAttributes(RPMReader rpmReader) {
		RAMAsset asset = getPolicyContext().getRAMAsset();
		RAMSession session = getPolicyContext().getRAMSession();

		String ver = rpmReader.getHeader().getRPMVersion();

		if (!asset.getIdentification().getVersion().equals(ver)) {
			asset = session.replaceAssetNewVersion(asset, ver);
		}
		asset.setName(rpmReader.getHeader().getName());
		String summary = rpmReader.getHeader().getSummary();
		// An empty summary keeps the existing short description, while the description is
		// overwritten in every case.
		if(!UtilitiesCommon.isEmptyString(summary)){
			asset.setShortDescription(summary);
		}
		String description = rpmReader.getHeader().getDescription();
		asset.setDescription(description);

		updateAssetAttribute(asset, "Release", rpmReader.getHeader().getRelease());
		updateAssetAttribute(asset, "Architecture", rpmReader.getHeader().getArchitecture());
		updateAssetAttribute(asset, "Packager", rpmReader.getHeader().getPackager());
		updateAssetAttribute(asset, "License", rpmReader.getHeader().getCopyRight());
		updateAssetAttribute(asset, "Vendor",  rpmReader.getHeader().getVendor());
		updateAssetAttribute(asset, "Group", rpmReader.getHeader().getGroup());
		updateAssetAttribute(asset, "Source RPM", rpmReader.getHeader().getSourceRPM());
		updateAssetAttribute(asset, "URL", rpmReader.getHeader().getURL());
		updateAssetAttribute(asset, "Build Host", rpmReader.getHeader().getBuildHost());

		pg.getProvidesEntries();

		// Each requirement becomes one string value of the multi-valued Requires attribute; with
		// no requirements that attribute is not set.
		ArrayList<Entry> requiresEntries = pg.getRequiresEntries();
		ArrayList<String> stringEntries = new ArrayList<String>();
		for (Entry entry : requiresEntries) {
			stringEntries.add(getNormalizedEntry(entry));
		}
		if (stringEntries.size() > 0)
			updateAssetAttribute(asset, "Requires", stringEntries.toArray(new String[stringEntries.size()]));
		return asset;
	}

	/**
	 * Flattens a dependency entry into its name followed by ;key=value pairs for each non-null
	 * field, in the fixed order ver, rel, pre, flags, epoch. For example name "libfoo", ver "1.2",
	 * flags "GE" and nothing else gives "libfoo;ver=1.2;flags=GE".
	 */
	private String getNormalizedEntry(Entry entry) {
		StringBuilder normalized = new StringBuilder(entry.getName());
		if (entry.getVer() != null) {
			normalized.append(new StringBuilder(";ver=").append(entry.getVer()).toString());
		}
		if (entry.getRel() != null) {
			normalized.append(new StringBuilder(";rel=").append(entry.getRel()).toString());
		}
		if (entry.getPre() != null) {
			normalized.append(new StringBuilder(";pre=").append(entry.getPre()).toString());
		}
		if (entry.getFlags() != null) {
			normalized.append(new StringBuilder(";flags=").append(entry.getFlags()).toString());
		}
		if (entry.getEpoch() != null) {
			normalized.append(new StringBuilder(";epoch=").append(entry.getEpoch()).toString());
		}
		return normalized.toString();
	}

	/**
	 * Wraps one value into a single-valued attribute called name and hands it to the asset in a
	 * one-element array.
	 */
	private void updateAssetAttribute(RAMAsset ramAsset, String name, String value) {
		AssetAttribute attribute = new AssetAttribute();
		attribute.setName(name);
		attribute.setValues(new String[] { value });
		ramAsset.setAssetAttributes(new AssetAttribute[] { attribute });
	}

	/**
	 * Multi-valued variant: the given array becomes the attribute's whole value list.
	 */
	private void updateAssetAttribute(RAMAsset ramAsset, String name, String[] value) {
		AssetAttribute attribute = new AssetAttribute();
		attribute.setName(name);
		attribute.setValues(value);
		ramAsset.setAssetAttributes(new AssetAttribute[] { attribute });
	}

	/**
	 * Attaches the three XML files written by createConfigFiles as local-file artifacts in the
	 * transient rpm folder under the artifacts root; the file names built here must match the ones
	 * created there.
	 */
	private void addFiles(RAMAsset asset, String baseDir) {
		String filelistxml = new StringBuilder(baseDir).append("filelists.xml").toString(); //$NON-NLS-1$
		String otherxml = new StringBuilder(baseDir).append("other.xml").toString(); //$NON-NLS-1$
		String primaryxml = new StringBuilder(baseDir).append("primary.xml").toString(); //$NON-NLS-1$

		RAMFolderArtifact root = (RAMFolderArtifact) asset.getArtifactsRoot();
		File file = new File(filelistxml);
		LocalFileArtifact fileArtifact = new LocalFileArtifact(file);
		fileArtifact.setName("filelists.xml");
		root.addArtifact(".com.ibm.ram.data/.transient/rpm", fileArtifact); //$NON-NLS-1$

		file = new File(otherxml);
		fileArtifact = new LocalFileArtifact(file);
		fileArtifact.setName("other.xml");
		root.addArtifact(".com.ibm.ram.data/.transient/rpm", fileArtifact); //$NON-NLS-1$

		file = new File(primaryxml);
		fileArtifact = new LocalFileArtifact(file);
		fileArtifact.setName("primary.xml");
		root.addArtifact(".com.ibm.ram.data/.transient/rpm", fileArtifact); //$NON-NLS-1$
	}

	/**
	 * Writes filelists.xml, other.xml and primary.xml for one package into baseDir. All three
	 * generators get the same package id and file name, and the primary generator also gets the
	 * artifact's creation date, repository path and byte length.
	 */
	private void createConfigFiles(String baseDir, RPMReader rpmReader, RAMArtifact artifact, File file) throws IOException, FileNotFoundException, Exception {
		File dir = new File(baseDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		String filename = artifact.getName();
		String filelistxml = new StringBuilder(baseDir).append("filelists.xml").toString(); //$NON-NLS-1$
		String otherxml = new StringBuilder(baseDir).append("other.xml").toString(); //$NON-NLS-1$
		String primaryxml = new StringBuilder(baseDir).append("primary.xml").toString(); //$NON-NLS-1$

		long length = file.length();

		// The checksum covers the whole downloaded file, and the stream is closed even if hashing
		// fails.
		FileInputStream fis = new FileInputStream(file);
		String pkgId;
		try {
			pkgId = YumUtils.checkSum(fis); // This is only required to
												// link the content between
												// different files
		} finally {
			fis.close();
		}

		FileListGenerator fg = new FileListGenerator(1);
		OtherGenerator og = new OtherGenerator(1);

		fg.addRPMFileMetaData(rpmReader, pkgId, filename);
		og.addRPMFileMetaData(rpmReader, pkgId, filename);

		RAMAsset asset = artifact.getAsset();
		// Builds the download path recorded in primary.xml: /artifact/<GUID>/<version>/, then the
		// artifact's folder path if it has one, then its name. For GUID g1, version 1.0, path
		// "bin" and name a.rpm this yields /artifact/g1/1.0/bin/a.rpm.
		String path = new StringBuilder("/artifact/").append(asset.getIdentification().getGUID()).append("/") //$NON-NLS-1$ //$NON-NLS-2$
				.append(asset.getIdentification().getVersion()).append("/").toString(); //$NON-NLS-1$
		if (!UtilitiesCommon.isEmptyString(artifact.getPath())) {
			path = new StringBuilder(path).append(artifact.getPath()).append("/").toString(); //$NON-NLS-1$
		}
		path = new StringBuilder(path).append(artifact.getName()).toString();

		pg = new PrimaryGenerator(1);
		pg.addRPMFileMetaData(rpmReader, pkgId, filename, artifact.getCreationDate(), path, length);

		FileOutputStream fos = new FileOutputStream(new File(filelistxml));
		fg.generate(fos);
		fos.close();

		FileOutputStream oos = new FileOutputStream(new File(otherxml));
		og.generate(oos);
		oos.close();

		FileOutputStream pos = new FileOutputStream(new File(primaryxml));
		pg.generate(pos);
		pos.close();
	}

	/**
	 * Walks the artifact tree as a flat list and returns the first entry whose name ends in .rpm,
	 * ignoring case, and that is a RAMArtifact; a null list or no match gives null, which test
	 * reports as an error.
	 */
	private RAMArtifact getRPMArtifact() {

		RAMAsset asset = getPolicyContext().getRAMAsset();
		RAMFolderArtifact folderArtifact = (RAMFolderArtifact) asset.getArtifactsRoot();
		Artifact[] artifacts = folderArtifact.computeArtifactsAsFlatList(new NullProgressMonitor());

		if (artifacts != null) {
			for (Artifact artifact : artifacts) {
				if (artifact.getName().toLowerCase().endsWith(RPM_FILE_EXTENSION)) {
					if (artifact instanceof RAMArtifact) {
						return (RAMArtifact) artifact;
					}
				}
			}
		}else{
			return null;
		}
		return null;
	}

	/**
	 * Streams the artifact's contents into baseDir under the artifact's own name and returns that
	 * file. If the name check or opening the output fails, the already opened download stream is
	 * closed before the IOException is rethrown.
	 */
	private File downloadFile(String baseDir, RAMArtifact artifact) throws RAMRuntimeException, IOException {
		InputStream in = artifact.downloadContents();
		File dir = new File(baseDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File target;
		FileOutputStream output;
		try {
			target = resolveInDirectory(dir, artifact.getName());
			output = new FileOutputStream(target);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		UtilitiesCommon.copyStreams(in, output, null, true, true);
		return target;
	}

	/**
	 * Resolves name against dir and rejects it unless the canonical result lies inside dir's
	 * canonical path. A separator is appended to the directory path before the prefix test so that
	 * /tmp/run1 does not accept /tmp/run10/x.rpm, and a name such as ../x.rpm resolves outside dir
	 * and throws.
	 */
	private static File resolveInDirectory(File dir, String name) throws IOException {
		File target = new File(dir, name);
		String dirPath = dir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator)) {
			throw new IOException(new StringBuilder("Invalid artifact name: ").append(name).toString()); //$NON-NLS-1$
		}
		return target;
	}

	@Override
	public String getName(Locale locale) {
		return CoreMessages.getString("name_RPMPolicy", locale);
	}

	@Override
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_RPMPolicy", locale);
	}

	/**
	 * Links the policy's asset to an RPM Capability asset for entry through the Capability
	 * relationship. An existing capability whose GUID equals the entry name and whose version
	 * matches is reused; otherwise a new one is created in the package's community, owned by the
	 * package's owners, given rel, pre, flags and epoch attributes when present, and queued for
	 * put.
	 */
	private void createCapabilityAsset(Entry entry) throws IRepositoryAccess.EntryAlreadyExistsException, IRepositoryAccess.RepositoryException {
		String relationShipName = "Capability";
		RAMSession session = getPolicyContext().getRAMSession();
		RAMAsset ramAsset = getPolicyContext().getRAMAsset();
		RAMCommunity community = session.getCommunity(getAssetCommunityName());

		RAMAssetType assetType = session.getAssetType("RPM Capability"); //$NON-NLS-1$
		String name = entry.getName();
		String version = entry.getVer();
		// A missing or empty version falls back to 0.0, and that same value is used both for the
		// lookup and for a new asset.
		if (version == null || version.length() == 0) {
			version = "0.0";
		}
		AbstractSearchAsset searchedAsset = findCapabilityAsset(version, name);
		if (searchedAsset == null) {
			RAMRepositorySession repositorySession = (RAMRepositorySession) session;
			RAMAsset relatedAsset = repositorySession.createAsset(name, version, 5);

			relatedAsset.setName(name);
			relatedAsset.setCommunity(community);
			relatedAsset.setAssetType(assetType);
			relatedAsset.setShortDescription(new StringBuilder("Capability name is ").append(name).toString());
			relatedAsset.setOwners(ramAsset.getOwners());

			if (entry.getRel() != null) {
				updateAssetAttribute(relatedAsset, "rel", entry.getRel());
			}
			if (entry.getPre() != null) {
				updateAssetAttribute(relatedAsset, "pre", entry.getPre());
			}
			if (entry.getFlags() != null) {
				updateAssetAttribute(relatedAsset, "flags", entry.getFlags());
			}
			if (entry.getEpoch() != null) {
				updateAssetAttribute(relatedAsset, "epoch", entry.getEpoch());
			}

			session.queueAssetForPut(relatedAsset);
			ramAsset.addRelatedAsset(relatedAsset, session.getRelationshipType(relationShipName));
		} else if (searchedAsset != null) {
			RAMAsset relatedRAMAsset = session.getAsset(searchedAsset.getAssetIdentification());
			ramAsset.addRelatedAsset(relatedRAMAsset, session.getRelationshipType(relationShipName));
		}
	}

	/**
	 * Searches assets by GUID and version as the repository process user, without searching
	 * artifact contents, and returns the first hit. No hit, or an InvalidQueryException, which is
	 * only logged, gives null.
	 */
	protected AbstractSearchAsset findCapabilityAsset(String version, String name) {
		try {
			AdvancedQuery advancedQuery = new AdvancedQuery();
			advancedQuery.setGuid(name);
			advancedQuery.setVersion(version);

			QueryBuilder queryBuilder = new QueryBuilder(getRepositoryUser());
			queryBuilder.addQuery(advancedQuery);
			queryBuilder.setSearchArtifacts(false);

			SearchResults sr = null;

			sr = AssetManager.getInstance().searchAssets(queryBuilder);
			List<AbstractSearchAsset> assetList = sr.getAssetList();
			if (assetList.size() > 0) {
				return assetList.get(0);
			}
		} catch (InvalidQueryException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		return null;
	}
	
	protected String getAssetCommunityName() {
		return getPolicyContext().getRAMAsset().getCommunityName();
	}
	
	/**
	 * Looked up once by name and cached in user for later searches.
	 */
	protected IUser getRepositoryUser() {
		if (user == null) {
			user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		}
		return user;
	}

	/**
	 * Queues the related assets of a package being deleted for deletion. A related RPM Capability
	 * is kept when more than one of its relationships has Capability as the reverse type's display
	 * name; a related asset of another type keeps count 0 and is queued. Errors while loading or
	 * inspecting a related asset are swallowed.
	 */
	private void handleAssetDelete(Result result, RAMSession session, RAMAsset asset) {
		Relationship[] relatedAssets = asset.getRelationships();
		boolean canDelete = false;
		for (Relationship related : relatedAssets) {
			AssetIdentification id = new AssetIdentification(related.getChildAssetGUID(), related.getChildAssetVersion());
			RAMAsset relatedAsset = null;
			try {
				relatedAsset = getPolicyContext().getRAMSession().getAsset(id);
				int count = 0;
				if (relatedAsset.getAssetType().getName().equals("RPM Capability")) {
					count = getNoOfRelatedAssets(session, relatedAsset);
				}
				if (count > 1) {
					canDelete = false;
				} else {
					canDelete = true;
				}
			} catch (Exception e) {
			}
			if (relatedAsset != null && canDelete) {
				relatedAsset.setAction(RAMAction.DELETE);
				session.queueAssetForPut(relatedAsset);
				result.setMessage("Deleted the children");
			}
		}
	}
	
	/**
	 * Counts the relationships on relatedAsset whose type's reverse type has display name
	 * Capability. A capability reached from two packages gives 2, so handleAssetDelete keeps it; a
	 * relationship type that cannot be looked up is not counted.
	 */
	private int getNoOfRelatedAssets(RAMSession session, RAMAsset relatedAsset) {
		int count = 0;
		String relationShipName = "Capability";
		Relationship[] otherSideRelatedAssets = relatedAsset.getRelationships();
		for (Relationship relation : otherSideRelatedAssets) {
			String relationName = relation.getRelationshipTypeName();
			try {
				RAMRelationshipType relationType = session.getRelationshipType(relationName);
				if (relationType.getReverseType().getDisplayName().equals(relationShipName)) {
					count++;
				}
			} catch (Exception e) {
			}
		}
		return count;
	}
	
	/**
	 * Parses the configured mapping on first need and caches it; if the parameter is absent or
	 * empty, nothing happens and it is read again next time. When the asset's new state name is a
	 * key of the mapping, every related asset is offered the mapped action and the queued changes
	 * are committed in one putAssets call.
	 */
	private Result transitionDependentAssets(RAMSession session, RAMAsset asset, Result result) throws RAMRuntimeException, IOException {
		String stateName = asset.getState().getName();
		if (package2CapabilityStateMap == null) {
			String package2capabilityMapping = (String) getParameters().get(PACKAGE2CAPABILITY);
			if (package2capabilityMapping != null && package2capabilityMapping.length() != 0) {
				package2CapabilityStateMap = getAssetStateMapping(package2capabilityMapping);			
			}
		}
		if (package2CapabilityStateMap == null) {
			return result;
		}
		boolean stateMapped = package2CapabilityStateMap.containsKey(stateName);
		if (stateMapped) {
			Relationship[] relatedAssets = asset.getRelationships();
			for (Relationship related : relatedAssets) {
				transitionRelatedAsset(session, related, stateName);
			}
			session.putAssets(new RAMStatusMonitor());
			return result;
		}		
		return result;
	}
	
	/**
	 * Only an RPM Capability gets a mapped action name; for other types it stays null, no action
	 * name equals it, and the asset is left alone. The first available action whose name matches
	 * exactly is set and the asset queued, e.g. a package entering Approved under the default
	 * mapping triggers Publish on each capability offering it.
	 */
	private void transitionRelatedAsset(RAMSession session, Relationship related, String stateName) {
		AssetIdentification id = new AssetIdentification(related.getChildAssetGUID(), related.getChildAssetVersion());
		RAMAsset relatedAsset = null;
		try {
			relatedAsset = getPolicyContext().getRAMSession().getAsset(id);
		} catch (Exception e) {
		}
		
		String mappedActionName = null;

		if (relatedAsset != null) {
			if (relatedAsset.getAssetType().getName().equals("RPM Capability")) {
				mappedActionName = package2CapabilityStateMap.get(stateName);
			} 		
			RAMAction[] actions = relatedAsset.getAvailableActions();		
			
			for (RAMAction action : actions) {					
				String actionName = action.getName();
				if (actionName.equals(mappedActionName)) {
					relatedAsset.setAction(action);
					session.queueAssetForPut(relatedAsset);
					return;
				}
			}
		}
	}
	
	/**
	 * Splits on commas, trims each pair and splits it on colons; only pairs yielding exactly two
	 * tokens are kept, both trimmed, so "Submitted:Revert, Approved:Publish" gives two entries
	 * while "A:B:C" or "A" is dropped. Because StringTokenizer skips empty tokens, "A::B" still
	 * counts as two, and a repeated key keeps its last value.
	 */
	private HashMap<String, String> getAssetStateMapping(String stringValue) {
		HashMap<String, String> stateMap = new HashMap<String, String>();
		StringTokenizer tokenizer = new StringTokenizer(stringValue, ","); //$NON-NLS-1$

		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			String trimmedTokem = token.trim();
			StringTokenizer trimmedTokenizer = new StringTokenizer(trimmedTokem, ":");//$NON-NLS-1$
			int count = trimmedTokenizer.countTokens();
			if (count == 2) {
				int i = 0;
				String key = "", val = ""; //$NON-NLS-1$             //$NON-NLS-2$
				while (trimmedTokenizer.hasMoreTokens()) {
					if (i == 0) {
						key = trimmedTokenizer.nextToken().trim();
					} else {
						val = trimmedTokenizer.nextToken().trim();
					}
					i++;
				}
				stateMap.put(key, val);
			}

		}
		return stateMap;
	}

	
	
}
