package com.ibm.ram.repository.tasks;

import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ToDo;

/**
 * A task for the console administrators to approve a connection with another server. The task key
 * is the server relative link of the cross server communication page.
 */
public class ConnectionTask extends TODOObject {

	ConnectionTask(ToDo todo) {
		super(todo);
	}

	@Override
	public String getTitle() {
		return CoreMessages.getString("task.title.connect.server"); //$NON-NLS-1$
	}

	@Override
	public String getActionLinkLabel() {
		return CoreMessages.getString("task.complete.link.connect.server"); //$NON-NLS-1$
	}

	@Override
	public String getActionLinkURL() {
		return IRepositoryAccess.FACTORY.getInstance().getServer() + getTaskKey();
	}

	@Override
	public String getActionType() {
		return TODOAction.ACTION_TYPE_URL;
	}
}
