/*
 * Builds the data behind an asset's permissions summary page: one section per lifecycle state,
 * each listing users and user groups with the roles and permissions that reach them in that state.
 * The constructor first reads the community's role assignments into maps keyed by user or group.
 * It collects owner and lifecycle-manager rows once into a shared map. Then, for each state
 * configuration, it deep-copies that map and adds reviewers, community roles and explicit asset
 * relationships, dropping entitlements that the state's role override removes. An optional filter
 * entry hides rows through isRemoved. The nested entry, source and capability classes form the
 * tree the page reads through getters.
 */
package pagecode.assetDetail;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.internal.client.util.StringUtils;
import com.ibm.ram.internal.jaxb.Authorization;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.RoleOverride;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.AbstractRoleTest;
import com.ibm.ram.repository.sdo.AggregationTest;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeTest;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationTest;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.RoleTestUtility;
import com.ibm.ram.repository.sdo.TopLevelTest;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserGroup_Role;
import com.ibm.ram.repository.sdo.UserGroup_User;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;

import pagecode.assetDetail.PermissionsSummaryWrapper.PermissionSummarySection.UserOrGroupPermissionEntry;
import pagecode.assetDetail.PermissionsSummaryWrapper.PermissionSummarySection.UserOrGroupPermissionEntry.CapabilitySource;
import pagecode.assetDetail.PermissionsSummaryWrapper.PermissionSummarySection.UserOrGroupPermissionEntry.CapabilitySource.Capability;

public class PermissionsSummaryWrapper {
	private static final Logger logger = Logger.getLogger(PermissionsSummaryWrapper.class);
	public static final String START_REVIEW_ICON = "/theme/images/icons/obj16/state-change.gif"; //$NON-NLS-1$

	/**
	 * @return the base path of the current request
	 */
	public static String getServerPath() {
		// Every role link, group link and image path built in this class starts with this request
		// base.
		return RestUtils.getRequestBase(false);
	}
	
	/**
	 * A user or a user group shown on the page.
	 */
	public static class UserOrUsergroupEntry {
		/**
		 * For a user this is the user id; for a group it is the decimal form of userGroupId, so
		 * both kinds carry a string id.
		 */
		private String id;
		private boolean userGroup;
		private String name;
		private String url;
		private String image;
		/**
		 * Set to -1 by the user constructor and only meaningful when userGroup is true.
		 */
		private int userGroupId;
		
		/**
		 * Copies every field one by one; the permission entry copy constructor uses it so that
		 * each state section gets its own entry objects.
		 */
		public UserOrUsergroupEntry(UserOrUsergroupEntry copyFrom) {
			setId(copyFrom.getId());
			setUserGroup(copyFrom.isUserGroup());
			setName(copyFrom.getName());
			setUrl(copyFrom.getUrl());
			setImage(copyFrom.getImage());
			setUserGroupId(copyFrom.getUserGroupId());
		}
		
		/**
		 * User entry: userGroup is false and the group id is -1.
		 */
		public UserOrUsergroupEntry(String id, String name, String url, String image) {
			this(id, name, false, -1, url, image);
		}
		
		/**
		 * Group entry whose string id is the group id in decimal; for example, group 42 gets id
		 * "42" as well as userGroupId 42.
		 */
		public UserOrUsergroupEntry(int userGroupId, String name, String url, String image) {
			this(Integer.toString(userGroupId), name, true, userGroupId, url, image);
		}
		
		private UserOrUsergroupEntry(String id, String name, boolean userGroup, int usergroupId, String url, String image) {
			setId(id);
			setName(name);
			setUserGroup(userGroup);
			setUrl(url);
			setImage(image);
			setUserGroupId(usergroupId);
		}
		
		public String getName() {
			return name;
		}
		
		public String getImage() {
			return image;
		}
	
		public String getId() {
			return id;
		}
	
		public void setId(String id) {
			this.id = id;
		}
		
		public boolean isUserGroup() {
			return userGroup;
		}
		
		public void setUserGroup(boolean userGroup) {
			this.userGroup = userGroup;
		}

		/**
		 * @return the url
		 */
		public String getUrl() {
			return url;
		}

		/**
		 * @param url the url to set
		 */
		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @param image the image to set
		 */
		public void setImage(String image) {
			this.image = image;
		}
		
		public void setUserGroupId(int userGroupId) {
			this.userGroupId = userGroupId;
		}
		
		public int getUserGroupId() {
			return userGroupId;
		}
		
	}
	
	/**
	 * The user or user group that the permissions are filtered by.
	 */
	public static class FilterEntry extends UserOrUsergroupEntry {
		/**
		 * User-class attribute values of the filtering user, stored as given. They are checked
		 * against role tests for the any-user and registered-user rows and for group rows when the
		 * filter is a user. They stay null for group filters, which use the other constructor.
		 */
		private Collection<String> userClassValues;
		/**
		 * Filter by a user group: isRemoved then keeps only the group row with this id and removes
		 * every user row.
		 */
		public FilterEntry(int userGroupId, String name, String url, String image) {
			super(userGroupId, name, url, image);
		}
		
		/**
		 * Filter by a single user, identified by the user id passed in id.
		 */
		public FilterEntry(String id, String name, String url, String image, Collection<String> userClassValues) {
			super(id, name, url, image);
			this.userClassValues = userClassValues;
		}
		
		public Collection<String> getUserClassValues() {
			return userClassValues;
		}
	}

	/**
	 * A section of the permissions summary, one per lifecycle state.
	 */
	public static class PermissionSummarySection {
		/**
		 * One user or group row in a state section, holding named capability sources in the order
		 * they were added; hoverable and the image hover text drive how the row is drawn.
		 */
		public static class UserOrGroupPermissionEntry extends UserOrUsergroupEntry {
			/**
			 * A named group of capabilities, e.g. asset owners or explicit permissions.
			 */
			public static class CapabilitySource {
				/**
				 * A role or permission together with the entitlements it grants.
				 */
				public static class Capability {
					/**
					 * Display name: either a role name or a localized capability label.
					 */
					private String name;
					private String url;
					/**
					 * Entitlement names still granted after override filtering;
					 * getEntitlementString renders them.
					 */
					private List<String> entitlements = new ArrayList<String>();
					/**
					 * True when the capability stands for a community role, false for reviewer and
					 * explicit relationship capabilities.
					 */
					private boolean role;
					private String imageURL;
					private String imageURLHoverText;
					/**
					 * Entitlement names that a state's role override takes away. This list is
					 * replaced only by a non-empty list in setFilterEntitlements, so the same list
					 * object can be shared by many capabilities of one state.
					 */
					private List<String> filterEntitlements = new ArrayList<String>();
					/**
					 * Set when at least one entitlement was withheld by an override or an owner
					 * restriction; modifiedHoverText then holds the reason shown on hover.
					 */
					private boolean modified;
					/**
					 * Readable role-test text from getRoleConditions, appended in parentheses to
					 * the entitlement string; null when the role has no test.
					 */
					private String conditions = null;
					private String modifiedHoverText;
					
					/**
					 * @param name
					 * @param url
					 * @param role
					 */
					public Capability(String name, String url, boolean role) {
						setName(name);
						setUrl(url);
						setRole(role);
					}
					
					/**
					 * Copy constructor. Scalar fields are copied, and both entitlement lists are
					 * refilled element by element into this instance's own default lists, so later
					 * edits to the copy do not reach the original's lists.
					 */
					public Capability(Capability c) {
						setName(c.getName());
						setUrl(c.getUrl());
						setRole(c.isRole());
						setImageURL(c.getImageURL());
						setImageURLHoverText(c.getImageURLHoverText());
						setConditions(c.getConditions());
						setModified(c.isModified());
						setModifiedHoverText(c.getModifiedHoverText());
						
						for (String e : c.getEntitlements()) {
							getEntitlements().add(e);
						}
						
						for (String fe : c.getFilterEntitlements()) {
							getFilterEntitlements().add(fe);
						}
					}
	
					/**
					 * @return the name
					 */
					public String getName() {
						return name;
					}
	
					/**
					 * @param name the name to set
					 */
					public void setName(String name) {
						this.name = name;
					}
	
					/**
					 * @return the url
					 */
					public String getUrl() {
						return url;
					}
	
					/**
					 * @param url the url to set
					 */
					public void setUrl(String url) {
						this.url = url;
					}
	
					/**
					 * @return the entitlements
					 */
					public List<String> getEntitlements() {
						return entitlements;
					}
	
					/**
					 * @return the entitlements and conditions as a display string
					 */
					public String getEntitlementString() {
						// Each entitlement name is swapped for its CoreMessages label when that
						// label is not blank. Every name except the last is then formatted with
						// the comma pattern, and the last is appended as is. For entitlements [A,
						// B, C] the result is comma(A) + comma(B) + C, where comma applies the
						// pattern.
						StringBuilder sb = new StringBuilder();
						
						// A list set to null through setEntitlements is tolerated here and
						// rendered like an empty one.
						if(entitlements != null) {
							for(int i=0; i<entitlements.size(); i++) {
								String entitlementName = entitlements.get(i);
								String coreName = CoreMessages.getString("entitlement.label." + entitlementName); //$NON-NLS-1$
								if(!StringUtils.isBlank(coreName)) {
									entitlementName = coreName;
								}
								
								if( i < entitlements.size()-1) 
									sb.append(MessageFormat.format(WebMessages.getString("comma.separated"), entitlementName));  //$NON-NLS-1$
							    else 
							       sb.append(entitlementName);
							}
						}
						
						// With no entitlements at all, the localized "no entitlements" text is
						// shown instead of an empty cell.
						if(sb.length()==0) {
							sb.append(WebMessages.getString("no_entitlements")); //$NON-NLS-1$
						}
						
						// Conditions follow the list directly with no separator, giving the names
						// followed by "(condition text)".
						if(!StringUtils.isBlank(this.getConditions())) {
							sb.append("(" + this.getConditions() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
						}
						
						return sb.toString();
					}
	
					
					/**
					 * @param entitlements the entitlements to set
					 */
					public void setEntitlements(List<String> entitlements) {
						this.entitlements = entitlements;
					}
	
					/**
					 * @param role
					 */
					public void setRole(boolean role) {
						this.role = role;
					}
					
					public boolean isRole() {
						return role;
					}
	
					/**
					 * @param imageURL the imageURL to set
					 */
					public void setImageURL(String imageURL) {
						this.imageURL = imageURL;
					}
	
					/**
					 * @return the imageURL
					 */
					public String getImageURL() {
						return imageURL;
					}
	
					/**
					 * @param imageHoverText the imageHoverText to set
					 */
					public void setImageURLHoverText(String imageHoverText) {
						this.imageURLHoverText = imageHoverText;
					}
	
					/**
					 * @return the imageHoverText
					 */
					public String getImageURLHoverText() {
						return imageURLHoverText;
					}
	
					/**
					 * @param filterEntitlements the filterEntitlements to set
					 */
					public void setFilterEntitlements(List<String> filterEntitlements) {
						// Null or empty lists are ignored, so the capability keeps its own empty
						// default. A non-empty list is stored by reference, not copied.
						if(filterEntitlements != null && filterEntitlements.size()>0) {
							this.filterEntitlements = filterEntitlements;
						}					
					}
	
					/**
					 * @return the filterEntitlements
					 */
					public List<String> getFilterEntitlements() {
						return filterEntitlements;
					}
	
					/**
					 * @param modified the modified to set
					 */
					public void setModified(boolean modified) {
						this.modified = modified;
					}
	
					/**
					 * @return the modified
					 */
					public boolean isModified() {
						return modified;
					}
	
					/**
					 * @param conditions the conditions to set
					 */
					public void setConditions(String conditions) {
						this.conditions = conditions;
					}
	
					/**
					 * @return the conditions
					 */
					public String getConditions() {
						return conditions;
					}
					
					public void setModifiedHoverText(String text) {
						this.modifiedHoverText = text;
					}
					
					public String getModifiedHoverText() {
						return modifiedHoverText;
					}
				}
				
