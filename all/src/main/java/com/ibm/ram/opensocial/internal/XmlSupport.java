/*
 * Holds one static DocumentBuilderFactory, set up once for non-validating, namespace-aware,
 * coalescing parsing. External entities, external DTD loading and XInclude are turned off. Each
 * parse call gets a new DocumentBuilder, so no builder state carries between calls. Parse errors
 * and I/O errors reach the caller, while builder configuration failures become RuntimeException.
 */
package com.ibm.ram.opensocial.internal;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlSupport {

    static final DocumentBuilderFactory FACTORY;

    static {
        FACTORY = DocumentBuilderFactory.newInstance();
        FACTORY.setValidating(false);
        // Entity references are left as reference nodes in the DOM instead of being replaced by
        // their text.
        FACTORY.setExpandEntityReferences(false);
        FACTORY.setNamespaceAware(true);
        // CDATA sections are merged into adjacent text nodes.
        FACTORY.setCoalescing(true);
        // Do not resolve external entities or DTDs.
        try {
            // These share one try, so if the parser rejects a feature, every feature after it in
            // the block is skipped. Keep their order in mind when adding features.
            FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
            FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            FACTORY.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        FACTORY.setXIncludeAware(false);
    }

    public static Document parse(InputSource source) throws SAXException,
        IOException {
        try {
            DocumentBuilder builder = FACTORY.newDocumentBuilder();
            return builder.parse(source);
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The varargs act as an optional system id, which the parser uses as the base for relative
     * references. Zero strings leave it null, one string sets it, and two or more throw
     * IllegalArgumentException.
     */
    public static Document parse(InputStream stream,
        String... optionalDocumentURI) throws SAXException, IOException {
        String systemId = null;
        if (optionalDocumentURI.length == 1) {
            systemId = optionalDocumentURI[0];
        } else if (optionalDocumentURI.length > 1) {
            throw new IllegalArgumentException(
                "Too many strings given for the Document URI");
        }
        try {
            DocumentBuilder builder = FACTORY.newDocumentBuilder();
            return builder.parse(stream, systemId);
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        }
    }

}
