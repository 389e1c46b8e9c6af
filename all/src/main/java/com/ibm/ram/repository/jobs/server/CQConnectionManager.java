package com.ibm.ram.repository.jobs.server;

/**
 * Loads the defect-tracker client when the defect-tracker server starts, so that the server can tell its clients
 * whether the client library (the JNI jar) or its native libraries are missing.
 */
public class CQConnectionManager {

	public static final CQConnectionManager SOLE_INSTANCE = new CQConnectionManager();

	/** The defect-tracker session class, from the JNI jar. */
	private static final String CQ_SESSION_CLASS = "com.bravoria.clearquest.cqjni.CQSession"; //$NON-NLS-1$

	private CQConnectionManager() {
	}

	/**
	 * Creates a defect-tracker session, which loads the native libraries.
	 * 
	 * @throws ClassNotFoundException if the JNI jar is not on the class path
	 * @throws Throwable the error of the session, such as UnsatisfiedLinkError when the native
	 *             libraries are missing
	 */
	public void initCQBaseObject() throws ClassNotFoundException, Throwable {
		try {
			Class.forName(CQ_SESSION_CLASS).getConstructor().newInstance();
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
