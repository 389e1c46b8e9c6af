package com.ibm.ram.repository.web.wsrr;

import com.ibm.ram.repository.wsrr.sdos.Template;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Builds, sorts and selects template result entries
 *
 */
public class TemplateSearchUtilities {

	
	/**
	 * Wraps the given templates in TemplateResultEntry objects
	 * and returns them sorted by name.
	 * @param sortLocale The user locale for sorting the results.
	 * @param templates The Template objects to wrap.
	 * @return An array of objects representing the given templates.
	 */
	public static TemplateResultEntry[] getTemplateEntries(Locale sortLocale, List templates) {
		TemplateResultEntry[] resultEntries = new TemplateResultEntry[0];
	
		
		List newTemplateList = new ArrayList();
		
		// templates must not be null and must hold only Template objects; an empty list gives an
		// empty array.
		Iterator iter = templates.iterator();
		while (iter.hasNext()) {
			Template t = (Template) iter.next();
			newTemplateList.add(new TemplateResultEntry(t));
		}

		resultEntries = (TemplateResultEntry[])newTemplateList.toArray(new TemplateResultEntry[newTemplateList.size()]);	
		resultEntries = sortResults(resultEntries, sortLocale);
	
		return resultEntries;
	}
	

	
	
	/**
	 * Sorts the template results array using a custom Comparator class which
	 * compares the template name using a collation String compare.
	 * 
	 * @param array
	 * @param sortLocale
	 * @return sorted array of TemplateResultEntry[] results
	 */
	private static TemplateResultEntry[] sortResults(TemplateResultEntry[] array, final Locale sortLocale) {
		// Orders by name using the locale's collation rules. A null name would make
		// Collator.compare throw, so every template needs one.
		final Collator c = Collator.getInstance(sortLocale);
		// Arrays.sort reorders the given array in place; the return value is that same array.
		Arrays.sort(array,new Comparator() {
			public int compare(Object o1, Object o2) {
				TemplateResultEntry e1 = (TemplateResultEntry)o1;
				TemplateResultEntry e2 = (TemplateResultEntry)o2;

				String val1 = e1.getName();
				String val2 = e2.getName();

				return c.compare(val1, val2);	
			}			
		});
		return array;
	}	
	
	/**
	 * Return a list of selected templates.
	 * @param results An array of template results returned in the TemplateResultEntry[]
	 * @return An array of template results.	 
	 */
	public static Template[] getTargetTemplates(TemplateResultEntry[] results) {
		List sel = getSelectedTemplateResults(results);
		
		Template[] targetTemplates = new Template[sel.size()];
		Iterator it = sel.iterator();
		for(int i=0; i<sel.size(); i++) {
			TemplateResultEntry tre = (TemplateResultEntry)it.next();
			targetTemplates[i] = tre.getTemplate();
		}
		return targetTemplates;
	}
	
	
	/**
	 * Returns selected template results from the incoming array
	 * @param results The results to choose selected templates from.
	 * @return The list of selected templates.
	 */
	private static List getSelectedTemplateResults(TemplateResultEntry[] results) {
		List selectedTemplates = new ArrayList();
		// Null input is treated as no selection, so getTargetTemplates returns an empty array.
		if(results==null) {
			return selectedTemplates;
		}
		for(int i=0; i<results.length; i++) {
			// Elements must be non-null. Unselected entries are dropped and the original order is
			// kept.
			if(results[i].isSelected()) {
				selectedTemplates.add(results[i]);
			}
		}
		return selectedTemplates;
	}	
	
	
}
