package pagecode.myAssets;

import com.ibm.faces.component.UISortHeader;
import com.ibm.fsearch.search.Facet;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AbstractSearchAssetInformation;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetUIWrapper;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.IInternalAssetInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.audit.IAssetActivity;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.search.query.QueryUtilities;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.RAMAssetEntitlementException;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.repository.tasks.DelegatedAssetPermissionRequest;
import com.ibm.ram.repository.tasks.TODOManager;
import com.ibm.ram.repository.tasks.TODOObject;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.task.BulkOperationTask;
import com.ibm.ram.repository.web.task.ITask;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;
import pagecode.assetDetail.EventUIWrapperForFeed;

/**
 * This java class supports the Summary.jsp for the My Assets component
 * 
 */
public class Summary extends PageCodeBase
{
   private static final Logger logger = Logger.getLogger(Summary.class);

   private static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(Summary.class));
   
   private static final String USER_ACCCESS_READ = "read";
   private static final String USER_ACCCESS_DOWNLOAD = "download";
   
   /**
    * This caps the rows in the review and manage tables, and it is also the threshold at which the
    * size getters switch to the full search count.
    */
   public static final int ASSETS_TO_REVIEW_MAX_TABLE_SIZE = 5;

   /*
    * The feed url path to the secured my enrolled assets feed
    */
   private static final String ENROLLED_ASSETS_FEED = "enrolled_assets";
   private static final String SECURE_FEED_URL = "/feed/secure/";

   /** The tags facet. */
   private Facet tags;

   /** The todos. */
   private java.util.List<pagecode.myAssets.Summary.TODOWrapper> myTodos;

   /** This is all of the TODOObjects the user has created */
   private TODOObject[] myRequests;

   /** The recently updated assets. */
   private MyAssetWrapper[] recentlyUpdatedAssets;

   /** The my assets. */
   private SearchResults myAssets;

   /** The recently downloaded assets. */
   private AssetManager.RecentDownload[] recentlyDownloadedAssets;

   /** The subscriptions. */
   private SubscriptionsHelper.TableEntry[] subscriptions;

   /** The helper. */
   private SubscriptionsHelper helper;

   /** The my enrolled assets feed. */
   private EventUIWrapperForFeed[] myEnrolledAssetsActivity;

   private String todoCompleted = "";

   /** The comments associated with the todo. */
   private String comments = WebMessages.getString("mam_todo_default_comment");

   /** Whether the user can submit assets. */
   private Boolean isSubmitter;

   /** My Enrollments Feed URL */
   private String myEnrollmentsFeedUrl;
   
   /**
    * Access requests are granted as read-only unless the page sets this to USER_ACCCESS_DOWNLOAD.
    */
   private String grantUserAccessLevel = USER_ACCCESS_READ;

   /**
    * This method returns the title to be used on our Rational Asset Manager Summary page
    * 
    * @return String the page title
    */
   public String getPageTitle()
   {
      return MessageFormat.format(WebMessages.getString("text_users_dashboard"), getRAMUser().getName());
   }

   /**
    * Gets the title of the my assets viewlet.
    * 
    * @return the title of the my assets viewlet
    */
   public String getMyAssetsViewletTitle()
   {
      // Called only for its side effect of loading myAssets. The total match count is read from
      // the search result, not from the length of the returned array.
      getMyAssets();
      Integer totalMatches = myAssets == null ? new Integer(0) : new Integer(myAssets.getResult().getTotalMatches());
      StringBuilder link = new StringBuilder(getServerRequestPath());
      link.append("/search/index.faces");
      // The link runs a search on the owner field for the current user, sorted by last
      // modification date, newest first.
      Utilities.appendQueryParm("txt", QueryUtilities.createLuceneFieldQuery("owner", getUserId()), true, link);
      Utilities.appendQueryParm("s", "_lastModified_", false, link);
      Utilities.appendQueryParm("desc", "desc", false, link);
      return MessageFormat.format(WebMessages.getString("text_linked_viewlet_title_count"), link, WebMessages.getString("section_my_assets"), totalMatches);
   }

   /**
    * Returns the URL of the My Feed's inbox feed
    * 
    * @return String my feed link URL
    */
   public String getMyFeedViewAllLink()
   {
      StringBuilder link = new StringBuilder(getServerRequestPath());
      link.append("/myAssets/myfeed.faces");
      return MessageFormat.format(WebMessages.getString("text_linked_view_all_count"), link, WebMessages.getString("link_view_all"));
   }
   
   /**
    * Returns the enrolled feed url
    * 
    * @return String Url to the enrolled feed
    */
   public String getMyEnrollmentsFeedUrl()
   {
      // The URL is built at most once per request and shared through request scope under
      // "myEnrollmentsFeed", so other beans in the same request reuse it.
      if (myEnrollmentsFeedUrl == null)
      {
         if (getRequestScope().get("myEnrollmentsFeed") != null)
         {
            myEnrollmentsFeedUrl = (String) getRequestScope().get("myEnrollmentsFeed");
         }
         else
         {
            StringBuilder urlBuffer = new StringBuilder();
            // The URL is the configured "com.ibm.ram.ws.path" followed by
            // "/feed/secure/enrolled_assets". For a path of "/ws" this gives
            // "/ws/feed/secure/enrolled_assets".
            urlBuffer.append(ConfigurationManager.getInstance().getProperty("com.ibm.ram.ws.path"));
            urlBuffer.append(SECURE_FEED_URL);
            urlBuffer.append(ENROLLED_ASSETS_FEED);
            myEnrollmentsFeedUrl = urlBuffer.toString();
            getRequestScope().put("myEnrollmentsFeed", myEnrollmentsFeedUrl);
         }
      }

      return myEnrollmentsFeedUrl;
   }

   /**
    * Returns the URL of the My Assets search results page
    * 
    * @return String my asset link URL
    */
   public String getMyAssetsViewAllLink()
   {
      StringBuilder link = new StringBuilder(getServerRequestPath());
      link.append("/search/index.faces");
      
      Utilities.appendQueryParm("txt", QueryUtilities.createLuceneFieldQuery("owner", getUserId()), true, link);
      Utilities.appendQueryParm("s", "_lastModified_", false, link);
      Utilities.appendQueryParm("desc", "desc", false, link);
      return MessageFormat.format(WebMessages.getString("text_linked_view_all_count"), link, WebMessages.getString("link_view_all"));
   }

   /**
    * Gets the tile of the assets to review viewlet.
    * 
    * @return the title of the assets to review viewlet
    */
   public String getAssetsToReviewViewletTitle()
   {
      StringBuilder link = new StringBuilder(getServerRequestPath());
      link.append("/search/index.faces");
      // Same search link as the view-all link below, restricted to assets where the user is a
      // reviewer.
      Utilities.appendQueryParm("txt", QueryUtilities.createLuceneFieldQuery("reviewer", getUserId()), true, link);
      Utilities.appendQueryParm("s", "_lastModified_", false, link);
      Utilities.appendQueryParm("desc", "desc", false, link);
      return MessageFormat.format(WebMessages.getString("text_linked_viewlet_title_count"), link, WebMessages.getString("section_assets_review"), new Integer(getAssetsToReviewSize()));
   }

   /**
    * Gets the tile of the assets to review without votes viewlet.
    * 
    * @return the title of the assets to review without votes viewlet
    */
   public String getAssetsToReviewWithoutVotesViewletTitle()
   {
      StringBuilder link = new StringBuilder(getServerRequestPath());
      link.append("/search/index.faces");
      // Restricted to assets where the user is a reviewer who has not yet voted.
      Utilities.appendQueryParm("txt", QueryUtilities.createLuceneFieldQuery("reviewersWithoutVotes", getUserId()), true, link);
      Utilities.appendQueryParm("s", "_lastModified_", false, link);
      Utilities.appendQueryParm("desc", "desc", false, link);
      return MessageFormat.format(WebMessages.getString("text_linked_viewlet_title_count"), link, WebMessages.getString("section_assets_review_without_votes"), new Integer(getAssetsToReviewWithoutVotesSize()));
   }

   /**
    * Returns the URL of the assets to review search results page
    * 
    * @return String assets to review link URL
    */
   public String getAssetsToReviewViewAllLink()
   {
      StringBuilder link = new StringBuilder(getServerRequestPath());
      link.append("/search/index.faces");
      Utilities.appendQueryParm("txt", QueryUtilities.createLuceneFieldQuery("reviewer", getUserId()), true, link);
      Utilities.appendQueryParm("s", "_lastModified_", false, link);
      Utilities.appendQueryParm("desc", "desc", false, link);
      return MessageFormat.format(WebMessages.getString("text_linked_view_all_count"), link, WebMessages.getString("link_view_all"));
   }

   /**
    * Returns the URL of the assets to review without votes search results page
    * 
    * @return String assets to review without votes link URL
    */
   public String getAssetsToReviewWithoutVotesViewAllLink()
   {
      StringBuilder link = new StringBuilder(getServerRequestPath());
      link.append("/search/index.faces");
      Utilities.appendQueryParm("txt", QueryUtilities.createLuceneFieldQuery("reviewersWithoutVotes", getUserId()), true, link);
      Utilities.appendQueryParm("s", "_lastModified_", false, link);
      Utilities.appendQueryParm("desc", "desc", false, link);
      return MessageFormat.format(WebMessages.getString("text_linked_view_all_count"), link, WebMessages.getString("link_view_all"));
   }

   /**
    * Gets the title of the assets to manage viewlet.
    * 
    * @return the title of the assets to manage viewlet
    */
   public String getAssetsToManageViewletTitle()
   {
      StringBuilder link = new StringBuilder(getServerRequestPath());
      link.append("/search/index.faces");
      // Restricted to assets whose review board includes the user.
      Utilities.appendQueryParm("txt", QueryUtilities.createLuceneFieldQuery("reviewBoard", getUserId()), true, link);
      Utilities.appendQueryParm("s", "_lastModified_", false, link);
      Utilities.appendQueryParm("desc", "desc", false, link);
      return MessageFormat.format(WebMessages.getString("text_linked_viewlet_title_count"), link, WebMessages.getString("section_assets_to_manage"), new Integer(getAssetsToManageSize()));
   }

   /**
    * Returns the URL of the assets to manage search results page
    * 
    * @return String assets to manage link URL
    */
   public String getAssetsToManageViewAllLink()
   {
      StringBuilder link = new StringBuilder(getServerRequestPath());
      link.append("/search/index.faces");
      Utilities.appendQueryParm("txt", QueryUtilities.createLuceneFieldQuery("reviewBoard", getUserId()), true, link);
      Utilities.appendQueryParm("s", "_lastModified_", false, link);
      Utilities.appendQueryParm("desc", "desc", false, link);
      return MessageFormat.format(WebMessages.getString("text_linked_view_all_count"), link, WebMessages.getString("link_view_all"));
   }

   /**
    * Gets the title of the tasks viewlet.
    * 
    * @return the title of the tasks viewlet
    */
   public String getToDosViewletTitle()
   {
      return MessageFormat.format(WebMessages.getString("text_linked_viewlet_title_count"), "todo.faces", WebMessages.getString("section_tasks"), Integer.valueOf(getMyTodos().size()));
   }

   /**
    * Gets the title of the my downloads viewlet.
    * 
    * @return the title of the my downloads viewlet
    */
   public String getDownloadsViewletTitle()
   {
      return MessageFormat.format(WebMessages.getString("text_linked_downloads_viewlet_title_count"), Integer.valueOf(getRecentlyDownloadedAssets().length));
   }

   /**
    * Gets the title of the subscriptions viewlet.
    * 
    * @return the title of the subscriptions viewlet
    */
   public String getSubscriptionsViewletTitle()
   {
      return MessageFormat.format(WebMessages.getString("text_linked_viewlet_title_count"), "subscriptions.faces", WebMessages.getString("section_subscriptions"), Integer.valueOf(getSubscriptionsSize()));
   }

   /**
    * Gets the title of the my feed viewlet.
    * 
    * @return the title of the my feed viewlet
    */
   public String getMyFeedViewletTitle()
   {
      return MessageFormat.format(WebMessages.getString("text_linked_view_all_count"), "myfeed.faces", WebMessages.getString("section_my_feed"));
   }

   // Objects for the assets to be reviewed viewlet
   /** The assets to be reviewed. */
  private AssetUIWrapper[] assetsToReview;

   /** The assets to be reviewed that have no vote from the user yet. */
   private AssetUIWrapper[] assetsToReviewWithoutVotes;
   
   /** The assets to be reviewed search result list. */
   private List<AbstractSearchAssetInformation> assetsToReviewList;
   
   /** The assets to be reviewed without votes search result list. */
   private List<AbstractSearchAssetInformation> assetsToReviewWithoutVotesList;
   

   /**
    * Gets the assets to reviewlist, will always return a non null value
    * 
    * @return the assets to be reviewed by the current user
    */
   public List<AbstractSearchAssetInformation> getAssetsToReviewList()
   {
      // Loaded once per bean instance; null means not yet loaded. Performance is logged only when
      // the search actually runs.
      if (assetsToReviewList == null)
      {
         long startTime = System.currentTimeMillis();
         assetsToReviewList = com.ibm.ram.repository.review.Utilities.getAssetsToReviewFromIndex(getRAMUser());
         PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
      }
      return assetsToReviewList;
   }

   /**
    * Gets the assets to review without votes list, will always return a non null value
    * 
    * @return the assets to be reviewed by the current user without the user's vote
    */
   public List<AbstractSearchAssetInformation> getAssetsToReviewWithoutVotesList()
   {
      if (assetsToReviewWithoutVotesList == null)
      {
         long startTime = System.currentTimeMillis();
         assetsToReviewWithoutVotesList = com.ibm.ram.repository.review.Utilities.getAssetsToReviewWithoutVotesFromIndex(getRAMUser());
         PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
      }
      return assetsToReviewWithoutVotesList;
   }

   /**
    * Determines if the asset represented by the ai provided should be added to the review table
    * 
    * @param ai
    * @return true only if the asset represented by the IAssetInformation meets all
    *         criteria for display within the My Assets Review list table. 
    * @throws AssetNotFoundException
    */
   private boolean shouldAddToReviewTable(IAssetInformation ai) throws IRepositoryAccess.AssetNotFoundException
   { 
      if (ai instanceof IAsset)
      {
         return com.ibm.ram.repository.review.Utilities.shouldAddToReviewTable((IAsset)ai, getRAMUser());
      }
      else
      {
         // Search-index entries that are not full IAsset objects are loaded again by database id
         // and then checked again. The cast requires every non-IAsset entry to implement
         // IInternalAssetInformation, or a ClassCastException is thrown.
         return shouldAddToReviewTable(AssetManager.getInstance().getAssetInformation(getRAMUser(),
                  ((IInternalAssetInformation) ai).getDbId()));
      }
   }
   
   /**
    * Returns all of the assets that should be reviewed by the current user. 
    * 
    * @return the assets to be reviewed by the current user
    */
   public AssetUIWrapper[] getAssetsToReview()
   {
      if (assetsToReview == null)
      {
         long startTime = System.currentTimeMillis();
         try
         {
            List<AbstractSearchAssetInformation> searchResults = getAssetsToReviewList();
            List<AssetUIWrapper> assetsList = new ArrayList<AssetUIWrapper>();  
            /* 
             * we are not going to restrict the size of the assets search results in the search query since
             * we want to remove the assets that the logged in user can not actually see the details page of from the list.
             * The UI table doesn't support paging so must restrict the size of the table here. There may be
             * more assets to review in the search result list than are returned to the table
             */
            try
            {
               // Stops as soon as the table holds ASSETS_TO_REVIEW_MAX_TABLE_SIZE rows or the list
               // runs out. Hits the user may not see are skipped, so more than five entries can be
               // read to fill five rows.
               for (int i = 0; i < searchResults.size() && (assetsList.size() < ASSETS_TO_REVIEW_MAX_TABLE_SIZE); i++)
               {
                  try
                  {
                     IAssetInformation asset = (IAssetInformation) searchResults.get(i);
                     if (shouldAddToReviewTable(asset))
                     {
                        assetsList.add(new AssetUIWrapper(asset));
                     }
                  }
                  catch (IRepositoryAccess.AssetNotFoundException e)
                  {
                     // asset must have been deleted from the repository, though technically an error the expected result
                     // of this method is to continue and return all the valid assets
                  }
                  catch (RAMAssetEntitlementException ae)
                  // the user may not see this asset, so it is skipped
                  {
                  }
               }
            }
            catch (AssetManager.IndexerBusy busy)
            {
               // This return leaves assetsToReview null, so the next call searches again instead
               // of caching an empty table. The finally block still logs the elapsed time.
               return new AssetUIWrapper[0];
            }
            // The field must be assigned before sorting, because doAssetsToReviewSort reads and
            // sorts the field in place.
            assetsToReview = assetsList.toArray(new AssetUIWrapper[assetsList.size()]);
            doAssetsToReviewSort();
         }
         catch (AssetManager.IndexerBusy e)
         {
            logger.info("The index has not been created.  Unable to display assets to review", e);
            return new AssetUIWrapper[0];
         }
         finally
         {
            PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
         }
      }
      return assetsToReview;
   }

   /**
    * Returns all of the assets that should be reviewed by the current user but have not been reviewed yet. 
    * 
    * @return the unreviewed assets that are given to the current user to review
    */
   public AssetUIWrapper[] getAssetsToReviewWithoutVotes()
   {
      if (assetsToReviewWithoutVotes == null)
      {
         long startTime = System.currentTimeMillis();
         try
         {
            List<AbstractSearchAssetInformation> searchResults = getAssetsToReviewWithoutVotesList();
            List<AssetUIWrapper> assetsList = new ArrayList<AssetUIWrapper>();  
            /* 
             * we are not going to restrict the size of the assets search results in the search query since
             * we want to remove the assets that the logged in user can not actually see the details page of from the list.
             * The UI table doesn't support paging so must restrict the size of the table here. There may be
             * more assets to review in the search result list than are returned to the table
             */
            try
            {
               for (int i = 0; i < searchResults.size() && (assetsList.size() < ASSETS_TO_REVIEW_MAX_TABLE_SIZE); i++)
               {
                  try
                  {
                     IAssetInformation asset = (IAssetInformation) searchResults.get(i);
                     if (shouldAddToReviewTable(asset))
                     {
                        assetsList.add(new AssetUIWrapper(asset));
                     }
                  }
                  catch (IRepositoryAccess.AssetNotFoundException e)
                  {
                     // asset must have been deleted from the repository, though technically an error the expected result
                     // of this method is to continue and return all the valid assets
                  }
                  catch (RAMAssetEntitlementException ae)
                  // the user may not see this asset, so it is skipped
                  {
                  }
               }
            }
            catch (AssetManager.IndexerBusy busy)
            {
               return new AssetUIWrapper[0];
            }
            assetsToReviewWithoutVotes = assetsList.toArray(new AssetUIWrapper[assetsList.size()]);
            doAssetsToReviewWithoutVotesSort();
         }
         catch (AssetManager.IndexerBusy e)
         {
            logger.info("The index has not been created.  Unable to display assets to review", e);
            return new AssetUIWrapper[0];
         }
         finally
         {
            PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
         }
      }
      return assetsToReviewWithoutVotes;
   }

   /**
    * Return the number of assets returned by getAssetsToReview()
    * 
    * @return number of assets to review
    */
   public int getAssetsToReviewSize()
   {
      // A full table (ASSETS_TO_REVIEW_MAX_TABLE_SIZE rows) means more matches may exist, so the
      // count comes from the unfiltered search list; a shorter table means every match was
      // scanned, so the filtered count is exact. With 12 hits, 5 rows shown gives 12; with 12
      // hits, only 3 passing the filter gives 3.
      return this.getAssetsToReview().length < ASSETS_TO_REVIEW_MAX_TABLE_SIZE ? this.getAssetsToReview().length : this.getAssetsToReviewList().size();
   }

   /**
    * Return the number of assets returned by getAssetsToReviewWithoutVotes()
    * 
    * @return number of assets to review without votes from the logged in user
    */
   public int getAssetsToReviewWithoutVotesSize()
   {
      return this.getAssetsToReviewWithoutVotes().length < ASSETS_TO_REVIEW_MAX_TABLE_SIZE ? this.getAssetsToReviewWithoutVotes().length : this.getAssetsToReviewWithoutVotesList().size();
   }

   /**
    * do the sort on the assetsToReview 
    */
   private void doAssetsToReviewSort()
   {
      if (assetsToReview == null)
      {
         return;
      }
      final String sortID = UISortHeader.getSortHeaderId();
      if (sortID != null)
      {
         String sortType = getSortType();
         final Locale locale = getLocale();
         final Collator c = Collator.getInstance(locale);
         final String sType = sortType;
         // "sortbi" leaves the array in search order. "sortbiup" sorts ascending, and any other
         // order value sorts descending.
         if (!sortType.equals("sortbi"))
         {
            Arrays.sort(assetsToReview, new Comparator<AssetUIWrapper>()
            {
               // Maps the clicked sort header id to a column value; the positions in
               // sortReviewAssetIDs fix which column each id sorts. Assets without owners sort
               // under the empty string.
               private Object getVal(AssetUIWrapper a)
               {
                  if (sortID.equals(sortReviewAssetIDs[0]))
                  {
                     return a.getName();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[1]))
                  {
                     return a.getVersion();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[2]))
                  {
                     return a.getStateName();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[3]))
                  {
                     return a.getGroup();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[4]))
                  {
                     return a.getLastModified();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[5]))
                  {
                     if (a.getOwners() != null && a.getOwners().length > 0)
                     {
                        return a.getOwners()[0].getName();
                     }
                     else
                     {
                        return "";
                     }
                  }
                  else
                  {
                     return null;
                  }
               }

               // The value type is taken from the first operand: Strings are compared with the
               // locale Collator, Dates chronologically, and anything else is cast to Double.
               // Descending order simply swaps the operands.
               public int compare(AssetUIWrapper o1, AssetUIWrapper o2)
               {
                  Object val1 = getVal(o1);
                  Object val2 = getVal(o2);
                  if (sType.equals("sortbiup"))
                  {
                     if (val1 instanceof String)
                     {
                        return c.compare(val1, val2);
                     }
                     else if (val1 instanceof Date)
                     {
                        return ((Date) val1).compareTo((Date) val2);
                     }
                     else
                     {
                        return ((Double) val1).compareTo((Double) val2);
                     }
                  }
                  else
                  {
                     if (val1 instanceof String)
                     {
                        return c.compare(val2, val1);
                     }
                     else if (val1 instanceof Date)
                     {
                        return ((Date) val2).compareTo((Date) val1);
                     }
                     else
                     {
                        return ((Double) val2).compareTo((Double) val1);
                     }

                  }
               }
            });
         }
      }
   }

   /**
    * do the sort on the assetsToReviewWithoutVotes
    */
   private void doAssetsToReviewWithoutVotesSort()
   {
      if (assetsToReviewWithoutVotes == null)
      {
         return;
      }
      final String sortID = UISortHeader.getSortHeaderId();
      if (sortID != null)
      {
         String sortType = getSortType();
         final Locale locale = getLocale();
         final Collator c = Collator.getInstance(locale);
         final String sType = sortType;
         if (!sortType.equals("sortbi"))
         {
            Arrays.sort(assetsToReviewWithoutVotes, new Comparator<AssetUIWrapper>()
            {
               private Object getVal(AssetUIWrapper a)
               {
                  if (sortID.equals(sortReviewAssetIDs[0]))
                  {
                     return a.getName();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[1]))
                  {
                     return a.getVersion();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[2]))
                  {
                     return a.getStateName();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[3]))
                  {
                     return a.getGroup();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[4]))
                  {
                     return a.getLastModified();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[5]))
                  {
                     if (a.getOwners() != null && a.getOwners().length > 0)
                     {
                        return a.getOwners()[0].getName();
                     }
                     else
                     {
                        return "";
                     }
                  }
                  else
                  {
                     return null;
                  }
               }

               public int compare(AssetUIWrapper o1, AssetUIWrapper o2)
               {
                  Object val1 = getVal(o1);
                  Object val2 = getVal(o2);
                  if (sType.equals("sortbiup"))
                  {
                     if (val1 instanceof String)
                     {
                        return c.compare(val1, val2);
                     }
                     else if (val1 instanceof Date)
                     {
                        return ((Date) val1).compareTo((Date) val2);
                     }
                     else
                     {
                        return ((Double) val1).compareTo((Double) val2);
                     }
                  }
                  else
                  {
                     if (val1 instanceof String)
                     {
                        return c.compare(val2, val1);
                     }
                     else if (val1 instanceof Date)
                     {
                        return ((Date) val2).compareTo((Date) val1);
                     }
                     else
                     {
                        return ((Double) val2).compareTo((Double) val1);
                     }
                  }
               }
            });
         }
      }
   }

   
   
   // Objects for the assets to manage viewlet
   /** The assets to be managed. */
   private AssetUIWrapper[] assetsToManage;
   /** The assets to be managed search result list. */
   private List<AbstractSearchAssetInformation> assetsToManageList;
   /** The sort ids for the assetsToReview table */
   private static final String[] sortReviewAssetIDs = new String[] { "sortReviewAssetName", "sortReviewAssetVersion", "sortReviewAssetState", "sortReviewAssetTeamspace", "sortReviewAssetModified", "sortReviewAssetOwners" };

   /**
    * Gets the assets to manage list, will always return a non null value
    * 
    * @return the assets that the user has approve access on
    */
   public List<AbstractSearchAssetInformation> getAssetsToManageList()
   {
      if (assetsToManageList == null)
      {
         long startTime = System.currentTimeMillis();
         assetsToManageList = com.ibm.ram.repository.review.Utilities.getAssetsToManageFromIndex(getRAMUser());
         PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
      }
      return assetsToManageList;
   }

   /**
    * Determines if the asset represented by the ai provided should be added to the review manage table
    * 
    * @param ai
    * @return true only if the asset represented by the IAssetInformation meets all
    *         criteria for display within the My Assets Review manage list table.
    * @throws AssetNotFoundException
    */
   private boolean shouldAddToReviewManageTable(IAssetInformation ai) throws IRepositoryAccess.AssetNotFoundException
   {
      if (ai instanceof IAsset)
      {
         return com.ibm.ram.repository.review.Utilities.shouldAddToReviewManageTable((IAsset)ai, getRAMUser());
      }
      else
      {
         return shouldAddToReviewManageTable(AssetManager.getInstance().getAssetInformation(getRAMUser(),
                  ((IInternalAssetInformation) ai).getDbId()));
      }
   }
   
   
   /**
    * Returns all of the assets that the user is can manage. Can always return a non null value
    * 
    * @return the assets the user can manage
    */
   public AssetUIWrapper[] getAssetsToManage()
   {
      if (assetsToManage == null)
      {
         long startTime = System.currentTimeMillis();
         try
         {
            List<AbstractSearchAssetInformation> searchResults = getAssetsToManageList();
            List<AssetUIWrapper> assetsList = new ArrayList<AssetUIWrapper>();
           
            /* 
             * we are not going to restrict the size of the assets search results in the search query since
             * we want to remove the assets that the logged in user can not actually see the details page of from the list.
             * The UI table doesn't support paging so must restrict the size of the table here. There may be
             * more assets to manage in the search result list than are returned to the table
             */
            try
            {
               for (int i = 0; i < searchResults.size() && (assetsList.size() < ASSETS_TO_REVIEW_MAX_TABLE_SIZE); i++)
               {
                  try
                  {
                     IAssetInformation asset = (IAssetInformation) searchResults.get(i);
                     if (shouldAddToReviewManageTable(asset))
                     {
                        assetsList.add(new AssetUIWrapper(asset));
                     }
                  }
                  catch (IRepositoryAccess.AssetNotFoundException e)
                  {
                     // asset must have been deleted from the repository, though technically an error the expected result
                     // of this method is to continue and return all the valid assets
                  }
                  catch (RAMAssetEntitlementException ae)
                  // the user may not see this asset, so it is skipped
                  {
                  }
               }
            }
            catch (AssetManager.IndexerBusy busy)
            {
               return new AssetUIWrapper[0];
            }
            assetsToManage = assetsList.toArray(new AssetUIWrapper[assetsList.size()]);
            doAssetsToManageSort();
         }
         catch (AssetManager.IndexerBusy e)
         {
            logger.info("The index has not been created.  Unable to display assets to manage", e);
            return new AssetUIWrapper[0];
         }
         finally 
         {
            PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
         }
      }
      return assetsToManage;
   }

   /**
    * The number of assets returned in the getAssetsToManage() 
    * 
    * @return number of assets which need to be managed my the logged in user
    */
   public int getAssetsToManageSize()
   {
      // note the asset table only has a maximum number to display. If we reach the max number then we should display the view all link for all
      // of the assets to manage, not the number we are actually displaying in the table.
      return this.getAssetsToManage().length < ASSETS_TO_REVIEW_MAX_TABLE_SIZE ? this.getAssetsToManage().length : this.getAssetsToManageList().size();
   }

   /**
    * Does the sort on the getAssetsToManage() list
    */
   private void doAssetsToManageSort()
   {
      if (assetsToManage == null)
      {
         return;
      }
      final String sortID = UISortHeader.getSortHeaderId();
      if (sortID != null)
      {
         String sortType = getSortType();
         final Locale locale = getLocale();
         final Collator c = Collator.getInstance(locale);
         final String sType = sortType;
         if (!sortType.equals("sortbi"))
         {
            Arrays.sort(assetsToManage, new Comparator<AssetUIWrapper>()
            {
               private Object getVal(AssetUIWrapper a)
               {
                  if (sortID.equals(sortReviewAssetIDs[0]))
                  {
                     return a.getName();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[1]))
                  {
                     return a.getVersion();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[2]))
                  {
                     return a.getStateName();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[3]))
                  {
                     return a.getGroup();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[4]))
                  {
                     return a.getLastModified();
                  }
                  else if (sortID.equals(sortReviewAssetIDs[5]))
                  {
                     if (a.getOwners() != null && a.getOwners().length > 0)
                     {
                        return a.getOwners()[0].getName();
                     }
                     else
                     {
                        return "";
                     }
                  }
                  else
                  {
                     return null;
                  }
               }

               public int compare(AssetUIWrapper o1, AssetUIWrapper o2)
               {
                  Object val1 = getVal(o1);
                  Object val2 = getVal(o2);
                  if (sType.equals("sortbiup"))
                  {
                     if (val1 instanceof String)
                     {
                        return c.compare(val1, val2);
                     }
                     else if (val1 instanceof Date)
                     {
                        return ((Date) val1).compareTo((Date) val2);
                     }
                     else
                     {
                        return ((Double) val1).compareTo((Double) val2);
                     }
                  }
                  else
                  {
                     if (val1 instanceof String)
                     {
                        return c.compare(val2, val1);
                     }
                     else if (val1 instanceof Date)
                     {
                        return ((Date) val2).compareTo((Date) val1);
                     }
                     else
                     {
                        return ((Double) val2).compareTo((Double) val1);
                     }
                  }
               }
            });
         }
      }
   }
   
   /**
    * Gets the sort type.
    * 
    * @return the sort type
    */
   private String getSortType()
   {
      // With no current order recorded on the sort header, ascending is assumed.
      String type = UISortHeader.getCurrentSortOrder();
      if (type == null)
      {
         type = "sortbiup";
      }
      return type;
   }

   /**
    * Gets the helper.
    * 
    * @return the helper
    */
   public SubscriptionsHelper getHelper()
   {
      if (helper == null)
      {
         helper = new SubscriptionsHelper();
      }
      return helper;
   }

   /**
    * Gets the subscriptions.
    * 
    * @return the subscriptions
    */
   public SubscriptionsHelper.TableEntry[] getSubscriptions()
   {
      if (subscriptions == null)
      {
         long startTime = System.currentTimeMillis();
         java.util.List<Subscription> subs = SubscriptionManager.getInstance().getSubscriptions(getRAMUser(), getRAMUser());
         // Presized to the number of subscriptions, since each subscription becomes exactly one
         // table entry.
         java.util.List<SubscriptionsHelper.TableEntry> entries = new ArrayList<SubscriptionsHelper.TableEntry>(subs.size());
         for (Subscription sub : subs)
         {
            entries.add(getHelper().createEntry(sub));
         }
         getHelper().sortSubscriptions(entries, false);
         // Sorted before being cached, so later calls return the same order.
         subscriptions = entries.toArray(new SubscriptionsHelper.TableEntry[entries.size()]);
         PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
      }
      return subscriptions;
   }

   /**
    * Gets the subscriptions size.
    * 
    * @return the number of subscriptions
    */
   public int getSubscriptionsSize()
   {
      return getSubscriptions().length;
   }

   /**
    * Gets the recently downloaded assets. Limit to 10
    * 
    * @return the recently downloaded assets if any.
    */
   public AssetManager.RecentDownload[] getRecentlyDownloadedAssets()
   {
      if (recentlyDownloadedAssets == null)
      {
         long startTime = System.currentTimeMillis();
         try
         {
            // Any exception other than IndexerBusy propagates and leaves the field null.
            recentlyDownloadedAssets = AssetManager.getInstance().getUserRecentDownloads(getRAMUser(),
                     new Timestamp(IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime().getTime() - (86400000L * 28)), 10);
            // convert asset to SearchAssetUIWrapper asset
            for (int i = 0; i < recentlyDownloadedAssets.length; i++)
            {
               // Each download's asset is replaced in place with a SearchAssetUIWrapper before the
               // array is cached. Callers therefore only ever see wrapped assets.
               AbstractSearchAsset wrapper = new SearchAssetUIWrapper(recentlyDownloadedAssets[i].getAsset());
               recentlyDownloadedAssets[i].setAsset(wrapper);
            }
            PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
         }
         catch (AssetManager.IndexerBusy e)
         {
            // Returns without caching, so a later call retries once the index is ready. No
            // performance entry is logged on this path.
            return new AssetManager.RecentDownload[0];
         }
      }
      return recentlyDownloadedAssets;
   }

   /**
    * Gets the recently updated assets.
    * 
    * @return the recently updated assets
    */
   public MyAssetWrapper[] getRecentlyUpdatedAssets()
   {
      if (recentlyUpdatedAssets == null)
      {
         long startTime = System.currentTimeMillis();
         List<MyAssetWrapper> tempList = new ArrayList<MyAssetWrapper>();
         // getMyAssets() is cached after its first call, so calling it on every iteration does not
         // query again.
         for (int i = 0; i < getMyAssets().length; i++)
         {
            try
            {
               tempList.add(new MyAssetWrapper(getMyAssets()[i], getRAMUser()));
            }
            catch (RAMAssetEntitlementException e)
            {
               logger.debug(e.getMessage());
            }
         }

         recentlyUpdatedAssets = tempList.toArray(new MyAssetWrapper[tempList.size()]);

         PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
      }
      return recentlyUpdatedAssets;
   }


   /**
    * return the assets that belong to the logged in user. If the index has not been created yet then return an empty array. 
    * @return an empty array of the index is not created
    */
   public IAssetInformation[] getMyAssets()
   {
      if (myAssets == null)
      {
         long startTime = System.currentTimeMillis();
         try 
         { 
            // Asks for at most 10 recently updated owned assets. The SearchResults object is kept
            // so that total-match counts can be read from it later.
            myAssets = AssetManager.getInstance().getRecentlyUpdatedOwnedAssets(getRAMUser(), getRAMUser(),
                     10);
         }
         catch (AssetManager.IndexerBusy b) { }
         PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
      }

      // myAssets is still null when the indexer was busy. An empty array is returned without
      // caching anything, so the next call queries again.
      if (myAssets == null)
      {
         return new AbstractSearchAsset[0];
      }
      return myAssets.getAssets();
   }

   /**
    * Get total matches for x of x number of viewable assets
    * 
    * @return string to be shown for total matches
    */
   public String getNumberOfMyAssetsShowing()
   {
      getMyAssets(); // myAssets will be used by the method to get the total matches.
      // Falls back to 0 when the index was busy and no result is cached.
      Integer totalMatches = myAssets == null ? 0 : myAssets.getResult().getTotalMatches();
      return MessageFormat.format(WebMessages.getString("text_num_assets"), totalMatches);
   }
   
   /**
    * Session key flagging that the submit editor is busy
    */
   private static final Object SUMMARY_SUBMIT_EDITOR_BUSY = "summary_submit_editor_busy";

   /**
    * This method is called when the submit asset button is pressed.
    * It checks if the submit editor is available.
    * If available, go into the submit editor.
    * If busy, then it will raise the Modal Dialog to either force the submit editor to open, or cancel do nothing
    */
   public void doSubmitAssetAction()
   {
      SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}");
      if (handler != null)
      {
         if (handler.isAvailable())
         {
            doSubmitActionForce();
         }
         else
         {
            // The session flag makes isSubmitEditorBusyDialogVisible() report true once the page
            // is reloaded from the referrer, which shows the dialog. If no handler bean exists,
            // nothing happens at all.
            getSessionScope().put(SUMMARY_SUBMIT_EDITOR_BUSY, Boolean.TRUE);
            redirectToPage(getReferrerPath());
         }
      }
   }

   /**
    * forcibly starts the submit editor.  does not test for availability.
    * this is used when the submit asset button is pressed.  If the editor is busy, then one can
    * choose to still open the editor for that user session.
    */
   public void doSubmitActionForce()
   {
      final String path = "/submit/index.faces";
      String contextPath = getFacesContext().getExternalContext().getRequestContextPath();
      SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}");
      // reset the form and start a new submit asset.
      try
      {
         // The flag is cleared first so that the busy dialog does not reappear when the user
         // returns to this page.
         if (getSessionScope().get(SUMMARY_SUBMIT_EDITOR_BUSY) != null)
         {
            getSessionScope().remove(SUMMARY_SUBMIT_EDITOR_BUSY);
         }
         // Resetting the handler discards any half-finished submission before a new one starts.
         // The handler is not null-checked here, unlike in doSubmitAssetAction.
         handler.reset();
         handler.setReferrer(getReferrerPath());
         StringBuilder url = new StringBuilder(contextPath);     
         url.append(path);
         getFacesContext().getExternalContext().redirect(url.toString());
      }
      catch(IOException e)
      {
         logger.error("Redirection failed getting to submit/index.faces");
      }
   }

   /**
    * does nothing if you go to the submit editor busy and you click cancel.
    */
   public void doCancelSubmitEditorBusyAction()
   {
      // The flag is cleared so that the dialog stays closed after the redirect.
      if (getSessionScope().get(SUMMARY_SUBMIT_EDITOR_BUSY) != null)
      {
         getSessionScope().remove(SUMMARY_SUBMIT_EDITOR_BUSY);
      }
      redirectToPage(getReferrerPath());
   }

   /** used to disable or enable the modal dialog */
   private boolean submitEditorBusyDialogVisible = false;
   /**
    * returns if the submit editor busy dialog is visible
    */
   public boolean isSubmitEditorBusyDialogVisible()
   {
      if (getSessionScope().get(SUMMARY_SUBMIT_EDITOR_BUSY) != null)
      {
         // Only a stored flag changes the field. When the flag has been removed, the field keeps
         // whatever value it last had, which is false for a new bean.
         submitEditorBusyDialogVisible = (Boolean) getSessionScope().get(SUMMARY_SUBMIT_EDITOR_BUSY);
      }
      return submitEditorBusyDialogVisible;
   }
   
   /**
    * This method is called when the update asset button is pressed.
    * Redirect to the submit editor with the populated initialization for updating the existing asset
    */
   
   public void doUpdateAction()
   {
      try
      {
         IAsset asset = getAsset();
         SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}");
         if (handler != null)
         {
            handler.initializeForUpdate(asset);
            final String path = "/submit/index.faces";
            StringBuilder url = new StringBuilder(getFacesContext().getExternalContext().getRequestContextPath());        
            url.append(path);
            CoreUtilities.appendAssetQueryParms(asset, true, url);          
            facesContext.getExternalContext().redirect(url.toString());
         }
      }
      catch (IRepositoryAccess.CollisionDetectedException e)
      {
         logger.error("Asset is being busy updated");
      }
      catch (IOException ioe)
      {
         logger.error("Redirection failed getting to update/index.faces");
      }
      
   }
   
   /** The RAM Asset */
   private IAsset ramAsset;
   
   /** The RAM Asset Information */
   private IAssetInformation ramAssetInformation;
       
   /**
    * @return the RAM Asset that is referenced by this page.
    */
   public IAsset getAsset()
   {
      if (ramAsset == null)
      {
         ramAsset = getRAMAsset();
         // Once the full asset is loaded, the lighter information object is no longer needed,
         // because getAssetInformation() returns the full asset first.
         ramAssetInformation = null;  // discard reference to save memory since clients of this method only care about the IAsset.
      }
      return ramAsset;
   }
   
   /**
    * @return the RAM Asset Information that is referenced by this page.
    */
   public IAssetInformation getAssetInformation()
   {
      // Prefers the full asset when it is already loaded. Otherwise the information object is
      // fetched once and cached by the assignment.
      if (ramAsset != null)
         return ramAsset;
      if (ramAssetInformation != null)
         return ramAssetInformation;
      return ramAssetInformation = getRAMAssetInformation();
   }
   
   public boolean isCanCreateNewVersion()
   {     
      return (AssetManager.getInstance().canCreateNewVersion(getRAMUser(), getAssetInformation()));
   }

   public boolean isCanCreateDuplicate()
   {     
      return (AssetManager.getInstance().canDuplicate(getRAMUser(), getAssetInformation()));
   }

   public void doCreateNewVersionAction()
   {
      try
      {
         IAsset asset = getAsset();
         SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}");
         if (handler != null)
         {
            handler.initializeForCreateNewVersionAsset(asset);
            final String path = "/submit/index.faces";
            StringBuilder url = new StringBuilder(getFacesContext().getExternalContext().getRequestContextPath());        
            url.append(path);
            CoreUtilities.appendAssetQueryParms(asset, true, url); 
            facesContext.getExternalContext().redirect(url.toString());
         }
      }
      catch (IOException ioe)
      {
      }

   }

   public void doSubmitLikeThisAction()
   {
      try
      {
         IAsset asset = getAsset();
         SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}");
         if (handler != null)
         {
            handler.initializeForSubmitLikeAnotherAsset(asset);
            final String path = "/submit/index.faces";
            StringBuilder url = new StringBuilder(getFacesContext().getExternalContext().getRequestContextPath());        
            url.append(path);
            CoreUtilities.appendAssetQueryParms(asset, true, url); 
            facesContext.getExternalContext().redirect(url.toString());
         }
      }
      catch (IOException ioe)
      {
      }

   }

   /**
    * Gets the tags.  This method can always return a non null value
    * 
    * @return the tags
    */
   public Facet getTags()
   {
      if (tags == null)
      {
         long startTime = System.currentTimeMillis();
         tags = AssetManager.getInstance().getTagCountsByUser(getRAMUser());
         PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
      }
      return tags;
   }

   /**
    * This class is a simple wrapper class for the ToDOs. It provides a thin layer of abstraction around a
    * {@link TODOObject} for display in the tasks table.
    * 
    */
   public static class TODOWrapper
   {
      /** The todo object that this wrapper wraps. */
      private final TODOObject todo;

      /**
       * Instantiates a new todO wrapper.
       * 
       * @param todo
       *           the todo
       */
      public TODOWrapper(TODOObject todo)
      {
         this.todo = todo;
      }

      /**
       * {@link TODOObject} that this wrapper wraps.
       * 
       * @return the ToDo
       */
      public TODOObject getTodo()
      {
         return todo;
      }

      /**
       * Gets the actions defined for this ToDo.
       * 
       * @return the actions of this ToDo
       */
      public List<TODOObject.TODOAction> getActions()
      {
         return todo.getActions(RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser());
      }

      /**
       * Gets the request uri.
       * 
       * @return the request uri
       */
      public String getRequestURI()
      {
         // The user resource URL is prefixed with "/" to make it root-relative.
         return new StringBuilder("/").append(JAXBLinksUtil.getUserResourceURL(todo.getRequestUser().getUid())).toString();
      }
   }
   
   /**
    * Gets the todos.
    * 
    * @return the todos
    */
   public List<TODOWrapper> getMyTodos()
   {
      if (myTodos == null)
      {
         long startTime = System.currentTimeMillis();
         TODOObject[] myToDos2 = TODOManager.getInstance().getMyToDos(getRAMUser());
         myTodos = new ArrayList<TODOWrapper>(myToDos2.length);

         for (TODOObject todoObject : myToDos2)
         {

            myTodos.add(new TODOWrapper(todoObject));
         }
         PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
      }
      return myTodos;
   }

   /**
    * Completes a todo action.
    * 
    * @return null
    */
   public String doCompleteTodo()
   {
      StringTokenizer st = new StringTokenizer(getTodoCompleted(), ":");
      st.nextToken();
      st.nextToken();
      int id = Integer.parseInt(st.nextToken());
      // The index is only meaningful if getMyTodos() returns the same list, in the same order,
      // that the page was rendered from.
      TODOObject todo = getMyTodos().get(id).getTodo();
      todo.setCompleted(getRAMUser(), getComments());
      todo.update(getRAMUser());
      myTodos = null;
      return null;
   }

   /**
    * Performs a delegate task action.
    * 
    * @return null
    * @throws Exception
    *           the exception
    */
   public String doDelegateTask() throws Exception
   {
      StringTokenizer st = new StringTokenizer(getTodoCompleted(), ":");
      st.nextToken();
      st.nextToken();
      int id = Integer.parseInt(st.nextToken());
      TODOObject todo = getMyTodos().get(id).getTodo();
      todo.doDelegate(getRAMUser());
      myTodos = null;
      return null;
   }
   
   /**
    * Grants the requested asset access at the selected access level.
    * 
    * @return null
    * @throws Exception
    *           the exception
    */
   public String doGrantUserAccessTask() throws Exception
   {
      StringTokenizer st = new StringTokenizer(getTodoCompleted(), ":");
      st.nextToken();
      st.nextToken();
      int id = Integer.parseInt(st.nextToken());
      TODOObject todo = getMyTodos().get(id).getTodo();
      if ((Object) todo instanceof DelegatedAssetPermissionRequest)
      {   
         final DelegatedAssetPermissionRequest pr = (DelegatedAssetPermissionRequest) (Object) todo;
         // Only the exact value "download" grants download access; any other value, including
         // null, grants read access.
         boolean isDownload = USER_ACCCESS_DOWNLOAD.equals(getGrantUserAccessLevel());
         pr.doGrantPermission(getRAMUser(), isDownload);
      }
      myTodos = null;
      return null;
   }
   
   /**
    * Removes the selected Todo object originated by the user
    * 
    * @return null
    */
   public String doRemoveTodo()
   {
      StringTokenizer st = new StringTokenizer(getTodoCompleted(), ":");
      st.nextToken();
      st.nextToken();
      int id = Integer.parseInt(st.nextToken());
      TODOObject todo = getMyRequests()[id];
      TODOManager.getInstance().deleteToDo(todo, getRAMUser());
      myRequests = null;
      return null;
   }

   /**
    * Gets the my requests.
    * 
    * @return the my requests
    */
   public TODOObject[] getMyRequests()
   {
      if (myRequests == null)
      {
         myRequests = TODOManager.getInstance().getMyOriginatedToDos(getRAMUser());
      }
      return myRequests;
   }

   /**
    * Sets the my requests.
    * 
    * @param myRequests
    *           the new my requests
    */
   public void setMyRequests(TODOObject[] myRequests)
   {
      this.myRequests = myRequests;
   }

   /**
    * Gets the my enrolled assets feed.
    * 
    * @return the my enrolled assets feed
    */
   public EventUIWrapperForFeed[] getMyEnrolledAssetsActivity()
   {
      if (myEnrolledAssetsActivity == null)
      {
         long startTime = System.currentTimeMillis();
         // One map is filled by all four calls below, so the feed covers every activity type the
         // user follows as subscriber, collaborator, reviewer or owner.
         Map<Integer, Set<IRepositoryAccess.EnrollType>> metrics = new HashMap<Integer, Set<IRepositoryAccess.EnrollType>>();
         ActivityManager.getInstance().getFeedActivityTypesForSubscriber(getRAMUser(), metrics);
         ActivityManager.getInstance().getFeedActivityTypesForCollaborator(getRAMUser(), metrics);
         ActivityManager.getInstance().getFeedActivityTypesForReviewer(getRAMUser(), metrics);
         ActivityManager.getInstance().getFeedActivityTypesForOwner(getRAMUser(), metrics);
         int numberOfDays = 90; // how many days back the feed reaches
         // At most 10 activities from the last 90 days are fetched, limited to the activity types
         // gathered in metrics.
         IAssetActivity[] memorySortedUserEnrolledFeed = ActivityManager.getInstance().getMemorySortedUserEnrolledFeed(getRAMUser(), getRAMUser(),
                  new Timestamp(IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime().getTime() - (numberOfDays * 24L * 60L * 60L * 1000L)), null,
                  10, metrics);
         myEnrolledAssetsActivity = new EventUIWrapperForFeed[memorySortedUserEnrolledFeed.length];
         for (int i = 0; i < myEnrolledAssetsActivity.length; i++)
         {
            // Each activity is wrapped for display together with the current user.
            myEnrolledAssetsActivity[i] = new EventUIWrapperForFeed((IActivity) memorySortedUserEnrolledFeed[i], getRAMUser());
         }
      PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
      }
      return myEnrolledAssetsActivity;
   }

   /**
    * Returns the number of items in the my enrolled assets feed
    * 
    * @return the number of my enrolled assets feed item
    */
   public int getNumberOfMyEnrolledAssetsActivities()
   {
      if (getMyEnrolledAssetsActivity() != null)
      {
         return getMyEnrolledAssetsActivity().length;
      }
      else
      {
         return 0;
      }
   }

   /**
    * Gets the comments associated with the todo.
    * 
    * @return the comments
    */
   public String getComments()
   {
      return comments;
   }

   /**
    * Sets the comments associated with the todo.
    * 
    * @param comments
    *           the new comments
    */
   public void setComments(String comments)
   {
      this.comments = comments;
   }

   /**
    * Gets the todo to be completed.
    * 
    * @return the todo completed
    */
   public String getTodoCompleted()
   {
      return todoCompleted;
   }

   /**
    * Sets the todo to be completed.
    * 
    * @param todoCompleted
    *           the new todo completed
    */
   public void setTodoCompleted(String todoCompleted)
   {
      this.todoCompleted = todoCompleted;
   }

   /**
    * Absolute image path.
    * 
    * @return the image path
    */
   public String getSortBiImage()
   {
      return RAMImageRegistry.getAbsoluteImagePath(11);
   }

   /**
    * Absolute image path.
    * 
    * @return the image path
    */
   public String getSortBiUpImage()
   {
      return RAMImageRegistry.getAbsoluteImagePath(9);
   }

   /**
    * Absolute image path.
    * 
    * @return the image path
    */
   public String getSortBiDownImage()
   {
      return RAMImageRegistry.getAbsoluteImagePath(10);
   }

   /**
    * This method returns the url of a user's image
    * 
    * @return String image url
    */
   public String getUserImageURL()
   {
      return PreferenceManager.getUserImageURL(getRAMUser());
   }

   /**
    * Gets the user preferences action string.
    * 
    * @return the user preferences action string
    */
   public String getUserPreferencesActionString()
   {
      return "userPreferences";
   }

   /**
    * Gets the tagged assets action string.
    * 
    * @return the tagged assets action string
    */
   public String getTaggedAssetsActionString()
   {
      return "taggedAssets";
   }

   /**
    * Gets the my asset details action string.
    * 
    * @return the my asset details action string
    */
   public String getAssetDetailsActionString()
   {
      return "assetDetails";
   }

   /**
    * Gets the my asset search action string.
    * 
    * @return the my asset search action string
    */
   public String getSearchActionString()
   {
      return "search";
   }

   /**
    * Gets the my asset review action string.
    * 
    * @return the my asset review action string
    */

   public String getReviewActionString()
   {
      return "assetReview";
   }

   /**
    * Gets the my lifecycle action string.
    * 
    * @return the my lifecycle action string
    */

   public String getLifecycleActionString()
   {
      return "lifecycleReview";
   }

   /**
    * Gets the my user detail action string.
    * 
    * @return the my user detail action string
    */

   public String getUserDetailActionString()
   {
      return "userDetail";
   }
   
   /**
    * Gets the user id of the current user
    * 
    * @return the user id
    */
   public String getUserId()
   {
      return  getRAMUser().getUid();
   }

   /**
    * @return whether the user is entitled to create assets
    */
   public boolean isSubmitter()
   {
      if (isSubmitter == null)
      {
         // A user counts as a submitter when they are entitled to create assets in at least one
         // group. The result is cached in a Boolean, where null means not yet computed.
         Object[] groups = getRAMUser().getEntitledGroups(Entitlement.CREATE_ASSET_LITERAL);
         isSubmitter = Boolean.valueOf(groups.length > 0);
      }
      return isSubmitter.booleanValue();
   }

   /**
    * starts a Bulk Operations Task.
    */
   public void doStartBulkOperationsTask()
   {
      // "TASK_KEY" holds the session's task array. A BulkOperationTask is added only if none
      // exists yet, so repeated clicks never queue a second one.
      ITask[] tasks = (ITask[]) getSessionScope().get("TASK_KEY");
      if (tasks == null)
      {
         tasks = new ITask[0];  
      }
      boolean exists = false;
      for (int i=0; i<tasks.length; i++)
      {
         if (tasks[i] instanceof BulkOperationTask)
         {
            exists = true;
            break;
         }
      }
      if (!exists)
      {
         // A new, longer array is built and stored again under the same key; the array already in
         // the session is not modified.
         ITask[] newTasks = new ITask[tasks.length+1];
         System.arraycopy(tasks, 0, newTasks, 0, tasks.length);
         newTasks[tasks.length] = new BulkOperationTask();
         getSessionScope().put("TASK_KEY", newTasks);
      }
      // go to the new bulk editor page hrefs.
      redirectToPage("/secure/bulkOperation.faces");
   }
   
   /**
    * sets the grantUserAccessLevel
    * @param grantUserAccessLevel
    */
   public void setGrantUserAccessLevel(String grantUserAccessLevel)
   {
      this.grantUserAccessLevel = grantUserAccessLevel; 
   }
   
   /**
    * gets the grantUserAccessLevel
    * @return the grantUserAccessLevel
    */
   public String getGrantUserAccessLevel()
   {
      return grantUserAccessLevel; 
   }
}
