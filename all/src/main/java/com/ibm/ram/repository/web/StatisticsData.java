package com.ibm.ram.repository.web;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IUser;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Activity statistics for one asset, queried as one user; now is fixed at construction, so every
 * series and query shares the same end time.
 */
public class StatisticsData {

  
  public enum DateRange {WEEK, MONTH, QUARTER, YEAR, TOTAL};
  
  private IUser user;
  private IAsset asset;
  private Timestamp now;
  private Timestamp assetCreated;
  
  /**
   * Iterates backwards from the current time over the intervals of one of the
   * predefined ranges.
   * 
   * It also supports a "Total" type, which splits the time since the asset was
   * created into a fixed number of intervals.
   * 
   * Calendar calculations are used rather than subtracting milliseconds from now,
   * so that days and months of differing lengths are handled.
   */
   public class TimeIterator implements Iterator<Timestamp> {
   
    private Calendar end;
    private int iterField;
    private int iterCount;
    private int iterLeft;
    private final int size;
    private final DateRange range;
    private double totalEnd;
    private double totalBegin;
    private double totalStep;
    
    private static final int TOTAL_ITERATIONS = 10;
    
    /**
     * Creates an iterator for the given specific range based on the current time.
     * @param range
     */
    public TimeIterator(DateRange range) {
      super();
      this.range = range;
      switch(range) {
        case WEEK: {
          Calendar calEnd  = Calendar.getInstance();
          calEnd.setTimeInMillis(now.getTime());
          end = calEnd;
          end.set(Calendar.HOUR_OF_DAY, 0);
          end.set(Calendar.MINUTE, 0);
          end.set(Calendar.SECOND, 0);
          end.set(Calendar.MILLISECOND, 0);
          iterField = Calendar.DAY_OF_YEAR;
          iterCount = 1;
          iterLeft = 7;
          size = 7;
        }; break;
        case MONTH: {
          Calendar calEnd  = Calendar.getInstance();
          calEnd.setTimeInMillis(now.getTime());
          end = calEnd;
          end.set(Calendar.HOUR_OF_DAY, 0);
          end.set(Calendar.MINUTE, 0);
          end.set(Calendar.SECOND, 0);
          end.set(Calendar.MILLISECOND, 0);
          // The newest 3-day bucket starts two days before today, so it covers today plus the two
          // days before. E.g. run on the 10th, the boundaries are midnight on the 8th, 5th, 2nd
          // and so on.
          end.add(Calendar.DAY_OF_YEAR, -2);
          iterField = Calendar.DAY_OF_YEAR;
          iterCount = 3;
          iterLeft = 10;
          size = 10;
        }; break;
        case QUARTER: {
          Calendar calEnd  = Calendar.getInstance();
          calEnd.setTimeInMillis(now.getTime());
          end = calEnd;
          // This moves to the Sunday of the current week, at midnight; 13 weekly buckets span
          // about a quarter.
          end.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
          end.set(Calendar.HOUR_OF_DAY, 0);
          end.set(Calendar.MINUTE, 0);
          end.set(Calendar.SECOND, 0);
          end.set(Calendar.MILLISECOND, 0);
          iterField = Calendar.WEEK_OF_YEAR;
          iterCount = 1;
          iterLeft = 13;
          size = 13;
        }; break;
        case YEAR: {
          Calendar calEnd  = Calendar.getInstance();
          calEnd.setTimeInMillis(now.getTime());
          end = calEnd;
          // Buckets start on the first of each month; 12 monthly steps cover a year, including the
          // current month.
          end.set(Calendar.DAY_OF_MONTH, 1);
          end.set(Calendar.HOUR_OF_DAY, 0);
          end.set(Calendar.MINUTE, 0);
          end.set(Calendar.SECOND, 0);
          end.set(Calendar.MILLISECOND, 0);
          iterField = Calendar.MONTH;
          iterCount = 1;
          iterLeft = 12;
          size = 12;
        }; break;
        default: { // TOTAL
          totalEnd = now.getTime();
          totalBegin = assetCreated.getTime();
          // TOTAL splits the time from creation to now into ten equal slices and needs
          // assetCreated set (see isSubmitExists). E.g. for an asset 1,000,000 ms old the step is
          // 100,000, and the first boundary is now minus 100,000.
          totalStep = (totalEnd - totalBegin)/TOTAL_ITERATIONS;
          totalEnd = totalEnd - totalStep;
          iterLeft = TOTAL_ITERATIONS;
          size = TOTAL_ITERATIONS;
          range = DateRange.TOTAL;
        }
      }
    }
    
