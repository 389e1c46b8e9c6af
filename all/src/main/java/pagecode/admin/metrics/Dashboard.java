/*
 * Backs a JSF administration page that shows repository metrics reports (searches, asset activity,
 * users, repository contents and an activity audit) and exports the chosen report as CSV. The
 * report id and date range come from request parameters or the session. Each metric getter queries
 * RepositoryMetricsManager or ActivityManager once and caches the result in a field until
 * setDateRange clears it. The markup getters emit canvas tags, script blocks of count arrays and
 * name lists that client-side script turns into pie charts. Audit results live in the session
 * under RESULT_KEY and are re-sorted by the current sort header; the CSV export reads the selected
 * activity types and dates back from the session, so they must be stored there before exporting.
 */
package pagecode.admin.metrics;

import com.ibm.faces.component.UISortHeader;
import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.ram.common.util.CSVExporter;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.audit.ActivityAuditResult;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.metrics.MetricResults;
import com.ibm.ram.repository.metrics.MetricsQueryBuilder;
import com.ibm.ram.repository.metrics.RepositoryMetricsManager;
import com.ibm.ram.repository.metrics.UserStatistics;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.Collator;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import pagecode.admin.repository.RepositoryAdministrationPageCodeBase;

public class Dashboard extends RepositoryAdministrationPageCodeBase {

    private final static Logger LOGGER = Logger.getLogger(Dashboard.class);
    /**
     * Used both as the request parameter name and as the session key, so a report chosen once
     * stays selected on later requests that omit the parameter.
     */
    public final static String REPORT_ID_PARAM = "reportId"; //$NON-NLS-1$
    private final String REPORT_SEARCH = "searchReport"; //$NON-NLS-1$
    private final String REPORT_ASSET_ACTIVITY = "assetActivityReport"; //$NON-NLS-1$
    private final String REPORT_USERS = "usersReport"; //$NON-NLS-1$
    private final String REPORT_REPOSITORY_CONTENTS = "repositoryContentsReport"; //$NON-NLS-1$
    private final String REPORT_AUDIT = "activityAudit"; //$NON-NLS-1$
    /**
     * Never kept as the current report: setReportId turns it into REPORT_AUDIT after dropping the
     * cached audit results, which forces getAudit to regenerate them.
     */
    private final String REPORT_AUDIT_RESET = "activityAuditReset"; //$NON-NLS-1$

    /**
     * Holds one of "week", "month", "quarter" or "year", the values offered by getDateRanges; null
     * until first read.
     */
    private String dateRange;
    /**
     * A null fromDate is derived from the date range by getFromDate, and a null toDate means now;
     * getSearchMetrics uses the approximate, range-based query only while both are still null.
     */
    private Date fromDate;
    private Date toDate;

    /**
     * Cached query results, built lazily by their getters and reset to null by setDateRange so the
     * next read queries again.
     */
    private MetricResults assetActivityMetrics;
    private UserStatistics userActivityMetrics;
    private List<RepositoryMetricsManager.RepositorySearchMetrics> searchList;

    /**
     * -1 marks a count as not loaded yet; the count getters query only while the value is
     * negative, so a real count of zero is cached like any other.
     */
    private long numberOfSearches = -1;
    private long numberOfDownloads = -1;
    private long numberOfSubscriptions = -1;

    /**
     * Counters for the small legend canvases: each pie-key getter uses the current value as the id
     * suffix and then increments it, so repeated calls give searches0, searches1 and so on.
     */
    private int searchPieKey = 0;
    private int downloadsPieKey = 0;
    private int groupsPieKey = 0;
    private int typesPieKey = 0;
    private int statesPieKey = 0;

    /**
     * Facet lists wrapped for display names; built on first read and not cleared by setDateRange,
     * since their queries take no date range.
     */
    private List<MetricMappedFacetItem> mappedGroupList;
    private List<MetricMappedFacetItem> mappedTypeList;
    private List<MetricMappedFacetItem> mappedStateList;

    /**
     * One entry per audit activity type, built lazily; their selected flags decide which types
     * generateAudit and the export query.
     */
    private TableEntry[] tableEntries;
    private int[] activityTypes;
    /**
     * Replaced from the session on every getAudit call, so the session copy is the one that lasts
     * between requests.
     */
    private AuditResultsWrapper audit;
    private String reportId;
    /**
     * The asset activity sort field; filled from the "s" request parameter by getSort, with
     * SORT_DOWNLOADS as the default.
     */
    private String sort;

    private final String SORT_DOWNLOADS = "downloads"; //$NON-NLS-1$
    private final String SORT_ARTIFACT_BROWSES = "artifactBrowses"; //$NON-NLS-1$
    private final String SORT_SUBSCRIPTIONS = "subscriptions"; //$NON-NLS-1$

    private ColumnSort assetNameSort;
    private ColumnSort assetVersionSort;
    /**
     * Built during field initialization, so constructing the page already calls getSort, which
     * reads the "s" request parameter through the faces context.
     */
    private ColumnSort assetDownloadSort = new ColumnSort(SORT_DOWNLOADS, this);
    private ColumnSort assetArtifactBrowseSort = new ColumnSort(SORT_ARTIFACT_BROWSES, this);
    private ColumnSort assetSubscriptionSort = new ColumnSort(SORT_SUBSCRIPTIONS, this);

    public static final String RESULT_KEY = "auditResults"; //$NON-NLS-1$
    /**
     * Session key for the int array of selected activity types, written by getSelectedItemsArray
     * and read back by writeAudit during export.
     */
    public static final String SELECTED_TYPES = "dashboard.selectedTypes";//$NON-NLS-1$

    // Session keys for the selected dates, read back when exporting.
    public final String TO_TIME_SESSION_PARAM = "TO_TIME";
    public final String FROM_TIME_SESSION_PARAM = "FROM_TIME";

    /**
     * The order of these ids matches sortHeader and the case numbers in the comparator in doSort;
     * index 4, the time column, is the default sort column.
     */
    private static String[] sortIDs = { "sortUser", "sortAction", "sortTarget", "sortDescription", "sortTime" };
    /**
     * Resolved once when the class is initialized; getHeaderSorted picks the label at the same
     * index as the matching id in sortIDs.
     */
    private static String[] sortHeader = { WebMessages.getString("column_user"), WebMessages.getString("column_action"), WebMessages.getString("column_target"), WebMessages.getString("column_description"), WebMessages.getString("column_time") };

    /**
     * Pairs a raw FacetItem with the name of its facet so its display name can be looked up in the
     * asset manager's facet mappings, while the count passes through unchanged.
     */
    public static class MetricMappedFacetItem {
        private String facetName;
        private FacetItem item;
        private FacetMappings mappingSet;

        public MetricMappedFacetItem(String facetName, FacetItem item) {
            this.facetName = facetName;
            this.item = item;
            // The mapping set is fetched again for every item, at construction time.
            mappingSet = AssetManager.getInstance().getFacetMappingsSet().getMappings();
        }

        public String getItemName() {
            // Looks up the display name for the raw item name inside this item's facet.
            return mappingSet.getMapping(facetName, item.getItemName());
        }

