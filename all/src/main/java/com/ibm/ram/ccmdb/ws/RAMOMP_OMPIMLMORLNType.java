/*
 * Holds one related row as a plain serializable bean. Each field has a getter that returns the
 * stored reference and a setter that replaces it, with no checks, defaults or links between
 * fields. Fields can therefore be set in any order, and any field never set reads as null. Besides
 * the typed column fields, action, relationship and deleteForInsert are carried as extra settings
 * for the row.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

/**
 * Implementing Serializable lets default Java serialization write every field. Each non-null field
 * value must itself be serializable at run time, or writing the object fails with
 * NotSerializableException.
 */
public class RAMOMP_OMPIMLMORLNType
  implements Serializable
{
  private MXStringType CHANGEBY;
  private MXDateTimeType CHANGEDATE;
  private MXStringType IMNAME;
  private MXStringType IMVERSION;
  private MXBooleanType ISPRIMARY;
  private MXStringType LMONAME;
  private MXStringType LMONAMESPACE;
  private MXLongType OMPIMLMORLNID;
  /**
   * action, relationship and deleteForInsert sit outside the typed column fields. Their setters
   * accept null and any value, since nothing here validates them.
   */
  private ProcessingActionType action;
  private String relationship;
  private String deleteForInsert;

  public MXStringType getCHANGEBY() { return this.CHANGEBY; }

  public void setCHANGEBY(MXStringType newCHANGEBY)
  {
    this.CHANGEBY = newCHANGEBY;
  }

  public MXDateTimeType getCHANGEDATE() {
    return this.CHANGEDATE;
  }

  public void setCHANGEDATE(MXDateTimeType newCHANGEDATE) {
    this.CHANGEDATE = newCHANGEDATE;
  }

  public MXStringType getIMNAME() {
    return this.IMNAME;
  }

  public void setIMNAME(MXStringType newIMNAME) {
    this.IMNAME = newIMNAME;
  }

  public MXStringType getIMVERSION() {
    return this.IMVERSION;
  }

  public void setIMVERSION(MXStringType newIMVERSION) {
    this.IMVERSION = newIMVERSION;
  }

  public MXBooleanType getISPRIMARY() {
    return this.ISPRIMARY;
  }

  public void setISPRIMARY(MXBooleanType newISPRIMARY) {
    this.ISPRIMARY = newISPRIMARY;
  }

  public MXStringType getLMONAME() {
    return this.LMONAME;
  }

  public void setLMONAME(MXStringType newLMONAME) {
    this.LMONAME = newLMONAME;
  }

  public MXStringType getLMONAMESPACE() {
    return this.LMONAMESPACE;
  }

  public void setLMONAMESPACE(MXStringType newLMONAMESPACE) {
    this.LMONAMESPACE = newLMONAMESPACE;
  }

  public MXLongType getOMPIMLMORLNID() {
    return this.OMPIMLMORLNID;
  }

  public void setOMPIMLMORLNID(MXLongType newOMPIMLMORLNID) {
    this.OMPIMLMORLNID = newOMPIMLMORLNID;
  }

  public ProcessingActionType getAction() {
    return this.action;
  }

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

  public void setDeleteForInsert(String newDeleteForInsert) {
    this.deleteForInsert = newDeleteForInsert;
  }
}
