/*
 * Checks one asset against configured search terms as a repository policy and records pass or fail
 * details on a Result. test() runs scanAsset, which first confirms the asset is in the search
 * index and that the index entry is not older than the asset. It then optionally runs an
 * asset-level query built from the asset and/not terms, and an artifact-level scan. The artifact
 * scan builds a candidate list, either from an extension search or from the asset's full artifact
 * list, minus URL and cache entries. It drops candidates that lack the and-terms, then searches
 * each not-term separately so failures can name the term. All settings are read from
 * getParameters() under the keys declared in getConfigurationDetails; a statusType of "0" makes
 * failures detail code 2, any other value code 1.
 */
package com.ibm.ram.repository.policy;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.MultiValuesConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.policy.ArtifactResultDetail;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.search.query.AdvancedQuery;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only the governor as instance state; every check reads its settings from getParameters()
 * each time it runs.
 */
public class ScanArtifactPolicy extends AssetPolicy{

		/**
		 * Null-safe string comparison used by doesListContainArtifact: two nulls are equal, a null
		 * and a non-null are not, otherwise String.equals decides. Being static with String
		 * parameters, it overloads rather than overrides Object.equals.
		 */
		public static boolean equals(String s1, String s2) {
			  if (s1 == null) {
				    if (s2 == null) return true;
				    else return false;
				  } else {
				    return s1.equals(s2);
				  }
			}

	
    /**
     * Fixed ID returned by getID, so every instance reports the same policy ID.
     */
    private static final String RAM_SCAN_ARTIFACTS="RAM_SCAN_ARTIFACTS";

    /** Pattern for matching double quoted strings, like: "my \"thing\"". */
    private static final Pattern DOUBLE_QUOTED_STRING_PATTERN = Pattern.compile("\"([^\"\\\\]|\\\\.)*\"");

	/** Pattern for matching white space. */
	private static final Pattern SPACE_MATCHING_PATTERN = Pattern.compile("[\\s]+");

    /**
     * One-choice option lists for the two on/off settings: the only value is "true" with an empty
     * label, which is what the startsWith("true") checks in isSearchAsset and isSearchArtifacts
     * look for.
     */
    private static final String[] SEARCH_LABELS = {""};
    private static final String[] SEARCH_VALUES = {"true"};

    /**
     * Parameter keys; each must match the key given in getConfigurationDetails, because the same
     * strings are used to read values back from getParameters().
     */
    private static final String ASSET_SEARCH_PARAMETER = "assetSearch";
    private static final String ARTIFACT_SEARCH_PARAMETER = "artifactSearch";
    private static final String ASSET_AND_SEARCH_PARAMETER = "assetAndSearch";
    private static final String ASSET_NOT_SEARCH_PARAMETER = "assetNotSearch";
    private static final String ARTIFACT_TYPE_PARAMETER = "artifactType";
    private static final String ARTIFACT_AND_SEARCH_PARAMETER = "artifactAndSearch";
    private static final String ARTIFACT_NOT_SEARCH_PARAMETER = "artifactNotSearch";
    
    /**
     * Supplied by the constructor and only handed back from getPolicyGovernor.
     */
    private PolicyGovernor governor;
    
    public ScanArtifactPolicy(PolicyGovernor governor){
    	this.governor=governor;
    }
    
    @Override
    public String getID() {
        return RAM_SCAN_ARTIFACTS;
    }

    @Override
    public String getName(Locale locale) {
    	return CoreMessages.getString("name_ScanArtifactPolicy", locale);
    }

    @Override
    public String getDescription(Locale locale){
    	return CoreMessages.getString("desc_ScanArtifactPolicy", locale);
    }
    
