package com.ibm.ram.internal.common.data;

/**
 * A library as the web service returns it.
 */
public class LibrarySO extends LibraryInformationSO {

	private static final long serialVersionUID = 1L;
}
