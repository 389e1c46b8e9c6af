package com.ibm.ram.internal.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The media types of an HTTP <code>Accept</code> header, ordered by their quality (the
 * <code>q</code> parameter, 1 by default); types of quality 0 are not acceptable.
 */
public class AcceptHeader {

	private final List<MediaType> types = new ArrayList<MediaType>();

	public AcceptHeader(String header) {
		final List<MediaType> parsed = new ArrayList<MediaType>();
		final List<Float> qualities = new ArrayList<Float>();
		if (header != null) {
			for (String entry : header.split(",")) { //$NON-NLS-1$
				if (entry.trim().length() == 0) {
					continue;
				}
				float q = 1f;
				String[] params = entry.split(";"); //$NON-NLS-1$
				for (int i = 1; i < params.length; i++) {
					String p = params[i].trim();
					if (p.startsWith("q=")) { //$NON-NLS-1$
						try {
							q = Float.parseFloat(p.substring(2).trim());
						} catch (NumberFormatException e) {
							q = 0f;
						}
					}
				}
				try {
					MediaType type = new MediaType(params[0]);
					if (q > 0f) {
						parsed.add(type);
						qualities.add(q);
					}
				} catch (IllegalArgumentException e) {
					// not a media type: ignored
				}
			}
		}
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < parsed.size(); i++) {
			order.add(i);
		}
		// stable: entries of the same quality keep the order of the header
		Collections.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Float.compare(qualities.get(b), qualities.get(a));
			}
		});
		for (Integer i : order) {
			types.add(parsed.get(i));
		}
	}

	/**
	 * @return whether the header names exactly this media type (no wildcard matching)
	 */
	public boolean contains(MediaType type) {
		return types.contains(type);
	}

	/**
	 * @return the first of the offered media types that the most wanted acceptable type of the
	 *         header matches, or <code>null</code> if the header accepts none of them
	 */
	public MediaType getBestMatch(Collection<MediaType> offered) {
		for (MediaType accepted : types) {
			for (MediaType o : offered) {
				if (accepted.matches(o)) {
					return o;
				}
			}
		}
		return null;
	}

	public MediaType getBestMatch(MediaType[] offered) {
		List<MediaType> list = new ArrayList<MediaType>();
		Collections.addAll(list, offered);
		return getBestMatch(list);
	}

	/**
	 * Same as {@link #getBestMatch(MediaType[])}; offered values that are not media types are
	 * left out.
	 */
	public MediaType getBestMatch(String[] offered) {
		List<MediaType> list = new ArrayList<MediaType>();
		if (offered != null) {
			for (String s : offered) {
				try {
					list.add(new MediaType(s));
				} catch (IllegalArgumentException e) {
					// left out
				}
			}
		}
		return getBestMatch(list);
	}
}
