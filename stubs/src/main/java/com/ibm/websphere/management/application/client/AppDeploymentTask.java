// Stand-in for the application server's management API: one task of an application's deployment data, a table whose first row names the columns.
package com.ibm.websphere.management.application.client;

public class AppDeploymentTask {
	private final String name;
	private final String[][] taskData;

	public AppDeploymentTask(String name, String[][] taskData) {
		this.name = name;
		this.taskData = taskData;
	}

	public String getName() {
		return name;
	}

	public String[][] getTaskData() {
		return taskData;
	}

	public boolean isTaskEmpty() {
		return taskData == null || taskData.length <= 1;
	}
}
