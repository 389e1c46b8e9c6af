/*
 * Collects one Filter for each configuration element contributed to the filtercontent extension
 * point, building each one for the requested locale. It returns a new flat list on each call and
 * keeps no state.
 */
package com.ibm.ccl.ua.filtering.services.utils;

import java.util.ArrayList;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class FilterExtensionHandler {
	
	final static String EXT_PT = "com.ibm.ccl.ua.filtering.services.filtercontent";
	final static String KEY_DELIMETER = "#";
 
	public static ArrayList getFilters(String locale) {

		ArrayList filters = new ArrayList();
		
		IExtensionRegistry reg = Platform.getExtensionRegistry();  
		IExtensionPoint point = reg.getExtensionPoint(EXT_PT);
		IExtension[] extensions;
		extensions = point.getExtensions();
		// go through each configured extension
		for (int e = 0; e < extensions.length; e++) {
			IConfigurationElement[] configs = extensions[e]
					.getConfigurationElements();
			// Elements from all extensions go into the same list, in the order the registry
			// returns them, and every one of them gets the same locale.
			for (int c = 0; c < configs.length; c++) {
				
				Filter filter = new Filter(configs[c], locale);
				
				filters.add(filter);
			}
		}
		
		return filters;
	}
	
}
