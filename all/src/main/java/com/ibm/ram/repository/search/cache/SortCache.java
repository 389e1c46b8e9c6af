/*
 * Builds Lucene SortField and single-field Sort objects for the asset search fields once, at class
 * initialization, in both an ascending and a descending form, and indexes the Sort objects by
 * field name in two maps. getSort is the only lookup: the ascending flag picks the map, a hit
 * returns the shared prebuilt Sort, and an unknown name gets a newly built one. Order matters: the
 * SortField constants are created first, the Sort constants wrap them, and the static block fills
 * the maps last; nothing writes the maps after that block. Field names come from AssetManager
 * constants, literal strings and SearchUtil.getSortableField, and each map key must be spelled the
 * same way as its field name for a lookup to hit.
 */
package com.ibm.ram.repository.search.cache;

import com.ibm.fsearch.search.VersionSortComparator;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.repository.assets.AssetManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;

/**
 * This class should be used when initializing SortField parameters. The cache is provided
 * to avoid recreating the SortField and Arrays each time which saves execution time.
 */
public class SortCache {

  /**
   * Ascending string sort on the name field. The false reverse flag keeps Lucene's natural STRING
   * order, which compares the indexed terms lexically. The constants that follow, down to
   * BROWSE_TOTAL_ASC, repeat this pattern with other field names and value types.
   */
  public final static SortField NAME_FIELD_ASC = new SortField(AssetManager.SORT_NAME, SortField.STRING, false);

  /**
   * Versions are not compared as plain strings. Their order comes from the VersionSortComparator
   * passed in place of a built-in type constant. The descending constant creates its own
   * comparator instance rather than sharing this one.
   */
  public final static SortField VERSION_FIELD_ASC = new SortField(AssetManager.SORT_VERSION, new VersionSortComparator(), false);

  public final static SortField SERVER_FIELD_ASC = new SortField(AssetManager.SORT_SERVER, SortField.STRING, false);

  public final static SortField TYPE_FIELD_ASC = new SortField(AssetManager.SORT_TYPE, SortField.STRING, false);

  public final static SortField STATE_FIELD_ASC = new SortField(AssetManager.SORT_STATE, SortField.STRING, false);

  /**
   * Literal field names such as this one are repeated word for word as keys in the static block
   * below. Renaming one place without the other makes getSort miss the cached Sort and build a new
   * one instead.
   */
  public final static SortField LAST_MODIFIED_FIELD_ASC = new SortField("_lastModified_", SortField.STRING, false);

  public final static SortField GROUP_FIELD_ASC = new SortField(AssetManager.SORT_GROUP, SortField.STRING, false);

  /**
   * FLOAT makes Lucene parse the indexed rating terms as floats, so 9.5 sorts before 10.0. A
   * STRING sort would put "10.0" first because '1' is less than '9'.
   */
  public final static SortField RATING_FIELD_ASC = new SortField("_rating_", SortField.FLOAT, false);

  public final static SortField SUBMITTER_FIELD_ASC = new SortField("_submitter_", SortField.STRING, false);

  /**
   * The date fields from here to REVIEW_DATE_FIELD_ASC are sorted as STRING, so their order is the
   * lexical order of the indexed text. That order is chronological only when the text is written
   * in a form whose characters sort the way the dates do.
   */
  public final static SortField SUBMIT_DATE_FIELD_ASC = new SortField("_submitDateTime_", SortField.STRING, false);

  public final static SortField APPROVE_DATE_FIELD_ASC = new SortField("_stateApproveDateTime_", SortField.STRING, false);

  public final static SortField ARCHIVE_DATE_FIELD_ASC = new SortField("_stateArchiveDateTime_", SortField.STRING, false);

  public final static SortField ASIS_DATE_FIELD_ASC = new SortField("_stateAsIsDateTime_", SortField.STRING, false);

  public final static SortField DRAFT_DATE_FIELD_ASC = new SortField("_stateDraftDateTime_", SortField.STRING, false);

  public final static SortField EVALREVIEW_DATE_FIELD_ASC = new SortField("_stateEvalReviewDateTime_", SortField.STRING, false);

  public final static SortField PLANREVIEW_DATE_FIELD_ASC = new SortField("_statePlanReviewDateTime_", SortField.STRING, false);

  public final static SortField RETIRE_DATE_FIELD_ASC = new SortField("_stateRetireDateTime_", SortField.STRING, false);

  public final static SortField REVIEW_DATE_FIELD_ASC = new SortField("_stateReviewDateTime_", SortField.STRING, false);

  public final static SortField GUID_FIELD_ASC = new SortField(AssetManager.SORT_GUID, SortField.STRING, false);

  /**
   * SCORE reads no field, which is why the name can be null. Lucene's natural SCORE order puts
   * higher scores first, so the true flag yields lower scores first, which matches the ASC suffix.
   * No descending counterpart is defined; the descending map stores null under the score key
   * instead.
   */
  public final static SortField RELEVANCE_FIELD_ASC = new SortField(null, SortField.SCORE, true); // Passing null and true because it's a 'reverse' sort.

  /**
   * DOC sorts by Lucene's internal document number and also needs no field name. With reverse
   * false, documents with lower numbers come first. Both "doc" keys in the ascending map lead to
   * the Sort that wraps this field.
   */
  public final static SortField LAST_INDEX_MODIFIED_FIELD_ASC = new SortField(null, SortField.DOC, false); //passing null as the name

  /**
   * Parsed as FLOAT, like the rating field, so the values compare numerically.
   */
  public final static SortField POPULARITY_SCORE_FIELD_ASC = new SortField("_popularityScore_", SortField.FLOAT, false);

