package com.ibm.fsearch.index;

/**
 * An exception indicating that the index is being built by another builder.
 */
public class IndexBuildInProgressException extends IndexBuilderException {

	private static final long serialVersionUID = 1L;

	public IndexBuildInProgressException() {
		super("The index is being built."); //$NON-NLS-1$
	}
}