				/**
				 * Heading shown for the source; getCapabilitySources may rewrite it to add or
				 * strip the list separator.
				 */
				private String name;
				/**
				 * True when any capability in this source lost an entitlement; it is always set
				 * together with that capability's own flag.
				 */
				private boolean modified;
				private String modifiedHoverText;
				/**
				 * Capabilities in display order.
				 */
				private List<Capability> capabilities = new ArrayList<Capability>();
				
				/**
				 * @param name
				 */
				public CapabilitySource(String name) {
					setName(name);
				}
				
				/**
				 * Deep copy: each capability is copied through Capability's copy constructor, so
				 * the state sections never share capability objects.
				 */
				public CapabilitySource(CapabilitySource cs) {
					setName(cs.getName());
					setModified(cs.isModified());
					setModifiedHoverText(cs.getModifiedHoverText());
					
					for (Capability c : cs.getCapabilities()) {
						getCapabilities().add(new Capability(c));
					}
				}
				
				/**
				 * @param name the name to set
				 */
				public void setName(String name) {
					this.name = name;
				}
				/**
				 * @return the name
				 */
				public String getName() {
					return name;
				}
				
				/**
				 * @return the capabilities
				 */
				public List<Capability> getCapabilities() {
					return capabilities;
				}

				/**
				 * @param modified the modified to set
				 */
				public void setModified(boolean modified) {
					this.modified = modified;
				}

				/**
				 * @return the modified
				 */
				public boolean isModified() {
					return modified;
				}
				
				public void setModifiedHoverText(String text) {
					this.modifiedHoverText = text;
				}
				
				public String getModifiedHoverText() {
					return modifiedHoverText;
				}
			}

			
			/**
			 * Named groups of capabilities in the order they were added; getCapabilitySources
			 * rewrites their names for display.
			 */
			private List<CapabilitySource> capabilitySources;
			/**
			 * False for groups and for the any-user and registered-user rows, as set in the
			 * constructors.
			 */
			private boolean hoverable;
			private String userImageHoverText;
			/**
			 * Flat list of every capability in every source. It is filled on the first
			 * getAllCapabilities call and left null by the copy constructor, so a copy rebuilds it
			 * from its own sources.
			 */
			private List<Capability> allCapabilities = null;
			
			/**
			 * Deep copy used when a state section starts from the shared owner and
			 * lifecycle-manager map. Sources are copied one by one, so sources added for one state
			 * never show up in another.
			 */
			public UserOrGroupPermissionEntry(UserOrGroupPermissionEntry copyFrom) {
				super(copyFrom);
				
				this.capabilitySources = new ArrayList<CapabilitySource>();
				setHoverable(copyFrom.isHoverable());
				setUserImageHoverText(copyFrom.getUserImageHoverText());
				
				for (CapabilitySource cs : copyFrom.getCapabilitySources()) {
					this.capabilitySources.add(new CapabilitySource(cs));
				}
			}
			
			/**
			 * @param userGroupId
			 * @param name
			 * @param url
			 * @param image
			 */
			public UserOrGroupPermissionEntry(int userGroupId, String name,
					String url, String image) {
				super(userGroupId, name, url, image);
				this.capabilitySources = new ArrayList<CapabilitySource>();
				
				// Groups are never hoverable
				setHoverable(false);
			}
			
			/**
			 * @param id
			 * @param name
			 * @param url
			 * @param image
			 */
			public UserOrGroupPermissionEntry(String id, String name,
					String url, String image) {
				super(id, name, url, image);
				this.capabilitySources = new ArrayList<CapabilitySource>();
				
				// Hoverable unless the id is one of the two built-in all-user ids; a null id
				// counts as hoverable.
				setHoverable(!isAllOrRegisteredUser(id));				
			}
			
			/**
			 * Each call rewrites source names so that the row reads as a separated list. Every
			 * source except the last gets the comma pattern applied, unless its name already
			 * starts or ends with the separator. The last source has the separator cut off. toFind
			 * is the text the pattern yields for an empty argument, which is the separator alone.
			 */
			public List<CapabilitySource> getCapabilitySources() {
				if (capabilitySources != null) {
					int count = 0;				
					String toFind = MessageFormat.format(WebMessages.getString("comma.separated"), ""); //$NON-NLS-1$ //$NON-NLS-2$
					for (CapabilitySource cs : capabilitySources) {				
						// count is the 1-based position, so count < size holds for every source
						// except the last. For sources A, B, C the names become comma(A),
						// comma(B), C.
						count++;
						if (count < capabilitySources.size()) {
							// The starts-or-ends check stops a name from being wrapped a second
							// time when this getter runs more than once, which happens in the copy
							// constructor and in getAllCapabilities.
							if (!cs.getName().endsWith(toFind) && !cs.getName().startsWith(toFind)) {
								cs.setName(MessageFormat.format(WebMessages.getString("comma.separated"), cs.getName())); //$NON-NLS-1$
							}
						} else {
							// If the last name contains the separator, it is cut at the last
							// occurrence and keeps only the text before it; otherwise the name is
							// left unchanged.
							int lastIndex = cs.getName().lastIndexOf(toFind);
							int firstIndex = cs.getName().indexOf(toFind);	
							if (lastIndex > -1 && lastIndex < cs.getName().length()) {
								cs.setName(cs.getName().substring(0, lastIndex));
							} else if (firstIndex > -1 && firstIndex < cs.getName().length()) {
								cs.setName(cs.getName().substring(firstIndex + toFind.length()));
							}
						}
					}
				}
				return capabilitySources;
			}
			
			/**
			 * Sets whether the capabilities of this entry are shown as hoverable on the page
			 * @param hoverable
			 */
			public void setHoverable(boolean hoverable) {
				this.hoverable = hoverable;
			}
			
			/**
			 * @return whether the capabilities of this entry are shown as hoverable on the page
			 */
			public boolean isHoverable() {
				return hoverable;
			}
			
			/**
			 * @return the userImageHoverText
			 */
			public String getUserImageHoverText() {
				return userImageHoverText;
			}

			/**
			 * @param userImageHoverText the userImageHoverText to set
			 */
			public void setUserImageHoverText(String userImageHoverText) {
				this.userImageHoverText = userImageHoverText;
			}
			
			/**
			 * @return the capabilities of all sources, collected on first call
			 */
			public List<Capability> getAllCapabilities() {
				// Built once. Sources or capabilities added after the first call are not
				// reflected, and because this goes through getCapabilitySources, the first call
				// also rewrites source names. createStateSection calls it only after every source
				// for the state has been added.
				if (allCapabilities == null) {
					allCapabilities = new ArrayList<Capability>();
					
					for (CapabilitySource source : getCapabilitySources()) {
						allCapabilities.addAll(source.getCapabilities());
					}
				}
				
				return allCapabilities;
			}
		}
		
		private String name;
		/**
		 * Sections start collapsed; createStateSection expands only the section for the asset's
		 * current state.
		 */
		private boolean collapsed = true;
		/**
		 * Role-override text for the state; a single space when the override leaves community
		 * permissions unchanged.
		 */
		private String message;
		/**
		 * Rows for the state, filled only with entries that have at least one capability and then
		 * sorted by sort.
		 */
		private List<UserOrGroupPermissionEntry> permissions = new ArrayList<UserOrGroupPermissionEntry>();
		/**
		 * Absolute icon URL for the state, built from the server path and the state's image path.
		 */
		private String iconURL;
		
		/**
		 * @param name
		 * @param iconURL
		 */
		public PermissionSummarySection(String name, String iconURL) {
			setName(name);
			setIconURL(iconURL);
		}
		
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		
		
		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}
	
		
		/**
		 * @return the permissions
		 */
		public List<UserOrGroupPermissionEntry> getPermissions() {
			return permissions;
		}
	
		
		/**
		 * @param permissions the permissions to set
		 */
		public void setPermissions(List<UserOrGroupPermissionEntry> permissions) {
			this.permissions = permissions;
		}

		/**
		 * @return the iconURL
		 */
		public String getIconURL() {
			return iconURL;
		}

		/**
		 * @param iconURL the iconURL to set
		 */
		public void setIconURL(String iconURL) {
			this.iconURL = iconURL;
		}

		/**
		 * @param collapsed the collapsed to set
		 */
		public void setCollapsed(boolean collapsed) {
			this.collapsed = collapsed;
		}

		/**
		 * @return the collapsed
		 */
		public boolean isCollapsed() {
			return collapsed;
		}

		/**
		 * @param message the sectionMessage to set
		 */
		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * @return the sectionMessage
		 */
		public String getMessage() {
			return message;
		}
		
		
	}
	
