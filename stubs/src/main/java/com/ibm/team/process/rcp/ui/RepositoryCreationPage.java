/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The page of the repository connection wizard that asks for the server's URI.
 */
package com.ibm.team.process.rcp.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.jface.wizard.WizardPage;

public class RepositoryCreationPage extends WizardPage {

	/** What the page asks for. */
	public static class RepositoryInformation {
		public String fURI;
	}

	private final RepositoryInformation information = new RepositoryInformation();

	public RepositoryCreationPage() {
		super("repository"); //$NON-NLS-1$
		setTitle("Repository Connection"); //$NON-NLS-1$
	}

	public RepositoryInformation getRepositoryInformation() {
		return information;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText("URI:"); //$NON-NLS-1$
		final Text uri = new Text(composite, SWT.SINGLE | SWT.BORDER);
		uri.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		uri.setText(information.fURI == null ? "" : information.fURI); //$NON-NLS-1$
		uri.addModifyListener(e -> {
			information.fURI = uri.getText();
			setPageComplete(information.fURI.length() > 0);
		});
		setPageComplete(information.fURI != null && information.fURI.length() > 0);
		setControl(composite);
	}
}
