/*
 * Reads an XML feed from the URL given as the first command-line argument, parses it with a
 * non-validating DOM parser, turns each "feature" element's url, id and version attributes into a
 * SimpleFeature, and prints the list as a JSON-like object. main fills the static document and
 * featurelist in turn, then hands the list to toJson, which writes one item per feature in
 * document order. Any failure while opening or parsing prints a stack trace and returns before
 * anything is printed.
 */
package com.ibm.war.updater.utils;

import com.ibm.ut.help.common.web.URLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DOMParser {

	public static final String FEATURE = "feature";

	public static final String URL = "url";

	public static final String ID = "id";

	
	public static final String VERSION = "version";

	/**
	 * Filled by main; nothing here clears it, so features from earlier calls stay in the list.
	 */
	public static ArrayList featurelist = new ArrayList();

	/**
	 * Holds the parsed tree once main has parsed it; null before that.
	 */
	static Document document;

	public static void main(String[] args) {

		InputStream is = null;
		try {
			// Expects the feed URL as the first argument. If the URL or stream fails, the error is
			// printed and nothing is parsed.
			URL rssUrl = new URL(args[0]);
			is = URLUtil.getStream(rssUrl);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(false);
		try {
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(is);
		} catch (SAXException sxe) {
			// Error generated during parsing)
			Exception x = sxe;
			// A SAXException may wrap the underlying cause, so the wrapped exception is printed
			// when present.
			if (sxe.getException() != null)
				x = sxe.getException();
			x.printStackTrace();
			return;
		} catch (ParserConfigurationException pce) {
			// Parser with specified options can't be built
			pce.printStackTrace();
			return;
		} catch (IOException ioe) {
			// I/O error
			ioe.printStackTrace();
			return;
		} finally {
			// The stream is closed in finally, so it also runs on each early return; a failure to
			// close is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		// getElementsByTagName searches all descendants, so feature elements at any depth are
		// collected, in document order.
		NodeList sections = document.getElementsByTagName(FEATURE);
		int numSections = sections.getLength();

		for (int i = 0; i < numSections; i++) {

			// The cast holds because getElementsByTagName returns only element nodes.
			Element section = (Element) sections.item(i);

			featurelist.add(new SimpleFeature(section.getAttribute(URL),
					section.getAttribute(ID), section
							.getAttribute(VERSION)));
		}
		System.out.println(DOMParser.toJson(featurelist));

	}

	public static void printFeatures(ArrayList list) {

		for (int i = 0; i < list.size(); i++) {

			SimpleFeature feature = (SimpleFeature) list.get(i);
		}

	}

	/**
	 * Builds the text by hand, with a fixed header naming featureId as both identifier and label,
	 * followed by the items array.
	 */
	private static String toJson(ArrayList features) {
		// Keys are written unquoted, values quoted
		StringBuffer buff = new StringBuffer();
		buff.append("{");
		buff.append("identifier");
		buff.append(":");
		buff.append(JSonHelper.getQuotes("featureId"));
		buff.append(",");

		buff.append("label");
		buff.append(":");
		buff.append(JSonHelper.getQuotes("featureId"));
		buff.append(",");

		buff.append("items");
		buff.append(":");

		buff.append("[");
		for (int i = 0; i < features.size(); i++) {
			SimpleFeature feature = (SimpleFeature) features.get(i);
			// A comma goes before every item except the first, so three features give
			// "{...},{...},{...}".
			if (i != 0)
				buff.append(",");
			buff.append("{");
			buff.append("featureId");
			buff.append(":");
			// featureId comes from the item's position, so index 2 gives "feature2"; the element's
			// id attribute goes into identifier instead.
			String featureID = "feature" + i;
			buff.append(JSonHelper.getQuotes(featureID));
			buff.append(",");
			//
			buff.append("label");
			buff.append(":");
			String label = "label";
			buff.append(JSonHelper.getQuotes(label));
			buff.append(",");
			//
			buff.append("identifier");
			buff.append(":");
			String identifier = feature.getId();
			buff.append(JSonHelper.getQuotes(identifier));
			buff.append(",");
			//
			buff.append("version");
			buff.append(":");
			String version = feature.getVersion();
			buff.append(JSonHelper.getQuotes(version));
			buff.append(",");

			buff.append("url");
			buff.append(":");
			String URL = feature.getUrl();
			buff.append(JSonHelper.getQuotes(URL));
			buff.append(",");

			buff.append("description");
			buff.append(":");
			String desc = "Some Description";
			// The last field has no trailing comma, so the item closes cleanly with "}".
			buff.append(JSonHelper.getQuotes(desc));

			buff.append("}");
		}
		buff.append("]");
		buff.append("}");

		return buff.toString();

	}
}
