/*
 * Represents a message input as a LogicalObject plus one inputMessage string. The full constructor
 * passes fourteen common arguments to LogicalObject and keeps the fifteenth. equals and hashCode
 * build on the superclass results and add the inputMessage string. A per-instance guard, held
 * under the instance lock, prevents recursion when objects refer back to each other.
 */
package com.ibm.ram.wsrr.sdo;

public class WSDLInput extends LogicalObject implements java.io.Serializable {
    private String inputMessage;

    public WSDLInput() {
    }

    public WSDLInput(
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
           String inputMessage) {
        // Argument order here must match the LogicalObject constructor exactly. Only inputMessage
        // is stored locally.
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
        this.inputMessage = inputMessage;
    }


    /**
     * Gets the inputMessage value for this WSDLInput.
     * 
     * @return inputMessage
     */
    public String getInputMessage() {
        return inputMessage;
    }


    /**
     * Sets the inputMessage value for this WSDLInput.
     * 
     * @param inputMessage
     */
    public void setInputMessage(String inputMessage) {
        this.inputMessage = inputMessage;
    }

    private Object __equalsCalc = null;
    /**
     * Locks only this instance, not the other object, so two threads comparing a pair in opposite
     * directions each hold a different lock.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof WSDLInput)) return false;
        WSDLInput other = (WSDLInput) obj;
        if (this == obj) return true;
        // While a comparison is already in progress on this instance, the answer depends only on
        // whether the same object is being compared again.
        if (__equalsCalc != null) {
            if (__equalsCalc == obj) {
                return true;
            }
            else return false;
        }
        __equalsCalc = obj;
        boolean _equals;
        // Equal only when super.equals holds and both inputMessage values are null or equal
        // strings. For example, "m1" against "m1" matches, while "m1" against null does not.
        _equals = super.equals(obj) && 
            ((this.inputMessage==null && other.getInputMessage()==null) || 
             (this.inputMessage!=null &&
              this.inputMessage.equals(other.getInputMessage())));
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
        // A null inputMessage contributes nothing, so the hash falls back to super.hashCode().
        if (getInputMessage() != null) {
            _hashCode += getInputMessage().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
