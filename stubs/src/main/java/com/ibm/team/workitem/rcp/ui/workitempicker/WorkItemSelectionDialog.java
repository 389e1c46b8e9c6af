/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * Lets the user pick work items of a team repository by a part of their summary.
 */
package com.ibm.team.workitem.rcp.ui.workitempicker;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.workitem.common.model.IWorkItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

public class WorkItemSelectionDialog extends SelectionStatusDialog {

	/** Where the caret goes in the initial pattern. */
	public enum CaretPosition {
		START, END, FULL
	}

	private final ITeamRepository repository;
	private final boolean multi;
	private final List<IWorkItem> shown = new ArrayList<IWorkItem>();
	private String pattern = ""; //$NON-NLS-1$
	private CaretPosition caret = CaretPosition.END;
	private org.eclipse.swt.widgets.List list;

	public WorkItemSelectionDialog(Shell parent, ITeamRepository repository, boolean multi) {
		super(parent);
		this.repository = repository;
		this.multi = multi;
	}

	public void setInitialPattern(String pattern, CaretPosition caret) {
		this.pattern = pattern;
		this.caret = caret;
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		final Text text = new Text(area, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setText(pattern);
		text.setSelection(caret == CaretPosition.START ? 0 : caret == CaretPosition.FULL ? 0 : pattern.length(), pattern.length());
		list = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.V_SCROLL | (multi ? SWT.MULTI : SWT.SINGLE));
		list.setLayoutData(new GridData(GridData.FILL_BOTH));
		text.addModifyListener(e -> show(text.getText()));
		list.addSelectionListener(org.eclipse.swt.events.SelectionListener.widgetSelectedAdapter(e -> updateButtonsEnableState(validate())));
		show(pattern);
		return area;
	}

	private void show(String part) {
		shown.clear();
		list.removeAll();
		for (IWorkItem workItem : ((TeamRepository) repository).getItems(IWorkItem.class)) {
			String summary = workItem.getHTMLSummary().getPlainText();
			if (summary.toLowerCase().contains(part.toLowerCase())) {
				shown.add(workItem);
				list.add(summary);
			}
		}
		for (Object selected : getInitialElementSelections()) {
			int index = shown.indexOf(selected);
			if (index >= 0) {
				list.select(index);
			}
		}
		if (getOkButton() != null) {
			updateButtonsEnableState(validate());
		}
	}

	public void create() {
		super.create();
		updateButtonsEnableState(validate());
	}

	private IStatus validate() {
		return list != null && list.getSelectionCount() > 0 ? Status.OK_STATUS
				: new Status(IStatus.ERROR, "com.ibm.team.workitem.rcp.ui", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void computeResult() {
		List<IWorkItem> result = new ArrayList<IWorkItem>();
		if (list != null) {
			for (int index : list.getSelectionIndices()) {
				result.add(shown.get(index));
			}
		}
		setResult(result);
	}
}