  /**
   * Counter fields from here to BROWSE_TOTAL_ASC take their names from SearchUtil.getSortableField
   * and sort as INT, so 20 comes before 100, where a string comparison would put "100" first. The
   * static block calls the same method with the same argument for each map key, so key and field
   * name stay aligned as long as that method returns the same string for the same input. These
   * calls run during class initialization, and an exception from any of them makes loading
   * SortCache itself fail.
   */
  public final static SortField DOWNLOADS_WEEK_ASC = new SortField(SearchUtil.getSortableField("downloadsWeek"), SortField.INT, false);

  public final static SortField DOWNLOADS_MONTH_ASC = new SortField(SearchUtil.getSortableField("downloadsMonth"), SortField.INT, false);

  public final static SortField DOWNLOADS_QUARTER_ASC = new SortField(SearchUtil.getSortableField("downloadsQuarter"), SortField.INT, false);

  public final static SortField DOWNLOADS_YEAR_ASC = new SortField(SearchUtil.getSortableField("downloadsYear"), SortField.INT, false);

  public final static SortField DOWNLOADS_TOTAL_ASC = new SortField(SearchUtil.getSortableField("downloadsTotal"), SortField.INT, false);

  /**
   * Subscription counters, one per period from week to total, follow the same INT pattern.
   */
  public final static SortField SUBSCRIPTION_WEEK_ASC = new SortField(SearchUtil.getSortableField("subscriptionsWeek"), SortField.INT,
      false);

  public final static SortField SUBSCRIPTION_MONTH_ASC = new SortField(SearchUtil.getSortableField("subscriptionsMonth"), SortField.INT,
      false);

  public final static SortField SUBSCRIPTION_QUARTER_ASC = new SortField(SearchUtil.getSortableField("subscriptionsQuarter"),
      SortField.INT, false);

  public final static SortField SUBSCRIPTION_YEAR_ASC = new SortField(SearchUtil.getSortableField("subscriptionsYear"), SortField.INT,
      false);

  public final static SortField SUBSCRIPTION_TOTAL_ASC = new SortField(SearchUtil.getSortableField("subscriptionsTotal"), SortField.INT,
      false);

  /**
   * Artifact browse counters, one per period, follow the same INT pattern under their own sortable
   * names.
   */
  public final static SortField ARTIFACT_BROWSE_WEEK_ASC = new SortField(SearchUtil.getSortableField("artifactBrowseWeek"),
      SortField.INT, false);

  public final static SortField ARTIFACT_BROWSE_MONTH_ASC = new SortField(SearchUtil.getSortableField("artifactBrowseMonth"),
      SortField.INT, false);

  public final static SortField ARTIFACT_BROWSE_QUARTER_ASC = new SortField(SearchUtil.getSortableField("artifactBrowseQuarter"),
      SortField.INT, false);

  public final static SortField ARTIFACT_BROWSE_YEAR_ASC = new SortField(SearchUtil.getSortableField("artifactBrowseYear"), SortField.INT,
      false);

  public final static SortField ARTIFACT_BROWSE_TOTAL_ASC = new SortField(SearchUtil.getSortableField("artifactBrowseTotal"), SortField.INT,
      false);
  /**
   * Unlike the counters around it, this sortable field is compared as STRING, so the lexical rule
   * noted for the date fields applies here too.
   */
  public final static SortField UPDATE_DATE_ASC = new SortField(SearchUtil.getSortableField("lastModifiedSort"), SortField.STRING, false);

  /**
   * Popularity counters per period are INT-typed and separate from the FLOAT _popularityScore_
   * field above.
   */
  public final static SortField POPULARITY_WEEK_ASC = new SortField(SearchUtil.getSortableField("popularityWeek"), SortField.INT, false);

  public final static SortField POPULARITY_MONTH_ASC = new SortField(SearchUtil.getSortableField("popularityMonth"), SortField.INT, false);

  public final static SortField POPULARITY_QUARTER_ASC = new SortField(SearchUtil.getSortableField("popularityQuarter"), SortField.INT, false);

  public final static SortField POPULARITY_YEAR_ASC = new SortField(SearchUtil.getSortableField("popularityYear"), SortField.INT, false);

  public final static SortField POPULARITY_TOTAL_ASC = new SortField(SearchUtil.getSortableField("popularityTotal"), SortField.INT, false);

  /**
   * Browse counters per period. Their names differ from the artifactBrowse ones, so each set has
   * its own entries in both maps.
   */
  public final static SortField BROWSE_WEEK_ASC = new SortField(SearchUtil.getSortableField("browseWeek"), SortField.INT, false);

  public final static SortField BROWSE_MONTH_ASC = new SortField(SearchUtil.getSortableField("browseMonth"), SortField.INT, false);

  public final static SortField BROWSE_QUARTER_ASC = new SortField(SearchUtil.getSortableField("browseQuarter"), SortField.INT, false);

  public final static SortField BROWSE_YEAR_ASC = new SortField(SearchUtil.getSortableField("browseYear"), SortField.INT, false);

  public final static SortField BROWSE_TOTAL_ASC = new SortField(SearchUtil.getSortableField("browseTotal"), SortField.INT, false);
  
  /**
   * The descending constants mirror the ascending ones field for field, with reverse set to true
   * so Lucene inverts its natural order: for STRING, "b" comes before "a"; for INT, 100 comes
   * before 20. No descending relevance field is defined in this list.
   */
  public final static SortField NAME_FIELD_DSC = new SortField(AssetManager.SORT_NAME, SortField.STRING, true);

