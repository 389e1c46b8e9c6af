/*
 * Wraps a list of search-index documents holding asset metrics and turns each into a lazily
 * populated AssetInformation view. MetricResults holds the raw result, a data range ("week",
 * "month", "quarter", "year", or anything else meaning total) and two minimum thresholds. The
 * first call to getAssets builds the asset list. It filters documents against the thresholds for
 * that range and caches the list, so the range and minimums must be set before it. Each
 * AssetInformation reads fields from its document only when a getter first asks for them, caches
 * the parsed value, and uses the same range to answer the generic count getters.
 */
package com.ibm.ram.repository.metrics;

import com.ibm.fsearch.Doc;
import com.ibm.fsearch.search.DocListResult;
import com.ibm.fsearch.search.DocListResultImpl;
import com.ibm.fsearch.search.FacetCountResultImpl;
import com.ibm.fsearch.search.SearchDoc;
import com.ibm.fsearch.search.SearchResultImpl;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.data.SearchOwnerInformationSO;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.IInternalAssetInformation;
import com.ibm.ram.repository.sdo.util.SDOUtility;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Holds one metrics search result together with the range and thresholds used to filter it and to
 * pick which period's counts the assets report.
 */
public class MetricResults {
    
    /**
     * Shared instance built through the private constructor from newly created result objects; its
     * cached asset list and thresholds are shared by every caller that uses it.
     */
    public static final MetricResults EMPTY_RESULTS = new MetricResults();

    private static final Logger logger = Logger.getLogger(MetricResults.class);
    
    /**
     * AssetInformation is a light-weight class delivered to the UI from search.  
     * It delegates the actual data retrieval to the indexDoc object.
     */
    public static class AssetInformation implements IAssetInformation, IInternalAssetInformation {        
        /**
         * Source of every field; the getters below read it on first use rather than in the
         * constructor.
         */
        private Doc indexDoc;
        /** range (week, month, quarter, year or total) used for fields like download count */
        private String dataRange;
        /**
         * Built once on first request from id and version and then reused.
         */
        private AssetIdentification assetIdentification;
        
        // fields we'll want to cache
        private String id;
        private String name;
        private String version;
        /**
         * -1 means not yet loaded; it stays -1 when the document has no stateId field.
         */
        private int stateId = -1; // cache
        private String state; // cache
        private String type;
        private Date lastModified;
        private String shortDescription;
        private String description;
        private String community;
        
        // internal fields
        private int change = 0;
        
        // popularity
        private long downloadsWeek = -1;
        private long downloadsMonth = -1;
        private long downloadsQuarter = -1;
        private long downloadsYear = -1;
        private long downloadsTotal = -1;
        
        /**
         * Null marks a subscription count not yet loaded, unlike the other counts, which use -1
         * because they are primitives.
         */
        private Long subscriptionCountWeek = null;
        private Long subscriptionCountMonth = null;
        private Long subscriptionCountQuarter = null;
        private Long subscriptionCountYear = null;
        private Long subscriptionCountTotal = null;
        
        /**
         * For these primitive counts -1 means not yet read, so a stored value of -1 would be read
         * again from the document on every call.
         */
        private long artifactBrowseCountWeek = -1;
        private long artifactBrowseCountMonth = -1;
        private long artifactBrowseCountQuarter = -1;
        private long artifactBrowseCountYear = -1;
        private long artifactBrowseCountTotal = -1;
        
        private long assetBrowseCountWeek = -1;
        private long assetBrowseCountMonth = -1;
        private long assetBrowseCountQuarter = -1;
        private long assetBrowseCountYear = -1;
        private long assetBrowseCountTotal = -1;
        
        /**
         * Usage counts go through getLongField, so a missing field is cached as 0 instead of
         * failing.
         */
        private long assetUsageCountWeek = -1;
        private long assetUsageCountMonth = -1;
        private long assetUsageCountQuarter = -1;
        private long assetUsageCountYear = -1;
        private long assetUsageCountTotal = -1;
        
