/*
 * Shows an item only while the session attribute "TASK_KEY" holds a non-empty ITask array; a
 * missing attribute counts as no tasks.
 */
package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.web.task.ITask;

import java.util.Map;

public class TaskTabRenderTest
	extends RenderTestBase{

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.IRenderTest#render()
	 */
	public boolean render() {
		Map session = getSessionScope();
		ITask[] tasks = (ITask[])session.get("TASK_KEY");
		if(tasks!=null && tasks.length>0){
			return true;
		}
		return false;
	}

}