  /**
   * The true flag inverts whatever order VersionSortComparator produces for the version values.
   */
  public final static SortField VERSION_FIELD_DSC = new SortField(AssetManager.SORT_VERSION, new VersionSortComparator(), true);

  public final static SortField SERVER_FIELD_DSC = new SortField(AssetManager.SORT_SERVER, SortField.STRING, true);

  public final static SortField TYPE_FIELD_DSC = new SortField(AssetManager.SORT_TYPE, SortField.STRING, true);

  public final static SortField STATE_FIELD_DSC = new SortField(AssetManager.SORT_STATE, SortField.STRING, true);

  public final static SortField LAST_MODIFIED_FIELD_DSC = new SortField("_lastModified_", SortField.STRING, true);

  public final static SortField GROUP_FIELD_DSC = new SortField(AssetManager.SORT_GROUP, SortField.STRING, true);

  /**
   * With reverse set, the highest parsed rating comes first, so 10.0 precedes 9.5.
   */
  public final static SortField RATING_FIELD_DSC = new SortField("_rating_", SortField.FLOAT, true);

  public final static SortField SUBMITTER_FIELD_DSC = new SortField("_submitter_", SortField.STRING, true);

  public final static SortField SUBMIT_DATE_FIELD_DSC = new SortField("_submitDateTime_", SortField.STRING, true);

  public final static SortField APPROVE_DATE_FIELD_DSC = new SortField("_stateApproveDateTime_", SortField.STRING, true);

  public final static SortField ARCHIVE_DATE_FIELD_DSC = new SortField("_stateArchiveDateTime_", SortField.STRING, true);

  public final static SortField ASIS_DATE_FIELD_DSC = new SortField("_stateAsIsDateTime_", SortField.STRING, true);

  public final static SortField DRAFT_DATE_FIELD_DSC = new SortField("_stateDraftDateTime_", SortField.STRING, true);

  public final static SortField EVALREVIEW_DATE_FIELD_DSC = new SortField("_stateEvalReviewDateTime_", SortField.STRING, true);

  public final static SortField PLANREVIEW_DATE_FIELD_DSC = new SortField("_statePlanReviewDateTime_", SortField.STRING, true);

  public final static SortField RETIRE_DATE_FIELD_DSC = new SortField("_stateRetireDateTime_", SortField.STRING, true);

  public final static SortField REVIEW_DATE_FIELD_DSC = new SortField("_stateReviewDateTime_", SortField.STRING, true);

  public final static SortField GUID_FIELD_DSC = new SortField(AssetManager.SORT_GUID, SortField.STRING, true);

  /**
   * Reverse DOC order: the document with the highest internal number comes first.
   */
  public final static SortField LAST_INDEX_MODIFIED_FIELD_DSC = new SortField(null, SortField.DOC, true); //passing null as the name

  public final static SortField POPULARITY_SCORE_FIELD_DSC = new SortField("_popularityScore_", SortField.FLOAT, true);

  /**
   * Highest counts come first for each download period. The same holds for the subscription,
   * artifact browse, popularity and browse counters below.
   */
  public final static SortField DOWNLOADS_WEEK_DSC = new SortField(SearchUtil.getSortableField("downloadsWeek"), SortField.INT, true);

  public final static SortField DOWNLOADS_MONTH_DSC = new SortField(SearchUtil.getSortableField("downloadsMonth"), SortField.INT, true);

  public final static SortField DOWNLOADS_QUARTER_DSC = new SortField(SearchUtil.getSortableField("downloadsQuarter"), SortField.INT, true);

  public final static SortField DOWNLOADS_YEAR_DSC = new SortField(SearchUtil.getSortableField("downloadsYear"), SortField.INT, true);

  public final static SortField DOWNLOADS_TOTAL_DSC = new SortField(SearchUtil.getSortableField("downloadsTotal"), SortField.INT, true);

  public final static SortField SUBSCRIPTION_WEEK_DSC = new SortField(SearchUtil.getSortableField("subscriptionsWeek"), SortField.INT, true);

  public final static SortField SUBSCRIPTION_MONTH_DSC = new SortField(SearchUtil.getSortableField("subscriptionsMonth"), SortField.INT,
      true);

  public final static SortField SUBSCRIPTION_QUARTER_DSC = new SortField(SearchUtil.getSortableField("subscriptionsQuarter"), SortField.INT,
      true);

  public final static SortField SUBSCRIPTION_YEAR_DSC = new SortField(SearchUtil.getSortableField("subscriptionsYear"), SortField.INT, true);

  public final static SortField SUBSCRIPTION_TOTAL_DSC = new SortField(SearchUtil.getSortableField("subscriptionsTotal"), SortField.INT, true);

  public final static SortField ARTIFACT_BROWSE_WEEK_DSC = new SortField(SearchUtil.getSortableField("artifactBrowseWeek"), SortField.INT,
      true);

  public final static SortField ARTIFACT_BROWSE_MONTH_DSC = new SortField(SearchUtil.getSortableField("artifactBrowseMonth"), SortField.INT,
      true);

  public final static SortField ARTIFACT_BROWSE_QUARTER_DSC = new SortField(SearchUtil.getSortableField("artifactBrowseQuarter"), SortField.INT,
      true);

  public final static SortField ARTIFACT_BROWSE_YEAR_DSC = new SortField(SearchUtil.getSortableField("artifactBrowseYear"), SortField.INT,
      true);

