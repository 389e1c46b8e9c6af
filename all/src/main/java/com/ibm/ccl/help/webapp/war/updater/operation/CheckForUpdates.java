package com.ibm.ccl.help.webapp.war.updater.operation;

import com.ibm.ccl.help.p2connector.IU;
import com.ibm.war.updater.utils.Messages;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class CheckForUpdates implements IDelegatorOperation {

	@Override
	public IStatus process(HttpServletRequest request,
			HttpServletResponse response, IProgressMonitor monitor) throws IOException {
		
		return null;
	}

	@Override
	public String getTaskName(Locale locale) {
		// The label is looked up under "searchForUpdateslbl" in the message bundle for the given
		// locale.
		return Messages.getString("searchForUpdateslbl", locale); //$NON-NLS-1$
	}
	
	
	/**
	 * Sort a list of IUs alphabetically, according to their toString().
	 * @param ius the list to sort
	 * @return an array of Strings, sorted according to IU name
	 */
	private String[] sort(List<IU> ius) {
		// Each IU is turned into its toString() text first, so the order follows that text rather
		// than any IU field.
		String[] sorted = new String[ius.size()];
		for (int l=0; l < sorted.length; l++)
			sorted[l] = ius.get(l).toString();
		// String order is case-sensitive, so uppercase names sort first, e.g. "Zeta" before
		// "alpha"; an empty list gives an empty array.
		Arrays.sort(sorted);
		return sorted;
	}

}
