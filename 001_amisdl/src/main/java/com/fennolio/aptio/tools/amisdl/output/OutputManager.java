/*
 * Generates the project's SDL output files in parallel, one worker thread per file. produceOutput
 * builds an OutputManager for each pre-processed INF component, each enabled custom target, each
 * built-in format found in OutRegister.sdlOutputFormat, and one for TOKEN_PROPS. Each constructor
 * starts its own thread, whose run() picks a generator from the target's custom flag and template,
 * or from the fileType string, and stores the boolean result in status. INF and custom targets are
 * joined before built-in targets start, and every status is checked after a final join. The static
 * repository, set by produceOutput, is what run() uses to resolve custom template paths.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.GlobalRegistry;
import com.fennolio.aptio.tools.amisdl.core.SDLLogger;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.objects.INFComponent;
import com.fennolio.aptio.tools.amisdl.objects.OutRegister;
import com.fennolio.veb.core.CoreUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

/**
 * Each instance owns one worker thread and one result; because the constructor starts the thread,
 * a new instance is already running and callers only need join() and then status.
 */
public class OutputManager implements Runnable{
	Thread thread = null;
	/**
	 * A generator for every output family is built per instance, although run() calls at most one
	 * of them.
	 */
	TokenOutputGenerator tokenOutputGenerator = null;
	ElinkOutputGenerator elinkOutputGenerator = null;
	PCIIRQOutputGenerator pciIRQOutputGenerator = null;
	IOOutputGenerator ioOutputGenerator = null;
	ModuleOutputGenerator moduleOutputGenerator = null;
	DSCOutputGenerator dscOutputGenerator=null;
	FDFOutputGenerator fdfOutputGenerator=null;
	INFOutputGenerator infOutputGenerator=null;
	CustomizedFileGenerator customOutputGenerator=null;
	SIOOutputGenerator sioOutputGenerator=null;
	PCIOutputGenerator pciOutPutGenerator=null;
	DSDTOutputGenerator dsdtOutputGenerator=null;
	PCIInitRoutineOutputGenerator pciInitRoutineOutputGenerator=null;
	SIOInitRoutineOutputGenerator sioInitRoutineOutputGenerator=null;
	IOApicOutputGenerator ioApicOutputGenerator=null;
	PlatformOutputGenerator platformOutputGenerator = null;
	/**
	 * Output file to write; for INFCOMPONENT it holds the component name instead, and for
	 * TOKEN_PROPS it is empty.
	 */
	String path;
	String fileType;
	/**
	 * Stays false unless the chosen generator returns true, so an unknown fileType, a missing
	 * template or an uncaught exception all count as failure; produceOutput reads it only after
	 * join(), which makes the worker's write visible.
	 */
	boolean status=false;
	SDLLogger sdlLogger = null;
	private OutRegister outReg;
	
	/**
	 * Shared by all instances and assigned by produceOutput; run() reads it only for custom
	 * targets that have a template.
	 */
	static AptioRepository repository = null;
	public OutputManager(OutRegister outReg, String fileType, String path, AptioRepository aptioRepository){
		tokenOutputGenerator = new TokenOutputGenerator(aptioRepository);
		elinkOutputGenerator = new ElinkOutputGenerator(aptioRepository);
		pciIRQOutputGenerator = new PCIIRQOutputGenerator(aptioRepository);
		ioOutputGenerator = new IOOutputGenerator(aptioRepository);
		moduleOutputGenerator = new ModuleOutputGenerator(aptioRepository);
		dscOutputGenerator = new DSCOutputGenerator(aptioRepository);
		fdfOutputGenerator = new FDFOutputGenerator(aptioRepository);
		infOutputGenerator=new INFOutputGenerator(aptioRepository);
		customOutputGenerator=new CustomizedFileGenerator(aptioRepository);
		sioOutputGenerator=new SIOOutputGenerator(aptioRepository);
		pciOutPutGenerator=new PCIOutputGenerator(aptioRepository);
		dsdtOutputGenerator=new DSDTOutputGenerator(aptioRepository);
		pciInitRoutineOutputGenerator=new PCIInitRoutineOutputGenerator(aptioRepository);		
		sioInitRoutineOutputGenerator=new SIOInitRoutineOutputGenerator(aptioRepository);
		ioApicOutputGenerator=new IOApicOutputGenerator(aptioRepository);
		// When getInstance() returns an existing object it is reused and given this repository, so
		// all managers share it and it holds the repository of the latest one built.
		platformOutputGenerator = PlatformOutputGenerator.getInstance();
		if(platformOutputGenerator == null){
			platformOutputGenerator = new PlatformOutputGenerator(aptioRepository);
		} else {
			platformOutputGenerator.setAptioRepository(aptioRepository);
		}
		sdlLogger = SDLLogger.getInstance(aptioRepository);
		this.path = path;
		this.fileType = fileType;
		this.outReg = outReg;
		
		this.thread = new Thread(this);
		// The handler is set on this worker thread only, so other threads keep their own handling.
		this.thread.setUncaughtExceptionHandler(exceptionHandler);
		// Every field is assigned before start(), which guarantees the new thread sees them;
		// starting earlier could let run() see unset generators or a null fileType.
		this.thread.start();
	}

