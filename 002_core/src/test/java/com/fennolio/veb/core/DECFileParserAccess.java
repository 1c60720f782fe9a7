package com.fennolio.veb.core;

import com.fennolio.veb.core.base.BaseVeBComponent;
import com.fennolio.veb.core.base.BaseVeBFile;

/**
 * Reads a DEC through DECFileParser as a component's [files] entry does, and returns its package
 * name, GUID, specification and version.
 */
public class DECFileParserAccess {

	public static String[] parse(String path) throws Exception {
		BaseVeBFile file = new BaseVeBFile();
		file.setFullPath(path);
		DECFileParser parser = new DECFileParser(new BaseVeBComponent(), file);
		parser.parseDECFile();
		return new String[] { parser.decFile.getPackageName(), parser.decFile.getPackageGuid(),
				parser.decFile.getDecSpecification(), parser.decFile.getPackageVersion() };
	}
}
