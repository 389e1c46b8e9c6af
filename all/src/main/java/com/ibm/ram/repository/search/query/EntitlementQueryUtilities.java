/*
 * Builds a Lucene BooleanQuery of SHOULD term clauses on roleField, one per role token the user
 * holds, so a document matches if its role field carries any of them. Users entitled as admin on
 * the console group get only the admin token; others get the anonymous token plus registered,
 * user, group and explicit role tokens as they apply.
 */
package com.ibm.ram.repository.search.query;

import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RepositoryRoleInfo;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class EntitlementQueryUtilities {

	public static final String ANON_USER_ROLE = "u0";
	public static final String REGISTERED_USER_ROLE = "u1";
	public static final String ADMIN_USER_ROLE =  "" + 0;	
	
	/**
	 * When simpleCache is true the user id and group tokens are left out; the anonymous,
	 * registered and explicit role tokens are still added.
	 */
	public static Query getEntitlementQuery(IUser user, String roleField, boolean simpleCache) {
		RepositoryRoleInfo[] userroles = user.getAllUserSpecificRoleInfo();
		
		BooleanQuery query = new BooleanQuery();
		if (!user.isEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL)) {
			Term term = new Term(roleField, ANON_USER_ROLE);
			TermQuery termQuery = new TermQuery(term);
			BooleanClause anonClause = new BooleanClause(termQuery, BooleanClause.Occur.SHOULD);
			query.add(anonClause);
			
			//add the user specific roles
			StringBuffer workbuff = new StringBuffer();
			if (user.isRegistered()) {
				term = new Term(roleField, REGISTERED_USER_ROLE);
				termQuery = new TermQuery(term);
				BooleanClause registeredClause = new BooleanClause(termQuery, BooleanClause.Occur.SHOULD);
				query.add(registeredClause);
				
				if(!simpleCache) {
					// Precondition: a registered user must also be an IInternalUser here, or the
					// cast throws ClassCastException. Example: id 42 gives the token u42.
					int dbuserId = ((IInternalUser)user).getDBUser().getId();
					workbuff.append("u");
					workbuff.append(dbuserId);
					term = new Term(roleField, workbuff.toString());
					termQuery = new TermQuery(term);
					BooleanClause userClause = new BooleanClause(termQuery, BooleanClause.Occur.SHOULD);
					query.add(userClause);
				}
			}
			
			//add all the groups that the user belongs to			
			if(!simpleCache) {
				int[] usergroupIds = user.getUserGroupIds();
				
				for (int usergroupId : usergroupIds) {
					// workbuff may still hold the user token such as u42; without the reset the
					// first group token would come out as u42ug3.
					workbuff.setLength(0);
					workbuff.append("ug");
					workbuff.append(usergroupId);
					term = new Term(roleField, workbuff.toString());
					termQuery = new TermQuery(term);
					BooleanClause groupsClause = new BooleanClause(termQuery, BooleanClause.Occur.SHOULD);
					query.add(groupsClause);
				}
			}
			
			//these are explicitly allocated roles and have the TA or TE quality
			for (RepositoryRoleInfo explicitRole : userroles) {
				// Only explicit roles flagged as entitlement or asset tests add a clause, keyed by
				// the bare numeric id, e.g. 9.
				if (explicitRole.isEntitlementTest() || explicitRole.isAssetTest()) {
					term = new Term(roleField, "" + explicitRole.getId());
					termQuery = new TermQuery(term);
					BooleanClause userRoleClause = new BooleanClause(termQuery, BooleanClause.Occur.SHOULD);
					query.add(userRoleClause);					
				}				
			}			
		}
		else {
			Term term = new Term(roleField, ADMIN_USER_ROLE);
			TermQuery termQuery = new TermQuery(term);
			BooleanClause adminClause = new BooleanClause(termQuery, BooleanClause.Occur.SHOULD);
			query.add(adminClause);
		}
		
		return query;
	}

}
