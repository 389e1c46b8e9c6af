package com.ibm.ccl.help.webapp.war.updater.operation;

import com.ibm.ut.help.common.site.Site;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class InstallCategories implements IDelegatorOperation {

	@Override
	public IStatus process(HttpServletRequest request,
			HttpServletResponse response, IProgressMonitor monitor) throws IOException {
		
		return null;
	}
	
	/**
	 * The body is empty, so the URLs and locale passed in have no effect here.
	 */
	public static void completeInstall(String clearCacheURL, String tocServletURL, Locale locale) {
		
	}
	
	public static void resetProductPlugin() {
		
	}
	
	
	/**
	 * Builds a Hashtable of sites and the categories to be installed for each site.
	 *
	 * @param categoryString	The sites and their categories, e.g. uri1,cat1#uri2,cat1,cat2
	 * @return				A Hashtable with the site as key and the list of its categories as value.
	 */
	private static Hashtable<Site, List<String>> buildCategoryTable(String categoryString) {
		
		return null;
	}

	@Override
	public String getTaskName(Locale locale) {
		// The task name is null, so callers building a task title must handle a null label.
		return null;
	}
}
