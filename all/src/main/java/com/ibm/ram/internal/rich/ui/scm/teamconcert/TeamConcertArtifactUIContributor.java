/*
 * Contributes the user-interface side of team-repository artifact handling to an Eclipse-based
 * asset tool, on top of a core artifact contributor that parses references and supplies display
 * properties. getArtifactBranches logs in to the repository named by a reference and lists the
 * streams that could receive the asset. A stream qualifies when it accepts flow from the stream
 * the asset was submitted from and still holds the submitted component at the submitted baseline.
 * createTeamConnections opens a repository-creation wizard for each referenced server that
 * getRepository cannot yet find among the known repositories. The remaining methods supply the
 * provider ID, the decorator image, the property source and the reference-kind check used by the
 * base class.
 */
package com.ibm.ram.internal.rich.ui.scm.teamconcert;

import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.defaultprofile.ReferenceKind;
import com.ibm.ram.internal.rich.core.scm.AbstractSCMArtifactContributor;
import com.ibm.ram.internal.rich.core.scm.teamconcert.TeamConcertArtifactContributor;
import com.ibm.ram.internal.rich.core.scm.teamconcert.TeamConcertReference;
import com.ibm.ram.internal.rich.ui.UIExtensionPlugin;
import com.ibm.ram.internal.rich.ui.scm.AbstractSCMUIArtifactContributor;
import com.ibm.ram.internal.rich.ui.util.ImageUtil;
import com.ibm.ram.internal.rich.ui.util.Messages;
import com.ibm.ram.scm.SCMException;
import com.ibm.team.process.rcp.ui.RepositoryCreationPage;
import com.ibm.team.process.rcp.ui.RepositoryCreationWizard;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.query.IItemQueryPage;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IBaseline;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IComponentInfo;
import com.ibm.team.scm.common.IFlowEntry;
import com.ibm.team.scm.common.IFlowTable;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * This class provides a UI contributor for the team concert provider
 */
public class TeamConcertArtifactUIContributor extends AbstractSCMUIArtifactContributor {

