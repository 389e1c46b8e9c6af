// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): reads a WSDL 1.1 document and the documents it imports (with wsdl4j).
package org.eclipse.wst.wsdl.validation.internal.wsdl11;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.w3c.dom.Document;

public class WSDLReaderImpl {

	private final WSDL11ValidationInfoImpl info;

	public WSDLReaderImpl(WSDL11ValidationInfoImpl info) {
		this.info = info;
	}

	/**
	 * @return the document and the WSDL documents it imports, the document first
	 */
	public WSDLDocument[] readWSDL(String uri, Document document) throws WSDLException {
		WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
		reader.setFeature("javax.wsdl.verbose", false);
		reader.setFeature("javax.wsdl.importDocuments", true);
		Definition definition = reader.readWSDL(uri, document);
		List<WSDLDocument> documents = new ArrayList<WSDLDocument>();
		collect(definition, documents, new IdentityHashMap<Definition, Boolean>());
		return documents.toArray(new WSDLDocument[documents.size()]);
	}

	private static void collect(Definition definition, List<WSDLDocument> documents, Map<Definition, Boolean> seen) {
		if (definition == null || seen.put(definition, Boolean.TRUE) != null) {
			return;
		}
		documents.add(new WSDLDocument(definition));
		for (Iterator lists = definition.getImports().values().iterator(); lists.hasNext();) {
			for (Iterator imports = ((List) lists.next()).iterator(); imports.hasNext();) {
				collect(((Import) imports.next()).getDefinition(), documents, seen);
			}
		}
	}
}
