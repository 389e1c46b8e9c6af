/*
 * Converts repository objects such as resource groups, users, roles, asset types, attributes,
 * category schemas, search results, tasks, activities and discussion forums into the data objects
 * sent to clients, and converts facet selections and client user records back. Array and list
 * overloads allocate a result of the same length and fill each index through the matching
 * single-object overload, so positions stay aligned and a null element normally stays null. The
 * private fill helpers set the summary fields that asset and activity copies share. User lookups
 * go through the security manager, and schema URIs are made public with the repository's resource
 * set from IRepositoryAccess.FACTORY. A missing date becomes 0 milliseconds, and the only state
 * the class holds is its logger.
 */
package com.ibm.ram.repository.util;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.ArtifactSearchResult;
import com.ibm.ram.common.data.AssetFeedback;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.AssetRating;
import com.ibm.ram.common.data.AssetRatings;
import com.ibm.ram.common.data.AssetSearchResult;
import com.ibm.ram.common.data.AssetTag;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.Post;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.common.data.SearchFilterItem;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.Subscription;
import com.ibm.ram.common.data.Topic;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.AttributeSetting;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.common.data.ActivitySO;
import com.ibm.ram.internal.common.data.AssetAttributeSO;
import com.ibm.ram.internal.common.data.AssetEventSO;
import com.ibm.ram.internal.common.data.AssetMetricsSO;
import com.ibm.ram.internal.common.data.AssetPermissionSO;
import com.ibm.ram.internal.common.data.AssetSO;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import com.ibm.ram.internal.common.data.CategorySchemaSO;
import com.ibm.ram.internal.common.data.CommunitySO;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.LibraryInformationSO;
import com.ibm.ram.internal.common.data.RecentDownloadSO;
import com.ibm.ram.internal.common.data.RoleSO;
import com.ibm.ram.internal.common.data.SearchAssetInformationSO;
import com.ibm.ram.internal.common.data.SearchRelationshipInformationSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.data.TaskSO;
import com.ibm.ram.internal.common.data.UserGroupSO;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetMetrics;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.ISearchArtifact;
import com.ibm.ram.repository.assets.SearchRelationshipInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.audit.IAssetActivity;
import com.ibm.ram.repository.audit.IInternalActivity;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.LibraryManager;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.search.query.AbstractAttributeQuery;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.UserGroupInstance;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.tasks.PermissionRequest;
import com.ibm.ram.repository.tasks.TODOObject;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Copies the server's objects (data objects of the database, users, search selections) into the
 * plain data objects given to clients and to the common code, and back. A <code>null</code> object
 * or array is copied to <code>null</code>.
 */
public class DataUtilities {

	/**
	 * Receives warnings when an activity's long data or a discussion submitter can't be read; in
	 * those cases the copy is still returned, just without that part.
	 */
	private static final Logger logger = Logger.getLogger(DataUtilities.class);

	/**
	 * All members are static, so no instance is ever needed.
	 */
	private DataUtilities() {
	}

	/**
	 * @return the community with the id, name and description of the resource group
	 */
	public static CommunityInformation copy(ResourceGroup group) {
		if (group == null) {
			return null;
		}
		// The id goes to the constructor; name and description are set afterwards and may be null.
		CommunityInformation community = new CommunityInformation(group.getId());
		community.setName(group.getName());
		community.setDescription(group.getDescription());
		return community;
	}

	public static CommunityInformation[] copy(ResourceGroup[] groups) {
		if (groups == null) {
			return null;
		}
		// The result has the same length as the input, and a null group at index i yields null at
		// index i through copy(ResourceGroup).
		CommunityInformation[] communities = new CommunityInformation[groups.length];
		for (int i = 0; i < groups.length; i++) {
			communities[i] = copy(groups[i]);
		}
		return communities;
	}

	/**
	 * @return the user id, name, mail address, phone and kind of the user
	 */
	public static UserInformation copy(IUserInformation user) {
		if (user == null) {
			return null;
		}
		// Only the display name from getName and the three kind flags are carried besides the
		// contact fields; login id, email format and subscription frequency are not set on the
		// client copy.
		UserInformation info = new UserInformation();
		info.setUid(user.getUid());
		info.setName(user.getName());
		info.setEmail(user.getEmail());
		info.setPhone(user.getPhone());
		info.setRegistered(user.isRegistered());
		info.setAnonymous(user.isAnonymous());
		info.setRepositoryUser(user.isRepositoryUser());
		return info;
	}

	public static UserInformation[] copy(IUserInformation[] users) {
		if (users == null) {
			return null;
		}
		UserInformation[] infos = new UserInformation[users.length];
		for (int i = 0; i < users.length; i++) {
			infos[i] = copy(users[i]);
		}
		return infos;
	}

	/**
	 * @return the users of the repository with the user ids of the given users; a user the
	 *         repository does not know is <code>null</code>
	 */
	public static IUserInformation[] copy(UserInformation[] users) {
		if (users == null) {
			return null;
		}
		// The manager is fetched once for the whole array. Only each client record's uid is read,
		// so any other values the client sent are ignored and the result reflects what the
		// repository holds.
		com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
		IUserInformation[] infos = new IUserInformation[users.length];
		for (int i = 0; i < users.length; i++) {
			infos[i] = users[i] != null ? manager.getUserInfo(users[i].getUid()) : null;
		}
		return infos;
	}

	public static FacetSelectionSO copy(FacetSelection selection) {
		if (selection == null) {
			return null;
		}
		// Facet name and item are passed through unchanged, so this and the array overload below
		// are inverse conversions.
		return new FacetSelectionSO(selection.getFacetName(), selection.getItem());
	}

