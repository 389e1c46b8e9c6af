/*
 * Logical object that links a port to one SOAPAddress. The constructor forwards fourteen values to
 * LogicalObject and keeps the address here, so the address is a nested object rather than a
 * reference string like the document field.
 */
package com.ibm.ram.wsrr.sdo;

/**
 * A port of a WSDL service with its SOAP address.
 */
public class WSDLPort extends LogicalObject implements java.io.Serializable {
    /**
     * The field shares its name with its type. The address is held by reference, so changes made
     * through the object from getSOAPAddress show up in this port.
     */
    private SOAPAddress SOAPAddress;

    public WSDLPort() {
    }

    public WSDLPort(
           String bsrURI,
           String name,
           String namespace,
           String version,
           String description,
           String owner,
           String lastModified,
           String creationTimestamp,
           String lastModifiedBy,
           String[] classificationURIs,
           UserDefinedRelationship[] userDefinedRelationships,
           UserDefinedProperty[] userDefinedProperties,
           String document,
           ExtensionLogicalObject[] extensions,
           SOAPAddress SOAPAddress) {
        super(
            bsrURI,
            name,
            namespace,
            version,
            description,
            owner,
            lastModified,
            creationTimestamp,
            lastModifiedBy,
            classificationURIs,
            userDefinedRelationships,
            userDefinedProperties,
            document,
            extensions);
        this.SOAPAddress = SOAPAddress;
    }


    public SOAPAddress getSOAPAddress() {
        return SOAPAddress;
    }


    public void setSOAPAddress(SOAPAddress SOAPAddress) {
        this.SOAPAddress = SOAPAddress;
    }

}