	/**
	 * Used only to log the failure in getArtifactBranches.
	 */
	private static Logger logger = Logger
			.getLogger(TeamConcertArtifactUIContributor.class.getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.internal.rich.ui.scm.AbstractSCMUIArtifactContributor#getRepositoryProviderID()
	 */
	protected String getRepositoryProviderID() {
		return "com.ibm.team.filesystem.rcp.core.provider"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.internal.rich.ui.scm.AbstractSCMUIArtifactContributor#getArtifactContributor()
	 */
	@SuppressWarnings("restriction")
	@Override
	protected AbstractSCMArtifactContributor getArtifactContributor() {
		return new TeamConcertArtifactContributor();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.internal.rich.ui.scm.AbstractSCMUIArtifactContributor#getSCMDecorator(java.lang.Object)
	 */
	protected ImageDescriptor getSCMDecorator(Object element) {
		// The array is created fresh on every call, so its slot is always null here and the same
		// decorator is returned for every element.
		ImageDescriptor[] descriptor = new ImageDescriptor[1];
		// for now, there is only one decorator
		if (descriptor[0] == null) {
			descriptor[0] = ImageUtil.SCM_CVS_DECOR;
		}
		return descriptor[0];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.internal.rich.ui.scm.AbstractSCMUIArtifactContributor#getSCMPropertySource(org.eclipse.core.resources.IResource)
	 */
	protected IPropertySource getSCMPropertySource(IResource resource) {
		// Returns null when the resource is null or the core contributor has no display properties
		// for it.
		SCMPropertySource source = null;
		if (resource != null) {
			Properties properties = TeamConcertArtifactContributor.getDisplayProperties(resource);
			if(properties != null){
				source = new SCMPropertySource(this, properties,
					Messages.CVSArtifactUIContributor_CVSPropertyCategory);
			}
		}
		return source;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.internal.rich.ui.scm.AbstractSCMUIArtifactContributor#canHandleReferenceKind(com.ibm.ram.defaultprofile.ReferenceKind)
	 */
	public boolean canHandleReferenceKind(ReferenceKind referenceKind) {
		// A null kind gives false; otherwise the name must equal the literal exactly, case
		// included.
		boolean canHandle = false;
		if (referenceKind != null) {
			canHandle = "com.ibm.ram.scm.teamconcert".equals(referenceKind //$NON-NLS-1$
					.getName());
		}
		return canHandle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.internal.rich.ui.scm.AbstractSCMUIArtifactContributor#getArtifactBranches(com.ibm.ram.defaultprofile.Reference,
	 *      com.ibm.ram.defaultprofile.Asset, org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected String[] getArtifactBranches(Reference reference, Asset asset,
			IProgressMonitor monitor) {
		// A null reference yields null rather than an empty array.
		String[] branches = null;
		if (reference != null) {
			List branchNamesList = new ArrayList();
			try {
				// The parsed reference supplies the server location and the baseline and stream
				// UUIDs used below.
				TeamConcertReference tcReference = TeamConcertReference.parseReferenceValue(reference);
				ITeamRepository repository = TeamPlatform.getTeamRepositoryService()
						.getTeamRepository(tcReference.getServerLocation());
				if (repository != null) {
					// A failed login throws, which falls to the catch below and yields whatever
					// names were collected so far, here none.
					if (!repository.loggedIn()) {
						repository.login(new NullProgressMonitor());
					}
					IBaseline assetSubmittedBaseline = (IBaseline) repository.itemManager()
							.fetchCompleteItem(
									IBaseline.ITEM_TYPE.createItemHandle(UUID.valueOf(tcReference
											.getBaselineID()), null), 0, new NullProgressMonitor());
					IWorkspace assetSubmittedStream = (IWorkspace) repository.itemManager()
							.fetchCompleteItem(
									IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(tcReference
											.getStreamID()), null), 0, new NullProgressMonitor());
					// The component that owns the submitted baseline; each candidate stream's
					// audit trail is read for this component.
					IComponentHandle assetSubmittedComponent = assetSubmittedBaseline
							.getComponent();
					List validStreamsList = new ArrayList();
					IWorkspaceManager workspaceManager = SCMPlatform
							.getWorkspaceManager(repository);
					// Find all existing streams
					IItemQueryPage page = workspaceManager.findWorkspacesByName(
							"%", false, true, false, 20, null); //$NON-NLS-1$
					// The body runs at least once, so the first page's handles are always examined
					// before hasNext is checked.
					do {
						IItemHandle[] handles = page.handlesAsArray();
						for (int hc = 0; hc < handles.length; hc++) {
							IWorkspace stream = (IWorkspace) repository.itemManager()
									.fetchCompleteItem(handles[hc], 0, null);
							IWorkspaceConnection streamConnection = workspaceManager
									.getWorkspaceConnection((IWorkspaceHandle) stream
											.getItemHandle(), null);
							boolean flowsFromSubmittedStream = false;
							boolean componentFromSubmittedBaseline = false;

							// ensure the stream flows from the asset submitted
							// stream
							IFlowTable flowTable = streamConnection.getFlowTable();
							// A stream counts as flowing from the submitted stream if any of its
							// accept sources has the same item ID.
							List flowSourcesList = flowTable.acceptSources();
							for (int i = 0; i < flowSourcesList.size(); i++) {
								IFlowEntry entry = (IFlowEntry) flowSourcesList.get(i);
								if (entry.getFlowNode().getItemId().equals(
										assetSubmittedStream.getItemId())) {
									flowsFromSubmittedStream = true;
									break;
								}
							}

							// ensure the asset submitted component is currently from the submitted
							// baseline
							List componentAudits = streamConnection.getComponentAuditTrail(
									assetSubmittedComponent, 0L, 1L, null);
							IComponentInfo componentInfo = (componentAudits.size() > 0 ? ((IComponentInfo) componentAudits
									.get(0))
									: null);
							if (componentInfo != null
									&& componentInfo.basis().getItemId().equals(
											assetSubmittedBaseline.getItemHandle().getItemId())) {
								componentFromSubmittedBaseline = true;
							}

							// Both tests must pass: a stream that flows from the submitted stream
							// but whose component was moved to a newer baseline is left out.
							if (flowsFromSubmittedStream && componentFromSubmittedBaseline) {
								validStreamsList.add(stream);
								branchNamesList.add(stream.getName());
							}
						}
					} while (page.hasNext());
				}
			} catch (Exception e) {
				// Any exception, from parsing, login, fetching or querying, ends the search; names
				// already gathered are still returned below.
				logger.warn("Unable to determine TeamConcert streams on asset import", e); //$NON-NLS-1$
			}
			// The result may therefore be partial or empty, but is never null once a reference was
			// given.
			branches = (String[]) branchNamesList.toArray(new String[branchNamesList.size()]);
		}
		return branches;
	}

	/**
	 * Prompt user with a wizard to create the connection to each repository in the reference. Returns the
	 * IStatus for success.
	 * 
	 * @param references
	 * @param monitor
	 * @return the OK status, or an error status if a connection could not be created
	 */
	public IStatus createTeamConnections(Reference[] references, IProgressMonitor monitor) {
		// A null message at the end means success; each later cancellation overwrites the message
		// of an earlier one.
		String errorMessage = null;
		Throwable errorThrowable = null;

		if (references != null) {
			// Requires an active workbench window, since the wizard dialogs are parented to its
			// shell.
			final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			try {
				for (int rc = 0; rc < references.length; rc++) {
					TeamConcertReference tcReference = TeamConcertReference.parseReferenceValue(references[rc]);
					final String serverURL = tcReference.getServerLocation();
					// Only servers not already known under one of their alias URIs trigger the
					// wizard.
					ITeamRepository repository = getRepository(serverURL);
					if (repository == null) {
						// The anonymous subclass fills the server URI into the creation page as
						// each page is added, so the user starts with the referenced location.
						RepositoryCreationWizard wizard = new RepositoryCreationWizard() {
							@Override
							public void addPage(IWizardPage page) {
								if (page instanceof RepositoryCreationPage) {
									RepositoryCreationPage cpage = (RepositoryCreationPage) page;
									cpage.getRepositoryInformation().fURI = serverURL;
								}
								super.addPage(page);
							}
						};
						WizardDialog dialog = new WizardDialog(shell, wizard);
						if (dialog.open() == Window.OK) {
							// Looks the repository up again by the same URI after the wizard
							// completes.
							repository = getRepository(serverURL);
						} else {
							// A cancelled wizard does not stop the loop; the remaining references
							// are still offered their own wizards.
							errorMessage = com.ibm.ram.internal.rich.core.scm.teamconcert.Messages.TeamConcertArtifactUIContributor_ErrorUserCancelledRepositoryConnectionCreation;
						}
					}
				}
			} catch (SCMException e) {
				// An SCMException ends the loop, so later references get no wizard; other
				// exception types propagate to the caller.
				errorMessage = e.getMessage();
				errorThrowable = e;
			}
		}
		IStatus status;
		if (errorMessage == null) {
			status = Status.OK_STATUS;
		} else {
			// The error status carries this plug-in's ID and, for SCM failures, the causing
			// exception.
			status = new Status(IStatus.ERROR, UIExtensionPlugin.getPluginId(), errorMessage,
					errorThrowable);
		}
		return status;
	}

	/**
	 * Returns the repository for the given URI
	 * 
	 * @param serverURI
	 * @return the matching repository, or null if none is found
	 */
	public static ITeamRepository getRepository(String serverURI) {
		// Returns the first known repository whose alias URIs contain the given string, compared
		// exactly; null when none matches.
		ITeamRepository repository = null;
		ITeamRepository[] repositories = TeamPlatform.getTeamRepositoryService()
				.getTeamRepositories();
		for (int trc = 0; trc < repositories.length; trc++) {
			if (repositories[trc].getAliasRepositoryURIs().contains(serverURI)) {
				repository = repositories[trc];
				break;
			}
		}
		return repository;
	}
}
