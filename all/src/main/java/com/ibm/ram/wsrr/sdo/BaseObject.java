/*
 * An abstract serializable bean carrying twelve fields shared by its subclasses: nine strings and
 * three arrays. It can be built empty and filled through setters, or set in one call through the
 * twelve-argument constructor. Arrays are stored and returned by reference, never copied, so
 * callers that share an array see each other's changes. No field is validated, so any of them may
 * be null.
 */
package com.ibm.ram.wsrr.sdo;

/**
 * Any object of the service registry: its registry URI (bsrURI), name, namespace, version,
 * description, ownership and time stamps, classifications and user-defined relationships and
 * properties.
 */
public abstract class BaseObject implements java.io.Serializable {
    /**
     * An identifier string. Nothing in this class requires it to be set, so an object built with
     * the empty constructor has none until setBsrURI is called.
     */
    private String bsrURI;
    private String name;
    private String namespace;
    private String version;
    private String description;
    private String owner;
    /**
     * Timestamps are held as plain strings and never parsed here, so their format is whatever the
     * producer supplied.
     */
    private String lastModified;
    private String creationTimestamp;
    private String lastModifiedBy;
    /**
     * An array of URI strings. Null and an empty array are distinct states, and nothing here turns
     * one into the other.
     */
    private String[] classificationURIs;
    private UserDefinedRelationship[] userDefinedRelationships;
    private UserDefinedProperty[] userDefinedProperties;

    /**
     * Leaves every field null, so callers fill the object through setters.
     */
    public BaseObject() {
    }

    /**
     * The arguments map one to one, in field order, onto the fields. Since most are Strings,
     * swapping two adjacent arguments such as name and namespace still compiles, so call sites
     * must keep this order.
     */
    public BaseObject(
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
           UserDefinedProperty[] userDefinedProperties) {
        this.bsrURI = bsrURI;
        this.name = name;
        this.namespace = namespace;
        this.version = version;
        this.description = description;
        this.owner = owner;
        this.lastModified = lastModified;
        this.creationTimestamp = creationTimestamp;
        this.lastModifiedBy = lastModifiedBy;
        // The three array references are kept as passed, so later edits to the caller's arrays
        // change this object.
        this.classificationURIs = classificationURIs;
        this.userDefinedRelationships = userDefinedRelationships;
        this.userDefinedProperties = userDefinedProperties;
    }


    public String getBsrURI() {
        return bsrURI;
    }


    public void setBsrURI(String bsrURI) {
        this.bsrURI = bsrURI;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getNamespace() {
        return namespace;
    }


    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }


    public String getVersion() {
        return version;
    }


    public void setVersion(String version) {
        this.version = version;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public String getOwner() {
        return owner;
    }


    public void setOwner(String owner) {
        this.owner = owner;
    }


    public String getLastModified() {
        return lastModified;
    }


    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }


    public String getCreationTimestamp() {
        return creationTimestamp;
    }


    public void setCreationTimestamp(String creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }


    public String getLastModifiedBy() {
        return lastModifiedBy;
    }


    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }


    /**
     * Returns the stored array itself, or null if none was set, so callers must check for null
     * before iterating.
     */
    public String[] getClassificationURIs() {
        return classificationURIs;
    }


    public void setClassificationURIs(String[] classificationURIs) {
        this.classificationURIs = classificationURIs;
    }


    /**
     * Returns the live array or null; changes made to its elements affect this object.
     */
    public UserDefinedRelationship[] getUserDefinedRelationships() {
        return userDefinedRelationships;
    }


    public void setUserDefinedRelationships(UserDefinedRelationship[] userDefinedRelationships) {
        this.userDefinedRelationships = userDefinedRelationships;
    }


    /**
     * The same rule as the other array getters: the result is the stored reference, or null.
     */
    public UserDefinedProperty[] getUserDefinedProperties() {
        return userDefinedProperties;
    }


    public void setUserDefinedProperties(UserDefinedProperty[] userDefinedProperties) {
        this.userDefinedProperties = userDefinedProperties;
    }

}
