/*
 * Backs a page that lists the user groups of the selected group, deletes a chosen row, opens the
 * detail page and starts a member search. The list is loaded lazily from GroupsHelper.
 * clearContext drops it, so the next read after a delete loads it again.
 */
package pagecode.admin.group;

import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.SecurityManager;

import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIData;

public class UserGroups extends AdminGroupBase 
{
	private List userGroups;
	private UIData table;
	private String searchTerm;
	private GroupsHelper grpHelper;
	
	protected void clearContext() 
	{
		userGroups = null;
	}
	
	private GroupsHelper getGrpHelper()
	{
		if (grpHelper == null)
			grpHelper = new GroupsHelper(getSelectedGroup());
		return grpHelper;
	}
	
	public List getUserGroups()
	{
		if (userGroups == null)
			userGroups = java.util.Arrays.asList(getGrpHelper().createGroupEntries());
		return userGroups;
	}
	
	public String doUpdateGroup()
	{
		// Removes any detail value cached in the session under this key before navigating to the
		// detail outcome.
		getSessionScope().remove("admin.group.usergroupdetail.usergroup-1");
		return "userGroupDetail";
	}

	public String doDelete()
	{
		// The bound UIData gives the row whose action was fired.
		GroupsHelperTableEntry toDelete = (GroupsHelperTableEntry)getTable().getRowData();
		try
		{
			SecurityManager.getManager().deleteUserGroup(getRAMUser(), SecurityManager.getManager().getUserGroup(toDelete.getGroupId()));
		}
		catch (IRepositoryAccess.UserGroupNotFoundException e)
		{
			// If the group is not found, the trace is printed, and the list is still reset below.
			e.printStackTrace();
		}
		//reset list
		clearContext();
		// A null outcome keeps the same page.
		return null;
	}

	public UIData getTable()
	{
		return table;
	}

	public void setTable(UIData table)
	{
		this.table = table;
	}
	
	public String getSearchTerm()
	{
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm)
	{
		this.searchTerm = searchTerm;
	}
	
	/**
	 * Redirects to the search page, passing the group id and the URL-encoded term that
	 * UserGroupSearch reads back.
	 */
	public void doSearchUserGroups()
	{
		StringBuffer sb = new StringBuffer("/admin/group/userGroupSearch.faces?gid="); 
		sb.append(getSelectedGroup().getId());
		sb.append("&");
		sb.append("search").append("=").append(RAMURLEncoder.encode(getSearchTerm()));
		redirectToPage(sb.toString());
	}
}
