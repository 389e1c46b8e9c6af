package com.ibm.ram.repository.web.task;

/**
 * What a task action answers the page with, as JSON: either a page to go to, or a message of a
 * severity ("info" or "warning") with its details.
 */
public class ActionResultMessage {

	private String url;

	private String type;

	private String message;

	private String[] details;

	/**
	 * The page to go to.
	 */
	public ActionResultMessage(String url) {
		this.url = url;
	}

	/**
	 * A message to show.
	 * 
	 * @param details lines shown under the message, or null
	 */
	public ActionResultMessage(String type, String message, String[] details) {
		this.type = type;
		this.message = message;
		this.details = details;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public String[] getDetails() {
		return details;
	}
}
