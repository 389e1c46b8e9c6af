package com.ibm.ram.internal.client.ant;

import com.ibm.ram.cli.Logger;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.IStatus;

/**
 * Logs the statuses of a command line command in the build log of the task running it.
 */
public class AntLogger implements Logger {

	private final Task task;

	public AntLogger(Task task) {
		this.task = task;
	}

	public void log(IStatus status) {
		int level;
		switch (status.getSeverity()) {
		case IStatus.ERROR:
			level = Project.MSG_ERR;
			break;
		case IStatus.WARNING:
			level = Project.MSG_WARN;
			break;
		default:
			level = Project.MSG_INFO;
		}
		if (status.getMessage() != null && status.getMessage().length() > 0) {
			task.log(status.getMessage(), status.getException(), level);
		} else if (status.getException() != null) {
			task.log(status.getException(), level);
		}
	}
}
