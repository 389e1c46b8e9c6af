/*
 * Extends ImportBinding with a single jndiName string and includes it in equals and hashCode. The
 * full constructor passes its first fourteen arguments unchanged to the ImportBinding constructor
 * and stores the fifteenth. Both equality and hashing start from the superclass result. Each uses
 * a per-instance flag, under the instance lock, to cut off recursion when the object graph loops
 * back to this instance.
 */
package com.ibm.ram.wsrr.sdo;

public class SLSBImportBinding extends ImportBinding implements java.io.Serializable {
    private String jndiName;

    public SLSBImportBinding() {
    }

    public SLSBImportBinding(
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
           ExtensionLogicalObject[] extensions,
           String jndiName) {
        // These fourteen arguments go to ImportBinding in this exact order, so reordering the
        // parameters silently moves values into the wrong fields.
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
        this.jndiName = jndiName;
    }


    /**
     * Gets the jndiName value for this SLSBImportBinding.
     * 
     * @return jndiName
     */
    public String getJndiName() {
        return jndiName;
    }


    /**
     * Sets the jndiName value for this SLSBImportBinding.
     * 
     * @param jndiName
     */
    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    /**
     * Non-null only during an equals call. It records which object is being compared so that
     * re-entry with the same object yields true rather than looping.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        // A null argument fails this test, so equals(null) is false before any field is read.
        if (!(obj instanceof SLSBImportBinding)) return false;
        SLSBImportBinding other = (SLSBImportBinding) obj;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            if (__equalsCalc == obj) {
                return true;
            }
            else return false;
        }
        __equalsCalc = obj;
        boolean _equals;
        // The superclass check runs first and short-circuits, so jndiName is only compared when
        // the inherited state already matches.
        _equals = super.equals(obj) && 
            ((this.jndiName==null && other.getJndiName()==null) || 
             (this.jndiName!=null &&
              this.jndiName.equals(other.getJndiName())));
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
        // A null jndiName adds nothing, so the result is just super.hashCode().
        if (getJndiName() != null) {
            _hashCode += getJndiName().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
