package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.LocalFileArtifact;
import com.ibm.ram.client.LocalFolderArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetType;
import com.ibm.ram.client.RAMCommunity;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.client.RAMUser;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.types.ArchiveScanner;
import org.apache.tools.ant.types.Resource;

/**
 * Used for operations involving RAM Assets.
 */
public class Asset extends RAMDataType {

	/**
	 * Identify the repository asset to load when no RAMAsset has been set directly; with guid
	 * only, any version is requested.
	 */
	private String guid;
	private String version;
	private RAMAsset asset;
	private AssetType assetType;
	private Community community;
	private Description description;
	private Name name;
	private ShortDescription shortDescription;
	/**
	 * Child elements holding replacement values, read back through getNewVersion and getNewGuid.
	 */
	private Version newVersion;
	private Guid newGuid;
	
	/**
	 * Repeatable child elements, kept in declaration order and applied by the commit methods.
	 */
	private List owners = new ArrayList();
	private List tags = new ArrayList();
	private List attributes = new ArrayList();
	private List artifacts = new ArrayList();
	private List categories = new ArrayList();
	private List relatedAssets = new ArrayList();
	private List artifactSets = new ArrayList();
	
	/**
	 * Single container elements; a later add call replaces an earlier one without a warning.
	 */
	private Artifacts artifactsList;
	private RelatedAssets relatedAssetsList;
	private Categories categoryList;
	/**
	 * Created lazily by getTempFolder and shared by every archive-backed artifact set of this
	 * asset.
	 */
	private File tmpFolder;

	/**
	 * Sets this asset's Community
	 * 
	 * @param community
	 */
	public void add(Community community) {
		if (this.community != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, community); 
		else {
			community.setParent(this);
			this.community = community;
		}
	}

	/**
	 * Adds an attribute. More than one attribute
	 * can be added to this asset.
	 * 
	 * @param attribute
	 */
	public void add(Attribute attribute) {
		attribute.setParent(this);
		this.attributes.add(attribute);
	}

	/**
	 * Sets the new version of this asset
	 * @param version
	 */
	public void add(Version version) {
		if (newVersion != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, version); 
		else
			this.newVersion = version;
	}

	/**
	 * Sets the new guid of this asset
	 * @param guid
	 */
	public void add(Guid guid) {
		if (this.newGuid != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, guid); 
		else
			this.newGuid = guid;
	}
	
	/**
	 * Sets the name of this asset (overrides the name currently in
	 * the repository). Only one name element is allowed.
	 * 
	 * @param name
	 */
	public void add(Name name) {
		if (this.name != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, name); 
		else 
			this.name = name;
	}

	/**
	 * Sets the description of this asset (overrides the description currently in
	 * the repository). Only one description element is allowed.
	 * 
	 * @param description
	 */	
	public void add(Description description) {
		if (this.description != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, description); 
		else 
			this.description = description;
	}

	/**
	 * Sets the short description of this asset (overrides the short description 
	 * currently in the repository). Only one short description element is allowed.
	 * 
	 * @param shortDescription
	 */	
	public void add(ShortDescription shortDescription) {
		if (this.shortDescription != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, shortDescription); 
		else 
			this.shortDescription = shortDescription;
	}

	/**
	 * Sets the type of this asset (overrides the type currently 
	 * in the repository). Only one type element is allowed.
	 * 
	 * @param assetType
	 */	
	public void add(AssetType assetType) {
		if (this.assetType != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, assetType); 
		else {
			assetType.setParent(this); 
			this.assetType = assetType;
		}
	}

	/**
	 * Tags this asset with a value. More than one tag can
	 * be added.
	 * 
	 * @param tag
	 */	
	public void add(Tag tag) {
		tags.add(tag);
	}

	/**
	 * Sets the owners of this asset (overrides
	 * all owners currently in the repository). More than 
	 * one owner element is allowed.
	 * 
	 * @param owner
	 */	
	public void add(Owner owner) {
		owner.setParent(this);
		owners.add(owner);
	}

