/*
 * Extends Lucene's concurrent merge scheduler so that a failure on a background merge thread is
 * logged and recorded in a flag, which callers read through anyMergeExceptions. A single handler
 * instance, created in the constructor, is attached to every merge thread this scheduler creates
 * through getMergeThread.
 */
package com.ibm.fsearch.index;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.lucene.index.ConcurrentMergeScheduler;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.MergePolicy;

/**
 * 
 * Responds to exceptions during the merge of Lucene Index files. 
 *
 */
public class ConcurrentMergeSchedulerWithExceptionHandling extends ConcurrentMergeScheduler
{

    /**
     * Once set to true it is never cleared, so it reports any merge failure over the scheduler's
     * lifetime.
     */
    private boolean mergeException =false;
    
    private MergeThreadUncaughtExceptionHander mergeThreadUncaughtExceptionHander = null;    
    
    public ConcurrentMergeSchedulerWithExceptionHandling(){
        super();
        mergeThreadUncaughtExceptionHander = new MergeThreadUncaughtExceptionHander();
                
    }
    
    /**
     * Uncaught exception handling for the merge-thread.
     *
     */
    public class MergeThreadUncaughtExceptionHander implements Thread.UncaughtExceptionHandler{
        private Logger logger = Logger.getLogger(MergeThreadUncaughtExceptionHander.class);
        /* (non-Javadoc)
         * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
         */
        @Override
        public void uncaughtException(Thread t, Throwable e)
        {
            // Sets the outer scheduler's flag before logging, so anyMergeExceptions reports the
            // failure.
            mergeException=true;
            logger.error("Error merging index files",e);               
        }
        
    }
    

    /* (non-Javadoc)
     * @see org.apache.lucene.index.ConcurrentMergeScheduler#getMergeThread(org.apache.lucene.index.IndexWriter, org.apache.lucene.index.MergePolicy.OneMerge)
     */
    @Override
    protected synchronized MergeThread getMergeThread(IndexWriter writer, MergePolicy.OneMerge merge) throws IOException
    {
         MergeThread mergeThread = super.getMergeThread(writer,merge);
         // Attaching the handler here, where each merge thread is created, covers every merge
         // thread this scheduler launches.
         mergeThread.setUncaughtExceptionHandler(mergeThreadUncaughtExceptionHander);
        return mergeThread;
    }

    /**
     * @return merge exception status
     */
    public boolean anyMergeExceptions()
    {
        return mergeException;
    }
    
    
}