	/**
	 * @return the selections of the search index for the selections of a client
	 */
	public static FacetSelection[] copy(FacetSelectionSO[] selections) {
		if (selections == null) {
			return null;
		}
		FacetSelection[] copies = new FacetSelection[selections.length];
		for (int i = 0; i < selections.length; i++) {
			// A null selection stays null at its index rather than being dropped, keeping the
			// array length equal to the input.
			copies[i] = selections[i] != null ? new FacetSelection(selections[i].getFacetName(), selections[i].getItem()) : null;
		}
		return copies;
	}

	/**
	 * @return the community with its home page asset, administrators, and the roles and user groups
	 *         the group holds as loaded
	 */
	public static CommunitySO copy(ResourceGroup group, IAsset homepageAsset) {
		if (group == null) {
			return null;
		}
		CommunitySO community = new CommunitySO();
		community.setId(group.getId());
		community.setName(group.getName());
		community.setDescription(group.getDescription());
		// The home page is summarised through fill, not copied as a full asset, and is null when
		// the community has none.
		community.setHomepageAsset(homepageAsset != null ? fill(new AssetInformation(), homepageAsset) : null);
		// Administrators come from the security manager at call time, not from the group object.
		community.setAdministrators(copy(com.ibm.ram.repository.security.SecurityManager.getManager().getGroupAdminUsers(group)));
		// The role list is converted into an array sized to the list, then each role is copied
		// with its entitlement ids.
		community.setRoles(copy(group.getRepositoryRoles().toArray(new RepositoryRole[group.getRepositoryRoles().size()])));
		List<UserGroupSO> userGroups = new ArrayList<UserGroupSO>();
		// Each user group gets its own new copy of this community, carrying only id, name and
		// description; members and roles are not set here, unlike copy(UserGroupInstance).
		for (UserGroup userGroup : group.getUsergroups()) {
			UserGroupSO so = new UserGroupSO();
			so.setId(userGroup.getId());
			so.setName(userGroup.getName());
			so.setDescription(userGroup.getDescription());
			so.setCommunity(copy(group));
			userGroups.add(so);
		}
		community.setUserGroups(userGroups.toArray(new UserGroupSO[userGroups.size()]));
		return community;
	}

	public static RoleSO copy(RepositoryRole role) {
		if (role == null) {
			return null;
		}
		RoleSO so = new RoleSO();
		so.setId(role.getId());
		so.setName(role.getName());
		so.setDescription(role.getDescription());
		// The role's community id is the id of its resource group.
		so.setCommunityID(role.getResourceGroupId());
		so.setTestData(role.getTestData());
		so.setRoleType(role.getRoleType());
		// Entitlements are stored as their integer values, in the collection's iteration order;
		// the array is sized from the same collection, so the counter i never runs past it.
		Collection<Entitlement> entitlements = role.getEntitlements();
		int[] ids = new int[entitlements.size()];
		int i = 0;
		for (Entitlement entitlement : entitlements) {
			ids[i++] = entitlement.getValue();
		}
		so.setEntitlementIDs(ids);
		return so;
	}

	public static RoleSO[] copy(RepositoryRole[] roles) {
		if (roles == null) {
			return null;
		}
		RoleSO[] copies = new RoleSO[roles.length];
		for (int i = 0; i < roles.length; i++) {
			copies[i] = copy(roles[i]);
		}
		return copies;
	}

	/**
	 * @return the user group with its community, members and roles
	 */
	public static UserGroupSO copy(UserGroupInstance userGroup) {
		if (userGroup == null) {
			return null;
		}
		UserGroupSO so = new UserGroupSO();
		so.setId(userGroup.getId());
		so.setName(userGroup.getName());
		so.setDescription(userGroup.getDescription());
		so.setCommunity(copy(userGroup.getResourceGroup()));
		List<UserInformation> users = new ArrayList<UserInformation>();
		// The iterator starts with the first user and is closed in the finally block even if
		// copying a user throws, so the underlying resource is released either way.
		ClosableIterator<IUserInformation> itr = userGroup.getAllUsers(UserGroupInstance.START_WITH_FIRST_USER);
		try {
			while (itr.hasNext()) {
				users.add(copy(itr.next()));
			}
		} finally {
			itr.close();
		}
		so.setUsers(users.toArray(new UserInformation[users.size()]));
		// The roles map's values are copied; toArray with a zero-length array lets the collection
		// size the result itself.
		so.setRoles(copy(userGroup.getRoles().values().toArray(new RepositoryRole[0])));
		return so;
	}

	/**
	 * @return the users of the entries of a user search
	 */
	public static UserInformation[] copy(UserResultEntry[] entries) {
		if (entries == null) {
			return null;
		}
		UserInformation[] users = new UserInformation[entries.length];
		for (int i = 0; i < entries.length; i++) {
			// Each entry is reduced to its user information; a null entry yields null at the same
			// index.
			users[i] = entries[i] != null ? copy(entries[i].getUserInformation()) : null;
		}
		return users;
	}

	public static Subscription copy(com.ibm.ram.repository.sdo.Subscription subscription) {
		if (subscription == null) {
			return null;
		}
		Subscription copy = new Subscription();
		copy.setId(subscription.getId());
		// The user is looked up only when the subscription names one; otherwise the copy's user
		// stays unset. Only the id and the user are carried.
		if (subscription.getUser() != null) {
			copy.setUser(copy(com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(subscription.getUser())));
		}
		return copy;
	}

	/**
	 * @return the state with its internal name, identifier and lifecycle
	 */
	public static State copy(com.ibm.ram.repository.sdo.State state) {
		if (state == null) {
			return null;
		}
		State copy = new State();
		copy.setId(state.getId());
		copy.setName(state.getName());
		// The client identifier is the state's Jazz state id, not its database id.
		copy.setIdentifier(state.getJazzStateId());
		copy.setWorkflowId(state.getWorkflowId());
		return copy;
	}

