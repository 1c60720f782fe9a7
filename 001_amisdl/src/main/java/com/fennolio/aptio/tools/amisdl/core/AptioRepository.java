/*
 * Keeps the objects parsed from a project's SDL files in one place: tokens, paths, modules, INF
 * components, library mappings, PCI, SIO and logical devices, FV blocks, FFS files, platforms and
 * more, each in its own list. Most getters hand out the live lists, and the setters swap in whole
 * lists. The lookup helpers scan those lists and match names ignoring case. Where a helper wants
 * only active objects, it keeps those with flag option 8 set and flag option 128 clear. Path
 * helpers depend on vebProject being set, and clear() depends on the SDL model vector being set.
 * Init routine helpers number routines from 1 in the order they are first met.
 */
package com.fennolio.aptio.tools.amisdl.core;

import com.fennolio.aptio.tools.amisdl.objects.DMALink;
import com.fennolio.aptio.tools.amisdl.objects.Elink;
import com.fennolio.aptio.tools.amisdl.objects.FDInfo;
import com.fennolio.aptio.tools.amisdl.objects.FFSFile;
import com.fennolio.aptio.tools.amisdl.objects.FVBlock;
import com.fennolio.aptio.tools.amisdl.objects.INFComponent;
import com.fennolio.aptio.tools.amisdl.objects.IOAPIC;
import com.fennolio.aptio.tools.amisdl.objects.IODevice;
import com.fennolio.aptio.tools.amisdl.objects.IRQlink;
import com.fennolio.aptio.tools.amisdl.objects.LDevice;
import com.fennolio.aptio.tools.amisdl.objects.LibraryMapping;
import com.fennolio.aptio.tools.amisdl.objects.MasterTokenInfo;
import com.fennolio.aptio.tools.amisdl.objects.Module;
import com.fennolio.aptio.tools.amisdl.objects.OutRegister;
import com.fennolio.aptio.tools.amisdl.objects.PCIDevice;
import com.fennolio.aptio.tools.amisdl.objects.Path;
import com.fennolio.aptio.tools.amisdl.objects.Pcd;
import com.fennolio.aptio.tools.amisdl.objects.Platform;
import com.fennolio.aptio.tools.amisdl.objects.RSVChipset;
import com.fennolio.aptio.tools.amisdl.objects.SDLComment;
import com.fennolio.aptio.tools.amisdl.objects.SIODevice;
import com.fennolio.aptio.tools.amisdl.objects.Segment;
import com.fennolio.aptio.tools.amisdl.objects.Token;
import com.fennolio.aptio.tools.amisdl.output.OutputManager;
import com.fennolio.aptio.tools.amisdl.util.LogConfigurator;
import com.fennolio.veb.core.SDLModel;
import com.fennolio.veb.core.base.BaseVeBProject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An instance serves one project, identified by projectRoot; getInActivePlatforms compares against
 * the instance that GlobalRegistry holds for the same root.
 */
public class AptioRepository{
	//managing lists of sdl group objects
	String projectRoot;
	List<Token> tokens = new ArrayList<Token>();
	List<String> nonExistingTokens = new ArrayList<String>();
	List<OutRegister> outRegisters = new ArrayList<OutRegister>();
	List<Path> paths = new ArrayList<Path>();
	List<Module> modules = new ArrayList<Module>();
	List<IRQlink> irqLinks = new ArrayList<IRQlink>();
	List<PCIDevice> pciDevices = new ArrayList<PCIDevice>();
	List<Segment> segments = new ArrayList<Segment>();
	List<IOAPIC> ioApics = new ArrayList<IOAPIC>();
	List<IODevice> ioDevices = new ArrayList<IODevice>();
	List<Elink> parentElinks = new ArrayList<Elink>();
	/**
	 * A LinkedList, unlike the other lists; getELinks returns it as is.
	 */
	List<Elink> eLinks = new LinkedList<Elink>();
	List<SDLComment> headerCommentsList = new ArrayList<SDLComment>();
	List<SDLComment> endCommentsList = new ArrayList<SDLComment>();
	List<LibraryMapping> libraryMappings = new ArrayList<LibraryMapping>();
	List<INFComponent> infComponent = new ArrayList<INFComponent>();
	List<Pcd> pcd = new ArrayList<Pcd>();
	List<FDInfo> fdInfo = new ArrayList<FDInfo>();
	List<FFSFile> ffsFile = new ArrayList<FFSFile>();
	List<FVBlock> fvBlocks = new ArrayList<FVBlock>(); 
	List<SIODevice> sioDevices = new ArrayList<SIODevice>();
	List<LDevice> lDevices=new ArrayList<LDevice>();
	/**
	 * Private, unlike most lists here, and reachable only through getRsvChipSet and setRsvChipSet.
	 */
	private List<RSVChipset> rsvChipSet = new ArrayList<RSVChipset>();
	List<DMALink> dmaLink = new ArrayList<DMALink>();
	List<PCIDevice> parentPciDevices=new ArrayList<PCIDevice>();
	private List<Token> MasterToken = new ArrayList<Token>();
	/**
	 * @return the parentPciDevices
	 */
	public List<PCIDevice> getParentPciDevices() {
		// Returns the live list; clear() does not empty it.
		return parentPciDevices;
	}

