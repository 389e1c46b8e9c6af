package pagecode.assetDetail;

import com.ibm.ram.internal.client.util.StringUtils;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.IUserUpdate;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import org.apache.log4j.Logger;

/**
 * Page bean for an asset's permissions summary. The table is built lazily, and only for users who
 * pass isPermissionsSummaryPageVisible.
 */
public class PermissionsSummary extends AssetDetailBase {
	
    /** logger */
    private static final Logger logger = Logger.getLogger(PermissionsSummary.class);
	/**
	 * is the current page visible to the given user?
	 * @param asset
	 * @param viewingUser
	 * @return true if the user may see the permissions summary page
	 */
	public static boolean isPermissionsSummaryPageVisible( IAsset asset, IUser viewingUser ) {
		// Without an asset or a user nothing can be checked, so the page stays hidden.
		if ( asset == null || viewingUser == null ) return false;
        
        IUserInformation owners[] = asset.getOwners();
        if(owners!=null) {
            // Owners are matched by uid. The first match returns at once, without the entitlement
            // checks below.
            for(int oc=0;oc<owners.length;oc++) {
                // owner of Asset can see permission page
                if ((owners[oc].getUid()).equals(viewingUser.getUid())) {
                    return true;
                }
            }
        }
	
        // user with entitlement as review role can see permission page
		if( viewingUser.isEntitled(asset, Entitlement.REVIEW_BOARD_LITERAL) ) { 
		    return true;  
		}

        // administrator can see permission page
		if( viewingUser.isEntitled(asset, Entitlement.ADMIN_LITERAL) ) { 
		    return true;  
		}

		// Only owners, review board members and administrators reach true.
		return false; 
	}
	
    private PermissionsSummaryWrapper permissions = null;

    /**
     * Built once per bean and reused until doApplyPermissionFilter clears it. The visibility check
     * runs only while building, so a refused user gets RAMEntitlementException rather than an
     * empty table.
     */
    public PermissionsSummaryWrapper getPermissions() {
        if(permissions == null) {          
            if ( !isPermissionsSummaryPageVisible( getAsset(), getUser() ) ) {
                throw new RAMEntitlementException( getUser().getUid(), getAsset().getCommunityId(),
                        WebMessages.getString( "errorMessage_entitlement_viewAssetPermissionsSummary" ) );
            }
            
            // The filter is read from the request context only while building, so a new filter
            // takes effect only after permissions is reset.
            PermissionsSummaryWrapper.FilterEntry selectPermissionFilter = getPermissionFilterEntry();
            
            permissions = new PermissionsSummaryWrapper(getAsset(), getLifecycle(), getCommunityId(), selectPermissionFilter);
        }
        return permissions;
    }
   
    /**
     * return the filter by applied to the permissions table.  
     * @return the selected filter entry, or null if none
     */
    public PermissionsSummaryWrapper.FilterEntry getPermissionFilterEntry() {
        PermissionsSummaryWrapper.FilterEntry selectPermissionFilter = null;

        // A user id filter wins over a group id; "ugid" is consulted only when "uid" is blank. Any
        // failure here is logged at debug level only and leaves the filter null, which means an
        // unfiltered table.
        try {
            String filterUserId = getPermissionsFilterUserId();  
            if ( StringUtils.isBlank(filterUserId) ) {
                int filterUgid = getPermissionsFilterUsergroupId();
                // -1 means "ugid" was absent or not an integer; zero and positive ids are
                // accepted.
                if(filterUgid > -1) {
                    String imagePath = getServerRequestPath() 
                    + RAMImageRegistry.getImagePath(30);
                    String url = PermissionsSummaryWrapper.getUserGroupURL( String.valueOf(filterUgid), this.getCommunityId());  
                    IUserGroupInformation userGroupInfo = com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(
                                filterUgid);
                    selectPermissionFilter = new PermissionsSummaryWrapper.FilterEntry(filterUgid, userGroupInfo.getName(), url,
                                imagePath);
                }
            }
            else {
                IUserUpdate userUpdate = com.ibm.ram.repository.security.SecurityManager.getManager().getUserUpdate(filterUserId);
                // An unknown user id leaves the filter null instead of failing.
                if ( userUpdate != null ) {
                	String imagePath = getServerRequestPath() 
                	+ RAMImageRegistry.getImagePath(0);
                    selectPermissionFilter = new PermissionsSummaryWrapper.FilterEntry(userUpdate.getUid(), userUpdate.getName(), null, imagePath,PreferenceManager.getUserClassAttributeValues(userUpdate));
                }
            }
        }
        catch (Exception e) {
            if (logger.isDebugEnabled()) {  
                logger.debug(e.getMessage(), e);
            }      
        }
        return selectPermissionFilter;
    }

    /**
     * remove the selected permission filter  
     */
    public void doApplyPermissionFilter() {
        // Dropping the cached wrapper makes the next getPermissions rebuild it with whatever
        // filter the request now carries.
        this.permissions = null;      
    }  
	
	/**
	 * return the user group id used to filter the permissions table 
	 * @return usergroup id to filter the permissions table  
	 */
	private int getPermissionsFilterUsergroupId() {
	    // A non-numeric "ugid" such as "abc" is treated like an absent one and yields -1.
	    String groupId = getRAMContext("ugid");
	    if(groupId != null) {
	        try {
	            int id = Integer.parseInt(groupId);
	            return id;
	        } catch (NumberFormatException e) {
	            return -1;
	        }
	    }
	    return -1;
	}

    /**
     * return the user id used to filter the permissions table   
     * @return null only if no user id has been specified on the request 
     * else return user id to filter the permissions table 
     */
    private String getPermissionsFilterUserId() {
        String userId = getRAMContext("uid");
        if(userId != null) {
            return userId;
        }
        return null;
    }  
}//end class PermissionsSummary
