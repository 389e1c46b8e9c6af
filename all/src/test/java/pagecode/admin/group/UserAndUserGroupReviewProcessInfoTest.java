package pagecode.admin.group;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.UserGroup;

/**
 * The reviewers of a review process as the pages edit them.
 */
public class UserAndUserGroupReviewProcessInfoTest {

	/**
	 * A user group added as reviewers needs the votes of all its members (-1), not of one.
	 */
	@Test
	public void anAddedUserGroupNeedsTheVotesOfAllItsMembers() {
		ReviewProcessInfo info = new ReviewProcessInfo(0);
		UserGroup userGroup = SDOFactory.eINSTANCE.createUserGroup();
		userGroup.setId(7);
		info.addReviewerUserGroup(userGroup);
		assertEquals(-1, info.getConfiguration().getUserGroupReviewerGroups()[0].getMandatoryCount());
	}
}
