/*
 * Describes a development-link activity. Its artifact comes from the plain string data, and its
 * Eclipse project and team details come from encoded long string data. initIfNeeded decodes that
 * data once, and every getter for decoded values calls it first, so call order does not matter.
 * Description and title are cached per locale, and getTeamInfo encodes the team properties into a
 * string once.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.activities.RAMActivityTeamInfo;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AssetDevActivity extends AbstractAssetActivity {
	
	private String eclipseProject;
	private RAMActivityTeamInfo teamInfo = new RAMActivityTeamInfo();
	private String teamInfoString;
	private boolean initialized;
	
	public AssetDevActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}
	
	private void initIfNeeded() {
		if (!initialized) {
			// Set before decoding, so a failure is not retried. teamInfo then stays empty and the
			// team getters return null.
			initialized = true;
			try {
				Map<String, String> persistedValues = Utilities.decodeXML(getLongStringData());
				eclipseProject = persistedValues.get("ECLIPSE_PROJECT"); //$NON-NLS-1$
				// A fresh instance is loaded from the same decoded map that supplied the project
				// name.
				teamInfo = new RAMActivityTeamInfo();
				teamInfo.initialize(persistedValues);
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				//ignore
			} catch (IRepositoryAccess.MetricNotFoundException e) {
				//ignore
			}
		}
	}
	
	private Locale lastDescriptionLocale;
	@Override
	public String getDescription(Locale locale, TimeZone tz) {
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			// The detailed message needs all three team values. If any is null, e.g. a missing
			// team type, the shorter message with only the artifact is used.
			if (getTeamServer() != null && getTeamArea() != null && getTeamType() != null) {
				description = MessageFormat.format(CoreMessages.getString("event.devlink.description", locale), getArtifact(), getTeamServer(), getTeamArea(), getTeamType()); //$NON-NLS-1$
			} else {
				description = MessageFormat.format(CoreMessages.getString("event.devlink.description2", locale), getArtifact()); //$NON-NLS-1$
			}
		}
		return description;
	}
	
	private Locale lastTitleLocale;
	private String title;
	
	@Override
	public String getTitle(Locale locale, TimeZone tz) {
		if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
			title = MessageFormat.format(CoreMessages.getString("event.devlink.title", locale), getArtifact(), getEclipseProject()); //$NON-NLS-1$
		}
		return title;
	}
	
	public String getTeamServer() {
		initIfNeeded();
		return teamInfo.getTeamServer();
	}
	
	public String getTeamArea() {
		initIfNeeded();
		return teamInfo.getTeamArea();
	}
	
	public String getTeamType() {
		initIfNeeded();
		return teamInfo.getTeamType();
	}
	
	public String getTeamInfo() {
		initTeamInfoPropertiesString();
		return teamInfoString;
	}	
	
	private void initTeamInfoPropertiesString() {
		// The encoded string is computed on the first call; later calls return the cached value.
		if (teamInfoString == null) {
			initIfNeeded();
			teamInfoString = Utilities.encodeToString(teamInfo.getProperties());
		}
	}
	
	public String getEclipseProject() {
		initIfNeeded();
		return eclipseProject;
	}
	
	public String getArtifact() {
		// Read straight from the string data, so unlike the other getters this triggers no
		// decoding.
		return getStringData();
	}
}
