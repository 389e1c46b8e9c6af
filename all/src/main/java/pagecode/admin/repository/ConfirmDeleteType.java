/*
 * Backs the confirmation page for deleting an asset type: before rendering, it finds what depends
 * on the type and posts a warning for each kind of dependency. These are review processes whose
 * condition sets name the type, roles whose tests name its URI, other types whose relationship
 * constraints require it, and assets of the type. Each dependency collection is built lazily on
 * first read and cached in a field. When no community is selected, deletion works through those
 * caches in a fixed order: delete fully dependent reviews, modify partly dependent ones, strip
 * roles, strip constraints, then delete the type. With a community selected, only the type's
 * community relationship is removed.
 */
package pagecode.admin.repository;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.ReviewConfigurationFactory;
import com.ibm.ram.repository.sdo.AbstractRoleTest;
import com.ibm.ram.repository.sdo.AggregationTest;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.AssetTypeTest;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.task.BulkOperationTask;
import com.ibm.ram.repository.web.task.ITask;

import commonj.sdo.DataObject;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;

import org.eclipse.emf.ecore.util.EcoreUtil;

import pagecode.admin.group.ReviewDefinitionInfo;

public class ConfirmDeleteType extends Types {
	
	/**
	 * The parent's navigation result is returned unchanged; the dependency lookups done for the
	 * warnings also fill this instance's cached dependency fields.
	 */
	public String checkRender(){
		String returnVal = super.checkRender();
		addDependenciesMessages(); // generate warning messages before page render
		return returnVal;
	}
	/**
	 * Maps each review data root to a list of review processes in which every counted condition
	 * set depends on the type, so those processes are deleted whole.
	 */
	private Map reviewDeps;
	/**
	 * Same shape as reviewDeps, but holds processes where only some condition sets depend on the
	 * type, so only their matching conditions are removed.
	 */
	private Map reviewsToModify;
	private List roleDeps;
	/**
	 * Keys are the dependent asset types; each value is a single RelationshipConstraint, or a List
	 * once a second constraint on the same type is found.
	 */
	private Map typeDeps;
	/**
	 * Sorted copy of the typeDeps keys, built by getTypeDependencies.
	 */
	private AssetType[] typeDepends;
	public Map getReviewDependencies() {		
		// The empty map returned for a selected community or an unresolved type is not cached, so
		// a later call checks again; initializeReviewDependencies fills reviewDeps,
		// reviewsToModify and reviewNames together.
		if (reviewDeps == null) {
			if (getRAMGroup() != null) {
				return Collections.EMPTY_MAP;
			}
			AssetType type = getAssetType();
			if (type == null) {
				return Collections.EMPTY_MAP;
			}
			
			// initialize the review dependency maps
			initializeReviewDependencies();
		}
		return reviewDeps;
	}
	
