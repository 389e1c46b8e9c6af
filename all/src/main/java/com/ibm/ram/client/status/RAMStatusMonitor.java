package com.ibm.ram.client.status;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * This is the RAM API for processing status information. It is similar to
 * the eclipse org.eclipse.core.runtime.Status and org.eclipse.core.runtime.MultiStatus
 * However, it is a subclass of SubProgressMonitor, and is used in calling classes that are run
 * asynchronously, and that wish to get back status when that asynchronous operation completes or
 * if an individual sequential step completes.
 *
 * The methods, getStatus() and appendStatus() are equivalent to those in RAMStatus.
 */
public class RAMStatusMonitor extends SubProgressMonitor {

	/**
	 * We keep track of a running status here. Even though the SubProgressMonitor
	 * may be called from multiple nested children, all of them work on a single RAMStatusMonitor.
	 */
	private RAMStatus fRunningStatus;
	
	/**
	 * The parent RAMStatusMonitor. Note: if appendStatus or getStatus is called
	 * on a subordinate, the equivalent API is invoked on the parent.
	 */
	private RAMStatusMonitor fParent;
	
	/**
	 * Indicates whether the parent of this is a RAMStatusMonitor.
	 */
	private boolean fParentIsRAMStatusMonitor;
	
	/**
	 * Construct a RAMStatusMonitor that wraps a NullProgressMonitor, with 100 ticks.
	 */
	public RAMStatusMonitor() {
		// Wraps a NullProgressMonitor with 100 ticks. Since that parent is not a RAMStatusMonitor,
		// this monitor owns a new top-level RAMStatus.
		this(new NullProgressMonitor(),100);
	}
	
	/**
	 * Construct a RAMStatusMonitor that has a parent progress monitor, of the specified ticks length.
	 * @param monitor
	 * @param ticks
	 * @param style
	 */
	public RAMStatusMonitor(IProgressMonitor monitor, int ticks, int style) {
		super(monitor,ticks,style);
		// Runs after super so the shared or new status is chosen for every constructor.
		setParent(monitor);
	}

	/**
	 * Construct a RAMStatusMonitor that has a parent progress monitor, of the specified ticks length.
	 * @param monitor
	 * @param ticks
	 */
	public RAMStatusMonitor(IProgressMonitor monitor, int ticks) {
		super(monitor,ticks);
		setParent(monitor);
	}
	
	/**
	 * Return the top level status. If this is a top level
	 * RAMStatusMonitor, then just return the running status.
	 * If this is a child RAMStatusMonitor, pass the call to
	 * the parent. Whether this runs in the top level or in the
	 * child, we use the top level RAMStatusMonitor to keep track
	 * of the running status.
	 * @return the top level status
	 */
	public RAMStatus getStatus() {
		// Each nested monitor delegates upward, so all monitors in one chain read and write the
		// same top-level RAMStatus.
		if (fParentIsRAMStatusMonitor)
			return fParent.getStatus();
		return fRunningStatus;
	}
	
	/**
	 * Sets the severity of the top level RAMStatus to CANCEL
	 */
	public void setCanceled(boolean b) {
		// Only a true flag sets CANCEL on the shared status. The flag is also passed to the
		// wrapped monitor.
		if (b)
			getStatus().setInternalSeverity(IStatus.CANCEL);
		super.setCanceled(b);
	}
	
	/**
	 * Append a status, if this is a child of a RAMStatusMonitor
	 * execute that appendStatus on the parent. Otherwise, execute
	 * appendStatus locally.
	 * @see RAMStatus#appendStatus
	 */
	public void appendStatus(Object targetObject, int severity, int code, String message, Throwable exception) {
		if (fParentIsRAMStatusMonitor)
			fParent.appendStatus(targetObject,severity,code,message,exception);
		else
			fRunningStatus.appendStatus(targetObject,severity,code,message,exception);
	}
	
	/**
	 * Checks whether the parent is a RAMStatusMonitor, if so, sets our parent
	 * fields. Else just create a new RAMStatus to keep track of running status.
	 * This is called during construction. We keep this as a utility method
	 * to allow any of the constructors to call it.
	 * @param monitor
	 */
	private void setParent(IProgressMonitor monitor){
		// Only a direct RAMStatusMonitor parent shares status. A RAMStatusMonitor wrapped in any
		// other monitor type starts a separate status.
		fParentIsRAMStatusMonitor = (monitor instanceof RAMStatusMonitor);
		if (fParentIsRAMStatusMonitor) {
			fParent = (RAMStatusMonitor)monitor;
			// This copy matches the parent's status. getStatus and appendStatus still delegate to
			// the parent rather than use it.
			fRunningStatus = ((RAMStatusMonitor)monitor).getStatus();
		}
		else {
			fRunningStatus = new RAMStatus();
		}
	}
}
