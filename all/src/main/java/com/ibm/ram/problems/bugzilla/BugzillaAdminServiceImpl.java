package com.ibm.ram.problems.bugzilla;

import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.admin.ProblemsConfigFieldDef;
import com.ibm.ram.problems.admin.ProblemsConfigFieldDefImpl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Administration of bug-tracker repositories: creates their configurations and reads the bug fields
 * a bug-tracker server publishes in its configuration document (config.cgi in RDF form).
 */
public class BugzillaAdminServiceImpl implements BugzillaConstants {

	private static Logger logger = Logger.getLogger(BugzillaAdminServiceImpl.class);

	private static final String BUGZILLA_NS = "http://www.bugzilla.org/rdf#"; //$NON-NLS-1$

	/**
	 * @return a new, unsaved bug-tracker repository configuration of the given community
	 */
	public static BugzillaAdminTeamConfig createAdminTeamConfig(int teamid) {
		BugzillaAdminTeamConfigMetadata metadata = new BugzillaAdminTeamConfigMetadata();
		metadata.setTeamId(teamid);
		return new BugzillaAdminTeamConfig(metadata);
	}

	/**
	 * Reads the bug fields of the bug-tracker server: each field of the configuration document
	 * becomes a definition with its name as header, its description and its type.
	 */
	public ProblemsConfigFieldDef[] fetchAllFieldDefs(BugzillaAdminTeamConfig config) throws ProblemException {
		String url = new StringBuilder(config.getProtocal()).append("://").append(config.getHost()) //$NON-NLS-1$
				.append(":").append(config.getPort()).append("/config.cgi?ctype=rdf").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		List<ProblemsConfigFieldDef> ret = new ArrayList<ProblemsConfigFieldDef>();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
				factory.setXIncludeAware(false);
				factory.setExpandEntityReferences(false);
				Document document = factory.newDocumentBuilder().parse(in);
				NodeList fields = document.getElementsByTagNameNS(BUGZILLA_NS, "field"); //$NON-NLS-1$
				for (int i = 0; i < fields.getLength(); i++) {
					Element field = (Element) fields.item(i);
					String name = childText(field, "name"); //$NON-NLS-1$
					if (name == null)
						continue;
					ProblemsConfigFieldDefImpl def = new ProblemsConfigFieldDefImpl();
					def.setHeaderName(name);
					def.setDescription(childText(field, "description")); //$NON-NLS-1$
					def.setType(childText(field, "type")); //$NON-NLS-1$
					ret.add(def);
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			logger.debug("Reading the fields of " + url + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
			throw new ProblemException("Failed to read the fields of the bug-tracker server " + url, e); //$NON-NLS-1$
		}
		return ret.toArray(new ProblemsConfigFieldDef[ret.size()]);
	}

	private static String childText(Element element, String localName) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (BUGZILLA_NS.equals(child.getNamespaceURI()) && localName.equals(child.getLocalName()))
				return child.getTextContent().trim();
		}
		return null;
	}
}