	/**
	 * Adds an artifact to this asset. More than one
	 * artifact can be added.
	 *  
	 * @param artifact
	 */
	public void add(Artifact artifact) {
		artifact.setParent(this);
		artifacts.add(artifact);
	}

	/**
	 * Sets the artifacts element of this asset.
	 *  
	 * @param artifacts
	 */
	public void add(Artifacts artifacts) {
		// Unlike the single-valued elements above, a second artifacts element silently replaces
		// the first.
		artifacts.setParent(this);
		this.artifactsList = artifacts;
	}

	/**
	 * Adds an artifact set. More than one artifact set can
	 * be added.
	 * 
	 * @param artifactSet
	 */
	public void add(ArtifactSet artifactSet) {
		artifactSets.add(artifactSet);
	}

	/**
	 * Sets the category of this asset. Multiple categories
	 * may be added.
	 * 
	 * @param category
	 */
	public void add(Category category) {
		category.setParent(this);
		categories.add(category);
	}

	/**
	 * Sets the categories element of this asset.
	 * 
	 * @param categories
	 */
	public void add(Categories categories) {
		categories.setParent(this);
		this.categoryList = categories;
	}

	/**
	 * Adds a related asset. More than one related asset may be
	 * added. 
	 * 
	 * @param relatedAsset
	 */
	public void add(RelatedAsset relatedAsset) {
		relatedAsset.setParent(this);
		relatedAssets.add(relatedAsset);
	}

	/**
	 * Sets the related assets element of this asset.
	 * 
	 * @param relatedAssets
	 */
	public void add(RelatedAssets relatedAssets) {
		relatedAssets.setParent(this);
		this.relatedAssetsList = relatedAssets;
	}

	/**
	 * Persists the asset relationships
	 */
	protected void commitRelatedAssets(){
		// The container element is committed before the individual related-asset children.
		if (relatedAssetsList != null)
			relatedAssetsList.commitModel();

		// Each child may resolve to several assets; every one is linked with that child's
		// relationship type.
		if (relatedAssets.isEmpty())
			return;
		
		for (Iterator iter = relatedAssets.iterator(); iter.hasNext();) {
			RelatedAsset rel = (RelatedAsset) iter.next();
			RAMAsset[] assets = rel.getAssets();
			for(int i = 0; i < assets.length; i++)
				getAsset().addRelatedAsset(assets[i], rel.getRelationshipType());
		}
	}

	/**
	 * Persists the attributes
	 */
	protected void commitAttributes() {
		if (attributes.isEmpty())
			return;
		
		for (Iterator iter = attributes.iterator(); iter.hasNext();) {
			Attribute attribute = (Attribute) iter.next();
			attribute.setAsset(getAsset());
			attribute.commitModel();
		}
	}

