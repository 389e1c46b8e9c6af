/*
 * Groups query conditions for six fields, each held as an array of typed query elements: string
 * conditions for CHANGEBY, CIGUID, CISOURCETOKEN and OMPGUID, a date-time condition for
 * CHANGEDATE, and MXLongQueryType for OMPCIRLNID. Every field has a whole-array getter and setter
 * plus indexed ones that read or replace a single element. The indexed accessors need the array to
 * be set first: on a null array they throw NullPointerException, an index outside 0 to length-1
 * throws ArrayIndexOutOfBoundsException, and they never grow the array.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class OMPCIRLN
  implements Serializable
{
  private MXStringQueryType[] CHANGEBY;
  private MXDateTimeQueryType[] CHANGEDATE;
  private MXStringQueryType[] CIGUID;
  private MXStringQueryType[] CISOURCETOKEN;
  private MXLongQueryType[] OMPCIRLNID;
  private MXStringQueryType[] OMPGUID;

  public MXStringQueryType[] getCHANGEBY()
  {
    return this.CHANGEBY; }

  /**
   * Stores the caller's array itself, not a copy, so later changes to that array and indexed sets
   * made here are seen on both sides.
   */
  public void setCHANGEBY(MXStringQueryType[] CHANGEBY) {
    this.CHANGEBY = CHANGEBY;
  }

  public MXStringQueryType getCHANGEBY(int idx) {
    return this.CHANGEBY[idx];
  }

  /**
   * Replaces one element in place; for example, after setCHANGEBY with a two-element array, index
   * 1 is the last valid slot and index 2 throws.
   */
  public void setCHANGEBY(int idx, MXStringQueryType value) {
    this.CHANGEBY[idx] = value;
  }

  public MXDateTimeQueryType[] getCHANGEDATE()
  {
    return this.CHANGEDATE; }

  public void setCHANGEDATE(MXDateTimeQueryType[] CHANGEDATE) {
    this.CHANGEDATE = CHANGEDATE;
  }

  public MXDateTimeQueryType getCHANGEDATE(int idx) {
    return this.CHANGEDATE[idx];
  }

  public void setCHANGEDATE(int idx, MXDateTimeQueryType value) {
    this.CHANGEDATE[idx] = value;
  }

  public MXStringQueryType[] getCIGUID()
  {
    return this.CIGUID; }

  public void setCIGUID(MXStringQueryType[] CIGUID) {
    this.CIGUID = CIGUID;
  }

  public MXStringQueryType getCIGUID(int idx) {
    return this.CIGUID[idx];
  }

  public void setCIGUID(int idx, MXStringQueryType value) {
    this.CIGUID[idx] = value;
  }

  public MXStringQueryType[] getCISOURCETOKEN()
  {
    return this.CISOURCETOKEN; }

  public void setCISOURCETOKEN(MXStringQueryType[] CISOURCETOKEN) {
    this.CISOURCETOKEN = CISOURCETOKEN;
  }

  public MXStringQueryType getCISOURCETOKEN(int idx) {
    return this.CISOURCETOKEN[idx];
  }

  public void setCISOURCETOKEN(int idx, MXStringQueryType value) {
    this.CISOURCETOKEN[idx] = value;
  }

  public MXLongQueryType[] getOMPCIRLNID()
  {
    return this.OMPCIRLNID; }

  public void setOMPCIRLNID(MXLongQueryType[] OMPCIRLNID) {
    this.OMPCIRLNID = OMPCIRLNID;
  }

  public MXLongQueryType getOMPCIRLNID(int idx) {
    return this.OMPCIRLNID[idx];
  }

  public void setOMPCIRLNID(int idx, MXLongQueryType value) {
    this.OMPCIRLNID[idx] = value;
  }

  public MXStringQueryType[] getOMPGUID()
  {
    return this.OMPGUID; }

  public void setOMPGUID(MXStringQueryType[] OMPGUID) {
    this.OMPGUID = OMPGUID;
  }

  public MXStringQueryType getOMPGUID(int idx) {
    return this.OMPGUID[idx];
  }

  public void setOMPGUID(int idx, MXStringQueryType value) {
    this.OMPGUID[idx] = value;
  }
}
