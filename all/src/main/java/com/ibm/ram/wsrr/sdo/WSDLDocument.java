/*
 * Extends Document with five string arrays that list target namespaces and imported, included and
 * redefined schemas and imported WSDLs. The full constructor hands the eighteen common Document
 * arguments, including content bytes, encoding and location, to the superclass and then stores the
 * five arrays. equals checks the superclass state and then each array with element-wise
 * comparison. hashCode sums the hashes of every non-null element of every array onto the
 * superclass hash. A per-instance flag and a pending-comparison field stop either method from
 * recursing on itself.
 */
package com.ibm.ram.wsrr.sdo;

public class WSDLDocument extends Document  implements java.io.Serializable {
    /**
     * Each of these five arrays may be null. equals treats null as distinct from an empty array,
     * while hashCode gives both the same contribution of zero.
     */
    private String[] xsdTargetNamespaces;
    private String[] importedWSDLs;
    private String[] importedXSDs;
    private String[] includedXSDs;
    private String[] redefinedXSDs;

    public WSDLDocument() {
    }

    public WSDLDocument(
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
          String[] predecessors,
          String template,
          byte[] content,
          String encoding,
          String location,
          String contentSize,
          String[] importedWSDLs,
          String[] importedXSDs,
          String[] includedXSDs,
          String[] redefinedXSDs,
          String[] xsdTargetNamespaces) {
          // Only the first eighteen arguments go to Document, and their order must match its
          // constructor because most are Strings and a swap would not fail to compile.
          super(bsrURI,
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
          // The arrays are kept by reference, not copied, so later changes the caller makes to
          // them are visible through this object.
          this.importedWSDLs = importedWSDLs;
          this.importedXSDs = importedXSDs;
          this.includedXSDs = includedXSDs;
          this.redefinedXSDs = redefinedXSDs;
          // xsdTargetNamespaces is the last constructor argument even though it is the first
          // field. Callers must follow the parameter order.
          this.xsdTargetNamespaces = xsdTargetNamespaces;
    }


    /**
     * Gets the xsdTargetNamespaces value for this WSDLDocument.
     * 
     * @return xsdTargetNamespaces
     */
    public String[] getXsdTargetNamespaces() {
        return xsdTargetNamespaces;
    }


    /**
     * Sets the xsdTargetNamespaces value for this WSDLDocument.
     * 
     * @param xsdTargetNamespaces
     */
    public void setXsdTargetNamespaces(String[] xsdTargetNamespaces) {
        this.xsdTargetNamespaces = xsdTargetNamespaces;
    }

    /**
     * Fails with NullPointerException when no array is set, and with
     * ArrayIndexOutOfBoundsException when i is outside 0 to length minus 1.
     */
    public String getXsdTargetNamespaces(int i) {
        return this.xsdTargetNamespaces[i];
    }

    /**
     * Writes into the current array in place and cannot extend it. The other four arrays have no
     * indexed accessors.
     */
    public void setXsdTargetNamespaces(int i, String _value) {
        this.xsdTargetNamespaces[i] = _value;
    }


    /**
     * Gets the importedWSDLs value for this WSDLDocument.
     * 
     * @return importedWSDLs
     */
    public String[] getImportedWSDLs() {
        return importedWSDLs;
    }


    /**
     * Sets the importedWSDLs value for this WSDLDocument.
     * 
     * @param importedWSDLs
     */
    public void setImportedWSDLs(String[] importedWSDLs) {
        // Replacing any of the arrays after the object is in a hash-based collection changes its
        // hashCode, so it would no longer be found under its old hash.
        this.importedWSDLs = importedWSDLs;
    }


    /**
     * Gets the importedXSDs value for this WSDLDocument.
     * 
     * @return importedXSDs
     */
    public String[] getImportedXSDs() {
        return importedXSDs;
    }


    /**
     * Sets the importedXSDs value for this WSDLDocument.
     * 
     * @param importedXSDs
     */
    public void setImportedXSDs(String[] importedXSDs) {
        this.importedXSDs = importedXSDs;
    }


    /**
     * Gets the includedXSDs value for this WSDLDocument.
     * 
     * @return includedXSDs
     */
    public String[] getIncludedXSDs() {
        return includedXSDs;
    }


    /**
     * Sets the includedXSDs value for this WSDLDocument.
     * 
     * @param includedXSDs
     */
    public void setIncludedXSDs(String[] includedXSDs) {
        this.includedXSDs = includedXSDs;
    }


    /**
     * Gets the redefinedXSDs value for this WSDLDocument.
     * 
     * @return redefinedXSDs
     */
    public String[] getRedefinedXSDs() {
        return redefinedXSDs;
    }


    /**
     * Sets the redefinedXSDs value for this WSDLDocument.
     * 
     * @param redefinedXSDs
     */
    public void setRedefinedXSDs(String[] redefinedXSDs) {
        this.redefinedXSDs = redefinedXSDs;
    }

    /**
     * Records the object under comparison while equals runs. Re-entry with that object returns
     * true and with any other returns false, and the field is reset to null before returning.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        // A null argument or a different type gives false here before the lock-protected guard is
        // touched.
        if (!(obj instanceof WSDLDocument)) return false;
        WSDLDocument other = (WSDLDocument) obj;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            if (__equalsCalc == obj) {
                return true;
            }
            else return false;
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each array must be null on both sides or hold equal elements in the same order. For
        // example, importedXSDs ["a"] against ["a", "b"] is false, and null against an empty array
        // is also false.
        _equals = super.equals(obj) && 
            ((this.xsdTargetNamespaces==null && other.getXsdTargetNamespaces()==null) || 
             (this.xsdTargetNamespaces!=null &&
              java.util.Arrays.equals(this.xsdTargetNamespaces, other.getXsdTargetNamespaces()))) &&
            ((this.importedWSDLs==null && other.getImportedWSDLs()==null) || 
             (this.importedWSDLs!=null &&
              java.util.Arrays.equals(this.importedWSDLs, other.getImportedWSDLs()))) &&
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
        // Returns 0 for a nested call on the same instance, which keeps a cyclic graph from
        // recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        // Array entries are summed, so order does not matter. ["a", "b"] and ["b", "a"] hash alike
        // even though equals treats them as different, which is allowed because equal hashes do
        // not imply equality.
        if (getXsdTargetNamespaces() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getXsdTargetNamespaces());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getXsdTargetNamespaces(), i);
                // Null entries are skipped, so [null, "x"] contributes the same as ["x"].
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Sums are accumulated across all five arrays into one int, so the same string in two
        // different arrays adds its hash twice, and overflow wraps around.
        if (getImportedWSDLs() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getImportedWSDLs());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getImportedWSDLs(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getImportedXSDs() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getImportedXSDs());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getImportedXSDs(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getIncludedXSDs() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getIncludedXSDs());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getIncludedXSDs(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getRedefinedXSDs() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getRedefinedXSDs());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getRedefinedXSDs(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // The flag is cleared only on normal completion, just before the result is returned.
        __hashCodeCalc = false;
        return _hashCode;
    }
}
