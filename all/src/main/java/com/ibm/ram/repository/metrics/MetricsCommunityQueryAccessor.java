/*
 * Holds a community-scoped sort selection (direction, metric category and time range) and turns it
 * into string keys for a sort field and a sort direction. The protected fields carry defaults, so
 * an instance yields "usageTotal" and "desc" unless a subclass changes them. getSortType reads
 * category and range through the getters, so overriding either getter changes the key it builds.
 */
package com.ibm.ram.repository.metrics;

import static com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortCategory.ASSET_USAGE;
import static com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortDirection.DESC;
import static com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortRange.TOTAL;

import com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortCategory;
import com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortDirection;
import com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortRange;

/**
 * Class used for querying community metrics
 */
public abstract class MetricsCommunityQueryAccessor {

	protected SortDirection sortDirection = DESC;
	protected SortCategory sortCategory = ASSET_USAGE;
	protected SortRange sortRange = TOTAL;

	/**
	 * Returned by getCommunityId; it starts at -1 and nothing shown here assigns it.
	 */
	protected int communityId = -1;
	
	public String getSortType(){

		switch(this.getSortCategory()){
		case ASSET_USAGE:
			switch(this.getSortRange()){
			case WEEK: return "usageWeek";
			case MONTH: return "usageMonth";
			case QUARTER: return "usageQuarter";
			case YEAR: return "usageYear";
			case TOTAL: return "usageTotal";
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
			break;
			case SUBSCRIPTIONS:
				switch(this.getSortRange()){
				case WEEK: return "subscriptionsWeek";
				case MONTH: return "subscriptionsMonth";
				case QUARTER: return "subscriptionsQuarter";
				case YEAR: return "subscriptionsYear";
				case TOTAL: return "subscriptionsTotal";
				}
		}
		// Reached for any category other than ASSET_USAGE, DOWNLOADS or SUBSCRIPTIONS, or when the
		// range matches none of the five listed cases, so callers must handle a null key.
		return null;
	}
	
	public SortCategory getSortCategory(){
		return this.sortCategory;
	}

	public SortRange getSortRange(){
		return this.sortRange;
	}
	
	public String getSortDirection(){
		switch(sortDirection){
		case ASC: return "asc";
		case DESC: return "desc";
		}
		
		return null;
	}

	public int getCommunityId() {
		return communityId;
	}
}
