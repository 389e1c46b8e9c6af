/*
 * Resolves an asset identity from a package id, version and free-text query through a RAM session
 * and reports the match. validate must run first: it reads the options into the inherited fields
 * and into the static verbose flag. execute asks the single-result getAssetIdentification for the
 * first match in descending version order, and that method delegates to the list form. The list
 * form either looks the asset up directly when the id and version are exact, or builds a search
 * query and fetches one bounded batch or every page through getPagedResults. The retire and set
 * commands also call the static lookups.
 */
package com.ibm.ram.internal.cli.command;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetQueryBuilder;
import com.ibm.ram.client.RAMAssetSearchResult;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetSearchResult;
import com.ibm.ram.common.data.SearchQuery;
import com.ibm.ram.common.data.SearchResult;
import com.ibm.ram.internal.cli.bundles.Messages;
import com.ibm.ram.internal.cli.commandline.CommandLine;
import com.ibm.ram.internal.cli.commandline.Option;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SearchCommand extends Command {

	public final static String NAME = "search"; //$NON-NLS-1$
	public final static String OPTION_VERBOSE = "-v";  //$NON-NLS-1$
	/**
	 * Static, so the value set by the latest validate call is shared by every instance and read by
	 * execute.
	 */
	public static boolean verbose = false;
	
	/**
	 * Holds the match found by the latest execute, and stays null before execute or when nothing
	 * matched.
	 */
	private AssetIdentification assetId = null;
	/**
	 * Serves as the largest count fetched by one bulk request and as the page size in
	 * getPagedResults; a request of -1 or above this value switches to paging.
	 */
	private static int maxResults = 100;

	/**
	 * Create the Search command using the given command line arguments.
	 * 
	 * @param args arguments for this command.
	 */
	public SearchCommand(String[] args) {
		super(args);
	}

	public IStatus execute() {
		
		// get the ram session
		IStatus status = getRAMSession();
		if (!status.isOK()) {
			return status;
		}

		try {
		// An exception thrown by the search or by getAsset leaves this method, but the finally
		// block still releases the session.
		assetId = getAssetIdentification(ramSession, packageId, packageVersion, queryString);
		if (assetId != null) {
			if (verbose) {
				RAMAsset anAsset = ramSession.getAsset(assetId);
				String message = MessageFormat.format(Messages.getString("SearchCommand.1"), assetId.getGUID(), assetId.getVersion(), anAsset.getName()); //$NON-NLS-1$
				status = new Status(IStatus.OK, getClass().getName(), message);
			} else {
				// A non-verbose success prints only the GUID and version, and the OK status from
				// getRAMSession stays the result.
				System.out.println(assetId.getGUID() + " " + assetId.getVersion());
			}
		}
		else {
			String message = null;
			if (verbose) {
				message = MessageFormat.format(Messages.getString("GetCommand.3"), packageId, packageVersion);						 //$NON-NLS-1$
			}
			// Without -v the error status has no message, so its severity is the only sign that
			// the search failed.
			status = new Status(IStatus.ERROR, getClass().getName(), message);
		}

		} finally {
			releaseRAMSession();
		}
		return status;
	}

	public IStatus validate() {
		CommandLine commandLine = new CommandLine(cmdArgs);
		commandLine.addOption(new Option("-v")); //$NON-NLS-1$
		commandLine.addOption(new Option("-q", true)); //$NON-NLS-1$
		commandLine.addOption(new Option("-config", true)); //$NON-NLS-1$
		
		IStatus status = super.validate(commandLine);
		// Read before the base status is checked, so the flag is set even when the rest of
		// validation fails.
		verbose = commandLine.getOption("-v").isSet();
		if (!status.isOK()) {
			return status;
		}

		queryString = commandLine.getOption("-q").getValue(); //$NON-NLS-1$
		
		// check for required arguments
		if ((packageId == null || packageId.isEmpty()) && (queryString == null || queryString.isEmpty())) {
			// Either a package id or a -q query is enough, and the configuration is created only
			// when one of them is present.
			status = new Status(IStatus.ERROR, getClass().getName(), Messages.getString("SearchCommand.2")); //$NON-NLS-1$
		}
		else {
			createConfiguration(commandLine.getOption("-config").getValue()); //$NON-NLS-1$
			status = config.validate();
			if (!status.isOK()) {
				return status;
			}
		}
		return status;
	}

	public AssetIdentification getAssetId() {
		return assetId;
	}

	public static AssetIdentification getAssetIdentification(RAMSession session, String id, String version, String queryString) {
		AssetIdentification assetId = null;

		// Sort descending by version so the highest version comes first.
		List<AssetIdentification> assetList = SearchCommand.getAssetIdentification(session, id, version, queryString, false, 1);
		if (assetList != null && !assetList.isEmpty()) {
			 // Passing false and 1 makes the list form return at most one element; an empty or
			 // null list yields null.
			 assetId = assetList.get(0);
		}
		return assetId;
	}
	
	public static List<AssetIdentification> getAssetIdentification(RAMSession session, String id, String version, String queryString, boolean sortAscending, int numResults) {
		List<AssetIdentification> assetList = new ArrayList<AssetIdentification>();
	
			
		if (numResults == 0) {
			return assetList;
		}
		
		if (id == null && version == null && queryString == null) {
			return assetList;
		}
	
		// check to see if there are no wildcards in the version string
		// If there are, get the asset search result for further parsing
		if (id != null && id.length() > 0 && version != null && version.length() > 0 && !version.contains("*") && (queryString == null || queryString.length()==0)) { //$NON-NLS-1$   
	
			// With an exact id and version, no wildcard and no query, one direct getAsset gives a
			// list of zero or one element, and any lookup exception yields the empty list.
			AssetIdentification anId = new AssetIdentification(id, version);
			try {
				RAMAsset anAsset = session.getAsset(anId);
				if (anAsset != null) {
					assetList.add(anAsset.getIdentification());
				}
			}
			catch (Exception e) {
				// do nothing
			}
			
			// id-version was found or not, return 
			return assetList;
		}
		// otherwise, perform a search based on query or version wildcard
		else {
			
			// build a query using a RAMAssetQueryBuilder
			RAMAssetQueryBuilder queryBuilder = new RAMAssetQueryBuilder(session);
			SearchResult searchResult = null;
						
			// id
			String queryId = null;
			if (id != null && id.length() > 0) {
				// Spaces are escaped with a backslash so the id stays one term, e.g. my asset
				// becomes id:(my\ asset).
				id = id.replaceAll(" ", "\\\\ "); //$NON-NLS-1$ //$NON-NLS-2$
				queryId = new String("id:(" + id + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// version
			String queryVersion = null;
			if (version != null && version.length() > 0) {
				queryVersion = new String("version:(" + version + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
						
			// construct query.
			if (queryString != null && queryString.startsWith("ramSearch:(")) { //$NON-NLS-1$
				// The id and version clauses, prefixed with $txt, go in before the query's last
				// closing parenthesis, e.g. ramSearch:(foo) with id a and version 1.* becomes
				// ramSearch:(foo$txt,id:(a)version:(1.*)).
				if (queryId != null || queryVersion != null) {
					// put everything in the query
					StringBuilder sb = new StringBuilder("$txt,"); //$NON-NLS-1$
					if (queryId != null) {
						sb.append(queryId);
					}
					if (queryVersion != null) {
						sb.append(queryVersion);
					}
					
					StringBuilder queryStringBuilder = new StringBuilder(queryString);
					int insertIndex = queryString.lastIndexOf(")"); //$NON-NLS-1$
					if(insertIndex > -1)
					{
						queryStringBuilder.insert(insertIndex, sb);
					}
					else{
						queryStringBuilder.append(sb);
					}
					queryString = queryStringBuilder.toString();
				}
				
				// build a SearchQuery
				SearchQuery  searchQuery = new SearchQuery();
				searchQuery.setQueryString(queryString);
				searchQuery.setSortAscending(sortAscending);
				searchQuery.setSortByField(RAMAssetQueryBuilder.SORT_BY_FIELD_VERSION);
				searchQuery.setSearchModes(16);
				
				// if max results is specified, but not paging, set max result and do bulk get.
				if (numResults > -1 && numResults <= maxResults) {
					// Counts from 1 to maxResults take one request capped at that count; -1, or
					// any count above maxResults, goes through getPagedResults.
					searchQuery.setMaxResults(numResults);
					searchResult = session.getAssets(searchQuery);
				}
				else {
					assetList = getPagedResults(session, searchQuery, numResults);
				}
			}
			else {
				// Any other query is joined with the clauses as plain text into one query text
				// field, e.g. query x, id a and version 2.* give xid:(a)version:(2.*).
				StringBuilder queryStringBuilder = new StringBuilder();
				if (queryString != null) {
					queryStringBuilder.append(queryString);
				}
				if (queryId != null) {
					queryStringBuilder.append(queryId);
				}
				if (queryVersion != null) {
					queryStringBuilder.append(queryVersion);
				}
		
				
				queryBuilder.addQueryTextField(queryStringBuilder.toString());
				queryBuilder.setSortAscending(sortAscending);
				queryBuilder.setSortByField(RAMAssetQueryBuilder.SORT_BY_FIELD_VERSION);
				queryBuilder.setSearchModes(16);
								
				if (numResults > -1 && numResults <= maxResults) {
					queryBuilder.setMaxResults(numResults);
					searchResult = session.getAssets(queryBuilder);
				}
				else {
					assetList = getPagedResults(session, queryBuilder, numResults);
				}
			}

			// collect the results of the single query
			if (searchResult!= null) {
				
				// add the identification of each asset
				RAMAssetSearchResult[] assets = (RAMAssetSearchResult[])searchResult.getAssetSearchResults();
				// Only the bulk path sets searchResult, because the paged path has already filled
				// assetList.
				if (assets != null) {
					for (RAMAssetSearchResult aResult : assets) {
						assetList.add(aResult.getAsset().getIdentification());						
					}
				}
			}	
		}
		return assetList;
	}
	/**
	 * Fetches pages of maxResults and moves the start index forward by the number of assets
	 * collected so far, e.g. 250 matches with -1 requested use start indices 0, 100 and 200. A
	 * requested count other than -1 replaces the server total as the target. A failed first query,
	 * a zero total or an empty first page gives an empty list, and a failed or empty later page
	 * ends the loop but keeps what was collected.
	 */
	private static List<AssetIdentification> getPagedResults(RAMSession session, SearchQuery theQuery, int requestedResults)
	{
		List<AssetIdentification> assetList = new ArrayList<AssetIdentification>();
		theQuery.setMaxResults(maxResults);
		SearchResult pagedResult = null;
		try {
      pagedResult = session.getAssets(theQuery);
		} catch( Exception e) {
		  //ignore this.
		}
		if( pagedResult != null ) {
			if(pagedResult.getTotalResultsCount()==0)
			{
				return assetList;
			}
				
			int totalNumberOfAssets = pagedResult.getTotalResultsCount();
			if(requestedResults != -1)
			{
				totalNumberOfAssets = requestedResults;
			}
			int assetRunningCount = 0;
			AssetSearchResult[] queryAssets = pagedResult.getAssetSearchResults();
			if ((queryAssets == null || queryAssets.length==0))
			{
				return assetList;
			}
			while( assetRunningCount < totalNumberOfAssets ) {
				int j = 0;
				while( j<queryAssets.length && (assetRunningCount < totalNumberOfAssets) ) {
					RAMAsset currentAsset = (RAMAsset) (Object) queryAssets[j].getAsset();
					assetList.add(currentAsset.getIdentification());
					j++;
					assetRunningCount++;
				}
				if( assetRunningCount < totalNumberOfAssets ) {
					try {
						theQuery.setResultsStartIndex(assetRunningCount);
						pagedResult = session.getAssets(theQuery);
						queryAssets = pagedResult.getAssetSearchResults();
						if ((queryAssets == null || queryAssets.length==0))
						break;
					} catch (Throwable e) {
            // fail gracefully.
					  break;
          }
				}
			}// while
		}// if pagedResult != null
		return assetList;
	}
}
