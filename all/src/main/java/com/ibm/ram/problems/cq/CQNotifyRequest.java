package com.ibm.ram.problems.cq;

import com.ibm.ram.problems.util.ProblemsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to the defect-tracker server: the name of the action and its parameters. Stored as
 * entries of this map so that it encodes to XML (toString) for the job queue and the socket.
 */
public class CQNotifyRequest extends HashMap {

	private static final long serialVersionUID = -5330624811787620411L;
	private static String ACTION_NAME_KEY = "ACTION_NAME"; //$NON-NLS-1$
	private static String PARAMS_KEY = "PARAMS"; //$NON-NLS-1$

	public String getActionName() {
		return (String)get(ACTION_NAME_KEY);
	}

	public void setActionName(String actionName) {
		put(ACTION_NAME_KEY, actionName);
	}

	/**
	 * @return the parameters, created empty on first use
	 */
	public Map getParams() {
		Map params = (Map)get(PARAMS_KEY);
		if (params == null) {
			params = new HashMap();
			put(PARAMS_KEY, params);
		}
		return params;
	}

	@Override
	public String toString() {
		return ProblemsUtil.encodeToXML(this);
	}
}