	/**
	 * outReg is null for INFCOMPONENT and TOKEN_PROPS, so both fall to the fileType branch, where
	 * names are matched without regard to case.
	 */
	public void run() {
		if(outReg != null && outReg.isCustomTarget() && outReg.getTemplateFile() == null){
			// Without a Template the target lists the eLinks whose Target names it.
			try (PrintWriter printWriter = new PrintWriter(new FileWriter(this.path))) {
				status = this.customOutputGenerator.produceElink(printWriter, outReg.getName());
			} catch (IOException e) {
				// The failure is recorded in the global error code; status stays false, so
				// produceOutput also reports it as critical.
				ErrorHandler.getInstance().setLastErrorCode(-1);
				sdlLogger.log(Level.SEVERE, outReg.getName() + " generation failed !", e);
			}
		}
		else if(outReg != null && outReg.isCustomTarget()){
			String sTemplatePath = "";
			// The template is looked up beside the SDL file: for child "Board/Board.sdl", template
			// "Tpl.txt" and root "/proj", the parent "Board" gives "Board/Tpl.txt", then
			// "/proj/Board/Tpl.txt"; with no parent, "" becomes "/Tpl.txt" and then
			// "/proj/Tpl.txt".
			sTemplatePath = getOutPath(outReg.getSDLModel().getChild(), null, repository.getProjectRoot());
			sTemplatePath += sTemplatePath.endsWith(File.separator) ? outReg.getTemplateFile() : File.separator + outReg.getTemplateFile();
			if(!sTemplatePath.startsWith(repository.getProjectRoot())) {
				sTemplatePath = repository.getProjectRoot() + (sTemplatePath.startsWith(File.separator) || repository.getProjectRoot().endsWith(File.separator) ? "" : File.separator) + sTemplatePath;
			}
			// A missing template is skipped without a message here, but status stays false and
			// produceOutput logs it as a critical error.
			if ((new File(sTemplatePath)).exists()){
				status = this.customOutputGenerator.produceCustomFile( this.path, sTemplatePath, outReg.getName());
			}
		}
		else {
			// Each name maps to one generator call; a name not listed leaves status false.
			if(fileType.equalsIgnoreCase("TOKEN_EQU")){
				status = this.tokenOutputGenerator.produceTokenEQU(this.path);
			}
			else if(fileType.equalsIgnoreCase("TOKEN_EQU_PUBLIC")){
				status = this.tokenOutputGenerator.produceTokenPEQU(this.path);
			}		
			else if(fileType.equalsIgnoreCase("TOKEN_H")){
				status = this.tokenOutputGenerator.produceTokenHeader(this.path);
			}
			else if(fileType.equalsIgnoreCase("TOKEN_ASL")){
				status = this.tokenOutputGenerator.produceTokenASL(this.path);
			}
			else if(fileType.equalsIgnoreCase("TOKEN_ASLH")){
				status = this.tokenOutputGenerator.produceTokenASLH(this.path);
			}
			else if(fileType.equalsIgnoreCase("PCI_TREE_FULL_ASL")){
				status = this.pciIRQOutputGenerator.producePCITreeFullASL(this.path);
			}
			else if(fileType.equalsIgnoreCase("BUSNUM_XLAT")){
				status = this.pciIRQOutputGenerator.produceBusXNumLat(this.path);
			}
			else if(fileType.equalsIgnoreCase("IRQ_ASM")){
				status = this.pciIRQOutputGenerator.produceIRQASM(this.path);
			}
			else if(fileType.equalsIgnoreCase("IRQ_ASL")){
				status = this.pciIRQOutputGenerator.produceIRQASL(this.path);
			}
			else if(fileType.equalsIgnoreCase("EKERNEL_BOOT")){
				status = this.elinkOutputGenerator.produceEkernelBOOT(this.path);
			}
			else if(fileType.equalsIgnoreCase("ELINK_IDINFO")){
				status = this.elinkOutputGenerator.produceElinkIDInfo(this.path);
			}
			else if(fileType.equalsIgnoreCase("IO_INC")){
				status = this.ioOutputGenerator.produceIoInc(this.path);
			}
			else if(fileType.equalsIgnoreCase("IODEV_ASL")){
				status = this.ioOutputGenerator.produceIoDevAsl(this.path);
			}
			else if(fileType.equalsIgnoreCase("TOKEN_MAK")){
				status = this.tokenOutputGenerator.produceTokenMak(this.path);
			}
			else if(fileType.equalsIgnoreCase("EKERNEL_ASM")){
				status = this.elinkOutputGenerator.produceEkernelASM(this.path);
			}
			else if(fileType.equalsIgnoreCase("EKERNEL_POST")){
				status = this.elinkOutputGenerator.produceEkernelPOST(this.path);
			}
			else if(fileType.equalsIgnoreCase("EKERNEL_ALT")){
				status = this.elinkOutputGenerator.produceEkernelALT(this.path);
			}
			else if(fileType.equalsIgnoreCase("FIXUP_ASM")){
				status = this.elinkOutputGenerator.produceEkernelFixupASM(this.path);
			}
			else if(fileType.equalsIgnoreCase("NOFIXUP_ASM")){
				status = this.elinkOutputGenerator.produceEkernelNonFixupASM(this.path);
			}
			else if(fileType.equalsIgnoreCase("PCI_TREE_ASL")){
				status = this.pciIRQOutputGenerator.producePCITreeASL(this.path);
			}
			else if(fileType.equalsIgnoreCase("IRQ_ASM_APIC")){
				status = this.pciIRQOutputGenerator.produceIRQAPICASM(this.path);
			}
			else if(fileType.equalsIgnoreCase("MODULE_MAK")){
				status = this.moduleOutputGenerator.produceModuleMak(this.path);
			}
			else if(fileType.equalsIgnoreCase("EKERNEL_C")){
				status = this.elinkOutputGenerator.produceEKernelC(this.path);
			}
			else if(fileType.equalsIgnoreCase("PLATFORM_DSC")){
				// The DSC names pass fileType itself, so one DSC method serves all seven of them.
				status = this.dscOutputGenerator.produceProjectDSC(this.path,fileType);
			}
			else if(fileType.equalsIgnoreCase("PLATFORM_FDF")){
				status = this.fdfOutputGenerator.produceProjectFDF(this.path);
			}
			else if(fileType.equalsIgnoreCase("INFCOMPONENT")){
				// Here path carries the INF component name, not an output file.
				status = this.infOutputGenerator.processInfFile(this.path);
			}
			else if(fileType.equalsIgnoreCase("IA32_PLATFORM_DSC")){
				status = this.dscOutputGenerator.produceProjectDSC(this.path,fileType);
			}
			else if(fileType.equalsIgnoreCase("IPF_PLATFORM_DSC")){
				status = this.dscOutputGenerator.produceProjectDSC(this.path,fileType);
			}
			else if(fileType.equalsIgnoreCase("ARM_PLATFORM_DSC")){
				status = this.dscOutputGenerator.produceProjectDSC(this.path,fileType);
			}
			else if(fileType.equalsIgnoreCase("AARCH64_PLATFORM_DSC")){
				status = this.dscOutputGenerator.produceProjectDSC(this.path,fileType);
			}
			else if(fileType.equalsIgnoreCase("EBC_PLATFORM_DSC")){
				status = this.dscOutputGenerator.produceProjectDSC(this.path,fileType);
			}
			else if(fileType.equalsIgnoreCase("X64_PLATFORM_DSC")){
				status = this.dscOutputGenerator.produceProjectDSC(this.path,fileType);
			}
			else if(fileType.equalsIgnoreCase("APTIO_V_SIO")){
				status = this.sioOutputGenerator.produceProjectSIO(this.path);
			}
			else if(fileType.equalsIgnoreCase("APTIO_V_PCI")){
				status = this.pciOutPutGenerator.producePciBrdSdl(this.path);
			}
			else if(fileType.equalsIgnoreCase("APTIO_V_IRQ_ROUTING")){
				status = this.pciIRQOutputGenerator.produceAptioVIRQRoutingASL(this.path);
			}
			else if(fileType.equalsIgnoreCase("APTIO_V_PCIINIT")){
				status = this.pciInitRoutineOutputGenerator.producePciInitHeader(this.path);
			}
			else if(fileType.equalsIgnoreCase("APTIO_V_SIOINIT")){
				status =  this.sioInitRoutineOutputGenerator.produceSioInitHeader(this.path);
			}
			else if(fileType.equalsIgnoreCase("APTIO_V_PCI_TREE_ASL")){
				status = this.pciIRQOutputGenerator.produceAptioVPCITreeASL(this.path);
			}
			else if(fileType.equalsIgnoreCase("APTIO_V_DSDT")){
				status = this.dsdtOutputGenerator.produceDsdtASL(this.path);
			}
			else if(fileType.equalsIgnoreCase("APTIO_V_IOAPIC")){
				status = this.ioApicOutputGenerator.produceProjectIOApic(this.path);
			}
			else if(fileType.equalsIgnoreCase("APTIO_V_SIO_SETUP_VAR")){
				status = this.sioOutputGenerator.produceVarStoreHeader(this.path);
			}
			else if(fileType.equalsIgnoreCase("APTIO_V_PCI_SETUP_VAR")){
				status = this.pciOutPutGenerator.produceVarStoreHeader(this.path);
			}
			else if(fileType.equalsIgnoreCase("APTIO_V_IODEV_ASL")){
				status = this.pciIRQOutputGenerator.produceAptioVIODeveASL(this.path);
			}
			else if(fileType.equalsIgnoreCase("APTIOV_ROM_LAYOUT")){
				status = this.fdfOutputGenerator.produceROMLayout(this.path);
			}
			else if(fileType.equalsIgnoreCase("MULTIPLE_PLATFORM_H")){
				status = this.platformOutputGenerator.produceMultiplePlatform(this.path);
			}
			else if(fileType.equalsIgnoreCase("MULTIPLE_PLATFORM_INI")){
				status = this.platformOutputGenerator.produceMultiplePlatformINI(this.path);
			}
			else if(fileType.equalsIgnoreCase("TOKEN_PROPS")){
				// produceOutput starts this one with an empty path.
				status = this.tokenOutputGenerator.produceTProps(this.path);
			}
		}
		
	}
	
