/*
 * Backs a page where a community administrator picks a master lifecycle, either to create a new
 * lifecycle or to remaster an existing one. When the context carries an "rpid" id, the existing
 * lifecycle is loaded and the list of master lifecycles is narrowed to those sharing its workflow.
 * Otherwise every master lifecycle in the community is offered. The list, community, existing
 * lifecycle and its id are each loaded on first access and cached in the bean. doCreateLifecycle
 * puts the chosen id into session scope and navigates to the "lifecycle" outcome.
 */
package pagecode.admin.group;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class SelectLifecycle extends AdminGroupBase {
	private static Logger logger = Logger.getLogger(SelectLifecycle.class);

	/**
	 * Null until getMasterLifecycleList first builds it; setWorkflowList replaces it directly.
	 */
	private List<SelectItem> masterLifecycleList;
	public static final String SELECTED_MASTER_LIFECYCLE_KEY = "selectedMasterLifecycle";
	private String selectedMasterLifecycle;
	private Lifecycle existingLifecycle;
	private String existingLifecycleId;
	private Community communityPojo;

    /**
     * On any exception the error is logged and queued as a faces message, and an empty list is
     * returned so the page can still render.
     */
    public List<SelectItem> getMasterLifecycleList()
    {
        try
        {
            if (masterLifecycleList == null)
            {
                this.masterLifecycleList = new ArrayList<SelectItem>();
                Community communityPojo = getCommunityPojo();
                LifecycleManager lm = new LifecycleManager();
                Set<Link<Lifecycle>> masterLifecycles = lm.getMasterLifecycles(communityPojo, getPojoUser(), true);

                // if we're remastering, lets use the workflow from that lifecycle as a filter
                Lifecycle existing = getExistingLifecycle();
                Link<Workflow> existingWorkflow = null;
                if (existing != null && existing.getWorkflow() != null)
                {
                    existingWorkflow = existing.getWorkflow();
                }

                for (Link<Lifecycle> masterLifecycleRef : masterLifecycles)
                {
                    Lifecycle masterLifecycle = masterLifecycleRef.getValue();

                    // With no existing workflow every master is offered; otherwise only masters
                    // whose workflow link equals the existing lifecycle's workflow link are
                    // offered.
                    if ((existingWorkflow == null) || existingWorkflow.equals(masterLifecycle.getWorkflow()))
                    {
                        SelectItem selectItem = new SelectItem(masterLifecycle.getIdentifier(), masterLifecycle.getName());
                        this.masterLifecycleList.add(selectItem);
                    }
                }
                // Sorts by label, ignoring case, with no locale-aware collation.
                Collections.sort(this.masterLifecycleList, new Comparator()
                {
                    @Override
                    public int compare(Object o1, Object o2)
                    {
                        return ((SelectItem) o1).getLabel().compareToIgnoreCase(((SelectItem) o2).getLabel());
                    }
                });
            }
            return masterLifecycleList;
        }
        catch (Exception e)
        {
            logger.error("Unexpected Error Loading Master Lifecycles", e);
            FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Unexpected Error Loading Master Lifecycles", e.getLocalizedMessage());
            facesContext.addMessage(null, message);

            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Resolved once per bean from the current group and the server base URL.
     */
    protected Community getCommunityPojo()
    {
        if (communityPojo == null)
        {
            communityPojo = RestUtils.getCommunity(getGroup(), RestUtils.getServerBaseURL());
        }
        return communityPojo;
    }

	public void setWorkflowList(List<SelectItem> masterLifecycleList) {
		this.masterLifecycleList = masterLifecycleList;
	}

	/**
	 * The default applies only when nothing is selected yet and the list is non-empty. It is the
	 * first sorted item, unless the existing lifecycle's master identifier matches an item's
	 * value. For example, if the existing master's id is not in the list, the first item wins.
	 */
	public String getSelectedMasterLifecycle() {
		if (selectedMasterLifecycle == null && !(getMasterLifecycleList().isEmpty())) {
			Lifecycle existing = getExistingLifecycle();
			List<SelectItem> masterLifecyes = getMasterLifecycleList();
			if (masterLifecyes.size() > 0) {
				SelectItem item = masterLifecyes.get(0);

				if (existing != null && existing.getMaster() != null && existing.getMaster().getResource() != null) {
					String masterId = JAXBLinksUtil.getMasterLifecycleIdentifer(existing.getMaster().getResource());
					if (!UtilitiesCommon.isEmptyString(masterId)) {
						for (int i = 0; i < masterLifecyes.size(); i++) {
							SelectItem candidate = masterLifecyes.get(i);
							if (masterId.equals(candidate.getValue())) {
								item = candidate;
								break;
							}
						}
					}
				}
				Object value = item.getValue();
				selectedMasterLifecycle = (String) value;
			}
		}
		return selectedMasterLifecycle;
	}

	public void setSelectedMasterLifecycle(String selectedWorkflow) {
		this.selectedMasterLifecycle = selectedWorkflow;
	}

	/**
	 * Reading through the getter stores the default selection when the user never changed it.
	 */
	public String doCreateLifecycle() {
		this.getSessionScope().put(SELECTED_MASTER_LIFECYCLE_KEY, this.getSelectedMasterLifecycle());
		return "lifecycle";
	}

	/**
	 * Precondition: an existing lifecycle must resolve, since its name is read without a null
	 * check.
	 */
	public String getRemasterSectionTitle() {
		return MessageFormat.format(WebMessages.getString("page_title_remaster_lifecycle"), this.getExistingLifecycle().getName());
	}

	/* Overrides of AdminGroupBase methods */

	@Override
	protected void clearContext() {

	}

	/**
	 * Non-administrators get an error message and the "entitlementError" outcome; a null return
	 * lets the page render.
	 */
	@Override
	public String checkRender() {
		//Check the user has correct entitlement to view this page
		if (!isCommunityAdmin()) {
			FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("errorMessage_entitlement_admin"), null);
			this.facesContext.addMessage(null, message);
			//stop this request from rendering
			return "entitlementError";
		}

		return null;

	}

    public ResourceGroup getGroup()
    {
        return super.getRAMGroup();
    }

    /**
     * Read once from the "rpid" context value; null means no lifecycle is being remastered.
     */
    public String getExistingLifecycleId() {
        if (existingLifecycleId == null) {
            existingLifecycleId = super.getRAMContext("rpid");
        }
        return existingLifecycleId;
    }

    /**
     * A failed lookup is logged as a warning and leaves the field null, so the next call tries
     * again.
     */
    public Lifecycle getExistingLifecycle() {
        if (existingLifecycle == null) {
            String id = getExistingLifecycleId();
            if (id != null) {
                try {
                    LifecycleManager lm = new LifecycleManager();
                    Link<Community> link = JAXBLinksUtil.getLink(getCommunityPojo());
                    existingLifecycle = lm.getLifecycle(link, id, getPojoUser());
                } catch (Exception e) {
                    logger.warn("Failed to find expected lifecycle " + id, e);
                }
            }
        }
        return existingLifecycle;
    }

}