        private long popularityWeek = -1;
        private long popularityMonth = -1;
        private long popularityQuarter = -1;
        private long popularityYear = -1;
        private long popularityTotal = -1;
        
        /**
         * Only stores the document and range; no field is parsed here, so a malformed document
         * shows up only when a getter touches the bad field.
         */
        public AssetInformation(Doc indexDoc, String dataRange) {
            this.indexDoc = indexDoc;
            this.dataRange = dataRange;
        }
        
        /**
         * Returns a new empty array on each call; no owner data is read from the document.
         */
        public SearchOwnerInformationSO[] getSearchOwnerInformation() {
            return new SearchOwnerInformationSO[] {};
        }

        /**
         * Calls each cached getter once so the values are loaded now and later calls only return
         * the stored fields. The count getters used here parse without catching, so a document
         * lacking any of these metric fields makes this method throw NumberFormatException. The
         * usage counts, group id and description are not touched.
         */
        public void loadAssetInformationFields() {
            getId();
            getName();
            getVersion();
            getStateId();
            getStateStr();
            getTypeStr();
            getLastModified();
            getShortDescription();
            getGroupStr();
            
            getDownloadCountLastWeek();
            getDownloadCountLastMonth();
            getDownloadCountLastQuarter();
            getDownloadCountLastYear();
            getDownloadCountTotal();
            
            getSubscriptionCountWeek();
            getSubscriptionCountMonth();
            getSubscriptionCountQuarter();
            getSubscriptionCountYear();
            getSubscriptionCountTotal();
                    
            getAssetBrowseCountWeek();
            getAssetBrowseCountMonth();
            getAssetBrowseCountQuarter();
            getAssetBrowseCountYear();
            getAssetBrowseCountTotal();
            
            getArtifactBrowseCountWeek();
            getArtifactBrowseCountMonth();
            getArtifactBrowseCountQuarter();
            getArtifactBrowseCountYear();
            getArtifactBrowseCountTotal();
            
            getAssetPopularityWeek();
            getAssetPopularityMonth();
            getAssetPopularityQuarter();
            getAssetPopularityYear();
            getAssetPopularityTotal();
        }
        
        /**
         * Loads just id, name, version and weekly popularity, the fields a popularity list needs;
         * the weekly getter still throws if that field cannot be parsed.
         */
        public void loadHomepagePopularityFields() {
            getId();
            getName();
            getVersion();
            getAssetPopularityWeek();
        }
        
        public void loadHomepageDownloadFields() {
            getId();
            getName();
            getVersion();
            getDownloadCountLastWeek();
        }
        
        /**
         * isSubmissionAsset is always false here, so the identification always marks a main asset
         * and the last argument is null.
         */
        public AssetIdentification getAssetIdentification() {
            if (assetIdentification == null)
                assetIdentification = new AssetIdentification(getId(), getVersion(), isSubmissionAsset(), null);
            return assetIdentification;
        }

        /**
         * returns asset identification
         */
        public AssetIdentification getMainAssetIdentification() {
            return getAssetIdentification();
        }

        /**
         * Always returns null. 
         */
        public AssetIdentification getSubmissionAssetIndentification() {
            return null;
        }

        /**
         * String getters share one pattern: null means not loaded, so a field missing from the
         * document is looked up again on each call and still returns null.
         */
        public String getName() {
            if (name == null)
                name = indexDoc.getField("name");
            return name;
        }

        public String getShortDescription() {
            if (shortDescription == null)
                shortDescription = indexDoc.getField("shortDescription");
            return shortDescription;
        }

        public String getDescription() {
            return null;
        }

        /**
         * Both id getters fall back to an empty string, so the display-name lookup gets empty
         * strings rather than nulls for documents without workflow data.
         */
        public String getStateStr() {
            if (state == null)
                state = SDOUtility.getStateDisplayName(getWorkflowId(), getJazzStateId());
            return state;
        }

