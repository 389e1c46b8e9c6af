/*
 * Reads one Content element of a gadget's XML. Size, href, type and view list come from its
 * attributes through XPath extractors, and the HTML body is fetched or read inline once, then kept
 * in htmlContent.
 */
package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.opensocial.internal.OpenSocial;
import com.ibm.ram.opensocial.internal.XmlExtractor;
import com.ibm.ram.opensocial.internal.XmlNamespaceContext;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Node;

public class Content {

	final Node node;

	String htmlContent;

	Content(Node node) {
		this.node = node;
	}

	URI calculateBaseURL(Gadget gadget) {
		URI href = getHref();
		if(href == null)
			return gadget.getURL();

		return gadget.getURL().resolve(href);
	}

	int getHeight() {
		return HEIGHT.extract(node, 0).intValue();
	}

	String getRawHTML(Locale locale) {
		// Only the first call loads the HTML, so the locale of that call decides the text that
		// later calls get.
		if(htmlContent == null) {
			URI href = getHref();

			if(href ==  null)
				htmlContent = node.getFirstChild() == null ? "" : node.getFirstChild().getNodeValue();
			else
				htmlContent = OpenSocial.fetch(href, locale).toString();
		}

		return htmlContent;
	}

	URI getHref() {
		return HREF.extract(node);
	}

	List<String> getViews() {
		return VIEWS.extract(node, DEFAULT_VIEW);
	}

	String getType() {
		return TYPE.extract(node);
	}

	int getWidth() {
		return WIDTH.extract(node, 0).intValue();
	}

	/**
	 * With no view list every view matches; otherwise the name must equal one entry exactly.
	 */
	boolean matchesView(String view) {
		List<String> views = getViews();
		if(views != null && !views.contains(view))
			return false;

		return true;
	}

	static final List<String> DEFAULT_VIEW = Collections.singletonList("default");

	static final XmlExtractor<Integer> HEIGHT = XmlExtractor.integerExtractor("@preferred_height");

	static final XmlExtractor<URI> HREF = XmlExtractor.uriExtractor("@href");

	static final XmlExtractor<List<String>> VIEWS = new CSVStringExtractor("@view");


	/**
	 * Splits the attribute on commas and trims each entry, so "home, canvas" gives [home, canvas];
	 * an empty string gives one empty entry.
	 */
	static class CSVStringExtractor extends XmlExtractor<List<String>>
	{

		protected CSVStringExtractor(String expression,	XmlNamespaceContext... namespaces) {
			super(expression, XPathConstants.STRING, namespaces);
		}

		@Override
		protected List<String> convert(Object intermediate) {
			if(intermediate == null)
				return null;

			String csv = (String)intermediate;
			List<String> result = new ArrayList<String>();

			for(String entry : csv.split(",")) {
				result.add(entry.trim());
			}

			return result;
		}
	}
	static final XmlExtractor<Integer> WIDTH = XmlExtractor.integerExtractor("@preferred_width");

	static final XmlExtractor<String> TYPE = XmlExtractor.stringExtractor("@type");

	public static final String TYPE_URL = "url";

}