	/**
	 * Recognises the two built-in ids for any user and for registered users; null matches neither.
	 */
	private static boolean isAllOrRegisteredUser(String uid) {
		if (uid != null) {
			if ("ram.anyuser".equals(uid) || "ram.registereduser".equals(uid)) { //$NON-NLS-1$ //$NON-NLS-2$
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Link to the role's entitlement page with the role id and community id as query parameters;
	 * for example, role 7 in community 3 gives the base plus the page path plus rid=7&gid=3.
	 */
	private static String getRoleURL(int roleId, int communityId) {
		return new StringBuilder(String.valueOf(getServerPath())).append("/admin/group/roleEntitlements.jsp?rid=").append
				(roleId).append("&gid=").append(communityId).toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Link to the community page that shows one user group, carrying the community id as gid and
	 * the group id as ugid.
	 */
	public static String getUserGroupURL(String userGroupId, int communityId) {
		return new StringBuilder(String.valueOf(getServerPath())).append(
								  "/community/_rlvid.jsp.faces?_rap=!viewUserGroup&_rvip=/community/communityConfiguration.jsp&gid=").append //$NON-NLS-1$
								  (communityId).append("&ugid=").append //$NON-NLS-1$
								  (userGroupId).toString(); 
	}
	
	/**
	 * Wraps ids in separate key types, so a user id and a group id with the same text never match
	 * each other in the shared maps.
	 */
	private static MapKey getUserMapKey(String userid) {
		return new UserMapKey(userid);
	}
	
	private static MapKey getUserGroupMapKey(int usergroupid) {
		return new UserGroupMapKey(usergroupid);
	}
	
	/**
	 * Turns an authorization into a user key from its user link or a group key from its group
	 * link. It returns null when neither is set or when the group id in the link is not an
	 * integer, and every caller skips null keys.
	 */
	private static MapKey getMapKey(Authorization authorization) {
		if (authorization.isSetUser()) {
			return getUserMapKey(JAXBLinksUtil.getUserIdentifier(authorization.getUser().getHref()));
		} else if (authorization.isSetUserGroup()) {
			String userGroupIdString = JAXBLinksUtil.getUserGroupIdentifier(authorization.getUserGroup().getHref());
			
			int userGroupId;
			
			try {
				// A non-numeric group identifier yields no key instead of an exception.
				userGroupId = Integer.valueOf(userGroupIdString);
			} catch (NumberFormatException e) {
				return null;
			}
			
			return getUserGroupMapKey(userGroupId);
		}
		
		return null;
	}

	/**
	 * Marker type for the keys of the row and role maps. The two implementations never equal each
	 * other, because each equals method accepts only its own class.
	 */
	private interface MapKey {
		
	}
	
	/**
	 * Key for a user, equal by user id; a null id equals only another null id.
	 */
	private static class UserMapKey implements MapKey {
		private final String userid;
		
		public UserMapKey(String userid) {
			this.userid = userid;
		}
		
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// 31-based hash: a null id hashes to 31, and any other id to 31 plus the String hash
			// of that id.
			result = prime * result + ((getUserid() == null) ? 0 : getUserid().hashCode());
			return result;
		}


		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (!(obj instanceof UserMapKey)) return false;
			UserMapKey other = (UserMapKey) obj;
			if (getUserid() == null) {
				if (other.getUserid() != null) return false;
			} else if (!getUserid().equals(other.getUserid())) return false;
			return true;
		}


		public String getUserid() {
			return userid;
		}
	}
	
	/**
	 * Key for a user group, equal by numeric group id.
	 */
	private static class UserGroupMapKey implements MapKey {
		private final int usergroupid;
		
		public UserGroupMapKey(int usergroupid) {
			this.usergroupid = usergroupid;
		}
		
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The hash is 31 plus the id, so group 5 hashes to 36. That value may match a user
			// key's hash, but equals still keeps the two apart.
			result = prime * result + getUsergroupid();
			return result;
		}


		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (!(obj instanceof UserGroupMapKey)) return false;
			UserGroupMapKey other = (UserGroupMapKey) obj;
			if (getUsergroupid() != other.getUsergroupid()) return false;
			return true;
		}


		public int getUsergroupid() {
			return usergroupid;
		}
		
		
	}
	/**
	 * Keys for the built-in registered-user and any-user ids. createStateSection compares every
	 * user key against them to pick icons and to merge inherited roles.
	 */
	private static final MapKey REGISTERED_USER_MAPKEY = getUserMapKey("ram.registereduser"); //$NON-NLS-1$
	private static final MapKey ALL_USER_MAPKEY = getUserMapKey("ram.anyuser"); //$NON-NLS-1$
	
	/**
	 * @param entry
	 * @param filter
	 * @param useridToGroupidMap cache of the user group ids of each user id
	 * @return whether the entry is hidden by the filter
	 */
	public static boolean isRemoved(UserOrGroupPermissionEntry entry, FilterEntry filter, Map<String, Set<Integer>> useridToGroupidMap) {
		// Without a filter nothing is removed. A group filter keeps only the group row with the
		// same id and removes every user row. A user filter keeps that user's own row, the
		// any-user and registered-user rows, and the rows of groups the user belongs to.
		if (filter == null) {
			return false;
		}
		
		if (filter.isUserGroup()) {
			if (entry.isUserGroup()) {
				if (entry.getUserGroupId() != filter.getUserGroupId()) {
					return true;
				}
			} else {
				return true;
			}
		} else {
			
			if (entry.isUserGroup()) {
				// Membership is looked up once per filter user and cached in useridToGroupidMap.
				// populateCommunityUserData has already filled that map from the community's group
				// memberships, so a cached entry decides the answer at once.
				if (useridToGroupidMap.containsKey(filter.getId())) {
					return !useridToGroupidMap.get(filter.getId()).contains(entry.getUserGroupId());
				}
				
				// On a cache miss, the user's database id is read from the security manager and
				// the user's group ids are fetched. The cast requires the returned user
				// information to be the internal kind.
				IUserInformation userInfo = SecurityManager.getManager().getUserInfo(filter.getId());
				
				int internalUserId = ((IInternalUserInformation)userInfo).getDBUserId();
				
				List<Integer> userGroupIdsForUser = SecurityManager.getManager().getUserGroupIdsForUser(internalUserId);
				
				Set<Integer> groupIds;
				
				if (userGroupIdsForUser.isEmpty()) {
					groupIds = Collections.emptySet();
				} else {
					groupIds = new HashSet<Integer>(userGroupIdsForUser);
				}
				
				// The result is cached even when empty, so a user who belongs to no groups is
				// looked up only once, and every group row is then removed.
				useridToGroupidMap.put(filter.getId(), groupIds);
				return !groupIds.contains(entry.getUserGroupId());
			} else if (isAllOrRegisteredUser(entry.getId())) {
				// 'all' and 'registered' entries are never filtered out
				return false;
			} else {
				// Any other user row survives only if its id equals the filter's id exactly.
				return !filter.getId().equals(entry.getId());
			}
		}
		
		// Reached only when a group filter meets a group row with the same id.
		return false;
	}
	
	/**
	 * Returns the roles whose entitlement set contains whatEntitlement, in input order. Each role
	 * is added at most once, because the inner loop stops at the first match. A null array gives
	 * an empty array, and a role with a null set is skipped.
	 */
	public static RepositoryRole[] getRolesWithEntitlement(RepositoryRole[] roles, Entitlement whatEntitlement) {
		List<RepositoryRole> entitledRoles = new ArrayList<RepositoryRole>();
		
		if (roles != null) {
			for (int rc=0; rc<roles.length; rc++) {
				Set<Entitlement> entitlements = roles[rc].getEntitlements();
				
				if (entitlements != null) {
					for (Entitlement entitlement : entitlements) {
						if (whatEntitlement.equals(entitlement)) {
							entitledRoles.add(roles[rc]);
							break;
						}
					}					
				}
			}
		}
		return entitledRoles.toArray(new RepositoryRole[entitledRoles.size()]); 
	}
	
	/**
	 * Keeps the roles whose kinds contain the given relationship kind, in input order. A null
	 * array gives an empty array, and the result is never null, so callers can test its length
	 * directly.
	 */
	public static RepositoryRole[] getRolesOfKind(RepositoryRole[] roles, AssetRelationshipKind kind) {
		List<RepositoryRole> entitledRoles = new ArrayList<RepositoryRole>();
		
		if (roles != null) {
			for (int rc = 0; rc < roles.length; rc++) {
				if (roles[rc].getKinds().contains(kind)) {
					entitledRoles.add(roles[rc]);
				}
			}
		}
		
		return entitledRoles.toArray(new RepositoryRole[entitledRoles.size()]); 
	}
	
	/**
	 * @param repositoryRole
	 * @param inherited
	 * @param usergroup
	 * @return the image registry id of the icon for the role
	 */
	public static int getRoleImageId(RepositoryRole repositoryRole, boolean inherited, boolean usergroup) {
		// Admin is checked first, so an admin role that is also an asset relationship role gets
		// the admin icon. The inherited flag selects a separate icon in each branch. The group
		// flag matters only for a non-admin, non-relationship role that is not inherited: such a
		// role held by a group returns 32, and the same role held by a user returns 2.
		if (repositoryRole.isAdmin()) {
			if (inherited) {
				return 72;
			} else {
				return 71;
			}
		} else if (repositoryRole.isAssetRelationship()) {
			if (inherited) {
				return 5;
			} else {
				return 3;
			}
		} else {
			if (inherited) {
				return 4;
			} else {
				if (usergroup) {
					return 32;
				} else {
					return 2;
				}
			}
		}
	}
	
	/**
	 * Only entitlements in the asset entitlement set are ever shown; the set is read once when the
	 * class loads.
	 */
	private static Set<Entitlement> validEntitlements = Entitlement.getAssetEntitlements();
	/**
	 * Returns a new set holding those of the given entitlements that are asset entitlements, so
	 * callers may change it freely. The input must not be null, and iteration order follows
	 * HashSet rather than the role's own order.
	 */
	static Set<Entitlement> removeInvalidEntitlements(Set<Entitlement> entitlements) {
		Set<Entitlement> valids = new HashSet<Entitlement>();

		for (Entitlement entitlement : entitlements) {
			if (!validEntitlements.contains(entitlement)) {
				continue;
			}
			valids.add(entitlement);
		}
		
		return valids;
	}
	
	/**
	 * One section per lifecycle state configuration, in the lifecycle's order. It stays empty when
	 * there is no lifecycle or when the community lookup fails.
	 */
	private List<PermissionSummarySection> sections;
	/**
	 * Filled lazily by getRoleConditions; roles without a test are never stored.
	 */
	private Map<Integer, String> roleConditionsMap;  // a map from role ID to a string describing how the users/groups who hold the role are matched

	
	/**
	 * @param iAsset 
	 * @param lifecycle
	 * @param communityId
	 * @param filter
	 */
	public PermissionsSummaryWrapper(IAsset iAsset, Lifecycle lifecycle, int communityId, final FilterEntry filter) {
		// Both fields are set before the try block, so a failed community lookup still leaves an
		// empty, usable section list.
		this.sections = new ArrayList<PermissionSummarySection>();
		this.roleConditionsMap = new HashMap<Integer, String>();
		
		try {
			IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();

			SecurityManager manager = SecurityManager.getManager();
			
			// Data root for the community. Its first resource group is taken as the community
			// itself, so the lookup must return at least one group.
			RAMDataRoot dataRoot = repository.getResourceGroup(communityId, true);
			
			ResourceGroup community = dataRoot.getResourceGroups().get(0);
			
			// Roles indexed by id, so that role assignments, which carry only a role id, can be
			// turned into role objects.
			Map<Integer, RepositoryRole> communityRolesMap = new HashMap<Integer, RepositoryRole>();

			for (RepositoryRole role : manager.getRoles(community)) {
				communityRolesMap.put(role.getId(), role);
			}
			
			// Users and groups collected here are the candidate rows for every state section.
			// idToRoleMap holds each candidate's community roles, and useridToUsergroupidMap
			// doubles as the membership cache used by isRemoved.
			List<User> toShowUsers = new ArrayList<User>();
			List<UserGroup> toShowUserGroups = new ArrayList<UserGroup>();
			Map<MapKey, List<RepositoryRole>> idToRoleMap = new HashMap<MapKey, List<RepositoryRole>>();
			Map<String, Set<Integer>> useridToUsergroupidMap = new HashMap<String, Set<Integer>>();
			
			// get users whose community permissions apply to this asset
			populateCommunityUserData(iAsset, toShowUsers, idToRoleMap, useridToUsergroupidMap, communityRolesMap, dataRoot);
			
			// get user groups whose community permissions apply to this asset
			populateCommunityUserGroupData(iAsset, community, toShowUserGroups, idToRoleMap, communityRolesMap, dataRoot, repository);
			
			// Rows that are the same for every state: owners outside the retirement workflow, plus
			// lifecycle managers. createStateSection deep-copies these rows for each state.
			HashMap<MapKey, UserOrGroupPermissionEntry> commonPermissionsMap = new HashMap<MapKey, UserOrGroupPermissionEntry>();
						
			if (iAsset != null) {
				// Owners are added here for any asset whose lifecycle is missing or is not the
				// retirement workflow. For the retirement workflow, createStateSection adds owners
				// per state, because the retired state can restrict them.
				if (lifecycle == null || !"com.ibm.ram.internal.type.retirement".equals( //$NON-NLS-1$
															  JAXBLinksUtil.getWorkflowIdentifier(lifecycle.getWorkflow()))) {
					
					// asset owners not shown here for retirement workflows
					populateOwners(iAsset, lifecycle, community, filter, useridToUsergroupidMap, commonPermissionsMap, null);
				}
			}

			// Without a lifecycle, no section is created and getSections stays empty.
			if (lifecycle != null) {
				// lifecycle managers do not vary depending on what lifecycle state the asset is in
				populateLifecycleManagers(lifecycle, community, filter, useridToUsergroupidMap, commonPermissionsMap);
				
				if (lifecycle.getStateConfigurations() != null) {
					// Each state configuration becomes one section, appended to sections in this
					// order.
					for (StateConfiguration config : lifecycle.getStateConfigurations()) {
						createStateSection(config, lifecycle, iAsset, community, commonPermissionsMap, toShowUsers, toShowUserGroups, idToRoleMap, useridToUsergroupidMap, filter);
					}				
				}
			}
		
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			// The exception is logged, and the wrapper keeps whatever sections were built before
			// it was thrown.
			logger.warn("Unable to find community", e); //$NON-NLS-1$
		}
	}	
	
