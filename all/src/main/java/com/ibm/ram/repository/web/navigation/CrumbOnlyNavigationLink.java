/*
 * Navigation link whose constructors both pass the flags false, false, true to
 * DefaultNavigationLink after the label, path and any actions.
 */
package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.web.task.ActionType;

public class CrumbOnlyNavigationLink extends DefaultNavigationLink {
	
	public CrumbOnlyNavigationLink(String label, String path) {
		super(label, path, false, false, true);
	}
	
	public CrumbOnlyNavigationLink(String label, String path, ActionType[] actions) {
		super(label, path, actions, false, false, true);
	}
}
