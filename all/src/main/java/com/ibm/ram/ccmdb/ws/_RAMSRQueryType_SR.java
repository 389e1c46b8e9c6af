/*
 * Holds search criteria for a ticket query, with one array of condition objects per ticket
 * attribute. Each attribute has four accessors: a getter and setter for the whole array, and an
 * indexed getter and setter that read or write one slot of the array already stored. Nothing is
 * computed, validated or copied, so the arrays are kept exactly as given, and a field never set
 * stays null. String attributes take MXStringQueryType, date attributes take MXDateTimeQueryType,
 * and TICKETUID takes MXLongQueryType. Callers must store an array of the wanted length with the
 * whole-array setter before using the indexed setter on that attribute.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can be written out with its criteria arrays; every
 * element type stored here must also be serializable for that to succeed.
 */
public class _RAMSRQueryType_SR  implements Serializable {
    /* The ID of a person with an interest in the ticket. */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] AFFECTEDPERSON;
    /* Person who last changed status for the ticket. */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CHANGEBY;
    /* Date the status of the ticket last changed. */
    private com.ibm.ram.ccmdb.ws.MXDateTimeQueryType[] CHANGEDATE;
    /* The CI against which the ticket is reported. */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CINUM;
    /* Classification Specification value */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CLASS;
    /* This defines the classification value. */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CLASSIFICATIONID;
    /* This defines the Classification Structure Id. */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CLASSSTRUCTUREID;
    /* Person who created the ticket. */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CREATEDBY;
    /* Date the ticket was created. */
    private com.ibm.ram.ccmdb.ws.MXDateTimeQueryType[] CREATIONDATE;
    /* Description for the ticket. */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] DESCRIPTION;
    /* External record id used for tracking the ticket. */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] EXTERNALRECID;
    /* External system that generated the ticket. */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] EXTERNALSYSTEM;
    /* Ticket id in the External System that generated the ticket. */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] EXTERNALSYSTEM_TICKETID;
    /**
     * Holds string conditions for PMCOMTYPE, like the neighbouring string fields, and follows the
     * same null and indexing rules.
     */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] PMCOMTYPE;
    /* Date the ticket originated. */
    private com.ibm.ram.ccmdb.ws.MXDateTimeQueryType[] REPORTDATE;
    /* Person who reported the ticket. */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] REPORTEDBY;
    /* The ticket status. */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] STATUS;
    /* Date the ticket status last changed. */
    private com.ibm.ram.ccmdb.ws.MXDateTimeQueryType[] STATUSDATE;
    /* Assigned ticket number. */
    private com.ibm.ram.ccmdb.ws.MXStringQueryType[] TICKETID;
    /* Unique key to identify the ticket. */
    private com.ibm.ram.ccmdb.ws.MXLongQueryType[] TICKETUID;


    /**
     * Leaves every criteria array null; a public no-argument constructor lets code that builds
     * instances reflectively create one and then fill it through the setters.
     */
    public _RAMSRQueryType_SR() {
    }

    /**
     * Returns the stored array itself, not a copy, so writing into the returned array changes this
     * object's criteria directly.
     */
    public MXStringQueryType[] getAFFECTEDPERSON() {
        return AFFECTEDPERSON;
    }

    /**
     * Stores the caller's array reference as is; later changes the caller makes to that array show
     * up here, and passing null clears the attribute.
     */
    public void setAFFECTEDPERSON(MXStringQueryType[] AFFECTEDPERSON) {
        this.AFFECTEDPERSON = AFFECTEDPERSON;
    }

    /**
     * Indexes straight into the stored array, so it throws NullPointerException if no array was
     * set and ArrayIndexOutOfBoundsException if i is outside 0 to length minus one. For example,
     * with a two-element array, i = 2 throws.
     */
    public MXStringQueryType getAFFECTEDPERSON(int i) {
        return this.AFFECTEDPERSON[i];
    }

    /**
     * Replaces one slot and never grows the array; to add a third condition to a two-element
     * array, build a new three-element array and pass it to the whole-array setter.
     */
    public void setAFFECTEDPERSON(int i, MXStringQueryType _AFFECTEDPERSON) {
        this.AFFECTEDPERSON[i] = _AFFECTEDPERSON;
    }


    public MXStringQueryType[] getCHANGEBY() {
        return CHANGEBY;
    }

    public void setCHANGEBY(MXStringQueryType[] CHANGEBY) {
        this.CHANGEBY = CHANGEBY;
    }

    public MXStringQueryType getCHANGEBY(int i) {
        return this.CHANGEBY[i];
    }

    public void setCHANGEBY(int i, MXStringQueryType _CHANGEBY) {
        this.CHANGEBY[i] = _CHANGEBY;
    }


    /**
     * Date conditions use a separate element type from the string fields, so CHANGEDATE cannot
     * hold MXStringQueryType entries even though the accessor pattern is identical.
     */
    public MXDateTimeQueryType[] getCHANGEDATE() {
        return CHANGEDATE;
    }

    public void setCHANGEDATE(MXDateTimeQueryType[] CHANGEDATE) {
        this.CHANGEDATE = CHANGEDATE;
    }

    public MXDateTimeQueryType getCHANGEDATE(int i) {
        return this.CHANGEDATE[i];
    }

    public void setCHANGEDATE(int i, MXDateTimeQueryType _CHANGEDATE) {
        // Writes through to the array supplied earlier, so the caller that passed that array also
        // sees the new element.
        this.CHANGEDATE[i] = _CHANGEDATE;
    }


    public MXStringQueryType[] getCINUM() {
        return CINUM;
    }

    /**
     * Each attribute has its own array, and no check ties their lengths together; CINUM may hold
     * three conditions while CLASS holds none.
     */
    public void setCINUM(MXStringQueryType[] CINUM) {
        this.CINUM = CINUM;
    }

    public MXStringQueryType getCINUM(int i) {
        return this.CINUM[i];
    }

    public void setCINUM(int i, MXStringQueryType _CINUM) {
        this.CINUM[i] = _CINUM;
    }


    public MXStringQueryType[] getCLASS() {
        return CLASS;
    }

    public void setCLASS(MXStringQueryType[] CLASS) {
        this.CLASS = CLASS;
    }

    public MXStringQueryType getCLASS(int i) {
        return this.CLASS[i];
    }

    public void setCLASS(int i, MXStringQueryType _CLASS) {
        this.CLASS[i] = _CLASS;
    }


    public MXStringQueryType[] getCLASSIFICATIONID() {
        return CLASSIFICATIONID;
    }

    public void setCLASSIFICATIONID(MXStringQueryType[] CLASSIFICATIONID) {
        this.CLASSIFICATIONID = CLASSIFICATIONID;
    }

    public MXStringQueryType getCLASSIFICATIONID(int i) {
        return this.CLASSIFICATIONID[i];
    }

    public void setCLASSIFICATIONID(int i, MXStringQueryType _CLASSIFICATIONID) {
        this.CLASSIFICATIONID[i] = _CLASSIFICATIONID;
    }


    public MXStringQueryType[] getCLASSSTRUCTUREID() {
        return CLASSSTRUCTUREID;
    }

    public void setCLASSSTRUCTUREID(MXStringQueryType[] CLASSSTRUCTUREID) {
        this.CLASSSTRUCTUREID = CLASSSTRUCTUREID;
    }

    public MXStringQueryType getCLASSSTRUCTUREID(int i) {
        return this.CLASSSTRUCTUREID[i];
    }

    public void setCLASSSTRUCTUREID(int i, MXStringQueryType _CLASSSTRUCTUREID) {
        this.CLASSSTRUCTUREID[i] = _CLASSSTRUCTUREID;
    }


    public MXStringQueryType[] getCREATEDBY() {
        return CREATEDBY;
    }

    public void setCREATEDBY(MXStringQueryType[] CREATEDBY) {
        this.CREATEDBY = CREATEDBY;
    }

    public MXStringQueryType getCREATEDBY(int i) {
        return this.CREATEDBY[i];
    }

    public void setCREATEDBY(int i, MXStringQueryType _CREATEDBY) {
        this.CREATEDBY[i] = _CREATEDBY;
    }


    /**
     * CREATIONDATE, CHANGEDATE, REPORTDATE and STATUSDATE all use MXDateTimeQueryType, which keeps
     * every date attribute on the same element type.
     */
    public MXDateTimeQueryType[] getCREATIONDATE() {
        return CREATIONDATE;
    }

    public void setCREATIONDATE(MXDateTimeQueryType[] CREATIONDATE) {
        this.CREATIONDATE = CREATIONDATE;
    }

    public MXDateTimeQueryType getCREATIONDATE(int i) {
        return this.CREATIONDATE[i];
    }

    public void setCREATIONDATE(int i, MXDateTimeQueryType _CREATIONDATE) {
        this.CREATIONDATE[i] = _CREATIONDATE;
    }


    public MXStringQueryType[] getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(MXStringQueryType[] DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public MXStringQueryType getDESCRIPTION(int i) {
        return this.DESCRIPTION[i];
    }

    public void setDESCRIPTION(int i, MXStringQueryType _DESCRIPTION) {
        this.DESCRIPTION[i] = _DESCRIPTION;
    }


    public MXStringQueryType[] getEXTERNALRECID() {
        return EXTERNALRECID;
    }

    public void setEXTERNALRECID(MXStringQueryType[] EXTERNALRECID) {
        this.EXTERNALRECID = EXTERNALRECID;
    }

    public MXStringQueryType getEXTERNALRECID(int i) {
        return this.EXTERNALRECID[i];
    }

    public void setEXTERNALRECID(int i, MXStringQueryType _EXTERNALRECID) {
        this.EXTERNALRECID[i] = _EXTERNALRECID;
    }


    public MXStringQueryType[] getEXTERNALSYSTEM() {
        return EXTERNALSYSTEM;
    }

    public void setEXTERNALSYSTEM(MXStringQueryType[] EXTERNALSYSTEM) {
        this.EXTERNALSYSTEM = EXTERNALSYSTEM;
    }

    public MXStringQueryType getEXTERNALSYSTEM(int i) {
        return this.EXTERNALSYSTEM[i];
    }

    public void setEXTERNALSYSTEM(int i, MXStringQueryType _EXTERNALSYSTEM) {
        this.EXTERNALSYSTEM[i] = _EXTERNALSYSTEM;
    }


    public MXStringQueryType[] getEXTERNALSYSTEM_TICKETID() {
        return EXTERNALSYSTEM_TICKETID;
    }

    /**
     * The whole-array setter is the only way to change how many conditions an attribute holds,
     * because the indexed setter keeps the current length.
     */
    public void setEXTERNALSYSTEM_TICKETID(MXStringQueryType[] EXTERNALSYSTEM_TICKETID) {
        this.EXTERNALSYSTEM_TICKETID = EXTERNALSYSTEM_TICKETID;
    }

    public MXStringQueryType getEXTERNALSYSTEM_TICKETID(int i) {
        return this.EXTERNALSYSTEM_TICKETID[i];
    }

    public void setEXTERNALSYSTEM_TICKETID(int i, MXStringQueryType _EXTERNALSYSTEM_TICKETID) {
        this.EXTERNALSYSTEM_TICKETID[i] = _EXTERNALSYSTEM_TICKETID;
    }


    public MXStringQueryType[] getPMCOMTYPE() {
        return PMCOMTYPE;
    }

    public void setPMCOMTYPE(MXStringQueryType[] PMCOMTYPE) {
        this.PMCOMTYPE = PMCOMTYPE;
    }

    public MXStringQueryType getPMCOMTYPE(int i) {
        return this.PMCOMTYPE[i];
    }

    public void setPMCOMTYPE(int i, MXStringQueryType _PMCOMTYPE) {
        this.PMCOMTYPE[i] = _PMCOMTYPE;
    }


    public MXDateTimeQueryType[] getREPORTDATE() {
        return REPORTDATE;
    }

    public void setREPORTDATE(MXDateTimeQueryType[] REPORTDATE) {
        this.REPORTDATE = REPORTDATE;
    }

    public MXDateTimeQueryType getREPORTDATE(int i) {
        return this.REPORTDATE[i];
    }

    public void setREPORTDATE(int i, MXDateTimeQueryType _REPORTDATE) {
        this.REPORTDATE[i] = _REPORTDATE;
    }


    public MXStringQueryType[] getREPORTEDBY() {
        return REPORTEDBY;
    }

    public void setREPORTEDBY(MXStringQueryType[] REPORTEDBY) {
        this.REPORTEDBY = REPORTEDBY;
    }

    public MXStringQueryType getREPORTEDBY(int i) {
        return this.REPORTEDBY[i];
    }

    public void setREPORTEDBY(int i, MXStringQueryType _REPORTEDBY) {
        this.REPORTEDBY[i] = _REPORTEDBY;
    }


    /**
     * Indexed reads of STATUS raise the same exceptions as every other indexed getter when the
     * array is null or i is out of range.
     */
    public MXStringQueryType[] getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(MXStringQueryType[] STATUS) {
        this.STATUS = STATUS;
    }

    public MXStringQueryType getSTATUS(int i) {
        return this.STATUS[i];
    }

    public void setSTATUS(int i, MXStringQueryType _STATUS) {
        this.STATUS[i] = _STATUS;
    }


    public MXDateTimeQueryType[] getSTATUSDATE() {
        return STATUSDATE;
    }

    public void setSTATUSDATE(MXDateTimeQueryType[] STATUSDATE) {
        this.STATUSDATE = STATUSDATE;
    }

    public MXDateTimeQueryType getSTATUSDATE(int i) {
        return this.STATUSDATE[i];
    }

    public void setSTATUSDATE(int i, MXDateTimeQueryType _STATUSDATE) {
        this.STATUSDATE[i] = _STATUSDATE;
    }


    public MXStringQueryType[] getTICKETID() {
        return TICKETID;
    }

    public void setTICKETID(MXStringQueryType[] TICKETID) {
        this.TICKETID = TICKETID;
    }

    public MXStringQueryType getTICKETID(int i) {
        return this.TICKETID[i];
    }

    public void setTICKETID(int i, MXStringQueryType _TICKETID) {
        this.TICKETID[i] = _TICKETID;
    }


    /**
     * TICKETUID is the only attribute that uses MXLongQueryType, matching its numeric key, while
     * TICKETID holds string conditions on the assigned ticket number.
     */
    public MXLongQueryType[] getTICKETUID() {
        return TICKETUID;
    }

    public void setTICKETUID(MXLongQueryType[] TICKETUID) {
        this.TICKETUID = TICKETUID;
    }

    /**
     * Fails the same way as the other indexed getters, so check that getTICKETUID() is non-null
     * and longer than i before calling it.
     */
    public MXLongQueryType getTICKETUID(int i) {
        return this.TICKETUID[i];
    }

    /**
     * Setting a slot to null is allowed; the array keeps its length and simply holds a null
     * element at index i.
     */
    public void setTICKETUID(int i, MXLongQueryType _TICKETUID) {
        this.TICKETUID[i] = _TICKETUID;
    }


}
