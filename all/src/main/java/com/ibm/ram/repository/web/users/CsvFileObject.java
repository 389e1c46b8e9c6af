package com.ibm.ram.repository.web.users;

/**
 * One line of an uploaded file of user access changes: the user (an e-mail address), the list the
 * user is put on or taken off and the action.
 */
public class CsvFileObject {

	private String userId;

	private String listName;

	private String action;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
