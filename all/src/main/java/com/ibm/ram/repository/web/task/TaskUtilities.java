package com.ibm.ram.repository.web.task;

/**
 * Utility methods for the task package
 */
@SuppressWarnings({ "nls", "boxing" })
public class TaskUtilities {

	/**
	 * remove the given task from the list of passed tasks
	 * @param tasks tasks to remove from
	 * @param taskClass class of the task to remove
	 * @return the tasks without the first task of the given class
	 */
	public static ITask[] removeTask( ITask[] tasks, Class<? extends ITask> taskClass )
	{
		// A null array gives null, not an empty array.
		if( tasks == null )
			return null;
		int i;
		for( i = 0; i < tasks.length; i++ )
		{
			// Only the exact runtime class matches, so an instance of a subclass of taskClass is
			// kept.
			if( tasks[i].getClass().equals( taskClass ))
				break;
		}
		if( i == 0 && tasks.length == 1 )
			return new ITask[0];
		// With no match, the same array comes back rather than a copy.
		if( i == tasks.length )
			return tasks;

		ITask[] newTasks = new ITask[tasks.length-1];
		System.arraycopy(tasks, 0, newTasks, 0, i);
		// Skipped when the match was last. For example, with 4 tasks and a match at 1, tasks 2 and
		// 3 move into slots 1 and 2.
		if( i < newTasks.length )
			System.arraycopy(tasks, i+1, newTasks, i, tasks.length - i - 1);
		return newTasks;
	}
}
