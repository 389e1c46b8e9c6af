package com.ibm.ram.applet.visualbrowse.swing;

import com.ibm.ram.applet.visualbrowse.VisualBrowseApplet;

import java.awt.FlowLayout;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A line of status: a message, the count of assets found, or labels and links.
 */
public class StatusPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public StatusPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 2, 2));
		setOpaque(false);
	}

	public void setStatus(String message) {
		setStatus(new JLabel[] { new JLabel(message) });
	}

	/**
	 * Shows how many assets were found.
	 */
	public void setStatus(int count) {
		setStatus(MessageFormat.format(VisualBrowseApplet.messages.getString("status_found"), new Object[] { count })); //$NON-NLS-1$
	}

	/**
	 * Shows how many assets were found related to an asset or user.
	 */
	public void setStatus(int count, String element) {
		setStatus(MessageFormat.format(VisualBrowseApplet.messages.getString("status_found_related"), new Object[] { count, element })); //$NON-NLS-1$
	}

	public void setStatus(JLabel[] labels) {
		removeAll();
		for (JLabel label : labels) {
			add(label);
		}
		revalidate();
		repaint();
	}

	public void clearStatus() {
		setStatus(new JLabel[0]);
	}
}