  public final static SortField ARTIFACT_BROWSE_TOTAL_DSC = new SortField(SearchUtil.getSortableField("artifactBrowseTotal"), SortField.INT,
      true);
  /**
   * Descending STRING sort on the sortable lastModifiedSort field, compared lexically like the
   * other date fields.
   */
  public final static SortField UPDATE_DATE_DSC = new SortField(SearchUtil.getSortableField("lastModifiedSort"), SortField.STRING, true);

  public final static SortField POPULARITY_WEEK_DSC = new SortField(SearchUtil.getSortableField("popularityWeek"), SortField.INT, true);

  public final static SortField POPULARITY_MONTH_DSC = new SortField(SearchUtil.getSortableField("popularityMonth"), SortField.INT, true);

  public final static SortField POPULARITY_QUARTER_DSC = new SortField(SearchUtil.getSortableField("popularityQuarter"), SortField.INT, true);

  public final static SortField POPULARITY_YEAR_DSC = new SortField(SearchUtil.getSortableField("popularityYear"), SortField.INT, true);

  public final static SortField POPULARITY_TOTAL_DSC = new SortField(SearchUtil.getSortableField("popularityTotal"), SortField.INT, true);

  public final static SortField BROWSE_WEEK_DSC = new SortField(SearchUtil.getSortableField("browseWeek"), SortField.INT, true);

  public final static SortField BROWSE_MONTH_DSC = new SortField(SearchUtil.getSortableField("browseMonth"), SortField.INT, true);

  public final static SortField BROWSE_QUARTER_DSC = new SortField(SearchUtil.getSortableField("browseQuarter"), SortField.INT, true);

  public final static SortField BROWSE_YEAR_DSC = new SortField(SearchUtil.getSortableField("browseYear"), SortField.INT, true);

  public final static SortField BROWSE_TOTAL_DSC = new SortField(SearchUtil.getSortableField("browseTotal"), SortField.INT, true);

  // Sort objects
  public final static Sort SORT_NAME_ASC = new Sort(SortCache.NAME_FIELD_ASC);

  /**
   * Each Sort constant, beginning with SORT_NAME_ASC just above, wraps exactly one SortField. Java
   * runs static initializers in text order, and the SortCache. qualifier lets the compiler accept
   * a forward reference. So if one of these lines were moved above its SortField, it would still
   * compile but would wrap null.
   */
  public final static Sort SORT_VERSION_ASC = new Sort(SortCache.VERSION_FIELD_ASC);

  public final static Sort SORT_SERVER_ASC = new Sort(SortCache.SERVER_FIELD_ASC);

  public final static Sort SORT_TYPE_ASC = new Sort(SortCache.TYPE_FIELD_ASC);

  public final static Sort SORT_STATE_ASC = new Sort(SortCache.STATE_FIELD_ASC);

  public final static Sort SORT_LAST_MODIFIED_ASC = new Sort(SortCache.LAST_MODIFIED_FIELD_ASC);

  public final static Sort SORT_GROUP_ASC = new Sort(SortCache.GROUP_FIELD_ASC);

  public final static Sort SORT_RATING_ASC = new Sort(SortCache.RATING_FIELD_ASC);

  public final static Sort SORT_SUBMITTER_ASC = new Sort(SortCache.SUBMITTER_FIELD_ASC);

  public final static Sort SORT_SUBMIT_DATE_ASC = new Sort(SortCache.SUBMIT_DATE_FIELD_ASC);

  public final static Sort SORT_APPROVE_DATE_ASC = new Sort(SortCache.APPROVE_DATE_FIELD_ASC);

  public final static Sort SORT_ARCHIVE_DATE_ASC = new Sort(SortCache.ARCHIVE_DATE_FIELD_ASC);

  public final static Sort SORT_ASIS_DATE_ASC = new Sort(SortCache.ASIS_DATE_FIELD_ASC);

  public final static Sort SORT_DRAFT_DATE_ASC = new Sort(SortCache.DRAFT_DATE_FIELD_ASC);

  public final static Sort SORT_EVALREVIEW_DATE_ASC = new Sort(SortCache.EVALREVIEW_DATE_FIELD_ASC);

  public final static Sort SORT_PLANREVIEW_DATE_ASC = new Sort(SortCache.PLANREVIEW_DATE_FIELD_ASC);

  public final static Sort SORT_RETIRE_DATE_ASC = new Sort(SortCache.RETIRE_DATE_FIELD_ASC);

  public final static Sort SORT_REVIEW_DATE_ASC = new Sort(SortCache.REVIEW_DATE_FIELD_ASC);

  public final static Sort SORT_POPULARITY_SCORE_ASC = new Sort(SortCache.POPULARITY_SCORE_FIELD_ASC);

  public final static Sort SORT_GUID_ASC = new Sort(SortCache.GUID_FIELD_ASC);

  /**
   * Wraps the score field with its reverse flag, so lower scores come first. getSort returns this
   * Sort for the key "score" when ascending is true.
   */
  public final static Sort SORT_RELEVANCE_ASC = new Sort(SortCache.RELEVANCE_FIELD_ASC);

  /**
   * Document-number order. The ascending map stores it under both "doc" keys.
   */
  public final static Sort SORT_DOC_ASC = new Sort(SortCache.LAST_INDEX_MODIFIED_FIELD_ASC);

  /**
   * The counter Sorts from here to SORT_BROWSE_TOTAL_ASC each wrap the matching INT field defined
   * above.
   */
  public final static Sort SORT_DOWNLOADS_WEEK_ASC = new Sort(SortCache.DOWNLOADS_WEEK_ASC);