        public int getCount() {
            return item.getCount();
        }
    }

    /*
     * Wraps the audit results; needs to be accessible to JSF, so public.
     */
    public static class AuditResultsWrapper {
        /**
         * The activities array is sorted in place by doSort; sortedId and sortDirection record the
         * last sort applied so an unchanged sort is not repeated.
         */
        private IActivity[] audit;
        private String sortedId;
        private String sortDirection;
        /**
         * Kept separately from the array length; generateAudit fills it from the result's own
         * count.
         */
        private int totalCount;

        /*
         * Class constructor.
         */
        private AuditResultsWrapper(ActivityAuditResult result) {
            // Only the activities are taken from the result; the sort state starts null, so the
            // first doSort call always sorts.
            audit = result.getActivities();
        }

        /**
         * @return the audit
         */
        public IActivity[] getResults() {
            return audit;
        }

        public void setResults(IActivity[] audit) {
            this.audit = audit;
        }

        protected String getSortColumn() {
            return sortedId;
        }

        protected void setSortColumn(String sortId) {
            this.sortedId = sortId;
        }

        protected void setSortDirection(String sortType) {
            this.sortDirection = sortType;
        }

        protected String getSortDirection() {
            return this.sortDirection;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }

    public String getReportId() {
        // Resolution order is request parameter, then session, then REPORT_AUDIT; the answer is
        // cached in the field for the lifetime of this bean and is not written back to the session
        // here.
        if (reportId == null) {
            if (getFacesContext().getExternalContext().getRequestParameterMap().containsKey(REPORT_ID_PARAM)) {
                reportId = getFacesContext().getExternalContext().getRequestParameterMap().get(REPORT_ID_PARAM);
            } else {
                if (getFacesContext().getExternalContext().getSessionMap().containsKey(REPORT_ID_PARAM)) {
                    reportId = (String) getFacesContext().getExternalContext().getSessionMap().get(REPORT_ID_PARAM);
                } else {
                    reportId = REPORT_AUDIT;
                }
            }
        }
        return reportId;
    }

    public void setReportId(String reportId) {
        // reportId must not be null. The reset id removes the stored audit results from the
        // session and is then treated as the plain audit report.
        if (reportId.equals(REPORT_AUDIT_RESET)) {
            getFacesContext().getExternalContext().getSessionMap().remove(RESULT_KEY);
            reportId = REPORT_AUDIT;
        }
        this.reportId = reportId;
        // Stored in the session so that getReportId on a later request without the parameter still
        // finds this report.
        getFacesContext().getExternalContext().getSessionMap().put(REPORT_ID_PARAM, reportId);
    }

    public SelectItem[] getDateRanges() {
        // The values here are the exact strings that getFromDate, getAssetActivityMetrics,
        // getUserActivityMetrics and writeUsersExporter compare against.
        SelectItem[] items = { new SelectItem("week", WebMessages.getString("admin_metrics_lastWeek")), new SelectItem("month", WebMessages.getString("admin_metrics_lastMonth")), new SelectItem("quarter", WebMessages.getString("admin_metrics_lastQuarter")), new SelectItem("year", WebMessages.getString("admin_metrics_lastYear")) };
        return items;
    }

    public String getDateRange() {
        // Falls back to "week" when the request carries no dateRange parameter; the value is not
        // stored in the session.
        if (dateRange == null) {
            if (getFacesContext().getExternalContext().getRequestParameterMap().containsKey("dateRange")) {
                dateRange = getFacesContext().getExternalContext().getRequestParameterMap().get("dateRange");
            } else {
                dateRange = "week";
            }
        }
        return dateRange;
    }

    // When the date range changes, the other date settings have to be updated as well.

    public void setDateRange(String range) {
        // Only a real change resets state; setting the same range again keeps every cached value.
        // Clearing fromDate and toDate makes getFromDate derive a fresh start from the new range
        // and sends getSearchMetrics back to the range-based query, and clearing sort makes
        // getSort read the request again. Facet lists and audit results are not cleared.
        if (dateRange == null || !dateRange.equals(range)) {

            dateRange = range;

            // Reset all the data, so next time we do a full refresh.

            assetActivityMetrics = null;
            userActivityMetrics = null;
            searchList = null;
            numberOfSearches = -1;
            numberOfSubscriptions = -1;
            numberOfDownloads = -1;
            fromDate = null;
            toDate = null;
            sort = null;
        }
    }

    public void setFromDate(final Date date) {
        // Put selected start date in session so it can be read back when exporting.
        fromDate = date;
        // Stored as given, with no time-of-day adjustment, unlike setToDate.
        getFacesContext().getExternalContext().getSessionMap().put(FROM_TIME_SESSION_PARAM, fromDate);

    }

    public Date getFromDate() {
        // Each range maps to a start at midnight in the server's default time zone, for example
        // "month" gives getDate(MONTH, -1), midnight one month before today; any other range
        // leaves the date null.
        if (fromDate == null) {
            if (getDateRange().equals("week")) {
                fromDate = getDate(Calendar.DAY_OF_YEAR, -7);
            } else if (getDateRange().equals("month")) {
                fromDate = getDate(Calendar.MONTH, -1);
            } else if (getDateRange().equals("quarter")) {
                fromDate = getDate(Calendar.MONTH, -3);
            } else if (getDateRange().equals("year")) {
                fromDate = getDate(Calendar.YEAR, -1);
            } else {
                fromDate = null;
            }
        }
        return fromDate;
    }

    public void setToDate(final Date date) {

        // date must not be null, because setTime is called on it.
        final GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        // calendar = end of day 23:59
        cal.set(GregorianCalendar.HOUR_OF_DAY, 23);
        cal.set(GregorianCalendar.MINUTE, 59);
        cal.set(GregorianCalendar.SECOND, 59);
        toDate = cal.getTime();
        // Put selected end date in session so it can be read back when exporting.
        getFacesContext().getExternalContext().getSessionMap().put(TO_TIME_SESSION_PARAM, this.toDate);
    }

    public Date getToDate() {
        // Defaults to the current instant rather than the end of today.
        if (toDate == null) {
            toDate = new Date();
        }
        return toDate;
    }

    private Date convertFromLocalToUserTimezone(final Date indate) {
        // Adjust the date for the user's preferred timezone.
        if (TimeZone.getDefault().hasSameRules(getTimezone())) {
            // if preferred timezone same as local timezone return incoming
            return indate;
        }
        // Keeps the wall-clock fields and reinterprets them in the user's zone. For example, with
        // the server on UTC and the user on UTC-5, 10:00 server time becomes 10:00 in UTC-5, which
        // is 15:00 UTC. Because preferred is cleared and no millisecond is set, the result always
        // has zero milliseconds.
        final Calendar clocal = Calendar.getInstance();
        clocal.setTime(indate);
        // use Calendar to get the y,m,d & h,m,s in the local timezone
        final Calendar preferred = Calendar.getInstance(getTimezone());
        preferred.clear();
        preferred.set(clocal.get(Calendar.YEAR), clocal.get(Calendar.MONTH), clocal.get(Calendar.DAY_OF_MONTH), clocal.get(Calendar.HOUR_OF_DAY), clocal.get(Calendar.MINUTE), clocal.get(Calendar.SECOND));
        return preferred.getTime();
    }

