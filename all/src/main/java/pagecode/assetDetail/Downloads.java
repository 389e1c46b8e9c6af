/*
 * Backs the downloads tab of an asset detail page: it builds one JSON string for the page's
 * charts, pages and sorts a table of users who downloaded the asset, and emails those users. The
 * charts and the table share a UsageData that is loaded once per bean from a fresh StatisticsData
 * for the user's chosen range, and both load data only during the render phase. Page number, sort
 * key and range live in a UserDldCache kept in the session, so they persist across requests for
 * the same asset and reset to defaults when another asset is shown. The email form's getters
 * lazily build default recipients and subject, and doUserEmailAction either sends and clears the
 * form or leaves the dialog open with an error.
 */
package pagecode.assetDetail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.mail.Letter;
import com.ibm.ram.repository.mail.Letter.Recipients;
import com.ibm.ram.repository.mail.MailMessages;
import com.ibm.ram.repository.mail.MailUtilities;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.mail.RAMMailException;
import com.ibm.ram.repository.metrics.MetricResults.AssetInformation;
import com.ibm.ram.repository.metrics.RepositoryMetricsManager;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.StatisticsData;
import com.ibm.ram.repository.web.StatisticsData.DateRange;
import com.ibm.ram.repository.web.StatisticsData.TimeIterator;
import com.ibm.ram.repository.web.StatisticsData.UsageData;
import com.ibm.ram.repository.web.StatisticsData.UserDownloads;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Main backing bean for downloads tab in asset detail page.
 *  
 */
public class Downloads extends AssetDetailBase {

	/**
	 * Rows per table page; getUserDownloads slices by it and getUserMaxPage divides by it.
	 */
	public static final int USERS_PER_PAGE = 20;
	/**
	 * Session-map key under which the UserDldCache is stored and looked up.
	 */
	public static final String USER_DLD_KEY = "userDldCache";

	// User table sort options
	public static final String USER_SORT_NAME_DSC = "nameDsc";
	public static final String USER_SORT_NAME_ASC = "nameAsc";
	public static final String USER_SORT_DLD_DSC = "dldDsc";
	public static final String USER_SORT_DLD_ASC = "dldAsc";
	public static final String USER_SORT_RATING_DSC = "ratingDsc";
	public static final String USER_SORT_RATING_ASC = "ratingAsc";
	/**
	 * The date-descending key is the sort a new UserDldCache starts with.
	 */
	public static final String USER_SORT_DATE_DSC = "dateDsc";
	public static final String USER_SORT_DATE_ASC = "dateAsc";

	// Time range options
	public static final String USER_RANGE_WEEK = "week";
	/**
	 * convertRange maps each of these keys to a DateRange and treats any other string as total; a
	 * new UserDldCache starts at week.
	 */
	public static final String USER_RANGE_MONTH = "month";
	public static final String USER_RANGE_QUARTER = "quarter";
	public static final String USER_RANGE_YEAR = "year";
	public static final String USER_RANGE_TOTAL = "total";

	// SimpleDateFormats for chart labels
	private SimpleDateFormat hourMinuteFormat;
	private SimpleDateFormat dayHourFormat;
	private SimpleDateFormat monthDayFormat;
	private SimpleDateFormat yearMonthFormat;

	// Thresholds for chart label formatting
	private static final long HOUR_THRESHOLD = (1000 * 60 * 60 * 20);  // 20 hours
	/**
	 * Six days is 518,400,000 ms, which fits in an int, so this product needs no long suffix; the
	 * week range (7 days) lies above it.
	 */
	private static final long DAY_THRESHOLD = (1000 * 60 * 60 * 24 * 6);  // 6 days
	/**
	 * 240 days is 20,736,000,000 ms, beyond the int maximum of 2,147,483,647, so the L on the last
	 * factor makes the final multiplication long instead of wrapping.
	 */
	private static final long MONTH_THRESHOLD = (1000 * 60 * 60 * 24 * 240L);  // 8 months

