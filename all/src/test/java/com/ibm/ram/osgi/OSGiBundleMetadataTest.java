/*
 * Reads OSGi bundle metadata from inline text: services and references from a Blueprint document,
 * the files that a Bundle-Blueprint header points at, the header mapping shipped as
 * OSGIMapping.xml, and a multi-valued manifest header split into its entries. The helper at the
 * bottom builds each BundleManifest from a few header lines.
 */
package com.ibm.ram.osgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.jar.Manifest;

import org.junit.Test;

public class OSGiBundleMetadataTest {

	/**
	 * The root sets default-availability to optional. Reference r overrides it with mandatory,
	 * while reference-list l takes the default. Service s names one interface by attribute and has
	 * one plain and one typed property, and service t lists two interfaces as child elements.
	 */
	private static final String BLUEPRINT = "<blueprint xmlns=\"http://www.osgi.org/xmlns/blueprint/v1.0.0\" default-availability=\"optional\">"
			+ "<service id=\"s\" interface=\"a.Greeter\" ranking=\"5\">"
			+ "<service-properties><entry key=\"lang\" value=\"en\"/>"
			+ "<entry key=\"size\"><value type=\"java.lang.Integer\">3</value></entry></service-properties></service>"
			+ "<service id=\"t\"><interfaces><value>a.One</value><value>a.Two</value></interfaces></service>"
			+ "<reference id=\"r\" interface=\"b.Store\" filter=\"(x=1)\" availability=\"mandatory\"/>"
			+ "<reference-list id=\"l\" interface=\"b.Listener\"/></blueprint>";

	@Test
	public void blueprintServicesAndReferencesAreRead() throws Exception {
		BlueprintReader reader = new BlueprintReader();
		reader.parseServicesFromBluePrint(new ByteArrayInputStream(BLUEPRINT.getBytes(StandardCharsets.UTF_8)));

		// Services and references come back in document order, which the get(0) and get(1) lookups
		// rely on.
		assertEquals(2, reader.getServices().size());
		Service greeter = reader.getServices().get(0);
		assertEquals("s", greeter.getId());
		assertEquals(5, greeter.getRanking());
		assertEquals(Arrays.asList("a.Greeter"), greeter.getInterfaces());
		assertEquals("en", greeter.getServiceProperties().get(0).getValue());
		// A typed value is kept as its text, and its type is reported separately.
		assertEquals("3", greeter.getServiceProperties().get(1).getValue());
		assertEquals("java.lang.Integer", greeter.getServiceProperties().get(1).getValueType());
		assertEquals(Arrays.asList("a.One", "a.Two"), reader.getServices().get(1).getInterfaces());

		ServiceReference store = reader.getServiceReferences().get(0);
		assertEquals("b.Store", store.getInterface());
		assertEquals("(x=1)", store.getRawFilter());
		assertFalse(store.isOptional());
		assertFalse(store.isMultiple());
		ServiceReference listeners = reader.getServiceReferences().get(1);
		assertTrue("the blueprint default applies", listeners.isOptional());
		assertTrue(listeners.isMultiple());
	}

	@Test
	public void blueprintFilesAreFoundWhereTheManifestSays() throws Exception {
		// With no Bundle-Blueprint header, an .xml file in OSGI-INF/blueprint counts, but not one
		// in OSGI-INF and not a file that isn't .xml.
		BundleBlueprintLocationsHelper byDefault = new BundleBlueprintLocationsHelper(manifest(""));
		assertTrue(byDefault.isBluePrintFile("OSGI-INF/blueprint", "context.xml"));
		assertFalse(byDefault.isBluePrintFile("OSGI-INF", "context.xml"));
		assertFalse(byDefault.isBluePrintFile("OSGI-INF/blueprint", "notes.txt"));

		// A trailing slash names a folder of .xml files, a wildcard filters names, and a leading
		// slash means the bundle root, where the folder argument is null. Once the header is set,
		// the default folder no longer counts.
		BundleBlueprintLocationsHelper byHeader = new BundleBlueprintLocationsHelper(
				manifest("Bundle-Blueprint: lib/, cfg/*-bp.xml, /top.xml\n"));
		assertTrue(byHeader.isBluePrintFile("lib", "a.xml"));
		assertTrue(byHeader.isBluePrintFile("cfg", "db-bp.xml"));
		assertFalse(byHeader.isBluePrintFile("cfg", "db.xml"));
		assertTrue(byHeader.isBluePrintFile(null, "top.xml"));
		assertFalse(byHeader.isBluePrintFile("OSGI-INF/blueprint", "context.xml"));
	}

	@Test
	public void shippedMappingMapsBundleHeadersAndPackageAttributes() throws Exception {
		OSGIMapper mapper = new OSGIMapper();
		InputStream in = OSGIMapper.class.getResourceAsStream("OSGIMapping.xml");
		try {
			mapper.readMappingXML(in);
		} finally {
			in.close();
		}
		Target exports = mapper.getMapping().getBundleMapping().getHeader("Export-Package").getTarget();
		assertEquals("relation", exports.getType());
		assertEquals("Export-Package", exports.getName());
		assertEquals("name", mapper.getMapping().getBundleMapping().getHeader("Bundle-Name").getTarget().getType());
		// The shipped file maps no Import-Package bundle header, so the lookup gives null.
		assertNull(mapper.getMapping().getBundleMapping().getHeader("Import-Package"));
		assertEquals("attribute", mapper.getMapping().getPackageMapping().getHeader("version").getTarget().getType());
	}

	@Test
	public void quotedValuesWithCommasStayInTheirEntry() throws Exception {
		// Commas inside quotes, as in the version range [1,2) and the uses list p,q, must not
		// split an entry.
		BundleManifest bundle = manifest("Export-Package: a;x:=\"p\";version=\"[1,2)\",b,c;uses:=\"p,q\";version=\"[1,2)\"\n");
		assertEquals(Arrays.asList("a;x:=\"p\";version=\"[1,2)\"", "b", "c;uses:=\"p,q\";version=\"[1,2)\""),
				Arrays.asList(bundle.getMultiLineHeader("Export-Package")));
	}

	private static BundleManifest manifest(String headers) throws Exception {
		String text = "Manifest-Version: 1.0\nBundle-SymbolicName: b\n" + headers + "\n";
		return new BundleManifest(new Manifest(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
	}
}
