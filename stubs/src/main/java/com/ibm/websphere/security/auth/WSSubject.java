// Stand-in for the application server's security API: runs actions as a JAAS subject.
package com.ibm.websphere.security.auth;

import com.ibm.websphere.security.WSSecurityException;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.security.auth.Subject;

public class WSSubject {
	private WSSubject() {
	}

	/**
	 * @return the subject the current thread runs as, or null if none
	 */
	@SuppressWarnings("removal")
	public static Subject getRunAsSubject() throws WSSecurityException {
		return Subject.getSubject(AccessController.getContext());
	}

	@SuppressWarnings("removal")
	public static Object doAs(Subject subject, PrivilegedAction<?> action) {
		return Subject.doAs(subject, action);
	}
}