  public final static Sort SORT_DOWNLOADS_MONTH_ASC = new Sort(SortCache.DOWNLOADS_MONTH_ASC);

  public final static Sort SORT_DOWNLOADS_QUARTER_ASC = new Sort(SortCache.DOWNLOADS_QUARTER_ASC);

  public final static Sort SORT_DOWNLOADS_YEAR_ASC = new Sort(SortCache.DOWNLOADS_YEAR_ASC);

  public final static Sort SORT_DOWNLOADS_TOTAL_ASC = new Sort(SortCache.DOWNLOADS_TOTAL_ASC);

  public final static Sort SORT_SUBSCRIPTION_WEEK_ASC = new Sort(SortCache.SUBSCRIPTION_WEEK_ASC);

  public final static Sort SORT_SUBSCRIPTION_MONTH_ASC = new Sort(SortCache.SUBSCRIPTION_MONTH_ASC);

  public final static Sort SORT_SUBSCRIPTION_QUARTER_ASC = new Sort(SortCache.SUBSCRIPTION_QUARTER_ASC);

  public final static Sort SORT_SUBSCRIPTION_YEAR_ASC = new Sort(SortCache.SUBSCRIPTION_YEAR_ASC);

  public final static Sort SORT_SUBSCRIPTION_TOTAL_ASC = new Sort(SortCache.SUBSCRIPTION_TOTAL_ASC);

  public final static Sort SORT_ARTIFACT_BROWSE_WEEK_ASC = new Sort(SortCache.ARTIFACT_BROWSE_WEEK_ASC);

  public final static Sort SORT_ARTIFACT_BROWSE_MONTH_ASC = new Sort(SortCache.ARTIFACT_BROWSE_MONTH_ASC);

  public final static Sort SORT_ARTIFACT_BROWSE_QUARTER_ASC = new Sort(SortCache.ARTIFACT_BROWSE_QUARTER_ASC);

  public final static Sort SORT_ARTIFACT_BROWSE_YEAR_ASC = new Sort(SortCache.ARTIFACT_BROWSE_YEAR_ASC);

  public final static Sort SORT_ARTIFACT_BROWSE_TOTAL_ASC = new Sort(SortCache.ARTIFACT_BROWSE_TOTAL_ASC);
  /**
   * Wraps the STRING update-date field, so its order is lexical.
   */
  public final static Sort SORT_UPDATE_DATE_ASC = new Sort(SortCache.UPDATE_DATE_ASC);

  public final static Sort SORT_POPULARITY_WEEK_ASC = new Sort(SortCache.POPULARITY_WEEK_ASC);

  public final static Sort SORT_POPULARITY_MONTH_ASC = new Sort(SortCache.POPULARITY_MONTH_ASC);

  public final static Sort SORT_POPULARITY_QUARTER_ASC = new Sort(SortCache.POPULARITY_QUARTER_ASC);

  public final static Sort SORT_POPULARITY_YEAR_ASC = new Sort(SortCache.POPULARITY_YEAR_ASC);

  public final static Sort SORT_POPULARITY_TOTAL_ASC = new Sort(SortCache.POPULARITY_TOTAL_ASC);

  public final static Sort SORT_BROWSE_WEEK_ASC = new Sort(SortCache.BROWSE_WEEK_ASC);

  public final static Sort SORT_BROWSE_MONTH_ASC = new Sort(SortCache.BROWSE_MONTH_ASC);

  public final static Sort SORT_BROWSE_QUARTER_ASC = new Sort(SortCache.BROWSE_QUARTER_ASC);

  public final static Sort SORT_BROWSE_YEAR_ASC = new Sort(SortCache.BROWSE_YEAR_ASC);

  public final static Sort SORT_BROWSE_TOTAL_ASC = new Sort(SortCache.BROWSE_TOTAL_ASC);
  
  /**
   * One descending Sort per descending SortField. The list has no relevance entry, just as there
   * is no descending score field.
   */
  public final static Sort SORT_NAME_DSC = new Sort(SortCache.NAME_FIELD_DSC);

  public final static Sort SORT_VERSION_DSC = new Sort(SortCache.VERSION_FIELD_DSC);

  public final static Sort SORT_SERVER_DSC = new Sort(SortCache.SERVER_FIELD_DSC);

  public final static Sort SORT_TYPE_DSC = new Sort(SortCache.TYPE_FIELD_DSC);

  public final static Sort SORT_STATE_DSC = new Sort(SortCache.STATE_FIELD_DSC);

  public final static Sort SORT_LAST_MODIFIED_DSC = new Sort(SortCache.LAST_MODIFIED_FIELD_DSC);

  public final static Sort SORT_GROUP_DSC = new Sort(SortCache.GROUP_FIELD_DSC);

  public final static Sort SORT_RATING_DSC = new Sort(SortCache.RATING_FIELD_DSC);

  public final static Sort SORT_SUBMITTER_DSC = new Sort(SortCache.SUBMITTER_FIELD_DSC);

  public final static Sort SORT_SUBMIT_DATE_DSC = new Sort(SortCache.SUBMIT_DATE_FIELD_DSC);

  public final static Sort SORT_APPROVE_DATE_DSC = new Sort(SortCache.APPROVE_DATE_FIELD_DSC);

  public final static Sort SORT_ARCHIVE_DATE_DSC = new Sort(SortCache.ARCHIVE_DATE_FIELD_DSC);

  public final static Sort SORT_ASIS_DATE_DSC = new Sort(SortCache.ASIS_DATE_FIELD_DSC);