	/*
	 * sorts the list of userorgroup entries, special users at the top, users before user groups, then by name
	 */
	public static void sort(List<UserOrGroupPermissionEntry> permissions) {
		// Sorts in place with Collections.sort, which is stable. The any-user row comes first,
		// then the registered-user row, then other users, then groups; within each kind, rows are
		// ordered by display name with String.compareTo. A null list is ignored, and a null
		// element compares as equal to anything.
		if (permissions != null) {
			Collections.sort(permissions, new Comparator<UserOrGroupPermissionEntry>() {

				private boolean isSpecialUser(String id) {
					if ("ram.anyuser".equals(id) ||  //$NON-NLS-1$
								"ram.registereduser".equals(id)) { //$NON-NLS-1$
						return true;
					}
					return false;
				}
				
				@Override
				public int compare(UserOrGroupPermissionEntry o1, UserOrGroupPermissionEntry o2) {
					if ((o1 != null) && (o2 != null)) {
						// When both rows are special, the any-user id wins; for example,
						// (registered, any) returns 1.
						if (isSpecialUser(o1.getId()) && isSpecialUser(o2.getId())) {
							if ("ram.anyuser".equals(o1.getId())) { //$NON-NLS-1$
								return -1;
							} 
							return 1;
						}
						if (isSpecialUser(o1.getId())) {
							return -1;
						}
						if (isSpecialUser(o2.getId())) {
							return 1;
						}
														
						if (o2.isUserGroup() && !o1.isUserGroup()) {
							return -1;
						}
						if (o1.isUserGroup() && !o2.isUserGroup()) {
							return 1;
						}
						// Case-sensitive ordering by display name.
						return o1.getName().compareTo(o2.getName());
					}
					// don't bother with null values
					return 0;
				}
			});
		}
	}


	/**
	 * Walks the community's group-role assignments. Every assigned group becomes a candidate row
	 * even when its role test fails for this asset. Only roles whose test passes, or that have no
	 * test, are recorded in idToRolesMap under the group's key. Without an asset no test runs and
	 * every role counts.
	 */
	private void populateCommunityUserGroupData(IAsset iAsset,
			ResourceGroup community, List<UserGroup> toShowUserGroups,
			Map<MapKey, List<RepositoryRole>> idToRolesMap,
			Map<Integer, RepositoryRole> communityRolesMap, RAMDataRoot dataRoot, IRepositoryAccess repository) {
		Asset_sdo assetsdo = null;
		RoleTestUtility.ManifestRetriever mr = null;
		if (iAsset != null) {
			assetsdo = ((IInternalAsset)iAsset).getAssetSDO();
			
			// Hands the asset manifest to the role test through a callback, so the manifest is
			// read only when the test calls getManifest.
			mr = new RoleTestUtility.ManifestRetriever() {
						public Asset getManifest() {
							return iAsset.getManifestAccessor().getManifest();
						}
					};
		}
		
		List<UserGroup_Role> usergroupRoles = dataRoot.getUsergroupRoles();
		for (UserGroup_Role userGroupRole : usergroupRoles) {
			UserGroup usergroup = userGroupRole.getUsergroup();

			// The contains check keeps each group once even when it holds several roles.
			if (!toShowUserGroups.contains(usergroup)) {
				toShowUserGroups.add(usergroup);
			}

			if (assetsdo != null) {
				// test to see if this user-group/role meets the test
				AbstractRoleTest roleTest = userGroupRole.getRepositoryrole().getRoleTest();
									
				if (roleTest != null) {
					if (!RoleTestUtility.isApplicableForAssetAndUserGroup(roleTest, mr, assetsdo, usergroup)) {
						continue;
					}
				}
			}
			
			MapKey mapKey = getUserGroupMapKey(usergroup.getId());
			
			List<RepositoryRole> rolesList = idToRolesMap.get(mapKey);
			if (rolesList == null) {
				// Each key gets its own list, created when its first role is recorded.
				rolesList = new ArrayList<RepositoryRole>(1);
				idToRolesMap.put(mapKey, rolesList);
			}
			// Turns the assignment's role id into the role object loaded in the constructor.
			rolesList.add(communityRolesMap.get(Integer.valueOf(userGroupRole.getRoleId())));
		}
	}
	
	/**
	 * Walks the community's user-role assignments. It skips asset relationship roles and, when an
	 * asset is given, roles whose test rejects the user's class attributes or this asset and user.
	 * A user becomes a candidate row only when at least one role passes, unlike groups. Afterwards
	 * it builds the user-id to group-id map from the community's group memberships.
	 */
	private void populateCommunityUserData(IAsset iAsset, List<User> toShowUsers, Map<MapKey, List<RepositoryRole>> idToRolesMap, Map<String, Set<Integer>> userIdToUGroupIdMap, Map<Integer, RepositoryRole> communityRolesMap, RAMDataRoot dataRoot) {

		Asset_sdo assetsdo = null;
		RoleTestUtility.ManifestRetriever mr = null;
		if (iAsset != null) {
			assetsdo = ((IInternalAsset)iAsset).getAssetSDO();
			
			mr = new RoleTestUtility.ManifestRetriever() {
						public Asset getManifest() {
							return iAsset.getManifestAccessor().getManifest();
						}
					};
		}
		
		List<GroupUserRole> userRoles = dataRoot.getGroupUserRoles();
		
		for (GroupUserRole userRole : userRoles) {
			
			User user = userRole.getUser_GroupUserRole();
			
			// Asset relationship roles aren't shown as community level permissions
			if (userRole.getRepositoryRole().isAssetRelationship()) {
				continue;
			}
		
			if (assetsdo != null) {
				// test to see if this user/role meets the test
				AbstractRoleTest roleTest = userRole.getRepositoryRole().getRoleTest();
								
				if (roleTest != null) {
					// Both the user-class test and the asset-and-user test must pass for the role
					// to count.
					if (!(RoleTestUtility.isApplicableForUserClass(roleTest, PreferenceManager.getUserClassAttributeValues(SecurityManager.getManager().getUserUpdate(user))) && 
										RoleTestUtility.isApplicableForAssetAndUser(roleTest, mr, assetsdo, user))) {
						continue;
					}
				}
			}

			
			// Each user is listed once even when several roles pass.
			if (!toShowUsers.contains(user)) {
				toShowUsers.add(user);
			}
			
			// Roles are appended once per assignment, so a user with two passing assignments has
			// two items in the list.
			MapKey mapKey = getUserMapKey(user.getUserid());
			List<RepositoryRole> rolesList = idToRolesMap.get(mapKey);
			if (rolesList == null) {
				rolesList = new ArrayList<RepositoryRole>(1);
				idToRolesMap.put(mapKey, rolesList);
			}
			rolesList.add(communityRolesMap.get(Integer.valueOf(userRole.getRepositoryRoleId())));
		}
		
		// Builds the membership cache that isRemoved consumes: for each membership, the group id
		// is added to that user's set. For example, memberships (u1, 4) and (u1, 9) give u1 -> {4,
		// 9}.
		List<UserGroup_User> usersList = dataRoot.getUsergroupUsers();
		for (UserGroup_User entry : usersList) {
			String userid = entry.getUser().getUserid();
			Set<Integer> currentSet = userIdToUGroupIdMap.get(userid);
			
			// An empty set is replaced with a new one, so an immutable empty set is never added
			// to.
			if (currentSet == null || currentSet.isEmpty()) {
				currentSet = new HashSet<Integer>(1);
			} 
			
			currentSet.add(entry.getUserGroup().getId());
			userIdToUGroupIdMap.put(userid, currentSet);
		}
	}