	public static State[] copy(com.ibm.ram.repository.sdo.State[] states) {
		if (states == null) {
			return null;
		}
		State[] copies = new State[states.length];
		for (int i = 0; i < states.length; i++) {
			copies[i] = copy(states[i]);
		}
		return copies;
	}

	public static RelationshipType copy(AssetRelationType type) {
		if (type == null) {
			return null;
		}
		RelationshipType copy = new RelationshipType();
		copy.setName(type.getName());
		copy.setDisplayName(type.getDisplayName());
		copy.setReverseName(type.getReverseName());
		copy.setPreferredEnd(type.isPreferredEnd());
		return copy;
	}

	public static RelationshipType[] copy(AssetRelationType[] types) {
		if (types == null) {
			return null;
		}
		RelationshipType[] copies = new RelationshipType[types.length];
		for (int i = 0; i < types.length; i++) {
			copies[i] = copy(types[i]);
		}
		return copies;
	}

	/**
	 * @param rset
	 *            the resource set of the repository, or null to keep the type's URI as stored
	 * @return the asset type with its use in communities; the URI is the public URI of the type
	 */
	public static AssetTypeSO copy(AssetType type, ResourceSet rset) {
		if (type == null) {
			return null;
		}
		AssetTypeSO copy = new AssetTypeSO();
		copy.setId(type.getId());
		copy.setName(type.getName());
		// The type's URI is turned into its public form with the given resource set.
		copy.setURI(com.ibm.ram.defaultprofile.util.Utilities.createClassificationSchemaURIString(type.getURI(), rset));
		copy.setDescription(type.getDescription());
		copy.setConfiguration(type.getConfiguration());
		copy.setCollisionCount(type.getCollisionCount());
		copy.setPrivate(type.isPrivate());
		copy.setRestricted(type.isRestricted());
		List<AssetTypeCommunityRelationshipSO> relationships = new ArrayList<AssetTypeCommunityRelationshipSO>();
		for (AssetTypeCommunityRelationship relationship : type.getCommunityRelationships()) {
			// Relationships are copied without their master type; otherwise copying a type would
			// copy itself again through each of its relationships.
			relationships.add(copy(relationship, false));
		}
		copy.setCommunityRelationships(relationships.toArray(new AssetTypeCommunityRelationshipSO[relationships.size()]));
		return copy;
	}

	public static AssetTypeSO[] copy(AssetType[] types, ResourceSet rset) {
		if (types == null) {
			return null;
		}
		AssetTypeSO[] copies = new AssetTypeSO[types.length];
		for (int i = 0; i < types.length; i++) {
			copies[i] = copy(types[i], rset);
		}
		return copies;
	}

	public static AssetTypeCommunityRelationshipSO copy(AssetTypeCommunityRelationship relationship) {
		// Defaults to leaving the master asset type out.
		return copy(relationship, false);
	}

	/**
	 * @param includeMasterType
	 *            whether the asset type the community uses is copied too
	 * @return the use of an asset type in a community
	 */
	public static AssetTypeCommunityRelationshipSO copy(AssetTypeCommunityRelationship relationship, boolean includeMasterType) {
		if (relationship == null) {
			return null;
		}
		AssetTypeCommunityRelationshipSO copy = new AssetTypeCommunityRelationshipSO();
		copy.setAssetTypeID(relationship.getAssetTypeId());
		copy.setCommunityID(relationship.getCommunityId());
		copy.setCommunity(copy(relationship.getCommunity()));
		copy.setDescription(relationship.getDescription());
		copy.setConfiguration(relationship.getConfiguration());
		copy.setLocal(relationship.isLocal());
		copy.setCollisionCount(relationship.getCollisionCount());
		if (includeMasterType) {
			// The master type is copied with the repository's resource set, and its own
			// relationships are copied with includeMasterType false, so the nesting stops after
			// one level.
			copy.setMasterAssetType(copy(relationship.getAssetTypeRelationship_assetType(), IRepositoryAccess.FACTORY.getInstance().getResourceSet()));
		}
		return copy;
	}

	/**
	 * @return the attribute with its public URI; a restricted attribute gives the names of its
	 *         settings as the valid values
	 */
	public static AssetAttributeSO copy(Attribute attribute, ResourceSet rset) {
		if (attribute == null) {
			return null;
		}
		AssetAttributeSO copy = new AssetAttributeSO();
		copy.setName(attribute.getName());
		copy.setURI(com.ibm.ram.defaultprofile.util.Utilities.createClassificationSchemaURIString(attribute.getUriString(), rset));
		copy.setDescription(attribute.getDescription());
		copy.setType(attribute.getAttributeTypeId());
		copy.setConfiguration(attribute.getConfiguration());
		copy.setRestrictedSetting(attribute.isRestricted());
		// Only an AttributeRestricted carries settings; for any other attribute the single-setting
		// flag and valid values stay unset. Settings named High and Low, for example, give the
		// valid values {"High", "Low"} in list order.
		if (attribute instanceof AttributeRestricted) {
			AttributeRestricted restricted = (AttributeRestricted) attribute;
			copy.setSingleSetting(restricted.isSingleSetting());
			String[] settings = new String[restricted.getSettings().size()];
			for (int i = 0; i < settings.length; i++) {
				// The settings list is untyped here, so each element is cast to AttributeSetting.
				settings[i] = ((AttributeSetting) restricted.getSettings().get(i)).getName();
			}
			copy.setValidValues(settings);
		}
		return copy;
	}