    @Override
    public PolicyGovernor getPolicyGovernor() {
    	return governor;
    }

    
    @Override
    public ConfigurationDetails[] getConfigurationDetails(Locale locale){
    	
    	// Eight settings in display order: asset scan switch, asset and/not terms, artifact scan
    	// switch, artifact types, artifact and/not terms, then the status entry. Both switches
    	// default to "true"; the five text settings are all built with the same two false flags.
    	final ConfigurationDetails[] config =
    		new ConfigurationDetails[] {
    									new MultiValuesConfigurationDetails(ASSET_SEARCH_PARAMETER, CoreMessages.getString("label_ScanArtifactPolicy_scanAssets", locale), SEARCH_VALUES, SEARCH_LABELS, 'c', CoreMessages.getString("desc_ScanArtifactPolicy_scanAssets", locale),"true"),
    									new ConfigurationDetails(ASSET_AND_SEARCH_PARAMETER, CoreMessages.getString("label_ScanArtifactPolicy_assetAndSearch", locale), CoreMessages.getString("desc_ScanArtifactPolicy_assetAndSearch", locale), false, false),
    									new ConfigurationDetails(ASSET_NOT_SEARCH_PARAMETER, CoreMessages.getString("label_ScanArtifactPolicy_assetNotSearch", locale), CoreMessages.getString("desc_ScanArtifactPolicy_assetNotSearch", locale), false, false),
    									new MultiValuesConfigurationDetails(ARTIFACT_SEARCH_PARAMETER, CoreMessages.getString("label_ScanArtifactPolicy_artifactSearch", locale), SEARCH_VALUES, SEARCH_LABELS, 'c', CoreMessages.getString("desc_ScanArtifactPolicy_artifactSearch", locale),"true"),
    									new ConfigurationDetails(ARTIFACT_TYPE_PARAMETER, CoreMessages.getString("label_ScanArtifactPolicy_artifactType", locale), CoreMessages.getString("desc_ScanArtifactPolicy_artifactType", locale), false, false),
    									new ConfigurationDetails(ARTIFACT_AND_SEARCH_PARAMETER, CoreMessages.getString("label_ScanArtifactPolicy_artifactAndSearch", locale), CoreMessages.getString("desc_ScanArtifactPolicy_artifactAndSearch", locale), false, false),
    									new ConfigurationDetails(ARTIFACT_NOT_SEARCH_PARAMETER, CoreMessages.getString("label_ScanArtifactPolicy_artifactNotSearch", locale), CoreMessages.getString("desc_ScanArtifactPolicy_artifactNotSearch", locale), false, false),
    									new PolicyStatusConfigurationDetails(locale)
    	};
    	return config;
    	

    }
    
    @Override
    public Result test() {
        return scanAsset();
    }

    private Result scanAsset(){
    	Result status=new Result(this);
    	// All queries below run as this user, fetched from the security manager by its fixed name.
    	IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");    	
    	// Null means the asset is not in the index yet, its index entry is older than the asset,
    	// or the lookup query failed; in each case neither search runs.
    	IAssetInformation assetInformation = getIndexedAssetInformation(user);   	    	
    	if(assetInformation!=null){
	    	// The two checks are independent: either, both or neither may run, each adding its own
	    	// details to the same Result. If both are switched off, status gets no details at all.
	    	if(isSearchAsset()){
	    		searchAsset(status, assetInformation, user);
		    }
	        if (isSearchArtifacts()) {
	        	searchArtifacts(status, assetInformation, user);
	        }  
    	}
    	else{
    		// Return code 3 with a message marks the run as waiting, instead of adding any pass or
    		// fail detail.
    		status.setReturnCode(3);
    	    status.setMessage("ScanArtifactPolicy is waiting for the search index to build.");    	    
    	}
		return status;
    }
    
    /**
     * Runs one asset search restricted to this asset's GUID with the asset and/not terms. A hit
     * means the asset satisfies both and gives one code 0 detail; no hit gives one failure detail.
     */
    private void searchAsset(Result status, IAssetInformation assetInformation, IUser user) {
    	AssetManager am = AssetManager.getInstance();    	
        try{
	    	        	
    	    AdvancedQuery advancedQuery = buildAdvancedSearchQueryForAsset(assetInformation.getId(), user);    	    
	    	
    		QueryBuilder queryBuilder = new QueryBuilder(user);
    		queryBuilder.addQuery(advancedQuery);
    		// Only asset-level fields are searched here; artifact content is handled by
    		// searchArtifacts.
    		queryBuilder.setSearchArtifacts(false);
    		SearchResults sr = null;
    		
			sr = am.searchAssets(queryBuilder);
			
			//are there results?? ...if so then the scan found a quick search term...so pass!
	    	if (!sr.getAssetList().isEmpty()) {	
	    		status.addDetail(new ResultDetail(0, "The asset's general details complied successfully with the policy"));
	    	}
	    	else{	    		
	    		// statusType "0" turns a failure into code 2; any other value gives code 1.
	    		String statusType = getParameters().get("statusType").toString().trim();
	    		if( "0".equals(statusType)){
	    			status.addDetail(new ResultDetail(2, "The asset's general details did not comply with the policy"));	    			
	    		}
	    		else{
	    			status.addDetail(new ResultDetail(1, "The asset's general details did not comply with the policy"));
	    			
	    		}	    		    		
	    	}	    	
        }
        catch (InvalidQueryException e) {
            e.printStackTrace();        	
            // A query the search rejects is reported as a failure under the same statusType rule
            // instead of being thrown.
            status.addDetail(new ResultDetail("0".equals(getParameters().get("statusType").toString().trim()) ? 2 : 1, "The asset's general details could not be checked against the policy"));
		}
    }
    
