/*
 * Wraps one array of UserDefinedProperty values with whole-array and indexed access, and gives it
 * value-based equals and hashCode. It extends nothing but Object, so its hash starts from 1 rather
 * than from a superclass hash.
 */
package com.ibm.ram.wsrr.sdo;

public class PropertyQueryResult  implements java.io.Serializable {
    private com.ibm.ram.wsrr.sdo.UserDefinedProperty[] userDefinedProperties;

    public PropertyQueryResult() {
    }

    public PropertyQueryResult(
           com.ibm.ram.wsrr.sdo.UserDefinedProperty[] userDefinedProperties) {
           this.userDefinedProperties = userDefinedProperties;
    }


    /**
     * Gets the userDefinedProperties value for this PropertyQueryResult.
     * 
     * @return userDefinedProperties
     */
    public com.ibm.ram.wsrr.sdo.UserDefinedProperty[] getUserDefinedProperties() {
        return userDefinedProperties;
    }


    /**
     * Sets the userDefinedProperties value for this PropertyQueryResult.
     * 
     * @param userDefinedProperties
     */
    public void setUserDefinedProperties(com.ibm.ram.wsrr.sdo.UserDefinedProperty[] userDefinedProperties) {
        this.userDefinedProperties = userDefinedProperties;
    }

    /**
     * Reads straight from the stored array: a null array throws NullPointerException, and an index
     * outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
     */
    public com.ibm.ram.wsrr.sdo.UserDefinedProperty getUserDefinedProperties(int i) {
        return this.userDefinedProperties[i];
    }

    /**
     * Writes into the stored array in place: it cannot grow it, fails the same way as the indexed
     * getter on null or out-of-range input, and the change is seen by every holder of that array
     * reference.
     */
    public void setUserDefinedProperties(int i, com.ibm.ram.wsrr.sdo.UserDefinedProperty _value) {
        this.userDefinedProperties[i] = _value;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof PropertyQueryResult)) return false;
        PropertyQueryResult other = (PropertyQueryResult) obj;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Arrays.equals pairs the elements in order and compares each pair with its own equals, a
        // null element matching only null.
        _equals = true && 
            ((this.userDefinedProperties==null && other.getUserDefinedProperties()==null) || 
             (this.userDefinedProperties!=null &&
              java.util.Arrays.equals(this.userDefinedProperties, other.getUserDefinedProperties())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starting from 1 means a null or empty array hashes to 1, and a single element with hash
        // 5 gives 6.
        int _hashCode = 1;
        if (getUserDefinedProperties() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getUserDefinedProperties());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getUserDefinedProperties(), i);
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
