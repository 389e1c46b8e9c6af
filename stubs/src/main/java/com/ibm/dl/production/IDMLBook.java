// Stand-in for the discovery library toolkit that writes discovery books (XML files of managed elements and their relationships): a book: the elements and relationships a program reports, in operations (create, modify, delete, refresh) within operation sets.
package com.ibm.dl.production;

import com.ibm.dl.production.utils.OutputStreamBookWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.TimeZone;

public class IDMLBook {
	private final IDMLManagementSoftwareSystem source;
	private final Timestamp timestamp;
	private final String schemaVersion;
	private final boolean refresh;
	private final String bookVersion;
	private boolean indent;
	private OutputStreamBookWriter writer;
	private final Deque<String> open = new ArrayDeque<String>();

	private IDMLBook(IDMLManagementSoftwareSystem source, Timestamp timestamp, String schemaVersion, boolean refresh, String bookVersion) {
		this.source = source;
		this.timestamp = timestamp;
		this.schemaVersion = schemaVersion;
		this.refresh = refresh;
		this.bookVersion = bookVersion;
	}

	/**
	 * @param source the program writing the book
	 * @param timestamp the time of the book
	 * @param location unused here, may be null
	 * @param schemaVersion the version of the element schema
	 * @param refresh true for a book holding all elements, false for one holding the changes
	 * @param bookVersion the version of the book format
	 */
	public static IDMLBook create(IDMLManagementSoftwareSystem source, Timestamp timestamp, String location, String schemaVersion, boolean refresh, String bookVersion) {
		return new IDMLBook(source, timestamp, schemaVersion, refresh, bookVersion);
	}

	public void setIndent(boolean indent) {
		this.indent = indent;
	}

	private static String format(Timestamp timestamp, String pattern) {
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		df.setTimeZone(TimeZone.getTimeZone("UTC")); //-NLS-1$
		return df.format(timestamp);
	}

	/**
	 * @param withPath unused here: books are named without a path
	 * @return the file name of the book, e.g. "prog.host.20240101T120000.123Z.refresh.xml"
	 */
	public String getBookName(boolean withPath) {
		return source.getId() + '.' + format(timestamp, "yyyyMMdd'T'HHmmss.SSS'Z'") + (refresh ? ".refresh" : ".delta") + ".xml"; //-NLS-1$ //-NLS-2$ //-NLS-3$ //-NLS-4$
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break; //-NLS-1$
			case '>': sb.append("&gt;"); break; //-NLS-1$
			case '&': sb.append("&amp;"); break; //-NLS-1$
			case '"': sb.append("&quot;"); break; //-NLS-1$
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void line(String text) throws IOException {
		if (writer == null) {
			throw new IllegalStateException("Book not open."); //-NLS-1$
		}
		if (indent) {
			for (int i = 0; i < open.size(); i++) {
				writer.write("  "); //-NLS-1$
			}
		}
		writer.write(text);
		writer.write(indent ? "\n" : ""); //-NLS-1$ //-NLS-2$
	}

	private void openTag(String tag, String attributes) throws IOException {
		line('<' + tag + attributes + '>');
		open.push(tag);
	}

	private void closeTag() throws IOException {
		String tag = open.pop();
		line("</" + tag + '>'); //-NLS-1$
	}

	private void writeElement(IDMLManagedElement element) throws IOException {
		StringBuilder attrs = new StringBuilder(" id=\"").append(escape(element.getId())).append('"'); //-NLS-1$
		if (element.getSourceToken() != null) {
			attrs.append(" sourceToken=\"").append(escape(element.getSourceToken())).append('"'); //-NLS-1$
		}
		openTag(element.getType(), attrs.toString());
		for (IDMLAttribute attribute : element.getAttributes()) {
			line('<' + attribute.getName() + '>' + escape(String.valueOf(attribute.getValue())) + "</" + attribute.getName() + '>'); //-NLS-1$
		}
		closeTag();
	}

	public void openBook(OutputStreamBookWriter writer) throws IOException {
		this.writer = writer;
		line("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); //-NLS-1$
		openTag("idml:idml", " idml:version=\"" + escape(String.valueOf(bookVersion)) + "\" cdm:version=\"" + escape(String.valueOf(schemaVersion)) + "\" xmlns:idml=\"idml\" xmlns:cdm=\"cdm\""); //-NLS-1$ //-NLS-2$ //-NLS-3$ //-NLS-4$ //-NLS-5$
		openTag("idml:source", ""); //-NLS-1$ //-NLS-2$
		writeElement(source);
		closeTag();
	}

	public void openOperationSet(String opId) throws IOException {
		openTag("idml:operationSet", " opid=\"" + escape(opId) + '"'); //-NLS-1$ //-NLS-2$
	}

	private void openOperation(String operation, Timestamp timestamp) throws IOException {
		openTag("idml:" + operation, " timestamp=\"" + format(timestamp, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") + '"'); //-NLS-1$ //-NLS-2$ //-NLS-3$
	}

	public void openRefreshOperation(Timestamp timestamp) throws IOException {
		openOperation("refresh", timestamp); //-NLS-1$
	}

	public void openCreateOperation(Timestamp timestamp) throws IOException {
		openOperation("create", timestamp); //-NLS-1$
	}

	public void openModifyOperation(Timestamp timestamp) throws IOException {
		openOperation("modify", timestamp); //-NLS-1$
	}

	public void openDeleteOperation(Timestamp timestamp) throws IOException {
		openOperation("delete", timestamp); //-NLS-1$
	}

	public void closeOperation() throws IOException {
		closeTag();
	}

	public void addManagedElement(IDMLManagedElement element) throws IOException {
		writeElement(element);
	}

	/**
	 * @param relationships a list of {@link IDMLRelationship}
	 */
	public void addRelationshipList(List relationships) throws IOException {
		for (Object o : relationships) {
			IDMLRelationship relationship = (IDMLRelationship) o;
			line("<cdm:relation." + relationship.getType() + " source=\"" + escape(relationship.getSource()) + "\" target=\"" + escape(relationship.getTarget()) + "\"/>"); //-NLS-1$ //-NLS-2$ //-NLS-3$ //-NLS-4$
		}
	}

	public void closeOperationSet() throws IOException {
		closeTag();
	}

	/**
	 * Closes the open tags and flushes the book to its writer.
	 */
	public void closeBook() throws IOException {
		while (!open.isEmpty()) {
			closeTag();
		}
		writer.flush();
	}
}
