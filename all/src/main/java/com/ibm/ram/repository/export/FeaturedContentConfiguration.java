/*
 * Keeps featured-content settings as entries of the map itself: a count and a list of file-name
 * patterns, each read back with a default (count 3, a built-in pattern list) when its entry is
 * absent.
 */
package com.ibm.ram.repository.export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeaturedContentConfiguration extends HashMap {
	private static final long serialVersionUID = 1L;
	
	private int DEFAULT_NUMBER = 3;

	private static final String NO_OF_CONTENT = "NO_OF_CONTENT";
	private static final String FEATURED_CONTENTS = "FEATURED_CONTENTS";
	
	
	
	/**
	 * Only copies the given entries; a null map leaves this empty, and no count is stored, so
	 * getCount falls back to the default.
	 */
	public FeaturedContentConfiguration(Map map) {
		if (map != null)
			putAll(map);
	}
	
	public FeaturedContentConfiguration() {
		super();
		setCount(DEFAULT_NUMBER);
	}
	
	public List<String> getFeaturedContent() {
		// When no list is stored, the default pattern list is built and put into the map, so later
		// calls return and share that same list object.
		List<String> list = (List<String>) get(FEATURED_CONTENTS);
		if (list == null) {
			list = new ArrayList<String>();
			put(FEATURED_CONTENTS, list);
			list.add("*.ppt");
			list.add("*.pptx");
			list.add("*.pps");
			list.add("*.pom");
			list.add("*.doc");
			list.add("*.docx");
			list.add("*.odp");
			list.add("*.odt");
			list.add("*.otp");
			list.add("*.pdf");
			list.add("*.xls");
			list.add("*.xlsx");
			list.add("*.rtf");
			list.add("index.html");
			list.add("index.htm");
			list.add("default.html");
			list.add("default.htm");
			list.add("*.html");
			list.add("*.htm");
			list.add("*.jpeg");
			list.add("*.jpg");
			list.add("*.gif");
			list.add("*.bmp");
			list.add("*.png");
			list.add("site.xml");
			list.add("artifacts.jar");
		}
		return list;
	}
	
	public void setFeaturedContent(List<String> list) {
		put(FEATURED_CONTENTS, list);
		
	}
	
	public int getCount() {
		// The stored value must be an Integer, or this cast throws ClassCastException.
		Integer count = (Integer)get(NO_OF_CONTENT);
		if (count != null) {
			return count.intValue();
		}
		
		return DEFAULT_NUMBER;
	}
	
	public void setCount(int count) {
		Integer i = new Integer(count);
		put(NO_OF_CONTENT, i);
	}
}
