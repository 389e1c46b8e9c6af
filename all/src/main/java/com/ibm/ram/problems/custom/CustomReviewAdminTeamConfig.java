/*
 * Wraps a custom-review metadata object in the admin team config base class and passes the
 * extension ID, class name and variable map straight through to it. It reports its connection type
 * as the custom-review constant.
 */
package com.ibm.ram.problems.custom;

import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.AdminTeamConfig;
import com.ibm.ram.problems.util.ProblemsUtil;

import java.util.Map;

public class CustomReviewAdminTeamConfig extends AdminTeamConfig {

	public CustomReviewAdminTeamConfig(String xmlMetadata) {
		// Decoded XML entries are merged into a fresh metadata map, so null or empty XML gives an
		// empty config rather than an error.
		this ( (CustomReviewAdminTeamConfigMetadata)ProblemsUtil.decodeXML ( xmlMetadata, new CustomReviewAdminTeamConfigMetadata () ) ) ;
	}

	public CustomReviewAdminTeamConfig(
			CustomReviewAdminTeamConfigMetadata adminTeamConfigMetadata) {
		super(adminTeamConfigMetadata);
	}

	public CustomReviewAdminTeamConfig() {
		super ( new CustomReviewAdminTeamConfigMetadata() ) ;
	}
	
	protected CustomReviewAdminTeamConfigMetadata getCustomReviewMetadata () {
		// The cast holds because every constructor hands the base class a custom-review metadata
		// object.
		return ( (CustomReviewAdminTeamConfigMetadata)getMetadata() ) ;
	}
	
	public int getExtensionID() {
		return getCustomReviewMetadata().getExtensionID();
	}
	
	public void setExtensionID(int extensionID) {
		getCustomReviewMetadata().setExtensionID(extensionID);
	}	
	
	public String getClazz() {
		return getCustomReviewMetadata().getClazz();		
	}		
	
	public void setClazz(String clazz) {
		getCustomReviewMetadata().setClazz(clazz);		
	}			
	
	public Map getVariables() {
		return getCustomReviewMetadata().getVariables();		
	}		
	
	public void setVariables(Map variables) {
		getCustomReviewMetadata().setVariables(variables);		
	}			
	
	public String getType () {
		return ProblemSDOConstants.ConnectionType.CUSTOM_REVIEW.toString() ;
	}
	
	
}
