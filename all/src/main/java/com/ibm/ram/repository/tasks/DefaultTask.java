package com.ibm.ram.repository.tasks;

import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.sdo.ToDo;

public class DefaultTask extends TODOObject {
	
	DefaultTask(ToDo todo) {
		super(todo);
	}

	@Override
	public String getTitle() {
		return CoreMessages.getString("task.title.default");
	}
	
	@Override
	public String getActionLinkLabel() {
		return CoreMessages.getString("task.link.default.link");
	}

	@Override
	public String getActionLinkURL() {
		// The action link is appended directly to the server path with no separator added.
		return ConfigurationManager.getInstance().getProperty("ram.serverPath")+getToDoSDO().getActionLink();
	}
	
	@Override
	public String getActionType() {
		// Tells the UI to open the action link as a plain URL.
		return "ACTION_TYPE_URL";
	}

}
