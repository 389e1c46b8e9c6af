/*
 * Holds eight array-valued fields, each reachable through a whole-array getter and setter and
 * through an indexed getter and setter. The whole-array setter stores the caller's array reference
 * without copying it, and the whole-array getter hands back that same reference, so changes made
 * through either side are seen by both. The indexed accessors read or write one slot of whichever
 * array is stored at the time; they never allocate, grow or replace it.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * With Serializable and no declared serialVersionUID, the runtime derives the version id from the
 * class shape, so adding, removing or retyping a field changes it; serialization also needs every
 * referenced element to be serializable.
 */
public class OMPIMLMORLN implements Serializable 
{
	/**
	 * Every array starts null, so an indexed get or set on a field before its whole-array setter
	 * has run throws NullPointerException.
	 */
	private MXStringQueryType[] CHANGEBY;
	private MXDateTimeQueryType[] CHANGEDATE;
	private MXStringQueryType[] IMNAME;
	private MXStringQueryType[] IMVERSION;
	private MXBooleanQueryType[] ISPRIMARY;
	private MXStringQueryType[] LMONAME;
	private MXStringQueryType[] LMONAMESPACE;
	private MXLongQueryType[] OMPIMLMORLNID;

	public MXStringQueryType[] getCHANGEBY() {
		return CHANGEBY;
	}
	public void setCHANGEBY(MXStringQueryType[] CHANGEBY) {
		this.CHANGEBY = CHANGEBY;
	}
	public MXStringQueryType getCHANGEBY(int i) {
		return CHANGEBY[i];
	}
	/**
	 * Writes in place, so the slot must already exist: with a three-element array, index 3 throws
	 * ArrayIndexOutOfBoundsException instead of extending the array.
	 */
	public void setCHANGEBY(int i, MXStringQueryType value) {
		this.CHANGEBY[i] = value;
	}
	public MXDateTimeQueryType[] getCHANGEDATE() {
		return CHANGEDATE;
	}
	public void setCHANGEDATE(MXDateTimeQueryType[] CHANGEDATE) {
		this.CHANGEDATE = CHANGEDATE;
	}
	public MXDateTimeQueryType getCHANGEDATE(int i) {
		return CHANGEDATE[i];
	}
	public void setCHANGEDATE(int i, MXDateTimeQueryType value) {
		this.CHANGEDATE[i] = value;
	}
	public MXStringQueryType[] getIMNAME() {
		return IMNAME;
	}
	public void setIMNAME(MXStringQueryType[] IMNAME) {
		this.IMNAME = IMNAME;
	}
	public MXStringQueryType getIMNAME(int i) {
		return IMNAME[i];
	}
	public void setIMNAME(int i, MXStringQueryType value) {
		this.IMNAME[i] = value;
	}
	public MXStringQueryType[] getIMVERSION() {
		return IMVERSION;
	}
	public void setIMVERSION(MXStringQueryType[] IMVERSION) {
		this.IMVERSION = IMVERSION;
	}
	public MXStringQueryType getIMVERSION(int i) {
		return IMVERSION[i];
	}
	public void setIMVERSION(int i, MXStringQueryType value) {
		this.IMVERSION[i] = value;
	}
	public MXBooleanQueryType[] getISPRIMARY() {
		return ISPRIMARY;
	}
	public void setISPRIMARY(MXBooleanQueryType[] ISPRIMARY) {
		this.ISPRIMARY = ISPRIMARY;
	}
	public MXBooleanQueryType getISPRIMARY(int i) {
		return ISPRIMARY[i];
	}
	public void setISPRIMARY(int i, MXBooleanQueryType value) {
		this.ISPRIMARY[i] = value;
	}
	public MXStringQueryType[] getLMONAME() {
		return LMONAME;
	}
	public void setLMONAME(MXStringQueryType[] LMONAME) {
		this.LMONAME = LMONAME;
	}
	public MXStringQueryType getLMONAME(int i) {
		return LMONAME[i];
	}
	public void setLMONAME(int i, MXStringQueryType value) {
		this.LMONAME[i] = value;
	}
	public MXStringQueryType[] getLMONAMESPACE() {
		return LMONAMESPACE;
	}
	public void setLMONAMESPACE(MXStringQueryType[] LMONAMESPACE) {
		this.LMONAMESPACE = LMONAMESPACE;
	}
	public MXStringQueryType getLMONAMESPACE(int i) {
		return LMONAMESPACE[i];
	}
	public void setLMONAMESPACE(int i, MXStringQueryType value) {
		this.LMONAMESPACE[i] = value;
	}
	public MXLongQueryType[] getOMPIMLMORLNID() {
		return OMPIMLMORLNID;
	}
	public void setOMPIMLMORLNID(MXLongQueryType[] OMPIMLMORLNID) {
		this.OMPIMLMORLNID = OMPIMLMORLNID;
	}
	public MXLongQueryType getOMPIMLMORLNID(int i) {
		return OMPIMLMORLNID[i];
	}
	public void setOMPIMLMORLNID(int i, MXLongQueryType value) {
		this.OMPIMLMORLNID[i] = value;
	}

}
