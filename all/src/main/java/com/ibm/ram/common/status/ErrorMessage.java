package com.ibm.ram.common.status;

import java.io.Serializable;

/**
 * An error the server reports on its status page: the key of the status it belongs to (e.g. the
 * artifact index) and the translated message.
 */
public class ErrorMessage implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String message;

	public ErrorMessage(String name, String message)
	{
		this.name = name;
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}
}
