/*
 * Represents a serializable record that extends LogicalObject with three strings, URI, wsuId and
 * xmlFragment, plus the string array referencedPolicyExpression. The constructor passes the
 * fourteen inherited values up to LogicalObject and then stores its four own values unchanged, the
 * array by reference. equals and hashCode build on the LogicalObject results; both are
 * synchronized and use per-instance flags so that a call reaching the same object again while one
 * is running ends early.
 */
package com.ibm.ram.wsrr.sdo;

public class PolicyExpression
    extends com.ibm.ram.wsrr.sdo.LogicalObject
    implements java.io.Serializable {
    private java.lang.String URI;
    private java.lang.String wsuId;
    private java.lang.String xmlFragment;
    private java.lang.String[] referencedPolicyExpression;

    public PolicyExpression() {
    }

    /**
     * The own trailing values are three Strings followed by a String array, so swapping two of the
     * Strings in a call still compiles but fills the wrong fields.
     */
    public PolicyExpression(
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
           java.lang.String URI,
           java.lang.String wsuId,
           java.lang.String xmlFragment,
           java.lang.String[] referencedPolicyExpression) {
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
        this.URI = URI;
        this.wsuId = wsuId;
        this.xmlFragment = xmlFragment;
        this.referencedPolicyExpression = referencedPolicyExpression;
    }


    /**
     * Gets the URI value for this PolicyExpression.
     * 
     * @return URI
     */
    public java.lang.String getURI() {
        return URI;
    }


    /**
     * Sets the URI value for this PolicyExpression.
     * 
     * @param URI
     */
    public void setURI(java.lang.String URI) {
        this.URI = URI;
    }


    /**
     * Gets the wsuId value for this PolicyExpression.
     * 
     * @return wsuId
     */
    public java.lang.String getWsuId() {
        return wsuId;
    }


    /**
     * Sets the wsuId value for this PolicyExpression.
     * 
     * @param wsuId
     */
    public void setWsuId(java.lang.String wsuId) {
        this.wsuId = wsuId;
    }


    /**
     * Gets the xmlFragment value for this PolicyExpression.
     * 
     * @return xmlFragment
     */
    public java.lang.String getXmlFragment() {
        return xmlFragment;
    }


    /**
     * Sets the xmlFragment value for this PolicyExpression.
     * 
     * @param xmlFragment
     */
    public void setXmlFragment(java.lang.String xmlFragment) {
        this.xmlFragment = xmlFragment;
    }


    /**
     * Gets the referencedPolicyExpression value for this PolicyExpression.
     * 
     * @return referencedPolicyExpression
     */
    public java.lang.String[] getReferencedPolicyExpression() {
        // Returns the stored array itself; changing its elements changes what equals and hashCode
        // see for this object.
        return referencedPolicyExpression;
    }


    /**
     * Sets the referencedPolicyExpression value for this PolicyExpression.
     * 
     * @param referencedPolicyExpression
     */
    public void setReferencedPolicyExpression(java.lang.String[] referencedPolicyExpression) {
        this.referencedPolicyExpression = referencedPolicyExpression;
    }

    private java.lang.Object __equalsCalc = null;
    /**
     * Compares superclass state first and stops at the first mismatch, since && short-circuits.
     * The strings use String.equals and the array uses Arrays.equals, so case and element order
     * both matter; a null wsuId matches only another null wsuId, and an empty
     * referencedPolicyExpression does not match a null one.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof PolicyExpression)) return false;
        PolicyExpression other = (PolicyExpression) obj;
        if (this == obj) return true;
        // Reached with the flag set only by a nested call on this object from the same thread,
        // because the monitor is reentrant; answering by identity ends the recursion.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = super.equals(obj) && 
            ((this.URI==null && other.getURI()==null) || 
             (this.URI!=null &&
              this.URI.equals(other.getURI()))) &&
            ((this.wsuId==null && other.getWsuId()==null) || 
             (this.wsuId!=null &&
              this.wsuId.equals(other.getWsuId()))) &&
            ((this.xmlFragment==null && other.getXmlFragment()==null) || 
             (this.xmlFragment!=null &&
              this.xmlFragment.equals(other.getXmlFragment()))) &&
            ((this.referencedPolicyExpression==null && other.getReferencedPolicyExpression()==null) || 
             (this.referencedPolicyExpression!=null &&
              java.util.Arrays.equals(this.referencedPolicyExpression, other.getReferencedPolicyExpression())));
        // The flag must be cleared before leaving, or the next ordinary call would be answered by
        // identity alone.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * Adds the superclass hash, the hashes of the non-null strings and the hash of each non-null
     * array element; with only URI set to "a" and the inherited part giving h, the result is h +
     * 97.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        if (getURI() != null) {
            _hashCode += getURI().hashCode();
        }
        if (getWsuId() != null) {
            _hashCode += getWsuId().hashCode();
        }
        if (getXmlFragment() != null) {
            _hashCode += getXmlFragment().hashCode();
        }
        // Element order does not change the sum, so {"x","y"} and {"y","x"} hash alike though
        // equals tells them apart; equal objects still get equal hashes.
        if (getReferencedPolicyExpression() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getReferencedPolicyExpression());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getReferencedPolicyExpression(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
