package com.ibm.ram.repository.audit;

import com.ibm.ram.repository.core.IRepositoryAccess;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Custom activities reported against assets. This activity has an optionally-provided description.
 */
public class CustomAssetActivity extends AbstractAssetActivity {

	/**
	 * Set before the read, so a failed read is never retried and the description stays null.
	 */
	private boolean initialized = false;
	private String description;
	
	/**
	 * Create an instance of this activity object
	 * @param result the internal metrics result object with raw data from the database
	 */
	public CustomAssetActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);		
	}
	
	private void initIfNeeded() {
		if (!initialized) {
			initialized=true;
			try {
				description = IRepositoryAccess.FACTORY.getInstance().readLongStringData(getLongStringData());
			} catch (IRepositoryAccess.CollisionDetectedException e) {				
			} catch (IRepositoryAccess.MetricNotFoundException e) {
			}				
		}
	}
	

	/**
	 * The locale and time zone are ignored; the stored text is returned as entered.
	 */
	public String getDescription(Locale locale, TimeZone tz) {
		initIfNeeded();
		// Falls back to the label when no description was stored or it could not be read.
		return description!=null ? description : getLabel();		
	}

	public String getTitle(Locale locale, TimeZone tz) {
		// Not localized; the label comes straight from the raw string data.
		return "Custom asset activity - "+getLabel(); //$NON-NLS-1$
	}
	
	/**
	 * Get the stored label value assigned to this activity
	 * @return the custom activity text
	 */
	public String getLabel() {
		return getStringData();
	}

	/**
	 * Get the stored description of this activity
	 * @return the stored description, or null if none could be read
	 */
	public String getDescription() {
		initIfNeeded();
		return description;
	}
}
