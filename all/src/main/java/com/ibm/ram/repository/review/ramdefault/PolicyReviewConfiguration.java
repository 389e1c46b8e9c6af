/*
 * Configuration for policy-based reviews that adds nothing to its parent. Both constructors
 * delegate, serialization contributes only the inherited entries, and toString returns the
 * serialized map encoded as XML.
 */
package com.ibm.ram.repository.review.ramdefault;

import com.ibm.ram.internal.common.util.Utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Review configuration for policy based reviews
 */
public class PolicyReviewConfiguration extends ReviewConfiguration {

	public PolicyReviewConfiguration() {
		super();
	}

	public PolicyReviewConfiguration(Map initStrings) {
		super(initStrings);
	}

	protected void contributeToSerializeMap(HashMap map) {
		super.contributeToSerializeMap(map);
	}

	public String toString() {
		return Utilities.encodeToXML(serialize());
	}
}
