package com.ibm.ram.common.util;

import java.io.IOException;
import java.util.List;

/**
 * Writes records of comma separated values (RFC 4180): a value holding a comma, a double quote or
 * a line break is quoted, its double quotes doubled. A value of a column marked as not a number
 * that looks like a number (e.g. a version "1.0") is written as the formula ="1.0", so that
 * spreadsheets keep its text.
 */
public class CSVExporter {

	private static final String RECORD_SEPARATOR = "\r\n"; //$NON-NLS-1$

	private boolean[] notNumber;
	private String[] record;

	/**
	 * An exporter for records of the given number of columns.
	 */
	public CSVExporter(int columns) {
		notNumber = new boolean[columns];
	}

	/**
	 * An exporter of the one given record, read with {@link #getFileContents()}.
	 */
	public CSVExporter(String[] record) {
		this(record.length);
		this.record = record;
	}

	/**
	 * Writes a separator with the title, if one is given, and the headings of the columns.
	 * 
	 * @return the exporter for the records under the headings
	 */
	public static CSVExporter create(Appendable out, String title, String[] headings) throws IOException {
		CSVExporter exporter = new CSVExporter(headings.length);
		if (title != null)
			exporter.formatSeparator(out, title);
		exporter.formatRecord(out, headings);
		return exporter;
	}

	/**
	 * Writes a separator with the title, if one is given, and the headings of the columns.
	 * 
	 * @return the exporter for the records under the headings
	 */
	public static CSVExporter create(Appendable out, String title, List<String> headings) throws IOException {
		return create(out, title, headings.toArray(new String[headings.size()]));
	}

	/**
	 * Marks whether the values of the column (counted from 0) are text even where they look like
	 * numbers.
	 */
	public void setColumnNotNumber(int column, boolean notNumber) {
		if (column >= this.notNumber.length) {
			boolean[] grown = new boolean[column + 1];
			System.arraycopy(this.notNumber, 0, grown, 0, this.notNumber.length);
			this.notNumber = grown;
		}
		this.notNumber[column] = notNumber;
	}

	/**
	 * @return the record this exporter was made with, as a line of comma separated values
	 */
	public String getFileContents() {
		StringBuilder sb = new StringBuilder();
		try {
			formatRecord(sb, record);
		} catch (IOException e) {
			// a StringBuilder does not throw
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * Writes a blank line and the title on a line of its own, to separate the records that follow
	 * from the ones before.
	 */
	public void formatSeparator(Appendable out, String title) throws IOException {
		out.append(RECORD_SEPARATOR);
		out.append(quote(title, false)).append(RECORD_SEPARATOR);
	}

	public void formatRecord(Appendable out, List<String> values) throws IOException {
		formatRecord(out, values.toArray(new String[values.size()]));
	}

	public void formatRecord(Appendable out, String[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				out.append(',');
			out.append(quote(values[i], i < notNumber.length && notNumber[i]));
		}
		out.append(RECORD_SEPARATOR);
	}

	private static String quote(String value, boolean notNumber) {
		if (value == null)
			return ""; //$NON-NLS-1$
		if (notNumber && isNumber(value))
			return "\"=\"\"" + value + "\"\"\""; //$NON-NLS-1$ //$NON-NLS-2$
		if (value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0)
			return value;
		return '"' + value.replace("\"", "\"\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static boolean isNumber(String value) {
		String s = value.trim();
		if (s.length() == 0)
			return false;
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