	public static AssetAttributeSO[] copy(List<Attribute> attributes, ResourceSet rset) {
		if (attributes == null) {
			return null;
		}
		// The array length comes from the list, and each element is copied by index with the same
		// resource set.
		AssetAttributeSO[] copies = new AssetAttributeSO[attributes.size()];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = copy(attributes.get(i), rset);
		}
		return copies;
	}

	/**
	 * @param loadSchemaModel
	 *            whether the categories of the schema are copied
	 * @return the category schema with its public URI and its sharing
	 */
	public static CategorySchemaSO copy(ClassificationSchema_sdo sdo, ClassificationSchema schema, boolean loadSchemaModel) {
		if (sdo == null) {
			return null;
		}
		CategorySchemaSO copy = new CategorySchemaSO();
		// The loaded schema's name takes precedence over the name stored in the data object.
		copy.setName(schema != null ? schema.getName() : sdo.getName());
		// Unlike copy(AssetType, ResourceSet), the URI always uses the repository's resource set.
		copy.setURI(com.ibm.ram.defaultprofile.util.Utilities.createClassificationSchemaURIString(sdo.getSchemaURI(), IRepositoryAccess.FACTORY.getInstance().getResourceSet()));
		if (schema != null && schema.getDescription() != null) {
			copy.setDescription(schema.getDescription().getValue());
		}
		if (sdo.getSharing() != null) {
			copy.setSharingType(sdo.getSharing().getValue());
		}
		// The community list is untyped, so each element is cast to ClassificationSchemaCommunity;
		// the ids keep the list's order.
		List communities = sdo.getCommunities();
		int[] communityIDs = new int[communities.size()];
		for (int i = 0; i < communityIDs.length; i++) {
			communityIDs[i] = ((ClassificationSchemaCommunity) communities.get(i)).getCommunityId();
		}
		copy.setCommunityIDs(communityIDs);
		// Categories are built only when requested and the schema model is loaded; otherwise the
		// category array stays unset.
		if (loadSchemaModel && schema != null) {
			List<Category> categories = new ArrayList<Category>();
			// Descriptors that are not NodeDescriptor are skipped. Each top-level node starts a
			// path from the schema name, so schema "Domains" with node "Finance" gives
			// "Domains/Finance" for its subcategories' parent.
			for (Object descriptor : schema.getDescriptor()) {
				if (descriptor instanceof NodeDescriptor) {
					NodeDescriptor node = (NodeDescriptor) descriptor;
					Category category = new Category();
					category.setName(node.getName());
					category.setSubCategories(copySubCategories(node, copy.getName() + '/' + node.getName()));
					categories.add(category);
				}
			}
			copy.setCategories(categories.toArray(new Category[categories.size()]));
		}
		return copy;
	}

	private static SubCategory[] copySubCategories(NodeDescriptor parent, String parentPath) {
		// Recurses through each node's specific children; a leaf gets an empty array, not null. A
		// child "Banking" under "Domains/Finance" gets the full path "Domains/Finance/Banking".
		SubCategory[] subCategories = new SubCategory[parent.getSpecific().size()];
		for (int i = 0; i < subCategories.length; i++) {
			NodeDescriptor node = parent.getSpecific().get(i);
			subCategories[i] = new SubCategory();
			// The id is the node's URI fragment within its resource, and null when the node is not
			// contained in a resource.
			subCategories[i].setId(node.eResource() != null ? node.eResource().getURIFragment(node) : null);
			subCategories[i].setName(node.getName());
			subCategories[i].setFullPath(parentPath + '/' + node.getName());
			subCategories[i].setSubCategories(copySubCategories(node, subCategories[i].getFullPath()));
		}
		return subCategories;
	}

	public static LibraryInformationSO copy(LibraryManager.LibraryInformation library) {
		if (library == null) {
			return null;
		}
		LibraryInformationSO copy = new LibraryInformationSO();
		copy.setGUID(library.getId());
		copy.setName(library.getName());
		copy.setVersion(library.getVersion());
		copy.setDescription(library.getDescription());
		// The loaded state of the library is sent as its enabled flag.
		copy.setEnabled(library.isLoaded());
		copy.setModified(library.isModified());
		// A library that was never modified has time 0.
		copy.setModifiedTime(library.getModifiedTime() != null ? library.getModifiedTime().getTime() : 0);
		return copy;
	}

	/**
	 * Fills the summary of an asset: identification, name, type, state, community, rating ...
	 */
	private static <T extends AssetInformation> T fill(T info, IAssetInformation asset) {
		// Generic so that subclasses such as SearchAssetInformationSO and AssetSO get the shared
		// summary fields and keep their own type for the caller.
		info.setIdentification(asset.getAssetIdentification());
		// only a pending submission names the main asset it was submitted for (the clients send
		// its updates as updates of the submission)
		info.setMainAssetId(asset.isSubmissionAsset() ? asset.getMainAssetIdentification() : null);
		// The pending submission id is copied whatever kind of asset this is.
		info.setPendingAssetId(asset.getSubmissionAssetIndentification());
		info.setName(asset.getName());
		info.setShortDescription(asset.getShortDescription());
		info.setTypeName(asset.getTypeStr());
		info.setStateID(asset.getStateId());
		info.setStateName(asset.getStateStr());
		info.setCommunityName(asset.getGroupStr());
		info.setAverageRating(asset.getAvgRating());
		// Missing last-modified date and management style both become 0.
		info.setLastModified(asset.getLastModified() != null ? asset.getLastModified().getTime() : 0);
		info.setManagementStyle(asset.getManagementStyle() != null ? asset.getManagementStyle().getValue() : 0);
		return info;
	}

	public static AssetInformation[] copy(IAsset[] assets) {
		if (assets == null) {
			return null;
		}
		AssetInformation[] copies = new AssetInformation[assets.length];
		for (int i = 0; i < assets.length; i++) {
			// A null asset yields null at the same index.
			copies[i] = assets[i] != null ? fill(new AssetInformation(), assets[i]) : null;
		}
		return copies;
	}

	public static AssetInformation[] copy(AbstractSearchAsset[] assets) {
		if (assets == null) {
			return null;
		}
		AssetInformation[] copies = new AssetInformation[assets.length];
		for (int i = 0; i < assets.length; i++) {
			copies[i] = assets[i] != null ? fill(new AssetInformation(), assets[i]) : null;
		}
		return copies;
	}

	/**
	 * @return the asset found by a search with its relevance, owners and relationships
	 */
	public static SearchAssetInformationSO copy(AbstractSearchAsset asset) {
		// The public form always includes the related assets.
		return copy(asset, true);
	}

	private static SearchAssetInformationSO copy(AbstractSearchAsset asset, boolean includeRelationships) {
		if (asset == null) {
			return null;
		}
		SearchAssetInformationSO copy = fill(new SearchAssetInformationSO(), asset);
		copy.setRelevance(asset.getRelevance());
		copy.setSearchOwnerInformation(asset.getSearchOwnerInformation());
		// With includeRelationships false the relationships are treated as absent, so
		// relationshipInformation stays unset, as it does when the asset returns null.
		SearchRelationshipInformation[] relationships = includeRelationships ? asset.getRelatedAssetsInformation() : null;
		if (relationships != null) {
			SearchRelationshipInformationSO[] copies = new SearchRelationshipInformationSO[relationships.length];
			for (int i = 0; i < relationships.length; i++) {
				copies[i] = new SearchRelationshipInformationSO();
				copies[i].setRelatedAssetId(relationships[i].getRelatedAssetId());
				copies[i].setRelatedAssetVersion(relationships[i].getRelatedAssetVersion());
				copies[i].setRelationshipType(relationships[i].getRelationshipType());
				copies[i].setDisplayRelationshipType(relationships[i].getDisplayRelationshipType());
				copies[i].setReverseRelationshipType(relationships[i].getReverseRelationshipType());
				copies[i].setDisplayReverseRelationshipType(relationships[i].getDisplayReverseRelationshipType());
			}
			copy.setRelationshipInformation(copies);
		}
		return copy;
	}

	/**
	 * @param includeRelationships
	 *            whether the relationships of the assets found are copied
	 * @param maxTags
	 *            the most tags copied, -1 for all
	 * @return the result of a search with its assets, filters (named in the language of the
	 *         mappings) and tags
	 */
	public static SearchResultSO copy(SearchResults results, FacetMappings mappings, boolean includeRelationships, int maxTags) {
		if (results == null) {
			return null;
		}
		SearchResultSO copy = new SearchResultSO();
		// The asset array is dereferenced, so results must supply a non-null array.
		AbstractSearchAsset[] assets = results.getAssets();
		SearchAssetInformationSO[] searchAssets = new SearchAssetInformationSO[assets.length];
		AssetSearchResult[] assetResults = new AssetSearchResult[assets.length];
		// Each found asset appears in three parallel arrays with the same index: the search copy,
		// an AssetSearchResult wrapping that same search copy object, and the plain summary from
		// copy(assets).
		for (int i = 0; i < assets.length; i++) {
			searchAssets[i] = copy(assets[i], includeRelationships);
			assetResults[i] = copySearchResult(assets[i], searchAssets[i]);
		}
		copy.setSearchAssets(searchAssets);
		copy.setAssets(copy(assets));
		copy.setAssetSearchResults(assetResults);
		List<Facet> facets = results.getFacets();
		SearchFilter[] filters = new SearchFilter[facets.size()];
		for (int i = 0; i < filters.length; i++) {
			// Filters always keep all their items; only the tags are limited.
			filters[i] = copy(facets.get(i), mappings, -1);
		}
		copy.setFacets(filters);
		// The tags are copied as a facet through copy(Facet, FacetMappings, int), cut to maxTags
		// items.
		copy.setTags(copy(results.getTags(), mappings, maxTags));
		// The index is the offset of the first result within all matches.
		copy.setIndex(results.getOffset());
		copy.setTotalResultsCount(results.getTotalMatches());
		return copy;
	}

	/**
	 * Relevance is copied again on this wrapper. Child shadow assets are converted recursively,
	 * each with a freshly filled summary, so nesting continues as deep as the children go.
	 */
	private static AssetSearchResult copySearchResult(AbstractSearchAsset asset, AssetInformation info) {
		AssetSearchResult result = new AssetSearchResult();
		result.setAsset(info);
		result.setRelevance(asset.getRelevance());
		ISearchArtifact[] artifacts = asset.getMatchingArtifacts();
		if (artifacts != null) {
			ArtifactSearchResult[] matches = new ArtifactSearchResult[artifacts.length];
			for (int i = 0; i < artifacts.length; i++) {
				matches[i] = new ArtifactSearchResult();
				matches[i].setArtifact(copy(artifacts[i]));
				AbstractAttributeQuery[] elements = artifacts[i].getElements();
				if (elements != null) {
					String[] found = new String[elements.length];
					for (int e = 0; e < elements.length; e++) {
						// Each match recorded for an artifact is the original query text of an
						// element that matched.
						found[e] = elements[e].getOriginalQuery();
					}
					matches[i].setMatches(found);
				}
			}
			result.setMatchingArtifacts(matches);
		}
		AbstractSearchAsset[] children = asset.getChildShadowAssets();
		if (children != null) {
			AssetSearchResult[] childResults = new AssetSearchResult[children.length];
			for (int i = 0; i < children.length; i++) {
				childResults[i] = copySearchResult(children[i], fill(new AssetInformation(), children[i]));
			}
			result.setChildAssetResult(childResults);
		}
		return result;
	}

	/**
	 * @param maxItems
	 *            the most items copied, -1 for all
	 * @return the filter of a facet, its name and items named in the language of the mappings
	 */
	public static SearchFilter copy(Facet facet, FacetMappings mappings, int maxItems) {
		if (facet == null) {
			return null;
		}
		SearchFilter filter = new SearchFilter();
		filter.setName(facet.getFacetName());
		// Without mappings the raw facet name is used as the display name.
		filter.setDisplayName(mappings != null ? mappings.getMapping(facet.getFacetName(), facet.getFacetName()) : facet.getFacetName());
		List<FacetItem> items = facet.getItems();
		// A null item list gives 0; a negative maxItems takes all items; otherwise the smaller
		// count wins. With 12 items, maxItems 5 gives 5, maxItems 20 gives 12 and maxItems 0 gives
		// an empty array; items are taken from the start of the list.
		int count = items == null ? 0 : (maxItems < 0 ? items.size() : Math.min(maxItems, items.size()));
		SearchFilterItem[] filterItems = new SearchFilterItem[count];
		for (int i = 0; i < count; i++) {
			FacetItem item = items.get(i);
			filterItems[i] = new SearchFilterItem();
			filterItems[i].setFilterName(item.getFacetName());
			filterItems[i].setItemName(item.getItemName());
			filterItems[i].setDisplayName(mappings != null ? mappings.getMapping(item.getFacetName(), item.getItemName()) : item.getItemName());
			filterItems[i].setCount(item.getCount());
		}
		filter.setItems(filterItems);
		return filter;
	}

	public static RecentDownloadSO[] copy(AssetManager.RecentDownload[] downloads) {
		if (downloads == null) {
			return null;
		}
		RecentDownloadSO[] copies = new RecentDownloadSO[downloads.length];
		for (int i = 0; i < downloads.length; i++) {
			copies[i] = new RecentDownloadSO();
			// Each download entry is dereferenced, so entries must be non-null; the asset summary
			// stays unset when the download has no asset, and a missing time becomes 0.
			if (downloads[i].getAsset() != null) {
				copies[i].setAsset(fill(new AssetInformation(), downloads[i].getAsset()));
			}
			copies[i].setDownloadTime(downloads[i].getDownloaded() != null ? downloads[i].getDownloaded().getTime() : 0);
		}
		return copies;
	}

	public static AssetTag[] copy(com.ibm.ram.repository.assets.AssetTag[] tags) {
		if (tags == null) {
			return null;
		}
		AssetTag[] copies = new AssetTag[tags.length];
		for (int i = 0; i < tags.length; i++) {
			copies[i] = new AssetTag();
			copies[i].setId(tags[i].getId());
			copies[i].setTag(tags[i].getTag());
			copies[i].setLabel(tags[i].getLabel());
			// The owner is copied as user information through the security-side overload; the
			// tagged asset is summarised only when present.
			copies[i].setOwner(copy(tags[i].getOwner()));
			copies[i].setCanDelete(tags[i].canDelete());
			if (tags[i].getAsset() != null) {
				copies[i].setAsset(fill(new AssetInformation(), tags[i].getAsset()));
			}
		}
		return copies;
	}

	/**
	 * @return the ratings with the average rating, rounded, and the feedback of each rating
	 */
	public static AssetRatings copy(com.ibm.ram.repository.assets.AssetRatings ratings) {
		if (ratings == null) {
			return null;
		}
		AssetRatings copy = new AssetRatings();
		AssetRating rating = new AssetRating();
		// The average is rounded to a whole rating, so 3.5 becomes 4 and 3.49 becomes 3.
		rating.setRating(Math.round(ratings.getAverageRating()));
		copy.setRating(rating);
		// Feedback entries keep the list's order.
		AssetFeedback[] feedback = new AssetFeedback[ratings.getFeedback().size()];
		for (int i = 0; i < feedback.length; i++) {
			feedback[i] = copy(ratings.getFeedback().get(i));
		}
		copy.setFeedback(feedback);
		return copy;
	}

	/**
	 * @return the feedback of a rating; an anonymous rating is given without its user
	 */
	public static AssetFeedback copy(com.ibm.ram.repository.assets.AssetRatings.AssetFeedback feedback) {
		if (feedback == null) {
			return null;
		}
		AssetFeedback copy = new AssetFeedback();
		copy.setId(feedback.getMetricID());
		copy.setRating(feedback.getRating());
		copy.setComment(feedback.getComment());
		copy.setTimestamp(feedback.getTimestamp() != null ? feedback.getTimestamp().getTime() : 0);
		copy.setAnonymous(feedback.isAnonymous());
		// An anonymous rating leaves the user unset, so the client learns only that it was
		// anonymous.
		if (!feedback.isAnonymous()) {
			copy.setUser(copy(feedback.getUser()));
		}
		return copy;
	}

	/**
	 * @param user
	 *            the user the metrics are read for; the figures copied do not depend on it
	 */
	public static AssetMetricsSO copy(AssetMetrics metrics, IUser user) {
		if (metrics == null) {
			return null;
		}
		AssetMetricsSO copy = new AssetMetricsSO();
		copy.setTotalDownloadCount(metrics.getTotalDownloadCount());
		copy.setUniqueDownloadCount(metrics.getUniqueDownloadCount());
		copy.setArtifactBrowseCount(metrics.getArtifactBrowseCount());
		copy.setCreationTime(metrics.getCreationTime());
		copy.setUsageTime(metrics.getUsageTime());
		// A missing artifact update date becomes 0.
		copy.setLastArtifactsUpdateDate(metrics.getLastArtifactsUpdateDate() != null ? metrics.getLastArtifactsUpdateDate().getTime() : 0);
		return copy;
	}

	/**
	 * @param user
	 *            the user the task is given to; the fields copied do not depend on it
	 * @return the task with its formatted description and comment, and the asset a permission
	 *         request is about
	 */
	public static TaskSO copy(TODOObject todo, IUser user) {
		if (todo == null) {
			return null;
		}
		TaskSO task = new TaskSO();
		task.setTaskKey(todo.getTaskKey());
		task.setType(todo.getType());
		task.setTitle(todo.getTitle());
		// The formatted description and completed comment are sent, not their raw forms.
		task.setDescription(todo.getFormattedDescription());
		task.setShortDescription(todo.getShortDescription());
		task.setCreatedTime(todo.getCreatedTime() != null ? todo.getCreatedTime().getTime() : 0);
		task.setRequestUser(copy(todo.getRequestUser()));
		// Target users go through the array overload, keeping their order.
		task.setTargetUsers(copy(todo.getAllTargetUsers()));
		// Only a permission request carries an asset id and version; other tasks leave the asset
		// unset.
		if (todo instanceof PermissionRequest) {
			PermissionRequest request = (PermissionRequest) todo;
			task.setAsset(new AssetIdentification(request.getAssetId(), request.getAssetVersion()));
		}
		task.setCompleted(todo.isCompleted());
		// A task without a completion date, such as an open one, has 0.
		task.setCompletedDate(todo.getCompletedDate() != null ? todo.getCompletedDate().getTime() : 0);
		task.setCompletedComment(todo.getFormattedCompletedComment());
		return task;
	}

	public static TaskSO[] copy(TODOObject[] todos, IUser user) {
		if (todos == null) {
			return null;
		}
		TaskSO[] tasks = new TaskSO[todos.length];
		for (int i = 0; i < todos.length; i++) {
			tasks[i] = copy(todos[i], user);
		}
		return tasks;
	}

	/**
	 * @return the activity with the data it was recorded with and its asset
	 */
	public static ActivitySO copy(IActivity activity) {
		if (activity == null) {
			return null;
		}
		// The common activity fields come from fill; an activity can be both an asset activity and
		// an internal one, so both checks run.
		ActivitySO copy = fill(new ActivitySO(), activity);
		if (activity instanceof IAssetActivity) {
			copy.setAsset(getAssetIdentification((IAssetActivity) activity));
		}
		if (activity instanceof IInternalActivity) {
			IInternalActivity data = (IInternalActivity) activity;
			// These number and string fields are set before the long text is read, so they survive
			// a failure below.
			copy.setCollisionCount(data.getCollisionCount());
			copy.setNumberData(data.getNumberData());
			copy.setStringData(data.getStringData());
			// Any of the three failures while reading the long text is logged and the copy is
			// returned without long string data.
			try {
				Reader reader = data.getLongStringData();
				if (reader != null) {
					StringBuilder text = new StringBuilder();
					// The text is read in 4096-character chunks until read returns -1; 10000
					// characters arrive as 4096, 4096 and 1808. The reader is closed in finally
					// even on error, and an IOException from close is caught by the outer handler.
					char[] buffer = new char[4096];
					try {
						for (int n = reader.read(buffer); n != -1; n = reader.read(buffer)) {
							text.append(buffer, 0, n);
						}
					} finally {
						reader.close();
					}
					copy.setLongStringData(text.toString());
				}
			} catch (IOException e) {
				logger.warn(e.getMessage(), e);
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.warn(e.getMessage(), e);
			} catch (IRepositoryAccess.MetricNotFoundException e) {
				logger.warn(e.getMessage(), e);
			}
		}
		return copy;
	}

	public static ActivitySO[] copy(IActivity[] activities) {
		if (activities == null) {
			return null;
		}
		ActivitySO[] copies = new ActivitySO[activities.length];
		for (int i = 0; i < activities.length; i++) {
			copies[i] = copy(activities[i]);
		}
		return copies;
	}

	/**
	 * @return the events of the history of an asset, described in the language of the session
	 */
	public static AssetEventSO[] copyActivitiesToEvents(IAssetActivity[] activities) {
		if (activities == null) {
			return null;
		}
		AssetEventSO[] events = new AssetEventSO[activities.length];
		for (int i = 0; i < activities.length; i++) {
			events[i] = fill(new AssetEventSO(), activities[i]);
			// The description is set on top of the shared activity fields from fill.
			events[i].setDescription(activities[i].getDescription());
			events[i].setAsset(getAssetIdentification(activities[i]));
		}
		return events;
	}

	/**
	 * Shared by ActivitySO and AssetEventSO so both get the same base fields; a missing timestamp
	 * becomes 0.
	 */
	private static <T extends com.ibm.ram.common.data.Activity> T fill(T copy, IActivity activity) {
		copy.setActivityId(activity.getActivityId());
		copy.setTypeId(activity.getActivityTypeId());
		copy.setName(activity.getName());
		copy.setTarget(activity.getTarget());
		copy.setTargetURL(activity.getLink());
		copy.setTimestamp(activity.getTimestamp() != null ? activity.getTimestamp().getTime() : 0);
		copy.setUser(copy(activity.getUser()));
		return copy;
	}

	private static AssetIdentification getAssetIdentification(IAssetActivity activity) {
		// The identification keeps the submission flag, so a pending submission is told apart from
		// the published asset.
		return new AssetIdentification(activity.getAssetGuid(), activity.getAssetVersion(), activity.isSubmissionAsset());
	}

	/**
	 * @return the forum with its topics as loaded
	 */
	public static Forum copy(com.ibm.ram.problems.Forum forum) {
		if (forum == null) {
			return null;
		}
		Forum copy = new Forum();
		copy.setId(forum.getID());
		copy.setTitle(forum.getTitle());
		copy.setDescription(forum.getDescription());
		copy.setState(forum.getState());
		copy.setSubmissionDate(getTime(forum.getSubmissionDate()));
		copy.setLastUpdatedDate(getTime(forum.getLastUpdatedDate()));
		copy.setSubmitter(getSubmitter(forum));
		com.ibm.ram.problems.Topic[] topics = forum.getTopics();
		// Topics are copied only when the forum has them loaded; otherwise they stay unset.
		if (topics != null) {
			Topic[] copies = new Topic[topics.length];
			for (int i = 0; i < topics.length; i++) {
				copies[i] = copy(topics[i]);
			}
			copy.setTopics(copies);
		}
		return copy;
	}

	public static Forum[] copy(com.ibm.ram.problems.Forum[] forums) {
		if (forums == null) {
			return null;
		}
		Forum[] copies = new Forum[forums.length];
		for (int i = 0; i < forums.length; i++) {
			copies[i] = copy(forums[i]);
		}
		return copies;
	}

	/**
	 * @return the topic with its posts as loaded
	 */
	public static Topic copy(com.ibm.ram.problems.Topic topic) {
		if (topic == null) {
			return null;
		}
		Topic copy = new Topic();
		copy.setId(topic.getID());
		copy.setForumID(topic.getForumID());
		copy.setTitle(topic.getTitle());
		copy.setDescription(topic.getDescription());
		copy.setState(topic.getState());
		copy.setSubmissionDate(getTime(topic.getSubmissionDate()));
		copy.setLastUpdatedDate(getTime(topic.getLastUpdatedDate()));
		copy.setSubmitter(getSubmitter(topic));
		// Posts and, through copy(Post), their replies are copied recursively until a post has no
		// reply array.
		copy.setPosts(copy(topic.getPosts()));
		return copy;
	}

	/**
	 * @return the post with its replies
	 */
	public static Post copy(com.ibm.ram.problems.Post post) {
		if (post == null) {
			return null;
		}
		Post copy = new Post();
		copy.setId(post.getID());
		// A post without a topic or without a post it replies to gets 0 for that id.
		copy.setTopicID(post.getTopic() != null ? post.getTopic().getID() : 0);
		copy.setReplyToPostID(post.getReplyToPost() != null ? post.getReplyToPost().getID() : 0);
		copy.setTitle(post.getTitle());
		copy.setDescription(post.getDescription());
		copy.setState(post.getState());
		copy.setSubmissionDate(getTime(post.getSubmissionDate()));
		copy.setLastUpdatedDate(getTime(post.getLastUpdatedDate()));
		copy.setSubmitter(getSubmitter(post));
		copy.setReplies(copy(post.getReplies()));
		return copy;
	}

	private static Post[] copy(com.ibm.ram.problems.Post[] posts) {
		if (posts == null) {
			return null;
		}
		Post[] copies = new Post[posts.length];
		for (int i = 0; i < posts.length; i++) {
			copies[i] = copy(posts[i]);
		}
		return copies;
	}

	/**
	 * Turns a date into milliseconds, with 0 for null.
	 */
	private static long getTime(java.util.Date date) {
		return date != null ? date.getTime() : 0;
	}

	private static UserInformation getSubmitter(com.ibm.ram.problems.DiscussionObject discussion) {
		// A submitter the repository can't find is logged and copied as null, so the discussion
		// object is still returned.
		try {
			com.ibm.ram.repository.sdo.User user = discussion.getUser();
			return user != null ? copy(com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(user)) : null;
		} catch (IRepositoryAccess.UserNotFoundException e) {
			logger.warn(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * @return the artifacts of the asset with their details (size, creation date ...), each with
	 *         its path
	 */
	public static Artifact[] copyArtifacts(IAsset asset) {
		// The asset and its artifact array are dereferenced, so both must be non-null.
		IArtifact[] artifacts = asset.getArtifacts();
		Artifact[] copies = new Artifact[artifacts.length];
		for (int i = 0; i < artifacts.length; i++) {
			copies[i] = copy(artifacts[i]);
		}
		return copies;
	}

	/**
	 * Each artifact must be non-null; a missing creation date becomes 0.
	 */
	private static Artifact copy(IArtifact artifact) {
		Artifact copy = new Artifact();
		copy.setName(artifact.getName());
		copy.setPath(artifact.getPath());
		copy.setType(artifact.getPrimaryType());
		copy.setSize(artifact.getSize());
		copy.setCreationDate(artifact.getCreationDate() != null ? artifact.getCreationDate().getTime() : 0);
		return copy;
	}

	/**
	 * @param reserved1
	 *            to reserved4: parts an asset object does not carry; callers pass null
	 * @param expirationDate
	 *            time in milliseconds the asset expires, or -1
	 * @return the asset with its summary, description, type, community, owners and state, and the
	 *         parts given (null for a part not asked for)
	 */
	public static AssetSO copy(IAsset asset, String manifest, AssetTag[] tags, Forum[] forums, AssetRatings ratings, AssetPermissionSO permission,
			AssetMetricsSO metrics, Object reserved1, Object reserved2, Object reserved3, Object reserved4, Artifact[] artifacts,
			AssetEventSO[] events, AssetInformation[] versions, Result[] policyResults, long expirationDate) {
		if (asset == null) {
			return null;
		}
		// The summary comes from fill; the asset type, community, owners and state are converted
		// here, while the remaining parts arrive already converted and are set as given.
		AssetSO copy = fill(new AssetSO(), asset);
		copy.setDescription(asset.getDescription());
		// The asset type is copied with the repository's resource set, including its community
		// relationships.
		copy.setAssetType(copy(asset.getType(), IRepositoryAccess.FACTORY.getInstance().getResourceSet()));
		copy.setCommunity(copy(asset.getGroup()));
		copy.setOwners(copy(asset.getOwners()));
		copy.setState(copy(asset.getState()));
		copy.setManifest(manifest);
		copy.setTags(tags);
		copy.setForums(forums);
		copy.setRatings(ratings);
		copy.setPermission(permission);
		copy.setMetrics(metrics);
		copy.setArtifacts(artifacts);
		copy.setEvents(events);
		copy.setVersions(versions);
		copy.setPolicyResults(policyResults);
		// The expiration time is passed through unchanged, including -1.
		copy.setExpirationDate(expirationDate);
		return copy;
	}

	/**
	 * @return the text of a rich text (HTML) value without its markup
	 */
	public static String removeRichText(String richText) {
		// Markup is removed by the shared common utility.
		return Utilities.stripHTML(richText);
	}
}
