package com.ibm.ram.internal.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag of an asset.
 */
public class Tag {

	private final String tag;

	public Tag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Splits a label into tags. Tags are separated by commas and/or white space; a tag in double
	 * quotes may hold white space: <code>a, b "c d"</code> gives <code>a</code>, <code>b</code>
	 * and <code>c d</code>. A tag is given once.
	 * 
	 * @return the tags, empty for <code>null</code>
	 */
	public static Tag[] createTagsFromLabel(String label) {
		List<String> tags = new ArrayList<String>();
		if (label != null) {
			StringBuilder current = new StringBuilder();
			boolean quoted = false;
			for (int i = 0; i <= label.length(); i++) {
				char c = i < label.length() ? label.charAt(i) : ',';
				if (c == '"') {
					quoted = !quoted;
				} else if (!quoted && (c == ',' || Character.isWhitespace(c)) || i == label.length()) {
					String t = current.toString().trim();
					if (t.length() > 0 && !tags.contains(t)) {
						tags.add(t);
					}
					current.setLength(0);
				} else {
					current.append(c);
				}
			}
		}
		Tag[] ret = new Tag[tags.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new Tag(tags.get(i));
		}
		return ret;
	}
}
