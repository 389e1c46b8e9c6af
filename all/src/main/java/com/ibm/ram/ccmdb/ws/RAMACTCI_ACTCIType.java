package com.ibm.ram.ccmdb.ws;

/*
 * 
 *           Type for RAMACTCI Business Object
 * 
 *         
 */

public class RAMACTCI_ACTCIType implements java.io.Serializable {
    /**
     * This transLanguage is separate from the one on the query and response containers, and none
     * of these classes copies one into the other.
     */
    private java.lang.String transLanguage;

    /**
     * MAXINTERRORMSG, relationship and deleteForInsert are free strings, and nothing here
     * restricts their values.
     */
    private java.lang.String MAXINTERRORMSG;

    /*  This attribute is of simple type MXLongType */
    private MXLongType ACTCIID;

    /*  This attribute is of simple type MXStringType */
    private MXStringType ACTCINAME;

    /*  This attribute is of simple type MXStringType */
    private MXStringType ACTCINUM;

    /*  This attribute is of simple type MXStringType */
    private MXStringType CLASSSTRUCTUREID;

    /*  This attribute is of simple type MXStringType */
    private MXStringType GUID;

    /*  Related OMPCIRLN child elements */
    private RAMACTCI_OMPCIRLNType[] OMPCIRLN;

    /*  This is the defined processing action type of the object element */
    private com.ibm.ram.ccmdb.simpletype.ProcessingActionType action;

    /*  This is the defined relationship to its parent or child element */
    private java.lang.String relationship;

    /*  This is the defined flag to override the child element delete action */
    private java.lang.String deleteForInsert;

    public java.lang.String getTransLanguage() {
        return transLanguage;
    }

    public void setTransLanguage(java.lang.String transLanguage) {
        this.transLanguage = transLanguage;
    }

    public java.lang.String getMAXINTERRORMSG() {
        return MAXINTERRORMSG;
    }

    public void setMAXINTERRORMSG(java.lang.String MAXINTERRORMSG) {
        this.MAXINTERRORMSG = MAXINTERRORMSG;
    }

    public MXLongType getACTCIID() {
        return ACTCIID;
    }

    public void setACTCIID(MXLongType ACTCIID) {
        this.ACTCIID = ACTCIID;
    }

    public MXStringType getACTCINAME() {
        return ACTCINAME;
    }

    public void setACTCINAME(MXStringType ACTCINAME) {
        this.ACTCINAME = ACTCINAME;
    }

    public MXStringType getACTCINUM() {
        return ACTCINUM;
    }

    public void setACTCINUM(MXStringType ACTCINUM) {
        this.ACTCINUM = ACTCINUM;
    }

    public MXStringType getCLASSSTRUCTUREID() {
        return CLASSSTRUCTUREID;
    }

    public void setCLASSSTRUCTUREID(MXStringType CLASSSTRUCTUREID) {
        this.CLASSSTRUCTUREID = CLASSSTRUCTUREID;
    }

    public MXStringType getGUID() {
        return GUID;
    }

    public void setGUID(MXStringType GUID) {
        this.GUID = GUID;
    }

    /**
     * Returns the stored array itself, so writes into it change this object.
     */
    public RAMACTCI_OMPCIRLNType[] getOMPCIRLN() {
        return OMPCIRLN;
    }

    /**
     * Stores the caller's array without copying it, and null is accepted.
     */
    public void setOMPCIRLN(RAMACTCI_OMPCIRLNType[] OMPCIRLN) {
        this.OMPCIRLN = OMPCIRLN;
    }

    /**
     * Throws NullPointerException while OMPCIRLN is null, and ArrayIndexOutOfBoundsException for
     * an index outside the array.
     */
    public RAMACTCI_OMPCIRLNType getOMPCIRLN(int i) {
        return this.OMPCIRLN[i];
    }

    /**
     * Overwrites one existing slot only. Adding a child needs a larger array passed to
     * setOMPCIRLN.
     */
    public void setOMPCIRLN(int i, RAMACTCI_OMPCIRLNType value) {
        this.OMPCIRLN[i] = value;
    }

    /**
     * Null means no processing action was given, and the setter accepts it.
     */
    public com.ibm.ram.ccmdb.simpletype.ProcessingActionType getAction() {
        return action;
    }

    public void setAction(
            com.ibm.ram.ccmdb.simpletype.ProcessingActionType action) {
        this.action = action;
    }

    public java.lang.String getRelationship() {
        return relationship;
    }

    public void setRelationship(java.lang.String relationship) {
        this.relationship = relationship;
    }

    public java.lang.String getDeleteForInsert() {
        return deleteForInsert;
    }

    public void setDeleteForInsert(java.lang.String deleteForInsert) {
        this.deleteForInsert = deleteForInsert;
    }
}
