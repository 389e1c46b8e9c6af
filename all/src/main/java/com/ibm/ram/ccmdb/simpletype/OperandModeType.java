package com.ibm.ram.ccmdb.simpletype;

/**
 * corresponds for simple type:
 * <pre>
 *  <xsd:simpleType name="OperandModeType">
 *      <xsd:restriction base="xsd:string">
 *          <xsd:enumeration value="AND" />
 *          <xsd:enumeration value="OR" />
 *      </xsd:restriction>
 *  </xsd:simpleType>
 * </pre>
 */
public interface OperandModeType {
    /**
     * One accessor per schema value; the schema allows only AND and OR.
     */
    public OperandModeType getOR();

    public OperandModeType getAND();
}