	/**
	 * Insertion-ordered map keyed by name; clear() neither empties nor replaces it.
	 */
	private LinkedHashMap<String,MasterTokenInfo> updateMasterList=new LinkedHashMap<String, MasterTokenInfo>();
	/**
	 * Public and insertion-ordered; each key maps to a Vector of Elink objects, and clear() does
	 * not empty it.
	 */
	public LinkedHashMap<String,Vector<Elink>> mapList=new LinkedHashMap<String, Vector<Elink>>();
	List<Platform> platform = new ArrayList<Platform>();
 
	/**
	 * Stays null until setTokenProperties is called; clear() sets it back to null.
	 */
	Properties tokenProperties = null;
	String buildModule = null; // used for storing the output build module
	/**
	 * Has no initial value, so setSdlModel must run before clear(), which calls clear() on it.
	 */
	Vector<SDLModel> sdlList;
	Logger logger = Logger.getLogger("com.fennolio.aptio.build.core");
	boolean sdlLegacy = false;
	boolean ideInvoke = false;
	/**
	 * Package-private with no setter here; findINFComponentByPath logs an IOException through it,
	 * so it must be non-null when that happens.
	 */
	SDLLogger sdlLogger=null;
	/**
	 * Only grows, through checkIsCustomTarget; clear() does not reset it.
	 */
	private int customTargetCount;

	/**
	 * Dependency stack is used for storing the SDL files.
	 * This is used for identifying whether particular SDL file has
	 * already been parsed or not.
	 */
	public Stack<String> dependencyStack;
	
	/**
	 * isValidation flag is used to identify whether parsing has been done from first pass parser.
	 */
	public boolean isValidation=false;

	/**
	 * Used with String.matches, so the whole string must be one macro: "$(OUT_DIR)" matches, while
	 * "$(OUT_DIR)/x" does not.
	 */
	public static final String sMacroPattern = "(\\$\\(\\w+\\))";
	/**
	 * Matches an optional indent followed by a bracketed dotted word list, such as "
	 * [Defines.IA32]"; with no MULTILINE flag, the caret anchors only at the start of the input.
	 */
	public static final String sSectionPattern = "(^(\\s)*\\[\\w+(\\.\\w+)*\\])";
	/**
	 * Like sSectionPattern, but the first word must be Sources, so "[Sources.X64]" matches and
	 * "[Defines]" does not.
	 */
	public static final String sSourcesSectionPattern = "(^(\\s)*\\[Sources(\\.\\w+)*\\])";
	
	public AptioRepository() {
		// Applies the shared logging setup to the logger field as soon as the repository is built.
		LogConfigurator.configureLogger(logger);
	}

	public void clear() {
		// Resets the per-type model state first, then empties the lists and resets the flags and
		// settings below; dependencyStack, mapList, updateMasterList, MasterToken and
		// parentPciDevices keep their contents.
		resetSDLGroupObjects();
		tokens.clear();
		nonExistingTokens.clear();
		outRegisters.clear();
		paths.clear();
		modules.clear();
		irqLinks.clear();
		pciDevices.clear();
		segments.clear();
		ioApics.clear();
		ioDevices.clear();
		parentElinks.clear();
		eLinks.clear();
		headerCommentsList.clear();
		endCommentsList.clear();
		libraryMappings.clear();
		infComponent.clear();
		pcd.clear();
		sdlList.clear();
		fdInfo.clear();
		ffsFile.clear();
		fvBlocks.clear();
		sioDevices.clear();
		lDevices.clear();
		rsvChipSet.clear();
		dmaLink.clear();
		platform.clear();
		sdlLogger=null;
		sdlLegacy = false;
		ideInvoke = false;
		buildModule = null;
		tokenProperties = null;
	}

	/**
	 * Method is used for resetting the extended Model(SDLGroup) Objects 
	 * To Avoid the wrong values of sdl properties in other projects.
	 * 
	 */
	private void resetSDLGroupObjects(){
		// Each instance is created only to reach its resetSDLGroupObjects method and is dropped
		// straight away.
		new Token().resetSDLGroupObjects();
		new Module().resetSDLGroupObjects();
		new Pcd().resetSDLGroupObjects();
		new INFComponent().resetSDLGroupObjects();
		new IOAPIC().resetSDLGroupObjects();
		new OutRegister().resetSDLGroupObjects();
		new Path().resetSDLGroupObjects();
		new IRQlink().resetSDLGroupObjects();
		new PCIDevice().resetSDLGroupObjects();
		new Segment().resetSDLGroupObjects();
		new IODevice().resetSDLGroupObjects();
		new Elink().resetSDLGroupObjects();
		new LibraryMapping().resetSDLGroupObjects();
		new FDInfo().resetSDLGroupObjects();
		new FVBlock().resetSDLGroupObjects();
		new FFSFile().resetSDLGroupObjects();
		new SIODevice().resetSDLGroupObjects();
		new LDevice().resetSDLGroupObjects();
		new DMALink().resetSDLGroupObjects();
		new RSVChipset().resetSDLGroupObjects();
		new Platform().resetSDLGroupObjects();
	}


	public Logger getLogger() {
		return logger;
	}


	public void setLogger(Logger logger) {
		this.logger = logger;
	}
	
	// to be used for debug/testing purpose only.
	// enables printing of stack trace for exceptions.
	public void enableLogTrace() {
		// Sets a static flag on LogConfigurator, so every repository in the JVM is affected, not
		// just this one.
		LogConfigurator.enableStackTrace = true;
	}


