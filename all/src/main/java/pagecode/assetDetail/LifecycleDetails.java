/*
 * The lifecycle to show is chosen by whether the RAM context has a "guid": without one it is a
 * community lifecycle found by "lifecycleId" and "resourceGroupId", and with one it is the asset's
 * own lifecycle, marked with the asset's current state. The result is cached in a field. Browser
 * title and render check go to ReviewDetails only when a guid is present.
 */
package pagecode.assetDetail;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.lifecycle.VisualLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;

/**
 * Shows the details of a lifecycle, either the one of an asset (when a guid
 * is in the context) or a community level lifecycle without an asset.
 */
public class LifecycleDetails extends ReviewDetails {
    
    /**
     * Stays null when no lifecycle is found, so each later call to getVisualLifecycle tries the
     * lookup again.
     */
    private VisualLifecycle visualLifecycle;
    
    public VisualLifecycle getVisualLifecycle() {
        if (visualLifecycle == null) {
            if (getRAMContext("guid") == null) {
                // community level lifecycle, looked up among the user's communities
                String lifecycleId = getRAMContext("lifecycleId");
                // Integer.parseInt throws NumberFormatException when "resourceGroupId" is missing
                // or not numeric.
                int resourceGroupId = Integer.parseInt(getRAMContext("resourceGroupId"));
                LifecycleManager lm = new LifecycleManager();
                CommunityInformation group = null;
                IUser user = getRAMUser();
                CommunityInformation[] list = user.getMemberCommunities();
                for (int i = 0; i < list.length; i++) {
                    if (list[i].getId() == resourceGroupId) {
                        group = list[i];
                        break;
                    }
                }
                // When the user is not a member of the community with that id, no lifecycle is
                // loaded and the result stays null.
                if (group != null) {
                    Link<Community> communityWrapper = JAXBLinksUtil.getLink(RestUtils.getCommunity(group, RestUtils.getServerBaseURL()));
                    User pojoUser = RestUtils.getUser(user, RestUtils.getServerBaseURL());
                    Lifecycle lifecycle = lm.getLifecycleWithoutPermissionCheck(communityWrapper, lifecycleId, pojoUser); 
                    visualLifecycle = VisualLifecycleManager.getInstance().getVisualLifecycle(lifecycle, pojoUser);                    
                }
            } else {
                // Starts from the minimal asset properties and adds only the lifecycle, which is
                // all the lookup below uses.
                AssetPropOptions loadOptions = AssetPropOptions.MINIMUM.setLifecycle(true);
                User user = RestUtils.getUser(getRAMUser(), RestUtils.getServerBaseURL());                
                Asset asset = RestUtils.getAsset(getAsset(), user, loadOptions, RestUtils.getServerBaseURL());
                AssetLifecycleManager alm = new AssetLifecycleManager();                
                Lifecycle lifecycle = alm.getLifecycle(asset, user);
                visualLifecycle = VisualLifecycleManager.getInstance().getVisualLifecycle(lifecycle, user);
                // The current state is set only when the state configuration has a non-empty href;
                // the state id comes from that href.
                if (visualLifecycle != null && 
                        getStateConfiguration() != null &&
                        getStateConfiguration().getState() != null &&
                        getStateConfiguration().getState().getHref() != null &&
                        getStateConfiguration().getState().getHref().length() > 0) {
                    String id = JAXBLinksUtil.getStateIdentifier(getStateConfiguration().getState().getHref());
                    visualLifecycle.setCurrentStateIdentifier(id);
                }
            }
        }
        return visualLifecycle;
    }    

    public String getBrowserTitle() {
        if (getRAMContext("guid") != null)
            return super.getBrowserTitle();
        // For a community lifecycle the title is the lifecycle's name, or null when none was
        // found.
        VisualLifecycle lifecycle = getVisualLifecycle();
        if (lifecycle == null)
            return null;
        return lifecycle.getLifecycle().getName();
    }
    
    public String checkRender() {
        // Without a guid, no ReviewDetails check runs and null is returned.
        if (getRAMContext("guid") != null)
            return super.checkRender();
        return null;
    }


}