  public final static Sort SORT_DRAFT_DATE_DSC = new Sort(SortCache.DRAFT_DATE_FIELD_DSC);

  public final static Sort SORT_EVALREVIEW_DATE_DSC = new Sort(SortCache.EVALREVIEW_DATE_FIELD_DSC);

  public final static Sort SORT_PLANREVIEW_DATE_DSC = new Sort(SortCache.PLANREVIEW_DATE_FIELD_DSC);

  public final static Sort SORT_RETIRE_DATE_DSC = new Sort(SortCache.RETIRE_DATE_FIELD_DSC);

  public final static Sort SORT_REVIEW_DATE_DSC = new Sort(SortCache.REVIEW_DATE_FIELD_DSC);

  public final static Sort SORT_POPULARITY_SCORE_DSC = new Sort(SortCache.POPULARITY_SCORE_FIELD_DSC);

  public final static Sort SORT_GUID_DSC = new Sort(SortCache.GUID_FIELD_DSC);

  /**
   * Reverse document-number order. The descending map stores it under both "doc" keys.
   */
  public final static Sort SORT_DOC_DSC = new Sort(SortCache.LAST_INDEX_MODIFIED_FIELD_DSC);

  public final static Sort SORT_DOWNLOADS_WEEK_DSC = new Sort(SortCache.DOWNLOADS_WEEK_DSC);

  public final static Sort SORT_DOWNLOADS_MONTH_DSC = new Sort(SortCache.DOWNLOADS_MONTH_DSC);

  public final static Sort SORT_DOWNLOADS_QUARTER_DSC = new Sort(SortCache.DOWNLOADS_QUARTER_DSC);

  public final static Sort SORT_DOWNLOADS_YEAR_DSC = new Sort(SortCache.DOWNLOADS_YEAR_DSC);

  public final static Sort SORT_DOWNLOADS_TOTAL_DSC = new Sort(SortCache.DOWNLOADS_TOTAL_DSC);

  public final static Sort SORT_SUBSCRIPTION_WEEK_DSC = new Sort(SortCache.SUBSCRIPTION_WEEK_DSC);

  public final static Sort SORT_SUBSCRIPTION_MONTH_DSC = new Sort(SortCache.SUBSCRIPTION_MONTH_DSC);

  public final static Sort SORT_SUBSCRIPTION_QUARTER_DSC = new Sort(SortCache.SUBSCRIPTION_QUARTER_DSC);

  public final static Sort SORT_SUBSCRIPTION_YEAR_DSC = new Sort(SortCache.SUBSCRIPTION_YEAR_DSC);

  public final static Sort SORT_SUBSCRIPTION_TOTAL_DSC = new Sort(SortCache.SUBSCRIPTION_TOTAL_DSC);

  public final static Sort SORT_ARTIFACT_BROWSE_WEEK_DSC = new Sort(SortCache.ARTIFACT_BROWSE_WEEK_DSC);

  public final static Sort SORT_ARTIFACT_BROWSE_MONTH_DSC = new Sort(SortCache.ARTIFACT_BROWSE_MONTH_DSC);

  public final static Sort SORT_ARTIFACT_BROWSE_QUARTER_DSC = new Sort(SortCache.ARTIFACT_BROWSE_QUARTER_DSC);

  public final static Sort SORT_ARTIFACT_BROWSE_YEAR_DSC = new Sort(SortCache.ARTIFACT_BROWSE_YEAR_DSC);

  public final static Sort SORT_ARTIFACT_BROWSE_TOTAL_DSC = new Sort(SortCache.ARTIFACT_BROWSE_TOTAL_DSC);
  /**
   * Descending counterpart of SORT_UPDATE_DATE_ASC, still compared as STRING.
   */
  public final static Sort SORT_UPDATE_DATE_DSC = new Sort(SortCache.UPDATE_DATE_DSC);

  public final static Sort SORT_POPULARITY_WEEK_DSC = new Sort(SortCache.POPULARITY_WEEK_DSC);

  public final static Sort SORT_POPULARITY_MONTH_DSC = new Sort(SortCache.POPULARITY_MONTH_DSC);

  public final static Sort SORT_POPULARITY_QUARTER_DSC = new Sort(SortCache.POPULARITY_QUARTER_DSC);

  public final static Sort SORT_POPULARITY_YEAR_DSC = new Sort(SortCache.POPULARITY_YEAR_DSC);

  public final static Sort SORT_POPULARITY_TOTAL_DSC = new Sort(SortCache.POPULARITY_TOTAL_DSC);

  public final static Sort SORT_BROWSE_WEEK_DSC = new Sort(SortCache.BROWSE_WEEK_DSC);

  public final static Sort SORT_BROWSE_MONTH_DSC = new Sort(SortCache.BROWSE_MONTH_DSC);

  public final static Sort SORT_BROWSE_QUARTER_DSC = new Sort(SortCache.BROWSE_QUARTER_DSC);

  public final static Sort SORT_BROWSE_YEAR_DSC = new Sort(SortCache.BROWSE_YEAR_DSC);

  public final static Sort SORT_BROWSE_TOTAL_DSC = new Sort(SortCache.BROWSE_TOTAL_DSC);
  
  /**
   * Maps each field name to its shared ascending Sort. The raw Map type is why getSort casts the
   * values back to Sort. It is declared before the static block so it exists when the block runs,
   * is filled only there, and is afterwards only read by getSort.
   */
  private static Map ascendingSorts = new HashMap();
  
