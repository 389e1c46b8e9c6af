package com.ibm.fsearch.search;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.repository.core.CoreMessages;

import org.apache.log4j.Logger;

/**
 * Thrown when a search request cannot be processed, e.g. when the search hits
 * could not be kept in memory.
 *
 */
public class IndexerUpdatingException extends RAMRuntimeException {

	private static final Logger logger = Logger.getLogger(IndexerUpdatingException.class);
	
	private static final long serialVersionUID = 1L;
	
	public IndexerUpdatingException() {
		// Both constructors give users the same "error_indexer_updating" text. The reason goes
		// only to the log.
		super(CoreMessages.getString("error_indexer_updating"), true); //$NON-NLS-1$
		logger.warn("Unable to process search request due to excessive memory consumption"); //$NON-NLS-1$
	}
	
	public IndexerUpdatingException(String msg) {
		super(CoreMessages.getString("error_indexer_updating"), true); //$NON-NLS-1$
		// msg is logged but is never the exception's message.
		logger.warn(msg);
	}
}
