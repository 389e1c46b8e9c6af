package pagecode.admin.repository;

import com.ibm.faces.component.UIRequest;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.scm.clearcase.ClearcaseManager;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.web.bundles.WebMessages;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.faces.model.SelectItem;

import pagecode.PageCodeBase;

/**
 * Backing bean for the repository configuration page. Each of five scheduled jobs keeps its
 * schedule in one ".time" property, and this bean splits it into separate form fields: choice,
 * menu, interval, time and day.
 */
public class Configuration extends PageCodeBase {

    /**
     * The keys "m" and "h" are the same letters that start a minute or hour schedule property.
     */
    private SelectItem timeValues[] = {
        new SelectItem("m", WebMessages.getString("admin_repository_configuration_bean_4")),
        new SelectItem("h", WebMessages.getString("admin_repository_configuration_bean_5"))};
    
    /**
     * getDaysOfWeekValues looks up labels under "d" and "sun" to "sat". A key absent from this map
     * yields a null label.
     */
    private Map daysMap = new HashMap();
    private SelectItem hourValues[];
    private SelectItem dayValues[];
    
    private String metricIntervalChoice;
    private String subscriptionIntervalChoice;
    private String userInfoIntervalChoice;
    private String reviewNotificationIntervalChoice;
    private String artifactCacheRefreshIntervalChoice;
    
    private String metricIntDay;
    private String subscriptionIntDay;
    private String userInfoIntDay;
    private String reviewNotificationIntDay;
    private String artifactCacheRefreshIntDay;
    
    private String metricIntTime;
    private String subscriptionIntTime;
    private String userInfoIntTime;
    private String reviewNotificationIntTime;
    private String artifactCacheRefreshIntTime;
    
    private String metricIndexInterval;
    private String subscriptionInterval;
    private String userInfoInterval;
    private String reviewNotificationInterval;
    private String artifactCacheRefreshInterval;
    
    private String metricIndexMenu;
    private String subscriptionMenu;
    private String userInfoMenu;
    private String reviewNotificationMenu;
    private String artifactCacheRefreshMenu;
    
    private String selectedPersistType;
    private List persistTypes;
    
    
    
    public SelectItem[] getTimeValues() {
        return timeValues;
    }
    
 
    /*
     * Get human readable string indicating when metrics indexes are built
     */
    public String getMetricsIntervalText() {        
        String prop = ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.metricindexbuilder.time");        
        return getIntervalText(prop); 
    }
    
    
    /*
     * Get human readable string indicating when subscriptions are processed
     */    
    public String getSubscriptionIntervalText() {        
        String prop = ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.subscription.time");        
        return getIntervalText(prop);       
    } 
    
    
    /*
     * Get human readable string indicating how often user info is refreshed
     */    
    public String getConfigTimerIntervalText() {        
        String prop = ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.userinfo.time");        
        return getIntervalText(prop);
    } 
    
    
    /*
     * Get human readable string indicating when review notifications are processed
     */
    public String getReviewNotificationIntervalText() {        
        String prop = ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.reviewnotification.time");        
        return getIntervalText(prop);        
    } 
    
    
    /*
     * Get human readable string indicating how often artifacts cache is refreshed
     */
    public String getArtifactCacheRefreshIntervalText() {        
        String prop = ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.artifactcacherefresh.time");        
        return getIntervalText(prop);        
    } 
    
    
    
