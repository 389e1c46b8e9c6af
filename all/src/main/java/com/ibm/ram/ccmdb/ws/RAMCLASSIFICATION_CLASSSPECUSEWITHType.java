/*
 * Holds one record's values as a Serializable bean with four wrapper-typed element fields and the
 * same three attribute fields, action, relationship and deleteForInsert, that the other record
 * types here carry. Each accessor only reads or assigns its field, so values start null and no
 * input is checked.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

public class RAMCLASSIFICATION_CLASSSPECUSEWITHType implements Serializable {
    
    //Define Tag Name
    private MXLongType CLASSSPECID;
    private MXLongType CLASSSPECUSEWITHID;
    private MXStringType OBJECTNAME;
    private MXStringType OBJECTVALUE;
    
    /*Define Attribute*/
    private ProcessingActionType action; 
    private String relationship;
    private String deleteForInsert;

    //Getter - Setter Function
    public MXLongType getCLASSSPECID() {
        return CLASSSPECID;
    }

    public void setCLASSSPECID(MXLongType aCLASSSPECID) {
        CLASSSPECID = aCLASSSPECID;
    }
    
    public MXLongType getCLASSSPECUSEWITHID() {
        return CLASSSPECUSEWITHID;
    }

    public void setCLASSSPECUSEWITHID(MXLongType aCLASSSPECUSEWITHID) {
        CLASSSPECUSEWITHID = aCLASSSPECUSEWITHID;
    }
    
    public MXStringType getOBJECTNAME() {
        return OBJECTNAME;
    }

    public void setOBJECTNAME(MXStringType aOBJECTNAME) {
        OBJECTNAME = aOBJECTNAME;
    }
    
    public MXStringType getOBJECTVALUE() {
        return OBJECTVALUE;
    }

    public void setOBJECTVALUE(MXStringType aOBJECTVALUE) {
        OBJECTVALUE = aOBJECTVALUE;
    }
    
    public ProcessingActionType getAction() {
        return action;
    }

    public void setAction(ProcessingActionType aAction) {
        action = aAction;
    }
    
    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String aRelationship) {
        relationship = aRelationship;
    }

    public String getDeleteForInsert() {
        return deleteForInsert;
    }

    public void setDeleteForInsert(String aDeleteForInsert) {
        deleteForInsert = aDeleteForInsert;
    }
	
}
