/*
 * Wraps one search result of indexed user documents and presents each document as a
 * UserStatisticInformation carrying uid, name, anonymity flags and license counts.
 * getUserStatistics converts the result's documents into that list on its first call and keeps it
 * for later calls. The paging numbers come straight from the result and are 0 when the result is
 * null. Contact fields are not in the index, so asking for them throws
 * UnsupportedOperationException.
 */
package com.ibm.ram.repository.metrics;

import com.ibm.fsearch.Doc;
import com.ibm.fsearch.search.DocListResult;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.security.IUserInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UserStatistics {

	/**
	 * Read-only view of one indexed user document: identity fields and flags are set once in the
	 * constructor, while each license count is parsed from the document every time it is asked
	 * for.
	 */
	public static class UserStatisticInformation implements IUserInformation {

		private Doc indexDoc;
		private String uid;
		private String name;
		private boolean registered;
		private boolean anonymous;
		private boolean repositoryUser;
		private AbstractMessages.Translate nameTranslate;
		
		public UserStatisticInformation(Doc doc) {

			this.indexDoc = doc;
			
			this.uid = doc.getField("uid");			
			this.name = doc.getField("name");
			
			boolean anyUser = "ram.anyuser".equals(uid);

			String userDbId = doc.getField("id");		
			// The id's first character is dropped and the rest parsed as an int, so an id of "u-7"
			// gives -7 and marks the user anonymous, as does the special uid tested above; a null
			// id or a non-numeric remainder makes the constructor throw.
			anonymous = anyUser || Integer.parseInt(userDbId.substring(1)) < 0;			
			// registered is always the negation of anonymous, so the two flags cannot disagree.
			registered = !anonymous;			
			// Either special uid sets repositoryUser, so the anyuser entry is both anonymous and a
			// repository user.
			repositoryUser = anyUser || "ram.registereduser".equals(uid);
			
			// nameTranslate may be null, and then both getName overloads fall back to the raw name
			// field.
			nameTranslate = SDOUtility.getTranslateForName( this.name );
			
		}

		/**
		 * Returns true if this object represents a user. 
		 * Returns false if this object represents a user group.
		 */
		public boolean isUser() { return true; }
		
		/**
		 * Returns true if this object represents a repository user group. 
		 * Returns false if this object represents a user.
		 */
		public boolean isUserGroup() { return false; }

		/**
		 * Returns the name defined for the user.
		 */
		public String getDefinedName()
		{
			return name;
		}
		
		/**
		 * Returns the display name for the user, using the server default locale.
		 */
		public String getName() {
			return nameTranslate == null ? getDefinedName() : nameTranslate.getString();
		}		

		/**
		 * Returns the display name for the user, using the locale provided.
		 */
		public String getName(Locale locale) {
			return nameTranslate == null ? getDefinedName() : nameTranslate.getString( locale );
		}		

		public AbstractMessages.Translate getNameTranslate()
		{
			return nameTranslate;
		}
		
		public String getUid() { return uid; }
		public String getLoginid() { return getUid(); }		
		
		public boolean isAnonymous() { return anonymous; }
		public boolean isRegistered() { return registered; }
		public boolean isRepositoryUser(){ return repositoryUser; }
		
		/**
		 * Each count is reparsed from the stored field text on every call, and an absent or
		 * non-numeric field makes Integer.parseInt throw.
		 */
		public int getNumberOfLicensesAcquiredLastWeek() {
			return Integer.parseInt( indexDoc.getField("licensesWeek"));
		}
		
		public int getNumberOfLicensesAcquiredLastMonth() {
			return Integer.parseInt( indexDoc.getField("licensesMonth"));
		}
		
		public int getNumberOfLicensesAcquiredLastQuarter() {
			return Integer.parseInt( indexDoc.getField("licensesQuarter"));
		}
				
		public int getNumberOfLicensesAcquiredLastYear() {
			return Integer.parseInt( indexDoc.getField("licensesYear"));
		}
		

		// these fields are not indexed - just to satisfy interface
		
		public String getEmail() { throw new UnsupportedOperationException(); }
		public String getPhone() { throw new UnsupportedOperationException(); }
		public SubscriptionFrequency getSubscriptionFrequency() { throw new UnsupportedOperationException(); }
		public EmailFormat getEmailFormat() { throw new UnsupportedOperationException(); }
		
	}
	
	private DocListResult result;
	private List userStats;
	
	public UserStatistics( DocListResult searchResult ) {
		this.result = searchResult;
	}

	public List getUserStatistics() {
		
		// The list is built on the first call and cached, so later calls return the same list
		// instance; a null result returns the shared immutable empty list and nothing is cached.
		if ( userStats == null) {
			if ( result == null) {
				return Collections.EMPTY_LIST;
			} else {
				userStats = new ArrayList();
				Iterator iter = result.getDocs().iterator();
				while ( iter.hasNext() ) {
					Doc searchDoc = (Doc) iter.next();
					userStats.add( new UserStatisticInformation( searchDoc ));
				}
			}
		}
		
		return userStats;
	}
	
	/**
	 * These pass the result's paging numbers through unchanged and report 0 when no result was
	 * supplied.
	 */
	public int getTotalMatches() {
		return result == null ? 0 : result.getTotalMatches();
	}

	public int getOffset() {
		return result == null ? 0 : result.getOffset();
	}
	
	public int getUserCount() {
		return result == null ? 0 : result.getDocCount();
	}
}