    @SuppressWarnings("unchecked")
    private void searchArtifacts(Result status, IAssetInformation assetInformation, IUser user) {
    	AssetManager am = AssetManager.getInstance();    	
        try{
        	// Read once and reused for every failure detail below.
        	final String statusType = getParameters().get("statusType").toString().trim();
        	boolean areThereFailures=false;
        	//run the artifacts search (i.e. find all artifacts that match the file extensions)
        	IArtifact[] fileExtensionArtifacts = null;
        	// A blank or absent artifact type leaves fileExtensionArtifacts null, which later
        	// means every artifact of the asset is a candidate.
        	if (getParameters().containsKey(ARTIFACT_TYPE_PARAMETER) && getParameters().get(ARTIFACT_TYPE_PARAMETER).toString().trim().length() > 0 ) {    	    
             
	            // Builds an OR of extension clauses, one per listed type; see
	            // buildSearchQueryForArtifactsFileExtensions for the format.
	            String fileExtensionsTerm = buildSearchQueryForArtifactsFileExtensions(assetInformation.getId(), user);
	            List<String> fileExtensionQueries = new ArrayList<String>();
	            fileExtensionQueries.add(fileExtensionsTerm);

	            fileExtensionArtifacts = am.searchArtifacts(user, assetInformation, fileExtensionQueries, null, null, 0, -1, false, true);
	            	            
        	}
        	
        	//at this point if fileExtensionArtifacts is null then the filter is to scan all artifacts
        	List<IArtifact> artifactsSearchList;
        	if(fileExtensionArtifacts!=null){
        		// Copied into an ArrayList so the URL filter and the removals below can change it.
        		artifactsSearchList = new ArrayList<IArtifact>(Arrays.asList(fileExtensionArtifacts));	
        	}
        	else{
        		//get all of the artifacts
        		try{
        	        // Loaded by the asset's database ID from the manifest. A null or missing asset
        	        // leaves no candidates, so no failures are found and the pass detail is added.
        	        IAsset asset = AssetManager.getInstance().getAsset(user, getManifestAccessor().getAssetDBID().intValue());
        	        if (asset!=null) {
        	        	artifactsSearchList = new ArrayList<IArtifact>(Arrays.asList(asset.getArtifacts()));
        	        }
        	        else{
        	        	artifactsSearchList=Collections.EMPTY_LIST;        	        	
        	        }
        		}
        		catch(IRepositoryAccess.AssetNotFoundException anfe){
        			artifactsSearchList=Collections.EMPTY_LIST;        	        	        			
        		}        		
        	}
        	
        	//remove any artifacts that are URL's
        	artifactsSearchList = filterURLMatches(artifactsSearchList);
        	
    	      	        	        	    
            //are there hits with the and search??
            String allOfTheWords = buildSearchQueryForArtifactsAllTerms(assetInformation.getId(), user);
            // The query holds the and-terms plus any extension clause, so a configured artifact
            // type alone still yields a non-empty query here.
            if(allOfTheWords!=null && allOfTheWords.length()>0){
            	List<String> allTextQueries = new ArrayList<String>();
            	allTextQueries.add(allOfTheWords);

	            IArtifact[] allTextArtifacts = am.searchArtifacts(user, assetInformation, allTextQueries, null, null, 0, -1, false, true);
	            
	            // Every artifact in the filtered list is compared against the and-search hits.
	            if(!artifactsSearchList.isEmpty()){
		            //figure out which artifacts do not have all the terms...
		            List<IArtifact> allTextArtifactsList = new ArrayList<IArtifact>(Arrays.asList(allTextArtifacts));
		            // Candidates missing from the and-search hits fail. Removing them here means
		            // the not-search below cannot report them a second time.
		            Iterator<IArtifact> iterator = artifactsSearchList.iterator();
		            while(iterator.hasNext()){
		            	IArtifact thisArtifact = iterator.next();
		            	// Matched by name and path rather than by object reference, since hits and
		            	// candidates come from separate lookups.
		            	if(!doesListContainArtifact(allTextArtifactsList, thisArtifact)){
		            		if( "0".equals(statusType)){
		    	    			status.addDetail(new ArtifactResultDetail(thisArtifact.getName(),thisArtifact.getPath(), 2, "This artifact did not comply with the policy. Artifact must contain all of the words/phrases: "+getParameters().get(ARTIFACT_AND_SEARCH_PARAMETER).toString()));
		    	    		}
		    	    		else{
		    	    			status.addDetail(new ArtifactResultDetail(thisArtifact.getName(),thisArtifact.getPath(), 1, "This artifact did not comply with the policy. Artifact must contain all of the words/phrases: "+getParameters().get(ARTIFACT_AND_SEARCH_PARAMETER).toString()));
		    	    		}
		            		areThereFailures=true;
		            		iterator.remove();
		            	}
		            }
	            }
            }
            
            //are there hits from the not search? (i.e. do any of the not search terms exist??)
            //This block of code is to make a list of all of the 'not search' words. But it will
            //be used later for determining if a detailed failure message can be generated for the artifact
            String noneOfTheseWords = null;
            // Kept in its raw, trimmed form only to quote it in failure messages.
            if (getParameters().containsKey(ARTIFACT_NOT_SEARCH_PARAMETER)) {
                noneOfTheseWords =  getParameters().get(ARTIFACT_NOT_SEARCH_PARAMETER).toString().trim();
            }
        	// Each not-term is searched on its own so the failure message can name the exact word
        	// or phrase that was found.
        	String[] noneOfTheWordsList = buildAdvancedSearchQueryForArtifactsNoneOfTheTerms(assetInformation.getId(), user);
        	if(noneOfTheWordsList!=null && noneOfTheWordsList.length>0){            	
            	for(int i=0;i<noneOfTheWordsList.length;i++){
            		String notThisWord = noneOfTheWordsList[i];
	            	List<String> noneTextQueries = new ArrayList<String>();
	            	noneTextQueries.add(notThisWord);
		
		            // No extension clause is added to these queries; the candidate-list check
		            // below is what limits hits to the chosen types.
		            IArtifact[] noneTextArtifacts = am.searchArtifacts(user, assetInformation, noneTextQueries, null, null, 0, -1, false, true);
		            
		            //there were results so figure out which artifacts contain any of the terms...
		            List<IArtifact> noneTextArtifactsList = new ArrayList<IArtifact>(Arrays.asList(noneTextArtifacts));
		            Iterator<IArtifact> iterator = noneTextArtifactsList.iterator();
		            while(iterator.hasNext()){
		            	IArtifact thisArtifact = iterator.next();
		            	// Only hits that are still candidates count, so URL or cache artifacts,
		            	// other file types and artifacts already failed by the and-search are not
		            	// reported here.
		            	if(doesListContainArtifact(artifactsSearchList, thisArtifact)){
		            		if( "0".equals(statusType)){
		    	    			status.addDetail(new ArtifactResultDetail(thisArtifact.getName(),thisArtifact.getPath(), 2, "This artifact did not comply with the policy. Artifact must not contain any of the words/phrases :" + noneOfTheseWords+ " . Artifact contained this word/phrase :" + notThisWord));
		    	    		}
		    	    		else{
		    	    			status.addDetail(new ArtifactResultDetail(thisArtifact.getName(),thisArtifact.getPath(), 1, "This artifact did not comply with the policy. Artifact must not contain any of the words/phrases :" + noneOfTheseWords+ " . Artifact contained this word/phrase :" + notThisWord));
		    	    		}
		            		areThereFailures=true;
		            		artifactsSearchList.remove(thisArtifact);
		            	}
		            }		                                	            	
            	}
        	}
            
        	// One summary pass detail only when neither artifact check found a failure; otherwise
        	// only the failure details appear.
        	if(areThereFailures==false){    	    		
        		status.addDetail(new ResultDetail(0, "All of the asset's contents/artifacts complied successfully with the policy"));
        	}
        	    	    
        }
        catch (InvalidQueryException e) {
            e.printStackTrace();        	
            // Same statusType rule as for failures above.
            status.addDetail(new ResultDetail("0".equals(getParameters().get("statusType").toString().trim()) ? 2 : 1, "The asset's contents/artifacts could not be checked against the policy"));
		}
        
    }
    
