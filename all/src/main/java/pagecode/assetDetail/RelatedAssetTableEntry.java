package pagecode.assetDetail;

import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.MessageFormat;

/**
 * A simple container class used to display Related Assests
 *
 */
public class RelatedAssetTableEntry {
    
    private String relatedAssetId;
    private String relatedAssetName;
    private String relatedAssetVersion;
    private String relationshipType;
    private String serverName;
	/**
	 * Stored only for isRemote; getDisplayName does not depend on it.
	 */
	private boolean remote;
    
    /**
     * @param relatedAssetId
     * @param relatedAssetName
     * @param relatedAssetVersion
     * @param relationshipType
     * @param serverName
     * @param remote
     */
    public RelatedAssetTableEntry(String relatedAssetId, String relatedAssetName, String relatedAssetVersion, String relationshipType, String serverName, boolean remote) {
        this.relatedAssetId = relatedAssetId;
        this.relatedAssetName = relatedAssetName;
        this.relatedAssetVersion = relatedAssetVersion;
        this.relationshipType = relationshipType;
        this.serverName = serverName;
		this.remote = remote;
    }

    /**
     * Returns the name of the related asset, for example "BankAccount Examples (v 1.0)". 
     * @return name of the related asset.
     */
    public String getDisplayName() {
        // Localized name-and-version label, with the name as argument 0 and the version as
        // argument 1.
        String displayName = "";
        displayName = MessageFormat.format(WebMessages.getString("common_asset_version"), relatedAssetName, relatedAssetVersion);
        
        // Only "Publish as" relationships with a non-empty server name get the server appended.
        // The length is checked before trimming, so a name of only spaces still passes.
        if ("Publish as".equals(relationshipType)) {
            String serverName = getServerName();
            if (serverName != null && serverName.length() > 0) {
                displayName = MessageFormat.format(WebMessages.getString("asset_detail_published_related_asset"), displayName, serverName.trim());
            }
        }
        
        return displayName;
    }
    
	/**
	 * @return the remote
	 */
	public boolean isRemote() {
		return remote;
	}

    /**
	 * @return the serverName
	 */
	private String getServerName() {
		return serverName;
	}

    /**
     * The id of the related Asset. 
     * @return id of the related Asset.
     */
    public String getId() {
        return relatedAssetId;
    }

    /**
     * The version of the related Asset. 
     * @return version of the related Asset.
     */
    public String getVersion() {
        return relatedAssetVersion;
    }
    
}
