/*
 * An asset activity for a policy outcome. Its string data holds a policy key and its long string
 * data holds an encoded map. On first request, getResult decodes that map into a Result. It then
 * derives a governor extension ID, class name and policy ID from the key, creates the external
 * governor and attaches the governor's policy to the result. Title and description are both null.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.policy.PolicyManager;
import com.ibm.ram.repository.policy.PolicyUtil;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity for a policy
 * 
 * Long String Data: specifies the Result
 * 
 *
 */
public class AssetPolicyActivity extends AbstractAssetActivity {
	
	private Result result;

	public AssetPolicyActivity(final IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}

	/**
	 * @see com.ibm.ram.repository.audit.IAssetActivity#getDescription(java.util.Locale, java.util.TimeZone)
	 */
	@Override
	public String getDescription(Locale locale, TimeZone tz) {
		return null;
	}

	/**
	 * @see com.ibm.ram.repository.audit.IAssetActivity#getTitle(java.util.Locale, java.util.TimeZone)
	 */
	@Override
	public String getTitle(Locale locale, TimeZone tz) {
		return null;
	}

	/**
	 * @return the key of the policy
	 */
	public String getPolicyKey(){
		return getStringData();
	}
	
	private boolean retrievedResult = false;
	
	/**
	 * @return the result of the activity
	 * @throws ClassCastException 
	 * @throws ClassNotFoundException 
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 */
	public Result getResult() throws ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException{
		if (!retrievedResult) {
			// The flag is set before decoding, so nothing is retried. If either caught exception
			// occurs, later calls return whatever result held at that point, which is null if
			// decoding never finished. The same holds for the exceptions this method throws.
			retrievedResult = true;
			try {
				result = PolicyUtil.deserializeResultFromMap(Utilities.decodeXML(getLongStringData())); 
				
				int extensionId = PolicyUtil.getPolicyGovernorExtensionID(getPolicyKey());
				String className = PolicyUtil.getPolicyGovernorClassName(getPolicyKey());
				String policyId = PolicyUtil.getPolicyID(getPolicyKey());
				PolicyGovernor pg = PolicyManager.SOLE_INSTANCE.createExternalPolicyGovernor(extensionId, className );
				result.setPolicy(pg.getPolicy(policyId));
			} catch (IRepositoryAccess.CollisionDetectedException e) {
			} catch (IRepositoryAccess.MetricNotFoundException e) {
			}
		}
		return result;
	}
}
