package com.belretra.eroom;

import java.util.Vector;

/**
 * A named group of an object's parameters. The prefix makes the keys of the parameter labels
 * (prefix + parameter name); the control type tells how the group is shown.
 */
public class ParameterGroup
{
	private String name;
	private String prefix = "";
	private int controllType;
	private Vector parameters = new Vector();

	public ParameterGroup(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The key of a parameter's label.
	 */
	public String getKey(Parameter parameter)
	{
		return prefix + parameter.getName();
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public void setControllType(int controllType)
	{
		this.controllType = controllType;
	}

	public void add(Parameter parameter)
	{
		parameters.addElement(parameter);
	}

	public Vector getParameters()
	{
		return parameters;
	}
}
