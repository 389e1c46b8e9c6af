/*
 * Holds a serializable set of per-field query criteria. There is one array of query-type objects
 * for each of eleven fields, plus two single-valued members of types OMPCIRLN and OMPIMLMORLN.
 * Every array field has a pair of whole-array accessors and a pair of indexed accessors. The
 * indexed pair only reads or replaces slots of an array that the whole-array setter has already
 * stored, so callers must size and set the array first. No method copies, validates or combines
 * anything, so the object is plain state handed between callers.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * Serializing an instance succeeds only if every non-null value it reaches at runtime belongs to a
 * class implementing Serializable; otherwise writeObject throws NotSerializableException.
 */
public class _RAMOMPQueryType_OMP implements Serializable
{
	/**
	 * Each array field starts as null. Until its whole-array setter runs, the plain getter returns
	 * null and the indexed getter or setter throws NullPointerException.
	 */
	private MXStringQueryType[] CHANGEBY;
	private MXDateTimeQueryType[] CHANGEDATE;
	private MXStringQueryType[] DESCRIPTION;
	private MXStringQueryType[] DISPLAYLABEL;
	private MXStringQueryType[] HOSTNAME;
	private MXStringQueryType[] MANUFACTURER;
	private MXStringQueryType[] NAME;
	private MXStringQueryType[] OMPGUID;
	/**
	 * Unlike most neighbours, OMPID holds MXLongQueryType elements, and CHANGEDATE holds
	 * MXDateTimeQueryType elements, so their accessors take and return those types.
	 */
	private MXLongQueryType[] OMPID;
	private MXStringQueryType[] PRODUCTNAME;
	private MXStringQueryType[] VERSION;
	/**
	 * This member and OMPIMLMORLN each use the same name for the field and its type. Java keeps
	 * type and variable names apart, so in the accessors the name means the field or parameter
	 * wherever a value is expected.
	 */
	private OMPCIRLN OMPCIRLN;
	private OMPIMLMORLN OMPIMLMORLN;

	public MXStringQueryType[] getCHANGEBY()                           { return CHANGEBY; }
	/**
	 * The array reference is stored as given, so later writes by the caller into that array show
	 * up here, and the reverse. Passing null clears the criteria for the field.
	 */
	public void setCHANGEBY(MXStringQueryType[] CHANGEBY)              { this.CHANGEBY = CHANGEBY; }
	public MXStringQueryType getCHANGEBY(int index)                    { return CHANGEBY[index]; }
	/**
	 * Only replaces an existing slot: after setCHANGEBY(new MXStringQueryType[2]), index 1 is
	 * stored but index 2 throws ArrayIndexOutOfBoundsException, since nothing here grows the
	 * array.
	 */
	public void setCHANGEBY(int i, MXStringQueryType CHANGEBY)         { this.CHANGEBY[i] = CHANGEBY; }

	public MXDateTimeQueryType[] getCHANGEDATE()                           { return CHANGEDATE; }
	public void setCHANGEDATE(MXDateTimeQueryType[] CHANGEDATE)            { this.CHANGEDATE = CHANGEDATE; }
	public MXDateTimeQueryType getCHANGEDATE(int index)                    { return CHANGEDATE[index]; }
	public void setCHANGEDATE(int i, MXDateTimeQueryType CHANGEDATE)       { this.CHANGEDATE[i] = CHANGEDATE; }

	public MXStringQueryType[] getDESCRIPTION()                         { return DESCRIPTION; }
	public void setDESCRIPTION(MXStringQueryType[] DESCRIPTION)         { this.DESCRIPTION = DESCRIPTION; }
	public MXStringQueryType getDESCRIPTION(int index)                  { return DESCRIPTION[index]; }
	public void setDESCRIPTION(int i, MXStringQueryType DESCRIPTION)    { this.DESCRIPTION[i] = DESCRIPTION; }

