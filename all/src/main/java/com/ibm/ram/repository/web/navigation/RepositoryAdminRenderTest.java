/*
 * Shows an item only to users holding the admin entitlement on the console group; the check runs
 * on construction, so a logged-in user must exist then, and reruns whenever the user object
 * changes.
 */
package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IUser;

public class RepositoryAdminRenderTest extends RenderTestBase {
	
	private boolean canRender;
	private IUser user;
	
	public RepositoryAdminRenderTest()
	{
		init();
	}
	
	private void init()
	{
		user = getRAMUser();
		canRender = user.isEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(),Entitlement.ADMIN_LITERAL);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.IRenderTest#render()
	 */
	public boolean render() {
		if(getRAMUser()!=user)
		{
			init();
		}
		return canRender;
	}
	
}
