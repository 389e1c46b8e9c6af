/*
 * Tests TeamConcertArtifactContributor against the in-memory team server of
 * TeamConcertContributorHost. getSCMInfo must describe where a shared project is kept without
 * writing a baseline. createResourceToReferenceMap must create and deliver one baseline for the
 * component, and the references it builds must parse back through getSCMReference and compare by
 * location. Each resource maps to an array whose first Properties holds the core values and whose
 * second holds the descriptive ones.
 */
package com.ibm.ram.internal.rich.core.scm.teamconcert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.rich.core.scm.TeamContributor;
import com.ibm.ram.scm.SCMException;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IComponentInfo;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * Where the contributor finds a shared project kept, and the references it makes of it, against
 * the team server kept in memory.
 */
public class TeamConcertArtifactContributorTest {

	/**
	 * JUnit creates a fresh instance per test method, so each test gets its own contributor.
	 */
	private final TeamConcertArtifactContributor contributor = new TeamConcertArtifactContributor();

	@Test
	public void scmInfoTellsWhereAProjectIsKeptWithoutABaseline() throws Exception {
		// Shares the project in a stream on the in-memory server and returns that stream's
		// connection, which is used to read the component's audit trail.
		IWorkspaceConnection stream = TeamConcertContributorHost.shareProject("Q");
		IResource project = TeamConcertContributorHost.resource("/Q", IResource.PROJECT);

		// One resource in, so the first result describes it.
		TeamContributor.ReferenceProperties info = contributor.getSCMInfo(new IResource[] { project }, new NullProgressMonitor())[0];

		Properties core = info.getCoreProperties();
		assertEquals(TeamConcertContributorHost.TEAM_SERVER, core.get("TEAM_SERVER"));
		// the stream's owner is a team area: its project area is named
		assertEquals("Assets", core.get("TEAM_AREA"));
		// The stream identifier is the UUID of the stream's context handle.
		assertEquals(stream.getContextHandle().getItemId().getUuidValue(), core.get(TeamConcertReference.STREAM_ID));
		assertEquals("/Q", core.get(TeamConcertReference.PATH));
		// No baseline exists yet, so the baseline identifier is the empty string.
		assertEquals("", core.get(TeamConcertReference.BASELINE_ID));
		assertEquals("Q Stream", info.getDescriptiveProperties().get(TeamConcertReference.STREAM_NAME));
		// nothing was written to the server
		assertEquals(1, stream.getComponentAuditTrail((IComponentHandle) stream.getComponents().get(0), 0, 10, null).size());
	}

	@Test
	public void referencesShareOneDeliveredBaselineAndReadBack() throws Exception {
		IWorkspaceConnection stream = TeamConcertContributorHost.shareProject("R");
		IResource project = TeamConcertContributorHost.resource("/R", IResource.PROJECT);
		IResource folder = TeamConcertContributorHost.resource("/R/src", IResource.FOLDER);
		AssetInformation asset = new AssetInformation();
		asset.setName("Library");
		asset.setIdentification(new AssetIdentification("G1", "1.0"));

		// Both resources lie in the same project, so they share a component.
		Map references = contributor.createResourceToReferenceMap(new IResource[] { project, folder }, null, asset);

		Properties[] projectProps = (Properties[]) references.get(project);
		Properties[] folderProps = (Properties[]) references.get(folder);
		String baselineID = projectProps[0].getProperty(TeamConcertReference.BASELINE_ID);
		// The folder's reference points at the same baseline as the project's.
		assertEquals(baselineID, folderProps[0].getProperty(TeamConcertReference.BASELINE_ID));
		// one baseline for the component, delivered to the stream
		List trail = stream.getComponentAuditTrail((IComponentHandle) stream.getComponents().get(0), 0, 10, null);
		// Two entries: the component's earlier state and the delivered baseline, the newest first.
		assertEquals(2, trail.size());
		assertEquals(baselineID, ((IComponentInfo) trail.get(0)).basis().getItemId().getUuidValue());
		// The baseline name starts with "RAM_", the asset GUID, its version and the asset name.
		assertTrue(projectProps[1].getProperty(TeamConcertReference.BASELINE_NAME).startsWith("RAM_G1_1.0_Library_"));
		// no repository connection: the older descriptive format
		assertNull(projectProps[1].getProperty(TeamConcertReference.SERVER_NAME));

		Artifact artifact = TeamConcertContributorHost.artifact("R", projectProps);
		// The reference is parsed from the artifact built on the project's properties.
		TeamConcertReference read = (TeamConcertReference) contributor.getSCMReference(artifact);
		assertEquals(baselineID, read.getBaselineID());
		assertEquals("/R", read.getArtifactFileRelativePath());
		// Parsing the artifact's raw reference string gives an equal location.
		assertTrue(contributor.areSCMLocationsEqual(read, TeamConcertReference.parseReferenceValue(artifact.getReference())));
		// The folder's reference names another path, so the locations differ.
		assertFalse(contributor.areSCMLocationsEqual(read, contributor.getSCMReference(TeamConcertContributorHost.artifact("src", folderProps))));
		try {
			// An artifact without a reference cannot be read and raises SCMException.
			contributor.getSCMReference(DefaultprofileFactory.eINSTANCE.createArtifact());
			fail("no reference read");
		} catch (SCMException e) {
			// the artifact has no reference
		}
	}
}
