/*
 * Prepares an asset's content view. After the base render check, it publishes the asset's
 * artifacts, id and version, plus a fixed "false" update flag and a fixed "true" searchable flag,
 * as view-root attributes. It also exposes the artifact count and a lazily cached last artifact
 * update date.
 */
package pagecode.assetDetail;

import com.ibm.ram.repository.assets.IArtifact;

import java.sql.Timestamp;
import java.util.Map;

public class Content  extends AssetDetailBase 
{
	
	private Timestamp lastUpdate =null;

	public String checkRender() {
		
		String retVal = super.checkRender();
    	Map attributeMap = getFacesContext().getViewRoot().getAttributes();
    	if (attributeMap != null) {
    		
    		attributeMap.put("artifacts", getArtifacts());
    		attributeMap.put("updateTags", getUpdateTags());   	
    		attributeMap.put("param1", getAsset().getId());
    		attributeMap.put("param2", getAsset().getVersion());
    		attributeMap.put("searchableContents", getSearchableContent());
   
    	}
    	
    	return retVal;
	}
	
	private IArtifact[] getArtifacts() {
		return getAsset().getArtifacts();
	}
	
	public String getArtifactCount()
	{
		return Long.toString(getArtifacts().length);
	}
	
	private String getUpdateTags() {
		return Boolean.FALSE.toString();
	}
	
	private String getSearchableContent() {
		return Boolean.TRUE.toString();
	}

	
	public Timestamp getLastUpdateDate()
	{
		// Cached per bean instance, but a null from the metrics is not cached, so the metrics are
		// asked again on the next call.
		if (lastUpdate ==null)
		{
			lastUpdate = getAssetMetrics().getLastArtifactsUpdateDate();
		}
		
		return lastUpdate;
	}

}