	// Getter for the map of reviews to modify
	public Map getReviewsToModify() {		
		// Shares the single initialization with getReviewDependencies, so whichever of the two is
		// read first builds both maps.
		if (reviewsToModify == null) {
			if (getRAMGroup() != null) {
				return Collections.EMPTY_MAP;
			}
			AssetType type = getAssetType();
			if (type == null) {
				return Collections.EMPTY_MAP;
			}
			initializeReviewDependencies();
		}
		return reviewsToModify;
	}
	public List getRoleDependencies() {		
		// A role depends on the type when its test is an AssetTypeTest with this type's URI, or an
		// AggregationTest whose direct subtests include such a test; nested aggregations deeper
		// than one level are not inspected.
		if (roleDeps == null) {
			if (getRAMGroup() != null) {
				return Collections.EMPTY_LIST;
			}
			AssetType type = getAssetType();
			if (type == null) {
				return Collections.EMPTY_LIST;
			}
			IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
			Iterator groups = repo.getResourceGroups().iterator();
			roleDeps = new ArrayList();
			while (groups.hasNext()) {
				// Roles are read for every resource group, so the list covers all communities, not
				// only a selected one.
				RepositoryRole[] roles = com.ibm.ram.repository.security.SecurityManager.getManager().getRoles((ResourceGroup) groups.next());
				for (int i=0; i<roles.length; i++) {
					AbstractRoleTest test = roles[i].getRoleTest();
					if (test instanceof AggregationTest) {
						Iterator subtests = ((AggregationTest)test).getTests().iterator();
						while (subtests.hasNext()) {
							AbstractRoleTest subtest = (AbstractRoleTest) subtests.next();
							if ( subtest instanceof AssetTypeTest) {
								if (getAssetType().getURI().equals(((AssetTypeTest)subtest).getTypeURI())) {
									roleDeps.add(roles[i]);
								}
							}
						}
					} else {
						if ( test instanceof AssetTypeTest) {
							if (getAssetType().getURI().equals(((AssetTypeTest)test).getTypeURI())) {
								roleDeps.add(roles[i]);
							}
						}
					}
				}
			}
		}
		return roleDeps;
	}	
	public Map getTypeDependenciesMap() {
		
		if (typeDeps == null) {
			if (getRAMGroup() != null) {
				return Collections.EMPTY_MAP;
			}
			AssetType thisType = getAssetType();
			if (thisType == null) {
				return Collections.EMPTY_MAP;
			}
			// Each other asset type is checked twice: once through its own configuration
			// constraints, and once through the configuration on each of its community
			// relationships. Matches from both sources accumulate under the same key.
			Iterator types = AssetTypeManager.getInstance().getAssetTypes().iterator();
			typeDeps = new HashMap();
			while (types.hasNext()) {                 //loops through all asset types
				AssetType typeWithDepend = (AssetType) types.next();    
				// Comparing ids skips the type being deleted, so its constraints on itself are not
				// reported as dependencies.
				if (typeWithDepend.getId() == thisType.getId()) {
					continue; // skip matching type being deleted
				}
				if ( typeWithDepend.getAssetTypeConfiguration().isSetConstraints()) {
					processTypeDependencies(typeWithDepend, typeWithDepend.getAssetTypeConfiguration().getConstraints().iterator(), thisType);
				}
				if (!typeWithDepend.getCommunityRelationships().isEmpty()) {
					Iterator itr = typeWithDepend.getCommunityRelationships().iterator();
					while (itr.hasNext()) {
						AssetTypeCommunityRelationship rel = (AssetTypeCommunityRelationship) itr.next();
						if (rel.getAssetTypeConfiguration().isSetConstraints()) {
							processTypeDependencies(typeWithDepend, rel.getAssetTypeConfiguration().getConstraints().iterator(), thisType);
						}
					}
				}
			}
		}
		return typeDeps;
	}
	/**
	 * Returned instead of caching an empty array, so typeDepends stays null and the map is checked
	 * again on the next call.
	 */
	private static final AssetType[] EMPTY_DEPENDENCIES_TYPES = new AssetType[0];
	
	/**
	 * Cached resolved type; doRemoveType clears it in its finally block so the next request
	 * resolves it again.
	 */
	private AssetType type;
	/**
	 * Details of the reviews that will be deleted whole, built in the same pass as reviewDeps.
	 */
	private List<ReviewDetails> reviewNames;
	/**
	 * Stays null when the search query is invalid, so getAssets retries the search on each call.
	 */
	private List assets;
	
