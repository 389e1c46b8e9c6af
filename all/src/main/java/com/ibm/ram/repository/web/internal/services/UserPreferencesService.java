/*
 * Reads and writes a user's search-result column choices and a "show more attributes" flag. Both
 * column preferences are strings of colon-separated "id,flag" entries. The getters keep entries
 * whose flag is "1", resolve display names through getColumnName and sort them into main, legacy
 * and attribute lists with GroupedSearchColumns. The setters rebuild the string from
 * PREF_SEARCH_COLUMNS_NONE with setColumnVisible, store it through PreferenceManager and then
 * persist the user with modifyUser. Anonymous users are ignored by every setter, and persistence
 * conflicts are only logged.
 */
package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@InternalService
public class UserPreferencesService {

	private static final Logger logger = Logger.getLogger(UserPreferencesService.class);
	
	/**
	 * Template with every built-in column 0 to 18 hidden; the leading and trailing colons put ":"
	 * before each id and after the last flag, which the ":id," search and the attribute append in
	 * setColumnVisible depend on.
	 */
	private static final String PREF_SEARCH_COLUMNS_NONE = ":0,0:1,0:2,0:3,0:4,0:5,0:6,0:7,0:8,0:9,0:10,0:11,0:12,0:13,0:14,0:15,0:16,0:17,0:18,0:";


	/**
	 * Each list is created only when its first column is added, so a list stays null when no
	 * column of that kind is chosen.
	 */
	public static class GroupedSearchColumns {
		List<SearchColumn> mainColumns;
		List<SearchColumn> attributeColumns;
		List<SearchColumn> legacyColumns;
		
		public void add(String name, String id) {
			try {
				Integer i = Integer.parseInt(id);
				// Numeric ids 9 to 16 (the date columns in getColumnName) are legacy; 0 to 8, 17
				// and 18 are main; non-numeric ids are attribute ids and land in the catch block.
				if (i>8 && i!=17 && i !=18) {
					if (this.legacyColumns==null)
						this.legacyColumns = new ArrayList<SearchColumn>();
					this.legacyColumns.add(new SearchColumn(name, id));
				} else {	
					if (this.mainColumns==null)
						this.mainColumns = new ArrayList<SearchColumn>();
					this.mainColumns.add(new SearchColumn(name, id));
				}
			} catch (NumberFormatException e) {
				if (this.attributeColumns==null)
					this.attributeColumns = new ArrayList<SearchColumn>();
				this.attributeColumns.add(new SearchColumn(name, id));
			}
		}
	}

	public static class SearchColumn {
		String name;
		String id;
		
		public SearchColumn(String name, String id) {
			this.name = name;
			this.id = id;
		}

		public String getName() {
			return this.name;
		}

		public String getId() {
			return this.id;
		}
	}


	@InternalServiceGet
	public GroupedSearchColumns getSearchColumns(IUser user, Map parameters) {
		GroupedSearchColumns columns = new GroupedSearchColumns();
		String pref = PreferenceManager.getSearchResultColumns(user);
		// For ":0,1:3,0:" the split yields "", "0,1" and "3,0" (trailing empty strings are
		// dropped); the empty first piece has no comma and is skipped, and only id 0 is added.
		String[] cols = pref.split(":");
		for (String col : cols) {
			// The last comma separates the flag, so everything before it is taken as the id.
			int commaIndex = col.lastIndexOf(',');
			if (commaIndex>-1) {
				String value = col.substring(commaIndex+1);
				if ("1".equals(value)) {
					String id = col.substring(0, commaIndex);
					String name = getColumnName(id);
					// Ids with no known name, such as an unknown number or a missing attribute,
					// are left out.
					if (name!=null)
						columns.add(name, id);
				}
			}
		}
		return columns;
	}

	/**
	 * Same parsing as getSearchColumns, applied to the devops preference string.
	 */
	@InternalServiceGet
	public GroupedSearchColumns getDevOpsSearchColumns(IUser user, Map parameters) {
		GroupedSearchColumns columns = new GroupedSearchColumns();
		String pref = PreferenceManager.getDevopsSearchResultColumns(user);
		String[] cols = pref.split(":");
		for (String col : cols) {
			int commaIndex = col.lastIndexOf(',');
			if (commaIndex>-1) {
				String value = col.substring(commaIndex+1);
				if ("1".equals(value)) {
					String id = col.substring(0, commaIndex);
					String name = getColumnName(id);
					if (name!=null)
						columns.add(name, id);
				}
			}
		}
		return columns;
	}
	
