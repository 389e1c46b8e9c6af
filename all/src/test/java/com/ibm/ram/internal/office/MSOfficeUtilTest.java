/*
 * Tests MSOfficeUtil.setCustomProperty on an unpacked Office document built in a temporary folder,
 * holding only docProps/custom.xml. One test rewrites an existing property and then parses the
 * file to check the property count, pid uniqueness and the new value. The other puts a DOCTYPE
 * declaring an external entity into the file and expects an IOException.
 */
package com.ibm.ram.internal.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MSOfficeUtilTest {

	/**
	 * XML declaration placed first in every generated custom.xml.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"; //$NON-NLS-1$
	/**
	 * Root element of the custom properties part, with the vt namespace for the typed values.
	 */
	private static final String PROPERTIES = "<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/custom-properties\" xmlns:vt=\"http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes\">"; //$NON-NLS-1$

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The folder returned stands for the document, and setCustomProperty is given that folder
	 * rather than the file.
	 */
	private File document(String custom) throws IOException {
		File dir = tmp.newFolder("doc"); //$NON-NLS-1$
		File file = new File(dir, "docProps/custom.xml"); //$NON-NLS-1$
		// The docProps folder must exist before the file can be written into it.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), custom.getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	/**
	 * Builds one string-valued custom property element with a fixed fmtid and the given pid and
	 * name.
	 */
	private static String property(int pid, String name, String value) {
		return "<property fmtid=\"{D5CDD505-2E9C-101B-9397-08002B2CF9AE}\" pid=\"" + pid + "\" name=\"" + name //$NON-NLS-1$ //$NON-NLS-2$
				+ "\"><vt:lpwstr>" + value + "</vt:lpwstr></property>"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void updatingAPropertyKeepsThePidsUnique() throws Exception {
		// The property to be updated comes first, with pids 2, 3 and 4 in use.
		File dir = document(HEAD + PROPERTIES + property(2, "url", "old") + property(3, "a", "1") + property(4, "b", "2") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				+ "</Properties>"); //$NON-NLS-1$
		assertTrue(MSOfficeUtil.setCustomProperty(dir, "url", "new")); //$NON-NLS-1$ //$NON-NLS-2$

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness lets the "*" wildcard match elements in the default namespace.
		dbf.setNamespaceAware(true);
		NodeList props = dbf.newDocumentBuilder().parse(new File(dir, "docProps/custom.xml")).getElementsByTagNameNS("*", "property"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The count stays at three, so the existing property was replaced, not duplicated.
		assertEquals(3, props.getLength());
		Set<String> pids = new HashSet<String>();
		for (int i = 0; i < props.getLength(); i++) {
			Element p = (Element) props.item(i);
			// HashSet.add returns false on a repeated pid, and the pid is shown as the failure
			// message.
			assertTrue(p.getAttribute("pid"), pids.add(p.getAttribute("pid"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The updated property is expected last in document order.
		assertEquals("new", ((Element) props.item(2)).getTextContent()); //$NON-NLS-1$
	}

	@Test(expected = IOException.class)
	public void aDocumentTypeDeclarationIsRefused() throws Exception {
		// A file whose text the external entity would pull in if it were resolved.
		File text = tmp.newFile("text.txt"); //$NON-NLS-1$
		Files.write(text.toPath(), "some text".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		// The entity is referenced inside a property value, and the call must fail with
		// IOException instead of reading the file.
		File dir = document(HEAD + "<!DOCTYPE Properties [<!ENTITY t SYSTEM \"" + text.toURI() + "\">]>" + PROPERTIES //$NON-NLS-1$ //$NON-NLS-2$
				+ property(2, "a", "&t;") + "</Properties>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		MSOfficeUtil.setCustomProperty(dir, "url", "new"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
