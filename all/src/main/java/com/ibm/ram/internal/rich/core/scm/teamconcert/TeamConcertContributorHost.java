package com.ibm.ram.internal.rich.core.scm.teamconcert;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.RepositoryIdentification;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.internal.rich.core.model.RepositoriesManager;
import com.ibm.ram.internal.rich.core.wsmodel.RepositoryConnection;
import com.ibm.ram.internal.scm.Utilities;
import com.ibm.ram.rich.core.scm.TeamContributor;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.filesystem.client.internal.PathLocation;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.scm.client.FlowTable;
import com.ibm.team.scm.client.IBaselineConnection;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Does the rich client's part for the team server contributor. A team server (kept in memory by
 * the stand-in) gets a project area, a team area with a stream and a user's repository workspace
 * of one component, delivering to the stream; the project P of the Eclipse workspace is shared
 * with that component. Then the contributor tells where the project is kept, makes the reference
 * of an asset's artifact in the project (a baseline delivered to the stream; the asset
 * repository's services version decides the descriptive format) and reads it back.
 * <p>
 * Arguments: asset repository URL, user, password.
 */
public class TeamConcertContributorHost {

	static final String TEAM_SERVER = "https://teamserver/ccm"; //$NON-NLS-1$

	/**
	 * Sets up the team server and shares the project with its component.
	 * 
	 * @return the stream the repository workspace delivers to
	 */
	static IWorkspaceConnection shareProject(String projectName) throws Exception {
		ITeamRepository repository = TeamPlatform.getTeamRepositoryService().addTeamRepository(TEAM_SERVER);
		repository.login(null);
		IProjectArea projectArea = ((TeamRepository) repository).createProjectArea("Assets"); //$NON-NLS-1$
		IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repository);
		IComponent component = manager.createComponent(projectName + " Component", projectArea, null); //$NON-NLS-1$
		IWorkspaceConnection stream = manager.createStream(((TeamRepository) repository).createTeamArea("Developers", projectArea), projectName + " Stream", "", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		stream.addComponent(component, (IBaselineConnection) null, false, null);
		IWorkspaceConnection workspace = manager.createWorkspace(null, projectName + " Workspace", "", null); //$NON-NLS-1$ //$NON-NLS-2$
		workspace.addComponent(component, stream, false, null);
		FlowTable flows = (FlowTable) workspace.getFlowTable().getWorkingCopy();
		flows.addDeliverFlow(stream.getResolvedWorkspace(), true);
		workspace.setFlowTable(flows, null);
		FileSystemCore.getSharingManager().share(new Path("/" + projectName), workspace, component, //$NON-NLS-1$
				FileSystemCore.getSharingManager().getSandbox(new PathLocation(new Path(System.getProperty("java.io.tmpdir"))), false)); //$NON-NLS-1$
		return stream;
	}

	/**
	 * @return a resource of the Eclipse workspace, which does not run here: its path, type and
	 *         adapters; a project is shared with the team server's repository provider
	 */
	static IResource resource(final String fullPath, final int type) {
		final Class<?> kind = type == IResource.PROJECT ? IProject.class : type == IResource.FILE ? org.eclipse.core.resources.IFile.class : org.eclipse.core.resources.IFolder.class;
		return (IResource) Proxy.newProxyInstance(TeamConcertContributorHost.class.getClassLoader(), new Class<?>[] { kind }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				Path path = new Path(fullPath);
				switch (method.getName()) {
				case "getFullPath": //$NON-NLS-1$
					return path;
				case "getName": //$NON-NLS-1$
					return path.lastSegment();
				case "getType": //$NON-NLS-1$
					return type;
				case "getProject": //$NON-NLS-1$
					return type == IResource.PROJECT ? proxy : resource("/" + path.segment(0), IResource.PROJECT); //$NON-NLS-1$
				case "exists": //$NON-NLS-1$
				case "isAccessible": //$NON-NLS-1$
					return true;
				case "isDerived": //$NON-NLS-1$
					return false;
				case "getPersistentProperty": //$NON-NLS-1$
					return new QualifiedName("org.eclipse.team.core", "repository").equals(args[0]) //$NON-NLS-1$ //$NON-NLS-2$
							? new TeamConcertArtifactContributor().getRepositoryProviderID() : null;
				case "getAdapter": //$NON-NLS-1$
					// the platform does not run here: its adapter manager directly
					return AdapterManager.getDefault().getAdapter(proxy, (Class<?>) args[0]);
				case "members": //$NON-NLS-1$
					return new IResource[0];
				case "equals": //$NON-NLS-1$
					return args[0] instanceof IResource && ((IResource) args[0]).getFullPath().equals(path);
				case "hashCode": //$NON-NLS-1$
					return path.hashCode();
				case "toString": //$NON-NLS-1$
					return fullPath;
				default:
					throw new UnsupportedOperationException(method.getName());
				}
			}
		});
	}

	/**
	 * @return an artifact whose reference holds the properties (core as value, descriptive as
	 *         description)
	 */
	static Artifact artifact(String name, Properties[] properties) throws Exception {
		DefaultprofileFactory factory = DefaultprofileFactory.eINSTANCE;
		Reference reference = factory.createReference();
		reference.setValue(Utilities.serializeProperties(properties[0]));
		Description description = factory.createDescription();
		description.setValue(Utilities.serializeProperties(properties[1]));
		reference.setDescription(description);
		Artifact artifact = factory.createArtifact();
		artifact.setName(name);
		artifact.setReference(reference);
		return artifact;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("Arguments: url user password"); //$NON-NLS-1$
			System.exit(2);
		}
		shareProject("P"); //$NON-NLS-1$
		IResource project = resource("/P", IResource.PROJECT); //$NON-NLS-1$
		TeamConcertArtifactContributor contributor = new TeamConcertArtifactContributor();
		System.out.println("Under source control: " + contributor.isProjectUnderSCMControl(project)); //$NON-NLS-1$
		TeamContributor.ReferenceProperties info = contributor.getSCMInfo(new IResource[] { project }, new NullProgressMonitor())[0];
		System.out.println("Where P is kept: " + info.getCoreProperties() + ' ' + info.getDescriptiveProperties()); //$NON-NLS-1$

		RepositoriesManager.getInstance().addRepository(new RepositoryConnection(args[0], args[1], args[2]));
		AssetInformation asset = new AssetInformation();
		asset.setName("Library"); //$NON-NLS-1$
		asset.setIdentification(new AssetIdentification("G1", "1.0", false, new RepositoryIdentification(null, args[0], args[1]))); //$NON-NLS-1$ //$NON-NLS-2$
		Map references = contributor.createResourceToReferenceMap(new IResource[] { project }, null, asset);
		Properties[] properties = (Properties[]) references.get(project);
		System.out.println("Reference of P: " + properties[0] + ' ' + properties[1]); //$NON-NLS-1$

		Artifact artifact = artifact("P", properties); //$NON-NLS-1$
		TeamConcertReference read = (TeamConcertReference) contributor.getSCMReference(artifact);
		System.out.println("Read back: baseline " + read.getBaselineID() + " of stream " + read.getStreamID() + ", same place: " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ contributor.areSCMLocationsEqual(read, TeamConcertReference.parseReferenceValue(artifact.getReference())));
	}
}
