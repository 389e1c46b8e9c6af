/*
 * Finds asset versions in a repository and downloads their files. getVersion, getLatestVersions
 * and getState each build a query through search, which sends it over one RAMSession that is
 * opened on first use and kept until release is called. downloadFiles does not use that session:
 * it runs the command-line Ram config and get commands, fetching files into a temporary directory
 * kept per version in tempDirs.
 */
package com.ibm.ram.udeploy.repo.integration;

import com.ibm.ram.cli.Logger;
import com.ibm.ram.cli.Ram;
import com.ibm.ram.client.RAMAssetQueryBuilder;
import com.ibm.ram.client.RAMAssetSearchResult;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.SearchQuery;
import com.ibm.ram.common.data.SearchResult;
import com.ibm.ram.internal.cli.command.ConfigCommand;
import com.ibm.ram.internal.cli.command.GetCommand;
import com.urbancode.commons.util.IO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;

public class RAMHelper {
	final String repo;
	final String user, password;
	final String guid;
	/**
	 * Used as the version term of every query that getVersion and getLatestVersions send; it is
	 * not the Java regex that getVersion matches versions against.
	 */
	final String versionPattern;
	/**
	 * Either free query text, or a string starting with "ramSearch:(" that search sends as a whole
	 * query after splicing the id and version terms into it.
	 */
	final String query;
    final String state;
	
	/**
	 * Statuses with a null or empty message are ignored; any other status that is not OK stops the
	 * running command by throwing RuntimeException with its message, and OK statuses are printed
	 * to standard output.
	 */
	public class UDeployLogger implements Logger {
		@Override
		public void log(IStatus status) {
			final String msg = status.getMessage();
			if (msg != null && msg.length()>0) {
				if (!status.isOK()) {
					throw new RuntimeException(status.getMessage());
				}
				
				System.out.println(status.getMessage());
			}
		}
	}
	
	/**
	 * Maps a version string to its download directory, so repeated downloadFiles calls for one
	 * version reuse one directory on the same helper.
	 */
	private Map<String, File> tempDirs = new HashMap<String, File>();
	private RAMSession ramSession;
	
	public RAMHelper(String repo, String user, String password, String guid, String versionPattern, String query, String state) throws IOException {
	
		// Only one trailing slash is removed, e.g. "a/b/" becomes "a/b".
		if (repo.endsWith("/")) {
			repo = repo.substring(0, repo.length()-1);
		}
		
		this.repo = repo;
		this.user = user;
		this.password = password;
		this.guid = guid;
		this.versionPattern = versionPattern;
		this.query = query;
        this.state = state;
	}

	/**
	 * Returns the first version, in the descending version order search requests, whose whole
	 * version string matches revision as a pattern, or null when nothing matches or the search
	 * gives null.
	 */
	public String getVersion(String revision) throws IOException {

		// A null or blank revision matches every version; otherwise each * becomes .*, so "1.*"
		// becomes the regex "1..*".
		if (revision==null || revision.trim().length()==0) {
			revision = ".*";
		}
		else {
			revision = revision.replace("*", ".*");
		}
		
		Pattern regex = Pattern.compile(revision);
		
		// -1 sets no maximum result count on the query.
		SearchResult searchResult = search(guid, versionPattern, query, state, -1);
		if (searchResult == null) {
			return null;
		}
		
		RAMAssetSearchResult[] assets = (RAMAssetSearchResult[]) searchResult.getAssetSearchResults();
		if (assets != null) {
			for (RAMAssetSearchResult result: assets) {
				AssetIdentification assetId = result.getAsset().getIdentification();
				
				Matcher matcher = regex.matcher(assetId.getVersion());
				// matches() needs the whole version to fit the pattern, so revision "2" matches
				// version "2" but not "12".
				if (matcher.matches()) {
					return assetId.getVersion();
				}				
			}
		}
		
		return null;
	}
	
	/**
	 * Returns up to count versions in the order the search gives them, version descending, or an
	 * empty list when the search gives null; a count of -1 removes the limit.
	 */
	public List<String> getLatestVersions(int count) throws IOException {
		List<String> versions = new ArrayList<String>();
		SearchResult searchResult = search(guid, versionPattern, query, state, count);
		
		if (searchResult == null) {
			return versions;
		}
		
		RAMAssetSearchResult[] assets = (RAMAssetSearchResult[]) searchResult.getAssetSearchResults();
		if (assets != null) {
			for (RAMAssetSearchResult result: assets) {
				AssetIdentification assetId = result.getAsset().getIdentification();
				versions.add(assetId.getVersion());
			}
		}
		
		return versions;
	}
	
