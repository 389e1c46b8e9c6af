package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.LibraryInformation;

/**
 * The information about a library (an imported model of asset types and attributes) as the web
 * service returns it.
 */
public class LibraryInformationSO extends LibraryInformation {

	private static final long serialVersionUID = 1L;
}
