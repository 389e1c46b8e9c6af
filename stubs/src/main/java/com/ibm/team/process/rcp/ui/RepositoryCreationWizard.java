/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The wizard that creates a connection to a team server and logs in to it.
 */
package com.ibm.team.process.rcp.ui;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.jface.wizard.Wizard;

public class RepositoryCreationWizard extends Wizard {

	private final RepositoryCreationPage page = new RepositoryCreationPage();

	public RepositoryCreationWizard() {
		setWindowTitle("New Repository Connection"); //$NON-NLS-1$
	}

	public void addPages() {
		addPage(page);
	}

	public boolean performFinish() {
		ITeamRepository repository = TeamPlatform.getTeamRepositoryService().addTeamRepository(page.getRepositoryInformation().fURI);
		try {
			repository.login(null);
		} catch (TeamRepositoryException e) {
			page.setErrorMessage(e.getMessage());
			return false;
		}
		return true;
	}
}
