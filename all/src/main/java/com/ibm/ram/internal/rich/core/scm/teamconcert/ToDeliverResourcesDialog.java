/*
 * Shows a non-modal dialog listing the full paths of resources not yet checked in. Its only button
 * is Cancel. The caller opens it and calls setUnCheckedInResources whenever the set changes.
 * Resources set before the list widget exists are kept in the field and shown once
 * createDialogArea builds the list.
 */
package com.ibm.ram.internal.rich.core.scm.teamconcert;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the resources that are still not checked in, without blocking, until they are all
 * checked in or the user cancels.
 */
public class ToDeliverResourcesDialog extends Dialog {

	private List list;
	private IResource[] resources = new IResource[0];

	public ToDeliverResourcesDialog(Shell shell) {
		super(shell);
		// Not blocking lets open return at once, so the caller can keep updating the list.
		setBlockOnOpen(false);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.ToDeliverResourcesDialog_Title);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		new Label(area, SWT.WRAP).setText(Messages.ToDeliverResourcesDialog_Message);
		list = new List(area, SWT.BORDER | SWT.V_SCROLL);
		list.setLayoutData(new GridData(GridData.FILL_BOTH));
		showResources();
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	public void setUnCheckedInResources(IResource[] resources) {
		// Null counts as an empty array, so showResources can loop without a check.
		this.resources = resources == null ? new IResource[0] : resources;
		showResources();
	}

	private void showResources() {
		// The list is null before the dialog area is built and disposed after close. Updates then
		// only store the array.
		if (list != null && !list.isDisposed()) {
			String[] paths = new String[resources.length];
			for (int i = 0; i < resources.length; i++) {
				paths[i] = resources[i].getFullPath().toString();
			}
			list.setItems(paths);
		}
	}
}
