package com.fennolio.veb.core.dsc;

/**
 * A DEFINE line of tools_def.txt: the variable name and its value.
 */
public class MacroDefinition
{

	private String	variableName, value;

	public String getVariableName()
	{
		return variableName;
	}

	public void setVariableName(String variableName)
	{
		this.variableName = variableName;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
