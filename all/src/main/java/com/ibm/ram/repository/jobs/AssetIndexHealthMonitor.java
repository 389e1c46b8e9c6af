package com.ibm.ram.repository.jobs;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.fsearch.assets.AssetSearchEngine;
import com.ibm.ram.repository.status.RepositoryStatus;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;

/**
 * Index health monitor component that will iterate over all assets, seeing if there is an entry in the index
 * for that asset ID.  If the asset isn't indexed, mark it as dirty and it will be picked up by the next index job.
 */
public class AssetIndexHealthMonitor implements Runnable {
	
	private static final Logger LOGGER = Logger.getLogger(AssetIndexHealthMonitor.class);
	
	private IRepositoryAccess.Job job;
	
	/**
	 * Constructs a AssetIndexHealthMonitor
	 * @param job
	 */
	public AssetIndexHealthMonitor(IRepositoryAccess.Job job) {
		this.job = job;
	}

	/**
	 * run
	 */
	@Override
	public void run() {
		// The iterator holds resources and is closed in the finally block whatever happens.
		ClosableIterator<Integer> assetIdIter = null;
		try{
			/*
			 * gets an iterator over all the asset IDs.  The iterator must be closed
			 * to release its resources
			 */
			long foundAssets = 0;
			long missingAssets = 0;
			// This cast requires the repository access to be a RAMSchemaAccess; otherwise it
			// throws ClassCastException.
			RAMSchemaAccess ramSchemaAccess = (RAMSchemaAccess) IRepositoryAccess.FACTORY.getInstance();
			assetIdIter = ramSchemaAccess.getAssetIdIterator();
			AssetSearchEngine assetSearchEngine = AssetSearchEngine.getInstance();
			// Without a search engine no asset is checked, but the job is still marked progressing
			// in finally.
			if(assetSearchEngine != null) {
				IndexReader reader = null;
				try {
					// Works on a copy of the reader, which is closed in the finally block.
					reader = assetSearchEngine.getIndexReaderCopy();
					int count = 0;
					for(Integer id : assetIdIter) {
						count++;
						if(id != null) {
							TermDocs termDocs = null;
							try {
								// Looks up the "_id_" term with the asset ID in decimal. No
								// matching document means the asset is not indexed.
								termDocs = reader.termDocs(new Term("_id_", String.valueOf(id))); //$NON-NLS-1$
								if(!termDocs.next()) {
									//term not found in index
									try {
										// A dirty asset is picked up by the next index job. If the
										// asset is not found, that is logged and it is still
										// counted as missing.
										IRepositoryAccess.FACTORY.getInstance().markAssetDirty(id);
									} catch (IRepositoryAccess.AssetNotFoundException e) {
										LOGGER.error(new StringBuilder("Asset with ID ") //$NON-NLS-1$
												.append(id) 
												.append(" not found.  Unable to mark missing asset for indexing").toString(), e); //$NON-NLS-1$
									}
									missingAssets++;
								} else {
									//term found in index
									foundAssets++;										
								}
							} catch(IOException ioe) {
								LOGGER.error(new StringBuilder("IOException fetching term docs for asset ID") //$NON-NLS-1$
										.append(id).toString(), ioe);
							} finally {
								if(termDocs != null) {
									try {
										termDocs.close();
									} catch (IOException e) {
										LOGGER.error("Error closing term docs", e); //$NON-NLS-1$
									}
								}
							}
						}
						String details[];
						details = new String[2];
						details[0] = String.valueOf(foundAssets);
						details[1] = String.valueOf(missingAssets);
						// Found and missing counts are published after every ID, including null
						// ones.
						RepositoryStatus.getInstance().getJob("status_asset_index_health_monitor").setCurrentStatus(details); //$NON-NLS-1$
						
						// Heartbeat every 100 IDs, e.g. after the 100th and 200th.
						if(count%100 == 0) {
							job.markProgressing();
						}
					}
						
					
				} catch (IOException e) {
					LOGGER.error("IOException fetching index reader copy", e); //$NON-NLS-1$
				} catch (IRepositoryAccess.JobCollisionDetectedException e) {
					// Nulled so the finally block does not mark the job progressing again after a
					// collision.
					this.job = null;
					LOGGER.error("Job collision in asset index health monitor", e); //$NON-NLS-1$
				} catch (IRepositoryAccess.JobNotFoundException e) {
					LOGGER.error("Job deleted in asset index health monitor", e); //$NON-NLS-1$
				}
				finally {
					if(reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							LOGGER.error("Error closing index reader", e); //$NON-NLS-1$
						}
					}
				}
			}
		}finally {
			if(assetIdIter != null) {
				assetIdIter.close();
			}
			// Final heartbeat, also reached after errors, unless a collision cleared the job.
			if(job != null) {
				try {
					job.markProgressing();
				} catch (IRepositoryAccess.JobCollisionDetectedException e) {
					LOGGER.error("Job collision in asset index health monitor", e); //$NON-NLS-1$
				} catch (IRepositoryAccess.JobNotFoundException e) {
					LOGGER.error("Job deleted in asset index health monitor", e); //$NON-NLS-1$
				}
			}
		}
		
	}


}
