package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IUser;

import java.util.Map;

/**
 * Permission service
 * 
 */
@InternalService
public class PermissionService {

	/**
	 * @param user
	 * @param parameters
	 * @return true if the user is an administrator of the given community
	 */
	@InternalServiceGet
	public boolean isCommunityAdmin(IUser user, Map parameters) {
		boolean retVal = false;
		String communityId = (String) parameters.get("communityId");
		// A missing or empty communityId, or one that is not a number, gives false instead of an
		// error.
		if (communityId != null && communityId.length() > 0) {
			try {
				retVal = user.isEntitled(Integer.parseInt(communityId),
						Entitlement.ADMIN_LITERAL);
			} catch (NumberFormatException e) {
				retVal = false;
			}
		}
		return retVal;
	}
}
