package com.ibm.ram.policy;

/**
 * One finding of a policy test, with its own return code (see {@link Result}).
 */
public class ResultDetail {

	private int returnCode;
	private String message;

	public ResultDetail() {
	}

	public ResultDetail(int returnCode, String message) {
		this.returnCode = returnCode;
		this.message = message;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the data of a subclass that the return code and message do not hold, as a string
	 *         that {@link #deserialize(String)} reads back; <code>null</code> here.
	 */
	public String serialize() {
		return null;
	}

	/**
	 * Restores the data written by {@link #serialize()}.
	 */
	public void deserialize(String data) {
	}
}
