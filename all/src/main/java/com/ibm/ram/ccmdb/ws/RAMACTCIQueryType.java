/*
 * Groups the search inputs for RAMACTCI objects: a free-text WHERE string, a
 * _RAMACTCIQueryType_ACTCI element, an orderby string and an OperandModeType, all stored as given
 * with no parsing, validation or links between them.
 */
package com.ibm.ram.ccmdb.ws;

/*
 * 
 *           QueryProcess Type for RAMACTCI Business Object
 * 
 *         
 */

public class RAMACTCIQueryType implements java.io.Serializable {
    /**
     * Kept as an opaque string; this class neither parses nor escapes it.
     */
    private java.lang.String WHERE;

    private _RAMACTCIQueryType_ACTCI ACTCI;

    private java.lang.String orderby;

    /**
     * Left null unless set; the class applies no default mode.
     */
    private com.ibm.ram.ccmdb.simpletype.OperandModeType operandMode;

    public java.lang.String getWHERE() {
        return WHERE;
    }

    public void setWHERE(java.lang.String WHERE) {
        this.WHERE = WHERE;
    }

    public _RAMACTCIQueryType_ACTCI getACTCI() {
        return ACTCI;
    }

    public void setACTCI(_RAMACTCIQueryType_ACTCI ACTCI) {
        this.ACTCI = ACTCI;
    }

    public java.lang.String getOrderby() {
        return orderby;
    }

    public void setOrderby(java.lang.String orderby) {
        this.orderby = orderby;
    }

    public com.ibm.ram.ccmdb.simpletype.OperandModeType getOperandMode() {
        return operandMode;
    }

    public void setOperandMode(
            com.ibm.ram.ccmdb.simpletype.OperandModeType operandMode) {
        this.operandMode = operandMode;
    }
}
