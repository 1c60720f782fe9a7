package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.objects.Elink;
import com.fennolio.aptio.tools.amisdl.objects.ElinkHelper;
import com.fennolio.aptio.tools.amisdl.objects.Path;
import com.fennolio.aptio.tools.amisdl.objects.Pcd;
import com.fennolio.aptio.tools.amisdl.objects.Token;
import com.fennolio.aptio.tools.amisdl.util.FileUtils;
import com.fennolio.aptio.tools.amisdl.util.MutableInteger;
import com.fennolio.veb.core.ParserException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class CustomizedFileGenerator extends OutputGenerator {

	private static final String TOKEN_GRAMMAR = "@Token";
	private static final String PATH_GRAMMAR = "@Path";
	private static final String ELINK_GRAMMAR = "@eLink";
	private static final String CHILD_GRAMMAR = "@Child";
	private static final String PCD_GRAMMAR = "@Pcd";
	private static final String CONCAT_GRAMMAR = "@concat";
	private static final String REPLACE_GRAMMAR = "@replace";
	private static final String TRIM_GRAMMAR = "@trim";
	private static final String RTRIM_GRAMMAR = "@rtrim";
	private static final String LTRIM_GRAMMAR = "@ltrim";
	private static final String STRIP_GRAMMAR = "@strip";

	public static MetaData childmetadata = null;

	ElinkHelper elinkHelper = new ElinkHelper();
	ElinkOutputGenerator elinkOutputGenerator = null;

	
	/**
	 * This constructor initializes the eLink helper and the eLink output generator.
	 * @param aptioRepository
	 */
	public CustomizedFileGenerator(AptioRepository aptioRepository) {
		super(aptioRepository);
		this.elinkHelper.initialize(aptioRepository);
		this.elinkOutputGenerator = new ElinkOutputGenerator(aptioRepository);
	}
	
	

	/**
	 * This method will produces customeElink
	 * @param fileWriter
	 * @param customTargetName
	 * @throws IOException
	 */
	public boolean produceElink(PrintWriter fileWriter, String customTargetName)
			throws IOException {

		// Generate the file header
		outputFileHeader(fileWriter, "//");

		// Generate the Guards
		String sGuard = new StringBuilder("#if !defined(_").append(customTargetName)
				.append(")\n#define _").append(customTargetName).append("\n").toString();
		// For customTargetName FOO this writes "#if !defined(_FOO)" and "#define _FOO", each on
		// its own line.
		fileWriter.write(sGuard);

		for(Elink elink : this.aptioRepository.getParentElinks()){
			// Only parent eLinks that were found, whose custom target matches case-insensitively
			// and that are globally enabled are written.
			if(elink.isFound() && elink.getCustomTarget() != null && elink.getCustomTarget().equalsIgnoreCase(customTargetName) && sdlProcessor.checkGlobalEnable(elink)){
				// The first eLink that fails stops generation, and the method returns false at
				// once.
				if(!printeLinks(fileWriter,elink, customTargetName)){ return false; }
			}
		}

		// Close the Guards
		sGuard = new StringBuilder("\n#endif\n").toString();
		fileWriter.write(sGuard);

		// The header is written again after #endif, so it appears at both the start and the end of
		// the file.
		outputFileHeader(fileWriter, "//");

		return true;		
	}

	/**
	 * This Method will prints given linkname and children elements
	 * @param fouts
	 * @param elink
	 * @param customTargetName
	 * @return
	 * @throws IOException
	 */
	public boolean printeLinks(PrintWriter fouts,Elink elink, String customTargetName) throws IOException {
		// Starts one define line. The enabled children are appended to the same line, and the
		// newline at the end closes it.
		fouts.printf(lce, "#define %s ", elink.getName());
		Elink findedElink = elinkHelper.getElinkByName(elink.getName(), false);
		for(Elink child : findedElink.getChildList()){
			// A child with no or an empty custom target goes under its parent. A child naming a
			// different target is rejected, but only when a target name was given.
			if(customTargetName != null && !customTargetName.isEmpty() && 
					child.getCustomTarget() != null && !child.getCustomTarget().isEmpty() &&
					!customTargetName.equalsIgnoreCase(child.getCustomTarget())){
				throw new IOException("Parent and Child Elink target is not same");
			}
			// Disabled children are skipped without an error.
			if(sdlProcessor.checkGlobalEnable(child)){
				if(!elinkOutputGenerator.fillCallTblRecursive(fouts, child, elink, 2, " ", customTargetName, false)){
					return false;
				}
			}
		}
		fouts.printf(lce, "%s", "\n");		
		return true;		
	}




	/**
	 * This function will produce a customized file
	 * @param fullPath
	 * @param templateFile
	 * @param customTargetName
	 * @return
	 */
	public boolean produceCustomFile(String fullPath, String templateFile, String customTargetName) {
		// Start the processing
		boolean retVal = true;
		// Every failure path sets the global error code to -1 and logs at SEVERE level. Only the
		// two catch blocks below set the result to false.
		try {
			FileTokenizer fTokenizer = null;
			try {
				fTokenizer = new FileTokenizer(templateFile);
			}
			catch (FileNotFoundException fnfe) {
				ErrorHandler.getInstance().setLastErrorCode(-1);
				sdlLogger.log(Level.SEVERE, new StringBuilder("Error Opening Template File. ").append(customTargetName)
						.append(" generation failed !")
						.toString(), fnfe);

			}

			// Parse and process the template file	        
			try {
				recurseParseTemplate(fTokenizer, fullPath);
			} finally {
				if (fTokenizer != null) {
					fTokenizer.bReader.close();
				}
			}

		} catch (IOException ioe) {
			ErrorHandler.getInstance().setLastErrorCode(-1);

			sdlLogger.log(Level.SEVERE, new StringBuilder(String.valueOf(customTargetName)).append(" generation failed !").toString());
			retVal = false;
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			// For template syntax errors, the message already holds the expected token, the
			// encountered token and the line number, formatted in recurseParseTemplate.
			sdlLogger.log(Level.SEVERE, new StringBuilder(String.valueOf(customTargetName)).append(" generation failed !\n")
					.append(e.getMessage())
					.toString());

			retVal = false;
		}

		return retVal;
	}





	/**
	 * This method will parse and process the template file and write the result to the output file
	 * @param fTokenizer
	 * @param sOutFile
	 * @throws Exception
	 */
	private void recurseParseTemplate(FileTokenizer fTokenizer, String sOutFile) throws Exception {
		String sToken = "";
		String sProcessedOutput = "";
		// Get the next token
		while((sToken = fTokenizer.getNextToken()) != null) {
			// Anything that is not a grammar keyword, including line ends, goes into the output
			// exactly as the tokenizer returned it.
			if (false == isGrammarToken(sToken)) {
				//text content to be added to the out file as is..
				sProcessedOutput += sToken;
			} else {
				// Lock the thread
				synchronized (CustomizedFileGenerator.class) {
					// The lock is on the class because childmetadata is static. One top-level
					// grammar has to be parsed and processed completely before any other generator
					// can set or clear that slot.
					MetaData metaData;
					try {

						// extract out grammars, parse and add.
						metaData = handleTokenGrammar(sToken, fTokenizer);

						// process the grammar for the metadata and get the processed string back
						sProcessedOutput += processMetaData(metaData);
					} catch (ParserException pe) {
						// Turns the parser details into a plain Exception message so
						// produceCustomFile can log them.
						String sParseError = String.format("%s%nExpectedToken: %s%nEncounteredToken: %s%nLine No.: %d", pe.getErrorMessage(), pe.getExpectedToken(), pe.getUnKnownToken(), pe.getLineNumber());
						throw new Exception(sParseError);
					}
					finally
					{
						// Clear the child meta data
						// Every child will come as an atomic token
						childmetadata = null;
					}

				}
			}
		}

		// The whole output is built in memory and written once. An exception anywhere above means
		// the output file is never written.
		FileUtils fileUtils = FileUtils.newInstance();
		fileUtils.writeToFile(sOutFile, sProcessedOutput);

	}

	/**
	 * This function will take a MetaData as input and return the processed
	 * string.
	 * 
	 * @param metaData
	 * @return
	 */
	private String processMetaData(MetaData metaData) {
		// Evaluates one MetaData node and returns its string value. TEXT_TYPE and CHILD_TYPE nodes
		// have no branch here, so their stored value is returned unchanged. For a CHILD node, that
		// value is the current eLink child name set by processChild.
		int nType = metaData.getMetaDataType();

		// Instantiate the SDL grammar process.
		SDLGrammarProcessor sdlProcessor = new SDLGrammarProcessor();

		if(nType == MetaData.TOKEN_TYPE) {
			metaData = sdlProcessor.processToken(metaData);
		}
		else if(nType == MetaData.PATH_TYPE) {
			metaData = sdlProcessor.processPath(metaData);
		}
		else if(nType == MetaData.ELINK_TYPE) {
			metaData = sdlProcessor.processElink(metaData);
		}
		else if(nType == MetaData.PCD_TYPE) {
			metaData = sdlProcessor.processPcd(metaData);
		}
		else if(nType == MetaData.CONCAT_TYPE) {
			metaData = sdlProcessor.processConcat(metaData);
		}
		else if(nType == MetaData.REPLACE_TYPE) {
			metaData = sdlProcessor.processReplace(metaData);
		}
		else if(nType == MetaData.TRIM_TYPE) {
			metaData = sdlProcessor.processTrim(metaData);
		}
		else if(nType == MetaData.RTRIM_TYPE) {
			metaData = sdlProcessor.processRtrim(metaData);
		}
		else if(nType == MetaData.LTRIM_TYPE) {
			metaData = sdlProcessor.processLtrim(metaData);
		}
		else if(nType == MetaData.STRIP_TYPE) {
			metaData = sdlProcessor.processStrip(metaData);
		}

		return metaData.getValue();
	}

	/**
	 * This function will handle the grammar tokens and process them.
	 * This is a recursive function to handle the nested grammars.
	 * 
	 * @param sToken
	 * @param fTokenizer
	 * @return 
	 * @throws ParserException
	 * @throws IOException 
	 */
	private MetaData handleTokenGrammar(String sToken, FileTokenizer fTokenizer) throws ParserException, IOException
	{
		// Reads the arguments that follow a grammar keyword and recurses into any nested grammar.
		// Callers pass only tokens accepted by isGrammarToken; any other token gives null.
		MetaData metaData = null;

		if(sToken.compareToIgnoreCase(TOKEN_GRAMMAR) == 0) {
			metaData = processTokens(metaData, fTokenizer);
		}
		else if(sToken.compareToIgnoreCase(PATH_GRAMMAR) == 0) {
			metaData = processPath(metaData, fTokenizer);
		}
		else if(sToken.compareToIgnoreCase(ELINK_GRAMMAR) == 0) {
			metaData = processElinks(metaData, fTokenizer);
		}
		else if(sToken.compareToIgnoreCase(PCD_GRAMMAR) == 0) {
			metaData = processPcds(metaData, fTokenizer);
		}
		else if(sToken.compareToIgnoreCase(CONCAT_GRAMMAR) == 0) {
			metaData = processConcat(metaData, fTokenizer);
		}
		else if(sToken.compareToIgnoreCase(REPLACE_GRAMMAR) == 0) {
			metaData = processReplace(metaData, fTokenizer);
		}
		else if(sToken.compareToIgnoreCase(TRIM_GRAMMAR) == 0) {
			metaData = processTrim(metaData, fTokenizer);
		}
		else if(sToken.compareToIgnoreCase(RTRIM_GRAMMAR) == 0) {
			metaData = processRTrim(metaData, fTokenizer);
		}
		else if(sToken.compareToIgnoreCase(LTRIM_GRAMMAR) == 0) {
			metaData = processLTrim(metaData, fTokenizer);
		}
		else if(sToken.compareToIgnoreCase(STRIP_GRAMMAR) == 0) {
			metaData = processStrip(metaData, fTokenizer);
		}
		else if(sToken.compareToIgnoreCase(CHILD_GRAMMAR) == 0) {
			metaData = processChild(metaData, fTokenizer);
		}

		return metaData;
	}

	private MetaData processChild(MetaData metaData, FileTokenizer fTokenizer)
			throws ParserException {
		metaData = new MetaData(MetaData.CHILD_TYPE);

		if(childmetadata == null) {
			childmetadata = metaData;
		}
		else {
			throw new ParserException("@child should present only once", "Valid Template grammar", "", fTokenizer.getLineNumber());
		}

		return metaData;
	}

	/**
	 * Reads the next token and requires it to equal sValidToken, ignoring case. Single whitespace
	 * characters are skipped. Reaching end of file returns without an error.
	 */
	private void verifyToken(String sValidToken, FileTokenizer fTokenizer) throws ParserException, IOException
	{
		// Get the next token and verify that its valid
		String sToken = "";
		while((sToken = fTokenizer.getNextToken()) != null) {
			// Ignore the whitespaces
			if (sToken.matches("\\s"))
			{
				continue;
			}

			if(sToken.compareToIgnoreCase(sValidToken) != 0) {
				throw new ParserException("Unknown token Encountered!", sValidToken, sToken, fTokenizer.getLineNumber());
			}
			else {
				break;
			}
		}
	}


	/**
	 * Takes exactly one nested grammar as its argument. No whitespace is skipped, so the grammar
	 * has to follow "(" directly.
	 */
	private MetaData processStrip(MetaData metaData, FileTokenizer fTokenizer) throws ParserException, IOException
	{
		// Get the next token and verify that its valid
		String sToken = "";

		verifyToken("(", fTokenizer);

		// Create the MetaData
		metaData = new MetaData(MetaData.STRIP_TYPE);

		while((sToken = fTokenizer.getNextToken()) != null) {
			boolean bStatus = isGrammarToken(sToken);

			// Only grammar tokens are allowed
			if(bStatus == false) {
				throw new ParserException("Unexpected Token Encountered for Strip grammar!", "Valid Template Grammar", sToken, fTokenizer.getLineNumber());
			}

			// Process the nested grammar tokens
			metaData.setNested(true);
			metaData.addList(handleTokenGrammar(sToken, fTokenizer));
			break;
		}

		verifyToken(")", fTokenizer);

		return metaData;

	}


	private MetaData processLTrim(MetaData metaData, FileTokenizer fTokenizer) throws ParserException, IOException
	{
		// Get the next token and verify that its valid
		String sToken = "";

		verifyToken("(", fTokenizer);

		// Create the MetaData
		metaData = new MetaData(MetaData.LTRIM_TYPE);

		while((sToken = fTokenizer.getNextToken()) != null) {
			// Ignore the whitespaces
			if (sToken.matches("\\s"))
			{
				continue;
			}

			boolean bStatus = isGrammarToken(sToken);

			// Only grammar tokens are allowed
			if(bStatus == false) {
				throw new ParserException("Unexpected Token Encountered for LTrim grammar!", "Valid Template Grammar", sToken, fTokenizer.getLineNumber());
			}

			// Process the nested grammar tokens
			metaData.setNested(true);
			metaData.addList(handleTokenGrammar(sToken, fTokenizer));
			break;
		}

		verifyToken(")", fTokenizer);

		return metaData;

	}


	/**
	 * Same argument rules as processLTrim.
	 */
	private MetaData processRTrim(MetaData metaData, FileTokenizer fTokenizer) throws ParserException, IOException
	{
		// Get the next token and verify that its valid
		String sToken = "";

		verifyToken("(", fTokenizer);

		// Create the MetaData
		metaData = new MetaData(MetaData.RTRIM_TYPE);

		while((sToken = fTokenizer.getNextToken()) != null) {
			// Ignore the whitespaces
			if (sToken.matches("\\s"))
			{
				continue;
			}

			boolean bStatus = isGrammarToken(sToken);

			// Only grammar tokens are allowed
			if(bStatus == false) {
				throw new ParserException("Unexpected Token Encountered for RTrim grammar!", "Valid Template Grammar", sToken, fTokenizer.getLineNumber());
			}

			// Process the nested grammar tokens
			metaData.setNested(true);
			metaData.addList(handleTokenGrammar(sToken, fTokenizer));
			break;
		}

		verifyToken(")", fTokenizer);

		return metaData;

	}

	/**
	 * Same argument rules as processLTrim.
	 */
	private MetaData processTrim(MetaData metaData, FileTokenizer fTokenizer) throws ParserException, IOException
	{
		// Get the next token and verify that its valid
		String sToken = "";

		verifyToken("(", fTokenizer);

		// Create the MetaData
		metaData = new MetaData(MetaData.TRIM_TYPE);

		while((sToken = fTokenizer.getNextToken()) != null) {
			// Ignore the whitespaces
			if (sToken.matches("\\s"))
			{
				continue;
			}

			boolean bStatus = isGrammarToken(sToken);

			// Only grammar tokens are allowed
			if(bStatus == false) {
				throw new ParserException("Unexpected Token Encountered for Trim grammar!", "Valid Template Grammar", sToken, fTokenizer.getLineNumber());
			}

			// Process the nested grammar tokens
			metaData.setNested(true);
			metaData.addList(handleTokenGrammar(sToken, fTokenizer));
			break;
		}

		verifyToken(")", fTokenizer);
		return metaData;

	}

	private MetaData processReplace(MetaData metaData,
			FileTokenizer fTokenizer) throws ParserException, IOException {
		// Get the next token and verify that its valid
		String sToken = "";
		String sOriginal = "";
		String sOldString = "";
		boolean bStatus;
		boolean bOriginalPlain = false;
		boolean bReplacePlain = false;

		verifyToken("(", fTokenizer);

		// Create the MetaData
		metaData = new MetaData(MetaData.REPLACE_TYPE);

		// original string portion
		// expected "grammar" or  "plain-text"
		while((sToken = fTokenizer.getNextToken()) != null) {
			sOriginal = sToken;
			bStatus = isGrammarToken(sToken);

			if(bStatus) {
				// Process the nested grammar tokens
				metaData.setNested(true);
				metaData.addList(handleTokenGrammar(sToken, fTokenizer));
			}
			else { // plain-text
				// Gather the content of this token until "," and add it to metadata list.
				MetaData source = new MetaData(MetaData.TEXT_TYPE);
				// The delimiter is pushed back rather than consumed, so the verifyToken(",") that
				// follows reads it.
				source.setValue(sToken + fTokenizer.getNextToken(',', new String[0]));
				metaData.addList(source);
				bOriginalPlain= true;
			}

			verifyToken(",", fTokenizer);			

			// Old string portion
			// expected "grammar" or  "plain-text"
			while((sToken = fTokenizer.getNextToken()) != null) {
				sOldString = sToken;
				bStatus = isGrammarToken(sToken);

				if(bStatus) {
					// Process the nested grammar tokens
					metaData.setNested(true);
					metaData.addList(handleTokenGrammar(sToken, fTokenizer));
				}else {  // plain-text
					MetaData oldString = new MetaData(MetaData.TEXT_TYPE);
					oldString.setValue(sToken + fTokenizer.getNextToken(',', new String[0]));
					metaData.addList(oldString);	
					bReplacePlain = true;
				}
				break;
			}

			verifyToken(",", fTokenizer);	

			// Replace string portion
			// expected "grammar" or "plain-text", but not all three parameters may be plain text
			while((sToken = fTokenizer.getNextToken()) != null) {
				bStatus = isGrammarToken(sToken);

				if(bStatus) {
					// Process the nested grammar tokens
					metaData.setNested(true);
					metaData.addList(handleTokenGrammar(sToken, fTokenizer));
				}else {  // plain-text
					// Reaching this point means the third argument is plain text, so the error is
					// raised only when the first two were plain as well.
					if(bOriginalPlain && bReplacePlain)
						throw new ParserException("Replace parameters cannot all be plain text!", "Valid Template Grammar", new StringBuilder("@Replace(").append(sOriginal).append(", ").append(sOldString).append(", ").append(sToken).append(")").toString(), fTokenizer.getLineNumber());
					// Gather the content of this token until ")" and add it to metadata list.
					MetaData replace = new MetaData(MetaData.TEXT_TYPE);
					replace.setValue(sToken + fTokenizer.getNextToken(')', new String[0]));
					metaData.addList(replace);	
				}
				break;
			}
			break;
		}

		verifyToken(")", fTokenizer);
		return metaData;
	}


	private MetaData processConcat(MetaData metaData,
			FileTokenizer fTokenizer) throws ParserException, IOException {
		// Get the next token and verify that its valid
		String sToken = "";
		String sOriginal = "";
		boolean bStatus;
		boolean bOriginalPlain = false;

		verifyToken("(", fTokenizer);

		// Create the MetaData
		metaData = new MetaData(MetaData.CONCAT_TYPE);

		// First concat string portion
		// expected "grammar" or  "plain-text"
		while((sToken = fTokenizer.getNextToken()) != null) {

			// Process the nested grammar tokens
			metaData.setNested(true);
			bStatus = isGrammarToken(sToken);
			if(bStatus) {
				// Process the nested grammar tokens
				metaData.addList(handleTokenGrammar(sToken, fTokenizer));
			}else {
				// fTokenizer does not expect "@" tokens as part of Plain Text
				// Gather the content of this token until "," and add it to metadata list.
				MetaData source = new MetaData(MetaData.TEXT_TYPE);
				source.setValue(sToken + fTokenizer.getNextToken(',', new String[0]));
				metaData.addList(source);
				bOriginalPlain= true;
			}

			verifyToken(",", fTokenizer);

			// Second string portion, expect "grammar" or  "plain-text"
			while((sToken = fTokenizer.getNextToken()) != null) {
				// Ignore the whitespaces
				if (sToken.matches("\\s"))
				{
					continue;
				}

				bStatus = isGrammarToken(sToken);

				if(bStatus) {
					// Process the nested grammar tokens
					metaData.addList(handleTokenGrammar(sToken, fTokenizer));
				}
				else { // plain-text
					// The first argument was plain text, so the second has to be a grammar.
					if(bOriginalPlain)
						throw new ParserException("Concat parameters cannot all be plain text!", "Valid Template Grammar", new StringBuilder("@Concat(").append(sOriginal).append(", ").append(sToken).append(")").toString(), fTokenizer.getLineNumber());
					// Gather the content of this token until ")" and add it to metadata list.
					MetaData concat = new MetaData(MetaData.TEXT_TYPE);
					concat.setValue(sToken + fTokenizer.getNextToken(')', new String[0]));
					metaData.addList(concat);	
				}
				break;
			}
			break;
		}

		// Get the next token and verify that its valid

		verifyToken(")", fTokenizer);
		return metaData;
	}

	private MetaData processPcds(MetaData metaData, FileTokenizer fTokenizer) throws ParserException, IOException {
		String sToken = "";

		verifyToken("(", fTokenizer);

		// Create the MetaData
		metaData = new MetaData(MetaData.PCD_TYPE);

		// The argument is TokenSpaceGuid.PcdName
		while((sToken = fTokenizer.getNextToken()) != null) {
			sToken = (sToken + fTokenizer.getNextToken(')', new String[0])).trim();
			metaData.setGuidNameSpace(sToken.substring(0, Math.max(sToken.lastIndexOf('.'), 0)));
			metaData.setName(sToken.substring(sToken.lastIndexOf('.') + 1));
			break;
		}

		verifyToken(")", fTokenizer);

		return metaData;
	}

	private MetaData processElinks(MetaData metaData,
			FileTokenizer fTokenizer) throws ParserException, IOException {

		String sToken = "";

		verifyToken("(", fTokenizer);

		// Create the MetaData
		metaData = new MetaData(MetaData.ELINK_TYPE);

		while((sToken = fTokenizer.getNextToken(',', new String[0])) != null) {

			// The name may be quoted, as in "MyList", and is trimmed either way.
			sToken = validateName(sToken, fTokenizer.getLineNumber());

			if(sToken.trim().isEmpty()) {
				throw new ParserException("ElinkName should not be empty", "\"", sToken, fTokenizer.getLineNumber());
			}


			// Set the name
			metaData.setName(sToken);

			// Verify the next token
			verifyToken(",", fTokenizer);

			getElinkChildFormat(metaData,fTokenizer);

			// Get the separator string
			verifyToken("\"", fTokenizer);
			// The separator is the raw text up to the next quote. A backslash escapes a quote, and
			// the separator may be empty.
			sToken = fTokenizer.getNextToken('"', new String[0]);
			metaData.setSeparator(sToken);
			verifyToken("\"", fTokenizer);

			// Verify the next token
			verifyToken(",", fTokenizer);

			// Get the delimiter string
			verifyToken("\"", fTokenizer);
			metaData.setDelimiter(fTokenizer.getNextToken('"', new String[0]));
			verifyToken("\"", fTokenizer);
			break;


		}

		verifyToken(")", fTokenizer);

		return metaData;
	}


	/**
	 * Strips one pair of surrounding quotes and trims: ' "MyList" ' gives "MyList". A quote on
	 * only one side is an error.
	 */
	private String validateName(String tokenName, int lineNumber) throws ParserException{	
		tokenName = tokenName.trim();

		if(tokenName.startsWith("\"") && tokenName.endsWith("\"")) {
			return tokenName.replaceAll("^\"|\"$", "").trim();
		}else if(tokenName.startsWith("\"") || tokenName.endsWith("\"")){
			throw new ParserException("Token should enclosed with quotes(\")", "\"", tokenName, lineNumber);
		}

		return tokenName;
	}
	/**
	 * Reads the child format up to the comma before the separator, either quoted text around one
	 * grammar or a bare grammar. The text before the grammar becomes eLinkBegin and the text after
	 * it becomes eLinkEnd.
	 */
	private MetaData getElinkChildFormat(MetaData metaData,
			FileTokenizer fTokenizer) throws ParserException, IOException {
		String childBegin = "";
		String childEnd = "";
		boolean isValid = false;
		boolean beginComplete = false;
		String sToken = "";
		String prevToken = "";
		String endToken = null;

		while((sToken = fTokenizer.getNextToken()) != null) {
			if(sToken.trim().isEmpty()){
				continue;
			}
			break;
		}

		// A quoted format ends at the closing quote. An unquoted one ends at the next comma, which
		// the loop consumes.
		if("\"".equals(sToken)){
			endToken = "\"";
		}else{
			endToken = ",";
		}
		prevToken = sToken;


		do {

			// @eLink may not appear in its own child format.
			if(sToken.compareToIgnoreCase(ELINK_GRAMMAR) == 0) {
				throw new ParserException("@eLink Cannot be nested inside @eLink", CHILD_GRAMMAR, ELINK_GRAMMAR, fTokenizer.getLineNumber());
			}

			if(isGrammarToken(sToken)){
				// The format may contain only one grammar. A second grammar is an error.
				if(isValid){
					throw new ParserException("Unknown token Encountered!", "\"", "@(", fTokenizer.getLineNumber());
				}
				isValid = true;
				beginComplete = true;
				metaData.setNested(true);
				metaData.addList(handleTokenGrammar(sToken, fTokenizer));
			}else if(!beginComplete){
				childBegin += sToken;
			}else{
				childEnd += sToken;
			}

			// A quote that follows a backslash does not end the format. It is kept and unescaped
			// below.
			prevToken =sToken;
			sToken = fTokenizer.getNextToken();
		}while((prevToken.equals("\\") && sToken !=null && sToken.equals("\"")) || (sToken != null && !sToken.equals(endToken)));

		// After a closing quote, the comma is consumed here, so the caller's next expected token
		// is the separator's opening quote.
		if("\"".equals(sToken)){
			childEnd += sToken;
			verifyToken(",", fTokenizer);
		}


		// The child format has to contain @Child somewhere, either bare or nested, such as
		// @Path(@Child).
		if(childmetadata == null) {
			throw new ParserException("@child is not present!", "", CHILD_GRAMMAR, fTokenizer.getLineNumber());
		}

		childBegin = childBegin.replaceAll("^\\s+","");
		childEnd = childEnd.replaceAll("\\s+$", "");
		
		// If there is text around the grammar, it must be enclosed in quotes. A format with no
		// grammar at all always ends in an error.
		if(!(childBegin.trim().isEmpty() && childEnd.trim().isEmpty()) || !isValid){
			if(!childBegin.isEmpty() && childBegin.startsWith("\"") ){
				// For "{ @Child }", the opening quote is dropped, giving begin "{ ". The closing
				// quote is dropped from the end, giving " }". Each backslash-quote pair becomes a
				// quote.
				metaData.seteLinkBegin(childBegin.substring(1).replace("\\\"", "\""));
				if(!childEnd.isEmpty() && childEnd.endsWith("\"")){
					metaData.seteLinkEnd(childEnd.substring(0, childEnd.length()-1).replace("\\\"", "\""));
					if(!isValid){
						throw new ParserException("Unknown token Encountered!", CHILD_GRAMMAR, sToken, fTokenizer.getLineNumber());
					}
				}else 
					throw new ParserException("Unknown token Encountered!", "\"", childEnd, fTokenizer.getLineNumber());
			}else 
				throw new ParserException("Unknown token Encountered!", "\"", childBegin, fTokenizer.getLineNumber());
		}

		return metaData;
	}

	private MetaData processPath(MetaData metaData, FileTokenizer fTokenizer) throws ParserException, IOException
	{
		String sToken = "";
		boolean bStatus;

		verifyToken("(", fTokenizer);

		// Create the MetaData
		metaData = new MetaData(MetaData.PATH_TYPE);

		// Get the next token and verify that its valid
		while((sToken = fTokenizer.getNextToken()) != null) {
			bStatus = isGrammarToken(sToken);

			if(bStatus) {
				// Process the nested grammar tokens
				metaData.setNested(true);
				metaData.addList(handleTokenGrammar(sToken, fTokenizer));
			}
			else {

				sToken += fTokenizer.getNextToken(')', new String[0]);

				// Set the name
				metaData.setName(sToken);

			}
			break;
		}

		verifyToken(")", fTokenizer);

		return metaData;
	}

	private MetaData processTokens(MetaData metaData, FileTokenizer fTokenizer) throws ParserException, IOException
	{
		String sToken = "";
		boolean bStatus;

		verifyToken("(", fTokenizer);

		// Create the MetaData
		metaData = new MetaData(MetaData.TOKEN_TYPE);

		// Get the next token and verify that its valid
		while((sToken = fTokenizer.getNextToken()) != null) {
			bStatus = isGrammarToken(sToken);

			if(bStatus) {
				// Process the nested grammar tokens
				metaData.setNested(true);
				metaData.addList(handleTokenGrammar(sToken, fTokenizer));
			}
			else {

				sToken += fTokenizer.getNextToken(')', new String[0]);

				// Set the name
				metaData.setName(sToken);

			}
			break;
		}

		verifyToken(")", fTokenizer);

		return metaData;
	}



	private boolean isGrammarToken(String sGrammarToken)
	{
		boolean bStatus = false;
		String[] sAllowedGrammar = {TOKEN_GRAMMAR,
				PATH_GRAMMAR,
				ELINK_GRAMMAR,
				CHILD_GRAMMAR,
				PCD_GRAMMAR,
				CONCAT_GRAMMAR,
				REPLACE_GRAMMAR,
				TRIM_GRAMMAR, 
				RTRIM_GRAMMAR,
				LTRIM_GRAMMAR,
				STRIP_GRAMMAR};

		for(String sAllowed : sAllowedGrammar) {
			if(sAllowed.compareToIgnoreCase(sGrammarToken) == 0) {
				bStatus = true;
				break;
			}
		}

		return bStatus;
	}

	/**
	 * Implements a file tokenizer.
	 */
	class  FileTokenizer {

		String sInputFile;
		StreamTokenizer sTokenizer;
		BufferedReader bReader;

		/**
		 * The characters from space through '@' include quotes, '/', digits, '.' and '-'. Making
		 * them ordinary disables StreamTokenizer's default quote, comment and number handling. As
		 * a result, word tokens are runs of letters only, and everything else arrives one
		 * character at a time. Control characters other than tab and line ends stay whitespace and
		 * are dropped.
		 */
		public FileTokenizer(String sInputFile) throws FileNotFoundException {
			this.sInputFile = sInputFile;
			this.bReader = new BufferedReader (new FileReader(sInputFile));
			this.sTokenizer = new StreamTokenizer(bReader);

			// Configure the tokenizer
			sTokenizer.eolIsSignificant(true);			// Report line ends as tokens
			sTokenizer.ordinaryChar('\t');				// Tabs are returned as single characters
			// The 0x20-0x40 char range is returned as single characters
			sTokenizer.ordinaryChars(' ', '@');
			// Digits are returned as single characters instead of numbers
			sTokenizer.ordinaryChar('0');
			sTokenizer.ordinaryChar('1');
			sTokenizer.ordinaryChar('2');
			sTokenizer.ordinaryChar('3');
			sTokenizer.ordinaryChar('4');
			sTokenizer.ordinaryChar('5');
			sTokenizer.ordinaryChar('6');
			sTokenizer.ordinaryChar('7');
			sTokenizer.ordinaryChar('8');
			sTokenizer.ordinaryChar('9');
		}

		/**
		 * Returns null at end of file. Each line end, including CR LF, is returned as the platform
		 * line separator.
		 */
		public String getNextToken() throws IOException {
			String sToken = "";
			// Get the next token if there are potentially more tokens
			if(sTokenizer.nextToken() != StreamTokenizer.TT_EOF) {
				if(sTokenizer.ttype == StreamTokenizer.TT_WORD) {
					sToken = sTokenizer.sval;
				}
				else if(sTokenizer.ttype == StreamTokenizer.TT_EOL) {
					sToken = String.format("%n");
				}
				else if((char)sTokenizer.ttype == '@'){
					// An '@' starts a grammar keyword only when a known grammar name follows it.
					sToken = collectGrammarToken();
				}
				else {
					sToken = Character.toString((char)sTokenizer.ttype);
				}
			}
			else {
				// EOF reached
				sToken = null;
			}

			return sToken;

		}

		/**
		 * Collects text up to sDelim and pushes the delimiter back, so the caller can verify it. A
		 * backslash is dropped and the next character is taken literally, so "\," or "\@" become
		 * plain text. An '@' that does not start a known grammar is an error. If the file ends
		 * first, the text gathered so far is returned.
		 */
		public String getNextToken(char sDelim, String[] sGrammarExceptions) throws ParserException, IOException
		{
			String sTokens = "";
			String sToken = "";
			boolean bEscChar = false;

			// Get the next token if there are potentially more tokens
			while(sTokenizer.nextToken() != StreamTokenizer.TT_EOF) {
				sToken = "";
				if(sTokenizer.ttype == StreamTokenizer.TT_WORD) {
					sToken = sTokenizer.sval;
				}
				else if(sTokenizer.ttype == StreamTokenizer.TT_EOL) {
					sToken = String.format("%n");
				}
				else if(bEscChar) {
					sToken = Character.toString((char)sTokenizer.ttype);
					bEscChar = false;
				}
				else if((char)sTokenizer.ttype == '@'){
					sToken = collectGrammarToken();
					// Verify that there is no grammar allowed in this
					if(isGrammarToken(sToken) == false) {
						throw new ParserException("Encountered an invalid grammar token!", "", sToken, getLineNumber());
					}
				}
				else if((char)sTokenizer.ttype == sDelim) {
					// Push this token back and return
					sTokenizer.pushBack();
					break;
				}
				else {
					sToken = Character.toString((char)sTokenizer.ttype);
					if(sToken.compareToIgnoreCase("\\")==0){
						bEscChar = true;
						continue;
					}
				}

				// Check for the grammar exceptions
				for(String sGrammarException : sGrammarExceptions) {
					if(sToken.compareToIgnoreCase(sGrammarException) == 0) {
						throw new ParserException("Encountered an Unexpected token!", "", sToken, getLineNumber());
					}
				}

				sTokens += sToken;
			}

			return sTokens;
		}

		private String collectGrammarToken() throws IOException {
			String sToken = "@";

			if(sTokenizer.nextToken() != StreamTokenizer.TT_EOF) {
				if(sTokenizer.ttype == StreamTokenizer.TT_WORD) {

					String sGrammarToken = sToken.concat(sTokenizer.sval);
					if(isGrammarToken(sGrammarToken)) {
						sToken = sGrammarToken;
					}
					else {
						sTokenizer.pushBack();
					}
				}
			}

			return sToken;
		}

		int getLineNumber() {
			return sTokenizer.lineno();
		}
	}

	class SDLGrammarProcessor {
		ElinkHelper elinkHelper = null;

		/**
		 * Uses the first active token that is not flagged with option 128 and whose name matches
		 * case-insensitively. If none matches, the value stays empty.
		 */
		public MetaData processToken(MetaData metaData) {
			MetaData tokenMetaData = metaData;
			String sValue = "";

			for(Token token : aptioRepository.getTokens()){
				if(token.isActive() && !token.getFlagOption(128)) {
					// Compare for the token
					if(token.getName().compareToIgnoreCase(tokenMetaData.getName()) == 0) {
						sValue = sdlProcessor.getTokenValue(token.getValue(), token.getFlag(), new MutableInteger(200));
						break;
					}
				}
			}

			tokenMetaData.setValue(sValue);
			return tokenMetaData;
		}

		public String processChild(MetaData metaData, String sChild) {
			String sValue = "";

			if(metaData.isNested() && childmetadata != null) {
				// Set the value and process
				childmetadata.setValue(sChild);

				sValue = processMetaData(metaData);

			}
			else {
				sValue = sChild;
			}

			return sValue;
		}

		public MetaData processStrip(MetaData metaData) {
			String sResult="";
			if(metaData.isNested()) {
				String sSourceString = "";
				List<MetaData> metaDataList = metaData.retrieveList();

				if(metaDataList.size() != 1) {
					sdlLogger.log(Level.SEVERE, "UnExpected Error");
				}

				// Process the first string
				MetaData sourceMetaData = metaDataList.get(0);
				if(sourceMetaData.getMetaDataType() != MetaData.TEXT_TYPE) {
					processMetaData(sourceMetaData);
					sSourceString = sourceMetaData.getValue();
				}
				else {
					sSourceString = sourceMetaData.getValue();
				}

				sResult = sSourceString.replaceAll("\\s", " ");
			}

			metaData.setValue(sResult);

			return metaData;
		}

		/**
		 * When the inner grammar yields an empty value, its name is kept as text: a missing token
		 * FOO becomes "$(FOO)" before trimming.
		 */
		public MetaData processLtrim(MetaData metaData) {
			String sResult="";
			if(metaData.isNested()) {
				String sSourceString = "";
				List<MetaData> metaDataList = metaData.retrieveList();

				if(metaDataList.size() != 1) {
					sdlLogger.log(Level.SEVERE, "UnExpected Error");
				}

				// Process the first string
				MetaData sourceMetaData = metaDataList.get(0);
				if(sourceMetaData.getMetaDataType() != MetaData.TEXT_TYPE) {
					processMetaData(sourceMetaData);
					// When Token name is not present in sdl, token name is retained in the output
					sSourceString = (sourceMetaData.getValue() != null && !sourceMetaData.getValue().isEmpty()) ? sourceMetaData.getValue() : String.format("$(%s)", sourceMetaData.getName());
				}
				else {
					sSourceString = sourceMetaData.getValue();
				}

				sResult = sSourceString.replaceAll("^\\s+", "");
			}

			metaData.setValue(sResult);

			return metaData;
		}

		public MetaData processRtrim(MetaData metaData) {
			String sResult="";
			if(metaData.isNested()) {
				String sSourceString = "";
				List<MetaData> metaDataList = metaData.retrieveList();

				if(metaDataList.size() != 1) {
					sdlLogger.log(Level.SEVERE, "UnExpected Error");
				}

				// Process the first string
				MetaData sourceMetaData = metaDataList.get(0);
				if(sourceMetaData.getMetaDataType() != MetaData.TEXT_TYPE) {
					processMetaData(sourceMetaData);
					// When Token name is not present in sdl, token name is retained in the output
					sSourceString = ((sourceMetaData.getValue() != null && !sourceMetaData.getValue().isEmpty())) ? sourceMetaData.getValue() : String.format("$(%s)", sourceMetaData.getName());
				}
				else {
					sSourceString = sourceMetaData.getValue();
				}

				sResult = sSourceString.replaceAll("\\s+$", "");
			}

			metaData.setValue(sResult);

			return metaData;
		}

		public MetaData processTrim(MetaData metaData) {
			String sResult="";
			if(metaData.isNested()) {
				String sSourceString = "";
				List<MetaData> metaDataList = metaData.retrieveList();

				if(metaDataList.size() != 1) {
					sdlLogger.log(Level.SEVERE, "UnExpected Error");
				}

				// Process the first string
				MetaData sourceMetaData = metaDataList.get(0);
				if(sourceMetaData.getMetaDataType() != MetaData.TEXT_TYPE) {
					processMetaData(sourceMetaData);
					// When Token name is not present in sdl, token name is retained in the output
					sSourceString = ((sourceMetaData.getValue() != null && !sourceMetaData.getValue().isEmpty())) ? sourceMetaData.getValue() : String.format("$(%s)", sourceMetaData.getName());
				}
				else {
					sSourceString = sourceMetaData.getValue();
				}

				sResult = sSourceString.trim();
			}

			metaData.setValue(sResult);

			return metaData;
		}

		public MetaData processReplace(MetaData metaData) {
			String sResult="";
			if(metaData.isNested()) {
				String sSourceString = "";
				String sOldString = "";
				String sReplaceString = "";
				List<MetaData> metaDataList = metaData.retrieveList();

				if(metaDataList.size() != 3) {
					sdlLogger.log(Level.SEVERE, "UnExpected Error");
				}

				// Process the first string
				MetaData sourceMetaData = metaDataList.get(0);
				// Process the second string
				MetaData sOldStringMetaData = metaDataList.get(1);
				// Process the third string
				MetaData replaceMetaData = metaDataList.get(2);

				if(sourceMetaData.getMetaDataType() != MetaData.TEXT_TYPE) {
					processMetaData(sourceMetaData);
					sSourceString = sourceMetaData.getValue();
				}
				else {
					sSourceString = sourceMetaData.getValue();
				}

				if(sOldStringMetaData.getMetaDataType() != MetaData.TEXT_TYPE) {
					processMetaData(sOldStringMetaData);
					sOldString = sOldStringMetaData.getValue();
				}
				else {
					sOldString = sOldStringMetaData.getValue();
				}

				if(replaceMetaData.getMetaDataType() != MetaData.TEXT_TYPE) {
					processMetaData(replaceMetaData);
					sReplaceString = replaceMetaData.getValue();
				}
				else {
					sReplaceString = replaceMetaData.getValue();
				}



				// The old string is used as a regular expression and the replacement as a
				// replacement pattern, so regex metacharacters, '\' and '$' in them take effect.
				sResult = sSourceString.replaceAll(sOldString, sReplaceString);
				metaData.setValue(sResult);
			}

			return metaData;
		}

		
		public MetaData processConcat(MetaData metaData) {
			String sResult="";
			if(metaData.isNested()) {
				String sSourceString = "";
				String sConcatString = "";
				List<MetaData> metaDataList = metaData.retrieveList();

				if(metaDataList.size() != 2) {
					sdlLogger.log(Level.SEVERE, "UnExpected Error");
				}

				// Process the first string
				MetaData sourceMetaData = metaDataList.get(0);
				// Process the second string
				MetaData concatMetaData = metaDataList.get(1);
				if(sourceMetaData.getMetaDataType() != MetaData.TEXT_TYPE) {
					processMetaData(sourceMetaData);
					// When Path/Token/Pcd is not present in sdl, same is retained in the output
					sSourceString = ((sourceMetaData.getValue() != null && !sourceMetaData.getValue().isEmpty())) ? sourceMetaData.getValue() : String.format("$(%s)", sourceMetaData.getName());
				}
				else {
					sSourceString = sourceMetaData.getValue();
				}

				if(concatMetaData.getMetaDataType() != MetaData.TEXT_TYPE) {
					processMetaData(concatMetaData);
					// When Path/Token/Pcd is not present in sdl, same is retained in the output
					sConcatString = ((concatMetaData.getValue() != null && !concatMetaData.getValue().isEmpty())) ? concatMetaData.getValue() : String.format("$(%s)", concatMetaData.getName());
				}
				else {
					sConcatString = concatMetaData.getValue();
				}

				sResult = sSourceString.concat(sConcatString);
				metaData.setValue(sResult);
			}

			return metaData;
		}

		
		public MetaData processPath(MetaData metaData) {
			MetaData pathMetaData = metaData;
			String sValue = "";

			if(pathMetaData.isNested()) {
				// With a nested argument such as @Child, the path name is that argument's value.
				String sName = processMetaData((MetaData)pathMetaData.retrieveList().get(0));
				pathMetaData.setName(sName);
			}

			for(Path path : aptioRepository.getPaths()) {
				if(path.isActive() && !path.getFlagOption(128)) {
					// Compare for the path name
					if(path.getName().compareToIgnoreCase(pathMetaData.getName()) == 0) {
						
						sValue = OutputManager.getOutPath(path.getSDLModel().getChild(),
								path.getPath(), 
								aptioRepository.getProjectRoot());
						// When both the output path and the raw path are empty, the value is ".".
						// When only the output path is empty, the raw path is used.
						if(((sValue == null) || (sValue.length() == 0))
								&& ((path.getPath() == null) || (path.getPath().length() == 0))) {
							sValue = ".";
						} else {
							if((sValue == null) || (sValue.length() == 0))
							{
								sValue = path.getPath();
							}
							// Clean up the path
							if(sValue.charAt(sValue.length() - 1) == '\\') {
								// Exactly one trailing backslash is removed: "Build\Chip\" becomes
								// "Build\Chip".
								sValue = sValue.substring(0, sValue.length() - 1);
							}
						}
						break;
					}
				}
			}

			pathMetaData.setValue(sValue);
			return pathMetaData;
		}

		/**
		 * Both the GUID and the name must match, ignoring case. If nothing matches, the value is
		 * empty.
		 */
		public MetaData processPcd(MetaData metaData) {
			MetaData pcdMetaData = metaData;
			String sValue = "";

			for(Pcd pcd : aptioRepository.getPcd()) {
				if(pcd.isActive() && !pcd.getFlagOption(128)) {
					// Compare for the pcd guid and name
					if(pcd.getGuid().compareToIgnoreCase(pcdMetaData.getGuidNameSpace()) == 0 &&
							pcd.getName().compareToIgnoreCase(pcdMetaData.getName()) == 0) {
						sValue = pcd.getValue();
						break;
					}
				}
			}

			pcdMetaData.setValue(sValue);
			return pcdMetaData;
		}

		
		public MetaData processElink(MetaData metaData) {
			elinkHelper = new ElinkHelper();
			MetaData elinkMetaData = metaData;
			String sValue = "";
			String sElinkName = metaData.getName();
			// Separator and delimiter are used later as String.format patterns. A %n written in
			// the template becomes a line break, and any other % is read as a format conversion.
			String sSeparator = metaData.getSeparator();
			String sDelimiter = metaData.getDelimiter();

			elinkHelper.initialize(aptioRepository);

			// getElinkChildFormat allows exactly one nested grammar, so index 0 is always the
			// child format.
			MetaData child = (MetaData)metaData.retrieveList().get(0);

			// Get the children and iterate
			sValue = printChildren(sElinkName, child, sSeparator, sValue, metaData.geteLinkBegin(), metaData.geteLinkEnd());
			// Append the delimiter
			sValue = sValue.concat(String.format(sDelimiter));
			elinkMetaData.setValue(sValue);
			return elinkMetaData; 
		}


		/**
		 * Builds begin + child + end for each enabled child, with the separator only between
		 * items. When the parent is missing, the result is empty, but the caller still appends the
		 * delimiter.
		 */
		private String printChildren(String sElinkName, MetaData metaData, String sSeparator, String sValue, String begin, String end) {
			Elink parent = null;
			parent = elinkHelper.getElinkByName(sElinkName,false);
			List<Elink> list = new ArrayList<>();
			if(parent == null){
				// eLink is not present in the project
				sdlLogger.log(new StringBuilder(String.valueOf(sElinkName)).append(" is not present in the project").toString());
				return "";
			}
			if(sdlProcessor.checkGlobalEnable(parent)){
				list = elinkHelper.getChidrenElinkList(parent, list);
			}
			else
				return sValue;

			for(Elink elink : list){
				String elinkName = elink.getName();
				// Names containing "$" refer to tokens and are resolved. If resolution fails, the
				// raw name is used.
				if(elinkName.contains("$")) {
					// Resolve the tokens referenced in the name (flag = 2)
					SDLProcessor sdlProcessor = new SDLProcessor(aptioRepository.getVebProject().getPath());
					try {
						elinkName = sdlProcessor.getTokenValue(elinkName, 2, new MutableInteger(200), true);
					} catch (SDLProcessException exp) {
						elinkName = elink.getName();
					}
				}
				String sProcessedChild = begin + processChild(metaData, elinkName) + end;				
				// The separator is added only when something has already been written: children A
				// and B with separator "," give "A,B", not ",A,B".
				sValue = sValue.isEmpty()?"":sValue.concat(String.format(sSeparator));
				sValue = sValue.concat(sProcessedChild);
			}
			return sValue;
		}
	}

	/**
	 * One parsed template node. Nested arguments are kept in metaDataList in argument order, and
	 * the evaluated result is stored with setValue.
	 */
	public class MetaData {
		/**
		 * The type codes are distinct values, and TEXT_TYPE (0) marks plain literal text.
		 */
		public static final int TEXT_TYPE = 0x0;
		public static final int TOKEN_TYPE = 0x1;
		public static final int PATH_TYPE = 0x2;
		public static final int ELINK_TYPE = 0x4;
		public static final int PCD_TYPE   = 0x8;
		public static final int CONCAT_TYPE = 0x100;
		public static final int REPLACE_TYPE = 0x200;
		public static final int TRIM_TYPE = 0x400;
		public static final int LTRIM_TYPE = 0x800;
		public static final int RTRIM_TYPE = 0x1000;
		public static final int STRIP_TYPE = 0x2000;
		public static final int CHILD_TYPE = 0x4000;

		private String sName = "";
		private String sGuidSpace = "";
		private String sSeparator = "";
		private String sDelimiter = "";
		private String sParsedValue = "";
		private String sValue = "";
		private int nMetaDataType = 0;
		/**
		 * Stays null until addList is called. retrieveList therefore returns null for a node with
		 * no nested arguments.
		 */
		private List<MetaData> metaDataList = null;
		private boolean isNested = false;
		private String eLinkBegin="";    /* Text placed around each eLink child */
		private String eLinkEnd="";

		MetaData(int nMetaDataType) {
			this.nMetaDataType = nMetaDataType;
		}

		public String getName() {
			return sName;
		}

		public String getGuidNameSpace() {
			return sGuidSpace;
		}

		public void setGuidNameSpace(String sGuidSpace) {
			this.sGuidSpace = sGuidSpace;
		}

		public void setName(String sName) {
			this.sName = sName;
		}

		public String getSeparator() {
			return sSeparator;
		}

		public void setSeparator(String sSeparator) {
			this.sSeparator = sSeparator;
		}

		public String getDelimiter() {
			return sDelimiter;
		}

		public void setDelimiter(String sDelimiter) {
			this.sDelimiter = sDelimiter;
		}

		public String getParsedValue() {
			return sParsedValue;
		}

		public void setParsedValue(String sValue) {
			this.sParsedValue = sValue;
		}

		public String getValue() {
			return sValue;
		}

		public void setValue(String sValue) {
			this.sValue = sValue;
		}

		public int getMetaDataType() {
			return nMetaDataType;
		}

		public void setMetaDataType(int nMetaDataType) {
			this.nMetaDataType = nMetaDataType;
		}

		public void addList(MetaData metaData) {
			if(metaDataList == null) {
				metaDataList = new ArrayList<MetaData>();
			}

			metaDataList.add(metaData);
		}

		public List<MetaData> retrieveList() {
			return metaDataList;
		}

		public boolean isNested() {
			return isNested;
		}

		public void setNested(boolean isNested) {
			this.isNested = isNested;
		}

		public String geteLinkBegin() {
			return eLinkBegin;
		}

		public void seteLinkBegin(String eLinkBegin) {
			this.eLinkBegin = eLinkBegin;
		}

		public String geteLinkEnd() {
			return eLinkEnd;
		}

		public void seteLinkEnd(String eLinkEnd) {
			this.eLinkEnd = eLinkEnd;
		}
	}
}
