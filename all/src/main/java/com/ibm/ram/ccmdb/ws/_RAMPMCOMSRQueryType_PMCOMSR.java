/*
 * Holds a serializable set of query criteria for twenty-two fields, each kept as an array of
 * query-type objects. Most hold string criteria; CHANGEDATE, CREATIONDATE, REPORTDATE and
 * STATUSDATE hold date-time criteria, and REPORTEDPRIORITY and TICKETUID hold long criteria. Every
 * field has the same four accessors: a whole-array getter and setter, plus an indexed getter and
 * setter that work inside whatever array was last stored. Callers therefore build an array of the
 * wanted length, pass it to the whole-array setter, and only then fill or read single entries.
 * Nothing here checks, copies or merges values; the object only carries the arrays between
 * callers.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * Serializing an instance needs every non-null element reached at runtime to be of a Serializable
 * class; otherwise writeObject throws NotSerializableException.
 */
public class _RAMPMCOMSRQueryType_PMCOMSR implements Serializable
{
	/**
	 * All array fields default to null, so getCHANGEBY() returns null until set, and
	 * getCHANGEBY(0) or setCHANGEBY(0, x) then throws NullPointerException.
	 */
	private MXStringQueryType[] CHANGEBY;
	private MXDateTimeQueryType[] CHANGEDATE;
	private MXStringQueryType[] CINUM;
	private MXStringQueryType[] CLASS;
	private MXStringQueryType[] CLASSIFICATIONID;
	private MXStringQueryType[] CLASSSTRUCTUREID;
	private MXStringQueryType[] CREATEDBY;
	/**
	 * Date-time fields such as this one pair with MXDateTimeQueryType accessors, so if the element
	 * type changes, the getter and setter types must change with it.
	 */
	private MXDateTimeQueryType[] CREATIONDATE;
	private MXStringQueryType[] DESCRIPTION;
	private MXStringQueryType[] EXTERNALRECID;
	private MXStringQueryType[] EXTERNALSYSTEM;
	private MXStringQueryType[] EXTERNALSYSTEM_TICKETID;
	private MXStringQueryType[] OWNER;
	private MXStringQueryType[] PMCOMTYPE;
	private MXDateTimeQueryType[] REPORTDATE;
	private MXStringQueryType[] REPORTEDBY;
	/**
	 * One of the two fields holding MXLongQueryType elements; the other is TICKETUID at the end.
	 */
	private MXLongQueryType[] REPORTEDPRIORITY;
	private MXStringQueryType[] SOURCE;
	private MXStringQueryType[] STATUS;
	private MXDateTimeQueryType[] STATUSDATE;
	private MXStringQueryType[] TICKETID;
	private MXLongQueryType[] TICKETUID;

	public MXStringQueryType[] getCHANGEBY()                           { return CHANGEBY; }
	/**
	 * Stores the caller's array itself, so the caller and this object share it, and an entry
	 * changed through either is seen by both.
	 */
	public void setCHANGEBY(MXStringQueryType[] CHANGEBY)              { this.CHANGEBY = CHANGEBY; }
	public MXStringQueryType getCHANGEBY(int index)                    { return CHANGEBY[index]; }
	/**
	 * Writes into the existing array only: with a stored length of 3, indices 0 to 2 work, while 3
	 * or -1 throws ArrayIndexOutOfBoundsException.
	 */
	public void setCHANGEBY(int i, MXStringQueryType CHANGEBY)         { this.CHANGEBY[i] = CHANGEBY; }

	public MXDateTimeQueryType[] getCHANGEDATE()                           { return CHANGEDATE; }
	public void setCHANGEDATE(MXDateTimeQueryType[] CHANGEDATE)            { this.CHANGEDATE = CHANGEDATE; }
	public MXDateTimeQueryType getCHANGEDATE(int index)                    { return CHANGEDATE[index]; }
	public void setCHANGEDATE(int i, MXDateTimeQueryType CHANGEDATE)       { this.CHANGEDATE[i] = CHANGEDATE; }

	public MXStringQueryType[] getCINUM()                           { return CINUM; }
	public void setCINUM(MXStringQueryType[] CINUM)                 { this.CINUM = CINUM; }
	public MXStringQueryType getCINUM(int index)                    { return CINUM[index]; }
	public void setCINUM(int i, MXStringQueryType CINUM)            { this.CINUM[i] = CINUM; }

	public MXStringQueryType[] getCLASS()                           { return CLASS; }
	/**
	 * The parameter shares the field's name, so only the this qualifier makes the assignment reach
	 * the field. Dropping it would leave CLASS unchanged without any compile error.
	 */
	public void setCLASS(MXStringQueryType[] CLASS)                 { this.CLASS = CLASS; }
	public MXStringQueryType getCLASS(int index)                    { return CLASS[index]; }
	public void setCLASS(int i, MXStringQueryType CLASS)            { this.CLASS[i] = CLASS; }

