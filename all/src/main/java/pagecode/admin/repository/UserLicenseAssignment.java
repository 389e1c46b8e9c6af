/*
 * Backs an admin page listing the users who hold one license feature, chosen by the "license"
 * context value, and lets an admin add or remove those assignments. getAssignments loads the
 * assignments from repository access, filters them by the search term read in the constructor,
 * sorts them by user name and caches the result. getRemainingLicenses caches available minus
 * assigned. After adding or removing users, both caches are cleared so the next read reloads them.
 * A search redirects to the same page with the term in the URL, so filtering happens on the new
 * request.
 */
package pagecode.admin.repository;

import com.ibm.faces.component.html.HtmlDataTableEx;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bidi.util.BidiCEUtils;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.license.LicenseKey;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.users.UserSearchUtilities;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import pagecode.PageCodeBase;

public class UserLicenseAssignment extends PageCodeBase {
	
	/**
	 * Resolved lazily from "license"; it stays null for any value other than the two known feature
	 * names, and both actions check for that.
	 */
	private LicenseManager.Feature feature;
	private String licenseDisplayName;
	private Long remainingLicenses;
	private List<AssignmentTableEntry> licenseAssignments = null;
	private HtmlDataTableEx assignmentsTable;
	
	private String searchTerm;
	private String users;
	private boolean searchLDAP = false;
	
	/**
	 * One table row; the user's name, id and email are looked up once, when the row is built.
	 */
	public static class AssignmentTableEntry {
		private boolean selected;
		private String username;
		private String userid;
		private String email;
		private int userDBID;
		private String lastAllocation;
		private LicenseManager.Feature feature;
		
		public AssignmentTableEntry(IRepositoryAccess.LicenseAssignment assignment, LicenseManager.Feature feature, DateFormat dateFormat) {
			this.userDBID = assignment.userDBID;
			// A missing last allocation shows the "never used" message instead of a date.
			this.lastAllocation = assignment.lastAllocation != null ? dateFormat.format(assignment.lastAllocation) : WebMessages.getString("text_license_never_used");
			this.feature = feature;
			
			try {
				IUserInformation uinfo = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(userDBID);
				this.username = uinfo.getName();
				this.userid = uinfo.getUid();
				this.email = uinfo.getEmail();
			} catch (IRepositoryAccess.UserNotFoundException e) {
				this.username = e.getMessage();
				this.userid = e.getMessage();
			}
		}
		
		public boolean isSelected() {
			return selected;
		}
		
		/**
		 * Set through the row checkbox binding and read by doRemoveSelectedUsers.
		 */
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		
		public String getFeatureName() {
			return feature.name();
		}
		
		public String getUserName() {
			return username;
		}
		
		public String getEmail() {
			return email;
		}
		
		public String getUserId() {
			return userid;
		}
		
		public int getUserDBID() {
			return userDBID;
		}
		
		public String getLastAllocation() {
			return lastAllocation;
		}
	}
	
	public String checkRender() {
		// Every render requires admin entitlement on the console group.
		getRAMUser().assertEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		return null;
	}
	
	private LicenseManager.Feature getFeature() {
		if (feature == null) {
			String param = getRAMContext("license");
			if (LicenseManager.Feature.eeConsumerCAL.name().equals(param)) {
				feature = LicenseManager.Feature.eeConsumerCAL;
			} else if (LicenseManager.Feature.authorizedPublisherCAL.name().equals(param)) {
				feature = LicenseManager.Feature.authorizedPublisherCAL;
			}
		}
		return feature;
	}
	
	public String getFeatureName() {
		return getFeature().name();
	}
	
	public String getLicenseDisplayName() {
		if(licenseDisplayName == null) {
			// Looks up the server edition's map of feature to FeatureId, then that feature's
			// display name; cached after the first call.
			licenseDisplayName = ((LicenseManager.FeatureId) ((Map) LicenseManager.FEATURE_IDS.get(LicenseManager.getManager().getServerEdition())).get(getFeature())).getFeatureDisplayName();
		}
		return licenseDisplayName;
	}
	
	public Long getRemainingLicenses() {
		if(remainingLicenses == null) {
			long assignedLicenses = IRepositoryAccess.FACTORY.getInstance().getAssignedLicenseCounts(getFeature());
			int availableLicenses = 0;
			try {
				availableLicenses = LicenseManager.getManager().getAvailableLicenses(getFeature());
			} catch (LicenseKey.FeatureNotFoundException e) {
			} catch (LicenseManager.LicenseManagerException e) {
			}
			// Either license exception leaves the available count at 0, which yields 0. A positive
			// count yields the difference, which can go below zero: 10 available and 12 assigned
			// give -2.
			remainingLicenses = availableLicenses > 0 ?  new Long(availableLicenses - assignedLicenses) : new Long(0);
		}
		return remainingLicenses;
	}
	
	/**
	 * Ignores its argument; the list only changes through the cached field.
	 */
	public void setAssignments(List<AssignmentTableEntry> assignments) {
		
	}
	
