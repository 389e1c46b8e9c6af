/*
 * Adds no fields to ExportBinding: the constructor forwards all fourteen values unchanged, and
 * equals and hashCode return ExportBinding's results once the type test and re-entry guards pass.
 */
package com.ibm.ram.wsrr.sdo;

public class SCAExportBinding
    extends com.ibm.ram.wsrr.sdo.ExportBinding
    implements java.io.Serializable {
    public SCAExportBinding() {
    }

    public SCAExportBinding(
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
    /**
     * Only another SCAExportBinding can be equal; an ExportBinding of another kind with the same
     * values is rejected by the instanceof test before ExportBinding compares anything.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof SCAExportBinding)) return false;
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
        // A nested call on this object from the same thread while the hash is being computed gets
        // 0, which keeps a reference cycle from recursing without end.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        __hashCodeCalc = false;
        return _hashCode;
    }

}