	/**
	 * Persists the artifacts
	 */
	protected void commitArtifacts() {
		// Order: the artifacts element, then artifact sets, then individual artifact children.
		if (artifactsList != null){
			artifactsList.setAsset(getAsset());
			artifactsList.commitModel();
		}

		if (!artifactSets.isEmpty()){
			for (Iterator iter = artifactSets.iterator(); iter.hasNext();) {
				ArtifactSet set = (ArtifactSet) iter.next();
				
				DirectoryScanner scanner = set.getDirectoryScanner(getProject());
				// archive entries have to be extracted to temporary files first
				boolean createTempFile = scanner instanceof ArchiveScanner;
				String[] files = scanner.getIncludedFiles();
				
				File basedir = set.getDir(getProject());
				// Null or empty set path normalizes to "", so entries land at the artifacts root.
				String basepath = normalize(set.getPath(), null);

				for(int i = 0; i < files.length; i++){
					// Repository path of the entry, e.g. set path "docs" and entry "a\b.txt" give
					// "/docs/a/b.txt".
					String path = normalize(basepath,files[i]);
					
					// Only a manifest at the very root is skipped; "/docs/manifest.rmd" is still
					// added.
					if ("/manifest.rmd".equals(path)) //$NON-NLS-1$
						continue;
					
					File file;
					if (createTempFile){
						Resource resource = scanner.getResource(files[i]);
						
						file = new File(new File(getTempFolder(), Integer.toString(artifactSets.indexOf(set))), normalize(files[i],null));
						file.getParentFile().mkdirs();
						try {
							UtilitiesCommon.copyStreams(resource.getInputStream(), new FileOutputStream(file), null, true, true);
						} catch (FileNotFoundException e) {
							LoggingUtil.error(this, e);
						} catch (IOException e) {
							LoggingUtil.error(this, e);
						}
					}
					else
						file = new File(basedir, normalize(files[i],null));

					// For files the last segment is dropped to get the parent folder, e.g.
					// "/docs/a/b.txt" becomes "docs/a" and "/b.txt" becomes "". Directory paths
					// keep their full form.
					if (!file.isDirectory()){
						int index = path.lastIndexOf('/');
						if (index != -1)
							path = path.substring(0,index);
						
						if(path.startsWith("/")) //$NON-NLS-1$
							path = path.substring(1); 
					}

					createFileArtifact(path, file, set.getReference());
					// The temp copy must stay until JVM exit because the created artifact points
					// at this file.
					if (createTempFile)
						file.deleteOnExit();
				}
			}
		}

		if (!artifacts.isEmpty()){
			for (Iterator iter = artifacts.iterator(); iter.hasNext();) {
				Artifact artifact = (Artifact) iter.next();
				artifact.setAsset(getAsset());
				artifact.commitModel();
			}
		}
	}

	/**
	 * Picks a folder or file artifact by what is on disk; an optional reference is committed
	 * before the artifact is attached under the given path.
	 */
	protected void createFileArtifact(String path, File file, Reference ref) {
		com.ibm.ram.common.data.Artifact artifact = null;
		if (file.isDirectory())
			artifact = new LocalFolderArtifact(file);
		else
			artifact = new LocalFileArtifact(file);
		
		if (ref != null){
			ref.setArtifact(artifact);
			ref.commitModel();
		}
		
		try {
			((RAMFolderArtifact) getAsset().getArtifactsRoot()).addArtifact(path, artifact);
		} catch (RAMRuntimeException e) {
			LoggingUtil.error(this, MessageFormat.format(ClientMessages.getString("Ant.ErrorAddingArtifact"), artifact.getPath() + '/' + artifact.getName()), e); //$NON-NLS-1$
		}
	}

	/**
	 * One fixed folder under java.io.tmpdir, reused across calls of this instance.
	 */
	private File getTempFolder() {
		if (tmpFolder == null){
			tmpFolder = new File(System.getProperty("java.io.tmpdir"), "com.ibm.ram.ant"); //$NON-NLS-1$ //$NON-NLS-2$
			tmpFolder.mkdirs();
		}
		return tmpFolder;
	}

	/**
	 * Joins two path pieces with forward slashes, a leading slash and no trailing slash.
	 */
	protected String normalize(String basepath, String subpath) {
		// Example: ("a\b/", "c/") gives "/a/b/c"; (null, null) and ("/", null) give "", since the
		// added slash is then stripped.
		if (basepath == null)
			basepath = ""; //$NON-NLS-1$
		
		basepath = basepath.replace('\\', '/');
		if (basepath.length() == 0 || basepath.charAt(0) != '/')
			basepath = new StringBuilder().append('/').append(basepath).toString();
		
		if (basepath.charAt(basepath.length() - 1) == '/')
			basepath = basepath.substring(0,basepath.length()-1);
		
		if (subpath == null || subpath.length() == 0)
			return basepath;

		subpath = subpath.replace('\\', '/');
		if (subpath.length() == 0 || subpath.charAt(0) != '/')
			subpath = new StringBuilder().append('/').append(subpath).toString();
		
		if (subpath.charAt(subpath.length() - 1) == '/')
			subpath = subpath.substring(0,subpath.length()-1);
		
		basepath = new StringBuilder().append(basepath).append(subpath).toString();
		
		return basepath;
	}

