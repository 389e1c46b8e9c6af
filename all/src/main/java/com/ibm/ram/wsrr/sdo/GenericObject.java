/*
 * Original object whose kind is given by a primaryType string instead of by its Java class. The
 * constructor passes fourteen values to OriginalObject and keeps primaryType here, and the getter
 * and setter read and replace it.
 */
package com.ibm.ram.wsrr.sdo;

/**
 * A registry object of a user-defined type, named by its primary type URI.
 */
public class GenericObject extends OriginalObject implements java.io.Serializable {
    /**
     * Plain string with no check on its form. It is null after the no-argument constructor.
     */
    private String primaryType;

    public GenericObject() {
    }

    /**
     * primaryType comes last, right after template, and both are Strings, so mixing up their order
     * goes unnoticed by the compiler.
     */
    public GenericObject(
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
           String primaryType) {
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
        this.primaryType = primaryType;
    }


    public String getPrimaryType() {
        return primaryType;
    }


    public void setPrimaryType(String primaryType) {
        this.primaryType = primaryType;
    }

}
