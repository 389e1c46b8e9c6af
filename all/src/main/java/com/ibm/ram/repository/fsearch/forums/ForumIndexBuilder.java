package com.ibm.ram.repository.fsearch.forums;

import com.ibm.fsearch.index.AbstractIndexBuilder;
import com.ibm.fsearch.index.DocIndexer;
import com.ibm.fsearch.index.IndexBuilderException;
import com.ibm.fsearch.index.IndexDoc;
import com.ibm.fsearch.index.IndexStatus;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.problems.Post;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemNotFoundException;
import com.ibm.ram.problems.ProblemService;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.audit.ActivityFactory;
import com.ibm.ram.repository.audit.AssetDeleteActivity;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.status.RepositoryStatus;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Build indexes for purposes of searching topics and posts in the RAM 
 * Forums
 *
 *
 */
public class ForumIndexBuilder extends AbstractIndexBuilder {

	/**
	 * Build index for topics and posts in the forums
	 * 
	 * @param access
	 * @param fullVer full index version
	 * @param incVer incremental index version
	 * @param forceBuild force the index build
	 * @return IndexStatus
	 * @throws IndexBuilderException
	 */
	public static IndexStatus buildForumIndex(IRepositoryAccess access, long fullVer, long incVer, boolean forceBuild) throws IndexBuilderException {
       // A new builder and configuration are made on each call, so the cached problem service and
       // job are not kept between builds.
       ForumIndexBuilder indexBuilder = new ForumIndexBuilder(access);
       return indexBuilder.buildIndex(new SearchConfigImpl(), fullVer, incVer, forceBuild, false);
		
	}
	
	// Instance of logger
	private static final Logger logger = Logger.getLogger(ForumIndexBuilder.class);
	
	// List of updates that are tracked for incremental index updates
	public static final int[] WATCHED_METRICS = {
		430,
		460,
		431,
		461
	};
	
	/**
	 * Read only for incremental builds. Every type in this array and in WATCHED_METRICS needs a
	 * matching case in updateDocs. A type without one is still read and counted, then ignored.
	 */
	public static final int[] WATCHED_DELETE_METRICS = {
		690,
		482,
		432,
		462
	};

	private IRepositoryAccess repositoryAccess;
	private JobStatus job;
	private ProblemService fProblemService;
	
	public ForumIndexBuilder(IRepositoryAccess repositoryAccess) {
		super();
		this.repositoryAccess = repositoryAccess;
		setUseCompoundIndex(true);
		// A system property is JVM-wide, so this lock folder applies to every Lucene index in the
		// process. It is set again each time a builder is constructed.
		System.setProperty("org.apache.lucene.lockDir", StorageAccess.getRAMTempFolder().getAbsolutePath());
	}

