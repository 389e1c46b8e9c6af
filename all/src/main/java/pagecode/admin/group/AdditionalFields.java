package pagecode.admin.group;

/**
 * Backing bean of the page that picks the additional defect-tracker fields of a review.
 */
public class AdditionalFields extends AdminGroupBase {

	/** session key of the defect-tracker configuration being edited */
	public static final String WORKING_COPY_CLEAR_QUEST_CONFIG_KEY = "Working Copy Defect-Tracker Config"; //$NON-NLS-1$

	@Override
	protected void clearContext() {
	}
}
