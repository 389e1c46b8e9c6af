/*
 * Builds the JazzConfig of a forum and fills in the community id of a given asset and the calling
 * user's id, for use through InternalServiceServlet. Each failure checked here is logged and
 * returns null, which the servlet turns into an empty response.
 */
package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ForumImpl;
import com.ibm.ram.problems.JazzConfig;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;

import java.util.Map;

import org.apache.log4j.Logger;

@InternalService
public class JazzConfigService {

	private static Logger logger = Logger.getLogger(JazzConfigService.class);
	
	@InternalServiceGet
	public JazzConfig getJazzConfig(IUser user, Map parameters) {
		JazzConfig config = null;
		
		// Validate input
		if (!parameters.containsKey("forumId")) {
			logger.error("Missing required parameter \"forumId\"");
			return null;
		}
		if (!parameters.containsKey("guid")) {
			logger.error("Missing required parameter \"guid\"");
			return null;
		}
		if (!parameters.containsKey("v")) {
			logger.error("Missing required parameter \"v\"");
			return null;
		}
		
		// Get Forum configuration
		String forumIdStr = (String) parameters.get("forumId");
		int forumId = -1;
		try {
			// A non-integer forumId, such as 12a, is logged and yields null.
			forumId = Integer.parseInt(forumIdStr);
		} catch (NumberFormatException e) {
			logger.error(new StringBuilder("The forumId \"")
					.append(forumIdStr)
					.append("\" is not a valid integer")
					.toString(),
					e);
			return null;
		}
		Forum forum = ProblemServiceFactory.soleInstance.createProblemService().fetchForumById(forumId);
		
		// The community and user ids below are set on the object returned by getJazzConfig of the
		// forum fetched by numeric id.
		config = ((ForumImpl)forum).getJazzConfig();
		
		// Get the community ID
		String guid = (String) parameters.get("guid");
		String version = (String) parameters.get("v");
		try {
			// An unknown guid and version pair is logged and yields null before any user id is
			// set.
			IAsset asset = AssetManager.getInstance().getAsset(user, guid, version, false);
			config.setCommunityId(asset.getCommunityId());
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.error(new StringBuilder("Asset not found: GUID=")
					.append(guid)
					.append(", version=")
					.append(version)
					.toString(),
					e);
			return null;
		}
		
		// Get user ID
		config.setUserId(user.getUid());
		
		return config;
	}
}