  /**
   * Descending counterpart keyed by the same names. Unlike the ascending map, it stores a null
   * value under "score".
   */
  private static Map descendingSorts = new HashMap();
  static {
	  // Each key must be the exact field-name string a caller passes to getSort. Both maps are
	  // filled from the same key expressions, which matters because getSort falls through to the
	  // descending map when an ascending lookup misses.
	  ascendingSorts.put(AssetManager.SORT_NAME, SORT_NAME_ASC);
	  ascendingSorts.put(AssetManager.SORT_VERSION, SORT_VERSION_ASC);
	  ascendingSorts.put(AssetManager.SORT_SERVER, SORT_SERVER_ASC);
	  ascendingSorts.put(AssetManager.SORT_TYPE, SORT_TYPE_ASC);
	  ascendingSorts.put(AssetManager.SORT_STATE, SORT_STATE_ASC);
	  ascendingSorts.put("_lastModified_", SORT_LAST_MODIFIED_ASC);
	  ascendingSorts.put(AssetManager.SORT_GROUP, SORT_GROUP_ASC);
	  ascendingSorts.put("_rating_", SORT_RATING_ASC);
	  ascendingSorts.put("_submitter_", SORT_SUBMITTER_ASC);
	  ascendingSorts.put("_submitDateTime_", SORT_SUBMIT_DATE_ASC);
	  ascendingSorts.put("_stateApproveDateTime_", SORT_APPROVE_DATE_ASC);
	  ascendingSorts.put("_stateArchiveDateTime_", SORT_ARCHIVE_DATE_ASC);
	  ascendingSorts.put("_stateAsIsDateTime_", SORT_ASIS_DATE_ASC);
	  ascendingSorts.put("_stateDraftDateTime_", SORT_DRAFT_DATE_ASC);
	  ascendingSorts.put("_stateEvalReviewDateTime_", SORT_EVALREVIEW_DATE_ASC);
	  ascendingSorts.put("_statePlanReviewDateTime_", SORT_PLANREVIEW_DATE_ASC);
	  ascendingSorts.put("_stateRetireDateTime_", SORT_RETIRE_DATE_ASC);
	  ascendingSorts.put("_stateReviewDateTime_", SORT_REVIEW_DATE_ASC);
	  ascendingSorts.put(AssetManager.SORT_GUID, SORT_GUID_ASC);
	  // Relevance is keyed by the plain word "score" rather than a field name, since its SortField
	  // has no name.
	  ascendingSorts.put("score", SORT_RELEVANCE_ASC);
	  // Document order has two keys: the plain "doc" and the form SearchUtil.getSortableField
	  // gives it, so a caller using either spelling gets the cached Sort. If both strings were
	  // equal, the second put would just replace the value with the same object.
	  ascendingSorts.put("doc", SORT_DOC_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("doc"), SORT_DOC_ASC);
	  ascendingSorts.put("_popularityScore_", SORT_POPULARITY_SCORE_ASC);
	  // Counter keys come from the same getSortableField calls used for the SortField names above,
	  // so each key matches its field name.
	  ascendingSorts.put(SearchUtil.getSortableField("downloadsWeek"), SORT_DOWNLOADS_WEEK_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("downloadsMonth"), SORT_DOWNLOADS_MONTH_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("downloadsQuarter"), SORT_DOWNLOADS_QUARTER_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("downloadsYear"), SORT_DOWNLOADS_YEAR_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("downloadsTotal"), SORT_DOWNLOADS_TOTAL_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("subscriptionsWeek"), SORT_SUBSCRIPTION_WEEK_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("subscriptionsMonth"), SORT_SUBSCRIPTION_MONTH_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("subscriptionsQuarter"), SORT_SUBSCRIPTION_QUARTER_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("subscriptionsYear"), SORT_SUBSCRIPTION_YEAR_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("subscriptionsTotal"), SORT_SUBSCRIPTION_TOTAL_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("artifactBrowseWeek"), SORT_ARTIFACT_BROWSE_WEEK_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("artifactBrowseMonth"), SORT_ARTIFACT_BROWSE_MONTH_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("artifactBrowseQuarter"), SORT_ARTIFACT_BROWSE_QUARTER_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("artifactBrowseYear"), SORT_ARTIFACT_BROWSE_YEAR_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("artifactBrowseTotal"), SORT_ARTIFACT_BROWSE_TOTAL_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("lastModifiedSort"), SORT_UPDATE_DATE_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("popularityWeek"), SORT_POPULARITY_WEEK_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("popularityMonth"), SORT_POPULARITY_MONTH_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("popularityQuarter"), SORT_POPULARITY_QUARTER_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("popularityYear"), SORT_POPULARITY_YEAR_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("popularityTotal"), SORT_POPULARITY_TOTAL_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("browseWeek"), SORT_BROWSE_WEEK_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("browseMonth"), SORT_BROWSE_MONTH_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("browseQuarter"), SORT_BROWSE_QUARTER_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("browseYear"), SORT_BROWSE_YEAR_ASC);
	  ascendingSorts.put(SearchUtil.getSortableField("browseTotal"), SORT_BROWSE_TOTAL_ASC);
	  
	  // The descending entries mirror the ascending block key for key, in nearly the same order.
	  descendingSorts.put(AssetManager.SORT_NAME, SORT_NAME_DSC);
	  descendingSorts.put(AssetManager.SORT_VERSION, SORT_VERSION_DSC);
	  descendingSorts.put(AssetManager.SORT_SERVER, SORT_SERVER_DSC);
	  descendingSorts.put(AssetManager.SORT_TYPE, SORT_TYPE_DSC);
	  descendingSorts.put(AssetManager.SORT_STATE, SORT_STATE_DSC);
	  descendingSorts.put("_lastModified_", SORT_LAST_MODIFIED_DSC);
	  descendingSorts.put(AssetManager.SORT_GROUP, SORT_GROUP_DSC);
	  descendingSorts.put("_rating_", SORT_RATING_DSC);
	  descendingSorts.put("_submitter_", SORT_SUBMITTER_DSC);
	  descendingSorts.put("_submitDateTime_", SORT_SUBMIT_DATE_DSC);
	  descendingSorts.put("_stateApproveDateTime_", SORT_APPROVE_DATE_DSC);
	  descendingSorts.put("_stateArchiveDateTime_", SORT_ARCHIVE_DATE_DSC);
	  descendingSorts.put("_stateAsIsDateTime_", SORT_ASIS_DATE_DSC);
	  descendingSorts.put("_stateDraftDateTime_", SORT_DRAFT_DATE_DSC);
	  descendingSorts.put("_stateEvalReviewDateTime_", SORT_EVALREVIEW_DATE_DSC);
	  descendingSorts.put("_statePlanReviewDateTime_", SORT_PLANREVIEW_DATE_DSC);
	  descendingSorts.put("_stateRetireDateTime_", SORT_RETIRE_DATE_DSC);
	  descendingSorts.put("_stateReviewDateTime_", SORT_REVIEW_DATE_DSC);
	  descendingSorts.put(AssetManager.SORT_GUID, SORT_GUID_DSC);
	  // Both spellings of the document-order key again point at one shared Sort.
	  descendingSorts.put("doc", SORT_DOC_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("doc"), SORT_DOC_DSC);
	  descendingSorts.put("_popularityScore_", SORT_POPULARITY_SCORE_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("downloadsWeek"), SORT_DOWNLOADS_WEEK_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("downloadsMonth"), SORT_DOWNLOADS_MONTH_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("downloadsQuarter"), SORT_DOWNLOADS_QUARTER_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("downloadsYear"), SORT_DOWNLOADS_YEAR_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("downloadsTotal"), SORT_DOWNLOADS_TOTAL_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("subscriptionsWeek"), SORT_SUBSCRIPTION_WEEK_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("subscriptionsMonth"), SORT_SUBSCRIPTION_MONTH_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("subscriptionsQuarter"), SORT_SUBSCRIPTION_QUARTER_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("subscriptionsYear"), SORT_SUBSCRIPTION_YEAR_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("subscriptionsTotal"), SORT_SUBSCRIPTION_TOTAL_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("artifactBrowseWeek"), SORT_ARTIFACT_BROWSE_WEEK_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("artifactBrowseMonth"), SORT_ARTIFACT_BROWSE_MONTH_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("artifactBrowseQuarter"), SORT_ARTIFACT_BROWSE_QUARTER_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("artifactBrowseYear"), SORT_ARTIFACT_BROWSE_YEAR_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("artifactBrowseTotal"), SORT_ARTIFACT_BROWSE_TOTAL_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("lastModifiedSort"), SORT_UPDATE_DATE_DSC);
	  // An explicit null value, not a missing key. containsKey returns true, so getSort("score",
	  // false) returns null, the same result as a null field. It never reaches the fallback, which
	  // would treat "score" as an ordinary indexed field.
	  descendingSorts.put("score", null);
	  descendingSorts.put(SearchUtil.getSortableField("popularityWeek"), SORT_POPULARITY_WEEK_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("popularityMonth"), SORT_POPULARITY_MONTH_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("popularityQuarter"), SORT_POPULARITY_QUARTER_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("popularityYear"), SORT_POPULARITY_YEAR_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("popularityTotal"), SORT_POPULARITY_TOTAL_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("browseWeek"), SORT_BROWSE_WEEK_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("browseMonth"), SORT_BROWSE_MONTH_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("browseQuarter"), SORT_BROWSE_QUARTER_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("browseYear"), SORT_BROWSE_YEAR_DSC);
	  descendingSorts.put(SearchUtil.getSortableField("browseTotal"), SORT_BROWSE_TOTAL_DSC);
	  
  }
  
