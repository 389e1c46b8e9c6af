/*
 * Runs as a lifecycle policy that reacts to save, state-change and action events on an asset by
 * evaluating trigger rules from the ALE mapping and carrying out their actions. Those actions
 * either create related assets in RAM or publish and govern the asset in WSRR. test() is the entry
 * point: it classifies the event, returns early for WSRR sync updates, remote assets and first
 * submissions, then passes control to handleActionEvent or handleSaveEvent. Those handlers look up
 * a Trigger and run processTrigger, which calls evaluateRule and then the per-target action
 * handlers. Integer result codes follow the mapping in getFailCode: 0 info, 1 warning, 2 error, 3
 * pending. For info and warning results, setTransitionReturnCode adds a custom return code naming
 * the exit transition that is currently open. The instance caches the event type, the repository
 * user and the custom return code array across calls.
 */
package com.ibm.ram.ale.policy;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.data.AssetActionEvent;
import com.ibm.ram.internal.common.data.AssetSaveEvent;
import com.ibm.ram.internal.common.data.AssetStateChangeEvent;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.PolicyResult;
import com.ibm.ram.internal.jaxb.PolicyReturnCode;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.policy.Policy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.IAssetActivity;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.wsrr.ALEMappingManager;
import com.ibm.ram.repository.wsrr.RuleMatcher;
import com.ibm.ram.repository.wsrr.publish.WSRRPublisher;
import com.ibm.ram.wsrr.commonj.sdo.DataGraphType;
import com.ibm.ram.wsrr.governance.types.GovernanceRecord;
import com.ibm.ram.wsrr.mapping.jaxb.ActionType;
import com.ibm.ram.wsrr.mapping.jaxb.FailType;
import com.ibm.ram.wsrr.mapping.jaxb.Rule;
import com.ibm.ram.wsrr.mapping.jaxb.SourceType;
import com.ibm.ram.wsrr.mapping.jaxb.TargetType;
import com.ibm.ram.wsrr.mapping.jaxb.Trigger;
import com.ibm.ram.wsrr.sdo.BaseObject;
import com.ibm.ram.wsrr.sdo.GenericObject;
import com.ibm.ram.wsrr.sdo.UserDefinedProperty;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Rational Asset Manager Policy implementation to support automated lifecycle exits 
 */
public class SOAPolicy extends SOABasePolicy{
	
	private static final Logger logger = Logger.getLogger(SOAPolicy.class);
	/**
	 * The three event names also serve as custom return code identifiers, so a later run can
	 * recover the event type through getCustomCode when no event object is passed.
	 */
	private static final String SAVE_EVENT     = "SAVE_EVENT";
	private static final String STATE_CHANGE_EVENT = "STATE_CHANGE_EVENT";
	private static final String ACTION_EVENT   = "ACTION_EVENT";
	public static final String  POLICY_ID      = "ALE_POLICY";
	/**
	 * A non-empty value on this attribute marks a WSRR synchronization; isWSRRSync consumes the
	 * marker by clearing it.
	 */
	public static final String ATTRIBUTE_ALE_SYNC = "_ale_lastSynced";
	/**
	 * Cached by initEventType. It can stay null, or keep a value from an earlier call, when
	 * neither the event object nor the stored custom code identifies an event.
	 */
	private String  eventType;
	/**
	 * Exposed through getCustomReturnCodes. "Any" is the code setTransitionReturnCode uses when
	 * more than one exit condition is satisfied.
	 */
	private static final String [] CUSTOM_RETURN_CODES = {"Any",
		"Approve",
		"Business Feasible",
		"Certify",
		"Plan",
		"Propose",
		"Realize",
		"Reject",
		"Release Candidate",
		"Revise",
		"Scope",
		"Specify",
		"Stage",
		"Technical Feasible"};
	/**
	 * Built lazily on the first call to getCustomReturnCodes and reused afterwards.
	 */
	private Policy.CustomReturnCode[] customReturnCodes;


