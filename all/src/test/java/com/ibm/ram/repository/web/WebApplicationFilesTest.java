package com.ibm.ram.repository.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The web application's own files against the code: every class the descriptors name exists,
 * every page an outcome leads to and every bean a page uses is there, and every message the code
 * asks for is in the bundle. A fault here is a page or service that cannot open.
 */
public class WebApplicationFilesTest {

	private static final File MAIN = main();

	private static final File WEBAPP = new File(MAIN, "webapp"); //$NON-NLS-1$

	private static File main() {
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) { //$NON-NLS-1$
			if (new File(dir, "all/src/main/webapp").isDirectory()) { //$NON-NLS-1$
				return new File(dir, "all/src/main"); //$NON-NLS-1$
			}
		}
		throw new IllegalStateException("no project folder above the working directory"); //$NON-NLS-1$
	}

	private static Document parse(String path) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		return factory.newDocumentBuilder().parse(new File(WEBAPP, path));
	}

	private static List<String> texts(Document document, String element) {
		List<String> values = new ArrayList<String>();
		NodeList nodes = document.getElementsByTagName(element);
		for (int i = 0; i < nodes.getLength(); i++) {
			values.add(nodes.item(i).getTextContent().trim());
		}
		return values;
	}

	/** @return whether the sources hold the class or a library on the class path holds it */
	private static boolean classExists(String name) {
		if (new File(MAIN, "java/" + name.replace('.', '/') + ".java").isFile()) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		try {
			Class.forName(name, false, WebApplicationFilesTest.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private static String read(Path file) {
		try {
			return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void classesNamedByTheDescriptorsExist() throws Exception {
		List<String> missing = new ArrayList<String>();
		Document web = parse("WEB-INF/web.xml"); //$NON-NLS-1$
		Document faces = parse("WEB-INF/faces-config.xml"); //$NON-NLS-1$
		List<String> names = new ArrayList<String>();
		for (String element : new String[] { "servlet-class", "filter-class", "listener-class" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			names.addAll(texts(web, element));
		}
		for (String element : new String[] { "managed-bean-class", "component-class", "renderer-class", "converter-class" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			names.addAll(texts(faces, element));
		}
		for (String tld : new String[] { "WEB-INF/tld/ram.tld", "WEB-INF/tld/hx.tld" }) { //$NON-NLS-1$ //$NON-NLS-2$
			names.addAll(texts(parse(tld), "tag-class")); //$NON-NLS-1$
		}
		Matcher wsdd = Pattern.compile("value=\"(com\\.ibm[\\w.]+)\"|type=\"java:([\\w.]+)\"").matcher(read(new File(WEBAPP, "WEB-INF/server-config.wsdd").toPath())); //$NON-NLS-1$ //$NON-NLS-2$
		while (wsdd.find()) {
			names.add(wsdd.group(1) != null ? wsdd.group(1) : wsdd.group(2));
		}
		for (String name : names) {
			if (!classExists(name)) {
				missing.add(name);
			}
		}
		assertEquals("classes that do not exist", new ArrayList<String>(), missing); //$NON-NLS-1$
	}

	@Test
	public void navigationTargetsAndPageBeansExist() throws Exception {
		Document faces = parse("WEB-INF/faces-config.xml"); //$NON-NLS-1$
		List<String> missing = new ArrayList<String>();
		for (String view : texts(faces, "to-view-id")) { //$NON-NLS-1$
			if (!new File(WEBAPP, view).isFile()) {
				missing.add(view);
			}
		}
		Set<String> beans = new HashSet<String>(texts(faces, "managed-bean-name")); //$NON-NLS-1$
		beans.add("msg"); //$NON-NLS-1$
		beans.add("facesContext"); //$NON-NLS-1$
		beans.add("param"); //$NON-NLS-1$
		beans.add("requestScope"); //$NON-NLS-1$
		Pattern reference = Pattern.compile("#\\{(?:!|not\\s+|empty\\s+)*(\\w+)"); //$NON-NLS-1$
		Pattern variable = Pattern.compile("\\s(?:var|mapping|tagVar|tagCountVar)=\"(\\w+)\""); //$NON-NLS-1$
		try (Stream<Path> files = Files.walk(WEBAPP.toPath())) {
			for (Path page : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".jsp") || p.toString().endsWith(".jspf"))::iterator) { //$NON-NLS-1$ //$NON-NLS-2$
				String text = read(page);
				// the beans, and the variables of the page's own tables
				Set<String> known = new HashSet<String>(beans);
				for (Matcher v = variable.matcher(text); v.find();) {
					known.add(v.group(1));
				}
				Matcher m = reference.matcher(text);
				while (m.find()) {
					if (!known.contains(m.group(1))) {
						missing.add(WEBAPP.toPath().relativize(page) + ": " + m.group(1)); //$NON-NLS-1$
					}
				}
			}
		}
		assertEquals("pages and beans that do not exist", new ArrayList<String>(), missing); //$NON-NLS-1$
	}

	@Test
	public void messagesTheCodeAsksForAreInTheBundle() throws Exception {
		Properties bundle = new Properties();
		try (InputStream in = Files.newInputStream(new File(MAIN, "resources/com/ibm/ram/repository/web/bundles/webMessages.properties").toPath())) { //$NON-NLS-1$
			bundle.load(in);
		}
		// the code's literal keys, and the keys the pages read from the bundle variable "msg"
		Pattern code = Pattern.compile("WebMessages\\s*\\.\\s*getString\\w*\\(\\s*\"([^\"]+)\""); //$NON-NLS-1$
		Pattern page = Pattern.compile("#\\{msg\\.(\\w+)\\}|WebMessages\\.getString\\(\"(\\w+)\""); //$NON-NLS-1$
		Set<String> missing = new HashSet<String>();
		for (String root : new String[] { "java", "webapp" }) { //$NON-NLS-1$ //$NON-NLS-2$
			Pattern key = root.endsWith("webapp") ? page : code; //$NON-NLS-1$
			try (Stream<Path> files = Files.walk(new File(MAIN, root).toPath())) {
				for (Path source : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					Matcher m = key.matcher(read(source));
					while (m.find()) {
						String name = m.group(1) != null ? m.group(1) : m.group(2);
						if (!bundle.containsKey(name)) {
							missing.add(name);
						}
					}
				}
			}
		}
		assertTrue("messages missing from webMessages.properties: " + missing, missing.isEmpty()); //$NON-NLS-1$
	}
}