  /**
   * Returns the cached Sort for a field and direction, and builds a new one only for names missing
   * from the maps. Cached instances are shared by every caller, so a caller that changes one
   * changes it for every later search on that field. Examples: ("score", true) gives
   * SORT_RELEVANCE_ASC; ("score", false) gives null; an unmapped name such as "title" with
   * ascending true gives a new Sort on "title" with reverse false.
   */
  public static Sort getSort(String field, boolean ascending) {
	  
	  // A null field skips every lookup and yields null.
	  if (field != null) {
			
			// The && short-circuits, so a descending request never consults ascendingSorts.
			if (ascending && ascendingSorts.containsKey(field)) {
				return (Sort)ascendingSorts.get(field);
			} else if (descendingSorts.containsKey(field)) {
				// Reached for every descending request and for ascending requests that missed.
				// Because both maps are filled from the same keys, an ascending miss also misses
				// here and moves on to the fallback. The stored value is returned as is, which for
				// "score" is null.
				return (Sort)descendingSorts.get(field);
			} else {
				// Fallback for unmapped names: a new, uncached SortField on the raw name with
				// reverse = !ascending, so ascending true gives reverse false. Each call allocates
				// new objects. The sort type is whatever Lucene's two-argument constructor
				// chooses, not one fixed in this class.
				SortField soft = new SortField(field, !ascending);
				return new Sort(soft);
			}
		} 
		// Only a null field reaches this line; every non-null field returns from one of the three
		// branches above.
		return null;
  }
}
