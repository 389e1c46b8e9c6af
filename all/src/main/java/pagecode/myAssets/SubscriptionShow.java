/*
 * Routes a subscription link to the page it points at, chosen by the subt context value. An asset
 * goes to its details link, while a forum or topic goes to a discussion page once it is confirmed
 * to exist. That page lives under /community when the asset uses the community management style
 * and under /assetDetail otherwise, and it carries the forum or topic id plus guid and v. If the
 * asset, forum or topic is not found, an info message naming it is queued instead of redirecting.
 * Other failures propagate, and an unknown subt value throws.
 */
package pagecode.myAssets;

import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemNotFoundException;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.MessageFormat;

import javax.faces.application.FacesMessage;

import pagecode.PageCodeBase;

public class SubscriptionShow extends PageCodeBase {

	public String checkRender() {
		// The comparisons below put the literal first, so a null subt reaches the invalid-type
		// error instead of a NullPointerException.
		String subType = getRAMContext("subt");
		
		if ("asset".equals(subType)) {
			try {
				IAsset a = getRAMAsset();
				StringBuilder sb = new StringBuilder();
				CoreUtilities.createAssetDetailsLink(a, sb);
				redirectToPage(sb);
			} catch (RAMmessageException e) {
				// Only a missing asset is reported to the user, and any other cause is rethrown
				// unchanged. RAMmessageException needs no throws clause here, so it is unchecked.
				if (e.getCause() instanceof IRepositoryAccess.AssetNotFoundException) {
					FacesMessage errorMessage = new FacesMessage();
					errorMessage.setSeverity(FacesMessage.SEVERITY_INFO);
					errorMessage
							.setSummary(MessageFormat
									.format(
											WebMessages
													.getString("SubscriptionShow.assetDeleted"), getRAMContext("guid"), getRAMContext("v"))); //$NON-NLS-1$
					getFacesContext().addMessage(null, errorMessage);
				} else {
					throw e;
				}

			}
		} else if ("forum".equals(subType)) {
			String fid = getRAMContext("fid");
			try {
				
				// The fetch only checks that the forum exists and its result is discarded. A
				// missing forum raises ProblemNotFoundException before getRAMAsset is reached.
				ProblemServiceFactory.soleInstance.createProblemService()
							.fetchForumById(Integer.parseInt(fid), false);
				IAsset a = getRAMAsset();
				StringBuilder redirect = new StringBuilder();
				// A null asset falls through to the /assetDetail page.
				if (a != null && ManagementStyle.COMMUNITY_LITERAL.equals(a.getManagementStyle())){
					redirect.append("/community/discussionForum.faces"); 	// $NON-NLS-1$
				} else {
					redirect.append("/assetDetail/discussionForum.faces"); 	// $NON-NLS-1$
				}
				// Only the first appended parameter passes true.
				Utilities.appendQueryParm("fid", fid, true, redirect); 		// $NON-NLS-1$ //$NON-NLS-2$
				Utilities.appendQueryParm("guid", getRAMContext("guid"), false, redirect); 				// $NON-NLS-1$ //$NON-NLS-2$
				Utilities.appendQueryParm("v", getRAMContext("v"), false, redirect); 			// $NON-NLS-1$ //$NON-NLS-2$

				redirectToPage(redirect);
			} catch (ProblemNotFoundException e) {
				FacesMessage errorMessage = new FacesMessage();
				errorMessage.setSeverity(FacesMessage.SEVERITY_INFO);
				errorMessage.setSummary(MessageFormat.format(
						WebMessages
								.getString("SubscriptionShow.forumDeleted"),
						fid)); //$NON-NLS-1$
				getFacesContext().addMessage(null, errorMessage);
			} catch (RAMmessageException e) {
				if (e.getCause() instanceof IRepositoryAccess.AssetNotFoundException) {
					FacesMessage errorMessage = new FacesMessage();
					errorMessage.setSeverity(FacesMessage.SEVERITY_INFO);
					errorMessage
							.setSummary(MessageFormat
									.format(
											WebMessages
													.getString("SubscriptionShow.assetDeleted"), getRAMContext("guid"), getRAMContext("v"))); //$NON-NLS-1$
					getFacesContext().addMessage(null, errorMessage);
				} else {
					throw e;
				}

			}
		} else if ("topic".equals(subType)) {
			String tid = getRAMContext("tid");
			try {
				// The fetch only checks that the topic exists. A missing topic shows up as a
				// ProblemException whose cause is TopicNotFoundException, not as
				// ProblemNotFoundException.
				ProblemServiceFactory.soleInstance.createProblemService()
							.fetchTopicById(Integer.parseInt(tid));
				IAsset a = getRAMAsset();
				StringBuilder redirect = new StringBuilder();
				if (a != null && ManagementStyle.COMMUNITY_LITERAL.equals(a.getManagementStyle())){
					redirect.append("/community/discussionTopic.faces"); 	// $NON-NLS-1$
				} else {
					redirect.append("/assetDetail/discussionTopic.faces"); 	// $NON-NLS-1$
				}
				Utilities.appendQueryParm("tid", tid, true, redirect); 		// $NON-NLS-1$ //$NON-NLS-2$
				Utilities.appendQueryParm("guid", getRAMContext("guid"), false, redirect); 				// $NON-NLS-1$ //$NON-NLS-2$
				Utilities.appendQueryParm("v", getRAMContext("v"), false, redirect); 			// $NON-NLS-1$ //$NON-NLS-2$
				redirectToPage(redirect);
			} catch (ProblemException e) {
				if (e.getCause() instanceof IRepositoryAccess.TopicNotFoundException) {
					FacesMessage errorMessage = new FacesMessage();
					errorMessage.setSeverity(FacesMessage.SEVERITY_INFO);
					errorMessage.setSummary(MessageFormat.format(
							WebMessages
									.getString("SubscriptionShow.topicDeleted"),
							tid)); //$NON-NLS-1$
					getFacesContext().addMessage(null, errorMessage);
				} else {
					throw e;
				}
			} catch (RAMmessageException e) {
				if (e.getCause() instanceof IRepositoryAccess.AssetNotFoundException) {
					FacesMessage errorMessage = new FacesMessage();
					errorMessage.setSeverity(FacesMessage.SEVERITY_INFO);
					errorMessage
							.setSummary(MessageFormat
									.format(
											WebMessages
													.getString("SubscriptionShow.assetDeleted"), getRAMContext("guid"), getRAMContext("v"))); //$NON-NLS-1$
					getFacesContext().addMessage(null, errorMessage);
				} else {
					throw e;
				}
			}
		} else {
			throw new RAMmessageException(MessageFormat.format(
					"The subscription type \"{0}\" is invalid.", subType)); //$NON-NLS-1$
		}

		// Returns null whether a redirect or a message was issued, so JSF does no navigation of
		// its own.
		return null;
	}

	
}
