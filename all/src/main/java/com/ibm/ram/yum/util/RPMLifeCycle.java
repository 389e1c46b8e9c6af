package com.ibm.ram.yum.util;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.EventConfiguration;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.LifecycleKind;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Policy;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.RuleOperator;
import com.ibm.ram.internal.jaxb.RuleType;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.GovernorPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.policy.PolicyManager;
import com.ibm.ram.repository.policy.RAMPolicyGovernor;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Configures an RPM life cycle
 * 
 *
 */
@SuppressWarnings("restriction")
public class RPMLifeCycle {
	

	private static Logger logger = Logger.getLogger(RPMLifeCycle.class);	
	private static final String SIMPLE_WORKFLOW = "com.ibm.ram.type.simpleAsset";
	/**
	 * The stored community lifecycle ID is this value plus "." and the resource group ID, as built
	 * by getIdentifier.
	 */
	public static final String RPMPACKAGE_LIFECYCLE_ID = "cc_com.ibm.ram.type.rpmpackage";		// Community lifecycle.
	/**
	 * The same ID is used both to look up and to create the master lifecycle, so later runs reuse
	 * the master instead of creating it again.
	 */
	private static final String MASTER_RPMPACKAGE_LIFECYCLE_ID = "mc_com.ibm.ram.type.rpmpackage";
	private LifecycleManager lifecycleManager;
	private IUser ramUser;
	private User pojoUser = null;
	private Link<Community> community = null;
	private ResourceGroup resourceGroup = null;
	private final String lifecycleId;
	private final String masterLifecycleId;
	private final String nameKey;
	private final String assetTypeURI;
	private final String assetTypeName;
	private final String policyId;
	
