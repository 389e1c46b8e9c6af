/*
 * Declares the field names of the metrics search index. In load it registers one primary key,
 * three facets, eight searchable text fields and fifty stored fields. The facet fields take their
 * names from FacetDataImpl, so the index and the facet trees agree on them. Further constants fix
 * the doc-type values and the ID prefixes. Two arrays split the field names into those loaded
 * every time and those loaded lazily. The constructor calls load once, and load only appends to
 * the inherited results without clearing it.
 */
package com.ibm.ram.repository.fsearch.metrics;

import com.ibm.fsearch.config.AbstractIndexConfig;
import com.ibm.fsearch.config.IndexField;

public class IndexConfigImpl extends AbstractIndexConfig {

	/**
	 * Name of the primary-key field; it is registered only as the key, never as text or stored,
	 * and it sits in FIELDS_TO_LAZY_LOAD.
	 */
	public static final String ID = "id";

	// constants used for flat document indexing
	public static final String ASSET_GUID = "guid";
	/**
	 * NAME, ASSET_GUID and ASSET_VERSION are searchable text in load and, with
	 * ASSET_DOWNLOADS_WEEK, make up FIELDS_TO_LOAD.
	 */
	public static final String NAME = "name";
	public static final String ASSET_VERSION = "version";
	public static final String ASSET_SHORT_DESCRIPTION = "shortDescription";
	/**
	 * ASSET_STATE shares the string "state" with DOC_TYPE_STATE. Likewise ASSET_TYPE shares "type"
	 * with DOC_TYPE_TYPE, and ASSET_GROUP shares "group" with DOC_TYPE_COMMUNITY. Each of these
	 * strings therefore serves as both a field name and a doc-type value.
	 */
	public static final String ASSET_STATE = "state";
	public static final String ASSET_STATE_ID = "stateId";
	public static final String ASSET_STATE_WORKFLOW_ID = "_stateWorkflowId_";
	public static final String ASSET_STATE_JAZZ_ID = "_stateJazzId_";
	/**
	 * Date and sort date are two separate stored fields; load passes false for ASSET_DATE and true
	 * for ASSET_DATE_SORT.
	 */
	public static final String ASSET_DATE = "lastModified";
	public static final String ASSET_DATE_SORT = "lastModifiedSort";
	public static final String ASSET_ROLES = "roles";
	public static final String ASSET_SEARCH_ROLES = "searchRoles";
	public static final String ASSET_GROUP = "group";
	public static final String ASSET_GROUP_ID = "groupId";
	public static final String ASSET_OWNERS = "owners";
	/**
	 * Metric fields follow one pattern: a family name plus a period suffix of Week, Month,
	 * Quarter, Year or Total. Seven asset families (downloads, usage, artifact browse,
	 * subscriptions, search, browse and popularity) each have all five periods, 35 constants in
	 * all. Each of them is registered as a stored field. A new period or family needs a constant
	 * here, a createStoredField call in load and an entry in one of the two arrays below.
	 */
	public static final String ASSET_DOWNLOADS_WEEK = "downloadsWeek";
	public static final String ASSET_DOWNLOADS_MONTH = "downloadsMonth";
	public static final String ASSET_DOWNLOADS_QUARTER = "downloadsQuarter";
	public static final String ASSET_DOWNLOADS_YEAR = "downloadsYear";
	public static final String ASSET_DOWNLOADS_TOTAL = "downloadsTotal";
	public static final String ASSET_USAGE_WEEK = "usageWeek";
	public static final String ASSET_USAGE_MONTH = "usageMonth";
	public static final String ASSET_USAGE_QUARTER = "usageQuarter";
	public static final String ASSET_USAGE_YEAR = "usageYear";
	public static final String ASSET_USAGE_TOTAL = "usageTotal";
	public static final String ASSET_ARTIFACT_BROWSE_WEEK = "artifactBrowseWeek";
	public static final String ASSET_ARTIFACT_BROWSE_MONTH = "artifactBrowseMonth";
	public static final String ASSET_ARTIFACT_BROWSE_QUARTER = "artifactBrowseQuarter";
	public static final String ASSET_ARTIFACT_BROWSE_YEAR = "artifactBrowseYear";
	public static final String ASSET_ARTIFACT_BROWSE_TOTAL = "artifactBrowseTotal";
	public static final String ASSET_SUBSCRIPTIONS_WEEK = "subscriptionsWeek";
	public static final String ASSET_SUBSCRIPTIONS_MONTH = "subscriptionsMonth";
	public static final String ASSET_SUBSCRIPTIONS_QUARTER = "subscriptionsQuarter";
	public static final String ASSET_SUBSCRIPTIONS_YEAR = "subscriptionsYear";
	public static final String ASSET_SUBSCRIPTIONS_TOTAL = "subscriptionsTotal";
	public static final String ASSET_SEARCH_WEEK = "searchWeek";
	public static final String ASSET_SEARCH_MONTH = "searchMonth";
	public static final String ASSET_SEARCH_QUARTER = "searchQuarter";
	public static final String ASSET_SEARCH_YEAR = "searchYear";
	public static final String ASSET_SEARCH_TOTAL = "searchTotal";
	public static final String ASSET_BROWSE_WEEK = "browseWeek";
	public static final String ASSET_BROWSE_MONTH = "browseMonth";
	public static final String ASSET_BROWSE_QUARTER = "browseQuarter";
	public static final String ASSET_BROWSE_YEAR = "browseYear";
	public static final String ASSET_BROWSE_TOTAL = "browseTotal";
	public static final String ASSET_POPULARITY_WEEK = "popularityWeek";
	public static final String ASSET_POPULARITY_MONTH = "popularityMonth";
	public static final String ASSET_POPULARITY_QUARTER = "popularityQuarter";
	public static final String ASSET_POPULARITY_YEAR = "popularityYear";
	public static final String ASSET_POPULARITY_TOTAL = "popularityTotal";

