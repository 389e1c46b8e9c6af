/*
 * For one user id, lists the approver references that user stands for: the user's own
 * 'internal/users/<uid>' reference, followed by one 'internal/userGroups/<id>' reference per group
 * the user belongs to. These are the URL shapes that RestApprovalsService.doPost parses from its
 * approvers parameter. doGet takes the id from the uid parameter and returns the query as JSON, or
 * as XML with about and base set. Without the parameter, the response has no value.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.SecurityManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;

import org.melmezo.asset.internal.ApproverQuery;
import org.melmezo.asset.internal.ObjectFactory;
import org.melmezo.asset.internal.ResourceRef;

public class RestApproversService extends AbstractRestService {

	public static final String UID_PARAM = "uid"; //$NON-NLS-1$
	
	public RestApproversService(RestContext restContext, Request request) {
		super (restContext, request);
	}	
		
	@Override
	public Response doGet() throws RAMRestException {
		Response response = new Response(getContext());
		String uid = getParameterValue(UID_PARAM);
		if (uid != null){
			ApproverQuery approverQuery = getApproverQuery(uid);
			if (RestContext.SerializationFormat.JSON.equals(response.getSerializationFormat())){
				response.setValue(approverQuery);
			} else {
				JAXBElement<ApproverQuery> jaxbApproverQuery = new ObjectFactory().createApproverQuery(approverQuery);
				response.setValue(jaxbApproverQuery);
				// about and base are set after setValue, yet still reach the output, because the
				// JAXBElement holds the same ApproverQuery object.
				StringBuilder aboutBuilder = new StringBuilder();
				try {
					aboutBuilder.append(getRelativeURI().toString());
				} catch (URISyntaxException e) {
					logger.error("Unable to determine relative URI", e);
					throw new RAMRestException(e);
				}
				// Example: a relative URI 'x/approvers' with uid u1 gives about
				// 'x/approvers?uid=u1'; the uid is appended without encoding.
				aboutBuilder.append("?uid="); //$NON-NLS-1$
				aboutBuilder.append(uid);
				approverQuery.setAbout(aboutBuilder.toString());
				approverQuery.setBase(getContext().getBaseURI().toString());
			}
		}
		
		return response;
	}
	
	/**
	 * An unknown user gives an ApproverQuery with no approvers; otherwise the user reference
	 * always comes first, followed by the group references.
	 */
	public static ApproverQuery getApproverQuery(String uid){
		ApproverQuery approverQuery = new ApproverQuery();		
		IUserInformation userInfo = SecurityManager.getManager().getUserInfo(uid);
		if (userInfo != null){
			ResourceRef userRef = new ResourceRef();
			StringBuilder userBuilder = new StringBuilder();
			userBuilder.append("internal"); //$NON-NLS-1$
			userBuilder.append("/"); //$NON-NLS-1$
			userBuilder.append("users"); //$NON-NLS-1$
			userBuilder.append("/"); //$NON-NLS-1$
			userBuilder.append(uid);
			userRef.setResource(userBuilder.toString());
			approverQuery.getApprover().add(userRef);
			List <IUserGroupInformation> userGroupInfo = getGroupsForUserId(uid);
			// The group lookup returns null when the user can't be resolved, and in that case only
			// the user reference is listed.
			if (userGroupInfo != null){
				for (IUserGroupInformation userGroup : userGroupInfo){
					StringBuilder groupBuilder = new StringBuilder();
					groupBuilder.append("internal"); //$NON-NLS-1$
					groupBuilder.append("/"); //$NON-NLS-1$
					groupBuilder.append("userGroups"); //$NON-NLS-1$
					groupBuilder.append("/"); //$NON-NLS-1$
					groupBuilder.append(userGroup.getUserGroupId());
					ResourceRef groupRef = new ResourceRef();
					groupRef.setResource(groupBuilder.toString());
					approverQuery.getApprover().add(groupRef);					
				}			
			}			
		}		
		return approverQuery;
	}

	/**
	 * Resolves the user, casts it to IInternalUser for its database id, and looks up each of its
	 * group ids. A group whose info is missing is logged and skipped, so the list can be shorter
	 * than the id list. Returns null when the user is not found.
	 */
	private static List<IUserGroupInformation> getGroupsForUserId(String uid) {
		List<IUserGroupInformation> groupList = null;
		SecurityManager securityManager = SecurityManager.getManager();
		IUser user = securityManager.getUser(uid);
		if (user != null){
			int dbId = ((IInternalUser) user).getDBUserId();
			List <Integer>  groupIds = securityManager.getUserGroupIdsForUser(dbId);
			groupList = new ArrayList<IUserGroupInformation>();
			for (int groupId : groupIds){
				try {
					IUserGroupInformation groupInfo = securityManager.getUserGroupInfo(groupId);
					groupList.add(groupInfo);
				} catch (IRepositoryAccess.UserGroupNotFoundException e) {
					logger.warn("User group not found", e); //$NON-NLS-1$
				}
			}
		}	
		return groupList;
	}
	
}
