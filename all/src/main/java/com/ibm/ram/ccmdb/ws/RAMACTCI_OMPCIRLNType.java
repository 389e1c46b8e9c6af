/*
 * Holds one record's values in a mutable bean that can be serialized: six typed column values plus
 * three plain processing fields, each reached only through its own getter and setter pair. No
 * method reads or changes more than one field, so calls can come in any order, and any field not
 * set stays null. Getters return the stored reference itself, so if a value object can be changed,
 * a change made through a returned reference shows up in this record as well. Serialization
 * succeeds only if every value held here is itself serializable.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

public class RAMACTCI_OMPCIRLNType implements Serializable {

	private MXStringType CHANGEBY;
	private MXDateTimeType CHANGEDATE;
	private MXStringType CIGUID;
	private MXStringType CISOURCETOKEN;
	private MXLongType OMPCIRLNID;
	private MXStringType OMPGUID;

	/**
	 * The same action, relationship and deleteForInsert trio, with the same types, appears on each
	 * record class beside this one (relations, specs, CIs and change entries), so code that
	 * handles these three fields can treat all of those classes alike.
	 */
	private ProcessingActionType action;
	private String relationship;
	private String deleteForInsert;

	/**
	 * Get CHANGEBY
	 */
	public MXStringType getCHANGEBY() {
		return CHANGEBY;
	}

	/**
	 * Set CHANGEBY
	 */
	public void setCHANGEBY(MXStringType CHANGEBY) {
		// Stores the argument as given, with no check, so passing null clears the value.
		this.CHANGEBY = CHANGEBY;
	}

	/**
	 * Get CHANGEDATE
	 */
	public MXDateTimeType getCHANGEDATE() {
		return CHANGEDATE;
	}

	/**
	 * Set CHANGEDATE
	 */
	public void setCHANGEDATE(MXDateTimeType CHANGEDATE) {
		this.CHANGEDATE = CHANGEDATE;
	}

	/**
	 * Get CIGUID
	 */
	public MXStringType getCIGUID() {
		return CIGUID;
	}

	/**
	 * Set CIGUID
	 */
	public void setCIGUID(MXStringType CIGUID) {
		this.CIGUID = CIGUID;
	}

	/**
	 * Get CISOURCETOKEN
	 */
	public MXStringType getCISOURCETOKEN() {
		return CISOURCETOKEN;
	}

	/**
	 * Set CISOURCETOKEN
	 */
	public void setCISOURCETOKEN(MXStringType CISOURCETOKEN) {
		this.CISOURCETOKEN = CISOURCETOKEN;
	}

	/**
	 * Get OMPCIRLNID
	 */
	public MXLongType getOMPCIRLNID() {
		return OMPCIRLNID;
	}

	/**
	 * Set OMPCIRLNID
	 */
	public void setOMPCIRLNID(MXLongType OMPCIRLNID) {
		this.OMPCIRLNID = OMPCIRLNID;
	}

	/**
	 * Get OMPGUID
	 */
	public MXStringType getOMPGUID() {
		return OMPGUID;
	}

	/**
	 * Set OMPGUID
	 */
	public void setOMPGUID(MXStringType OMPGUID) {
		this.OMPGUID = OMPGUID;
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
		this.deleteForInsert = deleteForInsert;
	}
	
}
