/*
 * Holds one query request over template records: WHERE and orderby as raw strings, a nested
 * criteria object of type _RAMCITEMPLATEQueryT_1058747517_CITEMPLATE, and an operand mode. It has
 * the same four-field shape as the other query classes here, and nothing in the class combines or
 * checks these values.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.OperandModeType;

import java.io.Serializable;

public class RAMCITEMPLATEQueryType implements Serializable {

	private String WHERE;
	
	private _RAMCITEMPLATEQueryT_1058747517_CITEMPLATE CITEMPLATE;
	
	private String orderby;

	private OperandModeType operandMode;

	/**
	 * Get WHERE
	 */
	public String getWHERE() {
		return WHERE;
	}

	/**
	 * Set WHERE
	 */
	public void setWHERE(String WHERE) {
		this.WHERE = WHERE;
	}

	/**
	 * Get CITEMPLATE
	 */
	public _RAMCITEMPLATEQueryT_1058747517_CITEMPLATE getCITEMPLATE() {
		return CITEMPLATE;
	}

	/**
	 * Set CITEMPLATE
	 */
	public void setCITEMPLATE(_RAMCITEMPLATEQueryT_1058747517_CITEMPLATE CITEMPLATE) {
		// Stores the criteria object by reference, so changes the caller makes to it later are
		// seen through getCITEMPLATE.
		this.CITEMPLATE = CITEMPLATE;
	}

	/**
	 * Get orderby
	 */
	public String getOrderby() {
		return orderby;
	}

	/**
	 * Set orderby
	 */
	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	/**
	 * Get operandMode
	 */
	public OperandModeType getOperandMode() {
		return operandMode;
	}

	/**
	 * Set operandMode
	 */
	public void setOperandMode(OperandModeType operandMode) {
		this.operandMode = operandMode;
	}
}
