/*
 * Prepares the asset update page by making the shared submitAssetHandler hold the asset named by
 * the guid and v context values. checkRender clears a completion flag and loads the asset when
 * both values are present. It then reinitializes the handler unless the handler is already
 * versioning, or already updating that same asset.
 */
package pagecode.update;

import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import pagecode.PageCodeBase;

public class Index extends PageCodeBase  {

	@Override
	public String checkRender() {
	    SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}"); //$NON-NLS-1$
	    IAsset asset = null;
	
	    String guid = getRAMContext("guid");	   //$NON-NLS-1$
	    String v = getRAMContext("v");	   //$NON-NLS-1$
        
	    if(handler.isProcessComplete())
	        handler.setProcessComplete(false);
		
	    if (guid != null && v != null) {
	    	asset = getRAMAsset();
	    }
	    
	    try {
		    // Outside update and new-version mode, the handler is initialized even when asset is
		    // null. In update mode it is reinitialized only if the requested id or version differs
		    // from the held asset; new-version mode keeps its state.
		    if(!(handler.isUpdateMode() || handler.isCreateNewVersionMode())){
		        handler.initializeForUpdate(asset);
		    } else if (asset != null && handler.isUpdateMode()) {
		    	if (!handler.getAssetForUpdate().getId().equals(asset.getId()) || !handler.getAssetForUpdate().getVersion().equals(asset.getVersion())) {
		    		handler.initializeForUpdate(asset);
		    	}
		    }
	    } catch(IRepositoryAccess.CollisionDetectedException cde)
	    {
	    	// A collision during initialization surfaces as an unchecked exception.
	    	throw new RuntimeException("Asset is being busy updated");
	    }

	    return null;
	
	}
	
}
