package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;

/**
 * Determines whether an item can be rendered, based on the user being
 * entitled to any of the given entitlements in some group.
 *
 */
public class EntitlementsRenderTest extends RenderTestBase {
	
	private boolean canRender;
	private Entitlement[] entitlements;
	private IUser user;
	
	/**
	 * Evaluated at construction, so a logged-in user must be available then. Calling with no
	 * arguments passes an empty array.
	 */
	public EntitlementsRenderTest(Entitlement... entitlements)
	{
		this.entitlements = entitlements;
		init();
	}
	
	private void init()
	{
		user = getRAMUser();
		ResourceGroup[] groups = user.getEntitledGroups(false, entitlements);
		canRender = (groups.length>0);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.IRenderTest#render()
	 */
	public boolean render() {
		// Compares by reference, so a new IUser instance triggers a re-check. Otherwise the cached
		// answer is returned.
		if(getRAMUser()!=user)
		{
			init();
		}
		return canRender;
	}
	
}
