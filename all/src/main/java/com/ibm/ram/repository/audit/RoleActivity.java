package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An activity reported against a role instance
 * @see RoleActivityDelete
 */
public class RoleActivity extends AbstractActivity {
	
	/**
	 * Cached after the first successful lookup; stays null while the role cannot be found.
	 */
	private RepositoryRole role;
	private Locale lastDecriptionLocale;
	private boolean initialized;
	private boolean testChanged;
	private Entitlement[][] entitlements;
	/**
	 * Create a new role activity
	 * @param result the internal metrics result object with raw data from the database
	 */
	public RoleActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);		
		// The target is the raw string data taken at construction, so it needs no repository
		// lookup.
		targetName = result.getStringData();
	}
	

	public String getDescription(Locale locale, TimeZone tz) {
		// Rebuilt whenever the locale changes. The role lookup itself is cached, so only the text
		// is re-formatted.
		if (description==null || !UtilitiesCommon.objectsEqual(locale, lastDecriptionLocale)) {			
			lastDecriptionLocale = locale;
			String role = ""; //$NON-NLS-1$			
			String community = ""; //$NON-NLS-1$						
			try {
				role = getRole().getName();
				community = getRole().getResourceGroup().getName();
				description = MessageFormat.format(CoreMessages.getString("activity_community_role", locale), community, role); //$NON-NLS-1$
			}
			catch (IRepositoryAccess.RoleNotFoundException e) {				
				// A missing role is not cached, so each rebuild repeats the lookup.
				description = CoreMessages.getString("activity_role_not_found", locale); //$NON-NLS-1$
			}
		}
		return description;
	}

	public String getLink() {
		if (link==null) {			
			String serverPath = ConfigurationManager.getInstance().getProperty("ram.serverPath"); //$NON-NLS-1$
			StringBuilder linkBuff = new StringBuilder(serverPath);
			// serverPath is used as is; no separating slash is added before the page path.
			try {				
				linkBuff.append("admin/group/roleEntitlements.faces"); //$NON-NLS-1$
				UtilitiesCommon.appendQueryParm("gid", getRole().getResourceGroup().getId(), true, linkBuff); //$NON-NLS-1$
				UtilitiesCommon.appendQueryParm("rid", getRole().getId(), false, linkBuff); //$NON-NLS-1$
				setLink(linkBuff.toString());
			}
			catch (IRepositoryAccess.RoleNotFoundException e) {				
				// The link stays null when the role is missing, so the lookup is retried on the
				// next call.
				setLink(null);
			}			
		}
		return link;
	}
	
	private void setLink(String link) {
		this.link = link;
	}
	/**
	 * Get the role ID
	 * @return the role ID
	 */
	public int getRoleId() {
		// The stored number is narrowed to int; values outside the int range wrap.
		return (int)getNumberData();
	}

	/**
	 * Get the role object
	 * @return the role object
	 * @throws IRepositoryAccess.RoleNotFoundException
	 */
	public RepositoryRole getRole() throws IRepositoryAccess.RoleNotFoundException {
		if (role==null) {
			RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance().getRole(getRoleId(),true,true);
			// Uses the first role in the lookup result.
			role = root.getRepositoryRoles().get(0);	
		}		
		return role;
	}

	public String getTitle(Locale locale, TimeZone tz) {
		return null;
	}
	
	private void initIfNeeded() {
		if (!initialized) {
			// Set before the read, so failures are not retried. data stays null on a failed read
			// and is passed to both decoders as null.
			initialized=true;
			String data = null;
			try {
				data =IRepositoryAccess.FACTORY.getInstance().readLongStringData(getLongStringData());
			} catch (IRepositoryAccess.CollisionDetectedException e) {				
			} catch (IRepositoryAccess.MetricNotFoundException e) {
			}
			testChanged = com.ibm.ram.repository.security.SecurityManager.getManager().decodeTestChanged(data);
			entitlements = com.ibm.ram.repository.security.SecurityManager.getManager().decodeEntitlements(data);
		}
	}
	
	/**
	 * True if the defined role test was changed in this activity
	 * @return true if the role test changed, false otherwise
	 */
	public boolean isTestChanged() {
		initIfNeeded();
		return testChanged;
	}
	
	/**
	 * Get the old entitlements defined for this role (if defined in the activity)
	 * @return an array of entitlements
	 */
	public Entitlement[] getOldEntitlements() {
		initIfNeeded();
		return entitlements[0];
	}
	/**
	 * Get the new entitlements defined for this role (if defined in the activity)
	 * @return an array of entitlements
	 */
	public Entitlement[] getNewEntitlements() {
		initIfNeeded();
		return entitlements[1];
	}
}
