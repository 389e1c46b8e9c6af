/*
 * Adds no state of its own to XSDType. The full constructor forwards all fourteen arguments
 * unchanged, and equals and hashCode return exactly the superclass result. That result is wrapped
 * in the same per-instance re-entry guard the sibling record classes use.
 */
package com.ibm.ram.wsrr.sdo;

public class SimpleTypeDefinition extends XSDType  implements java.io.Serializable {
	public SimpleTypeDefinition() {
	}

	public SimpleTypeDefinition(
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
			ExtensionLogicalObject[] extensions) {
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
	}

	private Object __equalsCalc = null;
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof SimpleTypeDefinition)) return false;
		if (this == obj) return true;
		// A re-entrant comparison with the object already being compared returns true, and with
		// any other object returns false.
		if (__equalsCalc != null) {
			if (__equalsCalc == obj) {
				return true;
			}
			else return false;
		}
		__equalsCalc = obj;
		boolean _equals;
		_equals = super.equals(obj);
		__equalsCalc = null;
		return _equals;
	}

	private boolean __hashCodeCalc = false;
	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// No own field is added, so two instances that super treats as equal also hash alike.
		int _hashCode = super.hashCode();
		__hashCodeCalc = false;
		return _hashCode;
	}

}
