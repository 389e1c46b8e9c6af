/*
 * Shows a list dialog of the repository workspaces of one team repository, each as a workspace
 * connection labelled by its name. The list is fetched once, in the constructor, through the
 * workspace manager. After the dialog closes, getConnection gives the first chosen connection.
 */
package com.ibm.ram.internal.rich.core.scm.teamconcert;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * Asks which of the repository workspaces of a team repository an asset is imported into.
 */
public class IResourceChangeDialog extends ListDialog {
	private static Logger logger = Logger.getLogger(IResourceChangeDialog.class.getName());

	public IResourceChangeDialog(ITeamRepository repository, IWorkspaceManager workspaceManager, Shell shell) {
		super(shell);
		setTitle(Messages.IResourceChangeDialog_Title);
		setMessage(Messages.IResourceChangeDialog_Message);
		setContentProvider(new ArrayContentProvider());
		setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ((IWorkspaceConnection) element).getName();
			}
		});
		List<IWorkspaceConnection> workspaces = new ArrayList<IWorkspaceConnection>();
		try {
			// Each handle becomes a connection in turn. A failure on any of them leaves the loop,
			// so the list keeps the connections found before it.
			IItemHandle[] handles = workspaceManager.findWorkspacesByName("%", true, false, false, Integer.MAX_VALUE, null).handlesAsArray(); //$NON-NLS-1$
			for (int i = 0; i < handles.length; i++) {
				workspaces.add(workspaceManager.getWorkspaceConnection((IWorkspaceHandle) handles[i], null));
			}
		} catch (TeamRepositoryException e) {
			logger.warn("Unable to find the repository workspaces of " + repository.getRepositoryURI(), e); //$NON-NLS-1$
		}
		// The input is set even after a failure, so the dialog then opens with a partial or empty
		// list.
		setInput(workspaces);
	}

	/**
	 * @return the chosen repository workspace, or null
	 */
	public IWorkspaceConnection getConnection() {
		Object[] result = getResult();
		// A null or empty result, meaning nothing was chosen, gives null. With several choices
		// only the first counts.
		return result != null && result.length > 0 ? (IWorkspaceConnection) result[0] : null;
	}
}
