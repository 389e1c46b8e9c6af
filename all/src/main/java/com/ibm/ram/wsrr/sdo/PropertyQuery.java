/*
 * Makes QueryObject concrete without adding fields: the fifteen constructor arguments go straight
 * to QueryObject, and equals and hashCode return what QueryObject computes, so two PropertyQuery
 * objects match when their inherited values and queryExpression match.
 */
package com.ibm.ram.wsrr.sdo;

public class PropertyQuery
    extends com.ibm.ram.wsrr.sdo.QueryObject
    implements java.io.Serializable {
    public PropertyQuery() {
    }

    public PropertyQuery(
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
           java.lang.String queryExpression) {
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
            queryExpression);
    }

    private java.lang.Object __equalsCalc = null;
    /**
     * This instanceof test narrows QueryObject's own check, so a QueryObject of another subclass
     * holding the same values is unequal to a PropertyQuery.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof PropertyQuery)) return false;
        if (this == obj) return true;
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
        // The hash is QueryObject's hash unchanged, queryExpression part included.
        int _hashCode = super.hashCode();
        __hashCodeCalc = false;
        return _hashCode;
    }

}
