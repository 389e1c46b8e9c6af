package com.ibm.ccl.help.webapp.war.updater;

import java.lang.reflect.Method;

/**
 * A utility providing methods for help system caching.
 */
public class HelpCache {

	/**
	 * Reset the TOC cache.
	 */
	public static void clearTOCCache() {
		/*
		 * Try TocServlet.setCacheInvalid() first
		 */
		try {
			Class clazz = Class.forName("org.eclipse.help.internal.webapp.servlet.TocServlet"); //$NON-NLS-1$
			Method m = clazz.getMethod("setCacheInvalid"); //$NON-NLS-1$
			m.invoke(clazz.newInstance());
		} catch (Exception e) {
			/*
			 * Otherwise fall back to TocSystem.clearCache()
			 */
			try {
				Class clazz = Class
						.forName("org.eclipse.help.webapp.TocSystem"); //$NON-NLS-1$
				Method m = clazz.getMethod("clearCache"); //$NON-NLS-1$
				m.invoke(clazz.newInstance());
			} catch (Exception e2) {
				return;
			}
		}
	}

}
