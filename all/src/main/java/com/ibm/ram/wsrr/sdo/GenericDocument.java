/*
 * Document subtype of no specific kind. It declares no fields or methods beyond its two
 * constructors, so every value it carries lives in Document, OriginalObject or BaseObject.
 */
package com.ibm.ram.wsrr.sdo;

/**
 * A document of no specific type.
 */
public class GenericDocument extends Document implements java.io.Serializable {

    /**
     * Leaves the inherited Document and OriginalObject fields null until they are set.
     */
    public GenericDocument() {
    }

    /**
     * Forwards the eighteen arguments to Document in the same order. A caller that swaps two
     * adjacent String values, such as encoding and location, gets no compile error.
     */
    public GenericDocument(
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
           String[] predecessors,
           String template,
           byte[] content,
           String encoding,
           String location,
           String contentSize) {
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
            predecessors,
            template,
            content,
            encoding,
            location,
            contentSize);
    }

}
