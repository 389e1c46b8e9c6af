/*
 * Holds the pieces and full spellings of the RAM variables that mail text can contain. The mail
 * utilities find each variable by its opening prefix, and the variable runs up to and including
 * the first closing marker after it. The segment right after the prefix, asset or user, decides
 * which resolver handles it. That resolver then matches the whole string exactly against the full
 * constants below.
 */
package com.ibm.ram.repository.mail;

/**
 * String constants used for RAM variables in mail messages
 * 
 */
public class MailConstants {

	/**
	 * The variable scan searches from this prefix. If no closing marker follows it, the scan stops
	 * and the rest of the text is left as written.
	 */
	public static final String RAM_SCRIPT_START = "$(ram."; //$NON-NLS-1$

	public static final String RAM_SCRIPT_END = ")"; //$NON-NLS-1$

	public static final String RAM_VARIABLE_DELIMITER = "."; //$NON-NLS-1$
	
	/**
	 * Appended to the prefix, this segment and the user segment route a variable. A variable with
	 * any other segment is returned unchanged.
	 */
	public static final String ASSET = "asset"; //$NON-NLS-1$
	
	public static final String COMMUNITY = "community"; //$NON-NLS-1$

	public static final String OWNER = "owner"; //$NON-NLS-1$
	
	public static final String USER = "user"; //$NON-NLS-1$
	
	public static final String CATEGORIES = "categories"; //$NON-NLS-1$
	
	public static final String TYPE = "type"; //$NON-NLS-1$
	
	public static final String NAME = "name"; //$NON-NLS-1$
	
	public static final String VERSION = "version"; //$NON-NLS-1$
	
	public static final String ID = "id"; //$NON-NLS-1$
	
	public static final String URL = "url"; //$NON-NLS-1$
	
	public static final String EMAIL = "email"; //$NON-NLS-1$
	
	public static final String SHORT_DESCRIPTION = "shortdescription"; //$NON-NLS-1$
	
	public static final String DESCRIPTION = "description"; //$NON-NLS-1$
	
	public static final String STATE = "state"; //$NON-NLS-1$

	/**
	 * Each full string is made of prefix, segments joined by the delimiter, and closing marker,
	 * for example "$(ram." + "asset" + "." + "name" + ")". The match is exact and case-sensitive,
	 * and an unmatched asset variable stays in the text.
	 */
	public static final String RAM_VARIABLE_ASSET_NAME = "$(ram.asset.name)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_ASSET_VERSION = "$(ram.asset.version)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_ASSET_ID = "$(ram.asset.id)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_ASSET_URL = "$(ram.asset.url)"; //$NON-NLS-1$
	
	/**
	 * The owner variables resolve over all owners joined with commas, and give an empty string
	 * when there are none.
	 */
	public static final String RAM_VARIABLE_ASSET_OWNER_NAME = "$(ram.asset.owner.name)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_ASSET_OWNER_EMAIL = "$(ram.asset.owner.email)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_ASSET_OWNER_ID = "$(ram.asset.owner.id)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_ASSET_OWNER_URL = "$(ram.asset.owner.url)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_ASSET_TEAMSPACE_NAME = "$(ram.asset.community.name)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_ASSET_TEAMSPACE_ID = "$(ram.asset.community.id)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_ASSET_TYPE_NAME = "$(ram.asset.type.name)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_ASSET_CATEGORIES = "$(ram.asset.categories)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_ASSET_SHORT_DESCRIPTION = "$(ram.asset.shortdescription)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_ASSET_DESCRIPTION = "$(ram.asset.description)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_ASSET_STATE = "$(ram.asset.state)"; //$NON-NLS-1$

	public static final String RAM_VARIABLE_USER_NAME = "$(ram.user.name)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_USER_EMAIL = "$(ram.user.email)"; //$NON-NLS-1$
	
	public static final String RAM_VARIABLE_USER_ID = "$(ram.user.id)"; //$NON-NLS-1$

	/**
	 * Resolves to an HTML link whose text is the user's name, with HTML characters escaped.
	 */
	public static final String RAM_VARIABLE_USER_URL = "$(ram.user.url)"; //$NON-NLS-1$
}
