package pagecode.review;

import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.repository.core.IStorageAccess;
import com.ibm.ram.repository.review.ramdefault.RAMDefaultReviewProcess;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.web.DownloadUtilities;
import com.ibm.ram.repository.web.RAMImageRegistry;

import java.io.IOException;
import java.net.URI;
import java.sql.Timestamp;

/**
 * Holds a snapshot of a review for display; values are copied in the constructor, and setters
 * change only this wrapper, not the wrapped review.
 */
public class ReviewWrapper {
	//
	// Status strings (do not translate)
	//
	public static String STATUS_ACCEPTED = "Accepted"; //$NON-NLS-1$
	public static String STATUS_REJECTED = "Rejected"; //$NON-NLS-1$
	public static String STATUS_CLAIMED = "Claimed"; //$NON-NLS-1$
	public static String STATUS_INPROGRESS = "In progress"; //$NON-NLS-1$
	public static String STATUS_AWAITING_ACTION = "Awaiting action"; //$NON-NLS-1$
	
	private RAMDefaultReviewProcess.Review review = null;
	private ReviewGroupWrapper group; //null if this is not a group review
	private IUserInformation reviewer = null;
	private String reviewerImage = null;
	private String comment = null;
	private String attachmentIcon = null;
	private String uri;
	private Timestamp timestamp;
	private String fState;
	private boolean claimed = false;
	private boolean finished = false;
	private boolean accepted = false;
	private boolean present = false;
	private String stateIconURL;
	private URI assetStorageURI; //storage URI of the asset this review belongs to (set in constructor)
	
	/**
	 * Constructor for ReviewWrapper.
	 * @param review 
	 */
	public ReviewWrapper(RAMDefaultReviewProcess.Review review, URI assetStorageURI) {
		// Leaves group null; use the three-argument constructor for a group review.
		this.setReview(review);
		this.claimed = this.getReview().isClaimed();
		this.reviewer = this.getReview().getReviewer();
		this.present = this.getReview().isPresent();
		this.finished = this.getReview().isFinished();
		this.accepted = this.getReview().isAccepted();
		this.comment = this.getReview().getComment();
		this.timestamp = this.getReview().getTimestamp();
		this.uri = this.getReview().getUri();
		this.group = null;
		this.assetStorageURI = assetStorageURI;
		this.fState = this.getReview().getState();
	}
	
	/**
	 * Constructor for ReviewWrapper
	 * @param review The Review object wrapped by this class
	 * @param group The ReviewGroupWrapper object for which this review applies
	 * @param assetStorageURI Storage URI of the asset this review belongs to
	 */
	public ReviewWrapper(RAMDefaultReviewProcess.Review review, ReviewGroupWrapper group, URI assetStorageURI) {
		this.setReview(review);
		this.claimed = this.getReview().isClaimed();
		this.reviewer = this.getReview().getReviewer();
		this.present = this.getReview().isPresent();
		this.finished = this.getReview().isFinished();
		this.accepted = this.getReview().isAccepted();
		this.comment = this.getReview().getComment();
		this.timestamp = this.getReview().getTimestamp();
		this.uri = this.getReview().getUri();
		this.group = group;
		this.assetStorageURI = assetStorageURI;
		this.fState = this.getReview().getState();
	}

	public String getCommentInHTML() {
		return convertToHTML(this.getComment());
	}
	
	private static String convertToHTML(String comment) {
		String html = comment;
		if (html == null) html = ""; //$NON-NLS-1$
		// Escaping happens before the div and br tags are added, so those tags are not escaped.
		html = "<div> " + escapeHTML(html) + "</div>"; //$NON-NLS-1$ //$NON-NLS-2$
		
		// \r\n is replaced first so it yields one <br>, not two. Example: "a\r\nb" becomes "<div>
		// a<br>b</div>". A null comment gives "<div> </div>".
		html = html.replaceAll("\r\n","<br>");  //$NON-NLS-1$//$NON-NLS-2$
		html = html.replaceAll("\r", "<br>");  //$NON-NLS-1$//$NON-NLS-2$
		html = html.replaceAll("\n", "<br>");  //$NON-NLS-1$//$NON-NLS-2$
		return html;
	}
	
