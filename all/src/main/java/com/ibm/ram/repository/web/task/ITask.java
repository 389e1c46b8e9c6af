package com.ibm.ram.repository.web.task;

import com.ibm.ram.repository.security.IUser;

import javax.servlet.http.HttpSession;

/**
 * ITask interface
 * 
 */
public interface ITask {
	
	/**
	 * Session attribute names. TASK_KEY holds the ITask[] of active tasks, and RESULTS_KEY holds
	 * the SearchNode that add-all actions re-run.
	 */
	public static final String TASK_KEY = "TASK_KEY";
	public static final String RESULTS_KEY = "RESULTS_KEY";
	
	/**
	 * Get the name of the ITask
	 *
	 * @return name of ITask
	 */
	public String getName();
	
	/**
	 * Get the ActionTypes that this ITask can perform on an asset
	 *
	 * @return ActionTypes the ActionTypes
	 */
	public ActionType[] getActions();	
	
	/**
	 * Whether the ITask object can perform the specified ActionType
	 *
	 * @param actionType
	 * @return boolean
	 */
	public boolean isTaskAction(ActionType actionType);
	
	/**
	 * Perform an ActionType on the ITask's collection of assets
	 *
	 * @param user the IUser trying to perform the ActionType
	 * @param action the ActionType
	 * @param url the request URL
	 * @param session the HttpSession
	 * @return ActionResultMessage
	 */
	public ActionResultMessage performAction(IUser user, ActionType action, String url, HttpSession session);

	/**
	 * Get the ITask id
	 *
	 * @return String
	 */
	public String getId();
	
}
