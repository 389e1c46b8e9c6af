/*
 * Abstract base that adds a document reference and an array of extensions to the twelve common
 * values it passes to BaseObject. Its full constructor runs BaseObject's constructor first, then
 * stores its own two fields. ExportBinding, ImportBinding, SOAPAddress, SOAPBinding,
 * WSDLOperation, WSDLPart, WSDLPort, WSDLService and ExtensionLogicalObject all reach it through
 * that constructor.
 */
package com.ibm.ram.wsrr.sdo;

/**
 * An object the registry derives from a document: the document it comes from and its extensions.
 */
public abstract class LogicalObject extends BaseObject implements java.io.Serializable {
    /**
     * Held as a string, not as a Document object.
     */
    private String document;
    /**
     * The array is kept by reference; the getter returns it as is, including null.
     */
    private ExtensionLogicalObject[] extensions;

    public LogicalObject() {
    }

    public LogicalObject(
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
            userDefinedProperties);
        this.document = document;
        this.extensions = extensions;
    }


    public String getDocument() {
        return document;
    }


    public void setDocument(String document) {
        this.document = document;
    }


    public ExtensionLogicalObject[] getExtensions() {
        return extensions;
    }


    public void setExtensions(ExtensionLogicalObject[] extensions) {
        this.extensions = extensions;
    }

}
