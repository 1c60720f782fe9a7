/*
 * An Ant task that runs the same SDL pipeline as AMISDL, with settings taken from string
 * attributes. When vebProjectId is unset, it switches the core to console logging and lets init
 * create the project id. It then parses and validates the SDL files and produces output. When an
 * id is given, as for an IDE call, it reuses that id's repository and project and only produces
 * output. The repository is published as the Ant reference "aptioRepository", and every failure
 * ends in a BuildException.
 */
package com.fennolio.aptio.tools.amisdl;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.GlobalRegistry;
import com.fennolio.aptio.tools.amisdl.core.SDLLogger;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.core.SDLParser;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.output.OutputManager;
import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.VeBLogger;

import java.util.logging.Level;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task for AMISDL.
 */
public class AMISDLTask extends Task {
	
	/**
	 * These attributes are kept as strings; silentSwitch and sdlLegacy take effect only when they
	 * equal "true", ignoring case.
	 */
	String vebFile;
	String silentSwitch;
	String moduleBuild;
	String sdlLegacy;
	String vebProjectId = null;

	public String getVebProjectId() {
		return vebProjectId;
	}

	public void setVebProjectId(String vebProjectId) {
		this.vebProjectId = vebProjectId;
	}
	
	public String getBuildMode() {
		return moduleBuild;
	}

	/**
	 * The Ant attribute buildMode supplies the name of the single module to build.
	 */
	public void setBuildMode(String moduleBuild) {
		this.moduleBuild = moduleBuild;
	}

	public String getSilentSwitch() {
		return silentSwitch;
	}

	public void setSilentSwitch(String silentSwitch) {
		this.silentSwitch = silentSwitch;
	}

	public String getVebFile() {
		return vebFile;
	}

	public void setVebFile(String vebFile) {
		this.vebFile = vebFile;
	}
	
	/* (non-Javadoc)
	 * @see org.apache.tools.ant.Task#execute()
	 */
	@Override
	public void execute() throws BuildException {
		AMISDL.printToolInfo();
		SDLLogger logger = null;
		try {
			AptioRepository aptioRepository = null; 
			SDLParser sdlParser = new SDLParser(vebFile);
			boolean ideCall = false;
			if (vebProjectId == null) {
				//Build Id is not generated yet, Just trigger normal build
				// This build runs outside the IDE: the core logs to the console (RoboVeB mode).
				if (VeBLogger.getInstance().getIsIDE()) VeBLogger.getInstance().setIsIDE(false);
				CoreUtils.roboVeb = true;
				vebProjectId = sdlParser.init();
				aptioRepository = GlobalRegistry.getInstance().getAptioRepository(vebProjectId);
			} else {
				ideCall = true;
				aptioRepository = GlobalRegistry.getInstance().getAptioRepository(vebProjectId);				
				sdlParser.setVebProject(aptioRepository.getVebProject());
				String vebId = sdlParser.init();
				// The assert runs only when the JVM enables assertions.
				assert vebId == vebProjectId;
			}
			
			// The reference lets later tasks in the same Ant project reach this repository.
			getProject().addReference("aptioRepository", aptioRepository);
			logger = SDLLogger.getInstance(aptioRepository);
			
			aptioRepository.setModuleBuild(moduleBuild);
			if(silentSwitch != null && silentSwitch.equalsIgnoreCase("True")) logger.setLevel(Level.SEVERE);
			// Any value other than "true" leaves the repository's legacy setting as it was; it
			// does not set it to false.
			if (sdlLegacy != null) {
				if (sdlLegacy.equalsIgnoreCase("true")) { aptioRepository.setSDLLegacy(true); }
			}
			if(!ideCall) { 
				sdlParser.parseSdls();
				SDLProcessor processor = new SDLProcessor(vebProjectId); 
				// Output is produced only when the SDL objects pass validation. Validation has
				// already logged its errors, so the parse-error branch below ends the build.
				if (!processor.validateSDLObjects()) throw new SDLParseException("SDL validation failed");  
			} 
			OutputManager.produceOutput(vebProjectId); 
		} catch (SDLParseException e) { 
			// The exception's message is not logged here; the build fails with a generic message.
			throw new BuildException("Build failed!"); 
		} catch(SDLProcessException e) {
			logger.log(Level.SEVERE, new StringBuilder("Exception occurred while validating SDL Objects !\n")
									.append(e.getFileName()).append(": ") 
									.append(e.getMessage())
									.toString());
			throw new BuildException("Build failed!"); 
		} catch (Exception e) {
			// Before init has made the repository (e.g. a .cif parse error) only the exception's
			// message can be reported.
			if (logger == null) VeBLogger.getInstance().log(Level.SEVERE, e.getMessage());
			else logger.log(Level.SEVERE, "Exception while executing AMISDL !", e);
			throw new BuildException("Build failed!"); 						
		}
	}

	/**
	 * Returns the raw attribute string and not the repository's setting.
	 */
	public String getSdlLegacy() {
		return sdlLegacy;
	}

	public void setSdlLegacy(String sdlLegacy) {
		this.sdlLegacy = sdlLegacy;
	}

}
