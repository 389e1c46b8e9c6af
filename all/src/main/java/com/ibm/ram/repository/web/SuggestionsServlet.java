/*
 * Answers autocomplete requests with a JSON-serialized Suggestions object chosen by request path.
 * "/users" looks up users and groups matching a typed string and drops those already entered in
 * the field. "/tags" returns up to ten high-count tags starting with the typed prefix. doGet
 * parses the parameters, calls searchUserSuggestions or searchTagSuggestions, and writes the Gson
 * output, and doPost delegates to doGet.
 */
package com.ibm.ram.repository.web;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.fsearch.search.Intersector;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.fsearch.util.FullWidthFilter;
import com.ibm.ram.repository.security.CustomUserInformationFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.web.security.Login;
import com.ibm.ram.repository.web.users.UserSearchUtilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class SuggestionsServlet extends HttpServlet {

	/** Logger */
	private static Logger logger = Logger.getLogger(SuggestionsServlet.class);

	/** Maximum tag results */
	public static final int MAX_TAG_SUGGESTIONS = 10;

	/** Maximum user results */
	public static final int MAX_USER_SUGGESTIONS = 100;

	/** Maximum search user results */
	public static final int MAX_RESULTS = 500;

	private static final long serialVersionUID = 1L;

	/**
	 * Response payload that Gson serializes field by field; inputFieldId echoes the request
	 * parameter of that name, and showUID is held as the string "true" or "false" rather than a
	 * boolean.
	 */
	public static class Suggestions {

		private String inputFieldId;
		private List suggestions;
		private String showUID;

		public String getInputFieldId() {
			return inputFieldId;
		}

		public void setInputFieldId(String inputFieldId) {
			this.inputFieldId = inputFieldId;
		}

		public List getSuggestions() {
			return suggestions;
		}

		public void setSuggestions(List suggestions) {
			this.suggestions = suggestions;
		}

		public void setShowUID(String showUID) {
			this.showUID = showUID;
		}

		public String getShowUID() {
			return showUID;
		}
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html;charset=UTF-8;"); //$NON-NLS-1$
		response.setHeader("Cache-Control", "no-cache"); //$NON-NLS-1$ //$NON-NLS-2$
		// Must do this before retrieving PrintWriter
		response.setCharacterEncoding("UTF-8"); //$NON-NLS-1$
		// Stays unpopulated when the path is neither "/users" nor "/tags", so those requests still
		// receive a JSON object with every field null.
		Suggestions suggestions = new Suggestions();

		String pathInfo = request.getPathInfo();

		if ("/users".equalsIgnoreCase(pathInfo)) { //$NON-NLS-1$

			String inputFieldId = request.getParameter("inputFieldId"); //$NON-NLS-1$
			boolean showUID = Boolean.parseBoolean(request.getParameter("showUID")); //$NON-NLS-1$
			String user = request.getParameter("user"); //$NON-NLS-1$
			String inputValue = request.getParameter("inputValue"); //$NON-NLS-1$
			// A null inputValue yields no entries; otherwise each comma-separated entry is
			// trimmed, and an entry equal to the typed user string is skipped.
			String[] existingArray = inputValue != null ? inputValue.split(",") : new String[0]; //$NON-NLS-1$
			Set<String> existing = new HashSet<String>();
			for (int i = 0; i < existingArray.length; i++) {
				String u = existingArray[i].trim();
				if (!u.equals(user)) {
					// With showUID the key is the text between the last two double quotes, e.g.
					// 'Name "u1"' gives u1; otherwise it is the text between the last '>' and the
					// nearest '<' before it, e.g. "Name <a@b>" gives a@b. Entries lacking both
					// delimiters add nothing, and the keys are later matched against uid or email.
					if (showUID) {
						int k = u.lastIndexOf('\"');
						if (k != -1) {
							int j = u.lastIndexOf('\"', k - 1);
							if (j != -1) {
								existing.add(u.substring(j + 1, k));
							}
						}
					} else {
						int k = u.lastIndexOf('>');
						if (k != -1) {
							int j = u.lastIndexOf('<', k - 1);
							if (j != -1) {
								existing.add(u.substring(j + 1, k));
							}
						}
					}
				}
			}
			boolean searchLDAP = Boolean.parseBoolean(request.getParameter("searchLDAP")); //$NON-NLS-1$

			suggestions.setInputFieldId(inputFieldId);
			suggestions.setSuggestions(searchUserSuggestions(user, searchLDAP, existing, showUID));
			suggestions.setShowUID(Boolean.toString(showUID));

		} else if ("/tags".equalsIgnoreCase(pathInfo)) { //$NON-NLS-1$

			String inputFieldId = request.getParameter("inputFieldId"); //$NON-NLS-1$
			String tag = request.getParameter("tag"); //$NON-NLS-1$
			tag = RAMURLDecoder.decode(tag);
			HttpSession session = request.getSession();
			// Needs a Login stored under "loginUser" in the session; its refreshed IUser is what
			// the tag search runs as.
			Login login = (Login) session.getAttribute("loginUser"); //$NON-NLS-1$
			IUser user = login.refreshUser(request, false);

			suggestions.setInputFieldId(inputFieldId);
			suggestions.setSuggestions(searchTagSuggestions(user, tag));
		}

		String result = JsonUtil.getGson().toJson(suggestions);
		if (logger.isDebugEnabled()) {
			logger.debug(result);
		}

		PrintWriter out = response.getWriter();
		if (result != null) {
			out.write(result);
		}
		out.close();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	 * Searches tags that start with the typed tag
	 * 
	 * @param user The IUser that is logged in
	 * @param prefix What the user has typed
	 */
	private List searchTagSuggestions(IUser user, String prefix) {

		ArrayList retVal = new ArrayList();
		// A null or empty prefix returns an empty list without running any search.
		if ((prefix == null) || (prefix.length() <= 0)) {
			return retVal;
		}

		try {

			SearchResults searchResults = AssetManager.getInstance().searchSplashPageResults(user, Intersector.FacetCounterVersion.PRE_7511);

			if (searchResults == null || searchResults.getTags() == null) {
				return retVal;
			}

			// Keeps at most MAX_TAG_SUGGESTIONS matching tags, favouring higher counts;
			// lowestCount and lowestCountIndex track the smallest count in retVal and its
			// position. The returned list is in insertion order, not sorted by count.
			List tags = searchResults.getTags().getItems();
			int lowestCount = Integer.MAX_VALUE;
			int lowestCountIndex = 0;
			for (Iterator iterator = tags.iterator(); iterator.hasNext();) {
				FacetItem tag = (FacetItem) iterator.next();
				if (FullWidthFilter.toNormalWidth(tag.getItemName(), false).startsWith(FullWidthFilter.toNormalWidth(prefix.toLowerCase(), true))) {
					if (retVal.size() < MAX_TAG_SUGGESTIONS) {
						// The <= means that, among equal lowest counts, the later-added tag
						// becomes the one to evict.
						if (tag.getCount() <= lowestCount) {
							lowestCount = tag.getCount();
							lowestCountIndex = retVal.size();
						}
						retVal.add(tag);
					} else {
						// Once full, a tag enters only if its count beats the current minimum. The
						// minimum is removed, the new tag is appended at index 9 (the last slot of
						// a ten-item list), and the list is rescanned from the end for the new
						// minimum. Example: 3 is lowest at index 1 and a tag of count 7 arrives,
						// so 3 is removed, 7 is appended, and the scan picks the next smallest
						// count.
						if (tag.getCount() > lowestCount) {
							retVal.remove(lowestCountIndex);
							retVal.add(tag);
							lowestCountIndex = 9;
							lowestCount = tag.getCount();
							int i, c;
							for (i = retVal.size() - 1; i >= 0; i--) {
								c = ((FacetItem) retVal.get(i)).getCount();
								if (c < lowestCount) {
									lowestCount = c;
									lowestCountIndex = i;
								}
							}
						}
					}
				}
			}

		} catch (InvalidQueryException e) {
			// do nothing
		}
		// After an InvalidQueryException, the tags gathered before it are returned.
		return retVal;
	}

	/**
	 * Searches users based on substring
	 * 
	 * @param user The string to lookup
	 * @param searchLDAP Search LDAP groups and individual users
	 */
	private List searchUserSuggestions(String user, boolean searchLDAP, Set existing, boolean showUID) {

		if (!(UtilitiesCommon.isEmptyStringTrimmed(user))) {
			ClosableIterator<UserResultEntry> results = UserSearchUtilities.searchSpecificUsers(user, searchLDAP);
			List<SearchUserResultEntry> suggestions = new ArrayList<SearchUserResultEntry>();
			try {

				// Collection stops when the search throws MaximumResultsHitException, keeping the
				// entries read before it; the finally block closes the iterator on every path.
				while (results.hasNext()) {
					suggestions.add((SearchUserResultEntry) results.next());
				}
			} catch (CustomUserInformationFactory.MaximumResultsHitException m) {
				// hit maximum results
			} finally {
				results.close();
			}

			SearchUserResultEntry[] suggestionsArray = suggestions.toArray(new SearchUserResultEntry[suggestions.size()]);
			// Sorting by the session locale happens before truncation, so the cap keeps the first
			// entries in that order.
			UserSearchUtilities.sortResults(suggestionsArray, SessionHandler.getSessionHandler().getLocale());

			// remove existing users and limit to 100 results
			List returnList = new ArrayList();
			// The cap counts positions in the sorted array before filtering. Entries dropped as
			// already existing are therefore not replaced, and fewer than MAX_USER_SUGGESTIONS may
			// be returned even when more matches exist.
			for (int i = 0; i < suggestionsArray.length && (i < MAX_USER_SUGGESTIONS); i++) {
				// check if user or group
				if (suggestionsArray[i] instanceof UserResultEntry) {
					UserResultEntry ure = (UserResultEntry) suggestionsArray[i];
					if (showUID) {
						// The uid is compared when showUID is set and the email otherwise,
						// matching the keys doGet extracted from inputValue.
						if (!existing.contains(ure.getUid())) {
							returnList.add(suggestionsArray[i]);
						}
					} else {
						if (!existing.contains(ure.getEmail())) {
							returnList.add(suggestionsArray[i]);
						}
					}
				} else {
					// groups aren't tracked by email or uid, just add it to the list
					returnList.add(suggestionsArray[i]);
				}
			}

			return returnList;
		} else {
			// A blank or null user string returns the shared immutable empty list.
			return Collections.EMPTY_LIST;
		}
	}
}