	//vebProject
	BaseVeBProject vebProject;


	/**
	 * @return the veb project
	 */
	public BaseVeBProject getVebProject() {
		return vebProject;
	}

	/**
	 * @param vebProject - the veb project 
	 */
	public void setVebProject(BaseVeBProject vebProject) {
		this.vebProject = vebProject;
	}

	/**
	 * @return the eLinks
	 */
	public List<Elink> getELinks() {
		// Returns the live list, so changes made through it change this repository directly.
		return eLinks;
	}

	/**
	 * @return the ioApics
	 */
	public List<IOAPIC> getIoApics() {
		return ioApics;
	}

	/**
	 * @return the ioDevices
	 */
	public List<IODevice> getIoDevices() {
		return ioDevices;
	}

	/**
	 * @return the irqLinks
	 */
	public List<IRQlink> getIrqLinks() {
		return irqLinks;
	}
	/**
	 * @return the modules
	 */
	public List<Module> getModules() {
		return modules;
	}
	/**
	 * @return the outRegisters
	 */
	public List<OutRegister> getOutRegisters() {
		return outRegisters;
	}
	/**
	 * @return the paths
	 */
	public List<Path> getPaths() {
		return paths;
	}
	/**
	 * @return the pciDevices
	 */
	public List<PCIDevice> getPciDevices() {
		return pciDevices;
	}
	/**
	 * @return the segments
	 */
	public List<Segment> getSegments() {
		return segments;
	}
	/**
	 * @return the tokens
	 */
	public List<Token> getTokens() {
		return tokens;
	}
	/**
	 * @return the non-existing tokens
	 */
	public List<String> getnonExistingTokens() {
		return nonExistingTokens;
	}
	/**
	 * @return the parentElinks
	 */
	public List<Elink> getParentElinks() {
		return parentElinks;
	}
	/**
	 * @return the projectRoot
	 */
	public String getProjectRoot() {
		return projectRoot;
	}
	/**
	 * @param projectRoot the projectRoot to set
	 */
	public void setProjectRoot(String projectRoot) {
		this.projectRoot = projectRoot;
	}
	/**
	 * @return the buildModule
	 */
	public String getModuleBuild() {
		return buildModule;
	}
	/**
	 * @param buildModule the buildModule to set
	 */
	public void setModuleBuild(String buildModule) {
		this.buildModule = buildModule;
	}
	
	public Locale getLocale() {
		// Always the JVM default locale; the repository stores no locale of its own.
		return Locale.getDefault();
	}
	/**
	 * @return Properties
	 */
	public  Properties getTokenProperties() {
		return tokenProperties;
	}

	/**
	 * @param tokenProperties the token properties to set
	 */
	public void setTokenProperties(Properties tokenProperties) {
		this.tokenProperties = tokenProperties;
	}
	/**
	 * @param sdlLegacy the sdlLegacy to set
	 */
	public void setSDLLegacy(boolean sdlLegacy) {
		this.sdlLegacy = sdlLegacy;
	}

	public boolean getSDLLegacy() {
		return sdlLegacy;
	}

	public Vector<SDLModel> getSdlModel() {
		return sdlList;
	}

	public void setSdlModel(Vector<SDLModel> sdlModel) {
		this.sdlList = sdlModel;
	}

	public List<SDLComment> getHeaderCommentsList() {
		return headerCommentsList;
	}
	
	public void setHeaderCommentsList(List<SDLComment> commentsList) {
		this.headerCommentsList = commentsList;
	}
	
	public List<SDLComment> getEndCommentsList() {
		return endCommentsList;
	}
	
	public void setEndCommentsList(List<SDLComment> commentsList) {
		this.endCommentsList = commentsList;
	}
	public boolean isIdeInvoke() {
		return ideInvoke;
	}


	public void setIdeInvoke(boolean ideInvoke) {
		this.ideInvoke = ideInvoke;
	}


	/**
	 * @return the libraryMappings
	 */
	public List<LibraryMapping> getLibraryMappings() {
		return libraryMappings;
	}

	/**
	 * @param libraryMappings the libraryMappings to set
	 */
	public void setLibraryMappings(List<LibraryMapping> libraryMappings) {
		this.libraryMappings = libraryMappings;
	}
	/**
	 * @return the infComponent
	 */
	public List<INFComponent> getInfComponent() {
		return infComponent;
	}

	/**
	 * @param infComponent the infComponent to set
	 */
	public void setInfComponent(List<INFComponent> infComponent) {
		this.infComponent = infComponent;
	}
	
	public List<Pcd> getPcd() {
		return pcd;
	}

	/**
	 * @param pcd totalPcdList to set
	 */
	public void setPcd(List<Pcd> pcd) {
		this.pcd = pcd;
	}
    public String findPath(String name) {
		String objPath = null;
		// A null name skips the search and returns null.
		if (name != null){
            String regex = sMacroPattern;
            // "$(TOOLS)" becomes "TOOLS" by dropping the two-char prefix and the closing
            // parenthesis.
            if (name.matches(regex)){
                name = name.substring("$(".length(),name.length()-1);
            }
    		Iterator<Path> iterator = getPaths().iterator();
            Path path = null; 
    		while(iterator.hasNext()){
    			path = iterator.next();
    			// Paths without a name are skipped, so they can never match.
    			if (path.getName() == null)
    				continue;
    			// The first path whose name matches, ignoring case, wins; later duplicates are
    			// ignored.
    			if (path.getName().equalsIgnoreCase(name)){
                    objPath = path.getPath();
                    break;
                }
    		}
    	}
		return objPath;
	}
    
