package com.ibm.ram.internal.common.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.common.bundles.CommonMessages;

/**
 * Utilities shared by the server and the clients: the XML form of stored maps and beans, version
 * numbers and the escaping of text.
 */
public class Utilities {

	private static final Pattern VERSION_FORMAT = Pattern.compile("\\d+(\\.\\d+)*"); //$NON-NLS-1$
	private static final Pattern HTML_TAG = Pattern.compile("<[^>]*>"); //$NON-NLS-1$
	private static final Pattern URL_IN_TEXT = Pattern.compile("(https?|ftp)://[^\\s<>\"']+"); //$NON-NLS-1$
	private static final Pattern MSG_ID = Pattern.compile("^\\s*CRRAM\\d{4}[EWI]:?\\s*"); //$NON-NLS-1$
	private static final String REGEX_CHARS = "\\.[]{}()*+-?^$|"; //$NON-NLS-1$

	private Utilities() {
	}

	// ---------------------------------------------------------------------------------------------
	// XML form of maps and beans
	// ---------------------------------------------------------------------------------------------

	/**
	 * Writes an object as XML.
	 */
	public static class EncodeWriterRunnable extends ParallelWriterReader.WriterRunnable {
		private final Object data;

		public EncodeWriterRunnable(String threadName, Object data) {
			super(threadName);
			this.data = data;
		}

		public void run(Writer writer) throws IOException {
			writer.write(encodeToXML(data));
		}
	}

	public static String encodeToXML(Object object) {
		return SerializationHelper.encode(object);
	}