	/**
	 * Turns a prefixed id into a delete. "p12" removes the doc whose id is "p12". "t7" removes
	 * every doc with tid "7", which is the topic and all its posts. "f3" removes every doc with
	 * fid "3". Any other prefix deletes nothing. The deleted count rises by one per call, however
	 * many docs went. Failures are logged, not thrown.
	 */
	private void deleteDocuments (String docId, IndexStatus indexStatus) {

		if (docId.startsWith("p")) {
			try {
				getDocIndexer().deleteDocs(IndexConfigImpl.ID, docId);
				indexStatus.incrementDocsDeleted();
			} catch (IOException e) {
				logger.error("Error deleting doc " + docId + " from index", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else if (docId.startsWith("t")) {
			try {
				getDocIndexer().deleteDocs(IndexConfigImpl.TOPIC_ID, docId.substring(1));
				indexStatus.incrementDocsDeleted();
			} catch (IOException e) {
				logger.error("Error deleting docs associated with topic " + docId + " from index", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else if (docId.startsWith("f")) {
			try {
				getDocIndexer().deleteDocs(IndexConfigImpl.FORUM_ID, docId.substring(1));
				indexStatus.incrementDocsDeleted();
			} catch (IOException e) {
				logger.error("Error deleting docs associated with forum " + docId + " from index", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.fsearch.index.AbstractIndexBuilder#getLogger()
	 */
	protected Logger getLogger() {
		return logger;
	}

	/* (non-Javadoc)
	 * @see com.ibm.fsearch.index.AbstractIndexBuilder#updateDocs(com.ibm.fsearch.index.DocIndexer, long, boolean)
	 */
	protected IndexStatus updateDocs(DocIndexer docIndexer, long incrementVersion, boolean createNew) throws IOException {
		// Let the job know that the job has started
		if (job == null) {
			// The job may not be registered. While it is null, every status update below is
			// skipped.
			job = RepositoryStatus.getInstance().getJob("status_forum_index");
		}
		
		IndexStatus indexStatus = new IndexStatus(0, null);
		
		// Counts metric rows read, including ignored types and failed rows, not documents written.
		int docCount = 0;
		if (job != null){
			job.setCurrentStatus(Integer.toString(docCount));
		}
		
		// Determine the start of the time range for retrieving updated forum data
		Timestamp sinceTime = null;
		if (!createNew){
			// Starts one millisecond after the previous increment version, so that version's own
			// millisecond is not read again. For example, version 1000 resumes at 1001. Full
			// rebuilds read from the epoch.
			sinceTime = new Timestamp(getDocList().getIncrementVersion() + 1);				
		}
		else{
			sinceTime = new Timestamp(0);
		}
		
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> metricIter = null;

		try {
			IRepositoryAccess.MetricsQueryResult metric = null;
			
			// Ends at incrementVersion. The delete query below uses the same window, so both
			// passes cover one period.
			metricIter = repositoryAccess.getMetricsQueryIterator(sinceTime, new Timestamp(incrementVersion), false, true, WATCHED_METRICS);
			
			while (metricIter.hasNext()) {
				// if an exception occurs indexing an item, log the exception and continue
				try {
					docCount++;
					metric = metricIter.next();
					
					switch (metric.getMetricType()){
						case 460 :
						case 461 :
							
							// updated post
							
							Post post = null;
							if (logger.isDebugEnabled()){
								logger.debug("Indexing post with id: " + metric.getNumberData());
							}
							
							try{
								post = getProblemService().fetchPostById((int)metric.getNumberData());
							}catch( ProblemNotFoundException e){
								// In this case the post or parent topic has been deleted since the metric was
								// entered.  Just log and absorb
								if (logger.isDebugEnabled()){
									logger.debug("Post no longer exists while building forum index for post:" + metric.getNumberData(), e);
								}
							}catch( ProblemException e){
								// Something unexpected happened but keep going
								if (!e.isSupressTrace()){
									logger.error("Exception thrown while building forum index for post:" + metric.getNumberData(), e);
								}
								else{
									if (logger.isDebugEnabled()){
										logger.debug("Exception thrown while building forum index for post:" + metric.getNumberData(), e);
									}
								}
								post = null;
							}catch( Exception e){
								// Something unexpected happened but keep going
								logger.error("Exception thrown while building forum index for post:" + metric.getNumberData(), e);
								post = null;
							}

							if (post != null){
								indexPost(post, indexStatus, createNew);
							}
							
							break;
						
						case 430 :
						case 431 :
							Topic topic = null;
							if (logger.isDebugEnabled()){
								logger.debug("Indexing topic with id: " + metric.getNumberData());
							}
							
							try{
								topic = getProblemService().fetchTopicById((int)metric.getNumberData(), false);
							}catch( ProblemNotFoundException e){
								// In this case the topic has been deleted since the metric was
								// entered.  Just log and absorb
								if (logger.isDebugEnabled()){
									logger.debug("Topic no longer exists while building forum index for topic:" + metric.getNumberData(), e);
								}
							}catch( ProblemException e){
								// Something unexpected happened but keep going
								if (!e.isSupressTrace()){
									logger.error("Exception thrown while building forum index for topic:" + metric.getNumberData(), e);
								}
								else{
									if (logger.isDebugEnabled()){
										logger.debug("Exception thrown while building forum index for topic:" + metric.getNumberData(), e);
									}
								}
								topic = null;
							}catch( Exception e){
								// Something unexpected happened but keep going
								logger.error("Exception thrown while building forum index for topic:" + metric.getNumberData(), e);
								topic = null;
							}

							if (topic != null){
								indexTopic(topic, indexStatus, createNew);
							}
							
							break;
						default:
							// Nothing to do for other metric types
							break;
					}
					if (job != null){
						job.setCurrentStatus(Integer.toString(docCount));
					}
				} catch (Throwable t) {
					if (metric!=null){
						logger.error("Unable to index forum data for metric type " + metric.getMetricType() + " and id " + metric.getNumberData(), t); //$NON-NLS-1$ //$NON-NLS-2$
					}
					else{
						logger.error("Unable to index forum data for a metric.  The MertricsQueryResult was null", t); //$NON-NLS-1$
					}
				}
				
			}
		} finally {
			// Close the metrics iterator
			if (metricIter != null)
				metricIter.close();
		}
		
		// If we are adding to an existing index, grab the deleted items and remove them from the index
		if (!createNew){
			// Now delete anything 
			ClosableIterator<IRepositoryAccess.MetricsQueryResult> deletedIter = null;
			// Deletes run after additions. A document added above is removed again if its delete
			// row falls in the same window.
			try{
				IRepositoryAccess.MetricsQueryResult metric = null;
				
				deletedIter = repositoryAccess.getMetricsQueryIterator(sinceTime, new Timestamp(incrementVersion), false, true, WATCHED_DELETE_METRICS);
				
				while (deletedIter.hasNext()){
					// if an exception occurs deleting an item, log the exception and skip it
					try {
						docCount++;
						metric = deletedIter.next();
						
						switch (metric.getMetricType()){
						case 462 :
							// deleted post
							String docId = new StringBuilder("p").append(Long.toString(metric.getNumberData())).toString();
							deleteDocuments(docId, indexStatus);
							break;
						case 432 :
							// deleted topic
							docId = new StringBuilder("t").append(Long.toString(metric.getNumberData())).toString();
							deleteDocuments(docId, indexStatus);
							break;
							
						case 482 :
							// deleted forum
							docId = new StringBuilder("f").append(Long.toString(metric.getNumberData())).toString();
							deleteDocuments(docId, indexStatus);
							break;
							
						case 690 :
							// If an asset was deleted, we need to get the forum that associated with it 
							// (if there was one) and remove that forum from the index.
							
							AssetDeleteActivity adel = (AssetDeleteActivity)ActivityFactory.createActivity(metric);
							// These are the forums of the deleted asset. An empty array deletes
							// nothing. Each id gets the forum prefix, so 9 becomes "f9".
							int[] forumIds = adel.getDeletedForumIds();
							
							// Process the forumIds that were obtained from the asset
							for (int i = 0; i < forumIds.length; i++){
								docId = new StringBuilder("f").append(forumIds[i]).toString();
								deleteDocuments(docId, indexStatus);
							}
							break;
						default:
							// If we are here we are keying off of a metric that wasn't asked for
							// break here and continue
							break;
						}
						if (job != null){
							job.setCurrentStatus(Integer.toString(docCount));
						}
					} catch (Throwable t) {
						if (metric!=null){
							logger.error("Unable to delete forum document for metric type" + metric.getMetricType() + " and id " + metric.getMetricId() + ".  It will be skipped", t); //$NON-NLS-1$ //$NON-NLS-2$
						}
						else{
							logger.error("Unable to delete forum document for a metric.  The MertricsQueryResult was null", t); //$NON-NLS-1$
						}
					}
				}
			} finally {
				// Close the metrics iterator
				if (deletedIter != null)
					deletedIter.close();
			}
	}
		return indexStatus;
	}

	/**
	 * Builds one post document. Its id "p" plus the post id is what the "p" branch of
	 * deleteDocuments matches. Its tid and fid let topic and forum deletes reach it. Unlike
	 * indexTopic, it adds no TITLE field and has no null-field check.
	 */
	private void indexPost(Post post, IndexStatus indexStatus, boolean createNew) {
		
		
		// add to doc list
		IndexDoc indexDoc = new IndexDoc();

		// id
		StringBuffer id = new StringBuffer();
		id.append("p");
		id.append(post.getID());
		indexDoc.addField(IndexConfigImpl.ID, id.toString());
		
		// type
		indexDoc.addField(IndexConfigImpl.TYPE, IndexConfigImpl.POST_TYPE);

		// fid
		indexDoc.addField(IndexConfigImpl.FORUM_ID, Integer.toString(post.getTopic().getForum().getID()));
		
		// tid
		indexDoc.addField(IndexConfigImpl.TOPIC_ID, Integer.toString(post.getTopic().getID()));
		
		// pid
		indexDoc.addField(IndexConfigImpl.POST_ID, Long.toString(post.getID()));
		
		// postText
		if (post.getDescription()!=null) {
			indexDoc.addField(IndexConfigImpl.MESSAGE, post.getDescription());
		} else {
			// An empty string keeps the message field present when there is no description.
			indexDoc.addField(IndexConfigImpl.MESSAGE, ""); //$NON-NLS-1$

		}

		// storedTitle
		indexDoc.addField(IndexConfigImpl.STORED_TITLE, post.getTopic().getTitle());
				
		// forum
		indexDoc.addField(IndexConfigImpl.FORUM, post.getTopic().getForum().getTitle());


		// author
		try {
			// If the submitter is not found, the document is still added, only without an author
			// field.
			indexDoc.addField(IndexConfigImpl.AUTHOR, lookupUser(post.getSubmitterId()).getName());
		} catch (IRepositoryAccess.UserNotFoundException e) {
			logger.error("User not found for post " + post.getID());
		}
		
		// create date
		indexDoc.addField(IndexConfigImpl.POST_DATE, Long.toString(post.getSubmissionDate().getTime()));
		
		// Add to index
		try {
			getDocIndexer().addDoc(indexDoc, createNew, false);
			indexStatus.incrementDocsAdded();
		} catch (IOException e) {
			// Rethrown unchecked. updateDocs logs it for this row and continues with the next.
			throw new RAMRuntimeException("Error writing to the forum index", e);
		}

	}

	/**
	 * Builds a topic document with id "t" plus the topic id. Its tid is that id without the
	 * prefix, so a "t" delete removes it together with the topic's posts.
	 */
	private void indexTopic(Topic topic, IndexStatus indexStatus, boolean createNew) {
		
		// add to doc list
		IndexDoc indexDoc = new IndexDoc();

		// id
		StringBuffer id = new StringBuffer();
		id.append("t");
		id.append(topic.getID());
		indexDoc.addField(IndexConfigImpl.ID, id.toString());
		
		// type
		indexDoc.addField(IndexConfigImpl.TYPE, IndexConfigImpl.TOPIC_TYPE);

		// fid
		indexDoc.addField(IndexConfigImpl.FORUM_ID, Integer.toString(topic.getForum().getID()));
		
		// tid
		indexDoc.addField(IndexConfigImpl.TOPIC_ID, Integer.toString(topic.getID()));
		
		// postText
		if (topic.getDescription()!=null) {
			indexDoc.addField(IndexConfigImpl.MESSAGE, topic.getDescription());
		} else {
			indexDoc.addField(IndexConfigImpl.MESSAGE, ""); //$NON-NLS-1$

		}
		

		// author
		try {
			indexDoc.addField(IndexConfigImpl.AUTHOR, lookupUser(topic.getSubmitterId()).getName());
		} catch (IRepositoryAccess.UserNotFoundException e) {
			logger.error("User not found for post " + topic.getID());
		}
		
		// create date		
		indexDoc.addField(IndexConfigImpl.POST_DATE, Long.toString(topic.getSubmissionDate().getTime()));

		// title
		indexDoc.addField(IndexConfigImpl.TITLE, topic.getTitle());

	
		// storedTitle
		indexDoc.addField(IndexConfigImpl.STORED_TITLE, topic.getTitle());
				
		// forum
		indexDoc.addField(IndexConfigImpl.FORUM, topic.getForum().getTitle());


		// Add to index
		try {
			// The document is dropped, and not counted, when any entry in its field list is null.
			boolean addDoc = true;

			Iterator iter = indexDoc.getFields().iterator();
			// Skip the document if any of its fields is null
			while (iter.hasNext()) {
				if (iter.next() == null) {
					addDoc = false;
					break;
				}
			}
			if (addDoc) {

					getDocIndexer().addDoc(indexDoc, createNew, false);
					indexStatus.incrementDocsAdded();

			}
		} catch (IOException e) {
			throw new RAMRuntimeException("Error writing to the forum index", e);
		}

	}

	/**
	 * Get the problem service
	 * @return
	 */
	private ProblemService getProblemService(){
		// Created once per builder and reused for every lookup.
		if(fProblemService == null ){
			fProblemService = ProblemServiceFactory.soleInstance.createProblemService();
		}
		
		return fProblemService;
	}
	/**
	 * Get the user given the userId passed in. Will throw an UserNotFoundException, if user is not found.
	 * @param userId
	 * @return
	 * @throws UserNotFoundException
	 */
	private User lookupUser(int userId) throws IRepositoryAccess.UserNotFoundException {
		// Users are looked up through the factory instance, not through the builder's
		// repositoryAccess.
		IRepositoryAccess factory = IRepositoryAccess.FACTORY.getInstance();
		return factory.getUser(userId);
	}

}