    public int getPciDeviceIndex(String pciDevName) {
		int pciDevIndex=0;
		// Indexes into the active list, where host bridges are moved to the front, so the index
		// can differ from the device's place in pciDevices.
		List<PCIDevice> activePciDevices=getActivePciDeviceList();
		for(PCIDevice pciDevice:activePciDevices){
			// pciDevName must be non-null because it is trimmed; a name that is not found leaves
			// the result at 0, the same as the first device.
			if(pciDevice.getName().trim().equalsIgnoreCase(pciDevName.trim())){
				pciDevIndex=activePciDevices.indexOf(pciDevice);
				break;
			}
		}
		return pciDevIndex;
	}
    
    public INFComponent findINFComponent(String name, String fileName) {
		INFComponent infComponent = null;
		String packageName = "";
		if (name != null) {
			// Splits at the first dot, so "MdePkg.BaseLib" gives package "MdePkg" and name
			// "BaseLib"; with no dot, any package is accepted.
			if (name.indexOf(".") != -1) {
				packageName = name.substring(0, name.indexOf("."));
				name = name.substring(name.indexOf(".") + 1);
			}
			for (INFComponent infComp : getInfComponent()) {
				//skip components of inactive SDL files
				if(!infComp.getFlagOption(128)){
					if (infComp.getName() == null)
						continue;
					if (infComp.getName().equalsIgnoreCase(name)){
						// A null fileName accepts every file; otherwise the component's file name
						// must match, ignoring case.
						if (fileName == null || (infComp.getFile_Name() != null && infComp.getFile_Name().equalsIgnoreCase(fileName))) {
						    // With no package given, the first matching name wins; otherwise the
						    // component's package must also match.
						    if (packageName.trim().length() <= 0)  {
							infComponent = infComp;
							break;
						    } else if (infComp.getPackage() != null && packageName.equalsIgnoreCase(infComp.getPackage())) {
							infComponent = infComp;
							break;
						    }
						}
					}
	    		}
			}
	    }
		return infComponent;
	}
    
    public INFComponent findINFComponentByPath(String fileName) {
    	INFComponent infComponent = null;
    	for (INFComponent infComp : getInfComponent()) {
    		//skip components of inactive SDL files
    		if(!infComp.getFlagOption(128)){
    			if(fileName!=null && infComp.getFile_Name()!=null){
    				// Builds a candidate path for each component and compares it with fileName, so
    				// fileName must use the platform separator and, for paths that climbed with
    				// "..", must be relative to the project path.
    				String infPath=getPathOfINFComponent(infComp);
    				if(infComp.isPre_Process()){
    					if(infPath==null || infPath.trim().length()==0)
    						infPath=infComp.getFile_Name();
    					else{
                                                // For pre-processed components, only the last
                                                // segment of the file name, with its leading
                                                // separator, is appended to the directory; with "/"
                                                // as separator, dir "Build" and file "Pkg/Lib.inf"
                                                // give "Build/Lib.inf".
                                                String infFileName = infComp.getFile_Name().replace("/", File.separator);
                                                infPath += ( infFileName.lastIndexOf(File.separator) == -1)? 
                                                            (File.separator + infComp.getFile_Name()): infFileName.substring(infFileName.lastIndexOf(File.separator));
                                        }
    				}else{
    					if(infPath==null || infPath.trim().length()==0)
    						infPath=infComp.getFile_Name();
    					else
    						infPath+=infPath.endsWith(File.separator)?infComp.getFile_Name():File.separator+infComp.getFile_Name();
    				}
    				infPath=infPath.replace("/", File.separator);
    				// Paths that climb with ".." are anchored to the project path, made canonical,
    				// and then stripped of the canonical project prefix so they become
    				// project-relative.
    				if(infPath.contains(".."+File.separator)){
    					infPath=vebProject.getPath()+File.separator+infPath;
    					File file=new File(infPath);
    					String filePath=infPath;
    					try{
    						infPath=file.getCanonicalPath();
    						String projCanonicalPath=new File(vebProject.getPath()).getCanonicalPath();
    						// Keeps a trailing separator that the project path had, so the prefix
    						// strip also removes that separator and leaves no leading one.
    						if(vebProject.getPath().endsWith(File.separator) && !projCanonicalPath.endsWith(File.separator))
    							projCanonicalPath=projCanonicalPath+File.separator;
    						if(infPath.startsWith(projCanonicalPath))
    							infPath=infPath.substring(projCanonicalPath.length());
    					}catch(IOException exception){
    						// On failure, the joined but uncanonicalized path is compared instead.
    						infPath=filePath;
    						sdlLogger.log(Level.INFO, exception.getMessage());
    					}
    				}
    				if(infPath.equalsIgnoreCase(fileName)){
    					infComponent = infComp;
    					break;
    				}
    			}
    		}
    	}
    	return infComponent;
    }
    