	@InternalServiceGet
	public String setSearchColumns(IUser user, Map parameters) {
		if (!user.isAnonymous()) {
			String postData = (String)parameters.get("postData");
			if (postData!=null) {
				// postData holds one column id per line; every call starts from the all-hidden
				// template, so any column not listed becomes hidden.
				String[] columns = postData.split("\n");
				String pref = PREF_SEARCH_COLUMNS_NONE;
				for (String column : columns) {
						pref = setColumnVisible(column, pref);
				}
				PreferenceManager.setSearchResultColumns(user, pref);
				// A collision or sync warning is logged, and the method still returns the empty
				// string.
				try {
					com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(user);
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					logger.info("Unable to set 'search result columns' user preference",e);
				} catch (UserSynchronizeWarningException e) {
					logger.info("Unable to set 'search result columns' user preference",e);
				}
			}
		}
		return "";
	}

	@InternalServiceGet
	public String setDevopsSearchColumns(IUser user, Map parameters) {
		if (!user.isAnonymous()) {
			String postData = (String)parameters.get("postData");
			if (postData!=null) {
				String[] columns = postData.split("\n");
				String pref = PREF_SEARCH_COLUMNS_NONE;
				for (String column : columns) {
						pref = setColumnVisible(column, pref);
				}
				PreferenceManager.setDevopsSearchResultColumns(user, pref);
				try {
					com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(user);
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					logger.info("Unable to set 'search result columns' user preference",e);
				} catch (UserSynchronizeWarningException e) {
					logger.info("Unable to set 'search result columns' user preference",e);
				}
			}
		}
		return "";
	}

	@InternalServiceGet
	public String showMoreAttributesSection(IUser user, Map parameters) {
		if (!user.isAnonymous()) {
			String pref = (String)parameters.get("show");
			// A missing "show" value means true; any other value is read by Boolean.valueOf, so
			// only "true" in any case gives true.
			Boolean show = pref==null ? Boolean.TRUE : Boolean.valueOf(pref);
			PreferenceManager.setShowMoreAttributesSection(user, show);
			try {
				com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(user);
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.info("Unable to set 'show more attributes section' user preference",e);
			} catch (UserSynchronizeWarningException e) {
				logger.info("Unable to set 'show more attributes section' user preference",e);
			}			
		}
		return "";
	}

	/**
	 * For id "3" the search string is ":3,"; the index is moved past it onto the flag character,
	 * and that one character is replaced with "1". The trailing comma keeps ":1," from matching
	 * ":10,". A numeric id not in the string, such as 25, leaves it unchanged; a non-numeric id is
	 * appended as "id,1:", so repeating it adds it twice.
	 */
	private String setColumnVisible(String id, String pref) {
		try {
			Integer.parseInt(id);
			String s = ":"+id+",";
			int i = pref.indexOf(s);
			if (i>-1) {
				i+=s.length();
				pref = pref.substring(0, i)+"1"+pref.substring(i+1);
			}
		} catch (NumberFormatException e) {
			pref += ""+id+","+"1"+":";
		}
		return pref;
	}
	
	/**
	 * Numbers 0 to 18 map to message keys; other numbers return null; non-numeric ids are looked
	 * up as asset attribute names, with null when the attribute is not found.
	 */
	public static String getColumnName(String id) {
		try {
			Integer i = Integer.parseInt(id);
			switch (i) {
			case 0:
				return WebMessages.getString("column_name");
			case 1:
				return WebMessages.getString("column_version");
			case 2:
				return WebMessages.getString("column_state");
			case 3:
				return WebMessages.getString("column_type");
			case 4:
				return WebMessages.getString("column_community");
			case 5:
				return WebMessages.getString("column_rating");
			case 6:
				return WebMessages.getString("column_modified");
			case 7:
				return WebMessages.getString("dialog_search_submitDate");
			case 8:
				return WebMessages.getString("column_submitter");
			case 9:
				return WebMessages.getString("dialog_search_approveDate");
			case 10:
				return WebMessages.getString("dialog_search_archiveDate");
			case 11:
				return WebMessages.getString("dialog_search_asIsDate");
			case 12:
				return WebMessages.getString("dialog_search_draftDate");
			case 13:
				return WebMessages.getString("dialog_search_evaluateReviewDate");
			case 14:
				return WebMessages.getString("dialog_search_planReviewDate");
			case 15:
				return WebMessages.getString("dialog_search_retireDate");
			case 16:
				return WebMessages.getString("dialog_search_reviewDate");
			case 17:
				return WebMessages.getString("column_short_description");
			case 18:
				return WebMessages.getString("column_description");
			default:
				break;
			}
		} catch (NumberFormatException e) {
			try {
				return AssetTypeManager.getInstance().getAttribute(id).getName();
			} catch (AssetTypeManager.AttributeNotFoundException e1) {
				
			}
		}
		return null;
	}
	
}
