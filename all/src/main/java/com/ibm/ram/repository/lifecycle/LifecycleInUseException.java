package com.ibm.ram.repository.lifecycle;

/**
 * An exception indicating that a lifecyle cannot be deleted
 * because it is currently in use
 *
 *
 */
public class LifecycleInUseException extends Exception
{
	/**
	 * Serial version UID 
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Carries only a message; no cause is chained.
	 */
	public LifecycleInUseException(String msg)
	{
		super(msg);
	}
	
}
