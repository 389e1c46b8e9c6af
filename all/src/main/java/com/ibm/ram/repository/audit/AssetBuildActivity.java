/*
 * Describes a build activity. The artifact is the string payload, while the build id and team
 * details are decoded from the long string payload on first use. Every getter that needs decoded
 * data goes through initIfNeeded, and the description and title are each cached with the locale
 * they were formatted for.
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

public class AssetBuildActivity extends AbstractAssetActivity {

	private String buildId;
	private RAMActivityTeamInfo teamInfo;
	private String teamInfoString;
	private boolean initialized;
	private Locale lastDescriptionLocale;
	private Locale lastTitleLocale;
	private String title;
	public AssetBuildActivity(IRepositoryAccess.MetricsQueryResult metricsQueryResult) {
		super(metricsQueryResult);
	}

	/**
	 * Runs the decode at most once. The flag is set before reading, so a collision or missing
	 * metric is not retried and buildId and teamInfo stay null.
	 */
	private void initIfNeeded() {
		if (!initialized) {
			initialized = true;
		
				Map<String, String> persistedValues;
				try {
					// The payload is decoded from XML into a key/value map; BUILD_ID gives the
					// build id, and the same map initializes the team info.
					persistedValues = Utilities.decodeXML(getLongStringData());
					buildId = persistedValues.get("BUILD_ID");
					teamInfo = new RAMActivityTeamInfo();
					teamInfo.initialize(persistedValues);
		
			
          } catch (IRepositoryAccess.CollisionDetectedException e) {
        	  // ignored
          } catch (IRepositoryAccess.MetricNotFoundException e) {
        	  // ignored
          }
			
			
		}
	}
	

	public String getDescription(Locale locale, TimeZone tz) {

		if (this.description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale))
		{
			lastDescriptionLocale = locale;
			// If any team field is null, the shorter message with only build id and artifact is
			// used; otherwise all five values fill the full message.
			if (getTeamServer() == null || getTeamArea() == null || getTeamType() == null)
			{
				this.description = MessageFormat.format(CoreMessages.getString("event.buildlink.description2", locale),
						getBuildId(),
						getArtifact());
			}
			else {
				this.description = MessageFormat.format(CoreMessages.getString("event.buildlink.description", locale),
						getBuildId(),
						getArtifact(),
						getTeamServer(),
						getTeamArea(),
						getTeamType());
			}
		}
		return this.description;
	}

	public String getTitle(Locale locale, TimeZone tz) {
		if (this.title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale))
		{
			lastTitleLocale = locale;
			this.title = MessageFormat.format(CoreMessages.getString("event.buildlink.title", locale),
					getBuildId(),
					getArtifact(),
					getAssetName(),
					getAssetVersion());
		}
		return this.title;
	}

	public String getTeamServer() {
		initIfNeeded();
		return teamInfo == null ? null : teamInfo.getTeamServer();
	}

	public String getTeamArea() {
		initIfNeeded();
		return teamInfo == null ? null : teamInfo.getTeamArea();
	}

	public String getTeamType() {
		initIfNeeded();
		return teamInfo == null ? null : teamInfo.getTeamType();
	}

	public String getTeamInfo() {
		initTeamInfoPropertiesString();
		return teamInfoString;
	}

	private void initTeamInfoPropertiesString() {
		if (teamInfoString == null) {
			initIfNeeded();
			// Encoded once from the team properties. If decoding failed, this stays null and the
			// check runs again on later calls, which costs little because initIfNeeded no longer
			// decodes.
			teamInfoString = teamInfo == null ? null : Utilities.encodeToString(teamInfo.getProperties());
		}
	}

	public String getBuildId() {
		initIfNeeded();
		return buildId;
	}

	public String getArtifact() {
		return getStringData();
	}

}
