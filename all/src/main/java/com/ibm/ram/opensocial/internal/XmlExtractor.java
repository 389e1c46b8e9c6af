package com.ibm.ram.opensocial.internal;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extracts a typed value from a DOM node by an XPath expression. The expression selects nodes;
 * the return type says whether the value is taken from all of them (NODESET), from the first
 * (NODE) or from the text of the first (STRING). Subclasses convert each node or the raw value.
 */
public class XmlExtractor<T> {

	private static final XPathFactory FACTORY = XPathFactory.newInstance();

	private static final NodeList EMPTY = new NodeList() {
		public Node item(int index) {
			return null;
		}

		public int getLength() {
			return 0;
		}
	};

	final String expression;

	final QName returnType;

	final XmlNamespaceContext[] namespaces;

	protected XmlExtractor(String expression, QName returnType, XmlNamespaceContext... namespaces) {
		this.expression = expression;
		this.returnType = returnType;
		this.namespaces = namespaces;
	}

	/**
	 * @return the value, or null when the expression selects nothing
	 */
	public T extract(Node node) {
		return extract(node, null);
	}

	/**
	 * @return the value, or the default when the expression selects nothing (a list extractor
	 *         gives an empty list)
	 */
	public T extract(Node node, T defaultValue) {
		NodeList nodes = node == null ? EMPTY : select(node);
		Object intermediate;
		if (XPathConstants.NODESET.equals(returnType)) {
			List<Object> list = new ArrayList<Object>(nodes.getLength());
			for (int i = 0; i < nodes.getLength(); i++) {
				Object value = convertNode(nodes.item(i));
				if (value != null) {
					list.add(value);
				}
			}
			intermediate = list;
		} else if (nodes.getLength() == 0) {
			return defaultValue;
		} else if (XPathConstants.NODE.equals(returnType)) {
			intermediate = convertNode(nodes.item(0));
		} else {
			intermediate = nodes.item(0).getTextContent();
		}
		T result = convert(intermediate);
		return result == null ? defaultValue : result;
	}

	NodeList select(Node node) {
		try {
			XPath xpath;
			synchronized (FACTORY) {
				xpath = FACTORY.newXPath();
			}
			if (namespaces.length > 0) {
				xpath.setNamespaceContext(XmlNamespaceContext.of(namespaces));
			}
			return (NodeList) xpath.evaluate(expression, node, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new IllegalArgumentException(expression, e);
		}
	}

	/**
	 * Converts one selected node; by default the node itself.
	 */
	protected Object convertNode(Node node) {
		return node;
	}

	/**
	 * Converts the raw value (a list of converted nodes, a converted node or a string) to the
	 * value type; by default it is taken as it is.
	 */
	@SuppressWarnings("unchecked")
	protected T convert(Object intermediate) {
		return (T) intermediate;
	}

	public static XmlExtractor<String> stringExtractor(String expression) {
		return new XmlExtractor<String>(expression, XPathConstants.STRING);
	}

	public static XmlExtractor<Integer> integerExtractor(String expression) {
		return new XmlExtractor<Integer>(expression, XPathConstants.STRING) {
			@Override
			protected Integer convert(Object intermediate) {
				String value = ((String) intermediate).trim();
				if (value.length() == 0) {
					return null;
				}
				try {
					return Integer.valueOf(value);
				} catch (NumberFormatException e) {
					return null;
				}
			}
		};
	}

	public static XmlExtractor<Boolean> booleanExtractor(String expression) {
		return new XmlExtractor<Boolean>(expression, XPathConstants.STRING) {
			@Override
			protected Boolean convert(Object intermediate) {
				String value = ((String) intermediate).trim();
				return value.length() == 0 ? null : Boolean.valueOf(value);
			}
		};
	}

	/**
	 * The selected URI, resolved against the base URI of the node that holds it.
	 */
	public static XmlExtractor<URI> uriExtractor(String expression) {
		return new XmlExtractor<URI>(expression, XPathConstants.NODE) {
			@Override
			protected Object convertNode(Node node) {
				return toURI(node);
			}
		};
	}

	public static XmlExtractor<List<String>> multiStringExtractor(String expression) {
		return new XmlExtractor<List<String>>(expression, XPathConstants.NODESET) {
			@Override
			protected Object convertNode(Node node) {
				return node.getTextContent().trim();
			}
		};
	}

	public static XmlExtractor<List<URI>> multiUriExtractor(String expression) {
		return new XmlExtractor<List<URI>>(expression, XPathConstants.NODESET) {
			@Override
			protected Object convertNode(Node node) {
				return toURI(node);
			}
		};
	}

	public static XmlExtractor<List<Element>> multiNodeExtractor(String expression) {
		return new XmlExtractor<List<Element>>(expression, XPathConstants.NODESET);
	}

	static URI toURI(Node node) {
		String value = node.getTextContent();
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		value = value.trim();
		Node holder = node instanceof Attr ? ((Attr) node).getOwnerElement() : node;
		String base = holder == null ? null : holder.getBaseURI();
		try {
			URI uri = new URI(value);
			if (base != null && !uri.isAbsolute()) {
				return new URI(base).resolve(uri);
			}
			return uri;
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(value, e);
		}
	}
}
