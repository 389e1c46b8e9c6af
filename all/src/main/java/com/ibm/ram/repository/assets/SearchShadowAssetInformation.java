package com.ibm.ram.repository.assets;

import com.ibm.fsearch.Doc;

import java.util.List;

/**
 * Object representing information for a search Shadow Asset.
 */
public class SearchShadowAssetInformation extends AbstractSearchAssetInformation {
    
    private ISearchArtifact[] artifacts;

    /**
     * The artifact list is copied into an array here, so later changes to the list are not seen; a
     * null list gives an empty array.
     */
    protected SearchShadowAssetInformation(List userRoles, Doc indexDoc, List artifacts) {
        super();
        this.indexDoc = indexDoc;
        this.userRoles = userRoles;
        
        if (artifacts != null) {
            this.artifacts = (ISearchArtifact[]) artifacts.toArray(new ISearchArtifact[artifacts.size()]);
        } else {
            this.artifacts = new ISearchArtifact[0];
        }
    }

    /**
     * When a server name is known it is appended, e.g. name "x" on server "R" gives "x [ R ]".
     */
    public String getName() {
        String artifactName = indexDoc.getField("_name_"); //$NON-NLS-1$
        String repositoryName = getServerName();
        if (repositoryName != null && repositoryName.length() > 0)
            return artifactName + " [ " + repositoryName + " ]"; //$NON-NLS-1$ //$NON-NLS-2$
        return artifactName;
    }

    public void setUserRoles(List roles) {
        this.userRoles = roles;
    }

    /**
     * Returns the artifacts of this shadow asset.
     * 
     * @return the artifacts if the user may download them, otherwise an empty array.
     */
    public ISearchArtifact[] getMatchingArtifacts() {
        /*
         * Check to see if we have permission to download the artifact.  If not, then return an empty array.
         */
        if (isDownload()) {
            // The internal array itself is returned, not a copy.
            return artifacts;
        } else {
            // A new empty array on each call, so callers need no null check.
            return new ISearchArtifact[0];
        }
    }

    /**
     * @return the parent asset's id for this shadow asset.
     */
    public String getParentAssetId() {
        return indexDoc.getField("_parent_id_"); //$NON-NLS-1$
    }
    
    /**
     * @return the parent asset's guid for this shadow asset.
     */
    public String getParentAssetGUID() {
        return indexDoc.getField("_parent_guid_"); //$NON-NLS-1$
    }

    /**
     * @return the parent asset's version for this shadow asset.
     */
    public String getParentAssetVersion() {
        return indexDoc.getField("_parent_version_"); //$NON-NLS-1$
    }
    
    /**
     * <b>NOT SUPPORTED</b> -- shadow assets have no child shadow assets.
     * @return empty array.
     */
    public AbstractSearchAsset[] getChildShadowAssets() { 
        return new AbstractSearchAsset[0];
    }
    
    /**
     * Returns null, not an empty array, so callers must check for null here.
     */
    public AbstractSearchAsset[] getGroupedVersions() {
        return null;
    }
    
}