	/**
	 * Returns at once when the thread has finished, so produceOutput can join the same instance
	 * twice without waiting.
	 */
	public void join() {
		try {
			if (thread != null && thread.isAlive())
				thread.join();
		} catch (InterruptedException e) {
			// An interrupt marks the global error but leaves status as it was.
			ErrorHandler.getInstance().setLastErrorCode(-1);
			this.sdlLogger.log(Level.SEVERE, "Generation of "+this.fileType+" interruped !");
		}// Wait for this thread to die
		
		
	}
	
	/**
	 * Order matters: pre-processed INF components and custom targets are started and joined first,
	 * then built-in formats and TOKEN_PROPS are started, and finally everything is joined and its
	 * status checked.
	 */
	public static void produceOutput(String vebId){
		AptioRepository aptioRepository = GlobalRegistry.getInstance().getAptioRepository(vebId);
		// Must be set before any custom-target thread starts, because run() reads it to resolve
		// template paths.
		repository = aptioRepository;
		SDLLogger sdlLogger = SDLLogger.getInstance(aptioRepository);
		sdlLogger.log(Level.INFO, "Generating SDL output...");
    	String filePath = "";
    	// One slot per built-in format, custom target and INF component; dThreadCount counts the
    	// slots actually filled.
    	OutputManager outputManager[] = new OutputManager[OutRegister.sdlOutputFormat.length+ aptioRepository.getCustomTargetCount() + aptioRepository.getInfComponent().size()];
    	OutputManager tokenPropsOutputManager = null;
    	int dThreadCount = 0;
    	
    	//first prorcess INFcomponent as it's generated in pre_process and used in OUT target
    	for(INFComponent infComponent:aptioRepository.getInfComponent()){
    		// Only components flagged for pre-processing get a thread; the others are not handled
    		// here.
    		if(infComponent.isPre_Process()){
		    	try {
					outputManager[dThreadCount] = new OutputManager(null, "INFCOMPONENT", infComponent.getName(), aptioRepository);
					dThreadCount++;
		    	} catch (Exception e) {
		    		ErrorHandler.getInstance().setLastErrorCode(-1);
		    		String sError="Error occurred PreProcessing InfFile "+infComponent.getName()+"\n";
					sdlLogger.log(Level.SEVERE, sError+"Critical error while generating " + "INFCOMPONENT" + "\n");
				}
			} 
    	}
    	
    	for(OutRegister outReg:aptioRepository.getOutRegisters()){
    		// Built-in targets are skipped here and handled in the later loop.
    		if(!outReg.isCustomTarget()) continue;
			// Flag 128 disables the instruction, so no thread is created for it.
			if(outReg.getFlagOption(128)){
				sdlLogger.log(Level.INFO, String.format("%s -> Instruction disabled in SDL", outReg.getName()));
	    		continue;
			}
			// A missing target directory sets the error code and break ends the whole custom loop;
			// threads already started are still joined below.
			if((filePath = getOutPath(outReg.getSDLModel().getChild(), outReg.getPath(), aptioRepository.getProjectRoot())) == null){
				ErrorHandler.getInstance().setLastErrorCode(-1);
				sdlLogger.log(Level.SEVERE, String.format("%s -> Failed to open target directory \"%s\".", outReg.getName(), filePath));
				break;
			}
			
			String fullOutPath = getFullOutputFilePath(outReg.getFile(), outReg, aptioRepository);
			if( fullOutPath != null){
				// An APTIO_V_SIOINIT custom target is generated but not echoed to the log.
				if(! outReg.getName().trim().equalsIgnoreCase("APTIO_V_SIOINIT")){
					sdlLogger.log(Level.INFO, fullOutPath + "(0):\t\t" + outReg.getName());
				}
				outputManager[dThreadCount] = new OutputManager(outReg, outReg.getName(), fullOutPath, aptioRepository);
				dThreadCount++;
			}
    	}
    	// Waits for INF and custom outputs to finish before any built-in target starts; statuses
    	// are not checked here but in the final loop, which joins these instances again.
    	for(int count = 0; count < dThreadCount; count++)
    		if(outputManager[count] != null)
    			outputManager[count].join();
    	
    	for(int count = 0; count < OutRegister.sdlOutputFormat.length; count++){
			// Each table row gives the register name in column 0 and the default file name in
			// column 1; formats with no matching register are skipped.
			OutRegister outReg = (OutRegister)SDLProcessor.findInList(aptioRepository.getOutRegisters(), OutRegister.sdlOutputFormat[count][0]);
			if(outReg != null){
				if(outReg.getFlagOption(128)){
					sdlLogger.log(Level.INFO, String.format("%s -> Instruction disabled in SDL", outReg.getName()));
		    		continue;
				}
				if((filePath = getOutPath(outReg.getSDLModel().getChild(), outReg.getPath(), aptioRepository.getProjectRoot())) == null){
					ErrorHandler.getInstance().setLastErrorCode(-1);
					sdlLogger.log(Level.SEVERE, String.format("%s -> Failed to open target directory \"%s\".", outReg.getName(), filePath));
					// As with custom targets, break stops the remaining built-in formats, but
					// TOKEN_PROPS is still started below.
					break;
				}
				
				String fullOutPath = getFullOutputFilePath(OutRegister.sdlOutputFormat[count][1], outReg, aptioRepository);
				if( fullOutPath != null){
					sdlLogger.log(Level.INFO, fullOutPath + "(0):\t\t" + outReg.getName());
					outputManager[dThreadCount++] = new OutputManager(outReg, outReg.getName(), fullOutPath, aptioRepository);
				}
			}
    	}
    	// Started after every built-in thread, joined last, and its status is never checked.
    	tokenPropsOutputManager = new OutputManager(null, "TOKEN_PROPS", "",aptioRepository );
    	
    	for(int count = 0; count < dThreadCount; count++){
    		if(outputManager[count] != null) {
    			outputManager[count].join();
    			// Any false status, including one caused by an uncaught exception in run(), sets
    			// the global error code.
    			if(!outputManager[count].status){
    				ErrorHandler.getInstance().setLastErrorCode(-1);
    	    		sdlLogger.log(Level.SEVERE, "Critical error while generating " + outputManager[count].fileType + "\n");
    			}
    		}
    	}
    	
    	if(tokenPropsOutputManager != null)
    		tokenPropsOutputManager.join();
    	
	}
	/**
	 * Builds root, relative directory and file name: root "/proj", directory "Build" and file
	 * "Token.h" give "/proj/Build/Token.h"; an empty directory gives "/proj/Token.h".
	 */
	private static String getFullOutputFilePath(String defFileName, OutRegister outReg, AptioRepository aptioRepository){
		String filePath = "";
		String fullOutPath = "";
		String path = "";
		// The register's own File value wins over defFileName when it is non-empty.
		String fileName = getFileName(outReg, defFileName);
		
		filePath = getOutPath(outReg.getSDLModel().getChild(), outReg.getPath(), aptioRepository.getProjectRoot());
		
		if(aptioRepository.getProjectRoot() != null){
			path = CoreUtils.formatSlashInPath(aptioRepository.getProjectRoot());
			// A separator is inserted only when the root lacks one and there is a directory to
			// join; with an empty directory the trailing separator alone follows the root.
			if(!path.endsWith(File.separator) && filePath.length() != 0)
				filePath = path + File.separator + filePath +File.separator;
			else
				filePath = path + filePath +File.separator;
		}
		fullOutPath = filePath + fileName;
		return fullOutPath;
	}
	/**
	 * An explicit path is checked for existence under projRoot but returned relative; without one,
	 * the directory of the SDL file named by child is used.
	 */
	public static String getOutPath(String child, String path, String projRoot){
		
		if(path != null && path.length() != 0){
			
			String path1 = projRoot  + File.separator + path;
			File f = new File(path1);
			if(!f.exists()) {
				return null;
			}
			else
				return path;
		}
		else
			return getParentPath(child);
	}
	
	/**
	 * Returns the register's File value if set, else the given default; null only when outReg is
	 * null.
	 */
	public static String getFileName(OutRegister outReg, String fileName){
		if(outReg == null) return null;
		if(outReg.getFile() != null && outReg.getFile().length() != 0) 
			return outReg.getFile();
		else 
			return fileName;	
	}

	/**
	 * Only a relative parent is kept: "Chipset/Sb.sdl" gives "Chipset", while "Sb.sdl" or
	 * "/abs/Sb.sdl" give "".
	 */
	public static String getParentPath(String fileName){
		String parent = null;
		File f = new File(fileName);
		parent = f.getParent();
		if(parent == null){
			return "";
		}
		File parentObj = new File(parent);
		if(! parentObj.isAbsolute())
			return parent;
		else
			return "";
	}
	
	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * constructor installs it; only Exceptions are logged, other Throwables pass silently, and
	 * status stays false either way.
	 */
	Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread th, Throwable ex) {
			if (ex instanceof SDLProcessException)
				sdlLogger.log(Level.SEVERE, ex.getMessage());
			else if (ex instanceof Exception)
				sdlLogger.log(Level.SEVERE, "Exception while executing AMISDL !");
		}
	  };
	
}
