/*
 * Backs a page that summarises permissions on one lifecycle of the selected community and is shown
 * only to users with admin rights on that group. getPermissions builds the summary once from the
 * chosen lifecycle and from an optional user or user-group filter taken from the request context,
 * then caches it. doApplyPermissionFilter and clearContext drop the cached summary and lifecycle
 * so the next read rebuilds them. The lifecycle id comes from a bound selection, from the rpid
 * context value, or from the first community lifecycle by title. The lifecycle list, the select
 * items, the community and the browser title are also fetched lazily and cached per bean.
 */
package pagecode.admin.group;

import com.ibm.ram.internal.client.util.StringUtils;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserUpdate;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.faces.model.SelectItem;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import pagecode.assetDetail.PermissionsSummaryWrapper;

public class LifecyclePermissionsSummary extends AdminGroupBase {
	private static final Logger logger = Logger
			.getLogger(LifecyclePermissionsSummary.class);

	public boolean isPermissionsSummaryPageVisible(IUser viewingUser) {
		boolean visible = false;
		// Admin entitlement on the selected group is the only test; the viewer's other rights play
		// no part.
		if (viewingUser.isEntitled(getSelectedGroup(),
				Entitlement.ADMIN_LITERAL)) {
			visible = true;
		}
		return visible;
	}

	private PermissionsSummaryWrapper permissions = null;

	private Lifecycle lifecycle;

	private Community communityPojo;

	private String browserTitle;

	private List<Link<Lifecycle>> lifecycles = null;
	private List<SelectItem> lifecycleItems = null;
	private String selectedLifecycle = null;


	public PermissionsSummaryWrapper getPermissions()
			throws RAMRestException {
		// Built once per bean; later calls return the same wrapper until a reset sets this field
		// back to null.
		if (permissions == null) {

			IUser viewingUser = getRAMUser();
			// The entitlement check runs before any lifecycle lookup, so a non-admin triggers no
			// fetch and gets an entitlement exception.
			if (!isPermissionsSummaryPageVisible(viewingUser)) {
				String msg = WebMessages
						.getString("errorMessage_entitlement_viewLifecyclePermissionsSummary");
				throw new RAMEntitlementException(viewingUser.getUid(),
						getSelectedGroup().getId(), msg);
			}

			// get the entry that was clicked on in the select popup to filter
			// the table (or null if removed the filter).
			PermissionsSummaryWrapper.FilterEntry selectPermissionFilter = getPermissionFilterEntry();

			Lifecycle lifecycleObj = getLifecycle();
			int groupID = getSelectedGroup().getId();
			permissions = new PermissionsSummaryWrapper(null, lifecycleObj,
					groupID, selectPermissionFilter);
		}
		return permissions;

	}

