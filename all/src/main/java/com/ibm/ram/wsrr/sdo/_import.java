/*
 * A LogicalObject that also links to an array of _interface objects and to one ImportBinding. The
 * constructor forwards fourteen shared values to the superclass and stores both links. Besides
 * whole-array access, it offers indexed access into the interfaces array. equals and hashCode
 * extend the superclass result with the interfaces, compared element by element, and the binding.
 * Because these links may point back into object graphs, both methods use per-instance reentry
 * guards.
 */
package com.ibm.ram.wsrr.sdo;

public class _import extends com.ibm.ram.wsrr.sdo.LogicalObject  implements java.io.Serializable {
    /**
     * May be null or contain null slots. The array reference is stored as given and not copied.
     */
    private com.ibm.ram.wsrr.sdo._interface[] interfaces;
    /**
     * May be null. Any ImportBinding subtype, such as WebServiceImportBinding, can be stored here.
     */
    private com.ibm.ram.wsrr.sdo.ImportBinding importBinding;

    public _import() {
    }

    public _import(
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
           com.ibm.ram.wsrr.sdo._interface[] interfaces,
           com.ibm.ram.wsrr.sdo.ImportBinding importBinding) {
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
        this.interfaces = interfaces;
        this.importBinding = importBinding;
    }


    /**
     * Gets the interfaces value for this _import.
     * 
     * @return interfaces
     */
    public com.ibm.ram.wsrr.sdo._interface[] getInterfaces() {
        return interfaces;
    }


    /**
     * Sets the interfaces value for this _import.
     * 
     * @param interfaces
     */
    public void setInterfaces(com.ibm.ram.wsrr.sdo._interface[] interfaces) {
        this.interfaces = interfaces;
    }

    /**
     * Reads one slot directly. This throws NullPointerException if interfaces is null, and
     * ArrayIndexOutOfBoundsException if i is outside 0 to length minus one.
     */
    public com.ibm.ram.wsrr.sdo._interface getInterfaces(int i) {
        return this.interfaces[i];
    }

    /**
     * Writes into the existing array and never grows it. So the array must already be set and long
     * enough, or the same exceptions as the indexed getter occur.
     */
    public void setInterfaces(int i, com.ibm.ram.wsrr.sdo._interface _value) {
        this.interfaces[i] = _value;
    }


    /**
     * Gets the importBinding value for this _import.
     * 
     * @return importBinding
     */
    public com.ibm.ram.wsrr.sdo.ImportBinding getImportBinding() {
        return importBinding;
    }


    /**
     * Sets the importBinding value for this _import.
     * 
     * @param importBinding
     */
    public void setImportBinding(com.ibm.ram.wsrr.sdo.ImportBinding importBinding) {
        this.importBinding = importBinding;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof _import)) return false;
        _import other = (_import) obj;
        if (this == obj) return true;
        // A nested comparison on this instance answers by identity with the object being compared.
        // This stops mutual recursion between linked objects.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null arrays match. Otherwise Arrays.equals compares length and then each pair in
        // order through _interface.equals, with nulls in the same slot counting as equal. The
        // binding comparison goes through the binding's own equals, and two nulls count as equal.
        _equals = super.equals(obj) && 
            ((this.interfaces==null && other.getInterfaces()==null) || 
             (this.interfaces!=null &&
              java.util.Arrays.equals(this.interfaces, other.getInterfaces()))) &&
            ((this.importBinding==null && other.getImportBinding()==null) || 
             (this.importBinding!=null &&
              this.importBinding.equals(other.getImportBinding())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Returns 0 on re-entry so a cyclic graph adds 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        // Sums the hashes of the non-null interface elements. Each element's hash is
        // _interface.hashCode, so order does not matter even though equals is order-sensitive.
        if (getInterfaces() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getInterfaces());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getInterfaces(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Adds the binding's hash when one is set. A null binding leaves the total unchanged.
        if (getImportBinding() != null) {
            _hashCode += getImportBinding().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
