/*
 * Presents one artifact of an asset through the IArtifact interface by pairing the owning asset
 * with its ArtifactDetail record. Name, path, size and dates are read straight from the details,
 * while primary type and genre are looked up in the manifest accessor that getAccessor returns, so
 * a subclass overriding getAccessor changes where those two values come from.
 */
package com.ibm.ram.repository.assets;

import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.util.ManifestAccessor;

import java.sql.Timestamp;

/**
 * This class defines an Artifact in Repository Management API
 */
public class RAMArtifact implements IArtifact 
{
    
    private IAsset asset;
    /**
     * Protected so subclasses can pass the same details object to manifest updates.
     */
    protected ArtifactDetail details;
    
    public RAMArtifact(IAsset asset, ArtifactDetail details)
    {
        this.asset = asset;
        this.details = details;
    }
    
    /**
     * Fetched from the asset on each call rather than stored, so it follows whatever accessor the
     * asset currently returns.
     */
    protected ManifestAccessor getAccessor()
    {
        return asset.getManifestAccessor();
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.ram.repository.assets.IArtifact#getAsset()
     */
    @Override
    public IAsset getAsset() {
        return asset;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ram.repository.assets.IArtifact#getCreationDate()
     */
    @Override
    public Timestamp getCreationDate() {
    	return details.getCreationDate();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ram.repository.assets.IArtifact#getName()
     */
    @Override
    public String getName() {
        return details.getName();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ram.repository.assets.IArtifact#getPath()
     */
    @Override
    public String getPath() {
        return details.getPath();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ram.repository.assets.IArtifact#getPrimaryType()
     */
    @Override
    public String getPrimaryType() {
        // The manifest's format entry for these details serves as the primary type.
        return getAccessor().getFormat(details);
    }

    /*
	 * (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.IArtifact#getGenre()
	 */
	@Override
	public String getGenre() {
		return getAccessor().getLabel(details);
	}

    /*
     * (non-Javadoc)
     * @see com.ibm.ram.repository.assets.IArtifact#getSize()
     */
    @Override
    public long getSize() {
    	return details.getSize();
    }
    
    /**
     * @return the details
     */
    public ArtifactDetail getDetails() {
        return details;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ram.repository.assets.IArtifact#getLastModifiedDate()
     */
    @Override
    public Timestamp getLastModifiedDate() {
        return details.getLastModifiedDate();
    }

}