    /**
     * Linear scan comparing name and path with the null-safe equals; it is called once per
     * candidate or hit, so cost grows with both list sizes.
     */
    private boolean doesListContainArtifact(List artifactsList, IArtifact artifact){
    	boolean ret=false;
    	for (Iterator iterator = artifactsList.iterator(); iterator.hasNext();) {
			IArtifact thisArtifact = (IArtifact) iterator.next();
			
			if(equals(artifact.getName(),thisArtifact.getName())){
				if(equals(artifact.getPath(), thisArtifact.getPath())){
					ret=true;
					break;
				}
			}  									
		}
    	return ret;
    }
    
    /**
     * Remove any URLs from the list of artifacts provided.
     * @param resultArtifacts Artifacts to be filtered.
     * @return Filtered artifacts. This is the same list that was passed in.
     */
    private List<IArtifact> filterURLMatches(List<IArtifact> resultArtifacts) {
        // Filter out URLs
        if (resultArtifacts != null) {
            Iterator<IArtifact> iter = resultArtifacts.iterator();
            while(iter.hasNext()){
                IArtifact curArt = iter.next();
                String type=curArt.getPrimaryType();
                // Drops the three URL and URL-cache primary types and anything stored under the
                // /.com.ibm.ram.data path, so these are never candidates for either artifact
                // check. Removal is in place through the iterator, so the list must allow removal
                // whenever it holds such entries.
                if ("url".equals(type)||"url_cache".equals(type)||"com.ibm.ram.url.cache".equals(type)||curArt.getPath().startsWith("/.com.ibm.ram.data")) {                       
                    iter.remove();
                }
            }
                                   
            
            
            return resultArtifacts;
        } else {
            return resultArtifacts;
        }
    }

