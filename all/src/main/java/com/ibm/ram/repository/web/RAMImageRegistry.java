/*
 * Maps integer image ids to web image paths, hover text and, for file icons, file extensions, all
 * held in one static table whose row index is the id. Callers pass an IMAGE_ constant to
 * getImagePath or getAbsoluteImagePath for a path, and to getImageHoverText for the alt text,
 * which is either looked up through WebMessages or taken literally. File-type lookups uppercase an
 * extension and scan the rows from IMAGE_FILE_ICON_GENERIC to IMAGE_FILE_ICON_EMZ. They return
 * either that row's icon or the matching entry of the parallel preview array. The absolute
 * variants prepend a shared static prefix that getPrefix sets lazily to an empty string.
 */
package com.ibm.ram.repository.web;

import com.ibm.ram.repository.web.bundles.WebMessages;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Provides access to all the common images.  
 * All images should be loaded through a method call in this class.
 */
public class RAMImageRegistry
{
	// set this variable to modify the image loading path
	private static String absolutePrefix = null;
	
	/**
	 * Each IMAGE_ value is a row index into paths, so the constants must stay dense, 0 to 72, and
	 * in the same order as the table rows. Adding an image means appending a row and a constant
	 * with the next number, while inserting a row in the middle would shift every later id.
	 */
	public final static int IMAGE_PERSON 							= 0;
	public final static int IMAGE_PERSON_REPOSITORY 				= 1;
	public final static int IMAGE_ROLE 								= 2;
	public final static int IMAGE_ROLE_REPOSITORY 					= 3;
	public final static int IMAGE_ROLE_INHERIT 						= 4;
	public final static int IMAGE_ROLE_INHERIT_REPOSITORY 			= 5;
	public final static int IMAGE_ENTITLEMENT 						= 6;
	public final static int IMAGE_ENTITLEMENT_REPOSITORY 			= 7;
	public final static int IMAGE_NULL_IMAGE 						= 8;
	public final static int IMAGE_SORT_ASC 							= 9;
	public final static int IMAGE_SORT_DESC 						= 10;
	public final static int IMAGE_SORT_OFF 							= 11;
	public final static int IMAGE_CHECK_ALL 						= 12;
	public final static int IMAGE_CHECK_NONE 						= 13;
	public final static int IMAGE_CHECKED_BOX 						= 14;
	public final static int IMAGE_CHILD_CHECK_BOX 					= 15;
	public final static int IMAGE_UNCHECKED_BOX 					= 16;
	public final static int IMAGE_DISABLED_CHECHED_BOX 				= 17;
	public final static int IMAGE_DISABLED_UNCHECHED_BOX 			= 18;
	public final static int IMAGE_SELECTED_RADIO 					= 19;
	public final static int IMAGE_CHILD_SELECTED_RADIO 				= 20;
	public final static int IMAGE_UNSELECTED_RADIO 					= 21;
	/**
	 * IMAGE_FILE_ICON_GENERIC through IMAGE_FILE_ICON_EMZ (22 to 29) is exactly the range the
	 * file-type lookups scan. Rows 23 to 29 are the only rows in the table whose fourth column
	 * lists extensions. previewFilePaths holds one entry per id in this range, in the same order.
	 */
	public final static int IMAGE_FILE_ICON_GENERIC 				= 22;
	public final static int IMAGE_FILE_ICON_IMAGE 					= 23;
	public final static int IMAGE_FILE_ICON_XML         			= 24;
	public final static int IMAGE_FILE_ICON_JS          			= 25;
	public final static int IMAGE_FILE_ICON_HTML        			= 26;
	public final static int IMAGE_FILE_ICON_ZIP        				= 27;
	public final static int IMAGE_FILE_ICON_XHTML       			= 28;
	/**
	 * This row has the same icon path and alt key as IMAGE_FILE_ICON_GENERIC, so an EMZ extension
	 * gets the same icon as an unknown one, but it goes through its own row and its own preview
	 * entry.
	 */
	public final static int IMAGE_FILE_ICON_EMZ         			= 29;
	public final static int IMAGE_USER_GROUP_STATIC 				= 30;
	public final static int IMAGE_USER_GROUP_LDAP 					= 31;
	public final static int IMAGE_ROLE_USER_GROUP 					= 32;
	public final static int IMAGE_TRANSPARENT 						= 33;
	public final static int IMAGE_ASSETTYPE_LOCAL					= 34;
	public final static int IMAGE_ASSETTYPE_REPOSITORY				= 35;
	public final static int IMAGE_CATEGORY_LOCAL					= 36;
	public final static int IMAGE_CATEGORY_REPOSITORY				= 37;
	public final static int IMAGE_TAG_CLOUD							= 38;
	public final static int IMAGE_EXPAND_TREE                       = 39;
	public final static int IMAGE_COLLAPSE_TREE                     = 40;
	public final static int IMAGE_LIBRARIES                         = 41;
	public final static int IMAGE_LIBRARY_LOADED                   	= 42;
	public final static int IMAGE_LIBRARY_UNLOADED                  = 43;
	/**
	 * Rows 41, 42 and 44 share one icon path, as do rows 43 and 45. getImageHoverText(String)
	 * therefore resolves any of these paths to row 41 or 43, whose hover text is the literal empty
	 * string rather than the message key held in rows 44 and 45.
	 */
	public final static int IMAGE_LIBRARY_VERSION_LOADED            = 44;
	public final static int IMAGE_LIBRARY_VERSION_UNLOADED          = 45;
	public final static int IMAGE_RELATIONSHIP_TYPE                 = 46;
	public final static int IMAGE_ASSET_ATTRIBUTE                   = 47;
	public final static int IMAGE_ERROR                             = 48;
	public final static int IMAGE_FAIL                              = 49;
	public final static int IMAGE_WARNING                           = 50;
	public final static int IMAGE_INFO                              = 51;
	public final static int IMAGE_LIBRARY_ASSETTYPE                 = 52;
	public final static int IMAGE_LIBRARY_ASSETTYPE_REMOVED         = 53;
	public final static int IMAGE_LIBRARY_ASSETTYPE_CHANGED         = 54;
	public final static int IMAGE_LIBRARY_CATEGORY                  = 55;
	public final static int IMAGE_LIBRARY_CATEGORY_REMOVED          = 56;
	public final static int IMAGE_LIBRARY_CATEGORY_CHANGED          = 57;
	public final static int IMAGE_LIBRARY_ATTRIBUTE_REMOVED         = 58;
	public final static int IMAGE_LIBRARY_ATTRIBUTE_CHANGED         = 59;
	public final static int IMAGE_LIBRARY_RELATIONSHIP_REMOVED      = 60;
	public final static int IMAGE_LIBRARY_RELATIONSHIP_CHANGED      = 61;
	public final static int IMAGE_LIBRARY_CONFLICT                  = 62;
	public final static int IMAGE_LIBRARY_ASSET                     = 63;
	public final static int IMAGE_LIBRARY_ASSET_REMOVED             = 64;
	public final static int IMAGE_LIBRARY_ASSET_CHANGED             = 65;
	public final static int IMAGE_ECLIPSE_UPDATE_SITE               = 66;
	public final static int IMAGE_ROLE_DISABLED 					= 67;
	public final static int IMAGE_ROLE_REPOSITORY_DISABLED 			= 68;
	public final static int IMAGE_ROLE_INHERIT_DISABLED 			= 69;
	public final static int IMAGE_ROLE_INHERIT_REPOSITORY_DISABLED 	= 70;
	/**
	 * These two rows reuse the icon paths of IMAGE_ROLE_REPOSITORY and
	 * IMAGE_ROLE_INHERIT_REPOSITORY with different alt keys. Lookup by id gives the administrator
	 * text, but lookup by path stops at rows 3 and 5 first.
	 */
	public final static int IMAGE_ROLE_ADMIN 						= 71;
	public final static int IMAGE_ROLE_ADMIN_INHERITED 				= 72;
	
