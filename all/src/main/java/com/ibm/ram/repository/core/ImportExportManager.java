package com.ibm.ram.repository.core;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryEntry;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryEntryType;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryIntegerEntry;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryStringEntry;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.UserAndUserGroupConfiguration;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.security.IUser;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMIResource;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.io.zip.ZipOutputStream;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.BaseFileSystemPersistenceAdapter;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.util.DataUtilities;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeGrouping;
import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.SDOPackage;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.ListIterator;
import org.eclipse.emf.ecore.xmi.XMLResource;
import com.ibm.ram.repository.review.ramdefault.ASISReviewConfiguration;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ReviewProcess;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.xml.type.AnyType;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.CategoryGrouping;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.common.emf.AttributeSetting;
import com.ibm.ram.repository.sdo.AbstractRoleTest;
import com.ibm.ram.repository.sdo.AggregationTest;
import com.ibm.ram.repository.sdo.AssetTypeTest;
import com.ibm.ram.repository.sdo.ClassificationTest;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.io.zip.ZipInputStream;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import org.eclipse.emf.ecore.InternalEObject;
import org.xml.sax.SAXException;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.repository.extension.ExtensionManager;
import org.eclipse.emf.common.util.TreeIterator;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.assets.IAssetInformation;
import java.io.FilterOutputStream;
import com.ibm.ram.common.util.RAMURIConverter;
import com.ibm.ram.common.util.UniqueIDGenerator;
import org.eclipse.emf.common.util.EList;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryAsset;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryEntryModify;
import java.net.URISyntaxException;


public class ImportExportManager {

    /**
     * Manifest custom attribute paths: one holds the server prefix of the exporting repository,
     * the other the data format version. getLibraryInitAttributes turns the same two paths into
     * resolved schema URI strings through the shared resource set.
     */
    private static final String SERVERPATH_CUSTOMATTRIBUTE = "classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramserverprefix"; //$NON-NLS-1$
    private static final String DATAVERSION_CUSTOMATTRIBUTE = "classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramformatversion"; //$NON-NLS-1$
    /**
     * Zip entry naming: asset <id> is stored as asset_<id>.ras, and its artifact details as
     * asset_artifacts_<id>.xmi, next to rammodel.xmi. storeLibraryAsset treats a signature entry
     * as the version marker of archives that have no manifest.
     */
    private static final String RAS_EXTENSION = ".ras"; //$NON-NLS-1$
    private static final String ASSET_FILE_PREFIX = "asset_"; //$NON-NLS-1$
    private static final String ARTIFACT_DETAILS_PREFIX = "asset_artifacts_"; //$NON-NLS-1$
    private static final String ARTIFACT_DETAILS_EXTENSION = ".xmi"; //$NON-NLS-1$
    private static final String RAMMODEL_XMI = "rammodel.xmi"; //$NON-NLS-1$ 
    private static final String SIGNATURE = "signature"; //$NON-NLS-1$
    /**
     * Data format thresholds compared through compareVersion. An archive with neither manifest nor
     * signature is taken as 7.0. From 7.1.1 on an archive has a manifest. Imports before 7.2 get
     * their roles migrated, and 7.5.1 is both the format written and the highest one accepted.
     */
    private static final String PRE_LIBRARY_VERSION = "7.0"; //$NON-NLS-1$
    private static final String VERSION_711_BECAME_LIBRARY_TYPE_ASSET = "7.1.1"; //$NON-NLS-1$
    private static final String VERSION_72_SOME_ASSET_ROLES_CHANGED = "7.2"; //$NON-NLS-1$
    private static final String VERSION_751_ASSET_TYPE_CONSTRAINTS_CHANGED = "7.5.1"; //$NON-NLS-1$
    private static final String MAX_ACCEPTABLE_IMPORT_VERSION = "7.5.1"; //$NON-NLS-1$
    private static final String DEFAULT_LIBRARY_VERSION = "1.0"; //$NON-NLS-1$
    /**
     * XMI id scheme written by exportRAMModel: a schema SDO gets sdo_<x> and its schema body gets
     * <x>, so importClassificationSchemas finds the body by stripping sdo_. Category nodes are
     * renamed catNode_<k>_<id> so ids stay unique across several schemas held in one resource.
     */
    private static final String SDO_ID_PREFIX = "sdo_"; //$NON-NLS-1$
    private static final String CATEGORY_NODE_ID_PREFIX = "catNode_"; //$NON-NLS-1$

    private IUser fUser;
    /**
     * Maps from the URIs and names in the imported model to those the objects received in this
     * repository. importGlobalAttributes, importAssetTypes, importClassificationSchemas and
     * importRelationTypes fill them. Constraints, review conditions, role tests and asset proxies
     * read them later, which is why the import steps must run in order.
     */
    private Map<String, String> fAttributeURIMap = new HashMap<String, String>();
    private Map<String, String> fClassifSchemaURIMap = new HashMap<String, String>();
    private Map<String, String> fAssetTypeURIMap = new HashMap<String, String>();
    private Map<String, String> fRelationshipTypeMap = new HashMap<String, String>();
    /**
     * Both are created on first use by getClassificationSchemaManager and getRAMAccess; code
     * reaches them through those getters, not through these fields.
     */
    private ClassificationSchemaManager fClassifSchemaManager = null;
    private IRepositoryAccess fRAMAccess = null;
    
    /**
     * Review configuration keys read reflectively by the static block. A key whose field cannot be
     * read stays null; the merge and export code checks REVIEWERS_KEY and REVIEWBOARD_KEY for null
     * before using them.
     */
    private static String REVIEWERS_KEY = null;
    private static String REVIEWBOARD_KEY = null;
    private static String NAME_KEY = null;
    private static String CONDITION_CLASSIFICATION_KEY = null;
    private static String CONDITION_ASSET_TYPE_KEY = null;
    /**
     * Name and version used only when storeLibraryAsset builds a new manifest, for a bare model or
     * a pre-7.1.1 archive. When null, the getters fall back to the localized default name and to
     * 1.0.
     */
    private String libraryName;
    private String libraryVersion;
    /**
     * Sentinel returned by migrateRole72 and compared by identity in migrateRoles72 to mark a role
     * for deletion; none of its fields are read.
     */
    private static final RepositoryRole DELETE_ROLE;
    /**
     * EMF load option that makes XMLResource keep unknown attributes and elements in its extension
     * map. loadModel depends on this to read roleTypeId, artifactDetails, schemaXMI and
     * reposRoleEntitlements from older models.
     */
    private static final Map LOAD_MAP;
    /**
     * Caches of repository schemas, asset types and communities consulted during one import. An
     * entry without a URI (or a community with id -1) is a placeholder recording that a name was
     * looked up and found free, so repeated unique-name probes skip the repository.
     */
    private List<ClassificationSchema_sdo> schemas = new ArrayList<ClassificationSchema_sdo>();
    private List<AssetType> types = new ArrayList<AssetType>();
    private List<ResourceGroup> communities = new ArrayList<ResourceGroup>();
    /**
     * Template states whose id and workflow id are set in the static block; they are passed to
     * forceStateChange for library and asset state changes.
     */
    private static final State ASIS_STATE;
    private static final State APPROVED_STATE;
    private static final State LOADED_STATE;
    public static final State UNLOADED_STATE;
    /**
     * Keys of the form id::version for every asset that importAsset submitted or updated through
     * this manager. A later asset with the same id and version is then given a new -duplicate id
     * instead of overwriting it.
     */
    private Set<String> assetsDone = new HashSet<String>();
    /**
     * Resolved URIs of the two library custom attributes, together with the list that holds both.
     * getLibraryInitAttributes fills all three at once, and a null list means they are not
     * computed yet.
     */
    private String dataVersionCustomAttribute = null;
    private String serverPathCustomAttribute = null;
    private Collection<String> libraryInitAttributes;

