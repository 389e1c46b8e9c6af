package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.lifecycle.VisualLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

@InternalService
public class VisualLifecycleService {
	private static final Logger LOGGER = Logger.getLogger(VisualLifecycleService.class.getName());

	public VisualLifecycleService(){}

	/**
	 * Returns the JSON-encoded VisualLifecycle with VisualWorkflows and VisualWorkflowParticipants.
	 * 
	 * @param user
	 * @param parameters
	 */
	@InternalServiceGet
	public String getJSONVisualLifecycle(IUser user, Map parameters) {	

		String lifecycleId = (String) parameters.get("lifecycleId");

		String workflowId = (String) parameters.get("workflowId");

		String masterLifecycleId = (String) parameters.get("masterLifecycleId");

		String communityId = (String) parameters.get("resourceGroupId");

		String assetLifecycleId = (String) parameters.get("assetLifecycleId");

		LifecycleManager lm = new LifecycleManager();

		User pojoUser = null;

		pojoUser = RestUtils.getUser(user, RestUtils.getServerBaseURL());

		//If community id is not null, then we treat it as a community lifecycle.
		if (!UtilitiesCommon.isEmptyString(communityId)) {

			int resourceGroupId = Integer.parseInt(communityId);

			//get the correct community information from IUser

			CommunityInformation group = null;

			CommunityInformation[] list = user.getMemberCommunities();

			for (int i=0; i < list.length ; i++) {

				if (list[i].getId() == resourceGroupId) {
					group = list[i];
					break;
				}
			}

			if (group == null) {
				return null;
			}

			Link<Community> communityWrapper = JAXBLinksUtil.getLink(RestUtils.getCommunity(group, RestUtils.getServerBaseURL()));

			if(!UtilitiesCommon.isEmptyString(assetLifecycleId)){
				//If an asset lifecycle id is passed, bring back the actual lifecycle
				//from which the asset lifecycle was derived
				AssetLifecycleManager alm = new AssetLifecycleManager();
				try {
					Lifecycle lifecycle = alm.getLifecycleWithoutPermissionsCheck(assetLifecycleId, null, communityWrapper, pojoUser, true);
					VisualLifecycle vl = VisualLifecycleManager.getInstance().getVisualLifecycle(lifecycle, pojoUser);
					return VisualLifecycleManager.getInstance().getJSONEncodedVisualLifecycle(vl);	
				} catch (IRepositoryAccess.LifecycleNotFoundException e) {
					return null;
				}

			}

			if (lifecycleId != null && lifecycleId.length() > 0) {

				Lifecycle lifecycle = lm.getLifecycleWithoutPermissionCheck(communityWrapper, lifecycleId, pojoUser);

				VisualLifecycle vl = VisualLifecycleManager.getInstance().getVisualLifecycle(lifecycle, pojoUser);

				return VisualLifecycleManager.getInstance().getJSONEncodedVisualLifecycle(vl);

			}
			else {
				//Without a lifecycle id, use the master lifecycle if one is given.
				if (!UtilitiesCommon.isEmptyString(masterLifecycleId)) {
					Lifecycle master = lm.getMasterLifecycle(masterLifecycleId, pojoUser);
					return VisualLifecycleManager.getInstance().getJSONEncodedVisualLifecycle(VisualLifecycleManager.getInstance().getVisualLifecycle(master,pojoUser));				
				} else {
					//if master lifecycle id is null, it is a new instance of a lifecycle
					//built as a default lifecycle from the workflow
					try {
						Workflow workflow = lm.getWorkflow(workflowId);
						return VisualLifecycleManager.getInstance().getJSONEncodedVisualLifecycle(VisualLifecycleManager.getInstance().getVisualLifecycle(lm.defaultLifecycle(communityWrapper, workflow),pojoUser));
					} catch (JazzClientException zme) {
						LOGGER.log(Level.WARNING, zme.getMessage(), zme);
						//fallthrough
					}catch ( NotFoundException nfe) {
						//fallthrough
					}

				}

			}

		}	else {

			if (lifecycleId != null && lifecycleId.length() > 0) {

				Lifecycle lifecycle = lm.getMasterLifecycle(lifecycleId, pojoUser);	

				VisualLifecycle vl  = VisualLifecycleManager.getInstance().getVisualLifecycle(lifecycle, pojoUser);

				return VisualLifecycleManager.getInstance().getJSONEncodedVisualLifecycle(vl);

			}
			else {
				//Without a lifecycle id, build a default master lifecycle from the workflow
				try {
					Workflow workflow = lm.getWorkflow(workflowId);
					return VisualLifecycleManager.getInstance().getJSONEncodedVisualLifecycle(VisualLifecycleManager.getInstance().getVisualLifecycle(lm.defaultMasterLifecycle(workflow),pojoUser));
				} catch (JazzClientException zme) {
					LOGGER.log(Level.WARNING, zme.getMessage(), zme);
					//fallthrough	
				}catch ( NotFoundException nfe) {
					//fallthrough
				}

			}

		}

		return null;
	}


