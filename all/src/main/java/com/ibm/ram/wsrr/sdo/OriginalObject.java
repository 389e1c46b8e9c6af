/*
 * Abstract base that adds a predecessors array and a template string to the twelve common values
 * it passes to BaseObject. Document and GenericObject extend it through the fourteen-value
 * constructor, which must call BaseObject's constructor before storing its own two fields, as Java
 * requires of a super call.
 */
package com.ibm.ram.wsrr.sdo;

/**
 * A registry object that was loaded or created as such (not derived from a document), with its
 * predecessors and template.
 */
public abstract class OriginalObject extends BaseObject implements java.io.Serializable {
    /**
     * Array of strings kept by reference. It is null after the no-argument constructor.
     */
    private String[] predecessors;
    /**
     * Single string, with no check on its form.
     */
    private String template;

    /**
     * Calls BaseObject's no-argument constructor implicitly and sets nothing here.
     */
    public OriginalObject() {
    }

    public OriginalObject(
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
           String template) {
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
        this.predecessors = predecessors;
        this.template = template;
    }


    public String[] getPredecessors() {
        return predecessors;
    }


    public void setPredecessors(String[] predecessors) {
        this.predecessors = predecessors;
    }


    public String getTemplate() {
        return template;
    }


    public void setTemplate(String template) {
        this.template = template;
    }

}