        /**
         * Parses the stored text with a short date and short time pattern in English, which must
         * match the form the index stored.
         */
        public Date getLastModified() {
            if (lastModified == null) {
                try {
                    lastModified = RAMDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.ENGLISH).parse(indexDoc.getField("lastModified"));
                } catch (ParseException e) {
                    logger.warn("ParseException while retrieving last modified date from index", e); //$NON-NLS-1$
                    // The failure is not cached, so each later call parses again and logs again.
                    return null;
                }
            }
            return lastModified;
        }

        /**
         * Not cached; the score comes straight from the document on every call.
         */
        public int getRelevance() {
            return indexDoc.getScore();
        }

        public String getGroupStr() {
            if (community == null)
                community = indexDoc.getField("group");
            return community;
        }

        private int communityId = -1;

        private String jazzStateId;

        private String workflowId;
        
        /**
         * Throws NumberFormatException if groupId is missing or not an integer, and then nothing
         * is cached, so the next call tries again.
         */
        public int getGroupId() {
            if (communityId == -1)
                communityId = Integer.parseInt(indexDoc.getField("groupId"));
            return communityId;
        }
        
        public int getCommunityId() {
            return getGroupId();
        }

        public String getId() {
            if (id == null)
                id = indexDoc.getField("guid");
            return id;
        }

        public String getVersion() {
            if (version == null)
                version = indexDoc.getField("version");
            return version;
        }
        
        /**
         * Not cached: the id field is parsed on every call and throws if it is missing or not an
         * integer.
         */
        public int getDbId() {
            return Integer.parseInt(indexDoc.getField("id"));
        }
        
        /**
         * Raw period getters parse without catching, so a missing or non-numeric field throws
         * NumberFormatException to the caller; only the range-based getters turn that into 0.
         */
        public long getDownloadCountLastWeek() {
            if (downloadsWeek == -1)
                downloadsWeek = Long.parseLong(indexDoc.getField("downloadsWeek"));
            return downloadsWeek;
        }
        
        public long getDownloadCountLastMonth() {
            if (downloadsMonth == -1)
                downloadsMonth = Long.parseLong(indexDoc.getField("downloadsMonth"));
            return downloadsMonth;
        }
        
        public long getDownloadCountLastQuarter() {
            if (downloadsQuarter == -1)
                downloadsQuarter = Long.parseLong(indexDoc.getField("downloadsQuarter"));
            return downloadsQuarter;
        }
        
        public long getDownloadCountLastYear() {
            if (downloadsYear == -1)
                downloadsYear = Long.parseLong(indexDoc.getField("downloadsYear"));
            return downloadsYear;
        }
        
        public long getDownloadCountTotal() {
            if (downloadsTotal == -1)
                downloadsTotal = Long.parseLong(indexDoc.getField("downloadsTotal"));
            return downloadsTotal;
        }
        
        /**
         * Picks the period from dataRange, and a null or unknown range falls to the total.
         * Example: with dataRange "quarter" and downloadsQuarter "12", this returns 12. If that
         * field is missing, Long.parseLong throws, the error is logged and 0 is returned.
         */
        public long getDownloadCount() {
            try{
                if ("week".equals(dataRange)) {
                    return getDownloadCountLastWeek();
                } else if ("month".equals(dataRange)) {
                    return getDownloadCountLastMonth();
                } else if ("quarter".equals(dataRange)) {
                    return getDownloadCountLastQuarter();
                } else if ("year".equals(dataRange)) {
                    return getDownloadCountLastYear();
                } else {
                    return getDownloadCountTotal();
                }
            } catch (NumberFormatException ne) {
                logger.error("Error getting download count.  Metrics index might not be built", ne); //$NON-NLS-1$
                return 0;
            }
        }
        
