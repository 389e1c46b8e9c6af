package com.ibm.ram.ccmdb.simpletype;

/**
 * corresponds for simple type:
 * <pre>
 *  <xsd:simpleType name="ProcessingActionType">
 *      <xsd:restriction base="xsd:string">
 *          <xsd:enumeration value="ADD" />
 *          <xsd:enumeration value="CHANGE" />
 *          <xsd:enumeration value="REPLACE" />
 *          <xsd:enumeration value="DELETE" />
 *          <xsd:enumeration value="ADDCHANGE" />
 *      </xsd:restriction>
 *  </xsd:simpleType>
 * </pre>
 */
public interface ProcessingActionType {
    /**
     * One accessor per schema value, in schema order; ADDCHANGE has its own accessor rather than
     * being a mix of getAdd and getChange.
     */
    public ProcessingActionType getAdd();
    public ProcessingActionType getChange();
    public ProcessingActionType getReplace();
    public ProcessingActionType getDelete();
    public ProcessingActionType getAddChange();
}
