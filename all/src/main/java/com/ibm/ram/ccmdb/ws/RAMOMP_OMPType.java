/*
 * Serializable bean for one record that also carries two child collections, OMPCIRLN and
 * OMPIMLMORLN, as arrays of row beans; the second holds instances of the row bean defined
 * alongside. Scalar fields are simple get/set pairs that store and return references unchanged.
 * Each array has two access styles: the whole-array getter and setter exchange the array reference
 * itself, while the indexed pair reads or writes one slot of the array already stored. The indexed
 * pair therefore depends on the whole-array setter having run first.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

public class RAMOMP_OMPType
  implements Serializable
{
  /**
   * transLanguage and MAXINTERRORMSG are plain Strings, unlike the typed column fields, and are
   * only touched by their own accessors.
   */
  private String transLanguage;
  private String MAXINTERRORMSG;
  private MXStringType CHANGEBY;
  private MXDateTimeType CHANGEDATE;
  private MXStringType DESCRIPTION;
  private MXStringType DISPLAYLABEL;
  private MXStringType HOSTNAME;
  private MXStringType MANUFACTURER;
  private MXStringType NAME;
  private MXStringType OMPGUID;
  private MXLongType OMPID;
  private MXStringType PRODUCTNAME;
  private MXStringType VERSION;
  private RAMOMP_OMPCIRLNType[] OMPCIRLN;
  private RAMOMP_OMPIMLMORLNType[] OMPIMLMORLN;
  private ProcessingActionType action;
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

  public MXStringType getDESCRIPTION() {
    return this.DESCRIPTION;
  }

  public void setDESCRIPTION(MXStringType newDESCRIPTION) {
    this.DESCRIPTION = newDESCRIPTION;
  }

  public MXStringType getDISPLAYLABEL() {
    return this.DISPLAYLABEL;
  }

  public void setDISPLAYLABEL(MXStringType newDISPLAYLABEL) {
    this.DISPLAYLABEL = newDISPLAYLABEL;
  }

  public MXStringType getHOSTNAME() {
    return this.HOSTNAME;
  }

  public void setHOSTNAME(MXStringType newHOSTNAME) {
    this.HOSTNAME = newHOSTNAME;
  }

  public MXStringType getMANUFACTURER() {
    return this.MANUFACTURER;
  }

  public void setMANUFACTURER(MXStringType newMANUFACTURER) {
    this.MANUFACTURER = newMANUFACTURER;
  }

  public MXStringType getNAME() {
    return this.NAME;
  }

  public void setNAME(MXStringType newNAME) {
    this.NAME = newNAME;
  }

  public MXStringType getOMPGUID() {
    return this.OMPGUID;
  }

  public void setOMPGUID(MXStringType newOMPGUID) {
    this.OMPGUID = newOMPGUID;
  }

  public MXLongType getOMPID() {
    return this.OMPID;
  }

  public void setOMPID(MXLongType newOMPID) {
    this.OMPID = newOMPID;
  }

  public MXStringType getPRODUCTNAME() {
    return this.PRODUCTNAME;
  }

  public void setPRODUCTNAME(MXStringType newPRODUCTNAME) {
    this.PRODUCTNAME = newPRODUCTNAME;
  }

  public MXStringType getVERSION() {
    return this.VERSION;
  }

  public void setVERSION(MXStringType newVERSION) {
    this.VERSION = newVERSION;
  }

  public RAMOMP_OMPCIRLNType[] getOMPCIRLN() {
    return this.OMPCIRLN;
  }

  /**
   * The array is stored by reference, not copied, so later changes to the caller's array show
   * through this object and the reverse.
   */
  public void setOMPCIRLN(RAMOMP_OMPCIRLNType[] newOMPCIRLN) {
    this.OMPCIRLN = newOMPCIRLN;
  }

  /**
   * Throws NullPointerException while OMPCIRLN is still null, and ArrayIndexOutOfBoundsException
   * for an index outside 0 to length-1; with a 3-element array, index 3 fails.
   */
  public RAMOMP_OMPCIRLNType getOMPCIRLN(int index) {
    return this.OMPCIRLN[index];
  }

  /**
   * Writes into the existing array and cannot grow it. To add a row, build a longer array and pass
   * it to the whole-array setter.
   */
  public void setOMPCIRLN(int index, RAMOMP_OMPCIRLNType newOMPCIRLN) {
    this.OMPCIRLN[index] = newOMPCIRLN;
  }

  public RAMOMP_OMPIMLMORLNType[] getOMPIMLMORLN() {
    return this.OMPIMLMORLN;
  }

  public void setOMPIMLMORLN(RAMOMP_OMPIMLMORLNType[] newOMPIMLMORLN) {
    this.OMPIMLMORLN = newOMPIMLMORLN;
  }

  public RAMOMP_OMPIMLMORLNType getOMPIMLMORLN(int index) {
    return this.OMPIMLMORLN[index];
  }

  /**
   * Same rules as the OMPCIRLN indexed setter: the OMPIMLMORLN array must already be set and the
   * index must be below its length.
   */
  public void setOMPIMLMORLN(int index, RAMOMP_OMPIMLMORLNType newOMPIMLMORLN) {
    this.OMPIMLMORLN[index] = newOMPIMLMORLN;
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
