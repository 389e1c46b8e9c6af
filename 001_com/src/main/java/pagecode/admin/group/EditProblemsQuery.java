package pagecode.admin.group;

/**
 * Backing bean of the page that edits a query of a problems configuration.
 */
public class EditProblemsQuery extends AdminGroupBase {

	/** session key of the query being edited; the "qid" of the query follows */
	public static final String WORKING_COPY_QUERY_CONFIG_KEY = "Working Copy Query Config : "; //$NON-NLS-1$

	/** the "qid" of a query not stored yet */
	public static final String NEW_QUERY_PARAM = "newQuery"; //$NON-NLS-1$

	@Override
	protected void clearContext() {
	}
}
