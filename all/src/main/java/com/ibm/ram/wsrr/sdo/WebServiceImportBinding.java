/*
 * Holds a WSDLPort string on top of what an ImportBinding carries, and widens value equality and
 * hashing to cover it. The full constructor passes its first fourteen values to the superclass and
 * keeps only the last one. equals and hashCode each start from the superclass result and then fold
 * in WSDLPort. Per-instance guard fields stop a comparison or hash that loops back into the same
 * object from recursing forever.
 */
package com.ibm.ram.wsrr.sdo;

public class WebServiceImportBinding extends ImportBinding  implements java.io.Serializable {
    /**
     * May be null. equals counts two nulls as a match, and hashCode then adds nothing for it.
     */
    private java.lang.String WSDLPort;

    public WebServiceImportBinding() {
    }

    public WebServiceImportBinding(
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
           java.lang.String WSDLPort) {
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
        this.WSDLPort = WSDLPort;
    }


    /**
     * Gets the WSDLPort value for this WebServiceImportBinding.
     * 
     * @return WSDLPort
     */
    public java.lang.String getWSDLPort() {
        return WSDLPort;
    }


    /**
     * Sets the WSDLPort value for this WebServiceImportBinding.
     * 
     * @param WSDLPort
     */
    public void setWSDLPort(java.lang.String WSDLPort) {
        this.WSDLPort = WSDLPort;
    }

    /**
     * Holds the object under comparison while equals runs on this instance and is reset to null
     * afterwards. A non-null value means a comparison is already in progress.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof WebServiceImportBinding)) return false;
        WebServiceImportBinding other = (WebServiceImportBinding) obj;
        if (this == obj) return true;
        // A nested call on the same thread can get back in, because the monitor is reentrant. It
        // answers by identity with the object already being compared, so a cycle that leads back
        // to a.equals(b) yields true instead of looping.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A null WSDLPort matches only a null one. Otherwise String.equals decides, and it is
        // false when the other side is null.
        _equals = super.equals(obj) && 
            ((this.WSDLPort==null && other.getWSDLPort()==null) || 
             (this.WSDLPort!=null &&
              this.WSDLPort.equals(other.getWSDLPort())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // When a hash of this instance is already under way, this returns 0, so a reference cycle
        // adds 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Example: a superclass hash of 10 and a WSDLPort of "a" (hash 97) give 107. Int addition
        // wraps silently on overflow.
        int _hashCode = super.hashCode();
        if (getWSDLPort() != null) {
            _hashCode += getWSDLPort().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