	public List<AssignmentTableEntry> getAssignments() {
		if(licenseAssignments == null) {
			// Order matters: load all assignments, filter by the search term, then sort the
			// filtered list by name, ignoring case.
			licenseAssignments = populateUserLicenseAssignments(getFeature());
			licenseAssignments = searchAssignments(licenseAssignments, getSearchTerm());
			Collections.sort(licenseAssignments, new Comparator<AssignmentTableEntry>() {
				public int compare(AssignmentTableEntry o1, AssignmentTableEntry o2) {
					return o1.getUserName().compareToIgnoreCase(o2.getUserName());
				}
			});
		}
		return licenseAssignments;
	}

	private List<AssignmentTableEntry> populateUserLicenseAssignments(LicenseManager.Feature feature) {
		List<AssignmentTableEntry> entries = new ArrayList<AssignmentTableEntry>();
		// The iterator is closed in finally, even if building a row throws.
		ClosableIterator<IRepositoryAccess.LicenseAssignment> assignments = getReposAccess().getLicenseAssignments(feature, false);
		try {
			DateFormat dateFormat = RAMDateFormat.getDateTimeInstance();
			for(IRepositoryAccess.LicenseAssignment assign : assignments) {
				entries.add(new AssignmentTableEntry(assign, feature, dateFormat));
			}
		} finally {
			assignments.close();
		}
		return entries;
	}
	
	/**
	 * Turns the term into a case-insensitive whole-string pattern. Special characters are escaped
	 * first, so a "." in the term is literal, and only then is whitespace turned into wildcards.
	 * Example: "john smith" becomes ".*john.*smith.*", which matches "John A. Smith".
	 */
	private List<AssignmentTableEntry> searchAssignments(List<AssignmentTableEntry> assignments, String termParam) {
		// If there is no search term, do not filter.
		
		if (termParam == null || termParam.length() == 0) {
			return assignments;
		}
		// Convert the search term to regular expression syntax.
		StringBuffer sb = new StringBuffer(".*");
		
		// Escape special characters.
		String term = Utilities.escapeRegexChars(termParam);
		
		// Replace whitespace with a wildcard.
		term = term.replaceAll("\\s", ".*");
		
		// Append wildcard
		sb.append(term);
		sb.append(".*");
		
		// Compile pattern to make matching faster
		Pattern matchPattern = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
		
		List<AssignmentTableEntry> results = new ArrayList<AssignmentTableEntry>();
		Iterator<AssignmentTableEntry> assignIt = assignments.iterator();
		while(assignIt.hasNext()) {
			AssignmentTableEntry assignment = assignIt.next();
			// Null or empty fields never match; a row is kept if its id, name or email matches.
			boolean uidMatch = (assignment.getUserId() != null && assignment.getUserId().length() > 0) ? matchPattern.matcher(assignment.getUserId()).matches() : false;
			boolean nameMatch = (assignment.getUserName() != null && assignment.getUserName().length() > 0) ? matchPattern.matcher(assignment.getUserName()).matches() : false;
			boolean emailMatch = (assignment.getEmail() != null && assignment.getEmail().length() > 0) ? matchPattern.matcher(assignment.getEmail()).matches() : false;
			
			if(uidMatch || nameMatch || emailMatch) {
				results.add(assignment);
			}
		}
		return results;
	}
	
	public IRepositoryAccess getReposAccess() {
		return IRepositoryAccess.FACTORY.getInstance();
	}
	
	public UserLicenseAssignment() {
		// The search term comes from the request context, which is how the redirect in
		// doSearchUsers passes it to the new page.
		searchTerm = getRAMContext("search");
	}
	
	public String doRemoveSelectedUsers() {
		LicenseManager.Feature feature = getFeature();
		if(feature == null) {
			return null;
		}
		Iterator<AssignmentTableEntry> assignIt = getAssignments().iterator();
		while(assignIt.hasNext()) {
			AssignmentTableEntry assignment = assignIt.next();
			if(assignment.isSelected()) {
				// One repository call per selected row, removing only this page's feature.
				getReposAccess().removeLicenses(assignment.getUserDBID(), new LicenseManager.Feature[] {feature});
			}
		}
		// Dropping both caches makes calculateFirstTableElement's count, and later reads, reload
		// from the repository.
		licenseAssignments = null;
		remainingLicenses = null;
		
		calculateFirstTableElement();
		return null;
	}
	
	public int getUserCount() {
    	return getAssignments().size();	
	}

	public int getRowsPerPage() {
		return 50;
	}
	
	public HtmlDataTableEx getAssignmentsTable() {
		return assignmentsTable;
	}

	public void setAssignmentsTable(HtmlDataTableEx table) {
		this.assignmentsTable = table;
		calculateFirstTableElement();
	}