	public Object getModel() {
		return getAsset();
	}

	protected Asset getRef() {
		return (Asset) getCheckedRef(Asset.class, Asset.class.getName());
	}
	
	protected void commitTags(){
		if (this.tags.isEmpty())
			return;
		
		for (Iterator iter = this.tags.iterator(); iter.hasNext();) {
			Tag tag = (Tag) iter.next();
			getAsset().addTags(tag.getValue());
		}
	}
	
	protected void commitOwners(){
		if (this.owners.isEmpty())
			return;
		
		// All owner elements are gathered into one array so setOwners receives the complete new
		// owner list in a single call.
		List newUsers = new ArrayList();
		for (Iterator iter = this.owners.iterator(); iter.hasNext();) {
			Owner owner = (Owner) iter.next();
			newUsers.add(owner.getUser());
		}
		
		getAsset().setOwners((RAMUser[]) newUsers.toArray(new RAMUser[newUsers.size()]));
	}
	
	/**
	 * Single-valued overrides are applied first. Every later step writes into the same RAMAsset
	 * cached by getAsset.
	 */
	public void commitModel() {
		if (community != null)
			getAsset().setCommunity(getCommunity());
		
		if (assetType != null)
			getAsset().setAssetType(getType());
		
		if (description != null)
			getAsset().setDescription(description.getValue());
		
		if (name != null)
			getAsset().setName(name.getValue());
		
		if (shortDescription != null)
			getAsset().setShortDescription(shortDescription.getValue());
		
		commitArtifacts();
		commitAttributes();
		commitRelatedAssets();
		commitCategories();
		commitTags();
		commitOwners();
	}

	protected void commitCategories() {
		if (categoryList != null)
			categoryList.commitModel();
		
		if (categories.isEmpty())
			return;

		// A category that does not resolve is only warned about; the remaining categories are
		// still applied.
		for (Iterator iter = categories.iterator(); iter.hasNext();) {
			Category category = (Category) iter.next();
			SubCategory subCategory = category.getSubCategory();
			if (subCategory == null)
				LoggingUtil.warn(category, MessageFormat.format(ClientMessages.getString("Ant.CategoryNotDefined"), category.getFullPath())); //$NON-NLS-1$
			else
				getAsset().categorize(subCategory);
		}
	}

