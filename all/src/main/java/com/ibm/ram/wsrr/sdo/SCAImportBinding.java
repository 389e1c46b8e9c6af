/*
 * Extends ImportBinding with one string, scaExportBinding, taken as the last constructor argument
 * after the fourteen values passed to ImportBinding. equals needs ImportBinding to agree and
 * scaExportBinding to match by String.equals or be null on both sides, and hashCode adds that
 * string's hash to the ImportBinding hash. Both methods are synchronized and guarded against
 * re-entry on the same instance.
 */
package com.ibm.ram.wsrr.sdo;

public class SCAImportBinding
    extends com.ibm.ram.wsrr.sdo.ImportBinding
    implements java.io.Serializable {
    /**
     * Kept as a plain string; nothing in this class resolves or checks what it names.
     */
    private java.lang.String scaExportBinding;

    public SCAImportBinding() {
    }

    public SCAImportBinding(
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
           com.ibm.ram.wsrr.sdo.ExtensionLogicalObject[] extensions,
           java.lang.String scaExportBinding) {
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
        this.scaExportBinding = scaExportBinding;
    }


    /**
     * Gets the scaExportBinding value for this SCAImportBinding.
     * 
     * @return scaExportBinding
     */
    public java.lang.String getScaExportBinding() {
        return scaExportBinding;
    }


    /**
     * Sets the scaExportBinding value for this SCAImportBinding.
     * 
     * @param scaExportBinding
     */
    public void setScaExportBinding(java.lang.String scaExportBinding) {
        this.scaExportBinding = scaExportBinding;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof SCAImportBinding)) return false;
        SCAImportBinding other = (SCAImportBinding) obj;
        if (this == obj) return true;
        // Set only by a nested call from the same thread, since the lock is reentrant; answering
        // by identity ends a comparison that reaches this object again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two bindings equal in ImportBinding terms, one with scaExportBinding "a" and one with
        // null, are unequal, while null and null match.
        _equals = super.equals(obj) && 
            ((this.scaExportBinding==null && other.getScaExportBinding()==null) || 
             (this.scaExportBinding!=null &&
              this.scaExportBinding.equals(other.getScaExportBinding())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        if (getScaExportBinding() != null) {
            // A null scaExportBinding adds nothing; with "a" the result is the ImportBinding hash
            // plus 97.
            _hashCode += getScaExportBinding().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
