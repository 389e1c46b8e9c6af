/*
 * Creates the DevOps master and community lifecycles in the repository and lists the DevOps
 * lifecycles of a community. configureLifecycle picks the external policy governor by class name,
 * then creates master lifecycles first and community lifecycles second, so the master lifecycle
 * each community template refers to can already be fetched. For each id that is not yet present, a
 * JSON template resource named after the id is filled in with the governor's extension id (and the
 * community id for community lifecycles), parsed into a Lifecycle and created. Lookups go through
 * one lazily created LifecycleManager, and the master list and one community's list are cached on
 * the instance.
 */
package com.ibm.ram.repository.web.devops;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.PolicyGovernorAccessor;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.opensocial.internal.MasterTemplate;
import com.ibm.ram.opensocial.internal.ParameterizedTemplate;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.policy.PolicyManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DevOpsLifecycleManager {

	public static final String DEVOPS_LIFECYCLE_NAME = "DEVOPS_LIFECYCLES";
	/**
	 * Compared with the exact runtime class name of each governor, so a subclass or a wrapper with
	 * another class name is not matched.
	 */
	public static final String DEVOPS_POLICY_GOVERNOR_CLASS = "com.ibm.ram.devops.policy.Governor";

	/**
	 * The cc_ ids name community templates, loaded as "<id>.json", and serve as identifier
	 * prefixes in existCommunityLifecycle and isDevOpsLifecycle.
	 */
	public static final String DEVOPS_MANIFEST_LIFECYCLE_ID = "cc_DevOps_Manifest";
    public static final String DEVOPS_IMPLEMENTATION_LIFECYCLE_ID = "cc_DevOps_Implementation";
    public static final String DEVOPS_INFRASTRUCTURE_LIFECYCLE_ID = "cc_DevOps_Infrastructure";
    public static final String DEVOPS_ENVIRONMENT_LIFECYCLE_ID = "cc_DevOps_Environment";
    public static final String DEVOPS_RPM_LIFECYCLE_ID = "cc_DevOps_RPM_Package_Lifecycle";
    public static final String DEVOPS_GEM_LIFECYCLE_ID = "cc_DevOps_Gem_Lifecycle";
    public static final String DEVOPS_COMPONENT_LIFECYCLE_ID = "cc_DevOps_Component";
    
    /**
     * The mc_ ids name master templates, loaded as "<id>.json" and compared by exact identifier in
     * existMasterLifecycle.
     */
    public static final String MASTER_DEVOPS_MANIFEST_LIFECYCLE_ID = "mc_DevOps_Manifest";
    public static final String MASTER_DEVOPS_IMPLEMENTATION_LIFECYCLE_ID = "mc_DevOps_Implementation";
    public static final String MASTER_DEVOPS_INFRASTRUCTURE_LIFECYCLE_ID = "mc_DevOps_Infrastructure";
    public static final String MASTER_DEVOPS_ENVIRONMENT_LIFECYCLE_ID = "mc_DevOps_Environment";
    public static final String MASTER_DEVOPS_RPM_LIFECYCLE_ID = "mc_DevOps_RPM_Package_Lifecycle";
    public static final String MASTER_DEVOPS_GEM_LIFECYCLE_ID = "mc_DevOps_Gem_Lifecycle";
    public static final String MASTER_DEVOPS_COMPONENT_LIFECYCLE_ID = "mc_DevOps_Component";
    
    /**
     * The manifest ids are not in these arrays, so no manifest lifecycle is created, counted or
     * recognized by isDevOpsLifecycle. Both arrays are sorted in place, case-insensitively, before
     * each creation loop.
     */
    public static final String[] DEVOPS_LIFECYCLE_IDS = {DEVOPS_COMPONENT_LIFECYCLE_ID, DEVOPS_ENVIRONMENT_LIFECYCLE_ID, DEVOPS_GEM_LIFECYCLE_ID, DEVOPS_IMPLEMENTATION_LIFECYCLE_ID, DEVOPS_INFRASTRUCTURE_LIFECYCLE_ID,  DEVOPS_RPM_LIFECYCLE_ID};
    public static final String[] MASTER_DEVOPS_LIFECYCLE_IDS = {MASTER_DEVOPS_COMPONENT_LIFECYCLE_ID, MASTER_DEVOPS_ENVIRONMENT_LIFECYCLE_ID, MASTER_DEVOPS_GEM_LIFECYCLE_ID, MASTER_DEVOPS_IMPLEMENTATION_LIFECYCLE_ID, MASTER_DEVOPS_INFRASTRUCTURE_LIFECYCLE_ID,  MASTER_DEVOPS_RPM_LIFECYCLE_ID};
    
    /**
     * User passed to every LifecycleManager lookup and create call.
     */
    private User pojoUser = null;
    
    /**
     * Filled once by getMasterLifecycles and not refreshed, so masters created later in the same
     * run are not in it.
     */
    List<Link<Lifecycle>> masterLifecycles;
    LifecycleManager lcManager;
    /**
     * Cached community list; it is valid only while communityLifecyclesOwner is the same Link
     * instance.
     */
    private List<Link<Lifecycle>> communityLifecycles;
    private Link<Community> communityLifecyclesOwner;
    
    public DevOpsLifecycleManager(User pojoUser) {
        this.pojoUser = pojoUser;
	}

	/**
	 * Declared checked exceptions come from lifecycle lookup, template reading and creation, while
	 * a missing governor or template resource raises the unchecked RAMRuntimeException instead.
	 */
	public void configureLifecycle(Link<Community> community) throws RAMRestException, IOException, IllegalAccessException, InstantiationException, JazzClientException, NotFoundException, CloneNotSupportedException {
 
            // find the DevOps policy governor among the external ones
            final PolicyManager policyManager = PolicyManager.SOLE_INSTANCE;
            final PolicyGovernor[] governors = policyManager.createExternalPolicyGovernors();
            PolicyGovernor devopsGovernor = getDevOpsPolicyGovernor(governors);
            if (devopsGovernor == null)
                throw new RAMRuntimeException("Devops policy governor is not loaded");
            // Masters must exist first, because createCommunityLifecycle fetches the master named
            // in each community template.
            createMasterLifecycles(devopsGovernor);
            createCommunityLifecycles(devopsGovernor, community);


	}
	
	private void createMasterLifecycles( PolicyGovernor governor) throws RAMRestException, IOException, IllegalAccessException, InstantiationException, JazzClientException, NotFoundException {
	    MasterTemplate mt = null;
	    Arrays.sort(MASTER_DEVOPS_LIFECYCLE_IDS, String.CASE_INSENSITIVE_ORDER);
        for (String lifecycleId : MASTER_DEVOPS_LIFECYCLE_IDS) {
            if (!existMasterLifecycle(lifecycleId)) {
                // A relative resource name resolves against this class's package, e.g.
                // "mc_DevOps_Gem_Lifecycle.json" under com/ibm/ram/repository/web/devops.
                InputStream stream = DevOpsLifecycleManager.class.getResourceAsStream(lifecycleId + ".json");
                // Aborts the loop; masters already created by earlier iterations stay in the
                // repository.
                if(stream == null) throw new RAMRuntimeException( lifecycleId + ".json"+" resource not found.");
                try {
                mt = new MasterTemplate(stream);
                createMasterLifecycle(governor, mt);
                } finally {
                    if(stream!=null)stream.close();
                }
            }

	        
	    }
	    
	}
	
    	/**
     * return true if master lifecycle exist in repository
     * @param lifecycleId
     * @return
     * @throws RAMRestException
     */
	private boolean existMasterLifecycle(String lifecycleId) throws RAMRestException {
	    // Master identifiers are compared by exact equality, because master templates keep their
	    // identifier unchanged.
	    List<Link<Lifecycle>> allMasterLifecycles = getMasterLifecycles();
	    for (Iterator iterator = allMasterLifecycles.iterator(); iterator.hasNext();) {
            final Link<Lifecycle> lcLink = (Link<Lifecycle>) iterator.next();
            final String lcId = JAXBLinksUtil.getLifecycleIdentifier(lcLink);
            if (lcId.equals(lifecycleId)) return true;
	    }
        return false;
	}
    
    private boolean existCommunityLifecycle(String lifecycleId, Link<Community> community) throws RAMRestException {
        // The unloaded community list is cached per community, so a later call for the same
        // community reuses it.
        List<Link<Lifecycle>> allLifecycles = getCommunityLifecycles(community, false );
        for (Iterator iterator = allLifecycles.iterator(); iterator.hasNext();) {
            final Link<Lifecycle> lcLink = (Link<Lifecycle>) iterator.next();
            final String lcId = JAXBLinksUtil.getLifecycleIdentifier(lcLink);
            // Prefix match, because createCommunityLifecycle appends "_cc" plus the community
            // identifier, e.g. "cc_DevOps_Gem_Lifecycle" becomes "cc_DevOps_Gem_Lifecycle_cc"
            // followed by that id.
            if (lcId.startsWith(lifecycleId)) return true;
        }
        return false;
    }
    
    /**
     * Wrapper method to get back-end LifecycleManager instance.
     * @return Back-end LifecycleManager instance.
     */
    private LifecycleManager getLifecycleManager(){
        
        // One LifecycleManager per instance, created on first use by the read paths; the create
        // methods build their own with the server base URL.
        if (lcManager == null){
            lcManager = new LifecycleManager();
        }
        return lcManager;
        
    }
    
    /**
     * Lazy acessor method for master lifecycles  
     * @return
     * @throws RAMRestException
     */
    private List <Link<Lifecycle>> getMasterLifecycles() throws RAMRestException {
        if(masterLifecycles==null){
            masterLifecycles = getLifecycleManager().getMasterLifecycles(pojoUser, false);
        }
        return masterLifecycles;
    } 


    /**
     * Lazy acessor method for community lifecycles  
     * @return
     * @throws RAMRestException
     */
    private List <Link<Lifecycle>> getCommunityLifecycles(Link<Community> community, boolean loadLifecycles) throws RAMRestException {
        // With loadLifecycles true the cache is bypassed and a new list is returned on each call,
        // which getDevOpsLifecycles then edits.
        if (loadLifecycles)
            return getLifecycleManager().getCommunityLifecycles(community, pojoUser, true);
        // Owner is checked by reference, so an equal but distinct Link for the same community
        // causes a reload.
        if(communityLifecycles==null || communityLifecyclesOwner != community){
            communityLifecycles = getLifecycleManager().getCommunityLifecycles(community, pojoUser, false);
            communityLifecyclesOwner = community;
        }
        return communityLifecycles;
    } 

	   private void createCommunityLifecycles(PolicyGovernor governor, Link<Community> community) throws IOException, RAMRestException, IllegalAccessException, InstantiationException, JazzClientException, NotFoundException, CloneNotSupportedException {
	        MasterTemplate mt = null;
            Arrays.sort(DEVOPS_LIFECYCLE_IDS, String.CASE_INSENSITIVE_ORDER);
            for (String lifecycleId : DEVOPS_LIFECYCLE_IDS) {
                if (!existCommunityLifecycle(lifecycleId, community)) {
                    InputStream stream = DevOpsLifecycleManager.class.getResourceAsStream(lifecycleId + ".json");
                    if(stream == null) throw new RAMRuntimeException( lifecycleId + ".json"+" resource not found.");
                    try {
                    mt = new MasterTemplate(stream);
                    createCommunityLifecycle(governor, mt, community);
                    } finally {
                        if(stream!=null)stream.close();
                    }
            }
                
	            
	        }
    }

	
	/**
	 * Unlike masters, a community lifecycle gets both the governor id and the community id, and
	 * its identifier is made unique per community before creation.
	 */
	private void createCommunityLifecycle(PolicyGovernor governor, MasterTemplate mt, Link<Community> community) throws ResourceNotFoundException, JazzClientException, NotFoundException, CloneNotSupportedException  {

	    ParameterizedTemplate template = mt.newInstance();
	    String communityId = community.getValue().getIdentifier();
	    // Both parameter names must match placeholders in the JSON template resources.
	    template.getParameter("devopsPolicyGovernorId").append(PolicyGovernorAccessor.getExtensionID(governor)); //$NON-NLS-1$
	    template.getParameter("communityId").append(communityId); //$NON-NLS-1$
	    final String json = template.getResult();
	        
	    // get lifecycle from the JSON representation
        Lifecycle lifecycle = JsonUtil.readJsonObjectFromReader(new StringReader(json), Lifecycle.class, true, null);
        if (lifecycle == null) {
            throw new ResourceNotFoundException("Error creating lifecycle : Lifecycle was not submited");
        }
        // Without this suffix, the same template would produce equal identifiers in different
        // communities, and existCommunityLifecycle's prefix test relies on the template id staying
        // at the start.
        lifecycle.setIdentifier(lifecycle.getIdentifier()+"_cc"+JAXBLinksUtil.getCommunityIdentifier(community));
        // create the lifecycle
        LifecycleManager manager = new LifecycleManager(RestUtils.getServerBaseURL());
        // get the corresponding master lifecycle
        String masterLifecycleURL = JAXBLinksUtil.getWorkflowIdentifier(lifecycle.getMaster().getResource());
        // The master id is derived from the template's master resource reference, not from
        // MASTER_DEVOPS_LIFECYCLE_IDS.
        String masterLifecycleId = JAXBLinksUtil.getMasterLifecycleIdentifer( masterLifecycleURL );
        // get master lifecycle without checking security
        Lifecycle masterLifecycle = manager.getMasterLifecycleWithoutPermissionCheck( masterLifecycleId );

        Link<Community> comRef = JAXBLinksUtil.getLink(community.getValue());
       
        // A template without state configurations is replaced by the manager's default for this
        // community and master, keeping only the template's name and description; its identifier
        // is then whatever the default carries.
        if (lifecycle.getStateConfigurations().isEmpty()) {
            String name = lifecycle.getName();
            String description = lifecycle.getDescription();
            lifecycle = manager.defaultLifecycle(comRef, masterLifecycle);
            lifecycle.setName(name);
            lifecycle.setDescription(description);
        }
        lifecycle = manager.createCommunityLifecycle(lifecycle, pojoUser);
	}
	
	public List <Link<Lifecycle>> getDevOpsLifecycles(Link<Community> community) throws RAMRestException{
	    
        // Loaded with lifecycles and uncached, so removing entries below does not touch
        // communityLifecycles.
        List<Link<Lifecycle>> devopsLifecycles = getCommunityLifecycles(community, true);
        if (devopsLifecycles.isEmpty())
            return Collections.emptyList();
        Iterator<Link<Lifecycle>> lcItr = devopsLifecycles.iterator();
        while(lcItr.hasNext()){
            Lifecycle lifecycle = lcItr.next().getValue();
            // Entries are kept only if their identifier starts with one of the cc_ ids; a null
            // lifecycle value is removed.
            if (!isDevOpsLifecycle(lifecycle)){
                // Removes from the freshly loaded list returned for this call.
                lcItr.remove();
            }
        }
        // An empty result is the shared immutable list; otherwise it is the mutable loaded list.
        return devopsLifecycles.isEmpty() ? Collections.emptyList() : devopsLifecycles;
	}

	private PolicyGovernor getDevOpsPolicyGovernor( PolicyGovernor[] governors) {
        // Returns the first match; null when none matches, which configureLifecycle turns into an
        // exception.
        for (PolicyGovernor governor : governors) {
            if (governor.getClass().getName().equals(DEVOPS_POLICY_GOVERNOR_CLASS))
                return governor;
            
        }
        return null;
}
	
	
    /**
     * Only the governor id is filled in; the workflow named by the template's href is fetched so a
     * default master can be built when the template has no state configurations.
     */
    private void createMasterLifecycle(PolicyGovernor governor, MasterTemplate masterTemplate) throws ResourceNotFoundException, JazzClientException, NotFoundException {
        ParameterizedTemplate template = masterTemplate.newInstance();
        
        // set the policy governor
        template.getParameter("devopsPolicyGovernorId").append(PolicyGovernorAccessor.getExtensionID(governor)); //$NON-NLS-1$

        final String json = template.getResult();
        
        // get lifecycle from the JSON representation
        Lifecycle lifecycle = JsonUtil.readJsonObjectFromReader(new StringReader(json), Lifecycle.class, true, null);
        
        if (lifecycle == null) {
            throw new ResourceNotFoundException("Error creating lifecycle : Lifecycle was not submited");
        }
        
        // create the lifecycle
        LifecycleManager manager = new LifecycleManager(RestUtils.getServerBaseURL());
        // Looked up before the emptiness check, so the workflow must resolve even when the
        // template's own state configurations are used.
        String workflowId = JAXBLinksUtil.getWorkflowIdentifier(lifecycle.getWorkflow().getHref());
        Workflow workflow = manager.getWorkflow(workflowId);   
        if (lifecycle.getStateConfigurations().isEmpty()) {
            String name = lifecycle.getName();
            String description = lifecycle.getDescription();
            lifecycle = manager.defaultMasterLifecycle(workflow);
            lifecycle.setName(name);
            lifecycle.setDescription(description);
        }
        lifecycle = manager.createMasterLifecycle(lifecycle, pojoUser);
    }
    
    /**
     * Null gives false; mc_ master identifiers never match, since only the cc_ prefixes are
     * tested.
     */
    public static boolean isDevOpsLifecycle(Lifecycle lifecycle) {
        if (lifecycle != null){
            for (String id:DEVOPS_LIFECYCLE_IDS){
               if (lifecycle.getIdentifier().startsWith(id)){
                   return true;
               }
            }
            return false;
        }
        return false;
    }

    /**
     * Counts the master ids, six here, which equals the number of community ids in
     * DEVOPS_LIFECYCLE_IDS.
     */
    public static int getNoOfCommunityLifecycles() {
        return MASTER_DEVOPS_LIFECYCLE_IDS.length;
    }
    
}