    	public LibraryMapping getAssociatedLibraryMapping(INFComponent infComponent) {
    		LibraryMapping associatedLib=null;
    		for (LibraryMapping libMap : getLibraryMappings()) {
    		// Only the part after the first dot of the instance name is compared; a null instance
    		// name becomes "" and so matches nothing with a non-empty name.
    		String libMapName = libMap.getInstanceName();
    		if (libMapName != null) {
    			if (libMapName.indexOf(".") != -1)
    				libMapName = libMapName.substring(libMapName.indexOf(".") + 1);
    			} else
    			libMapName = "";
    			if (libMapName.equalsIgnoreCase(infComponent.getName())) {
    				// There is no break, so when several mappings match, the last one in the list
    				// is returned.
    				associatedLib = libMap;
    			}
    		}
    		return associatedLib;
    	}
    
    	public LibraryMapping findLibraryMapping(String infComponentName,String packageName, String className) {
		String pkgName = "";
		LibraryMapping libMapping = null;
		for (LibraryMapping libMap : getLibraryMappings()) {
			String libMapInstanceName = libMap.getInstanceName();
			pkgName = "";
			if (libMapInstanceName != null) {
                                // "Pkg.Inst" gives package "Pkg" and instance "Inst"; with no dot
                                // the package stays "", which matches only an empty packageName.
                                if (libMapInstanceName.indexOf(".") != -1) {
                                    pkgName = libMapInstanceName.substring(0,libMapInstanceName.indexOf("."));
                                    libMapInstanceName = libMapInstanceName.substring(libMapInstanceName.indexOf(".") + 1);
                                }
				if (libMapInstanceName.equalsIgnoreCase(infComponentName)) {
					// The mapping's own name is the library class and must be non-empty and equal
					// className, ignoring case.
					if (libMap.getName() != null && !libMap.getName().isEmpty() && libMap.getName().equalsIgnoreCase(className)){
                                            // A null packageName accepts any package; since there
                                            // is no break, the last qualifying mapping wins.
                                            if(packageName != null) {
                                                if(packageName.equalsIgnoreCase(pkgName)) {
                                                    libMapping = libMap;
                                                }
                                            } else
                                                libMapping = libMap;                                         
                                        }
				}
			}
		}
		return libMapping;
	}
    
    
    	public String getPathOfINFComponent(INFComponent infComp) {
		String compFilePath = "";
		if (infComp.isPre_Process()) {
			// Pre-processed components take the build directory as is; this branch does not
			// normalize separators.
			compFilePath = vebProject.getBuildDir();
			if(compFilePath.isEmpty()){
				//To Find the PlatformDsc.Dsc Path
				List<OutRegister> outRegList = this.getOutRegisters();
				for (OutRegister outReg : outRegList) {
					// With no build directory, the path of the first active out register whose
					// name contains PLATFORM_DSC is used; if none exists, the result stays empty.
					if(outReg.isActive() && !outReg.getFlagOption(128)  && outReg.getName().contains("PLATFORM_DSC")) {
	            		compFilePath = outReg.getPath();
	            		break;
					}	            			
	            }
			}
			return compFilePath;
		} else {
			if (infComp.getPath() != null && infComp.getPath().trim().length() > 0) {
				// The component's path is treated as a path macro or name; an unknown name gives
				// null, which triggers the fallback below.
				compFilePath = findPath(infComp.getPath());
			}
			if (compFilePath == null || compFilePath.trim().length() == 0) {
				// Falls back to the output path computed from the component's SDL model child and
				// the project root.
				compFilePath = OutputManager.getOutPath(infComp.getSDLModel().getChild(), null,this.getProjectRoot());
			}
	    compFilePath = compFilePath.replace("/", File.separator);
                   // Both slash kinds end up as the platform separator; on a "/" system, "a\b/c"
                   // becomes "a/b/c".
                   compFilePath = compFilePath.replace("\\", File.separator);
			return compFilePath;
		}
	}
		/**
		 * Counts the output register if it is a custom target.
		 * @param outReg
		 */
		public  void checkIsCustomTarget(OutRegister outReg){
			// A null register is ignored; each custom-target register counts once per call, so
			// calling twice for the same register counts it twice.
			if(outReg!=null && outReg.isCustomTarget())
				customTargetCount++;
		}
		public int getCustomTargetCount(){
			return customTargetCount;
		}

	/**
	 * @return the fdInfo
	 */
	public List<FDInfo> getFDInfo() {
		return fdInfo;
	}

	public List<FFSFile> getFfsFiles() {
		return ffsFile;
	}

	public List<FVBlock> getFvBlocks() {
		return fvBlocks;
	}

	public List<SIODevice> getSIODevices() {
		return sioDevices;
	}

	public List<IODevice> getIODevices() {
		return ioDevices;
	}


	public List<FVBlock> findFvBlocks(String fdInfoName) {
		List<FVBlock> fvBlocks = new ArrayList<FVBlock>();
		// A null or blank name returns an empty list rather than every block.
		if (fdInfoName != null && fdInfoName.trim().length() > 0) {
			for (FVBlock fvBlock : getFvBlocks()) {
				// Both sides are trimmed before the case-insensitive comparison.
				if (fvBlock.getFdInfo() != null && (fvBlock.getFdInfo().trim().equalsIgnoreCase(fdInfoName.trim()))) {
					fvBlocks.add(fvBlock);
				}
			}
		}
		return fvBlocks;
	}
	
	public FVBlock getFVBlock(String fvBlockName) {
		if (fvBlockName != null && fvBlockName.trim().length() > 0) {
			for (FVBlock fvBlock : getFvBlocks()) {
				// Returns the first block whose trimmed name matches; null when none match or the
				// name is blank.
				if (fvBlock.getName() != null && fvBlock.getName().trim().equalsIgnoreCase(fvBlockName.trim())) {
				 	return fvBlock;	
				}
			}
		}
		return null;
	}
	    
