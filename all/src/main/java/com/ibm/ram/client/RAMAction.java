package com.ibm.ram.client;

import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;

/**
 * What saving an object of the session does to it on the server. The constants are the actions of
 * the session itself; an asset in a lifecycle also offers the actions of its workflow
 * (RAMAsset.getAvailableActions), which have the ID -1.
 */
public class RAMAction {

	public static final RAMAction CREATE = new RAMAction(0, "Create"); //$NON-NLS-1$

	public static final RAMAction UPDATE = new RAMAction(1, "Update"); //$NON-NLS-1$

	public static final RAMAction DELETE = new RAMAction(2, "Delete"); //$NON-NLS-1$

	public static final RAMAction CREATE_DRAFT = new RAMAction(3, "Create draft"); //$NON-NLS-1$

	public static final RAMAction UPDATE_DRAFT = new RAMAction(4, "Update draft"); //$NON-NLS-1$

	public static final RAMAction CREATE_AS_IS = new RAMAction(5, "Create as is"); //$NON-NLS-1$

	public static final RAMAction UPDATE_AS_IS = new RAMAction(6, "Update as is"); //$NON-NLS-1$

	public static final RAMAction RETIRE = new RAMAction(7, "Retire"); //$NON-NLS-1$

	public static final RAMAction ARCHIVE = new RAMAction(8, "Archive"); //$NON-NLS-1$

	private final int fId;

	private final String fName;

	private final String fIdentifier;

	private final String fWorkflowId;

	private RAMAction(int id, String name) {
		fId = id;
		fName = name;
		fIdentifier = name;
		fWorkflowId = null;
	}

	/**
	 * An action of the workflow of an asset's lifecycle.
	 */
	RAMAction(Action action) {
		fId = -1;
		fName = action.getName();
		fIdentifier = action.getIdentifier();
		fWorkflowId = JAXBLinksUtil.getWorkflowIdentifier(action.getHref());
	}

	/**
	 * @return the ID of a session action, -1 for a workflow action
	 */
	public int getId() {
		return fId;
	}

	public String getName() {
		return fName;
	}

	/**
	 * @return the identifier the server knows a workflow action by
	 */
	public String getIdentifier() {
		return fIdentifier;
	}

	/**
	 * @return the identifier of the workflow of the action, null for a session action
	 */
	public String getWorkflowId() {
		return fWorkflowId;
	}

	@Override
	public String toString() {
		return fName;
	}
}
