/*
 * Represents a message as a LogicalObject holding an array of WSDLPart entries. The full
 * constructor forwards fourteen common arguments to LogicalObject and keeps the parts array by
 * reference. Parts can be read or replaced as a whole or one index at a time. equals compares the
 * superclass state and then the parts in order. hashCode sums the part hashes onto the superclass
 * hash. Both methods carry a per-instance re-entry guard, so parts that refer back to this message
 * do not cause endless recursion.
 */
package com.ibm.ram.wsrr.sdo;

public class WSDLMessage extends LogicalObject implements java.io.Serializable {
    /**
     * May be null. When it is null, equals matches only another null array, and hashCode skips the
     * array entirely.
     */
    private WSDLPart[] messageParts;

    public WSDLMessage() {
    }

    public WSDLMessage(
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
           WSDLPart[] messageParts) {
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
        // The caller's array is stored without copying, so both sides share one array.
        this.messageParts = messageParts;
    }


    /**
     * Gets the messageParts value for this WSDLMessage.
     * 
     * @return messageParts
     */
    public WSDLPart[] getMessageParts() {
        return messageParts;
    }


    /**
     * Sets the messageParts value for this WSDLMessage.
     * 
     * @param messageParts
     */
    public void setMessageParts(WSDLPart[] messageParts) {
        this.messageParts = messageParts;
    }

    /**
     * Throws NullPointerException when messageParts is null, and ArrayIndexOutOfBoundsException
     * for an index outside the array.
     */
    public WSDLPart getMessageParts(int i) {
        return this.messageParts[i];
    }

    /**
     * Overwrites one existing slot in place. To change the number of parts, a new array must be
     * passed to setMessageParts(WSDLPart[]).
     */
    public void setMessageParts(int i, WSDLPart _value) {
        this.messageParts[i] = _value;
    }

    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof WSDLMessage)) return false;
        WSDLMessage other = (WSDLMessage) obj;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            if (__equalsCalc == obj) {
                return true;
            }
            else return false;
        }
        __equalsCalc = obj;
        boolean _equals;
        // Arrays.equals compares lengths first and then each pair of parts with equals, so two
        // messages with the same parts in a different order are not equal.
        _equals = super.equals(obj) && 
            ((this.messageParts==null && other.getMessageParts()==null) || 
             (this.messageParts!=null &&
              java.util.Arrays.equals(this.messageParts, other.getMessageParts())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        // Part hashes are added together, so order is ignored and int overflow wraps. For example,
        // parts hashing 5 and 7 add 12 to the superclass hash in either order.
        if (getMessageParts() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getMessageParts());
                 i++) {
                Object obj = java.lang.reflect.Array.get(getMessageParts(), i);
                // Null parts are skipped and add 0, which keeps a sparse array from throwing here.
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
