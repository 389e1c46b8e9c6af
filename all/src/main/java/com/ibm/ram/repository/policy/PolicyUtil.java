/*
 * Turns policy Results and ResultDetails into plain maps and back, and builds and splits
 * colon-separated policy keys. Serializing records each object's class name and its governor's
 * extension ID. Deserializing uses the extension's class loader for that ID, or Class.forName when
 * the ID is -1 or the extension is not found, and then calls the public no-argument constructor.
 * Policy keys take the form "extensionId:className:policyId". constructPolicyKey writes them, and
 * the three getters read them back, also accepting the two-part "className:policyId" form.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.extension.PolicyGovernorAccessor;
import com.ibm.ram.policy.ArtifactResultDetail;
import com.ibm.ram.policy.Policy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.extension.ExtensionManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class PolicyUtil {
    private static final Logger logger = Logger.getLogger(PolicyUtil.class);
    /**
     * Both the serialize and the deserialize methods use these key strings, so a value must stay
     * the same on both sides.
     */
    public static final String DETAILS_KEY = "DETAILS";
    public static final String MESSAGE_KEY= "MESSAGE";
    public static final String RETURN_CODE_KEY= "RETURN_CODE";
    public static final String CLASS_NAME_KEY= "CLASS_NAME";
    public static final String EXTENSION_POINT_KEY= "EXTENSION_POINT";
    public static final String METADATA_KEY = "METADATA";
    public static final String PATH_KEY = "PATH";
    public static final String NAME_KEY = "NAME";
    
	/**
	 * Rebuilds a Result from a map shaped like the output of serializeToMap(Result). DETAILS must
	 * hold a Map[] and RETURN_CODE an Integer. Class loading and instantiation errors are thrown
	 * to the caller, not logged.
	 */
	public static Result deserializeResultFromMap(Map<?, ?> map) throws ClassNotFoundException, InstantiationException, IllegalAccessException, java.lang.ClassCastException {
		int extensionID;

		// An absent EXTENSION_POINT key is read as -1, which selects Class.forName below.
		if (map.containsKey(EXTENSION_POINT_KEY))
			extensionID = ((Integer)map.get(EXTENSION_POINT_KEY));
		else
			extensionID = -1;
		
		String  resultClassName = (String)map.get(CLASS_NAME_KEY);
		Class<? extends Result> resultClass = null;

		// If ExtensionManager reports no extension point for the ID, the class is still tried with
		// Class.forName. A result from a missing extension therefore loads only if its class is
		// visible to this class's loader.
		if (extensionID != -1){
			try{
				resultClass = ExtensionManager.getInstance().getClassloader(extensionID).loadClass(resultClassName).asSubclass(Result.class);
			}
			catch(IRepositoryAccess.ExtensionPointNotFoundException e){
				resultClass = Class.forName(resultClassName).asSubclass(Result.class);
			}
		}
		else{
        	resultClass = Class.forName(resultClassName).asSubclass(Result.class);
		}
        // Needs an accessible no-argument constructor; otherwise InstantiationException or
        // IllegalAccessException reaches the caller.
        Result result = resultClass.newInstance();
        // Details are rebuilt one by one with deserializeDetailFromMap and added in array order,
        // keeping the order they were serialized in.
        Map[] detailsMaps = (Map[]) map.get(DETAILS_KEY);
        for(int i=0; i < detailsMaps.length; i++)
            result.addDetail(deserializeDetailFromMap(detailsMaps[i]));
        result.setMessage((String)map.get(MESSAGE_KEY));
        result.setReturnCode(((Integer)map.get(RETURN_CODE_KEY)).intValue());
        return result;
    }
	
    
    /**
     * Any exception is logged and the map filled so far is returned. For example, if getDetails
     * throws, the caller gets an empty map.
     */
    public static Map<String, Object> serializeToMap(Result result) {
        Map<String, Object> ret = new HashMap<String, Object>();
        try {
            ResultDetail[] details = result.getDetails();
            // The detail maps keep the order of getDetails.
            Map[] detailsMaps = new Map[details.length];
            for (int i = 0; i < details.length; i++) {
                detailsMaps[i] = serializeToMap(result, details[i]);
            }
            ret.put(DETAILS_KEY, detailsMaps);
            ret.put(MESSAGE_KEY, result.getMessage());
            ret.put(RETURN_CODE_KEY, new Integer(result.getReturnCode()));
            ret.put(CLASS_NAME_KEY, result.getClass().getName());
            // -1 is written when the result has no policy or the policy has no governor;
            // deserializeResultFromMap reads -1 as "use Class.forName".
            if (result.getPolicy() != null && result.getPolicy().getPolicyGovernor() != null)
            	ret.put(EXTENSION_POINT_KEY, new Integer(PolicyGovernorAccessor.getExtensionID(result.getPolicy().getPolicyGovernor())));
            else
            	ret.put(EXTENSION_POINT_KEY, new Integer(-1));

        } catch (Exception e) {
        	logger.error("Exception serializing policy result: ", e);
        }
        return ret;
    }

    /**
     * result is read only for the governor's extension ID. EXTENSION_POINT is written for every
     * detail, so each detail class is loaded through the governor's extension loader.
     */
    public static Map<String, Object> serializeToMap(Result result, ResultDetail detail) {
        Map<String, Object> ret = new HashMap<String, Object>();
        ret.put(MESSAGE_KEY, detail.getMessage());
        ret.put(RETURN_CODE_KEY, new Integer(detail.getReturnCode()));
        ret.put(CLASS_NAME_KEY, detail.getClass().getName());
        // Path and name are stored only for ArtifactResultDetail, and are restored only when the
        // rebuilt class is also one.
        if (detail instanceof ArtifactResultDetail) {
            ret.put(PATH_KEY, ((ArtifactResultDetail) detail).getPath());
            ret.put(NAME_KEY, ((ArtifactResultDetail) detail).getName());
        }
        if (result.getPolicy() != null && result.getPolicy().getPolicyGovernor() != null)
        	ret.put(EXTENSION_POINT_KEY, new Integer(PolicyGovernorAccessor.getExtensionID(result.getPolicy().getPolicyGovernor())));
        else
        	ret.put(EXTENSION_POINT_KEY, new Integer(-1));
        // The detail's own state travels as the string from serialize() and is handed unchanged to
        // deserialize on the new instance.
        ret.put(METADATA_KEY, detail.serialize());
        return ret;
    }

    /**
     * Mirror of serializeToMap(Result, ResultDetail). The class loader is chosen the same way as
     * for results, and RETURN_CODE must be an Integer.
     */
    public static ResultDetail deserializeDetailFromMap(Map<String, ?> map) throws ClassNotFoundException, InstantiationException, IllegalAccessException, java.lang.ClassCastException {
		int extensionID;

		if (map.containsKey(EXTENSION_POINT_KEY))
			extensionID = ((Integer)map.get(EXTENSION_POINT_KEY));
		else
			extensionID = -1;
		
		String  className = (String)map.get(CLASS_NAME_KEY);
		Class<? extends ResultDetail> detailClass = null;

		if (extensionID != -1){
			try{
				detailClass = ExtensionManager.getInstance().getClassloader(extensionID).loadClass(className).asSubclass(ResultDetail.class);
			}
			catch(IRepositoryAccess.ExtensionPointNotFoundException e){
				detailClass = Class.forName(className).asSubclass(ResultDetail.class);
			}
		}
		else{
        	detailClass = Class.forName(className).asSubclass(ResultDetail.class);
		}

        ResultDetail detail = detailClass.newInstance();
        detail.setMessage((String)map.get(MESSAGE_KEY));
        detail.setReturnCode(((Integer)map.get(RETURN_CODE_KEY)).intValue());
        if (detail instanceof ArtifactResultDetail) {
            ((ArtifactResultDetail)detail).setPath((String)map.get(PATH_KEY));
            ((ArtifactResultDetail)detail).setName((String)map.get(NAME_KEY));
        }
        // The metadata is applied last, after message, return code, path and name have been set.
        String metadata = (String)map.get(METADATA_KEY);
        detail.deserialize(metadata);
        return detail;
    }

    
    /**
     * Get the extension point ID of the policy governor from a policy key.
     * A key with only two parts has no extension ID, and -1 is returned.
     * 
     * @return The extension ID of the policy governor
     */
    public static int getPolicyGovernorExtensionID(String policyKey) {
		// For example, "3:a.B:P1" gives 3, "a.B:P1" gives -1, and "-1:a.B:P1" gives -1. For three
		// or more parts, the first part must be a number, or Integer.parseInt throws
		// NumberFormatException.
		String[] policyKeyStrings = policyKey.split(":");

		if (policyKeyStrings.length==2)
			return -1;
		else if (policyKeyStrings.length==3)
			return Integer.parseInt(policyKeyStrings[0]);
		else
			return Integer.parseInt(policyKeyStrings[0]);

	}
    
    /**
     * Get the class name of the policy governor from a policy key.
     * 
     * @return The class name of the policy governor
     */
    public static String getPolicyGovernorClassName(String policyKey) {
		// For example, "3:a.B:P1" and "a.B:P1" both give "a.B". With four parts, as in
		// "3:a.B:P:1", the text between the first and second colon, "a.B", is returned.
		String[] policyKeyStrings = policyKey.split(":");

		if (policyKeyStrings.length==2)
			return policyKeyStrings[0];
		else if (policyKeyStrings.length==3)
			return policyKeyStrings[1];
		else
			return policyKey.substring(policyKey.indexOf(":") + 1, policyKey.indexOf(":", policyKey.indexOf(":") + 1));

	}
    
    
    /**
     * Get the ID of the policy from a policy key.
     * 
     * @return The ID of the policy
     */
    public static String getPolicyID(String policyKey) {
		// Example: "3:a.B:P1" gives "P1". With more than three parts everything after the second
		// colon is returned, and with no colon the whole key is returned.
		String[] policyKeyStrings = policyKey.split(":");
		if (policyKeyStrings.length == 2)
			return policyKeyStrings[1];
		else if (policyKeyStrings.length==3)
			return policyKeyStrings[2];
		else
			return policyKey.substring(policyKey.indexOf(":", policyKey.indexOf(":") + 1) + 1);
	}
   
	/**
	 * Utility method to construct the Policy Key
	 */
	public static String constructPolicyKey(Policy policy){
		// Produces "extensionId:className:policyId", e.g. "3:a.B:P1". getPolicyID keeps everything
		// after the second colon, so a policy ID containing colons still comes back whole.
		StringBuffer key = new StringBuffer();
		// A governor created without an extension has ID -1, giving keys such as "-1:a.B:P1" that
		// parse back to -1.
		key.append(PolicyGovernorAccessor.getExtensionID(policy.getPolicyGovernor()));
		key.append(":");
		key.append(policy.getPolicyGovernor().getClass().getName());
		key.append(":");
		key.append(policy.getID());
		return key.toString();
	}

	/**
	 * Utility method to construct the Policy Key
	 */
	public static String constructPolicyKey(int extensionId, String className, String policyId){
		// Same layout as the Policy overload, built from its parts.
		StringBuffer key = new StringBuffer();
		key.append(extensionId);
		key.append(":");
		key.append(className);
		key.append(":");
		key.append(policyId);
		return key.toString();
	}

}
