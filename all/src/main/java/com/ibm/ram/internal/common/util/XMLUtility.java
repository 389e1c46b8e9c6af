package com.ibm.ram.internal.common.util;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.NamespaceMapping;
import com.ibm.ram.common.emf.XMLArtifactCategoryConstraint;
import com.ibm.ram.internal.common.data.XMLArtifactAttributeConstraint;

/**
 * Evaluates XPath expressions on XML artifacts and gives their results as text. In that text the
 * results are separated by ';': an element is written <code>&lt;name a="v"/&gt;</code>, an
 * attribute <code>name="value"</code>, anything else as its text.
 */
public class XMLUtility {

	private static final Pattern ATTRIBUTE = Pattern.compile("\\s*([^\\s=\"<>/]+)=\"([^\"]*)\""); //$NON-NLS-1$
	private static final Pattern ELEMENT = Pattern.compile("<([^\\s/>]+)(.*?)/>", Pattern.DOTALL); //$NON-NLS-1$

	private XMLUtility() {
	}

	/**
	 * A result taken back from its text: an element with its attributes, attributes alone, or
	 * text.
	 */
	public static class XMLResult {
		private final String element;
		private final String[][] attributes;
		private final String stringValue;

		XMLResult(String element, String[][] attributes, String stringValue) {
			this.element = element;
			this.attributes = attributes;
			this.stringValue = stringValue;
		}

		/**
		 * @return the name of the element, or <code>null</code> if the result is not an element
		 */
		public String getElement() {
			return element;
		}

		/**
		 * @return the attributes as name and value pairs, or <code>null</code>
		 */
		public String[][] getAttributes() {
			return attributes;
		}

		/**
		 * @return the text of a result that is neither an element nor attributes
		 */
		public String getStringValue() {
			return stringValue;
		}
	}

	/**
	 * @return the namespace declarations (<code>xmlns:prefix="uri"</code>) of the document; the
	 *         default namespace is left out
	 */
	public static NamespaceMapping[] getNamespaceMappings(CharSequence content) {
		List<NamespaceMapping> ret = new ArrayList<NamespaceMapping>();
		List<String> seen = new ArrayList<String>();
		try {
			XMLInputFactory xif = XMLInputFactory.newInstance();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader xr = xif.createXMLStreamReader(new StringReader(content.toString()));
			try {
				while (xr.hasNext()) {
					if (xr.next() == XMLStreamConstants.START_ELEMENT) {
						for (int i = 0; i < xr.getNamespaceCount(); i++) {
							String prefix = xr.getNamespacePrefix(i);
							if (prefix != null && prefix.length() > 0 && !seen.contains(prefix)) {
								seen.add(prefix);
								NamespaceMapping m = EMFFactory.eINSTANCE.createNamespaceMapping();
								m.setPrefix(prefix);
								m.setURI(xr.getNamespaceURI(i));
								ret.add(m);
							}
						}
					}
				}
			} finally {
				xr.close();
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return ret.toArray(new NamespaceMapping[ret.size()]);
	}

	/**
	 * @return whether the extension of the file is one of the file types of the constraint
	 */
	public static boolean matchesFileTypes(XMLArtifactAttributeConstraint constraint, File file) {
		return matchesFileTypes(Arrays.asList(constraint.getFileTypesArray()), file);
	}

	/**
	 * @return whether the extension of the file is one of the artifact matches (file types such
	 *         as "*.xml") of the constraint
	 */
	public static boolean matchesFileTypes(XMLArtifactCategoryConstraint constraint, File file) {
		return matchesFileTypes(constraint.getArtifactMatches(), file);
	}

	/**
	 * A type matches the end of the file name, in any case; "xml", ".xml" and "*.xml" are the same
	 * type.
	 */
	private static boolean matchesFileTypes(Collection<?> types, File file) {
		String name = file.getName().toLowerCase();
		for (Object type : types) {
			if (type == null) {
				continue;
			}
			String t = type.toString().trim().toLowerCase();
			if (t.startsWith("*")) { //$NON-NLS-1$
				t = t.substring(1);
			}
			if (!t.startsWith(".")) { //$NON-NLS-1$
				t = '.' + t;
			}
			if (name.endsWith(t)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Evaluates an XPath expression on an XML document.
	 * 
	 * @return the nodes the expression selects, as a list, or the text of an expression that does
	 *         not select nodes
	 */
	public static Object evaluateXPathExpression(InputStream content, String expression, NamespaceMapping[] mappings)
			throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
		Document doc = dbf.newDocumentBuilder().parse(content);
		XPath xpath = XPathFactory.newInstance().newXPath();
		final NamespaceMapping[] ns = mappings != null ? mappings : new NamespaceMapping[0];
		xpath.setNamespaceContext(new NamespaceContext() {
			public String getNamespaceURI(String prefix) {
				for (NamespaceMapping m : ns) {
					if (prefix.equals(m.getPrefix())) {
						return m.getURI();
					}
				}
				return XMLConstants.NULL_NS_URI;
			}

			public String getPrefix(String uri) {
				return null;
			}

			public Iterator<String> getPrefixes(String uri) {
				return Collections.<String> emptyList().iterator();
			}
		});
		try {
			NodeList nodes = (NodeList) xpath.evaluate(expression, doc, XPathConstants.NODESET);
			List<Node> ret = new ArrayList<Node>();
			for (int i = 0; i < nodes.getLength(); i++) {
				ret.add(nodes.item(i));
			}
			return ret;
		} catch (XPathExpressionException e) {
			// the expression gives a string, number or boolean
			return xpath.evaluate(expression, doc);
		}
	}

	/**
	 * @return the text of a result of {@link #evaluateXPathExpression(InputStream, String, NamespaceMapping[])}
	 */
	public static String getStringValue(Object result) {
		if (!(result instanceof List)) {
			return String.valueOf(result);
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : (List<?>) result) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			Node node = (Node) o;
			if (node instanceof Element) {
				sb.append('<').append(node.getNodeName());
				NamedNodeMap attrs = node.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					Attr a = (Attr) attrs.item(i);
					sb.append(' ').append(a.getName()).append("=\"").append(a.getValue()).append('"'); //$NON-NLS-1$
				}
				sb.append("/>"); //$NON-NLS-1$
			} else if (node instanceof Attr) {
				sb.append(((Attr) node).getName()).append("=\"").append(((Attr) node).getValue()).append('"'); //$NON-NLS-1$
			} else {
				sb.append(node.getTextContent());
			}
		}
		return sb.toString();
	}

	/**
	 * Takes back one result of the text {@link #getStringValue(Object)} gives.
	 */
	public static XMLResult hydrateResult(String value) {
		String v = value.trim();
		Matcher em = ELEMENT.matcher(v);
		if (em.matches()) {
			return new XMLResult(em.group(1), parseAttributes(em.group(2)), null);
		}
		String[][] attributes = parseAttributes(v);
		if (attributes.length > 0) {
			return new XMLResult(null, attributes, null);
		}
		return new XMLResult(null, null, value);
	}

	/**
	 * @return the attributes if the whole text is a list of attributes, else none
	 */
	private static String[][] parseAttributes(String text) {
		List<String[]> ret = new ArrayList<String[]>();
		Matcher m = ATTRIBUTE.matcher(text);
		int end = 0;
		while (m.find() && m.start() == end) {
			ret.add(new String[] { m.group(1), m.group(2) });
			end = m.end();
		}
		if (text.substring(end).trim().length() > 0) {
			return new String[0][];
		}
		return ret.toArray(new String[ret.size()][]);
	}
}
