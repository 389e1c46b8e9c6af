/*
 * Checks that no other asset in the repository, or only in the asset's community if so configured,
 * has the same name as the asset under test. test calls isAssetNameUnique, which searches for the
 * name while excluding the asset's own GUID. It then compares each hit's name either exactly or
 * through an ignore-case collator, depending on configuration. A clash yields return code 2 or 1
 * according to the statusType parameter; getConfigurationDetails describes the case and scope
 * options and caches them per locale.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetQueryBuilder;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetSearchResult;
import com.ibm.ram.common.data.SearchQuery;
import com.ibm.ram.common.data.SearchResult;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.RepositorySessionHandler;

import java.text.Collator;
import java.util.Locale;

public class UniqueNamedAssetPolicy extends AssetPolicy {
	private static final String RAM_UNIQUE_NAME_POLICY = "RAM_UNIQUE_NAME_POLICY"; //$NON-NLS-1$
	private static final String SEARCH_SCOPE_PARAMETER = "searchScope"; //$NON-NLS-1$
	private static final String CASE_SENSITIVE_PARAMETER = "caseSensitive"; //$NON-NLS-1$
	/**
	 * Select box values: "-1" and "0" mean whole repository versus community for the scope, and
	 * case sensitive versus not for the case option. In each case only "0" is tested explicitly.
	 */
	private static final String SEARCH_ALL = "-1"; //$NON-NLS-1$
	private static final String SEARCH_COMMUNITY = "0"; //$NON-NLS-1$
	private static final String CASE_SENSITIVE = "-1"; //$NON-NLS-1$
	private static final String NOT_CASE_SENSITIVE = "0"; //$NON-NLS-1$
	private static final String[] caseSensitive = { CASE_SENSITIVE, NOT_CASE_SENSITIVE};
	private static String[] searchValues = { SEARCH_ALL, SEARCH_COMMUNITY };
	
	private PolicyGovernor governor;
	private ConfigurationDetails[] configDetails;
	private Locale configDetailsLocale;
	/**
	 * isCaseSensitive sets this on every call and leaves it null when matching is case sensitive,
	 * so it is only usable right after that call returns false.
	 */
	private Collator ignoreCase = null;

	public UniqueNamedAssetPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	@Override
	public String getID() {
		return RAM_UNIQUE_NAME_POLICY;
	}

	@Override
	public String getName(Locale locale) {
		return CoreMessages.getString("name_UniqueNamedAssetPolicy", locale); //$NON-NLS-1$
	}

	@Override
	public String getDescription(Locale locale) {
    	return CoreMessages.getString("desc_UniqueNamedAssetPolicy", locale); //$NON-NLS-1$
	}

	@Override
	public PolicyGovernor getPolicyGovernor() {
		return governor;
	}

	@Override
	public Result test() {
    	Result retVal = new Result(this);
    	RAMAsset ramAsset = getPolicyContext().getRAMAsset();
    	String curAssetVersion = ramAsset.getIdentification().getVersion();
    	String curAssetName = ramAsset.getName();
    	
    	if (isAssetNameUnique()) {
        	retVal.setReturnCode(0);
        	retVal.setMessage(curAssetName + "[" + curAssetVersion + "]" + " has a unique name."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    	} else {
        	// A missing statusType counts as "0". After trimming, "0" fails with code 2 and any
        	// other value, such as " 1", gives code 1.
        	String statusType = (String) getParameters().get("statusType"); //$NON-NLS-1$
        	if (statusType == null) {
        		statusType = "0"; //$NON-NLS-1$
        	} else {
        		statusType = statusType.toString().trim();
        	}
        	if ("0".equals(statusType)){ //$NON-NLS-1$
        		retVal.setReturnCode(2); 
        	} else {
        		retVal.setReturnCode(1); 
        	}
        	retVal.setMessage("The name " + curAssetName + "[" + curAssetVersion + "]" + " is already in use."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    	}
        return retVal;
	}

	private boolean isAssetNameUnique() {
    	RAMAsset ramAsset = getPolicyContext().getRAMAsset();
    	// Both values are escaped so that characters with meaning in a Lucene query are matched
    	// literally.
    	String curAssetGuid = SearchUtil.escapeLuceneCharacters(ramAsset.getIdentification().getGUID());
    	String curAssetName = SearchUtil.escapeLuceneCharacters(ramAsset.getName());
    	
		// name = CurAssetName AND NOT id = CurAssetGUID
    	
    	String query = "name:(" + curAssetName + ") AND NOT " + "id" + ":(" + curAssetGuid + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    	
    	RAMSession session = getPolicyContext().getRAMSession();
    	SearchQuery sq = session.createAssetQuery(query);
    	RAMAssetQueryBuilder qb = (RAMAssetQueryBuilder) sq;

    	// Only the scope value "0" narrows the search to the asset's community; a missing or other
    	// value searches the whole repository.
    	if (isSearchCommunityOnly()) {
    		qb.addSearchFilter(ramAsset.getCommunity());
    	}
    	
    	SearchResult results = session.getAssets(sq);
    	AssetSearchResult [] assets = results.getAssetSearchResults();
    	
    	// The hits are checked again by name, so only an equal name, or one the collator ranks
    	// equal, counts as a clash. Other versions of this asset are already excluded by the GUID
    	// clause.
    	for (AssetSearchResult asset : assets) {
			// Called for each hit; it re-reads the parameter and refreshes ignoreCase before the
			// compare below uses it.
			if (isCaseSensitive()) {
				if (asset.getAsset().getName().equals(ramAsset.getName())) {
					return false;
				}
			} else {
				if (ignoreCase.compare(asset.getAsset().getName(), ramAsset.getName()) == 0) {
					return false;
				}
			}
		}
    	
    	return true;
	}

	private boolean isSearchCommunityOnly() {
		Object searchValue = getParameters().get(SEARCH_SCOPE_PARAMETER);
		boolean searchCommunity = SEARCH_COMMUNITY.equals(searchValue);    
		return searchCommunity;
	}
	
	/**
	 * A missing parameter reads as case sensitive, matching the select box default.
	 */
	private boolean isCaseSensitive() {
		Object searchValue = getParameters().get(CASE_SENSITIVE_PARAMETER);
		boolean caseSensitive = !NOT_CASE_SENSITIVE.equals(searchValue);
		// The collator is fetched only when case is ignored, which leaves ignoreCase ready for the
		// caller's compare.
		ignoreCase = caseSensitive ? null : RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
		return caseSensitive;
	}

	/**
	 * Returns an array of ConfigurationDetails associated with this Extension,
	 * identifying required Extension preference elements including preference
	 * name, type and behaviour.
	 * 
	 * @return a ConfigurationDetails[] object not null.
	 */
	@Override
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		// Rebuilt only when nothing is cached or the locale changed, with two nulls counting as
		// equal.
		if (configDetails == null || (locale == null ? configDetailsLocale != null : !locale.equals(configDetailsLocale))) {
			configDetailsLocale = locale;
			// Value and label arrays pair by index. Both select boxes default to "-1", so an
			// unconfigured policy checks names case sensitively across the whole repository.
			configDetails = new ConfigurationDetails[] {
				new SelectBoxConfigurationDetails(
					CASE_SENSITIVE_PARAMETER,
					CoreMessages.getString("label_UniqueNamedAssetPolicy_case_sensitive", locale), //$NON-NLS-1$
					caseSensitive,
					new String[] {
						CoreMessages.getString("value_case_sensitive_yes", locale), //$NON-NLS-1$
						CoreMessages.getString("value_case_sensitive_no", locale) //$NON-NLS-1$
					},
					CoreMessages.getString("desc_UniqueNamedAssetPolicy_case_sensitive", locale), //$NON-NLS-1$
					CASE_SENSITIVE
				),
				new SelectBoxConfigurationDetails(
					SEARCH_SCOPE_PARAMETER,
					CoreMessages.getString("label_UniqueNamedAssetPolicy_searchScope", locale), //$NON-NLS-1$
					searchValues, 
					new String[] {
						CoreMessages.getString("value_repositoryLabel_UniqueNamedAssetPolicy_searchScope", locale), //$NON-NLS-1$
						CoreMessages.getString("value_communityLabel_UniqueNamedAssetPolicy_searchScope", locale), //$NON-NLS-1$
					},
					CoreMessages.getString("desc_UniqueNamedAssetPolicy_searchScope", locale), //$NON-NLS-1$
					SEARCH_ALL
				),
				new PolicyStatusConfigurationDetails(locale)
			};
		}
		return configDetails;
	}

}
