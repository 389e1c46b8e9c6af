/*
 * Decides whether an item shows by asking if the logged-in user holds the given entitlement in at
 * least one resource group, caching that answer per user object.
 */
package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;

public class EntitlementRenderTest extends RenderTestBase {
	
	private boolean canRender;
	private Entitlement entitlement;
	private IUser user;
	
	public EntitlementRenderTest()
	{
	}
	
	public EntitlementRenderTest(Entitlement entitlement)
	{
		this.entitlement = entitlement;
		init();
	}
	
	private void init()
	{
		user = getRAMUser();
		ResourceGroup[] groups = user.getEntitledGroups(entitlement);
		canRender = (groups.length>0);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.IRenderTest#render()
	 */
	public boolean render() {
		// The cached answer is recomputed only when the current user is a different object from
		// the one last checked.
		if(getRAMUser()!=user)
		{
			init();
		}
		return canRender;
	}
	
	public IUser getRAMUser()
	{
		return super.getRAMUser();
	}
}
