package pagecode.admin.group;

import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.SecurityManager;

import pagecode.PageCodeBase;

/**
 * Base of the pages that administer a community. The community is the one the "gid" context
 * names; when another community is selected, the page drops what it loaded for the previous one.
 */
public abstract class AdminGroupBase extends PageCodeBase {

	private ResourceGroup selectedGroup;

	/**
	 * @return the community the "gid" context names, or null on the pages that are not about a
	 *         community
	 */
	public ResourceGroup getSelectedGroup() {
		String gid = getRAMContext("gid"); //$NON-NLS-1$
		if (gid == null) {
			return null;
		}
		if (selectedGroup == null || !gid.equals(String.valueOf(selectedGroup.getId()))) {
			if (selectedGroup != null) {
				clearContext();
			}
			selectedGroup = getRAMGroup();
		}
		return selectedGroup;
	}

	/**
	 * Drops what the page loaded for the selected community.
	 */
	protected abstract void clearContext();

	public boolean isRepositoryAdmin() {
		return getRAMUser().isEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
	}

	public boolean isCommunityAdmin() {
		ResourceGroup group = getSelectedGroup();
		return group != null && getRAMUser().isEntitled(group, Entitlement.ADMIN_LITERAL);
	}

	public boolean isForumAdmin() {
		ResourceGroup group = getSelectedGroup();
		return group != null && getRAMUser().isEntitled(group, Entitlement.FORUM_ADMIN_LITERAL);
	}
}