        /**
         * The Long(String) constructor parses like Long.parseLong, so a missing field throws
         * NumberFormatException and the field stays null.
         */
        public Long getSubscriptionCountWeek() {
            if (subscriptionCountWeek == null) {
                subscriptionCountWeek = new Long(indexDoc.getField("subscriptionsWeek"));
            }
            return subscriptionCountWeek;
        }
        
        public Long getSubscriptionCountMonth() {
            if (subscriptionCountMonth == null) {
                subscriptionCountMonth = new Long(indexDoc.getField("subscriptionsMonth"));
            }
            return subscriptionCountMonth;
        }
        
        public Long getSubscriptionCountQuarter() {
            if (subscriptionCountQuarter == null) {
                subscriptionCountQuarter = new Long(indexDoc.getField("subscriptionsQuarter"));
            }
            return subscriptionCountQuarter;
        }
        
        public Long getSubscriptionCountYear() {
            if (subscriptionCountYear == null) {
                subscriptionCountYear = new Long(indexDoc.getField("subscriptionsYear"));
            }
            return subscriptionCountYear;
        }
        
        public Long getSubscriptionCountTotal() {
            if (subscriptionCountTotal == null) {
                subscriptionCountTotal = new Long(indexDoc.getField("subscriptionsTotal"));
            }
            return subscriptionCountTotal;
        }
        
        /**
         * The Long from the period getter is unboxed to long; a parse failure in it is caught here
         * and gives 0.
         */
        public long getSubscriptionCount() {
            try{
                if ("week".equals(dataRange)) {
                    return getSubscriptionCountWeek();
                } else if ("month".equals(dataRange)) {
                    return getSubscriptionCountMonth();
                } else if ("quarter".equals(dataRange)) {
                    return getSubscriptionCountQuarter();
                } else if ("year".equals(dataRange)) {
                    return getSubscriptionCountYear();
                } else {
                    return getSubscriptionCountTotal();
                }
            } catch (NumberFormatException ne) {
                logger.error("Error getting subscription count.  Metrics index might not be built", ne); //$NON-NLS-1$
                return 0;
            }
        }
        
        /**
         * Same range dispatch as getDownloadCount, applied to the artifact browse fields, with 0
         * returned when the chosen field cannot be parsed.
         */
        public long getArtifactBrowseCount() {
            try{
                if ("week".equals(dataRange)) {
                    return getArtifactBrowseCountWeek();
                } else if ("month".equals(dataRange)) {
                    return getArtifactBrowseCountMonth();
                } else if ("quarter".equals(dataRange)) {
                    return getArtifactBrowseCountQuarter();
                } else if ("year".equals(dataRange)) {
                    return getArtifactBrowseCountYear();
                } else {
                    return getArtifactBrowseCountTotal();
                }
            } catch (NumberFormatException ne) {
                logger.error("Error getting popularity.  Metrics index might not be built", ne); //$NON-NLS-1$
                return 0;
            }
        }
        
        public long getArtifactBrowseCountWeek() {
            if (artifactBrowseCountWeek == -1)
                artifactBrowseCountWeek = Long.parseLong(indexDoc.getField("artifactBrowseWeek"));
            return artifactBrowseCountWeek;
        }
        
        public long getArtifactBrowseCountMonth() {
            if (artifactBrowseCountMonth == -1)
                artifactBrowseCountMonth = Long.parseLong(indexDoc.getField("artifactBrowseMonth"));
            return artifactBrowseCountMonth;
        }
        
        public long getArtifactBrowseCountQuarter() {
            if (artifactBrowseCountQuarter == -1)
                artifactBrowseCountQuarter = Long.parseLong(indexDoc.getField("artifactBrowseQuarter"));
            return artifactBrowseCountQuarter;
        }
        
        public long getArtifactBrowseCountYear() {
            if (artifactBrowseCountYear == -1)
                artifactBrowseCountYear = Long.parseLong(indexDoc.getField("artifactBrowseYear"));
            return artifactBrowseCountYear;
        }
        
