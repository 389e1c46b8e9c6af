package com.ibm.ram.opensocial.internal;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Binds one prefix to a namespace URI for the expressions of an {@link XmlExtractor}.
 */
public class XmlNamespaceContext {

	final String prefix;

	final String namespaceURI;

	public XmlNamespaceContext(String prefix, String namespaceURI) {
		this.prefix = prefix;
		this.namespaceURI = namespaceURI;
	}

	/**
	 * @return a context resolving the prefixes of all the given bindings
	 */
	static NamespaceContext of(final XmlNamespaceContext... namespaces) {
		return new NamespaceContext() {
			public String getNamespaceURI(String prefix) {
				for (XmlNamespaceContext ns : namespaces) {
					if (ns.prefix.equals(prefix)) {
						return ns.namespaceURI;
					}
				}
				return XMLConstants.NULL_NS_URI;
			}

			public String getPrefix(String namespaceURI) {
				for (XmlNamespaceContext ns : namespaces) {
					if (ns.namespaceURI.equals(namespaceURI)) {
						return ns.prefix;
					}
				}
				return null;
			}

			public Iterator<String> getPrefixes(String namespaceURI) {
				String prefix = getPrefix(namespaceURI);
				return prefix == null ? Collections.<String>emptyList().iterator() : Collections.singletonList(prefix).iterator();
			}
		};
	}
}
