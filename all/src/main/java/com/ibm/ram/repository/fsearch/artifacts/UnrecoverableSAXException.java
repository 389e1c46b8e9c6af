package com.ibm.ram.repository.fsearch.artifacts;

import org.xml.sax.SAXException;

/**
 * An exception aborting the parse of a document: no later part of it could be indexed.
 */
public class UnrecoverableSAXException extends SAXException {

	private static final long serialVersionUID = 1L;

	public UnrecoverableSAXException(String message, Exception cause) {
		super(message, cause);
	}
}
