/*
 * Stand-in for the help common library's progress monitor: it keeps the state of a task (name, work
 * done, cancel, failure) and, made for a parent, passes its progress on as the parent's ticks.
 */
package com.ibm.ut.help.common.event;

import org.eclipse.core.runtime.IProgressMonitor;

public class ProgressMonitor implements IProgressMonitor {

	private final IProgressMonitor parent;
	private final int parentTicks;
	private String taskName = ""; //$NON-NLS-1$
	private int totalWork;
	private double worked;
	private int reported;
	private boolean canceled;
	private Throwable exception;

	public ProgressMonitor() {
		this(null, 0);
	}

	/**
	 * A monitor whose whole task counts as the given ticks of the parent.
	 */
	public ProgressMonitor(IProgressMonitor parent, int ticks) {
		this.parent = parent;
		this.parentTicks = ticks;
	}

	public void beginTask(String name, int totalWork) {
		this.taskName = name;
		this.totalWork = totalWork;
	}

	public void done() {
		internalWorked(totalWork - worked);
	}

	public void internalWorked(double work) {
		worked += work;
		if (parent != null && totalWork > 0) {
			int ticks = (int) Math.min(parentTicks, worked * parentTicks / totalWork);
			if (ticks > reported) {
				parent.worked(ticks - reported);
				reported = ticks;
			}
		}
	}

	public boolean isCanceled() {
		return canceled || (parent != null && parent.isCanceled());
	}

	public void setCanceled(boolean value) {
		canceled = value;
	}

	public void setTaskName(String name) {
		taskName = name;
	}

	public void subTask(String name) {
		// sub tasks are not kept
	}

	public void worked(int work) {
		internalWorked(work);
	}

	/**
	 * Records the failure of the task.
	 */
	public void throwException(Throwable exception) {
		this.exception = exception;
	}
}