    public boolean hasNext() {
      if(iterLeft > 0)
        return true;
      return false;
    }
  
    /**
     * Returns the current boundary, then steps one interval back, so boundaries come newest first.
     */
    public Timestamp next() {
      if(getRange() == DateRange.TOTAL) {
        double retVal = totalEnd;
        totalEnd = totalEnd - totalStep;
        iterLeft--;
        return new Timestamp(Math.round(retVal));
      }
      
      long retVal = end.getTimeInMillis();
      end.add(iterField, -iterCount);
      iterLeft--;
      return new Timestamp(retVal);
    }
  
    public void remove() {
      // Don't allow this
      throw new UnsupportedOperationException();
    }
    
    /**
     * Returns the beginning time of this iterator starting from
     * the current time
     * @return
     */
    public Timestamp getStart() {
      if(getRange() == DateRange.TOTAL)
        return new Timestamp((long)totalBegin);
      
      Calendar bef = Calendar.getInstance();
      bef.setTimeInMillis(end.getTimeInMillis());
      // The oldest boundary is end minus iterCount*(iterLeft-1) fields. Each next() moves end back
      // one step and lowers iterLeft by one, so the result does not change while iterating. E.g.
      // WEEK gives midnight six days ago, and MONTH gives 27 days before end.
      bef.add(iterField, -(iterCount*(iterLeft-1)));
  
      return new Timestamp(bef.getTimeInMillis());
    }
    
    public int size() { return size; }
    public DateRange getRange() { return range; }
    public Timestamp getNow() { return now; }
    public Timestamp getAssetCreated() { return assetCreated; }
  }
  
  public StatisticsData(IUser user, IAsset asset) {
    this.user = user;
    this.asset = asset;
    
    // Search data to get the creation date
    now = new Timestamp(new Date().getTime());
    // The first record of activity type 675 supplies the creation time; with none, assetCreated
    // stays null and a TOTAL iterator cannot be built.
    ClosableIterator<IRepositoryAccess.MetricsQueryResult> submit = ActivityManager.getInstance().getActivityIterator(user, null, 
        null, asset, new int[] {675});
    
    try {
      if(submit.hasNext()) {
        assetCreated = submit.next().getTimestamp();
      }
    }finally {
      submit.close();
    }
  }
  
  public boolean isSubmitExists() {
    if(assetCreated != null) {
      return true;
    }
    return false;
  }
  
  public TimeIterator getTimeIterator(DateRange range) {
    return new TimeIterator(range);
  }
  
  public int[] getSearchViewed(DateRange range) {
    return buildActivityChartJSON(new int[] {560}, range);
  }
  
  public int[] getAssetBrowsed(DateRange range) {
    return buildActivityChartJSON(new int[] {608}, range);
  }

  public int[] getAssetUsage(DateRange range) {
    return buildActivityChartJSON(new int[] {615}, range);
  }

  public int[] getAssetDownload(DateRange range) {
    // Both activity types are counted together in one series.
    return buildActivityChartJSON(new int[] {610, 650}, range);
  }

  public int[] getUsedInBuild(DateRange range) {
    return buildActivityChartJSON(new int[] {621}, range);
  }

  /**
   * Both queries cover the same window, from the range's oldest boundary to now.
   */
  public UsageData getUsageData(DateRange range) {
    TimeIterator timeItr = new TimeIterator(range);
    // Search data
    ClosableIterator<IRepositoryAccess.MetricsQueryResult> usage = 
        ActivityManager.getInstance().getActivityIterator(user, timeItr.getStart(), now, asset, new int[] {610, 650});
    ClosableIterator<IRepositoryAccess.MetricsQueryResult> rankings = 
        ActivityManager.getInstance().getActivityIterator(user, timeItr.getStart(), now, asset, new int[] {310, 350});

    return new UsageData(usage, rankings, timeItr);
  }

