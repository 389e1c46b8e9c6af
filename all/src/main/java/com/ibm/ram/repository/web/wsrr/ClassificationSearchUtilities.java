package com.ibm.ram.repository.web.wsrr;

import com.ibm.ram.repository.wsrr.sdos.OntologyClass;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Builds, sorts and selects classification (ontology) result entries
 *
 */
public class ClassificationSearchUtilities {
	/**
	 * Wraps the given classifications in ClassificationResultEntry objects
	 * and returns them sorted by name.
	 * @param sortLocale The user locale for sorting the results.
	 * @param classifications The OntologyClass objects to wrap.
	 * @return An array of objects representing the given classifications.
	 */
	public static ClassificationResultEntry[] getClassificationEntries(Locale sortLocale, List classifications) {
		ClassificationResultEntry[] resultEntries = new ClassificationResultEntry[0];

			
			List newClassificationList = new ArrayList();
			
			// The list must not be null, and every element must be an OntologyClass or the cast
			// below throws. An empty list yields an empty array.
			Iterator iter = classifications.iterator();
			while (iter.hasNext()) {
				OntologyClass o = (OntologyClass) iter.next();
				newClassificationList.add(new ClassificationResultEntry(o));
			}

			// The array is presized, so toArray fills it rather than allocating another.
			resultEntries = (ClassificationResultEntry[])newClassificationList.toArray(new ClassificationResultEntry[newClassificationList.size()]);	
			resultEntries = sortResults(resultEntries, sortLocale);
		 
		return resultEntries;
	}
	

	
	
	/**
	 * Sorts the classification results array using a custom Comparator class which
	 * compares the classification name using a collation String compare.
	 * 
	 * @param array
	 * @param sortLocale
	 * @return sorted array of ClassificationResultEntry[] results
	 */
	private static ClassificationResultEntry[] sortResults(ClassificationResultEntry[] array, final Locale sortLocale) {
		// Names are ordered by the locale's collation rules, not by char code. Every entry needs a
		// non-null name or Collator.compare throws.
		final Collator c = Collator.getInstance(sortLocale);
		// Sorts in place; the returned array is the same object that was passed in.
		Arrays.sort(array,new Comparator() {
			public int compare(Object o1, Object o2) {
				ClassificationResultEntry e1 = (ClassificationResultEntry)o1;
				ClassificationResultEntry e2 = (ClassificationResultEntry)o2;

				String val1 = e1.getName();
				String val2 = e2.getName();

				return c.compare(val1, val2);	
			}			
		});
		return array;
	}	
	
	/**
	 * Return a list of selected classifications.
	 * @param results An array of classification results returned in the ClassificationResultEntry[]
	 * @return An array of OntologyClass results.	 
	 */
	public static OntologyClass[] getTargetClassifications(ClassificationResultEntry[] results) {
		List sel = getSelectedClassificationResults(results);
		
		OntologyClass[] targetClassifications = new OntologyClass[sel.size()];
		Iterator it = sel.iterator();
		for(int i=0; i<sel.size(); i++) {
			ClassificationResultEntry cre = (ClassificationResultEntry)it.next();
			targetClassifications[i] = cre.getOntologyClass();
		}
		return targetClassifications;
	}	
	
	/**
	 * Returns selected classification results from the incoming array
	 * @param results The results to choose selected classifications from.
	 * @return The list of selected classifications.
	 */
	private static List getSelectedClassificationResults(ClassificationResultEntry[] results) {
		List selectedclassifications = new ArrayList();
		// A null array means nothing was selected, which gives an empty list and so an empty
		// target array.
		if(results==null) {
			return selectedclassifications;
		}
		for(int i=0; i<results.length; i++) {
			if(results[i].isSelected()) {
				selectedclassifications.add(results[i]);
			}
		}
		return selectedclassifications;
	}	
}
