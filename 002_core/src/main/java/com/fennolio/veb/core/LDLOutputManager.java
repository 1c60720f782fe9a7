/*
 * Writes the project's SDL child-parent list to an LDL file in the project directory. generateLDL
 * picks the active or inactive-platform models by the auxiliary flag, serializes them with
 * writeSDLRegistry, names the target with getSDLRegName and writes it with createOutputFile.
 */
package com.fennolio.veb.core;

import com.fennolio.veb.core.base.BaseVeBProject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class LDLOutputManager {

	/*
	 * Base VeBProject object
	 */
	private BaseVeBProject vebProject;	
	
	/*
	 * File name of active ldl and auxiliary ldl file
	 */
	public final String LDLFILENAME = "project.ldl";
	public final String AUXILIARY_LDLFILENAME = "inactive.ldl";
	/**
	 * Selects both the model list and the file name, so set it before generateLDL or
	 * setLDLFileWritable.
	 */
	private boolean isAuxiliaryLDL = false;
	
	public LDLOutputManager(BaseVeBProject vebProject) {
		this.vebProject = vebProject;
	}
		
	public boolean generateLDL(){
		
		boolean result = false;		
		String sdlReg = getSDLRegName();
		byte[] currentSDLRegistry = {};
		if(isAuxiliaryLDL){
			currentSDLRegistry = writeSDLRegistry(vebProject.getSDLModelForInActivePlatforms());
		}
		else
			currentSDLRegistry = writeSDLRegistry(vebProject.getSDLModel());
		
		
		// An empty model list gives no bytes: nothing is written, false is returned and the
		// save-LDL flag is left unchanged.
		if(currentSDLRegistry.length==0)
			return result;
		
		result = createOutputFile(sdlReg, currentSDLRegistry);
		
		// Cleared after any write attempt, including one that failed.
		vebProject.setSaveLDL(false);
		
		return result;
	}
	
	public boolean createOutputFile(String fileName, byte[] registry){
		
		File outputFile = null;
		FileOutputStream fos = null;
		
		try
		{
			
			outputFile = new File(fileName);			
			fos = new FileOutputStream(outputFile);
			fos.write(registry);
			
			return true;
		}
		catch(IOException ioe)
		{
			return false;
		}
		finally
		{
			try {
				
				if(fos != null)
				{
					fos.flush();
					fos.close();
					fos = null;	
				}
			} catch (IOException ioe) {
				// A flush or close failure returns false, overriding the true already returned
				// from the try block.
				return false;
			}			
		}		
	}
	
	
	public byte[] writeSDLRegistry(Vector<SDLModel> sdlFiles){
		
		String childSdl = null;
		String parentSdl = null;
		String sdlRegistry = "";
		
		for (SDLModel sdlFile : sdlFiles) {
			
			childSdl = sdlFile.getChild();
			parentSdl = sdlFile.getParent();
			
			sdlRegistry += childSdl;
			
			if(parentSdl != null && parentSdl.length()>0)
				sdlRegistry += " " + parentSdl;
			
			// For child "a.sdl" and parent "b.sdl" the entry is "a.sdl b.sdl", then the separator
			// and CRLF; a null or empty parent drops the space and parent.
			sdlRegistry += File.separator + "\r\n";			
		}
		
		return sdlRegistry.getBytes();
	}
	
	
	public String getSDLRegName(){
		
		String sdlRegName = "";		
	
		sdlRegName = getProjectLDLDir();
		
		if(sdlRegName == null || sdlRegName.isEmpty())
			sdlRegName = vebProject.getProjLocation();
		
		if(isAuxiliaryLDL)
			sdlRegName += AUXILIARY_LDLFILENAME;
		else
			sdlRegName += LDLFILENAME;
		
		return sdlRegName;
	}
	
	
	public String getProjectLDLDir(){
		
		String projLoc = vebProject.getProjLocation();
		// Adds a separator only when missing, so "/w/p" and "/w/p/" both give "/w/p/" on a '/'
		// platform.
		if(projLoc != null && !projLoc.isEmpty() && !projLoc.endsWith(File.separator))
			projLoc += File.separator;
		
		return projLoc;
	}
	
	
	public void setIsAuxiliaryLDL(boolean isAuxiliaryLDL) {
		this.isAuxiliaryLDL = isAuxiliaryLDL;
	}
	
	
	
	public void setLDLFileWritable(){
		
		File ldlFile = new File(getSDLRegName());
		
		// Only an existing read-only file is changed; a missing file is left alone.
		if(ldlFile.exists() && !ldlFile.canWrite())
			ldlFile.setWritable(true);		
		
	}
	
	
	public String getAuxiliaryLDLName(){
		return AUXILIARY_LDLFILENAME;
	}
	
}
