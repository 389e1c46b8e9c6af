/*
 * Checks CSV output: quoting, the header written by create, and columns marked as not numbers.
 */
package com.ibm.ram.common.util;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

public class CSVExporterTest {

	@Test
	public void quotesValuesAndKeepsVersionsAsText() throws IOException {
		StringBuilder out = new StringBuilder();
		CSVExporter exporter = CSVExporter.create(out, "Assets", new String[] { "Name", "Version" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Index 1 is the Version column; a number-like value there is written as ="1.0" so a
		// spreadsheet keeps it as text.
		exporter.setColumnNotNumber(1, true);
		exporter.formatRecord(out, new String[] { "A, \"quoted\" name", "1.0" }); //$NON-NLS-1$ //$NON-NLS-2$
		exporter.formatRecord(out, new String[] { "12", "beta", null }); //$NON-NLS-1$ //$NON-NLS-2$
		// The header starts with a line break, then the title and the column names. Inner quotes
		// are doubled and the field is quoted because it holds a comma. "beta" stays bare although
		// its column is marked, so only number-like values are wrapped. The extra null gives an
		// empty last field.
		assertEquals("\r\nAssets\r\nName,Version\r\n\"A, \"\"quoted\"\" name\",\"=\"\"1.0\"\"\"\r\n12,beta,\r\n", out.toString()); //$NON-NLS-1$
	}

	@Test
	public void exportsOneRecord() {
		CSVExporter exporter = new CSVExporter(new String[] { "x", "2.1" }); //$NON-NLS-1$ //$NON-NLS-2$
		exporter.setColumnNotNumber(1, true);
		assertEquals("x,\"=\"\"2.1\"\"\"\r\n", exporter.getFileContents()); //$NON-NLS-1$
	}
}
