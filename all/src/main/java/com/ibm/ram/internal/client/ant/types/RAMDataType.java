package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMSession;
import com.ibm.ram.internal.client.ant.tasks.RAMTask;

import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.DataType;

/**
 * Base of the Ant elements that stand for objects of the repository. An element uses the session
 * given to it, else the one of its parent element, else the one of its task.
 */
public abstract class RAMDataType extends DataType {

	private RAMSession session;

	private RAMDataType parent;

	private Task task;

	/**
	 * @return the repository object of the element
	 */
	public abstract Object getModel();

	/**
	 * @return the nested elements, null for none; entries may be null
	 */
	public abstract List getChildren();

	/**
	 * Writes the values of the element into its repository object.
	 */
	public void commitModel() {
	}

	public RAMSession getSession() {
		if (session != null) {
			return session;
		}
		if (parent != null) {
			return parent.getSession();
		}
		if (task instanceof RAMTask) {
			return ((RAMTask) task).getSession();
		}
		return null;
	}

	/**
	 * Sets the session of the element and of its nested elements.
	 */
	public void setSession(RAMSession session) {
		this.session = session;
		List children = getChildren();
		if (children != null) {
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				Object child = iter.next();
				if (child instanceof RAMDataType) {
					((RAMDataType) child).setSession(session);
				}
			}
		}
	}

	public RAMDataType getParent() {
		return parent;
	}

	public void setParent(RAMDataType parent) {
		this.parent = parent;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}
}