	/**
	 * Constructor.
	 * @param ramUser Target Resource Asset Manager user 
	 * @param pojoUser RAM JAXB user
	 * @param community Community for creating RPM package lifecycle
	 * @param resourceGroup The resource group (RAM specific) for which life cycle is to be configured 
	 */
	public RPMLifeCycle(IUser ramUser, User pojoUser, Link<Community> community, ResourceGroup resourceGroup) {
		this(ramUser, pojoUser, community, resourceGroup, RPMPACKAGE_LIFECYCLE_ID, MASTER_RPMPACKAGE_LIFECYCLE_ID,
				"RPMPACKAGE_LIFE_CYCLE", "classif/assetTypesSchema.xmi#rpm_package", "RPM Package", "RPM_POLICY"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Constructor for the lifecycle of another asset type built the same way.
	 * @param lifecycleId the community lifecycle ID (before the group ID)
	 * @param masterLifecycleId the master lifecycle ID
	 * @param nameKey the key of the lifecycle name in the core messages
	 * @param assetTypeURI the asset type the lifecycle selects
	 * @param assetTypeName the display name of that asset type
	 * @param policyId the identifier of the policy run in the Submitted and Approved states
	 */
	protected RPMLifeCycle(IUser ramUser, User pojoUser, Link<Community> community, ResourceGroup resourceGroup,
			String lifecycleId, String masterLifecycleId, String nameKey, String assetTypeURI, String assetTypeName, String policyId) {
		this.lifecycleId = lifecycleId;
		this.masterLifecycleId = masterLifecycleId;
		this.nameKey = nameKey;
		this.assetTypeURI = assetTypeURI;
		this.assetTypeName = assetTypeName;
		this.policyId = policyId;
		this.ramUser = ramUser;
		this.pojoUser = pojoUser;
		this.community= community;
		this.resourceGroup = resourceGroup;
	}
	
	/**
	 * Get the POJO user for this lifecycle.
	 * @return User. The JAXB POJO user
	 */
	 private User getPojoUser() {
		return pojoUser;
	 }
	 
	/**
	 * Get the community for this lifecycle
	 * @return Link<Community>. The community
	 */
	 private Link<Community>  getCommunity() {
		return community;
	 }
	 
	 /**
	 * Get the group for this lifecycle.
	 * @return ResourceGroup
	 */
	 private ResourceGroup getRAMGroup() {
		return resourceGroup;
	 }
 
	 /**
	  * Configures the RPM package life cycle.
	  * @return String
	  */
	 public String doConfigure(){
		 // Any failure is only logged. This method always returns null, and if the workflow is
		 // missing nothing is configured.
		 try{
				Workflow osgiWorkFlow = getOSGiWorkFlow();
				if (osgiWorkFlow != null) {
					createLifeCycle(osgiWorkFlow);
				}
		 }catch (Exception ex){
			logger.error(ex.getLocalizedMessage(), ex);
		 }
		return null;
	 }
	 
	/**
	 * Find the simple asset work flow for the life cycle definition.
	 * @return Workflow. The simple asset workflow.
	 */
	 private Workflow getOSGiWorkFlow() {
		 // This uses its own LifecycleManager, not the cached one from getLifecycleManager. It
		 // returns null when no workflow has the simple asset identifier.
		 LifecycleManager lm = new LifecycleManager();
		 Workflow[] workflows = lm.getWorkflows();
		 for (Workflow workflow : workflows) {
			 if (workflow.getIdentifier().equals(SIMPLE_WORKFLOW)) {
				 return workflow;
			 }
		 }
		 return null;
	 }
	 
	 /**
	  * Returns RAM lifecycle manager.
	 * @return LifecycleManager
	 */
	private LifecycleManager getLifecycleManager() {
		 // The manager is created lazily and then shared by the master and community lifecycle
		 // calls.
		 if (lifecycleManager == null) {
			lifecycleManager = new LifecycleManager();
		 }
		return lifecycleManager;
	 }
	 
	 /**
	  * Returns the policy governor being used by RAM.
	 * @return Policy Governor
	 */
	private PolicyGovernor getPolicyGovernor() {
		 PolicyManager pMan = PolicyManager.SOLE_INSTANCE;
		 // Returns the first RAMPolicyGovernor among newly created governors, or null if there is
		 // none.
		 PolicyGovernor[] govs = pMan.createExternalPolicyGovernors();
		for (PolicyGovernor governor : govs) {
			 if (governor instanceof RAMPolicyGovernor) {
				 return governor;
			 }
		 }
		return null;
	 }
	 
	/**
	 * Creates the community life cycle for RPM package assets.
	 * @param workflow Workflow for which lifecycle is to be instantiated
	 */
	private void createLifeCycle(Workflow workflow) {
		 try {
			Lifecycle masterLifeCycle = getMasterLifeCycle(workflow);
			if (masterLifeCycle != null) {
				 if (logger.isDebugEnabled()) {
					logger.debug("Creating community life cycle");
				 }
				 // The community lifecycle is derived from the master and is given a
				 // group-specific ID, so each resource group gets its own.
				 Lifecycle communityLifecycle = getLifecycleManager().defaultLifecycle(getCommunity(), masterLifeCycle);
				 communityLifecycle.setIdentifier(getIdentifier(lifecycleId));
				 getLifecycleManager().createCommunityLifecycle(communityLifecycle, getPojoUser());
			} else {
				 if (logger.isDebugEnabled()) {
					logger.debug("Master life cycle is null");
				}
			}
		 }
		 catch (Exception ex){
			logger.error(ex.getLocalizedMessage(), ex);
		 }
	}
	
	 /**
	  * Returns the master life cycle for RPM package asset type.
	 * @param workflow
	 * @return Lifecycle
	 */
	private Lifecycle getMasterLifeCycle(Workflow workflow) {
		 LifecycleManager lcManager = getLifecycleManager();
		 Lifecycle masterLifeCycle = null;
		 try {
			// The lookup skips permission checks. A RAMRuntimeException counts as "not found"; any
			// other exception reaches the catch in createLifeCycle.
			masterLifeCycle = lcManager.getMasterLifecycleWithoutPermissionCheck(masterLifecycleId);
		 } catch (RAMRuntimeException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Master life cycle does not exist");
			}
		 }
		 if (masterLifeCycle == null) {
			Lifecycle lifecycle = lcManager.defaultMasterLifecycle(workflow);
			lifecycle.setKind(LifecycleKind.asset);
			lifecycle.setName(CoreMessages.getString(nameKey));
			lifecycle.setIdentifier(masterLifecycleId);
			PolicyGovernor governor = getPolicyGovernor();
			lifecycle = configureLifecycle(governor, lifecycle);
			masterLifeCycle = getLifecycleManager().createMasterLifecycle(lifecycle, getPojoUser());
		 }
		 return masterLifeCycle;
	}
	
	/**
	 * Returns the lifecycle ID with the group ID appended.
	 * @param lifecycleId. The life cycle ID
	 * @return String text of the group Id appended to the life cycle ID. 
	 */
	private String getIdentifier(String lifecycleId) {
		 ResourceGroup rg = getRAMGroup();
		 // The group must be non-null. For example, "cc_com.ibm.ram.type.rpmpackage" with group ID
		 // 42 becomes "cc_com.ibm.ram.type.rpmpackage.42".
		 lifecycleId = lifecycleId + "." + rg.getId();
		 return lifecycleId;
	}
	
	/**
	 * Configures the locally constructed life cycle with the various settings: rule, state and policy. 
	 * @param governor RAM policy governor. 
	 * @param lifecycle Lifecycle to be configured. 
	 * @return Lifecycle. The configured life cycle.
	 */
	private Lifecycle configureLifecycle(PolicyGovernor governor, Lifecycle lifecycle) {
		 // The selection rule is set before policies, and both are applied before the master
		 // lifecycle is created.
		 lifecycle.setSelectionCondition(createRule());
		 configurePolicy(lifecycle, governor);
		 return lifecycle;
	}
	
	/**
	 * Creates the selection rule for the RPM PACKAGE type
	 * @return Rule. The rule for the RPM package asset type
	 */
	private Rule createRule() {
		 Rule rule = new Rule();
		 rule.setType(RuleType.ASSET_TYPE);
		 rule.setOperator(RuleOperator.EQUALS);
		 rule.setStringValue(assetTypeURI);
		 rule.setValueDisplayName(assetTypeName);
		return rule;
	}
	
	/**
	 * Applies the policy on the state configurations. The policy to be applied the governor's name is "RPM_POLICY".
	 * @param lifecycle Lifecycle to be applied
	 * @param governor Policy governor to be used
	 */
	private void configurePolicy(Lifecycle lifecycle, PolicyGovernor governor) {
		 List<StateConfiguration> stateConfigs = lifecycle.getStateConfigurations();
		 com.ibm.ram.internal.jaxb.PolicyGovernor jaxGov = RestUtils.getPolicyGovernor(governor,RestUtils.getServerBaseURL(), RepositorySessionHandler.getSessionHandler().getLocale(), GovernorPropOptions.FULL);
		 Link<Policy> policyRef = getPolicy(jaxGov, policyId);
		 // This check runs only when assertions are enabled.
		 assert (policyRef != null);
		 for (StateConfiguration stateConfig : stateConfigs) {
			 // States are matched by exact name. Each matching state gets its own
			 // PolicyConfiguration with a fresh ID.
			 if (stateConfig.getState().getValue().getName().equals("Submitted")) {
				 PolicyConfiguration config = createPolicyConfiguration(policyRef);
				 stateConfig.getPolicyConfigurations().add(config);
				setPolicyRunsOn(config, true, true, true, true); 
			 }
			 if (stateConfig.getState().getValue().getName().equals("Approved")) {
				 PolicyConfiguration config = createPolicyConfiguration(policyRef);
				 stateConfig.getPolicyConfigurations().add(config);
				// The Approved state runs the policy on state entrance and delete only, not on
				// save or action.
				setPolicyRunsOn(config, true, false, false, true);
			 }
		 }
	}
	
	 /**
	  * Gets the policy from the policy governor with identifier <code>policyName</code>.
	 * @param jaxGov JAXB policy governor
	 * @param policyName the policy identifier
	 * @return Link<Policy>
	 */
	private static Link<Policy>getPolicy(com.ibm.ram.internal.jaxb.PolicyGovernor jaxGov, String policyName) {
		 List<Link<Policy>> policies = jaxGov.getPolicies();
		 for (Link<Policy> policy : policies) {
			 // Policies are matched on the identifier taken from the link href, not on the display
			 // name. Returns null when none matches.
			 String identifier = JAXBLinksUtil.getPolicyIdentifier(policy.getHref());
			 if (identifier.equals(policyName)) {
				 return policy;
			 }
		 }
		return null;
	}
	
	/**
	 * Creates the policy configuration in the workflow for the state configuration.
	 * @param policyRef Policy ref to be used in the policy configuration instance
	 * @return PolicyConfiguration to be used in the state configuration
	 */
	private PolicyConfiguration createPolicyConfiguration(Link<Policy> policyRef) {
		 PolicyConfiguration config = new PolicyConfiguration();
		 config.setPolicy(policyRef);
		 config.setName(policyRef.getValue().getName());
		 config.setIdentifier(createPolicyConfigId());
		return config;
	}
	
	 /**
	  * Creates a unique identifier for the policy configuration.
	 * @return String. The identifier for policy configuration.
	 */
	private String createPolicyConfigId() {
		 String id = UniqueIDGenerator.getUniqueID().toLowerCase();
		 // Lowercases the ID and removes whitespace and braces. For example, "{AB 12}" becomes
		 // "ab12".
		 id = id.replaceAll("\\s|\\{|\\}", "");
		return id;
	}
	
	/**
	 * Sets various triggers on the policy configuration.
	 * @param config Policy configuration to be used
	 * @param onStateEntrance Whether the policy should be run on state entrance
	 * @param onSave Whether the policy should be run on save of asset
	 * @param onAction Whether the policy should be run on action on the asset
	 * @param onDelete Whether the policy should be run on delete of the asset
	 */
	private void setPolicyRunsOn(PolicyConfiguration config, boolean onStateEntrance, boolean onSave, boolean onAction, boolean onDelete) {
	
		 // An empty EventConfiguration enables a trigger. Passing false leaves that trigger as it
		 // was and never clears it.
		 if (onSave) {
			config.setAssetSaveEventConfig(new EventConfiguration());
		 }
		 if (onStateEntrance) {
			config.setStateEntranceEventConfig(new EventConfiguration());
		 }
		 if (onAction) {
			config.setActionEventConfig(new EventConfiguration());
		 }
		 if (onDelete) {
			config.setDeleteEventConfig(new EventConfiguration());
		 }
	}

}
