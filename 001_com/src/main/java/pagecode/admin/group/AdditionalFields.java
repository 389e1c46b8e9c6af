package pagecode.admin.group;

/**
 * Backing bean of the page that picks the additional ClearQuest fields of a review.
 */
public class AdditionalFields extends AdminGroupBase {

	/** session key of the ClearQuest configuration being edited */
	public static final String WORKING_COPY_CLEAR_QUEST_CONFIG_KEY = "Working Copy ClearQuest Config"; //$NON-NLS-1$

	@Override
	protected void clearContext() {
	}
}