	/**
	 * Moves the table to the last page when its first row is past the end; 0 rows per page skips
	 * this. Example with 50 rows per page: 120 users and first 150 give remainder 20, so first
	 * becomes 100; 100 users give first 50.
	 */
	private void calculateFirstTableElement() {
		// Fix the current page.
		//   After a sort or a delete.
		int rowsPerPage = assignmentsTable.getRows();
		int size = getUserCount();
		if (assignmentsTable.getFirst() > size-1 && rowsPerPage != 0) {
		    int remainder = size % rowsPerPage;
			int first = (size < rowsPerPage)
					? 0
					: (remainder == 0)
							? (size - rowsPerPage)
							: (size - remainder);
			assignmentsTable.setFirst( first );
		}
	}
	
	public String getSearchTerm() {
		return searchTerm;
	}
	
	public void setSearchTerm(String searchTerm) {
		// The stored term is replaced only when the helper reports the old and new values as
		// different.
		if (UtilitiesCommon.stringsEqualOrEmpty(this.searchTerm, searchTerm) == false) {
			this.searchTerm = searchTerm;
		}
	}
	
	public void doSearchUsers() {
		// The URL carries the feature name and the encoded term; an absent term is sent as an
		// empty string.
		StringBuffer sb = new StringBuffer("/admin/repository/userLicenseAssignment.faces?license=");
		sb.append(getFeatureName());
		sb.append("&search=");
		sb.append(RAMURLEncoder.encode((getSearchTerm() == null) ? "" : (getSearchTerm())));
		
		redirectToPage(sb.toString());
	}
	
	public String getUsers() {
		if(this.users == null) {
			this.users = "";
		}
		return this.users;
	}
	
	public void setUsers(String users) {
		// The input is stored only after stripSpecialCharacters processes it.
		this.users = BidiCEUtils.stripSpecialCharacters(users);
	}
	
	public String doAddUsersAction() throws Exception {
		// Nothing happens without input, a recognised feature and at least one remaining license.
		if(getUsers().length() > 0 && getFeature() != null && getRemainingLicenses() > 0) {
			// Entries are comma-separated, and each must contain a quoted user id, of which the
			// last quoted pair is used: John Doe "jdoe" gives jdoe. Entries without two quotes are
			// skipped.
			String[] userArray = getUsers().split(",");
			List<IUser> users = new ArrayList<IUser>(userArray.length);
			
			LicenseManager.Feature feature = getFeature();
			Long licensesYetToBeAssigned = getRemainingLicenses();
			
			for(String userinfo : userArray) {
				
				int lastQuote = userinfo.lastIndexOf("\"");
				if(lastQuote != -1) {
					
					int secondToLastQuote = userinfo.lastIndexOf('\"',lastQuote-1);
					if(secondToLastQuote != -1) {
						String userID = userinfo.substring(secondToLastQuote+1, lastQuote);
						
						IUser user = UserSearchUtilities.registerUser(com.ibm.ram.repository.security.SecurityManager.getManager().getUser(userID));
						users.add(user);
						
						// Stops collecting at the remaining count: with 2 licenses left and 5
						// entries, only the first two users are registered.
						if(--licensesYetToBeAssigned == 0) break;
					}
				}
			}
			
			if(users.size() > 0 && getRemainingLicenses() > 0) {
				licensesYetToBeAssigned = getRemainingLicenses();
				for(IUser iUser : users) {
					int userDBID = ((IInternalUser)iUser).getDBUserId();
					
					LicenseManager.Feature removeFeature = null;
					// The two license kinds exclude each other: assigning one removes the other if
					// the user holds it, after the new assignment is made.
					if(feature == LicenseManager.Feature.authorizedPublisherCAL && getReposAccess().isLicenseAssigned(userDBID, LicenseManager.Feature.eeConsumerCAL)) {
						removeFeature = LicenseManager.Feature.eeConsumerCAL;
					}
					if(feature == LicenseManager.Feature.eeConsumerCAL && getReposAccess().isLicenseAssigned(userDBID, LicenseManager.Feature.authorizedPublisherCAL)) {
						removeFeature = LicenseManager.Feature.authorizedPublisherCAL;
					}
					
					getReposAccess().assignLicenses(userDBID, new LicenseManager.Feature[] {feature});
					
					if(removeFeature != null) {
						getReposAccess().removeLicenses(userDBID, new LicenseManager.Feature[] {removeFeature});
					}
					
					// Caps assignments at the remaining count a second time, over the collected
					// users.
					if(--licensesYetToBeAssigned == 0) break;
				}
				
				// clear out old values.
				licenseAssignments = null;
				// Clearing the caches and the input makes the next render reload the assignments
				// and counts and show an empty entry field.
				remainingLicenses = null;
				this.users = null;
			}
		}
		return null;
	}

	public String getAddUsersHelpSectionInstructions() {
	    // Inserts the remaining license count into the help text.
	    return MessageFormat.format(WebMessages.getString("help_section_repository_user_license_assignment"), new Long(getRemainingLicenses()));
	}

	/**
	 * Only stored and read here; nothing else in this class uses it.
	 */
	public boolean getSearchLDAP() {
		return this.searchLDAP;
	}
	
	public void setSearchLDAP(boolean scope) {
		this.searchLDAP = scope;
	}
}