        public long getArtifactBrowseCountTotal() {
            if (artifactBrowseCountTotal == -1)
                artifactBrowseCountTotal = Long.parseLong(indexDoc.getField("artifactBrowseTotal"));
            return artifactBrowseCountTotal;
        }
        
        /**
         * Same range dispatch over the asset browse fields; a parse failure is logged and yields
         * 0.
         */
        public long getAssetBrowseCount() {
            try{
                if ("week".equals(dataRange)) {
                    return getAssetBrowseCountWeek();
                } else if ("month".equals(dataRange)) {
                    return getAssetBrowseCountMonth();
                } else if ("quarter".equals(dataRange)) {
                    return getAssetBrowseCountQuarter();
                } else if ("year".equals(dataRange)) {
                    return getAssetBrowseCountYear();
                } else {
                    return getAssetBrowseCountTotal();
                }
            } catch (NumberFormatException ne) {
                logger.error("Error getting subscription count.  Metrics index might not be built", ne); //$NON-NLS-1$
                return 0;
            }
        }
        
        /**
         * Asset browse counts read the plain "browse" keys, while artifact browse counts read
         * "artifactBrowse" keys.
         */
        public long getAssetBrowseCountWeek() {
            if (assetBrowseCountWeek == -1)
                assetBrowseCountWeek = Long.parseLong(indexDoc.getField("browseWeek"));
            return assetBrowseCountWeek;
        }

        public long getAssetBrowseCountMonth() {
            if (assetBrowseCountMonth == -1)
                assetBrowseCountMonth = Long.parseLong(indexDoc.getField("browseMonth"));
            return assetBrowseCountMonth;
        }
        
        public long getAssetBrowseCountQuarter() {
            if (assetBrowseCountQuarter == -1)
                assetBrowseCountQuarter = Long.parseLong(indexDoc.getField("browseQuarter"));
            return assetBrowseCountQuarter;
        }
        
        public long getAssetBrowseCountYear() {
            if (assetBrowseCountYear == -1)
                assetBrowseCountYear = Long.parseLong(indexDoc.getField("browseYear"));
            return assetBrowseCountYear;
        }
        
        public long getAssetBrowseCountTotal() {
            if (assetBrowseCountTotal == -1)
                assetBrowseCountTotal = Long.parseLong(indexDoc.getField("browseTotal"));
            return assetBrowseCountTotal;
        }
        
        /**
         * Because getLongField turns a missing field into 0, these never throw for absent fields,
         * only for text that is not a number.
         */
        public long getAssetUsageCountWeek() {
            if (assetUsageCountWeek == -1)
                assetUsageCountWeek = getLongField("usageWeek");
            return assetUsageCountWeek;
        }

        public long getAssetUsageCountMonth() {
            if (assetUsageCountMonth == -1)
                assetUsageCountMonth = getLongField("usageMonth");
            return assetUsageCountMonth;
        }
        
        public long getAssetUsageCountQuarter() {
            if (assetUsageCountQuarter == -1)
                assetUsageCountQuarter = getLongField("usageQuarter");
            return assetUsageCountQuarter;
        }
        
        public long getAssetUsageCountYear() {
            if (assetUsageCountYear == -1)
                assetUsageCountYear = getLongField("usageYear");
            return assetUsageCountYear;
        }
        
        public long getAssetUsageCountTotal() {
            if (assetUsageCountTotal == -1)
                assetUsageCountTotal = getLongField("usageTotal");
            return assetUsageCountTotal;
        }
        
        /**
         * Same range dispatch over the popularity fields; this range also drives the popularity
         * threshold that MetricResults checks when it builds the asset list.
         */
        public long getPopularity() {
            try {   
                if ("week".equals(dataRange)) {
                    return getAssetPopularityWeek();
                } else if ("month".equals(dataRange)) {
                    return getAssetPopularityMonth();
                } else if ("quarter".equals(dataRange)) {
                    return getAssetPopularityQuarter();
                } else if ("year".equals(dataRange)) {
                    return getAssetPopularityYear();
                } else {
                    return getAssetPopularityTotal();
                }
            } catch (NumberFormatException ne) {
                logger.error("Error getting subscription count.  Metrics index might not be built", ne); //$NON-NLS-1$
                return 0;
            }
        }

