package com.ibm.ram.problems;

/**
 * A problem reported against an asset and tracked in a problem-tracking back end.
 */
public interface Problem {

	public String getTitle();

	public void setTitle(String title);

	public int getPID();

	public void setPID(int pid);

	public String getDescription();

	public void setDescription(String description);

	public String getBackendId();

	public ProblemResponse[] getProblemResponses();

	public void setProblemResponses(ProblemResponse[] problemResponses);
}
