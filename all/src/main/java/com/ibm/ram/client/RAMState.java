/*
 * Adapts a lifecycle state into the client model, built either from a web-service State or from a
 * JAXB State. It can look up the matching state in an asset's workflow and list the actions that
 * state offers. Each instance keeps the session it was created with.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.State;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RAMState extends State {

	private RAMSession fSession;

	/**
	 * The web-service state has no separate identifier, so its name doubles as one and the
	 * workflow id is the legacy constant.
	 */
	RAMState(RAMSession session, State webServiceState) {
		fSession = session;
		setId(webServiceState.getId());
		setName(webServiceState.getName());
		setIdentifier(webServiceState.getName());
		setWorkflowId(JAXBLinksUtil.LEGACY_WORKFLOW_ID);
	}

	RAMState(RAMSession session, com.ibm.ram.internal.jaxb.State jaxbState) {
		fSession = session;
		setId(jaxbState.getDbid());
		setName(jaxbState.getName());
		setIdentifier(jaxbState.getIdentifier());
		setWorkflowId(JAXBLinksUtil.getWorkflowIdentifier(jaxbState.getWorkflow()));
	}

	/**
	 * Finds the state by name, not by id, in the asset's workflow; an asset without a workflow
	 * yields null.
	 */
	com.ibm.ram.internal.jaxb.State getRESTState(RAMAsset asset) {
		Workflow workflow = asset.getWorkflow();
		com.ibm.ram.internal.jaxb.State ret = null;
		if (workflow != null) {
			ret = LifecycleUtilities.getStateByName(workflow, getName());
		}
		return ret;
	}

	List<RAMAction> getAvailableActions(RAMAsset asset) {
		com.ibm.ram.internal.jaxb.State restState = getRESTState(asset);
		List<RAMAction> actions = new ArrayList<RAMAction>();
		if (restState != null) {
			for (Iterator<Link<Action>> iterator = restState.getActions().iterator(); iterator.hasNext();) {
				Link<Action> actionRef = iterator.next();
				Action action = actionRef.getValue();
				// A link with no inline value is resolved against the asset's workflow before it
				// is wrapped.
				if (action == null) {
					action = LifecycleUtilities.getAction(asset.getWorkflow(),actionRef);
					actions.add(new RAMAction(action));
				}else {
					actions.add(new RAMAction(action));
				}
			}
		}

		return actions;
	}

}
