/*
 * Manages asset type definitions, their per-community relationships, and attribute definitions
 * scoped in three ways: globally, to one asset type, or to one asset type in one community. All of
 * it is stored through the IRepositoryAccess obtained on each call. Asset type writes load the
 * stored objects into a RAMDataRoot, merge the caller's changes into them, keep the shared asset
 * type classification schema in step, and hand both roots to applyAssetTypeChanges, which can
 * raise CollisionDetectedException. Attribute writes go through AttributeAccessData, which pairs
 * the scope's configuration resource with a container schema whose descriptors share ids with the
 * attributes. An attribute URI is that container schema URI plus '#' plus the shared id.
 * Entitlement and system checks run before writes, and asset type adds, updates and deletes are
 * recorded with ActivityManager.
 */
package com.ibm.ram.repository.core;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.AttributeSetting;
import com.ibm.ram.common.emf.AttributeUnrestricted;
import com.ibm.ram.common.emf.CategoryGrouping;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetTypeNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.ChangedStringLibraryEntry;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.ColumnId;
import com.ibm.ram.repository.core.IRepositoryAccess.EntryAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryAsset;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryEntryModify;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryEntryType;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.sdo.AddToRootSwitch;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;

import commonj.sdo.DataObject;

import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMIResource;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Manager for {@link AssetType Asset Types} and Global Attributes.
 */
public class AssetTypeManager {

    /**
     * Within this class it is used only by the global-scope AttributeAccessData constructor, to
     * log repeated collisions and null pointer failures while loading the global container schema.
     */
    public static Logger LOGGER = Logger.getLogger(AssetTypeManager.class);

    /**
     * Created once when the class loads, and getInstance always returns this same object. The
     * manager keeps no per-operation state in fields: working data lives in locals and in
     * AttributeAccessData instances.
     */
    private static AssetTypeManager INSTANCE = new AssetTypeManager();



    /**
     * Get the instance of the manager.
     * 
     * @return The asset type manager singleton
     */
    public static AssetTypeManager getInstance() {
        return INSTANCE;
    }


    /**
     * Asks the factory for the repository access on every call instead of holding a reference, so
     * each operation uses whatever instance the factory returns at that moment. The inner
     * AttributeAccessData methods call this too.
     */
    private IRepositoryAccess getRepo() {
        return IRepositoryAccess.FACTORY.getInstance();
    }

    /**
     * Determine if this asset type is a system type or not. A system type cannot be modified or
     * deleted.
     * 
     * @param assetType
     * @return true if system type
     */
    public static boolean isSystemType(AssetType assetType) {
        // Only the id decides; see isSystemTypeId for the range and the override flag.
        return isSystemTypeId(assetType.getId());
    }