	private static String escapeHTML(String text) {
		// Escapes only these five characters, in a single pass. Example: "a<b" becomes "a&lt;b".
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break; //$NON-NLS-1$
				case '<': sb.append("&lt;"); break; //$NON-NLS-1$
				case '>': sb.append("&gt;"); break; //$NON-NLS-1$
				case '"': sb.append("&quot;"); break; //$NON-NLS-1$
				case '\'': sb.append("&#39;"); break; //$NON-NLS-1$
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns the reviewer of this review.
	 * @return
	 */
	public IUserInformation getReviewer() {
		return this.reviewer;
	}
	
	/**
	 * Gets the user's image URL, null if there is no image for this UID.
	 * @return
	 */
	public String getReviewerImage() {
		if(reviewerImage==null) {
			// Requires a non-null reviewer. A null URL is not cached, so the lookup repeats on
			// each call.
			reviewerImage = PreferenceManager.getUserImageURL(com.ibm.ram.repository.security.SecurityManager.getManager().getUserUpdate(reviewer.getUid()));
		}
		return reviewerImage;
	}
	
	public Timestamp getTimestamp() {
		return this.timestamp;
	}
	
	public String getUri() {
		return this.uri;
	}
	
	public String getState(){
		return fState;
	}
	
	public String getStatus() {
		String status = null;
		// Not present always means Awaiting action. Finished overrides claimed, and finished but
		// not accepted means Rejected.
		if (this.present) {
			if(this.finished) {
				if (this.accepted) {
					status = STATUS_ACCEPTED;
				} else { // rejected!
					status = STATUS_REJECTED;
				}
			} else if (this.claimed) {
				// user wrote a comment on this review
				if (this.comment != null && this.comment.length() >= 1) {
					status = STATUS_INPROGRESS;
				} else { //No comment entered for review
					status = STATUS_CLAIMED;
				}
			} else { //review not claimed yet
				status = STATUS_AWAITING_ACTION;
			}
		} else { //review not present yet
			status = STATUS_AWAITING_ACTION;
		}
		return status;
	}
	
	public String getStatusDisplayName() {
		return CommonMessages.getDisplayName(getStatus());
	}
	
	public String getStatusImage() {
		String statusImage = null;
		String status = this.getStatus();		
		// getStatus never returns null, so every status maps to an image key. Accepted maps to
		// "Approved".
		if(status!=null) {
			if(STATUS_ACCEPTED.equals(status)) {
				statusImage = "Approved"; //$NON-NLS-1$
			} else if(STATUS_REJECTED.equals(status)){
				statusImage = "Rejected"; //$NON-NLS-1$
			} else if(STATUS_INPROGRESS.equals(status)) {
				statusImage = "InProgress"; //$NON-NLS-1$
			} else if (STATUS_AWAITING_ACTION.equals(status)) {
				statusImage = "AwaitingAction"; //$NON-NLS-1$
			} else if (STATUS_CLAIMED.equals(status)) {
				statusImage = "Claimed"; //$NON-NLS-1$
			}
		}

		return statusImage;
	}
	
	public boolean isAccepted() {
		return this.accepted;
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	public boolean isPresent() {
		return this.present;
	}
	
	public boolean isAwaitingAction() {
		return STATUS_AWAITING_ACTION.equals(getStatus());
	}

	public String getMaterialName() {
		if ( uri != null ) {
			try {
				URI materialURI = DownloadUtilities.getStorageAccessURI(uri); 
				IStorageAccess storage = new StorageAccess();
				// URIs the storage cannot handle directly are resolved as attachments of the asset
				// at assetStorageURI.
				if (storage.canHandleURI(materialURI)) {
					return storage.getFileName(materialURI);
				} else {
					return storage.getAssetAttachmentFileName(this.assetStorageURI, materialURI);
				}
			} catch (IOException e) {
				// Read failures show "?" instead of a name; a null uri returns null.
				return "?";
			}
				
		}
		else {
			return null;
		}
		
	}
	
	public String getMaterialIcon() {
		if ( attachmentIcon == null) {
			String type = getMaterialName();
			if(type==null) {
				return null;
			}
			int lastDot = type.lastIndexOf("."); //$NON-NLS-1$
			// Keeps only the text after the last dot, e.g. "notes.txt" gives "txt". A name with no
			// dot, or only a leading dot like ".project", is used whole.
			if ( lastDot > 0 ) 
				type = type.substring(lastDot + 1);
			
			// Cached after the first call; a null material name returns null without caching.
			attachmentIcon = RAMImageRegistry.getFileImagePath(type);
		}
		return attachmentIcon;
	}
	
	/**
	 * @return the claimed
	 */
	public boolean isClaimed() {
		return this.claimed;
	}

	/**
	 * @param claimed the claimed to set
	 */
	public void setClaimed(boolean claimed) {
		this.claimed = claimed;
	}

	/**
	 * @param accepted the accepted to set
	 */
	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @param finished the finished to set
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	/**
	 * @param present the present to set
	 */
	public void setPresent(boolean present) {
		this.present = present;
	}

	/**
	 * @param reviewer the reviewer to set
	 */
	public void setReviewer(IUserInformation reviewer) {
		this.reviewer = reviewer;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @param uri the uri to set
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return this.comment;
	}

	/**
	 * @return the review
	 */
	private RAMDefaultReviewProcess.Review getReview() {
		return this.review;
	}

	/**
	 * @param review the review to set
	 */
	private void setReview(RAMDefaultReviewProcess.Review review) {
		this.review = review;
	}
	
	public ReviewGroupWrapper getGroup() {
		return this.group;
	}
	
	public void setGroup(ReviewGroupWrapper group) {
		this.group = group;
	}

	/**
	 * @return the icon URL for the review's state
	 */
	public String getStateIconURL(){
		if (stateIconURL == null){
			// Cached once non-null; a null icon is looked up again on each call.
			stateIconURL = LifecycleUtilities.getLegacyStateIcon(getState());
		}
		return stateIconURL;
	}
	
}
