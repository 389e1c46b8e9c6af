package com.ibm.ram.client.status;

import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This is the RAM API for processing status information. It is similar to
 * the eclipse org.eclipse.core.runtime.Status and org.eclipse.core.runtime.MultiStatus
 * However, RAMStatus allows a user to track the target object of that status, at both the master and child
 * levels. A master status is a RAMStatus where the isMultiStatus() method returns true.
 * 
 * The status severity is built into the status, and can be queried using the getSeverity() method
 * from either a master or a child object. The severity of a master status is the highest
 * severity of the stati appended to it.
 */
public class RAMStatus extends Status implements RAMStatusCodes {
		
	/**
	 * The target object of the status. 
	 */
	private Object fTargetObject;
	/**
	 * List children stati added using the appendStatus method
	 */
	private List fChildren;
	/**
	 * Indicates whether this is a master status
	 */
	private boolean fIsMulti;
	/**
	 * The RAM plug-in identifier.
	 */
	private static final String PLUGIN_ID = "com.ibm.ram.client"; //$NON-NLS-1$
	
	/**
	 * Private constructor used by appendStatus
	 * @param tagetObject
	 * @param severity
	 * @param code
	 * @param message
	 * @param exception
	 */
	private RAMStatus(Object tagetObject, int severity, int code, String message, Throwable exception) {
		// A null message is stored as an empty string.
		super(severity, PLUGIN_ID, code, (message != null ? message : ""), exception); //$NON-NLS-1$
		fIsMulti = false;
		fTargetObject = tagetObject;
	}
	
	/**
	 * Public constructor. Use this constructor to create the master status.
	 */
	public RAMStatus() {
		// A master starts at OK with code 1 and is the only kind that gets a child list.
		// appendStatus and getChildren rely on fChildren, so appendStatus must be called only on a
		// master.
		super(IStatus.OK,PLUGIN_ID,1,"",null); //$NON-NLS-1$
		fIsMulti = true;
		fChildren = new ArrayList();
	}

	public void appendStatus(Object targetObject, int severity, int code, String message, Throwable exception) {
		RAMStatus status = new RAMStatus(targetObject,severity,code,message,exception);
		// Severities other than these four, such as CANCEL, update no counter and so never appear
		// in getMessage. They can still raise the master severity below.
		switch(severity) {
			case IStatus.OK:
				this.fOKCount++;
				break;
			case IStatus.INFO:
				this.fInfoCount++;
				break;
			case IStatus.WARNING:
				this.fWarnCount++;
				break;
			case IStatus.ERROR:
				this.fErrorCount++;
				break;
		}
		// reset the master severity, if necessary
		if (this.getSeverity() < severity)
			setSeverity(severity);
		// The child list is guarded by its own lock, the same one getChildren copies under.
		// Counters and severity are updated outside this lock.
		synchronized(fChildren) {
			fChildren.add(status);
		}
	}
	
	/**
	 * Sets the severity; lets other classes of this package change it.
	 * 
	 * @param severity
	 */
	void setInternalSeverity(int severity) {
		// Package visible so RAMStatusMonitor can force CANCEL on the shared status.
		super.setSeverity(severity);
	}
	
	/**
	 * Sets the status code
	 * 
	 * @param code
	 */
	public void setCode(int code) {
		super.setCode(code);
	}
	
	/**
	 * A child status returns an empty array, never null. A master returns a copy, so callers
	 * cannot change the list.
	 */
	public IStatus[] getChildren() {
		RAMStatus[] ret = null;
		if (!this.fIsMulti)
			ret = new RAMStatus[0];
		else {
			synchronized (fChildren) {
				ret = (RAMStatus[]) fChildren.toArray(new RAMStatus[fChildren.size()]);
			}
		}
		return ret;
	}
	
	public String getMessage() {
		// A master's message is built from the counts, errors first, then warnings, then infos.
		// For example, 2 errors and 1 warning give the ERRORS text with 2, then ", ", then the
		// single-warning text. OK children are not counted, so an all-OK master yields an empty
		// string.
		if (isMultiStatus()) {
			StringBuffer buffer = new StringBuffer();
			boolean delim = false;
			if (fErrorCount > 0) {
				String message = null;
				if (fErrorCount == 1)
					message = ClientMessages.getString("RAMStatus.1_ERROR"); //$NON-NLS-1$
				else
					message = MessageFormat.format(ClientMessages.getString("RAMStatus.ERRORS"),new Object[] { new Integer(fErrorCount) }); //$NON-NLS-1$
				buffer.append(message);
				delim = true;
			}
			if (fWarnCount > 0) {
				if (delim) {
					buffer.append(", "); //$NON-NLS-1$
				}
				String message = null;
				if (fWarnCount == 1)
					message = ClientMessages.getString("RAMStatus.1_WARNING"); //$NON-NLS-1$
				else
					message = MessageFormat.format(ClientMessages.getString("RAMStatus.WARNINGS"),new Object[] { new Integer(fWarnCount)}); //$NON-NLS-1$
				buffer.append(message);
				delim = true;
			}
			if (fInfoCount > 0) {
				if (delim) {
					buffer.append(", "); //$NON-NLS-1$
				}
				String message = null;
				if (fInfoCount == 1)
					message = ClientMessages.getString("RAMStatus.1_INFO"); //$NON-NLS-1$
				else
					message = MessageFormat.format(ClientMessages.getString("RAMStatus.INFOS"),new Object[] { new Integer(fInfoCount)}); //$NON-NLS-1$
				buffer.append(message);
			}			
			return buffer.toString();
		}
		return super.getMessage();
	}
	
	public boolean isMultiStatus() {
		return this.fIsMulti;
	}
	
	public Object getTargetObject() {
		return fTargetObject;
	}
	
	/**
	 * Internal use only. Used to specify the count of OK severities
	 */
	private int fOKCount;
	/**
	 * Internal use only. Used to specify the count of INFO severities
	 */
	private int fInfoCount;
	/**
	 * Internal use only. Used to specify the count of WARNING severities
	 */
	private int fWarnCount;
	/**
	 * Internal use only. Used to specify the count of ERROR severities
	 */
	private int fErrorCount;
}
