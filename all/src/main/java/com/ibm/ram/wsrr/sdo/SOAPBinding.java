/*
 * Logical object for a SOAP binding that adds no fields or behaviour. Every value it carries is
 * set through LogicalObject's constructor or setters and the classes above it.
 */
package com.ibm.ram.wsrr.sdo;

/**
 * The SOAP binding of a WSDL binding.
 */
public class SOAPBinding extends LogicalObject implements java.io.Serializable {

    /**
     * Leaves the LogicalObject fields null until they are set.
     */
    public SOAPBinding() {
    }

    /**
     * Takes the same fourteen values as LogicalObject, in the same order, and passes them on
     * unchanged.
     */
    public SOAPBinding(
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
           ExtensionLogicalObject[] extensions) {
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
    }

}