    /**
     * Returns the index entry for this asset only when it exists and is not older than the stored
     * asset; otherwise null, which scanAsset treats as waiting.
     */
    private IAssetInformation getIndexedAssetInformation(IUser user) {    	
    	IAssetInformation ret=null;
    	AssetManager am = AssetManager.getInstance();
        try{
		        // The GUID is escaped because it goes into a Lucene query string; id:(guid) then
		        // matches only this asset.
		        String curAssetGuid = SearchUtil.escapeLuceneCharacters(this.getManifestAccessor().getId());
		        // check if the asset has actually been indexed
		        String doesAssetExistQuery = "id:(" + curAssetGuid + ")";
		        QueryBuilder qb = new QueryBuilder(user);	        
		        
		    	qb.addQuery(new BasicQuery(doesAssetExistQuery));
		    	qb.setSearchShadowAssets(true);
		    	SearchResults sr = am.searchAssets(qb);
		    	
		    	
		    	if( !sr.getAssetList().isEmpty() ){
		    		//see if the index is stale
		    		try{
		    			AbstractSearchAsset assetIndex = sr.getAssets()[0];
		    			Date indexlastModified = assetIndex.getLastModified();
		    			// Loads the stored asset for this manifest's ID and version so its
		    			// last-modified date can be compared with the index entry.
		    			IAsset asset = am.getAsset(user, this.getManifestAccessor().getId(), this.getManifestAccessor().getVersion(), false);
		    			Date assetLastModified = asset.getLastModified();
		    			if(indexlastModified!=null && assetLastModified!=null){
			    			// Accepted only when the index entry is at least as new as the asset;
			    			// an entry dated before the asset's last change leaves ret null.
			    			if ((indexlastModified.compareTo(assetLastModified)>=0)) {
			    				ret = sr.getAssets()[0];
			    			}
		    			}
		    			else{
		    				// If either date is missing, staleness cannot be judged and the index
		    				// entry is used as is.
		    				ret = sr.getAssets()[0];
		    			}
		    		}
		    		catch(IRepositoryAccess.AssetNotFoundException anfe){
		    			anfe.printStackTrace();
		    			// When the stored asset cannot be loaded, the index hit is still used.
		    			ret = sr.getAssets()[0];
		    		}	
		    	}	        
        }
        catch (InvalidQueryException e) {
            // A rejected query leaves ret null, so scanAsset reports the waiting state.
            e.printStackTrace();        	
		}
        return ret;
    }    
    