	public MXStringQueryType[] getDISPLAYLABEL()                           { return DISPLAYLABEL; }
	public void setDISPLAYLABEL(MXStringQueryType[] DISPLAYLABEL)          { this.DISPLAYLABEL = DISPLAYLABEL; }
	public MXStringQueryType getDISPLAYLABEL(int index)                    { return DISPLAYLABEL[index]; }
	public void setDISPLAYLABEL(int i, MXStringQueryType DISPLAYLABEL)     { this.DISPLAYLABEL[i] = DISPLAYLABEL; }

	public MXStringQueryType[] getHOSTNAME()                           { return HOSTNAME; }
	public void setHOSTNAME(MXStringQueryType[] HOSTNAME)              { this.HOSTNAME = HOSTNAME; }
	public MXStringQueryType getHOSTNAME(int index)                    { return HOSTNAME[index]; }
	public void setHOSTNAME(int i, MXStringQueryType HOSTNAME)         { this.HOSTNAME[i] = HOSTNAME; }

	public MXStringQueryType[] getMANUFACTURER()                           { return MANUFACTURER; }
	public void setMANUFACTURER(MXStringQueryType[] MANUFACTURER)          { this.MANUFACTURER = MANUFACTURER; }
	public MXStringQueryType getMANUFACTURER(int index)                    { return MANUFACTURER[index]; }
	public void setMANUFACTURER(int i, MXStringQueryType MANUFACTURER)     { this.MANUFACTURER[i] = MANUFACTURER; }

	public MXStringQueryType[] getNAME()                           { return NAME; }
	/**
	 * The this qualifier matters because the parameter shadows the field; without it the
	 * assignment would write the parameter to itself and the field would stay unchanged.
	 */
	public void setNAME(MXStringQueryType[] NAME)                  { this.NAME = NAME; }
	public MXStringQueryType getNAME(int index)                    { return NAME[index]; }
	public void setNAME(int i, MXStringQueryType NAME)             { this.NAME[i] = NAME; }

	public MXStringQueryType[] getOMPGUID()                           { return OMPGUID; }
	public void setOMPGUID(MXStringQueryType[] OMPGUID)               { this.OMPGUID = OMPGUID; }
	public MXStringQueryType getOMPGUID(int index)                    { return OMPGUID[index]; }
	public void setOMPGUID(int i, MXStringQueryType OMPGUID)          { this.OMPGUID[i] = OMPGUID; }

	public MXLongQueryType[] getOMPID()                        { return OMPID; }
	public void setOMPID(MXLongQueryType[] OMPID)              { this.OMPID = OMPID; }
	public MXLongQueryType getOMPID(int index)                 { return OMPID[index]; }
	public void setOMPID(int i, MXLongQueryType OMPID)         { this.OMPID[i] = OMPID; }

	public MXStringQueryType[] getPRODUCTNAME()                           { return PRODUCTNAME; }
	public void setPRODUCTNAME(MXStringQueryType[] PRODUCTNAME)           { this.PRODUCTNAME = PRODUCTNAME; }
	public MXStringQueryType getPRODUCTNAME(int index)                    { return PRODUCTNAME[index]; }
	public void setPRODUCTNAME(int i, MXStringQueryType PRODUCTNAME)      { this.PRODUCTNAME[i] = PRODUCTNAME; }

	public MXStringQueryType[] getVERSION()                           { return VERSION; }
	public void setVERSION(MXStringQueryType[] VERSION)               { this.VERSION = VERSION; }
	public MXStringQueryType getVERSION(int index)                    { return VERSION[index]; }
	public void setVERSION(int i, MXStringQueryType VERSION)          { this.VERSION[i] = VERSION; }

	public OMPCIRLN getOMPCIRLN()                           { return OMPCIRLN; }
	/**
	 * There are no indexed accessors for this member or OMPIMLMORLN, since each holds a single
	 * value rather than an array.
	 */
	public void setOMPCIRLN(OMPCIRLN OMPCIRLN)              { this.OMPCIRLN = OMPCIRLN; }

	public OMPIMLMORLN getOMPIMLMORLN()                              { return OMPIMLMORLN; }
	public void setOMPIMLMORLN(OMPIMLMORLN OMPIMLMORLN)              { this.OMPIMLMORLN = OMPIMLMORLN; }
}
