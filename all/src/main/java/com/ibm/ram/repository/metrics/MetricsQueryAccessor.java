/*
 * Maps a sort selection, optionally tied to a community name, onto string keys for a sort field
 * and a sort direction. With the defaults an instance yields "downloadsTotal" and "desc".
 * getSortType reads category and range through the getters. NAME and UPDATE ignore the range,
 * while each other handled category joins its own prefix to a range suffix, so ASSET_BROWSE with
 * MONTH gives "browseMonth".
 */
package com.ibm.ram.repository.metrics;

import static com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortCategory.DOWNLOADS;
import static com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortDirection.DESC;
import static com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortRange.TOTAL;

import com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortCategory;
import com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortDirection;
import com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortRange;

/**
 * Class used for querying metrics, optionally within a community
 */
public class MetricsQueryAccessor {

	protected SortDirection sortDirection = DESC;
	protected SortCategory sortCategory = DOWNLOADS;
	protected SortRange sortRange = TOTAL;

	/**
	 * Returned by getCommunity; it stays null unless a subclass or same-package code sets it.
	 */
	protected String community = null;
	
	public String getSortType(){
		switch(this.getSortCategory()){
		// These two return at once without reading the range, so the range setting has no effect
		// on them.
		case NAME: return "name";
		case UPDATE: return "lastModifiedSort";
		case POPULARITY:
			switch(this.getSortRange()){
			case WEEK: return "popularityWeek";
			case MONTH: return "popularityMonth";
			case QUARTER: return "popularityQuarter";
			case YEAR: return "popularityYear";
			case TOTAL: return "popularityTotal";
			}
			break;
		case ASSET_USAGE:
			switch(this.getSortRange()){
			case WEEK: return "usageWeek";
			case MONTH: return "usageMonth";
			case QUARTER: return "usageQuarter";
			case YEAR: return "usageYear";
			case TOTAL: return "usageTotal";
			}
			break;
		case ASSET_BROWSE:
			switch(this.getSortRange()){
			case WEEK: return "browseWeek";
			case MONTH: return "browseMonth";
			case QUARTER: return "browseQuarter";
			case YEAR: return "browseYear";
			case TOTAL: return "browseTotal";
			}
			break;
		case LICENSES:
			switch(this.getSortRange()){
			case WEEK: return "licensesWeek";
			case MONTH: return "licensesMonth";
			case QUARTER: return "licensesQuarter";
			case YEAR: return "licensesYear";
			// there is no licenses total; the popularity total is used instead
			case TOTAL: return "popularityTotal";
			}
			break;
		// Uses its own artifactBrowse prefix, separate from the browse keys that ASSET_BROWSE
		// produces.
		case ARTIFACT_BROWSE:
			switch(this.getSortRange()){
			case WEEK: return "artifactBrowseWeek";
			case MONTH: return "artifactBrowseMonth";
			case QUARTER: return "artifactBrowseQuarter";
			case YEAR: return "artifactBrowseYear";
			case TOTAL: return "artifactBrowseTotal";
			}
			break;
		case SUBSCRIPTIONS:
			switch(this.getSortRange()){
			case WEEK: return "subscriptionsWeek";
			case MONTH: return "subscriptionsMonth";
			case QUARTER: return "subscriptionsQuarter";
			case YEAR: return "subscriptionsYear";
			case TOTAL: return "subscriptionsTotal";
			}
			break;
			case DOWNLOADS:
				switch(this.getSortRange()){
				case WEEK: return "downloadsWeek";
				case MONTH: return "downloadsMonth";
				case QUARTER: return "downloadsQuarter";
				case YEAR: return "downloadsYear";
				case TOTAL: return "downloadsTotal";
				}
		}
		// Reached when the category matches none of the cases above, or when an inner range switch
		// matches nothing and breaks out, so callers must handle null.
		return null;
	}
	
	/**
	 * Switching on a null enum throws NullPointerException, so sortDirection must be non-null; ASC
	 * and DESC map to lowercase strings.
	 */
	public String getSortDirection(){
		switch(sortDirection){
		case ASC: return "asc";
		case DESC: return "desc";
		}
		
		return null;
	}

	public SortCategory getSortCategory(){
		return this.sortCategory;
	}

	public SortRange getSortRange(){
		return this.sortRange;
	}
	
	public String getCommunity(){
		return community;
	}
}
