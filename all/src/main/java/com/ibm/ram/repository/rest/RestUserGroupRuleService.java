/*
 * Answers a GET request asking whether every exit condition for a named action on an asset's
 * current lifecycle state is met, returning a JSON Result that holds "true" or "false". doGet
 * loads the asset with its lifecycle, resolves the state configuration, attaches the active state
 * history link and computes reviewer group sizes once. It then hands each matching rule to the
 * static checkRule, which dispatches on rule type and recurses through checkCompoundRule for AND,
 * OR and NOT trees. Vote checkers read the first entry of the asset's state history list, and
 * percentage rules divide by reviewer counts taken from the shared group-size map.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Category;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.RuleOperator;
import com.ibm.ram.internal.jaxb.RuleType;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.VoteChoice;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Handles ReST services that need to evaluate a rule. 
 * 
 */
public class RestUserGroupRuleService extends AbstractRestAssetsService {

	/**
	 * Marker string value of a GROUP_VOTES rule meaning the rule must hold separately for every
	 * voting reviewer group of the current state; checkRule swaps in each group id and restores
	 * this marker afterwards.
	 */
	public static final String RULE_OPERATOR_EACH_ASSIGNED_GROUP = "com.ibm.ram.eachAssignedGroup";
	
	/**
	 * Set by doGet to the configuration of the asset's current state; its exit conditions and
	 * reviewers drive the evaluation.
	 */
	private StateConfiguration stateConfig;
	private StateHistory 		history;

	public RestUserGroupRuleService(RestContext context, Request request) {
		super(context, request);
	}

	/**
	 * Response payload serialized as JSON; result carries the string "true" or "false", not a
	 * boolean.
	 */
	public class Result{
		
		private String result = null;
		
		public void setResult(String result){
			this.result = result;
		}
		
		public String getResult(){
			return this.result;
		}
	}
	