    public MetricResults getAssetActivityMetrics() {
        if (assetActivityMetrics == null) {
            // The sort category follows getSort and the range follows getDateRange; when either is
            // unrecognized nothing is set on the query for it. The result stays cached until
            // setDateRange clears it.
            final MetricsQueryBuilder query = new MetricsQueryBuilder();
            if (SORT_DOWNLOADS.equals(getSort())) {
                query.setSortCategory(RepositoryMetricsManager.SortCategory.DOWNLOADS);
            } else if (SORT_ARTIFACT_BROWSES.equals(getSort())) {
                query.setSortCategory(RepositoryMetricsManager.SortCategory.ARTIFACT_BROWSE);
            } else if (SORT_SUBSCRIPTIONS.equals(getSort())) {
                query.setSortCategory(RepositoryMetricsManager.SortCategory.SUBSCRIPTIONS);
            }
            if ("week".equals(getDateRange())) {
                query.setSortRange(RepositoryMetricsManager.SortRange.WEEK);
            } else if ("month".equals(getDateRange())) {
                query.setSortRange(RepositoryMetricsManager.SortRange.MONTH);
            } else if ("quarter".equals(getDateRange())) {
                query.setSortRange(RepositoryMetricsManager.SortRange.QUARTER);
            } else if ("year".equals(getDateRange())) {
                query.setSortRange(RepositoryMetricsManager.SortRange.YEAR);
            }
            assetActivityMetrics = RepositoryMetricsManager.getInstance().getMetrics(query);
            // The metrics manager handles sorting for us in the overall ordering of assets
        }
        return assetActivityMetrics;
    }

    public UserStatistics getUserActivityMetrics() {
        if (userActivityMetrics == null) {
            final String sortDirection = "desc";
            final int offset = 0;
            final int maxResults = -1; // we don't do paging in this report
            // Any range other than week, month or quarter, including an unknown one, asks for the
            // yearly statistics.
            if (getDateRange().equals("week")) {
                userActivityMetrics = RepositoryMetricsManager.getInstance().getUserStatistics("licensesWeek", sortDirection, offset, maxResults);
            } else if (getDateRange().equals("month")) {
                userActivityMetrics = RepositoryMetricsManager.getInstance().getUserStatistics("licensesMonth", sortDirection, offset, maxResults);
            } else if (getDateRange().equals("quarter")) {
                userActivityMetrics = RepositoryMetricsManager.getInstance().getUserStatistics("licensesQuarter", sortDirection, offset, maxResults);
            } else {
                userActivityMetrics = RepositoryMetricsManager.getInstance().getUserStatistics("licensesYear", sortDirection, offset, maxResults);
            }
        }
        return userActivityMetrics;
    }

    public long getDownloadCount() {
        if (numberOfDownloads < 0) {
            // The range name is passed straight through; as with the other counts, the result is
            // cached unless it is negative.
            numberOfDownloads = RepositoryMetricsManager.getInstance().getDownloadCount(getDateRange());
        }
        return numberOfDownloads;
    }

    public long getSubscriptionCount() {
        if (numberOfSubscriptions < 0) {
            numberOfSubscriptions = RepositoryMetricsManager.getInstance().getSubscriptionCount(getDateRange());
        }
        return numberOfSubscriptions;
    }

    public long getSearchCount() {
        if (numberOfSearches < 0) {
            numberOfSearches = RepositoryMetricsManager.getInstance().getSearchCount(getDateRange());
        }
        return numberOfSearches;

    }

    public List<RepositoryMetricsManager.RepositorySearchMetrics> getSearchMetrics() {
        // With no explicit dates the range name selects an approximate query; once either date is
        // set, the exact query is used with both fields as they stand, so one of them may still be
        // null.
        if (searchList == null) {
            if (fromDate == null && toDate == null) {
                searchList = RepositoryMetricsManager.getInstance().getApproxRepositorySearchMetrics(getRAMUser(), getDateRange());
            } else {
                searchList = RepositoryMetricsManager.getInstance().getRepositorySearchMetrics(getRAMUser(), fromDate, toDate);
            }
            if (searchList == null) {
                // A null answer is not cached, so the next call queries again; callers always get
                // a list they can iterate.
                return Collections.emptyList();
            }
            // Filtering removes entries from the list the manager returned, so that list must
            // support removal through its iterator; later callers see the filtered list.
            Iterator<RepositoryMetricsManager.RepositorySearchMetrics> it = searchList.iterator();
            while (it.hasNext()) {
                RepositoryMetricsManager.RepositorySearchMetrics rsm = it.next();
                if (rsm.getSearchTerms() == null && rsm.getFacets() == null) { // skip problem search records
                    it.remove();
                }
            }
        }
        return searchList;
    }

    public int getNumberOfAssets() {
        // Not cached: every call queries the manager again.
        return RepositoryMetricsManager.getInstance().getNumberOfAssets(getRAMUser());
    }

    public String getFromDateParam() {
        return getRAMContext("sdt");
    }

    public String getToDateParam() {
        return getRAMContext("edt");
    }


    /*
     * returns a timestamp using the Calendar add method to get the field
     * supplied in the amount indicated.
     *
     * This method also resets the date to the beginning of the day.
     */

    private Date getDate(int field, int value) {

        // Reaches midnight by adding negative offsets of the current time fields, for example
        // 14:35:20.123 less 14 h, 35 min, 20 s and 123 ms gives 00:00:00.000, the start of that
        // day in the default time zone after the field offset has been applied.
        final GregorianCalendar cal = new GregorianCalendar();
        cal.add(field, value);
        cal.add(Calendar.HOUR_OF_DAY, -cal.get(Calendar.HOUR_OF_DAY));
        cal.add(Calendar.MINUTE, -cal.get(Calendar.MINUTE));
        cal.add(Calendar.SECOND, -cal.get(Calendar.SECOND));
        cal.add(Calendar.MILLISECOND, -cal.get(Calendar.MILLISECOND));
        return cal.getTime();
    }

    public List<String> getDownloadMetricsTopTen() {
        // Relies on the manager having already ordered the assets by the active sort category, so
        // the first zero count in that category ends the useful part of the list.
        final List<MetricResults.AssetInformation> allList = getAssetActivityMetrics().getAssets();
        List<String> topTen = new ArrayList<String>();
        int i = 0;

        final boolean isDownloads = SORT_DOWNLOADS.equals(getSort());
        final boolean isArtifactBrowses = SORT_ARTIFACT_BROWSES.equals(getSort());
        final boolean isSubscriptions = SORT_SUBSCRIPTIONS.equals(getSort());

        for (final MetricResults.AssetInformation asset : allList) {
            // Since the list is sorted already we don't need to keep track
            // of all of the different ways that we
            // can display, only make sure we haven't hit the details/summary count of 10
            // or we have encountered a 0 record.  (Stop when the Downloads = 0 for example).
            if (i == 9 || (isDownloads ? asset.getDownloadCount() == 0 : isArtifactBrowses ? asset.getArtifactBrowseCount() == 0 : isSubscriptions ? asset.getSubscriptionCount() == 0 : false)) {
                break;
            }

            topTen.add(asset.getName());
            i++;
        }
        // When nine names were taken, the localized "other" label is appended as the tenth entry,
        // matching the chart's last slice.
        if (i == 9) {
            topTen.add(WebMessages.getString("other"));
        }
        return topTen;
    }

