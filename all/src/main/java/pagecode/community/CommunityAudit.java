/*
 * Backs a community audit page where the user ticks activity types and a date range, runs a
 * community activity audit through ActivityManager, sorts the results for a sortable table and can
 * export them as CSV. Selections, dates, the report id, the result wrapper and the community id
 * are kept in the HTTP session so that they survive across requests. checkSameComm drops that
 * session state whenever a different community is viewed. The CSV export reads the selected types
 * and dates back from the session, so it reflects the most recent audit generation and date
 * settings rather than the current form.
 */
package pagecode.community;

import com.ibm.faces.component.UISortHeader;
import com.ibm.ram.common.util.CSVExporter;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.repository.audit.ActivityAuditResult;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.sdo.Entitlement;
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
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class CommunityAudit extends CommunityProfileBase {
	private static final Logger LOGGER = Logger.getLogger(CommunityAudit.class);
	
	public static final String REPORT_ID_PARAM = "reportId";
	/**
	 * Report id used when neither the request nor the session names one.
	 */
	private final String REPORT_REPOSITORY_CONTENTS = "repositoryContentsReport";

	private final String REPORT_AUDIT = "activityAudit";
	/**
	 * Setting this id clears the stored audit state and then switches the report to REPORT_AUDIT.
	 */
	private final String REPORT_AUDIT_RESET = "activityAuditReset";
	
	private Date fromDate;
	private Date toDate;
	/**
	 * Built lazily from getActivityTypes, with one row per type. The rows' selected flags decide
	 * which types generateAudit queries.
	 */
	private TableEntry[] tableEntries;
	private int[] activityTypes;
	/**
	 * Per-request reference only. getAudit overwrites it from the session copy under RESULT_KEY on
	 * every call.
	 */
	private AuditResultsWrapper audit;
	private String reportId;
	
	public static final String RESULT_KEY = "commAuditResults";
	public static final String COMM_KEY = "reportCommunity";
	public static final String COMMUNITY_SELECTED_TYPES = "community.audit.selectedTypes";
	public final String COMMUNITY_TO_DATE_SESSION_PARAM = "COMMUNITY_TO_DATE";
	public final String COMMUNITY_FROM_DATE_SESSION_PARAM = "COMMUNITY_FROM_DATE";

	/**
	 * sortIDs and sortHeader are parallel arrays, so the id at index i labels the header at index
	 * i. The comparator in doSort uses the same index, and index 4 (sortTime) is the default
	 * column.
	 */
	private static String[] sortIDs = { "sortUser", "sortAction", "sortTarget", "sortDescription", "sortTime" };
	private static String[] sortHeader = { WebMessages.getString("column_user"), WebMessages.getString("column_action"), WebMessages.getString("column_target"), WebMessages.getString("column_description"), WebMessages.getString("column_time") };
	
	/**
	 * Holds the activity array together with the column and direction last applied to it, so
	 * doSort can skip re-sorting an unchanged order. It is stored in the session between requests.
	 */
	public static class AuditResultsWrapper {
		private IActivity[] audit;
		private String sortedId, sortDirection;
		private boolean resultsTruncated = false;
		
		/**
		 * Only generateAudit creates instances, taking the activity array straight from the audit
		 * result.
		 */
		private AuditResultsWrapper(ActivityAuditResult result) {
			this.audit = result.getActivities();
		}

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
			return sortDirection;
		}
		
		public boolean isResultsTruncated() {
			return resultsTruncated;
		}
		
		public void setResultsTrucated(boolean resultsTrucated) {
			this.resultsTruncated = resultsTrucated;
		}
	}
	
	/**
	 * The id is resolved once per bean, in this order: request parameter (also saved to the
	 * session through setReportId), then session value, then REPORT_REPOSITORY_CONTENTS.
	 * checkSameComm runs first so that a stale id left by another community is removed before the
	 * session is read.
	 */
	public String getReportId() {
		if (null == reportId) {
			checkSameComm();
			if (getFacesContext().getExternalContext().getRequestParameterMap().containsKey(REPORT_ID_PARAM)) {
				setReportId(getFacesContext().getExternalContext().getRequestParameterMap().get(REPORT_ID_PARAM));
			} else {
				if (getFacesContext().getExternalContext().getSessionMap().containsKey(REPORT_ID_PARAM)) {
					this.reportId = (String)getFacesContext().getExternalContext().getSessionMap().get(REPORT_ID_PARAM);
				} else {
					this.reportId = REPORT_REPOSITORY_CONTENTS;
				}
			}
		}

		return reportId;
	}

	/**
	 * reportId must be non-null because equals is called on it. A reset removes the results, types
	 * and both dates from the session, but not COMM_KEY. The resulting id is always written to the
	 * session.
	 */
	public void setReportId(String reportId) {
		if (reportId.equals(REPORT_AUDIT_RESET)) {
			getFacesContext().getExternalContext().getSessionMap().remove(RESULT_KEY);
			getFacesContext().getExternalContext().getSessionMap().remove(COMMUNITY_SELECTED_TYPES);
			getFacesContext().getExternalContext().getSessionMap().remove(COMMUNITY_FROM_DATE_SESSION_PARAM);
			getFacesContext().getExternalContext().getSessionMap().remove(COMMUNITY_TO_DATE_SESSION_PARAM);
			reportId = REPORT_AUDIT;
		}
		
		this.reportId = reportId;
		getFacesContext().getExternalContext().getSessionMap().put(REPORT_ID_PARAM, reportId);
	}
	
	public void setFromDate(Date date) {
		this.fromDate = date;
		// The session copy is what writeAuditExporter later restores.
		getFacesContext().getExternalContext().getSessionMap().put(COMMUNITY_FROM_DATE_SESSION_PARAM, fromDate);
	}
	
	public Date getFromDate() {
		if (null == fromDate) {
			// Defaults to midnight seven days ago; this default is not put into the session.
			fromDate = getDate(Calendar.DAY_OF_YEAR, -7);
		}
		
		return fromDate;
	}
		
	/**
	 * Moves the time to 23:59:59 on the same calendar day so the whole end day is included. For
	 * example, 10:15:30.250 becomes 23:59:59.250, because milliseconds are not reset.
	 */
	public void setToDate(Date date) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		this.toDate = cal.getTime();
		getFacesContext().getExternalContext().getSessionMap().put(COMMUNITY_TO_DATE_SESSION_PARAM, toDate);
	}
	
	public Date getToDate() {
		if (null == toDate) {
			// Defaults to the current instant, not the end of the day, and the default is not
			// stored in the session.
			toDate = new Date();
		}
		
		return toDate;
	}
	
	/**
	 * Keeps the wall-clock fields read in the server's default zone and re-reads them in the
	 * user's zone. For example, 09:00:00 on a UTC server for a UTC+2 user becomes 09:00 in UTC+2,
	 * which is 07:00 UTC. Milliseconds are dropped because clear() resets them. If both zones have
	 * the same rules, the input is returned unchanged.
	 */
	private Date convertFromLocalToUserTimezone(Date indate) {
		if (TimeZone.getDefault().hasSameRules(getTimezone())) {
			return indate;
		}
		
		//convert system time to user's time
		Calendar clocal = Calendar.getInstance();
		clocal.setTime(indate);
		Calendar preferred = Calendar.getInstance(getTimezone());
		preferred.clear();
		preferred.set(clocal.get(Calendar.YEAR), clocal.get(Calendar.MONTH), clocal.get(Calendar.DATE),
						  clocal.get(Calendar.HOUR_OF_DAY), clocal.get(Calendar.MINUTE),
						  clocal.get(Calendar.SECOND));
		return preferred.getTime();
	}

	
	public String getFromDateParam() {
		return getRAMContext("sdt");
	}
	
	public String getToDateParam() {
		return getRAMContext("edt");
	}
		
	/**
	 * Shifts the current time by value units of field, then subtracts the hour, minute, second and
	 * millisecond fields to reach the start of that day. For example, 14:30:10.500 with
	 * DAY_OF_YEAR and -7 gives midnight seven days earlier.
	 */
	private Date getDate(int field, int value) {
		Calendar cal = new GregorianCalendar();
		cal.add(field, value);
		cal.add(Calendar.HOUR_OF_DAY, -cal.get(Calendar.HOUR_OF_DAY));
		cal.add(Calendar.MINUTE, -cal.get(Calendar.MINUTE));
		cal.add(Calendar.SECOND, -cal.get(Calendar.SECOND));
		cal.add(Calendar.MILLISECOND, -cal.get(Calendar.MILLISECOND));
		
		return cal.getTime();
	}
	
	/**
	 * On the first visit this only records the community id. On a mismatch it wipes every audit
	 * key and then records the new id, which clearSession has just removed.
	 */
	private void checkSameComm() {
		if (getFacesContext().getExternalContext().getSessionMap().containsKey(COMM_KEY)) {
			Integer sessionCommID = (Integer)getFacesContext().getExternalContext().getSessionMap().get(COMM_KEY);
			if (sessionCommID.intValue() != getCommunity().getId()) {
				clearSession();
				getFacesContext().getExternalContext().getSessionMap().put(COMM_KEY, getCommunity().getId());
			}
		} else {
			getFacesContext().getExternalContext().getSessionMap().put(COMM_KEY, getCommunity().getId());
		}
	}
	
	private void clearSession() {
		getFacesContext().getExternalContext().getSessionMap().remove(REPORT_ID_PARAM);
		getFacesContext().getExternalContext().getSessionMap().remove(RESULT_KEY);
		getFacesContext().getExternalContext().getSessionMap().remove(COMM_KEY);
		getFacesContext().getExternalContext().getSessionMap().remove(COMMUNITY_SELECTED_TYPES);
		getFacesContext().getExternalContext().getSessionMap().remove(COMMUNITY_FROM_DATE_SESSION_PARAM);
		getFacesContext().getExternalContext().getSessionMap().remove(COMMUNITY_TO_DATE_SESSION_PARAM);
	}
	
	/**
	 * When no type is selected, nothing is queried and audit keeps whatever getAudit loaded. A
	 * null result also leaves it untouched.
	 */
	public void generateAudit() {
		// Besides collecting the selected types, this call stores them in the session for the CSV
		// export.
		int[] types = getSelectedItemsArray();
		if (types.length > 0) {
			// convert the selected dates to the user's timezone
			Timestamp from = new Timestamp(convertFromLocalToUserTimezone(getFromDate()).getTime());
			Timestamp to = new Timestamp(convertFromLocalToUserTimezone(getToDate()).getTime());
			ActivityAuditResult result = ActivityManager.getInstance().getActivityAuditResultForCommunity(getRAMUser(),
										from, to, getCommunity(),
										types);
			if (null != result) {
				audit = new AuditResultsWrapper(result);

				// The flag set here makes getTotalAuditResults pick the "more results" message.
				if (result.isTruncated()) {			
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(
							FacesMessage.SEVERITY_INFO,
							MessageFormat.format(WebMessages
									.getString("community_metrics_audit_results_activity_cap_msg"),
									new Integer(100)), null));
					this.audit.setResultsTrucated(true);
				}
			}
		}
	}

	/**
	 * The session copy always wins over the field. An audit is generated only when the session has
	 * none, then the wrapper is sorted and written back so that its sort state persists. Returns
	 * null if nothing was generated.
	 */
	public AuditResultsWrapper getAudit() {
		checkSameComm();
		audit = (AuditResultsWrapper) getFacesContext().getExternalContext().getSessionMap().get(RESULT_KEY);
		if (audit == null) {
			generateAudit();
		}
		
		doSort();
		
		getFacesContext().getExternalContext().getSessionMap().put(RESULT_KEY, audit);
		 
		return audit;
	}
	
	public int getNumberOfAuditResults() {
		// Each getAudit call re-reads the session and calls doSort, which returns early when the
		// order is unchanged.
		return getAudit() == null ? 0 : getAudit().getResults().length;
	}
	
	/**
	 * Going through getTableEntries makes sure the rows exist before the array field is read. The
	 * type codes come out in table order.
	 */
	private List getSelectedItems() {
		List selectedTypes = new ArrayList();
		for (int i = 0; i < getTableEntries().length; i++){
			if (tableEntries[i].isSelected()) {
				selectedTypes.add(new Integer(tableEntries[i].getType()));
			}
		}
		
		return selectedTypes;
	}
	
	private int[] getSelectedItemsArray(){
		List list = getSelectedItems();
		int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = ((Integer)list.get(i)).intValue();
		}
		
		// writeAuditExporter reads this array instead of the table rows.
		getFacesContext().getExternalContext().getSessionMap().put(COMMUNITY_SELECTED_TYPES, array);
		return array;
	}
	
	public int[] getActivityTypes() {
		if (activityTypes == null) {
			activityTypes = ActivityManager.AUDIT_COMMUNITY_ACTIVITIES;
		}
		return activityTypes;
	}
	
	/**
	 * One selectable row per activity type. The name and description are looked up from
	 * ActivityManager when the row is built.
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

		/**
		 * Re-fetches the name for the new type but blanks the description rather than looking it
		 * up again.
		 */
		public void setType(int type) {
			this.type = type;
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
	
	/**
	 * Rows start unselected, because the boolean field defaults to false.
	 */
	public TableEntry[] getTableEntries() {
		if (null == tableEntries) {
			tableEntries = new TableEntry[getActivityTypes().length];
			for (int i = 0; i < tableEntries.length; i++) {
				tableEntries[i] = new TableEntry(getActivityTypes()[i]);
			}
		}
		return tableEntries;
	}
	
	public void doSort() {
		if (audit == null || audit.getResults() == null) {
			return;
		}

		String sortID = getSortID();
		String sortType = getSortType();

		// Checks with == whether the same String objects as the last applied column and direction
		// are being used, and if so leaves the array in its existing order.
		if (sortID == audit.getSortColumn() && sortType == audit.getSortDirection()) {
			return;
		}

		final Locale locale = getLocale();
		final Collator c = Collator.getInstance(locale);

		String sType = sortType;
		// "sortbi" leaves the array unsorted, although the sort state below is still recorded.
		// "sortbiup" sorts ascending, and any other value, including the default "sortdesc", sorts
		// descending.
		if (!sortType.equals("sortbi")) {
			Arrays.sort(audit.getResults(), new Comparator() {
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
						// A missing user or name surfaces as a NullPointerException and sorts as
						// an empty string.
						try {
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
					}

					return null;
				}

				public int compare(Object o1, Object o2) {
					IActivity e1 = (IActivity) o1;
					IActivity e2 = (IActivity) o2;
					
					Object val1 = getVal(e1);
					Object val2 = getVal(e2);
					
					// Null values become empty strings so that they go through the collator path.
					if (val1 == null)
						val1 = "";
					if (val2 == null)
						val2 = "";
					
					// Strings are ordered by the locale's Collator and timestamps by their natural
					// order. The descending branch swaps the operands.
					if (sType.equals("sortbiup")) {
						if (val1 instanceof String) {
							return c.compare(val1, val2);
						} else {
							return ((Timestamp)val1).compareTo((Timestamp)val2);
						}
					} else {
						if (val1 instanceof String) {
							return c.compare(val2, val1);
						} else {
							return ((Timestamp)val2).compareTo((Timestamp)val1);
						}
					}
				}
			});
		}

		// Recorded even when no sort ran, so the next call with the same settings returns early.
		audit.setSortDirection(sortType);
		audit.setSortColumn(getSortID());
	}
	
	private String getSortType() {
		String type = UISortHeader.getCurrentSortOrder();
		// With no active sort header the direction defaults to descending, which together with the
		// sortTime default shows the newest activity first.
		if (type == null)
			type = "sortdesc";

		return type;
	}

	private String getSortID() {
		String ID = UISortHeader.getSortHeaderId();
		if (ID == null)
			ID = sortIDs[4];

		return ID;
	}

	/**
	 * Returns the localized label of the current sort column, or null if the id matches none of
	 * the entries in sortIDs.
	 */
	public String getHeaderSorted() {
		String id = getSortID();

		for (int i = 0; i < sortIDs.length; i++) {
			if (id.equals(sortIDs[i])) {
				return sortHeader[i];
			}
		}

		return null;
	}
	
	/**
	 * Returns "sortbiup" only while the time column is the current sort column.
	 */
	public String getNameDefaultSortOrder() {
		if (sortIDs[4].equals(getSortID())) {
			return "sortbiup";
		}

		return "sortbi";
	}
	
	/**
	 * The response headers are set before anything is written, so the browser receives a CSV
	 * attachment. responseComplete runs in the finally block, so JSF skips normal rendering
	 * whether or not the write fails. IO errors are only logged, and null is returned on every
	 * path.
	 */
	public String doExportToCSV() {
		HttpServletResponse response = (HttpServletResponse)facesContext.getExternalContext().getResponse();
		response.setContentType("text/csv;charset=utf-8");
		response.setHeader("Content-Disposition", "attachment; filename=\"ram_report.csv\"");
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		
		try {
			PrintWriter sos = response.getWriter();
			
			sos = writeAuditExporter(sos);
		} catch (IOException e) {
			LOGGER.error("CVS Export error", e);
			return null;
		} finally {
			getFacesContext().responseComplete();
		}
		
		return null;
	}
	
	/**
	 * Writes nothing beyond what the writer already holds unless the report is the activity audit.
	 * It writes a header row of nine localized columns, then restores the session dates through
	 * the setters (setToDate forces 23:59:59 again) and converts them to the user's zone as
	 * generateAudit does. It then lets ActivityManager write the rows, with dates formatted in the
	 * user's locale and zone.
	 */
	private PrintWriter writeAuditExporter(PrintWriter sos) throws IOException {
		if (sos == null || !getReportId().equals(REPORT_AUDIT))
			return sos;

		CSVExporter exporter = CSVExporter.create(sos, null,
				new String[] { WebMessages.getString("column_action"),
						WebMessages.getString("column_target"),
						WebMessages.getString("column_user"),
						WebMessages.getString("column_description"),
						WebMessages.getString("column_date"),
						WebMessages.getString("column_communityName"),
						WebMessages.getString("column_guid"),
						WebMessages.getString("column_version"),
						WebMessages.getString("column_submission") });
		exporter.setColumnNotNumber(7, true);
		sos.println();
		sos.flush();

		int[] types = (int[]) getFacesContext().getExternalContext().getSessionMap().get(COMMUNITY_SELECTED_TYPES);
		
		if (types.length > 0) {
			Date fromTimestamp = (Date)getFacesContext().getExternalContext().getSessionMap().get(COMMUNITY_FROM_DATE_SESSION_PARAM);
			Date toTimestamp = (Date)getFacesContext().getExternalContext().getSessionMap().get(COMMUNITY_TO_DATE_SESSION_PARAM);
			setFromDate(fromTimestamp);
			setToDate(toTimestamp);
			// convert the selected dates to the user's timezone
			Timestamp from = new Timestamp(convertFromLocalToUserTimezone(getFromDate()).getTime());
			Timestamp to = new Timestamp(convertFromLocalToUserTimezone(getToDate()).getTime());
			// SHORT date and SHORT time styles, in the user's locale and time zone.
			DateFormat dateFormatter = RAMDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, getLocale());
			dateFormatter.setTimeZone(getTimezone());
			
			sos = ActivityManager.getInstance().writeActivityAuditForCommunity(getCommunity(), 
										getRAMUser(),
										from, to, 
										types,
										dateFormatter,
										sos,
										exporter);
		}
		
		return sos;
	}
		
	public String getSortBiImage() {
		return RAMImageRegistry.getAbsoluteImagePath(11);
	}
	
	public String getSortBiUpImage() {
		return RAMImageRegistry.getAbsoluteImagePath(9);
	}
	
	public String getSortBiDownImage() {
		return RAMImageRegistry.getAbsoluteImagePath(10);
	}
	
	/**
	 * Requires the current user to hold the admin entitlement on this community. The assertion is
	 * the only effect, and null is always returned.
	 */
	@Override
	public String checkRender() {
		// check that user has admin role in community
		getRAMUser().assertEntitled(getCommunity(), Entitlement.ADMIN_LITERAL);
		
		return null;
	}
	
	/**
	 * The count is 0 when no audit exists. The truncation flag chooses between the two message
	 * keys, and the count is filled into the chosen message.
	 */
	public String getTotalAuditResults(){
		int count = (getAudit() == null) ? 0 : getAudit().getResults().length;
		if (getAudit() != null && getAudit().isResultsTruncated()) {
			return MessageFormat.format(WebMessages.getString("text_more_audit_results_found_total"), 
					new Integer(count));			
		} else {
			return MessageFormat.format(WebMessages.getString("text_audit_results_found_total"), 
					new Integer(count));
		}		
	}
}
