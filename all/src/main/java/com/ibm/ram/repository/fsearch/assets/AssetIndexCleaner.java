/*
 * Walks the repository's delete metrics recorded since the last stored purge time. For each asset
 * id still found in the asset index, it queues that id with AssetIndexErrorTrackingManager for
 * deletion. run() wraps checkIndex() in a session cloned from JobServer.MAIN_HANDLER when one
 * exists. checkIndex() reads its time window from the com.ibm.ram.asset.index.purge.finish
 * property and retries a failed metrics iterator from the last timestamp it saw. At the end it
 * stores the window's upper bound back into that property.
 */
package com.ibm.ram.repository.fsearch.assets;

import com.ibm.fsearch.index.AbstractIndexBuilder;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.jobs.server.JobServer;

import java.io.IOException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;

/**
 * Removes out of sync information from the asset index by using the metrics data
 */
public class AssetIndexCleaner implements Runnable {

	/**
	 * Logs under the AbstractIndexBuilder category, not this class's own.
	 */
	private static Logger logger = Logger.getLogger(AbstractIndexBuilder.class);
	
	/**
	 * Only the first entry is passed to getIncVersion, while every metrics query passes the whole
	 * array.
	 */
	public static final int[] ASSET_DELETE_METRICS = {
			690,
	};
	
	/**
	 * Subclasses should override this.
	 * @return Logger
	 */
	protected Logger getLogger() {
		return logger;
	}

	

	public void run() {
		RepositorySessionHandler session = null;
		if (JobServer.MAIN_HANDLER != null){
			session = RepositorySessionHandler.cloneRepositorySessionHandler(JobServer.MAIN_HANDLER);
		}
		try {
			checkIndex();
		}finally {
			// Session data is removed and the thread's session ended even when checkIndex()
			// throws.
			if (session != null) {
				session.deleteSessionData();
				session.endForThread();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void checkIndex() {
		IRepositoryAccess access = IRepositoryAccess.FACTORY.getInstance();
		Timestamp stamp = access.getCurrentRepositoryTime();
		long finishTime = (Long) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.asset.index.purge.finish");
		// One millisecond past the stored finish time, so the query window begins just after the
		// time saved by the previous run.
		Timestamp finish = new Timestamp(finishTime+1);
		long startTime = access.getIncVersion(finish, stamp, ASSET_DELETE_METRICS[0]);
		Timestamp start = new Timestamp(startTime);
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> iter = null;
		IRepositoryAccess.MetricsQueryResult result = null;
		Timestamp lastStamp= finish;
		// rerunOk permits one plain re-query from lastStamp. Once used, it is restored only after
		// a metric newer than lastWarnTime is read, or after a one-millisecond skip.
		boolean rerunOk = true;
		Timestamp lastWarnTime = finish;
		try {
			iter = access.getMetricsQueryIterator(finish, start,false,false,AssetIndexCleaner.ASSET_DELETE_METRICS);
			boolean keepDeletingAssets = true;
			while(keepDeletingAssets){
				try {
					while (iter.hasNext()){
						result = iter.next();
						lastStamp = result.getTimestamp();
						// if we have an error more then once with no successful runs in between
						// we should reset it
						if(!rerunOk && lastStamp.after(lastWarnTime)){
							rerunOk = true;
						}
						if (logger.isDebugEnabled()) {
							logger.debug("deleting the document: " + result.getNumberData() + " from the existing index");
						}
						try {
							// Failures for a single record are logged and the loop goes on. Only
							// errors from hasNext() or next() reach the outer catch.
							writeErrorTrackingFile(Long.toString(result.getNumberData()));
						}catch(Throwable t){
							logger.error("Error deleting asset from index. ID: "+result.getNumberData(),t);
						}
						
					}
					keepDeletingAssets = false;
				}catch(Throwable t){
					if(result!=null){
						logger.error("Error deleting asset from index "+result.getNumberData()+".",t);
					}else{
						// we dont think this will ever happen
						logger.error("Error deleting asset from index.  The metric was null",t);
					}
					try{
						if(iter!=null){
							iter.close();
						}
					}catch(Throwable a){
						logger.error("Error closing metrics query iterator while deleting assets from the index",a);
					}
					
					// Example: if the iterator fails after a metric at time 1000, the first retry
					// re-queries from 1000. If it fails again before any metric after 1000 is
					// read, the next retry starts at 1001 and skips any remaining metrics at 1000.
					if(rerunOk){
						logger.warn("Error retriving delete metric, the MetricsQueryIterator may have been unexpectedly closed.",t);
						logger.error("Will rerun query with current start time");
						rerunOk = false;
						lastWarnTime = lastStamp;
						// A failure of this re-query is not caught here. It leaves checkIndex()
						// and skips the finish-time update, while the finally block still closes
						// iter.
						iter = access.getMetricsQueryIterator(lastStamp, start,false,false,AssetIndexCleaner.ASSET_DELETE_METRICS);
					}else if ((lastStamp.getTime()+1)<=startTime){
						logger.error("Error retriving delete metric, the MetricsQueryIterator may have been unexpectedly closed.",t);
						logger.error("Will rerun query adding 1 to the start time.  Some assets may be not deleted from the index.");
						rerunOk = true;
						lastStamp = new Timestamp (lastStamp.getTime()+1);
						iter = access.getMetricsQueryIterator(lastStamp, start,false,false,AssetIndexCleaner.ASSET_DELETE_METRICS);
					}else{
						// lastStamp+1 would pass startTime, so no narrower window is left and the
						// loop ends with the remaining metrics unread.
						logger.error("Error retriving delete metric, the MetricsQueryIterator may have been unexpectedly closed.",t);
						logger.error("Some assets may be not deleted from the index");
						// can't find a way to recover here
						keepDeletingAssets = false;
					}
				}
			}
			try{
				// startTime is saved even when the loop gave up, so the next run's window starts
				// after it.
				ConfigurationManager.getInstance().setProperty(
						com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"),
						"com.ibm.ram.asset.index.purge.finish", Long.valueOf(startTime));
			}catch (RAMConfigurationException r){
				logger.error("Failed to update index clean job finish time.", r);
			}
		}finally{
			try{
				if(iter!=null){
					iter.close();
				}
			}catch(Throwable a){
				logger.error("Error closing metrics query iterator while deleting assets from the index",a);
			}
		}
	}
	
	private void writeErrorTrackingFile( String assetId) {
		try{
	        // Looks the asset up by its _id_ term. Only an id that still matches a document in the
	        // asset index is queued.
	        Query q = new TermQuery(new Term("_id_",assetId));
	        IndexSearcher searcher = AssetSearchEngine.getInstance().openIndex();
	        TopDocs docs = searcher.search(q, 1);
	        if (docs.totalHits != 0){
	    		AssetIndexErrorTrackingManager.getInstance().addAssetToDelete(assetId);
	        }
		}catch (IOException e){
			logger.error("Error searching asset with dbId: "+assetId,e);
		}
	}
}
