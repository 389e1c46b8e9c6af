/*
 * Carries one query request over change records: a raw WHERE string, a nested WOCHANGE criteria
 * object, an orderby string and an operand mode. Its fields match RAMAUTHCIQueryType one for one,
 * and only the type of the criteria object differs.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.OperandModeType;

import java.io.Serializable;

public class RAMCHANGEQueryType implements Serializable {

	private String WHERE;
	
	private _RAMCHANGEQueryType_WOCHANGE WOCHANGE;
	
	private String orderby;

	/**
	 * Stays null unless set, because the class supplies no default mode.
	 */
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
	 * Get WOCHANGE
	 */
	public _RAMCHANGEQueryType_WOCHANGE getWOCHANGE() {
		return WOCHANGE;
	}

	/**
	 * Set WOCHANGE
	 */
	public void setWOCHANGE(_RAMCHANGEQueryType_WOCHANGE WOCHANGE) {
		this.WOCHANGE = WOCHANGE;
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
