/*
 * Builds a Swing form for one room object. setObject reads the object's parameter groups and lays
 * out one sub-panel per group, where each row is a label with an editor or a full-width button.
 * Values and choices are read by reflection through Parameter, and every edit goes to change,
 * which runs the parameter's undoable action and then rebuilds the whole panel so all fields show
 * the values after the change. The object field is the shared state: listeners use it when they
 * fire, and change checks it after the action before rebuilding.
 */
package com.belretra.eroom;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;

/**
 * Shows the parameters of one room object, group by group. A parameter with a value is edited
 * in a field (a check box for a yes/no value, a list for a value chosen among the owner's
 * choices); one without value (an action) is a button. A
 * change goes through the parameter's undoable action.
 */
public class PropertiesPanel extends JPanel
{
	private boolean groupTitles;
	private boolean readOnly;
	private RoomObject object;

	/**
	 * @param groupTitles true to frame each group with its name
	 * @param readOnly true to show the values only
	 */
	public PropertiesPanel(boolean groupTitles, boolean readOnly)
	{
		super(new GridBagLayout());
		this.groupTitles = groupTitles;
		this.readOnly = readOnly;
	}

	public RoomObject getObject()
	{
		return object;
	}

	/**
	 * Shows the parameters of the object; null shows none.
	 */
	public void setObject(RoomObject object)
	{
		this.object = object;
		// Old rows are dropped first; without this the editors of the previously shown object
		// would stay next to the new ones.
		removeAll();
		if (object != null) {
			Vector groups = object.getParameterGroups();
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.NORTH;
			for (int i = 0; i < groups.size(); i++)
				add(createGroup((ParameterGroup)groups.elementAt(i)), constraints);
			// This empty filler is the only row with vertical weight, so it takes the spare height
			// and keeps the groups packed at the top.
			constraints.weighty = 1.0;
			add(new JPanel(), constraints);
		}
		revalidate();
		repaint();
	}

	private JPanel createGroup(ParameterGroup group)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		if (groupTitles)
			panel.setBorder(BorderFactory.createTitledBorder(getText(group.getName(), group.getName())));
		Vector parameters = group.getParameters();
		for (int i = 0; i < parameters.size(); i++) {
			Parameter parameter = (Parameter)parameters.elementAt(i);
			String text = getText(group.getKey(parameter), parameter.getName());
			Object value;
			ListModel choices;
			try {
				value = parameter.getValue(object);
				choices = parameter.getChoices(object);
			} catch (Exception exception) {
				Log.exception(exception);
				continue;
			}
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridy = i;
			constraints.insets = new Insets(1, 2, 1, 2);
			constraints.fill = GridBagConstraints.HORIZONTAL;
			JComponent editor;
			// A null value marks an action, so there is no label and the button spans both columns
			// (gridwidth 2).
			if (value == null) {
				editor = createAction(parameter, text);
				constraints.gridwidth = 2;
				constraints.weightx = 1.0;
			} else {
				constraints.anchor = GridBagConstraints.WEST;
				panel.add(new JLabel(text), constraints);
				constraints.weightx = 1.0;
				editor = choices != null ? createChoice(parameter, choices, value)
						: createEditor(parameter, value);
			}
			// Editing needs bit 2 of the object's enabled flags as well as a panel that is not
			// read-only.
			editor.setEnabled(!readOnly && object.isEnabled(2));
			panel.add(editor, constraints);
		}
		return panel;
	}

	private JComponent createAction(final Parameter parameter, String text)
	{
		JButton button = new JButton(text);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				change(parameter, null);
			}
		});
		return button;
	}

	/**
	 * The choices after an empty entry for none (-1).
	 */
	private JComponent createChoice(final Parameter parameter, ListModel choices, final Object value)
	{
		final JComboBox box = new JComboBox();
		box.addItem("");
		for (int i = 0; i < choices.getSize(); i++)
			box.addItem(choices.getElementAt(i));
		// The leading blank entry shifts indices by one: value -1 selects entry 0 and value 2
		// selects entry 3. An index past the end falls back to the blank entry.
		int selected = ((Integer)value).intValue() + 1;
		box.setSelectedIndex(selected < box.getItemCount() ? selected : 0);
		// The listener is added after the initial selection, so setting up the box does not fire a
		// change.
		box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				Integer index = Integer.valueOf(box.getSelectedIndex() - 1);
				// Reselecting the current entry does nothing; picking the blank entry sends -1.
				if (!index.equals(value))
					change(parameter, index);
			}
		});
		return box;
	}

	private JComponent createEditor(final Parameter parameter, final Object value)
	{
		if (value instanceof Boolean) {
			final JCheckBox box = new JCheckBox();
			box.setSelected(((Boolean)value).booleanValue());
			box.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event)
				{
					change(parameter, Boolean.valueOf(box.isSelected()));
				}
			});
			return box;
		}
		final JTextField field = new JTextField(String.valueOf(value), 8);
		final ActionListener commit = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				// Enter and focus loss both run this commit, and unchanged text is ignored, so
				// leaving a field without editing starts no action.
				if (field.getText().equals(String.valueOf(value)))
					return;
				Object newValue = parse(field.getText(), value);
				// Text that does not parse as the old value's class restores the old text.
				if (newValue == null)
					field.setText(String.valueOf(value));
				else
					change(parameter, newValue);
			}
		};
		field.addActionListener(commit);
		field.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent event)
			{
				commit.actionPerformed(null);
			}
		});
		return field;
	}

	/**
	 * The text as a value of the class of the old value; null if it is none.
	 */
	static Object parse(String text, Object oldValue)
	{
		try {
			text = text.trim();
			// A comma is taken as the decimal point for Double and Float, so "1,5" gives 1.5.
			// Integers take no such replacement, and any other class gives null.
			if (oldValue instanceof Double)
				return Double.valueOf(text.replace(',', '.'));
			if (oldValue instanceof Float)
				return Float.valueOf(text.replace(',', '.'));
			if (oldValue instanceof Integer)
				return Integer.valueOf(text);
			if (oldValue instanceof String)
				return text;
		} catch (NumberFormatException exception) {
			// not a number
		}
		return null;
	}

	private void change(Parameter parameter, Object value)
	{
		// The owner is kept before the action because the action may lead to another object being
		// shown. The panel is rebuilt only when the same object is still shown.
		RoomObject owner = object;
		try {
			parameter.setValue(owner, value);
		} catch (Exception exception) {
			Log.exception(exception);
		}
		if (object == owner)
			setObject(owner);
	}

	private static String getText(String key, String defaultText)
	{
		String text = ApplicationConfig.getLocalizedString(key, true);
		// When no localized text is found, the group or parameter name is shown.
		return text != null ? text : defaultText;
	}
}
