package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.UserGroupInstance;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A role assignment activity
 */
public class RoleAssignActivity extends AbstractActivity {
	
	private UserGroupInstance userGroup;
	private IUserInformation targetUser;
	private RepositoryRole role;	
	private boolean processTargetUser;
	private Locale lastDescriptionLocale;
	
	/**
	 * Create a new role assign activity
	 * @param result the internal metrics result object with raw data from the database
	 */
	public RoleAssignActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}
	
	public String getTarget() {		
		if (targetName==null) {
			// 140/141 target a user, 142/143 a user group, and any other type shows the raw string
			// data.
			switch (activityTypeId) {
				case 140:
				case 141:				
					IUserInformation user = getTargetUser();
					// An unresolved user leaves targetName null, so the switch runs again on later
					// calls.
					if (user!=null) targetName = user.getName();
					break;
				case 142:
				case 143:
					try {
						targetName = getUserGroup().getName();
					}
					catch (NumberFormatException e) {
						// These messages use the default locale, and the result is cached as the
						// target name.
						targetName = CoreMessages.getString("activity_user_group_not_found"); //$NON-NLS-1$
					} catch (IRepositoryAccess.UserGroupNotFoundException e) {
						targetName = CoreMessages.getString("activity_user_group_not_found"); //$NON-NLS-1$
					}
					break;
				default:
					targetName = getStringData();
			}
		}
		return targetName;
	}
	
	/**
	 * Get the user who was assigned or unassigned from the role
	 * @return the user who was assigned or unassigned.  Returns null if the user
	 * cannot be found.
	 */
	public IUserInformation getTargetUser() {
		// Set first, so the lookup happens once. A bad ID or a missing user leaves targetUser null
		// for good.
		if (!processTargetUser) {
			processTargetUser=true;
			// ":U:42" looks up user ID 42. Any other non-empty value is looked up as a user name.
			// A non-numeric ID after ":U:" is swallowed as not found.
			if (!UtilitiesCommon.isEmptyString(getStringData())) {
				try {
					// ":U:" prefix marks a numeric user id, otherwise the data is a user name
					targetUser = getStringData().startsWith(":U:") //$NON-NLS-1$
						? com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(Integer.parseInt(getStringData().substring(":U:".length()))) //$NON-NLS-1$
						: com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(getStringData());					
				}
				catch (NumberFormatException e) {					
				}
				catch (IRepositoryAccess.UserNotFoundException e) {					
				}
			}
		}
		return targetUser;
	}
	public String getLink() {
		if (link==null) {
			String serverPath = ConfigurationManager.getInstance().getProperty("ram.serverPath"); //$NON-NLS-1$
			StringBuilder linkBuff = new StringBuilder(serverPath);
			// Links are appended to serverPath by CoreUtilities helpers; failed cases leave the
			// link null and it is rebuilt on the next call.
			switch (activityTypeId) {
			case 140:
			case 141:
				if (getTargetUser()!=null) {
					CoreUtilities.createUserProfileLink(getTargetUser().getUid(),linkBuff);
					setLink(linkBuff.toString());
				}
				break;
			case 142:
			case 143:
				try {
					// getUserGroup is cached after its first success, so the second call does not
					// repeat the lookup.
					CoreUtilities.createUsergroupLink(getUserGroup().getResourceGroup().getId(), getUserGroup().getId(), linkBuff);
					setLink(linkBuff.toString());
				}
				catch (NumberFormatException e) {					
					setLink(null);				
				}
				catch (IRepositoryAccess.UserGroupNotFoundException e) {
					setLink(null);					
				}
				break;
			default:
				setLink(null);
			}				
		}
		return link;
	}
	
	private void setLink(String link) {
		this.link = link;
	}
	
	/**
	 * If this activity is assigning or un-assigning a user group, this method returns the user group to 
	 * which the action was performed
	 * @return the group to which the user group was assigned or un-assigned
	 * @throws NumberFormatException 
	 * @throws IRepositoryAccess.UserGroupNotFoundException 
	 */
	public UserGroupInstance getUserGroup() throws NumberFormatException, IRepositoryAccess.UserGroupNotFoundException {
		if (userGroup==null) {
			// The string data must be a decimal group ID. A non-numeric value throws
			// NumberFormatException to the caller, and only a successful lookup is cached.
			userGroup = com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroup(Integer.valueOf(getStringData()));
		}
		return userGroup;
	}
	
	

	public String getDescription(Locale locale, TimeZone tz) {
		// Rebuilt whenever the locale changes. The role lookup is cached once it succeeds and
		// retried while the role is missing.
		if (description==null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {			
			lastDescriptionLocale = locale;
			String role = ""; //$NON-NLS-1$			
			String community = ""; //$NON-NLS-1$						
			try {
				role = getRole().getName();
				community = getRole().getResourceGroup().getName();
				description = MessageFormat.format(CoreMessages.getString("activity_community_role", locale), community, role); //$NON-NLS-1$
			}
			catch (IRepositoryAccess.RoleNotFoundException e) {				
				description = CoreMessages.getString("activity_role_not_found", locale); //$NON-NLS-1$
			}
		}
		return description;
	}
	
	public RepositoryRole getRole() throws IRepositoryAccess.RoleNotFoundException {
		if (role==null) {
			RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance().getRole(getRoleId(),true,true);
			role = root.getRepositoryRoles().get(0);	
		}		
		return role;
	}

	/**
	 * Get the ID of the role
	 * @return the role ID
	 */
	public int getRoleId() {
		// The stored number is narrowed to int; values outside the int range wrap.
		return (int)getNumberData();
	}

	public String getTitle(Locale locale, TimeZone tz) {		
		return null;
	}
}
