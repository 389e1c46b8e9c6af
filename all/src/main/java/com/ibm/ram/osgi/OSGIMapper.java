/*
 * Parses a mapping XML file into an OSGIMapping that holds one OSGIMap for bundle headers and one
 * for package attributes. getMapping stays null until readMappingXML succeeds, and each later call
 * replaces the mapping. Lookups use direct children with exact element names, so only the first
 * BundleMapping, the first PackageMapping and the first Target of each Header are used.
 */
package com.ibm.ram.osgi;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads an OSGi mapping file:
 * 
 * <pre>
 * &lt;OSGIMapping&gt;
 *   &lt;BundleMapping&gt;
 *     &lt;Header name="Bundle-Name"&gt;&lt;Target type="name"/&gt;&lt;/Header&gt;
 *     &lt;Header name="Bundle-DocURL"&gt;&lt;Target type="attribute" name="Documentation" handleAs="url"/&gt;&lt;/Header&gt;
 *   &lt;/BundleMapping&gt;
 *   &lt;PackageMapping&gt;
 *     &lt;Header name="version"&gt;&lt;Target type="attribute" name="version"/&gt;&lt;/Header&gt;
 *   &lt;/PackageMapping&gt;
 * &lt;/OSGIMapping&gt;
 * </pre>
 */
public class OSGIMapper {

	private OSGIMapping mapping;

	/**
	 * @return the mapping read, or null before a file was read
	 */
	public OSGIMapping getMapping() {
		return mapping;
	}

	public void readMappingXML(InputStream is) throws IOException, SAXException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A file with a DOCTYPE declaration fails with a SAXException and is not loaded.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
		// The factory is not namespace-aware, so element names are matched as written, including
		// any prefix.
		Element root = factory.newDocumentBuilder().parse(is).getDocumentElement();
		// A missing BundleMapping or PackageMapping leaves that side null rather than empty.
		mapping = new OSGIMapping(readMap(child(root, "BundleMapping")), readMap(child(root, "PackageMapping"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static OSGIMap readMap(Element element) {
		if (element == null) {
			return null;
		}
		OSGIMap map = new OSGIMap();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && "Header".equals(node.getNodeName())) { //$NON-NLS-1$
				Element header = (Element) node;
				Element target = child(header, "Target"); //$NON-NLS-1$
				// A Header without a Target maps to a null target, and a later Header with the
				// same name replaces the earlier one. A missing type attribute reads as an empty
				// string, while a missing name or handleAs becomes null.
				map.addHeader(new OSGIHeader(header.getAttribute("name"), target == null ? null //$NON-NLS-1$
						: new Target(target.getAttribute("type"), attribute(target, "name"), attribute(target, "handleAs")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		return map;
	}

	private static Element child(Element element, String name) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Text and comment nodes are skipped, and only the first matching element is returned.
			if (node instanceof Element && name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
