package pagecode.admin.group;

import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Policy;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.policy.PolicyManager;
import com.ibm.ram.repository.policy.PolicyUtil;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.users.UserSearchUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

/**
 * Backing bean of the page that defines a review process of a community. The definition being
 * edited stays in the session under "rpInfo" followed by the review process id ("rpid" context,
 * -1 for a new one), where the review page puts a new one.
 */
public class CreateReview extends AdminGroupBase {

	private ReviewDefinitionInfo reviewInfo;

	private String reviewerUid;

	/** the policies of every governor, as items whose values are the policies */
	private List<SelectItem> policies;

	/** the settings of the chosen policies as the page edits them */
	private List<PolicyConfigurationDetailsWrapper> policySettings;

	@Override
	public String checkRender() {
		if (!isCommunityAdmin()) {
			facesContext.addMessage(null, new FacesMessage(
					FacesMessage.SEVERITY_ERROR, WebMessages.getString("errorMessage_entitlement_admin"), null)); //$NON-NLS-1$
			return "entitlementError"; //$NON-NLS-1$
		}
		return null;
	}

	private String getSessionKey() {
		String rpid = getRAMContext("rpid"); //$NON-NLS-1$
		return "rpInfo" + (rpid == null ? "-1" : rpid); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the definition being edited: the one in the session, else the stored process the
	 *         "rpid" context names, else a new built-in review
	 */
	public ReviewDefinitionInfo getReviewInfo() throws IRepositoryAccess.UserNotFoundException {
		if (reviewInfo == null) {
			reviewInfo = (ReviewDefinitionInfo) getSessionScope().get(getSessionKey());
			if (reviewInfo == null) {
				String rpid = getRAMContext("rpid"); //$NON-NLS-1$
				if (rpid != null) {
					for (Object rp : getRAMRepositoryAccess().getReviewProcesses(getSelectedGroup()).getReviewProcesses()) {
						if (rpid.equals(String.valueOf(((ReviewProcess) rp).getId()))) {
							reviewInfo = new ReviewDefinitionInfo((ReviewProcess) rp);
						}
					}
				}
				if (reviewInfo == null) {
					reviewInfo = new ReviewDefinitionInfo(getSelectedGroup(), 0);
				}
				getSessionScope().put(getSessionKey(), reviewInfo);
			}
		}
		return reviewInfo;
	}

	public String getReviewerUid() {
		return reviewerUid;
	}

	public void setReviewerUid(String reviewerUid) {
		this.reviewerUid = reviewerUid;
	}

	/**
	 * Adds the user of the uid as a reviewer; a user the repository does not know yet is
	 * registered, so the review can resolve it.
	 */
	public void doAddReviewer() throws IRepositoryAccess.UserNotFoundException, UserSynchronizeWarningException {
		if (reviewerUid != null && reviewerUid.trim().length() > 0) {
			getReviewInfo().addReviewer(UserSearchUtilities.registerUser(SecurityManager.getManager().getUser(reviewerUid.trim())));
			reviewerUid = null;
		}
	}

	public void doRemoveReviewer() throws IRepositoryAccess.UserNotFoundException {
		if (reviewerUid != null) {
			getReviewInfo().removeReviewer(reviewerUid.trim());
			reviewerUid = null;
		}
	}

	/**
	 * @return the asset policies of every governor, by name
	 */
	public List<SelectItem> getPolicies() {
		if (policies == null) {
			policies = new ArrayList<SelectItem>();
			for (PolicyGovernor governor : PolicyManager.SOLE_INSTANCE.createExternalPolicyGovernors()) {
				for (AssetPolicy policy : governor.getAssetPolicies()) {
					policies.add(new SelectItem(policy, policy.getName(getLocale()) + " (" + governor.getName(getLocale()) + ")", policy.getDescription(getLocale()))); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			sortItems(policies);
		}
		return policies;
	}

	/**
	 * @return the names of the policies of {@link #getPolicies()} by their ids
	 */
	public Map<String, String> getPolicyNames() {
		Map<String, String> names = new HashMap<String, String>();
		for (SelectItem item : getPolicies()) {
			names.put(((Policy) item.getValue()).getID(), ((Policy) item.getValue()).getName(getLocale()));
		}
		return names;
	}

	/**
	 * @return the policies the process runs, as the items of {@link #getPolicies()} hold them
	 */
	public Policy[] getSelectedPolicies() throws IRepositoryAccess.UserNotFoundException {
		List<Policy> selected = new ArrayList<Policy>();
		for (Policy policy : getReviewInfo().getConfiguration().getPolicies()) {
			for (SelectItem item : getPolicies()) {
				if (PolicyUtil.constructPolicyKey(policy).equals(PolicyUtil.constructPolicyKey((Policy) item.getValue()))) {
					selected.add((Policy) item.getValue());
				}
			}
		}
		return selected.toArray(new Policy[selected.size()]);
	}

	public void setSelectedPolicies(Policy[] selected) throws IRepositoryAccess.UserNotFoundException {
		getReviewInfo().getConfiguration().setPolicies(selected);
	}

	/**
	 * @return a row for each setting of each policy the process runs, holding its stored value or
	 *         else its default
	 */
	public List<PolicyConfigurationDetailsWrapper> getPolicySettings() throws IRepositoryAccess.UserNotFoundException {
		if (policySettings == null) {
			policySettings = new ArrayList<PolicyConfigurationDetailsWrapper>();
			Map configs = getReviewInfo().getConfiguration().getPolicyConfigs();
			for (Policy policy : getReviewInfo().getConfiguration().getPolicies()) {
				ConfigurationDetails[] details = policy.getConfigurationDetails(getLocale());
				Map values = (Map) configs.get(policy.getID());
				for (int i = 0; details != null && i < details.length; i++) {
					PolicyConfigurationDetailsWrapper setting = new PolicyConfigurationDetailsWrapper(policy.getID(), details[i], i);
					if (values != null && values.containsKey(details[i].getKey())) {
						setting.setValue((String) values.get(details[i].getKey()));
					}
					policySettings.add(setting);
				}
			}
		}
		return policySettings;
	}

	/**
	 * @return the units of the time after which the timer runs the policies
	 */
	public List<SelectItem> getTimerFields() {
		List<SelectItem> fields = new ArrayList<SelectItem>();
		fields.add(new SelectItem(Integer.valueOf(Calendar.MINUTE), "Minutes")); //$NON-NLS-1$
		fields.add(new SelectItem(Integer.valueOf(Calendar.HOUR), "Hours")); //$NON-NLS-1$
		fields.add(new SelectItem(Integer.valueOf(Calendar.DATE), "Days")); //$NON-NLS-1$
		fields.add(new SelectItem(Integer.valueOf(Calendar.WEEK_OF_YEAR), "Weeks")); //$NON-NLS-1$
		fields.add(new SelectItem(Integer.valueOf(Calendar.MONTH), "Months")); //$NON-NLS-1$
		return fields;
	}

	/**
	 * Keeps the settings as the page shows them, and only those of the policies the process runs
	 * now, which take their defaults where they have none yet; the page then shows these.
	 */
	public void doSelectPolicies() throws IRepositoryAccess.UserNotFoundException {
		Map configs = getReviewInfo().getConfiguration().getPolicyConfigs();
		putSettings(configs);
		policySettings = null;
		Map kept = new HashMap();
		putSettings(kept);
		configs.clear();
		configs.putAll(kept);
	}

	/**
	 * Puts the values of the page's settings into the map from policy id to the policy's values.
	 */
	private void putSettings(Map configs) throws IRepositoryAccess.UserNotFoundException {
		for (PolicyConfigurationDetailsWrapper setting : getPolicySettings()) {
			Map values = (Map) configs.get(setting.getPolicyID());
			if (values == null) {
				configs.put(setting.getPolicyID(), values = new HashMap());
			}
			if (setting.getValue() != null) {
				values.put(setting.getKey(), setting.getValue());
			}
		}
	}

	/**
	 * Stores the definition with the settings of its policies; a new one goes after the
	 * community's other processes.
	 */
	public String doSave() throws IRepositoryAccess.UserNotFoundException {
		doSelectPolicies();
		ReviewDefinitionInfo info = getReviewInfo();
		double order = info.getOrder();
		if (info.getReviewProcessID() == -1) {
			order = 0;
			for (ReviewProcess rp : getRAMRepositoryAccess().getReviewProcesses(getSelectedGroup()).getReviewProcesses()) {
				order = Math.max(order, rp.getOrder() + 1);
			}
		}
		createReviewProcess(getRAMUser(), getRAMRepositoryAccess(), getSelectedGroup(), order,
				Utilities.encodeToXML(info.getConfiguration().serialize()), info.getReviewProcessID());
		clearContext();
		return "adminReview"; //$NON-NLS-1$
	}

	public String doCancel() {
		clearContext();
		return "adminReview"; //$NON-NLS-1$
	}

	/**
	 * Stores a review process of the community: the one with the id if the community has it, else
	 * a new one.
	 * 
	 * @param order the place of the process among the community's processes
	 * @param reviewInfoXML the encoded configuration
	 * @param id the id of the stored process, -1 for a new one
	 */
	public static void createReviewProcess(IUser user, IRepositoryAccess ram, ResourceGroup group, double order, String reviewInfoXML, int id) {
		user.assertEntitled(group, Entitlement.ADMIN_LITERAL);
		RAMDataRoot root = ram.getReviewProcesses(group);
		ReviewProcess process = null;
		for (ReviewProcess rp : root.getReviewProcesses()) {
			if (id != -1 && rp.getId() == id) {
				process = rp;
			}
		}
		if (process == null) {
			process = SDOFactory.eINSTANCE.createReviewProcess();
			process.setGroupId(group.getId());
			root.getReviewProcesses().add(process);
		}
		process.setOrder(order);
		process.setReviewInfoXML(reviewInfoXML);
		ram.applyReviewProcessChanges(root);
	}

	/**
	 * Drops the definition being edited from the session.
	 */
	@Override
	protected void clearContext() {
		getSessionScope().remove(getSessionKey());
		reviewInfo = null;
	}
}