	@Override
	public Response doGet() throws RAMRestException {
		Response response = new Response(getContext());
		String query = getParameterValue("action");	
		try {
			// Request identity is parsed first so that fetchAssets and the error message below can
			// use fGUID and fVersion.
			parseId(response);
			
			Result res = new Result();
			// Defaults to "true", so an action with no matching exit condition, or whose
			// conditions all pass, answers true.
			res.setResult("true");
			
			// The lifecycle must be loaded because several checkers call
			// asset.getLifecycle().getValue() to resolve reviewers.
			AssetPropOptions loadOps = AssetPropOptions.FULL.setLifecycle(true);
			AssetLifecycleManager alm = new AssetLifecycleManager(getContext().getBaseURI().toString());
			fetchAssets(response, loadOps, alm);
			
			Lifecycle lc = alm.getLifecycle(fAsset, getContext().getUser());
			this.stateConfig = LifecycleUtilities.getStateConfiguration(lc, fAsset.getState());
			
	        
			// The active history link is added to the asset so the vote-based checkers, which look
			// only at the asset's state history list, can see the current votes.
			StateHistory history = alm.getActiveStateHistory(fAsset, getContext().getUser());
            Link<StateHistory> lsh = JAXBLinksUtil.getLink(history);
            fAsset.getStateHistories().add(lsh);
			
			// Group sizes are computed once here and shared by every rule, since each count
			// iterates over a group's whole membership.
			Map<Integer, Integer> reviewerGroupCounts = getReviewerGroupCounts(this.stateConfig);
			// Exit conditions for the same action are combined with AND and the loop does not stop
			// early; for example, with two "approve" conditions where one passes and one fails,
			// the answer is "false".
			for (ExitCondition exitCondition : stateConfig.getExitConditions()) {
				if (exitCondition.getAction().getValue().getName().equals(query)) {
					// If any rule for this action fails, the result is false.
					if (!checkRule(fAsset, exitCondition.getRule(), reviewerGroupCounts)) {
						res.setResult("false");
					}
				}
			}
			
			response.setValue(res);
			response.setSerializationFormat(RestContext.SerializationFormat.JSON);
		} catch (RAMEntitlementException e) {
			throw e;
		} catch (RAMRestException e) {
				throw e;
		} catch (Exception e) {
			throw new RAMRestException("Error getting rule results for asset "+fGUID+"["+fVersion+"]");
		} 
		
		return response;
	}
	
	
	/**
	 * Checks the rule and returns a boolean.
	 * @param asset 
	 * @param rule 
	 * @return boolean
	 */
	public static boolean checkRule(Asset asset, Rule rule, Map<Integer, Integer> reviewerGroupCounts) {
		
		// A missing rule passes, so an exit condition without a rule never blocks its action.
		if (rule == null) {
			return true;
		}
		
		boolean ret = false;
		
		if(RuleType.COMPOUND.equals(rule.getType()) ){
			ret =  checkCompoundRule(asset, rule, reviewerGroupCounts);
		}else if(RuleType.GROUP_VOTES.equals(rule.getType()) ){
			// If this is "each group", iterate over reviewer groups and test rule for each one.
			if (RULE_OPERATOR_EACH_ASSIGNED_GROUP.equals(rule.getStringValue())) {
				// Starts true, so the rule passes when no reviewer is a voting group; groups that
				// may not vote or reviewers without a group are skipped, and the first failing
				// group stops the loop.
				ret = true;
				StateConfiguration sc = LifecycleUtilities.getStateConfiguration(asset.getLifecycle().getValue(), asset.getState());
				for (Reviewer reviewer : sc.getReviewers()) {
					if (reviewer.isVoteAllowed() && (reviewer.getUserGroup() != null)) {
						// The shared rule object is temporarily rewritten with the current group
						// id so checkGroupVotesRule counts that group's votes.
						rule.setStringValue(JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref()));
						ret = checkGroupVotesRule(asset, rule, reviewerGroupCounts, sc);
						if (!ret) {
							break;
						}
					}
				}
				// Restores the marker so the same rule object evaluates per group again next time.
				rule.setStringValue(RULE_OPERATOR_EACH_ASSIGNED_GROUP);
			} else {
				// No configuration is passed; checkGroupVotesRule resolves one itself only when a
				// percentage rule without a group needs it.
				ret =  checkGroupVotesRule(asset, rule, reviewerGroupCounts, null);
			}
		}else if(RuleType.VOTE_RESULT.equals(rule.getType()) ){
	
			ret =  checkVoteResultRule(asset, rule, reviewerGroupCounts);
		}else if(RuleType.ASSET_TYPE.equals(rule.getType()) ){
			ret =  checkAssetTypeRule(asset, rule);
		}else if(RuleType.CATEGORIZATION.equals(rule.getType()) ){
			ret =  checkCategorizationRule(asset, rule);
		}else if(RuleType.INDIVIDUAL_VOTES.equals(rule.getType()) ){
			ret =  checkIndividualVoteRule(asset, rule);
		} else {
			// Unrecognized rule types pass.
			ret = true;
		}
		
		
		return ret;
	}

	/**
	 * Evaluate rule type INDIVIDUAL_VOTES
	 * @param asset
     * @param rule
	 * @return boolean
	 */	
	private static boolean checkIndividualVoteRule(Asset asset, Rule rule) { 
		boolean ret = false;

		List<Link<StateHistory>> votingHistory = asset.getStateHistories();
		
		//check for an active voting history
			if (votingHistory == null || votingHistory.size() ==0 || votingHistory.get(0).getValue().isActive()!=true) {
				return false;
            } 
            else
			{ 

	        StateHistory history = votingHistory.get(0).getValue();

	        // A null or empty target defaults to an approve vote.
	        String target = (rule.getTarget() != null && rule.getTarget().length() > 0) ? rule.getTarget() : VoteChoice.APPROVE;


            // Only the EQUALS operator is evaluated; every other operator leaves the result false.
            if (RuleOperator.EQUALS.equals(rule.getOperator())) 
	        {
				for (Vote vote : history.getVotes()) {
					// A vote matches only if it is not withdrawn, its choice equals the target,
					// its user id equals the rule's string value and it was cast as an individual
					// rather than for a group; one match is enough.
					if (!vote.isWithdrawn() && vote.getChoice().getValue().equals(target) && 
							JAXBLinksUtil.getUserIdentifier(vote.getUser().getHref()).equals(rule.getStringValue()) &&
							vote.getUserGroup() == null) {
						ret = true;
					}
					}	
				} 
            }
	
		return ret;
	}
	
	/**
	 * Evaluate rule type ASSET_TYPE.
	 * @param asset
	 * @param rule
	 * @return boolean
	 */
	private static boolean checkAssetTypeRule(Asset asset, Rule rule) {
		boolean ret = false;
		if(asset.getType() !=null && asset.getType().getHref() != null)
		{
		
			// The identifier is extracted from the type href, so EQUALS and NOT_EQUALS accept
			// either the full href or the bare id as the rule value.
			String id = JAXBLinksUtil.getAssetTypeIdentifier(asset.getType().getHref());
			
			// ANY passes whenever the asset has a type; operators other than ANY, EQUALS and
			// NOT_EQUALS give false.
			if(RuleOperator.ANY.equals(rule.getOperator())){
				ret = true;
			}
			else if(RuleOperator.EQUALS.equals(rule.getOperator())){
				ret = asset.getType().getHref().equals(rule.getStringValue())  || id.equals(rule.getStringValue());
			}
			else if(RuleOperator.NOT_EQUALS.equals(rule.getOperator())){
				ret =!asset.getType().getHref().equals(rule.getStringValue())  && !id.equals(rule.getStringValue());
			}
			
		} 
		else // asset type or its URI is null
		{
			// When the asset has no type or type href, only NOT_EQUALS passes.
			ret = RuleOperator.NOT_EQUALS.equals(rule.getOperator()); 
		}
		
		return ret;
	}
	
	/**
	 * Evaluate rule type CATEGORIZATION.
	 * @param asset
	 * @param rule
	 * @return boolean
	 */	
	private static boolean checkCategorizationRule(Asset asset, Rule rule) { 
		boolean ret = false;
		
		if(rule.getStringValue() == null||!rule.getStringValue().contains("#")){
			ret = false;
		} 
		
		// If the rule stores a display name, we can perform category matches
		// by comparing display names. This allows matching of nodes whose IDs 
		// might have changed.
		String ruleRoot = null;
		if (rule.getValueDisplayName() != null) {
			
			// The display name is split on tabs, line breaks, form feeds, '>' and ':', each token
			// trimmed and joined with '/'; for example "Domain > Finance: Billing" becomes
			// "Domain/Finance/Billing", matching the path form of category titles.
			StringTokenizer toker = new StringTokenizer(rule.getValueDisplayName(), "\t\n\r\f>:");
			StringBuffer buff = new StringBuffer();
			while (toker.hasMoreTokens()) {
				buff.append(toker.nextToken().trim());
				if (toker.hasMoreTokens()) {
					buff.append("/");
				}
			}
			ruleRoot = buff.toString();
		}

		// EQUALS passes if any category's id equals the rule value or its title starts with the
		// rule's path, so subcategories below the named node also match; an asset with no
		// categories fails.
		if(RuleOperator.EQUALS.equals(rule.getOperator())){
			if(asset.getCategories() != null && asset.getCategories().size()!=0){
				
				String uri = rule.getStringValue();
		
				//check to see if the rule exists in the categories of the asset
				List<Link<Category>> categories = asset.getCategories();
				if(categories != null){
					for(int i=0; i<categories.size(); i++){
						Link<Category> catLink = categories.get(i);
						String id = JAXBLinksUtil.getCategoryIdentifier(catLink.getHref());
						String displayName = JAXButil.toString(catLink.getTitle());
						if (id.equals(uri)) {
							ret = true;
						}
						else if (ruleRoot != null && displayName != null && displayName.startsWith(ruleRoot)) {
							ret = true;
						}
					}
				}
			}
			else{
				ret = false;
			}
		}
		else if(RuleOperator.NOT_EQUALS.equals(rule.getOperator())){
			// NOT_EQUALS is the negation of the same match test, and an asset with no categories
			// passes; operators other than EQUALS and NOT_EQUALS give false.
			if(asset.getCategories() != null && asset.getCategories().size()!=0){
				String uri = rule.getStringValue();
		
				//check to see if the rule exists in the categories of the asset
				boolean found = false;
				List<Link<Category>> categories = asset.getCategories();
				if(categories != null){
					for(int i=0; i<categories.size(); i++){
						Link<Category> catLink = categories.get(i);
						String id = JAXBLinksUtil.getCategoryIdentifier(catLink.getHref());
						String displayName = JAXButil.toString(catLink.getTitle());
						if (id.equals(uri)) {
							found = true;
							break;
						}
						else if (ruleRoot != null && displayName != null && displayName.startsWith(ruleRoot)) {
							found = true;
						}
					}
				}
				ret = !found;
			}
			else{
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Evaluate rule type VOTE_RESULT.
	 * @param asset
	 * @param rule
	 * @return boolean
	 */
	private static boolean checkVoteResultRule(Asset asset, Rule rule, Map<Integer, Integer> reviewerGroupCounts){
		boolean ret= false;

		List<Link<StateHistory>> votingHistory = asset.getStateHistories();
		//See if there is an active voting history
		if(votingHistory != null && votingHistory.size()!=0){
			// Only the first history entry is examined; if it is inactive the rule fails.
			StateHistory lastVotingHistory = votingHistory.get(0).getValue();
			if(lastVotingHistory.isActive()){ // check to see if the votes are for an active history list
				StateHistory history = lastVotingHistory;
				
				int acceptVotes = 0;
				int rejectVotes = 0;
				
				// Withdrawn votes are ignored, and choices other than approve or reject count
				// toward neither total.
				for (int i=0; i<history.getVotes().size(); i++) {
					Vote vote =history.getVotes().get(i);
					if (!vote.isWithdrawn() && VoteChoice.APPROVE.equals(vote.getChoice().getValue())) {
						acceptVotes++;
					}
					else if (!vote.isWithdrawn() && VoteChoice.REJECT.equals(vote.getChoice().getValue())) {
						rejectVotes++;
					}
				}
				
				// Check to see if this is a percentage rule.
				int totalVotes = 0;
				int approvePercentage = 0;
				int rejectPercentage = 0;
				
				int numberValue = rule.getIntegerValue();
				// A rule is a percentage rule when its display name contains "%" after the first
				// character; a leading "%" does not count.
				boolean isPercentage = (rule.getValueDisplayName() != null) && (rule.getValueDisplayName().indexOf("%") > 0);
				if (isPercentage) {
						
					// The denominator counts each voting individual reviewer as one and each
					// voting group reviewer as its member count from reviewerGroupCounts; a group
					// missing from the map adds nothing.
					StateConfiguration stateConfig = LifecycleUtilities.getStateConfiguration(asset.getLifecycle().getValue(), asset.getState());
					for (Reviewer reviewer : stateConfig.getReviewers()) {
						if (reviewer.isVoteAllowed()) {
							if (reviewer.getUserGroup() == null) {
								totalVotes++;
							} else {
								try {
									Integer size = reviewerGroupCounts.get(new Integer(JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref())));
									if (size != null) {
										totalVotes += size.intValue();
									}
								} catch (NumberFormatException e) {
									// A non-numeric group id is reported and skipped, leaving that
									// group out of the denominator.
									System.err.println("Unable to parse group ID from "+reviewer.getUserGroup().getHref());
								}
							}
						}
					}
					
					
					// With an empty denominator both percentages are treated as 100, so percentage
					// thresholds up to 100 are met.
					if (totalVotes == 0) {
						approvePercentage = 100;
						rejectPercentage = 100;
					} else {
						// Percentages are truncated to whole numbers; for example 2 approvals of 3
						// reviewers gives 66, so a ">= 67" rule fails.
						approvePercentage = (acceptVotes == 0) ? 0 : (int)(((acceptVotes*1.0)/totalVotes)*100);
						rejectPercentage = (rejectVotes == 0) ? 0 : (int)(((rejectVotes*1.0)/totalVotes)*100);
					}
				}
				
				
				// Test rule target value (accept vs. reject)
				if(VoteChoice.REJECT.equals(rule.getTarget())){
					//see if the number of reject votes meet the conditions in the rule
					if(RuleOperator.GREATER_THAN_OR_EQUALS.equals(rule.getOperator())){
						ret = isPercentage ?
							rejectPercentage >= numberValue : rejectVotes >= numberValue;
					}else if(RuleOperator.GREATER_THAN.equals(rule.getOperator())){
						ret = isPercentage ?
							rejectPercentage > numberValue : rejectVotes > numberValue;
				
					}else if(RuleOperator.LESS_THAN.equals(rule.getOperator())){
						ret = isPercentage ?
							rejectPercentage < numberValue : rejectVotes < numberValue;
					}
					else if(RuleOperator.LESS_THAN_OR_EQUALS.equals(rule.getOperator())){
						ret = isPercentage ?
						      rejectPercentage <= numberValue : rejectVotes <= numberValue;
				    }
					else if(RuleOperator.EQUALS.equals(rule.getOperator())){
						ret = isPercentage ?
							 rejectPercentage == numberValue : rejectVotes == numberValue;
					}
					else if(RuleOperator.NOT_EQUALS.equals(rule.getOperator())){
						ret = isPercentage ?
								rejectPercentage != numberValue : rejectVotes != numberValue;
					}
				}
				else {
					//	see if the number of accept votes meet the conditions in the rule
					if(RuleOperator.GREATER_THAN_OR_EQUALS.equals(rule.getOperator())){
						ret = isPercentage ?
							approvePercentage >= numberValue : acceptVotes >= numberValue;
					}

				 else if(RuleOperator.GREATER_THAN.equals(rule.getOperator())){
						ret = isPercentage ?
							approvePercentage > numberValue : acceptVotes > numberValue;
				}
				 else if(RuleOperator.LESS_THAN.equals(rule.getOperator())){
						ret = isPercentage ?
							approvePercentage < numberValue : acceptVotes < numberValue;
				} else if(RuleOperator.LESS_THAN_OR_EQUALS.equals(rule.getOperator())){
						ret = isPercentage ?
						approvePercentage <= numberValue : acceptVotes <= numberValue;
				}
				else if(RuleOperator.EQUALS.equals(rule.getOperator())){
					
					ret = isPercentage ?
						approvePercentage == numberValue : acceptVotes == numberValue;
          } 
				else if(RuleOperator.NOT_EQUALS.equals(rule.getOperator())){
					
					ret = isPercentage ?
						approvePercentage != numberValue : acceptVotes != numberValue;
         } 
				}
			}//end != null if
			else{ // there is no active voting list
				ret= false;
			}
		}
		else{ // there is not a current vote list at all
			ret= false;
		}
		
		return ret;
	}
	
	
	/**
	 * Counts the votes cast for the group named in the rule's string value, or individual votes
	 * when no group is named, and compares the count or its percentage with the rule's integer
	 * value.
	 */
	private static boolean checkGroupVotesRule(Asset asset, Rule rule, Map<Integer, Integer> reviewerGroupCounts, StateConfiguration stateConfig) {
		boolean ret = false;
		List<Link<StateHistory>> votingHistory = asset.getStateHistories();
		//See if there is an active voting history
		if(votingHistory!=null && votingHistory.size()!=0){
			StateHistory lastVotingHistory = votingHistory.get(0).getValue();
			if(lastVotingHistory.isActive()){ // check to see if the votes are for an active history list
				StateHistory history = lastVotingHistory;
				// For the "each assigned group" case this holds the group id substituted by
				// checkRule.
				String groupid= rule.getStringValue(); // null or empty means votes not cast for a group
				int numberValue = rule.getIntegerValue();

				int groupVotes = 0;
				
				
				// Without a group id, only non-withdrawn votes cast without a user group are
				// counted; a null target counts every choice.
				if(groupid == null || groupid.length() == 0){
					for (Vote vote : history.getVotes()) {

						if(!vote.isWithdrawn() &&!vote.isSetUserGroup()){
							
                                     if(rule.getTarget()!=null && rule.getTarget().equals(vote.getChoice().getValue())){
					        	         groupVotes++;
					                 }else if(rule.getTarget()==null){
						            	groupVotes++;
					                 }
						}
					}

				} else{
					// With a group id, only non-withdrawn votes whose group href resolves to the
					// same id are counted.
					for (Vote vote : history.getVotes()) {
						if(!vote.isWithdrawn() &&vote.isSetUserGroup()){
							String id = JAXBLinksUtil.getUserGroupIdentifier(vote.getUserGroup().getHref());
							
							 if(groupid.equals(String.valueOf(id))  ){
					        
                              
					            	 if(rule.getTarget()!=null && rule.getTarget().equals(vote.getChoice().getValue())){
						        	       groupVotes++;
						              }else if(rule.getTarget()==null){
							            	groupVotes++;
						              }
					        
							}
				    
						}
					}
				}
				// Check to see if this is a percentage rule.
				int totalVotes = 0;
				int percentage = 0;
				boolean isPercentage = (rule.getValueDisplayName() != null) && (rule.getValueDisplayName().indexOf("%") > 0);
				if (isPercentage) {

					// For individual votes the denominator is the number of voting reviewers
					// without a group; the configuration is resolved from the asset only when the
					// caller did not pass one.
					if(groupid == null || groupid.length() == 0){
						if (stateConfig == null) {
							stateConfig = LifecycleUtilities.getStateConfiguration(asset.getLifecycle().getValue(), asset.getState());
						}
						for (Reviewer reviewer : stateConfig.getReviewers()) {
							if (reviewer.isVoteAllowed() && (reviewer.getUserGroup() == null)) {
								totalVotes += 1;
							}
						}
					} else {
						// For group votes the denominator is the group size computed in
						// getReviewerGroupCounts; an unknown or non-numeric id leaves it at zero.
						try {
							Integer groupSize = reviewerGroupCounts.get(new Integer(groupid));
							if (groupSize != null) {
								totalVotes = groupSize.intValue();
							}
						} catch (NumberFormatException e) {
							System.err.println("Unable to parse group ID from "+groupid);
						}
					}
					
					// Zero reviewers counts as 100 percent; otherwise the share is truncated, for
					// example 3 votes out of a group of 4 gives 75.
					percentage = (totalVotes == 0) ? 100 : ((groupVotes == 0) ? 0 : (int)(((groupVotes*1.0)/totalVotes)*100));
				}
				
				// Only >=, <, > and == are evaluated here; other operators leave the result false.
				if(RuleOperator.GREATER_THAN_OR_EQUALS.equals(rule.getOperator())){
					ret = isPercentage ?
						percentage >= numberValue : groupVotes >= numberValue;
				}
				else if(RuleOperator.LESS_THAN.equals(rule.getOperator())){
					ret = isPercentage ?
						percentage < numberValue : groupVotes < numberValue;
				}
				else if(RuleOperator.GREATER_THAN.equals(rule.getOperator())){
					ret = isPercentage ?
						percentage > numberValue : groupVotes > numberValue;
				}
				else if(RuleOperator.EQUALS.equals(rule.getOperator())){
					ret = isPercentage ?
						percentage == numberValue : groupVotes == numberValue;
				}
				
			}//end != null if
			else{ // there is no active voting list
				ret= false;
			}
		}
		else{ // there is not a current vote list at all
			ret= false;
		}
		
		return ret;
	}
	
	
	/**
	 * Evaluates rule type COMPOUND
	 * @param asset
	 * @param rule
	 * @return boolean
	 */	 
	private static boolean checkCompoundRule(Asset asset, Rule rule, Map<Integer, Integer> reviewerGroupCounts){
		boolean ret = false;
		
		// A compound rule with no child rules fails whatever its operator, and an unknown operator
		// also gives false.
		if(rule.getChildRules() != null && rule.getChildRules().size()!=0){
			
			// AND stops at the first failing child.
			if(RuleOperator.AND.equals(rule.getOperator())){
				ret=true;
				List<Rule> childRules = rule.getChildRules();
				for(int i=0; i<childRules.size(); i++){
				
					boolean test=checkRule(asset, childRules.get(i), reviewerGroupCounts);
					if(!test){
						ret=false;
						break;
					}
				}
			}
			else if(RuleOperator.OR.equals(rule.getOperator())){
				// OR stops at the first passing child.
				ret=false;//check to see if any of the child rules are true, one that is true means this rule is true
				List<Rule> childRules = rule.getChildRules();
				for(int i=0; i<childRules.size(); i++){
					
					boolean test=checkRule(asset, childRules.get(i), reviewerGroupCounts);
					if(test){
						ret=true;
						break;
					}
				}
			}
			else if(RuleOperator.NOT.equals(rule.getOperator())){
				// NOT passes only when no child passes, so with several children it acts as NOR;
				// for example children evaluating false and false give true.
				ret=true;//check to see if any of the child rules are true, one that is true means this rule is false
				List<Rule> childRules = rule.getChildRules();
				for(int i=0; i<childRules.size(); i++){
	
					boolean test=checkRule(asset, childRules.get(i), reviewerGroupCounts);
					if(test){
						ret=false;
						break;
					}
				}
			}

			
		}
		else{
			ret =false;
		}
		
		
		return ret;
		
	}
	
	/**
	 * Maps each reviewer group id in the state configuration to the number of users assigned to
	 * it, used as the denominator for percentage vote rules.
	 */
	public static Map<Integer, Integer> getReviewerGroupCounts(StateConfiguration stateConfiguration) {
		// Figure out how many people are in each group mentioned by a reviewer.
		Map<Integer, Integer> groupCounts = new HashMap<Integer, Integer>();
		for (Reviewer reviewer : stateConfiguration.getReviewers()) {
			if (reviewer.getUserGroup() != null) {
				// The group id must be numeric; Integer.parseInt throws NumberFormatException
				// otherwise, which doGet reports as a rule evaluation error.
				int groupId = Integer.parseInt(JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref()));
				int groupSize = 0;
				
				ClosableIterator<IUserInformation> usersIter = null;
				try {
					usersIter = com.ibm.ram.repository.security.SecurityManager.getManager().getUsersAssignedToUserGroup(groupId);
					if (usersIter != null) {
						// Users are counted by stepping through the iterator without keeping them.
						while (usersIter.hasNext()) {
							groupSize++;
							usersIter.next();
						}
					}
				} catch (IRepositoryAccess.UserGroupNotFoundException e) {
					// Let groupSize be 0.
					groupSize = 0;
				} finally {
					// The iterator is closed on every exit path, including when the lookup throws.
					if (usersIter != null) {
						usersIter.close();
					}
				}
				// A group named by several reviewers is counted again and stored under the same
				// key, so the map holds one size per group.
				groupCounts.put(groupId, groupSize);
			}
		}
		
		return groupCounts;
	}
}
