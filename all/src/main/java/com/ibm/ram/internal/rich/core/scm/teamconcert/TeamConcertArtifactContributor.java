/*
 * Links asset artifacts to a team SCM repository: it loads components from a repository workspace
 * into the Eclipse workspace when artifacts are imported, builds reference properties (server,
 * stream, component, baseline, project area) for resources being submitted, decides which
 * resources are modified, and checks in and delivers pending changes. importAsProjects resets the
 * per-batch state (the chosen repository workspace and the IDs of loaded components), which
 * performImport then reads and fills for each artifact. Slow repository calls run through
 * runLongOp as Eclipse jobs, and their checked exceptions are rethrown on the caller's thread.
 * waitForResourceChangeJobsToComplete blocks until background local-change jobs finish before
 * check-in work starts. createTeamConcertReference and getTargetStream are shared by reference
 * building, display properties and delivery.
 */
package com.ibm.ram.internal.rich.core.scm.teamconcert;

import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.defaultprofile.ReferenceKind;
import com.ibm.ram.internal.client.RAMClient;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.rich.core.model.RepositoriesManager;
import com.ibm.ram.internal.rich.core.scm.AbstractSCMArtifactContributor;
import com.ibm.ram.internal.rich.core.wsmodel.RepositoryConnection;
import com.ibm.ram.internal.rich.ui.util.WorkbenchUtilities;
import com.ibm.ram.internal.scm.SCMReference;
import com.ibm.ram.rich.core.scm.TeamContributor;
import com.ibm.ram.scm.SCMException;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.filesystem.client.FileSystemException;
import com.ibm.team.filesystem.client.ILocalChange;
import com.ibm.team.filesystem.client.ILocalChangeManager;
import com.ibm.team.filesystem.client.IOperationFactory;
import com.ibm.team.filesystem.client.ISandbox;
import com.ibm.team.filesystem.client.IShareable;
import com.ibm.team.filesystem.client.ISharingDescriptor;
import com.ibm.team.filesystem.client.internal.IRepositoryResolver;
import com.ibm.team.filesystem.client.internal.PathLocation;
import com.ibm.team.filesystem.client.internal.RelativeLocation;
import com.ibm.team.filesystem.client.operations.ICheckinOperation;
import com.ibm.team.filesystem.client.operations.ICollision;
import com.ibm.team.filesystem.client.operations.ILoadLocation;
import com.ibm.team.filesystem.client.operations.ILoadOperation;
import com.ibm.team.filesystem.client.operations.IRemovedShare;
import com.ibm.team.filesystem.client.operations.IShareOutOfSync;
import com.ibm.team.filesystem.client.operations.LoadDilemmaHandler;
import com.ibm.team.filesystem.client.workitems.IFileSystemWorkItemManager;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.filesystem.rcp.core.internal.FileSystemResourcesPlugin;
import com.ibm.team.filesystem.rcp.core.internal.changes.IActiveWorkspaceManager;
import com.ibm.team.filesystem.rcp.core.internal.changes.IComponentSyncManager;
import com.ibm.team.filesystem.rcp.core.internal.changes.ILocalSynchronizationManager;
import com.ibm.team.links.common.ILink;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.process.common.ITeamAreaHandle;
import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.ITeamRepositoryService;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.IAuditableHandle;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.query.IItemQueryPage;
import com.ibm.team.scm.client.IBaselineConnection;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IBaseline;
import com.ibm.team.scm.common.IChange;
import com.ibm.team.scm.common.IChangeSet;
import com.ibm.team.scm.common.IChangeSetHandle;
import com.ibm.team.scm.common.IComponent;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IContextHandle;
import com.ibm.team.scm.common.IFlowEntry;
import com.ibm.team.scm.common.IFlowNodeHandle;
import com.ibm.team.scm.common.IFlowTable;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionable;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.common.WorkspaceComparisonFlags;
import com.ibm.team.scm.common.dto.IAncestorReport;
import com.ibm.team.scm.common.dto.IChangeHistorySyncReport;
import com.ibm.team.scm.common.dto.INameItemPair;
import com.ibm.team.scm.common.links.ChangeSetLinks;
import com.ibm.team.scm.common.providers.ProviderFactory;
import com.ibm.team.workitem.common.model.IWorkItem;
import com.ibm.team.workitem.common.model.IWorkItemHandle;
import com.ibm.team.workitem.rcp.core.ClientModel;
import com.ibm.team.workitem.rcp.ui.workitempicker.WorkItemSelectionDialog;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class TeamConcertArtifactContributor extends AbstractSCMArtifactContributor {
	/**
	 * Static so the static helpers and the nested dialog can log through the same logger as the
	 * instance methods.
	 */
	static Logger logger = Logger.getLogger(TeamConcertArtifactContributor.class.getName());

	/**
	 * Repository workspace chosen by the user for the current import batch. performImport asks for
	 * one only while this is null, so every artifact in a batch loads into the same workspace.
	 * importAsProjects sets it to null before and after each batch.
	 */
	private IWorkspaceConnection				importFromWorkspace	= null;
	
	/**
	 * UUID strings of the components loaded during the current import batch. performImport skips
	 * all component setup and loading when the submitted baseline's component is already listed,
	 * so several artifacts from one component trigger a single load. It is null until
	 * importAsProjects first runs, and performImport dereferences it, so imports must go through
	 * importAsProjects.
	 */
	private List<String> loadedComponentIDs = null;

	/**
	 * Work item picker that can also show a change-set comment field. checkinResources opens it
	 * when an active change set lacks a comment or a linked work item, and after OK it reads
	 * getComment and getFirstResult.
	 */
	static final class CommentAndWorkItemSelectionDialog extends WorkItemSelectionDialog 
	{
		/**
		 * Starts as the default submission message. The modify listener overwrites it on every
		 * keystroke, and the value is read after the dialog closes.
		 */
		String 					comment		= Messages.TeamConcertArtifactContributor_ASSET_SUBMISSION_CHANGE;
		private final boolean	needComment;
		private final boolean	needWorkItem;

		/**
		 * Only when a work item is needed does this look up the currently active work item. If
		 * that item can be fetched, its plain-text summary becomes the picker's initial filter
		 * pattern. If the fetch fails or returns nothing, the active handle is preselected
		 * instead. With no active work item, the picker starts empty.
		 */
		private CommentAndWorkItemSelectionDialog(final Shell parent, final ITeamRepository repository, final boolean needComment, final boolean needWorkItem) {
			super(parent, repository, false);
			this.needComment = needComment;
			this.needWorkItem = needWorkItem;
			if (this.needWorkItem) {
				IWorkItemHandle workItem = ClientModel.getWorkItemActivationManager().getActiveWorkItem();
				if (workItem != null) {
					IWorkItem wi = null;
					try {
						// A repository failure is only logged at debug level and leaves wi null,
						// which sends the code to the preselection fallback below.
						wi = (IWorkItem)repository.itemManager().fetchPartialItem(workItem, IItemManager.DEFAULT, null, new NullProgressMonitor());
					} catch (final TeamRepositoryException e) {
						logger.debug(e.getMessage(), e);
					}
					if (wi != null) {
						setInitialPattern(wi.getHTMLSummary().getPlainText(), WorkItemSelectionDialog.CaretPosition.FULL);
					} else {
						setInitialSelections(new Object[] { workItem });
					}
				}
			}
		}

		@Override
		protected void configureShell(final Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.TeamConcertArtifactContributor_CHANGESET_DETAILS);
		}

		/**
		 * Builds the area from top to bottom: a message line, then a comment row only when a
		 * comment is needed, then the superclass picker inside its own composite only when a work
		 * item is needed. When only a comment is needed, no picker controls are created at all.
		 */
		@Override
		protected Control createDialogArea(final Composite parent) {
			final Composite top = new Composite(parent, SWT.NONE);
			top.setLayout(new GridLayout());
			Label message = new Label(top, SWT.NONE);
			message.setText(Messages.TeamConcertArtifactContributor_PROVIDE_DETAILS);
			if (needComment) {
				Composite commentComposite = new Composite(top, SWT.NONE);
				GridLayout layout = new GridLayout();
				commentComposite.setLayout(layout);
				commentComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				Label label = new Label(commentComposite, SWT.SINGLE);
				label.setText(Messages.TeamConcertArtifactContributor_CHANGESET_COMMENT_LABEL);
				label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

				final Text commentText = new Text(commentComposite, SWT.SINGLE | SWT.BORDER);
				commentText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				commentText.setText(comment);
				// Copies the text into comment on every change and rechecks OK at once. For
				// example, replacing the text with three spaces disables OK, because the trimmed
				// length is 0.
				commentText.addModifyListener(new ModifyListener(){
					public void modifyText(final ModifyEvent e) {
						comment = commentText.getText();
						updateButtonsEnableState(null);
					}});
			}
			if (needWorkItem) {
				Composite wiComposite = new Composite(top, SWT.NONE);
				wiComposite.setLayout(new GridLayout());
				wiComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
				super.createDialogArea(wiComposite);
			}
			return top;
		}

		@Override
		protected void updateButtonsEnableState(final IStatus status) {
			// The picker's own validation runs only when its controls were created. With only a
			// comment needed, the OK state depends solely on the comment check below.
			if (needWorkItem) {
			super.updateButtonsEnableState(status);
			}
			// When a work item is also needed, the comment check can only disable OK, never
			// enable it, so an OK the picker has disabled stays disabled.
			if (needComment && (!needWorkItem || getOkButton().isEnabled())) {
				getOkButton().setEnabled(comment != null && comment.trim().length() > 0);
			}
		}

		public String getComment() {
			return comment;
		}
	}

	/**
	 * A unit of work handed to runLongOp. Any of its three checked exception types thrown inside
	 * the job is captured and rethrown to the thread that called runLongOp.
	 */
	interface LongOpRunnable {
		void run(final IProgressMonitor monitor) throws TeamRepositoryException, FileSystemException, SCMException;
	}

	/**
	 * Returns a fixed provider ID and reads no state, so every instance gives the same value.
	 */
	protected String getRepositoryProviderID ()
	{
		/**
		 * The IFileSystem repository provider ID
		 */
		final String FILE_SYSTEM_REPOSITORY_PROVIDER_ID = "com.ibm.team.filesystem.rcp.core.provider";
		return FILE_SYSTEM_REPOSITORY_PROVIDER_ID;
	}
	
	/**
	 * Returns true only when both references are non-null TeamConcertReference instances that are
	 * equal by equals. Any other pairing returns false, including two null references.
	 */
	protected boolean areSCMLocationsEqual(SCMReference ref1, SCMReference ref2) {
		boolean equal = false;
		if (ref1 != null && ref2 != null) {
			if (ref1 instanceof TeamConcertReference && ref2 instanceof TeamConcertReference) {
				TeamConcertReference cc1 = (TeamConcertReference)ref1;
				TeamConcertReference cc2 = (TeamConcertReference)ref2;
				equal = cc1.equals(cc2);
			}
		}
		return equal;
	}

	/**
	 * Parsing is left entirely to TeamConcertReference, so a malformed reference value surfaces
	 * from there as an SCMException.
	 */
	protected SCMReference getSCMReference(final Artifact scmArtifact) throws SCMException {
		return TeamConcertReference.parseReferenceValue(scmArtifact.getReference());
	}

	public String getReferenceKindName() {
		return TeamConcertReference.getReferenceKindName();
	}

	/**
	 * The resets before the superclass call make each batch start with no chosen workspace and no
	 * loaded components, even if an earlier batch ended by throwing before the trailing reset. The
	 * trailing reset clears the list instead of discarding it, so the next call replaces it
	 * anyway.
	 */
	@Override
	public IProject[] importAsProjects(boolean useLatest, boolean useOtherExistingBranch, boolean createNewBranch, String branchName, final Artifact[] scmArtifacts, final boolean overwrite, final Asset asset, final IProgressMonitor pm) throws SCMException {
		importFromWorkspace = null;
		loadedComponentIDs = new ArrayList<String>();
		IProject[] projects = super.importAsProjects(useLatest, useOtherExistingBranch, createNewBranch, branchName, scmArtifacts, overwrite, asset, pm);
		importFromWorkspace = null;
		loadedComponentIDs.clear();
		return projects;
	}

	/**
	 * Handles one artifact. It parses the reference and connects to its server, then fetches the
	 * baseline and stream the asset was submitted with. It picks a target stream from the branch
	 * options and picks a repository workspace. It makes the workspace's component flow with the
	 * target stream and loads its projects. Finally it returns the Eclipse project that contains
	 * the artifact file, adding that project to projectsImportedThroughSCM. An artifact with no
	 * reference returns null and reports no progress.
	 */
	protected IProject performImport(final boolean useLatestCurrentBranch, final boolean useOtherExistingBranch, final boolean createNewBranch, String branchName, final Artifact artifact, final Asset asset, final List projectsImportedThroughSCM, final boolean overwrite, final IProgressMonitor pm) throws SCMException {
		IProject project = null;
		Reference ref = artifact.getReference();
		if (ref != null) {
			pm.beginTask(MessageFormat.format(Messages.TeamConcertArtifactContributor_Import_Task_Title, new Object[] { artifact.getName() }), 100);
			try {
				pm.subTask(MessageFormat.format(Messages.TeamConcertArtifactContributor_Import_SubTask_DetermingServerInformation, new Object[] { artifact.getName() }));
				TeamConcertReference tcReference = TeamConcertReference.parseReferenceValue(ref);
				debug("Parsed RTC Reference", null);
				// The repository is looked up by the server location stored in the reference. A
				// null result means no connection is defined for that URI, which ends the import
				// with an SCMException.
				ITeamRepository repository = TeamPlatform.getTeamRepositoryService().getTeamRepository(tcReference.getServerLocation());
				if (repository == null) {
					throw new SCMException(Messages.TeamConcertArtifactContributor_ErrorUnableToFindRepositoryConnectionForServer + tcReference.getServerLocation());
				}
				// Logs in only when the connection is not logged in, charging 10 of the 100
				// progress units to the login.
				if (!repository.loggedIn()) {
					debug("Logging into a disconnected connection", null);
					repository.login(new SubProgressMonitor(pm, 10));
					debug("Finished logging into a disconnected connection", null);
				}
				// Cancellation is checked between each phase, so a cancel takes effect at the next
				// check rather than in the middle of a repository call.
				if (pm.isCanceled()) {
					throw new SCMException(Messages.TeamConcertArtifactContributor_ErrorUserCalledImport, true);
				}
				// Uses the first workbench window's shell as the parent for the
				// workspace-selection dialog, which requires at least one open workbench window.
				final Shell shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();

				// The baseline and the stream are fetched by the UUID strings stored in the
				// reference. The component handle then comes from the baseline itself, not from
				// the component ID in the reference.
				IBaseline assetSubmittedBaseline = (IBaseline) repository.itemManager().fetchCompleteItem(IBaseline.ITEM_TYPE.createItemHandle(UUID.valueOf(tcReference.getBaselineID()), null), IItemManager.DEFAULT, new NullProgressMonitor());
				IWorkspace assetSubmittedStream = (IWorkspace) repository.itemManager().fetchCompleteItem(IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(tcReference.getStreamID()), null), IItemManager.DEFAULT, new NullProgressMonitor());
				IComponentHandle assetSubmittedComponent = assetSubmittedBaseline.getComponent();
				// All of the branch, workspace and load work below runs only for a component not
				// yet loaded in this batch. Otherwise control goes straight to the checkpoint and
				// the artifact lookup that follow this block.
				if (!loadedComponentIDs.contains(assetSubmittedComponent.getItemId().getUuidValue())) {
				pm.subTask(MessageFormat.format(Messages.TeamConcertArtifactContributor_Import_SubTask_DeterminingBranchInformation, new Object[] { artifact.getName() }));
				IWorkspaceManager scmWorkspaceManager = SCMPlatform.getWorkspaceManager(repository);
				IWorkspaceConnection targetStream = null;
				// The options are tested in a fixed order: a new branch wins over an existing one,
				// and the asset's own stream is the fallback. If both flags are true, a new stream
				// is created.
				if (createNewBranch) {
					debug("OPTION New Branch: Creating a new branch: " + branchName, null);
					// The new stream is owned by the same process area as the stream the asset was
					// submitted to. It is seeded with the submitted component at the submitted
					// baseline.
					IProcessAreaHandle teamAreaHandle = (IProcessAreaHandle) assetSubmittedStream.getOwner();
					IWorkspaceConnection newStream = scmWorkspaceManager.createStream(teamAreaHandle,
							branchName, Messages.TeamConcertArtifactContributor_AssetConsumeNewStreamDescription,
							null);
					debug("OPTION New Branch: Finished creating new branch: " + newStream, null);
					
					// Add the component to the new branch from the baseline the asset was submitted with
					
					IBaselineConnection baselineConnection = scmWorkspaceManager.getBaselineConnection(assetSubmittedBaseline,
							null);
					
					newStream.addComponent(assetSubmittedComponent,
							baselineConnection, true, null);
					
					// Set the flow table so this branch accepts changes from the stream the asset was submitted to
					IFlowTable newFlowTable = newStream.getFlowTable();
					// The accept flow is added on a working copy of the flow table, and that copy
					// is then written back to the new stream with setFlowTable.
					newFlowTable = newFlowTable.getWorkingCopy();
					newFlowTable.addAcceptFlow(assetSubmittedStream, null, null, Collections.EMPTY_LIST, Messages.TeamConcertArtifactContributor_AssetConsumeNewStreamAcceptFlowDescription);
					newStream.setFlowTable(newFlowTable, null);
					debug("OPTION New Branch: Finished setting flow table on " + newStream, null);
					
					targetStream = newStream;
				} else if (useOtherExistingBranch) {
					debug("OPTION Existing Branch: Using an existing branch: " + branchName, null);
					// Looks up workspaces by the given branch name. When several match, the first
					// handle returned is used. When none match, the import fails with the branch
					// name in the message.
					IItemQueryPage page = scmWorkspaceManager.findWorkspacesByName(branchName, false, true, false, 2, null);

					IItemHandle[] handles = page.handlesAsArray();
					if (handles.length == 0) {
						throw new SCMException("No existing branch found with name: " + branchName);
					}
					IItemHandle handle = handles[0];

					targetStream = scmWorkspaceManager.getWorkspaceConnection((IWorkspaceHandle)handle, null);
					debug("OPTION Existing Branch: Found existing branch: " + targetStream, null);
				} else {
					debug("OPTION Current Branch: Importing from branch asset was submitted", null);
					targetStream = scmWorkspaceManager.getWorkspaceConnection((IWorkspaceHandle) assetSubmittedStream.getItemHandle(), null);
					debug("OPTION Current Branch: Found: " + targetStream, null);
				}
				// Progress is charged in fixed steps: 20 units after the branch is resolved and 20
				// after the workspace is chosen. Later steps charge 5 for the refresh, 5 for
				// adding the component, 10 for the folder scan and 35 for the load.
				pm.worked(20);
				if (pm.isCanceled()) {
					throw new SCMException(Messages.TeamConcertArtifactContributor_ErrorUserCalledImport, true);
				}
				
				pm.subTask(MessageFormat.format(Messages.TeamConcertArtifactContributor_Import_SubTask_DeterminingWorkspaceToImport, new Object[] { artifact.getName() }));
				// The user is asked for a workspace only once per batch.
				// determineWorkspaceToImportFrom throws when the user cancels, so the null check
				// below is a second guard.
				if (importFromWorkspace == null) {
					importFromWorkspace = determineWorkspaceToImportFrom(targetStream, scmWorkspaceManager, repository, shell);
				}
				pm.worked(20);
				if (pm.isCanceled()) {
					throw new SCMException(Messages.TeamConcertArtifactContributor_ErrorUserCalledImport, true);
				}
				pm.subTask(MessageFormat.format(Messages.TeamConcertArtifactContributor_Import_SubTask_PerformingImportOfArtifact, new Object[] { artifact.getName() }));
				if (importFromWorkspace == null) {
					throw new SCMException(Messages.TeamConcertArtifactContributor_ErrorNoWorkspaceToImportAssetFrom);
				}
					
				debug("Importing asset from workspace: " + importFromWorkspace.getName(), null);
				// The workspace is refreshed so that its component list and collaborations reflect
				// the server before they are compared with the target stream.
				importFromWorkspace.refresh(new SubProgressMonitor(pm, 5));
				debug("Refreshed workspace: " + importFromWorkspace.getName(), null);
				
				boolean componentPresent = false;
				boolean componentTargettingNecessaryStream = false;
				boolean componentLoaded = false;
				
				IComponentHandle currentWorksapceComponent = null;
				List wsComponents = importFromWorkspace.getComponents();
				// Looks for a component whose UUID string equals the component ID stored in the
				// reference. The first match stops the scan.
				for (int cs = 0; cs < wsComponents.size(); cs++) {
					IComponentHandle componentHandle = (IComponentHandle) wsComponents.get(cs);
					if (componentHandle.getItemId().getUuidValue().equals(tcReference.getComponentID())) {
						currentWorksapceComponent = componentHandle;
						componentPresent = true;
						debug("Found in workspace [" + importFromWorkspace.getName() + "] the current component: " + currentWorksapceComponent, null);
						break;
					}
				}
				IActiveWorkspaceManager activeWorkspaceManager = FileSystemResourcesPlugin.getActiveWorkspaceManager();
				/*
				 * Check if the existing component is collaborating with the stream we need - target the same stream, no need to change, otherwise target the correct stream
				 */
				if (componentPresent) {
					// Decides whether the component already flows to the target stream. A
					// component-level collaboration is checked first. If there is none, the
					// workspace-level collaboration is used instead. Any other kind of context
					// handle leaves the flag false, so the component gets retargeted.
					IContextHandle componentCollaboration = activeWorkspaceManager.getComponentCollaboration(importFromWorkspace.getResolvedWorkspace(), currentWorksapceComponent, null).getContextHandle();
					if (componentCollaboration instanceof IWorkspaceHandle) {
						IWorkspaceHandle wsHandle = (IWorkspaceHandle)componentCollaboration;
						componentTargettingNecessaryStream = wsHandle.getItemId().getUuidValue().equals(targetStream.getResolvedWorkspace().getItemId().getUuidValue());
					} else if (componentCollaboration == null) {
						IContextHandle workspaceCollaboration = activeWorkspaceManager.getWorkspaceCollaboration(importFromWorkspace.getResolvedWorkspace(), null).getContextHandle();
						if (workspaceCollaboration instanceof IWorkspaceHandle) {
							IWorkspaceHandle wsHandle = (IWorkspaceHandle) workspaceCollaboration;
							componentTargettingNecessaryStream = wsHandle.getItemId().getUuidValue().equals(targetStream.getResolvedWorkspace().getItemId().getUuidValue());
						}
					}
				}
				// Drop the component from the workspace, only if it really needs to be dropped
				if (currentWorksapceComponent != null) {
					// A component that must be retargeted may not have active change sets. For
					// example, with 2 outgoing change sets the import stops, and the message
					// carries the count "2".
					if (!componentTargettingNecessaryStream) {
						List activeChangeSets = importFromWorkspace.activeChangeSets(currentWorksapceComponent);
						if (activeChangeSets != null && activeChangeSets.size() > 0) {
							throw new SCMException(MessageFormat.format(Messages.TeamConcertArtifactContributor_ErrorUnusableWorkspaceAsComponentHasChanges, new Object[] { Integer.toString(activeChangeSets.size()) }));
						}
					}
					if (!componentTargettingNecessaryStream) {
						// Drop the component from the workspace
						importFromWorkspace.dropComponent(currentWorksapceComponent, true, null);
						debug("Dropped current component [" + currentWorksapceComponent + "] from workspace: " + importFromWorkspace.getName(), null);
						currentWorksapceComponent = null;
					}
				}

				// When the component was absent or was just dropped, the submitted component is
				// added so that it flows with the target stream. A component that already targets
				// the stream is kept as it is.
				if (currentWorksapceComponent == null) {
					// Add the component from the asset, flowing with the target stream
					importFromWorkspace.addComponent(assetSubmittedComponent, targetStream, true, new SubProgressMonitor(pm, 5));
					debug("Added component [" + assetSubmittedComponent + "] from asset to workspace: " + importFromWorkspace.getName(), null);
				} else {
					debug("Component already present in workspace - not adding component", null);
				}
				// From here on, loading uses the handle from the submitted baseline, whichever
				// handle the scan found.
				currentWorksapceComponent = assetSubmittedComponent;
				
				// A retargeted component gets its collaboration set to the target stream and is
				// treated as not loaded. For a component that already targets the stream, the
				// local synchronization manager reports whether it is already shared, meaning
				// loaded, on disk.
				if (!componentTargettingNecessaryStream) {
					List<IComponentHandle> submittedComponents = new ArrayList<IComponentHandle>();
					submittedComponents.add(assetSubmittedComponent);
					componentLoaded = false;
					activeWorkspaceManager.setComponentCollaboration(importFromWorkspace.getResolvedWorkspace(), submittedComponents, targetStream, true, null);
					debug("Setting component's [" + assetSubmittedComponent + "] collaboration to [" + targetStream.getName() + "] in workspace: " + importFromWorkspace.getName(), null);
				} else {
					debug("Component or workspace already already targetting target stream - not changing flow tables", null);
					debug("Checking if the component existing is loaded", null);
					
					ILocalSynchronizationManager syncMgr = FileSystemResourcesPlugin.getComponentSyncModel().getLocalSynchronizationManager();
					componentLoaded = syncMgr.isShared(importFromWorkspace.getResolvedWorkspace(), assetSubmittedComponent);
					
				}
				
				
				if (pm.isCanceled()) {
					throw new SCMException(Messages.TeamConcertArtifactContributor_ErrorUserCalledImport, true);
				}
				// Now perform a load of the resources in the workspace into the
				// workspace view
				List<IComponentHandle> components = new ArrayList<IComponentHandle>();
				components.add(assetSubmittedComponent);
				// The workspace is activated before loading, and this happens even when the load
				// itself is skipped.
				activeWorkspaceManager.activate(importFromWorkspace.getResolvedWorkspace());
				debug("Activated workspace " + importFromWorkspace.getName(), null);
				if (!components.isEmpty()) {
					
					// The load is skipped only when the component was present, already targeting
					// the stream and already loaded. For example, a component that is present and
					// targeting the stream but not loaded is still loaded.
					if (!(componentPresent && componentTargettingNecessaryStream && componentLoaded)) {
						IComponentSyncManager syncMgr = FileSystemResourcesPlugin.getComponentSyncModel().getComponentSyncManager();
						debug("Beginnig loading of component " + assetSubmittedComponent, null);
						// loading and loadingDone bracket the load, and loadingDone sits in a
						// finally block, so the sync manager's loading state is ended even when
						// the load throws.
						syncMgr.loading(importFromWorkspace);
						try {
							// Handles collisions by itself. With overwrite set, each collision
							// takes the first location offered. Without it, the load location is
							// set to null. After handling collisions it returns 0. When there are
							// no collisions, the removed-share and out-of-sync cases go to the
							// default handler.
							LoadDilemmaHandler warnUserHandler = new LoadDilemmaHandler() {
								public int collision(Collection<ICollision> collisions, Collection<IRemovedShare> removes,
										Collection<IShareOutOfSync> outOfSync)
								{
								      if (collisions != null) {
								        for (final ICollision collision : collisions) {
								          if (overwrite) {
								            if (!collision.getLocations().isEmpty()) {
								              // choose remote
								              collision.setLoadLocation((ILoadLocation) collision.getLocations().iterator().next());
								            }
								          } else {
								            // don't load remote
								            collision.setLoadLocation(null);
								          }
								        }

								        return 0;
								      }
									return super.collision(collisions, removes, outOfSync);
								}};
							ILoadOperation loadOperation = IOperationFactory.instance.getLoadOperation(warnUserHandler);
							// The sandbox is rooted at the Eclipse workspace root. Together with
							// the empty relative location, this places the loaded project folders
							// directly under the root.
							ISandbox sandbox = FileSystemCore.getSharingManager()
									.getSandbox(
											new PathLocation(ResourcesPlugin.getWorkspace().getRoot().getLocation()),
											false);
							// Only the folders that hold a .project file are requested, so the
							// load brings in Eclipse projects rather than the whole component
							// tree.
							Collection<? extends IVersionableHandle> fileHandles = fetchProjectFolderHandles(importFromWorkspace, assetSubmittedComponent, new SubProgressMonitor(pm, 10));
							loadOperation.requestLoad(sandbox, new RelativeLocation(""),
									importFromWorkspace, assetSubmittedComponent, fileHandles);
							loadOperation.setEclipseSpecificLoadOptions(1);
							debug("Starting loading of component " + assetSubmittedComponent, null);
							loadOperation.run(new SubProgressMonitor(pm, 35));
							// The component is recorded only after the load has finished without
							// throwing, so a failed load is tried again by the next artifact of
							// that component in the batch.
							loadedComponentIDs.add(assetSubmittedComponent.getItemId().getUuidValue());
							debug("Finished loading of component " + assetSubmittedComponent, null);

						} finally {
							syncMgr.loadingDone(importFromWorkspace);
							debug("Done loading of component " + assetSubmittedComponent, null);
						}
					} else {
						debug("Not loading component as it already exists in workspace with the right target", null);
					}
				}
				}
				// The checkpoint flushes pending resource changes so that findMember below sees
				// the freshly loaded files.
				ResourcesPlugin.getWorkspace().checkpoint(true);
				debug("Finished checkpointing resource changes", null);
				
				// The artifact path is relative to the workspace root. If nothing exists there
				// after the load, the import is reported as failed.
				IResource artifactResource = ResourcesPlugin.getWorkspace().getRoot().findMember(tcReference.getArtifactFileRelativePath());
				if (artifactResource == null) {
					throw new SCMException(Messages.TeamConcertArtifactContributor_ErrorUnableToLoadResourcesFromRepository);
				}
				project = artifactResource.getProject();
				// Several artifacts can live in one project, so the project is added only once.
				if (!projectsImportedThroughSCM.contains(project)) {
					projectsImportedThroughSCM.add(project);
				}
			} catch (FileSystemException e) {
				logger.warn("Unable to load resources from repository", e);
				throw new SCMException(Messages.TeamConcertArtifactContributor_ErrorUnableToLoadResourcesFromRepository, e);
			} catch (TeamRepositoryException e) {
				logger.warn("Unable to load resources from repository", e);
				throw new SCMException(Messages.TeamConcertArtifactContributor_ErrorUnableToLoadResourcesFromRepository, e);
			} finally {
				pm.done();
			}
		}
		return project;
	}
	
	/**
	 * Finds every .project file in the component and sorts their ancestor reports by depth,
	 * shallowest first. Each report's last pair is treated as the .project file and the pair
	 * before it as its folder. A folder is kept unless a folder already kept appears among its
	 * ancestors. For example, take [r, A, .project] and [r, A, B, .project]. A is kept first, and
	 * for the second report index 1 is A, which is already kept, so B is skipped and nested
	 * projects come in through their outer project.
	 */
	private Collection<IFolderHandle> fetchProjectFolderHandles(IWorkspaceConnection ws, IComponentHandle component, IProgressMonitor pm) throws TeamRepositoryException {
		Collection<IFolderHandle> folderHandles = new ArrayList<IFolderHandle>();
		IConfiguration componentConfig = ws.configuration(component);
		List<IAncestorReport> ancestors = componentConfig.fetchAncestorsByName(".project", pm);
		if (ancestors != null && ancestors.size() > 0) {
			IAncestorReport[] ancestorArray = ancestors.toArray(new IAncestorReport[ancestors.size()]);
			Arrays.sort(ancestorArray, new Comparator<IAncestorReport>(){

				@SuppressWarnings("unchecked")
				public int compare(IAncestorReport o1, IAncestorReport o2) {
					// Null reports compare as equal, so they keep no particular place in the sort.
					if (o1 != null && o2 != null) {
						if (o1.getNameItemPairs().size() < o2.getNameItemPairs().size())
							return -1;
						else if (o1.getNameItemPairs().size() > o2.getNameItemPairs().size())
							return 1;
						else
							return 0;
					} else
						return 0;
				}});
			List<String> folderHandleIDsList = new ArrayList<String>();
			
			for (int ac = 0; ac < ancestorArray.length; ac++) {
				IAncestorReport ancestorReport = ancestorArray[ac];
			
				List<INameItemPair> nameItemPairs = ancestorReport.getNameItemPairs();
				
				// Reports with two or fewer pairs are skipped, so a .project that sits directly
				// below the first pair yields no folder.
				if (!nameItemPairs.isEmpty() && nameItemPairs.size() > 2) {
					boolean anyParentsPresent = false;
					
					// if an ancestor of this file at the 3rd from last position is already present in the list then there is no need to add this
					// as a project was already found and it will perform all the necessary loading
					if (nameItemPairs.size() > 3) {
						// The scan runs from the grandparent of the .project file back toward the
						// start, and it stops before index 0, so the first pair is never checked
						// against the kept folders.
						for (int nic = nameItemPairs.size() - 3; nic > 0; nic--) {
							INameItemPair folderNameItemPair = nameItemPairs.get(nic);
							if (folderHandleIDsList.contains(folderNameItemPair.getItem().getItemId().getUuidValue())) {
								anyParentsPresent = true;
								break;
							}
						}
					}
					if (!anyParentsPresent) {
						INameItemPair folderNameItemPair = nameItemPairs.get(nameItemPairs.size() - 2);
				
						IFolderHandle folder = (IFolderHandle)folderNameItemPair.getItem();
						folderHandleIDsList.add(folder.getItemId().getUuidValue());
						folderHandles.add(folder);
					}
				}
			}
			return folderHandles;
		} else {
			return folderHandles;
		}
	}

	/**
	 * Opens the workspace dialog on the UI thread through syncExec, which blocks the calling
	 * thread until the dialog closes. The one-element array carries the dialog's choice out of the
	 * anonymous Runnable. A cancelled dialog makes this throw, so it never returns null.
	 */
	private IWorkspaceConnection determineWorkspaceToImportFrom(final IWorkspaceConnection targetStream, final IWorkspaceManager scmWorkspaceManager, final ITeamRepository repository, final Shell shell) throws TeamRepositoryException, SCMException {
		final IWorkspaceConnection[] connection = new IWorkspaceConnection[1];
		shell.getDisplay().syncExec(new Runnable() {
			public void run() {
				IResourceChangeDialog dialog = new IResourceChangeDialog(repository,
						scmWorkspaceManager, shell);
				if (dialog.open() == Window.OK) {
					connection[0] = dialog.getConnection();
				} else {
					connection[0] = null;
				}
			}});
		if (connection[0] == null) {
			throw new SCMException(Messages.TeamConcertArtifactContributor_ErrorCannotImportAssetWithoutWorkspace);
		}
		return connection[0];
	}

	/**
	 * The answer is true exactly when the resource adapts to IShareable. No repository is
	 * contacted.
	 */
	public boolean isResourceSCMManaged(IResource resource) throws SCMException {
		boolean managed = false;
		IShareable shareable = resource.getAdapter(IShareable.class);;
		managed = shareable != null;
		return managed;
	}

	/**
	 * A resource that does not adapt to IShareable is reported as unmodified. Otherwise, local
	 * pending changes count as a modification. Failing that, every logged-in repository is
	 * searched for the repository workspace the resource is shared into, and the resource is
	 * modified when an active change set of its component changes the same item. A repository
	 * error, or a workspace that no logged-in repository knows, also counts as modified.
	 */
	public boolean isSCMResourceModified(final IResource resource) throws SCMException {
		boolean modified = false;
		IShareable shareable = resource.getAdapter(IShareable.class);
		if (shareable != null) {
			try {
				ILocalChange[] changes = FileSystemCore.getSharingManager().getLocalChangeManager().getPendingChanges(new IShareable[] {shareable}, new NullProgressMonitor());
				if (changes != null && changes.length > 0)
					modified = true;
				if (!modified) {
					ISharingDescriptor sd = shareable.getShare(new NullProgressMonitor()).getSharingDescriptor();
					if (sd.associatedWithWorkspace()) {
						IContextHandle handle = sd.getConnectionHandle();
						if (handle instanceof IWorkspaceHandle) {
							final IWorkspaceHandle wsHandle = (IWorkspaceHandle)handle;
							ITeamRepository[] repos = TeamPlatform.getTeamRepositoryService().getTeamRepositories();
							boolean workspaceHandleFound = false;
							for (int rc=0;rc<repos.length;rc++) {
								final ITeamRepository repository = repos[rc];
								if (repository.loggedIn()) {
									try {
										final IWorkspaceConnection wsConnection;
										IWorkspaceConnection[] wss = new IWorkspaceConnection[1];
										// The workspace lookup runs as a job. An
										// ItemNotFoundException only means this repository does
										// not hold the workspace, so wss[0] is set to null and the
										// loop moves on to the next repository.
										runLongOp(new LongOpRunnable() {
											public void run(
													IProgressMonitor runMonitor)
													throws TeamRepositoryException,
													FileSystemException, SCMException {
												try {
													wss[0] = SCMPlatform.getWorkspaceManager(repository).getWorkspaceConnection(wsHandle, new NullProgressMonitor());
												} catch (ItemNotFoundException e) {
													logger.debug("Unable to determine workspace connection in repository", e);
													wss[0] = null;
												}
											}
										}, Messages.TeamConcertArtifactContributor_DETERMINING_WORKSPACE_FROM_HANDLE);
										wsConnection = wss[0];
										if (wsConnection != null) {
											workspaceHandleFound = true;
											List changeSets = wsConnection.activeChangeSets(sd.getComponent());
											if (changeSets != null && changeSets.size() > 0) {
												for (int csc = 0; csc < changeSets.size(); csc++) {
													final IChangeSetHandle cset = (IChangeSetHandle)changeSets.get(csc);
													// Only the changes property is fetched for each
													// change set, which is all the item-ID comparison
													// below needs.
													final String props[] = new String[] {IChangeSet.CHANGES_PROPERTY};
													final IItemManager itemManager = repository.itemManager();
													final IItem[] items = new IItem[1];
													runLongOp(new LongOpRunnable() {
														public void run(
																IProgressMonitor runMonitor)
																throws TeamRepositoryException,
																FileSystemException, SCMException {
															items[0] = itemManager.fetchPartialItem(cset, IItemManager.DEFAULT, Arrays.asList(props), null);
														}
													}, Messages.TeamConcertArtifactContributor_FETCHING_CHANGESET_DETAILS);
													IItem item = items[0];
													if (item instanceof IChangeSet) {
														IChangeSet cs = (IChangeSet)item;
														List csChanges = cs.changes();
														if (csChanges != null && csChanges.size() > 0) {
															for (int cc = 0; cc < csChanges.size();cc++) {
																IChange change = (IChange)csChanges.get(cc);
																IVersionableHandle versionable = shareable.getVersionable(new NullProgressMonitor());
																// Matching is done by item ID between each change
																// and the resource's versionable. Once set, modified
																// stays true, and the loops still run to their end.
																if (versionable != null && change.item() != null && change.item().getItemId().equals(versionable.getItemId())) {
																	modified = true;
																}
															}
														}
													}
												}
											}
										}
									} catch (FileSystemException e) {
										logger.warn("Unable to determine if resource is modified or not", e);
										modified = true;
									} catch (TeamRepositoryException e) {
										logger.warn("Unable to determine if resource is modified or not", e);
										modified = true;
									}
								}
							}
							// Not finding the workspace in any logged-in repository is treated as
							// modified, so the resource cannot look publishable without being
							// checked against the server.
							if (!workspaceHandleFound)
								modified = true;
						}
					}
				}
			} catch (FileSystemException e) {
				logger.warn("Unable to determine if resource is modified or not", e);
				throw new SCMException(Messages.TeamConcertArtifactContributor_UNABLE_TO_DETERMINE_RESOURCE_MOD, e);
			}
		}
		return modified;
	}

	/**
	 * The kind name must match exactly. A null kind returns false.
	 */
	public boolean canHandleReferenceKind(ReferenceKind referenceKind) {
		boolean canHandle = false;
		if (referenceKind != null) {
			canHandle = "com.ibm.ram.scm.teamconcert".equals(referenceKind.getName());
		}
		return canHandle;
	}

	/**
	 * Returns true only when the resource adapts to IShareable and the shareable reports that it
	 * should be ignored. A resource that is not shareable, or any exception, yields false, and the
	 * exception is logged.
	 */
	public boolean isResourceSCMIgnored(IResource resource) {
		boolean ignored = true;
		try {
			IShareable shareable = resource.getAdapter(IShareable.class);;
			ignored = shareable != null && shareable.shouldBeIgnored(new NullProgressMonitor());
		} catch (Exception e) {
			logger.warn(Messages.TeamConcertArtifactContributor_UNABLE_TO_DETERMINE_RESOURCE_IGNORABLE, e);
			ignored = false;
		}
		return ignored;
	}

	/**
	 * Only existing projects that pass isProjectUnderSCMControl are deleted. The delete is forced,
	 * and a checkpoint follows so that the resource tree reflects the removal. A CoreException
	 * becomes an SCMException that names the project.
	 */
	public void removeExistingProject(IProject project, IProgressMonitor pm) throws SCMException {
		if (isProjectUnderSCMControl(project) && project.exists()) {
			try {
				project.delete(true, pm);
				ResourcesPlugin.getWorkspace().checkpoint(true);
			} catch (CoreException e) {
				throw new SCMException(MessageFormat.format(Messages.AbstractSCMArtifactContributor_SCM_UnableToRemoveExistingProject,new Object[] {project.getName()}));
			}
		}
	}

	/**
	 * Both the superclass check and adaptation to IShareable must pass.
	 */
	public boolean isProjectUnderSCMControl(IResource resource) throws SCMException {
		if (super.isProjectUnderSCMControl(resource)) {
			return isResourceSCMManaged(resource);
		} else {
			return false;
		}
	}

	/**
	 * Builds core and descriptive properties for each root resource in server-update mode, which
	 * creates and delivers baselines. One baseline label and one component-to-baseline map serve
	 * the whole call, so resources in the same component share a single baseline. A null or empty
	 * input returns null rather than an empty map.
	 */
	protected HashMap createResourceToReferenceMap(IResource[] rootSCMResources, IResource assetResource, AssetInformation asset) throws SCMException {
		HashMap resourceToReferenceMap = null;
		if (rootSCMResources != null && rootSCMResources.length > 0) {
			resourceToReferenceMap = new HashMap();
			String baselineName = getBaselineLabel(asset);
			HashMap componentToBaselineMap = new HashMap();
			for (int rc=0;rc<rootSCMResources.length;rc++) {
				TeamConcertReference reference = createTeamConcertReference(rootSCMResources[rc], baselineName, true, componentToBaselineMap);
				Properties coreProps = reference.getCoreProperties();
				// When the asset has no identification, or its repository is unknown or older than
				// RICH_CLIENT_VERSION_7201, getDescriptiveProperties is used. Otherwise
				// getDescriptiveProperties2 is used.
				RepositoryConnection repository = asset.getIdentification() == null ? null : RepositoriesManager.getInstance().findRepository(asset.getIdentification().getRepositoryIdentification());
				Properties descriptiveProps = null;
				if (repository == null || Utilities.compareVersions(repository.getServicesVersion(), RAMClient.RICH_CLIENT_VERSION_7201) < 0)
					descriptiveProps = reference.getDescriptiveProperties();
				else
					descriptiveProps = reference.getDescriptiveProperties2();
				resourceToReferenceMap.put(rootSCMResources[rc], new Properties[] {coreProps, descriptiveProps});
			}
		}
		return resourceToReferenceMap;
	}

	private String getBaselineLabel(AssetInformation asset) {
		// The date is formatted with the default locale's LONG date style, so the label depends on
		// the locale and carries no time of day.
		String dateTime = DateFormat.getDateInstance(DateFormat.LONG).format(Calendar.getInstance().getTime());
		// The label joins the parts with underscores. For example, GUID g1, version 1.0 and name
		// Foo give RAM_g1_1.0_Foo_ followed by the long date.
		return new StringBuilder("RAM").append("_").append(asset.getIdentification().getGUID()).append("_").append(asset.getIdentification().getVersion()).append("_").append(asset.getName()).append("_").append(dateTime).toString();
	}

	/**
	 * Builds references in read-only mode (no baseline, no delivery) and adds server, type and
	 * area keys to the core properties. A resource not shared into a repository workspace gets a
	 * null entry. A null or empty input returns null.
	 */
	public TeamContributor.ReferenceProperties[] getSCMInfo(IResource[] resources, IProgressMonitor pm) throws SCMException {
		TeamContributor.ReferenceProperties[] scmReferences = null;
		if (resources != null && resources.length > 0) {
			scmReferences = new TeamContributor.ReferenceProperties[resources.length];
			String baselineName = "";
			HashMap componentToBaselineMap = new HashMap();
			for (int rc = 0; rc < resources.length; rc++) {
				TeamConcertReference reference = createTeamConcertReference(
						resources[rc], baselineName, false, componentToBaselineMap);
				if (reference != null) {
					Properties coreProps = reference.getCoreProperties();
					coreProps.put("TEAM_SERVER", reference.getServerLocation()); //$NON-NLS-1$
					coreProps.put("TEAM_TYPE", getReferenceKindName()); //$NON-NLS-1$
					coreProps.put("TEAM_AREA", reference.getProjectAreaName()); //$NON-NLS-1$
					final Properties descriptiveProps = reference.getDescriptiveProperties();
					// final copies that the anonymous ReferenceProperties returns on every call.
					final Properties finalCoreProps = coreProps;
					scmReferences[rc] = new TeamContributor.ReferenceProperties() {
						public Properties getCoreProperties() {
							return finalCoreProps;
						}

						public Properties getDescriptiveProperties() {
							return descriptiveProps;
						}
					};
				} else {
					scmReferences[rc] = null;
				}
			}
		}
		return scmReferences;
	}

	/**
	 * Works in two modes. With serverUpdate, it finds the repository that knows the workspace,
	 * resolves the target stream, creates a baseline once per component, delivers that baseline to
	 * the stream, and fills every field from the server. Without it, it reads what the sharing
	 * descriptor and logged-in repositories offer, and the baseline ID and display ID stay empty
	 * strings. It returns null unless the resource is shared into a repository workspace.
	 */
	private static TeamConcertReference createTeamConcertReference(
			IResource resource, String baselineName, boolean serverUpdate,
			HashMap componentToBaselineMap) throws SCMException {
		TeamConcertReference reference = null;
		IShareable shareable = resource.getAdapter(IShareable.class);
		ISharingDescriptor sd = null;
		try {
			sd = shareable.getShare(new NullProgressMonitor()).getSharingDescriptor();
		} catch (FileSystemException e1) {
			// A failed share lookup is logged and converted into an SCMException.
			logger.warn("Unable to determine shareable for a resource", e1);
			throw new SCMException(
					Messages.TeamConcertArtifactContributor_UNABLE_TO_DETERMINE_RESOURCE_REF,
					e1);
		}
		if (sd.associatedWithWorkspace()) {
			IContextHandle handle = sd.getConnectionHandle();
			if (handle instanceof IWorkspaceHandle) {
				final IWorkspaceHandle wsHandle = (IWorkspaceHandle) handle;
				IComponentHandle sdComponentHandle = sd.getComponent();
				try {
					String baselineDisplayID = "";
					String baselineID = "";
					String serverLocation = "";
					String streamName = "";
					String streamID = "";
					String componentName = "";
					String componentID = "";
					String projectAreaID = "";
					String projectAreaName = "";

					// Server mode tries every registered repository, whether or not it is logged
					// in. A lookup failure in one repository only moves on to the next, and the
					// first repository that yields a connection is used.
					if (serverUpdate) {
						boolean oneServerFound = false;
						ITeamRepository[] repos = TeamPlatform
								.getTeamRepositoryService().getTeamRepositories();
						for (int rc = 0; rc < repos.length; rc++) {
							final ITeamRepository teamRepository = repos[rc];
							IWorkspaceConnection wsConnection;
							try {
								wsConnection = SCMPlatform.getWorkspaceManager(teamRepository).getWorkspaceConnection(wsHandle, new NullProgressMonitor());
							} catch (ItemNotFoundException e) {
								logger.debug("Unable to determine workspace connection in repository", e);
								wsConnection = null;
							} catch (TeamRepositoryException e) {
								logger.debug("Unable to determine workspace connection in repository", e);
								wsConnection = null;
							}
							if (wsConnection != null) {
								oneServerFound = true;
								IComponent sdComponent = (IComponent)teamRepository.itemManager().fetchCompleteItem(sdComponentHandle, IItemManager.DEFAULT, null);
								IWorkspaceConnection target = getTargetStream(wsConnection, sdComponent);
								// Without a stream to deliver to, no reference can be made, so the
								// failure names both the component and the workspace.
								if (target == null) {
									String message = Messages.TeamConcertArtifactContributor_NO_FLOW_TARGET_FOR_COMPONENT + sdComponent.getName() + Messages.TeamConcertArtifactContributor_IN_REPOSITORY_WORKSPACE + wsConnection.getName() + "\""; //$NON-NLS-1$
									logger.warn(message);
									throw new SCMException(message);
								}
								IBaselineConnection baselineConnection = null;
								String componentUUIDValue = sdComponentHandle
										.getItemId().getUuidValue();
								// The map is keyed by the component's UUID string. The first
								// resource of a component creates and delivers the baseline, and
								// later resources in the same call reuse it, so each component
								// gets at most one baseline per call.
								if (componentToBaselineMap
										.containsKey(componentUUIDValue)) {
									baselineConnection = (IBaselineConnection) componentToBaselineMap
											.get(componentUUIDValue);
								} else {
									IBaselineConnection baseline = wsConnection
											.createBaseline(
													sdComponentHandle,
													baselineName,
													Messages.TeamConcertArtifactContributor_CreateReferenceNewBaselineDescription,
													new NullProgressMonitor());
									/*
									 * Deliver the new baseline from the workspace to the target stream
									 */
									IChangeHistorySyncReport sync = wsConnection.compareTo(target, WorkspaceComparisonFlags.CHANGE_SET_COMPARISON_ONLY | WorkspaceComparisonFlags.INCLUDE_BASELINE_INFO, Collections.EMPTY_LIST, new NullProgressMonitor());
									List baselineList = new ArrayList();
									baselineList.add(baseline.getBaseline());
									try {
										wsConnection.deliver(target, sync, baselineList, Collections.EMPTY_LIST, new NullProgressMonitor());
									} catch (TeamRepositoryException e) {
										logger.warn("Unable to deliver", e);
										throw new SCMException(MessageFormat.format(Messages.TeamConcertArtifactContributor_ErrorUnableToCreateTeamConcertReference, new Object[] {e.getMessage()}));
									}

									baselineConnection = baseline;
									componentToBaselineMap.put(componentUUIDValue, baselineConnection);
								}

								String[] projectNameIDPair = getProjectAreaNameAndID(target, teamRepository);
								projectAreaName = projectNameIDPair[0];
								projectAreaID = projectNameIDPair[1];
								// The display ID is the baseline's numeric ID in decimal, so an ID
								// of 42 becomes "42".
								baselineDisplayID = Integer
										.toString(baselineConnection.getId());
								baselineID = baselineConnection.getBaseline()
										.getItemId().getUuidValue();
								serverLocation = teamRepository.getRepositoryURI();
								streamName = target.getName();
								streamID = target.getContextHandle().getItemId()
										.getUuidValue();
								componentName = sdComponent.getName();
								componentID = sdComponent.getItemId().getUuidValue();
								break;
							}
						}
						// Reached when no repository could resolve the workspace.
						if (!oneServerFound) {
							throw new SCMException(
									Messages.TeamConcertArtifactContributor_UNABLE_TO_DETERMINE_REPOSITORY_CONNECTION);
						}
					} else {
						// In read-only mode the server URI comes from the sharing descriptor.
						// Repositories with no flow target are skipped with continue. Without a
						// break, a later matching repository overwrites the stream and project
						// area values of an earlier one.
						serverLocation = sd.getRepositoryUri();
						ITeamRepository[] repos = TeamPlatform
								.getTeamRepositoryService().getTeamRepositories();
						for (int rc = 0; rc < repos.length; rc++) {
							if (repos[rc].loggedIn()) {
								IWorkspaceConnection wsConnection;
								try {
									wsConnection = SCMPlatform.getWorkspaceManager(repos[rc]).getWorkspaceConnection(wsHandle, new NullProgressMonitor());
								} catch (ItemNotFoundException e) {
									logger.debug( "Unable to determine workspace connection in repository", e);
									wsConnection = null;
								}
								if (wsConnection != null) {
									IComponent sdComponent = (IComponent)repos[rc].itemManager().fetchCompleteItem(sdComponentHandle, IItemManager.DEFAULT, null);
									IWorkspaceConnection target = getTargetStream(wsConnection, sdComponent);
									if (target == null)
										continue;
									streamName = target.getName();
									streamID = target.getContextHandle().getItemId()
											.getUuidValue();
									String[] projectNameIDPair = getProjectAreaNameAndID(target, repos[rc]);
									projectAreaName = projectNameIDPair[0];
									projectAreaID = projectNameIDPair[1];
								}							
							}
						}
						componentName = sd.getComponentName();
						// This mode takes the component ID from toString of the item ID, whereas
						// server mode uses getUuidValue.
						componentID = sdComponentHandle.getItemId().toString();
					}
					// Anything other than a file, such as a folder or a project, is flagged as a
					// container. The stored path is the resource's full workspace path.
					reference = new TeamConcertReference(serverLocation,
							projectAreaName, projectAreaID, streamName,
							streamID, componentName, componentID, baselineName,
							baselineID, baselineDisplayID,
							resource.getType() != IResource.FILE,
							resource.getFullPath().toString());
				} catch (TeamRepositoryException e) {
					// Repository failures are wrapped with their own message as the SCMException
					// text.
					throw new SCMException(e.getMessage(), e);
				}
			}
		}
		return reference;
	}
	
	/**
	 * Resolves where a workspace delivers a component, in this order: the component's
	 * collaboration, then the default deliver flow, then the first deliver target. Each candidate
	 * counts only if it is a stream. A null component skips the first step, and null is returned
	 * when nothing qualifies.
	 */
	public static IWorkspaceConnection getTargetStream(IWorkspaceConnection wsConnection, IComponent component) throws TeamRepositoryException {
		ITeamRepository repository = wsConnection.teamRepository();
		IWorkspaceConnection stream = null;
		if (component != null) {
			IContextHandle handle = FileSystemResourcesPlugin
			.getActiveWorkspaceManager()
			.getComponentCollaboration(
					(IWorkspaceHandle) wsConnection
							.getResolvedWorkspace().getItemHandle(),
					component, null)
			.getContextHandle();
			if (handle instanceof IWorkspaceHandle) {
				IWorkspaceHandle wsHandle = (IWorkspaceHandle)handle;
				IWorkspaceConnection targetWS = SCMPlatform
						.getWorkspaceManager(repository)
						.getWorkspaceConnection(wsHandle, new NullProgressMonitor());
				// A collaboration that points at a workspace which is not a stream is ignored, and
				// the flow-table fallbacks are tried.
				if (targetWS.isStream()) {
					stream = targetWS;
				}
			}
		}
		if (stream == null) {
			IFlowTable ft = wsConnection.getFlowTable();

			/*
			 * Using the default deliver flow, resolve the stream to deliver to.
			 */
			IFlowEntry defaultDeliver = ft.getDefaultDeliverFlow();
			if (defaultDeliver != null) {
			IFlowNodeHandle defaultDeliverHandle = defaultDeliver
					.getFlowNode();
			// Only the stream property is fetched, which is enough for the isStream test.
			String[] props = new String[] { IWorkspace.STREAM_PROPERTY };
			IItem item = repository
					.itemManager()
					.fetchPartialItem(defaultDeliverHandle,
							IItemManager.DEFAULT,
							Arrays.asList(props), new NullProgressMonitor());
			if (item instanceof IWorkspace) {
				IWorkspace ws = (IWorkspace)item;
				if (ws.isStream()) {
					stream = SCMPlatform
						.getWorkspaceManager(repository)
						.getWorkspaceConnection((IWorkspaceHandle)ws.getItemHandle(), new NullProgressMonitor());
				}
			} 
			}
			if (stream == null) {
				// The deliver targets are scanned in list order, and the first stream found wins.
				List deliverTargets = ft.deliverTargets();
				if (deliverTargets != null && deliverTargets.size() > 0) {
					for (int dtc=0;dtc<deliverTargets.size();dtc++) {
						IFlowEntry entry = (IFlowEntry)deliverTargets.get(dtc);
						IFlowNodeHandle flowHandle = entry.getFlowNode();
						String[] props = new String[] { IWorkspace.STREAM_PROPERTY };
						IItem item = repository.itemManager().fetchPartialItem(flowHandle, IItemManager.DEFAULT, Arrays.asList(props), new NullProgressMonitor());
						if (item instanceof IWorkspace) {
							IWorkspace ws = (IWorkspace)item;
							if (ws.isStream()) {
								stream = SCMPlatform.getWorkspaceManager(repository).getWorkspaceConnection((IWorkspaceHandle)ws.getItemHandle(), new NullProgressMonitor());
								break;
							}
						}
					}
				}			
			}
		}
		return stream;
	}

	/**
	 * Returns a two-element array of name and UUID. An owner that is a team area is resolved to
	 * its project area, and an owner that is a project area is used directly. Any other owner, or
	 * a null argument, leaves both entries null.
	 */
	private static String[] getProjectAreaNameAndID(IWorkspaceConnection target, ITeamRepository repository) throws TeamRepositoryException {
		String nameAndID[] = new String[2];
		if (target != null && repository != null) {
			IAuditableHandle auditHandle = target.getOwner();
			IProjectAreaHandle projectHandle = null;
			if (auditHandle instanceof ITeamAreaHandle) {
				ITeamAreaHandle teamHandle = (ITeamAreaHandle)auditHandle;
				IItem item = repository.itemManager().fetchCompleteItem(teamHandle, IItemManager.DEFAULT, null);
				if (item instanceof ITeamArea) {
					ITeamArea team = (ITeamArea)item;
					projectHandle = team.getProjectArea();
				}
			} else if (auditHandle instanceof IProjectAreaHandle) {
				IProjectAreaHandle ph = (IProjectAreaHandle)auditHandle;
				projectHandle = ph;				
			}
			if (projectHandle != null) {
				// A partial fetch of just the item ID and name, which are the two values returned.
				String[] props = new String[] { IProjectArea.ITEM_ID_PROPERTY, "name" };
				IItem item = repository.itemManager().fetchPartialItem(projectHandle, IItemManager.DEFAULT, Arrays.asList(props), null);
				if (item instanceof IProjectArea) {
					IProjectArea projectArea = (IProjectArea)item;
					nameAndID[0] = projectArea.getName();
					nameAndID[1] = projectArea.getItemId().getUuidValue();
				}
			}
		}
		return nameAndID;
	}
	
	/**
	 * Walks the resource tree recursively using the given contributor's checks. An ignored
	 * resource is skipped together with its whole subtree. A managed resource is added only if it
	 * is modified, while an unmanaged one is always added. At project level, resources from
	 * pending local changes are added too. Errors are logged and the walk continues.
	 */
	protected void determineChildrenToCheckin(IResource resource, List resources, AbstractSCMArtifactContributor contributor) {
		if (!contributor.isResourceSCMIgnored(resource)) {
			try {
				if (contributor.isResourceSCMManaged(resource)) {
					// only add for checkin if the resource has been modified
					if (contributor.isSCMResourceModified(resource)) {
						addUnique(resources, resource);
					}
				} else {
				addUnique(resources, resource);
				}
			} catch (SCMException e) {
				logger.warn("Unable to determine children resources to checkin", e);
			}
			if (resource instanceof IContainer) {
				IContainer container = (IContainer)resource;
				try {
					IResource[] children = container.members();
					if (children != null) {
						for (int cc=0;cc<children.length;cc++) {
							determineChildrenToCheckin(children[cc], resources, contributor);
						}
					}
				} catch (CoreException e) {
					logger.warn("Unable to determine children resources to checkin", e);
				}
			}
			// Deleted resources may not appear as children of the given resources hence we need to check if any were removed when we are working on the project level
			if (resource instanceof IProject) {
				IProject project = (IProject)resource;
				IShareable shareable = project.getAdapter(IShareable.class);;
				if (shareable != null) {
					try {
						ISharingDescriptor sd= shareable.getShare(new NullProgressMonitor()).getSharingDescriptor();
						IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
						ISandbox sandbox = FileSystemCore.getSharingManager().getSandbox(
								new PathLocation(root.getLocation()), false);
						// The pending-change query is scoped by the share's connection and
						// component, not by the project, so changes elsewhere in the same
						// component are added as well.
						ILocalChange[] changes = FileSystemCore.getSharingManager().getLocalChangeManager().getPendingChanges(sd.getConnectionHandle(), sd.getComponent(), sandbox);
						if (changes != null) {
							for (int cc = 0; cc < changes.length; cc++) {
								// For a deletion the original path is used through getFile,
								// which returns a handle even when no resource exists there. Other
								// types use the resulting path and add only members that exist.
								if (changes[cc].getType() == ILocalChange.DELETION) {
									IResource member = root.getFile(changes[cc].getOriginalPath().toPath());
									if (member != null)
										addUnique(resources, member);
								} else {
									IResource member = root.findMember(changes[cc].getResultingPath().toPath());
									if (member != null)
										addUnique(resources, member);
								}
							}
						}
					} catch (FileSystemException e1) {
						logger.warn("Unable to determine shareable for a resource", e1);
					}
				}
			}
		}
	}

	/**
	 * No per-resource work happens here, because check-in is done in bulk by checkinResources.
	 */
	protected void primCheckinSCMManagedResource (IResource resource) throws SCMException
	{
		// do nothing.
	}

	/**
	 * An artifact is unpublishable when its resource is unmanaged or modified. Only managed,
	 * unmodified resources are publishable. A null or empty map gives an empty list.
	 */
	protected List primGetUnPublishableArtifacts(HashMap projectSCMResourceToArtifactMap, IResource assetResource) throws SCMException {
		List unpublished = new ArrayList();
		if (projectSCMResourceToArtifactMap != null && projectSCMResourceToArtifactMap.size() > 0) {
		Iterator resourceItr = projectSCMResourceToArtifactMap.keySet().iterator();
		while (resourceItr.hasNext()) {
			IResource resource = (IResource)resourceItr.next();
			Artifact artifact = (Artifact)projectSCMResourceToArtifactMap.get(resource);
			boolean publish = true;
			if (isResourceSCMManaged(resource)) {
				publish = !isSCMResourceModified(resource);
			} else { 
				publish = false;
			}
			
			if (!publish) {
				unpublished.add(artifact);
			}
		}
		}
		return unpublished;
	}
	
	private void debug(String message, Throwable t) {
		logger.debug(message, t);
	}
	
	/**
	 * Waits for the background local-change jobs first, so that the modification checks run
	 * against settled pending-change state. An interrupt while waiting becomes an SCMException.
	 */
	public IResource[] getResourcesToCheckIn(IResource rootParentResources[], IResource assetFileResource) throws SCMException {
		/* 
		 * Make sure no resource change jobs are running in the background while the resources to check in are determined
		 */
		try {
			waitForResourceChangeJobsToComplete();
		} catch (InterruptedException e) {
			throw new SCMException(Messages.TeamConcertArtifactContributor_INTERRUPTED_WAITING_FOR_CHECKIN, e);
		}
		IResource[] toCheckin =  super.getResourcesToCheckIn(rootParentResources, assetFileResource);
		StringBuffer debug = new StringBuffer();
		for (int rc = 0; rc < toCheckin.length; rc++) {
			debug.append(toCheckin[rc].getFullPath().toString() + ", ");
		}
		return toCheckin;
	}

	/**
	 * Runs four phases, each charged one unit of a four-unit monitor. First it groups the
	 * SCM-controlled resources by component and caches workspace connections. Then it syncs
	 * pending changes and checks them in per component, and refreshes every cached workspace.
	 * Last, for each component it asks for a missing comment or work item, applies it, and
	 * delivers the active change sets to the target stream. A dialog then polls until nothing is
	 * left to check in or the user cancels.
	 */
	public IResource[] checkinResources(IResource[] resourcesToCheckin, IProgressMonitor monitor) throws SCMException {
		final List<IResource> allTeamConcertResources = new ArrayList<IResource>();
		int resourceCount = resourcesToCheckin == null ? 0 : resourcesToCheckin.length;
		monitor.beginTask("Checking in " + resourceCount + " resources", 4);
		IProgressMonitor subMonitor = null;
		
		monitor.subTask(Messages.TeamConcertArtifactContributor_Monitor_DeterminingNewRTCResources);
		// The checkpoint flushes resource changes before deciding which resources are under SCM
		// control.
		ResourcesPlugin.getWorkspace().checkpoint(true);
		for (int rc = 0; rc < resourcesToCheckin.length; rc++) {
			if (isProjectUnderSCMControl(resourcesToCheckin[rc]))
				allTeamConcertResources.add(resourcesToCheckin[rc]);

		}
		/* 
		 * Make sure no resource change jobs are running in the background during the SCM checkin
		 */
		try {
			waitForResourceChangeJobsToComplete();
		} catch (InterruptedException e) {
			throw new SCMException(Messages.TeamConcertArtifactContributor_INTERRUPTED_WAITING_FOR_CHECKIN, e);
		}
		monitor.subTask(Messages.TeamConcertArtifactContributor_Monitor_AddingResourcesToRTC);
		final IResource[] allResources = allTeamConcertResources.toArray(new IResource[allTeamConcertResources.size()]);
		if (allResources.length > 0) {
			subMonitor = new SubProgressMonitor(monitor, 1);
			subMonitor.beginTask(Messages.TeamConcertArtifactContributor_MONITOR_PROCESSING_RTC_RESOURCES, allResources.length);
			ILocalChangeManager localChangeManager = FileSystemCore.getSharingManager().getLocalChangeManager();
			
			ITeamRepositoryService teamRepositoryService = TeamPlatform.getTeamRepositoryService();
			
			Map<IComponentHandle, List<IShareable>> componentToShareables = new HashMap<IComponentHandle, List<IShareable>>();
			Map<IComponentHandle, IComponent> componentMap = new HashMap<IComponentHandle, IComponent>();
			
			// The first map avoids looking up the same workspace twice. The second keeps the first
			// connection seen for each component. A component whose workspace cannot be found is
			// still grouped, but it has no connection.
			Map<IWorkspaceHandle, IWorkspaceConnection> wsHandleToConnectionMap = new HashMap<IWorkspaceHandle, IWorkspaceConnection>();
			Map<IComponentHandle, IWorkspaceConnection> componentToWorkspaceMap = new HashMap<IComponentHandle, IWorkspaceConnection>();
			try {
				for (final IResource resource : allResources) {
					IShareable shareable = resource.getAdapter(IShareable.class);
					ISharingDescriptor sd = shareable.getShare(new SubProgressMonitor(subMonitor, 1)).getSharingDescriptor();
					if (sd.associatedWithWorkspace()) {
						/*
						 * Ensure we find the workspace connection for the component 
						 */
						IContextHandle handle = sd.getConnectionHandle();
						ITeamRepository repository = teamRepositoryService.getTeamRepository(sd.getRepositoryUri());
						if (handle instanceof IWorkspaceHandle) {
							IWorkspaceHandle wsHandle = (IWorkspaceHandle) handle;
							IWorkspaceConnection wsConnection = wsHandleToConnectionMap.get(wsHandle);
							if (wsConnection == null) {
								try {
									wsConnection = SCMPlatform.getWorkspaceManager(repository).getWorkspaceConnection(wsHandle, new SubProgressMonitor(monitor, 1));
								} catch (ItemNotFoundException e) {
									logger.debug("Unable to determine workspace connection in repository", e);
									wsConnection = null;
								}
								if (wsConnection != null) {
									wsHandleToConnectionMap.put(wsHandle, wsConnection);
								}
							}
							if (wsConnection != null && !componentToWorkspaceMap.containsKey(sd.getComponent()))
								componentToWorkspaceMap.put(sd.getComponent(), wsConnection);
						} 

						// The key set of this map is the component list that drives the delivery
						// phase. The lists themselves only group the shareables.
						List<IShareable> list = componentToShareables.get(sd.getComponent());
						if (list == null) {
							list = new ArrayList<IShareable>();
							componentToShareables.put(sd.getComponent(), list);
						}
						list.add(shareable);
					}
				}
				
				subMonitor.done();
				subMonitor = new SubProgressMonitor(monitor, 1);
				Set<IComponentHandle> components = componentToShareables.keySet();
				subMonitor.beginTask(Messages.TeamConcertArtifactContributor_CHECKING_IN_RESOURCE_CHANGES, allResources.length);
				Map<IComponentHandle, List<ILocalChange>> componentToPendingChanges = new HashMap<IComponentHandle, List<ILocalChange>>();
				for (final IResource resource : allResources) {
					IShareable shareable = resource.getAdapter(IShareable.class);
					// Pending changes are synced with the repository before each resource's
					// pending change is read, so the check-in sees current local state.
					ISharingDescriptor sd = shareable.getShare(
							new SubProgressMonitor(subMonitor, 1)).getSharingDescriptor();

					/*
					 * Make sure any pending changes that exist locally are
					 * synchronized with the repository
					 */
					localChangeManager.syncPendingChanges(
							sd.getConnectionHandle(), sd.getComponent(),
							shareable.getSandbox(), null);
					// Check if we need to check in as there are changes
					ILocalChange pendingChange = localChangeManager.getPendingChange(shareable, new NullProgressMonitor());
					// A pending change of type NO_CHANGE carries nothing to check in and is left out.
					// Components with no remaining changes get no check-in operation.
					if (pendingChange != null && pendingChange.getType() != ILocalChange.NO_CHANGE) {
						/*
						 * The pending change is not empty therefore there are
						 * actual changes to checkin
						 */
						List<ILocalChange> pendingChanges = componentToPendingChanges
								.get(sd.getComponent());
						// Changes are grouped per component so that each component gets one
						// check-in operation carrying all of its changes.
						if (pendingChanges == null) {
							pendingChanges = new ArrayList<ILocalChange>();
							componentToPendingChanges.put(sd.getComponent(),
									pendingChanges);
						}
						pendingChanges.add(pendingChange);
					}
				}
				Set<IComponentHandle> pendingComponents = componentToPendingChanges.keySet();
				Iterator componentIterator = pendingComponents.iterator();
				while (componentIterator.hasNext()) {
					final IComponentHandle pendingComponent = (IComponentHandle) componentIterator.next();
					// One check-in operation runs per component with a fixed description. The
					// check-in and the refresh that follows run as separate jobs, in that order.
					final ICheckinOperation checkinOperation = IOperationFactory.instance.getCheckinOperation(null, IRepositoryResolver.DEFAULT);
					List<ILocalChange> list = componentToPendingChanges.get(pendingComponent);
					final ILocalChange[] localChanges = list.toArray(new ILocalChange[list.size()]);
					final IWorkspaceConnection workspaceConnection = componentToWorkspaceMap
							.get(pendingComponent);
					checkinOperation.requestCheckin(localChanges, null,
							Messages.TeamConcertArtifactContributor_CheckinResourceWorkspaceSynchronizationDescription,
							new NullProgressMonitor());
					runLongOp(new LongOpRunnable() {
						public void run(IProgressMonitor runMonitor)
								throws TeamRepositoryException,
								FileSystemException, SCMException {
							checkinOperation.run(runMonitor);
						}}, Messages.TeamConcertArtifactContributor_CHECKING_IN_CHANGES);
					// Refresh the workspace after the checkin
					runLongOp(new LongOpRunnable() {
						public void run(IProgressMonitor runMonitor)
								throws TeamRepositoryException, FileSystemException,
								SCMException {
							workspaceConnection.refresh(monitor);
						}}, Messages.TeamConcertArtifactContributor_REFRESHING_WORKSPACE_POST_CHECKIN);
				}
				subMonitor.done();
				subMonitor = new SubProgressMonitor(monitor, 1);
				// Every cached workspace is refreshed, one progress unit each. A repository
				// failure is logged and skipped, so one failed refresh does not stop delivery.
				Collection<IWorkspaceConnection> wss = wsHandleToConnectionMap.values();
				subMonitor.beginTask(Messages.TeamConcertArtifactContributor_REFRESHING_WORKSPACE_CONNECTIONS, wss.size());
				final IProgressMonitor pm = subMonitor;
				Iterator workspaceIterator = wss.iterator();
				while (workspaceIterator.hasNext()) {
					final IWorkspaceConnection workspaceConnection = (IWorkspaceConnection)workspaceIterator.next();
					try {
						runLongOp(new LongOpRunnable() {
							public void run(IProgressMonitor runMonitor)
							throws TeamRepositoryException,
							FileSystemException, SCMException {
								workspaceConnection.refresh(new SubProgressMonitor(pm, 1));
							}
						}, Messages.TeamConcertArtifactContributor_REFRESHING_WORKSPACE_POST_CHECKIN);
						
					} catch (TeamRepositoryException e) {
						logger.warn("Unable to checkin resources", e);
					}
				}
				subMonitor.done();
				subMonitor = new SubProgressMonitor(monitor, 1);
				subMonitor.beginTask(Messages.TeamConcertArtifactContributor_DELIVERING_CHANGES_IN_COMPONENT, components.size());
				// Declared outside the loop, so the values from the last dialog shown carry over
				// to later components.
				String comment = null;
				IWorkItemHandle wiHandle = null;
				for (final IComponentHandle componentHandle : components) {
					// The component's workspace connection comes from the grouping phase.
					final IWorkspaceConnection ws = componentToWorkspaceMap.get(componentHandle);
					final ITeamRepository teamRepository = ws.teamRepository();
					final IWorkspaceManager workspaceManager = SCMPlatform.getWorkspaceManager(teamRepository);
					final IComponent component = (IComponent)teamRepository.itemManager().fetchCompleteItem(componentHandle, IItemManager.DEFAULT, null);
					final IWorkspaceConnection targetStream = getTargetStream(ws, component);
					final List<IChangeSetHandle> csets = ws.activeChangeSets(componentHandle);
					IFileSystemWorkItemManager workItemManager = (IFileSystemWorkItemManager)teamRepository.getClientLibrary(IFileSystemWorkItemManager.class);
					boolean needComment = false;
					boolean needWorkitem = false;
					// The first pass only inspects. A change set with a blank comment sets
					// needComment, and one without links sets needWorkitem. The link lookup runs
					// as a job.
					if (csets != null) {
					    for (Iterator changeSetIterator = csets.iterator(); changeSetIterator.hasNext(); ) {
							final IChangeSetHandle csHandle = (IChangeSetHandle) changeSetIterator.next();
							final String[] csetProps = new String[] {IChangeSet.CHANGES_PROPERTY};
							IItem item = teamRepository.itemManager().fetchPartialItem(csHandle, IItemManager.DEFAULT, Arrays.asList(csetProps), null);
							if (item instanceof IChangeSet) {
								final IChangeSet cs = (IChangeSet)item;
								if (cs.getComment() == null || cs.getComment().trim().length() < 1) {
									needComment = true;
								}
								IChangeSetHandle finalCSHandle = csHandle;
								final List<ILink> links = new ArrayList<ILink>();
								runLongOp(new LongOpRunnable() {
									public void run(IProgressMonitor runMonitor)
											throws TeamRepositoryException,
											FileSystemException, SCMException {
										List<ILink> findLinks = ChangeSetLinks.findLinks((ProviderFactory) teamRepository.getClientLibrary(ProviderFactory.class), finalCSHandle, monitor);
										if (findLinks != null) {
											links.addAll(findLinks);
										}
									}}, Messages.TeamConcertArtifactContributor_FETCHING_WORKITEMS_FOR_CHANGESET);
								if (links == null || links.size() < 1)
									needWorkitem = true;
							}	
						}
						// At most one dialog is shown per component. Cancelling it aborts the
						// whole check-in with a user-cancelled SCMException.
						if (needComment || needWorkitem) {
							final CommentAndWorkItemSelectionDialog dialog = new CommentAndWorkItemSelectionDialog(WorkbenchUtilities.getShell(), teamRepository, needComment, needWorkitem);
							if (dialog.open() == Dialog.OK) {
								comment = dialog.getComment();
								wiHandle = (IWorkItemHandle)dialog.getFirstResult();
							} else {
								throw new SCMException(Messages.TeamConcertArtifactContributor_USER_CANCELLED);
							}
						}
						
						final String fComment = comment;
						final IWorkItemHandle fWIHandle = wiHandle;
						// A second job applies the dialog results and then delivers. Blank
						// comments are set from the dialog, and change sets without links are
						// linked to the chosen work item. The workspace is then compared with the
						// target, and every active change set is delivered. Any Throwable from the
						// delivery is only logged, so the check for remaining resources afterwards
						// is what reveals what failed.
						runLongOp(new LongOpRunnable() {
							public void run(IProgressMonitor monitor)
									throws TeamRepositoryException,
									FileSystemException, SCMException {
								for (Iterator changeSetIterator = csets.iterator(); changeSetIterator.hasNext();) {
									final IChangeSetHandle csHandle = (IChangeSetHandle) changeSetIterator.next();
									final Collection csetProps = Arrays.asList(new String[]{IChangeSet.CHANGES_PROPERTY});
									IItem item = null;
									item = teamRepository.itemManager().
											  			fetchPartialItem(csHandle, IItemManager.DEFAULT, csetProps, null);

									if (item instanceof IChangeSet) {
										final IChangeSet cs = (IChangeSet) item;
										if (cs.getComment() == null
												|| cs.getComment().trim().length() < 1) {
											workspaceManager.setComment(
													cs,
													fComment,
													monitor);
										}
										List<ILink> links = ChangeSetLinks.findLinks(((ProviderFactory) teamRepository
												.getClientLibrary(ProviderFactory.class)), cs,
												monitor);
										if (links == null
												|| links.size() < 1) {
											workItemManager.createLink(ws.getResolvedWorkspace(), cs, new IWorkItemHandle[] {fWIHandle}, monitor);
										}
									}
								}
								IChangeHistorySyncReport sync = ws.compareTo(targetStream, WorkspaceComparisonFlags.CHANGE_SET_COMPARISON_ONLY | WorkspaceComparisonFlags.INCLUDE_BASELINE_INFO, Collections.EMPTY_LIST, new NullProgressMonitor());
								try {
									debug("Delivering " + csets.size() + " changesets on " + component.getName() + " component", null);
									ws.deliver(targetStream, sync, new ArrayList(), csets, new SubProgressMonitor(monitor, 1));
								} catch (Throwable e) {
									debug("ERROR Delivering " + csets.size() + " changesets to stream: " + targetStream.getName(), e);
									logger.warn(
											"Unable to deliver",
											e);
								}
							}},
							"Delivering changes to " + component.getName() + " component");
						subMonitor.subTask("Delivering changes to " + component.getName() + " component");
						subMonitor.worked(1);
					}
				}

				subMonitor.done();

			} catch (FileSystemException e) {
				logger.warn("Unable to checkin resources", e);
				throw new SCMException(e.getMessage(), e);
			} catch (TeamRepositoryException e) {
				logger.warn("Unable to checkin resources", e);
				throw new SCMException(e.getMessage(), e);
			}
		}
		// Recomputes what still needs checking in after every phase has run, and that list drives
		// the dialog below.
		IResource[] uncheckedIn = getResourcesToCheckIn(resourcesToCheckin, null);
		if (uncheckedIn != null) {
			Shell shell = WorkbenchUtilities.getShell();
			final ToDeliverResourcesDialog dialog = new ToDeliverResourcesDialog(shell);
			
			boolean allResourcesCheckedIn = false;
			boolean userCancelled = false;
			
			dialog.open();
			// Pumps UI events on the current display. Each time the event queue is empty, it
			// recomputes the remaining resources and updates the dialog, then stops once none
			// remain or the dialog was cancelled. It therefore has to run on the UI thread.
			while (true) {
				if (!Display.getCurrent().readAndDispatch()) {
					uncheckedIn = getResourcesToCheckIn(resourcesToCheckin, null);
					dialog.setUnCheckedInResources(uncheckedIn);
					allResourcesCheckedIn = uncheckedIn == null || uncheckedIn.length < 1;
					userCancelled = dialog.getReturnCode() == Window.CANCEL;
					if (allResourcesCheckedIn || userCancelled) {
						dialog.close();
						break;
					}
				}
			}
			// A cancel is an error only if resources remain. Cancelling after everything is
			// checked in returns normally.
			if (!allResourcesCheckedIn && userCancelled) {
				throw new SCMException(Messages.TeamConcertArtifactContributor_USER_CANCELLED_DELIVER, true);
			}
			for (int i = 0; i < uncheckedIn.length; i++)
				;
		}
		return uncheckedIn;
	}

	/**
	 * Recognises two background job types of the file-system client by their exact class names.
	 * Any other job returns false.
	 */
	private boolean isRTCResourceChangeJob(final Job job) {
			if (!"com.ibm.team.filesystem.client.internal.DiskBackedMapManager$AsyncSaveJob".equals(job.getClass().getName()) //$NON-NLS-1$
					&& !"com.ibm.team.filesystem.client.internal.localchanges.LocalChangeTracker$LocalChangesComputer".equals(job.getClass().getName())) { //$NON-NLS-1$
				return false;
			}
		return true;
	}

	/**
	 * Takes a snapshot of the matching jobs that currently exist. A listener collects those that
	 * finish, and a polling job removes finished ones every 200 ms until the list is empty, while
	 * the caller joins it. The listener is added before the snapshot, so a job that finishes in
	 * between is still recorded. Jobs started after the snapshot are not waited for.
	 */
	private void waitForResourceChangeJobsToComplete() throws InterruptedException {
		// Synchronized lists, because the job listener and the polling job touch them from other
		// threads.
		final List<Job> rtcJobs = Collections.synchronizedList(new ArrayList<Job>());
		final List<Job> finishedRTCJobs = Collections.synchronizedList(new ArrayList<Job>());
		final Job job = new Job(Messages.TeamConcertArtifactContributor_WAITING_FOR_CHECKIN_JOBNAME) {
			protected IStatus run(IProgressMonitor monitor) {
				while (rtcJobs.size() > 0) {
					// Update the running RTC jobs list to remove finished jobs
					rtcJobs.removeAll(finishedRTCJobs);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return Status.CANCEL_STATUS;
					}
				}
				debug("[waitForResourceChangeJobsToComplete()]: All RTC Jobs DONE", null);
				return Status.OK_STATUS;
			}
		};
		IJobChangeListener jobListener = new IJobChangeListener() {
			public void aboutToRun(IJobChangeEvent event) {
			}
			public void awake(IJobChangeEvent event) {
			}
			public void done(IJobChangeEvent event) {
				if (isRTCResourceChangeJob(event.getJob())) {
					debug("[waitForResourceChangeJobsToComplete()]: Job DONE: " + event.getJob(), null);
					finishedRTCJobs.add(event.getJob());
				}
			}
			public void running(IJobChangeEvent event) {
			}
			public void scheduled(IJobChangeEvent event) {
			}
			public void sleeping(IJobChangeEvent event) {				
			}};
		Job.getJobManager().addJobChangeListener(jobListener);
		// A null family matches every job known to the job manager.
		final Job[] jobs = Job.getJobManager().find(null);
		if (jobs != null) {
			for (int jc = 0; jc < jobs.length; jc++) {
				if (isRTCResourceChangeJob(jobs[jc])) {
					debug("[waitForResourceChangeJobsToComplete()]: WAITING FOR: " + jobs[jc], null);
					rtcJobs.add(jobs[jc]);
				}
			}
		}
		job.schedule();
		job.join();
		Job.getJobManager().removeJobChangeListener(jobListener);
	}

	/**
	 * Runs the work as an Eclipse job and joins it, so the caller blocks until it ends. Checked
	 * exceptions are captured and rethrown in a fixed order: repository, then file system, then
	 * SCM. An interrupt while joining is only logged. A cancelled job returns CANCEL_STATUS, which
	 * is not reported to the caller.
	 */
	final void runLongOp(
			final LongOpRunnable longOpRunnable,
			final String longOpName) throws TeamRepositoryException, FileSystemException, SCMException {
		final TeamRepositoryException[] tre = new TeamRepositoryException[1];
		final FileSystemException[] fsce = new FileSystemException[1];
		final SCMException[] scme = new SCMException[1];
		Job job = new Job(longOpName) {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					longOpRunnable.run(monitor);
				} catch (FileSystemException e) {
					fsce[0] = e;
				} catch (TeamRepositoryException e) {
					tre[0] = e;
				} catch (SCMException e) {
					scme[0] = e;
				}
				if (monitor.isCanceled())
					return Status.CANCEL_STATUS;
				return Status.OK_STATUS;
			}};
		job.schedule();
		try {
			job.join();
		} catch (InterruptedException e) {
			logger.warn("Interrupted while waiting for " + longOpName + " job to finish", e);
		}
		if (tre[0] != null) {
			throw tre[0];
		} else if (fsce[0] != null) {
			throw fsce[0];
		} else if (scme[0] != null) {
			throw scme[0];
		}
	}
	public void cleanup(IProgressMonitor monitor) {
	}
	
	public IStatus validateBranchName(String branchName)
	{
		// Returns null for every branch name.
		return null;
	}

	public void activate() {}

	/**
	 * Builds a read-only reference with no baseline. It returns null for a null resource, for a
	 * resource not shared into a repository workspace, or when building fails, in which case the
	 * failure is logged.
	 */
	public static Properties getDisplayProperties(IResource resource) {
		Properties properties = null;
		if (resource != null) {
			try {
				TeamConcertReference ref = createTeamConcertReference(resource, "", false, new HashMap());
				properties = ref == null ? null : ref.getDisplayProperties();
			} catch (SCMException e) {				
				logger.warn("Unable to determine display information for resource: " + resource, e);
				properties = null;
			}
		}
		return properties;
	}
	
	/**
	 * Returns the server-side file timestamp in milliseconds when the resource is shared into a
	 * repository workspace and its remote is a file item. Folders, unshared resources and errors
	 * yield -1, and errors are logged.
	 */
	public long getLastModifiedTimestamp(final IResource resource) {
		long ts = -1;
		if (resource != null) {
			try {
				Object adapter = resource.getAdapter(IShareable.class);
				if (adapter instanceof IShareable) {
				IShareable shareable = (IShareable)adapter;
				ISharingDescriptor sd = shareable.getShare(new NullProgressMonitor()).getSharingDescriptor();
				if (sd.associatedWithWorkspace()) {
					ITeamRepository repository =  TeamPlatform.getTeamRepositoryService().getTeamRepository(sd.getRepositoryUri());
					IVersionableHandle remote = shareable.getRemote(new NullProgressMonitor());
					if (remote instanceof IFileItemHandle) {
						IFileItemHandle fh = (IFileItemHandle)remote;
						// Fetches the complete remote state of the file, which carries the file
						// timestamp that is read below.
						IVersionable fetchCompleteState = SCMPlatform.getWorkspaceManager(repository).versionableManager().fetchCompleteState(fh, new NullProgressMonitor());
						if (fetchCompleteState instanceof IFileItem) {
							IFileItem fi = (IFileItem)fetchCompleteState;
							ts = fi.getFileTimestamp().getTime();
						}
					}
				}
				}
			} catch (FileSystemException e) {
				logger.warn("Unable to determine last-modified timestamp via TeamConcert", e);			
			} catch (TeamRepositoryException e) {
				logger.warn("Unable to determine last-modified timestamp via TeamConcert", e);
			}
		}
		
		return ts;
	}
}
