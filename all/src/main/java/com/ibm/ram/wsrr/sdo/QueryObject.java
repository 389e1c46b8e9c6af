/*
 * Abstract base that adds one string, queryExpression, to the fields of OriginalObject;
 * PropertyQuery builds on it. The constructor forwards fourteen values to OriginalObject and
 * stores the fifteenth, and equals and hashCode extend the OriginalObject results with
 * queryExpression under per-instance re-entry guards.
 */
package com.ibm.ram.wsrr.sdo;

public abstract class QueryObject
    extends com.ibm.ram.wsrr.sdo.OriginalObject
    implements java.io.Serializable {
    private java.lang.String queryExpression;

    public QueryObject() {
    }

    /**
     * Called by subclass constructors such as PropertyQuery's; queryExpression is stored only
     * after the OriginalObject part is set up.
     */
    public QueryObject(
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
            template);
        this.queryExpression = queryExpression;
    }


    /**
     * Gets the queryExpression value for this QueryObject.
     * 
     * @return queryExpression
     */
    public java.lang.String getQueryExpression() {
        return queryExpression;
    }


    /**
     * Sets the queryExpression value for this QueryObject.
     * 
     * @param queryExpression
     */
    public void setQueryExpression(java.lang.String queryExpression) {
        this.queryExpression = queryExpression;
    }

    private java.lang.Object __equalsCalc = null;
    /**
     * Objects of different QueryObject subclasses can pass this check; subclass equals methods add
     * their own type test before calling here.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof QueryObject)) return false;
        QueryObject other = (QueryObject) obj;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // queryExpression compares with String.equals, so "Q" and "q" differ and null matches only
        // null.
        _equals = super.equals(obj) && 
            ((this.queryExpression==null && other.getQueryExpression()==null) || 
             (this.queryExpression!=null &&
              this.queryExpression.equals(other.getQueryExpression())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // A null queryExpression adds nothing, leaving the result equal to the OriginalObject
        // hash.
        int _hashCode = super.hashCode();
        if (getQueryExpression() != null) {
            _hashCode += getQueryExpression().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
