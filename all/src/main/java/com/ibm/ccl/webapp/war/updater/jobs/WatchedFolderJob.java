/*
 * Declares an Eclipse job named "watchedFolder" that keeps a locale and a result status, which
 * starts as cancelled.
 */
package com.ibm.ccl.webapp.war.updater.jobs;

import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class WatchedFolderJob extends Job implements Runnable{

    private Locale locale;

    IStatus resultStatus = Status.CANCEL_STATUS;
    
     /**
     * Create a WatchedFolderJob.
     * @param locale
     */
	public WatchedFolderJob(Locale locale) {
		super("watchedFolder"); //$NON-NLS-1$
		this.locale = locale;
		// A user job lets the Eclipse jobs framework show its progress to the user.
		this.setUser(true);
	}
	
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		return null;
	}
	
	@Override
	public void run() {

	}
}
