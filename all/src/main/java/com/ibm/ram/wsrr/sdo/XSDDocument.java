/*
 * A Document that also carries three string arrays: imported, included and redefined XSD
 * references. The constructor forwards the eighteen shared values to the superclass and then
 * stores the three arrays. equals requires the superclass to agree and then compares each array
 * element by element. hashCode adds the hashes of the array elements to the superclass hash. Both
 * methods guard against re-entry on the same instance.
 */
package com.ibm.ram.wsrr.sdo;

public class XSDDocument extends com.ibm.ram.wsrr.sdo.Document  implements java.io.Serializable {
    /**
     * The three arrays may be null or contain null elements. The constructor and setters store the
     * caller's array reference itself, so later changes the caller makes to that array show
     * through here and alter equals and hashCode.
     */
    private java.lang.String[] importedXSDs;
    private java.lang.String[] includedXSDs;
    private java.lang.String[] redefinedXSDs;

    public XSDDocument() {
    }

    public XSDDocument(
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
           byte[] content,
           java.lang.String encoding,
           java.lang.String location,
           java.lang.String contentSize,
           java.lang.String[] importedXSDs,
           java.lang.String[] includedXSDs,
           java.lang.String[] redefinedXSDs) {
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
            content,
            encoding,
            location,
            contentSize);
        this.importedXSDs = importedXSDs;
        this.includedXSDs = includedXSDs;
        this.redefinedXSDs = redefinedXSDs;
    }


    /**
     * Gets the importedXSDs value for this XSDDocument.
     * 
     * @return importedXSDs
     */
    public java.lang.String[] getImportedXSDs() {
        // Returns the stored array itself, not a copy, so writing into it changes this object.
        return importedXSDs;
    }


    /**
     * Sets the importedXSDs value for this XSDDocument.
     * 
     * @param importedXSDs
     */
    public void setImportedXSDs(java.lang.String[] importedXSDs) {
        this.importedXSDs = importedXSDs;
    }


    /**
     * Gets the includedXSDs value for this XSDDocument.
     * 
     * @return includedXSDs
     */
    public java.lang.String[] getIncludedXSDs() {
        return includedXSDs;
    }


    /**
     * Sets the includedXSDs value for this XSDDocument.
     * 
     * @param includedXSDs
     */
    public void setIncludedXSDs(java.lang.String[] includedXSDs) {
        this.includedXSDs = includedXSDs;
    }


    /**
     * Gets the redefinedXSDs value for this XSDDocument.
     * 
     * @return redefinedXSDs
     */
    public java.lang.String[] getRedefinedXSDs() {
        return redefinedXSDs;
    }


    /**
     * Sets the redefinedXSDs value for this XSDDocument.
     * 
     * @param redefinedXSDs
     */
    public void setRedefinedXSDs(java.lang.String[] redefinedXSDs) {
        this.redefinedXSDs = redefinedXSDs;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // Any non-XSDDocument, including null, is rejected before the cast, so the cast cannot
        // fail.
        if (!(obj instanceof XSDDocument)) return false;
        XSDDocument other = (XSDDocument) obj;
        if (this == obj) return true;
        // A re-entered comparison on this instance answers by identity with the object already
        // being compared, which ends cycles between linked objects.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // For each array, two nulls match, and a null on one side only fails. Otherwise
        // Arrays.equals needs the same length and equal elements in the same order. So {"a","b"}
        // and {"b","a"} are unequal, although hashCode sums both to the same value.
        _equals = super.equals(obj) && 
            ((this.importedXSDs==null && other.getImportedXSDs()==null) || 
             (this.importedXSDs!=null &&
              java.util.Arrays.equals(this.importedXSDs, other.getImportedXSDs()))) &&
            ((this.includedXSDs==null && other.getIncludedXSDs()==null) || 
             (this.includedXSDs!=null &&
              java.util.Arrays.equals(this.includedXSDs, other.getIncludedXSDs()))) &&
            ((this.redefinedXSDs==null && other.getRedefinedXSDs()==null) || 
             (this.redefinedXSDs!=null &&
              java.util.Arrays.equals(this.redefinedXSDs, other.getRedefinedXSDs())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Returns 0 when this instance's hash is already in progress, so a cycle adds nothing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        // Each array adds the sum of its elements' hashes. Null elements, and elements that are
        // themselves arrays, are skipped. Example: importedXSDs {"a", null} adds 97, because "a"
        // hashes to 97 and the null adds 0.
        if (getImportedXSDs() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getImportedXSDs());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getImportedXSDs(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Same summing rule as for importedXSDs, applied to includedXSDs.
        if (getIncludedXSDs() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getIncludedXSDs());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getIncludedXSDs(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Same summing rule again, for redefinedXSDs. Sums from all three arrays land in one int,
        // which wraps on overflow.
        if (getRedefinedXSDs() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getRedefinedXSDs());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getRedefinedXSDs(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Reset so the next top-level call computes again instead of returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

}