	/**
	 * A row holding an implementation treats its third column as a key passed to getString, while
	 * a row holding null treats that column as the finished hover text.
	 */
	private interface MsgRunnable {
		public String getString(String key);
	};
	
	/**
	 * This shared adapter sits in every table row that has a localized alt text and forwards the
	 * key to WebMessages.getString only when getImageHoverText runs. It must be declared above
	 * paths, because static initializers run in textual order and the rows would otherwise capture
	 * null.
	 */
	public static MsgRunnable WebMessagesRunnable = new MsgRunnable() {
		public String getString(String key) {
			return WebMessages.getString(key);
		}
	};	
	
	/*
	 * image paths
	 *   index: Integer
	 *   format: 
	 *   	[0] String - image path
	 *   	[1] MsgRunnable - to get to messages, or null
	 *   	[2] String - message key for the image, or text without WebMessages
	 *   	[3] String - list of file types using this image
	 */
	private final static Object[][] paths = {
														{"/theme/images/admin/person.gif", 										WebMessagesRunnable, "alt_icon_person", 			""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/admin/person-repos.gif", 								WebMessagesRunnable, "alt_icon_repository_person", 	""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/admin/role.png", 										WebMessagesRunnable, "alt_icon_role", 				""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/admin/role-repos.png", 									WebMessagesRunnable, "alt_icon_role_builtin", 		""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/admin/role-inherit.png", 								WebMessagesRunnable, "alt_icon_role_inherited",		""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/admin/role-repos-inherit.png", 							WebMessagesRunnable, "alt_icon_role_inherited_builtin", ""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/admin/entitlement.png", 								WebMessagesRunnable, "alt_icon_permission", 		""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/admin/entitlement-repos.png", 							WebMessagesRunnable, "alt_icon_permission_repository", ""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/0x0.png", 												null, "", 											""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/elcl16/arrow_up.gif", 							null, "", 											""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/elcl16/arrow_down.gif", 							null, "", 											""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/elcl16/arrow_off.gif", 							null, "", 											""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/elcl16/enableall_co.gif", 						WebMessagesRunnable, "alt_icon_select_all", 		""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/icons/elcl16/disabledall_co.gif", 						WebMessagesRunnable, "alt_icon_unselect_all", 		""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/icons/elcl16/check-full-select.gif", 					null, "", 											""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/elcl16/check-part-select.gif", 					null, "", 											""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/elcl16/check-none-select.gif", 					null, "", 											""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/dlcl16/check-full-select.gif",					null, "", 											""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/dlcl16/check-none-select.gif",					null, "", 											""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/elcl16/radio-full-select.gif", 					null, "", 											""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/elcl16/radio-part-select.gif", 					null, "", 											""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/elcl16/radio-none-select.gif", 					null, "", 											""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/obj16/genericFile.gif", 							WebMessagesRunnable, "alt_icon_file", 				""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/icons/obj16/image.gif", 								WebMessagesRunnable, "alt_icon_image", 				"GIF;JPEG;JPG;TIFF;PNG"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-4$ //$NON-NLS-3$
														{"/theme/images/icons/obj16/xml.gif", 									WebMessagesRunnable, "alt_icon_xml", 				"XML;WSDL;XMI"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-4$ //$NON-NLS-3$
														{"/theme/images/icons/obj16/javascript.gif", 							WebMessagesRunnable, "alt_icon_javascript", 		"JS"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-4$ //$NON-NLS-3$
														{"/theme/images/icons/obj16/html.gif", 									WebMessagesRunnable, "alt_icon_html", 				"HTML;HTM"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-4$ //$NON-NLS-3$
														{"/theme/images/icons/obj16/zip_file.gif", 								WebMessagesRunnable, "alt_icon_archive", 			"ZIP;JAR;GZ;TAR;TGZ"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-4$ //$NON-NLS-3$
														{"/theme/images/icons/obj16/xhtml.gif", 								WebMessagesRunnable, "alt_icon_xhtml", 				"XHTML"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-4$ //$NON-NLS-3$
														{"/theme/images/icons/obj16/genericFile.gif", 							WebMessagesRunnable, "alt_icon_file", 				"EMZ"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-4$ //$NON-NLS-3$
														{"/theme/images/icons/obj16/usergroup_obj.gif", 						WebMessagesRunnable, "alt_groups_ram_icon", 					""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/icons/obj16/usergroup_ldap_obj.gif", 					WebMessagesRunnable, "alt_groups_ram_ldap_icon",		""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/icons/obj16/usergroup_role_obj.gif", 					WebMessagesRunnable, "alt_usergroups_role_icon", 	""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/icons/obj16/transparent16.gif", 						null, "", 											""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/obj16/asset-type-community.gif",                     WebMessagesRunnable, "alt_assettype_overridden_icon", 				""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/icons/obj16/asset-type-repository.gif",                           null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$
														{"/theme/images/icons/obj16/category_schema_com.gif",                     WebMessagesRunnable, "alt_category_local_icon",                     ""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														{"/theme/images/icons/obj16/category_schema_rep.gif",                             null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$
		                                                {"/theme/images/icons/obj16/my_tags.gif",                                         null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$
		                                                {"/theme/images/icons/elcl16/expand-tree.gif",                                    null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$                                                  
		                                                {"/theme/images/icons/elcl16/collapse-tree.gif",                                  null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$
		                                                {"/theme/images/icons/obj16/am-library.gif",                                  	  null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$
			                                            {"/theme/images/icons/obj16/am-library.gif",                                  	  null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$
			                                            {"/theme/images/icons/dlcl16/library.gif",                                  	  null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$
			                                            {"/theme/images/icons/obj16/am-library.gif",                                  	  WebMessagesRunnable, "alt_icon_library_loaded",  					""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			                                            {"/theme/images/icons/dlcl16/library.gif",                                  	  WebMessagesRunnable, "alt_icon_library_unloaded",					""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			                                            {"/theme/images/icons/obj16/relationships.gif",                                 	  null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$	
			                                            {"/theme/images/icons/obj16/asset_attributes.gif",                                  null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$		
			                                            {"/theme/images/icons/obj16/error_obj.gif",                                  	  	  null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$		
			                                            {"/theme/images/icons/obj16/policy_fail_obj.gif",                                   null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$		
			                                            {"/theme/images/icons/obj16/warning_obj.gif",                                  	      null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$		
			                                            {"/theme/images/icons/obj16/info_obj.gif",                                  	  null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$		
			                                            {"/theme/images/icons/obj16/asset_type.gif",                                  	  null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$				                                            
			                                            {"/theme/images/icons/obj16/asset_type-removed.gif",                              null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$				                                            
			                                            {"/theme/images/icons/obj16/asset_type.gif",                                      null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$				                                            
			                                            {"/theme/images/icons/obj16/category_schema.gif",                                 null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$			                                            
			                                            {"/theme/images/icons/obj16/category_schema-removed.gif",                         null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$			                                            
			                                            {"/theme/images/icons/obj16/category_schema.gif",                                 null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$				                                            
			                                            {"/theme/images/icons/obj16/asset_attributes-removed.gif",                        null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$				                                            
			                                            {"/theme/images/icons/obj16/asset_attributes.gif",                                null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$			                                            
			                                            {"/theme/images/icons/obj16/relationship-removed.gif",                            null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$			                                            
			                                            {"/theme/images/icons/obj16/relationships.gif",                                   null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$			                                            
			                                            {"/theme/images/icons/obj16/library-conflict.gif",                                null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$			                                            
			                                            {"/theme/images/icons/obj16/asset.gif",                                 		  null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$			                                            
			                                            {"/theme/images/icons/obj16/asset-removed.gif",                                   null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$			                                            
			                                            {"/theme/images/icons/obj16/asset.gif",                                 		  null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$				                                            
			                                            {"/theme/images/icons/obj16/eclipse_launcher_wiz.gif",                            null, "",                                                           ""}, //$NON-NLS-1$ //$NON-NLS-2$				                                            		                                            
			                                            {"/theme/images/admin/role-disabled.png", 								  WebMessagesRunnable, "alt_icon_role_disabled",		""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			                                            {"/theme/images/admin/role-repos-disabled.png", 					  WebMessagesRunnable, "alt_icon_role_builtin_disabled", ""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			                                            {"/theme/images/admin/role-inherit-disabled.png", 						  WebMessagesRunnable, "alt_icon_role_inherited_disabled",		""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			                                            {"/theme/images/admin/role-repos-inherit-disabled.png", 			  WebMessagesRunnable, "alt_icon_role_inherited_builtin_disabled", ""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			                                            {"/theme/images/admin/role-repos.png", 	   							  WebMessagesRunnable, "alt_icon_role_administrator", 	""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			                                            {"/theme/images/admin/role-repos-inherit.png", 							  WebMessagesRunnable, "alt_icon_role_inherited_administrator", ""}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
														};

	
	// Indexes that correspond to the ext of the type column that have preview image
	// alt_icon_file
	// alt_icon_image
	// alt_icon_xml
	// alt_icon_javascript
	// alt_icon_html
	// alt_icon_archive
	// alt_icon_xhtml
	// alt_icon_file
	private final static String[] previewFilePaths = {
													"/theme/images/icons/obj16/preview_genericFile.gif",	//$NON-NLS-1$
													"/theme/images/icons/obj16/preview_image.gif",			//$NON-NLS-1$
													"/theme/images/icons/obj16/preview_xml.gif",			//$NON-NLS-1$
													"/theme/images/icons/obj16/preview_javascript.gif",		//$NON-NLS-1$
													"/theme/images/icons/obj16/preview_html.gif",			//$NON-NLS-1$
													"/theme/images/icons/obj16/preview_zip_file.gif",		//$NON-NLS-1$
													"/theme/images/icons/obj16/preview_xhtml.gif",			//$NON-NLS-1$
													"/theme/images/icons/obj16/preview_genericFile.gif"	//$NON-NLS-1$
												    };

	
	/**
	 * Returns column 0 of the row for imageID, a path beginning with /theme/images. Ids outside 0
	 * to 72 throw ArrayIndexOutOfBoundsException.
	 */
	public static String getImagePath(int imageID) {
		return (String) paths[imageID][0];
	}
	
	/**
	 * A null prefix is replaced once with an empty string, so absolute paths equal the relative
	 * ones unless absolutePrefix holds some other value.
	 */
	private static String getPrefix() {
		if(absolutePrefix == null) {
			absolutePrefix = ""; //$NON-NLS-1$
		}
		return absolutePrefix;
	}
	
	/**
	 * The prefix and path are simply concatenated, and every table path begins with a slash. For
	 * example, a prefix of "/ctx" with IMAGE_PERSON gives "/ctx/theme/images/admin/person.gif".
	 */
	public static String getAbsoluteImagePath(int imageID) {
		return getPrefix() + getImagePath(imageID);
	}
	
	/**
	 * Example: IMAGE_PERSON holds the adapter and the key alt_icon_person, so the result is
	 * WebMessages.getString("alt_icon_person"). IMAGE_SORT_ASC holds null, so its third column is
	 * returned unchanged as literal text. An invalid index throws just as it does in getImagePath.
	 */
	public static String getImageHoverText(int index) {
		MsgRunnable mr = (MsgRunnable)(paths[index][1]);
		String idOrText = (String)(paths[index][2]);
		return (mr!=null)?mr.getString(idOrText):idOrText;
	}
	
	/**
	 * Maps an extension, given without its dot, to an icon path by matching it against the
	 * semicolon-separated lists in rows 22 to 29. Rows are checked in id order and the first row
	 * listing the extension wins. Null or unmatched input falls back to the generic file icon.
	 */
	public static String getFileImagePath(String extType) {
		if(extType != null) {
			// Uppercasing with a fixed locale keeps the match independent of the server default.
			// Under a Turkish default locale, for instance, "tiff" would become "TİFF" and miss
			// the TIFF token.
			String intType = extType.toUpperCase(Locale.ENGLISH);
			for(int i=IMAGE_FILE_ICON_GENERIC; i<=IMAGE_FILE_ICON_EMZ; i++) {
				// A fresh tokenizer is built for each row on every call. An empty list yields no
				// tokens, so row 22 never matches here and serves only as the fallback.
				StringTokenizer st = new StringTokenizer((String)paths[i][3], ";"); //$NON-NLS-1$
				while(st.hasMoreTokens()) {
					// Example: "png" becomes "PNG". Row 22 has no tokens, and row 23 yields GIF,
					// JPEG, JPG, TIFF and PNG, matching on the fifth token and returning the
					// image.gif path.
					if(intType.equals(st.nextElement()))
						return (String)paths[i][0];
				}				
			}
		}
		// This line is reached for null input, for unknown extensions, and for extensions passed
		// with a leading dot, since no token contains one.
		return (String)paths[IMAGE_FILE_ICON_GENERIC][0];
	}
	
	/**
	 * Performs the same scan as getFileImagePath, but returns the preview icon at the matched
	 * row's offset into previewFilePaths. Null or unmatched input gives the first preview entry.
	 */
	public static String getPreviewFileImagePath(String extType) {
		if(extType != null) {
			String intType = extType.toUpperCase(Locale.ENGLISH);
			for(int i=IMAGE_FILE_ICON_GENERIC; i<=IMAGE_FILE_ICON_EMZ; i++) {
				StringTokenizer st = new StringTokenizer((String)paths[i][3], ";"); //$NON-NLS-1$
				while(st.hasMoreTokens()) {
					// The offset i - IMAGE_FILE_ICON_GENERIC maps ids 22 to 29 onto preview
					// entries 0 to 7. For example, "js" matches row 25 and returns entry 3, the
					// javascript preview, so previewFilePaths must keep one entry per row of that
					// range in the same order.
					if(intType.equals(st.nextElement()))
						return previewFilePaths[i-IMAGE_FILE_ICON_GENERIC];
				}				
			}
		}
		// Entry 0 is the generic file preview, used both for the row with no extensions and for
		// every miss.
		return previewFilePaths[0];
	}
	
	/**
	 * Null or unknown extensions still produce a path here: the prefixed generic file icon.
	 */
	public static String getAbsoluteFileImagePath(String extType) {
		return getPrefix() + getFileImagePath(extType);
	}
	
	/**
	 * Reverse lookup from a path back to hover text, using a linear scan of all 73 rows. The path
	 * must equal column 0 exactly, so a path taken from getAbsoluteImagePath matches only while
	 * the prefix is empty. Null or unknown paths give an empty string.
	 */
	public static String getImageHoverText(String path){
		String retVal = ""; //$NON-NLS-1$
		if(path != null){
			for(int index=0;index<paths.length;index++){
				if(path.equals(paths[index][0])){
					retVal = getImageHoverText(index);
					// Stopping at the first match means shared paths resolve to their lowest id.
					// The genericFile.gif rows 22 and 29 share the key alt_icon_file, so they
					// agree. role-repos.png, however, always yields row 3's alt_icon_role_builtin
					// text, never row 71's key.
					break;
				}
			}
		}
		return retVal;
	}
}
