package pagecode.admin.repository;

import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.SecurityManager;

import pagecode.PageCodeBase;

/**
 * The Class RepositoryAdministrationPageCodeBase.  This class is the base class for all administration pages.
 */
public class RepositoryAdministrationPageCodeBase extends PageCodeBase {

	/**
	 * Asserts that the current user has ADMIN_LITERAL permission on the console group.
	 */
	public String checkRender() {
		// Every administration page checks ADMIN entitlement on the console group before the base
		// render check runs.
		getRAMUser().assertEntitled( SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		return super.checkRender();
	}
}
