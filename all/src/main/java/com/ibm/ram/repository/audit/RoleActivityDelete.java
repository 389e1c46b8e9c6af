package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A role activity representing a deletion of the role instance
 * @see RoleActivity#isTestChanged()
 * @see RoleActivity#getOldEntitlements()
 * @see RoleActivity#getNewEntitlements()
 */
public class RoleActivityDelete extends RoleActivity {
	/**
	 * Separate from the parent's private flag, because this class parses the same long data
	 * differently.
	 */
	private boolean initialized;

	/**
	 * Create a new role delete activity
	 * @param result the internal metrics result object with raw data from the database
	 */
	public RoleActivityDelete(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}	
	
	/**
	 * Stays -1 unless the second field parses as an integer.
	 */
	private int commId=-1;
	private String community;
	
	private void initIfNeeded() {
		if (!initialized) {
			initialized=true;
			String data = null;
			try {
				data =IRepositoryAccess.FACTORY.getInstance().readLongStringData(getLongStringData());
			} catch (IRepositoryAccess.CollisionDetectedException e) {				
			} catch (IRepositoryAccess.MetricNotFoundException e) {
			}						
			if (!UtilitiesCommon.isEmptyString(data)) {
				// The data is space-separated: first field, community ID, then a fallback name.
				// For "r 12 Sales", regSplit=1, comSplit=4 and commId=12. If group 12 is gone,
				// community is " Sales", including the leading space.
				int regSplit = data.indexOf(' ');
				int comSplit = data.indexOf(' ',regSplit+1);
				// if the second field is not a known community id, fall back to the remaining text
				try {														
					try {
						// commId is set before the lookup, so it keeps the parsed value even when
						// the group is not found.
						commId = Integer.parseInt(data.substring(regSplit+1, comSplit));
						community = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(commId).getResourceGroups().get(0).getName();	
					}
					catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						community = data.substring(comSplit);
					}
					catch (NumberFormatException e) {
						community = data.substring(comSplit);
					}
				}
				catch (IndexOutOfBoundsException e) {					
				}			
			}
		}
	}

	/**
	 * Get the community ID for the role, as when it was deleted
	 * 
	 * @return the ID of the community, as it was when the role was deleted
	 */
	public int getCommunityId() {
		initIfNeeded();
		return commId;
	}

	/**
	 * Get the community name for the role delete activity
	 * 
	 * @return the name of the community, as it was when the role was deleted
	 */
	public String getCommunityName() {
		initIfNeeded();
		return community;
	}

	
	private Locale lastDescriptionLocale;
	public String getDescription(Locale locale, TimeZone tz) {		
		if (description==null || !UtilitiesCommon.objectsEqual(locale,lastDescriptionLocale)) {
			// Parsing must happen first because the message uses community. A null community
			// appears as "null" in MessageFormat output.
			initIfNeeded();			
			lastDescriptionLocale = locale;			
			
			String messageTemplate = CoreMessages.getString("activity_community_role", locale); //$NON-NLS-1$
			// targetName here is the raw string data captured by the RoleActivity constructor.
			description = MessageFormat.format(messageTemplate,community,targetName);			
		}
		return description;
	}


	/**
	 * This method is not valid for delete role activities and returns null.
	 */
	public String getLink() {		
		// A deleted role has no page to link to.
		return null;
	}	
	
	/**
	 * This method is not valid for delete role activities and returns null.
	 */
	public Entitlement[] getOldEntitlements() {
		return null;
	}

	/**
	 * This method is not valid for delete role activities and returns null.
	 */
	public Entitlement[] getNewEntitlements() {
		return null;
	}
}
