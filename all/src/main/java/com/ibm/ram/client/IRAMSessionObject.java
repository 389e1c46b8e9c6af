package com.ibm.ram.client;

/**
 * Object held in a session, tied to a RAMAction, with a flag for unsaved changes.
 */
public interface IRAMSessionObject {
	
	/**
	 * 
	 * @return RAMAction returns the action associated with this object
	 */
	public RAMAction getAction();
	/**
	 * 
	 * @return boolean returns true if the object has been modified but not saved 
	 */
	public boolean isDirty();

}