	public MXStringQueryType[] getCLASSIFICATIONID()                           { return CLASSIFICATIONID; }
	public void setCLASSIFICATIONID(MXStringQueryType[] CLASSIFICATIONID)      { this.CLASSIFICATIONID = CLASSIFICATIONID; }
	public MXStringQueryType getCLASSIFICATIONID(int index)                    { return CLASSIFICATIONID[index]; }
	public void setCLASSIFICATIONID(int i, MXStringQueryType CLASSIFICATIONID) { this.CLASSIFICATIONID[i] = CLASSIFICATIONID; }

	public MXStringQueryType[] getCLASSSTRUCTUREID()                           { return CLASSSTRUCTUREID; }
	public void setCLASSSTRUCTUREID(MXStringQueryType[] CLASSSTRUCTUREID)      { this.CLASSSTRUCTUREID = CLASSSTRUCTUREID; }
	public MXStringQueryType getCLASSSTRUCTUREID(int index)                    { return CLASSSTRUCTUREID[index]; }
	public void setCLASSSTRUCTUREID(int i, MXStringQueryType CLASSSTRUCTUREID) { this.CLASSSTRUCTUREID[i] = CLASSSTRUCTUREID; }

	public MXStringQueryType[] getCREATEDBY()                           { return CREATEDBY; }
	public void setCREATEDBY(MXStringQueryType[] CREATEDBY)             { this.CREATEDBY = CREATEDBY; }
	public MXStringQueryType getCREATEDBY(int index)                    { return CREATEDBY[index]; }
	public void setCREATEDBY(int i, MXStringQueryType CREATEDBY)        { this.CREATEDBY[i] = CREATEDBY; }

	public MXDateTimeQueryType[] getCREATIONDATE()                           { return CREATIONDATE; }
	public void setCREATIONDATE(MXDateTimeQueryType[] CREATIONDATE)          { this.CREATIONDATE = CREATIONDATE; }
	/**
	 * Returns the stored element as is, which may be null if the array was created with new
	 * MXDateTimeQueryType[n] and that slot was never filled.
	 */
	public MXDateTimeQueryType getCREATIONDATE(int index)                    { return CREATIONDATE[index]; }
	public void setCREATIONDATE(int i, MXDateTimeQueryType CREATIONDATE)     { this.CREATIONDATE[i] = CREATIONDATE; }

	public MXStringQueryType[] getDESCRIPTION()                         { return DESCRIPTION; }
	public void setDESCRIPTION(MXStringQueryType[] DESCRIPTION)         { this.DESCRIPTION = DESCRIPTION; }
	public MXStringQueryType getDESCRIPTION(int index)                  { return DESCRIPTION[index]; }
	public void setDESCRIPTION(int i, MXStringQueryType DESCRIPTION)    { this.DESCRIPTION[i] = DESCRIPTION; }

	public MXStringQueryType[] getEXTERNALRECID()                           { return EXTERNALRECID; }
	public void setEXTERNALRECID(MXStringQueryType[] EXTERNALRECID)         { this.EXTERNALRECID = EXTERNALRECID; }
	public MXStringQueryType getEXTERNALRECID(int index)                    { return EXTERNALRECID[index]; }
	public void setEXTERNALRECID(int i, MXStringQueryType EXTERNALRECID)    { this.EXTERNALRECID[i] = EXTERNALRECID; }

	public MXStringQueryType[] getEXTERNALSYSTEM()                              { return EXTERNALSYSTEM; }
	public void setEXTERNALSYSTEM(MXStringQueryType[] EXTERNALSYSTEM)           { this.EXTERNALSYSTEM = EXTERNALSYSTEM; }
	public MXStringQueryType getEXTERNALSYSTEM(int index)                       { return EXTERNALSYSTEM[index]; }
	public void setEXTERNALSYSTEM(int i, MXStringQueryType EXTERNALSYSTEM)      { this.EXTERNALSYSTEM[i] = EXTERNALSYSTEM; }

	public MXStringQueryType[] getEXTERNALSYSTEM_TICKETID()                              { return EXTERNALSYSTEM_TICKETID; }
	public void setEXTERNALSYSTEM_TICKETID(MXStringQueryType[] EXTERNALSYSTEM_TICKETID)  { this.EXTERNALSYSTEM_TICKETID = EXTERNALSYSTEM_TICKETID; }
	public MXStringQueryType getEXTERNALSYSTEM_TICKETID(int index)                       { return EXTERNALSYSTEM_TICKETID[index]; }
	/**
	 * The underscore is part of the field name, and each accessor name follows it exactly.
	 */
	public void setEXTERNALSYSTEM_TICKETID(int i, MXStringQueryType EXTERNALSYSTEM_TICKETID) { this.EXTERNALSYSTEM_TICKETID[i] = EXTERNALSYSTEM_TICKETID; }

