package com.ibm.ram.repository.audit;

import com.ibm.ram.repository.security.IUserInformation;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The base interface implemented by all activities stored as metrics
 */
public interface IActivity {	
	
	/**
	 * Get the user who performed this activity
	 * @return the user who performed the activity
	 */
	public IUserInformation getUser();
	
	/**
	 * Get a language-neutral representation of the kind of activity 
	 * performed 
	 * @return a human-readable (but not localized) activity summary (e.g.
	 * "adding group to role")
	 */	
	public String getName();
	
	/**
	 * Get a client-localized representation of the kind of activity 
	 * performed 
	 * @param locale The client locale to localize
	 * @return a human-readable and localized activity summary (e.g.
	 * "adding group to role")
	 */	
	public String getName(Locale locale);
	
	/**
	 * Get the time at which this activity was reported
	 * @return the timestamp when the activity as reported
	 */
	public Timestamp getTimestamp();
	
	/**
	 * Get a description of the activity. This information could be
	 * parsed from custom data stored with the activity.
	 * This method is not language-neutral; see {@link #getDescription(Locale, TimeZone)}
	 * @return The description of the activity
	 */
	public String getDescription();

	/**
	 * 	Get a description of the activity, as it would be displayed in the user interface. May include
	 * Localization. For some activities, this method has the same effect as
	 * {@link #getDescription()}
	 * @param locale The client locale to render
	 * @param timezone the client time zone used to render dates and times
	 * @return A localized description for the activity, using the client locale. 
	 */
	public String getDescription(Locale locale, TimeZone timezone);
	
	/**
	 * Get an optional title (typically a short description).  For user-entered custom
	 * activities, this would be the custom label.
	 * This method is not language-neutral; see {@link #getTitle(Locale, TimeZone)}
	 * @return a title for the activity or null if this is not defined
	 */
	public String getTitle();
	
	/**
	 * Get an optional title (typically a short description).  For user-entered custom
	 * activities, this would be the custom label. For some activities, this method may
	 * behave identically to {@link #getTitle()}.
	 * @param locale The client locale to render
	 * @param timezone the client time zone used to render dates and times
	 * @return a title for the activity or null if this is not defined
	 */
	public String getTitle(Locale locale, TimeZone timezone);

	

	/**
	 * Get the prominent target for this activity.  For example, if an activity results in adding a community to a role,
	 * this would be the wild card for the role name
	 * @return a name to show as a prominent target
	 */
	public String getTarget();
	
	/**
	 * Get the optional link for this activity.  For example, if the activity is 'view', this link
	 * should navigate to a render of the asset.
	 * @return a link as a String
	 */
	public String getLink();

	/**
	 * Get the internal ID for this activity type. This ID can be used for functional purposes such as 
	 * grouping activities
	 * @return the integer activity type ID
	 * @see ActivityConstants
	 */
	public int getActivityTypeId();
	
	/**
	 * Get the internal ID for this activity.  This ID may be useful for functional purposes, such
	 * as removing an activity
	 * @return the internal activity ID
	 */
	public long getActivityId();

	/**
	 * Returns true if this activity is associated with an asset
	 * @return true if the activity is asset related
	 * @see IAssetActivity
	 * @see AbstractAssetActivity
	 */
	public boolean isAssetActivity();
	
}
