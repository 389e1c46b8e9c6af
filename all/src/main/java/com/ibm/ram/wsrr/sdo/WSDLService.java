/*
 * Logical object that holds an array of WSDLPort values beside the LogicalObject fields. The array
 * is read and replaced whole through getPorts and setPorts, or one slot at a time through the
 * indexed forms, which work only on an array already set.
 */
package com.ibm.ram.wsrr.sdo;

/**
 * A service of a WSDL document with its ports.
 */
public class WSDLService extends LogicalObject implements java.io.Serializable {
    private WSDLPort[] ports;

    public WSDLService() {
    }

    public WSDLService(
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
           WSDLPort[] ports) {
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
        this.ports = ports;
    }


    public WSDLPort[] getPorts() {
        return ports;
    }


    public void setPorts(WSDLPort[] ports) {
        this.ports = ports;
    }

    /**
     * Reads slot i directly. A null array throws NullPointerException, and an i outside 0 to
     * length minus one throws ArrayIndexOutOfBoundsException.
     */
    public WSDLPort getPorts(int i) {
        return this.ports[i];
    }

    /**
     * Writes into the existing array and cannot grow it; with three ports, i must be 0, 1 or 2.
     */
    public void setPorts(int i, WSDLPort _value) {
        this.ports[i] = _value;
    }

}
