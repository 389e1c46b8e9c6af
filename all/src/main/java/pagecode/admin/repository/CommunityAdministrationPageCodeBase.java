package pagecode.admin.repository;

import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;

import javax.servlet.http.HttpServletRequest;

import pagecode.PageCodeBase;

/**
 * Base for community administration pages. Under /admin/ it requires administrator entitlement.
 */
public class CommunityAdministrationPageCodeBase extends PageCodeBase {

	/**
	 * Checks if user is allowed to perform page rendering logic. Pages under
	 * /admin/ require administrator entitlement for the current community, or
	 * for the repository when no community is selected.
	 */
	public String checkRender() {
		String servlet = ((HttpServletRequest) getFacesContext()
				.getExternalContext().getRequest()).getServletPath();
		if (servlet.startsWith("/admin/")) {
			ResourceGroup community = getRAMGroup();
			// With no community selected, administrator entitlement on the console group stands
			// for the whole repository.
			if (community == null) {
				getRAMUser().assertEntitled(
						com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
			} else {
				getRAMUser().assertEntitled(community, Entitlement.ADMIN_LITERAL);
			}
			return super.checkRender();
		} else {
			// Outside /admin/, no entitlement is asserted, but the base check still runs.
			return super.checkRender();
		}
	}

	/**
	 * Returns whether current user has full privileges for repository
	 * administration.
	 */
	public boolean isRepositoryAdministrator() {
		// Checks the console group regardless of the current community.
		return getRAMUser().isEntitled(
				com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(),
				Entitlement.ADMIN_LITERAL);
	}

}
