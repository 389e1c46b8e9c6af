package com.ibm.ram.problems.cq;

import com.ibm.ram.problems.util.ProblemsUtil;

import java.util.HashMap;

/**
 * The answer of the defect-tracker server to a request: the action, a status (1 done, 0 failed with
 * the message as results, 2 the client is not installed with the install exception id as
 * results) and the results. Stored as entries of this map so that it encodes to XML.
 */
public class CQNotifyResponse extends HashMap {

	private static final long serialVersionUID = 8829306615418407183L;
	private static String ACTION_NAME_KEY = "ACTION_NAME"; //$NON-NLS-1$
	private static String STATUS_KEY = "STATUS"; //$NON-NLS-1$
	private static String RESULTS_KEY = "RESULTS"; //$NON-NLS-1$

	public String getActionName() {
		return (String)get(ACTION_NAME_KEY);
	}

	public void setActionName(String actionName) {
		put(ACTION_NAME_KEY, actionName);
	}

	public int getStatus() {
		int ret = 1;
		if(containsKey(STATUS_KEY))
			ret = ((Integer)get(STATUS_KEY)).intValue();
		return ret;
	}

	public void setStatus(int status) {
		put(STATUS_KEY, new Integer(status));
	}

	public Object getResults() {
		return get(RESULTS_KEY);
	}

	public void setResults(Object results) {
		put(RESULTS_KEY, results);
	}

	@Override
	public String toString() {
		return ProblemsUtil.encodeToXML(this);
	}
}
