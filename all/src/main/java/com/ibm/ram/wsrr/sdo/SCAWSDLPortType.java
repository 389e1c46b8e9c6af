/*
 * Extends the _interface record with one string, WSDLPortType, and adds that string to equality
 * and hashing. The full constructor passes its first fifteen arguments to the _interface
 * constructor in the same order and keeps only the last one. equals and hashCode first use the
 * superclass result and then fold in the string. Both guard against being re-entered on the same
 * instance, so a cycle of objects that point back at each other ends instead of recursing forever.
 */
package com.ibm.ram.wsrr.sdo;

public class SCAWSDLPortType extends _interface  implements java.io.Serializable {
    private String WSDLPortType;

    public SCAWSDLPortType() {
    }

    public SCAWSDLPortType(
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
           String preferredInteraction,
           String WSDLPortType) {
        // Argument order must match the _interface constructor exactly, because every parameter
        // except the last is a String or an array whose type does not catch a swap.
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
            extensions,
            preferredInteraction);
        this.WSDLPortType = WSDLPortType;
    }


    /**
     * Gets the WSDLPortType value for this SCAWSDLPortType.
     * 
     * @return WSDLPortType
     */
    public String getWSDLPortType() {
        return WSDLPortType;
    }


    /**
     * Sets the WSDLPortType value for this SCAWSDLPortType.
     * 
     * @param WSDLPortType
     */
    public void setWSDLPortType(String WSDLPortType) {
        this.WSDLPortType = WSDLPortType;
    }

    /**
     * Holds the object this instance is being compared with while equals runs, and is null
     * otherwise. A nested call with that same object returns true, and a nested call with any
     * other object returns false.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof SCAWSDLPortType)) return false;
        SCAWSDLPortType other = (SCAWSDLPortType) obj;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            if (__equalsCalc == obj) {
                return true;
            }
            else return false;
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null values match, but a null against a non-null does not. For example, null against
        // "pt" gives false even when super.equals is true.
        _equals = super.equals(obj) && 
            ((this.WSDLPortType==null && other.getWSDLPortType()==null) || 
             (this.WSDLPortType!=null &&
              this.WSDLPortType.equals(other.getWSDLPortType())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A nested call made while this instance is already hashing adds 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        if (getWSDLPortType() != null) {
            _hashCode += getWSDLPortType().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

  }
