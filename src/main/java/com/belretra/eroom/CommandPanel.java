package com.belretra.eroom;

import com.belretra.eroom.command.Command;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel of command buttons; a button starts its command in the room of the panel. A panel may
 * hold other command panels below its buttons, which work in the same room.
 */
public class CommandPanel extends JPanel
{
	private EroomViewer room;
	private Vector commands = new Vector();
	private Vector panels = new Vector();
	private JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 2));
	private JPanel subPanels = new JPanel();

	public CommandPanel()
	{
		super(new BorderLayout());
		subPanels.setLayout(new BoxLayout(subPanels, BoxLayout.Y_AXIS));
		buttons.setOpaque(false);
		subPanels.setOpaque(false);
		add(buttons, BorderLayout.NORTH);
		add(subPanels, BorderLayout.CENTER);
	}

	/**
	 * The room the commands work in; the panels held get it too.
	 */
	public void setRoom(EroomViewer room)
	{
		this.room = room;
		for (int i = 0; i < commands.size(); i++)
			((Command)commands.elementAt(i)).setRoom(room);
		for (int i = 0; i < panels.size(); i++)
			((CommandPanel)panels.elementAt(i)).setRoom(room);
	}

	public EroomViewer getRoom()
	{
		return room;
	}

	/**
	 * Puts a panel below the buttons.
	 */
	public void addCommandPanel(CommandPanel panel)
	{
		panels.addElement(panel);
		panel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
		subPanels.add(panel);
		if (room != null)
			panel.setRoom(room);
	}

	/**
	 * Adds the button of the command.
	 */
	public void addCommand(final Command command)
	{
		commands.addElement(command);
		if (room != null)
			command.setRoom(room);
		JButton button = new JButton(command.getLabel(), command.getIcon());
		button.setHorizontalAlignment(JButton.LEFT);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				if (room != null)
					room.setCommand(command);
			}
		});
		buttons.add(button);
	}

	/**
	 * Takes out the buttons; the panels held stay.
	 */
	public void clear()
	{
		commands.removeAllElements();
		buttons.removeAll();
	}

	/**
	 * The buttons are enabled as the panel is.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		Component[] components = buttons.getComponents();
		for (int i = 0; i < components.length; i++)
			components[i].setEnabled(enabled);
	}
}
