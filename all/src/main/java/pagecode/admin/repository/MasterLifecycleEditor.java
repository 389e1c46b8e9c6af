/*
 * Backing bean that supplies a visual lifecycle to the editor page in one of two modes. If the
 * session holds a workflow id under "visualWorkflow", a default master lifecycle is built from
 * that workflow and returned JSON-encoded, or null if the workflow cannot be loaded or found.
 * Otherwise the "rpid" context value selects a master lifecycle, which is returned as an unencoded
 * visual lifecycle. A missing or empty rpid redirects to the workflows page and returns "".
 */
package pagecode.admin.repository;

import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.lifecycle.VisualLifecycleManager;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MasterLifecycleEditor extends RepositoryAdministrationPageCodeBase {
	
	private static final Logger logger = Logger.getLogger(MasterLifecycleEditor.class.getName());

	private String workflowId = null;
	
    public String getWorkflowId(){
        if (workflowId == null){
            // Removing the id from the session means only the first bean to read it sees it; the
            // field keeps it for this bean's later calls.
            workflowId = (String) getSessionScope().remove("visualWorkflow"); //$NON-NLS-1$
        }
        return workflowId;
    }

	public Object getVisualLifecycle() {
		if (getWorkflowId()!=null) {
			try {
				Lifecycle lifecycle=null;
				LifecycleManager lm = new LifecycleManager();
				Workflow workflow = lm.getWorkflow(getWorkflowId());
				lifecycle = lm.defaultMasterLifecycle(workflow);
				return VisualLifecycleManager.getInstance().getJSONEncodedVisualLifecycle(
						VisualLifecycleManager.getInstance().getVisualLifecycle(lifecycle, getPojoUser()));			} catch (JazzClientException e) {
				logger.log(Level.WARNING, "Unable to load workflow " + getWorkflowId(), e); //$NON-NLS-1$
			} catch (NotFoundException e) {
				logger.log(Level.WARNING, "Workflow not found: " + getWorkflowId(), e); //$NON-NLS-1$
			}
			return null;
		}
		String rpid = getLifecycleId();
		if (rpid==null || rpid.length()==0) {		
			// Returns an empty string after redirecting, so the caller gets no lifecycle.
			redirectToPage("/admin/repository/workflows.faces");
			return "";
		}

		Lifecycle lifecycle=null;
		LifecycleManager lm = new LifecycleManager();
		if (rpid!=null && rpid.length()!=0) {
			lifecycle = lm.getMasterLifecycle(rpid,getPojoUser());
		} 
		
		// Unlike the workflow branch, this result is not JSON-encoded.
		return VisualLifecycleManager.getInstance().getVisualLifecycle(lifecycle, getPojoUser());
	}
	
	public String getLifecycleId() {
		String rpid = getRAMContext("rpid");
		return rpid;
	}
}
