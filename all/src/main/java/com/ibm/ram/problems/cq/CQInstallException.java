package com.ibm.ram.problems.cq;

/**
 * Thrown when the defect-tracker client is not installed where the defect-tracker server runs. The ids
 * name the failure in the status the defect-tracker server sends back; subclasses carry the message
 * and the detailed help for their case.
 */
public class CQInstallException extends Exception {

	private static final long serialVersionUID = -7398165228712946115L;

	public static final int NO_EXCEPTION = 0;
	public static final int CQJNIJarNotFoundException_ID = 1;
	public static final int CQDLLsNotFoundException_ID = 2;
	public static final int UNKNOWN_EXCEPTION = 3;

	private String fDetailedHelp;

	public CQInstallException(Throwable cause) {
		super(cause);
	}

	protected CQInstallException(String message, String detailedHelp, Throwable cause) {
		super(message, cause);
		fDetailedHelp = detailedHelp;
	}

	/**
	 * @return how to correct the install, or <code>null</code> when not known
	 */
	public String getDetailedHelp() {
		return fDetailedHelp;
	}
}