	/**
	 * Builds one section. It copies the shared rows, adds retirement owners, reviewers, community
	 * user and group roles, and explicit asset relationships. It then keeps the rows that ended up
	 * with capabilities, sorts them and appends the section to sections.
	 */
	private void createStateSection(StateConfiguration config, Lifecycle lifecycle, IAsset iAsset, ResourceGroup community, Map<MapKey, UserOrGroupPermissionEntry> commonPermissionsMap, List<User> users, List<UserGroup> userGroups, Map<MapKey, List<RepositoryRole>> idToRoleMap, Map<String, Set<Integer>> useridToUsergroupidMap, FilterEntry filter) {
		Map<MapKey, UserOrGroupPermissionEntry> statePermissionsMap = new HashMap<MapKey, UserOrGroupPermissionEntry>();

		// Each shared row is copied, so capability sources added for this state do not appear in
		// other states' sections.
		for (Map.Entry<MapKey, UserOrGroupPermissionEntry> uentry : commonPermissionsMap.entrySet()) {
			statePermissionsMap.put(uentry.getKey(), new UserOrGroupPermissionEntry(uentry.getValue()));
		}
		
		// For the retirement workflow, owners are added per state, and config is passed so the
		// retired state can mark their entitlements as restricted.
		if (iAsset != null && "com.ibm.ram.internal.type.retirement".equals(JAXBLinksUtil.getWorkflowIdentifier(lifecycle.getWorkflow()))) { //$NON-NLS-1$
			populateOwners(iAsset, lifecycle, community, filter, useridToUsergroupidMap, statePermissionsMap, config);
		}

		// The section name is the state title; the icon URL is the server path, a slash and the
		// state's image path.
		PermissionSummarySection stateSection = new PermissionSummarySection(config.getState().getTitle().toString(),
																			 new StringBuilder(String.valueOf(getServerPath())).append('/').append(config.getState().getImage()).toString());
		
		String stateIdentifier = JAXBLinksUtil.getStateIdentifier(config.getState());
		// Only the section for the asset's current state starts expanded; with no asset, no asset
		// state or no state identifier, every section stays collapsed.
		if ((iAsset != null) && (stateIdentifier != null) && iAsset.getState() != null) {
			stateSection.setCollapsed(!stateIdentifier.equals(iAsset.getState().getJazzStateId()));
		}
		
		Set<Reviewer> collaborators = config.getReviewers();
		
		if (collaborators != null) {
			for (Reviewer collaborator : collaborators) {
				// Reviewers without a usable user or group key are skipped.
				MapKey mapKey = getMapKey(collaborator);
				if (mapKey == null) {
					continue;
				}
				UserOrGroupPermissionEntry entry = statePermissionsMap.get(mapKey);
				
				// A new row uses image index 0 for a user. For a group it uses index 30, the same
				// index every group row in this class uses, together with the group's community
				// link.
				if (entry == null) {
					if (collaborator.isSetUser()) {
						String userId = ((UserMapKey)mapKey).getUserid();
						String imageURL = new StringBuilder(String.valueOf(getServerPath())).append(RAMImageRegistry.getImagePath(0)).toString();
						entry = new UserOrGroupPermissionEntry(userId, collaborator.getUser().getTitle().toString(), null, imageURL);
						entry.setUserImageHoverText(RAMImageRegistry.getImageHoverText(0));
					} else {
						int userGroupId = ((UserGroupMapKey)mapKey).getUsergroupid();
						String imageURL = new StringBuilder(String.valueOf(getServerPath())).append(RAMImageRegistry.getImagePath(30)).toString();
						String url = getUserGroupURL(Integer.toString(userGroupId), community.getId());
								
						entry = new UserOrGroupPermissionEntry(userGroupId, collaborator.getUserGroup().getTitle().toString(), url, imageURL);
						entry.setUserImageHoverText(RAMImageRegistry.getImageHoverText(30));
					}
				}
					
				// The row is checked against the filter before it is stored, so a filtered-out
				// reviewer gets no row at all.
				if (isRemoved(entry, filter, useridToUsergroupidMap)) {
					continue;
				}
				
				statePermissionsMap.put(mapKey, entry);
				
				// Reviewer roles come from the community's role list, not from the recorded role
				// assignments.
				RepositoryRole[] communityRoles = community.getRepositoryRoles().toArray(new RepositoryRole[community.getRepositoryRoles().size()]);
				
				// only use role that shows that the user is a reviewer
				
				RepositoryRole[] rolesOfKind = getRolesOfKind(communityRoles, AssetRelationshipKind.REVIEWER_LITERAL);
				// Only the first role of the reviewer kind supplies entitlements; with no such
				// role, the reviewer gets no reviewer source.
				if (rolesOfKind != null && rolesOfKind.length > 0) {
					UserOrGroupPermissionEntry.CapabilitySource source = new UserOrGroupPermissionEntry.CapabilitySource(WebMessages.getString("capability.reviewer")); //$NON-NLS-1$
	
					// The base reviewer capability reuses the download label and carries the
					// role's remaining entitlements.
					UserOrGroupPermissionEntry.CapabilitySource.Capability capability = new UserOrGroupPermissionEntry.CapabilitySource.Capability(WebMessages.getString("capability.allowDownload"), null, false); // $NON-NLS-1$
	
					// add the role icon
					capability.setImageURL(RAMImageRegistry.getAbsoluteImagePath(3));
					capability.setImageURLHoverText(RAMImageRegistry.getImageHoverText(3));
	
					source.getCapabilities().add(capability);
					
					// add the role's associated entitlements
					Set<Entitlement> set = removeInvalidEntitlements(rolesOfKind[0].getEntitlements());
					// Update and review entitlements are left out here, because the update and
					// vote capabilities below list them only when this reviewer is allowed them.
					// Reviewer entitlements are not checked against the state's override list.
					for (Entitlement entitlement : set) {
						
						// UPDATE and REVIEW ASSET are shown as separate capabilities below
						if (!Entitlement.UPDATE_ASSET_LITERAL.equals(entitlement) && !Entitlement.REVIEW_ASSET_LITERAL.equals(entitlement)) {
							capability.getEntitlements().add(entitlement.getName());						
						}
					}
					
					// add the update and vote capabilities this reviewer is allowed
					
					if (collaborator.isUpdateAllowed()) {
						capability = new UserOrGroupPermissionEntry.CapabilitySource.Capability(WebMessages.getString("capability.allowUpdate"), null, false); //$NON-NLS-1$
						capability.setImageURL(RAMImageRegistry.getAbsoluteImagePath(3));
						capability.setImageURLHoverText(RAMImageRegistry.getImageHoverText(3));
						source.getCapabilities().add(capability);
						
						capability.getEntitlements().add(Entitlement.UPDATE_ASSET_LITERAL.getName());
					}
					
					if (collaborator.isVoteAllowed()) {
						capability = new UserOrGroupPermissionEntry.CapabilitySource.Capability(WebMessages.getString("capability.allowVote"), null, false); //$NON-NLS-1$
						capability.setImageURL(RAMImageRegistry.getAbsoluteImagePath(3));
						capability.setImageURLHoverText(RAMImageRegistry.getImageHoverText(3));
						source.getCapabilities().add(capability);
						
						capability.getEntitlements().add(Entitlement.REVIEW_ASSET_LITERAL.getName());
					}
					
					// Added through getCapabilitySources, which also renames the sources already
					// present.
					entry.getCapabilitySources().add(source);
				}
			}
		}

		// Entitlement names that the state's role override takes away from community roles and
		// explicit permissions; an empty list means nothing is removed.
		List<String> filterEntitlements = new ArrayList<String>();

		// No override, or an explicit no-change, leaves the list empty; the message is then a
		// single space rather than null.
		if (config.getRoleOverride() == null || RoleOverride.Choice.NO_CHANGE.equals(config.getRoleOverride().getValue())) {
			stateSection.setMessage(" "); //$NON-NLS-1$
		} else if (RoleOverride.Choice.OVERRIDE_ALL.equals(config.getRoleOverride().getValue())) {
			// Override-all removes every asset entitlement, so community and explicit capabilities
			// in this state lose all entitlements and are dropped. Their sources are still marked
			// modified, and only owner, manager and reviewer capabilities remain.
			Set<Entitlement> assetEntitlements = Entitlement.getAssetEntitlements();
			
			for (Entitlement entitlement : assetEntitlements) {
				filterEntitlements.add(entitlement.getName());
			}
			
			stateSection.setMessage(WebMessages.getString("label_override_community_permissions_all")); //$NON-NLS-1$
		} else if (RoleOverride.Choice.OVERRIDE_MODIFY.equals(config.getRoleOverride().getValue())) {
			// The modify override removes only the update and delete entitlements.
			filterEntitlements.add(Entitlement.UPDATE_ASSET_LITERAL.getName());
			filterEntitlements.add(Entitlement.DELETE_ASSET_LITERAL.getName());

			stateSection.setMessage(WebMessages.getString("label_override_community_permissions_modifypermissions")); //$NON-NLS-1$
		}
		
		// Users first. Each candidate user gets a new row or reuses one, must pass the filter, and
		// is then given a community-permissions source built from its own roles merged with
		// inherited any-user and registered-user roles.
		if (!users.isEmpty()) {
			for (User user : users) {
				MapKey mapKey = getUserMapKey(user.getUserid());
				UserOrGroupPermissionEntry userEntry = statePermissionsMap.get(mapKey);
				
				if (userEntry == null) {
					// 1 is the all-users icon, 0 the single-user icon
					int imageIndex = mapKey.equals(ALL_USER_MAPKEY) || mapKey.equals(REGISTERED_USER_MAPKEY) ?
								1 : 0;
					
										
					String imageURL = new StringBuilder(String.valueOf(getServerPath())).append(RAMImageRegistry.getImagePath(imageIndex)).toString();
					// The display name is translated for the session locale.
					userEntry = new UserOrGroupPermissionEntry(user.getUserid(), SDOUtility.getTranslatedUserName(user, RepositorySessionHandler.getSessionHandler().getLocale()), null, imageURL);
					userEntry.setUserImageHoverText(RAMImageRegistry.getImageHoverText(imageIndex));  
				}

				if (isRemoved(userEntry, filter, useridToUsergroupidMap)) {
					continue;
				}
					
				// The row is stored even if it gains no capabilities here; rows without
				// capabilities are dropped at the end of the method.
				statePermissionsMap.put(mapKey, userEntry);

				if (idToRoleMap.containsKey(mapKey)) {
					// These are copies, so the merge below does not change the lists in
					// idToRoleMap, which every state reuses.
					List<RepositoryRole> userRoles = new ArrayList<RepositoryRole>(idToRoleMap.get(mapKey));
					List<RepositoryRole> toAddAnyUserRoles = idToRoleMap.containsKey(ALL_USER_MAPKEY) ? new ArrayList<RepositoryRole>(idToRoleMap.get(ALL_USER_MAPKEY)) : Collections.<RepositoryRole>emptyList();
					List<RepositoryRole> toAddRegisteredUserRoles = idToRoleMap.containsKey(REGISTERED_USER_MAPKEY) ? new ArrayList<RepositoryRole>(idToRoleMap.get(REGISTERED_USER_MAPKEY)) : Collections.<RepositoryRole>emptyList();	
					
					boolean isAny = mapKey.equals(ALL_USER_MAPKEY);
					boolean isReg = mapKey.equals(REGISTERED_USER_MAPKEY);
					
					// filter out all the roles that are shared between the user and the any/registered user
					for (RepositoryRole repositoryRole : userRoles) {
						// Roles the row already holds are not added again as inherited. For
						// example, a user with [R1], any-user roles [R1, R2] and registered roles
						// [R3] leaves toAddAny as [R2] and toAddRegistered as [R3].
						if (!isAny && toAddAnyUserRoles.contains(repositoryRole)) {
							toAddAnyUserRoles.remove(repositoryRole);
						}
						
						if (!isReg && toAddRegisteredUserRoles.contains(repositoryRole)) {
							toAddRegisteredUserRoles.remove(repositoryRole);
						}
					}
					
					// Each role is inserted at index 0, so every list lands reversed in front.
					// Registered roles go in first, then any-user roles, so the example ends as
					// [R2, R3, R1]. The any-user row gets no inherited roles, and the
					// registered-user row gets only any-user roles.
					if (!isAny && !isReg) {
						for (RepositoryRole repositoryRole : toAddRegisteredUserRoles) {
							userRoles.add(0, repositoryRole);
						}
					}
					
					if (!isAny) {
						for (RepositoryRole repositoryRole : toAddAnyUserRoles) {
							userRoles.add(0, repositoryRole);
						}
					}
					
					// With a user filter, the any-user and registered-user rows keep only the
					// roles whose test matches the filter user's class values.
					if (filter != null && !filter.isUserGroup() && (isAny || isReg)) {
						Iterator<RepositoryRole> rolesItr = userRoles.iterator();
						// remove non-applicable roles after updating list to avoid concurrent modification exception
						while(rolesItr.hasNext()){
							RepositoryRole role = rolesItr.next();
							if(!RoleTestUtility.isApplicableForUserClass(role.getRoleTest(),
									filter.getUserClassValues())){
								rolesItr.remove();
							}
						}
					}
					
					UserOrGroupPermissionEntry.CapabilitySource source = new UserOrGroupPermissionEntry.CapabilitySource(WebMessages.getString("capabilitySource.communityUserPermissions")); //$NON-NLS-1$
					
					for (RepositoryRole repositoryRole : userRoles) {
						// Each role becomes a role capability that links to its entitlement page
						// and carries the role's test conditions.
						UserOrGroupPermissionEntry.CapabilitySource.Capability capability = new UserOrGroupPermissionEntry.CapabilitySource.Capability(repositoryRole.getName(), getRoleURL(repositoryRole.getId(), community.getId()), true);
						
						capability.setConditions(getRoleConditions(repositoryRole));
						
						// Roles still present in the inherited lists get the inherited icon
						// variant.
						int roleImageId = getRoleImageId(repositoryRole, toAddAnyUserRoles.contains(repositoryRole) ||
										toAddRegisteredUserRoles.contains(repositoryRole), false);
						
						// add the role icon
						capability.setImageURL(RAMImageRegistry.getAbsoluteImagePath(roleImageId));
						capability.setImageURLHoverText(RAMImageRegistry.getImageHoverText(roleImageId));
	
						// The state's override list is passed on; setFilterEntitlements keeps it
						// only when it is non-empty.
						capability.setFilterEntitlements(filterEntitlements);
						Set<Entitlement> entitlements = removeInvalidEntitlements(repositoryRole.getEntitlements());
						if (entitlements != null) {
							for (Entitlement entitlement : entitlements) {
								String entitlementName = entitlement.getName();
								
								// Overridden entitlements are not listed. Instead, the capability
								// and its source are flagged modified and given the same hover
								// text.
								if (filterEntitlements.contains(entitlementName)) {
									capability.setModified(true);
									source.setModified(true);
									
									String hoverText = WebMessages.getString("modified_permissions_title"); //$NON-NLS-1$
									capability.setModifiedHoverText(hoverText);
									source.setModifiedHoverText(hoverText);
								} else {
									capability.getEntitlements().add(entitlementName);						
								}							
							}
						}
						
						// this hides the case where the role entitlements are completely filtered out but does not consider the case where they are partially filtered out
						if (capability.getEntitlements().size() > 0) {																			
							source.getCapabilities().add(capability);
						}
					}
					
					// A source with no capabilities is not added, so a row may have no community
					// source in this state.
					if (source.getCapabilities().size() > 0) {
						userEntry.getCapabilitySources().add(source);
					}
				}
			}
		}
		
		
		// Groups follow the same steps as users, with two differences: inherited any-user and
		// registered-user roles are always merged in, and the user-class filter applies to every
		// group row whenever the filter is a user.
		if (!userGroups.isEmpty()) {
			
			for (UserGroup userGroup : userGroups) {
				// The string id is needed only for the group link.
				String userGroupIdentifier = Integer.toString(userGroup.getId());
				MapKey mapKey = getUserGroupMapKey(userGroup.getId());
				UserOrGroupPermissionEntry userGroupEntry = statePermissionsMap.get(mapKey);
				
				if (userGroupEntry == null) {
					int imageIndex = 30;
										
					String imageURL = new StringBuilder(String.valueOf(getServerPath())).append(RAMImageRegistry.getImagePath(imageIndex)).toString();
					String url = getUserGroupURL(userGroupIdentifier, community.getId());
					
					userGroupEntry = new UserOrGroupPermissionEntry(userGroup.getId(), SDOUtility.getTranslatedUserGroupName(userGroup, RepositorySessionHandler.getSessionHandler().getLocale()), url, imageURL);
					userGroupEntry.setUserImageHoverText(RAMImageRegistry.getImageHoverText(imageIndex));
				}
				
				if (isRemoved(userGroupEntry, filter, useridToUsergroupidMap)) {
					continue;
				}
					
				statePermissionsMap.put(mapKey, userGroupEntry);

				if (idToRoleMap.containsKey(mapKey)) {
					// These are copies, for the same reason as the user lists.
					List<RepositoryRole> userGroupRoles = new ArrayList<RepositoryRole>(idToRoleMap.get(mapKey));
					List<RepositoryRole> toAddAnyUserRoles = idToRoleMap.containsKey(ALL_USER_MAPKEY) ? new ArrayList<RepositoryRole>(idToRoleMap.get(ALL_USER_MAPKEY)) : Collections.<RepositoryRole>emptyList();
					List<RepositoryRole> toAddRegisteredUserRoles = idToRoleMap.containsKey(REGISTERED_USER_MAPKEY) ? new ArrayList<RepositoryRole>(idToRoleMap.get(REGISTERED_USER_MAPKEY)) : Collections.<RepositoryRole>emptyList();	
					
					// filter out all the roles that are shared between the user group and the any/registered user
					for (RepositoryRole gRole : userGroupRoles) {
						if (toAddAnyUserRoles.contains(gRole)) {
							toAddAnyUserRoles.remove(gRole);
						}
						
						if (toAddRegisteredUserRoles.contains(gRole)) {
							toAddRegisteredUserRoles.remove(gRole);
						}
					}
					
					// addAll at index 0 keeps each list's own order, so the result is any-user
					// roles, then registered roles, then the group's own roles. For example, a
					// group with [G1], any-user roles [A1, A2] and registered roles [R1] becomes
					// [A1, A2, R1, G1].
					userGroupRoles.addAll(0, toAddRegisteredUserRoles);
					userGroupRoles.addAll(0, toAddAnyUserRoles);
					
					if (filter != null && !filter.isUserGroup()) {
						Iterator<RepositoryRole> rolesItr = userGroupRoles.iterator();
						// remove non-applicable roles after updating list to avoid concurrent modification exception
						while(rolesItr.hasNext()){
							RepositoryRole role = rolesItr.next();
							if(!RoleTestUtility.isApplicableForUserClass(role.getRoleTest(),
									filter.getUserClassValues())){
								rolesItr.remove();
							}
						}
					}
					
					// Group rows use their own source heading.
					CapabilitySource source = new CapabilitySource(WebMessages.getString("capabilitySource.communityGroupPermissions")); //$NON-NLS-1$
					
					for (RepositoryRole repositoryRole : userGroupRoles) {
						UserOrGroupPermissionEntry.CapabilitySource.Capability capability = new UserOrGroupPermissionEntry.CapabilitySource.Capability(repositoryRole.getName(), getRoleURL(repositoryRole.getId(), community.getId()), true);
						
						capability.setConditions(getRoleConditions(repositoryRole));
						
						// The third argument marks the role as held by a group, which changes the
						// icon for directly held plain roles.
						int roleImageId = getRoleImageId(repositoryRole, toAddAnyUserRoles.contains(repositoryRole) || toAddRegisteredUserRoles.contains(repositoryRole), true);
						
						// add the role icon
						capability.setImageURL(RAMImageRegistry.getAbsoluteImagePath(roleImageId));
						capability.setImageURLHoverText(RAMImageRegistry.getImageHoverText(roleImageId));
	
						capability.setFilterEntitlements(filterEntitlements);
						Set<Entitlement> entitlements = removeInvalidEntitlements(repositoryRole.getEntitlements());
						if (entitlements != null) {
							for (Entitlement entitlement : entitlements) {
								String entitlementName = entitlement.getName();							
								
								if (filterEntitlements.contains(entitlementName)) {
									capability.setModified(true);
									source.setModified(true);
									
									String hoverText = WebMessages.getString("modified_permissions_title"); //$NON-NLS-1$
									capability.setModifiedHoverText(hoverText);
									source.setModifiedHoverText(hoverText);
								} else {
									capability.getEntitlements().add(entitlementName);						
								}
								
							}
						}
						
						// Roles whose entitlements were all overridden are dropped; a partly
						// overridden role stays with its remaining names.
						if (capability.getEntitlements().size() > 0) {
							source.getCapabilities().add(capability);
						}
					}					
					
					if (source.getCapabilities().size() > 0) {
						userGroupEntry.getCapabilitySources().add(source);
					}
				}
			}
		}
		
		// Explicit asset relationships need the asset, so they are added only when an asset is
		// given.
		if (iAsset != null) {
			createExplicitPermissionEntries(iAsset, community, statePermissionsMap, filterEntitlements, filter, useridToUsergroupidMap);
		}
		
		// Map order is hash order; the sort below gives the displayed order.
		Collection<UserOrGroupPermissionEntry> entries = statePermissionsMap.values();
		for (UserOrGroupPermissionEntry userOrGroupPermissionEntry : entries) {
			// Only add entries to the asset Details display if they have capabilities to display.
			if (!userOrGroupPermissionEntry.getAllCapabilities().isEmpty()) {
				stateSection.getPermissions().add(userOrGroupPermissionEntry);
			}
		}
		sort(stateSection.getPermissions());
	    getSections().add(stateSection);
	}
	
