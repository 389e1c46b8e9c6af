/*
 * Shows one facet as a clickable title bar over a body of its links, rebuilt from the FacetModel
 * whenever the model notifies its observers. A click on the title goes to the controller with the
 * facet's index, and the controller decides what opening or closing means. The body holds the
 * links and the extra component only while the model reports itself visible.
 */
package com.ibm.ram.applet.visualbrowse.swing;

import com.ibm.ram.applet.visualbrowse.controller.CanvasController;
import com.ibm.ram.applet.visualbrowse.model.FacetModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A section of the filter side: a title that opens and closes it, and the entries of its facet
 * (and a component of its own, such as the category tree).
 */
public class FacetPanel extends JPanel implements Observer {

	private static final long serialVersionUID = 1L;

	private final FacetModel model;

	private final JComponent extra;

	private final JPanel body = new JPanel();

	/**
	 * @param extra
	 *            shown below the entries, or <code>null</code>
	 */
	public FacetPanel(final FacetModel model, final CanvasController controller, JComponent extra) {
		super(new BorderLayout());
		this.model = model;
		this.extra = extra;
		setOpaque(false);
		setAlignmentX(Component.LEFT_ALIGNMENT);
		JLabel title = new JLabel(model.getTitle());
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		title.setOpaque(true);
		title.setBackground(new Color(227, 230, 239));
		title.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		title.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		title.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				controller.titlePanelClicked(model.getIndex());
			}
		});
		add(title, BorderLayout.NORTH);
		body.setLayout(new BoxLayout(body, BoxLayout.Y_AXIS));
		body.setOpaque(false);
		body.setBorder(BorderFactory.createEmptyBorder(2, 8, 4, 4));
		add(body, BorderLayout.CENTER);
		// Registering and then calling update once fills the body before any notification arrives.
		model.addObserver(this);
		update(model, null);
	}

	public void update(Observable o, Object arg) {
		// Observers may be told off the Swing thread, so the rebuild is posted to the event
		// dispatch thread and runs there.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					update(model, null);
				}
			});
			return;
		}
		// The body is emptied before it is refilled, so each call shows the current links once,
		// without duplicates.
		body.removeAll();
		if (model.isVisable()) {
			for (JURL link : model.getLinks()) {
				body.add(link);
			}
			if (extra != null) {
				extra.setAlignmentX(Component.LEFT_ALIGNMENT);
				body.add(extra);
			}
		}
		// The strut stays even when the section is closed, leaving a small gap under the title.
		body.add(Box.createVerticalStrut(2));
		revalidate();
		repaint();
	}
}
