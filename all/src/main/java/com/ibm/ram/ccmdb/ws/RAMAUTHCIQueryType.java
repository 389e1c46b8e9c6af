/*
 * Bundles the inputs of one query: a raw WHERE text, a nested CI criteria object, an orderby text
 * and an operand mode. Each is held as given, with no validation and no link between them.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.OperandModeType;

import java.io.Serializable;

public class RAMAUTHCIQueryType implements Serializable {

	/**
	 * Kept verbatim, since nothing here parses or escapes it, so getting its syntax right is up to
	 * the caller.
	 */
	private String WHERE;

	private _RAMAUTHCIQueryType_CI CI;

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
	 * Get CI
	 */
	public _RAMAUTHCIQueryType_CI getCI() {
		return CI;
	}

	/**
	 * Set CI
	 */
	public void setCI(_RAMAUTHCIQueryType_CI CI) {
		this.CI = CI;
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