	/*
	 * Returns a string containing the conditions required for a user/user group to get a role
	 */
	private String getRoleConditions(RepositoryRole repositoryRole) {
		// Results are cached per role id for this wrapper, so a role shared by many rows and
		// states is described only once. A null role or a role without a test gives null, and that
		// null result is not cached.
		if (repositoryRole != null) {
			if (roleConditionsMap.containsKey(repositoryRole.getId())) {
				return roleConditionsMap.get(repositoryRole.getId());
			}
			
			AbstractRoleTest roleTest = repositoryRole.getRoleTest();
			if (roleTest != null) {
				String roleTestString = getRoleTestString(roleTest);
				roleConditionsMap.put(repositoryRole.getId(), roleTestString);
				return roleTestString;
			}
		}
		return null;
	}
	
	/*
	 * Returns a string describing the given role test
	 */
	private String getRoleTestString(AbstractRoleTest roleTest) {
		// Works recursively. An aggregation becomes a bracketed list of its child descriptions
		// joined with the and-pattern or the or-pattern. Asset-type and classification tests
		// become localized phrases, each with a negated form. A top-level test is described by its
		// standard tests, and any other test type gives null.
		if (roleTest instanceof AggregationTest) {
			AggregationTest at = (AggregationTest)roleTest;
			EList tests = at.getTests();
			StringBuffer sb = new StringBuffer();
			sb.append("["); //$NON-NLS-1$

			int count=0;
			for (Object object : tests) {
				count++;
				
				// Every child except the last is formatted with the join pattern, and the last is
				// appended as is. For an and-test of T1, T2, T3 this gives [and(T1)and(T2)T3],
				// where and(x) is the pattern applied to the description of x.
				if (count < tests.size()) {
					if (at.isAnd()) 
						sb.append(MessageFormat.format(WebMessages.getString("and.separated"), getRoleTestString((AbstractRoleTest)object))); //$NON-NLS-1$
					else 
						sb.append(MessageFormat.format(WebMessages.getString("or.separated"), getRoleTestString((AbstractRoleTest)object))); //$NON-NLS-1$
				} else {
					sb.append(getRoleTestString((AbstractRoleTest)object));	
				}
			}
			sb.append("]"); //$NON-NLS-1$
			
			return sb.toString();
		} else if (roleTest instanceof AssetTypeTest) {
			AssetTypeTest att = (AssetTypeTest)roleTest;
			try {
				// The type's display name is preferred; if the type is unknown, the raw type URI
				// is shown instead.
				AssetType assetType = AssetTypeManager.getInstance().getAssetType(att.getTypeURI());
				if (att.isNot()) {
					return MessageFormat.format(WebMessages.getString("capability.condition.nottype"), assetType.getName()); //$NON-NLS-1$
				} else {
					return MessageFormat.format(WebMessages.getString("capability.condition.type"), assetType.getName()); //$NON-NLS-1$
				}
			} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
				if (att.isNot()) {
					return MessageFormat.format(WebMessages.getString("capability.condition.nottype"), att.getTypeURI()); //$NON-NLS-1$
				} else {
					return MessageFormat.format(WebMessages.getString("capability.condition.type"), att.getTypeURI()); //$NON-NLS-1$
				}
			}
		} else if (roleTest instanceof ClassificationTest) {
			ClassificationTest ct = (ClassificationTest)roleTest;
			if (ct.isNot()) {
				// Categories are shown by node descriptor URI, not by a display name.
				return MessageFormat.format(WebMessages.getString("capability.condition.notcategory"), ct.getNodeDescriptorURI()); //$NON-NLS-1$
			} else {
				return MessageFormat.format(WebMessages.getString("capability.condition.category"), ct.getNodeDescriptorURI()); //$NON-NLS-1$
			}
		} else if (roleTest instanceof TopLevelTest) {
			// The wrapper's standard tests are described recursively.
			return getRoleTestString(((TopLevelTest) roleTest).getStandardTests());
		}
		
