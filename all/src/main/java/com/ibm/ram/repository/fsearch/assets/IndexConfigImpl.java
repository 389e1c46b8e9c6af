/*
 * Builds the search index layout for assets: the string constants name each document field, and
 * load fills the inherited results list with one IndexField definition per field. The constructor
 * stores the classification schemas before running load, because load adds one facet field per
 * node descriptor found in them. Boost values and which score fields take part in scoring are read
 * from ConfigurationManager while load runs, so a missing or bad property stops construction.
 * Static arrays split stored fields into eagerly and lazily loaded sets and list the translated
 * fields. The phrase-query field list is computed once, on first use, from the inherited default
 * searchable fields.
 */
package com.ibm.ram.repository.fsearch.assets;

import com.ibm.fsearch.config.AbstractIndexConfig;
import com.ibm.fsearch.config.IndexField;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.fsearch.ScoringUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.lucene.search.function.FieldScoreQuery;

/**
 * All field definitions come from load, which the constructor runs, so an instance is fully
 * configured as soon as it is constructed.
 */
public class IndexConfigImpl extends AbstractIndexConfig {
    
    // Index field names
    public static final String PARENT_ASSET_ID = "_parent_id_";

    public static final String PARENT_ASSET_GUID = "_parent_guid_";

    public static final String PARENT_ASSET_VERSION = "_parent_version_";

    public static final String ASSET_ID = "_id_";

    public static final String ASSET_GUID = "_guid_";

    public static final String ASSET_VERSION = "_version_";

    public static final String ASSET_SUBMISSION = "_submission_";

    public static final String ASSET_SUBMISSION_PENDING = "_submissionPending_";

    public static final String ASSET_OTHER_VERSION = "_otherVersion_";
    
    public static final String UNIQUE_ASSET_ID = "uniqueAssetId";

    public static final String ASSET_REVISION_COUNT = "_revisionCount_";

    public static final String ASSET_NAME = "_name_";

    public static final String ASSET_NAME_EXACT = "_nameExact_";

    public static final String ASSET_SHORT_DESCRIPTION = "_shortDescription_";

    public static final String ASSET_STATE = "_state_";

    public static final String ASSET_STATE_ID = "_stateId_";

    public static final String ASSET_STATE_WORKFLOW_ID = "_stateWorkflowId_";
    
    public static final String ASSET_STATE_JAZZ_ID = "_stateJazzId_";
    
    public static final String COMMUNITY_LIFECYCLE_ID = "_communityLifecycleId_";

    public static final String ASSET_STATE_ENTRANCE_DATE_TIME = "stateEntranceDateTime";

    public static final String ASSET_DATE = "_lastModifiedDate_";

    public static final String ASSET_DATE_TIME = "_lastModified_";

    public static final String ASSET_DESCRIPTION = "_description_";

    public static final String ASSET_ROLES = "_roles_";

    public static final String ASSET_SEARCH_ROLES = "_searchRoles_";

    public static final String ASSET_DETAIL_ROLES = "_detailRoles_";

    public static final String ASSET_DOWNLOAD_ROLES = "_downloadRoles_";
    
    public static final String ASSET_UPDATE_ROLES = "_updateRoles_";

    public static final String ASSET_GROUP = "_group_";

    public static final String SOLUTION_METADATA = "_solutionMetadata_";

    public static final String USAGE_METADATA = "_usageMetadata_";

    public static final String ASSET_OWNERS = "_owners_";

    public static final String STORED_OWNERS = "_storedOwners_";

    public static final String ASSET_RATING = "_rating_";

    public static final String ASSET_TYPE = "_type_";

    public static final String ASSET_LAST_MODIFIER = "_lastModifiedBy_";

    public static final String ASSET_SUBMITTER = "_submitter_";

    public static final String ASSET_SUBMIT_DATE = "_submitDate_";

    public static final String ASSET_SUBMIT_DATE_TIME = "_submitDateTime_";

    public static final String ASSET_PERSIST_FOLDER_SIZE = "_persistFolderSize_";

    public static final String REVIEWERS_WITHOUT_VOTES = "reviewersWithoutVotes";

    public static final String REVIEWERS = "reviewer";

    public static final String REVIEW_BOARD_MEMBERS = "reviewBoard";