  /**
   * Counts the activities of the given types that fall into each interval of the
   * given range. The oldest interval is at index 0.
   * 
   * @param activityType
   * @param range
   * @return
   */
  private int[] buildActivityChartJSON(int[] activityType, DateRange range) {
    
    // Search data
    TimeIterator timeItr = new TimeIterator(range);
    ClosableIterator<IRepositoryAccess.MetricsQueryResult> activities = 
        ActivityManager.getInstance().getActivityIterator(user, timeItr.getStart(), now, asset, activityType);

    // j only goes down, so activities must arrive newest first. One at or after the current
    // boundary counts in bucket j; an older one moves the boundary back until it fits. The query
    // starts at getStart, the oldest boundary, so j stays at 0 or above.
    int[] actCounts = new int [timeItr.size()];
    Arrays.fill(actCounts, 0);
    int j = timeItr.size() - 1;
    long current = timeItr.next().getTime();
    
    try {
      for (Iterator<IRepositoryAccess.MetricsQueryResult> actIter = activities; actIter.hasNext();) {
        IRepositoryAccess.MetricsQueryResult act = actIter.next();
        if(act.getTimestamp().getTime() >= current) {
          actCounts[j]++;
        } else {
          
          while(act.getTimestamp().getTime() < current) {
            current = timeItr.next().getTime();
            j--;
          }
          actCounts[j]++;
        }
      }
    } finally {
      activities.close();
    }
    
    return actCounts;
  }
  
  /**
   * Collects the usage statistics in one pass through the data from the DB.<br>
   * <ol>
   *   <li>We get the usage timeline (using <code>TimeIterator</code>)</li>
   *   <li>We get the total number of downloads and times the artifacts is viewed in another window.</li>
   *   <li>We get the users that downloaded the artifacts and how many times each user downloaded them.</li>
   *   <li>We get the users that ranked the artifact and what they rated it.</li>
   * </ol>
   * The rankings are cross referenced with the downloading users to get their rating.
   */
  public static class UsageData {
    
    private int uses;
    private int downloads;
    private int artBrowses;
    private UserDownloads[] userArray;
    private int[] chartCounts;

    private static final long USAGE_INTERVAL = 60*60*1000;  // cutoff is 1 hour.
    
    public UsageData(ClosableIterator<IRepositoryAccess.MetricsQueryResult> usage
                   , ClosableIterator<IRepositoryAccess.MetricsQueryResult> rankings
                   , TimeIterator timeItr) {
      generateUsageStatistics(usage, rankings, timeItr);
    }
   
