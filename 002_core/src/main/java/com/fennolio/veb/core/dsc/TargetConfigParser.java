/*
 * Reads a target configuration file into a TargetConfigManager. The path overload opens a reader
 * and hands it to the reader overload, which attaches it to the parser's single tokenizer, runs
 * parseTargetFileProperties and closes the reader. That method loops over tokens, and for each
 * known key stores the rest of its line through the matching setter until the tokenizer reports
 * end of input. Parse errors travel back through the path overload, which labels them with the
 * file path.
 */
package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.ParserException;
import com.fennolio.veb.core.VeBLogger;

import java.io.BufferedReader;
import java.io.FileReader;

public class TargetConfigParser
{

	/**
	 * Array positions are the token numbers passed to getToken and matched in the switch, e.g.
	 * "TARGET" is 5 and "TARGET_ARCH" 6, so inserting a pattern before the keys would shift every
	 * case.
	 */
	String		strTokenPatterns[]	= { "<EOF>", // 0
											        "=", // 1
											        "\"([^\"]|\\.)*\"", // 2 (For '"a\"b"')
											        "(\\w)+", // 3
											        "ACTIVE_PLATFORM",
	        "TARGET", "TARGET_ARCH",
	        "TOOL_CHAIN_CONF", "TOOL_CHAIN_TAG",
	        "MAX_CONCURRENT_THREAD_NUMBER",
	        "MULTIPLE_THREAD", "BUILD_RULE_CONF" };

	BuildConfigTokenizer	targetConfigTokenizer;

	public TargetConfigParser()
	{

		targetConfigTokenizer = new BuildConfigTokenizer(strTokenPatterns);
	}

	/**
	 * Parses the target file with the given full path parameter
	 * 
	 * @param fullPath
	 * @param targetConfigManager
	 * @throws Exception
	 */
	public void ParseTargetFile(String fullPath, TargetConfigManager targetConfigManager)
	        throws Exception
	{

		BufferedReader bufReader = null;

		try
		{
			// The normalised path is also the one written into a ParserException below.
			fullPath = CoreUtils.formatSlashInPath(fullPath);

			bufReader = new BufferedReader(new FileReader(fullPath));
			ParseTargetFile(bufReader, targetConfigManager);
		}
		catch (Exception e)
		{

			// Errors while tokenising arrive here too, and get the file name if they lack one.
			if (e instanceof ParserException)
			{
				ParserException parsingException = (ParserException) e;
				// A file name already set deeper in the parse is kept; only unlabelled errors get
				// this path.
				if (parsingException.getFileName().trim().length() == 0)
				{
					parsingException.setFileName(fullPath);
				}
				throw parsingException;
			}
			throw e;
		}
	}

	/**
	 * Parses the target file
	 * 
	 * @param bufReader
	 * @param targetConfigManager
	 */
	public void ParseTargetFile(BufferedReader bufReader,
	        TargetConfigManager targetConfigManager) throws Exception
	{

		try
		{
			this.targetConfigTokenizer.setBufferedReader(bufReader);

			parseTargetFileProperties(targetConfigManager);

		}
		catch (Exception e)
		{
			// The caller must not go on with a partly read configuration.
			throw e;
		}
		finally
		{
			try
			{
				// Runs on success and failure; a failing close is only logged so it cannot replace
				// the parse exception being thrown.
				bufReader.close();
			}
			catch (Exception e)
			{
				VeBLogger.getInstance().log(e.getMessage());
			}
		}

	}

