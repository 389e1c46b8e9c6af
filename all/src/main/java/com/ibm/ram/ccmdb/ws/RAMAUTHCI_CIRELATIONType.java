/*
 * A mutable bean, which can be serialized, for one relation row: an id, four string references and
 * the shared action, relationship and deleteForInsert trio. Each field has its own getter and
 * setter and stays null until set. RAMAUTHCI_CIType holds an array of these, which is how relation
 * rows travel inside a CI record.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

public class RAMAUTHCI_CIRELATIONType implements Serializable {

	/**
	 * The only MXLongType field here; the other column values are MXStringType.
	 */
	private MXLongType CIRELATIONID;
	private MXStringType PARENTCI;
	private MXStringType RELATIONNUM;
	private MXStringType SOURCECI;
	private MXStringType TARGETCI;

	private ProcessingActionType action;
	private String relationship;
	/**
	 * Held as a plain String rather than a boolean, so any text is accepted and nothing in this
	 * class reads its meaning.
	 */
	private String deleteForInsert;

	/**
	 * Get CIRELATIONID
	 */
	public MXLongType getCIRELATIONID() {
		return CIRELATIONID;
	}

	/**
	 * Set CIRELATIONID
	 */
	public void setCIRELATIONID(MXLongType CIRELATIONID) {
		// Does not check the id, so null is stored as is, and the getter later returns this same
		// instance, not a copy.
		this.CIRELATIONID = CIRELATIONID;
	}

	/**
	 * Get PARENTCI
	 */
	public MXStringType getPARENTCI() {
		return PARENTCI;
	}

	/**
	 * Set PARENTCI
	 */
	public void setPARENTCI(MXStringType PARENTCI) {
		this.PARENTCI = PARENTCI;
	}

	/**
	 * Get RELATIONNUM
	 */
	public MXStringType getRELATIONNUM() {
		return RELATIONNUM;
	}

	/**
	 * Set RELATIONNUM
	 */
	public void setRELATIONNUM(MXStringType RELATIONNUM) {
		this.RELATIONNUM = RELATIONNUM;
	}

	/**
	 * Get SOURCECI
	 */
	public MXStringType getSOURCECI() {
		return SOURCECI;
	}

	/**
	 * Set SOURCECI
	 */
	public void setSOURCECI(MXStringType SOURCECI) {
		this.SOURCECI = SOURCECI;
	}

	/**
	 * Get TARGETCI
	 */
	public MXStringType getTARGETCI() {
		return TARGETCI;
	}

	/**
	 * Set TARGETCI
	 */
	public void setTARGETCI(MXStringType TARGETCI) {
		this.TARGETCI = TARGETCI;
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