    public static final String REVIEW_BOARD_GROUPS = "reviewBoardGroups";

    public static final String REVIEW_GROUPS = "reviewGroups";

    public static final String COMPLETED_GROUP_REVIEWERS = "completedGroupsReviewers";

    public static final String REVIEW_GROUPS_WITHOUT_VOTES = "reviewGroupsWithoutVotes";

    public static final String VOTE_APPROVED_BY = "_voteApprovedBy_";

    public static final String VOTE_REJECTED_BY = "_voteRejectedBy_";

    public static final String ASSET_CUSTOM_ATTRIBUTE_NAMES = "_customAttributesNames_";

    public static final String ASSET_CUSTOM_ATTRIBUTE_VALUES = "_customAttributesValues_";

    public static final String ASSET_CUSTOM_ATTRIBUTE_PAIRS = "_customAttributesPairs_";

    public static final String COMMUNITY = "community";

    public static final String COMMUNITY_ID = "_communityId_";

    public static final String TYPE = "assetType";

    public static final String TYPE_ID = "_typeId_";

    public static final String TYPE_URI = "_typeURI_";

    public static final String PACKAGE_TYPE = "packageType";

    public static final String CLASSIIFICATIONS = "classifications";

    public static final String ASSET_STATE_APPROVE_DATE = "_stateApproveDate_";

    public static final String ASSET_STATE_ARCHIVE_DATE = "_stateArchiveDate_";

    public static final String ASSET_STATE_ASIS_DATE = "_stateAsIsDate_";

    public static final String ASSET_STATE_DRAFT_DATE = "_stateDraftDate_";

    public static final String ASSET_STATE_EVALREVIEW_DATE = "_stateEvalReviewDate_";

    public static final String ASSET_STATE_PLANREVIEW_DATE = "_statePlanReviewDate_";

    public static final String ASSET_STATE_RETIRE_DATE = "_stateRetireDate_";
    
    public static final String ASSET_STATE_REVIEW_DATE = "_stateReviewDate_";
    
    public static final String ASSET_STATE_APPROVE_DATE_TIME = "_stateApproveDateTime_";

    public static final String ASSET_STATE_ARCHIVE_DATE_TIME = "_stateArchiveDateTime_";

    public static final String ASSET_STATE_ASIS_DATE_TIME = "_stateAsIsDateTime_";

    public static final String ASSET_STATE_DRAFT_DATE_TIME = "_stateDraftDateTime_";

    public static final String ASSET_STATE_EVALREVIEW_DATE_TIME = "_stateEvalReviewDateTime_";

    public static final String ASSET_STATE_PLANREVIEW_DATE_TIME = "_statePlanReviewDateTime_";

    public static final String ASSET_STATE_RETIRE_DATE_TIME = "_stateRetireDateTime_";
    
    public static final String ASSET_STATE_REVIEW_DATE_TIME = "_stateReviewDateTime_";
    
    public static final String ASSET_MANAGEMENT_STYLE = "_shadowfromserver_";

    public static final String ASSET_REMOTE_SERVER_NAME = "_remoteservername_";

    public static final String ASSET_RELATIONSHIP_TYPES = "_relationshipTypes_";

    public static final String ASSET_RELATIONSHIP_GUIDS = "_relationshipGuids_";
    
    public static final String ASSET_RELATIONSHIP_NAMES = "relationshipNames_";

    public static final String ASSET_RELATIONSHIPS = "_relationships_";

    public static final String IS_USER_SEARCHABLE = "_userSearchableAsset_";

    public static final String ASSET_FORUM_IDS = "_forumId_";
    
    /**
     * These three names are used for float score fields in load; all three are always indexed, and
     * configuration decides which of them feed scoring.
     */
    public static final String DATE_SCORE_FIELD = "_dateScore_";
    
    public static final String POPULARITY_SCORE_FIELD = "_popularityScore_";
    
    public static final String VERSION_SCORE_FIELD = "_versionScore_";
    
    public static final String INDEXING_ERROR_TYPE = "_indexingErrorType_";
    
    public static final String INDEXING_ERROR_ID = "_indexingErrorId_";

    /**
     * Set only by the constructor and read only by load; a null list would make load throw a
     * NullPointerException when it asks for an iterator.
     */
    private List<ClassificationSchema> classificationSchemas = null;
    
