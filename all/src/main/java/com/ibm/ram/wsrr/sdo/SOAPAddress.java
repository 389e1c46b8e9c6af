/*
 * Logical object that adds one location string to the LogicalObject fields. Its constructor
 * forwards fourteen values to LogicalObject and keeps the fifteenth here; WSDLPort holds one
 * instance of this class.
 */
package com.ibm.ram.wsrr.sdo;

/**
 * The SOAP address of a WSDL port: the location of the endpoint.
 */
public class SOAPAddress extends LogicalObject implements java.io.Serializable {
    /**
     * Separate from Document's location field. SOAPAddress is not a Document, so the two classes
     * do not share it.
     */
    private String location;

    public SOAPAddress() {
    }

    /**
     * location is the last argument, after extensions, and is stored as given with no format
     * check.
     */
    public SOAPAddress(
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
           String location) {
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
        this.location = location;
    }


    public String getLocation() {
        return location;
    }


    public void setLocation(String location) {
        this.location = location;
    }

}
