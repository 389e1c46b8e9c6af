/*
 * Tracks the progress of one indexing job. Three atomic counters (added, updated, deleted) are
 * pushed as one summed number to the job's status, which is looked up by key in the constructor. A
 * bit set records which document numbers are done, and a sorted map ties document numbers to
 * partial index versions. getLatestValidCommitVersion scans that map in ascending order and
 * returns the version of the last commit point below the first document not yet marked.
 */
package com.ibm.fsearch.index;

import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.repository.status.RepositoryStatus;

import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * RAM Index update status manager.
 */
public class IndexStatus {

	private static final Logger LOGGER = Logger.getLogger(IndexStatus.class);
	
	private AtomicInteger docsAdded;
	private AtomicInteger docsUpdated;
	private AtomicInteger docsDeleted;
	private int totalDocs;
	private String jobKey;
	private JobStatus job;
	private BitSet indexedDocs = new BitSet();
	/**
	 * TreeMap keeps doc keys in ascending order, which the scan in getLatestValidCommitVersion
	 * depends on; the synchronized wrapper guards single calls only, so iteration locks the map
	 * itself.
	 */
	private Map<Integer, Long> commitPoints = Collections.synchronizedMap(new TreeMap<Integer, Long>());
	
	public IndexStatus (int totalDocs, String jobKey){
		docsAdded = new AtomicInteger(0);
		docsUpdated = new AtomicInteger(0);
		docsDeleted = new AtomicInteger(0);
		this.totalDocs = totalDocs;
		this.jobKey = jobKey;
		job = RepositoryStatus.getInstance().getJob(this.jobKey);
		// Doc 0 is pre-marked, so nextClearBit(0) always returns at least 1 and a commit point at
		// doc 0 is valid at once.
		indexedDocs.set(0);
	}
	
	public int getDocsAdded(){
		return docsAdded.get();
	}
	
	public void incrementDocsAdded(){
		docsAdded.incrementAndGet();
		setStatus();
	}
	
	public int getDocsDeleted(){
		return docsDeleted.get();
	}
	
	public void incrementDocsDeleted(){
		docsDeleted.incrementAndGet();
		setStatus();
	}
	
	public int getDocsUpdated(){
		return docsUpdated.get();
	}
	
	public void incrementDocsUpdated(){
		docsUpdated.incrementAndGet();
		setStatus();
	}
	
	public int getTotalDocs(){
		return totalDocs;
	}
	
	private void setStatus(){
		if (job != null){
			synchronized(job){
				// Reports the sum of all three counters, e.g. 3 added, 1 updated and 0 deleted
				// gives "4".
				job.setCurrentStatus(Integer.toString(docsAdded.get() + docsUpdated.get() + docsDeleted.get()));
			}
		}
	}
	
	public void markIndexedDoc(int doc){
		synchronized(indexedDocs){
			indexedDocs.set(doc);
			if (LOGGER.isDebugEnabled()) LOGGER.debug("mark doc indexed: doc=" + doc); //$NON-NLS-1$
		}
	}
	
	private int  getFirstUnindexedDoc(){
		int ret;
		
		synchronized(indexedDocs){
			ret =  indexedDocs.nextClearBit(0);
		}
		
		return ret;
	}
	
	public void createCommitPoint(int doc, long partialIndexVersion){
		if (LOGGER.isDebugEnabled()) LOGGER.debug("create commit point: doc=" + doc + " version=" + partialIndexVersion); //$NON-NLS-1$ //$NON-NLS-2$
		commitPoints.put(doc, partialIndexVersion);
	}
	
	public long getLatestValidCommitVersion(){
		long commitVersion = -1L;
		
		synchronized (commitPoints){
			Iterator<Integer> iter = commitPoints.keySet().iterator();
			int doc;
			
			while (iter.hasNext()){
				doc = iter.next();
				if (LOGGER.isDebugEnabled()) LOGGER.debug("check commit point doc=" + doc +  //$NON-NLS-1$
						" version=" + commitPoints.get(doc) +  //$NON-NLS-1$
						" firstUnindexedDoc=" + getFirstUnindexedDoc()); //$NON-NLS-1$
				// Example: with docs 0-4 and 6 marked, the first unindexed doc is 5; for points
				// {2:v1, 5:v2, 7:v3}, doc 2 yields v1, and the scan stops at doc 5, returning v1.
				// If no point lies below, -1 is returned.
				if (doc >= getFirstUnindexedDoc()){
					break;
				} else{
					commitVersion = commitPoints.get(doc);
					// Passed points are removed, so a later call returns -1 unless some new point
					// has become valid.
					iter.remove();
				}
			}
		}
		
		return commitVersion;
	}
}
