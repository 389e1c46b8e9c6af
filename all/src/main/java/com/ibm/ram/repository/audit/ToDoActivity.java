/*
 * Renders an activity whose long string data holds a serialized stored message. The message is
 * read by activity id and collision count, then formatted with a locale-specific date format set
 * to the client time zone. The result is cached until the locale or time zone changes. The title
 * is always null.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An activity whose description is a stored message
 */
public class ToDoActivity extends AbstractActivity {
	
	private Locale lastDescriptionLocale;
	private TimeZone lastDescriptionTimeZone;
	/**
	 * Create a new to do activity
	 * @param result the internal metrics result object with raw data from the database
	 */
	public ToDoActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}
	
	public String getDescription(Locale locale, TimeZone tz) {		
		// Both locale and time zone are compared, since dates inside the message depend on each.
		if (description==null 
				|| !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)
				|| !UtilitiesCommon.objectsEqual(tz, lastDescriptionTimeZone)) {			
			lastDescriptionLocale = locale;
			lastDescriptionTimeZone = tz;
			StoredMessage sm = null;
			try {
				// A collision or missing metric leaves sm null, which produces an empty
				// description below.
				sm = StoredMessage.createFromSerializedReader(IRepositoryAccess.FACTORY.getInstance().getMetricLongStringData(activityId,getCollisionCount()));
			} catch (IRepositoryAccess.CollisionDetectedException e) {
			} catch (IRepositoryAccess.MetricNotFoundException e) {				
			}			
			if (sm!=null) {
				DateFormat df = RAMDateFormat.getDateTimeInstance(locale);
				// Dates in the message are shown in the client's zone instead of the server
				// default.
				df.setTimeZone(tz);
				description = AbstractMessages.formSingleString(AbstractMessages.formatStoredMessage(sm,locale,df));
			}			
			else {
				description = ""; //$NON-NLS-1$
			}			
		}
		return description;
	}

	public String getTitle(Locale locale, TimeZone tz) {
		return null;
	}

}