	public static final String USER_UID = "uid";
	/**
	 * User licenses have four periods only; unlike every asset family, there is no total constant.
	 */
	public static final String USER_LICENSES_WEEK = "licensesWeek";
	public static final String USER_LICENSES_MONTH = "licensesMonth";
	public static final String USER_LICENSES_QUARTER = "licensesQuarter";
	public static final String USER_LICENSES_YEAR = "licensesYear";

	public static final String ASSET_TYPE = "type";
	public static final String ASSET_TYPE_ID = "typeId";

	public static final String DOC_TYPE = "docType";
	/**
	 * The four ID prefixes are each a different single letter; load registers none of them, nor
	 * GRAND_TOTAL_ID, as an index field.
	 */
	public static final String TYPE_ID_PREFIX = "t";
	public static final String COMMUNITY_ID_PREFIX = "g";
	public static final String USER_ID_PREFIX = "u";
	public static final String GRAND_TOTAL_ID = "total";
	/**
	 * Every constant from ID down to here appears in exactly one of the two arrays that follow.
	 * ASSET_GUID, NAME, ASSET_VERSION and ASSET_DOWNLOADS_WEEK are in FIELDS_TO_LOAD, and all the
	 * rest are in FIELDS_TO_LAZY_LOAD. Keeping that split means adding any new field constant to
	 * one of them.
	 */
	public static final String STATE_ID_PREFIX = "s";

	// list of field data that should be lazy loaded from the index
	public static final String[] FIELDS_TO_LAZY_LOAD = { ID, ASSET_SHORT_DESCRIPTION, ASSET_STATE, ASSET_STATE_WORKFLOW_ID, ASSET_STATE_JAZZ_ID,
			ASSET_STATE_ID, ASSET_DATE, ASSET_DATE_SORT, ASSET_ROLES, ASSET_SEARCH_ROLES, ASSET_GROUP, ASSET_GROUP_ID, ASSET_OWNERS,
			ASSET_DOWNLOADS_MONTH, ASSET_DOWNLOADS_QUARTER, ASSET_DOWNLOADS_YEAR, ASSET_DOWNLOADS_TOTAL, ASSET_USAGE_WEEK, ASSET_USAGE_MONTH,
			ASSET_USAGE_QUARTER, ASSET_USAGE_YEAR, ASSET_USAGE_TOTAL, ASSET_ARTIFACT_BROWSE_WEEK, ASSET_ARTIFACT_BROWSE_MONTH,
			ASSET_ARTIFACT_BROWSE_QUARTER, ASSET_ARTIFACT_BROWSE_YEAR, ASSET_ARTIFACT_BROWSE_TOTAL, ASSET_SUBSCRIPTIONS_WEEK,
			ASSET_SUBSCRIPTIONS_MONTH, ASSET_SUBSCRIPTIONS_QUARTER, ASSET_SUBSCRIPTIONS_YEAR, ASSET_SUBSCRIPTIONS_TOTAL, USER_UID,
			USER_LICENSES_WEEK, USER_LICENSES_MONTH, USER_LICENSES_QUARTER, USER_LICENSES_YEAR,
			ASSET_TYPE, ASSET_TYPE_ID, DOC_TYPE, TYPE_ID_PREFIX, COMMUNITY_ID_PREFIX, USER_ID_PREFIX, GRAND_TOTAL_ID,
			ASSET_SEARCH_WEEK, ASSET_SEARCH_MONTH, ASSET_SEARCH_QUARTER, ASSET_SEARCH_YEAR, ASSET_SEARCH_TOTAL,
			ASSET_BROWSE_WEEK, ASSET_BROWSE_MONTH, ASSET_BROWSE_QUARTER, ASSET_BROWSE_YEAR, ASSET_BROWSE_TOTAL,
			ASSET_POPULARITY_WEEK, ASSET_POPULARITY_MONTH, ASSET_POPULARITY_QUARTER, ASSET_POPULARITY_YEAR, ASSET_POPULARITY_TOTAL
	};

