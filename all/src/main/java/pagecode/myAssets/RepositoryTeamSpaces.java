/*
 * Builds the team space list for a page. It loads the repository's resource groups and sorts them
 * with ids 0 and 1 first and the rest by name. Users without admin entitlement on the console
 * group do not see the first sorted group. Each listed group is paired with the current user's
 * role entries, which come from a RolesHelper cached per group. A permission request is made by
 * setting the request ID and justification and then calling doRequestPermission, which maps the ID
 * back to a row of that same table.
 */
package pagecode.myAssets;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.PermissionRequestManager;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import pagecode.PageCodeBase;
import pagecode.admin.group.RolesHelper;

public class RepositoryTeamSpaces extends PageCodeBase {
	
	public class TeamSpaceRoles {
		private ResourceGroup teamSpace;
		private RolesHelper.TableEntry[] roles;
		
		TeamSpaceRoles(ResourceGroup ts){
			teamSpace = ts;
			// Role entries are computed once for the current RAM user, when the row is built.
			roles = getHelper(ts).createUserRoleEntries(getRAMUser(), false);
		}
		/**
		 * @return Returns the roles.
		 */
		public RolesHelper.TableEntry[] getRoles() {
			return roles;
		}
		/**
		 * @return Returns the teamSpace.
		 */
		public ResourceGroup getTeamSpace() {
			return teamSpace;
		}
		
		/**
		 * Returns true as soon as any role entry reports an admin role, and false for an empty
		 * role array.
		 */
		public boolean isAdmin(){
			for (int i=0;i<roles.length;i++){
				RolesHelper.TableEntry e = roles[i];
				if (e.isAdminRole()){
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Caches one RolesHelper per ResourceGroup, so each group's helper is created only once per
	 * page bean.
	 */
	private HashMap helpers = new HashMap();
	
	private IRepositoryAccess access;
	private ResourceGroup[] teamSpaces;
	private TeamSpaceRoles[] teamSpaceTable;
	private String permissionJustification = "";
	private String permissionRequestID;
	
	private IRepositoryAccess getAccess(){
		if (access == null){
			access = IRepositoryAccess.FACTORY.getInstance();
		}
		return access;
	}
	
	/**
	 * @return Returns the teamSpaceTable.
	 */
	public TeamSpaceRoles[] getTeamSpaceTable() {
		// The table is built on the first call only. Row i wraps team space i, and
		// doRequestPermission relies on that index.
		if (teamSpaceTable == null){
			ResourceGroup[] ts = getTeamSpaces();
			teamSpaceTable = new TeamSpaceRoles[ts.length];
			for (int i=0;i<ts.length;i++){
				teamSpaceTable[i] = new TeamSpaceRoles(ts[i]);
			}
		}
		return teamSpaceTable;
	}
	
	private ResourceGroup[] getTeamSpaces(){
		if (teamSpaces == null){
			List ts = getAccess().getResourceGroups();
			Collections.sort(ts, new Comparator(){
				public int compare(Object o1, Object o2) {
					// Put the groups with id 0 and then id 1 at the beginning of the list
					if (((ResourceGroup)o1).getId() == 0){
						return -1;
					} else if (((ResourceGroup)o2).getId() == 0){
						return 1;
					} else if (((ResourceGroup)o1).getId() == 1){
						return -1;
					} else if (((ResourceGroup)o2).getId() == 1){
						return 1;	
					}
					return ((ResourceGroup)o1).getName().compareTo(((ResourceGroup)o2).getName());
				}
			});
			
			// Console admins see every sorted group. Everyone else gets the list without its first
			// entry, which the sort places first whenever a group with id 0 is present.
			if (getRAMUser().isEntitled(
					com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(),
					Entitlement.ADMIN_LITERAL)) {
				teamSpaces = (ResourceGroup[])ts.toArray(new ResourceGroup[ts.size()]);	
			} else {
				teamSpaces = new ResourceGroup[ts.size()-1];
				for (int i=1;i<ts.size();i++){
					teamSpaces[i-1] = (ResourceGroup)ts.get(i);
				}
			}
		}
		return teamSpaces;
	}
	
	private RolesHelper getHelper(ResourceGroup g){
		RolesHelper h = (RolesHelper)helpers.get(g);
		if (h == null){
			h = new RolesHelper(g);
			helpers.put(g,h);
		}
		return h;
	}
	

	/**
	 * @return Returns the permissionJustification.
	 */
	public String getPermissionJustification() {
		return permissionJustification;
	}


	/**
	 * @param permissionJustification The permissionJustification to set.
	 */
	public void setPermissionJustification(String permissionJustification) {
		this.permissionJustification = permissionJustification;
	}
	
	public String doRequestPermission(){
		// Parse out the id
		StringTokenizer st = new StringTokenizer(getPermissionRequestID(),":");
		// The first two colon-separated tokens are skipped and the third is the table row, so
		// "x:y:2" selects getTeamSpaceTable()[2].
		st.nextToken();
		st.nextToken();
		int id = Integer.parseInt(st.nextToken());
		TeamSpaceRoles entry = getTeamSpaceTable()[id];
		PermissionRequestManager.requestTeamSpaceAccess(entry.getTeamSpace(), getRAMUser(), getPermissionJustification());
		
		// A null outcome means JSF does no navigation of its own and keeps the current view.
		return null;
	}

	/**
	 * @return Returns the permissionRequestID.
	 */
	public String getPermissionRequestID() {
		return permissionRequestID;
	}


	/**
	 * @param permissionRequestID The permissionRequestID to set.
	 */
	public void setPermissionRequestID(String permissionRequestID) {
		this.permissionRequestID = permissionRequestID;
	}
	
}
