package pagecode.assetDetail;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.PolicyResult;
import com.ibm.ram.internal.jaxb.PolicyReturnCode;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.export.ThumbnailManager;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.security.IInternalUser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.faces.context.FacesContext;
import org.apache.log4j.Logger;

import pagecode.IBrowseAssetContentPage;
import pagecode.PageCodeBase;

public class AssetDetailBase extends PageCodeBase implements IBrowseAssetContentPage{
	
	private static final Logger logger = Logger.getLogger(AssetDetailBase.class);
	
	protected IAsset asset;
	
	private StateConfiguration stateConfiguration;

	private Lifecycle lifecycle;

	private Collator ignoreCase;

	private String collaboratorsInfopopHtml;
	private String approvingUsersInfopopHtml;
	private String rejectingUserInfopopHtml;
	private String policyInfopopHtml;
	private Map<String, PolicyResult> lastRunPolicyMap; 
	private boolean thumbnailArtifactsModified;
	private Integer userDbId = null;
	private Integer assetDbId = null;
	/**
	 * -1 means the collaborators infopop has not been built yet.
	 */
	private int reviewerCount = -1;
	
	public String getCollaboratorsInfopopHtml(){
		// Built once and cached. When there is no state configuration, the result stays null and
		// is retried on the next call.
		if(collaboratorsInfopopHtml == null && getStateConfiguration() != null){
			Set<Reviewer> reviewers = getStateConfiguration().getReviewers();
			
			List<UserAndUserGroupWrapper> users = new ArrayList<UserAndUserGroupWrapper>();
			for(Reviewer reviewer: reviewers){
				if(reviewer.getUser() != null){
					User user = (User)reviewer.getUser().getValue();
					if(user == null){
						// An unresolved link carries only an href, so the user is looked up by the
						// identifier taken from it.
						String userUD = JAXBLinksUtil.getUserIdentifier(reviewer.getUser().getHref());
						user = getUser(userUD);
					}
					users.add(new UserAndUserGroupWrapper(user));
				}else if(reviewer.getUserGroup() != null){
					UserGroup group = (UserGroup)reviewer.getUserGroup().getValue();
					if(group == null){
						/*
						 * User group could have been deleted
						 */
						String userGroupId = null;
						try{
							userGroupId = JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref());
							group = getUserGroup(userGroupId);
						}catch (IRepositoryAccess.UserGroupNotFoundException e) {
							if(logger.isInfoEnabled()){
								logger.info("User group not found generating reviewer infopop HTML: "+userGroupId, e);
							}
							
							IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
							LifecycleManager alm = getAssetLifecycleManager().getLifecycleManager();
							String assetLifecycleId =  lifecycle.getIdentifier();
							String communityLifecycleId = JAXBLinksUtil.getLifecycleIdentifier(lifecycle.getCommunityLifecycle().getHref());
							
							if(assetLifecycleId != null && communityLifecycleId != null){
								try{
									Link<Community> communityLink = getPojoAsset().getCommunity();
									// The community must be resolved before its database id can be
									// read for the implicit lifecycle id.
									if(!communityLink.isValueSet()){
										communityLink.setValue(alm.getCommunity(communityLink, getPojoUser()));										
									}
									
									// An asset on the implicit lifecycle resolves to its
									// community's own implicit lifecycle, whose id ends in the
									// community database id. For example, dbid 42 gives
									// "cc_com.ibm.ram.internal.lifecycle.implicit.42".
									if("com.ibm.ram.internal.lifecycle.implicit".equals(communityLifecycleId)){
										/* The community is using the Implicit Lifecycle, so we want to get the community's implicit lifecycle.
										 * The community's implicit lifecycle id is the asset implicit id with a community specific identifier
										 * added to the end, so we need to add the community's DBId to the
										 * end of the id. */
										communityLifecycleId = "cc_com.ibm.ram.internal.lifecycle.implicit." + ((Community)communityLink.getValue()).getDbid();
									}
									Lifecycle assetLifecycle = repo.getLifecycle(assetLifecycleId, true, RequestStatus.ALWAYS_RETURN_STATUS);
									Lifecycle communityLifecycle = repo.getLifecycle(communityLifecycleId, true, RequestStatus.ALWAYS_RETURN_STATUS);
									
									StateConfiguration stateConfiguration = LifecycleUtilities.getStateConfiguration(communityLifecycle, getPojoAsset().getState());
									Set<Reviewer> reviewersInCommunityLifecycle = stateConfiguration.getReviewers();
									// Removal goes through the iterator, because removing from the
									// set while looping over it would throw
									// ConcurrentModificationException.
									Iterator<Reviewer> comReviewers = reviewersInCommunityLifecycle.iterator();
									while(comReviewers.hasNext()){
										Reviewer reviewerInCommunityLifecycle = comReviewers.next();
										if(reviewerInCommunityLifecycle.getUserGroup() != null && userGroupId.equals(JAXBLinksUtil.getUserGroupIdentifier(reviewerInCommunityLifecycle.getUserGroup().getHref()))){
											comReviewers.remove();
										}
									}
									// The community lifecycle is saved through the lifecycle
									// manager on behalf of the current user, while the asset
									// lifecycle is saved directly through the repository.
									alm.updateLifecycle(communityLifecycle, getPojoUser());
									
									stateConfiguration = LifecycleUtilities.getStateConfiguration(assetLifecycle, getPojoAsset().getState());
									Set<Reviewer> reviewersInAssetLifecycle = stateConfiguration.getReviewers();
									Iterator<Reviewer> assetReviewers = reviewersInAssetLifecycle.iterator();
									while(assetReviewers.hasNext()){
										Reviewer reviewerInAssetLifecycle = assetReviewers.next();
										if(reviewerInAssetLifecycle.getUserGroup() != null && userGroupId.equals(JAXBLinksUtil.getUserGroupIdentifier(reviewerInAssetLifecycle.getUserGroup().getHref()))){
											assetReviewers.remove();
										}
									}									
									repo.updateLifecycle(assetLifecycle);
									
								}catch (IRepositoryAccess.LifecycleNotFoundException e1) {
									logger.warn("Lifecycle is not found for this asset!");
								}catch (IRepositoryAccess.CollisionDetectedException e1) {
									logger.warn("Lifecycle is being updated by someone else at this time. Please try again later");
								}catch (URISyntaxException e1) {
									logger.warn("Lifecycle cannot be fetched");
								}catch (RAMRestException e1) {
									logger.warn("Lifecycle cannot be fetched");
								}
								
								
							}
						}
					}
					if (group != null) {
						users.add(new UserAndUserGroupWrapper(group, getServerRequestPath()));
					}
				}
			}
				
			Collections.sort(users, new Comparator() {
				public int compare (Object o1, Object o2) {
					return ((UserAndUserGroupWrapper)o1).getName().compareToIgnoreCase(((UserAndUserGroupWrapper)o2).getName());
				}

			});
			// Counts resolved users and groups only, so deleted groups are excluded.
			reviewerCount = users.size();
			collaboratorsInfopopHtml = generateUserAndGroupTableHtml(users);
		}
		return collaboratorsInfopopHtml;
	}
	
	
	public String getApprovingUsersInfopopHtml(){
		if(approvingUsersInfopopHtml == null){
			approvingUsersInfopopHtml = generateUserTableHtml(getApprovingVotes());
		}
		return approvingUsersInfopopHtml;
	}
	public String getRejectingUsersInfopopHtml(){
		if(rejectingUserInfopopHtml == null){
			rejectingUserInfopopHtml = generateUserTableHtml(getRejectingVotes());
		}
		return rejectingUserInfopopHtml;
	}
	
	private String generateUserAndGroupTableHtml( List<UserAndUserGroupWrapper> users) {
		StringBuilder html = new StringBuilder();
		html.append("<table>");
		for(UserAndUserGroupWrapper user: users){
			html.append("<tr>");
			html.append("<td>");
			html.append("<img width=\"15\" height=\"15\" src=\"");
			html.append(JAXBLinksUtil.createURL(getServerRequestPath(), user.getImageURL(), true));
			html.append("\"/>");
			html.append("</td>");
			html.append("<td>");
			html.append(escapeHtml(user.getName()));
			html.append("</td>");
			html.append("</tr>");
		}
		html.append("</table>");
		return html.toString();
	}
	/**
	 * Sorts the given list in place. Individual votes come before group votes, and each kind is
	 * ordered by title with a case-ignoring collator. At most ten rows are written, and a "More"
	 * row follows when there are more. For example, 13 votes give ten rows plus "More".
	 */
	private String generateUserTableHtml(List<Vote> votes){
		StringBuilder html = new StringBuilder();
		html.append("<table>");
		
		int length = votes.size() > 10?10:votes.size();
		Collections.sort(votes, new Comparator<Vote>() {
			public int compare(Vote o1, Vote o2) {
				if(o1.getUserGroup() == null){
					if(o2.getUserGroup() == null){
						// The collator is fetched again for each comparison and kept in a field.
						ignoreCase = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
						return ignoreCase.compare(o1.getUser().getTitle().toString(),o2.getUser().getTitle().toString());
					}else{
						return -1;						
					}
				}else{
					if(o2.getUserGroup() == null){
						return 1;						
					}else{
						ignoreCase = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
						return ignoreCase.compare(o1.getUserGroup().getTitle().toString(),o2.getUserGroup().getTitle().toString());
					}
				}
			}
		});
		
		for(int i=0; i<length; i++){
			Vote vote = votes.get(i);
			// A vote cast through a group gets the shared group icon and reads "user (group)".
			if(vote.getUserGroup() == null){
				Link<User> user = vote.getUser();
			
			html.append("<tr>");
			html.append("<td>");
			html.append("<img width=\"15\" height=\"15\" src=\"");
			html.append(JAXBLinksUtil.createURL(getServerRequestPath(), user.getImage(), true));
			html.append("\"/>");
			html.append("</td>");
			html.append("<td>");
			html.append(escapeHtml(user.getTitle().toString()));
			html.append("</td>");
			html.append("</tr>");
			}else{
				Link<User> user = vote.getUser();
				Link<UserGroup> userGroup = vote.getUserGroup();
				
				html.append("<tr>");
				html.append("<td>");
				html.append("<img width=\"15\" height=\"15\" src=\"");
				html.append(JAXBLinksUtil.createURL(getServerRequestPath(), "/theme/images/icons/obj16/usergroup_obj.gif", true));
				html.append("\"/>");
				html.append("</td>");
				html.append("<td>");
				html.append(escapeHtml(user.getTitle().toString())).append(" (").append(escapeHtml(userGroup.getTitle().toString())).append(")");
				html.append("</td>");
				html.append("</tr>");
			}
		}
		
		if(votes.size() > 10){
			html.append("<tr><td>&nbsp;</td>");
			html.append("<td style=\"text-align: right\"><a href=\"\">");					
			html.append("More");
			html.append("</a></td></tr>");
		}
		
		html.append("</table>");
		return html.toString();
	
	}
	
	public String getVisualBrowseJNLPLink(){
		StringBuilder url = new StringBuilder(getFacesContext().getExternalContext().getRequestContextPath()).append("/internal/jnlp/visualBrowse");
		url.append("?guid=");
		url.append(getAsset().getId());
		url.append("&v=");
		url.append(getAsset().getVersion());
		if(getAsset().isSubmissionAsset()){
			url.append("&submission=true");
		}
		return url.toString();
	}
	
	public String getDownloadRelatedLink(){
		StringBuilder url = new StringBuilder(getFacesContext().getExternalContext().getRequestContextPath()).append("/assetDetail/downloadRelated.jsp");
		url.append("?guid=");
		url.append(getAsset().getId());
		url.append("&v=");
		url.append(getAsset().getVersion());
		if(getAsset().isSubmissionAsset()){
			url.append("&submission=true");
		}
		return url.toString();
	}
	
	public String getViewCollaboratorsLink(){
		StringBuilder url = new StringBuilder(getFacesContext().getExternalContext().getRequestContextPath()).append("/assetDetail/review.jsp");
		url.append("?gid=");
		url.append(getAsset().getGroup().getId());
		url.append("&guid=");
		url.append(getAsset().getId());
		url.append("&v=");
		url.append(getAsset().getVersion());
		if(getAsset().isSubmissionAsset()){
			url.append("&submission=true");
		}
		// The editor fragment is added only for review board members.
		if(isReviewBoardMember()){
			url.append("&#loadEditor");			
		}
		return url.toString();
	}

	public String getEditCollaboratorsLink(){
		String path = getFacesContext().getExternalContext().getRequestServletPath();
		StringBuilder url = new StringBuilder();
		// On the review page itself, under either its .jsp or .faces mapping, the editor opens in
		// place through script instead of a page load.
		if("/assetDetail/review.jsp".equals(path) || "/assetDetail/review.faces".equals(path)){
			url.append("javascript:showAndLoadEditor(true);");
		}else{
			url.append(getFacesContext().getExternalContext().getRequestContextPath()).append("/assetDetail/review.jsp");
			url.append("?gid=");
			url.append(getAsset().getGroup().getId());
			url.append("&guid=");
			url.append(getAsset().getId());
			url.append("&v=");
			url.append(getAsset().getVersion());
			if(getAsset().isSubmissionAsset()){
				url.append("&submission=true");
			}
			if(isReviewBoardMember()){
				url.append("&#addCollaborator");			
			}
		}
		return url.toString();
	}
	
	public String doViewCollaboratorsNavigationAction(){
		StringBuilder url = new StringBuilder();
		url.append(getServerRequestPath()).append("/assetDetail/review.jsp");
		url.append("?gid=");
		url.append(getAsset().getGroup().getId());
		url.append("&guid=");
		url.append(getAsset().getId());
		url.append("&v=");
		url.append(getAsset().getVersion());
		if(getAsset().isSubmissionAsset()){
			url.append("&submission=true");
		}
		url.append("&#loadEditor");
		// An IOException during redirect is swallowed, and the navigation outcome is still
		// returned.
		try {
			FacesContext.getCurrentInstance().getExternalContext().redirect(url.toString());
		} catch (IOException e) {
		}
		return "lifecycleReview";
	}
	public String doCommentCollaboratorsNavigationAction(){
		// A non-empty outcome from posting the comment is returned as is, and no redirect happens.
		String navigation = doPostLifecycleReviewComment();
		if(navigation != null && navigation.length() > 0){
			return navigation;
		}
		StringBuilder url = new StringBuilder();
		url.append(getServerRequestPath()).append("/assetDetail/review.jsp");
		url.append("?gid=");
		url.append(getAsset().getGroup().getId());
		url.append("&guid=");
		url.append(getAsset().getId());
		url.append("&v=");
		url.append(getAsset().getVersion());
		if(getAsset().isSubmissionAsset()){
			url.append("&submission=true");
		}
		url.append("&#comments");
		try {
			FacesContext.getCurrentInstance().getExternalContext().redirect(url.toString());
		} catch (IOException e) {
		}
		return "lifecycleReview";
	}
	
	public String getPolicyInfopopHtml(){
		if(policyInfopopHtml == null){
			StringBuilder html = new StringBuilder();
			if(getStateConfiguration() != null){
				List<PolicyConfiguration> policyConfigurations = getStateConfiguration().getPolicyConfigurations();
				html.append("<table>");
				for(PolicyConfiguration configuration: policyConfigurations){
					html.append("<tr>");
					html.append("<td>");
					html.append("<img width=\"15\" height=\"15\" src=\"");
					html.append(getServerRequestPath());
					
					String id = configuration.getIdentifier();
					// This call fills the field as a side effect, so the lookup below never sees
					// null.
					if(lastRunPolicyMap == null){
						getLastRunPolicyMap();
					}
					// A policy with no recorded run shows the not-yet-run icon. INFO and SUCCESS
					// share the passed icon.
					PolicyReturnCode code = lastRunPolicyMap.containsKey(id)?lastRunPolicyMap.get(id).getReturnCode():null;
					
					if( code == null){				
						html.append("/theme/images/icons/obj16/not-yet-run.gif");
					}else if( code.equals(PolicyReturnCode.PENDING)){
						html.append("/theme/images/icons/obj16/pending.gif");
					}else if( code.equals(PolicyReturnCode.ERROR)){
						html.append("/theme/images/icons/obj16/policy-failed.gif");
					}else if( code.equals(PolicyReturnCode.WARNING)){
						html.append("/theme/images/icons/obj16/policy_warn_obj.gif");
					}else if( code.equals(PolicyReturnCode.INFO)){
						html.append("/theme/images/icons/obj16/policy-passed.gif");
					}else if( code.equals(PolicyReturnCode.SUCCESS)){
						html.append("/theme/images/icons/obj16/policy-passed.gif");
					}
					html.append("\"/>");
					html.append("</td>");
					html.append("<td>");
					// When the configured name is blank, the policy's own title is shown instead.
					if(!UtilitiesCommon.isEmptyStringTrimmed(configuration.getName())){
						html.append(escapeHtml(configuration.getName()));
					}else{
						html.append(escapeHtml(JAXButil.toString(configuration.getPolicy().getTitle())));
					}
					html.append("</td>");
					html.append("</tr>");
				}
				
				html.append("</table>");
			}
			// Cached even when there is no state configuration. In that case the cached value is
			// an empty string with no table, and it is not recomputed.
			policyInfopopHtml = html.toString();
		}
		return policyInfopopHtml;
	}
	
	/**
	 * Null is returned unchanged. All five characters are always replaced, so existing entities
	 * are escaped again. For example, "a<b" becomes "a&lt;b", and "&amp;" becomes "&amp;amp;".
	 */
	private static String escapeHtml(String text){
		if(text == null){
			return text;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			switch(c){
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	/**
	 * Keeps only the most recent run for each policy configuration id. When two runs have the same
	 * time, the first one seen is kept. Without a current review history the map is empty.
	 */
	public Map<String, PolicyResult> getLastRunPolicyMap(){
		if(lastRunPolicyMap == null){
			lastRunPolicyMap = new HashMap<String, PolicyResult>();
			if(getCurrentReviewHistory() != null){
				List<PolicyResult> policyResults = getCurrentReviewHistory().getPolicyResults();
				for(PolicyResult result: policyResults){
					String policyConfigId = result.getPolicyConfiguration().getIdentifier();
					if(lastRunPolicyMap.get(policyConfigId) != null){
						long time = result.getRunDate().toGregorianCalendar().getTime().getTime();
						if(time > lastRunPolicyMap.get(policyConfigId).getRunDate().toGregorianCalendar().getTime().getTime()){
							lastRunPolicyMap.put(policyConfigId, result);
						}
					}else{
						lastRunPolicyMap.put(policyConfigId, result);
					}
				}
			}
		}
		return lastRunPolicyMap;
	}
	
	/**
	 * The getter always returns an empty string, so the setter only acts on changes that were
	 * actually posted.
	 */
	public String getCallOutArtifactChanges(){
		return "";
	}
	
	/**
	 * The input is JSON for two string arrays: artifacts to add, then artifacts to remove. Each
	 * entry must contain a slash, and is split at the last one into path and name. For example,
	 * "docs/img/a.png" gives path "docs/img" and name "a.png". Input of any other shape is
	 * ignored.
	 */
	public void setCallOutArtifactChanges(String callOutArtifactChanges){
		if(callOutArtifactChanges != null && callOutArtifactChanges.length() > 0){
			// The update permission check runs before any parsing, so an unauthorised call changes
			// nothing.
			AssetManager.getInstance().assertUpdate(getRAMUser(), getAsset());

			String[][] changesMatrix = JsonUtil.getGson().fromJson(callOutArtifactChanges, String[][].class);
			if(changesMatrix != null && changesMatrix.length == 2){
				
				IArtifact[] artifactsToAdd = null;
				IArtifact[] artifactsToRemove = null;
				
				if(changesMatrix[0] != null && changesMatrix[0].length > 0){
					List<IArtifact> artifactsToAddList = new ArrayList<IArtifact>();
					for(String artifactPath: changesMatrix[0]){
						String path = artifactPath.substring(0, artifactPath.lastIndexOf("/"));
						String name = artifactPath.substring(artifactPath.lastIndexOf("/")+1);
						IArtifact artifact = getAsset().getArtifact(path, name);
						// Paths that match no artifact on the asset are skipped silently.
						if(artifact != null){
							artifactsToAddList.add(artifact);
						}
					}
					// A side with no entries stays null rather than becoming an empty array.
					artifactsToAdd = artifactsToAddList.toArray(new IArtifact[artifactsToAddList.size()]);
				}
				
				if(changesMatrix[1] != null && changesMatrix[1].length > 0){
					List<IArtifact> artifactsToRemoveList = new ArrayList<IArtifact>();
					for(String artifactPath: changesMatrix[1]){
						String path = artifactPath.substring(0, artifactPath.lastIndexOf("/"));
						String name = artifactPath.substring(artifactPath.lastIndexOf("/")+1);
						IArtifact artifact = getAsset().getArtifact(path, name);
						if(artifact != null){
							artifactsToRemoveList.add(artifact);
						}
					}
					artifactsToRemove = artifactsToRemoveList.toArray(new IArtifact[artifactsToRemoveList.size()]);
				}
				
				ThumbnailManager.getInstance().updateThumbnails(asset, artifactsToAdd, artifactsToRemove, null, getRAMUser());
				setThumbnailArtifactsModified(true);
			}
		}
	}
	
	


	public boolean isThumbnailArtifactsModified() {
		return thumbnailArtifactsModified;
	}


	public void setThumbnailArtifactsModified(boolean thumbnailArtifactsModified) {
		this.thumbnailArtifactsModified = thumbnailArtifactsModified;
	}


	public Integer getUserDbId() {
		if(userDbId == null){
			// Assumes the current user is an IInternalUser; any other type makes the cast throw.
			userDbId = ((IInternalUser)getRAMUser()).getDBUserId();
		}
		return userDbId;
	}

	/**
	 * The id is shared through request scope, so other beans in the same request reuse one lookup.
	 */
	public Integer getAssetDbId() throws IRepositoryAccess.AssetNotFoundException {
		if(assetDbId == null){
			if(getRequestScope().get("assetDbId") != null){
				assetDbId = (Integer)getRequestScope().get("assetDbId");			
			}else{
				assetDbId = AssetManager.getInstance().getDbId(getAsset());
				getRequestScope().put("assetDbId", assetDbId);
			}
		}
		return assetDbId;
	}

}
