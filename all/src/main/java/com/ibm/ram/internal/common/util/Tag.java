package com.ibm.ram.internal.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A tag of an asset: the label as the user wrote it and the tag it is compared and searched by,
 * the label in lower case (so "Web" and "web" are one tag).
 */
public class Tag {

	private final String tag;

	private final String label;

	/**
	 * @param label
	 *            the label as written; the tag is made from it
	 */
	public Tag(String label) {
		this.label = label;
		this.tag = label == null ? null : label.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * @return the tag, the label in lower case
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @return the label as written
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Splits a label into tags. Tags are separated by commas and/or white space; a tag in double
	 * quotes may hold white space: <code>a, b "c d"</code> gives <code>a</code>, <code>b</code>
	 * and <code>c d</code>. A tag is given once (with the label it is first written with).
	 * 
	 * @return the tags, empty for <code>null</code>
	 */
	public static Tag[] createTagsFromLabel(String label) {
		List<String> tags = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		if (label != null) {
			StringBuilder current = new StringBuilder();
			boolean quoted = false;
			for (int i = 0; i <= label.length(); i++) {
				char c = i < label.length() ? label.charAt(i) : ',';
				if (c == '"') {
					quoted = !quoted;
				} else if (!quoted && (c == ',' || Character.isWhitespace(c)) || i == label.length()) {
					String t = current.toString().trim();
					if (t.length() > 0 && !tags.contains(t.toLowerCase(Locale.ENGLISH))) {
						tags.add(t.toLowerCase(Locale.ENGLISH));
						labels.add(t);
					}
					current.setLength(0);
				} else {
					current.append(c);
				}
			}
		}
		Tag[] ret = new Tag[tags.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new Tag(labels.get(i));
		}
		return ret;
	}
}