    /**
     * Packs this asset's GUID with the trimmed asset and/not parameters. isSearchAsset has already
     * required at least one of the two to be non-blank.
     */
    private AdvancedQuery buildAdvancedSearchQueryForAsset(String curAssetGuid, IUser user){
    	AdvancedQuery advancedQuery = new AdvancedQuery();    	
    	String andSearch=null;
    	String notSearch=null;
    	    	    	
        advancedQuery.setGuid(curAssetGuid);
        	        
        andSearch = getParameters().get("assetAndSearch").toString().trim();
        notSearch = getParameters().get("assetNotSearch").toString().trim();
        
        advancedQuery.setAndSearch(andSearch);
        advancedQuery.setNotSearch(notSearch);    	
    	return advancedQuery;
    }

    
    /**
     * Returns an empty array when the artifact not-search parameter is absent or blank, which
     * makes searchArtifacts skip the not-search entirely.
     */
    private String[] buildAdvancedSearchQueryForArtifactsNoneOfTheTerms(String curAssetGuid, IUser user){
    	List<String> notTermsList = new ArrayList<String>();
        String notSearch = null;
        if (this.getParameters().containsKey(ARTIFACT_NOT_SEARCH_PARAMETER)) {
        	notSearch = this.getParameters().get(ARTIFACT_NOT_SEARCH_PARAMETER).toString().trim();
        }
        if(notSearch!=null && notSearch.length()>0){        	
            // Quoted phrases are kept whole, including their quotes, while the text around
            // each phrase is split on runs of whitespace and empty pieces are dropped. For
            // foo "bar baz" qux the terms are foo, "bar baz" and qux; with no quoted phrase,
            // "a  b" gives a and b.
            Matcher doubleQuoteMatcher = DOUBLE_QUOTED_STRING_PATTERN.matcher(notSearch);
            // start marks the end of the last quoted phrase, so the text between phrases is split
            // into words exactly once.
            int start = 0;
            while ( doubleQuoteMatcher.find() ) {
                // Add in everything before the quoted string
                addWords(notTermsList, notSearch.substring(start, doubleQuoteMatcher.start()));
                //the section inside the quotes will be treated as one term
                notTermsList.add( doubleQuoteMatcher.group());
                start = doubleQuoteMatcher.end();
            }
            // Add in everything after the last quoted string
            addWords(notTermsList, notSearch.substring(start));
        }		
    	return notTermsList.toArray(new String[notTermsList.size()]);
    }  

    /**
     * Adds the non-blank pieces of text, split on runs of whitespace, to terms.
     */
    private static void addWords(List<String> terms, String text) {
        // Leading whitespace yields an empty first piece, e.g. " foo bar" splits into "", "foo"
        // and "bar", hence the blank check below.
        String[] words = SPACE_MATCHING_PATTERN.split(text);
        for (int i = 0; i < words.length; i++) {
            if(words[i].trim().length()>0){
                terms.add(words[i]);
            }
        }
    }
    
    /**
     * True only when the switch value starts with "true" and at least one artifact and/not term is
     * non-blank; an artifact type on its own does not enable the artifact scan.
     */
    private boolean isSearchArtifacts() {

        boolean searchArtifact = false;
        if (getParameters().containsKey(ARTIFACT_SEARCH_PARAMETER)) {    	    
        	String val = (String)getParameters().get(ARTIFACT_SEARCH_PARAMETER);
        	searchArtifact = val!=null && val.startsWith("true");
        	if(searchArtifact){
            	String andSearch = (String)getParameters().get(ARTIFACT_AND_SEARCH_PARAMETER);
            	String notSearch = (String)getParameters().get(ARTIFACT_NOT_SEARCH_PARAMETER);
            	if( (andSearch==null || andSearch.trim().equals("")) && (notSearch==null || notSearch.trim().equals("")) ){
            		searchArtifact=false;
            	}    		
        	}
        }

        return searchArtifact;
    }