    /**
     * Guards the one-time build of the phrase-query field array; the array is volatile so that a
     * thread skipping the lock still sees a fully filled array.
     */
    private final Object PHRASE_QUERY_DEFAULT_SEARCHABLE_FIELDS_LOCK = new Object();
    private volatile String[] phraseQueryDefaultSearchableFields;
    
    /**
     * The caller's list is kept as given, not copied, and load iterates it right away.
     */
    public IndexConfigImpl(List<ClassificationSchema> classificationSchemas) {
        super();
        this.classificationSchemas = classificationSchemas;
        // Must come after the assignment above; otherwise load would read a null schema list.
        this.load();
    }
    
    /**
     * Appends field definitions in a fixed order: the primary key, the classification facets,
     * fixed facets, full-text fields, stored-only fields, then score fields. It also replaces
     * scoringFields, and it reads configuration for boosts and scoring modes, so it throws if a
     * boost property is missing or not a number.
     */
    @Override
    public void load() {
        
        // ASSET_ID is the only field declared as the primary key.
        results.add(IndexField.createPrimaryKey(ASSET_ID, false));
        // A single generic Classification facet, added before the per-node facets from the
        // schemas.
        results.add(IndexField.createFacet("Classification", false, 1.0f)); // Classification facet field
        
        /* Add a facet field for every node descriptor of each classification schema */
        Iterator<ClassificationSchema> iter = classificationSchemas.iterator();
        // An empty schema list, or schemas with no node descriptors, adds no facets beyond the
        // generic Classification one.
        while (iter.hasNext()) {
            ClassificationSchema schema = iter.next();
            // The descriptor iterator is raw, so each element is cast to Descriptor; an element of
            // another type would throw ClassCastException.
            Iterator iterator = schema.getDescriptor().iterator();
            while (iterator.hasNext()) {
                Descriptor descriptor = (Descriptor) iterator.next();
                // Only NodeDescriptor instances get a facet; any other descriptor is skipped.
                if (descriptor instanceof NodeDescriptor) {
                    // The facet field name is the descriptor name after
                    // FacetConverter.convertFacetName. No check is made here for two descriptors
                    // that convert to the same name.
                    String name = FacetConverter.convertFacetName(descriptor.getName());
                    results.add(IndexField.createFacet(name, false, 1.0f));                 
                }
            }
        }
        
        /* Facet fields */
        results.add(IndexField.createFacet("fState", false, 1.0f));
        results.add(IndexField.createFacet("fType", false, 1.0f));
        results.add(IndexField.createFacet("fGroup", false, 1.0f));
        // fTag is the only fixed facet given true as its second argument and a boost read from
        // configuration; the other fixed facets use false and 1.0f.
        results.add(IndexField.createFacet("fTag", true, loadBoostValue("com.ibm.ram.index.boost.asset.tag.facet")));
        results.add(IndexField.createFacet("fRate", false, 1.0f));
        results.add(IndexField.createFacet("fRelationshipType", false, 1.0f));
        
        /* Fields used for full text search */
        
        IndexField name = IndexField.createDefaultSearchableText(ASSET_NAME, true, true, loadBoostValue("com.ibm.ram.index.boost.asset.name"));
        // The acronym flag is set on the name field object before it is added, so the definition
        // carries it when it is stored in results.
        name.setIndexPossibleAcronyms(true);
        // ASSET_NAME has extra processing to make acronyms in its phrase indexed
        results.add(name);
        // Exact field used for the default phrase query against the asset name
        results.add(new IndexField(ASSET_NAME_EXACT, false, true, true, true, false, false, false, loadBoostValue("com.ibm.ram.index.boost.asset.name")));
        // GUID and version use the same two true flags as the asset name, each with its own boost
        // property.
        results.add(IndexField.createDefaultSearchableText(ASSET_GUID, true, true, loadBoostValue("com.ibm.ram.index.boost.asset.guid")));
        results.add(IndexField.createDefaultSearchableText(ASSET_VERSION, true, true, loadBoostValue("com.ibm.ram.index.boost.asset.version")));
        // Fields built with createSearchableText take no boost argument, unlike those built with
        // createDefaultSearchableText.
        results.add(IndexField.createSearchableText(ASSET_SUBMISSION, true, false));  
        results.add(IndexField.createDefaultSearchableText(ASSET_SHORT_DESCRIPTION, true, false, loadBoostValue("com.ibm.ram.index.boost.asset.description.short") ));  
        results.add(IndexField.createDefaultSearchableText(ASSET_DESCRIPTION, true, false, loadBoostValue("com.ibm.ram.index.boost.asset.description")));  
        // The five role fields differ only in their second flag: search and general roles pass
        // false, while detail, download and update roles pass true.
        results.add(IndexField.createSearchableText(ASSET_ROLES, false, false));
        results.add(IndexField.createSearchableText(ASSET_SEARCH_ROLES, false, false));
        results.add(IndexField.createSearchableText(ASSET_DETAIL_ROLES, true, false));
        results.add(IndexField.createSearchableText(ASSET_DOWNLOAD_ROLES, true, false));
        results.add(IndexField.createSearchableText(ASSET_UPDATE_ROLES, true, false));

        results.add(IndexField.createDefaultSearchableText(ASSET_OWNERS, false, false, loadBoostValue("com.ibm.ram.index.boost.asset.owners")));  
        // The solution metadata field takes its boost from the artifact.names property, not from a
        // property named after the field.
        results.add(IndexField.createDefaultSearchableText(SOLUTION_METADATA, false, false, loadBoostValue("com.ibm.ram.index.boost.asset.artifact.names")));
        results.add(IndexField.createSearchableText(USAGE_METADATA, false, false));
        results.add(IndexField.createSearchableText(ASSET_RATING, true, false));
        results.add(IndexField.createDefaultSearchableText(ASSET_STATE, true, true, loadBoostValue("com.ibm.ram.index.boost.asset.state")));
        results.add(IndexField.createSearchableText(ASSET_DATE, true, false));
        results.add(IndexField.createDefaultSearchableText(ASSET_LAST_MODIFIER, false, false, loadBoostValue("com.ibm.ram.index.boost.asset.last.modifier")));
        results.add(IndexField.createDefaultSearchableText(ASSET_SUBMITTER, true, true, loadBoostValue("com.ibm.ram.index.boost.asset.submitter")));
        results.add(IndexField.createSearchableText(ASSET_SUBMIT_DATE, false, false));
        // These two fields use the eight-flag constructor directly; the folder-size field is the
        // only one here that passes true as the last flag.
        results.add(new IndexField(ASSET_STATE_ENTRANCE_DATE_TIME, true, true, false, false, false, false, false));
        results.add(new IndexField(ASSET_PERSIST_FOLDER_SIZE, true, false, false, true, false, false, true));
        
        // Searchable per-state date fields; the matching per-state date-time fields are added
        // further down as stored-only fields.
        results.add(IndexField.createSearchableText(ASSET_STATE_APPROVE_DATE, false, false));
        results.add(IndexField.createSearchableText(ASSET_STATE_ARCHIVE_DATE, false, false));
        results.add(IndexField.createSearchableText(ASSET_STATE_ASIS_DATE, false, false));
        results.add(IndexField.createSearchableText(ASSET_STATE_DRAFT_DATE, false, false));
        results.add(IndexField.createSearchableText(ASSET_STATE_EVALREVIEW_DATE, false, false));
        results.add(IndexField.createSearchableText(ASSET_STATE_PLANREVIEW_DATE, false, false));
        results.add(IndexField.createSearchableText(ASSET_STATE_RETIRE_DATE, false, false));
        results.add(IndexField.createSearchableText(ASSET_STATE_REVIEW_DATE, false, false));
        
        results.add(IndexField.createSearchableText(INDEXING_ERROR_TYPE, true, false));
        results.add(IndexField.createSearchableText(INDEXING_ERROR_ID, true, false));
        
        results.add(IndexField.createSearchableText(ASSET_MANAGEMENT_STYLE, true, false));
        
        // Custom attribute names and values are boosted from configuration, while the combined
        // pairs field takes no boost.
        results.add(IndexField.createDefaultSearchableText(ASSET_CUSTOM_ATTRIBUTE_NAMES, false, false, loadBoostValue("com.ibm.ram.index.boost.asset.custom.attribute.names")));
        results.add(IndexField.createDefaultSearchableText(ASSET_CUSTOM_ATTRIBUTE_VALUES, false, false, loadBoostValue("com.ibm.ram.index.boost.asset.custom.attribute.values")));
        results.add(IndexField.createSearchableText(ASSET_CUSTOM_ATTRIBUTE_PAIRS, false, false));
        results.add(IndexField.createDefaultSearchableText(COMMUNITY, false, false, loadBoostValue("com.ibm.ram.index.boost.asset.community")));
        results.add(IndexField.createSearchableText(COMMUNITY_ID, true, false));
        results.add(IndexField.createDefaultSearchableText(TYPE, false, false, loadBoostValue("com.ibm.ram.index.boost.asset.type")));
        // Type id, type URI and package type are stored fields, while the readable type name just
        // above is boosted searchable text.
        results.add(IndexField.createStoredField(TYPE_ID, false));
        results.add(IndexField.createStoredField(TYPE_URI, false));
        results.add(IndexField.createStoredField(PACKAGE_TYPE, false));
        results.add(IndexField.createDefaultSearchableText(CLASSIIFICATIONS, false, false, loadBoostValue("com.ibm.ram.index.boost.asset.classifications")));
        
        // Relationship types and names take boosts from configuration; relationship GUIDs and the
        // combined relationships field do not.
        results.add(IndexField.createDefaultSearchableText(ASSET_RELATIONSHIP_TYPES, false, false, loadBoostValue("com.ibm.ram.index.boost.asset.relationship.types")));
        results.add(IndexField.createSearchableText(ASSET_RELATIONSHIP_GUIDS, false, false));
        results.add(IndexField.createDefaultSearchableText(ASSET_RELATIONSHIP_NAMES, false, false, loadBoostValue("com.ibm.ram.index.boost.asset.relationship.names")));
        results.add(IndexField.createSearchableText(ASSET_RELATIONSHIPS, true, false));  
        
        // Uses a string literal instead of a constant, and the same literal appears in
        // FIELDS_TO_LAZY_LOAD, so both must change together.
        results.add(new IndexField("fRelatedAssets", false, true, true, false, false, false, false));
        
        // Review fields: reviewers, review groups and the without-votes lists pass true, while
        // board members and completed group reviewers pass false.
        results.add(IndexField.createSearchableText(REVIEWERS_WITHOUT_VOTES, true, false));
        results.add(IndexField.createSearchableText(REVIEW_GROUPS_WITHOUT_VOTES, true, false));
        results.add(IndexField.createSearchableText(REVIEWERS, true, false));
        results.add(IndexField.createSearchableText(REVIEW_BOARD_MEMBERS, false, false));
        results.add(IndexField.createSearchableText(REVIEW_GROUPS, true, false));
        results.add(IndexField.createSearchableText(COMPLETED_GROUP_REVIEWERS, false, false));
        
        // Approve and reject vote fields share the same eight flags, the first four set to true.
        results.add(new IndexField(VOTE_APPROVED_BY, true, true, true, true, false, false, false));
        results.add(new IndexField(VOTE_REJECTED_BY, true, true, true, true, false, false, false));
        
        results.add(IndexField.createSearchableText(IS_USER_SEARCHABLE, false, false));
        results.add(IndexField.createSearchableText(ASSET_FORUM_IDS, true, false));
        
        results.add(IndexField.createSearchableText(ASSET_STATE_WORKFLOW_ID, true, false));
        results.add(IndexField.createSearchableText(ASSET_STATE_JAZZ_ID, true, false));
        
        // Eight-flag constructor with only the first two flags true, the same pattern used for the
        // state entrance date-time field.
        results.add(new IndexField(COMMUNITY_LIFECYCLE_ID, true, true, false, false, false, false, false));
        
        /* Fields stored (and returned) but not indexed */
        results.add(IndexField.createStoredField(ASSET_SUBMISSION_PENDING, false));
        // Stored fields mostly pass false; group, type and remote server name are the ones that
        // pass true.
        results.add(IndexField.createStoredField(ASSET_OTHER_VERSION, false));
        results.add(IndexField.createStoredField(ASSET_DATE_TIME, false));
        results.add(IndexField.createStoredField(ASSET_GROUP, true));
        results.add(IndexField.createStoredField(ASSET_TYPE, true));
        results.add(IndexField.createStoredField(ASSET_STATE_ID, false));
        results.add(IndexField.createStoredField(ASSET_SUBMIT_DATE_TIME, false));
        results.add(IndexField.createStoredField(ASSET_STATE_APPROVE_DATE_TIME, false));
        results.add(IndexField.createStoredField(ASSET_STATE_ARCHIVE_DATE_TIME, false));
        results.add(IndexField.createStoredField(ASSET_STATE_ASIS_DATE_TIME, false));
        results.add(IndexField.createStoredField(ASSET_STATE_DRAFT_DATE_TIME, false));
        results.add(IndexField.createStoredField(ASSET_STATE_EVALREVIEW_DATE_TIME, false));
        results.add(IndexField.createStoredField(ASSET_STATE_PLANREVIEW_DATE_TIME, false));
        results.add(IndexField.createStoredField(ASSET_STATE_RETIRE_DATE_TIME, false));
        results.add(IndexField.createStoredField(ASSET_STATE_REVIEW_DATE_TIME, false));
        
        results.add(IndexField.createStoredField(ASSET_REMOTE_SERVER_NAME, true));
        
        // Parent id, GUID and version are stored together, and all three also appear in
        // FIELDS_TO_LOAD, so they are read eagerly.
        results.add(IndexField.createStoredField(PARENT_ASSET_ID, false));
        results.add(IndexField.createStoredField(PARENT_ASSET_GUID, false));
        results.add(IndexField.createStoredField(PARENT_ASSET_VERSION, false));
        
        results.add(IndexField.createStoredField(UNIQUE_ASSET_ID, false));
        
        results.add(IndexField.createStoredField(ASSET_REVISION_COUNT, false));
        
        results.add(IndexField.createStoredField(STORED_OWNERS, false));
        
        /* Fields used to boost scores at query time*/
        IndexField dateScoreField = IndexField.createScoreField(DATE_SCORE_FIELD, FieldScoreQuery.Type.FLOAT);
        // All three score fields use the FLOAT type and are added to results regardless of the
        // scoring configuration below.
        IndexField popularityScoreField = IndexField.createScoreField(POPULARITY_SCORE_FIELD, FieldScoreQuery.Type.FLOAT);
        IndexField versionScoreField = IndexField.createScoreField(VERSION_SCORE_FIELD, FieldScoreQuery.Type.FLOAT);
        results.add(dateScoreField);
        results.add(popularityScoreField);
        results.add(versionScoreField);
        
        // Collects only the score fields whose configured mode is not NONE, checked in the order
        // popularity, date, version.
        List<IndexField> scoringList = new ArrayList<IndexField>();
        // If getEnumProperty returns null, NONE.equals(null) is false and the field is still
        // included. For example, popularity set to NONE with date and version set to any other
        // value gives scoringFields [date, version].
        if (!ScoringUtilities.ScoringEnum.NONE.equals(ConfigurationManager.getInstance().getEnumProperty(
                "com.ibm.ram.index.score.value.popularity", ScoringUtilities.ScoringEnum.class))) {
            scoringList.add(popularityScoreField);    
        }
        if (!ScoringUtilities.ScoringEnum.NONE.equals(ConfigurationManager.getInstance().getEnumProperty(
                "com.ibm.ram.index.score.value.date", ScoringUtilities.ScoringEnum.class))) {
            scoringList.add(dateScoreField);    
        }
        if (!ScoringUtilities.ScoringEnum.NONE.equals(ConfigurationManager.getInstance().getEnumProperty(
                "com.ibm.ram.index.score.value.version", ScoringUtilities.ScoringEnum.class))) {
            scoringList.add(versionScoreField);    
        }
        
        // Replaces the inherited scoringFields array as a whole, so it reflects only the
        // configuration read during this load.
        scoringFields = scoringList.toArray(new IndexField[scoringList.size()]);
        // Another literal field name shared with FIELDS_TO_LAZY_LOAD; it is added last, after the
        // score fields.
        results.add(IndexField.createSearchableText("_constantValue_", false, false));
    }
    
