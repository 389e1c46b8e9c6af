package com.ibm.ram.internal.scm.clearcase;

import com.ibm.ram.internal.scm.SCMReference;

/**
 * A version of an element in the version-control system, by the universal selectors (object ids) of the element and
 * of the version, which do not change when the element is moved or renamed.
 */
public class ClearCaseReference extends SCMReference {

	private final String elementUniversalSelector;
	private final String versionUniversalSelector;

	public ClearCaseReference(String elementUniversalSelector, String versionUniversalSelector) {
		this.elementUniversalSelector = elementUniversalSelector;
		this.versionUniversalSelector = versionUniversalSelector;
	}

	public String getElementUniversalSelector() {
		return elementUniversalSelector;
	}

	public String getVersionUniversalSelector() {
		return versionUniversalSelector;
	}
}
