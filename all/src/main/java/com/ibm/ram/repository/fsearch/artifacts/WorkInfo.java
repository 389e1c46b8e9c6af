package com.ibm.ram.repository.fsearch.artifacts;

import com.ibm.fsearch.index.IndexDoc;

/**
 * The document handed from the parsing thread to the indexing thread, and the state of the hand
 * over. Both threads synchronize on the work info and wait for each other on it.
 */
public class WorkInfo {

	private IndexDoc doc;
	private boolean haveWork;
	private boolean done;
	private boolean unrecoverableError;

	public IndexDoc getDoc() {
		return doc;
	}

	public void setDoc(IndexDoc doc) {
		this.doc = doc;
	}

	/**
	 * @return true while a document waits to be indexed
	 */
	public boolean isHaveWork() {
		return haveWork;
	}

	public void setHaveWork(boolean haveWork) {
		this.haveWork = haveWork;
	}

	/**
	 * @return true when the parsing is over and no more documents come
	 */
	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	/**
	 * @return true if the indexing thread could not index a document and stopped
	 */
	public boolean isUnrecoverableError() {
		return unrecoverableError;
	}

	public void setUnrecoverableError(boolean unrecoverableError) {
		this.unrecoverableError = unrecoverableError;
	}
}