    /**
     * Determine if this is the id of a system asset type or not. A system type cannot be modified
     * or deleted. The exception is that if {@link CoreUtilities#CAN_MODIFY_SYSTEM_STUFF} is true,
     * it will return false and tools code can change things.
     * 
     * @param assetTypeId
     *            the id of an asset type
     * @return true if system type
     */
    public static boolean isSystemTypeId(int assetTypeId) {
        // With the override flag set, no id counts as system. Otherwise the range is half open:
        // ids 20 through 999 are system types, so 20 and 999 give true while 19 and 1000 give
        // false.
        if (!CoreUtilities.CAN_MODIFY_SYSTEM_STUFF) {
            if (20 <= assetTypeId && assetTypeId < 1000) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Each pair is {asset type id, community id}. A relationship counts as system only when both
     * values match one pair: asset type 22 in community 1 matches, asset type 22 in community 2
     * does not. All three pairs use community 1.
     */
    private static final int[][] SYSTEM_COMRELS = new int[][] { { 21, 1 }, { 22, 1 }, { 23, 1 } };

    /** The attribute uri is not a valid attribute scope. */
    public static final int ATTRIBUTE_INVALID = 0;

    /** The attribute is a global attribute. */
    public static final int ATTRIBUTE_GLOBAL = 1;

    /** The attribute is scoped to an asset type. */
    public static final int ATTRIBUTE_ASSETTYPE = 2;

    /** The attribute is scoped to an asset type community relationship. */
    public static final int ATTRIBUTE_ASSETTYPE_COMMUNITY = 3;


    /**
     * Determine if this asset type relationship is a system type or not. A system type cannot be
     * modified or deleted.
     * 
     * @param comrel
     *            an asset type relationship to check
     * @return true if system type relationship
     */
    public static boolean isSystemType(AssetTypeCommunityRelationship comrel) {

        // Same override as isSystemTypeId: while modification of system items is allowed, nothing
        // is reported as system. Otherwise this is a linear scan over SYSTEM_COMRELS.
        if (!CoreUtilities.CAN_MODIFY_SYSTEM_STUFF) {
            for (int i = 0; i < SYSTEM_COMRELS.length; i++) {
                if (comrel.getAssetTypeId() == SYSTEM_COMRELS[i][0]
                        && comrel.getCommunityId() == SYSTEM_COMRELS[i][1]) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Get all the asset types and their community relationships.
     * 
     * @return a list of the asset types with their community relationships
     */
    public List<AssetType> getAssetTypes() {
        // The repository answers with a data root holding the types and their relationships, and
        // only its asset type list is handed back.
        return getRepo().getAssetTypes().getAssetTypes();
    }

    /**
     * Get all the asset types in a community.
     * 
     * @param community
     *            to get asset types from
     * @return a list of the asset types with their community relationships
     */
    public List<AssetType> getAssetTypes(ResourceGroup community) {
        return getRepo().getAssetTypes(community).getAssetTypes();
    }

    /**
     * Get an asset type by id and community.
     * 
     * @param typeId
     *            the id of the asset type
     * @param communityId
     *            the community to look in
     * @return the asset type found
     * @throws AssetTypeNotFoundException
     *             if the asset type isn't found
     */
    public AssetType getAssetType(int typeId, int communityId)
            throws AssetTypeNotFoundException {
        // The first entry is taken without a size check. This relies on the repository lookup
        // throwing AssetTypeNotFoundException when nothing matches, as the throws clause declares.
        return (AssetType)getRepo().getAssetType(typeId, communityId).getAssetTypes().get(0);
    }

    /**
     * Get an asset type by uri and community.
     * 
     * @param uri
     *            the uri of the asset type
     * @param communityId
     *            the community to look in
     * @return the asset type found
     * @throws AssetTypeNotFoundException
     *             if the asset type isn't found
     */
    public AssetType getAssetType(String uri, int communityId)
            throws AssetTypeNotFoundException {
        // Same first-entry pattern as the id and community lookup; the community id narrows the
        // URI match.
        return (AssetType)getRepo().getAssetType(uri, communityId).getAssetTypes().get(0);
    }

    /**
     * Get the first of possibly one asset type by uri. If there are multiple asset types with the
     * same uri only the first will be returned.
     * 
     * @param uri
     *            the uri of the asset type
     * 
     * @return the asset type found
     * @throws AssetTypeNotFoundException
     *             if the asset type isn't found
     */
    public AssetType getAssetType(String uri)
            throws AssetTypeNotFoundException {
        // Uses the first entry whatever the number of matches; the order among several same-URI
        // types is whatever the repository root holds.
        return (AssetType)getRepo().getAssetType(uri).getAssetTypes().get(0);
    }


    /**
     * Get possibly multiple asset types by name. The name is whitespace normalized first.
     * 
     * @param name
     *            name of the asset type
     * 
     * @return a list of the asset types found
     * @throws AssetTypeNotFoundException
     *             if no asset type is found
     */
    public List<AssetType> getAssetTypesByName(String name)
            throws AssetTypeNotFoundException {
        // The normalized name is what gets matched, and primAddAssetType and primUpdateAssetTypes
        // store names in the same normalized form.
        return getRepo().getAssetTypesByName(Utilities.normalizeString(name)).getAssetTypes();
    }

    /**
     * Get an asset type by id in the database.
     * 
     * @param dbid
     *            the database id of the asset type
     * @return the asset type found
     * @throws AssetTypeNotFoundException
     *             if the asset type isn't found
     */
    public AssetType getAssetType(int dbid)
            throws AssetTypeNotFoundException {
        return (AssetType)getRepo().getAssetType(dbid).getAssetTypes().get(0);
    }


    // security


    public boolean canView(IUser user) {
        // Viewing needs the ADMIN entitlement on the console group. Every update, create and
        // delete check below uses ASSET_TYPE_ADMIN instead.
        return user.isEntitled(SecurityManager.getManager().getConsoleGroup(),
                Entitlement.ADMIN_LITERAL);
    }

    public boolean canView(IUser user, ResourceGroup community) {
        // Community variant: the same ADMIN entitlement, checked against the given community
        // instead of the console group.
        return user.isEntitled(community, Entitlement.ADMIN_LITERAL);
    }

    public void assertView(IUser user) {
        // Unlike canView, this returns nothing; a lack of entitlement is reported by
        // IUser.assertEntitled, and the form of that failure is up to that method.
        user.assertEntitled(SecurityManager.getManager().getConsoleGroup(),
                Entitlement.ADMIN_LITERAL);
    }

    public void assertView(IUser user, ResourceGroup community) {
        user.assertEntitled(community, Entitlement.ADMIN_LITERAL);
    }

    public boolean canUpdate(IUser user) {
        // Create and delete use the identical test, so a user who passes one of update, create or
        // delete passes all three.
        return user.isEntitled(SecurityManager.getManager().getConsoleGroup(),
                Entitlement.ASSET_TYPE_ADMIN_LITERAL);
    }

    public boolean canUpdate(IUser user, ResourceGroup community) {
        // Community-scoped form of the update check, matching what assertUpdate with a community
        // enforces.
        return user.isEntitled(community, Entitlement.ASSET_TYPE_ADMIN_LITERAL);
    }

    public void assertUpdate(IUser user) {
        // Used by updateAssetTypes, and by updateAttribute for global and asset-type-scoped
        // attributes.
        user.assertEntitled(SecurityManager.getManager().getConsoleGroup(),
                Entitlement.ASSET_TYPE_ADMIN_LITERAL);
    }

    public void assertUpdate(IUser user, ResourceGroup community) {
        user.assertEntitled(community, Entitlement.ASSET_TYPE_ADMIN_LITERAL);
    }


    public boolean canCreate(IUser user) {
        return user.isEntitled(SecurityManager.getManager().getConsoleGroup(),
                Entitlement.ASSET_TYPE_ADMIN_LITERAL);
    }

    public boolean canCreate(IUser user, ResourceGroup community) {
        return user.isEntitled(community, Entitlement.ASSET_TYPE_ADMIN_LITERAL);
    }

    public void assertCreate(IUser user) {
        // Used by addAssetType and by the global and asset-type attribute adds. The community
        // forms of addAssetTypeCommunity and addAttributes use the community overload instead.
        user.assertEntitled(SecurityManager.getManager().getConsoleGroup(),
                Entitlement.ASSET_TYPE_ADMIN_LITERAL);
    }

    public void assertCreate(IUser user, ResourceGroup community) {
        // On the by-name addAssetTypeCommunity path this is the only entitlement check, including
        // when that path creates a brand new private asset type.
        user.assertEntitled(community, Entitlement.ASSET_TYPE_ADMIN_LITERAL);
    }

    public boolean canDelete(IUser user) {
        return user.isEntitled(SecurityManager.getManager().getConsoleGroup(),
                Entitlement.ASSET_TYPE_ADMIN_LITERAL);
    }

    public boolean canDelete(IUser user, ResourceGroup community) {
        return user.isEntitled(community, Entitlement.ASSET_TYPE_ADMIN_LITERAL);
    }

    public void assertDelete(IUser user) {
        // Used by deleteAssetTypes, and in deleteAttributes for global or asset-type-scoped
        // attribute groups.
        user.assertEntitled(SecurityManager.getManager().getConsoleGroup(),
                Entitlement.ASSET_TYPE_ADMIN_LITERAL);
    }

    public void assertDelete(IUser user, ResourceGroup community) {
        // Checked per matching relationship in deleteAssetTypeCommunities and per community-scoped
        // group in deleteAttributes.
        user.assertEntitled(community, Entitlement.ASSET_TYPE_ADMIN_LITERAL);
    }

    /**
     * Add an asset type to the repository. The name cannot be null and will be whitespace
     * normalized. If the asset type URI has an explicit id, no asset type with that URI may exist;
     * otherwise no asset type with the same name may exist.
     * <p>
     * The asset type does not need to have its URI or its version set; the version is set to
     * "1.0".
     * 
     * @param assetType
     *            the asset type to add
     * @param user
     *            the user adding the asset type
     * @return the added asset type
     * @throws EntryAlreadyExistsException
     *             if the asset type already exists
     * @throws IllegalArgumentException
     *             if the name is not set or the configuration is invalid
     * @throws CollisionDetectedException
     *             if there was a failure to lock the schema of asset types.
     */
    public AssetType addAssetType(AssetType assetType, IUser user)
            throws CollisionDetectedException, EntryAlreadyExistsException,
            IllegalArgumentException {
        // Only the global create entitlement is checked here. primAddAssetType does the validation
        // and the write, and it is also reached from addAssetTypeCommunity by name without this
        // check.
        assertCreate(user);
        return primAddAssetType(assetType, user);
    }


    /**
     * Validates the new type and reserves its id in the asset type classification schema by adding
     * a name node and a version node under the main asset type node. The type, its relationships
     * and the schema are then written in one applyAssetTypeChanges call. The incoming object
     * itself is modified and returned; no copy is made here.
     */
    private AssetType primAddAssetType(AssetType assetType, IUser user)
            throws CollisionDetectedException, IllegalArgumentException {

        // A null or empty name is rejected before any repository access.
        if (UtilitiesCommon.isEmptyString(assetType.getName())) {
            throw new IllegalArgumentException(
                    CoreMessages.getString("AssetTypeManager.nameMustBeSet")); //$NON-NLS-1$
        }

        IRepositoryAccess repo = getRepo();
        // The caller's object is renamed in place, and every later lookup and the stored name use
        // the normalized form.
        assetType.setName(Utilities.normalizeString(assetType.getName()));

        // An explicit id is the URI fragment, or the whole URI when it holds no '#'. A null URI
        // gives null and takes the name-based path below. Example: a URI ending in "#myType" gives
        // "myType".
        String initId = getID(assetType.getURI());
        // Reused for several URI builds and reset after each use, so the next build starts empty.
        StringBuilder sb = new StringBuilder(100);
        if (!UtilitiesCommon.isEmptyString(initId)) {
            try {
                String lookupID = Utilities.formAssetTypeURI(initId, sb).toString();
                sb.setLength(0);
                // If handleTruncation returns anything other than the full URI, the explicit id
                // cannot be stored unchanged. The add is then refused instead of altering the id
                // the caller gave.
                if (!repo.handleTruncation(lookupID, ColumnId.assetTypeURI, false,
                        0).equals(lookupID)) {
                    throw new IllegalArgumentException(
                            new StringBuilder("Explicit asset type URI is too large. \"") //$NON-NLS-1$
                                    .append(lookupID).append(
                                            "\" and can't be changed by program.").toString()); //$NON-NLS-1$
                }
                // already exists?
                repo.getAssetType(lookupID);
                // Reaching this line means the lookup just above returned normally, so a type with
                // this URI exists. EntryAlreadyExistsException is not caught by the handler below
                // and reaches the caller; only AssetTypeNotFoundException counts as success.
                throw new EntryAlreadyExistsException(
                        CoreMessages.getString("exp_ramschemaAccess.duplicate")); //$NON-NLS-1$
            }
            catch (AssetTypeNotFoundException nfe) {
                // this is what we want as a successful result.
            }
        }
        else {
            try {
                // With no explicit id, uniqueness is by name instead: any existing type with the
                // normalized name blocks the add.
                repo.getAssetTypesByName(assetType.getName());
                throw new EntryAlreadyExistsException(
                        CoreMessages.getString("exp_ramschemaAccess.duplicate")); //$NON-NLS-1$
            }
            catch (AssetTypeNotFoundException nfe) {
                // this is what we want as a successful result.
            }
        }

        ClassificationSchema_sdo typeSchemaSDO;
        ClassificationSchema typeSchema;
        try {
            // The shared asset type schema is loaded because the new type needs nodes in it. A
            // repository without it fails with an unchecked RuntimeException.
            typeSchemaSDO = repo.getClassificationSchema("classif/assetTypesSchema.xmi"); //$NON-NLS-1$
            typeSchema = repo.getClassificationSchemaFromSchemaXMI(typeSchemaSDO, false);
        }
        catch (FileNotFoundException e) {
            throw new RuntimeException(
                    "Repository not initialized correctly with an Asset Type Schema."); //$NON-NLS-1$
        }

        // Ids are allocated within this XMI resource, so calculateId checks uniqueness against the
        // nodes already in the schema.
        XMIResource resSchema = (XMIResource)typeSchema.eResource();
        String id;
        if (UtilitiesCommon.isEmptyString(initId)) {
            // The URI prefix formed for an empty id is built only to measure it. Its length minus
            // 3 is passed to handleTruncation with the encoded name, and the result is then made
            // unique in the schema resource.
            sb = Utilities.formAssetTypeURI("", sb); //$NON-NLS-1$
            id = calculateId(repo.handleTruncation(calculateDefaultId(assetType.getName()),
                    ColumnId.assetTypeURI, false, sb.length() - 3), resSchema);
            sb.setLength(0);
        }
        else {
            // An explicit id goes through the same encoding and uniqueness step against the schema
            // resource.
            id = calculateId(initId, resSchema);
        }
        // The fixed id names the main asset type node. Every type's name node is a direct child of
        // it, which is how getTypeNode tells a name node from a version node.
        NodeDescriptor typeDescriptorMain = (NodeDescriptor)resSchema.getEObject("comibmramassettypenode"); //$NON-NLS-1$
        NodeDescriptor newTypeDescriptor = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
        if (assetType.getDescription() != null && assetType.getDescription().length() > 0) {
            Description newd = DefaultprofileFactory.eINSTANCE.createDescription();
            newd.setValue(assetType.getDescription());
            newTypeDescriptor.setDescription(newd);
        }
        // The name node is exclusive. The version node created below it is the one the asset type
        // URI points at.
        newTypeDescriptor.setExclusive(true);

        newTypeDescriptor.setName(assetType.getName());
        // Each type gets two nodes: a name node under the main node, and a "1.0" version node
        // under the name node. The computed id goes on the version node, so the fragment of the
        // type URI resolves to it. deleteAssetTypes and primUpdateAssetTypes therefore climb one
        // level with getTypeNode to reach the name node.
        NodeDescriptor versionDescriptor = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
        versionDescriptor.setName("1.0"); //$NON-NLS-1$
        versionDescriptor.setGeneral(newTypeDescriptor);
        newTypeDescriptor.setGeneral(typeDescriptorMain);

        resSchema.setID(versionDescriptor, id);

        // start writing now

        typeSchemaSDO.setSchema(typeSchema);

        // The schema was stored back into its SDO wrapper just above, after the node edits. A
        // separate empty root now receives the type, its communities and its relationships, and
        // the schema SDO's own container root goes alongside it in the write.
        RAMDataRoot typeRoot = repo.createEmptyDataRoot();

        AssetType assetTypeToAdd = assetType;
        // A new type starts at collision count 0 with version "1.0". Its URI is rebuilt from the
        // final id, replacing whatever the caller set.
        assetTypeToAdd.setCollisionCount(0);
        assetTypeToAdd.setURI(Utilities.formAssetTypeURI(id, sb).toString());
        assetTypeToAdd.setVersion("1.0"); //$NON-NLS-1$

        // attributes are not stored with the asset type configuration
        try {
            // Attributes are not stored with the configuration, so any the caller put there are
            // dropped. Reading the configuration can fail with ClassCastException, which is
            // reported as an invalid configuration naming this type.
            assetType.getAssetTypeConfiguration().getAttributes().clear();
        }
        catch (ClassCastException cce) {
            throw new IllegalArgumentException(
                    MessageFormat.format(CoreMessages.getString("AssetTypeManager.invalidConfig"), //$NON-NLS-1$
                            assetType.getName()));
        }
        // The return value is unused. The call comes after the configuration edits, the same way
        // actualizeConfiguration and primUpdateAssetTypes call getConfiguration after changing a
        // configuration.
        assetType.getConfiguration();

        // An explicitly set but empty constraint list is unset rather than stored. A non-empty one
        // must pass verifyConstraints, which can also strip fragments from category schema URIs in
        // place. Indexing rules get the same empty-means-unset treatment but no verification.
        if (assetType.getAssetTypeConfiguration().isSetConstraints()) {
            if (!assetType.getAssetTypeConfiguration().getConstraints().isEmpty()) {
                verifyConstraints(assetType.getAssetTypeConfiguration(), assetType.getURI(),
                        assetType.getName());
            }
            else {
                assetType.getAssetTypeConfiguration().unsetConstraints();
            }
        }
        if (assetType.getAssetTypeConfiguration().isSetIndexingRules()) {
            if (assetType.getAssetTypeConfiguration().getIndexingRules().isEmpty()) {
                assetType.getAssetTypeConfiguration().unsetIndexingRules();
            }
        }

        // Each relationship's community is added to the new root and recorded by community id.
        // Every relationship then points at the root's copy of its community rather than the
        // caller's object.
        if (!assetType.getCommunityRelationships().isEmpty()) {
            Map<Integer, ResourceGroup> cidToc = new HashMap<Integer, ResourceGroup>(
                    assetType.getCommunityRelationships().size());
            for (AssetTypeCommunityRelationship rel : assetType.getCommunityRelationships()) {
                cidToc.put(new Integer(rel.getCommunity().getId()),
                        repo.addGroupToRoot(typeRoot, rel.getCommunity()));
            }

            for (AssetTypeCommunityRelationship rel : assetType.getCommunityRelationships()) {
                // Per relationship, the same rules apply as for the type. Attributes are dropped,
                // the configuration is read, the community is swapped for the root copy and its id
                // copied into communityId, the back reference is set to the type, and set
                // constraints are verified against the new type URI.
                rel.getAssetTypeConfiguration().getAttributes().clear();
                rel.getConfiguration();
                rel.setCommunity(cidToc.get(rel.getCommunity().getId()));
                rel.setCommunityId(rel.getCommunity().getId());
                rel.setAssetTypeRelationship_assetType(assetTypeToAdd);
                if (rel.getAssetTypeConfiguration().isSetConstraints()) {
                    verifyConstraints(rel.getAssetTypeConfiguration(), assetType.getURI(),
                            assetType.getName());
                }
            }
            // The relationships join the root next to the type added below. The asset type id is
            // not known yet, so relationship asset type ids are filled in only after the write.
            typeRoot.getAssettypeCommunityRelationships().addAll(assetType.getCommunityRelationships());
        }
        typeRoot.getAssetTypes().add(assetTypeToAdd);
        try {
            // One call writes the type root and, through the schema SDO's container root, the
            // schema nodes added above. The empty list means no library string entries are
            // reported as changed.
            repo.applyAssetTypeChanges(typeRoot, (RAMDataRoot)((EObject)typeSchemaSDO).eContainer(),
                                       Collections.<ChangedStringLibraryEntry>emptyList());
        }
        catch (EntryAlreadyExistsException eaee) {
            // the id was set on the incoming asset type, unset it again
            assetTypeToAdd.eUnset(SDOPackage.eINSTANCE.getAssetType_Id());
            throw eaee;
        }

        // it worked. Fix ids
        for (AssetTypeCommunityRelationship rel : assetTypeToAdd.getCommunityRelationships()) {
            // The type id is assigned during applyAssetTypeChanges, so it can be copied into the
            // relationships only now.
            rel.setAssetTypeId(assetTypeToAdd.getId());
        }

        // Activity 110 is recorded with the new type's id and name, only after a successful write.
        ActivityManager.getInstance().recordActivity(110, null, null, user,
                                                     assetTypeToAdd.getId(),
                                                     assetTypeToAdd.getName(), null);
        return assetTypeToAdd;
    }


    /**
     * Returns true when it assigned an id. An object with no id gets one derived from the given
     * id. An object whose current id resolves to some other object in the resource gets a new id
     * derived from its current one. Otherwise nothing changes and false is returned. Example: if
     * two objects both claim id "a", the one getEObject("a") does not return is renamed.
     */
    static boolean setUniqueID(EObject object, String id) {
        XMLResource res = (XMLResource)object.eResource();
        String newId;
        if ((newId = res.getID(object)) == null) {
            newId = calculateId(id, res);
            res.setID(object, newId);
            return true;
        }
        if (res.getEObject(newId) != object) {
            newId = calculateId(newId, res);
            res.setID(object, newId);
            return true;
        }
        return false;// already set and unique
    }

    /**
     * Encodes first, then asks Utilities.makeUniqueID for an id not yet used in the resource. Used
     * for asset type version nodes and for attribute descriptor ids.
     */
    static String calculateId(String id, XMLResource res) {
        return Utilities.makeUniqueID(calculateDefaultId(id), res);
    }

    /**
     * Only encodes the text as a path with the "nonascii" option and checks nothing for
     * uniqueness. That is why addAssetTypeCommunity by name can compare this value as a prefix of
     * stored ids.
     */
    static String calculateDefaultId(String id) {
        // not unique, but encoded
        return Utilities.encodePath(id, true, null, "nonascii"); //$NON-NLS-1$
    }

    /**
     * Add an asset type community relationship to the repository. If the asset type is
     * restricted, the new relationship is made local.
     * 
     * @param assetType
     *            the asset type to base the mapping on. Only need to have the id and collision
     *            count
     * @param communityRel
     *            the asset type community relationship to add
     * @param user
     *            the user doing the add
     * @return the community relationship that was added
     * @throws AssetTypeNotFoundException
     *             if the asset type was not found
     * @throws EntryAlreadyExistsException
     *             if the asset type contains an entry for the community
     * @throws CollisionDetectedException
     *             if there was a collision in creating the add
     */
    public AssetTypeCommunityRelationship addAssetTypeCommunity(AssetType assetType,
                                                                AssetTypeCommunityRelationship communityRel,
                                                                IUser user)
            throws AssetTypeNotFoundException, EntryAlreadyExistsException,
            CollisionDetectedException {
        // Try and add the community relationship
        assertCreate(user, communityRel.getCommunity());
        // The type is reloaded by id, so only the caller's id and collision count matter; its
        // other fields and relationships are ignored.
        IRepositoryAccess repo = getRepo();
        RAMDataRoot root = repo.getAssetType(assetType.getId());
        AssetType type = (AssetType)root.getAssetTypes().get(0);
        int communityId = communityRel.getCommunity().getId();
        // One relationship per community per type: an existing one for the same community id fails
        // the add before anything is written.
        for (AssetTypeCommunityRelationship rel : type.getCommunityRelationships()) {
            if (rel.getCommunityId() == communityId) {
                throw new EntryAlreadyExistsException(
                        new StringBuilder("The relationship for community ") //$NON-NLS-1$
                                .append(rel.getCommunity().getName())
                                .append(" already exists for asset type ") //$NON-NLS-1$
                                .append(type.getName()).toString());
            }
        }
        // The caller's relationship object itself is linked to the freshly loaded type. The whole
        // type then goes through primUpdateAssetTypes, which adds relationships whose community is
        // not yet stored.
        AssetTypeCommunityRelationship newRel = communityRel;
        newRel.setAssetTypeRelationship_assetType(type);
        newRel.setCollisionCount(0);
        if (type.isRestricted()) { // when we add a community relationship on a restricted type it
            // must be local. The schema must
            // already be local for the community and the type.
            newRel.setLocal(true);
        }
        // Attributes are never saved with a relationship configuration, so any present are
        // dropped.
        newRel.getAssetTypeConfiguration().getAttributes().clear();
        // The caller's collision count replaces the one just loaded, so the update carries the
        // version the caller saw.
        type.setCollisionCount(assetType.getCollisionCount());
        // Goes straight to primUpdateAssetTypes, skipping updateAssetTypes' global update check
        // and system-type check. The community create check above is the only entitlement test.
        AssetType[] updatedTypes = primUpdateAssetTypes(new AssetType[] { type }, user);

        // find the relationship and return it -- we can use it be 100% sure which one we
        // added
        for (AssetTypeCommunityRelationship addedRel : updatedTypes[0].getCommunityRelationships()) {
            // The returned relationship is looked up on the stored type by community id rather
            // than assumed to be the object passed in.
            if (addedRel.getCommunityId() == communityId) {
                return addedRel;
            }
        }


        // Reached only if the write succeeded but the stored type has no relationship for the
        // community. RepositoryException is not declared, so it is unchecked.
        throw new RepositoryException(
                new StringBuilder(
                        "The updated community relationship wasn't found. This shouldn't occur. The relationship is for community ") //$NON-NLS-1$
                        .append(communityRel.getCommunity().getName())
                        .append(" for asset type ") //$NON-NLS-1$
                        .append(type.getName()).toString());
    }

    /**
     * Returns the text after the first '#', the whole string when there is none, and null for
     * null. Examples: "classif/x.xmi#abc" gives "abc", "abc" gives "abc", and "a#" gives an empty
     * string.
     */
    private static String getID(String uriString) {
        int idndx = uriString != null ? uriString.indexOf('#') : -1;
        if (idndx != -1) {
            return uriString.substring(idndx + 1);
        }
        return uriString;
    }

    /**
     * Add an asset type community relationship to the repository for the named asset type. If no
     * matching asset type exists, a new private asset type is created with a local relationship
     * for the community.
     * 
     * @param assetTypeName
     *            the asset type name
     * @param communityRel
     *            the asset type community relationship to add
     * @param user
     *            the user doing the add
     * @return the community relationship that was added
     * 
     * @throws EntryAlreadyExistsException
     *             if the asset type contains an entry for the community
     * @throws CollisionDetectedException
     *             if there was a collision in creating the add
     * @throws IllegalArgumentException
     *             if the asset type name is null or malformed
     */
    public AssetTypeCommunityRelationship addAssetTypeCommunity(String assetTypeName,
                                                                AssetTypeCommunityRelationship communityRel,
                                                                IUser user)
            throws EntryAlreadyExistsException, CollisionDetectedException,
            IllegalArgumentException {
        // Only the community create entitlement is checked. When no matching type exists, a new
        // private type is created through primAddAssetType with no global create check.
        assertCreate(user, communityRel.getCommunity());
        IRepositoryAccess repo = getRepo();

        try {
            // Looks up types with the name exactly as passed in.
            RAMDataRoot root = repo.getAssetTypesByName(assetTypeName);
            // Among the types with this name, the first whose URI fragment starts with the encoded
            // name is used. Example: with encoded name "abc", a type whose fragment is "abc" or
            // begins with "abc" is chosen, while one added with an unrelated explicit id is passed
            // over.
            String defId = calculateDefaultId(assetTypeName);

            for (AssetType at : (List<AssetType>)root.getAssetTypes()) {
                String id = getID(at.getURI());
                if (!UtilitiesCommon.isEmptyString(id) && id.startsWith(defId)) {
                    return addAssetTypeCommunity(at, communityRel, user);
                }

            }
            // Thrown only to reach the creation path below when no same-named type has a matching
            // id. The catch swallows it along with the repository's own not-found.
            throw new AssetTypeNotFoundException(""); // let code fall through //$NON-NLS-1$
        }
        catch (AssetTypeNotFoundException e) {
            // create new type
        }
        // The new type is private, described by a message naming the community, and carries the
        // caller's relationship marked local. primAddAssetType normalizes the name, assigns the id
        // and writes it.
        AssetType newType = SDOFactory.eINSTANCE.createAssetType();
        newType.setName(assetTypeName);
        newType.setDescription(MessageFormat
                .format(CoreMessages.getString("assetTypeManager.private.assetType"), //$NON-NLS-1$
                        communityRel.getCommunity().getName()));
        newType.setPrivate(true);
        newType.getCommunityRelationships().add(communityRel);
        communityRel.setLocal(true);
        // do the add via the internal method. assertCreate done above.
        AssetType addedType = primAddAssetType(newType, user);

        // find the relationship and return it -- we can use it be 100% sure which one we
        // added
        for (AssetTypeCommunityRelationship addedRel : addedType.getCommunityRelationships()) {
            // Matched by community id on the returned type, as in the id-based overload.
            if (addedRel.getCommunityId() == communityRel.getCommunity().getId()) {
                return addedRel;
            }
        }


        throw new RepositoryException(
                new StringBuilder(
                        "The updated community relationship wasn't found. This shouldn't occur. The relationship is for community ") //$NON-NLS-1$
                        .append(communityRel.getCommunity().getName())
                        .append(" for asset type ") //$NON-NLS-1$
                        .append(assetTypeName).toString());
    }



    /**
     * Delete asset types from the repository.
     * 
     * @param assettypes
     *            the asset types to delete
     * @param user
     *            user doing the operation
     * @throws CollisionDetectedException
     *             if anything has changed
     */
    public void deleteAssetTypes(AssetType[] assettypes, IUser user)
            throws CollisionDetectedException {
        // Both checks run before the empty-array return, so even an empty call needs the delete
        // entitlement and fails on a system type.
        assertDelete(user);
        assertNotSystemTypes(assettypes, user);
        if (assettypes.length == 0) {
            return;
        }

        IRepositoryAccess repo = getRepo();


        ClassificationSchema_sdo typeSchemaSDO;
        ClassificationSchema typeSchema;
        try {
            // The schema is always loaded here. It is written back only if a name node was
            // detached.
            typeSchemaSDO = repo.getClassificationSchema("classif/assetTypesSchema.xmi"); //$NON-NLS-1$
            typeSchema = repo.getClassificationSchemaFromSchemaXMI(typeSchemaSDO, false);
        }
        catch (FileNotFoundException e) {
            throw new RuntimeException(
                    "Repository not initialized correctly with an Asset Type Schema."); //$NON-NLS-1$
        }
        XMIResource resSchema = (XMIResource)typeSchema.eResource();

        // Only stub types holding id and URI go into the root. The caller's objects are used later
        // just for the activity records.
        RAMDataRoot typesRoot = repo.createEmptyDataRoot();
        boolean changedSchema = false;
        // Stub additions happen between stopLogging and startLogging on this root. The deletions
        // below come only after startLogging, so only the deletions take place with logging on.
        AddToRootSwitch.stopLogging(typesRoot, false);
        for (AssetType incomingat : assettypes) {
            AssetType type = SDOFactory.eINSTANCE.createAssetType();
            type.setId(incomingat.getId());
            type.setURI(incomingat.getURI());
            typesRoot.getAssetTypes().add(type);


            String uri = incomingat.getURI();
            int ndx = uri.indexOf('#');

            // The URI fragment names the version node. A type with no node in the schema is still
            // deleted, only without a schema change. With no '#', indexOf gives -1 and the whole
            // URI is used as the id.
            NodeDescriptor versionND = (NodeDescriptor)resSchema.getEObject(uri.substring(ndx + 1));
            if (versionND != null) {
                // Climbs from the version node to the name node and detaches it from the main
                // asset type node by clearing its general link. The nodes are not otherwise
                // removed here.
                NodeDescriptor nameND = getTypeNode(versionND, resSchema);
                nameND.setGeneral(null);
                changedSchema = true;
            }
        }
        // can now enable logging
        AddToRootSwitch.startLogging(typesRoot);
        // Each stub is removed through the iterator first and then deleted as a data object, so
        // any change delete makes to the containing list cannot disturb the iteration.
        Iterator<DataObject> iter = typesRoot.getAssetTypes().iterator();
        while (iter.hasNext()) {
            DataObject dobj = iter.next();
            iter.remove();
            dobj.delete();
        }

        if (changedSchema) {
            typeSchemaSDO.setSchema(typeSchema);
        }
        // The schema root is passed only when a name node was detached; otherwise the argument is
        // null.
        repo.applyAssetTypeChanges(typesRoot, changedSchema ? (RAMDataRoot)((EObject)typeSchemaSDO).eContainer() : null,
                                   Collections.<ChangedStringLibraryEntry>emptyList());
        // One activity 112 per requested type, using the caller's id, name and URI; the URI is
        // supplied through a StringWriterRunnable.
        for (AssetType assetType : assettypes) {
            ActivityManager.getInstance().recordActivity(112, null, null, user,
                                                         assetType.getId(),
                                                         assetType.getName(),
                                                         new ParallelWriterReader.StringWriterRunnable(
                                                                 "Writing asset type deleted", //$NON-NLS-1$
                                                                 assetType.getURI()));
        }
    }

    /**
     * Delete one or more community relationships to base asset types in the repository. The asset
     * type of the community relationship must be referencing the desired asset types, but only
     * the id is required.
     * 
     * @param communtyRels
     *            the asset type community rels to delete
     * @param user
     *            the user doing the operation
     * @throws AssetTypeNotFoundException
     *             if the asset type, referenced in one of the community relationships, cannot be
     *             found
     * @throws CollisionDetectedException
     *             if anything has changed
     */
    public void deleteAssetTypeCommunities(AssetTypeCommunityRelationship[] communtyRels,
                                           IUser user)
            throws AssetTypeNotFoundException, CollisionDetectedException {
        // There is no up-front entitlement check. Each matching relationship is checked against
        // its own community inside the loop, and relationships with no stored match are skipped
        // without error.
        IRepositoryAccess repo = getRepo();
        // Each asset type is loaded once and reused for every relationship that refers to it. The
        // collision count taken is that of the asset type on the first relationship seen for that
        // id.
        Map<Integer, AssetType> typesMap = new HashMap<Integer, AssetType>(communtyRels.length);
        for (int i = 0; i < communtyRels.length; i++) {
            AssetType relAssetType = communtyRels[i].getAssetTypeRelationship_assetType();
            Integer typeId = relAssetType.getId();
            AssetType type = typesMap.get(typeId);
            if (type == null) {
                type = (AssetType)repo.getAssetType(typeId.intValue()).getAssetTypes().get(0);
                type.setCollisionCount(relAssetType.getCollisionCount());
                typesMap.put(typeId, type);
            }
            Iterator<AssetTypeCommunityRelationship> itr = type.getCommunityRelationships().iterator();
            while (itr.hasNext()) {
                AssetTypeCommunityRelationship rel = itr.next();
                // Matching is by community id only, and every stored relationship for that
                // community is handled.
                if (rel.getCommunityId() == communtyRels[i].getCommunity().getId()) {
                    assertDelete(user, rel.getCommunity());
                    assertNotSystemType(rel, user);
                    // A non-local relationship of a restricted type is kept, with configuration
                    // and description unset. Every other match is dropped from the list, and
                    // primUpdateAssetTypes then deletes any stored relationship the list no longer
                    // contains.
                    if (type.isRestricted() && !rel.isLocal()) {
                        // non-local relationship of a restricted type: reset it instead of removing
                        rel.unsetConfiguration(); // might be in a dirty state
                        rel.unsetDescription();
                    }
                    else {
                        itr.remove();
                    }
                }

            }
        }
        AssetType[] types = typesMap.values().toArray(new AssetType[typesMap.size()]);
        // Nothing is returned to the caller. primUpdateAssetTypes adds no global entitlement or
        // system-type check of its own.
        primUpdateAssetTypes(types, user);
    }

    /**
     * Returns the name node for either a version node or a name node. If the parent is the main
     * asset type node, the given node is already the name node; otherwise its parent is. With
     * version 1.0 under name T under the main node, passing 1.0 or T both return T.
     */
    private NodeDescriptor getTypeNode(NodeDescriptor node, XMIResource resSchema) {
        NodeDescriptor parent = node.getGeneral();
        if ("comibmramassettypenode".equals(resSchema.getID(parent))) { //$NON-NLS-1$
            return node;
        }
        return parent;
    }

    /**
     * Update an attribute in the system. Attributes can be restricted or unrestricted. Any call
     * that updates an attribute setting's name will not update existing constraints to use the new
     * name because the uri of the setting cannot be changed.
     * 
     * @param attribute
     *            the attribute to update with its changes
     * @param user
     *            the user performing the operation
     * @throws AttributeNotFoundException
     *             if the attribute isn't found, maybe it was deleted
     */
    public void updateAttribute(Attribute attribute,
                                IUser user)
            throws AttributeNotFoundException {
        // The part before '#' selects the scope and container schema; the part after is the shared
        // id. A URI without '#' skips everything and ends in AttributeNotFoundException.
        String uriString = attribute.getUriString();
        int fndx = uriString.indexOf('#');
        if (fndx != -1) {
            // Attributes that Utilities.isDefinedAttribute reports are rejected before any
            // repository access.
            assertNotSystemType(attribute, user);
            // Two attempts: a CollisionDetectedException on apply restarts the loop with freshly
            // loaded data, and a second collision ends in RuntimeException.
            int tryCnt = 2;
            try {
                while (tryCnt-- > 0) {
                    // Reloaded on every attempt so a retry works on current stored data. Scope
                    // lookup failures become AttributeNotFoundException through the handlers at
                    // the end.
                    AttributeAccessData accessData = createAttributeAssetData(uriString.substring(0, fndx),
                                                                              true, getRepo());
                    // Global and asset-type-scoped attributes need the global update entitlement,
                    // and asset-type ones also a non-system type. Community-scoped ones need
                    // update entitlement in that community and a non-system relationship.
                    if (accessData.comRel == null) {
                        assertUpdate(user);
                        if (!accessData.isGlobal()) {
                            assertNotSystemType(accessData.type, user);
                        }
                    }
                    else {
                        assertUpdate(user, accessData.comRel.getCommunity());
                        assertNotSystemType(accessData.comRel, user);

                    }
                    String toUpdateId = uriString.substring(fndx + 1);
                    // The stored attribute is found by id in the configuration resource. It must
                    // exist and be of exactly the same class as the incoming one, so an
                    // unrestricted attribute cannot be turned into a restricted one.
                    Attribute attrToUpdate = (Attribute)accessData.getConfigurationResource()
                            .getEObject(toUpdateId);
                    if (attrToUpdate == null) {
                        throw new AttributeNotFoundException(new StringBuilder(
                                "Attribute for URI \"").append(uriString).append("\"").toString()); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    if (attrToUpdate.getClass() != attribute.getClass()) {
                        throw new IllegalArgumentException(
                                new StringBuilder(
                                        "Attribute types do not match for update. Incoming attribute is of type \"") //$NON-NLS-1$
                                        .append(attribute.getClass().getName()).append(
                                                "\" while stored type is \"") //$NON-NLS-1$
                                        .append(attrToUpdate.getClass().getName()).append("\"") //$NON-NLS-1$
                                        .toString());
                    }
                    // recreate means the container schema's descriptors will be rebuilt from the
                    // configuration instead of edited one by one. It starts true when the
                    // container schema was only built in memory, or when no descriptor carries the
                    // attribute's id. The cases below add more triggers when a descriptor has the
                    // wrong kind or position.
                    boolean recreate = accessData.createdContainerSchema; // schema was created by
                    // accessData
                    Descriptor descToUpdate = !recreate ? (Descriptor)accessData.containerRes
                            .getEObject(toUpdateId)
                            : null;
                    recreate |= descToUpdate == null;
                    boolean change = false;

                    // Classifier ids 15, 16 and 17 are the three kinds named in the case comments;
                    // any other kind changes nothing in this switch.
                    switch (attribute.eClass().getClassifierID()) {

                        case 15: // unrestricted attribute

                            // An unrestricted attribute is described by a FreeFormDescriptor. Any
                            // other descriptor kind forces a rebuild and is not edited.
                            if (!(recreate || descToUpdate instanceof FreeFormDescriptor)) {
                                descToUpdate = null;
                                recreate = true;
                            }

                            AttributeUnrestricted attrUnrest = (AttributeUnrestricted)attribute;
                            AttributeUnrestricted attrToUpdateUnrest = (AttributeUnrestricted)attrToUpdate;
                            // primUpdateAttribute copies name, description and configuration onto
                            // the stored attribute and, when given, its descriptor. The
                            // single-setting flag is compared separately.
                            change |= primUpdateAttribute(attrToUpdate, attribute, descToUpdate);
                            if (attrUnrest.isSingleSetting() != attrToUpdateUnrest.isSingleSetting()) {
                                attrToUpdateUnrest.setSingleSetting(attrUnrest.isSingleSetting());
                                change = true;
                            }

                            break;
                        case 16: // restricted attribute
                            AttributeRestricted attrRest = (AttributeRestricted)attribute;
                            AttributeRestricted attrToUpdateRest = (AttributeRestricted)attrToUpdate;
                            // A restricted attribute needs a NodeDescriptor top node. Without one,
                            // nothing is edited in the schema and the rebuild path is used.
                            NodeDescriptor topNodeToUpdate = null;
                            if (descToUpdate != null && descToUpdate instanceof NodeDescriptor) {
                                topNodeToUpdate = (NodeDescriptor)descToUpdate;
                            }
                            else {
                                recreate = true;
                            }
                            // With a null top node, only the stored attribute is updated.
                            change |= primUpdateAttribute(attrToUpdateRest, attrRest,
                                                          topNodeToUpdate);

                            // The single-setting flag maps to the top node's exclusive flag, which
                            // is edited only when not rebuilding. A rebuild sets exclusive from
                            // the attribute in primAddAttributesToSchema.
                            if (attrRest.isSingleSetting() != attrToUpdateRest.isSingleSetting()) {
                                attrToUpdateRest.setSingleSetting(attrRest.isSingleSetting());
                                if (!recreate) {
                                    topNodeToUpdate.setExclusive(attrRest.isSingleSetting());
                                }
                                change = true;
                            }

                            // settings are matched by uri, or by name if the uri is not set

                            List<Attribute> restSettings = attrRest.getSettings();
                            // The incoming settings define the final list and its order. Each
                            // position ndnx is handled in turn: stored settings before ndnx are
                            // already placed, so the search starts at ndnx and a match is moved up
                            // to ndnx.
                            EList<AttributeSetting> toUpdateSettings = attrToUpdateRest.getSettings();
                            // Names of incoming settings must be unique. A repeated name fails
                            // with IllegalArgumentException, possibly after earlier settings were
                            // already changed in memory.
                            Set<String> namesFound = new HashSet<String>(toUpdateSettings.size());
                            int nsize = restSettings.size();
                            for (int ndnx = 0; ndnx < nsize; ndnx++) {
                                Attribute nsetting = restSettings.get(ndnx);
                                if (!namesFound.add(nsetting.getName())) {
                                    throw new IllegalArgumentException(
                                            new StringBuilder(
                                                    "The attribute setting name \"") //$NON-NLS-1$
                                                    .append(nsetting.getName()).append(
                                                            "\"is duplicated.").toString()); //$NON-NLS-1$
                                }
                                boolean found = false;
                                // A setting with no URI is matched by name, and one with a URI is
                                // matched by URI only. The nested conditions skip a candidate when
                                // the relevant value differs.
                                boolean matchByName = UtilitiesCommon.isEmptyString(nsetting
                                        .getUriString());
                                for (int tupndx = ndnx, rsize = toUpdateSettings.size(); tupndx < rsize; tupndx++) {
                                    AttributeSetting toUpdateSetting = toUpdateSettings
                                            .get(tupndx);
                                    if (matchByName || !UtilitiesCommon.objectsEqual(nsetting
                                            .getUriString(), toUpdateSetting.getUriString())) {
                                        if (!matchByName
                                                || !UtilitiesCommon.objectsEqual(nsetting.getName(),
                                                                                 toUpdateSetting
                                                                                         .getName())) {
                                            continue;
                                        }
                                    }
                                    found = true;
                                    // If the stored setting's descriptor is not a NodeDescriptor,
                                    // or is not at the same index under the top node, schema and
                                    // configuration no longer line up. Editing then stops and a
                                    // full rebuild is chosen.
                                    Descriptor toUpdateDesc = !recreate ? (Descriptor)accessData.containerRes
                                            .getEObject(getID(toUpdateSetting.getUriString())) : null;
                                    if (recreate
                                            || (!(toUpdateDesc instanceof NodeDescriptor) || topNodeToUpdate
                                                    .getSpecific().indexOf(toUpdateDesc) != tupndx)) {
                                        topNodeToUpdate = null;
                                        toUpdateDesc = null;
                                        recreate = true;
                                    }
                                    change |= primUpdateAttribute(toUpdateSetting, nsetting,
                                                                  toUpdateDesc);

                                    // update if name would have updated
                                    if (matchByName) {
                                        // A setting matched by name takes the stored URI, so the
                                        // caller's object ends up with the URI it is stored under.
                                        nsetting.setUriString(toUpdateSetting.getUriString());
                                    }
                                    if (ndnx != tupndx) {
                                        // EList.move(newPosition, oldPosition) moves the stored
                                        // setting at tupndx to ndnx, and the schema nodes move the
                                        // same way when not rebuilding. Example: stored [A, B, C,
                                        // D], incoming [B, E]. B is found at 1 and moved to 0,
                                        // giving [B, A, C, D]. E is not found and is inserted at
                                        // 1, giving [B, E, A, C, D]. The loop below then drops
                                        // indexes 4, 3 and 2, leaving [B, E].
                                        toUpdateSettings.move(ndnx, tupndx);
                                        if (!recreate) {
                                            topNodeToUpdate.getSpecific().move(ndnx, tupndx);
                                        }
                                        change = true;
                                    }
                                    break;
                                }
                                if (!found) {
                                    // An unmatched setting is created from the incoming URI's
                                    // fragment and inserted at ndnx, or appended when the list is
                                    // shorter. Its schema node is added at the same index only
                                    // when not rebuilding; in the rebuild case its URI comes from
                                    // primAddAttributesToSchema later.
                                    AttributeSetting toUpdatesetting = EMFFactory.eINSTANCE
                                            .createAttributeSetting(getID(nsetting.getUriString()));
                                    if (toUpdateSettings.size() > ndnx) {
                                        toUpdateSettings.add(ndnx, toUpdatesetting);
                                    }
                                    else {
                                        toUpdateSettings.add(toUpdatesetting);
                                    }
                                    // The return value is not needed because adding a setting
                                    // always counts as a change.
                                    primUpdateAttribute(toUpdatesetting, nsetting, null);
                                    if (!recreate) {
                                        primAddSettingNodeDescriptor(toUpdatesetting,
                                                                     topNodeToUpdate, ndnx,
                                                                     accessData);
                                        nsetting.setUriString(toUpdatesetting.getUriString());
                                    }
                                    change = true;
                                }
                            }
                            // Stored settings beyond the incoming count are leftovers and are
                            // removed from the end. The matching nodes under the top node are
                            // removed at the same indexes when not rebuilding.
                            while (toUpdateSettings.size() > restSettings.size()) {
                                int rndx = toUpdateSettings.size() - 1;
                                toUpdateSettings.remove(rndx);
                                if (!recreate) {
                                    topNodeToUpdate.getSpecific().remove(rndx);
                                }
                                change = true;
                            }
                            break;
                        case 17: // attribute setting

                            // A single setting is described by a NodeDescriptor; any other kind
                            // forces the rebuild.
                            if (!(recreate || descToUpdate instanceof NodeDescriptor)) {
                                descToUpdate = null;
                                recreate = true;
                            }
                            change |= primUpdateAttribute(attrToUpdate, attribute, descToUpdate);
                            break;
                        default:
                            break;
                    }
                    if (change) {
                        // Recorded only for global attributes, since addModifiedGlobalAttribute
                        // ignores other scopes; the full URI as passed in is used.
                        accessData.addModifiedGlobalAttribute(LibraryEntryModify.modified, uriString);
                    }
                    // Rebuild: the restricted top node is found or created, its child nodes are
                    // cleared, every FreeFormDescriptor is removed from the schema, and all
                    // attributes of the configuration are added again. Their ids are computed by
                    // calculateAttributeId from their current URI fragments.
                    if (recreate) {
                        change = true;
                        // Looked up by its fixed id, and created with the same name, description
                        // and id that AttributeAccessData uses when absent.
                        NodeDescriptor restrictedTopnode = (NodeDescriptor)accessData.containerRes
                                .getEObject("comibmramrestrictednode"); //$NON-NLS-1$
                        if (restrictedTopnode == null) {
                            restrictedTopnode = DefaultprofileFactory.eINSTANCE
                                    .createNodeDescriptor();
                            restrictedTopnode.setName("RestrictedAttributes"); //$NON-NLS-1$
                            restrictedTopnode.setDescription(DefaultprofileFactory.eINSTANCE
                                    .createDescription());
                            restrictedTopnode.getDescription().setValue(
                                                                        "Restricted Attribute Definitions"); //$NON-NLS-1$
                            accessData.containerSchema.addDescriptor(restrictedTopnode);
                            accessData.containerRes.setID(restrictedTopnode,
                                                          "comibmramrestrictednode"); //$NON-NLS-1$
                        }

                        // Only the restricted node's children are cleared. The node and its id
                        // stay, and primAddAttributesToSchema hangs the new attribute nodes under
                        // it.
                        restrictedTopnode.getSpecific().clear();

                        // Unrestricted descriptors are taken out of the schema's descriptor list
                        // here; restricted ones went with the cleared children.
                        for (Iterator<Descriptor> itr = accessData.containerSchema
                                .getDescriptor().iterator(); itr.hasNext();) {
                            if (itr.next() instanceof FreeFormDescriptor) {
                                itr.remove();
                            }
                        }

                        // all is wiped out, so add all but keep the ids.
                        List<Attribute> attrs = accessData.getConfiguration().getAttributes();
                        primAddAttributesToSchema(attrs.toArray(new Attribute[attrs.size()]),
                                                  accessData);
                        // After the rebuild the stored attribute carries its new URI, which is
                        // copied to the incoming attribute and, by index, to each of its settings.
                        // The index copy lines up because the stored settings were already brought
                        // into the incoming order above.
                        attribute.setUriString(attrToUpdate.getUriString());
                        if (attribute instanceof AttributeRestricted) {
                            attrs = ((AttributeRestricted)attribute).getSettings();
                            List<AttributeSetting> updated = ((AttributeRestricted)attrToUpdate)
                                    .getSettings();
                            for (int i = 0, n = attrs.size(); i < n; i++) {
                                attrs.get(i).setUriString(updated.get(i).getUriString());
                            }
                        }
                    }
                    if (change) {
                        try {
                            // The configuration is actualized and the schema stored back into its
                            // SDO. Then one applyAssetTypeChanges call writes the type root, the
                            // container schema root and, for global scope, the changed library
                            // entries.
                            accessData.actualizeConfiguration();
                            accessData.containerSchemaSDO.setSchema(accessData.containerSchema);
                            getRepo()
                                    .applyAssetTypeChanges(accessData.typeRoot,
                                                           accessData.containerSchemaRoot,

                                                           accessData.getModifiedGlobalAttributes());
                            return;
                        }
                        catch (CollisionDetectedException e) {
                            // retry
                        }
                    }
                    else {
                        // No difference from the stored attribute, so the method returns without
                        // writing.
                        return;
                    }
                }
                // Reached only after both attempts collided.
                throw new RuntimeException(new StringBuilder("Collision on updating asset type schema for ") //$NON-NLS-1$
                        .append(uriString).toString());
            }
            catch (AssetTypeNotFoundException e) {
            }
            catch (CommunityRelationshipNotFoundException e) {
            }
        }
        // Also reached when the scope's asset type or community relationship cannot be found,
        // since those exceptions are swallowed above.
        throw new AttributeNotFoundException(new StringBuilder("Attribute for URI \"").append(uriString).append("\"").toString()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Copies name, description and configuration from update onto current, and name and
     * description onto attrDesc when one is given. Returns true when any value differed. Nothing
     * flows from current back to update.
     */
    private boolean primUpdateAttribute(Attribute current, Attribute update, Descriptor attrDesc) {

        boolean change = false;
        if (!UtilitiesCommon.objectsEqual(current.getName(), update.getName())) {
            current.setName(update.getName());
            change = true;
        }
        // The descriptor name is compared on its own, so a descriptor out of step with the
        // attribute is brought in line even when the attribute's name already matches.
        if (attrDesc != null && !UtilitiesCommon.objectsEqual(attrDesc.getName(), update.getName())) {
            attrDesc.setName(update.getName());
            change = true;
        }
        if (!UtilitiesCommon.objectsEqual(current.getDescription(), update.getDescription())) {
            current.setDescription(update.getDescription());
            change = true;
        }

        // Descriptor description rules: no Description plus non-empty new text creates one; an
        // existing one with equal text is left alone; any other existing one gets the new text,
        // even null or empty. No Description plus empty new text changes nothing.
        if (attrDesc != null) {
            Description d = attrDesc.getDescription();

            if (d == null) {
                if (!UtilitiesCommon.isEmptyString(update.getDescription())) {
                    attrDesc.setDescription(d = DefaultprofileFactory.eINSTANCE.createDescription());
                }
            }
            else if (UtilitiesCommon.objectsEqual(d.getValue(), update.getDescription())) {
                d = null;
            }

            if (d != null) {
                d.setValue(update.getDescription());
                change = true;
            }
        }
        // An unset update configuration unsets the stored one instead of copying a value across.
        if (!UtilitiesCommon.objectsEqual(current.getConfiguration(),
                                          update.getConfiguration())) {
            if (update.isSetConfiguration()) {
                current.setConfiguration(update.getConfiguration());
            }
            else {
                current.unsetConfiguration();
            }
            change = true;
        }

        return change;
    }

    /**
     * 
     * Update one or more asset types in the repository: name, description, configuration
     * constraints, indexing rules and package type, the private and restricted flags and the
     * community relationships. Community relationships missing from an updated asset type are
     * removed, new ones are added. If an asset type has been deleted then a
     * {@link CollisionDetectedException} is thrown.
     * 
     * @param assetTypes
     *            the updated asset types with their community relationships
     * @param user
     *            user doing the action
     * @return the updated instances of the passed in asset types
     * @throws CollisionDetectedException
     *             if anything cannot be updated
     */
    public AssetType[] updateAssetTypes(AssetType[] assetTypes, IUser user)
            throws CollisionDetectedException {
        // The global update entitlement and the system-type check cover every type in the array
        // before any work starts.
        assertUpdate(user);
        assertNotSystemTypes(assetTypes, user);
        return primUpdateAssetTypes(assetTypes, user);
    }

    /**
     * Stops at the first system type, and none of the types are touched when it throws.
     */
    private void assertNotSystemTypes(AssetType[] assetTypes, IUser user) {
        for (AssetType type : assetTypes) {
            assertNotSystemType(type, user);
        }
    }


    /**
     * Same id range as isSystemTypeId, so with the override flag set nothing is rejected.
     */
    private void assertNotSystemType(AssetType assetType, IUser user) {
        if (isSystemType(assetType)) {
            throw new RAMEntitlementException(user.getUid(), -1,
                    "System Asset types may not be modified or deleted."); //$NON-NLS-1$
        }
    }

    /**
     * Checks the relationship against the pairs in SYSTEM_COMRELS.
     */
    private void assertNotSystemType(AssetTypeCommunityRelationship typeComRel, IUser user) {
        if (isSystemType(typeComRel)) {
            throw new RAMEntitlementException(user.getUid(), -1,
                    "System Asset type community relationships may not be modified or deleted."); //$NON-NLS-1$
        }
    }

    private void assertNotSystemType(IUser user, Attribute... attributes) {
        for (Attribute attribute : attributes) {
            assertNotSystemType(attribute, user);
        }
    }

    /**
     * Whether an attribute counts as system is decided by Utilities.isDefinedAttribute, not by its
     * scope or asset type.
     */
    private void assertNotSystemType(Attribute attribute, IUser user) {
        if (Utilities.isDefinedAttribute(attribute)) {
            throw new RAMEntitlementException(user.getUid(), -1,
                    "System Attributes may not be modified or deleted."); //$NON-NLS-1$
        }
    }

    /**
     * Merges each incoming type into the stored type with the same id and writes all differences
     * in one call. Incoming types only describe the wanted state; the returned array holds the
     * loaded stored objects in input order. No entitlement or system check happens here, so every
     * caller does its own.
     */
    private AssetType[] primUpdateAssetTypes(AssetType[] assetTypes, IUser user)
            throws CollisionDetectedException {

        // An empty array comes back as the same array, with no repository access.
        if (assetTypes.length == 0) {
            return assetTypes;
        }
        for (AssetType type : assetTypes) {
            // All names are checked before anything is loaded, so one empty name stops the whole
            // batch.
            if (UtilitiesCommon.isEmptyString(type.getName())) {
                throw new IllegalArgumentException(
                        CoreMessages.getString("AssetTypeManager.nameMustBeSet")); //$NON-NLS-1$
            }
        }


        IRepositoryAccess repo = getRepo();

        ClassificationSchema_sdo typeSchemaSDO = null;
        ClassificationSchema typeSchema = null;
        XMIResource resSchema = null;

        RAMDataRoot typesRoot = null;
        try {
            // One type is loaded by id; for several, repo.getAssetTypes() is used and types are
            // matched by id below. A single id that is not found is reported as a collision,
            // because the type was expected to exist.
            typesRoot = assetTypes.length == 1 ? repo.getAssetType(assetTypes[0].getId())
                    : repo.getAssetTypes();
        }
        catch (AssetTypeNotFoundException nfe) {
            throw new CollisionDetectedException(new StringBuilder("Asset Type ") //$NON-NLS-1$
                    .append(assetTypes[0].getName()).append(" no longer exists.").toString()); //$NON-NLS-1$
        }
        // These stored objects are the ones edited and written back. The incoming types are read,
        // apart from name normalization, constraint clean-up and reuse of new relationship
        // objects.
        List<AssetType> existingTypes = typesRoot.getAssetTypes();

        // map of in-memory community to the community added to the data root, so
        // asset types sharing a community use the same object.
        Map<ResourceGroup, ResourceGroup> communityMap = new HashMap<ResourceGroup, ResourceGroup>();

        // Every community named by an incoming relationship is added to the loaded root once,
        // keyed by the community object, and each relationship's communityId is set from its
        // community. New relationships below are pointed at these root copies.
        for (AssetType type : assetTypes) {
            for (AssetTypeCommunityRelationship rel : type.getCommunityRelationships()) {
                rel.setCommunityId(rel.getCommunity().getId());
                if (!communityMap.containsKey(rel.getCommunity())) {
                    // all must be added to the community map
                    ResourceGroup community = repo.addGroupToRoot(typesRoot, rel.getCommunity());
                    communityMap.put(rel.getCommunity(), community);
                }
            }
        }


        boolean change = false;

        // Set only when a node in the asset type schema is edited. typeSchemaSDO, typeSchema and
        // resSchema are loaded lazily and stay null until then.
        boolean changedSchema = false;

        AssetType[] results = new AssetType[assetTypes.length];
        boolean[] typeChanged = new boolean[results.length];

        // Ids of renamed types; their assets are marked dirty only after a successful write.
        List<Integer> typeIdsToMarkDirty = new ArrayList<Integer>();
        // The outer loop runs over stored types and the inner over incoming ones, with i tracking
        // the incoming position so results and typeChanged line up with the input. Incoming names
        // are normalized again on every outer pass, with the same result each time.
        for (AssetType type : existingTypes) {
            int i = -1;
            for (AssetType updatedAssetType : assetTypes) {
                i++;
                // service code should have done this as well but to be safe do it here
                // again
                updatedAssetType.setName(Utilities.normalizeString(updatedAssetType.getName()));
                // search for matching asset type to modify (add not supported)
                if (type.getId() == updatedAssetType.getId()) {
                    // The stored object becomes the result for this position even if nothing
                    // changes.
                    results[i] = type;

                    boolean changedType = false;


                    boolean changedRestrictPrivate = false;

                    // name
                    if (!type.getName().equals(updatedAssetType.getName())) {
                        // A rename changes both the stored type and its name node in the asset
                        // type schema. The schema is loaded at most once per call, only when a
                        // rename or description change needs it.
                        type.setName(updatedAssetType.getName());
                        changedType = true;
                        String uri = type.getURI();
                        int ndx = uri.indexOf('#');
                        if (resSchema == null) {
                            typeSchemaSDO = getTypeSchemaSDO(repo);
                            try {
                                typeSchema = repo.getClassificationSchemaFromSchemaXMI(typeSchemaSDO,
                                                                                       false);
                            }
                            catch (FileNotFoundException e) {
                                // caller ensured it exists
                            }
                            resSchema = (XMIResource)typeSchema.eResource();
                        }
                        // The type URI fragment names the version node, and getTypeNode climbs to
                        // the name node, which is the one renamed. A type with no node in the
                        // schema is renamed without a schema change.
                        NodeDescriptor nd = (NodeDescriptor)resSchema.getEObject(uri.substring(ndx + 1));
                        if (nd != null) {
                            nd = getTypeNode(nd, resSchema);
                            nd.setName(type.getName());
                            changedSchema = true;
                        }
                        typeIdsToMarkDirty.add(type.getId());
                    }

                    // description
                    if (!UtilitiesCommon.objectsEqual(type.getDescription(),
                                                      updatedAssetType.getDescription())) {
                        // A description change follows the same schema path. On the name node,
                        // non-empty text is set on the existing Description or a new one, and
                        // empty text removes the Description.
                        type.setDescription(updatedAssetType.getDescription());
                        changedType = true;
                        String uri = type.getURI();
                        int ndx = uri.indexOf('#');
                        if (resSchema == null) {
                            typeSchemaSDO = getTypeSchemaSDO(repo);
                            try {
                                typeSchema = repo.getClassificationSchemaFromSchemaXMI(typeSchemaSDO,
                                                                                       false);
                            }
                            catch (FileNotFoundException e) {
                                // caller ensured it exists
                            }
                            resSchema = (XMIResource)typeSchema.eResource();
                        }
                        NodeDescriptor nd = (NodeDescriptor)resSchema.getEObject(uri.substring(ndx + 1));
                        if (nd != null) {
                            nd = getTypeNode(nd, resSchema);
                            if (!UtilitiesCommon.isEmptyString(type.getDescription())) {
                                if (nd.getDescription() != null) {
                                    nd.getDescription().setValue(type.getDescription());
                                }
                                else {
                                    Description d = DefaultprofileFactory.eINSTANCE
                                            .createDescription();
                                    d.setValue(type.getDescription());
                                    nd.setDescription(d);
                                }
                            }
                            else if (nd.getDescription() != null) {
                                nd.setDescription(null);
                            }
                            changedSchema = true;
                        }
                    }

                    try {
                        // Reading the configuration can throw ClassCastException, reported as
                        // IllegalArgumentException with the type name. Empty Attribute751Grouping
                        // entries are then removed from the incoming constraints, so they never
                        // count as a change or get stored.
                        updatedAssetType.getAssetTypeConfiguration();
                        if (!updatedAssetType.getAssetTypeConfiguration().getConstraints().isEmpty()) {
                            Iterator<ConstraintGrouping> itr = updatedAssetType
                                    .getAssetTypeConfiguration().getConstraints().iterator();
                            while (itr.hasNext()) {
                                ConstraintGrouping next = itr.next();
                                if (next instanceof Attribute751Grouping) {
                                    Attribute751Grouping aGrouping = (Attribute751Grouping)next;
                                    if (aGrouping.isEmpty()) {
                                        itr.remove();
                                    }
                                }
                            }
                        }
                    }
                    catch (ClassCastException cce) {
                        throw new IllegalArgumentException(
                                MessageFormat
                                        .format(CoreMessages
                                                .getString("AssetTypeManager.1"), //$NON-NLS-1$
                                                updatedAssetType.getName()));
                    }

                    // Constraint merge, where set means explicitly set: stored set with incoming
                    // unset or empty unsets both. Stored set with a different incoming list
                    // verifies it and replaces the stored list with copies. Stored unset with a
                    // non-empty incoming list verifies and adds copies. Stored unset with a set
                    // but empty incoming list only unsets the incoming flag and is not a change.
                    if (type
                            .getAssetTypeConfiguration().isSetConstraints()) {
                        if (!updatedAssetType.getAssetTypeConfiguration().isSetConstraints()
                                || updatedAssetType.getAssetTypeConfiguration().getConstraints()
                                        .isEmpty()) {
                            type.getAssetTypeConfiguration().unsetConstraints();
                            updatedAssetType.getAssetTypeConfiguration().unsetConstraints();
                            changedType = true;

                        }
                        else if (!Utilities
                                .eObjectsCollectionsEqual(
                                                               type.getAssetTypeConfiguration()
                                                                       .getConstraints(),
                                                               updatedAssetType
                                                                    .getAssetTypeConfiguration()
                                                                       .getConstraints())) {

                            verifyConstraints(updatedAssetType.getAssetTypeConfiguration(),
                                              type.getURI(), updatedAssetType.getName());
                            changedType = true;
                            type.getAssetTypeConfiguration().getConstraints().clear();

                            if (!updatedAssetType.getAssetTypeConfiguration().getConstraints()
                                    .isEmpty()) {
                                // EcoreUtil.copyAll makes copies, so the incoming constraint
                                // objects stay in the incoming configuration and the stored one
                                // gets its own.
                                type
                                        .getAssetTypeConfiguration()
                                        .getConstraints()
                                        .addAll(EcoreUtil
                                                .copyAll(updatedAssetType.getAssetTypeConfiguration()
                                                .getConstraints()));

                            }
                        }
                    }
                    else if (updatedAssetType.getAssetTypeConfiguration().isSetConstraints()) {
                        if (!updatedAssetType.getAssetTypeConfiguration().getConstraints()
                                .isEmpty()) {
                            verifyConstraints(updatedAssetType.getAssetTypeConfiguration(),
                                              type.getURI(), updatedAssetType.getName());
                            changedType = true;
                            type
                                    .getAssetTypeConfiguration()
                                    .getConstraints()
                                    .addAll(EcoreUtil
                                            .copyAll(updatedAssetType.getAssetTypeConfiguration()
                                            .getConstraints()));

                        }
                        else {
                            updatedAssetType.getAssetTypeConfiguration().unsetConstraints();
                        }
                    }
                    // Indexing rules follow the same merge table as constraints, except that
                    // nothing is verified.
                    if (type
                            .getAssetTypeConfiguration().isSetIndexingRules()) {
                        if (!updatedAssetType.getAssetTypeConfiguration().isSetIndexingRules()
                                || updatedAssetType.getAssetTypeConfiguration()
                                        .getIndexingRules().isEmpty()) {
                            type
                                    .getAssetTypeConfiguration()
                                    .unsetIndexingRules();
                            updatedAssetType.getAssetTypeConfiguration().unsetIndexingRules();
                            changedType = true;

                        }
                        else if (!Utilities
                                .eObjectsCollectionsEqual(
                                                               type.getAssetTypeConfiguration()
                                                                       .getIndexingRules(),
                                                               updatedAssetType
                                                                    .getAssetTypeConfiguration()
                                                                       .getIndexingRules())) {
                            changedType = true;
                            type.getAssetTypeConfiguration().getIndexingRules().clear();

                            if (!updatedAssetType.getAssetTypeConfiguration().getIndexingRules()
                                    .isEmpty()) {

                                type
                                        .getAssetTypeConfiguration()
                                        .getIndexingRules()
                                        .addAll(EcoreUtil
                                                .copyAll(updatedAssetType.getAssetTypeConfiguration()
                                                .getIndexingRules()));
                            }
                        }
                    }
                    else if (updatedAssetType.getAssetTypeConfiguration().isSetIndexingRules()) {
                        if (!updatedAssetType.getAssetTypeConfiguration().getIndexingRules()
                                .isEmpty()) {
                            changedType = true;
                            type
                                    .getAssetTypeConfiguration()
                                    .getIndexingRules()
                                    .addAll(EcoreUtil
                                            .copyAll(updatedAssetType.getAssetTypeConfiguration()
                                            .getIndexingRules()));
                        }
                        else {
                            updatedAssetType.getAssetTypeConfiguration().unsetIndexingRules();
                        }
                    }

                    // A package type differs when its set state or its value differs; the stored
                    // one is then set to the incoming value or unset.
                    if (updatedAssetType
                            .getAssetTypeConfiguration().isSetPackageType() != type
                            .getAssetTypeConfiguration().isSetPackageType()
                            || (updatedAssetType.getAssetTypeConfiguration().getPackageType() != type
                                    .getAssetTypeConfiguration().getPackageType())) {
                        changedType = true;
                        if (updatedAssetType
                                .getAssetTypeConfiguration().isSetPackageType()) {
                            type.getAssetTypeConfiguration().setPackageType(
                                                                                 updatedAssetType
                                                                                         .getAssetTypeConfiguration()
                                                                                         .getPackageType());
                        }
                        else {
                            type.getAssetTypeConfiguration().unsetPackageType();
                        }
                    }
                    // Called only when a type-level change was found above, after the
                    // configuration edits; relationship configurations get the same call below.
                    if (changedType) {
                        type.getConfiguration();
                    }

                    // Private and restricted flags are copied as given, and a change to either is
                    // noted apart from other changes.
                    if (type.isPrivate() != updatedAssetType.isPrivate()) {
                        changedRestrictPrivate = true;
                        changedType = true;
                        type.setPrivate(updatedAssetType.isPrivate());
                    }

                    if (type.isRestricted() != updatedAssetType.isRestricted()) {
                        changedRestrictPrivate = true;
                        changedType = true;
                        type.setRestricted(updatedAssetType.isRestricted());
                    }
                    // A private type that changed in any other way, without the caller changing
                    // private or restricted, stops being private and becomes restricted. Example:
                    // a private type whose description alone changed is stored as restricted,
                    // while one whose private flag the caller switched keeps the caller's flags.
                    // Only changes found above count; relationship changes come later.
                    if (type.isPrivate() && changedType && !changedRestrictPrivate) {

                        // a changed private type becomes restricted
                        type.setPrivate(false);
                        type.setRestricted(true);
                    }

                    // now to the community ids
                    Map<Integer, AssetTypeCommunityRelationship> updatedRels;
                    // Incoming relationships are keyed by community id. Each stored relationship
                    // takes out its match, so whatever remains afterwards is new, and a stored one
                    // with no match is removed from the type and deleted.
                    if (!updatedAssetType.getCommunityRelationships().isEmpty()) {
                        updatedRels = new HashMap<Integer, AssetTypeCommunityRelationship>(
                                updatedAssetType.getCommunityRelationships().size());
                        for (AssetTypeCommunityRelationship rel : updatedAssetType.getCommunityRelationships()) {
                            updatedRels.put(new Integer(rel.getCommunity().getId()), rel);
                        }
                    }
                    else {
                        updatedRels = Collections.emptyMap();
                    }
                    for (Iterator<AssetTypeCommunityRelationship> itrrel = type.getCommunityRelationships().iterator(); itrrel.hasNext();) {
                        AssetTypeCommunityRelationship rel = itrrel.next();
                        AssetTypeCommunityRelationship updatedRel = updatedRels.remove(new Integer(rel.getCommunityId()));
                        if (updatedRel == null) { // not updated, was removed.
                            changedType = true;
                            itrrel.remove();
                            rel.delete();
                            continue;
                        }

                        boolean changedRel = false;

                        // description
                        if (rel.isSetDescription() != updatedRel.isSetDescription()
                                || !UtilitiesCommon.objectsEqual(rel.getDescription(),
                                                                 updatedRel.getDescription())) {
                            // A description differs when its set state or text differs; an unset
                            // incoming description unsets the stored one.
                            if (updatedRel.isSetDescription()) {
                                rel.setDescription(updatedRel.getDescription());
                            }
                            else {
                                rel.unsetDescription();
                            }
                            changedRel = true;
                        }

                        // The local flag is copied as given. Unlike updateAssetTypeCommunities,
                        // there is no restricted-type rule at this point.
                        if (rel.isLocal() != updatedRel.isLocal()) {
                            rel.setLocal(updatedRel.isLocal());
                            changedRel = true;
                        }
                        try {
                            // Same configuration check and empty-grouping clean-up as at type
                            // level, with the error naming both the type and the community.
                            updatedRel.getAssetTypeConfiguration();
                            if (!updatedRel.getAssetTypeConfiguration().getConstraints().isEmpty()) {
                                Iterator<ConstraintGrouping> itr = updatedRel
                                        .getAssetTypeConfiguration().getConstraints().iterator();
                                while (itr.hasNext()) {
                                    ConstraintGrouping next = itr.next();
                                    if (next instanceof Attribute751Grouping) {
                                        Attribute751Grouping aGrouping = (Attribute751Grouping)next;
                                        if (aGrouping.isEmpty()) {
                                            itr.remove();
                                        }
                                    }
                                }
                            }
                        }
                        catch (ClassCastException cce) {
                            throw new IllegalArgumentException(
                                    MessageFormat
                                            .format(
                                                    CoreMessages
                                                            .getString("AssetTypeManager.invalidConfigForCommunity"), //$NON-NLS-1$
                                                    rel.getAssetTypeRelationship_assetType()
                                                            .getName(),
                                                    rel.getCommunity().getName()));
                        }

                        // constraints
                        if (rel
                                .getAssetTypeConfiguration().isSetConstraints()) {
                            // The relationship constraint merge differs from the type level.
                            // Stored set with incoming unset unsets. Stored set with a different
                            // incoming list verifies and replaces it with copies. Stored unset
                            // with incoming set always counts as a change, verifying, clearing,
                            // and adding copies only when the incoming list is non-empty.
                            if (!updatedRel.getAssetTypeConfiguration().isSetConstraints()) {
                                rel.getAssetTypeConfiguration().unsetConstraints();
                                changedRel = true;
                            }
                            else if (!Utilities
                                    .eObjectsCollectionsEqual(
                                                                   rel.getAssetTypeConfiguration()
                                                                           .getConstraints(),
                                                                   updatedRel
                                                                        .getAssetTypeConfiguration()
                                                                           .getConstraints())) {
                                verifyConstraints(updatedRel.getAssetTypeConfiguration(),
                                                  type.getURI(), updatedAssetType.getName());
                                changedRel = true;
                                rel.getAssetTypeConfiguration().getConstraints().clear();

                                if (!updatedRel
                                        .getAssetTypeConfiguration()
                                        .getConstraints().isEmpty()) {
                                    rel.getAssetTypeConfiguration()
                                            .getConstraints()
                                            .addAll(EcoreUtil
                                                    .copyAll(updatedRel.getAssetTypeConfiguration()
                                                    .getConstraints()));
                                }
                            }
                        }
                        else if (updatedRel.getAssetTypeConfiguration().isSetConstraints()) {
                            verifyConstraints(updatedRel.getAssetTypeConfiguration(), type.getURI(),
                                              updatedAssetType.getName());
                            changedRel = true;

                            rel.getAssetTypeConfiguration().getConstraints().clear();

                            if (!updatedRel.getAssetTypeConfiguration().getConstraints().isEmpty()) {
                                rel.getAssetTypeConfiguration()
                                        .getConstraints()
                                        .addAll(EcoreUtil
                                                .copyAll(updatedRel.getAssetTypeConfiguration()
                                                .getConstraints()));
                            }
                        }
                        // indexing rules
                        if (rel
                                .getAssetTypeConfiguration().isSetIndexingRules()) {
                            // Indexing rules use the relationship merge pattern, without
                            // verification.
                            if (!updatedRel.getAssetTypeConfiguration().isSetIndexingRules()) {
                                rel
                                        .getAssetTypeConfiguration()
                                        .unsetIndexingRules();
                                changedRel = true;
                            }
                            else if (!Utilities
                                    .eObjectsCollectionsEqual(
                                                                   rel.getAssetTypeConfiguration()
                                                                           .getIndexingRules(),
                                                                   updatedRel
                                                                           .getAssetTypeConfiguration()
                                                                           .getIndexingRules())) {

                                changedRel = true;
                                rel.getAssetTypeConfiguration().getIndexingRules().clear();

                                if (!updatedRel
                                        .getAssetTypeConfiguration()
                                        .getIndexingRules().isEmpty()) {
                                    rel
                                            .getAssetTypeConfiguration()
                                            .getIndexingRules()
                                            .addAll(EcoreUtil
                                                    .copyAll(updatedRel.getAssetTypeConfiguration()
                                                    .getIndexingRules()));
                                }
                            }
                        }
                        else if (updatedRel.getAssetTypeConfiguration().isSetIndexingRules()) {
                            changedRel = true;
                            rel.getAssetTypeConfiguration().getIndexingRules().clear();

                            if (!updatedRel
                                    .getAssetTypeConfiguration()
                                    .getIndexingRules().isEmpty()) {
                                rel
                                        .getAssetTypeConfiguration()
                                        .getIndexingRules()
                                        .addAll(EcoreUtil
                                                .copyAll(updatedRel.getAssetTypeConfiguration()
                                                .getIndexingRules()));
                            }
                        }
                        // package type
                        if (updatedRel
                                .getAssetTypeConfiguration().isSetPackageType() != rel
                                .getAssetTypeConfiguration().isSetPackageType()
                                || (updatedRel.getAssetTypeConfiguration().getPackageType() != rel
                                        .getAssetTypeConfiguration().getPackageType())) {
                            // Package type rules match the type level: set state or value
                            // difference, then copy or unset.
                            changedRel = true;
                            if (updatedRel
                                    .getAssetTypeConfiguration().isSetPackageType()) {
                                rel.getAssetTypeConfiguration().setPackageType(
                                                                                     updatedRel
                                                                                             .getAssetTypeConfiguration()
                                                                                             .getPackageType());
                            }
                            else {
                                rel.getAssetTypeConfiguration().unsetPackageType();
                            }
                        }
                        // A changed relationship has its configuration actualized, takes the
                        // incoming collision count, and marks its type changed.
                        if (changedRel) {
                            rel.getConfiguration();
                        }
                        if (changedRel) {
                            rel.setCollisionCount(updatedRel.getCollisionCount());
                            changedType = true;
                        }
                    }


                    // all leftovers are new community relationships
                    if (!updatedRels.isEmpty()) {
                        // A leftover relationship becomes new. It gets collision count 0, a link
                        // to the stored type and its id, the root's copy of its community, a check
                        // for a readable configuration, no attributes, and a place in the root's
                        // relationship list.
                        for (AssetTypeCommunityRelationship updatedRel : updatedRels.values()) {
                            updatedRel.setCollisionCount(0);
                            updatedRel.setAssetTypeRelationship_assetType(type);
                            updatedRel.setAssetTypeId(type.getId());
                            updatedRel.setCommunity(communityMap.get(updatedRel.getCommunity()));
                            try {
                                updatedRel.getAssetTypeConfiguration();
                            }
                            catch (ClassCastException cce) {
                                throw new IllegalArgumentException(
                                        MessageFormat
                                                .format(
                                                        CoreMessages
                                                                .getString("AssetTypeManager.invalidConfigForCommunity"), //$NON-NLS-1$
                                                        updatedRel
                                                                .getAssetTypeRelationship_assetType()
                                                                .getName(),
                                                        updatedRel.getCommunity().getName()));
                            }
                            updatedRel.getAssetTypeConfiguration().getAttributes().clear();

                            typesRoot.getAssettypeCommunityRelationships().add(updatedRel);
                            changedType = true;
                        }
                    }
                    if (changedType) {
                        // The type takes the incoming collision count only when something changed,
                        // and its position is flagged for the activity record.
                        type.setCollisionCount(updatedAssetType.getCollisionCount());
                        typeChanged[i] = true;
                        change = true;
                    }

                }
            }
        }

        // every requested asset type must have been found, otherwise it no longer exists
        for (int i = 0; i < results.length; i++) {
            // An incoming id that matched no loaded type means the type no longer exists, reported
            // as a collision naming the incoming type. The check runs after all merging but before
            // anything is written.
            if (results[i] == null) {
                throw new CollisionDetectedException(new StringBuilder("Asset Type ") //$NON-NLS-1$
                        .append(assetTypes[i].getName()).append(" no longer exists.").toString()); //$NON-NLS-1$
            }
        }

        // Nothing is written when no type changed. Otherwise the schema SDO is refreshed only if a
        // schema node changed, one applyAssetTypeChanges writes everything, activity 111 is
        // recorded per changed type, and assets of each renamed type are marked dirty.
        if (change) {
            if (changedSchema) {
                typeSchemaSDO.setSchema(typeSchema);
            }
            repo.applyAssetTypeChanges(typesRoot, changedSchema ? (RAMDataRoot)((EObject)typeSchemaSDO).eContainer()
                            : null, Collections.<ChangedStringLibraryEntry>emptyList());
            for (int i = 0; i < results.length; i++) {
                if (typeChanged[i]) {
                    AssetType assetType = results[i];
                    ActivityManager.getInstance().recordActivity(111, null, null, user,
                                                                 assetType.getId(),
                                                                 assetType.getName(), null);
                }
            }
            for (int typeId : typeIdsToMarkDirty) {
                repo.markAssetsInTypeDirty(typeId);
            }
        }

        return results;
    }

    /**
     * Checks the three grouping kinds it knows and ignores any others. Failures are
     * IllegalArgumentException with a message naming the bad value, the type name and the type
     * URI. Category groupings are also rewritten in place, so callers store the normalized form.
     */
    private void verifyConstraints(AssetTypeConfiguration config, String assetTypeURI,
                                   String assetTypeName) {
        for (ConstraintGrouping grouping : (List<ConstraintGrouping>) config.getConstraints()) {
            if (grouping instanceof Attribute751Grouping) {
                for (AttributeConstraint attrConstraint : (((Attribute751Grouping)grouping)
                        .getConstraintsIterator(false))) {
                    try {

                        // Each attribute name must parse as a URI with a fragment. A URI without
                        // one throws inside the try and is caught by the handler below, so bad
                        // syntax and a bare schema URI both surface as an invalid attribute
                        // constraint, with the first exception as cause.
                        URI uri = URI.createURI(attrConstraint.getAttributeName());
                        if (!uri.hasFragment()) {
                            throw new IllegalArgumentException(
                                    CoreMessages
                                            .getString("AssetTypeManager.missingFragmentAttrbute")); //$NON-NLS-1$
                        }
                    }
                    catch (IllegalArgumentException iae) {
                        throw new IllegalArgumentException(MessageFormat
                                .format(CoreMessages
                                        .getString("AssetTypeManager.invalidAttributeConstraint"), //$NON-NLS-1$
                                        attrConstraint.getAttributeName(), assetTypeName,
                                        assetTypeURI), iae);

                    }
                }
            }
            else if (grouping instanceof CategoryGrouping) {
                List<String> constraints = ((CategoryGrouping)grouping)
                        .getClassificationSchemaURIs();
                // Category schema URIs lose any fragment in place, so "classif/x.xmi#node" becomes
                // "classif/x.xmi" and a URI without a fragment stays as it is.
                ListIterator<String> itr = constraints.listIterator();
                while (itr.hasNext()) {
                    String catURI = itr.next();
                    try {

                        URI uri = URI.createURI(catURI);
                        if (uri.hasFragment()) {
                            itr.set(uri.trimFragment().toString());
                        }
                    }
                    catch (IllegalArgumentException iae) {
                        throw new IllegalArgumentException(MessageFormat
                                .format(CoreMessages
                                        .getString("AssetTypeManager.invalidCategoryConstraint"), //$NON-NLS-1$
                                        catURI, assetTypeName, assetTypeURI), iae);

                    }
                }
            }
            else if (grouping instanceof RelationshipGrouping) {
                List<RelationshipConstraint> constraints = ((RelationshipGrouping)grouping)
                        .getConstraints();
                for (RelationshipConstraint relConstraint : constraints) {
                    try {
                        // A required asset type is optional, but when given it must be a URI with
                        // a fragment. The relationship name must have non-blank text after
                        // trimming, and that is checked even when no asset type is given.
                        if (!UtilitiesCommon.isEmptyString(relConstraint.getRequiredAssetType())) {
                            URI uri = URI.createURI(relConstraint.getRequiredAssetType());
                            if (!uri.hasFragment()) {
                                throw new IllegalArgumentException(
                                        CoreMessages
                                                .getString("AssetTypeManager.missingFragmentAssetType")); //$NON-NLS-1$
                            }
                        }
                    }
                    catch (IllegalArgumentException iae) {
                        throw new IllegalArgumentException(MessageFormat
                                .format(CoreMessages
                                        .getString("AssetTypeManager.invalidRelatedAssetConstraint"), //$NON-NLS-1$
                                        relConstraint.getRequiredAssetType(), assetTypeName,
                                        assetTypeURI), iae);
                    }
                    if (UtilitiesCommon
                            .isEmptyStringTrimmed(relConstraint.getRelationship())) {
                        throw new IllegalArgumentException(MessageFormat
                                .format(CoreMessages
                                        .getString("AssetTypeManager.missingRelationshipName"), //$NON-NLS-1$
                                        assetTypeName, assetTypeURI));
                    }

                }
            }
        }
    }

    /**
     * An exception that is used when a community relationship was not found.
     */
    public static class CommunityRelationshipNotFoundException
            extends Exception {

        private static final long serialVersionUID = -7290523439103903640L;
        /**
         * Ids of the asset type and community that had no matching relationship, readable by
         * callers apart from the message.
         */
        private final int assetTypeId;
        private final int communityId;

        /**
         * Construct the exception.
         * 
         * @param message
         *            the message of the exception
         * @param assetTypeId
         *            the asset type
         * @param communityId
         *            the community
         */
        public CommunityRelationshipNotFoundException(String message, int assetTypeId,
                                                      int communityId) {
            super(message);
            this.assetTypeId = assetTypeId;
            this.communityId = communityId;
        }

        /**
         * Get the missing asset type id.
         * 
         * @return the asset type id
         */
        public int getAssetTypeId() {
            return assetTypeId;
        }

        /**
         * Get the missing community id.
         * 
         * @return the community
         */
        public int getCommunityId() {
            return communityId;
        }

    }

    /**
     * Update one or more asset type community relationships in the repository. For each community
     * relationship, the properties that can be modified are the description, the configuration and
     * whether it is local. The asset type of the community relationship must be referencing the
     * desired asset type.
     * 
     * @param communityRelations
     *            the updates to asset type community relationships with their asset types
     * @param user
     *            user doing the action
     * @return the updated instances of the passed in community relationships the order is the same
     *         as the parameter
     * @throws AssetTypeNotFoundException
     *             if the asset type, which is referenced by one of the community relationships in
     *             the list, cannot be found.
     * @throws CollisionDetectedException
     *             if anything cannot be updated
     * @throws CommunityRelationshipNotFoundException
     *             if one of the community relationships cannot be found
     */
    public AssetTypeCommunityRelationship[] updateAssetTypeCommunities(AssetTypeCommunityRelationship[] communityRelations,
                                                                       IUser user)
            throws AssetTypeNotFoundException, CollisionDetectedException,
            CommunityRelationshipNotFoundException {
        // Updates go to freshly loaded types, cached by id so several relationships of one type
        // share one loaded object and one update. The first relationship's asset type object
        // supplies the collision count.
        IRepositoryAccess repo = getRepo();
        Map<Integer, AssetType> typesMap = new HashMap<Integer, AssetType>(communityRelations.length);
        for (AssetTypeCommunityRelationship comrel : communityRelations) {
            AssetType relAssetType = comrel.getAssetTypeRelationship_assetType();
            Integer typeId = relAssetType.getId();
            AssetType type = typesMap.get(typeId);
            if (type == null) {
                type = (AssetType)repo.getAssetType(typeId.intValue()).getAssetTypes().get(0);
                type.setCollisionCount(relAssetType.getCollisionCount());
                typesMap.put(typeId, type);
            }
            boolean found = false;
            for (AssetTypeCommunityRelationship rel : type.getCommunityRelationships()) {
                // Matched by community id. Each match is checked against its own community and the
                // system relationship list, and it takes the incoming relationship's collision
                // count.
                if (rel.getCommunityId() == comrel.getCommunity().getId()) {
                    found = true;
                    assertUpdate(user, rel.getCommunity());
                    assertNotSystemType(rel, user);
                    rel.setCollisionCount(comrel.getCollisionCount());
                    try {
                        comrel.getAssetTypeConfiguration();
                    }
                    catch (ClassCastException cce) {
                        throw new IllegalArgumentException(
                                MessageFormat
                                        .format(
                                                CoreMessages
                                                        .getString("AssetTypeManager.invalidConfigForCommunity"), //$NON-NLS-1$
                                                rel.getAssetTypeRelationship_assetType().getName(),
                                                rel.getCommunity().getName()));
                    }
                    // The incoming configuration is copied only when it is set and its isClean
                    // check returns false. Otherwise the stored configuration is unset.
                    if (comrel.isSetConfiguration() && !comrel.getAssetTypeConfiguration().isClean()) {
                        rel.setConfiguration(comrel.getConfiguration());
                    }
                    else {
                        rel.unsetConfiguration();
                    }


                    // The description follows the incoming set state: copied when set, unset
                    // otherwise.
                    if (comrel.isSetDescription()) {
                        rel.setDescription(comrel.getDescription());
                    }
                    else {
                        rel.unsetDescription();
                    }

                    // Local rules: an incoming local relationship makes the stored one local. A
                    // non-local one clears local only for types that are not restricted, so a
                    // restricted type's relationship never loses local here.
                    if (!comrel.isLocal()) {
                        // a restricted type keeps its local setting
                        if (!type.isRestricted()) {
                            rel.setLocal(false);
                        }
                    }
                    else {
                        rel.setLocal(true);
                    }

                }
            }
            // With no stored relationship for the community, this fails with both ids before any
            // write, though earlier relationships may already have been changed in memory.
            if (!found) {
                throw new CommunityRelationshipNotFoundException(
                        new StringBuilder(
                                "The asset type community relationship was not found for community ") //$NON-NLS-1$
                                .append(comrel.getCommunity().getName())
                                .append(" for asset type ") //$NON-NLS-1$
                                .append(comrel.getAssetTypeRelationship_assetType().getName())
                                .toString(), comrel.getAssetTypeRelationship_assetType().getId(),
                        comrel.getCommunity().getId());
            }
        }
        AssetType[] types = typesMap.values().toArray(new AssetType[typesMap.size()]);
        // primUpdateAssetTypes compares each edited type with a newly loaded copy and writes the
        // differences. Its results are searched for each input relationship by type id and
        // community id, so output order follows the input even though the types sat in a HashMap.
        AssetType[] updatedTypes = primUpdateAssetTypes(types, user);
        AssetTypeCommunityRelationship[] results = new AssetTypeCommunityRelationship[communityRelations.length];
        int resultIndex = -1;
        for (AssetTypeCommunityRelationship comrel : communityRelations) {
            resultIndex++;
            // The inner loop stops as soon as this position is filled.
            for (int j = 0; results[resultIndex] == null && j < updatedTypes.length; j++) {
                AssetType upType = updatedTypes[j];
                if (upType.getId() == comrel.getAssetTypeRelationship_assetType().getId()) {
                    for (AssetTypeCommunityRelationship uprel : upType.getCommunityRelationships()) {
                        if (uprel.getCommunityId() == comrel.getCommunity().getId()) {
                            results[resultIndex] = uprel;
                            break;
                        }
                    }
                }
            }


            // An unchecked error if a relationship is not in the written result.
            if (results[resultIndex] == null) {
                throw new RepositoryException(
                        new StringBuilder(
                                "The updated community relationship wasn't found. This shouldn't occur. The relationship is for community ") //$NON-NLS-1$
                                .append(comrel.getCommunity().getName())
                                .append(" for asset type ") //$NON-NLS-1$
                                .append(comrel.getAssetTypeRelationship_assetType().getName())
                                .toString());
            }



        }



        return results;
    }

    /**
     * Used for the lazy schema load in primUpdateAssetTypes. A repository without the asset type
     * schema fails with RuntimeException.
     */
    private ClassificationSchema_sdo getTypeSchemaSDO(IRepositoryAccess repo) {
        try {
            return repo.getClassificationSchema("classif/assetTypesSchema.xmi"); //$NON-NLS-1$
        }
        catch (FileNotFoundException e) {
            throw new RuntimeException(
                    "Repository not initialized correctly with an Asset Type Schema."); //$NON-NLS-1$
        }
    }

    /**
     * An exception that is used when an attribute was not found
     */

    public static class AttributeNotFoundException extends Exception {

        private static final long serialVersionUID = -6251789398112888056L;

        /**
         * Construct the exception.
         * 
         * @param message
         *            the message.
         */
        public AttributeNotFoundException(String message) {
            super(message);
        }

    }

    /**
     * The working set for one attribute operation in one scope: the loaded type root and type, the
     * relationship when community-scoped, the resource holding the scope's configuration, and
     * optionally the container schema with its SDO, root, resource and URI. Attributes and
     * descriptors share ids across configRes and containerRes.
     */
    private class AttributeAccessData {
        /**
         * The root holding the loaded type, passed to applyAssetTypeChanges as the type part of a
         * write.
         */
        public RAMDataRoot typeRoot;
        private AssetType type;
        /**
         * Null for global and asset-type scopes; set only by the community constructor.
         */
        private AssetTypeCommunityRelationship comRel;
        /**
         * Resource of the scope's configuration, where attributes are looked up by id.
         */
        private XMLResource configRes;
        /**
         * The root holding the container schema SDO, passed to applyAssetTypeChanges as the schema
         * part of a write.
         */
        public RAMDataRoot containerSchemaRoot;
        public ClassificationSchema_sdo containerSchemaSDO;
        public ClassificationSchema containerSchema;
        public XMLResource containerRes;
        public String containerSchemaURI;
        /**
         * True when the container schema was not stored and was built in memory. Its descriptors
         * then have to be created for every attribute of the configuration, not just the changed
         * ones.
         */
        public boolean createdContainerSchema;
        /**
         * Created on first use and filled only for global scope.
         */
        public List<ChangedStringLibraryEntry> modifiedGlobalAttributes;

        /**
         * Community scope uses the relationship's configuration, and the other scopes use the
         * type's.
         */
        public AssetTypeConfiguration getConfiguration() {
            if (comRel == null) {
                return type.getAssetTypeConfiguration();
            }
            else {
                return comRel.getAssetTypeConfiguration();
            }
        }

        /**
         * The last argument handed to handleTruncation is leaveRoom plus the container URI length
         * plus one, which is the length of the prefix makeURIString puts before the id.
         */
        public String handleAttributeID(String id, int leaveRoom) {
            return getRepo().handleTruncation(id, ColumnId.libraryVCId, false,
                                              leaveRoom + containerSchemaURI.length() + 1);
        }
        /**
         * Example: container URI "c" and id "x" give "c#x".
         */
        public String makeURIString(String id) {
            return new StringBuilder(String.valueOf(containerSchemaURI)).append('#').append(id).toString();
        }

        /**
         * Calls getConfiguration on the relationship or the type, whichever owns the
         * configuration, before a write.
         */
        public void actualizeConfiguration() {
            if (comRel == null) {
                type.getConfiguration();
            }
            else {
                comRel.getConfiguration();
            }
        }

        public XMLResource getConfigurationResource() {
            return configRes;
        }

        /**
         * Asset type 20 is the one the code treats as the holder of global attributes; the global
         * constructor loads it by that id.
         */
        public boolean isGlobal() {
            if (type.getId() == 20) {
                // the global attributes asset type
                return true;
            }
            return false;
        }

        /**
         * Entries accumulate only for global scope, and the list is allocated on the first entry.
         */
        public void addModifiedGlobalAttribute(LibraryEntryModify type, String uriString) {
            if (!isGlobal()) {
                return;
            }
            if (modifiedGlobalAttributes == null) {
                modifiedGlobalAttributes = new ArrayList<ChangedStringLibraryEntry>();
            }
            modifiedGlobalAttributes.add(new ChangedStringLibraryEntry(type, uriString));
        }

        /**
         * Returns an empty immutable list when nothing was recorded or the scope is not global.
         */
        public List<ChangedStringLibraryEntry> getModifiedGlobalAttributes() {
            if (null == modifiedGlobalAttributes || !isGlobal()) {
                return Collections.emptyList();
            }
            return modifiedGlobalAttributes;
        }

        /**
         * A null type loads asset type 20 as the global scope; otherwise the given type and its
         * containing root are used. The configuration resource is always set, and the container
         * schema is loaded only when needSchema is true.
         */
        public AttributeAccessData(AssetType type, boolean needSchema)
                throws AssetTypeNotFoundException {

            IRepositoryAccess repo = getRepo();

            if (type == null) {
                typeRoot = repo.getAssetType(20);
                this.type = (AssetType)typeRoot.getAssetTypes().get(0);
            }
            else {
                // The given type must already sit in a RAMDataRoot, as types loaded from the
                // repository do.
                typeRoot = (RAMDataRoot)((EObject)type).eContainer();
                this.type = type;
            }

            configRes = (XMLResource)this.type.getAssetTypeConfiguration().eResource();

            if (!needSchema) {
                return;
            }
            if (type == null) {
                try {
                    containerSchemaURI = Utilities.formGlobalAttributeContainerURI(null).toString();
                    // Loads the global container schema XMI up to three times, retrying on
                    // CollisionDetectedException.
                    int trycnt = 3;
                    while (true) {
                        containerSchemaSDO = repo
                                .getClassificationSchema(containerSchemaURI);
                        containerSchemaRoot = (RAMDataRoot)((EObject)containerSchemaSDO).eContainer();
                        try {
                            containerSchema = repo.getClassificationSchemaFromSchemaXMI(containerSchemaSDO,
                                                                                        false);
                            break;
                        }
                        catch (CollisionDetectedException cde) {
                            // trycnt goes from 3 to 2 and then 1 on the first two collisions,
                            // which continue. The third collision brings it to 0 and falls through
                            // to the log and RAMRuntimeException.
                            if (--trycnt  > 0) {                            
                                continue;
                            }
                            LOGGER.error("Got a collision after two tries, but why?", cde); //$NON-NLS-1$
                            throw new RAMRuntimeException(
                                    "Collision on loading the global attribute container schema.", cde); //$NON-NLS-1$

                        }
                    }
                    containerRes = (XMLResource)containerSchema.eResource();
                }
                catch (FileNotFoundException e) {
                    throw new RAMRuntimeException(
                            "Repository not initialized correctly with an Asset Type Schema.", e); //$NON-NLS-1$
                }
                catch (NullPointerException e) {
                    // A null pointer here is logged with the URI, plus a note when no schema was
                    // obtained, and then rethrown unchanged.
                    LOGGER.error(new StringBuilder("NPE on containerSchemaURI=") //$NON-NLS-1$
                            .append(containerSchemaURI).toString());
                    if (containerSchema == null) {
                        LOGGER.error("Container schema was not returned, was there a collision previously?"); //$NON-NLS-1$
                    }
                    throw e;
                }

            }
            else {
                // The asset type's own id, the fragment of its URI, names its attribute container
                // schema.
                String initId = type.getURI();
                initId = initId.substring(initId.indexOf('#') + 1);

                containerSchemaURI = Utilities.formScopedAttributeContainerURI(initId, null)
                        .toString();


                try {
                    containerSchemaSDO = repo.getClassificationSchema(containerSchemaURI);
                    containerSchemaRoot = (RAMDataRoot)((EObject)containerSchemaSDO).eContainer();
                    try {
                    containerSchema = repo.getClassificationSchemaFromSchemaXMI(containerSchemaSDO,
                                                                                false);
                    }catch( CollisionDetectedException cde) {
                        // Unlike the global scope, a collision here is not retried and becomes
                        // RAMRuntimeException at once.
                        throw new RAMRuntimeException(
                                "Collision on loading the asset type attribute container schema.", cde); //$NON-NLS-1$
                    }
                    containerRes = (XMLResource)containerSchema.eResource();
                }
                catch (FileNotFoundException e) {
                    // schema doesn't exist, create it in res only
                    containerSchemaSDO = SDOFactory.eINSTANCE.createClassificationSchema_sdo();
                    // With no stored container schema, one is built in memory in a new temp.xmi
                    // resource of the repository resource set. It gets the RestrictedAttributes
                    // node under its fixed id and an SDO wrapper in a new empty root, and
                    // createdContainerSchema tells callers it is new.
                    containerSchemaSDO.setName(new StringBuilder(
                            "Asset Type container schema for ") //$NON-NLS-1$
                            .append(initId).toString());

                    ResourceSet resSet = repo.getResourceSet();
                    containerRes = (XMLResource)resSet.createResource(URI.createURI("temp.xmi")); //$NON-NLS-1$
                    containerSchema = DefaultprofileFactory.eINSTANCE.createClassificationSchema();
                    containerRes.getContents().add(containerSchema);
                    containerSchema.setName(containerSchemaSDO.getName());
                    NodeDescriptor nd = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                    containerSchema.getDescriptor().add(nd);
                    nd.setName("RestrictedAttributes"); //$NON-NLS-1$
                    nd.setExclusive(false);
                    // The fixed id lets primAddAttributesToSchema and the rebuild in
                    // updateAttribute find this node with getEObject.
                    containerRes.setID(nd, "comibmramrestrictednode"); //$NON-NLS-1$

                    Description desc = DefaultprofileFactory.eINSTANCE.createDescription();
                    desc.setValue("Restricted Attribute Definitions"); //$NON-NLS-1$
                    nd.setDescription(desc);

                    containerSchemaSDO.setURI(containerSchemaURI);
                    containerSchemaSDO.setFragment("/"); //$NON-NLS-1$
                    // The SDO gets the container URI, fragment "/" and system sharing. The schema
                    // is attached to it by the caller's setSchema before writing.
                    containerSchemaSDO
                            .setSharing(ClassificationSchemaShare.SYSTEM_LITERAL);
                    containerSchemaRoot  = repo.createEmptyDataRoot();
                        containerSchemaRoot.getClassificationSchemas()
                                .add(containerSchemaSDO);
                    createdContainerSchema = true;
                }
            }
        }

        /**
         * Community scope: the relationship is found on the given type by community id, or
         * CommunityRelationshipNotFoundException is thrown. Its configuration resource is used,
         * and the container schema is keyed by type id and community id.
         */
        public AttributeAccessData(AssetType type, int commId, boolean needSchema)
                throws CommunityRelationshipNotFoundException {

            IRepositoryAccess repo = getRepo();

            typeRoot = (RAMDataRoot)((EObject)type).eContainer();
            this.type = type;
            for (AssetTypeCommunityRelationship rel : type.getCommunityRelationships()) {
                if (rel.getCommunityId() == commId) {
                    comRel = rel;
                    break;
                }
            }
            if (comRel == null) {
                throw new CommunityRelationshipNotFoundException(
                        new StringBuilder(
                                "The asset type community relationship was not found for community ") //$NON-NLS-1$
                                .append(commId).append(" for asset type ").append(type.getName()).toString(), //$NON-NLS-1$
                        type.getId(), commId);
            }
            configRes = (XMLResource)comRel.getAssetTypeConfiguration().eResource();



            if (!needSchema) {
                return;
            }

            String initId = type.getURI();
            initId = initId.substring(initId.indexOf('#') + 1);

            containerSchemaURI = Utilities.formScopedAttributeContainerURI(initId, commId, null)
                    .toString();

            try {
                containerSchemaSDO = repo.getClassificationSchema(containerSchemaURI);
                containerSchemaRoot = (RAMDataRoot)((EObject)containerSchemaSDO).eContainer();
                try {
                    containerSchema = repo.getClassificationSchemaFromSchemaXMI(containerSchemaSDO,
                                                                                false);
                }
                catch (CollisionDetectedException e) {
                    // As for asset type scope, a collision while loading is not retried.
                    throw new RAMRuntimeException(
                            "Collision on loading the community attribute container schema.", e); //$NON-NLS-1$
                }
                containerRes = (XMLResource)containerSchema.eResource();
            }
            catch (FileNotFoundException e) {
                // schema doesn't exist, create it in res only
                containerSchemaSDO = SDOFactory.eINSTANCE.createClassificationSchema_sdo();
                // Builds the same in-memory schema as the asset type constructor, named with the
                // community as well, and attaches it to the SDO here.
                containerSchemaSDO.setName(new StringBuilder(
                        "Asset Type container schema for ") //$NON-NLS-1$
                        .append(initId).append(" and community ").append(comRel.getCommunity().getName()).toString()); //$NON-NLS-1$

                ResourceSet resSet = repo.getResourceSet();
                containerRes = (XMLResource)resSet.createResource(URI.createURI("temp.xmi")); //$NON-NLS-1$
                containerSchema = DefaultprofileFactory.eINSTANCE.createClassificationSchema();
                containerRes.getContents().add(containerSchema);
                containerSchema.setName(containerSchemaSDO.getName());
                NodeDescriptor nd = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                containerSchema.getDescriptor().add(nd);
                nd.setName("RestrictedAttributes"); //$NON-NLS-1$
                nd.setExclusive(false);
                containerRes.setID(nd, "comibmramrestrictednode"); //$NON-NLS-1$

                Description desc = DefaultprofileFactory.eINSTANCE.createDescription();
                desc.setValue("Restricted Attribute Definitions"); //$NON-NLS-1$
                nd.setDescription(desc);

                containerSchemaSDO.setSchema(containerSchema);
                containerSchemaSDO.setURI(containerSchemaURI);
                containerSchemaSDO.setFragment("/"); //$NON-NLS-1$
                containerSchemaRoot = repo.createEmptyDataRoot();
                containerSchemaRoot.getClassificationSchemas().add(containerSchemaSDO);
                createdContainerSchema = true;
            }
        }


    }

    /**
     * Get the scoping of an attribute uri. Its not a check that the uri points to a valid
     * attribute.
     * 
     * @param uri
     *            the uri of the attribute
     * @return the scope, as based on the constants {@link #ATTRIBUTE_INVALID},
     *         {@link #ATTRIBUTE_GLOBAL},
     *         {@link #ATTRIBUTE_ASSETTYPE}, and {@link #ATTRIBUTE_ASSETTYPE_COMMUNITY}. If
     *         the uri is invalid then {@link #ATTRIBUTE_INVALID} is returned.
     */
    public int getAttributeScope(String uri) {
        // The URI is first made local by the repository, and every test works on that string. With
        // T a type segment: "classif/assetTypesSchema.xmi" alone or followed by '#' is global;
        // "classif/assetTypesSchema/T/rest" with no further '/' is asset type scope;
        // "classif/assetTypesSchema/T/42/rest" is community scope; a non-digit or empty community
        // segment is invalid.
        uri = getRepo().getLocalClassificationSchemaURIString(uri);
        if (uri.startsWith("classif/assetTypesSchema")) { //$NON-NLS-1$
            int idndx = uri.indexOf('#');
            // Any other text right after .xmi, such as ".xmiX", is invalid here rather than being
            // read as a deeper path.
            if (uri.startsWith("classif/assetTypesSchema.xmi")) { //$NON-NLS-1$
                if (uri.length() == "classif/assetTypesSchema.xmi".length() //$NON-NLS-1$
                        || (idndx != -1 && idndx == "classif/assetTypesSchema.xmi" //$NON-NLS-1$
                                .length())) {
                    return ATTRIBUTE_GLOBAL;
                }
                else {
                    // because asset types is a superset, it should fall under that case for the
                    // caller.
                    return ATTRIBUTE_INVALID;
                }
            }
            // startRelid is one past the '/' that ends the type segment, and endRelid is the next
            // '/'. Example: in "classif/assetTypesSchema/T/42/rest" the type segment ends at index
            // 26, so the community segment runs from 27 up to 29 and reads "42".
            int startRelid = uri.indexOf('/', "classif/assetTypesSchema/" //$NON-NLS-1$
                    .length()) + 1;
            int endRelid = uri.indexOf('/', startRelid);
            if (endRelid == -1) {
                return ATTRIBUTE_ASSETTYPE;
            }
            else {
                if (startRelid < endRelid) {
                    // Only ASCII digits are accepted, with no sign. "4x" returns invalid, and an
                    // empty segment from two adjacent slashes is invalid by the check after the
                    // loop.
                    for (int i = startRelid; i < endRelid; i++) {
                        switch (uri.charAt(i)) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // we are ok
                                break;
                            default:
                                // the community id must be a number
                                return ATTRIBUTE_INVALID;
                        }
                    }
                    return ATTRIBUTE_ASSETTYPE_COMMUNITY;

                }
                // empty community id
                return ATTRIBUTE_INVALID;
            }

        }
        return ATTRIBUTE_INVALID;
    }

    /**
     * Shared instance returned for every global URI. It carries no asset type and community -1,
     * and AttributeScopeInfo has only final fields, so one instance serves all callers.
     */
    private static final AttributeScopeInfo GLOBAL_SCOPE_INFO = new AttributeScopeInfo(null, -1,
            ATTRIBUTE_GLOBAL);

    /**
     * An object containing information about the scope of an attribute.
     * 
     */
    public static class AttributeScopeInfo {
        private final AssetType assetType;
        /**
         * Community id for community scope, -1 otherwise.
         */
        private final int communityRel;
        private final int scope;

        /**
         * Must contain the minimum data in order to find the asset type, i.e. the database id.
         * 
         * @param assetType
         *            the asset type, ideally just containing the id. The id is used to access the
         *            real asset type.
         * @param communityRel
         *            the community relationship, or -1
         * @param scope
         *            {@link AssetTypeManager#ATTRIBUTE_GLOBAL},
         *            {@link AssetTypeManager#ATTRIBUTE_ASSETTYPE} or
         *            {@link AssetTypeManager#ATTRIBUTE_ASSETTYPE_COMMUNITY}
         */
        protected AttributeScopeInfo(AssetType assetType, int communityRel, int scope) {

            this.assetType = assetType;
            this.communityRel = communityRel;
            this.scope = scope;
        }

        public AssetType getAssetType() {
            return assetType;
        }

        public int getCommunityRel() {
            return communityRel;
        }

        public int getScope() {
            return scope;
        }
    }

    /**
     * Get the scoping information, if any, of an attribute uri. The scope for non-null return is
     * {@link #ATTRIBUTE_GLOBAL}, {@link #ATTRIBUTE_ASSETTYPE} or
     * {@link #ATTRIBUTE_ASSETTYPE_COMMUNITY}. If the uri is invalid then null is returned. If the
     * asset type can't be found then {@link AssetTypeNotFoundException} is thrown.
     * 
     * @param uri
     *            the uri of the attribute
     * @return the scope info or null.
     * 
     * @throws AssetTypeNotFoundException
     *             if the asset type doesn't exist
     */
    public AttributeScopeInfo getAttributeScopeInfo(String uri)
            throws AssetTypeNotFoundException {
        // Same URI grammar as getAttributeScope, but it also loads the asset type named by the
        // type segment and parses the community id. It returns null where getAttributeScope
        // returns ATTRIBUTE_INVALID.
        uri = getRepo().getLocalClassificationSchemaURIString(uri);
        if (uri.startsWith("classif/assetTypesSchema")) { //$NON-NLS-1$
            int idndx = uri.indexOf('#');
            if (uri.startsWith("classif/assetTypesSchema.xmi")) { //$NON-NLS-1$
                if (uri.length() == "classif/assetTypesSchema.xmi".length() //$NON-NLS-1$
                        || (idndx != -1 && idndx == "classif/assetTypesSchema.xmi" //$NON-NLS-1$
                                .length())) {
                    return GLOBAL_SCOPE_INFO;
                }
                else {
                    // because asset types is a superset, it should fall under that case for the
                    // caller.
                    return null;
                }
            }
            // endTypeid is the '/' after the type segment. The text from index 25 up to it becomes
            // an asset type URI and is looked up, so an unknown type throws
            // AssetTypeNotFoundException before the community part is read. Example:
            // "classif/assetTypesSchema/T/42/rest" gives type segment "T" and relid "42".
            int endTypeid = uri.indexOf('/', "classif/assetTypesSchema/" //$NON-NLS-1$
                    .length());
            int endRelid = uri.indexOf('/', endTypeid + 1);
            AssetType typeScope = getAssetType(Utilities.formAssetTypeURI(uri.substring(
                    "classif/assetTypesSchema/".length(), endTypeid), null) //$NON-NLS-1$
                    .toString());

            if (endRelid == -1) {
                return new AttributeScopeInfo(typeScope, -1, ATTRIBUTE_ASSETTYPE);
            }
            else {
                String relid = uri.substring(endTypeid + 1, endRelid);
                try {
                    // Text that Integer.parseInt rejects gives null instead of scope info.
                    return new AttributeScopeInfo(typeScope, Integer.parseInt(relid),
                            ATTRIBUTE_ASSETTYPE_COMMUNITY);
                }
                catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * Parse an attribute URI and create the data as needed for robust processing.
     * 
     * @param uri
     *            the uri of the attribute
     * @param needSchema
     *            if it needs to access the schema for the attribute uri
     * @param repo
     *            the repository access
     * @return the attribute access data
     * @throws AssetTypeNotFoundException
     *             if the asset type isn't found
     * @throws CommunityRelationshipNotFoundException
     *             if the community relationship isn't found
     * @throws AttributeNotFoundException
     *             if the scope is invalid due to a bad uri
     */
    private AttributeAccessData createAttributeAssetData(String uri, boolean needSchema,
                                                         IRepositoryAccess repo)
            throws AssetTypeNotFoundException, CommunityRelationshipNotFoundException,
            AttributeNotFoundException {

        // A null scope info ends in AttributeNotFoundException, while AssetTypeNotFoundException
        // from the lookup passes through unchanged.
        AttributeScopeInfo scopeInfo = getAttributeScopeInfo(uri);

        if (scopeInfo != null) {
            switch (scopeInfo.getScope()) {
                case ATTRIBUTE_GLOBAL:
                    // Global scope passes a null type, which makes AttributeAccessData load asset
                    // type 20.
                    return new AttributeAccessData(null, needSchema);
                case ATTRIBUTE_ASSETTYPE:
                    return new AttributeAccessData(scopeInfo.getAssetType(), needSchema);
                case ATTRIBUTE_ASSETTYPE_COMMUNITY:
                    return new AttributeAccessData(scopeInfo.getAssetType(),
                            scopeInfo.getCommunityRel(), needSchema);
            }
        }
        throw new AttributeNotFoundException(new StringBuilder("Attribute for URI \"").append(uri).append("\"").toString()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Picks the base for a new descriptor id: the fragment of the attribute's current URI,
     * otherwise its name. A base starting with "ca." gets "at." in front, so "ca.size" becomes
     * "at.ca.size". The base is then encoded, passed through handleAttributeID with a leaveRoom of
     * 3, and made unique in the container resource.
     */
    private String calculateAttributeId(Attribute attribute, AttributeAccessData accessData) {
        String id = getID(attribute.getUriString());
        if (UtilitiesCommon.isEmptyString(id)) {
            id = attribute.getName();
        }
        if (id != null && id.startsWith("ca.")) { //$NON-NLS-1$
            id = new StringBuilder("at.").append(id).toString(); //$NON-NLS-1$
        }
        id = accessData.handleAttributeID(calculateDefaultId(UtilitiesCommon.isEmptyString(id) ? attribute
                .getName() : id), 3);
        return calculateId(id, accessData.containerRes);
    }


    /**
     * Creates schema descriptors for the given attributes and gives each attribute, its descriptor
     * and, for restricted ones, every setting a shared new id and the matching URI. Unrestricted
     * attributes become FreeFormDescriptors in the container schema. Restricted ones become
     * NodeDescriptors under the RestrictedAttributes node, with one child per setting. Other
     * classifier ids are skipped.
     */
    private void primAddAttributesToSchema(Attribute[] attributes, AttributeAccessData accessData) {

        for (int i = 0; i < attributes.length; i++) {
            Attribute attribute = attributes[i];
            String id = calculateAttributeId(attribute, accessData);
            switch (attribute.eClass().getClassifierID()) {
                case 15: // unrestricted attribute
                    FreeFormDescriptor attributeFF = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
                    attributeFF.setName(attribute.getName());
                    if (!UtilitiesCommon.isEmptyString(attribute.getDescription())) {
                        Description newd = DefaultprofileFactory.eINSTANCE.createDescription();
                        newd.setValue(attribute.getDescription());
                        attributeFF.setDescription(newd);
                    }
                    attributeFF.setClassificationSchema(accessData.containerSchema);
                    accessData.containerRes.setID(attributeFF, id);
                    // The same id is set in the configuration resource, which is how getAttribute
                    // and updateAttribute find the attribute by the fragment of its URI.
                    accessData.getConfigurationResource().setID(attribute, id);
                    attribute.setUriString(accessData.makeURIString(id));
                    break;
                case 16: // restricted attribute
                    NodeDescriptor restrictedTopnode = (NodeDescriptor)accessData.containerRes
                            .getEObject("comibmramrestrictednode"); //$NON-NLS-1$
                    // Requires the RestrictedAttributes node. Both in-memory container schemas
                    // built by AttributeAccessData have it, and the rebuild in updateAttribute
                    // creates it when absent.
                    if (restrictedTopnode == null) {
                        throw new RuntimeException(
                                new StringBuilder("Repository not initialized correctly with an Asset Type Schema for ") //$NON-NLS-1$
                                        .append(accessData.containerSchemaSDO.getURI()).toString());
                    }
                    AttributeRestricted attrRest = (AttributeRestricted)attribute;
                    NodeDescriptor attributeTop = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                    attributeTop.setName(attrRest.getName());
                    attributeTop.setExclusive(attrRest.isSingleSetting());
                    if (!UtilitiesCommon.isEmptyString(attrRest.getDescription())) {
                        Description newd = DefaultprofileFactory.eINSTANCE.createDescription();
                        newd.setValue(attrRest.getDescription());
                        attributeTop.setDescription(newd);
                    }
                    attributeTop.setGeneral(restrictedTopnode);
                    accessData.containerRes.setID(attributeTop, id);
                    accessData.getConfigurationResource().setID(attrRest, id);
                    attrRest.setUriString(accessData.makeURIString(id));
                    List<AttributeSetting> attrSettings = attrRest.getSettings();
                    for (int j = 0, n = attrSettings.size(); j < n; j++) {
                        // Settings are appended in list order with index -1, so their nodes match
                        // the settings list index for index, which updateAttribute later checks.
                        primAddSettingNodeDescriptor(attrSettings.get(j), attributeTop, -1,
                                                     accessData);
                    }
                    break;
            }
        }
    }

    /**
     * Adds an exclusive node for one setting under the restricted attribute's node, at index ndx
     * or at the end when ndx is -1 or past the end. It then gives the setting and node a shared
     * new id and sets the setting's URI. Example: with three children, ndx 1 inserts at 1 and ndx
     * 5 appends as the fourth.
     */
    private NodeDescriptor primAddSettingNodeDescriptor(AttributeSetting attrSetting,
                                                        NodeDescriptor restrictedAttributeNode,
                                                        int ndx, AttributeAccessData accessData) {
        NodeDescriptor setting = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
        setting.setName(attrSetting.getName());
        setting.setExclusive(true);
        if (!UtilitiesCommon.isEmptyString(attrSetting.getDescription())) {
            Description newd = DefaultprofileFactory.eINSTANCE.createDescription();
            newd.setValue(attrSetting.getDescription());
            setting.setDescription(newd);
        }
        List<NodeDescriptor> restSettings = restrictedAttributeNode.getSpecific();
        if (ndx != -1 && ndx < restSettings.size()) {
            restSettings.add(ndx, setting);
        }
        else {
            restSettings.add(setting);
        }
        // The id is based on the setting's current URI fragment, or its name when it has no URI.
        String id = calculateAttributeId(attrSetting, accessData);
        accessData.containerRes.setID(setting, id);
        accessData.getConfigurationResource().setID(attrSetting, id);
        attrSetting.setUriString(accessData.makeURIString(id));
        return setting;
    }

    /**
     * Get an attribute in the system. Note that there is no security for retrieving attributes.
     * 
     * @param uriString
     *            the uri of the attribute
     * @return the attribute found.
     * @throws AttributeNotFoundException
     *             if the attribute cannot be found, maybe the attribute no longer exists
     */
    public Attribute getAttribute(String uriString)
            throws AttributeNotFoundException {
        // Loads only the configuration, not the container schema, finds the attribute by the URI
        // fragment and detaches it with EcoreUtil.remove before returning. Scope failures are
        // swallowed and end in the same not-found error as an unknown id, as does a URI without
        // '#'.
        Attribute result = null;
        int fndx = uriString.indexOf('#');
        if (fndx != -1) {
            try {
                AttributeAccessData accessData = createAttributeAssetData(uriString.substring(0,
                        fndx), false, getRepo());
                result = (Attribute)accessData.getConfigurationResource().getEObject(uriString
                        .substring(fndx + 1));
            }
            catch (AssetTypeNotFoundException e) {
            }
            catch (CommunityRelationshipNotFoundException e) {
            }
        }

        if (result == null) {
            throw new AttributeNotFoundException(MessageFormat.format(
                    CoreMessages.getString("AssetTypeManager.attributeNotFound"), //$NON-NLS-1$
                    uriString));
        }
        EcoreUtil.remove(result);
        return result;
    }

    /**
     * Get attributes in the system by uri. Any uriStrings that can't be found are ignored.
     * 
     * @param uriStrings
     *            the uri strings of the attributes to get
     * @return the attributes found, keyed by uri.
     */
    public Map<String, Attribute> getAttributes(String[] uriStrings) {
        // Empty input returns an empty immutable map, and a single URI delegates to getAttribute.
        if (uriStrings.length == 0) {
            return Collections.emptyMap();
        }
        else if (uriStrings.length > 1) {
            // We sort here to save time accessing the same resource
            Arrays.sort(uriStrings);
            Map<String, Attribute> result = new HashMap<String, Attribute>(uriStrings.length);
            IRepositoryAccess repo = getRepo();
            AttributeAccessData accessData = null;
            String prevSchema = null;
            // A schema whose scope cannot be resolved is marked, and its remaining URIs are
            // skipped without error, so unresolvable URIs simply have no entry in the result.
            boolean skipSchema = false;
            for (String uri : uriStrings) {
                int ndx = uri.indexOf('#');
                String schema = uri.substring(0, ndx);
                String id = uri.substring(ndx + 1);

                // when the schema differs from the previous one, re-create the access data
                if (!schema.equals(prevSchema)) {
                    accessData = null;
                    prevSchema = schema;
                    skipSchema = false;
                }
                if (skipSchema) {
                    continue;
                }
                if (accessData == null) {
                    try {
                        // Loads with needSchema true, while getAttribute loads no container
                        // schema.
                        accessData = createAttributeAssetData(schema, true, repo);
                    }
                    catch (AttributeNotFoundException anfe) {
                        skipSchema = true;
                        continue;
                    }
                    catch (IllegalArgumentException iae) {
                        skipSchema = true;
                        continue;
                    }
                    catch (AssetTypeNotFoundException anfe) {
                        skipSchema = true;
                        continue;
                    }
                    catch (CommunityRelationshipNotFoundException anfe) {
                        skipSchema = true;
                        continue;
                    }
                }
                Attribute attr = (Attribute)accessData.getConfigurationResource().getEObject(id);
                if (attr != null) {
                    // Found attributes are detached from the configuration before being returned;
                    // URIs with no stored attribute are left out.
                    EcoreUtil.remove(attr);
                    result.put(uri, attr);
                }
            }
            return result;
        }
        else {
            try {
                Attribute attribute = getAttribute(uriStrings[0]);
                EcoreUtil.remove(attribute);
                return Collections.singletonMap(uriStrings[0], attribute);
            }
            catch (AttributeNotFoundException anfe) {
                return Collections.emptyMap();
            }
        }
    }

    /**
     * Get all global attributes in the system. Note that for this api, there is no security
     * 
     * @return all global attributes.
     */
    public Attribute[] getAttributes() {
        // Copies the global attributes into an array and then empties the loaded configuration's
        // list, so the returned objects are no longer held there.
        try {
            AttributeAccessData accessData = new AttributeAccessData(null, false);
            List<Attribute> attributes = accessData.getConfiguration().getAttributes();
            Attribute[] results = attributes.toArray(new Attribute[attributes.size()]);
            attributes.clear();
            return results;
        }
        catch (AssetTypeNotFoundException e) {
            throw new RAMRuntimeException(
                    "Shouldn't occur. There should always be the base global attribute asset type.", //$NON-NLS-1$
                    e);
        }
    }

    /**
     * Add attributes to the global context. When an attribute is added, its uri will be set.
     * 
     * @param attributes
     *            the attributes to add
     * @param user
     *            the user setting the attributes
     */

    public void addAttributes(Attribute[] attributes, IUser user) {
        assertCreate(user);
        try {
            // A null type and a null relationship select the global scope. The not-found
            // exceptions are not declared here and are rethrown as RAMRuntimeException.
            primAddAttributes(attributes, null, null);
        }
        catch (AssetTypeNotFoundException e) {
            // shouldn't happen
            throw new RAMRuntimeException(
                    "Shouldn't occur. There should always be the base global attribute asset type.", //$NON-NLS-1$
                    e);
        }
        catch (CommunityRelationshipNotFoundException e) {
            throw new RAMRuntimeException("Shouldn't occur. Not working with community scoping.", e); //$NON-NLS-1$
        }

    }

    /**
     * Add attributes to the asset type scope. When an attribute is added, its uri will be set.
     * 
     * @param attributes
     *            the attributes to add
     * @param assetTypeScope
     *            the asset type scope, the id is enough
     * @param user
     *            the user setting the attributes
     * @throws AssetTypeNotFoundException
     *             if cannot find the asset type
     */
    public void addAttributes(Attribute[] attributes, AssetType assetTypeScope, IUser user)
            throws AssetTypeNotFoundException {
        assertCreate(user);
        // The asset type must not be a system type, and only its id is used to reload it in
        // primAddAttributes.
        assertNotSystemType(assetTypeScope, user);
        try {
            primAddAttributes(attributes, assetTypeScope, null);
        }
        catch (CommunityRelationshipNotFoundException e) {
            // shouldn't happen
            throw new RAMRuntimeException("Shouldn't occur. Not working with community scoping.", e); //$NON-NLS-1$
        }

    }

    /**
     * Add attributes to the asset type community scope. When an attribute is added, its uri will
     * be set.
     * 
     * @param attributes
     *            the attributes to add
     * @param assetTypeCommunityScope
     *            the asset type community relationship scope
     * @param user
     *            the user setting the attributes
     * @throws AssetTypeNotFoundException
     *             if cannot find the asset type
     * @throws CommunityRelationshipNotFoundException
     *             if cannot find the community relationship
     */
    public void addAttributes(Attribute[] attributes,
                              AssetTypeCommunityRelationship assetTypeCommunityScope, IUser user)
            throws AssetTypeNotFoundException, CommunityRelationshipNotFoundException {
        // Needs create entitlement in the relationship's community and a non-system relationship.
        // The relationship's asset type id and community id locate the stored data.
        assertCreate(user, assetTypeCommunityScope.getCommunity());
        assertNotSystemType(assetTypeCommunityScope, user);
        primAddAttributes(attributes, null, assetTypeCommunityScope);
    }

    /**
     * Adds the attributes to the scope's configuration, creates their schema descriptors, and
     * writes both roots. The configuration's attribute list is always emptied afterwards in the
     * finally block. There are two attempts, each on newly loaded data, and a second collision
     * ends in RuntimeException naming the container schema URI.
     */
    private void primAddAttributes(Attribute[] attributes, AssetType assetTypeScope,
                               AssetTypeCommunityRelationship assetTypeCommunityScope)
            throws AssetTypeNotFoundException, CommunityRelationshipNotFoundException {
        // global if null
        // relationship if not
        boolean istypescope = assetTypeCommunityScope == null;
        // istypescope means no relationship was given; global scope also needs no type.
        boolean isglobalscope = istypescope && assetTypeScope == null;
        String schemaURI = "?"; //$NON-NLS-1$

        int tryCnt = 2;
        while (tryCnt-- > 0) {
            AttributeAccessData accessData = istypescope ? new AttributeAccessData(
                    isglobalscope ? null : getAssetType(assetTypeScope.getId()), true)
                    : new AttributeAccessData(getAssetType(assetTypeCommunityScope.getAssetTypeId()),
                            assetTypeCommunityScope.getCommunityId(), true);
            schemaURI = accessData.containerSchemaURI;

            // The caller's attributes join the loaded configuration first, because
            // primAddAttributesToSchema on a newly built container schema works from that list.
            accessData.getConfiguration().getAttributes().addAll(Arrays.asList(attributes));
            try {
                // An existing container schema needs descriptors only for the new attributes. A
                // schema built in memory holds only its RestrictedAttributes node, so descriptors
                // are created for every attribute in the configuration, old and new.
                if (!accessData.createdContainerSchema) {
                    primAddAttributesToSchema(attributes, accessData);
                }
                else {
                    // get all attributes
                    primAddAttributesToSchema((Attribute[])accessData.getConfiguration().getAttributes()
                                      .toArray(new Attribute[accessData.getConfiguration()
                                              .getAttributes().size()]),
                                      accessData);
                }

                accessData.containerSchemaSDO.setSchema(accessData.containerSchema);
                try {
                    accessData.actualizeConfiguration();
                    getRepo().applyAssetTypeChanges(accessData.typeRoot,
                                                    accessData.containerSchemaRoot,
                                                    Collections.<ChangedStringLibraryEntry>emptyList());
                    return;
                }
                catch (CollisionDetectedException e) {
                    // try again
                }
            }
            finally {
                // Attributes are not kept in the configuration list, so it is emptied after the
                // write and also when an exception leaves the try.
                accessData.getConfiguration().getAttributes().clear();
            }
        }
        throw new RuntimeException(new StringBuilder(
                "Collision on updating asset type schema for ").append(schemaURI).toString()); //$NON-NLS-1$
    }

    /**
     * Delete attributes in the system.
     * 
     * @param attributes
     *            attributes to delete
     * @param user
     *            user doing the operation
     */
    public void deleteAttributes(final Attribute[] attributes, IUser user) {

        // Empty input does nothing. For several attributes the caller's array is sorted by URI,
        // which groups each schema's attributes together as in getAttributes. Every element takes
        // part in at least one comparison, so any attribute without a URI makes the sort throw
        // IllegalArgumentException.
        if (attributes.length == 0) {
            return;
        }
        else if (attributes.length > 1) {

            Arrays.sort(attributes, new Comparator<Attribute>() {
                public int compare(Attribute o1, Attribute o2) {
                    // must be sorted first by schema then id so we can batch them up
                    // efficiently.

                    String uri1 = o1.getUriString();
                    String uri2 = o2.getUriString();
                    if (UtilitiesCommon.isEmptyString(uri1) || UtilitiesCommon.isEmptyString(uri2)) {
                        throw new IllegalArgumentException("Invalid to have attribute uri not set."); //$NON-NLS-1$
                    }
                    return uri1.compareTo(uri2);
                }
            });
        }
        else {
            if (UtilitiesCommon.isEmptyString(attributes[0].getUriString())) {
                throw new IllegalArgumentException("Invalid to have attribute uri not set."); //$NON-NLS-1$
            }
        }

        // System attributes are refused for the whole batch before any repository access.
        assertNotSystemType(user, attributes);
        
        IRepositoryAccess repo = getRepo();
        int tryCnt = 2;
        // Up to two passes over all attributes. A collision while writing any schema group
        // restarts the outer loop from the first attribute with newly loaded data, and a second
        // collision ends in RuntimeException.
        retry: while (tryCnt-- > 0) {
            AttributeAccessData accessData = null;
            String prevSchema = null;
            boolean change = false;
            boolean skipSchema = false;
            for (Attribute attribute : attributes) {
                String uri = attribute.getUriString();
                int ndx = uri.indexOf('#');
                String schema = uri.substring(0, ndx);
                String id = uri.substring(ndx + 1);

                // when the schema differs from the previous one, apply the changes so far and
                // re-create the access data
                if (!schema.equals(prevSchema)) {
                    // When the schema changes, the previous group's deletions are written before
                    // moving on, after its descriptors are regenerated if that group's container
                    // schema was built in memory.
                    if (change) {
                        if (accessData.createdContainerSchema) {
                            List<Attribute> attrs = accessData.getConfiguration()
                                    .getAttributes();
                            primAddAttributesToSchema(attrs.toArray(new Attribute[attrs.size()]),
                                                      accessData);
                        }
                        accessData.containerSchemaSDO.setSchema(accessData.containerSchema);
                        accessData.actualizeConfiguration();
                        try {
                            repo.applyAssetTypeChanges(accessData.typeRoot,
                                                       accessData.containerSchemaRoot,
                                                       accessData.getModifiedGlobalAttributes());
                        }
                        catch (CollisionDetectedException cde) {
                            continue retry;
                        }
                    }
                    change = false;
                    accessData = null;
                    prevSchema = schema;
                    skipSchema = false;
                }

                if (skipSchema) {
                    continue;
                }
                // Entitlement is checked once per schema group when its data is loaded: global
                // delete and a non-system type for global and asset-type scopes, community delete
                // and a non-system relationship for community scope. Scope failures skip the group
                // without error.
                if (accessData == null) {
                    try {
                        accessData = createAttributeAssetData(schema, true, repo);
                    }
                    catch (AttributeNotFoundException anfe) {
                        skipSchema = true;
                        continue;
                    }
                    catch (IllegalArgumentException iae) {
                        skipSchema = true;
                        continue;
                    }
                    catch (AssetTypeNotFoundException anfe) {
                        skipSchema = true;
                        continue;
                    }
                    catch (CommunityRelationshipNotFoundException anfe) {
                        skipSchema = true;
                        continue;
                    }
                    
                    if (accessData.comRel == null) {
                        assertDelete(user);
                        if (!accessData.isGlobal()) {
                            assertNotSystemType(accessData.type, user);
                        }
                    }
                    else {
                        assertDelete(user, accessData.comRel.getCommunity());
                        assertNotSystemType(accessData.comRel, user);
                    }
                }
                // A schema built in memory has no stored descriptors to remove. Its descriptors
                // are regenerated from the remaining attributes before writing.
                if (!accessData.createdContainerSchema) {
                    EObject desc = accessData.containerRes.getEObject(id);
                    if (desc != null) {
                        EcoreUtil.remove(desc);
                        change = true;
                    }
                }
                // The configuration entry is removed and, for global scope, recorded as a deleted
                // library entry under its truncated URI.
                Attribute attr = (Attribute)accessData.getConfigurationResource().getEObject(id);
                if (attr != null) {
                    accessData.addModifiedGlobalAttribute(LibraryEntryModify.deleted,
                                    repo.handleTruncation(attr.getUriString(), ColumnId.libraryVCId, false, 0));
                    EcoreUtil.remove(attr);
                    change = true;
                }
            }
            // Writes the last group. If that group had no deletions, the method returns without
            // writing it, even when earlier groups were written.
            if (change) {
                if (accessData.createdContainerSchema) {
                    List<Attribute> attrs = accessData.getConfiguration().getAttributes();
                    primAddAttributesToSchema(attrs.toArray(new Attribute[attrs.size()]), accessData);
                }
                accessData.containerSchemaSDO.setSchema(accessData.containerSchema);
                accessData.actualizeConfiguration();
                
                try {
                    repo.applyAssetTypeChanges(accessData.typeRoot, accessData.containerSchemaRoot,
                                               accessData.getModifiedGlobalAttributes());
                    return;
                }
                catch (CollisionDetectedException cde) {
                    // retry
                }
            }
            else {
                return;
            }

        }
        // Reached only when both passes ended in a collision.
        throw new RuntimeException(
                "Collision on updating asset type schema."); //$NON-NLS-1$
    }

    /**
     * Get the library for this entry.
     */
    public Collection<LibraryAsset> getLibrary(AssetType assetType) {
        // Library entries of an asset type are looked up by its URI.
        return getRepo().getLibraryAsset(LibraryEntryType.assetType, assetType.getURI());
    }

    /**
     * Get the library for this entry.
     */
    public Collection<LibraryAsset> getLibrary(Attribute attribute) {
        // Attributes use their URI string as the library key.
        return getRepo().getLibraryAsset(LibraryEntryType.attribute, attribute.getUriString());
    }

    /**
     * Fill in the attribute definitions referenced by uri into the attribute constraints.
     * 
     * @param attrConstraints
     *            the attribute constraints to fill in. This is in/out.
     */
    public void fillInAttributesToConstraints(Attribute751Grouping attrConstraints) {
        // Collects the attribute URIs named by the constraints, fetches them in one getAttributes
        // batch, and fills each constraint whose URI was found. Constraints naming unknown
        // attributes are left unchanged. The batch call sorts only the temporary array built here.
        List<String> uris = new ArrayList<String>();
        for (AttributeConstraint ac : attrConstraints.getConstraintsIterator(true)) {
            uris.add(ac.getAttributeName());
        }
        EMFFactory factory = EMFFactory.eINSTANCE;
        Map<String, Attribute> attrMap = getAttributes(uris.toArray(new String[uris.size()]));
        for (AttributeConstraint ac : attrConstraints.getConstraintsIterator(true)) {
            if (attrMap.containsKey(ac.getAttributeName())) {
                factory.fillInConstraint(ac, attrMap.get(ac.getAttributeName()));
            }
        }
    }

}
