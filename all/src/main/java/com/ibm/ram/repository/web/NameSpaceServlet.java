/*
 * Serves an RDF/XML vocabulary for the namespace named by the last segment of the request path;
 * only "custom_properties" is recognized, and any other name yields a ServletException. The
 * vocabulary is a Jena model built from the attributes that AssetTypeManager reports: one OWL
 * ontology resource with title, description, label and seeAlso, plus one resource per attribute
 * carrying its label and description. Built models are cached in static maps keyed by namespace,
 * together with their build time, and are shared by all requests under synchronized blocks. A
 * cached model is reused for ten minutes unless the request sends "Cache-Control: no-cache".
 */
package com.ibm.ram.repository.web;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.DCTerms;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDFS;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.rest.RestUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.map.HashedMap;

/**
 * This servlet generate name space vocaburary based on registered
 * custom-attributes in RAM server. XML string will be output to the response
 * output stream.
 */
public class NameSpaceServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final String FORMAT = ".xml";

	private static final String nsvPath = "namespaceVocabulary\\";

	public static final String NS_CUSTOM_ATTRIBUTE = "custom_properties";

	public static final String[] NSList = { NS_CUSTOM_ATTRIBUTE };

	/**
	 * 600000 milliseconds.
	 */
	private static long EXPIRARION_PERIOD = 10 * 60 * 1000; // 10 minutes

	/**
	 * Static and shared by every request thread; the maps are not thread-safe themselves, so all
	 * access goes through synchronized blocks.
	 */
	private static Map modelMap = new HashedMap();

	private static Map lastModifiedMap = new HashedMap();

	private static Map nsVocalularyMap = null;

	private void initNSMap() {
		if (null == nsVocalularyMap) {
			nsVocalularyMap = new HashedMap();
			for (String nsName : NSList) {
				nsVocalularyMap.put(nsName, nsvPath + nsName + FORMAT);
			}
		} else {
			return;
		}
	}

	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		initNSMap();

		// The tokenizer skips empty tokens, so "/ctx/ns/custom_properties/" still yields
		// "custom_properties"; a bare "/" leaves uri unchanged and ends in the unknown-namespace
		// exception.
		String uri = request.getRequestURI();

		// the last path segment names the namespace
		StringTokenizer st = new StringTokenizer(uri, "/");
		while (st.hasMoreTokens()) {
			uri = st.nextToken();
		}

		Model model = generateNamespaceResourceShape(request, uri);
		response.setContentType("application/rdf+xml");

		PrintWriter writer = response.getWriter();
		writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"); //$NON-NLS-1$
		model.write(writer);
	}

	private void writeXmlFile2Response(HttpServletResponse response,
			InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String tempStr = null;
		response.setContentType("application/rdf+xml");

		PrintWriter writer = response.getWriter();

		while ((tempStr = reader.readLine()) != null) {
			writer.println(tempStr);
		}
		writer.flush();
		writer.close();
	}

	/**
	 * Generate namespace vocabulary for the given namespace.
	 * 
	 * @param request
	 *            the request, whose Cache-Control header may bypass the cache
	 * @param namespace
	 *            the namespace name
	 * @return the vocabulary model
	 * @throws ServletException
	 *             if the namespace is unknown
	 */
	private Model generateNamespaceResourceShape(
			HttpServletRequest request, String namespace) throws ServletException {

		boolean noCache = false;
		// Only a header whose whole value is "no-cache" (any case) bypasses the cache; "no-cache,
		// max-age=0" does not.
		String cacheControl = request.getHeader("Cache-Control");
		if (cacheControl != null) {
			noCache = cacheControl.equalsIgnoreCase("no-cache"); //$NON-NLS-1$
		}

		Model model = null;
		if (namespace.equals(NS_CUSTOM_ATTRIBUTE)) {
			// Locks are taken in the order lastModifiedMap, then modelMap, and are held during the
			// rebuild, so concurrent requests wait and get the new model instead of building their
			// own.
			synchronized (lastModifiedMap) {
				// -1 marks a namespace that has never been built.
				long lastModified = lastModifiedMap.containsKey(namespace) ? ((Long) lastModifiedMap
						.get(namespace)).longValue()
						: -1;
				// Example: a model built at time t is reused for a request at t+600000 and rebuilt
				// at t+600001.
				long now = System.currentTimeMillis();

				// 1, if it is over expiration, or the first coming.
				// Please note, when cache-control is in place, no cache
				// information
				// should be used
				if (noCache || lastModified <= 0
						|| (now - lastModified > EXPIRARION_PERIOD)) {
					synchronized (modelMap) {
						model = generateCustomAttributeNamespaceResourceShape(request);
						modelMap.put(namespace, model);
						model = (Model) modelMap.get(namespace);
					}
					// The timestamp is taken before the build, so the expiry period includes the
					// build time.
					lastModifiedMap.put(namespace, now);
				} else if (lastModified > 0) {// 2, return the cache directly
												// until it is over expiration.
					synchronized (modelMap) {
						model = (Model) modelMap.get(namespace);
					}
				}
			}
			return model;
		} else {
			// Only custom_properties reaches the cache logic.
			throw new ServletException("not such namespace defination"); //$NON-NLS-1$
		}
	}

	private Model generateCustomAttributeNamespaceResourceShape(
			HttpServletRequest request) {
		Model model = ModelFactory.createDefaultModel();
		// MessageFormat puts the server base URL in front, giving "<base>custom_properties#"; each
		// attribute resource appends its id to this string.
		String customPropertiesNS = MessageFormat.format(
				"{0}" + NS_CUSTOM_ATTRIBUTE + "#", RestUtils.getServerBaseURL()); //$NON-NLS-1$ //$NON-NLS-2$
		Resource resource = model.createResource(customPropertiesNS,
				OWL.Ontology);
		resource.addProperty(DCTerms.title,
				CommonMessages.getString("NS_CUSTOM_PROPERTIES_TITLE")); //$NON-NLS-1$
		resource.addProperty(DCTerms.description,
				CommonMessages.getString("NS_CUSTOM_PROPERTIES_DESC")); //$NON-NLS-1$
		resource.addProperty(RDFS.label,
				CommonMessages.getString("NS_CUSTOM_PROPERTIES_LABEL")); //$NON-NLS-1$
		// Links the vocabulary to the attribute administration page under the same base URL.
		resource.addProperty(RDFS.seeAlso, model
				.createResource(RestUtils.getServerBaseURL()
						+ "admin/repository/attributes.faces")); //$NON-NLS-1$

		// query all the attributes from the defined custom attributes.
		Attribute[] attributes = AssetTypeManager.getInstance().getAttributes();

		for (Attribute attr : attributes) {
			String attributeIdentifier = JAXBLinksUtil.getAttributeIdentifier(attr.getUriString());
			StringBuilder oslcID = new StringBuilder();

			// Identifiers that match none of the schema forms below keep an empty suffix, so their
			// label and description are added to the resource named by the namespace URI itself.
			if (attributeIdentifier.startsWith("classif/assetTypesSchema")) { //$NON-NLS-1$
				if (attributeIdentifier.substring("classif/assetTypesSchema".length()).startsWith(".xmi#")) { //$NON-NLS-1$
					// format: classif/assetTypesSchema.xmi#<id>

					oslcID.append("_"); //$NON-NLS-1$
					// The added 5 skips ".xmi#", so "classif/assetTypesSchema.xmi#abc" gives
					// "_abc".
					oslcID.append(attributeIdentifier.substring("classif/assetTypesSchema".length() + 5));

				} else if (attributeIdentifier.charAt("classif/assetTypesSchema".length()) == '/') {
					// format: classif/assetTypesSchema/<segment>/.../<file>.xmi#<id>

					int firstSlashIndex = "classif/assetTypesSchema".length() + 1;
					// firstSlashIndex is the index just past the slash after the prefix, i.e. the
					// start of the first segment; the next slash ends that segment.
					int secondSlashIndex = firstSlashIndex > -1 ? attributeIdentifier
							.indexOf("/", firstSlashIndex + 1)
							: -1;
					int thirdSlashIndex = secondSlashIndex > -1 ? attributeIdentifier
							.indexOf("/", secondSlashIndex + 1)
							: -1;
					int fragmentIndex = attributeIdentifier.lastIndexOf("#");

					// Example: "classif/assetTypesSchema/seg/file.xmi#id" has a second slash but
					// no third, giving "_seg___id".
					if (secondSlashIndex > -1 && thirdSlashIndex < 0) {// one
																		// segment
																		// before
																		// the file
						oslcID.append("_"); //$NON-NLS-1$
						oslcID.append(attributeIdentifier.substring(
								firstSlashIndex, secondSlashIndex));
						oslcID.append("___"); //$NON-NLS-1$
						oslcID.append(attributeIdentifier
								.substring(fragmentIndex + 1));
					} else if (secondSlashIndex > -1 && thirdSlashIndex > -1) {// more
																				// segments
																				// before
																				// the file
						oslcID.append("_"); //$NON-NLS-1$
						// The second segment comes first:
						// "classif/assetTypesSchema/a/b/file.xmi#id" gives "_b___a___id"; any
						// segments after the second are not included.
						oslcID.append(attributeIdentifier.substring(
								secondSlashIndex + 1, thirdSlashIndex));
						oslcID.append("___"); //$NON-NLS-1$
						oslcID.append(attributeIdentifier.substring(
								firstSlashIndex, secondSlashIndex));
						oslcID.append("___"); //$NON-NLS-1$
						oslcID.append(attributeIdentifier
								.substring(fragmentIndex + 1));
					}
				}

			}

			Resource customAttr = model.createResource(customPropertiesNS
					+ oslcID.toString());
			String name = attr.getName();
			// Null names and descriptions are skipped, so an attribute may produce no statements
			// at all.
			if (null != name) {
				customAttr.addProperty(RDFS.label, attr.getName());
			}

			String desc = attr.getDescription();
			if (null != desc) {
				customAttr.addProperty(DCTerms.description,
						attr.getDescription());
			}

		}

		return model;

	}

	private String getInputStreamAsString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		char[] temp = new char[512];
		int count = 0;
		while ((count = reader.read(temp)) != -1) {
			sb.append(temp, 0, count);
		}

		return sb.toString();

	}
}
