package com.ibm.ram.repository.assets;

import com.ibm.fsearch.Doc;

import java.util.List;
import java.util.Locale;

/**
 * Search information object representing a Search result within a query group.
 */
public class SearchAssetInformation extends AbstractSearchAssetInformation {

	private ISearchArtifact[] artifacts;
	private AbstractSearchAsset[] shadowAssets;
	private AbstractSearchAsset[] groupedVersions;
	
	/**
	 * Constructor for SearchAssetInformation.
	 * @param userRoles the roles of the user
	 * @param indexDoc the search index document
	 * @param qualifiedArtifacts the matching artifacts
	 * @param shadowAssets the matching shadow assets
	 * @param forumPosts the matching forum posts
	 * @param locale the locale
	 */
	protected SearchAssetInformation(List<String> userRoles, Doc indexDoc, List<ISearchArtifact> qualifiedArtifacts, List<AbstractSearchAsset> shadowAssets, List<IPostInformation> forumPosts, Locale locale) {
		this.indexDoc = indexDoc;
		// userRoles must be set before initializeUserRoles() at the end passes it to every shadow
		// asset.
		this.userRoles = userRoles;
		this.locale = locale;
		// All matching Artifacts in the asset if browsing is allowed, otherwise an empty list
		if (qualifiedArtifacts != null && isDownload()) {
			this.artifacts = qualifiedArtifacts.toArray(new ISearchArtifact[qualifiedArtifacts.size()]);
		} else {
			this.artifacts = new ISearchArtifact[0];
		}

		// Null lists become empty arrays, so the getters never return null.
		if (shadowAssets != null) {
			this.shadowAssets = shadowAssets.toArray(new AbstractSearchAsset[shadowAssets.size()]);
		} else {
			this.shadowAssets = new AbstractSearchAsset[0];
		}
		
		if (forumPosts != null) {
			this.forumPosts = forumPosts.toArray(new IPostInformation[forumPosts.size()]);
		} else {
			this.forumPosts = new IPostInformation[0];
		}
		initializeUserRoles();
	}
	
	private void initializeUserRoles(){
		// Every shadow asset must be a SearchShadowAssetInformation, or this throws
		// ClassCastException.
		for (int x=0;x<shadowAssets.length;x++){
			((SearchShadowAssetInformation) shadowAssets[x]).setUserRoles(userRoles);
		}
	}
	
	/**
	 * Returns a list of all matching {@link com.ibm.ram.repository.assets.SearchShadowAssetInformation}s.
	 * @return returns a list of all matching {@link com.ibm.ram.repository.assets.SearchShadowAssetInformation}s
	 */
	public AbstractSearchAsset[] getChildShadowAssets() {
		return shadowAssets;
	}

	/**
	 * Returns a list of all matching artifacts.
	 * @return returns a list of all matching artifacts
	 */
	public ISearchArtifact[] getMatchingArtifacts() {
		return artifacts;
	}

	/**
	 * Returns the asset's name.
	 */
	public String toString() {
		return getName();
	}

	/**
	 * {@inheritDoc}
	 */
	public AbstractSearchAsset[] getGroupedVersions() {
		if(groupedVersions == null) {
			Doc[] groupedSearchDocs = indexDoc.getGroupedVersions();
			// Stays null when the document has no grouped versions, and is then re-checked on each
			// call.
			if(groupedSearchDocs != null && groupedSearchDocs.length > 0) {
				groupedVersions = new SearchAssetInformation[groupedSearchDocs.length];
				for (int i = 0; i < groupedSearchDocs.length; i++) {
					Doc searchDoc = groupedSearchDocs[i];
					// Grouped entries are built with no artifacts, shadow assets or posts, so
					// those arrays are empty.
					groupedVersions[i] = new SearchAssetInformation(userRoles, searchDoc, null, null, null, locale);
				}
			}
		}
		return groupedVersions;
	}

	
}