    static {
        // Start from null so that any key whose reflective read fails below stays null instead of
        // holding a partial value.
        REVIEWERS_KEY = null;
        REVIEWBOARD_KEY = null;
        NAME_KEY = null;
        CONDITION_CLASSIFICATION_KEY = null;
        CONDITION_ASSET_TYPE_KEY = null;
        // The review configuration keys are not public, so read them reflectively
        try {
            Field users = UserAndUserGroupConfiguration.class.getDeclaredField("KEY_REVIEWUSERS"); //$NON-NLS-1$
            users.setAccessible(true);
            REVIEWERS_KEY = (String) users.get(null);
            Field revBoard = ReviewConfiguration.class.getDeclaredField("KEY_REVIEWBOARDUSERS"); //$NON-NLS-1$
            revBoard.setAccessible(true);
            REVIEWBOARD_KEY = (String) revBoard.get(null);
            Field name = ReviewConfiguration.class.getDeclaredField("KEY_NAME"); //$NON-NLS-1$
            name.setAccessible(true);
            NAME_KEY = (String) name.get(null);
            Field condition = ReviewConfiguration.class.getDeclaredField("KEY_CONDITION_CLASSIFICATION"); //$NON-NLS-1$
            condition.setAccessible(true);
            CONDITION_CLASSIFICATION_KEY = (String) condition.get(null);
            condition = ReviewConfiguration.class.getDeclaredField("KEY_CONDITION_ASSETTYPE"); //$NON-NLS-1$
            condition.setAccessible(true);
            CONDITION_ASSET_TYPE_KEY = (String) condition.get(null);
        } catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            // keys that cannot be read stay null
        }
        // DELETE_ROLE is only an identity marker. LOAD_MAP is immutable and shared by every
        // loadModel call. The four states are plain SDO objects that carry only the ids assigned
        // next.
        DELETE_ROLE = SDOFactory.eINSTANCE.createRepositoryRole();
        LOAD_MAP = Collections.singletonMap("RECORD_UNKNOWN_FEATURE", Boolean.TRUE); //$NON-NLS-1$
        ASIS_STATE = SDOFactory.eINSTANCE.createState();
        APPROVED_STATE = SDOFactory.eINSTANCE.createState();
        LOADED_STATE = SDOFactory.eINSTANCE.createState();
        UNLOADED_STATE = SDOFactory.eINSTANCE.createState();
        ASIS_STATE.setId(7);
        ASIS_STATE.setWorkflowId(Utilities.STATE_ASIS_LEGACY_ID);
        APPROVED_STATE.setId(5);
        APPROVED_STATE.setWorkflowId(Utilities.STATE_APPROVED_LEGACY_ID);
        LOADED_STATE.setId(9);
        LOADED_STATE.setWorkflowId(Utilities.STATE_LOADED_LEGACY_ID);
        UNLOADED_STATE.setId(10);
        UNLOADED_STATE.setWorkflowId(Utilities.STATE_UNLOADED_LEGACY_ID);
    }

    private static String getDefaultName() {
        return CoreMessages.getString("ImportExportManager.defaultLibraryName"); //$NON-NLS-1$
    }

    /**
     * The short description embeds the current date and time formatted by RAMDateFormat, so two
     * libraries stored at different moments get different default descriptions.
     */
    private static String getDefaultShortDescription() {
        DateFormat df = RAMDateFormat.getDateTimeInstance();
        return MessageFormat.format(CoreMessages.getString("ImportExportManager.defaultShortDescription"), //$NON-NLS-1$
                df.format(new Date()));
    }

    public ImportExportManager(IUser user) {
        fUser = user;
    }

    /**
     * Exports a RAM model from an export input implementation
     * 
     * @param input
     *            the ExportInput from which the "slice" of data is to be exported
     * @param out
     *            an OutputStream to which the RAM model XMI will be written. For example, this might
     *            be a <code>FileOutputStream</code> to a file or a <code>ZipOutputStream</code> to
     *            a zip file
     * @param includeAssets
     *            if <code>true</code> then direct instances of Asset will be exported, otherwise
     *            they won't
     * @param libEntries
     *            if this is non-null, then entries for every exported item will be created and
     *            added to this list
     * @return The data root into which the data has been exported
     * @throws ExportModelException
     *             if an error occurs
     */

    protected RAMDataRoot exportRAMModel(BaseExportInput input, OutputStream out, boolean includeAssets, List<LibraryEntry> libEntries) throws ExportModelException {
        IRepositoryAccess ra = getRAMAccess();

        // The export resource is created in the repository's shared resource set, after the set is
        // adapted for lazy loading, so objects held by the input's data root can be contained and
        // saved from here.
        ResourceSet resSet = ra.getResourceSet();
        ((RAMSchemaAccess) ra).adaptSDOResourceSetForLazyLoad(resSet);
        XMIResource resource = (XMIResource) resSet.createResource(URI.createURI(RAMMODEL_XMI));

        // Global attributes become the first top-level objects, so attribute i sits at contents
        // index i. That index is the model offset in its library entry and matches what
        // createGlobalAttributesMap computes when the model is loaded again.
        Attribute[] attribs = input.getAttributes();
        if (libEntries != null) {
            for (int i = 0; i < attribs.length; i++) {
                Attribute attr = attribs[i];
                libEntries.add(new LibraryStringEntry(-1, LibraryEntryType.attribute, attr.getUriString(), i, null));
            }
        }

        resource.getContents().addAll(Arrays.asList(attribs));
        // The data root follows the attributes, at contents index attribs.length; the schema
        // bodies added below come after it.
        RAMDataRoot root = ra.createEmptyDataRoot();
        resource.getContents().add(root);

        // Schemas are read back from root after being added, so the loop indexes and library entry
        // offsets follow root's list order.
        root.getClassificationSchemas().addAll(input.exportRoot.getClassificationSchemas());
        List<ClassificationSchema_sdo> schemas = root.getClassificationSchemas();
        if (!schemas.isEmpty()) {
            int ctr = 0;
            for (int i = 0, n = schemas.size(); i < n; i++) {
                ClassificationSchema_sdo schemaSDO = schemas.get(i);
                if (libEntries != null) {
                    libEntries.add(new LibraryStringEntry(-1, LibraryEntryType.classification, schemaSDO.getURI(), i, null));
                }
                ClassificationSchema schema;
                try {
                    // Each schema body is loaded from its own XMI and added beside the root. A
                    // schema that cannot be loaded or collides aborts the export with an
                    // ExportModelException.
                    schema = ra.getClassificationSchemaFromSchemaXMI(schemaSDO, false);
                } catch (FileNotFoundException e) {
                    throw new ExportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.missingClassification_CRRAM4019E"), schemaSDO.getURI()), e); //$NON-NLS-1$
                } catch (CollisionDetectedException e) {
                    throw new ExportModelException("Collision on classification detected", e);
                }
                // Ids are collected before the body moves into this resource, because getObjectIds
                // reads them from the XMLResource the schema currently belongs to.
                Map<EObject, String> objectIds = getObjectIds(schema);
                resource.getContents().add(schema);

                // Pick IDs for the schema and its SDO that are not yet used in the resource
                String clsID;
                String sdoID;
                do {
                    // ctr keeps rising across schemas, so the first free pair is found quickly.
                    // With ctr at 0, the first schema tries calculateId("1"), and sdoID is sdo_
                    // plus that result; a taken pair only advances the counter to the next try.
                    ctr++;
                    clsID = AssetTypeManager.calculateId(String.valueOf(ctr), resource);
                    sdoID = SDO_ID_PREFIX + clsID;
                } while (resource.getEObject(sdoID) != null || resource.getEObject(clsID) != null);

                resource.setID(schemaSDO, sdoID);
                resource.setID(schema, clsID);

                // Every id-bearing object in the schema is renamed catNode_<nn>_<oldId>, using the
                // smallest nn free in this resource. For example, node id abc becomes
                // catNode_0_abc, or catNode_1_abc if another schema already claimed catNode_0_abc.
                StringBuilder sb = new StringBuilder(CATEGORY_NODE_ID_PREFIX);
                int baseLen = sb.length();
                for (Map.Entry<EObject, String> contentEntry : objectIds.entrySet()) {
                    EObject next = contentEntry.getKey();
                    String suffix = contentEntry.getValue();
                    for (int nn = 0;; nn++) {
                        sb.setLength(baseLen);
                        String newId = sb.append(nn).append('_').append(suffix).toString();
                        if (resource.getEObject(newId) == null) {
                            resource.setID(next, newId);
                            break;
                        }
                    }
                }
            }
        }

        root.getSchemaCommunities().addAll(input.exportRoot.getSchemaCommunities());
        List<AssetRelationType> assetRelationTypes = input.exportRoot.getAssetRelationTypes();
        if (!assetRelationTypes.isEmpty()) {
            if (libEntries != null) {
                for (int i = 0, n = assetRelationTypes.size(); i < n; i++) {
                    AssetRelationType art = assetRelationTypes.get(i);
                    // Only the preferred end of each relation pair gets a library entry.
                    // buildImportRelationTypes later counts preferred ends and compares that count
                    // with the number of relation entries.
                    if (art.isPreferredEnd()) {
                        libEntries.add(new LibraryStringEntry(-1, LibraryEntryType.relationship, art.getName(), i, null));
                    }
                }
            }
            root.getAssetRelationTypes().addAll(assetRelationTypes);
        }
        // Communities, roles and user-role associations are copied without library entries; unload
        // therefore never deletes them.
        root.getResourceGroups().addAll(input.exportRoot.getResourceGroups());
        root.getRepositoryRoles().addAll(input.exportRoot.getRepositoryRoles());
        root.getGroupUserRoles().addAll(input.exportRoot.getGroupUserRoles());

        if (!input.exportRoot.getAssetTypes().isEmpty()) {
            List<AssetType> assetTypes = input.exportRoot.getAssetTypes();
            if (libEntries != null) {
                for (int i = 0, n = assetTypes.size(); i < n; i++) {
                    AssetType asset = assetTypes.get(i);
                    libEntries.add(new LibraryStringEntry(-1, LibraryEntryType.assetType, asset.getURI(), i, null));
                }
            }
            root.getAssetTypes().addAll(assetTypes);
        }

        root.getAssettypeCommunityRelationships().addAll(input.exportRoot.getAssettypeCommunityRelationships());
        root.getReviewProcesses().addAll(input.exportRoot.getReviewProcesses());
        // Assets are written only when includeAssets is true. Their library entries carry the
        // integer asset id instead of a URI.
        if (includeAssets) {
            List<Asset_sdo> assets = input.exportRoot.getAssets();
            if (!assets.isEmpty()) {
                if (libEntries != null) {
                    for (int i = 0, n = assets.size(); i < n; i++) {
                        Asset_sdo asset = assets.get(i);
                        libEntries.add(new LibraryIntegerEntry(-1, LibraryEntryType.asset, asset.getId(), i, null));
                    }
                }
                root.getAssets().addAll(assets);
            }
        }
        try {
            // Saving writes the whole resource (attributes, data root and schema bodies) to out;
            // the stream is left open for the caller's zip handling.
            resource.save(out, Collections.EMPTY_MAP);
        } catch (IOException e) {
            throw new ExportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.saveToXMI_CRRAM4020E"), e.getLocalizedMessage()), e); //$NON-NLS-1$
        }
        return root;
    }

    /**
     * Returns the compareVersions result, except that an empty version counts as greater. Callers
     * therefore reject an empty version as too new. For example, ("7.2", "7.5.1") is negative and
     * ("7.5.1", "7.5.1") is zero.
     */
    private int compareVersion(String version, String versionToCompare) {
        if (!UtilitiesCommon.isEmptyString(version)) {
            return com.ibm.ram.internal.common.util.Utilities.compareVersions(version, versionToCompare);
        }
        return 1; // version > versionToCompare
    }

    /**
     * Aggregate of per-item import errors, created on first need by getImportModelException.
     * buildImportInput and primImportRAMModel throw it at stage boundaries; once created it stays
     * set on this manager.
     */
    private ImportModelException fImportModelException;
    private static final String EXPORT_VERSION = "7.5.1"; //$NON-NLS-1$
    protected static Logger LOGGER = Logger.getLogger(ImportExportManager.class);

    /**
     * Name of the legacy schema whose descriptors migrateModelXMI turns into top-level attributes;
     * that method compares against the same literal.
     */
    static final String GLOBAL_ATTRIBUTES_TAG = "GlobalAttributes";
    /**
     * Maps community ids in the imported model to repository ids. It starts with 1→1, so the
     * default group maps to itself. importResourceGroups adds the rest, and schema links, asset
     * type links, review processes and assets read it.
     */
    private Map<Integer, Integer> fResouceGroupIdMap = new HashMap<Integer, Integer>(Collections.singletonMap(Integer.valueOf(1), Integer.valueOf(1)));
    /**
     * Per asset id and version, the related assets that fixRelationship has already seen, keyed by
     * relationship name, target id and target version; later assets use it to derive their side of
     * a range relationship.
     */
    private Map<AssetIdentification, Map<BaseExportInput.RelatedAssetKey, RelatedAsset>> fAssetIdToRelatedAssetMap = new HashMap<AssetIdentification, Map<BaseExportInput.RelatedAssetKey, RelatedAsset>>();

	/**
	 * Provides the version that should be used for the imported library.
	 * 
	 * @param libraryVersion new library version
	 */
	public void setLibraryVersion(String libraryVersion)
	{
		this.libraryVersion = libraryVersion;
	}
	
	/**
	 * Provides the name that should be used for the imported library.
	 * 
	 * @param libraryName new library name
	 */
	public void setLibraryName(String libraryName)
	{
		this.libraryName = libraryName;
	}

	
	/**
	 * Returns the name of the library to import.
	 * 
	 * @return the library name
	 */
	public String getLibraryName()
	{
		// A null name falls back to the localized default library name; an empty string set by the
		// caller is returned as given.
		return (libraryName == null) ? getDefaultName() : libraryName;
	}
	
	/**
	 * Returns the version of the library to import.
	 * 
	 * @return the library version
	 */
	public String getLibraryVersion()
	{
		// A null version falls back to 1.0, the same value DEFAULT_LIBRARY_VERSION holds.
		return (libraryVersion == null) ? "1.0" : libraryVersion;
	}

	/**
	 * ImportInput used when a loaded library with the same external id already exists. Conflicts
	 * pointing at that library's own database id are ignored because this load supersedes it, and
	 * primImportRAMModel disconnects that library after the load.
	 */
	public static class NewVersionImportInput extends ImportInput
	{
		private IAsset existingLoadedVersion;
		private int existingDBID;
		protected NewVersionImportInput(IAsset library, IAsset existing) throws FileNotFoundException, IOException
		{
			super(library);
			this.existingLoadedVersion = existing;
			// The existing asset must be an IInternalAsset; only its database id is kept for
			// comparing conflicts.
			existingDBID = ((IInternalAsset)existing).getDbId();
		}
		
		protected IAsset getExistingVersion()
		{
			return existingLoadedVersion;
		}
	
		@Override
		protected boolean addTheConflect(LibraryAsset libraryAsset) {
			// Returning false keeps the existing version of this library out of the conflict list;
			// every other library goes through the base rule.
			if (libraryAsset.getLibAssetId() != existingDBID)
				return super.addTheConflect(libraryAsset);
			return false;
		}
	}
	

	
	/**
	 * @see {@link #storeLibraryAsset(File, StoreOption)}
	 */
	public enum StoreOption
	{
		/** store default asset version */
		optionStoreDefault,
		/** store default asset version if not already stored, else use existing asset version */
		optionStoreUseExisting
	}
	
	/**
	 * Imports a plain asset library and stores it in the asset repository. The stored
	 * library asset is placed in {@link #UNLOADED_STATE}.
	 * 
	 * @param importFile asset library package
	 * @param option how to handle an already stored asset version
	 * @throws ImportModelException raised if there is a problem importing the library
	 * @return the library asset
	 */
	public IAsset storeLibraryAsset(File importFile, StoreOption option) 
	   throws ImportModelException, IRepositoryAccess.AssetAlreadyExistsException
	{
		// A null zip is treated as a bare rammodel.xmi, per the first branch. Otherwise the
		// manifest, or its absence, decides which format path is taken.
		ZipFile zipFile = BaseFileSystemPersistenceAdapter.getZipFile(importFile);
		ResourceSet rset = getRAMAccess().getResourceSet();
		Asset manifest;
		ManifestBuilder bldr = null;
		// replaced by a temporary zip when migration is needed; that zip is deleted afterwards
		File assetZip = importFile;
		DeltaAssetFileBuilder deltaBuilder = null;
		IAsset asset;
		try
		{
			if (zipFile == null)
			{
				// only model file, no zip
				InputStream is = null;
				// A temp zip is built around the bare model. The model is migrated into a
				// rammodel.xmi entry, and a manifest is created from scratch with this manager's
				// name and version, the library asset type, the server path and format 7.5.1.
				assetZip = StorageAccess.createTempFile("importRAS", ".zip", true);
				ZipOutputStream assetZipOS = new ZipOutputStream(new FileOutputStream(assetZip));
				Map<Asset_sdo, String> artifactDetailsMap = new HashMap<Asset_sdo, String>();
				try
				{
					is = new FileInputStream(importFile);
					ZipEntry modelZE = new ZipEntry("rammodel.xmi");
					assetZipOS.putNextEntry(modelZE);
					// first process the actual asset XML model file
					manifest = ManifestBuilder.createEmptyManifest();
					Resource mres = rset.createResource(URI.createURI("ram:/manifest.rmd"));
					mres.getContents().add(manifest);
					bldr = new ManifestBuilder(manifest, null, null);
					bldr.setName(getLibraryName());
					bldr.setVersion(getLibraryVersion());
					bldr.setShortDescription(getDefaultShortDescription());
					bldr.setDate(new Date());
					bldr.initializeCustomAttributes(true, getLibraryInitAttributes(), false);
					// stamp the asset as a library, and also set the current storage format (7.5.1)
					bldr.setAssetTypeLocalized("classif/assetTypesSchema.xmi#comibmramlibrary");
					bldr.addCustomAttribute(getDataVersionCustomAttribute(), "7.5.1");
					bldr.manageDetails();
					// migrateModelXMI writes the migrated model into the open zip entry and fills
					// artifactDetailsMap with detail strings that older models embedded per asset.
					migrateModelXMI(is, assetZipOS, artifactDetailsMap, bldr);
					assetZipOS.closeEntry();
					bldr.addArtifact(modelZE);
				}
				catch (FileNotFoundException e)
				{
					throw new ImportModelException(e.getLocalizedMessage(), e);
				}
				finally
				{
					// close model stream
					if (is != null)
					{
						try
						{
							is.close();
						}
						catch (IOException e)
						{
							// ignore
						}
					}
					try
					{
						// Artifact details pulled out of the model are written as separate
						// asset_artifacts_<id>.xmi entries before the temp zip is closed.
						migratePre711ToSeparateFiles(bldr, assetZipOS, artifactDetailsMap);
					}
					finally
					{
						if (assetZipOS != null)
							assetZipOS.close();
					}
				}
			}
			else
			{
				// With a manifest the format is 7.1.1 or later and comes from its data version
				// attribute. Without a manifest, the first line of the signature entry is the
				// version. With neither, the archive is taken as 7.0.
				ZipEntry manifestZipEntry = zipFile.getEntry("manifest.rmd");
				String sig;
				String oldPrefix = null;
				if (manifestZipEntry == null)
				{
					ZipEntry signature = zipFile.getEntry("signature");
					if (signature == null)
						sig = "7.0"; // no manifest and no signature: 7.0 format
					else
					{
						InputStream sigin = null;
						try
						{
							sigin = zipFile.getInputStream(signature);
							BufferedReader sigrdr = new BufferedReader(new InputStreamReader(sigin));
							sig = sigrdr.readLine();
						}
						catch (IOException e)
						{
							// problem getting input stream for signature file in import file.
							throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"), e.getLocalizedMessage()), e);
						}
						finally
						{
							if (sigin != null)
								try
								{
									sigin.close();
								}
								catch (IOException e)
								{
									// ignore
								}
						}
					}
				}
				else
				{
					InputStream is = null;
					try
					{
						is = zipFile.getInputStream(manifestZipEntry);
						// The manifest is loaded into a new resource and its Asset object taken.
						// An archive whose manifest holds no Asset is refused with the invalid
						// manifest error.
						XMIResource manRes = (XMIResource)rset.createResource(URI.createURI("ram:/asset.rmd"));
						manRes.load(is, Collections.emptyMap());
						manifest = (Asset) EcoreUtil.getObjectByType(manRes.getContents(), DefaultprofilePackage.eINSTANCE.getAsset());
						if (manifest == null)
							throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalidManifest_CRRAM4001E"));
						
						// localizeManifest rewrites the manifest's URIs to this server and returns
						// the prefix it removed; that prefix becomes the server path below if the
						// manifest lacks one.
						oldPrefix = ManifestAccessor.localizeManifest(manifest);
						bldr = new ManifestBuilder(manifest, null, null);
						// With optionStoreUseExisting, an asset already stored under the same id
						// and exact version is returned as is, and nothing is stored again.
						if (option == StoreOption.optionStoreUseExisting)
						{
							try
							{
								IAsset existing = AssetManager.getInstance().getAsset(getUser(), bldr.getId(), bldr.getVersion(), false);
								if (existing.getVersion().equals(bldr.getVersion()))
									return existing;
							}
							catch (IRepositoryAccess.AssetNotFoundException e)
							{
								// ignored
							}
						}
						// Initializing classifications and the library custom attributes makes
						// their values readable through the builder. The data version must be set,
						// or the archive is refused.
						bldr.initializeClassifications(true, Collections.emptyList(), false);
	
						bldr.initializeCustomAttributes(true, getLibraryInitAttributes(), false);
						ManifestAccessor.CustomAttribute dv = bldr.getCustomAttributes().get(getDataVersionCustomAttribute());
						
						if (!dv.isAttributeSet())
							throw new ImportModelException(CoreMessages.getString("ImportExportManager.noVersionAttribute_CRRAM4002E"));
						sig = dv.getUnrestrictedAttributeValue();
						bldr.manageDetails();
					}
					finally
					{
						if (is != null)
						{
							try
							{
								is.close();
							}
							catch (IOException e)
							{
								// ignore
							}
						}
					}
				}
				
				// Formats above 7.5.1 are refused. For example, 7.6 compares greater and is
				// rejected here, while 7.5.1 itself passes.
				if (compareVersion(sig, "7.5.1") > 0)
				{
					// The import file is a future version that the current server cannot process.
					throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.versionToLarge_CRRAM4021E"), sig, "7.5.1"));
				}
	
				// From 7.1.1 on the archive is stored unchanged, but its manifest must exist and
				// declare the library asset type.
				if (compareVersion(sig, "7.1.1") >= 0)
				{
					if (manifestZipEntry == null)
						throw new ImportModelException(CoreMessages.getString("ImportExportManager.noManifestFile_CRRAM4003E"));
					try
					{
						String type = bldr.getAssetTypeLocalized();
						if (! "classif/assetTypesSchema.xmi#comibmramlibrary".equals(type))
							throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalidType_CRRAM4004E"));
						
						// If the server path is unset, it is taken from the removed prefix minus
						// its trailing classif/ part; for example, <server>/classif/ becomes
						// <server>/.
						ManifestBuilder.CustomAttributeUpdate sp = (ManifestBuilder.CustomAttributeUpdate) bldr.getCustomAttributes().get(getServerPathCustomAttribute());
						if (!sp.isAttributeSet() && !UtilitiesCommon.isEmptyString(oldPrefix))
							sp.setUnrestrictedAttributeValue(oldPrefix.substring(0,oldPrefix.length()-"classif/".length()));
						// go through entries looking for extra details
						Enumeration entries = zipFile.entries();
						while (entries.hasMoreElements())
						{
							ZipEntry ze = (ZipEntry)entries.nextElement();
							if ("manifest.rmd".equals(ze.getName()))
								continue;
							Artifact art = bldr.getArtifact(ze);
							if (art != null)
							{
								bldr.addArtifactDetail(art, ze);
							}
							else
								// not listed in the manifest yet, so add it
								bldr.addArtifact(ze);
						}
					}
					finally
					{
						zipFile.close();
					}
				}
				else
				{
					// pre 7.1.1 files
					ZipEntry model = zipFile.getEntry("rammodel.xmi");
					if (model == null)
						throw new ImportModelException(CoreMessages.getString("ImportExportManager.noModelFile_CRRAM4005E"));
					// need to fully migrate to 7.5.1 at this point
					assetZip = StorageAccess.createTempFile("importRAS", ".zip", true);
					ZipOutputStream assetZipOS = new ZipOutputStream(new FileOutputStream(assetZip));
					InputStream is = null;
					Map<Asset_sdo, String> artifactDetailsMap = new HashMap<Asset_sdo, String>();
					try
					{
						is = zipFile.getInputStream(model);
						ZipEntry modelZE = ZipEntry.createZipEntry(model);
						assetZipOS.putNextEntry(modelZE);
						// first process the actual asset XML model file
						manifest = ManifestBuilder.createEmptyManifest();
						Resource mres = rset.createResource(URI.createURI("ram:/manifest.rmd"));
						mres.getContents().add(manifest);
						bldr = new ManifestBuilder(manifest, null, null);
						bldr.initializeCustomAttributes(true, getLibraryInitAttributes(), false);
						bldr.setName(getLibraryName());
						bldr.setVersion(getLibraryVersion());
						bldr.setShortDescription(getDefaultShortDescription());
						bldr.setDate(new Date());
						bldr.setAssetTypeLocalized("classif/assetTypesSchema.xmi#comibmramlibrary");
						bldr.addCustomAttribute(getDataVersionCustomAttribute(), "7.5.1");
						bldr.manageDetails();
						migrateModelXMI(is, assetZipOS, artifactDetailsMap, bldr);
						assetZipOS.closeEntry();
						bldr.addArtifact(modelZE);
						
						// copy the remaining entries into the new zip and add them as artifacts
						Enumeration entries = zipFile.entries();
						// One 100000-byte buffer is reused for copying every entry.
						byte[] buffer = new byte[100000];
						while (entries.hasMoreElements())
						{
							ZipEntry ze = (ZipEntry) entries.nextElement();
							if ("rammodel.xmi".equals(ze.getName()) || "signature".equals(ze.getName()))
								continue;
							ZipEntry nextZE = ZipEntry.createZipEntry(ze);
							assetZipOS.putNextEntry(nextZE);
							UtilitiesCommon.copyStreams(zipFile.getInputStream(ze), assetZipOS, buffer, true, false);
							assetZipOS.closeEntry();
							bldr.addArtifact(nextZE);
						}
					}
					catch (FileNotFoundException e)
					{
						throw new ImportModelException(e.getLocalizedMessage(), e);
					}
					finally
					{
						if (is != null)
						{
							try
							{
								is.close();
							}
							catch (IOException e)
							{
								// ignore
							}
						}
						try
						{
							migratePre711ToSeparateFiles(bldr, assetZipOS, artifactDetailsMap);
						}
						finally
						{
							if (assetZipOS != null)
								assetZipOS.close();
						}
						// note at this point rammodel.xmi is always in the new library zip
						zipFile.close();
						zipFile = null;
					}
				}
			}
			
			// The delta builder wraps the finished zip (the caller's archive or the migrated temp
			// zip) as the content of the new asset.
			deltaBuilder = new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), false);
			deltaBuilder.addZipFileToDelta(assetZip, null, "");
			// Libraries belong to the repository resource group. They are submitted as the
			// ram.repositoryprocess user on behalf of the current user and then forced into
			// UNLOADED_STATE until loadLibrary runs.
			bldr.setCommunity(DataUtilities.copy(com.ibm.ram.repository.security.SecurityManager.getManager().getRepositoryResourceGroup()));
			IAsset lib = AssetManager.getInstance().submitAsset(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), bldr, ManagementStyle.STANDARD_LITERAL, 
							deltaBuilder, 274, new IUserInformation[] {getUser()});
			AssetManager.getInstance().forceStateChange(getUser(), lib, UNLOADED_STATE);
			return lib;
		}
		catch (IOException e)
		{
			throw new ImportModelException(e.getLocalizedMessage(), e);
		}
		catch (IRepositoryAccess.RepositoryException e)
		{
			throw new ImportModelException(e.getLocalizedMessage(), e);
		}
		catch (IRepositoryAccess.AssetAlreadyExistsException e)
		{
			// A duplicate id and version is rethrown unless optionStoreUseExisting is set. In that
			// case the stored asset is fetched and returned after the finally block cleans up.
			if (option != StoreOption.optionStoreUseExisting)
				throw e;
			try
			{
				asset = AssetManager.getInstance().getAsset(getUser(), bldr.getId(), bldr.getVersion(), false);
			}
			catch (IRepositoryAccess.AssetNotFoundException e1)
			{
				throw new ImportModelException(e.getLocalizedMessage(), e);
			}
		}
		catch (AssetManager.ValidationException e)
		{
			throw new ImportModelException(e.getLocalizedMessage(), e);
		}
		catch (IRepositoryAccess.AssetNotFoundException e)
		{
			throw new ImportModelException(e.getLocalizedMessage(), e);
		}
		catch (IRepositoryAccess.CollisionDetectedException e)
		{
			throw new ImportModelException(e.getLocalizedMessage(), e);
		}
		catch (IRepositoryAccess.AssetLockedException e)
		{
			throw new ImportModelException(e.getLocalizedMessage(), e);
		}
		finally
		{
			if (zipFile != null)
			{
				try
				{
					zipFile.close();
				}
				catch (IOException e)
				{
					// ignore
				}
			}
			// The temp zip is deleted only when it is not the caller's own file.
			if (assetZip != null && assetZip != importFile)
				assetZip.delete();
			if (deltaBuilder != null)
				deltaBuilder.close();
		}
		return asset;
	}
	
	/**
	 * Returns an import input. The ImportInput provides insight into the consequences of 
	 * performing the requested import operation The import operation can consequently be 
	 * modified. When the import is performed the ImportInput must be provided to the
	 * import method.
	 * 
	 * @param library the asset that has been stored by a call to {@link #storeLibraryAsset(File, StoreOption)}
	 * @return input in prepartion for importing
	 * @throws ImportModelException raised if there is a problem preparing to import the asset
	 */
	public ImportInput getImportInput(IAsset library) throws ImportModelException
	{ 
		ZipFile zipFile = null;
		ImportInput input = null;
		
		try
		{
			IAsset existingLibrary = null;
			LibEntries lis = null;
			// A library in state 9, the id LOADED_STATE carries, is being reloaded, and its stored
			// library entries tie model offsets to repository objects. Otherwise a loaded library
			// with the same external id marks this import as a new version.
			if (library.getStateId() == 9)
			{
				List<IRepositoryAccess.LibraryEntry> entries = getRAMAccess().getLibraryEntries(((IInternalAsset)library).getDbId());
				if (!entries.isEmpty())
					lis = new LibEntries(entries);
			}
			else
			{
				// The query iterator is closed in finally, even after an early break or a lookup
				// failure.
				ClosableIterator<IRepositoryAccess.AssetQueryResult> sameIDLibs = getRAMAccess().getAssetsForExternalIdIterator(library.getId());
				// look for an already loaded library with the same id
				try
				{
					while (sameIDLibs.hasNext())
					{
						IRepositoryAccess.AssetQueryResult qr = sameIDLibs.next();
						if (qr.stateId == 9)
						{
							existingLibrary = AssetManager.getInstance().getAsset(getUser(), qr.assetId);
							break;
						}
					}
				} catch (IRepositoryAccess.AssetNotFoundException e)
				{
					// treated as no existing library
				}
				finally
				{
					sameIDLibs.close();
				}
			}
			// The input type decides how conflicts are filtered; NewVersionImportInput excludes
			// the existing library's own entries.
			input = (existingLibrary == null) ? new ImportInput(library) : new NewVersionImportInput(library, existingLibrary);
			try
			{
				zipFile = BaseFileSystemPersistenceAdapter.getZipFile(input.getImportFile(getUser()));
			}
			catch (IRepositoryAccess.AssetNotFoundException e)
			{
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.libraryAssetNotFound_CRRAM4006E"), e);
			}
			if (zipFile == null)
			{
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.libraryZipNotFound_CRRAM4007E"));
			}
			// The stored manifest must have a data version from 7.1.1 to 7.5.1, the library asset
			// type, and a server path. storeLibraryAsset guarantees these for archives it stored.
			ManifestAccessor accessor = library.getManifestAccessor();
			accessor.initializeClassifications(true, Collections.emptyList());
			accessor.initializeCustomAttributes(true, getLibraryInitAttributes());
			ManifestAccessor.CustomAttribute va = accessor.getCustomAttributes().get(getDataVersionCustomAttribute());
			if (!va.isAttributeSet())
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.noVersionAttribute_CRRAM4002E"));
			
			String sig = va.getUnrestrictedAttributeValue();
			if (compareVersion(sig, "7.5.1") > 0)
			{
				// The import file is a future version that the current server cannot process.
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.versionToLarge_CRRAM4021E"), sig, "7.5.1"));
			}
			
			// Versions below 7.1.1 are refused, because storeLibraryAsset migrates such archives
			// to 7.5.1 before storing them. For example, 7.0 is rejected here.
			if (compareVersion(sig, "7.1.1") < 0)
			{
				// version older than 7.1.1 is not valid for a stored library
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.invalidVersionAttribute_CRRAM4008E"), sig));
			}
			String type = accessor.getAssetTypeLocalized();
			if (! "classif/assetTypesSchema.xmi#comibmramlibrary".equals(type))
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalidType_CRRAM4004E"));
			
			ManifestAccessor.CustomAttribute sp = accessor.getCustomAttributes().get(getServerPathCustomAttribute());
			if (!sp.isAttributeSet())
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.noVersionAttribute_CRRAM4002E"));
			// importAsset compares proxy URIs against this old server path to find references to
			// the exporting repository and rewrite them.
			input.setOldServerPath(sp.getUnrestrictedAttributeValue());
			input.setImportVersion(sig);
			input.setName(accessor.getName());
			input.setDescription(accessor.getDescription());			
			input.setExternalId(accessor.getId());
			input.setVersion(accessor.getVersion());
			input.setShortDescription(accessor.getShortDescription());
			if (!accessor.getRelatedAssets().isEmpty())
				input.setRequiredLibraries(accessor.getRelatedAssets());
			// input stream for rammodel.xmi stream file in import file.
			ZipEntry model = zipFile.getEntry("rammodel.xmi");
			if (model == null)
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.noModelFile_CRRAM4005E"));
			InputStream is = null;
			try
			{
				is = zipFile.getInputStream(model);
				// buildImportInput fills every import array from the model, using lis, when
				// present, to match offsets with repository objects.
				buildImportInput(is, input, lis);
			}
			catch (IOException e)
			{
				// unable to get input stream for rammodel.xmi in import file.
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"), e.getLocalizedMessage()), e);
			}
			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						// ignore
					}
				}
			}
			
			return input;
		}
		catch (FileNotFoundException e)
		{
			// IOException while getting model stream from import file.
			throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.fileNotFoundException_CRRAM4009E"), e.getLocalizedMessage()), e);
		}
		catch (IOException e)
		{
			// IOException while getting model stream from import file.
			throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"), e.getLocalizedMessage()), e);
		}
		finally
		{
			if (zipFile != null)
			{
				try
				{
					zipFile.close();
				}
				catch (IOException e)
				{
					// ignore exception closing the zip for the library
				}
			}
			// The input is released even though it is returned. release only drops the cached file
			// and library, and getImportFile and getLibrary fetch them again by database id when
			// loadLibrary needs them.
			if (input != null)
				input.release();
		}
	}

    /**
     * Maps each top-level Attribute whose URI is not predefined to its index in contents; that
     * index is the model offset used by library entries. For example, contents [attrA,
     * predefinedB, root] give {attrA: 0}.
     */
    private Map<Attribute, Integer> createGlobalAttributesMap(List<EObject> contents) {
        Map<Attribute, Integer> result = new HashMap<Attribute, Integer>(contents.size());
        for (int i = 0, n=contents.size(); i < n; i++) {
            EObject c = contents.get(i);
            if (c instanceof Attribute) {
                Attribute a = (Attribute) c;
                if (!Utilities.isDefinedAttributeURI(a.getUriString())) {
                    result.put(a,  i);
                }
            }
        }
        return result;
    }

    /**
     * Converts an old-format model to the current layout. The model is loaded while embedded
     * artifact details and schema XMI are collected, the GlobalAttributes schema becomes top-level
     * attributes, and the server path is set. Asset types, schemas and roles are then migrated and
     * the result saved to modelOut. IO failures during schema migration or saving are recorded in
     * the aggregate exception, not thrown.
     */
    private void migrateModelXMI(InputStream is, OutputStream modelOut, Map<Asset_sdo, String> artifactDetailsMap, ManifestBuilder manifest) throws ImportModelException {
        Map<ClassificationSchema_sdo, String> schemasMap = new HashMap<ClassificationSchema_sdo, String>();
        XMLResource resource = (XMLResource) loadModel(is, artifactDetailsMap, schemasMap, manifest.getManifestResourceSet());

        // check if they are loaded
        List<EObject> contents = resource.getContents();
        if (contents.size() == 0) {
            throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalid.data_CRRAM4028E")); //$NON-NLS-1$
        }
        // The model must contain a RAMDataRoot; a model without one is reported as a bad archive.
        RAMDataRoot root = (RAMDataRoot) EcoreUtil.getObjectByType(contents, SDOPackage.eINSTANCE.getRAMDataRoot());
        if (root == null) {
            throw new ImportModelException(CoreMessages.getString("ImportExportManager.badzip")); //$NON-NLS-1$
        }
        ClassificationSchema globalAttributes = null;
        // Only ClassificationSchema objects and the data root may appear at the top level. If
        // several schemas are named GlobalAttributes, the last one wins.
        for (EObject obj : contents) {
            if (obj instanceof ClassificationSchema) {
                if ("GlobalAttributes".equals(((ClassificationSchema) obj).getName())) { //$NON-NLS-1$
                    globalAttributes = (ClassificationSchema) obj;
                }
            } else if (!(obj instanceof RAMDataRoot)) {
                throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalid.data_CRRAM4028E"), new IllegalArgumentException(obj.toString())); //$NON-NLS-1$
            }
        }
        // migrateGlobalAttributes appends new attributes to contents, and the source schema is
        // removed afterwards so it is not saved again.
        migrateGlobalAttributes(globalAttributes, contents);
        contents.remove(globalAttributes);
        
        // The server path comes from the first configuration when its key is ram.serverPath;
        // otherwise this server's configured path is used.
        ManifestBuilder.CustomAttributeUpdate sp = manifest.getCustomAttributeUpdates().get(getServerPathCustomAttribute());
        if (!root.getConfigurations().isEmpty()) {
            Configuration config = root.getConfigurations().get(0);
            if (config.getKey().equals("ram.serverPath")) { //$NON-NLS-1$
              sp.setUnrestrictedAttributeValue(config.getValue());
            }
        }
        if (!sp.isAttributeSet()) {
           sp.setUnrestrictedAttributeValue(ConfigurationManager.getInstance().getProperty("ram.serverPath")); //$NON-NLS-1$
        }

        // Asset types are migrated in the manifest's resource set, where migrateAssetTypes creates
        // and removes its scratch resources.
        migrateAssetTypes(root.getAssetTypes(), manifest.getManifestResourceSet());
        
        try {
            // Schema SDOs get the sdo_<n>/<n> id pairs that importClassificationSchemas expects.
            migrateClassificationSchemaSDOs(root.getClassificationSchemas(), schemasMap, resource);
        } catch (IOException e) {
            getImportModelException().addException(e, CoreMessages.getString("ImportExportManager.migrateError_CRRAM4016E")); //$NON-NLS-1$                    
        }
        
        // migrate repository roles
        migrateRoles72(root);
        
        try {
        	// The migrated model is written into whatever zip entry the caller has open.
        	resource.save(modelOut, Collections.EMPTY_MAP);
        } catch (IOException e) {
        	getImportModelException().addException(e, CoreMessages.getString("ImportExportManager.migrateError_CRRAM4016E")); //$NON-NLS-1$           	
        }
    }
    
    /**
     * Writes each collected detail string as asset_artifacts_<sdo id>.xmi in UTF-8 and registers
     * it on the manifest. These are the names importAsset looks up, so the export and migrated
     * layouts match.
     */
    private void migratePre711ToSeparateFiles(ManifestBuilder bldr, ZipOutputStream newLibraryAsset, Map<Asset_sdo, String> artifactDetailsMap) throws IOException {
    	for (Map.Entry<Asset_sdo, String> detailEntry : artifactDetailsMap.entrySet()) {
    		ZipEntry artZip = new ZipEntry("asset_artifacts_"+detailEntry.getKey().getId()+".xmi"); //$NON-NLS-1$ //$NON-NLS-2$
    		newLibraryAsset.putNextEntry(artZip);
    		try {
    			newLibraryAsset.write(detailEntry.getValue().getBytes("UTF-8")); //$NON-NLS-1$
    		} finally {
    			// Closing and registering happen in finally, so a failed write still leaves the
    			// entry closed and listed on the manifest.
    			newLibraryAsset.closeEntry();
    			bldr.addArtifactFile(null, artZip.getName(), null);
    		}
    	}    	
    }

    /**
     * Roles that migrateRole72 marks with DELETE_ROLE are removed through the iterator and then
     * deleted; all other roles are changed in place or left alone.
     */
    private void migrateRoles72(RAMDataRoot root) { 
    	Iterator<RepositoryRole> rolesItr = root.getRepositoryRoles().iterator();
    	while (rolesItr.hasNext()) {
    		RepositoryRole role = rolesItr.next();
    		if (migrateRole72(role) == DELETE_ROLE) {
    			rolesItr.remove();
    			role.delete();
    		}
    	}
    }
    
    /**
     * Maps three exact empty test documents. AssetOwnerTest gives owner and submitter kinds plus
     * review board and permission admin entitlements, ReviewerTest gives deletion, and
     * ReviewBoardTest gives the review board kind. Null means nothing changed.
     */
    private RepositoryRole migrateRole72(RepositoryRole role) {
    	// the role was defined in the template and cannot be changed.
    	if (!role.isAssetRelationship() || role.isFixed()) {
    		return null;
    	}
    	
    	String td = role.getTestData();
    	// The comparison is exact string equality, so a test document that differs in whitespace
    	// or attribute order is left unmigrated.
    	if ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:AssetOwnerTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\"/>".equals(td)) { //$NON-NLS-1$
    		role.setKinds(EMFEnumSet.of(AssetRelationshipKind.OWNER_LITERAL, AssetRelationshipKind.SUBMITTER_LITERAL));
    		role.setTestData(null);
    		// add the review board and permission admin entitlements
    		Set<Entitlement> entitlements = role.getEntitlementsForUpdate();
    		entitlements.add(Entitlement.REVIEW_BOARD_LITERAL);
    		entitlements.add(Entitlement.PERMISSION_ADMIN_LITERAL);
    		role.setEntitlements(entitlements);
    		return role;
    		
    	} else if ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:ReviewerTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\"/>".equals(td)) { //$NON-NLS-1$
    		// Reviewer-test roles are removed entirely by migrateRoles72.
    		return DELETE_ROLE;
    		
    	} else if ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:ReviewBoardTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\"/>".equals(td)) { //$NON-NLS-1$
    		role.setKinds(EMFEnumSet.of(AssetRelationshipKind.REVIEW_BOARD_LITERAL));
    		role.setTestData(null);
    		return role;
    		
    	}
    	return null;
	}
    
    /**
     * For each type, an empty URI is derived from the name. The configuration XML of the type and
     * of each community relationship is then rewritten: content that is not an
     * AssetTypeConfiguration gets wrapped in one, and each AttributeGrouping is converted by
     * migrateAttributeGrouping, with null results dropped. XML is saved back only when something
     * changed, and an IO failure skips that configuration with a warning.
     */
    private void migrateAssetTypes(List<AssetType> assetTypes, ResourceSet resSet) {
        XMLResource atopRes;
        for (int i = 0, n = assetTypes.size(); i < n; i++) {
        	AssetType at = assetTypes.get(i);
        	
            // generate uri if empty
            if (UtilitiesCommon.isEmptyString(at.getURI())) {
                at.setURI(Utilities.formAssetTypeURI(AssetTypeManager.calculateDefaultId(at.getName()), null).toString());
            }
            
            if (at.isSetConfiguration()) {
                String configuration = at.getConfiguration();
                atopRes = null;
                try {
                	// Each configuration is parsed into a scratch resource that the finally block
                	// removes, so the shared resource set does not grow.
                	atopRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/at.xmi")); //$NON-NLS-1$
                    atopRes.load(Utilities.createEMFInputSource(atopRes, new StringReader(configuration)), null);
                    boolean madeChange = false;
                    AssetTypeConfiguration atconf;
                    // If the first object is already an AssetTypeConfiguration it is used as is.
                    // Otherwise a new one is created holding the loose top-level objects as
                    // constraints and put in their place, which counts as a change.
                    if (!atopRes.getContents().isEmpty() && atopRes.getContents().get(0) instanceof AssetTypeConfiguration) {
                        atconf = (AssetTypeConfiguration) atopRes.getContents().get(0);
                    } else {
                        atconf = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
                        madeChange = true;
                        if (atopRes.getContents().isEmpty()) {
                        	atconf.getConstraints().clear();
                        } else {
                            atconf.getConstraints().addAll(atopRes.getContents());
                        }
                        atopRes.getContents().clear();
                        atopRes.getContents().add(atconf);
                    }
                    List<ConstraintGrouping> constraints = atconf.getConstraints();
                    // The ListIterator replaces a converted grouping in place, or removes it when
                    // migration returns null.
                    for (ListIterator<ConstraintGrouping> cgItr = constraints.listIterator(); cgItr.hasNext(); ) {
                        ConstraintGrouping cg = cgItr.next();
                        if (cg instanceof AttributeGrouping) {
                        	madeChange = true;
                            Attribute751Grouping grouping = EMFFactory.eINSTANCE.migrateAttributeGrouping((AttributeGrouping) cg);
                            if (grouping != null) {
                                cgItr.set(grouping);
                            } else {
                                cgItr.remove();
                            }
                        }
                    }
            		// Unchanged configurations keep their exact stored XML text.
            		if (madeChange) {
            			StringWriter clobOut = new StringWriter(10000);
            			atopRes.save(clobOut, null);
            			clobOut.close();
            			at.setConfiguration(clobOut.toString());
            			clobOut = null;            			
            		}
                } catch (IOException e) {
                    LOGGER.warn("Migration of asset type id=" + at.getName() + " failed. Was skipped.", e); //$NON-NLS-1$ //$NON-NLS-2$
                } finally {
                	if (atopRes != null) {
                		resSet.getResources().remove(atopRes);
                		atopRes = null;
                	}
                }
            }
            
            // Community relationship configurations get the same treatment, each in its own
            // scratch resource.
            for (AssetTypeCommunityRelationship comrel : at.getCommunityRelationships()) {
                if (comrel.isSetConfiguration()) {
                    String configuration = comrel.getConfiguration();
                    atopRes = null;
                    try {
                    	atopRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/atcom.xmi")); //$NON-NLS-1$
                    	atopRes.load(Utilities.createEMFInputSource(atopRes, new StringReader(configuration)), Collections.EMPTY_MAP);
                        boolean madeChange = false;
                        AssetTypeConfiguration atconf;
                        if (!atopRes.getContents().isEmpty() && atopRes.getContents().get(0) instanceof AssetTypeConfiguration) {
                            atconf = (AssetTypeConfiguration) atopRes.getContents().get(0);
                        } else {
                            atconf = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
                            madeChange = true;
                            if (atopRes.getContents().isEmpty()) {
                            	atconf.getConstraints().clear();
                            } else {
                                atconf.getConstraints().addAll(atopRes.getContents());
                            }
                            atopRes.getContents().clear();
                            atopRes.getContents().add(atconf);
                        }
                        List<ConstraintGrouping> constraints = atconf.getConstraints();
                        for (ListIterator<ConstraintGrouping> cgItr = constraints.listIterator(); cgItr.hasNext(); ) {
                            ConstraintGrouping cg = cgItr.next();
                            if (cg instanceof AttributeGrouping) {
                            	madeChange = true;
                                Attribute751Grouping grouping = EMFFactory.eINSTANCE.migrateAttributeGrouping((AttributeGrouping) cg);
                                if (grouping != null) {
                                    cgItr.set(grouping);
                                } else {
                                    cgItr.remove();
                                }
                            }
                        }
                		if (madeChange) {
                			StringWriter clobOut = new StringWriter(10000);
                			atopRes.save(clobOut, null);
                			clobOut.close();
                			comrel.setConfiguration(clobOut.toString());
                			clobOut = null;            			
                		}
                    } catch (IOException e) {
                        LOGGER.warn("Migration of asset type id=" + at.getName() + " failed. Was skipped.", e); //$NON-NLS-1$ //$NON-NLS-2$
                    } finally {
                    	if (atopRes != null) {
                    		resSet.getResources().remove(atopRes);
                    		atopRes = null;
                    	}
                    }
                }
            }
        }
    }

    /**
     * Gives the i-th schema SDO id sdo_<i+1>. When schemaXMI was collected for it, the
     * deserialized body is added with id <i+1>, the layout importClassificationSchemas reads. For
     * example, the second schema gets sdo_2 and body id 2.
     */
    @SuppressWarnings("unchecked")
    private void migrateClassificationSchemaSDOs(List<ClassificationSchema_sdo> classSchemas, Map<ClassificationSchema_sdo, String> schemasMap, XMLResource resource) throws IOException {
        int ctr = 0;
        for (int i = 0, n = classSchemas.size(); i < n; i++) {
            ClassificationSchema_sdo cs = classSchemas.get(i);

            // generate URI if empty
            if (UtilitiesCommon.isEmptyString(cs.getURI())) {
                // An empty URI becomes classif/<default basename>.xmi.
                cs.setURI(new StringBuilder("classif/").append(ClassificationSchemaManager.calculateDefaultBasename(cs, null)).append(".xmi").toString());//$NON-NLS-1$ //$NON-NLS-2$
            }
            ++ctr;
            String schemaID = Integer.toString(ctr);
            resource.setID(cs, new StringBuilder("sdo_").append(schemaID).toString()); //$NON-NLS-1$
            String schemaString = schemasMap.get(cs);
            if (!UtilitiesCommon.isEmptyString(schemaString)) {
                ClassificationSchema schema = deserializeXMI(schemaString);
                resource.getContents().add(schema);
                resource.setID(schema, schemaID);
            }
        }
    }

    private void buildImportInput(InputStream is, ImportInput input, LibEntries lis) throws ImportModelException {
        // load the model and all of its subobjects
        Resource resource = loadModel(is, null, null, getRAMAccess().getResourceSet());

        // check if they are loaded
        List<EObject> contents = resource.getContents();
        // An empty model is rejected before the data root is looked up.
        if (contents.size() == 0) {
            throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalid.data_CRRAM4028E")); //$NON-NLS-1$
        }
        RAMDataRoot root = (RAMDataRoot) EcoreUtil.getObjectByType(contents, SDOPackage.eINSTANCE.getRAMDataRoot());
        if (root == null) {
            throw new ImportModelException(CoreMessages.getString("ImportExportManager.badzip")); //$NON-NLS-1$
        }

        // With library entries, the number of attribute entries must equal the number of
        // non-predefined attributes, or the stored library no longer matches its model.
        Map<Attribute, Integer> globalAttributes = createGlobalAttributesMap(contents);

        // if library structure and contents do not match, we cannot import.
        if (lis != null && lis.attributeLIs.size() != globalAttributes.size()) {
        	throwLibStructureNotMatch();
        }
        
        if (!globalAttributes.isEmpty()) {
        	input.attributes = buildImportGlobalAttributes(globalAttributes, input, lis);
        } else {
        	input.attributes = new ImportInput.AttributeImport[0];
        }
        
        // communities must be built before reviews and assets, because both read
        // input.communities.
        input.communities = buildImportResourceGroups(root, input);
        input.relations = buildImportRelationTypes(root, input, lis);
        input.classifications = buildImportClassificationSchemas(root, input, lis);
        input.types = buildImportAssetTypes(root, input, lis);
        input.reviews = buildImportReviewProcesses(root, input);
        input.assets = buildImportAssets(root, input, lis);

        // Errors gathered while building are thrown together at the end.
        if (fImportModelException != null) {
            throw fImportModelException;
        }
    }

	/**
	 * Throws in every case; callers that need a value after calling it still write code after the
	 * call, because the compiler cannot see that it does not return.
	 */
	private void throwLibStructureNotMatch() throws ImportModelException {
		throw new ImportModelException(CoreMessages.getString("ImportExportManager.loadMismatch_CRRAM4014E")); //$NON-NLS-1$
	}
    
    /**
     * Turns each descriptor of the GlobalAttributes schema into a top-level attribute appended to
     * modelContents. Node descriptors become restricted attributes with one setting per specific
     * child; free-form descriptors become unrestricted attributes.
     */
    private void migrateGlobalAttributes(ClassificationSchema schema, List<EObject> modelContents) { 
        if (schema == null || schema.getDescriptor().isEmpty()) {
            return;
        }
        
        List<Descriptor> attribSchema = schema.getDescriptor();
        for (int i = 0, attribSize = attribSchema.size(); i < attribSize; i++) {
            Descriptor descriptor = attribSchema.get(i);
            String auri, fragment; 
            // A URI fragment starting with '/' is a path rather than an id, so the new attribute
            // gets a null URI; an id fragment becomes the attribute URI.
            fragment = descriptor.eResource().getURIFragment(descriptor);
            if (fragment.charAt(0) == '/') {
                auri = null;
            } else {
                auri = fragment;
            }
            if (!(descriptor instanceof FreeFormDescriptor)) {
                NodeDescriptor node = (NodeDescriptor) descriptor;
                AttributeRestricted attr = EMFFactory.eINSTANCE.createAttributeRestricted(auri, node.getName(), (node.getDescription() != null) ? node.getDescription().getValue() : null, node.isExclusive());
                for (int j = 0, n = node.getSpecific().size(); j < n; j++) {
                    NodeDescriptor setting = node.getSpecific().get(j);
                    fragment = descriptor.eResource().getURIFragment(setting);
                    if (fragment.charAt(0) == '/') {
                        auri = null;
                    } else {
                        auri = fragment;
                    }
                    attr.getSettings().add(EMFFactory.eINSTANCE.createAttributeSetting(auri, setting.getName(), (setting.getDescription() != null) ? setting.getDescription().getValue() : null));
                }
                modelContents.add(attr);
            } else {
                FreeFormDescriptor ff = (FreeFormDescriptor) descriptor;
                modelContents.add(EMFFactory.eINSTANCE.createAttributeUnrestricted(auri, ff.getName(), (ff.getDescription() != null) ? ff.getDescription().getValue() : null));
            }
        }
    }
	
	
	/**
	 * Builds one AttributeImport per global attribute. With library entries, the repository match
	 * is found by the URI recorded at the same model offset, and an absent offset is a structure
	 * mismatch. Without entries, the match is looked up by the incoming URI, and libraries already
	 * holding that URI become candidate conflicts.
	 */
	private ImportExportManager.ImportInput.AttributeImport[] buildImportGlobalAttributes(Map<Attribute, Integer> globalAttr,  ImportInput input, LibEntries lis) throws ImportModelException {
		ImportExportManager.ImportInput.AttributeImport[] attrInputs = new ImportExportManager.ImportInput.AttributeImport[globalAttr.size()];
		
		// A snapshot of the repository's current attributes is searched by URI for every incoming
		// attribute.
		List<Attribute> attribs = getCurrentAttribs();
		ImportExportManager.ImportInput.AttributeImport attrImport;
		int nxtAttrInput = 0;
		// The array follows the map's iteration order, not model order; each element carries its
		// own offset.
		for(Map.Entry<Attribute, Integer> attrEntry : globalAttr.entrySet())
		{
				Attribute importAttrib = attrEntry.getKey();
				int modelOffset = attrEntry.getValue();
				
				Integer iMO = Integer.valueOf(modelOffset);
				IRepositoryAccess.LibraryStringEntry li = null;
				Collection<IRepositoryAccess.LibraryAsset> conflicts = null;
				Attribute attrib = null;
				
				if(lis!=null) {
					//using the library
					
					if(lis.attributeLIs.containsKey(iMO)) {
						
						li = lis.attributeLIs.get(iMO);
						attrib = getAttributeByURI(li.getObjId(), attribs);
						
					}
					else {
						throwLibStructureNotMatch();
						
					}
					
				}
				else {
					
					//in this case the library entries do not apply
					//we have to look up the current definitions
					conflicts = getRAMAccess().getLibraryAsset(IRepositoryAccess.LibraryEntryType.attribute, importAttrib.getUriString());
					 attrib = getAttributeByURI(importAttrib.getUriString(), attribs);
				}
				// There are three outcomes. No match gives a new attribute. A match of the same
				// kind can be replaced and keeps the existing URI. A match of the other kind
				// (restricted against unrestricted) is flagged mustDuplicate with no existing URI,
				// since one kind cannot replace the other.
				if(importAttrib.isRestricted()==false) {
					if(attrib!=null) {
						if(attrib.isRestricted()==true)
							attrInputs[nxtAttrInput++] = attrImport = input.new AttributeImport(importAttrib.getName(), importAttrib.getUriString(), true, modelOffset, true, null, attrib.getName());
						else
							attrInputs[nxtAttrInput++] = attrImport = input.new AttributeImport(importAttrib.getName(), importAttrib.getUriString(), true, modelOffset, false, attrib.getUriString(), attrib.getName());
					}
					else
						attrInputs[nxtAttrInput++] = attrImport = input.new AttributeImport(importAttrib.getName(), importAttrib.getUriString(), false, modelOffset, false, null, null);
				}
				else {
					if(attrib!=null) {
						if(attrib.isRestricted()==false)
							attrInputs[nxtAttrInput++] = attrImport = input.new AttributeImport(importAttrib.getName(), importAttrib.getUriString(), true, modelOffset, true, null, attrib.getName());
						else
							attrInputs[nxtAttrInput++] = attrImport = input.new AttributeImport(importAttrib.getName(), importAttrib.getUriString(), true, modelOffset, false, attrib.getUriString(), attrib.getName());
					}
					else
						attrInputs[nxtAttrInput++] = attrImport = input.new AttributeImport(importAttrib.getName(), importAttrib.getUriString(), false, modelOffset, false, null, null);
				}
				
				//check the conflicting libraries
				if(conflicts!=null)
					attrImport.setConflictingLibrary(conflicts);
				
				// The entry stays null when no library entries were used; importGlobalAttributes
				// then imports the attribute regardless of modification state.
				attrImport.setLibraryEntry(li);
				
		}
		
		
		return attrInputs;
	}
	
	
    
	/**
	 * Builds one CommunityImport per model group, in model order, so array index equals model
	 * offset.
	 */
	private ImportExportManager.ImportInput.CommunityImport[] buildImportResourceGroups(RAMDataRoot root,  ImportInput input) {
		
		ImportInput.CommunityImport[] communities;
		if(root==null || root.getResourceGroups().isEmpty()) {
			communities = new ImportInput.CommunityImport[0];
		}
		else {
			List<ResourceGroup> rgList = root.getResourceGroups();
			 communities = new ImportInput.CommunityImport[rgList.size()];
			 
			 for(int i=0; i<rgList.size(); i++) {
				 
				 ResourceGroup nextRg = rgList.get(i);
				 // Names are cleaned before matching, so the comparison and any later creation use
				 // the cleaned name.
				 nextRg.setName(removeLuceneChars(nextRg.getName()));
				 // Group id 0 is matched to the repository group with id 0; every other group is
				 // matched by name, case-insensitively, through the community cache.
				 ResourceGroup repRg = nextRg.getId()!=0 ?// if not the default group then check data comparison by name 
				   					   getResourceGroupByName(nextRg.getName(), false) : getResourceGroupById(0, false);
				 				  
				 if(repRg!=null) {
					 communities[i] = input.new CommunityImport(repRg.getId(), nextRg.getId(), nextRg.getName(),true, i);
				 }
				 else
					 communities[i] = input.new CommunityImport(-1, nextRg.getId(), nextRg.getName(),false, i);
				 
			 }
		}
		
		return communities;
	}
	
	/**
	 * Standard relationships and the old misspelt name dependented are neither exported nor
	 * imported.
	 */
	private static boolean ignoreRelationType(String relname) {
		if(AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(relname) || "dependented".equals(relname) )
			return true;
		return false;			
	}
	
	/**
	 * Links relation ends through reverse names, checks the preferred-end count against library
	 * entries, and builds one AssetRelationshipImport per preferred, non-standard end, matched by
	 * name directly or through its entry.
	 */
	private ImportInput.AssetRelationshipImport[] buildImportRelationTypes(RAMDataRoot root,  ImportInput input, LibEntries lis)  throws ImportModelException {
		
		
		ImportInput.AssetRelationshipImport[]  relationImports;
		if(root==null || root.getAssetRelationTypes().isEmpty()) {
			if(lis!=null && !lis.relationsLIs.isEmpty())
				throwLibStructureNotMatch();
			relationImports = new ImportInput.AssetRelationshipImport[0];
		}
		else {
			List<AssetRelationType> rList = root.getAssetRelationTypes(); 
			Map<String, AssetRelationType> relMap = new HashMap<String, AssetRelationType>(rList.size());
			
			// For example, if A names B as its reverse and B names none: when A comes first,
			// relMap gets B→A, and B then finds A under its own name and calls A.setReverse(B).
			// When B comes first, relMap gets B→B and A finds B under its reverse name.
			for(AssetRelationType rt : rList) {
				
				if(ignoreRelationType(rt.getName())) {
					continue;
				}
					
				
				//link each relation type with its reverse
				if(rt.getReverseName()!=null && rt.getReverseName().length()>0) {
					AssetRelationType rev = relMap.get(rt.getReverseName());
					if(rev!=null) {
						rt.setReverse(rev);
					}
					else
						relMap.put(rt.getReverseName(), rt);
				}
				else {
					AssetRelationType rev = relMap.get(rt.getName());
					if(rev!=null)
						rev.setReverse(rt);
					
					
					relMap.put(rt.getName(), rt);
					
				}
					
				
			}
			//cross checking for size
			if(lis!=null) {
				// Library entries exist only for preferred ends, so their count must equal the
				// number of preferred, non-standard types.
				int preferredCnt = 0;
				for(AssetRelationType rt : rList) {
					if(ignoreRelationType(rt.getName()))
						continue;
					
					if(rt.isPreferredEnd()) {
						preferredCnt++;
					}
				}
				if(lis.relationsLIs.size()!=preferredCnt) {
					throwLibStructureNotMatch();
				}
			}
			
			
			
			// The current repository relation types are fetched once and reused for every lookup
			// in this method.
			AssetRelationshipManager.AssetRelationTypesLookup actualRelations = AssetRelationshipManager.getInstance().getLookupTables();
			List<ImportInput.AssetRelationshipImport> relations = new ArrayList<ImportInput.AssetRelationshipImport>(rList.size());
			ImportInput.AssetRelationshipImport relImport;
			// The offset is the position in the full list, including secondary ends and standard
			// types, which matches the index that exportRAMModel used.
			for( int modelOffset = 0; modelOffset<rList.size(); ++modelOffset) {
				//ignore the secondary relationship
				AssetRelationType rt = rList.get(modelOffset);
				
				if(rt.isPreferredEnd()==false)
					continue;
				
				if(ignoreRelationType(rt.getName())) {
					continue;
				}
				
				
				Integer iMO = Integer.valueOf(modelOffset);
				IRepositoryAccess.LibraryStringEntry li = null;
				Collection<IRepositoryAccess.LibraryAsset> conflict = null;
				AssetRelationType actualRt = null;
				if(lis!=null) {
					if(lis.relationsLIs.containsKey(iMO)) {
						li = lis.relationsLIs.get(iMO);
						actualRt = actualRelations.getFromName(li.getObjId());
					}
					else
						throwLibStructureNotMatch();
					
				}
				else {
					conflict = getRAMAccess().getLibraryAsset(IRepositoryAccess.LibraryEntryType.relationship, rt.getName());
					actualRt = actualRelations.getFromName(rt.getName());
				}
				// The reverse end's names are copied into the import, or null when the type has no
				// linked reverse.
				AssetRelationType revRT = rt.getReverse();
						
				if(actualRt!=null) {
					
					relations.add(relImport = input.new AssetRelationshipImport(rt.getName(), rt.getDisplayName(), 
							revRT!=null ? revRT.getName() : null, revRT!=null ? revRT.getDisplayName() : null,
							true, modelOffset));
					
					
				}
				else
					relations.add(relImport = input.new AssetRelationshipImport(rt.getName(), rt.getDisplayName(), 
							revRT!=null ? revRT.getName() : null, revRT!=null ? revRT.getDisplayName() : null,
							false, modelOffset));
				
				if(conflict!=null)
					relImport.setConflictingLibrary(conflict);
				
				relImport.setLibraryEntry(li);
			}
			 relationImports = relations.toArray(new ImportInput.AssetRelationshipImport[relations.size()]);
		}
		
		return relationImports ;
	}
	
	/**
	 * Builds input for the classification schemas
	 */
	private ImportInput.ClassificationSchemaImport[] buildImportClassificationSchemas(RAMDataRoot root,  ImportInput input, LibEntries lis)  throws ImportModelException {
		
		// An empty model schema list is valid only when the library has no classification entries
		// either.
		if(root==null || root.getClassificationSchemas().isEmpty()) {
			if(lis!=null && !lis.classificationLIs.isEmpty())
				throwLibStructureNotMatch();
			return new ImportInput.ClassificationSchemaImport[0];
		}
		
		List<ClassificationSchema_sdo> cfList = root.getClassificationSchemas();
		// With entries, the schema count must match exactly, because each schema's offset is
		// looked up in the entries.
		if(lis!=null) {
			if(lis.classificationLIs.size()!=cfList.size())
				throwLibStructureNotMatch();
		}
		ImportInput.ClassificationSchemaImport[] imports = 
			new ImportInput.ClassificationSchemaImport[cfList.size()];
			
		
		for(int modelOffset = 0; modelOffset<imports.length; modelOffset++ ) {
			
			// Proxy community links are removed from the SDO before matching, so only resolved
			// links reach the import.
			ClassificationSchema_sdo nextCfs = cfList.get(modelOffset);
			//remove the proxy ones in the original sdo object
			if(!nextCfs.getCommunities().isEmpty()){
				Iterator<ClassificationSchemaCommunity> rels = nextCfs.getCommunities().iterator();
				while(rels.hasNext()){
					ClassificationSchemaCommunity rel = rels.next();
					if(rel.eIsProxy())
						rels.remove();
				}
			}
			
			Integer iMO = Integer.valueOf(modelOffset);
			IRepositoryAccess.LibraryStringEntry li = null;
			Collection<IRepositoryAccess.LibraryAsset> conflict = null;
			ClassificationSchema_sdo repCfs = null;
			if(lis!=null) {
				if(lis.classificationLIs.containsKey(iMO)) {
					li = lis.classificationLIs.get(iMO);
					repCfs = this.getSchemaByURI(li.getObjId());
				}
				else
					throwLibStructureNotMatch();
			}
			else {
				// Without entries, the schema is matched by its own URI, and libraries already
				// holding that URI become candidate conflicts.
				conflict = getRAMAccess().getLibraryAsset(IRepositoryAccess.LibraryEntryType.classification, nextCfs.getURI());
				repCfs = getSchemaByURI(nextCfs.getURI());
			}
			
			
			// A match records the repository URI, which importClassificationSchemas later resolves
			// with getSchemaByURI.
			if(repCfs!=null) {
				imports[modelOffset] = input.new ClassificationSchemaImport(nextCfs.getURI(), nextCfs.getName(), true, repCfs.getURI(), modelOffset);
			}
			else
				imports[modelOffset] = input.new ClassificationSchemaImport(nextCfs.getURI(), nextCfs.getName(), false, null, modelOffset);
			
			//check the conflicting libraries
			if(conflict!=null)
				imports[modelOffset].setConflictingLibrary(conflict);
			
			imports[modelOffset].setLibraryEntry(li);
			
		}
		return imports;
		
	}
	
	
	/**
	 * Builds input for the asset types
	 */
	private ImportInput.AssetTypeImport[] buildImportAssetTypes(RAMDataRoot root,  ImportInput input, LibEntries lis)  throws ImportModelException {
		
		//test the asset type
		if(root==null || root.getAssetTypes().isEmpty())	{
			// An empty model type list is valid only when the library has no asset type entries.
			if(lis!=null && !lis.assettypeLIs.isEmpty())
				throwLibStructureNotMatch();
			
			return new ImportInput.AssetTypeImport[0];
		}
		
			
		List typeList = root.getAssetTypes();
		if(lis!=null) {
			// With entries, the number of types must equal the number of asset type entries.
			if(lis.assettypeLIs.size()!=typeList.size())
				throwLibStructureNotMatch();
		}
		
		
			
		ImportInput.AssetTypeImport[] imports = new ImportInput.AssetTypeImport[typeList.size()];
		
		
		for(int modelOffset = 0; modelOffset<imports.length; modelOffset++ ) {
			
			AssetType nextType = (AssetType) typeList.get(modelOffset);
			
			Integer iMO = Integer.valueOf(modelOffset);
			IRepositoryAccess.LibraryStringEntry li = null;
			Collection<IRepositoryAccess.LibraryAsset> conflict = null;
			AssetType repType = null;
			if(lis!=null) {
				
				if(lis.assettypeLIs.containsKey(iMO)) {
					li = lis.assettypeLIs.get(iMO);
					repType = this.getAssetTypeByURI(li.getObjId());
				}
				else
					throwLibStructureNotMatch();
				
			}
			else {
				conflict = getRAMAccess().getLibraryAsset(IRepositoryAccess.LibraryEntryType.assetType, nextType.getURI());
				repType = getAssetTypeByURI(nextType.getURI());
				
			}
			
			// A match records the repository type id (or -1 for none), which importAssetTypes
			// resolves with getAssetTypeById.
			if(repType!=null) {
				imports[modelOffset] = input.new AssetTypeImport(repType.getId(), nextType.getName(), nextType.getURI(), true, modelOffset);
			}
			else
				imports[modelOffset] = input.new AssetTypeImport(-1, nextType.getName(), nextType.getURI(), false, modelOffset);
			
			//check the conflicting libraries
			if(conflict!=null)
				imports[modelOffset].setConflictingLibrary(conflict);
			
			imports[modelOffset].setLibraryEntry(li);
			
			
		}
		return imports;
		
	}
	
	/**
	 * For each community import, walks the review processes of the group at its offset and looks
	 * for a counterpart in the matching repository group. The offset in each ReviewImport is the
	 * process's index in the root's review process list. Communities without a repository match
	 * get unmatched reviews.
	 */
	private ImportInput.ReviewImport[] buildImportReviewProcesses(RAMDataRoot droot, ImportInput input){
		ImportInput.ReviewImport[] reviewImports;

		if(droot==null || droot.getReviewProcesses().isEmpty()) {
			reviewImports  = new ImportInput.ReviewImport[0];
		}
		else{
			List<ImportInput.ReviewImport> imports = new ArrayList<ImportInput.ReviewImport>(droot.getReviewProcesses().size());
			//first loop the communities 
			ImportInput.CommunityImport[] communites = input.getCommunities();
			for( int j = 0; j<communites.length; j++) {
				ImportInput.CommunityImport ci = communites[j];
				// The community's offset selects its group in the model root; the import array
				// itself is only used for iteration.
				List<ReviewProcess> rpList = droot.getResourceGroups().get(ci.getRAMModelXMIOffset()).getReviewProcesses();
				ReviewProcess nextrp;
				for(int i=0; i<rpList.size();i++){
					nextrp = rpList.get(i);
					ResourceGroup group = null;
					if(ci.isExists()){
						group = getResourceGroupById(ci.getExistingId(), false);
					}else{
						//new community
						group = null;
					}
					// Review settings are stored as encoded XML maps; the name sits under
					// NAME_KEY.
					String infoxml = nextrp.getReviewInfoXML();
					HashMap infomap = (HashMap) com.ibm.ram.internal.common.util.Utilities.decodeXML(infoxml);
					String newReviewName =  (String) infomap.get(NAME_KEY);

					ReviewProcess currentRev = null;
					if(group!=null){

						RAMDataRoot ramroot = getRAMAccess().getReviewProcesses(group);
						Iterator iter;
						HashMap currentRevInfoMap = null;
						// A nameless AS-IS configuration matches the first AS-IS process in the
						// repository group.
						if(UtilitiesCommon.isEmptyString(newReviewName)){
							//ASIS no name
							if(ASISReviewConfiguration.isASISReviewConfigurationXML(infomap)){
								//find other ASIS review
								for(iter = ramroot.getReviewProcesses().iterator();iter.hasNext();){
										ReviewProcess rev = (ReviewProcess) iter.next();
										currentRevInfoMap = (HashMap) com.ibm.ram.internal.common.util.Utilities.decodeXML(rev.getReviewInfoXML());
										if(ASISReviewConfiguration.isASISReviewConfigurationXML(currentRevInfoMap)){
											currentRev = rev;
											break;
										}
								}
							}

						}else{
							//find name match
							for(iter = ramroot.getReviewProcesses().iterator();iter.hasNext();){
								ReviewProcess rev = (ReviewProcess) iter.next();
								currentRevInfoMap = (HashMap) com.ibm.ram.internal.common.util.Utilities.decodeXML(rev.getReviewInfoXML());
								// Names match case-insensitively. An equal order wins at once;
								// otherwise the first name match is kept in case no later process
								// also matches the order. For example, existing processes named
								// Default with orders 1 and 2 match an incoming order 2 to the
								// second, and an incoming order 3 to the first.
								if(newReviewName.equalsIgnoreCase((String) currentRevInfoMap.get(NAME_KEY))){
									//order match get it
									if(rev.getOrder() == nextrp.getOrder()){
										currentRev = rev;
										break;
									}else{
										//order not match, but the name match 
										//continue and see if there is any order match
										if(currentRev == null)
											currentRev = rev;
									}
								}
							}
						}

					}


					// The existing id is the repository review process id, or -1 when no match was
					// found.
					if(currentRev!=null){
						imports.add(input.new ReviewImport(currentRev.getId(), newReviewName, ci, true, droot.getReviewProcesses().indexOf(nextrp)));
					}else{
						imports.add(input.new ReviewImport(-1, newReviewName, ci,false,droot.getReviewProcesses().indexOf(nextrp)));
					}
				}



			}

			reviewImports  = imports.toArray(new ImportInput.ReviewImport[imports.size()]);
		}
		return reviewImports;
	}
	
	/**
	 * Builds one AssetImport per asset. With entries, each used entry is removed from its map so
	 * leftovers reveal a mismatch, and community-managed assets without an entry are skipped.
	 * Without entries, a community asset whose community already exists is skipped; other assets
	 * are looked up by external id and version, and a found one brings its conflicting libraries.
	 */
	private ImportInput.AssetImport[] buildImportAssets(RAMDataRoot root, ImportInput input, LibEntries lis)  throws ImportModelException {
		ImportInput.AssetImport[] assetImports;

		if(root==null || root.getAssets().isEmpty()) {
			if(lis!=null && !lis.assetLIs.isEmpty())
				throwLibStructureNotMatch();
			assetImports  = new ImportInput.AssetImport[0];
		}
		else{
			List<Asset_sdo> assets  = root.getAssets();
			List<ImportInput.AssetImport> imports = new ArrayList<ImportInput.AssetImport>(assets.size());
			ImportInput.AssetImport importasset = null;
			int assetsSize = assets.size();
			ImportInput.CommunityImport ci = null;
			outer:for( int modelOffset = 0; modelOffset<assetsSize; ++modelOffset) {
				Asset_sdo asset = assets.get(modelOffset); 
				AssetManager assetMgr = AssetManager.getInstance();
				//test if the asset exists
				Integer iMO = Integer.valueOf(modelOffset);
				// Entries are keyed by model offset, the asset's index in the root's asset list.
				IRepositoryAccess.LibraryIntegerEntry li = null;
				Collection<IRepositoryAccess.LibraryAsset> conflict = null;
				IAsset repAsset = null;
				if(lis!=null) {
					if(lis.assetLIs.containsKey(iMO)) {
						// Removing the entry lets the check after the loop detect entries that no
						// model asset used.
						li = lis.assetLIs.remove(iMO);
						try {
							 repAsset = assetMgr.getAsset(getUser(), li.getObjId());
						}
						catch(IRepositoryAccess.AssetNotFoundException rex) { }
					}
					else {
						if(asset.getManagementStyle() == ManagementStyle.COMMUNITY_LITERAL) {
							//community assets may not have library entries !!!
							continue;
						}
						else
							throwLibStructureNotMatch();
					}
						
				}
				else {
					//community management
					if(asset.getManagementStyle() == ManagementStyle.COMMUNITY_LITERAL){
						// The community import is found by comparing import ids with the asset's
						// group id; a matching community that already exists ends processing of
						// this asset.
						for (int i=0;i<input.communities.length;i++) {
							ci = input.communities[i];
							if(ci.getImportId()==asset.getResourceGroupId()){

								if(ci.isExists()){
									continue outer;
								}
								break;
							}
						}
					}else{
						//management not by community
						//check if the asset exists in the repository
						try {
							 // The lookup runs with the last argument false and then true before
							 // the asset is treated as absent.
							 repAsset = assetMgr.getAsset(getUser(),asset.getExternalId(),asset.getVersion(), false);
						}
						catch(IRepositoryAccess.AssetNotFoundException rex) {
							try {
								repAsset = assetMgr.getAsset(getUser(),asset.getExternalId(),asset.getVersion(), true);
							}
							catch(IRepositoryAccess.AssetNotFoundException rex1) { }
						}
						if(repAsset !=null){
							//asset exists in reality
							conflict = getRAMAccess().getLibraryAsset(IRepositoryAccess.LibraryEntryType.asset, ((IInternalAsset)repAsset).getDbId());
						}
					}

				}
				// Community-managed assets are flagged mustReplace, so they cannot be set to
				// duplicate.
				if(repAsset!=null){
					importasset = input.new AssetImport(asset, true,asset.getManagementStyle() == ManagementStyle.COMMUNITY_LITERAL,modelOffset);	
				}else {
					importasset = input.new AssetImport(asset, false,asset.getManagementStyle() == ManagementStyle.COMMUNITY_LITERAL,modelOffset);
				}

				if(conflict!=null)
					importasset.setConflictingLibrary(conflict);

				importasset.setLibraryEntry(li);
				imports.add(importasset);

			}
			 
		
			// Leftover entries mean the library references assets no longer in its model.
			if(lis!=null && !lis.assetLIs.isEmpty())
				throwLibStructureNotMatch();
			assetImports  = imports.toArray(new ImportInput.AssetImport[imports.size()]);
		}
		return assetImports;
	}
	
	/**
	 * Applies a prepared ImportInput. It opens the library's stored zip, runs primImportRAMModel
	 * on rammodel.xmi, and then, unless the import is disconnected, forces the library into state
	 * 9, the id LOADED_STATE carries. The input is released in every case.
	 */
	public void loadLibrary(ImportInput importInput) throws ImportModelException {
		File importFile = null;
		try {
			importFile = importInput.getImportFile(getUser());
		} catch (FileNotFoundException e1) {
			throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.fileNotFoundException_CRRAM4009E"),e1.getLocalizedMessage()), e1); //$NON-NLS-1$
		} catch (IOException e1) {
			throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"),e1.getLocalizedMessage()), e1); //$NON-NLS-1$
		} catch (IRepositoryAccess.AssetNotFoundException e1) {
			throw new ImportModelException(CoreMessages.getString("ImportExportManager.libraryAssetNotFound_CRRAM4006E"), e1); //$NON-NLS-1$
		}
		
		// A null zip means the stored content is unreadable and aborts the load.
		ZipFile zipFile = BaseFileSystemPersistenceAdapter.getZipFile(importFile);
		try {
			if (zipFile == null) {
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.libraryZipNotFound_CRRAM4007E")); //$NON-NLS-1$
			}
			ZipEntry model = zipFile.getEntry("rammodel.xmi"); //$NON-NLS-1$
			if (model == null) {
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.noModelFile_CRRAM4005E")); //$NON-NLS-1$
			}
			InputStream is = null;
			try {
			is = zipFile.getInputStream(model);
			
			primImportRAMModel(is, importInput, zipFile);
			
			// The stream and zip are closed and nulled before the state change, so the finally
			// blocks do not close them twice.
			is.close();
			is = null;
			zipFile.close();
			zipFile = null;
			if (!importInput.isImportDisconnected()) {
				AssetManager.getInstance().forceStateChange(getUser(), importInput.getLibrary(getUser()),
					(State)getRAMAccess().getAssetState(9).getStates().get(0));
			}
			} catch (IOException e) {
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"),e.getLocalizedMessage()), e); //$NON-NLS-1$
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				throw new ImportModelException(CoreMessages.getString("ImportExportManager.libraryAssetNotFound_CRRAM4006E"), e); //$NON-NLS-1$
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"),e.getLocalizedMessage()), e); //$NON-NLS-1$
			} catch (IRepositoryAccess.StateNotFoundException e) {
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"),e.getLocalizedMessage()), e); //$NON-NLS-1$
			} catch (IRepositoryAccess.AssetLockedException e) {
				throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"),e.getLocalizedMessage()), e); //$NON-NLS-1$
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		 } finally {
			 if (zipFile != null) {
				 try {
					 zipFile.close();
				 } catch (IOException e) {
				 }
			 }
			 importInput.release();
		 }
	}

	/**
	 * Loads a model with unknown features recorded, then reads the extension map. roleTypeId
	 * attributes set role types; artifactDetails and schemaXMI, as attribute or element, fill the
	 * given maps when they are non-null; reposRoleEntitlements elements on the data root add an
	 * entitlement to the role they reference. The map is cleared afterwards and the stream closed
	 * in every case.
	 */
	private Resource loadModel(InputStream inputStream, 
			Map<Asset_sdo, String> artifactDetailsMap, Map<ClassificationSchema_sdo, String> classifSchemasMap, ResourceSet rset) throws ImportModelException {
		try {
			XMLResource resource = (XMLResource)rset.createResource(org.eclipse.emf.common.util.URI.createURI("ram:/import.xmi")); //$NON-NLS-1$
			resource.load(inputStream, LOAD_MAP);
			// The extension map holds, per object, an AnyType with the attributes and elements the
			// current metamodel does not define.
			Map unknownSettingsMap = resource.getEObjectToExtensionMap();
			Iterator<Map.Entry> itr = unknownSettingsMap.entrySet().iterator();
			while(itr.hasNext()) {
				Map.Entry entry = itr.next();
				AnyType featureType = (AnyType)entry.getValue();
				FeatureMap unknown = featureType.getAnyAttribute();
				Iterator unknownItr = unknown.iterator();
				while (unknownItr.hasNext()) {
					FeatureMap.Entry fmEntry = (FeatureMap.Entry)unknownItr.next();
					String featureName = fmEntry.getEStructuralFeature().getName();
					if ("roleTypeId".equals(featureName)) { //$NON-NLS-1$
						if (entry.getKey() instanceof RepositoryRole) {
							// A non-numeric role type id is logged and the role keeps its type.
							try {
								((RepositoryRole)entry.getKey()).setRoleType(Integer.valueOf((String)fmEntry.getValue()));
							} catch (NumberFormatException e) {
								LOGGER.warn(new StringBuilder("Invalid roletypeid entry in import model xmi for role id=") //$NON-NLS-1$
									.append(((RepositoryRole)entry.getKey()).getId()).toString(), e);
							}
						}
					} else if (artifactDetailsMap != null && "artifactDetails".equals(featureName)) { //$NON-NLS-1$
						if (entry.getKey() instanceof Asset_sdo) {
							artifactDetailsMap.put((Asset_sdo)entry.getKey(), ((String)fmEntry.getValue()));
						}
					} else if (classifSchemasMap != null && "schemaXMI".equals(featureName)) { //$NON-NLS-1$
						if (entry.getKey() instanceof ClassificationSchema_sdo) {
							classifSchemasMap.put((ClassificationSchema_sdo)entry.getKey(), ((String)fmEntry.getValue()));
						}
					}
				}
				
				// Element-form values carry their text as the first mixed entry; empty text is
				// ignored.
				unknown = featureType.getAny();
				Iterator unknownItr1 = unknown.iterator();
				while (unknownItr1.hasNext()) {
					FeatureMap.Entry fmEntry = (FeatureMap.Entry)unknownItr1.next();
					if (artifactDetailsMap != null && "artifactDetails".equals(fmEntry.getEStructuralFeature().getName())) { //$NON-NLS-1$
						if (entry.getKey() instanceof Asset_sdo) {
							AnyType anyType = (AnyType)fmEntry.getValue();
							Object value = anyType. getMixed().get(0).getValue();
							if (value instanceof String && !UtilitiesCommon.isEmptyString((String)value)) {
								artifactDetailsMap.put((Asset_sdo)entry.getKey(), (String)value);
							}
						}
					} else	if (classifSchemasMap != null && "schemaXMI".equals(fmEntry.getEStructuralFeature().getName())) { //$NON-NLS-1$
						if (entry.getKey() instanceof ClassificationSchema_sdo) {
							AnyType anyType = (AnyType)fmEntry.getValue();
							Object value = anyType. getMixed().get(0).getValue();
							if (value instanceof String && !UtilitiesCommon.isEmptyString((String)value)) {
								classifSchemasMap.put((ClassificationSchema_sdo)entry.getKey(), (String)value);
							}
						}
					} else if ("reposRoleEntitlements".equals(fmEntry.getEStructuralFeature().getName()) && entry.getKey() instanceof RAMDataRoot) { //$NON-NLS-1$
						// The element's attributes are scanned until both the entitlement id and
						// the role reference are found.
						Entitlement entitlement = null;
						EObject role = null;
						AnyType anyType = (AnyType)fmEntry.getValue();
						Iterator<FeatureMap.Entry> attrItr = anyType.getAnyAttribute().iterator();
						while ((entitlement == null || role == null) && attrItr.hasNext()) {
							FeatureMap.Entry attrEntry = attrItr.next();
							String featureName = attrEntry.getEStructuralFeature().getName();
							if ("entitleId".equals(featureName)) { //$NON-NLS-1$
								entitlement = Entitlement.get(Integer.parseInt((String)attrEntry.getValue()));
							} else if ("role_entitlement".equals(featureName)) { //$NON-NLS-1$
								// role_entitlement holds an XMI id resolved in this same resource;
								// anything other than a RepositoryRole is ignored.
								role = resource.getEObject((String)attrEntry.getValue());
							}
						}
						if (entitlement != null && role instanceof RepositoryRole) {
							RepositoryRole rrole = (RepositoryRole)role;
							Set<Entitlement> entitlements = rrole.getEntitlementsForUpdate();
							entitlements.add(entitlement);
							rrole.setEntitlements(entitlements);
						}
					}
				}
			}
			// Clearing the map drops the AnyType objects now that their data has been copied out.
			unknownSettingsMap.clear();
			return resource;
		} catch (IOException e) {
			throw new ImportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.IOException_CRRAM4010E"),e.getLocalizedMessage()), e); //$NON-NLS-1$
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				LOGGER.error("exception",e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Applies the import steps in dependency order, since each reads maps filled by the earlier
	 * ones: attributes, communities, relation types, schemas, asset types, reviews, then assets.
	 * Gathered errors are thrown after the structural steps and again after the assets. Afterwards
	 * the library's old entries are cleared, an older loaded version is disconnected, and new
	 * entries are stored.
	 */
	protected synchronized void primImportRAMModel(InputStream inputStream, ImportInput input, ZipFile zipFile) throws ImportModelException {
		LOGGER.info("Enter importRAMModel(InputStream inputStream)");			 //$NON-NLS-1$
		Map<Asset_sdo, String> artifactDetailsMap = new HashMap<Asset_sdo, String>();
		Map<ClassificationSchema_sdo, String> schemasMap = new HashMap<ClassificationSchema_sdo, String>();
		// Embedded artifact details and schema XMI are collected during loading for use by the
		// schema and asset steps.
		Resource resource = loadModel(inputStream, artifactDetailsMap, schemasMap, getRAMAccess().getResourceSet());
		List<EObject> contents = resource.getContents();
		if (contents.size() == 0) {
			throw new ImportModelException(CoreMessages.getString("ImportExportManager.invalid.data_CRRAM4028E")); //$NON-NLS-1$
		}
		RAMDataRoot root = (RAMDataRoot)EcoreUtil.getObjectByType(contents, SDOPackage.eINSTANCE.getRAMDataRoot());
		// Attributes are matched by offset in contents, so they run before anything else changes
		// the resource.
		if (input.getAttributes().length > 0) {
			importGlobalAttributes(contents, input);
		}
		if (root != null) {
			importResourceGroups(root, input);
			importRelationTypes(root, input);
			importClassificationSchemas(root, schemasMap, input);
			importAssetTypes(root, input);
			importReviewProcesses(root, input);
		}
		// A structural failure stops the load before any asset is imported.
		if (fImportModelException != null) {
			throw fImportModelException;
		}
		if (zipFile != null && input.getAssets().length != 0) {
			ImportInput.AssetImport assets[] = input.getAssets();
			for (int i = 0; i < assets.length; i++) {
					ImportInput.AssetImport assetImport = assets[i];
					importAsset(assetImport, zipFile, root, artifactDetailsMap);
			}
		}
		if (fImportModelException != null) {
			throw fImportModelException;
		}
		// Old entries are cleared first, so after this call the stored entries reflect this load
		// only.
		getRAMAccess().clearLibraryEntries(input.getLibraryId());
		//This disconnects the asset in existing version
		if (input instanceof NewVersionImportInput) {
			// The previously loaded version is disconnected only after everything in this load
			// succeeded.
			disconnect(((NewVersionImportInput)input).getExistingVersion());
		}

		// A disconnected import stores no library entries, so the library can later be neither
		// compared nor unloaded by entries.
		if (! input.isImportDisconnected()) {
			List<IRepositoryAccess.LibraryEntry> lis = new ArrayList<IRepositoryAccess.LibraryEntry>();
			ImportInput.BaseImport[] baseimp = input.getAttributes();
			for (int i = 0; i < baseimp.length; i++) {
				// Entries of attributes, types, schemas and relations are taken as set during
				// their import steps.
				lis.add(baseimp[i].getLibraryEntry());
			}
			baseimp = input.getTypes();
			for (int i = 0; i < baseimp.length; i++) {
				lis.add(baseimp[i].getLibraryEntry());
			}
			baseimp = input.getClassifications();
			for (int i = 0; i < baseimp.length; i++) {
				lis.add(baseimp[i].getLibraryEntry());
			}
			baseimp = input.getRelations();
			for (int i = 0; i < baseimp.length; i++) {
				lis.add(baseimp[i].getLibraryEntry());
			}
			baseimp = input.getAssets();
			for (int i = 0; i < baseimp.length; i++) {
				// Asset entries are checked for null, because community-managed assets are not
				// given one.
				if (baseimp[i].getLibraryEntry() != null) {
					lis.add(baseimp[i].getLibraryEntry());
				}
			}
			// The main entry carries the library's own database id and is stored together with its
			// item entries.
			input.setMainLibraryEntry(new IRepositoryAccess.LibraryIntegerEntry(input.getLibraryId()));
			lis.add(input.getMainLibraryEntry());
			getRAMAccess().addLibraryEntries(lis.toArray(new IRepositoryAccess.LibraryEntry[lis.size()]));
		}
		LOGGER.info("Exit importRAMModel(InputStream inputStream)");			 //$NON-NLS-1$
	}
	
	/**
	 * For each relation import that is not marked unmodified, a preferred-end type is restored
	 * over a repository type of the same name when replace is chosen and that type is a preferred
	 * end with the same reverse name. Otherwise the repository type is deleted, or left alone for
	 * duplicate, and the imported pair is added under unique names. Name changes go into
	 * fRelationshipTypeMap.
	 */
	private void importRelationTypes(RAMDataRoot root, ImportInput input) {
		if (input.getRelations().length == 0) {
			return;
		}
		AssetRelationshipManager rmanager = AssetRelationshipManager.getInstance();
		List rList = root.getAssetRelationTypes();
		AssetRelationType[] rArray = (AssetRelationType[])rList.toArray(new AssetRelationType[rList.size()]);
		// Reverse links are rebuilt the same way buildImportRelationTypes does, because this model
		// was loaded anew.
		Map<String, AssetRelationType> revNameToType = new HashMap<String, AssetRelationType>(rArray.length);
		for (int i = 0; i < rArray.length; i++) {
			AssetRelationType rt = rArray[i];
			if (!UtilitiesCommon.isEmptyString(rt.getReverseName())) {
				AssetRelationType rev = revNameToType.get(rt.getReverseName());
				if (rev != null) {
					rt.setReverse(rev);
				} else {
					revNameToType.put(rt.getReverseName(), rt);
				}
			} else {
				AssetRelationType rev = revNameToType.get(rt.getName());
				if (rev != null) {
					rev.setReverse(rt);
				}
				revNameToType.put(rt.getName(), rt);
			}
		}
		ImportInput.AssetRelationshipImport[] relationsIn = input.getRelations();
		// The lookup tables are fetched lazily and reset to null after every repository change, so
		// the next lookup sees fresh data.
		AssetRelationshipManager.AssetRelationTypesLookup actualRelations = null;
		for (int i = 0; i < relationsIn.length; i++) {
			ImportInput.AssetRelationshipImport ri = relationsIn[i];
			// Items recorded as unmodified in the library entries are skipped.
			if (ri.getLibraryEntry() != null && ri.getLibraryEntry().getModifiedType() == IRepositoryAccess.LibraryEntryModify.notModified) {
				continue;
			}
			AssetRelationType rt = rArray[ri.getRAMModelXMIOffset()];
			if (rt.isPreferredEnd()) {
				String importName = rt.getName();
				String importRevName = (rt.getReverse() != null) ? rt.getReverse().getName(): null;
				AssetRelationType actualRt = null;
				// A repository match is sought only for REPLACE; with DUPLICATE the pair is added
				// under new names.
				if (ri.isExists() && ri.getReplaceFlag() == 0) {
					if (actualRelations == null) {
						actualRelations = rmanager.getLookupTables();
					}
					actualRt = actualRelations.getFromName(rt.getName());
				}
				boolean addit = true;
				if (actualRt != null) {
					if (actualRt.isPreferredEnd() && actualRt.getReverse() != null && actualRt.getReverse().getName().equals(importRevName)) {
						//reverse names match so do restore
						addit = false;
						setUniqueNames(rt, actualRelations, actualRt);
						setUniqueNames(rt.getReverse(), actualRelations, actualRt.getReverse());
						// A true result from updateRelationshipType drops the cached lookup
						// tables.
						if (rmanager.updateRelationshipType(rt, getUser())) {
							actualRelations = null;
						}
						// A restored type keeps the repository name, which goes into the new
						// library entry.
						ri.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(), IRepositoryAccess.LibraryEntryType.relationship, actualRt.getName(), ri.getRAMModelXMIOffset(), null));
					} else {
						//delete the actual so we can add the new one in the import model
						rmanager.deleteRelationship(getUser(), actualRt);
						actualRelations = null;
					}
				}
				// New pairs get unique names and display names before addRelationType stores both
				// ends.
				if (addit) {
					if (actualRelations == null) {
						actualRelations = rmanager.getLookupTables();
					}
					setUniqueNames(rt, actualRelations, null);
					setUniqueNames(rt.getReverse(), actualRelations, null);
					rmanager.addRelationType(rt, rt.getReverse(), getUser());
					ri.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(), IRepositoryAccess.LibraryEntryType.relationship, rt.getName(), ri.getRAMModelXMIOffset(), null));
					actualRelations = null;
				}
				// Both the forward and reverse imported names map to the names actually stored,
				// for constraint and asset relationship rewriting.
				fRelationshipTypeMap.put(importName, rt.getName());
				if (importRevName != null) {
					fRelationshipTypeMap.put(importRevName, rt.getReverse().getName());
				}
			}
		}
	}
	/**
	 * New types get a unique name and display name. A restored type keeps its name and gets a
	 * display name that is unique, with the existing type's own display name still allowed.
	 */
	private void setUniqueNames(AssetRelationType rt,
			AssetRelationshipManager.AssetRelationTypesLookup actualRelations, AssetRelationType existingRT) {
		if (existingRT == null) {
			rt.setName(getUniqueName(rt.getName(), actualRelations.getNamesSet(), null));
			rt.setDisplayName(getUniqueName(rt.getDisplayName(), actualRelations.getDisplayNamesSet(), null));
		} else {
			rt.setDisplayName(getUniqueName(rt.getDisplayName(), actualRelations.getDisplayNamesSet(), existingRT.getDisplayName()));
		}
	}

	/**
	 * Returns importName when it is free or equals existingName; otherwise appends (1), (2) and so
	 * on. For example, if uses and uses (1) are taken, the result is uses (2).
	 */
	private String getUniqueName(String importName, Set<String> existingNames, String existingName) {
		String newName = importName;
		int cnt = 1;
		while (true) {
			if (UtilitiesCommon.objectsEqual(newName, existingName)) {
				break;
			}
			if (existingNames.contains(newName) == false) {
				break;
			}
			newName = new StringBuilder(String.valueOf(importName)).append(" (").append(cnt++).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return newName;
	}

	/**
	 * Import the classification schemas selected in the input. A schema that exists in the
	 * repository and is flagged for replacement is updated in place; any other schema is
	 * created under a unique name. The URI map from imported to repository schema URIs is
	 * filled along the way.
	 */
	private void importClassificationSchemas(RAMDataRoot root, Map<ClassificationSchema_sdo, String> readEntries,
			ImportInput input) {
		// Nothing to do when no schema imports were built.
		if (input.getClassifications().length == 0) {
			return;
		}
		// The schema bodies live in the same XMLResource as the data root, looked up by XMI id
		// below.
		XMLResource res = (XMLResource) ((EObject) root).eResource();
		ImportInput.ClassificationSchemaImport[] classInputs = input.getClassifications();
		List<ClassificationSchema_sdo> cfList = root.getClassificationSchemas();
		ClassificationSchema_sdo[] csArray = cfList.toArray(new ClassificationSchema_sdo[cfList.size()]);
		for (int i = 0; i < classInputs.length; i++) {
			ImportInput.ClassificationSchemaImport ci = classInputs[i];
			if (ci.getLibraryEntry() != null
					&& ci.getLibraryEntry().getModifiedType() == IRepositoryAccess.LibraryEntryModify.notModified) {
				continue;
			}
			ClassificationSchema_sdo nextCfs = csArray[ci.getRAMModelXMIOffset()];
			XMLResource csRes = null;
			try {
				Map<Integer, ClassificationSchemaCommunity> comToRel = null;
				// Community links are moved to repository community ids through
				// fResouceGroupIdMap; links to communities not imported are dropped with a
				// warning.
				if (!nextCfs.getCommunities().isEmpty()) {
					comToRel = new HashMap<Integer, ClassificationSchemaCommunity>(nextCfs.getCommunities().size());
					//Move the community relationship objects into a map
					//First, ensure the corresponding community objects exist in the repository.
					Iterator<ClassificationSchemaCommunity> comitr = nextCfs.getCommunities().iterator();
					while (comitr.hasNext()) {
						ClassificationSchemaCommunity comrel = comitr.next();
						if (comrel.eIsProxy()) {
							comitr.remove();
							continue;
						}
						Integer comKey = comrel.getCommunityId();
						Integer mappedGroupId = fResouceGroupIdMap.get(comKey);
						if (mappedGroupId != null) {
							ResourceGroup relGroup = SDOFactory.eINSTANCE.createResourceGroup();
							relGroup.setId(mappedGroupId);
							comrel.setCommunity(relGroup);
							comToRel.put(comKey, comrel);
						} else {
							//The category can't be added if the community doesn't exist already
							LOGGER.warn("Couldn't find community " + comKey + " to allow addition of Category community relationship for category " + nextCfs.getName()); //$NON-NLS-1$ //$NON-NLS-2$
							comitr.remove();
						}
					}
				}
				String uri = nextCfs.getURI();
				ClassificationSchema cs = null;
				// Without a schemaXMI string, the body is the top-level object whose id is the SDO
				// id minus sdo_, for example sdo_3 gives 3, as exportRAMModel wrote it. A
				// malformed id or no such object raises FileNotFoundException, which is recorded
				// as an import error.
				if(!readEntries.containsKey(nextCfs)) {
					String sdoID = res.getID(nextCfs);
					if (UtilitiesCommon.isEmptyString(sdoID) || !sdoID.startsWith("sdo_")) { //$NON-NLS-1$
						throw new FileNotFoundException(nextCfs.getURI());
					}
					cs = (ClassificationSchema)res.getEObject(sdoID.substring("sdo_".length())); //$NON-NLS-1$
					if (cs == null) {
						throw new FileNotFoundException(nextCfs.getURI());
					}
					ResourceSet rset = res.getResourceSet();
					// The body is moved into a scratch resource, and its node ids are restored by
					// dropping the catNode_<n>_ prefix; for example, catNode_0_abc becomes abc.
					csRes = (XMLResource) rset.createResource(URI.createURI("ram:/deserialize.xmi")); //$NON-NLS-1$
					Map<EObject, String> objectIds = getObjectIds(cs);
					csRes.getContents().add(cs);
					for (Map.Entry<EObject, String> contentEntry : objectIds.entrySet()) {
						EObject next = contentEntry.getKey();
						String id = contentEntry.getValue();
						if (id.startsWith("catNode_")) { //$NON-NLS-1$
							int realIDndx = id.indexOf('_', "catNode_".length()); //$NON-NLS-1$
							if(realIDndx != -1) {
								id = id.substring(realIDndx + 1);
							}
						}
						csRes.setID(next, id);
					}
				} else
				{
					cs = deserializeXMI(readEntries.get(nextCfs));
				}
				// The existing schema is used only with REPLACE; a missing repository schema falls
				// through to adding a new one.
				ClassificationSchema_sdo repCfs = (ci.isExists() && ci.getReplaceFlag() == 0) ?  getSchemaByURI(ci.getExistingURI()) : null;
				boolean addit = true;
				if (repCfs != null) {
					// The model URI maps to the existing repository URI, for review conditions,
					// role tests, constraints and asset proxies.
					fClassifSchemaURIMap.put(uri, repCfs.getURI());
					repCfs.setFragment(nextCfs.getFragment());
					repCfs.setName(nextCfs.getName());
					repCfs.setSharing(nextCfs.getSharing());
					// Existing community links are updated from the incoming ones with the same
					// community id. Links absent from the input are removed, and new ones are
					// appended.
					if (!nextCfs.getCommunities().isEmpty()) {
						Iterator<ClassificationSchemaCommunity> relItr = repCfs.getCommunities().iterator();
						while (relItr.hasNext()) {
							ClassificationSchemaCommunity comrel = relItr.next();
							ClassificationSchemaCommunity nextRel = comToRel.remove(Integer.valueOf(comrel.getCommunityId()));
							if (nextRel != null) {
								comrel.setAccess(nextRel.getAccess());
							} else {
								//this community is not in the input, so remove it from the installed category
								relItr.remove();
							}
						}
						//add any remaining new relationships to the list, by just adding the whole list
						if (!comToRel.isEmpty()) {
							repCfs.getCommunities().addAll(comToRel.values());
						}
					} else {
						// An import without community links clears every link on the repository
						// schema.
						repCfs.getCommunities().clear();
					}
					//Don't let a previously available, or new, private category become unobtainable to anyone
					if (repCfs.getSharing() == ClassificationSchemaShare.PRIVATE_LITERAL && repCfs.getCommunities().isEmpty()) {
						repCfs.setSharing(ClassificationSchemaShare.RESTRICTED_LITERAL);
					}
					// updateSchema returns the stored SDO, which replaces the cached one so later
					// lookups see current data.
					ClassificationSchema_sdo updatedSchema = getClassificationSchemaManager().updateSchema(fUser, repCfs, cs);
					ci.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(), IRepositoryAccess.LibraryEntryType.classification, updatedSchema.getURI(), ci.getRAMModelXMIOffset(), null));
					schemas.set(schemas.indexOf(repCfs), updatedSchema);
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Classification schema name " + nextCfs.getName() + " exist in repsitory, replaced."); //$NON-NLS-1$ //$NON-NLS-2$
					}
					addit = false;
				}
				if (addit) {
					// pick a name not used by any existing schema
					int cnt = 1;
					// The name is made unique against existing schemas, case-insensitively; for
					// example, Colors taken gives Colors (1).
					String newName = nextCfs.getName();
					while (getSchemaByName(newName) != null) {
						newName = nextCfs.getName() + " (" + (cnt++) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
					}
					nextCfs.setName(newName);
					//Don't let private ones become unobtainable to anyone
					if (nextCfs.getSharing() == ClassificationSchemaShare.PRIVATE_LITERAL && nextCfs.getCommunities().isEmpty()) {
						nextCfs.setSharing(ClassificationSchemaShare.RESTRICTED_LITERAL);
					}
					// The created schema's URI goes into the library entry and the URI map, and
					// the schema itself into the cache in place of any free-name placeholder.
					ClassificationSchema_sdo newSchema = getClassificationSchemaManager().createSchema(fUser, nextCfs, cs, null, false);
					ci.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(), IRepositoryAccess.LibraryEntryType.classification, newSchema.getURI(), ci.getRAMModelXMIOffset(), null));
					addSchemaToListByName(newSchema);
					fClassifSchemaURIMap.put(uri, newSchema.getURI());
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Imported Classification schema " + nextCfs.getName() + " into repository."); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
			catch (ClassificationSchemaManager.ClassificationSchemaAlreadyExists e) {
				getImportModelException().addException(e, MessageFormat.format(CoreMessages
						.getString("ImportExportManager.importClassification_CRRAM4027E"), nextCfs.getName())); //$NON-NLS-1$
			}
			catch (IOException e) {
				getImportModelException().addException(e, MessageFormat.format(CoreMessages
						.getString("ImportExportManager.importClassification_CRRAM4027E"), nextCfs.getName())); //$NON-NLS-1$
			}
			catch (IRepositoryAccess.CollisionDetectedException e) {
				getImportModelException().addException(e, MessageFormat.format(CoreMessages
						.getString("ImportExportManager.importClassification_CRRAM4027E"), nextCfs.getName())); //$NON-NLS-1$
			}
			finally {
				// The scratch resource is removed from its resource set whether or not the import
				// succeeded.
				if (csRes != null) {
					csRes.getResourceSet().getResources().remove(csRes);
					csRes = null;
				}
			}
		}
	}
	
	// Looks the schema up in the cached list first, then in the repository (caching the result)
	private ClassificationSchema_sdo getSchemaByURI(String uri) {
		for (int i = 0; i < schemas.size(); i++) {
			ClassificationSchema_sdo schema = schemas.get(i);
			if (UtilitiesCommon.objectsEqual(uri, schema.getURI())) {
				return schema;
			}
		}
		try {
			// getSchemaSDO throws FileNotFoundException for an unknown URI; only schemas that are
			// found get cached.
			ClassificationSchema_sdo schema = getClassificationSchemaManager().getSchemaSDO(uri);
			schemas.add(schema);
			return schema;
		}
		catch (FileNotFoundException e) {
			return null;
		}
	}
	
	// Finds a schema by name (case-insensitive); a cached dummy entry marks a name known to be free
	private ClassificationSchema_sdo getSchemaByName(String name) {
		boolean founddummy = false;
		for (int i = 0; i < schemas.size(); i++) {
			ClassificationSchema_sdo schema = schemas.get(i);
			if (schema.getName().equalsIgnoreCase(name)) {
				// A cached entry with a null getSchemaURI is a placeholder: the name is known to
				// be free.
				if (schema.getSchemaURI() != null) {
					return schema;
				} else {
					founddummy = true;
				}
			}
		}
		if (!founddummy) {
			try {
				List<ClassificationSchema_sdo> namedSchemas = getClassificationSchemaManager().getSchemaSDOsByName(name);
				schemas.addAll(namedSchemas);
				// When the manager finds schemas by that name, all are cached and the first is
				// returned. When it throws, a placeholder keeps further probes of the same free
				// name from reaching the repository.
				return namedSchemas.get(0);
			} catch (FileNotFoundException e) {
				//getting exactly one match failed, so add a dummy schema with the requested name to the list.
				//i.e, the requested name can now be assumed to not exist, so remember that it is not.
				ClassificationSchema_sdo dummy = SDOFactory.eINSTANCE.createClassificationSchema_sdo();
				dummy.setName(name);
				schemas.add(dummy);
				return null;
			}
		} else {
			return null;
		}
	}
	
	// Replaces a dummy entry with the same name, or appends the schema to the cached list
	private void addSchemaToListByName(ClassificationSchema_sdo newSchema) {
		for (int i = 0; i < schemas.size(); i++) {
			ClassificationSchema_sdo schema = schemas.get(i);
			// Names are compared exactly here, unlike the case-insensitive lookup in
			// getSchemaByName.
			if (UtilitiesCommon.objectsEqual(schema.getName(), newSchema.getName())) {
				if (schema.getURI() == null) {
					schemas.set(i, newSchema);
					return;
				}
			}
		}
		schemas.add(newSchema);
	}
	
	/**
	 * For each type import, constraint references are rewritten through the maps, community links
	 * remapped, and then the repository type updated or a new one added under a unique name.
	 * Attributes local to types and their community relationships are replaced by deleting the
	 * stored ones and adding the imported ones. Types whose constraints referenced things not yet
	 * mapped are updated again at the end.
	 */
	private void importAssetTypes(RAMDataRoot root, ImportInput importInput) {

		if (importInput.getTypes().length == 0)
			return;
		
		ImportInput.AssetTypeImport[] assetTypes = importInput.getTypes();
		// Collects, per type or community relationship, the attributes to re-add after the type is
		// stored; it is cleared for each type.
		Map<Object, Attribute[]> typeOrRelToAttributes = new HashMap<Object, Attribute[]>(assetTypes.length);
		
		List<AssetType> typeList = root.getAssetTypes();
		// Imports older than 7.5.1 get the same asset type migration storeLibraryAsset applies to
		// pre-7.1.1 archives.
		if (compareVersion(importInput.getImportVersion(), "7.5.1") < 0)
			//migrate asset types of imports older than 7.5.1
			migrateAssetTypes(typeList, root.eResource().getResourceSet());
		
		AssetType[] typeArray = typeList.toArray(new AssetType[typeList.size()]);

		List<AssetType> prostProcessAssetContraints = new ArrayList<AssetType>();
		
		// loop thru asset types
		AssetTypeManager typemanager = AssetTypeManager.getInstance();
		for (int i = 0; i < assetTypes.length; i++) {
			typeOrRelToAttributes.clear();
			ImportInput.AssetTypeImport ti = assetTypes[i];
			if(ti.getLibraryEntry() != null && ti.getLibraryEntry().getModifiedType() == IRepositoryAccess.LibraryEntryModify.notModified)
				continue;
							
			// The import's offset selects the model type from the array taken above.
			AssetType nextType = typeArray[ti.getRAMModelXMIOffset()];
			String uri = nextType.getURI();
			
			boolean constraintGroupingNeedsPostProcessing = false;
			
			List<ConstraintGrouping> groupings = nextType.getAssetTypeConfiguration().isSetConstraints() ? 
							nextType.getAssetTypeConfiguration().getConstraints() : Collections.<ConstraintGrouping>emptyList();
						
			// The first pass rewrites what the maps already know and reports whether anything must
			// wait for the post-processing pass.
			constraintGroupingNeedsPostProcessing = processAssetTypeGrouping(constraintGroupingNeedsPostProcessing, groupings);
				
			// update community ids on community relationships
			if (!nextType.getCommunityRelationships().isEmpty()) {
				// Community relationships are remapped to repository community ids. Ones pointing
				// at communities not imported are removed, with a warning.
				Iterator<AssetTypeCommunityRelationship> itr = nextType.getCommunityRelationships().iterator();
				while (itr.hasNext()) {
					AssetTypeCommunityRelationship rel = itr.next();
					Integer mappedGroupId = fResouceGroupIdMap.get(rel.getCommunityId());
					if (mappedGroupId != null) {
						ResourceGroup relGroup = SDOFactory.eINSTANCE.createResourceGroup();
						relGroup.setId(mappedGroupId);
						rel.setCommunity(relGroup);
						rel.setCommunityId(mappedGroupId);
						if (!rel.getAssetTypeConfiguration().getAttributes().isEmpty())
							typeOrRelToAttributes.put(rel, (Attribute[]) rel.getAssetTypeConfiguration().getAttributes().toArray(new Attribute[rel.getAssetTypeConfiguration().getAttributes().size()]));
					} else {
						LOGGER.warn(new StringBuilder("Couldn't find community ").append(rel.getCommunityId()).append(
								" to allow addition of Asset Type community relationship for asset type ").append(
								nextType.getName()).toString());
						itr.remove();
					}
					if (rel.getAssetTypeConfiguration().isSetConstraints()) {
						constraintGroupingNeedsPostProcessing = processAssetTypeGrouping(constraintGroupingNeedsPostProcessing, rel.getAssetTypeConfiguration().getConstraints());
					}
				}
			}
			
			String typeNewURI = null;
			boolean addit = true;
			// Update path, used with REPLACE when a repository type with the recorded id exists.
			AssetType repType = (ti.isExists() && ti.getReplaceFlag() == 0) ? getAssetTypeById(ti.getExistingId()) : null;
			if (repType != null) {
				addit = false;
				typeNewURI = repType.getURI();
				fAssetTypeURIMap.put(uri, typeNewURI);
				repType.setName(nextType.getName());
				repType.setDescription(nextType.getDescription());
				if (nextType.isSetConfiguration()) {
					repType.setConfiguration(nextType.getConfiguration());
				} else {
					repType.unsetConfiguration();
				}
				// Name, description, configuration XML and restricted columns are copied from the
				// import; a configuration not set in the import is unset on the repository type.
				repType.setRestrictedCol(nextType.getRestrictedCol());
				
				if (!nextType.getAssetTypeConfiguration().getAttributes().isEmpty())
					typeOrRelToAttributes.put(repType, (Attribute[]) nextType.getAssetTypeConfiguration().getAttributes().toArray(new Attribute[nextType.getAssetTypeConfiguration().getAttributes().size()]));
			
				//Update collisionCount in CommunityRelationships in the asset type.
				ListIterator<AssetTypeCommunityRelationship> repCRItr = repType.getCommunityRelationships().listIterator();
				while(repCRItr.hasNext()){
					boolean found = false;
					AssetTypeCommunityRelationship repCR = repCRItr.next();
					Iterator<AssetTypeCommunityRelationship> nxtCRItr = nextType.getCommunityRelationships().iterator();
					while(nxtCRItr.hasNext()){
						AssetTypeCommunityRelationship nextCR = nxtCRItr.next();
						if(repCR.getCommunityId() == nextCR.getCommunityId()){
							//assume community relationships of one particular community are not add up to current asset type. Only update collision count of the one in nextType
							nextCR.setCollisionCount(repCR.getCollisionCount());
							nxtCRItr.remove();
							repCRItr.set(nextCR);;
							found = true;
							break;
						}
					}
					if(!found){
						//assume community relationships in repType which is not in nextType do not exists anymore. Remove it.
						repCRItr.remove();
					}
				}
				repType.getCommunityRelationships().addAll(nextType.getCommunityRelationships());

				try {
					AssetType[] updates = typemanager.updateAssetTypes(new AssetType[] { repType }, fUser);
					ti.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(importInput.getLibraryId(), IRepositoryAccess.LibraryEntryType.assetType, updates[0].getURI(), ti.getRAMModelXMIOffset(), null));
					// The cached type is replaced by the stored update, so later lookups by id or
					// URI see it.
					types.set(types.indexOf(repType), updates[0]);
					
					if (constraintGroupingNeedsPostProcessing) {
						prostProcessAssetContraints.add(updates[0]);
					}
					
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					getImportModelException().addException(e, MessageFormat.format(CoreMessages.getString("ImportExportManager.updateAssetType_CRRAM4026E"), repType.getName())); //$NON-NLS-1$ 
				}

				if (LOGGER.isInfoEnabled())
					LOGGER.info(new StringBuilder("Asset type ").append(nextType.getName()).append(" exist in repository, replaced.").toString());
			}
			if (addit) {
				// The name is made unique case-insensitively against types known to the cache or
				// repository; for example, Service taken gives Service (1).
				String newName = nextType.getName();
				int cnt = 1;
				while (getAssetTypeByName(newName) != null)
					newName = new StringBuilder(String.valueOf(nextType.getName())).append(" (").append(cnt++).append(")").toString();
				nextType.setName(newName);
				// add back in attribute
				if (!nextType.getAssetTypeConfiguration().getAttributes().isEmpty())
					typeOrRelToAttributes.put(nextType, (Attribute[]) nextType.getAssetTypeConfiguration().getAttributes().toArray(
							new Attribute[nextType.getAssetTypeConfiguration().getAttributes().size()]));
				// A collision on add is recorded and the type skipped; its attributes are still
				// handled below.
				try{
					nextType = typemanager.addAssetType(nextType, fUser);
					ti.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(importInput.getLibraryId(), IRepositoryAccess.LibraryEntryType.assetType, nextType.getURI(), ti.getRAMModelXMIOffset(), null));
					addTypeToListByName(nextType);
					
					if (constraintGroupingNeedsPostProcessing) {
						prostProcessAssetContraints.add(nextType);
					}
					typeNewURI = nextType.getURI();
					fAssetTypeURIMap.put(uri, typeNewURI);
					if (LOGGER.isInfoEnabled())
						LOGGER.info(new StringBuilder("Imported asset type ").append(nextType.getName()).append(" into repository.").toString());
					
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					getImportModelException().addException(e, MessageFormat.format(CoreMessages.getString("ImportExportManager.addAssetType_CRRAM4025E"), nextType.getName())); //$NON-NLS-1$
				}
			}
			if (!typeOrRelToAttributes.isEmpty()) {
				for (Map.Entry<Object, Attribute[]> entry : typeOrRelToAttributes.entrySet()) {
					if (entry.getKey() instanceof AssetType) {
						AssetType type = (AssetType) entry.getKey();
						try {
							// delete all existing attributes first
							AssetType tmaster = typemanager.getAssetType(type.getId());
							typemanager.deleteAttributes((Attribute[]) tmaster.getAssetTypeConfiguration().getAttributes().toArray(
									new Attribute[tmaster.getAssetTypeConfiguration().getAttributes().size()]), getUser());
							Attribute[] attrs = entry.getValue();

							// Old URIs are captured before addAttributes and paired with the URIs
							// the same objects carry afterwards, filling fAttributeURIMap.
							String[] oldURIs = new String[attrs.length];
							for (int j = 0; j < attrs.length; j++) {
								oldURIs[j] = attrs[j].getUriString();
							}

							typemanager.addAttributes(attrs, type, getUser());
							
							for (int j = 0; j < attrs.length; j++) {
								fAttributeURIMap.put(oldURIs[j], attrs[j].getUriString());
							}
							
						} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
							// type not found; skip its attributes
						}
					} else {
						AssetTypeCommunityRelationship typeRel = (AssetTypeCommunityRelationship) entry.getKey();
						try {
							AssetType tmaster = typemanager.getAssetType(typeRel.getAssetTypeId());
							// The stored relationship for the same community is located on the
							// freshly read type before its attributes are swapped.
							AssetTypeCommunityRelationship relMaster = null;
							int n = tmaster.getCommunityRelationships().size();
							for (int j = 0; j < n; j++) {
								if (tmaster.getCommunityRelationships().get(j).getCommunityId() == typeRel.getCommunityId()) {
									relMaster = tmaster.getCommunityRelationships().get(j);
									break;
								}
							}
							if (relMaster != null) {
								// delete all existing attributes first
								typemanager.deleteAttributes((Attribute[]) relMaster.getAssetTypeConfiguration().getAttributes().toArray(
										new Attribute[relMaster.getAssetTypeConfiguration().getAttributes().size()]), getUser());
								Attribute[] attrs = entry.getValue();
								String[] oldURIs = new String[attrs.length];
								for (int j = 0; j < attrs.length; j++) {
									oldURIs[j] = attrs[j].getUriString();
								}

								typemanager.addAttributes(attrs, relMaster, getUser());
								
								for (int j = 0; j < attrs.length; j++) {
									fAttributeURIMap.put(oldURIs[j], attrs[j].getUriString());
								}
								
							}
						} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
							// type not found; skip its attributes
						} catch (AssetTypeManager.CommunityRelationshipNotFoundException e) {
						}
					}
				}
			}
		}
		
		//post process all asset types with one or more constraints
		for (AssetType type : prostProcessAssetContraints) {
			// Second pass, run after every type is stored, so fAssetTypeURIMap and
			// fAttributeURIMap now hold all new URIs.
			List<ConstraintGrouping> groupings =  type.getAssetTypeConfiguration().isSetConstraints() ? 
					type.getAssetTypeConfiguration().getConstraints() :
						Collections.<ConstraintGrouping>emptyList();
				
			boolean updated = false;
			
			//first grab the main configuration
			updated = processPostAssetTypeGroupings(groupings, updated);
			
			//now handle all the community relationships
			Iterator<AssetTypeCommunityRelationship> itr = type.getCommunityRelationships().iterator();
			while (itr.hasNext()) {
				AssetTypeCommunityRelationship rel = itr.next();
				if (rel.getAssetTypeConfiguration().isSetConstraints())
					updated = processPostAssetTypeGroupings(rel.getAssetTypeConfiguration().getConstraints(), updated);
			}
			
			// A type is written again only when the second pass changed a constraint.
			if (updated) {
				try {
					AssetType[] updates = typemanager.updateAssetTypes(new AssetType[] { type }, fUser);
					types.set(types.indexOf(type), updates[0]);
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					getImportModelException().addException(e, MessageFormat.format(CoreMessages.getString("ImportExportManager.updateAssetType_CRRAM4026E"), type.getName())); //$NON-NLS-1$ 
				}
			}
			
		}
	}

	/**
	 * Rewrites required asset type URIs and attribute names that now have mapped values. Returns
	 * true if anything changed, or if the incoming flag was already true.
	 */
	private boolean processPostAssetTypeGroupings(List<ConstraintGrouping> groupings, boolean updated) {
		for (ConstraintGrouping grouping : groupings) {
			
			if (grouping instanceof RelationshipGrouping) {
				List<RelationshipConstraint> relConstraints = ((RelationshipGrouping)grouping).getConstraints();
				for (RelationshipConstraint constraint : relConstraints) {
					if (constraint.getRequiredAssetType() != null) {
						String newURI = fAssetTypeURIMap.get(constraint.getRequiredAssetType());
						if (newURI != null && !constraint.getRequiredAssetType().equals(newURI)) {
							constraint.setRequiredAssetType(newURI);
							updated = true;
						}
					}
				}
			} else if (grouping instanceof Attribute751Grouping) {
				for (AttributeConstraint attrConstraint : ((Attribute751Grouping)grouping).getConstraintsIterator(false)) {
					String newAttrURI = fAttributeURIMap.get(attrConstraint.getAttributeName());
					if (newAttrURI != null && !attrConstraint.getAttributeName().equals(newAttrURI)) {
						attrConstraint.setAttributeName(newAttrURI);
						updated = true;
					}
				}
			}
	
		}
		return updated;
	}

	/**
	 * First pass over a configuration's groupings. It rewrites attribute names, category schema
	 * URIs, relationship names and required asset types from the maps, and returns true, or keeps
	 * an incoming true, when an attribute or required type could not be mapped or a required type
	 * mapped to itself.
	 */
	private boolean processAssetTypeGrouping(boolean constraintGroupingNeedsPostProcessing, List<ConstraintGrouping> groupings) {
		ListIterator<ConstraintGrouping> groupItr = groupings.listIterator();
		while (groupItr.hasNext()) {
			String newURI = null;
			ConstraintGrouping grouping = groupItr.next();
			// An attribute constraint with no mapping yet may refer to an attribute added later by
			// this same step, so the type is queued for the second pass.
			if (grouping instanceof Attribute751Grouping) {
				for (AttributeConstraint constraint : ((Attribute751Grouping)grouping).getConstraintsIterator(false)) {
					newURI = fAttributeURIMap.get(constraint.getAttributeName());
					if(newURI != null){
						if(!constraint.getAttributeName().equals(newURI)){
							constraint.setAttributeName(newURI);
						}
					}else{
						constraintGroupingNeedsPostProcessing |= true;
					}
				}
			} else if (grouping instanceof CategoryGrouping) {					
				// Category constraints are rewritten in place through the list iterator; unmapped
				// URIs stay as they are.
				List<String> catConstraints = ((CategoryGrouping)grouping).getClassificationSchemaURIs();
				ListIterator<String> iterator = catConstraints.listIterator();
				while (iterator.hasNext()) {
					String catURI = iterator.next();
					newURI = fClassifSchemaURIMap.get(catURI);
					if(newURI != null && !catURI.equals(newURI)){
						iterator.set(newURI);
					}
				}
				
			} else if (grouping instanceof RelationshipGrouping) {
				// Relationship names use fRelationshipTypeMap, which importRelationTypes filled
				// earlier in this load.
				List<RelationshipConstraint> relConstraints = ((RelationshipGrouping)grouping).getConstraints();
				for (RelationshipConstraint constraint : relConstraints) {
					
					String newRelationship = fRelationshipTypeMap.get(constraint.getRelationship());
					if (newRelationship != null && !constraint.getRelationship().equals(newRelationship)) {
						constraint.setRelationship(newRelationship);
					}

					if (constraint.getRequiredAssetType() != null) {
						newURI = fAssetTypeURIMap.get(constraint.getRequiredAssetType());
						if(newURI != null){
							if(!newURI.equals(constraint.getRequiredAssetType())){
								constraint.setRequiredAssetType(newURI);
							} else {
								constraintGroupingNeedsPostProcessing |= true;
							}
						} else {
							constraintGroupingNeedsPostProcessing |= true;
						}
					}
				}
			}
		}
		return constraintGroupingNeedsPostProcessing;
	}

	/********************************************************
	 * Methods for ResourceGroup import
	 ********************************************************/
	
	/**
	 * Import the specified resource groups into the repository. If one of the group's
	 * already exist, then merge as required.
	 * 
	 * @param root
	 * @param input
	 */
	private void importResourceGroups(RAMDataRoot root, ImportInput input)
	{
		// Groups are imported in the order of the community imports; anonymous and registered user
		// associations are collected across all of them and applied once at the end.
		if(input.getCommunities().length==0)return;
		List<RepositoryRole> anongurs = new ArrayList<RepositoryRole>();
		List<RepositoryRole> reggurs = new ArrayList<RepositoryRole>();
		List<ResourceGroup> rgList = root.getResourceGroups();
		ImportInput.CommunityImport[] importCommuns = input.getCommunities();
		for(int i=0;i<importCommuns.length;i++){
			ImportInput.CommunityImport ci = importCommuns[i];
			ResourceGroup nextRg = rgList.get(ci.getRAMModelXMIOffset());
			// The repository group is loaded with its roles, because role merging below needs
			// them.
			ResourceGroup repRg = (ci.isExists()&&ci.getReplaceFlag()==0)?getResourceGroupById(ci.getExistingId(),true):null;		
			boolean addit = true;
			// Names are cleaned the same way buildImportResourceGroups did, so matching and
			// creation agree.
			nextRg.setName(removeLuceneChars(nextRg.getName()));
			if(repRg!=null ){
				// The mapping is recorded first; schema links, asset types, review processes and
				// assets depend on it.
				fResouceGroupIdMap.put(nextRg.getId(), repRg.getId());
				boolean changed = false;
				// A renamed group gets a unique name by appending a space and a counter, for
				// example Team taken gives Team 1, unlike the parenthesized counters used for
				// other objects.
				if(!nextRg.getName().equals(repRg.getName())){
					String newName = nextRg.getName();
					int cnt = 1;
					while(true){
						if(getResourceGroupByName(newName,false)!=null){
							newName = nextRg.getName() + " " + cnt++;
						}else{
							break;
						}
					}
					repRg.setName(newName);
					changed = true;
				}
				if(!UtilitiesCommon.objectsEqual(repRg.getDescription(), nextRg.getDescription())){
					repRg.setDescription(nextRg.getDescription());
					changed=true;
				}
				// The group is written only when its name or description changed.
				if(changed){
					try{
						SecurityManager.getManager().modifyGroup(getUser(),repRg);
						if (LOGGER.isInfoEnabled())  
							LOGGER.info("Resource group " + repRg.getName() + " updated"); //$NON-NLS-1$ //$NON-NLS-2$							
					}catch(IRepositoryAccess.ResourceGroupNotFoundException e){
						LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
					}catch(SecurityManager.InvalidCommunityParameters e){
						LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
					}
				}	
				addit = false;
			}
			if(addit){
				// Group id 0 is never created as new; only a replace of the existing group can
				// carry its data.
				if(nextRg.getId()==0){
					if (LOGGER.isInfoEnabled())  
						LOGGER.info("Incoming resource group was a Repository Group (i.e. group id=0). This is a special group. When not in replace mode this group cannot be imported."); //$NON-NLS-1$
					continue;
				}
				//this group doesn't exist so create it
				String newName = nextRg.getName();
				// New groups use the same space-counter naming, for example Team, Team 1, Team 2.
				int cnt = 1;
				while(true){
					if(getResourceGroupByName(newName,false)!=null){
						newName = nextRg.getName() + " " + cnt++;
					}else{
						break;
					}
				}
				nextRg.setName(newName);

		 		try{
					repRg = SecurityManager.getManager().createGroup(getUser(),nextRg.getName(),nextRg.getDescription(),null);
				}catch(SecurityManager.InvalidCommunityParameters e){
					//shouldn't happen as we've made the name unique
					//report in log but keep going
					LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
				}
				if (LOGGER.isInfoEnabled())  
					LOGGER.info("Imported resource group " + nextRg.getName() + " into repository."); //$NON-NLS-1$ //$NON-NLS-2$
				//need to save any new group id's as they're needed for review processes
				int groupId = repRg.getId();
				// The new repository id is mapped, and the group cached in place of any free-name
				// placeholder.
				fResouceGroupIdMap.put(nextRg.getId(), groupId);
				addResourceGroupToListByName(repRg);
			}

			// Imports older than 7.2 get their roles migrated before this community's roles are
			// read.
			if (0 >  compareVersion(input.getImportVersion(), "7.2")) { migrateRoles72(root); } //$NON-NLS-1$

			List<RepositoryRole> importRoles = nextRg.getRepositoryRoles();
			Iterator<RepositoryRole> iter = importRoles.iterator();			

			while(iter.hasNext()){
				// Admin and fixed roles are never created or changed; only their user associations
				// are carried over.
				RepositoryRole newRole = iter.next();
				//only interested in non admin and non fixed roles
				if(!newRole.isAdmin() && !newRole.isFixed()){
					//need to check if role still exists in the group
					RepositoryRole currentRole = getRoleOfGroupByName(newRole.getName(),repRg);
					//if the testing class can't be found then just remove the tests
					resolveRoleTest(newRole.getRoleTest());	
					//need to remove any entitlements that are no longer available
					Set<Entitlement> newEntitle = newRole.getEntitlementsForUpdate();
					// Entitlements that are no longer in use are stripped before the role is
					// compared or stored.
					newEntitle.removeAll(Entitlement.getUnused()); 
					
					if(!newRole.getEntitlements().equals(newEntitle)){
						newRole.setEntitlements(newEntitle);
					}

					boolean addRole = true;
					if(currentRole!=null && !currentRole.isAdmin() && !currentRole.isFixed()){
						//if the role already exists then update it
						currentRole.setName(newRole.getName());
						currentRole.setDescription(newRole.getDescription());
						currentRole.setRoleTest(newRole.getRoleTest());
						
						// An existing role of the same name, case-insensitively, is updated in
						// place, with name, description, test and entitlements taken from the
						// import.
						SecurityManager.getManager().updateRole(getUser(), currentRole, newRole.getEntitlements(), true);
						processGurs(newRole.getGroupUserRoles(),currentRole,anongurs,reggurs);
						if (LOGGER.isInfoEnabled()){ LOGGER.info("Role " + currentRole.getName() + " updated"); } //$NON-NLS-1$ //$NON-NLS-2$
						addRole=false;
					}
					if(addRole){
						//add new role
		
						String newName = newRole.getName();
						int cnt = 1;
						while(true){
							if(getRoleOfGroupByName(newName,repRg)!=null){
								newName = newRole.getName() + " (" + cnt++ + ")"; //$NON-NLS-1$ //$NON-NLS-2$
							} else {	
								break;
							}
						}
		
						// A new role gets a unique (n) name and id -1. It is moved from the
						// imported group into the repository group before updateRole stores it.
						newRole.setName(newName);
						newRole.setId(-1); //new
						// The role is taken out of the imported group through the iterator before
						// it is added to the repository group.
						iter.remove();
						repRg.getRepositoryRoles().add(newRole);
						SecurityManager.getManager().updateRole(getUser(), newRole, newRole.getEntitlements(), true);
						processGurs(newRole.getGroupUserRoles(),newRole,anongurs,reggurs);

						if (LOGGER.isInfoEnabled()){ LOGGER.info("Role " + newRole.getName() + " created"); }  //$NON-NLS-1$ //$NON-NLS-2$
					}
				}else{
					// is admin or fixed, so put roles on admin/fixed
					RepositoryRole dbRole = newRole.isAdmin() ?
						SecurityManager.getManager().getAdminRole(repRg)
						:getRoleOfGroupByName(newRole.getName(),repRg);
					// Admin imports attach to the group's admin role, and fixed imports to the
					// role with the same name; associations are dropped when there is none.
					if(dbRole!=null)
						processGurs(newRole.getGroupUserRoles(), dbRole, anongurs, reggurs);
				}
			}
		}
		// Associations for the anonymous and registered users are added in bulk per user after
		// every group is processed.
		if(!anongurs.isEmpty())
			SecurityManager.getManager().getUser("ram.anyuser").addGroupRoles(getUser(), anongurs.toArray(new RepositoryRole[anongurs.size()])); //$NON-NLS-1$
		if(!reggurs.isEmpty())
			SecurityManager.getManager().getUser("ram.registereduser").addGroupRoles(getUser(), reggurs.toArray(new RepositoryRole[reggurs.size()])); //$NON-NLS-1$
	}

	/*
	 * Removes characters that Lucene cannot handle
	 */
	private String removeLuceneChars(String str)
	{
		if(SearchUtil.hasSpecialCharacter(str)){
			final String remove = ""; //$NON-NLS-1$
			StringBuilder sb = new StringBuilder(str);
			int len=sb.length();
			// Characters are scanned from the end so deleteCharAt does not shift positions still
			// to be checked.
			for(int j=len-1;j>=0;j--)
				if(remove.indexOf(sb.charAt(j))!=-1)
					sb.deleteCharAt(j);
			return sb.toString();
		}
		return str;
	}

	/**
	 * Roles are associated with users or groups. This collects the given role for any
	 * anon/reg associations into the provided lists (to save processing).
	 * @param gurs The group/user/role associations.
	 * @param newrole A role that exists in the database for which to set the role associations.
	 * @param anonGurs Any associations with 'anonymous user' are added to this list for later processing.
	 * @param regGurs Any associations with 'user' are added to this list for later processing.
	 */
	private void processGurs(List<GroupUserRole> gurs, RepositoryRole newrole, List<RepositoryRole> anonGurs, List<RepositoryRole> regGurs)
	{
		// User id 0 goes to the anonymous list and 1 to the registered list; associations with any
		// other user are not carried over.
		if(!gurs.isEmpty()){
			for(GroupUserRole gur : gurs)
				if(gur.getUserId()==0)
					anonGurs.add(newrole);
				else if(gur.getUserId()==1)
					regGurs.add(newrole);
		}
	}
	
	/********************************************************
	 * Methods for ReviewProcess import
	 ********************************************************/
	
	/**
	 * Import the specified review processes (of resource groups) into the repository. 
	 * If one of the review processes already exist those review processes are merged with
	 * the ones already existing in the repository.
	 * 
	 * @param droot
	 * @param input
	 */
	private void importReviewProcesses(RAMDataRoot droot, ImportInput input)
	{
		if(input.getReviews().length==0)return;
		ImportInput.ReviewImport[] reviewImports = input.getReviews();
		List<ReviewProcess> rpList = droot.getReviewProcesses();
		// The review root is reused while consecutive imports belong to the same group;
		// buildImportReviewProcesses emits them grouped by community.
		RAMDataRoot ramroot = null;
		int prevGroupId = -1;
		for(int i=0;i<reviewImports.length;i++){
			ImportInput.ReviewImport ri = reviewImports[i];
			ReviewProcess nextrp = rpList.get(ri.getRAMModelXMIOffset());
			ResourceGroup group = nextrp.getResourceGroup();
			// The model group id is mapped to its repository id; reviews of groups that resolve to
			// null are skipped.
			group = getResourceGroupById(fResouceGroupIdMap.get(group.getId()), false);
			
			if(group!=null){
				if(prevGroupId != group.getId()){
					ramroot = getRAMAccess().getReviewProcesses(group);
					prevGroupId = group.getId();
				}
			
			String infoxml = nextrp.getReviewInfoXML();
			@SuppressWarnings("unchecked")
			HashMap<String,Object> infomap = (HashMap<String, Object>) com.ibm.ram.internal.common.util.Utilities.decodeXML(infoxml);
			String newReviewName = (String) infomap.get(NAME_KEY);
			@SuppressWarnings("unchecked")
			List<String> classifURIList = (List<String>) infomap.get(CONDITION_CLASSIFICATION_KEY);
			// Classification conditions are rewritten through the schema map. For example,
			// classif/a.xmi#n with classif/a.xmi mapped to classif/b.xmi becomes classif/b.xmi#n.
			if(classifURIList!=null){
			for(int j=0;j<classifURIList.size();j++){
				String nodeURI = classifURIList.get(j);
				if(nodeURI.startsWith("classif/")){  //$NON-NLS-1$
					
					int index = nodeURI.indexOf("#"); //$NON-NLS-1$
					String schemaURI = nodeURI.substring(0,index);
					String newcsURI = fClassifSchemaURIMap.get(schemaURI);
					if(newcsURI!=null && !newcsURI.equals(schemaURI)){
						String newnodeURI = newcsURI + nodeURI.substring(index);
						classifURIList.set(j, newnodeURI);
					}
				}
			}
			
			}
			// An asset type condition is replaced by its new URI when one is mapped.
			String atypeURI = (String)infomap.get(CONDITION_ASSET_TYPE_KEY);
			if(atypeURI!=null){

				String newTypeURI = fAssetTypeURIMap.get(atypeURI);
				if(newTypeURI!=null){
					infomap.put(CONDITION_ASSET_TYPE_KEY, newTypeURI);
				}
			}

			ReviewProcess currentRev = null;
			HashMap<String,Object> currentRevInfoMap = null;
			// With REPLACE, the matched process is found by id in the repository group's review
			// root.
			if(ri.isExists()&&ri.getReplaceFlag()==0){
			for(ReviewProcess rev : ramroot.getReviewProcesses())
				if(rev.getId()==ri.getExistingId()){
					currentRev = rev;
					currentRevInfoMap = (HashMap<String, Object>) com.ibm.ram.internal.common.util.Utilities.decodeXML(rev.getReviewInfoXML());
					break;
				}
			}	
			//if no existing review was matched, merge into an existing AS-IS review configuration
			if(currentRev==null)
			if(ASISReviewConfiguration.isASISReviewConfigurationXML(infomap)){
				for(ReviewProcess rev : ramroot.getReviewProcesses()){
					HashMap<String,Object> revMap = (HashMap<String, Object>) com.ibm.ram.internal.common.util.Utilities.decodeXML(rev.getReviewInfoXML());
					if(ASISReviewConfiguration.isASISReviewConfigurationXML(revMap))
					{
						currentRev = rev;
						currentRevInfoMap = revMap;
						break;
					}
				}
			}
			boolean addit = true;
			if(currentRev!=null) {
				
				//do a merge - reviewers and review board are kept from the existing process
			if(REVIEWERS_KEY!=null){
				// If the existing process has no reviewers, the incoming reviewers are dropped as
				// well; a review board the existing process lacks leaves the incoming board value
				// in place.
				if(currentRevInfoMap.containsKey(REVIEWERS_KEY)){
					
					infomap.put(REVIEWERS_KEY, currentRevInfoMap.get(REVIEWERS_KEY));
				}
				else
				{
					infomap.remove(REVIEWERS_KEY);
				}
			}
			if(REVIEWBOARD_KEY!=null){
				if(currentRevInfoMap.containsKey(REVIEWBOARD_KEY)){
					
					infomap.put(REVIEWBOARD_KEY, currentRevInfoMap.get(REVIEWBOARD_KEY));
				}
			}
			// The merged map is encoded back and the whole review root applied, which also stores
			// any earlier changes to it.
			currentRev.setReviewInfoXML(com.ibm.ram.internal.common.util.Utilities.encodeToString(infomap));
			getRAMAccess().applyReviewProcessChanges(ramroot);
			if (LOGGER.isInfoEnabled())  
				LOGGER.info("Review process " + newReviewName  + " updated"); //$NON-NLS-1$ //$NON-NLS-2$
			addit = false;
			}
			if(addit){
				//add review process

				double order = getProcessOrder(nextrp,ramroot.getReviewProcesses());
				// New processes get an order from getProcessOrder and belong to the repository
				// group.
				ReviewProcess rev = SDOFactory.eINSTANCE.createReviewProcess();
				rev.setResourceGroup(group);
				rev.setOrder(order);
				rev.setReviewInfoXML(com.ibm.ram.internal.common.util.Utilities.encodeToString(infomap));
				ramroot.getReviewProcesses().add(rev);

				getRAMAccess().applyReviewProcessChanges(ramroot);
				if (LOGGER.isInfoEnabled())  
					LOGGER.info("Imported review process " + newReviewName  + " into repository."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			}
		}
	}

	/********************************************************
	 * Methods for Attribute import
	 ********************************************************/
	
	/*
	 * Convenience method
	 */
	private Attribute getAttributeByName(String attribName, List<Attribute> attribs)
	{
		// Case-insensitive name match, used for unique attribute naming.
		for(int i=0;i<attribs.size();i++){
			Attribute attrib = attribs.get(i);
			if(attrib.getName().equalsIgnoreCase(attribName))
				return attrib;
		}
		return null;
	}

	/*
	 * Convenience method
	 */
	private Attribute getAttributeByURI(String attribURI, List<Attribute> attribs)
	{
		// Exact URI match over the given snapshot; null when absent.
		for(int i=0;i<attribs.size();i++){
			Attribute attrib = attribs.get(i);
			if(attrib.getUriString().equals(attribURI))
				return attrib;
		}
		return null;
	}
	
	/*
	 * First looks for matching type in previous imported list then goes to DB.
	 * Returns null if not found
	 */
	private AssetType getAssetTypeByURI(String uri)
	{
		for(int i=0;i<types.size();i++){
			AssetType type = types.get(i);
			if(UtilitiesCommon.objectsEqual(uri,type.getURI())){
				return type;
			}
		}
		// Only types found in the repository are cached; an unknown URI returns null each time.
		try{
			AssetType type = AssetTypeManager.getInstance().getAssetType(uri);
			types.add(type);
			return type;	
		}catch(IRepositoryAccess.AssetTypeNotFoundException e){ /*do nothing*/ }
		return null;

	}

	/*
	 * Search in memory for type with given id
	 * If none found then go to the DB
	 * Returns null if not found
	 */
	private AssetType getAssetTypeById(int id)
	{
		for(int i=0;i<types.size();i++){
			AssetType type = types.get(i);
			if(type.getId()==id)
				return type;
		}
		try{
			AssetType type = AssetTypeManager.getInstance().getAssetType(id);
			types.add(type);
			return type;	
		}catch(IRepositoryAccess.AssetTypeNotFoundException e){ /*do nothing*/ }
		return null;
	}
	
	/*
	 * Searches in memory first, then in the DB, adding all types found there by this name.
	 * If the DB has no type of this name, a dummy type is remembered.
	 * Returns null if not found or if only a dummy type is known.
	 */
	private AssetType getAssetTypeByName(String name)
	{
		AssetType type;
		boolean founddummy=false;
		for(int i=0;i<types.size();i++){
			type = types.get(i);
			if(type.getName().equalsIgnoreCase(name)){
				if(type.getURI()!=null)
					return type;
				else{
					founddummy = true;
				}
			
			}
		}
		if(!founddummy){
		try{
			// When the manager finds types with that name, all are cached and the first is
			// returned.
			List<AssetType> namedTypes = AssetTypeManager.getInstance().getAssetTypesByName(name);
			types.addAll(namedTypes);
			//first one will do for now as we don't know which one we're looking for
			return namedTypes.get(0);
		}catch(IRepositoryAccess.AssetTypeNotFoundException e){
			//create dummy type
			AssetType dummy = SDOFactory.eINSTANCE.createAssetType();
			dummy.setName(name);
			types.add(dummy);
			}
	}
		return null;
		
	}
	/*
	 * If a dummy type (no URI) with the new type's name is in the list
	 * then replace it with the new type, otherwise add the new type.
	 */
	private void addTypeToListByName(AssetType newType)
	{
		for(int i=0;i<types.size();i++){
			AssetType type = types.get(i);
			if(UtilitiesCommon.objectsEqual(type.getName(),newType.getName())){
				if(type.getURI()==null){
					types.set(i,newType);
					return;
				}
			}	
		}
		types.add(newType);
	}

	private List<Attribute> getCurrentAttribs()
	{
		// Returns a mutable copy, so importGlobalAttributes can add and replace entries while
		// later lookups in the same run stay current.
		AssetTypeManager tmanager = AssetTypeManager.getInstance();
		return new ArrayList<Attribute>(Arrays.asList((tmanager.getAttributes())));
	}


	/**
	 * For each attribute import not marked unmodified, the model object at its offset either
	 * overwrites the existing attribute of the same kind under the existing URI, or is added under
	 * a unique name. The incoming URI is mapped to the final one, and for restricted attributes
	 * each setting's prior URI is paired, by position, with its URI after the update or add.
	 */
	private void importGlobalAttributes(List<EObject> modelXMIContents, ImportInput input) {
		ImportInput.AttributeImport[] importAttrs = input.getAttributes();
		if (importAttrs.length == 0)
			return;
		AssetTypeManager tmanager = AssetTypeManager.getInstance();
		List<Attribute> attribs = getCurrentAttribs();
		// A copy keeps offsets stable even if a repository call changes the resource contents.
		modelXMIContents = new ArrayList<EObject>(modelXMIContents);
		for (int i = 0; i < importAttrs.length; i++) {
			ImportInput.AttributeImport attrImp = importAttrs[i];
			if (attrImp.getLibraryEntry() != null
					&& attrImp.getLibraryEntry().getModifiedType() == IRepositoryAccess.LibraryEntryModify.notModified)
				continue;
			Attribute importAttr = (Attribute) modelXMIContents.get(attrImp.getRAMModelXMIOffset());
			Attribute attrib = null;

			// The existing attribute is used only when the import has a match and REPLACE is
			// chosen.
			if (attrImp.isExists() && attrImp.getReplaceFlag() == 0) {
				attrib = this.getAttributeByURI(attrImp.getExistingURI(), attribs);
			}
			String importURI = importAttr.getUriString();
			boolean addIt = true;
			if (importAttr.isRestricted()) {
				AttributeRestricted importRest = (AttributeRestricted) importAttr;
				// Setting URIs are captured before the update or add can assign new ones.
				List<String> origURI = new ArrayList<String>(importRest.getSettings().size());
				int n = importRest.getSettings().size();
				for (int j = 0; j < n; j++) {
					origURI.add(((AttributeSetting) importRest.getSettings().get(j)).getUriString());
				}

				boolean newAttrib = true;
				// Only a restricted match can be overwritten by a restricted import; any other
				// case adds a new attribute.
				if (attrib != null && attrib.isRestricted()) {
					if (LOGGER.isInfoEnabled())
						LOGGER.info("replace attribute " + importRest.getName() + " into repository.");
					importAttr.setUriString(attrib.getUriString());
					try {
						tmanager.updateAttribute(importAttr, getUser());
						attrImp.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(),
								IRepositoryAccess.LibraryEntryType.attribute, importAttr.getUriString(),
								attrImp.getRAMModelXMIOffset(), null));
					} catch (AssetTypeManager.AttributeNotFoundException e) {
						LOGGER.warn("Shouldn't occur", e);
					}
					// The snapshot entry is swapped for the stored object, so later name checks in
					// this run see it.
					attribs.set(attribs.indexOf(attrib), importAttr);
					newAttrib = false;
				}
				if (newAttrib) {
					// The name is made unique case-insensitively; for example, Owner taken gives
					// Owner (1).
					int cnt = 1;
					String newName = importAttr.getName();

					while (getAttributeByName(newName, attribs) != null) {
						newName = importAttr.getName() + " (" + cnt++ + ")"; //$NON-NLS-1$ //$NON-NLS-2$
					}
					importAttr.setName(newName);
					if (LOGGER.isInfoEnabled())
						LOGGER.info("adding attribute " + importAttr.getName() + " into repository.");
					tmanager.addAttributes(new Attribute[] { importAttr }, getUser());
					attrImp.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(),
							IRepositoryAccess.LibraryEntryType.attribute, importAttr.getUriString(),
							attrImp.getRAMModelXMIOffset(), null));
					attribs.add(importAttr);
				}
				// Settings are paired by position, which assumes the stored settings keep the
				// incoming order.
				this.fAttributeURIMap.put(importURI, importAttr.getUriString());
				List<Attribute> validSettings = ((AttributeRestricted) importAttr).getSettings();
				for (int j = 0; j < validSettings.size(); j++) {
					Attribute setting = validSettings.get(j);
					this.fAttributeURIMap.put(origURI.get(j), setting.getUriString());
				}
			} else {

				// Only an unrestricted match can be overwritten by an unrestricted import; a
				// restricted match leads to adding a new attribute.
				if (attrib != null && !attrib.isRestricted()) {
					if (LOGGER.isInfoEnabled())
						LOGGER.info("replace attribute " + importAttr.getName() + " into repository.");

					importAttr.setUriString(attrib.getUriString());
					try {
						tmanager.updateAttribute(importAttr, getUser());
						attrImp.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(),
								IRepositoryAccess.LibraryEntryType.attribute, importAttr.getUriString(),
								attrImp.getRAMModelXMIOffset(), null));
					} catch (AssetTypeManager.AttributeNotFoundException e) {
						LOGGER.warn("Shouldn't occur", e);
					}
					attribs.set(attribs.indexOf(attrib), importAttr);
					addIt = false;
				}
				if (addIt) {

					int cnt = 1;
					String newName = importAttr.getName();

					while (getAttributeByName(newName, attribs) != null) {
						newName = importAttr.getName() + " (" + cnt++ + ")"; //$NON-NLS-1$ //$NON-NLS-2$
					}
					importAttr.setName(newName);
					if (LOGGER.isInfoEnabled())
						LOGGER.info("augmenting attribute " + importAttr.getName() + " into repository.");

					tmanager.addAttributes(new Attribute[] { importAttr }, getUser());
					attrImp.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(),
							IRepositoryAccess.LibraryEntryType.attribute, importAttr.getUriString(),
							attrImp.getRAMModelXMIOffset(), null));

					attribs.add(importAttr);

				}
				this.fAttributeURIMap.put(importURI, importAttr.getUriString());
			}
		}
	}


	/**
	 * Cache first. A cached group without roles is reloaded with roles when asked, replacing the
	 * cache entry. An unknown id returns null and caches nothing.
	 */
	private ResourceGroup getResourceGroupById(int gid, boolean withRoles) {
		for (int i = 0; i < communities.size(); i++) {
			ResourceGroup rg = communities.get(i);
			if (rg.getId() == gid) {
				if (rg.getRepositoryRoles().isEmpty() && withRoles)
					try {
						rg = getRAMAccess().getResourceGroup(gid, true).getResourceGroups().get(0);
						communities.set(i, rg);
					} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
					}
				return rg;
			}
		}
		try {
			ResourceGroup rg = getRAMAccess().getResourceGroup(gid, withRoles).getResourceGroups()
					.get(0);
			communities.add(rg);
			return rg;
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
		}
		return null;
	}

	/**
	 * The cache is matched case-insensitively. A repository lookup caches all groups it returns
	 * and yields the first; when none is found, a placeholder with that name is cached and null
	 * returned.
	 */
	private ResourceGroup getResourceGroupByName(String name, boolean withRoles) {
		IRepositoryAccess ram = getRAMAccess();
		// groups not found in the repository are kept as placeholders with id = -1
		boolean founddummy = false;
		for (int i = 0; i < communities.size(); i++) {
			ResourceGroup rg = communities.get(i);

			if (rg.getName().equalsIgnoreCase(name)) {
				if (rg.getId() != -1) {
					if (rg.getRepositoryRoles().isEmpty() && withRoles) {
						try {
							rg = ram.getResourceGroup(rg.getId(), true).getResourceGroups().get(0);
							communities.set(i, rg);
							return rg;
						} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						}
					} else {
						return rg;

					}
				} else
					founddummy = true;
			}
		}

		// A placeholder for this name skips the repository call and yields null.
		if (!founddummy)
			try {
				RAMDataRoot root = ram.getResourceGroup(name);
				communities.addAll(root.getResourceGroups());
				return root.getResourceGroups().get(0);
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				ResourceGroup dummy = SDOFactory.eINSTANCE.createResourceGroup();
				dummy.setName(name);
				communities.add(dummy);
			}

		return null;
	}

	/**
	 * Replaces a free-name placeholder (id -1) with the new group, or appends the group.
	 */
	private void addResourceGroupToListByName(ResourceGroup newGroup) {
		for (int i = 0; i < communities.size(); i++) {
			ResourceGroup rg = communities.get(i);
			if (UtilitiesCommon.objectsEqual(rg.getName(), newGroup.getName()) && rg.getId() == -1) {
				communities.set(i, newGroup);
				return;
			}
		}
		communities.add(newGroup);
	}

	/**
	 * First role in the group whose name matches case-insensitively, or null.
	 */
	private RepositoryRole getRoleOfGroupByName(String roleName, ResourceGroup group) {
		for (Iterator<RepositoryRole> iter = group.getRepositoryRoles().iterator(); iter.hasNext();) {
			RepositoryRole role = iter.next();
			if (role.getName().equalsIgnoreCase(roleName))
				return role;
		}
		return null;
	}


	/**
	 * Rewrites URIs inside a role test tree: asset type tests through fAssetTypeURIMap,
	 * classification tests by swapping the schema part before '#' through fClassifSchemaURIMap,
	 * and aggregation tests recursively through their children.
	 */
	private void resolveRoleTest(AbstractRoleTest roletest) {
		if (roletest == null)
			return;
		if (roletest instanceof AggregationTest) {
			List<AbstractRoleTest> tests = ((AggregationTest) roletest).getTests();
			for (int i = 0; i < tests.size(); i++) {
				AbstractRoleTest test = tests.get(i);
				if (test instanceof AssetTypeTest)
					resolveRoleTest(test);
				else if (test instanceof ClassificationTest)
					resolveRoleTest(test);
				else if (test instanceof AggregationTest)
					resolveRoleTest(test);

			}
		} else if (roletest instanceof AssetTypeTest) {
			String uri = ((AssetTypeTest) roletest).getTypeURI();
			String newURI = this.fAssetTypeURIMap.get(uri);
			if (newURI != null && !uri.equals(newURI)) {
				((AssetTypeTest) roletest).setTypeURI(newURI);
			}
		} else if (roletest instanceof ClassificationTest) {

			// For example, classif/a.xmi#n with classif/a.xmi mapped to classif/c.xmi becomes
			// classif/c.xmi#n.
			String nodeURI = ((ClassificationTest) roletest).getNodeDescriptorURI();
			int fragStart = nodeURI.indexOf('#');
			String baseURI = nodeURI.substring(0, fragStart);
			String newcsURI = this.fClassifSchemaURIMap.get(baseURI);
			if (newcsURI != null && !newcsURI.equals(baseURI)) {
				((ClassificationTest) roletest).setNodeDescriptorURI(newcsURI + '#' + nodeURI.substring(fragStart + 1));
			}
		}
	}


	/**
	 * A non-negative order is kept. A negative one starts at 1 and is raised to existing order + 1
	 * whenever an existing order is at or above the running value. For example, existing orders 1,
	 * 3, 2 give 2, then 4, and 4 stays.
	 */
	private double getProcessOrder(ReviewProcess rp, List<ReviewProcess> rps) {
		double order = rp.getOrder();
		if (order < 0) {
			order = 1;
			if (rps != null && rps.size() > 0)
				for (int rpsc = 0; rpsc < rps.size(); rpsc++) {
					ReviewProcess existingProcess = rps.get(rpsc);
					if (existingProcess.getOrder() >= order) {
						order = existingProcess.getOrder() + 1;
					}
				}
		}
		return order;
	}

	/**
	 * Created once against the shared repository access and reused.
	 */
	private ClassificationSchemaManager getClassificationSchemaManager() {
		if (this.fClassifSchemaManager == null) {
			IRepositoryAccess ra = getRAMAccess();
			this.fClassifSchemaManager = ClassificationSchemaManager.getInstance(ra);

		}
		return this.fClassifSchemaManager;
	}

	/**
	 * The repository access factory is consulted once; later calls reuse the same instance.
	 */
	private IRepositoryAccess getRAMAccess() {
		if (this.fRAMAccess == null) {
			this.fRAMAccess = IRepositoryAccess.FACTORY.getInstance();
		}
		return this.fRAMAccess;
	}

	/**
	 * Parses an XMI string in a new resource of the shared set and returns its first top-level
	 * object, cast to the caller's type.
	 */
	@SuppressWarnings("unchecked")
	private <T extends EObject> T deserializeXMI(String xmiString) throws IOException {
		ResourceSet rset = getRAMAccess().getResourceSet();
		XMLResource resource = (XMLResource) rset.createResource(URI.createURI("ram:/deserialize.xmi"));
		resource.load(Utilities.createEMFInputSource(resource, new StringReader(xmiString)), Collections.EMPTY_MAP);
		return (T) resource.getContents().get(0);

	}

	/**
	 * The aggregate starts with a generic import error message; callers add causes to it through
	 * addException.
	 */
	private ImportModelException getImportModelException() {
		if (this.fImportModelException == null) {
			this.fImportModelException = new ImportModelException(
					CoreMessages.getString("ImportExportManager.importError_CRRAM4022E")); //$NON-NLS-1$
		}
		return this.fImportModelException;

	}

	/**
	 * @return the user
	 */
	public IUser getUser() {
		return fUser;
	}

	/**
	 * @param user
	 *            the user to set
	 */
	public void setUser(IUser user) {
		this.fUser = user;
	}

	/**
	 * Imports one asset. It reads asset_<id>.ras from the library zip, loads its manifest and
	 * artifact details, rewrites proxy URIs that point at the old server, and maps relationship
	 * names. It then updates the existing asset or submits a new one with a collision-free id and
	 * name. Failures are logged and added to the aggregate exception rather than thrown.
	 */
	protected void importAsset(ImportInput.AssetImport assetImport,
			ZipFile zip, RAMDataRoot root,
			Map<Asset_sdo, String> artifactdetMap) {

		// Assets recorded as unmodified in the library entries are left alone.
		if (assetImport.getLibraryEntry() != null
				&& assetImport.getLibraryEntry().getModifiedType() == IRepositoryAccess.LibraryEntryModify.notModified) {
			return;
		}

		Asset_sdo asset = (Asset_sdo) root.getAssets().get(
				assetImport.getRAMModelXMIOffset());
		boolean communityAsset = (asset.getManagementStyle() == ManagementStyle.COMMUNITY_LITERAL);
		IRepositoryAccess repo = getRAMAccess();

		// References to the old server are rewritten to this server's configured path.
		ConfigurationManager config = ConfigurationManager.getInstance();
		String newServerPath = config.getProperty("ram.serverPath");

		// The entry names match those written by exportRAMModel and migratePre711ToSeparateFiles.
		String assetFileName = "asset_" + asset.getId() + ".ras"; //$NON-NLS-1$ //$NON-NLS-2$
		String artifactDetailsFileName = "asset_artifacts_" + asset.getId() //$NON-NLS-1$
				+ ".xmi"; //$NON-NLS-1$
		ZipEntry entry = zip.getEntry(assetFileName);
		ZipEntry artDetailsEntry = zip.getEntry(artifactDetailsFileName);

		try {
			if (null != entry) {
				Asset manifest = null;
				ArtifactDetails details = null;
				boolean hasArtifacts = false;
				InputStream rasIn = zip.getInputStream(entry);
				ZipInputStream rasZipIn = new ZipInputStream(rasIn);
			    try {
			    	ZipEntry manifestZipEntry;
			    	// Entries are skipped until manifest.rmd. Any entry before it marks the
			    	// archive as having artifacts, and the manifest is then loaded directly from
			    	// the stream positioned at that entry.
			    	while (((manifestZipEntry = rasZipIn.getNextEntry()) != null)
						&& (!manifestZipEntry.getName().equals("manifest.rmd"))) { //$NON-NLS-1$
						hasArtifacts = true; // saw file so archive has some entries
					}
				    if (manifestZipEntry != null) {
				    	ResourceSet rset = repo.getResourceSet();
					Resource manifestRes = rset
							.createResource(URI.createURI("manifest.rmd")); //$NON-NLS-1$
					manifestRes.load(rasZipIn,
							Collections.EMPTY_MAP);
					manifest = (Asset) EcoreUtil.getObjectByType(manifestRes
							.getContents(), DefaultprofilePackage.eINSTANCE
							.getAsset());

					// If extended asset details exist, they will be in a
					// separate file or as a separate resource
					if (artDetailsEntry != null
							|| artifactdetMap.containsKey(asset)) {

						// Details come from the separate asset_artifacts entry when present;
						// otherwise from the string loadModel collected from an older model.
						XMLResource detailsRes = (XMLResource) rset
								.createResource(URI.createURI("details.xmi"));
					if (artDetailsEntry != null) {
						InputStream artIn = zip.getInputStream(artDetailsEntry);
						try {
							detailsRes.load(artIn, Collections.EMPTY_MAP);
						} finally {
							try {
								artIn.close();
							} catch (IOException e) {
							}
						}
					} else {
						// Details embedded in the manifest as a resource string
						detailsRes.load(Utilities.createEMFInputSource(
								detailsRes, new StringReader(artifactdetMap
										.get(asset))), Collections.EMPTY_MAP);
					}

					details = (ArtifactDetails) EcoreUtil.getObjectByType(
							detailsRes.getContents(),
							EMFPackage.eINSTANCE.getArtifactDetails());
					}

					// Examine attributes of type object and change the servers
					// if they point to this server
					Map map = EcoreUtil.ProxyCrossReferencer.find(manifest);

					// Each unresolved reference starting with the old server path has its local
					// part mapped, trying the asset type map, then the attribute map, then the
					// schema map on the part before '#'. For example, <old>classif/a.xmi#x with
					// classif/a.xmi mapped to classif/b.xmi becomes <new>classif/b.xmi#x.
					for (Iterator iter = map.keySet().iterator(); iter
							.hasNext();) {
						InternalEObject proxy = (InternalEObject) iter.next();

						String uriString = EcoreUtil.getURI(proxy).toString();
						if (uriString.startsWith(assetImport.getImportInput()
									.getOldServerPath())) {
							int splitPoint = assetImport.getImportInput().getOldServerPath().length();
							String localURI = uriString.substring(splitPoint);
							String newURI;
							String newAssetType = fAssetTypeURIMap.get(localURI);
								if (newAssetType != null) {
									newURI = newAssetType;
								} else {
									String newAttribute = fAttributeURIMap.get(localURI);
									if (newAttribute != null) {
										newURI = newAttribute;
									} else {
										int fragndx = localURI.indexOf('#');
										String pathPart = fragndx != -1 ? localURI.substring(0, fragndx) : localURI;
										String newClassif = fClassifSchemaURIMap.get(pathPart);
										if (newClassif != null && !newClassif.equals(pathPart)) {
											newURI = newClassif+(fragndx != -1 ? localURI.substring(fragndx) : ""); //$NON-NLS-1$
										} else {
											newURI = localURI;
										}
									}
								}
								// Perform server id swap
							if (!proxy.eIsProxy()) {
								LOGGER.warn("Got a non-proxy for some reason during import. " + EcoreUtil.getID(proxy));
							} else {
								proxy.eSetProxyURI(URI.createURI(newServerPath+newURI));
							}
							}
					}

					// Now walk relationships of this asset. Fixup the
					// relationship type if necessary
					for (Iterator<RelatedAsset> iter = manifest
							.getRelatedAsset().iterator(); iter.hasNext();) {
						// Relationship names renamed by importRelationTypes are applied to the
						// manifest's related assets.
						RelatedAsset rel = iter.next();

						String newRel = fRelationshipTypeMap.get(rel
								.getRelationshipType());
						if (newRel != null) {

							rel.setRelationshipType(newRel);
						}
						// Old misspelling
						if ("dependented" //$NON-NLS-1$
								.equals(rel.getRelationshipType())) {
							rel.setRelationshipType("dependency"); //$NON-NLS-1$
						}
					}

					// When the manifest came first, the stream is reopened to check whether any
					// other entry follows it.
					if (!hasArtifacts) {
						try {
							rasZipIn.close();
						} catch (IOException e) {
						}
						rasIn = zip.getInputStream(entry);
					    rasZipIn = new ZipInputStream(rasIn);
					    ZipEntry zi = null;
					    while ((!hasArtifacts) && ((zi = rasZipIn.getNextEntry()) != null)) {
					    	hasArtifacts = !zi.getName().equals("manifest.rmd"); //$NON-NLS-1$
					    }
					}
				    }

				} finally {
					if (null != rasZipIn) {
						try {
							rasZipIn.close();
						} catch (IOException e) {
						}
					}
				}

				if (manifest != null) {
					// Manifest loaded correctly

					// Get the actual resource group ID for this load from the
					// resource group ID map
					Integer groupid = fResouceGroupIdMap.get(asset.getResourceGroupId());
					// If the asset exists and is not to be replaced, update the
					// existing asset. Otherwise check for id and name collisions
					// when adding it as a new instance
					IAsset iasset = null;
					// A non-community asset updates the existing one only when it exists and
					// REPLACE is chosen. A community asset goes into the community asset of its
					// target group, and the manifest takes that asset's id.
					AssetManager assetMgr = AssetManager.getInstance();

					String useGuid = manifest.getId();
					boolean addIt = true;
					if (!communityAsset) {
						if (assetImport.isExists() && assetImport.getReplaceFlag() == 0) {
							try {
								iasset = assetMgr.getAsset(getUser(), asset.getExternalId(), asset.getVersion(), false);
								addIt = false;
							} catch (IRepositoryAccess.AssetNotFoundException e) {
								// not found - add the asset
								addIt = true;
							}
						}
					} else {
						try {
							iasset = CommunityAssetManager.getInstance()
								.getCommunityAsset(getUser(), groupid.intValue());
							manifest.setId(iasset.getId());
							addIt = false;
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							addIt = true;
						}
					}

					if (addIt) {
						// the following makes sure that we never accidentally
						// add duplicate assets during this import again
						// we change the id of the new asset
						// or name if nesc case of many duplicate names
						String guidBase = manifest.getId() + "-duplicate";

						// The id loop tries X, then X-duplicate1, X-duplicate2 and so on. A
						// candidate already used in this run, or held by an asset in another
						// group, is skipped. An asset with the candidate id in the target group is
						// updated instead, and a candidate with no asset at all is used for the
						// new asset.
						String useVersion = manifest.getVersion();
						boolean needsGuid;
						int guidcnt = 0;
						try {
							while (true) {
								needsGuid = assetsDone.contains(useGuid + "::"
										+ useVersion);
								if (!needsGuid) {
									iasset = assetMgr.getAsset(getUser(),
											useGuid, useVersion, false);
									if (iasset.getGroup().getId() != groupid
											.intValue()) {
										needsGuid = true;
									}
								}
								if (needsGuid)
									useGuid = guidBase + ++guidcnt;
								else
									break;
							}
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							iasset = null;
							needsGuid = true;
						}
						if (needsGuid) {
							manifest.setId(useGuid);

							// Now do name collision detect code
							int nameCnt = 0;

							// The name search is limited to the target community. While assets
							// named like the manifest exist, it tries name (1), name (2) and so
							// on, and renames the asset to the first free one.
							StringBuilder search = new StringBuilder();
							search.append("_communityId_:("); // search with
							// community
							// id, not proxy
							// id
							search.append(groupid);
							search.append(") name:("); //$NON-NLS-1$
							search.append(SearchUtil
									.escapeLuceneCharacters(manifest
											.getName()));
							// endNameBase marks where the escaped counter is appended; for
							// example, name:(Foo) becomes name:(Foo \(1\)).
							int endNameBase = search.length();
							search.append(')');

							try {
								while (true) {
								QueryBuilder qb = new QueryBuilder(getUser());
								qb.setUserSearchableAssetOnly(false);
								qb.addQuery(new BasicQuery(search.toString()));
								if (assetMgr.searchAssets(qb).getAssetCount() > 0) {
									search.setLength(endNameBase);
									search.append(" \\("); //$NON-NLS-1$
									nameCnt++;
									search.append(nameCnt);
									search.append("\\))"); //$NON-NLS-1$
								} else {
									if (nameCnt > 0) {
										search.setLength(0);
										search.append(manifest.getName());
										search.append(" ("); //$NON-NLS-1$
										search.append(nameCnt);
										search.append(")"); //$NON-NLS-1$
										manifest.setName(search.toString());
									}
									break;
								}
								}
							} catch (InvalidQueryException e) {
								LOGGER.error(CoreMessages
										.getString("ImportExportManager.73"),
										e);
							}
						}
					}
					// end manifest collision detect
					ResourceGroup group = repo
							.getResourceGroup((groupid).intValue(), false)
							.getResourceGroups().get(0);
					// The manifest builder carries the details and a copy of the target group, so
					// the asset lands in the mapped community.
					ManifestBuilder bldr = new ManifestBuilder(manifest,
							details, DataUtilities.copy(group));
					if (LOGGER.isInfoEnabled())
						LOGGER.info("Importing asset \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion() + //$NON-NLS-1$
					" into resource group " + group.getName()); //$NON-NLS-1$
					// Content is streamed only when there are details or other entries; otherwise
					// the asset is stored from its manifest alone.
					if ((details != null) || hasArtifacts) {
						rasIn = zip.getInputStream(entry);
					} else {
						rasIn = null;
					}
					DeltaAssetFileBuilder deltaBuilder = null;
					try {
						deltaBuilder = new DeltaAssetFileBuilder(
								RepositorySessionHandler
										.getRepositorySessionHandler()
										.getSessionTempFolder(),
								iasset != null);
						// The .ras content is copied into a temp zip owned by the delta builder,
						// which is closed in finally.
						if (null != rasIn) {
							File deltaZipFile = deltaBuilder.createZipFile(""); //$NON-NLS-1$
							FileOutputStream fos = new FileOutputStream(deltaZipFile);
							UtilitiesCommon.copyStreams(rasIn, fos,
									new byte[100000], false, true);
							deltaBuilder.addZipFileToDelta(deltaZipFile, true);
						}
				if (iasset == null) {
					// Asset does not exist. Create new asset
					try {
						// The review option depends on whether the model state id is 7, the id
						// ASIS_STATE carries.
						int reviewOption;
						if (asset.getStateId() == 7) {
							reviewOption = -3;
						} else {
							reviewOption = -2;
						}

						// Range descriptions of related assets are set before submitting, and this
						// asset's relationships are recorded for later assets.
						fixRelationship(bldr);

						iasset = assetMgr
								.submitAsset(
										com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
												"ram.repositoryprocess"), //$NON-NLS-1$
										bldr,
										asset.getManagementStyle(),
										deltaBuilder,
										reviewOption,
										
										new IUserInformation[] { getUser() });

						// Update the library entry information so we can
						// continue after a crash
						if (iasset.getManagementStyle() != ManagementStyle.COMMUNITY_LITERAL) {
							assetImport
									.setLibraryEntry(new IRepositoryAccess.LibraryIntegerEntry(
											assetImport.getImportInput().getLibraryId(),
											IRepositoryAccess.LibraryEntryType.asset,
											((IInternalAsset) iasset)
													.getDbId(), assetImport.getRAMModelXMIOffset(),
											null));
						}
						// Assets whose type id is 21 are registered with the extension manager;
						// the id::version key marks the asset as done for later duplicates.
						createExtensionPoint(iasset);
						assetsDone.add(bldr.getId() + "::" + bldr.getVersion());
						return;
					} catch (IRepositoryAccess.RepositoryException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (AssetManager.ValidationException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (TransformerConfigurationException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (TransformerException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (ParserConfigurationException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					} catch (SAXException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.submitAsset_CRRAM4023E")); //$NON-NLS-1$
						return;
					}
				} else {
					// Update asset to this new version
					try {
						StoredMessage sm = new StoredMessage(CoreMessages.class);
						sm.addMessage("event.update.import.comment", new Object[] //$NON-NLS-1$
						{ assetImport.getImportInput().getName(), assetImport.getImportInput().getVersion() });
						// The update targets the existing asset's id, version and revision count,
						// so the repository sees a revision of that asset.
						bldr.setId(iasset.getId());
						bldr.setVersion(iasset.getVersion());
						bldr.setRevisionCount(iasset.getRevisionCount());

						int reviewOption;
						if (asset.getStateId() == 7) {
							reviewOption = -3;
						} else {
							reviewOption = -2;
						}

						fixRelationship(bldr);

						// Locked assets are unlocked first, with a message naming the library and
						// its version.
						if (iasset.getManagementStyle() == ManagementStyle.LOCKED_LITERAL) {
							assetMgr.changeAssetLock(getUser(), iasset,
										new StoredMessage(CoreMessages.class).addMessage(
											"ImportExportManager.updateAssetUnlock", new Object[] //$NON-NLS-1$
											{ assetImport.getImportInput().getName(),
													assetImport.getImportInput().getVersion() }).getStoredMessage(), false);
						}

						iasset = assetMgr.updateAsset(getUser(), iasset, bldr,
								false, deltaBuilder, sm, reviewOption, null);
						// Update the library entry information so we can
						// continue after a crash
						if (iasset.getManagementStyle() != ManagementStyle.COMMUNITY_LITERAL) {
							assetImport
									.setLibraryEntry(new IRepositoryAccess.LibraryIntegerEntry(
											assetImport.getImportInput().getLibraryId(),
											IRepositoryAccess.LibraryEntryType.asset,
											((IInternalAsset) iasset)
													.getDbId(), assetImport.getRAMModelXMIOffset(),
											null));
						}
						createExtensionPoint(iasset);
						assetsDone.add(bldr.getId() + "::" + bldr.getVersion());
						return;
					} catch (IRepositoryAccess.RepositoryException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (IRepositoryAccess.AssetNotFoundException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (AssetManager.ValidationException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (IRepositoryAccess.AssetLockedException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (TransformerConfigurationException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (TransformerException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (ParserConfigurationException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (SAXException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
						return;
					} catch (RuntimeException e) {
						final String msg = "Error loading asset: \"" + bldr.getName() + "\" " + bldr.getId() + '/' + bldr.getVersion(); //$NON-NLS-1$
						LOGGER.error(msg, e);
						getImportModelException()
								.addException(
										new RuntimeException(msg, e),
										CoreMessages
												.getString("ImportExportManager.updateAsset_CRRAM4024E")); //$NON-NLS-1$
					}
				}
					} finally {
						if (rasIn != null) {
							try {
								rasIn.close();
							} catch (IOException e) {
							}
						}
						if (deltaBuilder != null) deltaBuilder.close();
					}
			} else {
				// A .ras without manifest.rmd is reported and the asset skipped.
				String msg = MessageFormat
						.format(
								CoreMessages
										.getString("ImportExportManager.noManifestFileInAsset_CRRAM4012E"), //$NON-NLS-1$
								assetFileName);
				LOGGER.error(msg);
				getImportModelException().addException(
						new RuntimeException(msg), CoreMessages
								.getString("ImportExportManager.importAsset")); //$NON-NLS-1$
			}
			} else {
				String msg = MessageFormat.format(CoreMessages
						.getString("ImportExportManager.noassetfile_CRRAM4011E"), //$NON-NLS-1$
						assetFileName);
				LOGGER.error(msg);
					getImportModelException().addException(
							new RuntimeException(msg),
							CoreMessages.getString(
									"ImportExportManager.importAsset")); //$NON-NLS-1$
				}
		} catch (IOException e) { // Can be thrown by ZipFile.getInputStream()
			// IO and community lookup failures are recorded for this asset, and the import
			// continues with the next one.
			String emsg = MessageFormat.format(CoreMessages
					.getString("ImportExportManager.errorloadingasset_CRRAM4013E"), //$NON-NLS-1$
					assetFileName);
			LOGGER.error(emsg, e);
			getImportModelException().addException(new RuntimeException(emsg, e),
						CoreMessages
								.getString("ImportExportManager.importAsset")); //$NON-NLS-1$
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			String emsg = MessageFormat.format(CoreMessages
					.getString("ImportExportManager.errorloadingasset_CRRAM4013E"), //$NON-NLS-1$
					assetFileName);
			LOGGER.error(emsg, e);
			getImportModelException().addException(new RuntimeException(emsg, e),
						CoreMessages
								.getString("ImportExportManager.importAsset")); //$NON-NLS-1$
		}
	}

    /**
     * Manifest builder and library entries produced by the private exportRAMModel when
     * createLibrary asks for export data.
     */
    private static class ExportData {
        public ManifestBuilder builder;
        public IRepositoryAccess.LibraryEntry[]  libEntriesNeeded;
        
        public ExportData(ManifestBuilder builder, IRepositoryAccess.LibraryEntry[] libEntriesNeeded) {
            super();
            this.builder = builder;
            this.libEntriesNeeded = libEntriesNeeded;
        }
    }

    /**
     * This class is used to define the input for created the new version of a library.
     * @see ImportExportManager#createNewVersion(IAsset)
     */
    static public class NewVersionExportInput extends ExportInput {
        final private IAsset fromLibrary;

        /**
         * Create the NewVersionExportInput object.
         * 
         * @param fromLibrary from which library is the versions being updated from
         */
        public NewVersionExportInput(final IAsset fromLibrary) {
            this.fromLibrary = fromLibrary;
        }

        /**
         * @return the library which this object refers too
         */
        public IAsset getFromLibrary() {
            return this.fromLibrary;
        }
    }
    
    /**
     * Sets a range description on each related asset that has none. If the target asset was seen
     * earlier in this run with a matching reverse relationship back to this asset, this end is
     * derived from that one's info. If the target was never seen, a plain description is used
     * whose source flag is the negation of preferred end (true for unknown types). Every related
     * asset is then recorded under this asset's id and version.
     */
    private void fixRelationship(ManifestBuilder bldr){
        List<RelatedAsset> relatedAssets = bldr.getRelatedAssets();
        if (relatedAssets != null){
            RelatedAsset relatedAsset;
            Iterator<RelatedAsset> it = relatedAssets.iterator();
            RelationshipInfo info;
            AssetIdentification relAssetId;
            String descriptionStr;
            Description description;
            AssetIdentification id;
            Map<BaseExportInput.RelatedAssetKey, RelatedAsset> map;
            AssetRelationType relationType;
            BaseExportInput.RelatedAssetKey key;
            RelatedAsset ra;
            // The lookup tables are fetched once per call and used for every related asset.
            AssetRelationshipManager.AssetRelationTypesLookup relLookup = AssetRelationshipManager.getInstance().getLookupTables();
    		RelationshipInfo reverseRelationshipInfo;
			boolean source;
            while (it.hasNext()){
                relatedAsset = it.next();
                info = RelationshipRangeUtility.getInfo(relatedAsset);
                
                if (info == null) {
                	relAssetId = new AssetIdentification(relatedAsset.getAssetId(),relatedAsset.getAssetVersion());
                    // The target asset was imported earlier in this run, so its relationships can
                    // be consulted.
                    if (fAssetIdToRelatedAssetMap.containsKey(relAssetId)){
                    	//get RelationType
                    	relationType = relLookup.getFromName(relatedAsset.getRelationshipType());
                    	
                    	//check if the other end of the Relation already exists, if so, we
                    	//will need to set the descriptor of this asset
                    	if (relationType != null) {
                    		descriptionStr = null;
                    		map = fAssetIdToRelatedAssetMap.get(relAssetId);
                    		// we check here if this asset already has the other side of the relationship
                			key = new BaseExportInput.RelatedAssetKey(
                    				relationType.getOtherEnd().getName(),
                    				bldr.getManifest().getId(),
                    				bldr.getManifest().getVersion());
                			// The key is the other end's name plus this asset's id and version,
                			// matching how the target recorded its relationship to this asset.
                			if (map.containsKey(key)) {
                				ra = map.get(key);
                				reverseRelationshipInfo = RelationshipRangeUtility.getInfo(ra);
                				if (reverseRelationshipInfo != null) {
                					// A reverse-range target yields a non-reverse description
                					// here; otherwise range is copied when the target is a range
                					// relationship, and source is set opposite to the target's.
                					if (reverseRelationshipInfo.isReverseRange()) {
                						descriptionStr = RelationshipRangeUtility.convertToString(new RelationshipInfo(
                								1,
                								0,
                								0,
                								null,
                								false,
                								false));
                					} else {
                						// Check the other object description to see if it is ranged relationship.
                						// If it is a range relationship then set our related asset to be a range relationship
                						// otherwise make our related asset a reverse asset.
                						if (RelationshipRangeUtility.isRangeRelationship(ra)) {
                							descriptionStr = RelationshipRangeUtility.convertToString(new RelationshipInfo(
                									1,
                									0,
                									0,
                									null,
                									true,
                									true));
                						} else {
                							descriptionStr = RelationshipRangeUtility.convertToString(new RelationshipInfo(
                								1,
                								0,
                								0,
                								null,
                								!reverseRelationshipInfo.isSource(),
                								false));
                						}
                					}
                					description = DefaultprofileFactory.eINSTANCE.createDescription();
                					description.setValue(descriptionStr);
                					relatedAsset.setDescription(description);
                				} else {
	                				// A target entry without range info gets the plain description
	                				// based on preferred end.
	                				source = relationType == null?true:!relationType.isPreferredEnd();
	                				descriptionStr = RelationshipRangeUtility.convertToString(new RelationshipInfo(1,0,0,null,source, false));
	                				description = DefaultprofileFactory.eINSTANCE.createDescription();
	                				description.setValue(descriptionStr);
	                				relatedAsset.setDescription(description);
                				}
                			}
                    	}
                    } else {
                    	//get RelationType
                		relationType = relLookup.getFromName(relatedAsset.getRelationshipType());
                		// Targets not yet seen in this run get the plain description, with source
                		// true for unknown relation types.
                		source = relationType == null?true:!relationType.isPreferredEnd();
                		descriptionStr = RelationshipRangeUtility.convertToString(new RelationshipInfo(1,0,0,null,source, false));
                		description = DefaultprofileFactory.eINSTANCE.createDescription();
                		description.setValue(descriptionStr);
                		relatedAsset.setDescription(description);
                    }
                }

                //get id
                id=new AssetIdentification(bldr.getManifest().getId(),bldr.getManifest().getVersion());
                
                //get the Related asset map or create one if it doesn't exist
                map = fAssetIdToRelatedAssetMap.get(id);
                // Recording happens for every related asset, whether or not a description was set.
                if (map == null){
                    map = new HashMap<BaseExportInput.RelatedAssetKey, RelatedAsset>();
                    fAssetIdToRelatedAssetMap.put(id, map);
                }
                
                //put related asset in the related asset map
                map.put(new BaseExportInput.RelatedAssetKey(relatedAsset.getRelationshipType(), relatedAsset.getAssetId(), relatedAsset.getAssetVersion()),relatedAsset);
            }
        }
    }
    
    /**
     * Assets whose type id is 21 are registered with the extension manager; other types are
     * ignored.
     */
    private void createExtensionPoint(IAsset iasset) throws IRepositoryAccess.CollisionDetectedException,
    TransformerConfigurationException, TransformerException, ParserConfigurationException, SAXException, IOException{
        AssetType assetType = iasset.getType();

        // Is this asset an extension point asset then register it.
        if (assetType != null && 21 == assetType.getId())
            ExtensionManager.getInstance().createExtensionPoint(getUser(), iasset);
    }

    /**
     * The same type id check guards unregistration when unload deletes an asset.
     */
    private void deleteExtensionPoint(IAsset iasset ) {
        AssetType assetType = iasset.getType();

        // Is this asset an extension point asset then unregister it.
        if (assetType != null && 21 == assetType.getId())
            ExtensionManager.getInstance().deleteExtensionPoint(getUser(), iasset);
    } 
    
    /**
     * This method will create the input data required for new version of a
     * library based on the library being versioned from. This call assumes that
     * the {@link ImportExportManager#exportLibrary} method will not be called
     * but instead
     * {@link ImportExportManager#createLibrary(BaseExportInput)} will be
     * called.
     * 
     * @param asset the asset from which the new version is being generated from
     * @return an object which should be passed to
     *         {@link ImportExportManager#createLibrary(BaseExportInput)} to
     *         finish up the creation of the new version
     */
    public ExportInput createNewVersion(IAsset asset) {
        // The library must be in state 9, the id LOADED_STATE carries, and have type id 22;
        // otherwise IllegalArgumentException is thrown.
        if (asset.getStateId() != 9 || asset.getType() == null || asset.getType().getId() != 22) 
            throw new IllegalArgumentException("Library not in correct state or not correct type: State/Type(" +
                        asset.getStateStr() + ',' + asset.getTypeStr() + ')');
        
        NewVersionExportInput  export = new NewVersionExportInput(asset);
        
        // setup the new version export object
        export.setExternalId(asset.getId());
        
        // preload the next version number
        if (com.ibm.ram.internal.common.util.Utilities.isVersionFormat(asset.getVersion())) {
            // A version in version format is incremented by incrementVersionLevel; any other
            // format restarts at 1.0.
            export.setVersion(com.ibm.ram.internal.common.util.Utilities
                .incrementVersionLevel(asset.getVersion(), Integer.MAX_VALUE));
        } else {
            export.setVersion("1.0"); //$NON-NLS-1$
        }
        export.setName(asset.getName());
        export.setShortDescription(asset.getShortDescription());
        export.setDescription(asset.getDescription());
 
        // The old library's entries are copied back into the export. Items that no longer exist in
        // the repository are skipped, so the new version holds what is still present.
        List<IRepositoryAccess.LibraryEntry> entries = getRAMAccess().getLibraryEntries(((IInternalAsset) asset).getDbId());
        
        // go through the entries and copy information over
        AssetManager am = AssetManager.getInstance();
        AssetTypeManager atm = AssetTypeManager.getInstance();
        IRepositoryAccess repo = getRAMAccess();
        ClassificationSchemaManager csm = ClassificationSchemaManager.getInstance(repo);
        AssetRelationshipManager.AssetRelationTypesLookup     armt = AssetRelationshipManager.getInstance().getLookupTables();
        for (IRepositoryAccess.LibraryEntry entry : entries) {
            switch (entry.getObjType()) {
            case asset: {
                IRepositoryAccess.LibraryIntegerEntry lii = (IRepositoryAccess.LibraryIntegerEntry) entry;
                try {
                    // Assets are re-added by database id.
                    export.addAsset(am.getAsset(this.getUser(), lii.getObjId()));
                } catch (IRepositoryAccess.AssetNotFoundException e) {/* don't add the asset */
                }
            }
                break;
            case assetType: {
                IRepositoryAccess.LibraryStringEntry lis = (IRepositoryAccess.LibraryStringEntry) entry;
                try {
                    // Asset types are stored by URI in entries but added to the export by id.
                    export.addAssetType((atm.getAssetType(lis.getObjId())).getId());
                } catch (IRepositoryAccess.AssetTypeNotFoundException e) {/*
                                                         * don't add the asset type
                                                         */
                }
            }
                break;
            case classification: {
                IRepositoryAccess.LibraryStringEntry lis = (IRepositoryAccess.LibraryStringEntry) entry;
                try {
                    export.addCategory(csm.getSchemaSDO(lis.getObjId()).getURI());
                } catch (FileNotFoundException e) {/*
                                                     * don't add the category
                                                     * value
                                                     */
                }
            }
                break;
            case attribute:
                IRepositoryAccess.LibraryStringEntry lis = (IRepositoryAccess.LibraryStringEntry) entry;
                try {
                    // Attributes must still exist in the repository to be re-added.
                    export.addGlobalAttribute((atm.getAttribute(lis.getObjId())).getUriString());
                } catch (AssetTypeManager.AttributeNotFoundException e) {/*
                                                         * don't add the global
                                                         * attribute
                                                         */
                }
                break;
            case relationship:
                // Relationships are re-added only if a type with that name still exists.
                lis = (IRepositoryAccess.LibraryStringEntry) entry;
                if (armt.getFromName(lis.getObjId()) != null)
                    export.addAssetRelationship(lis.getObjId());
            }
        }
        
        return export;
    }

    /**
     * This call will create a library based on the input specified. The input
     * can be obtained by calling
     * {@link ImportExportManager#createNewVersion(IAsset)}.
     * 
     * @param input what will the new library be made for
     * @return the new library asset that was created
     * @throws ImportModelException if the source library cannot be disconnected
     * @throws ExportModelException if the library cannot be created
     */
    public IAsset createLibrary(BaseExportInput input) throws ExportModelException, ImportModelException {
        File library = null;
        OutputStream fos = null;
        IAsset tempAsset = null;
        DeltaAssetFileBuilder deltaBuilder = null;
        try {
            deltaBuilder = new DeltaAssetFileBuilder(
                    RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), false);
            library = deltaBuilder.createZipFile(""); //$NON-NLS-1$
            fos = new FileOutputStream(library);

            ExportData ed = exportRAMModel(input, fos, true);
            fos = null; // exportRAMModel will close our output stream for us
            // The written zip becomes the content of the new asset.
            deltaBuilder.addZipFileToDelta(library, true);

            // set the community to the default one
            ed.builder.setCommunity(DataUtilities.copy(com.ibm.ram.repository.security.SecurityManager.getManager()
                    .getRepositoryResourceGroup()));
            // The library asset is submitted as the ram.repositoryprocess user on behalf of the
            // current user and forced into LOADED_STATE, as if it had been loaded.
            tempAsset = AssetManager.getInstance().submitAsset(
                    com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
                            "ram.repositoryprocess"), ed.builder, //$NON-NLS-1$
                    ManagementStyle.STANDARD_LITERAL, deltaBuilder, 274,
                    new IUserInformation[] { this.getUser() }); 
            AssetManager.getInstance().forceStateChange(this.getUser(), tempAsset, ImportExportManager.LOADED_STATE);

            // this will require a disconnect of all the source's library entries
            // we do this here after all the assets are created because we want to fail if we had a problem creating the new version
            if (input instanceof ImportExportManager.NewVersionExportInput) {
                ImportExportManager.NewVersionExportInput newVEI = (ImportExportManager.NewVersionExportInput) input;

                this.disconnect(newVEI.getFromLibrary());
            }

            // Entries were built with library id -1. They are rebuilt with the new asset's
            // database id, keeping offsets and modification data, and the main entry becomes the
            // library itself.
            int libAssetId = ((IInternalAsset) tempAsset).getDbId();
            for (int i = 0; i < ed.libEntriesNeeded.length; ++i) {
                IRepositoryAccess.LibraryEntry te = ed.libEntriesNeeded[i];

                if (te instanceof IRepositoryAccess.LibraryStringEntry) {
                    IRepositoryAccess.LibraryStringEntry tes = (IRepositoryAccess.LibraryStringEntry) te;
                    ed.libEntriesNeeded[i] = new IRepositoryAccess.LibraryStringEntry(libAssetId, tes.getObjType(),
                            tes.getObjId(), tes.getModelOffset(), tes.getModifiedType(),
                            tes.getModifiedTime());
                } else {
                    IRepositoryAccess.LibraryIntegerEntry tes = (IRepositoryAccess.LibraryIntegerEntry) te;
                    if (!tes.isMainLibraryEntry()) {
                        ed.libEntriesNeeded[i] = new IRepositoryAccess.LibraryIntegerEntry(libAssetId, tes.getObjType(),
                                tes.getObjId(), tes.getModelOffset(), tes.getModifiedType(),
                                tes.getModifiedTime());
                    } else {
                        ed.libEntriesNeeded[i] = new IRepositoryAccess.LibraryIntegerEntry(libAssetId);
                    }
                }
            }
            this.getRAMAccess().addLibraryEntries(ed.libEntriesNeeded);
            IAsset realAsset = tempAsset;
            tempAsset = null; // must set to null so finally block doesn't delete
                              // the asset
            return realAsset;
        } catch (IOException e) {
            throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
        } catch (IRepositoryAccess.RepositoryException e) {
            throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
        } catch (IRepositoryAccess.AssetAlreadyExistsException e) {
            throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
        } catch (AssetManager.ValidationException e) {
            throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
        } catch (IRepositoryAccess.AssetNotFoundException e) {
        	throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
		} catch (IRepositoryAccess.AssetLockedException e) {
			throw new ExportModelException(CoreMessages.getString("ImportExportManager.createError_CRRAM4017E"), e); //$NON-NLS-1$
		} finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            // The temp zip is deleted in every case; on failure a half-made asset is deleted too.
            if (library != null)
                library.delete();
            if (tempAsset != null) {
                try {
                    AssetManager.getInstance().deleteAsset(this.getUser(), tempAsset);
                } catch (IRepositoryAccess.AssetNotFoundException e) {
                    // ignore since we are deleting
                } catch (IRepositoryAccess.AssetBusyException e) {
                    LOGGER.warn("Asset busy while trying to delete. Shouldn't of occurred.", e); //$NON-NLS-1$
                }
            }
            if(deltaBuilder!=null){
            	deltaBuilder.close();
            }
        }
    }

    /**
     * Export the current library to the specified output stream.
     * @param input how to export
     * @param outputStream where to
     * @throws ExportModelException on error
     */
    public void exportLibrary(BaseExportInput input, OutputStream outputStream) throws ExportModelException {
        // Writes without collecting library entries; exportRAMModel closes the caller's stream.
        exportRAMModel(input, outputStream, false);
    }

    /**
     * Get the object IDs for the container.
     * 
     * @param container the root object whose contents are scanned
     * @return a map of EObject and ID
     */
    private Map<EObject, String> getObjectIds(EObject container) {
        Map<EObject, String> ids = new HashMap<EObject, String>();
        XMLResource res = (XMLResource) container.eResource();

        // getAllContents with false walks every descendant without resolving proxies; the
        // container itself is not visited.
        for (TreeIterator i = EcoreUtil.getAllContents(container, false); i.hasNext();) {
            EObject next = (EObject) i.next();
            String id = res.getID(next);

            if (!UtilitiesCommon.isEmptyString(id)) {
                ids.put(next, id);
            }
        }
        return ids;
    }

	/**
	 * Export configuration: name, version and descriptions plus exportRoot, the data built by
	 * snapshot. The helpers below close dependencies. An asset brings its attributes, categories,
	 * relation types, community and asset type; an asset type brings its constraint targets;
	 * BuildMaps records what was already added.
	 */
	public static abstract class BaseExportInput {
		private String name;
		private String version;

		/**
		 * Data root filled by snapshot; a null value makes the next snapshot rebuild it.
		 */
		protected RAMDataRoot exportRoot;

		public static enum KeyType {
			assetKey, assetTypeKey, categoryKey, attributeKey, relationshipKey, relatedAssetKey
		}

		/**
		 * Keys of accumulated export inputs, compared by value so repeated adds of the same item
		 * collapse in a set.
		 */
		protected abstract static class SchemaKey {
			public abstract KeyType getKeyTypeId();

			@Override
			public abstract int hashCode();

			@Override
			public abstract boolean equals(Object other);

		}

		protected static class AssetsKey extends SchemaKey {

			private final IAssetInformation assetInfo;

			public AssetsKey(IAssetInformation assetInfo) {
				this.assetInfo = assetInfo;
			}

			@Override
			public KeyType getKeyTypeId() {
				return KeyType.assetKey;
			}

			public IAssetInformation getAssetInfo() {
				return assetInfo;
			}

			@Override
			public int hashCode() {
				// Keys are equal when id, version and submission flag all match; the hash mixes
				// the same three values.
				return 31 * assetInfo.getId().hashCode()
						+ assetInfo.getVersion().hashCode()
						+ Boolean.valueOf(assetInfo.isSubmissionAsset())
								.hashCode();
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (!(obj instanceof AssetsKey))
					return false;
				final AssetsKey other = (AssetsKey) obj;
				return assetInfo.getId().equals(other.assetInfo.getId())
						&& assetInfo.getVersion().equals(
								other.assetInfo.getVersion())
						&& assetInfo.isSubmissionAsset() == other.assetInfo
								.isSubmissionAsset();
			}
		}

		protected static class AssetTypeKey extends SchemaKey {

			private final int assetTypeId;

			public AssetTypeKey(int assetTypeID) {
				this.assetTypeId = assetTypeID;
			}

			@Override
			public KeyType getKeyTypeId() {
				return KeyType.assetTypeKey;
			}

			public int getAssetTypeId() {
				return assetTypeId;
			}

			@Override
			public int hashCode() {
				return assetTypeId;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (!(obj instanceof AssetTypeKey))
					return false;
				final AssetTypeKey other = (AssetTypeKey) obj;
				if (assetTypeId != other.assetTypeId)
					return false;
				return true;
			}

		}

		protected static class AssetRelationshipKey extends SchemaKey {

			private final String relationName;

			public AssetRelationshipKey(String name) {
				this.relationName = name;
			}

			@Override
			public int hashCode() {
				return relationName.hashCode();
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (!(obj instanceof AssetRelationshipKey))
					return false;
				final AssetRelationshipKey other = (AssetRelationshipKey) obj;
				return relationName.equals(other.getRelationName());
			}

			public String getRelationName() {
				return relationName;
			}

			@Override
			public KeyType getKeyTypeId() {
				return KeyType.relationshipKey;
			}
		}

		protected static class RelatedAssetKey extends SchemaKey {

			private final String relation;
			private final String guid;
			private final String version;

			public RelatedAssetKey(String relation, String guid, String version) {
				this.relation = relation;
				this.guid = guid;
				this.version = version;
			}

			@Override
			public int hashCode() {
				// Relation, guid and version all take part in hashing and equality.
				return ((this.relation.hashCode() * 31 + this.guid.hashCode()) * 31 + this.version
						.hashCode());
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (!(obj instanceof RelatedAssetKey))
					return false;
				final RelatedAssetKey other = (RelatedAssetKey) obj;
				if (!(relation.equals(other.relation) && guid
						.equals(other.guid)
						&& version.equals(other.version)))
					return false;
				return true;
			}

			public String getGuid() {
				return this.guid;
			}

			public String getVersion() {
				return this.version;
			}

			public String getRelation() {
				return relation;
			}

			@Override
			public KeyType getKeyTypeId() {
				return KeyType.relatedAssetKey;
			}

		}

		protected static class CategoryKey extends SchemaKey {
			private final String categoryURI;

			public CategoryKey(String categoryURI) {
				this.categoryURI = categoryURI;
			}

			public KeyType getKeyTypeId() {
				return KeyType.categoryKey;
			}

			public String getCategoryURI() {
				return categoryURI;
			}

			public int hashCode() {
				return categoryURI.hashCode();
			}

			public boolean equals(Object obj) {
				if (this == obj) {
					return true;
				}
				if (!(obj instanceof CategoryKey)) {
					return false;
				}
				CategoryKey other = (CategoryKey) obj;
				return categoryURI.equals(other.categoryURI);
			}
		}
		
		protected static class AttributeKey extends SchemaKey {
			private final String attributeURI;

			public AttributeKey(String attributeURI) {
				this.attributeURI = attributeURI;
			}

			public KeyType getKeyTypeId() {
				return KeyType.attributeKey;
			}

			public String getAttributeURI() {
				return attributeURI;
			}

			public int hashCode() {
				return attributeURI.hashCode();
			}

			public boolean equals(Object obj) {
				if (this == obj) {
					return true;
				}
				if (!(obj instanceof AttributeKey)) {
					return false;
				}
				AttributeKey other = (AttributeKey) obj;
				return attributeURI.equals(other.attributeURI);
			}
		}

		/**
		 * Indicates that an attribute should not be exported but dictates we do not
		 * attempt to process it again.  Example would be UNKNOWN attributes or
		 * communities don't exist anymore.
		 */
		private static Attribute BAD_ATTRIBUTE = EMFFactory.eINSTANCE.createAttributeRestricted();

		/**
		 * FYI - Attribute are a two-pass process.  First as each asset is added -- BAD_ATTRIBUTE is added as the value
		 * for unknown attributes but then when postProcessing is executed the keys are re-stablished and non-existent
		 * attributes are purged.
		 */
		protected Map<String, Attribute> attributes = new HashMap<String, Attribute>();

		/**
		 * The set of assets already added.  This is only valid if processing full-length assets.  Shortlist assets are not
		 * processed and as such they can exist in different communities and overlap.
		 */
		protected Set<IAssetInformation> addedAssets = new HashSet<IAssetInformation>();
		
		/**
		 * The description for the configuration
		 */
		private String description;
		
		/**
		 * The short description for the configuration
		 */
		private String shortDescription;
		
		/**
		 * The external id for the configuration
		 */
		private String externalId;
		
		/**
		 * Indicates if groups/privileges should be exported
		 * 
		 * The default is false.
		 */
		private boolean exportRoles;
		
		/**
		 * Indicates if review process definitions should be exported
		 * 
		 * The default is false
		 */
		private boolean exportReviews;
       
        /**
         * This is the primary data map for handling dependencies.
         * 
         * 
         */
        protected static class BuildMaps {
        	IUser user;
            Set<String> addedCategories = new HashSet<String>();
            Set<String> addedRelatedAssetNames = new HashSet<String>();
            Map<Integer, ResourceGroup> addedCommunities = new HashMap<Integer, ResourceGroup>();
            Set<Object> addedAssetTypes = new HashSet<Object>();   // set of URIs and IDs.
            List<String> addedReviewNames = new ArrayList<String>();
            AssetRelationshipManager.AssetRelationTypesLookup relTypeLookup = AssetRelationshipManager.getInstance().getLookupTables();
            AssetTypeManager assetTypeManager = AssetTypeManager.getInstance();
            IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
            RAMURIConverter uriConverter = repo.getRAMURIConverter();
            /**
             * Set by postProcess; from then on addCategory and processAssetType drop community
             * links whose community is not in the export.
             */
            boolean postProcess = false;
        }
        
        /**
         * Internal and for sub-class use only.
         */
        BaseExportInput() {
        }
        
        /**
         * Return the name of the export configuration.
         * 
         * @return the export configuration name. Can be null.
         */
		public String getName() {
			return name;
		}

		/**
		 * Set the name of the export configuration.
		 * 
		 * @param name The configuration name.
		 * 
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Return the description of the export configuration.
		 * 
		 * @return the export configuration description. Can be null.
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * Set the description of the export configuration.
		 * 
		 * @param description The configuration description.
		 * 
		 */
		public void setDescription(String description) {
			this.description = description;
		}
		
		/**
		 * Return the short description of the export configuration.
		 * 
		 * @return the short description for the export configuration. Can be null.
		 */
		public String getShortDescription() {
			return shortDescription;
		}

		/**
		 * Set the short description of the export configuration.
		 * 
		 * @param shortDescription The short description for configuration.
		 * 
		 */
		public void setShortDescription(String shortDescription) {
			this.shortDescription = shortDescription;
		}

		/**
		 * Return the external id of the export configuration.
		 * 
		 * @return the external id for the export configuration. Can be null.
		 */
		public String getExternalId() {
			return externalId;
		}

		/**
		 * Set the external id of the export configuration.
		 * 
		 * @param externalId The external id for the export configuration.
		 */
		public void setExternalId(String externalId) {
			this.externalId = externalId;
		}	
		
		/**
		 * Return the version for the export configuration.
		 * 
		 * @return the version for the export configuration. Can be null.
		 */
		public String getVersion() {
			return version;
		}

		/**
		 * Set the version for the export configuration.
		 * 
		 * @param version The version for the export configuration
		 */
		public void setVersion(String version) {
			this.version = version;
		}	
		
		/**
		 * Return true if privileges are included in the export configuration
		 * 
		 * @return boolean true if privileges are to be exported
		 */
		public boolean isRolesExported() {
			return exportRoles;
		}

		/**
		 * Set if privileges are to be included in the export configuration
		 * 
		 * @param exportRoles Boolean indicating if privileges are to be included
		 */
		public void setRolesExported(boolean exportRoles) {
			this.exportRoles = exportRoles;
		}	
		
		/**
		 * Return true if the review process definitions are to be included in the export configuration
		 * 
		 * @return boolean true if review process definitions are to be exported
		 */
		public boolean isReviewsExported() {
			return exportReviews;
		}

		/**
		 * Set if review process definitions are to be included in the export configuration.
		 * 
		 * @param exportReviews boolean true if review process definitions are to be included.
		 */
		public void setReviewsExported(boolean exportReviews) {
			this.exportReviews = exportReviews;
		}	
        
        /**
         * Take a snapshot of the configuration.  This is used for populating the export structure
         * with all of the content being exported.  You cannot change input after calling this method.
         * 
         * @param shortlistOnly boolean if the shortlist is being exported
         * @param user for property sheet filtering
         * 
         */
        public abstract void snapshot(boolean shortlistOnly, IUser user);
        
        /**
         * Return true if assets are being included in the export output.  What the client code
         * does with the export will vary using this option.
         * 
         * @return boolean true if assets are being included in the export output.
         */
        public abstract boolean isIncludeAssets();
        
        /**
         * Return a set of attributes associated with the export configuration.
         * 
         * @return Attribute[] set of attributes associated with the export configuration.
         */
        abstract Attribute[] getAttributes();
        
        /**
         * Lookup the locale specific string for the specified classification schema uri.
         * 
         * @param uri The classification schema uri
         * @param bldMaps The tool to use for transformation -- this will vary based on server
         * 
         * @return the locale specific string for the uri
         */
        protected String localize(String uri, ImportExportManager.BaseExportInput.BuildMaps bldMaps) {
        	return Utilities.getClassificationSchemaURIString(uri, bldMaps.uriConverter);
        }

        /**
         * Scope 1 keeps non-predefined attributes with a null value until postProcess loads them.
         * Scopes 2 and 3 mark BAD_ATTRIBUTE and add the owning type, and for scope 3 the community
         * as well. A null scope or missing type marks BAD_ATTRIBUTE; any other scope adds nothing,
         * so a later call tries again.
         */
        protected void addAttribute(String attributeURI, BuildMaps bldMaps) {
        	if (!attributes.containsKey(attributeURI)) {
        		try {
	        		AssetTypeManager.AttributeScopeInfo scope = AssetTypeManager.getInstance().getAttributeScopeInfo(attributeURI);
	        		if (scope != null) {
		        		switch (scope.getScope()) {
		        		case 1:
		            		if (!Utilities.isDefinedAttributeURI(attributeURI)) {
		                		attributes.put(attributeURI, null);
		            		}
		        			break;
		        		case 2:
		        			attributes.put(attributeURI, BAD_ATTRIBUTE);  //  Force pass two to recognize it was an asset type.
		        			// need asset type and closure.
		        			addAssetType(scope.getAssetType(), bldMaps);
		        			break;
		        		case 3:
		        			attributes.put(attributeURI, BAD_ATTRIBUTE);  //  Force pass two to recognize it as an asset type.
		        			// need asset type and community closure.
		        			addAssetType(scope.getAssetType(), bldMaps);
		        			addCommunity(scope.getCommunityRel(), bldMaps);
		        			break;
		        		default:
		        			// Don't know.
		        			break;
		        		}
	        		}
	        		else {
	            		attributes.put(attributeURI, BAD_ATTRIBUTE);  //  Force pass two to destroy it.
	        		}
        		}
        		catch (IRepositoryAccess.AssetTypeNotFoundException e) {
            		attributes.put(attributeURI, BAD_ATTRIBUTE);  //  Force pass two to destroy it.
        		}
        	}
        }
        
        /**
         * Adds a schema once, keyed by the URI the repository returns. Asset-type schemas are
         * recorded but not exported. An unknown schema is recorded so it is not looked up again.
         */
        protected void addCategory(String categoryURI, BuildMaps bldMaps) {
        	if (!bldMaps.addedCategories.contains(categoryURI)) {
        		try {
        			ClassificationSchema_sdo classSDO = bldMaps.repo.getClassificationSchema(categoryURI);
        			bldMaps.addedCategories.add(classSDO.getURI());
        			if (!categoryURI.startsWith("classif/assetTypesSchema")) {  // This is the canned asset type category, not selected by scoped attributes.
        				exportRoot.getClassificationSchemas().add(classSDO);
        				Iterator<ClassificationSchemaCommunity> itr = classSDO.getCommunities().iterator();
        				while (itr.hasNext()) {
        					ClassificationSchemaCommunity comrel = itr.next();
            				Integer communityID = comrel.getCommunityId();
            				// Community links are detached from their community objects; once
            				// postProcess has started, links to communities not in the export are
            				// removed.
            				comrel.setCommunity(null);
            				if (bldMaps != null && bldMaps.postProcess && bldMaps.addedCommunities.get(communityID) == null) {
            					itr.remove();
            				}
        				}
        				exportRoot.getSchemaCommunities().addAll(classSDO.getCommunities());
        			}
        		}
        		catch (FileNotFoundException e) {
        			bldMaps.addedCategories.add(categoryURI);
        		}
        	}
        }

        /**
         * Adds a relation type and its other end once each. If either end is standard, both names
         * are only marked as seen and nothing is exported.
         */
        protected void addRelatedAssetRelationship(String relationName, BuildMaps bldMaps) {
        	if (ImportExportManager.ignoreRelationType(relationName)) return;
        	if (!bldMaps.addedRelatedAssetNames.contains(relationName)) {
        		AssetRelationType fromRel = bldMaps.relTypeLookup.getFromName(relationName);
        		if (fromRel != null) {
        			AssetRelationType otherEnd = fromRel.getOtherEnd();
            		bldMaps.addedRelatedAssetNames.add(fromRel.getName());
            		boolean process = true;
            		if (AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(fromRel.getName())) {
            			// Already known.
                		process = false;
            		}
            		if (otherEnd != null && AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(otherEnd.getName())) {
            			// Already known.
                		process = false;
            		}
            		if (!process) {
            			if (otherEnd != null && !bldMaps.addedRelatedAssetNames.contains(otherEnd.getName())) {
                    		bldMaps.addedRelatedAssetNames.add(otherEnd.getName());							
            			}
            		}
            		else {
            			exportRoot.getAssetRelationTypes().add(fromRel);
            			if (otherEnd != null && !bldMaps.addedRelatedAssetNames.contains(otherEnd.getName())) {
            				bldMaps.addedRelatedAssetNames.add(otherEnd.getName());
            				exportRoot.getAssetRelationTypes().add(otherEnd);
            			}
            		}
        		}
        	}
        }
        
        /**
         * Add the community referenced by the passed community id.  Return a community asset reference
         * if it is a full-length export.
         * 
         * The return is only used by full-length export and will be null on short-lists.
         * 
         * @param communityId the id of the community to add
         * @param bldMaps the dependency maps
         * @return the community asset, or null
         */
        protected IAssetInformation addCommunity(int communityId, BuildMaps bldMaps) {
        	// Id 1 and unknown ids are recorded with null, so later calls skip them; other ids are
        	// loaded with roles and passed to the other overload.
        	Integer comid = (Integer) communityId;
        	if (!bldMaps.addedCommunities.containsKey(comid)) {
	        	if (communityId != 1) {
					try {
						RAMDataRoot groups = bldMaps.repo.getResourceGroup(communityId, true);  // Include roles and privileges.
		            	ResourceGroup community = groups.getResourceGroups().get(0);
		            	return addCommunity(community, bldMaps);
					} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						LOGGER.warn("This shouldn't occur.", e);
					}
	        	}
	        	bldMaps.addedCommunities.put(comid, null);
        	}
    		return null;
        }
        
        /**
         * Add the community referenced by the passed community object.  Return a community asset reference
         * if it is a full-length export.
         * 
         * The return is only used by full-length export and will be null on short-lists.
         * 
         * @param community the community to add
         * @param bldMaps the dependency maps
         * @return the community asset, or null
         */
        protected IAssetInformation addCommunity(ResourceGroup community, BuildMaps bldMaps) {
        	// Adds the group once, with roles cleaned and review processes attached, and returns
        	// its community asset for the full-length export, retrying the lookup once before
        	// giving up.
        	if (community.getId() == 1) return null;  // ignore DefaultResourceGroup
        	Integer id = community.getId();
            if (!bldMaps.addedCommunities.containsKey(id)) {
            	processCommunityRoles((RAMDataRoot) ((EObject)community).eContainer());
        		exportRoot.getResourceGroups().add(community);
        		bldMaps.addedCommunities.put(community.getId(), community);
        		addReviewProcesses(community, bldMaps, bldMaps.repo);
        		// Get community asset; retried once on failure.
        		try {
        			return CommunityAssetManager.getInstance().getCommunityAsset(bldMaps.user, community);
        		} catch (IRepositoryAccess.AssetNotFoundException e) {
         			try {
        				return CommunityAssetManager.getInstance().getCommunityAsset(bldMaps.user, community);
        			} catch (IRepositoryAccess.AssetNotFoundException ex) {
        				return null; 
    				}
        		}
        	}
            return null;
        }
        
        /**
         * Clears user groups on every group in the root. Without role export it also clears roles
         * and stops. With role export, it keeps associations for user ids 0 and 1 (unlinked from
         * their user), drops the others, removes admin and fixed roles with their associations,
         * and moves what remains into exportRoot.
         */
        protected void processCommunityRoles(RAMDataRoot rolesRoot) {
        	// clean up roles associated with this community
        	Iterator<ResourceGroup> communityItr = rolesRoot.getResourceGroups().iterator();
			while (communityItr.hasNext()) {
		        ResourceGroup community = communityItr.next();
		        // clear user and group roles for this community
		        community.getUsergroups().clear();
		        if (!isRolesExported()) {
		    		community.getRepositoryRoles().clear();	        
		        }
	        }
			if (!isRolesExported()) return;
			// clean up group user roles and roles for this community and remove them
			Iterator<GroupUserRole> groupuserItr = rolesRoot.getGroupUserRoles().iterator();
			while (groupuserItr.hasNext()) {
				GroupUserRole gur = groupuserItr.next();
				// Associations with user ids 0 and 1 are kept, so importResourceGroups can rebuild
				// them through processGurs.
				if (gur.getUserId() == 0 || gur.getUserId() == 1) {
					gur.setUser_GroupUserRole(null);
				}
				else {
					gur.setRepositoryRole(null);
					groupuserItr.remove();
				}
			}
			Iterator<RepositoryRole> roleItr = rolesRoot.getRepositoryRoles().iterator();
			while (roleItr.hasNext()) {
				RepositoryRole role = roleItr.next();
				role.getUserGroupRoles().clear();
				// Admin and fixed roles are deleted from the tree together with their
				// associations.
				if (role.isAdmin() || role.isFixed()) {
					// remove this role from the tree
					Iterator<GroupUserRole> gurItr = role.getGroupUserRoles().iterator();
					while (gurItr.hasNext()) {
						GroupUserRole gur = gurItr.next();
						gurItr.remove();
						gur.delete();
					}
					roleItr.remove();
					role.delete();
				}
			}
			exportRoot.getRepositoryRoles().addAll(rolesRoot.getRepositoryRoles());
			exportRoot.getGroupUserRoles().addAll(rolesRoot.getGroupUserRoles());
        }
        
        /**
         * Exports a group's review processes without their reviewer and board lists. With bldMaps,
         * the categories and asset type named in the conditions are added and each review name
         * recorded; for example, node classif/x.xmi#n adds schema classif/x.xmi.
         */
        protected void addReviewProcesses(ResourceGroup community, BuildMaps bldMaps, IRepositoryAccess repo) {
			if (!isReviewsExported()) return;
			RAMDataRoot rproot = repo.getReviewProcesses(community);
			Iterator revItr = rproot.getReviewProcesses().iterator();
			while (revItr.hasNext()) {
				ReviewProcess rp = (ReviewProcess) revItr.next();
				String infoxml = rp.getReviewInfoXML();
				Map infomap = com.ibm.ram.internal.common.util.Utilities.decodeXML(infoxml);
				if (REVIEWERS_KEY != null) infomap.remove(REVIEWERS_KEY);
				if (REVIEWBOARD_KEY != null) infomap.remove(REVIEWBOARD_KEY);
				if (bldMaps != null) {
					// Add the categories and asset type referenced by the review conditions.
					List<String> classifURIList = (List<String>) infomap.get(CONDITION_CLASSIFICATION_KEY);
					if (classifURIList != null) {
						for (int j=0; j < 	classifURIList.size(); j++) {
							String nodeURI = classifURIList.get(j);
			    			if (nodeURI.startsWith("classif/")) {
			    				int index = nodeURI.indexOf("#");
			    				String schemaURI = nodeURI.substring(0, index);						    				
			    				addCategory(schemaURI, bldMaps);
			    			}
						}
					}
					String atypeURI = (String) infomap.get(CONDITION_ASSET_TYPE_KEY);
					if (atypeURI != null) {
						addAssetType(atypeURI, bldMaps);
					}
					bldMaps.addedReviewNames.add((String) infomap.get(NAME_KEY));
	    		}
				// The trimmed settings are encoded back, and each process is attached to the
				// exported group.
				infoxml = com.ibm.ram.internal.common.util.Utilities.encodeToXML(infomap);
				rp.setReviewInfoXML(infoxml);
				rp.setResourceGroup(community);
			}
			exportRoot.getReviewProcesses().addAll(rproot.getReviewProcesses());
        }

        /**
         * Add the non-system assetType to the output asset type set.  This will involve
         * closing other asset types referenced by the user modifications.
         * 
         * @param assetType AssetType to add
         * @param bldMaps
         */
        protected void addAssetType(AssetType assetType, BuildMaps bldMaps) {
            // System types are only recorded; other types are closed over their constraints and
            // exported with their community relationships.
            Integer id = assetType.getId();
            if (!bldMaps.addedAssetTypes.contains(id)) {  // just an optimization of yet another lookup.
                if (AssetTypeManager.isSystemType(assetType)) {
            		bldMaps.addedAssetTypes.add(id);  // track in both places: ID and URI.
            		bldMaps.addedAssetTypes.add(assetType.getURI());
            	}
            	else {
            		processAssetType(assetType, bldMaps);
            		exportRoot.getAssetTypes().add(assetType);
            		exportRoot.getAssettypeCommunityRelationships().addAll(assetType.getCommunityRelationships());
            	}
            }
        }

        
        /**
         * Add a constraint asset type, which may be custom or a system type, to the output asset type set.  This will involve
         * closing other asset types referenced by the user modifications.
         * 
         * Also, this will handle the "missing" asset type case when an asset type has been deleted but a constraint exists.
         * 
         * @param assetTypeId Asset Type ID to add
         * @param uri the asset type URI, tracked as well in the "missing" asset type case when not empty.
         * @param bldMaps
         */
        protected void addAssetType(int assetTypeId, String uri, BuildMaps bldMaps) {
            // Looks the type up by id. An unknown id is recorded, along with a non-empty URI, so
            // it is not retried.
            Integer id = assetTypeId;
            if (!bldMaps.addedAssetTypes.contains(id)) {
            	try {
					AssetType assetType = bldMaps.assetTypeManager.getAssetType(assetTypeId);
	                addAssetType(assetType, bldMaps);
				} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
					// Technically, this should not happen.
            		LOGGER.warn("This shouldn't occur.", e);
            		bldMaps.addedAssetTypes.add(id);  // track in both places: ID and URI.
            		if (!UtilitiesCommon.isEmptyString(uri)) {
                		bldMaps.addedAssetTypes.add(uri);
            		}
				}
            }
        }
        
        /**
         * Looks the type up by URI and exports it with its community relationships. An unknown URI
         * is recorded, so it is not retried.
         */
        private void addAssetType(String assetTypeURI, BuildMaps bldMaps) {
            if (!bldMaps.addedAssetTypes.contains(assetTypeURI)) {
            	try {
					AssetType assetType = bldMaps.assetTypeManager.getAssetType(assetTypeURI);
                	processAssetType(assetType, bldMaps);
            		exportRoot.getAssetTypes().add(assetType);
            		exportRoot.getAssettypeCommunityRelationships().addAll(assetType.getCommunityRelationships());
				} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
					// Technically, this should not happen.
            		bldMaps.addedAssetTypes.add(assetTypeURI);
            		LOGGER.warn("This shouldn't occur.", e);
				}
            }
        }

        /**
         * Records the type by id and URI, detaches its community links, and closes over its
         * constraints. After postProcess has started, links to communities not exported are
         * removed, and overriding community constraints are closed too.
         */
        protected void processAssetType(AssetType assetType, BuildMaps bldMaps) {
            // Prevent endless loop recursion with self-references, which shouldn't happen but
        	// we always code defensively.
        	if (bldMaps != null) {
        		bldMaps.addedAssetTypes.add(assetType.getId());  // track in both places: ID and URI.
        		bldMaps.addedAssetTypes.add(assetType.getURI());
        	}
			Iterator<AssetTypeCommunityRelationship> itr = assetType.getCommunityRelationships().iterator();
			while (itr.hasNext()) {
				AssetTypeCommunityRelationship comrel = itr.next();
				Integer communityID = comrel.getCommunityId();
				comrel.setCommunity(null);
				if (bldMaps != null && bldMaps.postProcess) {
					if (bldMaps.addedCommunities.get(communityID) != null) {
						if (comrel.isOverrideConstraints()) {
							processAssetTypeGroupings(comrel.getAssetTypeConfiguration().getConstraints(), bldMaps);
						}
					}
					else {
						itr.remove();
					}
				}
			}
        	if (bldMaps != null) {
        		processAssetTypeGroupings(assetType.getAssetTypeConfiguration().getConstraints(), bldMaps);
        	}
        }
        
        /**
         * Second pass after every key is processed. It drops type community links to communities
         * not exported, closes overriding constraints of the kept ones, removes BAD_ATTRIBUTE
         * entries and reloads real attributes for the remaining URIs, drops schema community links
         * to absent communities, and makes schemas with shared id 1 or 2 and no communities
         * global.
         */
        protected void postProcess( BuildMaps bldMaps) {
        	bldMaps.postProcess = true;
     	   	// Copies are iterated, because delete removes links from the lists being walked.
     	   	List<AssetTypeCommunityRelationship> comrels = new ArrayList<AssetTypeCommunityRelationship>(exportRoot.getAssettypeCommunityRelationships());
     	   	for (AssetTypeCommunityRelationship comrel: comrels) {
				ResourceGroup community = bldMaps.addedCommunities.get(comrel.getCommunityId());
				if (community != null) {
					if (comrel.isOverrideConstraints()) {
						processAssetTypeGroupings(comrel.getAssetTypeConfiguration().getConstraints(), bldMaps);
					}
				}
				else {
					// This community was not added to the export, so remove it.
					comrel.delete();
				}
     	   	}
     	   	Iterator<Attribute> itr = attributes.values().iterator();
     	   	while (itr.hasNext()) {
     	   		if (itr.next() == BAD_ATTRIBUTE) {
     	   			itr.remove();
     	   		}
     	   	}
        	// Scope-1 entries held null until now; the repository supplies the actual attributes
        	// for the remaining URIs.
        	Map<String, Attribute> actualAttributes = AssetTypeManager.getInstance().getAttributes(attributes.keySet().toArray(new String[attributes.keySet().size()]));
        	attributes.clear();
        	attributes.putAll(actualAttributes);
           	List<ClassificationSchemaCommunity> classComrels = new ArrayList<ClassificationSchemaCommunity>(exportRoot.getSchemaCommunities());
           	for (ClassificationSchemaCommunity comrel: classComrels) {
				ResourceGroup community = bldMaps.addedCommunities.get(comrel.getCommunityId());
				if (community == null) {
					// This community was not added to the export, so remove it.
					comrel.delete();
				}
           	}
			List<ClassificationSchema_sdo> classificationSDOs = exportRoot.getClassificationSchemas();  
			for (ClassificationSchema_sdo sdo: classificationSDOs) {
				if (sdo.getSharedId() == 1 || sdo.getSharedId() == 2) {
					if (sdo.getCommunities() == null || sdo.getCommunities().size() == 0) {
						sdo.setSharing(ClassificationSchemaShare.GLOBAL_LITERAL);
					}
				}
			}
        }

		/**
		 * Dispatches each grouping: attribute constraints add attributes, category groupings add
		 * schemas, and relationship constraints add the relation type and any required asset type.
		 */
		private void processAssetTypeGroupings(List<ConstraintGrouping> groupings, BuildMaps bldMaps) {
			Iterator<ConstraintGrouping> grpItr = groupings.iterator();
			while (grpItr.hasNext()) {
				ConstraintGrouping grouping = grpItr.next();
				if (grouping instanceof Attribute751Grouping) {
					for (AttributeConstraint ac : ((Attribute751Grouping) grouping).getConstraintsIterator(false)) {
						addAttribute(ac.getAttributeName(), bldMaps);
					}
				}
				else if (grouping instanceof CategoryGrouping) {
					Iterator<String> catsItr = ((CategoryGrouping) grouping).getClassificationSchemaURIs().iterator();
					while (catsItr.hasNext()) {
						String catURI = catsItr.next();
						addCategory(catURI, bldMaps);
					}
				}
				else if (grouping instanceof RelationshipGrouping) {
					Iterator<RelationshipConstraint> relsItr = ((RelationshipGrouping) grouping).getConstraints().iterator();
					while (relsItr.hasNext()) {
						RelationshipConstraint relConstraint = relsItr.next();
						addRelatedAssetRelationship(relConstraint.getRelationship(), bldMaps);
						if (relConstraint.getRequiredAssetType() != null)
							addAssetType(relConstraint.getRequiredAssetType(), bldMaps);
					}
				}
			}
		}

		/**
		 * Clears state, user relationships, type and group references, so the exported asset
		 * carries no repository-specific links.
		 */
		protected void processAssetSDO(Asset_sdo assetSDO) {
			assetSDO.setState(null);		
			
			// Scrub the user relationship information
			assetSDO.getUserGroupRelationships().clear();
			assetSDO.getUserRelationships().clear();
			
			assetSDO.setAssetType(null);
			assetSDO.setResourceGroup(null);
		}

	}

	/**
	 * Writes the library zip. The manifest gets the library type, the metadata, this server's path
	 * and format 7.5.1; rammodel.xmi comes from the protected overload; each asset gets its
	 * downloaded .ras and optional details XMI; manifest.rmd is written last. With needExportData,
	 * a main entry with id -1 starts the entry list and the builder is returned.
	 */
	private ExportData exportRAMModel(BaseExportInput input,
			OutputStream outputStream, boolean needExportData)
			throws ExportModelException {
		List<IRepositoryAccess.LibraryEntry> libEntries;
		ManifestBuilder manifestBuilder;
		libEntries = needExportData ? new ArrayList<IRepositoryAccess.LibraryEntry>()
				: null;
		try {
			// Initialize
			LOGGER
					.info("Enter exportRAMModel(ExportInput input, OutputStream outputStream)");

			// The main entry starts with id -1; createLibrary replaces it once the library asset
			// exists.
			if (libEntries != null) {
				libEntries.add(new IRepositoryAccess.LibraryIntegerEntry(-1));
			}

			ZipEntry ze;
			// Prepare resource set
			//
			ResourceSet manifestRSet = getRAMAccess().getResourceSet();

			RAMDataRoot root;
			// Fill manifest model

			manifestBuilder = new ManifestBuilder(manifestRSet, true, null);
			manifestBuilder
					.setAssetTypeLocalized("classif/assetTypesSchema.xmi#comibmramlibrary");
			manifestBuilder.setName(input.getName());
			manifestBuilder.setDescription(input.getDescription());
			manifestBuilder.setShortDescription(input
					.getShortDescription());
			manifestBuilder.setDate(new Date());
			manifestBuilder.setId(input.getExternalId());
			manifestBuilder.setVersion(input.getVersion());

			// The library custom attributes must exist on the manifest before their values are
			// added below.
			manifestBuilder.initializeCustomAttributes(false,
					getLibraryInitAttributes(), true);

			manifestBuilder.addCustomAttribute(
					getServerPathCustomAttribute(),
					ConfigurationManager.getInstance().getProperty(
							"ram.serverPath"));
			manifestBuilder.addCustomAttribute(
					getDataVersionCustomAttribute(), "7.5.1");

			// Add model
			//
			ZipOutputStream zos = new ZipOutputStream(outputStream);
			try {
				ze = new ZipEntry("rammodel.xmi");
				zos.putNextEntry(ze);
				// The model overload saves into the open zip entry and adds its own entries to
				// libEntries.
				root = exportRAMModel(input, zos, input.isIncludeAssets(),
						libEntries);
				// Add model to manifest model
				manifestBuilder.addArtifactFile(null, "rammodel.xmi", null);
				IRepositoryAccess ra = getRAMAccess();
				zos.closeEntry();

				// Assets that cannot be downloaded are logged and skipped; the rest of the export
				// continues.
				if (input.isIncludeAssets()) {
					byte[] buffer = new byte[100000];
					for (Iterator iter = root.getAssets().iterator(); iter
							.hasNext();) {
						InputStream is = null;

						Asset_sdo asset = (Asset_sdo) iter.next();
						try {
							is = ra.downloadAsset(asset,
									RequestStatus.ALWAYS_RETURN_STATUS)
									.getIs();

							// Create zip entry
							ze = new ZipEntry("asset_" + asset.getId()
									+ ".ras");
							zos.putNextEntry(ze);

							// Read/write asset and close zip entry
							UtilitiesCommon.copyStreams(is, zos, buffer,
									true, false);
							zos.closeEntry();

							// Add asset to manifest model
							manifestBuilder.addArtifactFile(null, ze
									.getName(), null);

							is = null;
							// Create artifacts file if exists
							ArtifactDetails details = ra
									.getArtifactDetailsFromAsset(asset);
							// Details go into a separate entry only when the repository has them
							// for this asset.
							if (details != null) {
								// Add artifacts zip entry
								ze = new ZipEntry("asset_artifacts_"
										+ asset.getId() + ".xmi");
								zos.putNextEntry(ze);
								Resource res = details.eResource();
								try {
									// Write artifacts; closing the wrapper
									// must not close the zip stream
									res
											.save(
													new FilterOutputStream(
															zos) {
														// Overriding the block write sends data straight to
														// the zip stream instead of FilterOutputStream's
														// byte-by-byte default.
														public void write(
																byte[] b,
																int off,
																int len)
																throws java.io.IOException {
															out
																	.write(
																			b,
																			off,
																			len);
														}

														public void close() {
														}
													},
													Collections.EMPTY_MAP);
								} finally {
									// Close artifacts zip entry
									zos.closeEntry();
									// Add artifacts to manifest model
									manifestBuilder.addArtifactFile(null,
											ze.getName(), null);
								}
							}
						} catch (IRepositoryAccess.DeadlockException e) {
							LOGGER.error("Couldn't export asset "
									+ asset.getId() + '/'
									+ asset.getExternalId() + '/'
									+ asset.getVersion(), e);
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							LOGGER.error("Couldn't export asset "
									+ asset.getId() + '/'
									+ asset.getExternalId() + '/'
									+ asset.getVersion(), e);
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
								}
							}
						}
					}
				}

				// Add manifest
				//
				ze = new ZipEntry("manifest.rmd");
				// The manifest is written last, so it lists every artifact added above.
				zos.putNextEntry(ze);
				try {
					// Save manifest
					manifestBuilder.getManifestResource().save(zos,
							Collections.EMPTY_MAP);
				} catch (IOException e) {
					throw new ExportModelException(
							CoreMessages
									.getString("ImportExportManager.saveManifest_CRRAM4015E"),
							e);
				}
				// Close manifest zip entry
				zos.closeEntry();
			} catch (IOException e) {
				throw new ExportModelException(
						CoreMessages
								.getString("ImportExportManager.ziperror_CRRAM4018E"),
						e);
			} finally {
				try {
					zos.close();
					// Nulling outputStream keeps the outer finally from closing the stream a
					// second time.
					outputStream = null; // avoid double close
				} catch (IOException e) {
				}
				LOGGER.info("Export RAM model ended, including assets.");
			}

		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		LOGGER.info("Exit exportRAMModel(ExportInput input, OutputStream outputStream)");
		// Only createLibrary requests export data; exportLibrary receives null.
		return needExportData ? new ExportData(manifestBuilder,
				libEntries
						.toArray(new IRepositoryAccess.LibraryEntry[libEntries
								.size()])) : null;
	}

	/**
	 * Initializes the list of attributes used by this class on the Manifest
	 * object model.
	 * 
	 * @return the data version and server path attribute URIs
	 */
	private Collection<String> getLibraryInitAttributes() {
		// Both URIs are computed once against the shared resource set and kept together with the
		// list that holds them.
		if (libraryInitAttributes == null) {
			ResourceSet rset = getRAMAccess().getResourceSet();

			dataVersionCustomAttribute = Utilities
					.createClassificationSchemaURIString(
							"classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramformatversion",
							rset);
			serverPathCustomAttribute = Utilities
					.createClassificationSchemaURIString(
							"classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramserverprefix",
							rset);

			libraryInitAttributes = Arrays.asList(new String[] {
					dataVersionCustomAttribute, serverPathCustomAttribute });
		}
		return libraryInitAttributes;
	}

	private String getDataVersionCustomAttribute() {
		// The fields are set only by getLibraryInitAttributes, so the getters call it first.
		if (libraryInitAttributes == null) {
			getLibraryInitAttributes();
		}
		return dataVersionCustomAttribute;
	}

	private String getServerPathCustomAttribute() {
		if (libraryInitAttributes == null) {
			getLibraryInitAttributes();
		}
		return serverPathCustomAttribute;
	}

	/**
	 * convenience method to disconnect an active library
	 * 
	 * @param library
	 * @throws ImportModelException
	 */
	public void disconnect(IAsset library) throws ImportModelException {
		// A library must be in state 9 to be disconnected; it is forced into state 10, the id
		// UNLOADED_STATE carries, and its resources stay in place.
		if (library.getStateId() != 9)
			throw new IllegalArgumentException("The library is not loaded: "
					+ library.getName());

		try {
			AssetManager.getInstance().forceStateChange(getUser(), library,
					(State) getRAMAccess().getAssetState(10)
							.getStates().get(0));
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new ImportModelException("", e);
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			throw new ImportModelException("", e);
		} catch (IRepositoryAccess.StateNotFoundException e) {
			throw new ImportModelException("", e);
		} catch (IRepositoryAccess.AssetLockedException e) {
			throw new ImportModelException("", e);
		}
	}

	/**
	 * Removes a loaded library and deletes the resources that no other
	 * library still references.
	 * 
	 * @param library
	 * @throws ImportModelException
	 */
	public void unload(IAsset library) throws ImportModelException {

		// The library must be in state 9. Entries are read before it is forced into state 10, and
		// then each object is deleted only when getLibraryEntry for its type and id comes back
		// empty.
		if (library.getStateId() != 9) {
			throw new IllegalArgumentException("The library is not loaded: "
					+ library.getName());
		}

		try {

			List<IRepositoryAccess.LibraryEntry> libraryEntries = getRAMAccess()
					.getLibraryEntries(((IInternalAsset) library).getDbId());

			/*****************************
			 * SET LIBRARY to state removed
			 ****************************/

			AssetManager
					.getInstance()
					.forceStateChange(
							getUser(),
							library,
							(State) getRAMAccess().getAssetState(10).getStates()
									.get(0));

			/****************************
			 * DELETE RESOURCES IN LIBRARY * (Classifications, Relationships,
			 * Metrics, Assets)
			 ***************************/

			List<AssetType> delAssetTypes = new ArrayList<AssetType>();
			List<Attribute> delAttributes = new ArrayList<Attribute>();

			ClassificationSchemaManager csm = ClassificationSchemaManager
					.getInstance(getRAMAccess());

			// The main entry describes the library itself and is skipped.
			for (IRepositoryAccess.LibraryEntry le : libraryEntries) {
				if (le.isMainLibraryEntry()) // skip
					continue;

				try {
					switch (le.getObjType()) {
					case relationship: {
						IRepositoryAccess.LibraryStringEntry les = (IRepositoryAccess.LibraryStringEntry) le;
						// An unused relation type is deleted together with its reverse, if it
						// still exists by that name.
						if (getRAMAccess()
								.getLibraryEntry(
										IRepositoryAccess.LibraryEntryType.relationship,
										les.getObjId()).isEmpty()) {

							AssetRelationType drel = AssetRelationshipManager
									.getInstance().getLookupTables()
									.getFromName(les.getObjId());
							if (drel != null) {
								AssetRelationshipManager.getInstance()
										.deleteRelationship(getUser(), drel);
							}
						}

						les = null;
					}
						break;
					case asset: {
						IRepositoryAccess.LibraryIntegerEntry lei = (IRepositoryAccess.LibraryIntegerEntry) le;
						try {
							// Community-managed assets are never deleted. Other unused assets lose
							// their extension point registration and are unlocked if locked, then
							// deleted.
							IAsset da = AssetManager.getInstance().getAsset(
									getUser(), lei.getObjId());

							// test if asset is referenced by another library
							if ((da.getManagementStyle() != ManagementStyle.COMMUNITY_LITERAL)
									&& getRAMAccess()
											.getLibraryEntry(
													IRepositoryAccess.LibraryEntryType.asset,
													lei.getObjId()).isEmpty()) {
								// delete an associated metric extension point
								deleteExtensionPoint(da);
								// must unlock if locked
								if (da.getManagementStyle() == ManagementStyle.LOCKED_LITERAL) {
									AssetManager
											.getInstance()
											.changeAssetLock(
													fUser,
													da,
													new StoredMessage()
															.addMessageString(
																	"Unlock to delete. Msg not translated since after delete the metric is gone anyway")
															.getStoredMessage(),
													false);
								}

								AssetManager.getInstance().deleteAsset(
										getUser(), da);
							}

						} catch (IRepositoryAccess.AssetNotFoundException e) {
						}
						lei = null;
					}
						break;
					case attribute: {
						IRepositoryAccess.LibraryStringEntry les = (IRepositoryAccess.LibraryStringEntry) le;
						// Predefined attributes are kept; unused custom ones are collected for
						// bulk deletion.
						if (!Utilities.isDefinedAttributeURI(les.getObjId())) {
							if (getRAMAccess()
									.getLibraryEntry(
											IRepositoryAccess.LibraryEntryType.attribute,
											les.getObjId()).isEmpty()) {
								try {
									delAttributes.add(AssetTypeManager
											.getInstance().getAttribute(
													les.getObjId()));
								} catch (AssetTypeManager.AttributeNotFoundException e) {
								}
							}
						}
						les = null;
					}
						break;
					case assetType: {
						IRepositoryAccess.LibraryStringEntry les = (IRepositoryAccess.LibraryStringEntry) le;
						// Unused asset types are collected for bulk deletion after the loop.
						if (getRAMAccess()
								.getLibraryEntry(
										IRepositoryAccess.LibraryEntryType.assetType,
										les.getObjId()).isEmpty()) {
							try {
								delAssetTypes.add(AssetTypeManager
										.getInstance().getAssetType(
												les.getObjId()));
							} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
							}
						}
						les = null;
					}
						break;
					case classification: {
						IRepositoryAccess.LibraryStringEntry les = (IRepositoryAccess.LibraryStringEntry) le;
						// Unused schemas are deleted at once, by URI.
						if (getRAMAccess()
								.getLibraryEntry(
										IRepositoryAccess.LibraryEntryType.classification,
										les.getObjId()).isEmpty()) {
							try {
								csm.deleteClassificationSchema(getUser(), csm
										.getSchemaSDO(les.getObjId()));
							} catch (FileNotFoundException e) {
							}
						}
						les = null;
					}
						break;
					}
				} catch (RAMRuntimeException e) {
					// ignore for removal purposes
				}
			}

			/***************************
			 * DELETE ATTRIBUTES AND ASSET TYPES CREATED BY THE IMPORT
			 ***************************/

			if (!delAssetTypes.isEmpty()) {
				// Types are deleted before attributes; failures of either bulk call are logged,
				// and the unload still completes.
				try {
					AssetTypeManager.getInstance().deleteAssetTypes(
							delAssetTypes
									.toArray(new AssetType[delAssetTypes
											.size()]), getUser());
				} catch (RuntimeException e) {
					ImportExportManager.LOGGER.warn("", e);
				}
			}

			if (!delAttributes.isEmpty()) {
				try {
					AssetTypeManager.getInstance().deleteAttributes(
							delAttributes
									.toArray(new Attribute[delAttributes.size()]
							), getUser());
				} catch (RuntimeException e) {
					ImportExportManager.LOGGER.warn("", e);
				}
			}

		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new ImportModelException("", e);
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			throw new ImportModelException("", e);
		} catch (IRepositoryAccess.StateNotFoundException e) {
			throw new ImportModelException("", e);
		} catch (IRepositoryAccess.AssetLockedException e) {
			throw new ImportModelException("", e);
		}
	}	
	
	
	/**
	 * Export chosen item by item. Add and remove calls collect SchemaKeys, and every change drops
	 * exportRoot so the next snapshot rebuilds it.
	 */
	public static class ExportInput extends BaseExportInput {
		private Set<SchemaKey> accumulatedInputs = new HashSet<SchemaKey>();
		
		/**
		 * The cap counts every accumulated key, not only assets; addAsset refuses to add once it
		 * is reached.
		 */
		public static final int MAX_EXPORT_ASSET_COUNT = 1000;
		private Collection<String> reviewNames;

		@Override
		public boolean isIncludeAssets() {
			return true;
		}
		
		Attribute[] getAttributes() {
			return attributes.values().toArray(new Attribute[attributes.values().size()]);
		}
		
		public boolean addAsset(IAssetInformation assetInfo) {
			if (accumulatedInputs.size() < MAX_EXPORT_ASSET_COUNT) {
				assetInfo.loadAssetInformationFields();
				// Submission assets are refused, and false is returned.
				if (assetInfo.isSubmissionAsset())
					return false;
				
				if (accumulatedInputs.add(new AssetsKey(assetInfo))) {
					if (exportRoot != null)
						exportRoot = null;
				}

				return true;
			} 

			return false;
		}

		public boolean isAddedAsset(IAssetInformation assetInfo) {
			return accumulatedInputs.contains(new AssetsKey(assetInfo));			
		}

		public void removeAsset(IAssetInformation assetInfo) {
			if (accumulatedInputs.remove(new AssetsKey(assetInfo))) {
				if (exportRoot != null)
					exportRoot = null;
			}
		}

		public boolean addAssetType(int assetTypeId) {
			// System asset types are refused and are not removed either.
			if (!AssetTypeManager.isSystemTypeId(assetTypeId)) {
				if (accumulatedInputs.add(new AssetTypeKey(assetTypeId))) {
					if (exportRoot != null)
						exportRoot = null;
				}

				return true;
			}

			return false;
		}

		public boolean isAddedAssetType(int assetTypdId) {
			return accumulatedInputs.contains(new AssetTypeKey(assetTypdId));			
		}

		public void removeAssetType(int assetTypeId) {
			if (!AssetTypeManager.isSystemTypeId(assetTypeId)) {
				if (accumulatedInputs.remove(new AssetTypeKey(assetTypeId))) {
					if (exportRoot != null)
						exportRoot = null;
				}
			}
		}

		public boolean addCategory(String categoryURI) {
			// Asset-type schemas are refused; they are part of the built-in type model.
			if (categoryURI.startsWith("classif/assetTypesSchema"))
				return false;

			if (accumulatedInputs.add(new CategoryKey(categoryURI))) {
				if (exportRoot != null)
					exportRoot = null;
			}

			return true;
		}

		public boolean isAddedCategory(String categoryURI) {
			return accumulatedInputs.contains(new CategoryKey(categoryURI));			
		}

		public void removeCategory(String categoryURI) {
			if (accumulatedInputs.remove(new CategoryKey(categoryURI))) {
				if (exportRoot != null)
					exportRoot = null;
			}
		}

		public boolean addAssetRelationship(String relationshipName) {
			// Standard relationships are refused and are not removed either.
			if (!AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(relationshipName)) {
				if (accumulatedInputs.add(new AssetRelationshipKey(relationshipName))) {
					if (exportRoot != null)
						exportRoot = null;
				}
				return true;
			}

			return false;
		}

		public boolean isAddedAssetRelationship(String relationshipName) {
			return accumulatedInputs.contains(new AssetRelationshipKey(relationshipName));			
		}

		public void removeAssetRelationship(String relationshipName) {
			if (!AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(relationshipName)) {
				if (accumulatedInputs.remove(new AssetRelationshipKey(relationshipName))) {
					if (exportRoot != null)
						exportRoot = null;
				}
			}
		}

		public void addGlobalAttribute(String attributeURI) {
			if (accumulatedInputs.add(new AttributeKey(attributeURI))) {
				if (exportRoot != null)
					exportRoot = null;
			}			
		}

		public boolean isAddedGlobalAttribute(String attributeURI) {
			return accumulatedInputs.contains(new AttributeKey(attributeURI));			
		}

		public void removeGlobalAttribute(String attributeURI) {
			if (accumulatedInputs.remove(new AttributeKey(attributeURI))) {
				if (exportRoot != null)
					exportRoot = null;
			}			
		}

		@Override
		public void snapshot(boolean refresh, IUser user) {
			// Rebuilds on request or when exportRoot was dropped. Empty metadata is filled with
			// the default name, a new unique id, version 1.0 and the dated short description.
			if (refresh || (exportRoot == null)) {		
				if (UtilitiesCommon.isEmptyString(getName()))
					setName(getDefaultName());
				if (UtilitiesCommon.isEmptyString(getExternalId()))
					setExternalId(UniqueIDGenerator.getUniqueID());
				if (UtilitiesCommon.isEmptyString(getVersion()))
					setVersion("1.0");
				if (UtilitiesCommon.isEmptyString(getShortDescription()))
					setShortDescription(getDefaultShortDescription());

				BuildMaps bldMaps = new BuildMaps();
				bldMaps.user = user;

				exportRoot = bldMaps.repo.createEmptyDataRoot();			

				AssetManager assetMgr = AssetManager.getInstance();

				addedAssets =  new HashSet<IAssetInformation>();
				attributes = new HashMap<String, Attribute>();

				// Process each accumulated key -- list iterator to allow adding new elements.
				List<SchemaKey> accumulatedKeys = new ArrayList<SchemaKey>(accumulatedInputs);
				// addAsset may insert a community asset key right after the current one and step
				// back, so next() processes it; keys whose asset no longer exists are removed from
				// this list.
				ListIterator<SchemaKey> accumulateditr = accumulatedKeys.listIterator();
				while (accumulateditr.hasNext()) {
					SchemaKey acummKey = accumulateditr.next();

					switch (acummKey.getKeyTypeId()) {
					case assetKey:
						try {
							addAsset(assetMgr, (AssetsKey)acummKey, bldMaps, accumulateditr);
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							accumulateditr.remove();
							continue;
						}							    			
						break;
					case relationshipKey:
						addRelatedAssetRelationship(((AssetRelationshipKey)acummKey).getRelationName(), bldMaps);
						break;
					case categoryKey:
						addCategory(((CategoryKey)acummKey).getCategoryURI(), bldMaps);
						break;
					case attributeKey:
						addAttribute(((AttributeKey)acummKey).getAttributeURI(), bldMaps);
						break;						
					case assetTypeKey:
						AssetTypeKey assetTypeKey = (AssetTypeKey) acummKey;
						addAssetType(assetTypeKey.getAssetTypeId(), null, bldMaps);
						break;
					default:
						break;
					}
				}

				// postProcess runs after every key, so it can see every community that made it
				// into the export.
				postProcess(bldMaps);
				
				// Review names recorded while adding communities are exposed through
				// getReviewNames.
				reviewNames = Collections.unmodifiableCollection(bldMaps.addedReviewNames);
			}
		}

		/**
		 * Adds one asset with its dependencies: custom attribute URIs and category schema URIs
		 * (fragment trimmed) localized for this server, relation types, community and asset type.
		 */
		protected void addAsset(AssetManager assetMgr, AssetsKey assetKey, BuildMaps bldMaps, ListIterator<SchemaKey> assetKeysItr) throws IRepositoryAccess.AssetNotFoundException {
			IAsset asset = assetMgr.getAsset(bldMaps.user, assetKey.getAssetInfo().getAssetIdentification());
			addedAssets.add(assetKey.getAssetInfo());
			ManifestAccessor accessor = asset.getManifestAccessor();

			Map<URI, ManifestAccessor.ClassificationInfo> classifications = accessor.initializeClassifications(true, Collections.<URI>emptyList());
			Map<String, ManifestAccessor.CustomAttribute> attributes = accessor.initializeCustomAttributes(true, Collections.<String>emptyList());


			Asset_sdo assetSDO = ((IInternalAsset) asset).getAssetSDO();
			// The community and type are read before processAssetSDO clears them from the SDO.
			ResourceGroup community = assetSDO.getResourceGroup();
			AssetType assetType = assetSDO.getAssetType();
			processAssetSDO(assetSDO);
			exportRoot.getAssets().add(assetSDO);

			for (String attrURI : attributes.keySet()) {
				addAttribute(localize(attrURI, bldMaps), bldMaps);				
			}

			for (URI catURI : classifications.keySet()) {				
				addCategory(localize(catURI.trimFragment().toString(), bldMaps), bldMaps);				
			}

			for (RelatedAsset relAsset : accessor.getRelatedAssets()) {
				addRelatedAssetRelationship(relAsset.getRelationshipType(), bldMaps);				
			}

			IAssetInformation comPage = addCommunity(community.getId(), bldMaps);
			if (comPage != null) {
				AssetsKey comKey = new AssetsKey(comPage);
				// A community asset not yet accumulated is added to the set and queued in the key
				// list.
				if (!accumulatedInputs.contains(comKey)) {
					accumulatedInputs.add(comKey);
					assetKeysItr.add(comKey);
					assetKeysItr.previous();
				}				
			}

			if (assetType != null) {
				addAssetType(assetType.getId(), assetType.getURI(), bldMaps);
			}
		}

		public Collection<IAssetInformation> getIAssetInformations() {
			return Collections.unmodifiableCollection(addedAssets);
		}

		public Collection<Attribute> getGlobalAttributes() {
			return Collections.unmodifiableCollection(attributes.values());
		}
		
		public Collection<ClassificationSchema_sdo> getCategories() {
			return Collections.unmodifiableCollection(exportRoot.getClassificationSchemas());
		}

		public Collection<AssetRelationType> getAssetRelationships() {
			return Collections.unmodifiableCollection(exportRoot.getAssetRelationTypes());
		}

		public Collection<ResourceGroup> getCommunities() {
			return Collections.unmodifiableCollection(exportRoot.getResourceGroups());
		}

		public Collection<AssetType> getAssetTypes() {
			return Collections.unmodifiableCollection(exportRoot.getAssetTypes());
		}

		public Collection<String> getReviewNames() {
			return reviewNames;
		}
	}
	
	/**
	 * Exports everything: every schema with its community links, every non-standard relation type,
	 * every community except id 1 with roles and reviews, every non-system asset type, and, on
	 * request, every asset. Roles and reviews are switched on in the constructor.
	 */
	public static class FullExportInput extends BaseExportInput {
		private final boolean includeAssets;
		
		public FullExportInput(boolean includeAssets) {
			this.includeAssets = includeAssets;
			setReviewsExported(true);
			setRolesExported(true);
		}

		@Override
		public boolean isIncludeAssets() {
			return includeAssets;
		}
					
		@Override
		public void snapshot(boolean refresh, IUser user) {
			if (refresh || (exportRoot == null)) {
				if (UtilitiesCommon.isEmptyString(getName()))
					setName(CoreMessages.getString("ImportExportManager.fullLibrary")); //$NON-NLS-1$
				if (UtilitiesCommon.isEmptyString(getExternalId()))
					setExternalId(UniqueIDGenerator.getUniqueID());
				if (UtilitiesCommon.isEmptyString(getVersion()))
					setVersion("1.0"); //$NON-NLS-1$
				if (UtilitiesCommon.isEmptyString(getShortDescription())) {
					DateFormat df = RAMDateFormat.getDateTimeInstance();
					String desc = MessageFormat.format(CoreMessages.getString("ImportExportManager.fullLibraryShortDescription"), new Object[] { df.format(new Date()) }); //$NON-NLS-1$
					setShortDescription(desc); 
				}

				IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();												
				exportRoot = repo.createEmptyDataRoot();

				// Handle Classification Schemas and Communities
				RAMDataRoot csroot = repo.getAllClassificationSchemas();				
				exportRoot.getClassificationSchemas().addAll(csroot.getClassificationSchemas());
				exportRoot.getSchemaCommunities().addAll(csroot.getSchemaCommunities());

				// Iterate through the relationships and find the ones that are not standard
				RAMDataRoot arroot = repo.getAssetRelationTypes();
				// Non-standard types are moved out of arroot into exportRoot through the iterator.
				Iterator<AssetRelationType> itr = arroot.getAssetRelationTypes().iterator();
				while (itr.hasNext()) {
					AssetRelationType relationship = itr.next();
					if (!ignoreRelationType(relationship.getName())) {
						itr.remove();
						exportRoot.getAssetRelationTypes().add(relationship);
					}
				}

				List<ResourceGroup> communities = repo.getResourceGroups();
				if (!communities.isEmpty()) {
				  for (ResourceGroup rg : communities) {
					try {
						RAMDataRoot communityRoot = repo.getResourceGroup(rg.getId(), true);

						ResourceGroup community = communityRoot.getResourceGroups().get(0);
						// The group with id 1 is skipped, as in addCommunity.
						if (community.getId() != 1) {
							processCommunityRoles(communityRoot);
						
							addReviewProcesses(community, null, repo);
						
							exportRoot.getResourceGroups().add(community);
						}
					} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						ImportExportManager.LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
					}
				  }
				}

				// Handle Asset Types
				RAMDataRoot atroot = repo.getAssetTypes();
				EList assetTypes = atroot.getAssetTypes();
				if (!assetTypes.isEmpty()) {
				  AssetType[] types = (AssetType[]) assetTypes.toArray(new AssetType[assetTypes.size()]);
				  for (int tc = 0; tc < types.length; tc++) {
					AssetType assetType = types[tc];
					if (!AssetTypeManager.isSystemType(assetType)) {
						// With null bldMaps, processAssetType only detaches community links and
						// adds no dependencies.
						processAssetType(assetType, null);					
						exportRoot.getAssetTypes().add(assetType);
						exportRoot.getAssettypeCommunityRelationships().addAll(assetType.getCommunityRelationships());
					}
				  }
				}


				// Handle assets
				if (isIncludeAssets()) {
					RAMDataRoot allAssets = ((RAMSchemaAccess)repo).getAssetsForExport();

					exportRoot.getAssets().addAll(allAssets.getAssets());

					Iterator<Asset_sdo> itr1 = exportRoot.getAssets().iterator();
					while (itr1.hasNext()) {
						Asset_sdo assetSDO = itr1.next();
						processAssetSDO(assetSDO);				
					}
				}
			}			
		}

		@Override
		Attribute[] getAttributes() {
			// A full export carries every attribute the repository defines.
			return AssetTypeManager.getInstance().getAttributes();
		}
	}
	
	
	/**
	 * Result of getImportInput: one array per item kind, each element recording its model offset,
	 * whether a repository match exists, the replace or duplicate choice, conflicting libraries
	 * and the entry set while loading. Callers adjust choices through setReplaceFlag, replaceAll
	 * or duplicateAll before passing the input to loadLibrary.
	 */
	public static class ImportInput {

		/**
		 * The import steps test getReplaceFlag() == 0 to decide whether to use the repository
		 * match.
		 */
		public static final int REPLACE = 0;
		public static final int DUPLICATE = 1;
		

		public abstract class BaseImport {

			private int replaceFlag = REPLACE;
			private boolean exists;
			private int modelOffset;
			private LibraryEntry libraryEntry;
			/**
			 * An unconflicted item shares the immutable empty list; setConflictingLibrary swaps in
			 * the filtered collection.
			 */
			private Collection<LibraryAsset> conflictingLibraries = Collections.emptyList();

			
			protected BaseImport(boolean exists, int modelOffset) {
				this.exists = exists;
				this.modelOffset = modelOffset;
			}

			public ImportInput getImportInput() {
				return ImportInput.this;
			}

			int getRAMModelXMIOffset() {
				return modelOffset;
			}

			public boolean isConflicting() {
				if (!conflictingLibraries.isEmpty())
					return true;
				return false;
			}


			public boolean isCanDuplicate() {
				return isExists();
			}

			public boolean isCanReplace() {
				return isExists();
			}


			public int getReplaceFlag() {
				return replaceFlag;
			}

			/**
			 * Only items with a repository match accept a flag, and subclasses may veto values.
			 * For example, an AttributeImport with mustDuplicate accepts only DUPLICATE. A value
			 * other than REPLACE or DUPLICATE throws only after passing the veto.
			 */
			public boolean setReplaceFlag(int replaceFlag) {
				if (isExists() && allowFlagToBeSet(replaceFlag)) {
					switch (replaceFlag) {
					case REPLACE:
					case DUPLICATE:
						this.replaceFlag = replaceFlag;
						return true;
					default:
						throw new IllegalArgumentException("Value of " + replaceFlag + " is invalid.");
					}
				} else {
					return false;
				}
			}

			protected boolean allowFlagToBeSet(int replaceFlag) {
				return true;
			}


			public boolean isExists() {
				return exists;
			}



			@SuppressWarnings("unchecked")
			public <LE extends LibraryEntry> LE getLibraryEntry() {
				return (LE) libraryEntry;
			}

			void setLibraryEntry(LibraryEntry libraryEntry) {
				this.libraryEntry = libraryEntry;
			}
			
			public Collection<LibraryAsset> getConflictingLibrary() {
				return conflictingLibraries;
			}

			/**
			 * Filters the given collection in place, keeping conflicts whose modified type is
			 * notModified and that the input accepts. The input's conflict count is adjusted only
			 * when the kept set differs from the current one: up when non-empty, down when empty.
			 */
			void setConflictingLibrary(Collection<LibraryAsset> conflicts) {
				if (!conflicts.isEmpty()) {
					Iterator<LibraryAsset> conflictItr = conflicts.iterator();
					while (conflictItr.hasNext()) {
						LibraryAsset conflict = conflictItr.next();
						if (conflict.getModifiedType() != LibraryEntryModify.notModified
								|| !ImportInput.this.addTheConflect(conflict))
							conflictItr.remove();
					}
				}
				if (conflictingLibraries.size() != conflicts.size() || !conflictingLibraries.containsAll(conflicts)) {
					boolean anyconflicts = !conflicts.isEmpty();
					getImportInput().updateConflictCount(anyconflicts);
					conflictingLibraries = anyconflicts ? conflicts : Collections.<LibraryAsset> emptyList();
				}
			}

		}

		/**
		 * Import of one asset; mustReplace, set for community-managed assets, forbids DUPLICATE.
		 */
		public class AssetImport extends BaseImport {
			private String name;
			private String version;
			private String guid;
			private int managementStyle;
			private boolean mustReplace;

			protected AssetImport(Asset_sdo asset, boolean exists, boolean mustReplace, int modelOffset) {
				super(exists, modelOffset);
				this.name = asset.getName();
				this.guid = asset.getExternalId();
				this.version = asset.getVersion();
				this.managementStyle = asset.getMgmtStyle();
				this.mustReplace = mustReplace;

			}

			
			@Override
			public boolean isCanDuplicate() {
				return mustReplace ? false : super.isCanDuplicate();
			}

			@Override
			protected boolean allowFlagToBeSet(int replaceFlag) {
				if (mustReplace && replaceFlag != REPLACE)
					return false;
				return super.allowFlagToBeSet(replaceFlag);
				
			}


			public String getName() {
				return name;
			}

			public String getExternalID() {
				return guid;
			}

			public String getVersion() {
				return version;
			}

			public int getManagementStyle() {
				return managementStyle;
			}
		}

		public class AssetRelationshipImport extends BaseImport {

			private final String name;
			private final String displayName;
			private final String reverseName;
			private final String reverseDisplayName;
			
			protected AssetRelationshipImport(String name, String displayName, String reverseName, String reverseDisplayName, boolean exists, int modelOffset) {
				super(exists, modelOffset);
				this.name = name;
				this.displayName = displayName;
				this.reverseName = reverseName;
				this.reverseDisplayName = reverseDisplayName;
			}

			public String getName() {
				return name;
			}

			public String getDisplayName() {
				return displayName;
			}

			public String getReverseName() {
				return reverseName;
			}

			public String getReverseDisplayName() {
				return reverseDisplayName;
			}
		}

		public class AssetTypeImport extends BaseImport {

			private final int typeId;
			private final String name;
			private final String uri;

			public int getExistingId() {
				return typeId;
			}

			public String getName() {
				return name;
			}

			String getURI() {
				return uri;
			}
			
			protected AssetTypeImport(int typeId, String name, String uri, boolean exists, int modelOffset) {
				super(exists, modelOffset);
				this.typeId = typeId;
				this.name = name;
				this.uri = uri;
			}
		}

		public class ClassificationSchemaImport extends BaseImport {

			private final String uri;
			private final String existingURI;
			private final String name;

			protected ClassificationSchemaImport(String URI, String name, boolean exists, String existingURI,
					int modelOffset) {
				super(exists, modelOffset);
				this.uri = URI;
				this.existingURI = existingURI;
				this.name = name;
			}

			public String getExistingURI() {
				return existingURI;
			}

			String getURI() {
				return uri;
			}

			public String getName() {
				return name;
			}
			
		}

		public class CommunityImport extends BaseImport {
			private final int id;
			private final int importId;
			private final String name;

			protected CommunityImport(int id, int importId, String name, boolean exists, int modelOffset) {
				super(exists, modelOffset);
				this.id = id;
				this.importId = importId;
				this.name = name;
			}

			/**
			 * The group id as written in the imported model, compared with asset group ids by
			 * buildImportAssets.
			 */
			int getImportId() {
				return importId;
			}

			public int getExistingId() {
				return id;
			}

			public String getName() {
				return name;
			}

			/**
			 * Switching a community to DUPLICATE resets its review imports to REPLACE.
			 */
			@Override
			public boolean setReplaceFlag(int replaceFlag) {
				if (super.setReplaceFlag(replaceFlag)) {
					// a duplicated community gets its reviews replaced
					if (getReplaceFlag() == DUPLICATE && reviews != null) {
						for (int i = 0; i < reviews.length; i++) {
							ReviewImport r = reviews[i];
							if (r.communityImport == this)
								r.setReplaceFlag(REPLACE);
						}
					}
					return true;
				} else {
					return false;
				}
			}
			
		}

		public class AttributeImport extends BaseImport {
			private final String name;
			private final String existingURI;
			private final String existingName;
			private final boolean mustDuplicate;


			public String getName() {
				return name;
			}

			public String getExistingName() {
				return existingName;
			}

			String getIncomingURI() {
				return incomingURI;
			}

			public String getExistingURI() {
				return existingURI;
			}


			private final String incomingURI;

			/**
			 * mustDuplicate is assigned before setReplaceFlag, so allowFlagToBeSet sees it; the
			 * flag is applied only when the attribute has a match.
			 */
			protected AttributeImport(String name, String incomingURI, boolean exists, int modelOffset, boolean mustDuplicate, String existingURI, String existingName) {
				super(exists, modelOffset);
				this.name = name;
				this.incomingURI = incomingURI;
				this.mustDuplicate = mustDuplicate;
				if (mustDuplicate)
					setReplaceFlag(DUPLICATE);
				this.existingURI = existingURI;
				this.existingName = existingName;
			}


			@Override
			protected boolean allowFlagToBeSet(int replaceFlag) {
				return mustDuplicate ? (replaceFlag == DUPLICATE) : super.allowFlagToBeSet(replaceFlag);
			}

			@Override
			public boolean isCanReplace() {
				return mustDuplicate ? false : super.isCanReplace();
			}
			

		}

		public class ReviewImport extends BaseImport {

			private final int id;
			private final CommunityImport communityImport;
			private final String reviewName;

			protected ReviewImport(int id, String reviewName, CommunityImport communityImport, boolean exists, int modelOffset) {
				super(exists, modelOffset);
				this.id = id;
				this.reviewName = reviewName;
				this.communityImport = communityImport;

			}

			public int getExistingId() {
				return id;
			}

			public CommunityImport getCommunityImport() {

				return communityImport;
			}

			public String getReviewName() {
				return reviewName;
			}

			public String getCommunityName() {
				return communityImport.getName();
			}
			

		}

		/**
		 * The library must be an IInternalAsset; its database id is kept so getLibrary can reload
		 * it after release.
		 */
		protected ImportInput(IAsset library) {
			this.library = library;
			libraryDBID = ((IInternalAsset) library).getDbId();
		}


		private int libraryDBID;
		private String importVersion;
		private String name;
		private String externalId;
		private String version;
		private String shortDescription;
		private String description;
		private String oldServerPath;
		private LibraryIntegerEntry mainLibraryEntry;
		private boolean importDisconnected;
		private File importFile;
		private IAsset library;
		/**
		 * Number of items with conflicts, kept by setConflictingLibrary through
		 * updateConflictCount.
		 */
		private int conflictCount;

		public boolean isImportDisconnected() {
			return importDisconnected;
		}

		public void setImportDisconnected(boolean importDisconnected) {
			this.importDisconnected = importDisconnected;
		}


		protected boolean addTheConflect(LibraryAsset libAsset) {
			return true;
		}


		/**
		 * Decrements stop at zero.
		 */
		void updateConflictCount(boolean conflict) {
			if (!conflict) {
				if (conflictCount > 0)
					conflictCount--;
			} else {
				conflictCount++;
			}
		}
		
		/**
		 * The storage URI is resolved to a local file once and cached; a malformed URI leaves the
		 * value null.
		 */
		public File getImportFile(IUser user)
				throws FileNotFoundException, IOException, AssetNotFoundException {
			if (importFile == null) {
				try {
					java.net.URI assetURI = new java.net.URI(((IInternalAsset) getLibrary(user)).getAssetSDO().getStorageURI());
					this.importFile = new StorageAccess().getAssetContents(assetURI);
				} catch (URISyntaxException e) {
				}
			}
			return importFile;
		}

		/**
		 * Drops the cached file and library; both are fetched again on demand.
		 */
		void release() {
			importFile = null;
			library = null;
		}

		public int getLibraryId() {
			return libraryDBID;
		}

		IAsset getLibrary(IUser user) throws AssetNotFoundException {
			if (library == null)
				this.library = AssetManager.getInstance().getAsset(user, libraryDBID);
			return library;
		}

		public boolean isConflicting() {
			if (conflictCount > 0)
				return true;
			return false;
		}

		
		public void replaceAll() {
			setAll(REPLACE);
		}
		public void duplicateAll() {
			setAll(DUPLICATE);
		}

		/**
		 * Applies the flag to every item; per-item vetoes still apply, so items without a match or
		 * with mustReplace or mustDuplicate keep their flags.
		 */
		private void setAll(int flag) {
			for (int i = 0; i < assets.length; i++) {
				assets[i].setReplaceFlag(flag);
			}
			for (int i = 0; i < relations.length; i++) {
				relations[i].setReplaceFlag(flag);
			}
			for (int i = 0; i < types.length; i++) {
				types[i].setReplaceFlag(flag);
			}
			for (int i = 0; i < attributes.length; i++) {
				attributes[i].setReplaceFlag(flag);
			}
			for (int i = 0; i < classifications.length; i++) {
				classifications[i].setReplaceFlag(flag);
			}
			for (int i = 0; i < communities.length; i++) {
				communities[i].setReplaceFlag(flag);
			}
			for (int i = 0; i < reviews.length; i++) {
				reviews[i].setReplaceFlag(flag);
			}
		}

		/**
		 * Filled by buildImportInput and read by the import steps; never null after getImportInput
		 * returns.
		 */
		AssetImport[] assets;
		AssetRelationshipImport[] relations;
		AssetTypeImport[] types;
		AttributeImport[] attributes;
		ClassificationSchemaImport[] classifications;
		CommunityImport[] communities;
		ReviewImport[] reviews;

		public AssetImport[] getAssets() {
			return assets;
		}

		public AssetRelationshipImport[] getRelations() {
			return relations;
		}

		public AssetTypeImport[] getTypes() {
			return types;
		}

		public AttributeImport[] getAttributes() {
			return attributes;
		}

		public ClassificationSchemaImport[] getClassifications() {
			return classifications;
		}

		public CommunityImport[] getCommunities() {
			return communities;
		}

		public ReviewImport[] getReviews() {
			return reviews;
		}


		void setImportVersion(String importVersion) {
			this.importVersion = importVersion;
		}

		public String getImportVersion() {
			return importVersion;
		}


		public String getName() {
			return name;
		}

		public String getExternalId() {
			return externalId;
		}

		public String getVersion() {
			return version;
		}

		public String getShortDescription() {
			return shortDescription;
		}

		public String getDescription() {
			return description;
		}


		private List<RelatedAsset> requiredLibraries;

		public List<RelatedAsset> getRequiredLibraries() {
			if (requiredLibraries == null)
				return Collections.emptyList();
			return requiredLibraries;
		}

		void setRequiredLibraries(List<RelatedAsset> requiredLibraries) {
			this.requiredLibraries = requiredLibraries;
		}
		
		void setName(String name) {
			this.name = name;
		}

		void setExternalId(String externalId) {
			this.externalId = externalId;
		}

		void setVersion(String version) {
			this.version = version;
		}

		void setShortDescription(String shortDescription) {
			this.shortDescription = shortDescription;
		}

		void setDescription(String description) {
			this.description = description;
		}

		String getOldServerPath() {
			return oldServerPath;
		}

		void setOldServerPath(String oldServerPath) {
			this.oldServerPath = oldServerPath;
		}

		public LibraryIntegerEntry getMainLibraryEntry() {
			return mainLibraryEntry;
		}

		void setMainLibraryEntry(LibraryIntegerEntry mainLibraryEntry) {
			this.mainLibraryEntry = mainLibraryEntry;
		}

	}

	/**
	 * Groups stored library entries by kind, keyed by model offset. Maps start as shared empty
	 * maps, and a HashMap replaces one on its first put.
	 */
	private static class LibEntries {
		public Map<Integer, LibraryIntegerEntry> assetLIs = Collections.emptyMap();
		public Map<Integer, LibraryStringEntry> assettypeLIs = Collections.emptyMap();
		public Map<Integer, LibraryStringEntry> attributeLIs = Collections.emptyMap();
		public Map<Integer, LibraryStringEntry> classificationLIs = Collections.emptyMap();
		public Map<Integer, LibraryStringEntry> relationsLIs = Collections.emptyMap();

		public LibEntries(Collection<LibraryEntry> lis) {
			for (LibraryEntry li : lis) {
				switch (li.getObjType()) {
				case asset:
					if (assetLIs.isEmpty()) 
						assetLIs = new HashMap<Integer, LibraryIntegerEntry>();
					assetLIs.put(li.getModelOffset(), (LibraryIntegerEntry) li);
					break;
				case assetType:
					if (assettypeLIs.isEmpty()) 
						assettypeLIs = new HashMap<Integer, LibraryStringEntry>();
					assettypeLIs.put(li.getModelOffset(), (LibraryStringEntry) li);
					break;
				case classification:
					if (classificationLIs.isEmpty()) 
						classificationLIs = new HashMap<Integer, LibraryStringEntry>();
					classificationLIs.put(li.getModelOffset(), (LibraryStringEntry) li);
					break;
				case relationship:
					if (relationsLIs.isEmpty())
						relationsLIs = new HashMap<Integer, LibraryStringEntry>();
					relationsLIs.put(li.getModelOffset(), (LibraryStringEntry) li);
					break;
				case attribute:
					// Predefined attribute URIs are skipped, so the attribute count matches
					// createGlobalAttributesMap, which skips them too.
					if (Utilities.isDefinedAttributeURI(((LibraryStringEntry) li).getObjId()))
						continue; // skip these
					if (attributeLIs.isEmpty()) 
						attributeLIs = new HashMap<Integer, LibraryStringEntry>();
					attributeLIs.put(li.getModelOffset(), (LibraryStringEntry) li);
					break;
				default:
					break;
				}
			}

		}
	}
}
