/*
 * Builds an ArtifactReference of kind "wsrrartifact" whose description holds a serialized
 * Properties set describing a registry object, and parses such a description back into Properties.
 * createReference gathers the properties in three passes: the core fields (URI, link, namespace,
 * last-modified time), the object's user-defined properties, and, for WSDL documents only, an HTML
 * fragment listing services and their SOAP port addresses fetched through the service proxy.
 * parseReferenceValue reverses this with Properties.load. Failures while serializing or fetching
 * are logged, and the affected data is left out instead of being thrown.
 */
package com.ibm.ram.repository.wsrr;

import com.ibm.ram.common.data.ArtifactReference;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.internal.scm.Utilities;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;
import com.ibm.ram.wsrr.sdo.BaseObject;
import com.ibm.ram.wsrr.sdo.UserDefinedProperty;
import com.ibm.ram.wsrr.sdo.WSDLDocument;
import com.ibm.ram.wsrr.sdo.WSDLService;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is used to manage ArtifactReference objects for WSRR artifacts.
 */
public class WSRRArtifactReferenceUtil
{
    /**
     * Kind stamped on every reference that createReference builds.
     */
    public static final String REFERENCE_KIND_NAME = "wsrrartifact";
    public static final String GOVERNAMCE_STATE_PROPERTY = "Governance State";   
    private static Logger logger = Logger.getLogger(WSRRArtifactReferenceUtil.class.getName());
     
    private static String getReferenceKind()
    {
        return REFERENCE_KIND_NAME;
    }

    /**
     * @param serviceProxy
     * @param baseObject
     * @param config
     * @return the reference holding the serialized properties of the object
     */
    public static ArtifactReference createReference(WSRRServiceProxy serviceProxy,
            BaseObject baseObject, WSRRAdminTeamConfig config)
    {
        ArtifactReference ref = new ArtifactReference();
        ref.setKind(getReferenceKind());
        String serializedCoreProperties = null;
        try
        {
            // If serialization throws IOException, the error is logged and the reference is still
            // returned with its kind set but no description, so readers of the description must
            // cope with it being absent.
            serializedCoreProperties = Utilities.serializeProperties(getProperties(
                    serviceProxy, baseObject, config));
            ref.setDescription(serializedCoreProperties);
        }
        catch (IOException e)
        {
            logger.log(Level.ERROR, e.getMessage(), e);
        }

        return ref;
    }

    private static Properties getProperties(WSRRServiceProxy serviceProxy,
            BaseObject baseObject, WSRRAdminTeamConfig config)
    {
        // Order matters because Properties.put replaces an existing key: a user-defined property
        // named "Link" or "Namespace" overwrites the core value, and the "WSDL Services" entry,
        // added last, overwrites a user-defined property of that name.
        Properties properties = new Properties();
        addCoreProperties(baseObject, properties, config);
        addCustomProperties(baseObject, properties);
        addSoapAddressProperty(serviceProxy, baseObject, properties, config);
        return properties;
    }

