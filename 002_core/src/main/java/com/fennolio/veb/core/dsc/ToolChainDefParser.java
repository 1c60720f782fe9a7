package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.CoreUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads tools_def into a ToolChainDefinitionManager. IDENTIFIER sets the identifier, DEFINE lines
 * become macro definitions, and any other token starts a tool chain entry.
 */
public class ToolChainDefParser
{

	/**
	 * Indexes 0, 1, 4 and 5 are used by number in ParseDefinitions.
	 */
	String[]			strTokenPatterns	= { "<EOF>", // 0
            "=", // 1
            "\"([^\"]|\\.)*\"", // 2 (For '"a\"b"')
            "(\\w)+", // 3
            "IDENTIFIER", "DEFINE", "," };

	BuildConfigTokenizer	toolsDefTokenizer	= new BuildConfigTokenizer(
	        strTokenPatterns);

	/**
	 * This method parses the tools_def file
	 * 
	 * @param fullPath
	 * @param toolsDefinition
	 * @throws Exception
	 */
	public void ParseToolsDefFile(String fullPath, ToolChainDefinitionManager toolsDefinition)
	        throws Exception
	{

		BufferedReader bufReader = null;
		try
		{
			fullPath = CoreUtils.formatSlashInPath(fullPath);
			bufReader = new BufferedReader(new FileReader(fullPath));
			this.toolsDefTokenizer.setBufferedReader(bufReader);

			ParseDefinitions(toolsDefinition);

			// The reader is closed whether or not the parse completes; exceptions go straight
			// to the caller.
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			if (bufReader != null)
			{
				bufReader.close();
			}
		}

	}

	public void ParseDefinitions(ToolChainDefinitionManager toolsDefinition) throws Exception
	{

		// 4 = "IDENTIFIER", 5 = "DEFINE", 0 = EOF
		int tokenIndexs[] = { 4, 5, 0 };
		boolean doParsing = true;
		String strVariable = "", strValue = "";

		while (doParsing)
		{
			switch (this.toolsDefTokenizer.checkTokensMatch(tokenIndexs))
			{
				case 4:
					// Get Identifier
					this.toolsDefTokenizer.getToken(4);
					this.toolsDefTokenizer.getToken(1);
					strValue = this.toolsDefTokenizer.getCurrentLine();

					toolsDefinition.setIdentifier(strValue);
					break;

				case 5:
					this.toolsDefTokenizer.getToken(5);
					// The name token may end with '=' (e.g. "X="); then '=' is already consumed,
					// otherwise it is read separately. The '=' is not part of the stored name.
					strVariable = this.toolsDefTokenizer.getNextToken();

					// if '=' found leave,else if line's next line is
					// value, then add it to current string
					if (strVariable.charAt(strVariable.length() - 1) != '=')
					{
						this.toolsDefTokenizer.getToken(1);
					}
					else
					{
						strVariable = strVariable.substring(0, strVariable.length() - 1);
					}

					strValue = this.toolsDefTokenizer.getCurrentLine();

					// Add definition to tools_def.
					toolsDefinition.addDefinition(strVariable, strValue);
					break;


				case 0:
					// EOF reached
					doParsing = false;
					break;

				default:
					// Any token other than IDENTIFIER, DEFINE or <EOF> is taken as an entry name
					// whose value is the rest of the line.
					strVariable = this.toolsDefTokenizer.getNextToken();

					// if '=' found leave,else if line's next line is
					// value, then add it to current string
					if (strVariable.charAt(strVariable.length() - 1) != '=')
					{
						this.toolsDefTokenizer.getToken(1);
					}
					else
					{
						strVariable = strVariable.substring(0, strVariable.length() - 1);
					}

					strValue = this.toolsDefTokenizer.getCurrentLine();

					// Add tool chain to tool chain entries list.
					toolsDefinition.addToolChainEntry(strVariable, strValue);

					break;
			}
		}
	}
}