    /**
     * Parses the named configuration property with Float.valueOf, so "2.5" yields 2.5f. A missing
     * property throws NullPointerException and a non-numeric one throws NumberFormatException,
     * which aborts load and the constructor.
     */
    public static float loadBoostValue(String key) {
        return Float.valueOf(ConfigurationManager.getInstance().getProperty(key));
    }
    
    /*
     * Fields loaded immediately when a document is retrieved.
     */
    public static final String[] FIELDS_TO_LOAD = { ASSET_ID, ASSET_GUID, ASSET_NAME, ASSET_VERSION, ASSET_SUBMISSION_PENDING, ASSET_SUBMISSION, ASSET_STATE,
        ASSET_STATE_ID, ASSET_GROUP, ASSET_RATING, ASSET_DATE_TIME, ASSET_DETAIL_ROLES, ASSET_DOWNLOAD_ROLES, PARENT_ASSET_ID, PARENT_ASSET_GUID, PARENT_ASSET_VERSION,
        ASSET_MANAGEMENT_STYLE, COMMUNITY_ID, ASSET_STATE_WORKFLOW_ID, ASSET_STATE_JAZZ_ID, ASSET_REVISION_COUNT };
    
    /*
     * Fields loaded lazily when a document is retrieved.
     */
    public static final String[] FIELDS_TO_LAZY_LOAD = { ASSET_SHORT_DESCRIPTION, ASSET_DATE, ASSET_DESCRIPTION, ASSET_ROLES, ASSET_SEARCH_ROLES, SOLUTION_METADATA,
        USAGE_METADATA, ASSET_OWNERS, ASSET_TYPE, ASSET_LAST_MODIFIER, ASSET_SUBMITTER, ASSET_SUBMIT_DATE, ASSET_SUBMIT_DATE_TIME, ASSET_STATE_APPROVE_DATE,
        ASSET_STATE_ARCHIVE_DATE, ASSET_STATE_ASIS_DATE, ASSET_STATE_DRAFT_DATE, ASSET_STATE_EVALREVIEW_DATE, ASSET_STATE_PLANREVIEW_DATE,
        ASSET_STATE_RETIRE_DATE, ASSET_STATE_REVIEW_DATE, ASSET_STATE_APPROVE_DATE_TIME, ASSET_STATE_ARCHIVE_DATE_TIME, ASSET_STATE_ASIS_DATE_TIME,
        ASSET_STATE_DRAFT_DATE_TIME, ASSET_STATE_EVALREVIEW_DATE_TIME, ASSET_STATE_PLANREVIEW_DATE_TIME,
        ASSET_STATE_RETIRE_DATE_TIME, ASSET_STATE_REVIEW_DATE_TIME, ASSET_REMOTE_SERVER_NAME, "_constantValue_", 
        ASSET_CUSTOM_ATTRIBUTE_NAMES, ASSET_CUSTOM_ATTRIBUTE_VALUES, ASSET_CUSTOM_ATTRIBUTE_PAIRS, ASSET_RELATIONSHIPS, 
        ASSET_RELATIONSHIP_TYPES, ASSET_RELATIONSHIP_GUIDS, ASSET_RELATIONSHIP_NAMES, IS_USER_SEARCHABLE, 
        STORED_OWNERS, ASSET_FORUM_IDS, 
        UNIQUE_ASSET_ID,
        ASSET_OTHER_VERSION, REVIEWERS, REVIEWERS_WITHOUT_VOTES, REVIEW_GROUPS_WITHOUT_VOTES,
        REVIEW_BOARD_MEMBERS, REVIEW_GROUPS, COMPLETED_GROUP_REVIEWERS, COMMUNITY, TYPE, 
        TYPE_ID, TYPE_URI, PACKAGE_TYPE, CLASSIIFICATIONS, INDEXING_ERROR_TYPE, INDEXING_ERROR_ID, COMMUNITY_LIFECYCLE_ID, 
        ASSET_STATE_ENTRANCE_DATE_TIME, VOTE_APPROVED_BY, VOTE_REJECTED_BY, ASSET_UPDATE_ROLES, ASSET_NAME_EXACT,
        "fRelatedAssets", ASSET_PERSIST_FOLDER_SIZE
    };
    
