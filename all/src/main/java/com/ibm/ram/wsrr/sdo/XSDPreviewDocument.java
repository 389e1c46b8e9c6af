/*
 * An XSDDocument with one more string array, previewTargets. The constructor forwards the
 * twenty-one earlier values to XSDDocument and keeps the last one. equals first needs
 * XSDDocument's equality, which covers the three XSD arrays, and then compares previewTargets
 * element by element. hashCode adds the previewTargets element hashes onto the inherited hash.
 * Each level keeps its own reentry guard fields.
 */
package com.ibm.ram.wsrr.sdo;

public class XSDPreviewDocument extends com.ibm.ram.wsrr.sdo.XSDDocument  implements java.io.Serializable {
    /**
     * May be null or hold null entries. The setter and constructor keep the caller's array
     * reference, so the caller's later writes to it affect equality and hashing.
     */
    private java.lang.String[] previewTargets;

    public XSDPreviewDocument() {
    }

    public XSDPreviewDocument(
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
           java.lang.String[] redefinedXSDs,
           java.lang.String[] previewTargets) {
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
            contentSize,
            importedXSDs,
            includedXSDs,
            redefinedXSDs);
        // Stored after the super call, so the fields set by XSDDocument are already in place.
        this.previewTargets = previewTargets;
    }


    /**
     * Gets the previewTargets value for this XSDPreviewDocument.
     * 
     * @return previewTargets
     */
    public java.lang.String[] getPreviewTargets() {
        return previewTargets;
    }


    /**
     * Sets the previewTargets value for this XSDPreviewDocument.
     * 
     * @param previewTargets
     */
    public void setPreviewTargets(java.lang.String[] previewTargets) {
        this.previewTargets = previewTargets;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // Only XSDPreviewDocument instances can match. Null and plain XSDDocuments return false
        // here.
        if (!(obj instanceof XSDPreviewDocument)) return false;
        XSDPreviewDocument other = (XSDPreviewDocument) obj;
        if (this == obj) return true;
        // When re-entered during a comparison on this instance, the answer is identity with the
        // object already being compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // The super call runs XSDDocument.equals on this same object. That method has a separate
        // __equalsCalc field, so both guards are set during one comparison. Two null
        // previewTargets match. Otherwise Arrays.equals checks length and order.
        _equals = super.equals(obj) && 
            ((this.previewTargets==null && other.getPreviewTargets()==null) || 
             (this.previewTargets!=null &&
              java.util.Arrays.equals(this.previewTargets, other.getPreviewTargets())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Returns 0 on re-entry so that cyclic references end.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        // Adds each non-null, non-array element's hash. Example: {"a","a"} adds 194, because the
        // duplicates are both counted. Null entries add nothing.
        if (getPreviewTargets() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getPreviewTargets());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getPreviewTargets(), i);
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
