/*
 * Runs a session-held task action and returns its result as JSON. doGet maps the numeric "task"
 * parameter to an ActionType. It passes that type, the decoded "url" parameter, the refreshed user
 * and the session to the first ITask in the session's "TASK_KEY" array that accepts the action.
 * doPost delegates to doGet.
 */
package com.ibm.ram.repository.web;

import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.security.Login;
import com.ibm.ram.repository.web.task.ActionResultMessage;
import com.ibm.ram.repository.web.task.ActionType;
import com.ibm.ram.repository.web.task.ITask;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TaskAction extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html;charset=UTF-8;"); //$NON-NLS-1$
		response.setHeader("Cache-Control", "no-cache"); //$NON-NLS-1$ //$NON-NLS-2$
		response.setCharacterEncoding("UTF-8"); //$NON-NLS-1$

		String actionId = request.getParameter("task"); //$NON-NLS-1$

		// Without a task parameter, or with no tasks in the session, the method returns without
		// writing a body.
		if (actionId == null) {
			return;
		}
		int action = Integer.parseInt(actionId);
		ActionType actionType = ActionType.get(action);

		String url = RAMURLDecoder.decode(request.getParameter("url")); //$NON-NLS-1$

		HttpSession session = request.getSession();
		ITask[] tasks = (ITask[]) session.getAttribute("TASK_KEY"); //$NON-NLS-1$
		if (tasks == null || tasks.length == 0)
			return;

		Login login = (Login) session.getAttribute("loginUser"); //$NON-NLS-1$
		IUser user = login.refreshUser(request, false);

		ActionResultMessage result = null;
		// Only the first task whose isTaskAction accepts the type runs; if none does, result stays
		// null and the response body is empty.
		for (int i = 0; i < tasks.length; i++) {
			if (tasks[i].isTaskAction(actionType)) {
				result = tasks[i].performAction(user, actionType, url, session);
				break;
			}
		}

		PrintWriter out = response.getWriter();
		if (result != null) {
			out.write(JsonUtil.getGson().toJson(result));
		}
		out.close();
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
