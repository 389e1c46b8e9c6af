package pagecode.admin.group;

import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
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

import javax.faces.application.FacesMessage;

/**
 * Backing bean of the page that defines a review process of a community. The definition being
 * edited stays in the session under "rpInfo" followed by the review process id ("rpid" context,
 * -1 for a new one), where the review page puts a new one.
 */
public class CreateReview extends AdminGroupBase {

	private ReviewDefinitionInfo reviewInfo;

	private String reviewerUid;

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
	 * Stores the definition; a new one goes after the community's other processes.
	 */
	public String doSave() throws IRepositoryAccess.UserNotFoundException {
		ReviewDefinitionInfo info = getReviewInfo();
		double order = info.getOrder();
		if (info.getReviewProcessID() == -1) {
			order = getRAMRepositoryAccess().getReviewProcesses(getSelectedGroup()).getReviewProcesses().size();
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
