/*
 * Reads one package descriptor and keeps its fields for the getters, so parse has to run before
 * they return anything but null or empty lists. parse picks the JSON or XML reader from the bare
 * file name, and both readers pass the version through resolveVersion. Any failure comes back as
 * an ERROR status rather than an exception. Fields already set before the failure keep their
 * values.
 */
package com.ibm.ram.internal.cli.rampackage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.ram.internal.cli.bundles.Messages;
import com.ibm.ram.internal.cli.configuration.BuildEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a package descriptor: a package.json, or a Maven pom.xml or *.pom.
 * <p>
 * package.json: name (the id), version, description, keywords, author and owners (a
 * "Name &lt;email&gt;" string or an object with name and email), community, type, dependencies
 * and packages (objects of id to version, or id to an object with version and query).
 * <p>
 * pom: artifactId (the id), groupId, version (else the parent's), description (else name), the
 * developers as owners, and the dependencies.
 */
public class DescriptorParser {

	/**
	 * Group 1 is the name without surrounding blanks, and group 2 is the text inside angle
	 * brackets. A trailing parenthesised part is matched and dropped, so "Jo <mail> (web)" gives
	 * name "Jo" and email "mail".
	 */
	private static final Pattern PERSON = Pattern.compile("\\s*([^<(]*?)\\s*(?:<([^>]*)>)?\\s*(?:\\(.*\\))?\\s*"); //$NON-NLS-1$

	private String fileName;
	private String id;
	private String version;
	private String groupId;
	private String description;
	private List<String> keywords = new ArrayList<String>();
	private Person author;
	private List<Person> owners = new ArrayList<Person>();
	private String community;
	private String type;
	private List<Dependency> dependencies = new ArrayList<Dependency>();
	private List<Dependency> packages = new ArrayList<Dependency>();

	public DescriptorParser(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Replaces "SNAPSHOT" in a version by the snapshot id of the build (BuildEnvironment), so
	 * "1.0-SNAPSHOT" gives for example "1.0-20140721_101500".
	 */
	public static String resolveVersion(String version) {
		// Only a version that contains the marker reaches the build environment. Null and
		// marker-free versions come back unchanged.
		if (version == null || !version.contains(BuildEnvironment.SNAPSHOT_ID)) {
			return version;
		}
		return version.replace(BuildEnvironment.SNAPSHOT_ID, BuildEnvironment.getInstance().getSnapshotID());
	}

	/**
	 * @return OK, or an ERROR status telling why the descriptor cannot be read
	 */
	public IStatus parse() {
		// A null name and a path that is missing or is a directory both end in message 1.
		File file = fileName == null ? null : new File(fileName);
		if (file == null || !file.isFile()) {
			String message = MessageFormat.format(Messages.getString("DescriptorParser.1"), fileName); //$NON-NLS-1$
			return new Status(IStatus.ERROR, getClass().getName(), message);
		}
		String name = file.getName();
		try {
			// Only the file name is compared, so the directory does not matter. Any other name
			// gives message 2.
			if (name.equals(PackageDescriptor.PACKAGE_JSON)) {
				parseJson(file);
			} else if (name.equals(PackageDescriptor.POM_XML) || name.endsWith(PackageDescriptor.POM_EXT)) {
				parsePom(file);
			} else {
				String message = MessageFormat.format(Messages.getString("DescriptorParser.2"), fileName); //$NON-NLS-1$
				return new Status(IStatus.ERROR, getClass().getName(), message);
			}
		} catch (Exception e) {
			String message = MessageFormat.format(Messages.getString("DescriptorParser.3"), fileName, e.getLocalizedMessage()); //$NON-NLS-1$
			return new Status(IStatus.ERROR, getClass().getName(), message, e);
		}
		return Status.OK_STATUS;
	}

	private void parseJson(File file) throws Exception {
		JsonObject json;
		// UTF-8 is set explicitly so the platform default encoding plays no part.
		Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8"); //$NON-NLS-1$
		try {
			json = JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		id = string(json, "name"); //$NON-NLS-1$
		version = resolveVersion(string(json, "version")); //$NON-NLS-1$
		groupId = string(json, "groupId"); //$NON-NLS-1$
		description = string(json, "description"); //$NON-NLS-1$
		community = string(json, "community"); //$NON-NLS-1$
		type = string(json, "type"); //$NON-NLS-1$
		// A keywords value that is not an array is ignored. Elements that are objects make
		// getAsString throw, and the whole parse then fails.
		if (json.get("keywords") instanceof JsonArray) { //$NON-NLS-1$
			for (JsonElement keyword : json.getAsJsonArray("keywords")) { //$NON-NLS-1$
				keywords.add(keyword.getAsString());
			}
		}
		author = person(json.get("author")); //$NON-NLS-1$
		// An owner given as JSON null adds a null entry to the list.
		if (json.get("owners") instanceof JsonArray) { //$NON-NLS-1$
			for (JsonElement owner : json.getAsJsonArray("owners")) { //$NON-NLS-1$
				owners.add(person(owner));
			}
		}
		readDependencies(json.get("dependencies"), dependencies); //$NON-NLS-1$
		readDependencies(json.get("packages"), packages); //$NON-NLS-1$
	}

	private static String string(JsonObject json, String member) {
		JsonElement value = json.get(member);
		// A missing member or JSON null gives null, and a number gives its text, so 1 becomes "1".
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static Person person(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		if (element.isJsonObject()) {
			return new Person(string(element.getAsJsonObject(), "name"), string(element.getAsJsonObject(), "email")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Matcher m = PERSON.matcher(element.getAsString());
		m.matches();
		// An empty name becomes null, and a string without angle brackets leaves the email null,
		// so "Jo" gives ("Jo", null).
		return new Person(m.group(1).length() == 0 ? null : m.group(1), m.group(2));
	}

	private static void readDependencies(JsonElement element, List<Dependency> list) {
		if (element == null || !element.isJsonObject()) {
			return;
		}
		// Members are added in document order. {"a":"1.0","b":{"version":"2","query":"q"}} gives
		// (a, 1.0, null) and then (b, 2, q).
		for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
			JsonElement value = entry.getValue();
			if (value.isJsonObject()) {
				list.add(new Dependency(entry.getKey(), string(value.getAsJsonObject(), "version"), //$NON-NLS-1$
						string(value.getAsJsonObject(), "query"))); //$NON-NLS-1$
			} else {
				// "c": null gives a dependency with a null version.
				list.add(new Dependency(entry.getKey(), value.isJsonNull() ? null : value.getAsString(), null));
			}
		}
	}

	private void parsePom(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespaces, getNodeName returns the tag exactly as written, and the plain names
		// below are matched against that.
		factory.setNamespaceAware(false);
		// A pom that contains a DOCTYPE declaration fails to parse and yields message 3.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
		Document document;
		InputStream in = new FileInputStream(file);
		try {
			document = factory.newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
		Element project = document.getDocumentElement();
		Element parent = child(project, "parent"); //$NON-NLS-1$
		// Only direct children of project are read, so the artifactId inside parent or
		// dependencies is never taken as the id.
		id = text(project, "artifactId"); //$NON-NLS-1$
		groupId = text(project, "groupId"); //$NON-NLS-1$
		version = text(project, "version"); //$NON-NLS-1$
		// The parent fills in only a groupId or version the project leaves out. The artifactId is
		// never inherited.
		if (parent != null) {
			groupId = groupId != null ? groupId : text(parent, "groupId"); //$NON-NLS-1$
			version = version != null ? version : text(parent, "version"); //$NON-NLS-1$
		}
		// Resolved after the fallback, so a SNAPSHOT version inherited from the parent is replaced
		// too.
		version = resolveVersion(version);
		description = text(project, "description"); //$NON-NLS-1$
		// An empty description element gives "" and is kept, so name is used only when the element
		// is absent.
		if (description == null) {
			description = text(project, "name"); //$NON-NLS-1$
		}
		Element developers = child(project, "developers"); //$NON-NLS-1$
		if (developers != null) {
			for (Node n = developers.getFirstChild(); n != null; n = n.getNextSibling()) {
				// Text and comment nodes are named #text and #comment, so only elements pass this
				// test before the cast.
				if ("developer".equals(n.getNodeName())) { //$NON-NLS-1$
					owners.add(new Person(text((Element) n, "name"), text((Element) n, "email"))); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		Element pomDependencies = child(project, "dependencies"); //$NON-NLS-1$
		if (pomDependencies != null) {
			for (Node n = pomDependencies.getFirstChild(); n != null; n = n.getNextSibling()) {
				if ("dependency".equals(n.getNodeName())) { //$NON-NLS-1$
					// Group id and scope are dropped. A dependency without a version element gets
					// a null version, and the query is always null.
					dependencies.add(new Dependency(text((Element) n, "artifactId"), text((Element) n, "version"), null)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}

	private static Element child(Element element, String name) {
		// Returns the first matching direct child, or null when there is none.
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element element, String name) {
		Element child = child(element, name);
		// getTextContent includes nested text, and the result is trimmed.
		return child == null ? null : child.getTextContent().trim();
	}

	public String getId() {
		return id;
	}

	public String getVersion() {
		return version;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The getters return the live internal lists, not copies.
	 */
	public List<String> getKeywords() {
		return keywords;
	}

	public Person getAuthor() {
		return author;
	}

	public List<Person> getOwners() {
		return owners;
	}

	public String getCommunity() {
		return community;
	}

	public String getType() {
		return type;
	}

	public List<Dependency> getDependencies() {
		return dependencies;
	}

	public List<Dependency> getPackages() {
		// Packages, keywords, author, community and type come only from package.json, so after a
		// pom they stay empty or null.
		return packages;
	}
}
