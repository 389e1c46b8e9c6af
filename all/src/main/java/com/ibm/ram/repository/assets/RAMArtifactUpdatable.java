/*
 * Adds setters for primary type and genre to the artifact view, writing format and label onto the
 * same details object through a ManifestBuilder.
 */
package com.ibm.ram.repository.assets;

import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;

public class RAMArtifactUpdatable extends RAMArtifact implements IArtifactUpdatable {

    private ManifestBuilder builder;

    public RAMArtifactUpdatable(IAsset asset, ArtifactDetail details, ManifestBuilder builder)
    {
        super(asset, details);
        this.builder = builder;
    }
    
    @Override
    public ManifestAccessor getBuilder() {
        return this.builder;
    }
    
    @Override
    protected ManifestAccessor getAccessor()
    {
        // Reads also go through the builder, so getPrimaryType and getGenre return values set
        // here, not the asset's accessor.
        return builder;
    }

	/* (non-Javadoc)
     * @see com.ibm.ram.repository.assets.IArtifactUpdatable#setPrimaryType(java.lang.String)
     */
    @Override
    public void setPrimaryType(String pType) {
        builder.setFormat(pType, details);
    }

    @Override
    public void setGenre(String genre)
    {
    	builder.setLabel(genre, details);
    }
    
}
