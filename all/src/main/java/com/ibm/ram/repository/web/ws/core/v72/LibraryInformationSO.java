package com.ibm.ram.repository.web.ws.core.v72;

/**
 * The web service bean of com.ibm.ram.internal.common.data.LibraryInformationSO.
 */
public class LibraryInformationSO extends com.ibm.ram.internal.common.data.LibraryInformationSO {
}