	/**
	 * Parse Target Config File to get key value pairs
	 * 
	 * @throws Exception
	 */
	public void parseTargetFileProperties(TargetConfigManager targetConfigManager)
	        throws Exception
	{

		boolean doParsing = true;
		String strCurrentLine = "";
		int tokenIndexs[] = { 4, 6, 5, 7, 8, 9, 10, 11, 0 };
		// 4 = "ACTIVE_PLATFORM", 6 = "TARGET_ARCH", 5 = "TARGET", 7 =
		// "TOOL_CHAIN_CONF", 8=
		// "TOOL_CHAIN_TAG", 9 = "MAX_CONCURRENT_THREAD_NUMBER", 10 =
		// "MULTIPLE_THREAD", 11=
		// "BUILD_RULE_CONF", 0 = EOF

		while (doParsing)
		{
			// Any result not listed as a case falls to default, which consumes one token so the
			// loop moves past text that is not a known key.
			switch (targetConfigTokenizer.checkTokensMatch(tokenIndexs))
			{
				case 4:
					// Get ACTIVE_PLATFORM
					this.targetConfigTokenizer.getToken(4);
					// Consumes the '=' after the key, so getCurrentLine returns just the value
					// part of that line.
					this.targetConfigTokenizer.getToken(1);
					strCurrentLine = this.targetConfigTokenizer.getCurrentLine();

					// A blank value leaves any earlier setting in place; for repeated non-blank
					// keys the last one read wins.
					if (strCurrentLine.trim().length() > 0)
					{
						targetConfigManager.setActivePlatform(strCurrentLine);
					}
					break;

				case 5:
					// Get TARGET
					this.targetConfigTokenizer.getToken(5);
					this.targetConfigTokenizer.getToken(1);
					strCurrentLine = this.targetConfigTokenizer.getCurrentLine();

					if (strCurrentLine.trim().length() > 0)
					{
						targetConfigManager.setTarget(strCurrentLine);
					}
					break;

				case 6:
					// Get TARGET_ARCH
					this.targetConfigTokenizer.getToken(6);
					this.targetConfigTokenizer.getToken(1);
					strCurrentLine = this.targetConfigTokenizer.getCurrentLine();

					// Unlike the other keys, TARGET_ARCH is stored even when blank, so an empty
					// line clears an earlier value.
					targetConfigManager.setTargetArch(strCurrentLine);

					break;

				case 7:
					// Get TOOL_CHAIN_CONF
					this.targetConfigTokenizer.getToken(7);
					this.targetConfigTokenizer.getToken(1);
					strCurrentLine = this.targetConfigTokenizer.getCurrentLine();

					if (strCurrentLine.trim().length() > 0)
					{
						targetConfigManager.setToolChainConf(strCurrentLine);
					}
					break;

				case 8:
					// Get TOOL_CHAIN_TAG
					this.targetConfigTokenizer.getToken(8);
					this.targetConfigTokenizer.getToken(1);
					strCurrentLine = this.targetConfigTokenizer.getCurrentLine();

					if (strCurrentLine.trim().length() > 0)
					{
						targetConfigManager.setToolChainTag(strCurrentLine);
					}
					break;

				case 9:
					// Get MAX_CONCURRENT_THREAD_NUMBER
					this.targetConfigTokenizer.getToken(9);
					this.targetConfigTokenizer.getToken(1);
					strCurrentLine = this.targetConfigTokenizer.getCurrentLine();

					if (strCurrentLine.trim().length() > 0)
					{
						targetConfigManager.setMaxThreadNumber(strCurrentLine);
					}
					break;

				case 10:
					// Get MULTIPLE_THREAD
					this.targetConfigTokenizer.getToken(10);
					this.targetConfigTokenizer.getToken(1);
					strCurrentLine = this.targetConfigTokenizer.getCurrentLine();

					if (strCurrentLine.trim().length() > 0)
					{
						targetConfigManager.setMultipleThread(strCurrentLine);
					}
					break;

				case 11:
					// Get BUILD_RULE_CONF
					this.targetConfigTokenizer.getToken(11);
					this.targetConfigTokenizer.getToken(1);
					strCurrentLine = this.targetConfigTokenizer.getCurrentLine();

					if (strCurrentLine.trim().length() > 0)
					{
						targetConfigManager.setBuildRuleConf(strCurrentLine);
					}
					break;

				// End of input is the only way out of the loop; every key case just breaks back
				// into it.
				case 0:
					// EOF reached
					doParsing = false;
					break;

				default:
					this.targetConfigTokenizer.getNextToken();
					break;
			}
		}

		// If MaxThreadNumber < 2 then Disable MultipleThread
		if (targetConfigManager.getMaxThreadNumber().trim().length() > 0
		        && Integer.parseInt(targetConfigManager.getMaxThreadNumber()) < 2)
		{
			// Applied after the whole file is read, so it overrides MULTIPLE_THREAD wherever it
			// appeared: MAX_CONCURRENT_THREAD_NUMBER = 1 gives "Disable", while 2 keeps the file's
			// value.
			targetConfigManager.setMultipleThread("Disable");
		}

	}
}
