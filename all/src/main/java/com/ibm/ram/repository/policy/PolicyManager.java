/*
 * Builds PolicyGovernor objects from the repository's policy-governor extension points. The bulk
 * method and the by-ID method both fetch those points through IRepositoryAccess.FACTORY, read each
 * point's class name with ExtensionManager.getClassName, and pass it to
 * createExternalPolicyGovernor(int, String). That method loads the class through the extension's
 * own class loader, or through Class.forName when the ID is -1. Every load failure is logged and
 * turns into a null or a skipped entry instead of an exception. Callers therefore only ever
 * receive governors that were actually built.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.PolicyGovernorAccessor;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.extension.ExtensionManager;
import com.ibm.ram.repository.sdo.ExtensionPoint;
import com.ibm.ram.repository.sdo.ExtensionPointKind;
import com.ibm.ram.repository.sdo.RAMDataRoot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class PolicyManager {
    //
    // Static variables
    //
    private static Logger  LOGGER = Logger.getLogger(PolicyManager.class);
    /**
     * Shared instance; the class keeps no per-instance state, only the static logger.
     */
    public static final PolicyManager SOLE_INSTANCE = new PolicyManager();
    
    protected PolicyManager(){
        
    }
    
    /**
     * Yields one governor per extension point that could be built. Points whose class name can't
     * be read are logged and skipped, and points whose class fails to load give null and are
     * dropped. The array can therefore be shorter than the extension point list, and it may be
     * empty.
     */
    public PolicyGovernor[] createExternalPolicyGovernors() {
        List governors = new ArrayList();
        IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
        RAMDataRoot root = repos.getExtensionPoints(ExtensionPointKind.POLICY_GOVERNOR_LITERAL);
        List extensionPoints = root.getExtensionPoints();

        for (int i = 0; i < extensionPoints.size(); i++) {
            ExtensionPoint ep = (ExtensionPoint) extensionPoints.get(i);
            try {
                // The point's own ID is passed so the class is loaded from that extension's class
                // loader.
                PolicyGovernor governor = createExternalPolicyGovernor(ep.getId(), ExtensionManager.getClassName(ep));
                if (governor != null) {
                    governors.add(governor);
                }
            } catch (ParserConfigurationException e) {
            	LOGGER.error("The policy class was not found for extension " + ep.getId() + ": " + e.getMessage());
            } catch (SAXException e) {
            	LOGGER.error("The policy class was not found for extension " + ep.getId() + ": " + e.getMessage());
            } catch (IOException e) {
            	LOGGER.error("The policy class was not found for extension " + ep.getId() + ": " + e.getMessage());
            }
        }
        // The typed array makes the returned array a PolicyGovernor[] rather than an Object[].
        return (PolicyGovernor[]) governors.toArray(new PolicyGovernor[governors.size()]);
    }
    
    /**
     * Path for governors with no extension. Class.forName resolves the name with the class loader
     * that loaded PolicyManager. The extension ID is set to -1, so results and policy keys built
     * from this governor also fall back to Class.forName. Any Throwable is logged at info level
     * and null is returned. This includes a class that is not a PolicyGovernor (asSubclass) and
     * one without an accessible no-argument constructor.
     */
    private PolicyGovernor createExternalPolicyGovernor(String className) {
        PolicyGovernor governor = null;
        if (!UtilitiesCommon.isEmptyStringTrimmed(className)) {
            try {
                governor = (PolicyGovernor) Class.forName(className).asSubclass(PolicyGovernor.class).newInstance();
                PolicyGovernorAccessor.setExtensionID(governor,-1);
            } catch (Throwable e) {
            	LOGGER.info("Failed to create the custom policy governor : " + className, e);
            }
        }
        return governor;
    }
    
    
    public PolicyGovernor createExternalPolicyGovernor(int extensionId, String className) {
        PolicyGovernor governor = null;
        // -1 marks "no extension", so no class loader is requested from ExtensionManager for it.
        if (extensionId==-1){
        	return createExternalPolicyGovernor(className);
        }
        if (!UtilitiesCommon.isEmptyStringTrimmed(className)) {
            try {
                // ExtensionPointNotFoundException from getClassloader is logged as a warning, and
                // null is returned.
                Class pgClass = ExtensionManager.getInstance().getClassloader(extensionId).loadClass(className);
                // A class that is not a PolicyGovernor fails on this cast and is reported by the
                // ClassCastException branch. Other instantiation failures fall to the Throwable
                // branch.
                governor = (PolicyGovernor) pgClass.newInstance();
                // The recorded ID is what PolicyUtil later writes into serialized results and
                // policy keys.
                PolicyGovernorAccessor.setExtensionID(governor, extensionId);
            } catch (IRepositoryAccess.ExtensionPointNotFoundException e) {
               LOGGER.warn("The policy class was not found : " + className + " for extension " + extensionId + ": " + e.getMessage());
            } catch (ClassCastException e) {
                LOGGER.warn("The policy govenor class "+ className + " for extension " + extensionId + " was not extended from " + PolicyGovernor.class.getName());
            } catch (Throwable e) {
            	LOGGER.error("Failed to create the policy govenor class : " + className + " for extension " + extensionId, e);
            }
        }
        return governor;
    }
    
    /**
     * Returns the governor for the first extension point with this ID that builds and reports the
     * same ID, or null. For example, an ID that no point has gives null. A point whose class name
     * can't be read is logged, and the loop goes on to any other point.
     */
    public PolicyGovernor createExternalPolicyGovernor(int extensionId) {
        PolicyGovernor governor = null;
        IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
        RAMDataRoot root = repos.getExtensionPoints(ExtensionPointKind.POLICY_GOVERNOR_LITERAL);
        List extensionPoints = root.getExtensionPoints();
        for (int i = 0; i < extensionPoints.size(); i++) {
            ExtensionPoint ep = (ExtensionPoint) extensionPoints.get(i);
            if(ep.getId() == extensionId){
	            try {
	                PolicyGovernor candidate = createExternalPolicyGovernor(ep.getId(), ExtensionManager.getClassName(ep));
	                if (candidate != null) {
	                    int id = PolicyGovernorAccessor.getExtensionID(candidate);
	                    if (id == extensionId){
	                        governor = candidate;
	                        // Stops at the first match, so later points with the same ID are never
	                        // instantiated.
	                        break;
	                    }
	                }
	            } catch (ParserConfigurationException e) {
	            	LOGGER.error("The policy class was not found for extension " + extensionId + ": " + e.getMessage());
	            	e.printStackTrace();
	            } catch (SAXException e) {
	            	LOGGER.error("The policy class was not found for extension " + extensionId + ": " + e.getMessage());
	            } catch (IOException e) {
	            	LOGGER.error("The policy class was not found for extension " + extensionId + ": " + e.getMessage());
	            }
            }
        }
        return governor;
    }
    
    /**
     * Reads the class name recorded for the first point with this ID without loading the class. A
     * read failure is logged and the scan continues, so null means no readable point had this ID.
     */
    public String getExternalPolicyGovernorClassName(int extensionId) {
        IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
        RAMDataRoot root = repos.getExtensionPoints(ExtensionPointKind.POLICY_GOVERNOR_LITERAL);
        List extensionPoints = root.getExtensionPoints();
        for (int i = 0; i < extensionPoints.size(); i++) {
            ExtensionPoint ep = (ExtensionPoint) extensionPoints.get(i);
            if(ep.getId() == extensionId){
	            try {
                    return ExtensionManager.getClassName(ep);
	            } catch (ParserConfigurationException e) {
	            	LOGGER.error("The policy class was not found for extension " + extensionId + ": " + e.getMessage());
	            } catch (SAXException e) {
	            	LOGGER.error("The policy class was not found for extension " + extensionId + ": " + e.getMessage());
	            } catch (IOException e) {
	            	LOGGER.error("The policy class was not found for extension " + extensionId + ": " + e.getMessage());
	            }
            }
        }
        return null;
    }
}
