package com.ibm.ram.repository.web.wsrr;

import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.publish.PublishAssetHandler;
import com.ibm.ram.repository.wsrr.ALEMappingManager;
import com.ibm.ram.repository.wsrr.RAMWSRRUtil;
import com.ibm.ram.repository.wsrr.condition.WSRRDocument;
import com.ibm.ram.repository.wsrr.condition.WSRRSearchDocument;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Searches a different repository using web services to get document data
 *
 */
public class WSRRDocumentSearchUtilities {
	private static final Logger logger = Logger.getLogger(WSRRDocumentSearchUtilities.class);
	
	/**
	 * Index 0 matches one regex metacharacter, or the two-character && and ||. Index 1 puts a
	 * backslash before the captured text, so "a.b*" becomes "a\.b\*" and is matched literally.
	 */
	public static final String[] WSRR_DOCUMENT_SEARCH_PATTERN = new String[]{ 
		"(\\.|\\*|\\+|\\$|\\-|\\&\\&|\\|\\||\\||\\!|\\(|\\)|\\{|\\}|\\[|\\]|\\^|\\\"|\\~|\\?|\\:|\\\\)","\\\\$1"};
	
	public static Pattern getCaseInsensitiveUnicodePattern(String text) {
		// Escapes the text before compiling so user input is searched for literally, ignoring case
		// across Unicode. Null text throws.
		return Pattern.compile(text.replaceAll(WSRR_DOCUMENT_SEARCH_PATTERN[0], WSRR_DOCUMENT_SEARCH_PATTERN[1]),Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}
	
	public static boolean isMatch(WSRRDocument u, Pattern p) {
		logger.debug("isMatch(WSRRDocument,Pattern)");
		// A document without a name never matches. find() accepts the pattern anywhere in the
		// name, not only the whole name.
		if ((u.getName() != null) && p.matcher(u.getName()).find())
			return true;
		
		
		return false;
	}	
	
	
	public static List doFetchDocuments(String txt,PublishAssetHandler publishAssetHandler) throws Exception {
		

		// Get WSRR endpoint info
		String url = publishAssetHandler.getPublishAssetDestination().getWsrrServer().getURL();
		String password = publishAssetHandler.getPublishAssetDestination().getPassword().getPassword();
		String user = publishAssetHandler.getPublishAssetDestination().getUserName();
		
		// Fetch the list of documents that match the specified text
		WSRRSearchDocument fetcher = new WSRRSearchDocument();
		WSRRAdminTeamConfig server = publishAssetHandler.getPublishAssetDestination().getWsrrServer();
		// The mapping manager is looked up as the repository process user, not as the user
		// performing the search.
		IUser iUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
		ALEMappingManager mappingManager = ALEMappingManager.getMappingManager(server, iUser);	
		// The configured server URL is replaced by the web services base URL, and the fetch below
		// must use this resolved value.
		url = RAMWSRRUtil.getWSRRWebServicesBaseURL(url, mappingManager);
		List list = fetcher.fetch(txt,url, user, password); 

		// If the list is null, convert it to an empty list
		if (list == null)
			list = Collections.EMPTY_LIST;
		
		// Never null: an empty result is the immutable Collections.EMPTY_LIST, so callers must not
		// add to it.
		return list;
	}	

	/**
	 * Search a specified WSRR server for all documents that match the search
	 * string.  Return the search results in the form of a WSRRDocumentResultEntry[]
	 * which contains a list of documents found.
	 * @param searchText The string to search the WSRR server for.
	 * @param sortLocale The user locale for sorting the search results.
	 * @param publishAssetHandler Provides the WSRR destination and credentials.
	 * @return An array of objects representing the documents that match the search string.
	 * 
	 * @throws IOException
	 * @throws Exception
	 */
	public static WSRRDocumentResultEntry[] search(String searchText, Locale sortLocale, PublishAssetHandler publishAssetHandler) throws IOException,Exception {
		WSRRDocumentResultEntry[] resultEntries = new WSRRDocumentResultEntry[0];
		// A null search text returns an empty array without contacting the server.
		if (searchText != null) {
			searchText = searchText.trim();
			
			// Throw away trailing 'asterisk'
			if (searchText.endsWith("*")) {
				// Only one trailing asterisk is removed after trimming, so " web* " becomes "web"
				// and "web**" becomes "web*".
				searchText = searchText.substring(0, searchText.length() - 1);
			}			

			// Get all matches to the current search string
			List list = doFetchDocuments(searchText,publishAssetHandler);				
			List newWSRRDocumentList = new ArrayList();
			if (list != null) {
				for(int x=0; x<list.size(); x++) {
					WSRRDocument document = (WSRRDocument)list.get(x);
					newWSRRDocumentList.add(new WSRRDocumentResultEntry(document));
				}
				
			}
			resultEntries = (WSRRDocumentResultEntry[])newWSRRDocumentList.toArray(new WSRRDocumentResultEntry[newWSRRDocumentList.size()]);	
			// Sorting by collated name needs a non-null name on every entry.
			resultEntries = sortResults(resultEntries, sortLocale);
		} 
		return resultEntries;
	}
	


	/**
	 * Sorts the document results array using a custom Comparator class which
	 * compares the document name using a collation String compare.
	 * 
	 * @param array
	 * @param sortLocale
	 * @return sorted array of WSRRDocumentResultEntry[] results
	 */
	private static WSRRDocumentResultEntry[] sortResults(WSRRDocumentResultEntry[] array, final Locale sortLocale) {
		final Collator c = Collator.getInstance(sortLocale);
		Arrays.sort(array,new Comparator() {
			public int compare(Object o1, Object o2) {
				WSRRDocumentResultEntry e1 = (WSRRDocumentResultEntry)o1;
				WSRRDocumentResultEntry e2 = (WSRRDocumentResultEntry)o2;

				String val1 = e1.getName();
				String val2 = e2.getName();

				return c.compare(val1, val2);	
			}			
		});
		return array;
	}	
	
	/**
	 * Return a list of selected documents.
	 * @param results An array of documents returned in the WSRRDocumentResultEntry[]
	 * @return An array of documents.	 
	 */
	public static WSRRDocument[] getTargetWSRRDocuments(WSRRDocumentResultEntry[] results) {
		List sel = getSelectedWSRRDocumentResults(results);
		
		WSRRDocument[] targetWSRRDocuments = new WSRRDocument[sel.size()];
		Iterator it = sel.iterator();
		for(int i=0; i<sel.size(); i++) {
			WSRRDocumentResultEntry tre = (WSRRDocumentResultEntry)it.next();
			targetWSRRDocuments[i] = tre.getDocument();
		}
		return targetWSRRDocuments;
	}
	
	
	/**
	 * Returns selected document results from the incoming array
	 * @param results The results to choose selected documents from.
	 * @return The list of selected documents.
	 */
	private static List getSelectedWSRRDocumentResults(WSRRDocumentResultEntry[] results) {
		List selectedWSRRDocuments = new ArrayList();
		if(results==null) {
			return selectedWSRRDocuments;
		}
		for(int i=0; i<results.length; i++) {
			if(results[i].isSelected()) {
				selectedWSRRDocuments.add(results[i]);
			}
		}
		return selectedWSRRDocuments;
	}	
	

}
