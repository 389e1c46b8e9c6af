/*
 * Describes a binding as a LogicalObject with three parts: a SOAPBinding object, an array of
 * WSDLOperation entries and a portType string. The full constructor forwards the common fourteen
 * arguments to LogicalObject and then stores the three parts. equals compares the superclass state
 * first and then each part. hashCode adds the part hashes to the superclass hash. Both methods are
 * synchronized and carry a per-instance re-entry guard, so graphs that refer back to this binding
 * end instead of recursing.
 */
package com.ibm.ram.wsrr.sdo;

public class WSDLBinding extends LogicalObject implements java.io.Serializable {
    /**
     * The field shares its name with its type, SOAPBinding. Inside this class the bare name refers
     * to the field wherever a value is expected.
     */
    private SOAPBinding SOAPBinding;
    private WSDLOperation[] operations;
    private String portType;

    public WSDLBinding() {
    }

    public WSDLBinding(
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
           String portType,
           SOAPBinding SOAPBinding,
           WSDLOperation[] operations) {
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
        // Parameters arrive as portType, SOAPBinding, operations, which is not the field
        // declaration order. Callers must follow the parameter order.
        this.portType = portType;
        this.SOAPBinding = SOAPBinding;
        this.operations = operations;
    }


    /**
     * Gets the SOAPBinding value for this WSDLBinding.
     * 
     * @return SOAPBinding
     */
    public SOAPBinding getSOAPBinding() {
        return SOAPBinding;
    }


    /**
     * Sets the SOAPBinding value for this WSDLBinding.
     * 
     * @param SOAPBinding
     */
    public void setSOAPBinding(SOAPBinding SOAPBinding) {
        this.SOAPBinding = SOAPBinding;
    }


    /**
     * Gets the operations value for this WSDLBinding.
     * 
     * @return operations
     */
    public WSDLOperation[] getOperations() {
        return operations;
    }


    /**
     * Sets the operations value for this WSDLBinding.
     * 
     * @param operations
     */
    public void setOperations(WSDLOperation[] operations) {
        // The array reference is stored as given, so later writes through setOperations(int,
        // WSDLOperation) also change the caller's array.
        this.operations = operations;
    }

    /**
     * Throws NullPointerException when no array has been set, and ArrayIndexOutOfBoundsException
     * for i below 0 or at or beyond the length.
     */
    public WSDLOperation getOperations(int i) {
        return this.operations[i];
    }

    /**
     * Replaces one element in place. It cannot grow the array, so i must already be a valid index
     * of a non-null array.
     */
    public void setOperations(int i, WSDLOperation _value) {
        this.operations[i] = _value;
    }


    /**
     * Gets the portType value for this WSDLBinding.
     * 
     * @return portType
     */
    public String getPortType() {
        return portType;
    }


    /**
     * Sets the portType value for this WSDLBinding.
     * 
     * @param portType
     */
    public void setPortType(String portType) {
        this.portType = portType;
    }

    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof WSDLBinding)) return false;
        WSDLBinding other = (WSDLBinding) obj;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            if (__equalsCalc == obj) {
                return true;
            }
            else return false;
        }
        __equalsCalc = obj;
        boolean _equals;
        // The operations arrays are compared element by element and in order. For example, [a, b]
        // against [b, a] is false even though the same operations appear.
        _equals = super.equals(obj) && 
            ((this.SOAPBinding==null && other.getSOAPBinding()==null) || 
             (this.SOAPBinding!=null &&
              this.SOAPBinding.equals(other.getSOAPBinding()))) &&
            ((this.operations==null && other.getOperations()==null) || 
             (this.operations!=null &&
              java.util.Arrays.equals(this.operations, other.getOperations()))) &&
            ((this.portType==null && other.getPortType()==null) || 
             (this.portType!=null &&
              this.portType.equals(other.getPortType())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Each non-null part adds its hash to the superclass hash, and the int sum wraps on
        // overflow.
        int _hashCode = super.hashCode();
        if (getSOAPBinding() != null) {
            _hashCode += getSOAPBinding().hashCode();
        }
        if (getOperations() != null) {
            // Element hashes are summed, so the order of operations does not change the result.
            // Null elements add nothing, so [x, null] hashes the same as [x].
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getOperations());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getOperations(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getPortType() != null) {
            _hashCode += getPortType().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }
}
