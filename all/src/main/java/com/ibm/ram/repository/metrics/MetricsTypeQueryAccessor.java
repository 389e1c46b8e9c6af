/*
 * Turns a type-scoped sort selection into sort field and direction strings, and only the
 * ASSET_USAGE and DOWNLOADS categories produce a key. The defaults give "usageTotal" and "desc",
 * and typeId starts at -1 unless a subclass sets it.
 */
package com.ibm.ram.repository.metrics;

import static com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortCategory.ASSET_USAGE;
import static com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortDirection.DESC;
import static com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortRange.TOTAL;

import com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortCategory;
import com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortDirection;
import com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortRange;

/**
 * Class used for querying type metrics
 */
public abstract class MetricsTypeQueryAccessor {

	protected SortDirection sortDirection = DESC;
	protected SortCategory sortCategory = ASSET_USAGE;
	protected SortRange sortRange = TOTAL;

	protected int typeId = -1;
	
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
		// Every other category, SUBSCRIPTIONS included, yields null here rather than a key, unlike
		// the community accessor.
		default:
			return null;
		}
		// Reached only when a handled category's range switch matches none of its five cases.
		return null;
	}
	
	public SortCategory getSortCategory(){
		return this.sortCategory;
	}

	public SortRange getSortRange(){
		return this.sortRange;
	}
	
	/**
	 * A null sortDirection makes this switch throw NullPointerException; ASC and DESC map to
	 * lowercase strings.
	 */
	public String getSortDirection(){
		switch(sortDirection){
		case ASC: return "asc";
		case DESC: return "desc";
		}
		
		return null;
	}

	public int getTypeId() {
		return typeId;
	}
}
