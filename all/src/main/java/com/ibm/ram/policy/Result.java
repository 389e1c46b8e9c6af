package com.ibm.ram.policy;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a policy test. Return codes: -1 not applicable, 0 passed, 1 warning, 2 failed,
 * 3 pending (run again later). The return code of a result is the highest of the code set on it
 * and the codes of its details.
 */
public class Result {

	private Policy policy;
	private String message;
	private int returnCode;
	private List<ResultDetail> details = new ArrayList<ResultDetail>();
	private PendingPolicyExecutionInterval pendingExecutionInterval;
	private Policy.CustomReturnCode customReturnCode;

	public Result() {
	}

	public Result(Policy policy) {
		this.policy = policy;
	}

	public Policy getPolicy() {
		return policy;
	}

	public void setPolicy(Policy policy) {
		this.policy = policy;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getReturnCode() {
		int code = returnCode;
		for (ResultDetail detail : details) {
			code = Math.max(code, detail.getReturnCode());
		}
		return code;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public void addDetail(ResultDetail detail) {
		details.add(detail);
	}

	public ResultDetail[] getDetails() {
		return details.toArray(new ResultDetail[details.size()]);
	}

	/**
	 * @return when a pending result (code 3) should be tested again, or <code>null</code> for
	 *         the default.
	 */
	public PendingPolicyExecutionInterval getPendingExecutionInterval() {
		return pendingExecutionInterval;
	}

	public void setPendingExecutionInterval(PendingPolicyExecutionInterval pendingExecutionInterval) {
		this.pendingExecutionInterval = pendingExecutionInterval;
	}

	public Policy.CustomReturnCode getCustomReturnCode() {
		return customReturnCode;
	}

	public void setCustomReturnCode(Policy.CustomReturnCode customReturnCode) {
		this.customReturnCode = customReturnCode;
	}
}
