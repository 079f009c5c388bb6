package com.belretra.eroom.command;

import com.belretra.eroom.EroomViewer;
import com.belretra.util.AbstractUndoableAction;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;

import esign.Vector2d;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

/**
 * A construction command of the room editor, started by its button in a command panel. It works
 * on the room it was started in: a command that needs no input does its job in start() and
 * finishes; the others take the mouse input of the canvas (in world coordinates) until they
 * finish or are stopped. The changes are recorded as undoable actions.
 */
public abstract class Command
{
	protected EroomViewer room;

	private String label;
	private Icon icon;

	/**
	 * @param label the text of the button, also the key of its localized text (see getLabel)
	 * @param icon the icon of the button, or null
	 */
	protected Command(String label, Icon icon)
	{
		this.label = label;
		this.icon = icon;
	}

	/**
	 * The localized text "CommandPanel.&lt;label, blanks as _&gt;", else the label.
	 */
	public String getLabel()
	{
		if (label == null)
			return "";
		String text = ApplicationConfig.getLocalizedString("CommandPanel." + label.replace(' ', '_'), true);
		return text != null ? text : label;
	}

	public Icon getIcon()
	{
		return icon;
	}

	public EroomViewer getRoom()
	{
		return room;
	}

	public void setRoom(EroomViewer room)
	{
		this.room = room;
	}

	/**
	 * Begins the command in its room.
	 */
	public abstract void start();

	/**
	 * Ends the command before it is done, e.g. when another one starts; what is done so far
	 * stays.
	 */
	public void stop()
	{
	}

	/**
	 * Tells the room the command is done.
	 */
	protected void finish()
	{
		if (room != null)
			room.commandFinished(this);
	}

	public void mousePressed(MouseEvent event, double x, double y)
	{
	}

	public void mouseDragged(MouseEvent event, double x, double y)
	{
	}

	public void mouseReleased(MouseEvent event, double x, double y)
	{
	}

	public void mouseMoved(MouseEvent event, double x, double y)
	{
	}

	/**
	 * Escape stops the command.
	 */
	public void keyPressed(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE && room != null)
			room.setCommand(null);
	}

	/**
	 * Draws what the command is making.
	 *
	 * @param g set to world coordinates
	 * @param pixel the size of a pixel in world units
	 */
	public void paint(Graphics2D g, double pixel)
	{
	}

	/**
	 * How near (world units) the pointer must come to a point to hit it: a few pixels.
	 */
	protected double getHitRadius()
	{
		return 6.0 / (room.getScale() * EroomViewer.getScreenPixelsPerMetre());
	}

	/**
	 * The point at (x, y), on the grid when points snap to it.
	 */
	protected Vector2d snapped(double x, double y)
	{
		Vector2d point = new Vector2d(x, y);
		if (room != null)
			room.snap(point);
		return point;
	}

	/**
	 * Runs the action as a new step of the undo history.
	 */
	protected static void record(AbstractUndoableAction action)
	{
		try {
			action.execute(true);
		} catch (Exception exception) {
			Log.exception(exception);
		}
	}
}
