package com.fennolio.aptio.tools.amisdl.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

/**
 * Writes text through a chain of overloads: file name, File, FileWriter, BufferedWriter. Each
 * overload checks its own argument, and a writer is closed only by the overload that opened it.
 */
public class FileUtils {
	private static FileUtils fileUtils = null;
	
	/**
	 * Synchronized so two first calls cannot each create an instance.
	 */
	public static synchronized FileUtils newInstance(){ 
		if (fileUtils == null)
			fileUtils = new FileUtils(); 
		return fileUtils;
	} 
	
	/**
	 * Used both as the BufferedWriter size and as the chunk size, in chars, for copying the text.
	 */
	private int nFileBufSize = 8192;

	/**
	 * Writes the input string to the specified file.
	 * @param sOutFile Name of the file to write into.
	 * @param sTextData String of text to write into output file. 
	 * @throws IOException  Throws IOException on file write errors.
	 */
	public void writeToFile(String sOutFile, String sTextData) throws IOException {
		
		if(sOutFile == null || sOutFile.isEmpty())
			throw new IllegalArgumentException("Invalid argument supplied as output file name");
		
		File outFile = new File(sOutFile);
		writeToFile(outFile, sTextData);
	}

	/**
	 * Writes the input string to the specified file. File will overwritten if existing.
	 * @param outFile File reference.
	 * @param sTextData String of text to write into output file. 
	 * @throws IOException  Throws IOException on file write errors.
	 */
	public void writeToFile(File outFile, String sTextData) throws IOException {
		
		if(outFile == null)
			throw new IllegalArgumentException("Invalid argument supplied to open file");

		FileWriter fileWriter = null;
		try {

			// false truncates an existing file, so its old content never survives.
			fileWriter = new FileWriter(outFile, false);

			writeToFile(fileWriter, sTextData);

		} finally {
			// Close the file if it was open.
			if (fileWriter != null)
				fileWriter.close();
		}
	}

	/**
	 * Writes the input string to the specified file in normal mode.
	 * @param fileWriter FileWriter class object.
	 * @param sTextData String of text to write into output file.
	 * @throws IOException
	 */
	public void writeToFile(FileWriter fileWriter, String sTextData) throws IOException {
		
		if(fileWriter == null)
			throw new IllegalArgumentException("Invalid argument supplied to open file in write mode.");
		
		BufferedWriter bufferedWriter = null;
		try {
			
			// Closing this writer also closes the FileWriter passed in, so that writer cannot be
			// used after this call.
			bufferedWriter = new BufferedWriter(fileWriter, nFileBufSize);

			// Leaves the buffered writer open; the finally block below flushes and closes it.
			writeToFile(bufferedWriter, sTextData);

		} finally {
			
			// Close the file if it was open.
			if (bufferedWriter != null) {
				
				// Flush the output before closing the file.
				bufferedWriter.flush();
				
				bufferedWriter.close();
			}
		}
	}
	
	/**
	 * Writes the input string to the specified file in Buffered I/O mode.
	 * @param bufferedWriter  BufferedWriter class object.
	 * @param sTextData String of text to write into output file.
	 * @throws IOException
	 */
	public void writeToFile(BufferedWriter bufferedWriter, String sTextData) throws IOException {
		
		if(bufferedWriter == null)
			throw new IllegalArgumentException("Invalid argument supplied to open file in buffered write mode.");
		
		StringReader sReader = null;
		try {
			
			// Null text fails here. Empty text writes nothing, so the File overloads leave an
			// existing file truncated to empty.
			sReader = new StringReader(sTextData);
			
			char[] data = new char[nFileBufSize];
			int nBytesRead = 0;
			
			// Read the input text in chunks.
			while ((nBytesRead = sReader.read(data, 0, nFileBufSize)) > 0) {
				// Write to the output file.
				bufferedWriter.write(data, 0, nBytesRead);
			}

		} finally {
			if(sReader != null)
				sReader.close();
		}
		
	}
	
}