	/**
	 * Sorts the dependent types by name with a Collator for the page locale rather than by raw
	 * character codes, e.g. "apple" comes before "Banana", whereas String.compareTo would put
	 * "Banana" first.
	 */
	public AssetType[] getTypeDependencies() {
		if (typeDepends == null) {
			Map deps = getTypeDependenciesMap();
			if ( deps == null) {
				return EMPTY_DEPENDENCIES_TYPES;
			}
			if ( deps.isEmpty()) {
				return EMPTY_DEPENDENCIES_TYPES;
			}
			typeDepends = (AssetType[]) deps.keySet().toArray(new AssetType[deps.keySet().size()]);
			Arrays.sort(typeDepends, new Comparator() {
				
				Collator collator;
				{
					// Instance initializer creates the collator once per comparator instead of
					// once per comparison.
					collator = Collator.getInstance(getLocale());				
				}
				public int compare(Object o1, Object o2) {
					return collator.compare(((AssetType)o1).getName(), ((AssetType)o2).getName());
				}
			});
		}
		return typeDepends;
	}
	/**
	 * Requires typeDeps to exist already; only getTypeDependenciesMap calls it, after creating the
	 * map. Entries that are not RelationshipGroupings are skipped. Storage grows per dependent
	 * type: the first matching constraint c1 is stored bare, a second turns the value into [c1,
	 * c2], and a third is appended to give [c1, c2, c3].
	 */
	private void processTypeDependencies(AssetType typeWithDepend, Iterator groupings, AssetType thisType) {
		
		while (groupings.hasNext()) {
			Object obj = groupings.next();
			if (obj instanceof RelationshipGrouping) {
				RelationshipGrouping grouping = (RelationshipGrouping) obj;
				Iterator constraints = grouping.getConstraints().iterator();
				while (constraints.hasNext()) {
					RelationshipConstraint constraint = (RelationshipConstraint) constraints.next();
					if ( thisType.getURI().equals(constraint.getRequiredAssetType())) {
						Object dep = typeDeps.get(typeWithDepend);
						if (dep == null) {
							typeDeps.put(typeWithDepend,constraint);
						} else {
							if ( dep instanceof RelationshipConstraint) {
								List deps = new ArrayList(2);
								deps.add(dep);
								deps.add(constraint);
								typeDeps.put(typeWithDepend, deps);
							} else {
								((List)dep).add(constraint);
							}
						}
					}
				}
			}
		}
	}
	
