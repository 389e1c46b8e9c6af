/*
 * Drives the repository administrators page. It builds a cached, name-sorted list of console
 * administrators, marking the signed-in user in that list. It removes an administrator chosen by
 * table row and adds administrators picked in the user search dialog. Both changes update the
 * admin role and the access whitelist, then clear the cache so the next read rebuilds it from the
 * security manager.
 */
package pagecode.admin.repository;

import com.ibm.faces.component.html.HtmlDataTableEx;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.UserAccessManager;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.users.UserSearchUtilities;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.faces.application.FacesMessage;

import pagecode.includes.UserSearchDialog;

public class Administrators extends RepositoryAdministrationPageCodeBase {

	/**
	 * Pairs a user's information with a flag telling whether that user is the one signed in to
	 * this page.
	 */
	public static class Admin {
		private IUserInformation ui;
		private boolean self;

		public Admin(IUserInformation ui, boolean self) {
			this.ui = ui;
			this.self = self;
		}

		public IUserInformation getUser() {
			return ui;
		}

		/**
		 * The uid "admin" and any uid beginning with "ram." cannot be removed, so a uid of "ram.x"
		 * gives false.
		 */
		public boolean isRemovable() {
			return !("admin".equals(ui.getUid())
					|| (ui.getUid().startsWith("ram.")));
		}

		public boolean isSelf() {
			return self;
		}
	}

	private Admin[] administrators;

	/**
	 * The array is built once and reused until a change resets it. When the security manager
	 * reports no administrators, the field stays null and each call queries again.
	 */
	public Admin[] getAdministrators() {
		if (administrators == null) {
			String myId = getRAMUser().getUid();
			IUserInformation[] admins = SecurityManager.getManager()
					.getConsoleAdminUsers();
			if (admins.length > 0) {
				administrators = new Admin[admins.length];
				for (int i = 0; i < admins.length; i++) {
					IUserInformation ui = admins[i];
					administrators[i] = new Admin(ui, myId.equals(ui.getUid()));
				}
				// The collator takes its locale from the page when the comparator is created, and
				// it sorts administrators by display name rather than uid.
				Arrays.sort(administrators, new Comparator() {
					Collator c;
					{
						c = Collator.getInstance(getLocale());
					}

					public int compare(Object o1, Object o2) {
						IUserInformation iui1 = ((Admin) o1).getUser();
						IUserInformation iui2 = ((Admin) o2).getUser();
						return c.compare(iui1.getName(), iui2.getName());
					}
				});
			}
		}
		return administrators;
	}

	/**
	 * Scans the console group's roles for the one with id 0 and returns null when none is found.
	 */
	private RepositoryRole getAdminRole() {
		List<RepositoryRole> roles = SecurityManager.getManager()
				.getConsoleGroup().getRepositoryRoles();
		for (RepositoryRole r : roles) {
			// the administrator role has id 0
			if (r.getId() == 0) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Returns null so the page stays in place, or "home" when the signed-in user has just lost
	 * admin entitlement, for example after removing themselves.
	 */
	public String doRemoveAdministrator() {

		String result = null;

		Admin[] admins = getAdministrators();
		UserAccessManager userManager = UserAccessManager.getManager();

		// The last remaining administrator is never removed; an error message is queued instead.
		if (admins.length > 1) {
			int rndx = -1;

			// The table reports -1 when the action is not fired from inside a row, for example
			// from a confirmation dialog, so the row is then read from the hidden form field. An
			// unparsable value leaves the index at -1.
			rndx = getTable().getRowIndex();
			if (rndx == -1) {
				String srndx = (String) getRequestParam().get(
						"confirmForm:hiddenRowId");
				if (!UtilitiesCommon.isEmptyString(srndx)) {
					try {
						rndx = Integer.parseInt(srndx);
					} catch (NumberFormatException e) {
					}
				}
			}
			// An out-of-range index, or a protected user, makes the method do nothing and return
			// null.
			if (rndx >= 0 && rndx < admins.length) {
				Admin toDelete = admins[rndx];
				if (toDelete.isRemovable()) {
					IUser user = SecurityManager.getManager().getUser(
							toDelete.getUser().getUid());
					// The admin role is removed before the whitelist entry, and both are keyed by
					// the user's database id.
					user.removeGroupRoles(getRAMUser(),
							new RepositoryRole[] { getAdminRole() });

					int dbUid = ((IInternalUser) user).getDBUserId();
					if (userManager.isOnTheWhiteList(dbUid)) {
						userManager.removeFromWhiteList(dbUid);
					}
					if (!getRAMUser().isEntitled(
							SecurityManager.getManager().getConsoleGroup(),
							Entitlement.ADMIN_LITERAL)) {
						result = "home";
					}
					// Clearing the cache makes the table show the new list on the next read.
					administrators = null;
				}
			}
		} else {
			FacesMessage msg = new FacesMessage(
					FacesMessage.SEVERITY_ERROR,
					WebMessages
							.getString("repository_administrators_remove_last_administrator_error"),
					WebMessages
							.getString("repository_administrators_remove_last_administrator_error"));
			getFacesContext().addMessage(null, msg);
		}
		return result;
	}

	private HtmlDataTableEx table;

	public HtmlDataTableEx getTable() {
		return table;
	}

	public void setTable(HtmlDataTableEx table) {
		this.table = table;
	}

	private void clearContext() {
		administrators = null;
	}

	/**
	 * This is an inner class so it can use the page's current user, admin role and cache. Users
	 * are handled in order; if one cannot be registered, the method returns null at once, leaving
	 * earlier users already changed and the cache not cleared. Otherwise it returns an empty
	 * string.
	 */
	public class SearchResultHandler implements
			UserSearchDialog.UserSearchDialogHandler {
		public String handleSearchResults(SearchUserResultEntry[] results,
				boolean replace) throws Exception {
			IUser[] users = UserSearchUtilities.getTargetUsers(results);
			UserAccessManager userManager = UserAccessManager.getManager();
			for (int i = 0; i < users.length; i++) {
				IUser user = UserSearchUtilities.registerUser(users[i]);
				if (user == null) {
					return null;
				}
				user.addGroupRoles(getRAMUser(),
						new RepositoryRole[] { getAdminRole() });
				int dbUid = ((IInternalUser) user).getDBUserId();
				if (!userManager.isOnTheWhiteList(dbUid)) {
					userManager.addToWhiteList(dbUid);
				}
			}
			clearContext();
			return "";
		}
	}

	/**
	 * A new handler is created on each call; it holds no state of its own.
	 */
	public SearchResultHandler getUserSearchDialogHandler() {
		return new SearchResultHandler();
	}

}
