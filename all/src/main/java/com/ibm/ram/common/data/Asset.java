/*
 * Extends the asset summary with the full detail of one asset, held as arrays and nested beans
 * behind plain accessors. GUID and version are not stored here; they are read from and written to
 * the inherited AssetIdentification. Reads give null when there is no identification, and writes
 * first create one through identification(). getAssetAttribute searches the attribute array by
 * name.
 */
package com.ibm.ram.common.data;

/**
 * The full data of an asset: its summary plus description, type, community, owners, attributes,
 * categories, relationships, artifacts, state, ratings, tags and forums. The GUID and the version are
 * those of the identification.
 */
public class Asset extends AssetInformation {

	private static final long serialVersionUID = 1L;

	private String description;
	private AssetType assetType;
	private CommunityInformation community;
	private UserInformation[] owners;
	private AssetAttribute[] assetAttributes;
	private CategorySchema[] categorySchemas;
	private Relationship[] relationships;
	private FolderArtifact artifactsRoot;
	private State state;
	private AssetRatings ratings;
	private AssetTag[] tags;
	private Forum[] forums;
	private PersonTime usageTime;
	private PersonTime creationTime;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public AssetType getAssetType() {
		return assetType;
	}

	public void setAssetType(AssetType assetType) {
		this.assetType = assetType;
	}

	public CommunityInformation getCommunity() {
		return community;
	}

	public void setCommunity(CommunityInformation community) {
		this.community = community;
	}

	public UserInformation[] getOwners() {
		return owners;
	}

	public void setOwners(UserInformation[] owners) {
		this.owners = owners;
	}

	public AssetAttribute[] getAssetAttributes() {
		return assetAttributes;
	}

	public void setAssetAttributes(AssetAttribute[] assetAttributes) {
		this.assetAttributes = assetAttributes;
	}

	public CategorySchema[] getCategorySchemas() {
		return categorySchemas;
	}

	public void setCategorySchemas(CategorySchema[] categorySchemas) {
		this.categorySchemas = categorySchemas;
	}

	public Relationship[] getRelationships() {
		return relationships;
	}

	public void setRelationships(Relationship[] relationships) {
		this.relationships = relationships;
	}

	public FolderArtifact getArtifactsRoot() {
		return artifactsRoot;
	}

	public void setArtifactsRoot(FolderArtifact artifactsRoot) {
		this.artifactsRoot = artifactsRoot;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public AssetRatings getRatings() {
		return ratings;
	}

	public void setRatings(AssetRatings ratings) {
		this.ratings = ratings;
	}

	public AssetTag[] getTags() {
		return tags;
	}

	public void setTags(AssetTag[] tags) {
		this.tags = tags;
	}

	public Forum[] getForums() {
		return forums;
	}

	public void setForums(Forum[] forums) {
		this.forums = forums;
	}

	public PersonTime getUsageTime() {
		return usageTime;
	}

	public void setUsageTime(PersonTime usageTime) {
		this.usageTime = usageTime;
	}

	public PersonTime getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(PersonTime creationTime) {
		this.creationTime = creationTime;
	}

	/**
	 * This is null-safe because the superclass accepts setIdentification(null), so it returns null
	 * rather than throwing.
	 */
	public String getGUID() {
		return getIdentification() == null ? null : getIdentification().getGUID();
	}

	/**
	 * Goes through identification(), so setting a GUID after the identification was cleared
	 * creates a new one instead of failing. That new identification has a null version and
	 * pendingAsset false until they are set.
	 */
	public void setGUID(String guid) {
		identification().setGUID(guid);
	}

	public String getVersion() {
		return getIdentification() == null ? null : getIdentification().getVersion();
	}

	public void setVersion(String version) {
		identification().setVersion(version);
	}

	/**
	 * Replaces a null identification with an empty one and stores it on the superclass, so later
	 * getIdentification calls see that same object.
	 */
	private AssetIdentification identification() {
		if (getIdentification() == null)
			setIdentification(new AssetIdentification());
		return getIdentification();
	}

	/**
	 * @return the attribute of the given name, or null if the asset has none of that name
	 */
	public AssetAttribute getAssetAttribute(String name) {
		// The scan is linear and returns the first attribute whose name equals the given one
		// exactly, with case mattering. With duplicate names the earlier array entry wins. A null
		// array, a null name or no match gives null. Null entries are skipped, and an attribute
		// with a null name never matches.
		AssetAttribute[] attributes = getAssetAttributes();
		if (attributes != null && name != null) {
			for (int i = 0; i < attributes.length; i++) {
				if (attributes[i] != null && name.equals(attributes[i].getName()))
					return attributes[i];
			}
		}
		return null;
	}
}