	public AssetType getAssetType() {
		// Returns null only when the parent supplies no type entry; otherwise the entry's type is
		// cached until doRemoveType clears it.
		if (type == null) {
			Types.TypeEntry te = getTypeEntry();
			if (te == null) {
				return null;
			}
			type = ((GlobalType) te).getType();
		}
		return type;
	}
	// Dependency review tables
	private void initializeReviewDependencies() {
		AssetType type = getAssetType();
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		// All three collections are replaced together, so they always describe the same scan.
		reviewDeps = new HashMap();
		reviewsToModify = new HashMap(); //to store reviews in which only some condition sets depend on this type
		reviewNames = new ArrayList();		
		Iterator groups = repo.getResourceGroups().iterator();
		while (groups.hasNext()) {
			ResourceGroup group = (ResourceGroup) groups.next();
			RAMDataRoot root = repo.getReviewProcesses(group);
			Iterator processes = root.getReviewProcesses().iterator();
			while (processes.hasNext()) {
				ReviewProcess process = (ReviewProcess) processes.next();
				// Reset for each process, because the delete-or-modify decision is made per review
				// process.
				int dependentConditionSets = 0;    //number of condition sets that are dependent on the type we are deleting
				try {
					// The process stores its configuration as XML; a process whose configuration
					// cannot be built is skipped and lands in neither map.
					ReviewConfiguration config = ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(Utilities.decodeXML(process.getReviewInfoXML()));
					if (config == null) {
						continue;
					}
					ReviewConfiguration.ReviewConditionSet[] conditionSet = config.getConditionSets();
					// A configuration with no condition sets counts nothing and is left out of
					// both maps.
					if(conditionSet != null){					
						for (int i=0; i<conditionSet.length; i++) {    //first loop to know how many conditions sets may depend on the type that we delete
								if (conditionSet[i].isAnyAssetType()){
									continue;  //go to the next condition set 	will not chk for context (any type)
								}
								
									// Only asset-type conditions (type 1) that are not marked
									// missing are compared by id; the first match counts the set
									// once.
									Iterator iter = conditionSet[i].getConditions().iterator();
									while (iter.hasNext()) {
										ReviewConfiguration.ReviewCondition condition = (ReviewConfiguration.ReviewCondition)iter.next();
										// 1 is the asset type condition
										if (condition.isMissingCondition() || !condition.isConditionType(1)) {
											continue;
										}
										
										if (condition.getAssetType().getId() == type.getId()) {
											dependentConditionSets++;
											break; // count each condition set once
										}
									}
							
						}
						//if tot of cond sets > 0 && tot num of cond sets = to the number of cond set that are dependent on the asset we delete 
						//remove the whole review proc
						if (dependentConditionSets > 0 && dependentConditionSets == conditionSet.length) { //our type we are deling is the only context in the review or all contediton sets depend on type
							// Processes are grouped by data root so later changes can be applied
							// once per root.
							List list = (List)reviewDeps.get(root);
							if (list == null){
								list = new ArrayList();
							}
							list.add(process);
							reviewDeps.put(root,list);
							// Only fully dependent reviews get details, so the page lists just the
							// reviews that will disappear, each with an edit link.
							ReviewDetails reviewDetails = new ReviewDetails();
							reviewDetails.setServerRequestPath(getServerRequestPath());
							reviewDetails.setName(config.getName());
							reviewDetails.setCommunityId(Integer.toString(group.getId()));
							reviewDetails.setReviewId(Integer.toString(process.getId()));
							reviewNames.add(reviewDetails);
						}
						else if (dependentConditionSets > 0){ //review contains condition sets that do not depend on this type
							List list = (List)reviewsToModify.get(root);
							if (list == null){
								list = new ArrayList();
							}
							list.add(process);		
							reviewsToModify.put(root,list);
						}
					}
				} catch (IRepositoryAccess.UserNotFoundException e) {
					// The checked user lookup failure is rethrown as the unchecked message
					// exception, which stops the whole scan.
					throw new RAMmessageException(e.getLocalizedMessage());
				}					
			}
		}
	}
	/**
	 * Details of a review that depends on the type being deleted, including a link to edit it.
	 */
	public static class ReviewDetails{
		private String name;
		private String communityId;
		private String reviewId;
		private String serverRequestPath;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getCommunityId() {
			return communityId;
		}
		public void setCommunityId(String communityId) {
			this.communityId = communityId;
		}
		public String getReviewId() {
			return reviewId;
		}
		public void setReviewId(String reviewId) {
			this.reviewId = reviewId;
		}
		public String getServerRequestPath() {
			return serverRequestPath;
		}
		public void setServerRequestPath(String serverRequestPath) {
			this.serverRequestPath = serverRequestPath;
		}
		/**
		 * Builds the edit link from the stored fields, e.g. serverRequestPath "/ram", communityId
		 * "5" and reviewId "12" give "/ram/admin/group/createReview.jsp?gid=5&rpid=12".
		 */
		public String getLink(){
			StringBuffer link = new StringBuffer(serverRequestPath);
			link.append("/admin/group/createReview.jsp");
			link.append("?gid=");
			link.append(communityId);
			link.append("&rpid=");
			link.append(reviewId);
			return link.toString();
		}
		/**
		 * The link is always derived from the other fields, so a value passed in is discarded.
		 */
		public void setLink(String link){
			//do nothing
		}
		
		
	}

