package com.ibm.ram.problems;

/**
 * The metadata of a problem: the discussion fields plus the problem id and the id of the
 * problems configuration it is tracked with (-1 when none).
 */
public class ProblemMetadata extends DiscussionObjectMetadata {

	private static final long serialVersionUID = 2413716452208925104L;
	private static String PID_KEY					= "PID"; //$NON-NLS-1$
	private static String PROBLEMS_CONFIG_ID_KEY	= "PROBLEMS_CONFIG_ID"; //$NON-NLS-1$

	public int getPID() {
		int ret = -1;
		if(containsKey(PID_KEY))
			ret = ((Integer)get(PID_KEY)).intValue();
		return ret;
	}

	public void setPID(int pid) {
		put(PID_KEY, new Integer(pid));
	}

	public int getProblemsConfigId() {
		int ret = -1;
		if(containsKey(PROBLEMS_CONFIG_ID_KEY))
			ret = ((Integer)get(PROBLEMS_CONFIG_ID_KEY)).intValue();
		return ret;
	}

	public void setProblemsConfigId(int problemsConfigId) {
		if(problemsConfigId == -1)
			remove(PROBLEMS_CONFIG_ID_KEY);
		else
			put(PROBLEMS_CONFIG_ID_KEY, new Integer(problemsConfigId));
	}
}
