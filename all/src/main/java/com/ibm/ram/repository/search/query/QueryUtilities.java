package com.ibm.ram.repository.search.query;

import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.SecurityManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Static helpers that build Lucene clauses of the form field:(value) and rewrite user UID clauses
 * in a query into clauses on database ids.
 */
public class QueryUtilities {

	private static Logger logger = Logger.getLogger(QueryUtilities.class);
	
	/** The open lucene search string */
	public static final String OPEN_LUCENE_SEARCH = ":("; //$NON-NLS-1$

	/** The close lucene search string */
	public static final String CLOSE_LUCNEE_SEARCH = ")"; //$NON-NLS-1$

	/** The xml value function keyword */
	public static final String XML_VALUE_FUNCTION = "text()"; //$NON-NLS-1$

	/** The escaped xml value function keyword */
	public static final String XML_VALUE_FUNCTION_ESCAPED = "text\\(\\)"; //$NON-NLS-1$

	/**
	 * Strips unwanted data from input string. Returns original string if nothing
	 * needs to be stripped.
	 * 
	 * @param data
	 *            the data to escaple.
	 * @param search - states that the string is used for the search  
	 * @return string without special chars if needed, otherwise returns the
	 *         original data.
	 */
	public static String escape(String data, boolean search) {
		// Keeps only letters and digits (any script, per Character), plus '*' when search is true.
		// Spaces, '/', ':' and other punctuation are dropped, so "a/p:b*" gives "apb", or "apb*"
		// with search. data must not be null; empty input gives "".
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < data.length(); i++) {
			Character c = data.charAt(i);
			if (Character.isLetter(c) || Character.isDigit(c) || 
					(search && c.equals('*'))){
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The pattern is pre-escaped because replaceAll takes a regex and "(" and ")" are
	 * metacharacters. Every occurrence is rewritten, so "a/text()" becomes "a/text".
	 */
	public static String escapeFunctions(String data) {
		// escape the text() value function
		data = data.replaceAll(QueryUtilities.XML_VALUE_FUNCTION_ESCAPED, "text");
		
		return data;
	}
	
	/** 
	 * Creates the basic <field>:(<value>) lucene query
	 * @param field  - the lucene query field
	 * @param value - the lucene query value
	 * @return - the lucene query
	 */
	public static String createLuceneFieldQuery(String field, String value){
		// value is appended unescaped, so "34 OR 35" yields the grouped clause f:(34 OR 35). Field
		// "reviewer" with value "12" gives reviewer:(12).
		StringBuilder sb = new StringBuilder();
		
		sb.append(field);
		sb.append(OPEN_LUCENE_SEARCH);
		sb.append(value);
		sb.append(CLOSE_LUCNEE_SEARCH);
		
		return sb.toString();
	}
	
	/** 
	 * Creates the field query as it should be store in the tokenized field
	 * in CQ and ReviewRequestImpl:
	 * For example if fields is field and value is 12 then the method will return: "\{field:(12)"
	 * @param field - the field of the token query
	 * @param value - the token value
	 * @return - the token query
	 */
	public static String createTokenizedQuery(String field, String value){
		StringBuilder sb = new StringBuilder();
		
		// "\\" is a single backslash in Java, so field "reviewer" with value "74" gives
		// \{reviewer:(74), the tokenized form.
		sb.append("\\");
		sb.append("{");
		sb.append(field);
		sb.append(OPEN_LUCENE_SEARCH);
		sb.append(value);
		sb.append(CLOSE_LUCNEE_SEARCH);
		
		return sb.toString();
	}
	
	/**
	 * 
	 * @param luceneFieldQuery - field query of the format: field:(value)
	 * @return - the value with out the start and end tags of field:( and )
	 */
	public static String extractFieldFromLuceneFieldQuery(String luceneFieldQuery){
		// Takes the text after the first ":(" up to the last character, which is assumed to be
		// ")": "userUID:(jdoe)" gives "jdoe". The input must contain ":(" and end with ")". Other
		// input does not yield the inner value and may throw StringIndexOutOfBoundsException.
		String value = luceneFieldQuery.substring(luceneFieldQuery.indexOf(OPEN_LUCENE_SEARCH) + OPEN_LUCENE_SEARCH.length(), luceneFieldQuery.length() - CLOSE_LUCNEE_SEARCH.length());
		
		return value;
	}
	
	/**
	 * Replaces a user provided UID in a query string of the following format:
	 * userUID:(<UID>)
	 * With the DB users id: <FIELD>:(74)
	 * This allows AND, OR and NOT operations to work since searchable fields are in the database not in the
	 * user registry
	 * @param pattern - the pattern to search
	 * @param field - the field
	 * @param luceneQuery - the query
	 * @return - the updated query
	 */
	public static String replaceUIDWithDBID(Pattern pattern, String field, String luceneQuery){

		Matcher m = pattern.matcher(luceneQuery);
		// The matcher keeps scanning the original string, because reassigning luceneQuery does not
		// reach it. Each find() therefore returns a clause from the unmodified text.
		while (m.find()){
			String reviewerUID = extractFieldFromLuceneFieldQuery(m.group());
			// An empty UID clause is left in the query unchanged.
			if (reviewerUID != null && reviewerUID.length() > 0){
				//find users db id based on the uid that was passed in (if that user doesn't exist
				//use -1 as the id)

				//get user from registry
				IUserInformation user = SecurityManager.getManager().getUserInfo(reviewerUID);
				// Users known to the registry but not registered get -1, so the clause stays
				// well-formed without a database id.
				if (user != null) {
					//replace the uid with the dbid
					int userDBId = user.isRegistered() ? ((IInternalUserInformation)user).getDBUser().getId() : -1;

					String reviewQuery = createLuceneFieldQuery(field, Integer.toString(userDBId));
					// The matched clause contains "(" and ")", so it is regex-escaped before
					// replaceAll. Every identical clause is rewritten in this one pass.
					luceneQuery = luceneQuery.replaceAll(Utilities.escapeRegexChars(m.group()), reviewQuery);
				} else {
					// An unknown UID only logs a warning, and its clause remains in the query as
					// written.
					logger.warn("Unable to find UID " + reviewerUID + " in the database while generating query " + luceneQuery);
				}
			}
		}

		return luceneQuery;
	}
	
	/** 
	 * <p> Replaces the "reviewer:(val)" query with:
	 * <pre>
	 * ((\{reviewer:(74) OR \{reviewGroups:(34 OR 35 OR 36)) AND !completedGroupsReviewers:(74))
	 * </pre>
	 * </p>
	 * <p> We need to ensure that: </p>
	 * <p> 1. The user is included if queried on explicitly.
	 * <p> 2. Users from groups are included if queried on. </p>
	 * <p> 3. Users from groups that have completed reviews are exclude. These users
	 * must be excluded since these user meet the initial criteria of "1" 
	 * and "2" (it is important because it allows the user to specify one of 
	 * the group members instead of getting erroneous results)</p>
	 * @param luceneQuery - the query
	 * @return - the updated query
	 */
	public static String getLuceneReviewerQuery(String luceneQuery){
		// Same UID lookup as replaceUIDWithDBID, but each reviewer clause expands to the user OR
		// the user's groups, minus completed reviewers. User 74 in groups 34 and 35 gives
		// ((\{reviewer:(74) OR \{reviewGroups:(34 OR 35)) AND !completedGroupsReviewers:(74)).
		Matcher m = AssetManager.REVIEWER_PATTERN.matcher(luceneQuery);
		
		while (m.find()){
			String reviewerUID = extractFieldFromLuceneFieldQuery(m.group());
			if (reviewerUID != null && reviewerUID.length() > 0){
				//find users db id based on the uid that was passed in (if that user doesn't exist
				//use -1 as the id)

				//get user from registry
				IUserInformation user = SecurityManager.getManager().getUserInfo(reviewerUID);
				if (user != null) {
					//replace the uid with the dbid
					int userDBId = user.isRegistered() ? ((IInternalUserInformation)user).getDBUser().getId() : -1;
					
					StringBuilder reviewQuery = new StringBuilder();
					// One parenthesis closes after the OR group and one after the exclusion, so
					// the AND binds only inside this expansion.
					reviewQuery.append("((");
					reviewQuery.append(createTokenizedQuery("reviewer", Integer.toString(userDBId)));

					// Only registered users have a database id to look groups up by. An
					// unregistered user yields ((\{reviewer:(-1)) AND
					// !completedGroupsReviewers:(-1)).
					if (user.isRegistered()) {
						//find the groups the user is part of
						List<Integer> groupIds =
										(SecurityManager.getManager().getUserGroupIdsForUser(userDBId));

						//add the groups to the lucene query if the user is a member of at least one
						if (groupIds.size() > 0) {
							StringBuilder groupIdsBuffer = new StringBuilder();
							reviewQuery.append(" OR ");
							// Ids are joined with " OR " and no trailing separator, so they form
							// alternatives inside one field clause.
							for (int i = 0; i < groupIds.size(); i++){
								groupIdsBuffer.append(groupIds.get(i));
								if (i < groupIds.size()-1){
									groupIdsBuffer.append(" OR ");
								}
							}
							reviewQuery.append(createTokenizedQuery("reviewGroups", groupIdsBuffer.toString().trim()));
						}
					}

					reviewQuery.append(") AND !");
					// The exclusion uses the plain field form, not the tokenized \{ form used for
					// the reviewer and group clauses.
					reviewQuery.append(createLuceneFieldQuery("completedGroupsReviewers", Integer.toString(userDBId)));
					reviewQuery.append(")");

					// if user does not have any groups, match {reviewer:(<USER_ID>)
					luceneQuery = luceneQuery.replace(m.group(), reviewQuery.toString());
					
				} else {
					logger.warn("Unable to find UID " + reviewerUID + " in the database while generating query " + luceneQuery);
				}
			}
		}

		return luceneQuery;
	}
	
	/** 
	 * <p> Replaces the "reviewerWithoutVotes:(val)" query with:
	 * <pre>
	 * \{reviewersWithoutVotes:(74) OR \{reviewGroupsWithoutVotes:(34 OR 35 OR 36)
	 * </pre>
	 * </p>
	 * @param luceneQuery - the query
	 * @return - the updated query
	 */
	public static String getLuceneReviewerWithoutVotesQuery(String luceneQuery){
		// Unlike the reviewer expansion, this adds no outer parentheses and no completed-reviewer
		// exclusion. User 74 in groups 34 and 35 gives \{reviewersWithoutVotes:(74) OR
		// \{reviewGroupsWithoutVotes:(34 OR 35).
		Matcher m = AssetManager.REVIEWER_WITHOUT_VOTES_PATTERN.matcher(luceneQuery);

		while (m.find()){
			String reviewerUID = extractFieldFromLuceneFieldQuery(m.group());

			if (reviewerUID != null && reviewerUID.length() > 0){
				//find users db id based on the uid that was passed in (if that user doesn't exist
				//use -1 as the id)

				//get user from registry
				IUserInformation user = SecurityManager.getManager().getUserInfo(reviewerUID);
				if (user != null) {
					//replace the uid with the dbid
					int userDBId = user.isRegistered() ? ((IInternalUserInformation)user).getDBUser().getId() : -1;

					
					StringBuilder reviewQuery = new StringBuilder();
					reviewQuery.append("");

					reviewQuery.append(createTokenizedQuery("reviewersWithoutVotes", Integer.toString(userDBId)));

					if (user.isRegistered()) {
						//find the groups the user is part of
						List<Integer> reviewerIds =
										SecurityManager.getManager().getUserGroupIdsForUser(userDBId);

						if (reviewerIds.size() > 0) {
							StringBuilder idBuffer = new StringBuilder();
							reviewQuery.append(" OR ");
							for (int i = 0; i < reviewerIds.size(); i++){
								idBuffer.append(reviewerIds.get(i));
								if (i < reviewerIds.size()-1){
									idBuffer.append(" OR ");
								}
							}
							reviewQuery.append(createTokenizedQuery("reviewGroupsWithoutVotes",
									idBuffer.toString().trim()));
						}
					}

					// if user does not have any groups, match {reviewersWithoutVotes:(<USER_ID>)
					luceneQuery = luceneQuery.replace(m.group(), reviewQuery.toString());

				} else {
					logger.warn("Unable to find UID " + reviewerUID + " in the database while generating query " + luceneQuery);
				}
			}
		}

		return luceneQuery;
	}
	
	/** 
	 * <p> Replaces the "reviewBoard:(val)" query with:
	 * <pre>
	 * (reviewBoard:(74) OR reviewBoardGroups:(34 OR 35 OR 36))
	 * </pre>
	 * </p>
	 * @param luceneQuery - the query
	 * @return - the updated query
	 */
	public static String getLuceneReviewBoardQuery(String luceneQuery){
		
		// Uses the plain field form inside one pair of parentheses. User 74 in groups 34 and 35
		// gives (reviewBoard:(74) OR reviewBoardGroups:(34 OR 35)). With no groups it gives
		// (reviewBoard:(74)), and an unregistered user gives (reviewBoard:(-1)).
		Matcher m = AssetManager.REVIEW_BOARD_PATTERN.matcher(luceneQuery);
		
		while (m.find()){
			String needsApprovalUID = extractFieldFromLuceneFieldQuery(m.group());

			if (needsApprovalUID != null && needsApprovalUID.length() > 0){
				//find users db id based on the uid that was passed in (if that user doesn't exist
				//use -1 as the id)

				//get user from registry
				IUserInformation user = SecurityManager.getManager().getUserInfo(needsApprovalUID);
				if (user != null) {
					//replace the uid with the dbid
					int userDBId = user.isRegistered() ? ((IInternalUserInformation)user).getDBUser().getId() : -1;
					
					StringBuilder reviewQuery = new StringBuilder();
					reviewQuery.append("(");
					reviewQuery.append(createLuceneFieldQuery("reviewBoard", Integer.toString(userDBId)));

					if (user.isRegistered()) {
						//find the groups the user is part of
						List<Integer> groupIds =
										(SecurityManager.getManager().getUserGroupIdsForUser(userDBId));

						//add the groups to the lucene query if the user is a member of at least one
						if (groupIds.size() > 0) {
							StringBuilder groupIdsBuffer = new StringBuilder();
							reviewQuery.append(" OR ");
							for (int i = 0; i < groupIds.size(); i++){
								groupIdsBuffer.append(groupIds.get(i));
								if (i < groupIds.size()-1){
									groupIdsBuffer.append(" OR ");
								}
							}
							reviewQuery.append(createLuceneFieldQuery("reviewBoardGroups", groupIdsBuffer.toString().trim()));
						}
					}

					reviewQuery.append(")");

					// if user does not have any groups, match reviewBoard:(<USER_ID>)
					luceneQuery = luceneQuery.replaceAll(Utilities.escapeRegexChars(m.group()), reviewQuery.toString());
				} else {
					logger.warn("Unable to find UID " + needsApprovalUID + " in the database while generating query " + luceneQuery);
				}
			}
		}


		return luceneQuery;
	}
}
