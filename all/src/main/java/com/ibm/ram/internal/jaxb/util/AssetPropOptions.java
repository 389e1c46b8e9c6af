package com.ibm.ram.internal.jaxb.util;

/**
 * The properties of assets that are loaded. The title and identification of an asset are always
 * loaded. The constants are shared: the setters return changed copies, e.g.
 * <code>AssetPropOptions.MINIMUM.setArtifacts(true)</code>.
 */
public class AssetPropOptions extends PropOptions {

	private static final String TITLE = "title"; //$NON-NLS-1$
	private static final String SUBJECT = "subject"; //$NON-NLS-1$
	private static final String DESCRIPTION = "description"; //$NON-NLS-1$
	private static final String TYPE = "type"; //$NON-NLS-1$
	private static final String COMMUNITY = "community"; //$NON-NLS-1$
	private static final String STATE = "state"; //$NON-NLS-1$
	private static final String MODIFIED = "modified"; //$NON-NLS-1$
	private static final String RATINGS = "ratings"; //$NON-NLS-1$
	private static final String OWNERS = "owners"; //$NON-NLS-1$
	private static final String CATEGORIES = "categories"; //$NON-NLS-1$
	private static final String TAGS = "tags"; //$NON-NLS-1$
	private static final String ARTIFACTS = "artifacts"; //$NON-NLS-1$
	private static final String ATTRIBUTES = "attributes"; //$NON-NLS-1$
	private static final String RELATIONSHIPS = "relationships"; //$NON-NLS-1$
	private static final String FORUMS = "forums"; //$NON-NLS-1$
	private static final String LIFECYCLE = "lifecycle"; //$NON-NLS-1$
	private static final String WORKFLOW = "workflow"; //$NON-NLS-1$
	private static final String STATE_HISTORIES = "stateHistories"; //$NON-NLS-1$
	private static final String CURRENT_STATE_HISTORY = "currentStateHistory"; //$NON-NLS-1$

	/**
	 * What a search index record holds: title, type, community, state and modification time.
	 */
	public static final AssetPropOptions MINIMUM = new AssetPropOptions(TITLE, TYPE, COMMUNITY, STATE, MODIFIED);

	/**
	 * The asset's own properties, which a plain GET of an asset shows and its PUT updates: all but
	 * artifacts, forums, lifecycle, workflow and state histories.
	 */
	public static final AssetPropOptions AVERAGE = new AssetPropOptions(TITLE, SUBJECT, DESCRIPTION, TYPE, COMMUNITY, STATE, MODIFIED, RATINGS, OWNERS, CATEGORIES, TAGS,
			ATTRIBUTES, RELATIONSHIPS);

	/**
	 * Everything.
	 */
	public static final AssetPropOptions FULL = new AssetPropOptions(TITLE, SUBJECT, DESCRIPTION, TYPE, COMMUNITY, STATE, MODIFIED, RATINGS, OWNERS, CATEGORIES, TAGS,
			ARTIFACTS, ATTRIBUTES, RELATIONSHIPS, FORUMS, LIFECYCLE, WORKFLOW, STATE_HISTORIES, CURRENT_STATE_HISTORY);

	private ArtifactPropOptions artifactPropOptions = ArtifactPropOptions.FULL;

	private AssetPropOptions(String... names) {
		super(names);
	}

	/**
	 * @param selectiveProperties the value of a "properties" parameter; the properties selected of
	 *            "artifacts" select those of the artifacts
	 */
	public AssetPropOptions(String selectiveProperties) {
		super(new SelectivePropertiesParser(selectiveProperties).getProperties());
		for (SelectivePropertiesParser.Property property : new SelectivePropertiesParser(selectiveProperties).getProperties()) {
			if (ARTIFACTS.equals(property.getName()) && !property.getProperties().isEmpty()) {
				artifactPropOptions = new ArtifactPropOptions(property.getProperties());
			}
		}
	}

	public ArtifactPropOptions getArtifactPropOptions() {
		return artifactPropOptions;
	}

	public AssetPropOptions setArtifactPropOptions(ArtifactPropOptions artifactPropOptions) {
		AssetPropOptions copy = with(ARTIFACTS, shouldLoadArtifacts());
		copy.artifactPropOptions = artifactPropOptions;
		return copy;
	}

	public boolean shouldLoadTitle() {
		return shouldLoad(TITLE);
	}

	public boolean shouldLoadSubject() {
		return shouldLoad(SUBJECT);
	}

	public boolean shouldLoadDescription() {
		return shouldLoad(DESCRIPTION);
	}

	public boolean shouldLoadType() {
		return shouldLoad(TYPE);
	}

	public boolean shouldLoadCommunity() {
		return shouldLoad(COMMUNITY);
	}

	public boolean shouldLoadState() {
		return shouldLoad(STATE);
	}

	public boolean shouldLoadModified() {
		return shouldLoad(MODIFIED);
	}

	public boolean shouldLoadRatings() {
		return shouldLoad(RATINGS);
	}

	public boolean shouldLoadOwners() {
		return shouldLoad(OWNERS);
	}

	public boolean shouldLoadCategories() {
		return shouldLoad(CATEGORIES);
	}

	public boolean shouldLoadTags() {
		return shouldLoad(TAGS);
	}

	public boolean shouldLoadArtifacts() {
		return shouldLoad(ARTIFACTS);
	}

	public boolean shouldLoadAttributes() {
		return shouldLoad(ATTRIBUTES);
	}

	public boolean shouldLoadRelationships() {
		return shouldLoad(RELATIONSHIPS);
	}

	public boolean shouldLoadForums() {
		return shouldLoad(FORUMS);
	}

	public boolean shouldLoadLifecycle() {
		return shouldLoad(LIFECYCLE);
	}

	public boolean shouldLoadWorkflow() {
		return shouldLoad(WORKFLOW);
	}

	public boolean shouldLoadStateHistories() {
		return shouldLoad(STATE_HISTORIES);
	}

	public boolean shouldLoadCurrentStateHistory() {
		return shouldLoad(CURRENT_STATE_HISTORY);
	}

	public AssetPropOptions setArtifacts(boolean load) {
		return with(ARTIFACTS, load);
	}

	public AssetPropOptions setTags(boolean load) {
		return with(TAGS, load);
	}

	public AssetPropOptions setLifecycle(boolean load) {
		return with(LIFECYCLE, load);
	}

	public AssetPropOptions setWorkflow(boolean load) {
		return with(WORKFLOW, load);
	}

	public AssetPropOptions setStateHistories(boolean load) {
		return with(STATE_HISTORIES, load);
	}

	public AssetPropOptions setCurrentStateHistory(boolean load) {
		return with(CURRENT_STATE_HISTORY, load);
	}
}
