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

public class ImportExportManager {

    private static final String SERVERPATH_CUSTOMATTRIBUTE = "classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramserverprefix"; //$NON-NLS-1$
    private static final String DATAVERSION_CUSTOMATTRIBUTE = "classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramformatversion"; //$NON-NLS-1$
    private static final String RAS_EXTENSION = ".ras"; //$NON-NLS-1$
    private static final String ASSET_FILE_PREFIX = "asset_"; //$NON-NLS-1$
    private static final String ARTIFACT_DETAILS_PREFIX = "asset_artifacts_"; //$NON-NLS-1$
    private static final String ARTIFACT_DETAILS_EXTENSION = ".xmi"; //$NON-NLS-1$
    private static final String RAMMODEL_XMI = "rammodel.xmi"; //$NON-NLS-1$ 
    private static final String SIGNATURE = "signature"; //$NON-NLS-1$
    private static final String PRE_LIBRARY_VERSION = "7.0"; //$NON-NLS-1$
    private static final String VERSION_711_BECAME_LIBRARY_TYPE_ASSET = "7.1.1"; //$NON-NLS-1$
    private static final String VERSION_72_SOME_ASSET_ROLES_CHANGED = "7.2"; //$NON-NLS-1$
    private static final String VERSION_751_ASSET_TYPE_CONSTRAINTS_CHANGED = "7.5.1"; //$NON-NLS-1$
    private static final String MAX_ACCEPTABLE_IMPORT_VERSION = "7.5.1"; //$NON-NLS-1$
    private static final String DEFAULT_LIBRARY_VERSION = "1.0"; //$NON-NLS-1$
    private static final String SDO_ID_PREFIX = "sdo_"; //$NON-NLS-1$
    private static final String CATEGORY_NODE_ID_PREFIX = "catNode_"; //$NON-NLS-1$

    private IUser fUser;
    private Map<String, String> fAttributeURIMap = new HashMap<String, String>();
    private Map<String, String> fClassifSchemaURIMap = new HashMap<String, String>();
    private Map<String, String> fAssetTypeURIMap = new HashMap<String, String>();
    private Map<String, String> fRelationshipTypeMap = new HashMap<String, String>();
    private ClassificationSchemaManager fClassifSchemaManager = null;
    private IRepositoryAccess fRAMAccess = null;
    private static String REVIEWERS_KEY;
    private static String REVIEWBOARD_KEY;
    private static String NAME_KEY;
    private static String CONDITION_CLASSIFICATION_KEY;
    private static String CONDITION_ASSET_TYPE_KEY;
    private String libraryName;
    private String libraryVersion;
    private static final RepositoryRole DELETE_ROLE;
    private static final Map LOAD_MAP;
    /**
     * Instance-level lists and maps collect data across calls on one manager, so one instance is
     * meant for one import or export run.
     */
    private List<ClassificationSchema_sdo> schemas = new ArrayList<ClassificationSchema_sdo>();
    private List<AssetType> types = new ArrayList<AssetType>();
    private List<ResourceGroup> communities = new ArrayList<ResourceGroup>();
    private static final State ASIS_STATE;
    private static final State APPROVED_STATE;
    private static final State LOADED_STATE;
    public static final State UNLOADED_STATE;
    /**
     * Each asset identifier is recorded here at most once, because a set ignores duplicates.
     */
    private Set<String> assetsDone = new HashSet<String>();
    private String dataVersionCustomAttribute = null;
    private String serverPathCustomAttribute = null;
    private Collection<String> libraryInitAttributes;

