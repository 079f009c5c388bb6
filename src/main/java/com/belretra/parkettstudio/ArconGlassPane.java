package com.belretra.parkettstudio;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * The glass pane of the main window while ArCon, the host, drives the program: it greys the
 * window, shows the wait cursor and takes all mouse and key input, so that the user cannot edit
 * the room while ArCon works on it.
 */
final class ArconGlassPane extends JComponent {

	private static final Color SHADE = new Color(128, 128, 128, 96);

	/**
	 * @param client the client whose window the pane covers
	 */
	ArconGlassPane(final ParkettstudioClient client) {
		setOpaque(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// listeners make the pane the target of the input, which so goes nowhere
		addMouseListener(new MouseAdapter() {
		});
		addMouseMotionListener(new MouseAdapter() {
		});
		addMouseWheelListener(new MouseAdapter() {
		});
		addKeyListener(new KeyAdapter() {
		});
		setFocusTraversalKeysEnabled(false);
	}

	@Override
	public final void setVisible(final boolean visible) {
		super.setVisible(visible);
		if (visible)
			requestFocusInWindow();
	}

	@Override
	protected final void paintComponent(final Graphics g) {
		g.setColor(SHADE);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
