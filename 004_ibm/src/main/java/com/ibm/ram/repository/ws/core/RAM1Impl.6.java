package com.ibm.ram.repository.ws.core;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.AttributeSetting;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.common.data.AssetAttributeSO;
import com.ibm.ram.internal.common.data.CommunitySO;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.util.DataUtilities;
import com.ibm.ram.repository.ws.core.internal.util.URIUtil;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Web service implementation of the RAM1 administration calls. Each public method logs a failure
 * before rethrowing it, wraps unexpected RuntimeExceptions in RAMRuntimeException, and turns
 * RAMEntitlementException into EntitlementException carrying the same uid and message.
 */
public class RAM1Impl implements RAM1 {

	private static Logger logger = Logger.getLogger(RAM1Impl.class);

	/**
	 * Returns the URIs that could not be deleted, in input order. The result is an empty array,
	 * never null, when uris is null or every delete succeeds.
	 */
	public String[] deleteCategorySchemas(final String[] uris, final int[] uriCommunityIDs, final boolean force) throws RAMException {

		try {
			String[] cannotDeleteURIs;
			List cannotDeleteURIList = new ArrayList();
			if (uris != null) {
				final IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
				ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(repositoryAccess);
				for (int i = 0; i < uris.length; i++) {
					// The URI is converted to a database id both before and after resolving it
					// through the resource set, so the schema lookup always receives database
					// form.
					String dbURI = URIUtil.toDatabaseId(uris[i]);
					String localURI = Utilities.getClassificationSchemaURIString(dbURI, repositoryAccess.getResourceSet());
					localURI = URIUtil.toDatabaseId(localURI);
					try {
						ClassificationSchema_sdo sdo = schemaManager.getSchemaSDO(localURI);
						// When community IDs are given, only the community-scoped delete runs and
						// the schema itself is kept. A negative community id skips that delete.
						if ((uriCommunityIDs != null) && (uriCommunityIDs.length != 0)) {
							ResourceGroup group = null;
							for (int j = 0; j < uriCommunityIDs.length; j++) {
								if (uriCommunityIDs[i] > -1) {
									group = getCommunity(repositoryAccess, uriCommunityIDs[i]);
									schemaManager.deleteCommunityClassificationSchema(getCurrentUser(), sdo, group);
								}
							}
						} else {
							try {
								schemaManager.deleteClassificationSchema(getCurrentUser(), sdo);
							} catch (FileNotFoundException e) {
								this.logger.warn(e.getMessage(), e);
							}
						}
					} catch (FileNotFoundException e) {
						this.logger.warn(e.getMessage(), e);
						cannotDeleteURIList.add(uris[i]);
					} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						this.logger.warn(e.getMessage(), e);
						cannotDeleteURIList.add(uris[i]);
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						this.logger.warn(e.getMessage(), e);
						cannotDeleteURIList.add(uris[i]);
					}
				}
			}
			cannotDeleteURIs = (String[]) cannotDeleteURIList.toArray(new String[cannotDeleteURIList.size()]);
			return cannotDeleteURIs;
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Existing types with these names are reused and only their display names change. The pair is
	 * registered together so each direction knows its reverse.
	 */
	public RelationshipType createAssetRelationType(final String preferredName, final String preferredDisplayName, final String reverseName, final String reverseDisplayName)
			throws RAMException, EntitlementException {
		AssetRelationshipManager manager = AssetRelationshipManager.getInstance();
		AssetRelationshipManager.AssetRelationTypesLookup lookup;
		AssetRelationType preferredType;
		AssetRelationType reverseType;
		try {
			// The permission check runs before any lookup, so a caller without rights gets
			// EntitlementException before anything is read or changed.
			manager.assertUpdate(getCurrentUser());
			lookup = manager.getLookupTables();
			preferredType = lookup.getFromName(preferredName);
			reverseType = lookup.getFromName(reverseName);
			if (preferredType == null) {
				preferredType = SDOFactory.eINSTANCE.createAssetRelationType();
				preferredType.setName(preferredName);
			}
			if (reverseType == null) {
				reverseType = SDOFactory.eINSTANCE.createAssetRelationType();
				reverseType.setName(reverseName);
			}
			preferredType.setDisplayName(preferredDisplayName);
			reverseType.setDisplayName(reverseDisplayName);
			manager.addRelationType(preferredType, reverseType, getCurrentUser());
			// The result is read again from fresh lookup tables so the caller gets the stored
			// type, not the local object.
			lookup = manager.getLookupTables();
			return DataUtilities.copy(lookup.getFromName(preferredName));
		} catch (RAMEntitlementException e) {
			this.logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), -1, e.getMessage());
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Maps each asset type to the relationship constraints that name the given type or its
	 * reverse. It searches both the type's own configuration and each community relationship's
	 * configuration. A value is either a single constraint or a List of them, and
	 * deleteAssetRelationType tells the two apart by type. A null relationship type yields null.
	 */
	private static Map getTypeDependencies(final AssetRelationType relationshipType) {
		if (relationshipType == null) {
			return null;
		}
		Iterator types = AssetTypeManager.getInstance().getAssetTypes().iterator();
		Iterator itr;
		Map typeDeps = new HashMap();
		while (types.hasNext()) {
			AssetType type = (AssetType) types.next();
			if (type.getAssetTypeConfiguration().isSetConstraints()) {
				processTypeDependencies(relationshipType, typeDeps, type, type.getAssetTypeConfiguration().getConstraints().iterator());
			}
			if (!type.getCommunityRelationships().isEmpty()) {
				itr = type.getCommunityRelationships().iterator();
				while (itr.hasNext()) {
					AssetTypeCommunityRelationship rel = (AssetTypeCommunityRelationship) itr.next();
					if (rel.getAssetTypeConfiguration().isSetConstraints()) {
						processTypeDependencies(relationshipType, typeDeps, type, rel.getAssetTypeConfiguration().getConstraints().iterator());
					}
				}
			}
		}
		return typeDeps;
	}

	/**
	 * Only RelationshipGrouping entries are inspected, and other constraint kinds are skipped.
	 * Each constraint's relationship name must be non-null, or equals throws.
	 */
	private static void processTypeDependencies(final AssetRelationType relationshipType, final Map typeDeps, final AssetType type, final Iterator groupings) {
		while (groupings.hasNext()) {
			Object obj = groupings.next();
			if (obj instanceof RelationshipGrouping) {
				RelationshipGrouping grouping = (RelationshipGrouping) obj;
				Iterator constraints = grouping.getConstraints().iterator();
				while (constraints.hasNext()) {
					RelationshipConstraint constraint = (RelationshipConstraint) constraints.next();
					String rel = constraint.getRelationship();
					// Both directions match, so constraints that use the reverse name are
					// collected as well.
					if ((rel.equals(relationshipType.getName())) || ((relationshipType.getReverse() != null) && (rel.equals(relationshipType.getReverse().getName())))) {
						Object dep = typeDeps.get(type);
						if (dep == null) {
							typeDeps.put(type, constraint);
						} else if ((dep instanceof AttributeConstraint)) {
							List deps = new ArrayList(2);
							deps.add(dep);
							deps.add(constraint);
							typeDeps.put(type, deps);
						} else {
							((List) dep).add(constraint);
						}
					}
				}
			}
		}
	}

	/**
	 * Drops the grouping once its last constraint is removed, so no empty grouping stays in the
	 * configuration. The constraint's container must be a RelationshipGrouping.
	 */
	private void removeConstraint(final RelationshipConstraint constraint) {
		RelationshipGrouping container = (RelationshipGrouping) constraint.eContainer();
		List constraints = container.getConstraints();
		constraints.remove(constraint);
		if (constraints.isEmpty()) {
			EcoreUtil.remove(container);
		}
	}

	/**
	 * Deletes the named relationship type and removes the constraints that refer to it from the
	 * asset types. An unknown name raises RAMException before anything changes.
	 */
	public void deleteAssetRelationType(final String assetRelationTypeName) throws RAMException, EntitlementException {
		AssetRelationshipManager.AssetRelationTypesLookup lookup;
		AssetRelationType type;
		AssetRelationshipManager manager = AssetRelationshipManager.getInstance();
		try {
			manager.assertUpdate(getCurrentUser());
			lookup = manager.getLookupTables();
			type = lookup.getFromName(assetRelationTypeName);
			if (type == null) {
				throw new RAMException("Could not delete relationship type " + assetRelationTypeName + " : type not found", true);
			}
			manager.deleteRelationship(getCurrentUser(), type);
			// Retry until the dependent asset types are updated without a collision
			while (true) {
				// Dependencies are computed again on each pass, so a retry after a collision does
				// not reuse the map from the failed attempt.
				Map typeDependencies = getTypeDependencies(type);

				Iterator constraints = typeDependencies.values().iterator();
				Iterator itr;
				if (constraints.hasNext()) {
					Object dep = constraints.next();
					if (!(dep instanceof RelationshipConstraint)) {
						itr = ((List) dep).iterator();
						while (itr.hasNext()) {
							removeConstraint((RelationshipConstraint) itr.next());
						}
					} else {
						removeConstraint((RelationshipConstraint) dep);
					}
				}
				try {
					// All dependent asset types are saved in one call. The loop only exits after
					// this save succeeds.
					AssetTypeManager.getInstance()
							.updateAssetTypes((AssetType[]) typeDependencies.keySet().toArray(new AssetType[typeDependencies.size()]), getCurrentUser());
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					this.logger.warn(e.getMessage(), e);
					continue;
				}
				AssetRelationshipManager.getInstance().deleteRelationship(getCurrentUser(), type);
				return;
			}
		} catch (RAMException e) {
			this.logger.warn(e.getMessage(), e);
			throw e;
		} catch (RAMRuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw e;
		} catch (RAMEntitlementException e) {
			this.logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), -1, e.getMessage());
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * attributeType must be the exact name of an AttributeConstants.Type constant, or valueOf
	 * throws IllegalArgumentException, which reaches the caller as RAMRuntimeException. A null
	 * type leaves the attribute's type unset.
	 */
	public AssetAttributeSO createAttribute(final String id, final String attributeName, final String description, final String attributeType, final String configuration, final boolean isRestrictedAttribute, final boolean isSingleSetting, final String[] settingNames, final String[] settingDescriptions)
			throws RAMException {
		try {
			Object o;
			AssetAttributeSO createdAttributeImpl = null;
			IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
			AssetTypeManager typeManager = AssetTypeManager.getInstance();
			if (isRestrictedAttribute) {
				o = EMFFactory.eINSTANCE.createAttributeRestricted(attributeName, description, isSingleSetting);
				// settingDescriptions is read at the same index as settingNames, so it must be
				// non-null and at least as long.
				if (settingNames != null) {
					for (int i = 0; i < settingNames.length; i++) {
						AttributeSetting setting = EMFFactory.eINSTANCE.createAttributeSetting(settingNames[i], settingDescriptions[i]);
						((AttributeRestricted) o).getSettings().add(setting);
					}
				}
			} else {
				o = EMFFactory.eINSTANCE.createAttributeUnrestricted(attributeName, description);
			}
			if (attributeType != null) {
				((Attribute) o).setAttributeType(AttributeConstants.Type.valueOf(attributeType));
			}
			((Attribute) o).setConfiguration(configuration);
			typeManager.addAttributes(new Attribute[] { (Attribute) o }, getCurrentUser());

			createdAttributeImpl = DataUtilities.copy((Attribute) o, repositoryAccess.getResourceSet());
			return createdAttributeImpl;
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Returns null instead of throwing when the attribute does not exist. The settings arguments
	 * apply only to restricted attributes. Named settings are removed before new ones are added,
	 * so a name that appears in both lists replaces the old setting.
	 */
	public AssetAttributeSO updateAttribute(final String attributeURI, final String name, final String description, final String attributeType, final String configuration, final boolean isSingleSetting, final String[] removeNames, final String[] addSettingNames,
			final String[] addSettingDescriptions)
			throws RAMException, EntitlementException {
		AssetAttributeSO updatedAttributeImpl = null;
		IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
		AssetTypeManager typeManager = AssetTypeManager.getInstance();
		try {
			Attribute attribute = typeManager.getAttribute(Utilities.getClassificationSchemaURIString(attributeURI, repositoryAccess.getResourceSet()));
			attribute.setName(name);
			attribute.setDescription(description);

			if (attribute.isRestricted()) {
				AttributeRestricted attrRest = (AttributeRestricted) attribute;
				attrRest.setSingleSetting(isSingleSetting);
				if (removeNames != null) {
					if (removeNames.length > 0) {
						// A set gives constant-time name checks. Removing through the iterator
						// avoids ConcurrentModificationException on the live settings list.
						Set rnames = new HashSet(Arrays.asList(removeNames));
						Iterator itr = attrRest.getSettings().iterator();
						while (itr.hasNext()) {
							if (rnames.contains(((AttributeSetting) itr.next()).getName())) {
								itr.remove();
							}
						}
					}
				}
				// New settings are added only when both arrays are non-null, non-empty and of
				// equal length. Otherwise they are ignored without an error.
				if ((addSettingNames != null) && (addSettingDescriptions != null) && (addSettingNames.length == addSettingDescriptions.length) && (addSettingNames.length > 0)) {
					for (int i = 0; i < addSettingNames.length; i++) {
						AttributeSetting setting = EMFFactory.eINSTANCE.createAttributeSetting(addSettingNames[i], addSettingDescriptions[i]);
						attrRest.getSettings().add(setting);
					}
				}
			}
			if (attributeType != null) {
				attribute.setAttributeType(AttributeConstants.Type.valueOf(attributeType));
			}
			attribute.setConfiguration(configuration);
			typeManager.updateAttribute(attribute, getCurrentUser());

			updatedAttributeImpl = DataUtilities.copy(attribute, repositoryAccess.getResourceSet());
		} catch (AssetTypeManager.AttributeNotFoundException e) {
			this.logger.warn(e.getMessage(), e);
			updatedAttributeImpl = null;
		} catch (RAMEntitlementException e) {
			this.logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), -1, e.getMessage());
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
		return updatedAttributeImpl;
	}

	/**
	 * URIs that do not resolve to an attribute are returned, and the rest are deleted in one
	 * batch. The result is null, not empty, when every URI resolved. An entitlement failure aborts
	 * the whole batch.
	 */
	public String[] deleteAttributes(final String[] attributeURI) throws RAMException, EntitlementException {
		try {
			String[] undeletedURIs;
			List undeletedList = new ArrayList();
			IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
			AssetTypeManager typeManager = AssetTypeManager.getInstance();
			List toDeleteAttributesList = new ArrayList();
			if (attributeURI != null) {
				for (int ac = 0; ac < attributeURI.length; ac++) {
					try {
						Attribute attribute = typeManager.getAttribute(Utilities.getClassificationSchemaURIString(attributeURI[ac], repositoryAccess.getResourceSet()));
						toDeleteAttributesList.add(attribute);
					} catch (AssetTypeManager.AttributeNotFoundException e) {
						this.logger.warn(e.getMessage(), e);
						undeletedList.add(attributeURI[ac]);
					}
				}
			}
			if (toDeleteAttributesList.size() > 0) {
				try {
					Attribute[] toDeleteAttributes = (Attribute[]) toDeleteAttributesList.toArray(new Attribute[toDeleteAttributesList.size()]);
					typeManager.deleteAttributes(toDeleteAttributes, getCurrentUser());
				} catch (RAMEntitlementException e) {
					this.logger.info(e.getMessage(), e);
					throw new EntitlementException(e.getUid(), -1, e.getMessage());
				}
			}
			undeletedURIs = null;
			if (undeletedList.size() > 0) {
				undeletedURIs = (String[]) undeletedList.toArray(new String[undeletedList.size()]);
			}
			return undeletedURIs;
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public CommunitySO createCommunity(final String name, final String description, final String[] adminUIDs)
			throws RAMException, EntitlementException {
		com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager();
		try {
			ResourceGroup created = securityManager.createGroup(getCurrentUser(), name, description, adminUIDs);

			CommunityAssetManager communityAssetManager = CommunityAssetManager.getInstance();
			IAsset asset = null;
			try {
				// A community without its asset is still returned, copied with a null asset.
				asset = communityAssetManager.getCommunityAsset(getCurrentUser(), created);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				this.logger.warn(e.getMessage(), e);
			}
			return DataUtilities.copy(created, asset);
		} catch (RAMEntitlementException e) {
			this.logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), -1, e.getMessage());
		} catch (com.ibm.ram.repository.security.SecurityManager.InvalidCommunityParameters e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public CommunitySO updateCommunity(final int communityID, final String name, final String description, final String[] adminUIDs)
			throws RAMException, EntitlementException {
		try {
			com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager();
			CommunityAssetManager communityAssetManager = CommunityAssetManager.getInstance();
			ResourceGroup group = communityAssetManager.getCommunity(getCurrentUser(), communityID);
			group.setName(name);
			group.setDescription(description);
			securityManager.modifyGroup(getCurrentUser(), group);

			IAsset asset = null;
			try {
				asset = communityAssetManager.getCommunityAsset(getCurrentUser(), group);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				this.logger.warn(e.getMessage(), e);
			}
			return DataUtilities.copy(group, asset);
		} catch (RAMEntitlementException e) {
			this.logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), -1, e.getMessage());
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		} catch (com.ibm.ram.repository.security.SecurityManager.InvalidCommunityParameters e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * The result runs parallel to communityIDs. An entry stays null when its community is not
	 * found or the user is not entitled to it. A null input yields null.
	 */
	public CommunitySO[] getCommunities(final int[] communityIDs, final boolean includeUserInformation, final boolean includeRoleInformation)
			throws RAMException {
		try {
			CommunitySO[] communities = null;
			if (communityIDs != null) {
				communities = new CommunitySO[communityIDs.length];
				IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
				CommunityAssetManager communityAssetManager = CommunityAssetManager.getInstance();
				for (int cc = 0; cc < communityIDs.length; cc++) {
					try {
						ResourceGroup group = communityAssetManager.getCommunity(getCurrentUser(), communityIDs[cc]);
						// When user or role detail is wanted, the group is loaded again from the
						// repository. User data is included only if includeUserInformation is set.
						if (includeUserInformation || includeRoleInformation) {
							RAMDataRoot groupRoot = repository.getResourceGroup(communityIDs[cc], includeUserInformation);
							// The first resource group under the returned root is taken as the
							// requested community.
							group = (ResourceGroup) groupRoot.getResourceGroups().get(0);
						}
						IAsset asset = null;
						try {
							asset = communityAssetManager.getCommunityAsset(getCurrentUser(), group);
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							this.logger.warn(e.getMessage(), e);
						}
						communities[cc] = DataUtilities.copy(group, asset);
					} catch (RAMEntitlementException e) {
						this.logger.info(e.getMessage(), e);
					} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						this.logger.warn(e.getMessage(), e);
					}
				}
			}
			return communities;
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

}