	/**
	 * Cached by getRepositoryUserPojo so the REST user lookup happens at most once per policy
	 * instance.
	 */
	private User user;
    /**
     * Creates a new SOAPolicy instance
     * @param governor
     */
	public SOAPolicy(PolicyGovernor governor) {
		super(governor);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.policy.Policy#getID()
	 */
	public String getID() {
		return POLICY_ID;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.policy.Policy#getDescription(java.util.Locale)
	 */
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_ALEPolicy", locale); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.policy.Policy#getName(java.util.Locale)
	 */
	public String getName(Locale locale) {
		return CoreMessages.getString("name_ALEPolicy", locale); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.policy.Policy#initialize(java.util.Map)
	 */
	public void initialize(Map parameters) {
		super.initialize(parameters);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.policy.Policy#test()
	 */
	public Result test()
	{
		if (logger.isDebugEnabled()){
			logger.debug("in test()");
		}
		logger.debug(new StringBuilder("ALE Policy: Running the policy for the asset").append(getManifestAccessor().getName()).toString());
		// Recomputed on every run even if eventType is already set, because isWSRRSync and the
		// dispatch below read it.
		initEventType();
		Result result = new Result();
		try {			
			// Sync updates and remote or shadow assets skip trigger processing and only receive
			// the available-transition code. Because of the short-circuit, isRemote is not called
			// when isWSRRSync, which clears the sync marker as a side effect, returns true.
			if (isWSRRSync() || isRemote())
			{
				if (logger.isDebugEnabled()){
					logger.debug("Policy ran as a result of WSRR Sync");
				}
				
				setTransitionReturnCode(result);
				
				return result;
			}
			
			// On the first submission the cleanup returns pending (3), with the event type as the
			// custom code. A later run with no event object can then rebuild eventType from that
			// code in initEventType.
			if (cleanSelfDefinedAttributes())
			{
				if (logger.isDebugEnabled()){
					logger.debug("Cleaned Self Defined Attributes");
				}
				result.setCustomReturnCode(new Policy.CustomReturnCode(getEventType(),getEventType()));
				result.setReturnCode(3);
				return result;
			}
					
			// If eventType matches none of the three names, neither handler runs and the blank
			// Result created above is returned.
			if (isActionEvent())
			{
				result = handleActionEvent();
			}
			else if(isStateChangeEvent() || isSaveEvent())
			{
				result = handleSaveEvent();
			}
			// Runs after either handler so that assets queued on the session by trigger actions,
			// such as the parent asset that createAsset queues, are put in one call.
			getPolicyContext().getRAMSession().putAssets(new RAMStatusMonitor());
			
		} catch (Throwable t) {
			// Any failure, including one from the put above, replaces the result with an error
			// (code 2) that carries the exception's message.
			result = new Result(this);
			result.setMessage(t.getLocalizedMessage());
			result.setReturnCode(2);
		}
		return result;
	}

	
	/**
	 * Method to handle the case when the save events come
	 * @return
	 * @throws Exception
	 * @throws IRepositoryAccess.AssetNotFoundException 
	 */
	private Result handleSaveEvent() throws Exception, IRepositoryAccess.AssetNotFoundException {
		Result result = new Result();
		logger.debug("ALE Policy: Got the State change event");
		
		// A save caused by the WSRR synchronization agent runs no trigger and reports info (0)
		// with only the transition code.
		if (isSaveEvent() && isWSRRSynchronizationUpdate())
		{
			
			result.setReturnCode(0);
			setTransitionReturnCode(result);
			return result;
		}else if (PolicyReturnCode.PENDING.equals(getPreviousStatus()))
		{
			// Reached only when this policy's previous result in the active state history is
			// PENDING, which is the second pass after the branch below has returned pending. The
			// trigger is looked up by asset alone, with no action.
			logger.debug("ALE Policy: Running the state change event in pending state");
			ALEMappingManager mappingManager = getMappingManager();
			// With no mapping manager the result stays the blank Result created at the top of the
			// method.
			if (mappingManager!= null){
			Trigger trigger = null;
			
			trigger = mappingManager.getTrigger(getAsset(), SourceType.RAM);
			 
			result = processTrigger(trigger);
				// A pending trigger result gets the event name again as its custom code, so the
				// next run still knows which event it is handling.
				if (result.getReturnCode() == 3) 
			{  if (isStateChangeEvent())
				result.setCustomReturnCode(new Policy.CustomReturnCode(STATE_CHANGE_EVENT,STATE_CHANGE_EVENT));
				else
					result.setCustomReturnCode(new Policy.CustomReturnCode(SAVE_EVENT,SAVE_EVENT));
			}
			}
		} else {
			// Any other previous status, including SUCCESS when no earlier result exists, defers
			// the work by returning pending (3). The trigger itself runs on the next pass.
			logger.debug("ALE Policy: Running the policy as an ansynchronous process for the state change event in pending state");
			result = new Result(this);
			result.setReturnCode(3);
			
			if (isStateChangeEvent())
				result.setCustomReturnCode(new Policy.CustomReturnCode(STATE_CHANGE_EVENT, STATE_CHANGE_EVENT));
			else
				result.setCustomReturnCode(new Policy.CustomReturnCode(SAVE_EVENT,SAVE_EVENT));
			result.setMessage(CoreMessages.getString("SOAPolicy.9"));
		}
		
		// Only codes 0 and 1 get an exit-transition custom code. Pending and error results keep
		// whatever custom code they already have.
		if (result != null){
			result.setPolicy(this);
			if (result.getReturnCode() == 0 || result.getReturnCode() == 1)
				setTransitionReturnCode(result);
		}else {
			result = new Result(this);
			result.setReturnCode(0);
			setTransitionReturnCode(result);
		}
			
		return result;
	}

	
	/**
	 * Handle the case when a action event occurs.
	 * @return
	 * @throws Exception
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	private Result handleActionEvent() throws Exception,IRepositoryAccess.AssetNotFoundException {	
		Result result = new Result();
		if (logger.isDebugEnabled()){
		logger.debug("ALE Policy: Got the action event");
		}
		PolicyReturnCode status = getPreviousStatus();
		// The logic is inverted compared with handleSaveEvent: the action trigger runs only when
		// the previous status is not PENDING. A pending previous result is echoed back through
		// getReturnCode, which gives 3, along with message SOAPolicy.5.
		if (!PolicyReturnCode.PENDING.equals(status))
		{			
			if (logger.isDebugEnabled()){
			logger.debug("ALE Policy: Running the pending policy for action event.");
			}
			Object object = getParameters().get("LIFECYCLE_EVENT_KEY");
			// When the event type was recovered from a custom code, the parameter is not an
			// AssetActionEvent, so no trigger runs and the blank Result is returned.
			if (object instanceof AssetActionEvent) 
			{
				AssetActionEvent event = (AssetActionEvent)object;
				Action action = event.getAction();
				ALEMappingManager mappingManager = getMappingManager();
				if (mappingManager!= null){
					Trigger trigger = null;
					// Unlike a save, the trigger lookup here also matches on the lifecycle action
					// that was performed.
					trigger = mappingManager.getTrigger(getAsset(), SourceType.RAM, action);
					if (trigger != null){
						
						result = processTrigger(trigger);
						result.setPolicy(this);
						setTransitionReturnCode(result);
					}else {
						// With no trigger for this action, the blank result still receives the
						// transition code if its code is 0 or 1.
						setTransitionReturnCode(result);
					}
				}
			}
		}else {
			if (logger.isDebugEnabled()){
			logger.debug("ALE Policy: Policy should be in approved state before checking for the conditions.");
			}
			result = new Result(this);
			result.setReturnCode(getReturnCode(status));			
			result.setMessage(CoreMessages.getString("SOAPolicy.5"));
		}
		return result;
	}

	
	/**
	 * Set the next transition for the state
	 * @param result2
	 */
	private void setTransitionReturnCode(Result result2)
	{
		if (logger.isDebugEnabled()){
		logger.debug("Method=setTransitionReturnCode(Result)");
		}
		// Error and pending results are left untouched, so no transition is advertised while the
		// policy is failing or waiting.
		if (result2.getReturnCode()==0 || result2.getReturnCode()==1)
		{
			try {
				ALEMappingManager mappingManager = getMappingManager();
				if (mappingManager!= null){
					if (logger.isDebugEnabled()){
					logger.debug("Got the mapping Manager");
					}
					// Finds the state configuration of the asset's current state and counts its
					// exit conditions that are open. A condition is open when its trigger rule
					// returns 0 or 1, or when it has no trigger at all. Example: Approve's rule
					// passes, Reject's rule returns 2 and Revise has no trigger, so nCount is 2
					// and the code becomes "Any". With only Approve open, the code is "Approve".
					// With none open, it is "None".
					List<StateConfiguration> stateConfigurations = getPolicyContext().getAsset().getLifecycle().getValue().getStateConfigurations();
					if (stateConfigurations != null)
					{
						Iterator<StateConfiguration> sconfIterator = stateConfigurations.iterator();
						while (sconfIterator.hasNext()) 
						{
							StateConfiguration sconf = sconfIterator.next();
							// States are compared as links, and only the first matching
							// configuration is used because of the break below.
							if (sconf.getState().equals(getPolicyContext().getAsset().getState()))
							{
								List<ExitCondition>exitConditions = sconf.getExitConditions();
								if (exitConditions != null && exitConditions.size() > 0){
									int nCount = 0;
									String returnCode = "None";
									Iterator<ExitCondition> exitIterator = exitConditions.iterator();
									while (exitIterator.hasNext()) {
										ExitCondition exitCondition = exitIterator.next();
										Trigger trigger = null;
										trigger = mappingManager.getTrigger(getAsset(), SourceType.RAM, 
												exitCondition.getAction().getValue());
										
										if (trigger != null){
											Result triggerResult = evaluateRule(trigger);
											if (triggerResult.getReturnCode() == 0 || triggerResult.getReturnCode() == 1)
											{
												returnCode = exitCondition.getAction().getValue().getName();
												nCount ++;	
											}
										}else {
											nCount++;
											returnCode = exitCondition.getAction().getValue().getName();
		
										}
									}
									if (nCount >1)
									{
										if (logger.isDebugEnabled()){
										logger.debug("Available Transition = Any");
										}
										result2.setCustomReturnCode(new Policy.CustomReturnCode("Any","Any"));
									}else {
										if (logger.isDebugEnabled()){
										logger.debug("Available Transition = returnCode");
										}
										result2.setCustomReturnCode(new Policy.CustomReturnCode(returnCode,returnCode));
									}
								}
								break;
							}
						}
					}
				}else{
					if (logger.isDebugEnabled()){
					logger.debug("Mapping Manager is null");
					}
				}
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	}
	
	/**
	 * Check to see if the asset is remote or not
	 * @return
	 */
	private boolean isRemote()
	{
		try {
			IAsset asset = getAsset();
			ManagementStyle managementStyle = asset.getManagementStyle();
			// A remote or shadow management style marks the asset as remote; a missing style counts
			// as local.
			if ((managementStyle != null) && ((managementStyle.getValue() == ManagementStyle.REMOTE) 
						|| (managementStyle.getValue() == ManagementStyle.SHADOW)))
				return true;			
		} catch ( IRepositoryAccess.AssetNotFoundException e) {
			// An asset that cannot be found is logged and treated as local.
			logger.error(e.getMessage(), e);
		} 
		return false;
	}
	
	
	/**
	 * Check to see if the synchronization is going when policy is being run
	 * @return
	 */
	private boolean isWSRRSync()
	{
		if (logger.isDebugEnabled()){
		logger.debug("in WSRRSync()");
		}
		
		boolean wSRRSync = false;
		
		// The marker is cleared and the asset put straight away, so a given sync marker makes only
		// one run return true.
		RAMAsset ramAsset = getPolicyContext().getRAMAsset();
		AssetAttribute attribute  = ramAsset.getAssetAttribute(ATTRIBUTE_ALE_SYNC);
		if  (attribute != null )
		{
			String [] values =  attribute.getValues();
			if (values != null && values.length > 0 && !UtilitiesCommon.isEmptyString(values[0]))
			{
				wSRRSync = true;
				attribute.setValues(null);
				ramAsset.setAssetAttributes(new AssetAttribute[]{attribute});
				getPolicyContext().getRAMSession().put(ramAsset, new RAMStatusMonitor());
				
			}
		}
		
		// Without the marker, a save event is still treated as a sync when the recent audit trail
		// shows a WSRR update.
		if (!wSRRSync && isSaveEvent() && isWSRRSynchronizationUpdate())
		{
			wSRRSync = true;
		}
		
		if (wSRRSync && logger.isDebugEnabled())
		{
			logger.debug("WSRR synch update. No actions will be performed.");
		}
		return wSRRSync;
		
	}
	
	/**
	 * Initializes the event type
	 */
	private void initEventType()
	{
		
		if (logger.isDebugEnabled()){
		logger.debug("in initEventType()");
		}
		// The event object's class decides the type first. When there is no event object, the
		// custom code left by this policy's earlier result is used instead. If the object is
		// present but of another class, eventType keeps its previous value.
		Object object = getParameters().get("LIFECYCLE_EVENT_KEY");
		 if (object instanceof AssetActionEvent) 
		 {
			 eventType = ACTION_EVENT;
		 }else if (object instanceof AssetStateChangeEvent) 
		 {
			 eventType = STATE_CHANGE_EVENT;
		 }else if (object instanceof AssetSaveEvent)
		 {
			 eventType = SAVE_EVENT;
		 }else {
			String customCode = getCustomCode();
			if (object == null && ACTION_EVENT.equals(customCode))
			{
				eventType = ACTION_EVENT;
			}if (object == null && STATE_CHANGE_EVENT.equals(customCode))
			{
				eventType = STATE_CHANGE_EVENT;
			}if (object == null && SAVE_EVENT.equals(customCode))
			{
				eventType = SAVE_EVENT;
			}
		}
		 if (logger.isDebugEnabled()){
		logger.debug(new StringBuilder("eventType = ").append(eventType).toString());
		 }
	}
	
	

	/**
	 * Return the event type
	 * @return
	 */
	protected String  getEventType()
	{
		// Lazy initialisation lets the is*Event checks work even when test() has not run yet.
		if (eventType == null)
		{
			initEventType();
		}
		return eventType;
	}
	
	/**
	 * Removes the self defined attributes when the asset is being submitted
	 */
	protected boolean cleanSelfDefinedAttributes()
	{
		// Clears the BsrURI and Link attributes on an asset entering its first submission and
		// reports whether either held a value. Errors are logged and give false, so test() carries
		// on with normal processing.
		boolean bCleanAttributes = false;
		try {
			
			if (isAssetSubmitted())
			{
				
				RAMAsset ramAsset = getPolicyContext().getRAMAsset();
				AssetAttribute attribute  = ramAsset.getAssetAttribute("BsrURI");
				if  (attribute != null )
				{
					String [] values =  attribute.getValues();
					if (values != null && values.length > 0 && !UtilitiesCommon.isEmptyString(values[0]))
					{
						bCleanAttributes = true;
						
						attribute.setValues(null);
						ramAsset.setAssetAttributes(new AssetAttribute[]{attribute});
					}
				}
				
				attribute  = ramAsset.getAssetAttribute("Link");
				if  (attribute != null )
				{
					String [] values =  attribute.getValues();
					if (values != null && values.length > 0 && !UtilitiesCommon.isEmptyString(values[0]))
					{
						bCleanAttributes = true;
						
						attribute.setValues(null);
						ramAsset.setAssetAttributes(new AssetAttribute[]{attribute});
					}
				}
				// The asset is put once, and only when at least one attribute was cleared.
				if (bCleanAttributes)
				getPolicyContext().getRAMSession().put(ramAsset, new RAMStatusMonitor());
				
			}
		} catch (Throwable e)
		{
			logger.error(e.getMessage(), e);
		}	
		if (logger.isDebugEnabled()){
		logger.debug(new StringBuilder("CleanSelfDefinedAttributes = ").append(bCleanAttributes).toString());
		}
		return bCleanAttributes;
	}
	
	/**
	 * Returns true if the asset is being submitted.
	 * @return
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	private  boolean isAssetSubmitted() throws IRepositoryAccess.AssetNotFoundException{
		// Returns true only when the asset is in its workflow's initial state and no state history
		// entry holds a result from this policy. Example: an asset that was just created and has
		// never been evaluated gives true. An asset sent back to the initial state after an
		// earlier run of this policy gives false.
		Asset asset = getPolicyContext().getAsset();
		Link<State> link = asset.getLifecycle().getValue().getWorkflow().getValue().getInitialState();
		Link<State> link2 = asset.getState();
		
		if (link.equals(link2))
		{
			 AssetLifecycleManager alm = new AssetLifecycleManager();
			 StateHistory[] stateHistories = alm.getStateHistory(asset, getRepositoryUserPojo());
			 if (stateHistories != null){
				 for (StateHistory stateHistory : stateHistories) {
					List<PolicyResult> policyResults = stateHistory.getPolicyResults();
					if (policyResults != null)
					 {
						 for (PolicyResult policyResult : policyResults) {
							// Any earlier result from this policy means this is not the first
							// submission.
							if (policyResult.getPolicyConfiguration().getPolicy().getValue() != null && SOAPolicy.POLICY_ID.equals(policyResult.getPolicyConfiguration().getPolicy().getValue().getIdentifier()))
								return false;
						}
					 }
				}
			 }
				return true;
			 }
		
		return  false;
	}		
	
	/**
	 * Method to  check if the event is due to WSRR Synchronization agent acting on it 
	 */
	private boolean isWSRRSynchronizationUpdate() {
		
		// The audit window covers the last 60 seconds (60 * 1000 ms) up to now.
		Timestamp fromDate = new Timestamp(System.currentTimeMillis() - 60 * 1000);
		Timestamp toDate = new Timestamp(System.currentTimeMillis());
		try {
		
			IAssetActivity[] activities = ActivityManager.getInstance().getActivityAudit(getRepositoryUser(), 
					getAsset(), fromDate, toDate, ActivityManager.DEFAULT_ASSET_ACTIVITIES);
			if (activities != null && activities.length > 0)
			{	
				
				String message = MessageFormat.format(CoreMessages.getString("event.update.remote.relationship.comment"), 
						"Websphere Service Registry and Repository");
				// Only the first returned activity is checked. Its description must contain one of
				// the three WSRR update messages: remote relationship update, remote update or
				// WSRR link.
				if ( activities[0].getDescription() != null && activities[0].getDescription().indexOf(message) != -1)
				{
					return true;
				}
				message = MessageFormat.format(CoreMessages.getString("event.update.remote.comment"), "Websphere Service Registry and Repository");
				if ( activities[0].getDescription() != null && activities[0].getDescription().indexOf(message) != -1)
				{
					return true;
				}
				message = CoreMessages.getString("event.update.wsrr.link");
				if ( activities[0].getDescription() != null && activities[0].getDescription().indexOf(message) != -1)
				{
					return true;
				}
				
			}else{
				return false;
			}
		
		}catch (Throwable e) {
			// Any failure while reading the audit trail counts as not being a sync update.
			return  false;
		}
		return false;
	}

	
	/**
	 * Evaluate the trigger
	 * @param trigger
	 * @return
	 */
	private Result  processTrigger(Trigger trigger)
	{
		if (trigger != null) {
			Result result = evaluateRule(trigger);
			// Actions run only on a strict info (0) rule result. A warning stops them here,
			// although setTransitionReturnCode still accepts a warning as an open condition.
			if (result.getReturnCode() == 0) {
				List<com.ibm.ram.wsrr.mapping.jaxb.Action>  actions = trigger.getAction();
				if (actions != null) {
					Iterator<com.ibm.ram.wsrr.mapping.jaxb.Action> actionIterator = actions.iterator();
					// The loop stops as soon as the aggregate result reads pending (3) or error
					// (2) after a detail is added, so any later actions are skipped.
					while (actionIterator.hasNext() && result.getReturnCode() != 3 && result.getReturnCode() != 2) {
						com.ibm.ram.wsrr.mapping.jaxb.Action action = actionIterator.next();
						ResultDetail resultDetail = null;
						// Actions aimed at any target other than RAM or WSRR add no detail.
						if (action.getTarget().equals(TargetType.RAM)) {
							resultDetail = handleRAMAction(action);
							result.addDetail(resultDetail);
						} else if (action.getTarget().equals(TargetType.WSRR)) {
							resultDetail = handleWSRRAction(action);
							result.addDetail(resultDetail);
						}
					}

				}
				// The remote state is synced after a passing rule even when the trigger has no
				// actions.
				updateRemoteState();
			}
			return result;
		} else {
			// A missing trigger still syncs the remote state and returns a blank result.
			updateRemoteState();
			return new Result();
		}
	}

	/**
	 * Mark the remote state property that will always be same as local state
	 */
	private void updateRemoteState()
	{
		if (logger.isDebugEnabled())
			logger.debug("Method=UpdateRemoteState()");
			
		try {
			// Nothing happens unless the asset has been published and its WSRR data graph can be
			// retrieved.
			BaseObject baseObject = getPublishedAsset();
			if (baseObject == null) {
				return;
			}

			DataGraphType dataGraphType = getServiceProxy().getCoreService().retrieve(baseObject.getBsrURI());
			if (dataGraphType == null) {
				return;
			}

			// Only a GenericObject artefact is considered, and only its first artefact.
			if (dataGraphType.getWSRR().getArtefacts(0) instanceof GenericObject) {
				GenericObject genericObject = (GenericObject) dataGraphType.getWSRR().getArtefacts(0);

				if (genericObject != null) {
					boolean update = false;
					for (UserDefinedProperty userDefinedProperty : genericObject.getUserDefinedProperties()) {
						// The property is overwritten with the RAM state name only when it
						// differs, and the update call is made only in that case.
						if (userDefinedProperty.getName().equals("ale63_remoteState")) {
							if (getPolicyContext().getRAMAsset().getState() != null && !getPolicyContext().getRAMAsset().getState().getName().equals(userDefinedProperty.getValue())) {
								userDefinedProperty.setValue(getPolicyContext().getRAMAsset().getState().getName());
								update = true;
								break;
							}
						}
					}

					if (update) {
						getServiceProxy().getCoreService().update(dataGraphType);
					}
				}

			}
		} catch (Throwable t) {
			// Failures are logged, so a WSRR outage does not fail the calling action.
			logger.error(t.getMessage(), t);
		}

	}
	
	/**
	 * Handle the actions that needs to be performed on the WSRR side.
	 * @param action
	 * @return
	 */
	private ResultDetail handleWSRRAction(com.ibm.ram.wsrr.mapping.jaxb.Action action)
	{
		// Publish is checked first, so an action that has a CREATE or UPDATE type and also a
		// transition is handled as a publish.
		if (isPublishAction(action)){
			logger.debug("Invoking wsrr publish action...");
			return publish(action);
		}else if (isTransitionAction(action))
		{
			logger.debug("Invoking transition action...");
			return transition(action);
		}else {
			return new ResultDetail();
		}
	}
	
	/**
	 * Publish the action.
	 * @param RAM action to perform on the WSRR Side
	 * @return ResultDetail Result for the particular action.
	 */
	private ResultDetail publish( com.ibm.ram.wsrr.mapping.jaxb.Action action) 
	{ 
		ResultDetail result;
		try {
			WSRRPublisher publisher = new WSRRPublisher(getAsset(), getCategories(), 
				getConnection(),getConnection().getLogin(), getConnection().getPassword(), 
				Collections.EMPTY_LIST,getAsset().getArtifacts(), getPolicyContext(), getMappingManager(), action, getRepositoryUser());
			
			// On success the detail's message holds the published object's bsrURI, and it is
			// replaced below by a formatted message with a link.
			result = publisher.publishAsset();
			if (result.getReturnCode() != 0)
			{
				// A failed publish takes its code from the action's fail setting and defaults to
				// error (2).
				result.setReturnCode(getFailCode(action, 2));
			}
			else
			{
				String bsrUri = result.getMessage();
				if (bsrUri != null)
				{
					String link = getLinkToWSRR(getAsset().getName(), bsrUri);
					String message = MessageFormat.format(
							CoreMessages.getString("SOAPolicy.10"), link);
					result.setMessage(message);
				}
			}
		} catch (Throwable t) 
		{
			result = new ResultDetail();
			result.setMessage(t.getLocalizedMessage());
			result.setReturnCode(getFailCode(action, 2));
			logger.error(t.getMessage(), t);
		} 
		return result;
	}
	
	

	
	/**
	 * The policy has to return back some value. The value must be one of (Info ,Warning, Error). So this will
	 * return Info , Warning ,or Error depending on the fail condition set in the mapping file. Default fail value 
	 * must be set according to corresponding action
	 * @param defaultReturnCode - will be returned if the fail code on action is not set.  
	 * @return INFO, WARNING,ERROR
	 */
	private int getFailCode(com.ibm.ram.wsrr.mapping.jaxb.Action action, int  defaultReturnCode )
	{
		// Example: fail=WARNING gives 1. No fail setting gives defaultReturnCode, which is 2 for
		// publish and transition and 1 for RAM actions.
		if (action.getFail() != null)
		{
			if (FailType.ERROR.equals(action.getFail()))
				return 2;
			else if (FailType.WARNING.equals(action.getFail()))
				return 1;
			else if (FailType.INFO.equals(action.getFail()))
				return 0;
			else if (FailType.PENDING.equals(action.getFail()))
				return 3;
		}
		return defaultReturnCode;
	}
	
	
	/**
	 * Categories to be used for the action
	 * @return
	 */
	private List getCategories()
	{
		// Always empty, so WSRRPublisher receives no categories.
		return Collections.EMPTY_LIST;
	}

	
	/** 
	 * Checks if the action is WSRR Lifecycle transition action
	 * @param action
	 * @return
	 */
	protected boolean isTransitionAction(
			com.ibm.ram.wsrr.mapping.jaxb.Action action) {
		
		// Any non-null transition name makes the action a transition, whatever its action type.
		if (action.getTransition() != null  )
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Check if the action is WSRR publish action. return true if it is otherwise false. 
	 * @param action
	 * @return
	 */
	protected boolean isPublishAction(com.ibm.ram.wsrr.mapping.jaxb.Action action) {
		// Any action type other than CREATE or UPDATE is not a publish.
		if (ActionType.CREATE.equals(action.getAction()) || ActionType.UPDATE.equals(action.getAction()))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Evaluates the rule.
	 * @param trigger
	 * @return
	 */
	private Result  evaluateRule(Trigger trigger)
	{
		if (trigger!= null)
		{
			// With no trigger or no rule, a blank Result is returned.
			Rule rule = trigger.getRule();
			if (rule != null)
			{
				try {
					RuleMatcher ruleMatcher = new RuleMatcher(getPolicyContext().getRAMAsset(), getRepositoryUser(), getServiceProxy(), getWSRRWebBaseUrl());
					Result result = ruleMatcher.evaluate(rule);
					// A non-info result has its message prefixed with SOAPolicy.0, separated by
					// "<br>". A message that already starts with "<ul>" is joined directly.
					// Example: "Missing owner" becomes the SOAPolicy.0 text followed by
					// "<br>Missing owner".
					if (result.getReturnCode() != 0)
					{
						String message = result.getMessage();
						if (message == null)
						{
							message = CoreMessages.getString("SOAPolicy.0");
						}else{
							if (message.startsWith("<ul>"))
							{
								message = new StringBuilder(String.valueOf(CoreMessages.getString("SOAPolicy.0"))).append(message).toString();
							}else {
								message = new StringBuilder(String.valueOf(CoreMessages.getString("SOAPolicy.0"))).append("<br>").append(message).toString();
							}
						}
							
						result.setMessage(message);
					}
					
					return result;
				} catch (Throwable t)
				{
					// Any failure inside the rule matcher becomes an error result (2) that carries
					// the exception's message.
					Result result = new Result();
					result.setMessage(t.getLocalizedMessage());
					result.setReturnCode(2);
					logger.error(t.getMessage(), t);
					return result;
				}
			}
		}
		return new Result();
	}
	
	/**
	 * Converts a stored policy status into the integer codes used by Result. Both INFO and SUCCESS
	 * give 0, and any other value, including null, also gives 0.
	 */
	private int getReturnCode(PolicyReturnCode returnCode)
	{
		
		if (PolicyReturnCode.ERROR.equals(returnCode))
			return 2;
		
		if (PolicyReturnCode.INFO.equals(returnCode))
			return 0;
		
		if (PolicyReturnCode.PENDING.equals(returnCode))
			return 3;
		
		if (PolicyReturnCode.WARNING.equals(returnCode))
			return 1;
		
		if (PolicyReturnCode.SUCCESS.equals(returnCode))
			return 0;
		
		return 0;
	}

	
	/**
	 * Returns the previous status of the policy
	 * @return
	 */
	private PolicyReturnCode getPreviousStatus()
	{
		// Returns the status of the first result in the active state history that belongs to this
		// policy. An obsolete result counts as SUCCESS, and so does a result with no return code.
		// With no matching result the status is SUCCESS; a lookup failure gives ERROR.
		try {
			AssetLifecycleManager alm = new AssetLifecycleManager();
			
				StateHistory stateHistory = alm.getActiveStateHistory(getPolicyContext().getAsset(), getRepositoryUserPojo(), false, true);
				if (stateHistory != null)
				{
											
					List<PolicyResult> policyResults = stateHistory.getPolicyResults();
					if (policyResults != null && policyResults.size() >0)
					{
						for (PolicyResult policyResult : policyResults) {
						// Ownership is decided from the policy link's href here, while
						// getCustomCode and isAssetSubmitted compare the resolved policy's
						// identifier.
						if (policyResult.getPolicyConfiguration() == null || policyResult.getPolicyConfiguration().getPolicy() == null || !SOAPolicy.POLICY_ID.equals(com.ibm.ram.internal.jaxb.util.JAXBLinksUtil.getPolicyIdentifier(policyResult.getPolicyConfiguration().getPolicy().getHref())))
							continue;
						if (policyResult.isObsolete())
						{
							return  PolicyReturnCode.SUCCESS;
						}
						
						if (policyResult.getReturnCode() != null)
						{
							return policyResult.getReturnCode();
						}
						break;
						}
						
					}
				}
			
		} catch (Exception e) {
			return PolicyReturnCode.ERROR;
		}
		return PolicyReturnCode.SUCCESS;
		
	}
	
	protected boolean isStateChangeEvent ()
	{
		if (STATE_CHANGE_EVENT.equals(getEventType()))
			return true;
		return false;
	}
	
	private String getCustomCode()
	{
		// Returns the custom return code identifier of this policy's first result in the active
		// state history, or null. On an exception the message text is returned, but initEventType
		// uses the value only when it equals one of the three event names.
		try {
			AssetLifecycleManager alm = new AssetLifecycleManager();
			
			StateHistory stateHistory = alm.getActiveStateHistory(getPolicyContext().getAsset(), getRepositoryUserPojo(), false, true);
			if (stateHistory != null)
			{
										
				List<PolicyResult> policyResults = stateHistory.getPolicyResults();
				if (policyResults != null && policyResults.size() >0)
				{
					Iterator<PolicyResult> iterator = policyResults.iterator();
					while(iterator.hasNext())
					{
						PolicyResult policyResult = iterator.next();
						if (policyResult.getPolicyConfiguration().getPolicy().getValue() != null && SOAPolicy.POLICY_ID.equals(policyResult.getPolicyConfiguration().getPolicy().getValue().getIdentifier()))
						{
							if (policyResult.getCustomReturnCode() != null)
							{
								return policyResult.getCustomReturnCode().getIdentifier();
							}
							return null;
						}
					}
				
				}
			}
		} catch (Exception e) {
			return e.getLocalizedMessage();
		}
		return null;
	}
	
	protected boolean isSaveEvent()
	{
		if (SAVE_EVENT.equals(getEventType()))
			return true;
		return false;
	}
	
	protected boolean isActionEvent()
	{
		if (ACTION_EVENT.equals(getEventType()))
			return true;
		return false;
	}
	
	private User getRepositoryUserPojo() throws IRepositoryAccess.AssetNotFoundException
	{
		// The user is resolved once from the repository user and the server base URL and kept in
		// the field.
		if (user == null)
			user = RestUtils.getUser(getRepositoryUser(), RestUtils.getServerBaseURL());
		
		return user;
	}
	
	
	/**
	 * Execute the action on the RAM side
	 * @param action
	 * @return
	 */
	private ResultDetail handleRAMAction(com.ibm.ram.wsrr.mapping.jaxb.Action action) 
	{
		ResultDetail resultDetail = new ResultDetail();
		resultDetail.setReturnCode(0);
		
		// Only a CREATE action with both a type and a relationship name does any work. Anything
		// else returns an info (0) detail with no message.
		String type = action.getType();
		String relationshipName = action.getRelationshipName();
		ActionType actionType = action.getAction();
		
		try {
			 if (ActionType.CREATE == actionType && type != null 
				&& relationshipName != null ) 
			 {
				 RAMAsset asset = getPolicyContext().getRAMAsset();
				 
				 Relationship[] relationshipArray = asset.getRelationships();
			 
				 boolean bExists = false;
				 if (relationshipArray != null) {
					 	// A relationship counts as existing when its name matches
					 	// case-insensitively and the child asset's type matches by name or by URI
					 	// suffix. An error while loading a related asset is ignored, and that
					 	// relationship then counts as non-matching.
					 	for ( Relationship rel : relationshipArray)
						{
							String relType = rel.getRelationshipTypeName();
							if (relationshipName.equalsIgnoreCase(relType)) {
								String guid = rel.getChildAssetGUID();
								String version = rel.getChildAssetVersion();
								AssetIdentification assetIdentifier = new AssetIdentification(guid, version);
								try {
									
									RAMAsset assetRel = getPolicyContext().getRAMSession().getAsset(assetIdentifier);
									if (type.equals(assetRel.getAssetType().getName()) || assetRel.getAssetType().getURI().endsWith(type))
									{
										bExists = true;
										break;
									}
									
								}catch (Throwable t)
								{
									
								}
								 
							}
						}
						
				 }
						
				 // The asset is created only when no such relationship exists, so repeated runs do
				 // not duplicate the child. The message uses the type's display name when the
				 // lookup finds it.
				 if (!bExists) {
					 createAsset(action);
					 AssetType at = getAssetType(type);
					 if (at != null) {
						 type = at.getName();
					 }
					 resultDetail.setMessage(MessageFormat.format(CoreMessages.getString("SOAPolicy.14"), type, action.getRelationshipName()));
					 resultDetail.setReturnCode(0);
				 } 

		}
		} catch (Throwable t)
		{
			resultDetail.setMessage(t.getLocalizedMessage());
			// A failure is reported with the action's fail code and defaults to warning (1).
			resultDetail.setReturnCode(getFailCode(action, 1));
			logger.error(t.getMessage(), t);
		}
		
		return resultDetail;
	}
	
	
	private AssetType getAssetType(String id)
	{
		// Returns the first asset type whose name or URI equals id exactly, or null when none
		// does.
		AssetTypeManager manager = AssetTypeManager.getInstance();
		List<AssetType> assetTypes = manager.getAssetTypes();
		
		Iterator<AssetType> assetIterator = assetTypes.iterator();
		while (assetIterator.hasNext()) {
			AssetType assetType = assetIterator.next();
			if (assetType.getName().equals(id) || assetType.getURI().equals(id))
			{
				return assetType;
			} 
		}
		return null;
	}
	
	
	/**
	 * Creates an asset
	 * 
	 * @param action
	 * @throws IOException 
	 * @throws AssetNotFoundException 
	 * @throws RepositoryException 
	 * @throws EntryAlreadyExistsException 
	 * @throws AssetAlreadyExistsException 
	 * @throws SOAPolicyException 
	 */
	private void createAsset(com.ibm.ram.wsrr.mapping.jaxb.Action action)
			throws IRepositoryAccess.EntryAlreadyExistsException,
			IRepositoryAccess.RepositoryException,
			IRepositoryAccess.AssetNotFoundException, IOException,
			IRepositoryAccess.AssetAlreadyExistsException,
			AssetManager.ValidationException {
		// An unknown type stops creation before anything is built.
		AssetType assetType = getAssetType(action.getType());
		if (assetType == null)
		{
			throw new SOAPolicyException(MessageFormat.format(CoreMessages.getString("SOAPolicy.19"), action.getType()));
		}
		
		ResourceSet  rset = getManifestAccessor().getManifestResourceSet();
		ManifestBuilder builder = new ManifestBuilder(rset, true, getManifestAccessor().getCommunity());
		// Example: a parent named "Order Service" and type "Business Service" give the name "Order
		// Service - Business Service". The version is always "1.0".
		builder.setName(new StringBuilder(String.valueOf(getManifestAccessor().getName())).append(" - ").append(assetType.getName()).toString());
		builder.setDescription(MessageFormat.format(
							CoreMessages.getString("SOAPolicy.16"), getManifestAccessor().getName(),
										getManifestAccessor().getVersion(),
										getPolicyContext().getRAMAsset().getState().getName()));
		builder.setShortDescription(MessageFormat.format(
							CoreMessages.getString("SOAPolicy.16"),
										getManifestAccessor().getName(),
										getManifestAccessor().getVersion(),
										getPolicyContext().getRAMAsset().getState().getName()));
		builder.setVersion("1.0");
		builder.setAssetTypeLocalized(assetType.getURI());
		AssetRelationshipManager.AssetRelationTypesLookup lookups = AssetRelationshipManager
				.getInstance().getLookupTables();
		AssetRelationType relationshipType = lookups.getFromName(action
				.getRelationshipName());
		// The relationship type is checked before the child is submitted, so a missing type leaves
		// no orphan asset behind.
		if (relationshipType == null) {
			throw new SOAPolicyException(MessageFormat.format(
					CoreMessages.getString("SOAPolicy.20"), action
							.getRelationshipName()));
		}

		IAsset thisAsset = getAsset();
		// The child is submitted with the standard management style and the same owners as the
		// parent asset.
		IAsset childAsset = AssetManager.getInstance().submitAsset(getRepositoryUser(), builder,
				ManagementStyle.STANDARD_LITERAL, null, -1, thisAsset.getOwners());
		RAMSession session = getPolicyContext().getRAMSession();
		RAMAsset parentAsset = getPolicyContext().getRAMAsset();
		// The relationship is added on the session copy of the parent and only queued here. test()
		// puts it later with putAssets.
		RAMAsset rAsset = session.getAsset(new AssetIdentification(childAsset.getId(), childAsset.getVersion()));
		if (rAsset != null){
			parentAsset.addRelatedAsset(rAsset, session.getRelationshipType(action.getRelationshipName()));
			session.queueAssetForPut(parentAsset);
		}
	}

	/**
	 * Transitions the state on the WSRR Side
	 * @param action
	 * @return
	 */
	private ResultDetail transition(com.ibm.ram.wsrr.mapping.jaxb.Action action)
	{
		if (logger.isDebugEnabled()){
		logger.debug("Method=transition(action)");
		}
		ResultDetail result = new ResultDetail();
		try {
			// If the asset has not been published, a blank detail is returned and WSRR is not
			// touched.
			BaseObject object = getPublishedAsset();
			
			if (object != null)  
			{
				// The remote state property is synced before the governance call, in every case
				// where a published object exists.
				updateRemoteState();
				String bsrURI = object.getBsrURI();
				
				GovernanceRecord gr  = getServiceProxy().getGovernanceService().getGovernanceRecord(bsrURI);
				
				String transitionName = action.getTransition();
				String stateName = action.getState();
				// An object that is not yet governed is made governable using the action's
				// transition name.
				if (gr == null || gr.getState() == null)
				{
					getServiceProxy().getGovernanceService().makeGovernable(bsrURI, action.getTransition());
					result.setReturnCode(0);
					String link = getLinkToWSRR(object.getName(), object.getBsrURI());
						if (stateName == null){
							result.setMessage(MessageFormat.format(CoreMessages.getString("SOAPolicy.22"), link));
						}else {
							result.setMessage(MessageFormat.format(CoreMessages.getString("SOAPolicy.21"), link, stateName));
						}
				}else if (!gr.getState().equals(stateName))
				{
					// A governed object that is not yet in the target state is moved only when
					// WSRR offers the named transition. An object already in the target state is
					// left alone and gets a blank detail.
					String link = getLinkToWSRR(object.getName(), object.getBsrURI());
					if (!canTransition(bsrURI, transitionName))
					{
						result.setMessage(MessageFormat.format(CoreMessages.getString("SOAPolicy.23"), link, stateName));
						result.setReturnCode(getFailCode(action, 2));
					}
					else
					{
						try {
							getServiceProxy().getGovernanceService().transition(bsrURI, transitionName);
							result.setReturnCode(0);
							if (stateName == null){
								result.setMessage(MessageFormat.format(CoreMessages.getString("SOAPolicy.22"), link));
							}else {
								result.setMessage(MessageFormat.format(CoreMessages.getString("SOAPolicy.21"), link, stateName));
							}
						}catch (Throwable t)
						{
							// The failure message is the "cannot transition" text followed
							// directly by the exception's message.
							StringBuilder messagebuilder = new StringBuilder(MessageFormat.format(CoreMessages.getString("SOAPolicy.23"), link, stateName));
							messagebuilder.append(t.getLocalizedMessage());
							result.setMessage(messagebuilder.toString());
							result.setReturnCode(getFailCode(action, 2));
						}
						
					}
				}
			}
		} catch (Throwable t)
		{
			logger.error(t.getMessage(), t);
			// Any other failure, such as a WSRR call error, uses the action's fail code and
			// defaults to error (2).
			result.setReturnCode(getFailCode(action, 2));
			result.setMessage(t.getLocalizedMessage());
		}
		return result;
	}
	
	/**
	 * Check if it is possible to transition to state or not.
	 * @param bsrURI
	 * @param targetTransition
	 * @return
	 * @throws Exception
	 */
	private boolean canTransition(String bsrURI,String targetTransition) throws Exception
	{
		// The target transition must exactly equal one of the names WSRR lists for the object.
		String[] transitions = getServiceProxy().getGovernanceService().getTransitions(bsrURI);
		for (String transition : transitions) {
			if (transition.equals(targetTransition)) {
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.ibm.ram.policy.Policy#getCustomReturnCodes(java.util.Locale) 
	 */
	public Policy.CustomReturnCode[] getCustomReturnCodes(Locale locale) {
		// The array is built on the first call and shared afterwards. locale is ignored, and each
		// code uses the same string as both identifier and label.
		if (customReturnCodes == null) 
		{
			customReturnCodes = new Policy.CustomReturnCode[CUSTOM_RETURN_CODES.length];
			for ( int x = 0; x  < CUSTOM_RETURN_CODES.length; x++) 
			{
				customReturnCodes[x] = new Policy.CustomReturnCode(CUSTOM_RETURN_CODES[x], CUSTOM_RETURN_CODES[x]);
			}
		}
		return customReturnCodes;	
	}
	
}
