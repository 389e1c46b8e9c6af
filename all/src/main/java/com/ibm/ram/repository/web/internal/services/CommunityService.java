package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.util.DataUtilities;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Internal service that returns the communities that the logged on user is entitled to, excluding the
 * repository community. Only communities with admin or forum admin level authorization will be returned.
 */
@InternalService
public class CommunityService {

	public CommunityService () {
	}
	
	private Locale locale;

	/**
	 * Return the communities the user is entitled to see, sorted by name
	 * @return	a list of community information
	 */
	@InternalServiceGet
	public List<CommunityInformation> getCommunities (IUser user, Map parameters) {
		final ResourceGroup[] groups = user.getEntitledGroups(false, new Entitlement[]{Entitlement.ADMIN_LITERAL, Entitlement.FORUM_ADMIN_LITERAL});
		final List<CommunityInformation> communities = new ArrayList<CommunityInformation>();
		for (int i = 0; i < groups.length; i++) {
			ResourceGroup g = groups[i];
			if (!com.ibm.ram.repository.security.SecurityManager.isRepositoryCommunity(g.getId()))
				communities.add(DataUtilities.copy(g));
		}
		Collections.sort(communities, new Comparator<CommunityInformation>(){
			private Collator collator = Collator.getInstance(getLocale());
			
			public int compare(CommunityInformation o1, CommunityInformation o2) {
				return collator.compare(o1.getName(), o2.getName());
			}
		});

		return communities;
	}
	
	protected Locale getLocale() {
		if (locale == null)
			locale = SessionHandler.getSessionHandler().getLocale();
		return locale;
	}

}
