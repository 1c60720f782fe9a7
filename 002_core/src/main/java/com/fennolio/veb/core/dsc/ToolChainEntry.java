package com.fennolio.veb.core.dsc;

/**
 * A tool chain line of tools_def.txt (TARGET_TAG_ARCH_COMMAND_ATTRIBUTE = value), with the tool
 * chain tag name and arch type taken from its variable name.
 */
public class ToolChainEntry extends MacroDefinition
{

	private String	toolChainTagName, toolChainArchType;

	public void setToolChainTagName(String toolChainTagName)
	{
		this.toolChainTagName = toolChainTagName;
	}

	public void setToolChainArchType(String toolChainArchType)
	{
		this.toolChainArchType = toolChainArchType;
	}
}