    /*
     * Get appropriate text to display to the user given the specifications 
     * in the time / interval property
     */     
    private String getIntervalText(String prop) {
        
        // get the interval and do the specified job every interval
        String interval = determineInterval(prop);
        // Drop the type letter and split the rest on colons. Layouts by type: "m30" or "h2" gives
        // [count], "d14:05" gives [hour, minute], "wmon:9:30" gives [day, hour, minute].
        prop = prop.substring(1);
        String[] tokens = prop.split(":");
        
        // interval of minutes
        if ("m".equals(interval)) return MessageFormat.format(WebMessages.getString("text_every_minutes"), String.valueOf(tokens[0]));
        
        // interval of hours
        else if ("h".equals(interval)) return MessageFormat.format(WebMessages.getString("text_every_hours"), String.valueOf(tokens[0]));
        
        // interval of days
        else if ("d".equals(interval)) {
            GregorianCalendar now = new GregorianCalendar();
            // Integer.valueOf throws NumberFormatException on a non-numeric hour or minute. The
            // calendar keeps today's date and the current seconds, but the short time format shows
            // only hour and minute.
            now.set(GregorianCalendar.HOUR_OF_DAY, Integer.valueOf(tokens[0]).intValue());
            now.set(GregorianCalendar.MINUTE, Integer.valueOf(tokens[1]).intValue());
            DateFormat labelFormat = RAMDateFormat.getTimeInstance(DateFormat.SHORT);
            return MessageFormat.format(WebMessages.getString("text_every_time"), labelFormat.format(now.getTime()));
        }
        
        // interval of weeks
        else {
            // Any type letter other than m, h or d ends up here and is read with the weekly
            // layout.
            GregorianCalendar now = new GregorianCalendar();
            now.set(GregorianCalendar.HOUR_OF_DAY, Integer.valueOf(tokens[1]).intValue());
            now.set(GregorianCalendar.MINUTE, Integer.valueOf(tokens[2]).intValue());
            DateFormat labelFormat = RAMDateFormat.getTimeInstance(DateFormat.SHORT);
            // getDay strips the first character itself, so the type letter is put back in front
            // first. For "wmon:9:30" the key is "text_every_mon_time". A non-"w" letter makes
            // getDay return "d", giving "text_every_d_time".
            return MessageFormat.format(WebMessages.getString("text_every_"+getDay(interval+prop)+"_time"), labelFormat.format(now.getTime()));
        }
    }    
    
    
    public SelectItem[] getDaysOfWeekValues() {
        if (dayValues == null) {
            // Slot 0 ("d") is the daily entry and matches getDay's default. The remaining seven
            // keys are the weekday tokens of a weekly schedule.
            dayValues = new SelectItem[8];
            dayValues[0] = new SelectItem("d", (String) daysMap.get("d"));
            dayValues[1] = new SelectItem("sun", (String) daysMap.get("sun"));
            dayValues[2] = new SelectItem("mon", (String) daysMap.get("mon"));
            dayValues[3] = new SelectItem("tue", (String) daysMap.get("tue"));
            dayValues[4] = new SelectItem("wed", (String) daysMap.get("wed"));
            dayValues[5] = new SelectItem("thu", (String) daysMap.get("thu"));
            dayValues[6] = new SelectItem("fri", (String) daysMap.get("fri"));
            dayValues[7] = new SelectItem("sat", (String) daysMap.get("sat"));
        }
        return dayValues;
    }
        