    /**
     * Computes the counts, chart data and per-user downloads and ratings, closing both iterators.
     */
    private void generateUsageStatistics(ClosableIterator<IRepositoryAccess.MetricsQueryResult> usage
                                       , ClosableIterator<IRepositoryAccess.MetricsQueryResult> rankings
                                       , TimeIterator timeItr) {
      try {
        uses = 0;
        chartCounts = new int [timeItr.size()];
        Arrays.fill(chartCounts, 0);
        int j = timeItr.size() - 1;
        long current = timeItr.next().getTime();
        Map<Integer, UserDownloads> userMap = new HashMap<Integer, UserDownloads>();
        
        try {
          for (Iterator<IRepositoryAccess.MetricsQueryResult> data = usage; data.hasNext();) {
            IRepositoryAccess.MetricsQueryResult activity = data.next();
            UserDownloads user = userMap.get(activity.getUserId());
            if(user != null) {
              // Usage records arrive newest first, so lastCount minus this time is the gap back
              // from the user's last counted use. A record within an hour still adds to downloads
              // or artBrowses, but not to uses, the user's count or the chart. E.g. if a use was
              // counted at 10:30, a record at 10:00 is folded in, while one at 9:15 starts a new
              // use and becomes lastCount.
              if(user.getLastCount() - activity.getTimestamp().getTime() < USAGE_INTERVAL) {
                if(activity.getMetricType() == 610)
                  downloads++;
                else if(activity.getMetricType() == 650)
                  artBrowses++;

                continue;
              }
              user.setCount(user.getCount() + 1);
              user.setLastCount(activity.getTimestamp().getTime());
            } else {
              // A user's first record counts as a use with count 1; lastDld keeps this record's
              // time and is not updated later in this loop.
              userMap.put(activity.getUserId(), new UserDownloads(activity.getUser(), activity.getTimestamp()));
            }
  
            if(activity.getMetricType() == 610)
              downloads++;
            else if(activity.getMetricType() == 650)
              artBrowses++;

            uses++;
            if(activity.getTimestamp().getTime() >= current) {
              chartCounts[j]++;
            } else {
              
              while(activity.getTimestamp().getTime() < current) {
                current = timeItr.next().getTime();
                j--;
              }
              chartCounts[j]++;
            }
          }
        } finally {
          usage.close();
          // Nulling marks the iterator as closed, so the outer finally does not close it again.
          usage = null;
        }
        
        try {
          for (Iterator<IRepositoryAccess.MetricsQueryResult> rank = rankings; rank.hasNext();) {
            IRepositoryAccess.MetricsQueryResult rating = rank.next();
            UserDownloads user = userMap.get(rating.getUserId());
            if(user != null) {
              // Ratings from users with no counted usage record in the window are dropped; if a
              // user has several ratings, the last one read wins.
              user.setRating((int)rating.getNumberData());
            }
          }
        } finally {
          rankings.close();
          rankings = null;
        }
        
        // Array order follows HashMap iteration, not download order.
        userArray = new UserDownloads[userMap.values().size()];
        Iterator<UserDownloads> iter = userMap.values().iterator();
        for(int i=0; i<userArray.length; ++i) {
          userArray[i] = iter.next();
        }
      } finally {
        // Closes whichever iterator was still open when an exception left early.
        if(usage != null)
          usage.close();
        if(rankings != null)
          rankings.close();
      }
    }

    public UserDownloads[] getUserArray() {
      return userArray;
    }

    public int getUses() {
      return uses;
    }

    public int[] getChartCounts() {
      return chartCounts;
    }

    public int getDownloads() {
      return downloads;
    }

    public int getArtBrowses() {
      return artBrowses;
    }
   
  }
  
  /**
   * Simple class to display users that downloaded the artifact, how many times
   * they downloaded it and what their rating was.
   */
  public static class UserDownloads {
    private String uid;
    private String name;
    private String email;
    private Timestamp lastDld;
    private long lastCount; // This is in ms which will be used to filter the actual hits.
    private int count;
    private int rating;
    
    /**
     * The constructor for the class
     */
    public UserDownloads(User user, Timestamp lastDld) {
      uid = user.getUserid();
      name = user.getName();
      email = user.getEmail();
      this.lastDld = lastDld;
      this.lastCount = lastDld.getTime();
      count = 1;
      rating = 0;
    }

    public int getCount() {
      return count;
    }

    public void setCount(int count) {
      this.count = count;
    }

    public String getUid() {
      return uid;
    }

    public void setUid(String uid) {
      this.uid = uid;
    }

    public Timestamp getLastTimestamp() {
      return lastDld;
    }

    /**
     * Always formatted in English, whatever the request's locale.
     */
    public String getLastDld() {
      return RAMDateFormat.getDateTimeInstance(
                                                3,
                                                3,
                                                Locale.ENGLISH).format(new Date(lastDld.getTime()));
    }

    public void setLastDld(Timestamp lastDld) {
      this.lastDld = lastDld;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public int getRating() {
      return rating;
    }

    public void setRating(int rating) {
      this.rating = rating;
    }

    public long getLastCount() {
      return lastCount;
    }

    public void setLastCount(long lastCount) {
      this.lastCount = lastCount;
    }

    public String getEmail() {
      return email;
    }

    public void setEmail(String email) {
      this.email = email;
    }
  }
}