	/**
	 * Turns each non-empty id, version and state value into a query term and runs the query sorted
	 * by version descending. A queryString starting with "ramSearch:(" is sent as a raw
	 * SearchQuery with only the id and version terms spliced in; any other queryString is joined
	 * with all three terms into one text field of a RAMAssetQueryBuilder.
	 */
	SearchResult search(String id, String version, String queryString, String state, int count) {
        RAMAssetQueryBuilder queryBuilder =  new RAMAssetQueryBuilder(getRAMSession());
        String queryId = null;
        if (id != null && id.length() > 0) {
            // replace single space with escaped space
            id = id.replaceAll(" ", "\\\\ ");
            // Each term is padded with spaces so that joined terms stay apart, e.g. id "a b" gives
            // " id:(a\ b) ".
            queryId = new String(new StringBuilder(" id:(").append(id).append(") ").toString());
        }
        String queryVersion = null;
        if (version != null && version.length() > 0) {
            queryVersion = new String(new StringBuilder(" version:(").append(version).append(") ").toString());
        }
        String queryState = null;
        if (state != null && state.length() > 0) {
             queryState = new String(new StringBuilder(" state:(").append(state).append(") ").toString());
        }
        
        SearchResult searchResult;
        if (queryString != null && queryString.startsWith("ramSearch:(")) { 
            
            if (queryId != null || queryVersion != null) {
                // Example: queryString "ramSearch:(x)" with id "g" and no version becomes
                // "ramSearch:(x$txt, id:(g) )", because the terms are inserted before the last
                // ")".
                StringBuilder sb = new StringBuilder("$txt,");
                if (queryId != null) {
                    sb.append(queryId);
                }
                if (queryVersion != null) {
                    sb.append(queryVersion);
                }
                
                StringBuilder queryStringBuilder = new StringBuilder(queryString);
                int insertIndex = queryString.lastIndexOf(")");
                if (insertIndex > -1) {
                    queryStringBuilder.insert(insertIndex, sb);
                } else {
                    queryStringBuilder.append(sb);
                }
                queryString = queryStringBuilder.toString();
            }
            SearchQuery searchQuery = new SearchQuery();
            searchQuery.setQueryString(queryString);
            searchQuery.setSortAscending(false);
            searchQuery.setSortByField(RAMAssetQueryBuilder.SORT_BY_FIELD_VERSION);
            if (count != -1) {    
                searchQuery.setMaxResults(count);
            }
            searchResult = getRAMSession().getAssets(searchQuery);
        } else {
            StringBuilder queryStringBuilder = new StringBuilder();
            if (queryString != null) queryStringBuilder.append(queryString);
            if (queryId != null) queryStringBuilder.append(queryId);
            if (queryVersion != null) queryStringBuilder.append(queryVersion);
            if (queryState != null) queryStringBuilder.append(queryState);
            queryBuilder.addQueryTextField(queryStringBuilder.toString());
            queryBuilder.setSortAscending(false);
            queryBuilder.setSortByField(RAMAssetQueryBuilder.SORT_BY_FIELD_VERSION);
            if (count != -1) {    
                queryBuilder.setMaxResults(count);
            }
            searchResult = getRAMSession().getAssets(queryBuilder);
        }

        return  searchResult;
    }
	
	/**
	 * The first call for a version creates a directory with a random UUID name under
	 * java.io.tmpdir; later calls for that version return the same directory.
	 */
	private File getTempDir(String version) throws IOException {
		File result = tempDirs.get(version);
		if (result == null) {
			result = new File(System.getProperty("java.io.tmpdir"), UUID.randomUUID().toString());
		
			IO.mkdirs(result);
			tempDirs.put(version, result);
		}
		
		return result;
	}
	
	/**
	 * Sets the repository URL and credentials through the config command, then runs get for the
	 * asset guid and version into that version's temporary directory. Through UDeployLogger, a
	 * status that is not OK and has a message makes either command throw.
	 */
	public File downloadFiles(String version, boolean includeDependent) throws Exception {
		File tempDir = getTempDir(version);

		Logger logger = new UDeployLogger();
		
		String[] arguments = new String[] {"config", "-url", repo, "-u", user, "-p", password};
		Ram.execute(new ConfigCommand(arguments), logger);
	
		String[] getArgs;
		// The -n flag is passed only when dependent assets are to be left out.
		if (includeDependent) {
			getArgs = new String[] {"get", guid, version, "-d", tempDir.getPath()};
		}
		else {
			getArgs = new String[] {"get", "-n", guid, version, "-d", tempDir.getPath()};
		}
		Ram.execute(new GetCommand(getArgs), logger );
		
		return tempDir;
	}
	
	/**
	 * Opened on first use and then shared by every search and by getWebURL.
	 */
	private RAMSession getRAMSession() {
		if (ramSession == null) {
			ramSession = new RAMSession(repo, user, password);
		}
		
		return ramSession;
	}
	
	/**
	 * Releases the session only if one was opened.
	 */
	public void release() {
		if (ramSession != null) {
			ramSession.release();
		}
	}
	
	/**
	 * Searches for this guid at the given version with no extra query text or state filter,
	 * limited to one hit, and returns that asset's state name, or null when there is no hit.
	 */
	public String getState(String version) {
        SearchResult searchResult = search(guid, version, null, null, 1);
		if (searchResult == null) {
			return null;
		}
		
		if (searchResult != null) {
			RAMAssetSearchResult[] assets = (RAMAssetSearchResult[]) searchResult.getAssetSearchResults();
			if (assets != null && assets.length > 0) {
				return assets[0].getAsset().getStateName();
			}
		}
		
		return null;
	}
	
	/**
	 * Goes through getRAMSession, so calling this opens the session if it is not open yet.
	 */
	public String getWebURL() {
		return getRAMSession().getWebServerURL();
	}
}