        /**
         * Popularity is read as a stored value from the index and is not computed from the other
         * counts in this code.
         */
        public long getAssetPopularityWeek() {
            if (popularityWeek == -1)
                popularityWeek = Long.parseLong(indexDoc.getField("popularityWeek"));
            return popularityWeek;
        }
        
        public long getAssetPopularityMonth() {
            if (popularityMonth == -1)
                popularityMonth = Long.parseLong(indexDoc.getField("popularityMonth"));
            return popularityMonth;
        }
      
        public long getAssetPopularityQuarter() {
            if (popularityQuarter == -1)
                popularityQuarter = Long.parseLong(indexDoc.getField("popularityQuarter"));
            return popularityQuarter;
        }
        
        public long getAssetPopularityYear() {
            if (popularityYear == -1)
                popularityYear = Long.parseLong(indexDoc.getField("popularityYear"));
            return popularityYear;
        }
        
        public long getAssetPopularityTotal() {
            if (popularityTotal == -1)
                popularityTotal = Long.parseLong(indexDoc.getField("popularityTotal"));
            return popularityTotal;
        }

        public String getTypeStr() {
            if (type == null)
                type = indexDoc.getField("type");
            return type;
        }
        
        public double getAvgRating() {
            return 0;
        }

        /**
         * Checks the field for null before parsing, so a document without stateId returns -1
         * instead of throwing.
         */
        public int getStateId() {
            if (stateId == -1 && indexDoc.getField("stateId") != null)
                stateId = Integer.parseInt(indexDoc.getField("stateId"));
            return stateId;
        }

        /**
         * Fixed values for data this document view does not carry: standard management style,
         * revision count -1 and average rating 0.
         */
        public ManagementStyle getManagementStyle() {
            return ManagementStyle.STANDARD_LITERAL;
        }
        
        /**
         * Plain value held only in memory, starting at 0; it is not read from or written to the
         * index document.
         */
        public int getChange() {
            return change;
        }

        public void setChange(int change) {
            this.change = change;
        }

        public int getRevisionCount() {
            return -1;
        }

        /**
         * Uses the lazy getters for id and version, so both are loaded from the index document
         * before the hash is computed and the hash stays the same afterwards.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
            result = prime * result
                    + ((getVersion() == null) ? 0 : getVersion().hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality uses the same id and version as hashCode, so two views of the same asset
            // version from different documents are equal.
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Exact class comparison, so an instance of a subclass never equals an instance of
            // this class.
            if (getClass() != obj.getClass())
                return false;
            AssetInformation other = (AssetInformation) obj;
            if (getId() == null) {
                if (other.getId() != null)
                    return false;
            } else if (!getId().equals(other.getId()))
                return false;
            if (getVersion() == null) {
                if (other.getVersion() != null)
                    return false;
            } else if (!getVersion().equals(other.getVersion()))
                return false;
            return true;
        }

        /**
         * Both flags are always false for these views.
         */
        public boolean isSubmissionAsset() {
            return false;
        }

        public boolean isSubmissionPending() {
            return false;
        }
        
        /**
         * Metric fields that have not been indexed will be null and could not be parsed.
         * If this method is called with a non-indexed metric field the value will default to 0.
         * @return metric field value
         */
        private Long getLongField(String field) {
            // Null becomes 0, but non-numeric text still throws NumberFormatException from
            // Long.parseLong.
            String stringField = indexDoc.getField(field);
            return stringField != null ? Long.parseLong(stringField) : 0;
        }

        /**
         * An empty string marks a missing field, so later calls keep the empty value and do not
         * reread the document.
         */
        public String getJazzStateId() {
            if (jazzStateId == null) {
                jazzStateId = indexDoc.getField("_stateJazzId_");
                if (jazzStateId == null) {
                    jazzStateId = "";
                }
            }
            
            return jazzStateId;
        }