	/**
	 * Resolution order: the referenced asset, then a set or cached asset, then a session lookup by
	 * guid. Returns null when no guid is set or the lookup fails.
	 */
	public RAMAsset getAsset() {
		if (isReference())
			return getRef().getAsset();
		else if (asset != null)
			return asset;
		
		if (guid != null && version != null) {
			try {
				asset = getSession().getAsset(new AssetIdentification(guid, version));
			} catch (RAMRuntimeException e) {
				LoggingUtil.error(getProject(), MessageFormat.format(ClientMessages.getString("Ant.ErrorGettingAsset"), guid + " [" + version + "]"), e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		else if (guid != null){
			try {
				// No version given, so "*" is passed in its place.
				asset = getSession().getAsset(new AssetIdentification(guid, "*")); //$NON-NLS-1$
			} catch (RAMRuntimeException e) {
				LoggingUtil.error(getProject(), MessageFormat.format(ClientMessages.getString("Ant.ErrorGettingAsset"), guid), e); //$NON-NLS-1$
			}
		}
		
		return asset;
	}

	/**
	 * Falls back to the loaded asset's identification when no guid attribute is set.
	 */
	public String getGuid() {
		if (isReference())
			return getRef().getGuid();
		else if (guid != null)
			return this.guid;
		else {
			try {
				return getAsset().getIdentification().getGUID();
			} catch (RAMRuntimeException e) {
				LoggingUtil.error(this, MessageFormat.format(ClientMessages.getString("Ant.ErrorGettingGuid"), getAsset().getName() + " [" + getAsset().getIdentification().getVersion() + "]"), e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return null;
			}
		}
	}

	/**
	 * A reference element may not carry its own attributes.
	 */
	public void setGuid(String guid) {
		if (isReference())
			throw tooManyAttributes();
		
		this.guid = guid;
	}

	/**
	 * @return Returns the version.
	 */
	public String getVersion() {
		// The version attribute wins over the version of the loaded asset.
		if (isReference())
			return getRef().getVersion();
		else if (version != null)
			return version;
		else if (getAsset() != null)
			return getAsset().getIdentification().getVersion();
		else
			return null;
	}

	/**
	 * @return the new version
	 */
	public String getNewVersion() {
		if (isReference())
			return getRef().getNewVersion();
		else if (newVersion != null)
			return newVersion.getValue();
		else
			return null;
	}

	/**
	 * @return the new guid
	 */
	public String getNewGuid() {
		if (isReference())
			return getRef().getNewGuid();
		else if (newGuid != null)
			return newGuid.getValue();
		else
			return null;
	}
	
	/**
	 * @param version The version to set.
	 */
	public void setVersion(String version) {
		if (isReference())
			throw tooManyAttributes();
		
		this.version = version;
	}

	/**
	 * Sets the id of the server where the asset can be found. The server
	 * must have been registered in the current project.
	 * 
	 * @param serverId
	 */
	public void setServer(String serverId) {
		if (isReference()) {
			throw tooManyAttributes();
		}
		Object ref = getProject().getReference(serverId);
		if (ref == null || !(ref instanceof Server))
			LoggingUtil.error(this, MessageFormat.format(ClientMessages.getString("Ant.ServerNotDefined"), serverId)); //$NON-NLS-1$
		
		setSession(((Server)ref).getSession());
	}

	/**
	 * @param asset The asset to set.
	 */
	public void setAsset(RAMAsset asset) {
		this.asset = asset;
	}
	
	public List getChildren() {
		List children = new ArrayList();
		children.addAll(this.artifacts);
		children.add(this.artifactsList);
		children.addAll(this.artifactSets);
		children.add(this.assetType);
		children.addAll(this.attributes);
		children.add(this.categoryList);
		children.addAll(this.categories);
		children.add(this.community);
		children.addAll(this.relatedAssets);
		children.add(this.relatedAssetsList);
		return children;
	}

	/**
	 * The name element overrides the repository name; null when neither is available.
	 */
	public String getName() {
		if (isReference())
			return getRef().getName();
		else if (this.name != null)
			return this.name.getValue();
		else {
			RAMAsset asset = getAsset();
			if (asset != null)
				return asset.getName();
		}
		
		return null;
	}

	public String getDescription() {
		if (isReference())
			return getRef().getDescription();
		else if (this.description != null)
			return this.description.getValue();
		else 
			return getAsset().getDescription();
	}

	public RAMCommunity getCommunity() {
		if (isReference())
			return getRef().getCommunity();
		else if (this.community != null) {
			community.setParent(this);
			return community.getCommunity();
		}
		else 
			return (RAMCommunity) getAsset().getCommunity();
	}

	public RAMAssetType getType() {
		if (isReference())
			return getRef().getType();
		else if (this.assetType != null) {
			this.assetType.setParent(this);
			return assetType.getAssetType();
		}
		else 
			return (RAMAssetType) getAsset().getAssetType();
	}

	public String getShortDescription() {
		if (isReference())
			return getRef().getShortDescription();
		else if (this.shortDescription != null)
			return this.shortDescription.getValue();
		else 
			return getAsset().getShortDescription();
	}
}
