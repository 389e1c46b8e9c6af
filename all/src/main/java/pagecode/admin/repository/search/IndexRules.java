package pagecode.admin.repository.search;

import pagecode.admin.repository.RepositoryAdministrationPageCodeBase;

/**
 * Backing bean for the index rules page.
 */
public class IndexRules extends RepositoryAdministrationPageCodeBase {
	
 	/**
 	 * Identifies the XML rule panel.
 	 */
 	public static final int XML_RULE_PANEL = 1;

	public IndexRules() {
	}

}