	/**
	 * Stores the visual lifecycle the lifecycle applet posts (visual/lifecycle): a new lifecycle
	 * is created, in its community or as a master, an existing one updated.
	 * 
	 * @return the stored lifecycle as the applet reads it back, with its identifier and etag:
	 *         the URL-encoded JSON of its visual lifecycle
	 */
	@InternalServiceGet(defaultResponseType = InternalServiceGet.RESPONSE_TYPE.STRING)
	public String saveVisualLifecycle(IUser user, Map parameters) {
		User pojoUser = RestUtils.getUser(user, RestUtils.getServerBaseURL());
		Lifecycle lifecycle = VisualLifecycleManager.getInstance().saveVisualLifecycle(
				(String) parameters.get(InternalServiceServlet.POST_DATA), pojoUser);
		return VisualLifecycleManager.getInstance().getJSONEncodedVisualLifecycle(
				VisualLifecycleManager.getInstance().getVisualLifecycle(lifecycle, pojoUser));
	}

	/**
	 * Returns the JSON-encoded default lifecycle, populated for the user. For a community
	 * it is derived from the master lifecycle, otherwise from the workflow.
	 * 
	 * @param user
	 * @param parameters
	 */
	@InternalServiceGet
	public String getJSONLifecycle(IUser user, Map parameters) {	

		String workflowId = (String) parameters.get("workflowId");

		String masterLifecycleId = (String) parameters.get("masterLifecycleId");

		LifecycleManager lm = new LifecycleManager();

		Lifecycle lifecycle = null;

		try {

			User pojoUser = RestUtils.getUser(user, RestUtils.getServerBaseURL());



			if (!UtilitiesCommon.isEmptyString((String)parameters.get("resourceGroupId"))) {

				int resourceGroupId = Integer.parseInt((String)parameters.get("resourceGroupId"));

				//get the correct community information from IUser

				CommunityInformation group = null;

				CommunityInformation[] list = user.getMemberCommunities();

				for (int i=0; i < list.length ; i++) {

					if (list[i].getId() == resourceGroupId) {
						group = list[i];
						break;
					}
				}

				if (group == null) {
					return null;
				}

				Lifecycle master = lm.getMasterLifecycle(masterLifecycleId, pojoUser);
				Link<Community> communityWrapper = JAXBLinksUtil.getLink(RestUtils.getCommunity(group, RestUtils.getServerBaseURL()));

				lifecycle = lm.defaultLifecycle(communityWrapper, master);
			}else

			{
				//if we are talking about master lifecycles. then there is no community
				//wrapper object
				Workflow workflow = lm.getWorkflow(workflowId);
				lifecycle = lm.defaultMasterLifecycle(workflow);	
			}

			lifecycle = lm.populateLifecycle(lifecycle,pojoUser, false);

			return VisualLifecycleManager.getInstance().getJSONEncodedLifecycle(lifecycle);

		} catch (JazzClientException zme) {
			LOGGER.log(Level.WARNING, zme.getMessage(), zme);
			//fallthrough	
		}catch ( NotFoundException nfe) {
			//fallthrough
		}catch (CloneNotSupportedException e) {
			//fallthrough
		}	

		return null;
	}


}
