package com.ibm.ram.internal.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;

/**
 * Reads the XML artifacts (XML schemas, WSDL documents) of an asset being submitted and suggests
 * relationships to the assets that hold the documents they import or include. A subclass says
 * how the artifacts are read and how the assets are found.
 */
public abstract class XmlParser {

	private static final Logger logger = Logger.getLogger(XmlParser.class);

	private static final String[] XML_EXTENSIONS = { ".xml", ".xsd", ".wsdl", ".xsl", ".xslt", ".xmi", ".bpel", ".wsil" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	/** The element holding the target namespace of an XML schema. */
	protected static final String SCHEMA_ELEMENT = "schema"; //$NON-NLS-1$
	/** The element holding the target namespace of a WSDL document. */
	protected static final String DEFINITIONS_ELEMENT = "definitions"; //$NON-NLS-1$

	/** The suggestions by the path of the artifact they were found in. */
	private final Map<String, List<SuggestedRelationship>> suggestions = new LinkedHashMap<String, List<SuggestedRelationship>>();
	private String currentArtifactPath;

	/**
	 * An asset the asset being submitted seems to depend on.
	 */
	public static class SuggestedRelationship {
		private final String assetName;
		private final String assetGuid;
		private final String assetVersion;
		private final String resourceURI;

		public SuggestedRelationship(String assetName, String assetGuid, String assetVersion, String resourceURI) {
			this.assetName = assetName;
			this.assetGuid = assetGuid;
			this.assetVersion = assetVersion;
			this.resourceURI = resourceURI;
		}

		public String getAssetName() {
			return assetName;
		}

		public String getAssetGuid() {
			return assetGuid;
		}

		public String getAssetVersion() {
			return assetVersion;
		}

		public String getResourceURI() {
			return resourceURI;
		}
	}

	/**
	 * Reads a file artifact (or the files of a folder) at the path.
	 */
	public abstract void parse(File rootFile, String currentArtifactPath);

	/**
	 * Reads an entry of an archive artifact at the path.
	 */
	public abstract void parse(ZipFile rootFile, ZipEntry currentFile, String currentArtifactPath);

	/**
	 * @return the assets holding a document of the target namespace whose root element is the
	 *         given one and, if a schema location is given, whose name is the file of that location
	 */
	protected abstract List<SuggestedRelationship> findSuggestions(String targetNamespace, String schemaLocation,
			String parentElement);

	/**
	 * @return whether the file name has the extension of an XML document
	 */
	public static boolean isXml(String filename) {
		if (filename == null) {
			return false;
		}
		String name = filename.toLowerCase(Locale.ENGLISH);
		for (String ext : XML_EXTENSIONS) {
			if (name.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the path of the artifact being read; the suggestions found are kept under it.
	 */
	protected void setCurrentArtifactPath(String path) {
		this.currentArtifactPath = path;
	}

	/**
	 * @return the file name of a location (the part after the last '/' or '\')
	 */
	protected String extractFileName(String location) {
		int slash = Math.max(location.lastIndexOf('/'), location.lastIndexOf('\\'));
		return slash >= 0 ? location.substring(slash + 1) : location;
	}

	protected void closeInputStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				logger.debug(e.getMessage(), e);
			}
		}
	}

	/**
	 * Reads an XML document and adds the suggestions for its imports and includes: an
	 * <code>import</code> of a schema or WSDL document suggests the assets holding a document of the
	 * imported namespace, an <code>include</code> those holding a document of the same namespace.
	 * A document that is not well-formed is logged and ignored.
	 */
	protected void parseXML(InputStream in, String fileName) {
		if (in == null) {
			return;
		}
		final List<SuggestedRelationship> found = new ArrayList<SuggestedRelationship>();
		DefaultHandler handler = new DefaultHandler() {
			private String targetNamespace;
			private String rootElement;

			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				if (rootElement == null) {
					rootElement = localName;
					targetNamespace = attributes.getValue("targetNamespace"); //$NON-NLS-1$
				}
				String namespace = attributes.getValue("namespace"); //$NON-NLS-1$
				if ("import".equals(localName) && namespace != null) { //$NON-NLS-1$
					String schemaLocation = attributes.getValue("schemaLocation"); //$NON-NLS-1$
					String location = attributes.getValue("location"); //$NON-NLS-1$
					if (location != null) {
						found.addAll(findSuggestions(namespace, location, DEFINITIONS_ELEMENT));
					} else {
						found.addAll(findSuggestions(namespace, schemaLocation, SCHEMA_ELEMENT));
					}
				} else if ("include".equals(localName) && targetNamespace != null) { //$NON-NLS-1$
					String schemaLocation = attributes.getValue("schemaLocation"); //$NON-NLS-1$
					if (schemaLocation != null) {
						found.addAll(findSuggestions(targetNamespace, schemaLocation, SCHEMA_ELEMENT));
					}
				}
			}
		};
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			spf.newSAXParser().parse(in, handler);
		} catch (SAXException e) {
			logger.info("XML document " + fileName + " ignored: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			logger.warn("XML document " + fileName + " could not be read", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!found.isEmpty()) {
			String key = currentArtifactPath != null ? currentArtifactPath : fileName;
			List<SuggestedRelationship> list = suggestions.get(key);
			if (list == null) {
				list = new ArrayList<SuggestedRelationship>();
				suggestions.put(key, list);
			}
			list.addAll(found);
		}
	}

	/**
	 * Forgets the suggestions found in an artifact (or, for a folder, in the artifacts below it)
	 * that was removed from the asset.
	 */
	public void remove(Artifact artifact, String path) {
		String key = path != null ? path : File.separator;
		if (!key.endsWith(File.separator)) {
			key += File.separator;
		}
		key += artifact.getName();
		for (Iterator<String> it = suggestions.keySet().iterator(); it.hasNext();) {
			String k = it.next();
			if (k.equals(key) || k.startsWith(key + File.separator)) {
				it.remove();
			}
		}
	}

	/**
	 * @return the suggested relationships, each asset version once
	 */
	public List<SuggestedRelationship> getSuggestedRelationshipList() {
		List<SuggestedRelationship> ret = new ArrayList<SuggestedRelationship>();
		List<String> seen = new ArrayList<String>();
		for (List<SuggestedRelationship> list : suggestions.values()) {
			for (SuggestedRelationship s : list) {
				String id = s.getAssetGuid() + '/' + s.getAssetVersion();
				if (!seen.contains(id)) {
					seen.add(id);
					ret.add(s);
				}
			}
		}
		return ret;
	}
}
