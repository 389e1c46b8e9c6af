package com.ibm.ram.internal.rich.core.scm.teamconcert;

import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.internal.scm.SCMReference;
import com.ibm.ram.internal.scm.Utilities;
import com.ibm.ram.scm.SCMException;

import java.io.IOException;
import java.util.Properties;

/**
 * Where an artifact is kept in a team server: the baseline of a component, as delivered to a
 * stream, and the artifact's path in the workspace. The reference's value holds the core
 * properties (server and ids); its description the descriptive ones (names).
 */
public class TeamConcertReference extends SCMReference {

	private static final String REFERENCE_KIND_NAME = "com.ibm.ram.scm.teamconcert"; //$NON-NLS-1$

	static final String SERVER = "server"; //$NON-NLS-1$
	static final String PROJECT_AREA_ID = "projectAreaID"; //$NON-NLS-1$
	static final String STREAM_ID = "streamID"; //$NON-NLS-1$
	static final String COMPONENT_ID = "componentID"; //$NON-NLS-1$
	static final String BASELINE_ID = "baselineID"; //$NON-NLS-1$
	static final String FOLDER = "folder"; //$NON-NLS-1$
	static final String PATH = "path"; //$NON-NLS-1$

	static final String SERVER_NAME = "Server"; //$NON-NLS-1$
	static final String PROJECT_AREA_NAME = "Project Area"; //$NON-NLS-1$
	static final String STREAM_NAME = "Stream"; //$NON-NLS-1$
	static final String COMPONENT_NAME = "Component"; //$NON-NLS-1$
	static final String BASELINE_NAME = "Baseline"; //$NON-NLS-1$
	static final String BASELINE_DISPLAY_ID = "Baseline Id"; //$NON-NLS-1$
	static final String PATH_NAME = "Path"; //$NON-NLS-1$

	private final String serverLocation;
	private final String projectAreaName;
	private final String projectAreaID;
	private final String streamName;
	private final String streamID;
	private final String componentName;
	private final String componentID;
	private final String baselineName;
	private final String baselineID;
	private final String baselineDisplayID;
	private final boolean folder;
	private final String artifactFileRelativePath;

	public TeamConcertReference(String serverLocation, String projectAreaName, String projectAreaID, String streamName,
			String streamID, String componentName, String componentID, String baselineName, String baselineID,
			String baselineDisplayID, boolean folder, String artifactFileRelativePath) {
		this.serverLocation = serverLocation;
		this.projectAreaName = projectAreaName;
		this.projectAreaID = projectAreaID;
		this.streamName = streamName;
		this.streamID = streamID;
		this.componentName = componentName;
		this.componentID = componentID;
		this.baselineName = baselineName;
		this.baselineID = baselineID;
		this.baselineDisplayID = baselineDisplayID;
		this.folder = folder;
		this.artifactFileRelativePath = artifactFileRelativePath;
	}

	public static String getReferenceKindName() {
		return REFERENCE_KIND_NAME;
	}

	/**
	 * Reads a reference written from {@link #getCoreProperties()} (value) and a descriptive form
	 * (description).
	 */
	public static TeamConcertReference parseReferenceValue(Reference reference) throws SCMException {
		Properties core;
		Properties names;
		try {
			core = reference == null ? null : Utilities.deSerializeProperties(reference.getValue());
			names = reference == null || reference.getDescription() == null ? null : Utilities.deSerializeProperties(reference.getDescription().getValue());
		} catch (IOException e) {
			throw new SCMException(Messages.TeamConcertReference_ErrorNotATeamConcertReference);
		}
		if (core == null || core.getProperty(SERVER) == null || core.getProperty(PATH) == null) {
			throw new SCMException(Messages.TeamConcertReference_ErrorNotATeamConcertReference);
		}
		if (names == null) {
			names = new Properties();
		}
		return new TeamConcertReference(core.getProperty(SERVER), names.getProperty(PROJECT_AREA_NAME, ""), //$NON-NLS-1$
				core.getProperty(PROJECT_AREA_ID, ""), names.getProperty(STREAM_NAME, ""), core.getProperty(STREAM_ID, ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				names.getProperty(COMPONENT_NAME, ""), core.getProperty(COMPONENT_ID, ""), names.getProperty(BASELINE_NAME, ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				core.getProperty(BASELINE_ID, ""), names.getProperty(BASELINE_DISPLAY_ID, ""), //$NON-NLS-1$ //$NON-NLS-2$
				Boolean.valueOf(core.getProperty(FOLDER)).booleanValue(), core.getProperty(PATH));
	}

	/**
	 * @return what locates the artifact: the server, the ids of the project area, stream,
	 *         component and baseline, and the path
	 */
	public Properties getCoreProperties() {
		Properties p = new Properties();
		p.setProperty(SERVER, serverLocation);
		p.setProperty(PROJECT_AREA_ID, projectAreaID == null ? "" : projectAreaID); //$NON-NLS-1$
		p.setProperty(STREAM_ID, streamID);
		p.setProperty(COMPONENT_ID, componentID);
		p.setProperty(BASELINE_ID, baselineID);
		p.setProperty(FOLDER, Boolean.toString(folder));
		p.setProperty(PATH, artifactFileRelativePath);
		return p;
	}

	/**
	 * @return the names of the stream, component and baseline
	 */
	public Properties getDescriptiveProperties() {
		Properties p = new Properties();
		p.setProperty(STREAM_NAME, streamName);
		p.setProperty(COMPONENT_NAME, componentName);
		p.setProperty(BASELINE_NAME, baselineName);
		return p;
	}

	/**
	 * @return the descriptive properties with the server, the project area and the baseline's
	 *         number, which servers from services version 7.2.0.1 show
	 */
	public Properties getDescriptiveProperties2() {
		Properties p = getDescriptiveProperties();
		p.setProperty(SERVER_NAME, serverLocation);
		p.setProperty(PROJECT_AREA_NAME, projectAreaName == null ? "" : projectAreaName); //$NON-NLS-1$
		p.setProperty(BASELINE_DISPLAY_ID, baselineDisplayID);
		return p;
	}

	/**
	 * @return what the properties view shows of a shared resource
	 */
	public Properties getDisplayProperties() {
		Properties p = new Properties();
		p.setProperty(SERVER_NAME, serverLocation);
		p.setProperty(PROJECT_AREA_NAME, projectAreaName == null ? "" : projectAreaName); //$NON-NLS-1$
		p.setProperty(STREAM_NAME, streamName);
		p.setProperty(COMPONENT_NAME, componentName);
		p.setProperty(PATH_NAME, artifactFileRelativePath);
		return p;
	}

	public String getServerLocation() {
		return serverLocation;
	}

	public String getProjectAreaName() {
		return projectAreaName;
	}

	public String getStreamID() {
		return streamID;
	}

	public String getComponentID() {
		return componentID;
	}

	public String getBaselineID() {
		return baselineID;
	}

	public String getArtifactFileRelativePath() {
		return artifactFileRelativePath;
	}

	/**
	 * Two references are equal when they point at the same path in the same baseline of the same
	 * component and stream on the same server.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TeamConcertReference)) {
			return false;
		}
		TeamConcertReference r = (TeamConcertReference) o;
		return serverLocation.equals(r.serverLocation) && streamID.equals(r.streamID) && componentID.equals(r.componentID)
				&& baselineID.equals(r.baselineID) && artifactFileRelativePath.equals(r.artifactFileRelativePath);
	}

	@Override
	public int hashCode() {
		return (serverLocation + streamID + componentID + baselineID + artifactFileRelativePath).hashCode();
	}
}
