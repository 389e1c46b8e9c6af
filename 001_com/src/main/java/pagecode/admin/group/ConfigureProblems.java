package pagecode.admin.group;

/**
 * Backing bean of the page that configures a problems (defect tracking) configuration of a
 * community.
 */
public class ConfigureProblems extends AdminGroupBase {

	/** session key of the configuration being edited; the "pcid" of the configuration follows */
	public static final String WORKING_COPY_PROBLEMS_CONFIG_KEY = "Working Copy Problems Config : "; //$NON-NLS-1$

	/** the "pcid" of a configuration not stored yet */
	public static final String NEW_PROBLEMS_CONFIG_PARAM = "newProblemsConfig"; //$NON-NLS-1$

	@Override
	protected void clearContext() {
	}
}
