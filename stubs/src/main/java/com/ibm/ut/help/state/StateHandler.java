/*
 * Stand-in for the help library's state handler, which keeps the running tasks by their id.
 */
package com.ibm.ut.help.state;

import com.ibm.ut.help.common.event.ProgressMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StateHandler {

	private static final StateHandler instance = new StateHandler();

	private final Map<String, ProgressMonitor> tasks = new ConcurrentHashMap<>();

	public static StateHandler getInstance() {
		return instance;
	}

	public ProgressMonitor createTask(String id) {
		ProgressMonitor monitor = new ProgressMonitor();
		tasks.put(id, monitor);
		return monitor;
	}

	public void endTask(String id) {
		tasks.remove(id);
	}
}