    /**
     * Translated fields that are loaded immediately
     */
    public static final String[] TRANSLATED_FIELDS_TO_LOAD = new String[] {ASSET_NAME};
    
    /**
     * Translated fields that are lazy loaded
     */
    public static final String[] TRANSLATED_FIELDS_TO_LAZY_LOAD = new String[] {ASSET_SHORT_DESCRIPTION};
    
    /**
     * Translated fields that are not loaded
     */
    public static final String[] TRANSLATED_FIELDS_TO_NOT_LOAD = new String[] {ASSET_DESCRIPTION};
    
    /*
     * Array of all translated fields
     */
    private static final String[] TRANSLATED_FIELDS;
    static {
        // The array length is the sum of the three source arrays, 1 + 1 + 1 = 3 here. It works
        // because those arrays are declared above this block and are initialized first.
        TRANSLATED_FIELDS = new String[TRANSLATED_FIELDS_TO_LOAD.length + TRANSLATED_FIELDS_TO_LAZY_LOAD.length + TRANSLATED_FIELDS_TO_NOT_LOAD.length];
        int i = 0;
        for (int j = 0; j < TRANSLATED_FIELDS_TO_LOAD.length; j++) {
            // Eagerly and lazily loaded translated names are mapped through
            // SearchUtil.getSearchableField, giving [searchable form of _name_, searchable form of
            // _shortDescription_, _description_].
            TRANSLATED_FIELDS[i] = SearchUtil.getSearchableField(TRANSLATED_FIELDS_TO_LOAD[j]);
            i++;
        }
        for (int j = 0; j < TRANSLATED_FIELDS_TO_LAZY_LOAD.length; j++) {
            TRANSLATED_FIELDS[i] = SearchUtil.getSearchableField(TRANSLATED_FIELDS_TO_LAZY_LOAD[j]);
            i++;
        }
        for (int j = 0; j < TRANSLATED_FIELDS_TO_NOT_LOAD.length; j++) {
            // Names that are not loaded are copied as they are, with no searchable-field mapping.
            TRANSLATED_FIELDS[i] = TRANSLATED_FIELDS_TO_NOT_LOAD[j];
            i++;
        }
    }
    
