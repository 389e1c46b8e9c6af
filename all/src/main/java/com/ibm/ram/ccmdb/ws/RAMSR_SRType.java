/*
 * Holds the values of one record as a mutable, serializable bean. Each private field has a
 * matching getter and setter that read or replace it directly, with no validation, defaulting or
 * copying. Most values are MXStringType, MXDateTimeType or MXLongType objects. transLanguage,
 * MAXINTERRORMSG, relationship and deleteForInsert are bare strings, and action is a
 * ProcessingActionType. Every field starts as null and stays null until its setter runs, so
 * callers must check a getter's result before dereferencing it. No field depends on another, so
 * the setters may be called in any order.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

/**
 * Service Requests
 **/

@SuppressWarnings("unused")
public class RAMSR_SRType implements Serializable {
	
	/**
	 * Bare String rather than a wrapped type, so it holds only its text. Default serialization
	 * writes it along with every other non-transient field.
	 */
	private String transLanguage;
	/**
	 * Upper-case field names carry through to the bean property names. Under the JavaBeans rule
	 * that keeps a name whose first two letters are capitals, getMAXINTERRORMSG maps to the
	 * property MAXINTERRORMSG, not mAXINTERRORMSG, while getTransLanguage maps to transLanguage.
	 */
	private String MAXINTERRORMSG;
	private MXStringType AFFECTEDPERSON;
	private MXStringType CHANGEBY;
	/**
	 * Date-time values here use MXDateTimeType, not the Calendar that the Sync types use in their
	 * headers. Default serialization of an instance fails with NotSerializableException if any
	 * non-null field holds an object whose class is not serializable.
	 */
	private MXDateTimeType CHANGEDATE;
	private MXStringType CINUM;
	private MXStringType CLASS;
	private MXStringType CLASSIFICATIONID;
	private MXStringType CLASSSTRUCTUREID;
	private MXStringType CREATEDBY;
	private MXDateTimeType CREATIONDATE;
	private MXStringType DESCRIPTION;
	private MXStringType DESCRIPTION_LONGDESCRIPTION;
	private MXStringType EXTERNALRECID;
	private MXStringType EXTERNALSYSTEM;
	private MXStringType EXTERNALSYSTEM_TICKETID;
	private MXStringType PMCOMTYPE;
	private MXDateTimeType REPORTDATE;
	private MXStringType REPORTEDBY;
	private MXStringType STATUS;
	private MXDateTimeType STATUSDATE;
	private MXStringType TICKETID;
	/**
	 * TICKETUID is the only numeric field and uses MXLongType. TICKETID beside it is a separate
	 * MXStringType, and nothing in this class keeps the two consistent.
	 */
	private MXLongType TICKETUID;
	/**
	 * The only field whose type comes from the simpletype package. Its getter and setter use
	 * camel-case names, so the bean property is action.
	 */
	private ProcessingActionType action;
	private String relationship;
	/**
	 * Kept as free text rather than a boolean. The setter accepts any string, including an empty
	 * one or null, and nothing in this class parses it.
	 */
	private String deleteForInsert;

