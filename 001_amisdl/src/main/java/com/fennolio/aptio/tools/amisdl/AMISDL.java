/*
 * Runs SDL processing either from the command line or from an IDE. main turns the arguments into
 * instance fields and calls execute. execute builds an SDLParser, looks up the repository for the
 * id returned by init, then parses and validates the SDL files, can update an LFO file and,
 * outside the IDE, produces output. Most failures are logged and recorded as error code -1 in the
 * ErrorHandler singleton, and main passes that code to System.exit. IDE callers set the project
 * through setVebProject before calling execute, destroy or reloadSDL.
 */
package com.fennolio.aptio.tools.amisdl;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.GlobalRegistry;
import com.fennolio.aptio.tools.amisdl.core.SDLLogger;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.core.SDLParser;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.output.OutputManager;
import com.fennolio.aptio.tools.amisdl.output.PlatformOutputGenerator;
import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.VeBLogger;
import com.fennolio.veb.core.XMLParseException;
import com.fennolio.veb.core.base.BaseVeBProject;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AMISDL {
	String inputFileName = null;
	String moduleBuild = null;
	String lfoFileName = null;
	boolean silentMode = false;
	boolean sdlLegacy = false;
	boolean stackTrace = false;
	/**
	 * Set only when a /O argument ending in .lfo is accepted; execute calls updateLFO only in that
	 * case.
	 */
	boolean isLFOSwitchProvided = false;  
	BaseVeBProject vebProject = null;
	Hashtable<String, String> fileOverridesMap;

	public boolean isSdlLegacy() {
		return sdlLegacy;
	}
	public void setSdlLegacy(boolean sdlLegacy) {
		this.sdlLegacy = sdlLegacy;
	}
	/**
	 * Stays null until execute reaches the processing step; the master-token queries below
	 * dereference it, so they need a run of execute first.
	 */
	SDLProcessor sdlProcessor = null;
	public static final String VERSION = "7.04.0229";
	public static final String SPEC_VERSION = "2.69";

	public AMISDL() {
		fileOverridesMap = new Hashtable<String, String>();
	}

	public static void main(String[] args) {
		printToolInfo();
		StringBuilder buffer = new StringBuilder();
		buffer.append("AMIBIOS SDL Processor version ...");
		buffer.append("\nUsage :");
		buffer.append("\njava -jar AMISDL.jar <project.ldl> [/S] [/L] [/O<LFOfile>] [Build Module]  ");
		buffer.append("\n\nWhere ");
		buffer.append("\n<project.ldl> file that lists all the child and parent SDL files. ");
		buffer.append("\n[/S] Silent mode operation. Does not display any messages to screen. ");
		buffer.append("\n[/L] Legacy mode operation. Does not validate new sdl objects ");
		buffer.append("\n[/O]<LFOfile> Lfo file name");
		buffer.append("\n[Build Module] Name of the single module that needs to be built.");
		buffer.append("\n[/M]<InActivePlatform.ldl> file that lists all the inactive SDL files. ");
		Logger logger = Logger.getLogger("com.fennolio.aptio.tools.amisdl.AMISDL");			
		// With no arguments the usage text is logged and main returns without calling System.exit.
		if (args.length == 0) {
			logger.log(Level.INFO, buffer.toString());
			return;
		}

		// The command line runs outside the IDE: the core logs to the console (RoboVeB mode).
		VeBLogger.getInstance().setIsIDE(false);
		CoreUtils.roboVeb = true;
		AMISDL amiSDL = new AMISDL();
		amiSDL.inputFileName = args[0];
		// The check ignores case and also accepts a .veb file, even though the usage text names
		// only .ldl.
		if (!(amiSDL.inputFileName.toLowerCase().endsWith(".veb")) && !(amiSDL.inputFileName.toLowerCase().endsWith(".ldl"))) {
			logger.log(Level.SEVERE, "First parameter should be .ldl file!");
			return;
		}	
		// Cleared first, so an inactive-platform file is set only when a /M argument is present.
		PlatformOutputGenerator.setInputFileName(null);
		if (args.length > 1) {
			// Options match without regard to case, and any unrecognised argument becomes the
			// module to build, so the last one wins: "p.ldl /S A B" gives silent mode and module
			// "B".
			for (int i = 1; i < args.length; i++) {
				String argument = args[i];		
				if (argument.compareToIgnoreCase("/S") == 0) {
					amiSDL.silentMode = true;
				} else if (argument.compareToIgnoreCase("/L") == 0) {
					amiSDL.sdlLegacy = true;
				} else if(argument.compareToIgnoreCase("/D") == 0){
					amiSDL.stackTrace = true;
				}else if (argument.startsWith("/O") || argument.startsWith("/o")) {
					// A bad extension logs the usage text and stops before processing;
					// substring(2) removes the switch, so "/Oout.lfo" gives "out.lfo".
					if (!argument.toLowerCase().endsWith(".lfo")) {
						logger.log(Level.SEVERE,buffer.toString());
						return;
					}
					amiSDL.isLFOSwitchProvided = true;
					amiSDL.lfoFileName = CoreUtils.formatSlashInPath(argument.substring(2));
				}else if (argument.startsWith("/M") || argument.startsWith("/m")) {
					if (!argument.toLowerCase().endsWith(".ldl")) {					
						logger.log(Level.SEVERE,buffer.toString());
						return;
					}
					PlatformOutputGenerator.setInputFileName(CoreUtils.formatSlashInPath(argument.substring(2)));
				}
				else	
					amiSDL.moduleBuild = argument;
			}
		}
		amiSDL.execute();
		// The process exit status is whatever code the ErrorHandler last recorded during execute.
		System.exit(ErrorHandler.getInstance().getLastErrorCode());
	}

	public static void printToolInfo(){
		PrintWriter pr = new PrintWriter(System.out);
		pr.printf("AMIBIOS SDL Processor v%s (for SDL Language v%s)\n", VERSION, SPEC_VERSION);
		pr.flush();
	}

	public int execute() {
		AptioRepository aptioRepository = null; 
		SDLLogger logger = null;
		boolean ideInvoke = false;
		SDLParser sdlParser = null;
		boolean isError = false;
		try {
			sdlParser = new SDLParser(inputFileName); 
			// A project set through setVebProject marks this as an IDE call; output is then left
			// to the caller and not produced here.
			if(vebProject != null) { 
				ideInvoke = true; 
				sdlParser.setVebProject(vebProject);
			}
			String vebId = sdlParser.init();
			aptioRepository = GlobalRegistry.getInstance().getAptioRepository(vebId);
			aptioRepository.setModuleBuild(moduleBuild);
			aptioRepository.setSDLLegacy(sdlLegacy);
			aptioRepository.setIdeInvoke(ideInvoke);
			if(stackTrace) aptioRepository.enableLogTrace();
			// Silent mode raises the logger level so that only SEVERE messages appear.
			logger = SDLLogger.getInstance(aptioRepository);
			if(silentMode) logger.setLevel(Level.SEVERE); 
			sdlParser.parseSdls();
			sdlProcessor = new SDLProcessor(vebId);
			// Failed validation returns at once, with no LFO update and no output.
			if(!sdlProcessor.validateSDLObjects()) return ErrorHandler.getInstance().getLastErrorCode();
			if(isLFOSwitchProvided)
				sdlProcessor.updateLFO(lfoFileName);
			if(!ideInvoke){
				OutputManager.produceOutput(vebId);
			}		
		} catch (SDLParseException e) {
			isError = true;
			// A circular token dependency returns the current code without setting -1 or listing
			// missing tokens.
			if(e.getMessage().contains("circular token dependency")){
				return ErrorHandler.getInstance().getLastErrorCode();
			}			
			printNonExistingToken(aptioRepository, logger);
			ErrorHandler.getInstance().setLastErrorCode(-1);
			// Only the text from the last space onward is appended, so a message ending in
			// "string: abc" logs "Invalid token value abc".
			if(e.getMessage().contains("NumberFormatException")){
				logger.log(Level.SEVERE, new StringBuilder("Invalid token value").append(e.getMessage().substring(e.getMessage().lastIndexOf(' '), e.getMessage().length())).toString());
			}
		}catch(SDLProcessException e) {
			isError = true;
			printNonExistingToken(aptioRepository, logger);
			ErrorHandler.getInstance().setLastErrorCode(-1);
			// Formats a compiler-style location: project root, file name and the parser's current
			// line, followed by the message.
			logger.log(Level.SEVERE, new StringBuilder(String.valueOf(aptioRepository.getProjectRoot())).append(e.getFileName())
					.append("(").append(sdlParser.getCurrentLineNumber()).append(") : ")
					.append(e.getMessage())
					.toString());			
			logger.log(Level.SEVERE, new StringBuilder("Error occurred while validating SDL Objects !\n")
					.append(e.getMessage())
					.toString());			
		} catch(XMLParseException e){
			isError = true;
			printNonExistingToken(aptioRepository, logger);
			ErrorHandler.getInstance().setLastErrorCode(-1);
			// The error is reported against lfoFileName with the XML line number, e.g.
			// "out.lfo:(12)message".
			logger.log(Level.SEVERE, new StringBuilder(String.valueOf(lfoFileName)).append(":").append("(").append(e.getLineNumber()).append(")").append(e.getErrorMessage()).toString());			
		}catch (Exception e) {
			isError = true;
			// Before init has made the repository (e.g. a .cif parse error) only the exception's
			// message can be reported.
			if(aptioRepository == null) {
				ErrorHandler.getInstance().setLastErrorCode(-1);
				VeBLogger.getInstance().log(Level.SEVERE, e.getMessage());
				return ErrorHandler.getInstance().getLastErrorCode();
			}
			printNonExistingToken(aptioRepository, logger);
			ErrorHandler.getInstance().setLastErrorCode(-1);
			if(e.getMessage()!=null)
				logger.log(Level.SEVERE, "Exception while executing AMISDL !", e);
		}

		// Every error branch lists the missing tokens itself, except the circular-dependency
		// return and the case where the repository was never created. The flag keeps the list from
		// being printed twice.
		if(!isError){
			printNonExistingToken(aptioRepository, logger);
		} 
		return ErrorHandler.getInstance().getLastErrorCode();
	}

	/**
	 * Logs nothing when no missing tokens were recorded.
	 */
	private void printNonExistingToken(AptioRepository aptioRepository,	SDLLogger logger) {
		if(aptioRepository.getnonExistingTokens().size() > 0) { 
			String errMsg = "\nFollowing tokens are not found in the project but referred in dependency expressions.\nHence, defaulting the value of these tokens to zero";
			logger.log(Level.SEVERE, errMsg);
			for(String tokenName : aptioRepository.getnonExistingTokens()) {
				logger.log(Level.SEVERE, tokenName);
			}
		}
	}	

	//Lets the IDE set the project object after construction
	public void setVebProject(BaseVeBProject vebProject){
		this.vebProject = vebProject;
		// Also marks the project's path as the active project in the shared registry.
		GlobalRegistry.getInstance().setActiveProject(vebProject.getPath());
	}

	//Clears the current state and processes the SDL files again
	public void reloadSDL(){
		// destroy needs vebProject to be set, because it looks up the repository by that project's
		// path.
		destroy();
		execute();
	}

	//Clears the repository and the shared singletons
	public void destroy(){
		// The repository is cleared while the registry still holds it. Only then are the registry,
		// logger and error-handler singletons destroyed, so a following execute starts from fresh
		// instances.
		GlobalRegistry.getInstance().getAptioRepository(vebProject.getPath()).clear();
		GlobalRegistry.getInstance().destroy(); 
		SDLLogger.destroy();
		ErrorHandler.destroy();
	}

	//Master token queries for the IDE
	public int getMasterTokenCount(String sdlFile) {
		return sdlProcessor.getMasterTokenCount(sdlProcessor.getSDLModel(sdlFile));
	}

	public String getMasterTokens(String sdlFile) {				
		return sdlProcessor.getMasterTokens(sdlProcessor.getSDLModel(sdlFile));
	}
	public String getLastErrorMessage(){
		return ErrorHandler.getInstance().getErrorMessage();
	}

	public String getErrorMessage(int errorCode){
		return ErrorHandler.getInstance().getErrorMessage(errorCode);
	}

	public Hashtable<String, String> getFileOverrides() {
		return fileOverridesMap;
	}

	public void setFileOverrides(Hashtable<String, String> fileOverrides) {
		this.fileOverridesMap = fileOverrides;
	}

	public void addFileOverrides(String filePath, String override){		 
		// Hashtable.put throws NullPointerException for a null path or override.
		this.fileOverridesMap.put(filePath, override);
	}

	public void runTest(){		

	}
}
