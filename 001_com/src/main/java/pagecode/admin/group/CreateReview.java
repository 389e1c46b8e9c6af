package pagecode.admin.group;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;

/**
 * Backing bean of the page that defines a review process of a community.
 */
public class CreateReview extends AdminGroupBase {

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

	@Override
	protected void clearContext() {
	}
}