	public String getTransLanguage() {
		return this.transLanguage;
	}
	public void setTransLanguage(String transLanguage) {
		 this.transLanguage = transLanguage;
	}
	public String getMAXINTERRORMSG() {
		return this.MAXINTERRORMSG;
	}
	public void setMAXINTERRORMSG(String MAXINTERRORMSG) {
		 this.MAXINTERRORMSG = MAXINTERRORMSG;
	}
	public MXStringType getAFFECTEDPERSON() {
		return this.AFFECTEDPERSON;
	}
	public void setAFFECTEDPERSON(MXStringType AFFECTEDPERSON) {
		 this.AFFECTEDPERSON = AFFECTEDPERSON;
	}
	public MXStringType getCHANGEBY() {
		return this.CHANGEBY;
	}
	public void setCHANGEBY(MXStringType CHANGEBY) {
		 this.CHANGEBY = CHANGEBY;
	}
	public MXDateTimeType getCHANGEDATE() {
		return this.CHANGEDATE;
	}
	public void setCHANGEDATE(MXDateTimeType CHANGEDATE) {
		 this.CHANGEDATE = CHANGEDATE;
	}
	public MXStringType getCINUM() {
		return this.CINUM;
	}
	public void setCINUM(MXStringType CINUM) {
		 this.CINUM = CINUM;
	}
	public MXStringType getCLASS() {
		return this.CLASS;
	}
	public void setCLASS(MXStringType CLASS) {
		 this.CLASS = CLASS;
	}
	public MXStringType getCLASSIFICATIONID() {
		return this.CLASSIFICATIONID;
	}
	public void setCLASSIFICATIONID(MXStringType CLASSIFICATIONID) {
		 this.CLASSIFICATIONID = CLASSIFICATIONID;
	}
	public MXStringType getCLASSSTRUCTUREID() {
		return this.CLASSSTRUCTUREID;
	}
	public void setCLASSSTRUCTUREID(MXStringType CLASSSTRUCTUREID) {
		 this.CLASSSTRUCTUREID = CLASSSTRUCTUREID;
	}
	public MXStringType getCREATEDBY() {
		return this.CREATEDBY;
	}
	public void setCREATEDBY(MXStringType CREATEDBY) {
		 this.CREATEDBY = CREATEDBY;
	}
	public MXDateTimeType getCREATIONDATE() {
		return this.CREATIONDATE;
	}
	public void setCREATIONDATE(MXDateTimeType CREATIONDATE) {
		 this.CREATIONDATE = CREATIONDATE;
	}
	public MXStringType getDESCRIPTION() {
		return this.DESCRIPTION;
	}
	public void setDESCRIPTION(MXStringType DESCRIPTION) {
		 this.DESCRIPTION = DESCRIPTION;
	}
	public MXStringType getDESCRIPTION_LONGDESCRIPTION() {
		return this.DESCRIPTION_LONGDESCRIPTION;
	}
	public void setDESCRIPTION_LONGDESCRIPTION(MXStringType DESCRIPTION_LONGDESCRIPTION) {
		 this.DESCRIPTION_LONGDESCRIPTION = DESCRIPTION_LONGDESCRIPTION;
	}
	public MXStringType getEXTERNALRECID() {
		return this.EXTERNALRECID;
	}
	public void setEXTERNALRECID(MXStringType EXTERNALRECID) {
		 this.EXTERNALRECID = EXTERNALRECID;
	}
	public MXStringType getEXTERNALSYSTEM() {
		return this.EXTERNALSYSTEM;
	}
	public void setEXTERNALSYSTEM(MXStringType EXTERNALSYSTEM) {
		 this.EXTERNALSYSTEM = EXTERNALSYSTEM;
	}
	public MXStringType getEXTERNALSYSTEM_TICKETID() {
		return this.EXTERNALSYSTEM_TICKETID;
	}
	public void setEXTERNALSYSTEM_TICKETID(MXStringType EXTERNALSYSTEM_TICKETID) {
		 this.EXTERNALSYSTEM_TICKETID = EXTERNALSYSTEM_TICKETID;
	}
	public MXStringType getPMCOMTYPE() {
		return this.PMCOMTYPE;
	}
	public void setPMCOMTYPE(MXStringType PMCOMTYPE) {
		 this.PMCOMTYPE = PMCOMTYPE;
	}
	public MXDateTimeType getREPORTDATE() {
		return this.REPORTDATE;
	}
	public void setREPORTDATE(MXDateTimeType REPORTDATE) {
		 this.REPORTDATE = REPORTDATE;
	}
	public MXStringType getREPORTEDBY() {
		return this.REPORTEDBY;
	}
	public void setREPORTEDBY(MXStringType REPORTEDBY) {
		 this.REPORTEDBY = REPORTEDBY;
	}
	public MXStringType getSTATUS() {
		return this.STATUS;
	}
	public void setSTATUS(MXStringType STATUS) {
		 this.STATUS = STATUS;
	}
	public MXDateTimeType getSTATUSDATE() {
		return this.STATUSDATE;
	}
	public void setSTATUSDATE(MXDateTimeType STATUSDATE) {
		 this.STATUSDATE = STATUSDATE;
	}
	public MXStringType getTICKETID() {
		return this.TICKETID;
	}
	public void setTICKETID(MXStringType TICKETID) {
		 this.TICKETID = TICKETID;
	}
	public MXLongType getTICKETUID() {
		return this.TICKETUID;
	}
	public void setTICKETUID(MXLongType TICKETUID) {
		 this.TICKETUID = TICKETUID;
	}	
    public ProcessingActionType getAction() {
        return action;
    }
    public void setAction(ProcessingActionType action) {
        this.action = action;
    }
    public String getRelationship() {
		return relationship;
	}
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
    public String getDeleteForInsert() {
		return deleteForInsert;
	}
	public void setDeleteForInsert(String deleteForInsert) {
		this.deleteForInsert = deleteForInsert;
	}


}