	//Default time ranges, exact times are approximate
	public static final long WEEK_RANGE = (1000 * 60 * 60 * 24 * 7);
	/**
	 * 30 days is 2,592,000,000 ms, just past the int maximum, which is why this range and the
	 * longer ones end in L while the week range does not need it.
	 */
	public static final long MONTH_RANGE = (1000 * 60 * 60 * 24 * 30L);
	public static final long QUARTER_RANGE = (1000 * 60 * 60 * 24 * 120L);
	public static final long YEAR_RANGE = (1000 * 60 * 60 * 24 * 365L);

	/**
	 * Lazily fetched by getIndexMetrics; stays null while the repository has no metrics for the
	 * asset.
	 */
	private AssetInformation indexMetrics = null;
	/**
	 * When false, getChartJSON returns an empty string without touching the statistics.
	 */
	private boolean computeCharts = true;
	/**
	 * Built by the first qualifying getChartJSON call and returned as is by later calls.
	 */
	private String chartJSON = null;

	/**
	 * Email dialog fields; a null value makes the matching getter rebuild its default on the next
	 * read.
	 */
	private String emailTo;
	private String subject;
	private String message;
	private boolean copySender;
	private boolean userEmailDialogVisible = false;
	/**
	 * Users for the current range, loaded by getUserData and sorted in place by sortUserData, so
	 * the table and the default recipients come from the same array.
	 */
	private UserDownloads[] userDownloads = null;
	/**
	 * Shared by getChartJSON and getUserData; whichever runs first loads it for the range selected
	 * at that moment.
	 */
	private UsageData usageData = null;

	/**
	 * Session-held paging, sort and range state, kept here after the first lookup.
	 */
	private UserDldCache userDldCache = null;

	/**
	 * formatLabel picks among these formats by the span being charted, from hour and minute for
	 * spans up to 20 hours to month and year for spans over 240 days.
	 */
	public Downloads() {
		// Like the other three formats, this one uses the user's locale.
		hourMinuteFormat = new SimpleDateFormat("h:mma", getLocale());
		dayHourFormat = new SimpleDateFormat("EEE ha", getLocale());
		monthDayFormat = new SimpleDateFormat("d MMM", getLocale());
		yearMonthFormat = new SimpleDateFormat("MMM yy", getLocale());
	}

	/**
	 * Builds a new StatisticsData for the asset, or for its main asset when it is a submission,
	 * just to answer this.
	 */
	public boolean isSubmitExists(){
		StatisticsData sd = getStatisticsData();
		return sd.isSubmitExists();
	}

	/**
	 * Passes the asset's type string through FacetConverter.
	 */
	public String getEncodedTypeName() {
		return FacetConverter.convertFacetValue(getAsset().getTypeStr());
	}