        public String getWorkflowId() {
            if (workflowId == null) {
                workflowId = indexDoc.getField("_stateWorkflowId_");
                if (workflowId == null) {
                    workflowId = "";
                }
            }
            
            return workflowId;
        }
        
        /**
         * Builds a path of the form /oslc/assets/{id}/{version}, with id and version each passed
         * through the URL encoder so reserved characters cannot split the path.
         */
        @Override
        public String getResourceURI() {
            return new StringBuilder("/oslc/assets/") //$NON-NLS-1$
                .append(RAMURLEncoder.encode(getId()))
                .append("/").append(RAMURLEncoder.encode(getVersion())).toString(); //$NON-NLS-1$
        }
    }    
   
    /**
     * May be null when the protected constructor is given null; getAssets, getTotalMatches and
     * getAssetCount check for that.
     */
    private DocListResult result;
    /**
     * Null until the first getAssets call, then holds the filtered list for the life of this
     * object.
     */
    private List<AssetInformation> assets;
    
    /**
     * Null means total, because every range check compares against fixed strings and falls through
     * to the total field.
     */
    private String dataRange = null;
    
    /**
     * A minimum of 0 or less turns its filter off.
     */
    private int minimumDownloadCount = 0;
    private int minimumPopularity = 0;
    
    /**
     * Takes the raw document list as it is; filtering and wrapping happen later in getAssets.
     */
    protected MetricResults(DocListResult result) {
        this.result = result;
    }

    /**
     * Used only for EMPTY_RESULTS, so that instance has a non-null result.
     */
    private MetricResults() {
        result = new SearchResultImpl(new FacetCountResultImpl(), new DocListResultImpl());
    }
    
    /**
     * Builds the list once and returns the same list afterwards, so range or minimum changes made
     * after the first call have no effect on it. The order follows the document order of the
     * result.
     */
    public List<AssetInformation> getAssets() {
        if (assets == null) {
            // Nothing is cached in this case, so every call returns a new empty list.
            if (result == null) {
                return Collections.emptyList();
            }
            assets = new ArrayList<AssetInformation>();
            Iterator<Doc> iter = result.getDocs().iterator();
            while (iter.hasNext()) {
                Doc searchDoc = iter.next();
                
                // skip documents below the configured minimums
                if (minimumDownloadCount > 0 && (getDownloadCount(searchDoc) < minimumDownloadCount))
                    continue;
                // Checks run in turn, so a document must pass both active minimums. Example: with
                // minimum popularity 10 and range "week", a document with popularityWeek "4" is
                // dropped and one with "10" is kept. A field that cannot be parsed counts as 0 and
                // is dropped whenever the minimum is positive.
                if (minimumPopularity > 0 && (getPopularity(searchDoc) < minimumPopularity))
                    continue;
                
                // Each asset gets the range current at build time, so its generic count getters
                // use the same period as the filter.
                assets.add(new AssetInformation(searchDoc, getDataRange()));
            }
        }
        return assets;
    }
    
    /**
     * Reads a totals document that must be the first document in the result and must be a
     * SearchDoc. The query builder is used only to map category and range to the name of the field
     * that holds that total. An empty result or a missing or non-numeric total field makes this
     * throw.
     */
    public long getTotal(RepositoryMetricsManager.SortCategory category, RepositoryMetricsManager.SortRange range) {        
        SearchDoc totalsDoc = (SearchDoc)result.getDocs().get(0);
        
        MetricsQueryBuilder query = new MetricsQueryBuilder();
        query.setSortCategory(category);
        query.setSortRange(range);
        
        return Integer.parseInt(totalsDoc.getField(query.getSortType()));
    }
    
    /**
     * Sets the range used both by the filters in getAssets and by every AssetInformation created
     * afterwards.
     */
    protected void setDataRage(String type) {
        dataRange = type;
    }
    
    protected String getDataRange() {
        return dataRange;
    }
    
    /**
     * Counts every match the search reported, not the filtered assets.
     */
    public int getTotalMatches() {
        if (result == null)
            return 0;
        return result.getTotalMatches();
    }

    public int getOffset() {
        return result.getOffset();
    }

    /**
     * Counts the documents in the result before filtering, so it can be larger than
     * getAssets().size() when a minimum removes documents.
     */
    public int getAssetCount() {
        if (result == null)
            return 0;
        return result.getDocCount();
    }
    
    public int getMinimumDownloadCount() {
        return minimumDownloadCount;
    }

    /**
     * Must be set before the first getAssets call; later changes do not reach the cached list.
     */
    public void setMinimumDownloadCount(int minimumDownloadCount) {
        this.minimumDownloadCount = minimumDownloadCount;
    }

    public int getMinimumPopularity() {
        return minimumPopularity;
    }

    public void setMinimumPopularity(int minimumPopularity) {
        this.minimumPopularity = minimumPopularity;
    }

    /**
     * Reads the download field for the current range from a raw document for filtering.
     * Integer.parseInt throws NumberFormatException on null or on a value beyond int range, and
     * both cases are logged and treated as 0.
     */
    private int getDownloadCount(Doc searchDoc) {
        try{
            if ("week".equals(dataRange)) {
                return Integer.parseInt(searchDoc.getField("downloadsWeek"));
            } else if ("month".equals(dataRange)) {
                return Integer.parseInt(searchDoc.getField("downloadsMonth"));
            } else if ("quarter".equals(dataRange)) {
                return Integer.parseInt(searchDoc.getField("downloadsQuarter"));
            } else if ("year".equals(dataRange)) {
                return Integer.parseInt(searchDoc.getField("downloadsYear"));
            } else {
                return Integer.parseInt(searchDoc.getField("downloadsTotal"));
            }
        } catch (NumberFormatException ne) {
            // if the metrics index isn't built yet, this can result in a parse exception.  
            logger.error("Error getting download count.  Metrics index might not be built", ne); //$NON-NLS-1$
            return 0;
        }
    }
    

    /**
     * Popularity counterpart of getDownloadCount(Doc): same range selection, with null,
     * non-numeric or out-of-range values treated as 0.
     */
    private int getPopularity(Doc searchDoc) {
        try{
            if ("week".equals(dataRange)) {
                return Integer.parseInt(searchDoc.getField("popularityWeek"));
            } else if ("month".equals(dataRange)) {
                return Integer.parseInt(searchDoc.getField("popularityMonth"));
            } else if ("quarter".equals(dataRange)) {
                return Integer.parseInt(searchDoc.getField("popularityQuarter"));
            } else if ("year".equals(dataRange)) {
                return Integer.parseInt(searchDoc.getField("popularityYear"));
            } else {
                return Integer.parseInt(searchDoc.getField("popularityTotal"));
            }
        } catch (NumberFormatException ne) {
            // if the metrics index isn't built yet, this can result in a parse exception.  
            logger.error("Error getting popularity.  Metrics index might not be built", ne); //$NON-NLS-1$
            return 0;
        }
    }
    
    /**
     * Builds or reuses the filtered list, then preloads the fields a popularity listing needs; a
     * weekly popularity field that cannot be parsed makes this throw.
     */
    public void loadHomepagePopularityData() {
        List<AssetInformation> assets = getAssets();
        for (AssetInformation ai : assets) {
            ai.loadHomepagePopularityFields();
        }
    }
    
    /**
     * Same as the popularity loader but preloads the weekly download count, which likewise throws
     * if that field cannot be parsed.
     */
    public void loadHomepageDownloadData() {
        List<AssetInformation> assets = getAssets();
        for (AssetInformation ai : assets) {
            ai.loadHomepageDownloadFields();
        }
    }
}