	public List getReviewDependencyNames() {
		// Relies on the same shared initialization, so reading any of the three review getters
		// first fills this list too.
		if (reviewNames == null) {
			if (getRAMGroup() != null) {
				return Collections.EMPTY_LIST;
			}
			AssetType type = getAssetType();
			if (type == null) {
				return Collections.EMPTY_LIST;
			}				
			initializeReviewDependencies();
		}
		return reviewNames;
	}
	//function that removes the review and resubmits the asset
	private void deleteReviews() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetLockedException {

		// For each fully dependent process, each asset currently under review has an activity
		// recorded and its review state changed. The process is then deleted, and each root is
		// saved once if anything was removed from it. Only after all roots are saved are the
		// changed assets resubmitted; a refused submission throws and stops the remaining
		// resubmissions.
		Map reviewMap = getReviewDependencies();
		if (reviewMap.isEmpty()) {
			return;
		}
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		
		Iterator roots = reviewMap.keySet().iterator();
		List assetList = new ArrayList();
		while (roots.hasNext()) {
			boolean removed = false;
			RAMDataRoot root = (RAMDataRoot) roots.next();
			Iterator reviews = ((List)reviewMap.get(root)).iterator();
			while (reviews.hasNext()) {
				ReviewProcess rp = (ReviewProcess) reviews.next();
				IAsset[] assetsUnderReview = com.ibm.ram.repository.review.Utilities.getAssetsUnderReview(rp.getId(), getRAMUser());
				for (int i = 0; i < assetsUnderReview.length; i++) {
					AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(getRAMUser(), assetsUnderReview[i]);
                    // The activity is recorded against the asset's current review instance, read
                    // before processStateChange moves the asset on.
                    ActivityManager.getInstance().recordActivity(277,null,assetsUnderReview[i], getRAMUser(), assetReviews.getCurrentReviewInstanceID(), "open", null);
                    assetList.add(ReviewManager.getInstance().processStateChange(assetsUnderReview[i], getRAMUser()));
				}
				// Removing through the iterator also empties the cached list in reviewDeps, so a
				// repeated pass over the same map finds nothing left to delete.
				reviews.remove();
				((DataObject)rp).delete();
				removed = true;
			}
			
			if (removed){
				// Saving per root instead of per process writes all deletions under one data root
				// together.
				repo.applyReviewProcessChanges(root);
			}
		}
		Iterator assets = assetList.iterator();
		while (assets.hasNext()) {
			IAsset asset = (IAsset) assets.next();
			try {
				if (ReviewManager.reviewSubmitForApproval(getRAMUser(), asset)) {
					ReviewManager.getInstance().processInitialState(asset, getRAMUser());
				} else {
					throw new RAMmessageException(WebMessages.getString("errorMessage_uanble_submit"));		
				}
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				throw new RAMmessageException(e.getLocalizedMessage());
			}
		}
		// Cleared so the next read rebuilds the map from the saved state instead of the emptied
		// lists.
		reviewDeps = null;
	}

