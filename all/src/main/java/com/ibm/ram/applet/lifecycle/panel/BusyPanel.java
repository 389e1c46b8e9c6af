/*
 * Animates a twelve-spoke busy wheel with a localized loading message below it. A Swing timer runs
 * only while the panel is in a displayable hierarchy. It advances the step every 100 ms and
 * repaints, and paintComponent shades each spoke from that step.
 */
package com.ibm.ram.applet.lifecycle.panel;

import com.ibm.ram.applet.lifecycle.LifecycleApplet;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Shown while the lifecycle is on its way: a turning wheel and a message.
 */
public class BusyPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final int SPOKES = 12;

	private int step = 0;

	private final Timer timer = new Timer(100, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// The step wraps from 11 back to 0.
			step = (step + 1) % SPOKES;
			repaint();
		}
	});

	public BusyPanel(Dimension size) {
		setPreferredSize(size);
		setBackground(Color.white);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		timer.start();
	}

	@Override
	public void removeNotify() {
		// The timer stops before the peer goes, so no tick repaints a removed panel.
		timer.stop();
		super.removeNotify();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int cx = getWidth() / 2, cy = getHeight() / 2 - 10;
		g2.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		for (int i = 0; i < SPOKES; i++) {
			// Spokes are 30 degrees apart.
			double angle = 2 * Math.PI * i / SPOKES;
			// the spoke of the current step darkest, the ones behind it fading
			int shade = 80 + 160 * ((i - step + SPOKES) % SPOKES) / SPOKES;
			g2.setColor(new Color(shade, shade, shade));
			// Each spoke runs from radius 8 to radius 16 around the centre, which sits 10 pixels
			// above the panel's middle.
			g2.drawLine(cx + (int) (8 * Math.cos(angle)), cy + (int) (8 * Math.sin(angle)), cx + (int) (16 * Math.cos(angle)), cy
					+ (int) (16 * Math.sin(angle)));
		}
		String message = LifecycleApplet.messages.getString("loading"); //$NON-NLS-1$
		FontMetrics fm = g2.getFontMetrics();
		g2.setColor(Color.gray);
		// The message is centred across and drawn 36 pixels below the wheel's centre.
		g2.drawString(message, cx - fm.stringWidth(message) / 2, cy + 36);
	}
}
