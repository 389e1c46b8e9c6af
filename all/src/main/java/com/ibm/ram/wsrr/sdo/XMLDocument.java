/*
 * A Document subtype with no fields of its own. The full constructor forwards all eighteen values
 * to the superclass. equals and hashCode only require the other object to be an XMLDocument and
 * then return the superclass result. Each method has its own reentry guard, so a nested call on
 * the same instance returns early instead of recursing.
 */
package com.ibm.ram.wsrr.sdo;

public class XMLDocument extends com.ibm.ram.wsrr.sdo.Document  implements java.io.Serializable {
    public XMLDocument() {
    }

    public XMLDocument(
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
    public synchronized boolean equals(java.lang.Object obj) {
        // The type test runs first, so null, or any object that is not an XMLDocument or a
        // subclass of it, gives false before the guard field is touched.
        if (!(obj instanceof XMLDocument)) return false;
        if (this == obj) return true;
        // If equals is re-entered on this instance, it compares by identity with the object
        // recorded below instead of recursing.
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
        // Returns 0 while a hash of this instance is already in progress, so a reference cycle
        // contributes 0.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        __hashCodeCalc = false;
        return _hashCode;
    }

}