	public MXStringQueryType[] getOWNER()                           { return OWNER; }
	public void setOWNER(MXStringQueryType[] OWNER)                 { this.OWNER = OWNER; }
	public MXStringQueryType getOWNER(int index)                    { return OWNER[index]; }
	public void setOWNER(int i, MXStringQueryType OWNER)            { this.OWNER[i] = OWNER; }

	public MXStringQueryType[] getPMCOMTYPE()                           { return PMCOMTYPE; }
	public void setPMCOMTYPE(MXStringQueryType[] PMCOMTYPE)             { this.PMCOMTYPE = PMCOMTYPE; }
	public MXStringQueryType getPMCOMTYPE(int index)                    { return PMCOMTYPE[index]; }
	public void setPMCOMTYPE(int i, MXStringQueryType PMCOMTYPE)        { this.PMCOMTYPE[i] = PMCOMTYPE; }

	/**
	 * The getter hands out the stored array itself, so writing into the returned array changes
	 * this object's REPORTDATE criteria without calling a setter.
	 */
	public MXDateTimeQueryType[] getREPORTDATE()                           { return REPORTDATE; }
	public void setREPORTDATE(MXDateTimeQueryType[] REPORTDATE)            { this.REPORTDATE = REPORTDATE; }
	public MXDateTimeQueryType getREPORTDATE(int index)                    { return REPORTDATE[index]; }
	public void setREPORTDATE(int i, MXDateTimeQueryType REPORTDATE)       { this.REPORTDATE[i] = REPORTDATE; }

	public MXStringQueryType[] getREPORTEDBY()                           { return REPORTEDBY; }
	public void setREPORTEDBY(MXStringQueryType[] REPORTEDBY)            { this.REPORTEDBY = REPORTEDBY; }
	public MXStringQueryType getREPORTEDBY(int index)                    { return REPORTEDBY[index]; }
	public void setREPORTEDBY(int i, MXStringQueryType REPORTEDBY)       { this.REPORTEDBY[i] = REPORTEDBY; }

	public MXLongQueryType[] getREPORTEDPRIORITY()                           { return REPORTEDPRIORITY; }
	public void setREPORTEDPRIORITY(MXLongQueryType[] REPORTEDPRIORITY)      { this.REPORTEDPRIORITY = REPORTEDPRIORITY; }
	public MXLongQueryType getREPORTEDPRIORITY(int index)                    { return REPORTEDPRIORITY[index]; }
	/**
	 * Setting an element of a shared array, as this method does, also changes any other object
	 * that was given the same array through its whole-array setter.
	 */
	public void setREPORTEDPRIORITY(int i, MXLongQueryType REPORTEDPRIORITY) { this.REPORTEDPRIORITY[i] = REPORTEDPRIORITY; }

	public MXStringQueryType[] getSOURCE()                           { return SOURCE; }
	public void setSOURCE(MXStringQueryType[] SOURCE)                { this.SOURCE = SOURCE; }
	public MXStringQueryType getSOURCE(int index)                    { return SOURCE[index]; }
	public void setSOURCE(int i, MXStringQueryType SOURCE)           { this.SOURCE[i] = SOURCE; }

	public MXStringQueryType[] getSTATUS()                              { return STATUS; }
	public void setSTATUS(MXStringQueryType[] STATUS)                   { this.STATUS = STATUS; }
	public MXStringQueryType getSTATUS(int index)                       { return STATUS[index]; }
	/**
	 * Passing null as the element clears just that slot; the array keeps its length.
	 */
	public void setSTATUS(int i, MXStringQueryType STATUS)              { this.STATUS[i] = STATUS; }

	public MXDateTimeQueryType[] getSTATUSDATE()                           { return STATUSDATE; }
	public void setSTATUSDATE(MXDateTimeQueryType[] STATUSDATE)            { this.STATUSDATE = STATUSDATE; }
	public MXDateTimeQueryType getSTATUSDATE(int index)                    { return STATUSDATE[index]; }
	public void setSTATUSDATE(int i, MXDateTimeQueryType STATUSDATE)       { this.STATUSDATE[i] = STATUSDATE; }

	public MXStringQueryType[] getTICKETID()                           { return TICKETID; }
	public void setTICKETID(MXStringQueryType[] TICKETID)              { this.TICKETID = TICKETID; }
	public MXStringQueryType getTICKETID(int index)                    { return TICKETID[index]; }
	public void setTICKETID(int i, MXStringQueryType TICKETID)         { this.TICKETID[i] = TICKETID; }

	public MXLongQueryType[] getTICKETUID()                           { return TICKETUID; }
	/**
	 * Passing null here removes all TICKETUID criteria at once, after which getTICKETUID(int)
	 * again throws NullPointerException.
	 */
	public void setTICKETUID(MXLongQueryType[] TICKETUID)             { this.TICKETUID = TICKETUID; }
	public MXLongQueryType getTICKETUID(int index)                    { return TICKETUID[index]; }
	public void setTICKETUID(int i, MXLongQueryType TICKETUID)        { this.TICKETUID[i] = TICKETUID; }
}
