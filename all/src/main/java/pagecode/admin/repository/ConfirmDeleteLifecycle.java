/*
 * Backs a page that confirms deleting a master lifecycle, identified by the "rpid" context value.
 * Construction immediately posts a warning or info message, so it loads the lifecycle and, when it
 * is in use, its community lifecycles. When community lifecycles use it, the page offers
 * replacement masters: those available to every affected community, sharing this lifecycle's
 * workflow and not this lifecycle itself. doDeleteLifecycle remasters each community lifecycle
 * onto the chosen replacement, saves it, and then deletes the master. Each lookup is lazily cached
 * in a field and shares one LifecycleManager.
 */
package pagecode.admin.repository;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.LifecycleInUseException;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;

import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

public class ConfirmDeleteLifecycle extends
    RepositoryAdministrationPageCodeBase {

	private Lifecycle lifecycle = null;
	/**
	 * Boxed so null can mean "not yet computed"; it is unboxed wherever it is tested.
	 */
	private Boolean lifecycleInUse;
	private LifecycleManager lifecycleManager;
	private List<Link<Lifecycle>> communityLifecycles;
    private List<SelectItem> masterLifecycleList;
    private String selectedMasterLifecycle;

    public ConfirmDeleteLifecycle() {
        super();
        // Runs during construction, so the RAM context and the faces context must already be
        // usable when the bean is created.
        addMessages();
    }

	public Lifecycle getLifecycle() {
		if (lifecycle == null) {
			String rpid = getRAMContext("rpid");
			LifecycleManager lm = new LifecycleManager();
			lifecycle = lm.getMasterLifecycle(rpid, getPojoUser());
		}
		return lifecycle;
	}

	public String doDeleteLifecycle() throws RAMRestException,
			JazzClientException, NotFoundException, RAMRuntimeException,
			URISyntaxException {
		String rpid = getRAMContext("rpid");
		if (!UtilitiesCommon.isEmptyString(rpid)) {
			LifecycleManager lm = getLifecycleManager();
			// Remastering is skipped when no replacement is selected. The selection defaults to
			// the first entry of the sorted replacement list and stays null when that list is
			// empty, but deletion is still attempted afterwards.
			if (getLifecycleInUse() && getSelectedMasterLifecycle() != null) {
				// remaster all the community lifecycles
				User user = getPojoUser();
				Lifecycle newMaster = lm.getMasterLifecycle(
						getSelectedMasterLifecycle(), user);
				List<Link<Lifecycle>> communityLifecycles = getCommunityLifecycles();
				for (Link<Lifecycle> communityLifecycle : communityLifecycles) {
					Lifecycle remasteredLifecycle = lm.remasterLifecycle(communityLifecycle
							.getValue(), newMaster, user);
					// Each remastered copy is saved on its own, one update per community
					// lifecycle.
					lm.updateLifecycle(remasteredLifecycle, user);
				}
			}
			try {
				// The master is fetched again by rpid for deletion rather than reusing the cached
				// field.
				lm.deleteLifecycle(lm.getMasterLifecycle(rpid,
						getPojoUser()), getPojoUser());
			} catch (LifecycleInUseException e) {
				// If the lifecycle is still in use, the manager's message is rethrown as a
				// RAMmessageException for the page.
				throw new RAMmessageException(e.getMessage());
			}
		}
		return "lifecycles";
	}

	public Boolean getLifecycleInUse() {
		if (lifecycleInUse == null)
			lifecycleInUse = getLifecycleManager().isLifecycleInUse(
					getLifecycle());
		return lifecycleInUse;
	}

	public List<Link<Lifecycle>> getCommunityLifecycles() {
		if (communityLifecycles == null) {
			// Copies the manager's result into a new list, so removing dead links and sorting do
			// not touch the returned collection.
			communityLifecycles = new ArrayList<Link<Lifecycle>>(getLifecycleManager()
					.getCommunityLifecyclesUsingMasterLifecycle(
							getLifecycle().getIdentifier()));
			for (Iterator<Link<Lifecycle>> it = communityLifecycles.iterator(); it.hasNext();) {
				Link<Lifecycle> communityLifecycle = it.next();
				// ensure we have a valid link
				try {
					// Resolves each link's value. On a LifecycleNotFoundException the link is
					// removed from the list.
					getLifecycleManager().getLifecycleLinkValue(communityLifecycle);
				} catch (IRepositoryAccess.LifecycleNotFoundException e) {
					it.remove();
				}
			}
			// Orders community lifecycles by name, ignoring case.
			Collections.sort(communityLifecycles, new Comparator() {
				public int compare(Object o1, Object o2) {
					return ((Lifecycle) ((Link) o1).getValue()).getName()
							.compareToIgnoreCase(
									((Lifecycle) ((Link) o2).getValue())
											.getName());
				}
			});
		}

		return communityLifecycles;
	}

    public List<SelectItem> getMasterLifecycleList() throws RAMRestException {
        if (masterLifecycleList == null) {
            masterLifecycleList = new ArrayList<SelectItem>();

            // we're representing the master lifecycles that are available to
            // the communities using this master lifecycle. 

            LifecycleManager lm = getLifecycleManager();

            // get the intersection of possible master lifecycles of all the
            // communities
            Set<Link<Lifecycle>> lifecycleIntersectionSet = new HashSet<Link<Lifecycle>>();
            // get the union of all the sets to remove duplicates 
            Set<Set<Link<Lifecycle>>> communityLifecycleSets = new HashSet<Set<Link<Lifecycle>>>();
            // Communities are keyed by href so each community's available masters are fetched
            // once, even when several of its lifecycles use this master.
            Set<String> communityIds = new HashSet<String>();
            for (Link<Lifecycle> communityLifecycle : getCommunityLifecycles()) {
                if (!communityIds.contains(communityLifecycle.getValue().getCommunity().getHref())) {
                    communityIds.add(communityLifecycle.getValue().getCommunity().getHref());
                    Set<Link<Lifecycle>> lifecycles = lm.getMasterLifecycles(
                                communityLifecycle.getValue().getCommunity().getHref(), getPojoUser(), true);
                    communityLifecycleSets.add(lifecycles);
                    lifecycleIntersectionSet.addAll(lifecycles);
                }
            }

            // now remove the lifecycles that are not common to all the communities
            Iterator<Link<Lifecycle>> iter = lifecycleIntersectionSet.iterator();
            // Prunes the union down to the intersection. For example, community A offers {L1, L2}
            // and B offers {L2, L3}; the union {L1, L2, L3} keeps only L2. With no community
            // lifecycles both sets are empty and the list ends up empty.
            while(iter.hasNext()) {
                Link<Lifecycle> lifecycle = iter.next();
                for (Set<Link<Lifecycle>> communityLifecycleSet : communityLifecycleSets) {
                    if (!communityLifecycleSet.contains(lifecycle)) {
                        iter.remove();
                        break;
                    }
                }
            }

            // now remove the ones that have a different workflow or are this lifecycle

            Lifecycle existing = getLifecycle();
            Link<com.ibm.ram.internal.jaxb.Workflow> existingWorkflow = existing.getWorkflow();

            for (Link<Lifecycle> masterLifecycleRef : lifecycleIntersectionSet) {
                Lifecycle masterLifecycle = masterLifecycleRef.getValue();
                // A candidate is offered only when its workflow link equals the workflow of the
                // lifecycle being deleted.
                if (!existingWorkflow.equals(masterLifecycle.getWorkflow()))
                    continue;
                // Excludes the lifecycle being deleted, compared by identifier.
                if (!masterLifecycle.getIdentifier().equals(existing.getIdentifier())) {
                    // The item's value is the lifecycle identifier, which
                    // getSelectedMasterLifecycle later reads as a String; the label is the name.
                    SelectItem selectItem = new SelectItem(masterLifecycle
                            .getIdentifier(), masterLifecycle.getName());
                    this.masterLifecycleList.add(selectItem);
                }
            }

            // Sorts by label, ignoring case, which decides the default choice in
            // getSelectedMasterLifecycle.
            Collections.sort(masterLifecycleList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((SelectItem) o1).getLabel().compareToIgnoreCase(
                            ((SelectItem) o2).getLabel());
                }
            });
        }
        return masterLifecycleList;
    }

    public String getSelectedMasterLifecycle() throws RAMRestException {
        // Defaults lazily to the first sorted option; a value set through the setter is kept.
        if (selectedMasterLifecycle == null) {
            List<SelectItem> masterLifecyes = getMasterLifecycleList();
            if (masterLifecyes != null && !masterLifecyes.isEmpty()) {
                SelectItem item = masterLifecyes.get(0);
                Object value = item.getValue();
                selectedMasterLifecycle = (String) value;
            }
        }
        return selectedMasterLifecycle;
    }

    public void setSelectedMasterLifecycle(String selectedMasterLifecycle) {
        this.selectedMasterLifecycle = selectedMasterLifecycle;
    }

    private LifecycleManager getLifecycleManager() {
        if (lifecycleManager == null) {
            lifecycleManager = new LifecycleManager();
        }
        return lifecycleManager;
    }

    private void addMessages() {

        // Warns with the lifecycle name and community lifecycle count when it is in use, and
        // otherwise posts an info message with just the name. Both are page-level messages with no
        // component id.
        if (getLifecycleInUse()) {
            String msg = MessageFormat
                    .format(
                            WebMessages
                                    .getString("message_delete_master_lifecycle_dependencies"),
                            new Object[] { getLifecycle().getName(),
                                    getCommunityLifecycles().size() });
            getFacesContext().addMessage(
                    null,
                    new FacesMessage(FacesMessage.SEVERITY_WARN, msg,
                            msg));
        } else {
            String msg = MessageFormat
                    .format(
                            WebMessages.
                                    getString("message_delete_master_lifecycle_no_dependencies"),
                            new Object[] { getLifecycle().getName() });
            getFacesContext().addMessage(
                    null,
                    new FacesMessage(FacesMessage.SEVERITY_INFO, msg,
                            msg));
        }
    }
}
