package pagecode.admin.repository;

import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import pagecode.admin.group.AdminGroupBase;

/**
 * Backing bean for the list of workflows page.
 */
public class Workflows extends AdminGroupBase {

	public static final String VISUAL_WORKFLOW_KEY = "visualWorkflow";
	private List<SelectItem> workflowList;
	private String selectedWorkflow;
	
	public Workflows() {}

	/*
	 * List of all workflows, the default workflow first and the rest sorted by label.
	 */
	public List<SelectItem> getWorkflowList() {
		// The list is built once per bean instance; later calls reuse it unless setWorkflowList
		// replaces it.
		if (workflowList == null) {
			workflowList = new ArrayList<SelectItem>();
			LifecycleManager lifecycleManager = new LifecycleManager();
			Workflow[] workflows = lifecycleManager.getWorkflows();
			// A null result is treated as no workflows, giving an empty list rather than a
			// failure.
			if (workflows == null) {
				workflows = new Workflow[0];
			}
			SelectItem defaultItem = null;
			for (Workflow workflow : workflows) {
				SelectItem selectItem = new SelectItem(workflow.getIdentifier(), workflow.getName());
				if (workflow.getIdentifier().equals("defaultAssetWorkflow")) {
					//Put at top of list after sorting
					defaultItem = selectItem;
				}
				else {
					workflowList.add(selectItem);
				}
			}
			
			
			//Sort the workflows list
			Collections.sort(workflowList, 
				new Comparator() {
					public int compare(Object o1, Object o2) {
						// Labels are compared ignoring case, so "beta" sorts before "Gamma".
						return ((SelectItem)o1).getLabel().compareToIgnoreCase(((SelectItem)o2).getLabel());
					}
				}
			);
			if (defaultItem != null) {
				workflowList.add(0, defaultItem);
			}
		}
		return workflowList;
	}

	/**
	 * @return the selectedWorkflow
	 */
	public String getSelectedWorkflow() {
		// With nothing chosen, the first entry of the sorted list is used; with no workflows at
		// all this returns null.
		if (selectedWorkflow == null && (!getWorkflowList().isEmpty())) {
			//Defaults to first element in list if user has not previously selected workflow
			return (String)getWorkflowList().get(0).getValue();
		} else {
			return selectedWorkflow;
		}
	}

	@Override
	protected void clearContext() {

	}

	/**
	 * Returns null to let the page render, or "entitlementError" after queuing an error message.
	 */
	@Override
	public String checkRender() {
		// If selected group is null then this is the system workflows page
		if (getSelectedGroup() == null) {
			// The system workflows page requires a repository administrator.
			if (!isRepositoryAdmin()){
				facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
						WebMessages.getString("errorMessage_entitlement_admin"), null));

				return "entitlementError";
			}
		}
		else {
			// We are in the community workflows page so check user is community admin
			if(!isCommunityAdmin()) {
				facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
						WebMessages.getString("errorMessage_entitlement_admin"), null));

				return "entitlementError";		
			}
		}
		
		return null;
	}

	/**
	 * @param workflowList the workflowList to set
	 */
	public void setWorkflowList(List<SelectItem> workflowList) {
		this.workflowList = workflowList;
	}

	/**
	 * @param selectedWorkflow the selectedWorkflow to set
	 */
	public void setSelectedWorkflow(String selectedWorkflow) {
		this.selectedWorkflow = selectedWorkflow;
	}
	
	public String doCreateWorkflow() {
		// Stores the chosen workflow id, or the default from getSelectedWorkflow, for the
		// lifecycle page; this is null when there are no workflows.
		getSessionScope().put(VISUAL_WORKFLOW_KEY, getSelectedWorkflow());
		
		return "lifecycle";
	}

}