		return null;
	}

	/**
	 * @param lifecycle
	 * @param community
	 * @param filter
	 * @param userIdToUGroupIdMap 
	 * @param map
	 */
	private void populateLifecycleManagers(Lifecycle lifecycle, ResourceGroup community, FilterEntry filter, Map<String, Set<Integer>> userIdToUGroupIdMap, Map<MapKey, UserOrGroupPermissionEntry> map) {
		// Adds a lifecycle-manager source to the row of every review board member that passes the
		// filter. The source lists the community roles of the review board kind with their asset
		// entitlements. Rows go into the shared map, so every state section starts with them.
		Set<Authorization> reviewBoardMembers = lifecycle.getReviewBoardMembers();
		SecurityManager sm = SecurityManager.getManager();
		if (reviewBoardMembers != null) {

			for (Authorization authorization : reviewBoardMembers) {
				// Members without a usable key are skipped.
				MapKey userMapKey = getMapKey(authorization);
				if (userMapKey == null) {
					continue;
				}
				UserOrGroupPermissionEntry entry = map.get(userMapKey);
				
				if(entry == null) {
					if (authorization.isSetUser()) {
						String imageURL = new StringBuilder(String.valueOf(getServerPath())).append(RAMImageRegistry.getImagePath(0)).toString();
						String imageHoverText = RAMImageRegistry.getImageHoverText(0);
						
						entry = new UserOrGroupPermissionEntry(((UserMapKey)userMapKey).getUserid(), authorization.getUser().getTitle().toString(), null, imageURL);
						entry.setUserImageHoverText(imageHoverText);
					} else {
						String imageURL = new StringBuilder(String.valueOf(getServerPath())).append(RAMImageRegistry.getImagePath(30)).toString();
						
						int userGroupId = ((UserGroupMapKey)userMapKey).getUsergroupid();
						String url = getUserGroupURL(Integer.toString(userGroupId), community.getId());
						
						entry = new UserOrGroupPermissionEntry(userGroupId, authorization.getUserGroup().getTitle().toString(), url, imageURL);
						entry.setUserImageHoverText(RAMImageRegistry.getImageHoverText(30));
					}
				}
				
				// Filtered-out members are neither stored nor given a source.
				if (isRemoved(entry, filter, userIdToUGroupIdMap)) {
					continue;
				}
				
				map.put(userMapKey, entry);
				
				CapabilitySource source = new CapabilitySource(WebMessages.getString("capabilitySource.LifecycleManager")); //$NON-NLS-1$
				
				// show the community roles of the review board kind
				RepositoryRole[] lmRoles = getRolesOfKind(sm.getRoles(community), AssetRelationshipKind.REVIEW_BOARD_LITERAL);

				// With no review board roles, the source is still added, but empty; a row with
				// nothing else is dropped when the section is built, because it has no
				// capabilities.
				if (lmRoles.length > 0) {
					for (RepositoryRole role : lmRoles) {
						
						UserOrGroupPermissionEntry.CapabilitySource.Capability capability = new UserOrGroupPermissionEntry.CapabilitySource.Capability(role.getName(), getRoleURL(role.getId(), community.getId()), true);
						
						// Group members get the group icon variant when the role is a plain one.
						int roleImageId = getRoleImageId(role, false, authorization.isSetUserGroup());
						
						// add the role icon
						capability.setImageURL(RAMImageRegistry.getAbsoluteImagePath(roleImageId));
						capability.setImageURLHoverText(RAMImageRegistry.getImageHoverText(roleImageId));
						source.getCapabilities().add(capability);

						// These entitlements are not checked against any state's override list,
						// because the rows are built once and shared by all states.
						for (Entitlement entitlement : removeInvalidEntitlements(role.getEntitlements())) {
							capability.getEntitlements().add(entitlement.getName());						
						}
					}				
				}
				entry.getCapabilitySources().add(source);
			}
		}
	}

	/**
	 * @param iAsset
	 * @param community
	 * @param permissionsMap
	 * @param filterEntitlements
	 * @param filter
	 * @param useridToUsergroupidMap 
	 */
	private void createExplicitPermissionEntries(IAsset iAsset, ResourceGroup community, Map<MapKey, UserOrGroupPermissionEntry> permissionsMap, List<String> filterEntitlements, FilterEntry filter, Map<String, Set<Integer>> useridToUsergroupidMap) {
		// Turns the asset's own user and group relationships into an explicit-permissions source
		// on each row. Read, download and permission relationships each map to one capability
		// whose entitlements are the matching fixed set minus the overridden names. Any other
		// relationship kind leaves the source empty, so it is not added.
		Asset_sdo assetsdo = ((IInternalAsset)iAsset).getAssetSDO();

		// User relationships come first, then group relationships; the two loops differ only in
		// how a new row is built.
		List<UserRelationship> userrels = assetsdo.getUserRelationships();
		
		if (!userrels.isEmpty()) {
			for (UserRelationship ur : userrels) {
				MapKey mapKey = getUserMapKey(ur.getUser().getUserid());
				UserOrGroupPermissionEntry entry = permissionsMap.get(mapKey);
				
				if (entry == null) {
					String imageURL = new StringBuilder(String.valueOf(getServerPath())).append(RAMImageRegistry.getImagePath(0)).toString();
					// The user's name is used as stored here, unlike the translated name used for
					// community rows.
					entry = new UserOrGroupPermissionEntry(ur.getUser().getUserid(), ur.getUser().getName(), null, imageURL);
					entry.setUserImageHoverText(RAMImageRegistry.getImageHoverText(0));
				}
				
				if (isRemoved(entry, filter, useridToUsergroupidMap)) {
					continue;
				}
				
				// The row is stored before its source is built, so a user with an unmatched
				// relationship kind still gets a row; that row is dropped at the end if it has no
				// capabilities.
				permissionsMap.put(mapKey, entry);

				CapabilitySource source = new CapabilitySource(WebMessages.getString("capabilitySource.explicitPermissions")); //$NON-NLS-1$
				
				// The relationship's integer value is matched against the kind constants.
				switch (ur.getRelationship().getValue()) {
				case AssetRelationshipKind.READ:
					{
						UserOrGroupPermissionEntry.CapabilitySource.Capability capability = new UserOrGroupPermissionEntry.CapabilitySource.Capability(WebMessages.getString("capability.allowRead"), null, false); //$NON-NLS-1$
						capability.setFilterEntitlements(filterEntitlements);
						capability.setImageURL(RAMImageRegistry.getAbsoluteImagePath(3));
						capability.setImageURLHoverText(RAMImageRegistry.getImageHoverText(3));
						// Read entitlements, limited to asset entitlements and then to those not
						// overridden in this state.
						for (Entitlement entitlement : removeInvalidEntitlements(Entitlement.getReadEntitlements())) {
							String entitlementName = entitlement.getName();
							
							if (filterEntitlements.contains(entitlementName)) {
								capability.setModified(true);
								source.setModified(true);
								
								String hoverText = WebMessages.getString("modified_permissions_title"); //$NON-NLS-1$
								capability.setModifiedHoverText(hoverText);
								source.setModifiedHoverText(hoverText);
							} else {
								capability.getEntitlements().add(entitlementName);						
							}						
						}
						if (capability.getEntitlements().size() > 0) {
							source.getCapabilities().add(capability);
						}
					}
					break;
				case AssetRelationshipKind.DOWNLOAD:
					{
						UserOrGroupPermissionEntry.CapabilitySource.Capability capability = new UserOrGroupPermissionEntry.CapabilitySource.Capability(WebMessages.getString("capability.allowDownload"), null, false); //$NON-NLS-1$
						capability.setFilterEntitlements(filterEntitlements);
						capability.setImageURL(RAMImageRegistry.getAbsoluteImagePath(3));
						capability.setImageURLHoverText(RAMImageRegistry.getImageHoverText(3));
						for (Entitlement entitlement : removeInvalidEntitlements(Entitlement.getDownloadEntitlements())) {
							String entitlementName = entitlement.getName();
							
							if (filterEntitlements.contains(entitlementName)) {
								capability.setModified(true);
								source.setModified(true);
								
								String hoverText = WebMessages.getString("modified_permissions_title"); //$NON-NLS-1$
								capability.setModifiedHoverText(hoverText);
								source.setModifiedHoverText(hoverText);
							} else {
								capability.getEntitlements().add(entitlementName);						
							}							
						}
						if (capability.getEntitlements().size() > 0) {
							source.getCapabilities().add(capability);
						}
					}
					break;
				case AssetRelationshipKind.PERMISSION:
					{
						UserOrGroupPermissionEntry.CapabilitySource.Capability capability = new UserOrGroupPermissionEntry.CapabilitySource.Capability(WebMessages.getString("capability.allowPermit"), null, false); //$NON-NLS-1$
						capability.setFilterEntitlements(filterEntitlements);
						capability.setImageURL(RAMImageRegistry.getAbsoluteImagePath(3));
						capability.setImageURLHoverText(RAMImageRegistry.getImageHoverText(3));
						for (Entitlement entitlement : removeInvalidEntitlements(Entitlement.getPermissionEntitlements())) {
							String entitlementName = entitlement.getName();
							
							if (filterEntitlements.contains(entitlementName)) {
								capability.setModified(true);
								source.setModified(true);
								
								String hoverText = WebMessages.getString("modified_permissions_title"); //$NON-NLS-1$
								capability.setModifiedHoverText(hoverText);
								source.setModifiedHoverText(hoverText);
							} else {
								capability.getEntitlements().add(entitlementName);						
							}
						}
						if (capability.getEntitlements().size() > 0) {
							source.getCapabilities().add(capability);
						}
					}
					break;
				}
				
				if (source.getCapabilities().size() > 0) {
					entry.getCapabilitySources().add(source);
				}
			}
		}
		
		// Group rows use the relationship's group id for the key and the link, and the group's
		// stored name for display.
		List<UserGroupRelationship> userGroupRels = assetsdo.getUserGroupRelationships();
		if (!userGroupRels.isEmpty()) {
			for (UserGroupRelationship ur : userGroupRels) {
				String userGroupIdentifier = Integer.toString(ur.getUserGroupId());
				MapKey mapKey = getUserGroupMapKey(ur.getUserGroupId());
				UserOrGroupPermissionEntry entry = permissionsMap.get(mapKey);
				
				if (entry == null) {
					String url = getUserGroupURL(userGroupIdentifier, community.getId());
							
					String imagePath = new StringBuilder(String.valueOf(getServerPath())).append(RAMImageRegistry.getImagePath(30)).toString();
					
					entry = new UserOrGroupPermissionEntry(ur.getUserGroupId(), ur.getUsergroup().getName(), url, imagePath);
					entry.setUserImageHoverText(RAMImageRegistry.getImageHoverText(30));
				}
				
				// With a user filter, a group row is kept only if that user belongs to the group.
				if (isRemoved(entry, filter, useridToUsergroupidMap)) {
					continue;
				}
				
				permissionsMap.put(mapKey, entry);

				CapabilitySource source = new CapabilitySource(WebMessages.getString("capabilitySource.explicitPermissions")); //$NON-NLS-1$
				
				switch (ur.getRelationship().getValue()) {
				case AssetRelationshipKind.READ:
					{
						UserOrGroupPermissionEntry.CapabilitySource.Capability capability = new UserOrGroupPermissionEntry.CapabilitySource.Capability(WebMessages.getString("capability.allowRead"), null, false); //$NON-NLS-1$
						capability.setFilterEntitlements(filterEntitlements);
						capability.setImageURL(RAMImageRegistry.getAbsoluteImagePath(3));
						capability.setImageURLHoverText(RAMImageRegistry.getImageHoverText(3));
						for (Entitlement entitlement : removeInvalidEntitlements(Entitlement.getReadEntitlements())) {
							String entitlementName = entitlement.getName();
							
							if (filterEntitlements.contains(entitlementName)) {
								capability.setModified(true);
								source.setModified(true);
								
								String hoverText = WebMessages.getString("modified_permissions_title"); //$NON-NLS-1$
								capability.setModifiedHoverText(hoverText);
								source.setModifiedHoverText(hoverText);
							} else {
								capability.getEntitlements().add(entitlementName);						
							}							
						}
						if (capability.getEntitlements().size() > 0) {
							source.getCapabilities().add(capability);
						}
					}
					break;
				case AssetRelationshipKind.DOWNLOAD:
					{
						UserOrGroupPermissionEntry.CapabilitySource.Capability capability = new UserOrGroupPermissionEntry.CapabilitySource.Capability(WebMessages.getString("capability.allowDownload"), null, false); //$NON-NLS-1$
						capability.setFilterEntitlements(filterEntitlements);
						capability.setImageURL(RAMImageRegistry.getAbsoluteImagePath(3));
						capability.setImageURLHoverText(RAMImageRegistry.getImageHoverText(3));
						for (Entitlement entitlement : removeInvalidEntitlements(Entitlement.getDownloadEntitlements())) {
							String entitlementName = entitlement.getName();
							
							if (filterEntitlements.contains(entitlementName)) {
								capability.setModified(true);
								source.setModified(true);
								
								String hoverText = WebMessages.getString("modified_permissions_title"); //$NON-NLS-1$
								capability.setModifiedHoverText(hoverText);
								source.setModifiedHoverText(hoverText);
							} else {
								capability.getEntitlements().add(entitlementName);						
							}							
						}
						if (capability.getEntitlements().size() > 0) {
							source.getCapabilities().add(capability);
						}
					}
					break;
				case AssetRelationshipKind.PERMISSION:
					{
						UserOrGroupPermissionEntry.CapabilitySource.Capability capability = new UserOrGroupPermissionEntry.CapabilitySource.Capability(WebMessages.getString("capability.allowPermit"), null, false); //$NON-NLS-1$
						capability.setFilterEntitlements(filterEntitlements);
						capability.setImageURL(RAMImageRegistry.getAbsoluteImagePath(3));
						capability.setImageURLHoverText(RAMImageRegistry.getImageHoverText(3));
						for (Entitlement entitlement : removeInvalidEntitlements(Entitlement.getPermissionEntitlements())) {
							String entitlementName = entitlement.getName();
							
							if (filterEntitlements.contains(entitlementName)) {
								capability.setModified(true);
								source.setModified(true);
								
								String hoverText = WebMessages.getString("modified_permissions_title"); //$NON-NLS-1$
								capability.setModifiedHoverText(hoverText);
								source.setModifiedHoverText(hoverText);
							} else {
								capability.getEntitlements().add(entitlementName);						
							}							
						}
						if (capability.getEntitlements().size() > 0) {
							source.getCapabilities().add(capability);
						}
					}
					break;
				}
				
				if (source.getCapabilities().size() > 0) {
					entry.getCapabilitySources().add(source);
				}
			}
		}
	}

	/**
	 * @param sections the sections to set
	 */
	public void setSections(List<PermissionSummarySection> sections) {
		// Replaces the list reference that the page reads.
		this.sections = sections;
	}

	/**
	 * @return the sections
	 */
	public List<PermissionSummarySection> getSections() {
		return sections;
	}

	/**
	 * @param map
	 * @param useridToUsergroupidMap
	 */
	private void populateOwners(IAsset asset, Lifecycle lifecycle, ResourceGroup community, FilterEntry filter, Map<String, Set<Integer>> useridToUsergroupidMap, Map<MapKey, UserOrGroupPermissionEntry> map, StateConfiguration config) {
		// Adds an asset-owners source to every owner row that passes the filter, listing the
		// community roles of the owner kind. It is called once with the shared map and a null
		// config for ordinary workflows, and once per state with config for the retirement
		// workflow. getOwners must return an array, since its length is read directly.
		IUserInformation[] owners = asset.getOwners();
		SecurityManager sm = SecurityManager.getManager();
		if (owners.length > 0) {
			for (IUserInformation owner : owners) {
				MapKey userMapKey = getUserMapKey(owner.getUid());
				UserOrGroupPermissionEntry entry = map.get(userMapKey);
				
				if(entry == null) {
					String imageURL = new StringBuilder(String.valueOf(getServerPath())).append(RAMImageRegistry.getImagePath(0)).toString();
					String imageHoverText = RAMImageRegistry.getImageHoverText(0);
					
					entry = new UserOrGroupPermissionEntry(owner.getUid(), owner.getName(), null, imageURL);
					entry.setUserImageHoverText(imageHoverText);
				}
				
				if (isRemoved(entry, filter, useridToUsergroupidMap)) {
					continue;
				}
					
				CapabilitySource source = new CapabilitySource(WebMessages.getString("capabilitySource.assetOwners")); //$NON-NLS-1$
				
				// Unlike reviewer and explicit sources, the owner source is added even when no
				// owner roles exist; the row is dropped later if nothing gives it capabilities.
				map.put(userMapKey, entry);
				
				// show the community roles of the owner kind
				RepositoryRole[] lmRoles = getRolesOfKind(sm.getRoles(community), AssetRelationshipKind.OWNER_LITERAL);

				// True when the lifecycle bars owners from acting as lifecycle managers; false
				// when there is no lifecycle or the setting is absent.
				boolean ownerNotLifecycleManager = lifecycle != null && lifecycle.getRestrictOwnerAsManagers() != null
						&& lifecycle.getRestrictOwnerAsManagers().getValue();
				if (lmRoles.length > 0) {
					
					for (RepositoryRole lmrole : lmRoles) {
						UserOrGroupPermissionEntry.CapabilitySource.Capability capability = 
									new UserOrGroupPermissionEntry.CapabilitySource.Capability(lmrole.getName(), getRoleURL(lmrole.getId(), community.getId()), true);
						
						int roleImageId = getRoleImageId(lmrole, false, false);
						
						// add the role icon
						capability.setImageURL(RAMImageRegistry.getAbsoluteImagePath(roleImageId));
						capability.setImageURLHoverText(RAMImageRegistry.getImageHoverText(roleImageId));
						// The capability is added before its entitlements are filled, so it stays
						// listed even when every entitlement is withheld, and getEntitlementString
						// then shows the "no entitlements" text.
						source.getCapabilities().add(capability);

						
						// True only in the retired state of a lifecycle that has the owner
						// restriction; it is false whenever config is null, which is the case for
						// the shared rows.
						boolean overrideRestricted =
								config != null && ownerNotLifecycleManager
								&& "com.ibm.ram.internal.retire.state.retired".equals(config.getIdentifier()); //$NON-NLS-1$
						
						for (Entitlement entitlement : removeInvalidEntitlements(lmrole.getEntitlements())) {
							// There are three cases for each entitlement. In the restricted
							// retired state, every entitlement is withheld and marked with the
							// restrictions text. With the owner restriction alone, review board
							// and permission admin are withheld and marked with the
							// lifecycle-manager text, compared by identity against the enum
							// literals. Otherwise, the name is listed.
							if (overrideRestricted) {
								String hoverText = WebMessages.getString("modified_permissions_restrictions"); //$NON-NLS-1$
								capability.setModifiedHoverText(hoverText);
								source.setModifiedHoverText(hoverText);
								capability.setModified(true);
								source.setModified(true);
							} else if (ownerNotLifecycleManager && 
									(Entitlement.REVIEW_BOARD_LITERAL == entitlement || Entitlement.PERMISSION_ADMIN_LITERAL == entitlement)) {
								String hoverText = WebMessages.getString("modified_permissions_life_cycle_managers"); //$NON-NLS-1$
								capability.setModifiedHoverText(hoverText);
								source.setModifiedHoverText(hoverText);
								capability.setModified(true);
								source.setModified(true);
							} else {
								capability.getEntitlements().add(entitlement.getName());
							}
						}
					}				
				}
				
				// Added even when lmRoles is empty, which gives the row an empty source.
				entry.getCapabilitySources().add(source);
			}
		}
	}
}
