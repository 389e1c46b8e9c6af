/*
 * Carries query criteria as a Serializable bean with the same layout as
 * RAMCLASSIFICATIONQueryType: a WHERE text, an _RAMOMPQueryType_OMP object, an orderby text and an
 * operand mode. Setters store their input unchecked, so every field is null until set.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.OperandModeType;

import java.io.Serializable;

public class RAMOMPQueryType implements Serializable {
    
    //Define Tag Name
    private String WHERE ;
    private _RAMOMPQueryType_OMP OMP ;
    
    /*Define Attribute*/
    private String orderby;
    private OperandModeType operandMode;

    public String getWHERE() {
        return WHERE;
    }
    
    public void setWHERE(String aWHERE) {
        WHERE = aWHERE;
    }
    
    public _RAMOMPQueryType_OMP getOMP() {
        return OMP;
    }

    public void setOMP(_RAMOMPQueryType_OMP aOMP) {
        OMP= aOMP;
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