    /**
     * Returns the shared static array itself, not a copy, so callers must not change its elements.
     */
    @Override
    public String[] getTranslatedFields() 
    {
        return TRANSLATED_FIELDS;
    }
    
    /**
     * Computes the array once, with a check before and a second check inside the lock, so
     * concurrent first callers build it only once and every caller gets the same cached array
     * afterward.
     */
    @Override
    public String[] getDefaultSearchablePhraseQueryFields() {
        if (phraseQueryDefaultSearchableFields == null) {
            synchronized (PHRASE_QUERY_DEFAULT_SEARCHABLE_FIELDS_LOCK) {
                if (phraseQueryDefaultSearchableFields == null) {
                    String assetNameField = SearchUtil.getSearchableField(ASSET_NAME);
                    // The inherited default field array is copied before the edit, so
                    // getDefaultSearchableFields still returns the unchanged list.
                    String[] defaultSearchableFields = getDefaultSearchableFields();
                    String[] copyDefaultSearchableFields = new String[defaultSearchableFields.length];
                    System.arraycopy(defaultSearchableFields, 0, copyDefaultSearchableFields, 0,
                            defaultSearchableFields.length);
                    for(int i = 0; i < copyDefaultSearchableFields.length; i++)
                    {
                        // Only the first element equal to the searchable asset-name field is
                        // swapped, because of the break. For example, [searchable _name_, _guid_]
                        // becomes [_nameExact_, _guid_]; if there is no match, the copy stays
                        // identical.
                        if(assetNameField.equals(copyDefaultSearchableFields[i]))
                        {
                            // Switch to use the value of the exact ASSET_NAME field when creating the phrase query
                            copyDefaultSearchableFields[i] = ASSET_NAME_EXACT;
                            break;
                        }
                    }
                    // Assigned only after the copy is fully edited, so the volatile write
                    // publishes a finished array to other threads.
                    phraseQueryDefaultSearchableFields = copyDefaultSearchableFields;
                }
            }
        }
        // Callers share the cached array and must not change its elements.
        return phraseQueryDefaultSearchableFields;
    }
    
}
