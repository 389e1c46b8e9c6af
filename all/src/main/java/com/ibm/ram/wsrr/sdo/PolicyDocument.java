/*
 * Subclasses Document without adding any field: the full constructor forwards all eighteen
 * arguments to the Document constructor in the same order, and equals and hashCode return the
 * Document results, wrapped in a per-instance re-entry guard.
 */
package com.ibm.ram.wsrr.sdo;

public class PolicyDocument
    extends com.ibm.ram.wsrr.sdo.Document
    implements java.io.Serializable {
    public PolicyDocument() {
    }

    public PolicyDocument(
           java.lang.String bsrURI,
           java.lang.String name,
           java.lang.String namespace,
           java.lang.String version,
           java.lang.String description,
           java.lang.String owner,
           java.lang.String lastModified,
           java.lang.String creationTimestamp,
           java.lang.String lastModifiedBy,
           java.lang.String[] classificationURIs,
           com.ibm.ram.wsrr.sdo.UserDefinedRelationship[] userDefinedRelationships,
           com.ibm.ram.wsrr.sdo.UserDefinedProperty[] userDefinedProperties,
           java.lang.String[] predecessors,
           java.lang.String template,
           byte[] content,
           java.lang.String encoding,
           java.lang.String location,
           java.lang.String contentSize) {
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

    private java.lang.Object __equalsCalc = null;
    /**
     * An object of another type, even a Document holding the same values, is unequal here, since
     * the instanceof test runs before Document's comparison.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof PolicyDocument)) return false;
        if (this == obj) return true;
        // Set only during a nested call on this same object from the same thread; it returns true
        // just for the object already being compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = super.equals(obj);
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // With no fields added, the hash is Document's hash for the same values, so objects that
        // equals accepts still hash alike.
        int _hashCode = super.hashCode();
        __hashCodeCalc = false;
        return _hashCode;
    }

}
