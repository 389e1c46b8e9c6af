/*
 * Registers the Atom feed element with JAXB so a FeedType can be marshalled as a root feed
 * element.
 */
package com.ibm.ram.internal.jaxb.atom;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The element declarations of the Atom namespace.
 */
@XmlRegistry
public class ObjectFactory {

	public static final String NAMESPACE = "http://www.w3.org/2005/Atom"; //$NON-NLS-1$

	private final static QName _Feed_QNAME = new QName(NAMESPACE, "feed"); //$NON-NLS-1$

	public ObjectFactory() {
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "feed")
	public JAXBElement<FeedType> createFeed(FeedType value) {
		// Wraps the feed in an element named feed in the Atom namespace; the null scope declares
		// it global.
		return new JAXBElement<FeedType>(_Feed_QNAME, FeedType.class, null, value);
	}
}