	//function that removes the asset type from the review and resubmits the asset		
	private void modifyReviews() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetLockedException{					
				
		// Also returns when the type cannot be resolved, since conditions are matched by its id.
		Map reviewMap = getReviewsToModify();
		AssetType typeToRemove = getAssetType();
		if (reviewMap.isEmpty() || typeToRemove==null) {
			return;
		}
		List assetsToReSubmit = new ArrayList();
		Iterator roots = reviewMap.keySet().iterator();
		while (roots.hasNext()) {
			// Reset for each root, so only roots where a condition was actually removed are saved.
			boolean reviewModified = false;
			RAMDataRoot root = (RAMDataRoot) roots.next();
			Iterator reviews = ((List)reviewMap.get(root)).iterator();
			while (reviews.hasNext()) {
				ReviewProcess rp = (ReviewProcess) reviews.next();
				ReviewDefinitionInfo reviewInfo;
				try {
					reviewInfo = new ReviewDefinitionInfo(rp);
				} catch (IRepositoryAccess.UserNotFoundException e) {
					throw new RAMmessageException(e.getLocalizedMessage());
				}
				ReviewConfiguration.ReviewConditionSet[] conditionSets = reviewInfo.getReviewConfiguration().getConditionSets();				
				for (int i = 0; i < conditionSets.length; i++){
					if (conditionSets[i].isAnyAssetType()){
						continue;  //go to the next condition set. 	will not chk for context too. (-any- type).  
					}
					Iterator conditions = conditionSets[i].getConditions().iterator();
					while (conditions.hasNext()){
						ReviewConfiguration.ReviewCondition curCondition = (ReviewConfiguration.ReviewCondition)conditions.next();
						// In each condition set, only the first asset-type condition naming the
						// deleted type is removed, because of the break below.
						if (curCondition.isConditionType(1) && curCondition.getAssetType().getId() == typeToRemove.getId()){
							//condition is no longer valid thus must be removed and encode the review to be stored back to the section in the rpd
							reviewInfo.removeCondition(conditionSets[i], curCondition.getId());
							// The configuration is serialized again after each removal, so the
							// process's stored XML always reflects every removal made so far.
							HashMap configMap = reviewInfo.getReviewConfiguration().serialize();
							String xml = Utilities.encodeToString(configMap); 
							rp.setReviewInfoXML(xml);
							reviewModified = true;
							break;
						}
					}
				}
				// Condition sets are read again because the removals above changed the
				// configuration.
				conditionSets = reviewInfo.getReviewConfiguration().getConditionSets();
				//run the remaining condition sets against the assets that are currently under review to see if they still match
				IAsset[] assetsUnderReview = com.ibm.ram.repository.review.Utilities.getAssetsUnderReview(rp.getId(), getRAMUser());
				// An asset stays in the review only if at least one remaining condition set
				// matches its type and manifest; an asset that matches none is moved out and
				// queued for resubmission.
				for (int i = 0; i < assetsUnderReview.length; i++) {
					boolean assetStillMatches = false;
					for (int j = 0; j < conditionSets.length; j++){
						if (conditionSets[j].matches(assetsUnderReview[i].getType(), assetsUnderReview[i].getManifestAccessor())){
							//condition still matches the AUR, break imm
							assetStillMatches = true;
							break;
						}	
					}	
					//remove from review (by submitting again)
					if (!assetStillMatches){
						
						AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(getRAMUser(), assetsUnderReview[i]);
	                    ActivityManager.getInstance().recordActivity(277,null,assetsUnderReview[i], getRAMUser(), assetReviews.getCurrentReviewInstanceID(), "open", null);
						assetsToReSubmit.add(ReviewManager.getInstance().processStateChange(assetsUnderReview[i], getRAMUser()));						
					}				
				}
			}
			//if the review has been modified, store the ReviewProcess back onto the data root
			if (reviewModified){
				IRepositoryAccess.FACTORY.getInstance().applyReviewProcessChanges(root);
			}
		}
		// Resubmission follows the same steps as in deleteReviews and also stops at the first
		// refused submission.
		Iterator assets = assetsToReSubmit.iterator();
		while (assets.hasNext()) {
			IAsset asset = (IAsset) assets.next();
			try {
				if (ReviewManager.reviewSubmitForApproval(getRAMUser(), asset)) {
					ReviewManager.getInstance().processInitialState(asset, getRAMUser());
				} else {
					throw new RAMmessageException(WebMessages.getString("errorMessage_uanble_submit"));		
				}
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				throw new RAMmessageException(e.getLocalizedMessage());
			}
		}
		// Cleared so a later read rescans the reviews as they now stand.
		reviewsToModify =null;
	}
	
	
	/**
	 * An aggregation test keeps all of its subtests except those naming this type's URI. Any other
	 * listed role was included because its whole test was this type's AssetTypeTest, so its test
	 * is cleared to null. Each changed role is saved through the security manager, and the cached
	 * list is cleared at the end.
	 */
	private void updateRoles() {
		List roles = getRoleDependencies();
		if(roles.isEmpty()) {
			return;
		}
		Iterator iter = roles.iterator();
		while (iter.hasNext()) {
			RepositoryRole role = (RepositoryRole) iter.next();
			AbstractRoleTest test = role.getRoleTest();
			if (test instanceof AggregationTest) {
				Iterator subtests =((AggregationTest)test).getTests().iterator();
				while (subtests.hasNext()) {
					AbstractRoleTest subtest = (AbstractRoleTest) subtests.next();
					if (subtest instanceof AssetTypeTest) {
						AssetTypeTest att = (AssetTypeTest) subtest;
						if (att.getTypeURI().equals(getAssetType().getURI())) {
							// Removing through the iterator avoids a
							// ConcurrentModificationException on the subtest list.
							subtests.remove();
						}
					}
				}
				role.setRoleTest(test);
			} else {
				role.setRoleTest(null);
			}
			com.ibm.ram.repository.security.SecurityManager.getManager().updateRole(getRAMUser(), role, null, true);
		}
		roleDeps = null;
	}
	/**
	 * Strips the dependent constraints from the cached types in memory, then saves all affected
	 * types in one call. On a collision the cache is dropped, so the next pass rebuilds it from
	 * the current types and tries again. The loop has no retry limit and ends only on a successful
	 * save or a different exception.
	 */
	private void updateTypes() {
		
		while (true) {
			Map typeDependencies = getTypeDependenciesMap();
			Iterator constraints = typeDependencies.values().iterator(); 
			while (constraints.hasNext()) {
				Object dep = constraints.next();
				if (dep instanceof RelationshipConstraint) {
					removeTypeConstraint((RelationshipConstraint)dep);
				} else {
					Iterator itr = ((List)dep).iterator();
					while (itr.hasNext()) {
						removeTypeConstraint((RelationshipConstraint) itr.next());
					}
				}
			}
			try {
				AssetTypeManager.getInstance().updateAssetTypes((AssetType[]) typeDependencies.keySet().toArray(new AssetType[(typeDependencies.size())]), getRAMUser());
				return; // success
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				// recompute the dependencies and retry
				typeDeps = null;
			}
		}
	}
	
