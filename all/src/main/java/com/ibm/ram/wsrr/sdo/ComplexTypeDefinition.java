package com.ibm.ram.wsrr.sdo;

/**
 * A complex type defined in an XML schema document; templates of the registry are complex type
 * definitions classified as templates.
 */
public class ComplexTypeDefinition extends XSDType implements java.io.Serializable {
}
