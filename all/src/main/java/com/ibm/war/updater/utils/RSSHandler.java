package com.ibm.war.updater.utils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the items of an RSS feed of update sites: each item's title is the site's name, its link
 * the site's location. The items of the last feed read are kept.
 */
public class RSSHandler extends DefaultHandler {

	private static List items = new ArrayList();

	private RSSItem item;
	private StringBuffer text = new StringBuffer();

	/**
	 * An update site listed in the feed.
	 */
	public static class RSSItem {
		public String label = "";
		public String url = "";
	}

	public RSSHandler() {
		items = new ArrayList();
	}

	public static List getItems() {
		return items;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equalsIgnoreCase("item"))
			item = new RSSItem();
		text.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) {
		if (item == null)
			return;
		if (qName.equalsIgnoreCase("title"))
			item.label = text.toString().trim();
		else if (qName.equalsIgnoreCase("link"))
			item.url = text.toString().trim();
		else if (qName.equalsIgnoreCase("item")) {
			items.add(item);
			item = null;
		}
	}
}