	/**
	 * Removes one constraint from its grouping, or removes the whole grouping when it is the last
	 * one, so no empty grouping remains. For example, [c1, c2] becomes [c2], while [c1] removes
	 * the grouping; a constraint with no container is ignored.
	 */
	private void removeTypeConstraint(RelationshipConstraint constraint) {
		RelationshipGrouping grouping = (RelationshipGrouping) constraint.eContainer();
		if (grouping != null) {
			List constraints = grouping.getConstraints();
			if (constraints.size() > 1) {
				constraints.remove(constraint);
			} else {
				EcoreUtil.remove(grouping);
			}
		}
	}
	
	/**
	 * Reviews are deleted before the partly dependent ones are modified, and roles and constraints
	 * are stripped before the type itself is deleted, so the type is removed last. In the
	 * community branch only a CommunityType entry leads to a deletion. With no resolvable type
	 * nothing happens, and "types" is still returned as the navigation outcome.
	 */
	public String doRemoveType() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.AssetTypeNotFoundException, IRepositoryAccess.AssetLockedException {
		AssetType type = getAssetType();
		if (type != null) {
			ResourceGroup community = getRAMGroup();
			try {
				if (community == null) {
					deleteReviews();
					modifyReviews();
					updateRoles();  // roles that use the type being deleted
					updateTypes();
					AssetTypeManager.getInstance().deleteAssetTypes(new AssetType[] {getAssetType()}, getRAMUser());
				} else {
					TypeEntry te = getTypeEntry();
					if (te instanceof Types.CommunityType) {
						CommunityType ce = (CommunityType)te;
						AssetTypeCommunityRelationship crel = ce.getCommunityRelationship();
						AssetTypeManager.getInstance().deleteAssetTypeCommunities(new AssetTypeCommunityRelationship[] {crel}, getRAMUser());
					}
				}
			} finally {
				// Runs even when a step throws, so a retry resolves the type afresh.
				this.type = null;
			}
		}
		return "types";
	}
	/**
	 * Each non-empty dependency adds a warning to its matching table on the delete form. The
	 * review, role and type getters return empty when a community is selected, so in that case
	 * only the asset-count warning can appear.
	 */
	private void addDependenciesMessages() {
		AssetType type = getAssetType();
		if (type == null ) {
			return;
		}
		if (!getReviewDependencies().isEmpty()) {
			String msg = MessageFormat.format(WebMessages.getString("errorMessage_review_dependencies_exist"), type.getName());
			getFacesContext().addMessage("deleteForm:reviewTable", new FacesMessage(FacesMessage.SEVERITY_WARN, msg, msg));
		}
		if (!getRoleDependencies().isEmpty()) {
			String msg = MessageFormat.format(WebMessages.getString("errorMessage_role_dependencies_exist"), type.getName());
			getFacesContext().addMessage("deleteForm:roleTable", new FacesMessage(FacesMessage.SEVERITY_WARN, msg, msg));
		}
		if (!getTypeDependenciesMap().isEmpty()) {
			String msg = MessageFormat.format(WebMessages.getString("errorMessage_type_dependencies_exist"), type.getName());
			getFacesContext().addMessage("deleteForm:dependTypeTable", new FacesMessage(FacesMessage.SEVERITY_WARN, msg, msg));
		}
		List results = getAssets();
		if (results != null && results.size()>0){
			// The asset count fills the first placeholder and the type name the second.
			String msg = MessageFormat.format(WebMessages.getString("errorMessage_assets_type_dependencies_exist"), results.size(), type.getName());
			getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, msg, msg));
		}
	}
	/**
	 * Assumes getAssetType is non-null here; a null search result is not cached.
	 */
	public List getAssets() {
		if (assets == null) {
			SearchResults typeSearchResults = getTypeSearchResults(getAssetType().getName());
			if ( typeSearchResults != null) {
				assets = typeSearchResults.getAssetList();
			}
		}
		return assets;
	}

	/**
	 * Searches by the "fType" facet using the converted type name and includes shadow assets; an
	 * invalid query yields null instead of an exception.
	 */
	private SearchResults getTypeSearchResults(String name) {
		String facetItem = FacetConverter.convertFacetValue(name);
		FacetSelection fSelection = new com.ibm.fsearch.search.FacetSelection("fType", facetItem);
		List facetSelections = Collections.singletonList(fSelection);
		try {
			QueryBuilder qb = new QueryBuilder(getRAMUser());
			qb.setSearchShadowAssets(true);
			qb.setFacetSelections(facetSelections);
			return AssetManager.getInstance().searchAssets(qb);
		} catch (InvalidQueryException e) {
			// no results for an invalid query
		}
		return null;
	}
	public String getTypeSearchNode() {
		// Builds the same single "fType" facet selection as the search, as a search-node string
		// for the page.
		String facetItem = FacetConverter.convertFacetValue(getAssetType().getName());
		FacetSelection fSelection = new FacetSelection("fType", facetItem);
		return SearchNode.toString(Collections.EMPTY_LIST, Collections.singletonList(fSelection), Collections.singletonList(fSelection), false, false, false);
	}
	
	/**
	 * At most one BulkOperationTask is kept in the session task array under "TASK_KEY". A new one
	 * is appended after the existing tasks only when none exists, so an existing bulk task keeps
	 * its own assets. The page redirects in both cases.
	 */
	public void doStartBulkOperationsTask() {
		
		ITask[] tasks = (ITask[])getSessionScope().get("TASK_KEY");
		if (tasks == null) {
			tasks = new ITask[0];
		}
		
		boolean exists = false;
		for (int i=0; i<tasks.length; i++) {
			if (tasks[i] instanceof BulkOperationTask) {
				exists = true;
					break;
			}	
		}
		
		if (!exists) {
			// A one-longer copy is made so the existing tasks keep their order and the new task
			// goes at the end.
			ITask[] newTasks = new ITask[tasks.length+1];
			System.arraycopy(tasks, 0, newTasks, 0, tasks.length);
			
			BulkOperationTask bulkOperationTask = new BulkOperationTask();
			// Passes the type's search result as is, which is null when the query was invalid.
			bulkOperationTask.addAssets(getRAMUser(), getTypeSearchResults(getAssetType().getName()));

			newTasks[tasks.length] = bulkOperationTask;
			getSessionScope().put("TASK_KEY", newTasks);
		}
		
		redirectToPage("/secure/bulkOperation.faces");
	}
}