    /**
     * True only when the switch value starts with "true" and at least one asset and/not term is
     * non-blank; otherwise searchAsset is skipped.
     */
    private boolean isSearchAsset() {

        boolean searchAsset = false;
        if (getParameters().containsKey(ASSET_SEARCH_PARAMETER)) {    	    

        	String val = (String)getParameters().get(ASSET_SEARCH_PARAMETER);
        	searchAsset = val!=null && val.startsWith("true");
        	if(searchAsset){
	        	String andSearch = (String)getParameters().get(ASSET_AND_SEARCH_PARAMETER);
	        	String notSearch = (String)getParameters().get(ASSET_NOT_SEARCH_PARAMETER);
	        	if( (andSearch==null || andSearch.trim().equals("")) && (notSearch==null || notSearch.trim().equals("")) ){
	        		searchAsset=false;
	        	}
        	}
        }
     
        
        return searchAsset;
    }
    
    private String buildSearchQueryForArtifactsFileExtensions(String curAssetGuid, IUser user){
    	
        StringBuilder termBuffer = new StringBuilder();
        //append the file extension(s) to the search terms
        String fileExtensions = null;
        
        if (getParameters().containsKey(ARTIFACT_TYPE_PARAMETER)) {    
        	fileExtensions = getParameters().get(ARTIFACT_TYPE_PARAMETER).toString().trim();
        }
        if (fileExtensions == null) {
        	fileExtensions = "";
        }
          	        
        // Commas and spaces both separate types. For "java, .xml" the loop yields
        // "(extension:(java) OR extension:(xml) )"; a blank setting yields no tokens and an empty
        // string. Only a leading dot followed by more text is dropped, so a lone "." stays as is.
        StringTokenizer tokenizer = new StringTokenizer(fileExtensions, ", ");
        if (tokenizer.hasMoreTokens()) {
        	termBuffer.append(termBuffer.length() > 0 ? " " : "");
	        termBuffer.append('(');
	        while (tokenizer.hasMoreTokens()) {
	        	String fileExtension = tokenizer.nextToken();
	
	        	// ignore the prefixing '.'
	        	if (fileExtension.startsWith(".") && (fileExtension.length() > 1)) {
	        		fileExtension = fileExtension.substring(1);
	        	}
	
	        	termBuffer.append("extension:(");
	        	termBuffer.append(fileExtension);
	        	termBuffer.append(") ");
	        	if (tokenizer.hasMoreTokens()) {
	        		termBuffer.append("OR ");
	        	}
	        }
	        termBuffer.append(')');
        }
        
        return termBuffer.toString();
        
    }
    
    /**
     * Gives the artifact and-terms followed by the extension clause; the terms are passed to the
     * search as written, without splitting or quoting.
     */
    private String buildSearchQueryForArtifactsAllTerms(String curAssetGuid, IUser user){
		StringBuffer termBuffer = new StringBuffer("");

		String andSearch = null;
    	if (getParameters().containsKey(ARTIFACT_AND_SEARCH_PARAMETER)) {    	    
    		andSearch = getParameters().get(ARTIFACT_AND_SEARCH_PARAMETER).toString().trim();
    	}
    	if(andSearch!=null && andSearch.length()>0){
    		termBuffer.append(andSearch);
    	}
    	
    	//append the file extension(s) to the search terms
        termBuffer.append(" ");
        // The extension clause is appended after a space and the result is trimmed, so the returned
        // query is empty when neither value is set. For and-search "foo bar" with artifact type "java", the query is "foo bar
        // (extension:(java) OR ...)" and the and-search is limited to those file types.
        termBuffer.append(buildSearchQueryForArtifactsFileExtensions(curAssetGuid, user));
	
		    
		return termBuffer.toString().trim();
    }
    
}