	public String getChartJSON() {
		// Only the first call in the render phase with charts enabled builds the JSON. Later calls
		// in the render phase return the cached JSON. Calls outside the render phase or with
		// charts turned off return an empty string.
		if (!isRenderPhase() || !isComputeCharts()) {
			return "";
		}
		if (chartJSON != null) {
			return chartJSON;
		}
		// The range key is read on every call, but if getUserData already loaded usageData, those
		// counts are reused.
		DateRange range = convertRange(getUserRange());
		StatisticsData sd = getStatisticsData();
		if (usageData == null) {
			usageData = sd.getUsageData(range);
		}

		int[] assetUsageData = usageData.getChartCounts();
		int[] assetUsageIndexData = sd.getAssetUsage(range);
		int[] assetBrowsedData = sd.getAssetBrowsed(range);
		int[] usedInBuildData = sd.getUsedInBuild(range);

		// Build summary chart data
		double[] ds = new double[] { usageData.getUses(), Math.round(getAverageUsageByType() * 100) / 100.0, sumChartSeries(usedInBuildData), getUserData().length, getSubscriptionCount() };
		String[] ss = new String[] {	WebMessages.getString("stat_downloads_summary_usages"),
				WebMessages.getString("stat_downloads_summary_type"),
				WebMessages.getString("stat_downloads_summary_build"),
				WebMessages.getString("stat_downloads_summary_users"),
				WebMessages.getString("stat_downloads_summary_sub")
		};
		// The builder writes these five values in reverse, so the subscription count comes first
		// with label value 1 and usages come last with value 5.
		JsonObject usageSummary = createSummaryBarChartJSON(ds, ss, new String[] {
				WebMessages.getString("stat_downloads_tooltip_details"),
				WebMessages.getString("stat_downloads_tooltip_browse"),
		});

		// Build usage details chart data
		JsonObject usageDetails = createSummaryChartJSON(
				new double[] { usageData.getDownloads(), usageData.getArtBrowses() },
				new String[] { WebMessages.getString("stat_downloads_details_downloads"), WebMessages.getString("stat_downloads_details_browses"), },
				new String[] {	WebMessages.getString("stat_downloads_tooltip_return"),
						WebMessages.getString("stat_downloads_tooltip_return") });

		// Build our timeline chart datas
		JsonObject assetUsage = createActivityChartJSON(sd, assetUsageData, range);
		JsonObject indexUsage = createActivityChartJSON(sd, assetUsageIndexData, range);
		JsonObject assetBrowsed = createActivityChartJSON(sd, assetBrowsedData, range);
		JsonObject usedInBuild = createActivityChartJSON(sd, usedInBuildData, range);

		// Send JSON as a response back
		JsonObject jsonResponse = new JsonObject();
		jsonResponse.add("usageSummary", usageSummary);
		jsonResponse.add("usageDetails", usageDetails);
		jsonResponse.add("assetBrowsed", assetBrowsed);
		jsonResponse.add("assetUsage", assetUsage);
		jsonResponse.add("indexUsage", indexUsage);
		jsonResponse.add("usedInBuild", usedInBuild);
		chartJSON = jsonResponse.toString();
		return chartJSON;
	}

	/**
	 * Adds up a count series; an empty array gives 0.
	 */
	private int sumChartSeries(int[] series) {
		int retVal = 0;
		for (int x : series) {
			retVal += x;
		}
		return retVal;
	}

	/**
	 * Writes each value as an object with x as the value and y as its position, plus a label with
	 * the same position, walking the arrays from the end so the last input gets position 0. Labels
	 * and a non-null tooltips array must be at least as long as series, because they are indexed
	 * by series.length-i-1; a null tooltip entry just omits that property.
	 */
	private JsonObject createSummaryChartJSON(double[] series, String[] labels, String[] tooltips) {
		JsonObject summaryJSON = new JsonObject();
		JsonArray seriesJSON = new JsonArray();
		JsonArray labelsJSON = new JsonArray();

		for(int i = 0; i < series.length; i++) {
			// Series
			JsonObject seriesElement = new JsonObject();
			seriesElement.addProperty("x", series[series.length - i - 1]);
			seriesElement.addProperty("y", i);

			if (tooltips != null && tooltips[series.length-i-1] != null) {
				seriesElement.addProperty("tooltip", tooltips[series.length-i-1]);
			}
			seriesJSON.add(seriesElement);

			// Labels
			JsonObject labelElement = new JsonObject();
			labelElement.addProperty("value", i);
			labelElement.addProperty("text", labels[series.length - i - 1]);
			labelsJSON.add(labelElement);
		}

		summaryJSON.add("series", seriesJSON);
		summaryJSON.add("labels", labelsJSON);

		return summaryJSON;
	}

	/**
	 * Works like createSummaryChartJSON, except that series is a plain array of numbers and label
	 * values start at 1: for inputs a, b, c the series is [c, b, a] and the labels map 1 to c, 2
	 * to b and 3 to a.
	 */
	private JsonObject createSummaryBarChartJSON(double[] series, String[] labels, String[] tooltips) {
		JsonObject summaryJSON = new JsonObject();
		JsonArray seriesJSON = new JsonArray();
		JsonArray labelsJSON = new JsonArray();

		for(int i = 0; i < series.length; i++) {
			// Series
			seriesJSON.add(new JsonPrimitive(series[series.length - i - 1]));

			// Labels
			JsonObject labelElement = new JsonObject();
			labelElement.addProperty("value", i + 1);
			labelElement.addProperty("text", labels[series.length - i - 1]);
			labelsJSON.add(labelElement);
		}

		summaryJSON.add("series", seriesJSON);
		summaryJSON.add("labels", labelsJSON);

		return summaryJSON;
	}