	/**
	 * A uid in the context wins over a ugid: when uid is set, the user is looked up and the entry
	 * gets the user icon and no URL; ugid is tried only when uid is blank. Returns null when
	 * neither gives a match, e.g. ugid "abc" parses to -1 and no filter is built.
	 */
	public PermissionsSummaryWrapper.FilterEntry getPermissionFilterEntry() {
		PermissionsSummaryWrapper.FilterEntry selectPermissionFilter = null;
		try {
			String filterUserId = getPermissionsFilterUserId();
			if (StringUtils.isBlank(filterUserId)) {
				int filterUgid = getPermissionsFilterUsergroupId();
				// -1 is what getPermissionsFilterUsergroupId returns for an absent or non-numeric
				// ugid.
				if (filterUgid > -1) {
					String imagePath = getServerRequestPath()
							+ RAMImageRegistry
									.getImagePath(30);
					String url = PermissionsSummaryWrapper.getUserGroupURL(
							String.valueOf(filterUgid), this.getSelectedGroup().getId());

					IUserGroupInformation userGroupInfo = com.ibm.ram.repository.security.SecurityManager
							.getManager().getUserGroupInfo(filterUgid);

					selectPermissionFilter = new PermissionsSummaryWrapper.FilterEntry(
							filterUgid, userGroupInfo.getName(), url,
							imagePath);
				}
			} else {
				IUserUpdate userUpdate = com.ibm.ram.repository.security.SecurityManager.getManager()
						.getUserUpdate(filterUserId);
				if (userUpdate != null) {
					String imagePath = getServerRequestPath()
							+ RAMImageRegistry
									.getImagePath(0);
					selectPermissionFilter = new PermissionsSummaryWrapper.FilterEntry(
							userUpdate.getUid(), userUpdate.getName(),
							null, imagePath, PreferenceManager.getUserClassAttributeValues(userUpdate));
				}
			}
		} catch (IRepositoryAccess.UserGroupNotFoundException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(), e);
			}

		}
		return selectPermissionFilter;
	}

	/**
	 * Drops the cached summary and lifecycle so the next getPermissions rebuilds them with the
	 * current filter and the chosen lifecycle.
	 */
	public void doApplyPermissionFilter() {
		permissions = null;
		lifecycle = null;
	}

	/**
	 * Any text that doesn't parse as an int, e.g. "12a", maps to -1 just as an absent value does;
	 * a negative number parses but still fails the caller's > -1 test.
	 */
	private int getPermissionsFilterUsergroupId() {
		String groupId = getRAMContext("ugid");
		if (groupId != null) {
			try {
				int id = Integer.parseInt(groupId);
				return id;
			} catch (NumberFormatException e) {
				return -1;
			}

		}
		return -1;
	}

	private String getPermissionsFilterUserId() {
		String userId = getRAMContext("uid");
		if (userId != null) {
			return userId;
		}
		return null;
	}

	/**
	 * The lifecycle is cached once loaded. Any failure is logged as a warning and leaves the field
	 * null, so a later call retries and getPermissions goes on with a null lifecycle.
	 */
	public Lifecycle getLifecycle() throws RAMRestException {
		if (lifecycle == null) {
			String id = getSelectedLifecycle();
			if (id != null) {
				try {
					LifecycleManager lm = new LifecycleManager();
					Link<Community> link = JAXBLinksUtil.getLink(getCommunityPojo());
					lifecycle = lm.getLifecycle(link, id, getPojoUser());
				} catch (Exception e) {
					logger.warn("Failed to find expected lifecycle " + id, e);
				}
			}
		}
		return lifecycle;
	}
	
	protected Community getCommunityPojo() {
		if (communityPojo == null) {
			// Built from the selected group and the server base URL, and reused for both the
			// lifecycle lookup and the lifecycle list.
			communityPojo = RestUtils.getCommunity(this.getSelectedGroup(), RestUtils.getServerBaseURL());
		}
		return communityPojo;
	}

	@Override
	protected void clearContext() {
		this.communityPojo = null;
		this.lifecycle = null;
		this.permissions = null;
	}

	public String getBrowserTitle() throws RAMRestException {
		// A null lifecycle gives a title with an empty name that is not cached, so the next call
		// tries again. The lifecycle name is HTML-escaped before it goes into the message.
		if (browserTitle == null) {
			Lifecycle lifecycleObj = getLifecycle();
			if (lifecycleObj == null) {
				return MessageFormat.format(WebMessages
						.getString("LifecyclePermissionsSummary.browserTitle"), "");
			}
			browserTitle = MessageFormat.format(WebMessages
					.getString("LifecyclePermissionsSummary.browserTitle"),
					StringEscapeUtils.escapeHtml(lifecycleObj.getName()));
		}
		return browserTitle;
	}
	private List<Link<Lifecycle>> getCommunityLifecycles() throws RAMRestException {
		// Fetched once per bean. The sort compares titles with the case-sensitive
		// String.compareTo, so "Beta" comes before "alpha".
		if (lifecycles != null) {
			return this.lifecycles;
		}
		LifecycleManager lm = new LifecycleManager();
		Link<Community> community = JAXBLinksUtil.getLink(getCommunityPojo());
		
		List<Link<Lifecycle>> lifecycles = lm.getCommunityLifecycles(community, getPojoUser(), true);
		Collections.sort(lifecycles, new Comparator<Link<Lifecycle>>() {
			@Override
			public int compare(Link<Lifecycle> o1, Link<Lifecycle> o2) {
				String n1 = o1.getTitle().toString();
				String n2 = o2.getTitle().toString();
				return n1.compareTo(n2);
			}					
		});
		// The sorted result is copied into a new list before it is cached.
		this.lifecycles = new ArrayList<Link<Lifecycle>>(lifecycles);
		
		return this.lifecycles;
	}
	/**
	 * Each option's value is the lifecycle identifier and its label is the title, in the same
	 * title order as the cached list.
	 */
	public List<SelectItem> getLifecycles() throws RAMRestException {
		if (lifecycleItems != null) {
			return this.lifecycleItems;
		}
		
		List<Link<Lifecycle>> communityLifecycles = getCommunityLifecycles();
		if (communityLifecycles != null) {
			lifecycleItems = new ArrayList<SelectItem>();
			for (Link<Lifecycle> link : communityLifecycles) {
				lifecycleItems.add(new SelectItem(JAXBLinksUtil.getLifecycleIdentifier(link), link.getTitle().toString()));
			}
		}
		
		return lifecycleItems;
	}

	public String getSelectedLifecycle() throws RAMRestException {
		// Sources in order: a value set through setSelectedLifecycle, then rpid from the context,
		// then the first lifecycle in title order. With an empty community list it stays null and
		// getLifecycle loads nothing.
		if (selectedLifecycle == null) {
			selectedLifecycle = getRAMContext("rpid");
			if (selectedLifecycle == null) {
				List<Link<Lifecycle>> communityLifecycles = getCommunityLifecycles();
				if (communityLifecycles != null && communityLifecycles.size() > 0) {
					selectedLifecycle = JAXBLinksUtil.getLifecycleIdentifier(communityLifecycles.get(0));
				}
			}
		}
		return selectedLifecycle;
	}

	/**
	 * Setting this leaves the cached lifecycle in place; doApplyPermissionFilter clears it so the
	 * new choice is loaded.
	 */
	public void setSelectedLifecycle(String selectedLifecycle) {
		this.selectedLifecycle = selectedLifecycle;
	}

}
