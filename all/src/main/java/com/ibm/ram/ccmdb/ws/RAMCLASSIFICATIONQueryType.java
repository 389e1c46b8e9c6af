/*
 * Carries query criteria as a Serializable bean: a WHERE text, an object of the nested
 * _RAMCLASSIFICATIONQu_1134337859_CLASSSTRUCTURE type, an orderby text and an operand mode. Each
 * is set and read through its own accessor pair without validation.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.OperandModeType;

import java.io.Serializable;

public class RAMCLASSIFICATIONQueryType implements Serializable {
    
    //Define Tag Name
    private String WHERE ;
    private _RAMCLASSIFICATIONQu_1134337859_CLASSSTRUCTURE CLASSSTRUCTURE ;
    
    /*Define Attribute*/
    private String orderby;
    /**
     * Null until setOperandMode is called, because nothing here supplies a default.
     */
    private OperandModeType operandMode;

    public String getWHERE() {
        return WHERE;
    }
    
    public void setWHERE(String aWHERE) {
        WHERE = aWHERE;
    }
    
    public _RAMCLASSIFICATIONQu_1134337859_CLASSSTRUCTURE getCLASSSTRUCTURE() {
        return CLASSSTRUCTURE;
    }
    
    public void setCLASSSTRUCTURE(_RAMCLASSIFICATIONQu_1134337859_CLASSSTRUCTURE aCLASSSTRUCTURE) {
        CLASSSTRUCTURE = aCLASSSTRUCTURE;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String aOrderby) {
        orderby = aOrderby;
    }

    public OperandModeType getOperandMode() {
        return operandMode;
    }

    public void setOperandMode(OperandModeType aOperandMode) {
        operandMode = aOperandMode;
    }
    
  
}
