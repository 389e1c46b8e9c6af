package com.ibm.ram.internal.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ram.defaultprofile.Artifact;

/**
 * Utilities for the artifacts of an asset manifest.
 */
public class ArtifactUtilities {

	private ArtifactUtilities() {
	}

	/**
	 * @return all the artifacts below the artifact (its children, each followed by its own
	 *         descendants)
	 */
	public static List<Artifact> getChildArtifacts(Artifact artifact) {
		List<Artifact> ret = new ArrayList<Artifact>();
		addChildren(artifact, ret);
		return ret;
	}

	private static void addChildren(Artifact artifact, List<Artifact> into) {
		for (Object child : artifact.getArtifact()) {
			into.add((Artifact) child);
			addChildren((Artifact) child, into);
		}
	}

	/**
	 * URL-encodes each segment of an artifact path, keeping the separators:
	 * <code>/a b/c#d</code> gives <code>/a%20b/c%23d</code>.
	 */
	public static String encodeArtifactPath(String path, String separator) {
		if (path == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int from = 0;
		while (true) {
			int to = path.indexOf(separator, from);
			String segment = to < 0 ? path.substring(from) : path.substring(from, to);
			sb.append(encode(segment));
			if (to < 0) {
				break;
			}
			sb.append(separator);
			from = to + separator.length();
		}
		return sb.toString();
	}

	private static String encode(String segment) {
		try {
			return URLEncoder.encode(segment, "UTF-8").replace("+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return whether the name can name an artifact (or folder): not empty, not "." or "..", and
	 *         without path separators or control characters
	 */
	public static boolean isValidArtifactPath(String name) {
		if (name == null || name.trim().length() == 0 || ".".equals(name) || "..".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '/' || c == '\\' || Character.isISOControl(c)) {
				return false;
			}
		}
		return true;
	}
}
