package com.fennolio.aptio.tools.amisdl.core;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Locale;

public class Copyright {

	/**
	 * Read once at class initialization, so every banner and notice printed in one run shows the
	 * same year.
	 */
	private static int      currentYear = Calendar.getInstance().get(Calendar.YEAR);
	private static String   year = "1985 - " + currentYear;
	
	/**
	 * Holds no state, so the object is made only for its two printed lines; utility is placed
	 * straight after the registered mark with no separator, so callers supply any leading space.
	 */
	public Copyright(String utility, String version) {
		System.out.println("Northwind Softworks (R)" + utility + " utility. Version " + version);
		System.out.println("Copyright (C) Northwind Softworks Inc. "+year+". All rights reserved.");
	}
	
	/**
	 * Each row writes its newline before its content, so the block opens on a fresh line.
	 * strComment is placed at the start of every row, such as the line-comment marker of the
	 * target file's syntax.
	 */
	public static void OutputFileCopyright(Locale lce, PrintWriter fWriter, String strComment) {
		fWriter.printf(lce,"\n%s****************************************************************************", strComment);
		fWriter.printf(lce,"\n%s****************************************************************************", strComment);
		fWriter.printf(lce,"\n%s**                                                                        **", strComment);
		fWriter.printf(lce,"\n%s**         (C)Copyright %s, Northwind Softworks, Inc.            **", strComment, year);
		fWriter.printf(lce,"\n%s**                                                                        **", strComment);
		fWriter.printf(lce,"\n%s**                          All Rights Reserved.                          **", strComment);
		fWriter.printf(lce,"\n%s**                                                                        **", strComment);
		fWriter.printf(lce,"\n%s**                    100 Example Street, Anyplace, XX 00000              **", strComment);
		fWriter.printf(lce,"\n%s**                                                                        **", strComment);
		fWriter.printf(lce,"\n%s**                          Phone (555)-555-0100                          **", strComment);
		fWriter.printf(lce,"\n%s**                                                                        **", strComment);
		fWriter.printf(lce,"\n%s****************************************************************************", strComment);
		fWriter.printf(lce,"\n%s****************************************************************************", strComment);
		// Ends the last row, because no row writes its own trailing newline.
		fWriter.printf(lce,"%s","\n");
	}
	
	/**
	 * Writes the same rows as the three-argument overload, but adds strLineContinuation after each
	 * closing border so the target syntax can treat the whole block as one joined line.
	 */
	public static void OutputFileCopyright(Locale lce, PrintWriter fWriter, String strComment, String strLineContinuation) {
		fWriter.printf(lce,"\n%s****************************************************************************%s", strComment, strLineContinuation);
		fWriter.printf(lce,"\n%s****************************************************************************%s", strComment, strLineContinuation);
		fWriter.printf(lce,"\n%s**                                                                        **%s", strComment, strLineContinuation);
		fWriter.printf(lce,"\n%s**         (C)Copyright %s, Northwind Softworks, Inc.              **%s", strComment, year, strLineContinuation);
		fWriter.printf(lce,"\n%s**                                                                        **%s", strComment, strLineContinuation);
		fWriter.printf(lce,"\n%s**                          All Rights Reserved.                          **%s", strComment, strLineContinuation);
		fWriter.printf(lce,"\n%s**                                                                        **%s", strComment, strLineContinuation);
		fWriter.printf(lce,"\n%s**                    100 Example Street, Anyplace, XX 00000              **%s", strComment, strLineContinuation);
		fWriter.printf(lce,"\n%s**                                                                        **%s", strComment, strLineContinuation);
		fWriter.printf(lce,"\n%s**                          Phone (555)-555-0100                          **%s", strComment, strLineContinuation);
		fWriter.printf(lce,"\n%s**                                                                        **%s", strComment, strLineContinuation);
		fWriter.printf(lce,"\n%s****************************************************************************%s", strComment, strLineContinuation);
		fWriter.printf(lce,"\n%s****************************************************************************%s", strComment, strLineContinuation);
		// This final newline has no continuation marker, so the joined block stops here.
		fWriter.printf(lce,"%s","\n");
	}
}
