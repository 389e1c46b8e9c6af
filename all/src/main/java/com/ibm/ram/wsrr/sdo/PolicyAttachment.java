/*
 * Holds a serializable value object that adds two string arrays, appliesTo and policies, and one
 * string, scopeXPATH, to the fields it inherits from LogicalObject, with plain getters and
 * setters. The full constructor hands its first fourteen arguments to the LogicalObject
 * constructor in the same order and then stores the three own values as given, arrays by
 * reference. equals and hashCode first defer to the superclass and then fold in the three own
 * values, and each keeps a per-instance flag that cuts off a nested call on the same object while
 * one is already running.
 */
package com.ibm.ram.wsrr.sdo;

public class PolicyAttachment
    extends com.ibm.ram.wsrr.sdo.LogicalObject
    implements java.io.Serializable {
    private java.lang.String[] appliesTo;
    private java.lang.String[] policies;
    private java.lang.String scopeXPATH;

    public PolicyAttachment() {
    }

    public PolicyAttachment(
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
           java.lang.String[] appliesTo,
           java.lang.String[] policies,
           java.lang.String scopeXPATH) {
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
        this.appliesTo = appliesTo;
        this.policies = policies;
        this.scopeXPATH = scopeXPATH;
    }


    /**
     * Gets the appliesTo value for this PolicyAttachment.
     * 
     * @return appliesTo
     */
    public java.lang.String[] getAppliesTo() {
        return appliesTo;
    }


    /**
     * Sets the appliesTo value for this PolicyAttachment.
     * 
     * @param appliesTo
     */
    public void setAppliesTo(java.lang.String[] appliesTo) {
        this.appliesTo = appliesTo;
    }


    /**
     * Gets the policies value for this PolicyAttachment.
     * 
     * @return policies
     */
    public java.lang.String[] getPolicies() {
        return policies;
    }


    /**
     * Sets the policies value for this PolicyAttachment.
     * 
     * @param policies
     */
    public void setPolicies(java.lang.String[] policies) {
        this.policies = policies;
    }


    /**
     * Gets the scopeXPATH value for this PolicyAttachment.
     * 
     * @return scopeXPATH
     */
    public java.lang.String getScopeXPATH() {
        return scopeXPATH;
    }


    /**
     * Sets the scopeXPATH value for this PolicyAttachment.
     * 
     * @param scopeXPATH
     */
    public void setScopeXPATH(java.lang.String scopeXPATH) {
        this.scopeXPATH = scopeXPATH;
    }

    /**
     * Holds the object being compared against while equals runs on this instance, and null
     * otherwise; a re-entrant call sees it and ends at once instead of recursing.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Two attachments are equal when the superclass agrees and each own field matches: both null,
     * or both set with equal contents. Arrays compare element by element in order, so appliesTo
     * {"a","b"} equals {"a","b"} but not {"b","a"}, and a null array never equals an empty one.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // Any object that is not a PolicyAttachment, null included, is unequal; the cast below
        // relies on this check having passed.
        if (!(obj instanceof PolicyAttachment)) return false;
        PolicyAttachment other = (PolicyAttachment) obj;
        if (this == obj) return true;
        // Because the method is synchronized and Java monitors are reentrant, only a nested call
        // on the same thread can find this flag set; it then answers true just for the object
        // already under comparison.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = super.equals(obj) && 
            ((this.appliesTo==null && other.getAppliesTo()==null) || 
             (this.appliesTo!=null &&
              java.util.Arrays.equals(this.appliesTo, other.getAppliesTo()))) &&
            ((this.policies==null && other.getPolicies()==null) || 
             (this.policies!=null &&
              java.util.Arrays.equals(this.policies, other.getPolicies()))) &&
            ((this.scopeXPATH==null && other.getScopeXPATH()==null) || 
             (this.scopeXPATH!=null &&
              this.scopeXPATH.equals(other.getScopeXPATH())));
        // Clearing the flag before returning is needed, or every later equals call on this object
        // would be answered by identity alone.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode runs on this instance, so a nested call gets 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Sums the superclass hash with the hash of every non-null element of both arrays and of
     * scopeXPATH. The sum ignores order, so {"a","b"} and {"b","a"} both add 97 + 98 = 195, and
     * null arrays, empty arrays and null elements add nothing; int addition wraps silently on
     * overflow.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        if (getAppliesTo() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getAppliesTo());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getAppliesTo(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getPolicies() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getPolicies());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getPolicies(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getScopeXPATH() != null) {
            _hashCode += getScopeXPATH().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
