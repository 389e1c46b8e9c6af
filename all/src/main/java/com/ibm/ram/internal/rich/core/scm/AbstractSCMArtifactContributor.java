package com.ibm.ram.internal.rich.core.scm;

import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.rich.core.scm.TeamContributor;
import com.ibm.ram.scm.SCMException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * The base of the contributors that bring artifacts kept in a source control system into the
 * workspace as projects, and that find and check in the resources to submit with an asset.
 */
public abstract class AbstractSCMArtifactContributor implements TeamContributor {

	/**
	 * The persistent property in which the team framework records the repository provider a
	 * project is shared with.
	 */
	private static final QualifiedName PROVIDER_PROPERTY = new QualifiedName("org.eclipse.team.core", "repository"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * @return the id of the repository provider of the projects this contributor handles
	 */
	protected abstract String getRepositoryProviderID();

	/**
	 * Imports the artifacts one at a time.
	 * 
	 * @return the projects the artifacts were imported into, each once
	 */
	public IProject[] importAsProjects(boolean useLatest, boolean useOtherExistingBranch, boolean createNewBranch, String branchName, Artifact[] scmArtifacts, boolean overwrite, Asset asset, IProgressMonitor pm) throws SCMException {
		List projects = new ArrayList();
		pm.beginTask("", scmArtifacts.length); //$NON-NLS-1$
		try {
			for (int i = 0; i < scmArtifacts.length; i++) {
				performImport(useLatest, useOtherExistingBranch, createNewBranch, branchName, scmArtifacts[i], asset, projects, overwrite, new SubProgressMonitor(pm, 1));
			}
		} finally {
			pm.done();
		}
		return (IProject[]) projects.toArray(new IProject[projects.size()]);
	}

	/**
	 * Imports one artifact, adding its project to projectsImportedThroughSCM.
	 */
	protected abstract IProject performImport(boolean useLatestCurrentBranch, boolean useOtherExistingBranch, boolean createNewBranch, String branchName, Artifact artifact, Asset asset, List projectsImportedThroughSCM, boolean overwrite, IProgressMonitor pm) throws SCMException;

	/**
	 * True when the resource's project is shared with this contributor's repository provider.
	 */
	public boolean isProjectUnderSCMControl(IResource resource) throws SCMException {
		IProject project = resource.getProject();
		if (project == null || !project.isAccessible()) {
			return false;
		}
		try {
			return getRepositoryProviderID().equals(project.getPersistentProperty(PROVIDER_PROPERTY));
		} catch (CoreException e) {
			throw new SCMException(e.getMessage(), e);
		}
	}

	/**
	 * @return the resources under the roots that need to be checked in, without the asset's own
	 *         file, which goes to the asset repository
	 */
	public IResource[] getResourcesToCheckIn(IResource rootParentResources[], IResource assetFileResource) throws SCMException {
		List resources = new ArrayList();
		if (rootParentResources != null) {
			for (int i = 0; i < rootParentResources.length; i++) {
				determineChildrenToCheckin(rootParentResources[i], resources, this);
			}
		}
		if (assetFileResource != null) {
			resources.remove(assetFileResource);
		}
		return (IResource[]) resources.toArray(new IResource[resources.size()]);
	}

	public abstract boolean isResourceSCMManaged(IResource resource) throws SCMException;

	public abstract boolean isSCMResourceModified(IResource resource) throws SCMException;

	/**
	 * @return whether the source control system leaves the resource out
	 */
	public abstract boolean isResourceSCMIgnored(IResource resource);

	/**
	 * Adds the resource and those under it that need to be checked in to resources.
	 */
	protected abstract void determineChildrenToCheckin(IResource resource, List resources, AbstractSCMArtifactContributor contributor);

	protected void addUnique(List resources, IResource resource) {
		if (!resources.contains(resource)) {
			resources.add(resource);
		}
	}
}
