package com.ibm.fsearch.search;

import com.ibm.fsearch.Doc;

import java.io.IOException;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.search.Hits;

/**
 * Interface for returning results of facet search.
 *
 */
public interface DocListResult {

	/**
	 * Return List of Doc's
	 * 
	 * @return List of Doc's
	 */
	public List<Doc> getDocs();

	/**
	 * Return total count of matching docs
	 * 
	 * @return total count of matching docs
	 */
	public int getTotalMatches();
	
	/**
	 * Return total count of all matching docs, prior to grouping
	 * 
	 * @return total count of all matching docs
	 */
	public int getTotalMatchesIncludingGroupedVersions();

	/**
	 * Return offset position of docs within entire search space
	 * 
	 * @return offset position of docs in search space
	 */
	public int getOffset();

	/**
	 * Return count of docs in result
	 * 
	 * @return count of docs in result
	 */
	public int getDocCount();

	/**
	 * Returns the hits for this result
	 * 
	 * @return hits
	 * @throws IOException
	 */
	public Hits getHits() throws IOException;
	
	/**
	 * Returns query data
	 * 
	 * @return query data
	 */
	public FacetedSearch.QueryData getQueryData();
	
	/**
	 * Sets the grouped versions data
	 * 
	 * @param uniqueGuids 
	 * @param groupedVersions
	 */
	public void setGroupedVersionData(BitSet uniqueGuids, Map<String, Set<GroupedVersionCollector.GroupedVersionDoc>> groupedVersions);

}