	/**
	 * The series keeps the counts in input order; the labels are built separately from a
	 * TimeIterator for the range.
	 */
	private JsonObject createActivityChartJSON(StatisticsData data, int[] actCounts, DateRange range) {
		JsonArray jsonSeries = new JsonArray();
		for (int count : actCounts) {
			jsonSeries.add(new JsonPrimitive(count));
		}

		JsonObject jsonRet = new JsonObject();
		jsonRet.add("series", jsonSeries);

		JsonArray jsonLabels = monthLabels(data.getTimeIterator(range));
		jsonRet.add("labels", jsonLabels);

		return jsonRet;
	}

	/**
	 * Each timestamp from next() gets value size - i and is pushed to the front of tempList, so
	 * three timestamps t0, t1, t2 yield [(1,t2), (2,t1), (3,t0)]. The second loop copies tempList
	 * in that same order, so the JSON lists labels by ascending value, with the iterator's last
	 * timestamp at value 1.
	 */
	private JsonArray monthLabels(TimeIterator timeItr) {
		JsonArray jsonLabels = new JsonArray();

		// Iterate over labels and add them to object
		List<JsonObject> tempList = new ArrayList<JsonObject>();
		// size() is re-read on each pass, and next() is called once per pass.
		for (int i = 0; i < timeItr.size(); i++) {
			Timestamp current = timeItr.next();
			JsonObject o = new JsonObject();
			o.addProperty("value", timeItr.size() - i);
			o.addProperty("text", formatLabel(timeItr, current, timeItr.getRange()));
			tempList.add(0, o);
		}

		// Need to add in reverse order
		for (int i = tempList.size(), j = 0; i > 0; i--) {
			jsonLabels.add(tempList.get(j++));
		}
		return jsonLabels;
	}

	/**
	 * Week, month and quarter spans (7, 30 and 120 days) all fall under the 240-day threshold and
	 * get day-month labels, while a year gets month-year labels. For total, the span is the
	 * asset's age, so an asset created 10 hours ago gets hour-minute labels and one created 3 days
	 * ago gets weekday-hour labels. Any other range returns null.
	 */
	private String formatLabel(TimeIterator timeItr, Timestamp time, DateRange range) {
		long rangeTime = 0;
		switch(range) {
		case WEEK: 
			rangeTime = WEEK_RANGE;
			break;
		case MONTH: 
			rangeTime = MONTH_RANGE;
			break;
		case QUARTER: 
			rangeTime = QUARTER_RANGE;
			break;
		case YEAR: 
			rangeTime = YEAR_RANGE;
			break;
		case TOTAL: // Use difference between now and creation date
			rangeTime = timeItr.getNow().getTime() - timeItr.getAssetCreated().getTime();
			break;
		default: 
			return null;
		}

		if (rangeTime <= HOUR_THRESHOLD) {
			return hourMinuteFormat.format(time);
		} else if (rangeTime <= DAY_THRESHOLD) {
			return dayHourFormat.format(time);
		} else if (rangeTime <= MONTH_THRESHOLD) {
			return monthDayFormat.format(time);
		}
		return yearMonthFormat.format(time);
	}

	/**
	 * Ignores its argument; the value only ever comes from getChartJSON.
	 */
	public void setChartJSON(String json) {
		// Do Nothing
	} 