	/**
	 * @throws RAMRuntimeException if the writer fails
	 */
	public static void encodeToXML(Map<?, ?> map, Writer writer) {
		try {
			writer.write(encodeToXML(map));
			writer.flush();
		} catch (IOException e) {
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public static String encodeToString(Object object) {
		return encodeToXML(object);
	}

	public static Object decodeFromString(String xml) {
		return xml == null ? null : decodeFromReader(new StringReader(xml));
	}

	public static Object decodeFromReader(Reader reader) {
		return reader == null ? null : SerializationHelper.decode(reader);
	}

	/**
	 * The map is raw so that the caller can assign it to (or cast it to) the map type it expects,
	 * e.g. <code>Map&lt;String, Object&gt; m = decodeXML(xml)</code>; the type is not checked.
	 * 
	 * @return the map the XML holds, or <code>null</code> for <code>null</code>
	 */
	@SuppressWarnings("rawtypes")
	public static Map decodeXML(String xml) {
		return (Map) decodeFromString(xml);
	}

	/**
	 * @return the map the XML read holds
	 * @see #decodeXML(String)
	 */
	@SuppressWarnings("rawtypes")
	public static Map decodeXML(Reader reader) {
		return (Map) decodeFromReader(reader);
	}

	// ---------------------------------------------------------------------------------------------
	// Versions
	// ---------------------------------------------------------------------------------------------

	/**
	 * @return whether the version has the recommended form: numbers separated by dots, such as
	 *         <code>1.0.2</code>
	 */
	public static boolean isVersionFormat(String version) {
		return version != null && VERSION_FORMAT.matcher(version.trim()).matches();
	}

	/**
	 * Splits a version at its dots. Parts that are numbers become {@link Integer}s (or
	 * {@link Long}s), the others stay strings: <code>"1.10.beta"</code> gives
	 * <code>{1, 10, "beta"}</code>.
	 */
	public static Object[] getVersionArray(String version) {
		if (version == null) {
			return new Object[0];
		}
		String[] parts = version.trim().split("\\.", -1); //$NON-NLS-1$
		Object[] ret = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			ret[i] = parse(parts[i]);
		}
		return ret;
	}

	private static Object parse(String part) {
		if (part.length() > 0 && part.length() < 19) {
			boolean digits = true;
			for (int i = 0; i < part.length() && digits; i++) {
				digits = Character.isDigit(part.charAt(i));
			}
			if (digits) {
				long l = Long.parseLong(part);
				return l <= Integer.MAX_VALUE ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
			}
		}
		return part;
	}

	/**
	 * Compares versions part by part: numbers by their value, other parts by their text (ignoring
	 * case), a number before a text. A version that is the start of another is the lower one, so
	 * <code>1.2 &lt; 1.2.0 &lt; 1.10</code>. A <code>null</code> version is lower than any other.
	 * 
	 * @return a negative number, zero or a positive number as the first version is lower, equal
	 *         to or higher than the second
	 */
	public static int compareVersions(String version1, String version2) {
		if (version1 == null || version2 == null) {
			return version1 == null ? (version2 == null ? 0 : -1) : 1;
		}
		return compareVersions(getVersionArray(version1), getVersionArray(version2));
	}

	/**
	 * Compares versions split by {@link #getVersionArray(String)}, see
	 * {@link #compareVersions(String, String)}.
	 */
	public static int compareVersions(Object[] version1, Object[] version2) {
		if (version1 == null || version2 == null) {
			return version1 == null ? (version2 == null ? 0 : -1) : 1;
		}
		int len = Math.min(version1.length, version2.length);
		for (int i = 0; i < len; i++) {
			int c = comparePart(version1[i], version2[i]);
			if (c != 0) {
				return c;
			}
		}
		return version1.length < version2.length ? -1 : (version1.length > version2.length ? 1 : 0);
	}

	private static int comparePart(Object p1, Object p2) {
		boolean n1 = p1 instanceof Number;
		boolean n2 = p2 instanceof Number;
		if (n1 && n2) {
			long l1 = ((Number) p1).longValue();
			long l2 = ((Number) p2).longValue();
			return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
		}
		if (n1 != n2) {
			return n1 ? -1 : 1;
		}
		return String.valueOf(p1).compareToIgnoreCase(String.valueOf(p2));
	}

	/**
	 * Increases the number at a position of a version and drops the parts after it:
	 * <code>incrementVersionLevel("1.2.3", 1)</code> gives <code>1.3</code>. A level past the last
	 * part increases the last part: <code>incrementVersionLevel("1.2.3", Integer.MAX_VALUE)</code>
	 * gives <code>1.2.4</code>.
	 * 
	 * @param version
	 *            a version of the recommended form, see {@link #isVersionFormat(String)}
	 * @param level
	 *            the position of the number to increase, 0 for the first
	 */
	public static String incrementVersionLevel(String version, int level) {
		String[] parts = version.trim().split("\\."); //$NON-NLS-1$
		int pos = Math.min(level, parts.length - 1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= pos; i++) {
			if (i > 0) {
				sb.append('.');
			}
			sb.append(i == pos ? Long.toString(Long.parseLong(parts[i]) + 1) : parts[i]);
		}
		return sb.toString();
	}

	/**
	 * @return the text that helps to choose the version of an asset: the recommended form and,
	 *         for a new version of an asset, its current version and the next one
	 */
	public static String getVersionHelp(boolean newVersion, String currentVersion) {
		if (newVersion && isVersionFormat(currentVersion)) {
			return MessageFormat.format(CommonMessages.getString("Utilities.versionHelpNewVersion"), //$NON-NLS-1$
					currentVersion, incrementVersionLevel(currentVersion, Integer.MAX_VALUE));
		}
		return CommonMessages.getString("Utilities.versionHelp"); //$NON-NLS-1$
	}

	// ---------------------------------------------------------------------------------------------
	// Text
	// ---------------------------------------------------------------------------------------------

	/**
	 * @return the text with the characters that have a meaning in regular expressions escaped
	 */
	public static String escapeRegexChars(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length() + 8);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (REGEX_CHARS.indexOf(c) >= 0) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * @return the text with &amp;, &lt;, &gt;, &quot; and &apos; written as XML entities
	 */
	public static String escapeForXML(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;"); //$NON-NLS-1$
				break;
			case '<':
				sb.append("&lt;"); //$NON-NLS-1$
				break;
			case '>':
				sb.append("&gt;"); //$NON-NLS-1$
				break;
			case '"':
				sb.append("&quot;"); //$NON-NLS-1$
				break;
			case '\'':
				sb.append("&apos;"); //$NON-NLS-1$
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the text escaped for a JavaScript string literal
	 */
	public static String escapeForJavascript(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\"); //$NON-NLS-1$
				break;
			case '\'':
				sb.append("\\'"); //$NON-NLS-1$
				break;
			case '"':
				sb.append("\\\""); //$NON-NLS-1$
				break;
			case '\n':
				sb.append("\\n"); //$NON-NLS-1$
				break;
			case '\r':
				sb.append("\\r"); //$NON-NLS-1$
				break;
			case '\t':
				sb.append("\\t"); //$NON-NLS-1$
				break;
			case '<':
				sb.append("\\x3C"); //$NON-NLS-1$
				break;
			case '>':
				sb.append("\\x3E"); //$NON-NLS-1$
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the text without HTML tags, with the entities &amp;lt;, &amp;gt; and &amp;amp;
	 *         turned back into their characters (other entities stay)
	 */
	public static String stripHTML(String text) {
		if (text == null) {
			return null;
		}
		return HTML_TAG.matcher(text).replaceAll("").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	}

	/**
	 * @return the text with each web address turned into a link
	 */
	public static String createHTMLLinks(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = URL_IN_TEXT.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String url = m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + url + "\" target=\"_blank\">" + url + "</a>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * @return the message without its leading message id, e.g. <code>CRRAM2006E: </code>
	 */
	public static String stripMsgId(String message) {
		return message == null ? null : MSG_ID.matcher(message).replaceFirst(""); //$NON-NLS-1$
	}

	/**
	 * @return the path with '/' as separator and without a trailing separator
	 */
	public static String normalizeDirectoryPath(String path) {
		if (path == null) {
			return null;
		}
		String p = path.trim().replace('\\', '/');
		while (p.length() > 1 && p.endsWith("/") && !p.endsWith(":/")) { //$NON-NLS-1$ //$NON-NLS-2$
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	/**
	 * @return the local file path of a <code>file:</code> URL, its text otherwise
	 */
	public static String convertURL(URL url) {
		if (url == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(url.getProtocol())) { //$NON-NLS-1$
			try {
				return URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} catch (UnsupportedEncodingException e) {
				return url.getPath();
			}
		}
		return url.toString();
	}

	/**
	 * Gives the part of a text around the first word that contains one of the terms, with the
	 * matching words marked. The text is escaped for HTML.
	 * 
	 * @param terms
	 *            the terms looked for, ignoring case
	 * @param text
	 *            the text
	 * @param startMark
	 *            put before each matching word
	 * @param endMark
	 *            put after each matching word
	 * @param wordsBefore
	 *            the number of words shown before the first match
	 * @param wordsAfter
	 *            the number of words shown after the first match
	 * @param ellipsis
	 *            whether "..." marks text that is left out
	 * @param maxLength
	 *            the number of characters shown from the start when no word matches
	 */
	public static String getSnip(String[] terms, String text, String startMark, String endMark, int wordsBefore,
			int wordsAfter, boolean ellipsis, int maxLength) {
		if (text == null) {
			return ""; //$NON-NLS-1$
		}
		List<String> lowerTerms = new ArrayList<String>();
		if (terms != null) {
			for (String t : terms) {
				if (t != null && t.trim().length() > 0) {
					lowerTerms.add(t.trim().toLowerCase(Locale.ENGLISH));
				}
			}
		}
		String[] words = text.trim().split("\\s+"); //$NON-NLS-1$
		int first = -1;
		for (int i = 0; i < words.length && first < 0; i++) {
			if (matches(words[i], lowerTerms)) {
				first = i;
			}
		}
		StringBuilder sb = new StringBuilder();
		if (first < 0) {
			String start = text.length() > maxLength ? text.substring(0, maxLength) : text;
			sb.append(escapeForXML(start));
			if (ellipsis && start.length() < text.length()) {
				sb.append("..."); //$NON-NLS-1$
			}
			return sb.toString();
		}
		int from = Math.max(0, first - wordsBefore);
		int to = Math.min(words.length, first + wordsAfter + 1);
		if (ellipsis && from > 0) {
			sb.append("... "); //$NON-NLS-1$
		}
		for (int i = from; i < to; i++) {
			if (i > from) {
				sb.append(' ');
			}
			if (matches(words[i], lowerTerms)) {
				sb.append(startMark).append(escapeForXML(words[i])).append(endMark);
			} else {
				sb.append(escapeForXML(words[i]));
			}
		}
		if (ellipsis && to < words.length) {
			sb.append(" ..."); //$NON-NLS-1$
		}
		return sb.toString();
	}

	private static boolean matches(String word, List<String> lowerTerms) {
		String w = word.toLowerCase(Locale.ENGLISH);
		for (String t : lowerTerms) {
			if (w.indexOf(t) >= 0) {
				return true;
			}
		}
		return false;
	}
}
