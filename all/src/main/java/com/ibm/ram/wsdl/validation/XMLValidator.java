/*
 * Makes the parser resolve entities through this validator's URI resolver instead of only the
 * parser's own lookup. createXMLReader installs a LocalResolver on each new reader. For each
 * entity, the resolver passes nested-document and ignored-namespace references back to Xerces.
 * Otherwise it asks the URI resolver, and it returns a stream only for a namespace-only reference
 * whose resolved schema passes XSD validation.
 */
package com.ibm.ram.wsdl.validation;

import com.ibm.ram.common.util.UtilitiesCommon;

import java.io.IOException;
import java.io.InputStream;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.eclipse.wst.wsdl.validation.internal.resolver.IURIResolutionResult;
import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolver;
import org.eclipse.wst.wsdl.validation.internal.util.LazyURLInputStream;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.xsd.XSDValidator;
import org.eclipse.wst.wsdl.validation.internal.xml.DefaultXMLValidator;
import org.xml.sax.XMLReader;

/**
 * This is a drop in replacement for org.eclipse.wst.wsdl.validation.internal.xml.DefaultXMLValidator
 * that resolves entities through the given URI resolver.
 */
public class XMLValidator extends DefaultXMLValidator {
    
    protected XMLReader createXMLReader() throws Exception {
		XMLReader reader = super.createXMLReader(); 
		LocalResolver resolver = new LocalResolver(uriResolver);
		// The Xerces internal entity-resolver property routes every entity lookup of this reader
		// through LocalResolver.
		reader.setProperty(
				"http://apache.org/xml/properties/internal/entity-resolver",
				resolver);
		return reader;
	}

    protected class LocalResolver implements XMLEntityResolver {
    	URIResolver uriResolver;

		public LocalResolver(URIResolver uriResolver) {
			this.uriResolver = uriResolver;
		}
		

		public XMLInputSource resolveEntity(
				XMLResourceIdentifier resourceIdentifier) throws XNIException,
				IOException {
								
			if (isChildOfDoc) {
				return new XMLInputSource(resourceIdentifier);
			}
			
			boolean useNameSpace = false;
			String nameSpace = resourceIdentifier.getNamespace();
			if (nameSpace != null)
				if (ignoredNamespaceList.contains(nameSpace)){
					// this is a system ns - simply return to allow the xerces resolving to occur
					return new XMLInputSource(resourceIdentifier);
				}
			

			String location = resourceIdentifier.getLiteralSystemId();	
			
			// A reference with no system id, such as an import that gives only a namespace, uses
			// the namespace as its location; useNameSpace records this case.
			if (location==null){
				location = nameSpace;
				useNameSpace = true;
			}
			String id = resourceIdentifier.getPublicId();
			// The id falls back to the namespace first and to the location only when there is no
			// namespace.
			if (id == null){
				if (nameSpace!=null){
					id = nameSpace;
				}else{
					id = location;
				}				
				
			}

			if(id == null && location == null)
				return null;
			else {

				IURIResolutionResult result = uriResolver.resolve(resourceIdentifier.getBaseSystemId(), id, location);
				InputStream is = null;
				XMLInputSource inputSource = null;
				String path = result.getPhysicalLocation();				
				// Only namespace-derived locations are served here. A resolved system id, an empty
				// physical path or an invalid schema all end in null.
				if (!UtilitiesCommon.isEmptyString(path) && useNameSpace) {
					//make sure that schema is valid
					XSDValidator validatior = new XSDValidator();
					validatior.validate(path,uriResolver,null);
					if (validatior.isValid()){
						is = new LazyURLInputStream(path);
						// The logical location is both system id and base id, so relative
						// references inside the schema resolve against it.
						inputSource = new XMLInputSource(id, result.getLogicalLocation(),
								result.getLogicalLocation(), is, null);
						return inputSource;
					}					

				}								
			}
			return null;			
		}
    }
    
}
