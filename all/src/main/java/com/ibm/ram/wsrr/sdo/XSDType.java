/*
 * A LogicalObject subtype with no fields of its own. The constructor forwards all fourteen values
 * to the superclass. equals and hashCode first test the type, or guard against re-entry, and then
 * return exactly the superclass result.
 */
package com.ibm.ram.wsrr.sdo;

public class XSDType extends com.ibm.ram.wsrr.sdo.LogicalObject  implements java.io.Serializable {
    public XSDType() {
    }

    public XSDType(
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
           java.lang.String document,
           com.ibm.ram.wsrr.sdo.ExtensionLogicalObject[] extensions) {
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

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // The type test comes before the identity check, so null or a non-XSDType is rejected at
        // once.
        if (!(obj instanceof XSDType)) return false;
        if (this == obj) return true;
        // If equals is re-entered on this instance, it returns identity with the object recorded
        // before the superclass comparison began.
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
        // Returns 0 when this instance's hash is already being computed, to break cycles.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        __hashCodeCalc = false;
        return _hashCode;
    }

}