    static {
        REVIEWERS_KEY = null;
        REVIEWBOARD_KEY = null;
        NAME_KEY = null;
        CONDITION_CLASSIFICATION_KEY = null;
        CONDITION_ASSET_TYPE_KEY = null;
        // The review configuration keys are not public, so read them reflectively
        try {
            // The keys are read in this order, and the first failure skips the rest. Keys after a
            // missing or unreadable field stay null even if their own field exists.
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
        // These roles and states are built once when the class loads, and every manager instance
        // shares them. UNLOADED_STATE is public, so its fields can also be changed from outside
        // this class.
        DELETE_ROLE = SDOFactory.eINSTANCE.createRepositoryRole();
        // RECORD_UNKNOWN_FEATURE is the EMF load option that records unknown elements instead of
        // failing on them when XMI is loaded with this map.
        LOAD_MAP = Collections.singletonMap("RECORD_UNKNOWN_FEATURE", Boolean.TRUE); //$NON-NLS-1$
        ASIS_STATE = SDOFactory.eINSTANCE.createState();
        APPROVED_STATE = SDOFactory.eINSTANCE.createState();
        LOADED_STATE = SDOFactory.eINSTANCE.createState();
        UNLOADED_STATE = SDOFactory.eINSTANCE.createState();
        // Each state pairs a fixed numeric ID with the matching legacy workflow ID from Utilities.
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

    private static String getDefaultShortDescription() {
        DateFormat df = RAMDateFormat.getDateTimeInstance();
        return MessageFormat.format(CoreMessages.getString("ImportExportManager.defaultShortDescription"), //$NON-NLS-1$
                df.format(new Date()));
    }

    /**
     * The user is only stored here. No repository access or schema manager is created in the
     * constructor.
     */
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

        ResourceSet resSet = ra.getResourceSet();
        ((RAMSchemaAccess) ra).adaptSDOResourceSetForLazyLoad(resSet);
        XMIResource resource = (XMIResource) resSet.createResource(URI.createURI(RAMMODEL_XMI));

        Attribute[] attribs = input.getAttributes();
        if (libEntries != null) {
            for (int i = 0; i < attribs.length; i++) {
                Attribute attr = attribs[i];
                // The index is the attribute's position in the array, and the attributes are added
                // to the resource in that same order just below.
                libEntries.add(new LibraryStringEntry(-1, LibraryEntryType.attribute, attr.getUriString(), i, null));
            }
        }

        // Attributes go into the resource ahead of the data root, so they come first in the saved
        // XMI.
        resource.getContents().addAll(Arrays.asList(attribs));
        RAMDataRoot root = ra.createEmptyDataRoot();
        resource.getContents().add(root);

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
                    // Both failures are rethrown as ExportModelException, so one schema that
                    // cannot be read stops the whole export.
                    schema = ra.getClassificationSchemaFromSchemaXMI(schemaSDO, false);
                } catch (FileNotFoundException e) {
                    throw new ExportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.missingClassification_CRRAM4019E"), schemaSDO.getURI()), e); //$NON-NLS-1$
                } catch (CollisionDetectedException e) {
                    throw new ExportModelException("Collision on classification detected", e);
                }
                // The object IDs are read before the schema is added to the resource and before
                // new IDs are set on it.
                Map<EObject, String> objectIds = getObjectIds(schema);
                resource.getContents().add(schema);

                // Pick IDs for the schema and its SDO that are not yet used in the resource
                String clsID;
                String sdoID;
                // The counter is not reset per schema, so each schema starts numbering after the
                // last one, and a candidate is taken only when neither the plain ID nor its "sdo_"
                // form is already in the resource.
                do {
                    ctr++;
                    // sdoID is built from clsID, so both IDs of one schema share the same number.
                    clsID = AssetTypeManager.calculateId(String.valueOf(ctr), resource);
                    sdoID = SDO_ID_PREFIX + clsID;
                } while (resource.getEObject(sdoID) != null || resource.getEObject(clsID) != null);

                resource.setID(schemaSDO, sdoID);
                resource.setID(schema, clsID);

                StringBuilder sb = new StringBuilder(CATEGORY_NODE_ID_PREFIX);
                int baseLen = sb.length();
                for (Map.Entry<EObject, String> contentEntry : objectIds.entrySet()) {
                    EObject next = contentEntry.getKey();
                    String suffix = contentEntry.getValue();
                    // This loop has no bound: nn counts up from 0 until an unused ID is found. For
                    // suffix "x" it tries "catNode_0_x", then "catNode_1_x", and so on.
                    for (int nn = 0;; nn++) {
                        // Cut the builder back to the prefix before each try, or the numbers from
                        // earlier tries would pile up in the ID.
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
                    // Only relationship types marked as the preferred end get a library entry, but
                    // i is still the index in the full list, so entry indices can skip numbers.
                    if (art.isPreferredEnd()) {
                        libEntries.add(new LibraryStringEntry(-1, LibraryEntryType.relationship, art.getName(), i, null));
                    }
                }
            }
            root.getAssetRelationTypes().addAll(assetRelationTypes);
        }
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
        // When includeAssets is false, no assets are added to the root and no asset entries are
        // added to libEntries.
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
            // The XMI is written to the caller's stream. An IOException is wrapped in
            // ExportModelException and the root is not returned.
            resource.save(out, Collections.EMPTY_MAP);
        } catch (IOException e) {
            throw new ExportModelException(MessageFormat.format(CoreMessages.getString("ImportExportManager.saveToXMI_CRRAM4020E"), e.getLocalizedMessage()), e); //$NON-NLS-1$
        }
        return root;
    }

    /**
     * Compares version to versionToCompare. An empty version always returns 1, so it counts as
     * newer than any other version.
     */
    private int compareVersion(String version, String versionToCompare) {
        if (!UtilitiesCommon.isEmptyString(version)) {
            return com.ibm.ram.internal.common.util.Utilities.compareVersions(version, versionToCompare);
        }
        // An empty version is treated as greater than versionToCompare.
        return 1; // version > versionToCompare
    }

    private ImportModelException fImportModelException;
    private static final String EXPORT_VERSION = "7.5.1"; //$NON-NLS-1$
    protected static Logger LOGGER = Logger.getLogger(ImportExportManager.class);

    static final String GLOBAL_ATTRIBUTES_TAG = "GlobalAttributes";
    /**
     * The map starts with resource group 1 mapped to itself, before any other group mapping is
     * added.
     */
    private Map<Integer, Integer> fResouceGroupIdMap = new HashMap<Integer, Integer>(Collections.singletonMap(Integer.valueOf(1), Integer.valueOf(1)));
    private Map<AssetIdentification, Map<BaseExportInput.RelatedAssetKey, RelatedAsset>> fAssetIdToRelatedAssetMap = new HashMap<AssetIdentification, Map<BaseExportInput.RelatedAssetKey, RelatedAsset>>();
}
