/*
 * Fills a Maven asset from its POM file. test finds the first artifact named pom.xml or ending in
 * .pom, parses it with DOM and copies the name, description, coordinates, URL and dependency
 * coordinates into the asset. It then puts the asset through the session, replacing it with a new
 * version when the POM version differs. child and text read only direct child elements, so nested
 * elements of the same name are never picked up. Any exception is logged and turned into return
 * code 2 on the Result.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.client.RAMArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * Policy to populate a Maven asset from its POM file
 *
 */
public class POMPolicy extends AssetPolicy {

	private static final String ID = "POM_POLICY";

	private static final String POM_FILE_EXTENSION = ".pom";

	private static final String POM_FILE_NAME = "pom.xml";

	// Logger
	private static Logger LOGGER = Logger.getLogger(POMPolicy.class);

	private PolicyGovernor governor;

	/**
	 * Constructor
	 * 
	 * @param governor
	 */
	public POMPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public PolicyGovernor getPolicyGovernor() {
		return governor;
	}

	@Override
	public String getName(Locale locale) {
		return "POM Policy";
	}

	@Override
	public String getDescription(Locale locale) {
		return "Policy to populate a Maven asset from its POM file";
	}

	/**
	 * Reads the coordinates, description, web site and dependencies of the POM artifact into the
	 * asset. A version that differs from the asset's gives a new version of the asset. Any
	 * failure is reported as return code 2 with its message.
	 */
	@Override
	public Result test() {
		// Only the catch below sets a return code and message; a successful run returns this
		// Result unchanged.
		Result result = new Result();
		try {
			RAMArtifact pomArtifact = getPOMArtifact();
			if (pomArtifact == null) {
				// Thrown so the catch reports a missing POM as return code 2 with this message.
				throw new Exception("Cannot find an artifact with a POM file. The file should be named pom.xml or have a .pom extension");
			}
			Element project;
			InputStream inputStream = pomArtifact.downloadContents();
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// With DOCTYPE declarations disallowed, a POM that has one fails to parse and is
				// reported as return code 2.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				project = factory.newDocumentBuilder().parse(inputStream).getDocumentElement();
			} finally {
				// Closed in finally so the download is released even when parsing throws.
				inputStream.close();
			}
			RAMAsset ramAsset = getPolicyContext().getRAMAsset();
			Element parent = child(project, "parent");
			String groupId = text(project, "groupId");
			String version = text(project, "version");
			// A coordinate missing from the project is taken from the parent element: a POM with
			// only <parent><version>1.2</version></parent> gives version "1.2". An empty
			// <version/> gives "", not null, so it does not fall back.
			if (parent != null) {
				groupId = groupId != null ? groupId : text(parent, "groupId");
				version = version != null ? version : text(parent, "version");
			}
			String artifactId = text(project, "artifactId");
			String name = text(project, "name");
			// The name wins over the artifactId; with no name and artifactId "core" the asset is
			// named "core", and with neither the name is left alone.
			if (!UtilitiesCommon.isEmptyString(name) || !UtilitiesCommon.isEmptyString(artifactId)) {
				ramAsset.setName(!UtilitiesCommon.isEmptyString(name) ? name : artifactId);
			}
			String description = text(project, "description");
			if (!UtilitiesCommon.isEmptyString(description)) {
				ramAsset.setDescription(description);
			}
			updateAssetAttribute(ramAsset, "Group Id", groupId);
			updateAssetAttribute(ramAsset, "Artifact Id", artifactId);
			updateAssetAttribute(ramAsset, "URL", text(project, "url"));
			Element dependencies = child(project, "dependencies");
			if (dependencies != null) {
				List<String> coordinates = new ArrayList<String>();
				// Only direct children named dependency count; text and comment nodes are skipped.
				for (Node n = dependencies.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element && "dependency".equals(n.getNodeName())) {
						// groupId:artifactId:version, as Maven writes coordinates
						Element dependency = (Element) n;
						String dependencyVersion = text(dependency, "version");
						// For groupId junit, artifactId junit and version 4.12 this gives
						// "junit:junit:4.12"; with no version it gives "junit:junit".
						coordinates.add(text(dependency, "groupId") + ':' + text(dependency, "artifactId") + (dependencyVersion != null ? ":" + dependencyVersion : ""));
					}
				}
				// With no dependency elements no Dependencies attribute is written.
				if (!coordinates.isEmpty()) {
					updateAssetAttribute(ramAsset, "Dependencies", coordinates.toArray(new String[coordinates.size()]));
				}
			}
			RAMSession ramSession = getPolicyContext().getRAMSession();
			// A version change replaces the asset object, so the returned asset is the one put
			if (version != null && !version.equals(ramAsset.getIdentification().getVersion())) {
				// A null version leaves the asset's version as it is.
				ramAsset = ramSession.replaceAssetNewVersion(ramAsset, version);
			}
			ramSession.put(ramAsset, new NullProgressMonitor());
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			result.setMessage(e.getMessage());
			result.setReturnCode(2);
		}
		return result;
	}

	/**
	 * A null value writes no attribute.
	 */
	private void updateAssetAttribute(RAMAsset ramAsset, String attributeName, String value) {
		// An empty string is still written, as a one-value array.
		if (value != null) {
			updateAssetAttribute(ramAsset, attributeName, new String[] { value });
		}
	}

	private void updateAssetAttribute(RAMAsset ramAsset, String attributeName, String[] values) {
		AssetAttribute attribute = new AssetAttribute();
		attribute.setName(attributeName);
		attribute.setValues(values);
		ramAsset.setAssetAttributes(new AssetAttribute[] { attribute });
	}

	private static Element child(Element element, String name) {
		// The first matching child in document order is returned.
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * @return the trimmed text of the child element, or null if there is none
	 */
	private static String text(Element element, String name) {
		Element child = child(element, name);
		// getTextContent joins the text of all descendants, so markup inside the element is
		// flattened into one string.
		return child == null ? null : child.getTextContent().trim();
	}

	/**
	 * Finds the first artifact of the asset named pom.xml or with a .pom extension.
	 * 
	 * @return the POM artifact, or null if there is none
	 */
	private RAMArtifact getPOMArtifact() {
		RAMAsset ramAsset = getPolicyContext().getRAMAsset();
		RAMFolderArtifact artifacts = (RAMFolderArtifact) ramAsset.getArtifactsRoot();
		// The flat list reaches artifacts inside folders, and the first match in its order is
		// used.
		Artifact[] commitArtifacts = artifacts.computeArtifactsAsFlatList(new NullProgressMonitor());
		if (commitArtifacts != null) {
			for (Artifact c : commitArtifacts) {
				String name = c.getName().toLowerCase();
				// Names are lower-cased first, so "POM.XML" also matches; a match that is not a
				// RAMArtifact is passed over and the search goes on.
				if ((name.endsWith(POM_FILE_EXTENSION) || name.equals(POM_FILE_NAME)) && (c instanceof RAMArtifact)) {
					return (RAMArtifact) c;
				}
			}
		}
		return null;
	}
}
