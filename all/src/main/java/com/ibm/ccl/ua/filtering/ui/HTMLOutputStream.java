package com.ibm.ccl.ua.filtering.ui;

import com.ibm.ut.help.parser.TagElement;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Passes an HTML page on to another stream, inserting text at elements and merging attributes
 * into elements on the way. Elements are found by their tag name, the first of each; the page is
 * held until the stream is closed.
 */
public class HTMLOutputStream extends FilterOutputStream {

	/** Inserts before the start tag of the element */
	public static final int BEFORE_START = 0;
	/** Inserts after the start tag of the element */
	public static final int AFTER_START = 1;
	/** Inserts before the end tag of the element */
	public static final int BEFORE_END = 2;
	/** Inserts after the end tag of the element */
	public static final int AFTER_END = 3;

	private ByteArrayOutputStream page = new ByteArrayOutputStream();
	private List insertions = new ArrayList();
	private List merges = new ArrayList();
	private boolean closed = false;

	public HTMLOutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * Inserts text at the element, at one of the positions BEFORE_START ... AFTER_END.
	 */
	public void insertText(TagElement element, String text, int position) {
		insertions.add(new Object[] { element.getTag(), text, new Integer(position) });
	}

	/**
	 * Sets the attributes of the merged element on the element's start tag, replacing those of the
	 * same name.
	 */
	public void mergeElementAttributes(TagElement element, TagElement merged) {
		merges.add(new Object[] { element.getTag(), merged });
	}

	public void write(int b) {
		page.write(b);
	}

	public void write(byte[] b, int off, int len) {
		page.write(b, off, len);
	}

	public void flush() {
		// the page is written when the stream is closed
	}

	public void close() throws IOException {
		if (closed)
			return;
		closed = true;
		// ISO-8859-1 keeps every byte of the page as one char, whatever its encoding
		String html = new String(page.toByteArray(), StandardCharsets.ISO_8859_1);
		for (Iterator it = merges.iterator(); it.hasNext();) {
			Object[] merge = (Object[]) it.next();
			html = merge(html, (String) merge[0], (TagElement) merge[1]);
		}
		for (Iterator it = insertions.iterator(); it.hasNext();) {
			Object[] insertion = (Object[]) it.next();
			html = insert(html, (String) insertion[0], (String) insertion[1], ((Integer) insertion[2]).intValue());
		}
		out.write(html.getBytes(StandardCharsets.ISO_8859_1));
		out.close();
	}

	private static String insert(String html, String tag, String text, int position) {
		Matcher m = (position <= AFTER_START ? startTag(tag) : endTag(tag)).matcher(html);
		if (!m.find())
			return html;
		int at = (position == BEFORE_START || position == BEFORE_END) ? m.start() : m.end();
		return html.substring(0, at) + bytes(text) + html.substring(at);
	}

	private static String merge(String html, String tag, TagElement merged) {
		Matcher m = startTag(tag).matcher(html);
		if (!m.find())
			return html;
		String start = m.group();
		for (Iterator it = merged.getAttributes().entrySet().iterator(); it.hasNext();) {
			Map.Entry attribute = (Map.Entry) it.next();
			String value = "\"" + bytes((String) attribute.getValue()).replace("&", "&amp;").replace("\"", "&quot;") + "\"";
			Matcher old = Pattern.compile("(\\s" + Pattern.quote((String) attribute.getKey()) + "\\s*=\\s*)(\"[^\"]*\"|'[^']*'|[^\\s>]+)", Pattern.CASE_INSENSITIVE).matcher(start);
			if (old.find()) {
				start = start.substring(0, old.start(2)) + value + start.substring(old.end(2));
			} else {
				int end = start.endsWith("/>") ? start.length() - 2 : start.length() - 1;
				start = start.substring(0, end) + " " + attribute.getKey() + "=" + value + start.substring(end);
			}
		}
		return html.substring(0, m.start()) + start + html.substring(m.end());
	}

	private static Pattern startTag(String tag) {
		return Pattern.compile("<" + Pattern.quote(tag) + "(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);
	}

	private static Pattern endTag(String tag) {
		return Pattern.compile("</" + Pattern.quote(tag) + "\\s*>", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * The UTF-8 bytes of a text, one char a byte like the held page.
	 */
	private static String bytes(String text) {
		return new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
	}
}
