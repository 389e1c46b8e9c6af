/*
 * Builds the index document of an XML artifact in two steps: the base handler builds a document
 * from both streams, then a namespace-aware SAX parse of the handler stream drives ExtractXML,
 * which holds that document together with the handler and asset. Parser setup, parse and read
 * failures each become an ArtifactHandlerException naming the artifact's path and name.
 */
package com.ibm.ram.repository.fsearch.artifacts;

import com.ibm.fsearch.index.IndexDoc;
import com.ibm.ram.repository.assets.IAsset;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Handler of XML artifacts (XML, XSD, WSDL, model files): besides the text, the elements the
 * indexing rules of the asset type name are indexed.
 */
public class XMLArtifactHandler extends ArtifactHandler {

	@Override
	public IndexDoc getDocument(InputStream luceneInputStream, InputStream handlerInputStream, int assetDbId,
			String artifactPath, String artifactName, String artifactUrl, IAsset asset) throws ArtifactHandlerException {
		IndexDoc document = super.getDocument(luceneInputStream, handlerInputStream, assetDbId, artifactPath,
				artifactName, artifactUrl, asset);
		// The result is taken from ExtractXML after the parse, so whatever it adds during parsing
		// is part of the returned document.
		ExtractXML extractXML = new ExtractXML(document, this, asset);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// External general and parameter entities and external DTD loading are switched off,
			// so the parse reads only the artifact stream.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.newSAXParser().parse(handlerInputStream, extractXML);
		} catch (ParserConfigurationException e) {
			throw new ArtifactHandlerException("Unable to create an XML parser", e); //$NON-NLS-1$
		} catch (SAXException e) {
			throw new ArtifactHandlerException("Unable to parse XML artifact " + artifactPath + artifactName, e); //$NON-NLS-1$
		} catch (IOException e) {
			throw new ArtifactHandlerException("Unable to read XML artifact " + artifactPath + artifactName, e); //$NON-NLS-1$
		}
		return extractXML.getDocument();
	}
}