	/**
	 * Asks the metrics manager and, if it has nothing, queues a warning with the stat_indexing
	 * text on the page. While the result stays null, each call asks again and queues another
	 * warning.
	 */
	private AssetInformation getIndexMetrics(){
		if (indexMetrics == null) {
			RepositoryMetricsManager rmm = RepositoryMetricsManager.getInstance();
			indexMetrics = rmm.getMetrics(getAsset());
			if(indexMetrics == null){
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages.getString("stat_indexing"));
				msg.setSeverity(FacesMessage.SEVERITY_WARN);
				facesContext.addMessage(null, msg);
			}
		}
		return indexMetrics;
	}

	/**
	 * Maps the user's range onto the manager's SortRange of the same name and asks for the average
	 * usage of this asset's type; the return after the switch satisfies the compiler's need for a
	 * return on every path.
	 */
	private double getAverageUsageByType(){
		RepositoryMetricsManager rmm = RepositoryMetricsManager.getInstance();
		switch (convertRange(getUserRange())) {
		case WEEK: 
			return rmm.getAverageUsageByType(getAsset().getTypeStr(), RepositoryMetricsManager.SortRange.WEEK);
		case MONTH: 
			return rmm.getAverageUsageByType(getAsset().getTypeStr(), RepositoryMetricsManager.SortRange.MONTH);
		case QUARTER: 
			return rmm.getAverageUsageByType(getAsset().getTypeStr(), RepositoryMetricsManager.SortRange.QUARTER);
		case YEAR:
			return rmm.getAverageUsageByType(getAsset().getTypeStr(), RepositoryMetricsManager.SortRange.YEAR);
		case TOTAL:
			return rmm.getAverageUsageByType(getAsset().getTypeStr(), RepositoryMetricsManager.SortRange.TOTAL);
		}
		return rmm.getAverageUsageByType(getAsset().getTypeStr(), DEFAULT_DATE_RAGE); 
	}

	/**
	 * Picks the subscription count for the selected range, or returns 0 while index metrics are
	 * unavailable.
	 */
	private long getSubscriptionCount(){
		AssetInformation indexMetrics = getIndexMetrics();
		if(indexMetrics != null){
			switch (convertRange(getUserRange())) {
			case WEEK: 
				return indexMetrics.getSubscriptionCountWeek();
			case MONTH: 
				return indexMetrics.getSubscriptionCountMonth();
			case QUARTER: 
				return indexMetrics.getSubscriptionCountQuarter();
			case YEAR: 
				return indexMetrics.getSubscriptionCountYear();
			case TOTAL:
				return indexMetrics.getSubscriptionCountTotal();
			}
			return indexMetrics.getSubscriptionCountTotal();
		}
		return 0;
	}

	/**
	 * Builds a new StatisticsData on each call; for a submission asset, the statistics are those
	 * of the main asset.
	 */
	private StatisticsData getStatisticsData() {
		if (getAsset().isSubmissionAsset()) {
			return new StatisticsData(getUser(), getMainAsset());
		} 
		return new StatisticsData(getUser(), getAsset());
	}

	/**
	 * Joins the users' emails with ", " and drops the trailing separator, so two users give "e1,
	 * e2". The result is cached until set or reset; because getUserData is empty outside the
	 * render phase, a first call there caches an empty string.
	 */
	public String getUserEmailTo() {
		if (emailTo == null) {
			UserDownloads [] users = getUserData();
			if (users.length != 0) {
				String emails = "";
				for (UserDownloads u : users) {
					emails += u.getEmail() + ", ";
				}
				emailTo = emails.substring(0, emails.length() - 2);
			} else {
				emailTo = "";
			}
		}

		return emailTo;
	}

	public void setUserEmailTo(String emails) {
		this.emailTo = emails;
	}

	/**
	 * Formats the subject template, looked up with the asset's group id, with the asset name, then
	 * resolves its parameters against the asset and the current user; the result is cached until
	 * set or reset.
	 */
	public String getUserEmailSubject() {
		if (subject == null) {
			StringBuilder sb = new StringBuilder(MessageFormat.format(MailMessages.getString("email_asset_subject", getAsset().getGroup().getId()), getAsset().getName()));
			MailUtilities.resolveParameterizedMessage(getAsset(), getRAMUser(), sb);
			subject = sb.toString();
		}
		return subject;
	}

	public void setUserEmailSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * The body defaults to empty and is never null after this getter.
	 */
	public String getUserEmailMessage() {
		if (message == null) {
			message = "";
		}
		return message;
	}

	public void setUserEmailMessage(String message) {
		this.message = message;
	}

	public boolean getUserEmailDialogVisible() {
		return userEmailDialogVisible;
	}

	public void setUserEmailDialogVisible(boolean visible) {
		this.userEmailDialogVisible = visible;
	}

	/**
	 * The checkbox state is held in this bean and cleared by resetUserEmailForm.
	 */
	@Override
	public boolean isCopySender() {
		return copySender;
	}

	@Override
	public void setCopySender(boolean copySender) {
		this.copySender = copySender;
	}

	/**
	 * Runs only after a successful send: null fields make the getters rebuild recipients and
	 * subject, and the dialog closes.
	 */
	private void resetUserEmailForm() {
		this.emailTo = null;
		this.subject = null;
		this.message = null;
		this.copySender = false;
		this.userEmailDialogVisible = false;
	}

	/**
	 * Each failure path (blank To field, unparseable address list or mail error) reopens the
	 * dialog, attaches an error to userEmailDialogForm:userEmailDialog and returns without
	 * resetting, so the user's input stays for correction.
	 */
	public void doUserEmailAction() {
		final Recipients recipients = new Letter.Recipients();

		if (!UtilitiesCommon.isEmptyStringTrimmed(getUserEmailTo())) {
			try {
				// Parses the comma-separated list; one malformed entry throws AddressException,
				// and nothing is sent.
				InternetAddress[] addresses = InternetAddress.parse(getUserEmailTo());

				for (InternetAddress address : addresses) {
					recipients.getCustomAddresses().add(address.getAddress());
				}

				// The sender is added only when the box is ticked and the sender address is not
				// empty.
				if (isCopySender() && !UtilitiesCommon.isEmptyString(getEmailFrom())) {
					recipients.getCustomAddresses().add(getEmailFrom());
				}

			} catch (AddressException e) {
				setUserEmailDialogVisible(true);
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), e.getMessage());
				facesContext.addMessage("userEmailDialogForm:userEmailDialog", msg);
				return;
			}

		} else {
			setUserEmailDialogVisible(true);
			String emailErrorTo = WebMessages.getString("errorMessage_specify_email_to");
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emailErrorTo, emailErrorTo);
			facesContext.addMessage("userEmailDialogForm:userEmailDialog", msg);
			return;
		}

		try {
			String body = getUserEmailMessage();
			// The same text goes into both body parameters, and the letter is sent under the
			// current user's uid.
			Letter message = new Letter(recipients, getUserEmailSubject(), body, body, getRAMUser().getUid());
			PostOffice.send(message);
		} catch (RAMMailException e) {
			setUserEmailDialogVisible(true);
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), e.getMessage());
			facesContext.addMessage("userEmailDialogForm:userEmailDialog", msg);
			return;
		}

		resetUserEmailForm();
	}

	/**
	 * Returns one page of the sorted users; the list is backed by the array.
	 */
	public List getUserDownloads() {
		UserDownloads [] userData = getUserData();
		if (userData.length == 0) {
			return Collections.EMPTY_LIST;
		}

		sortUserData();
		int page = getUserPage();
		// Page 1 spans indexes 0 to 20; with 45 users, page 3 spans 40 to 45, with min trimming
		// the last page.
		int fromIndex = Math.max(page * USERS_PER_PAGE - USERS_PER_PAGE, 0);
		int toIndex = Math.min(page * USERS_PER_PAGE, userDownloads.length);
		return Arrays.asList(userData).subList(fromIndex, toIndex);
	}

	/**
	 * Outside the render phase, this also discards any loaded array, so the next render-phase call
	 * reloads it.
	 */
	private UserDownloads [] getUserData() {
		// Outside the render phase no user data is loaded
		if (!isRenderPhase()) {
			userDownloads = new UserDownloads[0];
			return userDownloads;
		} 
		// An empty array counts as not loaded, so a range with no users asks usageData again on
		// each call.
		if (userDownloads == null || userDownloads.length == 0) {
			StatisticsData sd = getStatisticsData();
			if (usageData == null) {
				usageData = sd.getUsageData(convertRange(getUserRange()));
			}
			userDownloads = usageData.getUserArray();
		}
		return userDownloads;
	}

	/**
	 * Sorts userDownloads in place by the cached sort key, and an unrecognised key leaves the
	 * order unchanged. The count, rating and date DSC keys put the highest or newest first, and
	 * their ASC keys reverse that.
	 */
	private void sortUserData() {
		if (getUserSort().equals(USER_SORT_NAME_DSC)) {
			Arrays.sort(userDownloads, new Comparator<UserDownloads>() {
				@Override
				public int compare(UserDownloads u1, UserDownloads u2) {
					return u1.getName().compareToIgnoreCase(u2.getName());
				}
			});
		} else if (getUserSort().equals(USER_SORT_NAME_ASC)) {
			Arrays.sort(userDownloads, new Comparator<UserDownloads>() {
				@Override
				public int compare(UserDownloads u1, UserDownloads u2) {
					return u2.getName().compareToIgnoreCase(u1.getName());
				}
			});
		} else if (getUserSort().equals(USER_SORT_DLD_DSC)) {
			Arrays.sort(userDownloads, new Comparator<UserDownloads>() {
				@Override
				public int compare(UserDownloads u1, UserDownloads u2) {
					return (u2.getCount() - u1.getCount());
				}
			});
		} else if (getUserSort().equals(USER_SORT_DLD_ASC)) {
			Arrays.sort(userDownloads, new Comparator<UserDownloads>() {
				@Override
				public int compare(UserDownloads u1, UserDownloads u2) {
					return (u1.getCount() - u2.getCount());
				}
			});
		} else if (getUserSort().equals(USER_SORT_RATING_DSC)) {
			Arrays.sort(userDownloads, new Comparator<UserDownloads>() {
				@Override
				public int compare(UserDownloads u1, UserDownloads u2) {
					return (u2.getRating() - u1.getRating());
				}
			});
		} else if (getUserSort().equals(USER_SORT_RATING_ASC)) {
			Arrays.sort(userDownloads, new Comparator<UserDownloads>() {
				@Override
				public int compare(UserDownloads u1, UserDownloads u2) {
					return (u1.getRating() - u2.getRating());
				}
			});
		} else if (getUserSort().equals(USER_SORT_DATE_DSC)) {
			Arrays.sort(userDownloads, new Comparator<UserDownloads>() {
				@Override
				public int compare(UserDownloads u1, UserDownloads u2) {
					return u2.getLastTimestamp().compareTo(u1.getLastTimestamp());
				}
			});
		} else if (getUserSort().equals(USER_SORT_DATE_ASC)) {
			Arrays.sort(userDownloads, new Comparator<UserDownloads>() {
				@Override
				public int compare(UserDownloads u1, UserDownloads u2) {
					return u1.getLastTimestamp().compareTo(u2.getLastTimestamp());
				}
			});
		}
	}

	/**
	 * Reuses the session's cache when it belongs to this asset; otherwise it stores a fresh one
	 * with default page, sort and range.
	 */
	private UserDldCache getUserDldCache() {
		if (userDldCache == null) {
			if (getFacesContext().getExternalContext().getSessionMap().containsKey(USER_DLD_KEY)) {
				userDldCache = (UserDldCache) getFacesContext().getExternalContext().getSessionMap().get(USER_DLD_KEY);
				// A cache left by another asset is replaced, so state resets when the viewed asset
				// changes.
				if (!getAsset().getId().equals(userDldCache.getGuid())) {
					setUserDldCache(new UserDldCache(getAsset().getId()));
				}
			} else {
				setUserDldCache(new UserDldCache(getAsset().getId()));
			}
		}
		return userDldCache;
	}

	/**
	 * Updates the session and the field together, so later reads in this bean and later requests
	 * see the same object.
	 */
	private void setUserDldCache(UserDldCache u) {
		getFacesContext().getExternalContext().getSessionMap().put(USER_DLD_KEY, u);
		userDldCache = u;
	}

	public int getUserPage() {
		return getUserDldCache().getPage();
	}

	public void setUserPage(int p) {
		getUserDldCache().setPage(p);
	}

	/**
	 * Zero users still give 1 page; 40 users give 2, and 45 give 3.
	 */
	public int getUserMaxPage() {
		UserDownloads[] userData = getUserData();
		if (userData.length % USERS_PER_PAGE == 0) {
			return Math.max(userData.length / USERS_PER_PAGE, 1);
		}
		return userData.length / USERS_PER_PAGE + 1;
	}

	public String getUserSort() {
		return getUserDldCache().getSort();
	}

	public void setUserSort(String userSort) {
		getUserDldCache().setSort(userSort);
	}

	public String getUserRange() {
		return getUserDldCache().getRange();
	}

	/**
	 * Returns to page 1 when the range changes, so a page number chosen for one range's user list
	 * isn't applied to another's.
	 */
	public void setUserRange(String userRange) {
		if (!getUserDldCache().getRange().equals(userRange)) {
			setUserPage(1);
		}
		getUserDldCache().setRange(userRange);
	}

	public boolean isComputeCharts() {
		return computeCharts;
	}

	public void setComputeCharts(boolean computeCharts) {
		this.computeCharts = computeCharts;
	}

	/**
	 * Expects a non-null key; an unknown key maps to TOTAL, the same as the total key.
	 */
	private DateRange convertRange(String range) {
		if (range.equals(USER_RANGE_WEEK)) {
			return DateRange.WEEK;
		} else if (range.equals(USER_RANGE_MONTH)) {
			return DateRange.MONTH;
		} else if (range.equals(USER_RANGE_QUARTER)) {
			return DateRange.QUARTER;
		} else if (range.equals(USER_RANGE_YEAR)) {
			return DateRange.YEAR;
		} else if (range.equals(USER_RANGE_TOTAL)) {
			return DateRange.TOTAL;
		} else {
			return DateRange.TOTAL;
		}
	}

	public int getUsersPerPage() {
		return USERS_PER_PAGE;
	}

	/**
	 * Returns one registry image when this column has the DSC key, another when it has the ASC
	 * key, and a third for any other sort; the three getters below follow the same pattern.
	 */
	public String getUserNameSortImage() {
		if (getUserSort().equals(USER_SORT_NAME_DSC)) {
			return RAMImageRegistry.getImagePath(10);
		} else if (getUserSort().equals(USER_SORT_NAME_ASC)) {
			return RAMImageRegistry.getImagePath(9);
		} else {
			return RAMImageRegistry.getImagePath(11);
		}
	}

	public String getUserDldSortImage() {
		if (getUserSort().equals(USER_SORT_DLD_DSC)) {
			return RAMImageRegistry.getImagePath(10);
		} else if (getUserSort().equals(USER_SORT_DLD_ASC)) {
			return RAMImageRegistry.getImagePath(9);
		} else {
			return RAMImageRegistry.getImagePath(11);
		}
	}

	public String getUserRatingSortImage() {
		if (getUserSort().equals(USER_SORT_RATING_DSC)) {
			return RAMImageRegistry.getImagePath(10);
		} else if (getUserSort().equals(USER_SORT_RATING_ASC)) {
			return RAMImageRegistry.getImagePath(9);
		} else {
			return RAMImageRegistry.getImagePath(11);
		}	
	}

	public String getUserDateSortImage() {
		if (getUserSort().equals(USER_SORT_DATE_DSC)) {
			return RAMImageRegistry.getImagePath(10);
		} else if (getUserSort().equals(USER_SORT_DATE_ASC)) {
			return RAMImageRegistry.getImagePath(9);
		} else {
			return RAMImageRegistry.getImagePath(11);
		}	
	}

	/**
	 * Per-session table state tied to one asset id by guid.
	 */
	private static class UserDldCache {
		private String guid;
		private int page;
		private String sort;
		private String range;

		/**
		 * New state starts on page 1, sorted by date descending, over the week range.
		 */
		public UserDldCache(String guid) {
			this.guid = guid;
			this.page = 1;
			this.sort = USER_SORT_DATE_DSC;
			this.range = USER_RANGE_WEEK;
		}

		public String getGuid() {
			return guid;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		public String getRange() {
			return range;
		}

		public void setRange(String range) {
			this.range = range;
		}
	}

}
