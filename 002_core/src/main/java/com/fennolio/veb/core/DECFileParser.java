/*
 * Reads a DEC file through a DECTokenizer, fills a DECFile with the package fields, and registers
 * the UNI files it names with the component and its project. parseDECFile hands a reader to the
 * tokenizer, and parseDECDeclaration drives the rest. It parses the property section only when
 * token 1 comes first, then scans until token 0, passing each token 13 to parseExtraFilesSection.
 */
package com.fennolio.veb.core;

import com.fennolio.veb.core.base.BaseVeBComponent;
import com.fennolio.veb.core.base.BaseVeBFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DECFileParser {
	BaseVeBComponent vebComponent;
	DECTokenizer decTokenizer;
	DECFile decFile;
	BaseVeBFile vebfile;

	// Constructor
	public DECFileParser(BaseVeBComponent comp,BaseVeBFile file) {

		vebComponent = comp;
		decTokenizer = new DECTokenizer();
		decFile = new DECFile();
		vebfile = file;
	}

	public boolean parseDECFile() throws Exception
	{
		boolean status = false;		
		
		try {			
			BufferedReader bufferedReader = null;
			bufferedReader = new BufferedReader(new FileReader(vebfile.getFullPath()));
			try {
				status = parseDECFile(bufferedReader);
			} finally {
				bufferedReader.close();
			}
		} catch (Exception e) {						
			// A ParserException with a blank file name gets this file's full path before it is
			// rethrown, and any other exception passes through unchanged. The reader has already
			// been closed by the inner finally.
			if (e instanceof ParserException){
				VeBLogger.getInstance().log("\n\t\tParsing Failed for File: " +vebfile.getFullPath());				
				
				// Fill in the file name if the exception does not carry one
				ParserException parserException = (ParserException) e;
				if (parserException.getFileName().trim().length() == 0){
					parserException.setFileName(vebfile.getFullPath());
				}
				throw parserException;				
			}else{
				throw e;
			}
		}

		return status;
	}
	/**
	 * Attaches the reader to the shared tokenizer that every method below reads from, so this must
	 * run first.
	 */
	public boolean parseDECFile( BufferedReader bufferedReader) throws Exception {

		boolean status = false;
		decTokenizer.setBufferedReader(bufferedReader);
		status = parseDECDeclaration();
		return status;
	}

	public boolean parseDECDeclaration() throws Exception {
		boolean loop = false;
		boolean isDefinesFound = false;

		int[] tokenIndexes = new int[] { 1, 7, 5, 3, 6, 3, 13, 0 };

		if (decTokenizer.isTokenFound(1)) {
			decTokenizer.getToken(1);
			if (!parsePackageProperties())
				return false;
			isDefinesFound = true;
		}
		if (isDefinesFound) {
			// Returns true only once token 0 is matched. Token 13 starts an extra-files entry, and
			// any other listed token is consumed and skipped. Without token 1 at the start the
			// method returns false.
			while(true){

				if (loop){
					return loop;
				}switch (decTokenizer.checkTokensMatch(tokenIndexes)){
					case 0:
						loop = true;
						continue;
					case 13:
						decTokenizer.getToken(13);
						parseExtraFilesSection();
						continue;
					default:
						decTokenizer.getNextToken();
						continue;

				}
			}		
		}
		return loop;
	}

	public boolean parsePackageProperties() throws Exception {
		boolean loop = true;
		// Tokens accepted in the defines section.
		int[] tokenIndexes = new int[] { 10, 8, 11, 9, 12, 0 };

		String value = "";
		// Stores each recognised property until token 0 or an unlisted token ends the loop. A
		// repeated property overwrites the earlier value, and the method always returns true.
		while (loop) {
			switch (decTokenizer.checkTokensMatch(tokenIndexes)){
			case 9:
				value = getTokenValue(9);
				decFile.setPackageGuid(value);
				break;
			case 8:
				value = getTokenValue(8);
				decFile.setPackageName(value);
				break;
			case 10:
				value = getTokenValue(10);
				decFile.setDecSpecification(value);
				break;
			case 11:
				value = getTokenValue(11);
				decFile.setPackageVersion(value);
				break;
			case 12:
				value = getTokenValue(12);
				BaseVeBFile packageUniFile = getUNIFileInstance(value);
				decFile.setPackageUniFile(packageUniFile);
				decFile.addUNIFile(packageUniFile);
				 vebComponent.addToPackageUniFiles(packageUniFile);				 
				break;
			case 0:
				loop = false;
				break;
			default:
				loop = false;
				break;
			}
		}
		return true;
	}

	/**
	 * Consumes the given token and then token 2, and returns the token after them as the value.
	 */
	public String getTokenValue(int tokenValue) throws Exception {

		decTokenizer.getToken(tokenValue);

		decTokenizer.getToken(2);

		String value = decTokenizer.getNextToken();
		return value;

	}

	/**
	 * Resolves the name against the folder of the component file, keeping its trailing separator,
	 * then loads the file and adds it to the project. Each call creates and registers a new
	 * instance.
	 */
	private BaseVeBFile getUNIFileInstance(String file)
	{
		BaseVeBFile uniFile = new BaseVeBFile();
		String path = vebComponent.getFullPath();
		if(path.lastIndexOf(File.separator) != -1)
			path = path.substring(0, path.lastIndexOf(File.separator)+1);
		path = CIFFileParser.constructPath(file, path);
		uniFile.setFullPath(path);
		uniFile.load(path, vebComponent.getVebProject());
		vebComponent.getVebProject().addFile(uniFile);
		return uniFile;
	}

	public void parseExtraFilesSection() throws Exception {

		String value = "";

		// Takes one token as a file name; "<EOF>", in any case, ends the section without adding a
		// file.
		value = decTokenizer.getNextToken().trim();
		if(value.compareToIgnoreCase("<EOF>")==0)return;
		BaseVeBFile extraUNIFile = new BaseVeBFile();
		extraUNIFile = getUNIFileInstance(value);
		decFile.addUNIFile(extraUNIFile);
		vebComponent.addToPackageUniFiles(extraUNIFile);
	}
}