	public List<FFSFile> findFfsFiles(String fvBlockName) {
		List<FFSFile> ffsFiles = new ArrayList<FFSFile>();
		for (FFSFile ffsFile : getFfsFiles()) {
			// A non-empty name selects files of that block; a null or empty name selects files
			// that belong to no block.
			if (fvBlockName != null && !fvBlockName.isEmpty()) {
				if (fvBlockName != null && fvBlockName.trim().length() > 0 && ffsFile.getFvBlockName()!=null && 
											ffsFile.getFvBlockName().trim().equalsIgnoreCase(fvBlockName)) {
					ffsFiles.add(ffsFile);
				}
			}	else {
				if (ffsFile.getFvBlockName()==null || ffsFile.getFvBlockName().isEmpty())
					ffsFiles.add(ffsFile);
			}
		}
		return ffsFiles;
	}
	public boolean isLibraryOrLibraryClassInf(INFComponent infcomponent) {
	  boolean status ;
	  status = false;
	  // EDK modules always give false; others give true when some mapping's instance name equals
	  // "package.name", ignoring case.
	  if(!infcomponent.isEDK_Module()){
		  List<LibraryMapping> libraryMapping=getLibraryMappings();
		  for(LibraryMapping libMapping : libraryMapping){
			  //check if pkg.INF is libraryClass=> pkg.class
			  //if block is true, this inf component is EDK_library
			  if(libMapping.getInstanceName().compareToIgnoreCase(infcomponent.getPackage()+"."+infcomponent.getName())==0){				 
				  status = true;
				  break;
			  }
		  }
	  } 	  
	  return status;
  }
	 /**
	 * @return the distinct package names of the inf components
	 */
	public List<String> getPackageList() {
		List<String> pkgList=new ArrayList<String>();
		for(INFComponent infComponent:this.getInfComponent()){
			String pkg=infComponent.getPackage();
			
			if(pkg!=null && !pkg.isEmpty()){
				// Duplicates are checked with case-sensitive contains, so "Pkg" and "pkg" are both
				// kept; order is first appearance.
				if(!pkgList.contains(pkg))
					pkgList.add(infComponent.getPackage());
			}
		}
		return pkgList;
	}
	 /**
	 * @param pkg package name; an empty name selects components without a package
	 * @return names of the inf components in the package
	 */
	public List<String> getInfComponentList(String pkg) {
		List<String> infList=new ArrayList<String>();		
		for(INFComponent infComponent:this.getInfComponent()){
			// pkg must be non-null, and components must have a non-null package, or this test
			// throws.
			if(pkg.isEmpty()&&infComponent.getPackage().isEmpty())
			{
				infList.add(infComponent.getName());
			}
			else if(pkg.equalsIgnoreCase(infComponent.getPackage())){
				infList.add(infComponent.getName());
			}
		}
		return infList;
	}
	/*
	 * return value
	 * 4- Valid package with invalid inf component
	 * 8-Invalid package 
	 * 12-Invalid package and inf Component
	 * 16-Valid package with Valid inf component
	 */
public int validateInfComponent(String infComponent) {
	String pkgName="";
	String infName="";
	// "Pkg.Inf" returns 16 when Pkg is a listed package holding Inf, and 4 when Pkg exists without
	// it; an unknown Pkg returns 8.
	if(infComponent.contains(".")){
		pkgName=infComponent.substring(0, infComponent.indexOf('.'));
		infName=infComponent.substring(infComponent.indexOf('.')+1);
		for(String pkg:getPackageList()){
			if(pkgName.equalsIgnoreCase(pkg)){
				for(String inf:getInfComponentList(pkg)){
						if(inf.equalsIgnoreCase(infName)){
							return 16;
						}
				}
				return 4;
			}
		}
		return 8;
	}
	else
		 return 12;

}
public List<RSVChipset> getRsvChipSet() {
	return rsvChipSet;
}
/**
 * @param rsvChipSet to set.
 */
public void setRsvChipSet(List<RSVChipset> rsvChipSet) {
	this.rsvChipSet = rsvChipSet;
}
/**
 * @return the platform
 */
public List<Platform> getPlatform() {
	return platform;
}

/**
 * @param platform the platform to set
 */
public void setPlatform(List<Platform> platform) {
	this.platform = platform;
}

/**
 * 
 * @return Active Pci Device List.
 */
public List<PCIDevice>       getActivePciDeviceList(){
	List<PCIDevice> activePciDevices=new ArrayList<PCIDevice>();
	for (PCIDevice pciDevice : getPciDevices()) {
		// Keeps devices with flag option 8 set and 128 clear; each must have a non-null device
		// type.
		if (!pciDevice.getFlagOption(128) && (pciDevice.getFlagOption(8))) {
			if(pciDevice.getDev_Type().equalsIgnoreCase("HostBridge")){
				// Each host bridge is put at index 0, so [A, HB1, B, HB2] becomes [HB2, HB1, A,
				// B]: host bridges end up reversed, and the others keep their order.
				activePciDevices.add(0,pciDevice);
			}else{
			 	activePciDevices.add(pciDevice);
			}
		}
	}
	return activePciDevices;
}
public List<SIODevice> getActiveSIODeviceList(){
	List<SIODevice> activesioDevices=new ArrayList<SIODevice>();
	for(SIODevice sioDevice:getSIODevices()){
		if(!sioDevice.getFlagOption(128) && (sioDevice.getFlagOption(8))){
			activesioDevices.add(sioDevice);
		}
	}
	return activesioDevices;
}
public List<PCIDevice> getPCIBridgeList(){
	List<PCIDevice> pciBridgesList=new ArrayList<PCIDevice>();
	List<PCIDevice> activePciDevices = getActivePciDeviceList();
	for (PCIDevice pciDevice : activePciDevices) {
		// Every active device whose type is set and is not "PciDevice" counts as a bridge, host
		// bridges included.
		if(pciDevice.getDev_Type()!=null && !pciDevice.getDev_Type().equalsIgnoreCase("PciDevice"))
		  pciBridgesList.add(pciDevice);
	}
	return pciBridgesList;
}
public List<PCIDevice>  getChildPciDevices(String parentName){
	List<PCIDevice> pciDevices=new ArrayList<PCIDevice>();
	// A null or empty parent name returns an empty list; only active devices are searched.
	if(parentName!=null && !parentName.isEmpty()){
		List<PCIDevice> activePciList = getActivePciDeviceList();
		for(PCIDevice pciDevice:activePciList){
			if(pciDevice.getParentName()!=null && pciDevice.getParentName().trim().equalsIgnoreCase(parentName.trim())){
				pciDevices.add(pciDevice);
			}
		}
	}
	return pciDevices;
}
public List<SIODevice> getActiveSioDevices(String pciDeviceName){
	List<SIODevice> sioDevices=new ArrayList<SIODevice>();
	for(SIODevice sioDevice:getSIODevices()){
		if(!sioDevice.getFlagOption(128) && (sioDevice.getFlagOption(8))){
			// pciDeviceName must be non-null; only active SIO devices are returned, while
			// getSioDevices below applies no activity filter.
			if(sioDevice.getSioParent()!=null && sioDevice.getSioParent().trim().equalsIgnoreCase(pciDeviceName.trim())){
				sioDevices.add(sioDevice);
			}
		}
	}
	return sioDevices;
}
public List<SIODevice> getSioDevices(String pciDeviceName){
	List<SIODevice> sioDevices=new ArrayList<SIODevice>();
	for(SIODevice sioDevice:getSIODevices()){
		if(sioDevice.getSioParent()!=null && sioDevice.getSioParent().trim().equalsIgnoreCase(pciDeviceName.trim())){
			sioDevices.add(sioDevice);
		}
	}
	return sioDevices;
} 
public List<LDevice> getLDevices(){
	return lDevices;
}

public List<DMALink> getDmaLink() {
	return dmaLink;
}

public List<LDevice> getLDevices(String sioDeviceName){
	List<LDevice> lDevices = new ArrayList<LDevice>();
	for(LDevice ldevice:getLDevices()){
		// Each logical device must have a non-null SIO device name; there is no activity filter
		// here.
		if(ldevice.getSIODEVICE().equalsIgnoreCase(sioDeviceName)){
			lDevices.add(ldevice);
		}
	}
	return lDevices;
}
public List<String> getLPCBridge(){
	List<String> lpcBridge=new ArrayList<String>();
	List<PCIDevice> activePciDevices=getActivePciDeviceList();
	for(PCIDevice pciDevice:activePciDevices){
		// Unlike most matches here, this one is case-sensitive and exact.
		if(pciDevice.getDev_Type().equals("IsaBridge") || pciDevice.getDev_Type().equals("LpcBridge"))
			lpcBridge.add(pciDevice.getName());
	}
	return lpcBridge;
}
/**
 * @return the active IO APICs
 */
public List<IOAPIC> getActiveIOApics(){
	List<IOAPIC> ioApics=new ArrayList<IOAPIC>();
	for(IOAPIC ioApic:getIoApics()){
		if(!ioApic.getFlagOption(128) && (ioApic.getFlagOption(8))){
			ioApics.add(ioApic);
		}
	}
	return ioApics;
}
public List<InitRoutineInfo> getPciInitRoutines(){
	List<InitRoutineInfo> routines = new ArrayList<InitRoutineInfo>();
	List<PCIDevice> pciDevices = getActivePciDeviceList();
	for (PCIDevice pciDevice : pciDevices) {
		// Empty routine names are skipped; the rest are trimmed and numbered in active-list order,
		// host bridges first.
		if (pciDevice.getInitRoutine() != null && !pciDevice.getInitRoutine().isEmpty()) {
			String initRoutine = pciDevice.getInitRoutine().trim();
			checkForDuplicateAndAddToList(routines, initRoutine, pciDevice.getName());
		}
	}
	return routines;
}

public List<InitRoutineInfo> getSioInitRoutines(SIODevice sioDevice) {
	List<InitRoutineInfo> routines = new ArrayList<InitRoutineInfo>();
	//for enterconfig and exitconfig
	if(sioDevice.getEnterConfig()!=null && sioDevice.getEnterConfig().contains("Routine")){
		String routineName=sioDevice.getRoutineName(sioDevice.getEnterConfig());
		// The list is still empty here, so the enter-config routine always gets index 1 with no
		// duplicate check.
		routines.add(new InitRoutineInfo(routineName,routines.size()+1,sioDevice.getName()+" Enter Config Value"));
	}
	if(sioDevice.getExitConfig()!=null && sioDevice.getExitConfig().contains("Routine")){
		String routineName=sioDevice.getRoutineName(sioDevice.getExitConfig());
		checkForDuplicateAndAddToList(routines, routineName,sioDevice.getName()+" Exit Config Value");
	}
	List<LDevice> ldevices = getLDevices(sioDevice.getName());
	for (LDevice lDevice : ldevices) {
		// Only active logical devices contribute routines; an exit-config or logical-device
		// routine already listed adds its owner to that entry instead.
		if(!lDevice.getFlagOption(128) && (lDevice.getFlagOption(8))){
			if (lDevice.getInitRoutine() != null && !lDevice.getInitRoutine().isEmpty()) {
				String initRoutine = lDevice.getInitRoutine().trim();
				checkForDuplicateAndAddToList(routines, initRoutine, lDevice.getName());
			}
		}
	}
	return routines;
}

public void checkForDuplicateAndAddToList(List<InitRoutineInfo> routines,String routineName,String refObject){
	// The one-argument InitRoutineInfo serves only as a probe for contains and indexOf, so
	// matching depends on InitRoutineInfo equality.
	if(!routines.contains(new InitRoutineInfo(routineName))){
		// Indices are 1-based and have no gaps: new routines get size+1, and if devices A and B
		// both name InitX, one entry is kept with index 1 and refs "A, B".
		routines.add(new InitRoutineInfo(routineName,routines.size()+1,refObject));
	}else{
		int index=routines.indexOf(new InitRoutineInfo(routineName));
		if(index!=-1)
		    routines.get(index).setRefObjects(routines.get(index).getRefObjects()+", "+refObject);
	}
}

public int getInitRoutineIndex(List<InitRoutineInfo> routinesInfo, String routineName) {
	if (routineName != null && !routineName.isEmpty()) {
		if(routinesInfo!=null && routinesInfo.size()>0){
			// The name is trimmed before lookup; a null or empty name, an empty list or no match
			// gives 0.
			int index=routinesInfo.indexOf(new InitRoutineInfo(routineName.trim()));
			if(index!=-1)
			   return routinesInfo.get(index).getIndex();
		}
	}
	return 0;
}

public int getInitRoutineIndex(SIODevice sioDevice, String routineName) {
	List<SIODevice> sioDevices = getActiveSIODeviceList();
	int index = 0;
	// Numbers routines across all active SIO devices: routine counts of the devices before the
	// target are summed, then the routine's place in the target's list is added, counting from 1.
	for (SIODevice sioObj : sioDevices) {
		List<InitRoutineInfo> routinesInfo = getSioInitRoutines(sioObj);
		if(routinesInfo!=null){
			if(sioObj.equals(sioDevice)){
				if (routineName != null && !routineName.isEmpty()) {
					if(routinesInfo!=null && routinesInfo.size()>0){
						// If the first device has 3 routines and the routine sits at position 1 in
						// the target's list, the result is 3+1+1 = 5; a routine that is not found
						// gives 3, the preceding total.
						index+=routinesInfo.indexOf(new InitRoutineInfo(routineName.trim()));
						return index+1;
					}
				}else
				 return 0;
			}else{
				index+=routinesInfo.size();
			}
	    }
	}
	return index;
}

public List<Token> getMasterToken() {
	return MasterToken;
}

public void setMasterToken(List<Token> MasterToken) {
	this.MasterToken = MasterToken;
}
public LinkedHashMap<String, MasterTokenInfo> getUpdateMasterList() {
	return updateMasterList;
}
public void setUpdateMasterList(LinkedHashMap<String, MasterTokenInfo> updateMasterList) {
	this.updateMasterList = updateMasterList;
}

public List<Platform> getActivePlatforms() {
	List<Platform> platforms=new ArrayList<Platform>();
	for(Platform platform:getPlatform()){
		// Same activity rule as the device lists: flag option 8 set and 128 clear.
		if(!platform.getFlagOption(128) && (platform.getFlagOption(8))){
			platforms.add(platform);
		}
	}
	
	return platforms;
}

public List<Platform> getInActivePlatforms() {
	List<Platform> platforms=new ArrayList<Platform>();
	List<String> platformsNameList = new ArrayList<String>();
	// The repository GlobalRegistry holds for this project root; when it is null, the name check
	// below is skipped.
	AptioRepository originalAptioRepository= GlobalRegistry.getInstance().getAptioRepository(getProjectRoot());

	for(Platform platform:getPlatform()){
		// Keeps only platforms with flag options 8 and 128 both set and a trimmed disable type of
		// "I"; the disable type must be non-null.
		if(!(platform.getFlagOption(8) && platform.getFlagOption(128) && platform.getDisableType().trim().equals("I"))) continue;

		// Platforms that the registry's repository already lists by name are left out.
		if(originalAptioRepository!=null && SDLProcessor.findInList(originalAptioRepository.getPlatform(), platform.getName())!=null) continue;
		if(platformsNameList.contains(platform.getName())){
			// a later platform with the same name replaces the earlier one
			int index = platformsNameList.indexOf(platform.getName());
			// The earlier entry is removed from both parallel lists at the same index, so the
			// later platform takes its place at the end of the list.
			platforms.remove(index);
			platformsNameList.remove(index);
		}
		
		platformsNameList.add(platform.getName());
		platforms.add(platform);
		
	}
	return platforms;
}

}
