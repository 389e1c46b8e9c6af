/*
 * Holds the body of a registry document on top of the fields inherited from OriginalObject, and is
 * the shared base that ExportDocument, GenericDocument, ImportDocument and ModuleDocument extend
 * without adding fields. The full constructor hands the first fourteen values to OriginalObject,
 * then stores the four document values here. The getters and setters read and replace those four
 * values one at a time.
 */
package com.ibm.ram.wsrr.sdo;

/**
 * A document held by the registry: its content, encoding, location and content size.
 */
public abstract class Document extends OriginalObject implements java.io.Serializable {
    /**
     * Raw document bytes. The constructor, getter and setter all pass the same array reference, so
     * changing the array elsewhere also changes this document's content.
     */
    private byte[] content;
    private String encoding;
    private String location;
    /**
     * Kept as text, not as a number, so no parsing or size check happens here.
     */
    private String contentSize;

    public Document() {
    }

    public Document(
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
            template);
        this.content = content;
        this.encoding = encoding;
        this.location = location;
        this.contentSize = contentSize;
    }


    public byte[] getContent() {
        return content;
    }


    public void setContent(byte[] content) {
        this.content = content;
    }


    public String getEncoding() {
        return encoding;
    }


    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }


    public String getLocation() {
        return location;
    }


    public void setLocation(String location) {
        this.location = location;
    }


    public String getContentSize() {
        return contentSize;
    }


    public void setContentSize(String contentSize) {
        this.contentSize = contentSize;
    }

}