	// list of fields data that should always be loaded from the index
	public static final String[] FIELDS_TO_LOAD = { ASSET_GUID, NAME, ASSET_VERSION, ASSET_DOWNLOADS_WEEK };

	// constants for doc type field
	public static final String DOC_TYPE_ASSET = "asset";
	/**
	 * The seven doc-type values are all different strings, so each one names a single kind of
	 * document.
	 */
	public static final String DOC_TYPE_COMMUNITY_ASSET = "communityAsset";
	public static final String DOC_TYPE_USER = "user";
	public static final String DOC_TYPE_COMMUNITY = "group";
	public static final String DOC_TYPE_TYPE = "type";
	public static final String DOC_TYPE_TOTALS = "totals";
	public static final String DOC_TYPE_STATE = "state";

	/**
	 * Fields are registered once here; calling load again appends the same fields to results a
	 * second time, because load never clears it.
	 */
	public IndexConfigImpl() {
		load();
	}

	@Override
	public void load() {

		// ID is the primary key and the first field registered.
		results.add(IndexField.createPrimaryKey(ID, false));

		// FACETS
		results.add(IndexField.createFacet(FacetDataImpl.STATE_FACET, false, 1.0f));
		// These three names are the ones in FacetDataImpl.ROOT_FACETS and the keys used by
		// FacetMappingsSet; all three facets pass the same arguments, false and 1.0f.
		results.add(IndexField.createFacet(FacetDataImpl.TYPE_FACET, false, 1.0f));
		results.add(IndexField.createFacet(FacetDataImpl.GROUP_FACET, false, 1.0f));

		// TEXTS
		results.add(IndexField.createDefaultSearchableText(NAME, true, true, 1.0f));
		// Of the eight text fields, only NAME and ASSET_VERSION pass true for both flags, and
		// ASSET_OWNERS passes false for both. The other five pass true then false, and all eight
		// use 1.0f.
		results.add(IndexField.createDefaultSearchableText(ASSET_GUID, true, false, 1.0f));
		results.add(IndexField.createDefaultSearchableText(ASSET_VERSION, true, true, 1.0f));
		results.add(IndexField.createDefaultSearchableText(ASSET_ROLES, true, false, 1.0f));
		results.add(IndexField.createDefaultSearchableText(ASSET_SEARCH_ROLES, true, false, 1.0f));
		results.add(IndexField.createDefaultSearchableText(ASSET_OWNERS, false, false, 1.0f));
		results.add(IndexField.createDefaultSearchableText(USER_UID, true, false, 1.0f));
		results.add(IndexField.createDefaultSearchableText(DOC_TYPE, true, false, 1.0f));

		// STORED FIELDS
		results.add(IndexField.createStoredField(ASSET_STATE, true));
		// Of the eleven descriptive stored fields, ASSET_STATE_WORKFLOW_ID, ASSET_STATE_JAZZ_ID,
		// ASSET_TYPE_ID, ASSET_DATE and ASSET_GROUP_ID pass false, and the other six pass true.
		results.add(IndexField.createStoredField(ASSET_STATE_ID, true));
		results.add(IndexField.createStoredField(ASSET_STATE_WORKFLOW_ID, false));
		results.add(IndexField.createStoredField(ASSET_STATE_JAZZ_ID, false));
		results.add(IndexField.createStoredField(ASSET_TYPE, true));
		results.add(IndexField.createStoredField(ASSET_TYPE_ID, false));
		results.add(IndexField.createStoredField(ASSET_DATE, false));
		results.add(IndexField.createStoredField(ASSET_DATE_SORT, true));
		results.add(IndexField.createStoredField(ASSET_GROUP, true));
		results.add(IndexField.createStoredField(ASSET_GROUP_ID, false));
		results.add(IndexField.createStoredField(ASSET_SHORT_DESCRIPTION, true));

		// Every metric field from here to the end passes true; ASSET_DOWNLOADS_WEEK is in
		// FIELDS_TO_LOAD, while the other 38 metric fields are lazy.
		results.add(IndexField.createStoredField(ASSET_DOWNLOADS_WEEK, true));
		results.add(IndexField.createStoredField(ASSET_DOWNLOADS_MONTH, true));
		results.add(IndexField.createStoredField(ASSET_DOWNLOADS_QUARTER, true));
		results.add(IndexField.createStoredField(ASSET_DOWNLOADS_YEAR, true));
		results.add(IndexField.createStoredField(ASSET_DOWNLOADS_TOTAL, true));
		results.add(IndexField.createStoredField(ASSET_USAGE_WEEK, true));
		results.add(IndexField.createStoredField(ASSET_USAGE_MONTH, true));
		results.add(IndexField.createStoredField(ASSET_USAGE_QUARTER, true));
		results.add(IndexField.createStoredField(ASSET_USAGE_YEAR, true));
		results.add(IndexField.createStoredField(ASSET_USAGE_TOTAL, true));
		results.add(IndexField.createStoredField(ASSET_ARTIFACT_BROWSE_WEEK, true));
		results.add(IndexField.createStoredField(ASSET_ARTIFACT_BROWSE_MONTH, true));
		results.add(IndexField.createStoredField(ASSET_ARTIFACT_BROWSE_QUARTER, true));
		results.add(IndexField.createStoredField(ASSET_ARTIFACT_BROWSE_YEAR, true));
		results.add(IndexField.createStoredField(ASSET_ARTIFACT_BROWSE_TOTAL, true));
		results.add(IndexField.createStoredField(ASSET_SUBSCRIPTIONS_WEEK, true));
		results.add(IndexField.createStoredField(ASSET_SUBSCRIPTIONS_MONTH, true));
		results.add(IndexField.createStoredField(ASSET_SUBSCRIPTIONS_QUARTER, true));
		results.add(IndexField.createStoredField(ASSET_SUBSCRIPTIONS_YEAR, true));
		results.add(IndexField.createStoredField(ASSET_SUBSCRIPTIONS_TOTAL, true));

		// Registered for four periods only, matching the four USER_LICENSES constants.
		results.add(IndexField.createStoredField(USER_LICENSES_WEEK, true));
		results.add(IndexField.createStoredField(USER_LICENSES_MONTH, true));
		results.add(IndexField.createStoredField(USER_LICENSES_QUARTER, true));
		results.add(IndexField.createStoredField(USER_LICENSES_YEAR, true));

		results.add(IndexField.createStoredField(ASSET_SEARCH_WEEK, true));
		results.add(IndexField.createStoredField(ASSET_SEARCH_MONTH, true));
		results.add(IndexField.createStoredField(ASSET_SEARCH_QUARTER, true));
		results.add(IndexField.createStoredField(ASSET_SEARCH_YEAR, true));
		results.add(IndexField.createStoredField(ASSET_SEARCH_TOTAL, true));

		results.add(IndexField.createStoredField(ASSET_BROWSE_WEEK, true));
		results.add(IndexField.createStoredField(ASSET_BROWSE_MONTH, true));
		results.add(IndexField.createStoredField(ASSET_BROWSE_QUARTER, true));
		results.add(IndexField.createStoredField(ASSET_BROWSE_YEAR, true));
		results.add(IndexField.createStoredField(ASSET_BROWSE_TOTAL, true));

		// Popularity closes the list; together the seven asset families register the same 35
		// constants declared above.
		results.add(IndexField.createStoredField(ASSET_POPULARITY_WEEK, true));
		results.add(IndexField.createStoredField(ASSET_POPULARITY_MONTH, true));
		results.add(IndexField.createStoredField(ASSET_POPULARITY_QUARTER, true));
		results.add(IndexField.createStoredField(ASSET_POPULARITY_YEAR, true));
		results.add(IndexField.createStoredField(ASSET_POPULARITY_TOTAL, true));
	}

}
