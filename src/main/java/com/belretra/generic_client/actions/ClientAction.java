package com.belretra.generic_client.actions;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

/**
 * An action of the client. Each action registers itself by its class when it is made; there is
 * one instance per class.
 */
public abstract class ClientAction extends AbstractAction
{
	private static final Logger log = Logger.getLogger("com.belretra.generic_client.actions.ClientAction");

	/** action class to its instance, in the order they were made */
	private static final Map actions = new LinkedHashMap();

	protected ClientAction()
	{
		synchronized (actions)
		{
			actions.put(getClass(), this);
		}
	}

	/**
	 * Returns the action of the class, made with its constructor without arguments if there is
	 * none yet.
	 *
	 * @return the action, null if it cannot be made
	 */
	public static ClientAction forClass(Class actionClass)
	{
		synchronized (actions)
		{
			ClientAction action = (ClientAction) actions.get(actionClass);
			if (action != null)
				return action;
			try
			{
				Constructor c = actionClass.getDeclaredConstructor(new Class[0]);
				c.setAccessible(true);
				return (ClientAction) c.newInstance(new Object[0]);
			}
			catch (Exception e)
			{
				log.log(Level.SEVERE, "Cannot make the action " + actionClass.getName(), e);
				return null;
			}
		}
	}

	/**
	 * @param name the simple or full name of the action class
	 * @return the registered action of that name, null if there is none
	 */
	public static ClientAction forName(String name)
	{
		synchronized (actions)
		{
			for (Iterator it = actions.keySet().iterator(); it.hasNext();)
			{
				Class c = (Class) it.next();
				if (name.equals(c.getName()) || name.equals(c.getSimpleName()))
					return (ClientAction) actions.get(c);
			}
			return null;
		}
	}

	/**
	 * @return the registered actions, in the order they were made
	 */
	public static Vector getActions()
	{
		synchronized (actions)
		{
			return new Vector(actions.values());
		}
	}
}
