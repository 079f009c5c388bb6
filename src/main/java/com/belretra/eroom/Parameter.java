package com.belretra.eroom;

import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.ListModel;

/**
 * A parameter of a room object, bound by its name to the owner's get&lt;Name&gt; and
 * set&lt;Name&gt; methods. A parameter without a value (its getter returns void) is an action:
 * its setter takes no argument. Changes made by the user go through the undoable action class,
 * which is made with (RoomObject owner, Parameter parameter, Object value).
 */
public class Parameter
{
	private String name;
	private Class undoableActionClass;

	public Parameter(String name, Class undoableActionClass)
	{
		this.name = name;
		this.undoableActionClass = undoableActionClass;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * @return owner.get&lt;Name&gt;(), null for a parameter without value
	 */
	public Object getValue(RoomObject owner) throws IllegalAccessException, InvocationTargetException
	{
		try {
			return owner.getClass().getMethod("get" + name, new Class[0]).invoke(owner, new Object[0]);
		} catch (NoSuchMethodException exception) {
			throw new IllegalArgumentException(owner.getClass().getName() + " has no get" + name);
		}
	}

	/**
	 * @return owner.get&lt;Name&gt;Choices(): the names of the values to choose from (the value is
	 *         the index, -1 none); null if the owner offers none
	 */
	public ListModel getChoices(RoomObject owner) throws IllegalAccessException, InvocationTargetException
	{
		try {
			return (ListModel)owner.getClass().getMethod("get" + name + "Choices", new Class[0]).invoke(owner, new Object[0]);
		} catch (NoSuchMethodException exception) {
			return null;
		}
	}

	/**
	 * Changes the value as an undoable action.
	 */
	public void setValue(RoomObject owner, Object value) throws Exception
	{
		Constructor constructor = undoableActionClass.getConstructor(
				new Class[] {RoomObject.class, Parameter.class, Object.class});
		AbstractUndoableAction action = (AbstractUndoableAction)constructor.newInstance(
				new Object[] {owner, this, value});
		action.execute(true);
	}

	/**
	 * Calls owner.set&lt;Name&gt;(value), or set&lt;Name&gt;() for a parameter without value;
	 * the undoable actions call this.
	 */
	public void apply(RoomObject owner, Object value) throws IllegalAccessException, InvocationTargetException
	{
		Method[] methods = owner.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			if (!method.getName().equals("set" + name))
				continue;
			int count = method.getParameterTypes().length;
			if (count == 0 && value == null) {
				method.invoke(owner, new Object[0]);
				return;
			}
			if (count == 1 && value != null) {
				method.invoke(owner, new Object[] {value});
				return;
			}
		}
		throw new IllegalArgumentException(owner.getClass().getName() + " has no set" + name);
	}
}
