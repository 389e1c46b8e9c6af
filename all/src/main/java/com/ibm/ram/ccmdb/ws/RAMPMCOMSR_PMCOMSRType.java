/*
 * Serializable bean carrying one record's typed column fields plus transLanguage, MAXINTERRORMSG,
 * action, relationship and deleteForInsert. Each getter returns the stored reference and each
 * setter overwrites it, with no validation, copying or coupling. Fields can therefore be set in
 * any order, and unset ones read as null. It shares the action, relationship and deleteForInsert
 * trio with the other row beans in this package. Its instances are gathered as array elements by
 * the PMCOMSR set wrapper.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

/**
 * Default Java serialization writes every field, so each non-null field value must be serializable
 * at run time, or writing fails with NotSerializableException.
 */
public class RAMPMCOMSR_PMCOMSRType
  implements Serializable
{
  /**
   * transLanguage and MAXINTERRORMSG are held as plain Strings, not in the wrapper types used for
   * the columns below.
   */
  private String transLanguage;
  private String MAXINTERRORMSG;
  private MXStringType CHANGEBY;
  private MXDateTimeType CHANGEDATE;
  /**
   * The column fields use three wrapper kinds: MXStringType, MXDateTimeType and MXLongType. Each
   * setter takes only its declared kind, so switching a column's kind changes the public signature
   * of both of its accessors.
   */
  private MXStringType CINUM;
  private MXStringType CLASS;
  private MXStringType CLASSIFICATIONID;
  private MXStringType CLASSSTRUCTUREID;
  private MXStringType CREATEDBY;
  private MXDateTimeType CREATIONDATE;
  private MXStringType DESCRIPTION;

  /**
   * DESCRIPTION and DESCRIPTION_LONGDESCRIPTION are separate fields, so setting one leaves the
   * other untouched.
   */
  private MXStringType DESCRIPTION_LONGDESCRIPTION;
  private MXStringType EXTERNALRECID;
  private MXStringType EXTERNALSYSTEM;
  /**
   * EXTERNALSYSTEM_TICKETID likewise stands apart from both EXTERNALSYSTEM and TICKETID.
   */
  private MXStringType EXTERNALSYSTEM_TICKETID;
  private MXStringType OWNER;
  private MXStringType PMCOMTYPE;
  private MXDateTimeType REPORTDATE;
  private MXStringType REPORTEDBY;
  private MXLongType REPORTEDPRIORITY;
  private MXStringType SOURCE;
  private MXStringType STATUS;
  private MXDateTimeType STATUSDATE;
  /**
   * TICKETID is a string wrapper while TICKETUID is a long wrapper. The two are independent, and
   * neither is derived from the other here.
   */
  private MXStringType TICKETID;
  private MXLongType TICKETUID;
  private ProcessingActionType action;
  /**
   * relationship is likewise an unchecked String, stored and returned exactly as passed.
   */
  private String relationship;
  private String deleteForInsert;

  public String getTransLanguage()
  {
    return this.transLanguage;
  }

  public void setTransLanguage(String newTransLanguage) {
    this.transLanguage = newTransLanguage;
  }

  public String getMAXINTERRORMSG() {
    return this.MAXINTERRORMSG;
  }

  public void setMAXINTERRORMSG(String newMAXINTERRORMSG) {
    this.MAXINTERRORMSG = newMAXINTERRORMSG;
  }

  public MXStringType getCHANGEBY() {
    return this.CHANGEBY;
  }

  public void setCHANGEBY(MXStringType newCHANGEBY) {
    this.CHANGEBY = newCHANGEBY;
  }

  public MXDateTimeType getCHANGEDATE() {
    return this.CHANGEDATE;
  }

  public void setCHANGEDATE(MXDateTimeType newCHANGEDATE) {
    this.CHANGEDATE = newCHANGEDATE;
  }

  public MXStringType getCINUM() {
    return this.CINUM;
  }

  public void setCINUM(MXStringType newCINUM) {
    this.CINUM = newCINUM;
  }

  public MXStringType getCLASS() {
    return this.CLASS;
  }

  public void setCLASS(MXStringType newCLASS) {
    this.CLASS = newCLASS;
  }

  public MXStringType getCLASSIFICATIONID() {
    return this.CLASSIFICATIONID;
  }

  public void setCLASSIFICATIONID(MXStringType newCLASSIFICATIONID) {
    this.CLASSIFICATIONID = newCLASSIFICATIONID;
  }

  public MXStringType getCLASSSTRUCTUREID() {
    return this.CLASSSTRUCTUREID;
  }

  public void setCLASSSTRUCTUREID(MXStringType newCLASSSTRUCTUREID) {
    this.CLASSSTRUCTUREID = newCLASSSTRUCTUREID;
  }

  public MXStringType getCREATEDBY() {
    return this.CREATEDBY;
  }

  public void setCREATEDBY(MXStringType newCREATEDBY) {
    this.CREATEDBY = newCREATEDBY;
  }

  public MXDateTimeType getCREATIONDATE() {
    return this.CREATIONDATE;
  }

  public void setCREATIONDATE(MXDateTimeType newCREATIONDATE) {
    this.CREATIONDATE = newCREATIONDATE;
  }

  public MXStringType getDESCRIPTION() {
    return this.DESCRIPTION;
  }

  public void setDESCRIPTION(MXStringType newDESCRIPTION) {
    this.DESCRIPTION = newDESCRIPTION;
  }

  public MXStringType getDESCRIPTION_LONGDESCRIPTION() {
    return this.DESCRIPTION_LONGDESCRIPTION;
  }

  /**
   * Stores the reference as given, with no copy. A change made to the same wrapper object through
   * another holder therefore shows up here too.
   */
  public void setDESCRIPTION_LONGDESCRIPTION(MXStringType newDESCRIPTION_LONGDESCRIPTION) {
    this.DESCRIPTION_LONGDESCRIPTION = newDESCRIPTION_LONGDESCRIPTION;
  }

  public MXStringType getEXTERNALRECID() {
    return this.EXTERNALRECID;
  }

  public void setEXTERNALRECID(MXStringType newEXTERNALRECID) {
    this.EXTERNALRECID = newEXTERNALRECID;
  }

  public MXStringType getEXTERNALSYSTEM() {
    return this.EXTERNALSYSTEM;
  }

  public void setEXTERNALSYSTEM(MXStringType newEXTERNALSYSTEM) {
    this.EXTERNALSYSTEM = newEXTERNALSYSTEM;
  }

  public MXStringType getEXTERNALSYSTEM_TICKETID() {
    return this.EXTERNALSYSTEM_TICKETID;
  }

  public void setEXTERNALSYSTEM_TICKETID(MXStringType newEXTERNALSYSTEM_TICKETID) {
    this.EXTERNALSYSTEM_TICKETID = newEXTERNALSYSTEM_TICKETID;
  }

  public MXStringType getOWNER() {
    return this.OWNER;
  }

  public void setOWNER(MXStringType newOWNER) {
    this.OWNER = newOWNER;
  }

  public MXStringType getPMCOMTYPE() {
    return this.PMCOMTYPE;
  }

  public void setPMCOMTYPE(MXStringType newPMCOMTYPE) {
    this.PMCOMTYPE = newPMCOMTYPE;
  }

  public MXDateTimeType getREPORTDATE() {
    return this.REPORTDATE;
  }

  public void setREPORTDATE(MXDateTimeType newREPORTDATE) {
    this.REPORTDATE = newREPORTDATE;
  }

  public MXStringType getREPORTEDBY() {
    return this.REPORTEDBY;
  }

  public void setREPORTEDBY(MXStringType newREPORTEDBY) {
    this.REPORTEDBY = newREPORTEDBY;
  }

  public MXLongType getREPORTEDPRIORITY() {
    return this.REPORTEDPRIORITY;
  }

  public void setREPORTEDPRIORITY(MXLongType newREPORTEDPRIORITY) {
    this.REPORTEDPRIORITY = newREPORTEDPRIORITY;
  }

  public MXStringType getSOURCE() {
    return this.SOURCE;
  }

  public void setSOURCE(MXStringType newSOURCE) {
    this.SOURCE = newSOURCE;
  }

  public MXStringType getSTATUS() {
    return this.STATUS;
  }

  public void setSTATUS(MXStringType newSTATUS) {
    this.STATUS = newSTATUS;
  }

  public MXDateTimeType getSTATUSDATE() {
    return this.STATUSDATE;
  }

  public void setSTATUSDATE(MXDateTimeType newSTATUSDATE) {
    this.STATUSDATE = newSTATUSDATE;
  }

  public MXStringType getTICKETID() {
    return this.TICKETID;
  }

  public void setTICKETID(MXStringType newTICKETID) {
    this.TICKETID = newTICKETID;
  }

  public MXLongType getTICKETUID() {
    return this.TICKETUID;
  }

  public void setTICKETUID(MXLongType newTICKETUID) {
    this.TICKETUID = newTICKETUID;
  }

  public ProcessingActionType getAction() {
    return this.action;
  }

  /**
   * Like every setter here, this accepts null, which simply clears the field.
   */
  public void setAction(ProcessingActionType newAction) {
    this.action = newAction;
  }

  public String getRelationship() {
    return this.relationship;
  }

  public void setRelationship(String newRelationship) {
    this.relationship = newRelationship;
  }

  public String getDeleteForInsert() {
    return this.deleteForInsert;
  }

  /**
   * deleteForInsert is an unconstrained String; no value is checked or interpreted in this class.
   */
  public void setDeleteForInsert(String newDeleteForInsert) {
    this.deleteForInsert = newDeleteForInsert;
  }
}