    public List getSearchMetricsTopTen() {
        // Takes the first nine entries; exactly ten entries add the tenth as well, while more than
        // ten add a null placeholder that getTopTenSearchAsJsonString turns into the "other"
        // label. Example: twelve searches give nine entries plus null.
        List<RepositoryMetricsManager.RepositorySearchMetrics> allList = getSearchMetrics();
        List<RepositoryMetricsManager.RepositorySearchMetrics> topTen = new ArrayList<RepositoryMetricsManager.RepositorySearchMetrics>();
        Iterator<RepositoryMetricsManager.RepositorySearchMetrics> it = allList.iterator();
        for (int i = 0; it.hasNext() && i < 9; i++) {
            topTen.add(it.next());
        }
        // it is positioned just after the ninth element here, so it.next() returns the tenth.
        if (allList.size() == 10) {
            topTen.add(it.next());
            // pass an "other" value
        } else if (allList.size() > 10) {
            topTen.add(null);
        }
        return topTen;
    }

    /*
     * retrieves facets and their data
     * maps them to nice names
     *
     */

    private List<MetricMappedFacetItem> getMappedFacetList(String facetName, List<FacetItem> facetItemList) {
        // Preserves the manager's order, so index i in the mapped list corresponds to index i in
        // the count arrays built by getFacetJavascriptBlock; facetItemList must not be null.
        List<MetricMappedFacetItem> mappedList = new ArrayList<MetricMappedFacetItem>(facetItemList.size());
        for (FacetItem item : facetItemList) {
            mappedList.add(new MetricMappedFacetItem(facetName, item));
        }
        return mappedList;
    }

    public List<MetricMappedFacetItem> getGroupFacetList() {
        if (mappedGroupList == null) {
        // "fGroup" is the facet name used when looking up each item's display name; the type and
        // state lists below use "fType" and "fState".
        mappedGroupList = getMappedFacetList("fGroup", RepositoryMetricsManager.getInstance().getGroupFacetList(getRAMUser()));
        }
        return mappedGroupList;
    }

    public List<String> getTopTenGroups() {
        return getFacetTopTen(getGroupFacetList());
    }

    public List<MetricMappedFacetItem> getTypeFacetList() {
        if (mappedTypeList == null) {
        mappedTypeList = getMappedFacetList("fType", RepositoryMetricsManager.getInstance().getTypeFacetList(getRAMUser()));
        }
        return mappedTypeList;
    }

    public List<String> getTopTenTypes() {
        return getFacetTopTen(getTypeFacetList());
    }

    public List<MetricMappedFacetItem> getStateFacetList() {
        if (mappedStateList == null) {
        mappedStateList = getMappedFacetList("fState", RepositoryMetricsManager.getInstance().getStateFacetList(getRAMUser()));
        }
        return mappedStateList;
    }

    public List<String> getTopTenStates() {
        return getFacetTopTen(getStateFacetList());
    }

    private List<String> getFacetTopTen(List<MetricMappedFacetItem> allList) {
        // Same nine, ten or more rule as getSearchMetricsTopTen, except the "other" label is added
        // directly instead of a null placeholder; a null list gives an empty result.
        if (allList == null) {
            return Collections.emptyList();
        }
        List<String> topTen = new ArrayList<String>();
        Iterator<MetricMappedFacetItem> it = allList.iterator();

        for (int i = 0; it.hasNext() && i < 9; i++) {
            topTen.add(it.next().getItemName());
        }
        if (allList.size() == 10) {
            topTen.add(it.next().getItemName());
            // pass an "other" value
        } else if (allList.size() > 10) {
            topTen.add(WebMessages.getString("other"));
        }
        return topTen;
    }

    public String getSearchViewsHeader() {
        // Literal markup with an English label whose click handler calls a page script function
        // with false.
        return "<a href=\"javascript:void(0)\" onClick=\"drawSearchViews(false)\";>Views</a>";
    }

    public String getSearchesHeader() {
        return "<a href=\"javascript:void(0)\" onClick=\"drawSearches(false)\";>Searches</a>";
    }

    /**
     *
     * @param canvasId used for the prefix of the id on the canvas
     * @param value suffix of the id on the canvas
     * @return the canvas markup for the pie key
     */
    private String getPieKey(String canvasId, int value) {

        // Example: ("groups", 3) gives a 10 by 10 canvas with id "groups3".
        String item = String.valueOf(value);
        StringBuilder sb = new StringBuilder();
        sb.append("<canvas id=\"");
        sb.append(canvasId);
        sb.append(item);
        sb.append("\" width=\"10\" height=\"10\"></canvas>");
        return sb.toString();
    }

    public String getSearchPieKey() {
        // Post-increment means the first call uses suffix 0; the counter lives in the bean, so ids
        // keep rising for as long as this instance renders.
        return getPieKey("searches", searchPieKey++);
    }

    public String getSearchChart() {
        // The main chart canvas uses the bare prefix as its id, while its legend canvases add a
        // number to the same prefix.
        return "<canvas id=\"searches\" class=\"pieChart\" width=\"200\" height=\"200\"></canvas>";
    }

    public String getDownloadsChart() {
        return "<canvas id=\"downloads\" class=\"pieChart\" width=\"200\" height=\"200\"></canvas>";
    }

    public String getDownloadsPieKey() {
        return getPieKey("downloads", downloadsPieKey++);
    }

    public String getGroupsPieKey() {
        return getPieKey("groups", groupsPieKey++);
    }

    public String getGroupsChart() {
        return "<canvas id=\"groups\" class=\"pieChart\" width=\"200\" height=\"200\"></canvas>";
    }

    public String getTypesPieKey() {
        return getPieKey("types", typesPieKey++);
    }

    public String getTypesChart() {
        return "<canvas id=\"types\" class=\"pieChart\" width=\"200\" height=\"200\"></canvas>";
    }

    public String getStatesPieKey() {
        return getPieKey("states", statesPieKey++);
    }

    public String getStatesChart() {
        return "<canvas id=\"states\" class=\"pieChart\" width=\"200\" height=\"200\"></canvas>";
    }

