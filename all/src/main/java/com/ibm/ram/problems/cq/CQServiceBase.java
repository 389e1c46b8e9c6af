package com.ibm.ram.problems.cq;

import com.bravoria.clearquest.cqjni.CQException;
import com.bravoria.clearquest.cqjni.CQSession;

/**
 * Base of the services that talk to the defect tracker: sessions come from and go back to the shared
 * session pool.
 */
public abstract class CQServiceBase {

	/**
	 * @return a session logged in with the given repository configuration
	 */
	protected CQSession getCQSession(CQAdminTeamConfig config) throws CQException, InterruptedException {
		return CQSessionPool.soleInstance.getCQSession(config);
	}

	/**
	 * @return a session that is not logged in, for calls that need no login
	 */
	protected CQSession getUnauthenticatedCQSession() throws CQException, InterruptedException {
		return getCQSession(CQSessionPool.UNAUTHORIZED_CONFIG);
	}

	/**
	 * Gives a session back to the pool; null, the session of a call that got none (a refused
	 * login), is no session of the pool.
	 */
	protected void checkIn(CQSession session) {
		if (session != null)
			CQSessionPool.soleInstance.checkIn(session);
	}
}
