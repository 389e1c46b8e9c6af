/*
 * Turns a stored community activity record into display data, choosing behavior by activity type
 * id 120, 121 or 122. For 120 and 121 the number data holds a community id and the string data
 * holds a fallback name. For 122 the string data is XML, decoded once into a key/value map. The
 * target, link and description are computed on first request and kept in inherited fields. The
 * description is rebuilt whenever the requested locale differs from the one last used.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class represents a Community Activity performed against a community
 */
public class CommunityActivity extends AbstractActivity {
	/**
	 * Key/value pairs decoded from the string data; stays null until getFromMap first needs a key.
	 */
	private Map<String,String> map;
	/**
	 * Locale the cached description was built for; any change, including to or from null, forces a
	 * rebuild.
	 */
	private Locale lastDescriptionLocale;
	/**
	 * Create a new community activity
	 * @param result the internal metrics result object with raw data from the database
	 */
	public CommunityActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}
	
	public String getTarget() {
		if (targetName==null) {		
			switch (getActivityTypeId()) {
				case 120:
				case 121:
					try {
						int cid = getCommunityId();
						// Uses the first group in the lookup result; a not-found exception falls
						// back to the name stored in the string data.
						ResourceGroup g = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(cid).getResourceGroups().get(0);
						targetName = g.getName();						
					}
					catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						targetName = getStringData();
					}
					break;
				case 122:
					targetName=getFromMap("g");
					break;
			}						
		}
		return targetName;
	}
	
	public String getLink() {
		if (link==null) {
			if (getActivityTypeId()==120 || getActivityTypeId()==121) {
				String serverPath = ConfigurationManager.getInstance().getProperty("ram.serverPath"); //$NON-NLS-1$
				StringBuilder linkBuff = new StringBuilder(serverPath);
				if (linkBuff.length()==0 || linkBuff.charAt(linkBuff.length()-1)!='/') linkBuff.append('/');				
				linkBuff.append("admin/group/users.faces"); //$NON-NLS-1$
				UtilitiesCommon.appendQueryParm("gid", getCommunityId(), true, linkBuff); //$NON-NLS-1$
				link = linkBuff.toString();					
			}				
		}
		return link;
	}
	
	public String getDescription(Locale locale, TimeZone tz) {
		// The time zone plays no part in the cache check; only a locale change triggers
		// reformatting.
		if (description==null || !UtilitiesCommon.objectsEqual(locale,lastDescriptionLocale)) {			
			lastDescriptionLocale = locale;
			String template;			
			switch (getActivityTypeId()) {
				case 120:
					template = CoreMessages.getString("activity.120.result.description", locale); //$NON-NLS-1$
					description = MessageFormat.format(template, getStringData());
					break;
				case 121:
					template = CoreMessages.getString("activity.121.result.description", locale); //$NON-NLS-1$
					description = MessageFormat.format(template, getStringData());
					break;
				case 122:
					// Without a "tog" entry, type 122 gets an empty description rather than null,
					// so it stays cached.
					if (getFromMap("tog")!=null) {
						template = CoreMessages.getString("activity.122.result.description", locale); //$NON-NLS-1$
						description = MessageFormat.format(template, getFromMap("tog")); //$NON-NLS-1$
					}
					else {
						description = ""; //$NON-NLS-1$
					}
					break;
			}					
		}
		return description;
	}
	
	/**
	 * Return the community ID associated with this activity
	 * @return the community ID
	 */
	public int getCommunityId() {
		// The stored long is narrowed to int, so values beyond the int range wrap.
		return (int)getNumberData();
	}
	
	private String getFromMap(String key) {
		if (map==null) {
			map = Utilities.decodeXML(getStringData());
		}
		return map.get(key);
	}


	public String getTitle(Locale locale, TimeZone tz) {
		return null;
	}

	
}