    public void generateAudit() {
        // Also stores the selected types in the session as a side effect. With no type selected
        // nothing happens and the audit field keeps its previous value.
        int[] types = getSelectedItemsArray();
        if (types.length > 0) {
            // Both ends are shifted into the user's time zone before the query, and the same
            // conversion is repeated in writeAudit so the export matches the page.
            Timestamp from = new Timestamp(convertFromLocalToUserTimezone(getFromDate()).getTime());
            Timestamp to = new Timestamp(convertFromLocalToUserTimezone(getToDate()).getTime());
            final ActivityAuditResult result = ActivityManager.getInstance().getActivityAuditResult(getRAMUser(), from, to, types);
            // A null result leaves the audit field as it was; a truncated result still becomes the
            // page's result set, along with an informational message.
            if (result != null) {
                this.audit = new AuditResultsWrapper(result);
                if (result.isTruncated()) {
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("admin_metrics_audit_results_activity_cap_msg"), null));
                }

                audit.setTotalCount(result.getCount());
            }

        }
    }

    public AuditResultsWrapper getAudit() {
        // The audit results are kept in the session between requests.
        this.audit = (AuditResultsWrapper) getFacesContext().getExternalContext().getSessionMap().get(RESULT_KEY);

        if (audit == null) {
            generateAudit();
        }
        doSort();
        getFacesContext().getExternalContext().getSessionMap().put(RESULT_KEY, audit);
        return audit;
    }

    public int getNumberOfAuditResults() {
        // Each getAudit call reloads from the session and may sort, so this calls it twice.
        return getAudit() == null ? 0 : getAudit().getResults().length;
    }

    public String getTotalAuditResults() {
        int count = getAudit() == null ? 0 : getAudit().getTotalCount();
        // The count is boxed so MessageFormat can substitute it into the localized message.
        return MessageFormat.format(WebMessages.getString("text_audit_results_found_total"), new Integer(count));
    }

    private List<Integer> getSelectedItems() {
        List<Integer> selectedTypes = new ArrayList<Integer>();
        // getTableEntries() builds the entries if needed, which is why the loop can then read the
        // field directly.
        for (int i = 0; i < getTableEntries().length; i++) {
            if (tableEntries[i].isSelected()) {
                selectedTypes.add(tableEntries[i].getType());
            }
        }
        return selectedTypes;
    }

    private int[] getSelectedItemsArray() {
        List<Integer> list = getSelectedItems();
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (list.get(i)).intValue();
        }
        // The export later reads this array from the session, so the selection must have been made
        // through this method before the CSV is written.
        getFacesContext().getExternalContext().getSessionMap().put(SELECTED_TYPES, array);

        return array;
    }

    public int[] getActivityTypes() {
        if (activityTypes == null) {
            // Assigns the manager's array by reference; the table entries are built in this order.
            activityTypes = ActivityManager.AUDIT_ACTIVITIES;
        }
        return activityTypes;
    }

    /**
     * One row of the activity-type selection table; name and description are looked up from
     * ActivityManager for the type.
     */
    public static class TableEntry {

        private int type;
        private boolean selected;
        private String name;
        private String description;

        private TableEntry(int type) {
            this.type = type;
            ActivityManager am = ActivityManager.getInstance();
            this.name = am.getActivityName(type);
            this.description = am.getActivityDescription(type);
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
            // Changing the type refreshes the name but sets the description to an empty string
            // instead of looking it up.
            this.name = ActivityManager.getInstance().getActivityName(type);
            this.description = "";
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }

    public TableEntry[] getTableEntries() {
        // Built once per bean; getActivityTypes returns the same cached array on each loop pass.
        if (tableEntries == null) {
            tableEntries = new TableEntry[getActivityTypes().length];
            for (int i = 0; i < tableEntries.length; i++) {
                tableEntries[i] = new TableEntry(getActivityTypes()[i]);
            }
        }
        return tableEntries;
    }

    // sort datatable
    public void doSort() {
        // Nothing to sort without results. The next check compares with == against the column and
        // direction recorded from the previous sort, so an unchanged header leaves the array as it
        // is.
        if (audit == null || audit.getResults() == null) {
            return;
        }

        final String sortID = getSortID();
        final String sortType = getSortType();

        if (sortID == audit.getSortColumn() && sortType == audit.getSortDirection()) {
            return;
        }

        final Locale locale = getLocale();
        final Collator collator = Collator.getInstance(locale);
        final String sType = sortType;
        // "sortbi" means no ordering: the array is left alone but the header state is still
        // recorded below.
        if (!sortType.equals("sortbi")) {


            Arrays.sort(audit.getResults(), new Comparator<IActivity>() {

                // The index of sortID in sortIDs selects the value to compare; an unknown id stays
                // at -1, every value becomes "", and since Arrays.sort on objects is stable the
                // original order is kept.
                private int sTypeNdx = -1;
                {
                    if (sortID.equals(sortIDs[0])) {
                        sTypeNdx = 0;
                    } else if (sortID.equals(sortIDs[1])) {
                        sTypeNdx = 1;
                    } else if (sortID.equals(sortIDs[2])) {
                        sTypeNdx = 2;
                    } else if (sortID.equals(sortIDs[3])) {
                        sTypeNdx = 3;
                    } else if (sortID.equals(sortIDs[4])) {
                        sTypeNdx = 4;
                    }
                }

                private Object getVal(IActivity activity) {
                    switch (sTypeNdx) {
                        case 0:
                            try {
                                // A missing user or user name raises NullPointerException here,
                                // which is caught and turned into an empty name so such rows still
                                // sort.
                                return activity.getUser().getName(locale);
                            } catch (NullPointerException e) {
                                return "";
                            }
                        case 1:
                            return activity.getName();
                        case 2:
                            return activity.getTarget();
                        case 3:
                            return activity.getDescription();
                        case 4:
                            return activity.getTimestamp();
                        default:
                            return null;
                    }
                }

                @Override
                public int compare(IActivity e1, IActivity e2) {

                    // Null values become "" so missing targets or descriptions compare as empty
                    // strings.
                    Object val1 = getVal(e1);
                    Object val2 = getVal(e2);

                    if (val1 == null) {
                        val1 = "";
                    }
                    if (val2 == null) {
                        val2 = "";
                    }

                    // "sortbiup" sorts ascending; any other value, including the default
                    // "sortdesc", sorts descending by swapping the arguments. Strings use the
                    // locale's Collator, and the time column compares Timestamps.
                    if (sType.equals("sortbiup")) {
                        if (val1 instanceof String) {
                            return collator.compare(val1, val2);
                        } else {
                            return ((Timestamp) val1).compareTo((Timestamp) val2);
                        }
                    } else {
                        if (val1 instanceof String) {
                            return collator.compare(val2, val1);
                        } else {
                            return ((Timestamp) val2).compareTo((Timestamp) val1);
                        }
                    }
                }
            });
        }
        // Recorded after sorting so a later getAudit with the same header skips the work.
        audit.setSortDirection(sortType);
        audit.setSortColumn(getSortID());
        return;
    }

    private String getSortType() {
        // Read from the sort header component's current state; with no order set, descending is
        // used.
        String type = UISortHeader.getCurrentSortOrder();
        if (type == null) {
            type = "sortdesc";
        }
        return type;
    }

    private String getSortID() {
        String id = UISortHeader.getSortHeaderId();
        if (id == null) {
            // With no header clicked, results are ordered by time, which together with the default
            // "sortdesc" shows the newest activity first.
            id = sortIDs[4]; // default to time column
        }
        return id;
    }

    public String getHeaderSorted() {
        // Returns the label at the same index as the current sort id, or null when the id is not
        // in sortIDs.
        final String id = getSortID();
        for (int i = 0; i < sortIDs.length; i++) {
            if (id.equals(sortIDs[i])) {
                return sortHeader[i];
            }
        }
        return null;
    }

    public String getNameDefaultSortOrder() {
        // The time column gets "sortbiup" when it is the current sort column, every other case
        // gets "sortbi".
        return sortIDs[4].equals(getSortID()) ? "sortbiup" : "sortbi";
    }

    public String doExportToCSV() {
        // Headers go out before any data, so the file name follows the report id, for example
        // "usersReport.csv".
        final HttpServletResponse response = (HttpServletResponse) facesContext.getExternalContext().getResponse();
        response.setContentType("text/csv;charset=utf-8");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + getReportId() + ".csv\"");
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Cache-Control", "no-cache");
        try {
            final PrintWriter sos = response.getWriter();
            writeExporter(sos);
            sos.flush();
        } catch (final IOException e) {
            LOGGER.error("", e);
            return null;
        } finally {
            // Runs even after an IOException, so JSF never renders the page into the CSV response;
            // the method returns null either way.
            getFacesContext().responseComplete();
        }
        return null;
    }

    private void writeExporter(final PrintWriter sos) throws IOException {
        // Dispatches on the report id; an unrecognized id writes nothing, which yields an empty
        // file since the headers are already set.
        if (sos != null) {
            if (getReportId().equals(REPORT_REPOSITORY_CONTENTS)) {
                writeRepositoryContentsExporter(sos);
            } else if (getReportId().equals(REPORT_USERS)) {
                writeUsersExporter(sos);
            } else if (getReportId().equals(REPORT_ASSET_ACTIVITY)) {
                writeAssetActivityExporter(sos);
            } else if (getReportId().equals(REPORT_SEARCH)) {
                writeSearchExporter(sos);
            } else if (getReportId().equals(REPORT_AUDIT)) {
                writeAuditExporter(sos);
            }
        }
    }


    private CSVExporter createAuditExporter(Appendable sos) throws IOException {
        // Column 7, counting from zero, is the version column; the asset activity export marks its
        // version column, index 6, the same way.
        CSVExporter exporter = CSVExporter.create(sos, null, new String[] { WebMessages.getString("column_action"), WebMessages.getString("column_target"), WebMessages.getString("column_user"), WebMessages.getString("column_description"), WebMessages.getString("column_date"), WebMessages.getString("column_communityName"), WebMessages.getString("column_guid"), WebMessages.getString("column_version"),
                WebMessages.getString("column_submission") });
        exporter.setColumnNotNumber(7, true);
        return exporter;
    }

    private void writeAuditExporter(PrintWriter sos) throws IOException {


        final CSVExporter exporter = createAuditExporter(sos);


        // A line break is written and flushed after the exporter is created and before the audit
        // rows are written.
        sos.println();
        sos.flush();
        writeAudit(sos, exporter);
    }

    public PrintWriter writeAudit(PrintWriter sos, CSVExporter exporter) {
        // The types and dates come from the session values that getSelectedItemsArray, setFromDate
        // and setToDate stored, not from this bean's fields.
        int[] types = (int[]) getFacesContext().getExternalContext().getSessionMap().get(SELECTED_TYPES);
        if (types.length > 0) {
            Date fromTimestamp = (Date) getFacesContext().getExternalContext().getSessionMap().get(FROM_TIME_SESSION_PARAM);
            Date toTimestamp = (Date) getFacesContext().getExternalContext().getSessionMap().get(TO_TIME_SESSION_PARAM);
            // Re-storing the dates through the setters also puts toDate back at 23:59:59 of its
            // day before the query.
            setFromDate(fromTimestamp);
            setToDate(toTimestamp);
            Timestamp from = new Timestamp(convertFromLocalToUserTimezone(getFromDate()).getTime());
            Timestamp to = new Timestamp(convertFromLocalToUserTimezone(getToDate()).getTime());
            // The formatter uses the user's locale and time zone for the timestamps written into
            // the CSV.
            final DateFormat dateFormatter = RAMDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, getLocale());
            dateFormatter.setTimeZone(getTimezone());
            // Queries the manager again instead of using the AuditResultsWrapper in the session,
            // and returns whatever writer the manager hands back.
            sos = ActivityManager.getInstance().writeActivityAudit(getRAMUser(), from, to, types, dateFormatter, sos, exporter);
        }
        return sos;
    }

    private void writeUsersExporter(PrintWriter sos) throws IOException {
        // getUserActivityMetrics falls back to yearly data for an unknown range, but here an
        // unknown range leaves switchVal at -1, so every row gets 0 licenses.
        List statistics = getUserActivityMetrics().getUserStatistics();
        CSVExporter exporter = CSVExporter.create(sos, null, new String[] { WebMessages.getString("column_user"), WebMessages.getString("column_num_logins") });
        int licenses;
        int switchVal = -1;
        if ("week".equals(getDateRange())) {
            switchVal = 0;
        } else if ("month".equals(getDateRange())) {
            switchVal = 1;
        } else if ("quarter".equals(getDateRange())) {
            switchVal = 2;
        } else if ("year".equals(getDateRange())) {
            switchVal = 3;
        }
        for (Iterator it = statistics.iterator(); it.hasNext();) {
            UserStatistics.UserStatisticInformation si = (UserStatistics.UserStatisticInformation) it.next();
            licenses = 0;
            switch (switchVal) {
                case 0:
                    licenses = si.getNumberOfLicensesAcquiredLastWeek();
                    break;
                case 1:
                    licenses = si.getNumberOfLicensesAcquiredLastMonth();
                    break;
                case 2:
                    licenses = si.getNumberOfLicensesAcquiredLastQuarter();
                    break;
                case 3:
                    licenses = si.getNumberOfLicensesAcquiredLastYear();
                    break;
            }
            exporter.formatRecord(sos, new String[] { si.getName(), String.valueOf(licenses) });
        }
    }

    private void writeAssetActivityExporter(PrintWriter sos) throws IOException {
        // Rows follow the order of the cached metrics, which is already sorted by the active sort
        // category.
        List<MetricResults.AssetInformation> assets = getAssetActivityMetrics().getAssets();
        CSVExporter exporter = CSVExporter.create(sos, null, new String[] { WebMessages.getString("column_asset"), WebMessages.getString("column_downloads"), WebMessages.getString("column_artifact_browses"), WebMessages.getString("column_subscriptions"), WebMessages.getString("column_communityName"), WebMessages.getString("column_guid"), WebMessages.getString("column_version") });
        exporter.setColumnNotNumber(6, true);
        for (MetricResults.AssetInformation asset : assets) {
            exporter.formatRecord(sos, new String[] { asset.getName(), String.valueOf(asset.getDownloadCount()), String.valueOf(asset.getArtifactBrowseCount()), String.valueOf(asset.getSubscriptionCount()), asset.getGroupStr(), asset.getId(), asset.getVersion() });
        }
    }

    private void writeSearchExporter(PrintWriter sos) throws IOException {
        // Uses the filtered search list, so records with neither terms nor facets are absent from
        // the export as well.
        List<RepositoryMetricsManager.RepositorySearchMetrics> searches = getSearchMetrics();
        CSVExporter exporter = CSVExporter.create(sos, null, new String[] { WebMessages.getString("column_search"), WebMessages.getString("column_search_count"), WebMessages.getString("column_views") });
        for (RepositoryMetricsManager.RepositorySearchMetrics rsm : searches) {
            exporter.formatRecord(sos, new String[] { formatSearchString(rsm.getSearchTerms(), rsm.getFacets()), String.valueOf(rsm.getSearchCount()), String.valueOf(rsm.getSearchViewCount()) });
        }
    }

    private String formatSearchString(String searchTerms, String[] facets) {
        // Example: terms "java" with facets "A" and "B" gives "java\nA\nB"; with empty terms the
        // leading newline is removed by trim, and with neither part the result is "".
        StringBuilder sb = new StringBuilder();
        if (searchTerms != null && searchTerms.length() > 0) {
            sb.append(searchTerms);
        }
        if (facets != null && facets.length > 0) {
            for (int i=0; i<facets.length; i++) {
                sb.append("\n");
                sb.append(facets[i]);
            }
        }
        return sb.toString().trim(); // get rid of any surrounding whitespace
    }

    private void writeRepositoryContentsExporter(PrintWriter sos) throws IOException {
        // Writes three sections, each a separator line, a header row and one row per facet item,
        // using the same cached facet lists as the charts.
        CSVExporter exporter = new CSVExporter(2);
        // teamspace
        exporter.formatSeparator(sos, WebMessages.getString("section_assets_team_space"));
        exporter.formatRecord(sos, new String[] { WebMessages.getString("column_teamspace"), WebMessages.getString("column_count") });
        formatFacetItems(sos, exporter, getGroupFacetList());
        // type
        exporter.formatSeparator(sos, WebMessages.getString("section_assets_type"));
        exporter.formatRecord(sos, new String[] { WebMessages.getString("column_type"), WebMessages.getString("column_count") });
        formatFacetItems(sos, exporter, getTypeFacetList());
        // state
        exporter.formatSeparator(sos, WebMessages.getString("section_assets_state"));
        exporter.formatRecord(sos, new String[] { WebMessages.getString("column_state"), WebMessages.getString("column_count") });
        formatFacetItems(sos, exporter, getStateFacetList());
    }

    private void formatFacetItems(PrintWriter sos, CSVExporter exporter, List<MetricMappedFacetItem> facetList) throws IOException {
        // Writes the mapped display name, not the raw facet value, next to its count.
        for (MetricMappedFacetItem item : facetList) {
            exporter.formatRecord(sos, new String[] { item.getItemName(), String.valueOf(item.getCount()) });
        }
    }

    public String getRepositoryContentsJavascriptBlock() {

        // Emits only the counts as global arrays; the names come from the top-ten name lists,
        // which take their first entries from these same lists in the same order.
        final StringBuffer sb = new StringBuffer();
        sb.append("<script type=\"text/javascript\">");
        getFacetJavascriptBlock(getGroupFacetList(), "groupArray", sb);
        getFacetJavascriptBlock(getTypeFacetList(), "typeArray", sb);
        getFacetJavascriptBlock(getStateFacetList(), "stateArray", sb);
        sb.append("</script>");
        return sb.toString();
    }

    private void getFacetJavascriptBlock(List list, String arrayName, StringBuffer sb) {
        // Example: counts 4 and 7 give "var groupArray= new
        // Array();groupArray[0]=4;groupArray[1]=7;".
        sb.append("var ");
        sb.append(arrayName);
        sb.append("= new Array();");
        for (int i = 0; i < list.size(); i++) {
            MetricMappedFacetItem item = (MetricMappedFacetItem) list.get(i);
            sb.append(arrayName);
            sb.append("[");
            sb.append(i);
            sb.append("]=");
            sb.append(item.getCount());
            sb.append(";");
        }
    }

    public String getSearchJavascriptBlock() {
        final StringBuffer sb = new StringBuffer();
        sb.append("<script type=\"text/javascript\">");
        sb.append("var searchArray = new Array();");

        // Covers every filtered search, not just the top ten.
        final List list = getSearchMetrics();
        for (int i = 0; i < list.size(); i++) {
            final RepositoryMetricsManager.RepositorySearchMetrics item = (RepositoryMetricsManager.RepositorySearchMetrics) list.get(i);
            sb.append("searchArray[");
            sb.append(i);
            sb.append("]=");
            sb.append(item.getSearchCount());
            sb.append(";");
        }
        sb.append("</script>");
        return sb.toString();
    }

    public String getDownloadJavascriptBlock() {

        final StringBuilder sb = new StringBuilder();

        // The script variable is named downloadsArray for all three sort fields. Downloads and
        // subscriptions fill it only when their total count is positive, artifact browses always
        // do, and a sort value outside the three returns an empty string with no script tag.
        if (SORT_DOWNLOADS.equals(getSort())) {
            sb.append("<script type=\"text/javascript\">");
            sb.append("var downloadsArray = new Array();");

            if (getDownloadCount() > 0) {
                final List<MetricResults.AssetInformation> list = getAssetActivityMetrics().getAssets();
                for (int i = 0; i < list.size(); i++) {
                    final MetricResults.AssetInformation item = list.get(i);
                    sb.append("downloadsArray[");
                    sb.append(i);
                    sb.append("]=");
                    sb.append(item.getDownloadCount());
                    sb.append(";");
                }
            }
            sb.append("</script>");
        } else if (SORT_ARTIFACT_BROWSES.equals(getSort())) {

            sb.append("<script type=\"text/javascript\">");
            sb.append("var downloadsArray = new Array();");

            final List<MetricResults.AssetInformation> list = getAssetActivityMetrics().getAssets();
            for (int i = 0; i < list.size(); i++) {
                final MetricResults.AssetInformation item = list.get(i);
                sb.append("downloadsArray[");
                sb.append(i);
                sb.append("]=");
                sb.append(item.getArtifactBrowseCount());
                sb.append(";");
            }

            sb.append("</script>");
        } else if (SORT_SUBSCRIPTIONS.equals(getSort())) {
            sb.append("<script type=\"text/javascript\">");
            sb.append("var downloadsArray = new Array();");

            if (getSubscriptionCount() > 0) {
                final List<MetricResults.AssetInformation> list = getAssetActivityMetrics().getAssets();
                for (int i = 0; i < list.size(); i++) {
                    final MetricResults.AssetInformation item = list.get(i);
                    sb.append("downloadsArray[");
                    sb.append(i);
                    sb.append("]=");
                    sb.append(item.getSubscriptionCount());
                    sb.append(";");
                }
            }

            sb.append("</script>");
        }

        return sb.toString();
    }

    public String getAuditJavascriptBlock() {
        final StringBuffer sb = new StringBuffer();

        sb.append("<script type=\"text/javascript\">");
        // Calls two page script functions: one with whether the audit report is shown and whether
        // no audit results exist, and one with whether the audit report is shown. Calling getAudit
        // here may generate results.
        sb.append("toggleDownloadButton(");
        sb.append(REPORT_AUDIT.equals(getReportId()));
        sb.append(", ");
        sb.append(getAudit() == null);
        sb.append(");");
        sb.append("toggleDateMenu(");
        sb.append(REPORT_AUDIT.equals(getReportId()));
        sb.append(");");
        sb.append("</script>");
        return sb.toString();
    }

    // Absolute paths of the sort header images.
    public String getSortBiImage() {
        return RAMImageRegistry.getAbsoluteImagePath(11);
    }
    public String getSortBiUpImage() {
        return RAMImageRegistry.getAbsoluteImagePath(9);
    }
    public String getSortBiDownImage() {
        return RAMImageRegistry.getAbsoluteImagePath(10);
    }

    public String getSort() {
        // An empty or null field is refilled from the "s" parameter, then defaulted to downloads;
        // once non-empty it is cached.
        if (UtilitiesCommon.isEmptyString(sort)) {
            sort = getFacesContext().getExternalContext().getRequestParameterMap().get("s");
            if (UtilitiesCommon.isEmptyString(sort)) {
                sort = SORT_DOWNLOADS;
            }
        }
        return sort;
    }

    public String getSortLabel() {
        // Only "score" and "_lastModified_" get English labels; any other sort value is returned
        // as it is.
        if (getSort().equals("score")) {
            return "relevance";
        }
        if (getSort().equals("_lastModified_")) {
            return "last modified";
        }
        return getSort();
    }

    /**
     * @param sort the sort to set
     */
    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSortDirection() {
        // Always "desc", and the setter below ignores its argument, so an active ColumnSort always
        // takes the descending branch.
        return "desc";
    }

    /**
     * Bound by the page but ignored; getSortDirection stays "desc".
     */
    public void setSortDirection(String sortDirection) {
        // No-op
    }

    /**
     * A column counts as active when its sort field equals the page's sort; the image and
     * direction are computed at construction and again by setActive, with inactive columns taking
     * the default direction from AssetManager.
     */
    public static class ColumnSort {
        private boolean active;
        private String sortField;
        private String sortImage;
        private String sortDirection;
        private Dashboard page;

        public ColumnSort(String sortField, Dashboard page) {
            // page.getSort() runs here, so the page must already be able to read its request when
            // a ColumnSort is built.
            this.active = sortField.equals(page.getSort());
            this.page = page;
            this.sortField = sortField;
            initialize();
        }

        private void initialize() {
            if (active) {
                if (page.getSortDirection().equals("desc")) {
                    this.sortImage = RAMImageRegistry.getImagePath(9);
                    sortDirection = "desc";
                } else {
                    this.sortImage = RAMImageRegistry.getImagePath(10);
                    sortDirection = "asc";
                }
            } else {
                this.sortImage = RAMImageRegistry.getImagePath(11);
                sortDirection = AssetManager.getDefaultSortDirection(sortField);
            }
        }

        public String getSortField() {
            return sortField;
        }

        public String getSortImage() {
            return sortImage;
        }

        public String getSortDirection() {
            return sortDirection;
        }

        public void setActive(boolean active) {
            this.active = active;
            initialize();
        }

    }

    public ColumnSort getAssetNameSort() {
        // Built lazily, unlike the three other column sorts that are built during field
        // initialization.
        if (assetNameSort == null) {
            assetNameSort = new ColumnSort(AssetManager.SORT_NAME, this);
        }
        return assetNameSort;
    }

    public ColumnSort getAssetVersionSort() {
        return assetVersionSort;
    }

    public ColumnSort getAssetDownloadSort() {
        return assetDownloadSort;
    }

    public ColumnSort getAssetArtifactBrowseSort() {
        return assetArtifactBrowseSort;
    }

    public ColumnSort getAssetSubscriptionSort() {
        return assetSubscriptionSort;
    }

    // Serializes the list into a javascript array of {name:'...'} objects,
    // html-encoding each name and escaping backslashes and single quotes.
    public String getSimpleSerializedList(List<String> list) {
        // Example: ["x", "y"] gives "[{name:'x'} , {name:'y'}]", a JavaScript array literal with
        // unquoted keys.
        StringBuffer bf = new StringBuffer();
        int i = 0;

        bf.append("[");
        for (String item : list) {
            // i only marks whether the first item has been written: it goes from 0 to 1 once, so
            // every later item is preceded by the separator.
            if (i != 0) {
                bf.append(" , ");
            } else {
                i++;
            }
            bf.append("{name:'");
            // HTML-encodes the name, then escapes backslashes and single quotes so the value can
            // sit inside a single-quoted JavaScript string.
            bf.append(EncodingUtilities.htmlEncodeString(item).replace("\\", "\\\\").replace("'", "\\'")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            bf.append("'}"); //$NON-NLS-1$
        }
        bf.append("]");
        return bf.toString();
    }

    public String getTopTenDownloadsAsJsonString() {
        // The "other" label that getDownloadMetricsTopTen adds is serialized like any other name.
        return getSimpleSerializedList(getDownloadMetricsTopTen());
    }

    public String getTopTenStatesAsJsonString() {
        return getSimpleSerializedList(getTopTenStates());
    }

    public String getTopTenGroupsAsJsonString() {
        return getSimpleSerializedList(getTopTenGroups());
    }

    public String getTopTenTypesAsJsonString() {
        return getSimpleSerializedList(getTopTenTypes());
    }

    public String getGroupJavascriptBlock() {

        final StringBuffer sb = new StringBuffer();

        // Returns only the array statements, without script tags, unlike
        // getRepositoryContentsJavascriptBlock, so the caller has to place it inside a script
        // element.
        getFacetJavascriptBlock(getGroupFacetList(), "groupArray", sb);

        return sb.toString();
    }

    public String getTypeJavascriptBlock() {

        final StringBuffer sb = new StringBuffer();

        getFacetJavascriptBlock(getTypeFacetList(), "typeArray", sb);

        return sb.toString();
    }

    public String getStateJavascriptBlock() {

        final StringBuffer sb = new StringBuffer();

        getFacetJavascriptBlock(getStateFacetList(), "stateArray", sb);

        return sb.toString();
    }

    // List of serialized strings
    public String getTopTenSearchAsJsonString() {
        // A null placeholder from getSearchMetricsTopTen becomes the "other" label. An entry
        // without terms is shown as its facets joined by spaces, with a trailing space;
        // getSearchMetrics has removed records with neither terms nor facets, so when terms are
        // null the facets are present.
        final List<RepositoryMetricsManager.RepositorySearchMetrics> topTen = getSearchMetricsTopTen();
        final List<String> topTenString = new ArrayList<String>();
        for (RepositoryMetricsManager.RepositorySearchMetrics metric : topTen) {
            if (metric != null) {
                if (metric.getSearchTerms() == null || metric.getSearchTerms().length() <= 0) {
                    final StringBuilder sb = new StringBuilder();
                    String[] facets = metric.getFacets();
                    for (String facet : facets) {
                        sb.append(facet);
                        sb.append(" ");
                    }
                    topTenString.add(sb.toString());
                } else {
                    topTenString.add(metric.getSearchTerms());
                }
            } else {
                topTenString.add(WebMessages.getString("other"));
            }
        }
        return getSimpleSerializedList(topTenString);
    }

}
