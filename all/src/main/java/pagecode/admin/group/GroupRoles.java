/*
 * Page code for a group admin page that lists the group's visible roles, deletes the checked ones
 * and redirects to the role entitlement page to create a new role. The role table is cached until
 * clearContext clears it; deleteSelectedRoles calls it after deleting, so the next read reloads
 * from the security manager. Rows are built and sorted by a RolesHelper that is created for the
 * selected group on first use.
 */
package pagecode.admin.group;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.security.UserRepositoryRole;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

public class GroupRoles extends AdminGroupBase {
    private static final Logger LOGGER = Logger.getLogger(GroupRoles.class);
    private RolesHelper helper;
    private RolesHelper.TableEntry [] roles;
    
    @Override
    protected void clearContext() {
    	roles = null;
    }
    
    /**
     * Hidden roles are skipped. Each row is built with the current user's uid, and the helper
     * sorts the list before it is cached as an array.
     */
    public RolesHelper.TableEntry[] getRoles() {
    	if( roles == null ) {
    		RepositoryRole[] gr = com.ibm.ram.repository.security.SecurityManager.getManager().getRoles( getSelectedGroup() );
    		List<RolesHelper.TableEntry> rr = new ArrayList<RolesHelper.TableEntry>(gr.length);
    		for( int i=0; i<gr.length; ++i ) {
    			RepositoryRole role = gr[i];
    			if(!role.isHidden())
    				rr.add( getHelper().createEntry(new UserRepositoryRole(true,role), getRAMUser().getUid()) );
    		}
    		getHelper().sortRoles(rr);
    		roles = rr.toArray( new RolesHelper.TableEntry[rr.size()] );
    	}
    	return roles;
    }
    
    /**
     * Ignores its argument; the cached array from getRoles is left as it is.
     */
    public void setRoles(RolesHelper.TableEntry [] roles) {}
    
    /**
     * Each checked role is loaded again by id and the first role of the result is collected; a
     * role that is no longer found is logged and skipped. All collected roles go to the security
     * manager in one call on behalf of the current user, and then the cache is cleared.
     */
    public String deleteSelectedRoles() {
    	IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
    	RolesHelper.TableEntry [] entries = getRoles();
    	List<com.ibm.ram.repository.sdo.RepositoryRole> roles = 
    		new ArrayList<com.ibm.ram.repository.sdo.RepositoryRole>(entries.length);
    	for(int i=0; i<entries.length; ++i ) {
    		if( entries[i].isSelected() ) {
    			try {
    				RAMDataRoot root = repositoryAccess.getRole(entries[i].getRoleId(), false, false);
    				roles.add( root.getRepositoryRoles().get(0) );
    			}catch( IRepositoryAccess.RoleNotFoundException e ) {
    				LOGGER.warn( "Role to delete could not be found. Name="+entries[i].getRoleName() );	
    			}
    		}
    	}
    	com.ibm.ram.repository.security.SecurityManager.getManager().deleteGroupRole( getRAMUser(),
    			roles.toArray(new com.ibm.ram.repository.sdo.RepositoryRole[roles.size()]) );
    	clearContext();
    	return null;
    }
    
    /**
     * The builder is passed to PageCodeBase.getContextRequestQuery before the redirect; null is
     * returned because the redirect replaces navigation.
     */
    public String createNewRole() {
    	StringBuilder createRolePage = new StringBuilder( "/admin/group/roleEntitlements.faces" );
    	PageCodeBase.getContextRequestQuery(createRolePage);
    	redirectToPage( createRolePage );
    	return null;
    }
    
    /**
     * Created on the first call for the selected group and reused afterwards.
     */
    public RolesHelper getHelper() {
    	if( helper == null ) {
    		helper = new RolesHelper( getSelectedGroup() );    		
    	}
    	
    	return helper;
    }

	public void setNullImage(String img) {
				
	}

}
