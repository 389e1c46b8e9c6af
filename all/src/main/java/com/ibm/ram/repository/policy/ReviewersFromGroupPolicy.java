/*
 * Policy kept under its own id whose behaviour all comes from ModifyReviewerPolicy, built here
 * with true as the second argument; only the id, name and description differ, and the name and
 * description mark it as obsolete.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.repository.core.CoreMessages;

import java.util.Locale;

/**
 * 
 * Replaced by ModifyReviewerPolicy
 * 
 */
public class ReviewersFromGroupPolicy extends ModifyReviewerPolicy {
	public static final String POLICY_ID = "RAM__REVIEWERS_FROM_GROUP";

	public ReviewersFromGroupPolicy(PolicyGovernor governor) {
		super(governor, true);
	}

	public String getID() {
		return POLICY_ID;
	}

	public String getName(Locale locale) {
		// The name is partly a fixed English string and only the referenced policy name is
		// localized.
		return "Modify Reviewers from a Group - (OBSOLETE: Please use "
				+ CoreMessages.getString("name_ModifyReviewerPolicy", locale)
				+ ")";
	}

	public String getDescription(Locale locale) {
		return "OBSOLETE: Please use "
				+ CoreMessages.getString("name_ModifyReviewerPolicy", locale);
	}
}
