package com.ibm.ram.applet.lifecycle.panel;

import com.ibm.ram.applet.common.container.PanZoomCanvas;
import com.ibm.ram.applet.lifecycle.LifecycleApplet;
import com.ibm.ram.applet.lifecycle.LifecycleWebAccessor;
import com.ibm.ram.applet.lifecycle.controller.LifecycleCanvasController;
import com.ibm.ram.applet.lifecycle.model.LifecycleCanvasModel;
import com.ibm.ram.internal.common.util.VisualLifecycleAccessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows a lifecycle: its name on top, with a link to its general settings when it can be edited,
 * and its states and transitions on a canvas below.
 */
public class LifecyclePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final LifecycleWebAccessor accessor;

	private final LifecycleCanvasModel model;

	private final PanZoomCanvas panZoomCanvas;

	private final LifecycleCanvasController controller;

	private final JLabel titleLabel;

	/**
	 * @param accessor
	 *            the lifecycle and the page of the applet
	 * @param size
	 *            the size of the applet
	 * @param displayGeneralSettingsLink
	 *            whether the lifecycle can be edited, with a link to its general settings
	 */
	public LifecyclePanel(LifecycleWebAccessor accessor, Dimension size, boolean displayGeneralSettingsLink) {
		super(new BorderLayout());
		this.accessor = accessor;
		setPreferredSize(size);
		setBackground(Color.white);

		String name = accessor.getLifecycle().getName();
		titleLabel = new JLabel(name != null && name.length() > 0 ? name : LifecycleApplet.messages.getString("untitled_lifecycle")); //$NON-NLS-1$
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 14f));
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 4));
		titlePanel.setBackground(Color.white);
		titlePanel.add(titleLabel);
		add(titlePanel, BorderLayout.NORTH);

		model = new LifecycleCanvasModel(accessor);
		panZoomCanvas = new PanZoomCanvas(model, null);
		controller = new LifecycleCanvasController(this, displayGeneralSettingsLink);
		panZoomCanvas.setController(controller);
		accessor.setController(controller);
		accessor.addObserver(controller);

		if (displayGeneralSettingsLink) {
			JLabel generalSettings = new JLabel(LifecycleApplet.messages.getString("general_settings")); //$NON-NLS-1$
			generalSettings.setForeground(Color.blue);
			generalSettings.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			generalSettings.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// the lifecycle itself is selected
					titleLabel.setForeground(Color.black);
					controller.canvasClicked(e);
				}
			});
			titlePanel.add(generalSettings);
		}

		JScrollPane scrollPane = new JScrollPane(panZoomCanvas);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		add(scrollPane, BorderLayout.CENTER);
		model.startPainting();
	}

	public VisualLifecycleAccessor getAccessor() {
		return accessor;
	}

	public LifecycleCanvasModel getModel() {
		return model;
	}

	public PanZoomCanvas getPanZoomCanvas() {
		return panZoomCanvas;
	}

	public LifecycleCanvasController getController() {
		return controller;
	}

	public JLabel getTitleLabel() {
		return titleLabel;
	}
}
