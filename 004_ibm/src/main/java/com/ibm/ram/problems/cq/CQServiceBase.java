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

	protected void checkIn(CQSession session) {
		CQSessionPool.soleInstance.checkIn(session);
	}
}