    public SelectItem[] getHourValues() {
        if (hourValues == null) {            
            DateFormat labelFormat = RAMDateFormat.getTimeInstance(DateFormat.SHORT);
            // Option values use the fixed pattern "H:mm", so a submitted value does not depend on
            // the viewer's locale, e.g. "0:00", "9:15", "23:45". Only the label uses the locale's
            // short time form.
            SimpleDateFormat valFormat = new SimpleDateFormat("H:mm", WebMessages.getSupportedLocale(Locale.ENGLISH));                
            // 24 hours times 4 quarter-hours gives 96 slots, from 0:00 to 23:45.
            hourValues = new SelectItem[96];
            GregorianCalendar now = new GregorianCalendar();
            // Start at midnight today with seconds and milliseconds cleared, so each slot lands
            // exactly on a quarter-hour.
            now.set(GregorianCalendar.HOUR_OF_DAY, 0);
            now.set(GregorianCalendar.MINUTE, 0);
            now.set(GregorianCalendar.SECOND, 0);
            now.set(GregorianCalendar.MILLISECOND, 0);            
            int mins = 15;           
            for (int i=0; i<hourValues.length; i++) {
                hourValues[i] = new SelectItem(valFormat.format(now.getTime()), labelFormat.format(now.getTime()));
                now.add(GregorianCalendar.MINUTE, mins);
            }
        }    
        return hourValues;
    }
     
    
    public String getMetricIntervalChoice() {
        // Read from configuration only while the field is null. Once a form submission sets it,
        // the submitted value is returned for the rest of this bean's life. Every getter below
        // follows this pattern.
        if (metricIntervalChoice == null) {
            metricIntervalChoice = getIntervalChoice(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.metricindexbuilder.time")));
        }        
        return metricIntervalChoice;
    }

    
    public String getSubscriptionIntervalChoice() {
        if (subscriptionIntervalChoice == null) {
            subscriptionIntervalChoice = getIntervalChoice(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.subscription.time")));
        }        
        return subscriptionIntervalChoice;
    }
    

    public String getUserInfoIntervalChoice() {
        if (userInfoIntervalChoice == null) {
            userInfoIntervalChoice = getIntervalChoice(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.userinfo.time")));
        }        
        return userInfoIntervalChoice;
    }
    
    
    public String getReviewNotificationIntervalChoice() {
        if (reviewNotificationIntervalChoice == null) {
            reviewNotificationIntervalChoice = getIntervalChoice(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.reviewnotification.time")));
        }        
        return reviewNotificationIntervalChoice;
    }
    
    
    public String getArtifactCacheRefreshIntervalChoice() {
        if (artifactCacheRefreshIntervalChoice == null) {
            artifactCacheRefreshIntervalChoice = getIntervalChoice(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.artifactcacherefresh.time")));
        }        
        return artifactCacheRefreshIntervalChoice;
    }
    
        
    
    private String getIntervalChoice(String intv) {
        
        // "0" marks a repeating minute/hour schedule and "1" a fixed daily or weekly time. Any
        // letter other than m or h counts as "1".
        if ("m".equals(intv) || "h".equals(intv)) return "0";
        
        // day or week schedule
        else return "1";
    }

    
    
    public void setMetricIntervalChoice(String value) {
        metricIntervalChoice = value;
    }
    
    
    public void setSubscriptionIntervalChoice(String value) {
        subscriptionIntervalChoice = value;
    }
    
    
    public void setUserInfoIntervalChoice(String value) {
        userInfoIntervalChoice = value;
    }
    
    
    public void setReviewNotificationIntervalChoice(String value) {
        reviewNotificationIntervalChoice = value;
    }
    
    
    public void setArtifactCacheRefreshIntervalChoice(String value) {
        artifactCacheRefreshIntervalChoice = value;
    }
    
    
    
    
    public String getMetricIndexInterval() {
        if (metricIndexInterval == null) {
            metricIndexInterval = getInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.metricindexbuilder.time"));
        }        
        return metricIndexInterval;
    }

    

    public void setMetricIndexInterval(String metricIndexInterval) {
        this.metricIndexInterval = metricIndexInterval;
    }

    
    public String getReviewNotificationInterval() {
        if (reviewNotificationInterval == null) {
            reviewNotificationInterval = getInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.reviewnotification.time"));
        }        
        return reviewNotificationInterval;
    }

    
    public void setReviewNotificationInterval(String reviewNotificationInterval) {
        this.reviewNotificationInterval = reviewNotificationInterval;
    }

    
    public String getArtifactCacheRefreshInterval() {
        if (artifactCacheRefreshInterval == null) {
            artifactCacheRefreshInterval = getInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.artifactcacherefresh.time"));
        }        
        return artifactCacheRefreshInterval;
    }

    
    public void setArtifactCacheRefreshInterval(String artifactCacheRefreshInterval) {
        this.artifactCacheRefreshInterval = artifactCacheRefreshInterval;
    }
    
    
    public String getSubscriptionInterval() {
        if (subscriptionInterval == null) {
            subscriptionInterval = getInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.subscription.time"));
        }        
        return subscriptionInterval;
    }

    
    public void setSubscriptionInterval(String subscriptionInterval) {
        this.subscriptionInterval = subscriptionInterval;
    }

    
    public String getUserInfoInterval() {
        if (userInfoInterval == null) {
            userInfoInterval = getInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.userinfo.time"));
        }        
        return userInfoInterval;
    }

    
    public void setUserInfoInterval(String userInfoInterval) {
        this.userInfoInterval = userInfoInterval;
    }
    
    
    private String getInterval(String prop) {
        String intv = determineInterval(prop);        
        // Only a minute or hour schedule has a count, e.g. "h2" gives "2". For daily and weekly
        // schedules the count field is left empty.
        if ("m".equals(intv) || "h".equals(intv)) {            
            prop = prop.substring(1);
            String[] tokens = prop.split(":");
            return tokens[0];
            
        // day or week schedule
        } else return "";
    }
    
    
    public String getMetricIndexMenu() {
        if (metricIndexMenu == null) {
            metricIndexMenu = getMinutesOrHoursSelection(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.metricindexbuilder.time")));
        }        
        return metricIndexMenu;
    }
    
    
    public String getReviewNotificationMenu() {
        if (reviewNotificationMenu == null) {
            reviewNotificationMenu = getMinutesOrHoursSelection(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.reviewnotification.time")));
        }        
        return reviewNotificationMenu;
    }
    
    
    public String getArtifactCacheRefreshMenu() {
        if (artifactCacheRefreshMenu == null) {
            artifactCacheRefreshMenu = getMinutesOrHoursSelection(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.artifactcacherefresh.time")));
        }        
        return artifactCacheRefreshMenu;
    }  

    
    public String getSubscriptionMenu() {
        if (subscriptionMenu == null) {
            subscriptionMenu = getMinutesOrHoursSelection(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.subscription.time")));
        }        
        return subscriptionMenu;
    }   
    
    
    public String getUserInfoMenu() {
        if (userInfoMenu == null) {
            userInfoMenu = getMinutesOrHoursSelection(determineInterval(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.userinfo.time")));
        }        
        return userInfoMenu;
    }  
    
    
    private String getMinutesOrHoursSelection(String interval) {        
        // Keys match the timeValues options. Daily, weekly and any other type default the menu to
        // minutes.
        if ("h".equals(interval)) return "h";
        else return "m";
    }
    
    
    
    public void setMetricIndexMenu(String metricIndexMenu) {
        this.metricIndexMenu = metricIndexMenu;
    }
    

    
    public void setReviewNotificationMenu(String reviewNotificationMenu) {
        this.reviewNotificationMenu = reviewNotificationMenu;
    }
    

    
    public void setArtifactCacheRefreshMenu(String artifactCacheRefreshMenu) {
        this.artifactCacheRefreshMenu = artifactCacheRefreshMenu;
    }
    
    

    public void setSubscriptionMenu(String subscriptionMenu) {
        this.subscriptionMenu = subscriptionMenu;
    }
    

    
    public void setUserInfoMenu(String userInfoMenu) {
        this.userInfoMenu = userInfoMenu;
    }
    

    
    public String getMetricIntTime() {
        if (metricIntTime == null) {
            metricIntTime = getTime(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.metricindexbuilder.time"));
        }        
        return metricIntTime;
    }
    
    
    public String getSubscriptionIntTime() {
        if (subscriptionIntTime == null) {
            subscriptionIntTime = getTime(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.subscription.time"));
        }        
        return subscriptionIntTime;
    }  
    
    
    public String getUserInfoIntTime() {
        if (userInfoIntTime == null) {
            userInfoIntTime = getTime(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.userinfo.time"));
        }        
        return userInfoIntTime;
    }  
    
    
    public String getReviewNotificationIntTime() {
        if (reviewNotificationIntTime == null) {
            reviewNotificationIntTime = getTime(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.reviewnotification.time"));
        }        
        return reviewNotificationIntTime;
    }  
    
    
    public String getArtifactCacheRefreshIntTime() {
        if (artifactCacheRefreshIntTime == null) {
            artifactCacheRefreshIntTime = getTime(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.artifactcacherefresh.time"));
        }        
        return artifactCacheRefreshIntTime;
    }  
    
    
    private String getTime(String prop) {
        // Minute and hour schedules have no time of day, so they show midnight.
        String time = "00:00";        
        String intv = determineInterval(prop);        
        // Weekly: "wmon:9:30" gives "9:30". The hour and minute text is passed through as stored.
        if ("w".equals(intv)) {        
            prop = prop.substring(1);
            String[] tokens = prop.split(":");
            time = tokens[1]+":"+tokens[2];
        } else if ("d".equals(intv)) {
            prop = prop.substring(1);
            String[] tokens = prop.split(":");
            // Daily: "d14:05" gives "14:05".
            time = tokens[0]+":"+tokens[1];
        }        
        return time;
    }
    
    
    public void setMetricIntTime(String value) {
        metricIntTime = value;
    }
    
    
    public void setSubscriptionIntTime(String value) {
        subscriptionIntTime = value;
    }

    
    public void setUserInfoIntTime(String value) {
        userInfoIntTime = value;
    }
    

    public void setReviewNotificationIntTime(String value) {
        reviewNotificationIntTime = value;
    }
    
    
    public void setArtifactCacheRefreshIntTime(String value) {
        artifactCacheRefreshIntTime = value;
    }
    
    
    
    public String getMetricIntDay() {
        if (metricIntDay == null) {
            metricIntDay = getDay(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.metricindexbuilder.time"));
        }        
        return metricIntDay;
    }

    
    public String getSubscriptionIntDay() {
        if (subscriptionIntDay == null) {
            subscriptionIntDay = getDay(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.subscription.time"));
        }        
        return subscriptionIntDay;
    }
    
    
    public String getUserInfoIntDay() {
        if (userInfoIntDay == null) {
            userInfoIntDay = getDay(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.userinfo.time"));
        }        
        return userInfoIntDay;
    }

    
    public String getReviewNotificationIntDay() {
        if (reviewNotificationIntDay == null) {
            reviewNotificationIntDay = getDay(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.reviewnotification.time"));
        }        
        return reviewNotificationIntDay;
    }

    
    public String getArtifactCacheRefreshIntDay() {
        if (artifactCacheRefreshIntDay == null) {
            artifactCacheRefreshIntDay = getDay(ConfigurationManager.getInstance().getProperty("com.ibm.ram.quartz.artifactcacherefresh.time"));
        }        
        return artifactCacheRefreshIntDay;
    }    
    
    
    private String getDay(String prop) {        
        String intv = determineInterval(prop);
        if ("w".equals(intv)) {
            prop = prop.substring(1);
            String[] tokens = prop.split(":");
            // Lower-cased so "wMON:9:30" gives "mon", matching the getDaysOfWeekValues keys.
            // Anything but a weekly schedule gives "d".
            return tokens[0].toLowerCase();
        } else return "d";        
    }
    
    
    public void setMetricIntDay(String value) {
        metricIntDay = value;
    }
    
    
    public void setSubscriptionIntDay(String value) {
        subscriptionIntDay = value;
    }    
    

    public void setUserInfoIntDay(String value) {
        userInfoIntDay = value;
    }  
    
    
    public void setReviewNotificationIntDay(String value) {
        reviewNotificationIntDay = value;
    }
    

    public void setArtifactCacheRefreshIntDay(String value) {
        artifactCacheRefreshIntDay = value;
    }  
    
    
    private String determineInterval(String prop) {
        // The type is the first character. A null property throws NullPointerException and an
        // empty one throws StringIndexOutOfBoundsException, so every ".time" property read here
        // must be non-empty.
        return prop.substring(0, 1);
    }
    
    
    /**
     * Only minute and hour schedules are checked. Daily, weekly and other prefixes pass without
     * any check.
     */
    private void validateProperty(String prop) throws RAMConfigurationException {
        String interval = determineInterval(prop);
        prop = prop.substring(1);
        String[] tokens = prop.split(":");
        
        if ("m".equals(interval)) {
            // The count must be a single token, so "m5:3" is rejected.
            if (tokens.length != 1) throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_bean_78"));
            verifyPositiveNumber(prop, "admin_repository_configuration_bean_78");
        } else if ("h".equals(interval)) {
            if (tokens.length != 1) throw new RAMConfigurationException(WebMessages.getString("admin_repository_configuration_bean_79"));
            verifyPositiveNumber(prop, "admin_repository_configuration_bean_79");
        }
    }
    
    
    private void verifyPositiveNumber(String prop, String errorMessage) throws RAMConfigurationException {
        try { 
            // Zero is accepted and only negatives are rejected. An empty count (property "m"
            // alone), a non-digit string, or a value beyond the int range makes parseInt throw.
            // That is reported under the same message.
            int num = Integer.parseInt(prop);
            if (num < 0) throw new RAMConfigurationException(WebMessages.getString(errorMessage));
        } catch (NumberFormatException e) {
            throw new RAMConfigurationException(WebMessages.getString(errorMessage));
        }        
    }
    

    public List getPersistTypes() {
        if (persistTypes == null) {
            persistTypes = new ArrayList(2);
            persistTypes.add(new SelectItem("FILESYSTEM", StorageAccess.getTranslatedPersistType("FILESYSTEM")));
            // CLEARCASE is offered only when cleartool is installed. The list is cached, so this
            // is checked once per bean instance.
            if (ClearcaseManager.isCleartoolInstalled()) {
                persistTypes.add(new SelectItem("CLEARCASE", StorageAccess.getTranslatedPersistType("CLEARCASE")));
            }
        }
        return persistTypes;
    }
    
    public String getSelectedPersistType() {
        if (selectedPersistType == null) {
            // Falls back to the configured persist type until the form supplies one.
            selectedPersistType = ConfigurationManager.getInstance().getProperty("com.ibm.ram.persist.type");
        }
        return selectedPersistType;
    }
    
    public void setSelectedPersistType(String selectedPersistType) {
        this.selectedPersistType = selectedPersistType;
    }

    /**
     * Table row pairing a repository configuration with its checkbox state.
     */
    public static class WSRRRepoTableEntry {
        private ProblemTrackingRepoConfig config = null;
        private boolean selected = false;
        
        public WSRRRepoTableEntry(ProblemTrackingRepoConfig config, boolean selected) {
            this.config = config;
            setSelected(selected);
        }
        
        public ProblemTrackingRepoConfig getConfig() {
            return config;
        }
        
        public boolean isSelected() {
            return selected;
        }
        
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
        
        public String getIcon() {
            return "../../theme/images/icons/obj16/bug_repository.gif";
        }
        
        public String getEditURL() {
            return "wsrrConfiguration.faces";
        }
    }
    
    public String doAddConnectionAction() {
        // The redirect has already been issued, so a null outcome stops JSF navigation from
        // handling the response again.
        redirectToPage("/admin/repository/wsrrConfiguration.faces");
        return null;
    }
    
    public String doDeleteWSRRConnection() {
        WSRRRepoTableEntry[] repos = getWSRRRepoTableEntries();
        // Row id from the request. If the parameter is absent, id is null and the comparison below
        // throws.
        String id = (String)UIRequest.getParameter("dtid");
        List repositoryGroups = getRepositoryGroups();
        
        for (int i=0; i<repos.length; i++) {
            // The id is compared as a string. The loop does not stop at the first match, so every
            // entry with that id is deleted.
            if (id.equals(""+repos[i].getConfig().getId())) {
                ResourceGroup resourceGroup = getResourceGroup(repositoryGroups, repos[i].getConfig().getTeamId());
                // Entries whose team has no resource group are skipped without notice.
                if (resourceGroup != null) {
                    getWSRRTrackingAdminService().deleteRepo(resourceGroup, repos[i].getConfig());
                }
            }
        }
        
        return "";
    }
    
    public String doDeleteWSRRConnections() {
        WSRRRepoTableEntry[] repos = getWSRRRepoTableEntries();
        List repositoryGroups = getRepositoryGroups();
        
        for (int i=0; i<repos.length; i++) {
            // Deletes every listed entry, skipping any whose team has no resource group.
            ResourceGroup resourceGroup = getResourceGroup(repositoryGroups, repos[i].getConfig().getTeamId());
            if (resourceGroup != null) {
                getWSRRTrackingAdminService().deleteRepo(resourceGroup, repos[i].getConfig());
            }
        }
        
        return "";
    }

}
