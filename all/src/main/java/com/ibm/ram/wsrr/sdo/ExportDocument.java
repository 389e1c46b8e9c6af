/*
 * Concrete document type for an export document. It adds no state of its own, so content,
 * encoding, location and size come from Document and the rest from OriginalObject.
 */
package com.ibm.ram.wsrr.sdo;

/**
 * An SCA export document.
 */
public class ExportDocument extends Document implements java.io.Serializable {

    /**
     * Leaves the Document and OriginalObject fields null until the setters fill them.
     */
    public ExportDocument() {
    }

    /**
     * Passes all eighteen values, in the same order, to Document, which keeps the last four and
     * hands the first fourteen on.
     */
    public ExportDocument(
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
