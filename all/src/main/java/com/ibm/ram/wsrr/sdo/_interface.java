/*
 * A LogicalObject with one extra string, preferredInteraction. The constructor hands the fourteen
 * shared values to the superclass and stores the last one. equals and hashCode extend the
 * superclass result with that string. Guard fields keep re-entered calls on the same instance from
 * recursing. _import compares and hashes arrays of this type through these methods.
 */
package com.ibm.ram.wsrr.sdo;

public class _interface extends com.ibm.ram.wsrr.sdo.LogicalObject  implements java.io.Serializable {
    /**
     * May be null. A null value is equal only to another null value, and hashCode skips it.
     */
    private java.lang.String preferredInteraction;

    public _interface() {
    }

    public _interface(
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
           java.lang.String preferredInteraction) {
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
        this.preferredInteraction = preferredInteraction;
    }


    /**
     * Gets the preferredInteraction value for this _interface.
     * 
     * @return preferredInteraction
     */
    public java.lang.String getPreferredInteraction() {
        return preferredInteraction;
    }


    /**
     * Sets the preferredInteraction value for this _interface.
     * 
     * @param preferredInteraction
     */
    public void setPreferredInteraction(java.lang.String preferredInteraction) {
        this.preferredInteraction = preferredInteraction;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof _interface)) return false;
        _interface other = (_interface) obj;
        // The instanceof test above has already passed, so the cast cannot fail. An object
        // compared with itself returns true without touching the guard.
        if (this == obj) return true;
        if (__equalsCalc != null) {
            // On re-entry the result is identity with the object already recorded, which breaks
            // comparison cycles.
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // The superclass must agree first. After that, a null preferredInteraction matches only a
        // null, and a non-null one is compared with String.equals.
        _equals = super.equals(obj) && 
            ((this.preferredInteraction==null && other.getPreferredInteraction()==null) || 
             (this.preferredInteraction!=null &&
              this.preferredInteraction.equals(other.getPreferredInteraction())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Returns 0 when this instance's hash is already being computed.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        // Example: a superclass hash of 10 and a preferredInteraction of "a" give 107. A null
        // value adds nothing.
        if (getPreferredInteraction() != null) {
            _hashCode += getPreferredInteraction().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
