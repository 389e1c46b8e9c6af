/*
 * Models a serializable record extending OriginalObject with one string, moduleDocument, and four
 * string arrays: exportDocuments, importDocuments, XSDDocuments and WSDLDocuments. The constructor
 * sends its first fourteen arguments to OriginalObject and keeps the last five as given, arrays by
 * reference, and the getters return those same arrays. equals and hashCode start from the
 * OriginalObject results and then walk the five own values in declaration order; both are
 * synchronized and keep per-instance flags so a call reaching this object again mid-computation
 * returns early.
 */
package com.ibm.ram.wsrr.sdo;

public class SCAModule
    extends com.ibm.ram.wsrr.sdo.OriginalObject
    implements java.io.Serializable {
    private java.lang.String moduleDocument;
    private java.lang.String[] exportDocuments;
    private java.lang.String[] importDocuments;
    private java.lang.String[] XSDDocuments;
    private java.lang.String[] WSDLDocuments;

    public SCAModule() {
    }

    /**
     * The four arrays arrive as adjacent String[] parameters, so passing them in the wrong order
     * still compiles but swaps which list each getter returns and how equals pairs them.
     */
    public SCAModule(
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
           java.lang.String moduleDocument,
           java.lang.String[] exportDocuments,
           java.lang.String[] importDocuments,
           java.lang.String[] XSDDocuments,
           java.lang.String[] WSDLDocuments) {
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
        this.moduleDocument = moduleDocument;
        this.exportDocuments = exportDocuments;
        this.importDocuments = importDocuments;
        this.XSDDocuments = XSDDocuments;
        this.WSDLDocuments = WSDLDocuments;
    }


    /**
     * Gets the moduleDocument value for this SCAModule.
     * 
     * @return moduleDocument
     */
    public java.lang.String getModuleDocument() {
        return moduleDocument;
    }


    /**
     * Sets the moduleDocument value for this SCAModule.
     * 
     * @param moduleDocument
     */
    public void setModuleDocument(java.lang.String moduleDocument) {
        this.moduleDocument = moduleDocument;
    }


    /**
     * Gets the exportDocuments value for this SCAModule.
     * 
     * @return exportDocuments
     */
    public java.lang.String[] getExportDocuments() {
        // The caller gets the stored array, not a copy, so writing into it changes this module's
        // equals and hashCode results.
        return exportDocuments;
    }


    /**
     * Sets the exportDocuments value for this SCAModule.
     * 
     * @param exportDocuments
     */
    public void setExportDocuments(java.lang.String[] exportDocuments) {
        // Replaces the reference outright; a null kept here is treated by equals as different from
        // an empty array.
        this.exportDocuments = exportDocuments;
    }


    /**
     * Gets the importDocuments value for this SCAModule.
     * 
     * @return importDocuments
     */
    public java.lang.String[] getImportDocuments() {
        return importDocuments;
    }


    /**
     * Sets the importDocuments value for this SCAModule.
     * 
     * @param importDocuments
     */
    public void setImportDocuments(java.lang.String[] importDocuments) {
        this.importDocuments = importDocuments;
    }


    /**
     * Gets the XSDDocuments value for this SCAModule.
     * 
     * @return XSDDocuments
     */
    public java.lang.String[] getXSDDocuments() {
        return XSDDocuments;
    }


    /**
     * Sets the XSDDocuments value for this SCAModule.
     * 
     * @param XSDDocuments
     */
    public void setXSDDocuments(java.lang.String[] XSDDocuments) {
        this.XSDDocuments = XSDDocuments;
    }


    /**
     * Gets the WSDLDocuments value for this SCAModule.
     * 
     * @return WSDLDocuments
     */
    public java.lang.String[] getWSDLDocuments() {
        return WSDLDocuments;
    }


    /**
     * Sets the WSDLDocuments value for this SCAModule.
     * 
     * @param WSDLDocuments
     */
    public void setWSDLDocuments(java.lang.String[] WSDLDocuments) {
        this.WSDLDocuments = WSDLDocuments;
    }

    /**
     * Holds the object under comparison while equals runs on this instance; because the method is
     * synchronized, only a nested call on the same thread can see it set.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * True when OriginalObject's equals agrees and all five own values match, the chain stopping
     * at the first mismatch. Arrays compare length and then element by element, so exportDocuments
     * {"a"} and {"a","b"} differ, as do {"a","b"} and {"b","a"}.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof SCAModule)) return false;
        SCAModule other = (SCAModule) obj;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            // Answers by identity during a nested call, so a reference cycle back to this module
            // ends instead of recursing.
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = super.equals(obj) && 
            ((this.moduleDocument==null && other.getModuleDocument()==null) || 
             (this.moduleDocument!=null &&
              this.moduleDocument.equals(other.getModuleDocument()))) &&
            ((this.exportDocuments==null && other.getExportDocuments()==null) || 
             (this.exportDocuments!=null &&
              java.util.Arrays.equals(this.exportDocuments, other.getExportDocuments()))) &&
            ((this.importDocuments==null && other.getImportDocuments()==null) || 
             (this.importDocuments!=null &&
              java.util.Arrays.equals(this.importDocuments, other.getImportDocuments()))) &&
            ((this.XSDDocuments==null && other.getXSDDocuments()==null) || 
             (this.XSDDocuments!=null &&
              java.util.Arrays.equals(this.XSDDocuments, other.getXSDDocuments()))) &&
            ((this.WSDLDocuments==null && other.getWSDLDocuments()==null) || 
             (this.WSDLDocuments!=null &&
              java.util.Arrays.equals(this.WSDLDocuments, other.getWSDLDocuments())));
        // Must run before returning; a flag left set would make every later call compare by
        // identity alone.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode runs on this instance; a nested call then gets 0.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Sums the OriginalObject hash, the moduleDocument hash and the hash of every element across
     * the four arrays, skipping null elements and elements that are themselves arrays.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        if (getModuleDocument() != null) {
            _hashCode += getModuleDocument().hashCode();
        }
        // The sum ignores which array an element sits in, so moving "a" from exportDocuments to
        // importDocuments keeps the same hash even though equals then returns false.
        if (getExportDocuments() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getExportDocuments());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getExportDocuments(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getImportDocuments() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getImportDocuments());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getImportDocuments(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getXSDDocuments() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getXSDDocuments());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getXSDDocuments(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getWSDLDocuments() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getWSDLDocuments());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getWSDLDocuments(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Clearing the flag lets later calls compute the full hash again.
        __hashCodeCalc = false;
        return _hashCode;
    }

}