    private static void addSoapAddressProperty(WSRRServiceProxy serviceProxy,
            BaseObject baseObject, Properties properties, WSRRAdminTeamConfig config)
    {
        // Any exception from the proxy or from building the HTML is logged here, so the core and
        // custom properties already added are still serialized.
        try
        {
            if (baseObject instanceof WSDLDocument)
            {
                String value = getEndPointValue(baseObject, serviceProxy, config);
                // getEndPointValue returns an empty string for objects without services, and in
                // that case no "WSDL Services" entry is written.
                if (value != null && value.length() > 0)
                {
                    addToProperty(properties, "WSDL Services", value);
                }
            }
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Returns an HTMLformatted string of wsrr services and their ports
     * 
     * @param originalObject
     * @param serviceProxy
     * @param config
     * @return
     */
    private static String getEndPointValue(BaseObject originalObject,
            WSRRServiceProxy serviceProxy, WSRRAdminTeamConfig config)
    {
        // Produces list items with no outer list element, e.g. one service S with ports P1
        // (address loc1) and P2 (no SOAP address) gives "<li>L(S)<ul><li>L(P1) :
        // loc1</li></ul></li>", where L(x) is the link from getLinkToWSRR.
        StringBuffer buffer = new StringBuffer();
        if (originalObject instanceof WSDLDocument)
        {
            try
            {
                WSDLService[] services = serviceProxy.getWSDLServices(originalObject.getBsrURI());
                if (services != null && services.length > 0)
                {
                    String link;
                    for (int i = 0; i < services.length; i++)
                    {
                        WSDLService service = services[i];
                        link = getLinkToWSRR(service.getName(), service, config);
                        buffer.append("<li>");
                        buffer.append(link);
                        // A service with ports but none having a SOAP address still gets an empty
                        // "<ul></ul>"; ports without an address are skipped.
                        if (service.getPorts() != null && service.getPorts().length > 0)
                        {
                            buffer.append("<ul>");
                            for (int j = 0; j < service.getPorts().length; j++)
                            {
                                if (service.getPorts(j).getSOAPAddress() != null)
                                {
                                    buffer.append("<li>");
                                    link = getLinkToWSRR(service.getPorts(j).getName(),
                                            service.getPorts(j), config);
                                    buffer.append(link).append(" : ");
                                    buffer.append(service.getPorts(j).getSOAPAddress().getLocation());
                                    buffer.append("</li>");
                                }
                            }
                            buffer.append("</ul>");
                        }
                        buffer.append("</li>");
                    }
                }
            }
            catch (Exception ex)
            {
                // On failure, whatever was appended before the exception is still returned, so the
                // fragment can end part-way through a list item.
                logger.error(ex.getMessage(), ex);
            }
        }
        return buffer.toString();
    }

    private static void addCustomProperties(BaseObject baseObject, Properties properties)
    {
        UserDefinedProperty[] userDefinedProperties = baseObject.getUserDefinedProperties();
        if (userDefinedProperties != null && userDefinedProperties.length > 0)
        {
            for (int i = 0; i < userDefinedProperties.length; i++)
            {
                UserDefinedProperty property = userDefinedProperties[i];
                // Entries named AssetManagerLink, compared case-insensitively, are never copied
                // into the reference.
                if (!property.getName().equalsIgnoreCase("AssetManagerLink"))
                {
                    addToProperty(properties, property.getName(), property.getValue());
                }
            }
        }
    }

    private static void addToProperty(Properties properties, String name, String value)
    {
        // Null values are skipped because Properties, as a Hashtable, throws NullPointerException
        // on a null value.
        if (value != null)
        {
            properties.put(name, value);
        }
    }

    private static void addCoreProperties(BaseObject baseObject, Properties properties,
            WSRRAdminTeamConfig config)
    {
        addToProperty(properties, "BsrURI", baseObject.getBsrURI());        
        addToProperty(properties, "Link", getLinkToWSRR("Link to WSRR", baseObject, config));
        addToProperty(properties, "Namespace", baseObject.getNamespace());
        // The last-modified text is trimmed so surrounding whitespace is not stored in the
        // serialized value.
        addToProperty(properties, "lastModified", baseObject.getLastModified().trim());        
    }

    /**
     * @param originalObject
     * @return the HREF to view the object in the WSRR asset detail page.
     */
    private static String getLinkToWSRR(String linkText, BaseObject originalObject,
            WSRRAdminTeamConfig config)
    {
        // Services and ports pass their own objects here, so each link is built from that object's
        // URI rather than the document's.
        return RAMWSRRUtil.getLinkToWSRR(config, linkText, originalObject.getBsrURI());
    }
    
    /**
     * Used to parse the ArtifactReference's value and returns a java.util.Properties
     * 
     * @param reference
     * @return 
     */
    public static Properties parseReferenceValue(Reference reference)
    {
        Properties properties;
        
        // Any exception, including a missing description, ends in a null result instead of
        // propagating, so callers must check for null.
        try
        {
            properties = null;
            String serializedProperties = reference.getDescription().getValue();
            serializedProperties = Utilities.processCRLF(serializedProperties);
            if (serializedProperties != null)
            {
                properties = new Properties();            
                // The text is read in standard Properties format, so it must be in the form
                // written by createReference's serialization.
                properties.load(new StringReader(serializedProperties));
            }
        }
        //if we can't parse the reference value just return a null Properties object
        catch (Exception e)
        {
            properties = null;
        }        
        return properties;
    }
}
