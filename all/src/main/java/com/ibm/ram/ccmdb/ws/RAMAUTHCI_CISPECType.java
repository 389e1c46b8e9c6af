/*
 * A bean, which can be serialized, for one specification row of a CI: an attribute id, two class
 * ids, a unit and a section, one text value and one numeric value, plus the shared processing
 * trio. RAMAUTHCI_CIType keeps an array of these. The fields are independent, so setting ALNVALUE
 * does not clear NUMVALUE, and a row may carry both, either or neither.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

public class RAMAUTHCI_CISPECType implements Serializable {

	private MXStringType ALNVALUE;
	private MXStringType ASSETATTRID;
	/**
	 * CISPECID and CLASSSPECID are the only MXLongType fields here, while CLASSSTRUCTUREID,
	 * despite its id-like name, is an MXStringType.
	 */
	private MXLongType CISPECID;
	private MXLongType CLASSSPECID;
	private MXStringType CLASSSTRUCTUREID;
	private MXStringType MEASUREUNITID;
	/**
	 * The only MXDoubleType field in this class; MXDoubleType, not this class, decides how precise
	 * the value is.
	 */
	private MXDoubleType NUMVALUE;
	private MXStringType SECTION;

	private ProcessingActionType action;
	private String relationship;
	private String deleteForInsert;

	/**
	 * Get ALNVALUE
	 */
	public MXStringType getALNVALUE() {
		return ALNVALUE;
	}

	/**
	 * Set ALNVALUE
	 */
	public void setALNVALUE(MXStringType ALNVALUE) {
		this.ALNVALUE = ALNVALUE;
	}

	/**
	 * Get ASSETATTRID
	 */
	public MXStringType getASSETATTRID() {
		return ASSETATTRID;
	}

	/**
	 * Set ASSETATTRID
	 */
	public void setASSETATTRID(MXStringType ASSETATTRID) {
		this.ASSETATTRID = ASSETATTRID;
	}

	/**
	 * Get CISPECID
	 */
	public MXLongType getCISPECID() {
		return CISPECID;
	}

	/**
	 * Set CISPECID
	 */
	public void setCISPECID(MXLongType CISPECID) {
		this.CISPECID = CISPECID;
	}

	/**
	 * Get CLASSSPECID
	 */
	public MXLongType getCLASSSPECID() {
		return CLASSSPECID;
	}

	/**
	 * Set CLASSSPECID
	 */
	public void setCLASSSPECID(MXLongType CLASSSPECID) {
		this.CLASSSPECID = CLASSSPECID;
	}

	/**
	 * Get CLASSSTRUCTUREID
	 */
	public MXStringType getCLASSSTRUCTUREID() {
		return CLASSSTRUCTUREID;
	}

	/**
	 * Set CLASSSTRUCTUREID
	 */
	public void setCLASSSTRUCTUREID(MXStringType CLASSSTRUCTUREID) {
		this.CLASSSTRUCTUREID = CLASSSTRUCTUREID;
	}

	/**
	 * Get MEASUREUNITID
	 */
	public MXStringType getMEASUREUNITID() {
		return MEASUREUNITID;
	}

	/**
	 * Set MEASUREUNITID
	 */
	public void setMEASUREUNITID(MXStringType MEASUREUNITID) {
		this.MEASUREUNITID = MEASUREUNITID;
	}

	/**
	 * Get NUMVALUE
	 */
	public MXDoubleType getNUMVALUE() {
		return NUMVALUE;
	}

	/**
	 * Set NUMVALUE
	 */
	public void setNUMVALUE(MXDoubleType NUMVALUE) {
		// Stores the wrapper by reference, so a later change the caller makes through that same
		// object also shows up here.
		this.NUMVALUE = NUMVALUE;
	}

	/**
	 * Get SECTION
	 */
	public MXStringType getSECTION() {
		return SECTION;
	}

	/**
	 * Set SECTION
	 */
	public void setSECTION(MXStringType SECTION) {
		this.SECTION = SECTION;
	}

	/**
	 * Get action
	 */
	public ProcessingActionType getAction() {
		return action;
	}

	/**
	 * Set action
	 */
	public void setAction(ProcessingActionType action) {
		this.action = action;
	}

	/**
	 * Get relationship
	 */
	public String getRelationship() {
		return relationship;
	}

	/**
	 * Set relationship
	 */
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	/**
	 * Get deleteForInsert
	 */
	public String getDeleteForInsert() {
		return deleteForInsert;
	}

	/**
	 * Set deleteForInsert
	 */
	public void setDeleteForInsert(String deleteForInsert) {
		// Like the other setters, this keeps any string, null included, with no check.
		this.deleteForInsert = deleteForInsert;
	}

}
